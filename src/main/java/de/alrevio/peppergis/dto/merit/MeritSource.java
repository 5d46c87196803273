/*
 * Lists the three merit sources: calculated, transmitted and difference.
 */
package de.alrevio.peppergis.dto.merit;

public enum MeritSource {
	CALCULATED, TRANSMITTED, DIFFERENCE;
}
