/*
 * Declares add and remove operations for a pane that lists entries.
 */
package de.alrevio.peppergis.configuration.gui.product;

public interface ListingPane {
	void add();

	void remove();
}
