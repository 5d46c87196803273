/*
 * Client-side model of a start and target point, an integer distance and duration, a line string,
 * and route and vehicle types, with change tracking on each write. Each getter first calls
 * commonCaller.fetchModel(this) while isProxy() is true, so reads, and the old-value lookups
 * inside the setters, happen only after that fetch call. The public setters delegate to private
 * overloads. Those overloads skip equal values, mark the model dirty, wrap the field write in
 * ChangeSet.startChange and finishChange, and then fire a value-changed event. updateByDto fills
 * the fields straight from a full DTO without that tracking, createDto copies every property back
 * out, and createProxy carries only the identity.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix72FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix72ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Model class for GeoDistanceMatrix72
 */

public class GeoDistanceMatrix72ModelImpl extends AbstractModel<GeoDistanceMatrix72FullDto,GeoDistanceMatrix72ProxyDto>
	implements GeoDistanceMatrix72Model {

    /** Enum with all properties of the Model*/
    public enum GeoDistanceMatrix72ModelEnum {
	/**
	 * Each constant carries the field name it stands for. Its setter passes that string to
	 * ChangeSet.startChange and the constant itself to fireValueChanged, so adding a property
	 * needs a constant here and both uses in its setter.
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
	private GeoDistanceMatrix72ModelEnum(String propertyName) {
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
 * Backing fields, read through the getters below and written either by the private setters or
 * directly by updateByDto.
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
    public GeoDistanceMatrix72ModelImpl() {
	// Opens and at once closes a ChangeSet change for this new instance with a null property name,
	// before any setter has run; the id-taking constructor below makes no such call.
	super();
	
	ChangeSet.startChange(this, null);
	ChangeSet.finishChange();
    }
    /**
     * @param id id of this
     * @param commonCaller {@link CommonCaller} to fetch other Model classes
     */
    public GeoDistanceMatrix72ModelImpl(Long id, CommonCaller commonCaller) {
	// Hands id and caller to AbstractModel; the getters later use commonCaller whenever isProxy()
	// reports this instance as a proxy.
	super(id,commonCaller);
	
    }
    	/**
    	 * Every getter follows this pattern: while isProxy() is true it calls
    	 * commonCaller.fetchModel(this), and only then returns the field.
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
    	 * Public setters always pass true, so a change made from outside marks the model dirty and
    	 * is recorded in the ChangeSet.
    	 */
    	@Override
	public void setStart(ImmutablePoint start){
	setStart(start,true);
    }
    
    /**
     * The old value is read through getStart(), so on a proxy the fetch runs before the
     * comparison, and the event reports the fetched value as the old one.
     */
    private void setStart(ImmutablePoint start, boolean setDirty){
	ImmutablePoint oldStart = getStart();
	// EqualsBuilder compares null-safely through equals(). Writing null over null, or an equal
	// point, returns here with no dirty flag, no change and no event; going from null to a point
	// continues.
	if(new EqualsBuilder().append(oldStart,start).isEquals()){
	    // immutable object: same content = same object
	    return;
	}
	// With setDirty false, the dirty flag and the ChangeSet calls are skipped, but the field is
	// still written and the event still fires.
	if(setDirty){
	    setDirty(true);
	    ChangeSet.startChange(this, GeoDistanceMatrix72ModelEnum.START.getPropertyName());
	}
	this.start = start;
	if(setDirty){
	    ChangeSet.finishChange();
	}
	// The event fires after finishChange and passes the new value before the old one, so listeners
	// already see the updated field.
	fireValueChanged(GeoDistanceMatrix72ModelEnum.START, start,oldStart);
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
	    ChangeSet.startChange(this, GeoDistanceMatrix72ModelEnum.TARGET.getPropertyName());
	}
	this.target = target;
	if(setDirty){
	    ChangeSet.finishChange();
	}
	fireValueChanged(GeoDistanceMatrix72ModelEnum.TARGET, target,oldTarget);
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
     * For a stored distance of 1200, setDistance(1200) stops at the equality check.
     * setDistance(null) passes it, marks the model dirty, records a "distance" change and fires
     * with new null and old 1200.
     */
    private void setDistance(Integer distance, boolean setDirty){
	Integer oldDistance = getDistance();
	if(new EqualsBuilder().append(oldDistance,distance).isEquals()){
	    // immutable object: same content = same object
	    return;
	}
	if(setDirty){
	    setDirty(true);
	    ChangeSet.startChange(this, GeoDistanceMatrix72ModelEnum.DISTANCE.getPropertyName());
	}
	this.distance = distance;
	if(setDirty){
	    ChangeSet.finishChange();
	}
	fireValueChanged(GeoDistanceMatrix72ModelEnum.DISTANCE, distance,oldDistance);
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
	    ChangeSet.startChange(this, GeoDistanceMatrix72ModelEnum.DURATION.getPropertyName());
	}
	this.duration = duration;
	if(setDirty){
	    ChangeSet.finishChange();
	}
	fireValueChanged(GeoDistanceMatrix72ModelEnum.DURATION, duration,oldDuration);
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
     * Same sequence as setStart; the comparison uses ImmutableLineString equality.
     */
    private void setLineString(ImmutableLineString lineString, boolean setDirty){
	ImmutableLineString oldLineString = getLineString();
	if(new EqualsBuilder().append(oldLineString,lineString).isEquals()){
	    // immutable object: same content = same object
	    return;
	}
	if(setDirty){
	    setDirty(true);
	    ChangeSet.startChange(this, GeoDistanceMatrix72ModelEnum.LINE_STRING.getPropertyName());
	}
	this.lineString = lineString;
	if(setDirty){
	    ChangeSet.finishChange();
	}
	fireValueChanged(GeoDistanceMatrix72ModelEnum.LINE_STRING, lineString,oldLineString);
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
	    ChangeSet.startChange(this, GeoDistanceMatrix72ModelEnum.ROUTE_TYPE.getPropertyName());
	}
	this.routeType = routeType;
	if(setDirty){
	    ChangeSet.finishChange();
	}
	fireValueChanged(GeoDistanceMatrix72ModelEnum.ROUTE_TYPE, routeType,oldRouteType);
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
     * Same sequence as setStart, keyed by VEHICLE_TYPE.
     */
    private void setVehicleType(RouteVehicleType vehicleType, boolean setDirty){
	RouteVehicleType oldVehicleType = getVehicleType();
	if(new EqualsBuilder().append(oldVehicleType,vehicleType).isEquals()){
	    // immutable object: same content = same object
	    return;
	}
	if(setDirty){
	    setDirty(true);
	    ChangeSet.startChange(this, GeoDistanceMatrix72ModelEnum.VEHICLE_TYPE.getPropertyName());
	}
	this.vehicleType = vehicleType;
	if(setDirty){
	    ChangeSet.finishChange();
	}
	fireValueChanged(GeoDistanceMatrix72ModelEnum.VEHICLE_TYPE, vehicleType,oldVehicleType);
    }
    	/**
    	 * Assigns the fields directly instead of calling the setters, so loading DTO data marks
    	 * nothing dirty, records no ChangeSet change and fires no value-changed events.
    	 */
    	@Override
    protected void updateByDto(GeoDistanceMatrix72FullDto geoDistanceMatrix72Dto){	
	ImmutablePointDto start = geoDistanceMatrix72Dto.getStart();	
	// A null point DTO leaves the field null; otherwise the point is unwrapped with
	// getGeoObject().
	this.start = (start == null) ? null : start.getGeoObject();
	
	ImmutablePointDto target = geoDistanceMatrix72Dto.getTarget();	
	this.target = (target == null) ? null : target.getGeoObject();
	
	// Integers and route or vehicle types are copied as they are, null included.
	distance = geoDistanceMatrix72Dto.getDistance();
	
	duration = geoDistanceMatrix72Dto.getDuration();
	
	ImmutableLineStringDto lineString = geoDistanceMatrix72Dto.getLineString();	
	this.lineString = (lineString == null) ? null : lineString.getGeoObject();
	
	routeType = geoDistanceMatrix72Dto.getRouteType();
	
	vehicleType = geoDistanceMatrix72Dto.getVehicleType();
	
    }
    
    @Override
    protected void updateMasterRelationsByDto(GeoDistanceMatrix72FullDto geoDistanceMatrix72Dto){	
		
    }

    /**
     * No version comparison is made, so this method never throws StaleStateException.
     */
    @Override
    protected void checkStaleByDto(GeoDistanceMatrix72FullDto dto) throws StaleStateException {
    }

    public GeoDistanceMatrix72FullDto createDto(){
	Long id = getId();
	GeoDistanceMatrix72FullDto geoDistanceMatrix72Dto;
	
	// An unsaved model, one with a null id, is identified by its temporary UUID; a saved one by
	// its id plus version.
	if(id == null){
	    geoDistanceMatrix72Dto = new GeoDistanceMatrix72FullDto(getTempUUID());
	}else{
	    geoDistanceMatrix72Dto = new GeoDistanceMatrix72FullDto(id, getVersion());
	}
	
	// Values are read through the getters, so a proxy gets its fetch call before anything is
	// copied.
	ImmutablePoint start = getStart();
	// The point and the line string are wrapped with the DTO create factories; the other values go
	// in unchanged.
	geoDistanceMatrix72Dto.setStart( ImmutablePointDto.create(start) );

	ImmutablePoint target = getTarget();
	geoDistanceMatrix72Dto.setTarget( ImmutablePointDto.create(target) );

	Integer distance = getDistance();
	geoDistanceMatrix72Dto.setDistance( distance );

	Integer duration = getDuration();
	geoDistanceMatrix72Dto.setDuration( duration );

	ImmutableLineString lineString = getLineString();
	geoDistanceMatrix72Dto.setLineString( ImmutableLineStringDto.create(lineString) );

	RouteType routeType = getRouteType();
	geoDistanceMatrix72Dto.setRouteType( routeType );

	RouteVehicleType vehicleType = getVehicleType();
	geoDistanceMatrix72Dto.setVehicleType( vehicleType );

	
	return geoDistanceMatrix72Dto;
    }

    /**
     * Builds the same identity as createDto but copies no property and calls no getter, so it
     * never triggers a fetch.
     */
    public GeoDistanceMatrix72ProxyDto createProxy(){
	Long id = getId();
	GeoDistanceMatrix72ProxyDto geoDistanceMatrix72Dto;
	
	if(id == null){
	    geoDistanceMatrix72Dto = new GeoDistanceMatrix72ProxyDto(getTempUUID());
	}else{
	    geoDistanceMatrix72Dto = new GeoDistanceMatrix72ProxyDto(id, getVersion());
	}
	
	return geoDistanceMatrix72Dto;
    }
    
}
