/*
 * Converts between a number of seconds and colon-separated text, either "HH:MM:SS" or "HH:MM"
 * depending on withSeconds. Parsing reads the parts from the right, as seconds if enabled, then
 * minutes and hours. Formatting pads each part to two digits. The last good value is remembered
 * and returned for unparsable text, and with nullable set, blank input yields null.
 */
package de.alrevio.util.swing;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.StringUtil;

public class DurationFormat extends Format {
    private static final long serialVersionUID = 3139312349418988277L;
    /**
     * Last good value; null until the first successful parse or format.
     */
    private Integer sValue;
    private boolean withSeconds;
    private boolean nullable;
    
    public DurationFormat(boolean withSeconds, boolean nullable) {
        this.withSeconds = withSeconds;
        this.nullable = nullable;
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        String sub = source.substring(pos.getIndex());
        
        pos.setIndex(source.length());
        // All whitespace is removed, so "1 : 30" reads as "1:30".
        sub = StringUtil.removeWhiteSpace(sub);

        if (nullable && StringUtil.isBlank(sub)) {
            return null;
        }
        
        // StringTokenizer skips empty tokens, so "1::30" reads as two parts.
        StringTokenizer st = new StringTokenizer(sub, ":");
        List<String> parts = new LinkedList<>();
        while (st.hasMoreTokens()) {
            String next = st.nextToken();
            if (!StringUtil.isBlank(next)) {
                parts.add(next);
            }
        }
        
        // No parts, or too many (e.g. "1:2:3" without seconds), keeps the previous value; blank
        // text lands here when nullable is off.
        if (parts.isEmpty() || parts.size() > (withSeconds ? 3 : 2) ) {
            return sValue;
        } 
        
        Collections.reverse(parts);
        
        try {
            int seconds = 0;
            Iterator<String> iter = parts.iterator();
            // With seconds, "1:02:03" reverses to [03, 02, 1] and gives 3 + 2*60 + 1*3600 = 3723.
            // Without seconds, "1:30" gives 30*60 + 1*3600 = 5400. Parts are not range-checked, so
            // "0:90" gives 5400.
            if (withSeconds) {
                seconds += Integer.parseInt(iter.next());
            }
            int mul = 60;
            while (iter.hasNext()) {
                seconds += (Integer.parseInt(iter.next()) * mul);
                mul = mul * 60;
            }
            sValue = seconds;
            return sValue;
        } catch (Exception ex) {
            return sValue;
        }
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        // A null value appends nothing.
        if (obj != null) {
            Integer value = (Integer)obj;
            sValue = value;
            List<Integer> parts = new ArrayList<Integer>(3);
            int seconds = value % 60;
            value = value / 60;
            if (withSeconds) {
                parts.add(seconds);
            } else {
                // Without seconds, minutes round half up: 5430 s is 90 min and 30 s, which becomes
                // 91 min and prints "01:31".
                value += seconds >= 30 ? 1 : 0;
            }
            parts.add(value % 60);
            value = value / 60;
            // Hours are not wrapped, so 100 hours print as "100"; padding only fills up to two
            // digits.
            parts.add(value);
            Collections.reverse(parts);
            toAppendTo.append(StringUtil.implode(parts, ":", new NameGenerator<Integer>() {
                @Override
                public String getName(Integer instance) {
                    return StringUtils.leftPad(instance.toString(), 2, '0');
                }
            }));
        }
        return toAppendTo;        
    }
}
