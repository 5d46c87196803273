/*
 * Display columns are mapped through typeColumn onto four fixed logical columns: number, name,
 * type, information. Headers and values can then share one switch whether the type column is shown
 * or not. setPois replaces the list and fires a full data change. getPoi lets a caller map a
 * selected row back to its POI.
 */
package de.alrevio.peppergis.client.gui.poi.search;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.util.PoiModelUtil;
import de.alrevio.peppergis.type.PoiType;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The found POIs: number, name and, where shown, type, then a short information.
 */
public class PoiSearchTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -2038455925406512735L;

	private final boolean showPoiType;

	private List<PoiModel> pois = new ArrayList<>();

	public PoiSearchTableModel(boolean showPoiType) {
		this.showPoiType = showPoiType;
	}

	public void setPois(List<PoiModel> pois) {
		// The list is kept as passed, not copied.
		this.pois = pois;
		fireTableDataChanged();
	}

	public PoiModel getPoi(int row) {
		return pois.get(row);
	}

	@Override
	public int getRowCount() {
		return pois.size();
	}

	@Override
	public int getColumnCount() {
		// Four with the type column, three without.
		return showPoiType ? 4 : 3;
	}

	@Override
	public String getColumnName(int column) {
		switch (typeColumn(column)) {
		case 0:
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.poi.poiNumber");
		case 1:
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name");
		case 2:
			return ModelEnviroment.getMessageResolver().resolveMessage(PoiType.class.getName());
		default:
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information");
		}
	}

	@Override
	public Object getValueAt(int row, int column) {
		PoiModel poi = pois.get(row);
		switch (typeColumn(column)) {
		case 0:
			return poi.getPoiNumber();
		case 1:
			return PoiModelUtil.getName(poi);
		case 2:
			// A POI without a type shows an empty cell.
			return poi.getPoiType() == null ? "" : ModelEnviroment.getMessageResolver().resolveMessageForEnum(poi.getPoiType());
		default:
			return PoiModelUtil.getShortInformation(poi);
		}
	}

	/**
	 * Without the type column the columns after the name move one to the left.
	 */
	private int typeColumn(int column) {
		// Example: without the type column, display column 2 maps to 3, the information; columns 0
		// and 1 stay as they are.
		return !showPoiType && column >= 2 ? column + 1 : column;
	}
}
