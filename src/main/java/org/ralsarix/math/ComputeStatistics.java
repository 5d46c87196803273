package org.ralsarix.math;

import java.util.List;

/**
 * Ein paar Funktionen zum einfachen berechnen von einigen Statistischen Werten
 */
public class ComputeStatistics {

	/**
	 * @param list			Liste oder Menge von der der Mittelwert berechnet werden soll.
	 * @return				Den Mittelwert der von Number-Subklassen abgeleitete Datentypen
	 * 						Leere Listen werden als 0 belassen.
	 */
	public static <T extends Number> double getMean(List<T> list) {
		int sample = list.size();	
		if (sample > 0) {
			double sum = 0.0;
			// Fügt die Daten ein
			for (Number value : list) {
				sum += value.doubleValue();
			}
			// Berechnet den Mittelwert
			return sum / sample;
		}
		// An empty list gives 0 rather than dividing by zero.
		return 0;
	}
	
	/**
	 * 
	 * @param list				Liste aus Number Objekten
	 * @param arithMean		Der Mittelwert fuer die Formelberechnung
	 * @return					Die Standardabweichung
	 */
	public static <T extends Number> double getDeviation(List<T> list, double arithMean) {
		int sample = list.size();
		if (sample > 1) {
			double sum = 0.0;
			for (Number value : list) {
				sum += Math.pow(value.doubleValue() - arithMean, 2);
			}
			// Sample standard deviation, dividing by n - 1. For example, values 2 and 4 with mean
			// 3 give squares summing to 2, and sqrt(2 / 1) ≈ 1.414.
			return Math.sqrt(sum / (sample - 1));
		}
		else {
			// With fewer than two values the result is positive infinity, not 0, so callers must
			// check for it.
			return Double.POSITIVE_INFINITY;
		}
	}
	
	/**
	 * 
	 * @param list				Liste aus Number Objekten
	 * @return					Die kleinsten-Wert (doch net so viel wert), 0 bei leerer Liste
	 */
	public static <T extends Number> double getMin(List<T> list) {
		// An empty list yields 0. Otherwise the start is +infinity, so the first element always
		// replaces it.
		double smallest = list.isEmpty() ? 0.0 : Double.POSITIVE_INFINITY;
		for (Number current : list) {
			smallest = Math.min(current.doubleValue(), smallest);
		}
		return smallest;
	}
	
	/**
	 * 
	 * @param list				Liste aus Number Objekten (Zahlen)
	 * @return       			Der wert des groessten (besten) Wertes, 0 bei leerer Liste.
	 */
	public static <T extends Number> double getMax(List<T> list) {
		double best = list.isEmpty() ? 0.0 : Double.NEGATIVE_INFINITY;
		for (Number current : list) {
			best = Math.max(current.doubleValue(), best);
		}
		return best;
	}
	
}
