/*
 * Spinner model holding an Integer cent value with optional bounds and a fixed step. setValue and
 * the bound setters clamp the value into range and notify listeners. Stepping past a bound returns
 * the bound itself, not null.
 */
package de.alrevio.util.swing;

import javax.swing.AbstractSpinnerModel;

public class MoneySpinnerModel extends AbstractSpinnerModel
{

    private static final long serialVersionUID = 958592164943789277L;

    private Integer value;

    private Integer lowest;
    private Integer highest;

    private int stepValue;


    public MoneySpinnerModel(int value, Integer lowest, Integer highest, int stepValue) {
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
        this.value = (Integer)value;
        putInLimits();
        fireStateChanged();
    }

    /**
     * Applies the upper bound first and then the lower, so if lowest exceeds highest the result is
     * lowest. For example, 500 with highest 300 becomes 300. A null value is left unchanged.
     */
    private void putInLimits() {
        if (value != null) {
            if (highest != null) {
                value = Math.min(highest, value);
            }
            if (lowest != null) {
                value = Math.max(lowest, value);
            }
        }
    }

    /**
     * Changing a bound can move the current value, and listeners are notified in every case.
     */
    public void setHighest(Integer highest) {
        this.highest = highest;
        putInLimits();
        fireStateChanged();
    }

    public void setLowest(Integer lowest) {
        this.lowest = lowest;
        putInLimits();
        fireStateChanged();
        
    }

    @Override
    public Object getNextValue() {
        int nextValue = getValue()+stepValue;
        // For example, 950 with step 100 and highest 1000 gives 1000, so the spinner lands exactly
        // on the bound.
        return highest != null && nextValue > highest ? highest : nextValue;
    }

    @Override
    public Object getPreviousValue() {
        int nextValue = getValue()-stepValue;
        // Symmetric to getNextValue: stepping below lowest returns lowest itself.
        return lowest != null && nextValue < lowest ? lowest : nextValue;
    }

}
