/*
 * Swing action that, on each trigger, constructs and shows a new
 * AreaAttributeValueDescriptorDialog owned by the stored parent window.
 */
package de.alrevio.peppergis.client.swing.action.configuration.area;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.configuration.gui.area.attribute.AreaAttributeValueDescriptorDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowAreaAttributeValueDescriptorDialogAction extends AbstractAction {

	private static final long serialVersionUID = -5791470846818329797L;

	private Window parent;

	public ShowAreaAttributeValueDescriptorDialogAction(Window parent) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.configuration.attributes"));
		this.parent = parent;
	}

	public void actionPerformed(ActionEvent e) {
		// Only the parent window is passed. This action creates no ModelEnviroment or undo
		// transaction and keeps no reference to the dialog.
		AreaAttributeValueDescriptorDialog areaAttributeValueDescriptorDialog = new AreaAttributeValueDescriptorDialog(
				parent);
		areaAttributeValueDescriptorDialog.setVisible(true);
	}
}
