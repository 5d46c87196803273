/*
 * Stands for a status colour wherever ObjectionStatusColorDto is typed, with no fields of its own.
 * Both constructors forward their arguments to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.quality;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ObjectionStatusColorProxyDto extends AbstractProxyDto implements ObjectionStatusColorDto {
 
  private static final long serialVersionUID = -864188711449445951L;

  public ObjectionStatusColorProxyDto(Long id, Long version) {
    super(id, version);
  }

  public ObjectionStatusColorProxyDto(Long replaceId) {
    super(replaceId);
  }
  
} /* ENDCLASS */
