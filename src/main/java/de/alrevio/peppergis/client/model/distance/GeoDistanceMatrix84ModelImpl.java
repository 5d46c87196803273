/*
 * Keeps a start and a target point with a distance, a duration, a line string, a route type and a
 * vehicle type, and converts them to and from GeoDistanceMatrix84FullDto and
 * GeoDistanceMatrix84ProxyDto. Every getter first asks commonCaller to fetch the model while the
 * instance is a proxy, so a plain read can go through the caller. Public setters go through
 * private overloads. These skip unchanged values, mark the model dirty, wrap the field write in a
 * ChangeSet change named after the property and then fire a value-changed event. updateByDto
 * writes the fields directly, while createDto reads them back through the getters.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix84FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix84ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

@SuppressWarnings("UnusedDeclaration")
public class GeoDistanceMatrix84ModelImpl extends AbstractModel<GeoDistanceMatrix84FullDto, GeoDistanceMatrix84ProxyDto> implements GeoDistanceMatrix84Model {

    /**
     * Within this class, only the private setters and updateByDto write these fields. The getters
     * read them after any proxy fetch.
     */
    private ImmutablePoint start;
    private ImmutablePoint target;
    private Integer distance;
    private Integer duration;
    private ImmutableLineString lineString;
    private RouteType routeType;
    private RouteVehicleType vehicleType;

    /**
     * Each constant is passed to fireValueChanged, and its string names the ChangeSet change. Each
     * string equals the field name, for example LINE_STRING gives lineString.
     */
    public enum GeoDistanceMatrix84ModelEnum {
        START("start"),
        TARGET("target"),
        DISTANCE("distance"),
        DURATION("duration"),
        LINE_STRING("lineString"),
        ROUTE_TYPE("routeType"),
        VEHICLE_TYPE("vehicleType");
        private String propertyName;
        GeoDistanceMatrix84ModelEnum(String propertyName){
            this.propertyName = propertyName;
        }
        public String getPropertyName(){
            return propertyName;
        }
    }

    /**
     * Opens and at once closes a ChangeSet change for this object with a null property name,
     * before any property is set. The id constructor makes no such call.
     */
    public GeoDistanceMatrix84ModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * The getters later use the inherited commonCaller field for proxy fetches.
     */
    public GeoDistanceMatrix84ModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    /**
     * The field is read only after fetchModel returns when isProxy() is true. The other six
     * getters follow the same fetch-then-read pattern.
     */
    @Override
    public ImmutablePoint getStart() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.start;
    }

    /**
     * Always passes setDirty as true, so a change made through the interface marks the model dirty
     * and is wrapped in a ChangeSet change.
     */
    @Override
    public void setStart(ImmutablePoint start) {
        setStart(start, true);
    }

    /**
     * With setDirty false, the field is still assigned and the event still fires, but the dirty
     * flag and the ChangeSet bracket are skipped.
     */
    private void setStart(ImmutablePoint start, boolean setDirty){
        // The old value is read through getStart, so on a proxy the fetch happens before the
        // comparison, and the event reports the fetched point as the old value.
        ImmutablePoint oldStart = getStart();
        // EqualsBuilder counts two nulls as equal and a null against a non-null as different. So
        // re-setting the same point, or null over null, returns here with no dirty flag, no change
        // and no event.
        if (new EqualsBuilder()
            .append(oldStart, start).isEquals()) {
             return;
        }
        if(setDirty) {
            // Nothing in these setters clears the flag again. Setting a value and then setting the
            // first value back leaves the model dirty.
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix84ModelEnum.START.getPropertyName());
        }
        // The write sits between startChange and finishChange, so it falls inside the change
        // labelled start.
        this.start = start;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        // Fires even when setDirty is false, with the new value first and the old one second.
        fireValueChanged(GeoDistanceMatrix84ModelEnum.START, start, oldStart);
    }

    @Override
    public ImmutablePoint getTarget() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.target;
    }

    @Override
    public void setTarget(ImmutablePoint target) {
        setTarget(target, true);
    }

    /**
     * Example: a target of null replaced by point P marks the model dirty, wraps a change named
     * target and fires TARGET with P and null.
     */
    private void setTarget(ImmutablePoint target, boolean setDirty){
        ImmutablePoint oldTarget = getTarget();
        if (new EqualsBuilder()
            .append(oldTarget, target).isEquals()) {
             return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix84ModelEnum.TARGET.getPropertyName());
        }
        this.target = target;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix84ModelEnum.TARGET, target, oldTarget);
    }

    @Override
    public Integer getDistance() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.distance;
    }

    @Override
    public void setDistance(Integer distance) {
        setDistance(distance, true);
    }

    /**
     * Integers are compared with equals rather than identity. Example: with distance 1200,
     * setDistance(1200) returns early, while setDistance(1500) fires DISTANCE with 1500 and 1200.
     */
    private void setDistance(Integer distance, boolean setDirty){
        Integer oldDistance = getDistance();
        if (new EqualsBuilder()
            .append(oldDistance, distance).isEquals()) {
             return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix84ModelEnum.DISTANCE.getPropertyName());
        }
        this.distance = distance;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix84ModelEnum.DISTANCE, distance, oldDistance);
    }

    @Override
    public Integer getDuration() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.duration;
    }

    @Override
    public void setDuration(Integer duration) {
        setDuration(duration, true);
    }

    /**
     * Null is treated as an ordinary value. Going from 60 to null passes the equality check and
     * fires DURATION with null and 60.
     */
    private void setDuration(Integer duration, boolean setDirty){
        Integer oldDuration = getDuration();
        if (new EqualsBuilder()
            .append(oldDuration, duration).isEquals()) {
             return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix84ModelEnum.DURATION.getPropertyName());
        }
        this.duration = duration;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix84ModelEnum.DURATION, duration, oldDuration);
    }

    @Override
    public ImmutableLineString getLineString() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.lineString;
    }

    @Override
    public void setLineString(ImmutableLineString lineString) {
        setLineString(lineString, true);
    }

    /**
     * The old and new line strings are compared by their own equals method through EqualsBuilder.
     */
    private void setLineString(ImmutableLineString lineString, boolean setDirty){
        ImmutableLineString oldLineString = getLineString();
        if (new EqualsBuilder()
            .append(oldLineString, lineString).isEquals()) {
             return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix84ModelEnum.LINE_STRING.getPropertyName());
        }
        this.lineString = lineString;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix84ModelEnum.LINE_STRING, lineString, oldLineString);
    }

    @Override
    public RouteType getRouteType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.routeType;
    }

    @Override
    public void setRouteType(RouteType routeType) {
        setRouteType(routeType, true);
    }

    /**
     * The route type takes the same path as the other setters and is labelled routeType in the
     * ChangeSet.
     */
    private void setRouteType(RouteType routeType, boolean setDirty){
        RouteType oldRouteType = getRouteType();
        if (new EqualsBuilder()
            .append(oldRouteType, routeType).isEquals()) {
             return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix84ModelEnum.ROUTE_TYPE.getPropertyName());
        }
        this.routeType = routeType;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix84ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
    }

    @Override
    public RouteVehicleType getVehicleType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.vehicleType;
    }

    @Override
    public void setVehicleType(RouteVehicleType vehicleType) {
        setVehicleType(vehicleType, true);
    }

    /**
     * The vehicle type is the last property and follows the same steps, under the name
     * vehicleType.
     */
    private void setVehicleType(RouteVehicleType vehicleType, boolean setDirty){
        RouteVehicleType oldVehicleType = getVehicleType();
        if (new EqualsBuilder()
            .append(oldVehicleType, vehicleType).isEquals()) {
             return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix84ModelEnum.VEHICLE_TYPE.getPropertyName());
        }
        this.vehicleType = vehicleType;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix84ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
    }

    /**
     * Bypasses the setters, so loading from a DTO sets no dirty flag, opens no ChangeSet change,
     * fires no event and triggers no proxy fetch. Point and line string DTOs are unwrapped with
     * getGeoObject, and a null DTO gives a null field.
     */
    @Override
    protected void updateByDto(GeoDistanceMatrix84FullDto geoDistanceMatrix84Dto) {

        ImmutablePointDto startDto = geoDistanceMatrix84Dto.getStart();
        this.start = startDto == null ? null : startDto.getGeoObject();

        ImmutablePointDto targetDto = geoDistanceMatrix84Dto.getTarget();
        this.target = targetDto == null ? null : targetDto.getGeoObject();

        // Copied as is, so a null in the DTO becomes a null here.
        this.distance = geoDistanceMatrix84Dto.getDistance();

        this.duration = geoDistanceMatrix84Dto.getDuration();

        ImmutableLineStringDto lineStringDto = geoDistanceMatrix84Dto.getLineString();
        this.lineString = lineStringDto == null ? null : lineStringDto.getGeoObject();

        // Enum values are taken over without conversion.
        this.routeType = geoDistanceMatrix84Dto.getRouteType();

        this.vehicleType = geoDistanceMatrix84Dto.getVehicleType();

    }

    /**
     * No body: none of the fields refers to another model, so nothing is updated here.
     */
    @Override
    protected void updateMasterRelationsByDto(GeoDistanceMatrix84FullDto geoDistanceMatrix84Dto) {
    }

    /**
     * No body, so this method never throws StaleStateException and makes no version check.
     */
    @Override
    protected void checkStaleByDto(GeoDistanceMatrix84FullDto geoDistanceMatrix84Dto) throws StaleStateException {
    }

    /**
     * Identity comes first, then each property is read through its getter. So a proxy is fetched
     * before its values are copied.
     */
    @Override
    public GeoDistanceMatrix84FullDto createDto() {
        GeoDistanceMatrix84FullDto geoDistanceMatrix84Dto;
        Long id = getId();
        // A null id selects the temporary-UUID constructor. Otherwise the id together with
        // getVersion() identifies the DTO.
        if (id == null) {
            geoDistanceMatrix84Dto = new GeoDistanceMatrix84FullDto(getTempUUID());
        } else {
            geoDistanceMatrix84Dto = new GeoDistanceMatrix84FullDto(id, getVersion());
        }

        ImmutablePoint start = getStart();
        // Points and the line string are wrapped with the DTO create factories, the counterpart of
        // the getGeoObject unwrapping in updateByDto.
        geoDistanceMatrix84Dto.setStart(ImmutablePointDto.create(start));

        ImmutablePoint target = getTarget();
        geoDistanceMatrix84Dto.setTarget(ImmutablePointDto.create(target));

        geoDistanceMatrix84Dto.setDistance(getDistance());

        geoDistanceMatrix84Dto.setDuration(getDuration());

        ImmutableLineString lineString = getLineString();
        geoDistanceMatrix84Dto.setLineString(ImmutableLineStringDto.create(lineString));

        geoDistanceMatrix84Dto.setRouteType(getRouteType());

        geoDistanceMatrix84Dto.setVehicleType(getVehicleType());

        return geoDistanceMatrix84Dto;
    }

    /**
     * Uses the same null-id rule as createDto but calls no getter, so it never triggers a fetch
     * and the DTO carries identity only.
     */
    @Override
    public GeoDistanceMatrix84ProxyDto createProxy() {
        GeoDistanceMatrix84ProxyDto geoDistanceMatrix84Dto;
        Long id = getId();
        if (id == null) {
            geoDistanceMatrix84Dto = new GeoDistanceMatrix84ProxyDto(getTempUUID());
        } else {
            geoDistanceMatrix84Dto = new GeoDistanceMatrix84ProxyDto(id, getVersion());
        }
        return geoDistanceMatrix84Dto;
    }
 
}
