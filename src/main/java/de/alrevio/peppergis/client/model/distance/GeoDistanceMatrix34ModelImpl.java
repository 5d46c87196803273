/*
 * Client-side model of one start-to-target entry holding two points, a distance, a duration, a
 * line string, a route type and a vehicle type, converted to and from GeoDistanceMatrix34FullDto
 * and GeoDistanceMatrix34ProxyDto. Every getter first checks isProxy() and, if it is true, calls
 * commonCaller.fetchModel(this) before returning its field. Every public setter goes through a
 * private variant that skips equal values, marks the model dirty, records the write in ChangeSet
 * and fires a value-changed event. updateByDto writes the fields straight from a DTO with none of
 * that bookkeeping, while createDto and createProxy build DTOs from the model.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix34FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix34ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * The first type argument is the full DTO read by updateByDto and built by createDto; the second
 * is the identity-only DTO built by createProxy.
 */
public class GeoDistanceMatrix34ModelImpl extends AbstractModel<GeoDistanceMatrix34FullDto, GeoDistanceMatrix34ProxyDto> implements GeoDistanceMatrix34Model {

    /**
     * Each constant's getPropertyName supplies the string handed to ChangeSet.startChange, while
     * fireValueChanged receives the constant itself.
     */
    public enum GeoDistanceMatrix34ModelEnum
    {
        START("start"),
        TARGET("target"),
        DISTANCE("distance"),
        DURATION("duration"),
        LINE_STRING("lineString"),
        ROUTE_TYPE("routeType"),
        VEHICLE_TYPE("vehicleType");
        
        /**
         * Fixed at construction, and each string matches the field it labels, e.g. LINE_STRING
         * maps to lineString.
         */
        private String propertyName;
        
        private GeoDistanceMatrix34ModelEnum(String propertyName)
        {
            this.propertyName = propertyName;
        }
        
        public String getPropertyName()
        {
            return propertyName;
        }
    }
     
    /**
     * The backing fields are returned by the getters after any proxy fetch, written directly by
     * updateByDto, and written by the private setters between ChangeSet start and finish.
     */
    private ImmutablePoint start;
    
    private ImmutablePoint target;
    
    private Integer distance;
    
    private Integer duration;
    
    private ImmutableLineString lineString;
    
    private RouteType routeType;
    
    private RouteVehicleType vehicleType;
    
    /**
     * Builds an id-less model and at once opens and closes a ChangeSet change on it with a null
     * property name, whereas the setters always pass a named property.
     */
    public GeoDistanceMatrix34ModelImpl()
    {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }
    
    /**
     * Binds the model to an existing id and the caller used for fetching; no ChangeSet call is
     * made here.
     */
    public GeoDistanceMatrix34ModelImpl(Long id, CommonCaller commonCaller)
    {
        super(id, commonCaller);
    }
    
    
    /**
     * The field is read only after fetchModel has run whenever isProxy() is true; all seven
     * getters follow this pattern.
     */
    @Override
    public ImmutablePoint getStart()    
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return this.start;
    }  
    
    /**
     * Public setters always pass setDirty true, so every outside write is marked dirty and
     * recorded.
     */
    @Override
    public void setStart(ImmutablePoint start)
    {
        setStart(start, true);
    }
    
    /**
     * Reads the old value through getStart, so a proxy is fetched before comparing. EqualsBuilder
     * treats two nulls as equal, so null over null or an equal point returns with no dirty flag,
     * change record or event. The assignment sits between startChange and finishChange so
     * ChangeSet sees the write under "start".
     */
    private void setStart(ImmutablePoint start, boolean setDirty)
    {
        ImmutablePoint oldStart = getStart();
        if (new EqualsBuilder().append(oldStart, start).isEquals())
            return;
        // With setDirty false the field is still assigned and listeners still notified, but
        // nothing is marked dirty or recorded in ChangeSet.
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix34ModelEnum.START.getPropertyName());
        }
        this.start = start;
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        // Fires after the assignment, new value before old: moving start from A to B fires (START,
        // B, A).
        fireValueChanged(GeoDistanceMatrix34ModelEnum.START, start, oldStart);
    }
    
    @Override
    public ImmutablePoint getTarget()    
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return this.target;
    }  
    
    @Override
    public void setTarget(ImmutablePoint target)
    {
        setTarget(target, true);
    }
    
    /**
     * Same sequence as setStart under the property name "target": equal values return early;
     * otherwise the dirty flag, ChangeSet record, assignment and event follow.
     */
    private void setTarget(ImmutablePoint target, boolean setDirty)
    {
        ImmutablePoint oldTarget = getTarget();
        if (new EqualsBuilder().append(oldTarget, target).isEquals())
            return;
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix34ModelEnum.TARGET.getPropertyName());
        }
        this.target = target;
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix34ModelEnum.TARGET, target, oldTarget);
    }
    
    @Override
    public Integer getDistance()    
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return this.distance;
    }  
    
    @Override
    public void setDistance(Integer distance)
    {
        setDistance(distance, true);
    }
    
    /**
     * EqualsBuilder compares by equals, so replacing 500 with another Integer 500 is no change,
     * while 500 to null records a change and fires (DISTANCE, null, 500).
     */
    private void setDistance(Integer distance, boolean setDirty)
    {
        Integer oldDistance = getDistance();
        if (new EqualsBuilder().append(oldDistance, distance).isEquals())
            return;
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix34ModelEnum.DISTANCE.getPropertyName());
        }
        this.distance = distance;
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix34ModelEnum.DISTANCE, distance, oldDistance);
    }
    
    @Override
    public Integer getDuration()    
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return this.duration;
    }  
    
    @Override
    public void setDuration(Integer duration)
    {
        setDuration(duration, true);
    }
    
    /**
     * Behaves like setDistance; a null duration is a real value, so null to 0 counts as a change.
     */
    private void setDuration(Integer duration, boolean setDirty)
    {
        Integer oldDuration = getDuration();
        if (new EqualsBuilder().append(oldDuration, duration).isEquals())
            return;
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix34ModelEnum.DURATION.getPropertyName());
        }
        this.duration = duration;
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix34ModelEnum.DURATION, duration, oldDuration);
    }
    
    @Override
    public ImmutableLineString getLineString()    
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return this.lineString;
    }  
    
    @Override
    public void setLineString(ImmutableLineString lineString)
    {
        setLineString(lineString, true);
    }
    
    /**
     * Whether a new line string is skipped depends on ImmutableLineString's equals; whatever it
     * deems equal leaves no change record.
     */
    private void setLineString(ImmutableLineString lineString, boolean setDirty)
    {
        ImmutableLineString oldLineString = getLineString();
        if (new EqualsBuilder().append(oldLineString, lineString).isEquals())
            return;
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix34ModelEnum.LINE_STRING.getPropertyName());
        }
        this.lineString = lineString;
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix34ModelEnum.LINE_STRING, lineString, oldLineString);
    }
    
    @Override
    public RouteType getRouteType()    
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return this.routeType;
    }  
    
    @Override
    public void setRouteType(RouteType routeType)
    {
        setRouteType(routeType, true);
    }
    
    /**
     * Enum-typed values compare by equals like the rest, so only a different constant or a switch
     * to or from null counts as a change.
     */
    private void setRouteType(RouteType routeType, boolean setDirty)
    {
        RouteType oldRouteType = getRouteType();
        if (new EqualsBuilder().append(oldRouteType, routeType).isEquals())
            return;
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix34ModelEnum.ROUTE_TYPE.getPropertyName());
        }
        this.routeType = routeType;
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix34ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
    }
    
    @Override
    public RouteVehicleType getVehicleType()    
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return this.vehicleType;
    }  
    
    @Override
    public void setVehicleType(RouteVehicleType vehicleType)
    {
        setVehicleType(vehicleType, true);
    }
    
    /**
     * Last of the seven setters, following the same check, record, assign and notify order.
     */
    private void setVehicleType(RouteVehicleType vehicleType, boolean setDirty)
    {
        RouteVehicleType oldVehicleType = getVehicleType();
        if (new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals())
            return;
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix34ModelEnum.VEHICLE_TYPE.getPropertyName());
        }
        this.vehicleType = vehicleType;
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix34ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
    }
    
    /**
     * Overwrites all seven fields by direct assignment, bypassing the setters, so no dirty flag,
     * ChangeSet record or value-changed event results. Point and line-string wrappers are
     * unwrapped with getGeoObject, and a null wrapper becomes a null field rather than a
     * NullPointerException.
     */
    @Override
    protected void updateByDto(GeoDistanceMatrix34FullDto geoDistanceMatrix34Dto)
    {
        start = geoDistanceMatrix34Dto.getStart() == null ? null : geoDistanceMatrix34Dto.getStart().getGeoObject();
        target = geoDistanceMatrix34Dto.getTarget() == null ? null : geoDistanceMatrix34Dto.getTarget().getGeoObject();
        distance = geoDistanceMatrix34Dto.getDistance();
        duration = geoDistanceMatrix34Dto.getDuration();
        lineString = geoDistanceMatrix34Dto.getLineString() == null ? null : geoDistanceMatrix34Dto.getLineString().getGeoObject();
        routeType = geoDistanceMatrix34Dto.getRouteType();
        vehicleType = geoDistanceMatrix34Dto.getVehicleType();
    }
    
    /**
     * Does nothing for this model; all copying from the DTO happens in updateByDto.
     */
    @Override
    protected void updateMasterRelationsByDto(GeoDistanceMatrix34FullDto geoDistanceMatrix34Dto)
    {
    }
    
    /**
     * Never throws, so this model rejects no DTO as stale.
     */
    @Override
    protected void checkStaleByDto(GeoDistanceMatrix34FullDto geoDistanceMatrix34Dto)
        throws StaleStateException
    {
    }

    /**
     * A null id selects the temporary-UUID constructor; otherwise the DTO carries the id and
     * getVersion(). Values are read through the getters, so a proxy is fetched before copying, and
     * the points and line string are wrapped in their DTO types.
     */
    @Override
    public GeoDistanceMatrix34FullDto createDto()
    {
        GeoDistanceMatrix34FullDto geoDistanceMatrix34Dto;
        Long id = getId();
        if (id == null)
            geoDistanceMatrix34Dto = new GeoDistanceMatrix34FullDto(getTempUUID());
        else
        geoDistanceMatrix34Dto = new GeoDistanceMatrix34FullDto(id, getVersion());
        
        ImmutablePoint start = getStart();
        geoDistanceMatrix34Dto.setStart(ImmutablePointDto.create(start));
        ImmutablePoint target = getTarget();
        geoDistanceMatrix34Dto.setTarget(ImmutablePointDto.create(target));
        geoDistanceMatrix34Dto.setDistance(getDistance());
        geoDistanceMatrix34Dto.setDuration(getDuration());
        ImmutableLineString lineString = getLineString();
        geoDistanceMatrix34Dto.setLineString(ImmutableLineStringDto.create(lineString));
        geoDistanceMatrix34Dto.setRouteType(getRouteType());
        geoDistanceMatrix34Dto.setVehicleType(getVehicleType());

        
        return geoDistanceMatrix34Dto;
    }

    /**
     * Carries identity only, the temporary UUID when id is null or else id plus version, and reads
     * none of the field getters, so it adds no fetch of its own.
     */
    @Override
    public GeoDistanceMatrix34ProxyDto createProxy()
    {
        GeoDistanceMatrix34ProxyDto geoDistanceMatrix34Dto;
        Long id = getId();
        if (id == null)
            geoDistanceMatrix34Dto = new GeoDistanceMatrix34ProxyDto(getTempUUID());
        else
            geoDistanceMatrix34Dto = new GeoDistanceMatrix34ProxyDto(id, getVersion());
        return geoDistanceMatrix34Dto;
    }
    
}
