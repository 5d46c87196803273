/*
 * A detail editor for staff working contract text bricks. It offers six placeholder actions with
 * resolved labels and one condition action. Its condition map is the one held by the staff working
 * contract block generator.
 */
package de.alrevio.peppergis.configuration.gui.textbrick;

import de.alrevio.peppergis.client.gui.deliverer.print.AbstractStaffWorkingContractBlockGenerator;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.staff.StaffWorkingContractTextBrickModel;
import de.alrevio.util.message.MessageResolver;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

public class StaffWorkingContractSingleTextBrickConfigurationPane
        extends AbstractSingleTextBrickConfigurationPane<StaffWorkingContractTextBrickModel> {

    private static final long serialVersionUID = 8611381596391257587L;

    @Override
    protected List<Action> createConditionActions() {
        List<Action> lActions = new LinkedList<>();
        // This is the only condition offered. Its key ends in _COND, which keeps it apart from the
        // REGULAR_DELIVERY_AREAS placeholder key.
        lActions.add(createConditionAction("Anzahl Stammgebiete", "REGULAR_DELIVERY_AREAS_COND"));
        return lActions;
    }

    @Override
    protected List<Action> createPlaceHolderActions() {
        List<Action> lActions = new LinkedList<>();

        // Unlike the distribution order editor, every placeholder label here comes from the
        // message resolver, so all of them follow the resolver's messages.
        MessageResolver messageResolver = ModelEnviroment.getMessageResolver();

        lActions.add(createPlaceHolderAction(messageResolver.resolveMessage("messages.areaDeliverer.regularArea.areas"), "REGULAR_DELIVERY_AREAS"));
        lActions.add(createPlaceHolderAction(messageResolver.resolveMessage("messages.area.layer"), "LAYER"));
        lActions.add(createPlaceHolderAction(messageResolver.resolveMessage("messages.default.startDate"), "START_DATE"));
        lActions.add(createPlaceHolderAction(messageResolver.resolveMessage("messages.default.endDate"), "END_DATE"));
        lActions.add(createPlaceHolderAction(messageResolver.resolveMessage("messages.default.deliveryCount"), "DELIVERY_COUNT"));
        lActions.add(createPlaceHolderAction(messageResolver.resolveMessage("messages.default.retention"), "DELIVERY_TIME"));
        return lActions;
    }

    @Override
    protected Map<String, String[]> getConditionMap() {
        // This is the same static map object the block generator holds, not a copy.
        return AbstractStaffWorkingContractBlockGenerator.CONDITION_MAP;
    }

}
