/*
 * Member-less marker extending Dto; ServiceValueProxyDto is its implementation here.
 */
package de.alrevio.peppergis.dto.service;

import de.alrevio.peppergis.dto.Dto;

public interface ServiceValueDto extends Dto {
}
