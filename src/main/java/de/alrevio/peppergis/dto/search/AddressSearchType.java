package de.alrevio.peppergis.dto.search;

/**
 * Selects how address search words are matched against addresses.
 */
public enum AddressSearchType {

	/** all non-noise words must be present (fuzzy) */
	FUZZY,
	/** all non-noise words must be present and in order (no fuzzy) */
	EXACT,
	/** as EXACT but also comparing against the address aliases */
	EXACT_WITH_ALIASES
}
