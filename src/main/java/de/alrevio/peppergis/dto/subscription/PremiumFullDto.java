/*
 * Holds a premium's key, name, description, image bytes, Integer price, validity dates and an
 * array of SubscriptionProductHistoryDto. Each slot starts null after either constructor and is
 * replaced whole by its setter.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

import java.util.Date;

/**
 * Full form of a premium, with the values and relations its client model reads and writes.
 */
public class PremiumFullDto extends AbstractSpecificDto implements PremiumDto {
	/**
	 * Changing this id makes serialized forms written with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1701208797989165620L;

	private String key;
	private String name;
	private String description;
	private byte[] imageValue;
	private Integer price;
	/**
	 * java.util.Date is mutable and is stored and returned by reference, so changing the returned
	 * object moves the validity bound here too; validFrom and validTo are not checked against each
	 * other.
	 */
	private Date validFrom;
	private Date validTo;
	/**
	 * The history array is kept by reference as well, so element changes through the getter's
	 * result affect this object.
	 */
	private SubscriptionProductHistoryDto[] productHistories;

	public PremiumFullDto(Long id, Long version) {
		super(id, version);
	}

	public PremiumFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public byte[] getImageValue() {
		return imageValue;
	}

	public void setImageValue(byte[] imageValue) {
		this.imageValue = imageValue;
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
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

	public SubscriptionProductHistoryDto[] getProductHistories() {
		return productHistories;
	}

	public void setProductHistories(SubscriptionProductHistoryDto[] productHistories) {
		this.productHistories = productHistories;
	}
}
