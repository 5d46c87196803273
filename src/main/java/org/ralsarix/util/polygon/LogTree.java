package org.ralsarix.util.polygon;

import java.util.LinkedList;
import java.util.List;

import org.ralsarix.util.datatypes.Range;

/**
 * Ein LogTree zeigt wie eine Menge von Indizes in einem logarithmischen Baum dargestellt werden kann.
 * 
 * 
 */
public class LogTree {

	private List<Child> children = new LinkedList<Child>();

	/**
	 * Repräsentiert ein Kind im LogTree. Diese sind unterbäume oder einzelne Indizes
	 * 
	 * 
	 */
	public interface Child {

		/**
		 * Liefert den kleinsten Index im Kind.
		 * 
		 * @return kleinster Wert
		 */
		int getMin();

		/**
		 * Liefert den grössten Index im Kind.
		 * 
		 * @return grössten Wert
		 */
		int getMax();
	}

	/**
	 * Subtree der ein Kind im LogTree ist und seine Range selber bildet.
	 * 
	 * 
	 */
	public class SubTree implements Child {

		private LogTree tree;

		public SubTree(final int count, final int levelWidth, final int offset) {
			this.tree = new LogTree(count, levelWidth, offset);
		}

		/**
		 * Liefert den zugehörigen Tree.
		 * 
		 * @return Tree
		 */
		public LogTree getTree() {
			return tree;
		}

		/**
		 * Liefert die Index-Range des Subtrees.
		 * 
		 * @return Range
		 */
		public Range getRange() {
			return new Range(getMin(), getMax());
		}

		@Override
		public int getMin() {
			// Children are added in ascending index order, so the first holds the minimum and the
			// last the maximum.
			return tree.children.get(0).getMin();
		}

		@Override
		public int getMax() {
			return tree.children.get(tree.children.size() - 1).getMax();
		}

		@Override
		public String toString() {
			return tree.toString();
		}
	}

	/**
	 * Einzelner Index als Kind im LogTree.
	 * 
	 * 
	 */
	public class IndexChild implements Child {

		private int i;

		public IndexChild(final int i) {
			this.i = i;
		}

		public int getIndex() {
			return i;
		}

		@Override
		public int getMin() {
			return i;
		}

		@Override
		public int getMax() {
			return i;
		}

		@Override
		public String toString() {
			return "" + i;
		}
	}

	/**
	 * Konstruiert einen LogTree mit den Parametern.
	 * 
	 * @param count Anzahl der Indizes
	 * @param levelWidth Anzahl der entstehenden Unterbäume pro Level
	 */
	public LogTree(final int count, final int levelWidth) {
		this(count, levelWidth, 0);
	}

	private LogTree(final int count, final int levelWidth, final int offset) {
		// A count of 0 leaves the tree without children; only the public constructor can pass it.
		if (count <= levelWidth) {
			for (int i = 0; i < count; i++) {
				children.add(new IndexChild(offset + i));
			}
		} else {
			// Splits count into levelWidth runs, the first ex runs one longer. Example: count 7,
			// width 2 gives ex 1, p 3, so children of 4 and 3 indices.
			final int ex = count % levelWidth;
			final int p = (count - ex) / levelWidth;
			int e = 0;
			int c = 0;
			// Since count exceeds levelWidth here, p is at least 1, so no subtree is empty.
			// levelWidth must be at least 2, because with 1 the recursion never shrinks count.
			for (int i = 0; i < levelWidth; i++) {
				final int oc = c;
				c += p;
				if (e < ex) {
					e++;
					c++;
				}

				// falls nur 1 Kind erzeugt wurde, wird der Unterbaum überflüssig und bauen wir
				// daher direkt das Kind ein.
				Child subtree = new SubTree(c - oc, levelWidth, offset + oc);
				// A subtree holding one index is replaced by that IndexChild, so getIndex can be
				// used on every non-subtree child.
				if (((SubTree) subtree).tree.children.size() == 1) {
					subtree = ((SubTree) subtree).tree.children.get(0);
				}
				children.add(subtree);
			}
		}
	}

	/**
	 * Liefert alle zum Baum gehörigen Kinder.
	 * 
	 * @return Kinder
	 */
	public List<Child> getChildren() {
		return children;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();

		char c = '(';
		for (final Child child : children) {
			builder.append(c);
			c = ',';
			builder.append(child.toString());
		}
		builder.append(")");

		return builder.toString();
	}
}
