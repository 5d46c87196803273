package de.alrevio.peppergis.dto.lucene;

/**
 * Enum describing different search types for LUCENE
 */
public enum SearchType {
	/**
	 * These are the match modes a text criterion can request. PoiSearchDtoImplMap uses WILD_CARD
	 * as its default.
	 */
	EXACT,
	MATCH_START,
	FUZZY,
	WILD_CARD
}
