/*
 * Carries the full state of one dated version of a subscription product: the date it applies from,
 * its price, a cancellation period, a minimum duration and a retention, plus the linked product,
 * entity relations and premium. Each count is paired with its own CalendarUnit field. Id and
 * optional version are passed up to AbstractSpecificDto by the constructors. It implements
 * SubscriptionProductHistoryDto, so it can fill the same slots as
 * SubscriptionProductHistoryProxyDto, which carries only identity. The accessors store and return
 * values without checks, so every field may be null.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.CalendarUnit;

import java.util.Date;

public class SubscriptionProductHistoryFullDto extends AbstractSpecificDto implements SubscriptionProductHistoryDto {
	/**
	 * @see de.alrevio.peppergis.dto.AbstractSpecificDto#AbstractSpecificDto(java.lang.Long)
	 */
	public SubscriptionProductHistoryFullDto(Long id) {
		super(id);
	}

	/**
	 * @see de.alrevio.peppergis.dto.AbstractSpecificDto#AbstractSpecificDto(java.lang.Long, java.lang.Long)
	 */
	public SubscriptionProductHistoryFullDto(Long id, Long version) {
		super(id, version);
	}

	/**
	 * Fixed serialization id; changing it makes previously serialized instances of this class
	 * unreadable.
	 */
	private static final long serialVersionUID = -2785592357366239352L;
	
	private Date validFrom;
	private SubscriptionProductDto product;
	private Integer price;
	/**
	 * A count whose unit is held separately in cancellationPeriodUnit, so both fields must be set
	 * together for the period to make sense.
	 */
	private Integer cancellationPeriod;
	private CalendarUnit cancellationPeriodUnit;
	/**
	 * A count interpreted with durationUnit, not with cancellationPeriodUnit.
	 */
	private Integer minDuration;
	private CalendarUnit durationUnit;
	/**
	 * A count interpreted with retentionUnit; each of the three counts has its own unit and none
	 * is shared.
	 */
	private Integer retention;
	private CalendarUnit retentionUnit;
	/**
	 * Typed by the interface, so proxy or full relation DTOs can be mixed in the same array.
	 */
	private SubscriptionProductEntityRelationDto[] productEntityRelations;
	private PremiumDto premium;

	public Date getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	public SubscriptionProductDto getProduct() {
		return product;
	}

	public void setProduct(SubscriptionProductDto product) {
		this.product = product;
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

	public Integer getCancellationPeriod() {
		return cancellationPeriod;
	}

	public void setCancellationPeriod(Integer cancellationPeriod) {
		this.cancellationPeriod = cancellationPeriod;
	}

	public CalendarUnit getCancellationPeriodUnit() {
		return cancellationPeriodUnit;
	}

	public void setCancellationPeriodUnit(CalendarUnit cancellationPeriodUnit) {
		this.cancellationPeriodUnit = cancellationPeriodUnit;
	}

	public Integer getMinDuration() {
		return minDuration;
	}

	public void setMinDuration(Integer minDuration) {
		this.minDuration = minDuration;
	}

	public CalendarUnit getDurationUnit() {
		return durationUnit;
	}

	public void setDurationUnit(CalendarUnit durationUnit) {
		this.durationUnit = durationUnit;
	}

	public Integer getRetention() {
		return retention;
	}

	public void setRetention(Integer retention) {
		this.retention = retention;
	}

	public CalendarUnit getRetentionUnit() {
		return retentionUnit;
	}

	public void setRetentionUnit(CalendarUnit retentionUnit) {
		this.retentionUnit = retentionUnit;
	}

	/**
	 * Returns the stored array itself, so writes into it change this DTO's state.
	 */
	public SubscriptionProductEntityRelationDto[] getProductEntityRelations() {
		return productEntityRelations;
	}

	/**
	 * Keeps the caller's array reference; later changes by the caller show through here.
	 */
	public void setProductEntityRelations(SubscriptionProductEntityRelationDto[] productEntityRelations) {
		this.productEntityRelations = productEntityRelations;
	}

	public PremiumDto getPremium() {
		return premium;
	}

	public void setPremium(PremiumDto premium) {
		this.premium = premium;
	}
	
}
