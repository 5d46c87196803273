/*
 * Swing action that, each time it fires, opens a new dialog for the POI attribute value
 * descriptors, owned by the window given at construction.
 */
package de.alrevio.peppergis.client.swing.action.configuration.poi;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.configuration.gui.poi.PoiAttributeValueDescriptorDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Setup the attribute descriptors.
 */
public class ShowPoiAttributeValueDescriptorDialogAction extends AbstractAction {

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
	public ShowPoiAttributeValueDescriptorDialogAction(Window parent) {
		// The label comes from the POI descriptor title key, resolved once when the action is
		// built.
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.poi.attributeValueDescriptor.title"));
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A new dialog is created per invocation and receives only the owner window.
		PoiAttributeValueDescriptorDialog attributeValueDescriptorDialog = new PoiAttributeValueDescriptorDialog(
				parent);
		attributeValueDescriptorDialog.setVisible(true);
	}
}
