/*
 * Search result whose entries pair each found object with a Double value. The constructor fills
 * the inherited result and realCount through the SearchResultDto setters.
 */
package de.alrevio.peppergis.dto.common;

import de.alrevio.peppergis.dto.search.SearchResultDto;

import java.util.List;

import org.ralsarix.util.datatypes.Tupel;

/**
 *
 * @param <O>
 *            Objekt, das gesucht wird
 */
public class DefaultSearchResultDto<O> extends SearchResultDto<Tupel<O,Double>> {

	private static final long serialVersionUID = 4362203929111788481L;

	/**
	 * No check ties realCount to result.size(), so the two may differ.
	 */
	public DefaultSearchResultDto(List<Tupel<O,Double>> result, Integer realCount) {
		this.setResult(result);
		super.setRealCount(realCount);
	}

}
