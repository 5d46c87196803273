/*
 * Location qualifier that also takes a collection of Long-keyed locations through clearAndImport,
 * which may fail with LogisticException.
 */
package de.alrevio.logistic;

import de.alrevio.logistic.dto.LogisticLocationDto;

import java.util.Collection;

public interface ModifyableLocationQualifier extends LocationQualifier {
	
	public void clearAndImport(Collection<LogisticLocationDto<Long>> localisations) throws LogisticException;
	
	
}
