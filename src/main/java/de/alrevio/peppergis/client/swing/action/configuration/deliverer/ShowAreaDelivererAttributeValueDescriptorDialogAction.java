/*
 * Opens the area deliverer attribute value descriptor dialog from a Swing menu item or button. The
 * dialog is owned by the window given at construction, and each invocation builds a new dialog.
 */
package de.alrevio.peppergis.client.swing.action.configuration.deliverer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.configuration.gui.deliverer.AreaDelivererAttributeValueDescriptorDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowAreaDelivererAttributeValueDescriptorDialogAction extends
        AbstractAction {

    private static final long serialVersionUID = 7963440034406943883L;
    private Window parent;

    /**
     * The label is resolved once, at construction, and kept as the action's name, so it does not
     * follow later changes to the messages.
     */
    public ShowAreaDelivererAttributeValueDescriptorDialogAction(Window parent) {
        super(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.areadeliverer.attributeValueDescriptor.title"));
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        AreaDelivererAttributeValueDescriptorDialog attributeValueDescriptorDialog = new AreaDelivererAttributeValueDescriptorDialog(
                parent);
        attributeValueDescriptorDialog.setVisible(true);
    }

}
