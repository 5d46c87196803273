/*
 * Implements a client-side model of one start/target route record that can exist as an unloaded
 * proxy and that tracks its own edits. Getters call commonCaller.fetchModel(this) first whenever
 * isProxy() is true, so callers never read an unfetched field through them. Each public setter
 * delegates to a private overload that skips equal values, sets the dirty flag, opens a ChangeSet
 * change keyed by the enum's property name, writes the field, closes the change and fires a
 * value-changed event, in that order. updateByDto loads server data into the fields without
 * tracking. createDto and createProxy produce the outgoing full DTO or an identity-only DTO, keyed
 * by id and version or by a temp UUID.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix03FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix03ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix03ModelImpl extends AbstractModel<GeoDistanceMatrix03FullDto, GeoDistanceMatrix03ProxyDto>
        implements GeoDistanceMatrix03Model {

    /**
     * Each constant pairs a property with the string used as the ChangeSet change name. The
     * constant is also what listeners receive from fireValueChanged.
     */
    public enum GeoDistanceMatrix03ModelEnum {
        START("start"), TARGET("target"), DISTANCE("distance"), DURATION("duration"), LINE_STRING("lineString"), ROUTE_TYPE("routeType"), VEHICLE_TYPE(
                "vehicleType");

        private String propertyName;

        private GeoDistanceMatrix03ModelEnum(final String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return this.propertyName;
        }
    };

    /**
     * Fields are written by the private setters and updateByDto; every other reader goes through
     * the getters so that proxy loading happens.
     */
    private ImmutablePoint start;
    private ImmutablePoint target;
    private Integer distance;
    private Integer duration;
    private ImmutableLineString lineString;
    private RouteType routeType;
    private RouteVehicleType vehicleType;

    /**
     * Builds an instance with no id or caller. An empty change with a null property name is
     * started and finished immediately, leaving nothing open.
     */
    public GeoDistanceMatrix03ModelImpl() {
        // Wir starten und beenden einen leeren Change.
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Erzeugt einen LazyInit Proxy ohne Daten
     */
    public GeoDistanceMatrix03ModelImpl(final Long id, final CommonCaller commonCaller) {
        // Stores only the id and caller; every property stays null until updateByDto or a setter
        // fills it.
        super(id, commonCaller);
    }

    @Override
    public ImmutablePoint getStart() {
        // On a proxy this fetches before returning the field, and the same check guards all seven
        // getters.
        if (isProxy())
            this.commonCaller.fetchModel(this);
        return this.start;
    }

    @Override
    public void setStart(final ImmutablePoint start) {
        // The flag is always true from the public setter, so each call from outside is tracked in
        // ChangeSet and marks the model dirty.
        setStart(start, true);
    }

    private void setStart(final ImmutablePoint start, final boolean setDirty) {
        // Reading the old value through getStart forces a proxy fetch, so the comparison and the
        // event use loaded data.
        final ImmutablePoint oldStart = getStart();
        // A null-safe equality test: if both values are null or equal, the method returns before
        // any dirty flag, change or event.
        if (new EqualsBuilder().append(oldStart, start).isEquals())
            return;
        // The change is opened before the field write and closed right after it, so ChangeSet sees
        // the assignment inside its own named change.
        if (setDirty) {
            super.setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix03ModelEnum.START.getPropertyName());
        }
        this.start = start;
        if (setDirty)
            ChangeSet.finishChange();
        // Listeners are notified only after the change is closed, and they get the new value first
        // and the old value second.
        fireValueChanged(GeoDistanceMatrix03ModelEnum.START, start, oldStart);
    }

    @Override
    public ImmutablePoint getTarget() {
        if (isProxy())
            this.commonCaller.fetchModel(this);
        return this.target;
    }

    @Override
    public void setTarget(final ImmutablePoint target) {
        setTarget(target, true);
    }

    private void setTarget(final ImmutablePoint target, final boolean setDirty) {
        final ImmutablePoint oldTarget = getTarget();
        // Example: with target P, setTarget(P) returns here; setTarget(null) marks the model
        // dirty, records "target" and fires an event with null and P.
        if (new EqualsBuilder().append(oldTarget, target).isEquals())
            return;
        if (setDirty) {
            super.setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix03ModelEnum.TARGET.getPropertyName());
        }
        this.target = target;
        if (setDirty)
            ChangeSet.finishChange();
        fireValueChanged(GeoDistanceMatrix03ModelEnum.TARGET, target, oldTarget);
    }

    @Override
    public Integer getDistance() {
        if (isProxy())
            this.commonCaller.fetchModel(this);
        return this.distance;
    }

    @Override
    public void setDistance(final Integer distance) {
        setDistance(distance, true);
    }

    private void setDistance(final Integer distance, final boolean setDirty) {
        final Integer oldDistance = getDistance();
        if (new EqualsBuilder().append(oldDistance, distance).isEquals())
            return;
        if (setDirty) {
            super.setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix03ModelEnum.DISTANCE.getPropertyName());
        }
        this.distance = distance;
        if (setDirty)
            ChangeSet.finishChange();
        fireValueChanged(GeoDistanceMatrix03ModelEnum.DISTANCE, distance, oldDistance);
    }

    @Override
    public Integer getDuration() {
        if (isProxy())
            this.commonCaller.fetchModel(this);
        return this.duration;
    }

    @Override
    public void setDuration(final Integer duration) {
        setDuration(duration, true);
    }

    private void setDuration(final Integer duration, final boolean setDirty) {
        // Reading through getDuration means a proxy is fetched before the old duration is compared
        // or reported.
        final Integer oldDuration = getDuration();
        if (new EqualsBuilder().append(oldDuration, duration).isEquals())
            return;
        if (setDirty) {
            super.setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix03ModelEnum.DURATION.getPropertyName());
        }
        this.duration = duration;
        if (setDirty)
            ChangeSet.finishChange();
        fireValueChanged(GeoDistanceMatrix03ModelEnum.DURATION, duration, oldDuration);
    }

    @Override
    public ImmutableLineString getLineString() {
        if (isProxy())
            this.commonCaller.fetchModel(this);
        return this.lineString;
    }

    @Override
    public void setLineString(final ImmutableLineString lineString) {
        setLineString(lineString, true);
    }

    private void setLineString(final ImmutableLineString lineString, final boolean setDirty) {
        final ImmutableLineString oldLineString = getLineString();
        // A line string is compared with its own equals through EqualsBuilder, so an equal
        // geometry given as a different instance causes no change.
        if (new EqualsBuilder().append(oldLineString, lineString).isEquals())
            return;
        if (setDirty) {
            super.setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix03ModelEnum.LINE_STRING.getPropertyName());
        }
        this.lineString = lineString;
        if (setDirty)
            ChangeSet.finishChange();
        fireValueChanged(GeoDistanceMatrix03ModelEnum.LINE_STRING, lineString, oldLineString);
    }

    @Override
    public RouteType getRouteType() {
        if (isProxy())
            this.commonCaller.fetchModel(this);
        return this.routeType;
    }

    @Override
    public void setRouteType(final RouteType routeType) {
        setRouteType(routeType, true);
    }

    private void setRouteType(final RouteType routeType, final boolean setDirty) {
        final RouteType oldRouteType = getRouteType();
        // Example: changing routeType from a set value to null is not equal, so it marks the model
        // dirty, records "routeType" and fires an event whose new value is null.
        if (new EqualsBuilder().append(oldRouteType, routeType).isEquals())
            return;
        if (setDirty) {
            super.setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix03ModelEnum.ROUTE_TYPE.getPropertyName());
        }
        this.routeType = routeType;
        if (setDirty)
            ChangeSet.finishChange();
        fireValueChanged(GeoDistanceMatrix03ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
    }

    @Override
    public RouteVehicleType getVehicleType() {
        if (isProxy())
            this.commonCaller.fetchModel(this);
        return this.vehicleType;
    }

    @Override
    public void setVehicleType(final RouteVehicleType vehicleType) {
        setVehicleType(vehicleType, true);
    }

    private void setVehicleType(final RouteVehicleType vehicleType, final boolean setDirty) {
        final RouteVehicleType oldVehicleType = getVehicleType();
        if (new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals())
            return;
        if (setDirty) {
            super.setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix03ModelEnum.VEHICLE_TYPE.getPropertyName());
        }
        this.vehicleType = vehicleType;
        if (setDirty)
            ChangeSet.finishChange();
        fireValueChanged(GeoDistanceMatrix03ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
    }

    /**
     * The body is empty, so StaleStateException is never thrown from here for any incoming DTO.
     */
    @Override
    protected void checkStaleByDto(final GeoDistanceMatrix03FullDto geoDistanceMatrix03Dto)
            throws StaleStateException {
        // keine Konfliktpruefung
    }

    @Override
    protected void updateMasterRelationsByDto(final GeoDistanceMatrix03FullDto geoDistanceMatrix03Dto) {
        // keine MasterRelations
    }

    /**
     * Assigns the fields directly instead of using the setters, so loading a DTO marks nothing
     * dirty, records no change and fires no events.
     */
    @Override
    protected void updateByDto(final GeoDistanceMatrix03FullDto geoDistanceMatrix03Dto) {
        // Wrapped geometry may be absent, so a null point or line-string DTO becomes a null field
        // without calling getGeoObject.
        final ImmutablePointDto startDto = geoDistanceMatrix03Dto.getStart();
        this.start = startDto == null ? null : startDto.getGeoObject();
        final ImmutablePointDto targetDto = geoDistanceMatrix03Dto.getTarget();
        this.target = targetDto == null ? null : targetDto.getGeoObject();
        this.distance = geoDistanceMatrix03Dto.getDistance();
        this.duration = geoDistanceMatrix03Dto.getDuration();
        final ImmutableLineStringDto lineStringDto = geoDistanceMatrix03Dto.getLineString();
        this.lineString = lineStringDto == null ? null : lineStringDto.getGeoObject();
        this.routeType = geoDistanceMatrix03Dto.getRouteType();
        this.vehicleType = geoDistanceMatrix03Dto.getVehicleType();
    }

    /**
     * Builds the full outgoing DTO, choosing its identity by whether an id has been assigned yet.
     */
    @Override
    public GeoDistanceMatrix03FullDto createDto() {
        final Long id = getId();
        final GeoDistanceMatrix03FullDto geoDistanceMatrix03Dto;
        // A model with no id uses its temp UUID; once it has an id, the DTO carries that id and
        // the model's version.
        if (id == null)
            geoDistanceMatrix03Dto = new GeoDistanceMatrix03FullDto(getTempUUID());
        else
            geoDistanceMatrix03Dto = new GeoDistanceMatrix03FullDto(id, getVersion());
        // Each value comes from its getter, so a proxy is loaded before copying, and the geometry
        // is wrapped with the DTO create factories.
        final ImmutablePoint start = getStart();
        geoDistanceMatrix03Dto.setStart(ImmutablePointDto.create(start));
        final ImmutablePoint target = getTarget();
        geoDistanceMatrix03Dto.setTarget(ImmutablePointDto.create(target));
        geoDistanceMatrix03Dto.setDistance(getDistance());
        geoDistanceMatrix03Dto.setDuration(getDuration());
        final ImmutableLineString lineString = getLineString();
        geoDistanceMatrix03Dto.setLineString(ImmutableLineStringDto.create(lineString));
        geoDistanceMatrix03Dto.setRouteType(getRouteType());
        geoDistanceMatrix03Dto.setVehicleType(getVehicleType());
        return geoDistanceMatrix03Dto;
    }

    /**
     * Returns a DTO holding only identity, either the temp UUID or the id and version, and none of
     * the seven properties.
     */
    @Override
    public GeoDistanceMatrix03ProxyDto createProxy() {
        final Long id = getId();
        final GeoDistanceMatrix03ProxyDto geoDistanceMatrix03Dto;
        if (id == null)
            geoDistanceMatrix03Dto = new GeoDistanceMatrix03ProxyDto(getTempUUID());
        else
            geoDistanceMatrix03Dto = new GeoDistanceMatrix03ProxyDto(id, getVersion());
        return geoDistanceMatrix03Dto;
    }

}
