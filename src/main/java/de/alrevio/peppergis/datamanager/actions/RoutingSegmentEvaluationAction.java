/*
 * Recomputes the foot, motorcar and bike access segments of parcels: first those linked to each
 * given area object, and optionally also those that belong to no area. Two checkboxes built in
 * createOptionPane set the options, so that method must run before process reads them. process
 * gives each area its own undo transaction and stores it at once, while parcels without an area
 * are stored in batches of 1000. A failed store is logged and rolled back, and processing goes on.
 * The running parcel count in sum supplies the result text returned by getResult.
 */
package de.alrevio.peppergis.datamanager.actions;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.action.AbstractAreaAction;
import de.alrevio.peppergis.client.geometric.GeoClientHelper;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectParcelRelModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.util.swing.blocking.BusyDialog;

import java.awt.FlowLayout;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class RoutingSegmentEvaluationAction extends AbstractAreaAction {
    private static final long serialVersionUID = -8592042691893746041L;
    private static final Logger LOGGER = LoggerFactory
            .getLogger(RoutingSegmentEvaluationAction.class);

    /**
     * Parcels handled by the latest process call; it is reset when process starts and read by
     * getResult.
     */
    private int sum;
    private JCheckBox parcelWithoutArea;
    private JCheckBox clearSegments;

    private GeoClientHelper geoClientHelper;

    public RoutingSegmentEvaluationAction(final ModelEnviroment modelEnviroment) {
        super(ModelEnviroment.getMessageResolver().resolveMessage("gui.action.segmentEvaluation"), true, null, modelEnviroment);
        this.geoClientHelper = new GeoClientHelper(this.modelEnviroment);

    }

    @Override
    protected JComponent createOptionPane() {
        parcelWithoutArea = new JCheckBox("Gebäude ohne Gebietszugehörigkeit");
        clearSegments = new JCheckBox("Leeren der vorhandenen Straßenanbindungen");
        JPanel optionPane = new JPanel(new FlowLayout());
        optionPane.add(parcelWithoutArea);
        optionPane.add(clearSegments);
        return optionPane;
    }

    @Override
    protected void process(Collection<AreaObjectModel> areas, BusyDialog busyDialog) {

        sum = 0;
        int index = 0;
        UndoManager undoManager = modelEnviroment.getUndoManager();
        for (AreaObjectModel area : areas) {
            // With one transaction per area, a failed store rolls back only that area; areas
            // already stored stay stored.
            undoManager.startTransaction();
            busyDialog.setMessage(AreaObjectModelUtil.getShortcutAndDisplayname(area)
                    + " - " + index++ + " / " + areas.size(), (int) ((index * 100.0) / areas.size()));
            sum += mapping(area);
            undoManager.finishTransaction("");
            try {
                undoManager.storeTransactions();
            } catch (Exception e) {
                LOGGER.info(e.getMessage());
                undoManager.rollbackTransaction();
            }

        }
        // Parcels without an area object get the same recomputation. If the collection is empty,
        // the percentage is 0 * 100.0 / 0, which is NaN as a double and casts to 0.
        if (parcelWithoutArea.isSelected()) {
            undoManager.startTransaction();
            Collection<ParcelModel> parcels = modelEnviroment.getAllCaller().getStreetNetCaller()
                    .fetchParcelsWithoutAreaObject();
            int counter = 0;
            busyDialog.setMessage(
                    "Gebäude ohne Gebietszugehörigkeit - " + counter + " / " + parcels.size(),
                    (int) ((counter * 100.0) / parcels.size()));

            for (ParcelModel parcel : parcels) {
                if (clearSegments.isSelected()) {
                    parcel.setFootSegment(null);
                    parcel.setMotorSegment(null);
                    parcel.setBikeSegment(null);
                }

                geoClientHelper.getAccessGeomForParcel(parcel, RouteVehicleType.FOOT);
                geoClientHelper.getAccessGeomForParcel(parcel, RouteVehicleType.MOTORCAR);
                geoClientHelper.getAccessGeomForParcel(parcel, RouteVehicleType.BIKE);

                parcel.setManualFootSegmentUpdate(false);
                parcel.setManualMotorSegmentUpdate(false);
                parcel.setManualBikeSegmentUpdate(false);

                counter++;
                // store in batches of 1000 parcels
                if (counter % 1000 == 0) {
                    busyDialog.setMessage(
                            "Gebäude ohne Gebietszugehörigkeit - " + counter + " / "
                                    + parcels.size(),
                            (int) ((counter * 100.0) / parcels.size()));
                    // At each batch boundary the helper's segment bucket is cleared and the batch
                    // is committed. A new transaction opens at once so the following parcels are
                    // recorded as well.
                    geoClientHelper.clearSegmentBucket();
                    undoManager.finishTransaction("");
                    try {
                        undoManager.storeTransactions();
                    } catch (Exception e) {
                        LOGGER.info(e.getMessage());
                        undoManager.rollbackTransaction();
                    }
                    undoManager.startTransaction();
                }
            }
            // Stores the final partial batch, for example the last 500 of 2500 parcels.
            undoManager.finishTransaction("");
            try {
                undoManager.storeTransactions();
            } catch (Exception e) {
                LOGGER.info(e.getMessage());
                undoManager.rollbackTransaction();
            }
            // Counts every fetched parcel, including those in a batch whose store was rolled back.
            sum += parcels.size();
        }
        modelEnviroment.close();
    }

    @Override
    protected String getWarn(int size) {
        return "Wollen Sie alle Strassenanbindungen in " + size + " Gebieten neu berechen?";
    }

    @Override
    protected String getResult() {
        return sum + " Gebäude/Abonnenten wurde zugeordnet";
    }

    /**
     * For each parcel related to the area, clears all three segments if that option is set, calls
     * the helper once per vehicle type, and sets the three manual-update flags to false. Returns
     * the number of relations visited, which process adds to sum.
     */
    private int mapping(AreaObjectModel area) {

        int counter = 0;
        for (AreaObjectParcelRelModel rel : area.iterableAreaObjectParcelRel()) {
            ParcelModel parcel = rel.getParcel();

            if (clearSegments.isSelected()) {
                parcel.setFootSegment(null);
                parcel.setMotorSegment(null);
                parcel.setBikeSegment(null);

            }

            geoClientHelper.getAccessGeomForParcel(parcel, RouteVehicleType.FOOT);
            geoClientHelper.getAccessGeomForParcel(parcel, RouteVehicleType.MOTORCAR);
            geoClientHelper.getAccessGeomForParcel(parcel, RouteVehicleType.BIKE);

            parcel.setManualFootSegmentUpdate(false);
            parcel.setManualMotorSegmentUpdate(false);
            parcel.setManualBikeSegmentUpdate(false);

            counter++;
        }

        return counter;
    }

}
