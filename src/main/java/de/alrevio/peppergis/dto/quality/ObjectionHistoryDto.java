/*
 * Marker type shared by ObjectionHistoryFullDto and ObjectionHistoryProxyDto, so references accept
 * either.
 */
package de.alrevio.peppergis.dto.quality;

import de.alrevio.peppergis.dto.Dto;

public interface ObjectionHistoryDto extends Dto {

}
