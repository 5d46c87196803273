/*
 * Marker type for deliverer surcharge data; it adds no members to Dto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

public interface DelivererSurchargeDto extends Dto {

}
