/*
 * Legend tree node for one area object, holding a color, a sort order and a list of tour nodes
 * that it mirrors as its tree children. addTourNodes replaces a matching tour node, swaps the
 * renderers registered with the navigator panel and re-sorts by legend type. It then rebuilds the
 * children so the tree order matches the list.
 */
package de.alrevio.peppergis.areamanager.gui.legend;

import de.alrevio.peppergis.client.manager.legend.AreaObjectTourLegendType;
import de.alrevio.peppergis.client.manager.legend.AreaObjectTourMapNode;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.ralsarix.swing.navigator.NavigatorPanel;

public class AreaObjectMapNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = -2354960571582790759L;

	/**
	 * This list is the source of the node's children; getTourNodes returns it directly, so outside
	 * changes are only reflected in the tree after the next addTourNodes call.
	 */
	private List<AreaObjectTourMapNode<?>> tourNodes = new ArrayList<AreaObjectTourMapNode<?>>();

	private Color color;
	private int sortOrder;

	public AreaObjectMapNode(AreaObjectModel areaObject) {
		super(areaObject);
	}

	public AreaObjectModel getAreaObject() {
		return (AreaObjectModel) super.getUserObject();
	}

	public Color getColor() {
		return color;
	}
	public void setColor(Color color) {
		this.color = color;
	}

	public int getSortOrder() {
		return sortOrder;
	}
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
	public List<AreaObjectTourMapNode<?>> getTourNodes() {
		return tourNodes;
	}

	public void addTourNodes(AreaObjectTourMapNode<?> tourNode, NavigatorPanel navigatorPanel) {
		if (tourNode == null)
			return;

		AreaObjectTourMapNode<?> duplicate = null;
		// An existing HISTORY entry matches only when its user object equals the new node's, and
		// the loop keeps going, so the last equal one wins. Any other entry matches the first one
		// of the same type.
		for (AreaObjectTourMapNode<?> n : tourNodes) {
			if (n.getType() == AreaObjectTourLegendType.HISTORY)
			{
				if (n.getUserObject().equals(tourNode.getUserObject()))
					duplicate = n;
			}
			else if (n.getType() == tourNode.getType())
			{
				duplicate = n;
				break;
			}
		}
		// The replaced node's renderer is removed from the panel so only the new node's renderer
		// stays registered.
		if (duplicate != null){
			navigatorPanel.removeRenderer(duplicate.getAllObjectFilterLayerRenderer());
			tourNodes.remove(duplicate);
		}

		tourNodes.add(tourNode);


		navigatorPanel.addRenderer(tourNode.getAllObjectFilterLayerRenderer());
		// Collections.sort is stable, so tour nodes whose legend types share a sort order keep
		// their insertion order.
		Collections.sort(tourNodes, new Comparator<AreaObjectTourMapNode<?>>() {

			@Override
			public int compare(AreaObjectTourMapNode<?> o1, AreaObjectTourMapNode<?> o2) {
				AreaObjectTourLegendType t1 = o1.getType();
				AreaObjectTourLegendType t2 = o2.getType();
				return Integer.compare(t1.getSortOrder(), t2.getSortOrder());
			}
		});
		//Teile löschen und hier neu hinzufügen
		removeAllChildren();

		// Children were cleared just above, so re-adding from the sorted list gives the tree the
		// same order, and a replaced node is no longer a child.
		for (AreaObjectTourMapNode<?> n : tourNodes) {
			add(n);
		}

	}
}
