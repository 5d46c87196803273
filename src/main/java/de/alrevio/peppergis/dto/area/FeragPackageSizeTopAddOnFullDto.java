package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Ein DTO mit allen Informationen
 *
 */
public class FeragPackageSizeTopAddOnFullDto extends AbstractSpecificDto implements de.alrevio.peppergis.dto.area.FeragPackageSizeTopAddOnDto {

   /**
    * Serial version for the serialized form. Changing it makes streams written with the old value
    * unreadable.
    */
   private static final long serialVersionUID = -1717407057317996817L;
   /**
    * Boxed Integer, so an unset package size or add-on stays null rather than 0. Check for null
    * before doing arithmetic.
    */
   private Integer toPackageSize;
   private Integer addOn;
   /**
    * Typed by AreaLayerDto, so any implementation of that type may be set. The setter stores it as
    * given.
    */
   private AreaLayerDto areaLayer;

   /**
    * Konstruktor
    * @param id Die Identität vom DTO, wenn Hydriert
    * @param version Die Version vom DTO, wenn Hydriert
    */
   public FeragPackageSizeTopAddOnFullDto(Long id, Long version) {
      super(id, version);
   }

   /**
    * Konstruktor für nicht gespeicherte DTOs
    * @param replaceId Eine beliebige Identität, die ausgetauscht werden kann
    */
   public FeragPackageSizeTopAddOnFullDto(Long replaceId) {
      super(replaceId);
   }

   /**
    * Der Wert des Feldes TOPACKAGESIZE
    * @return Der Wert des Feldes
    */
   public Integer getToPackageSize() {
      return toPackageSize;
   }

   /**
    * Setzt einen Wert des Feldes TOPACKAGESIZE
    * @param toPackageSize Der Wert
    */
   public void setToPackageSize(Integer toPackageSize) {
      this.toPackageSize = toPackageSize;
   }

   /**
    * Der Wert des Feldes ADDON
    * @return Der Wert des Feldes
    */
   public Integer getAddOn() {
      return addOn;
   }

   /**
    * Setzt einen Wert des Feldes ADDON
    * @param addOn Der Wert
    */
   public void setAddOn(Integer addOn) {
      this.addOn = addOn;
   }

   /**
    * Der Wert des Feldes AREALAYER
    * @return Der Wert des Feldes
    */
   public AreaLayerDto getAreaLayer() {
      return areaLayer;
   }

   /**
    * Setzt einen Wert des Feldes AREALAYER
    * @param areaLayer Der Wert
    */
   public void setAreaLayer(AreaLayerDto areaLayer) {
      this.areaLayer = areaLayer;
   }

}
