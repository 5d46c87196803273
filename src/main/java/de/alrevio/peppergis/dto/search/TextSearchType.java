package de.alrevio.peppergis.dto.search;

/**
 * Matching mode used by a text search unit.
 */
public enum TextSearchType {
	/** search for token must match exactly */
	EXACT,
	/** search for token must match exactly or fuzzy */
	FUZZY,
	/** search string is treated as wildcard string */
	WILDCARD,
	/**
	 * WILDCARD if string in db contains the entire search string, otherwise
	 * FUZZY
	 */
	WILDCARD_IF_CONTAINS_ELSE_FUZZY

}
