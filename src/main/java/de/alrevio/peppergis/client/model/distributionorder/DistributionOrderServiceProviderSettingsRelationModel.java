/*
 * Contract for a service provider's settings: integer price, reliability and priority, a
 * valid-from date, the providing customer and a provider type. It also holds a to-many collection
 * of area settings relations, which has the same count, iterate, add, remove, clear, contains and
 * initialized operations as other model collections.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderAreaRelationProviderType;

import java.util.Date;
import java.util.Iterator;

public interface DistributionOrderServiceProviderSettingsRelationModel extends Model {

	public Integer getPrice();
	
	public void setPrice(Integer price);
	

	public Integer getReliability();
	
	public void setReliability(Integer reliability);
	

	public Integer getPriority();
	
	public void setPriority(Integer priority);
	

	public Date getValidFrom();
	
	public void setValidFrom(Date validFrom);
	

	/**
	 * The service provider is modelled as a customer, the same model type used on the customer
	 * side of project relations.
	 */
	public CustomerModel getServiceProvider();
	
	public void setServiceProvider(CustomerModel serviceProvider);
	

    public int countAvailableAreaObjects();

    public Iterator<DistributionOrderAreaServiceProviderSettingsRelationModel> iterateAvailableAreaObjects();

    public Iterable<DistributionOrderAreaServiceProviderSettingsRelationModel> iterableAvailableAreaObjects();
    
    public void addAvailableAreaObject(DistributionOrderAreaServiceProviderSettingsRelationModel availableAreaObjects);

    public void removeAvailableAreaObject(DistributionOrderAreaServiceProviderSettingsRelationModel availableAreaObjects);
    
    public void clearAvailableAreaObjects();
    
    public boolean isAvailableAreaObjectsEmpty();

    boolean containsAvailableAreaObject(DistributionOrderAreaServiceProviderSettingsRelationModel availableAreaObjects);

    /**
     * Reports whether the area-objects collection has been initialized, which is separate from it
     * being empty.
     */
    boolean isAvailableAreaObjectsInitialized();
    
	public DistributionOrderAreaRelationProviderType getProviderType();
	
	public void setProviderType(DistributionOrderAreaRelationProviderType providerType);
	
}
