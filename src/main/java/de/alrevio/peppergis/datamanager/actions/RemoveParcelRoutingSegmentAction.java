/*
 * Opens a dialog that shows the pane for removing parcel connections. The pane is built on the
 * first action and reused afterwards, while a new dialog is created for every action. Subclasses
 * supply the component used to find the owning window.
 */
package de.alrevio.peppergis.datamanager.actions;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JDialog;

/**
 * This action shows the remove parcel connection gui.
 */
public abstract class RemoveParcelRoutingSegmentAction extends AbstractAction {

    private static final long serialVersionUID = 3930192567089686018L;
    /**
     * Created lazily on the first actionPerformed and then reused in every later dialog.
     */
    private RemoveParcelRoutingSegmentPane pane;

    private ModelEnviroment modelEnviroment;

    public RemoveParcelRoutingSegmentAction(ModelEnviroment modelEnviroment) {
        super(ModelEnviroment.getMessageResolver().resolveMessage("gui.remove.parcelConnection"));
        this.modelEnviroment = modelEnviroment;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (pane == null) {
            pane = new RemoveParcelRoutingSegmentPane(modelEnviroment);
        }
        // The owner window is found from the component returned by the subclass's getParent.
        Window owner = SwingUtils.findWindowParent(getParent());
        JDialog dialog = new JDialog(owner, ModelEnviroment.getMessageResolver().resolveMessage("gui.remove.parcelConnection"));
        try {
            // The icon is read from the classpath; an IOException is rethrown unchecked, so the
            // dialog is not shown.
            dialog.setIconImage(ImageIO.read(RemoveParcelRoutingSegmentAction.class.getResourceAsStream("/images/pepper.png")));
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        dialog.getContentPane().add(pane);
        dialog.pack();
        // Runs after pack, so the call works on the dialog's packed size.
        SwingUtils.resizeToMaxScreenAndFindParent(dialog);
        dialog.setVisible(true);
    }

    protected abstract Component getParent();
}
