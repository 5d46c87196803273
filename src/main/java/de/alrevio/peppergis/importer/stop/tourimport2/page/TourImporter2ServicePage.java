/*
 * Lets the user choose a service and map each of its value descriptors to a column header of the
 * import file. The constructor builds a panel with a service combo box above a two-column table
 * whose value cells are edited through a combo box of header names. Mappings are stored per
 * service, so going back to an earlier service restores its mappings. refresh reloads the services
 * from the server, swaps in the new header names and clears stored mappings whose header is gone.
 * getService and getServiceValues return the current selection and its descriptor-key-to-header
 * map.
 */
package de.alrevio.peppergis.importer.stop.tourimport2.page;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.util.assistant.model.Page;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class TourImporter2ServicePage extends Page {

	private JTable serviceValueTable;

	private List<String> headLine;

	private ModelEnviroment modelEnviroment;

	private AbstractModelComboBox<ServiceModel> serviceBox;

	private ValueCellEditor valueCellEditor;

	public TourImporter2ServicePage(ModelEnviroment modelEnviroment) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.service"));
		this.modelEnviroment = modelEnviroment;
		// modelEnviroment has to be assigned before this line, because building the ServicePanel
		// ends with a refresh call that fetches services through it.
		setAdditionalComponent(new ServicePanel());
	}

	private class ServicePanel extends JPanel {

		private static final long serialVersionUID = -1097394637511891022L;

		public ServicePanel() {
			super(new BorderLayout());
			buildLayout();
		}

		/**
		 * Assigns serviceBox, serviceValueTable and valueCellEditor before the closing refresh
		 * call, which uses all three.
		 */
		private void buildLayout() {
			// Service selection
			JPanel topPanel = new JPanel(new BorderLayout());
			JPanel topPanel2 = new JPanel(new FlowLayout());
			topPanel2.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.service")));
			serviceBox = new AbstractModelComboBox<ServiceModel>(true) {

				private static final long serialVersionUID = 3771040478482459630L;

				@Override
				protected String getStringRepresentation(ServiceModel t) {
					return t.getName();
				}

			};
			topPanel2.add(serviceBox);
			topPanel.add(topPanel2, BorderLayout.WEST);
			add(topPanel, BorderLayout.NORTH);

			// Service attributes
			serviceValueTable = new JTable(new ServiceValueTableModel());
			serviceValueTable.getTableHeader().setReorderingAllowed(false);
			add(new JScrollPane(serviceValueTable), BorderLayout.CENTER);

			// Init
			serviceBox.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					ServiceModel service = serviceBox.getSelectedItem();
					// Call back to the table to update the attributes
					ServiceValueTableModel serviceValueTableModel = (ServiceValueTableModel) serviceValueTable
							.getModel();
					serviceValueTableModel.loadValues(service);
				}
			});

			// Cells in the value column render null as a single space, using the table's default
			// String renderer.
			TableColumn column = serviceValueTable.getColumnModel().getColumn(1);
			final TableCellRenderer tableCellRenderer = serviceValueTable.getDefaultRenderer(String.class);
			column.setCellRenderer(new TableCellRenderer() {

				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
						boolean hasFocus, int row, int column) {
					Object nValue = value == null ? " " : value;
					return tableCellRenderer.getTableCellRendererComponent(table, nValue, isSelected, hasFocus, row,
							column);
				}
			});

			// The editor is kept in a field so refresh can swap in new header names.
			serviceValueTable.getColumnModel().getColumn(1).setCellEditor(valueCellEditor = new ValueCellEditor());

			refresh(Collections.emptyList());
		}
	}

	/**
	 * Services are fetched again on every call. The editor gets the new headers first, then the
	 * table model clears mappings that point at headers no longer present.
	 */
	public void refresh(List<String> headLine) {
		this.headLine = headLine;
		// Refresh services from server
		List<ServiceModel> services = modelEnviroment.getAllCaller().getTourCaller().fetchAllServices();
		serviceBox.setModels(services, true);
		ServiceModel service = serviceBox.getSelectedItem();

		// Refresh headers
		valueCellEditor.refresh(headLine);

		ServiceValueTableModel serviceValueTableModel = (ServiceValueTableModel) serviceValueTable.getModel();
		serviceValueTableModel.refresh(headLine);
	}

	public ServiceModel getService() {
		return serviceBox.getSelectedItem();
	}

	public Map<String, String> getServiceValues() {
		ServiceValueTableModel serviceValueTableModel = (ServiceValueTableModel) serviceValueTable.getModel();
		return serviceValueTableModel.getValues();
	}

	/**
	 * Edits a value cell with a combo box whose first entry, a single space, means "no column";
	 * every other entry is a header name.
	 */
	private class ValueCellEditor extends AbstractCellEditor implements TableCellEditor {

		private static final long serialVersionUID = -604259925709240971L;

		private JComboBox<String> comboBox;

		public ValueCellEditor() {
			comboBox = new JComboBox<String>(new DefaultComboBoxModel<>());
			comboBox.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Each selection ends editing at once, so the chosen header is committed to
					// the table model without a separate confirm step.
					stopCellEditing();
				}
			});
			refresh(Collections.emptyList());
		}

		/**
		 * Rebuilds the choices as the placeholder followed by the headers in order; a null header
		 * list leaves only the placeholder.
		 */
		public void refresh(List<String> headLine) {
			@SuppressWarnings("unchecked")
			DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>) comboBox.getModel();
			model.removeAllElements();
			model.addElement(" ");
			if (headLine != null) {
				headLine.forEach((head) -> {
					model.addElement(head);
				});
			}
		}

		@Override
		public Object getCellEditorValue() {
			// Index 0 is the placeholder, so choosing it stores null and leaves the descriptor
			// unmapped.
			if (comboBox.getSelectedIndex() == 0) {
				return null;
			} else {
				return (String) comboBox.getSelectedItem();
			}
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {
			String valueTableEntry = (String) value;
			// A null cell value selects the placeholder; any other value is selected by equality
			// with a header entry.
			if (valueTableEntry == null) {
				comboBox.setSelectedIndex(0);
			} else {
				comboBox.setSelectedItem(value);
			}
			return comboBox;
		}
	}

	/**
	 * Table model with descriptor as line and value as entry. The value is
	 * selected from header line as string.
	 *
	 */
	private class ServiceValueTableModel implements TableModel {

		/**
		 * The service whose descriptors are currently shown; null gives an empty, read-only table.
		 */
		private ServiceModel service;
		/**
		 * Descriptor-to-header maps per service, looked up by ServiceModel equality. Each inner
		 * map is a LinkedHashMap filled in descriptor order, so a key's position in it is its row
		 * index.
		 */
		private Map<ServiceModel, Map<ServiceValueDescriptorModel, String>> values = new HashMap<>();
		private List<TableModelListener> tableModelListeners = new LinkedList<>();

		@Override
		public int getRowCount() {
			if (service == null) {
				return 0;
			}
			// The row count comes from the service, not from the stored map, so it must match the
			// number of descriptors the service iterates over in loadValues.
			return service.countServiceValueDescriptors();
		}

		/**
		 * Across all stored services, any mapping whose header is not in the new header line is
		 * set to null. Example: with headers [A, B], a descriptor mapped to C becomes unmapped,
		 * while one mapped to A keeps it.
		 */
		public void refresh(List<String> headLine) {
			Set<String> allowedValues = new HashSet<>();
			if (headLine != null) {
				allowedValues.addAll(headLine);
			}

			values.forEach((key, descriptorValues) -> {
				// Affected descriptors are collected first and written after the inner forEach
				// finishes, so the map is not changed while it is being walked.
				List<ServiceValueDescriptorModel> toBeNulled = new LinkedList<>();
				descriptorValues.forEach((descriptor, value) -> {
					if (!allowedValues.contains(value)) {
						toBeNulled.add(descriptor);
					}
				});
				toBeNulled.forEach((descriptor) -> {
					descriptorValues.put(descriptor, null);
				});
			});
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
			default:
				return null;
			}
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return service != null && columnIndex == 1;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			ServiceValueDescriptorModel serviceValueDescriptor = getServiceValueDescriptorByRowIndex(rowIndex);

			switch (columnIndex) {
			case 0:
				return serviceValueDescriptor.getName();
			case 1: {
				// A null service gives a null value; otherwise the stored header, or null when the
				// descriptor is unmapped.
				if (service == null) {
					return null;
				} else {
					Map<ServiceValueDescriptorModel, String> map = values.get(service);
					return map.get(serviceValueDescriptor);
				}
			}
			default:
				return null;
			}
		}

		/**
		 * Walks the current service's keys in insertion order until the count reaches rowIndex.
		 * Example: for keys X, Y, Z, row 2 returns Z. An index past the end returns null. This
		 * needs a stored map for the current service, which loadValues creates.
		 */
		private ServiceValueDescriptorModel getServiceValueDescriptorByRowIndex(int rowIndex) {
			ServiceValueDescriptorModel serviceValueDescriptor = null;
			int count = 0;
			Map<ServiceValueDescriptorModel, String> map = values.get(service);
			for (ServiceValueDescriptorModel serviceValueDescriptorModel : map.keySet()) {
				if (count == rowIndex) {
					serviceValueDescriptor = serviceValueDescriptorModel;
					break;
				}
				++count;
			}
			return serviceValueDescriptor;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Only the value column is written; null from the placeholder makes the descriptor
			// unmapped. Listeners are then told which row changed.
			if (columnIndex == 1) {
				ServiceValueDescriptorModel serviceValueDescriptor = getServiceValueDescriptorByRowIndex(rowIndex);
				Map<ServiceValueDescriptorModel, String> map = values.get(service);
				map.put(serviceValueDescriptor, (String) aValue);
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

		/**
		 * Creates a service's map only the first time it is shown, with every descriptor unmapped,
		 * so later visits keep earlier choices. A full-table event follows so the table reads the
		 * new row count.
		 */
		public void loadValues(ServiceModel service) {
			this.service = service;
			if (service != null) {
				Map<ServiceValueDescriptorModel, String> map = values.get(service);
				if (map == null) {
					map = new LinkedHashMap<ServiceValueDescriptorModel, String>();
					for (ServiceValueDescriptorModel serviceValueDescriptorModel : service
							.iterableServiceValueDescriptors()) {
						map.put(serviceValueDescriptorModel, null);
					}
					values.put(service, map);
				}
			}
			fireTableModelChanged(new TableModelEvent(this));
		}

		private void fireTableModelChanged(TableModelEvent e) {
			for (TableModelListener tableModelListener : tableModelListeners) {
				tableModelListener.tableChanged(e);
			}
		}

		/**
		 * @return Descriptor key to value of column
		 */
		public Map<String, String> getValues() {
			// Unmapped descriptors are left out, so the result holds only descriptors that have a
			// header. It is empty when no service is selected.
			Map<String, String> result = new HashMap<>();
			if (service != null) {
				Map<ServiceValueDescriptorModel, String> map = values.get(service);
				map.forEach((descriptor, value) -> {
					if (value != null) {
						result.put(descriptor.getKey(), value);
					}
				});
			}
			return result;
		}
	}
}
