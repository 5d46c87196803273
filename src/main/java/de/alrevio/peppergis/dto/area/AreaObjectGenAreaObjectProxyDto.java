/*
 * Adds only constructors; as an AreaObjectGenAreaObjectDto it can replace the full variant
 * wherever that interface type is expected.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AreaObjectGenAreaObjectProxyDto extends AbstractProxyDto
		implements AreaObjectGenAreaObjectDto {
	
	private static final long serialVersionUID = 6454017521929271242L;

	public AreaObjectGenAreaObjectProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaObjectGenAreaObjectProxyDto(Long replaceId) {
		super(replaceId);
	}
}
