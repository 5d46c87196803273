/*
 * Reference-only form of the field-worker reward: it adds no fields and only forwards its
 * constructor arguments to the superclass.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DelivererFieldWorkerRewardProxyDto extends AbstractProxyDto implements
    DelivererFieldWorkerRewardDto {

  private static final long serialVersionUID = 5854531278830966072L;

  public DelivererFieldWorkerRewardProxyDto(Long id, Long version) {
    super(id, version);
  }

  public DelivererFieldWorkerRewardProxyDto(Long replaceId) {
    super(replaceId);
  }

}
