/*
 * Reference-only loan object form: it implements the loan object interface but adds no fields,
 * forwarding both constructor forms to the superclass unchanged.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * proxy for the deliverer loan object DTO
 */

public class DelivererLoanObjectProxyDto extends AbstractProxyDto implements DelivererLoanObjectDto {

  private static final long serialVersionUID = 4595861180515828153L;

  public DelivererLoanObjectProxyDto(Long id, Long version) {
    super(id, version);
  }

  public DelivererLoanObjectProxyDto(Long replaceId) {
    super(replaceId);
  }

}
