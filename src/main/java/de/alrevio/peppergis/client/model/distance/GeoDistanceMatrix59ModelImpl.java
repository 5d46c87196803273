/*
 * Implements GeoDistanceMatrix59Model as an AbstractModel that mirrors a full DTO with seven
 * properties and can also produce a lightweight proxy DTO. While isProxy() is true, every getter
 * first asks commonCaller to fetch the model. Every public setter goes through a private variant:
 * it reads the old value through that getter and returns early when the value is equal. Otherwise
 * it marks the model dirty, wraps the field write in a ChangeSet change named by the enum, and
 * fires a value-changed event. updateByDto copies DTO values straight into the fields, skipping
 * dirty flags, ChangeSet and events. createDto and createProxy build outgoing DTOs keyed by id and
 * version, or by a temporary UUID before an id exists.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix59FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix59ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix59ModelImpl extends
		AbstractModel<GeoDistanceMatrix59FullDto, GeoDistanceMatrix59ProxyDto>
		implements GeoDistanceMatrix59Model {

	/**
	 * Maps each property to the string name passed to ChangeSet.startChange, while the constant
	 * itself is the key handed to fireValueChanged. Renaming a string changes the name the change
	 * tracking records.
	 */
	public static enum GeoDistanceMatrix59ModelEnum {
		START("start"), TARGET("target"), DISTANCE("distance"), DURATION(
				"duration"), LINE_STRING("lineString"), ROUTE_TYPE("routeType"), VEHICLE_TYPE(
				"vehicleType");

		private String propertyName;

		private GeoDistanceMatrix59ModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * The getters guard these backing fields with the proxy fetch. updateByDto is the only place
	 * here that writes them without going through a setter.
	 */
	private ImmutablePoint start;

	private ImmutablePoint target;

	private Integer distance;

	private Integer duration;

	private ImmutableLineString lineString;

	private RouteType routeType;

	private RouteVehicleType vehicleType;

	/**
	 * new non peppergis instance
	 */
	public GeoDistanceMatrix59ModelImpl() {
		super();
		// For a locally created instance, opens and at once closes a ChangeSet change on this
		// object with a null property name, unlike the setters, which pass the enum's name.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Ties the instance to an id and to the CommonCaller that every getter uses for fetchModel.
	 */
	public GeoDistanceMatrix59ModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public ImmutablePoint getStart() {
		// The same guard opens every getter: a proxy instance goes through fetchModel before its
		// field is returned.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return start;
	}

	@Override
	public void setStart(ImmutablePoint start) {
		// Public setters always pass true, so a caller's change marks the model dirty and is
		// recorded in ChangeSet.
		setStart(start, true);
	}

	private void setStart(ImmutablePoint start, boolean setDirty) {

		// Reading the old value through the getter triggers the proxy fetch first, so the
		// comparison and the event's old value are taken after the fetch.
		ImmutablePoint oldStart = getStart();
		// EqualsBuilder treats two nulls as equal and null versus non-null as different. For
		// example, setting a start equal to the current one stops here with no dirty flag, change
		// record or event, while setting null over a point continues.
		if (new EqualsBuilder().append(oldStart, start).isEquals()) {
			return;
		}

		// The field write happens between startChange and finishChange, so the change is open
		// under the property's name while the value is replaced.
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this, GeoDistanceMatrix59ModelEnum.START
							.getPropertyName());
		}

		this.start = start;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		// Listeners are notified in both setDirty modes, after the change is closed, with the new
		// value before the old one.
		fireValueChanged(GeoDistanceMatrix59ModelEnum.START, start, oldStart);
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
			ChangeSet
					.startChange(this, GeoDistanceMatrix59ModelEnum.TARGET
							.getPropertyName());
		}

		this.target = target;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(GeoDistanceMatrix59ModelEnum.TARGET, target, oldTarget);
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

	private void setDistance(Integer distance, boolean setDirty) {

		Integer oldDistance = getDistance();
		// For example, an old distance of 1200 and a new 1200 are equal Integers and return here,
		// while going from 1200 to null proceeds and fires an event whose new value is null.
		if (new EqualsBuilder().append(oldDistance, distance).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this, GeoDistanceMatrix59ModelEnum.DISTANCE
							.getPropertyName());
		}

		this.distance = distance;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(GeoDistanceMatrix59ModelEnum.DISTANCE, distance,
				oldDistance);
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
		// Same equality rule as the other setters: an unchanged duration leaves dirty state and
		// listeners untouched.
		if (new EqualsBuilder().append(oldDuration, duration).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this, GeoDistanceMatrix59ModelEnum.DURATION
							.getPropertyName());
		}

		this.duration = duration;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(GeoDistanceMatrix59ModelEnum.DURATION, duration,
				oldDuration);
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
		// Line strings are compared with their own equals through EqualsBuilder, so an equal
		// geometry object counts as unchanged.
		if (new EqualsBuilder().append(oldLineString, lineString).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this, GeoDistanceMatrix59ModelEnum.LINE_STRING
							.getPropertyName());
		}

		this.lineString = lineString;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(GeoDistanceMatrix59ModelEnum.LINE_STRING, lineString,
				oldLineString);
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

	private void setRouteType(RouteType routeType, boolean setDirty) {

		RouteType oldRouteType = getRouteType();
		if (new EqualsBuilder().append(oldRouteType, routeType).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this, GeoDistanceMatrix59ModelEnum.ROUTE_TYPE
							.getPropertyName());
		}

		this.routeType = routeType;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(GeoDistanceMatrix59ModelEnum.ROUTE_TYPE, routeType,
				oldRouteType);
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

		// As in every getter, reading the old vehicle type may first fetch a proxy through
		// commonCaller.
		RouteVehicleType oldVehicleType = getVehicleType();
		if (new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this, GeoDistanceMatrix59ModelEnum.VEHICLE_TYPE
							.getPropertyName());
		}

		this.vehicleType = vehicleType;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(GeoDistanceMatrix59ModelEnum.VEHICLE_TYPE,
				vehicleType, oldVehicleType);
	}

	@Override
	protected void updateByDto(GeoDistanceMatrix59FullDto geoDistanceMatrix59Dto) {
		// Assigns the fields directly instead of calling the setters, so loading from a DTO marks
		// nothing dirty, records no ChangeSet change and fires no value-changed events.
		ImmutablePointDto start = geoDistanceMatrix59Dto.getStart();
		// A missing point DTO becomes a null point; otherwise its geo object is taken.
		this.start = (start == null) ? null : start.getGeoObject();

		ImmutablePointDto target = geoDistanceMatrix59Dto.getTarget();
		this.target = (target == null) ? null : target.getGeoObject();

		// Distance, duration, route type and vehicle type are copied as they are, including null.
		this.distance = geoDistanceMatrix59Dto.getDistance();

		this.duration = geoDistanceMatrix59Dto.getDuration();

		ImmutableLineStringDto lineString = geoDistanceMatrix59Dto
				.getLineString();
		this.lineString = (lineString == null) ? null : lineString
				.getGeoObject();

		this.routeType = geoDistanceMatrix59Dto.getRouteType();

		this.vehicleType = geoDistanceMatrix59Dto.getVehicleType();

	}

	/**
	 * No field of this model refers to another model, so there is nothing to update here.
	 */
	@Override
	protected void updateMasterRelationsByDto(
			GeoDistanceMatrix59FullDto geoDistanceMatrix59Dto) {
	}

	/**
	 * Performs no comparison and never throws StaleStateException for this model.
	 */
	@Override
	protected void checkStaleByDto(
			GeoDistanceMatrix59FullDto geoDistanceMatrix59Dto)
			throws StaleStateException {
	}

	@Override
	public GeoDistanceMatrix59FullDto createDto() {
		GeoDistanceMatrix59FullDto geoDistanceMatrix59Dto;
		Long id = getId();
		// Before an id exists, the DTO is keyed by the temporary UUID; once an id is set, it is
		// keyed by id plus version.
		if (id == null) {
			geoDistanceMatrix59Dto = new GeoDistanceMatrix59FullDto(
					getTempUUID());
		} else {
			geoDistanceMatrix59Dto = new GeoDistanceMatrix59FullDto(id,
					getVersion());
		}

		{
			// Values are read through the getters, so a proxy is fetched before its properties are
			// copied. The braces only scope the local variables.
			ImmutablePoint start = getStart();
			geoDistanceMatrix59Dto.setStart(ImmutablePointDto.create(start));
		}

		{
			ImmutablePoint target = getTarget();
			geoDistanceMatrix59Dto.setTarget(ImmutablePointDto.create(target));
		}

		geoDistanceMatrix59Dto.setDistance(getDistance());

		geoDistanceMatrix59Dto.setDuration(getDuration());

		{
			ImmutableLineString lineString = getLineString();
			geoDistanceMatrix59Dto.setLineString(ImmutableLineStringDto
					.create(lineString));
		}

		geoDistanceMatrix59Dto.setRouteType(getRouteType());

		geoDistanceMatrix59Dto.setVehicleType(getVehicleType());

		return geoDistanceMatrix59Dto;
	}

	@Override
	public GeoDistanceMatrix59ProxyDto createProxy() {
		GeoDistanceMatrix59ProxyDto geoDistanceMatrix59Dto;
		Long id = getId();
		// The proxy DTO carries only identity (temporary UUID, or id and version) and none of the
		// seven property values, so no property getter is called here.
		if (id == null) {
			geoDistanceMatrix59Dto = new GeoDistanceMatrix59ProxyDto(
					getTempUUID());
		} else {
			geoDistanceMatrix59Dto = new GeoDistanceMatrix59ProxyDto(id,
					getVersion());
		}

		return geoDistanceMatrix59Dto;
	}

}
