/*
 * Reference form of the status-object DTO, with no fields of its own. Each constructor forwards
 * the identifier, and optionally a version, to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistributionOrderStatusObjectProxyDto extends AbstractProxyDto implements DistributionOrderStatusObjectDto {

	private static final long serialVersionUID = 5112659645090019110L;

	public DistributionOrderStatusObjectProxyDto(Long id, Long version) {
		super(id, version);
	}

	public DistributionOrderStatusObjectProxyDto(Long id) {
		super(id);
	}
}
