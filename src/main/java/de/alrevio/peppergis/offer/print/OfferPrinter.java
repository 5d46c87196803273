package de.alrevio.peppergis.offer.print;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.offer.OfferModel;

import java.io.InputStream;

/**
 * Produces the printed form of an offer for a location of type T as a stream.
 */
public interface OfferPrinter<T extends Model> {

	/**
	 * prints the given offer and returns the result as a stream
	 * 
	 * @param offerModel
	 * @param location
	 * @param modelEnviroment
	 */
	InputStream printOffer(OfferModel offerModel, T location,
			ModelEnviroment modelEnviroment) throws Exception;
}
