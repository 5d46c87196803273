/*
 * Keeps a planar shape as a list of polygons to unite and a list of polygons to cut out, and
 * caches the combined java.awt.geom.Area that serves every Shape query. Each add or sub call
 * appends a polygon and rebuilds the cached area from both lists, so the lists are the source of
 * truth and the area is derived from them. A stream format writes and reads the two polygon lists.
 * Static helpers test polygon edges for proper crossings and measure the shortest gap between two
 * rings.
 */
package org.ralsarix.swing.graphics;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
 * The Shape methods (bounds, path iterators, contains, intersects) answer from the cached area
 * only, so they reflect the lists as of the last recalculateArea call.
 */
public class PolyRing implements Shape {

    /** Represents the areas to add. */
	private Vector<Polygon2D> adds = new Vector<Polygon2D>();
    /** Represents the areas to subtract. */
	private Vector<Polygon2D> subs = new Vector<Polygon2D>();
	/**
	 * Derived union of adds minus subs; it is replaced wholesale on every recalculation.
	 */
	private Area area;
	
	public PolyRing() {
		area = new Area();
	}
	
	/**
	 * Builds a closed polygon from parallel coordinate arrays, joining the last point back to the
	 * first through closePath. For example, 3 x values and 4 y values throw with the message "More
	 * Y Coordinates than X". Empty arrays fail at index 0 with an ArrayIndexOutOfBoundsException.
	 */
	private static Polygon2D createPoly(double[] pointsx, double[] pointsy)
        throws IndexOutOfBoundsException
    {
        if (pointsx.length != pointsy.length) {
            throw new IndexOutOfBoundsException("More "+(pointsx.length<pointsy.length?"Y":"X")+
                    " Coordinates than "+(pointsx.length<pointsy.length?"X":"Y"));
        }
        Polygon2D p = new Polygon2D.Double();
        // The first vertex starts the path, and the loop from index 1 draws each remaining edge.
        p.moveTo(pointsx[0], pointsy[0]);
        for (int i=1; i<pointsx.length; i++) {
            p.lineTo(pointsx[i], pointsy[i]);
        }
        p.closePath();
        return p;
	}
	
	/**
	 * Appending and then recalculating keeps the cached area in step with the lists after every
	 * single insertion, at the cost of rebuilding all polygons each time.
	 */
	private void add(Polygon2D add) 
        throws IndexOutOfBoundsException, IllegalArgumentException
    {
        adds.addElement(add);
		recalculateArea();
	}
	
	public void add(double[] pointsx, double[] pointsy)
        throws IndexOutOfBoundsException, IllegalArgumentException
    {
		add(createPoly(pointsx, pointsy));
	}
	
	private void sub(Polygon2D sub)
        throws IndexOutOfBoundsException, IllegalArgumentException
    {
		subs.addElement(sub);
		recalculateArea();
	}

	public void sub(double[] pointsx, double[] pointsy)
        throws IndexOutOfBoundsException, IllegalArgumentException 
    {
		sub(createPoly(pointsx, pointsy));
	}

	/**
	 * Sorts a polygon by winding: the first polygon ever inserted sets the outer orientation.
	 * Later polygons wound the same way are added, and those wound the opposite way are cut out as
	 * holes.
	 */
	public void insert(Polygon2D poly) {
		if (adds.size()>0) {
			boolean extClockwise = adds.elementAt(0).isClockwise();
			if (poly.isClockwise()==extClockwise) {
				add(poly);
			} else {
				sub(poly);
			}
		} else {
			// With no adds yet, the polygon always becomes the outer reference, whatever its
			// winding.
			add(poly);
		}
	}
	
	/**
	 * All adds are united first and all subs subtracted afterwards, so a hole removes its region
	 * even if an add covering it was inserted later.
	 */
	public void recalculateArea() {
		area = new Area();
		for (int i=0; i<adds.size(); i++) {
			Area a = new Area(adds.elementAt(i));
			area.add(a);
		}
		for (int i=0; i<subs.size(); i++) {
			Area a = new Area(subs.elementAt(i));
			area.subtract(a);
		}
	}

	public Rectangle getBounds() {
		return area.getBounds();
	}

	public Rectangle2D getBounds2D() {
		return area.getBounds2D();
	}

    public PathIterator getPathIterator(AffineTransform at) {
        return area.getPathIterator(at);
    }

    public PathIterator getPathIterator(AffineTransform at,
        double flatness)
    {
        return area.getPathIterator(at, flatness);
    }
    
	public boolean contains(double x, double y) {
		return area.contains(x, y);
	}
	
	public boolean contains(double x, double y, double w, double h) {
		return area.contains(x, y, w, h);
	}

	public boolean contains(Point2D p) {
		return area.contains(p);
	}

	public boolean contains(Rectangle2D r) {
		return area.contains(r);
	}

    /**
     * Changes only the cached area. The next add, sub or recalculateArea rebuilds from the two
     * lists and leaves this intersection out.
     */
    public void intersect(Area rhs) {
		area.intersect(rhs);
	}

	public boolean intersects(double x, double y, double w, double h) {
		return area.intersects(x, y, w, h);
	}
	
	public boolean intersects(Rectangle2D r) {
		return area.intersects(r);
	}
	
	/**
	 * Writes a header object, an int format number, the add count with each polygon as a vertex
	 * count followed by x,y doubles, and then the subs in the same layout. A null ring writes only
	 * a null header, which readFromStream turns back into null.
	 */
	public static void writeToStream(PolyRing ring1, ObjectOutputStream out)
        throws IOException
    {
		if (ring1==null) {
			out.writeObject(null);
		} else {
			// This exact string is what readFromStream compares against, so the two must change
			// together.
			out.writeObject("org.ralsarix.awt.geom.PolyRing");
			out.writeInt(11); // format version 0.1a
            out.writeInt(ring1.adds.size());
			for (int i=0; i<ring1.adds.size(); i++) {
				Polygon2D p = ring1.adds.elementAt(i);
				out.writeInt(p.getVertexCount());
				for (int j=0; j<p.getVertexCount(); j++) {
					out.writeDouble(p.getX(j));
					out.writeDouble(p.getY(j));
				}
			}
			out.writeInt(ring1.subs.size());
			for (int i=0; i<ring1.subs.size(); i++) {
				Polygon2D p = ring1.subs.elementAt(i);
				out.writeInt(p.getVertexCount());
				for (int j=0; j<p.getVertexCount(); j++) {
					out.writeDouble(p.getX(j));
					out.writeDouble(p.getY(j));
				}
			}
		}
	}

	/**
	 * Mirrors writeToStream field by field. It fills the lists directly and calls recalculateArea
	 * once at the end instead of once per polygon.
	 */
	public static PolyRing readFromStream(ObjectInputStream in) throws
        IOException, ClassNotFoundException
    {
		PolyRing ring1 = new PolyRing();
		String classname = (String) in.readObject();
        if (classname==null) return null;
		// Any header other than the expected string is reported as a ClassNotFoundException.
		if (!classname.equals("org.ralsarix.awt.geom.PolyRing")) {
			throw new ClassNotFoundException("Wrong class "+classname+
                ", org.ralsarix.awt.geom.PolyRing expected");
		} else {
            int version = in.readInt();
            if (version == 11) {
                int l = in.readInt();
                int pl;
                for (int i=0; i<l; i++) {
                    pl = in.readInt();
                    Polygon2D p = new Polygon2D.Double();
                    // Each stored vertex is read as an x,y pair. The first starts the path, the
                    // rest become edges, and closePath restores the closing edge, which was never
                    // written.
                    p.moveTo(in.readDouble(), in.readDouble());
                    for (int j=1; j<pl; j++) {
                        p.lineTo(in.readDouble(), in.readDouble());
                    }
                    p.closePath();
                    ring1.adds.addElement(p);
                }
                l = in.readInt();
                for (int i=0; i<l; i++) {
                    pl = in.readInt();
                    Polygon2D p = new Polygon2D.Double();
                    p.moveTo(in.readDouble(), in.readDouble());
                    for (int j=1; j<pl; j++) {
                        p.lineTo(in.readDouble(), in.readDouble());
                    }
                    p.closePath();
                    ring1.subs.addElement(p);
                }
            } else {
                // Formats the number as hundreds, tens and a letter for the units; for example,
                // 120 prints "v1.2" and 123 prints "v1.2c".
                throw new ClassNotFoundException("Unknown class version "+
                    "org.ralsarix.awt.geom.PolyRing v"+
                    (version/100)+"."+(version/10%10)+
                    (version%10==0?"":""+(char)('a'+version%10-1)));
            }
		}
		// Without this call the returned ring would answer every Shape query from an empty area.
		ring1.recalculateArea();
		return ring1;
	}

    /**
     * Prints "Empty" whenever the computed area is empty, even if the lists hold polygons, for
     * example when a sub covers the only add.
     */
    public String toString() {
        String s = "PolyRing: \n";
        if (area.isEmpty()) {
           s += "Empty";
        } else {
            s += "Adds "+adds.size()+"Polys\n";
            for (int i=0; i<adds.size(); i++) {
                s += "\t";
                Polygon2D p = adds.elementAt(i);
                for (int j=0; j<p.getVertexCount(); j++) {
                    if (j>0) {
                        s += ", ";
                    }
                    s += "("+p.getX(j)+", "+p.getY(j)+")";
                }
                s += "\n";
            }
            s += "Subs "+subs.size()+"Polys\n";
            for (int i=0; i<subs.size(); i++) {
                s += "\t";
                Polygon2D p = subs.elementAt(i);
                for (int j=0; j<p.getVertexCount(); j++) {
                    if (j>0) {
                        s += ", ";
                    }
                    s += "("+p.getX(j)+", "+p.getY(j)+")";
                }
                s += "\n";
            }
        }
        return s;
    }
    
    /**
     * Returns 0 when any edge of one ring properly crosses an edge of the other. Otherwise it
     * returns the smallest distance from any vertex to any edge across the two rings, holes
     * included. Both rings need at least one add polygon for the starting value.
     */
    public static double ringMinDistance(PolyRing ring1, PolyRing ring2) {
        if (ringCrossing(ring1, ring2)) return 0;
        // Starts one unit above the distance between the two first vertices. No result can exceed
        // that distance, so the starting value is never returned unless there are no edges to
        // compare.
        double minDist = 1+Math.sqrt(
            Math.pow(ring1.adds.elementAt(0).getX(0)-
            ring2.adds.elementAt(0).getX(0), 2)+
            Math.pow(ring1.adds.elementAt(0).getY(0)-
            ring2.adds.elementAt(0).getY(0), 2));
        // A single index runs over adds and then subs; for example, with 2 adds, i = 3 picks
        // subs[1].
        for (int i=0; i<ring1.adds.size()+ring1.subs.size(); i++) {
            Polygon2D p1 = (i<ring1.adds.size()?ring1.adds.elementAt(i):
                ring1.subs.elementAt(i-ring1.adds.size()));
            for (int j=0; j<ring2.adds.size()+ring2.subs.size(); j++) {
                Polygon2D p2 = (j<ring2.adds.size()?ring2.adds.elementAt(j):
                    ring2.subs.elementAt(j-ring2.adds.size()));
                // The modulo wraps the last vertex back to vertex 0 so the closing edge is
                // measured too.
                for (int v=0; v<p1.getVertexCount(); v++) {
                    Line2D lin1 = new Line2D.Double(
                        p1.getX(v), p1.getY(v),
                        p1.getX((v+1) % p1.getVertexCount()),
                        p1.getY((v+1) % p1.getVertexCount()));
                    for (int w=0; w<p2.getVertexCount(); w++) {
                        Line2D lin2 = new Line2D.Double(
                            p2.getX(w), p2.getY(w),
                            p2.getX((w+1) % p2.getVertexCount()),
                            p2.getY((w+1) % p2.getVertexCount()));
                        if (lin1.intersectsLine(lin2)) return 0;
                        // Four point-to-segment distances, each edge endpoint against the other
                        // edge, give the gap between two non-crossing segments.
                        double dist = lin1.ptSegDist(lin2.getP1());
                        if (dist<minDist) {
                            minDist = dist;
                        }
                        dist = lin1.ptSegDist(lin2.getP2());
                        if (dist<minDist) {
                            minDist = dist;
                        }
                        dist = lin2.ptSegDist(lin1.getP1());
                        if (dist<minDist) {
                            minDist = dist;
                        }
                        dist = lin2.ptSegDist(lin1.getP2());
                        if (dist<minDist) {
                            minDist = dist;
                        }
                    }
                }            
            }
        }
        return minDist;
    }

    /**
     * Finds the same minimum as ringMinDistance but keeps the edge and vertex that produced it. It
     * returns the segment from that vertex to its foot on the edge, or null when the rings cross.
     */
    public static Line2D ringMinDistanceLine(PolyRing ring1, PolyRing ring2) {
        if (ringCrossing(ring1, ring2)) return null;
        double minDist = 1+Math.sqrt(
            Math.pow(ring1.adds.elementAt(0).getX(0)-
            ring2.adds.elementAt(0).getX(0), 2)+
            Math.pow(ring1.adds.elementAt(0).getY(0)-
            ring2.adds.elementAt(0).getY(0), 2));
        // minx1..miny2 hold the nearer edge and minx3, miny3 the vertex measured against it. The
        // one-unit head start on minDist guarantees the first comparison overwrites these zeros.
        double minx1 = 0, miny1 = 0, minx2 = 0, miny2 = 0, minx3 = 0, 
            miny3 = 0;
        for (int i=0; i<ring1.adds.size()+ring1.subs.size(); i++) {
            Polygon2D p1 = (i<ring1.adds.size()?ring1.adds.elementAt(i):
                ring1.subs.elementAt(i-ring1.adds.size()));
            for (int j=0; j<ring2.adds.size()+ring2.subs.size(); j++) {
                Polygon2D p2 = (j<ring2.adds.size()?ring2.adds.elementAt(j):
                    ring2.subs.elementAt(j-ring2.adds.size()));
                for (int v=0; v<p1.getVertexCount(); v++) {
                    Line2D lin1 = new Line2D.Double(
                        p1.getX(v), p1.getY(v),
                        p1.getX((v+1) % p1.getVertexCount()),
                        p1.getY((v+1) % p1.getVertexCount()));
                    for (int w=0; w<p2.getVertexCount(); w++) {
                        Line2D lin2 = new Line2D.Double(
                            p2.getX(w), p2.getY(w),
                            p2.getX((w+1) % p2.getVertexCount()),
                            p2.getY((w+1) % p2.getVertexCount()));
                        if (lin1.intersectsLine(lin2)) return null;
                        double dist = lin1.ptSegDist(lin2.getP1());
                        if (dist<minDist) {
                            minDist = dist;
                            minx1 = lin1.getX1(); 
                            miny1 = lin1.getY1(); 
                            minx2 = lin1.getX2(); 
                            miny2 = lin1.getY2(); 
                            minx3 = lin2.getX1(); 
                            miny3 = lin2.getY1(); 
                        }
                        dist = lin1.ptSegDist(lin2.getP2());
                        if (dist<minDist) {
                            minDist = dist;
                            minx1 = lin1.getX1(); 
                            miny1 = lin1.getY1(); 
                            minx2 = lin1.getX2(); 
                            miny2 = lin1.getY2(); 
                            minx3 = lin2.getX2(); 
                            miny3 = lin2.getY2(); 
                        }
                        // From here the roles swap: lin2 is the edge and an endpoint of lin1 is
                        // the vertex.
                        dist = lin2.ptSegDist(lin1.getP1());
                        if (dist<minDist) {
                            minDist = dist;
                            minx1 = lin2.getX1(); 
                            miny1 = lin2.getY1(); 
                            minx2 = lin2.getX2(); 
                            miny2 = lin2.getY2(); 
                            minx3 = lin1.getX1(); 
                            miny3 = lin1.getY1(); 
                        }
                        dist = lin2.ptSegDist(lin1.getP2());
                        if (dist<minDist) {
                            minDist = dist;
                            minx1 = lin2.getX1(); 
                            miny1 = lin2.getY1(); 
                            minx2 = lin2.getX2(); 
                            miny2 = lin2.getY2(); 
                            minx3 = lin1.getX2(); 
                            miny3 = lin1.getY2(); 
                        }
                    }
                }            
            }
        }
        // normalCrossingPoint projects the stored vertex onto the stored edge, clamping to the
        // edge, so the returned line runs from the vertex to the nearest point of that edge.
        return new Line2D.Double(new Point2D.Double(minx3, miny3), 
            normalCrossingPoint(new Line2D.Double(minx1, miny1, minx2, miny2),
            new Point2D.Double(minx3, miny3)));
    }

    /**
     * Tests every polygon of one ring, adds and subs alike, against every polygon of the other.
     * Only edge crossings count, so a ring lying wholly inside another without touching it reports
     * false.
     */
    public static boolean ringCrossing(PolyRing ring1, PolyRing ring2) {
        for (int i=0; i<ring1.adds.size()+ring1.subs.size(); i++) {
            Polygon2D poly1 = (i<ring1.adds.size()?ring1.adds.elementAt(i):
                ring1.subs.elementAt(i-ring1.adds.size()));
            for (int j=0; j<ring2.adds.size()+ring2.subs.size(); j++) {
                Polygon2D poly2 = (j<ring2.adds.size()?ring2.adds.elementAt(j):
                    ring2.subs.elementAt(j-ring2.adds.size()));
                if (polyCrossing(poly1, poly2)) return true;
            }
        }
        return false;
    }
    
    /**
     * Tries each edge of poly1, including the wrap-around edge, against all edges of poly2.
     */
    public static boolean polyCrossing(Polygon2D poly1, Polygon2D poly2) {
        for (int i=0; i<poly1.getVertexCount(); i++) {
            Line2D line = new Line2D.Double(poly1.getX(i), poly1.getY(i),
                poly1.getX((i+1) % poly1.getVertexCount()),
                poly1.getY((i+1) % poly1.getVertexCount()));
            if (polyCrossing(poly2, line)) return true;
        }
        return false;
    }
    
    public static boolean polyCrossing(Polygon2D poly, Line2D line) {
        for (int i=0; i<poly.getVertexCount(); i++) {
            Line2D line2 = new Line2D.Double(poly.getX(i), poly.getY(i),
                poly.getX((i+1) % poly.getVertexCount()),
                poly.getY((i+1) % poly.getVertexCount()));
            if (lineCrossing(line, line2)) return true;
        }
        return false;
    }
    
    /**
     * A crossing exists exactly when lineCrossingPoint finds a point strictly inside both
     * segments.
     */
    public static boolean lineCrossing(Line2D line1, Line2D line2) {
        return lineCrossingPoint(line1, line2) != null;
    }
    
    /**
     * Intersects the two infinite lines in slope-intercept form, handling vertical lines
     * separately, then keeps the point only if it lies within both segments. For example,
     * (0,0)-(2,2) and (0,2)-(2,0) meet at (1,1), but (0,0)-(1,1) and (1,1)-(2,0) meet only at the
     * shared endpoint and give null.
     */
    public static Point2D lineCrossingPoint(Line2D line1, Line2D line2) {
        double x11 = line1.getX1();
        double y11 = line1.getY1();
        double x12 = line1.getX2();
        double y12 = line1.getY2();
        double x21 = line2.getX1();
        double y21 = line2.getY1();
        double x22 = line2.getX2();
        double y22 = line2.getY2();
        double x, y;
        
        if ((x12-x11) != 0 && (x22-x21) != 0) {
            double m1 = (y12-y11)/(x12-x11), t1 = y11-m1*x11, 
                m2 = (y22-y21)/(x22-x21), t2 = y21-m2*x21;

            // Equating m1*x+t1 with m2*x+t2 gives the crossing x; with m1=1, t1=0, m2=-1, t2=2
            // this is x = 2/2 = 1.
            x = (t2-t1)/(m1-m2);
            y = m1*x+t1;
        } else if ((x22-x21) != 0) {
            // line1 is vertical
            double m2 = (y22-y21)/(x22-x21), t2 = y21-m2*x21;
            
            // The vertical line fixes x, and the other line's equation gives y at that x.
            x = x11;
            y = m2*x+t2;
        } else if ((x12-x11) != 0) {
            // line2 is vertical
            double m1 = (y12-y11)/(x12-x11), t1 = y11-m1*x11;
    
            x = x21;
            y = m1*x+t1;
        } else if (x11==x21) {
            x = x12;
            if (y11>Math.min(y21, y22) && y11<Math.max(y21, y22)) {
                y = y11;
            } else if (y12>Math.min(y21, y22) && y12<Math.max(y21, y22)) {
                y = y12;
            } else if (y21>Math.min(y11, y12) && y21<Math.max(y11, y12)) {
                y = y21;
            } else if (y22>Math.min(y11, y12) && y22<Math.max(y11, y12)) {
                y = y22;
            } else {
                return null;
            }
            return new Point2D.Double(x, y);
        } else {
            return null;
        }
        
        // The bounds are strict on any axis where a segment has width, so segments that only
        // touch at an endpoint do not count as crossing.
        if (inRange(x, x11, x12) && 
            inRange(x, x21, x22) &&
            inRange(y, y11, y12) &&
            inRange(y, y21, y22)) 
        {
            return new Point2D.Double(x, y);
        } else {
            return null;
        }
    }
    
    /**
     * Strictly between a and b, or equal to both when the range has zero width.
     */
    private static boolean inRange(double v, double a, double b) {
        if (a == b) return v == a;
        return v > Math.min(a, b) && v < Math.max(a, b);
    }

    /**
     * Returns the point of the segment nearest to the given point: the foot of the perpendicular,
     * clamped to the segment's ends.
     */
    public static Point2D normalCrossingPoint(Line2D line, Point2D point) {
        double x1 = line.getX1();
        double y1 = line.getY1();
        double x2 = line.getX2();
        double y2 = line.getY2();
        double x3 = point.getX();
        double y3 = point.getY();
        double x, y, m1, t1, m2, t2;
        
        // Horizontal and vertical segments are handled here because the general case divides by
        // the slope and by its negative reciprocal.
        if (y1==y2) {
            if (x3<Math.min(x1, x2)) {
                return new Point2D.Double(Math.min(x1, x2), y1);
            } else if (x3>Math.max(x1, x2)) {
                return new Point2D.Double(Math.max(x1, x2), y1);
            } else {
                return new Point2D.Double(x3, y1);
            }
        } else if (x1==x2) {
            if (y3<Math.min(y1, y2)) {
                return new Point2D.Double(x1, Math.min(y1, y2));
            } else if (y3>Math.max(y1, y2)) {
                return new Point2D.Double(x1, Math.max(y1, y2));
            } else {
                return new Point2D.Double(x1, y3);
            }
        }
        
        m1 = (y2-y1)/(x2-x1);
        t1 = y1-m1*x1;
        // The perpendicular has slope -1/m1 and passes through the point; for segment (0,0)-(2,2)
        // and point (2,0), this gives m2=-1 and t2=2.
        m2 = -1/m1;
        t2 = y3-m2*x3;
        
        x = (t2-t1)/(m1-m2);
        // With the same segment, point (10,4) gives t2=14 and x=7, which clamps to 2 and yields
        // (2,2).
        if (x<Math.min(x1, x2)) {
            x = Math.min(x1, x2);
        }
        if (x>Math.max(x1, x2)) {
            x = Math.max(x1, x2);
        }
        y = m1*x+t1;
        
        return new Point2D.Double(x, y);
    }
}
