/*
 * Client-side model of a start and target point, an integer distance and duration, a line string,
 * and route and vehicle types, with change tracking on each write. While isProxy() is true, every
 * getter calls commonCaller.fetchModel(this) before returning its field, and the setters read
 * their old value through those getters. The public setters delegate to private overloads. Each
 * overload ignores an equal value, marks the model dirty, wraps the field write in
 * ChangeSet.startChange and finishChange, and fires a value-changed event. updateByDto loads
 * fields from a full DTO without any tracking, createDto writes all properties out again, and
 * createProxy holds only the identity.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix73FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix73ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Model class for GeoDistanceMatrix73
 */

public class GeoDistanceMatrix73ModelImpl extends AbstractModel<GeoDistanceMatrix73FullDto,GeoDistanceMatrix73ProxyDto>
	implements GeoDistanceMatrix73Model {

    /** Enum with all properties of the Model*/
    public enum GeoDistanceMatrix73ModelEnum {
	/**
	 * Each constant holds the matching field name. Setters hand that string to
	 * ChangeSet.startChange and the constant to fireValueChanged, so a new property needs a
	 * constant here plus both calls in its setter.
	 */
	START("start"),
TARGET("target"),
DISTANCE("distance"),
DURATION("duration"),
LINE_STRING("lineString"),
ROUTE_TYPE("routeType"),
VEHICLE_TYPE("vehicleType");

	/** Name of the backing property*/
	private String propertyName;
	
	/**
	 * Constructor with property name
	 * 
	 * @param propertyName name of the property
	 */
	private GeoDistanceMatrix73ModelEnum(String propertyName) {
	    this.propertyName = propertyName;
	}

	/**
	 * Returns name of the property
	 * 
	 * @return name of the property
	 */
	public String getPropertyName() {
	    return propertyName;
	}
	
    }		
/**
 * Backing fields; getters read them, and the private setters or updateByDto write them.
 */
private ImmutablePoint start;
private ImmutablePoint target;
private Integer distance;
private Integer duration;
private ImmutableLineString lineString;
private RouteType routeType;
private RouteVehicleType vehicleType;

    /**
     * Constructor
     *
     */
    public GeoDistanceMatrix73ModelImpl() {
	// A ChangeSet change with a null property name is started and finished for this fresh instance
	// before any setter runs; the constructor taking an id does not do this.
	super();
	
	ChangeSet.startChange(this, null);
	ChangeSet.finishChange();
    }
    /**
     * @param id id of this
     * @param commonCaller {@link CommonCaller} to fetch other Model classes
     */
    public GeoDistanceMatrix73ModelImpl(Long id, CommonCaller commonCaller) {
	// Passes id and caller to AbstractModel; the getters use commonCaller to fetch while isProxy()
	// is true.
	super(id,commonCaller);
	
    }
    	/**
    	 * Pattern shared by every getter: on a proxy, commonCaller.fetchModel(this) is called
    	 * first, and the field is returned afterwards.
    	 */
    	public ImmutablePoint getStart()
	{
	if(isProxy()){
	    // fetch
	    commonCaller.fetchModel(this);
	}	    
	return start;
    }

    	/**
    	 * Always passes true, so outside callers get the dirty flag and a ChangeSet record.
    	 */
    	@Override
	public void setStart(ImmutablePoint start){
	setStart(start,true);
    }
    
    /**
     * getStart() supplies the old value, so a proxy is fetched before comparing, and listeners
     * receive the fetched value as old.
     */
    private void setStart(ImmutablePoint start, boolean setDirty){
	ImmutablePoint oldStart = getStart();
	// A null-safe equals() check via EqualsBuilder. An unchanged value, null to null included,
	// ends the call without a dirty flag, change or event.
	if(new EqualsBuilder().append(oldStart,start).isEquals()){
	    // immutable object: same content = same object
	    return;
	}
	// When setDirty is false, only the dirty flag and the ChangeSet calls are left out; the
	// assignment and the event still happen.
	if(setDirty){
	    setDirty(true);
	    ChangeSet.startChange(this, GeoDistanceMatrix73ModelEnum.START.getPropertyName());
	}
	this.start = start;
	if(setDirty){
	    ChangeSet.finishChange();
	}
	// Fired after finishChange, with the new value first and the old value second.
	fireValueChanged(GeoDistanceMatrix73ModelEnum.START, start,oldStart);
    }
    	public ImmutablePoint getTarget()
	{
	if(isProxy()){
	    // fetch
	    commonCaller.fetchModel(this);
	}	    
	return target;
    }

    	@Override
	public void setTarget(ImmutablePoint target){
	setTarget(target,true);
    }
    
    private void setTarget(ImmutablePoint target, boolean setDirty){
	ImmutablePoint oldTarget = getTarget();
	if(new EqualsBuilder().append(oldTarget,target).isEquals()){
	    // immutable object: same content = same object
	    return;
	}
	if(setDirty){
	    setDirty(true);
	    ChangeSet.startChange(this, GeoDistanceMatrix73ModelEnum.TARGET.getPropertyName());
	}
	this.target = target;
	if(setDirty){
	    ChangeSet.finishChange();
	}
	fireValueChanged(GeoDistanceMatrix73ModelEnum.TARGET, target,oldTarget);
    }
    	public Integer getDistance()
	{
	if(isProxy()){
	    // fetch
	    commonCaller.fetchModel(this);
	}	    
	return distance;
    }

    	@Override
	public void setDistance(Integer distance){
	setDistance(distance,true);
    }
    
    /**
     * Example: with distance 500, setDistance(500) returns early. setDistance(750) marks the model
     * dirty, records a "distance" change, stores 750 and fires with 750 and 500.
     */
    private void setDistance(Integer distance, boolean setDirty){
	Integer oldDistance = getDistance();
	if(new EqualsBuilder().append(oldDistance,distance).isEquals()){
	    // immutable object: same content = same object
	    return;
	}
	if(setDirty){
	    setDirty(true);
	    ChangeSet.startChange(this, GeoDistanceMatrix73ModelEnum.DISTANCE.getPropertyName());
	}
	this.distance = distance;
	if(setDirty){
	    ChangeSet.finishChange();
	}
	fireValueChanged(GeoDistanceMatrix73ModelEnum.DISTANCE, distance,oldDistance);
    }
    	public Integer getDuration()
	{
	if(isProxy()){
	    // fetch
	    commonCaller.fetchModel(this);
	}	    
	return duration;
    }

    	@Override
	public void setDuration(Integer duration){
	setDuration(duration,true);
    }
    
    private void setDuration(Integer duration, boolean setDirty){
	Integer oldDuration = getDuration();
	if(new EqualsBuilder().append(oldDuration,duration).isEquals()){
	    // immutable object: same content = same object
	    return;
	}
	if(setDirty){
	    setDirty(true);
	    ChangeSet.startChange(this, GeoDistanceMatrix73ModelEnum.DURATION.getPropertyName());
	}
	this.duration = duration;
	if(setDirty){
	    ChangeSet.finishChange();
	}
	fireValueChanged(GeoDistanceMatrix73ModelEnum.DURATION, duration,oldDuration);
    }
    	public ImmutableLineString getLineString()
	{
	if(isProxy()){
	    // fetch
	    commonCaller.fetchModel(this);
	}	    
	return lineString;
    }

    	@Override
	public void setLineString(ImmutableLineString lineString){
	setLineString(lineString,true);
    }
    
    /**
     * Same steps as setStart; equality is ImmutableLineString equality.
     */
    private void setLineString(ImmutableLineString lineString, boolean setDirty){
	ImmutableLineString oldLineString = getLineString();
	if(new EqualsBuilder().append(oldLineString,lineString).isEquals()){
	    // immutable object: same content = same object
	    return;
	}
	if(setDirty){
	    setDirty(true);
	    ChangeSet.startChange(this, GeoDistanceMatrix73ModelEnum.LINE_STRING.getPropertyName());
	}
	this.lineString = lineString;
	if(setDirty){
	    ChangeSet.finishChange();
	}
	fireValueChanged(GeoDistanceMatrix73ModelEnum.LINE_STRING, lineString,oldLineString);
    }
    	public RouteType getRouteType()
	{
	if(isProxy()){
	    // fetch
	    commonCaller.fetchModel(this);
	}	    
	return routeType;
    }

    	@Override
	public void setRouteType(RouteType routeType){
	setRouteType(routeType,true);
    }
    
    private void setRouteType(RouteType routeType, boolean setDirty){
	RouteType oldRouteType = getRouteType();
	if(new EqualsBuilder().append(oldRouteType,routeType).isEquals()){
	    // immutable object: same content = same object
	    return;
	}
	if(setDirty){
	    setDirty(true);
	    ChangeSet.startChange(this, GeoDistanceMatrix73ModelEnum.ROUTE_TYPE.getPropertyName());
	}
	this.routeType = routeType;
	if(setDirty){
	    ChangeSet.finishChange();
	}
	fireValueChanged(GeoDistanceMatrix73ModelEnum.ROUTE_TYPE, routeType,oldRouteType);
    }
    	public RouteVehicleType getVehicleType()
	{
	if(isProxy()){
	    // fetch
	    commonCaller.fetchModel(this);
	}	    
	return vehicleType;
    }

    	@Override
	public void setVehicleType(RouteVehicleType vehicleType){
	setVehicleType(vehicleType,true);
    }
    
    /**
     * Same steps as setStart, keyed by VEHICLE_TYPE.
     */
    private void setVehicleType(RouteVehicleType vehicleType, boolean setDirty){
	RouteVehicleType oldVehicleType = getVehicleType();
	if(new EqualsBuilder().append(oldVehicleType,vehicleType).isEquals()){
	    // immutable object: same content = same object
	    return;
	}
	if(setDirty){
	    setDirty(true);
	    ChangeSet.startChange(this, GeoDistanceMatrix73ModelEnum.VEHICLE_TYPE.getPropertyName());
	}
	this.vehicleType = vehicleType;
	if(setDirty){
	    ChangeSet.finishChange();
	}
	fireValueChanged(GeoDistanceMatrix73ModelEnum.VEHICLE_TYPE, vehicleType,oldVehicleType);
    }
    	/**
    	 * Fields are assigned directly rather than through setters, so DTO loading leaves the
    	 * dirty flag alone, records no change and fires no events.
    	 */
    	@Override
    protected void updateByDto(GeoDistanceMatrix73FullDto geoDistanceMatrix73Dto){	
	ImmutablePointDto start = geoDistanceMatrix73Dto.getStart();	
	// A null point DTO gives a null field; otherwise getGeoObject() unwraps it.
	this.start = (start == null) ? null : start.getGeoObject();
	
	ImmutablePointDto target = geoDistanceMatrix73Dto.getTarget();	
	this.target = (target == null) ? null : target.getGeoObject();
	
	// Integers and route or vehicle types are taken over unchanged, null included.
	distance = geoDistanceMatrix73Dto.getDistance();
	
	duration = geoDistanceMatrix73Dto.getDuration();
	
	ImmutableLineStringDto lineString = geoDistanceMatrix73Dto.getLineString();	
	this.lineString = (lineString == null) ? null : lineString.getGeoObject();
	
	routeType = geoDistanceMatrix73Dto.getRouteType();
	
	vehicleType = geoDistanceMatrix73Dto.getVehicleType();
	
    }
    
    @Override
    protected void updateMasterRelationsByDto(GeoDistanceMatrix73FullDto geoDistanceMatrix73Dto){	
		
    }

    /**
     * No staleness test is done, so StaleStateException is never thrown from here.
     */
    @Override
    protected void checkStaleByDto(GeoDistanceMatrix73FullDto dto) throws StaleStateException {
    }

    public GeoDistanceMatrix73FullDto createDto(){
	Long id = getId();
	GeoDistanceMatrix73FullDto geoDistanceMatrix73Dto;
	
	// A null id means the model is unsaved and is keyed by its temporary UUID; otherwise it is
	// keyed by id and version.
	if(id == null){
	    geoDistanceMatrix73Dto = new GeoDistanceMatrix73FullDto(getTempUUID());
	}else{
	    geoDistanceMatrix73Dto = new GeoDistanceMatrix73FullDto(id, getVersion());
	}
	
	// Reading through getters makes a proxy call fetchModel before the first value is copied.
	ImmutablePoint start = getStart();
	// Geometry values are wrapped by the create factories of their DTO types; all other values are
	// set directly.
	geoDistanceMatrix73Dto.setStart( ImmutablePointDto.create(start) );

	ImmutablePoint target = getTarget();
	geoDistanceMatrix73Dto.setTarget( ImmutablePointDto.create(target) );

	Integer distance = getDistance();
	geoDistanceMatrix73Dto.setDistance( distance );

	Integer duration = getDuration();
	geoDistanceMatrix73Dto.setDuration( duration );

	ImmutableLineString lineString = getLineString();
	geoDistanceMatrix73Dto.setLineString( ImmutableLineStringDto.create(lineString) );

	RouteType routeType = getRouteType();
	geoDistanceMatrix73Dto.setRouteType( routeType );

	RouteVehicleType vehicleType = getVehicleType();
	geoDistanceMatrix73Dto.setVehicleType( vehicleType );

	
	return geoDistanceMatrix73Dto;
    }

    /**
     * Carries only the identity that createDto also uses; it reads no property and so never causes
     * a fetch.
     */
    public GeoDistanceMatrix73ProxyDto createProxy(){
	Long id = getId();
	GeoDistanceMatrix73ProxyDto geoDistanceMatrix73Dto;
	
	if(id == null){
	    geoDistanceMatrix73Dto = new GeoDistanceMatrix73ProxyDto(getTempUUID());
	}else{
	    geoDistanceMatrix73Dto = new GeoDistanceMatrix73ProxyDto(id, getVersion());
	}
	
	return geoDistanceMatrix73Dto;
    }
    
}
