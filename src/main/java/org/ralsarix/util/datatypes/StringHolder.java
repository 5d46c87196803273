/*
 * Wraps a display string with an optional id. When neither holder has an id, identity decides
 * equality; otherwise the ids alone decide.
 */
package org.ralsarix.util.datatypes;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class StringHolder {

  private String string;
  private Object id;
  
  public StringHolder(final String string) {
    this.string = string;
  }
  
  public StringHolder(final String string, final Object id) {
    this.string = string;
    this.id = id;
  }
  
  @Override
  public boolean equals(final Object obj) {
    if (obj instanceof StringHolder) {
      final StringHolder other = (StringHolder) obj;
      if (id == null && other.id == null) {
        return super.equals(obj);
      } else {
        // The string is ignored here, and a holder with an id never equals one without, since its
        // id is compared against null.
        return new EqualsBuilder().append(id, other.id).isEquals();  
      }
    }
    return false;
  }
  
  @Override
  public int hashCode() {
    // Mirrors equals: identity hash without an id, id-based hash with one.
    return id == null ? super.hashCode() : new HashCodeBuilder().append(id).toHashCode();
  }
  
  @Override
  public String toString() {
    return string;
  }
}
