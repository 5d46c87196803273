/*
 * Keeps one start-to-target record on the client and moves it to and from its full and proxy DTOs.
 * While the instance is a proxy, each getter calls commonCaller.fetchModel first, and setters,
 * createDto and change events all read values through those getters. A public setter skips an
 * equal value. Otherwise it sets the dirty flag, assigns the field inside a ChangeSet start/finish
 * bracket named by the enum, and then fires a value-changed event with the new and old values.
 * updateByDto fills fields from a full DTO without tracking, and createDto and createProxy build
 * DTOs from the model.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Each of the seven properties repeats one shape: a getter guarded by the proxy check, a public
 * setter passing true, and a private setter whose flag switches dirty marking and ChangeSet
 * tracking on or off.
 */
public class GeoDistanceMatrix27ModelImpl extends AbstractModel<de.alrevio.peppergis.dto.distance.GeoDistanceMatrix27FullDto, de.alrevio.peppergis.dto.distance.GeoDistanceMatrix27ProxyDto> implements GeoDistanceMatrix27Model {
    private ImmutablePoint start;
    private ImmutablePoint target;
    private Integer distance;
    private Integer duration;
    private ImmutableLineString lineString;
    private de.alrevio.logistic.type.RouteType routeType;
    private de.alrevio.logistic.type.RouteVehicleType vehicleType;

    /**
     * Supplies the property name for ChangeSet.startChange; fireValueChanged is given the constant
     * itself.
     */
    public static enum GeoDistanceMatrix27ModelEnum {
        START("start"),
        TARGET("target"),
        DISTANCE("distance"),
        DURATION("duration"),
        LINE_STRING("lineString"),
        ROUTE_TYPE("routeType"),
        VEHICLE_TYPE("vehicleType");
        
        private String propertyName;
        
        private GeoDistanceMatrix27ModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }
        
        public String getPropertyName() {
            return propertyName;
        }        
    }

    /**
     * Opens a ChangeSet change with a null property name and closes it immediately, with no field
     * write in between.
     */
    public GeoDistanceMatrix27ModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }
    
    /**
     * Creates a model for a known id that is backed by commonCaller; this constructor makes no
     * ChangeSet call.
     */
    public GeoDistanceMatrix27ModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }
    
    /**
     * A proxy is fetched through commonCaller before the field is returned; every getter and every
     * private setter that reads the old value goes through this same guard.
     */
    @Override
    public ImmutablePoint getStart() {
        if (isProxy())
            commonCaller.fetchModel(this);

        return start;
    }

    /**
     * Always passes true, so any real change made by an outside caller is marked dirty, tracked in
     * ChangeSet and announced by an event.
     */
    @Override
    public void setStart(ImmutablePoint start) {
        setStart(start, true);
    }

    /**
     * An equal value returns before any side effect; when setDirty is false, only the assignment
     * and the event happen.
     */
    private void setStart(ImmutablePoint start, boolean setDirty) {
        // Takes the old value from the getter, so a proxy is loaded before comparing, and the
        // event reports the loaded value.
        ImmutablePoint oldStart = getStart();
        // EqualsBuilder counts null and null as equal and null against a point as unequal, so
        // clearing an empty field is a no-op but clearing a set point fires.
        if (new EqualsBuilder().append(oldStart, start).isEquals())
            return;

        // The dirty flag is set and the change opened before the assignment, so the write lies
        // inside the start/finish bracket for the property name.
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix27ModelEnum.START.getPropertyName());
        }

        this.start = start;
        
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // Runs only after finishChange, so listeners see the bracket closed and the new value
        // already stored.
        fireValueChanged(GeoDistanceMatrix27ModelEnum.START, start, oldStart);
    }
    @Override
    public ImmutablePoint getTarget() {
        if (isProxy())
            commonCaller.fetchModel(this);

        return target;
    }

    @Override
    public void setTarget(ImmutablePoint target) {
        setTarget(target, true);
    }

    private void setTarget(ImmutablePoint target, boolean setDirty) {
        ImmutablePoint oldTarget = getTarget();
        if (new EqualsBuilder().append(oldTarget, target).isEquals())
            return;

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix27ModelEnum.TARGET.getPropertyName());
        }

        this.target = target;
        
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix27ModelEnum.TARGET, target, oldTarget);
    }
    @Override
    public Integer getDistance() {
        if (isProxy())
            commonCaller.fetchModel(this);

        return distance;
    }

    @Override
    public void setDistance(Integer distance) {
        setDistance(distance, true);
    }

    private void setDistance(Integer distance, boolean setDirty) {
        Integer oldDistance = getDistance();
        // Integers are compared by value: setting 500 over a stored 500 returns early even for
        // distinct Integer objects, while null to 0 is a change.
        if (new EqualsBuilder().append(oldDistance, distance).isEquals())
            return;

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix27ModelEnum.DISTANCE.getPropertyName());
        }

        this.distance = distance;
        
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix27ModelEnum.DISTANCE, distance, oldDistance);
    }
    @Override
    public Integer getDuration() {
        if (isProxy())
            commonCaller.fetchModel(this);

        return duration;
    }

    @Override
    public void setDuration(Integer duration) {
        setDuration(duration, true);
    }

    private void setDuration(Integer duration, boolean setDirty) {
        Integer oldDuration = getDuration();
        if (new EqualsBuilder().append(oldDuration, duration).isEquals())
            return;

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix27ModelEnum.DURATION.getPropertyName());
        }

        this.duration = duration;
        
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix27ModelEnum.DURATION, duration, oldDuration);
    }
    @Override
    public ImmutableLineString getLineString() {
        if (isProxy())
            commonCaller.fetchModel(this);

        return lineString;
    }

    @Override
    public void setLineString(ImmutableLineString lineString) {
        setLineString(lineString, true);
    }

    private void setLineString(ImmutableLineString lineString, boolean setDirty) {
        ImmutableLineString oldLineString = getLineString();
        // Equality here is ImmutableLineString's own equals, which decides whether two matching
        // geometries count as unchanged.
        if (new EqualsBuilder().append(oldLineString, lineString).isEquals())
            return;

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix27ModelEnum.LINE_STRING.getPropertyName());
        }

        this.lineString = lineString;
        
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix27ModelEnum.LINE_STRING, lineString, oldLineString);
    }
    @Override
    public de.alrevio.logistic.type.RouteType getRouteType() {
        if (isProxy())
            commonCaller.fetchModel(this);

        return routeType;
    }

    @Override
    public void setRouteType(de.alrevio.logistic.type.RouteType routeType) {
        setRouteType(routeType, true);
    }

    private void setRouteType(de.alrevio.logistic.type.RouteType routeType, boolean setDirty) {
        de.alrevio.logistic.type.RouteType oldRouteType = getRouteType();
        if (new EqualsBuilder().append(oldRouteType, routeType).isEquals())
            return;

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix27ModelEnum.ROUTE_TYPE.getPropertyName());
        }

        this.routeType = routeType;
        
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix27ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
    }
    @Override
    public de.alrevio.logistic.type.RouteVehicleType getVehicleType() {
        if (isProxy())
            commonCaller.fetchModel(this);

        return vehicleType;
    }

    @Override
    public void setVehicleType(de.alrevio.logistic.type.RouteVehicleType vehicleType) {
        setVehicleType(vehicleType, true);
    }

    private void setVehicleType(de.alrevio.logistic.type.RouteVehicleType vehicleType, boolean setDirty) {
        de.alrevio.logistic.type.RouteVehicleType oldVehicleType = getVehicleType();
        if (new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals())
            return;

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix27ModelEnum.VEHICLE_TYPE.getPropertyName());
        }

        this.vehicleType = vehicleType;
        
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix27ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
    }

    /**
     * Writes every field directly from a full DTO and skips the setters, so nothing is compared,
     * marked dirty, tracked or fired, and a null in the DTO replaces any value held here.
     */
    @Override
    protected void updateByDto(de.alrevio.peppergis.dto.distance.GeoDistanceMatrix27FullDto geoDistanceMatrix27Dto) {
        // getGeoObject is called only on a DTO that is present; a missing point or line-string DTO
        // leaves the field null.
        ImmutablePointDto start = geoDistanceMatrix27Dto.getStart();
        this.start = ((start == null) ? null : start.getGeoObject());
        ImmutablePointDto target = geoDistanceMatrix27Dto.getTarget();
        this.target = ((target == null) ? null : target.getGeoObject());
        this.distance = geoDistanceMatrix27Dto.getDistance();
        this.duration = geoDistanceMatrix27Dto.getDuration();
        ImmutableLineStringDto lineString = geoDistanceMatrix27Dto.getLineString();
        this.lineString = ((lineString == null) ? null : lineString.getGeoObject());
        this.routeType = geoDistanceMatrix27Dto.getRouteType();
        this.vehicleType = geoDistanceMatrix27Dto.getVehicleType();
    }

    /**
     * The body is empty: no related models are updated from the DTO.
     */
    @Override
    protected void updateMasterRelationsByDto(de.alrevio.peppergis.dto.distance.GeoDistanceMatrix27FullDto geoDistanceMatrix27Dto) {
    }

    /**
     * The body is empty, so StaleStateException is never thrown from here, whatever the DTO's
     * version.
     */
    @Override
    protected void checkStaleByDto(de.alrevio.peppergis.dto.distance.GeoDistanceMatrix27FullDto geoDistanceMatrix27Dto) throws StaleStateException {
    }
    
    /**
     * Copies the state into a new full DTO through the getters, so a proxy is fetched first and
     * the DTO receives its loaded values.
     */
    @Override
    public de.alrevio.peppergis.dto.distance.GeoDistanceMatrix27FullDto createDto() {
        Long id = getId();
        de.alrevio.peppergis.dto.distance.GeoDistanceMatrix27FullDto geoDistanceMatrix27Dto;
        // Without an id, the DTO is keyed by the temporary UUID; with an id, it takes the id plus
        // the current version.
        if (id == null) {
            geoDistanceMatrix27Dto = new de.alrevio.peppergis.dto.distance.GeoDistanceMatrix27FullDto(getTempUUID());
        } else {
            geoDistanceMatrix27Dto = new de.alrevio.peppergis.dto.distance.GeoDistanceMatrix27FullDto(id, getVersion());
        }
        
        ImmutablePoint start = getStart();
        geoDistanceMatrix27Dto.setStart(ImmutablePointDto.create(start));
        ImmutablePoint target = getTarget();
        geoDistanceMatrix27Dto.setTarget(ImmutablePointDto.create(target));
        geoDistanceMatrix27Dto.setDistance(getDistance());
        geoDistanceMatrix27Dto.setDuration(getDuration());
        ImmutableLineString lineString = getLineString();
        geoDistanceMatrix27Dto.setLineString(ImmutableLineStringDto.create(lineString));
        geoDistanceMatrix27Dto.setRouteType(getRouteType());
        geoDistanceMatrix27Dto.setVehicleType(getVehicleType());
        
        return geoDistanceMatrix27Dto;
    }

    /**
     * Builds an identity-only DTO using the same id-or-UUID choice as createDto; it reads no
     * property, so it causes no fetch.
     */
    @Override
    public de.alrevio.peppergis.dto.distance.GeoDistanceMatrix27ProxyDto createProxy() {
        Long id = getId();
        de.alrevio.peppergis.dto.distance.GeoDistanceMatrix27ProxyDto geoDistanceMatrix27Dto;
        if (id == null) {
            geoDistanceMatrix27Dto = new de.alrevio.peppergis.dto.distance.GeoDistanceMatrix27ProxyDto(getTempUUID());
        } else {
            geoDistanceMatrix27Dto = new de.alrevio.peppergis.dto.distance.GeoDistanceMatrix27ProxyDto(id, getVersion());
        }
        return geoDistanceMatrix27Dto;
    }
}
