/*
 * Declares a single accessor that returns a collection of alias strings.
 */
package de.alrevio.util.enumeration;

import java.util.Collection;

public interface ImportableEnum {

	Collection<String> getAliases ();
}
