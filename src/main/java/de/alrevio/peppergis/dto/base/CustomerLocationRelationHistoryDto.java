/*
 * Memberless Dto subtype implemented by both customer location relation history classes.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

public interface CustomerLocationRelationHistoryDto extends Dto {

}
