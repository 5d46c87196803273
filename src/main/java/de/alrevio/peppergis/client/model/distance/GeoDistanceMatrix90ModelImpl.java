/*
 * Holds the seven values of one distance-matrix entry on the client and converts them to and from
 * GeoDistanceMatrix90FullDto. Each getter first hands a proxy instance to commonCaller.fetchModel,
 * so plain reads, the setters' old-value lookups and createDto all pass through that path. A
 * public setter acts only when the value differs: it marks the model dirty, wraps the assignment
 * in a ChangeSet start/finish pair named by the enum's property name, and fires a change event
 * with new and old values. updateByDto writes fields straight from a DTO without that bookkeeping,
 * while createDto and createProxy build full and identity-only DTOs.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix90FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix90ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Implementation for the model
 * for the dto GeoDistanceMatrix90FullDto.
 */
public class GeoDistanceMatrix90ModelImpl 
		extends AbstractModel<GeoDistanceMatrix90FullDto, GeoDistanceMatrix90ProxyDto> 
		implements GeoDistanceMatrix90Model {

	/**
	 * Each constant pairs a field with the property name given to ChangeSet.startChange, while the
	 * constant itself is what fireValueChanged receives; a new field needs a constant here and
	 * matching setter code.
	 */
	public enum GeoDistanceMatrix90ModelEnum {
	
		START("start"), 
		TARGET("target"), 
		DISTANCE("distance"), 
		DURATION("duration"), 
		LINE_STRING("lineString"), 
		ROUTE_TYPE("routeType"), 
		VEHICLE_TYPE("vehicleType");
		
	
		private String propertyName;
	
		GeoDistanceMatrix90ModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
	
		public String getPropertyName() {
			return propertyName;
		}
	}

	private ImmutablePoint start;
	private ImmutablePoint target;
	private Integer distance;
	private Integer duration;
	private ImmutableLineString lineString;
	private RouteType routeType;
	private RouteVehicleType vehicleType;
	
	

	/**
	 * Runs one ChangeSet start/finish pair on this instance with a null property name before any
	 * field is set; unlike the other constructor it passes no id or caller to the superclass.
	 */
	public GeoDistanceMatrix90ModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	/**
	 * Hands id and caller to AbstractModel and makes no ChangeSet calls of its own.
	 */
	public GeoDistanceMatrix90ModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * If isProxy() is true the instance is passed to commonCaller.fetchModel before the field is
	 * returned; the other getters follow the same pattern.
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
	 * Example: with start at point A, setStart(B) reads A through getStart, finds them unequal,
	 * marks dirty, opens change "start", stores B, finishes the change and fires (START, B, A); a
	 * second setStart(B) returns at the equality check with no event.
	 */
	private void setStart(ImmutablePoint start, boolean setDirty) 
	{
		ImmutablePoint oldStart = getStart();
		// EqualsBuilder compares with equals and counts two nulls as equal, so null to null does
		// nothing while null to a point, or a point to null, is a change.
		if (new EqualsBuilder().append(oldStart, start).isEquals()) {
			return;
		}
		
		// Start and finish are guarded by the same flag so an opened ChangeSet entry is closed
		// again, and the assignment between them falls inside the recorded change.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix90ModelEnum.START.getPropertyName());
		}
		
		this.start = start;
	
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// The event fires whether or not setDirty is set, and only after the field holds the new
		// value, so listeners reading the getter see it.
		fireValueChanged(GeoDistanceMatrix90ModelEnum.START, start, oldStart);
	}
	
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

	private void setTarget(ImmutablePoint target, boolean setDirty) 
	{
		ImmutablePoint oldTarget = getTarget();
		if (new EqualsBuilder().append(oldTarget, target).isEquals()) {
			return;
		}
		
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix90ModelEnum.TARGET.getPropertyName());
		}
		
		this.target = target;
	
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix90ModelEnum.TARGET, target, oldTarget);
	}
	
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

	private void setDistance(Integer distance, boolean setDirty) 
	{
		// Example: with distance 400, setDistance(500) marks dirty, records "distance", stores 500
		// and fires (DISTANCE, 500, 400); two separate Integer objects both holding 500 compare
		// equal here, so that case returns early.
		Integer oldDistance = getDistance();
		if (new EqualsBuilder().append(oldDistance, distance).isEquals()) {
			return;
		}
		
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix90ModelEnum.DISTANCE.getPropertyName());
		}
		
		this.distance = distance;
	
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix90ModelEnum.DISTANCE, distance, oldDistance);
	}
	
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

	private void setDuration(Integer duration, boolean setDirty) 
	{
		Integer oldDuration = getDuration();
		if (new EqualsBuilder().append(oldDuration, duration).isEquals()) {
			return;
		}
		
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix90ModelEnum.DURATION.getPropertyName());
		}
		
		this.duration = duration;
	
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix90ModelEnum.DURATION, duration, oldDuration);
	}
	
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

	private void setLineString(ImmutableLineString lineString, boolean setDirty) 
	{
		ImmutableLineString oldLineString = getLineString();
		if (new EqualsBuilder().append(oldLineString, lineString).isEquals()) {
			return;
		}
		
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix90ModelEnum.LINE_STRING.getPropertyName());
		}
		
		this.lineString = lineString;
	
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix90ModelEnum.LINE_STRING, lineString, oldLineString);
	}
	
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

	private void setRouteType(RouteType routeType, boolean setDirty) 
	{
		RouteType oldRouteType = getRouteType();
		if (new EqualsBuilder().append(oldRouteType, routeType).isEquals()) {
			return;
		}
		
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix90ModelEnum.ROUTE_TYPE.getPropertyName());
		}
		
		this.routeType = routeType;
	
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix90ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
	}
	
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

	private void setVehicleType(RouteVehicleType vehicleType, boolean setDirty) 
	{
		RouteVehicleType oldVehicleType = getVehicleType();
		if (new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals()) {
			return;
		}
		
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix90ModelEnum.VEHICLE_TYPE.getPropertyName());
		}
		
		this.vehicleType = vehicleType;
	
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix90ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
	}
	
	/**
	 * Copies every value from the DTO into the fields directly, bypassing the setters, so no dirty
	 * flag, ChangeSet entry or change event results.
	 */
	protected void updateByDto(GeoDistanceMatrix90FullDto geoDistanceMatrix90Dto) {
		ImmutablePointDto startDto = geoDistanceMatrix90Dto.getStart();
		// A missing point DTO becomes a null point; otherwise its geometry is taken from
		// getGeoObject, and the line string below is handled the same way.
		this.start = (startDto == null ? null : startDto.getGeoObject());
		ImmutablePointDto targetDto = geoDistanceMatrix90Dto.getTarget();
		this.target = (targetDto == null ? null : targetDto.getGeoObject());
		// Distance, duration and both type values are copied as is, null included.
		distance = geoDistanceMatrix90Dto.getDistance();
		
		duration = geoDistanceMatrix90Dto.getDuration();
		ImmutableLineStringDto lineStringDto = geoDistanceMatrix90Dto.getLineString();
		this.lineString = (lineStringDto == null ? null : lineStringDto.getGeoObject());
		routeType = geoDistanceMatrix90Dto.getRouteType();
		vehicleType = geoDistanceMatrix90Dto.getVehicleType();
		
	}

	/**
	 * Empty body, so this step changes nothing for this model.
	 */
	protected void updateMasterRelationsByDto(GeoDistanceMatrix90FullDto geoDistanceMatrix90Dto) {
	}
	
	/**
	 * Empty body, so no DTO ever causes a StaleStateException here.
	 */
	protected void checkStaleByDto(GeoDistanceMatrix90FullDto geoDistanceMatrix90Dto) throws StaleStateException {
	}
	
	/**
	 * A model without id gets a DTO keyed by its temporary UUID, otherwise one keyed by id and
	 * version; values are read through the getters, so a proxy is fetched before copying.
	 */
	public GeoDistanceMatrix90FullDto createDto() {
		Long id = this.getId();
		GeoDistanceMatrix90FullDto geoDistanceMatrix90Dto;
		
		if (id == null) {
			geoDistanceMatrix90Dto = new GeoDistanceMatrix90FullDto(getTempUUID());
		} else {
			geoDistanceMatrix90Dto = new GeoDistanceMatrix90FullDto(id, getVersion());
		}
		ImmutablePoint start = getStart();
		ImmutablePointDto startDto = ImmutablePointDto.create(start);
		geoDistanceMatrix90Dto.setStart(startDto);
		ImmutablePoint target = getTarget();
		ImmutablePointDto targetDto = ImmutablePointDto.create(target);
		geoDistanceMatrix90Dto.setTarget(targetDto);
		geoDistanceMatrix90Dto.setDistance(getDistance());
		geoDistanceMatrix90Dto.setDuration(getDuration());
		ImmutableLineString lineString = getLineString();
		ImmutableLineStringDto lineStringDto = ImmutableLineStringDto.create(lineString);
		geoDistanceMatrix90Dto.setLineString(lineStringDto);
		geoDistanceMatrix90Dto.setRouteType(getRouteType());
		geoDistanceMatrix90Dto.setVehicleType(getVehicleType());

		return geoDistanceMatrix90Dto;
	}
	
	/**
	 * Builds an identity-only DTO carrying either the temporary UUID or id and version; no getter
	 * is called, so a proxy is not fetched and no field values are copied.
	 */
	public GeoDistanceMatrix90ProxyDto createProxy() {
		Long id = getId();
		GeoDistanceMatrix90ProxyDto geoDistanceMatrix90Dto;
		
		if (id == null) {
			geoDistanceMatrix90Dto = new GeoDistanceMatrix90ProxyDto(getTempUUID());
		} else {
			geoDistanceMatrix90Dto = new GeoDistanceMatrix90ProxyDto(id, getVersion());
		}

		return geoDistanceMatrix90Dto;
	}
}
