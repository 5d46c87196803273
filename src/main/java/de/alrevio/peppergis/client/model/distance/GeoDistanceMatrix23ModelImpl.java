/*
 * Keeps one distance-matrix entry on the client and loads it lazily. While isProxy() holds, each
 * getter first calls fetchModel on the CommonCaller with this instance. A public setter forwards
 * to a private overload with setDirty true, which skips equal values, sets the dirty flag, records
 * the edit in ChangeSet under the enum's property name and then notifies listeners. updateByDto
 * copies server data into the fields without any of that. createDto and createProxy build outgoing
 * DTOs, full or identity-only, keyed by id and version or by a temporary UUID.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix23FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix23ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoDistanceMatrix23ModelImpl extends AbstractModel<GeoDistanceMatrix23FullDto, GeoDistanceMatrix23ProxyDto>
    implements GeoDistanceMatrix23Model {

  private ImmutablePoint start;

  private ImmutablePoint target;

  private Integer distance;

  private Integer duration;

  private ImmutableLineString lineString;

  private RouteType routeType;

  private RouteVehicleType vehicleType;

  /**
   * One constant per field, its string equal to the field name. ChangeSet receives the string,
   * fireValueChanged receives the constant, so changing a string changes the property name
   * ChangeSet records.
   */
  public enum GeoDistanceMatrix23ModelEnum {
    START("start"),

    TARGET("target"),

    DISTANCE("distance"),

    DURATION("duration"),

    LINE_STRING("lineString"),

    ROUTE_TYPE("routeType"),

    VEHICLE_TYPE("vehicleType");

    private String propertyName;

    private GeoDistanceMatrix23ModelEnum(String propertyName) {
      this.propertyName = propertyName;
    }

    public String getPropertyName() {
      return propertyName;
    }

  }

  /**
   * Starts and immediately finishes a ChangeSet change for the new instance with a null property
   * name and nothing assigned between the calls; the id-based constructor does not do this.
   */
  public GeoDistanceMatrix23ModelImpl() {
    ChangeSet.startChange(this, null);
    ChangeSet.finishChange();
  }

  /**
   * Passes id and caller to the superclass and records nothing in ChangeSet.
   */
  public GeoDistanceMatrix23ModelImpl(final Long id, final CommonCaller commonCaller) {
    super(id, commonCaller);
  }

  /**
   * While a proxy, first calls fetchModel on itself and then returns whatever the field holds;
   * otherwise returns the field at once.
   */
  public ImmutablePoint getStart() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return start;
  }

  public void setStart(final ImmutablePoint start) {
    setStart(start, true);
  }

  /**
   * Takes the old value via getStart, which loads a proxy before comparing. EqualsBuilder treats
   * null against null as equal and otherwise calls equals, so an equal point leaves without dirty
   * flag, change or event. Passing setDirty false skips the dirty flag and ChangeSet, but the
   * event still fires.
   */
  private void setStart(final ImmutablePoint start, final boolean setDirty) {
    final ImmutablePoint oldStart = getStart();
    if (new EqualsBuilder().append(oldStart, start).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      // The assignment sits inside the change named "start", between startChange and finishChange.
      ChangeSet.startChange(this, GeoDistanceMatrix23ModelEnum.START.getPropertyName());
    }
    this.start = start;
    if (setDirty) {
      ChangeSet.finishChange();
    }

    // Listeners are called once the change is closed and the field already holds the new value;
    // argument order is new, then old.
    fireValueChanged(GeoDistanceMatrix23ModelEnum.START, start, oldStart);

  }


  /**
   * Lazy fetch as in getStart.
   */
  public ImmutablePoint getTarget() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return target;
  }

  public void setTarget(final ImmutablePoint target) {
    setTarget(target, true);
  }

  /**
   * Follows setStart's order: load and compare, mark dirty and open the change, assign, close it,
   * fire the event.
   */
  private void setTarget(final ImmutablePoint target, final boolean setDirty) {
    final ImmutablePoint oldTarget = getTarget();
    if (new EqualsBuilder().append(oldTarget, target).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, GeoDistanceMatrix23ModelEnum.TARGET.getPropertyName());
    }
    this.target = target;
    if (setDirty) {
      ChangeSet.finishChange();
    }

    fireValueChanged(GeoDistanceMatrix23ModelEnum.TARGET, target, oldTarget);

  }

  public Integer getDistance() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return distance;
  }

  public void setDistance(final Integer distance) {
    setDistance(distance, true);
  }

  /**
   * Example: if distance is 500, setDistance(500) returns at the equality check even for a
   * distinct Integer object, since equals compares values. setDistance(null) is a change: the
   * model becomes dirty, ChangeSet records "distance", and listeners receive null and 500.
   */
  private void setDistance(final Integer distance, final boolean setDirty) {
    final Integer oldDistance = getDistance();
    if (new EqualsBuilder().append(oldDistance, distance).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, GeoDistanceMatrix23ModelEnum.DISTANCE.getPropertyName());
    }
    this.distance = distance;
    if (setDirty) {
      ChangeSet.finishChange();
    }

    fireValueChanged(GeoDistanceMatrix23ModelEnum.DISTANCE, distance, oldDistance);

  }

  public Integer getDuration() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return duration;
  }

  public void setDuration(final Integer duration) {
    setDuration(duration, true);
  }

  private void setDuration(final Integer duration, final boolean setDirty) {
    final Integer oldDuration = getDuration();
    if (new EqualsBuilder().append(oldDuration, duration).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, GeoDistanceMatrix23ModelEnum.DURATION.getPropertyName());
    }
    this.duration = duration;
    if (setDirty) {
      ChangeSet.finishChange();
    }

    fireValueChanged(GeoDistanceMatrix23ModelEnum.DURATION, duration, oldDuration);
  }

  public ImmutableLineString getLineString() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return lineString;
  }

  public void setLineString(final ImmutableLineString lineString) {
    setLineString(lineString, true);
  }

  /**
   * Works like setStart; whether a new line string counts as changed depends on
   * ImmutableLineString's equals.
   */
  private void setLineString(final ImmutableLineString lineString, final boolean setDirty) {
    final ImmutableLineString oldLineString = getLineString();
    if (new EqualsBuilder().append(oldLineString, lineString).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, GeoDistanceMatrix23ModelEnum.LINE_STRING.getPropertyName());
    }
    this.lineString = lineString;
    if (setDirty) {
      ChangeSet.finishChange();
    }


    fireValueChanged(GeoDistanceMatrix23ModelEnum.LINE_STRING, lineString, oldLineString);

  }

  public RouteType getRouteType() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return routeType;
  }

  public void setRouteType(final RouteType routeType) {
    setRouteType(routeType, true);
  }

  private void setRouteType(final RouteType routeType, final boolean setDirty) {
    final RouteType oldRouteType = getRouteType();
    if (new EqualsBuilder().append(oldRouteType, routeType).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, GeoDistanceMatrix23ModelEnum.ROUTE_TYPE.getPropertyName());
    }
    this.routeType = routeType;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(GeoDistanceMatrix23ModelEnum.ROUTE_TYPE, routeType, oldRouteType);
  }

  public RouteVehicleType getVehicleType() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return vehicleType;
  }

  public void setVehicleType(final RouteVehicleType vehicleType) {
    setVehicleType(vehicleType, true);
  }

  private void setVehicleType(final RouteVehicleType vehicleType, final boolean setDirty) {
    final RouteVehicleType oldVehicleType = getVehicleType();
    if (new EqualsBuilder().append(oldVehicleType, vehicleType).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, GeoDistanceMatrix23ModelEnum.VEHICLE_TYPE.getPropertyName());
    }
    this.vehicleType = vehicleType;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(GeoDistanceMatrix23ModelEnum.VEHICLE_TYPE, vehicleType, oldVehicleType);
  }

  /**
   * Writes the fields directly rather than through the setters, so a refresh from the server
   * leaves the dirty flag alone, records no ChangeSet entry and fires no events. Point and
   * line-string DTOs are unwrapped with getGeoObject, and a null DTO yields a null field.
   */
  @Override
  protected void updateByDto(final GeoDistanceMatrix23FullDto geoDistanceMatrix23Dto) {

    final ImmutablePointDto start = geoDistanceMatrix23Dto.getStart();
    this.start = start == null ? null : start.getGeoObject();


    final ImmutablePointDto target = geoDistanceMatrix23Dto.getTarget();
    this.target = target == null ? null : target.getGeoObject();

    distance = geoDistanceMatrix23Dto.getDistance();

    duration = geoDistanceMatrix23Dto.getDuration();


    final ImmutableLineStringDto lineString = geoDistanceMatrix23Dto.getLineString();
    this.lineString = lineString == null ? null : lineString.getGeoObject();
    routeType = geoDistanceMatrix23Dto.getRouteType();
    vehicleType = geoDistanceMatrix23Dto.getVehicleType();

  }


  /**
   * Has no body, so refreshing from a DTO updates no relations here.
   */
  @Override
  protected void updateMasterRelationsByDto(final GeoDistanceMatrix23FullDto distanceDto) {

  }


  /**
   * Has no body, so this override never treats an incoming DTO as stale.
   */
  @Override
  protected void checkStaleByDto(final GeoDistanceMatrix23FullDto geoDistanceMatrix23Dto) throws StaleStateException {

  }

  /**
   * A model without id is keyed by its temporary UUID, one with an id by id and version. Every
   * value comes from a getter, so on a proxy this fetches the state before copying it.
   */
  public GeoDistanceMatrix23FullDto createDto() {
    final Long id = getId();
    GeoDistanceMatrix23FullDto geoDistanceMatrix23Dto;
    if (id == null) {
      geoDistanceMatrix23Dto = new GeoDistanceMatrix23FullDto(getTempUUID());
    } else {
      geoDistanceMatrix23Dto = new GeoDistanceMatrix23FullDto(id, getVersion());
    }

    final ImmutablePoint start = getStart();
    geoDistanceMatrix23Dto.setStart(ImmutablePointDto.create(start));

    final ImmutablePoint target = getTarget();
    geoDistanceMatrix23Dto.setTarget(ImmutablePointDto.create(target));

    geoDistanceMatrix23Dto.setDistance(getDistance());

    geoDistanceMatrix23Dto.setDuration(getDuration());

    final ImmutableLineString lineString = getLineString();
    geoDistanceMatrix23Dto.setLineString(ImmutableLineStringDto.create(lineString));


    geoDistanceMatrix23Dto.setRouteType(getRouteType());

    geoDistanceMatrix23Dto.setVehicleType(getVehicleType());


    return geoDistanceMatrix23Dto;
  }


  /**
   * Only identity, picked as in createDto; none of this class's getters is called, so no fetch
   * happens.
   */
  public GeoDistanceMatrix23ProxyDto createProxy() {
    final Long id = getId();
    GeoDistanceMatrix23ProxyDto geoDistanceMatrix23Dto;
    if (id == null) {
      geoDistanceMatrix23Dto = new GeoDistanceMatrix23ProxyDto(getTempUUID());
    } else {
      geoDistanceMatrix23Dto = new GeoDistanceMatrix23ProxyDto(id, getVersion());
    }

    return geoDistanceMatrix23Dto;
  }


}
