/*
 * Combines location qualification with tour work on service tour DTOs: calculateTour computes a
 * tour, and optimizeTour takes an extra OptimizationType to steer the optimisation.
 */
package de.alrevio.logistic;

import de.alrevio.logistic.dto.LogisticServiceTourDto;
import de.alrevio.logistic.dto.LogisticServiceTourResultDto;
import de.alrevio.logistic.type.OptimizationType;

public interface LogisticServicesInterface extends LocationQualifier {	
	
	/**
	 * A method to calculate a Tour
	 * 
	 * @param tourFullDto
	 * @return 
	 * @throws LogisticException
	 */
	public LogisticServiceTourResultDto calculateTour(LogisticServiceTourDto tourFullDto) throws LogisticException;
	
	public LogisticServiceTourResultDto optimizeTour(LogisticServiceTourDto tourFullDto, OptimizationType typ) throws LogisticException;
	
	
	
}
