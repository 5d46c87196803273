package org.ralsarix.math;

/**
 * Sammelstelle alles Wichtigen Sachen?!
 *
 */
public class MathHelper {

	/**
	 * Prueft ob sich der Wert zwischen den Fallgrenzen (incl.) befindet
	 * 
	 * @param value		Der zu pruefende Wert
	 * @param min		Die erste Grenze der Fallunterscheidung
	 * @param max		Die zweite Grenze der Fallunterscheidung
	 *                      
	 * @return			'true' in dem Fall wenn die Grenzen nach der Korrektur in 
	 * 					der Grenze sich befindet oder identisch ist
	 */
	public static boolean between(double value, double min, double max) {
		// The bounds may come in either order and both ends count, so between(5, 10, 0) is true.
		double lower = Math.min(min, max);
		double upper = Math.max(min, max);
		return value >= lower && value <= upper;
	}
	
	/**
	 * @return		Das kleinste der uebergebenen Integer, 'null' wenn keiner gesetzt ist
	 */
	public static Integer getMinInteger(Integer ... items) {
		// Null entries are skipped. The result stays null when no items are given or all are null.
		Integer result = null;
		for (Integer current : items) {
			if (current != null) {
				if (result == null) {
					result = current;
				}
				else {
					result = Math.min(result, current);
				}
			}
		}
		return result;
	}
}
