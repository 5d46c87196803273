/*
 * Legend positions, each with a fixed sort number descending from TOP (109) to BOTTOM (100).
 */
package de.alrevio.peppergis.client.gui.filter;

public enum LegendeRendererPosition {
	TOP(109), 
	MIDDLE_1(102), 
	MIDDLE(101), 
	BOTTOM(100);

	private int sortOrder;

	LegendeRendererPosition(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public int getSortOrder() {
		return sortOrder;
	}
}
