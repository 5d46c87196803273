package de.alrevio.peppergis.simplebasearea;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.action.ChooseAreaObjectOnMapAction;
import de.alrevio.peppergis.client.action.ChooseParcelsOnMapAction;
import de.alrevio.peppergis.client.action.ChoosePoiOnMapAction;
import de.alrevio.peppergis.client.frey.FreyHandler;
import de.alrevio.peppergis.client.gui.AbstractAreaLayerEditorPanel;
import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.customer.CustomerFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.CustomerFilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.LetterFilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.ParcelFilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.PoiFilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.SubscriptionFilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.letter.LetterFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.objection.ObjectionRenderer;
import de.alrevio.peppergis.client.gui.parcel.AreaPoiRelationStaticFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.pinpane.PinsDialog;
import de.alrevio.peppergis.client.gui.poi.PoiFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.gui.subscription.SubscriptionFilterableMarkerRenderer;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.filter.AreaFilterModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.route.RouteRenderer;
import de.alrevio.peppergis.client.util.model.area.AreaObjectLoctionObject;
import de.alrevio.peppergis.client.util.model.poi.PoiRendererLocationObject;
import de.alrevio.peppergis.client.util.model.stop.StopLocationObject;
import de.alrevio.peppergis.client.util.model.subscription.SubscriptionLocationObject;
import de.alrevio.peppergis.simplebasearea.action.CreateAreaObjectAction;
import de.alrevio.peppergis.simplebasearea.action.ShowAreaLayerAction;
import de.alrevio.peppergis.simplebasearea.action.cover.MarkFromSelectionCoveredParcelsAction;
import de.alrevio.peppergis.simplebasearea.action.cover.MarkFromSelectionCoveredSubscriptionsAction;
import de.alrevio.peppergis.simplebasearea.action.customer.CustomerShowObjectLayerAction;
import de.alrevio.peppergis.simplebasearea.action.letter.LetterShowObjectLayerAction;
import de.alrevio.peppergis.simplebasearea.action.sourcearea.SourceAreaMarkerActionNavigatorRenderer;
import de.alrevio.peppergis.simplebasearea.action.subscription.SubscriptionShowObjectLayerAction;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.AreaObjectParcelRelationDateSettingPane;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.cover.CoverHandler;
import de.alrevio.peppergis.simplebasearea.gui.legend.BaseAreaAreaFilterPatternLegendDialog;
import de.alrevio.peppergis.simplebasearea.gui.menu.BaseLayerEditorPanelMenuBar;
import de.alrevio.peppergis.simplebasearea.gui.menu.BaseLayerMenuProvider;
import de.alrevio.peppergis.simplebasearea.gui.menu.FilterProvider;
import de.alrevio.peppergis.simplebasearea.gui.sum.BaseLayerEditorPanelSumPanel;
import de.alrevio.peppergis.simplebasearea.helper.FreehandSelection;
import de.alrevio.peppergis.simplebasearea.makrocell.MakrocellHandler;
import de.alrevio.peppergis.simplebasearea.microcell.MicrocellHandler;
import de.alrevio.peppergis.simplebasearea.renderer.DynamicConvexHullGeomExtractor;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.geo.model.PolygonGeomExtractor;
import de.alrevio.util.geo.swing.AbstractMarkerNavigatorRenderer;
import de.alrevio.util.geo.swing.RulerRenderer;
import de.alrevio.util.swing.blocking.BusyHandler;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.Action;
import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameListener;
import org.ralsarix.swing.EmptyToggleAction;
import org.ralsarix.swing.ToggleAction;
import org.ralsarix.util.datatypes.ArrayHelper;
import org.ralsarix.util.datatypes.Tripel;

/**
 * Editor panel for one area layer (editBaseLayer). Optional source layers serve as a base to
 * derive areas from, and several marker and object layers can be shown over the map.
 */
public class BaseLayerEditorPanel extends AbstractAreaLayerEditorPanel implements BaseLayerEditorActions,
		ExternalBaseLayerMethods, InternalFrameListener, BaseLayerMenuProvider, FilterProvider {

	private static final long serialVersionUID = 3511677584453854792L;

	public static final double MAXUPP = 10d;

	// ////// Models, renderer and Handlers
	// main edit layer
	private AreaLayerModel editBaseLayer;
	private AreaLayerRenderer editBaseLayerRenderer;

	// main layer setup
	private boolean allowsSelection;
	private boolean allowsSegment;
	private boolean allowsFreehand;
	private boolean allowsRealFreehand;
	private boolean unmodifyable;

	// SourceLayers(s) as Base to derive things
	private AreaLayerModel[] sourceBaseLayer;

	// defined actions
	private List<AbstractMarkerNavigatorRenderer> markerActions;
	private List<AbstractMarkerNavigatorRenderer> pointMarkerActions;

	private ToggleAction markRectangleWithin;
	private ToggleAction markRectangleCrosses;
	private ToggleAction markCircleWithin;
	private ToggleAction markCircleCrosses;
	private ToggleAction markFreehandWithin;
	private ToggleAction markFreehandHalf;

	private ToggleAction markPointRectangleWithin;
	private ToggleAction markPointCircleWithin;
	private ToggleAction markPointFreehandWithin;

	private ToggleAction drawFreehand;
	private Action addMarkSetAction;

	private Action removeMarkSetAction;

	private Action replaceWithMarkSetAction;
	private Action dropMarkAction;

	private Action addMarkSetSmoothAction;

	private Action removeSmoothAction;

	private Action smoothAreaAction;

	private Action saveAction;

	private Action revertAction;

	private Action centerAreaObjectsAction;

	private Action printCurrentWindowAction;

	private Action printAreaObjectAction;

	private ToggleAction showParcelAction;
	private ToggleAction showVirtualParcelAction;
	private ToggleAction showAllParcelAction;
	private ToggleAction showParcelLocationSpecificAreaAction;

	private ToggleAction showObjectionAction;

	private SubscriptionShowObjectLayerAction showSubscriptionAllAction;
	private SubscriptionShowObjectLayerAction showSubscriptionActiveAction;
	private SubscriptionShowObjectLayerAction showSubscriptionInactiveAction;

	private LetterShowObjectLayerAction letterShowObjectLayerAction;
	private CustomerShowObjectLayerAction customerShowObjectLayerAction;
	private CustomerShowObjectLayerAction customerShowMainAction;

	private ToggleAction showPinDialogAction;
	private ToggleAction showEditLayerAction;

	// current selected shown Layer
	private AreaLayerRenderer currentAreaRenderer;
	private AreaLayerModel currentAreaLayer;
	private ChooseAreaObjectOnMapAction chooseAreaObjectOnMapAction;
	private Action searchAreaAction;
	private Action deleteCurrentAreaAction;

	// different collections
	private Map<AreaLayerModel, Set<AreaObjectModel>> objectMarkSetsHash;
	private Map<AreaLayerModel, SourceAreaMarkerActionNavigatorRenderer> areaObjectMarkers;

	private List<FreehandSelection> freehandSelection;

	private BaseLayerEditorPanelSumPanel sumPanel;

	private ExternalBaseLayerMethods externalBaseLayerMethods;

	private SubscriptionFilterableMarkerRenderer subscriptionForAllRenderer;

	private LetterFilterableMarkerRenderer letterFilterableMarkerRenderer;

	private CustomerFilterableMarkerRenderer customerFilterableMarkerRenderer;

	private PoiFilterableMarkerRenderer poiRenderer;

	private ObjectionRenderer objectionRenderer;

	private ChoosePoiOnMapAction showPoiAction;

	private ChooseParcelsOnMapAction showParcelsStaticAction;

	private Map<AreaLayerModel, BaseAreaAreaFilterPatternLegendDialog> areaFilterPatternLegendDialogs = new HashMap<AreaLayerModel, BaseAreaAreaFilterPatternLegendDialog>();

	private SubscriptionFilterPatternLegendDialog subscriptionFilterPatternLegendDialog;

	private LetterFilterPatternLegendDialog letterFilterPatternLegendDialog;

	private PoiFilterPatternLegendDialog poiFilterPatternLegendDialog;

	private ParcelFilterPatternLegendDialog parcelFilterPatternLegendDialog;

	private CustomerFilterPatternLegendDialog customerFilterPatternLegendDialog;

	private Set<AreaFilterModel> selectedFiltersList;

	private BaseLayerEditorPanelMenuBar baseLayerEditorPanelMenuBar;

	private EmptyToggleAction disableSourceLayers;

	private Map<AreaLayerModel, Tripel<ShowAreaLayerAction, AreaLayerRenderer, ? extends GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>>> showLayerActions;

	private CreateAreaObjectAction createAreaObjectAction;

	private Action createStopAction;

	private BusyHandler busyHandler;

	private Action circleSearchingAction;

	private Action subscriptionSearchAction;

	private Action poiSearchAction;

	private BaseLayerEditorParcelFilterableMarkerRenderer parcelObjectMarker;

	private AreaPoiRelationStaticFilterableMarkerRenderer parcelStaticRenderer;

	private Set<Long> areaObjectIdsNotToShow;

	private RulerRenderer rulerRenderer;

	private CoverHandler coverHandler;

	private ToggleAction showTodayStopAction;
	private ToggleAction showSomeDayStopAction;
	private ToggleAction showAllStopAction;

	private FreyHandler freyHandler;

	private MicrocellHandler microcellHandler;

	private MakrocellHandler makrocellHandler;

	private PausableInternalFrame internalFrame;

	private PinsDialog areaLayerPinsDialog;

	private BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager;

	private BaseLayerEditorParcelFromRenderer parcelFromArea;

	private MarkFromSelectionCoveredParcelsAction markFromSelectionCoveredParcelsAction;

	private MarkFromSelectionCoveredSubscriptionsAction markFromSelectionCoveredSubscriptionsAction;

	private Map<Tripel<Integer, Integer, Integer>, Set<Long>> inActiveParcels = new HashMap<Tripel<Integer, Integer, Integer>, Set<Long>>();

	private Action splitFreehandAction;

	private RouteRenderer routeRenderer;

	private AreaObjectParcelRelationDateSettingPane areaObjectParcelRelationDateSettingPane;

	/**
	 * Delegates with no excluded ids, no centering, no marking and no source layers.
	 */
	public BaseLayerEditorPanel(Long editBaseLayerId, PeppergisModuleContext peppergisModuleContext) {
		this(editBaseLayerId, null, false, false, peppergisModuleContext);
	}

	public BaseLayerEditorPanel(ModelEnviroment modelEnviroment, Long editBaseLayerId) {
		// The cast binds the null to selectedObjectKey, so sourceBaseLayer is empty.
		this(modelEnviroment, editBaseLayerId, (String) null);
	}

	public BaseLayerEditorPanel(Long editBaseLayerId, Set<Long> areaObjectIdsNotToShow, boolean centerShowingAreas, boolean markShowingAreas, PeppergisModuleContext peppergisModuleContext,
            Long... sourceBaseLayer) {
		this(editBaseLayerId, null, null, areaObjectIdsNotToShow, centerShowingAreas, markShowingAreas, peppergisModuleContext, sourceBaseLayer);
	}

	public BaseLayerEditorPanel(Long editBaseLayerId, Date date, Set<Long> areaObjectIdsNotToShow, boolean centerShowingAreas, boolean markShowingAreas, PausableInternalFrame internalFrame,
            PeppergisModuleContext peppergisModuleContext, Long... sourceBaseLayer) {
		this(editBaseLayerId, date, null, areaObjectIdsNotToShow, centerShowingAreas, markShowingAreas, peppergisModuleContext, sourceBaseLayer);
		// Assigned only after the delegated constructor has returned, so this field is still null
		// while preInitialize and initialize run.
		this.internalFrame = internalFrame;
		// Only frames that are also JInternalFrame get registered to close with the window. A null
		// frame fails the instanceof test and is skipped.
		if (this.internalFrame instanceof JInternalFrame) {
			getModelEnviroment().closeOnCloseWindow((JInternalFrame) this.internalFrame);
		}
	}

	public BaseLayerEditorPanel(ModelEnviroment modelEnviroment, Long editBaseLayerId, String selectedObjectKey, Long... sourceBaseLayer) {
		super(modelEnviroment);

		// No date and no excluded area object ids, and the shown areas are neither centered nor
		// marked.
		preInitialize(editBaseLayerId, null, selectedObjectKey, null, false, false, sourceBaseLayer);
	}

	public BaseLayerEditorPanel(Long editBaseLayerId, Date date, String selectedObjectKey, Set<Long> areaObjectIdsNotToShow, boolean centerShowingAreas, boolean markShowingAreas,
            PeppergisModuleContext peppergisModuleContext, Long... sourceBaseLayer) {
		super(peppergisModuleContext);

		preInitialize(editBaseLayerId, date, selectedObjectKey, areaObjectIdsNotToShow, centerShowingAreas, markShowingAreas, sourceBaseLayer);
	}

	private void preInitialize(Long editBaseLayerId, Date date, String selectedObjectKey, Set<Long> areaObjectIdsNotToShow, boolean centerShowingAreas, boolean markShowingAreas,
            Long... sourceBaseLayer) {
		// The edited layer must resolve, because its discriminator is read right below. A null
		// result throws NullPointerException there.
		editBaseLayer = getModelEnviroment().getAllCaller().getAreaCaller().getAreaLayer(editBaseLayerId);

		// The layer shown at start is the edited layer itself.
		currentAreaLayer = editBaseLayer;

		AreaObjectGenInfoDiscriminator discriminator = editBaseLayer.getDiscriminator();
		// Segment mode is always off on this path, whatever the discriminator is.
		allowsSegment = false;
		// Freehand editing is allowed only for GEN_FREEHAND and MACRO_CELL layers.
		allowsFreehand = discriminator == AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND || discriminator == AreaObjectGenInfoDiscriminator.AREA_OBJECT_MACRO_CELL;
		// Free selection is allowed only when no object key is preselected.
		allowsSelection = selectedObjectKey == null;
		// MICRO_CELL layers count as unmodifyable, just like GEN_UNMODIFYABLE.
		unmodifyable = discriminator == AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_UNMODIFYABLE || discriminator == AreaObjectGenInfoDiscriminator.AREA_OBJECT_MICRO_CELL;

		// Only GEN_REAL_FREEHAND allows this, so it is never true together with allowsFreehand.
		allowsRealFreehand = discriminator == AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND;

		int i = 0;
		// When no source layer ids are given, this.sourceBaseLayer stays null rather than becoming
		// an empty array. Otherwise it holds the layers in the order the ids were passed.
		if (!ArrayHelper.isEmpty(sourceBaseLayer)) {
			this.sourceBaseLayer = new AreaLayerModel[sourceBaseLayer.length];
			i = 0;
			for (Long id : sourceBaseLayer) {
				this.sourceBaseLayer[i++] = getModelEnviroment().getAllCaller().getAreaCaller().getAreaLayer(id);
			}
		}

		// Linked map, so iterating the mark sets follows the order in which layers were first
		// added.
		objectMarkSetsHash = new LinkedHashMap<AreaLayerModel, Set<AreaObjectModel>>();
		// Kept as passed, and this may be null. The shorter constructors pass null here.
		this.areaObjectIdsNotToShow = areaObjectIdsNotToShow;

		selectedFiltersList = new HashSet<AreaFilterModel>();
		// Created before initialize() so it already exists while the panel is built. It receives
		// this panel before construction has finished.
		temporaryAreaObjectParcelRelationManager = new BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager(this);

		// Must run last, because it relies on every field set above.
		initialize(selectedObjectKey, date, centerShowingAreas, markShowingAreas);
	}

	/**
	 * Only AREA_OBJECT_GEN_FREEHAND layers get the dynamic convex hull extractor, and only that
	 * one honours reduceOverlappings. Every other kind, MACRO_CELL included, reads the stored
	 * geometry of the object as it is.
	 */
	public static PolygonGeomExtractor<AreaObjectModel> createAreaGeomExtractor(final AreaLayerModel layer,
			final BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager, ModelEnviroment modelEnviroment, boolean reduceOverlappings) {
		PolygonGeomExtractor<AreaObjectModel> extractor = null;

		switch (layer.getDiscriminator()) {
		case AREA_OBJECT_GEN_FREEHAND:
			extractor = new DynamicConvexHullGeomExtractor(temporaryAreaObjectParcelRelationManager, reduceOverlappings, false);
			break;

		default:
			extractor = new PolygonGeomExtractor<AreaObjectModel>() {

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
			break;
		}
		return extractor;
	}

	/**
	 * Static, because it needs no panel state. It reads the polygon of the wrapped area object
	 * model.
	 */
	public static GeomExtractor<AreaObjectLoctionObject, ImmutablePolygonKind> createAreaLocationGeomExtractor() {
		GeomExtractor<AreaObjectLoctionObject, ImmutablePolygonKind> extractor = new GeomExtractor<AreaObjectLoctionObject, ImmutablePolygonKind>() {

			@Override
			public ImmutablePolygonKind getGeom(AreaObjectLoctionObject object) {
				return object.getModel().getGeom();
			}
		};
		return extractor;
	}

	/**
	 * Not static, because the batch lookup below fetches parcels through this panel's model
	 * environment.
	 */
	public GeomExtractor<SubscriptionLocationObject, ImmutablePoint> createSubscriptionGeomExtractor() {
		GeomExtractor<SubscriptionLocationObject, ImmutablePoint> extractor = new GeomExtractor<SubscriptionLocationObject, ImmutablePoint>() {

			@Override
			public ImmutablePoint getGeom(SubscriptionLocationObject subscriptionModel) {
				return subscriptionModel.getImmutablePoint();
			}

			@Override
			public Map<SubscriptionLocationObject, ImmutablePoint> getGeoms(Collection<SubscriptionLocationObject> models) {
				Map<SubscriptionLocationObject, ParcelModel> parcelMap = new HashMap<SubscriptionLocationObject, ParcelModel>();
				// A set, so a proxy parcel shared by several subscriptions is fetched only once.
				Set<ParcelModel> parcels = new HashSet<ParcelModel>();
				for (SubscriptionLocationObject subscriptionLocationObject : models) {
					ParcelModel parcel = subscriptionLocationObject.getParcel();
					if (parcel != null) {
						parcelMap.put(subscriptionLocationObject, parcel);
						// Only proxy parcels need loading. The others already carry their
						// geometry.
						if (parcel.isProxy()) {
							parcels.add(parcel);
						}
					}
				}
				// load the proxied parcels in one go before reading their geometries
				if (!parcels.isEmpty()) {
					BaseLayerEditorPanel.this.getModelEnviroment().getAllCaller().getCommonCaller().fetchModels(parcels, false);
				}
				Map<SubscriptionLocationObject, ImmutablePoint> result = new HashMap<>();
				// Runs after the fetch above, so proxied parcels have their geometry when it is
				// read here.
				parcelMap.forEach((s, p) -> result.put(s, p.getGeom()));
				return result;
			}
		};
		return extractor;
	}

	/**
	 * Static, because stops carry their own point and need no lookup.
	 */
	public static GeomExtractor<StopLocationObject, ImmutablePoint> createStopGeomExtractor() {
		GeomExtractor<StopLocationObject, ImmutablePoint> extractor = new GeomExtractor<StopLocationObject, ImmutablePoint>() {

			@Override
			public ImmutablePoint getGeom(StopLocationObject stopModel) {
				return stopModel.getImmutablePoint();
			}
		};
		return extractor;
	}

	/**
	 * Static, because a POI carries its own point and needs no lookup.
	 */
	public static GeomExtractor<PoiRendererLocationObject, ImmutablePoint> createPoiGeomExtractor() {
		GeomExtractor<PoiRendererLocationObject, ImmutablePoint> extractor = new GeomExtractor<PoiRendererLocationObject, ImmutablePoint>() {

			@Override
			public ImmutablePoint getGeom(PoiRendererLocationObject poiLocationObject) {
				return poiLocationObject.getImmutablePoint();
			}

		};
		return extractor;
	}

}
