/*
 * Stands for a status relation wherever ObjectionStatusRelationDto is typed, with no fields of its
 * own. Both constructors forward their arguments to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.quality;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ObjectionStatusRelationProxyDto extends AbstractProxyDto implements ObjectionStatusRelationDto {
 
  private static final long serialVersionUID = 5122665341198223754L;

  public ObjectionStatusRelationProxyDto(Long id, Long version) {
    super(id, version);
  }

  public ObjectionStatusRelationProxyDto(Long replaceId) {
    super(replaceId);
  }
  
} /* ENDCLASS */
