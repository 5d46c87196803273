/*
 * Marker type shared by ObjectionStatusRelationFullDto and ObjectionStatusRelationProxyDto, so
 * references accept either.
 */
package de.alrevio.peppergis.dto.quality;

import de.alrevio.peppergis.dto.Dto;

public interface ObjectionStatusRelationDto extends Dto {

}
