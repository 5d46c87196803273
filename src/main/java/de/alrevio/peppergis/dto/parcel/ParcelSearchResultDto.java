package de.alrevio.peppergis.dto.parcel;

import de.alrevio.peppergis.dto.search.SearchResultDto;

import org.ralsarix.util.datatypes.Tupel;

/**
 * Result of a fuzzy parcel search: the parcels found, each with its score. The result count is
 * the real count of the search, which may exceed the parcels returned.
 */
public class ParcelSearchResultDto<T> extends SearchResultDto<Tupel<T, Double>> {

	private static final long serialVersionUID = -3775678706729457157L;

	public Integer getResultCount() {
		return getRealCount();
	}
}
