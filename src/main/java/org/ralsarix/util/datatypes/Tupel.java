/*
 * Two-element value pair that can be ordered, cloned, iterated and split into lists. Equality
 * checks both elements and hashCode mixes both hashes, so the two agree. Ordering sorts by the
 * first element and then the second, with nulls first. The static helpers convert between parallel
 * arrays, pair lists and per-element lists.
 */
package org.ralsarix.util.datatypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.stream.Collectors;

public class Tupel<S, T> implements Comparable<Tupel<S, T>>, Cloneable,
		Serializable, Iterable<Object> {
	private static final long serialVersionUID = -4478670376250116780L;

	protected S element1;

	protected T element2;

	public Tupel(S element1, T element2) {
		this.element1 = element1;
		this.element2 = element2;
	}

	public Tupel() {
		// Both elements start null.
		this(null, null);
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

	public int compareTo(Tupel<S, T> o) {
		int comp = 0;
		// Null sorts before non-null, two nulls tie, and non-Comparable values tie. E.g. ("a",2)
		// against ("a",5) ties on the first element and returns a negative number from the second.
		if (this.element1 != null || o.element1 != null) {
			if (this.element1 == null) {
				comp = -1;
			} else if (o.element1 == null) {
				comp = 1;
			} else {
				if (this.element1 instanceof Comparable) {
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
		return comp;
	}

	public boolean equals(Tupel<?, ?> tupel) {
		return tupel != null
				&& (this.element1 == null ? tupel.element1 == null
						: this.element1.equals(tupel.element1))
				&& (this.element2 == null ? tupel.element2 == null
						: this.element2.equals(tupel.element2));
	}

	public boolean equals(Object obj) {
		if (obj instanceof Tupel) {
			// The raw instanceof and cast let subclasses match, so a Range of 1 and 2 equals a
			// plain Tupel of 1 and 2.
			return equals((Tupel) obj);
		}
		return false;
	}

	public int hashCode() {
		// Element1's hash keeps its low 16 bits with bit 12 cleared, is shifted into the upper
		// half, and bit 12 moves to the sign bit. E.g. 0x1234 becomes 0x82340000, which is then
		// XORed with element2's hash.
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
		return "(" + str1 + "," + str2 + ")";
	}

	public Tupel<S, T> clone() {
		// Builds a fresh plain Tupel rather than calling super.clone, so cloning a subclass such
		// as Range yields a Tupel; the elements are shared.
		return new Tupel<S, T>(this.element1, this.element2);
	}

	@Override
	public Iterator<Object> iterator() {
		// Yields element1 then element2; a third next() throws NoSuchElementException.
		return new Iterator<Object>() {
			private int position = 0;

			@Override
			public boolean hasNext() {
				return position < 2;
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

	public Tupel<T, S> reverse() {
		return new Tupel<T, S>(element2, element1);
	}

	public static <S, T> List<Tupel<S, T>> tupelize(S[] s, T[] t) {
		// Arrays of different length throw. Equal lengths pair the items by index, e.g. [a,b] and
		// [1,2] give (a,1),(b,2).
		if (s.length != t.length) {
			throw new RuntimeException();
		}

		List<Tupel<S, T>> list = new ArrayList<>(s.length);
		for (int i = 0; i < s.length; i++) {
			list.add(new Tupel<S, T>(s[i], t[i]));
		}

		return list;
	}

	public static <T, S> List<T> split1(Collection<Tupel<T, S>> col) {
		// Collects the first elements in iteration order.
		return col.stream().map(t -> t.getElement1()).collect(Collectors.toList());
	}

	public static <T, S> List<T> split2(Collection<Tupel<S, T>> col) {
		// Collects the second elements; the type parameters S and T swap roles relative to split1.
		return col.stream().map(t -> t.getElement2()).collect(Collectors.toList());
	}
}
