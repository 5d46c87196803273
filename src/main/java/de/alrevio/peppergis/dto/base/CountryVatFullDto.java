package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.util.international.country.Country;

/**
 * Pairs a Country with an Integer VAT value. Both start null and are stored unchecked.
 */
public class CountryVatFullDto extends AbstractSpecificDto implements
		CountryVatDto {

	private static final long serialVersionUID = 6262227026607572313L;

	public CountryVatFullDto(Long id, Long version) {
		super(id, version);
	}

	public CountryVatFullDto(final Long replaceId) {
		super(replaceId);
	}

	private Country country;

	/**
	 * Boxed, so null is possible. Unboxing it without a check throws NullPointerException.
	 */
	private Integer vatValue;

	/**
	 * Gets country.
	 * @return the country
	 */
	public Country getCountry() {
		return country;
	}

	/**
	 * Sets country.
	 * @param country the country
	 */
	public void setCountry(Country country) {
		this.country = country;
	}

	/**
	 * Gets vat value.
	 * @return the vat value
	 */
	public Integer getVatValue() {
		return vatValue;
	}

	/**
	 * Sets vat value.
	 * @param vatValue the vat value
	 */
	public void setVatValue(Integer vatValue) {
		this.vatValue = vatValue;
	}


}
