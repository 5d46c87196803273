package org.ralsarix.math.geom.algorithm.sand;

import java.util.ArrayList;
import java.util.List;

import org.ralsarix.math.geom.algorithm.sand.polyshrink.ShrinkingPoint;
import org.ralsarix.math.geom.types.Linestring;
import org.ralsarix.math.geom.types.Point;
import org.ralsarix.math.geom.types.doubletype.MutablePoint;
import org.ralsarix.math.geom.types.doubletype.SegmentedPolygon;
import org.ralsarix.math.helper.ComputeTrigonometrics;
import org.ralsarix.util.ListHelper;

/**
 * Die Algorithmen zum Berechnen der Polygonsande.
 */
public class PolyShrinkAlgorithm {
	/**
	 * Bestimmt den Polygonsand der Größe size mit einer Schrittgröße von step
	 * 
	 * @param poly Das ursprüngliche Polygon
	 * @param step Die Schrittgröße
	 * @param size Die Gesamtgröße des Sandes
	 * @param createPoints true, wenn an Ecken zusätzliche Punkte erzeugt werden dürfen
	 * @return Das geschrumpfte Polygon oder null, wenn das Polygon nicht gerichtet ist oder sich sofort überlappt
	 */
	public static SegmentedPolygon buildBuffers(SegmentedPolygon poly, double step, double size, boolean createPoints) {
		// Only a directed polygon can be shrunk. Any other polygon returns null before conversion.
		if( !poly.isDirected() )
			return null;
		
		SegmentedPolygon outer = convertPoly(poly, createPoints);
		// The first probe moves by 1% of step. For step 10 that is 0.1, so a polygon that overlaps
		// at once is rejected early. The first loop pass then uses 9.9, so the total after that
		// pass is 10.
		double initstep = step*0.01;
		SegmentedPolygon nextpoly;
		if( createPoints )
		{
			//erster Test ob er sich überlappt hat
			nextpoly = shrink(outer, initstep, true);
			// A true result from isValid() is handled as an overlap.
			boolean hadIntersection = nextpoly.isValid();
			if( hadIntersection )
				return null;
		}
		else
			nextpoly = outer;
		SegmentedPolygon curpoly = nextpoly;
		
		// count is truncated, and the remainder is applied after the loop. For size 25 and step
		// 10, count is 2 and mod is 5.
		int count = (int)(size / step);
		for( int i = 0; i < count; i++ )
		{
			double fac = i == 0 ? step-initstep : step;
			// A fast pass without intersection checks is tried first. Only if it overlaps is the
			// slower checked pass run, which may block single points.
			nextpoly = shrink(curpoly, fac, true);
			boolean hadIntersection = nextpoly.isValid();
			if( hadIntersection ) //Hat sich überlappt? Fehler, bei diesem Abstand ist nichts mehr gültig
			{
				nextpoly = shrink(curpoly, fac, false);
				hadIntersection = nextpoly.isValid();
				// If even the checked pass overlaps, the last polygon that passed is returned, so
				// the result can be smaller than size.
				if( hadIntersection ) //Wieder so ein fehler? Dann geben wir zurück, was letztes mal gültig war
					return curpoly;
			}
			curpoly = nextpoly;
		}
		double mod = size  - (count * step);
		if( mod > 0 )
			curpoly = shrink(curpoly, (mod), false);
		
		return curpoly;
	}
	
	/**
	 * Erstellt für den übergebenen Punkt alle notwendigen Punkte um den Winkel später zu unterteilen
	 * 
	 * @param result Die Liste, auf die die Punkte gesetzt werden
	 * @param point Der Punkt, der durch den Sand nach innen gedrückt werden soll 
	 * @param prev Der vorherige Punkt
	 * @param next Der nächste Punkt
	 * @param createPoints true, wenn auch wirklich Punkte erzeugt werden sollen
	 * @return Die Anzahl der hinzugefügten Punkte
	 */
	private static int addPoints(List<ShrinkingPoint> result, Point<Double> point, Point<Double> prev, Point<Double> next, boolean createPoints) {
		int count = 0;
		double x = point.getX().doubleValue();
		double y = point.getY().doubleValue();
		double x1 = prev.getX().doubleValue();
		double y1 = prev.getY().doubleValue();
		double x2 = next.getX().doubleValue();
		double y2 = next.getY().doubleValue();
		
		double deltax1 = x1 - x;
		double deltay1 = y1 - y;
	
		double deltax2 = x2 - x;
		double deltay2 = y2 - y;
		
		double angle1 = Math.atan2(deltay1, deltax1);
		double angle2 = Math.atan2(deltay2, deltax2);
		// This is the angle between the edge to prev and the edge to next. Above PI the corner is
		// split into a fan of directions.
		double angle = ComputeTrigonometrics.normalizeAngle(angle1 - angle2, false);
		
		if( angle > Math.PI )
		{
			int countPoints = 2;
			if( createPoints )
			{
				if( angle < ( Math.PI * 1.25 ) )
					countPoints = 3;
				else if( angle < ( Math.PI * 1.5 ) )
					countPoints = 3;
				else if( angle < ( Math.PI * 1.75 ) )
					countPoints = 5;
				else if( angle < ( Math.PI * 2 ) )
					countPoints = 5;
				else
					countPoints = 5;
			}
				
			// The range beyond PI is spread over countPoints - 1 gaps. For an angle of 1.5 PI and
			// 5 points, each step is PI/8.
			double anglestep = ( angle - Math.PI ) / ( countPoints - 1 );
			// The fan starts perpendicular to the edge towards prev. Each fan point moves at scale
			// 1.
			double curAngle = angle1 - Math.PI / 2;
			
			for( int i = 0; i < countPoints; i++ )
			{
				ShrinkingPoint curpoint = new ShrinkingPoint( point.getX().doubleValue(), point.getY().doubleValue(), new AngleSectPoint(1, curAngle) );
				result.add(curpoint);
				count++;
				
				curAngle = ComputeTrigonometrics.normalizeAngle(curAngle - anglestep);
			}
		}
		else
		{
			// This keeps angle1 at or above angle2, so their mean lies between the two edges and
			// not opposite them.
			while( angle1 < angle2 )
				angle1 += Math.PI * 2;
			
			// Along the bisector, 1/sin(angle/2) keeps the moved point at the same distance from
			// both edges. For a right angle the scale is about 1.414.
			double scale = 1 / Math.sin(angle / 2);
			double bisector = ComputeTrigonometrics.normalizeAngle( ( angle1 + angle2 ) / 2 );
			ShrinkingPoint curpoint = new ShrinkingPoint( point.getX().doubleValue(), point.getY().doubleValue(), new AngleSectPoint(scale, bisector) );
			result.add(curpoint);
			count++;
		}
		
		return count;
	}
	
	/**
	 * Setzt auf den Punkt p1 resp. det AngleSectPoint der angleSectLine die Restriktion, bis wie weit
	 * sich der Kreis verschieben kann ohne die LinePoint mit der Line p1 - p2 zu schneiden,
	 * 
	 * @param p1 Der vorherige Punkt
	 * @param p2 Der Punkt für die Restriktion
	 */
	private static void setMax(ShrinkingPoint p1, ShrinkingPoint p2) {
		double dist = Math.sqrt(Math.pow(p1.getX().doubleValue() - p2.getX().doubleValue(), 2.0) + Math.pow(p1.getY().doubleValue() - p2.getY().doubleValue(), 2.0));
		// Points at the same place, such as fan points of one corner, get no limit.
		if( dist == 0 )
			return;
			
		// The two directions and the segment p1-p2 form a triangle with base dist and base angles
		// anglea and angleb. Its apex is where the moving points would meet.
		double angle = ComputeTrigonometrics.normalizeAngle(Math.atan2(p2.getY().doubleValue() - p1.getY().doubleValue(), p2.getX().doubleValue() - p1.getX().doubleValue()));
		
		double anglea = ComputeTrigonometrics.normalizeAngle(((AngleSectPoint)p1.getFunction()).getAngle() - angle);
		// Angles are clamped to a right angle. When both are clamped, the paths never meet and no
		// limit is set.
		if( anglea > Math.PI / 2 )
			anglea = Math.PI / 2;
		double angleb = ComputeTrigonometrics.normalizeAngle(Math.PI + angle - ((AngleSectPoint)p2.getFunction()).getAngle());
		if( angleb > Math.PI / 2 )
			angleb = Math.PI / 2;
		
		if( anglea == Math.PI / 2 && angleb == Math.PI / 2 )
			return;
		
		double tanA = Math.tan(anglea);
		double tanB = Math.tan(angleb);
		
		double jx = dist * tanB / ( tanA + tanB );
		double sx = jx * tanA;
		
		// ga and hb are the distances along each direction to the apex. Each limit is set just
		// below that distance.
		double hb = sx / Math.sin(angleb);
		double ga = sx / Math.sin(anglea);
		
		double hRatio = hb / dist;
		double gRatio = ga / dist;
		
		((AngleSectPoint)p1.getFunction()).setMax(ga - gRatio);
		((AngleSectPoint)p2.getFunction()).setMax(hb - hRatio);
	}
	
	/**
	 * Konvertiert das Polygon in ein Polygon mit bewegenden Punkten
	 * 
	 * @param poly Das Polygon, das ersetzt werden soll
	 * @param createPoints true, wenn beim konvertieren Punkte erzeugt werden dürfen.
	 * @return Eine neue Instanz des Polygons mit den generierten Punkten
	 */
	static SegmentedPolygon convertPoly(SegmentedPolygon poly, boolean createPoints) {
		List<List<ShrinkingPoint>> result = new ArrayList<List<ShrinkingPoint>>();
		
		int lineCount = poly.getLineCount();
		for( int l = 0; l < lineCount; l++ )
			result.add(new ArrayList<ShrinkingPoint>());
		
		Linestring<Double> lastline = poly.getLinestringAt( lineCount - 1 );
		for( int l = 0; l < lineCount; l++ )
		{
			Linestring<Double> line = poly.getLinestringAt(l);
			int pointCount = line.getPointCount();
			List<ShrinkingPoint> curlist = result.get(l);
			
			// Consecutive linestrings share their end points. So the neighbour before the first
			// point is the second-to-last point of the previous line, and the neighbour after the
			// last point is point 1 of the next line.
			MutablePoint last = (MutablePoint) lastline.getPointAt(lastline.getPointCount() - 2);
			MutablePoint cur = (MutablePoint) line.getFirstPoint();
			for( int i = 0; i < pointCount; i++ )
			{
				//letzter Punkt, den nächste Line des Polygons ermitteln um den Winkel zu errechnen
				MutablePoint next;
				if( i == pointCount - 1 )
					next = (MutablePoint) poly.getLinestringAt( (l + 1) % lineCount ).getPointAt(1);
				else
					next = (MutablePoint) line.getPointAt( i + 1 );
				
				int multcount = addPoints(curlist, cur, last, next, createPoints);
				last = cur;
				
				//Erster und letzter Punkt abkürzen um die korrekte Linienverbindung zu erreichen
				if( i == 0 )
				{
					// A shared corner is expanded once as the last point of one line and once as
					// the first point of the next. With 5 fan points, 2 are removed on each side,
					// so both lines keep the middle direction.
					int truncate = (multcount-1) / 2;
					
					for( int t = 0; t < truncate; t++ )
						curlist.remove(0);
				}
				else if( i == pointCount-1 )
				{
					int truncate = (multcount-1) / 2;
					
					int locCount = curlist.size();
					for( int t = 0; t < truncate; t++ )
					{
						curlist.remove(locCount-1);
						locCount--;
					}
				}
				cur = next;
			}

			lastline = line;
		}
		
		SegmentedPolygon newpolygon = SegmentedPolygon.createInstance(result);
		int pointCount = newpolygon.getPointCount();
		ShrinkingPoint p1 = (ShrinkingPoint) newpolygon.getPointAt(pointCount - 1);
		// Limits are set for every neighbouring pair, including the pair from the last point back
		// to the first.
		for( int i = 0; i < pointCount; i++ )
		{
			ShrinkingPoint p2 = (ShrinkingPoint) newpolygon.getPointAt(i);
			setMax(p1, p2);
			p1 = p2; 
		}
			
		return newpolygon;
	}
	
	/**
	 * Methode um ein Stück des Sandes zu ermitteln
	 * 
	 * @param poly Das Polygon mit den bewegenden Punkten
	 * @param fac Der Abstand, um den geschrumpft wird
	 * @param ignoreIntersect true, wenn Überschneidungen nicht geprüft werden sollen
	 * @return Das geschrumpfte Polygon
	 */
	private static SegmentedPolygon shrink(SegmentedPolygon poly, double fac, boolean ignoreIntersect) {
		List<List<ShrinkingPoint>> result = new ArrayList<List<ShrinkingPoint>>();
		
		//Finde heraus wie viele Linien wir haben und welche overlappen sich
		//Alle nicht überlappenden Linien wirklich neu generieren,
		//die überlappenden nur max. einmal neu genereieren
		
		int lineCount = poly.getLineCount();
		for( int l = 0; l < lineCount; l++ )
		{
			Linestring<Double> line = poly.getLinestringAt( l );
			ArrayList<ShrinkingPoint> points = new ArrayList<>();
			result.add( points );

			int pointCount = line.getPointCount();
			// Point 0 of each linestring is left out, so each list holds only the points after the
			// first.
			for ( int p = 1; p < pointCount; p++)
				points.add( (ShrinkingPoint)line.getPointAt(p) );
		}
		
		// Larger polygons are checked in coarser blocks. For 100 lines the intervals are 7 and 28.
		int smallerInterval = 4, biggerInterval = 16, mode;
		if( lineCount >= 64 )
		{
			smallerInterval = (int) Math.ceil( lineCount / 16.0);
			biggerInterval = 4*smallerInterval;
			mode = 0;
		}
		else if( lineCount > 16 )
			mode = 0;
		else if( lineCount > 4 )
			mode = 1;
		else
			mode = 2;
		
		List<List<ShrinkingPoint>> savelist = ListHelper.cloneSubList(result);
		
		int savestart = 0;
		for( int l = 0; l < lineCount; l++ )
		{
			List<ShrinkingPoint> curlist = result.get(l);
			List<ShrinkingPoint> clonelist = new ArrayList<ShrinkingPoint>();
			
			for( int i = 0; i < curlist.size(); i++ )
			{
				ShrinkingPoint cur = curlist.get(i);
				ShrinkingPoint shrinked = cur.getShrinkedPoint(fac);
				clonelist.add( shrinked );
			}
			
			result.set(l, clonelist);
		
			if( !ignoreIntersect )
			{
				// Mode 0 checks every biggerInterval lines, mode 1 every smallerInterval lines,
				// and mode 2 every line. After an overlap, the lines since the last good state are
				// restored and redone in the next finer mode.
				switch( mode )
				{
					case 0:
						if( (l+1) % biggerInterval == 0 || l == (lineCount-1) )
						{
							boolean intersects = isValid(result);
							if( intersects )
							{
								mode = 1;
								result = ListHelper.cloneList(savelist);
								l = savestart - 1;
							}
							else
							{
								savestart = l + 1;
								savelist = ListHelper.cloneList(result);
							}
						}
						break;
						
					case 1:
						if( (l+1) % smallerInterval == 0 || l == (lineCount-1) )
						{
							boolean intersects = isValid(result);
							if( intersects )
							{
								mode = 2;
								result = ListHelper.cloneList(savelist);
								l = savestart - 1;
							}
							else
							{
								savestart = l + 1;
								savelist = ListHelper.cloneList(result);
								
								if( (l+1) % biggerInterval == 0 )
									mode = 0;
							}
						}
						break;	
					
					case 2:
						boolean intersects = isValid(result);
						if( intersects )
						{
							// The unshrunk list is put back and points are moved one at a time. A
							// point whose move causes an overlap keeps its old position and is
							// marked blocked.
							result.set(l, curlist);
							for( int i = 0; i < curlist.size(); i++ )
							{
								ShrinkingPoint cur = curlist.get(i);
								ShrinkingPoint shrinked = cur.getShrinkedPoint(fac);
								
								curlist.set(i, shrinked);
								intersects = isValid(result);
								if( intersects )
								{
									curlist.set(i, cur);
									cur.setBlocked(true);
								}
							}
						}
				
						if( (l+1) % smallerInterval == 0 ) 
						{
							savestart = l + 1;
							savelist = ListHelper.cloneSubList(result);
							
							if( (l+1) % biggerInterval == 0 )
								mode = 0;
							else
								mode = 1;
						}
						break;
						
					default:
						break;
				}
			}
		}
			
		return SegmentedPolygon.createInstance((result));
	}
	
	private static boolean isValid(List<List<ShrinkingPoint>> list) {
		SegmentedPolygon poly = SegmentedPolygon.createInstance(list);
		return poly.isValid();
	}
	
	/**
	 * Konvertiert den Sand in einen kleieren, passend zur maximalen size
	 * 
	 * @param poly Das Polygon aus dem der Sand ermittelt werden soll
	 * @param size Die Größe, die der Sand höchstens erreichen darf
	 * @return Das angepasste Polygon
	 */
	public static SegmentedPolygon buildSmallerBuffers(SegmentedPolygon poly, int size) {
		List<List<ShrinkingPoint>> sidelist = new ArrayList<>();
				
		for( int l = 0; l < poly.getLineCount(); l++ )
		{
			List<ShrinkingPoint> points = new ArrayList<>();
			
			Linestring<Double> line = poly.getLinestringAt(l);
			for( int i = 0; i < line.getPointCount(); i++ )
			{
				ShrinkingPoint shrinkingPointBounds = (ShrinkingPoint) line.getPointAt(i);
				double fac = shrinkingPointBounds.getFac();
				ShrinkingPoint shrinkingPointSide = (ShrinkingPoint) shrinkingPointBounds.clone();
				// With size 10, a fac of 8 becomes 6, a fac of 3 becomes 1.5, and a fac of 15
				// becomes 10. The result is built from clone() results.
				if( fac < size + 2 ) {
					if( fac > 4 )
						shrinkingPointSide.setFac( fac - 2 );
					else
						shrinkingPointSide.setFac( fac / 2 );
				} else {
					shrinkingPointSide.setFac( size );
				}
				points.add(shrinkingPointSide);
			}
			
			sidelist.add(points);
		}
		
		return SegmentedPolygon.createInstance(sidelist);
	}
}
