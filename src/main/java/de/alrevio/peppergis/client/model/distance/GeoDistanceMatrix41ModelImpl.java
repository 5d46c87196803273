/*
 * Client-side model for one start and target pair with distance, duration, line geometry, route
 * type and vehicle type, kept in step with a full DTO and a proxy DTO. Getters call
 * commonCaller.fetchModel while the instance is a proxy, then return the field. Public setters
 * route through a private overload. That overload skips equal values, marks the model dirty,
 * brackets the assignment in a ChangeSet change named after the property and fires a value-changed
 * event. updateByDto writes fields directly without these effects, and createDto and createProxy
 * produce the outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix41FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix41ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix41ModelImpl extends
		AbstractModel<GeoDistanceMatrix41FullDto, GeoDistanceMatrix41ProxyDto>
			implements GeoDistanceMatrix41Model {

	/**
	 * Property names used as the ChangeSet change key; the constants themselves identify the
	 * property in fireValueChanged.
	 */
	public enum GeoDistanceMatrix41ModelEnum {
		START("start"),
		TARGET("target"),
		DISTANCE("distance"),
		DURATION("duration"),

		LINE_STRING("lineString"),
		ROUTE_TYPE("routeType"),
		VEHICLE_TYPE("vehicleType"),

		;

		private String propertyName;

		private GeoDistanceMatrix41ModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Backing fields are only reliable after the proxy check in the getters, since a proxy
	 * instance may not be filled yet.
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
	 * before any field is set; the id-based constructor skips this.
	 */
	public GeoDistanceMatrix41ModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Builds an instance tied to an id and the caller used by fetchModel in every getter.
	 */
	public GeoDistanceMatrix41ModelImpl(final Long id, final CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public ImmutablePoint getStart() {
		// A proxy has no loaded properties, so fetchModel runs before the field is read; a
		// non-proxy returns the field at once.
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
	 * Reading the old value through getStart fetches a proxy before the comparison. EqualsBuilder
	 * counts null against null as equal, so a repeated value returns early with no dirty flag,
	 * change or event. With setDirty true: mark dirty, open the change, assign, close the change,
	 * fire. The event always comes after the change is closed. With false only assignment and
	 * event happen.
	 */
	private void setStart(final ImmutablePoint start, final boolean setDirty) {
		final ImmutablePoint oldStart = getStart();
		if (new EqualsBuilder().append(oldStart, start).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix41ModelEnum.START.getPropertyName());
		}
		this.start = start;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix41ModelEnum.START, start, oldStart);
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
			ChangeSet.startChange(this, GeoDistanceMatrix41ModelEnum.TARGET.getPropertyName());
		}
		this.target = target;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix41ModelEnum.TARGET, target, oldTarget);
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
	 * Same sequence as setStart. For example, with distance 500, setDistance(500) stops at the
	 * equality check, while setDistance(600) marks dirty and fires with new 600 and old 500.
	 */
	private void setDistance(final Integer distance, final boolean setDirty) {
		final Integer oldDistance = getDistance();
		if (new EqualsBuilder().append(oldDistance, distance).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix41ModelEnum.DISTANCE.getPropertyName());
		}
		this.distance = distance;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix41ModelEnum.DISTANCE, distance, oldDistance);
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
			ChangeSet.startChange(this, GeoDistanceMatrix41ModelEnum.DURATION.getPropertyName());
		}
		this.duration = duration;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix41ModelEnum.DURATION, duration, oldDuration);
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
	 * Same sequence, keyed by LINE_STRING; equality uses the line string's own equals.
	 */
	private void setLineString(final ImmutableLineString lineString, final boolean setDirty) {
		final ImmutableLineString oldLineString = getLineString();
		if (new EqualsBuilder().append(oldLineString, lineString).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix41ModelEnum.LINE_STRING.getPropertyName());
		}
		this.lineString = lineString;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix41ModelEnum.LINE_STRING, lineString, oldLineString);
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
			ChangeSet.startChange(this, GeoDistanceMatrix41ModelEnum.ROUTE_TYPE.getPropertyName());
		}
		this.routeType = routeType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix41ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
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
			ChangeSet.startChange(this, GeoDistanceMatrix41ModelEnum.VEHICLE_TYPE.getPropertyName());
		}
		this.vehicleType = vehicleType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix41ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
	}

	@Override
	protected void updateByDto(final GeoDistanceMatrix41FullDto geoDistanceMatrix41Dto) {
		// Properties
		final ImmutablePointDto start = geoDistanceMatrix41Dto.getStart();
		// Fields are assigned directly rather than through setters, so loading from a DTO sets no
		// dirty flag, opens no change and fires no events. A null geometry wrapper yields a null
		// field.
		this.start = start == null ? null : start.getGeoObject();
		final ImmutablePointDto target = geoDistanceMatrix41Dto.getTarget();
		this.target = target == null ? null : target.getGeoObject();
		this.distance = geoDistanceMatrix41Dto.getDistance();
		this.duration = geoDistanceMatrix41Dto.getDuration();

		final ImmutableLineStringDto lineString = geoDistanceMatrix41Dto.getLineString();
		this.lineString = lineString == null ? null : lineString.getGeoObject();
		this.routeType = geoDistanceMatrix41Dto.getRouteType();
		this.vehicleType = geoDistanceMatrix41Dto.getVehicleType();
	}

	/**
	 * The body is empty, so master relations in the DTO leave this model unchanged.
	 */
	@Override
	protected void updateMasterRelationsByDto(final GeoDistanceMatrix41FullDto geoDistanceMatrix41Dto) {
	}

	/**
	 * The body throws nothing, so no incoming DTO is rejected as stale.
	 */
	@Override
	protected void checkStaleByDto(final GeoDistanceMatrix41FullDto geoDistanceMatrix41Dto) throws StaleStateException {
		// no check
	}

	@Override
	public GeoDistanceMatrix41FullDto createDto() {
		GeoDistanceMatrix41FullDto geoDistanceMatrix41Dto;
		final Long id = getId();
		// Without an id the DTO is keyed by the temporary UUID; with one it carries id and
		// version.
		if (id == null) {
			geoDistanceMatrix41Dto = new GeoDistanceMatrix41FullDto(getTempUUID());
		} else {
			geoDistanceMatrix41Dto = new GeoDistanceMatrix41FullDto(id, getVersion());
		}

		// Properties
		final ImmutablePoint start = getStart();
		geoDistanceMatrix41Dto.setStart(ImmutablePointDto.create(start));
		final ImmutablePoint target = getTarget();
		geoDistanceMatrix41Dto.setTarget(ImmutablePointDto.create(target));
		geoDistanceMatrix41Dto.setDistance(getDistance());
		geoDistanceMatrix41Dto.setDuration(getDuration());

		final ImmutableLineString lineString = getLineString();
		geoDistanceMatrix41Dto.setLineString(ImmutableLineStringDto.create(lineString));
		geoDistanceMatrix41Dto.setRouteType(getRouteType());
		geoDistanceMatrix41Dto.setVehicleType(getVehicleType());

		return geoDistanceMatrix41Dto;
	}

	/**
	 * The proxy DTO holds only identity, either the temporary UUID or the id and version, and no
	 * properties.
	 */
	@Override
	public GeoDistanceMatrix41ProxyDto createProxy() {
		GeoDistanceMatrix41ProxyDto geoDistanceMatrix41Dto;
		final Long id = getId();
		if (id == null) {
			geoDistanceMatrix41Dto = new GeoDistanceMatrix41ProxyDto(getTempUUID());
		} else {
			geoDistanceMatrix41Dto = new GeoDistanceMatrix41ProxyDto(id, getVersion());
		}
		return geoDistanceMatrix41Dto;
	}

}
