/*
 * Keeps the seven properties of a GeoDistanceMatrix66Model on the client and converts them to and
 * from GeoDistanceMatrix66FullDto and GeoDistanceMatrix66ProxyDto. Every getter first calls
 * commonCaller.fetchModel(this) while isProxy() is true. Every public setter goes through a
 * private setter. That setter skips equal values, marks the model dirty, wraps the field write in
 * ChangeSet.startChange/finishChange, and then fires a value-changed event. updateByDto writes
 * incoming DTO values straight into the fields without those side effects, createDto reads back
 * through the getters, and createProxy carries only identity.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix66FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix66ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix66ModelImpl extends AbstractModel<GeoDistanceMatrix66FullDto, GeoDistanceMatrix66ProxyDto> implements GeoDistanceMatrix66Model {

  /**
   * Each constant is the key passed to fireValueChanged, and its string is the property name
   * passed to ChangeSet.startChange; the strings match the field names below.
   */
  public static enum GeoDistanceMatrix66ModelEnum {
    START("start"),
    TARGET("target"),
    DISTANCE("distance"),
    DURATION("duration"),
    LINE_STRING("lineString"),
    ROUTE_TYPE("routeType"),
    VEHICLE_TYPE("vehicleType");
  
  	private String propertyName;
  	GeoDistanceMatrix66ModelEnum(String propertyName) {
  		this.propertyName = propertyName;
  	}
  	public String getPropertyName() {
  		return propertyName;
  	}
  }

  /**
   * The fields are written only by the private setters and by updateByDto; outside those methods
   * they are read only through the getters, after the proxy fetch.
   */
  private ImmutablePoint start;

  private ImmutablePoint target;

  private Integer distance;

  private Integer duration;

  private ImmutableLineString lineString;

  private RouteType routeType;

  private RouteVehicleType vehicleType;

  /**
   * Builds a model with no id, so createDto will key it by getTempUUID(); it opens and closes one
   * ChangeSet change for this instance with a null property name, whereas the setters pass a name.
   */
  public GeoDistanceMatrix66ModelImpl() {
    super();
    ChangeSet.startChange(this, null);
    ChangeSet.finishChange();
  }

  /**
   * Builds a model for a known id with the CommonCaller that the getters use for fetching; unlike
   * the no-argument constructor, it opens no ChangeSet change.
   */
  public GeoDistanceMatrix66ModelImpl(Long id, CommonCaller commonCaller) {
    super(id, commonCaller);
  }

  /**
   * While the model is a proxy, fetchModel(this) runs before the field is read, so anything
   * calling a getter (the setters and createDto included) may go through commonCaller.
   */
  public ImmutablePoint getStart() {
    if(isProxy()) {
      commonCaller.fetchModel(this);
    }
    return start;
  }

  /**
   * The public path always passes true, so each real change is marked dirty and recorded; with
   * false, the private overload would only assign the field and fire the event.
   */
  public void setStart(ImmutablePoint start) {
    setStart(start, true);
  }

  private void setStart(ImmutablePoint start, boolean setDirty) {
    // The old value is read through the getter, not the field, so a proxy is fetched before the
    // comparison and before the old value goes into the event.
    ImmutablePoint oldStart = getStart();
    // EqualsBuilder treats two nulls as equal and null against non-null as different; when the
    // values are equal, the method returns with no dirty flag, no ChangeSet entry and no event.
    if (new EqualsBuilder().append(oldStart, start).isEquals()) {
      return;
    }
  	
  	// startChange is called before the assignment and finishChange after it, so the write happens
  	// between the two calls; keep the pair together when editing.
  	if(setDirty){
  		setDirty(true);
  		ChangeSet.startChange(this, GeoDistanceMatrix66ModelEnum.START.getPropertyName());
  	}
  	this.start = start;
  	if(setDirty){
  		ChangeSet.finishChange();
  	}
  	
    // The event is fired after the ChangeSet change is closed, with the new value first and the
    // old value second.
    fireValueChanged(GeoDistanceMatrix66ModelEnum.START, start, oldStart);
  }

  public ImmutablePoint getTarget() {
    if(isProxy()) {
      commonCaller.fetchModel(this);
    }
    return target;
  }

  public void setTarget(ImmutablePoint target) {
    setTarget(target, true);
  }

  private void setTarget(ImmutablePoint target, boolean setDirty) {
    ImmutablePoint oldTarget = getTarget();
    if (new EqualsBuilder().append(oldTarget, target).isEquals()) {
      return;
    }
  	
  	if(setDirty){
  		setDirty(true);
  		ChangeSet.startChange(this, GeoDistanceMatrix66ModelEnum.TARGET.getPropertyName());
  	}
  	this.target = target;
  	if(setDirty){
  		ChangeSet.finishChange();
  	}
  	
    fireValueChanged(GeoDistanceMatrix66ModelEnum.TARGET, target, oldTarget);
  }

  public Integer getDistance() {
    if(isProxy()) {
      commonCaller.fetchModel(this);
    }
    return distance;
  }

  public void setDistance(Integer distance) {
    setDistance(distance, true);
  }

  /**
   * Example: with distance 1200, setDistance(1200) stops at the equality check; setDistance(1500)
   * marks the model dirty, records "distance" and fires (1500, 1200); setDistance(null) then fires
   * (null, 1500).
   */
  private void setDistance(Integer distance, boolean setDirty) {
    Integer oldDistance = getDistance();
    if (new EqualsBuilder().append(oldDistance, distance).isEquals()) {
      return;
    }
  	
  	if(setDirty){
  		setDirty(true);
  		ChangeSet.startChange(this, GeoDistanceMatrix66ModelEnum.DISTANCE.getPropertyName());
  	}
  	this.distance = distance;
  	if(setDirty){
  		ChangeSet.finishChange();
  	}
  	
    fireValueChanged(GeoDistanceMatrix66ModelEnum.DISTANCE, distance, oldDistance);
  }

  public Integer getDuration() {
    if(isProxy()) {
      commonCaller.fetchModel(this);
    }
    return duration;
  }

  public void setDuration(Integer duration) {
    setDuration(duration, true);
  }

  private void setDuration(Integer duration, boolean setDirty) {
    Integer oldDuration = getDuration();
    if (new EqualsBuilder().append(oldDuration, duration).isEquals()) {
      return;
    }
  	
  	if(setDirty){
  		setDirty(true);
  		ChangeSet.startChange(this, GeoDistanceMatrix66ModelEnum.DURATION.getPropertyName());
  	}
  	this.duration = duration;
  	if(setDirty){
  		ChangeSet.finishChange();
  	}
  	
    fireValueChanged(GeoDistanceMatrix66ModelEnum.DURATION, duration, oldDuration);
  }

  public ImmutableLineString getLineString() {
    if(isProxy()) {
      commonCaller.fetchModel(this);
    }
    return lineString;
  }

  public void setLineString(ImmutableLineString lineString) {
    setLineString(lineString, true);
  }

  private void setLineString(ImmutableLineString lineString, boolean setDirty) {
    ImmutableLineString oldLineString = getLineString();
    if (new EqualsBuilder().append(oldLineString, lineString).isEquals()) {
      return;
    }
  	
  	if(setDirty){
  		setDirty(true);
  		ChangeSet.startChange(this, GeoDistanceMatrix66ModelEnum.LINE_STRING.getPropertyName());
  	}
  	this.lineString = lineString;
  	if(setDirty){
  		ChangeSet.finishChange();
  	}
  	
    fireValueChanged(GeoDistanceMatrix66ModelEnum.LINE_STRING, lineString, oldLineString);
  }

  public RouteType getRouteType() {
    if(isProxy()) {
      commonCaller.fetchModel(this);
    }
    return routeType;
  }

  public void setRouteType(RouteType routeType) {
    setRouteType(routeType, true);
  }

  private void setRouteType(RouteType routeType, boolean setDirty) {
    // Route types are compared with equals through EqualsBuilder, so setting the current type
    // again changes nothing and fires nothing.
    RouteType oldRouteType = getRouteType();
    if (new EqualsBuilder().append(oldRouteType, routeType).isEquals()) {
      return;
    }
  	
  	if(setDirty){
  		setDirty(true);
  		ChangeSet.startChange(this, GeoDistanceMatrix66ModelEnum.ROUTE_TYPE.getPropertyName());
  	}
  	this.routeType = routeType;
  	if(setDirty){
  		ChangeSet.finishChange();
  	}
  	
    fireValueChanged(GeoDistanceMatrix66ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
  }

  public RouteVehicleType getVehicleType() {
    if(isProxy()) {
      commonCaller.fetchModel(this);
    }
    return vehicleType;
  }

  public void setVehicleType(RouteVehicleType vehicleType) {
    setVehicleType(vehicleType, true);
  }

  private void setVehicleType(RouteVehicleType vehicleType, boolean setDirty) {
    RouteVehicleType oldVehicleType = getVehicleType();
    if (new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals()) {
      return;
    }
  	
  	if(setDirty){
  		setDirty(true);
  		ChangeSet.startChange(this, GeoDistanceMatrix66ModelEnum.VEHICLE_TYPE.getPropertyName());
  	}
  	this.vehicleType = vehicleType;
  	if(setDirty){
  		ChangeSet.finishChange();
  	}
  	
    fireValueChanged(GeoDistanceMatrix66ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
  }

  /**
   * Copies every DTO value directly into the fields, bypassing the setters, so no dirty flag,
   * ChangeSet entry or value-changed event results. A null point or line DTO becomes a null field;
   * otherwise its geo object is taken.
   */
  @Override
  protected void updateByDto(GeoDistanceMatrix66FullDto geoDistanceMatrix66Dto) {

      ImmutablePointDto start = geoDistanceMatrix66Dto.getStart();
      this.start = start == null ? null : start.getGeoObject();

      ImmutablePointDto target = geoDistanceMatrix66Dto.getTarget();
      this.target = target == null ? null : target.getGeoObject();

      distance = geoDistanceMatrix66Dto.getDistance();

      duration = geoDistanceMatrix66Dto.getDuration();

      ImmutableLineStringDto lineString = geoDistanceMatrix66Dto.getLineString();
      this.lineString = lineString == null ? null : lineString.getGeoObject();

      routeType = geoDistanceMatrix66Dto.getRouteType();

      vehicleType = geoDistanceMatrix66Dto.getVehicleType();

  }

  @Override
  protected void updateMasterRelationsByDto(GeoDistanceMatrix66FullDto geoDistanceMatrix66Dto) {
  }

  @Override
  protected void checkStaleByDto(GeoDistanceMatrix66FullDto geoDistanceMatrix66Dto) throws StaleStateException {
  }

  /**
   * An unsaved model (id null) is keyed by getTempUUID(), and a saved one by its id and
   * getVersion(). Values are read through the getters, so on a proxy the fetch runs first;
   * geometry is wrapped by ImmutablePointDto.create and ImmutableLineStringDto.create.
   */
  @Override
  public GeoDistanceMatrix66FullDto createDto() {
    GeoDistanceMatrix66FullDto geoDistanceMatrix66Dto;
    Long id = getId();
    if (id == null) {
      geoDistanceMatrix66Dto = new GeoDistanceMatrix66FullDto(getTempUUID());
    }
    else {
      geoDistanceMatrix66Dto = new GeoDistanceMatrix66FullDto(id, getVersion());
    }

    ImmutablePoint start = getStart();
    geoDistanceMatrix66Dto.setStart(ImmutablePointDto.create(start));

    ImmutablePoint target = getTarget();
    geoDistanceMatrix66Dto.setTarget(ImmutablePointDto.create(target));

    geoDistanceMatrix66Dto.setDistance(getDistance());

    geoDistanceMatrix66Dto.setDuration(getDuration());

    ImmutableLineString lineString = getLineString();
    geoDistanceMatrix66Dto.setLineString(ImmutableLineStringDto.create(lineString));

    geoDistanceMatrix66Dto.setRouteType(getRouteType());

    geoDistanceMatrix66Dto.setVehicleType(getVehicleType());

    return geoDistanceMatrix66Dto;

  }

  /**
   * Uses the same identity rule as createDto but copies no property values, so the result holds
   * only the temp UUID, or the id and version.
   */
  @Override
  public GeoDistanceMatrix66ProxyDto createProxy() {
    GeoDistanceMatrix66ProxyDto geoDistanceMatrix66Dto;
    Long id = getId();
    if (id == null) {
      geoDistanceMatrix66Dto = new GeoDistanceMatrix66ProxyDto(getTempUUID());
    }
    else {
      geoDistanceMatrix66Dto = new GeoDistanceMatrix66ProxyDto(id, getVersion());
    }

    return geoDistanceMatrix66Dto;

  }

}
