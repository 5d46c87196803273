package org.ralsarix.model.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.ralsarix.model.AbstractModel;
import org.ralsarix.util.function.BooleanConstantFunction;
import org.ralsarix.util.function.DefaultConstantFunction;
import org.ralsarix.util.function.Function;

/**
 * A collection of models whose changes are guarded by permission functions: canAppendAnonymous
 * for a new element not yet known, canAppendObject for a given element (variable "object") and
 * canDelete for an element (variable "object"). Each permission starts as FALSE. Every change
 * fires a value change event with the collection as new value.
 */
public abstract class AbstractCollectionModel<T> extends AbstractModel implements Collection<T> {

	private Function<Boolean> canAppendAnonymous = BooleanConstantFunction.FALSE;
	private Function<Boolean> canAppendObject = BooleanConstantFunction.FALSE;
	private Function<Boolean> canDelete = BooleanConstantFunction.FALSE;

	/**
	 * Adds the element without asking; the caller has checked canAppend.
	 */
	public abstract void performAppend(T value);

	/**
	 * Removes the element without asking; the caller has checked canDelete.
	 */
	protected abstract void performDelete(T element);

	/**
	 * Called after the number of elements changed.
	 */
	protected void changeSize() {
	}

	private static Map<String, Function<?>> objectVariables(Object object) {
		Map<String, Function<?>> variables = new HashMap<String, Function<?>>();
		variables.put("object", new DefaultConstantFunction<Object>(object));
		return variables;
	}

	public boolean canAppend() {
		return canAppendAnonymous.evaluate(new HashMap<String, Function<?>>());
	}

	public boolean canAppend(T value) {
		return canAppendObject.evaluate(objectVariables(value));
	}

	public boolean canDelete(T element) {
		return canDelete.evaluate(objectVariables(element));
	}

	/**
	 * Appends the element if canAppend allows it; returns whether it did.
	 */
	public boolean append(T value) {
		if (!canAppend(value)) {
			return false;
		}
		performAppend(value);
		fireValueChanged(this, null);
		changeSize();
		return true;
	}

	@Override
	public boolean add(T value) {
		return append(value);
	}

	/**
	 * Removes the element if it is held and canDelete allows it; returns whether it did.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean remove(Object o) {
		if (!contains(o) || !canDelete((T) o)) {
			return false;
		}
		performDelete((T) o);
		fireValueChanged(this, null);
		changeSize();
		return true;
	}

	@Override
	public boolean isEmpty() {
		return size() == 0;
	}

	@Override
	public boolean contains(Object o) {
		for (T t : this) {
			if (t == null ? o == null : t.equals(o)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Object[] toArray() {
		return new ArrayList<T>(this).toArray();
	}

	@Override
	public <A> A[] toArray(A[] a) {
		return new ArrayList<T>(this).toArray(a);
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		for (Object o : c) {
			if (!contains(o)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean addAll(Collection<? extends T> c) {
		boolean changed = false;
		for (T t : c) {
			changed |= add(t);
		}
		return changed;
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		boolean changed = false;
		for (Object o : c) {
			changed |= remove(o);
		}
		return changed;
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		boolean changed = false;
		for (T t : new ArrayList<T>(this)) {
			if (!c.contains(t)) {
				changed |= remove(t);
			}
		}
		return changed;
	}

	@Override
	public void clear() {
		removeAll(new ArrayList<T>(this));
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

	public Function<Boolean> getCanDelete() {
		return canDelete;
	}

	public void setCanDelete(Function<Boolean> canDelete) {
		this.canDelete = canDelete;
	}
}
