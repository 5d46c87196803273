/*
 * Marker type shared by ObjectionStatusColorFullDto and ObjectionStatusColorProxyDto, so
 * references accept either.
 */
package de.alrevio.peppergis.dto.quality;

import de.alrevio.peppergis.dto.Dto;

public interface ObjectionStatusColorDto extends Dto {

}
