/*
 * Modal dialog that shows one POI at a time from a list, with tabs for its basic data, its
 * parcel's address and each POI attribute group. Showing the dialog starts an undo transaction. OK
 * writes the panes' values back into the current POI and finishes the transaction under a message
 * naming that POI, while Cancel rolls it back. With more than one POI, arrow buttons step through
 * the list, wrapping at both ends, and the content is rebuilt on each step. The pane fields are
 * reassigned each time getMainComponent builds the tabs, and OK reads whichever set was built
 * last.
 */
package de.alrevio.peppergis.client.gui.poi;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.ParcelAddressPane;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.type.AttributeGroupType;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicArrowButton;

public class PoiDialog extends CommonDialog
{

    private static final long serialVersionUID = 7701393906002917081L;
    /**
     * Must not be empty: setVisible and the OK action read pois.get(currentIndex), which throws on
     * an empty list.
     */
    private List<PoiModel> pois;
    /**
     * Index into pois of the POI on screen; nextPoi keeps it between 0 and size minus 1.
     */
    private int currentIndex = 0;
    private ModelEnviroment modelEnviroment;
    private BasicPoiPane basicPoiPane;
    private List<PoiAttributeValuePane> poiAttributeValuePanes;
    private ParcelAddressPane parcelAddressPane;
    private DateProvider dateProvider;

    public PoiDialog(Window parent, List<PoiModel> pois,
            ModelEnviroment modelEnviroment, DateProvider dateProvider)
    {
        // The title starts empty and is set from the current POI number in setVisible and
        // createControlPanel.
        super(parent, "", Dialog.ModalityType.APPLICATION_MODAL);
        this.pois = pois;
        this.modelEnviroment = modelEnviroment;
        this.dateProvider = dateProvider;
        buildLayout();
        // Navigation controls are added only when there is more than one POI to step through.
        if (this.pois.size() > 1)
        {
            add(createControlPanel(), BorderLayout.PAGE_START);
        }

        // Packing comes before centering so the dialog's final size is known when it is
        // positioned.
        pack();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        SwingUtils.centerDialog(this, parent);
        if (parcelAddressPane != null)
            parcelAddressPane.centerCoord();
    }

    @Override
    public void setVisible(boolean visible)
    {
        // The title is refreshed on every call, including when the dialog is hidden.
        super.setTitle(pois.get(currentIndex).getPoiNumber());
        // Only showing starts a transaction; it is closed either by finishTransaction in the OK
        // action or by the rollback in cancel.
        if (visible)
            modelEnviroment.getUndoManager().startTransaction();
        super.setVisible(visible);
    }

    @Override
    protected Action getCancelAction()
    {
        return new AbstractAction(ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.default.cancel"))
        {

            private static final long serialVersionUID = 4578396289778907053L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Rolls back before disposing, so changes made while the dialog was open are
                // undone.
                cancel();
                PoiDialog.this.dispose();
            }
        };
    }

    @Override
    protected boolean cancel()
    {
        modelEnviroment.getUndoManager().rollbackTransaction();
        return true;
    }

    @Override
    protected Component getMainComponent()
    {
        JTabbedPane tabbedPane = new JTabbedPane();

        PoiModel poiModel = pois.get(currentIndex);
        basicPoiPane = new BasicPoiPane(poiModel, modelEnviroment);
        // Every pane is built disabled, including each attribute group pane.
        boolean enabled = false;
        basicPoiPane.setEnabled(enabled);
        tabbedPane.add(ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.poi"), basicPoiPane);

        ParcelModel parcel = poiModel.getParcel();
        parcelAddressPane = new ParcelAddressPane(parcel, modelEnviroment,
                false, false);
        tabbedPane.add(ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.subscription.address"),
                parcelAddressPane);

        Collection<AttributeGroupModel> groups = modelEnviroment.getAllCaller()
                .getBaseCaller().getAttributeGroupForType(AttributeGroupType.POI);
        poiAttributeValuePanes = new ArrayList<PoiAttributeValuePane>(
                groups.size());
        // One tab per POI attribute group: each pane gets a single-element group set and is filled
        // from the POI before being placed at the top of a scrollable panel.
        for (AttributeGroupModel group : groups)
        {
            PoiAttributeValuePane poiAttributeValuePane = new PoiAttributeValuePane(
                    poiModel, Collections.singleton(group), modelEnviroment,
                    enabled, dateProvider);
            poiAttributeValuePanes.add(poiAttributeValuePane);
            poiAttributeValuePane.fillValues(poiModel);
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(poiAttributeValuePane, BorderLayout.NORTH);
            tabbedPane.add(group.getName(), new JScrollPane(panel));
        }

        return tabbedPane;

    }

    @Override
    protected Action getOkAction()
    {
        return new AbstractAction(ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.default.ok"))
        {

            private static final long serialVersionUID = -6675080622780941906L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Writes basic data, then each attribute group, then the address, all into the POI
                // at currentIndex.
                basicPoiPane.adaptValuesToModel();
                for (PoiAttributeValuePane poiAttributeValuePane : poiAttributeValuePanes)
                {
                    // A failed update in one group is swallowed, so the remaining groups, the
                    // address and the transaction commit still run.
                    try
                    {
                        poiAttributeValuePane.adaptValuesToModel(
                                pois.get(currentIndex),
                                AbstractAttributeValuePane.ObligatoryType.IGNORE);
                    } catch (EditableSubComponent.UpdateFailedException e1)
                    {
                    }
                }

                if (parcelAddressPane != null)
                {
                    try
                    {
                        parcelAddressPane.adaptValuesToModel(false);
                    } catch (Exception e1)
                    {
                    }
                }
                // Commits the undo transaction under a message carrying the current POI's number,
                // then closes the dialog.
                modelEnviroment.getUndoManager().finishTransaction(
                        ModelEnviroment
                                .getMessageResolver()
                                .resolveMessage(
                                        "messages.poi.attributesChanged",
                                        pois.get(currentIndex).getPoiNumber()));
                PoiDialog.this.dispose();
            }
        };
    }

    private JPanel createControlPanel()
    {
        // The title is set here too because this method runs again after every navigation step.
        setTitle(pois.get(currentIndex).getPoiNumber());
        JPanel controlPanel = new JPanel(new FlowLayout());

        BasicArrowButton leftButton = new BasicArrowButton(BasicArrowButton.WEST);
        leftButton.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        leftButton.setAction(new AbstractAction()
        {
            private static final long serialVersionUID = -8946496325538682806L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                nextPoi(-1);
            }
        });
        controlPanel.add(leftButton);

        // Shows a one-based position; for example, index 0 of 3 POIs reads 1/3.
        JLabel indexLabel = new JLabel((currentIndex + 1) + "/" + pois.size());
        controlPanel.add(indexLabel);

        BasicArrowButton rightButton = new BasicArrowButton(
                BasicArrowButton.EAST);
        rightButton.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        rightButton.setAction(new AbstractAction()
        {
            private static final long serialVersionUID = -8946496325538682806L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                nextPoi(1);
            }
        });
        controlPanel.add(rightButton);

        return controlPanel;

    }

    private void nextPoi(int i)
    {
        // Wraps around at both ends: with 3 POIs, stepping left from index 0 gives -1, which
        // becomes 2, and stepping right from 2 gives 3, which becomes 0.
        currentIndex += i;
        if (currentIndex < 0)
        {
            currentIndex = pois.size() - 1;
        } else if (currentIndex > (pois.size() - 1))
        {
            currentIndex = 0;
        }
        // Discards the current content and rebuilds it for the new index; the control panel is
        // re-added unconditionally because navigation is only reachable when that panel was shown.
        getContentPane().removeAll();
        buildLayout();
        add(createControlPanel(), BorderLayout.PAGE_START);
        // Repacks because the new POI's tabs may need a different size.
        pack();
    }
}
