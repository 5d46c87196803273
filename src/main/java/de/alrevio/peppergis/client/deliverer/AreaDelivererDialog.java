/*
 * Edits area deliverers: it fixes the generic deliverer dialog to the area model types and
 * supplies an area pane and an area working-contract printer. Opening without a model builds a new
 * deliverer in a fresh transaction, with status NEW and a main-branch assignment from today on.
 * The dialog then opens at a fixed size and blocks, since it is modal. On OK the added close check
 * finds regular delivery areas active on the check date whose branch differs from the deliverer's
 * branch. The user is asked to move them, and refusing stops the close.
 */
package de.alrevio.peppergis.client.deliverer;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.deliverer.print.AbstractStaffWorkingContractBlockGenerator;
import de.alrevio.peppergis.client.gui.deliverer.print.AbstractStaffWorkingContractPrintImpl;
import de.alrevio.peppergis.client.gui.deliverer.print.AreaDelivererStaffWorkingContractBlockGenerator;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.branch.BranchModelUtil;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.BranchLayerRelationModel;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererAttributeValueModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererBranchModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererBranchModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererDocumentModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererLocationModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererMaxValueSetModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRegularDeliveryAreaRelationModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRelativeCommunicationModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererStatusObjectModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererStatusObjectModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.type.BranchType;
import de.alrevio.peppergis.type.DelivererWorkingStatus;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class AreaDelivererDialog
        extends AbstractDelivererDialog<AreaDelivererModel, AreaDelivererStatusTimeWindowModel, AreaDelivererAttributeValueModel, AreaDelivererAttributeValueDescriptorModel, AreaDelivererStaticChoiceAttributeValueModel, AreaDelivererRelativeCommunicationModel, AreaDelivererLocationModel, AreaDelivererStatusObjectModel, AreaDelivererMaxValueSetModel, AreaDelivererDocumentModel> {

    private static final long serialVersionUID = 4143666195350750368L;

    public AreaDelivererDialog(Component parent, ModelEnviroment modelEnviroment, DateProvider dateProvider, boolean withAttributes) {
        // The new model must be built inside the this(...) call, because Java allows no statements
        // before it; this also opens the transaction before the constructor checks for one.
        this(parent, modelEnviroment, createNewDeliverer(modelEnviroment, parent), true, dateProvider, withAttributes, true);

    }

    public AreaDelivererDialog(Component parent, ModelEnviroment modelEnviroment, AreaDelivererModel delivererModel, boolean editable, DateProvider dateProvider, boolean withAttributes) {
        this(parent, modelEnviroment, delivererModel, editable, dateProvider, withAttributes, false);
    }

    /**
     * The transaction check avoids a second start when createNewDeliverer has already opened one;
     * editing an existing model opens one here if none is open.
     */
    private AreaDelivererDialog(Component parent, ModelEnviroment modelEnviroment, AreaDelivererModel delivererModel, boolean editable, DateProvider dateProvider, boolean withAttributes,
            boolean isNew) {
        super(parent, modelEnviroment, delivererModel, editable, "gui.deliverer.areaDelivererWithNumber", dateProvider, withAttributes, isNew);
        if (!modelEnviroment.getUndoManager().isTransactionOpen()) {
            modelEnviroment.getUndoManager().startTransaction();
        }
        // Size is set before setVisible, because for an application-modal dialog setVisible(true)
        // blocks until the dialog is hidden, and only then is init cleared.
        super.setSize(new Dimension(1000, 600));
        setVisible(true);
        init = false;
    }

    private static AreaDelivererModel createNewDeliverer(ModelEnviroment modelEnviroment, Component parent) {
        modelEnviroment.getUndoManager().startTransaction();
        AreaDelivererModel deliverer = new AreaDelivererModelImpl();
        AreaDelivererStatusObjectModel so = new AreaDelivererStatusObjectModelImpl();
        // A new deliverer starts with one status object, NEW, from the start of today, with the
        // current user as editor and the change marked as a user change.
        so.setDelivererWorkingStatus(DelivererWorkingStatus.NEW);
        so.setStartTime(TimeUtil.normalize(new Date()));
        so.setEditor(ModelEnviroment.getUserInformation().getUserModel());
        so.setHistoryChangeType(HistoryChangeType.USER);
        deliverer.addAAreaDelivererStatusObject(so);
        TourCaller tourCaller = modelEnviroment.getAllCaller().getTourCaller();
        // The main branch is looked up by a fixed name and joined from today on, as for a new
        // deliverer. If it is missing, the user is only warned, and the deliverer is still
        // returned.
        BranchModel mainBranch = tourCaller.fetchBranchByNameAndType("Zusteller-Hauptgruppe", BranchType.AREA_TOUR_DELIVERER);
        if (mainBranch == null) {
            String message = ModelEnviroment.getMessageResolver().resolveMessage("errors.areaDeliverer.noMainBranch", "Zusteller-Hauptgruppe");
            String title = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.warning");
            JOptionPane.showMessageDialog(parent, message, title, JOptionPane.WARNING_MESSAGE);
        }
        // The branch assignment is built even when mainBranch is null, in which case its branch is
        // null; it gets the same start-of-today time, editor and change type as the status object.
        AreaDelivererBranchModel db = new AreaDelivererBranchModelImpl();
        db.setBranch(mainBranch);
        db.setDeliverer(deliverer);
        db.setStartTime(TimeUtil.normalize(new Date()));
        db.setEditor(ModelEnviroment.getUserInformation().getUserModel());
        db.setHistoryChangeType(HistoryChangeType.USER);
        return deliverer;
    }

    @Override
    protected AbstractDelivererPane<AreaDelivererModel, AreaDelivererStatusTimeWindowModel, AreaDelivererAttributeValueModel, AreaDelivererAttributeValueDescriptorModel, AreaDelivererStaticChoiceAttributeValueModel, AreaDelivererRelativeCommunicationModel, AreaDelivererLocationModel, AreaDelivererStatusObjectModel, AreaDelivererMaxValueSetModel, AreaDelivererDocumentModel> createDelivererPane(
            ModelEnviroment modelEnviroment, AreaDelivererModel delivererModel, boolean editable, DateProvider dateProvider, boolean withAttributes, boolean isNew) {
        // The pane subclass ties objection handling to this dialog: opening is allowed only if
        // closeByX succeeds, and the dialog is disposed right before it opens.
        return new AreaDelivererPane(modelEnviroment, delivererModel, editable, dateProvider, withAttributes, isNew) {

            private static final long serialVersionUID = 8833444528209511904L;

            protected boolean isObjectionOpeningAllowed() {
                return AreaDelivererDialog.this.closeByX();
            }

            protected void doBeforeObjectionOpening() {
                AreaDelivererDialog.this.dispose();
            }

            @Override
            protected boolean isExternalNumberEditable() {
                // The external number is not edited here; for a new deliverer it is replaced by
                // the key fetched in close.
                return false;
            }

        };
    }

    @Override
    protected AbstractStaffWorkingContractPrintImpl<AreaDelivererModel> createPrinterImpl() {
        // The printer uses the area-specific block generator, built with this dialog's model
        // environment.
        return new AbstractStaffWorkingContractPrintImpl<AreaDelivererModel>() {

            @Override
            protected AbstractStaffWorkingContractBlockGenerator<AreaDelivererModel, ?> createBlockGenerator() {
                return new AreaDelivererStaffWorkingContractBlockGenerator(AreaDelivererDialog.this.getModelEnviroment());
            }

        };
    }

    @Override
    protected boolean checkClose(Date date) {

        // The inherited check runs first; a false result skips the area check.
        boolean valid = super.checkClose(date);
        if (valid) {

            AreaDelivererModel deliverer = getDeliverer();
            // A regular area relation counts if it has started by the check date and has no end or
            // ends on or after it, with same-day matches on either side included; for relations
            // running from day 1 to day 10, a check on day 10 includes it and one on day 11 does
            // not.
            List<AreaDelivererRegularDeliveryAreaRelationModel> regulars = StreamSupport.stream(deliverer.iterableRegularDeliveryAreaRelations().spliterator(), false).filter(r -> {
                Date start = r.getStartTime();
                Date end = r.getEndTime();
                return (TimeUtil.isSameDay(start, date) || start.before(date)) && (end == null || TimeUtil.isSameDay(date, end) || end.after(date));
            }).collect(Collectors.toList());
            if (!regulars.isEmpty()) {
                // The deliverer's branch on the same date is the target that each area's branch is
                // compared with.
                BranchModel delivererBranch = DelivererModelUtil.getBranch(deliverer, date);
                List<Tupel<AreaObjectModel, BranchModel>> areas = regulars.stream().map(r -> {
                    AreaObjectModel area = r.getAreaObject();
                    AreaLayerModel layer = area.getAreaLayer();
                    // If the area layer's first branch relation covers all areas, that branch is
                    // the area's branch; otherwise the area's own first branch relation decides,
                    // or null if it has none.
                    Iterator<BranchLayerRelationModel> iter = layer.iterateBranches();
                    if (iter.hasNext()) {
                        BranchLayerRelationModel next = iter.next();
                        if (PrimitiveUtil.nullToFalse(next.getAllAreas())) {
                            return new Tupel<AreaObjectModel, BranchModel>(area, next.getBranch());
                        }
                    }
                    BranchModel areaBranch = area.isBranchLayerRelationAreasEmpty() ? null
                            : area.iterateBranchLayerRelationAreas().next().getBranchLayerRelation().getBranch();
                    return new Tupel<AreaObjectModel, BranchModel>(area, areaBranch);
                }).filter(t -> !new EqualsBuilder().append(delivererBranch, t.getElement2()).isEquals()).distinct().sorted((t1, t2) -> {
                    AreaObjectModel area1 = t1.getElement1();
                    AreaObjectModel area2 = t2.getElement1();
                    AreaLayerModel layer1 = area1.getAreaLayer();
                    AreaLayerModel layer2 = area2.getAreaLayer();

                    return new ComparatorBuilder().append(layer1.getDisplayname(), layer2.getDisplayname()).append(layer1.getId(), layer2.getId())
                            .append(area1.getShortcut(), area2.getShortcut()).append(area1.getId(), area2.getId()).compare();
                }).collect(Collectors.toList());
                // The question appears only if some active area belongs elsewhere; with none, the
                // result of the inherited check stands.
                if (!areas.isEmpty()) {
                    valid = askAndUpdateAreaBranchs(areas, delivererBranch);
                }
            }
        }
        return valid;
    }

    /**
     * Shows the areas that would be moved in a read-only list and applies the move only on Yes;
     * the return value becomes the close check result.
     */
    private boolean askAndUpdateAreaBranchs(List<Tupel<AreaObjectModel, BranchModel>> areas, BranchModel delivererBranch) {

        JPanel panel = new JPanel(new BorderLayout());
        // A deliverer without a branch is shown as "?" in the question, and the move would then
        // set the areas' branch to null.
        panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.areaDeliverer.moveAreasToBranch", delivererBranch == null ? "?" : delivererBranch.getName())),
                BorderLayout.NORTH);
        // One text row per area, 30 columns wide; the scroll pane handles longer lists.
        JTextArea textArea = new JTextArea(areas.size(), 30);
        textArea.setEditable(false);
        // Each line reads shortcut, " - ", area name, the layer name in parentheses, then ": " and
        // the current branch name, "?" if there is no branch.
        textArea.setText(StringUtil.implode(areas, "\n", t -> {
            AreaObjectModel area = t.getElement1();
            BranchModel branch = t.getElement2();
            StringBuilder sb = new StringBuilder(area.getShortcut()).append(" - ").append(area.getDisplayname()).append(" (").append(area.getAreaLayer().getDisplayname()).append("): ")
                    .append(branch == null ? "?" : StringUtil.nullToEmpty(branch.getName()));
            return sb.toString();
        }));
        // Moves the caret to the start so the scroll pane opens at the first area rather than the
        // last.
        textArea.setCaretPosition(0);
        panel.add(new JScrollPane(textArea), BorderLayout.CENTER);

        int choice = JOptionPane.showConfirmDialog(this, panel, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.warning"), JOptionPane.YES_NO_OPTION,
                JOptionPane.PLAIN_MESSAGE);
        // No or dismissing the dialog returns false, so close rejects the OK and leaves the dialog
        // data unsaved.
        switch (choice) {
        case JOptionPane.YES_OPTION:
            updateAreaBranchs(areas, delivererBranch);
            return true;
        default:
            return false;
        }
    }

    /**
     * Moves every listed area to the deliverer's branch; this runs inside the transaction started
     * by close, so it is finished, or undone by a later cancel, together with the other edits.
     */
    private void updateAreaBranchs(List<Tupel<AreaObjectModel, BranchModel>> areas, BranchModel delivererBranch) {
        areas.forEach(t -> {
            BranchModelUtil.changeBranch(t.getElement1(), delivererBranch);
        });
    }

}
