/*
 * Builds the German text pieces of an offer printout: the document title, the opening and closing
 * sentences, the delivery list and the formatted price block. It also decides whether an area map
 * is printed. Custom text bricks on the OfferExtension1Model take precedence over the defaults
 * chosen by OfferType.
 */
package de.alrevio.peppergis.offer.print;

import de.alrevio.peppergis.client.model.offer.OfferDeliveryInformationModel;
import de.alrevio.peppergis.client.model.offer.OfferDeliveryRelationModel;
import de.alrevio.peppergis.client.model.offer.OfferExtension1Model;
import de.alrevio.peppergis.client.model.offer.OfferModel;
import de.alrevio.peppergis.client.model.offer.OfferWeightExtension1Model;
import de.alrevio.peppergis.type.OfferType;
import de.alrevio.util.common.PrimitiveUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.ralsarix.util.StringUtil;

public class OfferPrinterHelper {

	/**
	 * A non-blank textBrick2 overrides the title. Otherwise OFFER and CONFIRMATION map to fixed
	 * titles, and any other type or a null type gives an empty string.
	 */
	public String getOfferTypeName(OfferExtension1Model offerExtension1Model) {
		String textBrick2 = offerExtension1Model.getTextBrick2();
		if (!StringUtil.isBlank(textBrick2)) {
			return textBrick2;
		}
		OfferType offerType = offerExtension1Model.getOfferType();
		if (offerType == null) {
			return "";
		} else if (offerType == OfferType.OFFER) {
			return "Angebot";
		} else if (offerType == OfferType.CONFIRMATION) {
			return "Auftragsbestätigung";
		}
		return "";
	}

	/**
	 * Example: deliveries named A and B give "Belegung A, B"; an offer without delivery relations
	 * gives an empty string.
	 */
	public String getDeliveryInformationCommaSeparated(OfferModel offer) {
		List<String> deliveries = new ArrayList<String>(
				offer.countOfferDeliveryRelations());
		for (OfferDeliveryRelationModel offerDeliveryRelationModel : offer
				.iterableOfferDeliveryRelations()) {
			OfferDeliveryInformationModel offerDeliveryInformation = offerDeliveryRelationModel
					.getOfferDeliveryInformation();
			deliveries.add(offerDeliveryInformation.getName());
		}
		if (!deliveries.isEmpty()) {
			return new StringBuilder("Belegung ").append(
					StringUtil.implode(deliveries, ", ")).toString();
		} else {
			return "";
		}
	}

	/**
	 * offerType must be non-null, because switching on a null enum throws NullPointerException.
	 * Types other than OFFER and CONFIRMATION give an empty string.
	 */
	public String getOpeningText(OfferType offerType) {
		switch (offerType) {
		case OFFER:
			return "vielen Dank für Ihr Interesse an einer Prospektwerbung mit dem Musterstadt Verlagshaus.";
		case CONFIRMATION:
			return "vielen Dank für den Auftrag, den ich Ihnen gerne wie folgt bestätige:";
		default:
			return "";
		}
	}

	/**
	 * A non-blank textBrick1 wins. Otherwise the closing sentence follows the offer type, which
	 * must then be non-null for the switch.
	 */
	public String getEndText(OfferExtension1Model offerExtension1Model) {
		String textBrick1 = offerExtension1Model.getTextBrick1();
		if (!StringUtil.isBlank(textBrick1)) {
			return textBrick1;
		}
		OfferType offerType = offerExtension1Model.getOfferType();
		String openingText;
		switch (offerType) {
		case OFFER:
			openingText = "Ich freue mich auf eine positive Rückmeldung und bin bei Rückfragen gerne für Sie da.";
			break;
		case CONFIRMATION:
			openingText = "Ich freue mich auf den nächsten Kontakt mit Ihnen.";
			break;
		default:
			openingText = "";
		}
		return openingText;
	}

	/**
	 * The map is printed only when no retail city, retail country or station book store is set and
	 * the offer has area relations.
	 */
	public boolean shouldPrintAreaImage(OfferModel offerModel,
			OfferExtension1Model offerExtension1Model) {
		return offerExtension1Model.getRetailCity() == null
				&& offerExtension1Model.getRetailCountry() == null
				&& offerExtension1Model.getStationBookStore() == null
				&& !offerModel.isOfferAreaRelationsEmpty();
	}

	/**
	 * Prices are integers whose last two digits become the decimal part. Without a positive weight
	 * only a fixed price is shown; with one, the fixed price or else the weight tier price is
	 * shown per 1,000 copies. If no price can be shown, the result is a single newline and no
	 * discount or tax lines follow.
	 */
	public String getPrice(OfferExtension1Model offerExtension1Model) {
		OfferWeightExtension1Model offerWeight = offerExtension1Model
				.getOfferWeight();
		Double weight = offerExtension1Model.getWeight();
		boolean weightSet = weight != null && weight > 0;
		Integer fixedPrice = offerExtension1Model.getFixedPrice();
		boolean discountAe = PrimitiveUtil.nullToFalse(offerExtension1Model
				.getDiscountAE());
		int discount1 = PrimitiveUtil.nullToZero(offerExtension1Model
				.getDiscount1());

		StringBuilder sb = new StringBuilder();
		boolean found;
		if (!weightSet) {
			if (fixedPrice == null) {
				sb.append("\n");
				found = false;
			} else {
				// Padding to three digits keeps at least one digit before the comma: 5 becomes 005
				// and prints 0,05 Euro, while 1250 prints 12,50 Euro.
				String minimalPriceStr = StringUtils.leftPad(
						fixedPrice.toString(), 3, '0');
				sb.append("Festpreis ")
						.append(minimalPriceStr.substring(0,
								minimalPriceStr.length() - 2)).append(",")
						.append(minimalPriceStr.substring(minimalPriceStr.length() - 2))
						.append(" Euro");
				found = true;
			}
		} else {
			Integer effectivePrice;
			if (fixedPrice != null) {
				effectivePrice = fixedPrice;
			} else {
				// Without a weight tier the price falls back to 0, which prints as 0,00.
				effectivePrice = offerWeight == null ? 0 : offerWeight
						.getPrice().intValue();
			}
			if (effectivePrice == null) {
				sb.append("\n");
				found = false;
			} else {
				String priceStr2 = StringUtils.leftPad(effectivePrice.toString(), 3, '0');
				sb.append(priceStr2.substring(0, priceStr2.length() - 2)).append(",")
				.append(priceStr2.substring(priceStr2.length() - 2));
				sb.append(" Euro/1.000 Expl.");
				if (offerWeight != null) {
					sb.append(" bis ").append(offerWeight.getMinWeight())
							.append(" g");
				}
				found = true;
			}
		}

		if (found) {
			// Example: discount1 of 10 together with discountAe gives the line "./. 10 % Rabatt
			// ./. 15 % AE", followed by the tax line.
			if (discount1 > 0 || discountAe) {
				sb.append("\n");
				if (discount1 > 0) {
					sb.append("./. ").append(discount1).append(" % Rabatt");
				}
				if (discountAe) {
					if (discount1 > 0) {
						sb.append(" ");
					}
					sb.append("./. 15 % AE");
				}
			}
			sb.append("\nzzgl. Mwst.");
		}

		return sb.toString();
	}
}
