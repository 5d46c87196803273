/*
 * Panel for splitting a street's parcels across districts. Each parcel, sorted with
 * ParcelComparator, gets a table row backed by its own district combo box. A range section assigns
 * one district to every parcel whose numeric house number lies between two spinner values. OK runs
 * executeSplit inside one undo transaction, moving each parcel to a same-named street under its
 * chosen district and the street's current postcode. The relation, the street and copies of its
 * aliases are created where none exist. The parcels and districtComboBoxes lists share indices and
 * must stay in step.
 */
package de.alrevio.peppergis.client.alias;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.DistrictComboBox;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModelImpl;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.StreetAliasModel;
import de.alrevio.peppergis.client.model.map.StreetAliasModelImpl;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.client.model.map.StreetModelImpl;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class AliasStreetSplitPane extends JPanel {

	private static final long serialVersionUID = -5550696274604121127L;
	
	private StreetModel street;
	private ModelEnviroment modelEnviroment;
	private JTable table;
	/**
	 * One box per parcel, at the same index as in parcels; the boxes hold the chosen districts,
	 * and the table only displays them.
	 */
	private List<DistrictComboBox> districtComboBoxes;
	private List<ParcelModel> parcels;
	private JSpinner multiLowerHousenumber;
	private JSpinner multiUpperHousenumber;
	private DistrictComboBox multiDistrictComboBox;
	
	public AliasStreetSplitPane(StreetModel street, ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.street = street;
		this.modelEnviroment = modelEnviroment;
		// Parcels are copied and sorted before buildLayout, because it creates one combo box per
		// parcel and fillValue reads both lists.
		parcels = new ArrayList<ParcelModel>(street.countParcels());
		for (ParcelModel parcel:street.iterableParcels()) {
			parcels.add(parcel);
		}
		Collections.sort(parcels, new ParcelComparator());
		buildLayout();
		fillValue();

	}

	/**
	 * Sets every combo box to the street's city and seeds the range spinners from the first and
	 * last sorted parcel. If a house number does not parse as an integer, for example 12a, the
	 * matching bound is left unset.
	 */
	@SuppressWarnings("unchecked")
	private void fillValue() {
		CityModel city = street.getPostcodeDistrictRelation().getDistrict().getCity();
		multiDistrictComboBox.setCity(city);
		for (DistrictComboBox districtComboBox:districtComboBoxes) {
			districtComboBox.setCity(city);
		}
		
		
		if (!parcels.isEmpty()) {
			ParcelModel lParcel = parcels.get(0);

			String lHousenumber = lParcel.getHouseNumber();
			Integer iLHousenumber = null;
			try {
				iLHousenumber = Integer.valueOf(lHousenumber);
			} catch (Exception e) {
				// keep null
			}
			
			ParcelModel hParcel = parcels.get(parcels.size() - 1);
			String hHousenumber = hParcel.getHouseNumber();
			Integer iHHousenumber = null; 
			try {
				iHHousenumber = Integer.valueOf(hHousenumber);
			} catch (Exception e) {
				// keep null
			}
			
			// A numeric first number becomes the lower spinner's value and the minimum of both
			// spinners. For example, a first parcel numbered 3 allows no value below 3.
			if (iLHousenumber != null) {
				multiLowerHousenumber.setValue(iLHousenumber);
				SpinnerNumberModel spinnerNumberModel = (SpinnerNumberModel) multiLowerHousenumber.getModel();
				spinnerNumberModel.setMinimum(iLHousenumber);
				spinnerNumberModel = (SpinnerNumberModel) multiUpperHousenumber.getModel();
				spinnerNumberModel.setMinimum(iLHousenumber);
			}
			// The last parcel's number sets the upper value and the maximum of both spinners in
			// the same way.
			if (iHHousenumber != null) {
				multiUpperHousenumber.setValue(iHHousenumber);
				SpinnerNumberModel spinnerNumberModel = (SpinnerNumberModel) multiLowerHousenumber.getModel();
				spinnerNumberModel.setMaximum(iHHousenumber);
				spinnerNumberModel = (SpinnerNumberModel) multiUpperHousenumber.getModel();
				spinnerNumberModel.setMaximum(iHHousenumber);
			}
		}
		
	}

	/**
	 * Must run after parcels is filled, since the number of combo boxes comes from it. It wires
	 * the renderer and editor that display those boxes and builds the range panel.
	 */
	private void buildLayout() {
		table = new JTable(new AliasStreetSplitTableModel());
		TableColumnModel columnModel = table.getColumnModel();
		columnModel.getColumn(0).setPreferredWidth(30);
		columnModel.getColumn(1).setPreferredWidth(20);
		columnModel.getColumn(2).setPreferredWidth(20);
		columnModel.getColumn(3).setPreferredWidth(100);

		districtComboBoxes = new ArrayList<DistrictComboBox>(parcels.size());
		for (int i = 0; i < parcels.size(); i++) {
			DistrictComboBox sComboBox = new DistrictComboBox(false, true);
			districtComboBoxes.add(sComboBox);
			
			final int index = i;
			// Choosing a district in a row's box fires a change event for that row only, so the
			// table repaints it. index is a final copy of i for the listener.
			sComboBox.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					AliasStreetSplitTableModel model = (AliasStreetSplitTableModel)table.getModel();
					model.fireValueChanged(index);
				}
			});
		}
		add(new JScrollPane(table), BorderLayout.CENTER);
		
		// Ignores the cell value and returns the row's own combo box, recoloured for selection, so
		// the cell always shows that box's current choice.
		table.setDefaultRenderer(DistrictModel.class, new DefaultTableCellRenderer() {
			
			private static final long serialVersionUID = -1893319080897603874L;

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				DistrictComboBox districtComboBox = districtComboBoxes.get(row);
				Color color = isSelected?table.getSelectionBackground():table.getBackground(); 
				districtComboBox.setBackground(color);
				
				Component editorComponent = districtComboBox.getEditor().getEditorComponent();
				editorComponent.setBackground(color);
				
				return districtComboBox;
			}

		});
		table.setDefaultEditor(DistrictModel.class, new DistrictComboboxCellEditor());
		
		
		JPanel multiSetPanel = new JPanel(new SpringLayout());
		multiSetPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.alias.rangesplit.lowerHousenumber")));
		multiSetPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.alias.rangesplit.upperHousenumber")));
		// Both spinners start at 1 with no bounds; fillValue narrows them from the parcels.
		multiLowerHousenumber = new JSpinner(new SpinnerNumberModel(1, null, null, 1));
		multiSetPanel.add(multiLowerHousenumber);
		multiUpperHousenumber = new JSpinner(new SpinnerNumberModel(1, null, null, 1));
		multiSetPanel.add(multiUpperHousenumber);
		
		multiSetPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.district")));
		multiSetPanel.add(new JLabel());
		
		multiDistrictComboBox = new DistrictComboBox(false, true);
		multiSetPanel.add(multiDistrictComboBox);
		
		JButton multiSetButton = new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.alias.rangesplit")) {
			
			private static final long serialVersionUID = -2771719025056731972L;

			@Override
			public void actionPerformed(ActionEvent e) {
				multiSplit();
			}
		});
		multiSetPanel.add(multiSetButton);
		
		// The grid has 4 rows and 2 columns. In order they hold the two labels, the two spinners,
		// the district label with a blank filler, and then the combo box and the button.
		SpringUtilities.makeCompactGrid(multiSetPanel, 4, 2, 
                5, 5, 2, 2);
		multiSetPanel.setBorder(new TitledBorder(ModelEnviroment.getMessageResolver().resolveMessage("messages.alias.rangesplit")));
		add(multiSetPanel, BorderLayout.SOUTH);
	}

	/**
	 * Only changes the per-row combo boxes; nothing reaches the model until OK. For example, lower
	 * 2 and upper 6 assigns the district to house numbers 2 through 6, both ends included. A
	 * number like 4a does not parse and is skipped.
	 */
	private void multiSplit() {
		Integer lower = (Integer)multiLowerHousenumber.getValue();
		Integer upper = (Integer)multiUpperHousenumber.getValue();
		DistrictModel district = multiDistrictComboBox.getSelectedItem();
		
		Iterator<ParcelModel> pIter = parcels.iterator();
		Iterator<DistrictComboBox> dIter = districtComboBoxes.iterator();
		// Both iterators advance together, which relies on the two lists having equal length and
		// order.
		while (pIter.hasNext()) {
			ParcelModel parcel = pIter.next();
			DistrictComboBox districtComboBox = dIter.next();
			
			String h = parcel.getHouseNumber();
			Integer i;
			try {
				i = Integer.valueOf(h);
			} catch (Exception ex) {
				continue;
			}
			
			if (i >= lower && i <= upper) {
				districtComboBox.setSelectedItem(district);
			}
		}
		
	}

	/**
	 * Only the district column is editable. Its value is read from the row's combo box, not from
	 * the parcel.
	 */
	private class AliasStreetSplitTableModel implements TableModel {

		private List<TableModelListener> tableModelListeners = new LinkedList<TableModelListener>();
		
		@Override
		public int getRowCount() {
			return street.countParcels();
		}

		@Override
		public int getColumnCount() {
			return 4;
		}

		@Override
		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.parcelId");
			case 1:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.housenumber");
			case 2:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.housenumberExtension");
			case 3:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.district");
			}
			return "?";
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case 0:
			case 1:
			case 2:
				return String.class;
			case 3:
				return DistrictModel.class;
			}
			return null;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return columnIndex == 3;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			ParcelModel parcel = parcels.get(rowIndex);
			
			switch (columnIndex) {
			case 0:
				return parcel.getImportKey();
			case 1:
				return parcel.getHouseNumber();
			case 2:
				return parcel.getHouseNumberExtension();
			case 3:
				DistrictComboBox districtComboBox = districtComboBoxes.get(rowIndex);
				return districtComboBox.getSelectedItem();
			}
			
			return null;
		}

		/**
		 * Nothing needs storing: the editor hands out the row's own combo box, whose selection
		 * getValueAt already reads.
		 */
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			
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
		 * Sends a single-row update event to every registered listener.
		 */
		protected void fireValueChanged(int row) {
			TableModelEvent tableModelEvent = new TableModelEvent(this,row);
			for (TableModelListener listener:tableModelListeners) {
				listener.tableChanged(tableModelEvent );
			}
		}

	}

	/**
	 * Within one undo transaction, gives each parcel the street that belongs to its chosen
	 * district. Relations are matched to the current postcode by reference, and streets are
	 * matched by equal name.
	 */
	protected void executeSplit() {
		
		UndoManager undoManager = modelEnviroment.getUndoManager();
		undoManager.startTransaction();
		
		Iterator<ParcelModel> pIter = parcels.iterator();
		Iterator<DistrictComboBox> dIter = districtComboBoxes.iterator();
		PostcodeModel currentPostcode = street.getPostcodeDistrictRelation().getPostcode();
		
		parcelLoop:
		while (pIter.hasNext()) {
			ParcelModel parcel = pIter.next();
			DistrictComboBox districtComboBox = dIter.next();
			DistrictModel district = districtComboBox.getSelectedItem();
			
			// find or create PostcodeDistrictRelationModel
			PostcodeDistrictRelationModel foundPdr = null;
			// If the district has no relation to the current postcode, a new one is created and
			// linked to both.
			for (PostcodeDistrictRelationModel pdr:district.iterablePostcodes()) {
				if (pdr.getPostcode() == currentPostcode) {
					foundPdr = pdr;
					break;
				}
			}
			if (foundPdr == null) {
				foundPdr = new PostcodeDistrictRelationModelImpl();
				foundPdr.setDistrict(district);
				foundPdr.setPostcode(currentPostcode);
			}
			
			// find street in PostcodeDistrictRelationModel; parcels already in the current street stay untouched
			StreetModel foundStreet = null;
			// The labelled continue drops the parcel at once, discarding any same-named street
			// already found in this loop.
			for (StreetModel street: foundPdr.iterableStreets()) {
				if (this.street == street) {
					continue parcelLoop;
				}
				// There is no break, so if several streets share the name, the last one in the
				// relation wins.
				if (street.getName().equals(this.street.getName())) {
					foundStreet = street;
				}
			}
			if (foundStreet == null) {
				foundStreet = new StreetModelImpl();
				foundStreet.setColor_code(this.street.getColor_code());
				foundStreet.setName(this.street.getName());
				foundStreet.setPostcodeDistrictRelation(foundPdr);
				// The new street receives a copy of each alias of the original, carrying over name
				// and search.
				for (StreetAliasModel streetAlias : this.street.iterableAlias()) {
					StreetAliasModel copy = new StreetAliasModelImpl();
					copy.setName(streetAlias.getName());
					copy.setSearch(streetAlias.getSearch());
					copy.setStreet(foundStreet);
				}
			}
			parcel.setStreet(foundStreet);
			
		}
		
		// Closing the transaction under the split label groups every parcel move made above.
		undoManager.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.split"));
		
	}
	
	public Action getOkAction(final Window parent) {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {
			
			private static final long serialVersionUID = -7409714951179971277L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The split runs before the window closes; cancel only closes it, which discards
				// the per-row choices.
				executeSplit();
				parent.dispose();
			}
		};
	}
	
	public Action getCancelAction(final Window parent) {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {

			private static final long serialVersionUID = -6834731378705799199L;

			@Override
			public void actionPerformed(ActionEvent e) {
				parent.dispose();
			}
		};
	}
	/**
	 * Edits by returning the row's own combo box and remembering it, so getCellEditorValue reads
	 * that box's selection.
	 */
	private class DistrictComboboxCellEditor extends AbstractCellEditor implements TableCellEditor {

		private static final long serialVersionUID = 469313275561352608L;
		private DistrictComboBox districtCombobox; 
		
		@Override
		public Object getCellEditorValue() {
			return districtCombobox.getSelectedItem();
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			DistrictComboBox districtComboBox = districtComboBoxes.get(row);
			Color color = isSelected?table.getSelectionBackground():table.getBackground(); 
			districtComboBox.setBackground(color);
			
			Component editorComponent = districtComboBox.getEditor().getEditorComponent();
			editorComponent.setBackground(color);
			districtCombobox = districtComboBox;
			return districtComboBox;
		}

	}
	
}
