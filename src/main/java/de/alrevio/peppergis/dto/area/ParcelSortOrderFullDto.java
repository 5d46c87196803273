package de.alrevio.peppergis.dto.area;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;
import de.alrevio.peppergis.type.ParcelSortOrderType;

/**
 * Ein DTO mit allen Informationen
 *
 */
public class ParcelSortOrderFullDto extends AbstractSpecificDto implements de.alrevio.peppergis.dto.area.ParcelSortOrderDto {

   /**
    * Serial version for the serialized form. Changing it makes streams written with the old value
    * unreadable.
    */
   private static final long serialVersionUID = -2060245191046828715L;
   /**
    * Sort position as a boxed Integer, so null means not set. Sorting or comparing without a null
    * check throws NullPointerException on unboxing.
    */
   private Integer value;
   private RouteVehicleType vehicle;
   /**
    * Typed by DeliveryRoundDto, so any implementation may be set. Like all fields here, it stays
    * null until its setter is called.
    */
   private DeliveryRoundDto deliveryRound;
   private ParcelSortOrderType type;
   /**
    * The relation this sort order belongs to, typed by interface so a proxy may be set. The
    * relation side holds no reference back to this object here.
    */
   private AreaObjectParcelRelDto areaObjectParcelRel;

   /**
    * Konstruktor
    * @param id Die Identität vom DTO, wenn Hydriert
    * @param version Die Version vom DTO, wenn Hydriert
    */
   public ParcelSortOrderFullDto(Long id, Long version) {
      super(id, version);
   }

   /**
    * Konstruktor für nicht gespeicherte DTOs
    * @param replaceId Eine beliebige Identität, die ausgetauscht werden kann
    */
   public ParcelSortOrderFullDto(Long replaceId) {
      super(replaceId);
   }

   /**
    * Der Wert des Feldes VALUE
    * @return Der Wert des Feldes
    */
   public Integer getValue() {
      return value;
   }

   /**
    * Setzt einen Wert des Feldes VALUE
    * @param value Der Wert
    */
   public void setValue(Integer value) {
      this.value = value;
   }

   /**
    * Der Wert des Feldes VEHICLE
    * @return Der Wert des Feldes
    */
   public RouteVehicleType getVehicle() {
      return vehicle;
   }

   /**
    * Setzt einen Wert des Feldes VEHICLE
    * @param vehicle Der Wert
    */
   public void setVehicle(RouteVehicleType vehicle) {
      this.vehicle = vehicle;
   }

   /**
    * Der Wert des Feldes DELIVERYROUND
    * @return Der Wert des Feldes
    */
   public DeliveryRoundDto getDeliveryRound() {
      return deliveryRound;
   }

   /**
    * Setzt einen Wert des Feldes DELIVERYROUND
    * @param deliveryRound Der Wert
    */
   public void setDeliveryRound(DeliveryRoundDto deliveryRound) {
      this.deliveryRound = deliveryRound;
   }

   /**
    * Der Wert des Feldes TYPE
    * @return Der Wert des Feldes
    */
   public ParcelSortOrderType getType() {
      return type;
   }

   /**
    * Setzt einen Wert des Feldes TYPE
    * @param type Der Wert
    */
   public void setType(ParcelSortOrderType type) {
      this.type = type;
   }

   /**
    * Der Wert des Feldes AREAOBJECTPARCELREL
    * @return Der Wert des Feldes
    */
   public AreaObjectParcelRelDto getAreaObjectParcelRel() {
      return areaObjectParcelRel;
   }

   /**
    * Setzt einen Wert des Feldes AREAOBJECTPARCELREL
    * @param areaObjectParcelRel Der Wert
    */
   public void setAreaObjectParcelRel(AreaObjectParcelRelDto areaObjectParcelRel) {
      this.areaObjectParcelRel = areaObjectParcelRel;
   }

}
