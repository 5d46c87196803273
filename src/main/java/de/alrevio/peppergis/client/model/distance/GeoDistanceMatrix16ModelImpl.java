/*
 * Holds one client-side model instance with seven properties and keeps it in step with two DTO
 * forms: a full DTO carrying every value and a proxy DTO carrying only identity. Each public
 * getter calls commonCaller.fetchModel(this) while isProxy() reports true and then returns its
 * field. Each public setter goes through a private overload that compares old and new with
 * EqualsBuilder, skips equal values, marks the model dirty, brackets the write with
 * ChangeSet.startChange and finishChange under the property name, then fires a value-changed
 * event. updateByDto writes fields directly from a full DTO, while createDto and createProxy build
 * outgoing DTOs keyed by id and version, or by a temporary UUID when there is no id.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix16FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix16ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix16ModelImpl extends AbstractModel<GeoDistanceMatrix16FullDto, GeoDistanceMatrix16ProxyDto> implements
		GeoDistanceMatrix16Model {

	/**
	 * Each constant carries the property name used as the ChangeSet key in the matching setter,
	 * for example LINE_STRING gives "lineString"; the constant itself is what fireValueChanged
	 * receives.
	 */
	public enum GeoDistanceMatrix16ModelEnum {
		START("start"), TARGET("target"), DISTANCE("distance"), DURATION("duration"), LINE_STRING("lineString"), ROUTE_TYPE("routeType"), VEHICLE_TYPE("vehicleType");

		private String propertyName;

		private GeoDistanceMatrix16ModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	// fields ----------------------------------------------------------------------------------------------------------------

	private ImmutablePoint start;
	/**
	 * Like start, these fields are written by the private setters and directly by updateByDto;
	 * outside callers reach them only through getters that fetch a proxy first.
	 */
	private ImmutablePoint target;
	private Integer distance;
	private Integer duration;
	private ImmutableLineString lineString;
	private RouteType routeType;
	private RouteVehicleType vehicleType;

	// constructors ----------------------------------------------------------------------------------------------------------

	public GeoDistanceMatrix16ModelImpl() {
		// Opens and at once closes a change for this new instance with a null property name,
		// before any field holds a value; createDto and createProxy use getTempUUID() for as long
		// as getId() is null.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Hands id and commonCaller to AbstractModel; commonCaller is the object every getter calls
	 * fetchModel on while isProxy() is true.
	 */
	public GeoDistanceMatrix16ModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	// getter / setter -------------------------------------------------------------------------------------------------------

	public ImmutablePoint getStart() {
		// The proxy check runs on every call, so a proxy instance triggers fetchModel before the
		// field is returned, and a loaded instance returns the field as is.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return start;
	}

	/**
	 * Public setters always pass true, so every outside write is marked dirty and recorded in a
	 * ChangeSet.
	 */
	public void setStart(ImmutablePoint start) {
		setStart(start, true);
	}

	private void setStart(ImmutablePoint start, boolean setDirty) {
		// The old value is read through the getter, not the field, so a proxy is fetched first and
		// both the comparison and the event's old value reflect loaded state.
		ImmutablePoint oldStart = getStart();
		// EqualsBuilder compares with equals and treats two nulls as equal, so setting the current
		// value, or null over null, returns here with no dirty flag, change set or event.
		if (new EqualsBuilder().append(oldStart, start).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			// The change is opened before the field is written and closed after it, so the
			// assignment falls inside a ChangeSet entry keyed by "start".
			ChangeSet.startChange(this, GeoDistanceMatrix16ModelEnum.START.getPropertyName());
		}
		this.start = start;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		// Fired after finishChange with the new value first and the old second; it also fires when
		// setDirty is false.
		fireValueChanged(GeoDistanceMatrix16ModelEnum.START, start, oldStart);
	}

	public ImmutablePoint getTarget() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return target;
	}

	public void setTarget(ImmutablePoint target) {
		setTarget(target, true);
	}

	/**
	 * Same steps as the start setter, with "target" as the change key and TARGET as the event key.
	 */
	private void setTarget(ImmutablePoint target, boolean setDirty) {
		ImmutablePoint oldTarget = getTarget();
		if (new EqualsBuilder().append(oldTarget, target).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix16ModelEnum.TARGET.getPropertyName());
		}
		this.target = target;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(GeoDistanceMatrix16ModelEnum.TARGET, target, oldTarget);
	}

	public Integer getDistance() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distance;
	}

	public void setDistance(Integer distance) {
		setDistance(distance, true);
	}

	/**
	 * Example: distance 1200 set to 1500 marks the model dirty, records a change under "distance",
	 * stores 1500 and fires DISTANCE with 1500 and 1200; setting 1200 to 1200 stops at the
	 * equality check.
	 */
	private void setDistance(Integer distance, boolean setDirty) {
		Integer oldDistance = getDistance();
		if (new EqualsBuilder().append(oldDistance, distance).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix16ModelEnum.DISTANCE.getPropertyName());
		}
		this.distance = distance;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(GeoDistanceMatrix16ModelEnum.DISTANCE, distance, oldDistance);
	}

	public Integer getDuration() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return duration;
	}

	public void setDuration(Integer duration) {
		setDuration(duration, true);
	}

	/**
	 * Same guard and bracket as the distance setter; Integer values are compared by equals, not by
	 * reference.
	 */
	private void setDuration(Integer duration, boolean setDirty) {
		Integer oldDuration = getDuration();
		if (new EqualsBuilder().append(oldDuration, duration).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix16ModelEnum.DURATION.getPropertyName());
		}
		this.duration = duration;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(GeoDistanceMatrix16ModelEnum.DURATION, duration, oldDuration);
	}

	public ImmutableLineString getLineString() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return lineString;
	}

	public void setLineString(ImmutableLineString lineString) {
		setLineString(lineString, true);
	}

	/**
	 * Line strings are compared by their own equals, so an equal but distinct instance counts as
	 * unchanged and is not stored.
	 */
	private void setLineString(ImmutableLineString lineString, boolean setDirty) {
		ImmutableLineString oldLineString = getLineString();
		if (new EqualsBuilder().append(oldLineString, lineString).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix16ModelEnum.LINE_STRING.getPropertyName());
		}
		this.lineString = lineString;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(GeoDistanceMatrix16ModelEnum.LINE_STRING, lineString, oldLineString);
	}

	public RouteType getRouteType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return routeType;
	}

	public void setRouteType(RouteType routeType) {
		setRouteType(routeType, true);
	}

	/**
	 * Same sequence, keyed by "routeType" for the change set and ROUTE_TYPE for the event.
	 */
	private void setRouteType(RouteType routeType, boolean setDirty) {
		RouteType oldRouteType = getRouteType();
		if (new EqualsBuilder().append(oldRouteType, routeType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix16ModelEnum.ROUTE_TYPE.getPropertyName());
		}
		this.routeType = routeType;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(GeoDistanceMatrix16ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
	}

	public RouteVehicleType getVehicleType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return vehicleType;
	}

	public void setVehicleType(RouteVehicleType vehicleType) {
		setVehicleType(vehicleType, true);
	}

	/**
	 * Same sequence, keyed by "vehicleType" and VEHICLE_TYPE.
	 */
	private void setVehicleType(RouteVehicleType vehicleType, boolean setDirty) {
		RouteVehicleType oldVehicleType = getVehicleType();
		if (new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix16ModelEnum.VEHICLE_TYPE.getPropertyName());
		}
		this.vehicleType = vehicleType;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(GeoDistanceMatrix16ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
	}

	// dto synchronization ---------------------------------------------------------------------------------------------------

	@Override
	protected void updateByDto(GeoDistanceMatrix16FullDto geoDistanceMatrix16Dto) {
		// Copies straight into fields rather than through setters, so no proxy fetch, dirty flag,
		// change set or value-changed event occurs.
		ImmutablePointDto start = geoDistanceMatrix16Dto.getStart();
		// A missing point DTO gives a null point; otherwise the geometry from getGeoObject() is
		// stored.
		this.start = start == null ? null : start.getGeoObject();
		
		ImmutablePointDto target = geoDistanceMatrix16Dto.getTarget();
		this.target = target == null ? null : target.getGeoObject();
		
		// Integer and enum-typed values are copied as they are, null included.
		distance = geoDistanceMatrix16Dto.getDistance();
		
		duration = geoDistanceMatrix16Dto.getDuration();
		
		ImmutableLineStringDto lineString = geoDistanceMatrix16Dto.getLineString();
		// Same null rule as the points: no DTO, no line string.
		this.lineString = lineString == null ? null : lineString.getGeoObject();
		
		routeType = geoDistanceMatrix16Dto.getRouteType();
		
		vehicleType = geoDistanceMatrix16Dto.getVehicleType();
		
	}

	/**
	 * The body is empty, so no relations are copied from the DTO.
	 */
	@Override
	protected void updateMasterRelationsByDto(GeoDistanceMatrix16FullDto geoDistanceMatrix16Dto) {
	}

	/**
	 * The body is empty, so no stale check is made and this override never throws
	 * StaleStateException.
	 */
	@Override
	protected void checkStaleByDto(GeoDistanceMatrix16FullDto geoDistanceMatrix16Dto) throws StaleStateException {
	}

	@Override
	public GeoDistanceMatrix16FullDto createDto() {
		Long id = getId();
		GeoDistanceMatrix16FullDto geoDistanceMatrix16Dto;
		// With no id the DTO is identified by getTempUUID(); with an id, by that id and
		// getVersion().
		if (id == null) {
			geoDistanceMatrix16Dto = new GeoDistanceMatrix16FullDto(getTempUUID());
		} else {
			geoDistanceMatrix16Dto = new GeoDistanceMatrix16FullDto(id, getVersion());
		}
		// Values are read through the getters, so building a DTO from a proxy first calls
		// fetchModel.
		ImmutablePoint start = getStart();
		// Geometry is wrapped in its DTO type before sending; the Integer and enum-typed values go
		// across unwrapped.
		geoDistanceMatrix16Dto.setStart(ImmutablePointDto.create(start));
		ImmutablePoint target = getTarget();
		geoDistanceMatrix16Dto.setTarget(ImmutablePointDto.create(target));
		geoDistanceMatrix16Dto.setDistance(getDistance());
		geoDistanceMatrix16Dto.setDuration(getDuration());
		ImmutableLineString lineString = getLineString();
		geoDistanceMatrix16Dto.setLineString(ImmutableLineStringDto.create(lineString));
		geoDistanceMatrix16Dto.setRouteType(getRouteType());
		geoDistanceMatrix16Dto.setVehicleType(getVehicleType());
		return geoDistanceMatrix16Dto;
	}

	@Override
	public GeoDistanceMatrix16ProxyDto createProxy() {
		// Same identity rule as createDto, but no property is read, so no getter runs and
		// fetchModel is never triggered.
		Long id = getId();
		GeoDistanceMatrix16ProxyDto geoDistanceMatrix16Dto;
		if (id == null) {
			geoDistanceMatrix16Dto = new GeoDistanceMatrix16ProxyDto(getTempUUID());
		} else {
			geoDistanceMatrix16Dto = new GeoDistanceMatrix16ProxyDto(id, getVersion());
		}
		return geoDistanceMatrix16Dto;
	}
}
