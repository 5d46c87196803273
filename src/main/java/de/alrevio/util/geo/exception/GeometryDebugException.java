/*
 * Runtime exception that carries geometries for debugging and can hand them to a navigator
 * renderer for display. The public constructors turn arbitrary objects into geometries through
 * GeoTypeHelper, while the last public constructor takes ready geometries as they are.
 * getGeomRenderer builds a fresh renderer on each call, wrapping every stored geometry as a
 * GeomAccess. The inner renderer cycles through PaintUtil.DEFCOLORS and restarts that cycle on
 * each paint pass.
 */
package de.alrevio.util.geo.exception;

import de.alrevio.util.geo.GeomAccess;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.swing.AbstractImmutableGeoObjectNavigatorRenderer;
import de.alrevio.util.geo.swing.PaintUtil;
import de.alrevio.util.geo.util.GeoTypeHelper;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;

import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Exception in which to place geometries for debug purposes.
 */
public class GeometryDebugException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  /**
   * Filled once by a constructor; getGeom returns this same collection, not a copy.
   */
  private Collection<? extends ImmutableGeoObject> geom;

  public GeometryDebugException(Object... geom) {
    // Resolves to the (String, Collection<?>) constructor, so the parsed result goes through
    // GeoTypeHelper once more there.
    this("Debug Geom", GeoTypeHelper.getGeoObjects(geom));
  }



  /**
   * @param geom Collection of Objects that are parsed via {@link GeoTypeHelper} to geoms.
   */
  public GeometryDebugException(Collection<?> geom) {
    this("Debug Geom", GeoTypeHelper.getGeoObjects(geom));
  }

  /**
   * @param message Message of the exception.
   * @param geom Collection of Objects that are parsed via {@link GeoTypeHelper} to geoms.
   */
  public GeometryDebugException(String message, Collection<?> geom) {
    this(message, GeoTypeHelper.getGeoObjects(geom), true);
  }


  @SuppressWarnings("unused")
  private GeometryDebugException(String message, Collection<ImmutableGeoObject> geom, boolean flag) {
    super(message);
    this.geom = geom;
  }

  public GeometryDebugException(Collection<? extends ImmutableGeoObject> geom, String message) {
    super(message);
    this.geom = geom;
  }

  public NavigatorRenderer getGeomRenderer() {
    GeomRenderer renderer = new GeomRenderer("GeometryDebugException");
    // Each geometry is handed to addAll as a GeomAccess of itself.
    Collection<GeomAccess<? extends ImmutableGeoObject>> cgeom = new ArrayList<>();
    for (ImmutableGeoObject g : geom) {
      cgeom.add(() -> g);
    }
    renderer.addAll(cgeom);
    return renderer;
  }

  /**
   * Inner, not static, so each renderer belongs to one exception instance.
   */
  private class GeomRenderer extends AbstractImmutableGeoObjectNavigatorRenderer<ImmutableGeoObject> {

    public GeomRenderer(String name) {
      super(name);
    }

    /**
     * Index into PaintUtil.DEFCOLORS, advanced on every getColor call.
     */
    private int colornumber = 0;

    @Override
    public NavigatorRenderer.Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
        // Resetting before each paint gives the geometries the same colours on every repaint
        // instead of shifting them.
        colornumber = 0;
        return super.paintOnto(g2d, realBoundaryBottomLeft, realBoundaryTopRight, upp);
    }

    @Override
    public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {

    }

    @Override
    protected Tupel<Color, Color> getColor(GeomAccess<? extends ImmutableGeoObject> geom) {
      int defsize = PaintUtil.DEFCOLORS.size();
      // Modulo wraps the index, so with three default colours the fourth call gets the first
      // colour again.
      return PaintUtil.DEFCOLORS.get(colornumber++ % defsize);
    }

  }

  public Collection<? extends ImmutableGeoObject> getGeom() {
    return geom;
  }

}
