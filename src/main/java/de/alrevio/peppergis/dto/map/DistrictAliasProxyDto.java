/*
 * District-alias reference with no fields of its own; both constructors forward their arguments
 * unchanged to the superclass.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistrictAliasProxyDto extends AbstractProxyDto implements DistrictAliasDto {

	private static final long serialVersionUID = 2249573236765764078L;

	public DistrictAliasProxyDto(Long id, Long version) {
		super(id, version);
	}

	public DistrictAliasProxyDto(Long replaceId) {
		super(replaceId);
	}
}
