package org.ralsarix.model.collections.wrapper;

import java.util.ListIterator;

import org.ralsarix.model.ScalarModel;

/**
 * Iterates back and forth over the values held by scalar models. set writes into the current
 * scalar model; add wraps the value in a new instance of the prototype.
 */
public class ModelListIteratorWrapper<T> implements ListIterator<T> {
    private ListIterator<ScalarModel<T>> delegate;
    private ScalarModel<T> prototype;
    private ScalarModel<T> current;

    public ModelListIteratorWrapper(ListIterator<ScalarModel<T>> delegate, ScalarModel<T> prototype) {
        this.delegate = delegate;
        this.prototype = prototype;
    }

    @Override
    public boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public T next() {
        current = delegate.next();
        return current.getValue();
    }

    @Override
    public boolean hasPrevious() {
        return delegate.hasPrevious();
    }

    @Override
    public T previous() {
        current = delegate.previous();
        return current.getValue();
    }

    @Override
    public int nextIndex() {
        return delegate.nextIndex();
    }

    @Override
    public int previousIndex() {
        return delegate.previousIndex();
    }

    @Override
    public void remove() {
        delegate.remove();
    }

    @Override
    public void set(T e) {
        current.setValue(e);
    }

    @Override
    public void add(T e) {
        delegate.add(prototype.createInstance(e));
    }
}
