/*
 * Spinner for a duration typed and shown as hours:minutes while the model holds milliseconds. The
 * text field's formatter turns milliseconds into an hhmm number and inserts a colon before the
 * last two digits. Typed text is normalised by preProcessText and converted back to milliseconds
 * by getMilliseconds. The model keeps a reference to the text field so it can step by an hour or a
 * minute depending on the caret. setValue preserves the caret and selection across updates.
 */
package de.alrevio.util.swing;

import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * JSpinner für das Eingeben von Zeiten
 * in Stunden:Minuten. Die Zeiten werden
 * intern in Millisekunden abgespeichert. 
 * 
 * Über den Spinner kann die Stunde oder 
 * die Minute geändert werden. Je nachdem
 * wird in 3600000ms oder 60000ms-Schritten verändert.
 */
public class HourMinuteSpinner extends JSpinner
{
    private static final long serialVersionUID = 1L;

    /** Model-Behavior */
    private HourMinuteSpinnerModel hourMinuteModel;
    
    /**
     * Upper limit on hours; the model maximum is that many hours minus one minute, so 24 gives
     * 86,340,000 ms, shown as 23:59.
     */
    private Long maxHours;

    public HourMinuteSpinner(Long maxHours)
    {
        // The model field is assigned inside the argument, so it already exists when setModel
        // builds the editor. The step defaults to one minute (60,000 ms).
        super.setModel(hourMinuteModel = new HourMinuteSpinnerModel(0l, 0l, maxHours == null ? null : Long.valueOf(3600l * 1000l * maxHours - 60000l), 60000l));
        this.maxHours = maxHours;
        hourMinuteModel.setEditor(((HourMinuteEditor) super.getEditor()).getTextField());
    }

    /**
     * A null value is stored as 0. The model reports 0 as null, so the field then falls back to
     * the null formatter.
     */
    @Override
    public void setValue(Object value)
    {
        value = value == null ? 0l : value;
        JFormattedTextField tf = ((HourMinuteEditor) super.getEditor()).getTextField();
        int caretPos = tf.getCaretPosition();
        int selStart = tf.getSelectionStart();
        int selEnd   = tf.getSelectionEnd();
        super.setValue(value);
        // The caret is clamped to the new text length because the replaced text can be shorter
        // than the old one.
        tf.setCaretPosition(Math.min(caretPos, tf.getDocument().getLength()));
        tf.setSelectionStart(selStart);
        tf.setSelectionEnd(selEnd);
    }

    @Override
    protected JComponent createEditor(SpinnerModel model)
    {
        HourMinuteEditor result = new HourMinuteEditor(this);
        // createEditor also runs from the JSpinner constructor before the model field is assigned,
        // so the link is made only once the model exists.
        if (hourMinuteModel != null)
        {
            hourMinuteModel.setEditor(result.getTextField());
        }
        return result;
    }

    /**
     * Decodes an hhmm number into milliseconds; for example, 1230 becomes 12·3,600,000 + 30·60,000
     * = 45,000,000. Null passes through unchanged.
     */
    private Object getMilliseconds(Number number)
    {
        if (number != null)
        {
            Long displayFormat = (Long) number.longValue();
            Long minutes = displayFormat % 100;
            Long hours = displayFormat / 100;
            number = new Long((hours * 3600000) + (minutes * 60000));
        }
        return number;
    }

    //
    // Definiert den Editor, mit dem die Daten angezeigt/geändert werden können.
    // In diesem Falle ein JFormattedTextField, das durch
    // den DefaultEditor erzeugt wird. Über den Textfield-Formatter ist es 
    // möglich Minuten und Stunden getrennt zu formatieren.
    //
    private class HourMinuteEditor extends JSpinner.DefaultEditor
    {
        private static final long serialVersionUID = 1L;

        public HourMinuteEditor(JSpinner spinner)
        {
            super(spinner);

            String timePattern = "hh:mm";
            spinner.setToolTipText(timePattern);

            // Formatter, der im Regelfalle bei der Stringumwandlung genutzt wird
            NumberFormatter timeFormatter = new NumberFormatter(new DecimalFormat("#000"))
            {
                private static final long serialVersionUID = 1L;

                // Encodes milliseconds as hours·100 + minutes. For example, 5,400,000 ms gives
                // 130, which the "#000" pattern prints as "130" and which becomes "1:30". Zero
                // gives "000", which becomes "0:00".
                @Override
                public String valueToString(Object value) throws ParseException
                {
                    Number number = (Number) value;
                    if (number != null)
                    {
                        Long milliseconds = (Long) number.longValue();
                        Long minutes = milliseconds / 60000;
                        Long hours = milliseconds / 3600000;
                        number = new Long((hours * 100) + (minutes % 60));
                    }
                    String superString = super.valueToString(number);
                    return superString.substring(0, superString.length() - 2)
                        + ":"
                        + superString.substring(superString.length() - 2);
                }

                // Any failure while normalising or parsing returns null instead of throwing a
                // ParseException.
                @Override
                public Object stringToValue(String text) throws ParseException
                {
                    Object o = getValue();
                    try
                    {
                        Number number = (Number) super.stringToValue(preProcessText(text));
                        o = getMilliseconds(number);
                    } catch (Exception ex) {
                        return null;
                    }
                    return o;
                }
            };

            // Wenn das TextField ohne Fokus ist, wird der Text "hh:mm" angezeigt
            NumberFormatter nullFormatter = new NumberFormatter(new DecimalFormat("#000"))
            {
                private static final long serialVersionUID = 1L;

                // Selected by the factory when the value is null. It shows an empty field while
                // focused, so typing starts from blank.
                @Override
                public String valueToString(Object value) throws ParseException
                {
                    return getTextField().hasFocus() ? "" : "hh:mm"; 
                }

                @Override
                public Object stringToValue(String text) throws ParseException
                {
                    Object o = getValue();
                    // While the field is focused, the field's current value is kept instead of
                    // parsing the text.
                    if (!getTextField().hasFocus())
                    {
                        try
                        {
                            Number number = (Number) super.stringToValue(preProcessText(text));
                            o = getMilliseconds(number);
                        }
                        catch (Exception ex) {}
                    }
                    return o;
                }
            };

            // Setze das Feld auf editierbar
            getTextField().setEditable(true);

            getTextField().setColumns(4);  
            // The first three slots (default, display and edit) use timeFormatter; the last slot
            // is used only when the value is null.
            getTextField().setFormatterFactory(new DefaultFormatterFactory(
        				timeFormatter, 
        				timeFormatter, 
        				timeFormatter, 
        				nullFormatter));
        }

        /**
         * Returns a digits-only hhmm string for the DecimalFormat parser. Examples: "7" gives
         * "700", and "1:75" carries to hours 2 and minutes 15, giving "215". With maxHours 24,
         * "30:10" is clamped to "2359". Three or more colon parts give "0".
         */
        private String preProcessText(String text)
        {
            String[] parts = text.split(":");
            switch(parts.length)
            {
                // Nur eine Stundenzahl: Automatische Ergänzung der :00 Minuten:
                case 1: 
                    // A non-numeric or empty single part throws a NumberFormatException here,
                    // which the formatter methods catch.
                    Integer hours = Integer.parseInt(parts[0]);
                    text = hours.toString() + new DecimalFormat("00").format(0l);
                    break;
                // Stunden und Minuten. Die Minute wird zunächst
                // auf 2 Stellen verkürzt.
                // Dann wird die h:m Angabe normiert und gefiltert nach max. Stunden und
                // 00-60 Minuten Angabe.
                case 2:
                    try
                    {
                    	String s1 = parts[1].length() > 2 ? parts[1].substring(0, 2) : parts[1];
                    	Integer minutes = Integer.parseInt(s1);
                        // Minutes of 60 or more carry into the hours before the range check; the
                        // remainder is taken at the end.
                        hours = Integer.parseInt(parts[0]) + (minutes / 60);
                        Long maxH = maxHours;
                        if (maxH != null && hours >= maxH) {
                        	hours = (int) (maxH - 1);
                        	minutes = 59;
                        }
                        
                        text = hours.toString() + new DecimalFormat("00").format(minutes % 60);
                    }
                    catch (NumberFormatException ne) {
                        text = "0";
                    }
                    break;
                default:
                    text = "0";
            }
            return text;
        }
    }
}
