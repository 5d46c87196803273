/*
 * Parameter object for parcel area tours, built on AreaTourParameter, where each constructor fills
 * in defaults and hands them to a superclass constructor. The shorter constructors choose a PARCEL
 * tour type with DEFAULT calculation, or foot travel with the shortest route. The boolean poi flag
 * becomes a PoiSelection. No state of its own is added here.
 */
package de.alrevio.peppergis.tour;

import de.alrevio.logistic.type.RouteBackType;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.logistic.type.RoutingType;
import de.alrevio.peppergis.type.areatourtype.AreaCalculationType;
import de.alrevio.peppergis.type.areatourtype.AreaObjectType;
import de.alrevio.peppergis.type.areatourtype.AreaTourType;

import java.util.Date;

public class ParcelParameter extends AreaTourParameter {

    private static final long serialVersionUID = -7715597451186865703L;

    public ParcelParameter() {
        super();
    }

    public ParcelParameter(RoutingType routingType, Date date) {
        super(new AreaTourType(AreaObjectType.PARCEL, AreaCalculationType.DEFAULT), routingType, date);
    }

    public ParcelParameter(RoutingType routingType, RouteVehicleType routeVehicleType, Date date) {
        // Route type comes from the vehicle: MOTORCAR gives FASTEST and any other vehicle, such as
        // FOOT, gives SHORTEST. It also sets no POIs, no start pick point, an end pick point, save
        // on and no return route.
        super(new AreaTourType(AreaObjectType.PARCEL, AreaCalculationType.DEFAULT), routeVehicleType, routeVehicleType != RouteVehicleType.MOTORCAR ? RouteType.SHORTEST : RouteType.FASTEST, routingType, PoiSelection.NONE, false, false, true, RouteBackType.NONE, date);
    }

    public ParcelParameter(AreaTourType areaTourType, RouteVehicleType routeVehicleType, RouteType routeType, RoutingType routingType, boolean poi, boolean startPickPoint, boolean endPickPoint, boolean save,
            RouteBackType back, Date date) {
        // A poi value of true maps to PoiSelection.PRIORITY and false maps to NONE. No finer POI
        // choice can be made through this constructor.
        super(areaTourType, routeVehicleType, routeType, routingType, poi ? PoiSelection.PRIORITY : PoiSelection.NONE, startPickPoint, endPickPoint, save, back, date);
    }

    @Deprecated
    public ParcelParameter(AreaTourType areaTourType, RouteVehicleType routeVehicleType, RouteType routeType, RoutingType routingType, boolean poi, boolean startPickPoint, boolean endPickPoint, boolean save,
            RouteBackType back, Boolean difficultyLevelDescriptor, Boolean parcelLocationDescriptor, Date date) {
        super(areaTourType, routeVehicleType, routeType, routingType, poi ? PoiSelection.PRIORITY : PoiSelection.NONE, startPickPoint, endPickPoint, save, back, difficultyLevelDescriptor, parcelLocationDescriptor, date);
    }

    public ParcelParameter(AreaTourType areaTourType, boolean poi, boolean startPickPoint, boolean endPickPoint, RouteBackType back, Date date) {
        // The routing type is passed as null and save is forced to true.
        this(areaTourType, RouteVehicleType.FOOT, RouteType.SHORTEST, null, poi, startPickPoint, endPickPoint, true, back, date);
    }

    @Deprecated
    public ParcelParameter(AreaTourType areaTourType, boolean poi, boolean startPickPoint, boolean endPickPoint, boolean save,
            RouteBackType back, Date date) {
        this(areaTourType, poi, startPickPoint, endPickPoint, back, date);
        // This must follow the delegated call, which always sets save to true, so the caller's
        // value replaces that default.
        super.setSave(save);
    }

    public ParcelParameter(AreaTourType areaTourType, RoutingType  routingType, Date date) {
        super(areaTourType, routingType, date);
    }

    public ParcelParameter(AreaTourType areaTourType, boolean poi, boolean startPickPoint, boolean endPickPoint, RoutingType routingType, boolean save,
            RouteBackType back, Date date) {
        // Same foot and shortest-route defaults as the constructor above, but the caller supplies
        // the routing type and save flag.
        this(areaTourType, RouteVehicleType.FOOT, RouteType.SHORTEST, routingType, poi, startPickPoint, endPickPoint, save, back, date);
    }

    @Override
    public void setValue(AreaTourParameter clone) {
        // Only forwards to the superclass copy, since this class adds no fields to copy.
        super.setValue(clone);
    }


}
