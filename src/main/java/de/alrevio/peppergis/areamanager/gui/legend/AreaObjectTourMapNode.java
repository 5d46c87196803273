/*
 * Abstract base for tour nodes in the legend tree, each tied to one area and a legend type.
 * Subclasses supply the tour DTO, the stop count and the placeholder-based text. addAttributeNodes
 * hangs an information child with one row per attribute under the node. getAllStopNodes gathers
 * every AreaStopNode in the subtree.
 */
package de.alrevio.peppergis.areamanager.gui.legend;

import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.filter.AllObjectFilterLayerRenderer;
import de.alrevio.peppergis.client.manager.legend.AreaObjectTourLegendType;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.helper.PointEntityId;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public abstract class AreaObjectTourMapNode<O> extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 6184463503482338630L;

	public enum AreaObjectMapAttribute {
		TOUR_TYPE, DISTANCE, DURATION, DIFFICULTY_LEVEL, PARCEL_LOCATION, SUM
	}

	private AreaObjectModel area;

	private AreaObjectTourLegendType type;

	/**
	 * Renderer attached from outside; it is null until setAllObjectFilterLayerRenderer is called.
	 */
	private AllObjectFilterLayerRenderer allObjectFilterLayerRenderer;

	/**
	 * Null until setColor is called.
	 */
	private Color color;

	public AreaObjectTourMapNode(AreaObjectModel area, O userObject, AreaObjectTourLegendType type) {
		super(userObject);
		this.area = area;
		this.type = type;
	}

	protected abstract String getTourInfo(String pattern);

	public abstract Integer getModelSum();

	public abstract LogisticTourDto<PointEntityId> getLogisticTourDto();

	/**
	 * Adds a new information child on each call, so calling it twice creates duplicate attribute
	 * rows.
	 */
	public void addAttributeNodes() {
		DefaultMutableTreeNode info = new DefaultMutableTreeNode(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.information"));
		add(info);
		info.add(new AreaObjectMapAttributeNode<>(this, AreaObjectMapAttribute.TOUR_TYPE, Color.BLACK));
		info.add(new AreaObjectMapAttributeNode<>(this, AreaObjectMapAttribute.DISTANCE, Color.BLACK));
		info.add(new AreaObjectMapAttributeNode<>(this, AreaObjectMapAttribute.DURATION, Color.BLACK));
		info.add(new AreaObjectMapAttributeNode<>(this, AreaObjectMapAttribute.DIFFICULTY_LEVEL, Color.BLACK));
		info.add(new AreaObjectMapAttributeNode<>(this, AreaObjectMapAttribute.PARCEL_LOCATION, Color.BLACK));
		info.add(new AreaObjectMapAttributeNode<>(this, AreaObjectMapAttribute.SUM, Color.BLACK));
	}

	public String getString() {
		// This default pattern omits the difficulty and parcel-location placeholders, so those
		// values never appear in getString.
		return getTourInfo("%%%shortcut%%% - %%%displayname%%%\n%%%duration%%%\n%%%distance%%%\n%%%sum%%%\n%%%deliveryDate%%%\n%%%printDate%%%\n%%%cost_duration%%%\n%%%cost_distance%%%\n%%%cost_nightSurcharge%%%\n%%%cost_extraCharge%%%\n%%%cost_sum%%%");
	}

	public AreaObjectModel getAreaObject() {
		return area;
	}

	public AreaObjectTourLegendType getType() {
		return type;
	}

	public void setAllObjectFilterLayerRenderer(AllObjectFilterLayerRenderer allObjectFilterLayerRenderer) {
		this.allObjectFilterLayerRenderer = allObjectFilterLayerRenderer;
	}

	public AllObjectFilterLayerRenderer getAllObjectFilterLayerRenderer() {
		return allObjectFilterLayerRenderer;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public List<AreaStopNode<?>> getAllStopNodes() {
		List<AreaStopNode<?>> nodes = new ArrayList<AreaStopNode<?>>();
		getAllStopNodes(this, nodes);
		return nodes;
	}

	/**
	 * Depth-first and pre-order, and it also descends into stop nodes, so stops nested under other
	 * stops are collected as well; order follows child indices.
	 */
	private void getAllStopNodes(TreeNode treeNode, List<AreaStopNode<?>> nodes) {
		for (int i = 0; i < treeNode.getChildCount(); i++) {
			TreeNode child = treeNode.getChildAt(i);
			if (child instanceof AreaStopNode<?>) {
				nodes.add((AreaStopNode<?>) child);
			}
			getAllStopNodes(child, nodes);
		}
	}

}
