/*
 * Shows the time windows of one recurring stop in a two-column table of start and end times,
 * stored as Integer seconds and shown as clock time. setValue loads the stop's windows, sorted by
 * start and then end time, into the table model. Cell edits, the add action and the remove action
 * change the window models at once through the table model, rather than in adaptValuesToModel. The
 * editable flag and the row selection decide what is enabled, recomputed on each selection change.
 */
package de.alrevio.peppergis.client.gui.stop.recurring;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.table.AbstractModelTableModel;
import de.alrevio.peppergis.client.gui.common.table.editor.TableTimeEditor;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.RecurringStopModel;
import de.alrevio.peppergis.client.model.tour.RecurringStopTimeWindowModel;
import de.alrevio.peppergis.client.model.tour.RecurringStopTimeWindowModelImpl;
import de.alrevio.peppergis.client.model.tour.RecurringStopTimeWindowModelImpl.RecurringStopTimeWindowModelEnum;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.format.FormUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

public class RecurringStopTimeWindowPane extends JPanel implements EditableSubComponent<RecurringStopModel> {
    private static final long serialVersionUID = -5310714365401989860L;

    private JTable timeWindowTable;

    private Action removeAction;
    private Action addAction;
    private boolean editable = true;

    /**
     * Stop whose windows are shown; AddAction links each new window to it, and setValue(null) sets
     * it back to null.
     */
    private RecurringStopModel model;

    public RecurringStopTimeWindowPane() {
        super(new BorderLayout());
        buildLayout();
    }

    private void buildLayout() {
        // Rows are window models: column 0 is the start time, column 1 the end time.
        AbstractModelTableModel<RecurringStopTimeWindowModel> tableModel = new AbstractModelTableModel<RecurringStopTimeWindowModel>() {

            @Override
            public int getColumnCount() {
                return 2;
            }

            @Override
            public String getColumnName(int columnIndex) {
                // getColumnCount returns 2, so only indexes 0 and 1 reach this switch.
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
            protected Object getValue(RecurringStopTimeWindowModel t, int columnIndex) {
                switch (columnIndex) {
                    case 0:
                        return t.getStartTime();
                    case 1:
                        return t.getEndTime();
                }
                return null;
            }

            @Override
            protected boolean isCellEditable(RecurringStopTimeWindowModel t, int columnIndex) {
                return true;
            }

            @Override
            public Class<?> getColumnClass(int columnIndex) {
                // Both columns report Integer, so both use the Integer editor and renderer
                // registered in buildLayout.
                return Integer.class;
            }

            // The base update runs first; the cast relies on the TableTimeEditor registered for
            // Integer.class handing back Integer values.
            @Override
            protected void setValueAt(RecurringStopTimeWindowModel t, Object aValue, int columnIndex) {
                super.setValueAt(t, aValue, columnIndex);
                Integer value = (Integer) aValue;
                switch (columnIndex) {
                    case 0:
                        t.setStartTime(value);
                        break;
                    case 1:
                        t.setEndTime(value);
                        break;
                }
            }

        };
        timeWindowTable = new JTable(tableModel);
        timeWindowTable.getTableHeader().setReorderingAllowed(false);
        timeWindowTable.setDefaultEditor(Integer.class, new TableTimeEditor(false));
        // The String renderer is captured before the Integer override is installed, so the
        // override can format the seconds and delegate drawing the text to it.
        TableCellRenderer defaultRenderer = timeWindowTable.getDefaultRenderer(String.class);
        // shows the stored seconds as clock time
        timeWindowTable.setDefaultRenderer(Integer.class, new TableCellRenderer() {

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column) {
                Integer integer = (Integer) value;
                String toShow = FormUtil.secondsToString(integer, FormUtil.CLOCKFORMAT);
                return defaultRenderer.getTableCellRendererComponent(table, toShow, isSelected, hasFocus, row, column);
            }
        });
        add(new JScrollPane(timeWindowTable), BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new BorderLayout());
        removeAction = new RemoveAction();
        // No row is selected at start, so removing begins disabled.
        removeAction.setEnabled(false);
        buttonPanel.add(new JButton(removeAction), BorderLayout.WEST);
        addAction = new AddAction();
        buttonPanel.add(new JButton(addAction), BorderLayout.EAST);
        add(buttonPanel, BorderLayout.SOUTH);

        ListSelectionModel listSelectionModel = timeWindowTable.getSelectionModel();
        listSelectionModel.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                setEnablings();
            }
        });

    }

    /**
     * Remove needs both the editable flag and at least one selected row; for example, editable
     * with no selection leaves add enabled and remove disabled, and not editable disables table,
     * add and remove.
     */
    private void setEnablings() {
        timeWindowTable.setEnabled(editable);
        addAction.setEnabled(editable);
        boolean deleteEnabled = editable;
        if (deleteEnabled) {
            deleteEnabled = timeWindowTable.getSelectedRows().length > 0;
        }
        removeAction.setEnabled(deleteEnabled);
    }

    @Override
    public void setEditable(boolean b) {
        editable = b;
        setEnablings();
    }

    @Override
    public void clear() {
        // Empties the table model only; the stop and its window models are left untouched.
        @SuppressWarnings("unchecked")
        AbstractModelTableModel<RecurringStopTimeWindowModel> model = (AbstractModelTableModel<RecurringStopTimeWindowModel>) timeWindowTable
                .getModel();
        model.setModels(Collections.emptyList());
    }

    @Override
    public void setValue(RecurringStopModel t) {
        model = t;
        if (t == null) {
            clear();
        } else {
            @SuppressWarnings("unchecked")
            AbstractModelTableModel<RecurringStopTimeWindowModel> model = (AbstractModelTableModel<RecurringStopTimeWindowModel>) timeWindowTable
                    .getModel();

            // The windows are gathered into a list so they can be sorted by the START_TIME and
            // END_TIME keys before being handed to the table model.
            List<RecurringStopTimeWindowModel> timeWindows = CollectionUtil
                    .iterableToList(t.iterableTimeWindows());
            ModelUtil.sort(timeWindows,
                    new RecurringStopTimeWindowModelEnum[] { RecurringStopTimeWindowModelEnum.START_TIME,
                            RecurringStopTimeWindowModelEnum.END_TIME });
            model.setModels(timeWindows);
        }
    }

    @Override
    public void adaptValuesToModel(RecurringStopModel t) throws UpdateFailedException {

    }

    @Override
    public boolean isEditable() {
        return editable;
    }

    private class RemoveAction extends AbstractAction {
        private static final long serialVersionUID = -8092063097561418504L;

        public RemoveAction() {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // No row sorter is installed, so the selected view rows are also the table model's row
            // indexes.
            int[] rows = timeWindowTable.getSelectedRows();

            @SuppressWarnings("unchecked")
            AbstractModelTableModel<RecurringStopTimeWindowModel> model = (AbstractModelTableModel<RecurringStopTimeWindowModel>) timeWindowTable
                    .getModel();

            // Each removed window is unlinked from its stop before delete, so the stop no longer
            // lists it.
            Collection<RecurringStopTimeWindowModel> ts = model.removeModelsAt(rows);
            for (RecurringStopTimeWindowModel t : ts) {
                t.setRecurringStop(null);
                t.delete();
            }
        }
    }

    private class AddAction extends AbstractAction {
        private static final long serialVersionUID = -8092063097561418504L;

        public AddAction() {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // A new window starts at 0 for both times and is appended to the end of the table; it
            // takes its sorted place only on the next setValue.
            RecurringStopTimeWindowModel recurringStopTimeWindowModel = new RecurringStopTimeWindowModelImpl();
            recurringStopTimeWindowModel.setStartTime(0);
            recurringStopTimeWindowModel.setEndTime(0);
            // At this point model still names the pane's recurring-stop field, since the local of
            // the same name is declared below.
            recurringStopTimeWindowModel.setRecurringStop(model);

            @SuppressWarnings("unchecked")
            AbstractModelTableModel<RecurringStopTimeWindowModel> model = (AbstractModelTableModel<RecurringStopTimeWindowModel>) timeWindowTable
                    .getModel();
            model.addElement(recurringStopTimeWindowModel);
        }
    }

}
