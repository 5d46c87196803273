/*
 * Builds a tour-planning map view: a split pane with a tabbed legend on the left and a map
 * navigator panel on the right. The tabs hold a tours legend, a stop "cart" tree, a route planner
 * and a tracking legend. Each displayed tour is a TourNode kept in mapNodes; its layer renderer is
 * registered with the navigator panel and its stops are listed under it in the legend tree. The
 * cart tree keeps two fixed roots at child indexes 0 (stops without a tour part) and 1 (stops with
 * one), followed by one node per planned tour day listing that day's unsorted stops. Clicks, drags
 * and drops on the map or in either tree update the shared selection sets tourLegendSelected and
 * stopCartSelected, which are pushed to the map renderers and the multi-tour pane. Changes to
 * stops are routed through fireStopChanging, which rebuilds the cart, node colours, counters and
 * legend in a fixed order.
 */
package de.alrevio.peppergis.planning.map;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.areamanager.gui.AreaTreeLegendReorderingListener;
import de.alrevio.peppergis.client.action.tour.AddToTourAction;
import de.alrevio.peppergis.client.action.tour.CommonStopPopupMenu;
import de.alrevio.peppergis.client.action.tour.CreateNewTourAction;
import de.alrevio.peppergis.client.action.tour.MoveStopsToCorridorPlanningAction;
import de.alrevio.peppergis.client.action.tour.MoveStopsToMultitourPlanningAction;
import de.alrevio.peppergis.client.action.tour.RemoveFromTourAction;
import de.alrevio.peppergis.client.action.tour.ShowStopsInTourMapAction;
import de.alrevio.peppergis.client.action.tour.StopAction;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.dataflavor.DefaultTransferable;
import de.alrevio.peppergis.client.gui.DefaultPointRenderer;
import de.alrevio.peppergis.client.gui.common.tree.JTreeUtils;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.AreaPoiRelationRenderer;
import de.alrevio.peppergis.client.gui.map.NodeColor;
import de.alrevio.peppergis.client.gui.map.StackRendererHandler;
import de.alrevio.peppergis.client.gui.osm.ThreadingOsmNavigatorRenderer;
import de.alrevio.peppergis.client.gui.parcel.BucketBasedParcelLayerRenderer;
import de.alrevio.peppergis.client.gui.renderer.DefaultHoverRenderer;
import de.alrevio.peppergis.client.gui.renderer.MapScaleRenderer;
import de.alrevio.peppergis.client.gui.renderer.TourLegendTreeRenderer;
import de.alrevio.peppergis.client.gui.renderer.ZoomingRenderer;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.gui.stop.StopDialog;
import de.alrevio.peppergis.client.gui.stop.StopRenderer;
import de.alrevio.peppergis.client.gui.tour.TourLayerRenderer;
import de.alrevio.peppergis.client.manager.AbstractMapGui;
import de.alrevio.peppergis.client.manager.ManagerPointRenderer;
import de.alrevio.peppergis.client.manager.legend.StopAttributeNode;
import de.alrevio.peppergis.client.manager.legend.StopNode;
import de.alrevio.peppergis.client.manager.legend.TourAttributeNode;
import de.alrevio.peppergis.client.manager.legend.TourNode;
import de.alrevio.peppergis.client.manager.util.ManagerMapUtil;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationTourIdentifierModel;
import de.alrevio.peppergis.client.model.base.AreaTourIdentifierRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.mobile.GeoTrackingModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.PoiModelUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.client.util.cost.CostCalculator;
import de.alrevio.peppergis.dto.market2.search.Market2StopSearchDto;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.planning.gui.ResourcePlanningMainPane;
import de.alrevio.peppergis.planning.gui.TourPlanningMainPane;
import de.alrevio.peppergis.planning.tracking.TrackingBucket;
import de.alrevio.peppergis.staff.tour.TourScheduleWrapper;
import de.alrevio.peppergis.tour.DefaultStopNumberGeneratorOptions;
import de.alrevio.peppergis.tourmanager.gui.ToursRoutingDialog;
import de.alrevio.peppergis.tourmanager.gui.tour.TourSettingDialog;
import de.alrevio.peppergis.tourmanager.handler.action.stop.SearchStopAction2;
import de.alrevio.peppergis.tourmanager.util.GeoTrackingModelUtil;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.LocalDay;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.collections.EnumerationUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.BooleanUtils;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.OpenStreetmapViewFactory;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.swing.navigator.MouseButton;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * The generic parameter is TourScheduleWrapper, but getSelectedModel returns null, so callers get
 * no selected model from this view.
 */
public class TourPlanningMapPane extends AbstractMapGui<TourScheduleWrapper> {

	private static final long serialVersionUID = -5307594437487716725L;

	/**
	 * Action classes after whose success fireStopChanging removes the changed stops from the cart
	 * selection and shows them together with their tours. Membership is tested with Class
	 * equality, so subclasses of these actions do not match.
	 */
	private static Collection<Class> TOUR_ACTIONS = CollectionUtil.buildHashSet(
			new Class[] { CreateNewTourAction.class, AddToTourAction.class, MoveStopsToCorridorPlanningAction.class,
					MoveStopsToMultitourPlanningAction.class });

	private TourPlanningMainPane mainPane;

	/**
	 * Coordinates gathered from every tour layer renderer and used by center() to fit the map. The
	 * field stays null until the first repaint that recomputes it, unless setAreaRectangles
	 * supplies a set first.
	 */
	private Collection<Coordinate> areaRectangles;

	private JTabbedPane legendTabbedPane;
	/**
	 * Tours currently shown on the map and in the legend. The set has no order; loadLegendPane
	 * sorts the nodes by tour name each time it rebuilds the tree.
	 */
	private Collection<TourNode> mapNodes = new HashSet<>();

	private JTree legendTree;
	private DefaultTreeModel legendTreeModel;
	/**
	 * Mixed legend selection that can hold StopNodes, StopModels, TourNodes or TourModels. Its
	 * contents drive the highlighting in the legend renderer, the root label count and the
	 * selection passed to each TourLayerRenderer.
	 */
	private Collection<Object> tourLegendSelected = new HashSet<>();

	private JTree stopCartTree;
	private DefaultTreeModel stopCartTreeModel;
	private TrackingBucket trackingBucket;

	private JButton updateButton;

	/**
	 * Objects selected in the cart tree or on the map; the cart cell renderer highlights a
	 * StopNode when the node or its StopModel is in this set.
	 */
	private Collection<Object> stopCartSelected = new HashSet<>();
	/**
	 * Each tuple holds (selected count, total count) for one fixed cart root.
	 * updateStopCartSelCount recomputes both pairs, and the root labels print them as
	 * "selected/total".
	 */
	private Tupel<Integer, Integer> stopCartUnsorted;
	private Tupel<Integer, Integer> stopCartSorted;

	/**
	 * Created only when the user has the tour manager module; otherwise the map keeps its default
	 * mouse handling and this field stays null.
	 */
	private TourPlanningMapListener mapListener;

	private CostCalculator costCalculator;

	public TourPlanningMapPane(Coordinate startCoordinate, TourPlanningMainPane mainPane,
			CostCalculator costCalculator) {
		// The stack handler starts with no navigator panel. The invokeLater below attaches the
		// main pane's navigator panel, not the one this view builds in initialize.
		super(new BorderLayout(), mainPane.getModelEnviroment(), new StackRendererHandler(null));
		this.mainPane = mainPane;
		this.costCalculator = costCalculator;
		initialize(startCoordinate);
		// Deferred to the event queue, so the main pane's navigator panel is read after this
		// constructor has returned rather than during construction.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				stackHandler.setNavigatorPanel(mainPane.getNavigatorPanel());
			}
		});
	}

	@Override
	public TourScheduleWrapper getSelectedModel() {
		return null;
	}

	/**
	 * Does nothing while no tour is shown. Otherwise it rebuilds the legend and the cart, then
	 * recomputes the area rectangles and recentres the map. Recentring happens only when addTour
	 * is true or the property tour.renderer.line.updateAlways is true; finally it brings the tours
	 * tab to the front.
	 */
	@Override
	public void repaintGui(boolean addTour) {
		if (mapNodes == null || mapNodes.isEmpty()) {
			return;
		}
		loadLegendPane(true, true);
		loadStopCart();

		boolean updateLine = StringUtil
				.isTrue(ModelEnviroment.getProperties().getProperty("tour.renderer.line.updateAlways"));
		if (updateLine || addTour) {
			// An existing set is cleared in place, so a set handed in through setAreaRectangles is
			// emptied and refilled here.
			if (areaRectangles == null) {
				areaRectangles = new HashSet<>();
			} else {
				areaRectangles.clear();
			}
			for (TourNode node : mapNodes) {
				if (node == null) {
					continue;
				}
				areaRectangles.addAll(node.getLayerRenderer().getAreaRectangles());
			}
			center();
		}

		// The fourth ancestor of the legend tree must be the very component added as the tours
		// tab. Otherwise setSelectedComponent throws IllegalArgumentException, so any change to
		// the nesting in createTourLegendPane must keep this chain in step.
		Container parent = legendTree.getParent().getParent().getParent().getParent();
		legendTabbedPane.setSelectedComponent(parent);
		repaint(1);
	}

	/**
	 * The map panel has to exist before addRenderers, because every renderer is attached to
	 * navigatorPanel. The tours tab must stay at index 0, since getCurrentTreePath accepts drops
	 * only while tab 0 is selected.
	 */
	private void initialize(Coordinate startCoordinate) {
		initializedMapPanel(startCoordinate);

		trackingBucket = new TrackingBucket(this);

		addRenderers();

		legendTabbedPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.WRAP_TAB_LAYOUT);
		if (ResourcePlanningMainPane.ACTIVE_ENABLE) {
			legendTabbedPane.add(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.tours"),
					createTourLegendPane());
			legendTabbedPane.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.selection"),
					createStopCart());
			legendTabbedPane.add(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.routePlanner"),
					createRoutePlannerPane(legendTabbedPane));
			legendTabbedPane.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.geotracking"),
					ClientSwingUtil.createPanelForComponent(trackingBucket.getTrackLegendPane(), "Legend für Tracking"));
		}

		// Opens the routing dialog for the tours that are not yet calculated. The button stays
		// hidden until refreshUpdateButton finds at least one such tour.
		updateButton = new JButton(
				new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.update.changed")) {
					private static final long serialVersionUID = 324484215007203298L;

					@Override
					public void actionPerformed(ActionEvent e) {
						ToursRoutingDialog dialog = new ToursRoutingDialog(modelEnviroment, TourPlanningMapPane.this,
								"gui.route.question.tour") {
							private static final long serialVersionUID = -8540948701733519774L;

							@Override
							protected void repaintGui(Tupel<Boolean, Collection<TourModel>> context) {
								// The first element of the dialog result tells whether anything
								// was routed. Only then is the view repainted with addTour=true,
								// which also recentres the map.
								if (!context.getElement1()) {
									return;
								}
								TourPlanningMapPane.this.repaintGui(true);
							}

							@Override
							protected Collection<TourModel> getTours() {
								return getNoCalculatedTours();
							}
						};
						dialog.setVisible(true);
					}
				});
		updateButton.setForeground(Color.RED);
		updateButton.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
		updateButton.setVisible(false);

		JPanel leftPanel = new JPanel(new BorderLayout());
		leftPanel.add(updateButton, BorderLayout.NORTH);
		leftPanel.add(legendTabbedPane, BorderLayout.CENTER);

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, navigatorPanel);
		splitPane.setOneTouchExpandable(true);
		add(splitPane, BorderLayout.CENTER);
	}

	/**
	 * Casts each node's user object to TourModel and keeps the tours for which
	 * TourModelUtil.isCalculated(tm, false) is false. The result is empty when mapNodes is empty.
	 */
	private Collection<TourModel> getNoCalculatedTours() {
		Collection<TourModel> tms = new HashSet<>();
		mapNodes.stream().forEach(o -> {
			TourModel tm = (TourModel) o.getUserObject();
			if (!TourModelUtil.isCalculated(tm, false)) {
				tms.add(tm);
			}
		});
		return tms;
	}

	private JPanel createTourLegendPane() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		legendTreeModel = new DefaultTreeModel(root);
		legendTreeModel.addTreeModelListener(new AreaTreeLegendReorderingListener(legendTreeModel));
		Integer clickCount = (Integer) Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval");
		if (clickCount == null) {
			clickCount = 500;
		}
		legendTree = new JTree(legendTreeModel);
		// A toggle click count of 1 makes a single click expand or collapse a tour node.
		legendTree.setToggleClickCount(1);
		TourPlanningLegendListener l = new TourPlanningLegendListener(legendTree, this, true) {

			@Override
			protected void fireMouseClick(Collection<Object> os, int x, int y, int clickCount, int modifiers,
					MouseButton mouseButton) {
				// Empty hits and non-positive click counts are ignored, so a click on blank tree
				// space keeps the current selection.
				if (os.isEmpty() || clickCount < 1) {
					return;
				}
				switch (mouseButton) {
				case BUTTON1:
					switch (clickCount) {
					// A single left click replaces the legend selection. With Ctrl held, the
					// clicked objects are toggled instead. The Swing selection is cleared because
					// highlighting comes only from tourLegendSelected through the renderer's
					// isSelected.
					case 1:
						legendTree.clearSelection();
						setTourLegendSelection(os, (modifiers & MouseEvent.CTRL_MASK) <= 0);
						break;
					// Two or more left clicks open the stop and tour dialogs for the clicked
					// objects.
					default:
						showObjects(os);
					}
					break;
				case BUTTON3:
					switch (clickCount) {
					case 1:
						// The right-click menu is built from the whole current legend selection,
						// not only from the objects under the mouse.
						JPopupMenu pm = createTourLegendPopupMemu(tourLegendSelected);
						pm.show(legendTree, x, y);
						break;
					}
					break;
				}
			}

			@Override
			protected void fireMouseMoved(Object o, int x, int y) {

			}
		};
		legendTree.addMouseListener(l);
		legendTree.addMouseMotionListener(l);
		legendTree.setCellRenderer(new TourLegendTreeRenderer(costCalculator) {
			@Override
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
					boolean leaf, int row, boolean hasFocus) {
				// The root label shows the legend selection size against the number of StopNodes
				// in all tours, for example "… - 3/12". The selection count includes any tour
				// entries in tourLegendSelected.
				if (root.equals(value)) {
					JLabel l = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.markingWithColor")
							+ " - " + tourLegendSelected.size() + "/" + getAllLegendStops().size());
					l.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
					return l;
				}
				return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			}

			@Override
			protected boolean isSelected(Object value, boolean b) {
				// Swing's own selected flag is ignored. A StopNode is drawn as selected when the
				// node itself or its StopModel is in tourLegendSelected; all other nodes are never
				// highlighted.
				b = false;
				if (value instanceof StopNode) {
					b = tourLegendSelected.contains(value) || tourLegendSelected.contains(((StopNode) value).getStopModel());
				}
				return b;
			}

		});
		legendTree.setScrollsOnExpand(true);
		JScrollPane legendPane = new JScrollPane(legendTree);
		legendPane.setPreferredSize(FormUtil.SIZEOFLISTANDTREE);

		// Clears every shown tour, its renderer and its stops in the cart through clearMapNodes.
		JButton clearButton = new JButton(
				new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.area.legend.clear")) {

					private static final long serialVersionUID = -6544014220939095492L;

					@Override
					public void actionPerformed(ActionEvent e) {
						clearMapNodes();
					}
				});
		clearButton.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));

		JPanel pane = new JPanel(new BorderLayout());
		pane.add(legendPane, BorderLayout.CENTER);
		pane.add(clearButton, BorderLayout.SOUTH);

		return ClientSwingUtil.createPanelForComponent(pane,
				ModelEnviroment.getMessageResolver().resolveMessage("gui.route.routeLegend"));
	}

	/**
	 * Splits the selection into tours and stops, unwrapping TourNode and StopNode. Stops whose POI
	 * is a deliverer location are left out. Tours get a route-update entry; when any stop remains,
	 * a CommonStopPopupMenu for those stops is returned in place of pm.
	 */
	private JPopupMenu createTourLegendPopupMemu(Collection<Object> os) {
		JPopupMenu pm = new JPopupMenu();
		Collection<TourModel> tms = new HashSet<>();
		Collection<StopModel> sms = new HashSet<>();
		for (Object o : os) {
			TourModel tm = null;
			StopModel sm = null;
			if (o instanceof TourModel) {
				tm = (TourModel) o;
			} else if (o instanceof TourNode) {
				tm = ((TourNode) o).getTourModel();
			} else if (o instanceof StopModel) {
				sm = (StopModel) o;
			} else if (o instanceof StopNode) {
				sm = ((StopNode) o).getStopModel();
			}
			if (tm != null) {
				tms.add(tm);
			} else if (sm != null && (sm.getPoi() == null || sm.getPoi().getPoiType() != PoiType.DELIVERER_LOCATION)) {
				sms.add(sm);
			}
		}
		if (!tms.isEmpty()) {
			pm.add(new AbstractAction(
					ModelEnviroment.getMessageResolver().resolveMessage("gui.route.update.allRoute")) {
				private static final long serialVersionUID = 6916627761796726388L;

				@Override
				public void actionPerformed(ActionEvent e) {
					ToursRoutingDialog dialog = new ToursRoutingDialog(modelEnviroment, TourPlanningMapPane.this,
							"gui.route.question.tour") {
						private static final long serialVersionUID = -8540948701733519774L;

						@Override
						protected void repaintGui(Tupel<Boolean, Collection<TourModel>> context) {
							if (!context.getElement1()) {
								return;
							}
							TourPlanningMapPane.this.repaintGui(true);
						}

						@Override
						protected Collection<TourModel> getTours() {
							return tms;
						}
					};
					dialog.setVisible(true);
				}
			});
		}
		if (!sms.isEmpty()) {
			// The fourth argument of CommonStopPopupMenu takes the same role as the
			// excluded-action set built in createStopPopupMenu. Here it holds the classes from
			// getActionClasses minus RemoveFromTourAction.
			Collection<Class<? extends javax.swing.Action>> exs = CommonStopPopupMenu.getActionClasses();
			exs.remove(RemoveFromTourAction.class);
			pm = new CommonStopPopupMenu(this, modelEnviroment, new ArrayList<>(sms), StopAction.StopCheckType.NONE,
					exs, null, null);
		}
		return pm;
	}

	/**
	 * Builds the cart tree with two fixed children of an invisible root: index 0 for stops without
	 * a tour part and index 1 for stops in a tour. updateUnsortedStopTrees later appends per-day
	 * nodes after them. Both counter tuples start at (0, 0).
	 */
	private Component createStopCart() {
		DefaultMutableTreeNode unsortedRoot = new DefaultMutableTreeNode();
		DefaultMutableTreeNode sortedRoot = new DefaultMutableTreeNode();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		root.add(unsortedRoot);
		root.add(sortedRoot);
		stopCartUnsorted = new Tupel<>(0, 0);
		stopCartSorted = new Tupel<>(0, 0);
		stopCartTreeModel = new DefaultTreeModel(root);
		stopCartTree = new JTree(stopCartTreeModel);
		TourPlanningLegendListener l = new TourPlanningLegendListener(stopCartTree, this, false) {

			@Override
			protected void fireMouseClick(Collection<Object> os, int x, int y, int clickCount, int modifiers,
					MouseButton mouseButton) {

				// Uses the same click rules as the tours legend, but without the guard against an
				// empty hit list. A plain click on blank space therefore clears the cart
				// selection.
				switch (mouseButton) {
				case BUTTON1:
					switch (clickCount) {
					case 1:
						stopCartTree.clearSelection();
						setStopCartSelection(os, (modifiers & MouseEvent.CTRL_MASK) <= 0);
						break;
					default:
						showObjects(os);
					}
					break;
				case BUTTON3:
					switch (clickCount) {
					case 1:
						// The cart menu hides ShowStopsInTourMapAction. createStopPopupMenu
						// returns null when the selection holds no stop, and then no menu is
						// shown.
						Collection<Class<? extends javax.swing.Action>> exs = CollectionUtil
								.buildHashSet(new Class[] { ShowStopsInTourMapAction.class });
						JPopupMenu pm = createStopPopupMenu(stopCartSelected, exs);
						if (pm != null) {
							pm.show(stopCartTree, x, y);
						}
						break;
					}
					break;
				}
			}
		};
		stopCartTree.addMouseListener(l);
		stopCartTree.addMouseMotionListener(l);
		stopCartTree.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Ctrl+A on key release selects every StopNode under the two fixed roots. Nodes
				// under the per-day children are not included, because getAllStopCart reads only
				// those two roots.
				if (e.getKeyCode() == KeyEvent.VK_A && (e.getModifiers() & KeyEvent.CTRL_MASK) != 0) {
					setStopCartSelection(getAllStopCart(), true);
				}
			}
		});
		// Drag is recognised for link gestures. The drag carries the StopModels behind the
		// selected StopNodes, not the nodes themselves.
		DragSource dragSource = new DragSource();
		dragSource.createDefaultDragGestureRecognizer(stopCartTree, DnDConstants.ACTION_LINK, new DragGestureListener() {
			@Override
			public void dragGestureRecognized(DragGestureEvent dge) {
				Collection<Object> os = stopCartSelected.stream().filter(o -> o instanceof StopNode)
						.map(o -> ((StopNode) o).getStopModel()).collect(Collectors.toSet());
				dge.startDrag(DragSource.DefaultMoveDrop, new DefaultTransferable(os, stopCartTree));
			}
		});
		stopCartTree.setCellRenderer(new TourLegendTreeRenderer(costCalculator) {
			@Override
			protected boolean isSelected(Object value, boolean b) {
				b = false;
				if (value instanceof StopNode) {
					StopModel s = ((StopNode) value).getStopModel();
					b = stopCartSelected.contains(value) || stopCartSelected.contains(s);
					b = b || BooleanUtils.isTrue(getMainPane().getMultiTourPane().isSelected(value)
							.get(DefaultPointRenderer.SelectionMode.DEFAULT));
				}
				return b;
			}

			@Override
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
					boolean leaf, int row, boolean hasFocus) {
				if (unsortedRoot.equals(value)) {
					String s = ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.unsortedStops");
					JLabel l = new JLabel(s + " - " + stopCartUnsorted.getElement1() + "/" + stopCartUnsorted.getElement2());
					l.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
					return l;
				} else if (sortedRoot.equals(value)) {
					String s = ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.sortedStops");
					JLabel l = new JLabel(s + " - " + stopCartSorted.getElement1() + "/" + stopCartSorted.getElement2());
					l.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
					return l;
				} else if (((DefaultMutableTreeNode) value).getUserObject() instanceof LocalDay) {
					String s = ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.unsortedStops");
					JLabel l = new JLabel(s + " - " + (LocalDay) ((DefaultMutableTreeNode) value).getUserObject());
					l.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
					return l;
				}
				return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			}
		});
		stopCartTree.setScrollsOnExpand(true);
		JScrollPane sp = new JScrollPane(stopCartTree);
		sp.setPreferredSize(FormUtil.SIZEOFLISTANDTREE);

		JButton clearButton = new JButton(
				new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.area.legend.clear")) {
					private static final long serialVersionUID = -2774005803427353047L;

					@Override
					public void actionPerformed(ActionEvent e) {
						clearStopCart();
					}
				});

		// The stop search button starts from an empty search DTO and closes its dialog after
		// success.
		Market2StopSearchDto ssd = new Market2StopSearchDto();
		JButton searchButton = new JButton(new SearchStopAction2(modelEnviroment, TourPlanningMapPane.this,
				ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.search"),
				CommonStopPopupMenu.AfterSuccessHandler.Action.CLOSE_DIALOG, ssd));

		JPanel south = new JPanel(new GridLayout(2, 1));
		south.add(clearButton);
		south.add(searchButton);

		JPanel pane = new JPanel(new BorderLayout());
		pane.add(sp, BorderLayout.CENTER);
		pane.add(south, BorderLayout.SOUTH);
		return ClientSwingUtil.createPanelForComponent(pane, "");
	}

	/**
	 * Collects the StopModels behind the selection and returns null when there are none.
	 * MoveStopsToMultitourPlanningAction is always excluded from the common menu. A custom move
	 * entry is added only when the caller did not exclude that action and at least one stop is
	 * editable; the map passes it as excluded, while the cart does not.
	 */
	private JPopupMenu createStopPopupMenu(Collection<Object> os,
			Collection<Class<? extends javax.swing.Action>> excludedActions) {
		Collection<StopModel> ss = new HashSet<>();
		os.forEach(o -> {
			if (o instanceof StopModel) {
				ss.add((StopModel) o);
			} else if (o instanceof StopNode) {
				ss.add(((StopNode) o).getStopModel());
			}
		});
		if (ss.isEmpty()) {
			return null;
		}
		// The caller's set is copied, so adding the multi-tour action below never changes the set
		// the caller passed in.
		Collection<Class<? extends javax.swing.Action>> exs = new HashSet<>(
				excludedActions == null ? Collections.emptySet() : excludedActions);
		exs.add(MoveStopsToMultitourPlanningAction.class);
		JPopupMenu pm = new CommonStopPopupMenu(this, modelEnviroment, new ArrayList<>(ss),
				StopAction.StopCheckType.NONE, exs, null, new CommonStopPopupMenu.AfterSuccessHandler() {

			@Override
			public void afterSuccess(Collection<StopModel> stops, Class<?> source) {
				// The stops captured when the menu was built are refreshed, not the stops handed
				// to afterSuccess. Stops placed into a tour by create or add actions also leave
				// the cart.
				fireStopChanging(ss, source);
				if (source.equals(CreateNewTourAction.class) || source.equals(AddToTourAction.class)) {
					removeStopsFromCart(os);
				}
			}
		});

		// Only editable stops are moved to the multi-tour pane; the move entry appears only when
		// this list is non-empty.
		List<StopModel> editableStops = ss.stream().filter(o -> StopModelUtil.isEditable(o)).collect(Collectors.toList());
		if (!excludedActions.contains(MoveStopsToMultitourPlanningAction.class) && !editableStops.isEmpty()) {
			pm.add(new AbstractAction(
					ModelEnviroment.getMessageResolver().resolveMessage("messages.multiTour.moveStopsTo")) {
				private static final long serialVersionUID = -159922417065535747L;

				@Override
				public void actionPerformed(ActionEvent e) {
					// The multi-tour pane is enabled before the stops are added, and those stops
					// are then dropped from the cart selection.
					SwingUtils.setEnable(getMainPane().getMultiTourPane(), true);
					getMainPane().getMultiTourPane().addStops(editableStops);
					removeStopCartSelection(editableStops);
				}
			});
		}

		pm.add(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.selection.remove")) {
			private static final long serialVersionUID = 4975929121768181244L;

			@Override
			public void actionPerformed(ActionEvent e) {
				removeStopsFromCart(os);
			}
		});

		// Centres the map on the geometries of the selected stops with margin 5. Stops without
		// geometry are skipped.
		pm.add(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.center")) {
			private static final long serialVersionUID = 4975929121768181244L;

			@Override
			public void actionPerformed(ActionEvent e) {
				Collection<Coordinate> cs = new HashSet<>();
				for (Object o : os) {
					ImmutablePoint geom = null;
					if (o instanceof StopModel) {
						geom = StopModelUtil.getGeom((StopModel) o);
					} else if (o instanceof StopNode) {
						geom = StopModelUtil.getGeom(((StopNode) o).getStopModel());
					}
					if (geom != null) {
						cs.add(geom.getCoordinate());
					}
				}
				navigatorPanel.center(cs, 5);
			}
		});

		return pm;
	}

	/**
	 * Unwraps StopNode and TourNode entries. When stops are present, a StopDialog is opened whose
	 * OK action also commits the pending undo transactions, wrapping a ValidateException in a
	 * RuntimeException. TourSettingDialog.createAndShowGUI is called even when the tour list is
	 * empty.
	 */
	private void showObjects(Collection<Object> os) {
		List<StopModel> ss = new ArrayList<>();
		List<TourModel> ts = new ArrayList<>();
		os.forEach(o -> {
			if (o instanceof TourModel) {
				ts.add((TourModel) o);
			} else if (o instanceof TourNode) {
				ts.add(((TourNode) o).getTourModel());
			} else if (o instanceof StopModel) {
				ss.add((StopModel) o);
			} else if (o instanceof StopNode) {
				ss.add(((StopNode) o).getStopModel());
			}
		});
		if (!ss.isEmpty()) {
			StopDialog dialog = new StopDialog(this, ss, modelEnviroment) {
				private static final long serialVersionUID = 5120389928673252500L;

				@Override
				protected void doOk() {
					super.doOk();
					try {
						modelEnviroment.getUndoManager().storeTransactions();
					} catch (ValidateException e) {
						throw new RuntimeException(e);
					}
				}
			};
			dialog.setVisible(true);
		}
		TourSettingDialog.createAndShowGUI(modelEnviroment, this, ts, costCalculator);
	}

	/**
	 * A null start coordinate falls back to PeppergisConstants.ORIGIN_POINT. The default mouse
	 * manipulator is replaced by the planning listener only for users with the tour manager
	 * module.
	 */
	private void initializedMapPanel(Coordinate startCoordinate) {
		if (startCoordinate == null) {
			startCoordinate = PeppergisConstants.ORIGIN_POINT;
		}
		navigatorPanel = new NavigatorPanel(startCoordinate, OpenStreetmapViewFactory.INSTANCE, this);
		navigatorPanel.setPanning(true);
		navigatorPanel.setCursor(Cursor.getDefaultCursor());
		if (ModelEnviroment.getUserInformation().hasModule(PeppergisModule.TOUR_MANAGER, true)) {
			mapListener = new TourPlanningMapListener(navigatorPanel) {
				@Override
				protected void fireMouseClick(Collection<Object> os, MouseEvent e) {
					switch (e.getButton()) {
					case MouseEvent.BUTTON1:
						switch (e.getClickCount()) {
						case 1:
							if ((e.getModifiers() & MouseEvent.CTRL_MASK) > 0) {

							}
							// Here selected is the map listener's own selection, which
							// clearMapNodes also clears through getSelected. A single left click
							// replaces both the legend selection and the cart selection with it
							// and returns, so the two calls after the switch run only after a
							// right click or another button.
							setTourLegendSelection(selected, true);
							setStopCartSelection(selected, true);
							return;
						default:
							// A double left click opens the dialogs for the clicked objects and
							// then syncs both selections.
							showObjects(os);
							setTourLegendSelection(selected, true);
							setStopCartSelection(selected, true);
							return;
						}
					// The map menu excludes the multi-tour move, so createStopPopupMenu adds no
					// custom move entry here.
					case MouseEvent.BUTTON3:
						Collection<Class<? extends javax.swing.Action>> exs = CollectionUtil
								.buildHashSet(new Class[] { MoveStopsToMultitourPlanningAction.class });
						JPopupMenu pm = createStopPopupMenu(selected, exs);
						if (pm != null) {
							pm.show(navigatorPanel, e.getX(), e.getY());
						}
						break;
					}
					setTourLegendSelection(selected, true);
					setStopCartSelection(selected, true);
				}

				@Override
				protected void fireMouseDragged(Collection<Object> selected, boolean addition, MouseEvent e) {
					// During an additive drag the cursor shows whether the pointer is over a
					// legend row that can take a drop.
					if (addition) {
						updateCursor(e.getLocationOnScreen());
					}
					setStopCartSelection(selected, true);
					setTourLegendSelection(selected, true);
				}

				@Override
				protected void fireDragAndDrop(Collection<Object> os, Point point) {
					// A drop does something only when the tours tab is showing and the point lies
					// on a legend row. The stops are then inserted into that tour, removed from
					// the cart, and the cart selection is emptied.
					TreePath treePath = getCurrentTreePath(point);
					if (treePath != null) {
						addSelectionAtTour(os, (DefaultMutableTreeNode) treePath.getLastPathComponent());
						removeStopsFromCart(os);
						setStopCartSelection(Collections.emptySet(), true);
					}
				}
			};
			// The built-in manipulator is removed before the planning listener is registered as
			// preferred.
			navigatorPanel.setMouseManipulator(null);
			navigatorPanel.addPreferredMouseManipulator(mapListener);
		}
	}

	/**
	 * Stop entries survive the filter only when their stop has no POI, and a StopNode with a null
	 * StopModel is dropped; all other objects pass. With clear=false each object is toggled, so a
	 * selection {A} given {A, B} becomes {B}.
	 */
	private void setTourLegendSelection(Collection<Object> os, boolean clear) {
		os = os.stream().filter(o -> {
			StopModel s = null;
			if (o instanceof StopNode) {
				s = ((StopNode) o).getStopModel();
			} else if (o instanceof StopModel) {
				s = (StopModel) o;
			} else {
				return true;
			}
			return s != null && s.getPoi() == null;
		}).collect(Collectors.toSet());
		if (clear) {
			tourLegendSelected.clear();
			tourLegendSelected.addAll(os);
		} else {
			os.forEach(o -> {
				if (tourLegendSelected.contains(o)) {
					tourLegendSelected.remove(o);
				} else {
					tourLegendSelected.add(o);
				}
			});
		}
		// The tree expansion is captured before reload, because reload collapses the tree, and is
		// restored afterwards.
		JTreeUtils.ExpansionState expansionState = JTreeUtils.getExpansionState(legendTree);
		legendTreeModel.reload((DefaultMutableTreeNode) legendTreeModel.getRoot());
		JTreeUtils.applyExpansionState(legendTree, expansionState, true);

		// TourLayerRenderers receive only StopModels, with StopNodes unwrapped. Tour entries in
		// the selection are not passed to them.
		Collection<Object> c = tourLegendSelected.stream()
				.map(o -> o instanceof StopNode ? ((StopNode) o).getStopModel() : o).filter(o -> o instanceof StopModel)
				.collect(Collectors.toSet());
		navigatorPanel.getRenderers().forEach(r -> {
			if (r instanceof TourLayerRenderer) {
				((TourLayerRenderer) r).setSelected(c);
			}
		});

		navigatorPanel.repaint(1);
	}

	/**
	 * Unlike the legend selection, no filtering is applied, and with clear=false each object is
	 * toggled. The multi-tour pane receives the objects passed in, not the resulting set.
	 */
	private void setStopCartSelection(Collection<? extends Object> os, boolean clear) {
		if (clear) {
			stopCartSelected.clear();
			stopCartSelected.addAll(os);
		} else {
			os.forEach(o -> {
				if (stopCartSelected.contains(o)) {
					stopCartSelected.remove(o);
				} else {
					stopCartSelected.add(o);
				}
			});
		}
		getMainPane().getMultiTourPane().setSelection(os);

		// Recomputes the fixed-root counters and returns the selected StopNodes under the two
		// fixed roots; per-day selections are added to this set below.
		Collection<Object> filtered = updateStopCartSelCount();

		DefaultMutableTreeNode tn = (DefaultMutableTreeNode) stopCartTreeModel.getRoot();
		// Per-day children start at index 2. A StopNode whose stop has gained a tour part is
		// removed from its day node, and selected nodes there join the renderer selection.
		for (int i = 2; i < tn.getChildCount(); i++) {
			DefaultMutableTreeNode tni = (DefaultMutableTreeNode) tn.getChildAt(i);
			Collection<DefaultMutableTreeNode> removed = new HashSet<>();
			EnumerationUtils.toList(tni.children()).forEach(o -> {
				if (o instanceof StopNode && ((StopNode) o).getStopModel().getTourPart() != null) {
					removed.add((StopNode) o);
				} else if (stopCartSelected.contains(o)) {
					filtered.add(o);
				}
			});
			removed.forEach(o -> {
				tni.remove(o);
			});
		}

		// Only active StopRenderers receive the new selection.
		navigatorPanel.getRenderers().forEach(r -> {
			if (r.isActive() && r instanceof StopRenderer) {
				((StopRenderer) r).setSelected(filtered);
			}
		});

		navigatorPanel.repaint(1);
	}

	/**
	 * Walks the nodes under both fixed roots and classifies each by its stop's tour part rather
	 * than by the root holding it. For example, 4 tourless stops with 1 selected and 2 tour stops
	 * with both selected give unsorted (1, 4), sorted (2, 2) and a result of 3 nodes.
	 */
	private Collection<Object> updateStopCartSelCount() {
		stopCartUnsorted.setElement1(0);
		stopCartSorted.setElement1(0);
		stopCartUnsorted.setElement2(0);
		stopCartSorted.setElement2(0);
		Collection<Object> result = getAllStopCart().stream().filter(o -> {
			StopModel sm = o.getStopModel();
			boolean b = sm.getTourPart() == null;
			if (b) {
				stopCartUnsorted.setElement2(stopCartUnsorted.getElement2() + 1);
			} else {
				stopCartSorted.setElement2(stopCartSorted.getElement2() + 1);
			}
			if (stopCartSelected.contains(o)) {
				if (b) {
					stopCartUnsorted.setElement1(stopCartUnsorted.getElement1() + 1);
				} else {
					stopCartSorted.setElement1(stopCartSorted.getElement1() + 1);
				}
				return true;
			}
			return false;
		}).collect(Collectors.toSet());
		// Both fixed roots are reloaded so their labels show the new counts.
		getStopCartRoots().forEach(o -> stopCartTreeModel.reload(o));
		return result;
	}

	/**
	 * Maps the given stops to their cart StopNodes and makes exactly those the selection. Stops
	 * that are not in the cart are ignored.
	 */
	public void addStopCartSelection(Collection<StopModel> stops) {
		Collection<Object> sns = getAllStopCart().stream().filter(o -> stops.contains(o.getStopModel()))
				.collect(Collectors.toSet());
		setStopCartSelection(sns, true);
	}

	/**
	 * Only StopNode entries whose StopModel is in stops are removed; raw StopModel entries in the
	 * selection stay.
	 */
	private void removeStopCartSelection(Collection<StopModel> stops) {
		Collection<Object> sns = stopCartSelected.stream()
				.filter(o -> o instanceof StopNode ? stops.contains(((StopNode) o).getStopModel()) : false)
				.collect(Collectors.toSet());
		stopCartSelected.removeAll(sns);
		setStopCartSelection(stopCartSelected, true);
	}

	/**
	 * Turns the legend node under a drop into an insertion point. A stop or stop attribute means
	 * inserting near that stop, and a tour or tour attribute means appending. For any other node
	 * the parent is used, or the first child when the node has no parent. The drag cursors are
	 * reset in every case.
	 */
	private void addSelectionAtTour(Collection<Object> os, DefaultMutableTreeNode treeNode) {
		if (treeNode instanceof StopNode) {
			addSelectionBetween(os, ((StopNode) treeNode).getStopModel(), ((StopNode) treeNode).getOrder());
		} else if (treeNode instanceof TourNode) {
			addSelectionByEnd(os, ((TourNode) treeNode).getTourModel());
		} else if (treeNode instanceof StopAttributeNode) {
			DefaultMutableTreeNode node = ((StopAttributeNode) treeNode);
			addSelectionBetween(os, ((StopAttributeNode) treeNode).getStopModel(), ((StopNode) node.getParent()).getOrder());
		} else if (treeNode instanceof TourAttributeNode) {
			addSelectionByEnd(os, ((TourAttributeNode) treeNode).getTourModel());
		} else {
			// The address-list node from loadStopsNode has its TourNode as parent, so a drop on it
			// appends to that tour.
			DefaultMutableTreeNode node = treeNode;
			TreeNode parent = node.getParent();
			if (parent == null) {
				parent = node.getFirstChild();
			}
			if (parent instanceof StopNode) {
				addSelectionBetween(os, ((StopNode) parent).getStopModel(), ((StopNode) parent).getOrder());
			} else if (parent instanceof TourNode) {
				addSelectionByEnd(os, ((TourNode) parent).getTourModel());
			}
		}
		legendTree.setCursor(Cursor.getDefaultCursor());
		navigatorPanel.setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Only the first tour part is used. When its last stop has a POI, new stops go in front of
	 * that stop: five stops ending in a POI give index 4. Otherwise a null index makes them
	 * append.
	 */
	private void addSelectionByEnd(Collection<Object> os, TourModel tour) {
		TourPartModel tourPart = tour.getTourPartAt(0);
		StopModel lastStop = null;
		if (tourPart.countStops() != 0) {
			lastStop = tourPart.getStopAt(tourPart.countStops() - 1);
		}

		if (lastStop != null && lastStop.getPoi() != null) {
			addSelectionAtTourPart(os, tourPart, tourPart.countStops() - 1);
		} else {
			addSelectionAtTourPart(os, tourPart, null);
		}
	}

	private void addSelectionBetween(Collection<Object> os, StopModel stop, int sortOrder) {
		TourPartModel tourPart = stop.getTourPart();
		// For a POI target, a first-position stop takes the new stops behind it at its sort order
		// plus one; any other POI stop takes them at its own sort order.
		if (stop.getPoi() != null) {
			if (tourPart.getStopAt(0).equals(stop)) {
				addSelectionAtTourPart(os, tourPart, stop.getSortOrder() + 1);
			} else {
				addSelectionAtTourPart(os, tourPart, stop.getSortOrder());
			}
		} else {
			// New stops go in front of the target stop, at its index within its tour part. The
			// 1-based legend number, minus 1, is used only if the stop is not found there.
			int index = sortOrder - 1;
			for (int i = 0; i < tourPart.countStops(); i++) {
				if (tourPart.getStopAt(i).equals(stop)) {
					index = i;
					break;
				}
			}
			addSelectionAtTourPart(os, tourPart, index);
		}
	}

	/**
	 * Converts StopModels, StopNodes and area-POI relations into stops and inserts them into the
	 * tour part inside one undo transaction. The transaction is committed at the end, wrapping a
	 * ValidateException in a RuntimeException. Objects that yield no stop are skipped.
	 */
	private void addSelectionAtTourPart(Collection<Object> os, TourPartModel tourPart, Integer sortOrder) {
		UndoManager undoManager = modelEnviroment.getUndoManager();
		undoManager.startTransaction();
		Collection<StopModel> sms = new HashSet<>();
		for (Object o : os) {
			StopModel stop = null;
			if (o instanceof StopModel) {
				stop = (StopModel) o;
			} else if (o instanceof StopNode) {
				stop = ((StopNode) o).getStopModel();
			} else if (o instanceof AreaPoiRelationModel) {
				AreaPoiRelationModel apr = (AreaPoiRelationModel) o;
				ParcelModel p = apr.getParcel();
				AreaObjectModel ao = apr.getAreaObject();

				TourModel tour = tourPart.getTour();
				AreaTourIdentifierRelationModel rel = null;
				if (tour != null) {
					Date plannedStartTime = tour.getPlannedStartTime();
					if (plannedStartTime != null) {
						rel = AreaObjectModelUtil.getAreaTourIdentifierRelation(apr.getAreaObject(),
								apr.getDeliveryRound(), TimeUtil.normalize(plannedStartTime));
					}
				}
				if (p != null) {
					stop = new StopModelImpl();
					// The generated stop number gets the area object's shortcut as suffix.
					DefaultStopNumberGeneratorOptions options = new DefaultStopNumberGeneratorOptions();
					options.setSuffix(ao.getShortcut());
					stop.setName(modelEnviroment.getAllCaller().getTourCaller().generateStopNumber(options));
					stop.setParcel(p);
					stop.setDeliveryRound(apr.getDeliveryRound());
					AreaPoiRelationTourIdentifierModel tourIdentifier = rel == null ? null : rel.getTourIdentifier();
					stop.setInformation(tourIdentifier == null ? "" : StringUtil.nullToEmpty(tourIdentifier.getName()));
					stop.setDelivererInformation("");
					stop.setParkingInformation("");
					stop.setAreaObject(ao);
					stop.setSortOrder(rel == null ? null : rel.getSortOrder());
					stop.setEstimatedDurationSeconds(0);
				}
			}
			if (stop == null) {
				continue;
			}
			sms.add(stop);
			// A null or negative index appends the stop, but in front of a trailing POI stop. A
			// fixed index inserts every stop at that same position, so later stops end up ahead of
			// earlier ones; since os may be a set, their final order then follows its iteration
			// order.
			if (sortOrder == null || sortOrder < 0) {
				if (tourPart.isStopsEmpty()) {
					tourPart.addStop(stop);
				} else {
					StopModel lastStop = tourPart.getStopAt(tourPart.countStops() - 1);
					if (lastStop.getPoi() == null) {
						tourPart.addStop(stop);
					} else {
						tourPart.insertStop(stop, tourPart.countStops() - 1);
					}

				}
			} else {
				tourPart.insertStop(stop, sortOrder);
			}
			// Derived routing values are cleared on each inserted stop, and the tour is reset so
			// it counts as not calculated.
			stop.setStreetMileageMetersFromTourStart(null);
			stop.setEstimatedTimeOfArrival(null);
			stop.setStopStatus(null);
			TourModelUtil.reset(CollectionUtil.buildHashSet(new TourModel[] { tourPart.getTour() }), false);
		}
		undoManager.finishTransaction(
				ModelEnviroment.getMessageResolver().resolveMessage("gui.route.message.addStop", "", tourPart.getTour().getName()));
		try {
			undoManager.storeTransactions();
		} catch (ValidateException e) {
			throw new RuntimeException(e);
		}
		// TourPlanningMainPane.class is not in TOUR_ACTIONS, so this refresh never moves the stops
		// to showStopsWithTours.
		if (!sms.isEmpty()) {
			fireStopChanging(sms, TourPlanningMainPane.class);
		}
	}

	/**
	 * Switches the global cursor between move-drop and move-no-drop depending on whether a legend
	 * row lies under the screen point.
	 */
	private void updateCursor(Point location) {
		TreePath treePath = getCurrentTreePath(location);
		if (treePath != null) {
			ClientSwingUtil.changeGlobalCursor(navigatorPanel, DragSource.DefaultMoveDrop);
		} else {
			ClientSwingUtil.changeGlobalCursor(navigatorPanel, DragSource.DefaultMoveNoDrop);
		}
	}

	/**
	 * Returns null unless the tours tab (index 0) is selected. Otherwise the screen point is
	 * converted to tree coordinates: a tree at screen (100, 200) and a point at (130, 260) give
	 * (30, 60).
	 */
	private TreePath getCurrentTreePath(Point point) {
		if (legendTabbedPane.getSelectedIndex() != 0) {
			return null;
		}
		Point location = legendTree.getLocationOnScreen();
		return legendTree.getPathForLocation(point.x - location.x, point.y - location.y);
	}

	/**
	 * Registers the map layers: OSM tiles, area-POI relations, an inactive postcode layer,
	 * parcels, cart stops, hover info, scale and zoom. The zoom renderer is also added as a mouse
	 * manipulator.
	 */
	private void addRenderers() {
		ThreadingOsmNavigatorRenderer osmNavigatorRenderer = new ThreadingOsmNavigatorRenderer(
				ModelEnviroment.getProperties());
		addRenderer(osmNavigatorRenderer);

		AreaPoiRelationRenderer aprr = new AreaPoiRelationRenderer(navigatorPanel, getModelEnviroment(), false,
				stackHandler);
		addRenderer(aprr);
		AreaLayerRenderer postcodeLayerRenderer = createPostcodeLayerReneder();
		postcodeLayerRenderer.setActive(false);
		addRenderer(postcodeLayerRenderer);
		BucketBasedParcelLayerRenderer parcelLayerRenderer = new BucketBasedParcelLayerRenderer(this, modelEnviroment, false, DateProvider.NOW_DATE_PROVIDER);
		parcelLayerRenderer.setNavigatorPanel(navigatorPanel);
		addRenderer(parcelLayerRenderer);

		// Cart stops are drawn from StopNodes. Their selection merges the multi-tour pane's state:
		// DEFAULT is OR-ed with the renderer's own value, and MULTI_TOUR is taken from the pane as
		// it is.
		addRenderer(new StopRenderer(true, stackHandler) {
			
			@Override
			protected StopModel getStop(StopNode o) {
				return o.getStopModel();
			}
			
			@Override
			protected Map<DefaultPointRenderer.SelectionMode, Boolean> isSelected(Object o) {
				Map<DefaultPointRenderer.SelectionMode, Boolean> result = super.isSelected(o);
				Map<DefaultPointRenderer.SelectionMode, Boolean> m = getMainPane().getMultiTourPane().isSelected(o);
				m.forEach((k, v) -> {
					switch (k) {
					case DEFAULT:
						result.put(DefaultPointRenderer.SelectionMode.DEFAULT,
								v || BooleanUtils.isTrue(result.get(DefaultPointRenderer.SelectionMode.DEFAULT)));
						break;
					case MULTI_TOUR:
						result.put(DefaultPointRenderer.SelectionMode.MULTI_TOUR, v);
						break;
					default:
						break;
					}
				});
				return result;
			}
		});

		// After the default hover painting, an info box listing the hovered objects is drawn at
		// the mouse point. Null entries are removed first, and the text size is scaled by units
		// per pixel (11 * upp).
		addRenderer(new DefaultHoverRenderer("Tour Planning Map Hover", navigatorPanel, true) {
			@Override
			public NavigatorRenderer.Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft,
					Point2D.Double realBoundaryTopRight, double upp) {
				NavigatorRenderer.Paint sPaint = super.paintOnto(g2d, realBoundaryBottomLeft, realBoundaryTopRight, upp);
				Collection<? extends Object> hovered = getHovered();
				hovered.remove(null);
				if (point != null && !hovered.isEmpty()) {
					ManagerPointRenderer pointRenderer = new ManagerPointRenderer(g2d, upp,
							TourPlanningMapPane.this.navigatorPanel.getCoordinateFactory());
					Coordinate c = TourPlanningMapPane.this.navigatorPanel.getCoordinateFactory().createCoordinate(point);
					pointRenderer.drawInfoBox(TourPlanningMapPane.this.getInfo(hovered), c, Color.BLACK, 11 * upp);
				}
				return sPaint;
			}
		});

		MapScaleRenderer renderer = new MapScaleRenderer(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.common.mapScale"));
		addRenderer(renderer);
		ZoomingRenderer zoomingRenderer = new ZoomingRenderer(navigatorPanel);
		addRenderer(zoomingRenderer);
		navigatorPanel.addPreferredMouseManipulator(zoomingRenderer);
	}

	/**
	 * Groups hovered objects into stops, POIs and tracking points, sorts each group, and puts a
	 * header with the group size in front of it. Two stops and one POI give [stop header - 2, two
	 * stop lines, POI header - 1, one POI line].
	 */
	private List<String> getInfo(Collection<? extends Object> hovered) {
		List<String> stops = new ArrayList<>();
		List<String> pois = new ArrayList<>();
		List<String> trackings = new ArrayList<>();
		hovered.forEach(o -> {
			if (o instanceof StopModel) {
				stops.add(" - " + StopModelUtil.getDisplayString((StopModel) o));
			} else if (o instanceof StopNode) {
				stops.add(" - " + StopModelUtil.getDisplayString(((StopNode) o).getStopModel()));
			} else if (o instanceof AreaPoiRelationModel) {
				List<String> info = PoiModelUtil.getInfoOnMap((AreaPoiRelationModel) o);
				pois.add(" - " + StringUtil.implode(info, "/"));
			} else if (o instanceof GeoTrackingModel) {
				List<String> info = GeoTrackingModelUtil.getInfoBoxString((GeoTrackingModel) o);
				trackings.add(" - " + StringUtil.implode(info, "/"));
			}
		});
		Collections.sort(stops, new StringComparator(true));
		if (!stops.isEmpty()) {
			stops.add(0, ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.stop") + " - " + stops.size());
		}
		Collections.sort(pois, new StringComparator(true));
		if (!pois.isEmpty()) {
			pois.add(0, ModelEnviroment.getMessageResolver().resolveMessage("messages.poi") + " - " + pois.size());
		}
		Collections.sort(trackings, new StringComparator(true));
		if (!trackings.isEmpty()) {
			trackings.add(0, ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.geotracking") + " - " + trackings.size());
		}
		List<String> ss = new ArrayList<>(stops);
		ss.addAll(pois);
		ss.addAll(trackings);
		return ss;
	}

	/**
	 * Links the renderer to this panel before adding it to the panel's renderer list.
	 */
	public void addRenderer(NavigatorRenderer navigatorRenderer) {
		navigatorRenderer.setNavigatorPanel(navigatorPanel);
		navigatorPanel.addRenderer(navigatorRenderer);
	}

	/**
	 * A null renderer is ignored. Otherwise the renderer is unlinked from the panel and then
	 * removed.
	 */
	public void removeRenderer(NavigatorRenderer navigatorRenderer) {
		if (navigatorRenderer != null) {
			navigatorRenderer.setNavigatorPanel(null);
			navigatorPanel.removeRenderer(navigatorRenderer);
		}
	}

	/**
	 * No-op without rectangles; otherwise fits the map to them with margin 10.
	 */
	public void center() {
		if (areaRectangles == null || areaRectangles.isEmpty()) {
			return;
		}
		navigatorPanel.center(areaRectangles, 10);
	}

	@Override
	public void setAreaRectangles(Set<Coordinate> areaRectangles) {
		this.areaRectangles = areaRectangles;
	}

	@Override
	public Component getPane() {
		return this;
	}

	/**
	 * The node's renderer is removed before being re-added, so a node shown again is not
	 * registered twice. repaintGui(true) then rebuilds the trees and recentres the map on all
	 * shown tours.
	 */
	private void addMapNodes(List<TourNode> nodes, boolean clear) {
		if (clear) {
			clearMapNodes();
		}
		mapNodes.addAll(nodes);
		for (TourNode node : nodes) {
			loadMapNode(node, true, true);
			navigatorPanel.removeRenderer(node.getLayerRenderer());
			node.getLayerRenderer().setNavigatorPanel(navigatorPanel);
			navigatorPanel.addRenderer(node.getLayerRenderer());
		}
		repaintGui(true);
	}

	/**
	 * Rebuilding a node's legend entries clears the whole legend selection, not only this tour's
	 * part. The stop list is added after the attribute nodes because getAllLegendStops reads each
	 * tour's last child.
	 */
	private void loadMapNode(TourNode node, boolean updateLegend, boolean updateMap) {
		if (updateLegend) {
			tourLegendSelected.clear();
			node.removeAllChildren();
			node.createAndAddAttributeNodes();
			loadStopsNode(node);
		}
		if (updateMap) {
			loadRenderer(node);
		}
	}

	/**
	 * Gives the tour's layer renderer a one-entry map from the tour to the node's colour.
	 */
	private void loadRenderer(TourNode node) {
		TourModel tour = node.getTourModel();
		TourLayerRenderer renderer = node.getLayerRenderer();
		renderer.setTourWithColorOnMap(CollectionUtil.buildHashMap(new TourModel[] { tour }, new Color[] { node.getColor()}));
	}

	/**
	 * Adds an address-list child and fills it with StopNodes. Stops without a POI are numbered
	 * from 1 and POI stops get 0: [depot, s1, s2, depot] gives 0, 1, 2, 0. A tour without stops
	 * leaves the address-list node empty.
	 */
	private void loadStopsNode(TourNode node) {
		DefaultMutableTreeNode stopsNode = new DefaultMutableTreeNode(
				ModelEnviroment.getMessageResolver().resolveMessage("gui.address.list"));
		node.add(stopsNode);
		List<StopModel> ls = TourModelUtil.getAllStops(node.getTourModel(), true);
		if (ls.isEmpty()) {
			return;
		}
		int i = 1;
		for (StopModel sm : ls) {
			int i1 = sm.getPoi() == null ? i++ : 0;
			StopNode sn = new StopNode(sm, i1, null);
			stopsNode.add(sn);
			addValueChangeListener(sm);
		}
	}

	/**
	 * Rebuilds the legend root from mapNodes sorted by tour name, ignoring case, with a null name
	 * treated as "". Nodes with a null tour are skipped but stay in mapNodes. The expansion state
	 * survives the reload, and the update button is refreshed.
	 */
	private void loadLegendPane(boolean updateLegend, boolean updateMap) {
		JTreeUtils.ExpansionState expansionState = JTreeUtils.getExpansionState(legendTree);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) legendTreeModel.getRoot();
		root.removeAllChildren();
		List<TourNode> list = new ArrayList<TourNode>(mapNodes);
		Collections.sort(list, new Comparator<TourNode>() {
			@Override
			public int compare(TourNode o1, TourNode o2) {
				String s1 = StringUtil.getNotNull(o1.getTourModel() == null ? "" : o1.getTourModel().getName());
				String s2 = StringUtil.getNotNull(o2.getTourModel() == null ? "" : o2.getTourModel().getName());
				return s1.compareToIgnoreCase(s2);
			}
		});
		for (TourNode node : list) {
			if (node == null || node.getTourModel() == null) {
				continue;
			}
			loadMapNode(node, updateLegend, updateMap);
			root.add(node);
		}
		legendTreeModel.reload((DefaultMutableTreeNode) legendTreeModel.getRoot());
		JTreeUtils.applyExpansionState(legendTree, expansionState, true);

		refreshUpdateButton();
	}

	/**
	 * Reads the tour-to-colour pairs from the legend root, so only tours currently shown in the
	 * legend are included.
	 */
	private Map<TourModel, Color> getTours() {
		Map<TourModel, Color> map = new HashMap<>();
		EnumerationUtils.toList(((DefaultMutableTreeNode) legendTreeModel.getRoot()).children()).forEach(o -> {
			if (o instanceof TourNode) {
				TourNode n = (TourNode) o;
				map.put(n.getTourModel(), n.getColor());
			}
		});
		return map;
	}

	/**
	 * Reads only each tour node's last child, which loadStopsNode fills, and collects the
	 * StopNodes in it.
	 */
	private Collection<StopNode> getAllLegendStops() {
		Collection<StopNode> ss = new HashSet<>();
		EnumerationUtils.toList(((DefaultMutableTreeNode) legendTreeModel.getRoot()).children())
				.forEach(t -> EnumerationUtils.toList(((DefaultMutableTreeNode) ((DefaultMutableTreeNode) t).getLastChild()).children())
						.forEach(o -> {
							if (o instanceof StopNode) {
								ss.add((StopNode) o);
							}
						}));
		return ss;
	}

	/**
	 * Merges objects into the cart; with clear=true the existing cart nodes are dropped.
	 * StopModels with a POI are ignored, while StopNodes are taken as they are. The cart is
	 * rebuilt sorted by tour name and stop text and numbered from 1 across both roots. Existing
	 * nodes are reused and new ones are coloured.
	 */
	public void addStopsToCart(Collection<? extends Object> os, boolean clear, boolean focus) {
		List<DefaultMutableTreeNode> rs = getStopCartRoots();
		DefaultMutableTreeNode unsorted = rs.get(0);
		DefaultMutableTreeNode sorted = rs.get(1);

		Collection<StopNode> olds = clear ? new HashSet<>()
				: new HashSet<>(EnumerationUtils.toList(unsorted.children()));
		olds.addAll(clear ? new HashSet<>() : new HashSet<>(EnumerationUtils.toList(sorted.children())));
		Collection<StopModel> set = olds.stream().map(o -> o.getStopModel()).collect(Collectors.toSet());
		os.forEach(o -> {
			if (o instanceof StopModel && !set.contains(o)) {
				StopModel s = (StopModel) o;
				// The StopModel check uses the set of models, so a stop already in the cart is
				// never added twice.
				if (s.getPoi() == null) {
					set.add(s);
				}
			} else if (o instanceof StopNode && !olds.contains(o)) {
				set.add(((StopNode) o).getStopModel());
				olds.add((StopNode) o);
			}
		});
		unsorted.removeAllChildren();
		sorted.removeAllChildren();
		Collection<StopModel> tourStops = new HashSet<>();
		Map<TourModel, Color> tourMap = getTours();
		for (TourModel t : tourMap.keySet()) {
			tourStops.addAll(TourModelUtil.getAllStops(t, true));
		}
		AtomicInteger i = new AtomicInteger(1);
		// Stops of displayed tours sort under their tour name; all others share the fixed prefix
		// "&&&" and therefore group together.
		set.stream().sorted(new StringComparator<StopModel>(true) {
			@Override
			protected String getString(StopModel o) {
				TourModel t = o == null || o.getTourPart() == null ? null : o.getTourPart().getTour();
				return (tourStops.contains(o) && t != null ? t.getName() : "&&&") + StopModelUtil.getStopDisplay(o, false);
			}
		}).collect(Collectors.toList()).forEach(s -> {
			StopNode found = null;
			for (StopNode sn : olds) {
				if (sn.getStopModel().equals(s)) {
					found = sn;
					break;
				}
			}
			if (found == null) {
				found = new StopNode(s, null, getStopNodeColor(s));
			}
			// Numbering continues across both roots: three unsorted and two sorted stops get the
			// numbers 1 to 5 in the sorted order.
			found.setOrder(i.getAndAdd(1));
			addValueChangeListener(s);
			if (s.getTourPart() == null) {
				unsorted.add(found);
			} else {
				sorted.add(found);
			}
		});
		loadStopCart();
		// With focus set, this view is selected in its enclosing tabbed pane and the cart tab is
		// selected by its title.
		if (focus) {
			JTabbedPane tp = SwingUtils.findParentWithClass(TourPlanningMapPane.this, JTabbedPane.class);
			tp.setSelectedComponent(TourPlanningMapPane.this);
			tp = SwingUtils.findParentWithClass(stopCartTree, JTabbedPane.class);
			tp.setSelectedIndex(
					tp.indexOfTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.selection")));
		}
	}

	/**
	 * Rebuilds the cart without the given stops and renumbers the rest from 1. Objects that the
	 * multi-tour pane marks as MULTI_TOUR selected stay in the cart. Called with an empty set, it
	 * only re-sorts and moves nodes between the roots after tour parts have changed.
	 */
	public void removeStopsFromCart(Collection<? extends Object> os) {
		List<DefaultMutableTreeNode> rs = getStopCartRoots();
		DefaultMutableTreeNode unsorted = rs.get(0);
		DefaultMutableTreeNode sorted = rs.get(1);

		Collection<StopNode> sns = new HashSet<>(EnumerationUtils.toList(unsorted.children()));
		sns.addAll(new HashSet<>(EnumerationUtils.toList(sorted.children())));
		unsorted.removeAllChildren();
		sorted.removeAllChildren();
		List<StopNode> dels = new ArrayList<>();
		l1: for (Object o : os) {
			for (Map.Entry<DefaultPointRenderer.SelectionMode, Boolean> e : getMainPane().getMultiTourPane()
					.isSelected(o).entrySet()) {
				if (e.getKey() == DefaultPointRenderer.SelectionMode.MULTI_TOUR && BooleanUtils.isTrue(e.getValue())) {
					continue l1;
				}
			}
			if (o instanceof StopModel) {
				for (StopNode old : sns) {
					if (old.getStopModel().equals(o)) {
						dels.add(old);
						break;
					}
				}
			} else if (o instanceof StopNode && sns.contains(o)) {
				dels.add((StopNode) o);
			}
		}
		sns.removeAll(dels);
		stopCartSelected.removeAll(os);
		// The multi-tour pane also drops the models of the removed nodes.
		getMainPane().getMultiTourPane().removeStops(dels.stream().map(o -> o.getStopModel()).collect(Collectors.toSet()));

		Collection<StopModel> tourStops = new HashSet<>();
		Map<TourModel, Color> tourMap = getTours();
		for (TourModel t : tourMap.keySet()) {
			tourStops.addAll(TourModelUtil.getAllStops(t, true));
		}
		AtomicInteger i = new AtomicInteger(1);
		sns.stream().sorted(new StringComparator<StopNode>(true) {
			@Override
			protected String getString(StopNode o) {
				StopModel sm = o.getStopModel();
				return (tourStops.contains(sm) ? getTourName(sm) : "&&&") + StopModelUtil.getStopDisplay(sm, false);
			}

			private String getTourName(StopModel stop) {
				TourModel t = stop == null || stop.getTourPart() == null ? null : stop.getTourPart().getTour();
				return t == null ? "" : t.getName();
			}
		}).collect(Collectors.toList()).forEach(o -> {
			o.setOrder(i.getAndAdd(1));
			if (o.getStopModel().getTourPart() == null) {
				unsorted.add(o);
			} else {
				sorted.add(o);
			}
		});
		loadStopCart();
	}

	/**
	 * Only the two fixed roots are read; stops under the per-day nodes are not included.
	 */
	private Collection<StopNode> getAllStopCart() {
		Collection<StopNode> ss = new HashSet<>();
		getStopCartRoots().forEach(o -> ss.addAll(EnumerationUtils.toList(o.children())));
		return ss;
	}

	/**
	 * A null stop gets only the null-geometry foreground. A stop in a shown tour takes that tour's
	 * colour as foreground with default background. Any other stop is white on gray without a tour
	 * part, or black on light gray with one.
	 */
	private NodeColor getStopNodeColor(StopModel stop) {
		NodeColor nc = NodeColor.createDefault();
		if (stop == null) {
			nc.setForeground(PeppergisConstants.NULL_GEOM_COLOR);
			return nc;
		}
		Color fgc = null;
		Map<TourModel, Color> tourMap = getTours();
		for (TourModel t : tourMap.keySet()) {
			for (TourPartModel tp : t.iterableTourParts()) {
				for (StopModel s : tp.iterableStops()) {
					if (stop.equals(s)) {
						fgc = tourMap.get(t);
						break;
					}
				}
			}
		}
		if (fgc == null) {
			Color bgc = null;
			Color bdc = null;
			if (stop.getTourPart() == null) {
				fgc = Color.WHITE;
				bgc = Color.GRAY;
				bdc = Color.BLACK;
			} else {
				fgc = Color.BLACK;
				bgc = Color.LIGHT_GRAY;
				bdc = Color.WHITE;
			}
			nc.setBackground(bgc);
			nc.setBound(bdc);
		}
		nc.setForeground(fgc);
		return nc;
	}

	private void addValueChangeListener(StopModel stop) {
		// All existing listeners on the stop are removed first, so at most one listener from this
		// view remains. This also drops any listener registered elsewhere.
		stop.removeAllValueChangeListener();
		stop.addValueChangeListener(new ValueChangeListener() {
			@Override
			public void valueChanged(ValueChangeEvent e) {
				Enum<?> property = e.getProperty();
				// A tour-part change triggers a full cart and legend refresh; a sort-order change
				// only clears the estimated arrival time.
				if (property != null && ArrayUtils.contains(
						new StopModelImpl.StopModelEnum[] { StopModelImpl.StopModelEnum.TOUR_PART }, property)) {
					fireStopChanging(CollectionUtil.buildHashSet(new StopModel[] { (StopModel) e.getSource() }),
							TourPlanningMainPane.class);
				} else if (property != null && ArrayUtils.contains(
						new StopModelImpl.StopModelEnum[] { StopModelImpl.StopModelEnum.SORT_ORDER }, property)) {
					((StopModel) e.getSource()).setEstimatedTimeOfArrival(null);
				}
			}
		});
	}

	/**
	 * Adds stops that have lost their tour part to the cart, recolours their nodes, re-sorts the
	 * cart, refreshes the counters and rebuilds the legend without touching the renderers. For
	 * sources in TOUR_ACTIONS the stops also leave the cart selection and are shown with their
	 * tours.
	 */
	public void fireStopChanging(Collection<StopModel> stops, Class<?> source) {
		addStopsToCart(stops.stream().filter(o -> o.getTourPart() == null).collect(Collectors.toSet()), false, false);

		DefaultMutableTreeNode root = (DefaultMutableTreeNode) stopCartTreeModel.getRoot();
		@SuppressWarnings("rawtypes")
		Enumeration children = root.children();
		while (children.hasMoreElements()) {
			@SuppressWarnings("unchecked")
			Enumeration<? extends TreeNode> subC = ((DefaultMutableTreeNode) children.nextElement()).children();
			while (subC.hasMoreElements()) {
				TreeNode treeNode = subC.nextElement();
				if (treeNode instanceof StopNode) {
					StopNode n = (StopNode) treeNode;
					StopModel s = n.getStopModel();
					if (stops.contains(s)) {
						n.setColor(getStopNodeColor(s));
					}
				}
			}
		}

		// An empty removal re-sorts the cart and moves nodes between the unsorted and sorted roots
		// after their tour parts changed.
		removeStopsFromCart(Collections.emptySet());
		updateStopCartSelCount();

		loadLegendPane(true, false);
		if (TOUR_ACTIONS.contains(source)) {
			removeStopCartSelection(stops);
			showStopsWithTours(stops, false);
		}
		repaint(1);
	}

	/**
	 * Stops with a tour register that tour in the schedule bucket and are shown through it. Stops
	 * without a tour go to the cart, which then gets focus.
	 */
	private void showStopsWithTours(Collection<StopModel> stops, boolean clear) {
		Collection<TourScheduleWrapper> tsws = new HashSet<>();
		Collection<StopModel> unsorted = new HashSet<>();
		stops.forEach(o -> {
			if (o.getTourPart() != null && o.getTourPart().getTour() != null) {
				tsws.add(mainPane.getScheduleBucket().addTour(o.getTourPart().getTour()));
			} else {
				unsorted.add(o);
			}
		});
		showTours(tsws, clear);
		addStopsToCart(unsorted, clear, true);
	}

	public void showTours(Collection<TourScheduleWrapper> wrappers, boolean clear) {
		// Null wrappers are removed from the caller's collection. Tours already in mapNodes are
		// skipped, and colours are assigned to the rest in sorted order.
		wrappers.remove(null);
		List<TourScheduleWrapper> list = wrappers.stream()
				.filter(o -> !mapNodes.stream().anyMatch(n -> n.getTourModel().equals(o.getTour())))
				.sorted(new StringComparator<TourScheduleWrapper>(true) {
					@Override
					protected String getString(TourScheduleWrapper o) {
						return super.getString(o);
					}
				}).collect(Collectors.toList());
		List<TourModel> ts = list.stream().map(w -> w.getTour()).collect(Collectors.toList());
		LinkedHashMap<TourModel, Color> colorMap = ManagerMapUtil.getToursWithColor(ts);
		List<TourNode> nodes = new ArrayList<>();
		for (TourScheduleWrapper tsw : list) {
			nodes.add(tsw.createMapNode(colorMap.get(tsw.getTour()), getModelEnviroment(), stackHandler));
		}
		addMapNodes(nodes, clear);
		updateUnsortedStopTrees();

		// The nearest enclosing tabbed pane, if any, is switched to this view.
		Container c = getParent();
		while (c != null && !(c instanceof JTabbedPane)) {
			c = c.getParent();
		}
		if (c != null) {
			((JTabbedPane) c).setSelectedComponent(this);
		}
	}

	/**
	 * Removes every tour renderer after clearing its selection, empties all selections, and
	 * rebuilds an empty legend. It also drops the stops of those tours from the cart and refreshes
	 * the per-day nodes, which become empty once no tour is left.
	 */
	public void clearMapNodes() {
		Collection<Object> ss = new HashSet<>();
		for (TourNode node : mapNodes) {
			if (node == null) {
				continue;
			}
			TourLayerRenderer layerRenderer = node.getLayerRenderer();
			layerRenderer.setSelected(Collections.emptySet());
			removeRenderer(layerRenderer);
			ss.addAll(TourModelUtil.getAllStops(node.getTourModel(), true));
		}
		mapNodes.clear();
		tourLegendSelected.clear();
		// the map listener only exists with the tour manager module
		if (mapListener != null) {
			mapListener.getSelected().clear();
		}
		loadLegendPane(false, false);
		removeStopsFromCart(ss);
		updateUnsortedStopTrees();
	}

	/**
	 * Removes only the tour's node and renderer; its stops stay in the cart.
	 */
	public void removeMapNode(TourNode node) {
		mapNodes.remove(node);
		removeRenderer(node.getLayerRenderer());
		loadLegendPane(false, false);
	}

	/**
	 * Empties only the two fixed roots; per-day nodes keep their stops.
	 */
	public void clearStopCart() {
		getStopCartRoots().forEach(o -> o.removeAllChildren());
		loadStopCart();
	}

	/**
	 * After the reload both fixed roots are expanded again, then the counters and the map stops
	 * are updated.
	 */
	private void loadStopCart() {
		stopCartTreeModel.reload();
		getStopCartRoots().forEach(o -> stopCartTree.expandPath(new TreePath(o)));
		updateStopCartSelCount();
		updateStopRenderer();
	}

	/**
	 * Relies on the layout from createStopCart: unsorted root at index 0, sorted root at index 1.
	 */
	private List<DefaultMutableTreeNode> getStopCartRoots() {
		DefaultMutableTreeNode tn = (DefaultMutableTreeNode) stopCartTreeModel.getRoot();
		List<DefaultMutableTreeNode> result = new ArrayList<>(2);
		result.add((DefaultMutableTreeNode) tn.getChildAt(0));
		result.add((DefaultMutableTreeNode) tn.getChildAt(1));
		return result;
	}

	public TourPlanningMainPane getMainPane() {
		return mainPane;
	}

	public TrackingBucket getTrackingBucket() {
		return trackingBucket;
	}

	public Collection<Object> getTourLegendSelected() {
		return tourLegendSelected;
	}

	/**
	 * Shown only while at least one displayed tour is not calculated.
	 */
	public void refreshUpdateButton() {
		updateButton.setVisible(!getNoCalculatedTours().isEmpty());
	}

	/**
	 * Collects the distinct planned start days of the shown tours in ascending order, reusing
	 * existing day nodes or building new ones. It then replaces every child from index 2 onward
	 * with that list.
	 */
	private void updateUnsortedStopTrees() {
		List<DefaultMutableTreeNode> sts = new ArrayList<>();
		List<TreeNode> l = Collections.list(((DefaultMutableTreeNode) legendTreeModel.getRoot()).children());
		l.stream().map(o -> ((TourNode) o).getTourModel().getPlannedStartTime()).filter(o -> o != null)
				.map(o -> new LocalDay(o)).distinct().sorted(new Comparator<LocalDay>() {
					@Override
					public int compare(LocalDay o1, LocalDay o2) {
						return o1.compare(o2);
					}
				}).forEach(o -> {
					DefaultMutableTreeNode found = findUnsortedStopTree(o);
					if (found == null) {
						found = createUnsortedStopTree(o);
					}
					sts.add(found);
				});
		DefaultMutableTreeNode sTn = (DefaultMutableTreeNode) stopCartTreeModel.getRoot();
		// Removal runs from the highest index down so the remaining indexes stay valid, and it
		// stops before the two fixed roots.
		for (int i = sTn.getChildCount() - 1; i > 1; i--) {
			sTn.remove(i);
		}
		sts.forEach(o -> sTn.add(o));
		updateStopRenderer();
	}

	private DefaultMutableTreeNode createUnsortedStopTree(LocalDay day) {
		DefaultMutableTreeNode result = new DefaultMutableTreeNode(day);
		Date d = day.getDate();
		// A stop is listed for a day when any of its time windows starts on that day.
		mainPane.getScheduleBucket().getUnsortedStops().stream()
				.filter(o -> StreamSupport.stream(o.iterableTimeWindows().spliterator(), false)
						.anyMatch(tw -> TimeUtil.isSameDay(tw.getStartTime(), d)))
				.forEach(o -> result.add(new StopNode(o, null, getStopNodeColor(o))));
		return result;
	}

	/**
	 * Searches only the children from index 2 onward and matches them by LocalDay equality.
	 */
	private DefaultMutableTreeNode findUnsortedStopTree(LocalDay day) {
		DefaultMutableTreeNode tn = (DefaultMutableTreeNode) stopCartTreeModel.getRoot();
		for (int i = 2; i < tn.getChildCount(); i++) {
			DefaultMutableTreeNode st = (DefaultMutableTreeNode) tn.getChildAt(i);
			if (st.getUserObject().equals(day)) {
				return st;
			}
		}
		return null;
	}

	/**
	 * Cart stops are sent to the map in cart order, and per-day stops are numbered after the
	 * highest cart number: cart numbers 1 to 3 make the day stops continue at 4. Every
	 * StopRenderer receives the combined list.
	 */
	private void updateStopRenderer() {
		List<StopNode> forMap = getAllStopCart().stream().sorted(new Comparator<StopNode>() {
			@Override
			public int compare(StopNode o1, StopNode o2) {
				return Integer.compare(o1.getOrder(), o2.getOrder());
			}
		}).collect(Collectors.toList());
		// With an empty cart, the per-day numbering starts at 1.
		AtomicInteger sortOrder = new AtomicInteger(forMap.isEmpty() ? 1 : forMap.get(forMap.size() - 1).getOrder() + 1);
		DefaultMutableTreeNode tn = (DefaultMutableTreeNode) stopCartTreeModel.getRoot();
		for (int i = 2; i < tn.getChildCount(); i++) {
			Collections.list(tn.getChildAt(i).children()).forEach(o -> {
				StopNode sn = (StopNode) o;
				sn.setOrder(sortOrder.getAndAdd(1));
				forMap.add(sn);
			});
		}
		stopCartTreeModel.reload();
		navigatorPanel.getRenderers().forEach(r -> {
			if (r instanceof StopRenderer) {
				StopRenderer uslr = (StopRenderer) r;
				uslr.setStops(forMap);
			}
		});
		navigatorPanel.repaint(1);
	}

	/**
	 * Removes the given stops from their tours inside one undo transaction, then recomputes the
	 * cart counters.
	 */
	private class RemoveStopsFromTourAction extends AbstractAction {
		private static final long serialVersionUID = -8909405993916320203L;
		private Collection<StopModel> sms;

		public RemoveStopsFromTourAction(Collection<StopModel> sms) {
			super(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.removefromroute"));
			this.sms = sms;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			UndoManager um = modelEnviroment.getUndoManager();
			um.startTransaction();
			StopModelUtil.removeStopsFromTour(sms);
			um.finishTransaction("remove stops from tour");
			updateStopCartSelCount();
		}

	}

}
