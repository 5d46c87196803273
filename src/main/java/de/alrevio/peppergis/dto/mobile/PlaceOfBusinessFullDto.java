package de.alrevio.peppergis.dto.mobile;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a place of business: the fields its client model reads and writes, each a plain
 * nullable slot with a getter and a setter.
 */
public class PlaceOfBusinessFullDto extends AbstractSpecificDto implements PlaceOfBusinessDto {

	private static final long serialVersionUID = -8525880784860281145L;

	private String number;
	private String name;

	public PlaceOfBusinessFullDto(Long id, Long version) {
		super(id, version);
	}

	public PlaceOfBusinessFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
