/*
 * Three integer cost components, each starting at 0 until set. getSum() adds them together on
 * every call.
 */
package de.alrevio.peppergis.dto.cost;

import java.io.Serializable;

public class CostDto implements Serializable {
	private static final long serialVersionUID = 2179358605026214163L;

	private int distanceCost = 0;
	private int durationCost = 0;
	private int nightSurchargeCost = 0;

	public int getDistanceCost() {
		return distanceCost;
	}

	public void setDistanceCost(int distanceCost) {
		this.distanceCost = distanceCost;
	}

	public int getDurationCost() {
		return durationCost;
	}

	public void setDurationCost(int durationCost) {
		this.durationCost = durationCost;
	}

	public int getNightSurchargeCost() {
		return nightSurchargeCost;
	}

	public void setNightSurchargeCost(int nightSurchargeCost) {
		this.nightSurchargeCost = nightSurchargeCost;
	}

	/**
	 * Computed on each call, not stored. For example, 120 + 45 + 10 gives 175. The int addition
	 * wraps on overflow.
	 */
	public int getSum() {
		return distanceCost + durationCost + nightSurchargeCost;
	}

}
