/*
 * Reassigns parcels to each chosen area, one undo transaction per area, and counts how many
 * parcels were mapped. process walks the areas, updates the busy dialog, and stores each
 * transaction. getWarn builds the confirmation text and getResult builds the summary from the
 * count kept in sum.
 */
package de.alrevio.peppergis.datamanager.actions;

import de.alrevio.peppergis.client.action.AbstractAreaAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.util.swing.blocking.BusyDialog;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ParcelAreaMappingAction extends AbstractAreaAction {

    private static final long serialVersionUID = -2428280738827033921L;

    private static final Logger LOGGER = LoggerFactory.getLogger(ParcelAreaMappingAction.class);

    /** Number of parcels mapped in the last run. */
    private int sum;

    public ParcelAreaMappingAction(ModelEnviroment modelEnviroment) {
        super(ModelEnviroment.getMessageResolver().resolveMessage("gui.action.parcelAreaMapping") , true, null, modelEnviroment);
    }

    @Override
    protected void process(Collection<AreaObjectModel> areas, BusyDialog busyDialog) {
        // The count is reset at the start of each run, so getResult reports only the latest run.
        this.sum = 0;
        int index = 0;
        UndoManager undoManager = modelEnviroment.getUndoManager();
        for (AreaObjectModel area : areas) {
            // Each area gets its own transaction; if storing fails, the error is logged, that
            // transaction is rolled back and the loop moves on to the next area.
            undoManager.startTransaction();
            // The text uses index before the increment but the percentage uses it afterwards: with
            // 4 areas, the first pass shows "0 / 4" at 25 percent. The loop body runs only when
            // areas is non-empty, so the division never sees zero.
            busyDialog.setMessage((index++) + " / " + areas.size(),
                    (int) (((double) index * 100.) / (double) areas.size()));
            sum += AreaObjectModelUtil.mappingParcelsToArea(area, modelEnviroment);
            undoManager.finishTransaction("");
            try {
                undoManager.storeTransactions();
            } catch (Exception e1) {
                LOGGER.error(e1.getMessage(), e1);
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
