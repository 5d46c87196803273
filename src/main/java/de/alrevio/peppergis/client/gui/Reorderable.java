package de.alrevio.peppergis.client.gui;

/**
 * Interface for reordering something. Used for making JTables reorderable
 */
public interface Reorderable {

	/**
	 * Reorders the object (e.g. in a list) at the properties index
	 */
	void reorder(int fromIndex, int toIndex);

}
