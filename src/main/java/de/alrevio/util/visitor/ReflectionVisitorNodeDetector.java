/*
 * Tells the walker whether a getter's value should be walked into.
 */
package de.alrevio.util.visitor;

import java.lang.reflect.Method;

public interface ReflectionVisitorNodeDetector {

  public boolean isNode(Object o, Method getter);
}
