package org.ralsarix.model.collections.wrapper;

import java.util.AbstractCollection;
import java.util.Iterator;

import org.ralsarix.model.ScalarModel;
import org.ralsarix.model.collections.AbstractCollectionModel;

/**
 * Presents a collection of scalar models as a plain Collection of their values. Every element
 * added is wrapped by creating an instance from the prototype; removing through the iterator
 * removes the scalar model.
 */
public class CollectionModelWrapper<T> extends AbstractCollection<T> {
    private AbstractCollectionModel<ScalarModel<T>> delegate;
    private ScalarModel<T> prototype;

    public CollectionModelWrapper(AbstractCollectionModel<ScalarModel<T>> delegate,
            ScalarModel<T> prototype) {
        this.delegate = delegate;
        this.prototype = prototype;
    }

    @Override
    public Iterator<T> iterator() {
        return new ModelIteratorWrapper<T>(delegate.iterator());
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public boolean add(T e) {
        return delegate.add(prototype.createInstance(e));
    }
}
