package de.alrevio.util.geo;

import de.alrevio.util.geo.util.BasedPoint;
import de.alrevio.util.geo.util.GeoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.ralsarix.math.helper.ComputeTrigonometrics;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.conversions.IteratorIterable;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Point;

/**
 * Immutable version of a {@link LineString}. Do not construct manually. 
 * Use appropriate methods from {@link ImmutableGeoObjectFactory} instead. 
 */
public class ImmutableLineString extends AbstractImmutableValidGeoObject<ImmutableLineString, LineString> implements ImmutableLineKind {


	/**
	 * Filled lazily by getCoordinates; null means it has not been built yet. Because it is
	 * transient, it is left out of serialization and rebuilt on the next call.
	 */
	private transient List<ImmutablePoint> points; 				

  /**
   * Should be constructed using {@link ImmutableGeoObjectFactory}
   */
	protected ImmutableLineString(final LineString lineString, final CoordinateFactory coordinateFactory) {
		super(lineString, coordinateFactory);
	}
		
  /**
   * 
   * @return unmodifiable list of the line coordinates 
   */
	@Override
  public List<ImmutablePoint> getCoordinates() {
  	// Built once from the geometry and then reused, so every later call returns the same
  	// unmodifiable list.
  	if (this.points == null) {
  		int numPoints = getGeometry().getNumPoints();
  		List<ImmutablePoint> points = new ArrayList<>(numPoints);
  		for (int i = 0; i < numPoints; i++) {
  			Point point = getGeometry().getPointN(i);
  			points.add(new ImmutablePoint(point, getCoordinateFactory()));
  		}
  		this.points = Collections.unmodifiableList(points);
  	}
  	return this.points;
  }
  
  /**
   * Returns the middle point. Both 5 points and 4 points give index 2. An empty line throws.
   */
  @Override
  public ImmutablePoint getAnyPoint() {
  	int numPoints = getGeometry().getNumPoints();
  	return getCoordinates().get(numPoints/2);
  }

  /**
   * Creates a new LineString with one replaced point
   * @param index position of the point to be replaced
   * @param newPoint point that replaces the old point
   * 
   * @return an {@link ImmutableLineString} with one replaced point
   */
	public ImmutableLineString replacePoint(int index, ImmutablePoint newPoint) {
		// The new point is first brought into this line's coordinate system, so all copied
		// coordinates share one system. An index outside 0..size-1 matches nothing and yields an
		// equal copy.
		newPoint = newPoint.getTransformed(getCoordinateFactory());
		GeometryFactory geometryFactory = new GeometryFactory();
		int numPoints = getGeometry().getNumPoints();
		Coordinate[] coordinates = new Coordinate[numPoints];
		for (int i = 0; i < numPoints; i++) {
			if (i == index) {
				coordinates[i] = newPoint.getGeometry().getCoordinate();
			} else {
				Point point = getGeometry().getPointN(i);
				coordinates[i] = point.getCoordinate(); 
			}
		}
		return new ImmutableLineString(geometryFactory.createLineString(coordinates), getCoordinateFactory());
	}
	
	/**
	 * Inserts a point between the points of the LineString.<br />
	 * The point will be inserted between first point and last point.<br />
   * If the LineString is a ring (-> first and last point are equal) 
   * the point can be inserted on the first and last point. 
   * 
	 * @param point point to be inserted
	 * @return {@link Tupel} consisting of the new {@link ImmutableLineString} and the position in the list of the new point  
	 */
	public Tupel<ImmutableLineString, Integer> insertPoint(ImmutablePoint point) {
		return insertPoint(point, null);
	}
	
	/**
   * Inserts a point between the points of an existing LineString.<br /> 
   * A minimum distance at which the point is inserted must be specified.<br />
   * The point will be inserted between the first and last point.<br />
   * If the LineString is a ring (first and last point are equal), 
   * the point can be inserted on the first and last point.
	 * 
	 * @param point the point to insert
	 * @param mindist maximum distance of the point to a baseline segment. <br />
	 *  If a unique new geometry cannot be determined the point will not be inserted 
	 * @return A {@link Tupel}({@link ImmutableLineString}, {@link Integer}) containing the new LineString and the position of the new point in the point list  
	 */
	public Tupel<ImmutableLineString, Integer> insertPoint(ImmutablePoint point, Double mindist) {
		// Converted first so that distances are measured in this line's coordinate system.
		point = point.getTransformed(getCoordinateFactory());
		GeometryFactory geometryFactory = new GeometryFactory();
		boolean ring = isRing();
		List<ImmutablePoint> points = getCoordinates();
		int c = points.size();
		// Without a limit, any distance is accepted.
		if (mindist == null) {
			mindist = Double.MAX_VALUE; 
		}
		int minindex = -1;
		// Scans each segment from point i-1 to point i and keeps the closest candidate. The
		// comparison is strict, so on equal distances the earlier segment wins, and a distance of
		// 0 is never replaced. The first element of the relation is used as the distance.
		l1: for (int i = 1; i < c; i++) {
			Tripel<Double, ImmutablePoint, GeoUtils.Relation> rel = GeoUtils.getPointRelationDescription(point, points.get(i-1), points.get(i), getCoordinateFactory());
			if (mindist > rel.getElement1()) {
				switch (rel.getElement3()) {
				// A position before the first segment only counts on an open line, where the point
				// is prepended at index 0. On a ring it is ignored.
				case INTERVAL_BEFORE:
					if (!ring && i == 1) {
						mindist = rel.getElement1();
						minindex = 0;
					}
					break;
				case INTERVAL_START:
					// A point lying exactly on the start of an open line is not inserted; the
					// method returns null.
					if (!ring && i == 1) {
						mindist = rel.getElement1();
						minindex = 0;
						if (mindist == 0d) {
							minindex = -1;
							break l1;
						}
					}
					break;
				// Inserted before point i. A distance of 0 means the point lies on this segment,
				// so no later segment can be closer and the search stops.
				case INTERVAL_WITHIN:
					mindist = rel.getElement1();
					minindex = i;
					if (mindist == 0d) {
						break l1;
					}
					break;
				case INTERVAL_END:
					mindist = rel.getElement1();
					minindex = i;
					// Inserted before point i. A point lying exactly on the last point aborts with
					// null. A distance of 0 to an inner point keeps index i.
					if (mindist == 0d && i==c-1) {
						minindex = -1;
						break l1;
					}
					break;
				// Inserted after point i. On the last segment i+1 equals the size, so the point is
				// appended.
				case INTERVAL_AFTER:
					mindist = rel.getElement1();
					minindex = i+1;
					break;
				}
			}
		}
		if (minindex > -1) {
			// The array grows by one only if the best distance is above 0. With a distance of 0
			// the result has the same points, and the returned index only marks where the point
			// lies.
			Coordinate[] coordinates = new Coordinate[c + (mindist > 0 ? 1 : 0)];
			int i  = 0;
			// copy points up to inserted point
			for (int j = 0; j < minindex; j++) {
				Point cpoint = getGeometry().getPointN(j);
				coordinates[i++] = cpoint.getCoordinate(); 
			}
			// copy inserted point if distance > 0
			if (mindist > 0) {
				coordinates[i++] = point.getGeometry().getCoordinate(); 
			}
			// copy points after inserted point 
			for (int j = minindex; j < c; j++) {
				Point cpoint = getGeometry().getPointN(j);
				coordinates[i++] = cpoint.getCoordinate(); 
			}
			return new Tupel<>(new ImmutableLineString(geometryFactory.createLineString(coordinates), getCoordinateFactory()), minindex);
		} else {
			// Null when no segment is closer than mindist, or when the point coincides with the
			// start of an open line or the last point of the line.
			return null;
		}
	}

	
	/**
	 * A line whose first and last points are equal counts as a ring, and so does a single-point
	 * line. An empty line throws.
	 */
	private boolean isRing() {
		List<ImmutablePoint> points = getCoordinates();
		return points.get(0).equals(points.get(points.size()-1));
	}

	/**
	 * Get the start point of the LineString.
	 * For rings this is the same as the endpoint
	 * @return {@link ImmutablePoint} representing the start point of the LineString
	 */
	public ImmutablePoint getStartPoint() {
		List<ImmutablePoint> points = getCoordinates();
		return points.get(0);
	}
	
	/**
	 * Get the endpoint of the LineString.
	 *  For rings this is the same as the start point
	 * @return {@link ImmutablePoint} representing the endpoint of the LineString
	 */
	public ImmutablePoint getEndPoint() {
		List<ImmutablePoint> points = getCoordinates();
		return points.get(points.size()-1);		
	}
	
  /**
   * 
   * @return a copy with reversed order of points
   */
	public ImmutableLineString getMirror() {
		GeometryFactory geometryFactory = new GeometryFactory();
		int numPoints = getGeometry().getNumPoints();
		Coordinate[] coordinates = new Coordinate[numPoints];
		for (int i = 0; i < numPoints; i++) {
			Point point = getGeometry().getPointN(i);
			coordinates[numPoints-(i+1)] = point.getCoordinate(); 
		}		
		return new ImmutableLineString(geometryFactory.createLineString(coordinates), getCoordinateFactory());
	}
	
	/**
	 * Points are compared in order, so a line and its mirror are not equal. hashCode uses the same
	 * ordered points, which keeps the two consistent.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj instanceof ImmutableLineString) {
			ImmutableLineString other = (ImmutableLineString)obj;
			List<ImmutablePoint> thisPointList = getCoordinates();
			List<ImmutablePoint> otherPointList = other.getCoordinates();
			if (thisPointList.size() == otherPointList.size()) {
				Iterator<ImmutablePoint> thisPointIter = thisPointList.iterator();
				Iterator<ImmutablePoint> otherPointIter = otherPointList.iterator();
				while(thisPointIter.hasNext()) {
					if (!thisPointIter.next().equals(otherPointIter.next())) {
						return false;
					}
				}
			} else {
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
		for (ImmutablePoint point : getCoordinates()) {
			hashCodeBuilder.append(point);
		}
		
		return hashCodeBuilder.toHashCode();
	}

	@Override
	public String toString() {
		ToStringBuilder toStringBuilder = new ToStringBuilder(this);
		int count = 0;
		for (ImmutablePoint point : getCoordinates()) {
			toStringBuilder.append(Integer.toString(count), point);
			count++;
		}
		return toStringBuilder.toString();
	}
  
  /**
   * Get the base point for a given point<br />
   * 
   * @param point to get the base for
   * @param mindist maximum distance of point to the line. If the distance is too big the system returns <code>null</code>. 
   * @return base point on the line
   */
  public ImmutablePoint getBasePoint(ImmutablePoint point, Double mindist) {
		// Returns the base point of the closest segment that is strictly closer than mindist, the
		// earlier one on ties, or null if none qualifies. The point is used as given, without
		// transformation.
		List<ImmutablePoint> points = getCoordinates();
		int c = points.size();
		if (mindist == null) {
			mindist = Double.MAX_VALUE; 
		}
		ImmutablePoint result = null;
		for (int i = 1; i < c; i++) {
			Tripel<Double, ImmutablePoint, GeoUtils.Relation> rel = GeoUtils.getPointRelationDescription(point, points.get(i-1), points.get(i), getCoordinateFactory());
			if (mindist > rel.getElement1()) {
				mindist = rel.getElement1();
				result = rel.getElement2();
			}
		}
		return result;
  }
  
  /**
   * Cuts a line at a given point
   * 
   * @param point to cut the line at
   * @return {@link Tupel} with the front and back part of the Line. If <code>null</code> is the right element
   *  the cut point lies beyond the end of the line and the left element is the whole line.
   */
  public Tupel<ImmutableLineString, ImmutableLineString> cutAtPoint(ImmutablePoint point) {
  	point = point.getTransformed(getCoordinateFactory());
		GeometryFactory geometryFactory = new GeometryFactory();
  	// Distance along the line from its start to the foot of the point. The cut is placed by
  	// walking the segments up to this length.
  	BasedPoint basedPoint = GeoUtils.getPointRelationDescription(this, point);
  	
  	List<ImmutablePoint> points = getCoordinates();
  	double lengthtotal = 0d;
  	double baselength = basedPoint.getDistanceOnBaseline();
		List<ImmutablePoint> points1 = new LinkedList<>();
		List<ImmutablePoint> points2 = new LinkedList<>();
		// The start point always belongs to the front part.
		ImmutablePoint lastPoint = points.get(0); 
		points1.add(lastPoint);
		// Both loops share this iterator, so the second loop carries on right after the segment
		// where the first one stopped.
		IteratorIterable<ImmutablePoint> iter = new IteratorIterable<ImmutablePoint>(points.listIterator(1));
		for (ImmutablePoint curPoint: iter) {  
  		lengthtotal += lastPoint.distance(curPoint);
  		// When the cut falls exactly on a vertex, the cut point replaces that vertex in both
  		// parts. Example with segment lengths 3 and 4: a base length of 3 gives front [p0, cut]
  		// and back [cut, p2]. A base length of 5 gives front [p0, p1, cut] and back [cut, p2].
  		if (lengthtotal == baselength) {
  			points1.add(point);
  			points2.add(point);
  			break;
  		} else if (lengthtotal > baselength) {
  			points1.add(point);
  			points2.add(point);
  			points2.add(curPoint);
  			break;
  		} else {
  			points1.add(curPoint);
  		}
  		lastPoint = curPoint;
  	}
		for (ImmutablePoint curPoint: iter) {  
  		points2.add(curPoint);
  	}
		// A cut on the very last point leaves only the cut point in the back part, so it is
		// doubled to build a two-point line string. An empty back part means the base length lies
		// beyond the end. The front is then the whole line without the cut point, and the right
		// element is null.
		if (points2.size() < 2 && points2.size() > 0) {
			points2.add(points2.get(0));
		}
		Coordinate[] coordinates1 = new Coordinate[points1.size()];
		Coordinate[] coordinates2 = new Coordinate[points2.size()];
		int i = 0;
		for (ImmutablePoint curPoint: points1) {
			coordinates1[i++] = curPoint.getGeometry().getCoordinate(); 
		}
		i = 0;
		for (ImmutablePoint curPoint: points2) {
			coordinates2[i++] = curPoint.getGeometry().getCoordinate(); 
		}
		return new Tupel<ImmutableLineString, ImmutableLineString>(
				new ImmutableLineString(geometryFactory.createLineString(coordinates1), getCoordinateFactory()), 
				points2.isEmpty() ? null : new ImmutableLineString(geometryFactory.createLineString(coordinates2), getCoordinateFactory()));  	
  }
  
  /**
	 * Get the real length of the line on a sphere<br />
	 * For projected geos the length will differ to the other length methods but deliver the real length on a sphere 
	 * @return the length of the line
	 */
	public Double getSphericalLength() {
		List<org.ralsarix.math.projection.Coordinate> coords = new ArrayList<>();
  	for (ImmutablePoint point : getCoordinates()) {
  		coords.add(point.getCoordinate());
  	}
  	return ComputeTrigonometrics.getSphericalLength(coords);
	}
  
  /**
	 * Shortens a line from end in percent to be cut 
	 * 
	 * @param percentage to cut from end 
	 * @return shorter {@link ImmutableLineString}
	 */
	public ImmutableLineString shortenFromEnd(double percentage) {
		return shorten(percentage, true, true);
	}

  /**
	 * Shortens a line from start in percent to be cut 
	 * 
	 * @param percentage to cut from start
	 * @return shorter {@link ImmutableLineString}
	 */
	public ImmutableLineString shortenFromStart(double percentage) {
		return shorten(percentage, true, false);
	}
  
  /**
	 * Shortens a line from end by a given length. The length can be percentage
	 * 
	 * @param len to cut (absolute in actual coordinate system or percentage)
	 * @param percentage indicates that len is a percentage value and not an absolute value 
	 * @return shorter {@link ImmutableLineString}
  */
  public ImmutableLineString shortenFromEnd(double len, boolean percentage) {
		return shorten(len, percentage, true);
	}
  
  /**
	 * Shortens a line from start by a given length. The length can be percentage
	 * 
	 * @param len to cut (absolute in actual coordinate system or percentage)
	 * @param percentage {@link Boolean} indicating that len is a percentage value 
	 * @return shorter {@link ImmutableLineString}
  */
	public ImmutableLineString shortenFromStart(double len, boolean percentage) {
		return shorten(len, percentage, false);
	}
  
	/**
	 * Shortens a beeline from either start or end at either a given absolute length or percentage
	 * 
	 * @param len to cut (absolute in actual coordinate system or percentage) 
	 * @param percentage {@link Boolean} indicating that len is a percentage value 
	 * @param fromEnd {@link Boolean} indicating should the operation start from the end?
	 * @return shorter {@link ImmutableLineString}
	 */
	private ImmutableLineString shorten(double len, boolean percentage, boolean fromEnd) {
		// Non-positive lengths leave the line as it is.
		if (len <= 0) {
			return this;
		}
		final double currentLength = getLength();
		// A zero-length line is returned unchanged, since the walk below could never use up a
		// positive length on it.
		if (currentLength == 0) {
			return this;
		}
		// Percentage example: 25 on a length of 200 cuts 50. An absolute length is capped at the
		// whole length.
		final double lengthToCut = percentage ? (currentLength / 100 * len) : (currentLength > len ? len : currentLength); 

		// A modifiable copy. Reversing it lets the same walk from the front serve both directions.
		List<ImmutablePoint> points = new LinkedList<>(getCoordinates());
		if (fromEnd) {
			Collections.reverse(points);
		}
		Iterator<ImmutablePoint> iter = points.iterator();
		ImmutablePoint current = iter.next();
		ImmutablePoint next = null;
		org.ralsarix.math.projection.Coordinate newStart = null;
		double remaining = lengthToCut;
		// current starts the segment and next ends it. Whole segments are consumed until
		// the remaining length ends inside a segment or exactly on a vertex.
		while (remaining > 0 && iter.hasNext()) {
			next = iter.next();
			double p = current.distance(next);
			// The cut ends exactly on next, so no new point is needed.
			if (remaining == p) {
				break;
			} else if (remaining < p) {
				// Interpolates along current to next. Example: current (0,0), next (10,0) and a
				// remainder of 4 give a new start at (4,0).
				double x = next.getX() - current.getX();
				double y = next.getY() - current.getY();
				double length = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2)); 
				double nx = x/length*remaining;
				double ny = y/length*remaining;
				newStart = new org.ralsarix.math.projection.Coordinate(current.getCoordinateFactory(), current.getX()+nx, current.getY()+ny); 
				break;
			} else {
				remaining-= p;
				current = next;
			}
		}
		// next is the first point that is not cut
		List<org.ralsarix.math.projection.Coordinate> newCoords = new LinkedList<>();
		if (newStart != null) {
			newCoords.add(newStart);
		}
		newCoords.add(next.getCoordinate());
		while (iter.hasNext()) {
			newCoords.add(iter.next().getCoordinate());
		}
		// A cut over the whole line leaves a single point, which is doubled to build a two-point
		// line string.
		if (newCoords.size() < 2) {
			newCoords.add(newCoords.get(0));
		}
		// Restores the original direction after cutting from the end.
		if (fromEnd) {
			Collections.reverse(newCoords);
		}
		return ImmutableGeoObjectFactory.createImmutableLineString(newCoords);
	}

	/**
	 * Extends the line with a given point from start or end
	 * @param mousePoint additional point
	 * @param start {@link Boolean} indicating if the point is added in front or at back 
	 * 
	 * @return longer {@link ImmutableLineString}
	 */
	public ImmutableLineString extendPoint(ImmutablePoint mousePoint, boolean start) {
		// The added point is used as given and is not transformed, so it must already be in this
		// line's coordinate system.
		GeometryFactory geometryFactory = new GeometryFactory();
		int numPoints = getGeometry().getNumPoints();
		Coordinate[] coordinates = new Coordinate[numPoints+1];
		int i = 0;
		if (start) {
			coordinates[i++] = mousePoint.getGeometry().getCoordinate();
		}
		for (int j = 0; j < numPoints; j++) {
			Point point = getGeometry().getPointN(j);
			coordinates[i++] = point.getCoordinate(); 
		}
		if (!start) {
			coordinates[i++] = mousePoint.getGeometry().getCoordinate();
		}
		return new ImmutableLineString(geometryFactory.createLineString(coordinates), getCoordinateFactory());
	}
	
	/**
	 * Returns a point at a given <code>length</code> normal to a line segment.<br />
	 * The point with <code>BasePoint</code> defines the base point i.e. the segment. 
	 * And the distance between the result and the basePoint is <code>length</code>. <br />
	 * The side relative to the path is given by <code>left</code> 
	 * 
	 * @param basePoint {@link ImmutablePoint} which defines the base point. A place, where the point is projected to the line.
	 * @param left {@link Boolean} which indicates the destination point lies on the left side of the line
	 * @param length to shift the normal point away from the line
	 * @return {@link ImmutablePoint} lying next to the line
	 */
	public ImmutablePoint getNormalPoint(ImmutablePoint basePoint,
			boolean left, double length) {
  	// The point is projected onto the line to get its distance along the line from the start.
  	BasedPoint basedPoint = GeoUtils.getPointRelationDescription(this, basePoint);
  	double baselength = basedPoint.getDistanceOnBaseline();
  	return getNormalPoint(baselength, left, length);
	}
	
	/**
	 * Returns a point at a given <code>length</code> normal from line segment into direction <code>left</code>.<br />
	 * The <code>baselength</code> along the line defines the base point i.e. the segment. 
	 * 
	 * @param baselength to define the base point
	 * @param left {@link Boolean} which indicates the destination point lies on the left side of the line
	 * @param length to shift the normal point away from the line
	 * @return {@link ImmutablePoint} lying next to the line
	 */
	public ImmutablePoint getNormalPoint(double baselength, boolean left, double length) {
		final List<ImmutablePoint> points = getCoordinates();
		final int c = points.size();
		final ImmutablePoint point1 = points.get(0);
		double x1 = point1.getX();
		double y1 = point1.getY();
		double totLength = 0d;
		double xs = x1;
		double ys = y1;
		double x2 = x1;
		double y2 = y1;
		// Finds the segment in which the distance along the line ends. Example: first segment
		// (0,0) to (10,0) and baselength 4 give factor 1-(10-4)/10 = 0.4 and base (4,0). Past the
		// total length the last segment is used and the factor exceeds 1, extrapolating beyond the
		// end: segment length 10, total 10, baselength 12 give factor 1.2.
		xloop:
		for (int i = 1; i < c; i++) {
			ImmutablePoint point2 = points.get(i);
			x2 = point2.getX();
			y2 = point2.getY();
			double lineLength = Math.sqrt(Math.pow((x2-x1), 2) + Math.pow((y2-y1), 2));
			totLength += lineLength;
			if (totLength >= baselength || i == c -1) {
				// Found the segment;
				double factorLinear = (1 - ((totLength-baselength) / lineLength));
				xs = x1+factorLinear*(x2-x1);
				ys = y1+factorLinear*(y2-y1);
				break xloop;
			}
			// Advanced only after the check, so x1,y1 stay at the start of the found segment. A
			// one-point line skips the loop and gets a degenerate segment, so the base point is
			// returned unshifted.
			x1 = x2;
			y1 = y2;
		}
		return getNormalPoint(left, length, x1, y1, x2, y2, xs, ys);
	}
	
	/**
	 * Normal to the middle segment of a polyline.<br />
	 * Normal to the line, through the middle of the line.
	 * The boolean <code>left</code> indicates the side of the line.
	 * 
	 * @param left {@link Boolean} which indicates the side of the line
	 * @param length of the normal line
	 * @return {@link ImmutableLineString} from the middle of the line to the normal point
	 */
	public ImmutableLineString getNormal(boolean left, double length) {
		final List<ImmutablePoint> points = getCoordinates();
		// Needs at least two points. With an even count n, the middle segment runs from point
		// n/2-1 to point n/2 and the normal starts at its midpoint; 4 points use points 1 and 2.
		final ImmutablePoint point1 = points.get(points.size()/2-1);
		final ImmutablePoint point2 = points.get(points.size()/2);
		final double x1 = point1.getX();
		final double y1 = point1.getY();
		double x2 = point2.getX();
		double y2 = point2.getY();
		ImmutablePoint pointa;
		if (points.size()%2 == 0) {
			pointa = ImmutableGeoObjectFactory.createImmutablePoint(getCoordinateFactory().createCoordinate((x1+x2)/2, (y1+y2)/2));
		} else {
			// With an odd count the middle vertex is the base and the direction comes from its
			// neighbors: 5 points give base point 2 and direction from point 1 to point 3.
			pointa = point2;
			ImmutablePoint point3 = points.get(points.size()/2+1);
			x2 = point3.getX();
			y2 = point3.getY();
		}
		double xs = pointa.getX();
		double ys = pointa.getY();
		ImmutablePoint pointb = getNormalPoint(left, length, x1, y1, x2, y2, xs, ys);
		return ImmutableGeoObjectFactory.createImmutableLineStringFromPoints(pointa, pointb);
	}
		
	/**
	 * Core method for getNormalPoint and getNormal. Calculates the normal point
	 * position relative to a directed line segment.<br />
	 * The segment goes from x1,y1 to x2,y2.
	 * From the position xs,ys a normal point is calculated.
	 * If start and end of the segment are identical, the base point itself is returned.
	 *
	 * @param left which side of the Line
	 * @param length to shift the normal point away from the line
	 * @param x1 x coordinate of the segment start
	 * @param y1 y coordinate of the segment start
	 * @param x2 x coordinate of the segment end
	 * @param y2 y coordinate of the segment end
	 * @param xs x coordinate of the normal base point 
	 * @param ys y coordinate of the normal base point
	 * @return {@link ImmutablePoint} at the normal position
	 */
	private ImmutablePoint getNormalPoint(boolean left, double length, final double x1, final double y1,
			final double x2, final double y2, double xs, double ys) {
		double xd = 0d;
		double yd = 0d;
		// A degenerate segment gives no direction, so the offset stays 0 and the base point itself
		// is returned.
		if (!(x1 == x2 && y1 == y2)) {
			// Axis-parallel segments get exact offsets without trigonometric rounding. Left means
			// the direction turned by +90 degrees, as in the general case: (0,0) to (10,0) gives
			// offset (0, length), and a downward segment (y1 > y2) has its left side at +x.
			if (x1 == x2) {
				// vertical 
				if ((y1 > y2) == left) {
					xd = length;
				} else {
					xd = -length;
				}
			} else if (y1 == y2) {
				// horizontal
				if ((x1 < x2) == left) {
					yd = length;
				} else {
					yd = -length;
				}
			} else {
				// Example: segment (0,0) to (10,10), left, length 2 gives angle 45° + 90° = 135°
				// and an offset of about (-1.414, 1.414).
				double angle = Math.atan2(y2-y1, x2-x1);
				if (left) {
					angle += Math.PI/2;
				} else {
					angle -= Math.PI/2;
				}
				xd = Math.cos(angle)*length;
				yd = Math.sin(angle)*length;
			}
		} 

		return ImmutableGeoObjectFactory.createImmutablePoint(getCoordinateFactory().createCoordinate(xs+xd, ys+yd));
	}

}
