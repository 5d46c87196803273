/*
 * Product entity history DTO type, implemented by the full and proxy history classes.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.Dto;

public interface ProductEntityHistoryDto extends Dto {

}
