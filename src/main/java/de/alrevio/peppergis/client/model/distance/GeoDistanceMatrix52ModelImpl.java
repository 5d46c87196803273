/*
 * Holds start and target points, distance, duration, a line string and route and vehicle types in
 * plain fields, and converts between itself and full or proxy DTOs. Every getter calls
 * commonCaller.fetchModel(this) first when isProxy() is true, so a proxy's fields are read only
 * after that call. Each public setter runs a private overload that skips equal values, marks the
 * model dirty, wraps the assignment in a ChangeSet change named by the enum string, then fires a
 * value-changed event. updateByDto fills the fields from a DTO, while createDto and createProxy
 * build DTOs keyed by id and version or a temp UUID.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix52FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix52ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Base implementation of the GeoDistanceMatrix52Model.
 *
 */
public class GeoDistanceMatrix52ModelImpl extends AbstractModel<GeoDistanceMatrix52FullDto, GeoDistanceMatrix52ProxyDto> implements GeoDistanceMatrix52Model {
	/**
	 * Enum of the GeoDistanceMatrix52Model properties. Used as propertyName for ChangeSets and FireValueChange events.
	 *
	 */
	public static enum GeoDistanceMatrix52ModelEnum {
		/**
		 * The string of each constant equals the name of the field it stands for; setters hand
		 * that string to ChangeSet.startChange and the constant itself to fireValueChanged.
		 */
		START("start"),
		TARGET("target"),
		DISTANCE("distance"),
		DURATION("duration"),
		LINE_STRING("lineString"),
		ROUTE_TYPE("routeType"),
		VEHICLE_TYPE("vehicleType"),
		;

		private String propertyName;

		private GeoDistanceMatrix52ModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Backing fields, all object types that may be null; getters return them after any proxy
	 * fetch, and updateByDto writes them without going through the setters.
	 */
	private ImmutablePoint start;
	private ImmutablePoint target;
	private Integer distance;
	private Integer duration;
	private ImmutableLineString lineString;
	private RouteType routeType;
	private RouteVehicleType vehicleType;

	/**
	 * Default Constructor: Creates a new Model.
	 */
	public GeoDistanceMatrix52ModelImpl() {
		// open Changeset for Model with Id == null;
		ChangeSet.startChange(this, null);
		// Finish follows start at once, so the constructor leaves no change open; the property
		// name here is null, unlike the setters, which pass an enum string.
		ChangeSet.finishChange();
	}

	/**
	 * Use this constructor for new Proxies.
	 *
	 * @param id
	 * @param commonCaller
	 */
	public GeoDistanceMatrix52ModelImpl(Long id, CommonCaller commonCaller) {
		// Every getter calls this.commonCaller.fetchModel while isProxy() is true, so a proxy
		// needs a usable caller here.
		super(id, commonCaller);
	}

	@Override
	public ImmutablePoint getStart() {
		// On a proxy, fetchModel runs before the field is read; otherwise the stored value,
		// possibly null, is returned.
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		return this.start;
	}

	@Override
	public void setStart(ImmutablePoint start) {
		// Passes true, so outside callers always get dirty marking and a ChangeSet entry.
		setStart(start, true);
	}

	private void setStart(ImmutablePoint start, boolean setDirty) {
		// Reading through getStart means that on a proxy fetchModel runs before the comparison and
		// before the old value is captured.
		ImmutablePoint oldStart = getStart();
		// Equal values, null over null included, return here, leaving dirty state, ChangeSet and
		// listeners untouched.
		if (new EqualsBuilder().append(oldStart, start).isEquals()) {
			return;
		}
		// With setDirty false the field still changes and the event still fires, but no dirty flag
		// is set and no ChangeSet change is recorded.
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix52ModelEnum.START.getPropertyName());
		}
		// The write sits between startChange and finishChange so the ChangeSet records it under
		// "start".
		this.start = start;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Fired after the ChangeSet change is closed, new value first, old value second.
		this.fireValueChanged(GeoDistanceMatrix52ModelEnum.START, start, oldStart);
	}
	@Override
	public ImmutablePoint getTarget() {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		return this.target;
	}

	@Override
	public void setTarget(ImmutablePoint target) {
		setTarget(target, true);
	}

	private void setTarget(ImmutablePoint target, boolean setDirty) {
		// Same steps as setStart, recorded and fired under the TARGET property.
		ImmutablePoint oldTarget = getTarget();
		if (new EqualsBuilder().append(oldTarget, target).isEquals()) {
			return;
		}
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix52ModelEnum.TARGET.getPropertyName());
		}
		this.target = target;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(GeoDistanceMatrix52ModelEnum.TARGET, target, oldTarget);
	}
	@Override
	public Integer getDistance() {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		return this.distance;
	}

	@Override
	public void setDistance(Integer distance) {
		setDistance(distance, true);
	}

	private void setDistance(Integer distance, boolean setDirty) {
		Integer oldDistance = getDistance();
		// Example: current 1200, new 1200 is equal and returns; new 1350 sets dirty, records a
		// "distance" change and fires with 1350 and 1200; null over 1200 also counts as a change.
		if (new EqualsBuilder().append(oldDistance, distance).isEquals()) {
			return;
		}
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix52ModelEnum.DISTANCE.getPropertyName());
		}
		this.distance = distance;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(GeoDistanceMatrix52ModelEnum.DISTANCE, distance, oldDistance);
	}
	@Override
	public Integer getDuration() {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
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
			return;
		}
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix52ModelEnum.DURATION.getPropertyName());
		}
		this.duration = duration;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(GeoDistanceMatrix52ModelEnum.DURATION, duration, oldDuration);
	}
	@Override
	public ImmutableLineString getLineString() {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		return this.lineString;
	}

	@Override
	public void setLineString(ImmutableLineString lineString) {
		setLineString(lineString, true);
	}

	private void setLineString(ImmutableLineString lineString, boolean setDirty) {
		ImmutableLineString oldLineString = getLineString();
		// EqualsBuilder defers to the line string's own equals here, so two line strings count as
		// unchanged only if it says so.
		if (new EqualsBuilder().append(oldLineString, lineString).isEquals()) {
			return;
		}
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix52ModelEnum.LINE_STRING.getPropertyName());
		}
		this.lineString = lineString;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(GeoDistanceMatrix52ModelEnum.LINE_STRING, lineString, oldLineString);
	}
	@Override
	public RouteType getRouteType() {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		return this.routeType;
	}

	@Override
	public void setRouteType(RouteType routeType) {
		setRouteType(routeType, true);
	}

	private void setRouteType(RouteType routeType, boolean setDirty) {
		RouteType oldRouteType = getRouteType();
		// Setting the route type already held returns here, so no event fires.
		if (new EqualsBuilder().append(oldRouteType, routeType).isEquals()) {
			return;
		}
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix52ModelEnum.ROUTE_TYPE.getPropertyName());
		}
		this.routeType = routeType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(GeoDistanceMatrix52ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
	}
	@Override
	public RouteVehicleType getVehicleType() {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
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
			return;
		}
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix52ModelEnum.VEHICLE_TYPE.getPropertyName());
		}
		this.vehicleType = vehicleType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Listeners get the VEHICLE_TYPE constant, not its "vehicleType" string.
		this.fireValueChanged(GeoDistanceMatrix52ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
	}

	@Override
	protected void updateByDto(GeoDistanceMatrix52FullDto geoDistanceMatrix52Dto) {
		// Writes the fields directly, bypassing the setters: no equality check, dirty flag,
		// ChangeSet change or value-changed event, and no proxy fetch.
		ImmutablePointDto startDto = geoDistanceMatrix52Dto.getStart();
		// A null point DTO leaves a null field; otherwise the geometry wrapped in the DTO is
		// taken.
		this.start = (startDto == null) ? null : startDto.getGeoObject();
		ImmutablePointDto targetDto = geoDistanceMatrix52Dto.getTarget();
		this.target = (targetDto == null) ? null : targetDto.getGeoObject();
		this.distance = geoDistanceMatrix52Dto.getDistance();
		this.duration = geoDistanceMatrix52Dto.getDuration();
		ImmutableLineStringDto lineStringDto = geoDistanceMatrix52Dto.getLineString();
		this.lineString = (lineStringDto == null) ? null : lineStringDto.getGeoObject();
		this.routeType = geoDistanceMatrix52Dto.getRouteType();
		this.vehicleType = geoDistanceMatrix52Dto.getVehicleType();

	}

	@Override
	protected void updateMasterRelationsByDto(GeoDistanceMatrix52FullDto geoDistanceMatrix52Dto) {
		// no relations to other entities to update
	}

	@Override
	protected void checkStaleByDto(GeoDistanceMatrix52FullDto geoDistanceMatrix52Dto) throws StaleStateException {
		// no relations to check for stale states
	}

	@Override
	public GeoDistanceMatrix52FullDto createDto() {
		GeoDistanceMatrix52FullDto geoDistanceMatrix52Dto;
		Long id = getId();
		// A model without an id is identified by its temp UUID; once it has one, the DTO carries
		// id and version. Example: id null gives FullDto(tempUUID); id 42 with version 3 gives
		// FullDto(42, 3).
		if (id == null) {
			geoDistanceMatrix52Dto = new GeoDistanceMatrix52FullDto(getTempUUID());
		} else {
			geoDistanceMatrix52Dto = new GeoDistanceMatrix52FullDto(id, getVersion());
		}
		// Values come through the getters, so a proxy is fetched before export; geometries are
		// wrapped by the DTO factories, other values copied as they are.
		ImmutablePoint start = getStart();
		geoDistanceMatrix52Dto.setStart(ImmutablePointDto.create(start));
		ImmutablePoint target = getTarget();
		geoDistanceMatrix52Dto.setTarget(ImmutablePointDto.create(target));
		geoDistanceMatrix52Dto.setDistance(getDistance());
		geoDistanceMatrix52Dto.setDuration(getDuration());
		ImmutableLineString lineString = getLineString();
		geoDistanceMatrix52Dto.setLineString(ImmutableLineStringDto.create(lineString));
		geoDistanceMatrix52Dto.setRouteType(getRouteType());
		geoDistanceMatrix52Dto.setVehicleType(getVehicleType());
		return geoDistanceMatrix52Dto;
	}

	@Override
	public GeoDistanceMatrix52ProxyDto createProxy() {
		GeoDistanceMatrix52ProxyDto geoDistanceMatrix52Dto;
		Long id = getId();
		// Same id-or-temp-UUID choice as createDto, but the proxy DTO carries identity only, no
		// property values.
		if (id == null) {
			geoDistanceMatrix52Dto = new GeoDistanceMatrix52ProxyDto(getTempUUID());
		} else {
			geoDistanceMatrix52Dto = new GeoDistanceMatrix52ProxyDto(id, getVersion());
		}
		return geoDistanceMatrix52Dto;
	}
}
