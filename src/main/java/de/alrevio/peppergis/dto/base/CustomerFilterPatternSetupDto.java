package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

/**
 *Base interface for all CustomerFilterPatternSetup DTOs
 */
public interface CustomerFilterPatternSetupDto extends Dto {

	
}
