/*
 * Application-modal dialog whose title is the resolved "messages.vat" text. It builds its own
 * ModelEnviroment for the parent with PeppergisModuleContext.ALL_ALLOWED and shows a
 * VatCountryPane made from that environment as its content.
 */
package de.alrevio.peppergis.configuration.gui.vat;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;

public class VatCountryDialog extends AbstractCommonDialog {

	private static final long serialVersionUID = -7448435766395106153L;

	public VatCountryDialog(Window parent) {
		super(new ModelEnviroment(parent, PeppergisModuleContext.ALL_ALLOWED),
				parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.vat"),
				Dialog.ModalityType.APPLICATION_MODAL);
	}

	@Override
	protected Component getMainComponent() {
		return new VatCountryPane(getModelEnviroment());
	}

}
