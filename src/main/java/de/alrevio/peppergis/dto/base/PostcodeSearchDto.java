package de.alrevio.peppergis.dto.base;

import java.io.Serializable;
import java.util.Date;

/**
 * Criteria for the postcodes of a branch at a date: either those the branch uses or, with
 * unusedPostcodes, those no branch uses.
 */
public class PostcodeSearchDto implements Serializable {

	private static final long serialVersionUID = -6224791760381047811L;

	private Date date;
	private Long branchId;
	private boolean unusedPostcodes;

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Long getBranchId() {
		return branchId;
	}

	public void setBranchId(Long branchId) {
		this.branchId = branchId;
	}

	public boolean isUnusedPostcodes() {
		return unusedPostcodes;
	}

	public void setUnusedPostcodes(boolean unusedPostcodes) {
		this.unusedPostcodes = unusedPostcodes;
	}
}
