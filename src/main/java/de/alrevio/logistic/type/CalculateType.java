/*
 * Four routing states that record whether a route starts at a POI, ends at one, both or neither,
 * used through RoutingType. Each transition returns another constant and never changes the current
 * one, so callers must keep the value it returns. Both fix queries return true for every constant,
 * and several interface transitions hand back the current constant unchanged.
 */
package de.alrevio.logistic.type;

public enum CalculateType implements RoutingType {
	NONFIX, STARTWITHPOI, ENDWITHPOI, BOTHWITHPOI;

	/**
	 * A size below 1 keeps the current state. Any other size drops the start POI, so BOTHWITHPOI
	 * with size 2 becomes ENDWITHPOI. NONFIX and ENDWITHPOI pass through unchanged.
	 */
	public CalculateType removeStartPois(int size) {
		CalculateType newType = null;
		switch (this) {
		case STARTWITHPOI:
			if (size < 1) {
				newType = this;
				break;
			}
			newType = NONFIX;
			break;
		case BOTHWITHPOI:
			if (size < 1) {
				newType = this;
				break;
			}
			newType = ENDWITHPOI;
			break;
		default:
			return this;
		}

		return newType;
	}

	public CalculateType addStartFixs(int size) {

		return this;
	}

	/**
	 * NONFIX becomes ENDWITHPOI and STARTWITHPOI becomes BOTHWITHPOI, whereas the interface method
	 * addEndPoi() returns this.
	 */
	public CalculateType addEndPois(int size) {
		CalculateType newType = null;
		switch (this) {
		case STARTWITHPOI:
			newType = BOTHWITHPOI;
			break;
		case NONFIX:
			newType = ENDWITHPOI;
			break;

		default:
			return this;
		}

		return newType;
	}

	@Override
	public boolean isWithPoi() {
		return isStartWithPoi() || isEndWithPoi();
	}

	@Override
	public boolean isStartWithPoi() {
		switch (this) {
		case STARTWITHPOI:
			return true;
		case BOTHWITHPOI:
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean isEndWithPoi() {
		switch (this) {
		case BOTHWITHPOI:
			return true;
		case ENDWITHPOI:
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean isStartFix() {
		return true;
	}

	@Override
	public boolean isEndFix() {
		return true;
	}

	@Override
	public RoutingType removeStartPoi(int blockSize) {
		CalculateType newType = null;
		switch (this) {
		case STARTWITHPOI:
			newType = NONFIX;
			break;
		case BOTHWITHPOI:
			newType = ENDWITHPOI;
			break;
		default:
			return this;
		}
		return newType;
	}

	@Override
	public RoutingType removeEndPoi(int blockSize) {
		CalculateType newType = null;
		switch (this) {
		case BOTHWITHPOI:
			newType = STARTWITHPOI;
			break;
		case ENDWITHPOI:
			newType = NONFIX;
			break;
		default:
			return this;
		}
		return newType;
	}

	@Override
	public RoutingType addStartBlock() {
		return this;
	}

	@Override
	public RoutingType addEndPoi() {
		return this;
	}

	@Override
	public RoutingType addStartPoi() {
		return this;
	}

}
