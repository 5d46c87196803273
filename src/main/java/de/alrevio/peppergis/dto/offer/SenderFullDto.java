/*
 * Holds a sender's name and postal address as six plain Strings, with the housenumber and its
 * extension kept apart. The two constructors only forward identity data to AbstractSpecificDto, so
 * all six start null.
 */
package de.alrevio.peppergis.dto.offer;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a sender: the fields its client model reads and writes, each a plain nullable slot
 * with a getter and a setter.
 */
public class SenderFullDto extends AbstractSpecificDto implements SenderDto {

	/**
	 * Fixed serialization id; changing it breaks deserialization of forms written with the old
	 * value.
	 */
	private static final long serialVersionUID = -1972016575531409373L;

	/**
	 * Name and address slots take any String, including null or empty; no trimming or checking
	 * happens here.
	 */
	private String name;
	private String street;
	private String housenumber;
	private String housenumberExtension;
	private String postcode;
	private String city;

	/**
	 * Passes id and version on unchanged.
	 */
	public SenderFullDto(Long id, Long version) {
		super(id, version);
	}

	/**
	 * Passes replaceId alone to the superclass.
	 */
	public SenderFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getHousenumber() {
		return housenumber;
	}

	public void setHousenumber(String housenumber) {
		this.housenumber = housenumber;
	}

	public String getHousenumberExtension() {
		return housenumberExtension;
	}

	public void setHousenumberExtension(String housenumberExtension) {
		this.housenumberExtension = housenumberExtension;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
