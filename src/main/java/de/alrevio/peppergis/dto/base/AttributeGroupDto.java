/*
 * Adds no methods to Dto; AttributeGroupProxyDto implements it.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

public interface AttributeGroupDto extends Dto {

}
