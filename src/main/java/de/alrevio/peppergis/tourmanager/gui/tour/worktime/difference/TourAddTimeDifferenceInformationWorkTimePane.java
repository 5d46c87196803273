/*
 * Form pane for entering a new tour time difference along with a replacement deliverer. The
 * superclass gets its difference entry pane from createAddDifferencePane and its extra labelled
 * rows from getAdditionals. When the form is submitted, createTimeDifferenceInformation wraps the
 * entered difference and the selected deliverer into a new information model, storing the
 * difference as its first difference.
 */
package de.alrevio.peppergis.tourmanager.gui.tour.worktime.difference;

import de.alrevio.peppergis.client.difference.AbstractAddDifferenceInformationPane;
import de.alrevio.peppergis.client.difference.AbstractAddTimeDifferencePane;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.TourSingleTimeDifferenceModel;
import de.alrevio.peppergis.client.model.tour.TourTimeDifferenceInformationModel;
import de.alrevio.peppergis.client.model.tour.TourTimeDifferenceInformationModelImpl;
import de.alrevio.peppergis.client.model.tour.TourTimeDifferenceModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.ralsarix.util.datatypes.Tupel;

public class TourAddTimeDifferenceInformationWorkTimePane extends AbstractAddDifferenceInformationPane<TourTimeDifferenceInformationModel, TourTimeDifferenceModel, TourSingleTimeDifferenceModel> {

    private static final long serialVersionUID = 1562888262138408973L;
    /**
     * Only getAdditionals assigns this. It has no initializer, so a value assigned while the
     * superclass constructor runs is kept; adding an initializer would reset it after super()
     * returns.
     */
    private AbstractModelComboBox<DelivererModel> replacementDeliverer;

    public TourAddTimeDifferenceInformationWorkTimePane(ModelEnviroment modelEnviroment) {
        super();
        // Switches off the inherited comment input for this form.
        comment.setEnabled(false);
        // The combo box must already exist at this point, which means getAdditionals has to have
        // run during super(); if it has not, setModels throws a NullPointerException.
        List<DelivererModel> deliverers = modelEnviroment.getAllCaller().getTourCaller().fetchAllDeliverers(true);
        replacementDeliverer.setModels(deliverers);
    }

    @Override
    protected AbstractAddTimeDifferencePane<TourTimeDifferenceModel, TourSingleTimeDifferenceModel> createAddDifferencePane() {
        return new TourAddTimeDifferencePane();
    }

    @Override
    protected List<Tupel<JLabel, Component>> getAdditionals() {
        // Capacity one, because exactly one extra row is added: a label paired with the deliverer
        // combo box.
        List<Tupel<JLabel, Component>> result = new ArrayList<>(1);
        // Each call builds a fresh combo box and overwrites the field, so the field always refers
        // to the combo box from the latest call.
        replacementDeliverer = new AbstractModelComboBox<DelivererModel>(true) {
            private static final long serialVersionUID = -3524815684442177328L;

            @Override
            protected String getStringRepresentation(DelivererModel deliverer) {
                return DelivererModelUtil.getDisplayString(deliverer);
            }

        };
        result.add(new Tupel<JLabel, Component>(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.wage.replacement")), replacementDeliverer));
        return result;
    }

    @Override
    protected TourTimeDifferenceInformationModel createTimeDifferenceInformation(String comment, TourTimeDifferenceModel difference) {
        TourTimeDifferenceInformationModel tourTimeDifferenceInformationModel = new TourTimeDifferenceInformationModelImpl();
        // Whatever the combo box currently holds is taken as is. The difference fills slot 1 only,
        // and slots 2 and 3 are left unset on the new model.
        tourTimeDifferenceInformationModel.setReplacementDeliverer(replacementDeliverer.getSelectedItem());
        tourTimeDifferenceInformationModel.setTourTimeDifference1(difference);
        return tourTimeDifferenceInformationModel;
    }
}
