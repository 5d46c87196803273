/*
 * Implements the route-entry model as a lazily loaded client object on top of AbstractModel. Each
 * getter first checks isProxy() and, if so, calls commonCaller.fetchModel(this) before returning
 * its field. Each public setter acts only on a real change: it marks the model dirty, records the
 * change in ChangeSet under the enum's property name, assigns the field and fires a value-changed
 * event. updateByDto fills the fields from a full DTO without that bookkeeping, while createDto
 * and createProxy turn the model back into a full or identity-only DTO.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix46FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix46ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix46ModelImpl
	extends AbstractModel<GeoDistanceMatrix46FullDto,GeoDistanceMatrix46ProxyDto>
	implements GeoDistanceMatrix46Model {

    /**
     * After the (id, commonCaller) constructor all of these are still null, which is why every
     * read goes through a getter with the proxy check rather than the field.
     */
    private ImmutablePoint start;
    private ImmutablePoint target;
    private Integer distance;
    private Integer duration;
    private ImmutableLineString lineString;
    private RouteType routeType;
    private RouteVehicleType vehicleType;

    /**
     * Gives each property the name passed to ChangeSet.startChange; the constant itself is what
     * fireValueChanged receives, and each name matches its field, e.g. LINE_STRING carries
     * "lineString".
     */
    public enum GeoDistanceMatrix46ModelEnum {
        START("start"),
        TARGET("target"),
        DISTANCE("distance"),
        DURATION("duration"),
        LINE_STRING("lineString"),
        ROUTE_TYPE("routeType"),
        VEHICLE_TYPE("vehicleType");

        private String propertyName;
        private GeoDistanceMatrix46ModelEnum(String propertyName) {
                this.propertyName = propertyName;
        }
        public String getPropertyName() {
                return propertyName;
        }
    };

	/**
	 * Opens and at once closes a change on the fresh instance with a null property name, so
	 * ChangeSet sees the object before any setter runs; this constructor passes no id or
	 * CommonCaller to AbstractModel.
	 */
	public GeoDistanceMatrix46ModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Builds a model for an existing id together with the caller used for fetching; no field is
	 * filled here, so on a proxy the first getter call is what calls fetchModel.
	 */
	public GeoDistanceMatrix46ModelImpl(Long id,CommonCaller commonCaller) {
		super(id,commonCaller);
	}

	@Override
	public ImmutablePoint getStart() {
		// For a proxy, fetch before reading; setters and createDto also read through getters, so
		// they can cause the same fetch.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return start;
	}

	@Override
	public void setStart(ImmutablePoint start) {
		// The public path always records the change; the flag only matters for the private
		// overload.
		setStart(start,true);
	}
	private void setStart(ImmutablePoint start,boolean setDirty) {
		// The old value is read through the getter, so a proxy is fetched before the comparison
		// and the event carries the real old value.
		ImmutablePoint oldStart = getStart();
		// EqualsBuilder compares null-safely: null against null counts as equal and returns here,
		// while null against a point does not; an unchanged value leaves the dirty flag, ChangeSet
		// and listeners untouched.
		if (new EqualsBuilder().append(oldStart,start).isEquals()) {
			return;
		}
		// With setDirty true, the model is marked dirty and a change named "start" is opened
		// before the field is written and closed right after, so ChangeSet brackets exactly this
		// one assignment.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix46ModelEnum.START.getPropertyName());
		}
		this.start = start;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// The event fires after finishChange, new value first and old second; with setDirty false
		// only the assignment and this event happen.
		fireValueChanged(GeoDistanceMatrix46ModelEnum.START,start,oldStart);
	}

	@Override
	public ImmutablePoint getTarget() {
		// Same fetch-on-proxy rule as getStart.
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
	 * Same compare, mark dirty, record under "target", assign and notify sequence as setStart.
	 */
	private void setTarget(ImmutablePoint target,boolean setDirty) {
		ImmutablePoint oldTarget = getTarget();
		if (new EqualsBuilder().append(oldTarget,target).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix46ModelEnum.TARGET.getPropertyName());
		}
		this.target = target;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix46ModelEnum.TARGET,target,oldTarget);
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
	 * Worked case: a distance of 500 set to 500 returns at the equality check; null set to 500
	 * marks the model dirty, records "distance" and fires the event with 500 as new and null as
	 * old.
	 */
	private void setDistance(Integer distance,boolean setDirty) {
		Integer oldDistance = getDistance();
		if (new EqualsBuilder().append(oldDistance,distance).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix46ModelEnum.DISTANCE.getPropertyName());
		}
		this.distance = distance;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix46ModelEnum.DISTANCE,distance,oldDistance);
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
	 * Integer equality is by value, so a new Integer holding the same number counts as no change
	 * and fires nothing.
	 */
	private void setDuration(Integer duration,boolean setDirty) {
		Integer oldDuration = getDuration();
		if (new EqualsBuilder().append(oldDuration,duration).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix46ModelEnum.DURATION.getPropertyName());
		}
		this.duration = duration;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix46ModelEnum.DURATION,duration,oldDuration);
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
	 * Line strings are compared through their equals method, so an equal geometry in a new object
	 * causes no change.
	 */
	private void setLineString(ImmutableLineString lineString,boolean setDirty) {
		ImmutableLineString oldLineString = getLineString();
		if (new EqualsBuilder().append(oldLineString,lineString).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix46ModelEnum.LINE_STRING.getPropertyName());
		}
		this.lineString = lineString;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix46ModelEnum.LINE_STRING,lineString,oldLineString);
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
	 * Route type changes are recorded under "routeType" in the same way.
	 */
	private void setRouteType(RouteType routeType,boolean setDirty) {
		RouteType oldRouteType = getRouteType();
		if (new EqualsBuilder().append(oldRouteType,routeType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix46ModelEnum.ROUTE_TYPE.getPropertyName());
		}
		this.routeType = routeType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix46ModelEnum.ROUTE_TYPE,routeType,oldRouteType);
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
	 * Vehicle type changes are recorded under "vehicleType" in the same way.
	 */
	private void setVehicleType(RouteVehicleType vehicleType,boolean setDirty) {
		RouteVehicleType oldVehicleType = getVehicleType();
		if (new EqualsBuilder().append(oldVehicleType,vehicleType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix46ModelEnum.VEHICLE_TYPE.getPropertyName());
		}
		this.vehicleType = vehicleType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix46ModelEnum.VEHICLE_TYPE,vehicleType,oldVehicleType);
	}

	/**
	 * Copies a full DTO straight into the fields and skips the setters, so loading never marks the
	 * model dirty, writes to ChangeSet or fires events. Point and line string DTOs are unwrapped
	 * with getGeoObject, a null DTO gives null, and numbers and types are taken as they are.
	 */
	@Override
	protected void updateByDto(GeoDistanceMatrix46FullDto geoDistanceMatrix46Dto) {

		ImmutablePointDto start = geoDistanceMatrix46Dto.getStart();
		this.start = start==null ? null : start.getGeoObject();
		ImmutablePointDto target = geoDistanceMatrix46Dto.getTarget();
		this.target = target==null ? null : target.getGeoObject();
		distance = geoDistanceMatrix46Dto.getDistance();
		duration = geoDistanceMatrix46Dto.getDuration();
		ImmutableLineStringDto lineString = geoDistanceMatrix46Dto.getLineString();
		this.lineString = lineString==null ? null : lineString.getGeoObject();
		routeType = geoDistanceMatrix46Dto.getRouteType();
		vehicleType = geoDistanceMatrix46Dto.getVehicleType();
	}

	/**
	 * The body is empty, so nothing beyond updateByDto is taken from the DTO.
	 */
	@Override
	protected void updateMasterRelationsByDto(GeoDistanceMatrix46FullDto geoDistanceMatrix46Dto) {
	}

	/**
	 * The body is empty, so no DTO is ever rejected as stale here.
	 */
	@Override
	protected void checkStaleByDto(GeoDistanceMatrix46FullDto geoDistanceMatrix46Dto)
		throws StaleStateException {
	}

	/**
	 * Identity comes from the temp UUID while the id is null, otherwise from id and version;
	 * values are read through getters, so building a DTO from a proxy fetches it first.
	 */
	@Override
	public GeoDistanceMatrix46FullDto createDto() {
		Long id = getId();
		GeoDistanceMatrix46FullDto geoDistanceMatrix46Dto;
		if (id==null) {
			geoDistanceMatrix46Dto = new GeoDistanceMatrix46FullDto(getTempUUID());
		} else {
			geoDistanceMatrix46Dto = new GeoDistanceMatrix46FullDto(id,getVersion());
		}
		// Geometries are wrapped with the DTO factories, while integers and enums are passed
		// through unchanged.
		ImmutablePoint start = getStart();
		geoDistanceMatrix46Dto.setStart(ImmutablePointDto.create(start));
		ImmutablePoint target = getTarget();
		geoDistanceMatrix46Dto.setTarget(ImmutablePointDto.create(target));
		geoDistanceMatrix46Dto.setDistance(getDistance());
		geoDistanceMatrix46Dto.setDuration(getDuration());
		ImmutableLineString lineString = getLineString();
		geoDistanceMatrix46Dto.setLineString(ImmutableLineStringDto.create(lineString));
		geoDistanceMatrix46Dto.setRouteType(getRouteType());
		geoDistanceMatrix46Dto.setVehicleType(getVehicleType());
		return geoDistanceMatrix46Dto;
	}

	@Override
	public GeoDistanceMatrix46ProxyDto createProxy() {
		// Carries identity only, with the same temp-UUID or id-and-version choice as createDto,
		// and calls no getter, so it never causes a fetch.
		Long id = getId();
		GeoDistanceMatrix46ProxyDto geoDistanceMatrix46Dto;
		if (id==null) {
			geoDistanceMatrix46Dto = new GeoDistanceMatrix46ProxyDto(getTempUUID());
		} else {
			geoDistanceMatrix46Dto = new GeoDistanceMatrix46ProxyDto(id,getVersion());
		}
		return geoDistanceMatrix46Dto;
	}

}
