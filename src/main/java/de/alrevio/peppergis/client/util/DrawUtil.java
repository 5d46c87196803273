/*
 * Draws map annotations onto a Graphics2D: rectangles centred on a node's coordinate, shapes
 * filled and outlined according to the node's renderer type, text labels, and stacked info boxes.
 * Every position first passes through the given CoordinateFactory. drawText changes the graphics
 * transform so labels render at a fixed scale, then puts the caller's transform back.
 * drawInfoBoxes works out one shared width for all boxes and calls the private drawInfoBox once
 * per box. Each returned height is added to a running offset, so the boxes stack at increasing
 * distance from one anchor.
 */
package de.alrevio.peppergis.client.util;

import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.util.format.FormUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.List;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;

public final class DrawUtil {

  private DrawUtil() {
  }

  public static void drawRectangle(Graphics2D g2d, RendererNode node, CoordinateFactory coordinateFactory) {
    // The outline width is a fifth of the node's margin, so a margin of 10 gives a stroke of width
    // 2.
    drawShape(g2d, getRectangle(coordinateFactory.createCoordinate(node.getCoordinate()), node.getWidth(), node.getHeight()), node, node.getMargin() / 5d);
  }

  /**
   * Centres the rectangle on c. For example, c = (100, 50), width 20 and height 10 give x 90 and y
   * 45.
   */
  public static Rectangle2D.Double getRectangle(Coordinate c, double width, double height) {
    Rectangle2D.Double rectangle = new Rectangle2D.Double();
    rectangle.x = c.getX() - width / 2d;
    rectangle.y = c.getY() - height / 2d;
    rectangle.width = width;
    rectangle.height = height;
    return rectangle;
  }

  public static void drawShape(Graphics2D g2d, Shape shape, RendererNode node, double widthOfLine) {
    // Filling happens only with a non-null background. PLAIN fills in that background, HATCH_LINE
    // fills white, and any other type fills in whatever colour the graphics currently holds.
    if (node.getBackground() != null) {
      if (node.getType() == RendererType.PLAIN) {
        g2d.setColor(node.getBackground());
      } else if (node.getType() == RendererType.HATCH_LINE) {
        g2d.setColor(Color.WHITE);
      }
      g2d.fill(shape);
    }
    // A line width of exactly zero skips the outline entirely, including the hatch overlay.
    if (widthOfLine != 0d) {
      Stroke stroke = new BasicStroke((float) widthOfLine);
      if (node.getType() == RendererType.HATCH_LINE) {
        Rectangle bounds = shape.getBounds();
        // The hatch image is drawn over the shape's integer bounding box, not clipped to the shape
        // itself.
        g2d.drawImage(createDiagonal(bounds.getWidth(), bounds.getHeight(), node.getBackground()), (int) bounds.getX(), (int) bounds.getY(), null);
      } else if (node.getType() == RendererType.DASH_LINE) {
        // DASH_LINE ignores widthOfLine and uses a fixed width of 1, with 16 units drawn and 4
        // left blank.
        stroke = new BasicStroke(1, BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_BEVEL, 0,
            new float[] { 16, 4 }, 0);
      }
      // The bound colour wins when set; otherwise the foreground colour outlines the shape.
      g2d.setColor(node.getBoundColor() == null ? node.getForeground() : node.getBoundColor());
      g2d.setStroke(stroke);
      g2d.draw(shape);
    }
  }

  // Builds a transparent image filled with diagonal hatch lines in the given color.
  private static BufferedImage createDiagonal(double width, double height, Color color) {
    // Casting truncates, so a width or height below 1 becomes 0, and BufferedImage then throws
    // IllegalArgumentException.
    BufferedImage bi = new BufferedImage((int) width, (int) height, BufferedImage.TYPE_INT_ARGB);
    Graphics2D big = bi.createGraphics();
    big.setColor(color);
    Line2D.Double p = new Line2D.Double();
    // Lines run from (x, height) to (x + height, 0), spaced height/3 apart, starting at -height so
    // the left edge is covered too. For height 30 and width 60, x takes nine values from -30 up to
    // 50.
    for (double x = -height; x < width; x += height / 3d) {
      p.setLine(x, height, x + height, 0);
      big.draw(p);
    }
    return bi;
  }

  public static void drawText(Graphics2D g2d, CoordinateFactory coordinateFactory, RendererNode node) {
    drawText(g2d, coordinateFactory, node, false, false);
  }

  public static void drawText(Graphics2D g2d, CoordinateFactory coordinateFactory, RendererNode node, boolean midpoint, boolean shadow) {
    // The original transform is kept so it can be restored at the end.
    AffineTransform affineTransform = g2d.getTransform();
    double scaleX = affineTransform.getScaleX() / 1.5;
    double scaleY = affineTransform.getScaleY() / 1.5;
    // Dividing the current scale by 1.5 and scaling by its inverse leaves an effective scale of
    // 1.5 whatever the map zoom. A current scale of 3 gives scaleX 2, and 3 × 1/2 = 1.5.
    AffineTransform tranformForText = AffineTransform.getScaleInstance(1 / scaleX, 1 / scaleY);
    g2d.transform(tranformForText);
    String text = node.getText();
    // TextLayout throws IllegalArgumentException for an empty string, so blank text becomes a
    // single space.
    if (text == null || text.equals("")) {
      text = " ";
    }
    Point2D.Double dst = new Point2D.Double();
    Coordinate reformed = coordinateFactory.createCoordinate(node.getCoordinate());
    double textX = reformed.getX() + node.getMargin();
    double textY = reformed.getY();
    if (midpoint) {
      // With midpoint set, the text moves left by half of its length times d and up by d. For
      // margin 0.5, font size 12 and 4 characters, d is 6, giving a shift of 12 left and 6 up.
      double d = node.getMargin() * node.getFontSize();
      textX = reformed.getX() - (text.length() * d / 2d);
      textY = reformed.getY() - d;
    }
    Point2D.Double point = new Point2D.Double(textX, textY);
    g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    // The point is scaled by scaleX/scaleY into the rescaled space so it lands where the original
    // coordinate would. With scale 3, x 100 becomes 200, and 200 × 1.5 = 300 = 100 × 3.
    AffineTransform.getScaleInstance(scaleX, scaleY).transform(point, dst);
    Font font = new Font(node.getFontName(), node.getFontStyle(), node.getFontSize());
    TextLayout textLayout = new TextLayout(text, font, g2d.getFontRenderContext());
    if (shadow) {
      g2d.setColor(new Color(150, 150, 150));
      // The shadow is drawn at the padding offset and the main text one unit less, so the grey
      // copy shows one unit right and below.
      textLayout.draw(g2d, (float) (dst.getX() + node.getPadding()), (float) (dst.getY() + node.getPadding()));
    }
    g2d.setColor(node.getFontground());
    textLayout.draw(g2d, (float) (dst.getX() + node.getPadding() - 1), (float) (dst.getY() + node.getPadding() - 1));
    // Only the transform is restored; the colour and the antialiasing hint stay as set here.
    g2d.setTransform(affineTransform);
  }

  public static void drawInfoBox(Graphics2D g2d, CoordinateFactory coordinateFactory, List<String> infoBox, Coordinate c, Color colorOfText, double margin) {
    // A single box takes its width from the widest entry of its own list and starts with no
    // vertical offset.
    int maxWordCount = FormUtil.getMaxWordCount(infoBox);
    drawInfoBox(g2d, coordinateFactory, infoBox, c, colorOfText, margin, maxWordCount, 0d);
  }

  // Returns the height of the drawn box so that following boxes can be stacked above it.
  private static double drawInfoBox(Graphics2D g2d, CoordinateFactory coordinateFactory, List<String> infoBox, Coordinate c, Color colorOfText, double margin,
      int maxWordCount, double topAdd) {
    Coordinate reformed = coordinateFactory.createCoordinate(c);
    double left = reformed.getX();
    double top = reformed.getY();
    Rectangle2D.Double rectangleOfBox = new Rectangle2D.Double();
    // For 3 lines, margin 4 and maxWordCount 10, the height is 30 and the width 60. The box is
    // placed topAdd beyond the previous boxes, on the far side of the anchor's y.
    rectangleOfBox.height = infoBox.size() * margin * 2.5;
    rectangleOfBox.width = maxWordCount * margin * 1.5;
    rectangleOfBox.x = left;
    rectangleOfBox.y = top - rectangleOfBox.height - topAdd;
    RendererNode node = new RendererNode(null, null, margin);
    // The outline width is margin/10, for example 0.4 for margin 4.
    drawShape(g2d, rectangleOfBox, node, margin / 10d);
    double marginTop = 0d;
    for (String info : infoBox) {
      // Successive lines step by 2 × margin from top − topAdd. With n lines the last one sits
      // 2·n·margin away, inside the box's 2.5·n·margin extent.
      Coordinate coordinate = coordinateFactory.createCoordinate(left, top - margin * 2d - marginTop - topAdd);
      RendererNode n = new RendererNode(info, coordinate, margin * 0.75);
      n.setFontground(colorOfText);
      drawText(g2d, coordinateFactory, n);
      marginTop += margin * 2d;
    }
    return rectangleOfBox.height;
  }

  public static void drawInfoBoxes(Graphics2D g2d, CoordinateFactory coordinateFactory, List<List<String>> infoBoxes, Coordinate coord, List<Color> colors,
      List<Double> margins) {
    // The widest entry across all lists sets maxWordCount, so every box gets the same width.
    int maxWordCount = 0;
    for (List<String> infoBox : infoBoxes) {
      maxWordCount = Math.max(maxWordCount, FormUtil.getMaxWordCount(infoBox));
    }
    Iterator<List<String>> infoBoxIter = infoBoxes.iterator();
    Iterator<Color> colorIter = colors.iterator();
    Iterator<Double> marginIter = margins.iterator();
    double topAdd = 0d;
    while (infoBoxIter.hasNext()) {
      List<String> infoBox = infoBoxIter.next();
      // Colours and margins are paired with boxes by position, and a shorter list yields null. A
      // null margin fails when it is unboxed into drawInfoBox's double parameter, so margins needs
      // at least as many entries as infoBoxes.
      Color color = colorIter.hasNext() ? colorIter.next() : null;
      Double margin = marginIter.hasNext() ? marginIter.next() : null;
      double add = DrawUtil.drawInfoBox(g2d, coordinateFactory, infoBox, coord, color, margin, maxWordCount, topAdd);
      // Heights accumulate: boxes of height 30 and 20 push the third box out by 50.
      topAdd += add;
    }
  }
}
