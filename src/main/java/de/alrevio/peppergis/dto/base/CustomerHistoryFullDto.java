/*
 * Holds a HistoryChangeType, a date and a login user next to a reference to the customer and a
 * broad set of customer attributes: names and titles, legal form, business classes, role flags,
 * opt-in flags, bank details and payment terms. Each field has one getter and one setter that only
 * return or assign it, with no checks, defaults, conversion or copying, so any field can be null
 * and objects passed in are shared with the caller. Both constructors forward identifying values
 * to AbstractSpecificDto and leave every field here null, so the object is filled through the
 * setters afterwards.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;

/**
 * Implementing CustomerHistoryDto lets this class and CustomerHistoryProxyDto, which implements
 * the same interface, travel through one declared type; only this class carries the attribute
 * fields below.
 */
public class CustomerHistoryFullDto extends AbstractSpecificDto implements CustomerHistoryDto 
{
    /**
     * Java serialization compares this value when reading an instance back, so changing it makes
     * instances written under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1309793705698154595L;

	/**
	 * Forwards id and version to AbstractSpecificDto unchanged and assigns nothing else, so every
	 * field declared below starts as null.
	 */
	public CustomerHistoryFullDto(Long id, Long version) 
	{
        super(id, version);
    }

    /**
     * Forwards only replaceId; as with the id/version constructor, all fields of this class remain
     * null until their setters run.
     */
    public CustomerHistoryFullDto(Long replaceId) 
    {
        super(replaceId);
    }


/**
 * Typed as the CustomerDto interface, so it can hold a CustomerProxyDto as well as any other
 * implementation; getCustomer returns exactly the instance that was set.
 */
private de.alrevio.peppergis.dto.base.CustomerDto customer;	
private java.util.Date date;	
private de.alrevio.peppergis.dto.admin.UserDto loginUser;	
private de.alrevio.peppergis.type.HistoryChangeType historyChangeType;	
/**
 * This and the other String fields take any value, including empty strings and null, with no
 * trimming, length or format checks.
 */
private java.lang.String customerNumber;	
private java.lang.String companyName;	
/**
 * title, salutation and legalForm use dedicated types instead of strings, so only values of those
 * types, or null, can be stored.
 */
private de.alrevio.peppergis.type.AcademicTitle title;	
private java.lang.String firstName;	
private java.lang.String lastName;	
private de.alrevio.peppergis.type.Salutation salutation;	
private java.lang.String businessPartnerNumber;	
private de.alrevio.peppergis.type.LegalForm legalForm;	
private java.lang.String classOfBusiness1;	
private java.lang.String classOfBusiness2;	
private java.lang.String customerGroup;	
private java.lang.String information;	
private java.lang.String url;	
/**
 * Numeric fields use wrapper types: an unset priority is null, and writing int p =
 * dto.getPriority() then throws NullPointerException on unboxing.
 */
private java.lang.Integer priority;	
private java.util.Date advancePayment;	
private java.lang.String mainAddressImage;	
private java.lang.String otherAddressImage;	
/**
 * Every Boolean flag has three states, TRUE, FALSE and null when never set; if (dto.getIsVip())
 * therefore throws NullPointerException on a fresh instance, while
 * Boolean.TRUE.equals(dto.getIsVip()) reads null as false.
 */
private java.lang.Boolean individualDistributionOrderPricesActive;	
private java.lang.Boolean isPrincipal;	
private java.lang.Boolean isServiceProvider;	
private java.lang.Boolean isConsignee;	
private java.lang.Boolean isPartner;	
private java.lang.Boolean isAgency;	
private java.lang.Boolean isWebportalUser;	
private java.lang.Boolean isAreaDelivererServiceProvider;	
private java.lang.Boolean isLogistican;	
private java.lang.Boolean isVip;	
/**
 * A plain String here, whereas CustomerPaymentSetFullDto holds its layer as an AreaLayerDto
 * reference; this class does no lookup or conversion between the two.
 */
private java.lang.String areaLayer;	
private java.lang.Boolean potential;	
/**
 * The four opt-in flags are separate fields; setting one leaves the others as they were, null
 * included.
 */
private java.lang.Boolean optInMail;	
private java.lang.Boolean optInCall;	
private java.lang.Boolean optInPost;	
private java.lang.Boolean optInVisit;	
/**
 * Bank details are kept exactly as passed; the setters perform no BIC or IBAN format or checksum
 * validation.
 */
private java.lang.String bic;	
private java.lang.String iban;	
private java.lang.String accountHolderName;	
/**
 * useDebit and debitDate are independent: a debitDate may be set while useDebit is FALSE or null,
 * and nothing clears one when the other changes.
 */
private java.lang.Boolean useDebit;	
private java.util.Date debitDate;	
/**
 * Integer fields hold whole numbers only, so a fractional value such as 7.5 cannot be stored in
 * vat or exceededWeightFineTolerance.
 */
private java.lang.Integer exceededWeightFineTolerance;	
private java.lang.Integer vat;	
/**
 * companyName2 is a separate field; setting companyName does not touch it and no concatenation
 * happens here.
 */
private java.lang.String companyName2;	
/**
 * timeForPaymentDays, cashDiscountPercentage and methodOfPayment also exist on
 * CustomerPaymentSetFullDto; each object keeps its own values and nothing here copies between
 * them.
 */
private java.lang.Integer timeForPaymentDays;	
private java.lang.String revenueAccount;	
/**
 * No range check: negative values or values above 100 are stored unchanged.
 */
private java.lang.Double cashDiscountPercentage;	
private java.lang.String methodOfPayment;
	
	
      
	/**
	 * Returns null until setCustomer runs, since neither constructor assigns this field.
	 */
	public CustomerDto getCustomer()
	{
		return customer;
	}

	public void setCustomer(CustomerDto customer)
	{
		this.customer  = customer ;
	}
    
    
  
      
	public java.util.Date getDate()
	{
		return date;
	}

	/**
	 * Keeps the caller's Date instance rather than a copy, so mutating that Date afterwards, for
	 * example with setTime, also changes what getDate returns.
	 */
	public void setDate(java.util.Date date)
	{
		this.date  = date ;
	}
    
    
  
      
	public UserDto getLoginUser()
	{
		return loginUser;
	}

	/**
	 * Accepts any UserDto or null; no check ties the login user to the customer or to
	 * historyChangeType.
	 */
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
    
    
  
      
	public java.lang.String getCustomerNumber()
	{
		return customerNumber;
	}

	public void setCustomerNumber(java.lang.String customerNumber)
	{
		this.customerNumber  = customerNumber ;
	}
    
    
  
      
	public java.lang.String getCompanyName()
	{
		return companyName;
	}

	public void setCompanyName(java.lang.String companyName)
	{
		this.companyName  = companyName ;
	}
    
    
  
      
	public de.alrevio.peppergis.type.AcademicTitle getTitle()
	{
		return title;
	}

	public void setTitle(de.alrevio.peppergis.type.AcademicTitle title)
	{
		this.title  = title ;
	}
    
    
  
      
	public java.lang.String getFirstName()
	{
		return firstName;
	}

	public void setFirstName(java.lang.String firstName)
	{
		this.firstName  = firstName ;
	}
    
    
  
      
	public java.lang.String getLastName()
	{
		return lastName;
	}

	public void setLastName(java.lang.String lastName)
	{
		this.lastName  = lastName ;
	}
    
    
  
      
	public de.alrevio.peppergis.type.Salutation getSalutation()
	{
		return salutation;
	}

	public void setSalutation(de.alrevio.peppergis.type.Salutation salutation)
	{
		this.salutation  = salutation ;
	}
    
    
  
      
	public java.lang.String getBusinessPartnerNumber()
	{
		return businessPartnerNumber;
	}

	public void setBusinessPartnerNumber(java.lang.String businessPartnerNumber)
	{
		this.businessPartnerNumber  = businessPartnerNumber ;
	}
    
    
  
      
	public de.alrevio.peppergis.type.LegalForm getLegalForm()
	{
		return legalForm;
	}

	public void setLegalForm(de.alrevio.peppergis.type.LegalForm legalForm)
	{
		this.legalForm  = legalForm ;
	}
    
    
  
      
	public java.lang.String getClassOfBusiness1()
	{
		return classOfBusiness1;
	}

	public void setClassOfBusiness1(java.lang.String classOfBusiness1)
	{
		this.classOfBusiness1  = classOfBusiness1 ;
	}
    
    
  
      
	public java.lang.String getClassOfBusiness2()
	{
		return classOfBusiness2;
	}

	public void setClassOfBusiness2(java.lang.String classOfBusiness2)
	{
		this.classOfBusiness2  = classOfBusiness2 ;
	}
    
    
  
      
	public java.lang.String getCustomerGroup()
	{
		return customerGroup;
	}

	public void setCustomerGroup(java.lang.String customerGroup)
	{
		this.customerGroup  = customerGroup ;
	}
    
    
  
      
	public java.lang.String getInformation()
	{
		return information;
	}

	public void setInformation(java.lang.String information)
	{
		this.information  = information ;
	}
    
    
  
      
	public java.lang.String getUrl()
	{
		return url;
	}

	public void setUrl(java.lang.String url)
	{
		this.url  = url ;
	}
    
    
  
      
	public java.lang.Integer getPriority()
	{
		return priority;
	}

	public void setPriority(java.lang.Integer priority)
	{
		this.priority  = priority ;
	}
    
    
  
      
	public java.util.Date getAdvancePayment()
	{
		return advancePayment;
	}

	public void setAdvancePayment(java.util.Date advancePayment)
	{
		this.advancePayment  = advancePayment ;
	}
    
    
  
      
	public java.lang.String getMainAddressImage()
	{
		return mainAddressImage;
	}

	public void setMainAddressImage(java.lang.String mainAddressImage)
	{
		this.mainAddressImage  = mainAddressImage ;
	}
    
    
  
      
	public java.lang.String getOtherAddressImage()
	{
		return otherAddressImage;
	}

	public void setOtherAddressImage(java.lang.String otherAddressImage)
	{
		this.otherAddressImage  = otherAddressImage ;
	}
    
    
  
      
	/**
	 * The get prefix is the JavaBeans form for a Boolean wrapper, since the is prefix applies only
	 * to primitive boolean; introspection sees a property named
	 * individualDistributionOrderPricesActive.
	 */
	public java.lang.Boolean getIndividualDistributionOrderPricesActive()
	{
		return individualDistributionOrderPricesActive;
	}

	public void setIndividualDistributionOrderPricesActive(java.lang.Boolean individualDistributionOrderPricesActive)
	{
		this.individualDistributionOrderPricesActive  = individualDistributionOrderPricesActive ;
	}
    
    
  
      
	/**
	 * Because the accessor is getIsPrincipal, JavaBeans introspection reports a property named
	 * isPrincipal, not principal; the same holds for the other getIs accessors below, so renaming
	 * them changes property names seen through reflection.
	 */
	public java.lang.Boolean getIsPrincipal()
	{
		return isPrincipal;
	}

	public void setIsPrincipal(java.lang.Boolean isPrincipal)
	{
		this.isPrincipal  = isPrincipal ;
	}
    
    
  
      
	public java.lang.Boolean getIsServiceProvider()
	{
		return isServiceProvider;
	}

	public void setIsServiceProvider(java.lang.Boolean isServiceProvider)
	{
		this.isServiceProvider  = isServiceProvider ;
	}
    
    
  
      
	public java.lang.Boolean getIsConsignee()
	{
		return isConsignee;
	}

	public void setIsConsignee(java.lang.Boolean isConsignee)
	{
		this.isConsignee  = isConsignee ;
	}
    
    
  
      
	public java.lang.Boolean getIsPartner()
	{
		return isPartner;
	}

	public void setIsPartner(java.lang.Boolean isPartner)
	{
		this.isPartner  = isPartner ;
	}
    
    
  
      
	public java.lang.Boolean getIsAgency()
	{
		return isAgency;
	}

	public void setIsAgency(java.lang.Boolean isAgency)
	{
		this.isAgency  = isAgency ;
	}
    
    
  
      
	public java.lang.Boolean getIsWebportalUser()
	{
		return isWebportalUser;
	}

	public void setIsWebportalUser(java.lang.Boolean isWebportalUser)
	{
		this.isWebportalUser  = isWebportalUser ;
	}
    
    
  
      
	public java.lang.Boolean getIsAreaDelivererServiceProvider()
	{
		return isAreaDelivererServiceProvider;
	}

	public void setIsAreaDelivererServiceProvider(java.lang.Boolean isAreaDelivererServiceProvider)
	{
		this.isAreaDelivererServiceProvider  = isAreaDelivererServiceProvider ;
	}
    
    
  
      
	public java.lang.Boolean getIsLogistican()
	{
		return isLogistican;
	}

	public void setIsLogistican(java.lang.Boolean isLogistican)
	{
		this.isLogistican  = isLogistican ;
	}
    
    
  
      
	public java.lang.Boolean getIsVip()
	{
		return isVip;
	}

	public void setIsVip(java.lang.Boolean isVip)
	{
		this.isVip  = isVip ;
	}
    
    
  
      
	public java.lang.String getAreaLayer()
	{
		return areaLayer;
	}

	public void setAreaLayer(java.lang.String areaLayer)
	{
		this.areaLayer  = areaLayer ;
	}
    
    
  
      
	public java.lang.Boolean getPotential()
	{
		return potential;
	}

	public void setPotential(java.lang.Boolean potential)
	{
		this.potential  = potential ;
	}
    
    
  
      
	public java.lang.Boolean getOptInMail()
	{
		return optInMail;
	}

	public void setOptInMail(java.lang.Boolean optInMail)
	{
		this.optInMail  = optInMail ;
	}
    
    
  
      
	public java.lang.Boolean getOptInCall()
	{
		return optInCall;
	}

	public void setOptInCall(java.lang.Boolean optInCall)
	{
		this.optInCall  = optInCall ;
	}
    
    
  
      
	public java.lang.Boolean getOptInPost()
	{
		return optInPost;
	}

	public void setOptInPost(java.lang.Boolean optInPost)
	{
		this.optInPost  = optInPost ;
	}
    
    
  
      
	public java.lang.Boolean getOptInVisit()
	{
		return optInVisit;
	}

	public void setOptInVisit(java.lang.Boolean optInVisit)
	{
		this.optInVisit  = optInVisit ;
	}
    
    
  
      
	public java.lang.String getBic()
	{
		return bic;
	}

	public void setBic(java.lang.String bic)
	{
		this.bic  = bic ;
	}
    
    
  
      
	public java.lang.String getIban()
	{
		return iban;
	}

	public void setIban(java.lang.String iban)
	{
		this.iban  = iban ;
	}
    
    
  
      
	public java.lang.String getAccountHolderName()
	{
		return accountHolderName;
	}

	public void setAccountHolderName(java.lang.String accountHolderName)
	{
		this.accountHolderName  = accountHolderName ;
	}
    
    
  
      
	public java.lang.Boolean getUseDebit()
	{
		return useDebit;
	}

	public void setUseDebit(java.lang.Boolean useDebit)
	{
		this.useDebit  = useDebit ;
	}
    
    
  
      
	public java.util.Date getDebitDate()
	{
		return debitDate;
	}

	/**
	 * Same sharing as setDate: the Date passed in is stored directly, not copied.
	 */
	public void setDebitDate(java.util.Date debitDate)
	{
		this.debitDate  = debitDate ;
	}
    
    
  
      
	public java.lang.Integer getExceededWeightFineTolerance()
	{
		return exceededWeightFineTolerance;
	}

	public void setExceededWeightFineTolerance(java.lang.Integer exceededWeightFineTolerance)
	{
		this.exceededWeightFineTolerance  = exceededWeightFineTolerance ;
	}
    
    
  
      
	public java.lang.Integer getVat()
	{
		return vat;
	}

	public void setVat(java.lang.Integer vat)
	{
		this.vat  = vat ;
	}
    
    
  
      
	public java.lang.String getCompanyName2()
	{
		return companyName2;
	}

	public void setCompanyName2(java.lang.String companyName2)
	{
		this.companyName2  = companyName2 ;
	}
    
    
  
      
	public java.lang.Integer getTimeForPaymentDays()
	{
		return timeForPaymentDays;
	}

	public void setTimeForPaymentDays(java.lang.Integer timeForPaymentDays)
	{
		this.timeForPaymentDays  = timeForPaymentDays ;
	}
    
    
  
      
	public java.lang.String getRevenueAccount()
	{
		return revenueAccount;
	}

	public void setRevenueAccount(java.lang.String revenueAccount)
	{
		this.revenueAccount  = revenueAccount ;
	}
    
    
  
      
	/**
	 * Returns a Double that may be null; unboxing it into a double for calculation throws
	 * NullPointerException when unset.
	 */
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
    
    
    

}
