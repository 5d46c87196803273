package org.ralsarix.swing.navigator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.ralsarix.math.MathHelper;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.GeoDecimal100Factory;
import org.ralsarix.math.projection.MercatorFactory;
import org.ralsarix.swing.ToggleGroup;
import org.ralsarix.swing.navigator.listener.NavigatorRendererListener;
import org.ralsarix.swing.navigator.listener.NavigatorRendererRendererEvent;
import org.ralsarix.swing.navigator.listener.NavigatorRendererRendererListener;
import org.ralsarix.swing.navigator.listener.NavigatorRendererUppChangedEvent;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;

/**
 * Die Komponente für die Darstellung der Karte. Es werden die Renderer geladen
 * mittels denen die einzelnen Bausteine der Karte angezeigt werden können. Es
 * gibt zwei Mausaktionen denen dann die Entgegennahme von Mausgesten zuteil
 * wird für die Bedienung der Karte.
 * 
 */
public class NavigatorPanel extends JComponent implements MouseListener,
    MouseMotionListener, MouseWheelListener, KeyListener {

  private static final long serialVersionUID = -4209504084014392908L;
  public static final boolean HEADLESS = StringUtil.isTrue(System.getProperty("java.awt.headless"));
  // minimal erlaubte auflösung
  private final static double MINUPP = 1d / 8d;

  private Point2D.Double realBoundaryBottomLeft;

  private Point2D.Double realBoundaryTopRight;

  private Dimension pixelDimension;

  private AffineTransform transform;

  private List<NavigatorRenderer> renderers;

  private Object lock = new Object();

  private NavigatorPanningAction panningAction;

  private NavigatorRotateAction rotateAction;

  private MouseManipulator manipulator;
  private MouseManipulator manipulator2;
  private List<MouseManipulator> preferredManipulatorChain = new LinkedList<MouseManipulator>();
  private List<MouseManipulator> preferredClickManipulatorChain = new LinkedList<MouseManipulator>();

  private NavigatorPanningKeyListener keyListener;

  private ToggleGroup toggleActions;

  final private CoordinateFactory coordinateFactory;
  // Welcher Button gerade aktiv ist
  private int buttonActive = 0;

  /**
   * Der Titel für das NavigatorPanningAction.
   */
  private String panningActionTitle;

  private boolean isPainting = false;

  private boolean closed = false;

  private List<NavigatorRendererRendererListener> rendererRendererListener = new LinkedList<NavigatorRendererRendererListener>();

  private List<NavigatorRendererListener> rendererListeners = new LinkedList<NavigatorRendererListener>();

  private boolean visible = true;

  private Thread repaintThread;

  /**
   * Erstellt ein {@link NavigatorPanel}.
   */
  public NavigatorPanel(final Container parentContainer) {
    this(0d, 0d, "Panning", parentContainer);
  }

  /**
   * Erstellt ein {@link NavigatorPanel}.
   */
  public NavigatorPanel(final String panningActionTitle,
      final Container parentContainer) {
    this(0d, 0d, panningActionTitle, parentContainer);
  }

  /**
   * Erstellt ein {@link NavigatorPanel} mit grundeinstellungen im
   * grundkoordinatensystem.
   */
  public NavigatorPanel(final double x, final double y,
      final Container parentContainer) {
    this(x, y, "Panning", parentContainer);
  }

  /**
   * Erstellt ein {@link NavigatorPanel} mit grundeinstellungen im
   * grundkoordinatensystem.
   */
  public NavigatorPanel(final double x, final double y,
      final String panningActionTitle, final Container parentContainer) {
    this(x, y, MercatorFactory.INSTANCE, panningActionTitle, parentContainer);
  }

  /**
   * Erstellt ein {@link NavigatorPanel}.
   */
  public NavigatorPanel(final Coordinate c, final Container parentContainer) {
    this(c, c.getFactory(), parentContainer);
  }

  /**
   * Erstellt ein {@link NavigatorPanel}.
   */
  public NavigatorPanel(final Coordinate c,
      final String panningActionTitle, final Container parentContainer) {
    this(c, c.getFactory(), panningActionTitle, parentContainer);
  }

  /**
   * Erstellt ein {@link NavigatorPanel} mit grundeinstellungen.
   * 
   * @param parentContainer
   *          Der Container von dem das eigene Panel ein Teil ist. Kann
   *          <code>null</code> sein, wenn das Panel alleine ist.
   */
  public NavigatorPanel(final double x, final double y,
      final CoordinateFactory coordinateFactory,
      final Container parentContainer) {
    this(coordinateFactory.createCoordinate(x, y), parentContainer);
  }

  /**
   * Erstellt ein {@link NavigatorPanel} mit grundeinstellungen.
   * 
   * @param panningActionTitle
   * @param parentContainer
   *          Der Container von dem das eigene Panel ein Teil ist. Kann
   *          <code>null</code> sein, wenn das Panel alleine ist.
   */
  public NavigatorPanel(final double x, final double y,
      final CoordinateFactory coordinateFactory,
      final String panningActionTitle, final Container parentContainer) {
    this(coordinateFactory.createCoordinate(x, y), panningActionTitle,
        parentContainer);
  }

  /**
   * Erstellt ein {@link NavigatorPanel} mit grundeinstellungen.
   * 
   * @param c
   * @param coordinateFactory
   * @param parentContainer
   *          Der Container von dem das eigene Panel ein Teil ist. Kann
   *          <code>null</code> sein, wenn das Panel alleine ist.
   */
  public NavigatorPanel(final Coordinate c,
      final CoordinateFactory coordinateFactory, final Container parentContainer) {
    this(c, coordinateFactory, "Panning", parentContainer);
  }

  /**
   * Erstellt ein {@link NavigatorPanel} mit grundeinstellungen.
   * 
   * @param c
   * @param coordinateFactory
   * @param panningActionTitle
   * @param parentContainer
   *          Der Container von dem das eigene Panel ein Teil ist. Kann
   *          <code>null</code> sein, wenn das Panel alleine ist.
   */
  public NavigatorPanel(final Coordinate c,
      final CoordinateFactory coordinateFactory, final String panningActionTitle,
      final Container parentContainer) {
    this.panningActionTitle = panningActionTitle;
    final Coordinate start = c == null ? null : coordinateFactory.createCoordinate(c);
    // The scale divides by the factory's reference scale and negates y, so real y grows upwards
    // while pixel y grows downwards. With refScale 100, one pixel covers 100 real units.
    final double refScale = 1 / coordinateFactory.getRefScale();
    transform = AffineTransform.getScaleInstance(refScale, -refScale);
    if (start != null) {
      // The translation is applied before the scale, so the start coordinate lands on pixel (0,0),
      // the top-left corner, not the centre. When c is null no translation is made, and real (0,0)
      // sits at that corner.
      transform.translate(-start.getX(), -start.getY());
    }
    renderers = new ArrayList<>();
    this.coordinateFactory = coordinateFactory;
    // The panning action for the second manipulator is only created with a display. In headless
    // mode manipulator2 stays null until it is set.
    if (!HEADLESS) {
      manipulator2 = new NavigatorPanningAction(panningActionTitle, this, false);
    }
    keyListener = new NavigatorPanningKeyListener(this);
    addMouseListener(this);
    addMouseMotionListener(this);
    addMouseWheelListener(this);
    addKeyListenerToContainer(parentContainer);
  }

  public void addKeyListenerToContainer(final Container parentContainer) {
    if (parentContainer != null) {
      // This is deferred to the event thread, so children added after construction in the same
      // pass are included. Components added later are not registered.
      SwingUtilities.invokeLater(new Runnable() {

        @Override
        public void run() {
          parentContainer.addKeyListener(getNavigatorPanningKeyListener());
          addKeyListenerRec(parentContainer);
        }

        private void addKeyListenerRec(final Container parentContainer) {
          /*
           * Registriert den Key Listener rekursiv bei allen Unterkomponenten,
           * ausgenommen Textfelder.
           */
          for (int i = 0; i < parentContainer.getComponentCount(); i++) {
            final Component component = parentContainer.getComponent(i);
            // Text components get no listener, so typing in them does not pan. Their children are
            // still visited.
            if (!(component instanceof JTextComponent)) {
              component.addKeyListener(getNavigatorPanningKeyListener());
            }
            if (component instanceof Container) {
              addKeyListenerRec((Container) component);
            }
          }
        }
      });
    }
  }

  /**
   * Verschiebt den Kartenausschnitt um die angegebenen Werte. Dabei befinden
   * sich die Werte im Bildschirmkoordinatensystem.
   */
  public void translate(final double translateX, final double translateY) {
    final double oldUpp = getUpp();
    // This locks the current transform object. setTransform replaces that object, so the lock does
    // not cover the swap.
    synchronized (transform) {
      final AffineTransform translate = AffineTransform.getTranslateInstance(
          translateX, translateY);
      // preConcatenate applies the shift after the map transform, so the values are pixels
      // regardless of zoom or rotation. Resetting pixelDimension makes the next paint recompute
      // the real boundary.
      transform.preConcatenate(translate);
      pixelDimension = null;
    }
    fireNavigatorUppChangedIfNecessary(oldUpp, getUpp());
    repaint(10);
  }

  protected void fireNavigatorUppChangedIfNecessary(double oldUpp, double newUpp) {
    // The comparison is exact, so any change to the double counts. Each listener gets its own
    // event object.
    if (oldUpp != newUpp) {
      rendererListeners.forEach(l -> l.navigatorUppChanged(
          new NavigatorRendererUppChangedEvent(this, oldUpp, newUpp)));
    }
  }

  public CoordinateFactory getCoordinateFactory() {
    return coordinateFactory;
  }

  /**
   * Setzen der Mausmanipulationsklasse.
   */
  public void setMouseManipulator(final MouseManipulator manipulator) {
    this.manipulator = manipulator;
  }

  /**
   * Setzen der Mausmanipulationsklassen für den zweiten Mausknopf.
   */
  public void setMouseManipulator2(final MouseManipulator manipulator) {
    this.manipulator2 = manipulator;
  }

  /**
   * Dem Navigator vorgeschaltete MouseManipulatoren. Dabei wird aber nur
   * derjenige der ersten Verkettung verwendet, dessen {@link MouseEvent}
   * akzeptiert wird.
   */
  public void addPreferredMouseManipulator(final MouseManipulator manipulator) {
    preferredManipulatorChain.add(manipulator);
  }

  /**
   * Dem Navigator vorgeschaltete MouseManipulatoren. Dabei wird aber nur
   * derjenige der ersten Verkettung verwendet, dessen {@link MouseEvent}
   * akzeptiert wird.
   */
  public void removePreferredMouseManipulator(final MouseManipulator manipulator) {
    preferredManipulatorChain.remove(manipulator);
  }

  /**
   * Wie {@link #addPreferredMouseManipulator(MouseManipulator)}, aber nur für Mausklicks.
   */
  public void addPreferredMouseManipulatorForClick(final MouseManipulator manipulator) {
    preferredClickManipulatorChain.add(manipulator);
  }

  /**
   * Entfernen der Mausmanipulationsklassen allerdings nur wenn beide
   * übereinstimmen.
   * 
   * @param manipulator
   *          Die zu entfernende Mausmanipulation.
   * @return Wenn die Mausmanipulation gefunden wurde (true) ansonsten false.
   */
  public boolean unsetMouseManipulator(final MouseManipulator manipulator) {
    // Only the first-button manipulator is compared and cleared. manipulator2 is left as is.
    if (this.manipulator == manipulator) {
      this.manipulator = null;
      return true;
    }
    return false;
  }

  public MouseManipulator getMouseManipulator() {
    return manipulator;
  }

  public MouseManipulator getMouseManipulator2() {
    return manipulator2;
  }

  /**
   * Einschalten des Panning. D.h. der Maus wird das Panning an- und
   * ausgeschaltet.
   */
  public void setPanning(final boolean on) {
    final AbstractMouseManipulatorAction manipulator = getPanningAction();
    if (manipulator != null) {
      manipulator.setSelected(on);
    }
  }

  /**
   * Selbes wie <code>setPanning</code> allerdings wird dieses Mal der
   * {@link NavigatorRotateAction} verwendet.
   */
  public void setRotating(final boolean on) {
    final AbstractMouseManipulatorAction manipulator = getRotateAction();
    manipulator.setSelected(on);
  }

  public Point2D.Double getRealBoundaryBottomLeft() {
    return realBoundaryBottomLeft;
  }

  public Point2D.Double getRealBoundaryTopRight() {
    return realBoundaryTopRight;
  }

  public AffineTransform getTransform() {
    // This returns the live instance. Changing it directly skips the boundary reset, the upp event
    // and the repaint.
    return transform;
  }

  /**
   * Setzen einer neuen Transformation (vorsicht).
   */
  public void setTransform(final AffineTransform transform) {
    final double oldUpp = getUpp();
    // The given instance is kept and mutated by later zoom, rotate and translate calls. It is not
    // copied.
    this.transform = transform;
    pixelDimension = null;
    fireNavigatorUppChangedIfNecessary(oldUpp, getUpp());
    repaint(10);
  }

  public Point2D.Double getReal(java.awt.geom.Point2D pixel) {
    return getReal(pixel, null);
  }

  public void forceCalcTransform() {
    final int width = getWidth();
    final int height = getHeight();
    // The boundary is only recomputed when the size changed or pixelDimension was reset by
    // translate or setTransform.
    if ((pixelDimension == null) || (pixelDimension.width != width)
        || (pixelDimension.height != height)) {
      if (pixelDimension == null) {
        pixelDimension = new Dimension(width, height);
      } else {
        pixelDimension.width = width;
        pixelDimension.height = height;
      }

      // Die Ecken der Komponente auf den Flächenbereich übertragen
      final Point2D.Double[] points = {
          new Point2D.Double(0, 0),
          new Point2D.Double(0, height),
          new Point2D.Double(width, 0),
          new Point2D.Double(width, height) };
      final Point2D.Double p = new Point2D.Double(0, 0);
      double maxx = -Double.MAX_VALUE, minx = Double.MAX_VALUE;
      double maxy = -Double.MAX_VALUE, miny = Double.MAX_VALUE;
      // All four corners are mapped because, after a rotation or flip, any corner can give an
      // extreme. The result is the axis-aligned real box around the visible area. Unrotated, pixel
      // (0,height) gives the smallest y.
      for (final Point2D.Double point : points) {
        getReal(point, p);
        final double x = p.getX(), y = p.getY();
        maxx = Math.max(maxx, x);
        minx = Math.min(minx, x);
        maxy = Math.max(maxy, y);
        miny = Math.min(miny, y);
      }
      realBoundaryBottomLeft = new Point2D.Double(minx, miny);
      realBoundaryTopRight = new Point2D.Double(maxx, maxy);
    }
  }

  /**
   * Zeigt an, ob das Neuzeichnen der Karte angefordert wird oder bereits im
   * Gange ist.
   */
  public boolean isInRefreshMode() {
    // True while a delayed refresh is pending or a paint is running.
    return (repaintThread != null) || isPainting;
  }

  @Override
  public void paintComponent(final Graphics g) {
    if (closed) {
      g.dispose();
    } else if (!isPainting && visible) {
      final Dimension size = getSize();
      if ((size == null) || (size.getWidth() <= 0) || (size.getHeight() <= 0)) {
        return;
      }
      isPainting = true;
      fireRenderingStartedEvent(new NavigatorRendererRendererEvent(this));
      super.paintComponent(g);
      forceCalcTransform();
      final Graphics2D g2d = (Graphics2D) g;
      final AffineTransform saveTransform = g2d.getTransform();
      g2d.transform(transform);

      final double upp = getUpp();

      List<NavigatorRenderer> rendererClone;
      // Iterating over a copy keeps renderers added or removed during painting from affecting this
      // pass.
      rendererClone = new ArrayList<>(renderers);
      for (final NavigatorRenderer renderer : rendererClone) {
        // prepare runs in insertion order, before sorting. Only painting follows sortOrder.
        if (renderer.isActive()) {
          renderer.prepare(realBoundaryBottomLeft,
              realBoundaryTopRight, upp);
        }
      }
      // Ascending sortOrder, so lower values are drawn first and end up underneath. The sort is
      // stable, so equal orders keep insertion order.
      Collections.sort(rendererClone, new Comparator<NavigatorRenderer>() {

        @Override
        public int compare(final NavigatorRenderer o1,
            final NavigatorRenderer o2) {
          return o1.getSortOrder() - o2.getSortOrder();
        }
      });

      List<OnTopRendering> onTops = new LinkedList<OnTopRendering>();
      boolean needsRefresh = false;
      for (final NavigatorRenderer renderer : rendererClone) {
        if (renderer.isActive()) {
          final NavigatorRenderer.Paint sOnTops = renderer.paintOnto(g2d,
              realBoundaryBottomLeft, realBoundaryTopRight, upp);
          onTops.addAll(sOnTops.getOnTops());
          needsRefresh |= sOnTops.isNeedsRefresh();
        }
      }
      // On-top items are painted after every renderer, while the map transform is still set on
      // g2d.
      onTops = mergeOnTops(onTops);
      for (final OnTopRendering onTopRendering : onTops) {
        onTopRendering.paint();
      }
      g2d.setTransform(saveTransform);
      fireRenderingFinishedEvent(new NavigatorRendererRendererEvent(this));
      // At most one refresh thread at a time. It waits one second, or less if interrupted, then
      // requests a repaint. It clears the field first, so that paint may schedule the next one.
      if (needsRefresh && (repaintThread == null)) {
        repaintThread = new Thread(() -> {
          try {
            // nach einer Sekunde wird neu gezeichnet
            Thread.sleep(1000);
          } catch (final InterruptedException e) {
          }
          repaintThread = null;
          repaint(1);
        }, "RefreshPaintingThread");
        repaintThread.start();
      }
      isPainting = false;
    }
  }

  protected void fireRenderingFinishedEvent(NavigatorRendererRendererEvent e) {
    rendererRendererListener.forEach(l -> l.finishRendering(e));
  }

  protected void fireRenderingStartedEvent(NavigatorRendererRendererEvent e) {
    rendererRendererListener.forEach(l -> l.startRendering(e));
  }

  public void addRendererListener(NavigatorRendererRendererListener l) {
    rendererRendererListener.add(l);
  }

  public void removeRendererListener(NavigatorRendererRendererListener l) {
    rendererRendererListener.remove(l);
  }

  /**
   * Fasst mehrere OnTopRendering zusammen, sofern diese zusammenfassbar sind.
   */
  private List<OnTopRendering> mergeOnTops(List<OnTopRendering> onTops) {
    // Zero or one item is returned as the same list, unchanged.
    if (onTops.size() <= 1) {
      return onTops;
    }
    final OnTopRendering first = onTops.get(0);
    List<OnTopRendering> result = mergeOnTopsRek(first, onTops.subList(1, onTops.size()));
    result.add(0, first);
    return result;
  }

  private List<OnTopRendering> mergeOnTopsRek(final OnTopRendering first,
      final List<OnTopRendering> subList) {
    List<OnTopRendering> result = new LinkedList<OnTopRendering>();
    for (final OnTopRendering o : subList) {
      // The first item absorbs every later item whose merge succeeds. The rest are retried with
      // the next survivor as the new first. For [A,B,C,D] where A merges C: A is kept, then B is
      // tried against D. Surviving items keep their order. The recursion goes as deep as there are
      // unmerged items.
      if (!first.merge(o)) {
        result.add(o);
      }
    }
    if (result.size() > 1) {
      final OnTopRendering newFirst = result.get(0);
      List<OnTopRendering> sResult = mergeOnTopsRek(newFirst, result.subList(1, result.size()));
      sResult.add(0, newFirst);
      result = sResult;
    }
    return result;
  }

  /**
   * Liefert für einen bestimmten Bildschirmpunkt den Fließkommawert einer
   * Transformation in die Koordinaten der aktuellen Projektion.
   */
  public Point2D.Double getReal(final double x, final double y) {
    return getReal(new Point2D.Double(x, y));
  }

  /**
   * Liefert für einen bestimmten Bildschirmpunkt die Koordinate in der
   * aktuellen Karte. Dabei werden die beiden Dimensionen direkt mit
   * <b>Double</b> gehalten.
   */
  public Point2D.Double getReal(final java.awt.geom.Point2D pixel,
      Point2D.Double result) {
    if (result == null) {
      result = new Point2D.Double();
    }
    try {
      // When the transform cannot be inverted, for example at zero scale, only a stack trace is
      // printed. result keeps its previous values, which are (0,0) for a fresh point.
      transform.inverseTransform(pixel, result);
    } catch (final NoninvertibleTransformException e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Liefert für eine gegebene Koordinate in der Projektion die Pixelkoordinaten
   * auf der grafischen Repräsentation.
   */
  public Point2D.Double getPixel(final Point2D.Double real) {
    return getPixel(real, null);
  }

  /**
   * Liefert für eine gegebene Koordinate in der Projektion die Pixelkoordinaten
   * auf der grafischen Repräsentation.
   */
  public Point2D.Double getPixel(final Coordinate real) {
    // The coordinate is first converted into this panel's projection, so coordinates from other
    // factories can be passed.
    Coordinate cCorrect = coordinateFactory.createCoordinate(real);
    return getPixel(new Point2D.Double(cCorrect.getX(), cCorrect.getY()), null);
  }

  /**
   * Liefert für eine gegebene Koordinate in der Projektion die Pixelkoordinaten
   * auf der grafischen Repräsentation.
   */
  public Point2D.Double getPixel(final Point2D.Double real,
      java.awt.geom.Point2D.Double result) {
    if (result == null) {
      result = new Point2D.Double();
    }
    transform.transform(real, result);
    return result;
  }

  /**
   * Liefert den Mittelpunkt des Panels als pixelkoordinate.
   */
  public Point2D.Double getCenterPixel() {
    // Integer division, so a width of 801 gives centre x 400.
    return new Point2D.Double(getWidth() / 2, getHeight() / 2);
  }

  /**
   * Liefert die Koordinate in der Mitte des Navigatorpanels.
   */
  public Coordinate getCenterCoordinate() {
    Point2D.Double centerPixel = getCenterPixel();
    Point2D.Double real = getReal(centerPixel);
    return getCoordinateFactory().createCoordinate(real);
  }

  /**
   * Liefert die Grundauflösung der Karte, wobei folgende Annahmen getroffen
   * werden: <ul>
   * <li>Die Auflösung in x ist die gleiche wie die in y Dimension
   * <li>Die Darstellungsfläche ist Normal (d.h. es wurde mittels der Matrix
   * keine Scherung der Darstellung vorgenommen)
   * </ul>
   * TODO: Andere Fälle nicht betrachtet
   */
  public double getUpp() {
    if (transform == null) {
      return 1;
    }
    final double fcosp = transform.getScaleX();
    final double fsinp = -transform.getShearX();
    // Under a pure rotation by p, scaleX is f·cos p and shearX is -f·sin p, so the root gives back
    // f whatever the angle. With scale 0.01 and any rotation, upp is 100. Shear or unequal x/y
    // scaling are not handled.
    final double f = Math.sqrt(Math.pow(fcosp, 2) + Math.pow(fsinp, 2));
    // A zero scale, and a null transform after close(), both report 1 rather than dividing by
    // zero.
    return f == 0 ? 1 : (1 / f);
  }

  public void setUpp(final double upp) {
    setUpp(upp, getCenterPixel());
  }

  /**
   * Setzen einer bestimmten Auflösung. Dabei ist der Punkt auf dem
   * Darstellungsbereich anzugeben, auf den zentriert werden soll.
   */
  public void setUpp(final double upp, Point2D.Double pixel) {
    final double currentUpp = getUpp();
    // The ratio is the zoom factor. With current upp 4 and target 2, the factor is 2, which
    // doubles the scale and halves the upp.
    zoom(currentUpp / upp, pixel);
  }

  /**
   * Hinzufügen eines Renderer zum Panel.
   */
  public void addRenderer(final NavigatorRenderer renderer) {
    // The list allows duplicates, so adding a renderer twice paints it twice.
    renderers.add(renderer);
    renderer.setNavigatorPanel(this);
    if (renderer instanceof AbstractNavigatorRenderer) {
      ((AbstractNavigatorRenderer) renderer).setPanel(this);
    }
    repaint(10);
  }

  /**
   * Prüfen, ob ein Renderer schon Bestandteil des Navigatorpanels ist.
   */
  public boolean containsRenderer(final Object renderer) {
    return renderers.contains(renderer);
  }

  /**
   * Entfernen eines Renderer.
   */
  public void removeRenderer(final NavigatorRenderer renderer) {
    if (renderers != null) {
      // Removes only the first occurrence. The renderer is not detached from the panel.
      renderers.remove(renderer);
      repaint(10);
    }
  }

  /**
   * Äquivalent zu <code>getTransform().scale(zoom,zoom).</code> mit dem
   * Unterschied, daß der Punkt angebbar ist, der gleichbleibend bleiben soll.
   * Dabei wird der eigentliche Zoom durch die transformierende Matrix dann
   * vorgenommen. Der Punkt ist ein Punkt auf dem Bildschirm.
   */
  public void zoom(final double zoom, final Point2D.Double pixel) {
    final double oldUpp = getUpp();
    final Point2D.Double real = getReal(pixel);
    // scale() post-multiplies, so it works in real space around real (0,0). The real point under
    // the pixel is captured first, and correctTranslation then shifts it back under the same
    // pixel.
    transform.scale(zoom, zoom);
    correctTranslation(pixel, real);
    fireNavigatorUppChangedIfNecessary(oldUpp, getUpp());
    repaint(10);
  }

  /**
   * Äquivalent zu <code>getTransform().preConcatenate(rotation).</code> mit dem
   * Unterschied, daß der Punkt angebbar ist, der gleichbleibend bleiben soll.
   */
  public void rotate(final double rotate, final Point2D.Double pixel) {
    final Point2D.Double real = getReal(pixel);
    // preConcatenate rotates around pixel (0,0). The following translation keeps the chosen
    // pixel's real point in place. Rotation leaves getUpp unchanged, so no upp event is fired
    // here.
    transform.preConcatenate(AffineTransform.getRotateInstance(rotate));
    correctTranslation(pixel, real);
  }

  /**
   * Spiegelt die Darstellung an einer Achse.
   */
  public void flipX(final Point2D.Double pixel) {
    final Point2D.Double real = getReal(pixel);
    transform.scale(-1, 1);
    correctTranslation(pixel, real);
  }

  /**
   * Spiegelt die Darstellung an einer Achse.
   */
  public void flipY(final Point2D.Double pixel) {
    final Point2D.Double real = getReal(pixel);
    transform.scale(1, -1);
    correctTranslation(pixel, real);
  }

  /**
   * Äquivalent zu {@link #zoom(double, java.awt.geom.Point2D.Double)}
   * mit dem Unterschied das hier der Mittelpunkt des
   * {@link #getCenterPixel()} benutzt wird.
   */
  public void zoom(final double zoom) {
    zoom(zoom, getCenterPixel());
  }

  /**
   * Äquivalent zu {@link #rotate(double, java.awt.geom.Point2D.Double)}
   * mit dem Unterschied das hier der Mittelpunkt des
   * {@link #getCenterPixel()} benutzt wird.
   */
  public void rotate(final double rotate) {
    rotate(rotate, getCenterPixel());
  }

  /**
   * Äquivalent zu {@link #flipX(java.awt.geom.Point2D.Double)}
   * mit dem Unterschied das hier der Mittelpunkt des
   * {@link #getCenterPixel()} benutzt wird.
   */
  public void flipX() {
    flipX(getCenterPixel());
  }

  /**
   * Äquivalent zu {@link #flipY(java.awt.geom.Point2D.Double)}
   * mit dem Unterschied das hier der Mittelpunkt des
   * {@link #getCenterPixel()} benutzt wird.
   */
  public void flipY() {
    flipY(getCenterPixel());
  }

  private void correctTranslation(final Point2D.Double pixel,
      final Point2D.Double real) {
    final Point2D.Double curPixel = getPixel(real);

    final double deltaX = pixel.x - curPixel.x;
    final double deltaY = pixel.y - curPixel.y;
    // translate() pre-concatenates, so this delta is in pixels. It is the offset between where the
    // real point is now drawn and where it should be.
    translate(deltaX, deltaY);
  }

  public ToggleGroup getToggleActions() {
    // getPanningAction and getRotateAction call this while holding the same lock. Java monitors
    // are re-entrant, so there is no self-deadlock.
    synchronized (lock) {
      if (toggleActions == null) {
        toggleActions = new ToggleGroup();
      }
    }

    return toggleActions;
  }

  /**
   * Zugriff auf das Panningaction.
   * 
   */
  public NavigatorPanningAction getPanningAction() {
    synchronized (lock) {
      // This is created lazily under the lock and stays null in headless mode, which is why
      // setPanning checks for null.
      if ((panningAction == null) && !HEADLESS) {
        panningAction = new NavigatorPanningAction(panningActionTitle, this);
        // Registering the action in the toggle group keeps only one mouse action selected at a
        // time.
        getToggleActions().addAction(panningAction);
      }
    }
    return panningAction;
  }

  /**
   * Zugriff auf das Rotieraction.
   */
  public NavigatorRotateAction getRotateAction() {
    synchronized (lock) {
      if (rotateAction == null) {
        rotateAction = new NavigatorRotateAction(this);
        getToggleActions().addAction(rotateAction);
      }
    }
    return rotateAction;
  }

  /**
   * Weiterleitung an die Mausmanipulation.
   */
  @Override
  public void mouseClicked(final MouseEvent e) {
    // While a button is held, clicks and presses of other buttons are ignored.
    if (buttonActive == 0) {
      // Preferred manipulators are asked in order. Once one consumes the event, the rest and the
      // standard manipulators are skipped.
      for (MouseManipulator mouseManipulator : preferredClickManipulatorChain) {
        if (!e.isConsumed()) {
          mouseManipulator.mouseClicked(e);
        }
      }
      for (MouseManipulator mouseManipulator : preferredManipulatorChain) {
        if (!e.isConsumed()) {
          mouseManipulator.mouseClicked(e);
        }
      }
      if (!e.isConsumed()) {
        switch (e.getButton()) {
          case MouseEvent.BUTTON1:
            if (manipulator != null) {
              manipulator.mouseClicked(e);
            }
            break;
          case MouseEvent.BUTTON2:
            // A middle click only reaches the manipulator when it declares isButton2(). Press,
            // drag and release go to it regardless.
            if ((manipulator != null) && manipulator.isButton2()) {
              manipulator.mouseClicked(e);
            }
            break;
          case MouseEvent.BUTTON3:
            if (manipulator2 != null) {
              manipulator2.mouseClicked(e);
            }
            break;
        }
      }
    }
  }

  /**
   * Weiterleitung an die Mausmanipulation.
   */
  @Override
  public void mouseEntered(final MouseEvent e) {
    if (manipulator != null) {
      manipulator.mouseEntered(e);
    }
    if (manipulator2 != null) {
      manipulator2.mouseEntered(e);
    }
  }

  /**
   * Weiterleitung an die Mausmanipulation.
   */
  @Override
  public void mouseExited(final MouseEvent e) {
    if (manipulator != null) {
      manipulator.mouseExited(e);
    }
    if (manipulator2 != null) {
      manipulator2.mouseExited(e);
    }
  }

  /**
   * Weiterleitung an die Mausmanipulation.
   */
  @Override
  public void mousePressed(final MouseEvent e) {
    if (buttonActive == 0) {
      for (MouseManipulator mouseManipulator : preferredManipulatorChain) {
        if (!e.isConsumed()) {
          mouseManipulator.mousePressed(e);
        }
      }
      if (!e.isConsumed()) {
        final int button = e.getButton();
        switch (button) {
          case MouseEvent.BUTTON1:
          case MouseEvent.BUTTON2:
            // The button is remembered, so only its release is handled and the pair reaches the
            // same manipulator.
            buttonActive = button;
            if (manipulator != null) {
              manipulator.mousePressed(e);
            }
            break;
          case MouseEvent.BUTTON3:
            buttonActive = MouseEvent.BUTTON3;
            if (manipulator2 != null) {
              manipulator2.mousePressed(e);
            }
            break;
        }
      } else {
        buttonActive = e.getButton();
      }
    }
  }

  /**
   * Weiterleitung an die Mausmanipulation.
   */
  @Override
  public void mouseReleased(final MouseEvent e) {
    if (buttonActive == e.getButton()) {
      for (MouseManipulator mouseManipulator : preferredManipulatorChain) {
        if (!e.isConsumed()) {
          mouseManipulator.mouseReleased(e);
        }
      }
      if (!e.isConsumed()) {
        if ((buttonActive == MouseEvent.BUTTON1)
            || (buttonActive == MouseEvent.BUTTON2)) {
          if (manipulator != null) {
            manipulator.mouseReleased(e);
          }
        } else if (manipulator2 != null) {
          manipulator2.mouseReleased(e);
        }
      }
      // This is reset after the matching release, even when the chain consumed it.
      buttonActive = 0;
    }
  }

  /**
   * Weiterleitung an die Mausmanipulation.
   */
  @Override
  public void mouseDragged(final MouseEvent e) {
    for (MouseManipulator mouseManipulator : preferredManipulatorChain) {
      if (!e.isConsumed()) {
        mouseManipulator.mouseDragged(e);
      }
    }
    if (e.isConsumed()) {
      return;
    }
    // With BUTTON3 or no recorded button, the drag goes to manipulator2.
    if ((buttonActive == MouseEvent.BUTTON1)
        || (buttonActive == MouseEvent.BUTTON2)) {
      if (manipulator != null) {
        manipulator.mouseDragged(e);
      }
    } else if (manipulator2 != null) {
      manipulator2.mouseDragged(e);
    }
  }

  /**
   * Weiterleitung an die Mausmanipulation.
   */
  @Override
  public void mouseMoved(final MouseEvent e) {
    // Move events carry no button, so they are only forwarded while no button is recorded as
    // pressed.
    if (buttonActive == e.getButton()) {
      for (MouseManipulator mouseManipulator : preferredManipulatorChain) {
        if (!e.isConsumed()) {
          mouseManipulator.mouseMoved(e);
        }
      }
      if (manipulator != null) {
        manipulator.mouseMoved(e);
      }
      if (manipulator2 != null) {
        manipulator2.mouseMoved(e);
      }
    }
  }

  @Override
  public void mouseWheelMoved(final MouseWheelEvent e) {
    if (manipulator != null) {
      manipulator.mouseWheelMoved(e);
    } else {
      // Without a first-button manipulator, the wheel falls back to the static zoom.
      NavigatorPanningAction.performWheelZoom(e, this);
    }
  }

  /**
   * Setzen des Kartenausschnittes.
   * 
   * @param c
   *          Die Koordinate, auf die zentriert werden soll.
   */
  public synchronized void gotoCoordinate(final Coordinate c) {
    final Coordinate transformed = coordinateFactory.createCoordinate(c);
    // This only works once a paint has recorded the size. After translate or setTransform the size
    // is recorded again from the current component size.
    if ((pixelDimension == null) && (getWidth() > 0) && (getHeight() > 0)) {
      forceCalcTransform();
    }
    if (pixelDimension != null) {
      final Point2D.Double real = new Point2D.Double(transformed.getX(),
          transformed.getY());
      final Point2D.Double pixel = new Point2D.Double(pixelDimension.width / 2d,
          pixelDimension.height / 2d);
      correctTranslation(pixel, real);
    }
  }

  public double getScaledUpp() {
    // Upp is expressed relative to the factory's reference scale, undoing the constructor's
    // 1/refScale.
    return getUpp() / coordinateFactory.getRefScale();
  }

  public void center(Coordinate coord) {
    final Coordinate transformed = getCoordinateFactory().createCoordinate(coord);
    Point2D.Double newCenterPixel = getPixel(new Point2D.Double(
        transformed.getX(), transformed.getY()));
    Point2D.Double currentCenterPixel = getCenterPixel();
    translate(currentCenterPixel.x - newCenterPixel.x, currentCenterPixel.y
        - newCenterPixel.y);
  }

  public void center(Collection<Coordinate> coordinates, double percBuffer,
      final boolean allowNonSquareValues) {
    List<Coordinate> transformed = new ArrayList<Coordinate>(coordinates.size());
    coordinates.forEach(c -> transformed.add(coordinateFactory.createCoordinate(c)));
    Tripel<Coordinate, Double, Double> tripel = getAdaptedCenter(transformed);
    center(tripel.getElement1());
    // With zero or one coordinate, only the centring happens and the zoom is kept.
    if (coordinates.size() > 1) {
      // At least one pixel, so a panel that is not yet laid out does not give a zero zoom.
      double width2 = Math.max(1d, getWidth());
      Double width = tripel.getElement2();
      // A zero-width box, where all points share x, counts as width 1 to avoid dividing by zero.
      double facX = width2 / (width == 0 ? 1 : width);
      double height2 = Math.max(1d, getHeight());
      Double height = tripel.getElement3();
      double facY = height2 / (height == 0 ? 1 : height);
      double zoom = 1 / getUpp();
      // The target scale is pixels per real unit, reduced by percBuffer percent. For 800×600 px, a
      // box of 2000×1000 and buffer 10: min(0.4, 0.6) × 0.9 = 0.36.
      double newZoom = Math.min(facX, facY) * (100 - percBuffer) / 100;
      if (!allowNonSquareValues) {
        // This rounds down to a power of two: log2(0.36) ≈ -1.47, the floor is -2, and the scale
        // is 0.25.
        double two = Math.log(newZoom) / Math.log(2);
        double floor = Math.floor(two);
        newZoom = Math.pow(2, floor);
      }
      // zoom() multiplies the scale, so the target is divided by the current scale. A target of
      // 0.25 at a current scale of 0.5 gives zoom 0.5.
      newZoom /= zoom;
      NavigatorPanel.this.zoom(newZoom);
      double upp = NavigatorPanel.this.getUpp();
      // Zooming in so far that one pixel covers at most 1/8 unit is undone by resetting upp to 1.
      if (upp <= MINUPP) {
        setUpp(1);
      }
    }
  }

  public void center(Collection<Coordinate> coordinates, int percBuffer) {
    center(coordinates, percBuffer, false);
  }

  private Tripel<Coordinate, Double, Double> getAdaptedCenter(
      Collection<Coordinate> coordinates) {
    if ((coordinates == null) || coordinates.isEmpty()) {
      final Point2D.Double realCenter = getReal(getCenterPixel());
      return new Tripel<Coordinate, Double, Double>(coordinateFactory.createCoordinate(
          realCenter), 1d, 1d);
    } else if (coordinates.size() == 1) {
      // A single coordinate is returned as given. The caller has already converted it into this
      // projection.
      return new Tripel<Coordinate, Double, Double>((Coordinate) coordinates.toArray()[0], 1d,
          1d);
    } else {
      Iterator<Coordinate> coordinatesIter = coordinates.iterator();
      Coordinate firstCoordinate = coordinateFactory.createCoordinate(coordinatesIter
          .next());
      double minX, maxX, minY, maxY;
      // The first coordinate always seeds the box, even if isNullCoordinate would reject it. Only
      // later coordinates are filtered.
      minX = maxX = firstCoordinate.getX();
      minY = maxY = firstCoordinate.getY();
      while (coordinatesIter.hasNext()) {
        Coordinate coordinate = coordinateFactory.createCoordinate(coordinatesIter.next());
        if (isNullCoordinate(coordinate)) {
          continue;
        }
        minX = Math.min(minX, coordinate.getX());
        maxX = Math.max(maxX, coordinate.getX());
        minY = Math.min(minY, coordinate.getY());
        maxY = Math.max(maxY, coordinate.getY());
      }
      final Coordinate center = coordinateFactory.createCoordinate((minX + maxX) / 2d,
          (minY + maxY) / 2d);
      return new Tripel<Coordinate, Double, Double>(center, maxX - minX, maxY - minY);
    }
  }

  /**
   * Prüft, ob die Koordinate fehlt, außerhalb des geografischen Bereichs liegt
   * oder in einer der Achsen nahe 0 ist.
   */
  private boolean isNullCoordinate(Coordinate coordinate) {
    boolean b = true;
    if (coordinate != null) {
      GeoDecimal100Factory factory = GeoDecimal100Factory.INSTANCE;
      Coordinate transformed = factory.createCoordinate(coordinate);
      // The bounds are ±180 and ±90 times the factory factor, in GeoDecimal100 units.
      if (MathHelper.between(transformed.getX(), -180 * factory.getFactor(),
          180 * factory.getFactor())
          && MathHelper.between(transformed.getY(), -90 * factory.getFactor(), 90
              * factory.getFactor())) {
        // A coordinate between -1 and 1 on either axis also counts as missing.
        if (!(MathHelper.between(transformed.getX(), -1d, 1d) || MathHelper.between(
            transformed.getY(), -1d, 1d))) {
          b = false;
        }
      }
    }
    return b;
  }

  /**
   * Methode zum Darstellen in ein Bild.
   * 
   * @return Das aktuelle Navigatorpanel als Image.
   * @throws InterruptedException
   */
  public Image paintImage() throws InterruptedException {
    final Rectangle rectangle = getBounds();
    // A zero width or height makes BufferedImage throw an IllegalArgumentException.
    final BufferedImage bufferedImage = new BufferedImage(rectangle.width,
        rectangle.height, BufferedImage.TYPE_4BYTE_ABGR);
    final Graphics graphics = bufferedImage.getGraphics();
    // This paints the panel's own content and children through JComponent into the image, not onto
    // the screen.
    super.paint(graphics);
    graphics.dispose();
    return bufferedImage;
  }

  public List<NavigatorRenderer> getRenderers() {
    return renderers;
  }

  public void addAllRenderer(Collection<NavigatorRenderer> renderers) {
    for (NavigatorRenderer renderer : renderers) {
      addRenderer(renderer);
    }
  }

  @Override
  public void keyPressed(KeyEvent e) {
    if (keyListener != null) {
      keyListener.keyPressed(e);
    }
  }

  @Override
  public void keyReleased(KeyEvent e) {
    if (keyListener != null) {
      keyListener.keyReleased(e);
    }
  }

  @Override
  public void keyTyped(KeyEvent e) {
    if (keyListener != null) {
      keyListener.keyTyped(e);
    }
  }

  public NavigatorPanningKeyListener getNavigatorPanningKeyListener() {
    return keyListener;
  }

  public void setRenderers(List<NavigatorRenderer> renderers) {
    // The new list is used as is. Its renderers are not attached to this panel.
    this.renderers = renderers;
  }

  public void close() {
    // Renderers are closed and detached before the fields are cleared. Later paints only dispose
    // the graphics.
    closed = true;
    if (renderers != null) {
      for (NavigatorRenderer navigatorRenderer : renderers) {
        navigatorRenderer.close();
        navigatorRenderer.setNavigatorPanel(null);
      }
    }
    renderers = null;
    realBoundaryBottomLeft = null;
    realBoundaryTopRight = null;
    pixelDimension = null;
    transform = null;
    lock = null;
    panningAction = null;
    rotateAction = null;
    manipulator = null;
    manipulator2 = null;
    keyListener = null;
    toggleActions = null;
    // A final repaint lets the closed branch of paintComponent run.
    repaint(1);
  }

  public void addRendererListener(NavigatorRendererListener l) {
    rendererListeners.add(l);
  }

  public void removeRendererListener(NavigatorRendererListener l) {
    rendererListeners.remove(l);
  }

  @Override
  public void setVisible(boolean aFlag) {
    // The flag is kept here so paintComponent can skip drawing while hidden.
    visible = aFlag;
    super.setVisible(aFlag);
  }
}
