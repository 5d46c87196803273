/*
 * Contract for any DTO identified by a serializable id that can be read and replaced.
 */
package de.alrevio.logistic.dto;

import java.io.Serializable;

public interface LogisticDto<T extends Serializable> extends Serializable {

	public T getId();
	public void setId(T id);
	
}
