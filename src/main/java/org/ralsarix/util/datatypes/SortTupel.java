/*
 * Pair ordered, compared and hashed only by its first element; the second is carried along as
 * payload.
 */
package org.ralsarix.util.datatypes;

public class SortTupel<S extends Comparable<S>, T>
implements Comparable<SortTupel<S,T>>
{


  
	protected S element1;

  protected T element2;

  public SortTupel(S element1, T element2) {
    this.element1 = element1;
    this.element2 = element2;
  }

  public S getElement1() {
    return this.element1;
  }

  public void setElement1(S element1) {
    this.element1 = element1;
  }

  public T getElement2() {
    return this.element2;
  }

  public void setElement2(T element2) {
    this.element2 = element2;
  }


  public int compareTo(SortTupel<S, T> o) {
    int comp = 0;
    // A null first element sorts before any non-null one, and two nulls tie.
    if (this.element1 != null || o.element1 != null) {
      if (this.element1 == null) {
        comp = -1;
      } else if (o.element1 == null) {
        comp = 1;
      } else {
        comp = this.element1.compareTo(o.element1);
      }
    }
    return comp;
  }
  
  /**
   * Only element1 is compared, matching compareTo and hashCode, so pairs that differ only in
   * element2 are equal.
   */
  public boolean equals(SortTupel<?,?> tupel) {
      return tupel != null && 
         (this.element1 == null 
           ? tupel.element1 == null 
           : this.element1.equals(tupel.element1));
  }
  
  @Override
  public boolean equals(Object obj) {
      if(obj instanceof SortTupel<?, ?>) {
          return equals((SortTupel<?,?>)obj);
      }
      return false;
  }
  
  @Override
  public int hashCode() {
      // Traced for a hash of 0x1234: hash1t is 0x0234, hash1n is nonzero, hash1p is 0, so the
      // shift gives 0x02340000 and the sign bit makes it 0x82340000.
      int hash1 = element1==null?0:element1.hashCode();
      int hash1t = hash1 & 0xEFFF;
      int hash1n = hash1 & 0x1000;
      int hash1p = hash1t >>> 16;
      hash1 = hash1t << (16+hash1p);
      if (hash1n != 0) {
          hash1 |= 0x80000000;
      }
      return hash1;
  }

  @Override
  public String toString() {
    // Prints only element1.
    return (this.element1 == null) ? "null" : this.element1.toString();
  }
}
