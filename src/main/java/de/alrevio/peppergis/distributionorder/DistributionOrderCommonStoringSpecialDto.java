/*
 * Pairs a collection of distribution order ids with one DistributionOrderStatus and one user id,
 * passed as a single CommonStoringSpecialDto. All three values are set only in the constructor and
 * have no setters.
 */
package de.alrevio.peppergis.distributionorder;

import de.alrevio.peppergis.dto.common.CommonStoringSpecialDto;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;

import java.util.Collection;

public class DistributionOrderCommonStoringSpecialDto implements CommonStoringSpecialDto {
	private static final long serialVersionUID = -4875205439912489014L;
	private Collection<Long> distributionOrderIds;
	private DistributionOrderStatus status;
	private Long userId;
	
	public DistributionOrderCommonStoringSpecialDto(Collection<Long> distributionOrderIds,
			DistributionOrderStatus status, Long userId) {
		// The collection is stored by reference and not copied, so later changes by the caller are
		// seen through getDistributionOrderIds.
		this.distributionOrderIds = distributionOrderIds;
		this.status = status;
		this.userId = userId;
	}

	public Collection<Long> getDistributionOrderIds() {
		return distributionOrderIds;
	}

	public DistributionOrderStatus getStatus() {
		return status;
	}

	public Long getUserId() {
		return userId;
	}
}
