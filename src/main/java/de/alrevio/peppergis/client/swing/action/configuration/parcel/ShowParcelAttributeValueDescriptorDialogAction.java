/*
 * Swing action that, each time it fires, opens a new dialog for the parcel attribute value
 * descriptors, owned by the window given at construction.
 */
package de.alrevio.peppergis.client.swing.action.configuration.parcel;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.configuration.gui.parcel.ParcelAttributeValueDescriptorDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowParcelAttributeValueDescriptorDialogAction extends AbstractAction {

	private static final long serialVersionUID = 7963440034406943883L;

	/**
	 * Owner window for every descriptor dialog this action opens.
	 */
	private Window parent;

	/**
	 * Default constructor.
	 * 
	 * @param parent
	 */
	public ShowParcelAttributeValueDescriptorDialogAction(Window parent) {
		// The label uses a title key resolved through the message resolver; this is the action's
		// only text, because the dialog receives no title from here.
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.attributeValueDescriptor.title"));
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A new dialog is made per invocation and gets only the owner window.
		ParcelAttributeValueDescriptorDialog attributeValueDescriptorDialog = new ParcelAttributeValueDescriptorDialog(
				parent);
		attributeValueDescriptorDialog.setVisible(true);
	}
}
