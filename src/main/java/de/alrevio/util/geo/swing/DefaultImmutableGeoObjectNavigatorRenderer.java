/*
 * Remembers a color index for each geometry added to the base renderer and turns it into a color
 * pair when the base renderer asks for one. Adds without an index use index 0, and clear empties
 * the base renderer's geometries and the index map together.
 */
package de.alrevio.util.geo.swing;

import de.alrevio.util.geo.GeomAccess;
import de.alrevio.util.geo.ImmutableGeoObject;

import java.awt.Color;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;

import org.ralsarix.util.datatypes.Tupel;

/**
 * with color parameter
 * 
 */
public class DefaultImmutableGeoObjectNavigatorRenderer extends
        AbstractImmutableGeoObjectNavigatorRenderer<ImmutableGeoObject> {

    /**
     * Keyed by identity, so two equal but distinct GeomAccess objects keep their own indexes;
     * adding the same object again replaces its index.
     */
    public Map<GeomAccess<? extends ImmutableGeoObject>, Integer> colorMap = new IdentityHashMap<>();

    public DefaultImmutableGeoObjectNavigatorRenderer(String name) {
        super(name);
    }

    @Override
    public final void add(GeomAccess<? extends ImmutableGeoObject> e) {
        add(e, 0);
    }

    /**
     * @param e
     * @param color
     *            index of a color on {@link PaintUtil#DEFCOLORS}, taken modulo
     *            its size
     */
    public void add(GeomAccess<? extends ImmutableGeoObject> e, int color) {
        colorMap.put(e, color);
        super.add(e);
    }

    @Override
    public final void addAll(
            Collection<? extends GeomAccess<? extends ImmutableGeoObject>> geoms) {
        for (GeomAccess<? extends ImmutableGeoObject> geom : geoms) {
            add(geom);
        }
    }

    public final void addAll(
            Collection<? extends GeomAccess<? extends ImmutableGeoObject>> geoms, int color) {
        for (GeomAccess<? extends ImmutableGeoObject> geom : geoms) {
            add(geom, color);
        }
    }

    @Override
    public void clear() {
        super.clear();
        colorMap.clear();
    }

    @Override
    protected Tupel<Color, Color> getColor(
            GeomAccess<? extends ImmutableGeoObject> geom) {
        // Returns null for a null geometry or for one without a stored index, for example after
        // clear. Otherwise the index wraps around: with 5 default colors, index 7 gives 7 % 5 = 2.
        if (geom != null && colorMap.get(geom) != null) {
            int defsize = PaintUtil.DEFCOLORS.size();
            return PaintUtil.DEFCOLORS.get(colorMap.get(geom) % defsize);
        }
        return null;
    }

}
