package org.ralsarix.util.conversions;

/**
 * Turns a string into its replacement, e.g. a class name into the name of its mapper.
 */
public interface StringReplacer {

  String replace(String string);

}
