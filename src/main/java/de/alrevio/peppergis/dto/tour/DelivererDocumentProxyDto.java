/*
 * Adds no fields to AbstractProxyDto; implementing DelivererDocumentDto lets it stand wherever
 * that interface type is declared.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DelivererDocumentProxyDto extends AbstractProxyDto implements DelivererDocumentDto {

	private static final long serialVersionUID = -6739311504983047173L;

	public DelivererDocumentProxyDto(Long id, Long version) {
		super(id, version);
	}

	public DelivererDocumentProxyDto(Long replaceId) {
		super(replaceId);
	}
}
