/*
 * Shows the time windows of one stop in a read-only two-column table of start and end times, with
 * a "+" and a "-" button to add and remove windows. Subclasses supply how windows are listed,
 * created and deleted. The inner table model pulls the windows from the stop, sorts them and
 * signals a whole-table change after each add or remove. The shown stop, the editable flag and the
 * current selection together decide which buttons are enabled, so adding only becomes possible
 * after setValue receives a stop. Add and remove can each be wrapped in one undo-manager
 * transaction when the pane is built with withTransaction.
 */
package de.alrevio.peppergis.client.gui.stop.timewindow;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.TimeWindowAddingDialog;
import de.alrevio.peppergis.client.model.interfaces.tour.BasicStopModel;
import de.alrevio.peppergis.client.model.interfaces.tour.BasicTimeWindowModel;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractTimeWindowPane<T extends BasicStopModel, S extends BasicTimeWindowModel> extends JPanel implements
                EditableSubComponent<T> {

        private static final long serialVersionUID = -4724875511372982011L;

        /**
         * Orders windows by start time, with end time breaking ties. The table model sorts every
         * reloaded list with it, so row indices follow this order rather than the stop's own
         * order.
         */
        private Comparator<S> timeWindowComparator = new Comparator<S>() {
                @Override
                public int compare(S o1, S o2) {
                        return new ComparatorBuilder().append(o1.getStartTime(), o2.getStartTime()) //
                                        .append(o1.getEndTime(), o2.getEndTime()) //
                                        .compare();
                }
        };

        private JTable timeWindowTable;

        private Action addAction;
        private Action removeAction;

        /**
         * The stop currently shown. It is null until setValue is given one and again after clear,
         * and both actions act only on it.
         */
        private T stop;
        /**
         * Starts true, but add stays disabled until a stop arrives, because buildLayout disables
         * both actions.
         */
        private boolean editable = true;

        private ModelEnviroment modelEnviroment;

        /**
         * When true, add and remove each start a transaction on the environment's undo manager
         * before changing windows and finish it afterwards.
         */
        private boolean withTransaction;

        public AbstractTimeWindowPane(ModelEnviroment modelEnviroment, boolean withTransaction) {
                super(new BorderLayout());
                this.modelEnviroment = modelEnviroment;
                this.withTransaction = withTransaction;
                // Builds the table and buttons right away, so both actions exist before
                // setEditable, setValue or clear can touch them.
                buildLayout();
        }

        private void buildLayout() {
                timeWindowTable = new JTable(new TimeWindowTableModel());
                // Column dragging is off, so the view always shows start in the first column and
                // end in the second.
                timeWindowTable.getTableHeader().setReorderingAllowed(false);
                ListSelectionModel selectionModel = timeWindowTable.getSelectionModel();
                // Several rows, in separate ranges, may be selected and removed at once.
                selectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                add(new JScrollPane(timeWindowTable), BorderLayout.CENTER);

                JPanel buttonPanel = new JPanel(new FlowLayout());
                removeAction = new RemoveAction();
                // Both actions start disabled; the selection listener, setEditable, setValue and
                // clear change that later.
                removeAction.setEnabled(false);
                JButton removeButton = new JButton(removeAction);
                buttonPanel.add(removeButton);

                addAction = new AddAction();
                addAction.setEnabled(false);
                JButton addButton = new JButton(addAction);
                buttonPanel.add(addButton);
                add(buttonPanel, BorderLayout.SOUTH);

                // Remove needs a shown stop, the editable flag and at least one selected row,
                // re-checked on every selection change.
                selectionModel.addListSelectionListener(new ListSelectionListener() {
                        @Override
                        public void valueChanged(ListSelectionEvent e) {
                                int[] indices = timeWindowTable.getSelectedRows();
                                removeAction.setEnabled(stop != null && editable &&  indices.length > 0);
                        }
                });

        }

        @Override
        public void setEditable(boolean b) {
                editable = b;
                // Add needs a shown stop and the flag, while remove re-checks the same condition as
                // the selection listener.
                addAction.setEnabled(stop != null && b);
                int[] indices = timeWindowTable.getSelectedRows();
                removeAction.setEnabled(stop != null && editable &&  indices.length > 0);
        }

        @Override
        public void clear() {
                // Drops the stop and empties the table. Both buttons are disabled whatever the
                // editable flag says, and the flag keeps its value for the next setValue.
                stop = null;
                TimeWindowTableModel timeWindowTableModel = (TimeWindowTableModel) timeWindowTable.getModel();
                timeWindowTableModel.setStop(null);
                addAction.setEnabled(false);
                removeAction.setEnabled(false);
        }

        @Override
        public void setValue(T t) {
                // A null value is handled as clear, so the pane never holds a stop it does not
                // display.
                if (t == null) {
                        clear();
                } else {
                        stop = t;
                        TimeWindowTableModel timeWindowTableModel = (TimeWindowTableModel) timeWindowTable.getModel();
                        timeWindowTableModel.setStop(t);
                        // The stop is known to be non-null here, so only the flag and, for remove,
                        // the selection decide.
                        addAction.setEnabled(editable);
                        int[] indices = timeWindowTable.getSelectedRows();
                        removeAction.setEnabled(editable && indices.length > 0);
                }

        }

        @Override
        public boolean isEditable() {
                return editable;
        }

        /**
         * Does nothing: the add and remove actions already change the stop's windows when they
         * run.
         */
        @Override
        public void adaptValuesToModel(T t) {
        }

        /**
         * Source of the rows. setStop copies everything this yields into the sorted row list.
         */
        protected abstract Iterable<S> getTimeWindows(T stop);

        /**
         * Called once for each distinct selected window when removing.
         */
        protected abstract void delete(S timeWindow);
        
        /**
         * The new window must be reachable through getTimeWindows of the stop afterwards, because
         * the table is then reloaded from the stop and shows only what that returns.
         */
        protected abstract S createTimeWindow(T stop);

        private class RemoveAction extends AbstractAction {

                private static final long serialVersionUID = 7864476772454302348L;

                public RemoveAction() {
                        super("-");
                }

                @Override
                public void actionPerformed(ActionEvent e) {
                        // Selected view rows are used as model indices directly. They match
                        // because this table gets no row sorter.
                        int[] selected = timeWindowTable.getSelectedRows();
                        TimeWindowTableModel timeWindowTableModel = (TimeWindowTableModel) timeWindowTable.getModel();
                        // Collected into a set, so a window is deleted only once even if its index
                        // came twice.
                        Collection<S> timeWindows = timeWindowTableModel.getTimeWindowsAt(selected);
                        // An empty selection does nothing; in particular, no transaction is
                        // started.
                        if (!timeWindows.isEmpty()) {
                                if (withTransaction) {
                                        modelEnviroment.getUndoManager().startTransaction();
                                }
                                timeWindows.forEach(tw -> delete(tw));
                                if (withTransaction) {
                                        modelEnviroment.getUndoManager().finishTransaction("");
                                }
                                // Reloads from the stop so that deleted windows disappear from the
                                // table.
                                timeWindowTableModel.setStop(stop);
                        }

                }

        }

        private class AddAction extends AbstractAction {

                private static final long serialVersionUID = 4950698744949187512L;

                public AddAction() {
                        super("+");
                }

                @Override
                public void actionPerformed(ActionEvent e) {
                        // The dialog returns one entry per chosen day, mapping the day to a start
                        // and end pair. An empty map leaves the stop untouched and starts no
                        // transaction.
                        Map<Date, Tupel<Date, Date>> twMap = TimeWindowAddingDialog.createAndShow(AbstractTimeWindowPane.this);
                        if (!twMap.isEmpty()) {
                            if (withTransaction) {
                                modelEnviroment.getUndoManager().startTransaction();
                            }
                            // Each key yields exactly one new window, so one run of the dialog
                            // adds at most one window per day.
                            for (Date day : twMap.keySet()) {
                                Tupel<Date, Date> tupel = twMap.get(day);
                                // Only the hour, minute and second of the pair are read, in the
                                // default time zone, and placed on the day. For example, day D
                                // with start 08:30:00 and end 12:00:00 gives a window from D
                                // 08:30:00 to D 12:00:00.
                                Calendar sc = Calendar.getInstance();
                                sc.setTime(tupel.getElement1());
                                Calendar ec = Calendar.getInstance();
                                ec.setTime(tupel.getElement2());
                                // The stop is non-null here because add is enabled only while a
                                // stop is shown.
                                S tw = createTimeWindow(stop);
                                tw.setStartTime(TimeUtil.setTime(day, sc.get(Calendar.HOUR_OF_DAY), sc.get(Calendar.MINUTE), sc.get(Calendar.SECOND)));
                                tw.setEndTime(TimeUtil.setTime(day, ec.get(Calendar.HOUR_OF_DAY), ec.get(Calendar.MINUTE), ec.get(Calendar.SECOND)));
                            }
                            if (withTransaction) {
                                modelEnviroment.getUndoManager().finishTransaction("");
                            }
                            TimeWindowTableModel timeWindowTableModel = (TimeWindowTableModel) timeWindowTable.getModel();
                            // Reloads so that the new windows appear in their sorted positions.
                            timeWindowTableModel.setStop(stop);
                        }

                }

        }

        /**
         * Read-only table model over a sorted snapshot of the stop's windows. It is rebuilt on
         * every setStop and does not follow later changes to the stop by itself.
         */
        private class TimeWindowTableModel implements TableModel {

                private List<TableModelListener> listeners = new LinkedList<TableModelListener>();

                /**
                 * Null while no stop is shown, which getRowCount reports as zero rows.
                 */
                private List<S> timeWindows;

                @Override
                public int getRowCount() {
                        return timeWindows == null ? 0 : timeWindows.size();
                }

                @Override
                public int getColumnCount() {
                        return 2;
                }

                @Override
                public String getColumnName(int columnIndex) {
                        // Column 0 is titled as the start and column 1 as the end, each through a
                        // message key resolved by the environment's message resolver.
                        String key = null;
                        switch (columnIndex) {
                        case 0:
                                key = "messages.default.start";
                                break;
                        case 1:
                                key = "messages.default.end";
                                break;
                        }
                        return ModelEnviroment.getMessageResolver().resolveMessage(key);
                }

                @Override
                public Class<?> getColumnClass(int columnIndex) {
                        // Cells hold formatted strings rather than dates.
                        return String.class;
                }

                @Override
                public boolean isCellEditable(int rowIndex, int columnIndex) {
                        return false;
                }

                @Override
                public Object getValueAt(int rowIndex, int columnIndex) {
                        // Rows are requested only while a stop is shown, since getRowCount is zero
                        // otherwise.
                        S tw = timeWindows.get(rowIndex);
                        switch (columnIndex) {
                        case 0:
                                return FormUtil.dateToString(tw.getStartTime(), FormUtil.TIMEFORMAT, "");
                        case 1:
                                return FormUtil.dateToString(tw.getEndTime(), FormUtil.TIMEFORMAT, "");
                        default:
                                return null;
                        }
                }

                /**
                 * Does nothing; isCellEditable is false for every cell, so the table never starts
                 * an edit that would reach it.
                 */
                @Override
                public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

                }

                @Override
                public void addTableModelListener(TableModelListener l) {
                        // The JTable registers itself here when it is given this model, which is
                        // how the events from setStop reach it.
                        listeners.add(l);
                }

                @Override
                public void removeTableModelListener(TableModelListener l) {
                        listeners.remove(l);
                }

                /**
                 * Notifies every registered listener synchronously, in registration order.
                 */
                protected void fireTableModelChanged(TableModelEvent e) {
                        listeners.forEach(l -> l.tableChanged(e));
                }

                /**
                 * Replaces the row list with a fresh sorted copy of the stop's windows, or with
                 * none for null, and then signals that all rows may have changed.
                 */
                public void setStop(T stop) {
                        if (stop == null) {
                                timeWindows = null;
                        } else {
                                // The count only presizes the list; the rows themselves come from
                                // getTimeWindows.
                                timeWindows = new ArrayList<S>(stop.countTimeWindows());
                                getTimeWindows(stop)
                                                .forEach(tw -> timeWindows.add(tw));
                                Collections.sort(timeWindows, timeWindowComparator);
                        }
                        // Fired in both branches, so the table also redraws when it is emptied.
                        fireTableModelChanged(new TableModelEvent(this));
                }

                /**
                 * Returns a set, so row order is lost and equal windows collapse into one entry.
                 * An index outside the current list makes List.get throw.
                 */
                public Collection<S> getTimeWindowsAt(int[] indices) {
                        Set<S> result = new HashSet<S>();
                        for (int index : indices) {
                                result.add(timeWindows.get(index));
                        }
                        return result;
                }

        }

}
