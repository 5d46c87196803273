/*
 * Maps a factor to an (x, y) delta pair and to a checked factor.
 */
package org.ralsarix.math.geom.algorithm.sand;

import org.ralsarix.util.datatypes.Tupel;

public interface PointFunction 
{

	Tupel<Double, Double> getDelta(double fac);
	
	double checkFac(double fac);
	
}
