/*
 * Setup reference with no fields of its own; both constructors hand their arguments unchanged to
 * the superclass.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ParcelFilterPatternSetupProxyDto extends AbstractProxyDto implements ParcelFilterPatternSetupDto {

	private static final long serialVersionUID = -8532226127201668636L;

	public ParcelFilterPatternSetupProxyDto(Long id, Long version) {
		super(id, version);
	}

	public ParcelFilterPatternSetupProxyDto(Long replaceId) {
		super(replaceId);
	}
}
