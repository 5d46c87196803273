/*
 * A named step exposing its start and end times as boxed Long values.
 */
package org.ralsarix.util.algorithm;

public interface AlgorithmStep {
	
	public String getName();

	public Long getStartTime();
	
	public Long getEndTime();
	
}
