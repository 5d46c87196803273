/*
 * Mutable, serializable box around one value that may be null, with equality, hashing and ordering
 * all derived from the boxed value.
 */
package org.ralsarix.util.datatypes;

import java.io.Serializable;

public class Holder<T> implements Comparable<Holder<T>>, Serializable {

  private static final long serialVersionUID = -3056113494050062119L;

  protected T element;
  
  public Holder() {
    this(null);
  }

  public Holder(T element) {
    this.element = element;
  }

  public T getElement() {
    return element;
  }

  @SuppressWarnings("unchecked")
  @Override
  public int compareTo(Holder<T> o) {
    int comp = 0;
    // Two null values compare as equal, and a null value sorts before any non-null one.
    if (element != null || o.element != null) {
      if (element == null)
        comp = -1;
      else {
        if (o.element == null)
          comp = 1;
        else {
          // If the value isn't Comparable, the result stays 0. Otherwise the other value is passed
          // unchecked to compareTo.
          if (element instanceof Comparable)
            comp = ((Comparable)element).compareTo(o.element);
        }
      }
    }
    return comp;
  }
  
  public void setElement(T element) {
    this.element = element;
  }

  /**
   * This is an overload, not an override: a null holder gives false, and otherwise the values are
   * compared with equals, with a null matching only a null.
   */
  public boolean equals(Holder<?> holder) {
    return holder != null && (element==null ? holder.element==null : element.equals(holder.element));
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof Holder) {
      @SuppressWarnings("unchecked")
      Holder<T> other = (Holder<T>) obj;
      // Dispatches to the Holder overload because other is statically typed as a Holder.
      return this.equals(other);
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return element == null ? 0 : element.hashCode();
  }


  @Override
  public String toString() {
    String text = element==null ? "null" : element.toString();
    return "(" + text + ")";
  }

  
  
}
