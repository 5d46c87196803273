/*
 * Adds no methods to Dto; ClassOfBusinessProxyDto implements it.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

public interface ClassOfBusinessDto extends Dto {

}
