/*
 * Client-side model for a single route entry between two points that keeps its values in fields,
 * fetches them lazily and records local edits. While isProxy() is true, every getter calls
 * commonCaller.fetchModel(this) before returning its field, so data for an id-only model arrives
 * on first read. Public setters delegate to private ones that ignore unchanged values, set the
 * dirty flag, wrap the assignment in a ChangeSet change named after the property and finally fire
 * a value-changed event. updateByDto writes an incoming full DTO straight into the fields, while
 * createDto and createProxy produce the outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix61FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix61ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix61ModelImpl extends AbstractModel<GeoDistanceMatrix61FullDto, GeoDistanceMatrix61ProxyDto> implements GeoDistanceMatrix61Model {
	/**
	 * Each constant names one field: fireValueChanged receives the constant and
	 * ChangeSet.startChange its property string, so a new field also needs a new constant.
	 */
	public static enum GeoDistanceMatrix61ModelEnum {
		START("start"),
		TARGET("target"),
		DISTANCE("distance"),
		DURATION("duration"),
		LINE_STRING("lineString"),
		ROUTE_TYPE("routeType"),
		VEHICLE_TYPE("vehicleType");

		private String propertyName;

		private GeoDistanceMatrix61ModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Read through the getters everywhere except updateByDto, which keeps a proxy from being read
	 * before it is fetched; null stands for a value never set or absent from the DTO.
	 */
	private ImmutablePoint start;
	private ImmutablePoint target;
	private Integer distance;
	private Integer duration;
	private ImmutableLineString lineString;
	private RouteType routeType;
	private RouteVehicleType vehicleType;

	/**
	 * A new instance has no id; the ChangeSet change opened and closed here uses a null property
	 * name, so it belongs to no particular field.
	 */
	public GeoDistanceMatrix61ModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Used for an existing id; the caller passed here is the one each getter uses to fetch data
	 * while the model is a proxy.
	 */
	public GeoDistanceMatrix61ModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * The model is fetched only while it is a proxy, so the returned field reflects loaded data;
	 * the other getters repeat this.
	 */
	public ImmutablePoint getStart() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return start;
	}
	
	/**
	 * Always passes true, so edits through the interface are both marked dirty and recorded.
	 */
	public void setStart(ImmutablePoint start) {
		setStart(start, true);
	}

	private void setStart(ImmutablePoint start, boolean setDirty) {
		// Going through getStart() loads a proxy before comparing, so listeners receive the real
		// previous value rather than an unfetched null.
		ImmutablePoint oldStart = getStart();
		// Equal values, including two nulls, end the call here, so setting start P twice changes
		// nothing the second time: no dirty flag, no record, no event.
		if(new EqualsBuilder().append(oldStart, start).isEquals()) {
			return;
		}

		// The field is assigned inside the startChange/finishChange pair so the ChangeSet
		// attributes it to "start"; with setDirty false only the assignment and the event happen.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix61ModelEnum.START.getPropertyName());
		}
		this.start = start;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Listeners are told after the change is closed, with the new value first and the old
		// value second.
		fireValueChanged(GeoDistanceMatrix61ModelEnum.START, start, oldStart);
	}

	public ImmutablePoint getTarget() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return target;
	}
	
	public void setTarget(ImmutablePoint target) {
		setTarget(target, true);
	}

	private void setTarget(ImmutablePoint target, boolean setDirty) {
		ImmutablePoint oldTarget = getTarget();
		if(new EqualsBuilder().append(oldTarget, target).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix61ModelEnum.TARGET.getPropertyName());
		}
		this.target = target;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix61ModelEnum.TARGET, target, oldTarget);
	}

	public Integer getDistance() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distance;
	}
	
	public void setDistance(Integer distance) {
		setDistance(distance, true);
	}

	private void setDistance(Integer distance, boolean setDirty) {
		Integer oldDistance = getDistance();
		if(new EqualsBuilder().append(oldDistance, distance).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix61ModelEnum.DISTANCE.getPropertyName());
		}
		this.distance = distance;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix61ModelEnum.DISTANCE, distance, oldDistance);
	}

	public Integer getDuration() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return duration;
	}
	
	public void setDuration(Integer duration) {
		setDuration(duration, true);
	}

	/**
	 * Worked case: duration 600 changed to 900 sets dirty, records "duration" and fires with 900
	 * and 600; a repeated 900 is ignored, but 900 to null is a real change.
	 */
	private void setDuration(Integer duration, boolean setDirty) {
		Integer oldDuration = getDuration();
		if(new EqualsBuilder().append(oldDuration, duration).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix61ModelEnum.DURATION.getPropertyName());
		}
		this.duration = duration;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix61ModelEnum.DURATION, duration, oldDuration);
	}

	public ImmutableLineString getLineString() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return lineString;
	}
	
	public void setLineString(ImmutableLineString lineString) {
		setLineString(lineString, true);
	}

	private void setLineString(ImmutableLineString lineString, boolean setDirty) {
		ImmutableLineString oldLineString = getLineString();
		if(new EqualsBuilder().append(oldLineString, lineString).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix61ModelEnum.LINE_STRING.getPropertyName());
		}
		this.lineString = lineString;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix61ModelEnum.LINE_STRING, lineString, oldLineString);
	}

	public RouteType getRouteType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return routeType;
	}
	
	public void setRouteType(RouteType routeType) {
		setRouteType(routeType, true);
	}

	private void setRouteType(RouteType routeType, boolean setDirty) {
		RouteType oldRouteType = getRouteType();
		if(new EqualsBuilder().append(oldRouteType, routeType).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix61ModelEnum.ROUTE_TYPE.getPropertyName());
		}
		this.routeType = routeType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix61ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
	}

	public RouteVehicleType getVehicleType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return vehicleType;
	}
	
	public void setVehicleType(RouteVehicleType vehicleType) {
		setVehicleType(vehicleType, true);
	}

	private void setVehicleType(RouteVehicleType vehicleType, boolean setDirty) {
		RouteVehicleType oldVehicleType = getVehicleType();
		if(new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix61ModelEnum.VEHICLE_TYPE.getPropertyName());
		}
		this.vehicleType = vehicleType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix61ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
	}

	/**
	 * Copies the DTO into the fields without the setters, so no dirty flag, no ChangeSet record
	 * and no event result; a null point or line string DTO leaves that field null.
	 */
	@Override
	protected void updateByDto(GeoDistanceMatrix61FullDto geoDistanceMatrix61Dto) {
		ImmutablePointDto startDto = geoDistanceMatrix61Dto.getStart();
		this.start = startDto == null ? null : startDto.getGeoObject();
		ImmutablePointDto targetDto = geoDistanceMatrix61Dto.getTarget();
		this.target = targetDto == null ? null : targetDto.getGeoObject();
		this.distance = geoDistanceMatrix61Dto.getDistance();
		this.duration = geoDistanceMatrix61Dto.getDuration();
		ImmutableLineStringDto lineStringDto = geoDistanceMatrix61Dto.getLineString();
		this.lineString = lineStringDto == null ? null : lineStringDto.getGeoObject();
		this.routeType = geoDistanceMatrix61Dto.getRouteType();
		this.vehicleType = geoDistanceMatrix61Dto.getVehicleType();
	}

	@Override
	protected void updateMasterRelationsByDto(GeoDistanceMatrix61FullDto geoDistanceMatrix61Dto) {
	}

	/**
	 * Nothing is compared or thrown here, so no DTO is ever reported stale by this override.
	 */
	@Override
	protected void checkStaleByDto(GeoDistanceMatrix61FullDto geoDistanceMatrix61Dto) throws StaleStateException {
	}

	/**
	 * Identity depends on whether an id exists: without one the temporary UUID is used, with one
	 * the id and version are sent, e.g. id 7 at version 2.
	 */
	@Override
	public GeoDistanceMatrix61FullDto createDto() {
		Long id = getId();
		GeoDistanceMatrix61FullDto geoDistanceMatrix61Dto;
		if(id == null) {
			geoDistanceMatrix61Dto = new GeoDistanceMatrix61FullDto(getTempUUID());
		} else {
			geoDistanceMatrix61Dto = new GeoDistanceMatrix61FullDto(id, getVersion());
		}

		// Reading through the getters fetches a proxy before its values are copied; points and the
		// line string are wrapped with the DTO create helpers, other values pass unchanged.
		ImmutablePoint start = getStart();
		geoDistanceMatrix61Dto.setStart(ImmutablePointDto.create(start));
		ImmutablePoint target = getTarget();
		geoDistanceMatrix61Dto.setTarget(ImmutablePointDto.create(target));
		geoDistanceMatrix61Dto.setDistance(getDistance());
		geoDistanceMatrix61Dto.setDuration(getDuration());
		ImmutableLineString lineString = getLineString();
		geoDistanceMatrix61Dto.setLineString(ImmutableLineStringDto.create(lineString));
		geoDistanceMatrix61Dto.setRouteType(getRouteType());
		geoDistanceMatrix61Dto.setVehicleType(getVehicleType());

		return geoDistanceMatrix61Dto;
	}
	
	/**
	 * Only identity is filled in, temporary UUID or id with version, and no getter is called, so
	 * no fetch is triggered.
	 */
	@Override
	public GeoDistanceMatrix61ProxyDto createProxy() {
		Long id = getId();
		GeoDistanceMatrix61ProxyDto geoDistanceMatrix61Dto;
		if(id == null) {
			geoDistanceMatrix61Dto = new GeoDistanceMatrix61ProxyDto(getTempUUID());
		} else {
			geoDistanceMatrix61Dto = new GeoDistanceMatrix61ProxyDto(id, getVersion());
		}

		return geoDistanceMatrix61Dto;
	}
}
