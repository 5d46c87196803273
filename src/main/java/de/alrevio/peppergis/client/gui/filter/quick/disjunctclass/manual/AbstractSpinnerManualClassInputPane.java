/*
 * Implements the per-class inputs as spinners, kept in one array for lower bounds and one for
 * upper bounds, both indexed by class, and reads values straight from them. Subclasses only choose
 * the spinner model for each bound, told by Type which side it is for.
 */
package de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.manual;

import java.awt.Component;
import java.util.List;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractSpinnerManualClassInputPane<T extends Comparable<T>> extends AbstractManualClassInputPane<T> {

    private static final long serialVersionUID = -1701473611405748859L;
    /**
     * Allocated lazily in createComponentMin/Max because those run inside the superclass
     * constructor; an initializer here would run afterwards and replace the filled arrays.
     */
    private JSpinner[]        minSpinners;
    private JSpinner[]        maxSpinners;

    protected enum Type {
        MIN,
        MAX;
    }

    public AbstractSpinnerManualClassInputPane(final int classCount, final T min, final T max, final List<Tupel<T, T>> lastValues) {
        super(classCount, min, max, lastValues);
    }

    @Override
    protected Component createComponentMin(final int i, final T min, final T max, final T last) {
        if (this.minSpinners == null) {
            this.minSpinners = new JSpinner[this.getClassCount()];
        }

        // Slot i is filled once per class while the superclass builds the layout, so i lies in
        // 0..classCount-1.
        this.minSpinners[i] = new JSpinner(this.createSpinnerModel(min, max, last, Type.MIN));
        return this.minSpinners[i];
    }

    @Override
    protected Component createComponentMax(final int i, final T min, final T max, final T last) {
        if (this.maxSpinners == null) {
            this.maxSpinners = new JSpinner[this.getClassCount()];
        }

        this.maxSpinners[i] = new JSpinner(this.createSpinnerModel(min, max, last, Type.MAX));
        return this.maxSpinners[i];
    }

    @SuppressWarnings("unchecked")
    @Override
    protected T getMinValue(final int i) {
        // Unchecked cast that holds only if createSpinnerModel returns a model whose values are of
        // type T.
        return (T) this.minSpinners[i].getValue();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected T getMaxValue(final int i) {
        return (T) this.maxSpinners[i].getValue();
    }

    protected abstract SpinnerModel createSpinnerModel(T min, T max, T last, Type type);

}
