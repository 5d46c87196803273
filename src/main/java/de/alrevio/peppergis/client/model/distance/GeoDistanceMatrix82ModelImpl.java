/*
 * Keeps a start and target point with distance, duration, route geometry, route type and vehicle
 * type as a client model that loads itself on demand and reports edits. Each getter first asks
 * commonCaller to fetch the full state while the model is still a proxy. Each public setter passes
 * through a private overload that compares old and new values, marks the model dirty inside a
 * ChangeSet change named after the property, and then fires a value-changed event. updateByDto
 * fills the fields from a full DTO without those side effects, while createDto and createProxy
 * turn the model back into a full or identity-only DTO.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix82FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix82ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix82ModelImpl extends AbstractModel<GeoDistanceMatrix82FullDto, GeoDistanceMatrix82ProxyDto> implements GeoDistanceMatrix82Model {

    /**
     * Maps each of the seven properties to the name passed to ChangeSet.startChange; the constant
     * itself goes to fireValueChanged, so change tracking and listeners identify a property
     * through the same entry.
     */
    public enum GeoDistanceMatrix82ModelEnum {
        START("start"),
        TARGET("target"),
        DISTANCE("distance"),
        DURATION("duration"),
        LINE_STRING("lineString"),
        ROUTE_TYPE("routeType"),
        VEHICLE_TYPE("vehicleType");

        /**
         * Matches the property's field name, e.g. LINE_STRING carries "lineString".
         */
        private String propertyName;

        GeoDistanceMatrix82ModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * Opens and at once closes a ChangeSet change for this instance with a null property name,
     * whereas the setters always pass a property name; no id is supplied, so createDto and
     * createProxy use the temporary UUID whenever getId() returns null.
     */
    public GeoDistanceMatrix82ModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Takes an id and the caller that the getters use to fetch state; unlike the no-argument
     * constructor it records no ChangeSet change.
     */
    public GeoDistanceMatrix82ModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    /**
     * Inside this class the field is read only by getStart(), so the setter and createDto see
     * loaded data; updateByDto writes it directly.
     */
    private ImmutablePoint start;
    @Override
    public ImmutablePoint getStart() {
        // While the model is still a proxy, the caller loads its full state before the field is
        // read; otherwise the field is returned as it stands, possibly null.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return start;
    }
    @Override
    public void setStart(ImmutablePoint start) {
        // Public edits always take the tracked path with setDirty true.
        setStart(start, true);
    }
    /**
     * With setDirty false it only assigns and fires the event, without marking the model dirty or
     * opening a ChangeSet change.
     */
    private void setStart(ImmutablePoint start, boolean setDirty) {
        // Reading through the getter rather than the field fetches a proxy first, so the
        // comparison and the old value handed to listeners come from the loaded state.
        ImmutablePoint old = getStart();
        // EqualsBuilder treats two nulls as equal and otherwise uses equals(), so an equal but
        // distinct point is no change and the method returns with no dirty flag and no event.
        if(new EqualsBuilder().append(old, start).isEquals()) {
            return;
        }
        // startChange and finishChange must stay paired around the assignment, so both sit under
        // the same setDirty test.
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix82ModelEnum.START.getPropertyName());
        }
        this.start = start;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        // Fires after the change is closed, so listeners already read the new value through the
        // getter.
        fireValueChanged(GeoDistanceMatrix82ModelEnum.START, start, old);
    }

    private ImmutablePoint target;
    @Override
    public ImmutablePoint getTarget() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return target;
    }
    @Override
    public void setTarget(ImmutablePoint target) {
        setTarget(target, true);
    }
    private void setTarget(ImmutablePoint target, boolean setDirty) {
        ImmutablePoint old = getTarget();
        if(new EqualsBuilder().append(old, target).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix82ModelEnum.TARGET.getPropertyName());
        }
        this.target = target;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix82ModelEnum.TARGET, target, old);
    }

    private Integer distance;
    @Override
    public Integer getDistance() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return distance;
    }
    @Override
    public void setDistance(Integer distance) {
        setDistance(distance, true);
    }
    /**
     * For example, with distance 500, setDistance(500) returns at the equality check with no
     * effect, while setDistance(null) marks the model dirty, records a change named "distance" and
     * fires DISTANCE with new value null and old value 500.
     */
    private void setDistance(Integer distance, boolean setDirty) {
        Integer old = getDistance();
        if(new EqualsBuilder().append(old, distance).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix82ModelEnum.DISTANCE.getPropertyName());
        }
        this.distance = distance;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix82ModelEnum.DISTANCE, distance, old);
    }

    private Integer duration;
    @Override
    public Integer getDuration() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return duration;
    }
    @Override
    public void setDuration(Integer duration) {
        setDuration(duration, true);
    }
    private void setDuration(Integer duration, boolean setDirty) {
        Integer old = getDuration();
        if(new EqualsBuilder().append(old, duration).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix82ModelEnum.DURATION.getPropertyName());
        }
        this.duration = duration;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix82ModelEnum.DURATION, duration, old);
    }

    private ImmutableLineString lineString;
    @Override
    public ImmutableLineString getLineString() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return lineString;
    }
    @Override
    public void setLineString(ImmutableLineString lineString) {
        setLineString(lineString, true);
    }
    /**
     * Same steps as the point setters; a line string that equals the current one triggers nothing.
     */
    private void setLineString(ImmutableLineString lineString, boolean setDirty) {
        ImmutableLineString old = getLineString();
        if(new EqualsBuilder().append(old, lineString).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix82ModelEnum.LINE_STRING.getPropertyName());
        }
        this.lineString = lineString;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix82ModelEnum.LINE_STRING, lineString, old);
    }

    private RouteType routeType;
    @Override
    public RouteType getRouteType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return routeType;
    }
    @Override
    public void setRouteType(RouteType routeType) {
        setRouteType(routeType, true);
    }
    private void setRouteType(RouteType routeType, boolean setDirty) {
        RouteType old = getRouteType();
        if(new EqualsBuilder().append(old, routeType).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix82ModelEnum.ROUTE_TYPE.getPropertyName());
        }
        this.routeType = routeType;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix82ModelEnum.ROUTE_TYPE, routeType, old);
    }

    private RouteVehicleType vehicleType;
    @Override
    public RouteVehicleType getVehicleType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return vehicleType;
    }
    @Override
    public void setVehicleType(RouteVehicleType vehicleType) {
        setVehicleType(vehicleType, true);
    }
    /**
     * Last of the tracked setters, recorded under "vehicleType".
     */
    private void setVehicleType(RouteVehicleType vehicleType, boolean setDirty) {
        RouteVehicleType old = getVehicleType();
        if(new EqualsBuilder().append(old, vehicleType).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix82ModelEnum.VEHICLE_TYPE.getPropertyName());
        }
        this.vehicleType = vehicleType;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix82ModelEnum.VEHICLE_TYPE, vehicleType, old);
    }

    /**
     * Copies every property from a full DTO straight into the fields, bypassing the setters: no
     * dirty flag, no ChangeSet entry, no events, and no getter call that could start another
     * fetch.
     */
    @Override
    protected void updateByDto(GeoDistanceMatrix82FullDto geoDistanceMatrix82Dto) {
        ImmutablePointDto startDto = geoDistanceMatrix82Dto.getStart();
        // A missing point DTO leaves start null rather than calling getGeoObject() on null; target
        // and lineString are handled the same way.
        start = (startDto == null ? null : startDto.getGeoObject());
        ImmutablePointDto targetDto = geoDistanceMatrix82Dto.getTarget();
        target = (targetDto == null ? null : targetDto.getGeoObject());
        // Plain values and both type fields are taken as they are, nulls included.
        distance = geoDistanceMatrix82Dto.getDistance();
        duration = geoDistanceMatrix82Dto.getDuration();
        ImmutableLineStringDto lineStringDto = geoDistanceMatrix82Dto.getLineString();
        lineString = (lineStringDto == null ? null : lineStringDto.getGeoObject());
        routeType = geoDistanceMatrix82Dto.getRouteType();
        vehicleType = geoDistanceMatrix82Dto.getVehicleType();
    }

    /**
     * Empty, so a DTO passed here changes nothing on this model.
     */
    @Override
    protected void updateMasterRelationsByDto(GeoDistanceMatrix82FullDto geoDistanceMatrix82Dto) {
    }

    /**
     * Empty, so no version comparison happens here and this method never throws
     * StaleStateException.
     */
    @Override
    protected void checkStaleByDto(GeoDistanceMatrix82FullDto geoDistanceMatrix82Dto) throws StaleStateException {
    }

    /**
     * Builds a full DTO through the getters, so a proxy is fetched before its values are copied; a
     * model with a null id is identified by its temporary UUID, otherwise by id and version.
     */
    @Override
    public GeoDistanceMatrix82FullDto createDto() {
        Long id = getId();
        GeoDistanceMatrix82FullDto geoDistanceMatrix82Dto;
        if (id == null) {
            geoDistanceMatrix82Dto = new GeoDistanceMatrix82FullDto(getTempUUID());
        } else {
            geoDistanceMatrix82Dto = new GeoDistanceMatrix82FullDto(id, getVersion());
        }
        ImmutablePoint start = getStart();
        // Points and the line string are wrapped through the DTO create factories; distance,
        // duration and both types are set as they are.
        geoDistanceMatrix82Dto.setStart(ImmutablePointDto.create(start));
        ImmutablePoint target = getTarget();
        geoDistanceMatrix82Dto.setTarget(ImmutablePointDto.create(target));
        Integer distance = getDistance();
        geoDistanceMatrix82Dto.setDistance(distance);
        Integer duration = getDuration();
        geoDistanceMatrix82Dto.setDuration(duration);
        ImmutableLineString lineString = getLineString();
        geoDistanceMatrix82Dto.setLineString(ImmutableLineStringDto.create(lineString));
        RouteType routeType = getRouteType();
        geoDistanceMatrix82Dto.setRouteType(routeType);
        RouteVehicleType vehicleType = getVehicleType();
        geoDistanceMatrix82Dto.setVehicleType(vehicleType);
        return geoDistanceMatrix82Dto;
    }

    /**
     * Carries only identity, the temporary UUID when the id is null and otherwise id and version,
     * and calls no getter, so nothing is fetched.
     */
    @Override
    public GeoDistanceMatrix82ProxyDto createProxy() {
        Long id = getId();
        GeoDistanceMatrix82ProxyDto geoDistanceMatrix82Dto;
        if (id == null) {
            geoDistanceMatrix82Dto = new GeoDistanceMatrix82ProxyDto(getTempUUID());
        } else {
            geoDistanceMatrix82Dto = new GeoDistanceMatrix82ProxyDto(id, getVersion());
        }
        return geoDistanceMatrix82Dto;
    }

}
