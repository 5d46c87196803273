/*
 * Backs a read-only, three-column Swing table listing the area objects related to one parcel. The
 * constructor copies the parcel's relations into a private list and sorts it, and loadRelations
 * can be called later to rebuild that list and notify listeners. Rows added or removed afterwards
 * change only this list, and each change fires a whole-table event to every registered listener.
 */
package de.alrevio.peppergis.client.gui.parcel.arearelation;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectParcelRelModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * TableModel für Beziehung zwischen Flurstücken und AreaObjects.
 */
public class AreaRelationTableModel2 implements TableModel {
	private List<AreaObjectParcelRelModel> rels = new ArrayList<> ();
	private List<TableModelListener> listeners = new ArrayList<TableModelListener> ();
	private ParcelModel parcelModel;

	public AreaRelationTableModel2 (ParcelModel parcel) {
		this.parcelModel = parcel;
		loadRelations (false);
	}

	/**
	 * Replaces all rows with the parcel's current relations and sorts them by layer display name,
	 * then area shortcut. The constructor passes false because no listener can be registered yet.
	 */
	public void loadRelations (boolean fireChange) {
		rels.clear ();
		for (AreaObjectParcelRelModel areaObjectParcelRelModel : parcelModel.iterableAreaObjectParcelRel ()) {
			rels.add (areaObjectParcelRelModel);
		}
		Collections.sort (rels, new Comparator<AreaObjectParcelRelModel> () {
			@Override
			public int compare (AreaObjectParcelRelModel o1, AreaObjectParcelRelModel o2) {
				AreaObjectModel area1 = o1.getAreaObject ();
				AreaObjectModel area2 = o2.getAreaObject ();
				// Relations without an area object sort first and compare equal to each other.
				// Objects without a layer sort before objects with one. Objects with the same
				// layer, or with no layer on either side, are ordered by shortcut alone.
				if (area1 == area2)
					return 0;
				if (area1 == null)
					return -1;
				if (area2 == null)
					return 1;
				AreaLayerModel layer1 = area1.getAreaLayer ();
				AreaLayerModel layer2 = area2.getAreaLayer ();
				int d = 0;
				if (layer1 != layer2) {
					if (layer1 == null)
						d = -1;
					if (layer2 == null)
						d = 1;
					if (d == 0)
						d = layer1.getDisplayname ().compareTo (layer2.getDisplayname ());
				}
				if (d == 0) {
					d = area1.getShortcut ().compareTo (area2.getShortcut ());
				}
				return d;
			}});
		if (fireChange) {
			fireTableChanged ();
		}

	}

	@Override
	public int getRowCount () {
		return rels.size ();
	}

	@Override
	public int getColumnCount () {
		// Matches the three cases, layer, shortcut and display name, that getColumnName and
		// getValueAt switch on.
		return 3;
	}

	@Override
	public String getColumnName (int columnIndex) {
		switch (columnIndex) {
		case 0:
			return ModelEnviroment.getMessageResolver ().resolveMessage ("messages.area.layer");
		case 1:
			return ModelEnviroment.getMessageResolver ().resolveMessage ("messages.area.shortcut");
		case 2:
			return ModelEnviroment.getMessageResolver ().resolveMessage ("messages.area.displayName");

		}
		// Any index outside 0 to 2 gets an empty header.
		return "";
	}

	@Override
	public Class<?> getColumnClass (int columnIndex) {
		return String.class;
	}

	@Override
	public boolean isCellEditable (int rowIndex, int columnIndex) {
		return false;
	}

	@Override
	public Object getValueAt (int rowIndex, int columnIndex) {
		AreaObjectParcelRelModel rel = rels.get (rowIndex);
		AreaObjectModel areaObject = rel.getAreaObject ();
		// A relation without an area object shows empty cells, and a missing layer shows an empty
		// layer cell.
		if (areaObject != null) {
			switch (columnIndex) {
			case 0:
				AreaLayerModel areaLayer = areaObject.getAreaLayer ();
				return areaLayer == null ? "" : areaLayer.getDisplayname ();
			case 1:
				return areaObject.getShortcut ();
			case 2:
				return areaObject.getDisplayname ();
			}
		}
		return "";
	}

	@Override
	public void setValueAt (Object aValue, int rowIndex, int columnIndex) {
	}

	@Override
	public void addTableModelListener (TableModelListener l) {
		listeners.add (l);
	}

	@Override
	public void removeTableModelListener (TableModelListener l) {
		if (listeners != null)
			listeners.remove (l);
	}

	/**
	 * Appends without re-sorting, so the new row stays at the end until loadRelations runs again.
	 */
	public void addAreaObjectParcelRelModel (AreaObjectParcelRelModel areaObjectParcelRelModel) {
		rels.add (areaObjectParcelRelModel);
		fireTableChanged ();
	}

	private void fireTableChanged () {
		// An event built from only the source marks every row as changed, so a listening JTable
		// redraws the whole table.
		TableModelEvent tableModelEvent = new TableModelEvent (this);
		for (TableModelListener tableModelListener : listeners) {
			tableModelListener.tableChanged (tableModelEvent);
		}
	}

	/**
	 * selectedRow is a model index. An index outside the list throws IndexOutOfBoundsException
	 * before any event fires. The removed relation is returned to the caller.
	 */
	public AreaObjectParcelRelModel removeAreaObjectParcelObjectAt (int selectedRow) {
		AreaObjectParcelRelModel remove = rels.remove (selectedRow);
		fireTableChanged ();
		return remove;
	}

}
