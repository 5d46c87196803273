/*
 * Implements ObjectionReactionDto and adds no fields. Both constructors forward their arguments
 * unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.quality;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ObjectionReactionProxyDto extends AbstractProxyDto implements ObjectionReactionDto {
 
  private static final long serialVersionUID = 3679831603210493838L;

  public ObjectionReactionProxyDto(Long id, Long version) {
    super(id, version);
  }

  public ObjectionReactionProxyDto(Long replaceId) {
    super(replaceId);
  }
  
} /* ENDCLASS */
