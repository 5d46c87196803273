/*
 * Keeps a start and target point, an integer distance and duration, a line string, a route type
 * and a vehicle type, and moves them between this object and its full and proxy DTOs. Every getter
 * calls commonCaller.fetchModel first whenever isProxy() is true. Every public setter returns
 * early on an equal value; otherwise it sets the dirty flag, surrounds the field write with
 * ChangeSet.startChange and finishChange, and then fires a value-changed event. updateByDto
 * assigns fields without those steps, and createDto and createProxy identify their DTOs by id and
 * version, or by temporary UUID when the id is null.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix11FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix11ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix11ModelImpl
        extends AbstractModel<GeoDistanceMatrix11FullDto, GeoDistanceMatrix11ProxyDto>
        implements GeoDistanceMatrix11Model {

    /**
     * Stored values, null until a setter or updateByDto assigns them; setters and createDto go
     * through the getters to read them.
     */
    private de.alrevio.util.geo.ImmutablePoint start;
    private de.alrevio.util.geo.ImmutablePoint target;
    private Integer distance;
    private Integer duration;
    private de.alrevio.util.geo.ImmutableLineString lineString;
    private de.alrevio.logistic.type.RouteType routeType;
    private de.alrevio.logistic.type.RouteVehicleType vehicleType;

    

    /**
     * The constant is the key given to fireValueChanged, while its propertyName string is what
     * ChangeSet.startChange receives, so events and ChangeSet name a property differently.
     */
    public enum GeoDistanceMatrix11ModelEnum {
        START("start"),
        TARGET("target"),
        DISTANCE("distance"),
        DURATION("duration"),
        LINE_STRING("lineString"),
        ROUTE_TYPE("routeType"),
        VEHICLE_TYPE("vehicleType");

        private String propertyName;

        GeoDistanceMatrix11ModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * Gives super no id, unlike the other constructor, then starts and immediately finishes a
     * ChangeSet change on this object with a null property name and no field write inside.
     */
    public GeoDistanceMatrix11ModelImpl() {
        super();
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();

    }
    
    /**
     * Stores an id and the caller that the getters fetch through; fields are left unset.
     */
    public GeoDistanceMatrix11ModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    @Override
    public de.alrevio.util.geo.ImmutablePoint getStart() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.start;
    }

    @Override
    public void setStart(de.alrevio.util.geo.ImmutablePoint start) {
        this.setStart(start, true);
    }

    /**
     * getStart() supplies the old value, so a proxy is compared against fetched state.
     * EqualsBuilder counts two nulls as equal and otherwise calls equals(), so repeating an equal
     * point, or null over null, exits with nothing marked, recorded or fired.
     */
    private void setStart(de.alrevio.util.geo.ImmutablePoint start, boolean setDirty) {
        de.alrevio.util.geo.ImmutablePoint oldStart = getStart();
        if (new EqualsBuilder().append(oldStart, start).isEquals()) {
            return;
        }

        // If setDirty is false, the assignment and the event still happen, but the dirty flag and
        // ChangeSet are left alone.
        if (setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix11ModelEnum.START.getPropertyName());
        }
        this.start = start;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        // Runs only once the field holds the new value and any ChangeSet change is finished; the
        // new value is passed before the old one.
        fireValueChanged(GeoDistanceMatrix11ModelEnum.START, start, oldStart);
    }

    
    
    @Override
    public de.alrevio.util.geo.ImmutablePoint getTarget() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.target;
    }

    @Override
    public void setTarget(de.alrevio.util.geo.ImmutablePoint target) {
        this.setTarget(target, true);
    }

    /**
     * Repeats the setStart steps of compare, mark, record, assign and fire, using the TARGET name.
     */
    private void setTarget(de.alrevio.util.geo.ImmutablePoint target, boolean setDirty) {
        de.alrevio.util.geo.ImmutablePoint oldTarget = getTarget();
        if (new EqualsBuilder().append(oldTarget, target).isEquals()) {
            return;
        }

        if (setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix11ModelEnum.TARGET.getPropertyName());
        }
        this.target = target;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(GeoDistanceMatrix11ModelEnum.TARGET, target, oldTarget);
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
        this.setDistance(distance, true);
    }

    /**
     * Comparison uses Integer equals(), so a fresh Integer of 1200 over a stored 1200 changes
     * nothing even as a different object, whereas going from null to 0 is a change and sets the
     * dirty flag.
     */
    private void setDistance(Integer distance, boolean setDirty) {
        Integer oldDistance = getDistance();
        if (new EqualsBuilder().append(oldDistance, distance).isEquals()) {
            return;
        }

        if (setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix11ModelEnum.DISTANCE.getPropertyName());
        }
        this.distance = distance;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(GeoDistanceMatrix11ModelEnum.DISTANCE, distance, oldDistance);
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
        this.setDuration(duration, true);
    }

    /**
     * Works like setDistance: 0 replaced by null is a change and fires, while 0 replaced by 0 is
     * skipped.
     */
    private void setDuration(Integer duration, boolean setDirty) {
        Integer oldDuration = getDuration();
        if (new EqualsBuilder().append(oldDuration, duration).isEquals()) {
            return;
        }

        if (setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix11ModelEnum.DURATION.getPropertyName());
        }
        this.duration = duration;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(GeoDistanceMatrix11ModelEnum.DURATION, duration, oldDuration);
    }

    
    
    @Override
    public de.alrevio.util.geo.ImmutableLineString getLineString() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.lineString;
    }

    @Override
    public void setLineString(de.alrevio.util.geo.ImmutableLineString lineString) {
        this.setLineString(lineString, true);
    }

    /**
     * The line string's own equals() decides equality; any value it treats as equal leaves the
     * model as it was.
     */
    private void setLineString(de.alrevio.util.geo.ImmutableLineString lineString, boolean setDirty) {
        de.alrevio.util.geo.ImmutableLineString oldLineString = getLineString();
        if (new EqualsBuilder().append(oldLineString, lineString).isEquals()) {
            return;
        }

        if (setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix11ModelEnum.LINE_STRING.getPropertyName());
        }
        this.lineString = lineString;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(GeoDistanceMatrix11ModelEnum.LINE_STRING, lineString, oldLineString);
    }

    
    
    @Override
    public de.alrevio.logistic.type.RouteType getRouteType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.routeType;
    }

    @Override
    public void setRouteType(de.alrevio.logistic.type.RouteType routeType) {
        this.setRouteType(routeType, true);
    }

    private void setRouteType(de.alrevio.logistic.type.RouteType routeType, boolean setDirty) {
        de.alrevio.logistic.type.RouteType oldRouteType = getRouteType();
        if (new EqualsBuilder().append(oldRouteType, routeType).isEquals()) {
            return;
        }

        if (setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix11ModelEnum.ROUTE_TYPE.getPropertyName());
        }
        this.routeType = routeType;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(GeoDistanceMatrix11ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
    }

    
    
    @Override
    public de.alrevio.logistic.type.RouteVehicleType getVehicleType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.vehicleType;
    }

    @Override
    public void setVehicleType(de.alrevio.logistic.type.RouteVehicleType vehicleType) {
        this.setVehicleType(vehicleType, true);
    }

    /**
     * Follows the same steps as the other setters, using the VEHICLE_TYPE name.
     */
    private void setVehicleType(de.alrevio.logistic.type.RouteVehicleType vehicleType, boolean setDirty) {
        de.alrevio.logistic.type.RouteVehicleType oldVehicleType = getVehicleType();
        if (new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals()) {
            return;
        }

        if (setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix11ModelEnum.VEHICLE_TYPE.getPropertyName());
        }
        this.vehicleType = vehicleType;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(GeoDistanceMatrix11ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
    }

    

    /**
     * Overwrites every field from the DTO, null values included. Direct assignment means no dirty
     * flag, no ChangeSet call and no event. Point and line-string DTOs go through getGeoObject(),
     * a null DTO leaving the field null; distance, duration and both type values are copied
     * unchanged.
     */
    @Override
    protected void updateByDto(GeoDistanceMatrix11FullDto geoDistanceMatrix11Dto) {
      
        de.alrevio.util.geo.dto.ImmutablePointDto startDto = geoDistanceMatrix11Dto.getStart();
        this.start = startDto == null ? null : startDto.getGeoObject();
        
        de.alrevio.util.geo.dto.ImmutablePointDto targetDto = geoDistanceMatrix11Dto.getTarget();
        this.target = targetDto == null ? null : targetDto.getGeoObject();
        
        this.distance = geoDistanceMatrix11Dto.getDistance();
        
        this.duration = geoDistanceMatrix11Dto.getDuration();
        
        de.alrevio.util.geo.dto.ImmutableLineStringDto lineStringDto = geoDistanceMatrix11Dto.getLineString();
        this.lineString = lineStringDto == null ? null : lineStringDto.getGeoObject();
        
        this.routeType = geoDistanceMatrix11Dto.getRouteType();
        
        this.vehicleType = geoDistanceMatrix11Dto.getVehicleType();
    }

    /**
     * Empty: no field refers to another model.
     */
    @Override
    protected void updateMasterRelationsByDto(GeoDistanceMatrix11FullDto geoDistanceMatrix11Dto) {
    }

    /**
     * Empty, so this override throws no StaleStateException and does no version check against the
     * incoming DTO.
     */
    @Override
    protected void checkStaleByDto(GeoDistanceMatrix11FullDto geoDistanceMatrix11Dto) throws StaleStateException {
    }

    /**
     * A null id makes the DTO use getTempUUID(); otherwise it gets the id and getVersion().
     * Properties are read via the getters, so a proxy is fetched first, and geo values pass
     * through ImmutablePointDto.create and ImmutableLineStringDto.create.
     */
    @Override
    public GeoDistanceMatrix11FullDto createDto() {
        final Long id = this.getId();
        GeoDistanceMatrix11FullDto geoDistanceMatrix11Dto;
        if (id == null) {
            geoDistanceMatrix11Dto = new GeoDistanceMatrix11FullDto(getTempUUID());
        } else {
            geoDistanceMatrix11Dto = new GeoDistanceMatrix11FullDto(id, getVersion());
        }

        final de.alrevio.util.geo.ImmutablePoint start = this.getStart();
        geoDistanceMatrix11Dto.setStart(de.alrevio.util.geo.dto.ImmutablePointDto.create(start));

        final de.alrevio.util.geo.ImmutablePoint target = this.getTarget();
        geoDistanceMatrix11Dto.setTarget(de.alrevio.util.geo.dto.ImmutablePointDto.create(target));

        final Integer distance = this.getDistance();
        geoDistanceMatrix11Dto.setDistance(distance);

        final Integer duration = this.getDuration();
        geoDistanceMatrix11Dto.setDuration(duration);

        final de.alrevio.util.geo.ImmutableLineString lineString = this.getLineString();
        geoDistanceMatrix11Dto.setLineString(de.alrevio.util.geo.dto.ImmutableLineStringDto.create(lineString));

        final de.alrevio.logistic.type.RouteType routeType = this.getRouteType();
        geoDistanceMatrix11Dto.setRouteType(routeType);

        final de.alrevio.logistic.type.RouteVehicleType vehicleType = this.getVehicleType();
        geoDistanceMatrix11Dto.setVehicleType(vehicleType);

        return geoDistanceMatrix11Dto;
    }

    @Override
    public GeoDistanceMatrix11ProxyDto createProxy() {
        final Long id = this.getId();
        GeoDistanceMatrix11ProxyDto geoDistanceMatrix11Dto;
        if (id == null) {
            geoDistanceMatrix11Dto = new GeoDistanceMatrix11ProxyDto(getTempUUID());
        } else {
            geoDistanceMatrix11Dto = new GeoDistanceMatrix11ProxyDto(id, getVersion());
        }

        return geoDistanceMatrix11Dto;
    }
}
