/*
 * Member-less marker extending Dto, implemented by ServiceValueDescriptorProxyDto in this package.
 */
package de.alrevio.peppergis.dto.service;

import de.alrevio.peppergis.dto.Dto;

public interface ServiceValueDescriptorDto extends Dto {
}
