/*
 * Sums the climb and descent along a polyline route, using axis-aligned rectangles that each carry
 * a height. The constructor converts the rectangles and the route into GeoDecimal100Factory
 * coordinates. perform then walks the route segment by segment, and for each segment getHeightDiff
 * selects the rectangles overlapping the segment's bounding box. It finds where the segment
 * crosses their edges, orders them along the segment and adds up the height steps between
 * successive rectangles that have a height. The outcome is a triple of total rise, total fall and
 * net change, read through getResult once perform has run.
 */
package de.alrevio.util.algorithm.geoheight;

import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.util.GeoUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.GeoDecimal100Factory;
import org.ralsarix.util.algorithm.Algorithm;
import org.ralsarix.util.algorithm.AlgorithmException;
import org.ralsarix.util.algorithm.InputDataValidationException;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class GeoHeightRouteCalculator extends Algorithm {

	/**
	 * Copies of the input rectangles, all in GeoDecimal100Factory coordinates so they can be
	 * compared directly with the route's points.
	 */
	private List<DefaultGeoHeightRouteCalculatorRectangle> rectangles;
	private ImmutableLineString route;
	/**
	 * Rise sum, fall sum (both non-negative) and net change; stays null until perform has run.
	 */
	private Tripel<Double,Double,Double> result;
	
	public GeoHeightRouteCalculator(Collection<? extends GeoHeightRouteCalculatorRectangle> rectangles, ImmutableLineString route) {
		// Each rectangle is rebuilt with converted corners, while its height is kept as given,
		// null included.
		this.rectangles = rectangles.stream()
				.map(r -> new DefaultGeoHeightRouteCalculatorRectangle(
					GeoDecimal100Factory.INSTANCE.createCoordinate(r.getTopLeft()),
					GeoDecimal100Factory.INSTANCE.createCoordinate(r.getBottomRight()),
					r.getHeight()))
				.collect(Collectors.toList());
		this.route = route.getTransformed(GeoDecimal100Factory.INSTANCE);
	}

	@Override
	protected void perform() throws AlgorithmException {
		double increasingSum = 0;
		double decreasingSum = 0;
		double total = 0;
		List<ImmutablePoint> points = route.getCoordinates();
		// An empty route leaves all three sums at zero, and a route with a single point has no
		// segment and gives zeros as well.
		if (!points.isEmpty()) {
			Iterator<ImmutablePoint> iter = points.iterator();
			
			ImmutablePoint pred = iter.next();
			
			while (iter.hasNext()) {
				ImmutablePoint succ = iter.next();
				
				// Consecutive points with equal x and y form a zero-length segment and are
				// skipped, so repeated points add nothing.
				if (!new EqualsBuilder()
						.append(pred.getX(), succ.getX())
						.append(pred.getY(), succ.getY())
						.isEquals()) {
					Tripel<Double,Double,Double> diff = getHeightDiff(pred, succ);
					total += diff.getElement3();
					increasingSum += diff.getElement1();
					decreasingSum += diff.getElement2();
				}
				
				pred = succ;
			}		
		}
		result = new Tripel<>(increasingSum, decreasingSum, total);
	}
	
	private Tripel<Double,Double,Double> getHeightDiff(final ImmutablePoint start, final ImmutablePoint end) {
		// top is the smaller y and bottom the larger, matching isPointInRect, where the top-left
		// corner holds the minimum x and y.
		double left   = Math.min(start.getX(), end.getX());
		double right  = Math.max(start.getX(), end.getX());
		double top    = Math.min(start.getY(), end.getY());
		double bottom = Math.max(start.getY(), end.getY());  
		
		// Only rectangles whose box overlaps the segment's bounding box can be crossed, so the
		// edge tests below run on this smaller set.
		Collection<? extends GeoHeightRouteCalculatorRectangle> rectangles = findRectangles(
				GeoDecimal100Factory.INSTANCE.createCoordinate(left, top), 
				GeoDecimal100Factory.INSTANCE.createCoordinate(right, bottom), 
				this.rectangles);
		// An empty list here means the segment lies wholly inside one rectangle, which gives no
		// height change for this segment.
		List<Tripel<? extends GeoHeightRouteCalculatorRectangle,Coordinate,Coordinate>> 
			cutting = findCuttingRectangles(start, end, rectangles);
		
		Coordinate predCoordinate = start.getCoordinate();
		// Puts the crossing nearer to the segment start into element2 of each entry, so that
		// sorting on element2 orders the rectangles by where the segment enters them.
		cutting.forEach(t -> {
			Coordinate coord1 = t.getElement2();
			Coordinate coord2 = t.getElement3();
			
			if (coord1 == null) {
				t.setElement2(coord2);
				t.setElement3(null);
			} else {
				double dist1 = GeoUtils.getDistanceInMeter(predCoordinate, coord1);
				double dist2 = GeoUtils.getDistanceInMeter(predCoordinate, coord2);
				
				if (dist2 < dist1) {
					t.setElement2(coord2);
					t.setElement3(coord1);
				}
			}
		});
		
		// Example: a segment starting at x=0 and heading right, entering rectangle A at x=2 and B
		// at x=5, gives the order A, B.
		Collections.sort(cutting, (t1,t2) -> {
			double dist1 = GeoUtils.getDistanceInMeter(predCoordinate, t1.getElement2());
			double dist2 = GeoUtils.getDistanceInMeter(predCoordinate, t2.getElement2());
			
			int cmp = Double.compare(dist1, dist2);
			if (cmp != 0) return cmp;
			// On equal distance, the rectangle holding the segment start comes first.
			return Boolean.compare(isPointInRect(start, t2.getElement1()), isPointInRect(start, t1.getElement1()));
		});
		
		double increasingSum = 0;
		double decreasingSum = 0;
		double total = 0;
		
		Iterator<Tripel<? extends GeoHeightRouteCalculatorRectangle, Coordinate, Coordinate>> iter = cutting.iterator();
		Tripel<? extends GeoHeightRouteCalculatorRectangle, Coordinate, Coordinate> pred = null;
		Double height = null;
		
		// Skips leading rectangles without a height; the first one that has a height sets the
		// reference level.
		while (iter.hasNext()) {
			pred = iter.next();
			
			height = pred.getElement1().getHeight();
			if (height != null) break;
		}
		
		// Each pass finds the next rectangle with a height and adds the step from the current
		// level. Example: heights 100, null, 120, 110 give steps +20 and -10, so rise 20, fall 10
		// and net 10.
		while (iter.hasNext()) {
			Tripel<? extends GeoHeightRouteCalculatorRectangle, Coordinate, Coordinate> succ = null;
			Double nextHeight = null;
			
			while (iter.hasNext()) {
				succ = iter.next();
				
				nextHeight = succ.getElement1().getHeight();
				if (nextHeight != null) break;
			}
	
			// When the rest of the list holds only null heights, the inner loop ends without a
			// height and nothing is added.
			if (succ != null && nextHeight != null) {
				double diff = nextHeight - height; 
				total += diff;
				
				// A step of exactly zero lands in the fall sum but adds 0 to it, so it has no
				// effect.
				if (diff > 0) {
					increasingSum += Math.abs(diff);
				} else {
					decreasingSum += Math.abs(diff);
				}
				
				height = nextHeight;
			}
			
			pred = succ;
		}
		
		return new Tripel<Double,Double,Double>(increasingSum, decreasingSum, total);
	}	
	
	/**
	 * Pairs each candidate rectangle with its crossing points on the segment; rectangles the
	 * segment never touches are left out.
	 */
	private List<Tripel<? extends GeoHeightRouteCalculatorRectangle, Coordinate, Coordinate>>
		findCuttingRectangles(ImmutablePoint pred, ImmutablePoint succ, Collection<? extends GeoHeightRouteCalculatorRectangle> rectangles) {
		List<Tripel<? extends GeoHeightRouteCalculatorRectangle, Coordinate, Coordinate>> result = new LinkedList<>();

		for (GeoHeightRouteCalculatorRectangle r : rectangles) {
			boolean startInRect = isPointInRect(pred, r);
			boolean endInRect = isPointInRect(succ, r);
			
			// Both ends in one rectangle means the whole segment lies inside it, so the list built
			// so far is dropped and an empty one is returned.
			if (startInRect && endInRect) {
				return new ArrayList<>(0);
			}
				
			Tupel<Coordinate,Coordinate> cutPoints = getCutPoints(pred, succ, r);
			Coordinate point1 = cutPoints.getElement1();
			Coordinate point2 = cutPoints.getElement2();
			
			if (point1 != null || point2 != null) {
				result.add(new Tripel<GeoHeightRouteCalculatorRectangle,Coordinate,Coordinate>(r, point1, point2));
			}
		}
		
		return result;
	}
	
	/**
	 * Tests the edges in the order top, right, bottom, left and keeps the first two crossing
	 * points found; an overlap along an edge supplies both of its ends.
	 */
	private Tupel<Coordinate,Coordinate> getCutPoints(ImmutablePoint pred, ImmutablePoint succ, 
			GeoHeightRouteCalculatorRectangle r) {
		Coordinate point1 = null; 
		Coordinate point2 = null;
		
		// Eine Strecke kann mit einem Rechteck
		// maximal 2 Schnittpunkte besitzen;
		// sobald der zweite gefunden ist, wird abgebrochen
		
		// K1: topLeft - topRight
		double rx1 = r.getTopLeft().getX();
		double ry1 = r.getTopLeft().getY();
		double rx2 = r.getBottomRight().getX();
		double ry2 = r.getTopLeft().getY();
		
		Tupel<Coordinate,Coordinate> cutPoint = getCutPoint(pred, succ, rx1, ry1, rx2, ry2);
		Coordinate point = cutPoint.getElement1();
		
		// Each edge result passes through the same fill-first step, so point1 is always set before
		// point2, and the method returns as soon as point2 is set.
		if (point != null) {
			if (point1 == null) {
				point1 = point;
			} else if (point2 == null) {
				point2 = point;
				return new Tupel<Coordinate,Coordinate>(point1, point2);
			}
		}
		
		point = cutPoint.getElement2();
		if (point != null) {
			if (point1 == null) {
				point1 = point;
			} else if (point2 == null) {
				point2 = point;
				return new Tupel<Coordinate,Coordinate>(point1, point2);
			}
		}
		
		// K2: bottomRight - topRight
		rx1 = r.getBottomRight().getX();
		ry1 = r.getTopLeft().getY();
		rx2 = r.getBottomRight().getX();
		ry2 = r.getBottomRight().getY();
		
		cutPoint = getCutPoint(pred, succ, rx1, ry1, rx2, ry2);
		point = cutPoint.getElement1();
		
		if (point != null) {
			if (point1 == null) {
				point1 = point;
			} else if (point2 == null) {
				point2 = point;
				return new Tupel<Coordinate,Coordinate>(point1, point2);
			}
		}
		
		point = cutPoint.getElement2();
		if (point != null) {
			if (point1 == null) {
				point1 = point;
			} else if (point2 == null) {
				point2 = point;
				return new Tupel<Coordinate,Coordinate>(point1, point2);
			}
		}
		
		// K3: bottomRight - bottomLeft
		rx1 = r.getBottomRight().getX();
		ry1 = r.getBottomRight().getY();
		rx2 = r.getTopLeft().getX();
		ry2 = r.getBottomRight().getY();

		cutPoint = getCutPoint(pred, succ, rx1, ry1, rx2, ry2);
		point = cutPoint.getElement1();
		
		if (point != null) {
			if (point1 == null) {
				point1 = point;
			} else if (point2 == null) {
				point2 = point;
				return new Tupel<Coordinate,Coordinate>(point1, point2);
			}
		}
		
		point = cutPoint.getElement2();
		if (point != null) {
			if (point1 == null) {
				point1 = point;
			} else if (point2 == null) {
				point2 = point;
				return new Tupel<Coordinate,Coordinate>(point1, point2);
			}
		}

		// K4: topLeft - Bottomleft
		rx1 = r.getTopLeft().getX();
		ry1 = r.getBottomRight().getY();
		rx2 = r.getTopLeft().getX();
		ry2 = r.getTopLeft().getY();
		
		cutPoint = getCutPoint(pred, succ, rx1, ry1, rx2, ry2);
		point = cutPoint.getElement1();
		
		if (point != null) {
			if (point1 == null) {
				point1 = point;
			} else if (point2 == null) {
				point2 = point;
				return new Tupel<Coordinate,Coordinate>(point1, point2);
			}
		}
		
		point = cutPoint.getElement2();
		if (point != null) {
			if (point1 == null) {
				point1 = point;
			} else if (point2 == null) {
				point2 = point;
				return new Tupel<Coordinate,Coordinate>(point1, point2);
			}
		}
		
		// With fewer than two crossings, point2 or both points stay null.
		return new Tupel<Coordinate,Coordinate>(point1, point2);
	}

	/**
	 * Intersects the segment with one edge. A single crossing gives (point, null); an overlap
	 * along the edge gives the first and last coordinate of the shared piece; anything else gives
	 * (null, null).
	 */
	private Tupel<Coordinate,Coordinate> getCutPoint(ImmutablePoint pred, ImmutablePoint succ, 
			double rx1, double ry1, double rx2, double ry2) {
		ImmutableLineString line1 = ImmutableGeoObjectFactory.createImmutableLineString(pred.getCoordinate(), succ.getCoordinate());
		ImmutableLineString line2 = ImmutableGeoObjectFactory.createImmutableLineString(GeoDecimal100Factory.INSTANCE.createCoordinate(rx1, ry1), GeoDecimal100Factory.INSTANCE.createCoordinate(rx2, ry2));
		
		ImmutableGeoObject cut = line1.intersection(line2);
		
		if (cut instanceof ImmutablePoint) {
			return new Tupel<Coordinate,Coordinate>(((ImmutablePoint)cut).getCoordinate(),null);
		} else if (cut instanceof ImmutableLineString) {
			ImmutableLineString cutLine = (ImmutableLineString)cut;
			List<ImmutablePoint> coords = cutLine.getCoordinates();
			
			return new Tupel<Coordinate,Coordinate>(
					coords.get(0).getCoordinate(),
					coords.get(coords.size()-1).getCoordinate());
		} else {
			return new Tupel<Coordinate,Coordinate>(null,null);
		}
	}
	
	/**
	 * Closed test: points lying on the boundary count as inside.
	 */
	private boolean isPointInRect(ImmutablePoint point, GeoHeightRouteCalculatorRectangle rectangle) {
		double x = point.getX();
		double y = point.getY();
		Coordinate topLeft = rectangle.getTopLeft();
		Coordinate bottomRight = rectangle.getBottomRight();
		
		return x >= topLeft.getX()
				&& x <= bottomRight.getX() 
				&& y >= topLeft.getY() 
				&& y <= bottomRight.getY();
	}
	
	@Override
	public int preCalcSteps() {
		// One step per segment, and 0 rather than -1 for an empty route.
		return Math.max(route.getCoordinates().size() - 1, 0);
	}
	
	/**
	 * No checks are made on the input here.
	 */
	@Override
	protected void validateInput() throws InputDataValidationException {
	}	

	/**
	 * Finds the rectangles containing the point, boundary included, by treating it as a box of
	 * zero size.
	 */
	private Collection<? extends GeoHeightRouteCalculatorRectangle> findRectangles(Coordinate point, Collection<? extends GeoHeightRouteCalculatorRectangle> rectangles) {
		return findRectangles(point, point, rectangles);
	}
	
	private Collection<? extends GeoHeightRouteCalculatorRectangle> findRectangles(Coordinate upperLeft, Coordinate bottomRight, Collection<? extends GeoHeightRouteCalculatorRectangle> rectangles) {
		double x1 = upperLeft.getX();
		double y1 = upperLeft.getY();
		double x2 = bottomRight.getX();
		double y2 = bottomRight.getY();
		
		return rectangles.stream()
				.filter(r -> {
					Coordinate rUpperLeft = r.getTopLeft();
					Coordinate rBottomRight = r.getBottomRight();
					
					double rx1 = rUpperLeft.getX();
					double ry1 = rUpperLeft.getY();
					double rx2 = rBottomRight.getX(); 
					double ry2 = rBottomRight.getY();
					
					// Boxes overlap unless one lies wholly to one side of the other, and touching
					// edges count. Example: a box with x from 0 to 10 and a rectangle with x from
					// 10 to 20 overlap.
					return !(x1 > rx2 || x2 < rx1 || y1 > ry2 || y2 < ry1);
				})
				.collect(Collectors.toList());	
	}
	
	public Tripel<Double, Double, Double> getResult() {
		return result;
	}
}
