/*
 * Reference form of a user property that adds no values of its own; UserPropertyFullDto carries
 * the key, value and user.
 */
package de.alrevio.peppergis.dto.admin;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class UserPropertyProxyDto extends AbstractProxyDto implements UserPropertyDto {
	private static final long serialVersionUID = 2690972787399967188L;

	public UserPropertyProxyDto(Long id, Long version) {
		super(id, version);
	}

	public UserPropertyProxyDto(Long replaceId) {
		super(replaceId);
	}
}
