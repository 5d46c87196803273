/*
 * Empty marker over Dto that ServiceFullDto and ServiceProxyDto both implement.
 */
package de.alrevio.peppergis.dto.service;

import de.alrevio.peppergis.dto.Dto;

public interface ServiceDto extends Dto {
   
}
