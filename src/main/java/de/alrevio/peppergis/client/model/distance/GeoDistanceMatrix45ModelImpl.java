package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix45FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix45ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Client-side model of one distance entry. Every getter loads the full state first while the
 * instance is a proxy. Every public setter marks the model dirty and records the change in the
 * ChangeSet before firing a change event.
 */
public class GeoDistanceMatrix45ModelImpl extends AbstractModel<GeoDistanceMatrix45FullDto, GeoDistanceMatrix45ProxyDto> implements GeoDistanceMatrix45Model {
    private ImmutablePoint start;
    private ImmutablePoint target;
    private Integer distance;
    private Integer duration;
    private ImmutableLineString lineString;
    private RouteType routeType;
    private RouteVehicleType vehicleType;

    /**
     * Property names used as ChangeSet keys. Each string equals its field name, so renaming either
     * one changes the key recorded for that property.
     */
    public static enum GeoDistanceMatrix45ModelEnum {
        START("start"),
        TARGET("target"),
        DISTANCE("distance"),
        DURATION("duration"),
        LINE_STRING("lineString"),
        ROUTE_TYPE("routeType"),
        VEHICLE_TYPE("vehicleType"),;

        private String propertyName;

        private GeoDistanceMatrix45ModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }

    }

    /**
     * For a new, locally created model. It registers in the ChangeSet as a root node with a null
     * property name, opening and closing the change at once.
     */
    public GeoDistanceMatrix45ModelImpl() {
        super();
        ChangeSet.startChange(this, null); // root node
        ChangeSet.finishChange();
    }

    /**
     * For a model known by id. Unlike the no-arg constructor, this one registers no ChangeSet root
     * node.
     */
    public GeoDistanceMatrix45ModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    @Override
    public ImmutablePoint getStart() {
        // While this is a proxy, the full state is fetched through commonCaller before the field
        // is read. Every getter below follows the same rule.
        if (isProxy()) { commonCaller.fetchModel(this); }
        return start;
    }

    @Override
    public void setStart(ImmutablePoint start) {
        // Always passes true, so a public set always reaches the dirty bit and the ChangeSet when
        // the value differs.
        setStart(start, true);
    }

    /**
     * does actual set operation: update local value, propagate change, fire property change
     *
     * @param start
     * @param setDirty if true also set propagate dirty bit
     */
    private void setStart(ImmutablePoint start, boolean setDirty) {
        // test for real change first
        ImmutablePoint oldStart = getStart();
        // The old value is read through getStart, so on a proxy this loads the model before
        // comparing. EqualsBuilder treats two nulls as equal. An unchanged value returns here with
        // no dirty bit, no ChangeSet entry and no event.
        boolean equals = new EqualsBuilder().append(oldStart, start).isEquals();
        if (equals) {
            return;
        }

        // handle ChangeSet
        if (setDirty) {
            // The dirty bit and startChange must come before the assignment so the ChangeSet
            // brackets the write.
            setDirty(true);
            // start change
            ChangeSet.startChange(this, GeoDistanceMatrix45ModelEnum.START.getPropertyName());
        }

        // update local value
        this.start = start;

        // This closes only the change opened above. With setDirty false neither call happens, but
        // the event below still fires with the new value first and the old one second.
        if (setDirty) {
            // finish change
            ChangeSet.finishChange();
        }

        // enlist changed property
        fireValueChanged(GeoDistanceMatrix45ModelEnum.START, start, oldStart);
    }

    @Override
    public ImmutablePoint getTarget() {
        if (isProxy()) { commonCaller.fetchModel(this); }
        return target;
    }

    @Override
    public void setTarget(ImmutablePoint target) {
        setTarget(target, true);
    }

    /**
     * does actual set operation: update local value, propagate change, fire property change
     *
     * @param target
     * @param setDirty if true also set propagate dirty bit
     */
    private void setTarget(ImmutablePoint target, boolean setDirty) {
        // test for real change first
        ImmutablePoint oldTarget = getTarget();
        // Same rule as setStart: an equal or null-to-null value returns before any side effect,
        // and on a proxy getTarget loads the model first.
        boolean equals = new EqualsBuilder().append(oldTarget, target).isEquals();
        if (equals) {
            return;
        }

        // handle ChangeSet
        if (setDirty) {
            setDirty(true);
            // start change
            ChangeSet.startChange(this, GeoDistanceMatrix45ModelEnum.TARGET.getPropertyName());
        }

        // update local value
        this.target = target;

        if (setDirty) {
            // finish change
            ChangeSet.finishChange();
        }

        // enlist changed property
        fireValueChanged(GeoDistanceMatrix45ModelEnum.TARGET, target, oldTarget);
    }

    @Override
    public Integer getDistance() {
        if (isProxy()) { commonCaller.fetchModel(this); }
        return distance;
    }

    @Override
    public void setDistance(Integer distance) {
        setDistance(distance, true);
    }

    /**
     * does actual set operation: update local value, propagate change, fire property change
     *
     * @param distance
     * @param setDirty if true also set propagate dirty bit
     */
    private void setDistance(Integer distance, boolean setDirty) {
        // test for real change first
        Integer oldDistance = getDistance();
        // Integers are compared by value, not identity, so boxing the same number twice counts as
        // no change.
        boolean equals = new EqualsBuilder().append(oldDistance, distance).isEquals();
        if (equals) {
            return;
        }

        // handle ChangeSet
        if (setDirty) {
            setDirty(true);
            // start change
            ChangeSet.startChange(this, GeoDistanceMatrix45ModelEnum.DISTANCE.getPropertyName());
        }

        // update local value
        this.distance = distance;

        if (setDirty) {
            // finish change
            ChangeSet.finishChange();
        }

        // enlist changed property
        fireValueChanged(GeoDistanceMatrix45ModelEnum.DISTANCE, distance, oldDistance);
    }

    @Override
    public Integer getDuration() {
        if (isProxy()) { commonCaller.fetchModel(this); }
        return duration;
    }

    @Override
    public void setDuration(Integer duration) {
        setDuration(duration, true);
    }

    /**
     * does actual set operation: update local value, propagate change, fire property change
     *
     * @param duration
     * @param setDirty if true also set propagate dirty bit
     */
    private void setDuration(Integer duration, boolean setDirty) {
        // test for real change first
        Integer oldDuration = getDuration();
        boolean equals = new EqualsBuilder().append(oldDuration, duration).isEquals();
        if (equals) {
            return;
        }

        // handle ChangeSet
        if (setDirty) {
            setDirty(true);
            // start change
            ChangeSet.startChange(this, GeoDistanceMatrix45ModelEnum.DURATION.getPropertyName());
        }

        // update local value
        this.duration = duration;

        if (setDirty) {
            // finish change
            ChangeSet.finishChange();
        }

        // enlist changed property
        fireValueChanged(GeoDistanceMatrix45ModelEnum.DURATION, duration, oldDuration);
    }

    @Override
    public ImmutableLineString getLineString() {
        if (isProxy()) { commonCaller.fetchModel(this); }
        return lineString;
    }

    @Override
    public void setLineString(ImmutableLineString lineString) {
        setLineString(lineString, true);
    }

    /**
     * does actual set operation: update local value, propagate change, fire property change
     *
     * @param lineString
     * @param setDirty if true also set propagate dirty bit
     */
    private void setLineString(ImmutableLineString lineString, boolean setDirty) {
        // test for real change first
        ImmutableLineString oldLineString = getLineString();
        // Same as setStart: the event fires only when this comparison finds a real difference.
        boolean equals = new EqualsBuilder().append(oldLineString, lineString).isEquals();
        if (equals) {
            return;
        }

        // handle ChangeSet
        if (setDirty) {
            setDirty(true);
            // start change
            ChangeSet.startChange(this, GeoDistanceMatrix45ModelEnum.LINE_STRING.getPropertyName());
        }

        // update local value
        this.lineString = lineString;

        if (setDirty) {
            // finish change
            ChangeSet.finishChange();
        }

        // enlist changed property
        fireValueChanged(GeoDistanceMatrix45ModelEnum.LINE_STRING, lineString, oldLineString);
    }

    @Override
    public RouteType getRouteType() {
        if (isProxy()) { commonCaller.fetchModel(this); }
        return routeType;
    }

    @Override
    public void setRouteType(RouteType routeType) {
        setRouteType(routeType, true);
    }

    /**
     * does actual set operation: update local value, propagate change, fire property change
     *
     * @param routeType
     * @param setDirty if true also set propagate dirty bit
     */
    private void setRouteType(RouteType routeType, boolean setDirty) {
        // test for real change first
        RouteType oldRouteType = getRouteType();
        boolean equals = new EqualsBuilder().append(oldRouteType, routeType).isEquals();
        if (equals) {
            return;
        }

        // handle ChangeSet
        if (setDirty) {
            setDirty(true);
            // start change
            ChangeSet.startChange(this, GeoDistanceMatrix45ModelEnum.ROUTE_TYPE.getPropertyName());
        }

        // update local value
        this.routeType = routeType;

        if (setDirty) {
            // finish change
            ChangeSet.finishChange();
        }

        // enlist changed property
        fireValueChanged(GeoDistanceMatrix45ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
    }

    @Override
    public RouteVehicleType getVehicleType() {
        if (isProxy()) { commonCaller.fetchModel(this); }
        return vehicleType;
    }

    @Override
    public void setVehicleType(RouteVehicleType vehicleType) {
        setVehicleType(vehicleType, true);
    }

    /**
     * does actual set operation: update local value, propagate change, fire property change
     *
     * @param vehicleType
     * @param setDirty if true also set propagate dirty bit
     */
    private void setVehicleType(RouteVehicleType vehicleType, boolean setDirty) {
        // test for real change first
        RouteVehicleType oldVehicleType = getVehicleType();
        boolean equals = new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals();
        if (equals) {
            return;
        }

        // handle ChangeSet
        if (setDirty) {
            setDirty(true);
            // start change
            ChangeSet.startChange(this, GeoDistanceMatrix45ModelEnum.VEHICLE_TYPE.getPropertyName());
        }

        // update local value
        this.vehicleType = vehicleType;

        if (setDirty) {
            // finish change
            ChangeSet.finishChange();
        }

        // enlist changed property
        fireValueChanged(GeoDistanceMatrix45ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
    }

    /**
     * Copies server state straight into the fields, bypassing the setters. There is no dirty bit,
     * no ChangeSet entry, no change event and no proxy fetch. A null geometry DTO becomes a null
     * field.
     */
    @Override
    protected void updateByDto(GeoDistanceMatrix45FullDto geoDistanceMatrix45Dto) {
        ImmutablePointDto start = geoDistanceMatrix45Dto.getStart();
        this.start = start == null ? null : start.getGeoObject();
        ImmutablePointDto target = geoDistanceMatrix45Dto.getTarget();
        this.target = target == null ? null : target.getGeoObject();
        this.distance = geoDistanceMatrix45Dto.getDistance();
        this.duration = geoDistanceMatrix45Dto.getDuration();
        ImmutableLineStringDto lineString = geoDistanceMatrix45Dto.getLineString();
        this.lineString = lineString == null ? null : lineString.getGeoObject();
        this.routeType = geoDistanceMatrix45Dto.getRouteType();
        this.vehicleType = geoDistanceMatrix45Dto.getVehicleType();
    }

    /**
     * Empty: no relations are taken from the DTO.
     */
    @Override
    protected void updateMasterRelationsByDto(GeoDistanceMatrix45FullDto geoDistanceMatrix45Dto) {

    }

    /**
     * Empty: this model never raises StaleStateException from a DTO.
     */
    @Override
    protected void checkStaleByDto(GeoDistanceMatrix45FullDto geoDistanceMatrix45Dto) throws StaleStateException {

    }

    /**
     * A model without an id is sent under its temporary UUID; otherwise the id and version go out.
     * Values are read through the getters, so a proxy is loaded before its fields are copied.
     */
    @Override
    public GeoDistanceMatrix45FullDto createDto() {
        Long id = getId();
        GeoDistanceMatrix45FullDto geoDistanceMatrix45Dto;
        if (id == null) {
            geoDistanceMatrix45Dto = new GeoDistanceMatrix45FullDto(getTempUUID());
        } else {
            geoDistanceMatrix45Dto = new GeoDistanceMatrix45FullDto(id, getVersion());
        }
        ImmutablePoint start = getStart();
        geoDistanceMatrix45Dto.setStart(ImmutablePointDto.create(start));
        ImmutablePoint target = getTarget();
        geoDistanceMatrix45Dto.setTarget(ImmutablePointDto.create(target));
        geoDistanceMatrix45Dto.setDistance(getDistance());
        geoDistanceMatrix45Dto.setDuration(getDuration());
        ImmutableLineString lineString = getLineString();
        geoDistanceMatrix45Dto.setLineString(ImmutableLineStringDto.create(lineString));
        geoDistanceMatrix45Dto.setRouteType(getRouteType());
        geoDistanceMatrix45Dto.setVehicleType(getVehicleType());


        return geoDistanceMatrix45Dto;
    }

    /**
     * Carries identity only (temp UUID, or id plus version) and none of the route fields, so it
     * never triggers a fetch.
     */
    @Override
    public GeoDistanceMatrix45ProxyDto createProxy() {
        Long id = getId();
        GeoDistanceMatrix45ProxyDto geoDistanceMatrix45Dto;
        if (id == null) {
            geoDistanceMatrix45Dto = new GeoDistanceMatrix45ProxyDto(getTempUUID());
        } else {
            geoDistanceMatrix45Dto = new GeoDistanceMatrix45ProxyDto(id, getVersion());
        }
        return geoDistanceMatrix45Dto;
    }


}
