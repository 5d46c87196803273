/*
 * Setup reference carrying no fields. Both constructors forward id with version, or replaceId, to
 * AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AreaFilterPatternSetupProxyDto extends AbstractProxyDto implements AreaFilterPatternSetupDto {

	private static final long serialVersionUID = 8884842636494532276L;

	public AreaFilterPatternSetupProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaFilterPatternSetupProxyDto(Long replaceId) {
		super(replaceId);
	}

}
