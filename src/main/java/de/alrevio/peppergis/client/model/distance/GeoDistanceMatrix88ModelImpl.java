/*
 * Client-side model for one start-to-target entry that keeps seven values and tracks edits to
 * them. Each getter first asks commonCaller to fetch the model while isProxy() is true. Each
 * public setter compares the new value with the old one, marks the model dirty, wraps the
 * assignment in a ChangeSet start/finish pair keyed by the enum's property name, and fires a
 * value-changed event. updateByDto copies server values straight into the fields without any of
 * that tracking. createDto and createProxy build the outgoing full DTO and the identity-only DTO.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix88FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix88ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix88ModelImpl extends AbstractModel<GeoDistanceMatrix88FullDto, GeoDistanceMatrix88ProxyDto> implements GeoDistanceMatrix88Model {
	private ImmutablePoint start;
	private ImmutablePoint target;
	private Integer distance;
	private Integer duration;
	private ImmutableLineString lineString;
	private RouteType routeType;
	private RouteVehicleType vehicleType;
	/**
	 * The constant is what fireValueChanged receives, and its propertyName string is the key
	 * handed to ChangeSet.startChange, so changing a string changes what the change set records
	 * for that property.
	 */
	public enum GeoDistanceMatrix88ModelEnum {
		START("start"), TARGET("target"), DISTANCE("distance"), DURATION("duration"), LINE_STRING("lineString"), ROUTE_TYPE("routeType"), VEHICLE_TYPE("vehicleType");
		private String propertyName;
		GeoDistanceMatrix88ModelEnum(final String propertyName) {
			this.propertyName = propertyName;
		}
		public String getPropertyName() {
			return propertyName;
		}
	}
	/**
	 * Passes no id or caller to the superclass, then opens and at once closes a ChangeSet change
	 * for this instance with a null property name instead of a property key.
	 */
	public GeoDistanceMatrix88ModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	/**
	 * Binds the model to an id and to the caller that the getters use to fetch data while the
	 * model is a proxy.
	 */
	public GeoDistanceMatrix88ModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}
	/**
	 * While isProxy() is true, the model asks commonCaller to fetch itself before the field is
	 * returned; every getter below follows the same pattern.
	 */
	@Override
	public ImmutablePoint getStart() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return start;
	}
	/**
	 * Delegates with tracking turned on; every public setter here does the same.
	 */
	@Override
	public void setStart(ImmutablePoint start) {
		setStart(start, true);
	}
	/**
	 * The old value is read through getStart(), so a proxy is fetched before the comparison.
	 * EqualsBuilder compares null-safely, and an equal value returns before anything changes: no
	 * dirty flag, no ChangeSet entry, no event.
	 */
	private void setStart(final ImmutablePoint start, final boolean setDirty) {
		final ImmutablePoint oldStart = getStart();
		if(new org.apache.commons.lang.builder.EqualsBuilder().append(oldStart, start).isEquals()) return;
		// The dirty flag and the opened change come before the assignment and finishChange after
		// it, so the change set wraps exactly this write; with setDirty false only the field is
		// stored, and the event still fires.
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix88ModelEnum.START.getPropertyName());
		}
		this.start = start;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		// Listeners get the enum constant, then the new value, then the old one, after the change
		// has been closed.
		fireValueChanged(GeoDistanceMatrix88ModelEnum.START, start, oldStart);
	}
	@Override
	public ImmutablePoint getTarget() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return target;
	}
	@Override
	public void setTarget(ImmutablePoint target) {
		setTarget(target, true);
	}
	private void setTarget(final ImmutablePoint target, final boolean setDirty) {
		final ImmutablePoint oldTarget = getTarget();
		if(new org.apache.commons.lang.builder.EqualsBuilder().append(oldTarget, target).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix88ModelEnum.TARGET.getPropertyName());
		}
		this.target = target;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix88ModelEnum.TARGET, target, oldTarget);
	}
	@Override
	public Integer getDistance() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distance;
	}
	@Override
	public void setDistance(Integer distance) {
		setDistance(distance, true);
	}
	/**
	 * Example: if distance is 1200, setDistance(1200) returns at the equality check; going from
	 * null to 1500 marks the model dirty, records a "distance" change and fires DISTANCE with 1500
	 * and null.
	 */
	private void setDistance(final Integer distance, final boolean setDirty) {
		final Integer oldDistance = getDistance();
		if(new org.apache.commons.lang.builder.EqualsBuilder().append(oldDistance, distance).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix88ModelEnum.DISTANCE.getPropertyName());
		}
		this.distance = distance;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix88ModelEnum.DISTANCE, distance, oldDistance);
	}
	@Override
	public Integer getDuration() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return duration;
	}
	@Override
	public void setDuration(Integer duration) {
		setDuration(duration, true);
	}
	private void setDuration(final Integer duration, final boolean setDirty) {
		final Integer oldDuration = getDuration();
		if(new org.apache.commons.lang.builder.EqualsBuilder().append(oldDuration, duration).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix88ModelEnum.DURATION.getPropertyName());
		}
		this.duration = duration;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix88ModelEnum.DURATION, duration, oldDuration);
	}
	@Override
	public ImmutableLineString getLineString() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return lineString;
	}
	@Override
	public void setLineString(ImmutableLineString lineString) {
		setLineString(lineString, true);
	}
	private void setLineString(final ImmutableLineString lineString, final boolean setDirty) {
		final ImmutableLineString oldLineString = getLineString();
		if(new org.apache.commons.lang.builder.EqualsBuilder().append(oldLineString, lineString).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix88ModelEnum.LINE_STRING.getPropertyName());
		}
		this.lineString = lineString;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix88ModelEnum.LINE_STRING, lineString, oldLineString);
	}
	@Override
	public RouteType getRouteType() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return routeType;
	}
	@Override
	public void setRouteType(RouteType routeType) {
		setRouteType(routeType, true);
	}
	private void setRouteType(final RouteType routeType, final boolean setDirty) {
		final RouteType oldRouteType = getRouteType();
		if(new org.apache.commons.lang.builder.EqualsBuilder().append(oldRouteType, routeType).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix88ModelEnum.ROUTE_TYPE.getPropertyName());
		}
		this.routeType = routeType;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix88ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
	}
	@Override
	public RouteVehicleType getVehicleType() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return vehicleType;
	}
	@Override
	public void setVehicleType(RouteVehicleType vehicleType) {
		setVehicleType(vehicleType, true);
	}
	private void setVehicleType(final RouteVehicleType vehicleType, final boolean setDirty) {
		final RouteVehicleType oldVehicleType = getVehicleType();
		if(new org.apache.commons.lang.builder.EqualsBuilder().append(oldVehicleType, vehicleType).isEquals()) return;
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix88ModelEnum.VEHICLE_TYPE.getPropertyName());
		}
		this.vehicleType = vehicleType;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix88ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
	}

	/**
	 * Writes the DTO's values straight into the fields and skips the setters, so it marks nothing
	 * dirty, records no ChangeSet entry and fires no events. A null point or line string DTO
	 * becomes a null field; otherwise its geometry object is taken.
	 */
	@Override
	protected void updateByDto(GeoDistanceMatrix88FullDto geoDistanceMatrix88Dto) {
		final de.alrevio.util.geo.dto.ImmutablePointDto start = geoDistanceMatrix88Dto.getStart();
		this.start = start == null ? null : start.getGeoObject();
		final de.alrevio.util.geo.dto.ImmutablePointDto target = geoDistanceMatrix88Dto.getTarget();
		this.target = target == null ? null : target.getGeoObject();
		this.distance = geoDistanceMatrix88Dto.getDistance();
		this.duration = geoDistanceMatrix88Dto.getDuration();
		final de.alrevio.util.geo.dto.ImmutableLineStringDto lineString = geoDistanceMatrix88Dto.getLineString();
		this.lineString = lineString == null ? null : lineString.getGeoObject();
		this.routeType = geoDistanceMatrix88Dto.getRouteType();
		this.vehicleType = geoDistanceMatrix88Dto.getVehicleType();
	}
	/**
	 * Empty, so an update from a DTO touches nothing beyond the fields set in updateByDto.
	 */
	@Override
	protected void updateMasterRelationsByDto(final GeoDistanceMatrix88FullDto geoDistanceMatrix88Dto) {
	}
	/**
	 * Empty and never throws, so no incoming DTO is rejected as stale here.
	 */
	@Override
	protected void checkStaleByDto(GeoDistanceMatrix88FullDto geoDistanceMatrix88Dto) throws StaleStateException {
	}
	/**
	 * A model with a null id is identified by its temporary UUID, one with an id by id and
	 * version. Values are read through the getters, so a proxy is fetched before they are copied,
	 * and the geometries are wrapped by the DTO factories.
	 */
	@Override
	public GeoDistanceMatrix88FullDto createDto() {
		final Long id = this.getId();
		final GeoDistanceMatrix88FullDto geoDistanceMatrix88Dto;
		if(id == null) {
			geoDistanceMatrix88Dto = new GeoDistanceMatrix88FullDto(this.getTempUUID());
		} else {
			geoDistanceMatrix88Dto = new GeoDistanceMatrix88FullDto(id, this.getVersion());
		}
		final ImmutablePoint start = getStart();
		geoDistanceMatrix88Dto.setStart(de.alrevio.util.geo.dto.ImmutablePointDto.create(start));
		final ImmutablePoint target = getTarget();
		geoDistanceMatrix88Dto.setTarget(de.alrevio.util.geo.dto.ImmutablePointDto.create(target));
		geoDistanceMatrix88Dto.setDistance(getDistance());
		geoDistanceMatrix88Dto.setDuration(getDuration());
		final ImmutableLineString lineString = getLineString();
		geoDistanceMatrix88Dto.setLineString(de.alrevio.util.geo.dto.ImmutableLineStringDto.create(lineString));
		geoDistanceMatrix88Dto.setRouteType(getRouteType());
		geoDistanceMatrix88Dto.setVehicleType(getVehicleType());
		return geoDistanceMatrix88Dto;
	}

	/**
	 * Uses the same id-or-temporary-UUID choice as createDto but copies no field values and calls
	 * no field getters.
	 */
	@Override
	public GeoDistanceMatrix88ProxyDto createProxy() {
		final Long id = this.getId();
		final GeoDistanceMatrix88ProxyDto geoDistanceMatrix88Dto;
		if(id == null) {
			geoDistanceMatrix88Dto = new GeoDistanceMatrix88ProxyDto(this.getTempUUID());
		} else {
			geoDistanceMatrix88Dto = new GeoDistanceMatrix88ProxyDto(id, this.getVersion());
		}
		return geoDistanceMatrix88Dto;
	}

}
