/*
 * Reference-only form of a wage parameter that adds no fields, passing either id and version or
 * replaceId to AbstractProxyDto, and fits anywhere WageParameterDto is expected.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class WageParameterProxyDto extends AbstractProxyDto implements
		WageParameterDto {
	private static final long serialVersionUID = -6002911033326021335L;

	public WageParameterProxyDto(Long id, Long version) {
		super(id, version);
	}

	public WageParameterProxyDto(Long replaceId) {
		super(replaceId);
	}

}
