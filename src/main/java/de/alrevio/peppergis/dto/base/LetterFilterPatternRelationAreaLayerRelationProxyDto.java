/*
 * Proxy form of the area layer relation: it holds no data of its own and passes id and version, or
 * a replacement id, to the superclass unchanged.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class LetterFilterPatternRelationAreaLayerRelationProxyDto extends AbstractProxyDto
		implements LetterFilterPatternRelationAreaLayerRelationDto {
	private static final long serialVersionUID = 6090698469864788325L;

	public LetterFilterPatternRelationAreaLayerRelationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public LetterFilterPatternRelationAreaLayerRelationProxyDto(Long replaceId) {
		super(replaceId);
	}
}
