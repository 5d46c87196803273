/*
 * Keeps one distance entry on the client in step with its DTOs, with the same member set as
 * GeoDistanceMatrix00ModelImpl but its own DTO types. Getters load a proxy through
 * commonCaller.fetchModel before returning a field. Public setters ignore unchanged values;
 * otherwise they mark the model dirty, wrap the assignment in a ChangeSet change named after the
 * property, and then fire a value-changed event. updateByDto writes the fields silently from a
 * full DTO, and createDto and createProxy build the outgoing DTOs from the model.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix01FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix01ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix01ModelImpl extends AbstractModel<GeoDistanceMatrix01FullDto, GeoDistanceMatrix01ProxyDto> implements GeoDistanceMatrix01Model {
	/**
	 * The constant goes to fireValueChanged and its string to ChangeSet.startChange, so each pair
	 * has to keep naming the field its setter writes.
	 */
	public enum GeoDistanceMatrix01ModelEnum {
		START("start"),
				TARGET("target"),
				DISTANCE("distance"),
				DURATION("duration"),
				LINE_STRING("lineString"),
				ROUTE_TYPE("routeType"),
				VEHICLE_TYPE("vehicleType"),
		;

		private String propertyName;

		GeoDistanceMatrix01ModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return this.propertyName;
		}
	}

	/**
	 * Written directly only by updateByDto; the setters write them after their change checks, and
	 * the getters read them only after a proxy fetch call.
	 */
	private ImmutablePoint start;
	private ImmutablePoint target;
	private Integer distance;
	private Integer duration;
	private ImmutableLineString lineString;
	private RouteType routeType;
	private RouteVehicleType vehicleType;

	/**
	 * Used for an entry made on the client with no id. The empty change with a null property name
	 * tells ChangeSet about the object as a whole before any property has been set.
	 */
	public GeoDistanceMatrix01ModelImpl() {
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * No ChangeSet call here; data is loaded on demand through commonCaller while the instance is
	 * a proxy.
	 */
	public GeoDistanceMatrix01ModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	// Getter and Setter Section **********************************************
	@Override
	public ImmutablePoint getStart() {
		// Without this fetch a proxy would return its unset field; the setters and createDto read
		// through this getter too.
		if (this.isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.start;
	}

	@Override
	public void setStart(ImmutablePoint start) {
		this.setStart(start, true);
	}


	/**
	 * Reading the old value through getStart fetches a proxy first. If EqualsBuilder finds old and
	 * new equal, which includes both being null, the method returns with no side effect at all.
	 * Otherwise, when setDirty is true, the dirty flag is set before startChange and the field is
	 * assigned before finishChange; when false, only the assignment and the event happen.
	 */
	private void setStart(ImmutablePoint start, boolean setDirty) {
		ImmutablePoint oldStart = this.getStart();
		if (new EqualsBuilder().append(oldStart, start).isEquals()) {
			return;
		}
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix01ModelEnum.START.getPropertyName());
		}
		this.start = start;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Listeners run once the change is closed and receive the new value first, then the old
		// one.
		this.fireValueChanged(GeoDistanceMatrix01ModelEnum.START, start, oldStart);
	}

	@Override
	public ImmutablePoint getTarget() {
		if (this.isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.target;
	}

	@Override
	public void setTarget(ImmutablePoint target) {
		this.setTarget(target, true);
	}


	/**
	 * Same sequence as setStart, keyed by TARGET.
	 */
	private void setTarget(ImmutablePoint target, boolean setDirty) {
		ImmutablePoint oldTarget = this.getTarget();
		if (new EqualsBuilder().append(oldTarget, target).isEquals()) {
			return;
		}
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix01ModelEnum.TARGET.getPropertyName());
		}
		this.target = target;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(GeoDistanceMatrix01ModelEnum.TARGET, target, oldTarget);
	}

	@Override
	public Integer getDistance() {
		if (this.isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.distance;
	}

	@Override
	public void setDistance(Integer distance) {
		this.setDistance(distance, true);
	}


	/**
	 * Integers are compared by value, so setting a distance of 500 over an existing 500 counts as
	 * no change even when the objects differ.
	 */
	private void setDistance(Integer distance, boolean setDirty) {
		Integer oldDistance = this.getDistance();
		if (new EqualsBuilder().append(oldDistance, distance).isEquals()) {
			return;
		}
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix01ModelEnum.DISTANCE.getPropertyName());
		}
		this.distance = distance;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(GeoDistanceMatrix01ModelEnum.DISTANCE, distance, oldDistance);
	}

	@Override
	public Integer getDuration() {
		if (this.isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.duration;
	}

	@Override
	public void setDuration(Integer duration) {
		this.setDuration(duration, true);
	}


	/**
	 * Same compare and record steps as setDistance, under DURATION.
	 */
	private void setDuration(Integer duration, boolean setDirty) {
		Integer oldDuration = this.getDuration();
		if (new EqualsBuilder().append(oldDuration, duration).isEquals()) {
			return;
		}
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix01ModelEnum.DURATION.getPropertyName());
		}
		this.duration = duration;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(GeoDistanceMatrix01ModelEnum.DURATION, duration, oldDuration);
	}

	@Override
	public ImmutableLineString getLineString() {
		if (this.isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.lineString;
	}

	@Override
	public void setLineString(ImmutableLineString lineString) {
		this.setLineString(lineString, true);
	}


	/**
	 * An equal but distinct line string is treated as no change, so the previous instance stays
	 * and no event fires.
	 */
	private void setLineString(ImmutableLineString lineString, boolean setDirty) {
		ImmutableLineString oldLineString = this.getLineString();
		if (new EqualsBuilder().append(oldLineString, lineString).isEquals()) {
			return;
		}
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix01ModelEnum.LINE_STRING.getPropertyName());
		}
		this.lineString = lineString;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(GeoDistanceMatrix01ModelEnum.LINE_STRING, lineString, oldLineString);
	}

	@Override
	public RouteType getRouteType() {
		if (this.isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.routeType;
	}

	@Override
	public void setRouteType(RouteType routeType) {
		this.setRouteType(routeType, true);
	}


	/**
	 * Recorded under ROUTE_TYPE; otherwise the same steps as the other setters.
	 */
	private void setRouteType(RouteType routeType, boolean setDirty) {
		RouteType oldRouteType = this.getRouteType();
		if (new EqualsBuilder().append(oldRouteType, routeType).isEquals()) {
			return;
		}
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix01ModelEnum.ROUTE_TYPE.getPropertyName());
		}
		this.routeType = routeType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(GeoDistanceMatrix01ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
	}

	@Override
	public RouteVehicleType getVehicleType() {
		if (this.isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.vehicleType;
	}

	@Override
	public void setVehicleType(RouteVehicleType vehicleType) {
		this.setVehicleType(vehicleType, true);
	}


	/**
	 * Recorded under VEHICLE_TYPE, following the setStart sequence.
	 */
	private void setVehicleType(RouteVehicleType vehicleType, boolean setDirty) {
		RouteVehicleType oldVehicleType = this.getVehicleType();
		if (new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals()) {
			return;
		}
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix01ModelEnum.VEHICLE_TYPE.getPropertyName());
		}
		this.vehicleType = vehicleType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(GeoDistanceMatrix01ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
	}

	// End Getter and Setter
	//=========================================================================

	// Mapping Section ********************************************************

	@Override
	protected void updateByDto(GeoDistanceMatrix01FullDto geoDistanceMatrix01Dto) {
		// Fields are assigned directly, so loading a DTO raises no dirty flag, change or event.
		// Geometry DTOs are unwrapped with getGeoObject, and a null DTO becomes a null field.
		ImmutablePointDto start = geoDistanceMatrix01Dto.getStart();
		this.start = (start == null ? null : (start.getGeoObject()));
		ImmutablePointDto target = geoDistanceMatrix01Dto.getTarget();
		this.target = (target == null ? null : (target.getGeoObject()));
		this.distance = geoDistanceMatrix01Dto.getDistance();
		this.duration = geoDistanceMatrix01Dto.getDuration();
		ImmutableLineStringDto lineString = geoDistanceMatrix01Dto.getLineString();
		this.lineString = (lineString == null ? null : (lineString.getGeoObject()));
		this.routeType = geoDistanceMatrix01Dto.getRouteType();
		this.vehicleType = geoDistanceMatrix01Dto.getVehicleType();
	}

	/**
	 * Empty: no relations are updated from the DTO.
	 */
	@Override
	protected void updateMasterRelationsByDto(GeoDistanceMatrix01FullDto geoDistanceMatrix01Dto) {

	}

	/**
	 * Empty: no version check runs, so StaleStateException is never thrown here.
	 */
	@Override
	protected void checkStaleByDto(GeoDistanceMatrix01FullDto geoDistanceMatrix01Dto) throws StaleStateException {

	}

	/**
	 * With a null id the DTO carries the temporary UUID; otherwise it carries the id and version.
	 * Values are read through the getters, so a proxy is loaded before copying.
	 */
	@Override
	public GeoDistanceMatrix01FullDto createDto() {
		final GeoDistanceMatrix01FullDto geoDistanceMatrix01Dto;
		Long id = this.getId();
		if (id == null) {
			geoDistanceMatrix01Dto = new GeoDistanceMatrix01FullDto(this.getTempUUID());
		} else {
			geoDistanceMatrix01Dto = new GeoDistanceMatrix01FullDto(id, this.getVersion());
		}
		// Geometry goes through the static create methods of its DTO type; the other values are
		// copied unchanged.
		ImmutablePoint start = this.getStart();
		geoDistanceMatrix01Dto.setStart((ImmutablePointDto.create(start)));
		ImmutablePoint target = this.getTarget();
		geoDistanceMatrix01Dto.setTarget((ImmutablePointDto.create(target)));
		geoDistanceMatrix01Dto.setDistance(this.getDistance());
		geoDistanceMatrix01Dto.setDuration(this.getDuration());
		ImmutableLineString lineString = this.getLineString();
		geoDistanceMatrix01Dto.setLineString((ImmutableLineStringDto.create(lineString)));
		geoDistanceMatrix01Dto.setRouteType(this.getRouteType());
		geoDistanceMatrix01Dto.setVehicleType(this.getVehicleType());
		return geoDistanceMatrix01Dto;
	}

	/**
	 * Chooses its identity the same way as createDto but copies no property, so no fetch is
	 * triggered.
	 */
	@Override
	public GeoDistanceMatrix01ProxyDto createProxy() {
		final GeoDistanceMatrix01ProxyDto geoDistanceMatrix01Dto;
		Long id = this.getId();
		if (id == null) {
			geoDistanceMatrix01Dto = new GeoDistanceMatrix01ProxyDto(this.getTempUUID());
		} else {
			geoDistanceMatrix01Dto = new GeoDistanceMatrix01ProxyDto(id, this.getVersion());
		}
		return geoDistanceMatrix01Dto;
	}
	// End Mapping **********************************************************
	//=========================================================================
}
