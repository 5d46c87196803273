/*
 * Map panel with panning switched on that draws the areas of one layer and a set of pins, each
 * through its own renderer. center() collects every pin coordinate and every polygon vertex of the
 * drawn areas, drops nulls and fits the view to them; the getters expose the renderers' areas,
 * pins and geometry extraction.
 */
package de.alrevio.peppergis.simplebasearea.gui;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.gui.navigator.DefaultNavigatorPanel;
import de.alrevio.peppergis.client.gui.renderer.PinRenderer;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.renderer.EmptyAreaObjectRenderer;
import de.alrevio.util.geo.ImmutablePolygonKind;

import java.awt.Container;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.ralsarix.math.projection.Coordinate;

public class AreaPane
        extends DefaultNavigatorPanel {
    private static final long serialVersionUID = 6611927025489563002L;

    private EmptyAreaObjectRenderer areaRenderer;

    private PinRenderer pinRenderer;

    public AreaPane(
            AreaLayerModel layer,
            TemporaryAreaObjectParcelRelationManager taoprm,
            ModelEnviroment modelEnviroment, Container parent) {
        super(parent);
        super.setPanning(true);
        super.addRenderer(areaRenderer =
                new EmptyAreaObjectRenderer(layer, taoprm));
        super.addRenderer(pinRenderer =
                new PinRenderer(this));
    }

    public void center() {

        // The pin coordinates are extended in place with all area vertices.
        Collection<Coordinate> cs = getPinGeom();

        cs.addAll(getAreas().stream().map(o -> {
            ImmutablePolygonKind ip = getGeom(o);
            // An area without geometry adds no coordinates.
            return ip == null ? Collections.<Coordinate>emptySet() : ip.getCoordinates().stream().map(p -> p.getCoordinate())
                    .collect(Collectors.toSet());
        }).flatMap(o -> o.stream()).collect(Collectors.toSet()));
        // Null pins were mapped to null coordinates; they are removed here before centering.
        cs.remove(null);
        super.center(cs, 5);
        super.repaint(1);
    }

    public ImmutablePolygonKind getGeom(AreaObjectModel o) {
        return areaRenderer.getGeomExtractor().getGeom(o);
    }

    public Collection<AreaObjectModel> getAreas() {
        return areaRenderer.getAreas();
    }

    private Collection<Coordinate> getPinGeom() {
        // A null pin becomes a null coordinate, which center removes.
        return pinRenderer.getPins().stream().map(o -> o == null ? null : o.getCoordinate()).collect(Collectors.toSet());
    }

    public List<RendererNode> getPins() {
        return pinRenderer.getPins();
    }

}
