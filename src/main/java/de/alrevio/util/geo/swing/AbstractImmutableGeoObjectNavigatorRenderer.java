/*
 * Holds a list of geometry holders and paints them straight onto the panel with Java2D, each with
 * a pair of colours, while visible and within the units-per-pixel range. Each paint copies the
 * list, transforms every geometry through the panel's coordinate factory and dispatches on its
 * type. Points become filled circles with an outline. Line strings get a solid stroke in the first
 * colour and a dashed overlay in the second when the colours differ. Polygons get a checkered
 * texture or translucent fill plus outlines. Adding, clearing and the setters request a repaint,
 * and a paint never asks for a refresh.
 */
package de.alrevio.util.geo.swing;

import de.alrevio.util.geo.GeomAccess;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutableMultiLineString;
import de.alrevio.util.geo.ImmutableMultiPolygon;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.navigator.AbstractNavigatorRenderer;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractImmutableGeoObjectNavigatorRenderer<T extends ImmutableGeoObject>
		extends AbstractNavigatorRenderer {

	/**
	 * With both colours equal, line strings get no dashed overlay.
	 */
	private final static Tupel<Color, Color> DEFAULT_COLOR = new Tupel<>(Color.BLACK, Color.BLACK);
	
	private double maxUpp;
	private double minUpp;
	private boolean visible;
	/**
	 * Painted in insertion order; later entries are drawn over earlier ones.
	 */
	private LinkedList<GeomAccess<? extends T>> geometries;
	
	public AbstractImmutableGeoObjectNavigatorRenderer(String name) {
		// Double.MAX_VALUE makes the range effectively unbounded above.
		this(name,0, Double.MAX_VALUE);

	}

	public AbstractImmutableGeoObjectNavigatorRenderer(String name, double maxUpp) {
		this(name,0, maxUpp);
	}

	public AbstractImmutableGeoObjectNavigatorRenderer(String name, double minUpp, double maxUpp) {
		super(name);
		this.maxUpp = maxUpp;
		this.minUpp = minUpp;
		this.visible = true;
		
		this.geometries=new LinkedList<>();
	}
	
	public void setVisible(boolean b) {
		// Repaints only when the value actually changes.
		if (visible!=b) {
			visible=b;
			callRepaint();
		}
	}
	
	public boolean isVisible() {
		return visible;
	}

	public double getMaxUpp() {
		return maxUpp;
	}

	public void setMaxUpp(double maxUpp) {
		this.maxUpp = maxUpp;
		callRepaint();
	}

	public double getMinUpp() {
		return minUpp;
	}

	public void setMinUpp(double minUpp) {
		this.minUpp = minUpp;
		callRepaint();
	}
	
	public void render(ImmutableGeoObject geom,Tupel<Color,Color> color,Graphics2D g2d,double upp) {
		
		// A null colour pair or a null geometry draws nothing.
		if (color==null || geom==null ) return;
		
		double size = getSize(geom);
		// Size is in pixels and margin in map units: the default 5 at upp 2 gives a margin of 10,
		// used as line width and point radius.
		double margin = size * upp;
		
		if (geom instanceof ImmutablePoint) {
			drawPoint(g2d, (ImmutablePoint) geom, upp,size, margin,color);
		} else if (geom instanceof ImmutableLineString) {
			drawLineString(g2d, (ImmutableLineString) geom, upp,size, margin, color);
		} else if (geom instanceof ImmutablePolygon) {
			drawPolygon(g2d, (ImmutablePolygon) geom, upp,size, margin, color);
		} else if (geom instanceof ImmutableMultiPolygon) {
			drawMultiPolygon(g2d, (ImmutableMultiPolygon) geom, upp,size, margin, color);
		} else if (geom instanceof ImmutableMultiLineString) {
			drawMultiLineString(g2d, (ImmutableMultiLineString) geom, upp,size, margin, color);
		}
		else {
			throw new IllegalArgumentException("Not supported geoObject: " + geom);
		}
	
	}


	protected double getSize(ImmutableGeoObject geom) {
		return 5;
	}

	protected Tupel<Color,Color> getColor(GeomAccess<? extends T> geom) {
		return DEFAULT_COLOR;
	}

	protected void drawMultiPolygon(Graphics2D g2d, ImmutableMultiPolygon geom, double upp, double size, double margin,Tupel<Color,Color> color) {
		for (ImmutablePolygon immutablePolygon : geom.getParts()) {
			drawPolygon(g2d, immutablePolygon, upp,size, margin,color);
		}
	}

	/**
	 * The area is filled first, then the shell and each hole are stroked over it.
	 */
	public void drawPolygon(Graphics2D g2d, ImmutablePolygon geom, double upp, double size, double margin,Tupel<Color,Color> color) {
		drawPolygonArea(g2d, geom, margin,color);
		drawLineString(g2d, geom.getShell(), upp,size, margin,color);

		for (ImmutableLineString lineStringA : geom.getHoles()) {
			drawLineString(g2d, lineStringA, upp,size, margin,color);	
		}
	}

	public static void drawPolygonArea(Graphics2D g2d, ImmutablePolygon geom, double margin,Tupel<Color,Color> color) {
		
		Area polyarea = PaintUtil.createPolygonArea(geom);
		
		// Tile edge of six margins: a margin of 10 gives 60.
		int si1 = (int) (margin*6);

		java.awt.Paint tp = null;
		// Above 1000 the texture is dropped; tp stays null, and the translucent colour set here is
		// what the fill uses.
		if (si1>1000) {
			int r = (color.getElement1().getRed() + color.getElement2().getRed()) / 2;
			int g = (color.getElement1().getGreen() + color.getElement2().getGreen()) / 2;
			int b = (color.getElement1().getBlue() + color.getElement2().getBlue()) / 2;
			// Averages the two colours per channel, for example black and white give 127 each,
			// with alpha 0x77.
			int argb = r << 16 | g << 8 | b | 0x77000000;
			g2d.setColor(new Color(argb,true));
		}
		else 
		{
			// Clamped to 1 to 100: a margin of 20 gives 120, cut to 100; a margin of 0.1 gives 0,
			// raised to 1.
			si1 = si1<1 ? 1 : si1>100 ? 100 : si1;
			int si2 = si1*2;
			
			// A 2 by 2 checkerboard of si1-sized squares on a transparent background; masking with
			// 0x77ffffff caps each colour's alpha at 0x77.
			BufferedImage bi = new BufferedImage(si2, si2, BufferedImage.TYPE_INT_ARGB);
			Graphics2D big = bi.createGraphics();
			big.setBackground(new Color(0,true));
			big.clearRect(0, 0, si2, si2);
			
			
			big.setColor(new Color(color.getElement1().getRGB() & 0x77ffffff,true));
	
			big.fillRect(0, si1, si1, si1);
			big.fillRect(si1, 0, si1, si1);
	
			
			big.setColor(new Color(color.getElement2().getRGB() & 0x77ffffff,true));
			big.fillRect(0, 0, si1, si1);
			big.fillRect(si1, si1, si1, si1);
	
			Rectangle r = new Rectangle(0, 0, si2, si2);
			// Anchored at the origin, so the checker pattern lines up across neighbouring
			// polygons.
			tp = new TexturePaint(bi, r);
		}


		g2d.setPaint(tp);
		g2d.fill(polyarea);
		g2d.setPaint(null);
	}

	
	protected void drawMultiLineString(Graphics2D g2d, ImmutableMultiLineString geom, double upp,double size, double margin,Tupel<Color,Color> color) {
		for (ImmutableLineString immutableLineString : geom.getParts()) {
			drawLineString(g2d, immutableLineString, upp,size, margin, color);
		}
	}
	
	protected void drawLineString(Graphics2D g2d, ImmutableLineString geom, double upp, double size, double margin,Tupel<Color,Color> color) {
		
		Color color1 = color.getElement1();
		Color color2 = color.getElement2();
		
		boolean first = true;
		Line2D.Double line= new Line2D.Double();

		g2d.setColor(color1);
		
		// The solid stroke is one margin wide; subclasses can change it through
		// getLinestringStroke.
		Stroke stroke = getLinestringStroke(margin);
		
		Stroke strokeDash = null;
		if (!color1.equals(color2)) {
			// Dashes of 15 units on and 15 off, drawn over the solid stroke in the second colour.
			strokeDash = new BasicStroke((float) margin, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10, new float[]{15, 15}, 0);
		}
		g2d.setStroke(stroke);

		
		for (ImmutablePoint immutablePoint : geom.getCoordinates()) {		
			// Shifts the previous end point into the start; the first point only seeds the end, so
			// a string with a single point draws nothing.
			line.x1=line.x2;
			line.y1=line.y2;
			
			Coordinate c = immutablePoint.getCoordinate();

			line.x2=c.getX();
			line.y2=c.getY();
			
			if (first) {
				first = false;
			} else {
				g2d.draw(line);
				// Colour and stroke are restored after each overlay so the next segment starts
				// solid in the first colour.
				if (!color1.equals(color2)) {
					g2d.setColor(color2);
					g2d.setStroke(strokeDash);
					g2d.draw(line);
					g2d.setColor(color1);
					g2d.setStroke(stroke);
				}
			}
		}	
	}


	protected Stroke getLinestringStroke(double margin) {
		return new BasicStroke((float) margin);
	}

	
	protected void drawPoint(Graphics2D g2d, ImmutablePoint geom, double upp, double size, double margin,Tupel<Color,Color> color) {
		
		if (color==null) return;
		
		Color color1 = color.getElement1();
		Color color2 = color.getElement2();

		g2d.setColor(color1);
		Ellipse2D.Double ellipse = new Ellipse2D.Double();
			
		Coordinate c = geom.getCoordinate();
		
		// A circle of radius margin centred on the point: a margin of 10 gives a 20 by 20 box.
		ellipse.x = c.getX() - margin;
		ellipse.y = c.getY() - margin;
		ellipse.width = 2 * margin;
		ellipse.height = 2 * margin;
		
		g2d.fill(ellipse);
		g2d.setColor(color2);
	
		// The outline in the second colour is 0.8 margins wide, half of it overlapping the fill.
		Stroke stroke = new BasicStroke((float) (margin * 0.8));
		g2d.setStroke(stroke);
		g2d.draw(ellipse);
	}


	



	/**
	 * Nothing to fetch ahead, since the geometries are held in memory.
	 */
	@Override
	public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
	}
	


	@Override
	public NavigatorRenderer.Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight,
			double upp) {
		
		if (!isVisible() || upp > getMaxUpp() || upp < getMinUpp()) return NavigatorRenderer.Paint.EMPTY;
		
		CoordinateFactory factory = getPanel().getCoordinateFactory();
		
		// Iterates over a copy, so list changes made while painting do not disturb this loop.
		Collection<GeomAccess<? extends T>> geomClone = new ArrayList<>(this.geometries);
		for (GeomAccess<? extends T> geom : geomClone) {
			callRender(g2d, upp, factory, geom);
		}	
		
		// Returns EMPTY even after drawing, so a paint never requests a refresh.
		return NavigatorRenderer.Paint.EMPTY;

	}
	
	protected void callRender(Graphics2D g2d, double upp, CoordinateFactory factory, GeomAccess<? extends T> geom) {
		Tupel<Color,Color> color = getColor(geom);
		// The geometry is transformed anew on every paint; the stored object keeps its own
		// coordinates.
		render(geom.getGeom().getTransformed(factory),color,g2d,upp);
	}
	
	//----------------------------------- modifier
	
	public void add(GeomAccess<? extends T> e) {
		// Each modifier requests a repaint, so new or removed geometries show without a separate
		// call.
		geometries.add(e);
		callRepaint();	
	}
	
	public void addAll(Collection<? extends GeomAccess<? extends T>> geoms) {
		geometries.addAll(geoms);
		callRepaint();			
	}

	public void clear() {
		geometries.clear();
		callRepaint();
	}

}
