/*
 * Adapts an iterator over ScalarModel elements into an iterator over their values: hasNext and
 * remove pass straight through, and next unwraps each model with getValue.
 */
package org.ralsarix.model.collections.wrapper;

import java.util.Iterator;

import org.ralsarix.model.ScalarModel;

public class ModelIteratorWrapper<T> implements Iterator<T> {
    private Iterator<ScalarModel<T>> delegate;

    public ModelIteratorWrapper(Iterator<ScalarModel<T>> iterator) {
        this.delegate = iterator;
    }

    @Override
    public boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public T next() {
        ScalarModel<T> t = delegate.next();
        return t.getValue();
    }

    @Override
    public void remove() {
        delegate.remove();
    }
}
