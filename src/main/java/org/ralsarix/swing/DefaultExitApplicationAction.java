/*
 * Exit action that ends the JVM with status 0, and only once the application has closed all its
 * windows without any of them refusing.
 */
package org.ralsarix.swing;

public class DefaultExitApplicationAction extends
        AbstractDesktopClientApplicationAction {
    private static final long serialVersionUID = -8952445395915176068L;

    public DefaultExitApplicationAction(
            DesktopClientApplication<?> application) {
        super("Exit", application);
    }

    @Override
    public void perform() {
        if (application.closeAllWindows()) {
            shutDown();
        }
    }

    protected void shutDown() {
        System.exit(0);
    }
}
