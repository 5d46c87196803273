/*
 * ServiceValueHistoryDto holding nothing beyond AbstractProxyDto; each constructor forwards its id
 * and version, or its replacement id, directly to super.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ServiceValueHistoryProxyDto
  extends AbstractProxyDto
  implements ServiceValueHistoryDto
{
  private static final long serialVersionUID = 2790647698931361679L;

  public ServiceValueHistoryProxyDto(Long id, Long version) {
  	super(id, version);
  }

  public ServiceValueHistoryProxyDto(Long replaceId) {
  	super(replaceId);
  }
}
