/*
 * Holds the client-side state of one route between a start and a target point. Every getter first
 * has commonCaller fetch the model while it is still a proxy. Every public setter reads the old
 * value through that getter, skips equal values, marks the model dirty, brackets the write in a
 * ChangeSet change and fires a value-changed event. updateByDto loads server state straight into
 * the fields with none of those side effects, while createDto and createProxy turn the model back
 * into a full or an identity-only DTO.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix04FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix04ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix04ModelImpl extends
        AbstractModel<GeoDistanceMatrix04FullDto, GeoDistanceMatrix04ProxyDto> implements GeoDistanceMatrix04Model {

    /**
     * The fields are null until set or loaded; the private setters and updateByDto write them, and
     * createDto reads them through the getters so that a proxy is fetched first.
     */
    private ImmutablePoint start;
    private ImmutablePoint target;
    private Integer distance;
    private Integer duration;
    private ImmutableLineString lineString;
    private RouteType routeType;
    private RouteVehicleType vehicleType;

    /**
     * Each constant carries the same string as its field; setters pass the constant to
     * fireValueChanged and the string to ChangeSet.startChange, so the string is what ChangeSet
     * sees.
     */
    public static enum GeoDistanceMatrix04ModelEnum {
        START("start"),
        TARGET("target"),
        DISTANCE("distance"),
        DURATION("duration"),
        LINE_STRING("lineString"),
        ROUTE_TYPE("routeType"),
        VEHICLE_TYPE("vehicleType");

        private String propertyName;

        private GeoDistanceMatrix04ModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * Opens and at once closes a ChangeSet change on the new instance with a null property name,
     * unlike the setters, which always pass one.
     */
    public GeoDistanceMatrix04ModelImpl() {

        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Builds a model known by id and linked to commonCaller, which the getters use to fetch full
     * state while isProxy() is true; this path records no ChangeSet change.
     */
    public GeoDistanceMatrix04ModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    /**
     * While isProxy() reports true, commonCaller.fetchModel(this) runs before the field is read,
     * so the first read of any property on a proxy goes through commonCaller; the field is then
     * returned as it stands, possibly null.
     */
    @Override
    public ImmutablePoint getStart() {

        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        return start;

    }

    /**
     * Sets the value for the property "start"
     */
    @Override
    public void setStart(ImmutablePoint start) {

        // Public writes always take the tracked path: dirty flag, ChangeSet record and event.
        setStart(start, true);

    }

    private void setStart(ImmutablePoint start, boolean setDirty) {

        // Reading the old value through getStart() fetches a proxy first, so the comparison below
        // runs against loaded state rather than the unfilled field.
        final ImmutablePoint oldStart = getStart();

        // EqualsBuilder compares with equals and treats two nulls as equal, so writing null over
        // null, or a point equal to the current one, returns here with no dirty flag, no change
        // record and no event.
        if (new EqualsBuilder().append(oldStart, start).isEquals()) {
            return;
        }

        // With setDirty false the value is still assigned and the event still fires; only the
        // dirty marking and the ChangeSet bracket are skipped.
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix04ModelEnum.START.getPropertyName());
        }

        // The assignment sits between startChange and finishChange, so the bracket covers exactly
        // this property's write.
        this.start = start;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        // The event goes out only after finishChange, with the new value first and the old value
        // second.
        fireValueChanged(GeoDistanceMatrix04ModelEnum.START, start, oldStart);

    }

    @Override
    public ImmutablePoint getTarget() {

        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        return target;

    }

    /**
     * Sets the value for the property "target"
     */
    @Override
    public void setTarget(ImmutablePoint target) {

        setTarget(target, true);

    }

    private void setTarget(ImmutablePoint target, boolean setDirty) {

        // Same order as setStart: fetch through the getter, compare, then the bracketed write and
        // the event.
        final ImmutablePoint oldTarget = getTarget();

        if (new EqualsBuilder().append(oldTarget, target).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix04ModelEnum.TARGET.getPropertyName());
        }

        this.target = target;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(GeoDistanceMatrix04ModelEnum.TARGET, target, oldTarget);

    }

    @Override
    public Integer getDistance() {

        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        return distance;

    }

    /**
     * Sets the value for the property "distance"
     */
    @Override
    public void setDistance(Integer distance) {

        setDistance(distance, true);

    }

    private void setDistance(Integer distance, boolean setDirty) {

        final Integer oldDistance = getDistance();

        // Integers compare by equals, not identity, so setting distance to 1200 while it already
        // holds a separate Integer 1200 still returns early.
        if (new EqualsBuilder().append(oldDistance, distance).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix04ModelEnum.DISTANCE.getPropertyName());
        }

        this.distance = distance;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(GeoDistanceMatrix04ModelEnum.DISTANCE, distance, oldDistance);

    }

    @Override
    public Integer getDuration() {

        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        return duration;

    }

    /**
     * Sets the value for the property "duration"
     */
    @Override
    public void setDuration(Integer duration) {

        setDuration(duration, true);

    }

    private void setDuration(Integer duration, boolean setDirty) {

        final Integer oldDuration = getDuration();

        // A change from null to 0, or from 0 to null, counts as a change and is tracked and
        // announced.
        if (new EqualsBuilder().append(oldDuration, duration).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix04ModelEnum.DURATION.getPropertyName());
        }

        this.duration = duration;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(GeoDistanceMatrix04ModelEnum.DURATION, duration, oldDuration);

    }

    @Override
    public ImmutableLineString getLineString() {

        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        return lineString;

    }

    /**
     * Sets the value for the property "lineString"
     */
    @Override
    public void setLineString(ImmutableLineString lineString) {

        setLineString(lineString, true);

    }

    private void setLineString(ImmutableLineString lineString, boolean setDirty) {

        final ImmutableLineString oldLineString = getLineString();

        // Equality here rests on ImmutableLineString's own equals, so what counts as an unchanged
        // geometry is decided by that class.
        if (new EqualsBuilder().append(oldLineString, lineString).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix04ModelEnum.LINE_STRING.getPropertyName());
        }

        this.lineString = lineString;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(GeoDistanceMatrix04ModelEnum.LINE_STRING, lineString, oldLineString);

    }

    @Override
    public RouteType getRouteType() {

        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        return routeType;

    }

    /**
     * Sets the value for the property "routeType"
     */
    @Override
    public void setRouteType(RouteType routeType) {

        setRouteType(routeType, true);

    }

    private void setRouteType(RouteType routeType, boolean setDirty) {

        final RouteType oldRouteType = getRouteType();

        // Moving to or from null counts as a change, like any other differing value.
        if (new EqualsBuilder().append(oldRouteType, routeType).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix04ModelEnum.ROUTE_TYPE.getPropertyName());
        }

        this.routeType = routeType;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(GeoDistanceMatrix04ModelEnum.ROUTE_TYPE, routeType, oldRouteType);

    }

    @Override
    public RouteVehicleType getVehicleType() {

        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        return vehicleType;

    }

    /**
     * Sets the value for the property "vehicleType"
     */
    @Override
    public void setVehicleType(RouteVehicleType vehicleType) {

        setVehicleType(vehicleType, true);

    }

    private void setVehicleType(RouteVehicleType vehicleType, boolean setDirty) {

        final RouteVehicleType oldVehicleType = getVehicleType();

        if (new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix04ModelEnum.VEHICLE_TYPE.getPropertyName());
        }

        this.vehicleType = vehicleType;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(GeoDistanceMatrix04ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);

    }

    /**
     * Copies a full DTO straight into the fields, bypassing the setters: no proxy fetch, no
     * equality check, no dirty flag, no ChangeSet record and no events.
     */
    @Override
    protected void updateByDto(GeoDistanceMatrix04FullDto geoDistanceMatrix04Dto) {

        ImmutablePointDto start = geoDistanceMatrix04Dto.getStart();
        // A missing point DTO becomes null; a present one is unwrapped with getGeoObject().
        this.start = start == null ? null : start.getGeoObject();

        ImmutablePointDto target = geoDistanceMatrix04Dto.getTarget();
        this.target = target == null ? null : target.getGeoObject();

        // Distance, duration and both types are copied as they are, null included.
        distance = geoDistanceMatrix04Dto.getDistance();
        duration = geoDistanceMatrix04Dto.getDuration();

        ImmutableLineStringDto lineString = geoDistanceMatrix04Dto.getLineString();
        this.lineString = lineString == null ? null : lineString.getGeoObject();

        routeType = geoDistanceMatrix04Dto.getRouteType();
        vehicleType = geoDistanceMatrix04Dto.getVehicleType();
    }

    @Override
    protected void updateMasterRelationsByDto(GeoDistanceMatrix04FullDto geoDistanceMatrix04Dto) {

    }

    @Override
    protected void checkStaleByDto(GeoDistanceMatrix04FullDto dto) throws StaleStateException {

    }

    /**
     * Builds the full DTO through the getters, so calling it on a proxy first fetches the model
     * through commonCaller.
     */
    @Override
    public GeoDistanceMatrix04FullDto createDto() {

        GeoDistanceMatrix04FullDto geoDistanceMatrix04Dto;

        final Long id = getId();
        // A model without an id is identified by its temporary UUID; one with an id carries id and
        // version, for example id 42 at version 3 gives a DTO built from (42, 3).
        if (id == null) {
            geoDistanceMatrix04Dto = new GeoDistanceMatrix04FullDto(getTempUUID());
        } else {
            geoDistanceMatrix04Dto = new GeoDistanceMatrix04FullDto(id, getVersion());
        }

        ImmutablePoint start = getStart();
        // Geometry is wrapped back into DTO form with the create factories, the reverse of
        // getGeoObject() in updateByDto.
        geoDistanceMatrix04Dto.setStart(ImmutablePointDto.create(start));
        ImmutablePoint target = getTarget();
        geoDistanceMatrix04Dto.setTarget(ImmutablePointDto.create(target));
        geoDistanceMatrix04Dto.setDistance(getDistance());
        geoDistanceMatrix04Dto.setDuration(getDuration());
        ImmutableLineString lineString = getLineString();
        geoDistanceMatrix04Dto.setLineString(ImmutableLineStringDto.create(lineString));
        geoDistanceMatrix04Dto.setRouteType(getRouteType());
        geoDistanceMatrix04Dto.setVehicleType(getVehicleType());

        return geoDistanceMatrix04Dto;

    }

    /**
     * Carries identity only, with the same id-or-temp-UUID choice as createDto; it calls no
     * property getter, so it starts no fetch.
     */
    @Override
    public GeoDistanceMatrix04ProxyDto createProxy() {

        GeoDistanceMatrix04ProxyDto geoDistanceMatrix04Dto;

        final Long id = getId();
        if (id == null) {
            geoDistanceMatrix04Dto = new GeoDistanceMatrix04ProxyDto(getTempUUID());
        } else {
            geoDistanceMatrix04Dto = new GeoDistanceMatrix04ProxyDto(id, getVersion());
        }

        return geoDistanceMatrix04Dto;

    }

}
