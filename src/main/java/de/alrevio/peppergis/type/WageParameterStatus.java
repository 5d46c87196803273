package de.alrevio.peppergis.type;

public enum WageParameterStatus {
	/** currently active parameter */
	ACTIVE,
	/**
	 * currently NOT activated by any instance.<br />
	 * This can happen if an instance was deleted
	 */
	INACTIVE,
	/**
	 * in the past active parameter for calculation of older wages<br />
	 * no more modifications possible
	 */
	HISTORY,
	/** Default instance */
	DEFAULT;

	/**
	 * @return <code>true</code>, wenn der Status dazu führt, dass dieser
	 *         Wageparameterstatus in die Berechnung einbezogen wird.
	 */
	public boolean isUsed() {
		boolean isUsed = false;
		// Only DEFAULT and ACTIVE count; a constant added later without a case keeps the initial
		// false and is left out of calculation.
		switch (this) {
		case DEFAULT:
		case ACTIVE:
			isUsed = true;
			break;
		case HISTORY:
		case INACTIVE:
			isUsed = false;
			break;
		}

		return isUsed;
	}
}
