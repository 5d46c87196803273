/*
 * Builds an occupancy-plan CSV export from the user's choices. actionPerformed builds a modal
 * calendar dialog and adds an area-layer box, a distribution-order location box and one checkbox
 * per occupancy status. isValid accepts a date only when no layer is chosen, or when some area of
 * the chosen layer has a delivery round on it; answers are cached per layer and date triple. The
 * OK action requires at least one ticked status, then closes the dialog and passes the date,
 * layer, POI and statuses to doExport. doExport runs the export asynchronously and hands the bytes
 * to save.
 */
package de.alrevio.peppergis.configuration.gui.actions;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.file.FileUtil;
import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.wage.AppearanceCalendarSelectionDialog;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.exporter.DefaultExportDto;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class ExportOccupancyPlanningAction extends AbstractAction {

    private static final long serialVersionUID = 3682641796784470990L;

    /**
     * Parent for the calendar dialog, the wait dialog, and the save and error dialogs.
     */
    private Component parent;

    public ExportOccupancyPlanningAction(Component parent) {
        super(ModelEnviroment.getMessageResolver().resolveMessage("messages.export.exportOccupancyPlan"));
        this.parent = parent;

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // One environment serves the layer and POI lookups here and is then handed to doExport for
        // the export itself; it is created with ALL_ALLOWED rather than a single module.
        final ModelEnviroment modelEnviroment = new ModelEnviroment(parent, PeppergisModuleContext.ALL_ALLOWED);
        Date now = new Date();
        // Only layers of the two freehand discriminators are offered, so the validity check below
        // only ever sees such layers.
        final AreaLayerComboBox layer = new AreaLayerComboBox(modelEnviroment.getAllCaller().getAreaCaller()
                .getAreaLayersForType(
                        new AreaObjectGenInfoDiscriminator[]{
                                AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND,
                                AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND}), true);

        // Offers POIs of type DISTRIBUTION_ORDER_LOCATION, each displayed by its POI number.
        final AbstractModelComboBox<PoiModel> distributionOrderPoi = new AbstractModelComboBox<PoiModel>(
                modelEnviroment.getAllCaller().getTourCaller().fetchPoisWithTypes(
                        EnumSet.of(PoiType.DISTRIBUTION_ORDER_LOCATION)), true) {

            private static final long serialVersionUID = 5761306819496103436L;

            @Override
            protected String getStringRepresentation(PoiModel t) {
                return t.getPoiNumber();
            }

        };

        final List<DistributionOrderStatus> statusList = DistributionOrderStatus.getOccupancys();
        // One checkbox per occupancy status, all initially unticked; the OK action reads this map
        // again to collect the chosen statuses.
        final Map<DistributionOrderStatus, JCheckBox> checkBoxMap = new EnumMap<DistributionOrderStatus, JCheckBox>(
                DistributionOrderStatus.class);

        statusList.forEach(s -> {
            JCheckBox box = new JCheckBox();
            checkBoxMap.put(s, box);

        });

        // Caches the validity answer per selected layer and the Integer triple TimeUtil derives
        // from a date, so the delivery-round scan runs once per layer and date pair. The cache
        // lives only as long as this invocation's dialog.
        final Map<Tupel<AreaLayerModel, Tripel<Integer, Integer, Integer>>, Boolean> validCache = new HashMap<Tupel<AreaLayerModel, Tripel<Integer, Integer, Integer>>, Boolean>();
        final AppearanceCalendarSelectionDialog appearanceCalendarSelectionDialog = new AppearanceCalendarSelectionDialog(
                now,
                ModelEnviroment.getMessageResolver().resolveMessage("messages.export.exportOccupancyPlan"),
                parent,
                Dialog.ModalityType.APPLICATION_MODAL,
                now, null) {

            private static final long serialVersionUID = -1856387971651733516L;

            @Override
            protected boolean isValid(Date date) {
                AreaLayerModel selectedLayer = layer.getLayer();
                // With no layer selected every date is accepted, and that answer is not cached.
                if (selectedLayer == null) {
                    return true;
                }
                Tupel<AreaLayerModel, Tripel<Integer, Integer, Integer>> key = new Tupel<AreaLayerModel, Tripel<Integer, Integer, Integer>>(
                        selectedLayer, TimeUtil.getDateTripel(date));
                Boolean b = validCache.get(key);

                // On a cache miss the date starts as invalid and becomes valid only if the base
                // check passes and at least one area of the layer has a delivery round on it. For
                // example, in a layer of three areas where only the second has a round that day,
                // the result is true after two checks, because the loop stops at the first hit.
                if (b == null) {
                    b = false;
                    if (super.isValid(date)) {
                        // Delivery-round relations are attached to all areas of the layer before
                        // hasDeliveryRound is queried, and this repeats on every cache miss.
                        AreaObjectModelImpl.attachDeliveryRoundRelations(CollectionUtil
                                .iterableToList(selectedLayer.iterableAreaObjects()));
                        for (AreaObjectModel area : selectedLayer.iterableAreaObjects()) {
                            if (AreaObjectModelUtil.hasDeliveryRound(area, date)) {
                                b = true;
                                break;
                            }
                        }
                    }
                    // False results are cached too, so a date rejected once stays rejected for
                    // that layer during this dialog.
                    validCache.put(key, b);
                }
                return b;
            }

            @Override
            protected Component getMainComponent() {
                Component main = super.getMainComponent();
                // The base calendar component sits on top, and below it is a two-column grid of
                // labels and components.
                JPanel panel = new JPanel(new BorderLayout());
                panel.add(main, BorderLayout.NORTH);
                JPanel southPanel = new JPanel(new SpringLayout());
                // rowCount must equal the number of label/component pairs added, because
                // makeCompactGrid lays out exactly that many rows of two cells. There are four
                // fixed rows plus one per status, so three statuses would give 7.
                int rowCount = 0;
                southPanel.add(new JLabel(
                        ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer")));
                southPanel.add(SwingUtils.eastify(layer));
                rowCount++;

                southPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
                        "de.alrevio.peppergis.type.PoiType.DISTRIBUTION_ORDER_LOCATION")));
                southPanel.add(SwingUtils.eastify(distributionOrderPoi));
                rowCount++;

                // Two blank labels fill a spacer row so that both columns stay aligned.
                southPanel.add(new JLabel(" "));
                southPanel.add(new JLabel(" "));
                rowCount++;

                southPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(
                        DistributionOrderStatus.class)));
                // An empty label fills the right cell so the status header stays in the left
                // column.
                southPanel.add(new JLabel());
                rowCount++;

                for (DistributionOrderStatus s : statusList) {
                    southPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(
                            s)));
                    southPanel.add(SwingUtils.eastify(checkBoxMap.get(s)));
                    rowCount++;
                }

                SpringUtilities.makeCompactGrid(southPanel, rowCount, 2, 5, 5, 5, 5);
                panel.add(SwingUtils.northify(southPanel), BorderLayout.CENTER);

                return panel;
            }

            @Override
            protected Action getOkAction() {
                // Inside the anonymous action, this refers to the action, so the dialog is
                // captured here to act as parent of the warning.
                AppearanceCalendarSelectionDialog dialog = this;
                return new AbstractAction(
                        ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {

                    private static final long serialVersionUID = -1109879425985864655L;

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        Set<DistributionOrderStatus> statusSet = EnumSet
                                .noneOf(DistributionOrderStatus.class);
                        checkBoxMap.forEach((s, cb) -> {
                            if (cb.isSelected()) {
                                statusSet.add(s);
                            }
                        });
                        // With no status ticked, an information message is shown and the dialog
                        // stays open.
                        if (statusSet.isEmpty()) {
                            JOptionPane.showMessageDialog(
                                    dialog,
                                    ModelEnviroment
                                            .getMessageResolver()
                                            .resolveMessage(
                                                    "messages.export.exportOccupancyPlan.error.noStatusSelected"),
                                    ModelEnviroment.getMessageResolver().resolveMessage(
                                            "messages.default.information"),
                                    JOptionPane.PLAIN_MESSAGE);

                        } else {
                            // The dialog is disposed before the export starts; getCurrentDay() is
                            // read afterwards from this dialog's state.
                            dispose();
                            ExportOccupancyPlanningAction.this.doExport(getCurrentDay(), layer.getSelectedItem(),
                                    distributionOrderPoi.getSelectedItem(), statusSet, modelEnviroment);

                        }
                    }
                };
            }
        };
        // The dialog is APPLICATION_MODAL, so setVisible blocks until it is closed.
        appearanceCalendarSelectionDialog.setVisible(true);

    }

    /**
     * Runs the export behind a wait dialog. startAsynchronous sends the date, layer, POI and
     * status set and returns a token, which getAsynchronousDto uses to fetch the result.
     */
    private void doExport(final Date date, final AreaLayerModel layer, final PoiModel poi,
                          final Set<DistributionOrderStatus> statusSet, ModelEnviroment modelEnviroment) {
        AbstractAsynchronousDialog<DefaultExportDto> dialog = new AbstractAsynchronousDialog<DefaultExportDto>(
                SwingUtils.findWindowParent(parent),
                ModelEnviroment.getMessageResolver().resolveMessage("messages.export.exportOccupancyPlan"),
                ModelEnviroment.getMessageResolver().resolveMessage("messages.export.exportingOccupancyPlan"),
                0, modelEnviroment) {

            private static final long serialVersionUID = -7568687344070629729L;

            @Override
            protected AsynchronousDto<DefaultExportDto> getAsynchronousDto(String token) {
                return getModelEnviroment().getAllCaller().getAsynchronousCaller()
                        .getExportOccupancyPlanningResult(token);
            }

            protected String startAsynchronous() {
                return getModelEnviroment().getAllCaller().getAsynchronousCaller()
                        .exportOccupancyPlanning(date, layer, poi, statusSet);
            }
        };

        try {
            Tupel<DefaultExportDto, Boolean> tupel = dialog.run();
            // The content is saved only when the run's Boolean flag is false; when it is true,
            // nothing is written.
            if (!tupel.getElement2()) {
                save(tupel.getElement1().getContent());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Hands the content to FileUtil as a single "belegungsplan" entry with "csv". An IOException
     * is reported in an error dialog rather than thrown, so doExport cannot tell whether the file
     * was written.
     */
    private void save(byte[] content) {
        try {
            FileUtil.saveFile(Collections.singletonMap("belegungsplan", content), parent, "csv", true);
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(parent,
                    ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
                    ex.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }

}
