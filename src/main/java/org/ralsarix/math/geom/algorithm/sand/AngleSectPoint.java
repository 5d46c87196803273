package org.ralsarix.math.geom.algorithm.sand;

import org.ralsarix.util.datatypes.Tupel;

public class AngleSectPoint implements PointFunction {

	private double max;
	private double corr;
	private double angle;
	
	/**
	 * Berechnet die Position zur gegeben 
	 * @param max			Max der Distanz
	 * @param corr			korrektur des Faktors z.B. breit * 2
	 * @param angle			Winkel
	 */
	public AngleSectPoint(double max, double corr, double angle) {
		this.max = max;
		this.corr = corr;
		this.angle = angle;
	}
	
	/**
	 * Erstellt die Funktion ohne Begrenzung der Distanz.
	 * 
	 * @param corr		Korrektur des Faktors z.b. Breite * 2
	 * @param angle		Winkel
	 */
	public AngleSectPoint(double corr, double angle) {
		// Double.MAX_VALUE as max means the length is in practice never capped.
		this(Double.MAX_VALUE, corr, angle);
	}
	
	@Override
	public double checkFac(double fac) {
		if (fac * corr > max) {
			// This returns the factor that puts fac * corr exactly at max. For example, max 10,
			// corr 4 and fac 5 give 2.5.
			return max / corr;
		}
		return fac;
	}

	@Override
	public Tupel<Double, Double> getDelta(double fac) {
		double length = fac * corr;					// TODO Evtl. Max auf zwischenSchritt ebene lassen...
		if (length > max)	{
			length = max;
		}
		// Math.cos and Math.sin take radians. The delta's length never exceeds max.
		double x = Math.cos(angle) * length;
		double y = Math.sin(angle) * length;
		return new Tupel<Double, Double>(x, y);
	}
	
	// Das Maximum kann nur verkleinert werden
	public void setMax(double max) {
		// Lower values are taken and higher ones ignored, so the cap only tightens.
		this.max = Math.min(this.max, max);
	}
	
	/**
	 * @return the angle
	 */
	public double getAngle() {
		return angle;
	}
}
