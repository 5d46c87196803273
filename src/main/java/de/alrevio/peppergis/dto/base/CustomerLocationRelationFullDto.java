/*
 * Pairs a customer with a parcel, an Integer order and an array of SubscriptionTimeDataDto
 * entries, each behind a getter and setter that only return or assign the field. Constructors
 * forward identity values to AbstractSpecificDto and leave all four fields null.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.map.ParcelDto;

public class CustomerLocationRelationFullDto extends AbstractSpecificDto implements CustomerLocationRelationDto 
{
    private static final long serialVersionUID = -4258440243581479102L;

	public CustomerLocationRelationFullDto(Long id, Long version) 
	{
        super(id, version);
    }

    public CustomerLocationRelationFullDto(Long replaceId) 
    {
        super(replaceId);
    }


private de.alrevio.peppergis.dto.base.CustomerDto customer;	
private de.alrevio.peppergis.dto.map.ParcelDto parcel;	
/**
 * Nullable Integer; unboxing an unset value into int throws NullPointerException.
 */
private java.lang.Integer customerOrder;	
private de.alrevio.peppergis.dto.subscription.SubscriptionTimeDataDto[] subscriptionTimeData;
	
	
      
	public CustomerDto getCustomer()
	{
		return customer;
	}

	public void setCustomer(CustomerDto customer)
	{
		this.customer  = customer ;
	}
    
    
  
      
	public ParcelDto getParcel()
	{
		return parcel;
	}

	public void setParcel(ParcelDto parcel)
	{
		this.parcel  = parcel ;
	}
    
    
  
      
	public java.lang.Integer getCustomerOrder()
	{
		return customerOrder;
	}

	public void setCustomerOrder(java.lang.Integer customerOrder)
	{
		this.customerOrder  = customerOrder ;
	}
    
    
  
      
	public de.alrevio.peppergis.dto.subscription.SubscriptionTimeDataDto[] getSubscriptionTimeData()
	{
		return subscriptionTimeData;
	}

	/**
	 * Stores the caller's array itself, not a copy: after setSubscriptionTimeData(arr), assigning
	 * arr[0] changes what getSubscriptionTimeData returns, and null stays distinct from an empty
	 * array.
	 */
	public void setSubscriptionTimeData(de.alrevio.peppergis.dto.subscription.SubscriptionTimeDataDto[] subscriptionTimeData)
	{
		this.subscriptionTimeData  = subscriptionTimeData ;
	}
    
    
    

}
