/*
 * Draws a polygon in a Swing window and shrinks it inward step by step, keeping the outline, one
 * intermediate ring and a final inner ring for painting. buildPolys turns the vertex list poly
 * into ShrinkingPoints via convertPoly, which gives each vertex a direction through addPoints and
 * a limit through setMax. It then calls shrink repeatedly; each round replaces every point and
 * undoes any move that would make the ring cross itself (checkComplex, intersect, ccw). Dragging
 * near a vertex moves it and rebuilds, and dragging elsewhere pans the view through offx and offy,
 * which the transform methods use to map world coordinates (y up) to pixels. The button loads a
 * random block of street-segment sides from a database and chains them into poly before
 * rebuilding. The fields outer, side, bounds and curWork are shared between the builder and
 * paintComponent, and buildPolys runs on a background thread as well as on the event thread.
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
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.ralsarix.math.geom.algorithm.sand.polyshrink.ShrinkingPoint;
import org.ralsarix.util.datatypes.Tupel;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.io.WKBReader;

/**
 * Acts as its own mouse and button listener, so the handlers below share the drag state held in
 * the fields.
 */
public class CopyOfPolyshrink extends JFrame implements MouseMotionListener, MouseListener, ActionListener {

	/**
	 * Scale from world units to pixels; it also sets the number of 2.0 shrink rounds (6 * FACTOR),
	 * the painting mode (below 2 only outer, side and bounds are drawn) and the margin taken off
	 * each limit in setMax.
	 */
	final public double FACTOR = 1.0;
	private static final long serialVersionUID = 6542538842747281621L;

	/**
	 * Every ring from the latest buildPolys, the outer one first; it is only painted when FACTOR
	 * is 2 or more.
	 */
	private List<List<ShrinkingPoint>> polys;

	private List<Color> colors;

	/**
	 * Input vertices as (x, y) pairs; the ring is closed implicitly, the last vertex joining the
	 * first, and convertPoly needs at least two entries.
	 */
	private ArrayList<Tupel<Double, Double>> poly;
	
	/**
	 * Press position: world coordinates when a vertex was grabbed, screen pixels when the drag
	 * pans the view.
	 */
	private double startX, startY;

	/**
	 * The vertex of poly being dragged; null means a drag pans instead.
	 */
	private Tupel<Double, Double> curpoint;

	/**
	 * With saveX, the grabbed vertex's coordinates or the view offset at the time of the press, to
	 * which the drag distance is added.
	 */
	private Double saveY;

	private Double saveX;

	/**
	 * The list shrink is currently filling; it is set only while a shrink runs, so the painter can
	 * show the ring in progress.
	 */
	private List<ShrinkingPoint> curWork;

	private List<ShrinkingPoint> outer;

	/**
	 * The ring after the third 2.0 round, whose fac values buildPolys lowers from bounds.
	 */
	private List<ShrinkingPoint> side;

	/**
	 * Final ring, one 1.0 step inside the last 2.0 ring.
	 */
	private List<ShrinkingPoint> bounds;

	/**
	 * Pixel position of the world origin; offy 600 puts world y = 0 at 600 pixels down, since
	 * transformY flips y.
	 */
	private double offx = 0;
	private double offy = 600;

	public CopyOfPolyshrink() {
		super("Polyshrink");

		// A label serves as the drawing surface; its painting is passed to this frame's
		// paintComponent(Graphics2D), and mouse events come from it, so pixel coordinates are
		// relative to the label.
		JLabel canvas = new JLabel(" ")
		{
			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g)
			{
				super.paintComponent(g);
				CopyOfPolyshrink.this.paintComponent((Graphics2D)g);

			}
			
		};
		getContentPane().add(canvas, BorderLayout.CENTER);
		JButton button = new JButton("Test Streets");
		getContentPane().add(button, BorderLayout.SOUTH);
		button.addActionListener(this);
		setSize(1000, 700);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		canvas.addMouseMotionListener(this);
		canvas.addMouseListener(this);

		// -- Erzeuge Farb-Loop
		colors = new ArrayList<Color>();
		// Ring i is drawn in colors.get(i % 7), so the eighth ring reuses black.
		colors.add(Color.BLACK);
		colors.add(Color.RED);
		colors.add(Color.GREEN);
		colors.add(Color.BLUE);
		colors.add(Color.MAGENTA);
		colors.add(Color.CYAN);
		colors.add(Color.YELLOW);

		// -- Erzeuge Polygon
		poly = new ArrayList<Tupel<Double,Double>>();
		poly.add(new Tupel<Double, Double>(40.0, 0.0));
		poly.add(new Tupel<Double, Double>(40.0, 10.0));
		poly.add(new Tupel<Double, Double>(80.0, 60.0));
		
		// -- Erzeuge Linien-Loops
		polys = new ArrayList<List<ShrinkingPoint>>();
		// Builds the first rings on a separate thread after a one-second pause, which lets
		// setVisible below run first; buildPolys then runs off the event thread and only requests
		// repaints.
		new Thread()
		{

			@Override
			public void run()
			{
				try
				{
					Thread.sleep(1000);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				buildPolys();
			}
				
		}.start();
		
		setVisible(true);
	}

	private void buildPolys()
	{
		polys = new ArrayList<List<ShrinkingPoint>>();
		
		// -- Erzeuge umgewandelten Loop
		outer = convertPoly(poly);
		polys.add(outer);
		repaint(10);
		
		// -- Ermittle grundlegende Richtung des Polygons
		double area = 0;
		for (int i = 1; i < poly.size()+1; i++)
		{
			double x1 = poly.get(i-1).getElement1();
			double y1 = poly.get(i-1).getElement2();
			double x2 = poly.get(i % poly.size()).getElement1();
			double y2 = poly.get(i % poly.size()).getElement2();
			double change = (x1 * y2) - (x2 * y1);
			area += change;
		}
		if (area < 0)
		{ // <0: clockwise; >0: counterclockwise
			return;	
		}
		
		// -- Erstes Verkleinern ohne Schnittprüfung
		List<ShrinkingPoint> nextpoly = shrink(outer, 0.001, true);		
		List<ShrinkingPoint> curpoly = nextpoly;
		nextpoly = shrink(curpoly, 1.999, false);
		polys.add(nextpoly);

		curpoly = nextpoly;
		// With FACTOR 1 this runs six 2.0 rounds and keeps the third (i == 2) as side.
		for (int i=0;i<6*FACTOR; i++)
		{
			nextpoly = shrink(curpoly, 2.0, false);
			polys.add(nextpoly);			
			curpoly = nextpoly;
			if (i == (int)(2 * FACTOR))
				side = curpoly;
		}		
		
		// shrink keeps the list size, so bounds.get(i) pairs with side.get(i).
		bounds = shrink(curpoly, 1.0, false);
		for (int i = 0; i< bounds.size();i++)
		{
			ShrinkingPoint shrinkingPoint = bounds.get(i);
			double fac = shrinkingPoint.getFac();
			// Factors below 10 are lowered on side: above 4 by 2 (7 becomes 5), otherwise halved
			// (3 becomes 1.5); 10 or more is left as is.
			if (fac < 10)
			{
				if (fac > 4)
					side.get(i).setFac(fac-2);
				else
					side.get(i).setFac(fac/2);
			}
		}
		
	}
	
	/**
	 * Adds the offset point or points for vertex point between prev and next. angle is the
	 * counterclockwise angle from the direction toward next to the direction toward prev, in (0,
	 * 2π]; above π the corner gets a fan of points at the same position with unit scale, otherwise
	 * a single point on the bisector.
	 */
	private void addPoints(List<ShrinkingPoint> result,
						   final Tupel<Double, Double> point,
						   final Tupel<Double, Double> prev,
						   final Tupel<Double, Double> next)
	{
		double x = point.getElement1();
		double y = point.getElement2();
		double x1 = prev.getElement1();
		double y1 = prev.getElement2();
		double x2 = next.getElement1();
		double y2 = next.getElement2();
		double deltax1 = x1-x;
		double deltay1 = y1-y;
		double deltax2 = x2-x;
		double deltay2 = y2-y;
		double angle1 = Math.atan2(deltay1, deltax1);
		double angle2 = Math.atan2(deltay2, deltax2);
		double angle = normalizeAngle(angle1-angle2, false);
		if (angle > Math.PI)
		{
			// -- Stumpfer Winkel: Kreisarc
			int countPoints = 1;
			// Fan size grows with the angle: 1.2π gives 3 points, 1.4π gives 4, 1.6π gives 6, 1.9π
			// gives 8, and exactly 2π (prev and next in the same direction) gives 10; the initial
			// 1 is always replaced.
			if (angle < 1.25 * Math.PI)
				countPoints = 3;
			else if (angle < 1.5 * Math.PI)
				countPoints = 4;
			else if (angle < 1.75 * Math.PI)
				countPoints = 6;
			else if (angle < 2.0 * Math.PI)
				countPoints = 8;
			else
				countPoints = 10;
			// The fan runs from angle1 - π/2 down to angle2 + π/2, perpendicular to each edge; at
			// 1.4π its 4 directions are 0.4π/3 apart.
			double anglestep = (angle - Math.PI) / (countPoints - 1);
			double curAngle = angle1 - Math.PI / 2;
			for (int i=0; i < countPoints; i++)
			{
				ShrinkingPoint curpoint = 
					new ShrinkingPoint(point.getElement1(), point.getElement2(), 
										 new AngleSectPoint(1.0, curAngle));
				result.add(curpoint);
				curAngle = normalizeAngle(curAngle - anglestep);
			}
		}
		else
		{
			// -- Spitzer Winkel: Versatz
			while (angle1 < angle2)
				angle1 += 2 * Math.PI;
			double scale = 1 / Math.sin(angle / 2.0);
			double bisector = normalizeAngle((angle1 + angle2) / 2);
			ShrinkingPoint curpoint = 
				new ShrinkingPoint(point.getElement1(), point.getElement2(), 
									 new AngleSectPoint(scale, bisector));
			result.add(curpoint);
		}
	}
	
	/**
	 * Treats p1 and p2 as rays from their positions along their function angles, finds where they
	 * meet above the edge p1→p2, and stores on each its distance to that point less a small
	 * margin. Points at the same position, such as a fan, are skipped, as are pairs whose angles
	 * are both capped.
	 */
	private void setMax(ShrinkingPoint p1, ShrinkingPoint p2)
	{
		double dist = Math.sqrt(Math.pow(p1.getX() - p2.getX(), 2) + 
								Math.pow(p1.getY() - p2.getY(), 2));
		if (dist == 0)
			return;
		double angle = normalizeAngle(Math.atan2(p2.getY() - p1.getY(), 
												 p2.getX() - p1.getX()));

		// anglea is measured from the edge direction at p1, angleb from the reversed edge at p2;
		// any angle above π/2 is capped at π/2.
		double anglea = normalizeAngle(((AngleSectPoint)p1.getFunction()).getAngle()-angle);
		if (anglea > Math.PI/2)
			anglea = Math.PI/2;
		double angleb = normalizeAngle(Math.PI - (((AngleSectPoint)p2.getFunction()).getAngle()-angle));
		if (angleb > Math.PI/2)
			angleb = Math.PI/2;
		if ((anglea == Math.PI/2) && (angleb == Math.PI/2))
			return;
		double ta = Math.tan(anglea);
		double tb = Math.tan(angleb);
		// Triangle on the edge: j is the distance from p1 to the foot of the meeting point, s its
		// height, and g and h its distances from p1 and p2. For dist 10 and both angles π/4, j =
		// 5, s = 5, g = h ≈ 7.07, and the margins g/(7·dist) ≈ 0.10 leave limits ≈ 6.97.
		double j = dist * tb / (ta+tb);
		double s = j * ta;
		double h = s / Math.sin(angleb);
		double g = s / Math.sin(anglea);
		double he = FACTOR * h / (dist * 7);
		double ge = FACTOR * g / (dist * 7);
		((AngleSectPoint)p1.getFunction()).setMax(g - ge);
		((AngleSectPoint)p2.getFunction()).setMax(h - he);
	}
	
	/**
	 * Range [0, 2π], with 0 kept as 0.
	 */
	private static double normalizeAngle(double angle)
	{
		return normalizeAngle(angle, true);
	}
	
	/**
	 * Brings an angle into [0, 2π] by whole turns, keeping 2π itself. With boundZero false a
	 * result of 0 becomes 2π, so addPoints reads prev and next in the same direction as a full
	 * turn.
	 */
	private static double normalizeAngle(double param, boolean boundZero) {
	    double angle = param;
		while (angle > 2 * Math.PI)
			angle -= 2 * Math.PI;
		while (angle < 0)
			angle += 2 * Math.PI;
		if ((angle == 0) && !boundZero)
			angle = Math.PI * 2;
		return angle;
	}

	/**
	 * Visits each vertex once with its neighbours, starting from the last vertex (between the
	 * second-to-last and the first), so the result begins with that vertex's points.
	 */
	private List<ShrinkingPoint> convertPoly(ArrayList<Tupel<Double, Double>> poly)
	{
		List<ShrinkingPoint> result = new ArrayList<ShrinkingPoint>();
		Tupel<Double, Double> last = poly.get(poly.size()-2);
		Tupel<Double, Double> cur = poly.get(poly.size()-1);
		for (Tupel<Double, Double> next : poly)
		{
			addPoints(result, cur, last, next);
			last = cur;
			cur = next;
		}
		// setMax then runs over each adjacent pair, including the final point back to the first;
		// with two or fewer points nothing is limited.
		if (result.size() > 2)
		{
			ShrinkingPoint p1 = result.get(result.size() - 1);
			for (ShrinkingPoint p2 : result)
			{
				setMax(p1, p2);
				p1 = p2;
			}
		}
		return result;
	}

	/**
	 * Returns a new list of the same size in which each point is replaced by its shrinked point,
	 * one at a time in order, so the test for point i already sees the moved points before it. A
	 * move that would make the ring cross itself is undone, and that point keeps its old position
	 * for this round; the list passed in keeps its entries.
	 */
	private List<ShrinkingPoint> shrink(List<ShrinkingPoint> poly, double fac, boolean ignoreIntersect)
	{
		List<ShrinkingPoint> result = new ArrayList<ShrinkingPoint>();
		for (ShrinkingPoint shrinkingPoint : poly) {
			result.add(shrinkingPoint);
		}
		// Published for paintComponent while the loop runs, and cleared before returning.
		curWork = result;
		for (int i = 0; i < result.size(); i++) {
			ShrinkingPoint cur = result.get(i);			
			ShrinkingPoint shrinked = cur.getShrinkedPoint(fac);
			boolean intersect = (!ignoreIntersect) && checkComplex(result, shrinked, i);
			result.set(i, shrinked);		
			repaint(10);
			if (intersect) { 
				result.set(i, cur);
				repaint(10);
			}
		}
		curWork = null;
		return result;
	}
	
	/**
	 * Segment k runs from point k-1 (the last point for k = 0) to point k. Each pair at least two
	 * indices apart is tested, which leaves out neighbours sharing a point; with fewer than four
	 * points no pair exists and the result is false.
	 */
	public static boolean checkComplex(List<ShrinkingPoint> poly, ShrinkingPoint replace, int ati) {
		// -- the first segment is adjacent to the last one, so the last one is skipped
		int i = 0;
		for (int j=i+2; j<poly.size()-1; j++) {
			if (intersect(poly, replace, ati, i, j))
				return true;
		}
		for (i=1; i<poly.size(); i++) {
			for (int j=i+2; j<poly.size(); j++) {
				if (intersect(poly, replace, ati, i, j))
					return true;								
			}
		}
		return false;
	}
	
	/**
	 * Proper crossing test of segments i and j, with replace used in place of the point at index
	 * ati: the ends of each segment must lie on opposite sides of the other.
	 */
	public static boolean intersect(List<ShrinkingPoint> poly, ShrinkingPoint replace, int ati, int i, int j) {
		int s1 = i > 0 ? i-1 : poly.size()-1;
		int s2 = j > 0 ? j-1 : poly.size()-1;
		ShrinkingPoint ps1 = (ati == s1) ? replace : poly.get(s1);
		ShrinkingPoint ps2 = (ati == s2) ? replace : poly.get(s2);
		ShrinkingPoint pi1 = (ati == i) ? replace : poly.get(i);
		ShrinkingPoint pi2 = (ati == j) ? replace : poly.get(j);
		return (ccw(ps1.getX(), ps1.getY(), pi1.getX(), pi1.getY(), ps2.getX(), ps2.getY()) 
				!= ccw(ps1.getX(), ps1.getY(), pi1.getX(), pi1.getY(), pi2.getX(), pi2.getY())) && 
		(ccw(ps2.getX(), ps2.getY(), pi2.getX(), pi2.getY(), ps1.getX(), ps1.getY()) 
				 != ccw(ps2.getX(), ps2.getY(), pi2.getX(), pi2.getY(), pi1.getX(), pi1.getY()));
	}
	
	/**
	 * True when p1, p2, p3 turn counterclockwise with y up, by the cross product of the two steps;
	 * (0,0), (1,0), (1,1) gives 0 < 1, true, and collinear points give false.
	 */
	public static boolean ccw(double p1x, double p1y, double p2x, double p2y, 
			double p3x, double p3y) {
		double dx1 = p2x - p1x;
		double dy1 = p2y - p1y;
		double dx2 = p3x - p2x;
		double dy2 = p3y - p2y;
		return (dy1 * dx2 < dy2 * dx1);
	}
	
	/**
	 * With FACTOR 1.0 only outer, side and bounds are drawn, 2 px wide; from 2 upward they are
	 * drawn 4 px wide with vertex dots, followed by every ring in polys and the ring being shrunk
	 * at 1 px.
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
			int i;
			for (i = 0; i < polys.size(); i++) {
				g.setColor(colors.get(i % colors.size()));
				List<ShrinkingPoint> curpoly = polys.get(i);
				drawPoly(g, curpoly, false);
			}
			if (curWork != null) {
				g.setStroke(b);
				// The ring in progress takes the colour the next stored ring will get.
				g.setColor(colors.get(polys.size() % colors.size()));
				drawPoly(g, curWork, false);
			}
		}
	}
	
	/**
	 * Closes the ring by starting from the last point, so the list must not be empty. Pixel
	 * coordinates are truncated to int, and dots are 6 px wide, centred on the point.
	 */
	private void drawPoly(Graphics2D g, List<ShrinkingPoint> poly, boolean drawPoints) {
		ShrinkingPoint lastPoint = poly.get(poly.size()-1);
		for (ShrinkingPoint point : poly) {
			g.drawLine((int)transformX(lastPoint.getX()), (int)transformY(lastPoint.getY()), 
					   (int)transformX(point.getX()), (int)transformY(point.getY()));
			if (drawPoints)
				g.fillOval((int)transformX(point.getX())-3, (int)transformY(point.getY())-3, 6, 6);
			lastPoint = point;
		}
	}
	
	/**
	 * Unlike intersect, Line2D.intersectsLine also reports segments that only touch or overlap.
	 */
	public static boolean intersects(ShrinkingPoint p11, ShrinkingPoint p12, 
			ShrinkingPoint p21, ShrinkingPoint p22) {
		boolean result = false;
		
		Line2D l1 = new Line2D.Double(p11.getX(), p11.getY(), p12.getX(), p12.getY());
		Line2D l2 = new Line2D.Double(p21.getX(), p21.getY(), p22.getX(), p22.getY());
		result = l1.intersectsLine(l2);
		return result;
	}

	@SuppressWarnings("unused")
	public static void main(String[] args) {
		CopyOfPolyshrink ps = new CopyOfPolyshrink();
	}

	/**
	 * Moving a grabbed vertex works in world coordinates and rebuilds every ring on the event
	 * thread at each drag event; panning works in pixels, adding the drag distance to the offset
	 * saved at the press.
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		if (curpoint != null) {
			double cx = inverseTransformX(e.getX());
			double cy = inverseTransformY(e.getY());
			curpoint.setElement1(saveX+cx-startX);
			curpoint.setElement2(saveY+cy-startY);
			buildPolys();
		} else {
			double cx = e.getX();
			double cy = e.getY();
			offx = saveX+cx-startX;
			offy = saveY+cy-startY;
		}
		repaint(10);
	}
	
	@Override
	public void mouseMoved(MouseEvent e) {
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// The first vertex within 3 world units (3 px at FACTOR 1) of the press is grabbed;
		// otherwise the press is stored in pixels, together with the current offset, for panning.
		startX = inverseTransformX(e.getX());
		startY = inverseTransformY(e.getY());
		curpoint = null;
		for (Tupel<Double, Double> point : poly) {
			double d1 = Math.sqrt(
					Math.pow(startX - point.getElement1(), 2) + 
					Math.pow(startY - point.getElement2(), 2));
			if (d1 < 3) {
				curpoint = point;
				saveX = curpoint.getElement1();
				saveY = curpoint.getElement2();
				break;
			}
			
		}
		if (curpoint == null) {
			startX = e.getX();
			startY = e.getY();
			saveX = offx;
			saveY = offy;
		}
	}
	
	/**
	 * Places world point (x, y) at pixel (0, 600): transformX gives -x·F + x·F = 0, and transformY
	 * gives y·F + 600 - y·F = 600.
	 */
	public void gotoCoords(double x, double y)
	{
		offx= - x*FACTOR;
		offy = y*FACTOR + 600;
	}
	
	public double transformX(double x) {
		return offx + x * FACTOR;
	}
	/**
	 * Screen y grows downwards, so world y is subtracted to keep it pointing up.
	 */
	public double transformY(double y) {
		return offy - y * FACTOR;
	}
	/**
	 * These inverses turn mouse pixels into world coordinates.
	 */
	public double inverseTransformX(double x) {
		return (x - offx) / FACTOR;
	}
	public double inverseTransformY(double y) {
		return (offy - y) / FACTOR;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		curpoint = null;
	}

	/**
	 * Connects to a PostgreSQL database, picks a random block, chains its side segments into one
	 * ring in poly, frames its lower-left corner and rebuilds. A failed connection throws
	 * IllegalStateException; any later exception is printed, and the connection is still closed in
	 * finally.
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		Connection conn;
		try
		{
			Class.forName("org.postgresql.Driver");
			String host = "db-host.example";
			int port = 5432;
			String dbname = "gisimports_eu2008_2_de";
			String user = "postgres";
			String password = "<password>";
			conn = DriverManager
					.getConnection("jdbc:postgresql://"+host+":"+port+"/"+dbname+"?user="+user+"&password="+password);
		}
		catch (Exception e)
		{
			conn = null;
			e.printStackTrace();
		}
		if (conn == null)
			throw new IllegalStateException("DB not initialized");
		
		try
		{
			Statement statement = conn.createStatement();

			String blocktable = "userdata_base.t_map_streetsegmentblock_eu2008_2_de_landpass";
			String sql = "SELECT COUNT(*) AS cnt FROM "+blocktable;
			
			ResultSet resultSet = statement.executeQuery(sql);
			resultSet.next();
			int cnt = resultSet.getInt("cnt");
			resultSet.close();
			// Random row offset in [0, cnt); the id found there selects the block.
			int fetchindex = (int)(Math.random() * cnt);
			sql = "SELECT id FROM "+blocktable+" OFFSET "+fetchindex+" LIMIT 1";
			resultSet = statement.executeQuery(sql);
			resultSet.next();
			int blockid = resultSet.getInt("id");
			resultSet.close();
			
			String sidetable = "userdata_base.t_map_streetsegmentside_eu2008_2_de_landpass";
			String seggeomtable = "gis_base.t_segment_map_streetsegment_eu2008_2_de_landpass";			
			sql = "SELECT * FROM "+sidetable+" side";
			sql += " JOIN "+seggeomtable+" seg ON side.id_map_streetsegment=seg.id";
			sql += " WHERE id_map_streetsegmentblock="+blockid;
			
			Hashtable<Integer, SideDef> hash = new Hashtable<Integer, SideDef>();
			resultSet = statement.executeQuery(sql);
			WKBReader reader = new WKBReader();
			int startid=0;
			int count=0;
			while (resultSet.next())
			{
				count++;
				int sideid = resultSet.getInt("id");
				int nextid = resultSet.getInt("id_map_streetsegmentside_next");
				String geomhex = resultSet.getString("geom");
				String side = resultSet.getString("side");
				Geometry geom = reader.read(WKBReader.hexToBytes(geomhex));
				// A side value of l in any case gives the flag true; segments whose isDirection is
				// false are reversed below.
				hash.put(sideid, new SideDef(sideid, nextid, geom, side.equalsIgnoreCase("l")));
				// The walk below starts from the last row read.
				startid=sideid;
			}
			System.out.print("Process Block index "+fetchindex+" with "+count+" segments ");
			resultSet.close();
			
			long t = System.currentTimeMillis();
			
			poly = new ArrayList<Tupel<Double, Double>>();
			double left = Double.MAX_VALUE;
			double bottom = Double.MAX_VALUE;
			// Follows the next ids count times from startid; a missing id or a geometry that is
			// not a LineString ends in an exception that is printed.
			for (int p=0; p<count;p++)
			{
				SideDef curdef = hash.get(startid);
				ArrayList<Tupel<Double, Double>> polypart;
				if (p == 0)
					polypart = poly;
				else
					polypart = new ArrayList<Tupel<Double,Double>>();
				LineString line = (LineString)curdef.getGeom();
				for (int i=0; i < line.getNumPoints(); i++)
				{
					Point point = line.getPointN(i);
					polypart.add(new Tupel<Double, Double>(point.getX(), point.getY()));
					left = Math.min(left, point.getX());
					bottom = Math.min(bottom, point.getY());
				}
				if (!curdef.isDirection())
				{
					ArrayList<Tupel<Double, Double>> polypartmirror = new ArrayList<Tupel<Double,Double>>();
					for (int i=polypart.size()-1; i>=0; i--)
						polypartmirror.add(polypart.get(i));
					// The first part must be reassigned to poly itself, since reversing builds a
					// new list.
					if (p == 0)
						poly = polypartmirror;
					else
						polypart = polypartmirror;
				}
				if (p > 0)
				{
					// Drops a joint point already at the end of poly, as judged by Tupel.equals.
					if (polypart.get(0).equals(poly.get(poly.size() - 1)))
						polypart.remove(0);
					poly.addAll(polypart);
				}
				startid = curdef.getNextid();
			}
			// A ring whose first point equals its last is stored open, since the rest of the code
			// closes it implicitly.
			if (poly.get(0).equals(poly.get(poly.size() - 1)))
				poly.remove(0);

			// Puts the lower-left corner of the block's bounding box at pixel (0, 600).
			gotoCoords(left, bottom);
			long t2 = System.currentTimeMillis();
			buildPolys();
			long t3 = System.currentTimeMillis();
			System.out.println("in "+(t2-t)/1000.0+" sec parse, "+(t3-t2)/1000.0+" sec build");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				conn.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

}
