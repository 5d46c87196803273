/*
 * Makes the axis wider than its parent, so that only selectedAmount of the blockAmount blocks fill
 * the visible width.
 */
package de.alrevio.peppergis.client.gui.timeline;

import java.util.Date;

public abstract class ScrollableTimeAxis extends AbstractTimeAxis {
	private int selectedAmount = 0;

	public ScrollableTimeAxis(Date startTime, int increment,
			int fixAmount, int subBlock, int selectedAmount) {
		super( startTime, increment, fixAmount, subBlock);
		this.selectedAmount = selectedAmount;
	}

	@Override
	public int getGraphicWidth() {
		int width = super.getGraphicWidth();
		// Example: 800 px, 24 blocks, 6 selected gives 3200 px.
		return width * super.getBlockAmount() / selectedAmount;
	}

	@Override
	public void setBlockAmount(int blockAmount) {
		// Changes the visible count; the block total stays fixed.
		selectedAmount = blockAmount;
	}

}
