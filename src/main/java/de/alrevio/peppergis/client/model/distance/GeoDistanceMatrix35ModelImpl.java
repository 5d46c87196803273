/*
 * Client-side model of one start-to-target entry with two points, a distance, a duration, a line
 * string, a route type and a vehicle type, converted to and from GeoDistanceMatrix35FullDto and
 * GeoDistanceMatrix35ProxyDto. Each getter checks isProxy() and, when true, calls
 * commonCaller.fetchModel(this) before returning its field. Each public setter delegates to a
 * private variant that ignores equal values, marks the model dirty, wraps the write in a ChangeSet
 * change and fires a value-changed event. updateByDto assigns fields directly from a DTO without
 * that bookkeeping; createDto and createProxy build DTOs from the model.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix35FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix35ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * The full DTO type is consumed by updateByDto and produced by createDto; the proxy DTO type is
 * produced by createProxy.
 */
public class GeoDistanceMatrix35ModelImpl extends AbstractModel<GeoDistanceMatrix35FullDto, GeoDistanceMatrix35ProxyDto> implements GeoDistanceMatrix35Model {

    /**
     * getPropertyName gives the string passed to ChangeSet.startChange; fireValueChanged is passed
     * the constant itself.
     */
    public enum GeoDistanceMatrix35ModelEnum
    {
        START("start"),
        TARGET("target"),
        DISTANCE("distance"),
        DURATION("duration"),
        LINE_STRING("lineString"),
        ROUTE_TYPE("routeType"),
        VEHICLE_TYPE("vehicleType");
        
        /**
         * Set once in the constructor; each string equals the name of the field it labels, e.g.
         * ROUTE_TYPE maps to routeType.
         */
        private String propertyName;
        
        private GeoDistanceMatrix35ModelEnum(String propertyName)
        {
            this.propertyName = propertyName;
        }
        
        public String getPropertyName()
        {
            return propertyName;
        }
    }
     
    /**
     * Getters return these after any proxy fetch; updateByDto assigns them directly and the
     * private setters assign them inside a ChangeSet change.
     */
    private ImmutablePoint start;
    
    private ImmutablePoint target;
    
    private Integer distance;
    
    private Integer duration;
    
    private ImmutableLineString lineString;
    
    private RouteType routeType;
    
    private RouteVehicleType vehicleType;
    
    /**
     * Creates an id-less model and immediately opens and closes a ChangeSet change on it with a
     * null property name, unlike the setters, which always name a property.
     */
    public GeoDistanceMatrix35ModelImpl()
    {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }
    
    /**
     * Binds the model to an existing id and the caller used for fetching, making no ChangeSet
     * call.
     */
    public GeoDistanceMatrix35ModelImpl(Long id, CommonCaller commonCaller)
    {
        super(id, commonCaller);
    }
    
    
    /**
     * When isProxy() is true, fetchModel runs before the field is read; the other six getters do
     * the same.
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
     * setDirty is always true from the public setters, so outside writes are always flagged and
     * recorded.
     */
    @Override
    public void setStart(ImmutablePoint start)
    {
        setStart(start, true);
    }
    
    /**
     * The old value comes from getStart, so a proxy is fetched before the comparison.
     * EqualsBuilder counts two nulls as equal, so an equal or null-over-null write returns with no
     * dirty flag, ChangeSet record or event. The assignment is bracketed by startChange and
     * finishChange so ChangeSet records it under "start".
     */
    private void setStart(ImmutablePoint start, boolean setDirty)
    {
        ImmutablePoint oldStart = getStart();
        if (new EqualsBuilder().append(oldStart, start).isEquals())
            return;
        // If setDirty were false the field would still change and listeners still hear of it,
        // without a dirty flag or ChangeSet entry.
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix35ModelEnum.START.getPropertyName());
        }
        this.start = start;
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        // Fired after assignment with the new value first: changing start from A to B fires
        // (START, B, A).
        fireValueChanged(GeoDistanceMatrix35ModelEnum.START, start, oldStart);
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
     * Mirrors setStart under the name "target": an equal value returns early; otherwise it flags
     * dirty, records, assigns and notifies.
     */
    private void setTarget(ImmutablePoint target, boolean setDirty)
    {
        ImmutablePoint oldTarget = getTarget();
        if (new EqualsBuilder().append(oldTarget, target).isEquals())
            return;
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix35ModelEnum.TARGET.getPropertyName());
        }
        this.target = target;
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix35ModelEnum.TARGET, target, oldTarget);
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
     * EqualsBuilder compares with equals, so a new Integer 250 over 250 is ignored, while 250 to
     * null is recorded and fires (DISTANCE, null, 250).
     */
    private void setDistance(Integer distance, boolean setDirty)
    {
        Integer oldDistance = getDistance();
        if (new EqualsBuilder().append(oldDistance, distance).isEquals())
            return;
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix35ModelEnum.DISTANCE.getPropertyName());
        }
        this.distance = distance;
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix35ModelEnum.DISTANCE, distance, oldDistance);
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
     * Same as setDistance; going from null to 0 is a genuine change and is recorded.
     */
    private void setDuration(Integer duration, boolean setDirty)
    {
        Integer oldDuration = getDuration();
        if (new EqualsBuilder().append(oldDuration, duration).isEquals())
            return;
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix35ModelEnum.DURATION.getPropertyName());
        }
        this.duration = duration;
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix35ModelEnum.DURATION, duration, oldDuration);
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
     * Skipping depends on ImmutableLineString's equals; a line string it deems equal produces no
     * record or event.
     */
    private void setLineString(ImmutableLineString lineString, boolean setDirty)
    {
        ImmutableLineString oldLineString = getLineString();
        if (new EqualsBuilder().append(oldLineString, lineString).isEquals())
            return;
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix35ModelEnum.LINE_STRING.getPropertyName());
        }
        this.lineString = lineString;
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix35ModelEnum.LINE_STRING, lineString, oldLineString);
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
     * Route types compare by equals, so only a different constant or a change to or from null is
     * recorded.
     */
    private void setRouteType(RouteType routeType, boolean setDirty)
    {
        RouteType oldRouteType = getRouteType();
        if (new EqualsBuilder().append(oldRouteType, routeType).isEquals())
            return;
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix35ModelEnum.ROUTE_TYPE.getPropertyName());
        }
        this.routeType = routeType;
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix35ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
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
     * Follows the same compare, record, assign and notify order as the other setters.
     */
    private void setVehicleType(RouteVehicleType vehicleType, boolean setDirty)
    {
        RouteVehicleType oldVehicleType = getVehicleType();
        if (new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals())
            return;
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix35ModelEnum.VEHICLE_TYPE.getPropertyName());
        }
        this.vehicleType = vehicleType;
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix35ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
    }
    
    /**
     * Assigns all seven fields directly, bypassing the setters, so nothing is marked dirty,
     * recorded in ChangeSet or announced to listeners. Geometry wrappers are unwrapped via
     * getGeoObject, and a null wrapper yields a null field instead of a NullPointerException.
     */
    @Override
    protected void updateByDto(GeoDistanceMatrix35FullDto geoDistanceMatrix35Dto)
    {
        start = geoDistanceMatrix35Dto.getStart() == null ? null : geoDistanceMatrix35Dto.getStart().getGeoObject();
        target = geoDistanceMatrix35Dto.getTarget() == null ? null : geoDistanceMatrix35Dto.getTarget().getGeoObject();
        distance = geoDistanceMatrix35Dto.getDistance();
        duration = geoDistanceMatrix35Dto.getDuration();
        lineString = geoDistanceMatrix35Dto.getLineString() == null ? null : geoDistanceMatrix35Dto.getLineString().getGeoObject();
        routeType = geoDistanceMatrix35Dto.getRouteType();
        vehicleType = geoDistanceMatrix35Dto.getVehicleType();
    }
    
    /**
     * Does nothing for this model; updateByDto alone copies values from the DTO.
     */
    @Override
    protected void updateMasterRelationsByDto(GeoDistanceMatrix35FullDto geoDistanceMatrix35Dto)
    {
    }
    
    /**
     * Never throws, so no DTO is treated as stale for this model.
     */
    @Override
    protected void checkStaleByDto(GeoDistanceMatrix35FullDto geoDistanceMatrix35Dto)
        throws StaleStateException
    {
    }

    /**
     * With a null id the DTO is built from the temporary UUID; otherwise from the id and
     * getVersion(). Values come through the getters, so a proxy is fetched first, and points and
     * line string are wrapped in their DTO types.
     */
    @Override
    public GeoDistanceMatrix35FullDto createDto()
    {
        GeoDistanceMatrix35FullDto geoDistanceMatrix35Dto;
        Long id = getId();
        if (id == null)
            geoDistanceMatrix35Dto = new GeoDistanceMatrix35FullDto(getTempUUID());
        else
        geoDistanceMatrix35Dto = new GeoDistanceMatrix35FullDto(id, getVersion());
        
        ImmutablePoint start = getStart();
        geoDistanceMatrix35Dto.setStart(ImmutablePointDto.create(start));
        ImmutablePoint target = getTarget();
        geoDistanceMatrix35Dto.setTarget(ImmutablePointDto.create(target));
        geoDistanceMatrix35Dto.setDistance(getDistance());
        geoDistanceMatrix35Dto.setDuration(getDuration());
        ImmutableLineString lineString = getLineString();
        geoDistanceMatrix35Dto.setLineString(ImmutableLineStringDto.create(lineString));
        geoDistanceMatrix35Dto.setRouteType(getRouteType());
        geoDistanceMatrix35Dto.setVehicleType(getVehicleType());

        
        return geoDistanceMatrix35Dto;
    }

    /**
     * Holds identity only, the temporary UUID for a null id or else id and version, and calls none
     * of the field getters, so it triggers no fetch of its own.
     */
    @Override
    public GeoDistanceMatrix35ProxyDto createProxy()
    {
        GeoDistanceMatrix35ProxyDto geoDistanceMatrix35Dto;
        Long id = getId();
        if (id == null)
            geoDistanceMatrix35Dto = new GeoDistanceMatrix35ProxyDto(getTempUUID());
        else
            geoDistanceMatrix35Dto = new GeoDistanceMatrix35ProxyDto(id, getVersion());
        return geoDistanceMatrix35Dto;
    }
    
}
