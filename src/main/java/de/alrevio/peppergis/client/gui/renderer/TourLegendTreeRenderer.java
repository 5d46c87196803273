/*
 * Renders each row of a tour legend tree by filling in one shared DefaultTreeCellRenderer label,
 * choosing text, foreground colour and a warning icon by node type. A tour node shows a legend
 * summary. A tour attribute or stop attribute node shows one localized label with its value. A
 * stop node shows its order, its stop display and its address, and any other node is cast to
 * DefaultMutableTreeNode and shows its user object. The CostCalculator given to the constructor
 * feeds the tour summary and the cost sum, and the selection colour is applied last through the
 * overridable isSelected hook.
 */
package de.alrevio.peppergis.client.gui.renderer;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.NodeColor;
import de.alrevio.peppergis.client.manager.legend.StopAttributeNode;
import de.alrevio.peppergis.client.manager.legend.StopNode;
import de.alrevio.peppergis.client.manager.legend.TourAttributeNode;
import de.alrevio.peppergis.client.manager.legend.TourNode;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.LocationModelUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.client.util.cost.CostCalculator;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.time.TimeUtil;

import java.awt.Color;
import java.awt.Component;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

import org.ralsarix.util.StringUtil;

public class TourLegendTreeRenderer implements TreeCellRenderer {
	/**
	 * The same label object is returned for every row, so whatever a call does not set again
	 * (text, colour, icon) still holds the value from the row rendered before it.
	 */
	protected DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
	/**
	 * Passed to TourModelUtil both for the tour legend text and for the COST attribute sum.
	 */
	private CostCalculator costCalculator;
	
	public TourLegendTreeRenderer(CostCalculator costCalculator) {
		this.costCalculator = costCalculator;
	}
	
	@Override
	public Component getTreeCellRendererComponent(JTree tree,
			Object value, boolean isSelected,
			boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		renderer.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// Clears the icon on each call, so a warning icon from an earlier row does not stay on
		// rows that set none.
		renderer.setIcon(null);
		// A null value skips every branch, and only the border, the icon reset and the selection
		// check apply.
		if (value != null) {
			if (value instanceof TourNode) {
				TourNode tourNode = (TourNode)value;
				TourModel tourModel = tourNode.getTourModel();
				renderer.setText(TourModelUtil.getDisplayForLegend(tourModel, costCalculator));
				renderer.setForeground(tourNode.getColor());
				// Only a tour with a bad time window gets the warning icon; any other tour keeps
				// the null icon set above.
				if (TourModelUtil.hasBadTimeWindow(tourModel)) {
					renderer.setIcon(TourModelUtil.icon_bad_window);
				}
			} else if (value instanceof TourAttributeNode) {
				TourAttributeNode attributeNode = (TourAttributeNode)value;
				TourModel tour = attributeNode.getTourModel();
				// TIME, WEIGHT, COST and WEIGHT_PEAK append ": " and the value to the resolved
				// label, while DURATION and DISTANCE pass the value as a message argument, so the
				// message text decides where it appears.
				switch (attributeNode.getAttribute()) {
				case TIME:
					renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.plannedStartTime") + ": "
							+ ClientFormUtil.dateToString(tour.getPlannedStartTime()));
					break;
				case DURATION:
					renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.duration", 
							TourModelUtil.getDurationOfTourString(tour)));
					break;
				case DISTANCE:
					renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.length",
							TourModelUtil.getStreetMileageMetersString(tour)));
					break;
				case WEIGHT:
					renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.weight") + ": "
							+ TourModelUtil.getWeightSumString(tour));
					break;
				case COST:
					renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.cost.sum") + ": "
							+ TourModelUtil.getSumCostString(tour, costCalculator));
					break;
				case WEIGHT_PEAK:
					renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.weightPeak") + ": "
							+ TourModelUtil.getWeightPeakString(tour));
					break;
				default:
					break;
				}
				renderer.setForeground(attributeNode.getColor());
			} else if (value instanceof StopNode) {
				StopNode stopNode = (StopNode)value;
				StopModel stopModel = stopNode.getStopModel();
				// An order of Integer.MAX_VALUE drops the number prefix; order 3 gives "3: "
				// followed by the stop display and a comma.
				String text = (stopNode.getOrder() == Integer.MAX_VALUE ? "" : stopNode.getOrder() + ": ") + StopModelUtil.getStopDisplay(stopModel, false) + ", ";	
				// The wrapper supplies the address parts appended below and the geolocation tested
				// for the null-geometry colour.
				LocationWrapper wrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(stopModel, null, false, false);
				text = text + wrapper.getPostcode() + " " + wrapper.getCity();
				String district = wrapper.getDistrict();
				if (!StringUtil.isBlank(district))
					text += " - " + district;
				// House number and extension are joined with no space, nulls become empty and only
				// the extension is trimmed; "12" with " a" gives "12a".
				text += ", " + wrapper.getStreet() + " " + StringUtil.nullToEmpty(wrapper.getHousenumber()) + StringUtil.nullToEmpty(wrapper.getHousenumberExtension()).trim();
				renderer.setText(text);			
				NodeColor color = stopNode.getColor();
				// A stop with no node colour is drawn black, and a white foreground is also
				// swapped for black.
				Color fgc = color == null ? Color.BLACK : color.getForeground();
				renderer.setForeground(fgc == Color.WHITE ? Color.BLACK : fgc);
				// A stop with no wrapper or with a null point as its location overrides the node
				// colour with NULL_GEOM_COLOR.
				if (wrapper == null || GeoUtil.isNullPoint(wrapper.getGeoLocation()))
					renderer.setForeground(PeppergisConstants.NULL_GEOM_COLOR);
				// The warning icon is only checked for stops assigned to a tour part.
				if ((stopModel.getTourPart() != null) && StopModelUtil.hasBadTimeWindow(stopModel))
					renderer.setIcon(TourModelUtil.icon_bad_window);
			} else if (value instanceof StopAttributeNode) {
				StopAttributeNode stopAttributeNode = (StopAttributeNode)value;
				switch (stopAttributeNode.getStopAttribute()) {
				case ADDRESS:
					renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("address.address") + ": " 
				                     + LocationModelUtil.getAddressString(stopAttributeNode.getStopModel(), null, false, false));
					break;
				case TIME:
					// The estimated arrival is rounded through TimeUtil.round before it is
					// formatted.
					Date d = TimeUtil.round(stopAttributeNode.getStopModel().getEstimatedTimeOfArrival(), 
											12, false);
					renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.arrivalTime") + ": "
									+ ClientFormUtil.dateToString(d));
					break;
				case DURATION:
					renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.durationOnLocation") + ": "
									+ FormUtil.getSecondTimeString(TourModelUtil.getEstimatedDuration(stopAttributeNode.getStopModel())));
					break;
				case MILEAGE:
					renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.distance") + ": "
									+ ClientFormUtil.getDistanceDisplay(stopAttributeNode.getStopModel().getStreetMileageMetersFromTourStart(), " Meter"));
					break;
				case INFO:
					// Unlike the other cases, this label is fixed German text and is not resolved
					// from messages.
					renderer.setText("Lagezusatz: " + StopModelUtil.getStopInfos(stopAttributeNode.getStopModel()));
					break;
				case COMPANY:
					renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer") + ": " + StopModelUtil.getCompanyNames(stopAttributeNode.getStopModel()));
					break;
				case WEIGHT:
					renderer.setText(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.weight") + ": " + StopModelUtil.getWeightString(stopAttributeNode.getStopModel()));
					break;
				default:
				}			
				renderer.setForeground(stopAttributeNode.getColor());
			} else {
				// Any other node must be a DefaultMutableTreeNode, or the cast throws
				// ClassCastException; a null user object gives null text.
				Object object = ((DefaultMutableTreeNode)value).getUserObject();
				renderer.setText(object == null ? null : object.toString());
				renderer.setForeground(Color.BLACK);
			}
		}
		// Checked last, so the selection colour overrides every colour set above, including the
		// null-geometry colour.
		if (isSelected(value, isSelected))
			renderer.setForeground(PeppergisConstants.SELECTION_COLOR);
		return renderer;
	}	

	
	/**
	 * Returns the Swing selection flag unchanged; subclasses can override it to decide
	 * highlighting from the node itself.
	 */
	protected boolean isSelected(Object value, boolean isSelected) {		
		return isSelected;
	}

	
}
