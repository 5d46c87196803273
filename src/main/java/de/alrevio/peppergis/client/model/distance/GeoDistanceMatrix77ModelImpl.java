/*
 * Client-side model for one distance matrix entry that holds seven values and syncs them with
 * GeoDistanceMatrix77FullDto. Each getter asks commonCaller to fetch the model while this instance
 * is a proxy. Each setter obtains the old value through that getter, so the first read or write of
 * a proxy causes a fetch. Setters mark the model dirty, record ChangeSet entries and fire change
 * events. updateByDto assigns the fields directly without any of those steps, while createDto and
 * createProxy build DTOs from the model.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix77FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix77ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix77ModelImpl extends AbstractModel<GeoDistanceMatrix77FullDto, GeoDistanceMatrix77ProxyDto> implements GeoDistanceMatrix77Model {

    
    /**
     * Names each property once. The constant goes to fireValueChanged, and its propertyName
     * string, equal to the matching field name, goes to ChangeSet.startChange. Adding a field
     * means adding a constant here too.
     */
    public enum GeoDistanceMatrix77ModelEnum {
        START("start"),
        TARGET("target"),
        DISTANCE("distance"),
        DURATION("duration"),
        LINE_STRING("lineString"),
        ROUTE_TYPE("routeType"),
        VEHICLE_TYPE("vehicleType");

        
        private String propertyName;

        private GeoDistanceMatrix77ModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }

    }

    /**
     * Plain holders with no defaults. On a proxy the getters read them only after the fetch, and
     * updateByDto writes them directly.
     */
    private ImmutablePoint start;
    private ImmutablePoint target;
    private Integer distance;
    private Integer duration;
    private ImmutableLineString lineString;
    private RouteType routeType;
    private RouteVehicleType vehicleType;




    /**
     * Opens and immediately closes a ChangeSet change with a null property name and no writes in
     * between, so the recorded change names no single property. This constructor sets neither id
     * nor commonCaller.
     */
    public GeoDistanceMatrix77ModelImpl() {
        // create empty begin
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    public GeoDistanceMatrix77ModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    
    /**
     * The fetch precedes the read, so the returned value reflects whatever fetchModel loaded into
     * this instance. When isProxy() is false, no call is made.
     */
    @Override
    public ImmutablePoint getStart() {
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.start;
    }

    
    /**
     * Public entry point. It always uses setDirty = true, so external writes are marked dirty and
     * recorded in ChangeSet.
     */
    @Override
    public void setStart(final ImmutablePoint start) {
        this.setStart(start, true);
    }

    
    /**
     * The old value comes from getStart rather than the field, so on a proxy the comparison uses
     * fetched state. An equal value returns with no dirty flag, no ChangeSet entry and no event.
     * Otherwise the field is written, inside a ChangeSet change only when setDirty is true, and
     * the event fires either way.
     */
    private void setStart(final ImmutablePoint start, boolean setDirty) {
        final ImmutablePoint oldStart = this.getStart();
        // EqualsBuilder is null-safe. Two nulls count as equal and return here, while null
        // replaced by a non-null value proceeds to the update.
        if (new EqualsBuilder().append(oldStart, start).isEquals()) {
            return;
        }

        // Marking dirty and calling startChange happen before the assignment, so the change opened
        // for "start" encloses the write that finishChange closes.
        if (setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix77ModelEnum.START.getPropertyName());
        }
        this.start = start;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // Fired after finishChange, so listeners observe the new field value and a closed change.
        // The arguments are (property, new, old).
        this.fireValueChanged(GeoDistanceMatrix77ModelEnum.START, start, oldStart);
    }

    
    @Override
    public ImmutablePoint getTarget() {
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.target;
    }

    
    @Override
    public void setTarget(final ImmutablePoint target) {
        this.setTarget(target, true);
    }

    
    private void setTarget(final ImmutablePoint target, boolean setDirty) {
        final ImmutablePoint oldTarget = this.getTarget();
        if (new EqualsBuilder().append(oldTarget, target).isEquals()) {
            return;
        }

        if (setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix77ModelEnum.TARGET.getPropertyName());
        }
        this.target = target;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        this.fireValueChanged(GeoDistanceMatrix77ModelEnum.TARGET, target, oldTarget);
    }

    
    @Override
    public Integer getDistance() {
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.distance;
    }

    
    @Override
    public void setDistance(final Integer distance) {
        this.setDistance(distance, true);
    }

    
    private void setDistance(final Integer distance, boolean setDirty) {
        final Integer oldDistance = this.getDistance();
        if (new EqualsBuilder().append(oldDistance, distance).isEquals()) {
            return;
        }

        if (setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix77ModelEnum.DISTANCE.getPropertyName());
        }
        this.distance = distance;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        this.fireValueChanged(GeoDistanceMatrix77ModelEnum.DISTANCE, distance, oldDistance);
    }

    
    @Override
    public Integer getDuration() {
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.duration;
    }

    
    @Override
    public void setDuration(final Integer duration) {
        this.setDuration(duration, true);
    }

    
    /**
     * Example: the field holds 300 and setDuration(420) is called. The values differ, so the model
     * is marked dirty, a change for "duration" is opened, the field becomes 420 and the change is
     * closed. The event then carries (DURATION, 420, 300). A second setDuration(420) stops at the
     * equality check and fires nothing.
     */
    private void setDuration(final Integer duration, boolean setDirty) {
        final Integer oldDuration = this.getDuration();
        if (new EqualsBuilder().append(oldDuration, duration).isEquals()) {
            return;
        }

        if (setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix77ModelEnum.DURATION.getPropertyName());
        }
        this.duration = duration;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        this.fireValueChanged(GeoDistanceMatrix77ModelEnum.DURATION, duration, oldDuration);
    }

    
    @Override
    public ImmutableLineString getLineString() {
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.lineString;
    }

    
    @Override
    public void setLineString(final ImmutableLineString lineString) {
        this.setLineString(lineString, true);
    }

    
    private void setLineString(final ImmutableLineString lineString, boolean setDirty) {
        final ImmutableLineString oldLineString = this.getLineString();
        if (new EqualsBuilder().append(oldLineString, lineString).isEquals()) {
            return;
        }

        if (setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix77ModelEnum.LINE_STRING.getPropertyName());
        }
        this.lineString = lineString;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        this.fireValueChanged(GeoDistanceMatrix77ModelEnum.LINE_STRING, lineString, oldLineString);
    }

    
    @Override
    public RouteType getRouteType() {
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.routeType;
    }

    
    @Override
    public void setRouteType(final RouteType routeType) {
        this.setRouteType(routeType, true);
    }

    
    private void setRouteType(final RouteType routeType, boolean setDirty) {
        final RouteType oldRouteType = this.getRouteType();
        if (new EqualsBuilder().append(oldRouteType, routeType).isEquals()) {
            return;
        }

        if (setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix77ModelEnum.ROUTE_TYPE.getPropertyName());
        }
        this.routeType = routeType;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        this.fireValueChanged(GeoDistanceMatrix77ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
    }

    
    @Override
    public RouteVehicleType getVehicleType() {
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.vehicleType;
    }

    
    @Override
    public void setVehicleType(final RouteVehicleType vehicleType) {
        this.setVehicleType(vehicleType, true);
    }

    
    private void setVehicleType(final RouteVehicleType vehicleType, boolean setDirty) {
        final RouteVehicleType oldVehicleType = this.getVehicleType();
        if (new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals()) {
            return;
        }

        if (setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix77ModelEnum.VEHICLE_TYPE.getPropertyName());
        }
        this.vehicleType = vehicleType;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        this.fireValueChanged(GeoDistanceMatrix77ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
    }

    /**
     * Copies a full DTO directly into the fields without the setters. It sets no dirty flag, opens
     * no ChangeSet change, fires no events and makes no fetch call. Each field is overwritten,
     * becoming null wherever the DTO holds null.
     */
    @Override
    protected void updateByDto(final GeoDistanceMatrix77FullDto geoDistanceMatrix77Dto) {
        
        // Point and line string DTOs are unwrapped via getGeoObject, and a null wrapper yields a
        // null field rather than a call on null.
        final ImmutablePointDto start = geoDistanceMatrix77Dto.getStart();
        this.start = (start == null) ? null : start.getGeoObject();
        
        final ImmutablePointDto target = geoDistanceMatrix77Dto.getTarget();
        this.target = (target == null) ? null : target.getGeoObject();
        
        this.distance = geoDistanceMatrix77Dto.getDistance();
        
        this.duration = geoDistanceMatrix77Dto.getDuration();
        
        final ImmutableLineStringDto lineString = geoDistanceMatrix77Dto.getLineString();
        this.lineString = (lineString == null) ? null : lineString.getGeoObject();
        
        this.routeType = geoDistanceMatrix77Dto.getRouteType();
        
        this.vehicleType = geoDistanceMatrix77Dto.getVehicleType();

    }


    @Override
    protected void updateMasterRelationsByDto(final GeoDistanceMatrix77FullDto geoDistanceMatrix77Dto) {
    
    }

    /**
     * Performs no check, so this type never throws StaleStateException here.
     */
    @Override
    protected void checkStaleByDto(final GeoDistanceMatrix77FullDto remoteDto) throws StaleStateException {
    }

    /**
     * Picks the temporary UUID when there is no id yet, and the id plus version otherwise, then
     * copies every property.
     */
    @Override
    public GeoDistanceMatrix77FullDto createDto() {
        final Long id = this.getId();
        GeoDistanceMatrix77FullDto geoDistanceMatrix77Dto;
        if (id == null) {
            geoDistanceMatrix77Dto = new GeoDistanceMatrix77FullDto(this.getTempUUID());
        } else {
            geoDistanceMatrix77Dto = new GeoDistanceMatrix77FullDto(id, this.getVersion());
        }

        
        // Reads go through the getters, so a proxy is fetched before its values are placed in the
        // DTO.
        final ImmutablePoint start = this.getStart();
        geoDistanceMatrix77Dto.setStart(ImmutablePointDto.create(start));
        
        final ImmutablePoint target = this.getTarget();
        geoDistanceMatrix77Dto.setTarget(ImmutablePointDto.create(target));
        
        geoDistanceMatrix77Dto.setDistance(this.getDistance());
        
        geoDistanceMatrix77Dto.setDuration(this.getDuration());
        
        final ImmutableLineString lineString = this.getLineString();
        geoDistanceMatrix77Dto.setLineString(ImmutableLineStringDto.create(lineString));
        
        geoDistanceMatrix77Dto.setRouteType(this.getRouteType());
        
        geoDistanceMatrix77Dto.setVehicleType(this.getVehicleType());

        return geoDistanceMatrix77Dto;
    }

    /**
     * Holds identity only, chosen as in createDto: either the temporary UUID or the id and
     * version. It carries no property values and calls no getter, so it never causes a fetch.
     */
    @Override
    public GeoDistanceMatrix77ProxyDto createProxy() {
        final Long id = this.getId();
        GeoDistanceMatrix77ProxyDto geoDistanceMatrix77Dto;
        if (id == null) {
            geoDistanceMatrix77Dto = new GeoDistanceMatrix77ProxyDto(this.getTempUUID());
        } else {
            geoDistanceMatrix77Dto = new GeoDistanceMatrix77ProxyDto(id, this.getVersion());
        }

        return geoDistanceMatrix77Dto;
    }

}
