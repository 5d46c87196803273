/*
 * Legend node for one tour model, carrying a mutable colour, an optional tracking text and its own
 * TourLayerRenderer. The constructor does not build attribute leaves; a caller adds them through
 * createAndAddAttributeNodes.
 */
package de.alrevio.peppergis.client.manager.legend;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.StackRendererHandler;
import de.alrevio.peppergis.client.gui.tour.TourLayerRenderer;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.util.TourModelUtil;

import java.awt.Color;

import javax.swing.tree.DefaultMutableTreeNode;

public class TourNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = -1860899659723908172L;
	private Color color;
	/**
	 * Kept only for callers; nothing in this class reads it.
	 */
	private String trackingInfo;
	private TourLayerRenderer layerRenderer;

	public TourNode(TourModel tourModel, Color color, ModelEnviroment modelEnviroment, StackRendererHandler stackHandler) {
		super(tourModel);
		this.color = color;
		// The renderer gets null as its first argument and takes only the environment and the
		// stack handler from this constructor.
		layerRenderer = new TourLayerRenderer(null, modelEnviroment, stackHandler);
	}

	public TourModel getTourModel() {
		return (TourModel) super.getUserObject();
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Each call appends another information branch. Time, duration and distance leaves are always
	 * added, while weight, weight-peak and cost leaves appear only when the matching static flags
	 * in TourModelUtil are set.
	 */
	public void createAndAddAttributeNodes() {
		DefaultMutableTreeNode infoNode = new DefaultMutableTreeNode(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information"));

		infoNode.add(new TourAttributeNode(getTourModel(), TourAttribute.TIME, Color.BLACK));
		infoNode.add(new TourAttributeNode(getTourModel(), TourAttribute.DURATION, Color.BLACK));
		infoNode.add(new TourAttributeNode(getTourModel(), TourAttribute.DISTANCE, Color.BLACK));
		if (TourModelUtil.tour_weight_active)
			infoNode.add(new TourAttributeNode(getTourModel(), TourAttribute.WEIGHT, Color.BLACK));
		if (TourModelUtil.tourWeightPeakActive)
			infoNode.add(new TourAttributeNode(getTourModel(), TourAttribute.WEIGHT_PEAK, Color.BLACK));
		if (TourModelUtil.tour_cost_active)
			infoNode.add(new TourAttributeNode(getTourModel(), TourAttribute.COST, Color.BLACK));

		this.add(infoNode);
	}

	public String getTrackingInfo() {
		return trackingInfo;
	}

	public void setTrackingInfo(String trackingInfo) {
		this.trackingInfo = trackingInfo;
	}

	public TourLayerRenderer getLayerRenderer() {
		return layerRenderer;
	}

}
