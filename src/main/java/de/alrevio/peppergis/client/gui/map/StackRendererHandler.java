/*
 * Finds map objects from several renderers whose points lie on top of each other and draws each
 * group as a vertical stack. getOverlapped merges the object maps of active renderers, and of
 * those shown in the navigator panel when one is set. It then groups the objects by overlap with
 * each group's first point. drawStack looks up each node's group and position, then draws it at
 * the group's point, raised by one slot height per position. With stacking off, only the first
 * object of each group is drawn.
 */
package de.alrevio.peppergis.client.gui.map;

import de.alrevio.peppergis.client.manager.ManagerPointRenderer;
import de.alrevio.peppergis.client.manager.legend.AbstractGeoNode;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.geo.ImmutablePoint;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.datatypes.Tupel;

public class StackRendererHandler {
    private List<StackRenderer<?>> renderers;
    /**
     * With stacking off, drawStack draws only the first object of each group.
     */
    private boolean withStack = true;
    /**
     * May be null; getOverlapped then uses every active renderer.
     */
    private NavigatorPanel navigatorPanel;

    public StackRendererHandler(NavigatorPanel navigatorPanel) {
        this.navigatorPanel = navigatorPanel;
    }

    public List<StackRenderer<?>> getRenderers() {
        // Created on first use; callers register renderers by adding to the returned list.
        if (renderers == null) {
            renderers = new ArrayList<>();
        }
        return renderers;
    }

    // groups the objects of all active renderers whose points overlap the first point of the group
    public Map<List<Object>, ImmutablePoint> getOverlapped(double margin) {
        // Insertion order keeps renderer order, and a key supplied by a later renderer replaces
        // the point from an earlier one.
        Map<Object, ImmutablePoint> map = new LinkedHashMap<>();
        getRenderers().forEach(o -> map
                .putAll(o.isActive()
                        && (navigatorPanel == null || navigatorPanel.containsRenderer(o))
                        ? o.getGeoObjectMap() : Collections.emptyMap()));
        Map<List<Object>, ImmutablePoint> result = new HashMap<>();
        Collection<Object> checked = new HashSet<>();
        map.forEach((k1, v1) -> {
            if (!checked.contains(k1)) {
                List<Object> c = CollectionUtil.buildArrayList(k1);
                result.put(c, v1);
                // The inner loop does not consult checked, so an object already placed in a group
                // can also be added to a later group whose first point it overlaps.
                map.forEach((k2, v2) -> {
                    if (!k1.equals(k2) && ManagerPointRenderer
                            .isOverlapped(margin, v1, v2)) {
                        c.add(k2);
                        // Marked so it never starts a group of its own.
                        checked.add(k2);
                    }
                });
                checked.add(k1);
            }
        });

        return result;
    }

    public <O extends AbstractGeoNode<?>> Map<O, Rectangle2D.Double> drawStack(List<O> os,
            Map<List<Object>, ImmutablePoint> overlapped,
            double margin,
            ManagerPointRenderer pointRenderer) {
        Map<O, Rectangle2D.Double> result = new HashMap<>();
        os.forEach(o -> {
            // Nodes found in no group get null here and are not drawn.
            Tupel<Integer, ImmutablePoint> t = getIndex(o,
                    overlapped);
            if (t != null && t.getElement2() != null && (withStack || t.getElement1() == 0)) {
                ImmutablePoint point = t.getElement2();
                Coordinate c = point.getTransformed(pointRenderer
                        .getCoordinateFactory()).getCoordinate();
                // Position i is raised by i slots; for example, with margin 1.5, index 2 is
                // shifted by stopRectangleHeight × 3 in y, and index 0 stays at the group's point.
                c = c.getFactory().createCoordinate(c.getX(),
                        c.getY() + ManagerPointRenderer.stopRectangleHeight * margin
                                * t.getElement1());
                result.put(o, pointRenderer.drawGeoNode(o, margin, c));
                // Only ends the lambda for this node; the loop continues with the next node.
                return;
            }
        });
        return result;
    }

    private Tupel<Integer, ImmutablePoint> getIndex(Object o,
            Map<List<Object>, ImmutablePoint> map) {
        Tupel<Integer, ImmutablePoint> result = null;
        // Returns the first group, in the map's iteration order, that contains the object, paired
        // with the object's position in that group and the group's point; returns null when no
        // group holds it.
        for (Map.Entry<List<Object>, ImmutablePoint> entry : map.entrySet()) {
            List<Object> l = entry.getKey();
            ImmutablePoint v = entry.getValue();
            for (int i = 0; i < l.size(); i++) {
                if (o.equals(l.get(i))) {
                    result = new Tupel<>(i, v);
                    return result;
                }
            }
        }
        return result;
    }

    public void changeWithStock() {
        // Toggles stacking on and off.
        withStack = !withStack;
    }

    public void setWithStack(boolean isWithStack) {
        withStack = isWithStack;
    }

    public boolean isWithStack() {
        return withStack;
    }

    public void setNavigatorPanel(NavigatorPanel navigatorPanel) {
        this.navigatorPanel = navigatorPanel;
    }

}
