/*
 * Implements the route-entry model on AbstractModel, holding seven values that are filled from a
 * full DTO and copied back into one. Every getter first asks commonCaller to fetch the model while
 * isProxy() holds, so reads, setter comparisons and DTO creation all go through that fetch. Each
 * public setter delegates to a private overload that skips equal values, marks the model dirty,
 * wraps the field write in a ChangeSet change named by the property's enum constant, and then
 * fires a value-changed event. updateByDto writes fields directly, so DTO data lands without dirty
 * marks, change records or events.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix24FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix24ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix24ModelImpl
    extends
    AbstractModel<GeoDistanceMatrix24FullDto, GeoDistanceMatrix24ProxyDto>
    implements GeoDistanceMatrix24Model {
  /**
   * Supplies the property name passed to ChangeSet.startChange, while the constant itself goes to
   * fireValueChanged; each name spells its field, so a new property needs both a constant here and
   * a field.
   */
  public enum GeoDistanceMatrix24ModelEnum {

    START("start"),
    TARGET("target"),
    DISTANCE("distance"),
    DURATION("duration"),
    LINE_STRING("lineString"),
    ROUTE_TYPE("routeType"),
    VEHICLE_TYPE("vehicleType"),;

    /**
     * Assigned only in the constructor, so each constant's name never changes.
     */
    private String propertyName;

    private GeoDistanceMatrix24ModelEnum(final String propertyName) {
      this.propertyName = propertyName;
    }

    public String getPropertyName() {
      return propertyName;
    }
  }

  /**
   * Fields are read only by their getters and written only by the private setters and updateByDto.
   */
  private ImmutablePoint start;

  private ImmutablePoint target;

  /**
   * Integer rather than int so a missing value can be null; EqualsBuilder counts two nulls as
   * equal.
   */
  private Integer distance;

  private Integer duration;

  private ImmutableLineString lineString;

  private de.alrevio.logistic.type.RouteType routeType;

  private de.alrevio.logistic.type.RouteVehicleType vehicleType;

  /**
   * Opens and closes a ChangeSet change with a null property name around construction, whereas the
   * id constructor only hands id and commonCaller to AbstractModel.
   */
  public GeoDistanceMatrix24ModelImpl() {
    ChangeSet.startChange(this, null);
    ChangeSet.finishChange();
  }

  public GeoDistanceMatrix24ModelImpl(Long id, CommonCaller commonCaller) {
    super(id, commonCaller);
  }


  @Override
  public ImmutablePoint getStart() {
    // The private setters and createDto read through this getter, so they trigger the same fetch
    // rather than using the raw field.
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
   * Example: setting start to a point equal to the current one returns at the EqualsBuilder check
   * with no dirty flag, change or event; null to null is equal as well, but null to a point is a
   * change.
   */
  private void setStart(ImmutablePoint start, boolean setDirty) {
    // Reading through getStart fetches a proxy first, so both the comparison and the event's old
    // value come from fetched state.
    ImmutablePoint oldStart = getStart();
    if (new EqualsBuilder().append(oldStart, start).isEquals()) {
      return;
    }
    // With setDirty false the value is still stored and the event still fired, but no dirty flag
    // or ChangeSet entry is made.
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this,
          GeoDistanceMatrix24ModelEnum.START.getPropertyName());
    }

    // The write sits between startChange and finishChange so the ChangeSet attributes it to the
    // start property.
    this.start = start;

    if (setDirty) {
      ChangeSet.finishChange();
    }
    // Fired after finishChange, so listeners see the new value stored and the change closed.
    fireValueChanged(GeoDistanceMatrix24ModelEnum.START, start, oldStart);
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
   * Same guarded order as setStart, recorded under the TARGET name.
   */
  private void setTarget(ImmutablePoint target, boolean setDirty) {
    ImmutablePoint oldTarget = getTarget();
    if (new EqualsBuilder().append(oldTarget, target).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this,
          GeoDistanceMatrix24ModelEnum.TARGET.getPropertyName());
    }

    this.target = target;

    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(GeoDistanceMatrix24ModelEnum.TARGET, target, oldTarget);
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
   * Example: distance 1200 set to 1200 does nothing; 1200 set to null stores null, marks dirty and
   * fires the event with old value 1200.
   */
  private void setDistance(Integer distance, boolean setDirty) {
    Integer oldDistance = getDistance();
    if (new EqualsBuilder().append(oldDistance, distance).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this,
          GeoDistanceMatrix24ModelEnum.DISTANCE.getPropertyName());
    }

    this.distance = distance;

    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(GeoDistanceMatrix24ModelEnum.DISTANCE, distance,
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
          GeoDistanceMatrix24ModelEnum.DURATION.getPropertyName());
    }

    this.duration = duration;

    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(GeoDistanceMatrix24ModelEnum.DURATION, duration,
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
   * Whether two line strings count as unchanged depends on ImmutableLineString's equals, which
   * EqualsBuilder calls.
   */
  private void setLineString(ImmutableLineString lineString, boolean setDirty) {
    ImmutableLineString oldLineString = getLineString();
    if (new EqualsBuilder().append(oldLineString, lineString).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this,
          GeoDistanceMatrix24ModelEnum.LINE_STRING.getPropertyName());
    }

    this.lineString = lineString;

    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(GeoDistanceMatrix24ModelEnum.LINE_STRING, lineString,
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
          GeoDistanceMatrix24ModelEnum.ROUTE_TYPE.getPropertyName());
    }

    this.routeType = routeType;

    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(GeoDistanceMatrix24ModelEnum.ROUTE_TYPE, routeType,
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
          GeoDistanceMatrix24ModelEnum.VEHICLE_TYPE.getPropertyName());
    }

    this.vehicleType = vehicleType;

    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(GeoDistanceMatrix24ModelEnum.VEHICLE_TYPE, vehicleType,
        oldVehicleType);
  }

  /**
   * Bypasses the setters, so nothing here is compared, marked dirty, recorded or announced. Point
   * and line-string wrappers are unwrapped with getGeoObject, and a null wrapper sets the field to
   * null instead of keeping the old value.
   */
  @Override
  protected void updateByDto(GeoDistanceMatrix24FullDto geoDistanceMatrix24Dto) {
    ImmutablePointDto startDto = geoDistanceMatrix24Dto.getStart();
    this.start = startDto == null ? null : startDto.getGeoObject();
    ImmutablePointDto targetDto = geoDistanceMatrix24Dto.getTarget();
    this.target = targetDto == null ? null : targetDto.getGeoObject();
    this.distance = geoDistanceMatrix24Dto.getDistance();
    this.duration = geoDistanceMatrix24Dto.getDuration();
    ImmutableLineStringDto lineStringDto = geoDistanceMatrix24Dto.getLineString();
    this.lineString =
        lineStringDto == null ? null : lineStringDto.getGeoObject();
    this.routeType = geoDistanceMatrix24Dto.getRouteType();
    this.vehicleType = geoDistanceMatrix24Dto.getVehicleType();
  }

  @Override
  protected void updateMasterRelationsByDto(
      GeoDistanceMatrix24FullDto geoDistanceMatrix24Dto) {
  }

  /**
   * A model with no id is identified by its temporary UUID, one with an id by id plus version.
   * Values are read through the getters, so a proxy is fetched before copying.
   */
  @Override
  public GeoDistanceMatrix24FullDto createDto() {
    Long id = getId();
    GeoDistanceMatrix24FullDto geoDistanceMatrix24Dto;
    if (id == null) {
      geoDistanceMatrix24Dto = new GeoDistanceMatrix24FullDto(getTempUUID());
    } else {
      geoDistanceMatrix24Dto =
          new GeoDistanceMatrix24FullDto(id, getVersion());
    }

    ImmutablePoint start = getStart();
    geoDistanceMatrix24Dto.setStart(ImmutablePointDto.create(start));
    ImmutablePoint target = getTarget();
    geoDistanceMatrix24Dto.setTarget(ImmutablePointDto.create(target));
    geoDistanceMatrix24Dto.setDistance(getDistance());
    geoDistanceMatrix24Dto.setDuration(getDuration());
    ImmutableLineString lineString = getLineString();
    geoDistanceMatrix24Dto.setLineString(ImmutableLineStringDto.create(lineString));
    geoDistanceMatrix24Dto.setRouteType(getRouteType());

    geoDistanceMatrix24Dto.setVehicleType(getVehicleType());
    return geoDistanceMatrix24Dto;
  }

  /**
   * Carries only identity, either the temp UUID or id plus version, and reads no getter, so
   * building it never triggers a fetch.
   */
  @Override
  public GeoDistanceMatrix24ProxyDto createProxy() {
    Long id = getId();
    GeoDistanceMatrix24ProxyDto geoDistanceMatrix24Dto;
    if (id == null) {
      geoDistanceMatrix24Dto = new GeoDistanceMatrix24ProxyDto(getTempUUID());
    } else {
      geoDistanceMatrix24Dto =
          new GeoDistanceMatrix24ProxyDto(id, getVersion());
    }

    return geoDistanceMatrix24Dto;
  }

  @Override
  protected void checkStaleByDto(GeoDistanceMatrix24FullDto dto)
      throws StaleStateException {
  }

}
