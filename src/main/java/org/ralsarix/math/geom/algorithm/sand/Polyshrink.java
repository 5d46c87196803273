/*
 * Shows a polygon built from several linestrings in a Swing window, together with the outline that
 * PolyShrinkAlgorithm.convertPoly derives from it, and lets the user drag vertices or pan the view
 * with the mouse. Model coordinates pass through transformX/transformY, which scale by FACTOR and
 * flip y around the offsets offx/offy, and the inverse methods map mouse positions back. Any
 * change to poly must be followed by buildPolys so that outer is recomputed before painting. The
 * button loads a random street block from a PostgreSQL database, chains its side records into a
 * new polygon, recentres the view and rebuilds.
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
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

import org.ralsarix.math.ComputeStatistics;
import org.ralsarix.math.geom.types.Point;
import org.ralsarix.math.geom.types.doubletype.Linestring;
import org.ralsarix.math.geom.types.doubletype.MutablePoint;
import org.ralsarix.math.geom.types.doubletype.SegmentedPolygon;
import org.ralsarix.util.datatypes.Tupel;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKBReader;

public class Polyshrink extends JFrame implements MouseMotionListener,
		MouseListener, ActionListener {

	/**
	 * Screen pixels per model unit; the transforms below multiply or divide by it.
	 */
	public final double FACTOR = 2;

	/**
	 * Counters keyed by name; actionPerformedAc resets each one to zero before every block it
	 * times.
	 */
	static Hashtable<String, Integer> profile;
	
	private static final long serialVersionUID = 6542538842747281621L;
	/**
	 * Palette cycled by linestring index in paintComponent, so line l gets colour l mod 7.
	 */
	private List<Color> colors;
	private SegmentedPolygon poly;
	private double startX;
	private double startY;
	/**
	 * Vertex being dragged, or null when a drag pans the view instead.
	 */
	private MutablePoint curpoint;
	/**
	 * Value saved at mouse press: the vertex position in vertex mode, or the view offset in pan
	 * mode.
	 */
	private Double saveY;
	private Double saveX;
	private SegmentedPolygon outer;
	private SegmentedPolygon side;
	private SegmentedPolygon bounds;
	/**
	 * Pairs of points painted as white segments when set.
	 */
	private ArrayList<Tupel<Point<Double>, Point<Double>>> net;
	private double offx=0;
	/**
	 * With offy at 600, model y=0 is drawn at pixel row 600 and larger y values move up the
	 * window.
	 */
	private double offy=600;

	public Polyshrink() {
		super("Polyshrink");
		// Label that delegates its painting to this frame's paintComponent and sends its mouse
		// events to this frame.
		JLabel canvas = new JLabel(" ") {			
			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g) {				
				super.paintComponent(g);
				Polyshrink.this.paintComponent((Graphics2D) g);
			}
		};
		
		getContentPane().add(canvas,BorderLayout.CENTER);
		
		JButton button = new JButton("Test Streets");
		getContentPane().add(button,BorderLayout.SOUTH);
		button.addActionListener(this);
		
		setSize(1000, 700);
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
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
		
		// Test polygon of two linestrings that together close a ring: (400,0) to (800,600), then
		// back round to (400,0), with a spike out to (600.5,600.5) and back.
		ArrayList<Linestring> polyArray=new ArrayList<Linestring>();
		ArrayList<MutablePoint> lineArray;
		lineArray=new ArrayList<MutablePoint>();				
		lineArray.add(new MutablePoint(400d, 0d));
		lineArray.add(new MutablePoint(400d, 100d));
		lineArray.add(new MutablePoint(800d, 600d));
		polyArray.add(Linestring.createInstance(lineArray));
		lineArray=new ArrayList<MutablePoint>();				
		lineArray.add(new MutablePoint(800d, 600d));
		lineArray.add(new MutablePoint(700d, 700d));
		lineArray.add(new MutablePoint(600.5d, 600.5d));
		lineArray.add(new MutablePoint(700d, 700d));
		lineArray.add(new MutablePoint(600d, 800d));
		lineArray.add(new MutablePoint(100d, 600d));
		lineArray.add(new MutablePoint(100d, 100d));
		lineArray.add(new MutablePoint(400d, 0d));
		polyArray.add(Linestring.createInstance(lineArray));

		poly = SegmentedPolygon.createInstance(polyArray);
		
		// Waits one second on a separate thread, then builds the derived polygons and repaints.
		new Thread(){			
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
		
		setVisible(true);
	}
	
	private void buildPolys() {
		// Recomputes the outline from the current poly; it runs after every vertex drag and every
		// load.
		outer = PolyShrinkAlgorithm.convertPoly(poly, true);
		
		/* Export */
		side = null;
		// Copies each linestring's coordinates into a local array indexed [line][point][0 = x, 1 =
		// y].
		int lineCount=poly.getLineCount();										
		Object[][][] polyObject=new Object[lineCount][][]; 
		for (int l=0;l<lineCount;l++) { 
			org.ralsarix.math.geom.types.Linestring<Double> linestring=poly.getLinestringAt(l); 
			int countPoints=linestring.getPointCount(); 
			polyObject[l]=new Object[countPoints][2]; 
			for (int p=0;p<countPoints;p++) { 
				Point<?> point=linestring.getPointAt(p); 
				polyObject[l][p][0]=point.getX(); 
				polyObject[l][p][1]=point.getY(); 
			}
		}
	}


	protected void paintComponent(Graphics2D g) {
		
		Stroke outerStroke= new BasicStroke(2.0f);
		Stroke sideStroke= new BasicStroke(4.0f);
		Stroke boundsStroke= new BasicStroke(6.0f);
		
		
		// Walks poly's line count and draws the matching linestring of each derived polygon if
		// present; a derived polygon with fewer lines gets a message on stderr for each missing
		// index.
		int lineCount=poly.getLineCount();										
		for (int l=0;l<lineCount;l++) {
			g.setColor(colors.get(l%colors.size()));
			
			if (outer!=null) {
				g.setStroke(outerStroke);
				if (outer.getLineCount()<=l) {
					System.err.println("too few outers");
				}else{
					drawLine(g, outer.getLinestringAt(l), false);
				}
			}
			
			if (bounds!=null) {
				// Bounds use the widest stroke (6), side the middle (4) and outer the thinnest
				// (2), so overlapping lines stay visible.
				g.setStroke(boundsStroke);
				if (bounds.getLineCount()<=l) {
					System.err.println("too few bounds");
				}else{
				drawLine(g, bounds.getLinestringAt(l), false);
				}
			}
			
			if (side!=null) {
				g.setStroke(sideStroke);
				if (side.getLineCount()<=l) {
					System.err.println("too few sides");
				}else{
				drawLine(g, side.getLinestringAt(l), false);
				}
			}
		}
		
		if (net!=null) {
			g.setColor(Color.WHITE);
			g.setStroke(outerStroke);
			for (Tupel<Point<Double>, Point<Double>> line:net) {
				g.drawLine((int)transformX(line.getElement1().getX()), (int)transformY(line.getElement1().getY()), (int)transformX(line.getElement2().getX()), (int)transformY(line.getElement2().getY()));
			}
		}
	}


	/**
	 * Joins consecutive points with screen segments; a linestring needs at least one point, and
	 * with a single point nothing is drawn. Circles of 6 pixels are centred on every point but the
	 * first.
	 */
	private void drawLine(Graphics2D g, org.ralsarix.math.geom.types.Linestring<Double> l1, boolean drawPoints) {			
		int pointCount=l1.getPointCount();
		Point<Double> lastPoint=l1.getPointAt(0);
		for (int p=1;p<pointCount;p++) {
			Point<Double> point=l1.getPointAt(p);
			g.drawLine((int)transformX(lastPoint.getX()), (int)transformY(lastPoint.getY()), (int)transformX(point.getX()), (int)transformY(point.getY()));
			if (drawPoints) {
				g.fillOval((int)transformX(point.getX())-3, (int)transformY(point.getY())-3, 6,6);
			}
			lastPoint=point;
		}
	}



	public static void main(String[] args) {
		new Polyshrink();
	}

	

	

	/**
	 * In vertex mode the mouse delta is converted to model units and added to the vertex position
	 * saved at press, and the polygons are rebuilt; in pan mode the delta stays in pixels and
	 * moves the offsets.
	 */
	public void mouseDragged(MouseEvent e) {
		if (curpoint!=null) {
			double cx=inverseTransformX(e.getX());
			double cy=inverseTransformY(e.getY());
			curpoint.setX(saveX+cx-startX);
			curpoint.setY(saveY+cy-startY);
			buildPolys();
		}else{
			double cx=e.getX();
			double cy=e.getY();
			offx=saveX+cx-startX;
			offy=saveY+cy-startY;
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
	 * A vertex is picked when it lies within 5/FACTOR = 2.5 model units (5 pixels) of the press;
	 * the first match wins. Every point of poly is cast to MutablePoint, so poly must hold only
	 * those.
	 */
	public void mousePressed(MouseEvent e) {
		startX=inverseTransformX(e.getX());
		startY=inverseTransformY(e.getY());
		curpoint=null;
		int pointCount=poly.getPointCount();
		for (int p=0;p<pointCount;p++) {
			MutablePoint point=(MutablePoint)poly.getPointAt(p);
			double d=Math.sqrt(Math.pow(startX-point.getX(), 2)+Math.pow(startY-point.getY(), 2));
			if (d<5/FACTOR) {
				curpoint=point;
				saveX=curpoint.getX();
				saveY=curpoint.getY();
				break;
			}
		}	
		// No vertex was hit, so the press is kept in screen pixels with the current offsets, ready
		// for panning.
		if (curpoint==null) {
			startX=e.getX();
			startY=e.getY();
			saveX=offx;
			saveY=offy;	
		}
	}
	
	/**
	 * Places model point (x,y) at the bottom-left corner: transformX(x) = -2x + 2x = 0 and
	 * transformY(y) = 2y + height - 2y = height.
	 */
	public void gotoCoords(double x,double y) {
		offx=- x*FACTOR;
		offy=y*FACTOR+getHeight();
	}
	
	/**
	 * With offx=0 and offy=600, the model point (400,100) maps to pixel (800, 400).
	 */
	public double transformX(double x) {
		return offx+x*FACTOR;
	}
	
	public double transformY(double y) {
		return offy-y*FACTOR;
	}
	
	/**
	 * Inverts transformX: pixel 800 with offx=0 gives (800-0)/2 = 400.
	 */
	public double inverseTransformX(double x) {
		return (x-offx)/FACTOR;
	}
	
	/**
	 * Inverts transformY: pixel 400 with offy=600 gives (600-400)/2 = 100.
	 */
	public double inverseTransformY(double y) {
		return (offy-y)/FACTOR;
	}

	public void mouseReleased(MouseEvent e) {
		curpoint=null;
	}


	
	/**
	 * Times loadAndBuild for every block id in descending order and groups the times by the
	 * block's side count. For example, two blocks with 3 sides taking 10 and 20 ms give the CSV
	 * row 3,15,10,20,dev,2.
	 */
	public void actionPerformedAc(ActionEvent event) {
		
		Connection conn=null;
		try {
			Class.forName("org.postgresql.Driver");				
			String host="db.example";
			int port=5432;
			String dbname="gisimports_eu2008_2_de";
			String user="postgres";
			String password="PASSWORD_PLACEHOLDER";
			conn = DriverManager.getConnection("jdbc:postgresql://"+host+":"+port+"/"+dbname+"?user="+user+"&password="+password);
		} catch (Exception e) {
			conn=null;
			e.printStackTrace();
		}
		// Later steps need a connection, so a failed connect stops here with an exception.
		if (conn==null) throw new IllegalStateException("DB not initialized");
			
		try {
			String blocktable="userdata_base.t_map_streetsegmentblock_eu2008_2_de_siegen";
			String sql="SELECT id FROM "+blocktable+" ORDER BY id DESC";
			Statement statement=conn.createStatement();
			ResultSet resultSet=statement.executeQuery(sql);
			Hashtable<Integer, List<Long>> timeHash=new Hashtable<Integer, List<Long>>();
			List<Integer> timeKeys=new ArrayList<Integer>();
			while (resultSet.next()) {
				Set<String> keys = profile.keySet();
				String[] keyArray=new String[keys.size()];
				int i=0;
				for (String s:keys) {
					keyArray[i++]=s;
				}
				// Keys are copied and sorted first so that put runs over a fixed list rather than
				// over the live key set.
				Arrays.sort(keyArray);
				for (String s:keyArray) {
				profile.put(s, 0);					
				}
				
				int blockid=resultSet.getInt("id");								
				String sidetable="userdata_base.t_map_streetsegmentside_eu2008_2_de_siegen";
				sql="SELECT COUNT(*) AS cnt FROM "+sidetable;
				sql+=" WHERE id_map_streetsegmentblock="+blockid;							
				statement=conn.createStatement();
				ResultSet resultSetCount=statement.executeQuery(sql);
				resultSetCount.next();
				int count=resultSetCount.getInt("cnt");
				resultSetCount.close();
				long t=System.currentTimeMillis();
				loadAndBuild(conn, blockid);
				long t2=System.currentTimeMillis();
				if (!timeHash.containsKey(count)) {
					timeHash.put(count, new ArrayList<Long>());
					timeKeys.add(count);
				}
				timeHash.get(count).add(t2-t);
			}
			resultSet.close();
			// Side counts are printed in ascending order, one CSV line per count.
			Collections.sort(timeKeys);
			System.out.println("points,mean,min,max,dev,count");
			for (Integer count:timeKeys) {
				List<Long> list = timeHash.get(count);
				double arithMean=ComputeStatistics.getMean(list);
				double dev=ComputeStatistics.getDeviation(list, arithMean);
				double min = ComputeStatistics.getMin(list);
				double max = ComputeStatistics.getMax(list);
				System.out.println(count+","+(int)Math.round(arithMean)+","+(int)Math.round(min)+","+(int)Math.round(max)+","+(int)Math.round(dev)+","+list.size());
			}
		}catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Picks one block at random, loads it into the view and reports how long the load and rebuild
	 * took; the connection is closed in the finally block.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		Connection conn=null;
		try {
			Class.forName("org.postgresql.Driver");				
			String host="db.example";
			int port=5432;
			String dbname="gisimports_eu2008_2_de";
			String user="postgres";
			String password="PASSWORD_PLACEHOLDER";
			conn = DriverManager.getConnection("jdbc:postgresql://"+host+":"+port+"/"+dbname+"?user="+user+"&password="+password);
		} catch (Exception e) {
			conn=null;
			e.printStackTrace();
		}
		if (conn==null) throw new IllegalStateException("DB not initialized");
			
		try {
			Statement statement=conn.createStatement();
	
			String blocktable="userdata_base.t_map_streetsegmentblock_eu2008_2_de_siegen";
			String sql="SELECT COUNT(*) AS cnt FROM "+blocktable;
			ResultSet resultSet=statement.executeQuery(sql);
			resultSet.next();
			int cnt=resultSet.getInt("cnt");
			resultSet.close();
			// Random offset in the range 0 to cnt-1; with an empty table no row comes back, getInt
			// throws, and the catch prints the error.
			int fetchindex = (int)(Math.random()*cnt);
			sql="SELECT id FROM "+blocktable+" OFFSET "+fetchindex+" LIMIT 1";
			resultSet=statement.executeQuery(sql);
			resultSet.next();
			int blockid=resultSet.getInt("id");
			resultSet.close();			
			String sidetable="userdata_base.t_map_streetsegmentside_eu2008_2_de_siegen";
			sql="SELECT COUNT(*) AS cnt FROM "+sidetable;
			sql+=" WHERE id_map_streetsegmentblock="+blockid;
			resultSet=statement.executeQuery(sql);
			resultSet.next();
			int count=resultSet.getInt("cnt");
			resultSet.close();
			System.out.print("Process Block id "+blockid+" with "+count+" segments ");
			long t=System.currentTimeMillis();
			loadAndBuild(conn, blockid);
			long t2=System.currentTimeMillis();			
			System.out.println("in "+((t2-t)/1000.0)+" sec build");
			repaint(10);
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				conn.close();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads a block's sides joined with their segment geometry, decoding each hex WKB value into a
	 * JTS geometry. Each side is stored under its id with its next id and a flag that is true when
	 * its side value is "l".
	 */
	private void loadAndBuild(Connection conn, int blockid) throws SQLException, ParseException {
		Statement statement=conn.createStatement();
		
		String sidetable="userdata_base.t_map_streetsegmentside_eu2008_2_de_siegen";
		String seggeomtable="gis_base.t_segment_map_streetsegment_eu2008_2_de_siegen";		
		String sql="SELECT * FROM "+sidetable+" side";
		sql+=" JOIN "+seggeomtable+" seg ON side.id_map_streetsegment=seg.id";
		sql+=" WHERE id_map_streetsegmentblock="+blockid;
		Hashtable<Integer, SideDef> hash=new Hashtable<Integer, SideDef>();
		
		ResultSet resultSet = statement.executeQuery(sql);
		WKBReader reader=new WKBReader();
		int startid=0;
		int count=0;
		while (resultSet.next()) {				
			count++;
			int sideid=resultSet.getInt("id");
			int nextid=resultSet.getInt("id_map_streetsegmentside_next");
			String geomhex=resultSet.getString("geom");
			String side=resultSet.getString("side");
			Geometry geom = reader.read(WKBReader.hexToBytes(geomhex));
			hash.put(sideid, new SideDef(sideid, nextid, geom, side.equalsIgnoreCase("l")));
			// After the loop startid holds the id of the last row read; the chain walk starts
			// there.
			startid=sideid;
		}
		resultSet.close();
		ArrayList<Linestring> polyArray=new ArrayList<Linestring>();
		ArrayList<MutablePoint> polypart;
		double left = Double.MAX_VALUE;
		double bottom = Double.MAX_VALUE;
		// Follows the next links once per loaded side, so each next id must belong to this block's
		// sides and each geometry must be a LineString.
		for (int p=0;p<count;p++) {
			SideDef curdef=hash.get(startid);
			polypart=new ArrayList<MutablePoint>();
			LineString line=(LineString)curdef.getGeom();
			for (int i=0;i<line.getNumPoints();i++) {
				org.locationtech.jts.geom.Point point = line.getPointN(i);
				polypart.add(new MutablePoint(point.getX(),point.getY()));
				// The smallest x and y over all points become the corner passed to gotoCoords;
				// with no rows both stay at Double.MAX_VALUE.
				left=Math.min(left, point.getX());
				bottom=Math.min(bottom, point.getY());
			}
			// Sides whose flag is false have their points reversed so that every part runs in the
			// direction of the chain.
			if (!curdef.isDirection()) {
				ArrayList<MutablePoint> polypartmirror=new ArrayList<MutablePoint>();
				for (int i=polypart.size()-1;i>=0;i--) {
					polypartmirror.add(polypart.get(i));
				}
				polypart=polypartmirror;
			}								
			Linestring linestring = Linestring.createInstance(polypart);
			polyArray.add(linestring);
			
			startid=curdef.getNextid();
		}
		
		// Replaces the displayed polygon, moves the view so the block's lower-left corner sits at
		// the window's bottom-left, then recomputes the outline.
		poly = SegmentedPolygon.createInstance(polyArray);
		gotoCoords(left,bottom);
		buildPolys();
	}
}
