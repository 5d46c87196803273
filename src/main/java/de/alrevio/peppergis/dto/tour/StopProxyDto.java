/*
 * StopDto implementation with no fields of its own; its constructors only pass id and version, or
 * a replaceId, to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class StopProxyDto extends AbstractProxyDto implements StopDto
{
	private static final long serialVersionUID = -6899939589921415285L;

	public StopProxyDto(Long id, Long version) {
		super(id, version);
	}
    
    public StopProxyDto(Long replaceId) {
		super(replaceId);
	}
}
