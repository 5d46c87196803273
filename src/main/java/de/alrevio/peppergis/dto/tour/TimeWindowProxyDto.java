/*
 * TimeWindowDto implementation with no fields of its own; its constructors only pass id and
 * version, or a replaceId, to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class TimeWindowProxyDto extends AbstractProxyDto implements TimeWindowDto
{
	private static final long serialVersionUID = 8309266928505424532L;

	public TimeWindowProxyDto(Long id, Long version) {
		super(id, version);
	}
    
    public TimeWindowProxyDto(Long replaceId) {
		super(replaceId);
	}
}
