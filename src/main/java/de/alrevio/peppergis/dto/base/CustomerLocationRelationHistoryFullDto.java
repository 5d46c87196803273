/*
 * Records a customer and parcel together with a validFrom date, a login user, a HistoryChangeType
 * and a WorkType, each set and read through a plain assigning setter and returning getter. The
 * constructors forward identity values to AbstractSpecificDto and leave every field null.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.map.ParcelDto;

public class CustomerLocationRelationHistoryFullDto extends AbstractSpecificDto implements CustomerLocationRelationHistoryDto 
{
    private static final long serialVersionUID = -386330298255571511L;

	public CustomerLocationRelationHistoryFullDto(Long id, Long version) 
	{
        super(id, version);
    }

    public CustomerLocationRelationHistoryFullDto(Long replaceId) 
    {
        super(replaceId);
    }


/**
 * The customer field accepts any CustomerDto, including a CustomerProxyDto.
 */
private de.alrevio.peppergis.dto.base.CustomerDto customer;	
private de.alrevio.peppergis.dto.map.ParcelDto parcel;	
private java.util.Date validFrom;	
private de.alrevio.peppergis.dto.admin.UserDto loginUser;	
/**
 * historyChangeType and workType are set independently; no combination is checked or required by
 * this class.
 */
private de.alrevio.peppergis.type.HistoryChangeType historyChangeType;	
private de.alrevio.peppergis.type.WorkType workType;
	
	
      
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
    
    
  
      
	public java.util.Date getValidFrom()
	{
		return validFrom;
	}

	/**
	 * Keeps the given Date instance without copying, so later mutation of it by the caller shows
	 * up in getValidFrom.
	 */
	public void setValidFrom(java.util.Date validFrom)
	{
		this.validFrom  = validFrom ;
	}
    
    
  
      
	public UserDto getLoginUser()
	{
		return loginUser;
	}

	public void setLoginUser(UserDto loginUser)
	{
		this.loginUser  = loginUser ;
	}
    
    
  
      
	public de.alrevio.peppergis.type.HistoryChangeType getHistoryChangeType()
	{
		return historyChangeType;
	}

	public void setHistoryChangeType(de.alrevio.peppergis.type.HistoryChangeType historyChangeType)
	{
		this.historyChangeType  = historyChangeType ;
	}
    
    
  
      
	public de.alrevio.peppergis.type.WorkType getWorkType()
	{
		return workType;
	}

	public void setWorkType(de.alrevio.peppergis.type.WorkType workType)
	{
		this.workType  = workType ;
	}
    
    
    

}
