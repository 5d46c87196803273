/*
 * Common type for the full and proxy forms of this relation, adding no members.
 */
package de.alrevio.peppergis.dto.filter;

import de.alrevio.peppergis.dto.Dto;

public interface DisjunctClassFilterAreaLayerRelationDto extends Dto
{}
