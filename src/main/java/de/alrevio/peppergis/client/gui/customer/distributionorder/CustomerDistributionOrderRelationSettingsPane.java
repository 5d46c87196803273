/*
 * Edits a customer's distribution-order service-provider settings relations in a split pane. The
 * left table lists the relations, latest validFrom first, with Remove and Add buttons below it.
 * The right table shows the area objects of the selected relation and is read-only. setValue loads
 * the customer's relations into the table model, filtered by getProviderType, and both the add
 * dialog and removal call setValue again to reload the table afterwards. Selecting a row refreshes
 * the area table and enables Remove only when the pane is editable and the relation starts after
 * today. Changes are wrapped in undo-manager transactions only when needsTransaction is set.
 */
package de.alrevio.peppergis.client.gui.customer.distributionorder;

import de.alrevio.peppergis.client.gui.area.AreaObjectTableModel;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaServiceProviderSettingsRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSettingsRelationModel;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderAreaRelationProviderType;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CustomerDistributionOrderRelationSettingsPane extends JPanel
        implements EditableSubComponent<CustomerModel> {
    private static final long serialVersionUID = -1907262847864692859L;
    private JTable relationsSettingsTable;
    private JTable areaTable;
    private Action addAreaAction;
    private Action removeAreaAction;
    /**
     * Starts true, and both actions start enabled, so the buttons work until setEditable(false) is
     * called.
     */
    private boolean editable = true;
    private ModelEnviroment modelEnviroment;
    /**
     * Customer last passed to setValue; kept so that removal and the add dialog can reload the
     * table, and so the dialog knows which customer it adds to.
     */
    private CustomerModel customer;
    /**
     * When true, removal opens and closes its own undo-manager transaction, and the flag is also
     * passed on to the add dialog.
     */
    private boolean needsTransaction;

    public CustomerDistributionOrderRelationSettingsPane(
            ModelEnviroment modelEnviroment, boolean needsTransaction) {
        super(new BorderLayout());
        this.modelEnviroment = modelEnviroment;
        this.needsTransaction = needsTransaction;
        buildLayout();
    }

    /**
     * The relation table and its selection listener are created before removeAreaAction is
     * assigned a few lines below; the listener reads that field only when the selection changes,
     * which happens after construction.
     */
    private void buildLayout() {

        JSplitPane mainPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        relationsSettingsTable = createRelationSettingsTable();
        JPanel relationSettingPane = new JPanel(new BorderLayout());
        relationSettingPane.add(new JScrollPane(relationsSettingsTable),
                BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.add(new JButton(removeAreaAction = new RemoveAction()),
                BorderLayout.WEST);
        buttonPanel.add(new JButton(addAreaAction = new AddAction()),
                BorderLayout.EAST);

        relationSettingPane.add(buttonPanel, BorderLayout.SOUTH);
        mainPanel.setLeftComponent(relationSettingPane);
        areaTable = new JTable(new AreaObjectTableModel(this.modelEnviroment));
        // Disabled so the area list only displays the selected relation's areas and takes no
        // input.
        areaTable.setEnabled(false);
        mainPanel.setRightComponent(new JScrollPane(areaTable));

        add(mainPanel, BorderLayout.CENTER);
    }

    private JTable createRelationSettingsTable() {
        relationsSettingsTable = new JTable(
                new CustomerDistributionOrderRelationSettingsTableModel());
        relationsSettingsTable.getTableHeader().setReorderingAllowed(false);
        relationsSettingsTable.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    @Override
                    public void valueChanged(ListSelectionEvent e) {
                        // On each selection change, the listener shows the selected relation's
                        // areas and decides whether Remove is allowed.
                        int row = relationsSettingsTable.getSelectedRow();
                        boolean removeAble = false;
                        if (row >= 0) {
                            removeAble = editable;
                            CustomerDistributionOrderRelationSettingsTableModel dlm = (CustomerDistributionOrderRelationSettingsTableModel) relationsSettingsTable
                                    .getModel();
                            DistributionOrderServiceProviderSettingsRelationModel rel = dlm
                                    .getDistributionOrderServiceProviderSettingsRelationAt(row);
                            if (removeAble) {
                                Date now = new Date();
                                Date validFrom = rel.getValidFrom();
                                // Removal is allowed only for a relation that starts strictly
                                // after today. A relation valid from today is refused by
                                // isSameDay, even if its time lies later than now, and a relation
                                // in the past is refused by the after check.
                                removeAble = !TimeUtil.isSameDay(now, validFrom)
                                        && validFrom.after(now);
                            }
                            // Collected into a set, so an area object that equals another one is
                            // listed only once.
                            Set<AreaObjectModel> areas = new HashSet<AreaObjectModel>();
                            rel.iterableAvailableAreaObjects().forEach(
                                    r -> areas.add(r.getAreaObject()));
                            AreaObjectTableModel areaObjectTableModel = (AreaObjectTableModel) areaTable
                                    .getModel();
                            areaObjectTableModel.setAreas(areas);
                        }
                        // With no row selected the button is disabled, but the area table keeps
                        // the areas of the previous selection.
                        removeAreaAction.setEnabled(removeAble);
                    }
                });
        // Single selection, so removal normally handles one relation, although its loop accepts
        // several rows.
        relationsSettingsTable.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        return relationsSettingsTable;
    }

    @Override
    public void setEditable(boolean b) {
        editable = b;
        addAreaAction.setEnabled(b);
        // Remove also needs a selected row. The future-date rule is applied by the selection
        // listener and again by removal.
        removeAreaAction.setEnabled(b
                && relationsSettingsTable.getSelectedRowCount() > 0);
    }

    @Override
    public void clear() {
        // Empties only the relations table; the area table keeps its content.
        CustomerDistributionOrderRelationSettingsTableModel tableModel = (CustomerDistributionOrderRelationSettingsTableModel) relationsSettingsTable
                .getModel();
        tableModel.clear();
    }

    @Override
    public void setValue(CustomerModel t) {
        this.customer = t;
        CustomerDistributionOrderRelationSettingsTableModel dtm = (CustomerDistributionOrderRelationSettingsTableModel) relationsSettingsTable
                .getModel();
        dtm.clear();
        if (t == null) {
            clear();
        } else {
            // The predicate keeps every relation while getProviderType returns null, as it does
            // here. A subclass that overrides getProviderType limits the table to relations of
            // that provider type.
            dtm.setDistributionOrderServiceProviderAreaSettingsRelationModels(
                    t.iterableDistributionOrderServiceProviderSettingsRelations(),
                    r -> {
                        return getProviderType() == null ? true
                                : r.getProviderType() == getProviderType();
                    });
        }
    }

    /**
     * Null means no provider-type filter. The value is also handed to the add dialog through
     * getProType.
     */
    protected DistributionOrderAreaRelationProviderType getProviderType() {
        return null;
    }

    /**
     * Removal changes the relation models directly, and this method copies nothing back.
     */
    @Override
    public void adaptValuesToModel(CustomerModel t) {

    }

    @Override
    public boolean isEditable() {
        return editable;
    }

    /**
     * Deletes the selected relations together with their area relations. Every row is checked
     * before anything is deleted, so one current or past relation cancels the whole removal and
     * rolls back the transaction opened above.
     */
    private void removeDistributionOrderRelationSettings() {
        if (needsTransaction)
            this.modelEnviroment.getUndoManager().startTransaction();

        CustomerDistributionOrderRelationSettingsTableModel dtm = (CustomerDistributionOrderRelationSettingsTableModel) relationsSettingsTable
                .getModel();
        int[] rows = relationsSettingsTable.getSelectedRows();
        Date now = new Date();
        List<DistributionOrderServiceProviderSettingsRelationModel> toDelete = new ArrayList<DistributionOrderServiceProviderSettingsRelationModel>(
                rows.length);
        for (int row : rows) {
            DistributionOrderServiceProviderSettingsRelationModel rel = dtm
                    .getDistributionOrderServiceProviderSettingsRelationAt(row);
            Date validFrom = rel.getValidFrom();
            // Example: a relation valid from today or from yesterday shows the error, while one
            // valid from tomorrow passes.
            if (TimeUtil.isSameDay(now, validFrom) || validFrom.before(now)) {
                JOptionPane.showMessageDialog(
                        SwingUtils.findWindowOrInternalFrameParent(this),
                        ModelEnviroment
                                .getMessageResolver()
                                .resolveMessage(
                                        "messages.default.error.onlyFutureDataCanBeDeleted"),
                        ModelEnviroment.getMessageResolver().resolveMessage(
                                "messages.default.error"),
                        JOptionPane.ERROR_MESSAGE);
                if (needsTransaction)
                    this.modelEnviroment.getUndoManager().rollbackTransaction();
                return;
            }
            toDelete.add(rel);
        }

        // Area relations are gathered and deleted before their parent relations. Each one is
        // unlinked from its area object and its parent relation before delete.
        List<DistributionOrderAreaServiceProviderSettingsRelationModel> sToDelete = new LinkedList<DistributionOrderAreaServiceProviderSettingsRelationModel>();
        toDelete.forEach(r -> {
            r.iterableAvailableAreaObjects().forEach(
                    (ar) -> sToDelete.add(ar));
        });
        sToDelete.forEach(ar -> {
            ar.setAreaObject(null);
            ar.setDistributionOrderServiceProviderSettingsRelation(null);
            ar.delete();
        });
        // Parent relations lose their service provider before they are deleted.
        toDelete.forEach(r -> {
            r.setServiceProvider(null);
            r.delete();
        });

        // The transaction is finished with an empty name, then setValue reloads the table from the
        // stored customer.
        if (needsTransaction)
            this.modelEnviroment.getUndoManager().finishTransaction("");
        setValue(customer);

    }

    /**
     * Opens the add dialog pre-filled from row 0, which the model's descending sort makes the
     * relation with the latest validFrom. A new entry therefore starts with that relation's price,
     * priority, reliability and areas. With an empty table the values start at zero and the area
     * list is empty.
     */
    private void addDistributionOrderRelationSetting() {
        int initialPrice = 0;
        int initialPriority = 0;
        int initialReliablity = 0;
        Collection<AreaObjectModel> initialAreas = Collections.emptyList();

        CustomerDistributionOrderRelationSettingsTableModel dtm = (CustomerDistributionOrderRelationSettingsTableModel) relationsSettingsTable
                .getModel();
        int count = dtm.getRowCount();

        if (count > 0) {
            DistributionOrderServiceProviderSettingsRelationModel first = dtm
                    .getDistributionOrderServiceProviderSettingsRelationAt(0);
            initialPrice = first.getPrice();
            initialPriority = first.getPriority();
            initialReliablity = first.getReliability();
            initialAreas = new ArrayList<AreaObjectModel>(
                    first.countAvailableAreaObjects());
            for (DistributionOrderAreaServiceProviderSettingsRelationModel r : first
                    .iterableAvailableAreaObjects()) {
                initialAreas.add(r.getAreaObject());
            }
        }

        // The dialog gets the current date as the proposed start and reports back through
        // afterAdded and getProType.
        AddDistributionOrderServiceProviderAreaSettingsRelationDialog addDistributionOrderServiceProviderAreaSettingsRelationDialog = new AddDistributionOrderServiceProviderAreaSettingsRelationDialog(
                SwingUtils.findWindowOrInternalFrameParent(this),
                this.modelEnviroment, this.needsTransaction, customer,
                new Date(), initialPrice, initialPriority, initialReliablity,
                initialAreas) {
            private static final long serialVersionUID = 9137860037402668163L;

            @Override
            protected void afterAdded(
                    DistributionOrderServiceProviderSettingsRelationModel rel) {

                // Reload first, so the new relation can be looked up in the rebuilt table.
                CustomerDistributionOrderRelationSettingsPane.this
                        .setValue(CustomerDistributionOrderRelationSettingsPane.this.customer);
                CustomerDistributionOrderRelationSettingsTableModel tableModel = (CustomerDistributionOrderRelationSettingsTableModel) CustomerDistributionOrderRelationSettingsPane.this.relationsSettingsTable
                        .getModel();
                int index = tableModel
                        .indexOfDistributionOrderServiceProviderSettingsRelation(rel);
                // The index is negative when the new relation is not in the reloaded table, for
                // example when the provider-type filter rejects it. In that case the selection and
                // the area table are cleared instead.
                if (index < 0) {
                    CustomerDistributionOrderRelationSettingsPane.this.relationsSettingsTable
                            .getSelectionModel().clearSelection();
                    AreaObjectTableModel areaObjectTableModel = (AreaObjectTableModel) CustomerDistributionOrderRelationSettingsPane.this.areaTable
                            .getModel();
                    areaObjectTableModel.setAreas(Collections.emptyList());
                } else {
                    // Selecting the new row fires the selection listener, which fills the area
                    // table and updates Remove.
                    CustomerDistributionOrderRelationSettingsPane.this.relationsSettingsTable
                            .getSelectionModel().setSelectionInterval(index,
                                    index);
                }
            }

            @Override
            protected DistributionOrderAreaRelationProviderType getProType() {
                return CustomerDistributionOrderRelationSettingsPane.this
                        .getProviderType();
            }
        };

        addDistributionOrderServiceProviderAreaSettingsRelationDialog
                .setVisible(true);

    }

    /**
     * Button action that opens the add dialog; its label comes from the message resolver.
     */
    private class AddAction extends AbstractAction {
        private static final long serialVersionUID = -4024835506404107655L;

        public AddAction() {
            super(ModelEnviroment.getMessageResolver().resolveMessage(
                    "messages.default.add"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            addDistributionOrderRelationSetting();
        }
    }

    /**
     * Button action that runs removal. The selection listener and setEditable enable and disable
     * it.
     */
    private class RemoveAction extends AbstractAction {
        private static final long serialVersionUID = 2290377115503634566L;

        public RemoveAction() {
            super(ModelEnviroment.getMessageResolver().resolveMessage(
                    "messages.default.remove"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            removeDistributionOrderRelationSettings();
        }
    }

}
