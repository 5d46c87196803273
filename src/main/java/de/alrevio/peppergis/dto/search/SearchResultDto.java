/*
 * Carries a result list with a separately set real count, an optional cap and extra data of any
 * type. setResult applies the cap only when it is called, so maxResultCount must be set first;
 * setting it afterwards does not trim a list already stored.
 */
package de.alrevio.peppergis.dto.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchResultDto<R> implements Serializable {

	private static final long	serialVersionUID	= -7536627026814602588L;

	private List<R>						result;
	private int									realCount				= 0;
	private Integer							maxResultCount;
	private Object							ancillaryData;

	public List<R> getResult() {
		return this.result;
	}

	public void setResult(List<R> result) {
		if ((result != null) && (this.maxResultCount != null) &&
				this.maxResultCount < result.size()) {
			// With a cap of 10 and 25 results the first 10 are kept; copying first means the
			// stored view is not backed by the caller's list.
			result = new ArrayList<R>(result).subList(0, this.maxResultCount);
		}
		this.result = result;
	}

	public int getRealCount() {
		return this.realCount;
	}

	public void setRealCount(int realCount) {
		this.realCount = realCount;
	}

	public Integer getMaxResultCount() {
		return this.maxResultCount;
	}

	public void setMaxResultCount(Integer maxResultCount) {
		this.maxResultCount = maxResultCount;
	}

	public Object getAncillaryData() {
		return this.ancillaryData;
	}

	public void setAncillaryData(Object ancillaryData) {
		this.ancillaryData = ancillaryData;
	}
}
