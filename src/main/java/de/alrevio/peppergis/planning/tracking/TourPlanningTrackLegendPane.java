/*
 * Shows tracked tours as a Swing tree legend that is rebuilt on each fireTrackings call from a map
 * of tour schedules to tracking lists. Each schedule with a non-null list becomes a tour node,
 * ordered by tour name, holding an info node with duration and distance plus one numbered node per
 * tracking. Expansion survives the rebuild: open tours are collected by their TourModel user
 * object before clearing, and their new paths are expanded after the model reload. setActive does
 * nothing here.
 */
package de.alrevio.peppergis.planning.tracking;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.StackRendererHandler;
import de.alrevio.peppergis.client.manager.handler.DisablingDoubleClickMouseListener;
import de.alrevio.peppergis.client.manager.legend.TourNode;
import de.alrevio.peppergis.client.model.mobile.GeoTrackingModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.staff.tour.TourScheduleWrapper;
import de.alrevio.peppergis.tourmanager.gui.map.GeoTrackingLegendTreeRenderer;
import de.alrevio.peppergis.tourmanager.gui.map.legend.GeoTrackingAttribute;
import de.alrevio.peppergis.tourmanager.gui.map.legend.GeoTrackingAttributeNode;
import de.alrevio.peppergis.tourmanager.gui.map.legend.GeoTrackingNode;
import de.alrevio.peppergis.tourmanager.util.GeoTrackingModelUtil;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.format.FormUtil;

import java.awt.Color;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class TourPlanningTrackLegendPane extends JScrollPane implements TrackListener {

	private static final long serialVersionUID = -5615458679062934756L;
	private DefaultTreeModel treeModel;
	private JTree tree;
	private StackRendererHandler stackHandler;

	/**
	 * buildLayout creates the tree and its model, which fireTrackings needs; the stack handler is
	 * only handed on to each new TourNode.
	 */
	public TourPlanningTrackLegendPane(StackRendererHandler stackHandler) {
		super();
		buildLayout();
		this.stackHandler = stackHandler;
	}

	@Override
	public void fireTrackings(Map<TourScheduleWrapper, List<GeoTrackingModel>> map) {
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) treeModel.getRoot();
		TreePath rootPath = new TreePath(rootNode);
		// Must run before removeAllChildren, since the expanded state is looked up through the
		// existing child nodes.
		Set<TourModel> expandedTours = getExpandedTours(rootNode);
		rootNode.removeAllChildren();

		Set<TreePath> expandedTreePath = new HashSet<>(expandedTours.size());
		List<TourScheduleWrapper> list = new ArrayList<>(map.keySet());
		// Sorting by tour name makes the node order independent of the map's iteration order.
		Collections.sort(list, new StringComparator<TourScheduleWrapper>(true) {

			@Override
			protected String getString(TourScheduleWrapper o) {
				return o.getTour().getName();
			}
		});
		for (TourScheduleWrapper tsw : list) {
			List<GeoTrackingModel> trackings = map.get(tsw);
			// A schedule mapped to null gets no node at all.
			if (trackings == null) {
				continue;
			}
			TourModel tour = tsw.getTour();
			TourNode tourNode = new TourNode(tour, tsw.getColor(), null, stackHandler);

			Double duration = GeoTrackingModelUtil.calculateDuration(trackings);
			Double distance = GeoTrackingModelUtil.calculateDistance(trackings);

			// The distance is rounded to a whole number before formatting, so 1234.6 is shown as
			// 1,235 in a locale that groups thousands.
			String distanceString = ModelEnviroment.getMessageResolver().getNumberFormat()
					.format((int) Math.round(distance));
			DefaultMutableTreeNode infoNode = new DefaultMutableTreeNode("Tracking-Informationen");
			infoNode.add(new GeoTrackingAttributeNode(tour, GeoTrackingAttribute.DURATION, ClientFormUtil
					.getSecondTimeString(duration), Color.BLACK));
			infoNode.add(new GeoTrackingAttributeNode(tour, GeoTrackingAttribute.DISTANCE, distanceString, Color.BLACK));
			tourNode.add(infoNode);

			// Tracking nodes are numbered from 1 in list order.
			int index = 1;
			for (GeoTrackingModel tracking : trackings) {
				GeoTrackingNode trackingNode = new GeoTrackingNode(tracking, index, Color.BLACK);
				tourNode.add(trackingNode);
				index++;
			}
			rootNode.add(tourNode);
			if (expandedTours.contains(tour)) {
				// The path is built from the new node, because the old nodes and their paths were
				// discarded.
				expandedTreePath.add(rootPath.pathByAddingChild(tourNode));
			}
		}
		// reload reports a structure change, after which the tree has lost its expansion state, so
		// the saved paths are expanded only afterwards.
		treeModel.reload();
		for (TreePath treePath : expandedTreePath) {
			tree.expandPath(treePath);
		}
	}

	@Override
	public void setActive(boolean active) {
	}

	private void buildLayout() {

		treeModel = new DefaultTreeModel(new DefaultMutableTreeNode(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.route.markingWithColor")));
		tree = new JTree(treeModel);
		// Each mouse listener the tree already has is replaced by a
		// DisablingDoubleClickMouseListener wrapping it; the array is fetched before the loop, so
		// wrappers added inside it are not visited again.
		MouseListener[] listeners = tree.getMouseListeners();
		for (MouseListener listener : listeners) {
			tree.removeMouseListener(listener);
			tree.addMouseListener(new DisablingDoubleClickMouseListener(listener));
		}
		tree.setCellRenderer(new GeoTrackingLegendTreeRenderer());
		tree.setScrollsOnExpand(true);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		setViewportView(tree);
		setPreferredSize(FormUtil.SIZEOFLISTANDTREE);
	}

	/**
	 * Only direct children of the root are checked, and an expanded node whose user object is not
	 * a TourModel is ignored.
	 */
	private Set<TourModel> getExpandedTours(DefaultMutableTreeNode rootNode) {

		Set<TourModel> expandedTours = new HashSet<>();
		for (int i = 0; i < rootNode.getChildCount(); i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) rootNode.getChildAt(i);
			if (tree.isExpanded(new TreePath(node.getPath()))) {
				Object object = node.getUserObject();
				if (object instanceof TourModel) {
					expandedTours.add((TourModel) object);
				}
			}
		}
		return expandedTours;
	}
}
