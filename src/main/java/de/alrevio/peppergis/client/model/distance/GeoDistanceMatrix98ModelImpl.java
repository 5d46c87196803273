/*
 * Client-side model holding one start-to-target route result: two points, a distance, a duration,
 * a line string geometry, a route type and a vehicle type. While isProxy() holds, each getter
 * first asks commonCaller to fetch the model, so reads and the old-value checks in setters see
 * loaded state. Public setters go through private overloads that skip equal values, mark the model
 * dirty, wrap the field write in a ChangeSet change named after the property, then fire a
 * value-changed event. updateByDto loads fields from a full DTO without these side effects, while
 * createDto and createProxy turn the model back into full or identity-only DTOs.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix98FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix98ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix98ModelImpl extends AbstractModel<GeoDistanceMatrix98FullDto, GeoDistanceMatrix98ProxyDto> implements GeoDistanceMatrix98Model {
    
    /**
     * Maps each tracked property to the name passed to ChangeSet.startChange; the constants are
     * also the keys given to fireValueChanged.
     */
    public enum GeoDistanceMatrix98ModelEnum {
        
        START("start"),
        TARGET("target"),
        DISTANCE("distance"),
        DURATION("duration"),
        LINE_STRING("lineString"),
        ROUTE_TYPE("routeType"),
        VEHICLE_TYPE("vehicleType")
        ;

        private String propertyName;

        private GeoDistanceMatrix98ModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() { return propertyName; }
    }
    
    /**
     * Opens and at once closes a ChangeSet change for this new instance with a null property name,
     * before any field has a value; no id or caller is passed to the superclass here.
     */
    public GeoDistanceMatrix98ModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Hands id and commonCaller to the superclass; the getters below call commonCaller.fetchModel
     * while isProxy() holds.
     */
    public GeoDistanceMatrix98ModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }
    
    /**
     * Loaded state; any of these may be null, since updateByDto maps null DTO geometries to null
     * and the setters accept null.
     */
    private ImmutablePoint start;
    private ImmutablePoint target;
    private Integer distance;
    private Integer duration;
    private ImmutableLineString lineString;
    private RouteType routeType;
    private RouteVehicleType vehicleType;

    /**
     * Loads the model through commonCaller first when it is still a proxy, then returns the field;
     * every getter in this class follows this pattern.
     */
    @Override
    public ImmutablePoint getStart() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return start;
    }

    @Override
    public void setStart(ImmutablePoint start) {
        setStart(start, true);
    }
    
    /**
     * Compares against getStart() rather than the field, so a proxy is fetched before the check.
     * EqualsBuilder treats two nulls as equal, so setting null on a null start, or an equal point,
     * returns without marking dirty or firing an event. With setDirty true the model is marked
     * dirty and the write sits between startChange and finishChange under the name start;
     * listeners then get the new value followed by the old one.
     */
    private void setStart(ImmutablePoint start, boolean setDirty) {
        ImmutablePoint oldStart = getStart();
        if (new EqualsBuilder().append(oldStart, start).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix98ModelEnum.START.getPropertyName());
        }
        this.start = start;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix98ModelEnum.START, start, oldStart);
    }

    @Override
    public ImmutablePoint getTarget() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return target;
    }

    @Override
    public void setTarget(ImmutablePoint target) {
        setTarget(target, true);
    }
    
    private void setTarget(ImmutablePoint target, boolean setDirty) {
        ImmutablePoint oldTarget = getTarget();
        if (new EqualsBuilder().append(oldTarget, target).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix98ModelEnum.TARGET.getPropertyName());
        }
        this.target = target;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix98ModelEnum.TARGET, target, oldTarget);
    }

    @Override
    public Integer getDistance() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return distance;
    }

    @Override
    public void setDistance(Integer distance) {
        setDistance(distance, true);
    }
    
    /**
     * Same order as setStart: an old value of 1200 and a new Integer 1200 compare equal by value,
     * so nothing happens, while 1200 to 1500 marks the model dirty, records a distance change and
     * fires DISTANCE with 1500 and 1200.
     */
    private void setDistance(Integer distance, boolean setDirty) {
        Integer oldDistance = getDistance();
        if (new EqualsBuilder().append(oldDistance, distance).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix98ModelEnum.DISTANCE.getPropertyName());
        }
        this.distance = distance;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix98ModelEnum.DISTANCE, distance, oldDistance);
    }

    @Override
    public Integer getDuration() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return duration;
    }

    @Override
    public void setDuration(Integer duration) {
        setDuration(duration, true);
    }
    
    private void setDuration(Integer duration, boolean setDirty) {
        Integer oldDuration = getDuration();
        if (new EqualsBuilder().append(oldDuration, duration).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix98ModelEnum.DURATION.getPropertyName());
        }
        this.duration = duration;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix98ModelEnum.DURATION, duration, oldDuration);
    }

    @Override
    public ImmutableLineString getLineString() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return lineString;
    }

    @Override
    public void setLineString(ImmutableLineString lineString) {
        setLineString(lineString, true);
    }
    
    private void setLineString(ImmutableLineString lineString, boolean setDirty) {
        ImmutableLineString oldLineString = getLineString();
        if (new EqualsBuilder().append(oldLineString, lineString).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix98ModelEnum.LINE_STRING.getPropertyName());
        }
        this.lineString = lineString;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix98ModelEnum.LINE_STRING, lineString, oldLineString);
    }

    @Override
    public RouteType getRouteType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return routeType;
    }

    @Override
    public void setRouteType(RouteType routeType) {
        setRouteType(routeType, true);
    }
    
    /**
     * Follows the same skip, mark, record and notify order under the routeType name.
     */
    private void setRouteType(RouteType routeType, boolean setDirty) {
        RouteType oldRouteType = getRouteType();
        if (new EqualsBuilder().append(oldRouteType, routeType).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix98ModelEnum.ROUTE_TYPE.getPropertyName());
        }
        this.routeType = routeType;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix98ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
    }

    @Override
    public RouteVehicleType getVehicleType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return vehicleType;
    }

    @Override
    public void setVehicleType(RouteVehicleType vehicleType) {
        setVehicleType(vehicleType, true);
    }
    
    private void setVehicleType(RouteVehicleType vehicleType, boolean setDirty) {
        RouteVehicleType oldVehicleType = getVehicleType();
        if (new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix98ModelEnum.VEHICLE_TYPE.getPropertyName());
        }
        this.vehicleType = vehicleType;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix98ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
    }

    /**
     * Assigns fields directly instead of calling the setters, so loading from a DTO does not mark
     * the model dirty, add ChangeSet entries, fire events or trigger a proxy fetch. Point and line
     * string DTOs are unwrapped through getGeoObject, and a null DTO part yields a null field; the
     * other values are copied as they are.
     */
    @Override
    protected void updateByDto(GeoDistanceMatrix98FullDto geoDistanceMatrix98Dto) {
        ImmutablePointDto start = geoDistanceMatrix98Dto.getStart();
        this.start = start == null ? null : start.getGeoObject();
        ImmutablePointDto target = geoDistanceMatrix98Dto.getTarget();
        this.target = target == null ? null : target.getGeoObject();
        this.distance = geoDistanceMatrix98Dto.getDistance();
        this.duration = geoDistanceMatrix98Dto.getDuration();
        ImmutableLineStringDto lineString = geoDistanceMatrix98Dto.getLineString();
        this.lineString = lineString == null ? null : lineString.getGeoObject();
        this.routeType = geoDistanceMatrix98Dto.getRouteType();
        this.vehicleType = geoDistanceMatrix98Dto.getVehicleType();
    }

    /**
     * Makes no changes; unlike updateByDto it reads nothing from the DTO.
     */
    @Override
    protected void updateMasterRelationsByDto(GeoDistanceMatrix98FullDto geoDistanceMatrix98Dto) {
    }

    /**
     * Performs no comparison with the DTO, so it never throws StaleStateException.
     */
    @Override
    protected void checkStaleByDto(GeoDistanceMatrix98FullDto geoDistanceMatrix98Dto) throws StaleStateException {
    }

    /**
     * An unsaved model with a null id is identified by its temporary UUID, a saved one by id and
     * version. Values are read through the getters, so a proxy is fetched before copying, and
     * geometries are wrapped with the DTO create methods.
     */
    @Override
    public GeoDistanceMatrix98FullDto createDto() {
        Long id = getId();
        GeoDistanceMatrix98FullDto geoDistanceMatrix98Dto;
        if (id == null) {
            geoDistanceMatrix98Dto = new GeoDistanceMatrix98FullDto(getTempUUID());
        } else {
            geoDistanceMatrix98Dto = new GeoDistanceMatrix98FullDto(id, getVersion());
        }
        ImmutablePoint start = getStart();
        geoDistanceMatrix98Dto.setStart(ImmutablePointDto.create(start));
        ImmutablePoint target = getTarget();
        geoDistanceMatrix98Dto.setTarget(ImmutablePointDto.create(target));
        geoDistanceMatrix98Dto.setDistance(getDistance());
        geoDistanceMatrix98Dto.setDuration(getDuration());
        ImmutableLineString lineString = getLineString();
        geoDistanceMatrix98Dto.setLineString(ImmutableLineStringDto.create(lineString));
        geoDistanceMatrix98Dto.setRouteType(getRouteType());
        geoDistanceMatrix98Dto.setVehicleType(getVehicleType());
        return geoDistanceMatrix98Dto;
    }

    /**
     * Carries only the identity, either the temporary UUID or the id plus version, and none of the
     * property values.
     */
    @Override
    public GeoDistanceMatrix98ProxyDto createProxy() {
        Long id = getId();
        GeoDistanceMatrix98ProxyDto geoDistanceMatrix98Dto;
        if (id == null) {
            geoDistanceMatrix98Dto = new GeoDistanceMatrix98ProxyDto(getTempUUID());
        } else {
            geoDistanceMatrix98Dto = new GeoDistanceMatrix98ProxyDto(id, getVersion());
        }
        return geoDistanceMatrix98Dto;
    }
}
