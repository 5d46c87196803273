/*
 * Tree of index ranges: each node covers a Range, and a collective node holds an ordered list of
 * child nodes. Children are given all at once from consecutive nodes or added one by one through
 * addChild, and a leaf keeps a null children list until its first child arrives. NodeIterator
 * walks the tree depth-first in pre-order, optionally skipping collective nodes, by holding one
 * iterator over the current node's children and one nested iterator over the subtree being
 * descended into. Equality and hash codes compare the children and the range recursively.
 */
package org.ralsarix.util.polygon;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.ralsarix.util.conversions.IteratorIterable;
import org.ralsarix.util.datatypes.ArrayHelper;
import org.ralsarix.util.datatypes.Range;

public class TreePartition {

	private List<TreePartition> children;
	private Range range;

	public TreePartition(final Range range) {
		this.range = range;
	}

	/**
	 * The range runs from the first argument's start to the last argument's end, so the arguments
	 * must be given in order. A call with no arguments fails with an array index error.
	 */
	public TreePartition(final TreePartition... treePartition) {
		range = new Range(treePartition[0].range.getFrom(), treePartition[treePartition.length - 1].range.getTo());
		children = new LinkedList<TreePartition>();
		for (final TreePartition child : treePartition) {
			children.add(child);
		}
	}

	public Range getRange() {
		return range;
	}

	public void addChild(final TreePartition child) {
		if (children == null) {
			children = new LinkedList<TreePartition>();
		}
		children.add(child);
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(children).append(range).toHashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj instanceof TreePartition) {
			final TreePartition treepart = (TreePartition) obj;
			return new EqualsBuilder().append(treepart.children, children).append(treepart.range, range).isEquals();
		}
		return false;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		toString(builder, "");
		return builder.toString();
	}

	private void toString(final StringBuilder builder, final String tab) {
		if (children == null) {
			builder.append(tab + "TreePartition(" + range + ")");
		} else {
			builder.append(tab + "TreePartition(" + range + "\n");
			final String ntab = tab + "\t";
			for (final TreePartition child : children) {
				child.toString(builder, ntab);
				builder.append("\n");
			}
			builder.append(tab + ")");
		}

	}

	public Iterable<? extends TreePartition> iterateLeafs() {
		return new IteratorIterable<>(getLeafIterator());
	}

	public Iterable<? extends TreePartition> iterateNodes() {
		return new IteratorIterable<>(getNodeIterator());
	}

	/**
	 * Iterator der nur Leafs liefert.
	 * 
	 * @return Iterator
	 */
	public Iterator<? extends TreePartition> getLeafIterator() {
		return new NodeIterator(true);
	}

	/**
	 * Iterator der alle, also Collective und Leaf liefert.
	 * 
	 * @return Iterator
	 */
	public Iterator<? extends TreePartition> getNodeIterator() {
		return new NodeIterator(false);
	}


	private class NodeIterator implements Iterator<TreePartition> {

		private Iterator<TreePartition> childIterator;
		private Iterator<TreePartition> subIterator;
		boolean visited;
		boolean onlyLeafs;

		public NodeIterator(final boolean onlyLeafs) {
			if (hasChildren()) {
				// visited marks whether this node itself has already been returned. For leaf-only
				// iteration, a node with children starts as visited, so only its descendants come
				// out, while a node without children is always returned first.
				visited = onlyLeafs;
				childIterator = children.iterator();
			}
			this.onlyLeafs = onlyLeafs;
		}

		@Override
		public boolean hasNext() {
			return (!visited)
					|| ((childIterator != null) && childIterator.hasNext())
					|| ((subIterator != null) && subIterator.hasNext());
		}

		@Override
		public TreePartition next() {
			if (!visited) {
				visited = true;
				return TreePartition.this;
			} else if (childIterator == null) {
				throw new NoSuchElementException("No elements left");
			} else {// visited && (childIterator.hasNext() || subIterator.hasNext())
				if (subIterator == null) {
					// A nested iterator for the next child is started only when none is active. It
					// is dropped as soon as it is exhausted, so the following child gets its own
					// iterator and hasNext never sees an empty one.
					subIterator = childIterator.next().new NodeIterator(onlyLeafs);
				}
				final TreePartition next = subIterator.next();
				if (!subIterator.hasNext()) {
					subIterator = null;
				}
				return next;
			}
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException("cannot remove tree leafs");
		}
	}

	public boolean hasChildren() {
		return !ArrayHelper.isEmpty(children);
	}

	public TreePartition getChildAt(final int index) {
		return children.get(index);
	}

	public int countChildren() {
		return children.size();
	}
}
