/*
 * Spinner for an amount in cents, shown as euros with a comma and two cent digits and optionally
 * followed by a euro sign. MoneySpinnerModel clamps values and steps to its bounds. MoneyEditor's
 * formatter prints and parses the text, accepting input with or without the sign.
 */
package de.alrevio.util.swing;

import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;

import org.apache.commons.lang.StringUtils;
import org.ralsarix.util.StringUtil;

public class MoneySpinner extends JSpinner {

    private static final long serialVersionUID = 6449402017338464280L;

    public MoneySpinner(int init, Integer lowest, Integer highest, int step) {
        // Defaults to showing no euro sign.
        this(init, lowest, highest, step, false);
    }
    
    public MoneySpinner(int init, Integer lowest, Integer highest, int step, boolean withEuroSign) 
    {
        super(new MoneySpinnerModel(init, lowest, highest, step));
        setEditor(new MoneyEditor(this, withEuroSign));
    }
    
    public static class MoneyEditor extends DefaultEditor 
    {

        private static final long serialVersionUID = 8104793436568462062L;

        public MoneyEditor(JSpinner spinner, final boolean withEuroSign) {
            super(spinner);
            JFormattedTextField ftf = getTextField();
            ftf.setHorizontalAlignment(SwingConstants.RIGHT);
            ftf.setEditable(true);
            ftf.setFormatterFactory(new JFormattedTextField.AbstractFormatterFactory() {
                
                @Override
                public JFormattedTextField.AbstractFormatter getFormatter(
                        JFormattedTextField tf) { 
                    return new JFormattedTextField.AbstractFormatter() {

                        private static final long serialVersionUID = -3220210096480548561L;

                        @Override
                        public String valueToString(Object value)
                                throws ParseException {
                            // The sign is split off before dividing, so -1205 gives "-12,05", plus
                            // " €" when withEuroSign is set.
                            Integer cents = (Integer)value;
                            String sign = cents < 0 ? "-" : "";
                            cents = Math.abs(cents);
                            int euro = cents / 100;
                            cents = cents % 100;
                            StringBuilder sb = new StringBuilder().append(sign).append(euro).append(",").append(StringUtils.leftPad(cents.toString(), 2, '0'));
                            if (withEuroSign) {
                                sb.append(" \u20ac");
                            }
                            return sb.toString();
                        }

                        @Override
                        public Object stringToValue(String text)
                                throws ParseException {
                            try {
                                String trim = text.trim();
                                // A trailing euro sign is stripped, so text the formatter printed
                                // can be parsed again.
                                if (trim.endsWith("\u20ac")) {
                                    trim = trim.substring(0, trim.length() - 1).trim();
                                }
                                int euros = 0;
                                int cents = 0;
                                int index = trim.indexOf(',');
                                if (index >= 0) {
                                    String euroString = trim.substring(0, index);
                                    if (!StringUtil.isBlank(euroString)) {
                                        euros = Integer.parseInt(euroString.trim());
                                    }
                                    String centString = trim.substring(index + 1, trim.length());
                                    if (!StringUtil.isBlank(centString)) {
                                        // Short cent parts are padded on the right, so "12,5"
                                        // means 1250. More than two cent digits, such as "12,345",
                                        // is rejected.
                                        String centDigits = StringUtils.rightPad(centString.trim(), 2, '0');
                                        if (centDigits.length() > 2) {
                                            throw new ParseException(text, 0);
                                        }
                                        cents = Integer.parseInt(centDigits);
                                    }
                                }
                                else {
                                    // Without a comma the text counts as whole euros, so "7" gives
                                    // 700.
                                    euros = Integer.parseInt(trim.trim());
                                }
                                // The sign is read from the text because "-0" parses as 0. For
                                // example, "-0,50" gives 0 - 50 = -50, and "-12,05" gives -1200 -
                                // 5 = -1205.
                                return trim.startsWith("-") ? euros * 100 - cents : euros * 100 + cents;
                                
                            }
                            catch (Exception ex) {
                                // Every failure, including number-format errors, is reported as a
                                // ParseException for the whole text.
                                throw new ParseException(text, 0);
                            }
                        }
                    };
                }
            });
        }
        
    }
}
