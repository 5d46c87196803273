package de.alrevio.peppergis.dto.search;

import java.io.Serializable;

/**
 * Base of the search criteria that carry a hit limit. The search actions first run with -1 and,
 * once
 * the user confirms, again with Integer.MAX_VALUE.
 */
public class LimitSearchDto implements Serializable {

	private static final long serialVersionUID = -7878055066090883906L;

	private int limit;

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}
}
