/*
 * Draws a green pin above each object whose model is in the legend selection. It takes a geometry
 * extractor from the caller so the parcel and POI renderers share the same steps.
 */
package de.alrevio.peppergis.datamanager.renderer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.area.AreaPointRenderer;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.util.AbstractLocationObject;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.model.GeomExtractor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Collection;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;

public final class DataManagerRendererUtil {

    public static <M extends Model, L extends AbstractLocationObject<M>> void drawPin(
            Collection<L> objects, double upp, Graphics2D g2da,
            Collection<M> selectedInLegend, AreaPointRenderer areaPointRenderer,
            CoordinateFactory coordinateFactory,
            GeomExtractor<L, ImmutablePoint> geomExtractor,
            ModelEnviroment modelEnviroment) {
        
        // The margin equals 10 * upp^0.8. With upp 1 it is 10; with upp 32 it is 10 * 16 = 160, so
        // the pin grows more slowly than the scale.
        double margin = 10 * Math.pow(upp, -0.2) * upp;
        for (L object : objects) {
            // A null selection draws nothing. Membership goes through the selection's contains, so
            // model equality decides which objects get a pin.
            if (selectedInLegend != null && selectedInLegend.contains(object.getModel())) {
                ImmutablePoint point = geomExtractor.getGeom(object);
                if (point != null) {
                    // The point is moved into the navigator's coordinate system before the offset
                    // is added, so the shift of five times upp is in that system's units.
                    point = point.getTransformed(coordinateFactory);
                    Coordinate coordinate = point.getCoordinate();
                    // Pin slightly above the object's position
                    coordinate = coordinate.getFactory().createCoordinate(coordinate.getX(), coordinate.getY()+upp*5);
                    // The renderer is created on first need and reused for the rest of the loop,
                    // so nothing is built when no pin is drawn.
                    if (areaPointRenderer == null) {
                         areaPointRenderer = new AreaPointRenderer(g2da, upp,
                             coordinateFactory, modelEnviroment);
                    }
                    areaPointRenderer.drawPin(coordinate,  margin, Color.GREEN);
                }
            }
        }

    }
}
