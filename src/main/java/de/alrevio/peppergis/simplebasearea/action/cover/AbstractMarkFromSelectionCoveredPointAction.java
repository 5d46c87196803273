/*
 * Marks, on one renderer of type T, the objects its bucket model finds for the selected areas,
 * choosing each area's geometry by its layer's discriminator. Areas on freehand layers are
 * gathered first, and their geometries come in one batch from the injected PolygonGeomExtractor.
 * Unmodifiable and real-freehand areas use their stored geometry directly, and any other layer
 * kind contributes nothing. Unlike AbstractMarkCoveredPointAction, only the panel's selection is
 * used, not the current coverage. Subclasses supply the renderer, which fixes T.
 */
package de.alrevio.peppergis.simplebasearea.action.cover;

import de.alrevio.peppergis.client.gui.renderer.AbstractFilterableMarkerNavigatorRenderer;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.util.LocationObject;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.Geometries;
import de.alrevio.util.geo.model.PolygonGeomExtractor;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;

public abstract class AbstractMarkFromSelectionCoveredPointAction<T extends LocationObject<?>>
        extends AbstractAction {

    private static final long serialVersionUID = -4498254198528681515L;
    private BaseLayerEditorPanel baseLayerEditorPanel;
    /**
     * Supplies the geometries for AREA_OBJECT_GEN_FREEHAND areas, whose stored geometry is not
     * searched here.
     */
    private PolygonGeomExtractor<AreaObjectModel> geomExtractor;

    public AbstractMarkFromSelectionCoveredPointAction(BaseLayerEditorPanel baseLayerEditorPanel,
            PolygonGeomExtractor<AreaObjectModel> geomExtractor, String name) {
        super(name);
        this.geomExtractor = geomExtractor;
        this.baseLayerEditorPanel = baseLayerEditorPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        AbstractFilterableMarkerNavigatorRenderer<?, T, ImmutablePoint, ?, ?, ?, ?> renderer = getRenderer();

        // Copying into a HashSet drops duplicate selections before each area is looked up.
        Set<AreaObjectModel> selectedObjects = new HashSet<>(baseLayerEditorPanel.getSelectedObjects());

        Set<AreaObjectModel> regularAreas = new HashSet<>();
        Set<T> markObjects = new HashSet<>();

        for (AreaObjectModel areaObjectModel : selectedObjects) {

            AreaLayerModel layer = areaObjectModel.getAreaLayer();

            // Example: a selection with one freehand area and one unmodifiable area sends the
            // first to regularAreas and searches the second's own geometry at once.
            switch (layer.getDiscriminator()) {
            case AREA_OBJECT_GEN_FREEHAND:
                regularAreas.add(areaObjectModel);
                break;
            case AREA_OBJECT_GEN_UNMODIFYABLE:
            case AREA_OBJECT_GEN_REAL_FREEHAND: {
                ImmutablePolygonKind geom = areaObjectModel.getGeom();
                if (geom != null) {
                    Geometries<T> objects = renderer.getBucketsModel().findObjects(geom);
                    markObjects.addAll(objects.getGeometries());
                }
                break;
            }
            default:
                break;
            }

        }

        // The extractor is called once for all freehand areas, even when regularAreas is empty.
        Map<AreaObjectModel, ImmutablePolygonKind> geomMap = geomExtractor.getGeoms(regularAreas);

        geomMap.values().forEach(geom -> {
            // Null geometries in the extractor's map are skipped, like null stored geometries
            // above.
            if (geom != null) {
                Geometries<T> objects = renderer.getBucketsModel().findObjects(geom);
                markObjects.addAll(objects.getGeometries());
            }
        });

        // Previous marks are cleared so that only objects found in this run stay marked.
        renderer.clearMarked();
        renderer.setMarkedObjects(markObjects);
        renderer.showMarked(markObjects);
    }

    protected BaseLayerEditorPanel getBaseLayerEditorPanel() {
        return baseLayerEditorPanel;
    }

    protected abstract AbstractFilterableMarkerNavigatorRenderer<?, T, ImmutablePoint, ?, ?, ?, ?> getRenderer();

}
