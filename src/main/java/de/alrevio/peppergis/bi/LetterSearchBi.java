/*
 * Declares one letter search operation taking search criteria and fuzzy and wildcard switches,
 * returning letters wrapped in a search result.
 */
package de.alrevio.peppergis.bi;

import de.alrevio.peppergis.dto.base.LetterDto;
import de.alrevio.peppergis.dto.lucene.LetterSearchDto;
import de.alrevio.peppergis.dto.search.SearchResultDto;

/**
 * How the two switches change matching is left to each implementation.
 */
public interface LetterSearchBi {

	/**
	 * Sucht Briefe anhand der angegebenen Suchkriterien.
	 */
	public SearchResultDto<LetterDto> searchLetters(LetterSearchDto searchDto, boolean fuzzy, boolean allowWildcard);

}
