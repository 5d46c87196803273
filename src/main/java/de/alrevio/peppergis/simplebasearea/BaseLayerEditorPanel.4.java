package de.alrevio.peppergis.simplebasearea;

import de.alrevio.peppergis.client.gui.AbstractAreaLayerEditorPanel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.simplebasearea.action.ShowAreaLayerAction;
import de.alrevio.peppergis.simplebasearea.action.sourcearea.SourceAreaMarkerActionNavigatorRenderer;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.gui.menu.BaseLayerMenuProvider;
import de.alrevio.peppergis.simplebasearea.gui.menu.FilterProvider;
import de.alrevio.peppergis.simplebasearea.renderer.BaseLayerEditorAreaLayerRenderer;
import de.alrevio.peppergis.simplebasearea.renderer.ConvexHullBucketsFetchCallback;
import de.alrevio.peppergis.simplebasearea.renderer.DynamicConvexHullGeomExtractor;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.geo.GeomAccess;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.MarkerMode;
import de.alrevio.util.geo.model.AlwaysIncompleteDefaultGeoObjectBucketsModel;
import de.alrevio.util.geo.model.BucketsFetchCallback;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.model.PolygonGeomExtractor;
import de.alrevio.util.geo.swing.AbstractMarkerNavigatorRenderer;
import de.alrevio.util.geo.swing.ObjectMarkerSwitchModeAction;
import de.alrevio.util.swing.blocking.BusyHandler;
import de.alrevio.util.time.TimeUtil;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.event.InternalFrameListener;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.EmptyToggleAction;
import org.ralsarix.swing.ToggleAction;
import org.ralsarix.swing.ToggleGroup;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.datatypes.Tripel;

public class BaseLayerEditorPanel extends
                                     AbstractAreaLayerEditorPanel implements
                                                                  BaseLayerEditorActions,
                                                                  ExternalBaseLayerMethods,
                                                                  InternalFrameListener,
                                                                  BaseLayerMenuProvider,
                                                                  FilterProvider {
    /** The base layer that is edited. */
    private AreaLayerModel editBaseLayer;

    /**
     * Together with allowsRealFreehand, decides which mark modes initializeMarkActions offers.
     */
    private boolean allowsFreehand;

    private boolean allowsRealFreehand;

    /**
     * When true, initializeMarkActions creates no mark actions at all.
     */
    private boolean unmodifyable;

    /**
     * Array of source layers
     * used in the {@link #initializeSourceLayerActions(NavigatorPanel, List, Collection)}
     * 
     * @see #initializeSourceLayerActions(NavigatorPanel, List, Collection)
     */
    private AreaLayerModel[] sourceBaseLayer;

    /**
     * Stores the marker renderers of the {@link #sourceBaseLayer}.
     * The mark mode actions switch the mode of these markers.
     * 
     * @see #initializeSourceLayerActions(NavigatorPanel, List, Collection)
     * @see #initializeMarkActions()
     */
    private List<AbstractMarkerNavigatorRenderer> markerActions;

    /**
     * Mark mode actions stay null until initializeMarkActions creates them. In freehand mode only
     * the two freehand ones are set.
     */
    private ToggleAction markRectangleWithin;

    private ToggleAction markRectangleCrosses;

    private ToggleAction markCircleWithin;

    private ToggleAction markCircleCrosses;

    private ToggleAction markFreehandWithin;

    private ToggleAction markFreehandHalf;

    /**
     * Sets of marked area objects per source layer.
     * 
     * Filled in the {@link #initializeSourceLayerActions(NavigatorPanel, List, Collection)}
     * and handed to the {@link SourceAreaMarkerActionNavigatorRenderer} of the layer.
     * 
     * @see #initializeSourceLayerActions(NavigatorPanel, List, Collection)
     */
    private Map<AreaLayerModel, Set<AreaObjectModel>> objectMarkSetsHash;

    /**
     * Marker renderer per source layer, filled in initializeSourceLayerActions.
     */
    private Map<AreaLayerModel, SourceAreaMarkerActionNavigatorRenderer> areaObjectMarkers;

    /**
     * Only created when at least one source layer exists.
     */
    private EmptyToggleAction disableSourceLayers;

    /**
     * Stores ShowLayerActions to the specific layer models.
     * 
     * @see #initializeShowLayerActions(NavigatorPanel, Collection)
     * @see #initializeSourceLayerActions(NavigatorPanel, List, Collection)
     * Triple:
     *   - Element 1: ShowAreaLayerAction of the layer
     *   - Element 2: renderer of the layer
     *   - Element 3: buckets model of the layer
     */
    private Map<AreaLayerModel, Tripel<ShowAreaLayerAction, AreaLayerRenderer, ? extends GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>>> showLayerActions;

    /**
     * Handed to every renderer created here and to the source layers' own buckets models.
     */
    private BusyHandler busyHandler;

    /**
     * Returns all discriminators in enum order, leaving out micro and macro cells when the area
     * caller does not allow them.
     */
    private AreaObjectGenInfoDiscriminator[] filterDiscriminators() {

        boolean micro = getModelEnviroment()
            .getAllCaller()
            .getAreaCaller()
            .isMicroCellAllowed();
        boolean macro = getModelEnviroment()
            .getAllCaller()
            .getAreaCaller()
            .isMacroCellAllowed();

        AreaObjectGenInfoDiscriminator[] discriminator = AreaObjectGenInfoDiscriminator.values();
        // The length assumes values() holds AREA_OBJECT_MICRO_CELL and AREA_OBJECT_MACRO_CELL
        // exactly once each. For example, with 6 constants and micro cells not allowed, the array
        // gets 5 slots, and the loop below fills every slot in enum order.
        AreaObjectGenInfoDiscriminator[] mDiscriminator = new AreaObjectGenInfoDiscriminator[discriminator.length
            - (micro ? 0 : 1)
            - (macro ? 0 : 1)];
        int i = 0;
        for (AreaObjectGenInfoDiscriminator disc : discriminator) {
            switch (disc) {
                case AREA_OBJECT_MICRO_CELL:
                    if (micro) {
                        mDiscriminator[i++] = disc;
                    }
                    break;
                case AREA_OBJECT_MACRO_CELL:
                    if (macro) {
                        mDiscriminator[i++] = disc;
                    }
                    break;
                default:
                    mDiscriminator[i++] = disc;
                    break;
            }
        }
        discriminator = mDiscriminator;
        return discriminator;
    }

    /**
     * Builds an inactive renderer, a buckets model and a ShowAreaLayerAction for every area layer
     * of the allowed types except the edited base layer. The renderers are added to the navigator.
     */
    private void initializeShowLayerActions(
            NavigatorPanel navigator,
            Collection<AreaAttributeValueDescriptorModel> areaAttributeValueDescriptors) {
        AreaObjectGenInfoDiscriminator[] discriminator = filterDiscriminators();

        Collection<AreaLayerModel> areaLayers = getModelEnviroment()
            .getAllCaller()
            .getAreaCaller()
            .getAreaLayersForType(discriminator);

        // LinkedHashMap keeps the order in which getAreaLayersForType returned the layers. A new
        // map replaces the old one on every call.
        showLayerActions = new LinkedHashMap<>();

        for (final AreaLayerModel areaLayerModel : areaLayers) {
            // The edited base layer itself never gets a show action.
            if (!areaLayerModel.getId().equals(editBaseLayer.getId())) {
                String propertyPrefix = areaLayerModel.getId().toString();
                boolean reduceOverlappings = AreaLayerRenderer.isDefaultReduceOverlappings(propertyPrefix);


                PolygonGeomExtractor<AreaObjectModel> geomExtractor = createAreaGeomExtractor(
                    areaLayerModel,
                    getTemporaryAreaObjectParcelRelationManager(),
                    getModelEnviroment(),
                    reduceOverlappings);

                // Shown layers all use the common default bucket size.
                AlwaysIncompleteDefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> areaObjectBucketsModel = new AlwaysIncompleteDefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>(
                    AreaLayerRenderer.getAreaLayerBucketSize().doubleValue(),
                    navigator.getCoordinateFactory(),
                    geomExtractor);

                BucketsFetchCallback<AreaObjectModel, ImmutablePolygonKind> callback;

                // Freehand layers are fetched through the convex hull callback. All other layers
                // are fetched straight from the area caller for the bucket's corners.
                if (areaLayerModel.getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND) {
                    callback = new ConvexHullBucketsFetchCallback(
                        getModelEnviroment(),
                        getTemporaryAreaObjectParcelRelationManager(),
                        areaLayerModel);
                } else {
                    callback = new BucketsFetchCallback<AreaObjectModel, ImmutablePolygonKind>() {

                        @Override
                        public Collection<AreaObjectModel> fetch(
                                Coordinate topLeft,
                                Coordinate bottomRight) {
                            return getModelEnviroment()
                                .getAllCaller()
                                .getAreaCaller()
                                .fetchAreaObjects(areaLayerModel, topLeft, bottomRight);
                        }
                    };
                }

                areaObjectBucketsModel.setFetchCallback(callback);

                // Keeps the buckets in step with the relation manager. New areas of this layer are
                // added; stored relations across days clear the buckets.
                this.getTemporaryAreaObjectParcelRelationManager().addTemporaryAreaObjectParcelRelationManagerListener(new BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.TemporaryAreaObjectParcelRelationManagerListener() {
                    @Override
                    public void newRelationCreated(
                            BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.NewReleationCreatedEvent e) {
                        AreaObjectModel area = e.getNewRelation().getArea();
                        // Only areas whose layer equals this layer are added to its buckets.
                        // EqualsBuilder also accepts a null layer on the area without throwing.
                        if (new EqualsBuilder().append(
                            area.getAreaLayer(),
                            areaLayerModel).isEquals()) {
                            areaObjectBucketsModel.addGeom(area);
                        }
                    }

                    @Override
                    public void relationsStored(BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.RelationsStoredEvent e) {

                        Date baseDate = e.getBaseDate();
                        Date targetDate = e.getTargetDate();
                        Date now = new Date();
                        // Missing dates count as now, so two null dates are the same day and
                        // nothing is cleared. The buckets are only cleared when base and target
                        // date fall on different days.
                        if (baseDate == null) {
                            baseDate = now;
                        }
                        if (targetDate == null) {
                            targetDate = now;
                        }
                        if (!TimeUtil.isSameDay(baseDate, targetDate)) {
                            areaObjectBucketsModel.clear();
                        }
                    }
                });

                this.getTemporaryAreaObjectParcelRelationManager().addTemporaryAreaObjectParcelRelationManagerDateChangedListener(new TemporaryAreaObjectParcelRelationManager.TemporaryAreaObjectParcelRelationManagerDateChangedListener() {

                    @Override
                    public void dateChanged(BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.DateChangedEvent e) {
                        // Buckets no longer match the date: clear them so they are fetched again
                        areaObjectBucketsModel.clear();
                    }

                });

                AreaLayerRenderer localAreaLayerRenderer;

                if (areaLayerModel.getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND) {
                    // The cast requires createAreaGeomExtractor to return a
                    // DynamicConvexHullGeomExtractor for freehand layers. Any other extractor type
                    // fails here with a ClassCastException.
                    localAreaLayerRenderer = BaseLayerEditorAreaLayerRenderer.createBaseLayerEditorAreaLayerRenderer(
                        "Showing area layer renderer for "
                            + areaLayerModel.getDisplayname()
                            + " ("
                            + areaLayerModel.getId()
                            + ")",
                        areaObjectBucketsModel,
                        (DynamicConvexHullGeomExtractor) geomExtractor,
                        propertyPrefix,
                        getModelEnviroment(),
                        true,
                        getNavigatorPanel(),
                        getTemporaryAreaObjectParcelRelationManager(),
                        areaAttributeValueDescriptors);
                } else {
                    localAreaLayerRenderer = AreaLayerRenderer.createDefaultAreaLayerRenderer(
                        "Showing area layer renderer for "
                            + areaLayerModel.getDisplayname()
                            + " ("
                            + areaLayerModel.getId()
                            + ")",
                        areaObjectBucketsModel,
                        geomExtractor,
                        propertyPrefix,
                        getModelEnviroment(),
                        true,
                        getNavigatorPanel(),
                        getTemporaryAreaObjectParcelRelationManager(),
                        areaAttributeValueDescriptors);
                }

                localAreaLayerRenderer.setBusyHandler(busyHandler);
                // Shown layers start inactive. Sort order 2000 is the same as for the source layer
                // renderers.
                localAreaLayerRenderer.setActive(false);
                localAreaLayerRenderer.setSortOrder(2000);

                navigator.addRenderer(localAreaLayerRenderer);

                ShowAreaLayerAction showLayerAction = new ShowAreaLayerAction(
                    areaLayerModel,
                    localAreaLayerRenderer,
                    getModelEnviroment(),
                    getNavigatorPanel(),
                    this);

                showLayerActions.put(areaLayerModel, new Tripel<ShowAreaLayerAction, AreaLayerRenderer, GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>>(
                    showLayerAction,
                    localAreaLayerRenderer,
                    areaObjectBucketsModel));
            }
        }
    }

    /**
     * For each source layer, creates a mark set and registers it in markSets and
     * objectMarkSetsHash. A renderer is reused or built, and a marker toggle action is added to
     * the navigator.
     */
    private void initializeSourceLayerActions(
            NavigatorPanel navigator,
            List<Collection<? extends GeomAccess<?>>> markSets,
            Collection<AreaAttributeValueDescriptorModel> areaAttributeValueDescriptors) {

        // A new map on every call, keyed by source layer.
        areaObjectMarkers = new HashMap<AreaLayerModel, SourceAreaMarkerActionNavigatorRenderer>();

        // With no source layers nothing is created here, not even disableSourceLayers, which then
        // stays null.
        if (sourceBaseLayer != null && sourceBaseLayer.length > 0) {
            for (final AreaLayerModel areaLayerModel : sourceBaseLayer) {
                Set<AreaObjectModel> markSet = new LinkedHashSet<AreaObjectModel>();
                {
                    // The raw cast hands over the same set instance, so objects put into markSet
                    // are also seen through markSets.
                    Set<GeomAccess<?>> cMarkedSet = (Set) markSet;

                    markSets.add(cMarkedSet);
                }
                // Mark set of the source layer
                objectMarkSetsHash.put(areaLayerModel, markSet);

                GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> areaObjectBucketsModel;
                AreaLayerRenderer areaLayerRenderer;
                // A source layer that is also a shown layer reuses the renderer and buckets model
                // from initializeShowLayerActions, so it is not fetched and drawn twice. That
                // method must therefore run first; otherwise showLayerActions is null here.
                Tripel<ShowAreaLayerAction, AreaLayerRenderer, ? extends GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>> tripel = showLayerActions.get(areaLayerModel);
                if (tripel == null) {
                    // Same prefix as in initializeShowLayerActions, taken from the layer id.
                    String propertyPrefix = Long.toString(areaLayerModel.getId());
                    boolean reduceOverlappings = AreaLayerRenderer.isDefaultReduceOverlappings(propertyPrefix);


                    PolygonGeomExtractor<AreaObjectModel> geomExtractor = createAreaGeomExtractor(
                        areaLayerModel,
                        getTemporaryAreaObjectParcelRelationManager(),
                        getModelEnviroment(),
                        reduceOverlappings);

                    // Unlike the shown layers, the bucket size is taken per layer, and the buckets
                    // model gets the busy handler.
                    AlwaysIncompleteDefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> defaultAreaObjectBucketsModel = new AlwaysIncompleteDefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>(
                        getAreaLayerBucketSize(areaLayerModel, false).doubleValue(),
                        navigator.getCoordinateFactory(),
                        geomExtractor);

                    defaultAreaObjectBucketsModel.setBusyHandler(busyHandler);

                    BucketsFetchCallback<AreaObjectModel, ImmutablePolygonKind> callBack;

                    // Same choice of fetch callback as for the shown layers.
                    if (areaLayerModel.getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND) {

                        callBack = new ConvexHullBucketsFetchCallback(
                            getModelEnviroment(),
                            getTemporaryAreaObjectParcelRelationManager(),
                            areaLayerModel);

                    } else {
                        callBack = new BucketsFetchCallback<AreaObjectModel, ImmutablePolygonKind>() {
                            @Override
                            public Collection<AreaObjectModel> fetch(
                                    Coordinate topLeft,
                                    Coordinate bottomRight) {
                                return getModelEnviroment()
                                    .getAllCaller()
                                    .getAreaCaller()
                                    .fetchAreaObjects(
                                        areaLayerModel,
                                        topLeft,
                                        bottomRight);
                            }
                        };

                    }

                    defaultAreaObjectBucketsModel.setFetchCallback(callBack);

                    this.getTemporaryAreaObjectParcelRelationManager().addTemporaryAreaObjectParcelRelationManagerListener(new BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.TemporaryAreaObjectParcelRelationManagerListener() {

                        @Override
                        public void newRelationCreated(
                                BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.NewReleationCreatedEvent e) {
                            AreaObjectModel area = e.getNewRelation().getArea();
                            if (new EqualsBuilder().append(
                                area.getAreaLayer(),
                                areaLayerModel).isEquals()) {
                                defaultAreaObjectBucketsModel.addGeom(area);
                            }
                        }

                        @Override
                        public void relationsStored(BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.RelationsStoredEvent e) {

                            Date baseDate = e.getBaseDate();
                            Date targetDate = e.getTargetDate();
                            Date now = new Date();
                            if (baseDate == null) {
                                baseDate = now;
                            }
                            if (targetDate == null) {
                                targetDate = now;
                            }
                            if (!TimeUtil.isSameDay(baseDate, targetDate)) {
                                defaultAreaObjectBucketsModel.clear();
                            }
                        }

                    });

                    this.getTemporaryAreaObjectParcelRelationManager().addTemporaryAreaObjectParcelRelationManagerDateChangedListener(new TemporaryAreaObjectParcelRelationManager.TemporaryAreaObjectParcelRelationManagerDateChangedListener() {

                        @Override
                        public void dateChanged(BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.DateChangedEvent e) {
                            // Buckets no longer match the date: clear them so they are fetched again
                            defaultAreaObjectBucketsModel.clear();
                        }

                    });

                    areaObjectBucketsModel = defaultAreaObjectBucketsModel;
                    if (areaLayerModel.getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND) {
                        // As for the shown layers, freehand renderers need the extractor to be a
                        // DynamicConvexHullGeomExtractor, or the cast throws.
                        areaLayerRenderer = BaseLayerEditorAreaLayerRenderer.createBaseLayerEditorAreaLayerRenderer(
                            "Source layer renderer "
                                + areaLayerModel.getDisplayname()
                                + " ("
                                + areaLayerModel.getId()
                                + ")",
                            areaObjectBucketsModel,
                            (DynamicConvexHullGeomExtractor) geomExtractor,
                            propertyPrefix,
                            getModelEnviroment(),
                            true,
                            getNavigatorPanel(),
                            getTemporaryAreaObjectParcelRelationManager(),
                            areaAttributeValueDescriptors);
                    } else {

                        areaLayerRenderer = AreaLayerRenderer.createDefaultAreaLayerRenderer(
                            "Source layer renderer "
                                + areaLayerModel.getDisplayname()
                                + " ("
                                + areaLayerModel.getId()
                                + ")",
                            areaObjectBucketsModel,
                            geomExtractor,
                            propertyPrefix,
                            getModelEnviroment(),
                            true,
                            getNavigatorPanel(),
                            getTemporaryAreaObjectParcelRelationManager(),
                            areaAttributeValueDescriptors);
                    }

                    areaLayerRenderer.setBusyHandler(busyHandler);
                    areaLayerRenderer.setSortOrder(2000);


                    navigator.addRenderer(areaLayerRenderer);
                } else {
                    areaObjectBucketsModel = tripel.getElement3();
                    areaLayerRenderer = tripel.getElement2();
                }

                // Fallback used when area.marker.area.maxUpp is missing or not a number. A missing
                // property makes parseDouble throw a NullPointerException, which the catch also
                // absorbs, so 257 is kept.
                double upp = 257;

                try {
                    upp = Double.parseDouble(ModelEnviroment.getProperties()
                        .getProperty("area.marker.area.maxUpp"));
                } catch (Exception e1) {
                    // Default wird verwendet
                }

                // Marks are collected in markSet, the same set held in objectMarkSetsHash and
                // added to markSets.
                SourceAreaMarkerActionNavigatorRenderer areaObjectMarker = new SourceAreaMarkerActionNavigatorRenderer(
                    "SourceLayerMarkerNavigatorRenderer",
                    navigator,
                    areaLayerRenderer,
                    upp,
                    areaLayerModel.getDisplayname() + " markieren",
                    areaObjectBucketsModel,
                    markSet,
                    this,
                    areaLayerModel);

                navigator.getToggleActions().addAction(areaObjectMarker);
                this.markerActions.add(areaObjectMarker);
                areaObjectMarkers.put(areaLayerModel, areaObjectMarker);

                // When renderer and buckets are shared with a shown layer, the marker is also
                // registered with that layer's ShowAreaLayerAction.
                if (tripel != null) {
                    tripel.getElement1().addToggleAction(areaObjectMarker);
                }
            }

            disableSourceLayers = new EmptyToggleAction(ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.area.disableSourceLayers"));

            navigator.getToggleActions().addAction(disableSourceLayers);
        }
    }

    /**
     * Creates the mark mode actions that switch all marker renderers in markerActions to one
     * MarkerMode.
     */
    private void initializeMarkActions() {
        // Mark actions are only created for a modifiable layer whose id is among the user's
        // context area layer ids. Otherwise all six mark fields stay null.
        if (!unmodifyable) {

            if (ModelEnviroment
                .getUserInformation()
                .getContextAreaLayerIds(
                    getModelEnviroment().getPeppergisModuleContext(),
                    true)
                .contains(getEditBaseLayer().getId()
                )) {
                // Without either freehand flag, all six modes are offered, each created disabled.
                // With either flag, only the two freehand modes exist, created enabled, and the
                // other four fields stay null.
                if (!allowsFreehand && !allowsRealFreehand) {
                    this.markRectangleWithin = new ObjectMarkerSwitchModeAction(
                        "Rechteck vollständig",
                        markerActions,
                        MarkerMode.RECTANGLE_WITHIN);
                    this.markRectangleWithin.setEnabled(false);

                    this.markRectangleCrosses = new ObjectMarkerSwitchModeAction(
                        "Rechteck",
                        markerActions,
                        MarkerMode.RECTANGLE_CROSSES);
                    this.markRectangleCrosses.setEnabled(false);

                    this.markCircleWithin = new ObjectMarkerSwitchModeAction(
                        "Kreis vollständig",
                        markerActions,
                        MarkerMode.CIRCLE_WITHIN);
                    this.markCircleWithin.setEnabled(false);

                    this.markCircleCrosses = new ObjectMarkerSwitchModeAction(
                        "Kreis",
                        markerActions,
                        MarkerMode.CIRCLE_CROSSES);
                    this.markCircleCrosses.setEnabled(false);

                    this.markFreehandWithin = new ObjectMarkerSwitchModeAction(
                        "Freihand vollständig",
                        markerActions,
                        MarkerMode.FREEHAND_WITHIN);
                    this.markFreehandWithin.setEnabled(false);

                    this.markFreehandHalf = new ObjectMarkerSwitchModeAction(
                        "Freihand > 50%",
                        markerActions,
                        MarkerMode.FREEHAND_HALF);
                    this.markFreehandHalf.setEnabled(false);

                    // Rectangle within is default
                    new ToggleGroup(
                        this.markRectangleWithin,
                        this.markRectangleCrosses,
                        this.markCircleWithin,
                        this.markCircleCrosses,
                        this.markFreehandWithin,
                        this.markFreehandHalf);
                    this.markRectangleWithin.setSelected(true);
                } else {
                    this.markFreehandWithin = new ObjectMarkerSwitchModeAction(
                        "Freihand",
                        markerActions,
                        MarkerMode.FREEHAND_WITHIN);
                    this.markFreehandWithin.setEnabled(true);

                    this.markFreehandHalf = new ObjectMarkerSwitchModeAction(
                        "Freihand mit Punkten",
                        markerActions,
                        MarkerMode.FREEHAND_HALF);
                    this.markFreehandHalf.setEnabled(true);

                    // In freehand mode FREEHAND_HALF is the preselected mode.
                    new ToggleGroup(this.markFreehandWithin, this.markFreehandHalf);
                    this.markFreehandHalf.setSelected(true);
                }
            }
        }
    }

}
