/*
 * Drives AreaLegendTreeListener with synthetic MouseEvents on a JTree of AreaStopNode rows, then
 * checks the popup menu it opens or the order of the stop nodes after a drag. The listener gets a
 * minimal AbstractAreaMapGui from mapGui whose only real answer is the tree itself, and
 * createExportGpxAction is overridden to return null. Models are dynamic proxies of ParcelModel or
 * PoiModel whose handler returns null for every call. Events go straight to the listener's
 * methods, not through the event queue, at a point five pixels into a row and halfway down it.
 */
package de.alrevio.peppergis.client.manager.legend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.AbstractAreaMapGui;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.tour.AreaTourParameter;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.NavigatorRenderer;

public class AreaLegendTreeListenerTest {

	@Test
	public void aRightClickOffersToEditTheStopsSelectedByCtrlClicks() throws Exception {
		// A one-element array, so the lambda run on the event dispatch thread can hand the menu
		// text back to the test thread.
		String[] first = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			DefaultMutableTreeNode root = new DefaultMutableTreeNode("tour");
			// Only the model's interface type is used here; the proxy answers null to every call.
			ParcelModel parcel = (ParcelModel) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ParcelModel.class },
					(p, m, args) -> null);
			root.add(new AreaStopNode<LegendObject<Model>>(new LegendObject<Model>(parcel, 0), 1, null, null, false, false));
			JTree tree = new JTree(root);
			AreaLegendTreeListener<?> listener = new AreaLegendTreeListener<Object>(mapGui(tree)) {
				@Override
				protected Action createExportGpxAction(Component component, AreaObjectTourMapNode<?> tourNode, ModelEnviroment modelEnviroment) {
					return null;
				}
			};
			JFrame frame = new JFrame();
			frame.add(tree);
			frame.pack();
			frame.setVisible(true);
			// Row 0 is the root, so row 1 is the single stop.
			Rectangle row = tree.getRowBounds(1);
			// A Ctrl-click selects the stop first; then a right click on the same row is expected
			// to open the popup.
			click(listener, tree, row, MouseEvent.BUTTON1, InputEvent.CTRL_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK);
			click(listener, tree, row, MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK);
			// The open popup is read from the MenuSelectionManager's selected path; an empty path
			// leaves null, which fails the assertion.
			MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
			first[0] = path.length == 0 ? null : ((JMenuItem) ((JPopupMenu) path[0]).getComponent(0)).getText();
			// Clearing the selected path closes the popup before the frame is disposed.
			MenuSelectionManager.defaultManager().clearSelectedPath();
			frame.dispose();
		});
		assertEquals(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.edit"), first[0]);
	}

	@Test
	public void aToursOnlyStopDraggedOntoTheEndPoiStaysBetweenTheStartAndTheEndPoi() throws Exception {
		// Both lists are filled on the event dispatch thread and compared only after invokeAndWait
		// returns.
		List<Object> order = new ArrayList<>();
		List<Object> expected = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			DefaultMutableTreeNode root = new DefaultMutableTreeNode("stops");
			PoiModel start = (PoiModel) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { PoiModel.class },
					(p, m, args) -> null);
			ParcelModel parcel = (ParcelModel) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ParcelModel.class },
					(p, m, args) -> null);
			PoiModel end = (PoiModel) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { PoiModel.class },
					(p, m, args) -> null);
			// Nodes are added in the order start POI, parcel stop, end POI, and that insertion
			// order is also the expected order after the drop.
			for (Model model : new Model[] { start, parcel, end }) {
				AreaStopNode<LegendObject<Model>> node = new AreaStopNode<LegendObject<Model>>(new LegendObject<Model>(model, model == parcel ? 1 : 0), 1, null, null, false, false);
				root.add(node);
				expected.add(node);
			}
			JTree tree = new JTree(root);
			AreaLegendTreeListener<?> listener = new AreaLegendTreeListener<Object>(mapGui(tree)) {
				@Override
				protected Action createExportGpxAction(Component component, AreaObjectTourMapNode<?> tourNode, ModelEnviroment modelEnviroment) {
					return null;
				}
			};
			JFrame frame = new JFrame();
			frame.add(tree);
			frame.pack();
			frame.setVisible(true);
			// With the root as row 0, row 2 is the parcel stop and row 3 is the end POI.
			Rectangle stop = tree.getRowBounds(2);
			Rectangle endPoi = tree.getRowBounds(3);
			long when = System.currentTimeMillis();
			// Press on the stop, drag to the end POI and release there, all with the same
			// timestamp; since the expected order is unchanged, the stop must not end up after the
			// end POI.
			listener.mousePressed(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK, stop.x + 5, stop.y + stop.height / 2, 1, false, MouseEvent.BUTTON1));
			listener.mouseDragged(new MouseEvent(tree, MouseEvent.MOUSE_DRAGGED, when, InputEvent.BUTTON1_DOWN_MASK, endPoi.x + 5, endPoi.y + endPoi.height / 2, 0, false, MouseEvent.NOBUTTON));
			listener.mouseReleased(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, when, 0, endPoi.x + 5, endPoi.y + endPoi.height / 2, 1, false, MouseEvent.BUTTON1));
			for (int i = 0; i < root.getChildCount(); i++) {
				order.add(root.getChildAt(i));
			}
			frame.dispose();
		});
		assertEquals(expected, order);
	}

	@Test
	public void aClickOnTheEndPoiAfterADropRefusedInAnotherTourMovesNoStop() throws Exception {
		// The tree is built on the test thread before it is shown: there are two tours, and each
		// AreaObjectLogisticTourMapNode holds one stops node.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("legend");
		DefaultMutableTreeNode first = new DefaultMutableTreeNode("first");
		DefaultMutableTreeNode second = new DefaultMutableTreeNode("second");
		for (DefaultMutableTreeNode stops : new DefaultMutableTreeNode[] { first, second }) {
			AreaObjectLogisticTourMapNode tour = new AreaObjectLogisticTourMapNode(null, null, new AreaTourParameter(), null, null);
			tour.add(stops);
			root.add(tour);
		}
		List<Object> expected = new ArrayList<>();
		// The first tour gets a start POI, two parcel stops and an end POI, and each LegendObject
		// gets its position in this list as its second argument.
		for (Class<?> type : new Class<?>[] { PoiModel.class, ParcelModel.class, ParcelModel.class, PoiModel.class }) {
			Model model = (Model) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type }, (p, m, args) -> null);
			AreaStopNode<LegendObject<Model>> node = new AreaStopNode<LegendObject<Model>>(new LegendObject<Model>(model, expected.size()), 1, null, null, false, false);
			first.add(node);
			expected.add(node);
		}
		ParcelModel other = (ParcelModel) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ParcelModel.class },
				(p, m, args) -> null);
		// The second tour's only stop, used as the drop target in the other tour.
		second.add(new AreaStopNode<LegendObject<Model>>(new LegendObject<Model>(other, 1), 1, null, null, false, false));
		JTree tree = new JTree(root);
		AreaLegendTreeListener<?> listener = new AreaLegendTreeListener<Object>(mapGui(tree)) {
			@Override
			protected Action createExportGpxAction(Component component, AreaObjectTourMapNode<?> tourNode, ModelEnviroment modelEnviroment) {
				return null;
			}
		};
		JFrame frame = new JFrame();
		List<Rectangle> rows = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			// getRowCount is read again on every pass, so nodes whose rows only appear after a
			// parent is expanded are expanded too and every node gets a row.
			for (int row = 0; row < tree.getRowCount(); row++) {
				tree.expandRow(row);
			}
			frame.add(tree);
			frame.pack();
			frame.setVisible(true);
			for (int row = 0; row < tree.getRowCount(); row++) {
				rows.add(tree.getRowBounds(row));
			}
		});
		// rows: legend, first tour, its stops node, its start POI, two stops, end POI, second tour,
		// its stops node, its stop
		Rectangle stop = rows.get(4);
		// Following the row list above, row 9 is the second tour's stop and row 6 is the first
		// tour's end POI.
		Rectangle otherStop = rows.get(9);
		Rectangle endPoi = rows.get(6);
		long when = System.currentTimeMillis();
		// invokeLater lets the test thread go on while the listener handles the drop, so it can
		// look for the refusal dialog.
		SwingUtilities.invokeLater(() -> {
			listener.mousePressed(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK, stop.x + 5, stop.y + stop.height / 2, 1, false, MouseEvent.BUTTON1));
			listener.mouseDragged(new MouseEvent(tree, MouseEvent.MOUSE_DRAGGED, when, InputEvent.BUTTON1_DOWN_MASK, otherStop.x + 5, otherStop.y + otherStop.height / 2, 0, false, MouseEvent.NOBUTTON));
			listener.mouseReleased(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, when, 0, otherStop.x + 5, otherStop.y + otherStop.height / 2, 1, false, MouseEvent.BUTTON1));
		});
		String title = ModelEnviroment.getMessageResolver().resolveMessage("gui.common.errormessage.window.title");
		JDialog refusal = null;
		// Polls every 100 ms, for up to ten seconds, for a showing JDialog with the resolved error
		// window title; the assertion fails the test if none appears in time.
		for (long end = System.currentTimeMillis() + 10000; refusal == null; Thread.sleep(100)) {
			assertTrue("drop refused", System.currentTimeMillis() < end);
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
					refusal = (JDialog) window;
				}
			}
		}
		// Closes the refusal on the event dispatch thread before the next click is sent.
		SwingUtilities.invokeAndWait(refusal::dispose);
		List<Object> order = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			// A plain click on the end POI after the refused drop; the first tour's stops must
			// keep their original order.
			click(listener, tree, endPoi, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK);
			for (int i = 0; i < first.getChildCount(); i++) {
				order.add(first.getChildAt(i));
			}
			frame.dispose();
		});
		assertEquals(expected, order);
	}

	/**
	 * Sends press, release and click for one button at a point five pixels into the row and
	 * halfway down it; popupTrigger is true only on the press, and only for BUTTON3.
	 */
	private static void click(AreaLegendTreeListener<?> listener, JTree tree, Rectangle row, int button, int modifiers) {
		int x = row.x + 5;
		int y = row.y + row.height / 2;
		long when = System.currentTimeMillis();
		listener.mousePressed(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, when, modifiers, x, y, 1, button == MouseEvent.BUTTON3, button));
		listener.mouseReleased(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, when, modifiers, x, y, 1, false, button));
		listener.mouseClicked(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, when, modifiers, x, y, 1, false, button));
	}

	/**
	 * A map GUI whose getAreaLegendTree returns the given tree and whose
	 * getChangedLogisticTourNodes returns a new empty set; its other methods return null or 0, or
	 * do nothing.
	 */
	private static AbstractAreaMapGui<Object> mapGui(JTree tree) {
		return new AbstractAreaMapGui<Object>(null, null) {
			public JTree getAreaLegendTree() { return tree; }
			public <N extends DefaultMutableTreeNode> void addAreaGroupMapNode(List<AreaObjectModel> childs, String groupName, N node) {}
			public <N extends DefaultMutableTreeNode> void addAreaTourMapNode(AreaObjectModel areaObjectModel, N node) {}
			public int getAreaSortOrder(AreaObjectModel areaObjectModel) { return 0; }
			public <N extends DefaultMutableTreeNode> List<N> getLogisticTourNodes() { return null; }
			public <N extends DefaultMutableTreeNode> List<N> getHistoryTourNodes() { return null; }
			public List<Model> getCurrentlyShownModelsForArea(AreaObjectModel areaObjectModel, AreaObjectTourLegendType type) { return null; }
			public <N extends DefaultMutableTreeNode> void removeAreaTourMapNode(N treeNode) {}
			public <N extends DefaultMutableTreeNode> Set<N> getChangedLogisticTourNodes() { return new HashSet<>(); }
			public Component getPane() { return null; }
			public void setAreaRectangles(Set<Coordinate> rectangles) {}
			public Object getSelectedModel() { return null; }
			public List<NavigatorRenderer> getRenderer() { return null; }
		};
	}
}
