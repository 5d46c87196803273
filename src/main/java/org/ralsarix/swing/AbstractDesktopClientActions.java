/*
 * Keyed registry of Swing actions that also holds the owning application, which
 * DesktopClientApplication sets from its constructor.
 */
package org.ralsarix.swing;

import javax.swing.Action;

import org.ralsarix.util.MultitonManager;

public abstract class AbstractDesktopClientActions extends
        MultitonManager<Integer, Action> {
    protected DesktopClientApplication<?> application;

    void setApplication(DesktopClientApplication<?> application) {
        this.application = application;
    }
}
