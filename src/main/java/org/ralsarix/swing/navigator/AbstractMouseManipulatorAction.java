package org.ralsarix.swing.navigator;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.Timer;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.AbstractToggleAction;
import org.ralsarix.swing.navigator.listener.MouseManipulatorTurnEvent;
import org.ralsarix.swing.navigator.listener.MouseManipulatorTurnListener;

/**
 * Action zur einfachen Implementierbarkeit von abstrakten MouseManipulators.
 *
 */
public abstract class AbstractMouseManipulatorAction extends AbstractToggleAction implements MouseManipulator {

	private static final long serialVersionUID = -3679803189859555486L;
	/**
	 * Minimum distance in pixels from the press point before a drag is passed to mouseDragged(int,
	 * int).
	 */
	private static final int PIXELS_TO_BE_DRAGGED = 3;
	private final NavigatorPanel navigatorPanel;
	private boolean dragged;
	private int clickCount;
	private Timer timer;
	private MouseEvent pressedMouseEvent;
	private Double maxUpp;
	private boolean turnedOn;
	private List<MouseManipulatorTurnListener> mouseManipulatorTurnListeners = new LinkedList<MouseManipulatorTurnListener>();

	/**
	 * Erzeugt eine neue Action mit dem übergebenen Panel. Sollte maxUpp
	 * <code>null</code> sein, ist keine gesetzt
	 *
	 * @param navigatorPanel aktuelles Panel
	 * @param maxUpp maximale UPP zum Ausführen der Manipulation oder
	 *        <code>null</code>
	 */
	public AbstractMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp) {
		this.navigatorPanel = navigatorPanel;
		this.maxUpp = maxUpp;
		this.initializeTimer();
	}

	/**
	 * Erzeugt eine neue Action mit dem übergebenen Panel. Sollte maxUpp
	 * <code>null</code> sein, ist keine gesetzt
	 *
	 * @param navigatorPanel aktuelles Panel
	 * @param maxUpp maximale UPP zum Ausführen der Manipulation oder
	 *        <code>null</code>
	 * @param title Titel
	 * @param on <code>true</code>, falls aktiv
	 */
	public AbstractMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp, String title, boolean on) {
		super(title, on);
		this.navigatorPanel = navigatorPanel;
		this.maxUpp = maxUpp;
		this.initializeTimer();
	}

	/**
	 * Erzeugt eine neue Action mit dem übergebenen Panel. Sollte maxUpp
	 * <code>null</code> sein, ist keine gesetzt
	 *
	 * @param navigatorPanel aktuelles Panel
	 * @param maxUpp maximale UPP zum Ausführen der Manipulation oder
	 *        <code>null</code>
	 * @param icon Icon
	 * @param on <code>true</code>, falls aktiv
	 */
	public AbstractMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp, Icon icon, boolean on) {
		super(icon, on);
		this.navigatorPanel = navigatorPanel;
		this.maxUpp = maxUpp;
		this.initializeTimer();
	}

	/**
	 * Erzeugt eine neue Action mit dem übergebenen Panel. Sollte maxUpp
	 * <code>null</code> sein, ist keine gesetzt
	 *
	 * @param navigatorPanel aktuelles Panel
	 * @param maxUpp maximale UPP zum Ausführen der Manipulation oder
	 *        <code>null</code>
	 * @param iconOn Icon aktiv
	 * @param iconOff Icon inaktiv
	 * @param on <code>true</code>, falls aktiv
	 */
	public AbstractMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp, Icon iconOn, Icon iconOff, boolean on) {
		super(iconOn, iconOff, on);
		this.navigatorPanel = navigatorPanel;
		this.maxUpp = maxUpp;
		this.initializeTimer();
	}

	/**
	 * Erzeugt eine neue Action mit dem übergebenen Panel. Sollte maxUpp
	 * <code>null</code> sein, ist keine gesetzt
	 *
	 * @param navigatorPanel aktuelles Panel
	 * @param maxUpp maximale UPP zum Ausführen der Manipulation oder
	 *        <code>null</code>
	 * @param iconOn Icon aktiv
	 * @param iconOff Icon inaktiv
	 */
	public AbstractMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp, Icon iconOn, Icon iconOff) {
		super(iconOn, iconOff);
		this.navigatorPanel = navigatorPanel;
		this.maxUpp = maxUpp;
		this.initializeTimer();
	}

	/**
	 * Erzeugt eine neue Action mit dem übergebenen Panel. Sollte maxUpp
	 * <code>null</code> sein, ist keine gesetzt
	 *
	 * @param navigatorPanel aktuelles Panel
	 * @param maxUpp maximale UPP zum Ausführen der Manipulation oder
	 *        <code>null</code>
	 * @param icon Icon
	 */
	public AbstractMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp, Icon icon) {
		super(icon);
		this.navigatorPanel = navigatorPanel;
		this.maxUpp = maxUpp;
		this.initializeTimer();
	}

	/**
	 * Erzeugt eine neue Action mit dem übergebenen Panel. Sollte maxUpp
	 * <code>null</code> sein, ist keine gesetzt
	 *
	 * @param navigatorPanel aktuelles Panel
	 * @param maxUpp maximale UPP zum Ausführen der Manipulation oder
	 *        <code>null</code>
	 * @param title Titel
	 * @param icon Icon
	 * @param on <code>true</code>, falls aktiv
	 */
	public AbstractMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp, String title, Icon icon, boolean on) {
		super(title, icon, on);
		this.navigatorPanel = navigatorPanel;
		this.maxUpp = maxUpp;
		this.initializeTimer();
	}

	/**
	 * Erzeugt eine neue Action mit dem übergebenen Panel. Sollte maxUpp
	 * <code>null</code> sein, ist keine gesetzt
	 *
	 * @param navigatorPanel aktuelles Panel
	 * @param maxUpp maximale UPP zum Ausführen der Manipulation oder
	 *        <code>null</code>
	 * @param title Titel
	 * @param icon Icon
	 */
	public AbstractMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp, String title, Icon icon) {
		super(title, icon);
		this.navigatorPanel = navigatorPanel;
		this.maxUpp = maxUpp;
		this.initializeTimer();
	}

	/**
	 * Erzeugt eine neue Action mit dem übergebenen Panel. Sollte maxUpp
	 * <code>null</code> sein, ist keine gesetzt
	 *
	 * @param navigatorPanel aktuelles Panel
	 * @param maxUpp maximale UPP zum Ausführen der Manipulation oder
	 *        <code>null</code>
	 * @param titleOn Titel aktiv
	 * @param titleOff Titel inaktiv
	 * @param on <code>true</code>, falls aktiv
	 */
	public AbstractMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp, String titleOn, String titleOff, boolean on) {
		super(titleOn, titleOff, on);
		this.navigatorPanel = navigatorPanel;
		this.maxUpp = maxUpp;
		this.initializeTimer();
	}

	/**
	 * Erzeugt eine neue, inaktive Action mit dem übergebenen Panel. Sollte maxUpp
	 * <code>null</code> sein, ist keine gesetzt
	 *
	 * @param navigatorPanel aktuelles Panel
	 * @param maxUpp maximale UPP zum Ausführen der Manipulation oder
	 *        <code>null</code>
	 * @param titleOn Titel aktiv
	 * @param titleOff Titel inaktiv
	 */
	public AbstractMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp, String titleOn, String titleOff) {
		super(titleOn, titleOff);
		this.navigatorPanel = navigatorPanel;
		this.maxUpp = maxUpp;
		this.initializeTimer();
	}

	/**
	 * Erzeugt eine neue Action mit dem übergebenen Panel. Sollte maxUpp
	 * <code>null</code> sein, ist keine gesetzt
	 *
	 * @param navigatorPanel aktuelles Panel
	 * @param maxUpp maximale UPP zum Ausführen der Manipulation oder
	 *        <code>null</code>
	 * @param titleOn Titel aktiv
	 * @param titleOff Titel inaktiv
	 * @param iconOn Icon aktiv
	 * @param iconOff Icon inaktiv
	 * @param on <code>true</code>, falls aktiv
	 */
	public AbstractMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp, String titleOn, String titleOff, Icon iconOn, Icon iconOff, boolean on) {
		super(titleOn, titleOff, iconOn, iconOff, on);
		this.navigatorPanel = navigatorPanel;
		this.maxUpp = maxUpp;
		this.initializeTimer();
	}

	/**
	 * Erzeugt eine neue Action mit dem übergebenen Panel. Sollte maxUpp
	 * <code>null</code> sein, ist keine gesetzt
	 *
	 * @param navigatorPanel aktuelles Panel
	 * @param maxUpp maximale UPP zum Ausführen der Manipulation oder
	 *        <code>null</code>
	 * @param titleOn Titel aktiv
	 * @param titleOff Titel inaktiv
	 * @param iconOn Icon aktiv
	 * @param iconOff Icon inaktiv
	 */
	public AbstractMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp, String titleOn, String titleOff, Icon iconOn, Icon iconOff) {
		super(titleOn, titleOff, iconOn, iconOff);
		this.navigatorPanel = navigatorPanel;
		this.maxUpp = maxUpp;
		this.initializeTimer();
	}

	/**
	 * Erzeugt eine neue Action mit dem übergebenen Panel. Sollte maxUpp
	 * <code>null</code> sein, ist keine gesetzt
	 *
	 * @param navigatorPanel aktuelles Panel
	 * @param maxUpp maximale UPP zum Ausführen der Manipulation oder
	 *        <code>null</code>
	 * @param title Titel
	 */
	public AbstractMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp, String title) {
		super(title);
		this.navigatorPanel = navigatorPanel;
		this.maxUpp = maxUpp;
		this.initializeTimer();
	}

	/**
	 * Called from every constructor, so an override of getTimerInterval runs before subclass
	 * fields are initialized.
	 */
	private void initializeTimer() {
		Integer multiclickInterval = getTimerInterval();
		timer = new Timer(multiclickInterval, new TimerActionListener());
		timer.setRepeats(false);
	}

	/**
	 * Wert für Timer für Multiclick
	 */
    protected Integer getTimerInterval() {
		// The desktop property may be absent, in which case 500 ms is used.
		Integer m = (Integer) Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval");
		return m==null ? 500 : m;
	}

	@Override
	public final void mouseDragged(MouseEvent e) {
		// When the scale is coarser than maxUpp, drags are ignored entirely and dragged stays
		// false.
		if (!this.checkUpp()) {
			return;
		}
    	// Set even below the pixel threshold, so the following release ends a drag rather than
    	// counting as a click.
    	this.dragged = true;
    	// Without a recorded press, the distance is measured from the event itself, which is 0, so
    	// the drag is not forwarded.
    	MouseEvent mouseEvent = pressedMouseEvent==null?e:pressedMouseEvent;
    	// Example: a press at (10,10) and a drag to (12,12) gives about 2.83, which is not
    	// forwarded. A drag to (13,10) gives 3, which is.
    	double distance = Math.sqrt(Math.pow(e.getX()-mouseEvent.getX(),2) + Math.pow(e.getY()-mouseEvent.getY(), 2));
    	if (distance >= PIXELS_TO_BE_DRAGGED) {
    		mouseDragged(e.getX(), e.getY());
    	}
	}

    @Override
	public final void mouseMoved(MouseEvent e) {
		if (!this.checkUpp()) {
			return;
		}
		if (pressedMouseEvent!=null) {
			// noch offenes mouse pressed ohne mouse released abschließen
			this.mouseReleased(e);
		}
    	mouseMoved(e.getX(), e.getY());
    }

	@Override
	public void mouseClicked(MouseEvent e) {
	}

    @Override
	public void mousePressed(MouseEvent e) {
    	// Stopping the pending timer lets a quick second press continue the click sequence. The
    	// timer is stopped even when checkUpp rejects the press.
    	timer.stop();
		if (!this.checkUpp()) {
			return;
		}

		this.pressedMouseEvent = e;
		mousePressed(e.getX(), e.getY(), e.getModifiersEx(), MouseButton.getMouseButton(e));
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (!e.isConsumed()) {
	    	if (dragged) {
				// The hooks get getModifiers() values here and in the click timer, but
				// mousePressed gets getModifiersEx(). The two use different bit masks.
				mouseDragFinished(e.getX(), e.getY(), e.getModifiers());
				clickCount = 0;
				dragged = false;
				pressedMouseEvent = null;

	    		// es muss nochmals moved starten
	    		mouseMoved(e.getX(), e.getY());
	    	}
	    	else if (pressedMouseEvent!=null && pressedMouseEvent.getButton()==e.getButton()) {
	    		clickCount++;
	        	// Each matching release restarts the one-shot timer, so releases within the
	        	// multi-click interval add up in clickCount.
	        	timer.start();
	    	}
	    	// The release is consumed after handling, so a second delivery of the same event is
	    	// skipped by the check above.
	    	e.consume();
		}
	}

	/**
	 * Fires once after the interval passes with no new press, and reports the accumulated count at
	 * the press position, not at the release.
	 */
	private class TimerActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			if (pressedMouseEvent==null) {
				return;
			}
			int x = pressedMouseEvent.getX();
			int y = pressedMouseEvent.getY();
			int modifiers = pressedMouseEvent.getModifiers();
			MouseButton mouseButton = MouseButton.getMouseButton(pressedMouseEvent);
			AbstractMouseManipulatorAction.this.mouseClicked(x, y, clickCount, modifiers, mouseButton);
			clickCount = 0;
			pressedMouseEvent = null;

    		// es muss nochmals moved starten
    		mouseMoved(x, y);
		}
	};

	@Override
	public void turnOff() {
		// The turnedOff hook runs only when the panel actually released this manipulator. The flag
		// and the listeners are updated in every case.
		if (this.navigatorPanel.unsetMouseManipulator(this)) {
			turnedOff();
		}
		turnedOn = false;
		fireMouseManipulatorTurnedOff(new MouseManipulatorTurnEvent(this, false));
	}

	@Override
	public void turnOn() {
		// Unlike turnOff, turnedOn runs unconditionally, before the flag and the listeners.
		this.navigatorPanel.setMouseManipulator(this);
		turnedOn();
		turnedOn = true;
		fireMouseManipulatorTurnedOn(new MouseManipulatorTurnEvent(this, true));
	}

	public final void setTurnedOn(boolean turnedOn) {
		if (turnedOn) {
			this.turnOn();
		}
		else {
			this.turnOff();
		}
	}

	public boolean isTurnedOn() {
		return turnedOn;
	}

	/**
	 * Diese Methode wird aufgerufen, nachdem diese Action das Mousemanipulation gesetzt hat.
	 */
	protected abstract void turnedOn();

	/**
	 * Diese Methode wird aufgerufen, nachdem das Panel die Mousemanipulation dieser Action losgelassen hat
	 */
	protected abstract void turnedOff();

	/**
	 * Diese Methode wird aufgerufen, wenn der Modus aktiv geschaltet und die Maus in der Map gedrückt wird.
	 *
	 * @param x x-Koordinate des Click in Panel
	 * @param y y-Koordinate des Click in Panel
	 * @param modifiers weitere KeyEvents wie z.B. Shift-Taste (siehe InputEvent)
	 * @param mouseButton gedrückte Maustaste
	 */
	protected abstract void mousePressed(int x, int y, int modifiers, MouseButton mouseButton);

	/**
	 * Die Maus wird bei gedrückter Taste und geaktivem Modus bewegt.
	 *
	 * @param x x-Koordinate des Click in Panel
	 * @param y y-Koordinate des Click in Panel
	 */
	protected abstract void mouseDragged(int x, int y);

	/**
	 * Die Maustaste wird nach dem Verschieben (= "drag") losgelassen
	 *
	 * @param x x-Koordinate des Click in Panel
	 * @param y y-Koordinate des Click in Panel
	 * @param modifiers weitere KeyEvents wie z.B. Shift-Taste (siehe InputEvent)
	 */
	protected abstract void mouseDragFinished(int x, int y, int modifiers);

	protected abstract void mouseClicked(int x, int y, int clickCount, int modifiers, MouseButton mouseButton);
	
	/**
     * Die Maus wurde bewegt
     *
     * @param x x-Koordinate der Maus in Panel
     * @param y y-Koordinate der Maus in Panel
     */
    protected abstract void mouseMoved(int x, int y);

	protected boolean checkUpp() {
		// A null maxUpp means no limit. Example: with maxUpp 2.0, the action works at upp 1.5 and
		// is ignored at upp 3.0.
		return this.maxUpp==null || this.maxUpp>=this.navigatorPanel.getScaledUpp();
	}

	protected void setMaxUpp(Double maxUpp) {
		this.maxUpp = maxUpp;
	}

	protected NavigatorPanel getNavigatorPanel() {
		return navigatorPanel;
	}

	protected Coordinate createCoordinateForPixel(int x, int y) {
		// Converts panel pixels to real coordinates, then builds the Coordinate with the panel's
		// factory.
		Point2D.Double point = navigatorPanel.getReal(new Point2D.Double(x, y));
		return this.navigatorPanel.getCoordinateFactory().createCoordinate(point.x, point.y);
	}
	
	/**
	 * Hinzufügen von Listern
	 *
	 * @param l Listener
	 */
	public void addMouseManipulatorTurnListener(MouseManipulatorTurnListener l) {
		this.mouseManipulatorTurnListeners.add(l);
	}

	/**
	 * Entfernen von Listern
	 *
	 * @param l Listener
	 */
	public void removeMouseManipulatorTurnListener(MouseManipulatorTurnListener l) {
		this.mouseManipulatorTurnListeners.remove(l);
	}

	protected void fireMouseManipulatorTurnedOff(MouseManipulatorTurnEvent e) {
		// Listeners are called in the order they were added. A listener that removes itself during
		// the loop makes the iterator throw ConcurrentModificationException.
		for (MouseManipulatorTurnListener l : this.mouseManipulatorTurnListeners) {
			l.turnedOff(e);
		}
	}

	protected void fireMouseManipulatorTurnedOn(MouseManipulatorTurnEvent e) {
		for (MouseManipulatorTurnListener l : this.mouseManipulatorTurnListeners) {
			l.turnedOn(e);
		}
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
	    // Wheel zoom runs regardless of checkUpp and of whether this action is turned on.
	    NavigatorPanningAction.performWheelZoom(e, this.getNavigatorPanel());
    }
}
