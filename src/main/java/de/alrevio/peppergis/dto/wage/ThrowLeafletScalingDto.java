/*
 * Empty marker interface shared by ThrowLeafletScalingFullDto and ThrowLeafletScalingProxyDto.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.Dto;

public interface ThrowLeafletScalingDto extends Dto
{
}
