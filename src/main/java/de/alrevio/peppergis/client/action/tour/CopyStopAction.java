/*
 * Menu action that opens the stop-adding dialog for a single selected stop, under the duplicate
 * label, and keeps the dialog's work inside one undo transaction.
 */
package de.alrevio.peppergis.client.action.tour;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.StopAddingDialog;
import de.alrevio.peppergis.client.model.tour.StopModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

public class CopyStopAction extends AbstractAction {

	private static final long serialVersionUID = -6912463151644595569L;

	private ModelEnviroment modelEnviroment;

	private StopModel stop;

	private Component parent;

	public CopyStopAction(Component parent, final ModelEnviroment modelEnviroment, final List<StopModel> stops) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.duplicate"));
		// Only a selection of exactly one stop is kept; null, empty or multi-stop lists leave stop
		// null, which hides the action from popups.
		this.stop = stops != null && stops.size() == 1 ? stops.get(0) : null;
		this.modelEnviroment = modelEnviroment;
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Changes made through the dialog are recorded between start and finish, so the undo
		// manager groups them as one transaction.
		modelEnviroment.getUndoManager().startTransaction();
		StopAddingDialog.createAndShow(modelEnviroment, parent, stop);
		modelEnviroment.getUndoManager().finishTransaction("");
	}

	public boolean isAllowedForPopup() {
		return stop != null;
	}

}
