/*
 * Keeps start and target points, distance, duration, line geometry, route type and vehicle type
 * for one client-side model. Getters first call fetchModel on the CommonCaller whenever the
 * instance is still a proxy, so reading a value can cause a load. Public setters delegate to
 * private variants that skip equal values, set the dirty flag, wrap the field write in
 * ChangeSet.startChange and finishChange, and fire value-changed events. updateByDto loads the
 * fields from a full DTO without any of those effects, and createDto and createProxy build DTOs
 * from the model again.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix51FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix51ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix51ModelImpl extends AbstractModel<GeoDistanceMatrix51FullDto, GeoDistanceMatrix51ProxyDto> implements GeoDistanceMatrix51Model {
	/**
	 * One constant per property; its property name is what ChangeSet.startChange receives and the
	 * constant is what fireValueChanged receives, so each setter has to use its own entry.
	 */
	public static enum GeoDistanceMatrix51ModelEnum {
		START("start"),
		TARGET("target"),
		DISTANCE("distance"),
		DURATION("duration"),
		LINE_STRING("lineString"),
		ROUTE_TYPE("routeType"),
		VEHICLE_TYPE("vehicleType"),
        ;

        private String propertyName;

        private GeoDistanceMatrix51ModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }
        
        public String getPropertyName() {
            return propertyName;
        }
	}

    /**
     * Field storage; getters read it only after a proxy has been fetched, and updateByDto assigns
     * it directly with no dirty flag or events.
     */
    private ImmutablePoint start;
    private ImmutablePoint target;
    private Integer distance;
    private Integer duration;
    private ImmutableLineString lineString;
    private RouteType routeType;
    private RouteVehicleType vehicleType;

    /**
     * Builds a model without an id argument and opens and closes a ChangeSet change with a null
     * property name, a step the id-based constructor skips.
     */
    public GeoDistanceMatrix51ModelImpl() {
        super();
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Builds a model for a given id together with the CommonCaller later used by the getters to
     * fetch a proxy.
     */
    public GeoDistanceMatrix51ModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    /**
     * While isProxy is true the full state is fetched through commonCaller before the field is
     * returned; the other getters behave the same way.
     */
    public ImmutablePoint getStart() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return start;
    }
    public void setStart(ImmutablePoint start) {
        this.setStart(start, true);
    }
    /**
     * The getter supplies the old value, so a proxy is loaded before the comparison. Because
     * EqualsBuilder handles nulls, null to null or an equal point ends the call with nothing
     * marked and nothing fired. Otherwise, with setDirty true, the assignment is wrapped in a
     * ChangeSet change named "start"; the event is fired either way, new value first, then the old
     * one.
     */
    private void setStart(ImmutablePoint start, boolean setDirty) {
        ImmutablePoint oldStart = this.getStart();
        if (new EqualsBuilder().append(oldStart, start).isEquals()) {
            return;
        }
        if (setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix51ModelEnum.START.getPropertyName());
        }
        this.start = start;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // Comes after finishChange, so listeners run once the ChangeSet change is already closed.
        fireValueChanged(GeoDistanceMatrix51ModelEnum.START, start, oldStart);
    }
    public ImmutablePoint getTarget() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return target;
    }
    public void setTarget(ImmutablePoint target) {
        this.setTarget(target, true);
    }
    /**
     * Works like setStart for TARGET; replacing target A with B sets dirty, opens a change named
     * "target" and fires (TARGET, B, A).
     */
    private void setTarget(ImmutablePoint target, boolean setDirty) {
        ImmutablePoint oldTarget = this.getTarget();
        if (new EqualsBuilder().append(oldTarget, target).isEquals()) {
            return;
        }
        if (setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix51ModelEnum.TARGET.getPropertyName());
        }
        this.target = target;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix51ModelEnum.TARGET, target, oldTarget);
    }
    public Integer getDistance() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return distance;
    }
    public void setDistance(Integer distance) {
        this.setDistance(distance, true);
    }
    /**
     * Example: if the distance is 80, setDistance(80) returns at the equality check with no side
     * effects, while setDistance(95) marks dirty, opens a change named "distance" and fires
     * (DISTANCE, 95, 80); clearing 80 to null is a change as well.
     */
    private void setDistance(Integer distance, boolean setDirty) {
        Integer oldDistance = this.getDistance();
        if (new EqualsBuilder().append(oldDistance, distance).isEquals()) {
            return;
        }
        if (setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix51ModelEnum.DISTANCE.getPropertyName());
        }
        this.distance = distance;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix51ModelEnum.DISTANCE, distance, oldDistance);
    }
    public Integer getDuration() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return duration;
    }
    public void setDuration(Integer duration) {
        this.setDuration(duration, true);
    }
    /**
     * Boxed Integers are compared with equals, so distinct objects holding the same number are
     * equal and do not count as a change.
     */
    private void setDuration(Integer duration, boolean setDirty) {
        Integer oldDuration = this.getDuration();
        if (new EqualsBuilder().append(oldDuration, duration).isEquals()) {
            return;
        }
        if (setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix51ModelEnum.DURATION.getPropertyName());
        }
        this.duration = duration;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix51ModelEnum.DURATION, duration, oldDuration);
    }
    public ImmutableLineString getLineString() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return lineString;
    }
    public void setLineString(ImmutableLineString lineString) {
        this.setLineString(lineString, true);
    }
    /**
     * Whether this counts as a change depends on the line string's equals, used through
     * EqualsBuilder.
     */
    private void setLineString(ImmutableLineString lineString, boolean setDirty) {
        ImmutableLineString oldLineString = this.getLineString();
        if (new EqualsBuilder().append(oldLineString, lineString).isEquals()) {
            return;
        }
        if (setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix51ModelEnum.LINE_STRING.getPropertyName());
        }
        this.lineString = lineString;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix51ModelEnum.LINE_STRING, lineString, oldLineString);
    }
    public RouteType getRouteType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return routeType;
    }
    public void setRouteType(RouteType routeType) {
        this.setRouteType(routeType, true);
    }
    /**
     * Same pattern under "routeType"; setting the route type it already has fires no event.
     */
    private void setRouteType(RouteType routeType, boolean setDirty) {
        RouteType oldRouteType = this.getRouteType();
        if (new EqualsBuilder().append(oldRouteType, routeType).isEquals()) {
            return;
        }
        if (setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix51ModelEnum.ROUTE_TYPE.getPropertyName());
        }
        this.routeType = routeType;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix51ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
    }
    public RouteVehicleType getVehicleType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return vehicleType;
    }
    public void setVehicleType(RouteVehicleType vehicleType) {
        this.setVehicleType(vehicleType, true);
    }
    /**
     * Same pattern under "vehicleType".
     */
    private void setVehicleType(RouteVehicleType vehicleType, boolean setDirty) {
        RouteVehicleType oldVehicleType = this.getVehicleType();
        if (new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals()) {
            return;
        }
        if (setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix51ModelEnum.VEHICLE_TYPE.getPropertyName());
        }
        this.vehicleType = vehicleType;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix51ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
    }

    /**
     * Writes the fields directly rather than through the setters, so there is no fetch, no dirty
     * marking, no ChangeSet change and no listener event. Point and line DTOs become geometries
     * through getGeoObject, with a null member giving a null field; the other values are copied
     * unchanged.
     */
    protected void updateByDto(GeoDistanceMatrix51FullDto geoDistanceMatrix51Dto) {
        ImmutablePointDto start = geoDistanceMatrix51Dto.getStart();
        this.start = start == null ? null : start.getGeoObject();
        ImmutablePointDto target = geoDistanceMatrix51Dto.getTarget();
        this.target = target == null ? null : target.getGeoObject();
        this.distance = geoDistanceMatrix51Dto.getDistance();
        this.duration = geoDistanceMatrix51Dto.getDuration();
        ImmutableLineStringDto lineString = geoDistanceMatrix51Dto.getLineString();
        this.lineString = lineString == null ? null : lineString.getGeoObject();
        this.routeType = geoDistanceMatrix51Dto.getRouteType();
        this.vehicleType = geoDistanceMatrix51Dto.getVehicleType();
    }

    protected void updateMasterRelationsByDto(GeoDistanceMatrix51FullDto geoDistanceMatrix51Dto) {
    }

    protected void checkStaleByDto(GeoDistanceMatrix51FullDto geoDistanceMatrix51Dto) throws StaleStateException {
    }

    /**
     * A model with no id is keyed by its temporary UUID, otherwise by id and version. All values
     * come through the getters, so a proxy is fetched in full first; the geometries are wrapped
     * with the DTO create factories.
     */
    public GeoDistanceMatrix51FullDto createDto() {
        GeoDistanceMatrix51FullDto geoDistanceMatrix51Dto;
        Long id = this.getId();
        if (id == null) {
            geoDistanceMatrix51Dto = new GeoDistanceMatrix51FullDto(getTempUUID());
        } else {
            geoDistanceMatrix51Dto = new GeoDistanceMatrix51FullDto(id, this.getVersion());
        }
        ImmutablePoint start = getStart();
        geoDistanceMatrix51Dto.setStart(ImmutablePointDto.create(start));
        ImmutablePoint target = getTarget();
        geoDistanceMatrix51Dto.setTarget(ImmutablePointDto.create(target));
        geoDistanceMatrix51Dto.setDistance(getDistance());
        geoDistanceMatrix51Dto.setDuration(getDuration());
        ImmutableLineString lineString = getLineString();
        geoDistanceMatrix51Dto.setLineString(ImmutableLineStringDto.create(lineString));
        geoDistanceMatrix51Dto.setRouteType(getRouteType());
        geoDistanceMatrix51Dto.setVehicleType(getVehicleType());
        return geoDistanceMatrix51Dto;
    }

    /**
     * Carries only the identity, the temp UUID or id with version, and no field values, so it does
     * not fetch a proxy.
     */
    public GeoDistanceMatrix51ProxyDto createProxy() {
        GeoDistanceMatrix51ProxyDto geoDistanceMatrix51Dto;
        Long id = this.getId();
        if (id == null) {
            geoDistanceMatrix51Dto = new GeoDistanceMatrix51ProxyDto(getTempUUID());
        } else {
            geoDistanceMatrix51Dto = new GeoDistanceMatrix51ProxyDto(id, this.getVersion());
        }
        return geoDistanceMatrix51Dto;
    }
}
