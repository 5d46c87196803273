/*
 * Holds one route result between a start and a target point as a client-side model, which is
 * either created locally or built as a proxy from an id and a caller. Every getter first checks
 * isProxy() and, on a proxy, has commonCaller fetch the model before returning its field. Each
 * public setter hands off to a private setter that compares old and new values, flags the model
 * dirty, brackets the field write in a ChangeSet change and then fires a value-changed event.
 * updateByDto fills the fields straight from a full DTO. createDto and createProxy build DTOs in
 * the other direction: createDto copies every value, createProxy only the identity.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix80FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix80ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix80ModelImpl extends AbstractModel<GeoDistanceMatrix80FullDto, GeoDistanceMatrix80ProxyDto> implements GeoDistanceMatrix80Model {

    /**
     * Each constant goes to fireValueChanged, and its propertyName string goes to
     * ChangeSet.startChange; each string matches the name of the field it stands for.
     */
    public enum GeoDistanceMatrix80ModelEnum { 
        START("start"),
        TARGET("target"),
        DISTANCE("distance"),
        DURATION("duration"),
        LINE_STRING("lineString"),
        ROUTE_TYPE("routeType"),
        VEHICLE_TYPE("vehicleType");

        private String propertyName;

        GeoDistanceMatrix80ModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * Read by the getters and written only by the private setters and updateByDto; any of them may
     * be null, since the setters accept null and updateByDto maps a missing point or line string
     * DTO to null.
     */
    private ImmutablePoint start;
    private ImmutablePoint target;
    private Integer distance;
    private Integer duration;
    private ImmutableLineString lineString;
    private RouteType routeType;
    private RouteVehicleType vehicleType;

    /**
     * Constructor for transient objects
     */
    public GeoDistanceMatrix80ModelImpl() {
        super();
        // Opens and at once closes a ChangeSet change for the new instance with a null property
        // name rather than one of the enum names; the proxy constructor below skips this step.
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Constructor for proxies
     */
    public GeoDistanceMatrix80ModelImpl(final Long geoDistanceMatrix80Id, final CommonCaller commonCaller) {
        // Only the id and caller are handed on; no field is set here, so each one stays null
        // unless something else fills it.
        super(geoDistanceMatrix80Id, commonCaller);
    }

    @Override
    public ImmutablePoint getStart() {
        // On a proxy the caller is asked to fetch the model before the field is read; a non-proxy
        // returns the field as it stands.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return start;
    }

    @Override
    public void setStart(final ImmutablePoint start) {
        // Public writes always take the tracked path, with the dirty flag and the ChangeSet
        // bracket enabled.
        setStart(start, true);
    }

    /**
     * With setDirty false the dirty flag and ChangeSet bracket are skipped, but the field is still
     * written and listeners are still notified.
     */
    private void setStart(ImmutablePoint start, boolean setDirty) {
        // Reads through getStart() rather than the field, so a proxy is fetched before its old
        // value is compared and reported.
        ImmutablePoint oldStart = getStart();
        // EqualsBuilder treats two nulls as equal and null against a point as different, so
        // writing null over null, or an equal point, returns with no dirty flag, change or event.
        if (new EqualsBuilder().append(oldStart, start).isEquals()) {
            return;
        }

        // The dirty flag is set and the change opened before the field is written, so the write
        // falls inside the bracket under the name start; the event below fires only after
        // finishChange.
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this,GeoDistanceMatrix80ModelEnum.START.getPropertyName());
        }
        this.start = start;

        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix80ModelEnum.START, start, oldStart);
    }

    @Override
    public ImmutablePoint getTarget() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return target;
    }

    @Override
    public void setTarget(final ImmutablePoint target) {
        setTarget(target, true);
    }

    private void setTarget(ImmutablePoint target, boolean setDirty) {
        ImmutablePoint oldTarget = getTarget();
        if (new EqualsBuilder().append(oldTarget, target).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this,GeoDistanceMatrix80ModelEnum.TARGET.getPropertyName());
        }
        this.target = target;

        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix80ModelEnum.TARGET, target, oldTarget);
    }

    @Override
    public Integer getDistance() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return distance;
    }

    @Override
    public void setDistance(final Integer distance) {
        setDistance(distance, true);
    }

    private void setDistance(Integer distance, boolean setDirty) {
        Integer oldDistance = getDistance();
        // For example, a stored distance of 1200 and a new value of 1200 are equal by
        // Integer.equals and return at once; 1200 to 1250 goes on and the event reports 1250 as
        // new and 1200 as old.
        if (new EqualsBuilder().append(oldDistance, distance).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this,GeoDistanceMatrix80ModelEnum.DISTANCE.getPropertyName());
        }
        this.distance = distance;

        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix80ModelEnum.DISTANCE, distance, oldDistance);
    }

    @Override
    public Integer getDuration() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return duration;
    }

    @Override
    public void setDuration(final Integer duration) {
        setDuration(duration, true);
    }

    private void setDuration(Integer duration, boolean setDirty) {
        Integer oldDuration = getDuration();
        // A move from null to 0 counts as a change, because null never equals a value here.
        if (new EqualsBuilder().append(oldDuration, duration).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this,GeoDistanceMatrix80ModelEnum.DURATION.getPropertyName());
        }
        this.duration = duration;

        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix80ModelEnum.DURATION, duration, oldDuration);
    }

    @Override
    public ImmutableLineString getLineString() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return lineString;
    }

    @Override
    public void setLineString(final ImmutableLineString lineString) {
        setLineString(lineString, true);
    }

    private void setLineString(ImmutableLineString lineString, boolean setDirty) {
        ImmutableLineString oldLineString = getLineString();
        // EqualsBuilder falls back to the line string's own equals, so whether two geometries
        // count as the same depends on ImmutableLineString.
        if (new EqualsBuilder().append(oldLineString, lineString).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this,GeoDistanceMatrix80ModelEnum.LINE_STRING.getPropertyName());
        }
        this.lineString = lineString;

        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix80ModelEnum.LINE_STRING, lineString, oldLineString);
    }

    @Override
    public RouteType getRouteType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return routeType;
    }

    @Override
    public void setRouteType(final RouteType routeType) {
        setRouteType(routeType, true);
    }

    private void setRouteType(RouteType routeType, boolean setDirty) {
        RouteType oldRouteType = getRouteType();
        if (new EqualsBuilder().append(oldRouteType, routeType).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this,GeoDistanceMatrix80ModelEnum.ROUTE_TYPE.getPropertyName());
        }
        this.routeType = routeType;

        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix80ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
    }

    @Override
    public RouteVehicleType getVehicleType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return vehicleType;
    }

    @Override
    public void setVehicleType(final RouteVehicleType vehicleType) {
        setVehicleType(vehicleType, true);
    }

    private void setVehicleType(RouteVehicleType vehicleType, boolean setDirty) {
        RouteVehicleType oldVehicleType = getVehicleType();
        if (new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this,GeoDistanceMatrix80ModelEnum.VEHICLE_TYPE.getPropertyName());
        }
        this.vehicleType = vehicleType;

        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix80ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
    }


    /**
     * Assigns the fields directly instead of calling the setters, so no proxy check, fetch, dirty
     * flag, ChangeSet change or value-changed event happens here.
     */
    @Override
    protected void updateByDto(GeoDistanceMatrix80FullDto geoDistanceMatrix80Dto) {
        // Point and line string DTOs that are null become null fields; the others are unwrapped
        // with getGeoObject.
        ImmutablePointDto startDto = geoDistanceMatrix80Dto.getStart();        
        this.start = startDto == null ? null : startDto.getGeoObject();
        ImmutablePointDto targetDto = geoDistanceMatrix80Dto.getTarget();        
        this.target = targetDto == null ? null : targetDto.getGeoObject();
        // Distance, duration and both types are copied as they are, so a null in the DTO stays
        // null.
        this.distance = geoDistanceMatrix80Dto.getDistance();
        this.duration = geoDistanceMatrix80Dto.getDuration();
        ImmutableLineStringDto lineStringDto = geoDistanceMatrix80Dto.getLineString();        
        this.lineString = lineStringDto == null ? null : lineStringDto.getGeoObject();
        this.routeType = geoDistanceMatrix80Dto.getRouteType();
        this.vehicleType = geoDistanceMatrix80Dto.getVehicleType();
    }

    @Override
    protected void updateMasterRelationsByDto(final GeoDistanceMatrix80FullDto geoDistanceMatrix80Dto) {
    }

    @Override
    protected void checkStaleByDto(final GeoDistanceMatrix80FullDto geoDistanceMatrix80Dto) throws StaleStateException {
    }

    @Override
    public GeoDistanceMatrix80FullDto createDto() {
        // A model with no id yet is identified by its temporary UUID; once it has an id, the DTO
        // carries that id and the version.
        Long id = getId();
        GeoDistanceMatrix80FullDto geoDistanceMatrix80Dto;
        if (id == null) {
            geoDistanceMatrix80Dto = new GeoDistanceMatrix80FullDto(getTempUUID());
        } else {
            geoDistanceMatrix80Dto = new GeoDistanceMatrix80FullDto(id, getVersion());
        }

        // Values come through the getters, so a proxy is fetched before its fields are copied.
        ImmutablePoint startModel = getStart();
        geoDistanceMatrix80Dto.setStart(ImmutablePointDto.create(startModel));
        ImmutablePoint targetModel = getTarget();
        geoDistanceMatrix80Dto.setTarget(ImmutablePointDto.create(targetModel));
        geoDistanceMatrix80Dto.setDistance(getDistance());
        geoDistanceMatrix80Dto.setDuration(getDuration());
        ImmutableLineString lineStringModel = getLineString();
        geoDistanceMatrix80Dto.setLineString(ImmutableLineStringDto.create(lineStringModel));
        geoDistanceMatrix80Dto.setRouteType(getRouteType());
        geoDistanceMatrix80Dto.setVehicleType(getVehicleType());
        return geoDistanceMatrix80Dto;
    }

    @Override
    public GeoDistanceMatrix80ProxyDto createProxy() {
        // Uses the same UUID-or-id-and-version choice as createDto but copies no field values.
        Long id = getId();
        GeoDistanceMatrix80ProxyDto geoDistanceMatrix80Dto;
        if (id == null) {
            geoDistanceMatrix80Dto = new GeoDistanceMatrix80ProxyDto(getTempUUID());
        } else {
            geoDistanceMatrix80Dto = new GeoDistanceMatrix80ProxyDto(id, getVersion());
        }
        return geoDistanceMatrix80Dto;
    }

}
