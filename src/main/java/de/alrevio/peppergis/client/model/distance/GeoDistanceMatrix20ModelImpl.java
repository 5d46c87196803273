/*
 * Client-side model that holds the seven properties of one GeoDistanceMatrix20 entity and converts
 * them to and from GeoDistanceMatrix20FullDto and GeoDistanceMatrix20ProxyDto. Each getter first
 * calls commonCaller.fetchModel while isProxy() is true, so a persisted instance that is still a
 * proxy goes through commonCaller before a field is read. Each public setter ignores a value equal
 * to the current one. Otherwise it marks the model dirty, wraps the assignment in a ChangeSet
 * change named after the property, then fires a value-changed event. updateByDto writes incoming
 * values straight into the fields, while createDto and createProxy build outgoing DTOs keyed by id
 * and version or, without an id, by a temporary UUID.
 */
package de.alrevio.peppergis.client.model.distance;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix20FullDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrix20ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Model for entity GeoDistanceMatrix20.
 */
public class GeoDistanceMatrix20ModelImpl
      extends
         AbstractModel<GeoDistanceMatrix20FullDto, GeoDistanceMatrix20ProxyDto>
      implements
         GeoDistanceMatrix20Model {
   /**
    * Pairs each property with the name passed to ChangeSet.startChange. The constant itself is
    * what fireValueChanged receives, so the change record and listeners identify the same property
    * by name and by constant.
    */
   public enum GeoDistanceMatrix20ModelEnum {

      START("start"),
      TARGET("target"),
      DISTANCE("distance"),
      DURATION("duration"),
      LINE_STRING("lineString"),
      ROUTE_TYPE("routeType"),
      VEHICLE_TYPE("vehicleType");

      private String propertyName;

      GeoDistanceMatrix20ModelEnum(String propertyName) {
         this.propertyName = propertyName;
      }

      public String getPropertyName() {
         return propertyName;
      }
   }

   /**
    * Backing fields for the seven properties. Apart from updateByDto they are written only by the
    * private setters, and everything else reads them through the getters so a proxy is fetched
    * first.
    */
   private ImmutablePoint start;
   private ImmutablePoint target;
   private Integer distance;
   private Integer duration;
   private ImmutableLineString lineString;
   private RouteType routeType;
   private RouteVehicleType vehicleType;

   /**
    * Constructor for transient entities.
    */
   public GeoDistanceMatrix20ModelImpl() {
      // Opens and at once closes a ChangeSet change for the new instance, with a null property
      // name instead of one of the enum's names. The persisted-entity constructor does not do
      // this.
      ChangeSet.startChange(this, null);
      ChangeSet.finishChange();
   }

   /**
    * Constructor for persisted entities.
    */
   public GeoDistanceMatrix20ModelImpl(Long id, CommonCaller commonCaller) {
      // AbstractModel receives the id and the commonCaller that every getter uses to fetch this
      // model while it is a proxy.
      super(id, commonCaller);
   }

   @Override
   public ImmutablePoint getStart() {
      // While isProxy() is true, commonCaller.fetchModel runs before the field is read. The
      // setters and createDto read through the getters, so they can trigger this call too.
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return start;
   }

   @Override
   public void setStart(ImmutablePoint value) {
      // The public setter always passes true, so every real change marks the model dirty and is
      // recorded in ChangeSet.
      setStart(value, true);
   }

   private void setStart(ImmutablePoint value, boolean createUndo) {
      // The old value is read through getStart rather than the field, so a proxy is fetched before
      // the comparison and the event carries the loaded old value.
      ImmutablePoint oldValue = this.getStart();
      // EqualsBuilder compares null-safely. Two nulls count as equal and return here with no dirty
      // flag, no change record and no event, while null against a point counts as a change.
      if (new EqualsBuilder().append(oldValue, value).isEquals()) {
         return;
      }
      if (createUndo) {
         // Dirty is set and the change is started before the field is written, and finishChange
         // runs only after the assignment, so the ChangeSet bracket encloses exactly this write.
         this.setDirty(true);
         ChangeSet.startChange(this,
                  GeoDistanceMatrix20ModelEnum.START.getPropertyName());
      }
      this.start = value;
      if (createUndo) {
         ChangeSet.finishChange();
      }
      // Fires after the field already holds the new value, passing the new value before the old
      // one. This line runs whether or not createUndo is set.
      fireValueChanged(GeoDistanceMatrix20ModelEnum.START, value, oldValue);
   }

   @Override
   public ImmutablePoint getTarget() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return target;
   }

   @Override
   public void setTarget(ImmutablePoint value) {
      setTarget(value, true);
   }

   private void setTarget(ImmutablePoint value, boolean createUndo) {
      // Same sequence as setStart: fetch through the getter, return on an equal value, mark dirty,
      // bracket the write in a change named target, then fire TARGET.
      ImmutablePoint oldValue = this.getTarget();
      if (new EqualsBuilder().append(oldValue, value).isEquals()) {
         return;
      }
      if (createUndo) {
         this.setDirty(true);
         ChangeSet.startChange(this,
                  GeoDistanceMatrix20ModelEnum.TARGET.getPropertyName());
      }
      this.target = value;
      if (createUndo) {
         ChangeSet.finishChange();
      }
      fireValueChanged(GeoDistanceMatrix20ModelEnum.TARGET, value, oldValue);
   }

   @Override
   public Integer getDistance() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return distance;
   }

   @Override
   public void setDistance(Integer value) {
      setDistance(value, true);
   }

   private void setDistance(Integer value, boolean createUndo) {
      Integer oldValue = this.getDistance();
      // EqualsBuilder compares Integers with equals, so setting distance 1200 when it already
      // holds 1200 returns here even if the two boxed instances differ.
      if (new EqualsBuilder().append(oldValue, value).isEquals()) {
         return;
      }
      if (createUndo) {
         this.setDirty(true);
         ChangeSet.startChange(this,
                  GeoDistanceMatrix20ModelEnum.DISTANCE.getPropertyName());
      }
      this.distance = value;
      if (createUndo) {
         ChangeSet.finishChange();
      }
      fireValueChanged(GeoDistanceMatrix20ModelEnum.DISTANCE, value, oldValue);
   }

   @Override
   public Integer getDuration() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return duration;
   }

   @Override
   public void setDuration(Integer value) {
      setDuration(value, true);
   }

   private void setDuration(Integer value, boolean createUndo) {
      Integer oldValue = this.getDuration();
      // As with distance, an equal duration value or two nulls ends the call without marking the
      // model dirty.
      if (new EqualsBuilder().append(oldValue, value).isEquals()) {
         return;
      }
      if (createUndo) {
         this.setDirty(true);
         ChangeSet.startChange(this,
                  GeoDistanceMatrix20ModelEnum.DURATION.getPropertyName());
      }
      this.duration = value;
      if (createUndo) {
         ChangeSet.finishChange();
      }
      fireValueChanged(GeoDistanceMatrix20ModelEnum.DURATION, value, oldValue);
   }

   @Override
   public ImmutableLineString getLineString() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return lineString;
   }

   @Override
   public void setLineString(ImmutableLineString value) {
      setLineString(value, true);
   }

   private void setLineString(ImmutableLineString value, boolean createUndo) {
      ImmutableLineString oldValue = this.getLineString();
      // Equality here is whatever ImmutableLineString's equals decides. Only an unequal geometry
      // reaches the dirty flag and the LINE_STRING change.
      if (new EqualsBuilder().append(oldValue, value).isEquals()) {
         return;
      }
      if (createUndo) {
         this.setDirty(true);
         ChangeSet.startChange(this,
                  GeoDistanceMatrix20ModelEnum.LINE_STRING.getPropertyName());
      }
      this.lineString = value;
      if (createUndo) {
         ChangeSet.finishChange();
      }
      fireValueChanged(GeoDistanceMatrix20ModelEnum.LINE_STRING, value,
               oldValue);
   }

   @Override
   public RouteType getRouteType() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return routeType;
   }

   @Override
   public void setRouteType(RouteType value) {
      setRouteType(value, true);
   }

   private void setRouteType(RouteType value, boolean createUndo) {
      RouteType oldValue = this.getRouteType();
      // A route type equal to the current one, including null against null, changes nothing and
      // fires no event.
      if (new EqualsBuilder().append(oldValue, value).isEquals()) {
         return;
      }
      if (createUndo) {
         this.setDirty(true);
         ChangeSet.startChange(this,
                  GeoDistanceMatrix20ModelEnum.ROUTE_TYPE.getPropertyName());
      }
      this.routeType = value;
      if (createUndo) {
         ChangeSet.finishChange();
      }
      fireValueChanged(GeoDistanceMatrix20ModelEnum.ROUTE_TYPE, value,
               oldValue);
   }

   @Override
   public RouteVehicleType getVehicleType() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      return vehicleType;
   }

   @Override
   public void setVehicleType(RouteVehicleType value) {
      setVehicleType(value, true);
   }

   private void setVehicleType(RouteVehicleType value, boolean createUndo) {
      RouteVehicleType oldValue = this.getVehicleType();
      // Same guard for the vehicle type. A differing value is written inside a change named
      // vehicleType and then announced with VEHICLE_TYPE.
      if (new EqualsBuilder().append(oldValue, value).isEquals()) {
         return;
      }
      if (createUndo) {
         this.setDirty(true);
         ChangeSet.startChange(this,
                  GeoDistanceMatrix20ModelEnum.VEHICLE_TYPE.getPropertyName());
      }
      this.vehicleType = value;
      if (createUndo) {
         ChangeSet.finishChange();
      }
      fireValueChanged(GeoDistanceMatrix20ModelEnum.VEHICLE_TYPE, value,
               oldValue);
   }

   @Override
   protected void updateByDto(GeoDistanceMatrix20FullDto geoDistanceMatrix20Dto) {
      // Loads the DTO directly into the fields, bypassing the setters, so loading sets no dirty
      // flag, records no ChangeSet change and fires no value-changed events.
      ImmutablePointDto startDto = geoDistanceMatrix20Dto.getStart();
      // A null point DTO leaves start null. Otherwise the geometry returned by getGeoObject is
      // stored.
      start = startDto == null ? null : startDto.getGeoObject();
      ImmutablePointDto targetDto = geoDistanceMatrix20Dto.getTarget();
      target = targetDto == null ? null : targetDto.getGeoObject();
      // Integer and type values are copied exactly as given, null included.
      distance = geoDistanceMatrix20Dto.getDistance();
      duration = geoDistanceMatrix20Dto.getDuration();
      ImmutableLineStringDto lineStringDto = geoDistanceMatrix20Dto
               .getLineString();
      // The line string follows the same rule as the points: a null DTO leaves it null, and
      // otherwise it is unwrapped with getGeoObject.
      lineString = lineStringDto == null ? null : lineStringDto
               .getGeoObject();
      routeType = geoDistanceMatrix20Dto.getRouteType();
      vehicleType = geoDistanceMatrix20Dto.getVehicleType();
   }

   /**
    * Empty body: the DTO is not read, so no master relations are updated for this entity.
    */
   @Override
   protected void updateMasterRelationsByDto(GeoDistanceMatrix20FullDto geoDistanceMatrix20Dto) {
   }

   /**
    * Empty body, so this override performs no staleness check and never throws
    * StaleStateException.
    */
   @Override
   protected void checkStaleByDto(GeoDistanceMatrix20FullDto geoDistanceMatrix20Dto) throws StaleStateException{
   }

   @Override
   public GeoDistanceMatrix20FullDto createDto() {
      Long id = getId();
      GeoDistanceMatrix20FullDto geoDistanceMatrix20Dto = null;
      // A null id keys the DTO by getTempUUID. Otherwise it is keyed by id and version: id 42 at
      // version 3 gives new GeoDistanceMatrix20FullDto(42, 3).
      if (id == null) {
         geoDistanceMatrix20Dto = new GeoDistanceMatrix20FullDto(
               getTempUUID());
      } else {
         geoDistanceMatrix20Dto = new GeoDistanceMatrix20FullDto(
               id, getVersion());
      }
      // Values are read through the getters, so building a DTO from a proxy fetches it first. The
      // geometries are wrapped here, whereas updateByDto unwraps them with getGeoObject.
      ImmutablePoint start = getStart();
      geoDistanceMatrix20Dto.setStart(ImmutablePointDto.create(start));
      ImmutablePoint target = getTarget();
      geoDistanceMatrix20Dto.setTarget(ImmutablePointDto.create(target));
      Integer distance = getDistance();
      geoDistanceMatrix20Dto.setDistance(distance);
      Integer duration = getDuration();
      geoDistanceMatrix20Dto.setDuration(duration);
      ImmutableLineString lineString = getLineString();
      geoDistanceMatrix20Dto.setLineString(ImmutableLineStringDto.create(lineString));
      RouteType routeType = getRouteType();
      geoDistanceMatrix20Dto.setRouteType(routeType);
      RouteVehicleType vehicleType = getVehicleType();
      geoDistanceMatrix20Dto.setVehicleType(vehicleType);
      return geoDistanceMatrix20Dto;
   }

   @Override
   public GeoDistanceMatrix20ProxyDto createProxy() {
      // Uses the same temporary-UUID versus id-and-version choice as createDto but sets no
      // property values, so no getter runs and nothing is fetched.
      Long id = getId();
      GeoDistanceMatrix20ProxyDto geoDistanceMatrix20Dto = null;
      if (id == null) {
         geoDistanceMatrix20Dto = new GeoDistanceMatrix20ProxyDto(
               getTempUUID());
      } else {
         geoDistanceMatrix20Dto = new GeoDistanceMatrix20ProxyDto(
               id, getVersion());
      }
      return geoDistanceMatrix20Dto;
   }
}
