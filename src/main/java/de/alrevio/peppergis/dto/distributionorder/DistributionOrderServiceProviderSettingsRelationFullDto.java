/*
 * Links a service provider customer to the settings used for distribution orders: a price,
 * reliability and priority, the date they apply from, the provider type and the area objects on
 * offer. Every field starts null. Each setter stores its argument as given, without checks or
 * copies.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderAreaRelationProviderType;

import java.util.Date;

/**
 * Full form of a distribution order service provider settings relation, with the values and
 * relations its client model reads and writes.
 */
public class DistributionOrderServiceProviderSettingsRelationFullDto extends AbstractSpecificDto implements DistributionOrderServiceProviderSettingsRelationDto {
	private static final long serialVersionUID = -7339980181910575996L;

	/**
	 * price, reliability and priority are Integer, so each may be null. No range is set for any of
	 * them here, and no ordering rule for priority is defined in this class.
	 */
	private Integer price;
	private Integer reliability;
	private Integer priority;
	/**
	 * Mutable Date held by reference; later changes to the passed object show up here.
	 */
	private Date validFrom;
	private CustomerDto serviceProvider;
	/**
	 * Stored and returned as the same array instance. Both null and empty arrays are possible, and
	 * duplicates are not filtered.
	 */
	private DistributionOrderAreaServiceProviderSettingsRelationDto[] availableAreaObjects;
	private DistributionOrderAreaRelationProviderType providerType;

	public DistributionOrderServiceProviderSettingsRelationFullDto(Long id, Long version) {
		super(id, version);
	}

	public DistributionOrderServiceProviderSettingsRelationFullDto(Long replaceId) {
		super(replaceId);
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

	public Integer getReliability() {
		return reliability;
	}

	public void setReliability(Integer reliability) {
		this.reliability = reliability;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public Date getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	public CustomerDto getServiceProvider() {
		return serviceProvider;
	}

	public void setServiceProvider(CustomerDto serviceProvider) {
		this.serviceProvider = serviceProvider;
	}

	public DistributionOrderAreaServiceProviderSettingsRelationDto[] getAvailableAreaObjects() {
		return availableAreaObjects;
	}

	public void setAvailableAreaObjects(DistributionOrderAreaServiceProviderSettingsRelationDto[] availableAreaObjects) {
		this.availableAreaObjects = availableAreaObjects;
	}

	public DistributionOrderAreaRelationProviderType getProviderType() {
		return providerType;
	}

	public void setProviderType(DistributionOrderAreaRelationProviderType providerType) {
		this.providerType = providerType;
	}
}
