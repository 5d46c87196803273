package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of an area deliverer piece reward, carrying just an id and an optional
 * version.
 */
public class AreaDelivererPieceRewardProxyDto extends AbstractProxyDto implements AreaDelivererPieceRewardDto {

	private static final long serialVersionUID = -3203679690583302345L;

	public AreaDelivererPieceRewardProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererPieceRewardProxyDto(Long replaceId) {
		super(replaceId);
	}
}
