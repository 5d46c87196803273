/*
 * StopFilterPatternRelationDto with no fields beyond AbstractProxyDto; its two constructors
 * forward either an id with version or a replacement id to super.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class StopFilterPatternRelationProxyDto
  extends AbstractProxyDto
  implements StopFilterPatternRelationDto
{
  private static final long serialVersionUID = 3525285622102762764L;

  public StopFilterPatternRelationProxyDto(Long id, Long version) {
  	super(id, version);
  }

  public StopFilterPatternRelationProxyDto(Long replaceId) {
  	super(replaceId);
  }
}
