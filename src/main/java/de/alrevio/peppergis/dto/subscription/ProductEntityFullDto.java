/*
 * Holds a product entity's name, token, validity dates and its arrays of relations and histories
 * as a plain value object. Each setter stores the given reference unchanged and each getter
 * returns it. Nothing checks for null, copies the value, or checks that validFrom comes before
 * validTo.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

import java.util.Date;

/**
 * Full form of a product entity, with the values and relations its client model reads and writes.
 */
public class ProductEntityFullDto extends AbstractSpecificDto implements ProductEntityDto {
	private static final long serialVersionUID = -96090795167501937L;

	private String name;
	private String token;
	private Date validFrom;
	private Date validTo;
	/**
	 * The array is held by reference, so editing an element of the returned array changes this
	 * object as well. A null array stays null rather than becoming empty.
	 */
	private ProductEntityRelationDto[] productEntityRelations;
	private ProductEntityHistoryDto[] histories;

	public ProductEntityFullDto(Long id, Long version) {
		super(id, version);
	}

	public ProductEntityFullDto(Long replaceId) {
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

	public ProductEntityRelationDto[] getProductEntityRelations() {
		return productEntityRelations;
	}

	public void setProductEntityRelations(ProductEntityRelationDto[] productEntityRelations) {
		this.productEntityRelations = productEntityRelations;
	}

	public ProductEntityHistoryDto[] getHistories() {
		return histories;
	}

	public void setHistories(ProductEntityHistoryDto[] histories) {
		this.histories = histories;
	}
}
