/*
 * Draws the route segments of a list of stops and a list of POIs, then draws their markers over
 * those segments. For each stop and POI, the car, foot and bike segments are looked up and stored
 * as one tripel under the object's location. drawSegments from the base class then draws them all.
 * setStops and setPois must both be given non-null lists before the first paint, because the loops
 * iterate both without a null check.
 */
package de.alrevio.peppergis.client.gui.stop;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.gui.AbstractLayerRenderer;
import de.alrevio.peppergis.client.gui.DefaultPointRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.map.SegmentModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.LocationModelUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.datatypes.Tripel;

public class StopLayerRenderer extends AbstractLayerRenderer {
    
    /**
     * Held by reference, so changes to the caller's list show at the next paint.
     */
    private List<StopModel> stops;
    private List<PoiModel> pois;

    public StopLayerRenderer( boolean active, ModelEnviroment modelEnviroment ) {
        // withIndex defaults to false, so markers are drawn without index.
        this(active, false, modelEnviroment);
    }

    public StopLayerRenderer( boolean active, boolean withIndex, ModelEnviroment modelEnviroment ) {
        super(active, withIndex, null, modelEnviroment);
    }

    @Override
    public NavigatorRenderer.Paint paintOnto( Graphics2D g2d, java.awt.geom.Point2D.Double realBoundaryBottomLeft, java.awt.geom.Point2D.Double realBoundaryTopRight,
            double upp ) {
        // Groups segment tripels by location; the HashSet for each location drops equal tripels,
        // so two objects at one place with identical segments add one entry.
        Map<ImmutablePoint, Set<Tripel<ImmutableLineString, ImmutableLineString, ImmutableLineString>>> map = new HashMap<ImmutablePoint, Set<Tripel<ImmutableLineString, ImmutableLineString, ImmutableLineString>>>();
        for (StopModel stop : stops) {
            if (stop != null) {
                // Each of the three segments may be missing, and then its slot in the tripel is
                // null.
                LocationWrapper wrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(stop, null, false, false);
                SegmentModel motorSegment = LocationModelUtil.getRouteSegment(stop, RouteVehicleType.MOTORCAR, null, false, false);
                ImmutableLineString motorLineString = motorSegment == null ? null : motorSegment.getGeom();
                SegmentModel footSegment = LocationModelUtil.getRouteSegment(stop, RouteVehicleType.FOOT, null, false, false);
                ImmutableLineString footLineString = footSegment == null ? null : footSegment.getGeom();
                SegmentModel bikeSegment = LocationModelUtil.getRouteSegment(stop, RouteVehicleType.BIKE, null, false, false);
                ImmutableLineString bikeLineString = bikeSegment == null ? null : bikeSegment.getGeom();

                Set<Tripel<ImmutableLineString, ImmutableLineString, ImmutableLineString>> set = map.get(wrapper.getGeoLocation());
                if (set == null) {
                    set = new HashSet<Tripel<ImmutableLineString, ImmutableLineString, ImmutableLineString>>();
                    map.put(wrapper.getGeoLocation(), set);
                }
                set.add(new Tripel<ImmutableLineString, ImmutableLineString, ImmutableLineString>(motorLineString, footLineString, bikeLineString));
            }
        }
        // Same steps as for stops, so a POI at a stop's location joins that location's set.
        for (PoiModel poi : pois) {
            if (poi != null) {
                LocationWrapper wrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(poi, null, false, false);
                SegmentModel motorSegment = LocationModelUtil.getRouteSegment(poi, RouteVehicleType.MOTORCAR, null, false, false);
                ImmutableLineString motorLineString = motorSegment == null ? null : motorSegment.getGeom();
                SegmentModel footSegment = LocationModelUtil.getRouteSegment(poi, RouteVehicleType.FOOT, null, false, false);
                ImmutableLineString footLineString = footSegment == null ? null : footSegment.getGeom();
                SegmentModel bikeSegment = LocationModelUtil.getRouteSegment(poi, RouteVehicleType.BIKE, null, false, false);
                ImmutableLineString bikeLineString = bikeSegment == null ? null : bikeSegment.getGeom();

                Set<Tripel<ImmutableLineString, ImmutableLineString, ImmutableLineString>> set = map.get(wrapper.getGeoLocation());
                if (set == null) {
                    set = new HashSet<Tripel<ImmutableLineString, ImmutableLineString, ImmutableLineString>>();
                    map.put(wrapper.getGeoLocation(), set);
                }
                set.add(new Tripel<ImmutableLineString, ImmutableLineString, ImmutableLineString>(motorLineString, footLineString, bikeLineString));
            }
        }
        // Segments are drawn before the markers so that the markers end up on top.
        drawSegments(map, g2d, upp);

        DefaultPointRenderer pointRenderer = new DefaultPointRenderer(g2d, upp, navigatorPanel.getCoordinateFactory(), getModelEnviroment());

        // Margin is 20 * upp^0.8 map units: 20 at upp 1 and 20 * 16 = 320 at upp 32.
        double margin = 20 * Math.pow(upp, -0.2) * upp;
        // Stops and POIs share the same margin and the same index setting.
        pointRenderer.drawStops(stops, margin, null, withIndex);
        pointRenderer.drawPois(pois, margin, withIndex);
        return NavigatorRenderer.Paint.EMPTY;
    }

    public void setStops( List<StopModel> stops ) {
        this.stops = stops;
    }

    public void setPois( List<PoiModel> pois ) {
        this.pois = pois;
    }

    @Override
    public String getName() {
        return "StopLayerRenderer";
    }

}
