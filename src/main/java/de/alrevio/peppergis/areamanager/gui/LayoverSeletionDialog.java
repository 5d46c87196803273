package de.alrevio.peppergis.areamanager.gui;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.LocationModel;
import de.alrevio.peppergis.client.model.tour.AreaTourModel;
import de.alrevio.peppergis.client.util.LocationModelUtil;
import de.alrevio.peppergis.type.PoiType;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Asks which of the layover locations of the tours the routing starts from, when the tours do not
 * share one address. Each choice shows the names of its tours and its address.
 */
public final class LayoverSeletionDialog {

	private LayoverSeletionDialog() {
	}

	/**
	 * Returns the chosen location, or null when the dialog is cancelled.
	 */
	public static LocationModel show(Map<AreaTourModel, LocationModel> areaTourMap, AreaManagerMapGui areaManagerMap) {
		Map<LocationModel, List<String>> tourNames = new LinkedHashMap<LocationModel, List<String>>();
		for (Map.Entry<AreaTourModel, LocationModel> entry : areaTourMap.entrySet()) {
			List<String> names = tourNames.get(entry.getValue());
			if (names == null) {
				tourNames.put(entry.getValue(), names = new ArrayList<String>());
			}
			names.add(entry.getKey().getName());
		}
		List<LocationModel> locations = new ArrayList<LocationModel>(tourNames.keySet());
		String[] labels = new String[locations.size()];
		Date now = new Date();
		for (int i = 0; i < labels.length; i++) {
			LocationModel location = locations.get(i);
			labels[i] = String.join(", ", tourNames.get(location)) + ": "
					+ LocationModelUtil.getAddressString(location, now, false, false);
		}
		Object choice = JOptionPane.showInputDialog(areaManagerMap, null,
				ModelEnviroment.getMessageResolver().resolveMessageForEnum(PoiType.LAYOVER), JOptionPane.QUESTION_MESSAGE,
				null, labels, labels.length == 0 ? null : labels[0]);
		for (int i = 0; i < labels.length; i++) {
			if (labels[i] == choice) {
				return locations.get(i);
			}
		}
		return null;
	}
}
