/*
 * Implements that route-entry model on AbstractModel, keeping seven values that a full DTO fills
 * and that createDto copies back out. Each getter first calls commonCaller.fetchModel while the
 * model is a proxy, so every read path, including setters and createDto, goes through that fetch.
 * Public setters call private overloads that return early on equal values, then set the dirty
 * flag, bracket the field write in a ChangeSet change named by the enum constant, and fire a
 * value-changed event. updateByDto assigns fields directly, so incoming DTO data causes no dirty
 * flag, change or event.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix25FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix25ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix25ModelImpl
    extends
    AbstractModel<GeoDistanceMatrix25FullDto, GeoDistanceMatrix25ProxyDto>
    implements GeoDistanceMatrix25Model {
  /**
   * Each constant carries the name handed to ChangeSet.startChange, and the constant is handed to
   * fireValueChanged; names match field names, so adding a property means adding both.
   */
  public enum GeoDistanceMatrix25ModelEnum {

    START("start"),
    TARGET("target"),
    DISTANCE("distance"),
    DURATION("duration"),
    LINE_STRING("lineString"),
    ROUTE_TYPE("routeType"),
    VEHICLE_TYPE("vehicleType"),;

    /**
     * Only the constructor assigns this, so a constant's name stays fixed.
     */
    private String propertyName;

    private GeoDistanceMatrix25ModelEnum(final String propertyName) {
      this.propertyName = propertyName;
    }

    public String getPropertyName() {
      return propertyName;
    }
  }

  /**
   * Only the getters read these fields; only the private setters and updateByDto assign them.
   */
  private ImmutablePoint start;

  private ImmutablePoint target;

  /**
   * A boxed Integer so absence can be null, and EqualsBuilder treats null against null as equal.
   */
  private Integer distance;

  private Integer duration;

  private ImmutableLineString lineString;

  private de.alrevio.logistic.type.RouteType routeType;

  private de.alrevio.logistic.type.RouteVehicleType vehicleType;

  /**
   * Runs an empty ChangeSet change with a null property name during construction; the id
   * constructor instead only passes id and commonCaller up to AbstractModel.
   */
  public GeoDistanceMatrix25ModelImpl() {
    ChangeSet.startChange(this, null);
    ChangeSet.finishChange();
  }

  public GeoDistanceMatrix25ModelImpl(Long id, CommonCaller commonCaller) {
    super(id, commonCaller);
  }


  @Override
  public ImmutablePoint getStart() {
    // Because the setters and createDto call this getter, they get this fetch too instead of
    // reading the bare field.
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }

    return start;
  }


  @Override
  public void setStart(ImmutablePoint start) {
    setStart(start, true);
  }

  /**
   * Example: a start equal to the current one stops at the EqualsBuilder check with no dirty flag,
   * change or event; null replacing null also stops there, while a point replacing null goes on.
   */
  private void setStart(ImmutablePoint start, boolean setDirty) {
    // Going through getStart fetches a proxy before comparing, so the old value used for the check
    // and the event is fetched state.
    ImmutablePoint oldStart = getStart();
    if (new EqualsBuilder().append(oldStart, start).isEquals()) {
      return;
    }
    // If setDirty is false, the field is still written and the event still fired, but no dirty
    // flag or ChangeSet entry results.
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this,
          GeoDistanceMatrix25ModelEnum.START.getPropertyName());
    }

    // Placing the write between startChange and finishChange ties it to the start property in the
    // ChangeSet.
    this.start = start;

    if (setDirty) {
      ChangeSet.finishChange();
    }
    // Fired only after finishChange, so listeners observe the stored value and a closed change.
    fireValueChanged(GeoDistanceMatrix25ModelEnum.START, start, oldStart);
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

  /**
   * Target follows the same guarded steps as start, under the TARGET name.
   */
  private void setTarget(ImmutablePoint target, boolean setDirty) {
    ImmutablePoint oldTarget = getTarget();
    if (new EqualsBuilder().append(oldTarget, target).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this,
          GeoDistanceMatrix25ModelEnum.TARGET.getPropertyName());
    }

    this.target = target;

    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(GeoDistanceMatrix25ModelEnum.TARGET, target, oldTarget);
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

  /**
   * Example: distance 800 set to 800 is a no-op; 800 set to 950 marks dirty, records a distance
   * change and fires the event with new 950 and old 800.
   */
  private void setDistance(Integer distance, boolean setDirty) {
    Integer oldDistance = getDistance();
    if (new EqualsBuilder().append(oldDistance, distance).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this,
          GeoDistanceMatrix25ModelEnum.DISTANCE.getPropertyName());
    }

    this.distance = distance;

    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(GeoDistanceMatrix25ModelEnum.DISTANCE, distance,
        oldDistance);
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
    if (new EqualsBuilder().append(oldDuration, duration).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this,
          GeoDistanceMatrix25ModelEnum.DURATION.getPropertyName());
    }

    this.duration = duration;

    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(GeoDistanceMatrix25ModelEnum.DURATION, duration,
        oldDuration);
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

  /**
   * Unchanged or not is decided by ImmutableLineString's equals, which EqualsBuilder invokes.
   */
  private void setLineString(ImmutableLineString lineString, boolean setDirty) {
    ImmutableLineString oldLineString = getLineString();
    if (new EqualsBuilder().append(oldLineString, lineString).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this,
          GeoDistanceMatrix25ModelEnum.LINE_STRING.getPropertyName());
    }

    this.lineString = lineString;

    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(GeoDistanceMatrix25ModelEnum.LINE_STRING, lineString,
        oldLineString);
  }

  @Override
  public de.alrevio.logistic.type.RouteType getRouteType() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }

    return routeType;
  }


  @Override
  public void setRouteType(de.alrevio.logistic.type.RouteType routeType) {
    setRouteType(routeType, true);
  }

  private void setRouteType(de.alrevio.logistic.type.RouteType routeType,
      boolean setDirty) {
    de.alrevio.logistic.type.RouteType oldRouteType = getRouteType();
    if (new EqualsBuilder().append(oldRouteType, routeType).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this,
          GeoDistanceMatrix25ModelEnum.ROUTE_TYPE.getPropertyName());
    }

    this.routeType = routeType;

    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(GeoDistanceMatrix25ModelEnum.ROUTE_TYPE, routeType,
        oldRouteType);
  }

  @Override
  public de.alrevio.logistic.type.RouteVehicleType getVehicleType() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }

    return vehicleType;
  }


  @Override
  public void setVehicleType(
      de.alrevio.logistic.type.RouteVehicleType vehicleType) {
    setVehicleType(vehicleType, true);
  }

  private void setVehicleType(
      de.alrevio.logistic.type.RouteVehicleType vehicleType, boolean setDirty) {
    de.alrevio.logistic.type.RouteVehicleType oldVehicleType = getVehicleType();
    if (new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this,
          GeoDistanceMatrix25ModelEnum.VEHICLE_TYPE.getPropertyName());
    }

    this.vehicleType = vehicleType;

    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(GeoDistanceMatrix25ModelEnum.VEHICLE_TYPE, vehicleType,
        oldVehicleType);
  }

  /**
   * Skips the setters entirely, so no comparison, dirty flag, ChangeSet change or event occurs.
   * Geo wrappers are unwrapped through getGeoObject, and a null wrapper clears the field rather
   * than leaving the previous value.
   */
  @Override
  protected void updateByDto(GeoDistanceMatrix25FullDto geoDistanceMatrix25Dto) {
    ImmutablePointDto startDto = geoDistanceMatrix25Dto.getStart();
    this.start = startDto == null ? null : startDto.getGeoObject();
    ImmutablePointDto targetDto = geoDistanceMatrix25Dto.getTarget();
    this.target = targetDto == null ? null : targetDto.getGeoObject();
    this.distance = geoDistanceMatrix25Dto.getDistance();
    this.duration = geoDistanceMatrix25Dto.getDuration();
    ImmutableLineStringDto lineStringDto = geoDistanceMatrix25Dto.getLineString();
    this.lineString =
        lineStringDto == null ? null : lineStringDto.getGeoObject();
    this.routeType = geoDistanceMatrix25Dto.getRouteType();
    this.vehicleType = geoDistanceMatrix25Dto.getVehicleType();
  }

  @Override
  protected void updateMasterRelationsByDto(
      GeoDistanceMatrix25FullDto geoDistanceMatrix25Dto) {
  }

  /**
   * Without an id the DTO is keyed by the temporary UUID, otherwise by id and version. Every value
   * comes through a getter, so a proxy is fetched before anything is copied.
   */
  @Override
  public GeoDistanceMatrix25FullDto createDto() {
    Long id = getId();
    GeoDistanceMatrix25FullDto geoDistanceMatrix25Dto;
    if (id == null) {
      geoDistanceMatrix25Dto = new GeoDistanceMatrix25FullDto(getTempUUID());
    } else {
      geoDistanceMatrix25Dto =
          new GeoDistanceMatrix25FullDto(id, getVersion());
    }

    ImmutablePoint start = getStart();
    geoDistanceMatrix25Dto.setStart(ImmutablePointDto.create(start));
    ImmutablePoint target = getTarget();
    geoDistanceMatrix25Dto.setTarget(ImmutablePointDto.create(target));
    geoDistanceMatrix25Dto.setDistance(getDistance());
    geoDistanceMatrix25Dto.setDuration(getDuration());
    ImmutableLineString lineString = getLineString();
    geoDistanceMatrix25Dto.setLineString(ImmutableLineStringDto.create(lineString));
    geoDistanceMatrix25Dto.setRouteType(getRouteType());

    geoDistanceMatrix25Dto.setVehicleType(getVehicleType());
    return geoDistanceMatrix25Dto;
  }

  /**
   * Holds identity only, temp UUID or id with version, and calls no getter, so no fetch happens
   * here.
   */
  @Override
  public GeoDistanceMatrix25ProxyDto createProxy() {
    Long id = getId();
    GeoDistanceMatrix25ProxyDto geoDistanceMatrix25Dto;
    if (id == null) {
      geoDistanceMatrix25Dto = new GeoDistanceMatrix25ProxyDto(getTempUUID());
    } else {
      geoDistanceMatrix25Dto =
          new GeoDistanceMatrix25ProxyDto(id, getVersion());
    }

    return geoDistanceMatrix25Dto;
  }

  @Override
  protected void checkStaleByDto(GeoDistanceMatrix25FullDto dto)
      throws StaleStateException {
  }

}
