/*
 * Edits a time of day stored as a count of seconds, using two spinners labelled "h" and "m" with
 * ranges 0–23 and 0–59. setValue splits the seconds into hours and minutes, and getValue joins
 * them back, so any leftover seconds are lost on a round trip. Values outside one day are passed
 * to the base class as null instead of being shown.
 */
package de.alrevio.peppergis.client.gui.attribute;

import de.alrevio.util.swing.PaddingNumberSpinner;

import java.text.ParseException;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

public class AttributeTimeSpinnerPanel extends AbstractAttributeSpinnerPanel<Object, Integer> {
    private static final long serialVersionUID = 8676365412572947280L;

    public AttributeTimeSpinnerPanel() {
        // No options are needed, so null is passed along with two spinners and their unit labels.
        super(null, 2, new String[] { "h", "m" });
    }

    @Override
    protected JSpinner createSpinner(Object t, int index) {
        // The upper limit depends on the spinner's position: 23 for hours, 59 for minutes, and 0
        // for any other index.
        int upper = 0;
        switch (index) {
        case 0:
            upper = 23;
            break;
        case 1:
            upper = 59;
            break;
        default:
            break;
        }
        return new PaddingNumberSpinner(0, 0, upper, 1, 2);
    }

    @Override
    protected SpinnerModel createSpinnerModel(Object t, int index) {
        int upper = 0;
        switch (index) {
        case 0:
            upper = 23;
            break;
        case 1:
            upper = 59;
            break;
        default:
            break;
        }
        return new SpinnerNumberModel(0, 0, upper, 1);
    }

    @Override
    protected void setValue(JSpinner[] spinner, Integer value) {
        if (value == null) {
            value = 0;
        }
        int iValue = value.intValue();
        // Example: 45296 s gives 12 hours and a remainder of 2096, which gives 34 minutes; the
        // last 56 seconds are dropped. A negative count or one of 86400 or more falls into the
        // null branch.
        int hours = iValue / 3600;
        if (hours < 0 || hours > 23) {
            super.setValue(null);
        } else {
            iValue = iValue % 3600;
            int minutes = iValue / 60;

            spinner[0].setValue(hours);
            spinner[1].setValue(minutes);
        }
    }

    @Override
    protected Integer getValue(JSpinner[] spinner) {
        try {
            spinner[0].commitEdit();
            spinner[1].commitEdit();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Integer hours = (Integer) spinner[0].getValue();
        Integer minutes = (Integer) spinner[1].getValue();

        if (hours != null && minutes != null) {
            // Example: 12 h and 34 m give 34·60 + 12·3600 = 45240 seconds.
            return minutes * 60 + hours * 60 * 60;
        } else {
            return null;
        }
    }
}
