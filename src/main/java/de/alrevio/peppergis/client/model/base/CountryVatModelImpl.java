package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.base.CountryVatFullDto;
import de.alrevio.peppergis.dto.base.CountryVatProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.international.country.Country;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 *
 * <p>Java Bean for CountryVat.<br/>
 * Contains VAT value of a country.
 * </p>
 * 
 * <p><b>Note:</b><br/>
 * You should not instanciate a Model object by yourself.<br/>
 * Use the surrounding {@link ModelCache} to do that for you.
 * To get a model from it's {@link CountryVatFullDto} use
 * the cache method {@link ModelCache#getModel(AbstractDto)}. 
 * Use {@link ModelCache#getModel(Class, Long)} to get the cached model
 * instance for the given model class and id.
 * </p> 
 *
 */
public class CountryVatModelImpl extends AbstractModel<CountryVatFullDto, CountryVatProxyDto> implements CountryVatModel {
	
	/** The enum collecting all properties of a CountryVat */
	public enum CountryVatModelEnum {
		
		/**
		 * The strings key the changes recorded in ChangeSet, so renaming one changes that key.
		 */
		COUNTRY("country"),
		VAT_VALUE("vatValue"),
		;
	
		/** The name of the property */
		private String propertyName;
		
		/**
		 * Hidden constructor setting the property name
		 * @param propertyName The name of the property
		 */
		private CountryVatModelEnum(final String propertyName) {
			
			this.propertyName = propertyName;
		}
	
		/**
		 * @return The name of the property
		 */
		public String getPropertyName() {
		
			return propertyName;
		}
	}
	
	
	/** The Country for which VAT data is valid */
	private Country country;
	
	/** The VAT value in % */
	private Integer vatValue;
	
	
	/** 
	 * Constructor for a new CountryVatModelImpl.
	 */
	public CountryVatModelImpl() {
		
		super();
		// An empty change for this new instance is opened and closed before any property is set.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	
	/** 
	 * Constructor for a proxy CountryVatModelImpl.
	 * 
	 * @param id 				The id of the bean
	 * @param commonCaller 		The CommonCaller instance
	 */
	public CountryVatModelImpl(final Long id, final CommonCaller commonCaller) {
		
		super(id, commonCaller);
	}
	
	
    /*
     * (non-Javadoc)
     * @see de.alrevio.peppergis.client.model.base.CountryVatModel#getCountry()
     */
    @Override
    public Country getCountry() {
    	
    	if(isProxy()) 
    		commonCaller.fetchModel(this);
    	
    	return country;
    }


	@Override
	public void setCountry(final Country country) {

		setCountry(country, true);
	}
	
	private void setCountry(final Country country, final boolean setDirty) {
		
		final Country oldCountry;
		
		oldCountry = getCountry();
		
		// Countries are compared with equals, null safe, so an equal Country instance fires no
		// event.
		if(new EqualsBuilder().append(oldCountry, country).isEquals())
			return;
		
		
		if(setDirty) {
			
			setDirty(true);
			ChangeSet.startChange(this, CountryVatModelEnum.COUNTRY.getPropertyName());
		}
	
		this.country = country;
		
		if(setDirty)
			ChangeSet.finishChange();
			
		fireValueChanged(CountryVatModelEnum.COUNTRY, country, oldCountry);
	}
    /*
     * (non-Javadoc)
     * @see de.alrevio.peppergis.client.model.base.CountryVatModel#getVatValue()
     */
    @Override
    public Integer getVatValue() {
    	
    	if(isProxy()) 
    		commonCaller.fetchModel(this);
    	
    	return vatValue;
    }


	@Override
	public void setVatValue(final Integer vatValue) {

		setVatValue(vatValue, true);
	}
	
	private void setVatValue(final Integer vatValue, final boolean setDirty) {
		
		final Integer oldVatValue;
		
		oldVatValue = getVatValue();
		
		// Integer values are compared by value. A stored 19, meaning 19 %, set again as 19 returns
		// early with no event and no dirty flag.
		if(new EqualsBuilder().append(oldVatValue, vatValue).isEquals())
			return;
		
		
		if(setDirty) {
			
			setDirty(true);
			ChangeSet.startChange(this, CountryVatModelEnum.VAT_VALUE.getPropertyName());
		}
	
		this.vatValue = vatValue;
		
		if(setDirty)
			ChangeSet.finishChange();
			
		fireValueChanged(CountryVatModelEnum.VAT_VALUE, vatValue, oldVatValue);
	}
	
	@Override
	protected void updateByDto(final CountryVatFullDto countryVatDto) {
		
		
			// The fields are written directly and the setters are skipped: no dirty flag, no
			// ChangeSet entry and no events.
			this.country = countryVatDto.getCountry();
			this.vatValue = countryVatDto.getVatValue();
	}

	@Override
	protected void updateMasterRelationsByDto(final CountryVatFullDto countryVatDto) {
	}
	
	/**
	 * This model has no references to other models, so there is nothing to check.
	 */
	@Override
	protected void checkStaleByDto(final CountryVatFullDto countryVatDto)
			throws StaleStateException {
		
	}
	
	@Override
	public CountryVatFullDto createDto() {
		
		final Long id;
		final CountryVatFullDto countryVatDto;
		
			id = getId();
			
			// With no id yet, the temporary UUID identifies the unsaved model. Otherwise the DTO
			// uses id and version.
			if(id==null) {
			
				countryVatDto = new CountryVatFullDto(getTempUUID());
			}
			else {
				
				countryVatDto = new CountryVatFullDto(id, getVersion());
			}
			
			// The getters fetch a proxy first, so a proxy model is never sent with null fields.
			countryVatDto.setCountry(getCountry());
			countryVatDto.setVatValue(getVatValue());
			
		return countryVatDto;
	}
    
	@Override
	public CountryVatProxyDto createProxy() {
		
		final Long id;
		final CountryVatProxyDto countryVatDto;
		
			id = getId();
			
			if(id==null) {
			
				countryVatDto = new CountryVatProxyDto(getTempUUID());
			}
			else {
				
				countryVatDto = new CountryVatProxyDto(id, getVersion());
			}
			
		return countryVatDto;
	}
	
}
