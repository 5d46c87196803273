/*
 * Declares a distinct qualified-location type with no fields or behaviour of its own.
 */
package de.alrevio.logistic.dto;

public class LogisticRangedLocationDto extends LogisticQualifiedLocationDto {
	
	private static final long serialVersionUID = 8258697044010337171L;

	

}
