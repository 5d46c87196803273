package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix06FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix06ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Client model whose getters load the data first while the instance is still a proxy. Public
 * setters mark the model dirty, record the change in the change set and fire value-change events.
 */
public class GeoDistanceMatrix06ModelImpl extends AbstractModel<GeoDistanceMatrix06FullDto, GeoDistanceMatrix06ProxyDto> implements GeoDistanceMatrix06Model	{

	/**
	 * Each constant carries the property name passed to the change set, and the constant itself is
	 * passed to fireValueChanged. The names match the field names.
	 */
	public enum GeoDistanceMatrix06ModelEnum { 
		START("start"),
		TARGET("target"),
		DISTANCE("distance"),
		DURATION("duration"),
		LINE_STRING("lineString"),
		ROUTE_TYPE("routeType"),
		VEHICLE_TYPE("vehicleType")
		;
		
		private String propertyName;
		private GeoDistanceMatrix06ModelEnum(String propertyName) { this.propertyName=propertyName; }
		public String getPropertyName() { return propertyName; }
	}
	
	private ImmutablePoint start;
	private ImmutablePoint target;
	private Integer distance;
	private Integer duration;
	private ImmutableLineString lineString;
	private RouteType routeType;
	private RouteVehicleType vehicleType;

	/** Opens and closes an empty change for this model in the change set. */
	public GeoDistanceMatrix06ModelImpl() {
		super();
		ChangeSet.startChange(this,null);
		ChangeSet.finishChange();
	}

	/**
	 * Creates the model for a known id and records no change-set entry, unlike the no-arg
	 * constructor.
	 */
	public GeoDistanceMatrix06ModelImpl(Long id, CommonCaller commonCaller)	{
		super(id, commonCaller);
	}

	@Override
	public ImmutablePoint getStart() {
		// A proxy is filled through the caller before the field is read, so any getter may trigger
		// a fetch.
		if (isProxy()) commonCaller.fetchModel(this);
		return start;
	}

	@Override
	public void setStart(ImmutablePoint start) {
		setStart(start, true);
	}

	/** A setter also changes the cache-map and can fire valueChanged-events.
	 * @param start The start-value.
	 * @param setDirty true marks the model dirty and records the change in the change set.
	 */
	private void setStart(ImmutablePoint start, boolean setDirty) {
		// Reading through the getter loads a proxy first, so the comparison and the old value in
		// the event use fetched data.
		ImmutablePoint oldStart = getStart();
		// EqualsBuilder treats two nulls as equal. An unchanged value returns here without
		// dirtying, recording or firing an event.
		if (new EqualsBuilder().append(oldStart, start).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			// The change is opened before the field is written and closed after it, so the
			// assignment falls between the two change-set calls.
			ChangeSet.startChange(this,GeoDistanceMatrix06ModelEnum.START.getPropertyName());
		}
		this.start=start;
		if (setDirty) ChangeSet.finishChange();
		// Fires whether or not setDirty is true, and only after the change has been closed.
		fireValueChanged(GeoDistanceMatrix06ModelEnum.START, start, oldStart);
	}

	@Override
	public ImmutablePoint getTarget() {
		if (isProxy()) commonCaller.fetchModel(this);
		return target;
	}

	@Override
	public void setTarget(ImmutablePoint target) {
		setTarget(target, true);
	}

	/** A setter also changes the cache-map and can fire valueChanged-events.
	 * @param target The target-value.
	 * @param setDirty true marks the model dirty and records the change in the change set.
	 */
	private void setTarget(ImmutablePoint target, boolean setDirty) {
		// Same order as setStart: load through the getter, skip equal values, open the change,
		// assign, close it, then fire.
		ImmutablePoint oldTarget = getTarget();
		if (new EqualsBuilder().append(oldTarget, target).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,GeoDistanceMatrix06ModelEnum.TARGET.getPropertyName());
		}
		this.target=target;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(GeoDistanceMatrix06ModelEnum.TARGET, target, oldTarget);
	}

	@Override
	public Integer getDistance() {
		if (isProxy()) commonCaller.fetchModel(this);
		return distance;
	}

	@Override
	public void setDistance(Integer distance) {
		setDistance(distance, true);
	}

	/** A setter also changes the cache-map and can fire valueChanged-events.
	 * @param distance The distance-value.
	 * @param setDirty true marks the model dirty and records the change in the change set.
	 */
	private void setDistance(Integer distance, boolean setDirty) {
		// Same order as setStart. Null and equal Integer values are compared by equals, not by
		// identity.
		Integer oldDistance = getDistance();
		if (new EqualsBuilder().append(oldDistance, distance).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,GeoDistanceMatrix06ModelEnum.DISTANCE.getPropertyName());
		}
		this.distance=distance;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(GeoDistanceMatrix06ModelEnum.DISTANCE, distance, oldDistance);
	}

	@Override
	public Integer getDuration() {
		if (isProxy()) commonCaller.fetchModel(this);
		return duration;
	}

	@Override
	public void setDuration(Integer duration) {
		setDuration(duration, true);
	}

	/** A setter also changes the cache-map and can fire valueChanged-events.
	 * @param duration The duration-value.
	 * @param setDirty true marks the model dirty and records the change in the change set.
	 */
	private void setDuration(Integer duration, boolean setDirty) {
		// Same order as setStart.
		Integer oldDuration = getDuration();
		if (new EqualsBuilder().append(oldDuration, duration).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,GeoDistanceMatrix06ModelEnum.DURATION.getPropertyName());
		}
		this.duration=duration;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(GeoDistanceMatrix06ModelEnum.DURATION, duration, oldDuration);
	}

	@Override
	public ImmutableLineString getLineString() {
		if (isProxy()) commonCaller.fetchModel(this);
		return lineString;
	}

	@Override
	public void setLineString(ImmutableLineString lineString) {
		setLineString(lineString, true);
	}

	/** A setter also changes the cache-map and can fire valueChanged-events.
	 * @param lineString The lineString-value.
	 * @param setDirty true marks the model dirty and records the change in the change set.
	 */
	private void setLineString(ImmutableLineString lineString, boolean setDirty) {
		// Same order as setStart. Equality relies on ImmutableLineString.equals.
		ImmutableLineString oldLineString = getLineString();
		if (new EqualsBuilder().append(oldLineString, lineString).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,GeoDistanceMatrix06ModelEnum.LINE_STRING.getPropertyName());
		}
		this.lineString=lineString;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(GeoDistanceMatrix06ModelEnum.LINE_STRING, lineString, oldLineString);
	}

	@Override
	public RouteType getRouteType() {
		if (isProxy()) commonCaller.fetchModel(this);
		return routeType;
	}

	@Override
	public void setRouteType(RouteType routeType) {
		setRouteType(routeType, true);
	}

	/** A setter also changes the cache-map and can fire valueChanged-events.
	 * @param routeType The routeType-value.
	 * @param setDirty true marks the model dirty and records the change in the change set.
	 */
	private void setRouteType(RouteType routeType, boolean setDirty) {
		// Same order as setStart.
		RouteType oldRouteType = getRouteType();
		if (new EqualsBuilder().append(oldRouteType, routeType).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,GeoDistanceMatrix06ModelEnum.ROUTE_TYPE.getPropertyName());
		}
		this.routeType=routeType;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(GeoDistanceMatrix06ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
	}

	@Override
	public RouteVehicleType getVehicleType() {
		if (isProxy()) commonCaller.fetchModel(this);
		return vehicleType;
	}

	@Override
	public void setVehicleType(RouteVehicleType vehicleType) {
		setVehicleType(vehicleType, true);
	}

	/** A setter also changes the cache-map and can fire valueChanged-events.
	 * @param vehicleType The vehicleType-value.
	 * @param setDirty true marks the model dirty and records the change in the change set.
	 */
	private void setVehicleType(RouteVehicleType vehicleType, boolean setDirty) {
		// Same order as setStart.
		RouteVehicleType oldVehicleType = getVehicleType();
		if (new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,GeoDistanceMatrix06ModelEnum.VEHICLE_TYPE.getPropertyName());
		}
		this.vehicleType=vehicleType;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(GeoDistanceMatrix06ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
	}

	/** Sets all attributes by a dto-object directly, without events or change tracking. */
	@Override
	protected void updateByDto(GeoDistanceMatrix06FullDto geoDistanceMatrix06Dto)	{

		{	ImmutablePointDto startDto = geoDistanceMatrix06Dto.getStart();
			// A missing point dto leaves the attribute null. Fields are assigned directly, so no
			// proxy fetch, dirty flag or event is triggered here.
			this.start = startDto==null ? null : startDto.getGeoObject();
		}
			
		{	ImmutablePointDto targetDto = geoDistanceMatrix06Dto.getTarget();
			this.target = targetDto==null ? null : targetDto.getGeoObject();
		}
			
		// Distance and duration are copied as they are, including null.
		this.distance = geoDistanceMatrix06Dto.getDistance();
			
		this.duration = geoDistanceMatrix06Dto.getDuration();
			
		{	ImmutableLineStringDto lineStringDto = geoDistanceMatrix06Dto.getLineString();
			this.lineString = lineStringDto==null ? null : lineStringDto.getGeoObject();
		}
			
		this.routeType = geoDistanceMatrix06Dto.getRouteType();
			
		this.vehicleType = geoDistanceMatrix06Dto.getVehicleType();
	}

	/** This model has no master relations to update. */
	@Override
	protected void updateMasterRelationsByDto(GeoDistanceMatrix06FullDto geoDistanceMatrix06Dto)	{
	}

	/** This model performs no stale check. */
	@Override
	protected void checkStaleByDto(GeoDistanceMatrix06FullDto geoDistanceMatrix06Dto) throws StaleStateException {
	}

	/** Creates a full-dto by this model. */
	@Override
	public GeoDistanceMatrix06FullDto createDto()	{
		GeoDistanceMatrix06FullDto geoDistanceMatrix06Dto;
		// Without an ID the dto is keyed by the temporary UUID.
		Long id = getId();
		if (id==null) geoDistanceMatrix06Dto = new GeoDistanceMatrix06FullDto(getTempUUID());
		else geoDistanceMatrix06Dto = new GeoDistanceMatrix06FullDto(id, getVersion());

		{	ImmutablePoint start = getStart();
			// Getters are used, so a proxy is fetched before its attributes are copied into the
			// dto.
			geoDistanceMatrix06Dto.setStart(ImmutablePointDto.create(start));
		}
			
		{	ImmutablePoint target = getTarget();
			geoDistanceMatrix06Dto.setTarget(ImmutablePointDto.create(target));
		}
			
		{	Integer distance = getDistance();
			geoDistanceMatrix06Dto.setDistance(distance);
		}
			
		{	Integer duration = getDuration();
			geoDistanceMatrix06Dto.setDuration(duration);
		}
			
		{	ImmutableLineString lineString = getLineString();
			geoDistanceMatrix06Dto.setLineString(ImmutableLineStringDto.create(lineString));
		}
			
		{	RouteType routeType = getRouteType();
			geoDistanceMatrix06Dto.setRouteType(routeType);
		}
			
		{	RouteVehicleType vehicleType = getVehicleType();
			geoDistanceMatrix06Dto.setVehicleType(vehicleType);
		}
			
		return geoDistanceMatrix06Dto;
	}

	/** Creates a proxy-dto by this model. */
	@Override
	public GeoDistanceMatrix06ProxyDto createProxy()	{
		GeoDistanceMatrix06ProxyDto geoDistanceMatrix06Dto;
		// Without an ID the dto is keyed by the temporary UUID.
		Long id = getId();
		if (id==null) geoDistanceMatrix06Dto = new GeoDistanceMatrix06ProxyDto(getTempUUID());
		else geoDistanceMatrix06Dto = new GeoDistanceMatrix06ProxyDto(id, getVersion());

		// The proxy dto carries only the id and version, or the temporary UUID, and no attribute
		// values.
		return geoDistanceMatrix06Dto;
	}

}
