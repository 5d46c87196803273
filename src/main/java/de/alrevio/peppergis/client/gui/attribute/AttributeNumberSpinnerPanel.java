/*
 * A numeric attribute editor built on one spinner. The options object carries the start value,
 * bounds and step, and createSpinnerModel turns them into a SpinnerNumberModel. modifySpinner
 * widens the editor's text field to fit the larger bound. setValue clamps an incoming number to
 * the model's own minimum and maximum before showing it, and getValue commits any typed text
 * before reading the spinner's Number back.
 */
package de.alrevio.peppergis.client.gui.attribute;

import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

public class AttributeNumberSpinnerPanel
        extends AbstractAttributeSpinnerPanel<AttributeNumberSpinnerPanel.AttributeNumberSpinnerPanelOptions, Number> {
    private static final long serialVersionUID = 8676365412572947280L;

    public AttributeNumberSpinnerPanel(Double value, Double lowerLimit, Double upperLimit, Double stepSize) {
        this(new AttributeNumberSpinnerPanelOptions(value, lowerLimit, upperLimit, stepSize));
    }

    private AttributeNumberSpinnerPanel(AttributeNumberSpinnerPanelOptions attributeNumberSpinnerPanelOptions) {
        // Only spinner[0] is read or written by the overrides below, which matches the 1 passed
        // here.
        super(attributeNumberSpinnerPanelOptions, 1);
    }

    @Override
    protected void modifySpinner(JSpinner[] spinner, AttributeNumberSpinnerPanelOptions t) {
        super.modifySpinner(spinner, t);
        JFormattedTextField jftf = ((JSpinner.DefaultEditor) spinner[0].getEditor()).getTextField();
        // Größe der Spalte in Abhängigkeit der Stellen
        Double upperLimit = t.getUpperLimit();
        // Width comes from the base-10 logarithm of each bound, plus two. Example: upper 1000 and
        // lower -5 give 3 and about 0.70, so (int)(3 + 2) = 5 columns. Two null bounds give 5 + 2
        // = 7.
        double log10Upper = getDigitCount(upperLimit);
        Double lowerLimit = t.getLowerLimit();
        double log10Lower = getDigitCount(lowerLimit);
        jftf.setColumns((int) (Math.max(log10Upper, log10Lower) + 2));
    }

    /**
     * Returns log10 of the bound's magnitude, not a whole digit count. A null bound stands for an
     * open range and gets the fixed value 5.
     */
    private double getDigitCount(Double limit) {
        if (limit == null) {
            return 5;
        }
        double d = Math.abs(limit);
        // Zero is mapped to 1 so that log10 yields 0 instead of negative infinity.
        if (d == 0) {
            d = 1;
        }
        return Math.log10(d);
    }

    @Override
    protected SpinnerModel createSpinnerModel(AttributeNumberSpinnerPanelOptions t, int index) {
        // Null bounds leave that side of the range open. SpinnerNumberModel throws
        // IllegalArgumentException if value or step is null or if value lies outside the given
        // bounds.
        return new SpinnerNumberModel(t.getValue(), t.getLowerLimit(), t.getUpperLimit(), t.getStepSize());
    }

    /**
     * Immutable holder: each field is set once in the constructor and has no setter.
     */
    public static class AttributeNumberSpinnerPanelOptions {
        private Double value;
        private Double lowerLimit;
        private Double upperLimit;
        private Double stepSize;

        public AttributeNumberSpinnerPanelOptions(Double value, Double lowerLimit, Double upperLimit, Double stepSize) {
            super();
            this.value = value;
            this.lowerLimit = lowerLimit;
            this.upperLimit = upperLimit;
            this.stepSize = stepSize;
        }

        public Double getValue() {
            return value;
        }

        public Double getLowerLimit() {
            return lowerLimit;
        }

        public Double getUpperLimit() {
            return upperLimit;
        }

        public Double getStepSize() {
            return stepSize;
        }
    }

    @Override
    protected void setValue(JSpinner[] spinner, Number value) {
        // The bounds are read back from the live model, so clamping follows whatever limits the
        // spinner actually has.
        Number min = (Number) ((SpinnerNumberModel) spinner[0].getModel()).getMinimum();
        Number max = (Number) ((SpinnerNumberModel) spinner[0].getModel()).getMaximum();

        // Null becomes the minimum, or 0.0 when there is no minimum. Example: with min 0 and max
        // 10, an input of 12 is shown as 10 and -3 as 0.
        if (value == null) {
            value = min == null ? new Double(0) : min.doubleValue();
        } else {
            if (min != null && value.doubleValue() < min.doubleValue()) {
                value = min;
            } else if (max != null && value.doubleValue() > max.doubleValue()) {
                value = max;
            }
        }
        spinner[0].setValue(value);
    }

    @Override
    protected Number getValue(JSpinner[] spinner) {
        try {
            // commitEdit pushes typed text into the model. If parsing fails, the trace is printed
            // and the model's previous value is returned.
            spinner[0].commitEdit();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (Number) spinner[0].getValue();
    }
}
