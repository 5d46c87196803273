/*
 * Each method either returns the inherited all for its type or ignores its arguments and gives a
 * new empty list or null, so number lookups, the next offer number and weight determination yield
 * nothing, and no state is kept between calls.
 */
package de.alrevio.peppergis.server.simplews;

import de.alrevio.peppergis.bi.OfferBi;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.offer.AgentDto;
import de.alrevio.peppergis.dto.offer.DeliveryType1Dto;
import de.alrevio.peppergis.dto.offer.MediaDto;
import de.alrevio.peppergis.dto.offer.OfferAreaRelationDto;
import de.alrevio.peppergis.dto.offer.OfferDeliveryInformationDto;
import de.alrevio.peppergis.dto.offer.OfferDto;
import de.alrevio.peppergis.dto.offer.OfferExtension1Dto;
import de.alrevio.peppergis.dto.offer.OfferWeightExtension1Dto;
import de.alrevio.peppergis.dto.offer.PriceType1Dto;
import de.alrevio.peppergis.dto.offer.SenderDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in of the server's binding of {@link OfferBi}: the server is not part of this
 * repository. It answers from what the client saved in the in-memory store and computes nothing;
 * everything else gets an empty answer.
 */
public class OfferSimpleWsBinding extends AbstractSimpleWsBinding implements OfferBi {

	@Override
	public List<AgentDto> getAllAgents() {
		return all(AgentDto.class);
	}

	@Override
	public Collection<SenderDto> getAllSenders() {
		return all(SenderDto.class);
	}

	@Override
	public Collection<MediaDto> getAllMedia() {
		return all(MediaDto.class);
	}

	@Override
	public Collection<OfferDeliveryInformationDto> getAllDeliveryInformations() {
		return all(OfferDeliveryInformationDto.class);
	}

	@Override
	public List<OfferWeightExtension1Dto> getEsslingerWeights() {
		return new ArrayList<>();
	}

	@Override
	public Collection<DeliveryType1Dto> getAllEsslingerDeliveryTypes() {
		return all(DeliveryType1Dto.class);
	}

	@Override
	public OfferWeightExtension1Dto determineEsslingerWeight(DeliveryType1Dto deliveryType, PriceType1Dto priceType,
			Double weight) {
		return null;
	}

	@Override
	public Collection<PriceType1Dto> getAllPriceTypes() {
		return all(PriceType1Dto.class);
	}

	@Override
	public String getNextOfferNumber() {
		return null;
	}

	@Override
	public OfferDto getOfferByNumber(String offerNumber) {
		return null;
	}

	@Override
	public OfferExtension1Dto getEsslingerExtensionForOffer(OfferDto offer) {
		return null;
	}

	@Override
	public Collection<OfferDto> getAllOffers() {
		return all(OfferDto.class);
	}

	@Override
	public Collection<OfferDto> searchOfferBy(String offerNumber, String companyName, String firstName, String lastName) {
		return new ArrayList<>();
	}

	@Override
	public Collection<OfferAreaRelationDto> getOfferAreaRelationsForAreaObject(AreaObjectDto areaObject) {
		return new ArrayList<>();
	}
}
