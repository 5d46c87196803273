/*
 * Lists the wage continuation modes that a MeritDayDto can carry.
 */
package de.alrevio.peppergis.dto.merit;

/**
 * Lohnfortzahlungsmodus
 *
 */
public enum MeritContinuationType {
	ILLNESS,
	HOLIDAY,
	RETRAINING
}
