/*
 * Draws stop markers with a sorted marked set, junction overlays and green legend pins. When a
 * stop's location wrapper yields a location, the marker is placed there instead of at the raw
 * geometry. The pin steps of DataManagerRendererUtil are repeated inline here, with positions
 * resolved through LocationWrapperFactory. The constructor keeps its own references to the editor
 * panel and the model environment for showMarked and for pin drawing.
 */
package de.alrevio.peppergis.datamanager.renderer;

import de.alrevio.peppergis.client.gui.AbstractMapEditorPanel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.area.AreaPointRenderer;
import de.alrevio.peppergis.client.gui.stop.StopFilterableMarkerRenderer;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.client.util.model.stop.StopLocationObject;
import de.alrevio.peppergis.datamanager.util.StreetNameIdComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeSet;

import org.ralsarix.math.projection.Coordinate;

/**
 * Diese Klasse rendert Stops in gewohnter Weise bezogen auf
 * Stop Klasse.
 */
public class DataManagerStopRenderer extends StopFilterableMarkerRenderer {

    private static final long serialVersionUID = -4038812469290001889L;
    /**
     * The legend selection is held by reference. A null value means no pins, and
     * clearSelectedStopsInLegend empties it in place.
     */
    private Collection<StopModel> selectedStopsInLegend;
    /**
     * This renderer's own reference to the panel that showMarked reports marked stop models to.
     */
    private AbstractMapEditorPanel editorPanel;
    private DataManagerJunctionRenderModule junctionRenderer;
    /**
     * Kept so that each paint can build an AreaPointRenderer with the same environment the
     * superclass received.
     */
    private ModelEnviroment modelEnviroment;

    public DataManagerStopRenderer(
            String name,
            String title,
            AbstractMapEditorPanel editorPanel,
            Double maxUpp,
            GeoObjectBucketsModel<StopLocationObject, ImmutablePoint> bucketsModel,
            DataManagerJunctionRenderModule junctionRenderer, 
            ModelEnviroment modelEnviroment) {
        super(name, title, editorPanel, maxUpp, bucketsModel, modelEnviroment);
        this.modelEnviroment = modelEnviroment;
        this.editorPanel = editorPanel; 
        // Marked stops are sorted by the comparator over their StopModel, and the TreeSet holds
        // only one of any stops the comparator ranks equal.
        initializeMarkedObjects(new TreeSet<StopLocationObject>(
                new StreetNameIdComparator<StopLocationObject, StopModel>(null,
                        false, false) {
                    protected StopModel getM(StopLocationObject o) {
                        return o.getModel();
                    }
                }));
        this.junctionRenderer = junctionRenderer;
        // Replaces the point renderer so marker positions come from the location wrapper when one
        // is available.
        setPointRenderer(new DefaultPointRenderer(modelEnviroment));
    }

    @Override
    public void showMarked(Collection<StopLocationObject> markedObjects) {
        // A null collection is ignored, and the panel keeps its previous state.
        if (markedObjects == null) {
            return;
        }
        // Models are collected one per marked stop, in the iteration order of the given
        // collection.
        Collection<StopModel> stops = new ArrayList<StopModel>(markedObjects.size());
        CollectionUtil.transform(markedObjects, stops,
                new Transformer<StopLocationObject, StopModel>() {

                    @Override
                    public StopModel transform(
                            StopLocationObject t) {
                        return t.getModel();
                    }
                });
        // The panel receives stop models tagged with this renderer's object type.
        editorPanel.updatePanelAfterMark(getRenderObjectType(), stops);
    }

    @Override
    public Collection<StopLocationObject> getMarkedObjects() {
        return markedObjects;
    }

    public Collection<StopModel> getSelectedStopsInLegend() {
        return selectedStopsInLegend;
    }

    public void setSelectedStopsInLegend(Collection<StopModel> selectedStopsInLegend) {
        this.selectedStopsInLegend = selectedStopsInLegend;
    }

    public void clearSelectedStopsInLegend() {
        if (selectedStopsInLegend != null) {
            selectedStopsInLegend.clear();
        }
    }

    

    @Override
    protected void paintFirst(Collection<StopLocationObject> objects,
            double upp, Graphics2D g2d) {
        super.paintFirst(objects, upp, g2d);
        // Junctions are drawn after the superclass's first pass, once for each visible stop's
        // model.
        if (junctionRenderer.isActive()) {
            for (StopLocationObject object : objects) {
                junctionRenderer.render(g2d, upp, object.getModel());
            }
        }
    }

    @Override
    protected void paintOnToAfterMarkDrawn(
            Collection<StopLocationObject> objects, double upp, Graphics2D g2da) {
        super.paintOnToAfterMarkDrawn(objects, upp, g2da);
        // The area point renderer is built on every paint, even when no stop is selected in the
        // legend.
        AreaPointRenderer areaPointRenderer = new AreaPointRenderer(g2da, upp,
                getNavigatorPanel().getCoordinateFactory(),
                this.modelEnviroment);
        // Same scaling as DataManagerRendererUtil, 10 * upp^0.8; for example, upp 32 gives a
        // margin of 160.
        double margin = 10 * Math.pow(upp, -0.2) * upp;
        for (StopLocationObject object : objects) {
            if (selectedStopsInLegend != null && selectedStopsInLegend.contains(object.getModel())) {
                // The location is resolved from the stop model. A stop whose wrapper returns no
                // location gets no pin.
                LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(object.getModel(), null, false, false);
                ImmutablePoint point = locationWrapper.getGeoLocation();
                if (point != null) {
                    point = point.getTransformed(getNavigatorPanel().getCoordinateFactory());
                    Coordinate coordinate = point.getCoordinate();
                    // Lifts the pin by five times upp above the stop; for example, with upp 2 the
                    // y value rises by 10.
                    coordinate = coordinate.getFactory().createCoordinate(coordinate.getX(), coordinate.getY()+upp*5);
                    areaPointRenderer.drawPin(coordinate,  margin, Color.GREEN);
                }
            }
        }

    }

    private static class DefaultPointRenderer extends
            StopFilterableMarkerRenderer.DummyPointRenderer {

        public DefaultPointRenderer(ModelEnviroment modelEnviroment) {
            super(modelEnviroment);
        }

        @Override
        protected ImmutablePoint getToThePoint(StopLocationObject stopLocationObject,
                ImmutablePoint geom) {
            // The wrapper's location, moved into the incoming geometry's coordinate system, is
            // preferred. Only when that location is null does the superclass choose the point from
            // the geometry.
            LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE
                    .createLocationWrapper(stopLocationObject.getModel(), null, false, false);
            ImmutablePoint point = locationWrapper.getGeoLocation();
            if (point != null) {
                return point.getTransformed(geom.getCoordinateFactory());
            }
            return super.getToThePoint(stopLocationObject, geom);
        }
    }

}
