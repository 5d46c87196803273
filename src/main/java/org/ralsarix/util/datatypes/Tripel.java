/*
 * Holds three typed values and offers ordering, value equality, iteration over the elements, a
 * read-only copy and reversal. compareTo and equals use all three elements, while hashCode mixes
 * in only the first two, so equal tripels still hash alike. unmodifiable copies the values into a
 * private subclass whose setters throw.
 */
package org.ralsarix.util.datatypes;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.stream.Collectors;

public class Tripel<S, T, U> implements Comparable<Tripel<S, T, U>>,
		Iterable<Object>, Serializable {

	private static final long serialVersionUID = 2357346261318596411L;

	protected S element1;

	protected T element2;

	protected U element3;

	public Tripel(S element1, T element2, U element3) {
		this();
		this.element1 = element1;
		this.element2 = element2;
		this.element3 = element3;
	}

	public Tripel() {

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

	public U getElement3() {
		return this.element3;
	}

	public void setElement3(U element3) {
		this.element3 = element3;
	}

	public int compareTo(Tripel<S, T, U> o) {
		// Lexicographic order where the first nonzero comparison wins. Null sorts before non-null,
		// two nulls tie, and non-Comparable non-null values tie so the next element decides. E.g.
		// (1,"b",x) against (1,"a",y) is positive at the second element and never reaches the
		// third.
		int comp = 0;
		if (this.element1 != null || o.element1 != null) {
			if (this.element1 == null) {
				comp = -1;
			} else if (o.element1 == null) {
				comp = 1;
			} else {
				if (this.element1 instanceof Comparable) {
					// The raw cast relies on the element's compareTo accepting the other value's
					// type.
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
		return comp;
	}

	/**
	 * This overload is chosen at compile time when the argument is statically a Tripel;
	 * equals(Object) routes here as well.
	 */
	public boolean equals(Tripel<?, ?, ?> tupel) {
		return tupel != null
				&& (this.element1 == null ? tupel.element1 == null
						: this.element1.equals(tupel.element1))
				&& (this.element2 == null ? tupel.element2 == null
						: this.element2.equals(tupel.element2))
				&& (this.element3 == null ? tupel.element3 == null
						: this.element3.equals(tupel.element3));
	}

	public boolean equals(Object obj) {
		// instanceof admits subclasses, so an unmodifiable copy equals its source while the values
		// match.
		if (obj instanceof Tripel<?, ?, ?>) {
			return equals((Tripel<?, ?, ?>) obj);
		}
		return false;
	}

	public int hashCode() {
		// Same bit mix as the other tuple types: element1's hash is moved into the upper bits and
		// XORed with element2's hash, and element3 is left out.
		int hash1 = element1 == null ? 0 : element1.hashCode();
		int hash1t = hash1 & 0xEFFF;
		int hash1n = hash1 & 0x1000;
		int hash1p = hash1t >>> 16;
		hash1 = hash1t << (16 + hash1p);
		if (hash1n != 0) {
			hash1 |= 0x80000000;
		}
		int hash2 = element2 == null ? 0 : element2.hashCode();
		return hash1 ^ hash2;
	}

	public String toString() {
		String str1 = (this.element1 == null) ? "null" : this.element1
				.toString();
		String str2 = (this.element2 == null) ? "null" : this.element2
				.toString();
		String str3 = (this.element3 == null) ? "null" : this.element3
				.toString();
		return "(" + str1 + "," + str2 + "," + str3 + ")";
	}

	public Iterator<Object> iterator() {
		// Yields element1, element2 and element3 in that order through the getters; a fourth
		// next() throws NoSuchElementException.
		return new Iterator<Object>() {
			private int position = 0;

			@Override
			public boolean hasNext() {
				return position < 3;
			}

			@Override
			public Object next() {
				switch (position) {
				case 0:
					position++;
					return getElement1();

				case 1:
					position++;
					return getElement2();

				case 2:
					position++;
					return getElement3();

				default:
					throw new NoSuchElementException();
				}
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

	public static <S, T, U> Tripel<S, T, U> unmodifiable(
			Tripel<S, T, U> tripel) {
		// Returns a copy, not a view: the values are read once, so later setter calls on the
		// source do not show through.
		return new UnmodifiableTripel<S, T, U>(tripel);
	}

	private static class UnmodifiableTripel<S, T, U> extends Tripel<S, T, U> {

		private static final long serialVersionUID = 2957077688311839056L;

		public UnmodifiableTripel(Tripel<S, T, U> tripel) {
			// Goes through the three-argument constructor, which assigns the fields directly, so
			// the throwing setters are not reached during construction.
			super(tripel.getElement1(), tripel.getElement2(), tripel
					.getElement3());
		}

		public void setElement1(S element1) {
			throw new UnsupportedOperationException();
		}

		public void setElement2(T element2) {
			throw new UnsupportedOperationException();
		}

		public void setElement3(U element3) {
			throw new UnsupportedOperationException();
		}
	}

	public Tripel<U, T, S> reverse() {
		// The element types swap order too, and the middle one stays in place.
		return new Tripel<U, T, S>(element3, element2, element1);
	}

	public static <X, Y, Z> List<X> split1(Collection<Tripel<X, Y, Z>> tripelList) {
		// Keeps the source collection's iteration order; a null first element becomes a null entry
		// in the list.
		return tripelList.stream().map(t -> t.getElement1())
				.collect(Collectors.toList());
	}
}
