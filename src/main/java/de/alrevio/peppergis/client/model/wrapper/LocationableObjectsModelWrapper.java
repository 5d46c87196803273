/*
 * Sorts a mixed collection of models into six typed sets, one per model kind, so that callers can
 * fetch, for example, all letters or all stops separately. The constructor does all the sorting
 * once, and the getters then only hand out the sets it filled.
 */
package de.alrevio.peppergis.client.model.wrapper;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.offer.AgencyModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.tour.StopModel;

import java.util.Collection;
import java.util.HashSet;

public class LocationableObjectsModelWrapper {

	private Collection<AgencyModel> agencys = new HashSet<>();
	private Collection<CustomerLocationRelationModel> customers = new HashSet<>();
	private Collection<LetterModel> letters = new HashSet<>();
	private Collection<SubscriptionModel> subscriptions = new HashSet<>();
	private Collection<StopModel> stops = new HashSet<>();
	private Collection<PoiModel> pois = new HashSet<>();

	public LocationableObjectsModelWrapper(Collection<Model> models) {
		// The type checks run in a fixed order and the first match wins, so a model matching two
		// of these types lands only in the earlier set. Null elements and models of any other type
		// are dropped. Duplicates collapse by the models' equals and hashCode.
		for (Model m : models) {
			if (m instanceof AgencyModel) {
				agencys.add((AgencyModel) m);
			} else if (m instanceof CustomerLocationRelationModel) {
				customers.add((CustomerLocationRelationModel) m);
			} else if (m instanceof LetterModel) {
				letters.add((LetterModel) m);
			} else if (m instanceof PoiModel) {
				pois.add((PoiModel) m);
			} else if (m instanceof SubscriptionModel) {
				subscriptions.add((SubscriptionModel) m);
			} else if (m instanceof StopModel) {
				stops.add((StopModel) m);
			}
		}
	}

	/**
	 * All getters return the internal sets themselves, so a caller that adds to or removes from
	 * them changes this wrapper's contents.
	 */
	public Collection<AgencyModel> getAgencys() {
		return agencys;
	}

	public Collection<CustomerLocationRelationModel> getCustomers() {
		return customers;
	}

	public Collection<LetterModel> getLetters() {
		return letters;
	}

	public Collection<SubscriptionModel> getSubscriptions() {
		return subscriptions;
	}

	public Collection<StopModel> getStops() {
		return stops;
	}

	public Collection<PoiModel> getPois() {
		return pois;
	}

}
