/*
 * Client-side model of one distance entry between a start and a target point, holding the
 * distance, duration, line string geometry, route type and vehicle type. Each getter first loads a
 * proxy instance through commonCaller. Each public setter ignores an unchanged value; otherwise it
 * marks the model dirty, wraps the field write in a ChangeSet change named after the property, and
 * then fires a value-changed event. updateByDto fills the fields from a full DTO without that
 * bookkeeping. createDto and createProxy turn the model back into a full DTO or an identity-only
 * DTO.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix39FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix39ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix39ModelImpl extends AbstractModel<GeoDistanceMatrix39FullDto, GeoDistanceMatrix39ProxyDto> implements GeoDistanceMatrix39Model {

	/**
	 * Supplies the property name passed to ChangeSet.startChange and the constant passed to
	 * fireValueChanged for the seven fields. Each name equals the Java field it stands for, so a
	 * renamed or added field needs its constant kept in step.
	 */
	public enum GeoDistanceMatrix39ModelEnum {

		START("start"),
		TARGET("target"),
		DISTANCE("distance"),
		DURATION("duration"),
		LINE_STRING("lineString"),
		ROUTE_TYPE("routeType"),
		VEHICLE_TYPE("vehicleType");


		private String propertyName;

		private GeoDistanceMatrix39ModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}

	private ImmutablePoint start;

	private ImmutablePoint target;

	private Integer distance;

	private Integer duration;

	private ImmutableLineString lineString;

	private RouteType routeType;

	private RouteVehicleType vehicleType;

	/**
	 * Opens and at once closes a change for this new instance with a null property name, unlike
	 * the setters, which always pass one of the enum names.
	 */
	public GeoDistanceMatrix39ModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Builds a model for a known id through the superclass, without the ChangeSet bracket that the
	 * no-argument constructor uses.
	 */
	public GeoDistanceMatrix39ModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * On a proxy, this instance is first handed to commonCaller.fetchModel, and the field is read
	 * only after that call returns. The other six getters follow the same pattern.
	 */
	public ImmutablePoint getStart() {
		if (isProxy()) commonCaller.fetchModel(this);
		return start;
	}

	/**
	 * Always passes true, so every public set of a different value marks the model dirty and is
	 * recorded in ChangeSet.
	 */
	public void setStart(ImmutablePoint start) {
		setStart(start, true);
	}

	private void setStart(ImmutablePoint start, boolean setDirty) {
		// Read through the getter rather than the field, so a proxy is fetched before the
		// comparison and the event carries the real previous value.
		ImmutablePoint oldStart = getStart();

		// EqualsBuilder treats two nulls as equal and compares other values with equals. Setting
		// the current value again, e.g. null over null, returns here with no dirty flag, no change
		// and no event.
		if (new EqualsBuilder().append(oldStart, start).isEquals()) return;
		if (setDirty) {
			// The dirty flag is set before the change is opened, and the change is opened before
			// the field is written, so the ChangeSet entry brackets exactly the assignment.
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix39ModelEnum.START.getPropertyName ());
		}
		try {
			this.start = start;
		}
		finally {
			// finally closes the change opened above on every path, keeping each startChange
			// paired with a finishChange.
			if (setDirty) ChangeSet.finishChange();
		}
		// The event fires only after the change is closed, with the new value first and the old
		// value second.
		fireValueChanged(GeoDistanceMatrix39ModelEnum.START, start, oldStart);
	}

	public ImmutablePoint getTarget() {
		if (isProxy()) commonCaller.fetchModel(this);
		return target;
	}

	public void setTarget(ImmutablePoint target) {
		setTarget(target, true);
	}

	private void setTarget(ImmutablePoint target, boolean setDirty) {
		// Same sequence as setStart: fetch through the getter, skip an equal value, mark dirty,
		// bracket the write in a ChangeSet change, then fire.
		ImmutablePoint oldTarget = getTarget();

		if (new EqualsBuilder().append(oldTarget, target).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix39ModelEnum.TARGET.getPropertyName ());
		}
		try {
			this.target = target;
		}
		finally {
			if (setDirty) ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix39ModelEnum.TARGET, target, oldTarget);
	}

	public Integer getDistance() {
		if (isProxy()) commonCaller.fetchModel(this);
		return distance;
	}

	public void setDistance(Integer distance) {
		setDistance(distance, true);
	}

	private void setDistance(Integer distance, boolean setDirty) {
		Integer oldDistance = getDistance();

		// For Integer, EqualsBuilder compares by value, so a new Integer 5 replacing a different
		// Integer 5 instance is a no-op, while 5 replacing null is a real change.
		if (new EqualsBuilder().append(oldDistance, distance).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix39ModelEnum.DISTANCE.getPropertyName ());
		}
		try {
			this.distance = distance;
		}
		finally {
			if (setDirty) ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix39ModelEnum.DISTANCE, distance, oldDistance);
	}

	public Integer getDuration() {
		if (isProxy()) commonCaller.fetchModel(this);
		return duration;
	}

	public void setDuration(Integer duration) {
		setDuration(duration, true);
	}

	private void setDuration(Integer duration, boolean setDirty) {
		Integer oldDuration = getDuration();

		if (new EqualsBuilder().append(oldDuration, duration).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix39ModelEnum.DURATION.getPropertyName ());
		}
		try {
			this.duration = duration;
		}
		finally {
			if (setDirty) ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix39ModelEnum.DURATION, duration, oldDuration);
	}

	public ImmutableLineString getLineString() {
		if (isProxy()) commonCaller.fetchModel(this);
		return lineString;
	}

	public void setLineString(ImmutableLineString lineString) {
		setLineString(lineString, true);
	}

	private void setLineString(ImmutableLineString lineString, boolean setDirty) {
		// Line strings are compared with equals, so an equal but distinct line string instance
		// leaves the model clean.
		ImmutableLineString oldLineString = getLineString();

		if (new EqualsBuilder().append(oldLineString, lineString).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix39ModelEnum.LINE_STRING.getPropertyName ());
		}
		try {
			this.lineString = lineString;
		}
		finally {
			if (setDirty) ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix39ModelEnum.LINE_STRING, lineString, oldLineString);
	}

	public RouteType getRouteType() {
		if (isProxy()) commonCaller.fetchModel(this);
		return routeType;
	}

	public void setRouteType(RouteType routeType) {
		setRouteType(routeType, true);
	}

	private void setRouteType(RouteType routeType, boolean setDirty) {
		RouteType oldRouteType = getRouteType();

		// Enum constants compare by identity, so reassigning the same route type returns early.
		if (new EqualsBuilder().append(oldRouteType, routeType).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix39ModelEnum.ROUTE_TYPE.getPropertyName ());
		}
		try {
			this.routeType = routeType;
		}
		finally {
			if (setDirty) ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix39ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
	}

	public RouteVehicleType getVehicleType() {
		if (isProxy()) commonCaller.fetchModel(this);
		return vehicleType;
	}

	public void setVehicleType(RouteVehicleType vehicleType) {
		setVehicleType(vehicleType, true);
	}

	private void setVehicleType(RouteVehicleType vehicleType, boolean setDirty) {
		RouteVehicleType oldVehicleType = getVehicleType();

		if (new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix39ModelEnum.VEHICLE_TYPE.getPropertyName ());
		}
		try {
			this.vehicleType = vehicleType;
		}
		finally {
			if (setDirty) ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix39ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
	}



 	/**
 	 * Writes the fields directly, skipping the setters. Loading a DTO therefore neither marks the
 	 * model dirty nor opens a ChangeSet change nor fires events, and it does not go through the
 	 * proxy-fetching getters.
 	 */
 	protected void updateByDto(GeoDistanceMatrix39FullDto geoDistanceMatrix39Dto) {
		ImmutablePointDto startDto = geoDistanceMatrix39Dto.getStart();

		// A missing point DTO yields a null field; otherwise the point is taken from the wrapper's
		// getGeoObject. The target and the line string are handled the same way.
		this.start = (startDto == null) ? null : startDto.getGeoObject();
		ImmutablePointDto targetDto = geoDistanceMatrix39Dto.getTarget();

		this.target = (targetDto == null) ? null : targetDto.getGeoObject();
		// Integer and enum values are copied as given, nulls included.
		distance = geoDistanceMatrix39Dto.getDistance();
		duration = geoDistanceMatrix39Dto.getDuration();
		ImmutableLineStringDto lineStringDto = geoDistanceMatrix39Dto.getLineString();

		this.lineString = (lineStringDto == null) ? null : lineStringDto.getGeoObject();
		routeType = geoDistanceMatrix39Dto.getRouteType();
		vehicleType = geoDistanceMatrix39Dto.getVehicleType();
	}

	protected void updateMasterRelationsByDto(GeoDistanceMatrix39FullDto geoDistanceMatrix39Dto)  {
	}

	protected void checkStaleByDto(GeoDistanceMatrix39FullDto geoDistanceMatrix39Dto) throws StaleStateException {
	}

	/**
	 * Reads every value through its getter, so a proxy is fetched before the DTO is filled.
	 */
	public GeoDistanceMatrix39FullDto createDto() {
		Long id = getId();
		GeoDistanceMatrix39FullDto geoDistanceMatrix39Dto;
		// An unsaved model with a null id is identified by its temporary UUID. A saved one is
		// identified by id plus version; e.g. id 42 at version 3 gives new
		// GeoDistanceMatrix39FullDto(42, 3).
		if (id == null) {
			geoDistanceMatrix39Dto = new GeoDistanceMatrix39FullDto(getTempUUID());
		} else {
			geoDistanceMatrix39Dto = new GeoDistanceMatrix39FullDto(id, getVersion());
		}
		ImmutablePoint start = getStart();

		// Geometry is wrapped with the matching DTO factory, while distance, duration and both
		// enums are set directly.
		geoDistanceMatrix39Dto.setStart(ImmutablePointDto.create(start));
		ImmutablePoint target = getTarget();

		geoDistanceMatrix39Dto.setTarget(ImmutablePointDto.create(target));
		geoDistanceMatrix39Dto.setDistance(getDistance());
		geoDistanceMatrix39Dto.setDuration(getDuration());
		ImmutableLineString lineString = getLineString();

		geoDistanceMatrix39Dto.setLineString(ImmutableLineStringDto.create(lineString));
		geoDistanceMatrix39Dto.setRouteType(getRouteType());
		geoDistanceMatrix39Dto.setVehicleType(getVehicleType());
		return geoDistanceMatrix39Dto;
	}
	
	/**
	 * Follows the same identity rule as createDto, but the returned DTO carries no field values.
	 */
	public GeoDistanceMatrix39ProxyDto createProxy() {
		Long id = getId();
		GeoDistanceMatrix39ProxyDto geoDistanceMatrix39Dto;
		if (id == null) {
			geoDistanceMatrix39Dto = new GeoDistanceMatrix39ProxyDto(getTempUUID());
		} else {
			geoDistanceMatrix39Dto = new GeoDistanceMatrix39ProxyDto(id, getVersion());
		}
		return geoDistanceMatrix39Dto;
	}

}
