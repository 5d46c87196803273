/*
 * Reference-only holiday-settings form that shares the holiday-settings interface with the full
 * form; it adds no fields and forwards constructor arguments upward.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DelivererHolidaySettingsProxyDto extends AbstractProxyDto implements
    DelivererHolidaySettingsDto {

  private static final long serialVersionUID = 8857849432149236078L;

  public DelivererHolidaySettingsProxyDto(Long id, Long version) {
    super(id, version);
  }

  public DelivererHolidaySettingsProxyDto(Long replaceId) {
    super(replaceId);
  }

}
