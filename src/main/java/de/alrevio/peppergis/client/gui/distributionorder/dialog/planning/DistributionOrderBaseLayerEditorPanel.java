/*
 * Builds the map panel for planning a distribution order. It shows area layers, lets the user mark
 * areas on source layers, and turns those marks into additions, removals or replacements of the
 * order's areas. The constructor stores its collaborators and runs initialize, which builds the
 * show-layer renderers, then the source-layer markers that reuse them, then the mark-mode and
 * mark-set actions; after that it adds two order renderers. Marks live in one mutable set per
 * source layer: markers fill these sets, a renderer modifier reads them, and the mark-set actions
 * flatten them and pass them to the dialog's mark-set handler. Each change of the order's areas
 * fires a selection event carrying the area lists from before and after the change.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.planning;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.action.RouteAction;
import de.alrevio.peppergis.client.gui.AbstractMapEditorPanel;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.DistributionOrderDateProvider;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.DistributionOrderDialogSettingsRefresher;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.action.DistributionOrderCircleSearchingAction;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.action.DistributionOrderCreateCoverAction;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.action.DistributionOrderRemoveSmoothAction;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.action.DistributionOrderResetCoverAction;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.action.DistributionOrderSmoothAction;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.cover.CoverHandler;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.cover.CoverHandlerImpl;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.listener.DistributionOrderAreaSelectionChangedEvent;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.listener.DistributionOrderAreaSelectionChangedListener;
import de.alrevio.peppergis.client.gui.distributionorder.exception.TooManyAreasToDistributionOrderException;
import de.alrevio.peppergis.client.gui.filter.area.AreaFilterPatternSetupRendererSelektor;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.AbstractLegendPane;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.AreaFilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.AbstractFilterableMarkerNavigatorRenderer;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRendererCircleSearchResult;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.filter.AreaFilterModel;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterSetModel;
import de.alrevio.peppergis.client.route.RouteRenderer;
import de.alrevio.peppergis.client.util.ModelBucket;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderDeliveryLocationPoiCache;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.client.util.filter.quick.disjunctclass.DisjunctClassFilterSetSelektor;
import de.alrevio.peppergis.client.util.wrapper.area.filter.AreaFilterPatternSetupModelWrapper;
import de.alrevio.peppergis.simplebasearea.action.ShowAreaLayerAction;
import de.alrevio.peppergis.simplebasearea.action.sourcearea.AbstractSourceAreaMarkerActionNavigatorRenderer;
import de.alrevio.peppergis.simplebasearea.action.sourcearea.DistributionOrderSourceAreaMarkerActionNavigatorRenderer;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelation;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.gui.legend.BaseAreaAreaFilterPatternLegendDialog;
import de.alrevio.peppergis.simplebasearea.gui.menu.BaseLayerEditorPanelMenuBar;
import de.alrevio.peppergis.simplebasearea.renderer.BackgroundDynamicConvexHullGeomExtractor;
import de.alrevio.peppergis.simplebasearea.renderer.BaseLayerEditorAreaLayerRenderer;
import de.alrevio.peppergis.simplebasearea.renderer.ConvexHullBucketsFetchCallback;
import de.alrevio.peppergis.simplebasearea.renderer.DynamicConvexHullGeomExtractor;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.geo.GeomAccess;
import de.alrevio.util.geo.ImmutableEnvelope;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.MarkerMode;
import de.alrevio.util.geo.model.BucketsFetchCallback;
import de.alrevio.util.geo.model.DefaultGeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.geo.model.PolygonGeomExtractor;
import de.alrevio.util.geo.swing.DropMarkAction;
import de.alrevio.util.geo.swing.ObjectMarkerNavigatorRenderer;
import de.alrevio.util.geo.swing.ObjectMarkerSwitchModeAction;
import de.alrevio.util.geo.swing.RendererToggleAction;
import de.alrevio.util.geo.swing.RulerRenderer;
import de.alrevio.util.geo.swing.renderer.AreaRenderer;
import de.alrevio.util.geo.swing.renderer.LineRenderer;
import de.alrevio.util.geo.swing.renderer.PointRenderer;
import de.alrevio.util.geo.swing.renderer.RendererProperties;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.blocking.AbstractBusyHandlingAction;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.EmptyToggleAction;
import org.ralsarix.swing.ToggleAction;
import org.ralsarix.swing.ToggleGroup;
import org.ralsarix.swing.navigator.DefaultMouseManipulator;
import org.ralsarix.swing.navigator.MouseButton;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorPanningAction;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Specializes the generic map editor for one distribution order. getModel and getSelectedObjects
 * both refer to that single order, and the selected layer is always read from the parent planning
 * pane, never stored here.
 */
public class DistributionOrderBaseLayerEditorPanel extends AbstractMapEditorPanel {

	private static final long serialVersionUID = 3113102980164275755L;

	/**
	 * The order being planned. Every mark-set operation snapshots its area relations before and
	 * after handing the change to the mark-set handler.
	 */
	private DistributionOrderModel distributionOrderModel;

	/**
	 * Layers whose areas can be marked. A null or empty array leaves the panel with no markers, no
	 * mark sets and no disable-source-layers toggle.
	 */
	private AreaLayerModel[] sourceBaseLayer;

	/**
	 * Markers in source-layer order. The same list object is handed to each of the six mark-mode
	 * actions, so it must be filled before initializeMarkActions runs.
	 */
	private List<AbstractSourceAreaMarkerActionNavigatorRenderer> markerActions;

	/**
	 * The six mark-mode actions are created only when the user has the distribution order module;
	 * otherwise they stay null and their getters return null.
	 */
	private ToggleAction markRectangleWithin;

	private ToggleAction markRectangleCrosses;

	private ToggleAction markCircleWithin;

	private ToggleAction markCircleCrosses;

	private ToggleAction markFreehandWithin;

	private ToggleAction markFreehandHalf;

	/**
	 * Mark-set actions built in initialize. Add and remove run without an undo transaction, while
	 * replace wraps its work in one.
	 */
	private Action addMarkSetAction;

	private Action removeMarkSetAction;

	private Action replaceWithMarkSetAction;

	private Action dropMarkAction;

	private Action addMarkSetSmoothAction;

	private Action removeSmoothAction;

	private Action createCoverAction;
	
	private Action resetCoverAction;

	/**
	 * One insertion-ordered set per source layer. After initialization the map is an unmodifiable
	 * view, so its layer keys are fixed, but each value is still the live set that the layer's
	 * marker fills.
	 */
	private Map<AreaLayerModel, Set<AreaObjectModel>> objectMarkSetsHash;

	/**
	 * One marker per source layer. At most the selected layer's marker is turned on, and only
	 * while the distribution renderers are active.
	 */
	private Map<AreaLayerModel, DistributionOrderSourceAreaMarkerActionNavigatorRenderer> areaObjectMarkers;

	/**
	 * Legend dialogs, created on demand per layer and kept until
	 * removeAreaFilterPatternLegendDialog or closeAllFilterDialogs drops them.
	 */
	private Map<AreaLayerModel, BaseAreaAreaFilterPatternLegendDialog> areaFilterPatternLegendDialogs = new HashMap<AreaLayerModel, BaseAreaAreaFilterPatternLegendDialog>();

	private Set<AreaFilterModel> selectedFiltersList;

	private BaseLayerEditorPanelMenuBar baseLayerEditorPanelMenuBar;

	/**
	 * For each shown layer: element1 is the show action, element2 its renderer and element3 the
	 * bucket model that feeds it. Source layers that also appear here reuse element2 and wrap
	 * element3.
	 */
	private Map<AreaLayerModel, Tripel<ShowAreaLayerAction, AreaLayerRenderer, ? extends GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>>> showLayerActions;

	private RulerRenderer rulerRenderer;

	/**
	 * Created in the constructor before initialize, because the fetch callbacks, geometry
	 * extractors, date listeners and renderers built there all receive it.
	 */
	private TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager;

	private EmptyToggleAction disableSourceLayers;

	private DistributionOrderCircleSearchingAction circleSearchingAction;

	private RouteRenderer routeRenderer;

	/**
	 * Notified in registration order by fireAreaSelectionChangedEvent. The source-layer renderer
	 * modifiers register their cache-clearing listeners here during initialize.
	 */
	private List<DistributionOrderAreaSelectionChangedListener> selectionChangedListeners = new LinkedList<DistributionOrderAreaSelectionChangedListener>();

	private DistributionOrderPlanningPane parent;

	private DistributionOrderBaseLayerAreaLayerRenderer distributionOrderBaseLayerAreaLayerRenderer;

	private DistributionOrderServiceProviderAreaLayerRenderer distributionOrderServiceProviderAreaLayerRenderer;

	/**
	 * Built last in the constructor, so it receives a panel whose renderers and actions already
	 * exist.
	 */
	private CoverHandler coverHandler;

	private DistributionOrderModelUtil.CountCache countCache;

	private DistributionOrderDialogSettingsRefresher distributionOrderDialogSettingsRefresher;
	
	/**
	 * Read by the layer-changed listener to decide whether the selected layer's marker may be on;
	 * only setDistributionRenderersActive sets it.
	 */
	private boolean distributionOrderRendererActive = false;
	
	private DistributionOrderDeliveryLocationPoiCache distributionOrderDeliveryLocationPoiCache;
	
	/**
	 * Fields are assigned before initialize because it reads sourceBaseLayer, countCache and the
	 * relation manager, and it registers a layer listener through parent. The two order renderers
	 * are created after initialize because they need the mark-set map built there; both start
	 * inactive.
	 */
	public DistributionOrderBaseLayerEditorPanel(final DistributionOrderPlanningPane parent, final ModelEnviroment modelEnviroment, final DistributionOrderModel distributionOrderModel, AreaLayerModel[] sourceBaseLayer, DistributionOrderModelUtil.CountCache countCache, DistributionOrderDialogSettingsRefresher distributionOrderDialogSettingsRefresher, DistributionOrderDeliveryLocationPoiCache distributionOrderDeliveryLocationPoiCache) {
		super(modelEnviroment);
		this.distributionOrderModel = distributionOrderModel;
		this.sourceBaseLayer = sourceBaseLayer;
		this.parent = parent;
		temporaryAreaObjectParcelRelationManager = new DistributionOrderTemporaryAreaObjectParcelRelationManager(
				modelEnviroment, distributionOrderModel);
		this.countCache = countCache;
		this.distributionOrderDialogSettingsRefresher = distributionOrderDialogSettingsRefresher;
		this.distributionOrderDeliveryLocationPoiCache = distributionOrderDeliveryLocationPoiCache;
		
		initialize();

		NavigatorPanel navigatorPanel = getNavigatorPanel();

		this.distributionOrderBaseLayerAreaLayerRenderer = DistributionOrderBaseLayerAreaLayerRenderer
				.createDefaultAreaLayerRenderer(Collections.singletonList(distributionOrderModel),
						navigatorPanel, getModelEnviroment(), temporaryAreaObjectParcelRelationManager);
		// Passes the unmodifiable view created at the end of initialize, so this renderer reads
		// the same sets that the markers fill.
		this.distributionOrderBaseLayerAreaLayerRenderer.setObjectMarkHash(objectMarkSetsHash);
		this.distributionOrderBaseLayerAreaLayerRenderer.setActive(false);
		navigatorPanel.addRenderer(distributionOrderBaseLayerAreaLayerRenderer);
		// The order itself is the current object of the base-layer order renderer.
		this.distributionOrderBaseLayerAreaLayerRenderer.setCurrentAreaObject(Collections
				.singletonList(distributionOrderModel));

		this.distributionOrderServiceProviderAreaLayerRenderer = DistributionOrderServiceProviderAreaLayerRenderer
				.createRenderer(distributionOrderModel, getModelEnviroment(), navigatorPanel,
						temporaryAreaObjectParcelRelationManager);
		this.distributionOrderServiceProviderAreaLayerRenderer.setActive(false);
		navigatorPanel.addRenderer(distributionOrderServiceProviderAreaLayerRenderer);

		coverHandler = new CoverHandlerImpl(this);
	}

	public DistributionOrderBaseLayerAreaLayerRenderer getDistributionOrderBaseLayerAreaLayerRenderer() {
		return distributionOrderBaseLayerAreaLayerRenderer;
	}

	public DistributionOrderServiceProviderAreaLayerRenderer getDistributionOrderServiceProviderAreaLayerRenderer() {
		return distributionOrderServiceProviderAreaLayerRenderer;
	}

	public Action getDropMarkAction() {
		return dropMarkAction;
	}
	
	public boolean isDistributionOrderRendererActive() {
		return distributionOrderRendererActive;
	}
	
	/**
	 * Order matters here: show-layer renderers must exist before the source layers look them up
	 * for reuse, markerActions must be filled before the mark-mode actions take it, and countCache
	 * must already be set for the circle search action.
	 */
	@Override
	protected void initialize() {

		super.initialize();

		objectMarkSetsHash = new LinkedHashMap<AreaLayerModel, Set<AreaObjectModel>>();

		selectedFiltersList = new HashSet<AreaFilterModel>();

		markerActions = new LinkedList<AbstractSourceAreaMarkerActionNavigatorRenderer>();

		// Collects the same set objects that go into objectMarkSetsHash, so the drop action works
		// on the live marks.
		List<Collection<? extends GeomAccess<?>>> markSets = new LinkedList<Collection<? extends GeomAccess<?>>>();

		final Collection<AreaAttributeValueDescriptorModel> areaAttributeValueDescriptors = getModelEnviroment()
				.getAllCaller().getAreaCaller().fetchAllAreaAttributeValueDescriptors();

		initializeShowLayerActions(getNavigatorPanel(), areaAttributeValueDescriptors);

		initializeSourceLayerActions(navigator, markSets, areaAttributeValueDescriptors);

		// Markers are registered with the navigator but start off. The layer-changed listener or
		// setDistributionRenderersActive turns one on later.
		if (areaObjectMarkers != null) {
			for (ObjectMarkerNavigatorRenderer<AreaObjectModel, ImmutablePolygonKind> areaObjectMarker : areaObjectMarkers
					.values()) {
				areaObjectMarker.turnOff();
				navigator.addRenderer(areaObjectMarker);
			}
		}

		initializeToolActions(navigator);

		dropMarkAction = new DropMarkAction(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.area.dropMark"), navigator, markSets) {

			private static final long serialVersionUID = -4998359387591667436L;

			@Override
			public void actionPerformed(ActionEvent e) {

				// Every marked object is removed from getSelectedObjects before the base action
				// runs. Afterwards updateMarkSets refreshes the panel from the mark sets as the
				// base action left them.
				Collection<Collection<? extends GeomAccess<?>>> markSets = getMarkSets();

				Set<GeomAccess<?>> flat = new HashSet<GeomAccess<?>>();

				for (Collection<? extends GeomAccess<?>> markSet : markSets) {
					flat.addAll(markSet);
				}
				DistributionOrderBaseLayerEditorPanel.this.getSelectedObjects().removeAll(flat);

				super.actionPerformed(e);

				DistributionOrderBaseLayerEditorPanel.this.updateMarkSets();
			}
		};
		initializeMarkActions();

		addMarkSetAction = new AbstractBusyHandlingAction(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.area.addMarkSet"), null) {

			private static final long serialVersionUID = -1262397541057151830L;

			@Override
			public void actionPerformedInternal(ActionEvent e) {
				// The exception's areas are listed by shortcut, deduplicated, sorted and joined
				// with ", "; for shortcuts B, A, B the message shows "A, B". Runtime failures
				// never reach this catch because addMarkSet shows them itself.
				try {
					addMarkSet();
				} catch (TooManyAreasToDistributionOrderException ex) {
					JOptionPane.showMessageDialog(
							SwingUtils.findWindowOrInternalFrameParent(DistributionOrderBaseLayerEditorPanel.this),
							ModelEnviroment
									.getMessageResolver()
									.resolveMessage(
											"messages.distributionOrder.error.tooManyDistributionOrderToArea",
											StringUtil.implode(
													ex.getAreas().stream().map(a -> a.getShortcut()).distinct()
															.sorted().collect(Collectors.toList()), ", ")),
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
							JOptionPane.PLAIN_MESSAGE);
				}
			}
		};
		// Ctrl+A adds the marks to the order.
		addMarkSetAction.putValue(Action.ACCELERATOR_KEY,
				KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK));

		replaceWithMarkSetAction = new AbstractBusyHandlingAction(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.area.replaceMarkSet"), null) {

			private static final long serialVersionUID = 7447188509196977271L;

			@Override
			public void actionPerformedInternal(ActionEvent event) {

				// Replacement runs in an undo transaction. On success the transaction is finished
				// with the area-changed message; on the too-many-areas exception it is rolled back
				// before the message is shown.
				UndoManager undoManager = getModelEnviroment().getUndoManager();
				undoManager.startTransaction();
				try {
					// A RuntimeException is caught and shown inside replaceWithMarkSet, so on that
					// path the transaction is still finished.
					replaceWithMarkSet();
					String key = "messages.area.areaChanged.order";
					undoManager.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage(key));
				} catch (TooManyAreasToDistributionOrderException ex) {
					undoManager.rollbackTransaction();
					JOptionPane.showMessageDialog(
							SwingUtils.findWindowOrInternalFrameParent(DistributionOrderBaseLayerEditorPanel.this),
 ModelEnviroment
									.getMessageResolver()
									.resolveMessage(
											"messages.distributionOrder.error.tooManyDistributionOrderToArea",
											StringUtil.implode(
													ex.getAreas().stream().map(a -> a.getShortcut()).distinct()
															.sorted().collect(Collectors.toList()), ", ")),
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
							JOptionPane.PLAIN_MESSAGE);
				}
			}
		};
		// Ctrl+R replaces the order's areas with the marks.
		replaceWithMarkSetAction.putValue(Action.ACCELERATOR_KEY,
				KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK));

		removeMarkSetAction = new AbstractBusyHandlingAction(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.area.removeMarkSet"), null) {

			private static final long serialVersionUID = -3527211832331263246L;

			@Override
			public void actionPerformedInternal(ActionEvent e) {
				try {
					removeMarkSet();
				} catch (TooManyAreasToDistributionOrderException ex) {
					JOptionPane.showMessageDialog(
							SwingUtils.findWindowOrInternalFrameParent(DistributionOrderBaseLayerEditorPanel.this),
							ModelEnviroment
									.getMessageResolver()
									.resolveMessage(
											"messages.distributionOrder.error.tooManyDistributionOrderToArea",
											StringUtil.implode(
													ex.getAreas().stream().map(a -> a.getShortcut()).distinct()
															.sorted().collect(Collectors.toList()), ", ")),
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
							JOptionPane.PLAIN_MESSAGE);
				}
			}
		};
		// Ctrl+Delete removes the marked areas from the order.
		removeMarkSetAction.putValue(Action.ACCELERATOR_KEY,
				KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.CTRL_DOWN_MASK));

		circleSearchingAction = new DistributionOrderCircleSearchingAction(this, getModelEnviroment(), countCache);

		createCoverAction = new DistributionOrderCreateCoverAction(this);
		
		resetCoverAction = new DistributionOrderResetCoverAction(this);
		
		// Panning is the active tool when the panel opens.
		getPanningAction().turnOn();

		setMouseManipulator();

		// On each layer change, show-layer renderers of other layers are deactivated, and the
		// selected layer's renderer is left as it is. All markers are then turned off except the
		// selected layer's, which is turned on only while distributionOrderRendererActive is true.
		// EqualsBuilder compares with equals, and null equals only null.
		addAreaLayerChangedListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				AreaLayerModel layer = getSelectedAreaLayer();
				showLayerActions
						.forEach((l, t) -> {
							if (!new EqualsBuilder().append(l, layer).isEquals()) {
								t.getElement2().setActive(false);
							}
						});
				areaObjectMarkers
						.forEach((a, r) -> {
							if (!distributionOrderRendererActive || !new EqualsBuilder().append(layer, r.getAreaLayer()).isEquals()) {
								r.turnOff();
							}
						});
				areaObjectMarkers
						.forEach((a, r) -> {
							if (distributionOrderRendererActive && new EqualsBuilder().append(layer, r.getAreaLayer()).isEquals()) {
								r.turnOn();
							}
						});
				navigator.repaint(1);
			}
		});
	}

	/**
	 * The wheel always zooms. The secondary manipulator pans and also handles clicks that are used
	 * to open the area popup.
	 */
	private void setMouseManipulator() {
		NavigatorPanel navigatorPanel = getNavigatorPanel();
		navigatorPanel.setMouseManipulator(new DefaultMouseManipulator() {

			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				NavigatorPanningAction.performWheelZoom(e, DistributionOrderBaseLayerEditorPanel.this.getNavigatorPanel());
			}

		});

		navigatorPanel.setMouseManipulator2(new NavigatorPanningAction(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.panning"), navigatorPanel) {

			private static final long serialVersionUID = -3138551945654482890L;

			@Override
			protected void mouseClicked(int x, int y, int clickCount, int modifiers, MouseButton mouseButton) {

				// The base click handling runs first; then the areas under the click are gathered
				// from every turned-on marker, with duplicates collapsing in the HashSet.
				super.mouseClicked(x, y, clickCount, modifiers, mouseButton);
				Collection<AreaObjectModel> areas = new HashSet<AreaObjectModel>();
				areaObjectMarkers.forEach((a, r) -> {
					if (r.isTurnedOn()) {
						Collection<Tupel<AreaObjectModel, Double>> clicked = r.getClickedAreas(x, y);
						areas.addAll(clicked.stream().map(t -> t.getElement1()).collect(Collectors.toList()));
					}
				});
				DistributionOrderBaseLayerEditorPanel.this.showPopupIfNecessary(x, y, areas);
			};

			@Override
			protected Integer getTimerInterval() {
				return 300;
			}
		});
	}

	/**
	 * Offers only a remove entry, for clicked areas that already belong to the order, and only
	 * when the first flag of the order's editability tuple is true. For clicked areas {A, B} and
	 * order areas {B, C} the entry removes {B}; for clicked {A} no item is added and no popup is
	 * shown.
	 */
	private void showPopupIfNecessary(int x, int y, Collection<AreaObjectModel> marked) {

		JPopupMenu popupMenu = new JPopupMenu();

		boolean added = false;

		// zugriffsbereich bestimmen
		Tupel<Boolean, Boolean> eTupel = DistributionOrderModelUtil.getEditibility(distributionOrderModel);

		boolean generalEditable = eTupel.getElement1();

		if (generalEditable) {
			// Copied into a HashSet so each contains check in the filter is a hash lookup.
			Collection<AreaObjectModel> setAreas = new HashSet<AreaObjectModel>(getAreasFromDistributionOrder());
			// remove
				Set<AreaObjectModel> filtered = marked.stream().filter(a -> setAreas.contains(a))
						.collect(Collectors.toSet());
				if (!filtered.isEmpty()) {
					Action removeAction = new AbstractAction(
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.goodsBasket.remove")) {

						private static final long serialVersionUID = 1049443516526160344L;

						@Override
						public void actionPerformed(ActionEvent e) {
							try {
								removeMarkSet(filtered);
							} catch (TooManyAreasToDistributionOrderException ex) {
								JOptionPane.showMessageDialog(SwingUtils
										.findWindowOrInternalFrameParent(DistributionOrderBaseLayerEditorPanel.this),
										ModelEnviroment
												.getMessageResolver()
												.resolveMessage(
														"messages.distributionOrder.error.tooManyDistributionOrderToArea",
														StringUtil.implode(
																ex.getAreas().stream().map(a -> a.getShortcut())
																		.distinct().sorted().collect(Collectors.toList()),
																", ")),
										ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
										JOptionPane.PLAIN_MESSAGE);
							}
						}
					};
					popupMenu.add(removeAction);
					added = true;
				}

		}

		if (added) {
			popupMenu.show(navigator, x, y);
		}
	}

	/**
	 * Returns one entry per area relation, in iteration order, presized to the relation count; an
	 * area used by two relations appears twice. The result is a fresh list, so it serves as a
	 * before or after snapshot.
	 */
	private Collection<AreaObjectModel> getAreasFromDistributionOrder() {
		Collection<AreaObjectModel> areas = new ArrayList<AreaObjectModel>(distributionOrderModel
				.countDistributionOrderAreaRelations());
		distributionOrderModel.iterableDistributionOrderAreaRelations().forEach(a -> {
			areas.add(a.getArea());
		});
		return areas;
	}

	protected void removeMarkSet() throws TooManyAreasToDistributionOrderException {
		// Flattens the marks of all source layers into one collection of parts.
		Collection<AreaObjectModel> parts = CollectionUtil.flatCollection(objectMarkSetsHash.values(), true);
		removeMarkSet(parts);
	}

	/**
	 * Snapshots the order's areas, lets the mark-set handler apply the removal, snapshots again
	 * and fires one selection event with both lists. The too-many-areas exception passes to the
	 * caller with no event. A RuntimeException is shown through showException, and no event fires
	 * then either.
	 */
	public void removeMarkSet(Collection<AreaObjectModel> parts) throws TooManyAreasToDistributionOrderException {
		try {

			Collection<AreaObjectModel> oldMark = getAreasFromDistributionOrder();

			distributionOrderDialogSettingsRefresher
					.getDistributionOrderMarkSetHandler()
					.removeMarkSet(
							distributionOrderModel,
							parts,
							temporaryAreaObjectParcelRelationManager,
							distributionOrderModel,
							getModelEnviroment(),
							getNavigatorPanel(),
							countCache,
							distributionOrderDeliveryLocationPoiCache,
							new ModelBucket(getModelEnviroment()));

			Collection<AreaObjectModel> newMark = getAreasFromDistributionOrder();
			fireAreaSelectionChangedEvent(new DistributionOrderAreaSelectionChangedEvent(DistributionOrderBaseLayerEditorPanel.this, oldMark, newMark));
		} catch (RuntimeException e) {
			showException(e);
		}
	}

	/**
	 * Same snapshot-handle-snapshot-fire sequence as removeMarkSet, using the flattened marks of
	 * all layers; the handler decides how the order's areas are replaced.
	 */
	private void replaceWithMarkSet() throws TooManyAreasToDistributionOrderException {
		try {

			Collection<AreaObjectModel> oldMark = getAreasFromDistributionOrder();

			Collection<AreaObjectModel> parts = CollectionUtil.flatCollection(objectMarkSetsHash.values(), true);
			distributionOrderDialogSettingsRefresher
					.getDistributionOrderMarkSetHandler()
					.replaceWithMarkSet(
							distributionOrderModel,
							parts,
							temporaryAreaObjectParcelRelationManager,
							distributionOrderModel,
							getModelEnviroment(),
							getNavigatorPanel(),
							countCache,
							distributionOrderDeliveryLocationPoiCache,
							new ModelBucket(getModelEnviroment()));
			
			Collection<AreaObjectModel> newMark = getAreasFromDistributionOrder();
			fireAreaSelectionChangedEvent(new DistributionOrderAreaSelectionChangedEvent(DistributionOrderBaseLayerEditorPanel.this, oldMark, newMark));
		} catch (RuntimeException e) {
			showException(e);
		}
	}

	private void addMarkSet() throws TooManyAreasToDistributionOrderException {
		// Flattens the marks of all source layers into one collection of parts.
		Collection<AreaObjectModel> parts = CollectionUtil.flatCollection(objectMarkSetsHash.values(), true);
		addMarkSet(parts);
	}

	/**
	 * Same sequence as removeMarkSet: the old snapshot, the handler's addition, the new snapshot
	 * and one event. A RuntimeException is shown and suppresses the event.
	 */
	public void addMarkSet(Collection<AreaObjectModel> parts) throws TooManyAreasToDistributionOrderException {
		try {

			Collection<AreaObjectModel> oldMark = getAreasFromDistributionOrder();
			
			distributionOrderDialogSettingsRefresher
					.getDistributionOrderMarkSetHandler()
					.addMarkSet(
							distributionOrderModel,
							parts,
							temporaryAreaObjectParcelRelationManager,
							distributionOrderModel,
							getModelEnviroment(),
							getNavigatorPanel(),
							countCache,
							distributionOrderDeliveryLocationPoiCache,
							new ModelBucket(getModelEnviroment()));
			
			Collection<AreaObjectModel> newMark = getAreasFromDistributionOrder();
			fireAreaSelectionChangedEvent(new DistributionOrderAreaSelectionChangedEvent(DistributionOrderBaseLayerEditorPanel.this, oldMark, newMark));
		} catch (RuntimeException e) {
			showException(e);
		}
	}

	/**
	 * Brings the order's areas to the given set by diffing it against the current relations. For
	 * order {A, B, C} and given {B, D}, B is found and taken out of currentAreas, and D goes to
	 * toAdd, so D is added and A and C are removed. This fires two events, the add first; if the
	 * add throws, no removal happens.
	 */
	public void changeMarkSetForLayer(AreaLayerModel layer, Collection<AreaObjectModel> areas) throws TooManyAreasToDistributionOrderException {
		// The copy drops duplicates and leaves the caller's collection untouched.
		areas = new HashSet<>(areas);
		Collection<AreaObjectModel> currentAreas = new HashSet<AreaObjectModel>();
		distributionOrderModel.iterableDistributionOrderAreaRelations().forEach(a -> {
			AreaObjectModel area = a.getArea();
			currentAreas.add(area);
		});
		Collection<AreaObjectModel> toAdd = new LinkedList<AreaObjectModel>();
		areas.forEach(a -> {
			if(!currentAreas.remove(a)) {
				toAdd.add(a);
			}
		});
		addMarkSet(toAdd);
		removeMarkSet(currentAreas);
	}

	/**
	 * The ruler joins the navigator's toggle actions, starts off and is sorted with the
	 * ruler-level renderers.
	 */
	private void initializeToolActions(NavigatorPanel navigator) {
		String rulerName = ModelEnviroment.getMessageResolver().resolveMessage("messages.area.ruler");
		rulerRenderer = new RulerRenderer(navigator, rulerName, rulerName, navigator.getToggleActions());
		rulerRenderer.turnOff();
		rulerRenderer.setSortOrder(NavigatorRenderer.SORT_ORDER_RULER);
		navigator.addRenderer(rulerRenderer);
	}

	/**
	 * An immutable singleton holding only the order.
	 */
	public Set<DistributionOrderModel> getSelectedObjects() {
		return Collections.singleton(distributionOrderModel);
	}

	/**
	 * For each layer of the three listed kinds, this builds a geometry extractor, a bucket model
	 * with a fetch callback, a renderer and a show action, and stores them in insertion order.
	 * Freehand layers fetch through the convex hull callback and use the base-layer editor
	 * renderer. Every other layer fetches the area objects inside the requested rectangle and uses
	 * the default renderer with a date provider for the order.
	 */
	private void initializeShowLayerActions(final NavigatorPanel navigator,
			Collection<AreaAttributeValueDescriptorModel> areaAttributeValueDescriptors) {
		AreaObjectGenInfoDiscriminator[] discriminator = { AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND,
				AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_UNMODIFYABLE,
				AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND };
		Collection<AreaLayerModel> areaLayers = getModelEnviroment().getAllCaller().getAreaCaller()
				.getAreaLayersForType(discriminator);
		showLayerActions = new LinkedHashMap<AreaLayerModel, Tripel<ShowAreaLayerAction, AreaLayerRenderer, ? extends GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>>>();
		for (final AreaLayerModel areaLayerModel : areaLayers) {
			// The id text is this layer's property prefix. initializeSourceLayerActions forms the
			// same text with Long.toString, so both paths use the same prefix.
			final String propertyPrefix = areaLayerModel.getId().toString();
			final PolygonGeomExtractor<AreaObjectModel> geomExtractor = createAreaGeomExtractor(areaLayerModel,
					propertyPrefix);

			final DefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> areaObjectBucketsModel = new DefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>(
					AreaLayerRenderer.getAreaLayerBucketSize(), navigator.getCoordinateFactory(), geomExtractor);

			BucketsFetchCallback<AreaObjectModel, ImmutablePolygonKind> callback = null;
			if (areaLayerModel.getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND) {
				callback = new ConvexHullBucketsFetchCallback(getModelEnviroment(),
						temporaryAreaObjectParcelRelationManager, areaLayerModel);
			} else {
				callback = new BucketsFetchCallback<AreaObjectModel, ImmutablePolygonKind>() {
					@Override
					public Collection<AreaObjectModel> fetch(Coordinate topLeft, Coordinate bottomRight) {
						return getModelEnviroment().getAllCaller().getAreaCaller()
								.fetchAreaObjects(areaLayerModel, topLeft, bottomRight);
					}
				};
			}

			areaObjectBucketsModel.setFetchCallback(callback);

			// A date change in the relation manager empties this bucket model, so objects fetched
			// for the previous date are not reused.
			getTemporaryAreaObjectParcelRelationManager()
					.addTemporaryAreaObjectParcelRelationManagerDateChangedListener(
							new TemporaryAreaObjectParcelRelationManager.TemporaryAreaObjectParcelRelationManagerDateChangedListener() {

								@Override
								public void dateChanged(BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.DateChangedEvent e) {
									areaObjectBucketsModel.clear();
								}
							});

			AreaLayerRenderer localAreaLayerRenderer = null;
			if (areaLayerModel.getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND) {
				// The cast relies on createAreaGeomExtractor returning a
				// BackgroundDynamicConvexHullGeomExtractor for freehand layers.
				BaseLayerEditorAreaLayerRenderer baseAreaLayerRenderer = BaseLayerEditorAreaLayerRenderer
						.createBaseLayerEditorAreaLayerRenderer("Showing area layer renderer for "
								+ areaLayerModel.getDisplayname() + " (" + areaLayerModel.getId() + ")",
								areaObjectBucketsModel, (DynamicConvexHullGeomExtractor) geomExtractor, propertyPrefix,
								getModelEnviroment(), true, getNavigatorPanel(), temporaryAreaObjectParcelRelationManager,
								areaAttributeValueDescriptors);
				baseAreaLayerRenderer.setIgnoreBackgroundForced(true);
				localAreaLayerRenderer = baseAreaLayerRenderer;
			} else {
				localAreaLayerRenderer = AreaLayerRenderer.createDefaultAreaLayerRenderer(
						"Showing area layer renderer for " + areaLayerModel.getDisplayname() + " ("
								+ areaLayerModel.getId() + ")", areaObjectBucketsModel, geomExtractor, propertyPrefix,
						getModelEnviroment(), true, getNavigatorPanel(), new DistributionOrderDateProvider(
								getModel()), areaAttributeValueDescriptors);
			}
			// Show renderers start inactive; the layer-changed listener only ever deactivates
			// them.
			localAreaLayerRenderer.setActive(false);
			localAreaLayerRenderer.setSortOrder(NavigatorRenderer.SORT_ORDER_AREA1);
			navigator.addRenderer(localAreaLayerRenderer);

			ShowAreaLayerAction showLayerAction = new ShowAreaLayerAction(areaLayerModel, localAreaLayerRenderer,
					getModelEnviroment(), navigator, this);

			// The circle-search result reaches back into the panel: it gets the live marker map
			// and copies of the mark sets, and it refreshes the panel through updateMarkSets.
			localAreaLayerRenderer.setAreaLayerRendererCircleSearchResult(new AreaLayerRendererCircleSearchResult(this.navigator) {

				@Override
				protected Component getParent() {
					return DistributionOrderBaseLayerEditorPanel.this.getNavigatorPanel();
				}

				@Override
				protected void updateMarkSets() {
					DistributionOrderBaseLayerEditorPanel.this.updateMarkSets();
				}

				@Override
				protected Map<AreaLayerModel, ? extends AbstractSourceAreaMarkerActionNavigatorRenderer> getAreaObjectMarkers() {
					return DistributionOrderBaseLayerEditorPanel.this.getAreaObjectMarkers();
				}

				@Override
				protected Map<AreaLayerModel, Set<AreaObjectModel>> getObjectMarkSetsHash() {
					return DistributionOrderBaseLayerEditorPanel.this.getObjectMarkSetsHash();
				}
			});

			showLayerActions.put(areaLayerModel, new Tripel<>(showLayerAction,
					localAreaLayerRenderer, areaObjectBucketsModel));
		}
	}

	/**
	 * For each source layer, one mark set is registered both in markSets, for the drop action, and
	 * in objectMarkSetsHash. A layer that is also shown reuses that renderer with a wrapping
	 * bucket model. Any other layer gets its own renderer built as in initializeShowLayerActions,
	 * except that it is not set inactive. Each renderer gets a mark modifier, and each layer gets
	 * a marker with its own toggle action.
	 */
	private void initializeSourceLayerActions(final NavigatorPanel navigator,
			List<Collection<? extends GeomAccess<?>>> markSets,
			Collection<AreaAttributeValueDescriptorModel> areaAttributeValueDescriptors) {
		areaObjectMarkers = new HashMap<AreaLayerModel, DistributionOrderSourceAreaMarkerActionNavigatorRenderer>();
		if (sourceBaseLayer != null && sourceBaseLayer.length > 0) {

			for (int i = 0; i < sourceBaseLayer.length; i++) {
				final AreaLayerModel areaLayerModel = sourceBaseLayer[i];
				Set<AreaObjectModel> markSet = new LinkedHashSet<AreaObjectModel>();
				// The raw cast lets the same set object be listed as a collection of geometry
				// accessors, so the marker, the renderer modifier and the drop action share it.
				Set<GeomAccess<?>> cMarkedSet = (Set) markSet;
				markSets.add(cMarkedSet);
				objectMarkSetsHash.put(areaLayerModel, markSet);
				Tripel<ShowAreaLayerAction, AreaLayerRenderer, ? extends GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>> tripel = showLayerActions
						.get(areaLayerModel);

				AreaLayerRenderer areaLayerRenderer = null;
				GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> areaObjectBucketsModel = null;
				if (tripel == null) {
					final String propertyPrefix = Long.toString(areaLayerModel.getId());
					final PolygonGeomExtractor<AreaObjectModel> geomExtractor = createAreaGeomExtractor(
							areaLayerModel, propertyPrefix);
					DefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> defaultAreaObjectBucketsModel = new DefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>(
							AreaLayerRenderer.getAreaLayerBucketSize(), navigator.getCoordinateFactory(),
							geomExtractor);
					BucketsFetchCallback<AreaObjectModel, ImmutablePolygonKind> callBack = null;
					if (areaLayerModel.getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND) {
						callBack = new ConvexHullBucketsFetchCallback(getModelEnviroment(),
								getTemporaryAreaObjectParcelRelationManager(), areaLayerModel);
					} else {
						callBack = new BucketsFetchCallback<AreaObjectModel, ImmutablePolygonKind>() {
							@Override
							public Collection<AreaObjectModel> fetch(Coordinate topLeft, Coordinate bottomRight) {
								return getModelEnviroment().getAllCaller().getAreaCaller()
										.fetchAreaObjects(areaLayerModel, topLeft, bottomRight);
							}
						};
					}

					defaultAreaObjectBucketsModel.setFetchCallback(callBack);

					getTemporaryAreaObjectParcelRelationManager()
							.addTemporaryAreaObjectParcelRelationManagerDateChangedListener(
									new TemporaryAreaObjectParcelRelationManager.TemporaryAreaObjectParcelRelationManagerDateChangedListener() {

										@Override
										public void dateChanged(BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.DateChangedEvent e) {
											defaultAreaObjectBucketsModel.clear();
										}
									});

					areaObjectBucketsModel = defaultAreaObjectBucketsModel;

					if (areaLayerModel.getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND) {
						BaseLayerEditorAreaLayerRenderer baseLayerEditorAreaLayerRenderer = BaseLayerEditorAreaLayerRenderer
								.createBaseLayerEditorAreaLayerRenderer("Source layer renderer "
										+ areaLayerModel.getDisplayname() + " (" + areaLayerModel.getId() + ")",
										areaObjectBucketsModel, (DynamicConvexHullGeomExtractor) geomExtractor,
										propertyPrefix, getModelEnviroment(), true, getNavigatorPanel(),
										getTemporaryAreaObjectParcelRelationManager(), areaAttributeValueDescriptors);
						baseLayerEditorAreaLayerRenderer.setIgnoreBackgroundForced(true);
						areaLayerRenderer = baseLayerEditorAreaLayerRenderer;
					} else {
						areaLayerRenderer = AreaLayerRenderer.createDefaultAreaLayerRenderer(
								"Source layer renderer " + areaLayerModel.getDisplayname() + " ("
										+ areaLayerModel.getId() + ")", areaObjectBucketsModel, geomExtractor,
										propertyPrefix, getModelEnviroment(), true, getNavigatorPanel(), new DistributionOrderDateProvider(
												distributionOrderModel), areaAttributeValueDescriptors);
					}

					areaLayerRenderer.setSortOrder(NavigatorRenderer.SORT_ORDER_AREA1);
					navigator.addRenderer(areaLayerRenderer);
				} else {
					
					// The shown layer's bucket model is wrapped together with the order, and the
					// wrapper asks the panel for the selected layer.
					areaObjectBucketsModel = new DistributionOrderSourceGeoObjectBucketsModel(getModel(), tripel.getElement3()) {
						
						@Override
						protected AreaLayerModel getSelectedAreaLayer() {
							return DistributionOrderBaseLayerEditorPanel.this.getSelectedAreaLayer();
						}
						
					};
					// Showing and marking this layer now draw through the same renderer, fed by
					// the wrapping bucket model.
					areaLayerRenderer = tripel.getElement2();
					areaLayerRenderer.setBucketsModel(areaObjectBucketsModel);
					
				}

				DistributionOrderPartMarkedRendererModifier rendererModifier = new DistributionOrderPartMarkedRendererModifier(
						);

				// ergaenze listener
				addDistributionAreaSelectionChangedListener(new DistributionOrderAreaSelectionChangedListener() {
					
					@Override
					public void selectionChanged(DistributionOrderAreaSelectionChangedEvent e) {
						rendererModifier.clearCache();
					}
				});

				areaLayerRenderer.setRendererModifier(rendererModifier);

				// Defaults to 257 when the property is missing or not a number; parseDouble throws
				// on null and on bad text, and the empty catch keeps the default.
				double upp = 257;
				try {
					upp = Double.parseDouble(ModelEnviroment.getProperties().getProperty("area.marker.area.maxUpp"));
				} catch (Exception e) {
				}

				// The marker shares the renderer, the bucket model and the layer's live mark set,
				// and it gets a reference back to this panel.
				DistributionOrderSourceAreaMarkerActionNavigatorRenderer areaObjectMarker = new DistributionOrderSourceAreaMarkerActionNavigatorRenderer(
						"SourceLayerMarkerNavigatorRenderer", navigator, areaLayerRenderer, upp, areaLayerModel
								.getDisplayname() + " markieren", areaObjectBucketsModel, markSet, areaLayerModel, this) {

				};

				// The renderer's circle-search result is registered as a checker on the marker.
				areaObjectMarker.addRendererChecker(areaLayerRenderer.getAreaLayerRendererCircleSearchResult());

				navigator.getToggleActions().addAction(areaObjectMarker);

				markerActions.add(areaObjectMarker);

				areaObjectMarkers.put(areaLayerModel, areaObjectMarker);
			}

			// The disable toggle is added only when at least one source layer exists.
			disableSourceLayers = new EmptyToggleAction(ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.area.disableSourceLayers"));

			navigator.getToggleActions().addAction(disableSourceLayers);

		}

		// Wrapping after the loop fixes the layer keys. The sets inside stay writable, which
		// setMarkSetOnlyForLayer and setObjectMarkSetHash depend on.
		objectMarkSetsHash = Collections.unmodifiableMap(objectMarkSetsHash);
	}

	public TemporaryAreaObjectParcelRelationManager getTemporaryAreaObjectParcelRelationManager() {
		return temporaryAreaObjectParcelRelationManager;
	}

	/**
	 * Freehand layers get a background convex hull extractor, with overlap reduction taken from
	 * AreaLayerRenderer's default for this prefix. Every other layer returns the area's stored
	 * geometry, ignores setReduceOverlappings and reports false.
	 */
	private PolygonGeomExtractor<AreaObjectModel> createAreaGeomExtractor(AreaLayerModel layer, String propertyPrefix) {
		switch (layer.getDiscriminator()) {
		case AREA_OBJECT_GEN_FREEHAND:
			boolean reduceOverLappings = AreaLayerRenderer.isDefaultReduceOverlappings(propertyPrefix);
			return new BackgroundDynamicConvexHullGeomExtractor(temporaryAreaObjectParcelRelationManager,
					getModelEnviroment(), reduceOverLappings, this);
		default:
			return new PolygonGeomExtractor<AreaObjectModel>() {
				@Override
				public ImmutablePolygonKind getGeom(AreaObjectModel object) {
					return object.getGeom();
				}

				@Override
				public void setReduceOverlappings(boolean b) {
				}

				@Override
				public boolean isReduceOverlappings() {
					return false;
				}
			};
		}
	}

	private void initializeMarkActions() {
		// Only with the distribution order module are the six mode actions built over the shared
		// marker list. They start disabled, are grouped so that one is selected, and
		// rectangle-within is preselected; without the module all six stay null.
		if (ModelEnviroment.getUserInformation().hasModule(PeppergisModule.DISTRIBUTION_ORDER, true)) {

			markRectangleWithin = new ObjectMarkerSwitchModeAction("Rechteck vollst\u00e4ndig", markerActions,
					MarkerMode.RECTANGLE_WITHIN);
			markRectangleWithin.setEnabled(false);

			markRectangleCrosses = new ObjectMarkerSwitchModeAction("Rechteck", markerActions,
					MarkerMode.RECTANGLE_CROSSES);
			markRectangleCrosses.setEnabled(false);

			markCircleWithin = new ObjectMarkerSwitchModeAction("Kreis vollst\u00e4ndig", markerActions,
					MarkerMode.CIRCLE_WITHIN);
			markCircleWithin.setEnabled(false);

			markCircleCrosses = new ObjectMarkerSwitchModeAction("Kreis", markerActions, MarkerMode.CIRCLE_CROSSES);
			markCircleCrosses.setEnabled(false);

			markFreehandWithin = new ObjectMarkerSwitchModeAction("Freihand vollst\u00e4ndig", markerActions,
					MarkerMode.FREEHAND_WITHIN);
			markFreehandWithin.setEnabled(false);

			markFreehandHalf = new ObjectMarkerSwitchModeAction("Freihand > 50%", markerActions,
					MarkerMode.FREEHAND_HALF);
			markFreehandHalf.setEnabled(false);

			new ToggleGroup(markRectangleWithin, markRectangleCrosses, markCircleWithin, markCircleCrosses,
					markFreehandWithin, markFreehandHalf);
			markRectangleWithin.setSelected(true);
		}
	}

	@Override
	protected boolean isSearchOnlyForParcel() {
		return false;
	}

	/**
	 * Unions all layers' marks before updating the panel, so an area marked in two layers counts
	 * once.
	 */
	public void updateMarkSets() {
		Set<AreaObjectModel> set = new HashSet<AreaObjectModel>();
		for (Map.Entry<AreaLayerModel, Set<AreaObjectModel>> entry : objectMarkSetsHash.entrySet()) {
			Set<AreaObjectModel> value = entry.getValue();
			set.addAll(value);
		}
		updatePanelAfterMark(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.AREAOBJECTRENDERER, set);
	}

	public AreaFilterPatternLegendDialog getAreaFilterPatternLegendDialog(AreaLayerModel areaLayer) {
		return areaFilterPatternLegendDialogs.get(areaLayer);
	}

	/**
	 * Copies each set into a new HashSet inside a new HashMap, so callers can change the result
	 * without touching the live marks; the layer order is not kept.
	 */
	public Map<AreaLayerModel, Set<AreaObjectModel>> getObjectMarkSetsHash() {
		Map<AreaLayerModel, Set<AreaObjectModel>> copy = new HashMap<AreaLayerModel, Set<AreaObjectModel>>();
		objectMarkSetsHash.forEach((k, v) -> {
			copy.put(k, new HashSet<AreaObjectModel>(v));
		});
		return copy;
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public Map<AreaLayerModel, ? extends AbstractSourceAreaMarkerActionNavigatorRenderer> getAreaObjectMarkers() {
		return areaObjectMarkers;
	}

	/**
	 * Created once on first request; this needs parent to supply the dialog at that time.
	 */
	public BaseLayerEditorPanelMenuBar getMenuBar() {
		if (baseLayerEditorPanelMenuBar == null) {
			baseLayerEditorPanelMenuBar = createMenuBar();
		}
		return baseLayerEditorPanelMenuBar;
	}

	protected BaseLayerEditorPanelMenuBar createMenuBar() {
		return new BaseLayerEditorPanelMenuBar(new DistributionOrderBaseLayerMenuProvider(parent.getDistributionOrderDialog(), this), true, getModelEnviroment(), true);
	}

	/**
	 * At most one dialog is kept per layer. The return re-reads the map and yields either the
	 * dialog just stored or the existing one.
	 */
	public AreaFilterPatternLegendDialog createIfNullAreaFilterPatternLegendDialog(AreaLayerModel areaLayerModel) {
		BaseAreaAreaFilterPatternLegendDialog areaFilterPatternLegendDialog = areaFilterPatternLegendDialogs
				.get(areaLayerModel);
		if (areaFilterPatternLegendDialog == null) {
			areaFilterPatternLegendDialog = new BaseAreaAreaFilterPatternLegendDialog(this,
					new DistributionOrderBaseLayerMenuProvider(parent.getDistributionOrderDialog(), this), areaLayerModel);
			areaFilterPatternLegendDialogs.put(areaLayerModel, areaFilterPatternLegendDialog);
		}
		return getAreaFilterPatternLegendDialog(areaLayerModel);
	}

	public void emptySelectedFiltersList() {
		selectedFiltersList.clear();
	}

	/**
	 * For a layer with a show renderer, the filter set is applied to that renderer, and the
	 * selector it returns is added as a checker on the layer's marker if one exists. The legend
	 * dialog is created if needed, gets the filter set and is shown whether or not the layer has a
	 * renderer.
	 */
	public void setDisjunctClassFilterSet(final DisjunctClassFilterSetModel disjunctClassFilterSetModel,
			AreaLayerModel areaLayerModel) {

		Tripel<ShowAreaLayerAction, AreaLayerRenderer, ? extends GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>> tripel = showLayerActions
				.get(areaLayerModel);

		if (tripel != null) {
			DisjunctClassFilterSetSelektor disjunctClassFilterSetSelektor = tripel
					.getElement2().setDisjunctClassFilterSetModel(disjunctClassFilterSetModel, getModelEnviroment());

			if (areaObjectMarkers != null) {
				ObjectMarkerNavigatorRenderer<AreaObjectModel, ImmutablePolygonKind> objectMarkerNavigatorRenderer = areaObjectMarkers
						.get(areaLayerModel);
				if (objectMarkerNavigatorRenderer != null) {
					objectMarkerNavigatorRenderer.addRendererChecker(disjunctClassFilterSetSelektor);
				}
			}

		}

		AreaFilterPatternLegendDialog areaFilterPatternLegendDialog = createIfNullAreaFilterPatternLegendDialog(areaLayerModel);
		areaFilterPatternLegendDialog.setDisjunctClassFilterSet(disjunctClassFilterSetModel,
				AbstractLegendPane.SymbolType.AREA, getModelEnviroment());
		areaFilterPatternLegendDialog.setVisible(true);
	}

	/**
	 * Existing AreaFilterPatternSetupRendererSelektor checkers are removed from the marker before
	 * a new selector is added. A null selector from the renderer leaves the marker without one. A
	 * null setup reaches the legend dialog as null, not wrapped.
	 */
	public void setAreaFilterPatternRendererSetup(final AreaFilterPatternSetupModel areaFilterPatternSetupModel,
			AreaLayerModel areaLayerModel, Date date) {

		ObjectMarkerNavigatorRenderer<AreaObjectModel, ImmutablePolygonKind> objectMarkerNavigatorRenderer = areaObjectMarkers
				.get(areaLayerModel);
		if (objectMarkerNavigatorRenderer != null) {
			objectMarkerNavigatorRenderer.removeRendererCheckers(AreaFilterPatternSetupRendererSelektor.class);
		}

		Tripel<ShowAreaLayerAction, AreaLayerRenderer, ? extends GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>> tripel = showLayerActions
				.get(areaLayerModel);

		if (tripel != null) {
			AreaFilterPatternSetupRendererSelektor areaFilterPatternSetupRendererSelektor = tripel
					.getElement2().setAreaFilterPatternSetupModel(areaFilterPatternSetupModel, getModelEnviroment(),
							date);

			if (areaObjectMarkers != null && objectMarkerNavigatorRenderer != null
					&& areaFilterPatternSetupRendererSelektor != null) {
				objectMarkerNavigatorRenderer.addRendererChecker(areaFilterPatternSetupRendererSelektor);
			}

		}

		AreaFilterPatternLegendDialog areaFilterPatternLegendDialog = createIfNullAreaFilterPatternLegendDialog(areaLayerModel);
		areaFilterPatternLegendDialog.setFilterPatternSetup(areaFilterPatternSetupModel == null ? null
				: new AreaFilterPatternSetupModelWrapper(areaFilterPatternSetupModel),
				AbstractLegendPane.SymbolType.AREA, getModelEnviroment());
		areaFilterPatternLegendDialog.setVisible(true);
	}

	public Action getRulerRenderer() {
		return rulerRenderer;
	}

	public List<AbstractSourceAreaMarkerActionNavigatorRenderer> getChooseSourceBaseLayerActions() {
		return markerActions;
	}

	/**
	 * Creates a new action on every call, using the foot vehicle type and sharing the panel's
	 * single route renderer.
	 */
	public Action getRouteAction() {
		return new RouteAction(getNavigatorPanel(), getModelEnviroment(), RouteVehicleType.FOOT, this, getRouteRenderer());
	}

	/**
	 * Created lazily, so its toggle action is registered with the navigator only once.
	 */
	public RouteRenderer getRouteRenderer() {
		if (routeRenderer == null) {
			routeRenderer = new RouteRenderer(getNavigatorPanel());
			getNavigatorPanel().getToggleActions().addAction(routeRenderer);
		}
		return routeRenderer;
	}

	public Map<AreaLayerModel, Tripel<ShowAreaLayerAction, AreaLayerRenderer, ? extends GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>>> getShowLayerActions() {
		return showLayerActions;
	}

	public ToggleAction getSetMarkModeRectangleCrossesAction() {
		return markRectangleCrosses;
	}

	public ToggleAction getSetMarkModeRectangleWithinAction() {
		return markRectangleWithin;
	}

	public ToggleAction getSetMarkModeCircleCrossesAction() {
		return markCircleCrosses;
	}

	public ToggleAction getSetMarkModeCircleWithinAction() {
		return markCircleWithin;
	}

	public ToggleAction getSetMarkModeFreehandWithinAction() {
		return markFreehandWithin;
	}

	public ToggleAction getSetMarkModeFreehandHalfAction() {
		return markFreehandHalf;
	}

	public Action getAddMarkSetAction() {
		return addMarkSetAction;
	}

	public Action getRemoveMarkSetAction() {
		return removeMarkSetAction;
	}

	public Action getReplaceWithMarkSetAction() {
		return replaceWithMarkSetAction;
	}

	/**
	 * Creates a new action on every call.
	 */
	public Action getSmoothAreaAction() {
		return new DistributionOrderSmoothAction(this);
	}

	public Action getRemoveSmoothAction() {
		return new DistributionOrderRemoveSmoothAction(this);
	}

	public void removeAreaFilterPatternLegendDialog(AreaLayerModel areaLayerModel) {
		areaFilterPatternLegendDialogs.remove(areaLayerModel);
	}

	/**
	 * Stores the caller's set itself, so a later emptySelectedFiltersList clears that same set.
	 */
	public void setSelectedFiltersList(Set<AreaFilterModel> selectedFilters) {
		selectedFiltersList = selectedFilters;
	}

	public Action getCircleSearchingAction() {
		return circleSearchingAction;
	}
	
	/**
	 * Duplicates are allowed, and remove drops only the first matching registration.
	 */
	public void addDistributionAreaSelectionChangedListener(DistributionOrderAreaSelectionChangedListener l) {
		selectionChangedListeners.add(l);
	}
	
	public void removeDistributionOrderAreaSelectionChangedListener(DistributionOrderAreaSelectionChangedListener l) {
		selectionChangedListeners.remove(l);
	}
	
	/**
	 * Listeners are called synchronously in registration order; a listener that throws stops the
	 * ones after it.
	 */
	protected void fireAreaSelectionChangedEvent(DistributionOrderAreaSelectionChangedEvent e) {
		for(DistributionOrderAreaSelectionChangedListener l : selectionChangedListeners) {
			l.selectionChanged(e);
		}
	}
	
	/**
	 * Delegates to parent; initialize registers through here, so parent must be set before
	 * initialize runs.
	 */
	public void addAreaLayerChangedListener(ActionListener actionListener) {
		parent.addLayerChangedListener(actionListener);
	}
	
	public DistributionOrderPlanningPane getDistributionOrderPlanningPane() {
		return parent;
	}

	public DistributionOrderModel getModel() {
		return distributionOrderModel;
	}
	
	/**
	 * A null layer, or one that is not a source layer and so has no mark set, skips the update of
	 * the mark set but still refreshes the panel. The repaint happens only when the layer's marks
	 * actually change.
	 */
	public void setMarkSetOnlyForLayer(AreaLayerModel layer, Collection<AreaObjectModel> areas) {
		if(layer != null) {
			Set<AreaObjectModel> setAreas = objectMarkSetsHash.get(layer);
			if(setAreas != null && !CollectionUtil.areElementsEqual(setAreas, areas)) {
				setAreas.clear();
				setAreas.addAll(areas);
				navigator.repaint(1);
			}
		}
		updateMarkSets();
	}
	
	/**
	 * Clears every layer's marks, then sorts the given areas into their layer's set; areas of a
	 * layer without a mark set are left out, and null clears everything. The navigator is
	 * repainted, but updateMarkSets is not called.
	 */
	public void setObjectMarkSetHash(Collection<AreaObjectModel> areas) {
		objectMarkSetsHash.values().forEach(s -> {
			if(s != null) {
				s.clear();
			}
		});
		if(areas != null) {
			areas.forEach(a -> {
				AreaLayerModel layer = a.getAreaLayer();
				Set<AreaObjectModel> lAreas = objectMarkSetsHash.get(layer);
				if(lAreas != null) {
					lAreas.add(a);
				}
			});
		}
		navigator.repaint(1);
	}
	
	/**
	 * Disposes each dialog and forgets it, so the next request builds a new one.
	 */
	public void closeAllFilterDialogs() {
		areaFilterPatternLegendDialogs.values().forEach(d -> d.dispose());
		areaFilterPatternLegendDialogs.clear();
	}

	/**
	 * Returns two new toggles for the order renderer and the service-provider renderer, placed in
	 * one group. Both start deselected; repeated calls create new toggles over the same two
	 * renderers.
	 */
	public ToggleAction[] getAdditionalRendererToggleActions() {
		RendererToggleAction rendererToggleAction1 = new RendererToggleAction(ModelEnviroment
				.getMessageResolver().resolveMessage("messages.distributionOrder"),
				getDistributionOrderBaseLayerAreaLayerRenderer(), true);

		RendererToggleAction rendererToggleAction2 = new RendererToggleAction(ModelEnviroment
				.getMessageResolver().resolveMessage(
						"messages.distributionorder.serviceProviderRelation"),
				getDistributionOrderServiceProviderAreaLayerRenderer(), true);

		ToggleGroup tg = new ToggleGroup(rendererToggleAction1, rendererToggleAction2);
		tg.setAllUnselectable(true);

		rendererToggleAction1.setSelected(false);
		rendererToggleAction2.setSelected(false);

		return new ToggleAction[] { rendererToggleAction1, rendererToggleAction2 };
	}

	public CoverHandler getCoverHandler() {
		return coverHandler;
	}

	public AreaLayerModel getSelectedAreaLayer() {
		return parent.getSelectedAreaLayer();
	}

	public Action getCreateCoverAction() {
		return createCoverAction;
	}
	
	public Action getClearCoverAction() {
		return resetCoverAction;
	}
	
	/**
	 * Collects the points to center on. Unmodifiable and real-freehand areas add the four corners
	 * of their envelope, so one such area adds four coordinates. Freehand areas add the point of
	 * each parcel in their current temporary relations, so an area with three related parcels adds
	 * up to three points. Areas of other kinds add nothing.
	 */
	public void center(Collection<AreaObjectModel> areas) {
		List<org.ralsarix.math.projection.Coordinate> coordinates = new LinkedList<org.ralsarix.math.projection.Coordinate>();
		Set<AreaObjectModel> regularAreas = new HashSet<AreaObjectModel>();
		areas.forEach(a -> {
			AreaLayerModel layer = a.getAreaLayer();
			switch(layer.getDiscriminator()) {
			case AREA_OBJECT_GEN_FREEHAND:
				regularAreas.add(a);
				break;
			case AREA_OBJECT_GEN_UNMODIFYABLE:
			case AREA_OBJECT_GEN_REAL_FREEHAND:
				ImmutablePolygonKind polygon = a.getGeom();
				// Areas without geometry add no corners.
				if(polygon != null) {
					ImmutableEnvelope envelope = polygon.getEnvelope();
					coordinates.add(envelope.getBottomLeft().getCoordinate());
					coordinates.add(envelope.getBottomRight().getCoordinate());
					coordinates.add(envelope.getTopLeft().getCoordinate());
					coordinates.add(envelope.getTopRight().getCoordinate());
				}
				break;
			}
		});
		Map<AreaObjectModel, Collection<TemporaryAreaObjectParcelRelation>> map = getTemporaryAreaObjectParcelRelationManager().getCurrentRelationsForAreas(regularAreas);
		map.values().forEach(c -> {
			c.forEach(r -> {
				ImmutablePoint geom = r.getParcel().getGeom();
				if(geom != null) {
					coordinates.add(geom.getCoordinate());
				}
			});
		});
		// When no coordinate was found, the view stays as it is.
		if(!coordinates.isEmpty()) {
			getNavigatorPanel().center(coordinates, 5);
		}
	}          
	
	/**
	 * Returns the layer's marker, or null for a layer that is not a source layer.
	 */
	public DistributionOrderSourceAreaMarkerActionNavigatorRenderer getAreaLayerRendererForLayer(AreaLayerModel layer) {
		return areaObjectMarkers.get(layer);
	}
	
	/**
	 * Closes the background convex hull extractor of each marker's bucket model; other extractors
	 * and null bucket models are skipped.
	 */
	public void closeRenderers() {
		areaObjectMarkers.values().forEach(r -> {
			GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> bucket =  r.getBucketsModel();
			if(bucket != null) {
				GeomExtractor<AreaObjectModel, ImmutablePolygonKind> extractor = bucket.getGeomExtractor();
				if(extractor instanceof BackgroundDynamicConvexHullGeomExtractor) {
					((BackgroundDynamicConvexHullGeomExtractor) extractor).close();
				}
				
			}
		});
	}
	
	/**
	 * Chooses how an area of a source layer is drawn, depending on whether it belongs to the order
	 * and whether it is marked. The mark renderers are cached per layer, and the order's areas are
	 * cached until clearCache.
	 */
	private class DistributionOrderPartMarkedRendererModifier<U extends RendererProperties> implements AreaLayerRenderer.RendererModifier {

		private Map<AreaLayerModel, Tupel<AreaRenderer<U, AreaObjectModel>, AreaRenderer<U, AreaObjectModel>>> markRenderes = new HashMap<AreaLayerModel, Tupel<AreaRenderer<U, AreaObjectModel>, AreaRenderer<U, AreaObjectModel>>>();

		private Set<AreaObjectModel> areaCache = null;

		@Override
		public <W extends RendererProperties, V extends RendererProperties, U extends RendererProperties> Collection<Tripel<AreaRenderer<U, AreaObjectModel>, LineRenderer<V, AreaObjectModel>, PointRenderer<W, AreaObjectModel>>> modifyRenderers(
				AreaObjectModel area,
				Collection<Tripel<AreaRenderer<U, AreaObjectModel>, LineRenderer<V, AreaObjectModel>, PointRenderer<W, AreaObjectModel>>> renderers) {
			// Reading the field once means a clearCache between the check and the use cannot leave
			// a null set; when the cache is empty, it is rebuilt from the current relations.
			Set<AreaObjectModel> lAreaCache = areaCache;
			if (lAreaCache == null) {
				lAreaCache = StreamSupport
						.stream(distributionOrderModel.iterableDistributionOrderAreaRelations().spliterator(), false)
						.map(r -> r.getArea()).collect(Collectors.toSet());
				areaCache = lAreaCache;
			}

			// With A in the order: if A is unmarked, the area and line renderers are dropped and
			// only the point renderer is left; if A is marked, the marked-added renderer is used.
			// With A not in the order and marked, the default mark renderer is used. Otherwise the
			// renderers are returned unchanged.
			boolean found = lAreaCache.contains(area);
			if (found) {
				AreaLayerModel areaLayer = area.getAreaLayer();
				Set<AreaObjectModel> set = objectMarkSetsHash.get(area.getAreaLayer());
				if (set == null || !set.contains(area)) {
					renderers.forEach(r -> {
						r.setElement1(null);
						r.setElement2(null);
					});
				} else {
					AreaRenderer<U, AreaObjectModel> renderer = (AreaRenderer<U, AreaObjectModel>) getMarkRenderer(
							areaLayer).getElement2();
					renderers.forEach(r -> {
						r.setElement1(renderer);
					});
				}
			} else if (!renderers.isEmpty()) {
				AreaLayerModel areaLayer = area.getAreaLayer();
				Set<AreaObjectModel> marked = getObjectMarkSetsHash().get(areaLayer);
				if (marked != null && marked.contains(area)) {
					AreaRenderer<U, AreaObjectModel> areaRenderer = (AreaRenderer<U, AreaObjectModel>) getMarkRenderer(
							areaLayer).getElement1();
					renderers.forEach(r -> {
						r.setElement1(areaRenderer);
					});
				}
			}

			return renderers;
		}

		/**
		 * Builds the pair for a layer once: element1 is the layer's default mark renderer and
		 * element2 the base-layer order renderer's marked-added variant of it.
		 */
		private Tupel<AreaRenderer<U, AreaObjectModel>, AreaRenderer<U, AreaObjectModel>> getMarkRenderer(
				AreaLayerModel areaLayer) {
			Tupel<AreaRenderer<U, AreaObjectModel>, AreaRenderer<U, AreaObjectModel>> areaRendererHolder = markRenderes
					.get(areaLayer);
			if (areaRendererHolder == null) {
				AreaRenderer<U, AreaObjectModel> areaRenderer1 = (AreaRenderer<U, AreaObjectModel>) AreaLayerRenderer.getDefaultMarkAreaRenderer(areaLayer, getModelEnviroment());
				AreaRenderer<U, AreaObjectModel> areaRenderer2 = (AreaRenderer<U, AreaObjectModel>) distributionOrderBaseLayerAreaLayerRenderer.getMarkedAddedAreaRenderer(areaRenderer1);
				areaRendererHolder = new Tupel<>(areaRenderer1, areaRenderer2);
				markRenderes.put(areaLayer, areaRendererHolder);
			}
			return areaRendererHolder;
		}

		/**
		 * The next modifyRenderers call rebuilds the set from the order's relations.
		 */
		public void clearCache() {
			areaCache = null;
		}
	}

	/**
	 * Stores the flag for the layer-changed listener and switches only the base-layer order
	 * renderer. Markers follow: only the selected layer's marker is turned on when active, and
	 * every marker is turned off otherwise.
	 */
	public void setDistributionRenderersActive(boolean active) {
		distributionOrderRendererActive = active;
		distributionOrderBaseLayerAreaLayerRenderer.setActive(active);
		getAreaObjectMarkers().forEach((l, r) -> {
			if (active && new EqualsBuilder().append(getSelectedAreaLayer(), l).isEquals()) {
				r.turnOn();
			} else {
				r.turnOff();
			}
		});
	}

}
