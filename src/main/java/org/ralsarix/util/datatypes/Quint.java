/*
 * Holds five independently typed values with getters and setters, value-based equality and a text
 * form; unlike the four-element type it defines no ordering. equals, hashCode and toString all
 * read through the getters, so a subclass overriding a getter changes all three alike.
 */
package org.ralsarix.util.datatypes;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Quint<T, U, V, W, X> implements Serializable {

	private static final long serialVersionUID = 1161442310304105822L;

	private T element1;

	private U element2;

	private V element3;

	private W element4;

	private X element5;

	public Quint() {
		// Delegates to the full constructor, leaving all five elements null.
		this(null, null, null, null, null);
	}

	public Quint(T element1, U element2, V element3, W element4, X element5) {
		this.element1 = element1;
		this.element2 = element2;
		this.element3 = element3;
		this.element4 = element4;
		this.element5 = element5;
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

	public X getElement5() {
		return element5;
	}

	public void setElement5(X element5) {
		this.element5 = element5;
	}

	@Override
	public boolean equals(Object obj) {
		// Subclass instances pass the isAssignableFrom test, so they can equal a plain Quint
		// holding the same five values.
		if (obj == null || !Quint.class.isAssignableFrom(obj.getClass())) {
			return false;
		}

		Quint<T, U, V, W, X> other = (Quint<T, U, V, W, X>) obj;
		return new EqualsBuilder().append(getElement1(), other.getElement1())
				.append(getElement2(), other.getElement2())
				.append(getElement3(), other.getElement3())
				.append(getElement4(), other.getElement4())
				.append(getElement5(), other.getElement5()).isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(getElement1())
				.append(getElement2()).append(getElement3())
				.append(getElement4()).append(getElement5()).toHashCode();
	}

	@Override
	public String toString() {
		// ToStringBuilder's default style prints the class name and identity hash before the
		// bracketed values.
		return new ToStringBuilder(this).append(getElement1())
				.append(getElement2()).append(getElement3())
				.append(getElement4()).append(getElement5()).toString();
	}
}
