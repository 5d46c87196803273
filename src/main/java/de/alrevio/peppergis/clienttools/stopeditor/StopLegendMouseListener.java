/*
 * Handles mouse actions on the stop legend list for the location-based legend listener it extends.
 * It supplies the stop-specific action names and messages, deletes through StopModelUtil, exposes
 * each stop's parcel, and decides whether a stop is the only object found.
 */
package de.alrevio.peppergis.clienttools.stopeditor;

import de.alrevio.peppergis.client.gui.location.AbstractLocationEditorPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.clienttools.location.AbstractLocationBasedLegendMouseListener;

import java.util.Collection;

import javax.swing.JList;

import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.StringUtil;

public class StopLegendMouseListener extends AbstractLocationBasedLegendMouseListener<StopModel> {

    public StopLegendMouseListener(JList stopList,
            ModelEnviroment modelEnviroment, AbstractLocationEditorPane parent) {
        super(stopList, modelEnviroment, parent);
    }

    @Override
    protected String getDeleteActionName(Collection<StopModel> models) {
        return ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.stop.deleteStops");
    }

    @Override
    protected String getEditActionName(Collection<StopModel> models) {
        return "Abladestelle-Koordinate bearbeiten";
    }

    @Override
    protected void delete(StopModel model) {
        // Deletion is delegated to StopModelUtil together with the model environment, one stop per
        // call.
        StopModelUtil.deleteStop(model, super.getModelEnviroment());
    }

    @Override
    protected String getChangedText(StopModel model) {
        // Builds the notice for a moved stop from the stop's name, for example "Abladestelle (A)
        // wurde verschoben." for a stop named A.
        return "Abladestelle (" + model.getName() + ") wurde verschoben.";
    }

    @Override
    protected ParcelModel getParcelFromModel(StopModel model) {
        // Supplies the parcel whose coordinate the edit action works on.
        return model.getParcel();
    }

    @Override
    protected boolean checkIfOnlyObjectInCollections(StopModel model,
            Collection<CustomerModel> customers, Collection<PoiModel> pois,
            Collection<StopModel> stops,
            Collection<SubscriptionModel> subscriptions) {
        // True only when the stops collection holds exactly this stop and the other three
        // collections are empty. For example, stops={s} with no customers, POIs or subscriptions
        // gives true, while stops={s, t} gives false.
        return stops.contains(model) && stops.size() == 1 && customers.isEmpty()
                && pois.isEmpty() && subscriptions.isEmpty();
    }

    @Override
    protected String getDeletedMessage(Collection<StopModel> models) {
        // The names of all deleted stops are joined with ", " and passed as the argument of the
        // resolved message.
        return ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.stop.deleted",
                        StringUtil.implode(models, ", ",
                                new NameGenerator<StopModel>() {

                                    @Override
                                    public String getName(StopModel t) {
                                        return t.getName();
                                    }
                                }));
    }
}
