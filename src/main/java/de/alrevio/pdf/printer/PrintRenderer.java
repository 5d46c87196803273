/*
 * Renders the map area between two corner coordinates into a new SVG graphics context sized for a
 * pixel width and height. The constructor converts both corners into the panel's coordinate
 * system. render derives a uniform scale, builds a flipped transform that puts the top-left corner
 * at the origin and picks a units-per-pixel value. It then has the NavigatorRenderer prepare and
 * then paint the box, and returns the SVG graphics together with the scale.
 */
package de.alrevio.pdf.printer;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.batik.svggen.SVGGraphics2D;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.datatypes.Tupel;
import org.w3c.dom.Document;

/**
 * renders the bounding box for printing 
 */
public class PrintRenderer  {
	private NavigatorRenderer navigatorRenderer;
	private Coordinate topLeft;
	private Coordinate bottomRight;
	/**
	 * When non-null, this replaces the units-per-pixel value that render would otherwise derive
	 * from the transform.
	 */
	private Double forcedUpp;
	
	
	public PrintRenderer(NavigatorPanel navigatorPanel,NavigatorRenderer navigatorRenderer, Coordinate topLeft, Coordinate bottomRight) {
		this(navigatorPanel,navigatorRenderer,topLeft,bottomRight,null);
	}
	
	public PrintRenderer(NavigatorPanel navigatorPanel,NavigatorRenderer navigatorRenderer, Coordinate topLeft, Coordinate bottomRight, Double forcedUpp) {
		this.navigatorRenderer= navigatorRenderer;
		// Both corners are converted with the panel's factory, so all later arithmetic uses the
		// panel's coordinate system.
		CoordinateFactory panelFactory = navigatorPanel.getCoordinateFactory();
		this.topLeft= panelFactory.createCoordinate(topLeft);
		this.bottomRight= panelFactory.createCoordinate(bottomRight);
		this.forcedUpp= forcedUpp;
	}
	
	public Tupel<SVGGraphics2D, Double> render(int width, int height) {
		double diag=Math.sqrt(Math.pow(width, 2)+Math.pow(height,2));

		Coordinate topLeft= this.topLeft;
		Coordinate bottomRight= this.bottomRight;
		
		
		double diagReal=
				Math.sqrt(
						Math.pow(bottomRight.getX()-topLeft.getX(),2)+
						Math.pow(bottomRight.getY()-topLeft.getY(),2)
						);

		// Compares the pixel diagonal with the coordinate diagonal: a 300 by 400 pixel target
		// (diagonal 500) over corners (0,100) and (60,20) (diagonal 100) gives a scale of 5.
		double scale= diag/diagReal;
		
		
		SVGGraphics2D subGraphics;
		try {
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();

			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

			Document newDocument = documentBuilder.newDocument();
			subGraphics= new SVGGraphics2D(newDocument);

			AffineTransform orig = subGraphics.getTransform();

			AffineTransform transform = getTransform(scale, topLeft,bottomRight);
			
			double upp;
			if (forcedUpp== null) {
				// units per pixel derived from the scale factor of the transform
				double fcosp= transform.getScaleX();
				double fsinp= -transform.getShearX();
				double f=Math.sqrt(Math.pow(fcosp,2)+Math.pow(fsinp,2));
				// With scale 0.1, f is 0.1 and 1/f is 10, which floorToSquare turns into 9; any
				// scale above 1 makes 1/f smaller than 1 and so gives 0.
				upp=floorToSquare(1/f);
			} else {
				upp= forcedUpp;
			}

			subGraphics.setTransform(transform);

			// bounding box of selection
			Point2D.Double bottomLeft = new Point2D.Double(topLeft.getX(),bottomRight.getY());
			Point2D.Double topRight = new Point2D.Double(bottomRight.getX(),topLeft.getY());
			
			// prepare must run before paintOnto, with the same box and units per pixel.
			navigatorRenderer.prepare(bottomLeft, topRight, upp);
			
			navigatorRenderer.paintOnto(subGraphics, bottomLeft, topRight, upp);
			
			// Restores the original transform, so the returned graphics no longer carry the map
			// transform.
			subGraphics.setTransform(orig);

			return new Tupel<SVGGraphics2D, Double>(subGraphics, scale);
		} catch (ParserConfigurationException e) {
			throw new RuntimeException(e);
		} catch (FactoryConfigurationError e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the largest perfect square not above d: 10 gives a square root of 3.16, floored to 3
	 * and squared to 9.
	 */
	private double floorToSquare(double d) {
		return Math.pow(Math.floor(Math.sqrt(d)),2);
	}

	private static AffineTransform getTransform(double scale, Coordinate topLeft, Coordinate bottomRight) {
		// SVG has: x from 0 to right, y from 0 to bottom
		// This is usually not the case for application AffineTransform
		AffineTransform transform = AffineTransform.getScaleInstance(scale, -scale);
		// after the negative scaling we translate so that the top-left corner
		// lands at the origin
		Point2D.Double topLeftPoint = new Point2D.Double(
				topLeft.getX(), 
				topLeft.getY());
		Point2D.Double topLeftPointT = new Point2D.Double();

		transform.transform(topLeftPoint, topLeftPointT);
		// The translation is applied before the scaling, and dividing by scale cancels the scale.
		// A point p therefore ends at (scale*(p.x - left), -scale*(p.y - top)); in the example
		// above, (0,100) maps to (0,0) and (60,20) to (300,400).
		transform.translate(
				-topLeftPointT.getX() / scale, 
				topLeftPointT.getY() / scale);

		return transform;
	}
}
