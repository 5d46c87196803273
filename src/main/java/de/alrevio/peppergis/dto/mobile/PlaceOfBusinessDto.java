/*
 * Common type, adding nothing to Dto, that PlaceOfBusinessProxyDto implements.
 */
package de.alrevio.peppergis.dto.mobile;

import de.alrevio.peppergis.dto.Dto;

public interface PlaceOfBusinessDto extends Dto {

}
