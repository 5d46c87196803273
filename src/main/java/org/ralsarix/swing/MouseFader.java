/*
 * A black panel that draws a trail of recent mouse positions while the left button is held, as
 * layered strokes topped with a moving dash. Mouse events and a background ticker both feed
 * setPoint, which appends either the point or a null gap and keeps only the last 60 entries. When
 * the mouse stops or the button is released, the trail therefore shortens and disappears. The
 * ticker queues its samples through invokeLater, so pointsLeft is changed on the event thread, the
 * same thread that paints it.
 */
package org.ralsarix.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.GeneralPath;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class MouseFader extends JPanel implements MouseListener, MouseMotionListener, Runnable {
  
  private static final long serialVersionUID = -3369487980057645914L;
  /**
   * The three strokes are drawn widest first: a translucent halo, the coloured line, and then a
   * thin highlight.
   */
  private static final Stroke DRAWSTROKE = new BasicStroke(4.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
  private static final Stroke DRAWSTROKE2 = new BasicStroke(4, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
  private static final Stroke DRAWSTROKE3 = new BasicStroke(2.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
  
  /**
   * Half-transparent white, with an alpha of 127 out of 255.
   */
  private Color hilightColor = new Color(255,255,255, 127);
  private Color leftColor;
  
  private Point mousePoint;
  /**
   * Bitmask of the held buttons, using the *_DOWN_MASK bits. Bits are set in mousePressed and
   * cleared in mouseReleased.
   */
  private int button;
  
  /**
   * Trail samples, oldest first. A null marks a sample taken without the left button and breaks
   * the line.
   */
  private List<Point> pointsLeft = new LinkedList<Point>();
  
  public MouseFader() {
    setBackground(Color.BLACK);
    leftColor = Color.CYAN;
    addMouseListener(this);
    addMouseMotionListener(this);
    // The thread loops without an exit condition. An interrupt only cuts one sleep short.
    new Thread(this).start();
  }

  public void mouseClicked(MouseEvent e) {
    setPoint(e);
  }

  public void mousePressed(MouseEvent e) {
    setPoint(e);
    switch (e.getButton()) {
    case MouseEvent.BUTTON1: button |= MouseEvent.BUTTON1_DOWN_MASK; break;
    case MouseEvent.BUTTON2: button |= MouseEvent.BUTTON2_DOWN_MASK; break;
    case MouseEvent.BUTTON3: button |= MouseEvent.BUTTON3_DOWN_MASK; break;
    }
  }

  public void mouseReleased(MouseEvent e) {
    setPoint(e);
    switch (e.getButton()) {
    case MouseEvent.BUTTON1: button = button & ~MouseEvent.BUTTON1_DOWN_MASK; break;
    case MouseEvent.BUTTON2: button = button & ~MouseEvent.BUTTON2_DOWN_MASK; break;
    case MouseEvent.BUTTON3: button = button & ~MouseEvent.BUTTON3_DOWN_MASK; break;
    }
  }

  public void mouseEntered(MouseEvent e) {
    setPoint(e);
  }

  public void mouseExited(MouseEvent e) {
    setPoint(e);
  }

  public void mouseDragged(MouseEvent e) {
    setPoint(e);
  }

  public void mouseMoved(MouseEvent e) {
    setPoint(e);
  }
  
  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    final Graphics2D g2d = (Graphics2D)g;
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    final GeneralPath path = new GeneralPath();
    if (!pointsLeft.isEmpty()) {
      Iterator<Point> iter = pointsLeft.iterator();
      boolean first = true;
      while(iter.hasNext()) {
        Point p = iter.next();
        // A gap ends the current subpath, so the next point starts a new one with moveTo.
        if(p == null) {
          first = true;
        } else {
          if (first) {
            first = false;
            path.moveTo(p.x, p.y);
          } else {
            path.lineTo(p.x, p.y);
          }
        }
      }
      g2d.setColor(hilightColor);
      g2d.setStroke(DRAWSTROKE);
      g2d.draw(path);
      g2d.setColor(leftColor);
      g2d.setStroke(DRAWSTROKE2);
      g2d.draw(path);
      g2d.setColor(hilightColor);
      g2d.setStroke(DRAWSTROKE3);
      g2d.draw(path);
      // The dash lengths depend on the current time, so every repaint shifts the dashes and
      // animates the trail.
      float dashpattern[] = createDash(System.currentTimeMillis());
      Stroke DRAWSTROKE4 = new BasicStroke(1.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, dashpattern, 0.0f);
      g2d.setStroke(DRAWSTROKE4);
      g2d.draw(path);
      g2d.draw(path);
    }
  }
  
  private float[] createDash(long s) {
    final float[] dashpattern = new float[10];
    float deflen = 70f;
    for (int i = 0; i < dashpattern.length; i++) {
      double x = (s + i) / 1000d;
      // Each entry is 105 minus four trig terms bounded by 4 in total and a product bounded by 1.
      // Entries therefore stay between 100 and 110, which are valid positive dash lengths.
      dashpattern[i] = (float)(deflen * 1.5 - ((Math.sin(x * 30) + Math.cos(x * 600) + Math.sin(x) + Math.cos(x / 100) - (Math.sin(x * 3) * Math.cos(x * 4)))));
    }
    return dashpattern;
  }
  
  private void setPoint(Point mousePoint) {
    this.mousePoint = mousePoint;
    // Only samples taken while the left button is held become visible points.
    if ((this.button & MouseEvent.BUTTON1_DOWN_MASK) == MouseEvent.BUTTON1_DOWN_MASK) {
      pointsLeft.add(mousePoint);
    } else {
      pointsLeft.add(null);
    }
    // Drops the oldest samples beyond 60. At one tick every 45 ms, an idle trail clears in about
    // 2.7 seconds, and extra mouse events shorten that.
    while (pointsLeft.size() > 60) {
      pointsLeft.remove(0);
    }
  }
  
  private void setPoint(MouseEvent e) {
    setPoint(new Point(e.getX(), e.getY()));
  }

  public void run() {
    while (true) {
      // Sampling is queued onto the event thread so pointsLeft is never changed while
      // paintComponent iterates it.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          // Re-adds the last known position each tick, so a trail held still keeps its end point
          // while older entries drop off.
          setPoint(mousePoint);
        }
      });
      // Requests a repaint within 10 ms so the dash animation advances about every 45 ms.
      repaint(10);
      try {
        Thread.sleep(45);
      } catch (InterruptedException e) {
      }
    }
  }

}
