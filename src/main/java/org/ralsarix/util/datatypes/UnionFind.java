/*
 * Keeps objects in disjoint groups, each group a tree of UnionTree nodes whose root names the
 * group. The values table maps every object seen so far to its node. getRoot, union, sameUnion and
 * the iterator each register an unknown object as a singleton on first sight, so even queries grow
 * the table. find walks up to the root and relinks the nodes it passed, and tree union hangs the
 * root with the smaller size under the larger one.
 */
package org.ralsarix.util.datatypes;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.ralsarix.util.StringUtil;

public class UnionFind<T> {

	/**
	 * Node of a group tree; parent is null only at a root, and size is a height-like rank that
	 * only setParent raises.
	 */
	private class UnionTree<T2> {
		private UnionTree<T2> parent;
		private int size = 1;
		private T2 object;

		public UnionTree(T2 object) {
			if (object == null) {
				throw new NullPointerException();
			}
			this.object = object;
		}

		public void setParent(UnionTree<T2> u) {
			this.parent = u;
			// The parent's size becomes at least this node's size plus one, e.g. hanging a size 2
			// node under a size 1 node makes the parent 3, while a size 4 parent stays 4.
			u.size = Math.max(u.size, size + 1);
		}

		public int getSize() {
			return size;
		}

		public UnionTree<T2> find() {
			if (parent == null) {
				return this;
			} else {
				UnionTree<T2> find = parent.find();
				// Path compression: a node whose parent is not the root is relinked straight to
				// the root, so later finds take one step.
				if (parent != find) {
					this.setParent(find);
				}
				return find;
			}
		}
	}

	private class UnionIterator implements Iterator<T> {

		private Iterator<T> delIterator;
		private T sameAs;
		private T current;

		private UnionIterator(T sameAs) {
			this.sameAs = sameAs;
			// Registers sameAs, so an unseen element is still yielded once as its own singleton
			// group.
			getRoot(sameAs);
			// Scans every known key and keeps only members of sameAs's group, so one next call may
			// pass over many non-members.
			this.delIterator = values.keySet().iterator();
			locateNext();
		}

		private void locateNext() {
			while (delIterator.hasNext()) {
				current = delIterator.next();
				if (sameUnion(sameAs, current))
					return;
			}
			current = null;
		}

		public boolean hasNext() {
			return current != null;
		}

		public T next() {
			T result = current;
			locateNext();
			return result;
		}

		public void remove() {
			throw new UnsupportedOperationException("remove is not supported");
		}

	}

	private Hashtable<T, UnionTree<T>> values = new Hashtable<T, UnionTree<T>>();

	public UnionFind() {
	}

	public T getRoot(T o1) {
		UnionTree<T> t1 = values.get(o1);
		if (t1 == null) {
			t1 = new UnionTree<T>(o1);
			values.put(o1, t1);
			return o1;
		} else {
			return t1.find().object;
		}
	}

	public Iterator<T> getIterator(T o1) {
		return new UnionIterator(o1);
	}

	public void union(T o1, T o2) {
		if (o1.equals(o2)) {
			UnionTree<T> t1 = values.get(o1);
			if (t1 == null) {
				t1 = new UnionTree<T>(o1);
				values.put(o1, t1);
			}
			return;
		} else {
			UnionTree<T> t1 = values.get(o1);
			UnionTree<T> t2 = values.get(o2);
			// Neither object is known yet: o1 is hung under o2, which becomes the root.
			if (t1 == null && t2 == null) {
				t1 = new UnionTree<T>(o1);
				t2 = new UnionTree<T>(o2);
				t1.setParent(t2);
				values.put(o1, t1);
				values.put(o2, t2);
			} else if (t1 == null) {
				// The new node hangs under the known node rather than its root; find still reaches
				// the root from there.
				t1 = new UnionTree<T>(o1);
				t1.setParent(t2);
				values.put(o1, t1);
			} else if (t2 == null) {
				t2 = new UnionTree<T>(o2);
				t2.setParent(t1);
				values.put(o2, t2);
			} else {
				union(t1, t2);
			}
		}
	}

	public boolean sameUnion(T o1, T o2) {
		if (o1.equals(o2)) {
			UnionTree<T> t1 = values.get(o1);
			if (t1 == null) {
				t1 = new UnionTree<T>(o1);
				values.put(o1, t1);
			}
			return true;
		} else {
			UnionTree<T> t1 = values.get(o1);
			UnionTree<T> t2 = values.get(o2);
			// Any unknown object has just become a singleton, so the answer is false; both objects
			// stay registered afterwards.
			if (t1 == null && t2 == null) {
				t1 = new UnionTree<T>(o1);
				t2 = new UnionTree<T>(o2);
				values.put(o1, t1);
				values.put(o2, t2);
				return false;
			} else if (t1 == null) {
				t1 = new UnionTree<T>(o1);
				values.put(o1, t1);
				return false;
			} else if (t2 == null) {
				t2 = new UnionTree<T>(o2);
				values.put(o2, t2);
				return false;
			} else {
				return sameUnion(t1, t2);
			}
		}
	}

	protected void union(UnionTree<T> t, UnionTree<T> u) {
		if (sameUnion(t, u))
			return;
		t = t.find();
		u = u.find();
		// The root with the larger size becomes parent, and on a tie t goes under u, e.g. sizes 3
		// and 2 put u under t, while sizes 2 and 2 put t under u and raise u to 3.
		if (t.getSize() > u.getSize()) {
			u.setParent(t);
		} else {
			t.setParent(u);
		}
	}

	protected boolean sameUnion(UnionTree<T> t, UnionTree<T> u) {
		return t.find() == u.find();
	}

	public String toString() {
		/*
		 * Sort objekt noha pozice
		 */
		Vector<String> names = new Vector<String>();
		Hashtable<String, Integer> ids = new Hashtable<String, Integer>();
		for (UnionTree<T> tree : values.values()) {
			names.add(tree.object + "");
		}
		// Sorted string forms fix each group's slot, so groups appear in the order of their roots'
		// strings.
		Collections.sort(names);
		/*
		 * Priprav si pole
		 */
		Vector<String> strings = new Vector<String>();
		int num = 0;
		for (String string : names) {
			ids.put(string, num++);
			strings.add(null);
		}
		/*
		 * Seskup do skupin
		 */
		for (UnionTree<T> tree : values.values()) {
			// Every element, the root included, is appended to its root's slot, giving entries
			// such as "b: a,b".
			UnionTree<T> parent = tree.find();
			int i = ids.get(parent.object.toString() + "");
			if (strings.get(i) == null) {
				String s = parent.object.toString() + ": "
						+ tree.object.toString();
				strings.set(i, s);
			} else {
				String s = strings.get(i) + ","
						+ tree.object.toString();
				strings.set(i, s);
			}
		}
		/*
		 * Spoj do retezce
		 */
		Vector<String> notnull = new Vector<String>();
		for (String string : strings) {
			if (string != null) {
				notnull.add(string);
			}
		}
		return StringUtil.implode(notnull, " / ");
	}
}
