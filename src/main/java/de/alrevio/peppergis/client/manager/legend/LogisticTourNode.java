/*
 * Builds the legend subtree for one logistic tour, which is the node's user object. The
 * constructor adds an information branch of four attribute leaves, then a stop-list branch of
 * numbered stop nodes. Each node owns a LogisticTourLayerRenderer, and that renderer's line colour
 * also colours the stop nodes. getString fills placeholders in a fixed pattern with resolved
 * message texts and lets clean drop lines left empty or unfilled.
 */
package de.alrevio.peppergis.client.manager.legend;

import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.NodeColor;
import de.alrevio.peppergis.client.gui.tour.LogisticTourLayerRenderer;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.LogisticTourDtoUtil;
import de.alrevio.peppergis.helper.PointEntityId;

import java.awt.Color;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.tree.DefaultMutableTreeNode;

import org.ralsarix.util.StringUtil;

public class LogisticTourNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = -4324089944812043696L;
	private LogisticTourLayerRenderer renderer;

	public LogisticTourNode(LogisticTourDto<PointEntityId> tour) {
		super(tour);
		// This must run before addStopNodes, because the stop nodes take their colour from
		// getColor, which reads this renderer's line colour.
		renderer = new LogisticTourLayerRenderer(tour, true);
		addAttributeNodes();
		addStopNodes();
	}

	/**
	 * The constructor calls this; a further call appends a second information branch rather than
	 * replacing the first.
	 */
	public void addAttributeNodes() {
		DefaultMutableTreeNode an = new DefaultMutableTreeNode(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information"));
		this.add(an);

		an.add(new LogisticTourAttributeNode(getTour(), TourAttribute.TIME, Color.BLACK));
		an.add(new LogisticTourAttributeNode(getTour(), TourAttribute.DURATION, Color.BLACK));
		an.add(new LogisticTourAttributeNode(getTour(), TourAttribute.DISTANCE, Color.BLACK));
		an.add(new LogisticTourAttributeNode(getTour(), TourAttribute.SUM, Color.BLACK));
	}

	private void addStopNodes() {
		DefaultMutableTreeNode tn = new DefaultMutableTreeNode(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.list"));
		this.add(tn);

		// The lambda below cannot reassign a local int, so this mutable counter numbers the stops
		// 1, 2, 3 in the order getAllStops returns them.
		AtomicInteger ai = new AtomicInteger(1); // count stops
		LogisticTourDtoUtil.getAllStops(getTour()).forEach(o -> tn.add(new LogisticStopNode(o, ai.getAndAdd(1), new NodeColor(getColor(), Color.WHITE, null))));
	}

	public LogisticTourDto<PointEntityId> getTour() {
		return (LogisticTourDto<PointEntityId>) super.getUserObject();
	}

	public Color getColor() {
		return renderer.getLineColor();
	}

	public LogisticTourLayerRenderer getRenderer() {
		return renderer;
	}

	/**
	 * Each placeholder line is replaced by its text; clean then drops lines that came out blank
	 * or still hold a placeholder.
	 */
	public String getString() {
		return getTourInfo("%%%time%%%\n" +
				"%%%duration%%%\n" +
				"%%%distance%%%\n" +
				"%%%sum%%%\n");
	}

	@SuppressWarnings("unchecked")
	private String getTourInfo(String pattern) {
		if (pattern == null)
			return getString();

		LogisticTourDto<PointEntityId> lt = (LogisticTourDto<PointEntityId>) super.userObject;

		// The duration text comes from a message template filled with the tour's time sum string.
		String durationString = ModelEnviroment.getMessageResolver().resolveMessage("gui.areatour.duration", lt.getTimeSumString());
		String string = pattern.replaceAll("%%%duration%%%", durationString);

		Integer distance = lt == null ? null : lt.getDistanceSum();
		Integer accessDistance = lt == null ? null : lt.getAccessSum();
		// Street distance is the part of the total not spent on access, e.g. 5000 total with 1200
		// access gives 3800. It stays null if either figure is missing.
		Integer streetDistance = (distance == null || accessDistance == null) ? null : distance - accessDistance;

		String distanceDisplay = ClientFormUtil.getDistanceDisplay(distance, " " + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.meter"));
		String distanceString = distance == null ? "" : ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.distance") + ": " + distanceDisplay;
		// The street/access breakdown is appended only when both parts are known, so a tour
		// without an access sum shows just the total.
		if (streetDistance != null && accessDistance != null) {
			distanceString += " (" + ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.street") + ": " + ClientFormUtil.getDistanceDisplay(streetDistance, "");
			distanceString += "- " + ModelEnviroment.getMessageResolver().resolveMessage("messages.parcels") + ": " + ClientFormUtil.getDistanceDisplay(accessDistance, "") + ")";
		}

		string = string.replaceAll("%%%distance%%%", distanceString);

		// The stop count is the number of stops getAllStops returns for this tour, e.g. seven
		// stops give the stop-sum label followed by ": 7".
		Integer sum = LogisticTourDtoUtil.getAllStops((LogisticTourDto<PointEntityId>) super.userObject).size();
		string = string.replaceAll("%%%sum%%%", sum == null ? "" : ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.stopSum") + ": " + sum);

		return clean(string);
	}

	/**
	 * Lines are dropped when blank or still holding a "%%%" placeholder.
	 */
	private String clean(String s) {
		String[] ss = s.split("\n");
		s = "";
		for (int i = 0; i < ss.length; i++)
			if (!StringUtil.isBlank(ss[i]) && !ss[i].contains("%%%"))
				s += (s.isEmpty() ? "" : "\n") + ss[i];
		return s;
	}
}
