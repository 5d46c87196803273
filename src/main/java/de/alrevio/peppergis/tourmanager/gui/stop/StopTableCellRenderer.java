/*
 * Renders each cell of the stop table as a new JLabel and colours it from the state of
 * StopTablePanel rather than from the table's own selection flags. Later steps override earlier
 * ones. The foreground is first set to the invalid-time colour for flagged cells, then to the
 * null-geometry colour for stops without a location. The background is set for the address column
 * of stops that have location capturings, then to the status colour in column 0, and finally to
 * the selection colour for stops that StopTablePanel reports as selected.
 */
package de.alrevio.peppergis.tourmanager.gui.stop;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.gui.renderer.DefaultTableRenderer;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.geo.ImmutablePoint;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import org.ralsarix.util.datatypes.Tupel;

public class StopTableCellRenderer extends DefaultTableRenderer {
	private StopTablePanel stopTablePanel;
	private Map<StopModel, Color> stopColorCache = new HashMap<>();

	public StopTableCellRenderer(StopTablePanel stopTablePanel) {
		this.stopTablePanel = stopTablePanel;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		JLabel textField = new JLabel(value == null ? "" : value.toString());

		// In the first column a Tupel value shows only its first element, which is cast to String.
		if (column == 0 && value instanceof Tupel) {
			textField.setText(((String) ((Tupel) value).getElement1()).toString());
		}

		textField.setOpaque(true);
		textField.setFont(table.getFont());
		textField.setBorder(BorderFactory.createEmptyBorder());

		List<Tupel<Integer, Integer>> invalidEstimatedTime = stopTablePanel.getInvalidEstimatedTime();
		// The panel keeps a list of (row, column) pairs whose estimated time is invalid, and those
		// cells get the invalid-time text colour.
		if (invalidEstimatedTime != null && invalidEstimatedTime.contains(new Tupel<Integer, Integer>(row, column))) {
			textField.setForeground(PeppergisConstants.INVALID_TIME_COLOR);
		}

		StopModel stop = stopTablePanel.getStopModelInTableAt(row);
		ImmutablePoint point = StopModelUtil.getGeom(stop);
		if (stop != null && GeoUtil.isNullPoint(point)) {
			textField.setForeground(PeppergisConstants.NULL_GEOM_COLOR);
		}

		if (column == StopTablePanel.COL_ADDRESS && stop != null && stop.countLocationCapturings() > 0) {
			textField.setBackground(new Color(195, 0, 255).brighter());
		}

		if (column == 0) {
			textField.setHorizontalAlignment(SwingConstants.CENTER);
			// The per-renderer map is handed to getColorOfStatus on every call to column 0.
			textField.setBackground(StopModelUtil.getColorOfStatus(stop, stopColorCache, stopTablePanel.getModelEnviroment()));
			if (StopModelUtil.hasBadTimeWindow(stop)) {
				textField.setIcon(TourModelUtil.icon_bad_window);
			}
		}

		// Selection highlighting comes from the panel's list of selected stops, so isSelected and
		// hasFocus have no effect on the result.
		if (stopTablePanel.getSelectedStops().contains(stop)) {
			textField.setBackground(PeppergisConstants.SELECTION_COLOR);
		}
		return textField;
	}

}
