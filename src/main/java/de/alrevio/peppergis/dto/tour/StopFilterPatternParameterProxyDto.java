/*
 * StopFilterPatternParameterDto that keeps no state beyond AbstractProxyDto; both constructors
 * hand an id and version, or a replacement id, unchanged to super.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class StopFilterPatternParameterProxyDto
  extends AbstractProxyDto
  implements StopFilterPatternParameterDto
{
  private static final long serialVersionUID = -2712318436436384115L;

  public StopFilterPatternParameterProxyDto(Long id, Long version) {
  	super(id, version);
  }

  public StopFilterPatternParameterProxyDto(Long replaceId) {
  	super(replaceId);
  }
}
