/*
 * Shows a modal dialog in which the user picks a routing mode (calculate, optimise or reset) and a
 * vehicle for a set of tours. The initial choices come from application properties, defaulting to
 * optimise and foot. Subclasses supply the tours through getTours and receive the outcome through
 * repaintGui. On OK the dialog closes and routTour passes the choices to OptimiseSettingDialog or
 * CalculateSettingDialog. That work runs inside an undo transaction whose message names the
 * operation and the number of tours.
 */
package de.alrevio.peppergis.tourmanager.gui;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.tourmanager.gui.tour.CalculateSettingDialog;
import de.alrevio.peppergis.tourmanager.gui.tour.OptimiseSettingDialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.ralsarix.util.datatypes.Tupel;

public abstract class ToursRoutingDialog extends AbstractCommonDialog {

    private static final long serialVersionUID = -9065716323792979260L;

    /**
     * Properties key whose value FOOT, BIKE or MOTORCAR preselects the vehicle button; this class
     * only reads it, and a missing or other value falls back to foot.
     */
    private static final String VEHICLE_PROPERTY_KEY = "tour.routing.vehicle";

    /**
     * Properties key whose value CALCULATE, OPTIMIZE or RESET preselects the routing mode; a
     * missing or unmatched value leaves optimise selected.
     */
    private static final String CALC_TYPE_PROPERTY_KEY = "tour.routing.calculationType";

	/**
	 * Mode buttons share one ButtonGroup; routTour reads only optimise and reset, so calculate is
	 * the case where neither of those is selected.
	 */
	private JRadioButton calculate;

	private JRadioButton optimise;

	private JRadioButton reset;

    /**
     * Vehicle buttons sit in their own ButtonGroup and are mapped to RouteVehicleType values in
     * routTour.
     */
    private JRadioButton motorcar;

    private JRadioButton foot;

    private JRadioButton bike;

    /**
     * Message key resolved into the label at the top of the dialog, since the title passed to the
     * superclass is empty.
     */
    private String messageKey;

	public ToursRoutingDialog(final ModelEnviroment modelEnviroment, final Component parent, final String messageKey) {
        super(modelEnviroment, parent, "", Dialog.ModalityType.APPLICATION_MODAL);

        this.messageKey = messageKey;

    }

	/**
	 * Stacks three rows: the message, the mode buttons and the vehicle buttons. The radio-button
	 * fields are assigned only here, so routTour depends on this having run.
	 */
	@Override
    protected Component getMainComponent() {

        JPanel pane = new JPanel();
        BoxLayout boxLayout = new BoxLayout(pane, BoxLayout.Y_AXIS);
        pane.setLayout(boxLayout);

        JPanel messagePane = new JPanel(new FlowLayout());
        messagePane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(messageKey)));
        pane.add(messagePane);

        JPanel typePane = new JPanel(new FlowLayout());
        typePane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        calculate = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.calculate", ""));
        typePane.add(calculate);
        optimise = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.optimise", ""));
        typePane.add(optimise);
        reset = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.reset"));
        typePane.add(reset);

        ButtonGroup group = new ButtonGroup();
        group.add(calculate);
        group.add(optimise);
        group.add(reset);

        // wasSet records whether the stored value matched a case, so an unknown string such as
        // "optimise" gets the same default as a missing key.
        String prop = ModelEnviroment.getProperties().getProperty(CALC_TYPE_PROPERTY_KEY);
        boolean wasSet = false;
        if (prop != null) {
            switch (prop) {
                case "CALCULATE":
                    wasSet = true;
                    calculate.setSelected(true);
                    break;
                case "OPTIMIZE":
                    wasSet = true;
                    optimise.setSelected(true);
                    break;
                case "RESET":
                    wasSet = true;
                    reset.setSelected(true);
                    break;
            }
        }
        if (!wasSet) {
            optimise.setSelected(true);
        }

        pane.add(typePane);

        JPanel vehiclePane = new JPanel(new FlowLayout());
        vehiclePane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        motorcar = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessageForEnum(RouteVehicleType.MOTORCAR));
        vehiclePane.add(motorcar);
        foot = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessageForEnum(RouteVehicleType.FOOT));
        vehiclePane.add(foot);
        bike = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessageForEnum(RouteVehicleType.BIKE));
        vehiclePane.add(bike);

        ButtonGroup vehicleGroup = new ButtonGroup();
        vehicleGroup.add(motorcar);
        vehicleGroup.add(foot);
        vehicleGroup.add(bike);

        // prop and wasSet are reused for the vehicle key with the same match-or-default logic,
        // here defaulting to foot.
        prop = ModelEnviroment.getProperties().getProperty(VEHICLE_PROPERTY_KEY);
        wasSet = false;
        if (prop != null) {
            switch (prop) {
                case "FOOT":
                    wasSet = true;
                    foot.setSelected(true);
                    break;
                case "BIKE":
                    wasSet = true;
                    bike.setSelected(true);
                    break;
                case "MOTORCAR":
                    wasSet = true;
                    motorcar.setSelected(true);
                    break;
            }
        }
        if (!wasSet) {
            foot.setSelected(true);
        }

        pane.add(vehiclePane);


        return pane;
    }

    /**
     * The dialog is disposed before routing starts, so it is already closed while the follow-up
     * settings dialog is shown; routTour still reads the radio buttons afterwards.
     */
    @Override
    protected Action getOkAction() {
        return new AbstractAction(getOkActionName()) {

            private static final long serialVersionUID = 4753099193275092139L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                ToursRoutingDialog.this.dispose();
                routTour();
            }
        };
    }

    /**
     * Tours to route; if this returns null or an empty collection, the OK action does nothing
     * beyond closing the dialog.
     */
    protected abstract Collection<TourModel> getTours();

    /**
     * Called after routing: element1 is the Boolean from the settings dialog, and element2 holds
     * the tours returned by the optimise dialog or an empty set on the calculate and reset paths.
     */
    protected abstract void repaintGui(Tupel<Boolean, Collection<TourModel>> result);

    /**
     * Turns the button state into flags: optimised when optimise is selected, importOrder when
     * reset is selected, and both false for calculate. getRouteType is called on the chosen
     * vehicle, which relies on getMainComponent having selected one vehicle button.
     */
    private void routTour() {
        boolean optimised = optimise.isSelected();
        boolean importOrder = reset.isSelected();
        RouteVehicleType routeVehicleType= null;
        if (motorcar.isSelected())
            routeVehicleType = RouteVehicleType.MOTORCAR;
        else if (foot.isSelected())
            routeVehicleType = RouteVehicleType.FOOT;
        else if (bike.isSelected())
            routeVehicleType = RouteVehicleType.BIKE;

        RouteType routeType = routeVehicleType.getRouteType();

        routTour(optimised, importOrder, routeVehicleType, routeType);
    }

    /**
     * Runs the chosen settings dialog inside one undo transaction. For example, optimising 3 tours
     * finishes it with gui.route.message.optimise resolved with the argument 3.
     */
    private void routTour(boolean optimised, boolean importOrder, RouteVehicleType routeVehicleType, RouteType routeType) {
        TourCaller tourCaller = modelEnviroment.getAllCaller().getTourCaller();

        Collection<TourModel> tours = getTours();
        // Returns before a transaction is started, so nothing is recorded for an empty selection.
        if (tours == null || tours.isEmpty()) {
            return;
        }

        try {
            UndoManager undoManager = modelEnviroment.getUndoManager();

            undoManager.startTransaction();

            // Default result: the optimise branch replaces it entirely, while the calculate and
            // reset branch only overwrites element1.
            Tupel<Boolean, Collection<TourModel>> context = new Tupel<>(false, Collections.<TourModel> emptySet());

            if (optimised) {
                context = OptimiseSettingDialog.createAndShow(tours, tourCaller, this, routeVehicleType, routeType, modelEnviroment);
                // undo-redo-message
                undoManager.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.message.optimise", tours.size()));
            } else {
                context.setElement1(CalculateSettingDialog.createAndShow(tours, tourCaller, this, importOrder, routeVehicleType, routeType, modelEnviroment));
                // undo-redo-message
                if (importOrder) {
                    undoManager.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.message.reset", tours.size()));
                } else {
                    undoManager.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.message.calculate", tours.size()));
                }
            }

            // Stores the finished transaction and then opens a new one, so a transaction is open
            // again for later edits.
            undoManager.storeTransactions();
            undoManager.startTransaction();

            repaintGui(context);

        } catch (ValidateException e) {
            // ValidateException is checked, so it is rethrown unchecked to the caller of the OK
            // action.
            throw new RuntimeException(e);
        } catch (StaleStateException e) {
            // A StaleStateException ends routing without storing the transaction or calling
            // repaintGui.
            return;
        }
    }
}
