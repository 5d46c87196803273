/*
 * Client-side model for one start-to-target route entry that holds its values in plain fields,
 * loads them on demand and tracks local edits. Each getter first calls
 * commonCaller.fetchModel(this) while isProxy() is true, so a model known only by id is filled in
 * before a field is read. Each public setter goes through a private setter that skips unchanged
 * values, marks the model dirty, records the edit in a ChangeSet bracket named after the property
 * and then fires a value-changed event. updateByDto copies an incoming full DTO into the fields,
 * and createDto and createProxy build outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix60FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix60ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix60ModelImpl extends AbstractModel<GeoDistanceMatrix60FullDto, GeoDistanceMatrix60ProxyDto> implements GeoDistanceMatrix60Model {
	/**
	 * The constant goes to fireValueChanged and its property string to ChangeSet.startChange, so a
	 * field added to the model needs its own constant here.
	 */
	public static enum GeoDistanceMatrix60ModelEnum {
		START("start"),
		TARGET("target"),
		DISTANCE("distance"),
		DURATION("duration"),
		LINE_STRING("lineString"),
		ROUTE_TYPE("routeType"),
		VEHICLE_TYPE("vehicleType");

		private String propertyName;

		private GeoDistanceMatrix60ModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Outside updateByDto these are read only through the getters, so a proxy is fetched first;
	 * null means no value was set or the DTO carried none.
	 */
	private ImmutablePoint start;
	private ImmutablePoint target;
	private Integer distance;
	private Integer duration;
	private ImmutableLineString lineString;
	private RouteType routeType;
	private RouteVehicleType vehicleType;

	/**
	 * Builds an instance with no id and opens and closes a ChangeSet change for it with a null
	 * property name, so that change is tied to no single field.
	 */
	public GeoDistanceMatrix60ModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Builds a model for an existing id together with the caller that the getters use to fetch its
	 * data while it is still a proxy.
	 */
	public GeoDistanceMatrix60ModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * The fetch runs only while isProxy() is true, so the field is returned after the model has
	 * been filled; every getter below follows this pattern.
	 */
	public ImmutablePoint getStart() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return start;
	}
	
	/**
	 * Passes true, so every edit made through the interface is marked dirty and recorded in the
	 * ChangeSet.
	 */
	public void setStart(ImmutablePoint start) {
		setStart(start, true);
	}

	private void setStart(ImmutablePoint start, boolean setDirty) {
		// Reading the old value through getStart() fetches a proxy first, so the comparison and
		// the old value handed to listeners are the loaded value, not an unfetched null.
		ImmutablePoint oldStart = getStart();
		// EqualsBuilder compares with equals and treats two nulls as equal; setting point P when
		// start is already P returns here with no dirty flag, no change record and no event.
		if(new EqualsBuilder().append(oldStart, start).isEquals()) {
			return;
		}

		// The assignment sits between startChange and finishChange so the ChangeSet sees it under
		// "start"; with setDirty false the field is still set and the event still fires, but
		// nothing is marked or recorded.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix60ModelEnum.START.getPropertyName());
		}
		this.start = start;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Fired last, after the change is finished, with the new value before the old one.
		fireValueChanged(GeoDistanceMatrix60ModelEnum.START, start, oldStart);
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

	private void setTarget(ImmutablePoint target, boolean setDirty) {
		ImmutablePoint oldTarget = getTarget();
		if(new EqualsBuilder().append(oldTarget, target).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix60ModelEnum.TARGET.getPropertyName());
		}
		this.target = target;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix60ModelEnum.TARGET, target, oldTarget);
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
	 * Worked case: distance 1200 set to 1500 marks dirty, records "distance" and fires with 1500
	 * and 1200; setting 1500 again does nothing, while 1500 to null counts as a change.
	 */
	private void setDistance(Integer distance, boolean setDirty) {
		Integer oldDistance = getDistance();
		if(new EqualsBuilder().append(oldDistance, distance).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix60ModelEnum.DISTANCE.getPropertyName());
		}
		this.distance = distance;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix60ModelEnum.DISTANCE, distance, oldDistance);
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

	private void setDuration(Integer duration, boolean setDirty) {
		Integer oldDuration = getDuration();
		if(new EqualsBuilder().append(oldDuration, duration).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix60ModelEnum.DURATION.getPropertyName());
		}
		this.duration = duration;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix60ModelEnum.DURATION, duration, oldDuration);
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

	private void setLineString(ImmutableLineString lineString, boolean setDirty) {
		ImmutableLineString oldLineString = getLineString();
		if(new EqualsBuilder().append(oldLineString, lineString).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix60ModelEnum.LINE_STRING.getPropertyName());
		}
		this.lineString = lineString;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix60ModelEnum.LINE_STRING, lineString, oldLineString);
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

	private void setRouteType(RouteType routeType, boolean setDirty) {
		RouteType oldRouteType = getRouteType();
		if(new EqualsBuilder().append(oldRouteType, routeType).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix60ModelEnum.ROUTE_TYPE.getPropertyName());
		}
		this.routeType = routeType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix60ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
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

	private void setVehicleType(RouteVehicleType vehicleType, boolean setDirty) {
		RouteVehicleType oldVehicleType = getVehicleType();
		if(new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix60ModelEnum.VEHICLE_TYPE.getPropertyName());
		}
		this.vehicleType = vehicleType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix60ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
	}

	/**
	 * Overwrites every field directly instead of using the setters, so it neither marks dirty,
	 * records in the ChangeSet nor fires events; a null point or line string DTO becomes a null
	 * field.
	 */
	@Override
	protected void updateByDto(GeoDistanceMatrix60FullDto geoDistanceMatrix60Dto) {
		ImmutablePointDto startDto = geoDistanceMatrix60Dto.getStart();
		this.start = startDto == null ? null : startDto.getGeoObject();
		ImmutablePointDto targetDto = geoDistanceMatrix60Dto.getTarget();
		this.target = targetDto == null ? null : targetDto.getGeoObject();
		this.distance = geoDistanceMatrix60Dto.getDistance();
		this.duration = geoDistanceMatrix60Dto.getDuration();
		ImmutableLineStringDto lineStringDto = geoDistanceMatrix60Dto.getLineString();
		this.lineString = lineStringDto == null ? null : lineStringDto.getGeoObject();
		this.routeType = geoDistanceMatrix60Dto.getRouteType();
		this.vehicleType = geoDistanceMatrix60Dto.getVehicleType();
	}

	@Override
	protected void updateMasterRelationsByDto(GeoDistanceMatrix60FullDto geoDistanceMatrix60Dto) {
	}

	/**
	 * The empty body throws nothing, so this override never rejects a DTO as stale.
	 */
	@Override
	protected void checkStaleByDto(GeoDistanceMatrix60FullDto geoDistanceMatrix60Dto) throws StaleStateException {
	}

	/**
	 * A model without an id is sent under its temporary UUID; once it has one, the DTO carries the
	 * id and current version, e.g. id 42 with version 3.
	 */
	@Override
	public GeoDistanceMatrix60FullDto createDto() {
		Long id = getId();
		GeoDistanceMatrix60FullDto geoDistanceMatrix60Dto;
		if(id == null) {
			geoDistanceMatrix60Dto = new GeoDistanceMatrix60FullDto(getTempUUID());
		} else {
			geoDistanceMatrix60Dto = new GeoDistanceMatrix60FullDto(id, getVersion());
		}

		// Values come through the getters, so a proxy is fetched before copying; points and the
		// line string are wrapped by the DTO create helpers, the rest goes across unchanged.
		ImmutablePoint start = getStart();
		geoDistanceMatrix60Dto.setStart(ImmutablePointDto.create(start));
		ImmutablePoint target = getTarget();
		geoDistanceMatrix60Dto.setTarget(ImmutablePointDto.create(target));
		geoDistanceMatrix60Dto.setDistance(getDistance());
		geoDistanceMatrix60Dto.setDuration(getDuration());
		ImmutableLineString lineString = getLineString();
		geoDistanceMatrix60Dto.setLineString(ImmutableLineStringDto.create(lineString));
		geoDistanceMatrix60Dto.setRouteType(getRouteType());
		geoDistanceMatrix60Dto.setVehicleType(getVehicleType());

		return geoDistanceMatrix60Dto;
	}
	
	/**
	 * Carries only identity, the temporary UUID when id is null and otherwise id and version, and
	 * reads no field, so building it never triggers a fetch.
	 */
	@Override
	public GeoDistanceMatrix60ProxyDto createProxy() {
		Long id = getId();
		GeoDistanceMatrix60ProxyDto geoDistanceMatrix60Dto;
		if(id == null) {
			geoDistanceMatrix60Dto = new GeoDistanceMatrix60ProxyDto(getTempUUID());
		} else {
			geoDistanceMatrix60Dto = new GeoDistanceMatrix60ProxyDto(id, getVersion());
		}

		return geoDistanceMatrix60Dto;
	}
}
