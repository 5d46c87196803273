/*
 * Implements the history interface without adding fields; each constructor just forwards its
 * arguments to the superclass unchanged.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DelivererHistoryProxyDto extends AbstractProxyDto implements DelivererHistoryDto {

  private static final long serialVersionUID = 6816926089768871008L;

  public DelivererHistoryProxyDto(Long id, Long version) {
    super(id, version);
  }

  public DelivererHistoryProxyDto(Long replaceId) {
    super(replaceId);
  }

}
