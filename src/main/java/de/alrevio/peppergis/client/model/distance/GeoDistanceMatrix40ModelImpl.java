/*
 * Client-side model for one start and target pair with its distance, duration, line geometry,
 * route type and vehicle type, synchronised with a full DTO and a proxy DTO. Each getter first
 * asks commonCaller to fetch the model while the instance is still a proxy, then returns the
 * field. Each public setter routes through a private overload. That overload compares against the
 * old value, marks the model dirty, wraps the assignment in a ChangeSet change named after the
 * property and then fires a value-changed event. updateByDto writes the fields directly and skips
 * all of that, while createDto and createProxy build the outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix40FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix40ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix40ModelImpl extends
		AbstractModel<GeoDistanceMatrix40FullDto, GeoDistanceMatrix40ProxyDto>
			implements GeoDistanceMatrix40Model {

	/**
	 * Property names used as the ChangeSet change key; the constants themselves identify the
	 * property in fireValueChanged.
	 */
	public enum GeoDistanceMatrix40ModelEnum {
		START("start"),
		TARGET("target"),
		DISTANCE("distance"),
		DURATION("duration"),

		LINE_STRING("lineString"),
		ROUTE_TYPE("routeType"),
		VEHICLE_TYPE("vehicleType"),

		;

		private String propertyName;

		private GeoDistanceMatrix40ModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Backing fields are only reliable after the proxy check in the getters, because a proxy
	 * instance may not have been filled yet.
	 */
	private ImmutablePoint start;
	private ImmutablePoint target;
	private Integer distance;
	private Integer duration;

	private ImmutableLineString lineString;
	private RouteType routeType;
	private RouteVehicleType vehicleType;

	/**
	 * Opens and immediately closes a ChangeSet change for this instance with a null property name,
	 * before any field is set; the id-based constructor does not do this.
	 */
	public GeoDistanceMatrix40ModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Builds an instance tied to an id and the caller used for fetchModel in every getter.
	 */
	public GeoDistanceMatrix40ModelImpl(final Long id, final CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public ImmutablePoint getStart() {
		// A proxy holds no loaded properties yet, so the getter calls fetchModel before reading
		// the field; a non-proxy returns the field directly.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return start;
	}

	@Override
	public void setStart(final ImmutablePoint start) {
		setStart(start, true);
	}

	/**
	 * The old value is read through getStart, so a proxy is fetched before comparing.
	 * EqualsBuilder treats two nulls as equal, so setting the same point or null over null returns
	 * early with no dirty flag, change or event. With setDirty true the order is: mark dirty, open
	 * the change, assign, close the change, then fire. The event therefore always follows a
	 * completed assignment. With false only the assignment and the event happen.
	 */
	private void setStart(final ImmutablePoint start, final boolean setDirty) {
		final ImmutablePoint oldStart = getStart();
		if (new EqualsBuilder().append(oldStart, start).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix40ModelEnum.START.getPropertyName());
		}
		this.start = start;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix40ModelEnum.START, start, oldStart);
	}

	@Override
	public ImmutablePoint getTarget() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return target;
	}

	@Override
	public void setTarget(final ImmutablePoint target) {
		setTarget(target, true);
	}

	/**
	 * Same sequence as setStart, keyed by TARGET.
	 */
	private void setTarget(final ImmutablePoint target, final boolean setDirty) {
		final ImmutablePoint oldTarget = getTarget();
		if (new EqualsBuilder().append(oldTarget, target).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix40ModelEnum.TARGET.getPropertyName());
		}
		this.target = target;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix40ModelEnum.TARGET, target, oldTarget);
	}

	@Override
	public Integer getDistance() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distance;
	}

	@Override
	public void setDistance(final Integer distance) {
		setDistance(distance, true);
	}

	/**
	 * Same sequence as setStart. For example, if distance is 500, setDistance(500) returns at the
	 * equality check, and setDistance(600) marks dirty and fires with new 600 and old 500.
	 */
	private void setDistance(final Integer distance, final boolean setDirty) {
		final Integer oldDistance = getDistance();
		if (new EqualsBuilder().append(oldDistance, distance).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix40ModelEnum.DISTANCE.getPropertyName());
		}
		this.distance = distance;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix40ModelEnum.DISTANCE, distance, oldDistance);
	}

	@Override
	public Integer getDuration() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return duration;
	}

	@Override
	public void setDuration(final Integer duration) {
		setDuration(duration, true);
	}

	/**
	 * Same sequence as setStart, keyed by DURATION.
	 */
	private void setDuration(final Integer duration, final boolean setDirty) {
		final Integer oldDuration = getDuration();
		if (new EqualsBuilder().append(oldDuration, duration).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix40ModelEnum.DURATION.getPropertyName());
		}
		this.duration = duration;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix40ModelEnum.DURATION, duration, oldDuration);
	}

	@Override
	public ImmutableLineString getLineString() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return lineString;
	}

	@Override
	public void setLineString(final ImmutableLineString lineString) {
		setLineString(lineString, true);
	}

	/**
	 * Same sequence, keyed by LINE_STRING; equality relies on the line string's own equals.
	 */
	private void setLineString(final ImmutableLineString lineString, final boolean setDirty) {
		final ImmutableLineString oldLineString = getLineString();
		if (new EqualsBuilder().append(oldLineString, lineString).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix40ModelEnum.LINE_STRING.getPropertyName());
		}
		this.lineString = lineString;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix40ModelEnum.LINE_STRING, lineString, oldLineString);
	}

	@Override
	public RouteType getRouteType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return routeType;
	}

	@Override
	public void setRouteType(final RouteType routeType) {
		setRouteType(routeType, true);
	}

	/**
	 * Same sequence, keyed by ROUTE_TYPE.
	 */
	private void setRouteType(final RouteType routeType, final boolean setDirty) {
		final RouteType oldRouteType = getRouteType();
		if (new EqualsBuilder().append(oldRouteType, routeType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix40ModelEnum.ROUTE_TYPE.getPropertyName());
		}
		this.routeType = routeType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix40ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
	}

	@Override
	public RouteVehicleType getVehicleType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return vehicleType;
	}

	@Override
	public void setVehicleType(final RouteVehicleType vehicleType) {
		setVehicleType(vehicleType, true);
	}

	/**
	 * Same sequence, keyed by VEHICLE_TYPE.
	 */
	private void setVehicleType(final RouteVehicleType vehicleType, final boolean setDirty) {
		final RouteVehicleType oldVehicleType = getVehicleType();
		if (new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix40ModelEnum.VEHICLE_TYPE.getPropertyName());
		}
		this.vehicleType = vehicleType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix40ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
	}

	@Override
	protected void updateByDto(final GeoDistanceMatrix40FullDto geoDistanceMatrix40Dto) {
		// Properties
		final ImmutablePointDto start = geoDistanceMatrix40Dto.getStart();
		// Assigns fields directly instead of calling setters, so loading from a DTO sets no dirty
		// flag, opens no ChangeSet change and fires no events. A null geometry wrapper becomes a
		// null field rather than being unwrapped.
		this.start = start == null ? null : start.getGeoObject();
		final ImmutablePointDto target = geoDistanceMatrix40Dto.getTarget();
		this.target = target == null ? null : target.getGeoObject();
		this.distance = geoDistanceMatrix40Dto.getDistance();
		this.duration = geoDistanceMatrix40Dto.getDuration();

		final ImmutableLineStringDto lineString = geoDistanceMatrix40Dto.getLineString();
		this.lineString = lineString == null ? null : lineString.getGeoObject();
		this.routeType = geoDistanceMatrix40Dto.getRouteType();
		this.vehicleType = geoDistanceMatrix40Dto.getVehicleType();
	}

	/**
	 * The body is empty, so the DTO's master relations leave this model unchanged.
	 */
	@Override
	protected void updateMasterRelationsByDto(final GeoDistanceMatrix40FullDto geoDistanceMatrix40Dto) {
	}

	/**
	 * The body throws nothing, so incoming DTOs are never rejected as stale.
	 */
	@Override
	protected void checkStaleByDto(final GeoDistanceMatrix40FullDto geoDistanceMatrix40Dto) throws StaleStateException {
		// no check
	}

	@Override
	public GeoDistanceMatrix40FullDto createDto() {
		GeoDistanceMatrix40FullDto geoDistanceMatrix40Dto;
		final Long id = getId();
		// An unsaved model without an id is identified by its temporary UUID; a saved one carries
		// id and version.
		if (id == null) {
			geoDistanceMatrix40Dto = new GeoDistanceMatrix40FullDto(getTempUUID());
		} else {
			geoDistanceMatrix40Dto = new GeoDistanceMatrix40FullDto(id, getVersion());
		}

		// Properties
		final ImmutablePoint start = getStart();
		geoDistanceMatrix40Dto.setStart(ImmutablePointDto.create(start));
		final ImmutablePoint target = getTarget();
		geoDistanceMatrix40Dto.setTarget(ImmutablePointDto.create(target));
		geoDistanceMatrix40Dto.setDistance(getDistance());
		geoDistanceMatrix40Dto.setDuration(getDuration());

		final ImmutableLineString lineString = getLineString();
		geoDistanceMatrix40Dto.setLineString(ImmutableLineStringDto.create(lineString));
		geoDistanceMatrix40Dto.setRouteType(getRouteType());
		geoDistanceMatrix40Dto.setVehicleType(getVehicleType());

		return geoDistanceMatrix40Dto;
	}

	/**
	 * The proxy DTO carries only identity, either the temporary UUID or the id and version, and no
	 * properties.
	 */
	@Override
	public GeoDistanceMatrix40ProxyDto createProxy() {
		GeoDistanceMatrix40ProxyDto geoDistanceMatrix40Dto;
		final Long id = getId();
		if (id == null) {
			geoDistanceMatrix40Dto = new GeoDistanceMatrix40ProxyDto(getTempUUID());
		} else {
			geoDistanceMatrix40Dto = new GeoDistanceMatrix40ProxyDto(id, getVersion());
		}
		return geoDistanceMatrix40Dto;
	}

}
