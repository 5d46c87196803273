/*
 * Proxy form of a subscription product course that holds no fields itself; both constructors
 * delegate their arguments unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class SubscriptionProductCourseProxyDto extends AbstractProxyDto implements SubscriptionProductCourseDto {
	private static final long serialVersionUID = 7135059722845350622L;

	public SubscriptionProductCourseProxyDto(Long id, Long version) {
		super(id, version);
	}

	public SubscriptionProductCourseProxyDto(Long replaceId) {
		super(replaceId);
	}
}
