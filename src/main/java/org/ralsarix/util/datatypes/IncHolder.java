/*
 * Integer counter that starts at 0 unless given a start value. getAndInc returns the current value
 * and then stores that value plus one.
 */
package org.ralsarix.util.datatypes;

public class IncHolder extends Holder<Integer> {

  public IncHolder() {
    super(0);
  }

  public IncHolder(int element) {
    super(element);
  }

  public int getAndInc(){
    int result = getElement();
    setElement(result+1);
    return result;  
  }

}
