/*
 * Converts between a number type and German-style money text such as "-1.234,05 EUR", with
 * subclasses mapping values to and from whole units, hundredths and a sign. Parsing strips
 * thousands dots and one known currency suffix, then splits at the comma. Formatting writes
 * grouped units, two-digit hundredths and the default currency. The last value parsed or formatted
 * is kept and returned whenever input cannot be parsed, so each instance carries state between
 * calls.
 */
package de.alrevio.util.swing;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.ralsarix.util.datatypes.Tripel;

public abstract class AbstractMoneyFormat<T extends Number> extends Format {
    private static final long serialVersionUID = 3139312349418988277L;
    /**
     * Last good value; null until the first successful parse or format.
     */
    private T sValue;
    private String defaultCurrency;
    private String[] parseCurrencies;
    
    public AbstractMoneyFormat(String defaultCurrency, String ... parseCurrencies) {
        this.defaultCurrency = defaultCurrency;
        this.parseCurrencies = parseCurrencies;
    }

    /**
     * The index moves to the end before parsing, so the whole remaining text counts as consumed
     * even when it is rejected.
     */
    @Override
    public T parseObject(String source, ParsePosition pos) {
        String sub = source.substring(pos.getIndex());
        sub = sub.replace(".", "").trim();
        pos.setIndex(source.length());
        
        int subLength = sub.length();
        
        for (String parseCurrency : parseCurrencies) {
            // The suffix must be strictly shorter than the input, so a bare currency string keeps
            // its letters and then fails parsing; the first matching currency wins.
            if (subLength > parseCurrency.length()) {
                String subSub = sub.substring(subLength-parseCurrency.length(), subLength);
                if (subSub.equalsIgnoreCase(parseCurrency)) {
                    sub = sub.substring(0,subLength-parseCurrency.length());
                    break;
                }
            }
        }
        
        sub = sub.trim();
        
        try {
            boolean negative = false;
            if (sub.startsWith("-")) {
                negative = true;
                sub = sub.substring(1);
            }
            T value;
            int index = sub.indexOf(',');
            if (index >= 0) {
                String part1 = sub.substring(0, index).trim();
                int euro = part1.length() == 0 ? 0 : Integer.parseInt(part1);
                String part2 = sub.substring(index+1).trim();
                // A single digit means tens of hundredths, so "1,5" gives part2 "50" and 50 cent,
                // while "1,05" gives 5. Three digits such as "1,123" give 123 and are rejected
                // below.
                int cent = part2.length() == 0 ? 0 : Integer.parseInt(part2.length() == 1 ? part2+"0" : part2);
                if (cent >= 100) {
                    return sValue;
                }
                value = getValue(euro, cent, negative);
            } else {
                // Without a comma the whole text is units, e.g. "12" calls getValue(12, 0, false).
                value = getValue(Integer.parseInt(sub), 0, negative);
            }
            sValue = value;
            return value;
        } catch (Exception ex) {
            return sValue;
        }
    }

    /**
     * Builds a value from non-negative units and hundredths plus a separate sign.
     */
    protected abstract T getValue(int euro, int cent, boolean negative);
    /**
     * Splits a value back into units, hundredths and sign; format prints hundredths as given, so
     * two-digit output needs 0 to 99.
     */
    protected abstract Tripel<Integer, Integer, Boolean> getEuroCent(T value);

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {        
        // Unchecked cast; obj must be of the type the subclass handles.
        T value = (T)obj;
        
        sValue = value;
        
        Tripel<Integer, Integer, Boolean> tupel = getEuroCent(value);
        
        int euro = tupel.getElement1();
        int cent = tupel.getElement2();
        
        StringBuilder sb = new StringBuilder();
        if (tupel.getElement3()) {
            sb.append("-");
        }
        // Hundredths below 10 get a leading zero, so 5 prints as "05".
        sb.append(make1000Dots(euro)).
            append(",").
            append(cent < 10 ? "0" : "").
            append(cent).
            append(" ").append(defaultCurrency);
        String s = sb.toString();
        toAppendTo.append(s);
        return toAppendTo;
    }

    /**
     * Splits the number into groups of three from the right, e.g. 1234567 becomes [567, 234, 1],
     * reversed and joined as "1.234.567". Inner groups are zero-padded, so 1005 gives "1.005", and
     * the do-while makes 0 print as "0".
     */
    private String make1000Dots(int euro) {
        boolean minus = euro < 0;
        int cValue = Math.abs(euro);
        List<Integer> parts = new LinkedList<>();
        do {
            int part = cValue % 1000;
            cValue /= 1000;
            parts.add(part);
        } while (cValue > 0);
        Collections.reverse(parts);
        
        StringBuilder sb = new StringBuilder();
        if (minus) {
            sb.append("-");
        }
        
        Iterator<Integer> iter = parts.iterator();
        sb.append(iter.next());
        while (iter.hasNext()) {
            sb.append(".").append(StringUtils.leftPad(Integer.toString(iter.next()), 3, '0'));
        }
        
        return sb.toString();
    }
}
