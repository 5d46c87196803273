/*
 * Turns a finished freehand drag into at most one polygon by building a search polygon from the
 * start and end marks, the traced points and the marker mode, using the panel's coordinate
 * factory.
 */
package de.alrevio.util.geo.swing;

import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.MarkerMode;
import de.alrevio.util.geo.util.GeoUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.NavigatorPanel;

public class DraggedPolygonMarkerNavigatorRenderer {

    Collection<ImmutablePolygonKind> mouseDragFinished(
            Coordinate startMark,
            Coordinate endMark,
            List<Coordinate> tracePoints,
            MarkerMode markerMode,
            NavigatorPanel navigatorPanel) {

        ImmutablePolygonKind poly = null;
        // Any exception while building the polygon is swallowed, so a failed drag just yields no
        // polygon.
        try {
            GeoUtils.SearchPolygon searchPolygon =
                    GeoUtils.createSearchPolygon(startMark, endMark, markerMode, tracePoints,
                            navigatorPanel.getCoordinateFactory(), true);
            poly = searchPolygon.getPolygon();
        } catch (Exception e) {
            // ignore
        }
        List<ImmutablePolygonKind> emptyList = Collections.emptyList();
        // Empty when building failed or gave null, otherwise a single-element set.
        return poly == null ? emptyList : Collections.singleton(poly);
    }

}
