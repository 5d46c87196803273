package org.ralsarix.swing.navigator;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActivateEvent;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActiveListener;

/**
 * Standardimplementierung des {@link NavigatorRenderer}s.
 *
 */
public abstract class AbstractNavigatorRenderer implements NavigatorRenderer {

	/**
	 * Null until setPanel or setNavigatorPanel is called. In that state getCoordinateFactory
	 * throws and callRepaint does nothing.
	 */
	private NavigatorPanel panel;
	private boolean active;
	private String name;
	private List<NavigatorRendererActiveListener> navigatorPanelActiveListeners = new ArrayList<NavigatorRendererActiveListener>();
	private int sortOrder = 0;

	/**
	 * Erzeugt einen neuen Renderer
	 *
	 * @param name Als eindeutiger Identifikator des Renderers zu verstehen
	 */
	public AbstractNavigatorRenderer(String name) {
		// Creates the renderer without a panel and already active.
		this(name, null, true);
	}

	/**
	 * Erzeugt einen neuen Renderer.
	 *
	 * @param name Als eindeutiger Identifikator des Renderers zu verstehen
	 * @param panel Panel, dem dieser Renderer angehört
	 * @param active Gibt an, ob dieser Layer aktiv ist, also gezeichnet werden
	 *        soll
	 */
	public AbstractNavigatorRenderer(String name, NavigatorPanel panel, boolean active) {
		this.name = name;
		this.panel = panel;
		this.active = active;
	}

	/**
	 * Setzt das übergeordnete Panel
	 *
	 * @param panel Übergeordnetes Panel
	 */
	protected void setPanel(NavigatorPanel panel) {
		this.panel = panel;
	}

	/**
	 * @return das dem Renderer zugeordnete {@link NavigatorPanel}
	 */
	public NavigatorPanel getPanel() {
		return panel;
	}

	public CoordinateFactory getCoordinateFactory() {
		return panel.getCoordinateFactory();
	}

	/**
	 * Ruft repaint des Panels auf.
	 */
	public void callRepaint() {
	    // Asks the panel to repaint within 10 ms.
	    this.callRepaint(10l);
	}

    public void callRepaint(Long millis) {
        // ohne Panel keine Repaints aufrufen
        if (panel != null) {
	    	panel.repaint(millis);
	    }
    }

	/**
	 * Vorgang nötig für doMouseMoved, der nicht mit Hilfe eines Renderobjekts
	 * gezeichnet wird und nicht im Render stattfindet
	 *
	 * @param real aktuelle Mausposition im Neuen Koordinatensystem
	 * @param upp Pixelgroesse im neuen Koordinatensystem
	 */
	public void doMouseMoved(Point2D.Double real, double upp) {
	}

	/**
	 * Setzt, ob der Renderer gerendert werden soll oder nicht
	 *
	 * @param active Renderer ein oder ausblenden
	 */
	public void setActive(boolean active) {
		// Setting the current value again is a no-op, with no repaint and no listener calls.
		if (this.active != active) {
			this.active = active;
			callRepaint();
			// Listeners run after the repaint request, and the event carries the new state.
			fireActiveChanged();
		}
	}

	/**
	 * Gibt an, ob ein Layer zu zeichnen ist
	 *
	 * @return <code>true</code>, falls gezeichnet wird
	 */
	public boolean isActive() {
		return active;
	}

	@Override
	public void setNavigatorPanel(NavigatorPanel navigatorPanel) {
		setPanel(navigatorPanel);
	}

	/**
	 * Renderer klont sich selbst.
	 *
	 * @return Kopie dieses Renderers
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies fields shallowly, so the clone shares the panel and the listener
		// list with the original.
		return super.clone();
	}

	@Override
	public String getName() {
		return name;
	}

    @Override
    public void addNavigatorPanelActiveListener(NavigatorRendererActiveListener navigatorPanelActiveListener) {
        this.navigatorPanelActiveListeners.add(navigatorPanelActiveListener);
    }

    @Override
	public void removeNavigatorPanelActiveListener(NavigatorRendererActiveListener navigatorPanelActiveListener) {
        this.navigatorPanelActiveListeners.remove(navigatorPanelActiveListener);
    }

    protected void fireActiveChanged() {
    	NavigatorRendererActivateEvent navigatorPanelActivateEvent = new NavigatorRendererActivateEvent(
    	    this, isActive());
        for (NavigatorRendererActiveListener navigatorPanelActiveListener : this.navigatorPanelActiveListeners) {
            navigatorPanelActiveListener.valueChanged(navigatorPanelActivateEvent);
        }
    }

    /**
     * Leere implementierung
     */
    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return this.getClass().getName() + " - "
                + this.getName();
    }

    @Override
    public int getSortOrder() {
        return this.sortOrder;
    }

    /**
     * Setzt die Sortierreihenfolge für z-Index
     *
     * @param sortOrder Sortierreihenfolge
     */
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Collection<? extends Object> getHovered() {
        // By default nothing is hovered. The returned empty set is immutable.
        return Collections.emptySet();
    }
}
