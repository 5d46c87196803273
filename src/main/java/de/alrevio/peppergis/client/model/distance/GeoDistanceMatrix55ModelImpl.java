/*
 * Keeps the seven route properties of one client model that AbstractModel pairs with a full DTO
 * and a proxy DTO. A getter first asks commonCaller.fetchModel(this) to run while isProxy() is
 * true, then returns its field. A public setter hands its value to a private overload. That
 * overload compares it with the getter's result, stops when EqualsBuilder reports equality, and
 * otherwise sets the dirty flag, assigns the field between ChangeSet.startChange and finishChange,
 * and fires a value-changed event. updateByDto loads fields directly from a full DTO, and
 * createDto and createProxy turn the model back into DTOs.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix55FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix55ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix55ModelImpl
	extends AbstractModel<GeoDistanceMatrix55FullDto, GeoDistanceMatrix55ProxyDto> 
	implements GeoDistanceMatrix55Model  

{

	
	private ImmutablePoint start;
	private ImmutablePoint target;
	private Integer distance;
	private Integer duration;
	private ImmutableLineString lineString;
	private RouteType routeType;
	private RouteVehicleType vehicleType;
	

	/**
	 * Pairs each property with the string handed to ChangeSet.startChange; the constant itself
	 * goes to fireValueChanged. Each string equals the matching field name.
	 */
	public enum GeoDistanceMatrix55ModelEnum {
		START("start"),
		TARGET("target"),
		DISTANCE("distance"),
		DURATION("duration"),
		LINE_STRING("lineString"),
		ROUTE_TYPE("routeType"),
		VEHICLE_TYPE("vehicleType");


		private String propertyName;

		private GeoDistanceMatrix55ModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}
	

	/**
	 * A model built without an id records one ChangeSet change for this with a null property name,
	 * opened and closed at once. The id constructor skips this.
	 */
	public GeoDistanceMatrix55ModelImpl() {
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Stores the id and the caller that getters use for proxy fetches, without any ChangeSet call.
	 */
	public GeoDistanceMatrix55ModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}


	/**
	 * @return ImmutablePoint start 
	 */ 
	@Override
	public ImmutablePoint getStart() {
		// While isProxy() is true, every call repeats the fetch before the field is returned.
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		return start;
	}

	@Override
	public void setStart(ImmutablePoint start) {
		setStart(start, true);
	}
	/**
	 * Only the public setter calls this, always with true, so each real change sets the dirty flag
	 * and is recorded in ChangeSet. With false, only the field and the event would change.
	 */
	private void setStart(ImmutablePoint start, boolean setDirty) {
		// Check if not changed
		ImmutablePoint oldStart = getStart();
		// Reading the old value through getStart fetches a proxy before comparing. EqualsBuilder
		// counts two nulls as equal and otherwise uses equals, so an equal but distinct point
		// returns here without a dirty flag, a ChangeSet entry or an event.
		if (new EqualsBuilder().append(oldStart, start).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			// The assignment must stay between startChange and finishChange so that it is recorded
			// under this property name.
			ChangeSet.startChange(this, GeoDistanceMatrix55ModelEnum.START.getPropertyName());
		}
		this.start = start;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Runs after finishChange, passing the new value before the old one, for both values of
		// setDirty.
		fireValueChanged(GeoDistanceMatrix55ModelEnum.START, start, oldStart);
	}

	/**
	 * @return ImmutablePoint target 
	 */ 
	@Override
	public ImmutablePoint getTarget() {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		return target;
	}

	@Override
	public void setTarget(ImmutablePoint target) {
		setTarget(target, true);
	}
	private void setTarget(ImmutablePoint target, boolean setDirty) {
		// Check if not changed
		ImmutablePoint oldTarget = getTarget();
		if (new EqualsBuilder().append(oldTarget, target).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix55ModelEnum.TARGET.getPropertyName());
		}
		this.target = target;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix55ModelEnum.TARGET, target, oldTarget);
	}

	/**
	 * @return Integer distance 
	 */ 
	@Override
	public Integer getDistance() {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		return distance;
	}

	@Override
	public void setDistance(Integer distance) {
		setDistance(distance, true);
	}
	private void setDistance(Integer distance, boolean setDirty) {
		// Check if not changed
		Integer oldDistance = getDistance();
		if (new EqualsBuilder().append(oldDistance, distance).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix55ModelEnum.DISTANCE.getPropertyName());
		}
		this.distance = distance;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix55ModelEnum.DISTANCE, distance, oldDistance);
	}

	/**
	 * @return Integer duration 
	 */ 
	@Override
	public Integer getDuration() {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		return duration;
	}

	@Override
	public void setDuration(Integer duration) {
		setDuration(duration, true);
	}
	private void setDuration(Integer duration, boolean setDirty) {
		// Check if not changed
		Integer oldDuration = getDuration();
		// Worked case: an old duration of 600 and a new one of 900 differ. The model is marked
		// dirty, a "duration" change wraps the write, the field becomes 900, and the event gets
		// 900 then 600. Calling again with 900 stops here.
		if (new EqualsBuilder().append(oldDuration, duration).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix55ModelEnum.DURATION.getPropertyName());
		}
		this.duration = duration;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix55ModelEnum.DURATION, duration, oldDuration);
	}

	/**
	 * @return ImmutableLineString lineString 
	 */ 
	@Override
	public ImmutableLineString getLineString() {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		return lineString;
	}

	@Override
	public void setLineString(ImmutableLineString lineString) {
		setLineString(lineString, true);
	}
	private void setLineString(ImmutableLineString lineString, boolean setDirty) {
		// Check if not changed
		ImmutableLineString oldLineString = getLineString();
		if (new EqualsBuilder().append(oldLineString, lineString).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix55ModelEnum.LINE_STRING.getPropertyName());
		}
		this.lineString = lineString;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix55ModelEnum.LINE_STRING, lineString, oldLineString);
	}

	/**
	 * @return RouteType routeType 
	 */ 
	@Override
	public RouteType getRouteType() {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		return routeType;
	}

	@Override
	public void setRouteType(RouteType routeType) {
		setRouteType(routeType, true);
	}
	private void setRouteType(RouteType routeType, boolean setDirty) {
		// Check if not changed
		RouteType oldRouteType = getRouteType();
		// Replacing a non-null route type with null counts as a change, and its event carries null
		// as the new value.
		if (new EqualsBuilder().append(oldRouteType, routeType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix55ModelEnum.ROUTE_TYPE.getPropertyName());
		}
		this.routeType = routeType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix55ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
	}

	/**
	 * @return RouteVehicleType vehicleType 
	 */ 
	@Override
	public RouteVehicleType getVehicleType() {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		return vehicleType;
	}

	@Override
	public void setVehicleType(RouteVehicleType vehicleType) {
		setVehicleType(vehicleType, true);
	}
	private void setVehicleType(RouteVehicleType vehicleType, boolean setDirty) {
		// Check if not changed
		RouteVehicleType oldVehicleType = getVehicleType();
		if (new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix55ModelEnum.VEHICLE_TYPE.getPropertyName());
		}
		this.vehicleType = vehicleType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix55ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
	}




	/**
	 * Assigns all seven fields from the DTO without going through the setters. There is no
	 * equality check, no dirty flag, no ChangeSet change, no event and no proxy fetch.
	 */
	@Override
	protected void updateByDto(GeoDistanceMatrix55FullDto geoDistanceMatrix55Dto) {
		
		ImmutablePointDto defaultStart = geoDistanceMatrix55Dto.getStart();
		// A null geometry DTO gives a null field; otherwise its geometry object is used. Target
		// and lineString follow the same rule.
		this.start = defaultStart == null ? null : defaultStart.getGeoObject();

		ImmutablePointDto defaultTarget = geoDistanceMatrix55Dto.getTarget();
		this.target = defaultTarget == null ? null : defaultTarget.getGeoObject();

		this.distance = geoDistanceMatrix55Dto.getDistance();

		this.duration = geoDistanceMatrix55Dto.getDuration();

		ImmutableLineStringDto defaultLineString = geoDistanceMatrix55Dto.getLineString();
		this.lineString = defaultLineString == null ? null : defaultLineString.getGeoObject();

		this.routeType = geoDistanceMatrix55Dto.getRouteType();

		this.vehicleType = geoDistanceMatrix55Dto.getVehicleType();
	}
	/**
	 * Nothing about relations to other models is read from the DTO.
	 */
	@Override
	protected void updateMasterRelationsByDto(GeoDistanceMatrix55FullDto geoDistanceMatrix55Dto) {
	}

	@Override
	protected void checkStaleByDto(GeoDistanceMatrix55FullDto geoDistanceMatrix55Dto) throws StaleStateException {
		return;
	}

	/**
	 * Fills the DTO through the getters, so a proxy is fetched first.
	 */
	@Override
	public GeoDistanceMatrix55FullDto createDto() {
		Long id = getId();
		GeoDistanceMatrix55FullDto geoDistanceMatrix55Dto;
		// Without an id, the DTO is keyed by the temp UUID; with one, it carries the id and
		// version.
		if (id == null) {
			geoDistanceMatrix55Dto = new GeoDistanceMatrix55FullDto(getTempUUID());
		} else {
			geoDistanceMatrix55Dto = new GeoDistanceMatrix55FullDto(id, getVersion());
		}
		ImmutablePoint defaultStart = getStart();
		geoDistanceMatrix55Dto.setStart(ImmutablePointDto.create(defaultStart));
		ImmutablePoint defaultTarget = getTarget();
		geoDistanceMatrix55Dto.setTarget(ImmutablePointDto.create(defaultTarget));
		geoDistanceMatrix55Dto.setDistance(getDistance());
		geoDistanceMatrix55Dto.setDuration(getDuration());
		ImmutableLineString defaultLineString = getLineString();
		geoDistanceMatrix55Dto.setLineString(ImmutableLineStringDto.create(defaultLineString));
		geoDistanceMatrix55Dto.setRouteType(getRouteType());
		geoDistanceMatrix55Dto.setVehicleType(getVehicleType());
		return geoDistanceMatrix55Dto;
	}

	/**
	 * Chooses the identity the same way as createDto but adds no property values and calls no
	 * getter, so no fetch takes place.
	 */
	@Override
	public GeoDistanceMatrix55ProxyDto createProxy() {
		Long id = getId();
		GeoDistanceMatrix55ProxyDto geoDistanceMatrix55Dto;
		if (id == null) {
			geoDistanceMatrix55Dto = new GeoDistanceMatrix55ProxyDto(getTempUUID());
		} else {
			geoDistanceMatrix55Dto = new GeoDistanceMatrix55ProxyDto(id, getVersion());
		}
		return geoDistanceMatrix55Dto;
	}

	

	

}
