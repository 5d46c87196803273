/*
 * Swing action that opens the objection reaction configuration dialog. On each invocation it
 * builds a new ModelEnviroment from the stored parent component with
 * PeppergisModuleContext.ALL_ALLOWED, passes that and the parent to the dialog, then sizes and
 * shows it. The label comes from the message resolver when the action is constructed.
 */
package de.alrevio.peppergis.client.swing.action.configuration.objection;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.configuration.gui.objection.ObjectionReactionConfiDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action for showing the reaction Window ({@link ObjectionReactionConfiDialog})
 */
public class ShowObjectionReactionConfigAction extends AbstractAction {
	private static final long serialVersionUID = 7399972341314171738L;
	/**
	 * Any Component is accepted here, not only a Window, because the same object goes into both
	 * the ModelEnviroment and the dialog.
	 */
	private Component parent;

	/**
	 * Default constructor.
	 * 
	 * @param parent
	 */
	public ShowObjectionReactionConfigAction(Component parent) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("objection.reaction"));
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// The environment and the dialog are both new on every call, so no state carries over from
		// an earlier opening.
		ObjectionReactionConfiDialog d = new ObjectionReactionConfiDialog(new ModelEnviroment(parent,
				PeppergisModuleContext.ALL_ALLOWED), parent);
		// Applied before setVisible, so the 600 by 500 size hint is already set when the dialog
		// first appears.
		d.setPreferredSize(new Dimension(600, 500));
		d.setVisible(true);

	}
}
