/*
 * Empty marker over Dto, the element type of ServiceStatusConfigurationFullDto
 * serviceStatusValueConfigurations.
 */
package de.alrevio.peppergis.dto.service;

import de.alrevio.peppergis.dto.Dto;

public interface ServiceStatusValueConfigurationDto extends Dto {
   
}
