/*
 * Maps parcels to each area in a collection, with one undo transaction per area, showing progress
 * on a busy dialog and totalling the mapped count. The total is held in a field so that getResult
 * can report what the latest process call counted, and getWarn builds the confirmation text from
 * the number of areas.
 */
package de.alrevio.peppergis.clienttools.action;

import de.alrevio.peppergis.client.action.AbstractAreaAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.util.swing.blocking.BusyDialog;

import java.awt.Window;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Action for mapping parcels to area.
 */
public class ParcelAreaMappingAction extends AbstractAreaAction {

	private static final long serialVersionUID = -2428280738827033921L;

	private static final Logger LOGGER = LoggerFactory.getLogger(ParcelAreaMappingAction.class);

	private int sum;

	public ParcelAreaMappingAction(Window parent) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("gui.action.parcelAreaMapping"),
				parent, true);
	}

	@Override
	protected void process(Collection<AreaObjectModel> areas, BusyDialog busyDialog) {
		// Reset on each run so a repeated action does not add to the earlier total; an empty
		// collection leaves it at zero.
		sum = 0;
		int index = 0;
		UndoManager undoManager = modelEnviroment.getUndoManager();
		for (AreaObjectModel area : areas) {
			undoManager.startTransaction();
			// The message uses the index before the increment, but the percentage uses the
			// incremented value: with 4 areas the first pass shows "0 / 4" at 25 percent and the
			// last "3 / 4" at 100.
			busyDialog.setMessage(index++ + " / " + areas.size(), (int) (index * 100.0 / areas.size()));
			sum += AreaObjectModelUtil.mappingParcelsToArea(area, modelEnviroment);
			undoManager.finishTransaction("");
			// If storing fails, the error is logged, the transaction is rolled back and the loop
			// goes on with the next area.
			try {
				undoManager.storeTransactions();
			} catch (Exception e) {
				LOGGER.error(e.getMessage(), e);
				undoManager.rollbackTransaction();
			}
		}

	}

	@Override
	protected String getWarn(int size) {
		return "Wollen Sie alle Gebäube in " + size + " Gebieten neu zuordnen?";
	}

	@Override
	protected String getResult() {
		return sum + " Gebäude wurde zugeordnet";
	}
}
