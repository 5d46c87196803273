/*
 * Parameter reference with no fields of its own; both constructors pass their arguments unchanged
 * to the superclass.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ParcelFilterPatternParameterProxyDto extends AbstractProxyDto implements ParcelFilterPatternParameterDto {

	private static final long serialVersionUID = -5600722693985789834L;

	public ParcelFilterPatternParameterProxyDto(Long id, Long version) {
		super(id, version);
	}

	public ParcelFilterPatternParameterProxyDto(Long replaceId) {
		super(replaceId);
	}
}
