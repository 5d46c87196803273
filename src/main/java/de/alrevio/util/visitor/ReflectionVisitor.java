/*
 * Callback pair the walker invokes before and after a node's properties.
 */
package de.alrevio.util.visitor;

public interface ReflectionVisitor<T> {

  public void begin(T node);

  public void end(T node);
}
