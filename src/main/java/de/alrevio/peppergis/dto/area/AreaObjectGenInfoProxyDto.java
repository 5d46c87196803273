/*
 * Adds only constructors and can stand in for AreaObjectGenInfoFullDto wherever
 * AreaObjectGenInfoDto is expected.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AreaObjectGenInfoProxyDto extends AbstractProxyDto
		implements AreaObjectGenInfoDto {

	private static final long serialVersionUID = 386965106064145627L;

	public AreaObjectGenInfoProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaObjectGenInfoProxyDto(Long replaceId) {
		super(replaceId);
	}
}
