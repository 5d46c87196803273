/*
 * Splits street line strings into groups joined by shared endpoints and turns such a group into a
 * boundary polygon. getParts groups the lines with a union-find over shared endpoints and calls
 * findClosure for every group. findClosure starts at the lowest line, walks a ring from each of
 * its two endpoints with findRing, and builds the two candidate polygons with getPolygon. findRing
 * chooses the next line at every crossing from the angular order built by getOrderedLineStrings
 * and computeAngle. getMostBottom, isMoreBottom and getBottom settle which line counts as lowest.
 */
package de.alrevio.peppergis.helper;

import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.exception.IllegalPointCountException;
import de.alrevio.util.geo.util.GeoUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralsarix.util.datatypes.Tupel;
import org.ralsarix.util.datatypes.UnionFind;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Strassennetzsegment Methoden.
 */
public class StreetsegmentHelper {
	private static Logger LOGGER = LoggerFactory.getLogger(StreetsegmentHelper.class);

	/**
	 * The results are gathered in a HashSet, so polygons that compare equal are kept once.
	 */
	public static Collection<ImmutablePolygon> getParts(Collection<ImmutableLineString> lineStrings,
			Integer maxLineStringCount) {
		// Bestimme die Zusammenhangskomponenten
		Collection<Set<ImmutableLineString>> components = findComponents(lineStrings);
		Collection<ImmutablePolygon> parts = new HashSet<ImmutablePolygon>(components.size());

		// Berechne die Randflächen
		for (Set<ImmutableLineString> component : components) {
			parts.add(findClosure(component, maxLineStringCount));
		}
		return parts;
	}

	/**
	 * The two walks start at opposite ends of the lowest line, so they follow its two sides; the
	 * first polygon is returned unless it is clockwise, and otherwise the second one is returned
	 * without testing its orientation.
	 */
	private static ImmutablePolygon findClosure(Collection<ImmutableLineString> lineStrings,
			Integer maxLineStringCount) {
		// finde den untersten Punkt
		ImmutableLineString mostBottom = getMostBottom(lineStrings);
		ImmutablePoint crossingStart = mostBottom.getStartPoint();
		ImmutablePoint crossingEnd = mostBottom.getEndPoint();

		// Laufe in zwei mögliche Ringe
		List<ImmutableLineString> ringA = findRing(lineStrings, crossingStart, mostBottom);
		List<ImmutableLineString> ringB = findRing(lineStrings, crossingEnd, mostBottom);

		// Erzeuge die Polygone
		ImmutablePolygon polyA = getPolygon(ringA, crossingStart);
		ImmutablePolygon polyB = getPolygon(ringB, crossingEnd);
		if (LOGGER.isTraceEnabled()) {
			LOGGER.trace("check area polygons:");
			LOGGER.trace("area a: " + polyA.getArea());
			LOGGER.trace("clockwise a: " + GeoUtils.isClockwise(polyA));
			LOGGER.trace("area b: " + polyB.getArea());
			LOGGER.trace("clockwise b: " + GeoUtils.isClockwise(polyB));
		}

		// Finde die Fläche mit der inneren Bewegungsrichtung
		if (!GeoUtils.isClockwise(polyA)) {
			return polyA;
		} else {
			return polyB;
		}
	}

	/**
	 * Joins the coordinates of the ring's lines in walking order into one point list, reversing
	 * any line that is met from its end point.
	 */
	private static ImmutablePolygon getPolygon(List<ImmutableLineString> ring, ImmutablePoint startCrossing) {
		List<ImmutablePoint> points = new LinkedList<ImmutablePoint>();
		ImmutablePoint nextCrossing = startCrossing;
		for (ImmutableLineString lineString : ring) {
			ImmutablePoint crossingStart = lineString.getStartPoint();
			ImmutablePoint crossingEnd = lineString.getEndPoint();
			// nextCrossing tracks the crossing the walk stands on; a line whose start is not that
			// crossing is walked backwards, so its start becomes the next crossing.
			if (crossingStart.equals(nextCrossing)) {
				nextCrossing = crossingEnd;
			} else {
				// im falschen Vorzeichen
				if (lineString != null) {
					lineString = lineString.getMirror();
				}
				nextCrossing = crossingStart;
			}
			if (lineString != null) {
				points.addAll(lineString.getCoordinates());
			}

		}
		ImmutablePolygon result;
		try {
			// Too few collected points means the ring did not close into a valid area, which is
			// reported as an IllegalStateException.
			result = ImmutableGeoObjectFactory.createImmutablePolygon(points);
		} catch (IllegalPointCountException e) {
			// Sollte nicht passieren. Wenn doch, dann stimmt was mit dem
			// Straßennetz nicht.
			throw new IllegalStateException("Straßennetz scheint inkonsistent.");
		}
		return result;
	}

	/**
	 * Walks line by line starting with startSide: step to the far end of the current line, order
	 * the lines at that crossing by angle, and take the next component line after the current one.
	 * The walk stops only when it is back at startCrossing and the getAlternating check passes.
	 */
	private static List<ImmutableLineString> findRing(Collection<ImmutableLineString> lineStrings,
			ImmutablePoint startCrossing, ImmutableLineString startSide) {
		ImmutablePoint nextCrossing = startCrossing;
		ImmutableLineString currentLineString = startSide;
		List<ImmutableLineString> result = new LinkedList<ImmutableLineString>();
		boolean finished = false;
		do {
			// A line can be added more than once, for example when a dead end is walked out and
			// back.
			result.add(currentLineString);

			// lade neue Ecke
			ImmutablePoint crossingStart = currentLineString.getStartPoint();
			ImmutablePoint crossingEnd = currentLineString.getEndPoint();
			// Which end was entered decides the exit: entering at the start leaves at the end, and
			// the reverse.
			if (crossingStart.equals(nextCrossing)) {
				nextCrossing = crossingEnd;
			} else {
				// falsche Richtung
				nextCrossing = crossingStart;
			}
			List<ImmutableLineString> crossingOrder = getOrderedLineStrings(nextCrossing, lineStrings);

			// Reaching the start crossing alone does not end the walk; it ends only if no line
			// returned by getElement1 of the getAlternating result belongs to the component.
			if (startCrossing.equals(nextCrossing)) {
				// algorithm end
				// check if valid => nur gültig, wenn keine Gasse => gerade
				// gesehen oder in der Mehrzahl die erste Fahrt
				Tupel<List<ImmutableLineString>, List<ImmutableLineString>> inout = getAlternating(nextCrossing, startSide, result, true, false, false);
				finished = true;
				for (ImmutableLineString test : inout.getElement1()) {
					if (lineStrings.contains(test)) {
						finished = false;
						break;
					}
				}
			}

			if (!finished) {
				// suche den nächsten
				boolean found = false;
				ImmutableLineString nextSide = null;
				// Takes the first component line after the current one in ascending angle; if the
				// current line is last, the first component line in the list is used. Example:
				// angles 30, 120, 250, current at 250, so the next line is the one at 30.
				for (ImmutableLineString side : crossingOrder) {
					if (side.equals(currentLineString)) {
						found = true;
						continue;
					}
					if (!lineStrings.contains(side)) {
						continue;
					}
					if (found) {
						nextSide = side;
						break;
					} else if (nextSide == null) {
						// If no other component line meets the crossing, nextSide stays null and
						// the current line is kept, so the next pass walks it back the other way.
						nextSide = side;
					}
				}
				// Sackgasse: dieselbe Linie in Gegenrichtung zurücklaufen
				currentLineString = nextSide != null ? nextSide : currentLineString;
			}
		} while (!finished);
		return result;
	}

	/**
	 * Orders the lines of switches that meet curCrossing by angle, starts the scan at anchor, and
	 * sorts them into two lists while addmode flips after each line of switches.
	 */
	private static Tupel<List<ImmutableLineString>, List<ImmutableLineString>> getAlternating(ImmutablePoint curCrossing,
			ImmutableLineString anchor, List<ImmutableLineString> switches, boolean firstIsTrue, boolean partStartIsTrue,
			boolean partStartAltIsTrue) {
		List<ImmutableLineString> setTrue = new LinkedList<ImmutableLineString>();
		List<ImmutableLineString> setFalse = new LinkedList<ImmutableLineString>();
		List<ImmutableLineString> orderedLineStrings = getOrderedLineStrings(curCrossing, switches);
		int from = -1;
		int i = 0;

		// Bestimme Ankerlinie und Startposition
		for (ImmutableLineString lineString : orderedLineStrings) {
			if (lineString.equals(anchor)) {
				from = i;
				break;
			}
			i++;
		}
		if (from == -1) {
			LOGGER.error("line string not adjacent to crossing");
		}
		boolean addmode = firstIsTrue;
		int c = orderedLineStrings.size();
		for (i = 0; i < c; i++) {
			// The modulo turns the scan into a rotation that starts at anchor: with from 2 and c 4
			// it reads indexes 2, 3, 0, 1.
			ImmutableLineString lineString = orderedLineStrings.get((from + i) % c);
			if (switches.contains(lineString)) {
				if (addmode) {
					if (partStartAltIsTrue) {
						setTrue.add(lineString);
					} else {
						setFalse.add(lineString);
					}
				} else {
					if (addmode) {
						if (partStartIsTrue) {
							setTrue.add(lineString);
						} else {
							setFalse.add(lineString);
						}
					}
				}
				addmode = !addmode;
			} else {
				if (addmode) {
					setTrue.add(lineString);
				} else {
					setFalse.add(lineString);
				}
			}
		}
		return new Tupel<List<ImmutableLineString>, List<ImmutableLineString>>(setTrue, setFalse);
	}

	/**
	 * Sorts the lines that meet the crossing by the direction in which each one leaves it, in
	 * ascending degrees.
	 */
	private static List<ImmutableLineString> getOrderedLineStrings(final ImmutablePoint crossing,
			Collection<ImmutableLineString> lineStrings) {
		List<ImmutableLineString> result = new ArrayList<ImmutableLineString>(findNeighLineStrings(crossing, lineStrings));
		Collections.sort(result, new Comparator<ImmutableLineString>() {
			@Override
			public int compare(ImmutableLineString o1, ImmutableLineString o2) {
				// The angle is taken at the end that touches the crossing: the last two
				// coordinates if the line ends there, otherwise the first two.
				Double a1 = o1.getEndPoint().equals(crossing) ? computeAngle(crossing, o1, false) : computeAngle(crossing, o1, true);
				Double a2 = o2.getEndPoint().equals(crossing) ? computeAngle(crossing, o2, false) : computeAngle(crossing, o2, true);
				return a1.compareTo(a2);
			}
		});
		return result;
	}

	/**
	 * Each line is joined with every line that shares one of its endpoints, which scans the whole
	 * input twice per line (quadratic work).
	 */
	private static Collection<Set<ImmutableLineString>> findComponents(Collection<ImmutableLineString> lineStrings) {
		UnionFind<ImmutableLineString> unionFind = new UnionFind<ImmutableLineString>();
		for (ImmutableLineString street : lineStrings) {
			ImmutablePoint crossingStart = street.getGeom().getStartPoint();
			ImmutablePoint crossingEnd = street.getGeom().getEndPoint();
			// The neighbour sets also hold the street itself, so a line with no neighbours still
			// gets its own root.
			for (ImmutableLineString neighLineString : findNeighLineStrings(crossingStart, lineStrings)) {
				unionFind.union(street, neighLineString);
			}
			for (ImmutableLineString neighLineString : findNeighLineStrings(crossingEnd, lineStrings)) {
				unionFind.union(street, neighLineString);
			}
		}
		Map<ImmutableLineString, Set<ImmutableLineString>> componentKeys = new HashMap<ImmutableLineString, Set<ImmutableLineString>>();
		Collection<Set<ImmutableLineString>> result = new HashSet<Set<ImmutableLineString>>();
		// Lines are grouped by their union-find root, one set per distinct root.
		for (ImmutableLineString lineString : lineStrings) {
			ImmutableLineString root = unionFind.getRoot(lineString);
			Set<ImmutableLineString> set = componentKeys.get(root);
			if (set == null) {
				set = new HashSet<ImmutableLineString>();
				componentKeys.put(root, set);
				result.add(set);
			}
			set.add(lineString);
		}
		return result;
	}

	/**
	 * A line counts as touching the crossing if either endpoint equals it; because the result is a
	 * set, a line that starts and ends there is listed once.
	 */
	private static Collection<ImmutableLineString> findNeighLineStrings(ImmutablePoint crossing, Collection<ImmutableLineString> lineStrings) {
		Collection<ImmutableLineString> result = new HashSet<>();
		for (ImmutableLineString lineString : lineStrings) {
			if (!lineString.getStartPoint().equals(crossing)) {
				if (!lineString.getEndPoint().equals(crossing)) {
					continue;
				}
			}
			result.add(lineString);
		}
		return result;
	}

	/**
	 * Bestimme die unterste Linie.
	 */
	private static ImmutableLineString getMostBottom(Collection<ImmutableLineString> lineStrings) {
		// Collects every line whose lowest y equals the overall minimum; null entries are skipped.
		double minY = Double.MAX_VALUE;
		Set<ImmutableLineString> candidates = new HashSet<ImmutableLineString>();
		for (ImmutableLineString lineString : lineStrings) {
			if (lineString == null) {
				continue;
			}
			double locMinY = lineString.getMinY();
			if (locMinY == minY) {
				candidates.add(lineString);
			} else if (locMinY < minY) {
				candidates.clear();
				candidates.add(lineString);
				minY = locMinY;
			}
		}
		// Bei Gleichstand entscheiden die Nachbarpunkte des untersten Punktes
		ImmutableLineString bottomMost = candidates.iterator().next();
		for (ImmutableLineString candidate : candidates) {
			if (isMoreBottom(candidate, bottomMost)) {
				bottomMost = candidate;
			}
		}

		return bottomMost;
	}

	/**
	 * Compares two lines that share the lowest y by moving outward from their lowest points and
	 * adding the y values of the neighbours step points away on each side. For example, failure
	 * neighbours at y 2 and 3 (sum 5) against candidate neighbours at y 1 and 3 (sum 4) return
	 * true.
	 */
	private static boolean isMoreBottom(ImmutableLineString candidate, ImmutableLineString failure) {
		double minY = candidate.getMinY();
		int failureIndex = getBottom(minY, failure.getCoordinates());
		int step = 1;
		ImmutablePoint failureLeft = failureIndex - step > 0 ? failure.getCoordinates().get(failureIndex - step) : null;
		ImmutablePoint failureRight = failureIndex + step < failure.getCoordinates().size() ? failure.getCoordinates().get(failureIndex + step) : null;
		// The loop goes on only while failure has points on both sides; if the sums tie at every
		// step, the result is false.
		while (failureLeft != null && failureRight != null) {
			int bottomIndex = getBottom(minY, candidate.getCoordinates());
			ImmutablePoint bottomLeft = bottomIndex - step > 0 ? candidate.getCoordinates().get(bottomIndex - step) : null;
			ImmutablePoint bottomRight = bottomIndex + step < candidate.getCoordinates().size() ? candidate.getCoordinates().get(bottomIndex + step) : null;

			double failureBottom = (failureLeft == null ? 0.0 : failureLeft.getY()) + (failureRight == null ? 0.0 : failureRight.getY());
			double bottom = (bottomLeft == null ? 0.0 : bottomLeft.getY()) + (bottomRight == null ? 0.0 : bottomRight.getY());
			if (failureBottom > bottom) {
				return true;
			} else if (failureBottom < bottom) {
				return false;
			}
			step++;
			failureLeft = failureIndex - step > 0 ? failure.getCoordinates().get(failureIndex - step) : null;
			failureRight = failureIndex + step < failure.getCoordinates().size() ? failure.getCoordinates().get(failureIndex + step) : null;
		}
		return false;
	}

	/**
	 * Suche den Index des untersten min Punktes
	 */
	private static int getBottom(double minY, List<ImmutablePoint> points) {
		// Returns the index of the first point whose y equals minY exactly, or the list size if
		// none does.
		int index = 0;
		for (ImmutablePoint point : points) {
			if (point.getY() == minY) {
				break;
			}
			index++;
		}
		return index;
	}

	/**
	 * Berechne den Winkel des Segments am Start- bzw. Endpunkt in Grad (0 bis 360).
	 */
	private static double computeAngle(ImmutablePoint crossing, ImmutableLineString segment, boolean start) {
		// The direction runs from the endpoint toward its neighbouring coordinate, so it points
		// away from the crossing.
		List<ImmutablePoint> points = segment.getGeom().getCoordinates();
		int first = 0;
		int second = 1;
		if (!start) {
			int s = points.size();
			first = s - 1;
			second = s - 2;
		}
		ImmutablePoint sp1 = points.get(first);
		ImmutablePoint sp2 = points.get(second);
		// atan2 gives -180 to 180 degrees; adding 360 and taking the remainder maps this to 0 up
		// to 360. Example: direction (0, -1) gives -90, which becomes 270.
		return (Math.atan2((sp2.getY() - sp1.getY()), (sp2.getX() - sp1.getX())) * 180 / Math.PI + 360) % 360;
	}
}
