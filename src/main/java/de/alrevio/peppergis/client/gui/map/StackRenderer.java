/*
 * Gives StackRendererHandler a renderer's objects with their points and whether the renderer is
 * active.
 */
package de.alrevio.peppergis.client.gui.map;

import de.alrevio.util.geo.ImmutablePoint;

import java.util.Map;

public interface StackRenderer<T> {

    Map<T, ImmutablePoint> getGeoObjectMap();

    boolean isActive();
}
