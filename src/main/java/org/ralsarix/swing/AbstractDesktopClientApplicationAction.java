/*
 * Base for Swing actions that operate on a DesktopClientApplication. The final actionPerformed
 * discards the event and just calls perform, so subclasses implement perform instead.
 */
package org.ralsarix.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public abstract class AbstractDesktopClientApplicationAction extends
        AbstractAction {
    private static final long serialVersionUID = -8952445395915176068L;
    protected DesktopClientApplication<?> application;

    public AbstractDesktopClientApplicationAction(String name, Icon icon,
            DesktopClientApplication<?> application) {
        super(name, icon);
        this.application = application;
    }

    public AbstractDesktopClientApplicationAction(String name,
            DesktopClientApplication<?> application) {
        // Same as above, without an icon.
        this(name, null, application);
    }

    public abstract void perform();

    @Override
    public final void actionPerformed(ActionEvent e) {
        perform();
    }
}
