/*
 * StopFilterPatternSetupDto holding nothing beyond AbstractProxyDto, created from an id and
 * version or from a replacement id passed to super.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class StopFilterPatternSetupProxyDto
  extends AbstractProxyDto
  implements StopFilterPatternSetupDto
{
  private static final long serialVersionUID = 1264402245474261551L;

  public StopFilterPatternSetupProxyDto(Long id, Long version) {
  	super(id, version);
  }

  public StopFilterPatternSetupProxyDto(Long replaceId) {
  	super(replaceId);
  }
}
