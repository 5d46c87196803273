/*
 * Holds one route entry of the distance matrix on the client and keeps it in step with its DTO
 * forms. Each getter first asks commonCaller to fetch the model while it is still a proxy, so
 * reading any property may trigger loading. Each public setter compares the new value with the old
 * one. On a real change it marks the model dirty, wraps the field write in a ChangeSet change
 * named after the property, and then fires a value-changed event. updateByDto copies incoming
 * state straight into the fields without that bookkeeping, while createDto and createProxy build
 * outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix64FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix64ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix64ModelImpl
	extends
	AbstractModel<GeoDistanceMatrix64FullDto, GeoDistanceMatrix64ProxyDto>
	implements GeoDistanceMatrix64Model {

	/**
	 * Each constant carries the property name passed to ChangeSet.startChange, while
	 * fireValueChanged receives the constant itself; the strings equal the field names.
	 */
	public enum GeoDistanceMatrix64ModelEnum {

		START("start"),
		TARGET("target"),
		DISTANCE("distance"),
		DURATION("duration"),
		LINE_STRING("lineString"),
		ROUTE_TYPE("routeType"),
		VEHICLE_TYPE("vehicleType"),
		;

		private String propertyName;

		private GeoDistanceMatrix64ModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	// Defines the start point of the route
	private ImmutablePoint start;
	// Defines the target point of the route
	private ImmutablePoint target;
	// Defines the distance of the route
	private Integer distance;
	// Defines the duration of the route
	private Integer duration;
	// The line the route follows on a map
	private ImmutableLineString lineString;
	// The route type
	private RouteType routeType;
	// The type of vehicle for which the route is used
	private RouteVehicleType vehicleType;

	public GeoDistanceMatrix64ModelImpl() {
		super();
		// Opening and at once closing a change with a null property name tells ChangeSet about the
		// new instance before any property is set.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Builds a model for a known id together with the caller that the getters use to fetch its
	 * state; unlike the no-argument constructor, it makes no ChangeSet call.
	 */
	public GeoDistanceMatrix64ModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public ImmutablePoint getStart() {
		// While isProxy() is true the field may not be loaded yet, so the model is fetched before
		// the field is returned.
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
	 * Example: if start is null and the new point is null, EqualsBuilder reports them equal and
	 * nothing happens; if only one of them is null, they differ and the change goes through.
	 */
	private void setStart(ImmutablePoint start, boolean setDirty) {
		// The old value is read through getStart(), so a proxy is fetched before the comparison
		// and the event receives the real previous value.
		ImmutablePoint oldStart = getStart();
		// Returning early on equal values means a no-op set produces no dirty flag, no change
		// record and no event.
		if (new EqualsBuilder().append(oldStart, start).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			// The change is opened before the field is written and closed after it, so the write
			// sits inside a bracket named by the property.
			ChangeSet.startChange(this,
				GeoDistanceMatrix64ModelEnum.START.getPropertyName());
		}

		this.start = start;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Fires after finishChange, and also when setDirty is false, passing the new value before
		// the old one.
		fireValueChanged(GeoDistanceMatrix64ModelEnum.START, start, oldStart);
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

	/**
	 * Follows the same sequence as the start setter: fetch the old value, skip on equality,
	 * bracket the write in a TARGET change, then fire.
	 */
	private void setTarget(ImmutablePoint target, boolean setDirty) {
		ImmutablePoint oldTarget = getTarget();
		if (new EqualsBuilder().append(oldTarget, target).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
				GeoDistanceMatrix64ModelEnum.TARGET.getPropertyName());
		}

		this.target = target;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix64ModelEnum.TARGET, target, oldTarget);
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

	/**
	 * Integers are compared with equals, so two separate Integer objects that both hold 500 count
	 * as equal and cause no change.
	 */
	private void setDistance(Integer distance, boolean setDirty) {
		Integer oldDistance = getDistance();
		if (new EqualsBuilder().append(oldDistance, distance).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
				GeoDistanceMatrix64ModelEnum.DISTANCE.getPropertyName());
		}

		this.distance = distance;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix64ModelEnum.DISTANCE, distance,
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
		if (new EqualsBuilder().append(oldDuration, duration).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
				GeoDistanceMatrix64ModelEnum.DURATION.getPropertyName());
		}

		this.duration = duration;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix64ModelEnum.DURATION, duration,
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

	/**
	 * The line string is compared with equals rather than by reference, so the outcome depends on
	 * ImmutableLineString's own equality.
	 */
	private void setLineString(ImmutableLineString lineString, boolean setDirty) {
		ImmutableLineString oldLineString = getLineString();
		if (new EqualsBuilder().append(oldLineString, lineString).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
				GeoDistanceMatrix64ModelEnum.LINE_STRING.getPropertyName());
		}

		this.lineString = lineString;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix64ModelEnum.LINE_STRING, lineString,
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
			ChangeSet.startChange(this,
				GeoDistanceMatrix64ModelEnum.ROUTE_TYPE.getPropertyName());
		}

		this.routeType = routeType;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix64ModelEnum.ROUTE_TYPE, routeType,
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
		RouteVehicleType oldVehicleType = getVehicleType();
		if (new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
				GeoDistanceMatrix64ModelEnum.VEHICLE_TYPE.getPropertyName());
		}

		this.vehicleType = vehicleType;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix64ModelEnum.VEHICLE_TYPE,
			vehicleType, oldVehicleType);
	}

	/**
	 * Writes server state straight into the fields, bypassing the setters, so loading a DTO
	 * neither marks the model dirty, records a ChangeSet change nor fires events.
	 */
	@Override
	protected void updateByDto(
		GeoDistanceMatrix64FullDto geoDistanceMatrix64Dto) {
		ImmutablePointDto start = geoDistanceMatrix64Dto.getStart();
		// A missing point DTO becomes a null point; otherwise the geometry is unwrapped with
		// getGeoObject. The same rule applies to target and lineString.
		this.start = start == null ? null : start.getGeoObject();
		ImmutablePointDto target = geoDistanceMatrix64Dto.getTarget();
		this.target = target == null ? null : target.getGeoObject();
		this.distance = geoDistanceMatrix64Dto.getDistance();
		this.duration = geoDistanceMatrix64Dto.getDuration();
		ImmutableLineStringDto lineString = geoDistanceMatrix64Dto
			.getLineString();
		this.lineString = lineString == null ? null : lineString
			.getGeoObject();
		this.routeType = geoDistanceMatrix64Dto.getRouteType();
		this.vehicleType = geoDistanceMatrix64Dto.getVehicleType();

	}

	/**
	 * Does nothing for this model, so a DTO never changes any relation here.
	 */
	@Override
	protected void updateMasterRelationsByDto(
		GeoDistanceMatrix64FullDto geoDistanceMatrix64Dto) {
	}

	/**
	 * Makes no comparison, so no DTO ever causes this model to throw StaleStateException.
	 */
	@Override
	protected void checkStaleByDto(
		GeoDistanceMatrix64FullDto geoDistanceMatrix64Dto)
		throws StaleStateException {
	}

	/**
	 * Values are read through the getters, so a proxy model is fetched before its fields are
	 * copied into the DTO.
	 */
	@Override
	public GeoDistanceMatrix64FullDto createDto() {
		GeoDistanceMatrix64FullDto geoDistanceMatrix64Dto;

		Long id = getId();
		// A null id means the model has no id yet, so the DTO is keyed by the temporary UUID;
		// otherwise it is keyed by id and version.
		if (id == null) {
			geoDistanceMatrix64Dto = new GeoDistanceMatrix64FullDto(
				getTempUUID());
		} else {
			geoDistanceMatrix64Dto = new GeoDistanceMatrix64FullDto(id,
				getVersion());
		}

		ImmutablePoint start = getStart();
		// Geometries are wrapped with the DTO create factories, while the numbers and types are
		// copied as they are.
		geoDistanceMatrix64Dto.setStart(ImmutablePointDto.create(start));
		ImmutablePoint target = getTarget();
		geoDistanceMatrix64Dto.setTarget(ImmutablePointDto.create(target));
		geoDistanceMatrix64Dto.setDistance(getDistance());
		geoDistanceMatrix64Dto.setDuration(getDuration());
		ImmutableLineString lineString = getLineString();
		geoDistanceMatrix64Dto.setLineString(ImmutableLineStringDto
			.create(lineString));
		geoDistanceMatrix64Dto.setRouteType(getRouteType());
		geoDistanceMatrix64Dto.setVehicleType(getVehicleType());
		return geoDistanceMatrix64Dto;
	}

	/**
	 * Makes the same id/version or temporary-UUID choice as createDto but copies no property
	 * values, so it never calls a getter and never triggers a fetch.
	 */
	@Override
	public GeoDistanceMatrix64ProxyDto createProxy() {
		GeoDistanceMatrix64ProxyDto geoDistanceMatrix64Dto;
		Long id = getId();
		if (id == null) {
			geoDistanceMatrix64Dto = new GeoDistanceMatrix64ProxyDto(
				getTempUUID());
		} else {
			geoDistanceMatrix64Dto = new GeoDistanceMatrix64ProxyDto(id,
				getVersion());
		}
		return geoDistanceMatrix64Dto;
	}

}
