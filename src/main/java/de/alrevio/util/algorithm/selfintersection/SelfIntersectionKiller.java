/*
 * Turns point lists that may cross themselves into a polygon or multipolygon without self
 * intersections. perform takes each list of at least three points and cuts it in killIntersections
 * at every point crossing into closed rings. createIntersectionFreePolygon then nests those rings
 * by containment into trees and folds each tree into one shape, subtracting or adding nested rings
 * by depth. Finally the shapes from all lists are unioned, and getResult reads the outcome.
 */
package de.alrevio.util.algorithm.selfintersection;

import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableGeometryCollection;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.exception.IllegalPointCountException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Queue;

import org.ralsarix.util.algorithm.Algorithm;
import org.ralsarix.util.algorithm.AlgorithmException;
import org.ralsarix.util.algorithm.InputDataValidationException;
import org.ralsarix.util.datatypes.Tree;

public class SelfIntersectionKiller extends Algorithm {

	private Collection<List<ImmutablePoint>> points;
	// result data
	private ImmutablePolygonKind result;
	/**
	 * False unless set through the two-argument constructor; when true, nested rings are unioned
	 * rather than subtracted as holes.
	 */
	private boolean ignoreHoles;

	public SelfIntersectionKiller(Collection<List<ImmutablePoint>> points) {
		this.points = points;
	} // end constructor

	public SelfIntersectionKiller(Collection<List<ImmutablePoint>> points, boolean ignoreHoles) {
		this.points = points;
		this.ignoreHoles = ignoreHoles;
	} // end constructor

	@Override
	protected void perform() throws AlgorithmException {
		ImmutablePolygonKind wholePolygon = null;
		try {
			for (List<ImmutablePoint> subPoints : points) {
				// Lists with fewer than three points are skipped and add nothing.
				if (subPoints.size() >= 3) {
					List<List<ImmutablePoint>> iParts = killIntersections(subPoints);
					ImmutablePolygonKind polygon = createIntersectionFreePolygon(iParts);
					if (wholePolygon == null) {
						wholePolygon = polygon;
					} else if (polygon != null) {
						ImmutableGeoObject union = wholePolygon.union(polygon);
						if (union instanceof ImmutableGeometryCollection) {
							wholePolygon = ((ImmutableGeometryCollection) union).unionPolygonsToOneMultiPolygon();
						} else {
							wholePolygon = (ImmutablePolygonKind) union;
						}
					}
				}
			}
		} catch (IllegalPointCountException e) {
			// A ring the factory rejects aborts the run; result is assigned only after the loop,
			// so it keeps its previous value.
			throw new AlgorithmException(e);
		}
		result = wholePolygon;
	} // end perform

	/**
	 * Rings are sorted so containers come first, then placed into a forest. A ring containing a
	 * tree's root takes the root's place and pushes the old value down; a ring inside the root
	 * descends through insertIntoTree; any other ring starts a new tree. Each tree is folded, and
	 * the trees are unioned.
	 */
	private ImmutablePolygonKind createIntersectionFreePolygon(List<List<ImmutablePoint>> iParts) throws IllegalPointCountException {
		List<Tree<ImmutablePolygon>> treeList = new LinkedList<Tree<ImmutablePolygon>>();

		List<ImmutablePolygon> rings = new ArrayList<ImmutablePolygon>(iParts.size());
		for (List<ImmutablePoint> points : iParts) {
			rings.add(ImmutableGeoObjectFactory.createImmutablePolygon(points));
		}
		for (ImmutablePolygon polygon : sortOuterFirst(rings)) {
			boolean found = false;
			for (Tree<ImmutablePolygon> tree : treeList) {
				Tree<ImmutablePolygon>.Folder root = tree.getRoot();
				ImmutablePolygon other = root.getValue();
				if (polygon.contains(other)) {
					root.setValue(polygon);
					root.createFolder(other);
					found = true;
					break;
				} else if (other.contains(polygon)) {
					insertIntoTree(root, polygon);
					found = true;
					break;
				}
			}
			if (!found) {
				Tree<ImmutablePolygon> tree = new Tree<ImmutablePolygon>(polygon);
				treeList.add(tree);
			}
		}

		ImmutablePolygonKind multiPolygon = null;
		// now go through all trees
		for (Tree<ImmutablePolygon> tree : treeList) {
			ImmutablePolygonKind polygon = createPolygonFromFolder(tree.getRoot(), false);

			if (multiPolygon == null) {
				multiPolygon = polygon;
			} else {

				ImmutableGeoObject union = multiPolygon.union(polygon);

				if (union instanceof ImmutablePolygonKind) {
					multiPolygon = (ImmutablePolygonKind) union;
				} else if (union instanceof ImmutableGeometryCollection) {
					ImmutableGeometryCollection immutableGeometryCollection = (ImmutableGeometryCollection) union;
					multiPolygon = immutableGeometryCollection.unionPolygonsToOneMultiPolygon();
				} else {
					throw new RuntimeException("Unexpected geometry type: " + union.getClass());
				}
			}
		}

		return multiPolygon;
	}

	/**
	 * Folds a subtree recursively. With append false, as at the root, each child's shape is
	 * subtracted unless ignoreHoles is set; with append true it is unioned. The flag flips per
	 * level, so root A holding B holding C yields A minus (B union C).
	 */
	@SuppressWarnings("unchecked")
	private ImmutablePolygonKind createPolygonFromFolder(Tree<ImmutablePolygon>.Folder folder, boolean append) {

		ImmutablePolygonKind polygon = folder.getValue();
		Iterator<Tree<ImmutablePolygon>.Node> iter = folder.iterateNodes();
		while (iter.hasNext()) {
			Tree<ImmutablePolygon>.Folder child = (Tree<ImmutablePolygon>.Folder) iter.next();
			ImmutablePolygonKind c = createPolygonFromFolder(child, !append);
			if (!ignoreHoles && !append) {
				polygon = (ImmutablePolygonKind) polygon.difference(c);
			} else {
				polygon = (ImmutablePolygonKind) polygon.union(c);
			}
		}
		return polygon;
	}

	/**
	 * If polygon contains a child, it takes that child's place and the old value moves one level
	 * down. If a child contains it, the search descends there. Otherwise it becomes a new child of
	 * folder. Only the first matching child counts.
	 */
	private void insertIntoTree(Tree<ImmutablePolygon>.Folder folder, ImmutablePolygon polygon) {
		Iterator<Tree<ImmutablePolygon>.Node> iter = folder.iterateNodes();
		boolean found = false;
		while (iter.hasNext()) {
			Tree<ImmutablePolygon>.Folder node = (Tree<ImmutablePolygon>.Folder) iter.next();
			ImmutablePolygon other = node.getValue();
			if (polygon.contains(other)) {
				node.setValue(polygon);
				node.createFolder(other);
				found = true;
				break;
			} else if (other.contains(polygon)) {
				insertIntoTree(node, polygon);
				found = true;
				break;
			}
		}
		if (!found) {
			folder.createFolder(polygon);
		}
	}


	/**
	 * Orders rings by the number of rings containing them, so no ring precedes a ring that
	 * contains it.
	 */
	private List<ImmutablePolygon> sortOuterFirst(List<ImmutablePolygon> rings) {
		int[] depths = new int[rings.size()];
		int max = 0;
		for (int i = 0; i < rings.size(); i++) {
			for (int j = 0; j < rings.size(); j++) {
				if (i != j && rings.get(j).contains(rings.get(i))) {
					depths[i]++;
				}
			}
			max = Math.max(max, depths[i]);
		}
		List<ImmutablePolygon> sorted = new ArrayList<ImmutablePolygon>(rings.size());
		// depths[i] counts the other rings containing ring i. Emitting depth 0, then 1, and so on
		// keeps input order within each depth: for [B, A] where A contains B, depths are [1, 0]
		// and the output is [A, B].
		for (int d = 0; d <= max; d++) {
			for (int i = 0; i < rings.size(); i++) {
				if (depths[i] == d) {
					sorted.add(rings.get(i));
				}
			}
		}
		return sorted;
	}

	@Override
	public int preCalcSteps() {
		return 0; // no pre calc steps
	} // end preCalcSteps()

	@Override
	protected void validateInput() throws InputDataValidationException {
		// useless, because there are no constrains on the input
	}

	public ImmutablePolygonKind getResult() {
		return result;
	} // end getResult()

	/**
	 * The ring is closed if needed and queued. Each polled ring is scanned segment by segment and
	 * cut at its first point crossing into two rings, which both go back on the queue. Rings
	 * without such a crossing are collected.
	 */
	private List<List<ImmutablePoint>> killIntersections(List<ImmutablePoint> points) {
		// prepare points
		points = filterDoublePoints(points);
		List<List<ImmutablePoint>> result = new LinkedList<List<ImmutablePoint>>();
		Queue<List<ImmutablePoint>> queue = new LinkedList<List<ImmutablePoint>>();

		if (!points.get(0).equals(points.get(points.size() - 1))) {
			points = new ArrayList<ImmutablePoint>(points); // avoid changes on client side
			points.add(points.get(0));
		}
		queue.add(points);
		intersectionLoop: while (!queue.isEmpty()) {
			points = normalize(queue.poll());
			// Such rings are dropped, not added to the result.
			if (points.size() < 4) {
				continue intersectionLoop; // no intersection possible, closed line string has at least 3 distinct points
			}
			ListIterator<ImmutablePoint> iterator = points.listIterator();
			ImmutablePoint previous1 = iterator.next();
			boolean firstLoop = true;
			while (iterator.hasNext()) {
				ImmutablePoint current1 = iterator.next();
				ImmutableLineString lineString1 = ImmutableGeoObjectFactory.createImmutableLineStringByPoints(previous1, current1);
				// index of the end point of the current segment
				int previousIndex1 = iterator.nextIndex() - 1;
				// nesting loop
				loop2: {
					// Starting after current1 skips the adjacent segment, which shares current1
					// and would always touch.
					ListIterator<ImmutablePoint> subIter = points.listIterator(previousIndex1 + 1);
					ImmutablePoint previous2 = (subIter.hasNext() ? subIter.next() : null);
					while (subIter.hasNext()) {
						ImmutablePoint current2 = subIter.next();
						// For the first segment, the last segment ends at the closing point, equal
						// to the first point, so the scan stops before it.
						if (firstLoop && !subIter.hasNext()) {
							// first == last
							break loop2;
						}
						int previousIndex2 = subIter.nextIndex() - 1;
						ImmutableLineString lineString2 = ImmutableGeoObjectFactory.createImmutableLineStringByPoints(previous2, current2);
						ImmutableGeoObject intersection = lineString1.intersection(lineString2);
						if (intersection instanceof ImmutablePoint) {
							// point intersection
							ImmutablePoint intersectionPoint = (ImmutablePoint) intersection;
							// For ring P0..P4 with P4 = P0, where P0P1 crosses P2P3 at X,
							// previousIndex1 is 1 and previousIndex2 is 3. That gives part1 = [P0,
							// X, P3, P4] and part2 = [X, P1, P2, X], both closed.
							List<ImmutablePoint> part1 = new LinkedList<ImmutablePoint>(points.subList(0, previousIndex1));
							part1.add(intersectionPoint);
							part1.addAll(points.subList(previousIndex2, points.size()));
							List<ImmutablePoint> part2 = new LinkedList<ImmutablePoint>();
							part2.add(intersectionPoint);
							part2.addAll(points.subList(previousIndex1, previousIndex2));
							part2.add(intersectionPoint);
							queue.add(part1);
							queue.add(part2);
							continue intersectionLoop;
						}
						previous2 = current2;
					}
				}
				previous1 = current1;
				firstLoop = false;
			}
			// Reached only when no segment pair met in a single point; crossings that come back as
			// other geometries do not split the ring.
			result.add(points);
		}
		return result;
	} // end killIntersections()

	/**
	 * Drops points equal to their predecessor, so A, A, B, A becomes A, B, A; an empty list stays
	 * empty.
	 */
	private List<ImmutablePoint> filterDoublePoints(List<ImmutablePoint> points) {
		List<ImmutablePoint> nPoints = new ArrayList<ImmutablePoint>(points.size());
		Iterator<ImmutablePoint> iter = points.iterator();
		if (iter.hasNext()) {
			ImmutablePoint pred = iter.next();
			nPoints.add(pred);
			while (iter.hasNext()) {
				ImmutablePoint succ = iter.next();
				if (!succ.equals(pred)) {
					nPoints.add(succ);
					pred = succ;
				}
			}
		}

		return nPoints;
	} // end filterDoublePoints()


	/**
	 * Needed again because a crossing at an existing corner can put X next to an equal point in a
	 * new part.
	 */
	private List<ImmutablePoint> normalize(List<ImmutablePoint> points) {
		if (points.size() < 2) {
			return points;
		}
		List<ImmutablePoint> result = new ArrayList<ImmutablePoint>(points.size());
		Iterator<ImmutablePoint> iter = points.iterator();
		ImmutablePoint pred = iter.next();
		result.add(pred);
		while (iter.hasNext()) {
			ImmutablePoint succ = iter.next();
			if (!pred.equals(succ)) {
				result.add(succ);
				pred = succ;
			}
		}
		return result;
	} // end normalize()
} // end SelfIntersectionKiller
