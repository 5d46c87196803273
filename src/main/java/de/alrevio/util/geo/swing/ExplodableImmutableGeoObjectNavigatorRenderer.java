/*
 * Draws geometries normally or, when the explode level is nonzero, in two passes: gray shadows at
 * the true positions, then colored copies shifted diagonally by an amount that grows with each
 * geometry's stacking level. Levels are assigned on add by counting overlaps with earlier
 * geometries of the same kind, and per-kind offsets push lines at least as far as polygons and
 * points at least as far as lines. The current pass and the copy-to-original map are thread-local,
 * set in paintOnto and read by callRender and getColor.
 */
package de.alrevio.util.geo.swing;

import de.alrevio.util.geo.GeomAccess;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutableMultiLineString;
import de.alrevio.util.geo.ImmutableMultiPolygon;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.navigator.ExplodableNavigatorListener;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.swing.navigator.OnTopRendering;
import org.ralsarix.util.datatypes.Tupel;

public class ExplodableImmutableGeoObjectNavigatorRenderer extends
        DefaultImmutableGeoObjectNavigatorRenderer implements
        ExplodableNavigatorListener {

    private static final Tupel<Color, Color> SHADOWCOLOR = new Tupel<Color, Color>(
            Color.GRAY, Color.GRAY);

    /**
     * Multiplier for every shift; 0 disables the shadow pass and draws everything in one pass.
     */
    private int explodeLevel = 0;

    // used between geoms to separate stacked linestrings from stacked points
    private int offsetPoints = 0;
    /**
     * Polygons get no extra offset; offsetPoints never drops below offsetLinestrings, because each
     * update keeps or widens the gap between them.
     */
    private int offsetLinestrings = 0;

    /**
     * -1 for a single unexploded pass, 0 for the gray shadow pass, 1 for the shifted colored pass;
     * unset outside paintOnto.
     */
    private ThreadLocal<Integer> renderPass = new ThreadLocal<Integer>();

    /**
     * Maps each shifted copy to the geometry it came from, so pass 1 can find the color index
     * stored for the original.
     */
    private ThreadLocal<Map<GeomAccess<?>, GeomAccess<?>>> origGeomMap =
            new ThreadLocal<Map<GeomAccess<?>, GeomAccess<?>>>();

    private Map<GeomAccess<?>, Integer> levelMap = new IdentityHashMap<>();

    private Map<Integer, Set<GeomAccess<? extends ImmutableGeoObject>>> usedPointLevelPoly =
            new HashMap<>();

    private Map<Integer, Set<GeomAccess<? extends ImmutableGeoObject>>> usedPointLevelLine =
            new HashMap<>();

    private Map<Integer, Set<GeomAccess<? extends ImmutableGeoObject>>> usedPointLevelPoint =
            new HashMap<>();

    public ExplodableImmutableGeoObjectNavigatorRenderer() {
        super("ExplodableImmutableGeoObjectNavigatorRenderer");
        this.explodeLevel = 0;
    }

    @Override
    public void setExplodeLevel(int level) {
        this.explodeLevel = level;
        callRepaint();
    }

    private ImmutableGeoObject translate(GeomAccess<? extends ImmutableGeoObject> geom, double upp,
            double offset) {
        // Precondition: geom was added, otherwise the missing level unboxes to a
        // NullPointerException. Example: level 2, offset 3, explode level 1, upp 0.5 and equal
        // reference scales give 5 * 0.5 = 2.5 units in both x and y.
        int base = levelMap.get(geom);
        double shift = (base + offset) * explodeLevel;
        ImmutableGeoObject geomO = geom.getGeom();
        double pixel = upp * shift;
        double ref1 = getPanel().getCoordinateFactory().getRefScale();
        double ref2 = geomO.getCoordinateFactory().getRefScale();
        pixel = pixel * ref1 / ref2;
        return geomO.getTranslated(pixel, pixel);
    }

    /**
     * render with modified coordinates if needed
     */
    @Override
    protected void callRender(Graphics2D g2d, double upp, CoordinateFactory factory,
            GeomAccess<? extends ImmutableGeoObject> geom) {
        // Passes -1 and 0 draw untranslated; only pass 1 shifts. Calling this outside paintOnto
        // fails, since renderPass is then unset.
        if (renderPass.get() < 1) {
            super.callRender(g2d, upp, factory, geom);
        } else {
            // shift depends on the geometry type
            ImmutableGeoObject object = geom.getGeom();

            // Polygons and any other kinds keep offset 0, so they move by their level alone.
            double offset = 0;
            if (object instanceof ImmutablePoint) {
                offset = offsetPoints;
            } else if (object instanceof ImmutableLineString) {
                offset = offsetLinestrings;
            } else if (object instanceof ImmutableMultiLineString) {
                offset = offsetLinestrings;
            }

            GeomAccess<? extends ImmutableGeoObject> translatedgeom =
                    (GeomAccess) translate(geom, upp, offset);
            // Recorded before rendering because getColor looks the copy up here; the copy itself
            // has no entry in colorMap.
            origGeomMap.get().put(translatedgeom, geom);
            super.callRender(g2d, upp, factory, translatedgeom);
        }
    }

    @Override
    public NavigatorRenderer.Paint paintOnto(Graphics2D g2d,
            Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
        {
            // No explosion: one pass with normal colors, and a runtime failure while painting
            // returns an empty paint instead of propagating.
            if (explodeLevel == 0) {
                renderPass.set(-1);
                try {
                    return super.paintOnto(g2d, realBoundaryBottomLeft, realBoundaryTopRight, upp);
                } catch (RuntimeException re) {
                    return NavigatorRenderer.Paint.EMPTY;
                }
            }

            origGeomMap.set(new IdentityHashMap<GeomAccess<?>, GeomAccess<?>>());
            renderPass.set(0);
            NavigatorRenderer.Paint paint1 = super.paintOnto(g2d, realBoundaryBottomLeft, realBoundaryTopRight, upp);
            Collection<OnTopRendering> onTops = new LinkedList<>(paint1.getOnTops());

            renderPass.set(1);
            NavigatorRenderer.Paint paint2 = super.paintOnto(g2d, realBoundaryBottomLeft, realBoundaryTopRight, upp);
            onTops.addAll(paint2.getOnTops());

            origGeomMap.remove();
            renderPass.remove();
            // On-top renderings of both passes are kept in order, and a refresh is requested if
            // either pass asked for one.
            return new NavigatorRenderer.Paint(onTops, paint1.isNeedsRefresh() || paint2.isNeedsRefresh());
        }
    }

    @Override
    protected Tupel<Color, Color> getColor(GeomAccess<? extends ImmutableGeoObject> geom) {
        // Pass 0 is painted entirely in gray; pass 1 colors each copy with its original's index.
        // Any other pass value yields null.
        switch (renderPass.get()) {
            case -1:
                return super.getColor(geom);
            case 0:
                return SHADOWCOLOR;
            case 1:
                return super.getColor(origGeomMap.get().get(geom));
        }
        return null;
    }

    @Override
    public void add(GeomAccess<? extends ImmutableGeoObject> e, int color) {
        // The level is computed before the base renderer stores the geometry. Since the base
        // add(e) forwards to add(e, 0), single and bulk adds both reach this override.
        findGeomLevel(e);
        super.add(e, color);
    }

    private void findGeomLevel(GeomAccess<? extends ImmutableGeoObject> geomAccess) {
        ImmutableGeoObject geom = geomAccess.getGeom();
        if (geom instanceof ImmutablePoint) {
            findGeomLevel(geomAccess, usedPointLevelPoint, 0);
        } else if (geom instanceof ImmutableLineString) {
            findGeomLevel(geomAccess, usedPointLevelLine, 1);
        } else if (geom instanceof ImmutableMultiLineString) {
            findGeomLevel(geomAccess, usedPointLevelLine, 1);
        } else if (geom instanceof ImmutablePolygon) {
            findGeomLevel(geomAccess, usedPointLevelPoly, 2);
        } else if (geom instanceof ImmutableMultiPolygon) {
            findGeomLevel(geomAccess, usedPointLevelPoly, 2);
        }
    }

    private void findGeomLevel(GeomAccess<? extends ImmutableGeoObject> geomAccess,
            Map<Integer, Set<GeomAccess<? extends ImmutableGeoObject>>> usedLevels, int mode) {
        // The loop body runs exactly once, so the geometry always joins the level-1 set and its
        // level is 1 plus the number of geometries there that it overlaps. Three mutually
        // overlapping polygons added in turn get levels 1, 2 and 3.
        int l = 1;
        for (boolean free = false; !free; free = true) {
            Set<GeomAccess<? extends ImmutableGeoObject>> objects = usedLevels.get(l);
            if (objects == null) {
                objects = new HashSet<>();
                usedLevels.put(l, objects);
            } else {
                for (GeomAccess<? extends ImmutableGeoObject> othergeom : objects) {
                    if (intersects(geomAccess.getGeom(), othergeom.getGeom())) {
                        l++;
                    }
                }
            }
            objects.add(geomAccess);
            levelMap.put(geomAccess, l);
        }

        // A polygon puts offsetLinestrings above its level and moves offsetPoints by the same
        // amount; a line pushes offsetPoints past its own shift. Example: polygons at levels 1 and
        // 2 give offsets 3 and 3, then a line at level 1 raises offsetPoints to 5.
        if (mode == 2) {
            if (l >= offsetLinestrings) {
                offsetPoints -= offsetLinestrings;
                offsetLinestrings = l + 1;
                offsetPoints += offsetLinestrings;
            }
        } else if (mode == 1) {
            if (offsetLinestrings + l >= offsetPoints) {
                offsetPoints = offsetLinestrings + l + 1;
            }
        }

    }

    /**
     * Points overlap only when equal; lines and polygons overlap when they intersect without
     * merely touching. Unknown kinds and a failed test count as overlapping, which pushes the new
     * geometry one level higher.
     */
    private boolean intersects(ImmutableGeoObject geom, ImmutableGeoObject othergeom) {
        try {
            if (geom instanceof ImmutablePoint) {
                return geom.equals(othergeom);
            } else if (geom instanceof ImmutableLineString) {
                return geom.intersects(othergeom) && !geom.touches(othergeom);
            } else if (geom instanceof ImmutableMultiLineString) {
                return geom.intersects(othergeom) && !geom.touches(othergeom);
            } else if (geom instanceof ImmutablePolygon) {
                return othergeom.intersects(geom) && !geom.touches(othergeom);
            } else if (geom instanceof ImmutableMultiPolygon) {
                return othergeom.intersects(geom) && !geom.touches(othergeom);
            }
        } catch (RuntimeException re) {
            // a failed intersection test counts as intersecting
            return true;
        }
        return true;
    }

    @Override
    public void clear() {
        // Levels, offsets and overlap sets are reset as well, so geometries added later start
        // again from level 1.
        super.clear();
        levelMap.clear();
        offsetPoints = 0;
        offsetLinestrings = 0;
        usedPointLevelPoly.clear();
        usedPointLevelLine.clear();
        usedPointLevelPoint.clear();
    }

    @Override
    protected Stroke getLinestringStroke(double margin) {
        return new ArrowStroke((float) margin);
    }

}
