package de.alrevio.peppergis.importer.parcel.editor;

import de.alrevio.peppergis.client.gui.renderer.AbstractTableRenderer;
import de.alrevio.peppergis.client.model.map.ParcelModel;

import java.awt.Color;
import java.awt.Component;
import java.util.Map;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Renderer of the import parcel table. Column 0 holds the parcel itself and shows its number from
 * the import map; the row of the parcel chosen by the subclass gets a yellow background.
 */
public abstract class ImportParcelModelTableCellRenderer extends AbstractTableRenderer {

	private Map<ParcelModel, Integer> importMap;

	public ImportParcelModelTableCellRenderer(Map<ParcelModel, Integer> importMap) {
		this.importMap = importMap;
	}

	protected abstract boolean isSelected(int row, int column);

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		Object shown = value instanceof ParcelModel ? importMap.get(value) : value;
		JList list = createJList(shown, SwingConstants.CENTER, table.getFont());
		if (isSelected(row, column)) {
			list.setBackground(Color.YELLOW);
		}
		return list;
	}
}
