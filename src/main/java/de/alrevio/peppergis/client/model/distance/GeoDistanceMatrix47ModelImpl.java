/*
 * Implements the route model as a client object that loads lazily through AbstractModel. Getters
 * call commonCaller.fetchModel(this) first whenever isProxy() is true, then return the field. A
 * public setter does nothing when the value is unchanged; otherwise it sets the dirty flag, wraps
 * the assignment in a ChangeSet change named after the property, and fires a value-changed event.
 * updateByDto loads fields from a full DTO without dirtying or events, and createDto and
 * createProxy build the outgoing full or identity-only DTO.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix47FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix47ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix47ModelImpl
	extends AbstractModel<GeoDistanceMatrix47FullDto,GeoDistanceMatrix47ProxyDto>
	implements GeoDistanceMatrix47Model {

    /**
     * All fields stay null after the (id, commonCaller) constructor until filled, so code should
     * read them through the getters, which carry the proxy check.
     */
    private ImmutablePoint start;
    private ImmutablePoint target;
    private Integer distance;
    private Integer duration;
    private ImmutableLineString lineString;
    private RouteType routeType;
    private RouteVehicleType vehicleType;

    /**
     * Maps each property to the string used as its ChangeSet change name, e.g. VEHICLE_TYPE to
     * "vehicleType"; the constant is also the key given to fireValueChanged.
     */
    public enum GeoDistanceMatrix47ModelEnum {
        START("start"),
        TARGET("target"),
        DISTANCE("distance"),
        DURATION("duration"),
        LINE_STRING("lineString"),
        ROUTE_TYPE("routeType"),
        VEHICLE_TYPE("vehicleType");

        private String propertyName;
        private GeoDistanceMatrix47ModelEnum(String propertyName) {
                this.propertyName = propertyName;
        }
        public String getPropertyName() {
                return propertyName;
        }
    };

	/**
	 * A change with a null property name is started and finished at once, so ChangeSet sees the
	 * new object before any field is set; no id or CommonCaller is handed to AbstractModel.
	 */
	public GeoDistanceMatrix47ModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * The model starts with only an id and a caller; its values come later, through fetchModel on
	 * the first getter call while it is a proxy.
	 */
	public GeoDistanceMatrix47ModelImpl(Long id,CommonCaller commonCaller) {
		super(id,commonCaller);
	}

	@Override
	public ImmutablePoint getStart() {
		// Reading a proxy fetches it first; any setter or createDto can therefore cause a fetch
		// too, since they read through getters.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return start;
	}

	@Override
	public void setStart(ImmutablePoint start) {
		// Always takes the recording path with the dirty flag set.
		setStart(start,true);
	}
	private void setStart(ImmutablePoint start,boolean setDirty) {
		// The getter supplies the old value, fetching a proxy first, so both the comparison and
		// the event see the loaded value.
		ImmutablePoint oldStart = getStart();
		// The null-safe comparison treats two nulls as equal and exits; a repeated or unchanged
		// value thus causes no dirty flag, no change record and no event.
		if (new EqualsBuilder().append(oldStart,start).isEquals()) {
			return;
		}
		// The change named "start" is opened just before the write and finished just after, so
		// ChangeSet ties exactly this assignment to the property; the dirty flag is set first.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix47ModelEnum.START.getPropertyName());
		}
		this.start = start;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Listeners get the new and then the old value only after the change is finished; without
		// setDirty the method just assigns and fires.
		fireValueChanged(GeoDistanceMatrix47ModelEnum.START,start,oldStart);
	}

	@Override
	public ImmutablePoint getTarget() {
		// Fetches a proxy before returning, like getStart.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return target;
	}

	@Override
	public void setTarget(ImmutablePoint target) {
		setTarget(target,true);
	}
	/**
	 * Follows the same sequence as setStart, with the change recorded as "target".
	 */
	private void setTarget(ImmutablePoint target,boolean setDirty) {
		ImmutablePoint oldTarget = getTarget();
		if (new EqualsBuilder().append(oldTarget,target).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix47ModelEnum.TARGET.getPropertyName());
		}
		this.target = target;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix47ModelEnum.TARGET,target,oldTarget);
	}

	@Override
	public Integer getDistance() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distance;
	}

	@Override
	public void setDistance(Integer distance) {
		setDistance(distance,true);
	}
	/**
	 * Worked case: setting 120 when 120 is stored stops at the equality check; setting 120 over
	 * null dirties the model, records "distance" and fires with 120 as new and null as old.
	 */
	private void setDistance(Integer distance,boolean setDirty) {
		Integer oldDistance = getDistance();
		if (new EqualsBuilder().append(oldDistance,distance).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix47ModelEnum.DISTANCE.getPropertyName());
		}
		this.distance = distance;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix47ModelEnum.DISTANCE,distance,oldDistance);
	}

	@Override
	public Integer getDuration() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return duration;
	}

	@Override
	public void setDuration(Integer duration) {
		setDuration(duration,true);
	}
	/**
	 * Integers are compared by value, so an equal number in a different Integer object is not a
	 * change.
	 */
	private void setDuration(Integer duration,boolean setDirty) {
		Integer oldDuration = getDuration();
		if (new EqualsBuilder().append(oldDuration,duration).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix47ModelEnum.DURATION.getPropertyName());
		}
		this.duration = duration;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix47ModelEnum.DURATION,duration,oldDuration);
	}

	@Override
	public ImmutableLineString getLineString() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return lineString;
	}

	@Override
	public void setLineString(ImmutableLineString lineString) {
		setLineString(lineString,true);
	}
	/**
	 * Geometry equality is decided by the line string's equals, so an equal path in a new object
	 * fires nothing.
	 */
	private void setLineString(ImmutableLineString lineString,boolean setDirty) {
		ImmutableLineString oldLineString = getLineString();
		if (new EqualsBuilder().append(oldLineString,lineString).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix47ModelEnum.LINE_STRING.getPropertyName());
		}
		this.lineString = lineString;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix47ModelEnum.LINE_STRING,lineString,oldLineString);
	}

	@Override
	public RouteType getRouteType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return routeType;
	}

	@Override
	public void setRouteType(RouteType routeType) {
		setRouteType(routeType,true);
	}
	/**
	 * Route type follows the same sequence, recorded as "routeType".
	 */
	private void setRouteType(RouteType routeType,boolean setDirty) {
		RouteType oldRouteType = getRouteType();
		if (new EqualsBuilder().append(oldRouteType,routeType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix47ModelEnum.ROUTE_TYPE.getPropertyName());
		}
		this.routeType = routeType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix47ModelEnum.ROUTE_TYPE,routeType,oldRouteType);
	}

	@Override
	public RouteVehicleType getVehicleType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return vehicleType;
	}

	@Override
	public void setVehicleType(RouteVehicleType vehicleType) {
		setVehicleType(vehicleType,true);
	}
	/**
	 * Vehicle type follows the same sequence, recorded as "vehicleType".
	 */
	private void setVehicleType(RouteVehicleType vehicleType,boolean setDirty) {
		RouteVehicleType oldVehicleType = getVehicleType();
		if (new EqualsBuilder().append(oldVehicleType,vehicleType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix47ModelEnum.VEHICLE_TYPE.getPropertyName());
		}
		this.vehicleType = vehicleType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix47ModelEnum.VEHICLE_TYPE,vehicleType,oldVehicleType);
	}

	/**
	 * Writes DTO values directly into the fields, bypassing the setters, so a load leaves the
	 * dirty flag, ChangeSet and listeners alone. Geometry DTOs are unwrapped by getGeoObject with
	 * null kept as null; distance, duration and the two types are copied directly.
	 */
	@Override
	protected void updateByDto(GeoDistanceMatrix47FullDto geoDistanceMatrix47Dto) {

		ImmutablePointDto start = geoDistanceMatrix47Dto.getStart();
		this.start = start==null ? null : start.getGeoObject();
		ImmutablePointDto target = geoDistanceMatrix47Dto.getTarget();
		this.target = target==null ? null : target.getGeoObject();
		distance = geoDistanceMatrix47Dto.getDistance();
		duration = geoDistanceMatrix47Dto.getDuration();
		ImmutableLineStringDto lineString = geoDistanceMatrix47Dto.getLineString();
		this.lineString = lineString==null ? null : lineString.getGeoObject();
		routeType = geoDistanceMatrix47Dto.getRouteType();
		vehicleType = geoDistanceMatrix47Dto.getVehicleType();
	}

	/**
	 * Empty body: no other data is read from the DTO here.
	 */
	@Override
	protected void updateMasterRelationsByDto(GeoDistanceMatrix47FullDto geoDistanceMatrix47Dto) {
	}

	/**
	 * Empty body, so this check never throws StaleStateException.
	 */
	@Override
	protected void checkStaleByDto(GeoDistanceMatrix47FullDto geoDistanceMatrix47Dto)
		throws StaleStateException {
	}

	/**
	 * A model without an id is identified by its temp UUID, one with an id by id and version; the
	 * values are then read through getters, so a proxy is fetched before the DTO is filled.
	 */
	@Override
	public GeoDistanceMatrix47FullDto createDto() {
		Long id = getId();
		GeoDistanceMatrix47FullDto geoDistanceMatrix47Dto;
		if (id==null) {
			geoDistanceMatrix47Dto = new GeoDistanceMatrix47FullDto(getTempUUID());
		} else {
			geoDistanceMatrix47Dto = new GeoDistanceMatrix47FullDto(id,getVersion());
		}
		// Points and the line string go through the DTO create factories; the other values are set
		// as they are.
		ImmutablePoint start = getStart();
		geoDistanceMatrix47Dto.setStart(ImmutablePointDto.create(start));
		ImmutablePoint target = getTarget();
		geoDistanceMatrix47Dto.setTarget(ImmutablePointDto.create(target));
		geoDistanceMatrix47Dto.setDistance(getDistance());
		geoDistanceMatrix47Dto.setDuration(getDuration());
		ImmutableLineString lineString = getLineString();
		geoDistanceMatrix47Dto.setLineString(ImmutableLineStringDto.create(lineString));
		geoDistanceMatrix47Dto.setRouteType(getRouteType());
		geoDistanceMatrix47Dto.setVehicleType(getVehicleType());
		return geoDistanceMatrix47Dto;
	}

	@Override
	public GeoDistanceMatrix47ProxyDto createProxy() {
		// Builds only the identity, choosing temp UUID or id and version as createDto does, and
		// reads no property, so it causes no fetch.
		Long id = getId();
		GeoDistanceMatrix47ProxyDto geoDistanceMatrix47Dto;
		if (id==null) {
			geoDistanceMatrix47Dto = new GeoDistanceMatrix47ProxyDto(getTempUUID());
		} else {
			geoDistanceMatrix47Dto = new GeoDistanceMatrix47ProxyDto(id,getVersion());
		}
		return geoDistanceMatrix47Dto;
	}

}
