/*
 * Base for application-modal wait dialogs titled "Bitte warten"; while one is visible, it blocks
 * input to every window of the application.
 */
package de.alrevio.util.swing.blocking;

import java.awt.Dialog;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JDialog;

public abstract class BlockingDialog extends JDialog {


    private static final long serialVersionUID = -8080840488171175382L;

    private boolean locked = true;

    public BlockingDialog(final Window parent, final Image iconImage) {
        super(parent, "Bitte warten",  Dialog.ModalityType.APPLICATION_MODAL);

        // When an image is passed, the window icon is read from the bundled resource, and a read
        // failure throws a RuntimeException.
        if (iconImage != null) {
            try {
                setIconImage(ImageIO.read(BlockingDialog.class.getResourceAsStream("/images/pepper.png")));
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     * Clears the locked flag before the normal dispose.
     */
    public void disposeManually() {
        locked = false;
        super.dispose();
    }

    @Override
    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
    }

}
