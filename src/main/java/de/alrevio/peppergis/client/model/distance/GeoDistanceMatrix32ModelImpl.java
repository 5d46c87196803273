/*
 * Holds one start-to-target distance record on the client: two points, an integer distance and
 * duration, a route line string, a route type and a vehicle type. While isProxy() is true, every
 * getter first calls commonCaller.fetchModel(this), so any read can cause a fetch. Each public
 * setter goes through a private setter in a fixed order: compare, mark dirty, record in ChangeSet
 * between startChange and finishChange, assign, fire a value-changed event. updateByDto fills the
 * fields from a server DTO without that bookkeeping, and createDto and createProxy build DTOs in
 * the other direction.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix32FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix32ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix32ModelImpl extends
	AbstractModel<GeoDistanceMatrix32FullDto, GeoDistanceMatrix32ProxyDto> implements GeoDistanceMatrix32Model {

	/**
	 * Fields are assigned only in the private setters and in updateByDto; everywhere else this
	 * class reads them through the getters, so a proxy is fetched first.
	 */
	private ImmutablePoint start;

	private ImmutablePoint target;

	private Integer distance;

	private Integer duration;

	private ImmutableLineString lineString;

	private RouteType routeType;

	private RouteVehicleType vehicleType;


	/**
	 * Each constant supplies the property name passed to ChangeSet.startChange, and the constant
	 * itself is the key handed to fireValueChanged, so the change record and the event name the
	 * same property.
	 */
	public static enum GeoDistanceMatrix32ModelEnum {

			START("start"),

			TARGET("target"),

			DISTANCE("distance"),

			DURATION("duration"),

			LINE_STRING("lineString"),

			ROUTE_TYPE("routeType"),

			VEHICLE_TYPE("vehicleType");

		private String propertyName;

		private GeoDistanceMatrix32ModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}
	
	public GeoDistanceMatrix32ModelImpl() {
		/*
		 * Neues Objekt im ChangeSet anmelden: Änderung ohne Property
		 * öffnen und sofort wieder abschließen.
		 */
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	/**
	 * Hands id and commonCaller to the superclass and, unlike the no-argument constructor, opens
	 * no ChangeSet entry.
	 */
	public GeoDistanceMatrix32ModelImpl(Long id,CommonCaller commonCaller) {
		super(id,commonCaller);
	}

	/**
	 * If the model is still a proxy, fetchModel runs before the field is returned; the other
	 * getters repeat this pattern.
	 */
	@Override
	public ImmutablePoint getStart() {		
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		return this.start;
	}


	@Override
	public void setStart(ImmutablePoint start) {
		setStart(start,true);
	}


  /**
   * Reading the old value through getStart() fetches a proxy before comparing. EqualsBuilder
   * counts two nulls as equal and null against a point as different, so repeating the current
   * value, null included, returns early with no dirty flag, ChangeSet entry or event. With
   * setDirty true the assignment sits between startChange and finishChange under "start"; with
   * false only the field and the event change. The one caller shown passes true.
   */
  private void setStart(ImmutablePoint start,boolean setDirty){
  	ImmutablePoint oldStart = this.getStart();
  	if(new EqualsBuilder().append(oldStart, start).isEquals()){
  		return;
  	}
	  if(setDirty){
	  	this.setDirty(true);
	  	ChangeSet.startChange(this, GeoDistanceMatrix32ModelEnum.START.getPropertyName());
	  }
	  this.start = start;
	  if(setDirty){
	  	ChangeSet.finishChange();
	  }
    // The event fires after finishChange, with the new value first and the old value second.
    this.fireValueChanged(GeoDistanceMatrix32ModelEnum.START,start,oldStart);
  }

	@Override
	public ImmutablePoint getTarget() {		
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		return this.target;
	}


	@Override
	public void setTarget(ImmutablePoint target) {
		setTarget(target,true);
	}


  /**
   * Same compare, mark, record, assign and notify order as setStart, under "target"; the private
   * setters below repeat it with their own constant.
   */
  private void setTarget(ImmutablePoint target,boolean setDirty){
  	ImmutablePoint oldTarget = this.getTarget();
  	if(new EqualsBuilder().append(oldTarget, target).isEquals()){
  		return;
  	}
	  if(setDirty){
	  	this.setDirty(true);
	  	ChangeSet.startChange(this, GeoDistanceMatrix32ModelEnum.TARGET.getPropertyName());
	  }
	  this.target = target;
	  if(setDirty){
	  	ChangeSet.finishChange();
	  }
    this.fireValueChanged(GeoDistanceMatrix32ModelEnum.TARGET,target,oldTarget);
  }

	@Override
	public Integer getDistance() {		
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		return this.distance;
	}


	@Override
	public void setDistance(Integer distance) {
		setDistance(distance,true);
	}


  /**
   * Integers are compared with equals, not identity, so two separate Integer objects both holding
   * 1200 count as unchanged and the method returns early.
   */
  private void setDistance(Integer distance,boolean setDirty){
  	Integer oldDistance = this.getDistance();
  	if(new EqualsBuilder().append(oldDistance, distance).isEquals()){
  		return;
  	}
	  if(setDirty){
	  	this.setDirty(true);
	  	ChangeSet.startChange(this, GeoDistanceMatrix32ModelEnum.DISTANCE.getPropertyName());
	  }
	  this.distance = distance;
	  if(setDirty){
	  	ChangeSet.finishChange();
	  }
    this.fireValueChanged(GeoDistanceMatrix32ModelEnum.DISTANCE,distance,oldDistance);
  }

	@Override
	public Integer getDuration() {		
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		return this.duration;
	}


	@Override
	public void setDuration(Integer duration) {
		setDuration(duration,true);
	}


  private void setDuration(Integer duration,boolean setDirty){
  	Integer oldDuration = this.getDuration();
  	if(new EqualsBuilder().append(oldDuration, duration).isEquals()){
  		return;
  	}
	  if(setDirty){
	  	this.setDirty(true);
	  	ChangeSet.startChange(this, GeoDistanceMatrix32ModelEnum.DURATION.getPropertyName());
	  }
	  this.duration = duration;
	  if(setDirty){
	  	ChangeSet.finishChange();
	  }
    this.fireValueChanged(GeoDistanceMatrix32ModelEnum.DURATION,duration,oldDuration);
  }

	@Override
	public ImmutableLineString getLineString() {		
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		return this.lineString;
	}


	@Override
	public void setLineString(ImmutableLineString lineString) {
		setLineString(lineString,true);
	}


  private void setLineString(ImmutableLineString lineString,boolean setDirty){
  	ImmutableLineString oldLineString = this.getLineString();
  	if(new EqualsBuilder().append(oldLineString, lineString).isEquals()){
  		return;
  	}
	  if(setDirty){
	  	this.setDirty(true);
	  	ChangeSet.startChange(this, GeoDistanceMatrix32ModelEnum.LINE_STRING.getPropertyName());
	  }
	  this.lineString = lineString;
	  if(setDirty){
	  	ChangeSet.finishChange();
	  }
    this.fireValueChanged(GeoDistanceMatrix32ModelEnum.LINE_STRING,lineString,oldLineString);
  }

	@Override
	public RouteType getRouteType() {		
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		return this.routeType;
	}


	@Override
	public void setRouteType(RouteType routeType) {
		setRouteType(routeType,true);
	}


  private void setRouteType(RouteType routeType,boolean setDirty){
  	RouteType oldRouteType = this.getRouteType();
  	if(new EqualsBuilder().append(oldRouteType, routeType).isEquals()){
  		return;
  	}
	  if(setDirty){
	  	this.setDirty(true);
	  	ChangeSet.startChange(this, GeoDistanceMatrix32ModelEnum.ROUTE_TYPE.getPropertyName());
	  }
	  this.routeType = routeType;
	  if(setDirty){
	  	ChangeSet.finishChange();
	  }
    this.fireValueChanged(GeoDistanceMatrix32ModelEnum.ROUTE_TYPE,routeType,oldRouteType);
  }

	@Override
	public RouteVehicleType getVehicleType() {		
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		return this.vehicleType;
	}


	@Override
	public void setVehicleType(RouteVehicleType vehicleType) {
		setVehicleType(vehicleType,true);
	}


  private void setVehicleType(RouteVehicleType vehicleType,boolean setDirty){
  	RouteVehicleType oldVehicleType = this.getVehicleType();
  	if(new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals()){
  		return;
  	}
	  if(setDirty){
	  	this.setDirty(true);
	  	ChangeSet.startChange(this, GeoDistanceMatrix32ModelEnum.VEHICLE_TYPE.getPropertyName());
	  }
	  this.vehicleType = vehicleType;
	  if(setDirty){
	  	ChangeSet.finishChange();
	  }
    this.fireValueChanged(GeoDistanceMatrix32ModelEnum.VEHICLE_TYPE,vehicleType,oldVehicleType);
  }

 
	/**
	 * Copies all seven properties straight into the fields, skipping the setters, so no dirty
	 * flag, ChangeSet entry or event results. A null geometry wrapper becomes a null field,
	 * otherwise getGeoObject unwraps it; integers and type values are copied as given.
	 */
	@Override
	protected void updateByDto(GeoDistanceMatrix32FullDto geoDistanceMatrix32Dto) {
		{
			ImmutablePointDto value = geoDistanceMatrix32Dto.getStart();
			this.start = value == null ? null : value.getGeoObject();
		}
		{
			ImmutablePointDto value = geoDistanceMatrix32Dto.getTarget();
			this.target = value == null ? null : value.getGeoObject();
		}
		this.distance =geoDistanceMatrix32Dto.getDistance();
		this.duration =geoDistanceMatrix32Dto.getDuration();
		{
			ImmutableLineStringDto value = geoDistanceMatrix32Dto.getLineString();
			this.lineString = value == null ? null : value.getGeoObject();
		}
		this.routeType =geoDistanceMatrix32Dto.getRouteType();
		this.vehicleType =geoDistanceMatrix32Dto.getVehicleType();
	}

	@Override
	protected void updateMasterRelationsByDto(GeoDistanceMatrix32FullDto geoDistanceMatrix32Dto) {

			
	}


	/**
	 * The body is empty, so this override performs no version check and never throws
	 * StaleStateException.
	 */
	@Override
	protected void checkStaleByDto(GeoDistanceMatrix32FullDto geoDistanceMatrix32Dto)
		throws StaleStateException {

			
	}
	
	/**
	 * A null id makes the DTO carry the temporary UUID; otherwise it carries id and version, for
	 * example id 42 with the current version. Values are read through the getters, so building
	 * from a proxy fetches it first, and points and the line string are wrapped by their DTO
	 * classes' create factories.
	 */
	@Override
	public GeoDistanceMatrix32FullDto createDto() {

		Long id = getId();

		GeoDistanceMatrix32FullDto geoDistanceMatrix32Dto = null;
		if (id == null) {
			geoDistanceMatrix32Dto = new GeoDistanceMatrix32FullDto(this.getTempUUID());
		}else{
			geoDistanceMatrix32Dto = new GeoDistanceMatrix32FullDto(id, this.getVersion());
		}

		{
			ImmutablePoint start = this.getStart();
			geoDistanceMatrix32Dto.setStart(ImmutablePointDto.create(start));
		}
		{
			ImmutablePoint target = this.getTarget();
			geoDistanceMatrix32Dto.setTarget(ImmutablePointDto.create(target));
		}

		geoDistanceMatrix32Dto.setDistance(this.getDistance());

		geoDistanceMatrix32Dto.setDuration(this.getDuration());
		{
			ImmutableLineString lineString = this.getLineString();
			geoDistanceMatrix32Dto.setLineString(ImmutableLineStringDto.create(lineString));
		}

		geoDistanceMatrix32Dto.setRouteType(this.getRouteType());

		geoDistanceMatrix32Dto.setVehicleType(this.getVehicleType());

		return geoDistanceMatrix32Dto;
	}


	/**
	 * Carries identity only, chosen exactly as in createDto. It reads none of the property
	 * getters, so it does not itself call fetchModel.
	 */
	@Override
	public GeoDistanceMatrix32ProxyDto createProxy() {
		Long id = getId();
		GeoDistanceMatrix32ProxyDto geoDistanceMatrix32Dto = null;

		if (id == null) {
			geoDistanceMatrix32Dto = new GeoDistanceMatrix32ProxyDto(this.getTempUUID());
		}else{
			geoDistanceMatrix32Dto = new GeoDistanceMatrix32ProxyDto(id, this.getVersion());
		}

		return geoDistanceMatrix32Dto;
	}
	
}
