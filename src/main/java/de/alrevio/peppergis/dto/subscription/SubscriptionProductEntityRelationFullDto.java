/*
 * Joins a subscription product history entry to a subscription product entity, with one
 * interface-typed reference to each, so any implementation fits. Setting either side only stores
 * the reference. It does not add this relation to the entity's productEntityRelations array, which
 * callers must update separately if both views are to agree.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a subscription product entity relation, with the values and relations its client
 * model reads and writes.
 */
public class SubscriptionProductEntityRelationFullDto extends AbstractSpecificDto implements SubscriptionProductEntityRelationDto {
	private static final long serialVersionUID = -7499381478103745189L;

	private SubscriptionProductHistoryDto productHistory;
	private SubscriptionProductEntityDto productEntity;

	public SubscriptionProductEntityRelationFullDto(Long id, Long version) {
		super(id, version);
	}

	public SubscriptionProductEntityRelationFullDto(Long replaceId) {
		super(replaceId);
	}

	public SubscriptionProductHistoryDto getProductHistory() {
		return productHistory;
	}

	public void setProductHistory(SubscriptionProductHistoryDto productHistory) {
		this.productHistory = productHistory;
	}

	public SubscriptionProductEntityDto getProductEntity() {
		return productEntity;
	}

	public void setProductEntity(SubscriptionProductEntityDto productEntity) {
		this.productEntity = productEntity;
	}
}
