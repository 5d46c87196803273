/*
 * Route optimization states that say, for each end of the route, whether it is free, fixed or at a
 * POI. The static factory builds a first state from flags, and each add or remove method moves to
 * another constant while keeping the other end as it was. Callers must therefore use the returned
 * value. A POI at an end also counts as a fixed end in isStartFix and isEndFix, and every
 * transition returns ALLFIX unchanged.
 */
package de.alrevio.logistic.type;

public enum OptimizationType implements RoutingType, Cloneable {

	NONFIX, STARTPOINTFIX, ENDPOINTFIX, BOTHPOINTFIX, STARTWITHPOI, STARTWITHPOIENDFIX, ENDWITHPOI, STARTFIXENDWITHPOI, BOTHWITHPOI, ALLFIX;



	public static OptimizationType createOptimizationType(boolean poi, boolean startFix, boolean endFix) {
		return createOptimizationType(poi, startFix, endFix, false);
	}
	/**
	 * When poi is set, startFix is not read: the start is a POI and endFix alone picks the end.
	 * Each flag combination reaches exactly one branch, so type is never null when addEndPoi is
	 * called. Example: poi=true, endFix=false and back=true give STARTWITHPOI, which addEndPoi
	 * turns into BOTHWITHPOI.
	 */
	public static OptimizationType createOptimizationType(boolean poi, boolean startFix, boolean endFix, boolean back) {
		OptimizationType type = null;
		if (poi && !endFix) {
			type = OptimizationType.STARTWITHPOI;
		} else if (poi && endFix) {
			type = OptimizationType.STARTWITHPOIENDFIX;
		} else if (!poi && startFix && !endFix) {
			type = OptimizationType.STARTPOINTFIX;
		} else if (!poi && startFix && endFix) {
			type = OptimizationType.BOTHPOINTFIX;
		} else if (!poi && !endFix) {
			type = OptimizationType.NONFIX;
		} else if (!poi && endFix) {
			type = OptimizationType.ENDPOINTFIX;
		}
		if (poi && back) {
			type = type.addEndPoi();
		}
		return type;
	}

	@Override
	public OptimizationType removeStartPoi(int blockSize) {
		OptimizationType newType = null;
		switch (this) {
		case STARTWITHPOI:
			if (blockSize > 0) {
				newType = STARTPOINTFIX;
				break;
			}
			newType = NONFIX;
			break;
		case STARTWITHPOIENDFIX:
			if (blockSize > 0) {
				newType = BOTHPOINTFIX;
				break;
			}
			newType = ENDPOINTFIX;
			break;
		case BOTHWITHPOI:
			if (blockSize > 0) {
				newType = STARTFIXENDWITHPOI;
				break;
			}
			newType = ENDWITHPOI;
			break;
		case STARTFIXENDWITHPOI:
			return this;
		default:
			return this;
		}

		return newType;
	}

	/**
	 * A positive blockSize maps BOTHWITHPOI to STARTWITHPOIENDFIX and ENDWITHPOI to ENDPOINTFIX.
	 * STARTFIXENDWITHPOI and the types without an end POI are returned unchanged.
	 */
	@Override
	public OptimizationType removeEndPoi(int blockSize) {
		OptimizationType newType = null;
		switch (this) {
		case BOTHWITHPOI:
			if (blockSize > 0) {
				newType = STARTWITHPOIENDFIX;
				break;
			}
			newType = STARTWITHPOI;
			break;
		case ENDWITHPOI:
			if (blockSize > 0) {
				newType = ENDPOINTFIX;
				break;
			}
			newType = NONFIX;
			break;
		default:
			newType = this;
			break;
		}

		return newType;
	}

	@Override
	public OptimizationType addStartBlock() {
		OptimizationType newType = null;
		switch (this) {
		case ENDWITHPOI:
			newType = STARTFIXENDWITHPOI;
			break;
		case NONFIX:
			newType = STARTPOINTFIX;
			break;
		case ENDPOINTFIX:
			newType = OptimizationType.BOTHPOINTFIX;
			break;
		default:
			return this;
		}

		return newType;
	}

	@Override
	public OptimizationType addStartPoi() {
		OptimizationType newType = null;
		switch (this) {
		case ENDWITHPOI:
		case STARTFIXENDWITHPOI:
			newType = BOTHWITHPOI;
			break;
		case NONFIX:
		case STARTPOINTFIX:
			newType = STARTWITHPOI;
			break;
		case ENDPOINTFIX:
		case BOTHPOINTFIX:
			newType = STARTWITHPOIENDFIX;
			break;
		default:
			return this;
		}

		return newType;
	}

	@Override
	public OptimizationType addEndPoi() {
		OptimizationType newType = null;
		switch (this) {
		case STARTWITHPOI:
		case STARTWITHPOIENDFIX:
			newType = BOTHWITHPOI;
			break;
		case NONFIX:
		case ENDPOINTFIX:
			newType = ENDWITHPOI;
			break;
		case STARTPOINTFIX:
		case BOTHPOINTFIX:
			newType = STARTFIXENDWITHPOI;
			break;
		default:
			return this;
		}

		return newType;
	}

	@Override
	public boolean isStartFix() {
		switch (this) {
		case STARTWITHPOI:
		case STARTWITHPOIENDFIX:
		case BOTHWITHPOI:
		case STARTPOINTFIX:
		case BOTHPOINTFIX:
		case STARTFIXENDWITHPOI:
		case ALLFIX:
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean isEndFix() {
		switch (this) {
		case STARTWITHPOIENDFIX:
		case BOTHWITHPOI:
		case ENDWITHPOI:
		case ENDPOINTFIX:
		case BOTHPOINTFIX:
		case STARTFIXENDWITHPOI:
		case ALLFIX:
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean isWithPoi() {
		return isStartWithPoi() || isEndWithPoi();
	}

	@Override
	public boolean isStartWithPoi() {
		switch (this) {
		case STARTWITHPOI:
		case STARTWITHPOIENDFIX:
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
		case ENDWITHPOI:
		case STARTFIXENDWITHPOI:
			return true;
		default:
			return false;
		}

	}

}
