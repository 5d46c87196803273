/*
 * Shows the geo objects under the mouse pointer on a navigator panel, and takes part in panel
 * painting as a renderer. When switched on, it takes the panel's panning action off the mouse
 * wheel and marks itself active. When switched off, it clears any current hover, restores the
 * default cursor, puts the panning action back on the mouse wheel and marks itself inactive. Each
 * real change of the active flag repaints the panel and notifies the registered active listeners
 * in the order they were added.
 */
package de.alrevio.peppergis.client.gui;

import de.alrevio.peppergis.client.action.HoverGeoObjectBucketMouseManipulatorAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.ralsarix.swing.navigator.MouseButton;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActivateEvent;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActiveListener;

/**
 * Klasse zum Anzeigen von GeoObjecten unter dem Mauszeiger
 * 
 * @param <S>
 *          Modelklasse
 * @param <T>
 *          Geoobjektklasse
 */
public abstract class AbstractHoverRenderer<S extends Model, T extends ImmutableGeoObject> extends
    HoverGeoObjectBucketMouseManipulatorAction<S, T> implements
    NavigatorRenderer {

  private static final long serialVersionUID = 7093796724085383654L;
  private Cursor hoverCursor;
  private boolean active;
  private Component parent;
  private List<NavigatorRendererActiveListener> navigatorPanelActiveListeners = new ArrayList<NavigatorRendererActiveListener>();
  /**
   * Starts at the hover sort order, so this renderer is ordered among the other renderers as a
   * hover layer unless setSortOrder changes it.
   */
  private int sortOrder = NavigatorRenderer.SORT_ORDER_HOVER;

  public AbstractHoverRenderer(NavigatorPanel navigatorPanel,
      Double maxUpp,
      String title, GeoObjectBucketsModel<S, T> bucketsModel,
      ModelEnviroment modelEnviroment, boolean active, Component parent) {
    super(navigatorPanel, maxUpp, title, bucketsModel, modelEnviroment);
    this.active = active;
    this.parent = parent;
  }

  @Override
  protected double getMindistForHover(int x, int y) {
    // Hover tolerance is five pixels converted to map units, independent of x and y: at 2.0 units
    // per pixel, an object within 10.0 units counts as hovered.
    return 5 * getNavigatorPanel().getUpp();
  }

  /**
   * Clicks are deliberately ignored, because this renderer only reacts to the pointer moving over
   * objects.
   */
  @Override
  protected void mouseClicked(int x, int y, int clickCount,
      int modifiers, MouseButton mouseButton) {

  }

  /**
   * Builds a new custom cursor from the cross image resource on each call, with its hotspot at
   * pixel (16, 16), and keeps the latest one in hoverCursor; the models argument is not used.
   */
  @Override
  protected Cursor getHoverCursor(Collection<S> models) {
    final Toolkit toolkit = Toolkit.getDefaultToolkit();
    final Image image = toolkit.getImage(NavigatorPanel.class.getResource("/cursor/cross.png"));
    hoverCursor = toolkit.createCustomCursor(image, new Point(16, 16), "img");
    return hoverCursor;
  }

  @Override
  public boolean isActive() {
    return active;
  }

  /**
   * The panel is already handed to the superclass constructor, so this setter keeps nothing.
   */
  @Override
  public void setNavigatorPanel(NavigatorPanel navigatorPanel) {
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  @Override
  public String getName() {
    return "Havor";
  }

  @Override
  protected void turnedOn() {
    NavigatorPanel navigatorPanel = getNavigatorPanel();
    // While hovering is on, mouse wheel events no longer go to the panning action; turnedOff adds
    // it back.
    navigatorPanel.removeMouseWheelListener(navigatorPanel
        .getPanningAction());
    setActive(true);
  }

  @Override
  protected void turnedOff() {
    NavigatorPanel navigatorPanel = getNavigatorPanel();
    // Cursor and hover drawing are reset only when an object is currently hovered; the hover field
    // is cleared before renderHover(null) repaints without it.
    if (hover != null) {
      hover = null;
      renderHover(null);
      navigatorPanel.setCursor(Cursor.getDefaultCursor());
    }
    navigatorPanel.addMouseWheelListener(navigatorPanel.getPanningAction());
    setActive(false);
  }

  /**
   * Setzt, ob der Hilfszeichner aktiv ist
   * 
   * @param active
   */
  private void setActive(boolean active) {
    // Calls with the current value do nothing, so listeners only hear about real changes.
    if (this.active != active) {
      this.active = active;
      // Asks AWT to repaint the whole panel within 10 milliseconds.
      getNavigatorPanel().repaint(10);
      fireActiveChanged();
    }
  }

  @Override
  public void addNavigatorPanelActiveListener(
      NavigatorRendererActiveListener navigatorPanelActiveListener) {
    navigatorPanelActiveListeners.add(navigatorPanelActiveListener);
  }

  @Override
  public void removeNavigatorPanelActiveListener(
      NavigatorRendererActiveListener navigatorPanelActiveListener) {
    navigatorPanelActiveListeners.remove(navigatorPanelActiveListener);
  }

  /**
   * Each listener is called synchronously with an event carrying the current active state.
   */
  protected void fireActiveChanged() {
    NavigatorRendererActivateEvent navigatorPanelActivateEvent = new NavigatorRendererActivateEvent(
        this, isActive());
    for (NavigatorRendererActiveListener navigatorPanelActiveListener : navigatorPanelActiveListeners) {
      navigatorPanelActiveListener.valueChanged(navigatorPanelActivateEvent);
    }
  }

  /**
   * Frage das Fenster, zu dem das ZielDisplay als Argument zugeordnet ist
   */
  protected Window getParentWindow() {
    return SwingUtils.findWindowParent(parent);
  }

  /**
   * Jeden Renderer musste freigeben, Wenn er nicht mehr benötigt wird
   */
  public void close() {
    // Releasing the renderer empties its buckets model, so no objects remain to hover.
    getBucketsModel().clear();
  }

  public int getSortOrder() {
    return sortOrder;
  }

  public void setSortOrder(int sortOrder) {
    this.sortOrder = sortOrder;
  }

}
