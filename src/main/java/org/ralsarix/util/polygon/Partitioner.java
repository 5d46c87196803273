package org.ralsarix.util.polygon;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.ArrayHelper;
import org.ralsarix.util.datatypes.Range;

public class Partitioner {

	/**
	 * Partitioniert ein Array anhand gleicher Werte.
	 * 
	 *
	 */

	public static TreePartition treePartition(final Object[] array) {
		// Empty input returns null rather than a partition.
		if (ArrayHelper.isEmpty(array)) {
			return null;
		}
		return treePartition(Arrays.asList(array));
	}

	public static TreePartition treePartition(final List<?> array) {
		return treePartition(array, 2);
	}

	public static TreePartition treePartition(final Object[] array, final int maxChilds) {
		if (ArrayHelper.isEmpty(array)) {
			return null;
		}
		return treePartition(Arrays.asList(array), maxChilds);
	}

	/**
	 * Liefert ranges für ein Array mit der Eigenschaft, dass hierin immer nur gleiche Werte hintereinander sind.
	 * 
	 * <pre>
	 * Bsp: Liste [1,2,2,1,1,1] 
	 * 		liefert [[0,0],[1,2],[3,5]]
	 * </pre>
	 * 
	 * @param maxChilds maximal erlaubte Anzahl von Unterbäumen in einem Level
	 * @return Ranges
	 */

	public static TreePartition treePartition(final List<?> array, final int maxChilds) {
		if (ArrayHelper.isEmpty(array)) {
			return null;
		}
		// With fewer than two children per level the LogTree would never shrink its count.
		if (maxChilds < 2) {
			throw new IllegalArgumentException("mindestens zwei Kinder m\u00fcssen in Partition erlaubt sein");
		}

		int countDifferent = 1;
		Object last = array.get(0);
		final List<Integer> partitionChange = new LinkedList<Integer>();
		// Starting at 0 compares the first element with itself and never counts a change.
		// EqualsBuilder handles nulls and compares arrays by content.
		for (int i = 0; i < array.size(); i++) {
			final Object value = array.get(i);
			if (!new EqualsBuilder().append(last, value).isEquals()) {
				// Partition changed
				partitionChange.add(Integer.valueOf(i));
				// This counts runs, not distinct values: [1,2,1] gives 3, matching the number of
				// ranges built below.
				countDifferent++;
				last = value;
			}
		}
		// The size sentinel closes the last run, so every change index ends the previous range at
		// change - 1.
		partitionChange.add(Integer.valueOf(array.size()));

		// sammelt alle Bereiche, in welchen identische Objekte sind.
		final List<Range> partitions = new LinkedList<Range>();
		int i = 0;
		for (final Integer change : partitionChange) {
			partitions.add(new Range(Integer.valueOf(i), Integer.valueOf(change.intValue() - 1)));
			i = change;
		}

		// baue aus den Partitionen einen Baum auf, welcher im Wurzelknoten maximal maxChilds an Kinder hat.
		final TreePartition result = new TreePartition(new Range(Integer.valueOf(0), Integer.valueOf(array.size()
				- 1)));

		// Runs exceeding maxChilds are grouped through a LogTree over run numbers. Otherwise each
		// run becomes a direct child, and a single run leaves the root as a leaf.
		if (countDifferent > maxChilds) {
			final LogTree logTree = new LogTree(countDifferent, maxChilds);
			System.err.println("build partitions ");
			buildPartitions(partitions, logTree, result);
		} else if (partitions.size() > 1) {
			for (final Range range : partitions) {
				result.addChild(new TreePartition(range));
			}
		}
		return result;
	}

	/**
	 * LogTree indices are run numbers, so a subtree's first and last run give its element span
	 * from the first run's start to the last run's end.
	 */
	private static void buildPartitions(final List<Range> partitions, final LogTree logTree, final TreePartition result) {
		for (final LogTree.Child child : logTree.getChildren()) {
			if (child instanceof LogTree.SubTree) {
				// es gibt einen Subtree daher muss die Range, welche nun Kollektivknoten ist berechnet
				// und weiter ein TreePartition hinzugefügt werden.
				final LogTree.SubTree subTree = (LogTree.SubTree) child;
				final Range logRange = subTree.getRange();
				final Range startRange = partitions.get(logRange.getFrom());
				final Range endRange = partitions.get(logRange.getTo());
				final Range treeRange = new Range(startRange.getFrom(), endRange.getTo());
				final TreePartition subTreeNode = new TreePartition(treeRange);
				buildPartitions(partitions, subTree.getTree(), subTreeNode);
				// Subtree an Wurzelknoten anhängen.
				result.addChild(subTreeNode);
			} else {
				final Range nodeRange = partitions.get(((LogTree.IndexChild) child).getIndex());
				final Integer start = nodeRange.getFrom();
				final Integer end = nodeRange.getTo();
				result.addChild(new TreePartition(new Range(start, end)));
			}
		}
	}

	/**
	 * Sucht den ersten Index von arrays, bis zu diesem ab 0 die letzte Iteration von arrays überlappt.
	 * 
	 * @param arrays
	 * @return Index.
	 */
	public static int findFirstPartitionStartOverlapping(final List<Collection<?>> arrays) {
		// The list must not be empty. If the last collection is empty, the index of the first
		// non-empty collection is returned, or count if all are empty.
		final int count = arrays.size();
		if (ArrayHelper.isEmpty(arrays.get(count - 1))) {
			int result;
			for (result = 0; result < count; result++) {
				if (!ArrayHelper.isEmpty(arrays.get(result))) {
					break;
				}
			}
			return result;
		}

		final Set<Object> last = new HashSet<Object>();
		last.addAll(arrays.get(count - 1));
		int result = count;
		outer: for (int i = 0; i < count; i++) {
			if (!ArrayHelper.isEmpty(arrays.get(i))) {
				for (final Object item : arrays.get(i)) {
					if (last.contains(item)) {
						// Adding the whole collection lets later collections connect through any
						// of its items, not only items of the last one.
						last.addAll(arrays.get(i));
						continue outer;
					}
				}
			}
			// The first collection that is empty or shares nothing with the gathered items ends
			// the search.
			result = i;
			break;
		}
		return result;
	}
}
