/*
 * Common type letting full and proxy attribute value filters stand in for each other.
 */
package de.alrevio.peppergis.dto.filter;

import de.alrevio.peppergis.dto.Dto;

public interface AttributeValueFilterDto extends Dto
{

}
