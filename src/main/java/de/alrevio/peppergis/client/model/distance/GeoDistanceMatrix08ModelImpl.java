/*
 * Client-side model of one start-to-target distance entry. Each getter first calls
 * commonCaller.fetchModel when the instance is still a proxy, so any read may load it. Each public
 * setter goes through a private overload that skips equal values, marks the model dirty, wraps the
 * field write in a ChangeSet start/finish pair named after the enum property, and then fires a
 * value-changed event. updateByDto fills the fields from a full DTO without that bookkeeping.
 * createDto and createProxy build the outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix08FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix08ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

@SuppressWarnings("all")
public class GeoDistanceMatrix08ModelImpl extends AbstractModel<GeoDistanceMatrix08FullDto,GeoDistanceMatrix08ProxyDto> implements GeoDistanceMatrix08Model {


    /**
     * Links each property to a name. getPropertyName supplies the string passed to
     * ChangeSet.startChange, and the constant itself goes to fireValueChanged. Each string matches
     * its field name, for example LINE_STRING to lineString.
     */
    public enum GeoDistanceMatrix08ModelEnum {
        START("start"),
        TARGET("target"),
        DISTANCE("distance"),
        DURATION("duration"),
        LINE_STRING("lineString"),
        ROUTE_TYPE("routeType"),
        VEHICLE_TYPE("vehicleType"),
        ;
        private String propertyName;

        GeoDistanceMatrix08ModelEnum(String propertyName) {

            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }


    private ImmutablePoint start;

    private ImmutablePoint target;

    private Integer distance;

    private Integer duration;

    private ImmutableLineString lineString;

    private RouteType routeType;

    private RouteVehicleType vehicleType;



    /**
     * Creates a model without an id. The startChange/finishChange pair with a null property name
     * records the new instance in ChangeSet without naming any single property.
     */
    public GeoDistanceMatrix08ModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Creates a model for an existing id by passing id and commonCaller to AbstractModel. The
     * getters later call fetchModel on the inherited commonCaller field.
     */
    public GeoDistanceMatrix08ModelImpl(Long id,CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    @Override
    public ImmutablePoint getStart() {
        // While isProxy() is true, fetchModel(this) runs before the field is returned, so even a
        // plain read may go out through commonCaller. Every getter below follows this pattern.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return start;
    }

    @Override
    public void setStart(ImmutablePoint start) {
        // Public setters always pass true, so an external write marks the model dirty and is
        // recorded in ChangeSet.
        setStart(start, true);
    }

    /**
     * The old value is read through getStart, so a proxy is fetched before the comparison. If
     * EqualsBuilder finds old and new equal (two nulls count as equal), the method returns with no
     * dirty flag, no ChangeSet entry and no event. Otherwise it marks the model dirty, opens a
     * change named "start", assigns the field, closes the change and fires the event with the new
     * and old values. With setDirty false, only the assignment and the event happen.
     */
    private void setStart(ImmutablePoint start, boolean setDirty) {
        ImmutablePoint oldStart = getStart();
        if (new EqualsBuilder().append(oldStart,start).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix08ModelEnum.START.getPropertyName());
        }
        this.start = start;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // Fired after finishChange, so by the time listeners run, the field already holds the new
        // value and the ChangeSet bracket is closed.
        fireValueChanged(GeoDistanceMatrix08ModelEnum.START,start,oldStart);
    }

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

    /**
     * Uses the same compare, flag, record and notify sequence as setStart, under the property name
     * "target".
     */
    private void setTarget(ImmutablePoint target, boolean setDirty) {
        ImmutablePoint oldTarget = getTarget();
        if (new EqualsBuilder().append(oldTarget,target).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix08ModelEnum.TARGET.getPropertyName());
        }
        this.target = target;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix08ModelEnum.TARGET,target,oldTarget);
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
        setDistance(distance, true);
    }

    /**
     * EqualsBuilder compares the Integers with equals, not identity. Setting 1000 over a stored
     * 1000 therefore does nothing, even if the two are distinct Integer objects.
     */
    private void setDistance(Integer distance, boolean setDirty) {
        Integer oldDistance = getDistance();
        if (new EqualsBuilder().append(oldDistance,distance).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix08ModelEnum.DISTANCE.getPropertyName());
        }
        this.distance = distance;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix08ModelEnum.DISTANCE,distance,oldDistance);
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
        setDuration(duration, true);
    }

    /**
     * A null value over a stored null counts as equal and changes nothing. A null over a number
     * counts as a change and fires an event.
     */
    private void setDuration(Integer duration, boolean setDirty) {
        Integer oldDuration = getDuration();
        if (new EqualsBuilder().append(oldDuration,duration).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix08ModelEnum.DURATION.getPropertyName());
        }
        this.duration = duration;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix08ModelEnum.DURATION,duration,oldDuration);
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
        setLineString(lineString, true);
    }

    /**
     * The geometries are compared with ImmutableLineString's own equals, so whether an equal but
     * distinct line counts as a change depends on that class.
     */
    private void setLineString(ImmutableLineString lineString, boolean setDirty) {
        ImmutableLineString oldLineString = getLineString();
        if (new EqualsBuilder().append(oldLineString,lineString).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix08ModelEnum.LINE_STRING.getPropertyName());
        }
        this.lineString = lineString;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix08ModelEnum.LINE_STRING,lineString,oldLineString);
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
        setRouteType(routeType, true);
    }

    /**
     * Uses the same sequence for routeType, recorded under "routeType".
     */
    private void setRouteType(RouteType routeType, boolean setDirty) {
        RouteType oldRouteType = getRouteType();
        if (new EqualsBuilder().append(oldRouteType,routeType).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix08ModelEnum.ROUTE_TYPE.getPropertyName());
        }
        this.routeType = routeType;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix08ModelEnum.ROUTE_TYPE,routeType,oldRouteType);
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
        setVehicleType(vehicleType, true);
    }

    /**
     * Uses the same sequence for vehicleType, recorded under "vehicleType".
     */
    private void setVehicleType(RouteVehicleType vehicleType, boolean setDirty) {
        RouteVehicleType oldVehicleType = getVehicleType();
        if (new EqualsBuilder().append(oldVehicleType,vehicleType).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix08ModelEnum.VEHICLE_TYPE.getPropertyName());
        }
        this.vehicleType = vehicleType;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(GeoDistanceMatrix08ModelEnum.VEHICLE_TYPE,vehicleType,oldVehicleType);
    }



    /**
     * Writes straight to the fields and bypasses the setters: no proxy fetch, no dirty flag, no
     * ChangeSet entry and no events. A missing point or line DTO becomes a null field, and a
     * present one is unwrapped with getGeoObject. The other values are copied as they are, null
     * included.
     */
    @Override
    protected void updateByDto(GeoDistanceMatrix08FullDto geoDistanceMatrix08Dto) {
        ImmutablePointDto start = geoDistanceMatrix08Dto.getStart();
        this.start = start == null ? null : start.getGeoObject();
        ImmutablePointDto target = geoDistanceMatrix08Dto.getTarget();
        this.target = target == null ? null : target.getGeoObject();
        this.distance = geoDistanceMatrix08Dto.getDistance();
        this.duration = geoDistanceMatrix08Dto.getDuration();
        ImmutableLineStringDto lineString = geoDistanceMatrix08Dto.getLineString();
        this.lineString = lineString == null ? null : lineString.getGeoObject();
        this.routeType = geoDistanceMatrix08Dto.getRouteType();
        this.vehicleType = geoDistanceMatrix08Dto.getVehicleType();

    }

    /**
     * No field here refers to another model, so there is nothing to update.
     */
    @Override
    protected void updateMasterRelationsByDto(GeoDistanceMatrix08FullDto geoDistanceMatrix08Dto) {


    }

    /**
     * Makes no comparison, so this class never rejects a DTO as stale.
     */
    @Override
    protected void checkStaleByDto(GeoDistanceMatrix08FullDto geoDistanceMatrix08Dto) throws StaleStateException{}

    /**
     * Chooses the identity first: with no id the DTO carries getTempUUID(), otherwise the id and
     * getVersion(). Each property is then read through its getter, so a proxy is fetched before
     * copying, and the geometries are wrapped with the matching DTO create method.
     */
    @Override
    public GeoDistanceMatrix08FullDto  createDto() {
        GeoDistanceMatrix08FullDto geoDistanceMatrix08Dto;
        Long id = getId();
        if (id == null) {
            geoDistanceMatrix08Dto = new GeoDistanceMatrix08FullDto(getTempUUID());
        } else {
            geoDistanceMatrix08Dto = new GeoDistanceMatrix08FullDto(id,getVersion());
        }
        ImmutablePoint start = getStart();
        geoDistanceMatrix08Dto.setStart(ImmutablePointDto.create(start));
        ImmutablePoint target = getTarget();
        geoDistanceMatrix08Dto.setTarget(ImmutablePointDto.create(target));
        geoDistanceMatrix08Dto.setDistance(getDistance());
        geoDistanceMatrix08Dto.setDuration(getDuration());
        ImmutableLineString lineString = getLineString();
        geoDistanceMatrix08Dto.setLineString(ImmutableLineStringDto.create(lineString));
        geoDistanceMatrix08Dto.setRouteType(getRouteType());
        geoDistanceMatrix08Dto.setVehicleType(getVehicleType());
        return geoDistanceMatrix08Dto;
    }

    /**
     * Carries identity only, chosen as in createDto. It reads no getter, so it never triggers a
     * fetch.
     */
    @Override
    public GeoDistanceMatrix08ProxyDto  createProxy() {
        GeoDistanceMatrix08ProxyDto geoDistanceMatrix08Dto;
        Long id = getId();
        if (id == null) {
            geoDistanceMatrix08Dto = new GeoDistanceMatrix08ProxyDto(getTempUUID());
        } else {
            geoDistanceMatrix08Dto = new GeoDistanceMatrix08ProxyDto(id,getVersion());
        }
        return geoDistanceMatrix08Dto;
    }
}
