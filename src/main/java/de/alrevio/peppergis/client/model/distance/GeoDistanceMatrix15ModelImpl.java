/*
 * Keeps one client-side distance record (two points, distance, duration, route line, route type,
 * vehicle type) and ties it to DTOs and change tracking. Each getter calls
 * commonCaller.fetchModel(this) whenever isProxy() is true before returning its field. Public
 * setters return early on equal values; otherwise they set the dirty flag, wrap the assignment in
 * a ChangeSet start/finish pair named by the enum and fire a change event. updateByDto writes
 * fields straight from a full DTO with no such side effects, while createDto and createProxy
 * produce DTOs keyed by a temporary UUID until an id exists.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix15FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix15ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix15ModelImpl extends AbstractModel <GeoDistanceMatrix15FullDto, GeoDistanceMatrix15ProxyDto> implements GeoDistanceMatrix15Model {
    
    
    /**
     * Maps each property to the name its setter hands to ChangeSet.startChange; fireValueChanged
     * receives the constant itself.
     */
    public enum GeoDistanceMatrix15ModelEnum {
        START ("start"),
        TARGET ("target"),
        DISTANCE ("distance"),
        DURATION ("duration"),
        LINE_STRING ("lineString"),
        ROUTE_TYPE ("routeType"),
        VEHICLE_TYPE ("vehicleType");
        
        private String propertyName;
        
        private GeoDistanceMatrix15ModelEnum (String propertyName) {
            this.propertyName = propertyName;
            
        }
        
        public String getPropertyName() {
            return propertyName;
        }
    };
    
    /**
     * Fields are set directly by updateByDto and inside a change bracket by the private setters;
     * reads go through the getters so a proxy is fetched first.
     */
    private ImmutablePoint start;
    
    private ImmutablePoint target;
    
    private Integer distance;
    
    private Integer duration;
    
    private ImmutableLineString lineString;
    
    private RouteType routeType;
    
    private RouteVehicleType vehicleType;
    
    /**
     * Opens and closes a ChangeSet change with a null property name for the new instance; the
     * id-taking constructor skips this.
     */
    public GeoDistanceMatrix15ModelImpl () {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }
    
    /**
     * Passes id and caller up to AbstractModel without any ChangeSet bracket.
     */
    public GeoDistanceMatrix15ModelImpl (Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }
    
        
    
    /**
     * Because the proxy check runs on each call, any property read of a proxy goes through
     * commonCaller first; all seven getters follow this pattern.
     */
    public ImmutablePoint getStart() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return start;
    }
    
    /**
     * Always calls the private setter with setDirty true, so outside changes are tracked.
     */
    public void setStart(ImmutablePoint start) {
        setStart(start, true);
    }
    
    /**
     * With setDirty false, only the assignment and the event happen, with no dirty flag and no
     * ChangeSet bracket.
     */
    private void setStart(ImmutablePoint start, boolean setDirty) {
        // Using the getter loads a proxy before comparing, so the old value and the event's old
        // value are the fetched ones.
        ImmutablePoint oldStart = getStart();
        // EqualsBuilder handles nulls: null against null is equal and returns without an event,
        // while null against a point counts as a change.
        if (new EqualsBuilder().append(oldStart, start).isEquals()) {
            return;
        }
        // The field is assigned between startChange and finishChange so ChangeSet records it under
        // "start".
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix15ModelEnum.START.getPropertyName());
        }
        this.start = start;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // The event fires after the change is closed, passing new value then old value.
        fireValueChanged(GeoDistanceMatrix15ModelEnum.START, start, oldStart);
    }
    
        
    
    public ImmutablePoint getTarget() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return target;
    }
    
    public void setTarget(ImmutablePoint target) {
        setTarget(target, true);
    }
    
    /**
     * Same sequence as setStart, recorded under "target".
     */
    private void setTarget(ImmutablePoint target, boolean setDirty) {
        ImmutablePoint oldTarget = getTarget();
        if (new EqualsBuilder().append(oldTarget, target).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix15ModelEnum.TARGET.getPropertyName());
        }
        this.target = target;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix15ModelEnum.TARGET, target, oldTarget);
    }
    
        
    
    public Integer getDistance() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return distance;
    }
    
    public void setDistance(Integer distance) {
        setDistance(distance, true);
    }
    
    /**
     * Example: with distance 800, setting 800 returns at the check; setting 950 marks the model
     * dirty, opens startChange("distance"), stores 950, closes the change and fires with 950 and
     * 800.
     */
    private void setDistance(Integer distance, boolean setDirty) {
        Integer oldDistance = getDistance();
        if (new EqualsBuilder().append(oldDistance, distance).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix15ModelEnum.DISTANCE.getPropertyName());
        }
        this.distance = distance;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix15ModelEnum.DISTANCE, distance, oldDistance);
    }
    
        
    
    public Integer getDuration() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return duration;
    }
    
    public void setDuration(Integer duration) {
        setDuration(duration, true);
    }
    
    /**
     * Integers compare by equals, so a different Integer object holding the same value leaves the
     * model untouched.
     */
    private void setDuration(Integer duration, boolean setDirty) {
        Integer oldDuration = getDuration();
        if (new EqualsBuilder().append(oldDuration, duration).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix15ModelEnum.DURATION.getPropertyName());
        }
        this.duration = duration;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix15ModelEnum.DURATION, duration, oldDuration);
    }
    
        
    
    public ImmutableLineString getLineString() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return lineString;
    }
    
    public void setLineString(ImmutableLineString lineString) {
        setLineString(lineString, true);
    }
    
    /**
     * Whether a new geometry counts as a change is decided by ImmutableLineString.equals.
     */
    private void setLineString(ImmutableLineString lineString, boolean setDirty) {
        ImmutableLineString oldLineString = getLineString();
        if (new EqualsBuilder().append(oldLineString, lineString).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix15ModelEnum.LINE_STRING.getPropertyName());
        }
        this.lineString = lineString;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix15ModelEnum.LINE_STRING, lineString, oldLineString);
    }
    
        
    
    public RouteType getRouteType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return routeType;
    }
    
    public void setRouteType(RouteType routeType) {
        setRouteType(routeType, true);
    }
    
    /**
     * Same sequence, recorded under "routeType".
     */
    private void setRouteType(RouteType routeType, boolean setDirty) {
        RouteType oldRouteType = getRouteType();
        if (new EqualsBuilder().append(oldRouteType, routeType).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix15ModelEnum.ROUTE_TYPE.getPropertyName());
        }
        this.routeType = routeType;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix15ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
    }
    
        
    
    public RouteVehicleType getVehicleType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return vehicleType;
    }
    
    public void setVehicleType(RouteVehicleType vehicleType) {
        setVehicleType(vehicleType, true);
    }
    
    /**
     * Same sequence, recorded under "vehicleType".
     */
    private void setVehicleType(RouteVehicleType vehicleType, boolean setDirty) {
        RouteVehicleType oldVehicleType = getVehicleType();
        if (new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix15ModelEnum.VEHICLE_TYPE.getPropertyName());
        }
        this.vehicleType = vehicleType;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix15ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
    }
    
        
    
    /**
     * Writes the fields directly, so a DTO load sets no dirty flag, opens no ChangeSet change and
     * fires no events.
     */
    @Override
    protected void updateByDto(GeoDistanceMatrix15FullDto geoDistanceMatrix15Dto) {
        // A null point or line wrapper yields a null field; otherwise getGeoObject supplies the
        // geometry.
        ImmutablePointDto start = geoDistanceMatrix15Dto.getStart();
        this.start = (start == null ? null : start.getGeoObject());
        
        ImmutablePointDto target = geoDistanceMatrix15Dto.getTarget();
        this.target = (target == null ? null : target.getGeoObject());
        
        // Distance, duration and both type values are copied unchanged, nulls included.
        this.distance = geoDistanceMatrix15Dto.getDistance();
        
        this.duration = geoDistanceMatrix15Dto.getDuration();
        
        ImmutableLineStringDto lineString = geoDistanceMatrix15Dto.getLineString();
        this.lineString = (lineString == null ? null : lineString.getGeoObject());
        
        this.routeType = geoDistanceMatrix15Dto.getRouteType();
        
        this.vehicleType = geoDistanceMatrix15Dto.getVehicleType();
        
    }
    
    @Override
    protected void updateMasterRelationsByDto(GeoDistanceMatrix15FullDto geoDistanceMatrix15Dto) {
    }
    
    @Override
    protected void checkStaleByDto(GeoDistanceMatrix15FullDto geoDistanceMatrix15Dto) throws StaleStateException {
    }

    /**
     * Copies the current values into a new full DTO, with identity chosen by whether an id exists
     * yet.
     */
    @Override
    public GeoDistanceMatrix15FullDto createDto() {
        GeoDistanceMatrix15FullDto geoDistanceMatrix15Dto;
        Long id = this.getId();
        // A record without an id is identified by its temporary UUID, and one with an id by id and
        // version.
        if (id == null) {
            geoDistanceMatrix15Dto = new GeoDistanceMatrix15FullDto(getTempUUID());
        } else {
            geoDistanceMatrix15Dto = new GeoDistanceMatrix15FullDto(id, getVersion());
        }
        
        // Reading through the getters fetches a proxy before anything is copied.
        ImmutablePoint start = getStart();
        geoDistanceMatrix15Dto.setStart(ImmutablePointDto.create(start));
        
        ImmutablePoint target = getTarget();
        geoDistanceMatrix15Dto.setTarget(ImmutablePointDto.create(target));
        
        geoDistanceMatrix15Dto.setDistance(getDistance());
        
        geoDistanceMatrix15Dto.setDuration(getDuration());
        
        ImmutableLineString lineString = getLineString();
        geoDistanceMatrix15Dto.setLineString(ImmutableLineStringDto.create(lineString));
        
        geoDistanceMatrix15Dto.setRouteType(getRouteType());
        
        geoDistanceMatrix15Dto.setVehicleType(getVehicleType());
        
        return geoDistanceMatrix15Dto;
    }
    
    /**
     * Holds identity only, as a temporary UUID or as id plus version, with no property values.
     */
    @Override
    public GeoDistanceMatrix15ProxyDto createProxy() {
        GeoDistanceMatrix15ProxyDto geoDistanceMatrix15Dto;
        Long id = this.getId();
        if (id == null) {
            geoDistanceMatrix15Dto = new GeoDistanceMatrix15ProxyDto(getTempUUID());
        } else {
            geoDistanceMatrix15Dto = new GeoDistanceMatrix15ProxyDto(id, getVersion());
        }
        
        return geoDistanceMatrix15Dto;
    }
    
}
