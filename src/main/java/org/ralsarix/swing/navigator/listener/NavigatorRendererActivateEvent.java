package org.ralsarix.swing.navigator.listener;

import java.util.EventObject;

import org.ralsarix.swing.navigator.NavigatorRenderer;

/**
 * Event object to indicate the (de-) activation of a NavigatorRenderer
 */
public class NavigatorRendererActivateEvent extends EventObject {

    private static final long serialVersionUID = -8743184190257226469L;
    private boolean active;

    /**
     * active is true for an activation and false for a deactivation.
     */
    public NavigatorRendererActivateEvent(NavigatorRenderer source, boolean active) {
        super(source);
        this.active = active;
    }

    /**
     * @return true if the renderer was activated
     */
    public boolean isActive() {
        return active;
    }

    /**
     * The constructor only takes a NavigatorRenderer, so the narrowed return type matches the
     * source it stores.
     */
    @Override
    public NavigatorRenderer getSource() {
        return (NavigatorRenderer) super.getSource();
    }
}
