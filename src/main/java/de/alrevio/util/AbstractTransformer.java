/*
 * Adapts the untyped commons-collections Transformer to a typed subclass method, casting each
 * input unchecked.
 */
package de.alrevio.util;

import org.apache.commons.collections.Transformer;

public abstract class AbstractTransformer<T,U> implements Transformer {
	public Object transform(Object input) {
		return this.transformTyped((T) input);
	}

	public abstract U transformTyped(T in);
}
