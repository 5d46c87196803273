/*
 * Shows parcels whose stored import key differs from the imported one and lets the user choose,
 * per parcel, which key to keep. The constructor loads the parcels by id. The table model,
 * renderer and cell editor all read one shared map, changeKeyMap, which holds the parcels that
 * will take the imported key. Toggling a checkbox or pressing a button updates that map and
 * repaints the table. applyKeyChanges is called afterwards to write the chosen keys in one undo
 * transaction.
 */
package de.alrevio.peppergis.importer.parcel;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.util.message.MessageResolver;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class DivergingImportKeyPane extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Rows come from entryList: column 0 is the address, column 1 the existing key and column 2
	 * the imported key, the key columns as KeyString with isChange false and true.
	 */
	private class DivergingImportKeyTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		/**
		 * The key cell last reported as editable; editingStopped reads it, so it relies on JTable
		 * asking isCellEditable for a cell just before editing it.
		 */
		private KeyString keyString = null;

		@Override
		public int getRowCount() {
			return entryList.size();
		}

		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Entry<ParcelModel, String> entry = entryList.get(rowIndex);
			switch (columnIndex) {
			case 0:
				return ParcelModelUtil.getAddress(entry.getKey());

			case 1:
				// A new KeyString is built on each call, and its checked state is never stored; it
				// is derived from changeKeyMap wherever it is shown.
				return new KeyString(entry.getKey().getImportKey(), Boolean.FALSE, entry);

			case 2:
				return new KeyString(entry.getValue(), Boolean.TRUE, entry);

			default:
				return null;
			}
		}

		@Override
		public String getColumnName(int column) {
			MessageResolver res = ModelEnviroment.getMessageResolver();
			switch (column) {
			case 0:
				return res.resolveMessage("messages.subscription.address");

			case 1:
				return res.resolveMessage("messages.parcel.key.existing");

			case 2:
				return res.resolveMessage("messages.parcel.key.imported");

			default:
				return super.getColumnName(column);
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// The address column is never editable, and asking about it clears the remembered key
			// cell.
			boolean editable = columnIndex > 0;
			if (editable) {
				Object o = getValueAt(rowIndex, columnIndex);
				if (o instanceof KeyString) {
					keyString = (KeyString) o;
				}
			} else {
				keyString = null;
			}
			return editable;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			if (columnIndex == 0) {
				return String.class;
			}
			// Routes both key columns to the KeyString renderer; since KeyString is Comparable,
			// the row sorter orders them by key text.
			return KeyString.class;
		}

		public KeyString getKeyString() {
			return keyString;
		}
	}

	/**
	 * One checkbox editor is shared by both key columns; its delegate derives the check state from
	 * the KeyString value.
	 */
	private class KeyStringCellEditor extends DefaultCellEditor {

		private static final long serialVersionUID = 1L;

		public KeyStringCellEditor(final JCheckBox checkBox) {
			super(checkBox);
			this.editorComponent = checkBox;
			delegate = new EditorDelegate() {

				private static final long serialVersionUID = 1L;

				@Override
				public void setValue(Object value) {
					boolean selected = false;
					if (value instanceof KeyString) {
						KeyString keyString = (KeyString) value;
						boolean contained = changeKeyMap.containsKey(keyString.model.getKey());
						// checked when this column's key is the one that will be kept
						selected = (!keyString.isChange && !contained) || (keyString.isChange && contained);
						checkBox.setText(keyString.keyString);
					} else if (value instanceof Boolean) {
						// Plain Boolean and "true" string values are also accepted, so the editor
						// works for non-KeyString cells.
						selected = ((Boolean) value).booleanValue();
					} else if (value instanceof String) {
						selected = value.equals("true");
					}

					((JCheckBox) editorComponent).setSelected(selected);
				}

				@Override
				public Object getCellEditorValue() {
					return ((JCheckBox) editorComponent).isSelected();
				}
			};
			// With the delegate as action listener, a click ends editing at once, which fires
			// editingStopped and updates changeKeyMap.
			checkBox.addActionListener(delegate);
			checkBox.setRequestFocusEnabled(false);
		}
	}

	/**
	 * Pairs a key's text with its column (isChange is true for the imported key) and the row's
	 * parcel entry.
	 */
	private class KeyString implements Comparable<KeyString> {
		final String keyString;
		final Boolean isChange;
		final Entry<ParcelModel, String> model;

		public KeyString(String keyString, Boolean isChange, Entry<ParcelModel, String> model) {
			this.keyString = keyString;
			this.isChange = isChange;
			this.model = model;
		}

		@Override
		public int compareTo(KeyString o) {
			return keyString.compareTo(o.keyString);
		}
	}

	private ModelEnviroment modelEnvironment;
	private JTable table;
	private DivergingImportKeyTableModel tableModel;
	/**
	 * Parcel to imported key, in the order the parcels were fetched.
	 */
	private Map<ParcelModel, String> divergingKeyMap;
	/**
	 * Fixed snapshot of divergingKeyMap entries that sets the row order of the model.
	 */
	private List<Entry<ParcelModel, String>> entryList;
	/**
	 * Parcels that will take the imported key; absent parcels keep their existing key, and the map
	 * starts empty, so by default every parcel keeps its key.
	 */
	private Map<ParcelModel, String> changeKeyMap;

	public DivergingImportKeyPane(Map<Long, String> divergingParcelIdsMap, ModelEnviroment modelEnvironment) {
		super(null);
		this.modelEnvironment = modelEnvironment;
		this.divergingKeyMap = new LinkedHashMap<ParcelModel, String>();
		this.changeKeyMap = new HashMap<ParcelModel, String>();
		// Parcels are fetched by id; an id the fetch does not return gets no row.
		List<ParcelModel> parcels = modelEnvironment.getAllCaller().getStreetNetCaller()
				.fetchParcelsByIds(new ArrayList<Long>(divergingParcelIdsMap.keySet()));
		for (ParcelModel parcel : parcels) {
			divergingKeyMap.put(parcel, divergingParcelIdsMap.get(parcel.getId()));
		}
		entryList = new ArrayList<Entry<ParcelModel, String>>(divergingKeyMap.entrySet());
		buildLayout();
	}

	private void buildLayout() {
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		int pref = GroupLayout.PREFERRED_SIZE;

		// The model is kept in a field so the editor listener and the buttons can fire data
		// changes on it.
		table = new JTable(tableModel = new DivergingImportKeyTableModel());
		table.setAutoCreateRowSorter(true);
		table.getTableHeader().setReorderingAllowed(false);
		// Uses the table's Boolean renderer so key cells look like checkboxes labelled with the
		// key; it returns null for any other value.
		table.setDefaultRenderer(KeyString.class, new TableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				if (value instanceof KeyString) {

					KeyString keyString = (KeyString) value;
					boolean contained = changeKeyMap.containsKey(keyString.model.getKey());
					Component comp = table.getDefaultRenderer(Boolean.class).getTableCellRendererComponent(table,
							(!keyString.isChange && !contained) || (keyString.isChange && contained), isSelected,
							hasFocus, row, column);
					if (comp instanceof JCheckBox) {
						JCheckBox checkBox = (JCheckBox) comp;
						checkBox.setText(keyString.keyString);
					}
					return comp;
				}
				return null;

			}
		});

		KeyStringCellEditor cellEditor = new KeyStringCellEditor(new JCheckBox());
		cellEditor.addCellEditorListener(new CellEditorListener() {

			@Override
			public void editingStopped(ChangeEvent e) {
				DivergingImportKeyTableModel tableMod = tableModel;
				KeyString keyString = tableMod.getKeyString();
				Boolean checked = (Boolean) cellEditor.getCellEditorValue();
				// Checking column 2 (true == true) or unchecking column 1 (false == false) adds
				// the imported key; checking column 1 or unchecking column 2 removes the parcel,
				// keeping its existing key.
				boolean add = keyString.isChange == checked;
				Map<ParcelModel, String> cMap = changeKeyMap;

				if (add) {
					cMap.put(keyString.model.getKey(), keyString.model.getValue());
				} else {
					cMap.remove(keyString.model.getKey());
				}
				// A full refresh also redraws the other key column of the row, so exactly one of
				// the pair shows as checked.
				tableMod.fireTableDataChanged();
			}

			@Override
			public void editingCanceled(ChangeEvent e) {

			}
		});
		table.getColumnModel().getColumn(1).setCellEditor(cellEditor);
		table.getColumnModel().getColumn(2).setCellEditor(cellEditor);

		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcels.handleAlreadyExisting"));
		JScrollPane tableScrollPane = new JScrollPane(table);
		JButton keepAll = new JButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.keepAll"));
		keepAll.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Empties the map so every parcel keeps its existing key.
				changeKeyMap.clear();
				tableModel.fireTableDataChanged();
			}
		});
		JButton updateAll = new JButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.updateAll"));
		updateAll.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Puts every diverging parcel in the map so all take their imported keys.
				changeKeyMap.putAll(divergingKeyMap);
				tableModel.fireTableDataChanged();
			}
		});

		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(true);
		// The label spans the top; a flexible gap pushes the two buttons to the right on the row
		// below, and the table fills the rest.
		layout.setHorizontalGroup(layout
				.createParallelGroup()
				.addComponent(label)
				.addGroup(
						layout.createSequentialGroup()
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 0, Integer.MAX_VALUE)
								.addComponent(keepAll, pref, pref, pref).addComponent(updateAll, pref, pref, pref))

				.addComponent(tableScrollPane));
		layout.setVerticalGroup(layout.createSequentialGroup().addComponent(label)
				.addGroup(layout.createParallelGroup().addComponent(keepAll, pref, pref, pref)
						.addComponent(updateAll, pref, pref, pref))
				.addComponent(tableScrollPane));
	}

	/**
	 * All key changes form one undo transaction. If storing them fails validation, the undo
	 * manager shows the validation messages over this pane.
	 */
	public void applyKeyChanges() {
		try {
			modelEnvironment.getUndoManager().startTransaction();
			for (Entry<ParcelModel, String> entry : changeKeyMap.entrySet()) {

				// Only parcels in changeKeyMap are changed; with an empty map the transaction is
				// still finished and stored, with no key set.
				entry.getKey().setImportKey(entry.getValue());
			}
			modelEnvironment.getUndoManager().finishTransaction("Keys Changed");
			modelEnvironment.getUndoManager().storeTransactions();
		} catch (ValidateException e) {
			modelEnvironment.setParent(this);
			modelEnvironment.getUndoManager().handleValidateException(e);
		}
	}

}
