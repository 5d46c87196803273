/*
 * Relation reference without fields of its own. Its constructors pass id and version, or
 * replaceId, directly to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AreaFilterPatternRelationProxyDto extends AbstractProxyDto implements AreaFilterPatternRelationDto {

	private static final long serialVersionUID = 3929609117513121747L;

	public AreaFilterPatternRelationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaFilterPatternRelationProxyDto(Long replaceId) {
		super(replaceId);
	}

}
