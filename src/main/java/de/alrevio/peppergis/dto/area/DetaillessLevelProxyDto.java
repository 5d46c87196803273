package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Ein DTO ohne Eigenschaften außer Identität und Version
 */
public class DetaillessLevelProxyDto extends AbstractProxyDto implements de.alrevio.peppergis.dto.area.DetaillessLevelDto {

   /**
    * Serial version of the proxy. Its serialized form carries only the identity and version handed
    * to the superclass.
    */
   private static final long serialVersionUID = 6810971935144525574L;

   /**
    * Konstruktor
    * @param id Die Identität vom DTO, wenn Hydriert
    * @param version Die Version vom DTO, wenn Hydriert
    */
   public DetaillessLevelProxyDto(Long id, Long version) {
      super(id, version);
   }

   /**
    * Konstruktor für nicht gespeicherte DTOs
    * @param replaceId Eine beliebige Identität, die ausgetauscht werden kann
    */
   public DetaillessLevelProxyDto(Long replaceId) {
      super(replaceId);
   }

}
