/*
 * Declares no methods; FeragConfigRelationProxyDto implements it.
 */
package de.alrevio.peppergis.dto.externalsystems;

import de.alrevio.peppergis.dto.Dto;

public interface FeragConfigRelationDto extends Dto {
}
