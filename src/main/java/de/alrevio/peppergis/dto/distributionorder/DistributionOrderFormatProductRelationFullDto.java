/*
 * Joins one format to one product and carries the shell settings for that pairing. Both ends are
 * held through interface types, so each can be full data or a proxy. The fields are plain accessor
 * pairs with no checks, and nothing keeps this relation in step with the format's own relation
 * array.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class DistributionOrderFormatProductRelationFullDto extends AbstractSpecificDto implements
	DistributionOrderFormatProductRelationDto {

	private static final long serialVersionUID = 6720305184117475766L;

	private DistributionOrderFormatDto format;

	private DistributionOrderProductDto product;

	private DistributionOrderShellSettingDto[] distributionOrderShellSettings;

	public DistributionOrderFormatProductRelationFullDto(final Long id, final Long version) {
		super(id, version);
	}

	public DistributionOrderFormatProductRelationFullDto(final Long replaceId) {
		super(replaceId);
	}

	public DistributionOrderFormatDto getFormat() {
		return this.format;
	}

	public void setFormat(final DistributionOrderFormatDto format) {
		this.format = format;
	}

	public DistributionOrderProductDto getProduct() {
		return this.product;
	}

	public void setProduct(final DistributionOrderProductDto product) {
		this.product = product;
	}

	public DistributionOrderShellSettingDto[] getDistributionOrderShellSettings() {
		return this.distributionOrderShellSettings;
	}

	/**
	 * Stores the array by reference, so changes made through the caller's copy also show up here.
	 */
	public void setDistributionOrderShellSettings(
			final DistributionOrderShellSettingDto[] distributionOrderShellSettings) {
		this.distributionOrderShellSettings = distributionOrderShellSettings;
	}

}
