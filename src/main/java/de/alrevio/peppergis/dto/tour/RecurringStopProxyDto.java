/*
 * RecurringStopDto with no fields of its own beyond AbstractProxyDto, built from an id and version
 * or from a replacement id.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class RecurringStopProxyDto
  extends AbstractProxyDto
  implements RecurringStopDto
{
  private static final long serialVersionUID = 7974400646842068971L;

  public RecurringStopProxyDto(Long id, Long version) {
  	super(id, version);
  }

  public RecurringStopProxyDto(Long replaceId) {
  	super(replaceId);
  }
}
