package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.map.ParcelDto;

/**
 * Ein DTO mit allen Informationen
 *
 */
public class FutureAreaObjectParcelRelFullDto extends AbstractSpecificDto implements de.alrevio.peppergis.dto.area.FutureAreaObjectParcelRelDto {

   /**
    * Serial version for the serialized form. Changing it makes streams written with the old value
    * unreadable.
    */
   private static final long serialVersionUID = -8155353361761560704L;
   /**
    * Back reference to the owning set, which also lists this relation in its array. Neither setter
    * updates the other side, so callers must set both. Java serialization resolves the resulting
    * cycle by reference.
    */
   private FutureAreaObjectParcelRelSetDto futureAreaObjectParcelRelSet;
   private AreaObjectDto areaObject;
   /**
    * Typed by ParcelDto from the map package, so any implementation may be set. It stays null
    * until set.
    */
   private ParcelDto parcel;

   /**
    * Konstruktor
    * @param id Die Identität vom DTO, wenn Hydriert
    * @param version Die Version vom DTO, wenn Hydriert
    */
   public FutureAreaObjectParcelRelFullDto(Long id, Long version) {
      super(id, version);
   }

   /**
    * Konstruktor für nicht gespeicherte DTOs
    * @param replaceId Eine beliebige Identität, die ausgetauscht werden kann
    */
   public FutureAreaObjectParcelRelFullDto(Long replaceId) {
      super(replaceId);
   }

   /**
    * Der Wert des Feldes FUTUREAREAOBJECTPARCELRELSET
    * @return Der Wert des Feldes
    */
   public FutureAreaObjectParcelRelSetDto getFutureAreaObjectParcelRelSet() {
      return futureAreaObjectParcelRelSet;
   }

   /**
    * Setzt einen Wert des Feldes FUTUREAREAOBJECTPARCELRELSET
    * @param futureAreaObjectParcelRelSet Der Wert
    */
   public void setFutureAreaObjectParcelRelSet(FutureAreaObjectParcelRelSetDto futureAreaObjectParcelRelSet) {
      this.futureAreaObjectParcelRelSet = futureAreaObjectParcelRelSet;
   }

   /**
    * Der Wert des Feldes AREAOBJECT
    * @return Der Wert des Feldes
    */
   public AreaObjectDto getAreaObject() {
      return areaObject;
   }

   /**
    * Setzt einen Wert des Feldes AREAOBJECT
    * @param areaObject Der Wert
    */
   public void setAreaObject(AreaObjectDto areaObject) {
      this.areaObject = areaObject;
   }

   /**
    * Der Wert des Feldes PARCEL
    * @return Der Wert des Feldes
    */
   public ParcelDto getParcel() {
      return parcel;
   }

   /**
    * Setzt einen Wert des Feldes PARCEL
    * @param parcel Der Wert
    */
   public void setParcel(ParcelDto parcel) {
      this.parcel = parcel;
   }

}
