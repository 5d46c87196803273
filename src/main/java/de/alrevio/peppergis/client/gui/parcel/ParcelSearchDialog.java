/*
 * Shows a modal dialog for finding a parcel by address and, in editable mode, picking one from a
 * result table. An AddressParcelPane at the top runs searches, and its fireSearching override
 * replaces the table rows with the results. Table selection and clicks store the chosen parcel in
 * the `selected` holder. The static show methods build the dialog, fill the pane, optionally
 * preselect a parcel and block until it closes. They return the holder, or null when the dialog
 * was cancelled.
 */
package de.alrevio.peppergis.client.gui.parcel;

import de.alrevio.peppergis.client.gui.address.AddressTable;
import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.ParcelModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.util.datatypes.Holder;

public class ParcelSearchDialog extends AbstractCommonDialog {

    private static final long serialVersionUID = 1847400820086432175L;

    /**
     * Returned to callers of show. Its element is null when nothing is selected or after cancel.
     */
    private Holder<ParcelModel> selected;

    private Action searchingAction;

    private AddressParcelPane addressPane;

    private AddressTable addressTable;

    private boolean editable;

    /**
     * Set only by cancel; show then returns null instead of the holder.
     */
    private boolean wasCanceled = false;

    public ParcelSearchDialog(ModelEnviroment modelEnviroment, Component parent, boolean editable) {
        super(modelEnviroment, parent, "", Dialog.ModalityType.APPLICATION_MODAL, true, false);
        this.editable = editable;
        this.selected = new Holder<ParcelModel>();
        wasCanceled = false;
        // Shared by the click listener and fireSearching. As a HashSet it drops duplicate results,
        // so the table rows follow hash order, not search order.
        final Collection<ParcelModel> found = new HashSet<ParcelModel>();
        this.addressTable = new AddressTable();
        if (this.editable) {
            // One row at a time. Deselecting every row clears the holder.
            addressTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            addressTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

                @Override
                public void valueChanged(ListSelectionEvent e) {
                    int row = addressTable.getSelectedRow();
                    if (row < 0) {
                        selected.setElement(null);
                    } else {
                        selected.setElement(addressTable.getParcel(row));
                    }
                }
            });
            addressTable.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // Looks up the clicked row's first column and stores the equal parcel instance
                    // from the last search results.
                    Object o = addressTable.getValueAt(addressTable.rowAtPoint(e.getPoint()), 0);
                    if (o instanceof ParcelModel) {
                        for (ParcelModel p : found) {
                            if (p != null && p.equals(o)) {
                                selected.setElement(p);
                            }
                        }
                    }
                    super.mouseClicked(e);
                }

            });
        }

        // Search results passed to fireSearching replace both `found` and the table rows. The
        // selection is cleared first so the old selection does not point at removed rows.
        this.addressPane = new AddressParcelPane(this.modelEnviroment, BorderLayout.WEST, this.editable) {

            private static final long serialVersionUID = -6105975520081557728L;

            @Override
            protected void fireSearching(final List<ParcelModel> parcels) {
                found.clear();
                found.addAll(parcels);
                addressTable.clearSelection();
                addressTable.removeAllRows();
                found.forEach(o -> addressTable.addParcel(o, 1.0));
            }
        };
    }

    @Override
    protected void save(boolean restart) {
    }

    /**
     * searchingAction is assigned only here, so in editable mode this method must run before
     * getAdditionalWestActions reads it.
     */
    @Override
    protected Component getMainComponent() {
        JPanel p = new JPanel(new BorderLayout());
        p.add(this.addressPane, BorderLayout.NORTH);
        if (editable) {
            searchingAction = this.addressPane.createSearchingAction();
            p.add(new JScrollPane(addressTable), BorderLayout.CENTER);
        }
        return p;
    }

    @Override
    protected Action[] getAdditionalWestActions() {
        // Clears the search fields and the table rows but leaves `selected` and `found` unchanged.
        Action clear = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear")) {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                addressPane.clear();
                addressTable.removeAllRows();
            }
        };
        return editable ? addActions(super.getAdditionalWestActions(), searchingAction, clear) : addActions(super
                .getAdditionalWestActions());
    }

    /**
     * Clears the holder and records the cancel, so show returns null.
     */
    @Override
    protected boolean cancel() {
        selected.setElement(null);
        wasCanceled = true;
        return super.cancel();
    }

    /**
     * Replaces the table with just this parcel and selects its row. In editable mode the selection
     * listener then sets the holder again from that row. A null parcel leaves the table empty and
     * the holder null.
     */
    public void select(ParcelModel parcel) {
        selected.setElement(parcel);
        addressTable.removeAllRows();
        if (parcel != null) {
            addressTable.addParcel(parcel, 100.0);
            addressTable.getSelectionModel().addSelectionInterval(0, 0);
        }
    }

    @Override
    protected boolean startTransactionOnSetVisible() {
        return false;
    }

    /**
     * Defaults to no preselection and filling the pane with the import key.
     */
    public static Holder<ParcelModel> show(ParcelModel parcel, ModelEnviroment modelEnviroment, Component parent,
            boolean editable) {
        return show(parcel, modelEnviroment, parent, editable, false, true);
    }

    public static Holder<ParcelModel> show(ParcelModel parcel, ModelEnviroment modelEnviroment, Component parent,
            boolean editable, boolean select, boolean withImportKey) {
        // Non-editable dialogs have no table and get a fixed 700×400 size. Because the dialog is
        // application modal, setVisible returns only after it closes.
        ParcelSearchDialog d = new ParcelSearchDialog(modelEnviroment, parent, editable);
        d.addressPane.fillValues(parcel, withImportKey);
        if (!editable) {
            d.setPreferredSize(new Dimension(700, 400));
            d.setMinimumSize(new Dimension(700, 400));
        }
        if (select) {
            d.select(parcel);
        }
        d.setVisible(true);
        return d.wasCanceled ? null : d.selected;
    }

}
