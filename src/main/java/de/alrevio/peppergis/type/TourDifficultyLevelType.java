package de.alrevio.peppergis.type;

/**
 * Entscheidet, wie berechnet wird, nach der die Touren hinsichtlich
 * Komplexität etc. vor der Tourenoptimierung (PeppergisSolver) sortiert sind.
 * 
 * DEFAULT: Tourenumfang = Anzahl der PoI in diesem Tourenbezirk 
 * AVERAGE_DISTANCE: Tourenumfang = Anzahl der PoI * durchschnittliche Entfernung zwischen den PoI des Tourenbezirks 
 * WEIGHT: Tourenumfang = Summe der Gewichte der Mailingobjekte, die den PoI bei der Zustellung des Mailings zugeordnet sind
 */
public enum TourDifficultyLevelType {
	/**
	 * Each constant only selects one of the tour size measures described above; no calculation
	 * lives in the enum.
	 */
	DEFAULT,
	AVERAGE_DISTANCE,
	WEIGHT
}
