/*
 * Reference-only DisjunctClassFilterSetDto with no fields of its own; both constructors forward
 * their arguments unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.filter;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DisjunctClassFilterSetProxyDto extends AbstractProxyDto implements DisjunctClassFilterSetDto {
	private static final long serialVersionUID = -1240176912995294376L;

	public DisjunctClassFilterSetProxyDto(Long id, Long version) {
		super(id, version);
	}

	public DisjunctClassFilterSetProxyDto(Long replaceId) {
		super(replaceId);
	}
}
