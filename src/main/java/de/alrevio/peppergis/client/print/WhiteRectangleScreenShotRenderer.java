/*
 * Paints opaque white over every part of the visible area outside a fixed original rectangle, so
 * only that rectangle's contents stay visible. The corners are given at construction and converted
 * through the navigator panel's coordinate factory at paint time, so setNavigatorPanel must be
 * called before paintOnto. The renderer is always active, keeps no listeners and needs no
 * preparation. It reports Integer.MIN_VALUE as its sort order.
 */
package de.alrevio.peppergis.client.print;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActiveListener;

public class WhiteRectangleScreenShotRenderer implements NavigatorRenderer
{
   private NavigatorPanel navigatorPanel;

   private Coordinate origTopRight;

   private Coordinate origBottomLeft;

   public WhiteRectangleScreenShotRenderer(Coordinate origTopRight, Coordinate origBottomLeft)
   {
      this.origTopRight = origTopRight;
      this.origBottomLeft = origBottomLeft;
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.ralsarix.swing.navigator.NavigatorRenderer#paintOnto(java.awt .Graphics2D, java.awt.geom.Point2D.Double,
    * java.awt.geom.Point2D.Double, double)
    */
   public Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp)
   {
      // The corners are re-created through the panel's factory so they can be compared with the
      // view boundary coordinates below.
      Coordinate tOrigBottomLeft = navigatorPanel.getCoordinateFactory().createCoordinate(origBottomLeft);
      Coordinate tOrigTopRight = navigatorPanel.getCoordinateFactory().createCoordinate(origTopRight);

      // The caller's colour is saved and restored at the end so later drawing keeps its own
      // colour.
      Color origColor = g2d.getColor();
      g2d.setColor(Color.WHITE);
      // Four bands are filled: below, left of, above and right of the original box, each spanning
      // the full view in the other direction. Example: a view of 0..100 × 0..50 with original
      // 10..90 × 5..45 gives a 100×5 band at the bottom, 10×50 on the left, 100×5 from y 45 and
      // 10×50 from x 90. The corner areas are filled twice.
      double w = realBoundaryTopRight.getX() - realBoundaryBottomLeft.getX();
      // If an original edge lies outside the view, its band gets a negative size, which
      // Rectangle2D treats as empty, so nothing is filled on that side.
      double h = tOrigBottomLeft.getY() - realBoundaryBottomLeft.getY();
      Rectangle2D.Double rect = new Rectangle2D.Double(realBoundaryBottomLeft.getX(), realBoundaryBottomLeft.getY(), w, h);
      g2d.fill(rect);
      w = tOrigBottomLeft.getX() - realBoundaryBottomLeft.getX();
      h = realBoundaryTopRight.getY() - realBoundaryBottomLeft.getY();
      rect = new Rectangle2D.Double(realBoundaryBottomLeft.getX(), realBoundaryBottomLeft.getY(), w, h);
      g2d.fill(rect);
      w = realBoundaryTopRight.getX() - realBoundaryBottomLeft.getX();
      h = realBoundaryTopRight.getY() - tOrigTopRight.getY();
      rect = new Rectangle2D.Double(realBoundaryBottomLeft.getX(), tOrigTopRight.getY(), w, h);
      g2d.fill(rect);
      w = realBoundaryTopRight.getX() - tOrigTopRight.getX();
      h = realBoundaryTopRight.getY() - realBoundaryBottomLeft.getY();
      rect = new Rectangle2D.Double(tOrigTopRight.getX(), realBoundaryBottomLeft.getY(), w, h);
      g2d.fill(rect);
      g2d.setColor(origColor);
      // Nothing is loaded here, so no refresh is requested.
      return Paint.EMPTY;
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.ralsarix.swing.navigator.NavigatorRenderer#prepare(java.awt .geom.Point2D.Double, java.awt.geom.Point2D.Double,
    * double)
    */
   public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp)
   {

   }

   /*
    * (non-Javadoc)
    * 
    * @see org.ralsarix.swing.navigator.NavigatorRenderer#isActive()
    */
   public boolean isActive()
   {
      return true;
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.ralsarix.swing.navigator.NavigatorRenderer#setNavigatorPanel( org.ralsarix.swing.navigator.NavigatorPanel)
    */
   public void setNavigatorPanel(NavigatorPanel navigatorPanel)
   {
      // Must be set before painting, because paintOnto uses the panel's coordinate factory without
      // a null check.
      this.navigatorPanel = navigatorPanel;
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.ralsarix.swing.navigator.NavigatorRenderer#getName()
    */
   public String getName()
   {
      return WhiteRectangleScreenShotRenderer.class.getSimpleName();
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.ralsarix.swing.navigator.NavigatorRenderer#addNavigatorPanelActiveListener
    * (org.ralsarix.swing.navigator.listener.NavigatorRendererActiveListener)
    */
   public void addNavigatorPanelActiveListener(NavigatorRendererActiveListener navigatorPanelActiveListener)
   {

   }

   /*
    * (non-Javadoc)
    * 
    * @see org.ralsarix.swing.navigator.NavigatorRenderer#removeNavigatorPanelActiveListener (org.ralsarix.swing.navigator.
    * listener.NavigatorRendererActiveListener)
    */
   public void removeNavigatorPanelActiveListener(NavigatorRendererActiveListener navigatorPanelActiveListener)
   {

   }

   public void close()
   {

   }

   /*
    * (non-Javadoc)
    * 
    * @see org.ralsarix.swing.navigator.NavigatorRenderer#getSortOrder()
    */
   public int getSortOrder()
   {
      // Integer.MIN_VALUE places this renderer at the lowest end of any ordering by this value.
      return Integer.MIN_VALUE;
   }

   public Object clone() throws CloneNotSupportedException
   {
      return super.clone();
   }
}
