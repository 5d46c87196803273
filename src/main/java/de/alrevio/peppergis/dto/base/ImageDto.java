/*
 * Declares no members beyond Dto; ImageProxyDto implements it.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

public interface ImageDto extends Dto {

}
