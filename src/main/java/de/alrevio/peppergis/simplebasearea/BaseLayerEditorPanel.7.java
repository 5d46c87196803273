package de.alrevio.peppergis.simplebasearea;
import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.action.ChooseAreaObjectOnMapAction;
import de.alrevio.peppergis.client.action.ChoosePoiOnMapAction;
import de.alrevio.peppergis.client.deliverer.AbstractDelivererDialog;
import de.alrevio.peppergis.client.gui.AbstractAreaLayerEditorPanel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.main.PeppergisModuleContextFlagAdder;
import de.alrevio.peppergis.client.gui.poi.PoiFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.renderer.AbstractFilterableMarkerNavigatorRenderer;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModelImpl;
import de.alrevio.peppergis.client.util.model.poi.PoiRendererLocationObject;
import de.alrevio.peppergis.simplebasearea.action.CreateAreaObjectAction;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.gui.menu.BaseLayerMenuProvider;
import de.alrevio.peppergis.simplebasearea.gui.menu.FilterProvider;
import de.alrevio.peppergis.simplebasearea.helper.FreehandSelection;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.geo.GeomAccess;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.BucketsFetchCallback;
import de.alrevio.util.geo.model.DefaultGeoObjectBucketsModel;
import de.alrevio.util.geo.swing.AbstractMarkerNavigatorRenderer;
import de.alrevio.util.geo.swing.FreeHandMarkerNavigatorRenderer;
import de.alrevio.util.swing.blocking.BusyHandler;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.event.InternalFrameListener;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.ToggleAction;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.StringUtil;

/**
 * Map editor panel for the base area layer. It builds the marker, freehand and POI renderers and
 * applies mark sets and freehand polygons to the selected area objects through undo transactions.
 */
public class BaseLayerEditorPanel extends AbstractAreaLayerEditorPanel
	implements BaseLayerEditorActions, ExternalBaseLayerMethods,
	InternalFrameListener, BaseLayerMenuProvider, FilterProvider {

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

    private Action addMarkSetAction;

    private Action removeMarkSetAction;

    private Action replaceWithMarkSetAction;

    private Action dropMarkAction;

    private Action saveAction;

    private Action revertAction;

    private AreaLayerRenderer currentAreaRenderer;

    private ChooseAreaObjectOnMapAction chooseAreaObjectOnMapAction;

    private Action deleteCurrentAreaAction;

    private Map<AreaLayerModel, Set<AreaObjectModel>> objectMarkSetsHash;

    private List<FreehandSelection> freehandSelection;

    private PoiFilterableMarkerRenderer poiRenderer;

    private ChoosePoiOnMapAction showPoiAction;

    private CreateAreaObjectAction createAreaObjectAction;

    private Action createStopAction;

    private BusyHandler busyHandler;

    private Action splitFreehandAction;


    /**
     * Sets up the POI layer. Its buckets are filled lazily per rectangle and emptied whenever the
     * relation manager's date changes.
     */
    private void initializePoiLayer(final NavigatorPanel navigator) {
	String poibucketSize = ModelEnviroment.getProperties().getProperty(
		"area.poi.bucketsize");
	// Fallback when "area.poi.bucketsize" is missing or unparseable. A null property makes
	// parseDouble throw, and the catch keeps this default.
	double poibucketSizeValue = 100000;
	try {
	    poibucketSizeValue = Double.parseDouble(poibucketSize);
	} catch (Exception e1) {
	}
	// Bucket size is refScale times the configured value. For example, refScale 0.5 with the
	// default 100000 gives 50000.
	final DefaultGeoObjectBucketsModel<PoiRendererLocationObject, ImmutablePoint> poiBucketsModel = new DefaultGeoObjectBucketsModel<PoiRendererLocationObject, ImmutablePoint>(
		navigator.getCoordinateFactory().getRefScale()
			* poibucketSizeValue, navigator.getCoordinateFactory(),
		createPoiGeomExtractor());
	// One fetch merges four sources into a single list: POIs, branches, deliverers, then area
	// deliverers.
	poiBucketsModel
		.setFetchCallback(new BucketsFetchCallback<PoiRendererLocationObject, ImmutablePoint>() {
		    @Override
		    public Collection<PoiRendererLocationObject> fetch(
			    Coordinate topLeft, Coordinate bottomRight) {
			Collection<PoiModel> models = getModelEnviroment()
				.getAllCaller().getBaseCaller()
				.fetchPoisInRectangle(topLeft, bottomRight);
			List<PoiRendererLocationObject> pois = new ArrayList<PoiRendererLocationObject>(
				models.size());
			for (PoiModel poiModel : models) {
			    pois.add(new PoiRendererLocationObject(poiModel));
			}

			// Branches and area deliverers are limited to the layer being edited.
			List<AreaLayerModel> layer = Collections
				.singletonList(getEditBaseLayer());
			Collection<BranchModel> branches = getModelEnviroment()
				.getAllCaller()
				.getBaseCaller()
				.fetchBranchesInRectangle(topLeft, bottomRight,
					layer);
			branches.forEach(b -> {
			    pois.add(new PoiRendererLocationObject(b));
			});

			// Deliverer data depend on this date, which is why the date listener below empties the
			// bucket cache.
			Date date = getTemporaryAreaObjectParcelRelationManager()
				.getDate();

			Collection<DelivererModel> deliverers = getModelEnviroment()
				.getAllCaller()
				.getStaffCaller()
				.fetchDeliverersByMainLocation(topLeft,
					bottomRight, date);
			// The attach calls run before the wrapping loop, so every wrapped deliverer already
			// carries its locations, status time windows and status objects.
			DelivererModelImpl.attachLocations(deliverers);
			DelivererModelImpl.attachStatusTimeWindows(deliverers);
			DelivererModelImpl.attachADelivererStatusObjects(
				deliverers);
			deliverers
				.forEach(d -> {
				   pois.add(new PoiRendererLocationObject(d,
					    getTemporaryAreaObjectParcelRelationManager()));
				});
			Collection<AreaDelivererModel> areaDeliverers = getModelEnviroment()
				.getAllCaller()
				.getStaffCaller()
				.fetchAreaDeliverersByMainLocation(topLeft,
					bottomRight, layer, date);
			// Same order as for deliverers: attach first, then wrap.
			AreaDelivererModelImpl.attachLocations(areaDeliverers);
			AreaDelivererModelImpl
				.attachStatusTimeWindows(areaDeliverers);
			AreaDelivererModelImpl
				.attachAAreaDelivererStatusObjects(areaDeliverers);
			areaDeliverers
				.forEach(d -> {
				    pois.add(new PoiRendererLocationObject(d,
					    getTemporaryAreaObjectParcelRelationManager()));
				});
			return pois;
		    }
		});
	poiBucketsModel.setBusyHandler(busyHandler);
	// Cached buckets hold date-dependent deliverers. Clearing them on a date change makes the next
	// fetch load data for the new date instead of showing stale entries.
	getTemporaryAreaObjectParcelRelationManager()
		.addTemporaryAreaObjectParcelRelationManagerDateChangedListener(
			new TemporaryAreaObjectParcelRelationManager.TemporaryAreaObjectParcelRelationManagerDateChangedListener() {
			    @Override
			    public void dateChanged(
				    BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.DateChangedEvent e) {
				poiBucketsModel.clear();
			    }

			});
	poiRenderer = new PoiFilterableMarkerRenderer(
		AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.POIRENDERER.name(), "", this,
		2048.0, poiBucketsModel, getModelEnviroment(),
		getEditBaseLayer(), getTemporaryAreaObjectParcelRelationManager());
	poiRenderer.setBusyHandler(busyHandler);
	// Registering the renderer as a toggle action lets the user switch the POI layer on and off.
	navigator.getToggleActions().addAction(poiRenderer);
	poiRenderer.setSortOrder(8000);
	navigator.addRenderer(poiRenderer);

	// Whether POIs can be moved comes from the "poi.movable" property.
	showPoiAction = new ChoosePoiOnMapAction(this.navigator,
		poiBucketsModel, getModelEnviroment(), StringUtil
			.isTrue(ModelEnviroment.getProperties().getProperty(
				"poi.movable")), poiRenderer,
		getTemporaryAreaObjectParcelRelationManager()) {

	    private static final long serialVersionUID = -6149715200897274495L;

	    @Override
	    protected Window getParent() {
		return BaseLayerEditorPanel.this.getParentWindow();
	    }

	    @Override
	    protected void beforeShowCommonDeliverer(
		    AbstractDelivererDialog<?, ?, ?, ?, ?, ?, ?, ?, ?, ?> dialog) {
		super.beforeShowCommonDeliverer(dialog);
		final ModelEnviroment modelEnviroment = super
			.getModelEnviroment();
		// While a common deliverer dialog is open, the module context ignores the area layer.
		modelEnviroment
			.setModuleContextModifier(new PeppergisModuleContextFlagAdder(
				EnumSet.of(PeppergisModuleContext.Flag.IGNORE_AREA_LAYER)));
		// The modifier is reset only in windowClosed, which Swing delivers after the dialog is
		// disposed, not when it is merely hidden.
		dialog.addWindowListener(new WindowAdapter() {
		    @Override
		    public void windowClosed(WindowEvent e) {
			super.windowClosed(e);
			modelEnviroment.setModuleContextModifier(null);
		    }
		});
	    }
	};
	navigator.addMouseListener(showPoiAction);
    }

    /**
     * Sets up freehand polygon drawing. The same list is both a mark set and the renderer's
     * storage, so polygons drawn on the map count as marks at once.
     */
    private void initializeFreehandSelection(final NavigatorPanel navigator,
	    List<Collection<? extends GeomAccess<?>>> markSets) {
	freehandSelection = new LinkedList<FreehandSelection>();
	markSets.add(freehandSelection);
	// Default used when "area.freehandmarker.maxUpp" is missing or unparseable.
	double maxUpp = 33;
	String maxUppString = ModelEnviroment.getProperties().getProperty(
		"area.freehandmarker.maxUpp");
	try {
	    maxUpp = Double.parseDouble(maxUppString);
	} catch (Exception e) {
	}

	// Stays null when the property is missing or unparseable, and is passed on as null.
	Float clickedWidthFactor = null;

	try {
	    clickedWidthFactor = Float.valueOf(ModelEnviroment.getProperties()
		    .getProperty("area.freehand.marker.clicked.width"));
	} catch (Exception e) {

	}

	Float draggedWidthFactor = null;

	try {
	    draggedWidthFactor = Float.valueOf(ModelEnviroment.getProperties()
		    .getProperty("area.freehand.marker.dragged.width"));
	} catch (Exception e) {

	}
	FreeHandMarkerNavigatorRenderer<FreehandSelection> polygonMarkerNavigatorRenderer = new FreeHandMarkerNavigatorRenderer<FreehandSelection>(
		ModelEnviroment.getMessageResolver().resolveMessage(
			"messages.renderers.freehandmarker.name"), navigator,
		maxUpp, "Polygone zeichnen", freehandSelection,
		draggedWidthFactor, clickedWidthFactor) {

	    private static final long serialVersionUID = 71396080800724877L;

	    @Override
	    protected FreehandSelection createT(ImmutablePolygonKind polygon) {
		return new FreehandSelection(polygon);
	    }

	    @Override
	    public String getName() {
		return "FreeHandMarkerNavigatorRenderer";
	    }

	    // splitting is only possible with exactly one selected area and at least one freehand polygon
	    @Override
	    protected void polygonsChanged() {
		if (BaseLayerEditorPanel.this.splitFreehandAction != null) {
		    Collection<ImmutablePolygonKind> freeHands = BaseLayerEditorPanel.this.getFreehandPolygons();
		    Collection<AreaObjectModel> hash = BaseLayerEditorPanel.this.getCurrentAreaRenderer()
			    .getCurrentAreaObjects();
		    BaseLayerEditorPanel.this.splitFreehandAction.setEnabled(hash.size() == 1
			    && freeHands != null && freeHands.size() > 0);
		}
	    }

	};
	// F6 toggles freehand drawing.
	polygonMarkerNavigatorRenderer
		.putValue(
			Action.ACCELERATOR_KEY,
			KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0));
	navigator.getToggleActions().addAction(polygonMarkerNavigatorRenderer);
	markerActions.add(polygonMarkerNavigatorRenderer);
	polygonMarkerNavigatorRenderer.setSortOrder(1010);
	getNavigatorPanel().addRenderer(polygonMarkerNavigatorRenderer);
    }

    /**
     * Replaces each selected object's geometry with the combined mark sets and freehand polygons.
     * With startTransaction false, the caller owns the undo transaction and nothing is rolled back
     * here.
     */
    public void replaceWithMarkSet(boolean startTransaction) {

	for (AreaObjectModel singleSelectedObject : currentAreaRenderer
		.getCurrentAreaObjects()) {
	    // Each selected object gets its own transaction. A failure is reported and the loop goes
	    // on with the next object.
	    if (startTransaction) {
		getModelEnviroment().getUndoManager().startTransaction();
	    }
	    try {
		Collection<ImmutablePolygonKind> freeHands = getFreehandPolygons();
		// Marks from every layer in the hash are flattened into one collection.
		getModelEnviroment()
			.getAllCaller()
			.getAreaCaller()
			.createAreaGeometryReplace(
				singleSelectedObject,
				CollectionUtil.flatCollection(
					objectMarkSetsHash.values(), true),
				freeHands, getModelEnviroment(),
				getTemporaryAreaObjectParcelRelationManager());
		// The cast assumes the current renderer uses a DefaultGeoObjectBucketsModel. A
		// ClassCastException would land in the catch below.
		DefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> bucketsModel = (DefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>) getCurrentAreaRenderer()
			.getBucketsModel();
		// The edited object is handed to the bucket model again, so the map follows its new
		// geometry.
		bucketsModel.addGeom(singleSelectedObject);
		updateSelectAreaObjectsInfo();
	    } catch (RuntimeException e) {
		showException(e);
		if (startTransaction) {
		    getModelEnviroment().getUndoManager().rollbackTransaction();
		}
	    }
	}
    }

    /**
     * Subtracts the marks and freehand polygons from each selected object. Every object is its own
     * undoable step, so one failure rolls back only that object.
     */
    protected void removeMarkSet() {
	for (AreaObjectModel singleSelectedObject : currentAreaRenderer
		.getCurrentAreaObjects()) {
	    getModelEnviroment().getUndoManager().startTransaction();
	    try {
		Collection<ImmutablePolygonKind> freeHands = getFreehandPolygons();
		getModelEnviroment()
			.getAllCaller()
			.getAreaCaller()
			.createAreaGeometryRemove(
				singleSelectedObject,
				CollectionUtil.flatCollection(
					objectMarkSetsHash.values(), true),
				freeHands, getModelEnviroment(),
				getTemporaryAreaObjectParcelRelationManager());
		DefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> bucketsModel = (DefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>) getCurrentAreaRenderer()
			.getBucketsModel();
		bucketsModel.addGeom(singleSelectedObject);
		String key = "messages.area.areaChanged";
		getModelEnviroment().getUndoManager().finishTransaction(
			ModelEnviroment.getMessageResolver()
				.resolveMessage(key));
		updateSelectAreaObjectsInfo();
	    } catch (RuntimeException e) {
		showException(e);
		getModelEnviroment().getUndoManager().rollbackTransaction();
	    }
	}
    }

    /**
     * Returns a new list of the current freehand geometries. It is null before freehand drawing is
     * initialized and empty when nothing is drawn.
     */
    public Collection<ImmutablePolygonKind> getFreehandPolygons() {
	List<ImmutablePolygonKind> freeHands = null;
	if (freehandSelection != null) {
	    freeHands = new ArrayList<ImmutablePolygonKind>(
		    freehandSelection.size());
	    for (FreehandSelection freehandSelection2 : freehandSelection) {
		freeHands.add(freehandSelection2.getGeom());
	    }

	}
	return freeHands;
    }

    /**
     * A null argument, or no freehand list yet, adds nothing but still repaints and re-evaluates
     * the split action.
     */
    public void addFreehandPolygons(Collection<ImmutablePolygonKind> polygons) {
	if (polygons != null) {
	    if (freehandSelection != null) {
		for (ImmutablePolygonKind polygon : polygons) {
		    freehandSelection.add(new FreehandSelection(polygon));
		}
	    }
	}
	// Asks for a repaint within 10 ms.
	repaint(10);

	if (splitFreehandAction != null) {
	    Collection<ImmutablePolygonKind> freeHands = getFreehandPolygons();
	    Collection<AreaObjectModel> hash = getCurrentAreaRenderer()
		    .getCurrentAreaObjects();
	    // Splitting needs exactly one selected area that has a geometry, plus at least one
	    // freehand polygon.
	    AreaObjectModel area = hash.size() == 1 ? hash.iterator().next()
		    : null;
	    splitFreehandAction.setEnabled(area != null
		    && area.getGeom() != null && freeHands != null
		    && freeHands.size() > 0);
	}
    }

    public void addMarkSet() {
	for (AreaObjectModel singleSelectedObject : currentAreaRenderer
		.getCurrentAreaObjects()) {
	    getModelEnviroment().getUndoManager().startTransaction();
	    try {
		Collection<ImmutablePolygonKind> freeHands = getFreehandPolygons();
		getModelEnviroment()
			.getAllCaller()
			.getAreaCaller()
			.createAreaGeometryAdd(
				singleSelectedObject,
				CollectionUtil.flatCollection(
					objectMarkSetsHash.values(), true),
				freeHands, getModelEnviroment(),
				getTemporaryAreaObjectParcelRelationManager());
		DefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> bucketsModel = (DefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>) getCurrentAreaRenderer()
			.getBucketsModel();
		bucketsModel.addGeom(singleSelectedObject);
		String key = "messages.area.areaChanged";
		getModelEnviroment().getUndoManager().finishTransaction(
			ModelEnviroment.getMessageResolver()
				.resolveMessage(key));
		updateSelectAreaObjectsInfo();
	    } catch (RuntimeException e) {
		showException(e);
		getModelEnviroment().getUndoManager().rollbackTransaction();
	    }
	}
    }

    /**
     * Mirrors the wrapped action's enabled state onto action. Any property change triggers a
     * re-sync, and the final call aligns both right away.
     */
    private void connectEnabledState(final Action action, final Action wrappedAction) {
	wrappedAction.addPropertyChangeListener(new PropertyChangeListener() {
	    @Override
	    public void propertyChange(PropertyChangeEvent evt) {
		action.setEnabled(wrappedAction.isEnabled());
	    }
	});
	action.setEnabled(wrappedAction.isEnabled());
    }

    /**
     * The new object's fields are set inside one transaction, so undo removes the whole creation.
     * It is added to the bucket model after the transaction is finished.
     */
    protected AreaObjectModel createAreaObject(String displayname, String key) {
	getModelEnviroment().getUndoManager().startTransaction();
	AreaObjectModel model = new AreaObjectModelImpl();
	model.setAreaLayer(getCurrentAreaLayer());
	model.setShortcut(key);
	model.setDisplayname(displayname);
	getModelEnviroment().getUndoManager().finishTransaction(
		"created object " + displayname);

	DefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> bucket = (DefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>) getCurrentAreaRenderer()
		.getBucketsModel();
	bucket.addGeom(model);
	return model;

    }

    @Override
    public Action getSaveAction() {
	return saveAction;
    }

    @Override
    public Action getRevertAction() {
	return revertAction;
    }


    @Override
    public Action getAddMarkSetAction() {
	return addMarkSetAction;
    }

    @Override
    public Action getRemoveMarkSetAction() {
	return removeMarkSetAction;
    }

    @Override
    public Action getReplaceWithMarkSetAction() {
	return replaceWithMarkSetAction;
    }

    @Override
    public ToggleAction getSetMarkModeCircleCrossesAction() {
	return markCircleCrosses;
    }

    @Override
    public ToggleAction getSetMarkModeCircleWithinAction() {
	return markCircleWithin;
    }

    @Override
    public ToggleAction getSetMarkModeRectangleCrossesAction() {
	return markRectangleCrosses;

    }

    @Override
    public ToggleAction getSetMarkModeRectangleWithinAction() {
	return markRectangleWithin;

    }

    @Override
    public ToggleAction getSetMarkModeFreehandWithinAction() {
	return markFreehandWithin;
    }

    @Override
    public ToggleAction getSetMarkModeFreehandHalfAction() {
	return markFreehandHalf;
    }

    @Override
    public ToggleAction getSetPointMarkModeCircleWithinAction() {
	return markPointCircleWithin;
    }

    @Override
    public ToggleAction getSetPointMarkModeRectangleWithinAction() {
	return markPointRectangleWithin;
    }

    @Override
    public ToggleAction getSetPointMarkModeFreehandWithinAction() {
	return markPointFreehandWithin;
    }

    @Override
    public Action getDropMarkAction() {
	return dropMarkAction;
    }

    @Override
    public ChooseAreaObjectOnMapAction getChooseAreaOnMapAction() {
	return chooseAreaObjectOnMapAction;
    }

    /**
     * Returns the live list, which also holds the freehand renderer.
     */
    @Override
    public List<? extends ToggleAction> getChooseSourceBaseLayerActions() {
	return markerActions;
    }

    @Override
    public List<? extends ToggleAction> getPointMarkerActions() {
	return pointMarkerActions;
    }


    @Override
    public Action getCreateNewAreaAction() {
	return createAreaObjectAction;
    }

    @Override
    public Action getCreateNewStopAction() {
	return createStopAction;
    }

    @Override
    public Action getDeleteCurrentAreaAction() {
	return deleteCurrentAreaAction;
    }


    
}
