/*
 * Presents a ListModel of ScalarModel elements as a plain List of their values. Each value going
 * in is wrapped by calling createInstance on the prototype model, and each value coming out is
 * read with getValue. CollectionModelWrapper receives the same delegate and prototype. This class
 * adds the index-based operations, and wraps list iterators and sublists the same way so they stay
 * backed by the delegate.
 */
package org.ralsarix.model.collections.wrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

import org.ralsarix.model.ScalarModel;
import org.ralsarix.model.collections.ListModel;

public class ListModelWrapper<T> extends CollectionModelWrapper<T> implements
        List<T> {
    private ListModel<ScalarModel<T>> delegate;
    private ScalarModel<T> prototype;

    public ListModelWrapper(ListModel<ScalarModel<T>> delegate,
            ScalarModel<T> prototype) {
        super(delegate, prototype);
        this.delegate = delegate;
        this.prototype = prototype;
    }

    @Override
    public void add(int index, T element) {
        delegate.add(index, prototype.createInstance(element));
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        Collection<ScalarModel<T>> conv = new ArrayList<ScalarModel<T>>();
        for (T e : c) {
            conv.add(prototype.createInstance(e));
        }
        return delegate.addAll(index, conv);
    }

    @Override
    public T get(int index) {
        // Returns the unwrapped value of the element model at the index, so index errors come from
        // the delegate's get.
        return delegate.get(index).getValue();
    }

    @Override
    public int indexOf(Object o) {
        // Compares unwrapped values rather than the element models, using equals, with null
        // matching only null, and returns -1 when nothing matches.
        int i = 0;
        for (ScalarModel<T> element : delegate) {
            T value = element.getValue();
            if (value == null ? o == null : value.equals(o)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    @Override
    public int lastIndexOf(Object o) {
        int i = 0;
        // Scans the whole list and keeps the latest match, so for values [a, b, a] and o equal to
        // a the result is 2; stays -1 if nothing matches.
        int last = -1;
        for (ScalarModel<T> element : delegate) {
            T value = element.getValue();
            if (value == null ? o == null : value.equals(o)) {
                last = i;
            }
            i++;
        }
        return last;
    }

    @Override
    public ListIterator<T> listIterator() {
        return new ModelListIteratorWrapper<>(delegate.listIterator(),
                prototype);
    }

    @Override
    public ListIterator<T> listIterator(int index) {
        return new ModelListIteratorWrapper<>(delegate.listIterator(index),
                prototype);
    }

    @Override
    public T remove(int index) {
        ScalarModel<T> removed = delegate.remove(index);
        return removed.getValue();
    }

    @Override
    public T set(int index, T element) {
        // Changes the value of the existing element model in place instead of inserting a new one,
        // so the delegate keeps the same object at that index.
        ScalarModel<T> model = delegate.get(index);
        T old = model.getValue();
        model.setValue(element);
        return old;
    }

    public List<T> subList(int fromIndex, int toIndex) {
        // The unchecked cast requires delegate.subList to return a ListModel; the new wrapper
        // shares the prototype, so its additions are wrapped like this list's.
        return new ListModelWrapper<T>((ListModel<ScalarModel<T>>) delegate
                .subList(fromIndex, toIndex), prototype);
    }
}
