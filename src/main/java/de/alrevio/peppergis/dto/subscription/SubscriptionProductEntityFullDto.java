/*
 * Holds a subscription product entity's name, token, validity dates and its arrays of relations
 * and histories, with each accessor pair only storing and returning the given reference. It has
 * the same fields as ProductEntityFullDto but uses the subscription-specific relation and history
 * interfaces for its arrays. The two classes therefore cannot be assigned to each other's slots.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

import java.util.Date;

/**
 * Full form of a subscription product entity, with the values and relations its client model reads
 * and writes.
 */
public class SubscriptionProductEntityFullDto extends AbstractSpecificDto implements SubscriptionProductEntityDto {
	private static final long serialVersionUID = 3137422589475660853L;

	private String name;
	private String token;
	private Date validFrom;
	private Date validTo;
	/**
	 * The relations and histories arrays are shared by reference. A full entry of either array
	 * refers to an entity through its own productEntity field, which nothing here sets.
	 */
	private SubscriptionProductEntityRelationDto[] productEntityRelations;
	private SubscriptionProductEntityHistoryDto[] histories;

	public SubscriptionProductEntityFullDto(Long id, Long version) {
		super(id, version);
	}

	public SubscriptionProductEntityFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Date getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	public Date getValidTo() {
		return validTo;
	}

	public void setValidTo(Date validTo) {
		this.validTo = validTo;
	}

	public SubscriptionProductEntityRelationDto[] getProductEntityRelations() {
		return productEntityRelations;
	}

	public void setProductEntityRelations(SubscriptionProductEntityRelationDto[] productEntityRelations) {
		this.productEntityRelations = productEntityRelations;
	}

	public SubscriptionProductEntityHistoryDto[] getHistories() {
		return histories;
	}

	public void setHistories(SubscriptionProductEntityHistoryDto[] histories) {
		this.histories = histories;
	}
}
