/*
 * Swing action that opens an attribute group dialog for one AttributeGroupType. It reuses a dialog
 * that is still showing and otherwise builds a new dialog on a fresh ModelEnviroment.
 */
package de.alrevio.peppergis.client.swing.action.configuration;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.configuration.gui.AttributeGroupDialog;
import de.alrevio.peppergis.type.AttributeGroupType;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowAttributeGroupDialogAction extends AbstractAction {

	private static final long serialVersionUID = -5227699749675883327L;

	private Window owner;
	private AttributeGroupType type;
	/**
	 * The last dialog this action opened. It is null until the first trigger.
	 */
	private AttributeGroupDialog attributeGroupDialog;

	public ShowAttributeGroupDialogAction(Window owner, AttributeGroupType type) {
		// The label is the resolved enum name, a hyphen, then the resolved group caption.
		super(ModelEnviroment.getMessageResolver().resolveMessageForEnum(type) + "-"
				+ ModelEnviroment.getMessageResolver().resolveMessage("gui.configuration.attribute.group"));
		this.owner = owner;
		this.type = type;
	}

	public void actionPerformed(ActionEvent e) {

		// A dialog that was hidden or never created falls to the else branch, so a closed dialog
		// is replaced by a new one with a new environment.
		if (attributeGroupDialog != null && attributeGroupDialog.isVisible()) {
			attributeGroupDialog.toFront();
		} else {
			ModelEnviroment modelEnviroment = new ModelEnviroment(owner, PeppergisModuleContext.ALL_ALLOWED);
			attributeGroupDialog = new AttributeGroupDialog(owner, modelEnviroment, type);
			attributeGroupDialog.setVisible(true);
			// The environment is registered with the dialog here, after setVisible.
			modelEnviroment.closeOnCloseWindow(attributeGroupDialog);
		}

	}

}
