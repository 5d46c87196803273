package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of an area deliverer reward, carrying just an id and an optional version.
 */
public class AreaDelivererRewardProxyDto extends AbstractProxyDto implements AreaDelivererRewardDto {

	private static final long serialVersionUID = 4317462742536530710L;

	public AreaDelivererRewardProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererRewardProxyDto(Long replaceId) {
		super(replaceId);
	}
}
