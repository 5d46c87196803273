/*
 * Memberless marker type, implemented by the full and proxy delivery-round-replacement DTOs.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.Dto;

public interface AreaDeliveryRoundReplacementDto extends Dto {
}
