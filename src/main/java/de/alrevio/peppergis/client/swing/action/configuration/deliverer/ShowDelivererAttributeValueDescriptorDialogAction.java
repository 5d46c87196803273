/*
 * Opens the deliverer attribute value descriptor dialog from a Swing menu item or button. The
 * dialog is owned by the window given at construction, and each invocation creates a new dialog.
 */
package de.alrevio.peppergis.client.swing.action.configuration.deliverer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.configuration.gui.deliverer.DelivererAttributeValueDescriptorDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowDelivererAttributeValueDescriptorDialogAction extends
        AbstractAction {

    private static final long serialVersionUID = 7963440034406943883L;
    private Window parent;

    /**
     * The label is looked up once here and stored as the action's name, so it does not follow
     * later changes to the messages.
     */
    public ShowDelivererAttributeValueDescriptorDialogAction(Window parent) {
        super(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.deliverer.attributeValueDescriptor.title"));
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DelivererAttributeValueDescriptorDialog attributeValueDescriptorDialog = new DelivererAttributeValueDescriptorDialog(
                parent);
        attributeValueDescriptorDialog.setVisible(true);
    }

}
