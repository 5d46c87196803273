/*
 * Swing panel for editing break time rows, where each row is a Tripel of three header names:
 * start, end and subscription column. The table model keeps no copy of the rows; it reads and
 * writes the panel's list directly, and getBreakTimes returns that same list. Add appends a row
 * and Remove deletes the selected rows, and both then fire one whole-table change event. Remove is
 * enabled only while rows are selected. The combo box editors are built from the headers passed to
 * setHeadLine, so setHeadLine must be called before values can be picked from a list.
 */
package de.alrevio.peppergis.importer.subscription;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;

public class SubscriptionImporterBreakTimePanel extends JPanel {

    private static final long serialVersionUID = -7892110702690241701L;

    private JTable breakTimeTable;

    /**
     * Row storage shared by the model, the two actions and getBreakTimes; blank choices are stored
     * as null elements.
     */
    private List<Tripel<String, String, String>> breakTimeColumns;

    private Action removeAction;

    /**
     * Null until setHeadLine is called; ValueCellEditor reads it in its constructor.
     */
    private List<String> headLine;

    /**
     * Erzeugt ein neues {@link SubscriptionImporterBreakTimePanel} welches zur Bearbeitung von Trinkzeiten verwendet wird.
     */
    public SubscriptionImporterBreakTimePanel() {
        super(new BorderLayout());
        this.breakTimeColumns = new LinkedList<Tripel<String, String, String>>();

        buildLayout();
    }

    private void buildLayout() {
        this.breakTimeTable = new JTable(new BreakTimeTableModel());
        add(new JScrollPane(this.breakTimeTable), BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel(new BorderLayout());
        // The action is kept in a field so the selection listener can enable or disable it.
        JButton remove = new JButton(this.removeAction = new AbstractAction(ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.default.remove")) {

            private static final long serialVersionUID = -3522235550523112659L;

            @Override
            public void actionPerformed(ActionEvent e) {
                int[] selectedRows = SubscriptionImporterBreakTimePanel.this.breakTimeTable.getSelectedRows();
                // Rows are removed from the highest index down, relying on getSelectedRows
                // returning ascending indices. For example, with rows 1 and 3 selected out of
                // five, row 3 is removed, then row 1. Removing in ascending order would delete row
                // 1 and then the row that was originally 4.
                for (int i = selectedRows.length - 1; i >= 0; i--) {
                    SubscriptionImporterBreakTimePanel.this.breakTimeColumns.remove(selectedRows[i]);
                }
                ((BreakTimeTableModel) SubscriptionImporterBreakTimePanel.this.breakTimeTable.getModel()).fireTableChanged();
            }

        });
        // Disabled at start because a new table has no selection.
        this.removeAction.setEnabled(false);
        buttonPanel.add(remove, BorderLayout.WEST);
        JButton add = new JButton(new AbstractAction(ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.default.add")) {

            private static final long serialVersionUID = -8038350146355815057L;

            @Override
            public void actionPerformed(ActionEvent e) {

                // The new row is appended at the end; each of its cells shows as blank until a
                // value is chosen.
                SubscriptionImporterBreakTimePanel.this.breakTimeColumns.add(new Tripel<String, String, String>());
                ((BreakTimeTableModel) SubscriptionImporterBreakTimePanel.this.breakTimeTable.getModel()).fireTableChanged();
            }

        });
        buttonPanel.add(add, BorderLayout.EAST);
        add(buttonPanel, BorderLayout.SOUTH);
        this.breakTimeTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                int[] selectedRows = SubscriptionImporterBreakTimePanel.this.breakTimeTable.getSelectedRows();
                // Enabled exactly when at least one row is selected.
                SubscriptionImporterBreakTimePanel.this.removeAction.setEnabled(selectedRows != null
                        && selectedRows.length > 0);
            }

        });

    }

    /**
     * Setzt die Überschriften der auszuwählenden Werte.
     * 
     * @param headLine
     *            Überschriften
     */
    public void setHeadLine(List<String> headLine) {
        // The field must be set before the editors are created, because each ValueCellEditor
        // copies headLine into its own combo box. Later changes to the list passed in do not reach
        // editors that already exist; calling this method again replaces them.
        this.headLine = headLine;
        TableColumnModel columnModel = this.breakTimeTable.getColumnModel();
        // Each of the three columns gets its own editor and combo box.
        columnModel.getColumn(0).setCellEditor(new ValueCellEditor());
        columnModel.getColumn(1).setCellEditor(new ValueCellEditor());
        columnModel.getColumn(2).setCellEditor(new ValueCellEditor());
    }

    /**
     * Minimal TableModel with its own listener list. Changes are announced only through
     * fireTableChanged, which sends one event meaning that any row may have changed.
     */
    private class BreakTimeTableModel implements TableModel {

        private List<TableModelListener> listeners;

        public BreakTimeTableModel() {
            this.listeners = new LinkedList<TableModelListener>();
        }

        @Override
        public int getRowCount() {
            return SubscriptionImporterBreakTimePanel.this.breakTimeColumns.size();
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public String getColumnName(int columnIndex) {
            // Columns 0 to 2 are start, end and subscription; any other index gets an empty
            // header.
            switch (columnIndex) {
                case 0:
                    return ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.breakTime.start");
                case 1:
                    return ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.breakTime.end");
                case 2:
                    return ModelEnviroment.getMessageResolver().resolveMessage("messages.data.subscription");
            }
            return "";
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return String.class;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return true;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Tripel<String, String, String> tripel = SubscriptionImporterBreakTimePanel.this.breakTimeColumns.get(rowIndex);
            switch (columnIndex) {
                case 0: {
                    String s = tripel.getElement1();
                    // A null element is shown as a single space. That equals the combo box's first
                    // entry, so the editor selects the blank entry for it.
                    if (s == null) {
                        s = " ";
                    }
                    return s;
                }
                case 1: {
                    String s = tripel.getElement2();
                    if (s == null) {
                        s = " ";
                    }
                    return s;
                }
                case 2: {
                    String s = tripel.getElement3();
                    if (s == null) {
                        s = " ";
                    }
                    return s;
                }
            }
            return null;
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            Tripel<String, String, String> tripel = SubscriptionImporterBreakTimePanel.this.breakTimeColumns.get(rowIndex);
            // Null, or anything StringUtil judges blank, such as the " " entry, is stored as null.
            // This keeps the stored rows free of placeholder spaces.
            if (StringUtil.isBlank(StringUtil.nullToEmpty(aValue))) {
                aValue = null;
            }
            switch (columnIndex) {
                case 0:
                    // The cast requires a String or null. The combo box editor supplies one, and
                    // so does the default text editor, which is used when setHeadLine has not been
                    // called.
                    tripel.setElement1((String) aValue);
                    break;
                case 1:
                    tripel.setElement2((String) aValue);
                    break;
                case 2:
                    tripel.setElement3((String) aValue);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void addTableModelListener(TableModelListener l) {
            this.listeners.add(l);
        }

        @Override
        public void removeTableModelListener(TableModelListener l) {
            this.listeners.remove(l);
        }

        /**
         * Called by the add and remove actions after they change breakTimeColumns. A
         * TableModelEvent built from only its source tells listeners that all rows may have
         * changed.
         */
        void fireTableChanged() {
            TableModelEvent e = new TableModelEvent(this);
            for (TableModelListener listener : this.listeners) {
                listener.tableChanged(e);
            }
        }

    }

    private class ValueCellEditor extends AbstractCellEditor implements TableCellEditor {

        private static final long serialVersionUID = -604259925709240971L;

        private JComboBox comboBox;

        /**
         * Erzeugt einen neuen {@link ValueCellEditor}, welche für die Auswahl von Werten via Combobox in der Trinkzeittabelle genutzt
         * wird.
         */
        public ValueCellEditor() {
            // The capacity is one more than the header count to make room for the blank entry at
            // index 0.
            Vector vector = new Vector(1 + SubscriptionImporterBreakTimePanel.this.headLine.size());
            // Index 0 stands for no column chosen; getCellEditorValue turns it into null.
            vector.add(" ");
            vector.addAll(SubscriptionImporterBreakTimePanel.this.headLine);
            this.comboBox = new JComboBox(vector);
            // Any selection in the combo box ends editing at once, so a choice is committed
            // without pressing Enter.
            this.comboBox.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    ValueCellEditor.this.stopCellEditing();
                }

            });
        }

        @Override
        public Object getCellEditorValue() {
            if (this.comboBox.getSelectedIndex() == 0) {
                return null;
            }
            return (String) this.comboBox.getSelectedItem();
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // The model's getValueAt returns only Strings, so this cast holds; a null value
            // selects the blank entry.
            String valueTableEntry = (String) value;
            if (valueTableEntry == null) {
                this.comboBox.setSelectedIndex(0);
            } else {
                this.comboBox.setSelectedItem(valueTableEntry);
            }
            return this.comboBox;
        }

    }

    /**
     * Liefert alle Einträge zu Trinkzeiten.
     * 
     * @return eine Liste von Trinkzeiten
     */
    public List<Tripel<String, String, String>> getBreakTimes() {
        // This is the live list, not a copy, so rows contain null wherever no header was chosen.
        // Changes made through it appear in the table only after the next change event.
        return this.breakTimeColumns;
    }

}
