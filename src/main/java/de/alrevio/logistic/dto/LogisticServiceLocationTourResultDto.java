package de.alrevio.logistic.dto;

import java.io.Serializable;

/**
 * One location's entry in the result of a served tour calculation.
 */
public class LogisticServiceLocationTourResultDto implements Serializable {

	private static final long serialVersionUID = 1L;

}
