package de.alrevio.peppergis.type.user;

/**
 * The sort direction for a user column.
 */
public enum UserColumnSortType {
	ASC, DESC
}
