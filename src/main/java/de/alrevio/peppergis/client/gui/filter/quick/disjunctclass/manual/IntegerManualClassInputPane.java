/*
 * Supplies spinners over Integer values, stepping by 1, for the manual class inputs.
 */
package de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.manual;

import java.util.List;

import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

import org.ralsarix.util.datatypes.Tupel;

public class IntegerManualClassInputPane extends AbstractSpinnerManualClassInputPane<Integer> {

    private static final long serialVersionUID = 7202154275418919495L;

    public IntegerManualClassInputPane(final int classCount, final Integer min, final Integer max, final List<Tupel<Integer, Integer>> lastValues) {
        super(classCount, min, max, lastValues);
    }

    @Override
    protected SpinnerModel createSpinnerModel(final Integer min, final Integer max, final Integer last, final Type type) {
        // The start value is the earlier value if present, else the bound for this side, else 0.
        // For example, MIN with last null and min 3 starts at 3.
        Integer value = last;
        if (value == null) {
            switch (type) {
                case MIN:
                    value = (min == null) ? 0 : min;
                    break;
                case MAX:
                    value = (max == null) ? 0 : max;
                    break;
            }
        }
        // Null bounds leave the spinner unbounded, and a start value outside non-null bounds makes
        // SpinnerNumberModel throw IllegalArgumentException.
        return new SpinnerNumberModel(value, min, max, Integer.valueOf(1));
    }

}
