/*
 * Opens the letter attribute value descriptor dialog from a Swing menu item or button. The dialog
 * is owned by the window given at construction, and each invocation builds a new dialog.
 */
package de.alrevio.peppergis.client.swing.action.configuration.letter;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.configuration.gui.letter.LetterAttributeValueDescriptorDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowLetterAttributeValueDescriptorDialogAction extends
        AbstractAction {

    private static final long serialVersionUID = -3935349364522958540L;
    private Window parent;

    /**
     * The label is resolved once and stored as the action's name, so it does not follow later
     * changes to the messages.
     */
    public ShowLetterAttributeValueDescriptorDialogAction(Window parent) {
        super(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.letter.attributevaluedescriptor.title"));
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        LetterAttributeValueDescriptorDialog letterAttributeValueDescriptorDialog = new LetterAttributeValueDescriptorDialog(
                parent);
        letterAttributeValueDescriptorDialog.setVisible(true);
    }

}
