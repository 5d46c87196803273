/*
 * Implements OfferCaller by forwarding each request to the server's offer interface through the
 * GeoServerStub. Model arguments such as delivery type, price type, offer and area object are
 * converted to DTO proxies first. Every DTO result is converted back to a model with the inherited
 * helpers; only the next offer number comes back as a plain String. The class declares no fields
 * of its own.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.ModelCache;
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
import de.alrevio.peppergis.dto.area.AreaObjectDto;

import java.util.Collection;
import java.util.List;

public class OfferCallerImpl extends AbstractCaller implements OfferCaller {

    public OfferCallerImpl(GeoServerStub geoServerStub, ModelCache modelCache) {
        super(geoServerStub, modelCache);
    }

    @Override
    public List<AgentModel> getAllAgents() {
        // Agents, senders, media and the other lookup lists below all follow this pattern: fetch
        // the DTO list and convert it in one call.
        return convertDtosToModels(getGeoServerStub().getOfferBi().getAllAgents());
    }

    @Override
    public List<SenderModel> getAllSenders() {
        return convertDtosToModels(getGeoServerStub().getOfferBi().getAllSenders());
    }

    @Override
    public Collection<MediaModel> getAllMedia() {
        return convertDtosToModels(getGeoServerStub().getOfferBi().getAllMedia());
    }

    @Override
    public Collection<OfferDeliveryInformationModel> getAllDeliveryInformations() {
        return convertDtosToModels(getGeoServerStub().getOfferBi().getAllDeliveryInformations());
    }

    @Override
    public List<OfferWeightExtension1Model> getEsslingerWeights() {
        return convertDtosToModels(getGeoServerStub().getOfferBi().getEsslingerWeights());
    }

    @Override
    public Collection<DeliveryType1Model> getAllEsslingerDeliveryTypes() {
        return convertDtosToModels(getGeoServerStub().getOfferBi().getAllEsslingerDeliveryTypes());
    }

    @Override
    public OfferWeightExtension1Model determineEsslingerWeight(DeliveryType1Model deliveryType,
            PriceType1Model priceType, Double weight) {
        // Delivery type and price type go out as DTO proxies, and the weight as the boxed Double
        // it was given. The single weight DTO returned is converted back to a model.
        return convertDtoToModel(getGeoServerStub().getOfferBi().determineEsslingerWeight(
                convertModelToDtoProxy(deliveryType), convertModelToDtoProxy(priceType), weight));
    }

    @Override
    public Collection<PriceType1Model> getAllPriceTypes() {
        return convertDtosToModels(getGeoServerStub().getOfferBi().getAllPriceTypes());
    }

    @Override
    public OfferModel getOfferByNumber(String offerNumber) {
        // The offer number is sent as given, and the one offer DTO returned becomes an OfferModel.
        return convertDtoToModel(getGeoServerStub().getOfferBi().getOfferByNumber(offerNumber));
    }

    @Override
    public String getNextOfferNumber() {
        // Returned unchanged, with no conversion, since the server answers with a String.
        return getGeoServerStub().getOfferBi().getNextOfferNumber();
    }

    @Override
    public OfferExtension1Model getEsslingerExtensionForOffer(OfferModel offer) {
        // The offer model is proxied for the call, and the extension DTO returned is converted to
        // its model.
        return convertDtoToModel(
                getGeoServerStub().getOfferBi().getEsslingerExtensionForOffer(convertModelToDtoProxy(offer)));
    }

    @Override
    public Collection<OfferModel> getAllOffers() {
        return convertDtosToModels(getGeoServerStub().getOfferBi().getAllOffers());
    }

    @Override
    public Collection<OfferModel> searchOfferBy(String offerNumber, String companyName, String firstName,
            String lastName) {
        // The four search strings are forwarded together in one server call, and the matching
        // offer DTOs come back as models.
        return convertDtosToModels(
                getGeoServerStub().getOfferBi().searchOfferBy(offerNumber, companyName, firstName, lastName));
    }

    @Override
    public Collection<OfferAreaRelationModel> getOfferAreaRelationsForAreaObject(AreaObjectModel areaObject) {
        // The area object becomes a DTO proxy before the call, and the returned relation DTOs are
        // converted to OfferAreaRelationModels.
        AreaObjectDto areaDto = convertModelToDtoProxy(areaObject);
        return convertDtosToModels(getGeoServerStub().getOfferBi().getOfferAreaRelationsForAreaObject(areaDto));
    }

}
