/*
 * Client contract for a letter search that returns letter models, with switches for fuzzy matching
 * and wildcards.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.dto.lucene.LetterSearchDto;

import java.util.List;

public interface LetterSearchCaller {
    List<LetterModel> searchLetters(LetterSearchDto letterSearchDto, boolean fuzzy, boolean allowWildcard);
}
