package de.alrevio.peppergis.client.model.interfaces.tour;

import de.alrevio.peppergis.client.model.Model;

/**
 * Employment of a deliverer or area deliverer with its factors.
 */
public interface CommonDelivererEmploymentModel extends Model {

	Iterable<? extends CommonDelivererFactorModel> iterableFactors();

}
