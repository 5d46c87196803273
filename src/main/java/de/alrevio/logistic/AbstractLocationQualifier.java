package de.alrevio.logistic;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.dto.LogisticQualifiedLocationDto;

import java.util.List;

/**
 * Classe de base pour les service de qualification des quartiers. Permet de facilité l'integration de nouveaux service de qualification.
 */
public abstract class AbstractLocationQualifier implements LocationQualifier {

	/* (non-Javadoc)
	 * @see de.alrevio.logistic.LocationQualifier#validateLocation(de.alrevio.logistic.dto.LogisticLocationDto)
	 */
	@Override
	public LogisticQualifiedLocationDto validateLocation(LogisticLocationDto<?> logisticLocationDto) throws LogisticException {
		// Asks for at most one non-exact match with an empty login name, so the result depends
		// only on the subclass's findLocations.
		List<LogisticQualifiedLocationDto> resultList = this.findLocations(logisticLocationDto, 1, false, "");
		
		// An empty result gives null, not an exception, so callers must check for null.
		return resultList.isEmpty()?null:resultList.get(0);
	};
	
}
