/*
 * Lets the user build a list of named entries, each tied to a ServiceModel, and map each of that
 * service's value descriptors to one heading from the import headline. valueList holds one
 * descriptor-key-to-heading map per list entry and must stay index-aligned with the list model.
 * The table on the right edits only the selected entry's map; lastSelected records which entry
 * that is, so the listener and getData can copy the table's edits back into valueList first.
 * setHeadLine must run before any ValueCellEditor is built, because its constructor reads
 * headLine. getData then pairs each entry's name and service number with its map.
 */
package de.alrevio.peppergis.importer.stop;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class TourImporterServicePanel extends JSplitPane {

    private static final long serialVersionUID = 492785664003702759L;

    /**
     * Holds Tupel<String, ServiceModel> elements (entry name and chosen service) in a
     * DefaultListModel; position i corresponds to position i of valueList.
     */
    private JList serviceList;

    private JTable serviceValueTable;

    /**
     * Column headings offered as mapping targets; null until setHeadLine is called, in which case
     * createPreselection produces empty maps.
     */
    private List<String> headLine;

    private ModelEnviroment modelEnviroment;

    private AddServiceAction addServiceAction;

    private RemoveServiceAction removeServiceAction;

    /**
     * One mapping per list entry, from descriptor key to chosen heading; add and remove paths
     * always change it together with the list model so indices match.
     */
    private List<Map<String, String>> valueList = new LinkedList<Map<String, String>>();

    /**
     * Index of the entry whose mapping is currently loaded in the table, or null when nothing is
     * loaded; used to write edits back before they are discarded.
     */
    private Integer lastSelected;

    public TourImporterServicePanel(ModelEnviroment modelEnviroment) {
        super(JSplitPane.HORIZONTAL_SPLIT);
        this.modelEnviroment = modelEnviroment;
        buildLayout();
    }

    private void buildLayout() {
        JPanel listPanel = new JPanel(new BorderLayout());
        serviceList = new JList(new DefaultListModel());
        ListCellRenderer renderer = serviceList.getCellRenderer();
        serviceList.setCellRenderer(new ServiceRenderer(renderer));
        serviceList.addListSelectionListener(new ServiceSelectionListener());
        serviceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        listPanel.add(new JScrollPane(serviceList), BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new BorderLayout());
        // Removing starts disabled and is enabled only by the selection listener once an entry is
        // selected.
        buttonPanel.add(new JButton(removeServiceAction = new RemoveServiceAction()), BorderLayout.WEST);
        buttonPanel.add(new JButton(addServiceAction = new AddServiceAction()), BorderLayout.EAST);
        listPanel.add(buttonPanel, BorderLayout.SOUTH);
        setLeftComponent(listPanel);

        // Starts with an empty model (no service, zero rows) until an entry is selected.
        serviceValueTable = new JTable(new ServiceValueTableModel());
        serviceValueTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Column 1 holds ValueTableEntry objects, so the default String renderer is wrapped to
        // show the entry's option text instead of the object itself; a null entry is passed
        // through as null and shows blank.
        TableColumn column = serviceValueTable.getColumnModel().getColumn(1);
        final TableCellRenderer tableCellRenderer = serviceValueTable.getDefaultRenderer(String.class);
        column.setCellRenderer(new TableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column) {
                Object nValue = value;
                if (value instanceof ValueTableEntry) {
                    ValueTableEntry valueTableEntry = (ValueTableEntry) value;
                    nValue = valueTableEntry.getOption();
                }
                return tableCellRenderer.getTableCellRendererComponent(table, nValue, isSelected, hasFocus, row, column);
            }
        });

        setRightComponent(serviceValueTable);
    }

    /**
     * The editor is rebuilt here because its drop-down is filled from headLine once, when the
     * editor is constructed.
     */
    public void setHeadLine(List<String> headLine) {
        this.headLine = headLine;
        serviceValueTable.getColumnModel().getColumn(1).setCellEditor(new ValueCellEditor());
    }

    /**
     * Returns one Tripel per list entry: entry name, the service's number, and the heading mapping
     * for that entry.
     */
    public List<Tripel<String, String, Map<String, String>>> getData() {
        // Flushes unsaved edits of the currently shown entry into valueList, otherwise the last
        // changes made in the table would be lost.
        if (lastSelected != null) {
            ServiceValueTableModel serviceValueTableModel = (ServiceValueTableModel) serviceValueTable.getModel();
            valueList.set(lastSelected, serviceValueTableModel.getValues());
        }

        DefaultListModel dlm = (DefaultListModel) serviceList.getModel();
        int size = dlm.getSize();
        List<Tripel<String, String, Map<String, String>>> list = new ArrayList<Tripel<String, String, Map<String, String>>>(
                size);

        // Walking valueList in step with the list model relies on both having the same length and
        // order; a shorter valueList would make next() fail.
        Iterator<Map<String, String>> iter = valueList.iterator();

        for (int i = 0; i < size; i++) {
            Tupel<String, ServiceModel> tupel = (Tupel<String, ServiceModel>) dlm.getElementAt(i);
            list.add(new Tripel<String, String, Map<String, String>>(tupel.getElement1(), tupel.getElement2()
                    .getServiceNumber(), iter.next()));
        }

        return list;

    }

    /**
     * Wraps the list's or combo box's original renderer and only replaces the value it displays,
     * so look and selection colouring stay the same.
     */
    private class ServiceRenderer implements ListCellRenderer {

        private ListCellRenderer renderer;

        public ServiceRenderer(ListCellRenderer renderer) {
            this.renderer = renderer;
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            Object nValue = value;
            if (value instanceof ServiceModel) {
                ServiceModel serviceModel = (ServiceModel) value;
                nValue = serviceModel.getName();
            } else if (value instanceof Tupel) {
                Tupel<String, ServiceModel> tupel = (Tupel<String, ServiceModel>) value;
                nValue = tupel.getElement1() + " - " + tupel.getElement2().getName();
            }
            return renderer.getListCellRendererComponent(list, nValue, index, isSelected, cellHasFocus);
        }

    }

    /**
     * Switches the table to the newly selected entry, saving the previous entry's edits first.
     */
    private class ServiceSelectionListener implements ListSelectionListener {

        @Override
        public void valueChanged(ListSelectionEvent e) {

            ServiceValueTableModel serviceValueTableModel = (ServiceValueTableModel) serviceValueTable.getModel();

            List<Map<String, String>> valueList = TourImporterServicePanel.this.valueList;
            Integer lastSelected = TourImporterServicePanel.this.lastSelected;

            // Saves the table of the previously selected entry at its old index before the model
            // is replaced; the old model still holds that entry's values, because loadValues was
            // last called on it.
            if (lastSelected != null)
                valueList.set(lastSelected, serviceValueTableModel.getValues());

            Tupel<String, ServiceModel> tupel = (Tupel<String, ServiceModel>) serviceList.getSelectedValue();
            // A fresh model is installed each time; because JTable rebuilds its columns on
            // setModel, the editor and renderer for column 1 have to be installed again right
            // after.
            serviceValueTableModel = new ServiceValueTableModel();
            serviceValueTable.setModel(serviceValueTableModel);
            serviceValueTable.getColumnModel().getColumn(1).setCellEditor(new ValueCellEditor());

            TableColumn column = serviceValueTable.getColumnModel().getColumn(1);
            final TableCellRenderer tableCellRenderer = serviceValueTable.getDefaultRenderer(String.class);
            column.setCellRenderer(new TableCellRenderer() {
                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                        boolean hasFocus, int row, int column) {
                    Object nValue = value;
                    if (value instanceof ValueTableEntry) {
                        ValueTableEntry valueTableEntry = (ValueTableEntry) value;
                        nValue = valueTableEntry.getOption();
                    }
                    return tableCellRenderer.getTableCellRendererComponent(table, nValue, isSelected, hasFocus, row,
                            column);
                }
            });

            if (tupel != null) {
                ServiceModel service = tupel.getElement2();
                // The selected list index is also the index of this entry's mapping in valueList,
                // by the alignment kept by the add and remove actions.
                Map<String, String> map = valueList.get(serviceList.getSelectedIndex());
                serviceValueTableModel.loadValues(service, map);
                TourImporterServicePanel.this.lastSelected = serviceList.getSelectedIndex();
                removeServiceAction.setEnabled(true);
            } else {
                // Nothing selected (for example after the selected entry was removed): the table
                // stays empty and there is nothing to save on the next change.
                TourImporterServicePanel.this.lastSelected = null;
                removeServiceAction.setEnabled(false);
            }

        }

    }

    private class AddServiceAction extends AbstractAction {

        private static final long serialVersionUID = 5333424768562050519L;

        public AddServiceAction() {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Offers every service returned by the tour caller in a combo box, shown by name
            // through ServiceRenderer.
            Collection<ServiceModel> services = modelEnviroment.getAllCaller().getTourCaller()
                    .fetchAllServices();
            JComboBox box = new JComboBox(new Vector<ServiceModel>(services));
            box.setRenderer(new ServiceRenderer(box.getRenderer()));
            JTextField name = new JTextField();

            JPanel panel = new JPanel(new SpringLayout());
            panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name")));
            panel.add(name);

            panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.service")));
            panel.add(box);

            // Lays out the two label/field pairs as a 2 by 2 grid with 5 pixel start offsets and 2
            // pixel gaps.
            SpringUtilities.makeCompactGrid(panel, 2, 2, 5, 5, 2, 2);

            int result = JOptionPane.showConfirmDialog(
                    SwingUtils.findWindowOrInternalFrameParent(TourImporterServicePanel.this), panel,
                    ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

            // Nothing is added when the dialog is declined or no service is chosen; an empty name
            // is accepted as is.
            if (result == JOptionPane.YES_OPTION && box.getSelectedItem() != null) {
                DefaultListModel dlm = (DefaultListModel) serviceList.getModel();

                ServiceModel service = (ServiceModel) box.getSelectedItem();

                // Adds the list entry and its preselected mapping together, keeping list model and
                // valueList aligned.
                dlm.addElement(new Tupel<String, ServiceModel>(name.getText(), service));
                valueList.add(createPreselection(service));
            }
        }

        /**
         * Pre-fills the mapping by matching descriptor names against headings, ignoring case and
         * surrounding spaces. Example: descriptor name " street" matches heading "Street " and
         * stores key to "Street " with the heading untrimmed. Only the first matching heading is
         * used per descriptor; descriptors without a match get no key.
         */
        private Map<String, String> createPreselection(ServiceModel service) {
            Map<String, String> map = new HashMap<String, String>();

            if (headLine != null) {
                for (ServiceValueDescriptorModel desc : service.iterableServiceValueDescriptors()) {

                    String name = desc.getName();
                    for (String head : headLine) {
                        if (head.trim().equalsIgnoreCase(name.trim())) {
                            map.put(desc.getKey(), head);
                            break;
                        }
                    }

                }
            }

            return map;
        }
    }

    private class RemoveServiceAction extends AbstractAction {

        private static final long serialVersionUID = 9150628631714529526L;

        public RemoveServiceAction() {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            DefaultListModel dlm = (DefaultListModel) serviceList.getModel();
            // Selection mode is single, so this array has at most one index; iterating from the
            // end keeps earlier indices valid if several were removed.
            int[] selectedIndices = serviceList.getSelectedIndices();

            for (int i = selectedIndices.length - 1; i >= 0; i--) {
                int index = selectedIndices[i];
                // The list entry is removed before its mapping, so a selection event fired by the
                // removal can still store the table's values at the old index of valueList before
                // that slot is deleted.
                dlm.removeElementAt(index);
                valueList.remove(index);
            }
        }

    }

    /**
     * Table of the selected service's value descriptors: column 0 shows the descriptor name,
     * column 1 the ValueTableEntry with the chosen heading. Rows follow the service's descriptor
     * iteration order, and the model keeps its own listener list instead of extending
     * AbstractTableModel.
     */
    private class ServiceValueTableModel implements TableModel {
        private ServiceModel service;
        private Map<ServiceValueDescriptorModel, ValueTableEntry> values;
        private List<TableModelListener> tableModelListeners = new LinkedList<TableModelListener>();

        @Override
        public int getRowCount() {
            // No service loaded means an empty table, so getValueAt is never asked for a row while
            // values is null.
            if (service == null)
                return 0;
            return service.countServiceValueDescriptors();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int columnIndex) {
            switch (columnIndex) {
            case 0:
                return "Attribut";
            case 1:
                return "Wert";
            }
            return null;
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            switch (columnIndex) {
            case 0:
                return String.class;
            case 1:
                return ValueTableEntry.class;
            }
            return null;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only the heading column can be edited; descriptor names are fixed.
            return columnIndex == 1;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            ServiceValueDescriptorModel serviceValueDescriptor = getServiceValueDescriptorByRowIndex(rowIndex);
            switch (columnIndex) {
            case 0:
                return serviceValueDescriptor.getName();
            case 1:
                return values.get(serviceValueDescriptor);
            }
            return null;
        }

        /**
         * Finds the descriptor by walking the service's iterable up to rowIndex, so each lookup
         * costs linear time; an index beyond the last descriptor yields null.
         */
        private ServiceValueDescriptorModel getServiceValueDescriptorByRowIndex(int rowIndex) {
            ServiceValueDescriptorModel serviceValueDescriptor = null;
            int count = 0;
            for (ServiceValueDescriptorModel serviceValueDescriptorModel : service.iterableServiceValueDescriptors()) {
                if (count == rowIndex) {
                    serviceValueDescriptor = serviceValueDescriptorModel;
                    break;
                }
                count++;
            }
            return serviceValueDescriptor;
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            if (columnIndex == 1) {
                ServiceValueDescriptorModel serviceValueDescriptor = getServiceValueDescriptorByRowIndex(rowIndex);
                // A null value from the editor (the blank choice) is stored as is, which removes
                // the heading from the result of getValues.
                values.put(serviceValueDescriptor, (ValueTableEntry) aValue);
                TableModelEvent e = new TableModelEvent(this, rowIndex);
                fireTableModelChanged(e);
            }
        }

        @Override
        public void addTableModelListener(TableModelListener l) {
            tableModelListeners.add(l);
        }

        @Override
        public void removeTableModelListener(TableModelListener l) {
            tableModelListeners.remove(l);
        }

        public void clear() {
            values = null;
            service = null;
            TableModelEvent e = new TableModelEvent(this);
            fireTableModelChanged(e);
        }

        /**
         * Rebuilds the entries for the given service from a key-to-heading map; descriptors
         * missing from the map get an entry with a null option. The LinkedHashMap keeps descriptor
         * order.
         */
        public void loadValues(ServiceModel service, Map<String, String> map) {
            clear();
            this.service = service;
            values = new LinkedHashMap<ServiceValueDescriptorModel, ValueTableEntry>();
            for (ServiceValueDescriptorModel serviceValueDescriptorModel : service.iterableServiceValueDescriptors()) {
                String value = map.get(serviceValueDescriptorModel.getKey());
                ValueTableEntry valueTableEntry = new ValueTableEntry(value);
                values.put(serviceValueDescriptorModel, valueTableEntry);
            }
            fireTableModelChanged(new TableModelEvent(this));
        }

        private void fireTableModelChanged(TableModelEvent e) {
            for (TableModelListener tableModelListener : tableModelListeners) {
                tableModelListener.tableChanged(e);
            }
        }

        /**
         * Converts back to descriptor key to heading; rows cleared to the blank choice (null
         * entry) are left out. Requires loadValues to have run, since values is null before that.
         */
        public Map<String, String> getValues() {
            Map<String, String> map = new HashMap<String, String>();

            for (Map.Entry<ServiceValueDescriptorModel, ValueTableEntry> entry : values.entrySet()) {
                ValueTableEntry value = entry.getValue();
                if (value != null) {
                    map.put(entry.getKey().getKey(), value.getOption());
                }
            }

            return map;
        }

    }

    /**
     * Drop-down editor for the heading column offering a blank first item followed by all
     * headings. Example: headLine ["Name", "Street"] gives [" ", "Name", "Street"]; picking index
     * 2 yields an entry for "Street", picking index 0 yields null.
     */
    private class ValueCellEditor extends AbstractCellEditor implements TableCellEditor {

        private static final long serialVersionUID = -604259925709240971L;
        private JComboBox comboBox;

        public ValueCellEditor() {
            Vector vector = new Vector<String>(1 + headLine.size());
            vector.add(" ");
            vector.addAll(headLine);
            comboBox = new JComboBox(vector);
            // Ends editing as soon as an item is picked, so the choice is written to the model
            // without the user leaving the cell.
            comboBox.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    stopCellEditing();
                }
            });
        }

        @Override
        public Object getCellEditorValue() {
            if (comboBox.getSelectedIndex() == 0)
                return null;
            return new ValueTableEntry((String) comboBox.getSelectedItem());
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
                int column) {
            ValueTableEntry valueTableEntry = (ValueTableEntry) value;
            // A null entry selects the blank item; an entry whose option is null or not among the
            // headings leaves the selection to JComboBox.setSelectedItem.
            if (valueTableEntry == null) {
                comboBox.setSelectedIndex(0);
            } else {
                comboBox.setSelectedItem(valueTableEntry.getOption());
            }
            return comboBox;
        }

    }

    /**
     * Wraps the chosen heading so column 1 can be given its own renderer and editor by class.
     */
    private class ValueTableEntry {
        private String option;

        public ValueTableEntry(String option) {
            this.option = option;
        }

        public String getOption() {
            return option;
        }

    }

}
