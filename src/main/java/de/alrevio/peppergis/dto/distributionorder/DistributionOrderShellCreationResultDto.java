/*
 * Result of creating distribution order shells, holding error messages and a sorted set of
 * created-order triples. Each constructor fills one side and sets the other to an empty value, so
 * neither getter returns null unless null is passed in. The class has no setters, so the result is
 * fixed once built.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.util.message.error.ErrorMessages;

import java.io.Serializable;
import java.util.Collections;
import java.util.SortedSet;

import org.ralsarix.util.datatypes.Tripel;

public class DistributionOrderShellCreationResultDto implements Serializable {
	private static final long serialVersionUID = 1860232967207747429L;
	
	private ErrorMessages errorMessages;
	
	private SortedSet<Tripel<String, Long, Integer>> createDistributionOrders;
	
	/**
	 * Failure path: the created set becomes Collections.emptySortedSet(), which is immutable, so
	 * callers must not add to it.
	 */
	public DistributionOrderShellCreationResultDto(ErrorMessages errorMessages) {
		this.errorMessages = errorMessages;
		this.createDistributionOrders = Collections.emptySortedSet();
	}
	
	/**
	 * Success path: the given set is kept by reference and paired with a new, empty ErrorMessages.
	 */
	public DistributionOrderShellCreationResultDto(SortedSet<Tripel<String, Long, Integer>> createDistributionOrders) {
		this.createDistributionOrders = createDistributionOrders;
		this.errorMessages = new ErrorMessages();
	}
	
	public SortedSet<Tripel<String, Long, Integer>> getCreateDistributionOrders() {
		return createDistributionOrders;
	}
	
	public ErrorMessages getErrorMessages() {
		return errorMessages;
	}
	
}
