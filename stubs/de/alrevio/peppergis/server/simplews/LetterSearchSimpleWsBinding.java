package de.alrevio.peppergis.server.simplews;

import de.alrevio.peppergis.bi.LetterSearchBi;
import de.alrevio.peppergis.dto.base.LetterDto;
import de.alrevio.peppergis.dto.lucene.LetterSearchDto;
import de.alrevio.peppergis.dto.search.SearchResultDto;

/**
 * Stand-in of the server's binding of {@link LetterSearchBi}: the server is not part of this
 * repository. It answers from what the client saved in the in-memory store and computes nothing;
 * everything else gets an empty answer.
 */
public class LetterSearchSimpleWsBinding extends AbstractSimpleWsBinding implements LetterSearchBi {

	@Override
	public SearchResultDto<LetterDto> searchLetters(LetterSearchDto searchDto, boolean onlyInViewPort,
			boolean fuzzySearch) {
		return null;
	}
}
