package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.DelivererPieceRewardType;

/**
 * Full form of an area deliverer piece reward: the fields its client model reads and writes, each
 * a plain nullable slot with a getter and a setter.
 */
public class AreaDelivererPieceRewardFullDto extends AbstractSpecificDto implements AreaDelivererPieceRewardDto {

	private static final long serialVersionUID = 6574803492349425733L;

	private Double reward;
	private DelivererPieceRewardType type;

	public AreaDelivererPieceRewardFullDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererPieceRewardFullDto(Long replaceId) {
		super(replaceId);
	}

	public Double getReward() {
		return reward;
	}

	public void setReward(Double reward) {
		this.reward = reward;
	}

	public DelivererPieceRewardType getType() {
		return type;
	}

	public void setType(DelivererPieceRewardType type) {
		this.type = type;
	}
}
