/*
 * Spinner model holding an Integer minute count with optional lower and upper bounds and a fixed
 * step. Stepping past a bound returns null, which a spinner treats as no further value. setValue
 * stores values without checking the bounds.
 */
package de.alrevio.util.swing;

import javax.swing.AbstractSpinnerModel;

public class MinuteSpinnerModel extends AbstractSpinnerModel
{ 

    private static final long serialVersionUID = 958592164943789277L;

    private Integer value;
    
    private Integer lowest;
    private Integer highest;
    
    private int stepValue;
    
    
    public MinuteSpinnerModel(int value, Integer lowest, Integer highest, int stepValue) {
        this.value = value;
        this.lowest = lowest;
        this.highest = highest;
        this.stepValue = stepValue;
    }

    @Override
    public Integer getValue() {
        return value;
    }

    @Override
    public void setValue(Object value) {
        // The value is stored as given, even outside the bounds.
        this.value = (Integer)value;
        fireStateChanged();
    }

    @Override
    public Object getNextValue() {
        int nextValue = getValue()+stepValue;
        // For example, value 50, step 15 and highest 60 give 65, which is past the bound, so null
        // is returned and the spinner does not move.
        return highest != null && nextValue > highest ? null : nextValue;
    }

    @Override
    public Object getPreviousValue() {
        int nextValue = getValue()-stepValue;
        return lowest != null && nextValue < lowest ? null : nextValue;
    }

    public Integer getHighest() {
        return highest;
    }

    /**
     * Only the bound changes; the current value is not adjusted and listeners are not notified.
     */
    public void setHighest(Integer highest) {
        this.highest = highest;
    }

}
