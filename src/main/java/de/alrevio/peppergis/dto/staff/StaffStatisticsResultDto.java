/*
 * Carries staff statistics as three lists: counts, batch sizes, and one collection of objection
 * ids per entry. The lists are set separately; any matching of positions between them is up to the
 * code that fills them.
 */
package de.alrevio.peppergis.dto.staff;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public class StaffStatisticsResultDto implements Serializable {
	
	private static final long serialVersionUID = 7535986255513559004L;

	private List<Integer> counts;
	
	private List<Integer> batchSizes;
	
	private List<Collection<Long>> objectionIds;

	public List<Integer> getCounts() {
		return counts;
	}

	/**
	 * The parameter is named stopCounts, but the value is stored and returned as counts.
	 */
	public void setCounts(List<Integer> stopCounts) {
		this.counts = stopCounts;
	}

	public List<Integer> getBatchSizes() {
		return batchSizes;
	}

	public void setBatchSizes(List<Integer> batchSizes) {
		this.batchSizes = batchSizes;
	}

	public List<Collection<Long>> getObjectionIds() {
		return objectionIds;
	}

	public void setObjectionIds(List<Collection<Long>> objectionIds) {
		this.objectionIds = objectionIds;
	}
	
}
