/*
 * Adds only constructors; implementing AreaObjectGenAreaObjectRelDto lets it fill that interface's
 * slots, such as the areaObjects array, in place of the full variant.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AreaObjectGenAreaObjectRelProxyDto extends AbstractProxyDto
		implements AreaObjectGenAreaObjectRelDto {

	private static final long serialVersionUID = 5517156040615935139L;

	public AreaObjectGenAreaObjectRelProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaObjectGenAreaObjectRelProxyDto(Long replaceId) {
		super(replaceId);
	}

}
