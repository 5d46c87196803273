/*
 * Refers to a reward entry by id and optional version only. It declares no data fields.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DelivererRewardProxyDto
	extends AbstractProxyDto
	implements DelivererRewardDto {

	private static final long serialVersionUID = 4408644742316097668L;


	public DelivererRewardProxyDto(Long id, Long version) {
		super (id, version);
	}

	public DelivererRewardProxyDto(Long id ) {
		super (id );
	}
}
