/*
 * A busy dialog that runs its own work: showing it starts doWork on a new thread and then opens
 * the modal dialog.
 */
package de.alrevio.util.swing.blocking;

import de.alrevio.util.swing.SwingUtils;

import java.awt.Image;
import java.awt.Window;

public class BusyDoWorkDialog  extends BusyDialog {


    private static final long serialVersionUID = -3508034988518449898L;

    public BusyDoWorkDialog(final Window parent, final String text, final Image image) {
        super(parent, text, image);
    }

    public BusyDoWorkDialog(Window parent, String text, Image imageIcon, boolean withProgress) {
        super(parent, text, imageIcon, withProgress);
    }

    @Override
    public void setVisible(final boolean b) {
        if (b) {
            SwingUtils.resizeToMaxScreen(this, SwingUtils.findWindowOrInternalFrameParent(getParent()));

            new Thread(new Runnable() {

                @Override
                public void run() {
                    doWork();
                }
            }).start();
        }

        // Showing is skipped once the dialog is no longer displayable, for example when doWork
        // disposed it before this point, so a finished job does not open a modal dialog that
        // nothing closes.
        if (isDisplayable()) {
            super.setVisible(b);
        }
    }

    /**
     * Empty by default; an override runs on the background thread that setVisible(true) starts.
     */
    protected void doWork() {

    }
}
