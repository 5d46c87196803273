/*
 * Holds a client-side model of a start point, target point, distance, duration, route line, route
 * type and vehicle type, and moves it to and from DTOs. Getters call commonCaller.fetchModel(this)
 * before reading a field whenever isProxy() is true. A public setter does nothing for an equal
 * value. Otherwise it sets the dirty flag, records the property between ChangeSet.startChange and
 * finishChange, and fires a value-changed event. updateByDto loads the fields from a full DTO
 * without any of those steps, and createDto and createProxy produce a full DTO or an identity-only
 * DTO.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix95FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix95ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix95ModelImpl extends AbstractModel<GeoDistanceMatrix95FullDto, GeoDistanceMatrix95ProxyDto> implements GeoDistanceMatrix95Model{

	private ImmutablePoint start;
	private ImmutablePoint target;
	private Integer distance;
	private Integer duration;
	private ImmutableLineString lineString;
	private RouteType routeType;
	private RouteVehicleType vehicleType;

	/**
	 * The property name of each constant is what ChangeSet.startChange records, while
	 * fireValueChanged is passed the constant itself, so editing a name alters the recorded
	 * change.
	 */
	public static enum GeoDistanceMatrix95ModelEnum {
		START("start"),
		TARGET("target"),
		DISTANCE("distance"),
		DURATION("duration"),
		LINE_STRING("lineString"),
		ROUTE_TYPE("routeType"),
		VEHICLE_TYPE("vehicleType");

		private String propertyName;

		GeoDistanceMatrix95ModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Brackets an empty change with a null property name for this new instance, started and
	 * finished immediately; all seven fields stay null.
	 */
	public GeoDistanceMatrix95ModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	public GeoDistanceMatrix95ModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * When isProxy() is true, fetchModel(this) is called before the field is returned, so the
	 * result is whatever that call has left in the field.
	 */
	public ImmutablePoint getStart()  {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return start;
	}

	public void setStart(ImmutablePoint start)  {
		setStart(start, true);
	}

	/**
	 * With setDirty true, as the public setter passes, the model is marked dirty and the change
	 * recorded; with false only the assignment and the event remain.
	 */
	private void setStart(ImmutablePoint start, boolean setDirty)  {
		// Reading the old value through the getter fetches a proxy first, so both the comparison
		// and the event use the loaded value.
		ImmutablePoint oldStart = getStart();
		// EqualsBuilder treats two nulls as equal and null against a value as different. On
		// equality the method returns before any flag, change or event.
		if(new EqualsBuilder().append(oldStart, start).isEquals()) {
			return;
		}
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix95ModelEnum.START.getPropertyName());
		}
		// The field is assigned inside the "start" change opened above and closed just after, so
		// the change set brackets the write.
		this.start = start;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix95ModelEnum.START, start, oldStart);
	}

	public ImmutablePoint getTarget()  {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return target;
	}

	public void setTarget(ImmutablePoint target)  {
		setTarget(target, true);
	}

	/**
	 * Target follows the setStart order exactly, recorded under "target".
	 */
	private void setTarget(ImmutablePoint target, boolean setDirty)  {
		ImmutablePoint oldTarget = getTarget();
		if(new EqualsBuilder().append(oldTarget, target).isEquals()) {
			return;
		}
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix95ModelEnum.TARGET.getPropertyName());
		}
		this.target = target;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix95ModelEnum.TARGET, target, oldTarget);
	}

	public Integer getDistance()  {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distance;
	}

	public void setDistance(Integer distance)  {
		setDistance(distance, true);
	}

	/**
	 * Example: a distance of 500 changed to 750 sets dirty, records "distance", stores 750 and
	 * fires (DISTANCE, 750, 500). Passing 750 again returns at the equality check.
	 */
	private void setDistance(Integer distance, boolean setDirty)  {
		Integer oldDistance = getDistance();
		if(new EqualsBuilder().append(oldDistance, distance).isEquals()) {
			return;
		}
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix95ModelEnum.DISTANCE.getPropertyName());
		}
		this.distance = distance;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix95ModelEnum.DISTANCE, distance, oldDistance);
	}

	public Integer getDuration()  {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return duration;
	}

	public void setDuration(Integer duration)  {
		setDuration(duration, true);
	}

	private void setDuration(Integer duration, boolean setDirty)  {
		Integer oldDuration = getDuration();
		if(new EqualsBuilder().append(oldDuration, duration).isEquals()) {
			return;
		}
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix95ModelEnum.DURATION.getPropertyName());
		}
		this.duration = duration;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix95ModelEnum.DURATION, duration, oldDuration);
	}

	public ImmutableLineString getLineString()  {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return lineString;
	}

	public void setLineString(ImmutableLineString lineString)  {
		setLineString(lineString, true);
	}

	/**
	 * The route line is compared with ImmutableLineString.equals through EqualsBuilder and
	 * recorded as "lineString".
	 */
	private void setLineString(ImmutableLineString lineString, boolean setDirty)  {
		ImmutableLineString oldLineString = getLineString();
		if(new EqualsBuilder().append(oldLineString, lineString).isEquals()) {
			return;
		}
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix95ModelEnum.LINE_STRING.getPropertyName());
		}
		this.lineString = lineString;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix95ModelEnum.LINE_STRING, lineString, oldLineString);
	}

	public RouteType getRouteType()  {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return routeType;
	}

	public void setRouteType(RouteType routeType)  {
		setRouteType(routeType, true);
	}

	private void setRouteType(RouteType routeType, boolean setDirty)  {
		RouteType oldRouteType = getRouteType();
		if(new EqualsBuilder().append(oldRouteType, routeType).isEquals()) {
			return;
		}
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix95ModelEnum.ROUTE_TYPE.getPropertyName());
		}
		this.routeType = routeType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix95ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
	}

	public RouteVehicleType getVehicleType()  {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return vehicleType;
	}

	public void setVehicleType(RouteVehicleType vehicleType)  {
		setVehicleType(vehicleType, true);
	}

	/**
	 * Vehicle type uses the same sequence, recorded as "vehicleType".
	 */
	private void setVehicleType(RouteVehicleType vehicleType, boolean setDirty)  {
		RouteVehicleType oldVehicleType = getVehicleType();
		if(new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals()) {
			return;
		}
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix95ModelEnum.VEHICLE_TYPE.getPropertyName());
		}
		this.vehicleType = vehicleType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix95ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
	}

	/**
	 * Loads the fields straight from a full DTO instead of using the setters, so no dirty flag,
	 * change-set entry or event results.
	 */
	@Override
	protected void updateByDto(GeoDistanceMatrix95FullDto geoDistanceMatrix95Dto) {
		ImmutablePointDto start;
		start = geoDistanceMatrix95Dto.getStart();
		// A null point DTO yields a null point; otherwise its geo object is stored. Target and
		// line string below follow the same rule.
		this.start = start == null ? null : start.getGeoObject();
		ImmutablePointDto target;
		target = geoDistanceMatrix95Dto.getTarget();
		this.target = target == null ? null : target.getGeoObject();
		// Distance, duration, route type and vehicle type are taken over unchanged, including
		// null.
		this.distance = geoDistanceMatrix95Dto.getDistance();
		this.duration = geoDistanceMatrix95Dto.getDuration();
		ImmutableLineStringDto lineString;
		lineString = geoDistanceMatrix95Dto.getLineString();
		this.lineString = lineString == null ? null : lineString.getGeoObject();
		routeType = geoDistanceMatrix95Dto.getRouteType();
		vehicleType = geoDistanceMatrix95Dto.getVehicleType();
	}

	@Override
	protected void updateMasterRelationsByDto(GeoDistanceMatrix95FullDto geoDistanceMatrix95Dto) {
		// no master objects
	}

	@Override
	protected void checkStaleByDto(GeoDistanceMatrix95FullDto geoDistanceMatrix95Dto) throws StaleStateException {
		// no master objects to check
	}

	/**
	 * Copies all seven properties into a new full DTO through the getters, so a proxy model is
	 * fetched first.
	 */
	@Override
	public GeoDistanceMatrix95FullDto createDto() {
		GeoDistanceMatrix95FullDto geoDistanceMatrix95Dto;
		Long id = this.getId();
		// A missing id makes the DTO use the temp UUID; otherwise it carries id and version.
		if (id == null) {
			geoDistanceMatrix95Dto = new GeoDistanceMatrix95FullDto(this.getTempUUID());
		} else {
			geoDistanceMatrix95Dto = new GeoDistanceMatrix95FullDto(id, this.getVersion());
		}
		ImmutablePoint start;
		start = this.getStart();
		geoDistanceMatrix95Dto.setStart(ImmutablePointDto.create(start));
		ImmutablePoint target;
		target = this.getTarget();
		geoDistanceMatrix95Dto.setTarget(ImmutablePointDto.create(target));
		geoDistanceMatrix95Dto.setDistance(this.getDistance());
		geoDistanceMatrix95Dto.setDuration(this.getDuration());
		ImmutableLineString lineString;
		lineString = this.getLineString();
		geoDistanceMatrix95Dto.setLineString(ImmutableLineStringDto.create(lineString));
		geoDistanceMatrix95Dto.setRouteType(this.getRouteType());
		geoDistanceMatrix95Dto.setVehicleType(this.getVehicleType());
		return geoDistanceMatrix95Dto;
	}

	/**
	 * Picks identity the same way as createDto but reads no property and calls no getter, so no
	 * fetch happens.
	 */
	@Override
	public GeoDistanceMatrix95ProxyDto createProxy() {
		GeoDistanceMatrix95ProxyDto geoDistanceMatrix95Dto;
		Long id = this.getId();
		if (id == null) {
			geoDistanceMatrix95Dto = new GeoDistanceMatrix95ProxyDto(this.getTempUUID());
		} else {
			geoDistanceMatrix95Dto = new GeoDistanceMatrix95ProxyDto(id, this.getVersion());
		}
		return geoDistanceMatrix95Dto;
	}

}
