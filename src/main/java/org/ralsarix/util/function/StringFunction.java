package org.ralsarix.util.function;

/**
 * A function whose evaluation yields a String.
 */
public interface StringFunction extends Function<String> {

}
