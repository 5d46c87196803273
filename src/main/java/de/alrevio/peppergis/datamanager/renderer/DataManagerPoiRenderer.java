/*
 * Draws POI markers and keeps the marked set sorted by a StreetNameIdComparator over each POI's
 * model. It overlays junction graphics when the junction module is active and draws green pins on
 * POIs selected in the legend. Marking a set of objects forwards their models to the editor panel,
 * and isToDrawObject accepts every object. Pin positions come from a location wrapper built for
 * each POI, so a POI with no resolvable location gets no pin.
 */
package de.alrevio.peppergis.datamanager.renderer;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.AbstractMapEditorPanel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.poi.PoiFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.renderer.area.AreaPointRenderer;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.client.util.model.poi.PoiRendererLocationObject;
import de.alrevio.peppergis.datamanager.util.StreetNameIdComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeomExtractor;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeSet;

/**
 * Diese Klasse rendert Pois in gewohnter Weise bezogen auf Point Klasse.
 */
public class DataManagerPoiRenderer extends PoiFilterableMarkerRenderer {

    private static final long serialVersionUID = -4704429185967936675L;
    /**
     * The legend selection is held by reference. While it is null, paintOnToAfterMarkDrawn draws
     * no pins.
     */
    private Collection<Model> selectedPoisInLegend;
    /**
     * The junction overlay module. paintFirst calls it on every paint, so it must not be null.
     */
    private DataManagerJunctionRenderModule junctionRenderer;

    public DataManagerPoiRenderer(
            String name,
            String title,
            AbstractMapEditorPanel editorPanel,
            Double maxUpp,
            GeoObjectBucketsModel<PoiRendererLocationObject, ImmutablePoint> bucketsModel,
            ModelEnviroment modelEnviroment,
            AreaLayerModel sourceAreaLayerModel,
            DataManagerJunctionRenderModule junctionRenderer) {
        super(name, title, editorPanel, maxUpp, bucketsModel, modelEnviroment,
                sourceAreaLayerModel, DateProvider.NOW_DATE_PROVIDER);
        // The TreeSet orders marked POIs by their models and holds only one of any POIs the
        // comparator ranks equal.
        initializeMarkedObjects(new TreeSet<PoiRendererLocationObject>(
                new StreetNameIdComparator<PoiRendererLocationObject, Model>(
                        null, false, false) {
                    protected Model getM(PoiRendererLocationObject o) {
                        return o.getModel();
                    };
                }));
        this.junctionRenderer = junctionRenderer;
    }

    @Override
    protected boolean isToDrawObject(PoiRendererLocationObject s) {
        // Accepts every POI, so this check never hides one in this renderer.
        return true;
    }

    @Override
    public void showMarked(Collection<PoiRendererLocationObject> markedObjects) {
        // A null collection is ignored, and the editor panel keeps its previous state.
        if (markedObjects == null) {
            return;
        }
        // Models are collected in the iteration order of the given collection, one model per
        // marked object.
        Collection<Model> pois = new ArrayList<Model>(markedObjects.size());
        CollectionUtil.transform(markedObjects, pois,
                new Transformer<PoiRendererLocationObject, Model>() {

                    @Override
                    public Model transform(PoiRendererLocationObject t) {
                        return t.getModel();
                    }
                });
        // The panel receives models, not location objects, tagged with this renderer's object
        // type.
        editorPanel.updatePanelAfterMark(getRenderObjectType(), pois);
    }

    @Override
    public Collection<PoiRendererLocationObject> getMarkedObjects() {
        return markedObjects;
    }

    public Collection<Model> getSelectedPoisInLegend() {
        return selectedPoisInLegend;
    }

    public void setSelectedPoisInLegend(Collection<Model> selectedPoisInLegend) {
        this.selectedPoisInLegend = selectedPoisInLegend;
    }

    public void clearSelectedPoisInLegend() {
        // Empties the shared collection in place, so every holder of the same reference sees it
        // empty.
        if (selectedPoisInLegend != null) {
            selectedPoisInLegend.clear();
        }
    }

    @Override
    protected void paintFirst(Collection<PoiRendererLocationObject> objects,
            double upp, Graphics2D g2d) {
        super.paintFirst(objects, upp, g2d);
        // Junctions are drawn after the superclass's first pass, once for each visible POI's
        // model.
        if (junctionRenderer.isActive()) {
            for (PoiRendererLocationObject object : objects) {
                junctionRenderer.render(g2d, upp, object.getModel());
            }
        }
    }

    @Override
    protected void paintOnToAfterMarkDrawn(
            Collection<PoiRendererLocationObject> objects, double upp, Graphics2D g2da) {
        super.paintOnToAfterMarkDrawn(objects, upp, g2da);
        // A fresh area point renderer is built on each paint for the current graphics and scale,
        // so drawPin never needs to create one itself.
        AreaPointRenderer areaPointRenderer = new AreaPointRenderer(g2da, upp,
                getNavigatorPanel().getCoordinateFactory(),
                getModelEnviroment());
        DataManagerRendererUtil.drawPin(objects, upp, g2da,
                selectedPoisInLegend, areaPointRenderer,
                getNavigatorPanel().getCoordinateFactory(),
                new GeomExtractor<PoiRendererLocationObject, ImmutablePoint>() {

                    @Override
                    public ImmutablePoint getGeom(
                            PoiRendererLocationObject object) {
                        // The location wrapper resolves each POI model's geographic location. A
                        // null result makes drawPin skip that POI.
                        LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE
                                .createLocationWrapper(object.getModel(), null,
                                        false, false);
                        return locationWrapper.getGeoLocation();
                    }
                }, getModelEnviroment());
    }
}
