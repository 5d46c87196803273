/*
 * Proxy form of the pattern setup DTO, which relations and area layer links can reference through
 * their setup fields instead of a full setup.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class CustomerFilterPatternSetupProxyDto extends AbstractProxyDto implements CustomerFilterPatternSetupDto {

	private static final long serialVersionUID = 4092203526679281579L;

	public CustomerFilterPatternSetupProxyDto(Long id, Long version) {
		super(id, version);
	}

	public CustomerFilterPatternSetupProxyDto(Long replaceId) {
		super(replaceId);
	}
	
}
