package org.ralsarix.swing;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.event.EventListenerList;

/**
 * Basisklasse fuer Aktionen mit zwei Zustaenden
 */
public abstract class AbstractToggleAction extends AbstractAction implements
        ToggleAction {
    private static final long serialVersionUID = -8365435569761982111L;

    // interne Zustandsvariablen
    private String titleOn, titleOff;
    private Icon iconOn, iconOff;
    private boolean on;
    /**
     * Holds only the vetoable change listeners for the selected state.
     */
    private EventListenerList listenerList;

    /**
     * Erzeugt eine Action mit den Beschriftungen "on" und "off"
     * 
     */
    public AbstractToggleAction() {
        this("on", "off");
    }

    /**
     * Erzeugt eine Action mit der Beschriftung title und dem gegebenen
     * Zustand
     * 
     * @param title
     * @param on
     */
    public AbstractToggleAction(String title, boolean on) {
        this(title, title, null, null, on);
    }

    /**
     * Erzeugt eine Action mit der Beschriftung title und dem Anfangszustand
     * "off"
     * 
     * @param title
     */
    public AbstractToggleAction(String title) {
        this(title, title, null, null, false);
    }

    /**
     * Erzeugt eine Action mit den Beschriftungen titleOn und titleOff
     * und dem gegebenen Anfangszustand
     * 
     * @param titleOn
     * @param titleOff
     * @param on
     */
    public AbstractToggleAction(String titleOn, String titleOff,
            boolean on) {
        this(titleOn, titleOff, null, null, on);
    }

    /**
     * Erzeugt eine Action mit den Beschriftungen titleOn und titleOff
     * und dem Anfangszustand "off"
     * 
     * @param titleOn
     * @param titleOff
     */
    public AbstractToggleAction(String titleOn, String titleOff) {
        this(titleOn, titleOff, null, null, false);
    }

    /**
     * Erzeugt eine Action mit dem Icon icon und dem gegebenen Zustand
     * on
     * 
     * @param icon
     * @param on
     */
    public AbstractToggleAction(Icon icon, boolean on) {
        this(null, null, icon, icon, on);
    }

    /**
     * Erzeugt eine Action mit dem Icon icon und dem Anfangszustand
     * "off"
     * 
     * @param icon
     */
    public AbstractToggleAction(Icon icon) {
        this(null, null, icon, icon, false);
    }

    /**
     * Erzeugt eine Action mit den Icons iconOn und iconOff
     * und dem gegebenen Zustand on
     * 
     * @param iconOn
     * @param iconOff
     * @param on
     */
    public AbstractToggleAction(Icon iconOn, Icon iconOff,
            boolean on) {
        this(null, null, iconOn, iconOff, on);
    }

    /**
     * Erzeugt eine Action mit den Icons iconOn und iconOff
     * und dem Anfangszustand "off"
     * 
     * @param iconOn
     * @param iconOff
     */
    public AbstractToggleAction(Icon iconOn, Icon iconOff) {
        this(null, null, iconOn, iconOff, false);
    }

    /**
     * Erzeugt eine Action mit der Beschriftung title und dem Icon
     * icon und dem gegebenen Anfangszustand on
     * 
     * @param title
     * @param icon
     * @param on
     */
    public AbstractToggleAction(String title, Icon icon, boolean on) {
        this(title, title, icon, icon, on);
    }

    /**
     * Erzeugt eine Action mit der Beschriftung title und dem Icon
     * icon und dem Anfangszustand "off"
     * 
     * @param title
     * @param icon
     */
    public AbstractToggleAction(String title, Icon icon) {
        this(title, title, icon, icon, false);
    }

    /**
     * Erzeugt eine Action mit den Beschriftungen titleOn und titleOff,
     * den Icons iconOn und iconOff und dem Anfangszustand "off"
     * 
     * @param titleOn
     * @param titleOff
     * @param iconOn
     * @param iconOff
     */
    public AbstractToggleAction(String titleOn, String titleOff,
            Icon iconOn, Icon iconOff) {
        this(titleOn, titleOff, iconOn, iconOff, false);
    }

    /**
     * Erzeugt eine Action mit den Beschriftungen titleOn und titleOff,
     * den Icons iconOn und iconOff und dem gegebenen Anfangszustand
     * on
     * 
     * @param titleOn
     * @param titleOff
     * @param iconOn
     * @param iconOff
     * @param on
     */
    public AbstractToggleAction(String titleOn, String titleOff,
            Icon iconOn, Icon iconOff, boolean on) {
        this.titleOn = titleOn;
        this.titleOff = titleOff;
        this.iconOn = iconOn;
        this.iconOff = iconOff;
        this.on = on;
        listenerList = new EventListenerList();
        // Runs last, so NAME, SMALL_ICON and SELECTED_KEY already reflect the initial state before
        // any component reads the action.
        calcState();
    }

    public void addVetoableChangeListener(VetoableChangeListener listener) {
        listenerList.add(VetoableChangeListener.class, listener);
    }

    public void removeVetoableChangeListener(VetoableChangeListener listener) {
        listenerList.remove(VetoableChangeListener.class, listener);
    }

    protected void fireVetoableChange(PropertyChangeEvent e)
            throws PropertyVetoException {
        Object[] listeners = listenerList.getListenerList();
        // Walks the pairs array from the end in steps of two: even slots hold the listener class,
        // odd slots hold the listener. Listeners added later are asked first, and the first veto
        // stops the walk and propagates.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == VetoableChangeListener.class)
                ((VetoableChangeListener) listeners[i + 1])
                        .vetoableChange(e);
        }
    }

    /**
     * Hilfsmethode fuer das Setzen der Aktionszustandsmerkmale
     * 
     */
    private void calcState() {
        // NAME and SMALL_ICON switch between the on and off variants. A null title or icon is
        // stored as it is.
        if (on) {
            putValue(NAME, titleOn);
            putValue(SMALL_ICON, iconOn);
        } else {
            putValue(NAME, titleOff);
            putValue(SMALL_ICON, iconOff);
        }
        putValue(SELECTED_KEY, on);
    }

    public Icon iconOff() {
        return iconOff;
    }

    public Icon iconOn() {
        return iconOn;
    }

    public String titleOff() {
        return titleOff;
    }

    public String titleOn() {
        return titleOn;
    }

    public void setSelected(boolean selected) {
        // Setting the current state again does nothing: no listener is asked, no turnOn or turnOff
        // runs, and no property is refreshed.
        boolean isOffOnOn = isOffOnOn();

        // testen, ob ein Zustandswechsel eintritt
        boolean onOn = isOffOnOn && on && !selected;
        // When isOffOnOn returns true, switching an active action off skips the vetoable
        // listeners, so that change cannot be vetoed.
        if (this.on != selected || onOn) {
            try {
                // Listeners are asked before the state changes. A veto leaves on unchanged and
                // skips turnOn and turnOff.
                if (!onOn) {
                    fireVetoableChange(new PropertyChangeEvent(this,
                            SELECTED_KEY, this.on, selected));
                }

                // untersuchen, ob auf dem Zustand "on in on" gewechselt
                // werden soll
                this.on = onOn ? false : selected;

                // eigentliche Aktion ausfuehren
                if (on) {
                    turnOn();
                } else {
                    turnOff();
                }
                // der Wechsel wird nicht von einem Veto unterbrochen
            } catch (PropertyVetoException vetoException) {
                System.out.println();
            }
            // Runs after a veto as well, so the action properties are refreshed to match the
            // unchanged state.
            calcState();
        }
    }

    /**
     * Subclasses return true when switching off must not be vetoable. The default keeps every
     * change vetoable.
     */
    protected boolean isOffOnOn() {
        return false;
    }

    public boolean isSelected() {
        return on;
    }

    /**
     * Synchronized, so concurrent events toggle one after another. Each event inverts the current
     * state through setSelected, so the veto rules still apply.
     */
    public final synchronized void actionPerformed(ActionEvent e) {
        this.setSelected(!on);
    }
}
