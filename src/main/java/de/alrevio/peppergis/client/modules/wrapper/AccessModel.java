/*
 * Gives the ids of area layers, branches, POIs, delivery rounds and postcodes that are linked to a
 * wrapped model, each as a collection.
 */
package de.alrevio.peppergis.client.modules.wrapper;

import java.util.Collection;

public interface AccessModel {

	Collection<Long> getAreaLayerIds();
	Collection<Long> getBranchIds();
	Collection<Long> getPoiIds();
	Collection<Long> getDeliveryRoundIds();
	Collection<Long> getPostcodeIds();
}
