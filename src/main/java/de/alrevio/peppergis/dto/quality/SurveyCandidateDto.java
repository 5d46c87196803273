/*
 * Marker type shared by SurveyCandidateFullDto and SurveyCandidateProxyDto, so references accept
 * either.
 */
package de.alrevio.peppergis.dto.quality;

import de.alrevio.peppergis.dto.Dto;

public interface SurveyCandidateDto extends Dto {

}
