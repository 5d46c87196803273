/*
 * Lets the user set one new status on a group of distribution orders, offering only statuses that
 * are a follower of every order's current status. getChoice computes that common set, and
 * canBeExecuted uses it to tell whether any change is possible. actionPerformed shows the allowed
 * statuses in a modal dialog sorted by declaration order. OK passes the chosen status to
 * setStatus, which applies it inside one undo transaction, stores it and calls the subclass's
 * refresh.
 */
package de.alrevio.peppergis.client.gui.distributionorder.action;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.util.ModelBucket;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderDeliveryLocationPoiCache;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.border.EmptyBorder;

public abstract class MultiDistributionOrderSetStatusAction extends AbstractAction {

    private static final long serialVersionUID = -4682609328838601278L;
    private Collection<DistributionOrderModel> orders;
    private Component parent;
    private ModelEnviroment modelEnviroment;
    private DistributionOrderModelUtil.CountCache countCache;
    private DistributionOrderDeliveryLocationPoiCache poiCache;
    private ModelBucket modelBucket;

    public MultiDistributionOrderSetStatusAction(Component parent,
            ModelEnviroment modelEnviroment,
            DistributionOrderModelUtil.CountCache countCache,
            Collection<DistributionOrderModel> orders,
            DistributionOrderDeliveryLocationPoiCache poiCache, ModelBucket modelBucket) {
        super(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.action.changeStatus"));
        this.orders = orders;
        this.parent = parent;
        this.modelEnviroment = modelEnviroment;
        this.countCache = countCache;
        this.poiCache = poiCache;
        this.modelBucket = modelBucket;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Sorting by ordinal keeps the combo in declaration order, because getChoice returns an
        // unordered set.
        List<DistributionOrderStatus> choice = getChoice().stream()
                .sorted((s1, s2) -> Integer.compare(s1.ordinal(), s2.ordinal())).collect(Collectors.toList());
        EnumComboBox<DistributionOrderStatus> box =
                new EnumComboBox<DistributionOrderStatus>(DistributionOrderStatus.class,
                        false, choice);

        CommonDialog commonDialog = new CommonDialog(SwingUtils.findWindowOrInternalFrameParent(parent),
                ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.action.changeStatus"),
                Dialog.ModalityType.APPLICATION_MODAL) {

            private static final long serialVersionUID = -8827020800056332201L;

            // The chosen status is applied before the dialog is disposed; Cancel only disposes it,
            // leaving the orders unchanged.
            @Override
            protected Action getOkAction() {
                return new AbstractAction(
                        ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {
                    private static final long serialVersionUID = -8731334197286042390L;

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        DistributionOrderStatus status = box.getSelectedValue();
                        MultiDistributionOrderSetStatusAction.this.setStatus(status);
                        dispose();
                    }
                };
            }

            @Override
            protected Component getMainComponent() {
                box.setBorder(new EmptyBorder(5, 5, 5, 5));
                return SwingUtils.northify(SwingUtils.westify(box));
            }

            @Override
            protected Action getCancelAction() {
                return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {

                    private static final long serialVersionUID = 5645577152806647218L;

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        dispose();
                    }
                };
            }

        };
        commonDialog.buildLayout();
        commonDialog.pack();
        commonDialog.center();
        commonDialog.setVisible(true);

    }

    /**
     * doStatusChanges works on a copy of the orders list, and all its changes are recorded in one
     * transaction that is finished and stored together. A ValidateException is rethrown unchecked,
     * so refresh then does not run.
     */
    private void setStatus(DistributionOrderStatus status) {
        modelEnviroment.getUndoManager().startTransaction();
        DistributionOrderModelUtil.doStatusChanges(new ArrayList<>(orders), status, countCache,
                modelEnviroment, parent, poiCache, modelBucket);
        modelEnviroment.getUndoManager().finishTransaction("");
        try {
            modelEnviroment.getUndoManager().storeTransactions();
        } catch (ValidateException ex) {
            throw new RuntimeException(ex);
        }
        refresh();
    }

    protected abstract void refresh();

    public boolean canBeExecuted() {
        if (!orders.isEmpty()) {
            Set<DistributionOrderStatus> choice = getChoice();
            return !choice.isEmpty();
        } else {
            return false;
        }
    }

    /**
     * Starts from every status and, for each distinct current status, removes whatever is not
     * among its followers, excluding the status itself. Example: current statuses X with followers
     * Y and Z, and W with follower Z, leave only Z. A status without followers empties the result.
     */
    private Set<DistributionOrderStatus> getChoice() {
        Set<DistributionOrderStatus> choice = EnumSet.allOf(DistributionOrderStatus.class);
        orders.stream().map(d -> DistributionOrderModelUtil.getCurrentStatus(d)).distinct().forEach(s -> {
            List<DistributionOrderStatus> followers = s.getFollowers();
            // EnumSet.copyOf rejects an empty non-EnumSet collection, so an empty follower list
            // maps to an empty set instead.
            Set<DistributionOrderStatus> followerSet = followers.isEmpty() ? Collections.emptySet()
                    : EnumSet.copyOf(followers);
            followerSet.remove(s);
            // Removals are collected first and applied afterwards, because removing from choice
            // while iterating it with forEach could fail.
            Set<DistributionOrderStatus> toRemove = EnumSet.noneOf(DistributionOrderStatus.class);
            choice.forEach(c -> {
                if (!followerSet.contains(c)) {
                    toRemove.add(c);
                }
            });
            choice.removeAll(toRemove);
        });
        return choice;
    }

}
