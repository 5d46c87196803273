/*
 * Renders each row of a tour legend tree. One shared DefaultTreeCellRenderer is reset on every
 * call, then given text, a foreground color and sometimes a warning icon, all chosen by the node's
 * class. Tour and stop nodes show a summary line. Attribute nodes show a localized label and a
 * formatted value picked by their enum. Any other node shows its user object's string in black.
 * The selection, expansion, leaf, row and focus arguments are never passed on, so the returned
 * label does not reflect them.
 */
package de.alrevio.peppergis.tourmanager.gui.map;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.LocationModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.LocationModelUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.tourmanager.gui.map.legend.StopAttributeNode;
import de.alrevio.peppergis.tourmanager.gui.map.legend.StopNode;
import de.alrevio.peppergis.tourmanager.gui.map.legend.TourAttributeNode;
import de.alrevio.peppergis.tourmanager.gui.map.legend.TourNode;
import de.alrevio.peppergis.util.FormUtil;
import de.alrevio.peppergis.util.GeoUtil;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

import org.ralsarix.util.StringUtil;

public class TourLegendTreeRenderer implements TreeCellRenderer {
	/**
	 * The same component is returned for every row, so anything one branch sets stays on it until
	 * a later call overwrites it.
	 */
	DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {

		renderer.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// Only the bad-time-window branches set an icon, so clearing it here keeps a warning icon
		// from one row appearing on the next.
		renderer.setIcon(null);
		// With a null value nothing is set, and the label keeps the text and color of the
		// previously rendered row.
		if (value != null) {
			if (value instanceof TourNode) {
				TourNode tourNode = (TourNode) value;
				TourModel tourModel = tourNode.getTourModel();
				renderer.setText(TourModelUtil.getDisplayForLegend(tourModel));
				renderer.setForeground(tourNode.getColor());
				// A tour with a bad time window gets the warning icon next to its colored summary.
				if (TourModelUtil.hasBadTimeWindow(tourModel)) {
					renderer.setIcon(TourModelUtil.icon_bad_window);
				}
			} else if (value instanceof TourAttributeNode) {
				TourAttributeNode attributeNode = (TourAttributeNode) value;
				TourModel tour = attributeNode.getTourModel();
				// Each current TourAttribute constant has a case; a constant without one would
				// keep the previous row's text while still getting this node's color.
				switch (attributeNode.getAttribute()) {
				case TIME:
					renderer.setText(ModelEnviroment
							.getMessageResolver()
							.resolveMessage("gui.tour.plannedStartTime")
							+ ": "
							+ ClientFormUtil.dateToString(tour
									.getPlannedStartTime()));
					break;
				case DURATION:
					// Here the value is passed into the message template as a parameter, instead
					// of being appended after ": " as in the TIME case.
					renderer.setText(ModelEnviroment.getMessageResolver()
							.resolveMessage(
									"gui.tour.duration",
									TourModelUtil.getDurationOfTourString(tour)));
					break;
				case DISTANCE:
					renderer.setText(ModelEnviroment
							.getMessageResolver()
							.resolveMessage(
									"gui.tour.length",
									TourModelUtil.getStreetMileageMetersString(tour)));
					break;
				case WEIGHT:
					renderer.setText(ModelEnviroment.getMessageResolver()
							.resolveMessage("gui.tour.weight")
							+ ": "
							+ TourModelUtil.getSumAttributeString(tour, "WEIGHT"));
					break;
				case COST:
					renderer.setText(ModelEnviroment.getMessageResolver()
							.resolveMessage("gui.tour.cost.sum")
							+ ": "
							+ TourModelUtil.getSumCostString(tour));
					break;
				case WEIGHT_PEAK:
					renderer.setText(ModelEnviroment.getMessageResolver()
							.resolveMessage("gui.tour.weightPeak")
							+ ": "
							+ TourModelUtil.getWeightPeak(tour));
					break;
				default:
					// do nothing
				}
				renderer.setForeground(attributeNode.getColor());
			} else if (value instanceof StopNode) {
				StopNode stopNode = (StopNode) value;
				StopModel stopModel = stopNode.getStopModel();
				// Example: order 3, postcode 12345, city Town, district North, street Main, house
				// number 5 and extension a give "3: <stop display>, 12345 Town - North, Main 5a".
				String text = stopNode.getOrder() + ": "
						+ StopModelUtil.getStopDisplay(stopModel, false)
						+ ", ";
				LocationModel location = stopModel.getLocation();
				LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE
						.createLocationWrapper(location);
				text += locationWrapper.getPostcode() + " "
						+ locationWrapper.getCity();
				String district = locationWrapper.getDistrict();
				// A blank district is left out together with its " - " separator.
				if (!StringUtil.isBlank(district)) {
					text += " - " + district;
				}
				// trim applies only to the extension string, so when both house number parts are
				// null the text ends in "Main " with a trailing space.
				text += ", "
						+ locationWrapper.getStreet()
						+ " "
						+ StringUtil.nullToEmpty(locationWrapper
								.getHousenumber())
						+ StringUtil.nullToEmpty(
								locationWrapper.getHousenumberExtension())
								.trim();
				renderer.setText(text);
				renderer.setForeground(stopNode.getColor());
				// This runs after the node color is set, so a stop without a wrapper or with a
				// null-point geolocation is shown in NULL_GEOM_COLOR instead of its tour color.
				LocationWrapper wrapper = LocationWrapperFactory.INSTANCE
						.createLocationWrapper(stopModel.getLocation());
				if (wrapper == null
						|| GeoUtil.isNullPoint(wrapper.getGeoLocation())) {
					renderer.setForeground(PeppergisConstants.NULL_GEOM_COLOR);
				}
				// The icon was cleared at the start of the call, so only stops that currently have
				// a bad time window show it.
				if (StopModelUtil.hasBadTimeWindow(stopModel)) {
					renderer.setIcon(TourModelUtil.icon_bad_window);
				}
			} else if (value instanceof StopAttributeNode) {
				StopAttributeNode stopAttributeNode = (StopAttributeNode) value;
				// Each of the seven StopAttribute constants has a case, and each reads its value
				// from the node's StopModel.
				switch (stopAttributeNode.getStopAttribute()) {
				case ADDRESS:
					renderer.setText(ModelEnviroment.getMessageResolver()
							.resolveMessage("address.address")
							+ ": "
							+ LocationModelUtil
									.getAddressString(stopAttributeNode
											.getStopModel().getLocation()));
					break;
				case COMPANY:
					renderer.setText(ModelEnviroment.getMessageResolver()
							.resolveMessage("messages.customer")
							+ ": "
							+ StopModelUtil.getCompanyNames(stopAttributeNode
									.getStopModel()));
					break;
				case TIME:
					renderer.setText(ModelEnviroment.getMessageResolver()
							.resolveMessage("gui.stop.arrivalTime")
							+ ": "
							+ ClientFormUtil
									.dateToString(stopAttributeNode
											.getStopModel()
											.getEstimatedTimeOfArrival()));
					break;
				case WEIGHT:
					renderer.setText(ModelEnviroment.getMessageResolver()
							.resolveMessage("gui.tour.weight")
							+ ": "
							+ StopModelUtil.getWeightString(stopAttributeNode
									.getStopModel()));
					break;
				case DURATION:
					renderer.setText(ModelEnviroment
							.getMessageResolver()
							.resolveMessage("gui.stop.durationOnLocation")
							+ ": "
							+ FormUtil.getSecondTimeString(stopAttributeNode
									.getStopModel()
									.getEstimatedDurationSeconds()));
					break;
				case MILEAGE:
					// The distance counts from the start of the tour, not from the previous stop,
					// and is shown with the unit " Meter".
					renderer.setText(ModelEnviroment.getMessageResolver()
							.resolveMessage("gui.stop.distance")
							+ ": "
							+ ClientFormUtil.getDistanceDisplay(
									stopAttributeNode.getStopModel()
											.getStreetMileageMetersFromTourStart(),
									" Meter"));
					break;
				case INFO:
					// This label is a fixed string and does not go through the message resolver
					// like the other labels do.
					renderer.setText("Lagezusatz: "
							+ StopModelUtil.getStopInfos(stopAttributeNode
									.getStopModel()));
					break;
				default:
					// do nothing
				}
				renderer.setForeground(stopAttributeNode.getColor());
			} else {
				// Plain group nodes, such as the info node TourNode creates, reach this branch.
				// The value must be a DefaultMutableTreeNode with a non-null user object, or the
				// cast or toString throws.
				Object object = ((DefaultMutableTreeNode) value).getUserObject();
				renderer.setText(object.toString());
				renderer.setForeground(Color.BLACK);
			}
		}

		return renderer;
	}
}
