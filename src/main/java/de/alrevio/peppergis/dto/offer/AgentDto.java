/*
 * Marker type for agent DTOs; declares no members beyond Dto.
 */
package de.alrevio.peppergis.dto.offer;

import de.alrevio.peppergis.dto.Dto;

public interface AgentDto extends Dto {
	
}
