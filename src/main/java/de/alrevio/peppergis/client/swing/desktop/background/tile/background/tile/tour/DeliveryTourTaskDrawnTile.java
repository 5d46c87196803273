/*
 * Lists the delivery tour creation tasks reported by the tour caller as line/value rows, fetching
 * them again every 10 seconds. refreshInternal replaces the tasks field. getNodes turns that field
 * into one row per task, with the layer name on the left and a status text on the right. Admin
 * users can click the tile to open the dialog for creating a delivery tour task.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.tour;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.DrawnLineValueTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.PeppergisDesktopBackgroundTileKey;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameter;
import de.alrevio.peppergis.configuration.gui.tour.CreateDeliveryTourTaskDialog;
import de.alrevio.peppergis.tour.DeliveryTourCreationStatusDto;
import de.alrevio.peppergis.type.user.BackgroundTileType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.swing.SwingUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.ralsarix.util.datatypes.Tupel;

public class DeliveryTourTaskDrawnTile extends DrawnLineValueTile<BackgroundTileParameter> {

    private static final long serialVersionUID = 407354569087196860L;

    public DeliveryTourTaskDrawnTile() {
        super(new PeppergisDesktopBackgroundTileKey<BackgroundTileParameter>(BackgroundTileType.DELIVERY_TOUR_TASKS, null), null,
                "messages.tour.action.createDeliveryTours.runningTasks", null);
    }

    @Override
    protected String getTitle() {
        return ModelEnviroment.getMessageResolver().resolveMessageForEnum(
                BackgroundTileType.DELIVERY_TOUR_TASKS);
    }

    @Override
    protected List<Tupel<LineText, LineText>> getNodes() {
        // tasks stays null until the first refresh, so the tile starts out with no rows.
        if (tasks == null) {
            return Collections.emptyList();
        }
        final List<Tupel<LineText, LineText>> result = new ArrayList<Tupel<LineText, LineText>>(tasks.size());
        final Iterator<DeliveryTourCreationStatusDto> iter = tasks.iterator();
        // Only the first task in the returned order is marked as running; every later task is
        // shown as waiting.
        if (iter.hasNext()) {
            final DeliveryTourCreationStatusDto next = iter.next();
            result.add(new Tupel(new LineText(next.getLayerName()),
                    new LineText(
                            ModelEnviroment.getMessageResolver().resolveMessage("messages.default.procedureRunning"),
                            0.7f)));
        }
        while (iter.hasNext()) {
            DeliveryTourCreationStatusDto next = iter.next();
            result.add(new Tupel(new LineText(next.getLayerName()), new LineText(
                    ModelEnviroment.getMessageResolver().resolveMessage("messages.default.procedureWaiting"), 0.7f)));
        }
        return result;
    }

    private List<DeliveryTourCreationStatusDto> tasks;

    @Override
    protected void mouseClicked() {
        // The dialog's parent window is looked up from this tile's place in the component
        // hierarchy.
        CreateDeliveryTourTaskDialog createDeliveryTourTaskDialog = new CreateDeliveryTourTaskDialog(SwingUtils.findWindowParent(this));
        createDeliveryTourTaskDialog.setVisible(true);
    }

    @Override
    protected void refreshInternal() {
        tasks = getModelEnviroment().getAllCaller().getTourCaller()
                .getCurrentDeliveryTourCreationStatus();
    }

    @Override
    protected int getRefreshIntervalInSeconds() {
        return 10;
    }

    @Override
    protected PeppergisModule getModule() {
        return PeppergisModule.AREA_POI_MANAGER;
    }

    @Override
    protected boolean isClickable() {
        // Clicks are enabled for administrators only; a click opens the task creation dialog.
        return ModelEnviroment.getUserInformation().isAdmin();
    }

}
