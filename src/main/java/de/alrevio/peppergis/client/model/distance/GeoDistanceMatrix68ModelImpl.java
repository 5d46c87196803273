/*
 * Holds client-side state for one distance entry from a start to a target point, with distance,
 * duration, a line string, a route type and a vehicle type. Each getter first calls fetchModel on
 * commonCaller while isProxy() is true, then returns its field. Each public setter ignores a value
 * equal to the current one; otherwise it marks the model dirty, wraps the assignment in a
 * ChangeSet change named by the matching enum constant, and fires a value-changed event.
 * updateByDto writes the fields from a full DTO without that bookkeeping, and createDto and
 * createProxy build the outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix68FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix68ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix68ModelImpl
	extends AbstractModel<GeoDistanceMatrix68FullDto, GeoDistanceMatrix68ProxyDto>
	implements GeoDistanceMatrix68Model
{

	/**
	 * Backing fields for the seven properties. Read them through the getters, because a proxy is
	 * fetched only there; updateByDto is the one method that writes all seven at once.
	 */
	private ImmutablePoint start;
	private ImmutablePoint target;
	private Integer distance;
	private Integer duration;
	private ImmutableLineString lineString;
	private RouteType routeType;
	private RouteVehicleType vehicleType;

	/**
	 * Each constant carries the string passed to ChangeSet as the change name, and the constant
	 * itself is the key handed to fireValueChanged; each string equals its field name.
	 */
	public enum GeoDistanceMatrix68ModelEnum
	{
		START("start"),
		TARGET("target"),
		DISTANCE("distance"),
		DURATION("duration"),
		LINE_STRING("lineString"),
		ROUTE_TYPE("routeType"),
		VEHICLE_TYPE("vehicleType")
		;

		private String propertyName;

		private GeoDistanceMatrix68ModelEnum(String propertyName)
		{
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Uses the superclass's no-argument constructor, so no id or caller is passed here; createDto
	 * and createProxy take their temp UUID branch while getId() returns null.
	 */
	public GeoDistanceMatrix68ModelImpl()
	{
		// register empty change set
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Passes the id and caller on to AbstractModel; the getters call fetchModel on the inherited
	 * commonCaller field.
	 */
	public GeoDistanceMatrix68ModelImpl(Long id, CommonCaller commonCaller)
	{
		super(id, commonCaller);
	}

	@Override	
	public ImmutablePoint getStart()
	{
        // While isProxy() holds, fetchModel runs before the field is read, so the value is
        // returned only after the fetch; every other getter repeats this check.
        if (isProxy())
        {
        	commonCaller.fetchModel(this);
        }

        return start;
	}

	@Override	
	public void setStart(ImmutablePoint start)
	{
		// Always passes true, so a change made from outside sets the dirty flag and is recorded in
		// ChangeSet.
		setStart(start, true);
	}

	/**
	 * With setDirty false it would still assign and fire the event, but skip the dirty flag and
	 * the ChangeSet bracket; in this class only the public setter calls it, and always with true.
	 */
	private void setStart(ImmutablePoint start, boolean setDirty)
	{
        // Reads the old value through getStart, so a proxy is fetched before the comparison.
        // EqualsBuilder is null-safe: null against null counts as equal, and setting the same
        // point twice fires no event and leaves the dirty flag alone.
        ImmutablePoint oldStart = getStart();
        if (new EqualsBuilder().append(oldStart, start).isEquals())
        {
        	return;
        }

	    if(setDirty)
        {
      		setDirty(true);
      		// startChange comes before the assignment and finishChange right after it, so
      		// ChangeSet sees the write inside a change named start.
      		ChangeSet.startChange(this, GeoDistanceMatrix68ModelEnum.START.getPropertyName());
        }

		this.start = start;

	    if(setDirty)
        {
	      	ChangeSet.finishChange();
        }

        // Fired after finishChange and outside the setDirty checks, with the new value first and
        // the old one second.
        fireValueChanged(GeoDistanceMatrix68ModelEnum.START, start, oldStart);
	}

	@Override	
	public ImmutablePoint getTarget()
	{
        if (isProxy())
        {
        	commonCaller.fetchModel(this);
        }

        return target;
	}

	@Override	
	public void setTarget(ImmutablePoint target)
	{
		setTarget(target, true);
	}

	private void setTarget(ImmutablePoint target, boolean setDirty)
	{
        // Same order as setStart: old value through the getter, early return on equality, then
        // dirty flag, ChangeSet, assignment and event.
        ImmutablePoint oldTarget = getTarget();
        if (new EqualsBuilder().append(oldTarget, target).isEquals())
        {
        	return;
        }

	    if(setDirty)
        {
      		setDirty(true);
      		ChangeSet.startChange(this, GeoDistanceMatrix68ModelEnum.TARGET.getPropertyName());
        }

		this.target = target;

	    if(setDirty)
        {
	      	ChangeSet.finishChange();
        }

        fireValueChanged(GeoDistanceMatrix68ModelEnum.TARGET, target, oldTarget);
	}

	@Override	
	public Integer getDistance()
	{
        if (isProxy())
        {
        	commonCaller.fetchModel(this);
        }

        return distance;
	}

	@Override	
	public void setDistance(Integer distance)
	{
		setDistance(distance, true);
	}

	private void setDistance(Integer distance, boolean setDirty)
	{
        // Example: with distance at 1200, setDistance(1200) returns here with nothing changed.
        // setDistance(null) goes on, because null and 1200 differ, and fires with new value null
        // and old value 1200.
        Integer oldDistance = getDistance();
        if (new EqualsBuilder().append(oldDistance, distance).isEquals())
        {
        	return;
        }

	    if(setDirty)
        {
      		setDirty(true);
      		ChangeSet.startChange(this, GeoDistanceMatrix68ModelEnum.DISTANCE.getPropertyName());
        }

		this.distance = distance;

	    if(setDirty)
        {
	      	ChangeSet.finishChange();
        }

        fireValueChanged(GeoDistanceMatrix68ModelEnum.DISTANCE, distance, oldDistance);
	}

	@Override	
	public Integer getDuration()
	{
        if (isProxy())
        {
        	commonCaller.fetchModel(this);
        }

        return duration;
	}

	@Override	
	public void setDuration(Integer duration)
	{
		setDuration(duration, true);
	}

	private void setDuration(Integer duration, boolean setDirty)
	{
        // Integers compare by equals, so two separate Integer objects that both hold 60 count as
        // equal and stop the setter.
        Integer oldDuration = getDuration();
        if (new EqualsBuilder().append(oldDuration, duration).isEquals())
        {
        	return;
        }

	    if(setDirty)
        {
      		setDirty(true);
      		ChangeSet.startChange(this, GeoDistanceMatrix68ModelEnum.DURATION.getPropertyName());
        }

		this.duration = duration;

	    if(setDirty)
        {
	      	ChangeSet.finishChange();
        }

        fireValueChanged(GeoDistanceMatrix68ModelEnum.DURATION, duration, oldDuration);
	}

	@Override	
	public ImmutableLineString getLineString()
	{
        if (isProxy())
        {
        	commonCaller.fetchModel(this);
        }

        return lineString;
	}

	@Override	
	public void setLineString(ImmutableLineString lineString)
	{
		setLineString(lineString, true);
	}

	private void setLineString(ImmutableLineString lineString, boolean setDirty)
	{
        ImmutableLineString oldLineString = getLineString();
        // EqualsBuilder falls back to the line string's equals method, so a different object equal
        // to the old one changes nothing.
        if (new EqualsBuilder().append(oldLineString, lineString).isEquals())
        {
        	return;
        }

	    if(setDirty)
        {
      		setDirty(true);
      		ChangeSet.startChange(this, GeoDistanceMatrix68ModelEnum.LINE_STRING.getPropertyName());
        }

		this.lineString = lineString;

	    if(setDirty)
        {
	      	ChangeSet.finishChange();
        }

        fireValueChanged(GeoDistanceMatrix68ModelEnum.LINE_STRING, lineString, oldLineString);
	}

	@Override	
	public RouteType getRouteType()
	{
        if (isProxy())
        {
        	commonCaller.fetchModel(this);
        }

        return routeType;
	}

	@Override	
	public void setRouteType(RouteType routeType)
	{
		setRouteType(routeType, true);
	}

	private void setRouteType(RouteType routeType, boolean setDirty)
	{
        RouteType oldRouteType = getRouteType();
        // Enum constants compare by identity, so only a different RouteType, or null, gets past
        // this check.
        if (new EqualsBuilder().append(oldRouteType, routeType).isEquals())
        {
        	return;
        }

	    if(setDirty)
        {
      		setDirty(true);
      		ChangeSet.startChange(this, GeoDistanceMatrix68ModelEnum.ROUTE_TYPE.getPropertyName());
        }

		this.routeType = routeType;

	    if(setDirty)
        {
	      	ChangeSet.finishChange();
        }

        fireValueChanged(GeoDistanceMatrix68ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
	}

	@Override	
	public RouteVehicleType getVehicleType()
	{
        if (isProxy())
        {
        	commonCaller.fetchModel(this);
        }

        return vehicleType;
	}

	@Override	
	public void setVehicleType(RouteVehicleType vehicleType)
	{
		setVehicleType(vehicleType, true);
	}

	private void setVehicleType(RouteVehicleType vehicleType, boolean setDirty)
	{
        RouteVehicleType oldVehicleType = getVehicleType();
        if (new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals())
        {
        	return;
        }

	    if(setDirty)
        {
      		setDirty(true);
      		ChangeSet.startChange(this, GeoDistanceMatrix68ModelEnum.VEHICLE_TYPE.getPropertyName());
        }

		this.vehicleType = vehicleType;

	    if(setDirty)
        {
	      	ChangeSet.finishChange();
        }

        fireValueChanged(GeoDistanceMatrix68ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
	}



	/**
	 * Copies server state straight into the fields and bypasses the setters: no fetch, no dirty
	 * flag, no ChangeSet change and no event. A null point or line string DTO gives a null field,
	 * and a non-null one is unwrapped with getGeoObject; distance, duration and both enums are
	 * taken as they are.
	 */
	@Override
	protected void updateByDto(GeoDistanceMatrix68FullDto geoDistanceMatrix68Dto)
	{
		ImmutablePointDto startDto = geoDistanceMatrix68Dto.getStart();
		this.start = (startDto == null ? null : startDto.getGeoObject());
		ImmutablePointDto targetDto = geoDistanceMatrix68Dto.getTarget();
		this.target = (targetDto == null ? null : targetDto.getGeoObject());
		this.distance = geoDistanceMatrix68Dto.getDistance();
		this.duration = geoDistanceMatrix68Dto.getDuration();
		ImmutableLineStringDto lineStringDto = geoDistanceMatrix68Dto.getLineString();
		this.lineString = (lineStringDto == null ? null : lineStringDto.getGeoObject());
		this.routeType = geoDistanceMatrix68Dto.getRouteType();
		this.vehicleType = geoDistanceMatrix68Dto.getVehicleType();
	}

	/**
	 * No field of this model refers to another model, so there are no relations to update.
	 */
	@Override
	protected void updateMasterRelationsByDto(GeoDistanceMatrix68FullDto geoDistanceMatrix68Dto)
	{
	}

	/**
	 * Compares nothing with the DTO, so this override never throws StaleStateException.
	 */
	@Override
	protected void checkStaleByDto(GeoDistanceMatrix68FullDto geoDistanceMatrix68Dto) throws StaleStateException
	{
	}
	
  	/**
  	 * Builds the full outgoing DTO, keyed by the temp UUID when getId() is null and by id and
  	 * version otherwise.
  	 */
  	@Override
	public GeoDistanceMatrix68FullDto createDto()
	{
		GeoDistanceMatrix68FullDto geoDistanceMatrix68Dto;
		Long id = getId();
		if(id == null) 
		{
			geoDistanceMatrix68Dto = new GeoDistanceMatrix68FullDto(getTempUUID());
		}
		else 
		{
			geoDistanceMatrix68Dto = new GeoDistanceMatrix68FullDto(id, getVersion());
		}

		// Reads through the getters, so a proxy is fetched before copying. The points and the line
		// string are wrapped with the DTO create methods, and the other values are set directly.
		ImmutablePoint start = getStart();
		geoDistanceMatrix68Dto.setStart(ImmutablePointDto.create(start));

		ImmutablePoint target = getTarget();
		geoDistanceMatrix68Dto.setTarget(ImmutablePointDto.create(target));

		Integer distance = getDistance();
		geoDistanceMatrix68Dto.setDistance(distance);

		Integer duration = getDuration();
		geoDistanceMatrix68Dto.setDuration(duration);

		ImmutableLineString lineString = getLineString();
		geoDistanceMatrix68Dto.setLineString(ImmutableLineStringDto.create(lineString));

		RouteType routeType = getRouteType();
		geoDistanceMatrix68Dto.setRouteType(routeType);

		RouteVehicleType vehicleType = getVehicleType();
		geoDistanceMatrix68Dto.setVehicleType(vehicleType);

		return geoDistanceMatrix68Dto;
	}

  	/**
  	 * Carries only identity and calls no property getter, so building it does not fetch through
  	 * commonCaller itself.
  	 */
  	@Override
	public GeoDistanceMatrix68ProxyDto createProxy()
	{
		GeoDistanceMatrix68ProxyDto geoDistanceMatrix68Dto;
		Long id = getId();
		if(id == null) 
		{
			geoDistanceMatrix68Dto = new GeoDistanceMatrix68ProxyDto(getTempUUID());
		}
		else 
		{
			geoDistanceMatrix68Dto = new GeoDistanceMatrix68ProxyDto(id, getVersion());
		}

		return geoDistanceMatrix68Dto;
	}

}
