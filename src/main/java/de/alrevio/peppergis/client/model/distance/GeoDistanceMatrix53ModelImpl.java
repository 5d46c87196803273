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
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix53FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix53ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Base implementation of the GeoDistanceMatrix53Model.
 *
 */
public class GeoDistanceMatrix53ModelImpl extends AbstractModel<GeoDistanceMatrix53FullDto, GeoDistanceMatrix53ProxyDto> implements GeoDistanceMatrix53Model {
	/**
	 * Enum of the GeoDistanceMatrix53Model properties. Used as propertyName for ChangeSets and FireValueChange events.
	 *
	 */
	public static enum GeoDistanceMatrix53ModelEnum {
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

		private GeoDistanceMatrix53ModelEnum(String propertyName) {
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
	public GeoDistanceMatrix53ModelImpl() {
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
	public GeoDistanceMatrix53ModelImpl(Long id, CommonCaller commonCaller) {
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
			ChangeSet.startChange(this, GeoDistanceMatrix53ModelEnum.START.getPropertyName());
		}
		// The write sits between startChange and finishChange so the ChangeSet records it under
		// "start".
		this.start = start;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Fired after the ChangeSet change is closed, new value first, old value second.
		this.fireValueChanged(GeoDistanceMatrix53ModelEnum.START, start, oldStart);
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
			ChangeSet.startChange(this, GeoDistanceMatrix53ModelEnum.TARGET.getPropertyName());
		}
		this.target = target;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(GeoDistanceMatrix53ModelEnum.TARGET, target, oldTarget);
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
			ChangeSet.startChange(this, GeoDistanceMatrix53ModelEnum.DISTANCE.getPropertyName());
		}
		this.distance = distance;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(GeoDistanceMatrix53ModelEnum.DISTANCE, distance, oldDistance);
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
			ChangeSet.startChange(this, GeoDistanceMatrix53ModelEnum.DURATION.getPropertyName());
		}
		this.duration = duration;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(GeoDistanceMatrix53ModelEnum.DURATION, duration, oldDuration);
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
			ChangeSet.startChange(this, GeoDistanceMatrix53ModelEnum.LINE_STRING.getPropertyName());
		}
		this.lineString = lineString;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(GeoDistanceMatrix53ModelEnum.LINE_STRING, lineString, oldLineString);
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
			ChangeSet.startChange(this, GeoDistanceMatrix53ModelEnum.ROUTE_TYPE.getPropertyName());
		}
		this.routeType = routeType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(GeoDistanceMatrix53ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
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
			ChangeSet.startChange(this, GeoDistanceMatrix53ModelEnum.VEHICLE_TYPE.getPropertyName());
		}
		this.vehicleType = vehicleType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Listeners get the VEHICLE_TYPE constant, not its "vehicleType" string.
		this.fireValueChanged(GeoDistanceMatrix53ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
	}

	@Override
	protected void updateByDto(GeoDistanceMatrix53FullDto geoDistanceMatrix53Dto) {
		// Writes the fields directly, bypassing the setters: no equality check, dirty flag,
		// ChangeSet change or value-changed event, and no proxy fetch.
		ImmutablePointDto startDto = geoDistanceMatrix53Dto.getStart();
		// A null point DTO leaves a null field; otherwise the geometry wrapped in the DTO is
		// taken.
		this.start = (startDto == null) ? null : startDto.getGeoObject();
		ImmutablePointDto targetDto = geoDistanceMatrix53Dto.getTarget();
		this.target = (targetDto == null) ? null : targetDto.getGeoObject();
		this.distance = geoDistanceMatrix53Dto.getDistance();
		this.duration = geoDistanceMatrix53Dto.getDuration();
		ImmutableLineStringDto lineStringDto = geoDistanceMatrix53Dto.getLineString();
		this.lineString = (lineStringDto == null) ? null : lineStringDto.getGeoObject();
		this.routeType = geoDistanceMatrix53Dto.getRouteType();
		this.vehicleType = geoDistanceMatrix53Dto.getVehicleType();

	}

	@Override
	protected void updateMasterRelationsByDto(GeoDistanceMatrix53FullDto geoDistanceMatrix53Dto) {
		// no relations to other entities to update
	}

	@Override
	protected void checkStaleByDto(GeoDistanceMatrix53FullDto geoDistanceMatrix53Dto) throws StaleStateException {
		// no relations to check for stale states
	}

	@Override
	public GeoDistanceMatrix53FullDto createDto() {
		GeoDistanceMatrix53FullDto geoDistanceMatrix53Dto;
		Long id = getId();
		// A model without an id is identified by its temp UUID; once it has one, the DTO carries
		// id and version. Example: id null gives FullDto(tempUUID); id 42 with version 3 gives
		// FullDto(42, 3).
		if (id == null) {
			geoDistanceMatrix53Dto = new GeoDistanceMatrix53FullDto(getTempUUID());
		} else {
			geoDistanceMatrix53Dto = new GeoDistanceMatrix53FullDto(id, getVersion());
		}
		// Values come through the getters, so a proxy is fetched before export; geometries are
		// wrapped by the DTO factories, other values copied as they are.
		ImmutablePoint start = getStart();
		geoDistanceMatrix53Dto.setStart(ImmutablePointDto.create(start));
		ImmutablePoint target = getTarget();
		geoDistanceMatrix53Dto.setTarget(ImmutablePointDto.create(target));
		geoDistanceMatrix53Dto.setDistance(getDistance());
		geoDistanceMatrix53Dto.setDuration(getDuration());
		ImmutableLineString lineString = getLineString();
		geoDistanceMatrix53Dto.setLineString(ImmutableLineStringDto.create(lineString));
		geoDistanceMatrix53Dto.setRouteType(getRouteType());
		geoDistanceMatrix53Dto.setVehicleType(getVehicleType());
		return geoDistanceMatrix53Dto;
	}

	@Override
	public GeoDistanceMatrix53ProxyDto createProxy() {
		GeoDistanceMatrix53ProxyDto geoDistanceMatrix53Dto;
		Long id = getId();
		// Same id-or-temp-UUID choice as createDto, but the proxy DTO carries identity only, no
		// property values.
		if (id == null) {
			geoDistanceMatrix53Dto = new GeoDistanceMatrix53ProxyDto(getTempUUID());
		} else {
			geoDistanceMatrix53Dto = new GeoDistanceMatrix53ProxyDto(id, getVersion());
		}
		return geoDistanceMatrix53Dto;
	}
}
