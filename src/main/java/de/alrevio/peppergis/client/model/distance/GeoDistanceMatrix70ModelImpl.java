/*
 * Holds one distance-matrix entry on the client: start and target points, distance, duration, a
 * line string, a route type and a vehicle type. Each getter first calls commonCaller.fetchModel
 * when isProxy() is true. Each public setter goes through a private overload that skips equal
 * values, marks the model dirty, wraps the field write in a ChangeSet change named after the enum
 * constant's property name, and then fires a value-changed event with the new and old value.
 * updateByDto copies a full DTO straight into the fields, while createDto and createProxy build
 * the outgoing full or identity-only DTO.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix70FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix70ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Implementation of {@link GeoDistanceMatrix70Model}.
 */
public class GeoDistanceMatrix70ModelImpl extends AbstractModel<GeoDistanceMatrix70FullDto,GeoDistanceMatrix70ProxyDto> implements GeoDistanceMatrix70Model {

        
    /**
     * Internal list of all Enum Model fields.
     */
    public enum GeoDistanceMatrix70ModelEnum {
        
        /**
         * Each constant's property name is the string the matching setter hands to
         * ChangeSet.startChange, so renaming one changes the key recorded for that field; there is
         * one constant per backing field.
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
        
        private GeoDistanceMatrix70ModelEnum(String _propertyName) {
            this.propertyName = _propertyName;
        }
        
        public String getPropertyName() {
            return propertyName;
        }
                
    }		
        

    /**
     * Getters return these fields after the proxy check, and setters assign them inside a
     * ChangeSet change. updateByDto overwrites them directly, with no dirty flag, no change and no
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
    public GeoDistanceMatrix70ModelImpl() {
        // Opens and at once closes a ChangeSet change with a null property name, so a model
        // created this way passes through ChangeSet once before any field is set; the id
        // constructor below does not do this.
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
    public GeoDistanceMatrix70ModelImpl(Long _id, CommonCaller _commonCaller) {
    	// All seven fields stay null after this constructor; the id and CommonCaller go to
    	// AbstractModel, and the getters call commonCaller.fetchModel whenever isProxy() is true.
    	super(_id, _commonCaller);
    }
    

    @Override
    public ImmutablePoint getStart() {
    	
    	// The proxy check runs before every field read. The setters and createDto also read
    	// through getters, so any of them can call fetchModel on a proxy.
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
     * Shared path of setStart: compare with the current value, stop on equality, otherwise record
     * the change and notify. With _setDirty false the field is still assigned and the event still
     * fired, but the model is not marked dirty and no ChangeSet change is opened.
     */
    private void setStart(ImmutablePoint _start, boolean _setDirty) {

        // The old value comes from getStart, not the field, so a proxy runs fetchModel before the
        // comparison, and the event carries the value read after that call.
        ImmutablePoint oldStart = getStart();
        // EqualsBuilder treats two nulls as equal and otherwise compares with equals. Setting null
        // over null, or an equal point, therefore returns here without marking dirty, recording a
        // change or firing an event.
        if (new EqualsBuilder().append(oldStart, _start).isEquals()) {
            return;
        }

        // setDirty and startChange come before the assignment and finishChange after it, so the
        // write sits inside a change keyed by "start".
        if (_setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix70ModelEnum.START.getPropertyName());
        }

        this.start = _start;

        if (_setDirty) {
                    ChangeSet.finishChange();
        }

        // Listeners hear of the change only after the ChangeSet change is finished; they receive
        // the new value first and the old value second.
        fireValueChanged(GeoDistanceMatrix70ModelEnum.START , _start , oldStart);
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
            ChangeSet.startChange(this, GeoDistanceMatrix70ModelEnum.TARGET.getPropertyName());
        }

        this.target = _target;

        if (_setDirty) {
                    ChangeSet.finishChange();
        }

        fireValueChanged(GeoDistanceMatrix70ModelEnum.TARGET , _target , oldTarget);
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
     * Example: with distance 1200, setDistance(1200) stops at the equality check.
     * setDistance(1500) marks the model dirty, records a "distance" change, stores 1500 and fires
     * the event with 1500 as the new value and 1200 as the old one.
     */
    private void setDistance(Integer _distance, boolean _setDirty) {

        Integer oldDistance = getDistance();
        if (new EqualsBuilder().append(oldDistance, _distance).isEquals()) {
            return;
        }

        if (_setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, GeoDistanceMatrix70ModelEnum.DISTANCE.getPropertyName());
        }

        this.distance = _distance;

        if (_setDirty) {
                    ChangeSet.finishChange();
        }

        fireValueChanged(GeoDistanceMatrix70ModelEnum.DISTANCE , _distance , oldDistance);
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
            ChangeSet.startChange(this, GeoDistanceMatrix70ModelEnum.DURATION.getPropertyName());
        }

        this.duration = _duration;

        if (_setDirty) {
                    ChangeSet.finishChange();
        }

        fireValueChanged(GeoDistanceMatrix70ModelEnum.DURATION , _duration , oldDuration);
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
            ChangeSet.startChange(this, GeoDistanceMatrix70ModelEnum.LINE_STRING.getPropertyName());
        }

        this.lineString = _lineString;

        if (_setDirty) {
                    ChangeSet.finishChange();
        }

        fireValueChanged(GeoDistanceMatrix70ModelEnum.LINE_STRING , _lineString , oldLineString);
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
            ChangeSet.startChange(this, GeoDistanceMatrix70ModelEnum.ROUTE_TYPE.getPropertyName());
        }

        this.routeType = _routeType;

        if (_setDirty) {
                    ChangeSet.finishChange();
        }

        fireValueChanged(GeoDistanceMatrix70ModelEnum.ROUTE_TYPE , _routeType , oldRouteType);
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
            ChangeSet.startChange(this, GeoDistanceMatrix70ModelEnum.VEHICLE_TYPE.getPropertyName());
        }

        this.vehicleType = _vehicleType;

        if (_setDirty) {
                    ChangeSet.finishChange();
        }

        fireValueChanged(GeoDistanceMatrix70ModelEnum.VEHICLE_TYPE , _vehicleType , oldVehicleType);
    }
    
    

    
    /**
     * Copies a full DTO into the fields by plain assignment, bypassing the setters: there is no
     * equality check, dirty flag, ChangeSet change or value-changed event, and no proxy fetch.
     */
    @Override
    protected void updateByDto(GeoDistanceMatrix70FullDto geoDistanceMatrix70Dto) {
            
        ImmutablePointDto start = geoDistanceMatrix70Dto.getStart();
        // A null point DTO gives a null field; otherwise the geometry is unwrapped with
        // getGeoObject. Target and line string follow the same rule, while the two integers and
        // the route values are taken as they are.
        this.start = start == null ? null : start.getGeoObject();
        
        ImmutablePointDto target = geoDistanceMatrix70Dto.getTarget();
        this.target = target == null ? null : target.getGeoObject();
        
        distance = geoDistanceMatrix70Dto.getDistance();
        
        duration = geoDistanceMatrix70Dto.getDuration();
        
        ImmutableLineStringDto lineString = geoDistanceMatrix70Dto.getLineString();
        this.lineString = lineString == null ? null : lineString.getGeoObject();
        
        routeType = geoDistanceMatrix70Dto.getRouteType();
        
        vehicleType = geoDistanceMatrix70Dto.getVehicleType();
        
    }
    
    @Override
    protected void updateMasterRelationsByDto(GeoDistanceMatrix70FullDto geoDistanceMatrix70Dto) {
        
        
    }
    
    /**
     * Empty override: no DTO contents make this method throw StaleStateException.
     */
    @Override
    protected void checkStaleByDto(GeoDistanceMatrix70FullDto geoDistanceMatrix70Dto) throws StaleStateException {
        
        
    }

    /**
     * Builds the full DTO sent out for this model, reading every field through its getter so that
     * a proxy is fetched before export.
     */
    @Override
    public GeoDistanceMatrix70FullDto createDto() {
    	
        GeoDistanceMatrix70FullDto geoDistanceMatrix70Dto;
        Long id = getId();
        // A model that has no id yet is identified by its temporary UUID; one with an id carries
        // its id and version instead.
        if (id == null) {
        	geoDistanceMatrix70Dto = new GeoDistanceMatrix70FullDto(getTempUUID());
        } else {
        	geoDistanceMatrix70Dto = new GeoDistanceMatrix70FullDto(id, getVersion());	
        }
        
        
        ImmutablePoint start = getStart();
        // Points and the line string are wrapped with their DTO create methods; integers and route
        // values are set unchanged.
        geoDistanceMatrix70Dto.setStart(ImmutablePointDto.create(start));
        
        
        ImmutablePoint target = getTarget();
        geoDistanceMatrix70Dto.setTarget(ImmutablePointDto.create(target));
        
        
        Integer distance = getDistance();
        geoDistanceMatrix70Dto.setDistance(distance);
        
        Integer duration = getDuration();
        geoDistanceMatrix70Dto.setDuration(duration);
        
        ImmutableLineString lineString = getLineString();
        geoDistanceMatrix70Dto.setLineString(ImmutableLineStringDto.create(lineString));
        
        
        RouteType routeType = getRouteType();
        geoDistanceMatrix70Dto.setRouteType(routeType);
        
        RouteVehicleType vehicleType = getVehicleType();
        geoDistanceMatrix70Dto.setVehicleType(vehicleType);
        

        return geoDistanceMatrix70Dto;
    }
    
    /**
     * Builds an identity-only DTO with the same id rule as createDto and no field values, so
     * unlike createDto it reads no getter and never triggers a fetch.
     */
    @Override
    public GeoDistanceMatrix70ProxyDto createProxy() {

        GeoDistanceMatrix70ProxyDto geoDistanceMatrix70Dto;
        Long id = getId();
        if (id == null) {
        	geoDistanceMatrix70Dto = new GeoDistanceMatrix70ProxyDto(getTempUUID());
        } else {
        	geoDistanceMatrix70Dto = new GeoDistanceMatrix70ProxyDto(id, getVersion());	
        }
        
        return geoDistanceMatrix70Dto;
    }
    
    
    
}
