/*
 * Holds a product category's name and the products in it. Both start null, and the setters store
 * the given values without checks.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a distribution order product category, with the values and relations its client
 * model reads and writes.
 */
public class DistributionOrderProductCategoryFullDto extends AbstractSpecificDto implements DistributionOrderProductCategoryDto {
	private static final long serialVersionUID = -321861935930007706L;

	private String name;
	/**
	 * The array is stored and returned by reference, not copied. A null array and an empty array
	 * are both kept as given, so callers must handle both.
	 */
	private DistributionOrderProductDto[] distributionOrderProducts;

	public DistributionOrderProductCategoryFullDto(Long id, Long version) {
		super(id, version);
	}

	public DistributionOrderProductCategoryFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public DistributionOrderProductDto[] getDistributionOrderProducts() {
		return distributionOrderProducts;
	}

	public void setDistributionOrderProducts(DistributionOrderProductDto[] distributionOrderProducts) {
		this.distributionOrderProducts = distributionOrderProducts;
	}
}
