/*
 * Reference-only FeragConfigRelationDto that declares no fields; id and version, or a replaceId,
 * pass unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.externalsystems;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class FeragConfigRelationProxyDto extends AbstractProxyDto implements FeragConfigRelationDto {
	private static final long serialVersionUID = 4776189472510676523L;

	public FeragConfigRelationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public FeragConfigRelationProxyDto(Long replaceId) {
		super(replaceId);
	}
}
