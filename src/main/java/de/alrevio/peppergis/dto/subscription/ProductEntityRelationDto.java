/*
 * Product entity relation DTO type, implemented by the full and proxy relation classes.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.Dto;

public interface ProductEntityRelationDto extends Dto {

}
