/*
 * RecurringStopTimeWindowDto with no state beyond AbstractProxyDto; both constructors pass either
 * an id with version or a replacement id straight to super.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class RecurringStopTimeWindowProxyDto
  extends AbstractProxyDto
  implements RecurringStopTimeWindowDto
{
  private static final long serialVersionUID = 2136283601143526173L;

  public RecurringStopTimeWindowProxyDto(Long id, Long version) {
  	super(id, version);
  }

  public RecurringStopTimeWindowProxyDto(Long replaceId) {
  	super(replaceId);
  }
}
