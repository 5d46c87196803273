/*
 * Describes a searchable field by display name, matching key and which kind of filter row it
 * needs.
 */
package de.alrevio.peppergis.client.gui.common.search.addable;

public interface SearchParameter {
	public String getName();

	public String getKey();

	public SearchType getSearchType();
}
