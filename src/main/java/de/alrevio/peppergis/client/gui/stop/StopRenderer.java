/*
 * Map layer that paints stop nodes, remembers the screen shape drawn for each one and uses those
 * shapes to detect hovering. With a stack handler, the handler groups overlapping stops, each
 * group is sorted by stop order, and the handler draws the stacks; without one, each node is drawn
 * on its own. Selection is set from outside through setSelected and looked up per object while
 * painting.
 */
package de.alrevio.peppergis.client.gui.stop;

import de.alrevio.peppergis.client.gui.DefaultPointRenderer;
import de.alrevio.peppergis.client.gui.map.StackRenderer;
import de.alrevio.peppergis.client.gui.map.StackRendererHandler;
import de.alrevio.peppergis.client.manager.ManagerPointRenderer;
import de.alrevio.peppergis.client.manager.legend.StopNode;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.LocationModelUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.geo.ImmutablePoint;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.RectangularShape;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.ralsarix.swing.navigator.AbstractNavigatorRenderer;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.datatypes.Tupel;

public class StopRenderer extends AbstractNavigatorRenderer implements StackRenderer<StopNode>{

    /**
     * Nodes to draw; setStops replaces the list reference and removeStops changes it in place, so
     * the list passed in must be mutable.
     */
    private List<StopNode> stops = new ArrayList<>();
    /**
     * Shapes from the last paint, keyed by node; rebuilt on every paintOnto and used for hit
     * testing in doMouseMoved.
     */
    private Map<StopNode, RectangularShape> drawed = new HashMap<>();
    private Collection<Object> selected = new HashSet<>();
    private StackRendererHandler stackHandler;

    /**
     * Last hovered node and the centre of its drawn shape, or null when the pointer is over no
     * node.
     */
    private Tupel<StopNode, Point2D.Double> mouseMoved;
    private int sortOrder = NavigatorRenderer.SORT_ORDER_STOP;

    public StopRenderer(boolean active, StackRendererHandler stackHandler) {
        super("Stop Renderer");
        super.setActive(active);
        this.stackHandler = stackHandler;
        // Adds this renderer to the handler's list of renderers.
        if (stackHandler != null) {
            this.stackHandler.getRenderers().add(this);
        }
    }

    /**
     * Returns the stop model wrapped by the node, or null for a null node.
     */
    protected StopModel getStop(StopNode o){
        return o == null ? null : o.getStopModel();
    }

    @Override
    public NavigatorRenderer.Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight,
            double upp) {
        // The margin in map units equals 35 * upp^0.8, so it grows more slowly than the zoom: at
        // upp 1 it is 35, at upp 32 it is 35 * 16 = 560.
        double margin = 35 * Math.pow(upp, -0.2) * upp ;
        // The point renderer asks this renderer for the selection state of each object.
        ManagerPointRenderer pr = new ManagerPointRenderer(g2d, upp, super.getPanel().getCoordinateFactory(), null){
            @Override
            protected Map<DefaultPointRenderer.SelectionMode, Boolean> isSelected(Object o) {
                return StopRenderer.this.isSelected(o);
            }
        };
        // Cleared before drawing so that shapes of nodes no longer shown cannot be hit.
        drawed.clear();
        if (stackHandler == null) {
            stops.forEach(o -> {
                drawed.put(o, pr.drawStopNode(o, margin));
            });
        } else {
            Map<List<Object>, ImmutablePoint> overlapped = stackHandler.getOverlapped(margin);
            overlapped.forEach((k, v) -> {
                // Sorts each overlapping group in place by the stop's sort order or the node's
                // order; objects of any other type compare as 0.
                k.sort(new Comparator<Object>() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        int i1 = 0;
                        int i2 = 0;
                        if (o1 instanceof StopModel) {
                            i1 = NumericUtil.getIntegerValue(((StopModel) o1).getSortOrder());
                        } else if (o1 instanceof StopNode) {
                            i1 = NumericUtil.getIntegerValue(((StopNode) o1).getOrder());
                        }
                        if (o2 instanceof StopModel) {
                            i2 = NumericUtil.getIntegerValue(((StopModel) o2).getSortOrder());
                        } else if (o2 instanceof StopNode) {
                            i2 = NumericUtil.getIntegerValue(((StopNode) o2).getOrder());
                        }
                        return Integer.compare(i1, i2);
                    }
                });
            });
            // Only the shapes returned by the handler are recorded for hit testing.
            stackHandler.drawStack(stops, overlapped, margin, pr).forEach((k, v) -> drawed.put(k, v));
        }
        return NavigatorRenderer.Paint.EMPTY;
    }

    @Override
    public Map<StopNode, ImmutablePoint> getGeoObjectMap() {
        // LinkedHashMap keeps the entries in the order of the stops list.
        Map<StopNode, ImmutablePoint> result = new LinkedHashMap<>();
        stops.forEach(o -> {
            if (o instanceof StopNode) {
                StopModel s = o.getStopModel();
                // A stop whose location cannot be resolved is skipped with a message on standard
                // error instead of failing the whole map.
                try {
                    ImmutablePoint ip = LocationWrapperFactory.INSTANCE.createLocationWrapper(s, null, false, false).getGeoLocation();
                    result.put(o, ip);
                } catch (Exception e) {
                    System.err.println("location with null point - " + LocationModelUtil.getAddressShortString(s, null, false, false));
                }
            }
        });
        return result;
    }

    @Override
    public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {

    }

    @Override
    public void doMouseMoved(Point2D.Double real, double upp) {
        if (isActive()) {
            mouseMoved = null;
            // Takes the first node whose shape contains the point; with overlapping shapes, the
            // HashMap iteration order decides which node is chosen.
            for(Iterator<StopNode> iterator = drawed.keySet().iterator(); iterator.hasNext();){
                StopNode o = iterator.next();
                RectangularShape s = drawed.get(o);
                if(s != null && s.contains(real)){
                    mouseMoved = new Tupel<>(o, new Point2D.Double(s.getCenterX(), s.getCenterY()));
                    break;
                }
            }
        }
    }

    @Override
    public Collection<Object> getHovered() {
        // Exposes the hovered stop model rather than the node, and nothing while the layer is
        // inactive.
        return mouseMoved != null && isActive() ? Collections.singleton(getStop(mouseMoved.getElement1())) : Collections.emptySet();
    }

    @Override
    public String getName() {
        return "StopLayerRenderer";
    }

    @Override
    public int getSortOrder() {
        return this.sortOrder;
    }

    /**
     * Builds a map with only the DEFAULT mode set, which is true when the object is in the
     * selected collection.
     */
    protected Map<DefaultPointRenderer.SelectionMode, Boolean> isSelected(Object o){
        return new HashMap<DefaultPointRenderer.SelectionMode, Boolean>(){
            private static final long serialVersionUID = -6587863360014157736L;
            {
                put(DefaultPointRenderer.SelectionMode.DEFAULT, selected.contains(o));
            }
        };
    }

    public void setSelected(Collection<Object> selected) {
        this.selected = selected;
    }

    public void setStops(List<StopNode> stops) {
        this.stops = stops;
    }

    /**
     * Removes every node whose wrapped stop model is in the given list; matching uses the list's
     * contains, so models are compared with equals.
     */
    public void removeStops(List<StopModel> stops) {
        Collection<StopNode> dels = new HashSet<>();
        this.stops.forEach(o -> {
            if (stops.contains(getStop(o))) {
                dels.add(o);
            }
        });
        this.stops.removeAll(dels);
    }

    public Map<StopNode, RectangularShape> getDrawedPointsOnMap() {
        return drawed;
    }

}
