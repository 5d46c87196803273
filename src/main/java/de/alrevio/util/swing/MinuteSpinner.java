/*
 * Spinner for a whole number of minutes shown as h:mm. MinuteSpinnerModel provides the bounded
 * stepping and MinuteEditor converts between text and the Integer minute count. The editor's
 * formatter factory builds a new formatter on every request. That formatter prints hours and
 * zero-padded minutes, and reads both "h:mm" and plain minute numbers.
 */
package de.alrevio.util.swing;

import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;

import org.apache.commons.lang.StringUtils;
import org.ralsarix.util.StringUtil;

public class MinuteSpinner extends JSpinner {

    private static final long serialVersionUID = 6449402017338464280L;

    public MinuteSpinner(int init, Integer lowest, Integer highest, int step) {
        super(new MinuteSpinnerModel(init, lowest, highest, step));
        // Replaces the default editor so the field uses the h:mm formatter below.
        setEditor(new MinuteEditor(this));
    }
    
    public static class MinuteEditor extends DefaultEditor 
    {

        private static final long serialVersionUID = 8104793436568462062L;

        public MinuteEditor(JSpinner spinner) {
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
                            // For example, 135 minutes gives hours 2 and minutes 15, shown as
                            // "2:15"; 5 gives "0:05".
                            Integer minutes = (Integer)value;
                            int hours = minutes.intValue() / 60;
                            minutes = minutes % 60;
                            return hours + ":" + StringUtils.leftPad(minutes.toString(), 2, '0');
                        }

                        @Override
                        public Object stringToValue(String text)
                                throws ParseException {
                            // "1:30" gives 90, ":45" gives 45 and "2:" gives 120. Minutes are not
                            // limited to 59, so "1:75" gives 135. Any failure becomes a
                            // ParseException, which the text field treats as an invalid edit.
                            try {
                                int hours = 0;
                                int minutes = 0;
                                int index = text.indexOf(':');
                                if (index >= 0) {
                                    String hourString = text.substring(0, index);
                                    if (!StringUtil.isBlank(hourString)) {
                                        hours = Integer.parseInt(hourString.trim());
                                    }
                                    String minuteString = text.substring(index + 1, text.length());
                                    if (!StringUtil.isBlank(minuteString)) {
                                        minutes = Integer.parseInt(minuteString.trim());
                                    }
                                }
                                else {
                                    // Without a colon the whole text counts as minutes, so "90"
                                    // gives 90.
                                    minutes = Integer.parseInt(text.trim());
                                }
                                return hours * 60 + minutes;
                                
                            }
                            catch (Exception ex) {
                                throw new ParseException(text, 0);
                            }
                        }
                    };
                }
            });
        }
        
    }
}
