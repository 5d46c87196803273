/*
 * Adds no fields to AbstractProxyDto and implements ParcelStaticChoiceAttributeValueDto; both
 * constructors only forward their arguments to the superclass.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ParcelStaticChoiceAttributeValueProxyDto extends AbstractProxyDto implements ParcelStaticChoiceAttributeValueDto {
	private static final long serialVersionUID = 1334360927613150072L;

	public ParcelStaticChoiceAttributeValueProxyDto(Long id, Long version) {
		super(id, version);
	}

	/**
	 * Builds the proxy from a replace id alone, with no version.
	 */
	public ParcelStaticChoiceAttributeValueProxyDto(Long replaceId) {
		super(replaceId);
	}
}
