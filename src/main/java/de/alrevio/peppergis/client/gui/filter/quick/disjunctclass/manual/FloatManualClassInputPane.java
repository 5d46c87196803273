/*
 * Supplies spinners over Double values, stepping by 1.0, for the manual class inputs.
 */
package de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.manual;

import java.util.List;

import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

import org.ralsarix.util.datatypes.Tupel;

public class FloatManualClassInputPane extends AbstractSpinnerManualClassInputPane<Double> {

    private static final long  serialVersionUID = -4985962025544440217L;

    public FloatManualClassInputPane(final int classCount, final Double min, final Double max, final List<Tupel<Double, Double>> lastValues) {
        super(classCount, min, max, lastValues);
    }

    @Override
    protected SpinnerModel createSpinnerModel(final Double min, final Double max, final Double last, final Type type) {
        // The start value is the earlier value if present, else the bound for this side, else 0.0.
        // For example, MAX with last and max both null starts at 0.0.
        Double value = last;
        if (value == null) {
            switch (type) {
                case MIN:
                    value = (min == null) ? 0.0 : min;
                    break;
                case MAX:
                    value = (max == null)? 0.0 : max;
                    break;
            }
        }
        // Null bounds leave the spinner unbounded, and a start value outside non-null bounds makes
        // SpinnerNumberModel throw IllegalArgumentException.
        return new SpinnerNumberModel(value, min, max, Double.valueOf(1.0));
    }

}
