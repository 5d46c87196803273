/*
 * Agency reference that declares no fields of its own; both constructors pass their arguments
 * unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.offer;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AgencyProxyDto extends AbstractProxyDto implements AgencyDto {

	private static final long serialVersionUID = 1592189394165064053L;

	public AgencyProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AgencyProxyDto(Long replaceId) {
		super(replaceId);
	}

}
