/*
 * Adds no fields to AbstractProxyDto; implementing DelivererBranchDto lets it stand wherever that
 * interface type is declared.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DelivererBranchProxyDto extends AbstractProxyDto implements DelivererBranchDto {

	private static final long serialVersionUID = -3209324317896283661L;

	public DelivererBranchProxyDto(Long id, Long version) {
		super(id, version);
	}

	public DelivererBranchProxyDto(Long replaceId) {
		super(replaceId);
	}
}
