/*
 * Four criteria, each holding an index equal to its declaration position, 0 to 3.
 */
package de.alrevio.logistic.type;

public enum CriteriaType {

	DISTANCE(0), DURATION(1), WEIGHT(2), REWARD(3);

	private int index;

	private CriteriaType(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

}
