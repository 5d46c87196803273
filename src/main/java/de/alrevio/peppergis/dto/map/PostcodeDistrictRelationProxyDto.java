/*
 * Adds no fields to AbstractProxyDto and implements PostcodeDistrictRelationDto; its constructors
 * only forward to the superclass.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class PostcodeDistrictRelationProxyDto extends AbstractProxyDto implements PostcodeDistrictRelationDto {
	private static final long serialVersionUID = 1441372341710132188L;

	public PostcodeDistrictRelationProxyDto(Long id, Long version) {
		super(id, version);
	}

	/**
	 * Takes a replace id alone, with no version.
	 */
	public PostcodeDistrictRelationProxyDto(Long replaceId) {
		super(replaceId);
	}
}
