/*
 * Client-side model that holds a start and target point, distance, duration, a line string, a
 * route type and a vehicle type, and converts them to and from full and proxy DTOs. Every public
 * getter first calls commonCaller.fetchModel when the instance is a proxy, so reads go through
 * that fetch. Every public setter compares the old and new values with EqualsBuilder. On a change
 * it marks the model dirty, wraps the field assignment in a ChangeSet change named by the matching
 * enum property, then fires a value-changed event. updateByDto writes the fields straight from a
 * full DTO with no dirty marking, change sets or events. createDto and createProxy build outgoing
 * DTOs keyed by id and version, or by a temporary UUID when there is no id.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix96FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix96ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

@SuppressWarnings("unused")
public class GeoDistanceMatrix96ModelImpl extends AbstractModel<GeoDistanceMatrix96FullDto, GeoDistanceMatrix96ProxyDto> implements GeoDistanceMatrix96Model {
        

    /**
     * The geometry and route values are written directly by updateByDto and through the setters,
     * and are read by the getters and by createDto.
     */
    private ImmutablePoint start;

    private ImmutablePoint target;

    /**
     * Boxed so that null is distinct from zero; EqualsBuilder compares the wrapped values, so 500
     * equals 500 whichever Integer instances hold them.
     */
    private Integer distance;

    private Integer duration;

    private ImmutableLineString lineString;

    private RouteType routeType;

    private RouteVehicleType vehicleType;


    /**
     * Maps each field to the property name passed to ChangeSet.startChange, and identifies that
     * field in fireValueChanged; the strings match the field names.
     */
    public enum GeoDistanceMatrix96ModelEnum {
        START("start"),
        TARGET("target"),
        DISTANCE("distance"),
        DURATION("duration"),
        LINE_STRING("lineString"),
        ROUTE_TYPE("routeType"),
        VEHICLE_TYPE("vehicleType");

        private String propertyName;

        private GeoDistanceMatrix96ModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * Takes no id or commonCaller, unlike the other constructor, and passes null as the property
     * name where the setters pass one of the enum names.
     */
    public GeoDistanceMatrix96ModelImpl() {
        // open and close an empty change for the new instance
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }
    
    /**
     * Hands id and commonCaller to AbstractModel and opens no change set, unlike the no-argument
     * constructor.
     */
    public GeoDistanceMatrix96ModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    
    /**
     * For a proxy instance commonCaller.fetchModel runs before the field is returned; every other
     * getter follows the same pattern.
     */
    public ImmutablePoint getStart() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return start;
    }

    /**
     * Public setters always take the tracked path, with setDirty true.
     */
    public void setStart(ImmutablePoint start) {
        setStart(start, true);
    }

    /**
     * With setDirty false the field is still assigned and the event still fires, but the dirty
     * flag and the change set are left untouched.
     */
    private void setStart(ImmutablePoint start, boolean setDirty) {
        // Reading through getStart rather than the field fetches a proxy before the comparison, so
        // the comparison sees the fetched value.
        ImmutablePoint oldStart = getStart();
        // EqualsBuilder treats two nulls as equal and null against a value as different; an equal
        // value returns here with no dirty flag, no change and no event.
        if (new EqualsBuilder().append(oldStart, start).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            // The change opens before the assignment and closes after it, so the new value is set
            // inside the START change.
            ChangeSet.startChange(this, GeoDistanceMatrix96ModelEnum.START.getPropertyName());
        }
        this.start = start;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // Fires on both the tracked and the untracked path, with the new value first and the old
        // value second.
        fireValueChanged(GeoDistanceMatrix96ModelEnum.START, start, oldStart);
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
        if (new EqualsBuilder().append(oldTarget, target).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix96ModelEnum.TARGET.getPropertyName());
        }
        this.target = target;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix96ModelEnum.TARGET, target, oldTarget);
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
        // Worked case: with distance 500, setDistance(500) returns here. setDistance(750) marks
        // the model dirty, opens a distance change, assigns 750, finishes the change and fires
        // DISTANCE with 750 and 500.
        if (new EqualsBuilder().append(oldDistance, distance).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix96ModelEnum.DISTANCE.getPropertyName());
        }
        this.distance = distance;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix96ModelEnum.DISTANCE, distance, oldDistance);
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

    private void setDuration(Integer duration, boolean setDirty) {
        Integer oldDuration = getDuration();
        if (new EqualsBuilder().append(oldDuration, duration).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix96ModelEnum.DURATION.getPropertyName());
        }
        this.duration = duration;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix96ModelEnum.DURATION, duration, oldDuration);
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
        if (new EqualsBuilder().append(oldLineString, lineString).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix96ModelEnum.LINE_STRING.getPropertyName());
        }
        this.lineString = lineString;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix96ModelEnum.LINE_STRING, lineString, oldLineString);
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

    /**
     * The route type and vehicle type setters use the same equality check, enum property name and
     * order of steps as the point setters.
     */
    private void setRouteType(RouteType routeType, boolean setDirty) {
        RouteType oldRouteType = getRouteType();
        if (new EqualsBuilder().append(oldRouteType, routeType).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix96ModelEnum.ROUTE_TYPE.getPropertyName());
        }
        this.routeType = routeType;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix96ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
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
        if (new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix96ModelEnum.VEHICLE_TYPE.getPropertyName());
        }
        this.vehicleType = vehicleType;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix96ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
    }


    /**
     * Copies every field from the DTO by direct assignment and bypasses the setters, so no dirty
     * flag, ChangeSet entry or value-changed event results.
     */
    @Override
    protected void updateByDto(GeoDistanceMatrix96FullDto geoDistanceMatrix96Dto) {
        
        ImmutablePointDto startDto = geoDistanceMatrix96Dto.getStart();
        // A null point DTO leaves the field null; otherwise its geo object is stored. The target
        // and line string follow the same rule.
        this.start = (startDto == null) ? null : startDto.getGeoObject();    
        ImmutablePointDto targetDto = geoDistanceMatrix96Dto.getTarget();
        this.target = (targetDto == null) ? null : targetDto.getGeoObject();    
        this.distance = geoDistanceMatrix96Dto.getDistance();
        this.duration = geoDistanceMatrix96Dto.getDuration();
        ImmutableLineStringDto lineStringDto = geoDistanceMatrix96Dto.getLineString();
        this.lineString = (lineStringDto == null) ? null : lineStringDto.getGeoObject();    
        this.routeType = geoDistanceMatrix96Dto.getRouteType();    
        this.vehicleType = geoDistanceMatrix96Dto.getVehicleType();    
    }

    /**
     * This model has no related models to update, so this is a no-op.
     */
    @Override
    protected void updateMasterRelationsByDto(GeoDistanceMatrix96FullDto geoDistanceMatrix96Dto) { 
        // no master relations
    }

	/**
	 * Performs no check, so this override never throws StaleStateException.
	 */
	@Override
	protected void checkStaleByDto(GeoDistanceMatrix96FullDto geoDistanceMatrix96Dto) throws StaleStateException {
	}
    
    /**
     * Builds a full DTO from the current values. They are read through the getters, so a proxy is
     * fetched first.
     */
    @Override
    public GeoDistanceMatrix96FullDto createDto() {

        GeoDistanceMatrix96FullDto geoDistanceMatrix96Dto;
        Long id = getId();
        // Without an id the DTO is identified by the temporary UUID; with an id it carries the id
        // and the version.
        if (id == null) {
            geoDistanceMatrix96Dto = new GeoDistanceMatrix96FullDto(getTempUUID());
        } else {
            geoDistanceMatrix96Dto = new GeoDistanceMatrix96FullDto(id, getVersion());
        }
        ImmutablePoint start = getStart();
        geoDistanceMatrix96Dto.setStart(ImmutablePointDto.create(start));
        ImmutablePoint target = getTarget();
        geoDistanceMatrix96Dto.setTarget(ImmutablePointDto.create(target));
        geoDistanceMatrix96Dto.setDistance(getDistance());
        geoDistanceMatrix96Dto.setDuration(getDuration());
        ImmutableLineString lineString = getLineString();
        geoDistanceMatrix96Dto.setLineString(ImmutableLineStringDto.create(lineString));
        RouteType routeType = getRouteType();
        geoDistanceMatrix96Dto.setRouteType(routeType);
        RouteVehicleType vehicleType = getVehicleType();
        geoDistanceMatrix96Dto.setVehicleType(vehicleType);

        return geoDistanceMatrix96Dto;
    }

    /**
     * Carries only the identity, either id and version or the temporary UUID, and none of the
     * field values.
     */
    @Override
    public GeoDistanceMatrix96ProxyDto createProxy() {

        GeoDistanceMatrix96ProxyDto geoDistanceMatrix96Dto;
        Long id = getId();
        if (id == null) {
            geoDistanceMatrix96Dto = new GeoDistanceMatrix96ProxyDto(getTempUUID());
        } else {
            geoDistanceMatrix96Dto = new GeoDistanceMatrix96ProxyDto(id, getVersion());
        }

        return geoDistanceMatrix96Dto;
    }

}
