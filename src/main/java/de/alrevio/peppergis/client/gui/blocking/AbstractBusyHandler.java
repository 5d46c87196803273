/*
 * A base busy handler that reads the blockingDialog.enabled property once, at construction. When
 * the property disables blocking, start does nothing; otherwise start delegates to startInternal.
 */
package de.alrevio.peppergis.client.gui.blocking;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.blocking.BusyHandler;

import org.ralsarix.util.StringUtil;

public abstract class AbstractBusyHandler implements BusyHandler {
    private boolean enabled = false;

    public AbstractBusyHandler() {
        String blockingDialogEnabledString = ModelEnviroment.getProperties().getProperty("blockingDialog.enabled");
        // A missing property counts as enabled; otherwise StringUtil.isTrue decides.
        this.enabled = blockingDialogEnabledString == null || StringUtil.isTrue(blockingDialogEnabledString);
    }

    /**
     * This method is final so subclasses cannot skip the enabled check.
     */
    public final void start() {
        if (enabled) {
            startInternal();
        }
    }

    protected abstract void startInternal();
}
