/*
 * Builds a panel where the user enters a lower and an upper value for each of a fixed number of
 * classes, then reads them back as sorted pairs and tests whether they overlap. The constructor
 * lays out a two-column grid. Its header row shows the known minimum and maximum, and each later
 * row holds one min and one max input per class, prefilled from earlier values. Subclasses create
 * those inputs and read their current values, which getClassList collects and checkDisjunct
 * checks.
 */
package de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.manual;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.collection.EmptyIterator;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractManualClassInputPane<T extends Comparable<T>> extends JPanel {

    private static final long serialVersionUID = -6744728507058278471L;
    private int              classCount;
    /**
     * Earlier class bounds used to prefill the inputs, matched to classes by position; may be
     * null.
     */
    private List<Tupel<T, T>> lastValues;

    public AbstractManualClassInputPane(final int classCount, final T min, final T max, final List<Tupel<T, T>> lastValues) {
        super(new BorderLayout());
        this.classCount = classCount;
        this.lastValues = lastValues;
        // Runs during construction, so the subclass overrides it calls execute before any subclass
        // constructor body or field initializer has run.
        this.buildLayout(min, max);
    }

    private void buildLayout(final T min, final T max) {

        final JPanel panel = new JPanel(new SpringLayout());
        final WidthUnifier w = new WidthUnifier();

        final JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.min") + ": " + ((min == null)? "?" : min));
        w.add(label);
        panel.add(label);

        final JLabel label2 = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.max") + ": " + ((max == null)? "?" : max));
        panel.add(label2);
        w.add(label2);

        final Iterator<Tupel<T, T>> lastIter = (this.lastValues == null)? new EmptyIterator<Tupel<T, T>>() : this.lastValues.iterator();

        for (int i = 0; i < this.classCount; i++) {

            // Pairs class i with the i-th earlier tuple; when the list is null or shorter than
            // classCount, the remaining classes start with no earlier value, and surplus tuples
            // are ignored.
            final Tupel<T, T> last = lastIter.hasNext()? lastIter.next() : null;

            final Component compMin = this.createComponentMin(i, null, null, (last == null) ? null : last.getElement1());
            panel.add(compMin);
            w.add(compMin);

            final Component compMax = this.createComponentMax(i, null, null, (last == null) ? null : last.getElement2());
            panel.add(compMax);
            w.add(compMax);
        }
        w.unifyWidth();

        // classCount + 1 rows of two columns, matching the add order above: the min/max header
        // row, then one min and one max component per class.
        SpringUtilities.makeCompactGrid(panel, this.classCount + 1, 2, 5, 2, 10, 2);

        this.add(panel, BorderLayout.NORTH);
    }

    public List<Tupel<T, T>> getClassList() {
        final List<Tupel<T, T>> result = new ArrayList<Tupel<T, T>>(this.classCount);
        for (int i = 0; i < this.classCount; i++) {
            result.add(new Tupel<T, T>(this.getMinValue(i), this.getMaxValue(i)));
        }
        // Sorted by Tupel's natural ordering, so the result need not follow the order of the input
        // rows.
        Collections.sort(result);
        return result;
    }

    /**
     * Walks the sorted pairs and fails on any pair whose lower value exceeds its upper, or whose
     * lower value is below the previous pair's upper. Equal bounds pass, so [1,5] followed by
     * [5,9] is disjoint, while [1,6] followed by [5,9] fails because 6 > 5.
     */
    public boolean checkDisjunct() {
        final List<Tupel<T, T>> list = this.getClassList();
        T predMax = null;

        for (final Tupel<T, T> tupel : list) {
            final T min = tupel.getElement1();
            final T max = tupel.getElement2();
            if (min.compareTo(max) > 0) {
                return false;
            }
            if ((predMax != null) && (predMax.compareTo(min) > 0)) {
                return false;
            }
            predMax = max;
        }
        return true;
    }

    protected abstract Component createComponentMin(int i, T min, T max, T last);

    protected abstract Component createComponentMax(int i, T min, T max, T last);

    protected abstract T getMinValue(int i);

    protected abstract T getMaxValue(int i);

    protected int getClassCount() {
        return this.classCount;
    }

}
