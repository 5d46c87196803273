/*
 * Empty marker over Dto, the element type of ServiceFullDto serviceStatusConfigurations.
 */
package de.alrevio.peppergis.dto.service;

import de.alrevio.peppergis.dto.Dto;

public interface ServiceStatusConfigurationDto extends Dto {
   
}
