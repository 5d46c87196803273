package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.CalendarUnit;

import java.util.Date;

/**
 * Contains all values, the product reference, the product entity
 * relations and the premium.
 *
 */
public class ProductHistoryFullDto extends AbstractSpecificDto implements
		ProductHistoryDto {

	private static final long serialVersionUID = -6573244384616463935L;

	private Date validFrom;

	private ProductDto product;

	/**
	 * Boxed Integer, so null means no price is set, as distinct from 0.
	 */
	private Integer price;

	/**
	 * Each amount is read together with the CalendarUnit field that follows it. The number alone
	 * has no scale, and nothing here keeps the pair consistent.
	 */
	private Integer cancellationPeriod;

	private CalendarUnit cancellationPeriodUnit;

	/**
	 * minDuration is paired with durationUnit; the field name does not repeat the "min" prefix.
	 */
	private Integer minDuration;

	private CalendarUnit durationUnit;

	private Integer retention;

	private CalendarUnit retentionUnit;

	/**
	 * Stored and returned without copying, so the caller shares this array.
	 */
	private ProductEntityRelationDto[] productEntityRelations;

	private PremiumDto premium;

	public ProductHistoryFullDto(Long id, Long version) {
		super(id, version);
	}

	public ProductHistoryFullDto(Long replaceId) {
		super(replaceId);
	}

	/**
	 * @return the validFrom
	 */
	public Date getValidFrom() {
		// Returns the stored Date object itself, not a copy.
		return validFrom;
	}

	/**
	 * @param validFrom
	 *            the validFrom to set
	 */
	public void setValidFrom(Date validFrom) {
		// Keeps the caller's Date object, so later changes to it change this DTO.
		this.validFrom = validFrom;
	}

	/**
	 * @return the product
	 */
	public ProductDto getProduct() {
		return product;
	}

	/**
	 * @param product
	 *            the product to set
	 */
	public void setProduct(ProductDto product) {
		this.product = product;
	}

	/**
	 * @return the price
	 */
	public Integer getPrice() {
		return price;
	}

	/**
	 * @param price
	 *            the price to set
	 */
	public void setPrice(Integer price) {
		this.price = price;
	}

	/**
	 * @return the cancellationPeriod
	 */
	public Integer getCancellationPeriod() {
		return cancellationPeriod;
	}

	/**
	 * @param cancellationPeriod
	 *            the cancellationPeriod to set
	 */
	public void setCancellationPeriod(Integer cancellationPeriod) {
		this.cancellationPeriod = cancellationPeriod;
	}

	/**
	 * @return the cancellationPeriodUnit
	 */
	public CalendarUnit getCancellationPeriodUnit() {
		return cancellationPeriodUnit;
	}

	/**
	 * @param cancellationPeriodUnit
	 *            the cancellationPeriodUnit to set
	 */
	public void setCancellationPeriodUnit(
			CalendarUnit cancellationPeriodUnit) {
		this.cancellationPeriodUnit = cancellationPeriodUnit;
	}

	/**
	 * @return the minDuration
	 */
	public Integer getMinDuration() {
		return minDuration;
	}

	/**
	 * @param minDuration
	 *            the minDuration to set
	 */
	public void setMinDuration(Integer minDuration) {
		this.minDuration = minDuration;
	}

	/**
	 * @return the durationUnit
	 */
	public CalendarUnit getDurationUnit() {
		return durationUnit;
	}

	/**
	 * @param durationUnit
	 *            the durationUnit to set
	 */
	public void setDurationUnit(CalendarUnit durationUnit) {
		this.durationUnit = durationUnit;
	}

	/**
	 * @return the retention
	 */
	public Integer getRetention() {
		return retention;
	}

	/**
	 * @param retention
	 *            the retention to set
	 */
	public void setRetention(Integer retention) {
		this.retention = retention;
	}

	/**
	 * @return the retentionUnit
	 */
	public CalendarUnit getRetentionUnit() {
		return retentionUnit;
	}

	/**
	 * @param retentionUnit
	 *            the retentionUnit to set
	 */
	public void setRetentionUnit(CalendarUnit retentionUnit) {
		this.retentionUnit = retentionUnit;
	}

	/**
	 * @return the productEntityRelations
	 */
	public ProductEntityRelationDto[] getProductEntityRelations() {
		return productEntityRelations;
	}

	/**
	 * @param productEntityRelations
	 *            the productEntityRelations to set
	 */
	public void setProductEntityRelations(
			ProductEntityRelationDto[] productEntityRelations) {
		this.productEntityRelations = productEntityRelations;
	}

	/**
	 * @return the premium
	 */
	public PremiumDto getPremium() {
		return premium;
	}

	/**
	 * @param premium the premium to set
	 */
	public void setPremium(PremiumDto premium) {
		this.premium = premium;
	}
	
	
}
