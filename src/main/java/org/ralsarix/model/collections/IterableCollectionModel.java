package org.ralsarix.model.collections;

import org.ralsarix.model.Model;

/**
 * A model of elements at indexes, with the permissions a table asks before it changes them.
 */
public interface IterableCollectionModel<T> extends Model, Iterable<T> {

	int size();

	T get(int index);

	T set(int index, T value);

	void delete(int index);

	/**
	 * Whether an anonymous new element may be appended.
	 */
	boolean canAppend();

	boolean canSet(int index, T value);

	boolean canEdit(int index);

	boolean canDelete(int index);
}
