/*
 * Looks up existing models that a new objection could be attached to, choosing the search by the
 * dto's objection type. Customers are found by parcel ids, while letters, stops and subscriptions
 * are found by the location of the dto's parcel. canAttach turns that lookup into a yes or no, so
 * each call to it runs the search again.
 */
package de.alrevio.peppergis.client.objection;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.dto.lucene.LetterSearchDto;
import de.alrevio.peppergis.dto.lucene.LocationSearchDto;
import de.alrevio.peppergis.dto.lucene.SubscriptionSearchDto;
import de.alrevio.peppergis.dto.market2.search.Market2CustomerSearchDto;
import de.alrevio.peppergis.dto.tour.StopSearchDto;
import de.alrevio.peppergis.dto.tour.StopSearchDtoImpl;
import de.alrevio.peppergis.type.ObjectionType;

import java.util.Collection;

public class NewObjectionHelper {

	public static Collection<? extends Model> findModelsToAttach(ObjectionClientDto dto,
			ModelEnviroment modelEnvironment) {
		// A null type, and any type without a case here such as OBJECTION, falls through to the
		// null return.
		if (dto.getType() != null) {
			switch (dto.getType()) {
				case CUSTOMER:
					// Searches with an empty customer filter limited to the dto's parcel ids, and
					// the last argument is passed as null.
					return modelEnvironment.getAllCaller().getCustomerSearchCaller()
							.searchCustomersWithParcels(new Market2CustomerSearchDto(), dto.getParcelIds(), null);
				case LETTER:
					LetterSearchDto letterSearchDto = new LetterSearchDto();
					// getLocationSearchDto returns null when the dto has no parcel, so the search
					// then gets a null location filter.
					letterSearchDto.setLocationSearchDto(getLocationSearchDto(dto.getParcel()));
					return modelEnvironment.getAllCaller().getLetterSearchCaller()
							.searchLetters(letterSearchDto, false, true);
				case STOP:
					StopSearchDto stopSearchDto = new StopSearchDtoImpl();
					stopSearchDto.setLocationSearchDto(getLocationSearchDto(dto.getParcel()));
					return modelEnvironment.getAllCaller().getTourSearchCaller()
							.searchStops(stopSearchDto, false, true);
				case SUBSCRIPTION:
					SubscriptionSearchDto subscriptionSearchDto = new SubscriptionSearchDto();
					subscriptionSearchDto.setLocationSearchDto(getLocationSearchDto(dto.getParcel()));
					// Subscriptions are also filtered by the date the user picked, and the result
					// is unwrapped with getResult.
					subscriptionSearchDto.setDate(dto.getDate());
					return modelEnvironment.getAllCaller().getSubscriptionSearchCaller()
							.searchSubscriptions(subscriptionSearchDto, false, true).getResult();
			}
		}
		return null;
	}

	private static LocationSearchDto getLocationSearchDto(ParcelModel parcel) {
		// A null parcel gives a null filter. The chained getters below expect the street, postcode
		// relation, postcode, district and city to be set.
		if (parcel == null) {
			return null;
		}
		LocationSearchDto locationSearchDto = new LocationSearchDto();
		locationSearchDto.setPostcode(parcel.getStreet().getPostcodeDistrictRelation().getPostcode().getName());
		locationSearchDto.setCity(parcel.getStreet().getPostcodeDistrictRelation().getDistrict().getCity().getName());
		locationSearchDto.setDistrict(parcel.getStreet().getPostcodeDistrictRelation().getDistrict().getName());
		locationSearchDto.setStreet(parcel.getStreet().getName());
		locationSearchDto.setHousenumber(parcel.getHouseNumber());
		locationSearchDto.setHousenumberExtension(parcel.getHouseNumberExtension());
		return locationSearchDto;
	}

	public static boolean canAttach(ObjectionClientDto dto, ModelEnviroment modelEnvironment) {
		Collection<? extends Model> models = findModelsToAttach(dto, modelEnvironment);
		// A null type or OBJECTION can be attached without any model, while other types need at
		// least one found model. For example, a STOP objection whose parcel matches no stop gets
		// an empty list and so false.
		return dto.getType() == null || dto.getType() == ObjectionType.OBJECTION
				|| models != null && !models.isEmpty();
	}
}
