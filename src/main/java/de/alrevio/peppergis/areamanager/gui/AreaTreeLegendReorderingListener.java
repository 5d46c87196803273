/*
 * Recolours the area stop nodes of a legend tree whenever that tree's model reports any change.
 * Each event triggers a full rescan from the root that gathers groups of sibling stop nodes.
 * Within each group, a stop whose order differs from its expected position gets the reordered
 * colour, and the rest get black.
 */
package de.alrevio.peppergis.areamanager.gui;

import de.alrevio.peppergis.client.manager.ManagerPointRenderer;
import de.alrevio.peppergis.client.manager.legend.AreaStopNode;

import java.awt.Color;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class AreaTreeLegendReorderingListener implements TreeModelListener {
	/**
	 * The tree that is scanned on each event. The event's own path and children are not used.
	 */
	private DefaultTreeModel areaLegendTreeModel;

	public AreaTreeLegendReorderingListener(DefaultTreeModel areaLegendTreeModel) {
		this.areaLegendTreeModel = areaLegendTreeModel;
	}

	@Override
	public void treeNodesChanged(TreeModelEvent e) {
		reorder(e);
	}

	@Override
	public void treeNodesInserted(TreeModelEvent e) {
		reorder(e);
	}

	@Override
	public void treeNodesRemoved(TreeModelEvent e) {
		reorder(e);
	}

	@Override
	public void treeStructureChanged(TreeModelEvent e) {
		reorder(e);

	}

	/**
	 * Every event kind leads here, and the event argument is ignored. All stop groups in the tree
	 * are recoloured each time.
	 */
	private void reorder(TreeModelEvent e) {
		Collection<List<AreaStopNode<?>>> areaStopNodes = getAreaStopNodes();

		for (List<AreaStopNode<?>> list : areaStopNodes) {
			setColorsForReordering(list);
		}
	}

	private void setColorsForReordering(List<AreaStopNode<?>> list) {
		if (list == null) {
			return;
		}
		// The expected order at index i is i + delta. Example with orders [1, 0, 2, 4]: index 0
		// expects 1 (black), the 0 lowers delta to 0, index 2 expects 2 (black), and index 3
		// expects 3 but has 4, so it gets the reordered colour.
		int delta = 1;
		for (int i = 0; i < list.size(); i++) {
			AreaStopNode<?> asn = list.get(i);
			// Stops with order 0 are not colored and shift the expected order of the following stops
			if (asn.getOrder() != null && asn.getOrder() == 0) {
				delta--;
			} else {
				// A stop with a null order is always black.
				asn.setColor(asn.getOrder() != null && asn.getOrder() != (i + delta) ? ManagerPointRenderer.COLOR_STOP_REORDERED : Color.BLACK);
			}
		}
	}

	private Collection<List<AreaStopNode<?>>> getAreaStopNodes() {
		List<List<AreaStopNode<?>>> result = new LinkedList<>();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) areaLegendTreeModel.getRoot();
		result.addAll(getAreaStopNodes(root));

		return result;
	}

	/**
	 * Depth-first search. At the first child that is a stop node, it returns a single group of
	 * that stop and its later stop siblings, and anything gathered from earlier children of the
	 * same node is dropped.
	 */
	private Collection<List<AreaStopNode<?>>> getAreaStopNodes(DefaultMutableTreeNode node) {
		List<List<AreaStopNode<?>>> result = new LinkedList<>();

		for (int i = 0; i < node.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
			if (child instanceof AreaStopNode) {
				return Collections.<List<AreaStopNode<?>>> singletonList(getAreaStopNodeList((AreaStopNode<?>) child));
			}
			Collection<List<AreaStopNode<?>>> areaStopNodes = getAreaStopNodes(child);
			result.addAll(areaStopNodes);
		}

		return result;
	}

	private List<AreaStopNode<?>> getAreaStopNodeList(AreaStopNode<?> areaStopNode) {
		List<AreaStopNode<?>> stopNodes = new LinkedList<>();

		stopNodes.add(areaStopNode);

		// Non-stop siblings are skipped rather than ending the group, so stops separated by other
		// nodes still count as one sequence.
		for (DefaultMutableTreeNode nextSibling = areaStopNode.getNextSibling(); nextSibling != null; nextSibling = nextSibling.getNextSibling()) {
			if (nextSibling instanceof AreaStopNode) {
				stopNodes.add((AreaStopNode<?>) nextSibling);
			}
		}

		return stopNodes;
	}

}
