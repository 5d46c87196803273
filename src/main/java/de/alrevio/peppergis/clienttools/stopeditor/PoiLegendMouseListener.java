/*
 * Adapts the generic location-based legend mouse listener to POIs. It supplies the message texts
 * for the edit and delete actions and for moved and deleted results, deletes through PoiModelUtil,
 * and finds a POI's parcel.
 */
package de.alrevio.peppergis.clienttools.stopeditor;

import de.alrevio.peppergis.client.gui.location.AbstractLocationEditorPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.PoiModelUtil;
import de.alrevio.peppergis.clienttools.location.AbstractLocationBasedLegendMouseListener;

import java.util.Collection;

import javax.swing.JList;

import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.StringUtil;

public class PoiLegendMouseListener extends AbstractLocationBasedLegendMouseListener<PoiModel> {
	
	public PoiLegendMouseListener(final JList poiList, final ModelEnviroment modelEnviroment,
			final AbstractLocationEditorPane parent) {
		super(poiList, modelEnviroment, parent);
	}
	
	@Override
	protected String getDeleteActionName(final Collection<PoiModel> models) {
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.poi.deleted");
	}
	
	@Override
	protected String getEditActionName(final Collection<PoiModel> models) {
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.poi.edit");
	}
	
	@Override
	protected void delete(final PoiModel model) {
		PoiModelUtil.deletePoi(model, getModelEnviroment(), true);
	}
	
	@Override
	protected String getChangedText(final PoiModel model) {
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.poi.moved");
	}
	
	@Override
	protected boolean checkIfOnlyObjectInCollections(final PoiModel model, final Collection<CustomerModel> customers,
			final Collection<PoiModel> pois, final Collection<StopModel> stops,
			final Collection<SubscriptionModel> subscriptions) {
		// True only when this POI is the sole entry among the POIs and no customers, stops or
		// subscriptions are involved: for example, pois {p} with the rest empty gives true, while
		// pois {p, q} or one stop gives false.
		return pois.contains(model)
				&& pois.size() == 1
				&& customers.isEmpty() && stops.isEmpty()
				&& subscriptions.isEmpty();
	}
	
	@Override
	protected ParcelModel getParcelFromModel(final PoiModel model) {
		return model.getParcel();
	}
	
	@Override
	protected String getDeletedMessage(final Collection<PoiModel> pois) {
		// The deleted POIs' names are joined with a comma and space, so POIs named A and B yield
		// "A, B" as the message argument.
		return ModelEnviroment
				.getMessageResolver()
				.resolveMessage("messages.poi.deletedResult",
						StringUtil.implode(pois, ", ", new NameGenerator<PoiModel>() {
							@Override
							public String getName(final PoiModel poi) {
								return poi.getName();
							}
						}));
	}
}
