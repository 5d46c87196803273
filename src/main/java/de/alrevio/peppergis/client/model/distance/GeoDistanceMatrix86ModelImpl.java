/*
 * Holds one client-side record with start and target points, distance, duration, route line, route
 * type and vehicle type, and keeps it in step with its DTOs. While isProxy() reports true, each
 * getter first asks commonCaller to fetch the model, so values load lazily. Each public setter
 * ignores equal values, and otherwise marks the model dirty, records the property in ChangeSet and
 * fires a value-changed event. updateByDto copies a full DTO in without any of that tracking.
 * createDto and createProxy build outgoing DTOs keyed either by id and version or by a temporary
 * UUID.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix86FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix86ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix86ModelImpl extends AbstractModel<GeoDistanceMatrix86FullDto, GeoDistanceMatrix86ProxyDto> implements GeoDistanceMatrix86Model {

	/**
	 * Pairs each property with the name given to ChangeSet.startChange; the constants themselves
	 * are the keys passed to fireValueChanged.
	 */
	public enum GeoDistanceMatrix86ModelEnum {
		START("start"), TARGET("target"), DISTANCE("distance"), DURATION("duration"), LINE_STRING("lineString"), ROUTE_TYPE("routeType"), VEHICLE_TYPE("vehicleType");

		private String propertyName;

		private GeoDistanceMatrix86ModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Written only by the private setters and updateByDto; other code should read through the
	 * getters so that a proxy is fetched first.
	 */
	private ImmutablePoint start;

	private ImmutablePoint target;

	private Integer distance;

	private Integer duration;

	private ImmutableLineString lineString;

	private RouteType routeType;

	private RouteVehicleType vehicleType;

	/**
	 * Opens and at once closes a ChangeSet change with a null property name, so the new object is
	 * registered without naming a field; no id is passed to the superclass here.
	 */
	public GeoDistanceMatrix86ModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Hands the id and commonCaller to AbstractModel; each getter later uses commonCaller to fetch
	 * the model while isProxy() is true.
	 */
	public GeoDistanceMatrix86ModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public ImmutablePoint getStart() {
		// Every read made while isProxy() holds triggers fetchModel before the field is returned.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.start;
	}

	@Override
	public void setStart(ImmutablePoint start) {
		setStart(start, true);
	}

	private void setStart(ImmutablePoint start, boolean setDirty) {
		// Reads through getStart() rather than the field, so a proxy is fetched first and both the
		// comparison and the old value given to listeners use loaded data.
		ImmutablePoint oldStart = getStart();
		// EqualsBuilder treats two nulls as equal and a null against a point as different. Setting
		// null over null, or an equal point, returns here with no dirty flag, no ChangeSet entry
		// and no event.
		if (new EqualsBuilder().append(oldStart, start).isEquals()) {
			return; // no change
		}
		if (setDirty) {
			setDirty(true);
			// The assignment sits between startChange and finishChange, so ChangeSet records it
			// under the property name "start".
			ChangeSet.startChange(this, GeoDistanceMatrix86ModelEnum.START.getPropertyName());
		}
		this.start = start;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Fired after the field is set, so a listener calling getStart() sees the new value; it
		// fires whether or not the change was tracked.
		fireValueChanged(GeoDistanceMatrix86ModelEnum.START, start, oldStart);
	}

	@Override
	public ImmutablePoint getTarget() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.target;
	}

	@Override
	public void setTarget(ImmutablePoint target) {
		setTarget(target, true);
	}

	private void setTarget(ImmutablePoint target, boolean setDirty) {
		ImmutablePoint oldTarget = getTarget();
		if (new EqualsBuilder().append(oldTarget, target).isEquals()) {
			return; // no change
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix86ModelEnum.TARGET.getPropertyName());
		}
		this.target = target;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix86ModelEnum.TARGET, target, oldTarget);
	}

	@Override
	public Integer getDistance() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.distance;
	}

	@Override
	public void setDistance(Integer distance) {
		setDistance(distance, true);
	}

	private void setDistance(Integer distance, boolean setDirty) {
		Integer oldDistance = getDistance();
		// Integers are compared with equals, not identity: an old distance of 1200 and a new,
		// separately boxed 1200 count as equal, so nothing is marked or fired.
		if (new EqualsBuilder().append(oldDistance, distance).isEquals()) {
			return; // no change
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix86ModelEnum.DISTANCE.getPropertyName());
		}
		this.distance = distance;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix86ModelEnum.DISTANCE, distance, oldDistance);
	}

	@Override
	public Integer getDuration() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.duration;
	}

	@Override
	public void setDuration(Integer duration) {
		setDuration(duration, true);
	}

	private void setDuration(Integer duration, boolean setDirty) {
		Integer oldDuration = getDuration();
		if (new EqualsBuilder().append(oldDuration, duration).isEquals()) {
			return; // no change
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix86ModelEnum.DURATION.getPropertyName());
		}
		this.duration = duration;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix86ModelEnum.DURATION, duration, oldDuration);
	}

	@Override
	public ImmutableLineString getLineString() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.lineString;
	}

	@Override
	public void setLineString(ImmutableLineString lineString) {
		setLineString(lineString, true);
	}

	private void setLineString(ImmutableLineString lineString, boolean setDirty) {
		ImmutableLineString oldLineString = getLineString();
		if (new EqualsBuilder().append(oldLineString, lineString).isEquals()) {
			return; // no change
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix86ModelEnum.LINE_STRING.getPropertyName());
		}
		this.lineString = lineString;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix86ModelEnum.LINE_STRING, lineString, oldLineString);
	}

	@Override
	public RouteType getRouteType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.routeType;
	}

	@Override
	public void setRouteType(RouteType routeType) {
		setRouteType(routeType, true);
	}

	private void setRouteType(RouteType routeType, boolean setDirty) {
		RouteType oldRouteType = getRouteType();
		if (new EqualsBuilder().append(oldRouteType, routeType).isEquals()) {
			return; // no change
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix86ModelEnum.ROUTE_TYPE.getPropertyName());
		}
		this.routeType = routeType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix86ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
	}

	@Override
	public RouteVehicleType getVehicleType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.vehicleType;
	}

	@Override
	public void setVehicleType(RouteVehicleType vehicleType) {
		setVehicleType(vehicleType, true);
	}

	private void setVehicleType(RouteVehicleType vehicleType, boolean setDirty) {
		RouteVehicleType oldVehicleType = getVehicleType();
		if (new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals()) {
			return; // no change
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix86ModelEnum.VEHICLE_TYPE.getPropertyName());
		}
		this.vehicleType = vehicleType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix86ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
	}

	/**
	 * Assigns all seven fields directly instead of calling the setters, so this path marks nothing
	 * dirty, adds no ChangeSet entry and fires no events.
	 */
	@Override
	protected void updateByDto(GeoDistanceMatrix86FullDto geoDistanceMatrix86Dto) {
		ImmutablePointDto start = geoDistanceMatrix86Dto.getStart();
		// A null point DTO becomes a null start; otherwise the point is unwrapped with
		// getGeoObject().
		this.start = start == null ? null : start.getGeoObject();
		ImmutablePointDto target = geoDistanceMatrix86Dto.getTarget();
		this.target = target == null ? null : target.getGeoObject();
		this.distance = geoDistanceMatrix86Dto.getDistance();
		this.duration = geoDistanceMatrix86Dto.getDuration();
		ImmutableLineStringDto lineString = geoDistanceMatrix86Dto.getLineString();
		this.lineString = lineString == null ? null : lineString.getGeoObject();
		this.routeType = geoDistanceMatrix86Dto.getRouteType();
		this.vehicleType = geoDistanceMatrix86Dto.getVehicleType();
	}

	/**
	 * Empty, because every field is a plain value and there is no link to another model to
	 * refresh.
	 */
	@Override
	protected void updateMasterRelationsByDto(GeoDistanceMatrix86FullDto geoDistanceMatrix86Dto) {
		// nothing to update
	}

	/**
	 * Never throws StaleStateException; the DTO holds only plain values, so there is nothing to
	 * check.
	 */
	@Override
	protected void checkStaleByDto(GeoDistanceMatrix86FullDto geoDistanceMatrix86Dto) throws StaleStateException {
		// no relations in dto
	}

	/**
	 * Reads each value through its getter, so a proxy is fetched before anything is copied into
	 * the DTO.
	 */
	@Override
	public GeoDistanceMatrix86FullDto createDto() {
		Long id = getId();
		GeoDistanceMatrix86FullDto geoDistanceMatrix86Dto;
		// Without an id the DTO is keyed by getTempUUID() and carries no version. With an id of
		// 42, for example, it is keyed by 42 together with getVersion().
		if (id == null) {
			geoDistanceMatrix86Dto = new GeoDistanceMatrix86FullDto(getTempUUID());
		} else {
			geoDistanceMatrix86Dto = new GeoDistanceMatrix86FullDto(id, getVersion());
		}
		ImmutablePoint start = getStart();
		geoDistanceMatrix86Dto.setStart(ImmutablePointDto.create(start));
		ImmutablePoint target = getTarget();
		geoDistanceMatrix86Dto.setTarget(ImmutablePointDto.create(target));
		Integer distance = getDistance();
		geoDistanceMatrix86Dto.setDistance(distance);
		Integer duration = getDuration();
		geoDistanceMatrix86Dto.setDuration(duration);
		ImmutableLineString lineString = getLineString();
		geoDistanceMatrix86Dto.setLineString(ImmutableLineStringDto.create(lineString));
		RouteType routeType = getRouteType();
		geoDistanceMatrix86Dto.setRouteType(routeType);
		RouteVehicleType vehicleType = getVehicleType();
		geoDistanceMatrix86Dto.setVehicleType(vehicleType);
		return geoDistanceMatrix86Dto;
	}

	/**
	 * Uses the same id-or-temporary-UUID rule as createDto but copies no values and calls no
	 * getter, so building a proxy never triggers a fetch.
	 */
	@Override
	public GeoDistanceMatrix86ProxyDto createProxy() {
		Long id = getId();
		GeoDistanceMatrix86ProxyDto geoDistanceMatrix86Dto;
		if (id == null) {
			geoDistanceMatrix86Dto = new GeoDistanceMatrix86ProxyDto(getTempUUID());
		} else {
			geoDistanceMatrix86Dto = new GeoDistanceMatrix86ProxyDto(id, getVersion());
		}
		return geoDistanceMatrix86Dto;
	}
}
