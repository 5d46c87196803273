/*
 * Renderer for point geometries, keyed by objects of type U.
 */
package de.alrevio.util.geo.swing.renderer;

import de.alrevio.util.geo.ImmutablePoint;

public interface PointRenderer<T extends RendererProperties,U> extends Renderer<T,ImmutablePoint,U> {

}
