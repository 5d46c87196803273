/*
 * Implements ObjectionDataSourceDto and adds no fields. Both constructors forward their arguments
 * unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.quality;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ObjectionDataSourceProxyDto extends AbstractProxyDto implements ObjectionDataSourceDto {
 
  private static final long serialVersionUID = 7437202575060241453L;

  public ObjectionDataSourceProxyDto(Long id, Long version) {
    super(id, version);
  }

  public ObjectionDataSourceProxyDto(Long replaceId) {
    super(replaceId);
  }

}
