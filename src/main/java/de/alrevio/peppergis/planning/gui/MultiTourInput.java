/*
 * Holds the inputs of one multi-tour planning run, with defaults set at construction: one
 * resource, no stops, no capacities, no depot, a car with no further parameters, and a reward read
 * from the application properties. The night-surcharge window also comes from the properties. If
 * it cannot be read, the constructor shows a modal error dialog on parent and falls back to
 * 00:00-00:00. All fields are public and mutable, and the settings pane and dialog start as null.
 */
package de.alrevio.peppergis.planning.gui;

import de.alrevio.logistic.type.CriteriaType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.logistic.util.NightSurchargeTimeWindow;
import de.alrevio.logistic.util.RewardEntity;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.tour.TourPlanningParameter;
import de.alrevio.util.message.MessageResolver;

import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

class MultiTourInput {
	public ArrayList<StopModel> stopList;
	public TourPlanningParameter parameter;
	public Map<CriteriaType, Double> capacityMap;
	public int noResources;
	public RewardEntity reward;
	public Long resourcePoi;
	public NightSurchargeTimeWindow nightSurchargeTw;
	
	public JPanel tourSettingsPane;
	public ResourceSettingsDialog dialog;

	public MultiTourInput(Component parent) {
		Properties props = ModelEnviroment.getProperties();

		// Default- Kapazitäten initialisieren
		capacityMap = new LinkedHashMap<>();

		// leere Liste der dazuzufügenden Stopps erstellen
		stopList = new ArrayList<StopModel>();

		// bisher noch nur eine Tour
		noResources = 1;

		// Default- Belohnung initialisieren
		reward = new RewardEntity(props);

		// Default-Betriebshof
		resourcePoi = null;

		// Nachtzeiten-Fenster, bei Lesefehler auf 00:00-00:00 gesetzt
		nightSurchargeTw = new NightSurchargeTimeWindow(props.getProperty("areatour.nightSurcharge.timeWindow"));
		// showMessageDialog is modal, so construction waits until the user dismisses the error.
		// The window is then zeroed field by field so it counts as set but empty.
		if (!nightSurchargeTw.isTimeWindowSet()) {
			MessageResolver rs = ModelEnviroment.getMessageResolver();
			JOptionPane.showMessageDialog(parent, rs.resolveMessage("messages.reward.nightSurcharge.readError"),
					rs.resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
			nightSurchargeTw.setStartHour(0);
			nightSurchargeTw.setStartMinute(0);
			nightSurchargeTw.setEndHour(0);
			nightSurchargeTw.setEndMinute(0);
		}

		// Übergabeparameter
		// Fahrzeugtyp standardmässig "Auto", leere Liste
		parameter = new TourPlanningParameter(RouteVehicleType.MOTORCAR, new ArrayList<>());

		// Defaultwerte des Dialogs
		tourSettingsPane = null;
		dialog = null;
	}
}
