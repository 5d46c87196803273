/*
 * Stands for an objection history wherever ObjectionHistoryDto is typed, with no fields of its
 * own. Both constructors forward their arguments to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.quality;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ObjectionHistoryProxyDto extends AbstractProxyDto implements ObjectionHistoryDto {
 
  private static final long serialVersionUID = -2250466599400721041L;

  public ObjectionHistoryProxyDto(Long id, Long version) {
    super(id, version);
  }

  public ObjectionHistoryProxyDto(Long replaceId) {
    super(replaceId);
  }
  
} /* ENDCLASS */
