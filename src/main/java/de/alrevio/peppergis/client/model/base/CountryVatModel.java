package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.util.international.country.Country;

/**
 * 
 * <p>Java Bean for CountryVat.<br/>
 * Contains VAT value of a country.
 * </p>
 * 
 * <p><b>Note:</b><br/>
 * How to use a Model? See {@link CountryVatModelImpl}
 * </p> 
 * 
 * <p><b>country</b><br/>
 * The Country for which VAT data is valid 
 * </p> 
 * 
 * <p><b>vatValue</b><br/>
 * VAT value in %
 * </p> 
 * 
 */
public interface CountryVatModel extends Model {
	
    /**
     * Get the Country for which VAT data is valid
	 *
     * @return The Country for which VAT data is valid
     *
     */
    public Country getCountry();

    /**
     * Set the Country for which VAT data is valid
     * @param country The Country for which VAT data is valid
     */
    public void setCountry(Country country);

    /**
     * Get the VAT value in %
	 *
     * @return The VAT value in %
     *
     */
    public Integer getVatValue();

    /**
     * Set the VAT value in %
     * @param vatValue The VAT value in %
     */
    public void setVatValue(Integer vatValue);

	
}
