/*
 * Stands for a survey candidate wherever SurveyCandidateDto is typed, with no fields of its own.
 * Both constructors forward their arguments to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.quality;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class SurveyCandidateProxyDto extends AbstractProxyDto implements SurveyCandidateDto {
 
  private static final long serialVersionUID = -1004804215313362015L;

  public SurveyCandidateProxyDto(Long id, Long version) {
    super(id, version);
  }

  public SurveyCandidateProxyDto(Long replaceId) {
    super(replaceId);
  }
  
} /* ENDCLASS */
