/*
 * Shows and edits an existing tour time difference information together with its replacement
 * deliverer. The superclass gets the extra deliverer row from createAdditionals and the difference
 * view from createDifferencePane. It pulls up to three differences out of the model through
 * getDifference1 to getDifference3. clearAdditionals, setValueAdditional and setEditable keep the
 * deliverer combo box in step with the superclass's own reset, load and editability changes.
 */
package de.alrevio.peppergis.tourmanager.gui.tour.worktime.difference;

import de.alrevio.peppergis.client.difference.AbstractDifferenceInformationPane;
import de.alrevio.peppergis.client.difference.AbstractDifferencePane;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.TourSingleTimeDifferenceModel;
import de.alrevio.peppergis.client.model.tour.TourTimeDifferenceInformationModel;
import de.alrevio.peppergis.client.model.tour.TourTimeDifferenceModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.ralsarix.util.datatypes.Tupel;

public class TourTimeDifferenceInformationPane extends AbstractDifferenceInformationPane<TourTimeDifferenceInformationModel, TourTimeDifferenceModel, TourSingleTimeDifferenceModel> {

    private static final long serialVersionUID = -7233112077768602220L;
    /**
     * Only createAdditionals assigns this, and there is no initializer, so the value set during
     * the superclass constructor stays in place.
     */
    private AbstractModelComboBox<DelivererModel> replacementDeliverer;

    public TourTimeDifferenceInformationPane(ModelEnviroment modelEnviroment) {
        super();
        // Depends on createAdditionals having already created the combo box during super(); if it
        // has not, setModels fails with a NullPointerException.
        List<DelivererModel> areaDeliverers = modelEnviroment.getAllCaller().getTourCaller().fetchAllDeliverers(true);
        replacementDeliverer.setModels(areaDeliverers);
    }

    @Override
    protected List<Tupel<JLabel, Component>> createAdditionals() {
        List<Tupel<JLabel, Component>> result = new ArrayList<>(1);
        // A new combo box is created on every call, and the field keeps the latest one.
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
    protected AbstractDifferencePane<TourTimeDifferenceModel, TourSingleTimeDifferenceModel> createDifferencePane() {
        return new TourDifferencePane();
    }

    @Override
    protected void clearAdditionals() {
        // Resets the selection to the first entry rather than clearing it.
        replacementDeliverer.setSelectedIndex(0);
    }

    @Override
    protected void setValueAdditional(TourTimeDifferenceInformationModel informationModel) {
        // Selects the deliverer stored on the model, which may be null if none was recorded.
        replacementDeliverer.setSelectedValue(informationModel.getReplacementDeliverer());
    }

    @Override
    protected TourTimeDifferenceModel getDifference1(TourTimeDifferenceInformationModel information) {
        // Slots 1, 2 and 3 map directly onto the model's first, second and third tour time
        // differences.
        return information.getTourTimeDifference1();
    }

    @Override
    protected TourTimeDifferenceModel getDifference2(TourTimeDifferenceInformationModel information) {
        return information.getTourTimeDifference2();
    }

    @Override
    protected TourTimeDifferenceModel getDifference3(TourTimeDifferenceInformationModel information) {
        return information.getTourTimeDifference3();
    }

    @Override
    public void setEditable(boolean editable) {
        // The superclass applies its own editability first, and then the deliverer combo box
        // follows the same flag.
        super.setEditable(editable);
        replacementDeliverer.setEnabled(editable);
    }
}
