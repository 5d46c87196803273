package de.alrevio.peppergis.bi;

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

import java.util.Collection;
import java.util.List;

/**
 * Business interface for offers and their lookup data. Offers are addressed by their offer number,
 * a string that getNextOfferNumber produces according to the configuration, not by a numeric id.
 * determineEsslingerWeight picks the price surcharge from delivery type, price type and weight
 * together. Its weight is a boxed Double, so null can reach the implementation. searchOfferBy
 * takes offer number, company name, first name and last name as plain strings. Area relations are looked up per area
 * object.
 */
public interface OfferBi {

	/**
	 * Liefert alle möglichen Angebotsbearbeiter
	 * 
	 * @return
	 */
	public List<AgentDto> getAllAgents();

	/**
	 * Liefert alle möglichen Absender
	 * 
	 * @return
	 */
	public Collection<SenderDto> getAllSenders();

	/**
	 * Liefert alle möglichen Medien
	 * 
	 * @return
	 */
	public Collection<MediaDto> getAllMedia();

	/**
	 * Liefert alle möglichen Lieferinformationen
	 * 
	 * @return
	 */
	public Collection<OfferDeliveryInformationDto> getAllDeliveryInformations();

	/**
	 * Liefert alle Zusatzpreise für Werbeartikel
	 * 
	 * @return
	 */
	public List<OfferWeightExtension1Dto> getEsslingerWeights();

	/**
	 * Liefert alle Zustellbereiche
	 * 
	 * @return
	 */
	public Collection<DeliveryType1Dto> getAllEsslingerDeliveryTypes();

	/**
	 * Bestimmt wegen der Umstände den richtigen Preis.
	 * 
	 * @param deliveryType
	 * @param priceType
	 * @param weight
	 * @return
	 */
	public OfferWeightExtension1Dto determineEsslingerWeight(
			DeliveryType1Dto deliveryType, PriceType1Dto priceType,
			Double weight);

	/**
	 * Liefert alle Preistypen.
	 * 
	 * @return
	 */
	public Collection<PriceType1Dto> getAllPriceTypes();

	/**
	 * Liefert die Angebotsnummer gemäß der Konfiguration.
	 * 
	 * @return
	 */
	public String getNextOfferNumber();

	/**
	 * Liefert ein Angebot.
	 * 
	 * @param offerNumber
	 * @return
	 */
	public OfferDto getOfferByNumber(String offerNumber);

	/**
	 * Liefert die Erweiterungen für das Angebot
	 * 
	 * @param offer
	 * @return
	 */
	public OfferExtension1Dto getEsslingerExtensionForOffer(OfferDto offer);

	/**
	 * Liefert alle Angebote
	 * 
	 * @return
	 */
	public Collection<OfferDto> getAllOffers();

	/**
	 * Sucht nach Angeboten
	 * 
	 * @param offerNumber
	 * @param companyName
	 * @param firstName
	 * @param lastName
	 * @return
	 */
	public Collection<OfferDto> searchOfferBy(String offerNumber, String companyName,
			String firstName, String lastName);

	/**
	 * Liefert alle Angebots-Bereichsbeziehungen für das angegebene Bereichsobjekt.
	 * 
	 * @param areaObject
	 * @return
	 */
	public Collection<OfferAreaRelationDto> getOfferAreaRelationsForAreaObject(
			AreaObjectDto areaObject);

}
