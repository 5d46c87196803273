package de.alrevio.util.geo.swing.renderer;

import de.alrevio.util.geo.ImmutableLineString;

/**
 * Extends the renderer interface for line string format.<br/>
 */
public interface LineRenderer<T extends RendererProperties, U> extends Renderer<T,ImmutableLineString, U> {

}
