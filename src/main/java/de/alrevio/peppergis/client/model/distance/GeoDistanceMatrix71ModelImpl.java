/*
 * Holds one distance-matrix entry on the client: start and target points, distance, duration, a
 * line string, a route type and a vehicle type. Each getter calls commonCaller.fetchModel first
 * when isProxy() is true. Each public setter runs a private overload that ignores equal values,
 * marks the model dirty, brackets the field write in a ChangeSet change named by the enum
 * constant's property name, and then fires a value-changed event with the new and old value.
 * updateByDto fills the fields from a full DTO directly, and createDto and createProxy produce the
 * outgoing full or identity-only DTO.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix71FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix71ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Implementation of {@link GeoDistanceMatrix71Model}.
 */
public class GeoDistanceMatrix71ModelImpl extends AbstractModel<GeoDistanceMatrix71FullDto,GeoDistanceMatrix71ProxyDto> implements GeoDistanceMatrix71Model {

        
    /**
     * Internal list of all Enum Model fields.
     */
    public enum GeoDistanceMatrix71ModelEnum {
        
        /**
         * The property name of each constant is the key its setter passes to
         * ChangeSet.startChange, so changing a string changes what is recorded for that field;
         * each backing field has exactly one constant.
         */
        START("start"),
        
        TARGET("target"),
        
        DISTANCE("distance"),
        
        DURATION("duration"),
        
        LINE_STRING("lineString"),
        
        ROUTE_TYPE("routeType"),
        
        VEHICLE_TYPE("vehicleType"),
        
        ;
        
        private String propertyName;
        
        private GeoDistanceMatrix71ModelEnum(String _propertyName) {
            this.propertyName = _propertyName;
        }
        
        public String getPropertyName() {
            return propertyName;
        }
                
    }		
        

    /**
     * These fields are returned by the getters after the proxy check and assigned by the setters
     * inside a ChangeSet change. updateByDto writes them directly, without a dirty flag, change or
     * event.
     */
    private ImmutablePoint start;
    
    private ImmutablePoint target;
    
    private Integer distance;
    
    private Integer duration;
    
    private ImmutableLineString lineString;
    
    private RouteType routeType;
    
    private RouteVehicleType vehicleType;
    

    
    /**
     * Construct a new model.
     */
    public GeoDistanceMatrix71ModelImpl() {
        // A change with a null property name is opened and closed right away, so a model made here
        // passes through ChangeSet once before any setter runs; the id constructor skips this
        // step.
        super();
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }
    
    /**
     * Construct by known id.
     * 
     * @param _id Id of the model
     * @param _commonCaller {@link CommonCaller}
     */
    public GeoDistanceMatrix71ModelImpl(Long _id, CommonCaller _commonCaller) {
    	// Leaves all seven fields null and passes the id and CommonCaller to AbstractModel; the
    	// getters call commonCaller.fetchModel while isProxy() is true.
    	super(_id, _commonCaller);
    }
    

    @Override
    public ImmutablePoint getStart() {
    	
    	// Every getter begins with this proxy check, and since the setters and createDto read
    	// through getters, each of them may call fetchModel on a proxy too.
    	if (isProxy()) {
    		commonCaller.fetchModel(this);
        }
        
        return start;
    }
    
    @Override
    public void setStart(ImmutablePoint _start) {
        setStart(_start , true);
    }        

    
    /**
     * Common path of setStart: read the current value, return if it is equal, otherwise record the
     * change and notify. Passing _setDirty false still assigns the field and fires the event, but
     * skips setDirty and the ChangeSet change.
     */
    private void setStart(ImmutablePoint _start, boolean _setDirty) {

        // Reading the old value through getStart makes a proxy run fetchModel before the
        // comparison, so the comparison and the event use the value read after that call.
        ImmutablePoint oldStart = getStart();
        // EqualsBuilder counts two nulls as equal and otherwise uses equals, so null over null or
        // an equal point ends here with no dirty flag, no change and no event.
        if (new EqualsBuilder().append(oldStart, _start).isEquals()) {
            return;
        }

        // The dirty flag and startChange precede the assignment and finishChange follows it,
        // keeping the write inside a change keyed by "start".
        if (_setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix71ModelEnum.START.getPropertyName());
        }

        this.start = _start;

        if (_setDirty) {
                    ChangeSet.finishChange();
        }

        // The event is fired only once the ChangeSet change is closed, passing the new value
        // before the old one.
        fireValueChanged(GeoDistanceMatrix71ModelEnum.START , _start , oldStart);
    }
    
    
    @Override
    public ImmutablePoint getTarget() {
    	
    	if (isProxy()) {
    		commonCaller.fetchModel(this);
        }
        
        return target;
    }
    
    @Override
    public void setTarget(ImmutablePoint _target) {
        setTarget(_target , true);
    }        

    
    private void setTarget(ImmutablePoint _target, boolean _setDirty) {

        ImmutablePoint oldTarget = getTarget();
        if (new EqualsBuilder().append(oldTarget, _target).isEquals()) {
            return;
        }

        if (_setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix71ModelEnum.TARGET.getPropertyName());
        }

        this.target = _target;

        if (_setDirty) {
                    ChangeSet.finishChange();
        }

        fireValueChanged(GeoDistanceMatrix71ModelEnum.TARGET , _target , oldTarget);
    }
    
    
    @Override
    public Integer getDistance() {
    	
    	if (isProxy()) {
    		commonCaller.fetchModel(this);
        }
        
        return distance;
    }
    
    @Override
    public void setDistance(Integer _distance) {
        setDistance(_distance , true);
    }        

    
    /**
     * Example: with distance 800, setDistance(800) returns at the equality check. setDistance(950)
     * sets the dirty flag, records a "distance" change, stores 950 and fires the event with 950 as
     * new and 800 as old value.
     */
    private void setDistance(Integer _distance, boolean _setDirty) {

        Integer oldDistance = getDistance();
        if (new EqualsBuilder().append(oldDistance, _distance).isEquals()) {
            return;
        }

        if (_setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix71ModelEnum.DISTANCE.getPropertyName());
        }

        this.distance = _distance;

        if (_setDirty) {
                    ChangeSet.finishChange();
        }

        fireValueChanged(GeoDistanceMatrix71ModelEnum.DISTANCE , _distance , oldDistance);
    }
    
    
    @Override
    public Integer getDuration() {
    	
    	if (isProxy()) {
    		commonCaller.fetchModel(this);
        }
        
        return duration;
    }
    
    @Override
    public void setDuration(Integer _duration) {
        setDuration(_duration , true);
    }        

    
    private void setDuration(Integer _duration, boolean _setDirty) {

        Integer oldDuration = getDuration();
        if (new EqualsBuilder().append(oldDuration, _duration).isEquals()) {
            return;
        }

        if (_setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix71ModelEnum.DURATION.getPropertyName());
        }

        this.duration = _duration;

        if (_setDirty) {
                    ChangeSet.finishChange();
        }

        fireValueChanged(GeoDistanceMatrix71ModelEnum.DURATION , _duration , oldDuration);
    }
    
    
    @Override
    public ImmutableLineString getLineString() {
    	
    	if (isProxy()) {
    		commonCaller.fetchModel(this);
        }
        
        return lineString;
    }
    
    @Override
    public void setLineString(ImmutableLineString _lineString) {
        setLineString(_lineString , true);
    }        

    
    private void setLineString(ImmutableLineString _lineString, boolean _setDirty) {

        ImmutableLineString oldLineString = getLineString();
        if (new EqualsBuilder().append(oldLineString, _lineString).isEquals()) {
            return;
        }

        if (_setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix71ModelEnum.LINE_STRING.getPropertyName());
        }

        this.lineString = _lineString;

        if (_setDirty) {
                    ChangeSet.finishChange();
        }

        fireValueChanged(GeoDistanceMatrix71ModelEnum.LINE_STRING , _lineString , oldLineString);
    }
    
    
    @Override
    public RouteType getRouteType() {
    	
    	if (isProxy()) {
    		commonCaller.fetchModel(this);
        }
        
        return routeType;
    }
    
    @Override
    public void setRouteType(RouteType _routeType) {
        setRouteType(_routeType , true);
    }        

    
    private void setRouteType(RouteType _routeType, boolean _setDirty) {

        RouteType oldRouteType = getRouteType();
        if (new EqualsBuilder().append(oldRouteType, _routeType).isEquals()) {
            return;
        }

        if (_setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix71ModelEnum.ROUTE_TYPE.getPropertyName());
        }

        this.routeType = _routeType;

        if (_setDirty) {
                    ChangeSet.finishChange();
        }

        fireValueChanged(GeoDistanceMatrix71ModelEnum.ROUTE_TYPE , _routeType , oldRouteType);
    }
    
    
    @Override
    public RouteVehicleType getVehicleType() {
    	
    	if (isProxy()) {
    		commonCaller.fetchModel(this);
        }
        
        return vehicleType;
    }
    
    @Override
    public void setVehicleType(RouteVehicleType _vehicleType) {
        setVehicleType(_vehicleType , true);
    }        

    
    private void setVehicleType(RouteVehicleType _vehicleType, boolean _setDirty) {

        RouteVehicleType oldVehicleType = getVehicleType();
        if (new EqualsBuilder().append(oldVehicleType, _vehicleType).isEquals()) {
            return;
        }

        if (_setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix71ModelEnum.VEHICLE_TYPE.getPropertyName());
        }

        this.vehicleType = _vehicleType;

        if (_setDirty) {
                    ChangeSet.finishChange();
        }

        fireValueChanged(GeoDistanceMatrix71ModelEnum.VEHICLE_TYPE , _vehicleType , oldVehicleType);
    }
    
    

    
    /**
     * Fills the fields from a full DTO by direct assignment, not through the setters, so no
     * equality check, dirty flag, ChangeSet change, value-changed event or proxy fetch happens.
     */
    @Override
    protected void updateByDto(GeoDistanceMatrix71FullDto geoDistanceMatrix71Dto) {
            
        ImmutablePointDto start = geoDistanceMatrix71Dto.getStart();
        // A null point DTO leaves the field null; otherwise getGeoObject unwraps the geometry. The
        // target and line string are handled the same way, and the integers and route values are
        // copied as they are.
        this.start = start == null ? null : start.getGeoObject();
        
        ImmutablePointDto target = geoDistanceMatrix71Dto.getTarget();
        this.target = target == null ? null : target.getGeoObject();
        
        distance = geoDistanceMatrix71Dto.getDistance();
        
        duration = geoDistanceMatrix71Dto.getDuration();
        
        ImmutableLineStringDto lineString = geoDistanceMatrix71Dto.getLineString();
        this.lineString = lineString == null ? null : lineString.getGeoObject();
        
        routeType = geoDistanceMatrix71Dto.getRouteType();
        
        vehicleType = geoDistanceMatrix71Dto.getVehicleType();
        
    }
    
    @Override
    protected void updateMasterRelationsByDto(GeoDistanceMatrix71FullDto geoDistanceMatrix71Dto) {
        
        
    }
    
    /**
     * Empty override: this method throws StaleStateException for no DTO contents.
     */
    @Override
    protected void checkStaleByDto(GeoDistanceMatrix71FullDto geoDistanceMatrix71Dto) throws StaleStateException {
        
        
    }

    /**
     * Produces the full outgoing DTO, reading each field via its getter so a proxy is fetched
     * before its values are exported.
     */
    @Override
    public GeoDistanceMatrix71FullDto createDto() {
    	
        GeoDistanceMatrix71FullDto geoDistanceMatrix71Dto;
        Long id = getId();
        // Without an id the DTO is keyed by the temporary UUID; with an id it carries the id and
        // version.
        if (id == null) {
        	geoDistanceMatrix71Dto = new GeoDistanceMatrix71FullDto(getTempUUID());
        } else {
        	geoDistanceMatrix71Dto = new GeoDistanceMatrix71FullDto(id, getVersion());	
        }
        
        
        ImmutablePoint start = getStart();
        // The points and the line string pass through their DTO create methods; integers and route
        // values go in unchanged.
        geoDistanceMatrix71Dto.setStart(ImmutablePointDto.create(start));
        
        
        ImmutablePoint target = getTarget();
        geoDistanceMatrix71Dto.setTarget(ImmutablePointDto.create(target));
        
        
        Integer distance = getDistance();
        geoDistanceMatrix71Dto.setDistance(distance);
        
        Integer duration = getDuration();
        geoDistanceMatrix71Dto.setDuration(duration);
        
        ImmutableLineString lineString = getLineString();
        geoDistanceMatrix71Dto.setLineString(ImmutableLineStringDto.create(lineString));
        
        
        RouteType routeType = getRouteType();
        geoDistanceMatrix71Dto.setRouteType(routeType);
        
        RouteVehicleType vehicleType = getVehicleType();
        geoDistanceMatrix71Dto.setVehicleType(vehicleType);
        

        return geoDistanceMatrix71Dto;
    }
    
    /**
     * Produces an identity-only DTO using the same id rule as createDto but no field values, so it
     * calls no getter and cannot trigger a fetch.
     */
    @Override
    public GeoDistanceMatrix71ProxyDto createProxy() {

        GeoDistanceMatrix71ProxyDto geoDistanceMatrix71Dto;
        Long id = getId();
        if (id == null) {
        	geoDistanceMatrix71Dto = new GeoDistanceMatrix71ProxyDto(getTempUUID());
        } else {
        	geoDistanceMatrix71Dto = new GeoDistanceMatrix71ProxyDto(id, getVersion());	
        }
        
        return geoDistanceMatrix71Dto;
    }
    
    
    
}
