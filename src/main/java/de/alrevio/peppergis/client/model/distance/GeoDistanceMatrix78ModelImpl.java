/*
 * Keeps one start-to-target distance record on the client and converts it to and from
 * GeoDistanceMatrix78FullDto. The record holds two points, an Integer distance and duration, a
 * line string, a route type and a vehicle type. Every public getter calls
 * commonCaller.fetchModel(this) while isProxy() is true and then returns its field. Every public
 * setter delegates to a private variant that compares old and new values, marks the model dirty,
 * wraps the assignment in a ChangeSet change and then fires a value-changed event. updateByDto
 * fills the fields directly and skips all of that, while createDto and createProxy build the
 * outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix78FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix78ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix78ModelImpl extends
    AbstractModel<GeoDistanceMatrix78FullDto, GeoDistanceMatrix78ProxyDto> implements
    GeoDistanceMatrix78Model
{
    /**
     * getPropertyName supplies the string passed to ChangeSet.startChange, and the constant itself
     * is passed to fireValueChanged. Each string equals the name of the field it labels, for
     * example LINE_STRING to lineString.
     */
    public enum GeoDistanceMatrix78ModelEnum
    {
        START("start"), TARGET("target"), DISTANCE("distance"), DURATION("duration"), LINE_STRING("lineString"), ROUTE_TYPE(
            "routeType"), VEHICLE_TYPE("vehicleType");

        private String propertyName;

        private GeoDistanceMatrix78ModelEnum(String propertyName)
        {
            this.propertyName = propertyName;
        }

        public String getPropertyName()
        {
            return this.propertyName;
        }
    }

    /**
     * Outside code reaches these fields only through the getters and setters below, while
     * updateByDto assigns them directly.
     */
    private ImmutablePoint start;

    private ImmutablePoint target;

    /**
     * Integer rather than int, so null is a legal value here and is copied into the DTO unchanged
     * by createDto.
     */
    private Integer distance;

    private Integer duration;

    private ImmutableLineString lineString;

    private RouteType routeType;

    private RouteVehicleType vehicleType;

    /**
     * Opens a ChangeSet change on the new instance with a null property name and closes it right
     * away, with no field assignment in between. The id-taking constructor does not do this.
     */
    public GeoDistanceMatrix78ModelImpl()
    {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Used for a model with a known id; commonCaller is the object the getters call when the model
     * is still a proxy.
     */
    public GeoDistanceMatrix78ModelImpl(Long id, CommonCaller commonCaller)
    {
        super(id, commonCaller);
    }

    /**
     * All seven getters follow this pattern. Every read, including the reads inside the setters
     * and inside createDto, may trigger commonCaller.fetchModel while the model is a proxy.
     */
    @Override
    public ImmutablePoint getStart()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return this.start;
    }

    /**
     * Public setters always pass true, so outside callers always get the dirty flag and the
     * ChangeSet bracket.
     */
    @Override
    public void setStart(ImmutablePoint start)
    {
        this.setStart(start, true);
    }

    /**
     * All seven private setters run the same steps in this order. They read the old value through
     * the getter, so a proxy is fetched before the comparison. They return early if EqualsBuilder
     * finds the two values equal. When setDirty is true they mark the model dirty and open a named
     * change. They then assign, close the change and fire the event. Example: setting null while
     * the field is already null returns at the comparison, with no dirty flag and no event.
     */
    private void setStart(ImmutablePoint start, boolean setDirty)
    {
        ImmutablePoint oldStart = getStart();
        // EqualsBuilder treats two nulls as equal and a null against a non-null as different;
        // otherwise it uses equals.
        if (new EqualsBuilder().append(oldStart, start).isEquals())
        {
            return;
        }
        if (setDirty)
        {
            this.setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix78ModelEnum.START.getPropertyName());
        }
        // The assignment falls between startChange and finishChange, so it happens inside the
        // change opened for "start".
        this.start = start;
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        // The event is fired after the change is closed, and also when setDirty is false. It
        // passes the new value before the old one.
        this.fireValueChanged(GeoDistanceMatrix78ModelEnum.START, start, oldStart);
    }

    @Override
    public ImmutablePoint getTarget()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return this.target;
    }

    @Override
    public void setTarget(ImmutablePoint target)
    {
        this.setTarget(target, true);
    }

    private void setTarget(ImmutablePoint target, boolean setDirty)
    {
        ImmutablePoint oldTarget = getTarget();
        if (new EqualsBuilder().append(oldTarget, target).isEquals())
        {
            return;
        }
        if (setDirty)
        {
            this.setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix78ModelEnum.TARGET.getPropertyName());
        }
        this.target = target;
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        this.fireValueChanged(GeoDistanceMatrix78ModelEnum.TARGET, target, oldTarget);
    }

    @Override
    public Integer getDistance()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return this.distance;
    }

    @Override
    public void setDistance(Integer distance)
    {
        this.setDistance(distance, true);
    }

    private void setDistance(Integer distance, boolean setDirty)
    {
        // Integers are compared with equals, so passing 120 when the distance already holds 120 is
        // a no-op even if it is a different Integer object.
        Integer oldDistance = getDistance();
        if (new EqualsBuilder().append(oldDistance, distance).isEquals())
        {
            return;
        }
        if (setDirty)
        {
            this.setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix78ModelEnum.DISTANCE.getPropertyName());
        }
        this.distance = distance;
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        this.fireValueChanged(GeoDistanceMatrix78ModelEnum.DISTANCE, distance, oldDistance);
    }

    @Override
    public Integer getDuration()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return this.duration;
    }

    @Override
    public void setDuration(Integer duration)
    {
        this.setDuration(duration, true);
    }

    private void setDuration(Integer duration, boolean setDirty)
    {
        Integer oldDuration = getDuration();
        if (new EqualsBuilder().append(oldDuration, duration).isEquals())
        {
            return;
        }
        if (setDirty)
        {
            this.setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix78ModelEnum.DURATION.getPropertyName());
        }
        this.duration = duration;
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        this.fireValueChanged(GeoDistanceMatrix78ModelEnum.DURATION, duration, oldDuration);
    }

    @Override
    public ImmutableLineString getLineString()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return this.lineString;
    }

    @Override
    public void setLineString(ImmutableLineString lineString)
    {
        this.setLineString(lineString, true);
    }

    private void setLineString(ImmutableLineString lineString, boolean setDirty)
    {
        // Whatever ImmutableLineString.equals reports decides the no-op case, so a distinct but
        // equal line string fires no event.
        ImmutableLineString oldLineString = getLineString();
        if (new EqualsBuilder().append(oldLineString, lineString).isEquals())
        {
            return;
        }
        if (setDirty)
        {
            this.setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix78ModelEnum.LINE_STRING.getPropertyName());
        }
        this.lineString = lineString;
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        this.fireValueChanged(GeoDistanceMatrix78ModelEnum.LINE_STRING, lineString, oldLineString);
    }

    @Override
    public RouteType getRouteType()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return this.routeType;
    }

    @Override
    public void setRouteType(RouteType routeType)
    {
        this.setRouteType(routeType, true);
    }

    private void setRouteType(RouteType routeType, boolean setDirty)
    {
        RouteType oldRouteType = getRouteType();
        if (new EqualsBuilder().append(oldRouteType, routeType).isEquals())
        {
            return;
        }
        if (setDirty)
        {
            this.setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix78ModelEnum.ROUTE_TYPE.getPropertyName());
        }
        this.routeType = routeType;
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        this.fireValueChanged(GeoDistanceMatrix78ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
    }

    @Override
    public RouteVehicleType getVehicleType()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return this.vehicleType;
    }

    @Override
    public void setVehicleType(RouteVehicleType vehicleType)
    {
        this.setVehicleType(vehicleType, true);
    }

    private void setVehicleType(RouteVehicleType vehicleType, boolean setDirty)
    {
        RouteVehicleType oldVehicleType = getVehicleType();
        if (new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals())
        {
            return;
        }
        if (setDirty)
        {
            this.setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix78ModelEnum.VEHICLE_TYPE.getPropertyName());
        }
        this.vehicleType = vehicleType;
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        this.fireValueChanged(GeoDistanceMatrix78ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
    }

    /**
     * Copies every property from the DTO straight into the fields. It calls no getter, so no proxy
     * fetch happens, and it sets no dirty flag, opens no ChangeSet change and fires no event.
     * Geometry DTOs are unwrapped with getGeoObject, and a null geometry DTO leaves the field
     * null. Distance, duration and both types are copied as they are, nulls included.
     */
    @Override
    protected void updateByDto(GeoDistanceMatrix78FullDto geoDistanceMatrix78Dto)
    {
        ImmutablePointDto start = geoDistanceMatrix78Dto.getStart();
        this.start = start == null ? null : start.getGeoObject();
        ImmutablePointDto target = geoDistanceMatrix78Dto.getTarget();
        this.target = target == null ? null : target.getGeoObject();
        this.distance = geoDistanceMatrix78Dto.getDistance();
        this.duration = geoDistanceMatrix78Dto.getDuration();
        ImmutableLineStringDto lineString = geoDistanceMatrix78Dto.getLineString();
        this.lineString = lineString == null ? null : lineString.getGeoObject();
        this.routeType = geoDistanceMatrix78Dto.getRouteType();
        this.vehicleType = geoDistanceMatrix78Dto.getVehicleType();
    }

    /**
     * Leaves the model unchanged, because this model has no relation fields to update.
     */
    @Override
    protected void updateMasterRelationsByDto(GeoDistanceMatrix78FullDto dto)
    {
    }

    /**
     * Performs no check and never throws StaleStateException, so a DTO of any version is accepted.
     */
    @Override
    protected void checkStaleByDto(GeoDistanceMatrix78FullDto geoDistanceMatrix78Dto) throws StaleStateException
    {
    }

    /**
     * Builds the full outgoing DTO. It sets the identity first, then reads every property through
     * its getter, so a proxy model is fetched before copying.
     */
    @Override
    public GeoDistanceMatrix78FullDto createDto()
    {
        GeoDistanceMatrix78FullDto geoDistanceMatrix78Dto;
        Long id = getId();
        // A model without an id is identified by its temporary UUID alone. Once an id exists, the
        // id and the current version are used instead.
        if (id == null)
        {
            geoDistanceMatrix78Dto = new GeoDistanceMatrix78FullDto(this.getTempUUID());
        }
        else
        {
            geoDistanceMatrix78Dto = new GeoDistanceMatrix78FullDto(id, getVersion());
        }
        ImmutablePoint start = getStart();
        // The points and the line string are wrapped into their DTO forms by the static create
        // methods, while the other values are copied unchanged.
        geoDistanceMatrix78Dto.setStart(ImmutablePointDto.create(start));
        ImmutablePoint target = getTarget();
        geoDistanceMatrix78Dto.setTarget(ImmutablePointDto.create(target));
        geoDistanceMatrix78Dto.setDistance(getDistance());
        geoDistanceMatrix78Dto.setDuration(getDuration());
        ImmutableLineString lineString = getLineString();
        geoDistanceMatrix78Dto.setLineString(ImmutableLineStringDto.create(lineString));
        geoDistanceMatrix78Dto.setRouteType(getRouteType());
        geoDistanceMatrix78Dto.setVehicleType(getVehicleType());
        return geoDistanceMatrix78Dto;
    }

    /**
     * Carries identity only, using the same choice between id and temporary UUID as createDto. It
     * reads no property, so no fetch is triggered.
     */
    @Override
    public GeoDistanceMatrix78ProxyDto createProxy()
    {
        GeoDistanceMatrix78ProxyDto geoDistanceMatrix78Dto;
        Long id = getId();
        if (id == null)
        {
            geoDistanceMatrix78Dto = new GeoDistanceMatrix78ProxyDto(this.getTempUUID());
        }
        else
        {
            geoDistanceMatrix78Dto = new GeoDistanceMatrix78ProxyDto(id, getVersion());
        }
        return geoDistanceMatrix78Dto;
    }
}
