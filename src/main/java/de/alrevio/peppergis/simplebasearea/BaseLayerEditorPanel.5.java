package de.alrevio.peppergis.simplebasearea;
import de.alrevio.peppergis.client.action.ChooseParcelsOnMapAction;
import de.alrevio.peppergis.client.gui.AbstractAreaLayerEditorPanel;
import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.objection.ObjectionRenderer;
import de.alrevio.peppergis.client.gui.parcel.AreaPoiRelationStaticFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.renderer.AbstractFilterableMarkerNavigatorRenderer;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.util.model.parcel.ParcelLocationObject;
import de.alrevio.peppergis.client.util.wrapper.poi.AreaPoiScheduleWrapperContext;
import de.alrevio.peppergis.simplebasearea.action.CreateAreaObjectAction;
import de.alrevio.peppergis.simplebasearea.action.DefaultShowObjectLayerAction;
import de.alrevio.peppergis.simplebasearea.action.ShowAreaLayerAction;
import de.alrevio.peppergis.simplebasearea.action.ShowParcelAction;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelation;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.gui.menu.BaseLayerEditorPanelMenuBar;
import de.alrevio.peppergis.simplebasearea.gui.menu.BaseLayerMenuProvider;
import de.alrevio.peppergis.simplebasearea.gui.menu.FilterProvider;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.MarkerMode;
import de.alrevio.util.geo.model.BucketsFetchCallback;
import de.alrevio.util.geo.model.DefaultGeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.geo.swing.AbstractMarkerNavigatorRenderer;
import de.alrevio.util.geo.swing.ObjectMarkerSwitchModeAction;
import de.alrevio.util.geo.swing.renderer.DefaultRendererProperties;
import de.alrevio.util.geo.swing.renderer.RendererProperties;
import de.alrevio.util.swing.blocking.BusyHandler;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameListener;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.ToggleAction;
import org.ralsarix.swing.ToggleGroup;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class BaseLayerEditorPanel extends AbstractAreaLayerEditorPanel implements BaseLayerEditorActions,
        ExternalBaseLayerMethods, InternalFrameListener, BaseLayerMenuProvider, FilterProvider {


    public static enum ParcelRendererType {
        ALL, REAL, VIRTUAL, SELECTED_AREAS
    }

    private AreaLayerModel editBaseLayer;
    private AreaLayerRenderer editBaseLayerRenderer;
    private List<AbstractMarkerNavigatorRenderer> pointMarkerActions;

    private ToggleAction markPointRectangleWithin;
    private ToggleAction markPointCircleWithin;
    private ToggleAction markPointFreehandWithin;

    private ToggleAction showParcelAction;
    private ToggleAction showVirtualParcelAction;
    private ToggleAction showAllParcelAction;
    private ToggleAction showParcelLocationSpecificAreaAction;

    private ToggleAction showObjectionAction;
    private ObjectionRenderer objectionRenderer;

    private ChooseParcelsOnMapAction showParcelsStaticAction;
    
    private BaseLayerEditorPanelMenuBar baseLayerEditorPanelMenuBar;

    private Map<AreaLayerModel, Tripel<ShowAreaLayerAction, AreaLayerRenderer, ? extends GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>>> showLayerActions;

    private CreateAreaObjectAction createAreaObjectAction;
    private BusyHandler busyHandler;

    private BaseLayerEditorParcelFilterableMarkerRenderer parcelObjectMarker;
    private AreaPoiRelationStaticFilterableMarkerRenderer parcelStaticRenderer;
    private Set<Long> areaObjectIdsNotToShow;

    private PausableInternalFrame internalFrame;
    private BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager;
    private BaseLayerEditorParcelFromRenderer parcelFromArea;

    private void initializePointMarkActions() {
        markPointRectangleWithin = new ObjectMarkerSwitchModeAction("Rechteck vollständig", pointMarkerActions,
                MarkerMode.RECTANGLE_WITHIN);
        markPointCircleWithin = new ObjectMarkerSwitchModeAction("Kreis vollständig", pointMarkerActions,
                MarkerMode.CIRCLE_WITHIN);
        markPointFreehandWithin = new ObjectMarkerSwitchModeAction("Freihand vollständig", pointMarkerActions,
                MarkerMode.FREEHAND_WITHIN);

        // use tool group
        new ToggleGroup(markPointRectangleWithin, markPointCircleWithin, markPointFreehandWithin);

        // set default
        markPointRectangleWithin.setSelected(true);
    }

    private void initializeObjection(NavigatorPanel navigator) {
        // create object renderer
        String bucketSizeString = ModelEnviroment.getProperties().getProperty("area.objection.bucketsize");
        double bucketSize = 100000;
        try {
            // As with the parcel layer, configured values below 100000 are ignored, and missing or
            // invalid values keep 100000.
            bucketSize = Math.max(Double.parseDouble(bucketSizeString), bucketSize);
        } catch (Exception e) {
        }
        Double maxuppObjection = null;
        try {
            // A missing or non-numeric property falls back to 10.
            maxuppObjection = Double.valueOf(ModelEnviroment.getProperties().getProperty("maxupp.objection"));
        } catch (Exception e1) {
            maxuppObjection = 10d;
        }

        objectionRenderer = new ObjectionRenderer(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.OBJECTIONRENDERER.name(), "Reklamationen markieren", this,
                maxuppObjection, getEditBaseLayer(), getModelEnviroment(), temporaryAreaObjectParcelRelationManager);
        objectionRenderer.turnOff();
        objectionRenderer.setSortOrder(5000);


        navigator.addRenderer(objectionRenderer);
        navigator.getToggleActions().addAction(objectionRenderer);
        pointMarkerActions.add(objectionRenderer);

        // create action
        showObjectionAction = new DefaultShowObjectLayerAction<>(ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.default.objections"), this.navigator, objectionRenderer, null);
    }

    
    private void initializeParcelLayer(final NavigatorPanel navigator) {
        String bucketSizeString = ModelEnviroment.getProperties().getProperty("area.parcel.bucketsize");
        double bucketSize = 10000;
        try {
            // A configured value below the default is ignored, because the larger of the two is
            // taken. For example, "5000" gives 10000 and "25000" gives 25000. A missing or
            // unparsable property throws in parseDouble and keeps 10000.
            bucketSize = Math.max(Double.parseDouble(bucketSizeString), bucketSize);
        } catch (Exception e1) {
        }
        DefaultGeoObjectBucketsModel<ParcelLocationObject, ImmutablePoint> parcelBucketsModel = 
                new DefaultGeoObjectBucketsModel<ParcelLocationObject, ImmutablePoint>(
                         navigator.getCoordinateFactory().getRefScale() * bucketSize, navigator.getCoordinateFactory(),
                        new GeomExtractor<ParcelLocationObject, ImmutablePoint>() {
                            public ImmutablePoint getGeom(ParcelLocationObject object) {
                                return object.getImmutablePoint();
                            }
                        });
        parcelBucketsModel.setBusyHandler(busyHandler);
        parcelBucketsModel.setFetchCallback(new BucketsFetchCallback<ParcelLocationObject, ImmutablePoint>() {

            public Collection<ParcelLocationObject> fetch(Coordinate topLeft, Coordinate bottomRight) {
                Collection<ParcelModel> parcels = BaseLayerEditorPanel.this.getModelEnviroment().getAllCaller().getStreetNetCaller()
                        .fetchParcels(topLeft, bottomRight, true);
                // Parcels are collected into a HashSet, so parcels that map to equal
                // ParcelLocationObjects appear only once.
                Collection<ParcelLocationObject> objects = new HashSet<ParcelLocationObject>(parcels.size());
                CollectionUtil.transform(parcels, objects, new Transformer<ParcelModel, ParcelLocationObject>() {

                    @Override
                    public ParcelLocationObject transform(ParcelModel t) {
                        ParcelLocationObject object = new ParcelLocationObject(t, t.getGeom());
                        return object;
                    }
                });
                return objects;
            }
        });


        // create object renderer
        Double maxuppParcel = null;
        try {
            // A missing property makes Double.valueOf throw, as does a non-numeric one. Either
            // case falls back to 10.
            maxuppParcel = Double.valueOf(ModelEnviroment.getProperties().getProperty("maxupp.parcel"));
        } catch (Exception e1) {
            maxuppParcel = 10d;
        }


        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F12, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK);
        // parcelFromArea is always constructed, even for layers outside the user's context.
        // turnedOn, showAllParcelAction.turnOff and the select/deselect lists below use it without
        // a null check.
        parcelFromArea = new BaseLayerEditorParcelFromRenderer(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.PARCELAREARENDERER.name(),
                ModelEnviroment.getMessageResolver().resolveMessage("messages.area.markParcelsBySelectedArea"),
                this.navigator, maxuppParcel, parcelBucketsModel, editBaseLayer, false, keyStroke, getModelEnviroment(),
                temporaryAreaObjectParcelRelationManager);

        // create static renderer
        AreaPoiScheduleWrapperContext areaPoiScheduleWrapperContext = new AreaPoiScheduleWrapperContext(getModelEnviroment());
        parcelStaticRenderer = AreaPoiRelationStaticFilterableMarkerRenderer
                .getInstance(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.PARCELRENDERER.name() + "static", getNavigatorPanel(), maxuppParcel,
                        editBaseLayer, false, getModelEnviroment(), temporaryAreaObjectParcelRelationManager,
                        editBaseLayerRenderer, (r, c) -> updatePanelAfterMark(r, c), p -> null);
        parcelStaticRenderer.setBusyHandler(busyHandler);
        navigator.getToggleActions().addAction(parcelStaticRenderer);

        // The static renderer sorts at 4999, just below the parcel and objection markers at 5000,
        // and the area-based renderer at 5010.
        parcelStaticRenderer.setSortOrder(4999);
        navigator.addRenderer(parcelStaticRenderer);

        // create normal renderer
        parcelObjectMarker = new BaseLayerEditorParcelFilterableMarkerRenderer(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.PARCELRENDERER.name(),
                getNavigatorPanel(), maxuppParcel, parcelBucketsModel, editBaseLayer, false, getModelEnviroment(),
                parcelFromArea) {

            private static final long serialVersionUID = -2005622629860657261L;

            private boolean directTurnOn = false;
            private boolean directActive = false;

            @Override
            protected void turnedOn() {
                // When setActive started this turn-on, directActive is already true, so
                // directTurnOn stays false and the existing marks survive.
                if (!directActive) {
                    directTurnOn = true;
                }
                super.turnedOn();
                // directTurnOn is true only when this turn-on did not come from setActive. Only
                // then is the marker activated, its marks cleared and the panel refreshed with an
                // empty set. Calling super.setActive here skips the override below, so it cannot
                // trigger turnOn again.
                if (directTurnOn) {
                    super.setActive(true);
                    super.clearMarked();
                    Set<ParcelModel> emptySet = Collections.emptySet();
                    updatePanelAfterMark(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.PARCELRENDERER, emptySet);
                }
                // The parcel marker and the area-based parcel renderer are meant to run one at a
                // time, so the area-based one is switched off, deactivated and cleared on every
                // turn-on.
                BaseLayerEditorPanel.this.parcelFromArea.turnOff();
                BaseLayerEditorPanel.this.parcelFromArea.setActive(false);
                BaseLayerEditorPanel.this.parcelFromArea.clearMarked();
                directTurnOn = false;
            }

            @Override
            protected void turnedOff() {
                super.turnedOff();
            }

            @Override
            public void setActive(boolean active) {
                // When activated while selected, this turns the renderer on, unless the call came
                // from turnedOn itself (directTurnOn). That guard stops turnOn and setActive from
                // calling each other in a loop. directActive is cleared afterwards so the next
                // turnedOn counts as direct again.
                super.setActive(active);
                if (active && isSelected()) {
                    if (!directTurnOn) {
                        directActive = true;
                    }
                    if (directActive) {
                        turnOn();
                    }
                    directActive = false;
                }
            }

            protected void updatePanelAfterMark(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType renderObjectType, Collection<ParcelModel> parcels) {
                BaseLayerEditorPanel.this.updatePanelAfterMark(renderObjectType, parcels);

                // Only freehand layers tie the create action to the marked parcels. The switch has
                // no default, so for other discriminators the action's enabled state is left as it
                // was.
                switch (BaseLayerEditorPanel.this.editBaseLayer.getDiscriminator()) {
                    case AREA_OBJECT_GEN_FREEHAND:
                    case AREA_OBJECT_GEN_REAL_FREEHAND:
                        // enable create area object
                        if (BaseLayerEditorPanel.this.createAreaObjectAction != null) {
                            // An empty or null parcel set disables creation. turnedOn passes an
                            // empty set, so every direct turn-on disables it on freehand layers.
                            BaseLayerEditorPanel.this.createAreaObjectAction.setEnabled(parcels != null && !parcels.isEmpty());
                        }
                }
            }

            @Override
            protected PausableInternalFrame getInternalFrame() {
                return BaseLayerEditorPanel.this.internalFrame;
            }
        };
        parcelObjectMarker.setBusyHandler(busyHandler);

        navigator.getToggleActions().addAction(parcelObjectMarker);
        pointMarkerActions.add(parcelObjectMarker);

        parcelObjectMarker.setSortOrder(5000);
        navigator.addRenderer(parcelObjectMarker);

        // add the area based parcel renderer only for layers in the user's context
        if (ModelEnviroment.getUserInformation()
                .getContextAreaLayerIds(getModelEnviroment().getPeppergisModuleContext(), true).contains(getEditBaseLayer().getId())) {
            // It is only registered as a toggle, marker action and renderer when the edit layer is
            // in the user's context layers.
            parcelFromArea.setBusyHandler(busyHandler);
            navigator.getToggleActions().addAction(parcelFromArea);
            pointMarkerActions.add(parcelFromArea);


            parcelFromArea.setSortOrder(5010);
            navigator.addRenderer(parcelFromArea);
        }

        showParcelAction = new ShowParcelAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcels.real"),
                this.navigator, parcelObjectMarker, KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0), ParcelRendererType.REAL);
        showVirtualParcelAction = new ShowParcelAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcels.virtual"),
                this.navigator, parcelObjectMarker, ParcelRendererType.VIRTUAL);
        showAllParcelAction = new ShowParcelAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcels.all"),
                this.navigator, parcelObjectMarker, ParcelRendererType.ALL) {

            private static final long serialVersionUID = -2536469000962529904L;

            // Turning off "all parcels" also turns off the area-based renderer, so neither parcel
            // display stays active alone.
            @Override
            public void turnOff() {
                super.turnOff();
                BaseLayerEditorPanel.this.parcelFromArea.turnOff();
            }


        };

        showParcelLocationSpecificAreaAction = new DefaultShowObjectLayerAction<ParcelModel, ParcelLocationObject, ImmutablePoint, 
                RendererProperties, RendererProperties, DefaultRendererProperties>(ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.parcels.specificArea"), this.navigator, parcelObjectMarker) {

            private static final long serialVersionUID = -275368357207660938L;

            @Override
            public void turnOn() {
                // The renderer type has to be set before super.turnOn, so the marker is already in
                // SELECTED_AREAS mode when it switches on.
                BaseLayerEditorPanel.this.parcelObjectMarker.setRendererType(BaseLayerEditorPanel.ParcelRendererType.SELECTED_AREAS);
                super.turnOn();
            }
        };

        // Both markers get identical select and deselect lists, so turning on either one leaves
        // the parcel display actions in the same state.
        parcelObjectMarker.setToSelectByTurningOn(new ToggleAction[] { showAllParcelAction });
        parcelObjectMarker.setToDeselectByTurningOn(new ToggleAction[] { showParcelAction, showVirtualParcelAction,
                showParcelLocationSpecificAreaAction });
        parcelFromArea.setToSelectByTurningOn(new ToggleAction[] { showAllParcelAction });
        parcelFromArea.setToDeselectByTurningOn(new ToggleAction[] { showParcelAction, showVirtualParcelAction,
                showParcelLocationSpecificAreaAction });

        showParcelsStaticAction = new ChooseParcelsOnMapAction(this.navigator, parcelStaticRenderer.getBucketsModel(),
                getModelEnviroment(), false, parcelStaticRenderer,
                getTemporaryAreaObjectParcelRelationManager(), areaPoiScheduleWrapperContext) {

            private static final long serialVersionUID = 1L;

            @Override
            protected void renderHover(Collection<ParcelLocationObject> s) {

            }
            @Override
            protected Component getParent() {
                return BaseLayerEditorPanel.this.getParentWindow();
            }
            
            @Override
            protected Map<DeliveryRoundModel, Collection<Tupel<AreaObjectModel, ParcelModel>>> getDeliveryRoundMap() {
                // The area caller's map is merged into the map returned by super, which is changed
                // in place, so that map must be mutable.
                Map<DeliveryRoundModel, Collection<Tupel<AreaObjectModel, ParcelModel>>> deliveryRoundMap = super.getDeliveryRoundMap();
                Map<DeliveryRoundModel, Collection<Tupel<AreaObjectModel, ParcelModel>>> deliveryRoundMap2 = BaseLayerEditorPanel.this.getModelEnviroment().getAllCaller().getAreaCaller().getDeliveryRoundMap(BaseLayerEditorPanel.this.editBaseLayer, BaseLayerEditorPanel.this.areaObjectIdsNotToShow, BaseLayerEditorPanel.this.getTemporaryAreaObjectParcelRelationManager().getDate());
                deliveryRoundMap2.forEach((a,c) -> {
                    Collection<Tupel<AreaObjectModel, ParcelModel>> col = deliveryRoundMap.get(a);
                    if (col == null) {
                        // A round missing from super's map gets a new HashSet copy, so duplicate
                        // tuples from the caller collapse. Existing collections are extended with
                        // addAll and keep their own duplicate rules.
                        col = new HashSet<>(c);
                        deliveryRoundMap.put(a, col);
                    } else {
                        col.addAll(c);
                    }
                });
                return deliveryRoundMap;
            }
            
        };

        navigator.addMouseListener(showParcelsStaticAction);
        
        this.getTemporaryAreaObjectParcelRelationManager().addTemporaryAreaObjectParcelRelationManagerDateChangedListener(new TemporaryAreaObjectParcelRelationManager.TemporaryAreaObjectParcelRelationManagerDateChangedListener() {
            
            @Override
            public void dateChanged(BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.DateChangedEvent e) {
                // dateChanged may be called off the event dispatch thread, so the menu is rebuilt
                // later on it.
                SwingUtilities.invokeLater(new Runnable() {
                    
                    @Override
                    public void run() {
                        BaseLayerEditorPanel.this.createDelivererPoiMenu();
                    }
                });
            }
        });
    }
    
    private void createDelivererPoiMenu() {
        // The menu bar may not exist yet when a date change arrives. In that case nothing is
        // rebuilt.
        if (baseLayerEditorPanelMenuBar != null) {
            baseLayerEditorPanelMenuBar.createDeliveryPoiMenu(this);
        }
        
    }
    
    /**
     * Expands marked parcels to every parcel of the area objects they currently belong to,
     * counting only areas on the edit layer or on layers whose show action is selected. For
     * example, marking one parcel of an area with 30 parcels returns all 30. A marked parcel with
     * no area in an active layer is dropped from the result.
     */
    private Collection<ParcelLocationObject> findParcelsFromAreaInActiveLayers(Collection<ParcelLocationObject> markedObjects) {
        // A null or empty input is returned as is, so callers can get null back.
        if (markedObjects == null || markedObjects.isEmpty()) {
            return markedObjects;
        } else {
            // The edit layer always counts as active, whether or not it has a show action.
            Set<AreaLayerModel> activeLayers = CollectionUtil.buildHashSet(new AreaLayerModel[] { editBaseLayer });
            for (AreaLayerModel areaLayer : showLayerActions.keySet()) {
                ShowAreaLayerAction action = showLayerActions.get(areaLayer).getElement1();
                if (action.isSelected()) {
                    activeLayers.add(areaLayer);
                }
            }
            Collection<ParcelLocationObject> found = new HashSet<>();
            Set<AreaObjectModel> areaObjects = new HashSet<>();
            // Pass one only collects area objects. The set removes areas shared by several marked
            // parcels before the single bulk lookup below.
            for (ParcelLocationObject o : markedObjects) {
                ParcelModel parcel = o.getModel();
                for (TemporaryAreaObjectParcelRelation rel : getTemporaryAreaObjectParcelRelationManager().getCurrentRelationsForParcel(parcel)) {
                    AreaObjectModel areaObject = rel.getArea();
                    if (areaObject != null && activeLayers.contains(areaObject.getAreaLayer())) {
                        areaObjects.add(areaObject);
                    }
                }
            }
            Map<AreaObjectModel, Collection<TemporaryAreaObjectParcelRelation>> relMap = getTemporaryAreaObjectParcelRelationManager().getCurrentRelationsForAreas(areaObjects);
            for (AreaObjectModel areaObject : areaObjects) {
                Collection<TemporaryAreaObjectParcelRelation> rels = relMap.get(areaObject);
                // Areas with no entry in the relation map add no parcels.
                if (rels != null) {
                    for(TemporaryAreaObjectParcelRelation rel : rels) {
                        ParcelModel parcelInArea = rel.getParcel();
                        found.add(new ParcelLocationObject(parcelInArea, parcelInArea.getGeom()));
                    }
                }
            }

            return found;
        }
    }

}
