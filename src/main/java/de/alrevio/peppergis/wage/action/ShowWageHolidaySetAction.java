/*
 * An action named from a resolved message key that, when fired, constructs a HolidaySetDialog with
 * the stored parent and environment; it makes no setVisible or other call on the dialog.
 */
package de.alrevio.peppergis.wage.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.wage.gui.holiday.HolidaySetDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowWageHolidaySetAction extends AbstractAction {
	private static final long serialVersionUID = 206334315794680227L;
	
	private Component parent;
	private ModelEnviroment modelEnviroment;
	
	public ShowWageHolidaySetAction(Component parent, ModelEnviroment modelEnviroment) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.wage.holiday"));
		this.parent = parent;
		this.modelEnviroment = modelEnviroment;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		new HolidaySetDialog(parent, modelEnviroment);
	}
	
}
