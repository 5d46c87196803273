/*
 * Produces successive labels by appending the counter to the prefix; for example, the prefix "id"
 * gives id0, then id1.
 */
package org.ralsarix.util.datatypes;

public class PrefixIncHolder extends IncHolder {

  private String prefix;
  
  public PrefixIncHolder(String prefix) {
    super();
    this.prefix = prefix;
  }
  
  public String getNextValue() {
    return prefix+getAndInc();
  }

}
