/*
 * Client-side model of one start/target pair holding two points, a distance, a duration, a line
 * geometry, a route type and a vehicle type, kept in step with full and proxy DTOs. Each getter
 * first hands the model to the CommonCaller's fetchModel when it is a proxy, so reads pull data in
 * on demand. Each public setter goes through a private setter that ignores equal values, marks the
 * model dirty, wraps the write in a ChangeSet start/finish pair and then fires a value-changed
 * event. updateByDto fills the fields straight from a full DTO without that bookkeeping, while
 * createDto and createProxy build DTOs keyed by id and version or by a temporary UUID.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix74FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix74ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * The type arguments tie AbstractModel to the full DTO read by updateByDto and built by createDto,
 * and to the proxy DTO built by createProxy.
 */
public class GeoDistanceMatrix74ModelImpl extends AbstractModel<GeoDistanceMatrix74FullDto, GeoDistanceMatrix74ProxyDto> implements GeoDistanceMatrix74Model
 {

		

	/**
	 * Each constant carries the name passed to ChangeSet.startChange, and the constant itself is
	 * passed to fireValueChanged, so listeners can tell which field changed; each name matches its
	 * field's name.
	 */
	public enum GeoDistanceMatrix74ModelEnum {
        START("start"),
        TARGET("target"),
        DISTANCE("distance"),
        DURATION("duration"),
        LINE_STRING("lineString"),
        ROUTE_TYPE("routeType"),
        VEHICLE_TYPE("vehicleType")
        ;

        private String propertyName;

        private GeoDistanceMatrix74ModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }


    /**
     * Read these through the getters so a proxy is fetched first; apart from the private setters,
     * only updateByDto writes them, and it fires no events.
     */
    private ImmutablePoint start;

    private ImmutablePoint target;

    private Integer distance;

    private Integer duration;

    private ImmutableLineString lineString;

    private RouteType routeType;

    private RouteVehicleType vehicleType;



	/**
	 * Unlike the setters, this passes a null property name to ChangeSet and marks nothing dirty.
	 */
	public GeoDistanceMatrix74ModelImpl() {
		//notify about the new model creation
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * The commonCaller handed to super here is what every getter uses to fetch a proxy's data.
	 */
	public GeoDistanceMatrix74ModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

    /**
     * When isProxy() is true, commonCaller.fetchModel(this) runs before the field is returned;
     * every getter below follows this pattern.
     */
    public ImmutablePoint getStart() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return start;
	}

    /**
     * Public setters always pass setDirty true, so changes made through the interface are tracked.
     */
    public void setStart(ImmutablePoint start) {
		setStart(start, true);
	}

	/**
	 * The old value is read through getStart(), so a proxy is fetched before comparing.
	 * EqualsBuilder treats two nulls as equal and null against a point as different, so setting
	 * null on a null start returns with no dirty flag, ChangeSet entry or event. Otherwise the
	 * write sits between startChange and finishChange, and the event fires after finishChange with
	 * the new value before the old one. With setDirty false only the assignment and the event
	 * happen.
	 */
	private void setStart(ImmutablePoint start, boolean setDirty) {
		ImmutablePoint oldStart = getStart();
		if (new EqualsBuilder().append(oldStart, start).isEquals()) {
			return;
		}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix74ModelEnum.START.getPropertyName());
		}
		this.start = start;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix74ModelEnum.START, start, oldStart);
	}
    public ImmutablePoint getTarget() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return target;
	}

    public void setTarget(ImmutablePoint target) {
		setTarget(target, true);
	}

	/**
	 * Same steps as the private setStart, reported under TARGET.
	 */
	private void setTarget(ImmutablePoint target, boolean setDirty) {
		ImmutablePoint oldTarget = getTarget();
		if (new EqualsBuilder().append(oldTarget, target).isEquals()) {
			return;
		}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix74ModelEnum.TARGET.getPropertyName());
		}
		this.target = target;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix74ModelEnum.TARGET, target, oldTarget);
	}
    public Integer getDistance() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distance;
	}

    public void setDistance(Integer distance) {
		setDistance(distance, true);
	}

	/**
	 * EqualsBuilder compares the Integers with equals, so setting 500 when 500 is stored is a
	 * no-op even if the two boxes are different objects; 500 to null does count as a change.
	 */
	private void setDistance(Integer distance, boolean setDirty) {
		Integer oldDistance = getDistance();
		if (new EqualsBuilder().append(oldDistance, distance).isEquals()) {
			return;
		}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix74ModelEnum.DISTANCE.getPropertyName());
		}
		this.distance = distance;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix74ModelEnum.DISTANCE, distance, oldDistance);
	}
    public Integer getDuration() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return duration;
	}

    public void setDuration(Integer duration) {
		setDuration(duration, true);
	}

	/**
	 * Same compare, mark, bracketed write and event order as the other private setters, reported
	 * under DURATION.
	 */
	private void setDuration(Integer duration, boolean setDirty) {
		Integer oldDuration = getDuration();
		if (new EqualsBuilder().append(oldDuration, duration).isEquals()) {
			return;
		}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix74ModelEnum.DURATION.getPropertyName());
		}
		this.duration = duration;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix74ModelEnum.DURATION, duration, oldDuration);
	}
    public ImmutableLineString getLineString() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return lineString;
	}

    public void setLineString(ImmutableLineString lineString) {
		setLineString(lineString, true);
	}

	/**
	 * The line strings are compared through their equals method, so a distinct but equal object is
	 * ignored and fires nothing.
	 */
	private void setLineString(ImmutableLineString lineString, boolean setDirty) {
		ImmutableLineString oldLineString = getLineString();
		if (new EqualsBuilder().append(oldLineString, lineString).isEquals()) {
			return;
		}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix74ModelEnum.LINE_STRING.getPropertyName());
		}
		this.lineString = lineString;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix74ModelEnum.LINE_STRING, lineString, oldLineString);
	}
    public RouteType getRouteType() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return routeType;
	}

    public void setRouteType(RouteType routeType) {
		setRouteType(routeType, true);
	}

	/**
	 * Enum values compare by identity through equals, so re-setting the current route type is a
	 * no-op.
	 */
	private void setRouteType(RouteType routeType, boolean setDirty) {
		RouteType oldRouteType = getRouteType();
		if (new EqualsBuilder().append(oldRouteType, routeType).isEquals()) {
			return;
		}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix74ModelEnum.ROUTE_TYPE.getPropertyName());
		}
		this.routeType = routeType;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix74ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
	}
    public RouteVehicleType getVehicleType() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return vehicleType;
	}

    public void setVehicleType(RouteVehicleType vehicleType) {
		setVehicleType(vehicleType, true);
	}

	/**
	 * Like every private setter here, the event fires even when setDirty is false; only the dirty
	 * mark and ChangeSet bracket depend on the flag.
	 */
	private void setVehicleType(RouteVehicleType vehicleType, boolean setDirty) {
		RouteVehicleType oldVehicleType = getVehicleType();
		if (new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals()) {
			return;
		}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, GeoDistanceMatrix74ModelEnum.VEHICLE_TYPE.getPropertyName());
		}
		this.vehicleType = vehicleType;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(GeoDistanceMatrix74ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
	}

    /**
     * Writes the fields directly instead of calling the setters, so loading server data neither
     * marks the model dirty nor adds ChangeSet entries nor fires events. A null point or line
     * string DTO becomes a null field; otherwise its getGeoObject() result is stored.
     */
    @Override
	protected void updateByDto(GeoDistanceMatrix74FullDto geoDistanceMatrix74Dto) {
		ImmutablePointDto start = geoDistanceMatrix74Dto.getStart();
		this.start = start == null ? null : start.getGeoObject();
		ImmutablePointDto target = geoDistanceMatrix74Dto.getTarget();
		this.target = target == null ? null : target.getGeoObject();
		this.distance = geoDistanceMatrix74Dto.getDistance();
		this.duration = geoDistanceMatrix74Dto.getDuration();
		ImmutableLineStringDto lineString = geoDistanceMatrix74Dto.getLineString();
		this.lineString = lineString == null ? null : lineString.getGeoObject();
		this.routeType = geoDistanceMatrix74Dto.getRouteType();
		this.vehicleType = geoDistanceMatrix74Dto.getVehicleType();
	}

	@Override
    protected void updateMasterRelationsByDto(
            GeoDistanceMatrix74FullDto geoDistanceMatrix74Dto) {
        // nothing necessary, no relations
    }

    @Override
    protected void checkStaleByDto(GeoDistanceMatrix74FullDto dto)
            throws StaleStateException {

    }

    /**
     * Reads every value through the getters, so a proxy is fetched before the DTO is filled; this
     * mirrors updateByDto field for field.
     */
    @Override
	public GeoDistanceMatrix74FullDto createDto() {
		GeoDistanceMatrix74FullDto geoDistanceMatrix74Dto;
		Long id = getId();
		// A model built with the no-argument constructor has no id here, so the DTO is keyed by
		// getTempUUID(); a model with id 42 gets a DTO built from 42 and getVersion().
		if(id == null) {
			geoDistanceMatrix74Dto = new GeoDistanceMatrix74FullDto(getTempUUID());
		}
		else {
			geoDistanceMatrix74Dto = new GeoDistanceMatrix74FullDto(id, getVersion());
		}
		ImmutablePoint start = getStart();
		geoDistanceMatrix74Dto.setStart(ImmutablePointDto.create(start));
		ImmutablePoint target = getTarget();
		geoDistanceMatrix74Dto.setTarget(ImmutablePointDto.create(target));
		geoDistanceMatrix74Dto.setDistance(getDistance());
		geoDistanceMatrix74Dto.setDuration(getDuration());
		ImmutableLineString lineString = getLineString();
		geoDistanceMatrix74Dto.setLineString(ImmutableLineStringDto.create(lineString));
		geoDistanceMatrix74Dto.setRouteType(getRouteType());
		geoDistanceMatrix74Dto.setVehicleType(getVehicleType());
		return geoDistanceMatrix74Dto;
	}

	/**
	 * Carries only identity, using the same id/version or temporary UUID choice as createDto, and
	 * copies no field values.
	 */
	@Override
	public GeoDistanceMatrix74ProxyDto createProxy() {
		GeoDistanceMatrix74ProxyDto geoDistanceMatrix74Dto;
		Long id = getId();
		if(id == null) {
			geoDistanceMatrix74Dto = new GeoDistanceMatrix74ProxyDto(getTempUUID());
		}
		else {
			geoDistanceMatrix74Dto = new GeoDistanceMatrix74ProxyDto(id, getVersion());
		}
		return geoDistanceMatrix74Dto;
	}

 }
