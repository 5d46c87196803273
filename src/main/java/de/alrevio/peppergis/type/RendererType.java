/*
 * Maps each renderer choice to the class that draws it: area renderers such as hatch and plain
 * fills, point renderers such as circle and icon, and line renderers. INVISIBLE carries no class,
 * so getRendererClass returns null for it, and a caller must handle that case before it uses the
 * class.
 */
package de.alrevio.peppergis.type;

import de.alrevio.util.geo.swing.renderer.CirclePointRenderer;
import de.alrevio.util.geo.swing.renderer.DashLineRenderer;
import de.alrevio.util.geo.swing.renderer.HatchLineAreaRenderer;
import de.alrevio.util.geo.swing.renderer.HatchQuadAreaRenderer;
import de.alrevio.util.geo.swing.renderer.IconPointRenderer;
import de.alrevio.util.geo.swing.renderer.IsoscelesTrianglePointRenderer;
import de.alrevio.util.geo.swing.renderer.PlainAreaRenderer;
import de.alrevio.util.geo.swing.renderer.RandomAreaRenderer;
import de.alrevio.util.geo.swing.renderer.RectanglePointRenderer;
import de.alrevio.util.geo.swing.renderer.Renderer;
import de.alrevio.util.geo.swing.renderer.RendererProperties;
import de.alrevio.util.geo.swing.renderer.SolidLineRenderer;

public enum RendererType {

    HATCH_QUAD(HatchQuadAreaRenderer.class),
    PLAIN(PlainAreaRenderer.class),
    INVISIBLE(null),
    CIRCLE(CirclePointRenderer.class),
    RECTANGLE(RectanglePointRenderer.class),
    ISOSCELES_TRIANGLE(IsoscelesTrianglePointRenderer.class),
    ICON_POINT(IconPointRenderer.class),
    DASH_LINE(DashLineRenderer.class),
    SOLID_LINE(SolidLineRenderer.class),
    RANDOM_AREA(RandomAreaRenderer.class),
    HATCH_LINE(HatchLineAreaRenderer.class);
    
    /**
     * Held as a raw bound so that arguments such as HatchQuadAreaRenderer.class fit without type
     * arguments; null only for INVISIBLE.
     */
    @SuppressWarnings("rawtypes")
    private Class<? extends Renderer> rendererClass;

    @SuppressWarnings("rawtypes")
    private RendererType(Class<? extends Renderer> clazz) {
        this.rendererClass = clazz;
    }

    /**
     * The renderer classes are generic, so the class is stored raw and handed out with its
     * Renderer type arguments as wildcards.
     */
    @SuppressWarnings("unchecked")
    public Class<? extends Renderer<? extends RendererProperties, ?, ?>> getRendererClass() {
        // Going through Class<?> turns the conversion into a plain unchecked cast; nothing is
        // checked at run time, so the stored class itself is returned.
        return (Class<? extends Renderer<? extends RendererProperties, ?, ?>>) (Class<?>) rendererClass;
    }

}
