/*
 * Opens the delivery round configuration dialog, but only when the wage tool component is enabled
 * for the user and at least one appearance calendar exists. The enabled state is taken once in the
 * constructor. On each action the calendars are fetched; if there are none, a warning is shown and
 * nothing else happens. Otherwise an undo transaction is started and the dialog is shown.
 */
package de.alrevio.peppergis.wage.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.wage.AppearanceCalendarModel;
import de.alrevio.peppergis.type.ComponentType;
import de.alrevio.peppergis.wage.gui.deliveryRound.DeliveryRoundConfigrationDialog;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class ShowDeliveryRoundConfigrationDialogAction extends AbstractAction {
	private static final long serialVersionUID = 3287390499038987652L;

	private Component parent;
	private ModelEnviroment modelEnviroment;

	public ShowDeliveryRoundConfigrationDialogAction(Component parent, ModelEnviroment modelEnviroment) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound"));
		this.parent = parent;
		this.modelEnviroment = modelEnviroment;
		
		// Evaluated once at construction, so a later change to the component's enabled state is
		// not reflected by this action.
		super.setEnabled(this.modelEnviroment.getAllCaller().getUserCaller().isComponentEnabled(ComponentType.WAGE_TOOL));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Prüfen ob Dienstpläne vorhanden sind, sonst macht die Funktion keinen Sinn
		Collection<AppearanceCalendarModel> acs = modelEnviroment.getAllCaller().getWageCaller().fetchAllAppearanceCalendars();
		// The undo transaction is started only after this check passes, so the early return leaves
		// the undo manager untouched.
		if (acs.isEmpty()) {
			JOptionPane.showMessageDialog(parent, ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.appearanceCalendar.error.notExists"),
					"", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// Dialog starten
		modelEnviroment.getUndoManager().startTransaction();
		DeliveryRoundConfigrationDialog dialog = new DeliveryRoundConfigrationDialog(SwingUtils.findWindowParent(parent), modelEnviroment);
		dialog.setVisible(true);
	}

}
