/*
 * Lists four search modes, from exact comparison to wildcard patterns.
 */
package de.alrevio.util.search;

public enum SearchType {
    EXACT,
    MATCH_START,
    FUZZY,
    WILD_CARD,
}
