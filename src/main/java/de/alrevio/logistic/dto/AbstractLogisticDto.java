package de.alrevio.logistic.dto;

import java.io.Serializable;

/**
 * Base of the logistic DTOs: holds the id of type T.
 */
public abstract class AbstractLogisticDto<T extends Serializable> implements LogisticDto<T> {

	private static final long serialVersionUID = 1L;

	private T id;

	public AbstractLogisticDto(T id) {
		this.id = id;
	}

	@Override
	public T getId() {
		return id;
	}

	@Override
	public void setId(T id) {
		this.id = id;
	}
}
