/*
 * Full relation DTO that links one product history to one product entity. Both references are
 * typed by interface, so either a full DTO or a proxy can be stored in them. The constructors pass
 * an id and version, or a replace id, to AbstractSpecificDto, and both references stay null until
 * they are set.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class ProductEntityRelationFullDto extends AbstractSpecificDto
		implements ProductEntityRelationDto {

	private static final long serialVersionUID = 8731828972262154666L;

	private ProductHistoryDto productHistory;
	
	private ProductEntityDto productEntity;

	public ProductEntityRelationFullDto(Long id, Long version) {
		super(id, version);
	}

	public ProductEntityRelationFullDto(Long replaceId) {
		super(replaceId);
	}

	/**
	 * @return the productHistory
	 */
	public ProductHistoryDto getProductHistory() {
		// Returns the reference exactly as stored, which may be a proxy or null.
		return productHistory;
	}

	/**
	 * @param productHistory the productHistory to set
	 */
	public void setProductHistory(ProductHistoryDto productHistory) {
		this.productHistory = productHistory;
	}

	/**
	 * @return the productEntity
	 */
	public ProductEntityDto getProductEntity() {
		return productEntity;
	}

	/**
	 * @param productEntity the productEntity to set
	 */
	public void setProductEntity(ProductEntityDto productEntity) {
		this.productEntity = productEntity;
	}
	
	
}
