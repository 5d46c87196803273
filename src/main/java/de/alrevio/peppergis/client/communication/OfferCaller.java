/*
 * Client contract for offer data. It covers lookup lists such as agents, senders, media, delivery
 * information, price types, delivery types and weights. It also covers reading offers by number,
 * by search fields or all at once, an offer's extension, its relations to area objects, and
 * fetching the next offer number.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.offer.AgentModel;
import de.alrevio.peppergis.client.model.offer.DeliveryType1Model;
import de.alrevio.peppergis.client.model.offer.MediaModel;
import de.alrevio.peppergis.client.model.offer.OfferAreaRelationModel;
import de.alrevio.peppergis.client.model.offer.OfferDeliveryInformationModel;
import de.alrevio.peppergis.client.model.offer.OfferExtension1Model;
import de.alrevio.peppergis.client.model.offer.OfferModel;
import de.alrevio.peppergis.client.model.offer.OfferWeightExtension1Model;
import de.alrevio.peppergis.client.model.offer.PriceType1Model;
import de.alrevio.peppergis.client.model.offer.SenderModel;

import java.util.Collection;
import java.util.List;

public interface OfferCaller {

    List<AgentModel> getAllAgents();

    List<SenderModel> getAllSenders();

    Collection<MediaModel> getAllMedia();

    Collection<OfferDeliveryInformationModel> getAllDeliveryInformations();

    List<OfferWeightExtension1Model> getEsslingerWeights();

    Collection<DeliveryType1Model> getAllEsslingerDeliveryTypes();

    /**
     * Chooses one weight entry from a delivery type, a price type and a boxed weight value.
     */
    OfferWeightExtension1Model determineEsslingerWeight(DeliveryType1Model deliveryType, PriceType1Model priceType,
            Double weight);

    Collection<PriceType1Model> getAllPriceTypes();

    OfferModel getOfferByNumber(String offerNumber);

    /**
     * The only method here that returns a plain String instead of a model.
     */
    String getNextOfferNumber();

    OfferExtension1Model getEsslingerExtensionForOffer(OfferModel offer);

    Collection<OfferModel> getAllOffers();

    /**
     * Takes four separate search fields in a single call.
     */
    Collection<OfferModel> searchOfferBy(String offerNumber, String companyName, String firstName, String lastName);

    Collection<OfferAreaRelationModel> getOfferAreaRelationsForAreaObject(AreaObjectModel areaObject);

}
