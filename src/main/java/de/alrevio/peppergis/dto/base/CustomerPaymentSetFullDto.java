/*
 * Holds an Integer day count, a Double cash discount percentage, a method-of-payment string and an
 * AreaLayerDto reference, each reached through getters and setters that only return or assign.
 * Constructors forward identity values to AbstractSpecificDto and leave all four fields null.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;

public class CustomerPaymentSetFullDto extends AbstractSpecificDto implements CustomerPaymentSetDto 
{
    private static final long serialVersionUID = 641666029275383656L;

	public CustomerPaymentSetFullDto(Long id, Long version) 
	{
        super(id, version);
    }

    public CustomerPaymentSetFullDto(Long replaceId) 
    {
        super(replaceId);
    }


private java.lang.Integer timeForPaymentDays;	
/**
 * Stored without range checks; a null value unboxed into double throws NullPointerException.
 */
private java.lang.Double cashDiscountPercentage;	
private java.lang.String methodOfPayment;	
/**
 * Held as an AreaLayerDto object, whereas CustomerHistoryFullDto keeps its areaLayer as a String.
 */
private de.alrevio.peppergis.dto.area.AreaLayerDto layer;
	
	
      
	public java.lang.Integer getTimeForPaymentDays()
	{
		return timeForPaymentDays;
	}

	public void setTimeForPaymentDays(java.lang.Integer timeForPaymentDays)
	{
		this.timeForPaymentDays  = timeForPaymentDays ;
	}
    
    
  
      
	public java.lang.Double getCashDiscountPercentage()
	{
		return cashDiscountPercentage;
	}

	public void setCashDiscountPercentage(java.lang.Double cashDiscountPercentage)
	{
		this.cashDiscountPercentage  = cashDiscountPercentage ;
	}
    
    
  
      
	public java.lang.String getMethodOfPayment()
	{
		return methodOfPayment;
	}

	public void setMethodOfPayment(java.lang.String methodOfPayment)
	{
		this.methodOfPayment  = methodOfPayment ;
	}
    
    
  
      
	public AreaLayerDto getLayer()
	{
		return layer;
	}

	public void setLayer(AreaLayerDto layer)
	{
		this.layer  = layer ;
	}
    
    
    

}
