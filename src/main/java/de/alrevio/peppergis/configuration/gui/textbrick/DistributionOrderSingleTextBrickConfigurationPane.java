/*
 * A detail editor for distribution order text bricks. It supplies the placeholder actions and
 * condition actions offered while a brick is edited. Its condition map is the same one the
 * distribution order print block generator holds.
 */
package de.alrevio.peppergis.configuration.gui.textbrick;

import de.alrevio.peppergis.client.gui.distributionorder.print.DistributionOrderPrintBlockGenerator;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderTextBrickModel;
import de.alrevio.util.message.MessageResolver;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

public class DistributionOrderSingleTextBrickConfigurationPane
        extends AbstractSingleTextBrickConfigurationPane<DistributionOrderTextBrickModel> {

    private static final long serialVersionUID = -6854763052015156683L;

    @Override
    protected List<Action> createPlaceHolderActions() {
        // Each action pairs a displayed label with a key. The list keeps the order in which the
        // actions are added.
        List<Action> lActions = new LinkedList<>();

        MessageResolver messageResolver = ModelEnviroment.getMessageResolver();

        // Only this label and the next one are resolved through the message resolver. The
        // remaining placeholder labels are fixed German strings, so changing the language does not
        // change them.
        lActions.add(createPlaceHolderAction(messageResolver.resolveMessage("messages.distributionOrder.project.name"), "PROJECT"));
        lActions.add(createPlaceHolderAction(messageResolver.resolveMessage("messages.distributionOrder.format"), "FORMAT"));
        // The plain, BRUTTO and NETTO delivery counts are three separate keys, and each one gets
        // its own action.
        lActions.add(createPlaceHolderAction("Auflage Soll", "DELIVERY_COUNT"));
        lActions.add(createPlaceHolderAction("Auflage Soll (Brutto)", "DELIVERY_COUNT_BRUTTO"));
        lActions.add(createPlaceHolderAction("Auflage Soll (Netto)", "DELIVERY_COUNT_NETTO"));
        lActions.add(createPlaceHolderAction("Gewicht Soll", "WEIGHT"));
        lActions.add(createPlaceHolderAction("Gesamtgewicht", "TOTAL_WEIGHT"));
        lActions.add(createPlaceHolderAction("Preis pro tausend", "PRICE_PER_THOUSAND"));
        lActions.add(createPlaceHolderAction("Preis gesamt", "TOTAL_PRICE"));
        lActions.add(createPlaceHolderAction("Preiszuschlag", "PRICE_ADD_ON"));
        lActions.add(createPlaceHolderAction("Manueller Rabatt", "MANUAL_DISCOUNT"));
        lActions.add(createPlaceHolderAction("Verteilung aufgelistet", "LISTED_DISTRIBUTION"));
        lActions.add(createPlaceHolderAction("Verteildatum", "DELIVERY_DATE"));
        lActions.add(createPlaceHolderAction("Produkt", "PRODUCT"));
        lActions.add(createPlaceHolderAction("Vorlaufzeit", "LEADTIME"));
        lActions.add(createPlaceHolderAction("Objekt", "OBJECT"));
        lActions.add(createPlaceHolderAction("Verteilart", "DELIVERY_TYPE"));
        lActions.add(createPlaceHolderAction("Wapo", "PICK_POINT"));
        lActions.add(createPlaceHolderAction("Strafen", "FINES"));
        return lActions;
    }

    @Override
    protected List<Action> createConditionActions() {
        List<Action> lActions = new LinkedList<>();
        // Every condition key here except ADVANCE_PAYMENT ends in _COND. This keeps pairs apart
        // that would otherwise clash, such as the placeholder PRICE_ADD_ON and the condition
        // PRICE_ADD_ON_COND, or DELIVERY_TYPE and DELIVERY_TYPE_COND.
        lActions.add(createConditionAction("Vorkasse", "ADVANCE_PAYMENT"));
        lActions.add(createConditionAction("Verteilart bedingt", "DELIVERY_TYPE_COND"));
        lActions.add(createConditionAction("Zuschlag vorhanden", "PRICE_ADD_ON_COND"));
        return lActions;
    }

    @Override
    protected Map<String, String[]> getConditionMap() {
        // This returns the generator's static map object itself, not a copy, so the editor and the
        // print block generator both read one shared map.
        return DistributionOrderPrintBlockGenerator.CONDITION_MAP;
    }

}
