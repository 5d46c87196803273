/*
 * Toggle action with no side effect of its own. Each constructor passes its arguments unchanged to
 * the matching AbstractToggleAction constructor, and turnOn and turnOff do nothing. Triggering it
 * therefore only flips the state, label, icon and selected flag kept by the base class, and
 * registered vetoable change listeners can still refuse the change.
 */
package org.ralsarix.swing;

import javax.swing.Icon;

public class EmptyToggleAction extends AbstractToggleAction {
    private static final long serialVersionUID = 5373046194928661685L;

    public EmptyToggleAction() {
        super();
    }

    public EmptyToggleAction(Icon icon, boolean on) {
        super(icon, on);
    }

    public EmptyToggleAction(Icon iconOn, Icon iconOff, boolean on) {
        super(iconOn, iconOff, on);
    }

    public EmptyToggleAction(Icon iconOn, Icon iconOff) {
        super(iconOn, iconOff);
    }

    public EmptyToggleAction(Icon icon) {
        super(icon);
    }

    public EmptyToggleAction(String title, boolean on) {
        super(title, on);
    }

    public EmptyToggleAction(String title, Icon icon, boolean on) {
        super(title, icon, on);
    }

    public EmptyToggleAction(String title, Icon icon) {
        super(title, icon);
    }

    public EmptyToggleAction(String titleOn, String titleOff, boolean on) {
        super(titleOn, titleOff, on);
    }

    public EmptyToggleAction(String titleOn, String titleOff, Icon iconOn,
            Icon iconOff, boolean on) {
        super(titleOn, titleOff, iconOn, iconOff, on);
    }

    public EmptyToggleAction(String titleOn, String titleOff, Icon iconOn,
            Icon iconOff) {
        super(titleOn, titleOff, iconOn, iconOff);
    }

    public EmptyToggleAction(String titleOn, String titleOff) {
        super(titleOn, titleOff);
    }

    public EmptyToggleAction(String title) {
        super(title);
    }

    /**
     * Called by the base class's setSelected after the state has switched to on.
     */
    public void turnOn() {
    }

    public void turnOff() {
    }
}
