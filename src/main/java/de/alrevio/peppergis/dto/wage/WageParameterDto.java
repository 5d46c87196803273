/*
 * Empty marker interface; ThrowLeafletScalingFullDto links its wage parameter through it.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.Dto;

public interface WageParameterDto extends Dto
{
}
