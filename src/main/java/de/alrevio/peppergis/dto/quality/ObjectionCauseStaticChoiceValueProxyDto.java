/*
 * Implements ObjectionCauseStaticChoiceValueDto and adds no fields. Both constructors forward
 * their arguments unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.quality;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ObjectionCauseStaticChoiceValueProxyDto extends AbstractProxyDto implements ObjectionCauseStaticChoiceValueDto {
 
  private static final long serialVersionUID = 7259640963076317667L;

  public ObjectionCauseStaticChoiceValueProxyDto(Long id, Long version) {
    super(id, version);
  }

  public ObjectionCauseStaticChoiceValueProxyDto(Long replaceId) {
    super(replaceId);
  }

}
