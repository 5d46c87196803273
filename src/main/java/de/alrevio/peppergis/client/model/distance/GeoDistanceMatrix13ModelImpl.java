/*
 * Keeps a client-side copy of one route entry's seven values and syncs it with DTOs through
 * AbstractModel. An instance may be a proxy; each getter then calls commonCaller.fetchModel(this)
 * before returning its field, so any read can trigger a fetch, including the read each setter
 * makes of the old value. A setter changes a value only when it differs: it marks the model dirty,
 * records the change in ChangeSet under the enum's property name, and fires a value-changed event.
 * updateByDto loads incoming state straight into the fields, while createDto and createProxy build
 * the outgoing full or identity-only DTO.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix13FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix13ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Binds GeoDistanceMatrix13FullDto as the full DTO type and GeoDistanceMatrix13ProxyDto as the
 * identity-only type into AbstractModel; the overrides at the end supply the conversions for those
 * two types.
 */
public class GeoDistanceMatrix13ModelImpl extends AbstractModel<GeoDistanceMatrix13FullDto, GeoDistanceMatrix13ProxyDto> implements GeoDistanceMatrix13Model {

	/**
	 * Backing fields for the seven properties, read through the getters so a proxy is fetched
	 * first. updateByDto is the only writer that skips the change event.
	 */
	private de.alrevio.util.geo.ImmutablePoint start;
	private de.alrevio.util.geo.ImmutablePoint target;
	private java.lang.Integer distance;
	private java.lang.Integer duration;
	private de.alrevio.util.geo.ImmutableLineString lineString;
	private de.alrevio.logistic.type.RouteType routeType;
	private de.alrevio.logistic.type.RouteVehicleType vehicleType;
	

	/**
	 * Names each property once: the constant itself is passed to fireValueChanged, and its
	 * property name, equal to the field name, is the key given to ChangeSet.startChange.
	 */
	public static enum GeoDistanceMatrix13ModelEnum {
		START("start"),
		TARGET("target"),
		DISTANCE("distance"),
		DURATION("duration"),
		LINE_STRING("lineString"),
		ROUTE_TYPE("routeType"),
		VEHICLE_TYPE("vehicleType"),
		;
		private String propertyName;
		private GeoDistanceMatrix13ModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		
		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Opens and at once closes a ChangeSet change on this instance with a null property name,
	 * unlike the setters, which always pass a name; the id-based constructor below makes no such
	 * call.
	 */
	public GeoDistanceMatrix13ModelImpl() {
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Hands id and commonCaller to AbstractModel; the getters later use the commonCaller field to
	 * fetch while the model is a proxy.
	 */
	public GeoDistanceMatrix13ModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	
	
	/**
	 * Returns the stored field; on a proxy it first calls commonCaller.fetchModel(this). Every
	 * getter below follows this same pattern.
	 */
	public de.alrevio.util.geo.ImmutablePoint getStart() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return start;
	}
	
	/**
	 * Public setters always take the tracked path, with the dirty flag and the ChangeSet entry.
	 */
	public void setStart(de.alrevio.util.geo.ImmutablePoint start) {
		setStart(start, true);
	}
	
	/**
	 * Shared setter body: with setDirty false it skips both the dirty flag and the ChangeSet
	 * bracket, but it still assigns the value and fires the event.
	 */
	private void setStart(de.alrevio.util.geo.ImmutablePoint start, boolean setDirty) {
		// Reads the old value through getStart rather than the field, so on a proxy the fetch runs
		// before old and new are compared.
		de.alrevio.util.geo.ImmutablePoint oldStart = getStart();
		// EqualsBuilder compares null-safely: two nulls count as equal, and null never equals a
		// value. An equal value returns here with no dirty flag, no ChangeSet entry and no event.
		if (new EqualsBuilder().append(oldStart, start).isEquals()) {
			return;
		}
		
		if (setDirty) {
			setDirty(true);
			// The change is opened before the assignment and closed after it, so ChangeSet
			// brackets exactly this field write under the name start.
			ChangeSet.startChange(this, GeoDistanceMatrix13ModelEnum.START.getPropertyName());
		}
		
		this.start = start;

		if (setDirty) {
			ChangeSet.finishChange();
		}	
		
		// Fired after the write and after finishChange, so listeners see the new value in the
		// field; the new value comes first, then the old.
		fireValueChanged(GeoDistanceMatrix13ModelEnum.START, start, oldStart);
	}
	
	
	public de.alrevio.util.geo.ImmutablePoint getTarget() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return target;
	}
	
	public void setTarget(de.alrevio.util.geo.ImmutablePoint target) {
		setTarget(target, true);
	}
	
	/**
	 * Same flow as setStart, keyed by TARGET.
	 */
	private void setTarget(de.alrevio.util.geo.ImmutablePoint target, boolean setDirty) {
		de.alrevio.util.geo.ImmutablePoint oldTarget = getTarget();
		if (new EqualsBuilder().append(oldTarget, target).isEquals()) {
			return;
		}
		
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix13ModelEnum.TARGET.getPropertyName());
		}
		
		this.target = target;

		if (setDirty) {
			ChangeSet.finishChange();
		}	
		
		fireValueChanged(GeoDistanceMatrix13ModelEnum.TARGET, target, oldTarget);
	}
	
	
	public java.lang.Integer getDistance() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distance;
	}
	
	public void setDistance(java.lang.Integer distance) {
		setDistance(distance, true);
	}
	
	private void setDistance(java.lang.Integer distance, boolean setDirty) {
		java.lang.Integer oldDistance = getDistance();
		// Example: with distance 7, setDistance(7) stops here with nothing recorded;
		// setDistance(null) passes, marks the model dirty, records distance in ChangeSet and fires
		// (null, 7).
		if (new EqualsBuilder().append(oldDistance, distance).isEquals()) {
			return;
		}
		
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix13ModelEnum.DISTANCE.getPropertyName());
		}
		
		this.distance = distance;

		if (setDirty) {
			ChangeSet.finishChange();
		}	
		
		fireValueChanged(GeoDistanceMatrix13ModelEnum.DISTANCE, distance, oldDistance);
	}
	
	
	public java.lang.Integer getDuration() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return duration;
	}
	
	public void setDuration(java.lang.Integer duration) {
		setDuration(duration, true);
	}
	
	private void setDuration(java.lang.Integer duration, boolean setDirty) {
		java.lang.Integer oldDuration = getDuration();
		if (new EqualsBuilder().append(oldDuration, duration).isEquals()) {
			return;
		}
		
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix13ModelEnum.DURATION.getPropertyName());
		}
		
		this.duration = duration;

		if (setDirty) {
			ChangeSet.finishChange();
		}	
		
		fireValueChanged(GeoDistanceMatrix13ModelEnum.DURATION, duration, oldDuration);
	}
	
	
	public de.alrevio.util.geo.ImmutableLineString getLineString() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return lineString;
	}
	
	public void setLineString(de.alrevio.util.geo.ImmutableLineString lineString) {
		setLineString(lineString, true);
	}
	
	/**
	 * Same flow; whether two line strings count as equal is decided by ImmutableLineString.equals
	 * through EqualsBuilder.
	 */
	private void setLineString(de.alrevio.util.geo.ImmutableLineString lineString, boolean setDirty) {
		de.alrevio.util.geo.ImmutableLineString oldLineString = getLineString();
		if (new EqualsBuilder().append(oldLineString, lineString).isEquals()) {
			return;
		}
		
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix13ModelEnum.LINE_STRING.getPropertyName());
		}
		
		this.lineString = lineString;

		if (setDirty) {
			ChangeSet.finishChange();
		}	
		
		fireValueChanged(GeoDistanceMatrix13ModelEnum.LINE_STRING, lineString, oldLineString);
	}
	
	
	public de.alrevio.logistic.type.RouteType getRouteType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return routeType;
	}
	
	public void setRouteType(de.alrevio.logistic.type.RouteType routeType) {
		setRouteType(routeType, true);
	}
	
	private void setRouteType(de.alrevio.logistic.type.RouteType routeType, boolean setDirty) {
		de.alrevio.logistic.type.RouteType oldRouteType = getRouteType();
		if (new EqualsBuilder().append(oldRouteType, routeType).isEquals()) {
			return;
		}
		
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix13ModelEnum.ROUTE_TYPE.getPropertyName());
		}
		
		this.routeType = routeType;

		if (setDirty) {
			ChangeSet.finishChange();
		}	
		
		fireValueChanged(GeoDistanceMatrix13ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
	}
	
	
	public de.alrevio.logistic.type.RouteVehicleType getVehicleType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return vehicleType;
	}
	
	public void setVehicleType(de.alrevio.logistic.type.RouteVehicleType vehicleType) {
		setVehicleType(vehicleType, true);
	}
	
	private void setVehicleType(de.alrevio.logistic.type.RouteVehicleType vehicleType, boolean setDirty) {
		de.alrevio.logistic.type.RouteVehicleType oldVehicleType = getVehicleType();
		if (new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals()) {
			return;
		}
		
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix13ModelEnum.VEHICLE_TYPE.getPropertyName());
		}
		
		this.vehicleType = vehicleType;

		if (setDirty) {
			ChangeSet.finishChange();
		}	
		
		fireValueChanged(GeoDistanceMatrix13ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
	}
	

	
	/**
	 * Copies a full DTO straight into the fields, bypassing the setters, so there is no proxy
	 * fetch, dirty flag, ChangeSet entry or value-changed event. A null geometry DTO gives a null
	 * field; otherwise its getGeoObject result is stored.
	 */
	@Override
	protected void updateByDto(GeoDistanceMatrix13FullDto geoDistanceMatrix13Dto) {
		de.alrevio.util.geo.dto.ImmutablePointDto start = geoDistanceMatrix13Dto.getStart();
		this.start = (start == null ? null : start.getGeoObject());
		de.alrevio.util.geo.dto.ImmutablePointDto target = geoDistanceMatrix13Dto.getTarget();
		this.target = (target == null ? null : target.getGeoObject());
		// Integer and type values are taken as given, null included.
		this.distance = geoDistanceMatrix13Dto.getDistance();
		this.duration = geoDistanceMatrix13Dto.getDuration();
		de.alrevio.util.geo.dto.ImmutableLineStringDto lineString = geoDistanceMatrix13Dto.getLineString();
		this.lineString = (lineString == null ? null : lineString.getGeoObject());
		this.routeType = geoDistanceMatrix13Dto.getRouteType();
		this.vehicleType = geoDistanceMatrix13Dto.getVehicleType();
		
	}

	/**
	 * Empty body: a DTO passed here changes nothing.
	 */
	@Override
	protected void updateMasterRelationsByDto(GeoDistanceMatrix13FullDto geoDistanceMatrix13Dto) {
	}
	
	/**
	 * Empty body: this never throws StaleStateException, whatever the DTO holds.
	 */
	@Override
	protected void checkStaleByDto(GeoDistanceMatrix13FullDto geoDistanceMatrix13Dto) throws StaleStateException {
		
	}
	
	/**
	 * Builds the full DTO: identity first, then every property read through its getter, so a proxy
	 * model calls fetchModel before any value is copied.
	 */
	@Override
	public GeoDistanceMatrix13FullDto createDto() {
		GeoDistanceMatrix13FullDto geoDistanceMatrix13Dto;
		
		Long id = getId();
		
		// With no id yet, the DTO is keyed by the temporary UUID instead of by id and version.
		if (id == null) {
			geoDistanceMatrix13Dto = new GeoDistanceMatrix13FullDto(getTempUUID());
		} else {
			geoDistanceMatrix13Dto = new GeoDistanceMatrix13FullDto(id, getVersion());
		}
		
		de.alrevio.util.geo.ImmutablePoint start = getStart();
		// Geometry goes out wrapped by ImmutablePointDto.create, the reverse of the getGeoObject
		// unwrapping in updateByDto.
		geoDistanceMatrix13Dto.setStart(de.alrevio.util.geo.dto.ImmutablePointDto.create(start));
		
		de.alrevio.util.geo.ImmutablePoint target = getTarget();
		geoDistanceMatrix13Dto.setTarget(de.alrevio.util.geo.dto.ImmutablePointDto.create(target));
		
		geoDistanceMatrix13Dto.setDistance(getDistance());
		
		geoDistanceMatrix13Dto.setDuration(getDuration());
		
		de.alrevio.util.geo.ImmutableLineString lineString = getLineString();
		geoDistanceMatrix13Dto.setLineString(de.alrevio.util.geo.dto.ImmutableLineStringDto.create(lineString));
		
		geoDistanceMatrix13Dto.setRouteType(getRouteType());
		
		geoDistanceMatrix13Dto.setVehicleType(getVehicleType());
		
		return geoDistanceMatrix13Dto;
	}
	
	
	/**
	 * Identity-only DTO: it makes the same id-or-temporary-UUID choice as createDto, but carries
	 * no property values and calls no getter, so it causes no fetch.
	 */
	@Override
	public GeoDistanceMatrix13ProxyDto createProxy() {
		GeoDistanceMatrix13ProxyDto geoDistanceMatrix13Dto;
		
		Long id = getId();

		if (id == null) {
			geoDistanceMatrix13Dto = new GeoDistanceMatrix13ProxyDto(getTempUUID());
		} else {
			geoDistanceMatrix13Dto = new GeoDistanceMatrix13ProxyDto(id, getVersion());
		}
		return geoDistanceMatrix13Dto;
	}
}
