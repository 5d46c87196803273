/*
 * Action that lets the user pick an area layer and then starts a server-side recalculation of that
 * layer's areas from the parcel-area relation. actionPerformed shows an anonymous layer chooser.
 * Its getAdditionalInput adds an overlap-reduction checkbox and two exclusive radio buttons. Its
 * executeOkAction sends the chosen layer and the checkbox and radio states to calcAreasFromParcels
 * behind a progress dialog.
 */
package de.alrevio.peppergis.importer.action;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.area.AbstractAreaLayerChooserDialog;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

import org.ralsarix.util.datatypes.Tupel;

/**
 * Neuberechnung der Flächen einer gewählten Flächenebene anhand der
 * Parcel-Fläche-Relation.
 */

public class RecalcAreaByParcelRelAction extends AbstractAction {

    private static final long serialVersionUID = 1980201917146886666L;

    /**
     * Owner window for both the chooser and the progress dialog opened from the chooser's OK
     * action.
     */
    private Window parent;

    public RecalcAreaByParcelRelAction(Window parent) {
        super(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.importer.recalcAreaByParcelRel"));
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The chooser receives message keys rather than resolved text, and a single discriminator,
        // AREA_OBJECT_GEN_REAL_FREEHAND.
        AbstractAreaLayerChooserDialog parcelAreaRelationLayerChooserDialog = new AbstractAreaLayerChooserDialog(
                parent,
                "messages.importer.recalcAreaByParcelRel",
                new AreaObjectGenInfoDiscriminator[] { AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND },
                "messages.importer.parcelAreaRelQuestion",
                PeppergisModuleContext.ALL_ALLOWED) {
            private static final long serialVersionUID = -3582226128563756041L;
            // These three controls are assigned only in getAdditionalInput, so executeOkAction
            // depends on that method having run first; otherwise reading them throws a
            // NullPointerException.
            private JCheckBox reduceOverlappings;
            private JRadioButton selfOnly;
            private JRadioButton includeSegments;

            @Override
            protected void executeOkAction(final AreaLayerModel selectedItem) {
                // The chooser's own environment is handed to the progress dialog.
                final ModelEnviroment modelEnviroment = getModelEnviroment();
                AbstractAsynchronousDialog<Serializable> asyncDialog = new AbstractAsynchronousDialog<Serializable>(
                        RecalcAreaByParcelRelAction.this.parent,
                        ModelEnviroment
                                .getMessageResolver()
                                .resolveMessage(
                                        "messages.importer.recalcAreaByParcelRel"),
                        ModelEnviroment
                                .getMessageResolver()
                                .resolveMessage(
                                        "messages.importer.recalcAreaByParcelRel"),
                        1, modelEnviroment) {

                    private static final long serialVersionUID = 1401276431877301872L;

                    @Override
                    protected String startAsynchronous() {
                        // The selected layer is turned into a DTO through AreaLayerModelImpl, so
                        // the chosen item has to be of that class. selfOnly is not sent, because
                        // with both radio buttons in one group, a false includeSegments means
                        // selfOnly is the one selected.
                        return getModelEnviroment()
                                .getAllCaller()
                                .getAsynchronousCaller()
                                .calcAreasFromParcels(
                                        ((AreaLayerModelImpl) selectedItem)
                                                .createDto(),
                                        reduceOverlappings.isSelected(),
                                        includeSegments.isSelected());
                    }

                    @Override
                    protected AsynchronousDto<Serializable> getAsynchronousDto(
                            String token) {
                        // Fetches the result for the token that startAsynchronous returned.
                        return getModelEnviroment()
                                .getAllCaller()
                                .getAsynchronousCaller()
                                .getCalcAreasFromParcelsResult(token);
                    }
                };
                try {
                    // The run result, including its cancel flag, is ignored.
                    asyncDialog.run();
                } catch (Exception e) {
                    // Checked and unchecked failures both leave as a RuntimeException.
                    throw new RuntimeException(e);
                }
            }

            @Override
            protected List<Tupel<String, Component>> getAdditionalInput() {
                // Copies the inherited rows into a new list so that they come first and the three
                // extra rows follow in the order added below.
                List<Tupel<String, Component>> additional = new LinkedList<Tupel<String, Component>>(
                        super.getAdditionalInput());
                // The checkbox is assigned to its field inside the add call and starts unselected,
                // so overlap reduction is off unless the user ticks it.
                additional
                        .add(new Tupel<String, Component>(
                                ModelEnviroment
                                        .getMessageResolver()
                                        .resolveMessage(
                                                "messages.importer.recalcAreaByParcelRel.reduceOverlappings"),
                                reduceOverlappings = new JCheckBox()));
                selfOnly = new JRadioButton();
                includeSegments = new JRadioButton();
                // Grouping makes the two radio buttons mutually exclusive.
                ButtonGroup buttonGroup = new ButtonGroup();
                buttonGroup.add(selfOnly);
                buttonGroup.add(includeSegments);
                // Selecting selfOnly gives a defined default, so includeSegments is false unless
                // the user picks it.
                selfOnly.setSelected(true);
                additional.add(new Tupel<String, Component>(ModelEnviroment
                        .getMessageResolver().resolveMessage(
                                "messages.area.createAreaByConvexHull.includeLogical"),
                        selfOnly));
                additional.add(new Tupel<String, Component>(ModelEnviroment
                        .getMessageResolver().resolveMessage(
                                "messages.area.createAreaByConvexHull.includeSegment"),
                        includeSegments));
                return additional;
            }

        };
        // Shows the chooser; the recalculation is started only from its executeOkAction.
        parcelAreaRelationLayerChooserDialog.setVisible(true);
    }
}
