/*
 * Price type record that adds a mutable name, null until set, to AbstractSpecificDto; both
 * constructors only forward id and version or replaceId.
 */
package de.alrevio.peppergis.dto.offer;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class PriceType1FullDto extends AbstractSpecificDto implements PriceType1Dto {

	private static final long serialVersionUID = -1156736089614456484L;
	
	private String name;

	public PriceType1FullDto(Long id, Long version) {
		super(id, version);
	}

	public PriceType1FullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
