/*
 * Orders tuples by their Double second element in ascending natural order and ignores the first
 * element; a null second element in either tuple makes compare throw.
 */
package de.alrevio.peppergis.util;

import java.util.Comparator;

import org.ralsarix.util.datatypes.Tupel;

public class DistanceComparator implements Comparator<Tupel<?,Double>> {
	
	//Default Constructor
	public DistanceComparator (){
		
	}

	@Override
	public int compare(Tupel<?, Double> o1, Tupel<?, Double> o2) {
		return o1.getElement2().compareTo(o2.getElement2());
	}
}
