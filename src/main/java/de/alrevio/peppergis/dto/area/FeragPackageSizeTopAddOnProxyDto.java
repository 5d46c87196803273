package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Ein DTO ohne Eigenschaften außer Identität und Version
 */
public class FeragPackageSizeTopAddOnProxyDto extends AbstractProxyDto implements de.alrevio.peppergis.dto.area.FeragPackageSizeTopAddOnDto {

   /**
    * Serial version of the proxy. Its serialized form carries only the identity and version handed
    * to the superclass.
    */
   private static final long serialVersionUID = 61501986617104120L;

   /**
    * Konstruktor
    * @param id Die Identität vom DTO, wenn Hydriert
    * @param version Die Version vom DTO, wenn Hydriert
    */
   public FeragPackageSizeTopAddOnProxyDto(Long id, Long version) {
      super(id, version);
   }

   /**
    * Konstruktor für nicht gespeicherte DTOs
    * @param replaceId Eine beliebige Identität, die ausgetauscht werden kann
    */
   public FeragPackageSizeTopAddOnProxyDto(Long replaceId) {
      super(replaceId);
   }

}
