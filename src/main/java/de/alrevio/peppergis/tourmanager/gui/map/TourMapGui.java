/*
 * Builds the tour manager's map view: a navigator panel carrying a stack of renderers, beside a
 * tabbed legend with a tour tree, a tracking pane, a filter list and one more module-dependent
 * pane. The tours to draw are the tours passed to setSelectedTours, plus tracked tours while
 * tracking is shown. loadToursOnMap colours them, rebuilds the legend tree and hands them to the
 * tour renderer. Stops marked on the map go into one set to add and one set to remove.
 * fireDragAndDrop inserts the add set into the tour at the legend node under the release point,
 * and each insertion is stored as its own undo transaction. The constructor only stores
 * collaborators, so initialized must run before any method that touches the legend, the renderers
 * or the navigator panel.
 */
package de.alrevio.peppergis.tourmanager.gui.map;

import de.alrevio.peppergis.client.action.ChooseSubscriptionOnMapAction;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.communication.tour.StopFilterEntity;
import de.alrevio.peppergis.client.gui.DefaultPointRenderer;
import de.alrevio.peppergis.client.gui.area.AreaObjectCompletableTextField;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.StackRendererHandler;
import de.alrevio.peppergis.client.gui.osm.ThreadingOsmNavigatorRenderer;
import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.parcel.ParcelLayerRenderer;
import de.alrevio.peppergis.client.gui.renderer.MapScaleRenderer;
import de.alrevio.peppergis.client.gui.renderer.TourLegendTreeRenderer;
import de.alrevio.peppergis.client.gui.renderer.ZoomingRenderer;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.gui.stop.StopFilterLayerRenderer;
import de.alrevio.peppergis.client.gui.subscription.SubscriptionLayerRenderer;
import de.alrevio.peppergis.client.gui.tour.TourLayerRenderer;
import de.alrevio.peppergis.client.manager.AbstractMapGui;
import de.alrevio.peppergis.client.manager.ManagerPointRenderer;
import de.alrevio.peppergis.client.manager.handler.DisablingDoubleClickMouseListener;
import de.alrevio.peppergis.client.manager.legend.FilterLegendListRenderer;
import de.alrevio.peppergis.client.manager.legend.LegendObject;
import de.alrevio.peppergis.client.manager.legend.LegendType;
import de.alrevio.peppergis.client.manager.legend.StopAttribute;
import de.alrevio.peppergis.client.manager.legend.StopAttributeNode;
import de.alrevio.peppergis.client.manager.legend.StopNode;
import de.alrevio.peppergis.client.manager.legend.TourAttributeNode;
import de.alrevio.peppergis.client.manager.legend.TourNode;
import de.alrevio.peppergis.client.manager.util.ManagerMapUtil;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.util.AreaTourInfoObject;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.FilterEntity;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.client.util.cost.CostCalculator;
import de.alrevio.peppergis.client.util.model.subscription.SubscriptionLocationObject;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.subscription.DefaultSubscriptionAreaObjectProvider;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;
import de.alrevio.peppergis.tourmanager.gui.tracking.GeoTrackingLegendPane;
import de.alrevio.peppergis.tourmanager.gui.tracking.GeoTrackingRenderer;
import de.alrevio.peppergis.tourmanager.gui.tracking.TourTrackingRenderer;
import de.alrevio.peppergis.tourmanager.handler.TourManagerJobManager;
import de.alrevio.peppergis.tourmanager.handler.TourMapActions;
import de.alrevio.peppergis.tourmanager.handler.action.routing.ToursRoutingAction;
import de.alrevio.peppergis.tourmanager.listener.filter.FilterLegendListListener;
import de.alrevio.peppergis.tourmanager.listener.map.TourLegendTreeListener;
import de.alrevio.peppergis.tourmanager.listener.map.TourMapMouseListener;
import de.alrevio.peppergis.tourmanager.listener.map.TourMapMouseManipulator;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.BucketsFetchCallback;
import de.alrevio.util.geo.model.DefaultGeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.geo.model.PolygonGeomExtractor;
import de.alrevio.util.geo.model.StaticGeoObjectBucketsModel;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.MercatorFactory;
import org.ralsarix.math.projection.OpenStreetmapViewFactory;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorPanningAction;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Typed on TourModel so that getSelectedModel yields the tour belonging to the selected legend
 * tree node.
 */
public class TourMapGui extends AbstractMapGui<TourModel> {

	private static final long serialVersionUID = -4530128702418519803L;

	/**
	 * Tours explicitly chosen for display. It stays null until setSelectedTours runs, and
	 * loadToursOnMap treats null as an empty selection.
	 */
	private Collection<TourModel> selectedTours;

	/**
	 * Tours currently on the map, each with its colour. loadToursOnMap replaces the whole map from
	 * selectedTours plus tracked tours, and repaintGui does nothing while this is null or empty.
	 */
	private LinkedHashMap<TourModel, Color> toursWithColor;

	/**
	 * Set obtained from the calendar gui at construction. removeSelectedStopsFromTour adds stops
	 * taken out of tours to it, and the unsorted stop renderer is fed from it.
	 */
	private Set<StopModel> unsortedStops;

	/**
	 * Stops marked for removal from their tours. This same instance is given to the
	 * StopFilterLayerRenderer, so it is cleared in place rather than replaced.
	 */
	private Set<StopModel> selectedStopsForRemove;

	/**
	 * Stops marked for insertion into a tour by dragging onto the legend. It is shared with the
	 * StopFilterLayerRenderer the same way as the removal set.
	 */
	private Set<StopModel> selectedStopsForAdd;

	private TourMapActions tourMapActions;

	private JScrollPane tourLegendPane;

	private DefaultTreeModel tourLegendTreeModel;

	private JTree tourLegendTree;

	/**
	 * Coordinates that center() fits the view to. They are filled by the stop filter, by geo
	 * tracking or by setAreaRectangles.
	 */
	private Set<Coordinate> areaRectangles;

	/**
	 * Red button that runs tour routing. repaintGui(true) shows it after an edit, and
	 * repaintGui(false) hides it again.
	 */
	private JButton updateButton;

	private JList filterLegendList;

	private DefaultListModel filterLegendListModel;

	private JPanel filterLegendPane;

	private GeoTrackingLegendPane geoTrackingLegendPane;

	private JTabbedPane legendTabbedPane;

	private UnsortedStopLayerRenderer unsortedStopLayerRenderer;

	private StopFilterLayerRenderer stopFilterLayerRenderer;

	private ChooseSubscriptionOnMapAction chooseSubscriptionOnMapAction;

	private StaticGeoObjectBucketsModel<SubscriptionLocationObject, ImmutablePoint> subscriptionGeoObjectBucketsModel;

	private TourMapMouseManipulator mouseManipulator;

	/**
	 * Filter applied last by applyStopFilterOnMap. updateLegend writes its area selection and
	 * requires it to be non-null, and getFilterAreaObject reads it.
	 */
	private FilterEntity filter;

	private TourManagerCalendarGui tourManagerCalendarGui;

	private GeoTrackingRenderer geoTrackingRenderer;

	private TourLayerRenderer tourLayerRenderer;

	private AreaLayerRenderer postcodeLayerRenderer;

	/**
	 * Area layer searched by the postcode bucket fetch. While it is null, that fetch returns an
	 * empty set.
	 */
	protected AreaLayerModel postcodeAreaLayer;

	private AreaObjectCompletableTextField legendAreaObjectSelector;

	private TourTrackingRenderer tourTrackingRenderer;

	/**
	 * Built from the calendar gui's current navigator panel at construction. It is shared by the
	 * tour renderer and every TourNode in the legend.
	 */
	private StackRendererHandler stackHandler;

	private CostCalculator costCalculator;

	/**
	 * Stores collaborators and creates both selection sets. The sets must exist before
	 * addRenderers runs, because the StopFilterLayerRenderer receives these exact instances. The
	 * navigator panel, renderers and legend are created later, in initialized.
	 */
	public TourMapGui(final TourManagerCalendarGui tourManagerCalendarGui,
			final CostCalculator costCalculator) throws IOException {
		super(new BorderLayout(), tourManagerCalendarGui.getModelEnviroment());
		this.tourManagerCalendarGui = tourManagerCalendarGui;
		this.unsortedStops = this.tourManagerCalendarGui.getUnsortedStops();
		this.modelEnviroment = this.tourManagerCalendarGui.getModelEnviroment();
		selectedStopsForAdd = new HashSet<>();
		selectedStopsForRemove = new HashSet<>();
		stackHandler = new StackRendererHandler(
				tourManagerCalendarGui.getCurrentNavigatorPanel());
		this.costCalculator = costCalculator;
	}

	/**
	 * Returns a tour only when the selected legend node is a TourNode. Stop nodes, attribute
	 * nodes, the root and an empty selection all yield null.
	 */
	@Override
	public TourModel getSelectedModel() {
		Object selObject = getSelObjectFromLegendTree();
		if (selObject instanceof TourNode) {
			return ((TourNode) selObject).getTourModel();
		}
		return null;
	}

	/**
	 * tourUpdate true means tours were edited but not rerouted. The legend is always rebuilt. Map
	 * lines are redrawn only when the property tour.renderer.line.updateAlways is true or
	 * tourUpdate is false. Example: tourUpdate true with the property unset gives updateMap false,
	 * so only the legend changes and the button appears. tourUpdate false gives updateMap true and
	 * hides the button.
	 */
	@Override
	public void repaintGui(final boolean tourUpdate) {
		if (toursWithColor == null || toursWithColor.isEmpty()) {
			return;
		}
		final boolean updateLine = StringUtil
				.isTrue(ModelEnviroment
						.getProperties()
						.getProperty(
								"tour.renderer.line.updateAlways"));
		final boolean updateMap = updateLine || !tourUpdate;
		loadToursOnMap(updateMap);
		// Visibility and enabled state follow tourUpdate together, so a reroute through the
		// button, which calls repaintGui(false), makes it disappear again.
		updateButton.setVisible(tourUpdate);
		updateButton.setEnabled(tourUpdate);
		repaint(10);
	}

	/**
	 * Wird aufgerufen um die gui zu Initialisieren.
	 * 
	 * @throws IOException
	 */
	public void initialized(final Coordinate startCoordinate)
			throws IOException {
		// The navigator panel and its renderers must exist first, because the split pane built
		// further down takes navigatorPanel.
		initializedMapPanel(startCoordinate);

		final JPanel tourLegendPanel = createTourLegendPanel();
		// The export action is enabled only when the legend root has tour children. From here on,
		// the tree model listener keeps that state current.
		final boolean toursInLegend = ((DefaultMutableTreeNode) tourLegendTreeModel
				.getRoot()).getChildCount() > 0;
		tourManagerCalendarGui.getActions()
				.getExportSelectedToursInMapToServerAction()
				.setEnabled(toursInLegend);

		geoTrackingLegendPane = new GeoTrackingLegendPane(this);

		legendTabbedPane = new JTabbedPane(JTabbedPane.TOP,
				JTabbedPane.WRAP_TAB_LAYOUT);
		// Without the TOUR_MANAGER module both panels stay null. In that case filterLegendList and
		// filterLegendListModel are never created either, so the filter list methods need the
		// module.
		JPanel filterLegendPanel = null;
		JPanel routePlannerPanel = null;
		if (ModelEnviroment.getUserInformation().hasModule(
				PeppergisModule.TOUR_MANAGER, true)) {
			filterLegendPanel = createFilterLegendPanel();
			routePlannerPanel = createRoutePlannerPane(legendTabbedPane);
		}
		legendTabbedPane.add(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.tour.tour"), tourLegendPanel);
		legendTabbedPane.add("Tracking", ClientSwingUtil.createPanelForComponent(
				geoTrackingLegendPane, "Legend für Tracking"));
		legendTabbedPane.add(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.filter.filter"), filterLegendPanel);
		legendTabbedPane.add(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.tour.routePlanner"), routePlannerPanel);

		// After routing, the hook redraws with tourUpdate false and refreshes the timeline with
		// the same tours. getTours returns the live key set of toursWithColor, so routing works on
		// whatever is on the map at click time.
		updateButton = new JButton(new ToursRoutingAction(
				tourManagerCalendarGui, TourMapGui.this,
				tourManagerCalendarGui.getBusyHandler()) {

			private static final long serialVersionUID = 3769715227434605125L;

			@Override
			protected void repaintGui() {
				TourMapGui.this.repaintGui(false);
				TourMapGui.this.getTourManagerCalendarGui().getTimeLineGui().refresh(getTours());
			}

			@Override
			protected Collection<TourModel> getTours() {
				return TourMapGui.this.getToursWithColor().keySet();
			}
		});
		// The button starts hidden and disabled until a tour edit calls repaintGui(true).
		updateButton.setForeground(Color.RED);
		updateButton.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
		updateButton.setEnabled(false);
		updateButton.setVisible(false);

		final JPanel leftPanel = new JPanel(new BorderLayout());

		leftPanel.add(updateButton, BorderLayout.NORTH);
		leftPanel.add(legendTabbedPane, BorderLayout.CENTER);

		// The legend column goes on the left and the map on the right, and the divider can be
		// collapsed with one click.
		final JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				leftPanel, navigatorPanel);
		splitPane.setOneTouchExpandable(true);

		add(splitPane, BorderLayout.CENTER);

		// Created last, after the legend and map exist, because it receives this fully built gui.
		tourMapActions = new TourMapActions(this, tourManagerCalendarGui);
	}

	/**
	 * Builds the filter legend list and its listeners, which handle mouse, motion and key events
	 * on the list. It also builds arrow buttons and an area selector that step the filter's area
	 * through the selector's data list.
	 */
	private JPanel createFilterLegendPanel() {
		filterLegendListModel = new DefaultListModel<>();
		filterLegendList = new JList<>(filterLegendListModel);
		filterLegendList.setCellRenderer(new FilterLegendListRenderer());

		final FilterLegendListListener filterLegendListListener = new FilterLegendListListener(
				this, tourManagerCalendarGui.getBusyHandler());
		filterLegendList.addMouseListener(filterLegendListListener);
		filterLegendList.addMouseMotionListener(filterLegendListListener);
		filterLegendList.addKeyListener(filterLegendListListener);
		final JScrollPane listPane = new JScrollPane(filterLegendList);
		listPane.setPreferredSize(FormUtil.SIZEOFLISTANDTREE);
		final JPanel changeAreaPane = new JPanel(new BorderLayout());

		final BasicArrowButton lastAreaButton = new BasicArrowButton(
				SwingConstants.WEST);
		final BasicArrowButton nextAreaButton = new BasicArrowButton(
				SwingConstants.EAST);

		// Steps to the previous area in the selector's list. It does nothing when the list is
		// empty or the current selection is first or not found, since indexOf returns -1 and -1 <=
		// 0. Example: selection at index 3 applies entry 2 and re-enables the next button.
		lastAreaButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				final List<AreaObjectModel> dataList = legendAreaObjectSelector
						.getDataList();
				if (dataList.isEmpty()) {
					return;
				}
				final AreaObjectModel selectedItem = legendAreaObjectSelector
						.getSelectedObject();
				final int selectedIndex = dataList.indexOf(selectedItem);
				if (selectedIndex <= 0) {
					return;
				}
				legendAreaObjectSelector.setSelectedObject(null);
				final AreaObjectModel newArea = dataList
						.get(selectedIndex - 1);
				updateLegend(newArea);
				nextAreaButton.setEnabled(true);
			}
		});

		changeAreaPane.add(lastAreaButton, BorderLayout.WEST);
		// Steps to the next area. A selection not found gives index -1, so entry 0 is applied.
		// Example: with 5 entries, index 4 returns without change, and index 2 applies entry 3.
		nextAreaButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				final List<AreaObjectModel> dataList = legendAreaObjectSelector
						.getDataList();
				if (dataList.isEmpty()) {
					return;
				}
				final Object selectedItem = legendAreaObjectSelector
						.getSelectedObject();
				final int selectedIndex = dataList.indexOf(selectedItem);
				if (selectedIndex >= dataList.size() - 1) {
					return;
				}
				final AreaObjectModel newArea = dataList
						.get(selectedIndex + 1);
				updateLegend(newArea);
				lastAreaButton.setEnabled(true);
			}

		});

		changeAreaPane.add(nextAreaButton, BorderLayout.EAST);

		// The selector is created only outside headless mode, so legendAreaObjectSelector stays
		// null when headless.
		if (!NavigatorPanel.HEADLESS) {
			legendAreaObjectSelector = new AreaObjectCompletableTextField(
					modelEnviroment.getAllCaller().getAreaCaller(),
					SwingUtils.findWindowParent(this)) {
				private static final long serialVersionUID = 5651706973448983388L;

				// After the base selection, applies the chosen area and sets the arrows by its
				// list position. Not found disables both. First disables previous. Last disables
				// next. Any other position enables both.
				@Override
				public void makeSelection() {
					super.makeSelection();
					final AreaObjectModel selectedObject = TourMapGui.this.legendAreaObjectSelector
							.getSelectedObject();
					TourMapGui.this.updateLegend(selectedObject);
					final List<AreaObjectModel> dataList = TourMapGui.this.legendAreaObjectSelector
							.getDataList();
					final int index = dataList.indexOf(selectedObject);
					if (index == -1) {
						lastAreaButton.setEnabled(false);
						nextAreaButton.setEnabled(false);
					} else if (index == 0) {
						lastAreaButton.setEnabled(false);
					} else if (index == dataList.size() - 1) {
						nextAreaButton.setEnabled(false);
					} else {
						lastAreaButton.setEnabled(true);
						nextAreaButton.setEnabled(true);
					}
				}
			};
			changeAreaPane.add(legendAreaObjectSelector, BorderLayout.CENTER);
		}

		filterLegendPane = new JPanel(new BorderLayout());
		filterLegendPane.add(listPane, BorderLayout.CENTER);
		return ClientSwingUtil.createPanelForComponent(filterLegendPane,
				ModelEnviroment.getMessageResolver().resolveMessage(
						"gui.route.filterLegend"));
	}

	/**
	 * Replaces the filter's area selection with this single area. For PARCEL and SUBSCRIPTION
	 * legend types it throws after the selection has already been changed. Other types keep the
	 * new selection with no further action.
	 */
	protected void updateLegend(final AreaObjectModel newArea) {
		filter.getSelectedAreaObjects().clear();
		filter.getSelectedAreaObjects().add(newArea);
		if (filter.getType() == LegendType.PARCEL) {
			throw new RuntimeException("should not be called");
		} else if (filter.getType() == LegendType.SUBSCRIPTION) {
			throw new RuntimeException("should not be called");
		}
	}

	/**
	 * Builds the tour legend tree on a root labelled by a resolved message. Every model event,
	 * whether insert, remove, change or structure change, recomputes whether export is enabled.
	 */
	private JPanel createTourLegendPanel() {
		tourLegendTreeModel = new DefaultTreeModel(new DefaultMutableTreeNode(
				ModelEnviroment.getMessageResolver().resolveMessage(
						"gui.route.markingWithColor")));

		tourLegendTreeModel.addTreeModelListener(new TreeModelListener() {
			@Override
			public void treeStructureChanged(final TreeModelEvent e) {
				setExportEnabled();
			}

			@Override
			public void treeNodesRemoved(final TreeModelEvent e) {
				setExportEnabled();
			}

			@Override
			public void treeNodesInserted(final TreeModelEvent e) {
				setExportEnabled();
			}

			@Override
			public void treeNodesChanged(final TreeModelEvent e) {
				setExportEnabled();
			}

			private void setExportEnabled() {
				final boolean toursInLegend = ((DefaultMutableTreeNode) tourLegendTreeModel
						.getRoot()).getChildCount() > 0;
				tourManagerCalendarGui.getActions()
						.getExportSelectedToursInMapToServerAction()
						.setEnabled(toursInLegend);
			}
		});
		tourLegendTree = new JTree(tourLegendTreeModel);
		// Each mouse listener that the tree has at this point is replaced by a
		// DisablingDoubleClickMouseListener wrapping it. getMouseListeners returns an array, so
		// changing listeners inside the loop does not disturb the iteration. The
		// TourLegendTreeListener is added afterwards and is not wrapped.
		final MouseListener[] listeners = tourLegendTree.getMouseListeners();
		for (final MouseListener listener : listeners) {
			tourLegendTree.removeMouseListener(listener);
			tourLegendTree.addMouseListener(new DisablingDoubleClickMouseListener(
					listener));
		}
		tourLegendTree.setCellRenderer(new TourLegendTreeRenderer(
				costCalculator));
		tourLegendTree.setScrollsOnExpand(true);
		// Single selection makes getLastSelectedPathComponent in getSelObjectFromLegendTree refer
		// to one node only.
		tourLegendTree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		final TourLegendTreeListener tourLegendTreeListener = new TourLegendTreeListener(
				TourMapGui.this);
		tourLegendTree.addMouseListener(tourLegendTreeListener);
		tourLegendTree.addMouseMotionListener(tourLegendTreeListener);

		tourLegendPane = new JScrollPane(tourLegendTree);
		tourLegendPane.setPreferredSize(FormUtil.SIZEOFLISTANDTREE);
		return ClientSwingUtil.createPanelForComponent(tourLegendPane,
				ModelEnviroment.getMessageResolver().resolveMessage(
						"gui.route.routeLegend"));
	}

	/**
	 * Creates the navigator panel on OpenStreetMap views with panning on. A null start coordinate
	 * falls back to a fixed Mercator coordinate. The map mouse manipulator and listener are
	 * installed only with the TOUR_MANAGER module, so mouseManipulator stays null otherwise.
	 */
	private void initializedMapPanel(Coordinate startCoordinate)
			throws IOException {
		if (startCoordinate == null) {
			startCoordinate = MercatorFactory.INSTANCE.createCoordinate(
					1.293576E6, 6.116444E6);
		}

		navigatorPanel = new NavigatorPanel(startCoordinate,
				OpenStreetmapViewFactory.INSTANCE, null);
		navigatorPanel.setPanning(true);
		final NavigatorPanningAction panningAction = navigatorPanel
				.getPanningAction();
		// The panning action may be absent, so it is selected only when present.
		if (panningAction != null) {
			panningAction.setSelected(true);
		}
		navigatorPanel.setCursor(Cursor.getDefaultCursor());
		addRenderers();

		if (ModelEnviroment.getUserInformation().hasModule(
				PeppergisModule.TOUR_MANAGER, true)) {
			mouseManipulator = new TourMapMouseManipulator(
					this);
			navigatorPanel.setMouseManipulator(mouseManipulator);
			navigatorPanel.addPreferredMouseManipulator(mouseManipulator);
			navigatorPanel.addMouseListener(new TourMapMouseListener(this));
		}
	}

	/**
	 * Creates every map renderer and attaches each one through addRenderer, which sets the
	 * renderer's panel before registering it. The postcode and subscription renderers fetch
	 * attribute descriptors from the server once, here.
	 */
	private void addRenderers() throws IOException {
		final ThreadingOsmNavigatorRenderer osmNavigatorRenderer = new ThreadingOsmNavigatorRenderer(
				ModelEnviroment.getProperties());
		addRenderer(osmNavigatorRenderer);

		DefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> bucketsModel = new DefaultGeoObjectBucketsModel<>(
				100000.0,
				getNavigatorPanel().getCoordinateFactory(),
				createAreaGeomExtractor());
		// The bucket model calls this fetch for each rectangle it needs. It queries the area
		// caller for postcode layer objects inside topLeft and bottomRight, and returns an empty
		// set while no postcode layer is set.
		bucketsModel
				.setFetchCallback(new BucketsFetchCallback<AreaObjectModel, ImmutablePolygonKind>() {

					@Override
					public Collection<AreaObjectModel> fetch(
							Coordinate topLeft, Coordinate bottomRight) {
						Collection<AreaObjectModel> areaObjects = Collections
								.emptySet();
						if (getPostcodeAreaLayer() != null) {
							final AreaCaller areaCaller = getModelEnviroment()
									.getAllCaller().getAreaCaller();
							areaObjects = areaCaller.fetchAreaObjects(
									getPostcodeAreaLayer(), topLeft,
									bottomRight);
						}
						return areaObjects;
					}
				});
		bucketsModel.setBusyHandler(tourManagerCalendarGui.getBusyHandler());
		postcodeLayerRenderer = AreaLayerRenderer
				.createDefaultAreaLayerRenderer(
						"Renderer for Postcodes",
						bucketsModel,
						createAreaGeomExtractor(),
						"postcode",
						getModelEnviroment(),
						null,
						true,
						navigatorPanel,
						DateProvider.NOW_DATE_PROVIDER,
						getModelEnviroment().getAllCaller().getAreaCaller()
								.fetchAllAreaAttributeValueDescriptors());
		// Postcode areas start hidden and must be switched on through getPostcodeLayerRenderer.
		postcodeLayerRenderer.setActive(false);
		addRenderer(postcodeLayerRenderer);

		// The tour renderer's point renderer marks a point as selected in DEFAULT mode when the
		// object is in either selection set. The AtomicBoolean serves as an effectively final
		// holder that the anonymous HashMap initializer can read.
		tourLayerRenderer = new TourLayerRenderer(this, modelEnviroment,
				stackHandler) {
			@Override
			protected ManagerPointRenderer getPointRenderer(Graphics2D g2d,
					NavigatorPanel navigatorPanel) {
				return new ManagerPointRenderer(g2d, navigatorPanel.getUpp(),
						navigatorPanel.getCoordinateFactory(), TourMapGui.this.modelEnviroment) {

					@Override
					protected Map<DefaultPointRenderer.SelectionMode, Boolean> isSelected(
							final Object o) {
						final AtomicBoolean ab = new AtomicBoolean(false);
						if (TourMapGui.this.getSelectedStopsForAdd().contains(o)) {
							ab.set(true);
						}
						if (TourMapGui.this.getSelectedStopsForRemove().contains(o)) {
							ab.set(true);
						}
						return new HashMap<DefaultPointRenderer.SelectionMode, Boolean>() {
							private static final long serialVersionUID = -3063131340393390875L;
							{
								put(DefaultPointRenderer.SelectionMode.DEFAULT, ab.get());
							}
						};
					}

				};
			}
		};
		addRenderer(tourLayerRenderer);

		// Unsorted stops are drawn as selected when they are marked for either adding or removing.
		unsortedStopLayerRenderer = new UnsortedStopLayerRenderer(false) {
			@Override
			protected boolean isSelected(final StopModel stop) {
				if (TourMapGui.this.getSelectedStopsForAdd().contains(stop)
						|| TourMapGui.this.getSelectedStopsForRemove().contains(stop)) {
					return true;
				}
				return false;
			}
		};
		addRenderer(unsortedStopLayerRenderer);

		// Receives the live selection sets, so marks toggled later show up without passing the
		// sets again.
		stopFilterLayerRenderer = new StopFilterLayerRenderer(false,
				selectedStopsForAdd, selectedStopsForRemove);
		addRenderer(stopFilterLayerRenderer);

		final ParcelLayerRenderer parcelLayerRenderer = new ParcelLayerRenderer(
				this, modelEnviroment, false, DateProvider.NOW_DATE_PROVIDER);
		addRenderer(parcelLayerRenderer);

		final SubscriptionLayerRenderer subscriptionLayerRenderer = new SubscriptionLayerRenderer(
				this, modelEnviroment,
				new DefaultSubscriptionAreaObjectProvider(
						ParcelFilterableMarkerRenderer.DEFAULT_AREA_OBJECT_PROVIDER),
				new TemporaryAreaObjectParcelRelationManager(modelEnviroment),
				false, modelEnviroment.getAllCaller().getSubscriptionCaller()
						.fetchInfoBoxSubscriptionAttributeValueDescriptors());
		addRenderer(subscriptionLayerRenderer);

		subscriptionGeoObjectBucketsModel = new StaticGeoObjectBucketsModel<>(
				createSubscriptionGeomExtractor(),
				navigatorPanel.getCoordinateFactory());

		// The subscription picking action gets an empty hover hook, so hovering draws nothing, and
		// it uses this panel as its parent component. removeFiltersOnMap turns it off.
		chooseSubscriptionOnMapAction = new ChooseSubscriptionOnMapAction(
				navigatorPanel, subscriptionGeoObjectBucketsModel,
				modelEnviroment, false, DateProvider.NOW_DATE_PROVIDER) {

			private static final long serialVersionUID = 6505166528810449938L;

			@Override
			protected void renderHover(Collection<SubscriptionLocationObject> s) {

			}

			@Override
			protected Component getParent() {
				return TourMapGui.this;
			}

		};

		// Active from the start. Whether tracks are actually shown is switched separately through
		// setShowTracking in setGeoTrackingRenderer.
		geoTrackingRenderer = new GeoTrackingRenderer(this);
		geoTrackingRenderer.setActive(true);
		addRenderer(geoTrackingRenderer);

		tourTrackingRenderer = new TourTrackingRenderer(this);
		addRenderer(tourTrackingRenderer);

		final MapScaleRenderer renderer = new MapScaleRenderer(
				ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.common.mapScale"));
		addRenderer(renderer);

		final ZoomingRenderer zoomingRenderer = new ZoomingRenderer(
				navigatorPanel);
		addRenderer(zoomingRenderer);
		// The zoom renderer also acts as a preferred mouse manipulator, so it takes mouse input as
		// well as drawing.
		navigatorPanel.addPreferredMouseManipulator(zoomingRenderer);
	}

	/**
	 * Subscriptions are placed in the bucket model by their point geometry.
	 */
	private static GeomExtractor<SubscriptionLocationObject, ImmutablePoint> createSubscriptionGeomExtractor() {
		return new GeomExtractor<SubscriptionLocationObject, ImmutablePoint>() {

			@Override
			public ImmutablePoint getGeom(
					SubscriptionLocationObject subscriptionModel) {
				return subscriptionModel.getImmutablePoint();
			}
		};
	}

	/**
	 * Rebuilds the tour tree from scratch. It first remembers which tours were expanded, then adds
	 * tours sorted by name, each with its attribute nodes and one StopNode per stop. Stop numbers
	 * start at 1 and continue across tour parts: parts with 3 and 2 stops give 1 to 5. The
	 * previously expanded tours are re-expanded afterwards.
	 */
	private void loadTourLegendPanel(
			final Map<TourModel, Color> toursWithColorOnMap) {
		final DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) tourLegendTreeModel
				.getRoot();
		// The root path is taken before the children are removed, and pathByAddingChild builds the
		// paths to the new nodes used for re-expansion.
		final TreePath rootPath = new TreePath(rootNode);
		final Set<TourModel> expandedTours = getExpandedTours(rootNode);
		rootNode.removeAllChildren();
		final Set<TreePath> expandedTreePath = new HashSet<>(
				expandedTours.size());
		final List<TourModel> list = new ArrayList<>(toursWithColorOnMap.keySet());
		Collections.sort(list, new StringComparator<TourModel>(true) {
			@Override
			protected String getString(TourModel o) {
				return o.getName();
			}
		});
		for (final TourModel tour : list) {
			final TourNode tourNode = new TourNode(tour,
					toursWithColorOnMap.get(tour), modelEnviroment,
					stackHandler);
			tourNode.createAndAddAttributeNodes();
			int index = 1;
			for (final Iterator<TourPartModel> tourPartIter = tour
					.iterateTourParts(); tourPartIter.hasNext();) {
				for (final Iterator<StopModel> stopIter = tourPartIter.next()
						.iterateStops(); stopIter.hasNext();) {
					final StopModel next = stopIter.next();
					final StopNode stopNode = new StopNode(next, index++, null);
					createAndAddAttributeNodes(stopNode, next, Color.BLACK);
					tourNode.add(stopNode);
				}
			}
			rootNode.add(tourNode);
			if (expandedTours.contains(tour)) {
				expandedTreePath.add(rootPath.pathByAddingChild(tourNode));
			}
		}
		// reload collapses the tree, so the expansion loop must follow it and cannot come first.
		tourLegendTreeModel.reload();
		// Brings the tour legend tab to the front. This relies on the scroll pane's parent being
		// the tab component itself, otherwise setSelectedComponent rejects it.
		legendTabbedPane.setSelectedComponent(tourLegendPane.getParent());
		for (final TreePath treePath : expandedTreePath) {
			tourLegendTree.expandPath(treePath);
		}
	}

	/**
	 * Adds TIME, DURATION and MILEAGE nodes, a WEIGHT node when tour weight is active, a COMPANY
	 * node and finally INFO. COMPANY is shown when stop.legend.company.active is absent or parses
	 * as true. Examples: unset shows it, false hides it, TRUE shows it, yes hides it. Any
	 * exception during the property lookup silently skips COMPANY.
	 */
	private void createAndAddAttributeNodes(
			final DefaultMutableTreeNode stopNode, final StopModel stopModel,
			final Color color) {
		stopNode.add(new StopAttributeNode(stopModel, StopAttribute.TIME, color));
		stopNode.add(new StopAttributeNode(stopModel,
				StopAttribute.DURATION, color));
		stopNode.add(new StopAttributeNode(stopModel,
				StopAttribute.MILEAGE, color));
		if (TourModelUtil.tour_weight_active) {
			stopNode.add(new StopAttributeNode(stopModel,
					StopAttribute.WEIGHT, color));
		}
		try {
			final String property = ModelEnviroment.getProperties().getProperty(
					"stop.legend.company.active");
			if (property == null || Boolean.parseBoolean(property)) {
				stopNode.add(new StopAttributeNode(stopModel,
						StopAttribute.COMPANY, color));
			}
		} catch (Exception e) {
			// do nothing
		}
		stopNode.add(new StopAttributeNode(stopModel, StopAttribute.INFO, color));
	}

	/**
	 * Looks only at direct children of the root, and collects the user objects of expanded nodes
	 * that are TourModel instances.
	 */
	private Set<TourModel> getExpandedTours(final DefaultMutableTreeNode rootNode) {
		final Set<TourModel> expandedTours = new HashSet<>();
		for (int i = 0; i < rootNode.getChildCount(); i++) {
			final DefaultMutableTreeNode node = (DefaultMutableTreeNode) rootNode
					.getChildAt(i);
			final TreePath treePath = new TreePath(node.getPath());
			if (tourLegendTree.isExpanded(treePath)) {
				final Object object = node.getUserObject();
				if (object instanceof TourModel) {
					expandedTours.add((TourModel) object);
				}
			}
		}
		return expandedTours;
	}

	/**
	 * The renderer needs its panel before it is registered, and removeRenderer undoes both steps
	 * in reverse.
	 */
	private void addRenderer(final NavigatorRenderer navigatorRenderer) {
		navigatorRenderer.setNavigatorPanel(navigatorPanel);
		navigatorPanel.addRenderer(navigatorRenderer);
	}

	public void removeRenderer(final NavigatorRenderer navigatorRenderer) {
		navigatorRenderer.setNavigatorPanel(null);
		navigatorPanel.removeRenderer(navigatorRenderer);
	}

	/**
	 * When the map tab is showing in the calendar gui, returns the tours on this map. Otherwise
	 * returns the tours selected in the plan table, coloured anew.
	 */
	public Map<TourModel, Color> getSelectedToursWithColor() {
		Component selectedComponent = tourManagerCalendarGui.getTabbedPane()
				.getSelectedComponent();
		if (selectedComponent.equals(this)) {
			return getSelectedToursWithColorMap();
		}
		return getSelectedToursWithColorTab();
	}

	/**
	 * Only the keys of the table selection are used, and the Tupel values are ignored. A null or
	 * empty selection returns an immutable empty map.
	 */
	public Map<TourModel, Color> getSelectedToursWithColorTab() {
		final Map<TourModel, Tupel<Integer, Integer>> selectedToursInTable = tourManagerCalendarGui
				.getPlanTableGui().getSelectedToursInTable();
		if (selectedToursInTable == null || selectedToursInTable.isEmpty()) {
			return Collections.emptyMap();
		}
		return ManagerMapUtil.getToursWithColor(selectedToursInTable.keySet());
	}

	/**
	 * Returns the live field rather than a copy, so changes by the caller alter the map state.
	 * When there are no tours it returns an immutable empty map instead.
	 */
	public Map<TourModel, Color> getSelectedToursWithColorMap() {
		if (toursWithColor == null || toursWithColor.isEmpty()) {
			return Collections.emptyMap();
		}
		return toursWithColor;
	}

	/**
	 * Clears removal marks, then copies the given tours into a new set, so later changes to the
	 * caller's collection do not affect the map. It then reloads with the map redrawn.
	 */
	public void setSelectedTours(Collection<TourModel> tours) {
		clearSelectedStopsForRemove();
		selectedTours = new HashSet<>(tours);
		loadToursOnMap(true);
	}

	/**
	 * Drops removal marks whose stop lies in one of the removed tours; stops without a tour part
	 * are kept. It also removes the tours from the selection, the tracking map and toursWithColor.
	 * Remaining tours keep their colours, because loadToursOnMap is not called, and only the
	 * legend and the tour renderer are updated.
	 */
	public void removeToursFromMap(Collection<TourModel> tours) {
		Set<StopModel> stops = new HashSet<>();
		for (StopModel stop : getSelectedStopsForRemove()) {
			if (stop.getTourPart() != null
					&& tours.contains(stop.getTourPart().getTour())) {
				stops.add(stop);
			}
		}
		getSelectedStopsForRemove().removeAll(stops);
		selectedTours.removeAll(tours);
		for (TourModel tour : tours) {
			geoTrackingLegendPane.getTrackingMap().remove(tour);
			toursWithColor.remove(tour);
		}
		loadTourLegendPanel(toursWithColor);
		tourLayerRenderer.removeToursFromMap(tours);
		navigatorPanel.repaint(10);
	}

	/**
	 * The set of tours to show is the selection plus, while tracking is shown, every tracked tour.
	 * Example: selection {A} and tracking {A, B} colour A and B. Colours are recomputed on every
	 * call, while the renderer and map are updated only when updateMap is true.
	 */
	private void loadToursOnMap(final boolean updateMap) {
		Set<TourModel> tourSet = new HashSet<TourModel>(
				selectedTours == null ? new HashSet<TourModel>()
						: selectedTours);
		if (geoTrackingRenderer.isShowTracking()) {
			Set<TourModel> keySet = geoTrackingLegendPane.getTrackingMap()
					.keySet();
			tourSet.addAll(keySet);
		}
		toursWithColor = ManagerMapUtil.getToursWithColor(tourSet);
		loadTourLegendPanel(toursWithColor);
		if (updateMap) {
			tourLayerRenderer.setTourWithColorOnMap(toursWithColor);
			navigatorPanel.repaint(10);
		}
	}

	/**
	 * Hands the current unsorted stops to their renderer and switches the layer on. The reload
	 * variant below only re-hands the set and leaves the layer's active state as it is.
	 */
	public void loadUnsortedStopsOnMap() {
		unsortedStopLayerRenderer.setUnsortedStops(unsortedStops);
		unsortedStopLayerRenderer.setActive(true);
		navigatorPanel.repaint();
	}

	public void reloadUnsortedStopLayerRenderer() {
		unsortedStopLayerRenderer.setUnsortedStops(unsortedStops);
		navigatorPanel.repaint();
	}

	/**
	 * Clears the add marks and hides the layer, leaving the unsortedStops set itself untouched.
	 */
	public void clearUnsortedStops() {
		clearSelectedStopsForAdd();
		unsortedStopLayerRenderer.setActive(false);
		navigatorPanel.repaint();
	}

	/**
	 * Removes each given stop's LegendObject from the filter list; if a stop matches more than
	 * once, the last match is removed. If anything was removed, the remaining stop entries are
	 * renumbered from 1 in list order and passed to the renderer. Example: s1 to s4 with s2
	 * removed renumbers s1, s3 and s4 as 1, 2 and 3. Entries that are not LegendObjects are
	 * skipped and get no number.
	 */
	private void reloadStopFilter(Collection<StopModel> removed) {
		boolean updated = false;
		for (StopModel stop : removed) {
			Object found = null;
			for (int i = 0; i < filterLegendListModel.getSize(); i++) {
				Object o = filterLegendListModel.getElementAt(i);
				if (o instanceof LegendObject<?>) {
					@SuppressWarnings({ "rawtypes", "unchecked" })
					Model m = (Model) ((LegendObject) o).getM();
					if (m instanceof StopModel && stop.equals(m)) {
						found = o;
					}
				}
			}
			if (found != null) {
				filterLegendListModel.removeElement(found);
				updated = true;
			}
		}

		if (updated) {
			List<StopModel> stops = new ArrayList<StopModel>();
			int count = 1;
			for (int i = 0; i < filterLegendListModel.getSize(); i++) {
				Object o = filterLegendListModel.getElementAt(i);
				if (o instanceof LegendObject<?>) {
					@SuppressWarnings({ "rawtypes", "unchecked" })
					LegendObject<Model> legendObject = (LegendObject) o;
					Model m = legendObject.getM();
					if (m instanceof StopModel) {
						legendObject.setSortOrder(count++);
						stops.add((StopModel) m);
					}
				}
			}
			stopFilterLayerRenderer.setCurrentStops(stops);
			filterLegendList.repaint(10);
			navigatorPanel.repaint(10);
		}
	}

	/**
	 * Does nothing without rectangles. Otherwise it fits the view to them, passing 10 to the
	 * panel's center method.
	 */
	public void center() {
		if (areaRectangles == null || areaRectangles.isEmpty()) {
			return;
		}
		navigatorPanel.center(areaRectangles, 10);
	}

	@Override
	public void setAreaRectangles(final Set<Coordinate> areaRectangles) {
		this.areaRectangles = areaRectangles;
	}

	/**
	 * Resets every filter display: no filter stops, stop filter and subscription picking off,
	 * unsorted stops unfiltered and the list emptied. It restores the tour mouse manipulator,
	 * which may be null without the module, and leaves the filter field unchanged.
	 */
	public void removeFiltersOnMap() {
		stopFilterLayerRenderer.setCurrentStops(Collections.EMPTY_SET);
		stopFilterLayerRenderer.setActive(false);
		unsortedStopLayerRenderer.setFilterEntity(null);
		subscriptionGeoObjectBucketsModel.clear();
		chooseSubscriptionOnMapAction.turnOff();
		navigatorPanel.setMouseManipulator(mouseManipulator);
		navigatorPanel.repaint();
		filterLegendListModel.clear();
	}

	/**
	 * Stores the filter and clears old filter displays before fetching. Above 100 stops it asks
	 * for confirmation: 101 asks, 100 does not. On cancel the map stays cleared while the filter
	 * remains stored. Accepted stops are sorted by street, numbered from 1 in the legend under a
	 * header with the current date, and the view is centred on their rectangles.
	 */
	public void applyStopFilterOnMap(final StopFilterEntity stopFilterEntity) {
		filter = stopFilterEntity;
		removeFiltersOnMap();
		final TourCaller tourCaller = tourManagerCalendarGui.getActions()
				.getTourCaller();
		final List<StopModel> stopsWithFilter = tourCaller
				.fetchStopsWithFilter(stopFilterEntity);
		if (stopsWithFilter.size() > 100) {
			int answer = JOptionPane
					.showConfirmDialog(
							this,
							ModelEnviroment.getMessageResolver()
									.resolveMessage(
											"gui.route.message.beforeDisplay",
											stopsWithFilter.size()),
							ModelEnviroment.getMessageResolver()
									.resolveMessage("messages.default.confirm"),
							JOptionPane.OK_CANCEL_OPTION);
			if (answer == JOptionPane.CANCEL_OPTION) {
				return;
			}
		}
		StopModelUtil.sortStopsWithStreet(stopsWithFilter);
		stopFilterLayerRenderer.setActive(true);
		stopFilterLayerRenderer.setCurrentStops(stopsWithFilter);
		areaRectangles = stopFilterLayerRenderer.getAreaRectangles();
		final List<LegendObject<? extends Model>> legendObjects = new ArrayList<>(
				stopsWithFilter.size());
		int index = 1;
		for (final StopModel stop : stopsWithFilter) {
			legendObjects.add(new LegendObject<StopModel>(stop, index++));
		}
		final AreaTourInfoObject header = new AreaTourInfoObject("Tourpunkte",
				null, new Date());
		loadFilterLegendPanel(header, legendObjects);
		center();
		repaint(10);
	}

	/**
	 * Clears the list, adds the optional header first and then the objects in their given order,
	 * and switches to the filter tab.
	 */
	public void loadFilterLegendPanel(final AreaTourInfoObject information,
			final List<LegendObject<? extends Model>> modelWithFilter) {
		filterLegendListModel.clear();
		if (information != null) {
			filterLegendListModel.addElement(information);
		}
		for (final Object legendObject : modelWithFilter) {
			filterLegendListModel.addElement(legendObject);
		}
		filterLegendList.repaint(10);
		legendTabbedPane.setSelectedComponent(filterLegendPane.getParent());
	}

	/**
	 * Row 0 is the root and -1 means no selection, so either case yields null.
	 */
	public DefaultMutableTreeNode getSelObjectFromLegendTree() {
		final int selRow = tourLegendTree.getLeadSelectionRow();
		if (selRow < 1) {
			return null;
		}
		return (DefaultMutableTreeNode) tourLegendTree
				.getLastSelectedPathComponent();
	}

	/**
	 * May return the header entry as well as a legend object. It returns null when nothing is
	 * selected.
	 */
	public Object getSelObjectInList() {
		final int selIndex = filterLegendList.getSelectedIndex();
		if (selIndex < 0) {
			return null;
		}
		return filterLegendListModel.getElementAt(selIndex);
	}

	/**
	 * Handles the release of a drag from the map onto the tour legend. If the node under the
	 * pointer belongs to a stop being added, the drop is ignored, as is the case with no stops or
	 * no node. With removed set and the module present, marked stops are first taken out of their
	 * tours. Then the add set is inserted next to the target stop or at the tour's end. Both mark
	 * sets are cleared and the cursors reset afterwards.
	 */
	public void fireDragAndDrop(final Point locationOfLegendTree,
			final boolean removed) {
		final TreePath treePath = getCurrentTreePath(locationOfLegendTree);
		final DefaultMutableTreeNode object = treePath == null ? null
				: (DefaultMutableTreeNode) treePath.getLastPathComponent();
		if (object != null) {
			StopModel stopAtRelease = null;
			if (object instanceof StopNode) {
				stopAtRelease = ((StopNode) object).getStopModel();
			} else if (object instanceof StopAttributeNode) {
				stopAtRelease = ((StopAttributeNode) object).getStopModel();
			} else {
				// For nodes other than stop and attribute nodes, the parent is used; the root has
				// none and falls back to its first child.
				DefaultMutableTreeNode node = object;
				TreeNode parent = node.getParent();
				if (parent == null) {
					parent = node.getFirstChild();
				}
				if (parent instanceof StopNode) {
					stopAtRelease = ((StopNode) parent).getStopModel();
				}
			}
			if (stopAtRelease != null
					&& selectedStopsForAdd.contains(stopAtRelease)) {
				return;
			}
		}
		if (selectedStopsForAdd == null || selectedStopsForAdd.isEmpty()
				|| treePath == null) {
			return;
		}
		if (removed) {
			if (ModelEnviroment.getUserInformation().hasModule(
					PeppergisModule.TOUR_MANAGER, true)) {
				removeSelectedStopsFromTour();
			}
		}
		// StopNode and StopAttributeNode targets insert next to their stop using the legend order
		// of the stop node. TourNode and TourAttributeNode targets append at the end of the tour.
		if (object instanceof StopNode) {
			addSelectedStopsBetween(((StopNode) object).getStopModel(),
					((StopNode) object).getOrder());
		} else if (object instanceof TourNode) {
			addSelectedStopsByEnd(((TourNode) object).getTourModel());
		} else if (object instanceof StopAttributeNode) {
			final StopAttributeNode node = ((StopAttributeNode) object);
			addSelectedStopsBetween(((StopAttributeNode) object).getStopModel(),
					((StopNode) node.getParent()).getOrder());
		} else if (object instanceof TourAttributeNode) {
			addSelectedStopsByEnd(((TourAttributeNode) object).getTourModel());
		} else {
			final DefaultMutableTreeNode node = object;
			TreeNode parent = node.getParent();
			if (parent == null) {
				parent = node.getFirstChild();
			}
			if (parent instanceof StopNode) {
				addSelectedStopsBetween(((StopNode) parent).getStopModel(),
						((StopNode) parent).getOrder());
			} else if (parent instanceof TourNode) {
				addSelectedStopsByEnd(((TourNode) parent).getTourModel());
			}
		}
		clearSelectedStopsForAdd();
		clearSelectedStopsForRemove();
		tourLegendTree.setCursor(Cursor.getDefaultCursor());
		tourLegendTree.repaint(10);
		getNavigatorPanel().setCursor(Cursor.getDefaultCursor());
		getNavigatorPanel().repaint(10);
	}

	/**
	 * Returns a path only while the tour legend tab is showing. It converts the screen point to
	 * tree coordinates by subtracting the tree's screen location.
	 */
	private TreePath getCurrentTreePath(final Point point) {
		final Component selectedComponent = legendTabbedPane
				.getSelectedComponent();
		if (!selectedComponent.equals(tourLegendPane.getParent())) {
			return null;
		}
		final Point location = tourLegendTree.getLocationOnScreen();
		return tourLegendTree.getPathForLocation(point.x
				- location.x, point.y - location.y);
	}

	/**
	 * Works only on the tour's first part. If its last stop has a POI, the new stops are inserted
	 * before that stop; otherwise they are appended. Example: 4 stops with a POI last gives
	 * sortOrder 3.
	 */
	private void addSelectedStopsByEnd(final TourModel tour) {
		final TourPartModel tourPart = tour.getTourPartAt(0);
		StopModel lastStop = null;
		if (tourPart.countStops() != 0) {
			lastStop = tourPart.getStopAt(tourPart.countStops() - 1);
		}
		if (lastStop != null && lastStop.getPoi() != null) {
			addSelectedStopsAtTourPart(tourPart, tourPart.countStops() - 1);
		} else {
			addSelectedStopsAtTourPart(tourPart, null);
		}
		repaintGui(true);
	}

	/**
	 * For a stop with a POI, inserts at its sort order + 1 when it is the part's first stop,
	 * otherwise at its sort order. A stop without a POI uses the 1-based legend order minus one,
	 * so legend number 3 gives index 2.
	 */
	private void addSelectedStopsBetween(final StopModel stop, int sortOrder) {
		final TourPartModel tourPart = stop.getTourPart();
		if (stop.getPoi() != null) {
			if (tourPart.getStopAt(0).equals(stop)) {
				addSelectedStopsAtTourPart(tourPart,
						stop.getSortOrder() + 1);
			} else {
				addSelectedStopsAtTourPart(tourPart, stop.getSortOrder());
			}
		} else {
			addSelectedStopsAtTourPart(tourPart, sortOrder - 1);
		}
		repaintGui(true);
	}

	/**
	 * Each stop is inserted and stored in its own undo transaction, in the add set's iteration
	 * order. A null sortOrder appends when the part is empty or its last stop has no POI, and
	 * otherwise inserts before that last stop. Mileage, arrival time and status are reset because
	 * the stop's position changed. A ValidateException is rethrown unchecked after earlier stops
	 * have already gone through storeTransactions.
	 */
	private void addSelectedStopsAtTourPart(final TourPartModel tourPart,
			final Integer sortOrder) {
		final UndoManager undoManager = tourManagerCalendarGui.getActions()
				.getUndoManager();
		for (final StopModel stop : selectedStopsForAdd) {
			undoManager.startTransaction();
			if (sortOrder == null) {
				if (tourPart.isStopsEmpty()) {
					tourPart.addStop(stop);
				} else {
					final StopModel lastStop = tourPart.getStopAt(tourPart
							.countStops() - 1);
					if (lastStop.getPoi() == null) {
						tourPart.addStop(stop);
					} else {
						tourPart.insertStop(stop, tourPart.countStops() - 1);
					}
				}
			} else {
				tourPart.insertStop(stop, sortOrder);
			}
			stop.setStreetMileageMetersFromTourStart(null);
			stop.setEstimatedTimeOfArrival(null);
			stop.setStopStatus(null);
			undoManager.finishTransaction(ModelEnviroment.getMessageResolver()
					.resolveMessage("gui.route.message.addStop",
							FormUtil.getStringDisplay(stop.getName()),
							tourPart.getTour().getName()));
			try {
				undoManager.storeTransactions();
			} catch (final ValidateException e) {
				throw new RuntimeException(e);
			}
		}
		reloadUnsortedStopLayerRenderer();
		reloadStopFilter(selectedStopsForAdd);
	}

	/**
	 * Shows the move-drop cursor on both tree and map while the point lies over a node in the tour
	 * tab, and the no-drop cursor otherwise.
	 */
	public void updateAddStopsCursor(final Point location) {
		final TreePath treePath = getCurrentTreePath(location);
		if (treePath != null) {
			tourLegendTree.setCursor(DragSource.DefaultMoveDrop);
			navigatorPanel.setCursor(DragSource.DefaultMoveDrop);
		} else {
			tourLegendTree.setCursor(DragSource.DefaultMoveNoDrop);
			navigatorPanel.setCursor(DragSource.DefaultMoveNoDrop);
		}
	}

	/**
	 * The bounds test is strict and uses screen coordinates. Example: a list at (100, 200) sized
	 * 50 by 80 accepts x from 101 to 149 and y from 201 to 279.
	 */
	public void updateMoveModelsInFilterListCursor(final Point location) {
		final Point point = filterLegendList.getLocationOnScreen();
		final int width = filterLegendList.getWidth();
		final int height = filterLegendList.getHeight();
		if (point.x < location.x && point.x + width > location.x
				&& point.y < location.y && point.y + height > location.y) {
			filterLegendList.setCursor(DragSource.DefaultMoveDrop);
		} else {
			filterLegendList.setCursor(DragSource.DefaultMoveNoDrop);
		}
	}

	public TourMapActions getTourMapActions() {
		return tourMapActions;
	}

	/**
	 * Removes all marked stops in a single undo transaction and puts them into the unsorted stops.
	 * The names are joined with ", " for the undo message. A ValidateException is rethrown
	 * unchecked. The marks are cleared only after the legend and layers have been refreshed.
	 */
	public void removeSelectedStopsFromTour() {
		if (selectedStopsForRemove == null || selectedStopsForRemove.isEmpty()) {
			return;
		}
		final UndoManager undoManager = tourManagerCalendarGui.getActions()
				.getUndoManager();
		undoManager.startTransaction();
		StopModelUtil.removeStopsFromTour(selectedStopsForRemove);
		final List<String> names = new ArrayList<>(selectedStopsForRemove.size());
		for (final StopModel selStop : selectedStopsForRemove) {
			unsortedStops.add(selStop);
			names.add(selStop.getName());
		}
		undoManager.finishTransaction(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.route.message.removeStop",
						StringUtil.implode(names, ", ")));
		try {
			undoManager.storeTransactions();
		} catch (final ValidateException e) {
			throw new RuntimeException(e);
		}
		reloadUnsortedStopLayerRenderer();
		repaintGui(true);
		clearSelectedStopsForRemove();
	}

	/**
	 * Toggles the marks: if all given stops are already marked, all are unmarked; otherwise all
	 * are marked. Example: with {a} marked, passing {a, b} marks b, and passing {a, b} again
	 * unmarks both.
	 */
	public void updateSelectedStopsForRemove(final Set<StopModel> stops) {
		if (selectedStopsForRemove == null) {
			selectedStopsForRemove = new HashSet<>();
		}
		if (selectedStopsForRemove.containsAll(stops)) {
			selectedStopsForRemove.removeAll(stops);
		} else {
			selectedStopsForRemove.addAll(stops);
		}
	}

	/**
	 * Clears in place so that the StopFilterLayerRenderer keeps seeing the same set.
	 */
	public void clearSelectedStopsForRemove() {
		if (selectedStopsForRemove == null) {
			selectedStopsForRemove = new HashSet<>();
		} else {
			selectedStopsForRemove.clear();
		}
	}

	/**
	 * Same toggle rule as the removal set: if all given stops are marked they are unmarked,
	 * otherwise all are marked.
	 */
	public void updateSelectedStopsForAdd(final Set<StopModel> stops) {
		if (selectedStopsForAdd == null) {
			selectedStopsForAdd = new HashSet<>();
		}
		if (selectedStopsForAdd.containsAll(stops)) {
			selectedStopsForAdd.removeAll(stops);
		} else {
			selectedStopsForAdd.addAll(stops);
		}
	}

	/**
	 * Clears in place for the same sharing reason as clearSelectedStopsForRemove.
	 */
	public void clearSelectedStopsForAdd() {
		if (selectedStopsForAdd == null) {
			selectedStopsForAdd = new HashSet<>();
		} else {
			selectedStopsForAdd.clear();
		}
	}

	public Set<StopModel> getSelectedStopsForRemove() {
		if (selectedStopsForRemove == null) {
			selectedStopsForRemove = new HashSet<>();
		}
		return selectedStopsForRemove;
	}

	public Set<StopModel> getSelectedStopsForAdd() {
		if (selectedStopsForAdd == null) {
			selectedStopsForAdd = new HashSet<>();
		}
		return selectedStopsForAdd;
	}

	/**
	 * Switching on loads the tracks, brings the map and tracking tabs to the front, centres on the
	 * tracks and resumes the geo tracking job. The job's schedule is built from the update
	 * interval: 5 gives "0 0/5 7-22 ? * *". Switching off removes tracked tours that are not
	 * selected from toursWithColor, without rebuilding the legend, and pauses the job.
	 */
	public void setGeoTrackingRenderer(final boolean active) {
		geoTrackingRenderer.setShowTracking(active);
		if (active) {
			getGeoTrackingLegendPane().loadGeoTracks();
			getTourManagerCalendarGui().getTabbedPane().setSelectedComponent(
					this);
			legendTabbedPane
					.setSelectedComponent(geoTrackingLegendPane.getParent());
			areaRectangles = geoTrackingLegendPane.getAreaRectangles();
			center();
			final String cron = "0 0/%% 7-22 ? * *"
					.replaceAll(
							"%%",
							String.valueOf(getGeoTrackingLegendPane()
									.getUpdateInterval()));
			TourManagerJobManager.modifyJobTime(
					"geo tracking", cron);
			TourManagerJobManager
					.resumeJob("geo tracking");
		} else {
			final Collection<TourModel> trackingTours = geoTrackingLegendPane
					.getTrackingMap().keySet();
			for (final TourModel tour : trackingTours) {
				if (!selectedTours.contains(tour)) {
					toursWithColor.remove(tour);
				}
			}
			TourManagerJobManager
					.pause("geo tracking");
		}
		repaint(10);
	}

	/**
	 * Returns the calendar gui's tabbed pane rather than this panel.
	 */
	@Override
	public Component getPane() {
		return tourManagerCalendarGui.getTabbedPane();
	}

	public JList getFilterLegendList() {
		return filterLegendList;
	}

	@Override
	public FilterEntity getCurrentFilter() {
		return filter;
	}

	public TourManagerCalendarGui getTourManagerCalendarGui() {
		return tourManagerCalendarGui;
	}

	public GeoTrackingRenderer getGeoTrackingRenderer() {
		return geoTrackingRenderer;
	}

	public UnsortedStopLayerRenderer getUnsortedStopLayerRenderer() {
		return unsortedStopLayerRenderer;
	}

	public StopFilterLayerRenderer getStopFilterLayerRenderer() {
		return stopFilterLayerRenderer;
	}

	public TourLayerRenderer getTourLayerRenderer() {
		return tourLayerRenderer;
	}

	/**
	 * Creates an empty map lazily, so the update button's getTours never gets null.
	 */
	public LinkedHashMap<TourModel, Color> getToursWithColor() {
		if (toursWithColor == null) {
			toursWithColor = new LinkedHashMap<TourModel, Color>();
		}
		return toursWithColor;
	}

	/**
	 * Area geometry comes straight from the area object, and overlap reduction is always reported
	 * as off with its setter ignored.
	 */
	private static PolygonGeomExtractor<AreaObjectModel> createAreaGeomExtractor() {
		return new PolygonGeomExtractor<AreaObjectModel>() {

			@Override
			public ImmutablePolygonKind getGeom(AreaObjectModel areaObject) {
				return areaObject.getGeom();
			}

			@Override
			public void setReduceOverlappings(boolean b) {
				// do nothing
			}

			@Override
			public boolean isReduceOverlappings() {
				return false;
			}
		};
	}

	public AreaLayerModel getPostcodeAreaLayer() {
		return postcodeAreaLayer;
	}

	public void setPostcodeAreaLayer(final AreaLayerModel postcodeAreaLayer) {
		this.postcodeAreaLayer = postcodeAreaLayer;
	}

	public AreaLayerRenderer getPostcodeLayerRenderer() {
		return postcodeLayerRenderer;
	}

	/**
	 * Returns the first selected area of the filter, or null when there is no filter or no area.
	 * After updateLegend there is exactly one area.
	 */
	public AreaObjectModel getFilterAreaObject() {
		AreaObjectModel area = null;
		if (filter != null && !filter.getSelectedAreaObjects().isEmpty()) {
			area = filter.getSelectedAreaObjects().iterator().next();
		}
		return area;
	}

	public JTree getTourLegendTree() {
		return tourLegendTree;
	}

	public GeoTrackingLegendPane getGeoTrackingLegendPane() {
		return geoTrackingLegendPane;
	}

	public TourTrackingRenderer getTourTrackingRenderer() {
		return tourTrackingRenderer;
	}

	public TourMapMouseManipulator getMouseManipulator() {
		return mouseManipulator;
	}

}
