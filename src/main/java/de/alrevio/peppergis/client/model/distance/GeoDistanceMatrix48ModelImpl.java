/*
 * Client-side model holding a start and a target point, a distance, a duration, a line string, a
 * route type and a vehicle type. Each getter first lets commonCaller fetch data while the instance
 * is a proxy, then returns its field. Each public setter changes state only when the value really
 * differs: it marks the model dirty, wraps the write in a ChangeSet change under the property
 * name, and fires a value-changed event. updateByDto fills the fields from a full DTO without that
 * bookkeeping, while createDto and createProxy build DTOs going the other way.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix48FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix48ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix48ModelImpl extends AbstractModel<GeoDistanceMatrix48FullDto, GeoDistanceMatrix48ProxyDto>
implements  GeoDistanceMatrix48Model {

	/**
	 * Backing values for the seven properties. Apart from updateByDto, they are written only by
	 * the private setters, which keep the dirty flag, ChangeSet and listeners in step.
	 */
	private ImmutablePoint start;
	private ImmutablePoint target;
	private Integer distance;
	private Integer duration;
	private ImmutableLineString lineString;
	private RouteType routeType;
	private RouteVehicleType vehicleType;

	/**
	 * Names each property. The constant is passed to fireValueChanged, and its propertyName
	 * string, which matches the field name, is the key given to ChangeSet.startChange.
	 */
	public enum GeoDistanceMatrix48ModelEnum{
		START("start"),
		TARGET("target"),
		DISTANCE("distance"),
		DURATION("duration"),
		LINE_STRING("lineString"),
		ROUTE_TYPE("routeType"),
		VEHICLE_TYPE("vehicleType");

		 private String propertyName;

		GeoDistanceMatrix48ModelEnum( String propertyName){
		 this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Opens and at once closes a ChangeSet change for this object with a null property name, so
	 * the instance passes through ChangeSet once before any property is set. The id constructor
	 * below does not do this.
	 */
	public GeoDistanceMatrix48ModelImpl() {
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public GeoDistanceMatrix48ModelImpl(final Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * While the model is a proxy, commonCaller.fetchModel(this) runs first, so the value returned
	 * is whatever that call leaves in the field. Every other getter follows the same pattern.
	 */
	@Override
	public ImmutablePoint getStart() {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		return start;
	}

	@Override
	public void setStart(final ImmutablePoint start) {
		this.setStart(start, true);
	}

	/**
	 * The old value is read through getStart, so a proxy is fetched before comparing.
	 * EqualsBuilder counts two nulls as equal and null against a value as different. When the
	 * values are equal, the method returns with no dirty flag, no ChangeSet change and no event.
	 */
	private void setStart(final ImmutablePoint start, boolean setDirty) {
		final ImmutablePoint oldStart = this.getStart();
		if(new EqualsBuilder().append(oldStart, start).isEquals()){
			return;
		}
		// The dirty flag and the opened change both come before the assignment, so the ChangeSet
		// bracket encloses exactly this field write. The finish call below depends on the same
		// flag, which keeps the start and finish calls paired.
		if(setDirty){
			this.setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix48ModelEnum.START.getPropertyName());
		}
		this.start = start;
		if(setDirty){
			ChangeSet.finishChange();
		}
		// Fired whether or not setDirty is set, with the new value passed before the old one.
		fireValueChanged(GeoDistanceMatrix48ModelEnum.START, start, oldStart);
	}

	@Override
	public ImmutablePoint getTarget() {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		return target;
	}

	@Override
	public void setTarget(final ImmutablePoint target) {
		this.setTarget(target, true);
	}

	private void setTarget(final ImmutablePoint target, boolean setDirty) {
		final ImmutablePoint oldTarget = this.getTarget();
		if(new EqualsBuilder().append(oldTarget, target).isEquals()){
			return;
		}
		if(setDirty){
			this.setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix48ModelEnum.TARGET.getPropertyName());
		}
		this.target = target;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix48ModelEnum.TARGET, target, oldTarget);
	}

	@Override
	public Integer getDistance() {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		return distance;
	}

	@Override
	public void setDistance(final Integer distance) {
		this.setDistance(distance, true);
	}

	/**
	 * Example: with distance 1200, setDistance(1200) returns early. setDistance(1500) marks the
	 * model dirty, records a change under "distance" and fires (1500, 1200).
	 */
	private void setDistance(final Integer distance, boolean setDirty) {
		final Integer oldDistance = this.getDistance();
		if(new EqualsBuilder().append(oldDistance, distance).isEquals()){
			return;
		}
		if(setDirty){
			this.setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix48ModelEnum.DISTANCE.getPropertyName());
		}
		this.distance = distance;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix48ModelEnum.DISTANCE, distance, oldDistance);
	}

	@Override
	public Integer getDuration() {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		return duration;
	}

	@Override
	public void setDuration(final Integer duration) {
		this.setDuration(duration, true);
	}

	private void setDuration(final Integer duration, boolean setDirty) {
		final Integer oldDuration = this.getDuration();
		if(new EqualsBuilder().append(oldDuration, duration).isEquals()){
			return;
		}
		if(setDirty){
			this.setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix48ModelEnum.DURATION.getPropertyName());
		}
		this.duration = duration;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix48ModelEnum.DURATION, duration, oldDuration);
	}

	@Override
	public ImmutableLineString getLineString() {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		return lineString;
	}

	@Override
	public void setLineString(final ImmutableLineString lineString) {
		this.setLineString(lineString, true);
	}

	private void setLineString(final ImmutableLineString lineString, boolean setDirty) {
		final ImmutableLineString oldLineString = this.getLineString();
		if(new EqualsBuilder().append(oldLineString, lineString).isEquals()){
			return;
		}
		if(setDirty){
			this.setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix48ModelEnum.LINE_STRING.getPropertyName());
		}
		this.lineString = lineString;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix48ModelEnum.LINE_STRING, lineString, oldLineString);
	}

	@Override
	public RouteType getRouteType() {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		return routeType;
	}

	@Override
	public void setRouteType(final RouteType routeType) {
		this.setRouteType(routeType, true);
	}

	private void setRouteType(final RouteType routeType, boolean setDirty) {
		final RouteType oldRouteType = this.getRouteType();
		if(new EqualsBuilder().append(oldRouteType, routeType).isEquals()){
			return;
		}
		if(setDirty){
			this.setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix48ModelEnum.ROUTE_TYPE.getPropertyName());
		}
		this.routeType = routeType;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix48ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
	}

	@Override
	public RouteVehicleType getVehicleType() {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		return vehicleType;
	}

	@Override
	public void setVehicleType(final RouteVehicleType vehicleType) {
		this.setVehicleType(vehicleType, true);
	}

	private void setVehicleType(final RouteVehicleType vehicleType, boolean setDirty) {
		final RouteVehicleType oldVehicleType = this.getVehicleType();
		if(new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals()){
			return;
		}
		if(setDirty){
			this.setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix48ModelEnum.VEHICLE_TYPE.getPropertyName());
		}
		this.vehicleType = vehicleType;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix48ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
	}

	/**
	 * Copies every property from the full DTO straight into the fields, skipping the setters, so
	 * no fetch, dirty flag, ChangeSet change or event results. A null point or line-string DTO
	 * gives a null field; otherwise the field gets its getGeoObject value.
	 */
	@Override
	protected void updateByDto(final GeoDistanceMatrix48FullDto geoDistanceMatrix48Dto) {
		final ImmutablePointDto start = geoDistanceMatrix48Dto.getStart();
		this.start = start==null?null:start.getGeoObject();
		final ImmutablePointDto target = geoDistanceMatrix48Dto.getTarget();
		this.target = target==null?null:target.getGeoObject();
		this.distance = geoDistanceMatrix48Dto.getDistance();
		this.duration = geoDistanceMatrix48Dto.getDuration();
		final ImmutableLineStringDto lineString = geoDistanceMatrix48Dto.getLineString();
		this.lineString = lineString==null?null:lineString.getGeoObject();
		this.routeType = geoDistanceMatrix48Dto.getRouteType();
		this.vehicleType = geoDistanceMatrix48Dto.getVehicleType();
	}

	/**
	 * Empty: this class has no relation fields to update.
	 */
	@Override
	protected void updateMasterRelationsByDto(final GeoDistanceMatrix48FullDto geoDistanceMatrix48Dto) {
	}

	/**
	 * Empty, so no stale check runs and no StaleStateException is thrown from here.
	 */
	@Override
	protected void checkStaleByDto(final GeoDistanceMatrix48FullDto geoDistanceMatrix48Dto) throws
		StaleStateException {
	}

	/**
	 * Builds a full DTO by setting identity first, then reading each property through its getter,
	 * so a proxy is fetched before the DTO is filled.
	 */
	@Override
	public GeoDistanceMatrix48FullDto createDto() {
		final Long id = getId();
		final GeoDistanceMatrix48FullDto geoDistanceMatrix48Dto;
		// A null id selects the constructor keyed by the temporary UUID; otherwise the DTO carries
		// the id and the version.
		if(id==null){
			geoDistanceMatrix48Dto = new GeoDistanceMatrix48FullDto(getTempUUID());
		}else{
			geoDistanceMatrix48Dto = new GeoDistanceMatrix48FullDto(id, getVersion());
		}
		// Geo values are wrapped with ImmutablePointDto.create and ImmutableLineStringDto.create,
		// the reverse of the getGeoObject unwrapping in updateByDto.
		final ImmutablePoint start = getStart();
		geoDistanceMatrix48Dto.setStart(ImmutablePointDto.create(start));
		final ImmutablePoint target = getTarget();
		geoDistanceMatrix48Dto.setTarget(ImmutablePointDto.create(target));
		geoDistanceMatrix48Dto.setDistance(getDistance());
		geoDistanceMatrix48Dto.setDuration(getDuration());
		final ImmutableLineString lineString = getLineString();
		geoDistanceMatrix48Dto.setLineString(ImmutableLineStringDto.create(lineString));
		geoDistanceMatrix48Dto.setRouteType(getRouteType());
		geoDistanceMatrix48Dto.setVehicleType(getVehicleType());
		return geoDistanceMatrix48Dto;
	}

	/**
	 * Carries identity only, chosen the same way as in createDto, and calls no property getter.
	 */
	@Override
	public GeoDistanceMatrix48ProxyDto createProxy() {
		final Long id = getId();
		final GeoDistanceMatrix48ProxyDto geoDistanceMatrix48Dto;
		if(id==null){
			geoDistanceMatrix48Dto = new GeoDistanceMatrix48ProxyDto(getTempUUID());
		}else{
			geoDistanceMatrix48Dto = new GeoDistanceMatrix48ProxyDto(id, getVersion());
		}
		return geoDistanceMatrix48Dto;
	}


}
