/*
 * Abstract layer over AbstractMouseManipulatorAction whose constructors forward a navigator panel,
 * a boxed maxUpp value and the title, icon and on-state choices unchanged to the parent, with no
 * behaviour of their own. Subclasses pick the overload that matches how the action should be
 * labelled and whether its initial state is given.
 */
package de.alrevio.util.geo.swing;

import javax.swing.Icon;

import org.ralsarix.swing.navigator.AbstractMouseManipulatorAction;
import org.ralsarix.swing.navigator.NavigatorPanel;

/**
 * Adds support for maxUpp
 */
public abstract class AbstractEnhancedMouseManipulatorAction extends AbstractMouseManipulatorAction {

    /**
     * Serialization version identifier for this class.
     */
    private static final long serialVersionUID = -8181404049237740992L;

    /**
     * Single icon plus the initial on state.
     */
    public AbstractEnhancedMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp, Icon icon, boolean on) {
        super(navigatorPanel, maxUpp, icon, on);
    }

    /**
     * Separate icons for the on and off states with an explicit initial state; the next overload
     * leaves that state out.
     */
    public AbstractEnhancedMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp, Icon iconOn, Icon iconOff, boolean on) {
        super(navigatorPanel, maxUpp, iconOn, iconOff, on);
    }

    public AbstractEnhancedMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp, Icon iconOn, Icon iconOff) {
        super(navigatorPanel, maxUpp, iconOn, iconOff);
    }

    public AbstractEnhancedMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp, Icon icon) {
        super(navigatorPanel, maxUpp, icon);
    }

    /**
     * Title-based overloads follow, from a single title to separate on and off titles, optionally
     * with icons.
     */
    public AbstractEnhancedMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp, String title, boolean on) {
        super(navigatorPanel, maxUpp, title, on);
    }

    public AbstractEnhancedMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp, String title, Icon icon, boolean on) {
        super(navigatorPanel, maxUpp, title, icon, on);
    }

    public AbstractEnhancedMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp, String title, Icon icon) {
        super(navigatorPanel, maxUpp, title, icon);
    }

    public AbstractEnhancedMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp, String titleOn, String titleOff,
            boolean on) {
        super(navigatorPanel, maxUpp, titleOn, titleOff, on);
    }

    /**
     * Fullest form: both titles, both icons and the initial state.
     */
    public AbstractEnhancedMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp, String titleOn, String titleOff,
            Icon iconOn, Icon iconOff, boolean on) {
        super(navigatorPanel, maxUpp, titleOn, titleOff, iconOn, iconOff, on);
    }

    public AbstractEnhancedMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp, String titleOn, String titleOff,
            Icon iconOn, Icon iconOff) {
        super(navigatorPanel, maxUpp, titleOn, titleOff, iconOn, iconOff);
    }

    public AbstractEnhancedMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp, String titleOn, String titleOff) {
        super(navigatorPanel, maxUpp, titleOn, titleOff);
    }

    /**
     * Shortest title form: one label, leaving every other choice to the parent.
     */
    public AbstractEnhancedMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp, String title) {
        super(navigatorPanel, maxUpp, title);
    }
}
