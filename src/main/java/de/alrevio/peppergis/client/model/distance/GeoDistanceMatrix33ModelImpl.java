/*
 * Keeps one start-to-target distance record on the client with the same seven properties and the
 * same mechanics as the GeoDistanceMatrix32 implementation. While isProxy() is true, each getter
 * calls commonCaller.fetchModel(this) before returning its field. Each public setter goes through
 * a private setter that skips unchanged values, marks the model dirty, wraps the assignment in
 * ChangeSet.startChange/finishChange and then fires a value-changed event. updateByDto overwrites
 * the fields from a server DTO silently, while createDto and createProxy turn the model back into
 * full or identity-only DTOs.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix33FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix33ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix33ModelImpl extends
	AbstractModel<GeoDistanceMatrix33FullDto, GeoDistanceMatrix33ProxyDto> implements GeoDistanceMatrix33Model {

	/**
	 * Only the private setters and updateByDto write these fields; other code in this class reads
	 * them through the getters so that proxy data is fetched first.
	 */
	private ImmutablePoint start;

	private ImmutablePoint target;

	private Integer distance;

	private Integer duration;

	private ImmutableLineString lineString;

	private RouteType routeType;

	private RouteVehicleType vehicleType;


	/**
	 * The property name string goes to ChangeSet.startChange and the constant goes to
	 * fireValueChanged, tying the change record and the event to the same property.
	 */
	public static enum GeoDistanceMatrix33ModelEnum {

			START("start"),

			TARGET("target"),

			DISTANCE("distance"),

			DURATION("duration"),

			LINE_STRING("lineString"),

			ROUTE_TYPE("routeType"),

			VEHICLE_TYPE("vehicleType");

		private String propertyName;

		private GeoDistanceMatrix33ModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}
	
	public GeoDistanceMatrix33ModelImpl() {
		/*
		 * Neues Objekt im ChangeSet anmelden: Änderung ohne Property
		 * öffnen und sofort wieder abschließen.
		 */
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	/**
	 * Passes id and commonCaller to the superclass and, unlike the no-argument constructor,
	 * registers nothing in ChangeSet.
	 */
	public GeoDistanceMatrix33ModelImpl(Long id,CommonCaller commonCaller) {
		super(id,commonCaller);
	}

	/**
	 * A proxy is fetched before the field is read, and every other getter follows the same
	 * pattern.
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
   * The old value comes from getStart(), so a proxy is loaded before comparing. EqualsBuilder
   * treats null and null as equal, so setting an already null field to null ends here with no
   * dirty flag, ChangeSet entry or event. When setDirty is true, ChangeSet records the assignment
   * under "start"; the only shown caller passes true.
   */
  private void setStart(ImmutablePoint start,boolean setDirty){
  	ImmutablePoint oldStart = this.getStart();
  	if(new EqualsBuilder().append(oldStart, start).isEquals()){
  		return;
  	}
	  if(setDirty){
	  	this.setDirty(true);
	  	ChangeSet.startChange(this, GeoDistanceMatrix33ModelEnum.START.getPropertyName());
	  }
	  this.start = start;
	  if(setDirty){
	  	ChangeSet.finishChange();
	  }
    // Fired after finishChange, new value before old value.
    this.fireValueChanged(GeoDistanceMatrix33ModelEnum.START,start,oldStart);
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


  private void setTarget(ImmutablePoint target,boolean setDirty){
  	ImmutablePoint oldTarget = this.getTarget();
  	if(new EqualsBuilder().append(oldTarget, target).isEquals()){
  		return;
  	}
	  if(setDirty){
	  	this.setDirty(true);
	  	ChangeSet.startChange(this, GeoDistanceMatrix33ModelEnum.TARGET.getPropertyName());
	  }
	  this.target = target;
	  if(setDirty){
	  	ChangeSet.finishChange();
	  }
    this.fireValueChanged(GeoDistanceMatrix33ModelEnum.TARGET,target,oldTarget);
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
   * EqualsBuilder compares the Integers by value, so replacing 1200 with another Integer of 1200
   * is a no-op.
   */
  private void setDistance(Integer distance,boolean setDirty){
  	Integer oldDistance = this.getDistance();
  	if(new EqualsBuilder().append(oldDistance, distance).isEquals()){
  		return;
  	}
	  if(setDirty){
	  	this.setDirty(true);
	  	ChangeSet.startChange(this, GeoDistanceMatrix33ModelEnum.DISTANCE.getPropertyName());
	  }
	  this.distance = distance;
	  if(setDirty){
	  	ChangeSet.finishChange();
	  }
    this.fireValueChanged(GeoDistanceMatrix33ModelEnum.DISTANCE,distance,oldDistance);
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
	  	ChangeSet.startChange(this, GeoDistanceMatrix33ModelEnum.DURATION.getPropertyName());
	  }
	  this.duration = duration;
	  if(setDirty){
	  	ChangeSet.finishChange();
	  }
    this.fireValueChanged(GeoDistanceMatrix33ModelEnum.DURATION,duration,oldDuration);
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
	  	ChangeSet.startChange(this, GeoDistanceMatrix33ModelEnum.LINE_STRING.getPropertyName());
	  }
	  this.lineString = lineString;
	  if(setDirty){
	  	ChangeSet.finishChange();
	  }
    this.fireValueChanged(GeoDistanceMatrix33ModelEnum.LINE_STRING,lineString,oldLineString);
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
	  	ChangeSet.startChange(this, GeoDistanceMatrix33ModelEnum.ROUTE_TYPE.getPropertyName());
	  }
	  this.routeType = routeType;
	  if(setDirty){
	  	ChangeSet.finishChange();
	  }
    this.fireValueChanged(GeoDistanceMatrix33ModelEnum.ROUTE_TYPE,routeType,oldRouteType);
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
	  	ChangeSet.startChange(this, GeoDistanceMatrix33ModelEnum.VEHICLE_TYPE.getPropertyName());
	  }
	  this.vehicleType = vehicleType;
	  if(setDirty){
	  	ChangeSet.finishChange();
	  }
    this.fireValueChanged(GeoDistanceMatrix33ModelEnum.VEHICLE_TYPE,vehicleType,oldVehicleType);
  }

 
	/**
	 * Assigns all seven fields directly, bypassing the setters, so no dirty flag, ChangeSet entry
	 * or event is produced. A null geometry wrapper becomes null, otherwise getGeoObject unwraps
	 * it.
	 */
	@Override
	protected void updateByDto(GeoDistanceMatrix33FullDto geoDistanceMatrix33Dto) {
		{
			ImmutablePointDto value = geoDistanceMatrix33Dto.getStart();
			this.start = value == null ? null : value.getGeoObject();
		}
		{
			ImmutablePointDto value = geoDistanceMatrix33Dto.getTarget();
			this.target = value == null ? null : value.getGeoObject();
		}
		this.distance =geoDistanceMatrix33Dto.getDistance();
		this.duration =geoDistanceMatrix33Dto.getDuration();
		{
			ImmutableLineStringDto value = geoDistanceMatrix33Dto.getLineString();
			this.lineString = value == null ? null : value.getGeoObject();
		}
		this.routeType =geoDistanceMatrix33Dto.getRouteType();
		this.vehicleType =geoDistanceMatrix33Dto.getVehicleType();
	}

	@Override
	protected void updateMasterRelationsByDto(GeoDistanceMatrix33FullDto geoDistanceMatrix33Dto) {

			
	}


	/**
	 * Empty body: this override does no staleness check and never throws.
	 */
	@Override
	protected void checkStaleByDto(GeoDistanceMatrix33FullDto geoDistanceMatrix33Dto)
		throws StaleStateException {

			
	}
	
	/**
	 * Without an id the DTO is keyed by the temporary UUID, otherwise by id and version. Every
	 * value is read through its getter, so a proxy is fetched before the DTO is filled.
	 */
	@Override
	public GeoDistanceMatrix33FullDto createDto() {

		Long id = getId();

		GeoDistanceMatrix33FullDto geoDistanceMatrix33Dto = null;
		if (id == null) {
			geoDistanceMatrix33Dto = new GeoDistanceMatrix33FullDto(this.getTempUUID());
		}else{
			geoDistanceMatrix33Dto = new GeoDistanceMatrix33FullDto(id, this.getVersion());
		}

		{
			ImmutablePoint start = this.getStart();
			geoDistanceMatrix33Dto.setStart(ImmutablePointDto.create(start));
		}
		{
			ImmutablePoint target = this.getTarget();
			geoDistanceMatrix33Dto.setTarget(ImmutablePointDto.create(target));
		}

		geoDistanceMatrix33Dto.setDistance(this.getDistance());

		geoDistanceMatrix33Dto.setDuration(this.getDuration());
		{
			ImmutableLineString lineString = this.getLineString();
			geoDistanceMatrix33Dto.setLineString(ImmutableLineStringDto.create(lineString));
		}

		geoDistanceMatrix33Dto.setRouteType(this.getRouteType());

		geoDistanceMatrix33Dto.setVehicleType(this.getVehicleType());

		return geoDistanceMatrix33Dto;
	}


	/**
	 * Identity-only DTO built with the same id-or-UUID choice as createDto, without calling any
	 * property getter.
	 */
	@Override
	public GeoDistanceMatrix33ProxyDto createProxy() {
		Long id = getId();
		GeoDistanceMatrix33ProxyDto geoDistanceMatrix33Dto = null;

		if (id == null) {
			geoDistanceMatrix33Dto = new GeoDistanceMatrix33ProxyDto(this.getTempUUID());
		}else{
			geoDistanceMatrix33Dto = new GeoDistanceMatrix33ProxyDto(id, this.getVersion());
		}

		return geoDistanceMatrix33Dto;
	}
	
}
