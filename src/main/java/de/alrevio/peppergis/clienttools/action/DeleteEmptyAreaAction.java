/*
 * Lets the user pick an area layer from a combo box built with the freehand discriminator, then
 * delete areas of that layer that the area caller returns as having no parcels and subscriptions.
 * A second dialog lists those areas in a table backed by the inner AreaTableModel, with every row
 * checked at first. Only areas still checked on confirmation are deleted. Each run opens its own
 * ModelEnviroment and closes it at the end.
 */
package de.alrevio.peppergis.clienttools.action;

import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SpringLayout;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class DeleteEmptyAreaAction extends AbstractAction {

	private static final long serialVersionUID = 6875069936420890191L;
	private Window parent;

	public DeleteEmptyAreaAction(Window parent) {
		super(ModelEnviroment.getMessageResolver().resolveMessage(
				"gui.action.deleteEmptyAreas"));
		this.parent = parent;
	}

	public void actionPerformed(ActionEvent e) {
		// A new environment on each click, used by the combo box and both caller requests.
		ModelEnviroment modelEnviroment = new ModelEnviroment(parent);
		AreaLayerComboBox areaLayerComboBox = new AreaLayerComboBox(
		        modelEnviroment,
				false, new AreaObjectGenInfoDiscriminator[] { AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND });
		JPanel panel1 = new JPanel(new SpringLayout());
		panel1.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.userdialog.chooseAreaLayer")));
		panel1.add(areaLayerComboBox);
		SpringUtilities.makeCompactGrid(panel1, 2, 1, 5, 5, 5, 5);
		int d = JOptionPane.showConfirmDialog(parent, panel1,
				ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.question"),
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (d == JOptionPane.YES_OPTION) {
			AreaLayerModel layer = areaLayerComboBox.getSelectedItem();
			// Only the single chosen layer is queried; the result is copied into an ArrayList
			// because the table model addresses rows by position.
			Collection<AreaObjectModel> areas = modelEnviroment
					.getAllCaller()
			        .getAreaCaller()
	                .fetchAllAreasWithoutParcelsAndSubscriptions(
	                        Collections
			                .singleton(layer));
			AreaTableModel model = new AreaTableModel();
			model.setAreas(new ArrayList<AreaObjectModel>(areas));
			JTable table = new JTable(model);
			// Keeps the checkbox column in first position, where the small preferred width is
			// applied.
			table.getTableHeader().setReorderingAllowed(false);
			table.getColumnModel().getColumn(0).setPreferredWidth(10);
			JPanel panel2 = new JPanel(new SpringLayout());
			panel2.add(new JLabel(ModelEnviroment.getMessageResolver()
					.resolveMessage("messages.area.chooseAreaOnMap")));
			panel2.add(new JScrollPane(table));
			SpringUtilities.makeCompactGrid(panel2, 2, 1, 5, 5, 5, 5);
			d = JOptionPane.showConfirmDialog(parent, panel2,
					ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.default.question"),
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (d == JOptionPane.YES_OPTION) {
				// Rows the user unchecked are left out; if nothing was unchecked, every listed
				// area is deleted.
				Collection<AreaObjectModel> selected = model.getSelectedAreas();
				modelEnviroment.getAllCaller().getAreaCaller()
						.deleteAreaObjects(selected);
			}
		}
		// Also reached when either dialog is answered No, so the environment is closed on those
		// paths too.
		modelEnviroment.close();
	}

	/**
	 * Table model for the second dialog: column 0 is an editable checkbox held in a boolean array
	 * parallel to areas, while columns 1 and 2 show shortcut and display name read-only.
	 */
	private class AreaTableModel implements TableModel {

		private List<AreaObjectModel> areas;
		/**
		 * Must have the same length as areas; setAreas rebuilds it, and the empty starting array
		 * matches the initial null list.
		 */
		private boolean[] checked = new boolean[0];
		private List<TableModelListener> listeners = new LinkedList<TableModelListener>();

		public int getRowCount() {
			return this.areas == null ? 0 : this.areas.size();
		}

		public int getColumnCount() {
			return 3;
		}

		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return "";
			case 1:
				return ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.area.shortcut");
			case 2:
				return ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.area.displayName");
			default:
				return null;
			}
		}

		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case 0:
				// Boolean makes JTable render and edit column 0 as a checkbox.
				return Boolean.class;
			default:
				return String.class;
			}
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return columnIndex == 0;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			switch (columnIndex) {
			case 0:
				return checked[rowIndex];
			case 1:
				return this.areas.get(rowIndex).getShortcut();
			case 2:
				return this.areas.get(rowIndex).getDisplayname();
			default:
				return null;
			}
		}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (columnIndex == 0) {
				// Edits to any other column are ignored, and no listener is notified of the
				// change.
				this.checked[rowIndex] = (Boolean) aValue;
			}
		}

		public void addTableModelListener(TableModelListener l) {
			listeners.add(l);
		}

		public void removeTableModelListener(TableModelListener l) {
			listeners.remove(l);
		}

		protected void fireTableModelChanged(TableModelEvent e) {
			for (TableModelListener listener : listeners) {
				listener.tableChanged(e);
			}
		}

		public void setAreas(List<AreaObjectModel> areas) {
			this.areas = areas;
			this.checked = new boolean[this.areas == null ? 0
					: this.areas.size()];
			// Every row starts checked, so confirming without changes deletes all fetched areas.
			Arrays.fill(this.checked, true);
			// In actionPerformed this runs before the JTable is built, so no listener is
			// registered yet; the table reads the rows when it is created.
			fireTableModelChanged(new TableModelEvent(this));
		}

		public Collection<AreaObjectModel> getSelectedAreas() {
			if (this.areas == null) {
				return Collections.emptyList();
			}
			List<AreaObjectModel> selected = new ArrayList<AreaObjectModel>(
					this.areas.size());
			// i advances in step with the list, so checked[i] belongs to the same row; for areas
			// A, B, C with B unchecked, checked is {true, false, true} and the result is [A, C].
			int i = 0;
			for (AreaObjectModel area : this.areas) {
				if (this.checked[i]) {
					selected.add(area);
				}
				i++;
			}
			return selected;
		}
	}
}
