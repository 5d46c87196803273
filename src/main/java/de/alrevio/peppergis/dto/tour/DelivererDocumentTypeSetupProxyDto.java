/*
 * Adds no fields to AbstractProxyDto; implementing DelivererDocumentTypeSetupDto lets it fill any
 * place typed by that interface.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DelivererDocumentTypeSetupProxyDto extends AbstractProxyDto implements
		DelivererDocumentTypeSetupDto {

	private static final long serialVersionUID = 7394320214003630304L;

	public DelivererDocumentTypeSetupProxyDto(Long id, Long version) {
		super(id, version);
	}

	public DelivererDocumentTypeSetupProxyDto(Long replaceId) {
		super(replaceId);
	}
}
