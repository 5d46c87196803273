/*
 * Extends location qualification with a search over Long-keyed locations and a reverse lookup that
 * turns a point into a qualified location.
 */
package de.alrevio.logistic;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.dto.LogisticQualifiedLocationDto;
import de.alrevio.util.geo.ImmutablePoint;

import java.util.List;

public interface FuzzyLocationSearcher extends LocationQualifier {
		
	/**
	 * Search a Location
	 * 
	 * @param logisticLocationDto
	 * @param maxCount
	 * @param userLoginName
	 * @return
	 */
	public List<LogisticQualifiedLocationDto> search(LogisticLocationDto<Long> logisticLocationDto, Integer maxCount, String userLoginName);
	
	/**
	 * Unlike search, reverse declares LogisticException, so implementations can report a failed
	 * lookup as a checked error.
	 */
	public LogisticQualifiedLocationDto reverse(ImmutablePoint point) throws LogisticException;
}
