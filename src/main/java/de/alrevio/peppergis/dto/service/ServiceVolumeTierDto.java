/*
 * Member-less marker extending Dto, implemented by the volume tier full and proxy classes.
 */
package de.alrevio.peppergis.dto.service;

import de.alrevio.peppergis.dto.Dto;

public interface ServiceVolumeTierDto extends Dto {
}
