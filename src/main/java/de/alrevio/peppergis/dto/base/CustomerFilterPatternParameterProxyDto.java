/*
 * Proxy form of the filter pattern parameter DTO, assignable wherever
 * CustomerFilterPatternParameterDto is expected, such as the parameters array of a pattern
 * relation.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class CustomerFilterPatternParameterProxyDto extends AbstractProxyDto implements CustomerFilterPatternParameterDto {

	private static final long serialVersionUID = -5040253554841623597L;

	public CustomerFilterPatternParameterProxyDto(Long id, Long version) {
		super(id, version);
	}

	public CustomerFilterPatternParameterProxyDto(Long replaceId) {
		super(replaceId);
	}
	
}
