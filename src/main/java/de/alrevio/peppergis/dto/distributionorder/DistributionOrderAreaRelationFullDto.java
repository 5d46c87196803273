/*
 * Links one distribution order to one area object and records who serves that area. It holds the
 * service provider, the provider type, the POI relations inside the area, an amount, a spoilage
 * figure and the counting type. Identity is handed to the superclass by the constructors, and the
 * accessors are plain field reads and writes with no validation. The order is held through
 * DistributionOrderDto and the relations through DistributionOrderAreaPoiRelationDto, so whatever
 * implementations those types accept can be stored.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderAreaRelationProviderType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingType;

public class DistributionOrderAreaRelationFullDto extends AbstractSpecificDto
		implements DistributionOrderAreaRelationDto
{
	private static final long serialVersionUID = -1854724074894942902L;

	private DistributionOrderDto order;
	
	private AreaObjectDto area;
	private CustomerDto serviceProvider;
	private DistributionOrderAreaRelationProviderType providerType;
	/**
	 * The setter stores the caller's array reference without copying it, so edits made to the
	 * array afterwards show through the getter.
	 */
	private DistributionOrderAreaPoiRelationDto[] distributionOrderAreaPoiRelations;
	/**
	 * Amount and spoilage are nullable wrappers, and nothing here enforces a range; a negative
	 * amount or a NaN spoilage would be stored as given.
	 */
	private Integer amount;
	private Double spoilage;
	private DistributionOrderCountingType distributionOrderCountingType;

	public DistributionOrderAreaRelationFullDto(Long id, Long version)
	{
		super(id, version);
	}

	public DistributionOrderAreaRelationFullDto(Long replaceId)
	{
		super(replaceId);
	}

	public DistributionOrderDto getOrder()
	{
		return order;
	}

	public void setOrder(DistributionOrderDto order)
	{
		this.order = order;
	}

	public AreaObjectDto getArea()
	{
		return area;
	}

	public void setArea(AreaObjectDto area)
	{
		this.area = area;
	}

	public CustomerDto getServiceProvider() {
		return serviceProvider;
	}

	public void setServiceProvider(CustomerDto serviceProvider) {
		this.serviceProvider = serviceProvider;
	}

	public DistributionOrderAreaRelationProviderType getProviderType() {
		return providerType;
	}

	public void setProviderType(DistributionOrderAreaRelationProviderType providerType) {
		this.providerType = providerType;
	}

	public DistributionOrderAreaPoiRelationDto[] getDistributionOrderAreaPoiRelations() {
		return distributionOrderAreaPoiRelations;
	}

	public void setDistributionOrderAreaPoiRelations(DistributionOrderAreaPoiRelationDto[] distributionOrderAreaPoiRelations) {
		this.distributionOrderAreaPoiRelations = distributionOrderAreaPoiRelations;
	}

	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public Double getSpoilage() {
		return spoilage;
	}

	public void setSpoilage(Double spoilage) {
		this.spoilage = spoilage;
	}

	public DistributionOrderCountingType getDistributionOrderCountingType() {
		return distributionOrderCountingType;
	}

	public void setDistributionOrderCountingType(DistributionOrderCountingType distributionOrderCountingType) {
		this.distributionOrderCountingType = distributionOrderCountingType;
	}
}
