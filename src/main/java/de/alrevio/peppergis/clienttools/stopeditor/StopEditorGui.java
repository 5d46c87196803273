/*
 * Provides a map editor pane that lists delivery stops and POIs (points of interest) in two tabs
 * of a legend and keeps them in step with the visible map area. On its first update it loads,
 * once, the stops the server reports as having no geometry or a bad segment, depending on two
 * static flags. When the pane is in all-models mode, it also pulls the stops and POIs inside the
 * current map rectangle from two bucket models, whose fetch callbacks query the server. update()
 * depends on createTopPanel and createLeftPanel having run first, because they create
 * stopEditorActions, poiListModel and the legend list that update() fills.
 */
package de.alrevio.peppergis.clienttools.stopeditor;

import de.alrevio.peppergis.client.communication.BaseCaller;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.location.AbstractLocationEditorPane;
import de.alrevio.peppergis.client.gui.location.SearchLocationAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.StopLayerRenderer;
import de.alrevio.peppergis.client.gui.stop.StopListCellRenderer;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.client.util.StreetNameComparator;
import de.alrevio.peppergis.tourmanager.gui.base.PoiModelListCellRenderer;
import de.alrevio.peppergis.tourmanager.gui.stop.AddAndUpdateStopDialog;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.model.BucketsFetchCallback;
import de.alrevio.util.geo.model.DefaultGeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.geo.model.Geometries;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class StopEditorGui extends AbstractLocationEditorPane {

    /**
     * Serial UID
     */
    private static final long serialVersionUID = -967880666587890520L;

    /**
     * Created in createTopPanel. update() calls filterAndSetInList on it after the lists are
     * refilled, so it is null until the top panel has been built.
     */
    private StopEditorActions stopEditorActions;

    /**
     * Cache of the server-flagged stops, filled on the first update() and kept for all later
     * calls. Being a set, it holds a stop returned by both flag queries only once, as far as
     * StopModel equality matches them.
     */
    private Set<StopModel> stopSet;

    private StopLayerRenderer stopLayerRenderer;

    /**
     * Created in createLeftPanel, cleared and refilled on each update(), and exposed through
     * getPoiListModel.
     */
    private DefaultListModel poiListModel;

    /**
     * Both bucket models answer findObjects for a rectangle through their fetch callbacks. They
     * share the navigator's coordinate factory and take each object's geometry from the extractor
     * given here.
     */
    private DefaultGeoObjectBucketsModel<PoiModel, ImmutablePoint> poiBuckets;
    private DefaultGeoObjectBucketsModel<StopModel, ImmutablePoint> stopBuckets;

    /**
     * Set once when the class loads, from the static ModelEnviroment properties, so later changes
     * to those properties have no effect.
     */
    private static boolean NULL_GEOM;
    private static boolean BAD_SEGMENT;
    private static boolean REMOVE_SAME_ADDRESS;

    static {
        // Each flag uses the same rule: a missing or blank property becomes "true", so the feature
        // is on unless the property holds a value that StringUtil.isTrue rejects. For example, an
        // absent stopEditor.nullGeom.active gives NULL_GEOM = true.
        String nullGeomString = ModelEnviroment.getProperties().getProperty(
                "stopEditor.nullGeom.active");
        nullGeomString = StringUtil.isBlank(nullGeomString) ? "true"
                : nullGeomString;
        NULL_GEOM = StringUtil.isTrue(nullGeomString);

        String badSegmentString = ModelEnviroment.getProperties().getProperty(
                "stopEditor.badSegment.active");
        badSegmentString = StringUtil.isBlank(badSegmentString) ? "true"
                : badSegmentString;
        BAD_SEGMENT = StringUtil.isTrue(badSegmentString);

        String sameAddressString = ModelEnviroment.getProperties()
                .getProperty("stopEditor.legend.removeSameAddress");
        sameAddressString = StringUtil.isBlank(sameAddressString) ? "true"
                : sameAddressString;
        REMOVE_SAME_ADDRESS = StringUtil.isTrue(sameAddressString);
    }

    public StopEditorGui(ModelEnviroment modelEnviroment,
            Properties properties) {
        super(modelEnviroment, properties);

        // Taken from the navigator panel so that bucket coordinates match the map's projection.
        final CoordinateFactory coordinateFactory = super.getNavigatorPanel()
                .getCoordinateFactory();

        poiBuckets = new DefaultGeoObjectBucketsModel<PoiModel, ImmutablePoint>(
                coordinateFactory, new GeomExtractor<PoiModel, ImmutablePoint>() {
                    @Override
                    public ImmutablePoint getGeom(PoiModel object) {
                        // A POI's position is its parcel's point. A null POI or a POI without a
                        // parcel yields a null geometry.
                        return object != null
                                && object.getParcel() != null ? object
                                .getParcel().getGeom() : null;
                    }
                });

        poiBuckets.setFetchCallback(new BucketsFetchCallback<PoiModel, ImmutablePoint>() {

            @Override
            public Collection<PoiModel> fetch(Coordinate topLeft,
                    Coordinate bottomRight) {
                // Asks the base caller for every POI in the rectangle between the two corners.
                final BaseCaller baseCaller = StopEditorGui.super
                        .getModelEnviroment().getAllCaller().getBaseCaller();
                return baseCaller.fetchPoisInRectangle(topLeft, bottomRight);
            }
        });

        stopBuckets = new DefaultGeoObjectBucketsModel<StopModel, ImmutablePoint>(
                coordinateFactory,
                new GeomExtractor<StopModel, ImmutablePoint>() {
                    @Override
                    public ImmutablePoint getGeom(StopModel object) {
                        return object == null ? null : StopModelUtil
                                .getGeom(object);
                    }
                });

        stopBuckets.setFetchCallback(new BucketsFetchCallback<StopModel, ImmutablePoint>() {
            @Override
            public Collection<StopModel> fetch(Coordinate topLeft,
                    Coordinate bottomRight) {
                // The tour caller works with points, so the corners are converted first.
                // REMOVE_SAME_ADDRESS is passed through, as it is for the flagged-stop queries in
                // update().
                final ImmutablePoint topLeftPoint = ImmutableGeoObjectFactory
                        .createImmutablePoint(topLeft);
                final ImmutablePoint bottomRightPoint = ImmutableGeoObjectFactory
                        .createImmutablePoint(bottomRight);
                final TourCaller tourCaller = StopEditorGui.super
                        .getModelEnviroment().getAllCaller().getTourCaller();
                return tourCaller.fetchStops(topLeftPoint, bottomRightPoint,
                        REMOVE_SAME_ADDRESS);
            }
        });
    }

    @Override
    protected JPanel createTopPanel(JPanel undoManagerPane) {
        // Must be created here, before the filter widgets and the show-street button, which it
        // supplies, are added.
        stopEditorActions = new StopEditorActions(this);

        final JPanel filterPanel = new JPanel(new FlowLayout());
        filterPanel.add(stopEditorActions.getKindFilter());
        filterPanel.add(stopEditorActions.getPlzFilter());

        // Builds the location search action together with a second action, and each gets its own
        // button in the filter row.
        Tupel<SearchLocationAction, Action> tupel = SearchLocationAction
                .createButtonTupel(this, super.getNavigatorPanel(),
                        super.getModelEnviroment(), true, false);

        filterPanel.add(new JButton(tupel.getElement1()));
        filterPanel.add(new JButton(tupel.getElement2()));
        filterPanel.add(stopEditorActions.getShowStreetButton());
        // Stacks two rows vertically: the filters aligned to the west, and below them the undo
        // pane aligned to the east.
        final JPanel topPanel = new JPanel();
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));

        JPanel panel2 = new JPanel(new BorderLayout());
        panel2.add(filterPanel, BorderLayout.WEST);
        topPanel.add(panel2);

        panel2 = new JPanel(new BorderLayout());
        panel2.add(undoManagerPane, BorderLayout.EAST);
        topPanel.add(panel2);
        return topPanel;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected JComponent createLeftPanel() {
        // Registered with the superclass as the legend list. update() later reads its model back
        // and casts it to DefaultListModel, which works only because the model is created here.
        final DefaultListModel stopListModel = new DefaultListModel();
        final JList legendList = new JList(stopListModel);
        super.setLegendList(legendList);
        final StopListCellRenderer stopListCellRenderer = new StopListCellRenderer();
        stopListCellRenderer.setWithIndex(true);
        legendList.setCellRenderer(stopListCellRenderer);

        // The listener receives this pane as parent, which lets it call back into the editor.
        legendList.addMouseListener(new StopLegendMouseListener(legendList,
                super.getModelEnviroment(), this));

        JScrollPane stopScrollPane = new JScrollPane(legendList);
        stopScrollPane.setBorder(BorderFactory.createTitledBorder(""));
        stopScrollPane.setPreferredSize(FormUtil.SIZEOFLISTANDTREE);

        poiListModel = new DefaultListModel();
        final JList poiList = new JList(poiListModel);
        final PoiModelListCellRenderer poiListCellRenderer = new PoiModelListCellRenderer(
                true);
        poiListCellRenderer.setWithIndex(true);
        poiList.setCellRenderer(poiListCellRenderer);
        poiList.addMouseListener(new PoiLegendMouseListener(poiList,
                super.getModelEnviroment(), this));
        // Starts the map layer with an empty POI list. getLayerRenderer creates the renderer on
        // demand if needed.
        getLayerRenderer().setPois(Collections.<PoiModel> emptyList());

        JScrollPane poiScrollPane = new JScrollPane(poiList);
        poiScrollPane.setBorder(BorderFactory.createTitledBorder(""));
        poiScrollPane.setPreferredSize(FormUtil.SIZEOFLISTANDTREE);

        final JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP,
                JTabbedPane.WRAP_TAB_LAYOUT);
        tabbedPane.add("Abladestellen", stopScrollPane);
        tabbedPane.add(ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.pois"), poiScrollPane);
        return tabbedPane;
    }

    @Override
    protected StopLayerRenderer getLayerRenderer() {
        // Created on the first call and reused afterwards, so every caller draws on the same
        // renderer.
        if (stopLayerRenderer == null) {
            stopLayerRenderer = new StopLayerRenderer(true, true,
                    super.getModelEnviroment());
        }
        return stopLayerRenderer;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void update() {
        // Runs only while the cache is empty. Later updates reuse the flagged stops without asking
        // the server again.
        if (stopSet == null) {
            stopSet = new HashSet<StopModel>();

            final TourCaller tourCaller = getModelEnviroment().getAllCaller()
                    .getTourCaller();

            if (NULL_GEOM) {
                stopSet.addAll(tourCaller.fetchStopsWithNullGeom(
                        REMOVE_SAME_ADDRESS));
            }
            if (BAD_SEGMENT) {
                stopSet.addAll(tourCaller
                        .fetchStopsWithBadSegment(REMOVE_SAME_ADDRESS));
            }
        }

        final DefaultListModel stopListModel = (DefaultListModel) getLegendList()
                .getModel();
        stopListModel.clear();
        // Both lists are emptied so that each update rebuilds them completely instead of
        // appending.
        poiListModel.clear();

        // Copies the cached set so that adding visible-area stops leaves the cache untouched. The
        // list does not remove duplicates, so a flagged stop that is also in view can appear
        // twice.
        final List<StopModel> stops = new ArrayList<StopModel>(stopSet);
        final List<PoiModel> pois = new ArrayList<PoiModel>();

        if (isWithAllModels()) {
            final NavigatorPanel navigatorPanel = getNavigatorPanel();
            final CoordinateFactory factory = navigatorPanel
                    .getCoordinateFactory();
            // The visible map boundary, turned into projection coordinates for the bucket query.
            final Point2D.Double bottomLeft = navigatorPanel
                    .getRealBoundaryBottomLeft();
            final Point2D.Double topRight = navigatorPanel.getRealBoundaryTopRight();
            final Coordinate bottomLeftCoordinate = factory.createCoordinate(bottomLeft.x, bottomLeft.y);
            final Coordinate topRightCoordinate = factory
                    .createCoordinate(topRight.x, topRight.y);

            // Blocks until both bucket models have finished loading.
            final Tupel<Collection<StopModel>, Collection<PoiModel>> models = fetchModels(bottomLeftCoordinate, topRightCoordinate);

            stops.addAll(models.getElement1());
            pois.addAll(models.getElement2());
        }

        // Both lists are sorted with the same street-name comparator before being shown in the
        // legend order.
        Collections.sort(stops, new StreetNameComparator(null, false, false));
        for (StopModel stop : stops) {
            stopListModel.addElement(stop);
        }

        Collections.sort(pois, new StreetNameComparator(null, false, false));
        for (PoiModel poi : pois) {
            poiListModel.addElement(poi);
        }

        // Applies the kind and postal-code filters to the freshly built lists.
        stopEditorActions.filterAndSetInList();
    }

    /**
     * Loads stops and pois of the given area in parallel, polling each bucket
     * model until it no longer needs a refresh.
     */
    private Tupel<Collection<StopModel>, Collection<PoiModel>> fetchModels(
            final Coordinate bottomLeftCoordinate,
            final Coordinate topRightCoordinate) {
        // Uses one thread per bucket model so that stops and POIs load at the same time. A new
        // pool is created on each call.
        final ExecutorService executorService = Executors
                .newFixedThreadPool(2);

        final Future<Collection<StopModel>> stopFuture = executorService
                .submit(() -> {
                    Geometries<StopModel> stopGeoms = null;
                    // Asks the bucket model again every second as long as it reports that a
                    // refresh is needed. An interrupt during the sleep is swallowed, and polling
                    // goes on.
                    do {
                        stopGeoms = stopBuckets.findObjects(
                                bottomLeftCoordinate,
                                topRightCoordinate);
                        if (stopGeoms.isNeedsRefresh()) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                            }
                        }
                    } while (stopGeoms.isNeedsRefresh());
                    return stopGeoms.getGeometries();
                });

        final Future<Collection<PoiModel>> poiFuture = executorService
                .submit(() -> {
                    Geometries<PoiModel> poiGeoms = null;

                    do {
                        poiGeoms = poiBuckets.findObjects(
                                bottomLeftCoordinate,
                                topRightCoordinate);
                        if (poiGeoms.isNeedsRefresh()) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                            }
                        }
                    } while (poiGeoms.isNeedsRefresh());
                    return poiGeoms.getGeometries();
                });

        // shutdown lets the pool end once both submitted tasks are done. awaitTermination with
        // Long.MAX_VALUE hours therefore waits with no practical limit, and the following get
        // calls return at once.
        executorService.shutdown();
        try {
            executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.HOURS);
            return new Tupel<Collection<StopModel>, Collection<PoiModel>>(
                    stopFuture.get(), poiFuture.get());
        } catch (InterruptedException | ExecutionException e) {
            // An interruption or a failure inside either task surfaces to update() as an unchecked
            // exception.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void showLegendDialog(Object o) {
        // Only stops open the edit dialog. Any other legend object is ignored.
        if (o instanceof StopModel) {
            AddAndUpdateStopDialog addAndUpdateStopDialog = new AddAndUpdateStopDialog(
                    super.getModelEnviroment(), true, null, false);
            addAndUpdateStopDialog.showDialog((StopModel) o, true, this);
        }
    }

    public DefaultListModel getPoiListModel() {
        return poiListModel;
    }
}
