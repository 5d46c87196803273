/*
 * Client-side model for one start/target pair with its distance, duration, line string, route type
 * and vehicle type, kept in step with a full DTO and a proxy DTO. Getters first let commonCaller
 * fetch the data while the instance is a proxy. Public setters go through a private overload that
 * skips equal values, marks the model dirty, brackets the write in a ChangeSet change and fires a
 * value-changed event. updateByDto loads server values without that bookkeeping, and createDto and
 * createProxy build the outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix57FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix57ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix57ModelImpl extends AbstractModel<de.alrevio.peppergis.dto.distance.GeoDistanceMatrix57FullDto,de.alrevio.peppergis.dto.distance.GeoDistanceMatrix57ProxyDto> implements GeoDistanceMatrix57Model {
	
	/**
	 * Each constant names one property: getPropertyName gives the string passed to
	 * ChangeSet.startChange, and the constant itself is the key handed to fireValueChanged.
	 */
	public enum GeoDistanceMatrix57ModelEnum {
		START("start"),
		TARGET("target"),
		DISTANCE("distance"),
		DURATION("duration"),
		LINE_STRING("lineString"),
		ROUTE_TYPE("routeType"),
		VEHICLE_TYPE("vehicleType"),
		;
		
		private String propertyName;
		private GeoDistanceMatrix57ModelEnum(final String propertyName) {
			this.propertyName = propertyName;
		}
		public String getPropertyName() {
			return propertyName;
		}
	}
	
	/**
	 * Backing values for the seven properties; all are nullable object types, and updateByDto
	 * stores null here when the DTO has no point or line string.
	 */
	private ImmutablePoint start;
	private ImmutablePoint target;
	private java.lang.Integer distance;
	private java.lang.Integer duration;
	private ImmutableLineString lineString;
	private de.alrevio.logistic.type.RouteType routeType;
	private de.alrevio.logistic.type.RouteVehicleType vehicleType;
	
	/**
	 * Constructor for a new instance: it opens and closes a ChangeSet change on this object with a
	 * null property name before any property is set, which the id-based constructor does not do.
	 */
	public GeoDistanceMatrix57ModelImpl() {
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	public GeoDistanceMatrix57ModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}
	
	/**
	 * Getter pattern for all seven properties: while isProxy() is true,
	 * commonCaller.fetchModel(this) runs first, and the field is read only after it returns.
	 */
	public ImmutablePoint getStart() {
		if (isProxy()) commonCaller.fetchModel(this);
		return start;
	}
	/**
	 * The public setter always passes setDirty=true, so every external change is marked dirty and
	 * recorded.
	 */
	public void setStart(ImmutablePoint start) {
		setStart(start, true);
	}
	/**
	 * Example of the shared setter pattern: with duration 300, setDuration(300) finds the values
	 * equal and returns without marking dirty, recording a change or firing an event;
	 * setDuration(360) instead marks dirty, starts a change named "duration", stores 360, finishes
	 * the change and fires DURATION with 360 and 300.
	 */
	private void setStart(ImmutablePoint start, boolean setDirty) {
		// The old value is read through the getter, so a proxy is fetched before the comparison
		// and before it becomes the event's old value.
		ImmutablePoint oldStart = getStart();
		// EqualsBuilder treats two nulls as equal and null against a value as different, so
		// setting null on an already null property does nothing.
		if (new EqualsBuilder().append(oldStart, start).isEquals()) return; // equal value -> return
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix57ModelEnum.START.getPropertyName());
		}
		// The write sits between startChange and finishChange so the change encloses exactly this
		// assignment; with setDirty false neither call happens but the field still changes.
		this.start = start;
		if (setDirty) ChangeSet.finishChange();
		// The event fires after the change is finished, and also when setDirty is false; arguments
		// are the new value, then the old one.
		fireValueChanged(GeoDistanceMatrix57ModelEnum.START, start, oldStart);
	}
	public ImmutablePoint getTarget() {
		if (isProxy()) commonCaller.fetchModel(this);
		return target;
	}
	public void setTarget(ImmutablePoint target) {
		setTarget(target, true);
	}
	private void setTarget(ImmutablePoint target, boolean setDirty) {
		ImmutablePoint oldTarget = getTarget();
		if (new EqualsBuilder().append(oldTarget, target).isEquals()) return; // equal value -> return
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix57ModelEnum.TARGET.getPropertyName());
		}
		this.target = target;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(GeoDistanceMatrix57ModelEnum.TARGET, target, oldTarget);
	}
	/**
	 * Boxed Integer, so the distance can be null; EqualsBuilder compares by value, so two separate
	 * Integer objects holding 120 count as equal in the setter.
	 */
	public java.lang.Integer getDistance() {
		if (isProxy()) commonCaller.fetchModel(this);
		return distance;
	}
	public void setDistance(java.lang.Integer distance) {
		setDistance(distance, true);
	}
	private void setDistance(java.lang.Integer distance, boolean setDirty) {
		java.lang.Integer oldDistance = getDistance();
		if (new EqualsBuilder().append(oldDistance, distance).isEquals()) return; // equal value -> return
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix57ModelEnum.DISTANCE.getPropertyName());
		}
		this.distance = distance;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(GeoDistanceMatrix57ModelEnum.DISTANCE, distance, oldDistance);
	}
	public java.lang.Integer getDuration() {
		if (isProxy()) commonCaller.fetchModel(this);
		return duration;
	}
	public void setDuration(java.lang.Integer duration) {
		setDuration(duration, true);
	}
	private void setDuration(java.lang.Integer duration, boolean setDirty) {
		java.lang.Integer oldDuration = getDuration();
		if (new EqualsBuilder().append(oldDuration, duration).isEquals()) return; // equal value -> return
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix57ModelEnum.DURATION.getPropertyName());
		}
		this.duration = duration;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(GeoDistanceMatrix57ModelEnum.DURATION, duration, oldDuration);
	}
	public ImmutableLineString getLineString() {
		if (isProxy()) commonCaller.fetchModel(this);
		return lineString;
	}
	public void setLineString(ImmutableLineString lineString) {
		setLineString(lineString, true);
	}
	private void setLineString(ImmutableLineString lineString, boolean setDirty) {
		ImmutableLineString oldLineString = getLineString();
		if (new EqualsBuilder().append(oldLineString, lineString).isEquals()) return; // equal value -> return
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix57ModelEnum.LINE_STRING.getPropertyName());
		}
		this.lineString = lineString;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(GeoDistanceMatrix57ModelEnum.LINE_STRING, lineString, oldLineString);
	}
	public de.alrevio.logistic.type.RouteType getRouteType() {
		if (isProxy()) commonCaller.fetchModel(this);
		return routeType;
	}
	public void setRouteType(de.alrevio.logistic.type.RouteType routeType) {
		setRouteType(routeType, true);
	}
	private void setRouteType(de.alrevio.logistic.type.RouteType routeType, boolean setDirty) {
		de.alrevio.logistic.type.RouteType oldRouteType = getRouteType();
		if (new EqualsBuilder().append(oldRouteType, routeType).isEquals()) return; // equal value -> return
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix57ModelEnum.ROUTE_TYPE.getPropertyName());
		}
		this.routeType = routeType;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(GeoDistanceMatrix57ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
	}
	public de.alrevio.logistic.type.RouteVehicleType getVehicleType() {
		if (isProxy()) commonCaller.fetchModel(this);
		return vehicleType;
	}
	public void setVehicleType(de.alrevio.logistic.type.RouteVehicleType vehicleType) {
		setVehicleType(vehicleType, true);
	}
	private void setVehicleType(de.alrevio.logistic.type.RouteVehicleType vehicleType, boolean setDirty) {
		de.alrevio.logistic.type.RouteVehicleType oldVehicleType = getVehicleType();
		if (new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals()) return; // equal value -> return
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix57ModelEnum.VEHICLE_TYPE.getPropertyName());
		}
		this.vehicleType = vehicleType;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(GeoDistanceMatrix57ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
	}
	
	/**
	 * Overwrites every field straight from the DTO instead of calling the setters, so it marks
	 * nothing dirty, records no ChangeSet change, fires no events and triggers no proxy fetch; a
	 * null point or line-string DTO leaves the field null.
	 */
	protected void updateByDto(de.alrevio.peppergis.dto.distance.GeoDistanceMatrix57FullDto geoDistanceMatrix57Dto) {
		ImmutablePointDto start = geoDistanceMatrix57Dto.getStart();
		this.start = ((start == null) ? null : start.getGeoObject());
		ImmutablePointDto target = geoDistanceMatrix57Dto.getTarget();
		this.target = ((target == null) ? null : target.getGeoObject());
		this.distance = geoDistanceMatrix57Dto.getDistance();
		this.duration = geoDistanceMatrix57Dto.getDuration();
		ImmutableLineStringDto lineString = geoDistanceMatrix57Dto.getLineString();
		this.lineString = ((lineString == null) ? null : lineString.getGeoObject());
		this.routeType = geoDistanceMatrix57Dto.getRouteType();
		this.vehicleType = geoDistanceMatrix57Dto.getVehicleType();
	}

	/**
	 * The body is empty, so no relations are refreshed from the DTO.
	 */
	protected void updateMasterRelationsByDto(de.alrevio.peppergis.dto.distance.GeoDistanceMatrix57FullDto geoDistanceMatrix57Dto) {
	}
	
	/**
	 * The body is empty, so it never throws StaleStateException, whatever version the DTO carries.
	 */
	protected void checkStaleByDto(de.alrevio.peppergis.dto.distance.GeoDistanceMatrix57FullDto geoDistanceMatrix57Dto) throws StaleStateException {
	}
	
	/**
	 * Builds the full DTO: with no id it is keyed by the temporary UUID, otherwise by id and
	 * version. Values are read through the getters, so a proxy is fetched first.
	 */
	@Override
	public de.alrevio.peppergis.dto.distance.GeoDistanceMatrix57FullDto createDto() {
		GeoDistanceMatrix57FullDto geoDistanceMatrix57Dto;
		Long id = getId();
		if (id == null) {
			geoDistanceMatrix57Dto = new GeoDistanceMatrix57FullDto(getTempUUID());
		} else {
			geoDistanceMatrix57Dto = new GeoDistanceMatrix57FullDto(id, getVersion());
		}
		ImmutablePoint start = getStart();
		geoDistanceMatrix57Dto.setStart(ImmutablePointDto.create((start)));
		ImmutablePoint target = getTarget();
		geoDistanceMatrix57Dto.setTarget(ImmutablePointDto.create((target)));
		geoDistanceMatrix57Dto.setDistance(getDistance());
		geoDistanceMatrix57Dto.setDuration(getDuration());
		ImmutableLineString lineString = getLineString();
		geoDistanceMatrix57Dto.setLineString(ImmutableLineStringDto.create((lineString)));
		geoDistanceMatrix57Dto.setRouteType(getRouteType());
		geoDistanceMatrix57Dto.setVehicleType(getVehicleType());

		return geoDistanceMatrix57Dto;
	}
	/**
	 * Same id-or-temporary-UUID choice as createDto, but no property value is read or copied, so
	 * no fetch is triggered.
	 */
	public de.alrevio.peppergis.dto.distance.GeoDistanceMatrix57ProxyDto createProxy() {
		GeoDistanceMatrix57ProxyDto geoDistanceMatrix57Dto;
		Long id = getId();
		if (id == null) {
			geoDistanceMatrix57Dto = new GeoDistanceMatrix57ProxyDto(getTempUUID());
		} else {
			geoDistanceMatrix57Dto = new GeoDistanceMatrix57ProxyDto(id, getVersion());
		}

		return geoDistanceMatrix57Dto;
	}

}
