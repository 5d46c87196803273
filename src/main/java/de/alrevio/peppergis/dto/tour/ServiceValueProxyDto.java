/*
 * ServiceValueDto with no own fields, built from an id and version or a replacement id passed
 * through to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ServiceValueProxyDto
  extends AbstractProxyDto
  implements ServiceValueDto
{
  private static final long serialVersionUID = 1199439340904129171L;

  public ServiceValueProxyDto(Long id, Long version) {
  	super(id, version);
  }

  public ServiceValueProxyDto(Long replaceId) {
  	super(replaceId);
  }
}
