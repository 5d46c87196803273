/*
 * Counts-proviso reference with no fields. Its constructors pass id and version, or a replaceId,
 * straight to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AreaCountsProvisoProxyDto extends AbstractProxyDto implements AreaCountsProvisoDto {

	private static final long serialVersionUID = -9088638387144506101L;

	public AreaCountsProvisoProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaCountsProvisoProxyDto(Long replaceId) {
		super(replaceId);
	}

}
