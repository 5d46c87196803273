/*
 * setAreas stores the list and fires a full data change. The column count and headers come from
 * COLUMN_KEYS through the message resolver, and getValueAt reads the layer name, shortcut or
 * display name of each AreaObjectModel.
 */
package de.alrevio.peppergis.client.gui.poi.area;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;

import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only table of the area objects of a POI: layer, shortcut and name, one row each, in the
 * order given.
 */
public class PoiDialogAreaTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -3925431826468093457L;

	/**
	 * Message keys of the headers; their count is the column count.
	 */
	private static final String[] COLUMN_KEYS = { "messages.default.layer", "messages.area.shortcut",
			"messages.area.name" };

	/**
	 * Empty until setAreas, so the table starts without rows.
	 */
	private List<AreaObjectModel> areas = Collections.emptyList();

	public void setAreas(List<AreaObjectModel> areas) {
		// The list is kept as passed, not copied.
		this.areas = areas;
		fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		return areas.size();
	}

	@Override
	public int getColumnCount() {
		return COLUMN_KEYS.length;
	}

	@Override
	public String getColumnName(int column) {
		return ModelEnviroment.getMessageResolver().resolveMessage(COLUMN_KEYS[column]);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		AreaObjectModel area = areas.get(rowIndex);
		switch (columnIndex) {
		case 0:
			return area.getAreaLayer().getDisplayname();
		case 1:
			return area.getShortcut();
		// Column 2 and anything above it give the area's display name.
		default:
			return area.getDisplayname();
		}
	}
}
