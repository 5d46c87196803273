/*
 * Shows the area objects related to one parcel in a single-selection table and lets the user add
 * or delete such relations. The table is backed by an AreaRelationTableModel2 built from the
 * parcel. Delete removes the selected row from that model, detaches the relation and deletes it.
 * Add offers a layer combo box, leaving out layers the parcel already has relations on, plus a
 * dependent area combo box, and appends a new relation for the chosen area. Both actions run
 * inside an undo transaction and open one only when none is already open.
 */
package de.alrevio.peppergis.client.gui.parcel;

import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.area.AreaObjectComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.arearelation.AreaRelationTableModel2;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectParcelRelModel;
import de.alrevio.peppergis.client.model.area.AreaObjectParcelRelModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.collection.CollectionUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * JPanel Klasse die einem ParcelModel ein AreaObjectModel gegenueberstellt.
 * 
 */
public class ParcelAreaRelationPane extends JPanel {

    private static final long serialVersionUID = -8508273803242850696L;
    private ParcelModel parcelModel;
    private AreaLayerModel areaLayerModelSelected;
    /**
     * Layers of the parcel's existing relations, passed to the layer combo box so those layers are
     * not offered again; filled on each add click.
     */
    private Collection<AreaLayerModel> layerExclusions;
    /**
     * Parent component for the add dialog; JOptionPane also accepts null here and then uses a
     * default frame.
     */
    private ParcelDialog parcelDialogObject;
    private ModelEnviroment modelEnviroment;

    private JTable table;
    /**
     * Kept in addition to the table so refresh can reach the model without casting
     * table.getModel().
     */
    private AreaRelationTableModel2 tableModel;

    /**
     * Konstruktor
     * 
     * @param parcel
     *            Objekt, auf welches man die Beziehungen haben möchte
     * 
     */
    public ParcelAreaRelationPane(ParcelModel parcel, ModelEnviroment modelEnviroment, boolean enable) {
        super(new BorderLayout());
        this.layerExclusions = new ArrayList<AreaLayerModel>();
        this.parcelModel = parcel;
        this.modelEnviroment = modelEnviroment;
        buildLayout(enable);
    }

    /**
     * Baut Layout der JPanel Instanz auf.
     * 
     */
    private void buildLayout(boolean enable) {

        // The model is built from the parcel and stored in tableModel. No row sorter is installed,
        // so a selected view row index is also the model row index used by the delete action.
        table = new JTable(tableModel=new AreaRelationTableModel2(this.parcelModel));
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        add(new JScrollPane(table), BorderLayout.CENTER);

        JPanel buttonPane = new JPanel(new BorderLayout());
        DeleteAreaRelAction deleteAction = new DeleteAreaRelAction();
        JButton delete = new JButton(deleteAction);
        // Delete starts disabled because nothing is selected yet; the selection listener below
        // turns it on later.
        deleteAction.setEnabled(false);
        buttonPane.add(delete, BorderLayout.WEST);

        AddAreaRelAction addAreaRelAction = new AddAreaRelAction();
        JButton add = new JButton(addAreaRelAction);
        addAreaRelAction.setEnabled(enable);
        buttonPane.add(add, BorderLayout.EAST);

        add(buttonPane, BorderLayout.SOUTH);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {

                int selectedRowCount = table.getSelectedRowCount();
                // Delete is enabled only when a row is selected and the pane was built as
                // editable, so a read-only pane never enables it.
                deleteAction.setEnabled(selectedRowCount > 0 && enable);
            }
        });

    }

    public void refresh() {
        // Reloads the parcel's relations through the table model; the true argument is passed on
        // to the model unchanged.
        this.tableModel.loadRelations(true);
    }

    private UndoManager getUndoManager() {
        return this.modelEnviroment.getUndoManager();
    }

    private class DeleteAreaRelAction extends AbstractAction {

        private static final long serialVersionUID = -2103924914988322768L;

        public DeleteAreaRelAction() {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.delete"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            int selectedRow = table.getSelectedRow();
            // A selected row of -1 means nothing is selected; that case only shows a message.
            if (selectedRow != -1) {

                AreaRelationTableModel2 relTableObj = (AreaRelationTableModel2) table.getModel();

                String msg = ModelEnviroment.getMessageResolver().resolveMessage("area.parcel.relation.confirmDeletion");

                int answer = JOptionPane.showConfirmDialog(ParcelAreaRelationPane.this, msg, ModelEnviroment.getMessageResolver()
                        .resolveMessage("messages.default.question"), JOptionPane.OK_CANCEL_OPTION);

                // Only OK is handled; Cancel or closing the dialog leaves the relation untouched.
                switch (answer) {
                    case JOptionPane.OK_OPTION:

                        // Joins a transaction that is already open; only a transaction opened here
                        // is finished here, so an outer caller's transaction is not closed early.
                        boolean transactionNeeded = !modelEnviroment.getUndoManager().isTransactionOpen();
                        if (transactionNeeded) {
                            modelEnviroment.getUndoManager().startTransaction();
                        }

                        // The row is removed from the table first, and the returned relation is
                        // then the one deleted, so table and stored data stay in step.
                        AreaObjectParcelRelModel areaObjectParcelRelModel = relTableObj.removeAreaObjectParcelObjectAt(selectedRow);

                        /* Delete model from database */
                        areaObjectParcelRelModel.setAreaObject(null);
                        // Both ends are cleared before delete(), so the deleted relation no longer
                        // references the area object or the parcel.
                        areaObjectParcelRelModel.setParcel(null);
                        areaObjectParcelRelModel.delete();

                        if (transactionNeeded) {
                            modelEnviroment.getUndoManager().finishTransaction("");
                        }

                        break;
                }

            } else {
                String msg = ModelEnviroment.getMessageResolver().resolveMessage("area.parcel.relation.notSelectedForDeletion");
                JOptionPane.showMessageDialog(ParcelAreaRelationPane.this, msg);
            }

        }
    }

    private class AddAreaRelAction extends AbstractAction {

        private static final long serialVersionUID = -8697408377385908816L;
        
        public AddAreaRelAction() {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            // Collects the layer of each area already related to the parcel, so the dialog only
            // offers layers without a relation yet.
            for (AreaObjectParcelRelModel areaObjectParcelRelModel : parcelModel.iterableAreaObjectParcelRel()) {
                AreaObjectModel area = areaObjectParcelRelModel.getAreaObject();
                layerExclusions.add(area.getAreaLayer());
            }

            AreaLayerComboBox areaLayerComboBox = new AreaLayerComboBox(modelEnviroment, false, AreaObjectGenInfoDiscriminator.values(),
                    false, false, layerExclusions);
            // The combo box's initial selection decides which layer is queried below.
            areaLayerModelSelected = areaLayerComboBox.getSelectedItem();

            AreaObjectComboBox areaObjectComboBox = new AreaObjectComboBox(true) {

                private static final long serialVersionUID = 1L;

                @Override
                protected String getStringRepresentation(AreaObjectModel t) {
                    // Area entries are shown as shortcut, a dash, then the display name.
                    return t.getShortcut() + " - " + t.getDisplayname();
                }
            };

            // The listener that fills the area box from the chosen layer is attached only when
            // fetching areas for the initial layer returns non-null.
            if (modelEnviroment.getAllCaller().getAreaCaller()
                    .fetchAreas(CollectionUtil.buildHashSet(new AreaLayerModel[] { areaLayerModelSelected }), null) != null) {

                areaLayerComboBox.addActionListener(areaObjectComboBox.createLayerChangeListener(areaLayerComboBox));

            }

            // Choosing index 0 after the listener is attached lets it react to the first layer, so
            // the area box can be filled before the dialog opens.
            areaLayerComboBox.setSelectedIndex(0);

            // JOptionPane stacks the array's elements vertically, so each label appears above its
            // combo box.
            Object[] comboBoxes = { ModelEnviroment.getMessageResolver().resolveMessage("gui.userdialog.chooseAreaLayer"),
                    areaLayerComboBox, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.chooseArea"), areaObjectComboBox };

            int answer = JOptionPane.showConfirmDialog(parcelDialogObject, comboBoxes, ModelEnviroment.getMessageResolver()
                    .resolveMessage("messages.default.question"), JOptionPane.OK_CANCEL_OPTION);
            switch (answer) {
                case JOptionPane.OK_OPTION: {

                    AreaObjectModel selectedItem = areaObjectComboBox.getSelectedItem();
                    // With no area chosen, OK creates nothing.
                    if (selectedItem != null) {

                        boolean transactionNeeded = !getUndoManager().isTransactionOpen();
                        if (transactionNeeded) {
                            getUndoManager().startTransaction();
                        }

                        final AreaObjectParcelRelModel areaObjectParcelRelModel = new AreaObjectParcelRelModelImpl();
                        areaObjectParcelRelModel.setAreaObject(selectedItem);
                        // The relation links the chosen area to this pane's parcel before it is
                        // handed to the table model.
                        areaObjectParcelRelModel.setParcel(parcelModel);
                        ((AreaRelationTableModel2) table.getModel()).addAreaObjectParcelRelModel(areaObjectParcelRelModel);
                        
                        // When this action opened the transaction, it is finished under the label
                        // "New Rel", and a fresh transaction is opened right after it.
                        if (transactionNeeded) {
                            getUndoManager().finishTransaction("New Rel");
                            getUndoManager().startTransaction();
                        }

                    }

                    break;
                }
            }
        }
    }

}
