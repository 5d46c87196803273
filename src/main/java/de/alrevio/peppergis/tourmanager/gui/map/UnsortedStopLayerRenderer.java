package de.alrevio.peppergis.tourmanager.gui.map;

import de.alrevio.peppergis.client.communication.tour.StopFilterEntity;
import de.alrevio.peppergis.client.gui.DefaultPointRenderer;
import de.alrevio.peppergis.client.manager.ManagerPointRenderer;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.client.model.tour.TimeWindowModel;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.util.geo.ImmutablePoint;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.swing.navigator.AbstractNavigatorRenderer;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActivateEvent;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActiveListener;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Renderer for the unsorted stop layer.<br>
 *
 */
public class UnsortedStopLayerRenderer extends AbstractNavigatorRenderer {

    private NavigatorPanel navigatorPanel;

    /**
     * Stops that don't belong to a tour part.
     */
    private Collection<StopModel> unsortedStops = new HashSet<StopModel>();
    /**
     * Stop instances that already carry a TOUR_PART listener of this renderer.
     */
    private Set<StopModel> listenedStops = Collections.newSetFromMap(new IdentityHashMap<StopModel, Boolean>());
    /**
     * Stop instances passed to the last setUnsortedStops call without a tour part.
     */
    private Set<StopModel> loadedStops = Collections.newSetFromMap(new IdentityHashMap<StopModel, Boolean>());
    /**
     * Screen rectangle of each stop drawn in the last paint, used for hover hit tests in
     * doMouseMoved.
     */
    private Map<StopModel, Rectangle2D.Double> drawedStopsOnMap = new HashMap<StopModel, Rectangle2D.Double>();

    private Collection<Object> selected = new HashSet<Object>();

    private Tupel<StopModel, Point2D.Double> mouseMoved;
    private boolean active = false;

    private StopFilterEntity filterEntity;

    /**
     * List of all NavigatorPanelActiveListener.
     */
    private List<NavigatorRendererActiveListener> navigatorPanelActiveListeners = new ArrayList<NavigatorRendererActiveListener>();

    /**
     * Position of this layer among the navigator renderers.
     */
    private int sortOrder = NavigatorRenderer.SORT_ORDER_STOP;

    /**
     * Creates an unsorted stop layer renderer.
     */
    public UnsortedStopLayerRenderer(boolean active) {
        super("Unsorted Stop Renderer");
        this.active = active;
    }

    @Override
    public NavigatorRenderer.Paint paintOnto(Graphics2D g2d,
                                             Point2D.Double realBoundaryBottomLeft,
                                             Point2D.Double realBoundaryTopRight,
                                             double upp) {

        // The selection state comes from this layer's selected collection. Only StopModel objects
        // can appear selected, and only in DEFAULT mode.
        ManagerPointRenderer pointRenderer = new ManagerPointRenderer(g2d, upp, navigatorPanel.getCoordinateFactory(), null) {
            @Override
            protected Map<DefaultPointRenderer.SelectionMode, Boolean> isSelected(Object o) {
                final AtomicBoolean selectedFlag = new AtomicBoolean(false);
                if (o instanceof StopModel) {
                    selectedFlag.set(UnsortedStopLayerRenderer.this.isSelected((StopModel) o));
                }
                return new HashMap<DefaultPointRenderer.SelectionMode, Boolean>() {
                    private static final long serialVersionUID = -7779004695082451012L;

                    {
                        put(DefaultPointRenderer.SelectionMode.DEFAULT, selectedFlag.get());
                    }
                };
            }
        };

        // The stacking distance in map units is 35 * upp^0.8, which is 35 * upp^-0.2 pixels. For
        // example, upp 1 gives 35 units, which is 35 px. Upp 32 gives 560 units, which is 17.5 px,
        // so the stacking distance shrinks on screen as the view zooms out.
        double margin = 35 * Math.pow(upp, -0.2) * upp;

        // A new map on every paint, so stops no longer drawn drop out of hover detection.
        drawedStopsOnMap = new HashMap<StopModel, Rectangle2D.Double>();
        List<StopModel> drawedStops = new ArrayList<StopModel>();
        List<StopModel> overlappedStops;
        // Each stop not yet drawn seeds a group of all unsorted stops that overlap it. The group
        // is drawn as one stack and marked as drawn, so later iterations skip its members.
        Collection<StopModel> stopsInFilter = getStopsInFilter();
        for (StopModel stop : stopsInFilter) {
            if(!stop.isDeleted() && stop.getTourPart() == null && !drawedStops.contains(stop)) {
                // Stops without a parcel have no location (see getPoint) and are not drawn.
                if (stop.getTourPart() != null || stop.getParcel() == null) {
                    continue;
                }

                overlappedStops = getOverlappedStop(margin, stop, drawedStops, stopsInFilter);
                drawedStops.addAll(overlappedStops);

                Map<StopModel, Rectangle2D.Double> drawedStopsWithPosition = pointRenderer.drawUnsortedStopsWithStack(overlappedStops, margin, navigatorPanel.getCoordinateFactory());
                drawedStopsOnMap.putAll(drawedStopsWithPosition);
            }

        }

        return Paint.EMPTY;
    }

    /**
     * Returns whether the given stop is selected.
     *
     * @param stop The stop to check.
     * @return true, the given stop is selected false otherwise.
     */
    protected boolean isSelected(StopModel stop) {
        return selected.contains(stop);
    }

    /**
     * Returns the stops that are visible.
     */
    private Collection<StopModel> getStopsInFilter() {
        // Without a filter the live set itself is returned, not a copy.
        if (filterEntity == null) {
            return unsortedStops;
        }
        Set<StopModel> stopsInFilter = new HashSet<StopModel>();

        for (StopModel stop : unsortedStops) {
            if (isInFilter(stop)) {
                stopsInFilter.add(stop);
            }
        }
        return stopsInFilter;
    }

    /**
     * Returns true if the given stop is in the time and postcode filter, false otherwise.
     */
    private boolean isInFilter(final StopModel stop) {
        // A non-deleted stop with no time windows passes the time test at once. Otherwise, when
        // both filter bounds are set, it passes if any window overlaps [lower, upper]. If either
        // bound is null, it passes.
        boolean inFilter = (!stop.isDeleted() && stop.isTimeWindowsEmpty());
        if (!inFilter) {
            Date lower = filterEntity.getStartTime();
            Date upper = filterEntity.getEndTime();
            if (lower != null && upper != null) {
                for (TimeWindowModel timeWindowModel : stop.iterableTimeWindows()) {
                    Date lowerT = timeWindowModel.getStartTime();
                    Date upperT = timeWindowModel.getEndTime();
                    // A window is outside only if it ends before lower or starts after upper, so
                    // touching endpoints count as overlap.
                    if (upperT.compareTo(lower) < 0
                            || lowerT.compareTo(upper) > 0) {
                        continue;
                    }
                    inFilter = true;
                }
            } else {
                inFilter = true;
            }
        }
        if (inFilter) {
            // Empty postcodes count as unset.
            String startPostcode = StringUtil.emptyToNull(filterEntity.getStartPostcode());
            String endPostcode = StringUtil.emptyToNull(filterEntity.getEndPostcode());
            if (startPostcode != null || endPostcode != null){
                LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(stop, null, false, false);
                String postcode = locationWrapper.getPostcode();
                if (postcode != null){
                    // The postcode range is compared by prefix. The stop's postcode is cut to each
                    // bound's length and then compared as a string. With start "40" and end "42",
                    // "41234" gives "41" and passes, while "43000" gives "43", which is above
                    // "42", and fails. A stop with no postcode is kept.
                    if(startPostcode != null && startPostcode.compareTo(postcode.substring(0, Math.min(postcode.length(), startPostcode.length())))>0 
                            || (endPostcode != null && endPostcode.compareTo(postcode.substring(0, Math.min(postcode.length(), endPostcode.length())))<0)) {
                        inFilter = false;
                    }
                }
            }
            
        }
        return inFilter;
    }

    /**
     * Returns all overlapped stops to the otherStop in a margin.
     *
     * @param margin     Distance of points
     * @param otherStop  This point is the base. All returned stops overlap with this point.
     * @param drawedStop List of all points, which are already drawed.
     * @param stopsInFilter The visible stops, as getStopsInFilter returns them.
     */
    private List<StopModel> getOverlappedStop(double margin, StopModel otherStop, List<StopModel> drawedStop,
            Collection<StopModel> stopsInFilter) {
        List<StopModel> overlappedStops = new ArrayList<StopModel>();
        // The search covers only the visible stops, those that pass the filter and are not deleted.
        for (StopModel stop : stopsInFilter) {
            if (!drawedStop.contains(stop) && !stop.isDeleted() && stop.getTourPart() == null) {
                if (ManagerPointRenderer.isOverlapped(margin, getPoint(stop), getPoint(otherStop))) {
                    overlappedStops.add(stop);
                }
            }
        }

        return overlappedStops;
    }

    /**
     * Gets the Point of the given stop.
     */
    private ImmutablePoint getPoint(StopModel stop) {
        if (stop.getParcel() == null) {
            return null;
        }
        // The location is transformed into the panel's coordinate system so that it matches margin
        // and the drawn rectangles.
        ImmutablePoint point = LocationWrapperFactory.INSTANCE.createLocationWrapper(stop, null, false, false).getGeoLocation();
        point = point == null ? null : point.getTransformed(navigatorPanel.getCoordinateFactory());
        return point;
    }

    /**
     * Removes a point out of drawed points on map.
     */
    public void removePoint(StopModel stop) {
        drawedStopsOnMap.remove(stop);
    }

    @Override
    public void prepare(Point2D.Double realBoundaryBottomLeft,
                        Point2D.Double realBoundaryTopRight,
                        double upp) {
        //nothing to do
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Returns all stops, that are unsorted.
     */
    public Collection<StopModel> getUnsortedStops() {
        return unsortedStops;
    }

    /**
     * Sets all stops, that are unsorted.
     * Stops that already belong to a tour part are removed from the given collection.
     */
    public void setUnsortedStops(Collection<StopModel> unsortedStops) {

        //remove all stops, that has a tour
        Set<StopModel> sortedStops = new HashSet<StopModel>();
        Set<StopModel> loaded = Collections.newSetFromMap(new IdentityHashMap<StopModel, Boolean>());
        // Stops that have a tour part are removed from the given collection itself. That
        // collection is then kept as the live set, so the caller's collection is modified and
        // shared.
        for (final StopModel stop : unsortedStops) {
            if (stop.getTourPart() != null) {
                sortedStops.add(stop);
                continue;
            }
            loaded.add(stop);
            if (!listenedStops.add(stop)) {
                continue;
            }
            // Keeps the set in step with each stop. When TOUR_PART is cleared the stop is added,
            // when it is set the stop is removed, and then the map is repainted. A listener is
            // registered once per stop and acts only while the stop belongs to the last call.
            stop.addValueChangeListener(new ValueChangeListener() {
                @Override
                public void valueChanged(ValueChangeEvent e) {
                    if (e.getProperty() == StopModelImpl.StopModelEnum.TOUR_PART && loadedStops.contains(stop)) {
                        if (e.getNewValue() == null) {
                            UnsortedStopLayerRenderer.this.unsortedStops.add(stop);
                        } else {
                            UnsortedStopLayerRenderer.this.unsortedStops.remove(stop);
                        }
                        // Requests a repaint within 10 ms.
                        navigatorPanel.repaint(10);

                    }
                }
            });
        }
        unsortedStops.removeAll(sortedStops);

        this.loadedStops = loaded;
        this.unsortedStops = unsortedStops;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setNavigatorPanel(NavigatorPanel navigatorPanel) {
        this.navigatorPanel = navigatorPanel;
    }

    /**
     * @return The drawed ponts on map.
     */
    public Map<StopModel, Rectangle2D.Double> getDrawedPointsOnMap() {
        return drawedStopsOnMap;
    }

    /**
     * Point or parcel, where the mouse moved over.
     */
    public Tupel<StopModel, Point2D.Double> getMouseMoved() {
        // Never returns null; when nothing is hovered the result is a tuple with both elements
        // null.
        if (mouseMoved == null) {
            mouseMoved = new Tupel<StopModel, Point2D.Double>(null, null);
        }
        return mouseMoved;
    }

    /**
     * Point or parcel, where the mouse moved over.
     *
     * @param mouseMoved And the position.
     */
    public void setMouseMoved(Tupel<StopModel, Point2D.Double> mouseMoved) {
        this.mouseMoved = mouseMoved;
    }

    @Override
    public void setActive(boolean active) {
        // The repaint and the listener notification happen only on an actual change.
        if (this.active != active) {
            this.active = active;

            navigatorPanel.repaint(10);

            fireActiveChanged();
        }
    }

    @Override
    public String getName() {
        return "StopLayerRenderer";
    }

    @Override
    public void addNavigatorPanelActiveListener(
            NavigatorRendererActiveListener navigatorPanelActiveListener) {
        navigatorPanelActiveListeners.add(navigatorPanelActiveListener);
    }

    @Override
    public void removeNavigatorPanelActiveListener(
            NavigatorRendererActiveListener navigatorPanelActiveListener) {
        navigatorPanelActiveListeners.remove(navigatorPanelActiveListener);
    }

    @Override
    protected void fireActiveChanged() {
        NavigatorRendererActivateEvent navigatorPanelActivateEvent = new NavigatorRendererActivateEvent(this, isActive());
        for (NavigatorRendererActiveListener navigatorPanelActiveListener : navigatorPanelActiveListeners) {
            navigatorPanelActiveListener.valueChanged(navigatorPanelActivateEvent);
        }
    }


    @Override
    public void doMouseMoved(Point2D.Double real, double upp) {
        if (isActive()) {
            // The hover is cleared first, and the first rectangle containing the point wins. When
            // the layer is inactive, the previous hover stays.
            setMouseMoved(null);
            Set<StopModel> stops = getDrawedPointsOnMap().keySet();
            for (Iterator iterator = stops.iterator(); iterator.hasNext(); ) {
                StopModel stop = (StopModel) iterator.next();
                Rectangle2D.Double rectangle = getDrawedPointsOnMap().get(stop);
                if (rectangle.contains(real)) {
                    setMouseMoved(new Tupel<StopModel, Point2D.Double>(stop, new Point2D.Double(rectangle.getCenterX(), rectangle.getCenterY())));
                    return;
                }
            }
        }
    }

    @Override
    public Collection<Object> getHovered() {
        // After a miss mouseMoved is null, giving an empty set. The placeholder created by
        // getMouseMoved gives a singleton holding null.
        return mouseMoved == null ? Collections.emptySet() : Collections.singleton((Object) mouseMoved.getElement1());
    }

    public void setFilterEntity(StopFilterEntity filterEntity) {
        this.filterEntity = filterEntity;
    }

    @Override
    public void close() {
    }

    @Override
    public int getSortOrder() {
        return sortOrder;
    }

    @Override
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Sets all selected elements.
     */
    public void setSelected(Collection<Object> selected) {
        // The collection is kept by reference, so isSelected reads the caller's collection as it
        // changes.
        this.selected = selected;
    }
}
