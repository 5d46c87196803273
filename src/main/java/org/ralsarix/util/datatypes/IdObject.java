/*
 * Composite key built from an ordered list of parts, which is copied into a new list at
 * construction. Two instances are equal when they have the same number of parts and the parts
 * match pairwise. The Commons Lang EqualsBuilder and HashCodeBuilder compute the equality result
 * and the combined hash.
 */
package org.ralsarix.util.datatypes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class IdObject {

  private List<Object> idObjects;

  public IdObject(Object... objects) {
    idObjects = new ArrayList<>(objects.length);
    for (Object o : objects) {
      idObjects.add(o);
    }
  }

  public IdObject(List<Object> objects) {
    idObjects = new ArrayList<>(objects);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof IdObject) {
      IdObject other = (IdObject) obj;
      // The size check comes first so that the paired iteration below never runs past the end of
      // the other list.
      if (idObjects.size() != other.idObjects.size())
        return false;
      EqualsBuilder equalsBuilder = new EqualsBuilder();
      Iterator<Object> iter = idObjects.iterator();
      Iterator<Object> otherIter = other.idObjects.iterator();
      while (iter.hasNext()) {
        equalsBuilder.append(iter.next(), otherIter.next());
      }
      return equalsBuilder.isEquals();
    } else
      return super.equals(obj);
  }

  @Override
  public int hashCode() {
    HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
    idObjects.forEach(o -> hashCodeBuilder.append(o));
    return hashCodeBuilder.toHashCode();
  }

}
