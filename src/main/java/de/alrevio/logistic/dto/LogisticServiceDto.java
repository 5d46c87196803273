/*
 * Identifies a service by its Long id alone, with no further state of its own.
 */
package de.alrevio.logistic.dto;

public class LogisticServiceDto extends AbstractLogisticDto<Long> {
	
	private static final long serialVersionUID = -7892685471150299137L;


	public LogisticServiceDto(Long id) {
		super(id);
	}

	
}
