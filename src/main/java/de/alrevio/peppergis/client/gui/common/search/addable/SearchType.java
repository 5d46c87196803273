/*
 * Kinds of filter row the search pane can create.
 */
package de.alrevio.peppergis.client.gui.common.search.addable;

public enum SearchType {
	TEXT, CHOICE;
}
