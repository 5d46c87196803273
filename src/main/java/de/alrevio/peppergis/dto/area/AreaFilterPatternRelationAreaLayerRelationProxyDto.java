/*
 * Reference form of the setup-to-layer link. It has no fields, and both constructors forward their
 * arguments as they are to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AreaFilterPatternRelationAreaLayerRelationProxyDto extends AbstractProxyDto implements AreaFilterPatternRelationAreaLayerRelationDto {

	private static final long serialVersionUID = 8588804913056388749L;

	public AreaFilterPatternRelationAreaLayerRelationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaFilterPatternRelationAreaLayerRelationProxyDto(Long replaceId) {
		super(replaceId);
	}

}
