/*
 * Serializable wrapper around a collection whose element type must be Serializable.
 */
package de.alrevio.peppergis.dto.common;

import java.io.Serializable;
import java.util.Collection;

public class CollectionDto<E extends Serializable> implements Serializable{
	private static final long serialVersionUID = 3190727408735477488L;

	private Collection<E> collection;

	/**
	 * Stores the given reference without a copy, so the getter returns the caller's own instance.
	 */
	public CollectionDto(Collection<E> collection) {
		this.collection = collection;
	}

	public Collection<E> getCollection() {
		return collection;
	}
}
