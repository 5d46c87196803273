package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.util.international.country.Country;

/**
 * Full form of an area deliverer postcode favorite: the fields its client model reads and writes,
 * each a plain nullable slot with a getter and a setter.
 */
public class AreaDelivererPostcodeFavoriteFullDto extends AbstractSpecificDto implements AreaDelivererPostcodeFavoriteDto {

	private static final long serialVersionUID = -1087699333210500067L;

	private Country country;
	private String postcode;
	private AreaDelivererDto areaDeliverer;

	public AreaDelivererPostcodeFavoriteFullDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererPostcodeFavoriteFullDto(Long replaceId) {
		super(replaceId);
	}

	public Country getCountry() {
		return country;
	}

	public void setCountry(Country country) {
		this.country = country;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public AreaDelivererDto getAreaDeliverer() {
		return areaDeliverer;
	}

	public void setAreaDeliverer(AreaDelivererDto areaDeliverer) {
		this.areaDeliverer = areaDeliverer;
	}
}
