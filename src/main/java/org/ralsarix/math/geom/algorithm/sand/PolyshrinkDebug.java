/*
 * Interactive Swing viewer that turns a polygon into moving ShrinkingPoint vertices, shrinks it in
 * steps and draws selected intermediate rings. convertPoly gives each corner one point along its
 * angle bisector, or a fan of points at reflex corners, and caps how far neighbouring points may
 * travel via setMax. shrink then moves every point by a factor, leaving a point unmoved when the
 * moved ring makes curWork.checkComplex() return true. buildPolys chains these steps from the
 * editable poly into outer, side and bounds, which paintComponent draws through the
 * offx/offy/FACTOR transform. Mouse drags either move a vertex of poly and rebuild, or pan the
 * view; the button and analyzeSpeed load street block outlines over JDBC, decode them with JTS,
 * replace poly and rebuild, timing each build.
 */
package org.ralsarix.math.geom.algorithm.sand;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Line2D;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.ralsarix.math.geom.algorithm.sand.polyshrink.ShrinkingPoint;
import org.ralsarix.math.geom.types.Point;
import org.ralsarix.math.geom.types.doubletype.MutablePoint;
import org.ralsarix.math.geom.types.doubletype.Polygon;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKBReader;

/**
 * Acts as its own mouse and button listener; all geometry state lives in instance fields shared by
 * the build thread, the Swing handlers and painting.
 */
public class PolyshrinkDebug extends JFrame implements MouseMotionListener, MouseListener, ActionListener {

    /**
     * Model-to-pixel scale used by all four transform methods and gotoCoords; at 1.0 one model
     * unit is one pixel, and paintComponent picks its drawing mode from it.
     */
    final public double FACTOR = 1.0;
    
    public static final boolean DEBUG = true;

    private static final long serialVersionUID = 6542538842747281621L;

    /**
     * Every ring recorded by buildPolys in order, starting with outer; painted with colors cycled
     * by index.
     */
    private List<Polygon> polys;
    private List<Color>   colors;

    /**
     * Editable source outline of MutablePoint vertices; mouse drags move its points in place and
     * loadAndBuild replaces it.
     */
    private Polygon poly;
    /**
     * Drag anchor: model coordinates when a vertex is grabbed, screen pixels when panning;
     * mousePressed decides which.
     */
    private double startX;
    private double startY;
    private MutablePoint curpoint;
    /**
     * Value at press time of the grabbed vertex coordinate or of the pan offset; boxed, so null
     * until the first press.
     */
    private Double saveY;
    private Double saveX;
    /**
     * Ring being edited inside shrink; non-null only during a shrink call, so painting can show
     * its progress.
     */
    private Polygon curWork;
    /**
     * outer is the converted starting ring, side the ring after the third 2.0 step in buildPolys,
     * bounds one further 1.0 step past the last ring; these three are what the default paint mode
     * draws.
     */
    private Polygon outer;
    private Polygon side;
    private Polygon bounds;

    /**
     * Pixel offsets of the model origin; offy 600 together with the y flip puts model y = 0 at
     * pixel row 600.
     */
    private double offx = 0;
    private double offy = 600;

    public PolyshrinkDebug() {
        super("Polyshrink");
        // The label is the drawing surface: its paint delegates to this frame's
        // paintComponent(Graphics2D), and it receives the mouse events, so e.getX() is relative to
        // the label.
        JLabel canvas = new JLabel(" ") {
            private static final long serialVersionUID = 1L;

            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                PolyshrinkDebug.this.paintComponent((Graphics2D) g);
            }
        };
        this.getContentPane().add(canvas, BorderLayout.CENTER);
        JButton button = new JButton("Test Streets");
        this.getContentPane().add(button, BorderLayout.SOUTH);
        button.addActionListener(this);
        this.setSize(1000, 700);
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        canvas.addMouseMotionListener(this);
        canvas.addMouseListener(this);

        colors = new ArrayList<Color>();
        colors.add(Color.BLACK);
        colors.add(Color.RED);
        colors.add(Color.GREEN);
        colors.add(Color.BLUE);
        colors.add(Color.MAGENTA);
        colors.add(Color.CYAN);
        colors.add(Color.YELLOW);

        // Vertex (70,70) appears twice with (60.5,60.5) between, so the outline has a spike that
        // returns to the same point.
        ArrayList<MutablePoint> polyArray;
        polyArray = new ArrayList<MutablePoint>();
        polyArray.add(new MutablePoint(40.0, 0.0));
        polyArray.add(new MutablePoint(40.0, 10.0));
        polyArray.add(new MutablePoint(80.0, 60.0));
        polyArray.add(new MutablePoint(70, 70));
        polyArray.add(new MutablePoint(60.5, 60.5));
        polyArray.add(new MutablePoint(70, 70));
        polyArray.add(new MutablePoint(60, 80));
        polyArray.add(new MutablePoint(10, 60));
        polyArray.add(new MutablePoint(10, 10));
        poly = Polygon.createInstance(polyArray);

        polys = new ArrayList<Polygon>();

        // Building runs on a separate thread after a one-second sleep, so the constructor goes on
        // to make the frame visible without waiting for the shrink steps.
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                buildPolys();
                repaint();
            }
        }.start();
        this.setVisible(true);
    }

    /**
     * Replaces polys first, so a repaint during the build shows only the rings finished so far.
     */
    private void buildPolys() {
        polys = new ArrayList<Polygon>();
        outer = convertPoly(poly);
        polys.add(outer);
        repaint(10);
        // prüfe welchen seiten wir gehen wollen, mit +1 == außen
        double area = 0;
        // Sums x1*y2 - x2*y1 over every edge, including the closing edge back to point 0 via i %
        // count, giving twice the signed area; positive means counterclockwise with y up. Square
        // (0,0),(1,0),(1,1),(0,1): terms 0, 1, 1, 0 give 2.
        for (int i = 1; i < poly.getPointCount() + 1; i++) {
            double x1 = poly.getPointAt(i - 1).getX();
            double y1 = poly.getPointAt(i - 1).getY();
            double x2 = poly.getPointAt(i % poly.getPointCount()).getX();
            double y2 = poly.getPointAt(i % poly.getPointCount()).getY();
            double change = x1 * y2 - x2 * y1;
            area += change;
        }
        // Only counterclockwise or zero-area rings are shrunk; a clockwise one stops after outer,
        // and side and bounds keep their values from any earlier build.
        if (area < 0) {
            return;
        }

        Polygon nextpoly, curpoly;

        // init
        nextpoly = shrink(outer, 0.001, true);
        curpoly = nextpoly;

        // From here intersection checks are on, so a point whose move makes the ring complex stays
        // put for that step.
        nextpoly = shrink(curpoly, 1.999, false);
        polys.add(nextpoly);
        curpoly = nextpoly;

        

        // Six steps of 2.0, each ring recorded in polys; the ring after the third step (i == 2) is
        // kept as side.
        for (int i = 0; i < 6; i++) {
            nextpoly = shrink(curpoly, 2.0, false);
            polys.add(nextpoly);
            curpoly = nextpoly;
            if (i==2) {
                side = curpoly;
            }
        }
        // bounds is not added to polys; it is only drawn on its own and read below.
        bounds = shrink(curpoly, 1.0, false);

        // shrink replaces points index by index, so bounds and side have the same count and index
        // i refers to the same original shrinking point in both.
        for (int i = 0; i < bounds.getPointCount(); i++) {
            ShrinkingPoint shrinkingPoint = (ShrinkingPoint) bounds.getPointAt(i);
            double fac = shrinkingPoint.getFac();
            // For fac below 10 the matching side factor is lowered: above 4 by 2 (fac 6 becomes
            // 4), otherwise halved (fac 3 becomes 1.5); fac of 10 or more leaves it unchanged.
            if (fac < 10) {
                if (fac > 4) {
                    ((ShrinkingPoint) side.getPointAt(i)).setFac(fac - 2);
                } else {
                    ((ShrinkingPoint) side.getPointAt(i)).setFac(fac / 2);
                }
            }
        }
    }

    /**
     * addPoints creates the shrinking points for <code>point</code>, using its neighbours <code>prev</code> and
     * <code>next</code>. A reflex corner gets several shrinking points, any other corner a single one on the
     * angle bisector.
     *   
     * @param result here the shrinking points for point are added
     * @param point  the current point
     * @param prev   the previous point of the polygon
     * @param next   the next point of the polygon
     */
    private void addPoints(List<ShrinkingPoint> result, Point<Double> point, Point<Double> prev, Point<Double> next) {
        double x = point.getX();
        double y = point.getY();
        double x1 = prev.getX();
        double y1 = prev.getY();
        double x2 = next.getX();
        double y2 = next.getY();
        double deltax1 = x1 - x;
        double deltay1 = y1 - y;
        double deltax2 = x2 - x;
        double deltay2 = y2 - y;

        // atan2 gives each neighbour's direction from point in (-π, π]; the difference normalized
        // into (0, 2π] is the angle swept from the next edge to the previous one, the interior
        // angle for a counterclockwise ring. At (1,0) of the unit square, prev (0,0) and next
        // (1,1) give π - π/2 = π/2.
        double angle1 = Math.atan2(deltay1, deltax1);
        double angle2 = Math.atan2(deltay2, deltax2);
        double angle = normalizeAngle(angle1 - angle2, false);

        if (angle > Math.PI) {
            // a reflex corner is spread over several shrinking points

            int countPoints;

            // decide the number of needed ShrinkingPoints due to angle size 
            if (angle < 5 * Math.PI / 4) {
                // Example: angle 3π/2 fails the first two tests and gets 6 points; only an angle
                // of exactly 2π, a spike whose neighbours lie in the same direction, reaches 10,
                // since normalizeAngle returns at most 2π.
                countPoints = 3;
            } else if (angle < 3 * Math.PI / 2) {
                countPoints = 4;
            } else if (angle < 7 * Math.PI / 4) {
                countPoints = 6;
            } else if (angle < 2 * Math.PI) {
                countPoints = 8;
            } else {
                countPoints = 10;
            }

            // The fan covers angle - π split into countPoints - 1 gaps: 6 points over π/2 gives
            // steps of π/10.
            double anglestep = (angle - Math.PI) / (countPoints - 1);
            // The fan starts at the previous edge's normal angle1 - π/2 and, stepping clockwise,
            // ends at angle2 + π/2, the next edge's normal, because angle2 equals angle1 - angle
            // modulo 2π; for a counterclockwise ring both normals point inside.
            double curAngle = angle1 - Math.PI / 2;

            for (int i = 0; i < countPoints; i++) {
                // Every fan point starts at the same position with scale 1.0, which is why setMax
                // skips pairs of zero length.
                ShrinkingPoint curpoint = new ShrinkingPoint(point.getX(), point.getY(), new AngleSectPoint(1.0, curAngle));
                result.add(curpoint);

                // decrement current angle by angle step 
                curAngle = normalizeAngle(curAngle - anglestep);
            }
        } else {

            // Lifting angle1 to at least angle2 makes their average fall inside the corner angle
            // rather than opposite it.
            while (angle1 < angle2) {
                angle1 += 2 * Math.PI;
            }

            double scale;
            // Moving d along the bisector puts the point d·sin(angle/2) from both edges, so this
            // scale keeps that distance at 1 per unit: a right angle gives 1/sin(π/4) ≈ 1.414, a
            // straight corner (angle π, handled here) gives 1.
            scale = 1.0 / Math.sin(angle / 2);

            double bisector = normalizeAngle((angle1 + angle2) / 2);
            ShrinkingPoint curpoint = new ShrinkingPoint(point.getX(), point.getY(), new AngleSectPoint(scale, bisector));
            result.add(curpoint);

        }
    }

    /**
     * Limits how far two consecutive shrinking points may travel before their paths meet, storing
     * each limit through its AngleSectPoint.setMax.
     */
    private void setMax(ShrinkingPoint p1, ShrinkingPoint p2) {
        // calc distance between p1 and p2
        double length = Math.sqrt(Math.pow(p1.getX() - p2.getX(), 2) + Math.pow(p1.getY() - p2.getY(), 2));
        // Points of the same reflex fan share a position, so no limit is set between them.
        if (length == 0) {
            return;
        }
        double angle = normalizeAngle(Math.atan2(p2.getY() - p1.getY(), p2.getX() - p1.getX()));

        // get local angle of p1 relative to the current line, limited to PI/2
        double anglea = normalizeAngle(((AngleSectPoint) p1.getFunction()).getAngle() - angle);
        // After normalizing to [0, 2π], anything over π/2, including directions turned away from
        // the segment, is clamped to π/2.
        if (anglea > Math.PI / 2) {
            anglea = Math.PI / 2;
        }

        // get local angle of p2 relative to the current line, limited to PI/2
        double angleb = normalizeAngle(Math.PI - (((AngleSectPoint) p2.getFunction()).getAngle() - angle));
        if (angleb > Math.PI / 2) {
            angleb = Math.PI / 2;
        }

        // Both at π/2 means the paths never converge, so no limit is set.
        if (anglea == Math.PI / 2 && angleb == Math.PI / 2) {
            return;
        }

        /*
          To erase all intersections p2.fac has to be equal or smaller than
          the height of tPyramid that is spanned by p2 and point on line p1p2
          tangent by p2.anglea/2
          /\
         /  \
         |  |
         p1op2
        
          the height is calculate by two pathways over the opposite side of sides
          a and b.
        */
        double ta = Math.tan(anglea);
        // Math.tan(Math.PI / 2) is a huge finite number, not infinity, so a single clamped side
        // yields a near-right-angle triangle.
        double tb = Math.tan(angleb);
        // foot is the distance from p1 to the apex's projection on the base, solved from length =
        // height/ta + height/tb; length 10 with both angles π/4 gives foot 5 and height 5.
        double foot = length * tb / (ta + tb);
        double height = foot * ta;
        
        // Height divided by the sine of a base angle is the path length from that point to the
        // apex: 5/sin(π/4) ≈ 7.071 in the example.
        double heightP2 = height / Math.sin(angleb);
        double heightP1 = height / Math.sin(anglea);
        
        // Each limit is shortened by its path length divided by the base length: 7.071 - 0.7071 ≈
        // 6.364 in the example.
        double offsetP2 = heightP2/length;
        double offsetP1 = heightP1/length;
        ((AngleSectPoint) p1.getFunction()).setMax(heightP1-offsetP1);
        ((AngleSectPoint) p2.getFunction()).setMax(heightP2-offsetP2);
    }

    private static double normalizeAngle(double angle) {
        return normalizeAngle(angle, true);
    }

    /**
     * Shifts by whole turns into [0, 2π], keeping 2π itself; with boundZero false an exact 0
     * becomes 2π, giving (0, 2π], so addPoints sees coincident directions as a full turn. Example:
     * -π/2 becomes 3π/2.
     */
    private static double normalizeAngle(double angle, boolean boundZero) {
        while (angle > 2 * Math.PI) {
            angle -= 2 * Math.PI;
        }
        while (angle < 0) {
            angle += 2 * Math.PI;
        }
        if (angle == 0 && !boundZero) {
            angle = 2 * Math.PI;
        }
        return angle;
    }

    /**
     * Needs at least two points, since the first neighbours are read at pointCount - 2 and
     * pointCount - 1.
     */
    private Polygon convertPoly(Polygon poly) {
        List<ShrinkingPoint> result = new ArrayList<ShrinkingPoint>();

        int pointCount = poly.getPointCount();

        Point<Double> last = poly.getPointAt(pointCount - 2);
        Point<Double> cur  = poly.getPointAt(pointCount - 1);
        Point<Double> next;
        // The last/cur/next window rotates so each vertex is visited once with its ring
        // neighbours: the first pass handles the last vertex (prev pointCount - 2, next 0), the
        // final pass vertex pointCount - 2, so output starts with the last vertex's points.
        for (int i = 0; i < pointCount; i++) {
            next = poly.getPointAt(i);
            addPoints(result, cur, last, next);
            last = cur;
            cur  = next;
        }

        // Pairs run around the ring, including the closing pair from the last shrinking point to
        // the first.
        if (result.size() > 2) {
            ShrinkingPoint p1 = result.get(result.size() - 1);
            for (ShrinkingPoint p2 : result) {
                setMax(p1, p2);
                p1 = p2;
            }
        }

        return Polygon.createInstance(result);
    }

    /**
     * Input points must be ShrinkingPoint instances, as convertPoly and earlier shrink calls
     * produce; the output keeps their count and order.
     */
    private Polygon shrink(Polygon poly, double fac, boolean ignoreIntersect) {
        List<ShrinkingPoint> result = new ArrayList<ShrinkingPoint>();
        int pointCount = poly.getPointCount();
        for (int p = 0; p < pointCount; p++) {
            result.add((ShrinkingPoint)poly.getPointAt(p));
        }
        curWork = Polygon.createInstance(result);
        // Points move one at a time, each tested against the ring with all earlier moves applied,
        // so the outcome depends on which index comes first.
        for (int i = 0; i < result.size(); i++) {
            ShrinkingPoint cur = result.get(i);
            ShrinkingPoint shrinked = cur.getShrinkedPoint(fac);
            result.set(i, shrinked);
            curWork = Polygon.createInstance(result);
            // With ignoreIntersect true every move is kept; otherwise a move after which
            // checkComplex() returns true is undone for this step only.
            boolean intersect = !ignoreIntersect && curWork.checkComplex();
            repaint(10);
            if (intersect) {
                result.set(i, cur);
                repaint(10);
            }
        }
        // Cleared so painting stops drawing the in-progress ring.
        curWork = null;
        return Polygon.createInstance(result);
    }


    /**
     * With FACTOR below 2 only outer (black), side (blue) and bounds (red) are drawn; otherwise
     * they get thicker strokes and vertex dots, and every ring in polys plus curWork is drawn over
     * them in cycling colors.
     */
    protected void paintComponent(Graphics2D g) {
        if (FACTOR < 2) {
            Stroke bf = new BasicStroke(2);
            if (outer != null) {
                g.setStroke(bf);
                g.setColor(Color.black);
                drawPoly(g, outer, false);
            }
            if (side != null) {
                g.setStroke(bf);
                g.setColor(Color.BLUE);
                drawPoly(g, side, false);
            }
            if (bounds != null) {
                g.setStroke(bf);
                g.setColor(Color.RED);
                drawPoly(g, bounds, false);
            }
        } else {
            Stroke bf = new BasicStroke(4);
            if (outer != null) {
                g.setStroke(bf);
                g.setColor(Color.black);
                drawPoly(g, outer, true);
            }
            if (side != null) {
                g.setStroke(bf);
                g.setColor(Color.BLUE);
                drawPoly(g, side, true);
            }
            if (bounds != null) {
                g.setStroke(bf);
                g.setColor(Color.RED);
                drawPoly(g, bounds, true);
            }

            Stroke b = new BasicStroke(1);

            g.setStroke(b);
            for (int i = 0; i < polys.size(); i++) {
                g.setColor(colors.get(i % colors.size()));
                Polygon curpoly = polys.get(i);
                drawPoly(g, curpoly, false);
            }
            if (curWork != null) {
                g.setStroke(b);
                // curWork takes the color the next ring added to polys will get.
                g.setColor(colors.get(polys.size() % colors.size()));
                drawPoly(g, curWork, false);
            }
        }
    }

    /**
     * Starting from the last point draws the closing edge to the first; coordinates go through
     * transformX/transformY and are truncated to int.
     */
    private void drawPoly(Graphics2D g, Polygon poly, boolean drawPoints) {
        int pointCount = poly.getPointCount();
        Point<Double> lastPoint = poly.getPointAt(pointCount-1);
        for (int i = 0; i < pointCount; i++) {
            Point<Double> point = poly.getPointAt(i);
            g.drawLine((int) transformX(lastPoint.getX()), (int) transformY(lastPoint.getY()), (int) transformX(point.getX()),
                    (int) transformY(point.getY()));
            if (drawPoints) {
                // 6-pixel dot centred on the vertex.
                g.fillOval((int) transformX(point.getX()) - 3, (int) transformY(point.getY()) - 3, 6, 6);
            }
            lastPoint = point;
        }
    }

    /**
     * Line2D.intersectsLine tests the two closed segments, so touching at an endpoint also counts.
     */
    public static boolean intersects(ShrinkingPoint p11, ShrinkingPoint p12, ShrinkingPoint p21, ShrinkingPoint p22) {
        boolean result = false;
        Line2D l1 = new Line2D.Double(p11.getX(), p11.getY(), p12.getX(), p12.getY());
        Line2D l2 = new Line2D.Double(p21.getX(), p21.getY(), p22.getX(), p22.getY());
        result = l1.intersectsLine(l2);
        return result;
    }

    public static void main(String[] args) {
        new PolyshrinkDebug();
    }

    /**
     * A grabbed vertex moves by the model-unit delta from the press and the whole ring set is
     * rebuilt on the event thread for every drag event; otherwise the pan offsets move by the
     * pixel delta.
     */
    public void mouseDragged(MouseEvent e) {
        if (curpoint != null) {
            double cx = inverseTransformX(e.getX());
            double cy = inverseTransformY(e.getY());
            curpoint.setX(saveX + cx - startX);
            curpoint.setY(saveY + cy - startY);
            buildPolys();
        } else {
            double cx = e.getX();
            double cy = e.getY();
            offx = saveX + cx - startX;
            offy = saveY + cy - startY;
        }
        repaint(10);
    }

    public void mouseMoved(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Picks the first vertex of poly within 0.3 model units of the press, remembering its position
     * for mouseDragged.
     */
    public void mousePressed(MouseEvent e) {
        startX = inverseTransformX(e.getX());
        startY = inverseTransformY(e.getY());
        curpoint = null;
        int pointCount = poly.getPointCount();
        for (int p=0; p<pointCount; p++) {
            // The cast relies on poly holding MutablePoint vertices, as both the constructor and
            // loadAndBuild build it.
            MutablePoint point = (MutablePoint)poly.getPointAt(p);
            double d1 = Math.sqrt(Math.pow((startX - point.getX()), 2) + Math.pow((startY - point.getY()), 2));
            if (d1 < 0.3) {
                curpoint = point;
                saveX = curpoint.getX();
                saveY = curpoint.getY();
                break;
            }
        }
        // No vertex hit: panning instead, with the anchor in raw pixels and the current offsets
        // saved.
        if (curpoint == null) {
            startX = e.getX();
            startY = e.getY();
            saveX = offx;
            saveY = offy;
        }
    }

    /**
     * Places model point (x, y) at pixel (0, 600): transformX(x) = -x·F + x·F = 0 and
     * transformY(y) = y·F + 600 - y·F = 600.
     */
    public void gotoCoords(double x, double y) {
        offx = -x * FACTOR;
        offy = y * FACTOR + 600;
    }

    public double transformX(double x) {
        return offx + x * FACTOR;
    }

    /**
     * Screen y grows downward, so model y is subtracted: offy 600 and y 10 give row 590.
     */
    public double transformY(double y) {
        return offy - y * FACTOR;
    }

    public double inverseTransformX(double x) {
        return (x - offx) / FACTOR;
    }

    /**
     * Exact inverse of transformY: with offy 600, row 590 gives 10.
     */
    public double inverseTransformY(double y) {
        return (offy - y) / FACTOR;
    }

    public void mouseReleased(MouseEvent e) {
        curpoint = null;
    }

    /**
     * Times loadAndBuild for a subset of blocks and prints a CSV summary per segment count; a
     * failed connection ends in IllegalStateException.
     */
    public void analyzeSpeed() {
        Connection conn  = null;
        try {
            Class.forName("org.postgresql.Driver");
            String host     = "dbhost.example";
            int    port     = 5432;
            String dbname   = "gisimports_eu2008_2_de";
            String user     = "postgres";
            String password = "PASSWORD_PLACEHOLDER";
            String url      = "jdbc:postgresql://"+host+":"+port+"/"+dbname +
                              "?user="+user+"&password="+password;
            conn = DriverManager.getConnection(url);
        } catch (Exception E) {
            conn = null;
            E.printStackTrace();
        }
        if (conn == null) {
            throw new IllegalStateException("DB not initialized");
        }
        
        try {
            String blocktable = "userdata_base.t_map_streetsegmentblock_eu2008_2_de_landpass";
            String sql;
            // Keeps ids that are multiples of three, largest first: for 7, (7/3)*3 = 6 ≠ 7.
            sql = "SELECT id FROM "+blocktable + " WHERE ((id/3)::int4)*3=id ORDER BY id DESC";
            Statement statement = conn.createStatement();
            ResultSet resultSet = statement.executeQuery(sql);
            Hashtable<Integer,List<Long>> timeHash = new Hashtable<Integer,List<Long>>();
            List<Integer> timeKeys = new ArrayList<Integer>();
            while (resultSet.next()) {
                int blockid = resultSet.getInt("id");

                String sidetable = "userdata_base.t_map_streetsegmentside_eu2008_2_de_landpass";
                // The block's segment count is the key its timing is grouped under.
                sql = "SELECT COUNT(*) AS cnt FROM "+sidetable;
                sql += " WHERE id_map_streetsegmentblock="+blockid;
                statement = conn.createStatement();
                ResultSet resultSetCount = statement.executeQuery(sql);
                resultSetCount.next();
                int count = resultSetCount.getInt("cnt");
                resultSetCount.close();
                
                System.out.print("Process Block id "+blockid+" with "+count+" segments ");
                // Measured time covers the loading query, ring assembly and buildPolys with its
                // repaint requests.
                long t = System.currentTimeMillis();
                loadAndBuild(conn, blockid);
                long t2 = System.currentTimeMillis();
                System.out.println("in "+((double)(t2-t)/1000)+" sec build");
                
                // timeKeys records each count once, in first-seen order, and is sorted before
                // output.
                if (!timeHash.containsKey(count)) {
                    timeHash.put(count, new ArrayList<Long>());
                    timeKeys.add(count);
                }
                timeHash.get(count).add(t2-t);            
            }
            resultSet.close();
            Collections.sort(timeKeys);
            System.out.println("points,mean,min,max,dev,count");
            for (Integer count: timeKeys) {
                List<Long> list = timeHash.get(count);
                double arithMean = getMean(list);
                double dev = getDeviation(list,arithMean);
                double min = getMin(list);
                double max = getMax(list);
                // Columns: count, then mean, min, max and standard deviation in milliseconds
                // rounded to int, then the number of blocks timed.
                System.out.println(count+","+(int)Math.round(arithMean)+","+(int)Math.round(min)+","+(int)Math.round(max)+","+(int)Math.round(dev)+","+list.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        Connection conn  = null;
        try {
            Class.forName("org.postgresql.Driver");
            String host     = "dbhost.example";
            int    port     = 5432;
            String dbname   = "gisimports_eu2008_2_de";
            String user     = "postgres";
            String password = "PASSWORD_PLACEHOLDER";
            String url      = "jdbc:postgresql://"+host+":"+port+"/"+dbname +
                              "?user="+user+"&password="+password;
            conn = DriverManager.getConnection(url);
        } catch (Exception E) {
            conn = null;
            E.printStackTrace();
        }
        if (conn == null) {
            throw new IllegalStateException("DB not initialized");
        }
        
        try {
            Statement statement = conn.createStatement();
            
            String blocktable = "userdata_base.t_map_streetsegmentblock_eu2008_2_de_landpass";
            String sql;
            sql = "SELECT COUNT(*) AS cnt FROM "+blocktable;
            ResultSet resultSet = statement.executeQuery(sql);
            resultSet.next();
            int cnt = resultSet.getInt("cnt");
            resultSet.close();
            // Math.random() is in [0, 1), so fetchindex lies in [0, cnt - 1] when cnt is positive.
            int fetchindex = (int) (Math.random()*cnt);
            
            sql = "SELECT id FROM "+blocktable + " OFFSET "+fetchindex+" LIMIT 1";
            resultSet = statement.executeQuery(sql);
            resultSet.next();
            int blockid = resultSet.getInt("id");
            resultSet.close();

            String sidetable = "userdata_base.t_map_streetsegmentside_eu2008_2_de_landpass";
            sql = "SELECT COUNT(*) AS cnt FROM "+sidetable;
            sql += " WHERE id_map_streetsegmentblock="+blockid;
            resultSet = statement.executeQuery(sql);
            resultSet.next();
            int count = resultSet.getInt("cnt");
            resultSet.close();
            
            System.out.print("Process Block id "+blockid+" with "+count+" segments ");
            long t = System.currentTimeMillis();
            loadAndBuild(conn, blockid);
            long t2 = System.currentTimeMillis();
            System.out.println("in "+((double)(t2-t)/1000)+" sec build");
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                conn.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    
    /**
     * An empty list returns Double.MAX_VALUE; getMax returns -Double.MAX_VALUE for one.
     */
    private double getMin(List<Long> list) {
        double m = Double.MAX_VALUE;
        for (Long l: list) {
            m = Math.min(m,l);
        }
        return m;
    }

    private double getMax(List<Long> list) {
        double m = -Double.MAX_VALUE;
        for (Long l: list) {
            m = Math.max(m,l);
        }
        return m;
    }

    /**
     * Population standard deviation, dividing by n: [2, 4] has mean 3, squared deviations 1 and 1,
     * sqrt(2/2) = 1. A null mean is computed from the list; an empty list gives NaN.
     */
    private double getDeviation(List<Long> list, Double arithMean) {
        if (arithMean == null) {
            arithMean = getMean(list);
        }
        double sum = 0;
        for (Long l: list) {
            double v = l - arithMean;
            sum += v*v;
        }
        return Math.sqrt(sum/list.size());
    }

    /**
     * An empty list gives 0/0, which is NaN.
     */
    private Double getMean(List<Long> list) {
        double sum = 0;
        for (Long l: list) {
            sum += (double)l;
        }
        return sum/list.size();
    }

    /**
     * Assembles a block outline by chaining its street segment sides, then makes it the new poly,
     * moves the view to it and rebuilds.
     */
    private void loadAndBuild(Connection conn, int blockid) throws SQLException, ParseException {
        Statement statement = conn.createStatement();
        String sidetable = "userdata_base.t_map_streetsegmentside_eu2008_2_de_landpass";
        String seggeomtable = "gis_base.t_segment_map_streetsegment_eu2008_2_de_landpass";
        String sql = "SELECT * FROM "+sidetable+" side";
        sql += " JOIN "+seggeomtable+" seg ON side.id_map_streetsegment=seg.id";
        sql += " WHERE id_map_streetsegmentblock="+blockid;
        Hashtable<Integer,SideDef> hash = new Hashtable<Integer,SideDef>();
        ResultSet resultSet = statement.executeQuery(sql);
        WKBReader reader = new WKBReader();
        int startid = 0;
        int count = 0;
        // startid ends as the id of the last row read, which is where the chain walk begins.
        while (resultSet.next()) {
            count++;
            int sideid = resultSet.getInt("id");
            int nextid = resultSet.getInt("id_map_streetsegmentside_next");
            String geomhex = resultSet.getString("geom");
            String side = resultSet.getString("side");
            // The geom column holds hex-encoded WKB, decoded by JTS; the cast below needs it to be
            // a LineString.
            Geometry geom = reader.read(WKBReader.hexToBytes(geomhex));
            // The side flag is true only for "l" in either case.
            hash.put(sideid, new SideDef(sideid,nextid,geom,side.equalsIgnoreCase("l")));
            startid = sideid;
        }
        resultSet.close();
        
        ArrayList<MutablePoint> polyArray = new ArrayList<MutablePoint>();
        double left = Double.MAX_VALUE;
        double bottom = Double.MAX_VALUE;
        // Follows id_map_streetsegmentside_next links count times from startid; each next id must
        // be among this block's rows, or hash.get returns null.
        for (int p=0; p<count; p++) {
            SideDef curdef = hash.get(startid);
            // The first part is written straight into polyArray; later parts are collected
            // separately and appended.
            ArrayList<MutablePoint> polypart = p==0?polyArray:new ArrayList<MutablePoint>();
            LineString line = (LineString) curdef.getGeom();
            for (int i=0; i<line.getNumPoints(); i++) {
                org.locationtech.jts.geom.Point point = line.getPointN(i);
                polypart.add(new MutablePoint(point.getX(),point.getY()));
                // Minimum x and y over all points, handed to gotoCoords to place the outline on
                // screen.
                left = Math.min(left,point.getX());
                bottom = Math.min(bottom,point.getY());
            }
            // When isDirection() is false the part's points are used in reverse order.
            if (!curdef.isDirection()) {
                ArrayList<MutablePoint> polypartmirror = new ArrayList<MutablePoint>();
                for (int i=polypart.size()-1; i>=0; i--) {
                    polypartmirror.add(polypart.get(i));
                }
                if (p==0) {
                    polyArray = polypartmirror;
                } else {
                    polypart = polypartmirror;
                }
            }
            if (p>0) {
                // A part starting where the outline ends would repeat that vertex, so its first
                // point is dropped.
                if (polypart.get(0).equals(polyArray.get(polyArray.size()-1))) {
                    polypart.remove(0);
                }
                polyArray.addAll(polypart);
            }
            startid = curdef.getNextid();
        }
        // Drops the repeated point when the chain returns to its start, since rings here close
        // implicitly by index wraparound.
        if (polyArray.get(0).equals(polyArray.get(polyArray.size()-1))) {
            polyArray.remove(0);
        }

        poly = Polygon.createInstance(polyArray);
        // The view moves first, so buildPolys' repaints show the new outline in place.
        gotoCoords(left,bottom);
        buildPolys();
    }
}
