package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;

import java.util.Date;

/**
 * Ein DTO mit allen Informationen
 *
 */
public class FutureAreaObjectParcelRelSetFullDto extends AbstractSpecificDto implements de.alrevio.peppergis.dto.area.FutureAreaObjectParcelRelSetDto {

   /**
    * Serial version for the serialized form. Changing it makes streams written with the old value
    * unreadable.
    */
   private static final long serialVersionUID = 943010302936652313L;
   private AreaLayerDto areaLayer;
   /**
    * The Date is stored and returned without a copy. Changing the passed or returned object
    * afterwards changes this DTO too.
    */
   private Date activationDate;
   private UserDto loginUser;
   /**
    * The array is stored and returned by reference, without a copy. Null and an empty array are
    * distinct states. Elements are typed by the interface, so full and proxy relations may be
    * mixed. Each element's back reference to its set is not maintained here.
    */
   private FutureAreaObjectParcelRelDto[] futureAreaObjectParcelRels;

   /**
    * Konstruktor
    * @param id Die Identität vom DTO, wenn Hydriert
    * @param version Die Version vom DTO, wenn Hydriert
    */
   public FutureAreaObjectParcelRelSetFullDto(Long id, Long version) {
      super(id, version);
   }

   /**
    * Konstruktor für nicht gespeicherte DTOs
    * @param replaceId Eine beliebige Identität, die ausgetauscht werden kann
    */
   public FutureAreaObjectParcelRelSetFullDto(Long replaceId) {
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
    * Der Wert des Feldes ACTIVATIONDATE
    * @return Der Wert des Feldes
    */
   public Date getActivationDate() {
      return activationDate;
   }

   /**
    * Setzt einen Wert des Feldes ACTIVATIONDATE
    * @param activationDate Der Wert
    */
   public void setActivationDate(Date activationDate) {
      this.activationDate = activationDate;
   }

   /**
    * Der Wert des Feldes LOGINUSER
    * @return Der Wert des Feldes
    */
   public UserDto getLoginUser() {
      return loginUser;
   }

   /**
    * Setzt einen Wert des Feldes LOGINUSER
    * @param loginUser Der Wert
    */
   public void setLoginUser(UserDto loginUser) {
      this.loginUser = loginUser;
   }

   /**
    * Der Wert des Feldes FUTUREAREAOBJECTPARCELRELS
    * @return Der Wert des Feldes
    */
   public FutureAreaObjectParcelRelDto[] getFutureAreaObjectParcelRels() {
      return futureAreaObjectParcelRels;
   }

   /**
    * Setzt einen Wert des Feldes FUTUREAREAOBJECTPARCELRELS
    * @param futureAreaObjectParcelRels Der Wert
    */
   public void setFutureAreaObjectParcelRels(FutureAreaObjectParcelRelDto[] futureAreaObjectParcelRels) {
      this.futureAreaObjectParcelRels = futureAreaObjectParcelRels;
   }

}
