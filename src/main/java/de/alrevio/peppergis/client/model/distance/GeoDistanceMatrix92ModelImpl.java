/*
 * Holds one GeoDistanceMatrix92 record on the client: a start and a target point, an integer
 * distance and duration, a line string, a route type and a vehicle type. Each getter first calls
 * commonCaller.fetchModel(this) when isProxy() is true. Each public setter delegates to a private
 * overload that ignores equal values, marks the model dirty, wraps the field write in a ChangeSet
 * change named after the property and then fires a value-changed event. Server data comes in
 * through updateByDto, which writes the fields directly, and goes out through createDto and
 * createProxy.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix92FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix92ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * The seven fields are written by two paths, the setters and updateByDto, and read by the getters
 * that createDto also uses; only the setter path records changes or fires events.
 */
public class GeoDistanceMatrix92ModelImpl extends AbstractModel<GeoDistanceMatrix92FullDto, GeoDistanceMatrix92ProxyDto> implements GeoDistanceMatrix92Model {

  /**
   * Stays null until a setter or updateByDto assigns it; updateByDto unwraps it from an
   * ImmutablePointDto.
   */
  private ImmutablePoint start;

  private ImmutablePoint target;

  /**
   * Boxed so that null stays distinct from zero; the setter's EqualsBuilder check therefore treats
   * setting 0 over null as a real change.
   */
  private Integer distance;

  private Integer duration;

  /**
   * Built from an ImmutableLineStringDto in updateByDto and wrapped back into one in createDto.
   */
  private ImmutableLineString lineString;

  private RouteType routeType;

  private RouteVehicleType vehicleType;

  /**
   * Each constant's property name equals its field name; the name string is passed to
   * ChangeSet.startChange, while the constant itself is passed to fireValueChanged.
   */
  public static enum GeoDistanceMatrix92ModelEnum {
    START("start"),
    TARGET("target"),
    DISTANCE("distance"),
    DURATION("duration"),
    LINE_STRING("lineString"),
    ROUTE_TYPE("routeType"),
    VEHICLE_TYPE("vehicleType");
    
    private String propertyName;
    
    private GeoDistanceMatrix92ModelEnum(String propertyName) {
      this.propertyName = propertyName;
    }

    public String getPropertyName() {
      return propertyName;
    }
  }

  /**
   * Normaler Konstruktor, ohne ID setzen
   */
  public GeoDistanceMatrix92ModelImpl() {
    // After super(), a change is opened with a null property name and closed again at once, before
    // any field holds a value.
    super();
    ChangeSet.startChange(this, null);
    ChangeSet.finishChange();
  }
  
  /**
   * Instantiiert ein Model mit ID als Proxy
   */
  public GeoDistanceMatrix92ModelImpl(Long id, CommonCaller commonCaller) {
    // Unlike the no-arg constructor, this one makes no ChangeSet call and sets no field; the
    // getters call fetchModel whenever isProxy() is true.
    super(id, commonCaller);
  }
  
  @Override
  public ImmutablePoint getStart() {
    // The fetch runs before the field is read, so a proxy returns the value the field holds after
    // fetchModel returns.
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return start;
  }

  @Override
  public void setStart(ImmutablePoint start) {
    // The public path always passes true, so every effective change is marked dirty and recorded.
    setStart(start, true);
  }
  
  private void setStart(ImmutablePoint start, boolean setDirty) {
    // Reading the old value through getStart rather than the field lets a proxy be fetched first,
    // so both the comparison and the old value given to listeners use the fetched state.
    ImmutablePoint oldStart = getStart();
    // EqualsBuilder treats two nulls as equal and null against non-null as different. An equal
    // value returns here with no dirty flag, no change entry and no event; for example,
    // setStart(null) on a fresh model does nothing.
    if (new EqualsBuilder().append(oldStart, start).isEquals()) {
      return;
    }
    // The dirty flag and startChange come before the write and finishChange after it, so the
    // change brackets exactly this assignment; with setDirty false only the write and the event
    // happen.
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, GeoDistanceMatrix92ModelEnum.START.getPropertyName());    
    }
    this.start = start;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    // Fired after finishChange, with the new value first and the old value second.
    fireValueChanged(GeoDistanceMatrix92ModelEnum.START, start, oldStart);
  }
  
  @Override
  public ImmutablePoint getTarget() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return target;
  }

  @Override
  public void setTarget(ImmutablePoint target) {
    setTarget(target, true);
  }
  
  private void setTarget(ImmutablePoint target, boolean setDirty) {
    ImmutablePoint oldTarget = getTarget();
    if (new EqualsBuilder().append(oldTarget, target).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, GeoDistanceMatrix92ModelEnum.TARGET.getPropertyName());    
    }
    this.target = target;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(GeoDistanceMatrix92ModelEnum.TARGET, target, oldTarget);
  }
  
  @Override
  public Integer getDistance() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return distance;
  }

  @Override
  public void setDistance(Integer distance) {
    setDistance(distance, true);
  }
  
  private void setDistance(Integer distance, boolean setDirty) {
    Integer oldDistance = getDistance();
    // The same guard as for start: changing a distance of 1200 to 1200 returns here, while 1200 to
    // 1500 goes on to mark the model dirty.
    if (new EqualsBuilder().append(oldDistance, distance).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, GeoDistanceMatrix92ModelEnum.DISTANCE.getPropertyName());    
    }
    this.distance = distance;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(GeoDistanceMatrix92ModelEnum.DISTANCE, distance, oldDistance);
  }
  
  @Override
  public Integer getDuration() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return duration;
  }

  @Override
  public void setDuration(Integer duration) {
    setDuration(duration, true);
  }
  
  private void setDuration(Integer duration, boolean setDirty) {
    Integer oldDuration = getDuration();
    // A null duration compared with 0 counts as different and proceeds.
    if (new EqualsBuilder().append(oldDuration, duration).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, GeoDistanceMatrix92ModelEnum.DURATION.getPropertyName());    
    }
    this.duration = duration;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(GeoDistanceMatrix92ModelEnum.DURATION, duration, oldDuration);
  }
  
  @Override
  public ImmutableLineString getLineString() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return lineString;
  }

  @Override
  public void setLineString(ImmutableLineString lineString) {
    setLineString(lineString, true);
  }
  
  private void setLineString(ImmutableLineString lineString, boolean setDirty) {
    ImmutableLineString oldLineString = getLineString();
    // Relies on the equals of ImmutableLineString; if two geometries compare equal, no event
    // fires.
    if (new EqualsBuilder().append(oldLineString, lineString).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, GeoDistanceMatrix92ModelEnum.LINE_STRING.getPropertyName());    
    }
    this.lineString = lineString;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(GeoDistanceMatrix92ModelEnum.LINE_STRING, lineString, oldLineString);
  }
  
  @Override
  public RouteType getRouteType() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return routeType;
  }

  @Override
  public void setRouteType(RouteType routeType) {
    setRouteType(routeType, true);
  }
  
  private void setRouteType(RouteType routeType, boolean setDirty) {
    RouteType oldRouteType = getRouteType();
    // Same early return; reassigning the current route type is a no-op.
    if (new EqualsBuilder().append(oldRouteType, routeType).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, GeoDistanceMatrix92ModelEnum.ROUTE_TYPE.getPropertyName());    
    }
    this.routeType = routeType;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(GeoDistanceMatrix92ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
  }
  
  @Override
  public RouteVehicleType getVehicleType() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return vehicleType;
  }

  @Override
  public void setVehicleType(RouteVehicleType vehicleType) {
    setVehicleType(vehicleType, true);
  }
  
  private void setVehicleType(RouteVehicleType vehicleType, boolean setDirty) {
    RouteVehicleType oldVehicleType = getVehicleType();
    // Same pattern as the other setters; the value is recorded under the property name
    // "vehicleType".
    if (new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, GeoDistanceMatrix92ModelEnum.VEHICLE_TYPE.getPropertyName());    
    }
    this.vehicleType = vehicleType;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(GeoDistanceMatrix92ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
  }
  
  /**
   * Aktualisiert das Objekt anhand den uebergebenen Daten des Server.
   */
  @Override
  protected void updateByDto(GeoDistanceMatrix92FullDto geoDistanceMatrix92Dto) {
    // Fields are assigned directly instead of through the setters, so server data sets no dirty
    // flag, adds no ChangeSet entry, fires no event and causes no proxy fetch.
    ImmutablePointDto start;
    start = geoDistanceMatrix92Dto.getStart();
    // A null point DTO gives a null field; otherwise the point is taken from getGeoObject.
    this.start = (start == null) ? null : start.getGeoObject();

    ImmutablePointDto target;
    target = geoDistanceMatrix92Dto.getTarget();
    this.target = (target == null) ? null : target.getGeoObject();

    // The integer and enum values are copied as they are, null included.
    distance = geoDistanceMatrix92Dto.getDistance();

    duration = geoDistanceMatrix92Dto.getDuration();

    ImmutableLineStringDto lineString;
    lineString = geoDistanceMatrix92Dto.getLineString();
    this.lineString = (lineString == null) ? null : lineString.getGeoObject();

    routeType = geoDistanceMatrix92Dto.getRouteType();

    vehicleType = geoDistanceMatrix92Dto.getVehicleType();
  }
  
  /**
   * Aktualisiert die Beziehungen der 1:1-Beziehung zum Master zu diesem Objekt.
   */
  @Override
  protected void updateMasterRelationsByDto(GeoDistanceMatrix92FullDto geoDistanceMatrix92Dto) {
    // NOP
  }
  
  /**
   * Setzt den Basis-Algorithmus-Stale-Check auf dem Dto aus.
   */
  @Override
  protected void checkStaleByDto(GeoDistanceMatrix92FullDto geoDistanceMatrix92Dto) throws StaleStateException {
    // NOP
  }

  /**
   * Erzeugt ein Dto aus dem Model.
   */
  @Override
  public GeoDistanceMatrix92FullDto createDto() {
    final Long id = getId();
    final GeoDistanceMatrix92FullDto geoDistanceMatrix92Dto;
    // A model without an id is keyed by its temporary UUID; one with an id carries the id and
    // version, for example id 42 and version 3 give new GeoDistanceMatrix92FullDto(42, 3).
    if (id == null) {
      geoDistanceMatrix92Dto = new GeoDistanceMatrix92FullDto(getTempUUID());
    } else {
      geoDistanceMatrix92Dto = new GeoDistanceMatrix92FullDto(id, getVersion());
    }

    // Values are read through the getters, so a proxy is fetched before copying; the geometries
    // are wrapped by the DTO create factories.
    ImmutablePoint start = getStart();
    geoDistanceMatrix92Dto.setStart(ImmutablePointDto.create(start));

    ImmutablePoint target = getTarget();
    geoDistanceMatrix92Dto.setTarget(ImmutablePointDto.create(target));

    Integer distance = getDistance();
    geoDistanceMatrix92Dto.setDistance(distance);

    Integer duration = getDuration();
    geoDistanceMatrix92Dto.setDuration(duration);

    ImmutableLineString lineString = getLineString();
    geoDistanceMatrix92Dto.setLineString(ImmutableLineStringDto.create(lineString));

    RouteType routeType = getRouteType();
    geoDistanceMatrix92Dto.setRouteType(routeType);

    RouteVehicleType vehicleType = getVehicleType();
    geoDistanceMatrix92Dto.setVehicleType(vehicleType);

    return geoDistanceMatrix92Dto;
  }
  
  /**
   * Erzeugt ein Proxy-Dto aus dem Model.
   */
  @Override
  public GeoDistanceMatrix92ProxyDto createProxy() {
    final Long id = getId();
    final GeoDistanceMatrix92ProxyDto geoDistanceMatrix92Dto;
    // The same id-or-UUID choice as in createDto, but the proxy DTO carries identity only and no
    // field values.
    if (id == null) {
      geoDistanceMatrix92Dto = new GeoDistanceMatrix92ProxyDto(getTempUUID());
    } else {
      geoDistanceMatrix92Dto = new GeoDistanceMatrix92ProxyDto(id, getVersion());
    }
    return geoDistanceMatrix92Dto;
  }

}
