package de.alrevio.peppergis.server.simplews;

import de.alrevio.peppergis.bi.LetterSearchBi;
import de.alrevio.peppergis.dto.base.LetterDto;
import de.alrevio.peppergis.dto.base.LetterFullDto;
import de.alrevio.peppergis.dto.lucene.LetterSearchDto;
import de.alrevio.peppergis.dto.search.SearchResultDto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ralsarix.util.datatypes.Tupel;

/**
 * Stand-in of the server's binding of {@link LetterSearchBi}: the server is not part of this
 * repository. It answers from what the client saved in the in-memory store and computes nothing;
 * everything else gets an empty answer.
 */
public class LetterSearchSimpleWsBinding extends AbstractSimpleWsBinding implements LetterSearchBi {

	@Override
	public SearchResultDto<LetterDto> searchLetters(LetterSearchDto searchDto, boolean fuzzy,
			boolean allowWildcard) {
		return found(searchDto);
	}

	/**
	 * The saved letters of the asked ids and layer, dated in the asked range, whose number and
	 * names start with the asked ones and whose parcel is at the asked address.
	 */
	static SearchResultDto<LetterDto> found(LetterSearchDto search) {
		List<LetterDto> found = new ArrayList<>();
		Tupel<Date, Date> range = search.getDate();
		for (LetterFullDto letter : all(LetterFullDto.class)) {
			Long layerId = letter.getAreaLayer() == null ? null : letter.getAreaLayer().getId();
			if ((search.getIds() == null || search.getIds().contains(letter.getId()))
					&& (search.getAreaLayerDto() == null || search.getAreaLayerDto().getId().equals(layerId))
					&& (range == null || letter.getDate() != null && (range.getElement1() == null || !letter.getDate().before(range.getElement1()))
							&& (range.getElement2() == null || !letter.getDate().after(range.getElement2())))
					&& startsWith(letter.getLetterNumber(), search.getLetterNumber())
					&& startsWith(letter.getLastName(), search.getLastName())
					&& startsWith(letter.getFirstName(), search.getFirstName())
					&& startsWith(letter.getCompanyName(), search.getCompanyName())
					&& atAddress(letter.getParcel(), search.getLocationSearchDto())) {
				found.add(letter);
			}
		}
		SearchResultDto<LetterDto> result = new SearchResultDto<>();
		result.setResult(found);
		result.setRealCount(found.size());
		result.setMaxResultCount(search.getLimit() > 0 ? search.getLimit() : found.size());
		return result;
	}

	private static boolean startsWith(String value, String asked) {
		return asked == null || String.valueOf(value).toLowerCase().startsWith(asked.replace("*", "").trim().toLowerCase());
	}
}
