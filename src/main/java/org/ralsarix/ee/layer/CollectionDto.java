/*
 * Every Collection method forwards to the delegate, so reads and writes change the wrapped
 * collection directly, and this class adds no checks of its own. The two functions are only stored
 * and passed back through their getters and setters; nothing here evaluates them. Serializing this
 * object writes the delegate and both functions, so each of them must be serializable for that to
 * succeed.
 */
package org.ralsarix.ee.layer;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

import org.ralsarix.util.function.Function;

/**
 * A collection view over the delegate that carries whether anonymous and given objects may be
 * appended, as functions for the client to evaluate.
 */
public class CollectionDto<T> implements Collection<T>, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This is the instance passed to the constructor, not a copy; it is protected so that
	 * subclasses can reach it.
	 */
	protected Collection<T> delegate;
	private Function<Boolean> canAppendAnonymous;
	private Function<Boolean> canAppendObject;

	public CollectionDto(Collection<T> delegate, Function<Boolean> canAppendAnonymous,
			Function<Boolean> canAppendObject) {
		this.delegate = delegate;
		this.canAppendAnonymous = canAppendAnonymous;
		this.canAppendObject = canAppendObject;
	}

	public Function<Boolean> getCanAppendAnonymous() {
		return canAppendAnonymous;
	}

	public void setCanAppendAnonymous(Function<Boolean> canAppendAnonymous) {
		this.canAppendAnonymous = canAppendAnonymous;
	}

	public Function<Boolean> getCanAppendObject() {
		return canAppendObject;
	}

	public void setCanAppendObject(Function<Boolean> canAppendObject) {
		this.canAppendObject = canAppendObject;
	}

	@Override
	public int size() {
		return delegate.size();
	}

	@Override
	public boolean isEmpty() {
		return delegate.isEmpty();
	}

	@Override
	public boolean contains(Object o) {
		return delegate.contains(o);
	}

	@Override
	public Iterator<T> iterator() {
		// Removing through this iterator removes from the delegate.
		return delegate.iterator();
	}

	@Override
	public Object[] toArray() {
		return delegate.toArray();
	}

	@Override
	public <A> A[] toArray(A[] a) {
		return delegate.toArray(a);
	}

	@Override
	public boolean add(T e) {
		// Adding does not consult canAppendAnonymous or canAppendObject.
		return delegate.add(e);
	}

	@Override
	public boolean remove(Object o) {
		return delegate.remove(o);
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		return delegate.containsAll(c);
	}

	@Override
	public boolean addAll(Collection<? extends T> c) {
		return delegate.addAll(c);
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		return delegate.removeAll(c);
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		return delegate.retainAll(c);
	}

	@Override
	public void clear() {
		delegate.clear();
	}

	/**
	 * Of the Object methods only toString is forwarded; equals and hashCode keep identity
	 * semantics, unlike most delegate collections.
	 */
	@Override
	public String toString() {
		return delegate.toString();
	}
}
