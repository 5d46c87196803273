package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Ein DTO mit allen Informationen
 *
 */
public class DetaillessLevelFullDto extends AbstractSpecificDto implements de.alrevio.peppergis.dto.area.DetaillessLevelDto {

   /**
    * Serial version for the serialized form. Changing it makes streams written with the old value
    * unreadable on the other side.
    */
   private static final long serialVersionUID = -4266024166623609325L;
   /**
    * Typed by AreaLayerDto, so any implementation of that type may be set. The field stays null
    * until the setter is called.
    */
   private AreaLayerDto areaLayer;
   /**
    * Boxed Double, so an unset scale or tolerance stays null instead of 0.0. Unboxing a null value
    * throws NullPointerException.
    */
   private Double fromScale;
   private Double tolerance;

   /**
    * Konstruktor
    * @param id Die Identität vom DTO, wenn Hydriert
    * @param version Die Version vom DTO, wenn Hydriert
    */
   public DetaillessLevelFullDto(Long id, Long version) {
      super(id, version);
   }

   /**
    * Konstruktor für nicht gespeicherte DTOs
    * @param replaceId Eine beliebige Identität, die ausgetauscht werden kann
    */
   public DetaillessLevelFullDto(Long replaceId) {
      super(replaceId);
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

   /**
    * Der Wert des Feldes FROMSCALE
    * @return Der Wert des Feldes
    */
   public Double getFromScale() {
      return fromScale;
   }

   /**
    * Setzt einen Wert des Feldes FROMSCALE
    * @param fromScale Der Wert
    */
   public void setFromScale(Double fromScale) {
      this.fromScale = fromScale;
   }

   /**
    * Der Wert des Feldes TOLERANCE
    * @return Der Wert des Feldes
    */
   public Double getTolerance() {
      return tolerance;
   }

   /**
    * Setzt einen Wert des Feldes TOLERANCE
    * @param tolerance Der Wert
    */
   public void setTolerance(Double tolerance) {
      this.tolerance = tolerance;
   }

}
