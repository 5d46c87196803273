package org.ralsarix.util.datatypes;

import java.util.Collection;

/**
 * A collection without order that may hold an element more than once.
 */
public interface Bag<T> extends Collection<T> {

}
