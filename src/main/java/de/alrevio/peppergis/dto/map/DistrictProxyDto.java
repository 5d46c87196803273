/*
 * District reference with no fields of its own, built only from what its constructors pass to the
 * superclass.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistrictProxyDto extends AbstractProxyDto implements DistrictDto {

	private static final long serialVersionUID = 3321903222576152633L;

	public DistrictProxyDto(Long id, Long version) {
		super(id, version);
	}

	public DistrictProxyDto(Long replaceId) {
		super(replaceId);
	}
}
