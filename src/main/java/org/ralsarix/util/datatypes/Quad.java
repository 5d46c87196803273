/*
 * Holds four independently typed values that can be changed, compared element by element, printed
 * and reversed. equals and hashCode both read through the four getters with the commons-lang
 * builders, so they agree with each other. compareTo reads the fields directly and orders the
 * elements lexicographically.
 */
package org.ralsarix.util.datatypes;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class Quad<T, U, V, W> implements Serializable,
		Comparable<Quad<T, U, V, W>> {
	private static final long serialVersionUID = -6973437079387856047L;
	private T element1;
	private U element2;
	private V element3;
	private W element4;

	public Quad(T element1, U element2, V element3, W element4) {
		this();
		this.element1 = element1;
		this.element2 = element2;
		this.element3 = element3;
		this.element4 = element4;
	}

	public Quad() {
	}

	public T getElement1() {
		return element1;
	}

	public void setElement1(T element1) {
		this.element1 = element1;
	}

	public U getElement2() {
		return element2;
	}

	public void setElement2(U element2) {
		this.element2 = element2;
	}

	public V getElement3() {
		return element3;
	}

	public void setElement3(V element3) {
		this.element3 = element3;
	}

	public W getElement4() {
		return element4;
	}

	public void setElement4(W element4) {
		this.element4 = element4;
	}

	public boolean equals(Object obj) {
		// isAssignableFrom accepts any subclass of Quad, so a subclass instance can equal a plain
		// Quad holding equal elements; generic types are erased, so only the element values
		// decide.
		if (obj == null || !Quad.class.isAssignableFrom(obj.getClass())) {
			return false;
		}

		Quad<T, U, V, W> other = (Quad<T, U, V, W>) obj;
		// EqualsBuilder compares each pair with its own equals and counts two nulls as equal.
		return new EqualsBuilder().append(getElement1(), other.getElement1())
				.append(getElement2(), other.getElement2())
				.append(getElement3(), other.getElement3())
				.append(getElement4(), other.getElement4()).isEquals();
	}

	public int hashCode() {
		return new HashCodeBuilder().append(getElement1())
				.append(getElement2()).append(getElement3())
				.append(getElement4()).toHashCode();
	}

	public String toString() {
		// A null element prints as the text "null", e.g. a Quad of 1, null, "x", 2 prints as
		// (1,null,x,2).
		String str1 = (this.element1 == null) ? "null" : this.element1
				.toString();
		String str2 = (this.element2 == null) ? "null" : this.element2
				.toString();
		String str3 = (this.element3 == null) ? "null" : this.element3
				.toString();
		String str4 = (this.element4 == null) ? "null" : this.element4
				.toString();

		return "(" + str1 + "," + str2 + "," + str3 + "," + str4 + ")";
	}

	public Quad<W, V, U, T> reverse() {
		// The new Quad shares the same element references in reverse order.
		return new Quad<W, V, U, T>(element4, element3, element2, element1);
	}

	@Override
	public int compareTo(Quad<T, U, V, W> o) {
		// The first nonzero result wins. At each position null sorts before non-null, two nulls
		// tie, and a non-null element that is not Comparable leaves the result at 0 so the next
		// position decides. E.g. (1,null,..) against (1,"a",..) ties on the first element and
		// gives -1 on the second.
		int comp = 0;
		if (this.element1 != null || o.element1 != null) {
			if (this.element1 == null) {
				comp = -1;
			} else if (o.element1 == null) {
				comp = 1;
			} else {
				if (this.element1 instanceof Comparable) {
					// The raw cast relies on the element's own compareTo accepting the other
					// element's type.
					comp = ((Comparable) this.element1).compareTo(o.element1);
				}
			}
		}
		if (comp == 0 && (this.element2 != null || o.element2 != null)) {
			if (this.element2 == null) {
				comp = -1;
			} else if (o.element2 == null) {
				comp = 1;
			} else {
				if (this.element2 instanceof Comparable) {
					comp = ((Comparable) this.element2).compareTo(o.element2);
				}
			}
		}
		if (comp == 0 && (this.element3 != null || o.element3 != null)) {
			if (this.element3 == null) {
				comp = -1;
			} else if (o.element3 == null) {
				comp = 1;
			} else {
				if (this.element3 instanceof Comparable) {
					comp = ((Comparable) this.element3).compareTo(o.element3);
				}
			}
		}
		if (comp == 0 && (this.element4 != null || o.element4 != null)) {
			if (this.element4 == null) {
				comp = -1;
			} else if (o.element4 == null) {
				comp = 1;
			} else {
				if (this.element4 instanceof Comparable) {
					comp = ((Comparable) this.element4).compareTo(o.element4);
				}
			}
		}
		return comp;
	}
}
