/*
 * Holds the client-side state of one GeoDistanceMatrix19 entry and converts it to and from its
 * DTOs. Every getter calls commonCaller.fetchModel(this) first while isProxy() is true, then
 * returns its field. Every public setter forwards to a private variant that compares the old and
 * new values, sets the dirty flag, wraps the assignment in ChangeSet.startChange and finishChange,
 * and finally fires a value-changed event. updateByDto fills the fields directly from a full DTO;
 * createDto and createProxy produce a full DTO and an identity-only proxy DTO.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix19FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix19ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Client object for GeoDistanceMatrix19.
 */
public class GeoDistanceMatrix19ModelImpl extends
		AbstractModel<GeoDistanceMatrix19FullDto, GeoDistanceMatrix19ProxyDto> implements
		GeoDistanceMatrix19Model {

	/**
	 * The getters read these fields only after any proxy fetch; updateByDto writes them directly,
	 * so DTO values skip the dirty flag, ChangeSet and listeners.
	 */
	private ImmutablePoint start;

	private ImmutablePoint target;

	/**
	 * Distance and duration use Integer, not int, so a null from the DTO survives updateByDto
	 * unchanged.
	 */
	private Integer distance;

	private Integer duration;

	private ImmutableLineString lineString;

	private RouteType routeType;

	private RouteVehicleType vehicleType;

	/**
	 * The constant goes to fireValueChanged and its propertyName to ChangeSet.startChange; each
	 * string equals its field's name, so renaming a field means updating the string too.
	 */
	public static enum GeoDistanceMatrix19ModelEnum {
		START("start"), 
		TARGET("target"), 
		DISTANCE("distance"), 
		DURATION("duration"), 
		LINE_STRING("lineString"), 
		ROUTE_TYPE("routeType"), 
		VEHICLE_TYPE("vehicleType");

		private String propertyName;

		GeoDistanceMatrix19ModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	// Constructors
	// ====================================================================================
	/**
	 * Default constructor which creates a new transient {@link GeoDistanceMatrix19ModelImpl}
	 * objects.
	 */
	public GeoDistanceMatrix19ModelImpl() {
		// The id constructor leaves everything to the superclass; this one instead reports the new
		// object to ChangeSet as one change with a null property name and no assignment inside it.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Constructor for an object with the given id.
	 * 
	 * @param id
	 *            the id of the corresponding object.
	 * @param commonCaller
	 *            the caller used to fetch the model.
	 */
	public GeoDistanceMatrix19ModelImpl(final Long id,
			final CommonCaller commonCaller) {
		// The superclass receives the commonCaller that each getter calls fetchModel on.
		super(id, commonCaller);
	}

	@Override
	public ImmutablePoint getStart() {
		// A proxy is fetched before the field is read, so callers see fetched state rather than
		// the initial null.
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
	 * When setDirty is false only the field and the listeners change; the public setter always
	 * passes true.
	 */
	private void setStart(ImmutablePoint start, final boolean setDirty) {
		// The getter, not the field, supplies the old value, so a proxy is loaded before comparing
		// and listeners get the loaded old value.
		ImmutablePoint oldStart = getStart();
		// EqualsBuilder counts two nulls as equal and otherwise calls equals, so an unchanged or
		// null-over-null start returns here without marking, changing or notifying.
		if (new EqualsBuilder().append(oldStart, start).isEquals()) {
			return;
		}
		if (setDirty) {
			// setDirty and startChange precede the write and finishChange follows it, so ChangeSet
			// brackets exactly this one assignment under the property name.
			setDirty(true);
			ChangeSet.startChange(this,
					GeoDistanceMatrix19ModelEnum.START.getPropertyName());
		}
		this.start = start;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Listeners hear of the change only once it is closed, new value first, old value second.
		fireValueChanged(GeoDistanceMatrix19ModelEnum.START, start, oldStart);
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

	private void setTarget(ImmutablePoint target, final boolean setDirty) {
		// Same steps as setStart: old value through the getter, return on equality, mark and open,
		// assign, close, notify.
		ImmutablePoint oldTarget = getTarget();
		if (new EqualsBuilder().append(oldTarget, target).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					GeoDistanceMatrix19ModelEnum.TARGET.getPropertyName());
		}
		this.target = target;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix19ModelEnum.TARGET, target, oldTarget);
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

	private void setDistance(Integer distance, final boolean setDirty) {
		Integer oldDistance = getDistance();
		// Integers are compared by equals, so two distinct Integer objects holding 7 count as the
		// same and nothing changes.
		if (new EqualsBuilder().append(oldDistance, distance).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					GeoDistanceMatrix19ModelEnum.DISTANCE.getPropertyName());
		}
		this.distance = distance;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix19ModelEnum.DISTANCE, distance,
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
	public void setDuration(final Integer duration) {
		setDuration(duration, true);
	}

	private void setDuration(Integer duration, final boolean setDirty) {
		Integer oldDuration = getDuration();
		// An equal duration, or null replacing null, leaves the dirty flag untouched.
		if (new EqualsBuilder().append(oldDuration, duration).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					GeoDistanceMatrix19ModelEnum.DURATION.getPropertyName());
		}
		this.duration = duration;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix19ModelEnum.DURATION, duration,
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
	public void setLineString(final ImmutableLineString lineString) {
		setLineString(lineString, true);
	}

	private void setLineString(ImmutableLineString lineString,
			final boolean setDirty) {
		// Fetching through getLineString loads a proxy before its line string is compared.
		ImmutableLineString oldLineString = getLineString();
		if (new EqualsBuilder().append(oldLineString, lineString).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					GeoDistanceMatrix19ModelEnum.LINE_STRING.getPropertyName());
		}
		this.lineString = lineString;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix19ModelEnum.LINE_STRING, lineString,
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
	public void setRouteType(final RouteType routeType) {
		setRouteType(routeType, true);
	}

	private void setRouteType(RouteType routeType, final boolean setDirty) {
		// An equal route type stops here, before any dirty flag or change.
		RouteType oldRouteType = getRouteType();
		if (new EqualsBuilder().append(oldRouteType, routeType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					GeoDistanceMatrix19ModelEnum.ROUTE_TYPE.getPropertyName());
		}
		this.routeType = routeType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix19ModelEnum.ROUTE_TYPE, routeType,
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
	public void setVehicleType(final RouteVehicleType vehicleType) {
		setVehicleType(vehicleType, true);
	}

	private void setVehicleType(RouteVehicleType vehicleType,
			final boolean setDirty) {
		// Same order again; firing the event before finishChange would notify listeners while the
		// change is still open.
		RouteVehicleType oldVehicleType = getVehicleType();
		if (new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this,
							GeoDistanceMatrix19ModelEnum.VEHICLE_TYPE
									.getPropertyName());
		}
		this.vehicleType = vehicleType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix19ModelEnum.VEHICLE_TYPE,
				vehicleType, oldVehicleType);
	}

	/**
	 * Writes fields without the setters, so a DTO load leaves the object clean, opens no change
	 * and fires no events.
	 */
	@Override
	protected void updateByDto(GeoDistanceMatrix19FullDto geoDistanceMatrix19Dto) {
		// A null geometry DTO becomes a null field; otherwise getGeoObject() supplies the value.
		ImmutablePointDto start = geoDistanceMatrix19Dto.getStart();
		this.start = (start == null) ? null : start.getGeoObject();
		ImmutablePointDto target = geoDistanceMatrix19Dto.getTarget();
		this.target = (target == null) ? null : target.getGeoObject();
		// Distance, duration and both types are copied verbatim, nulls included.
		this.distance = geoDistanceMatrix19Dto.getDistance();
		this.duration = geoDistanceMatrix19Dto.getDuration();
		ImmutableLineStringDto lineString = geoDistanceMatrix19Dto
				.getLineString();
		this.lineString = (lineString == null) ? null : lineString
				.getGeoObject();
		this.routeType = geoDistanceMatrix19Dto.getRouteType();
		this.vehicleType = geoDistanceMatrix19Dto.getVehicleType();
	}

	/**
	 * All fields are plain values with no reference to another model, so there is nothing to
	 * update.
	 */
	@Override
	protected void updateMasterRelationsByDto(
			GeoDistanceMatrix19FullDto geoDistanceMatrix19Dto) {
	}

	/**
	 * No stale check happens here, so this override never throws StaleStateException.
	 */
	@Override
	protected void checkStaleByDto(
			GeoDistanceMatrix19FullDto geoDistanceMatrix19Dto)
			throws StaleStateException {
	}

	@Override
	public GeoDistanceMatrix19FullDto createDto() {
		GeoDistanceMatrix19FullDto geoDistanceMatrix19Dto;
		Long id = getId();
		// Without an id the temporary UUID identifies the DTO; with one, id and version do.
		if (id == null) {
			geoDistanceMatrix19Dto = new GeoDistanceMatrix19FullDto(getTempUUID());
		} else {
			geoDistanceMatrix19Dto = new GeoDistanceMatrix19FullDto(id, getVersion());
		}
		// Attributes
		ImmutablePoint start = getStart();
		// getStart runs any pending fetch first, so the DTO carries loaded values; the point
		// reaches ImmutablePointDto.create as it is, null included.
		geoDistanceMatrix19Dto.setStart(ImmutablePointDto.create(start));
		ImmutablePoint target = getTarget();
		geoDistanceMatrix19Dto.setTarget(ImmutablePointDto.create(target));
		// Scalars and, below, both types pass through unchanged.
		geoDistanceMatrix19Dto.setDistance(getDistance());
		geoDistanceMatrix19Dto.setDuration(getDuration());
		ImmutableLineString lineString = getLineString();
		geoDistanceMatrix19Dto.setLineString(ImmutableLineStringDto
				.create(lineString));
		geoDistanceMatrix19Dto.setRouteType(getRouteType());
		geoDistanceMatrix19Dto.setVehicleType(getVehicleType());
		return geoDistanceMatrix19Dto;
	}

	@Override
	public GeoDistanceMatrix19ProxyDto createProxy() {
		GeoDistanceMatrix19ProxyDto geoDistanceMatrix19Dto;
		Long id = getId();
		// Identity is chosen as in createDto, but with no getter calls, so creating a proxy never
		// fetches.
		if (id == null) {
			geoDistanceMatrix19Dto = new GeoDistanceMatrix19ProxyDto(getTempUUID());
		} else {
			geoDistanceMatrix19Dto = new GeoDistanceMatrix19ProxyDto(id, getVersion());
		}
		return geoDistanceMatrix19Dto;
	}

}
