/*
 * Stands for an objection wherever ObjectionDto is typed, with no fields of its own. Both
 * constructors forward their arguments to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.quality;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ObjectionProxyDto extends AbstractProxyDto implements ObjectionDto {
 
  private static final long serialVersionUID = -770770613798516246L;

  public ObjectionProxyDto(Long id, Long version) {
    super(id, version);
  }

  public ObjectionProxyDto(Long replaceId) {
    super(replaceId);
  }
  
} /* ENDCLASS */
