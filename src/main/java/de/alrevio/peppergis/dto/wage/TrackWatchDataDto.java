/*
 * Empty marker interface shared by TrackWatchDataFullDto and TrackWatchDataProxyDto.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.Dto;

public interface TrackWatchDataDto extends Dto
{
}
