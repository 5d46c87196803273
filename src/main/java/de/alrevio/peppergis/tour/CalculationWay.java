/*
 * Names three calculation modes and gives each a German display label in toString instead of its
 * constant name.
 */
package de.alrevio.peppergis.tour;

public enum CalculationWay {
	
	OPTIMIZE,
	SAVED_ORDER,
	PARCEL_ORDER;

	@Override
	public String toString() {
		String s = "";
		switch(this) {
		case OPTIMIZE:s = "Optimierung";break;
		case PARCEL_ORDER:s = "Reihenfolge Geb\u00e4ude";break;
		case SAVED_ORDER:s = "Reihenfolge aktualisiert";break;
		default:
			break;
		}
		return s;
	}
}
