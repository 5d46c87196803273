/*
 * Client-side caller that forwards customer, stop and search-filter queries to the server's
 * customer search interface, reached through the GeoServerStub held by AbstractCaller, and returns
 * client models instead of transfer objects. Every method fetches that interface anew on each
 * call, hands its arguments through, and converts the reply with the inherited convertDtoToModel
 * or convertDtosToModels helpers. The stub and ModelCache given to the constructor are passed to
 * the base class, which owns them for all later calls. No state of its own is kept, so calls may
 * come in any order.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.client.model.tour.Market2StopSearchFilterModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.StaticChoiceValueDto;
import de.alrevio.peppergis.dto.lucene.CustomerSearchDto;
import de.alrevio.peppergis.dto.market2.search.Market2CustomerSearchDto;
import de.alrevio.peppergis.dto.market2.search.Market2StopSearchDto;
import de.alrevio.peppergis.dto.search.SearchResultDto;
import de.alrevio.peppergis.type.Salutation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.ralsarix.util.datatypes.Tupel;

public class CustomerSearchCallerImpl extends AbstractCaller implements CustomerSearchCaller {

	/**
	 * Both collaborators go straight to AbstractCaller; getGeoServerStub() in every method depends
	 * on that.
	 */
	public CustomerSearchCallerImpl(GeoServerStub geoServerStub, ModelCache modelCache) {
		super(geoServerStub, modelCache);
	}

	@Override
	public List<CustomerModel> searchCustomersByCustomerNumberPrefix(String prefix, Integer maxResult) {
		List<CustomerDto> dtos = getGeoServerStub().getCustomerSearchBi().searchCustomersByCustomerNumberPrefix(
				prefix, maxResult);
		return convertDtosToModels(dtos);
	}

	@Override
	public List<CustomerModel> searchCustomers(CustomerSearchDto customerSearchDto, Integer maxResults) {
		return convertDtosToModels(getGeoServerStub().getCustomerSearchBi().searchCustomers(customerSearchDto,
				maxResults));
	}

	@Override
	public Collection<CustomerModel> getCustomerByNumber(String customerNumber) {
		Collection<CustomerDto> dtos = getGeoServerStub().getCustomerSearchBi().getCustomerByNumber(customerNumber);
		return convertDtosToModels(dtos);
	}

	@Override
	public Collection<CustomerModel> getCustomersByIds(Collection<Long> ids) {
		Collection<CustomerDto> dtos = getGeoServerStub().getCustomerSearchBi().getCustomersByIds(ids);
		return convertDtosToModels(dtos);
	}

	@Override
	public List<CustomerModel> searchOfferCustomers(CustomerSearchDto customerSearchDto,
			Integer maxResults) {
		return convertDtosToModels(getGeoServerStub().getCustomerSearchBi().searchOfferCustomers(customerSearchDto,
				maxResults));
	}

	/**
	 * Maps onto the server's general exact search with the third argument fixed to true, and the
	 * primitive int limit is boxed for that call, so a null limit cannot reach it from here.
	 */
	@Override
	public List<CustomerModel> searchOfferCustomersExact(CustomerSearchDto customerSearchDto,
			int maxResults) {
		return convertDtosToModels(getGeoServerStub().getCustomerSearchBi().searchCustomersExact(customerSearchDto,
				maxResults, true));
	}

	@Override
	public Collection<CustomerModel> searchCustomersWithParcels(
			Market2CustomerSearchDto market2CustomerSearchDto, Collection<Long> parcelIds, Integer maxResults) {
		return convertDtosToModels(getGeoServerStub().getCustomerSearchBi().searchCustomersWithParcels(
				market2CustomerSearchDto, parcelIds, maxResults));
	}

	@Override
	public SearchResultDto<Tupel<CustomerModel, Double>> searchMarket2Customers(
			Market2CustomerSearchDto market2CustomerSearchDto) {
		// The server pairs each customer with a Double; only the customer half needs converting,
		// so the pairs are rebuilt one by one.
		SearchResultDto<Tupel<CustomerDto, Double>> resultDto = getGeoServerStub().getCustomerSearchBi()
				.searchMarket2Customers(market2CustomerSearchDto);
		// Pre-sized to the server list, which must be non-null here or size() fails.
		List<Tupel<CustomerModel, Double>> result = new ArrayList<>(resultDto.getResult().size());
		for (Tupel<CustomerDto, Double> tupel : resultDto.getResult()) {
			CustomerModel customer = convertDtoToModel(tupel.getElement1());
			// The Double is carried over unchanged, e.g. a server pair (dtoA, 0.75) becomes
			// (modelA, 0.75), keeping the server's order.
			result.add(new Tupel<CustomerModel, Double>(customer, tupel.getElement2()));
		}
		// createResult builds a model-typed result object from the server result; its list is then
		// replaced by the converted pairs.
		SearchResultDto<Tupel<CustomerModel, Double>> modelDto = createResult(resultDto);
		modelDto.setResult(result);
		return modelDto;
	}

	@Override
	public List<StopModel> searchMarket2Stops(Market2StopSearchDto market2CustomerSearchDto,
			Integer maxResults) {
		// The count limits the search itself.
		if (maxResults != null) {
			// Writes into the caller's filter object, so the limit stays set on it after the call;
			// a null count leaves whatever limit it already had.
			market2CustomerSearchDto.setLimit(maxResults);
		}
		// Only the result list is converted and returned; any other fields of the server's result
		// object are dropped.
		return convertDtosToModels(getGeoServerStub().getCustomerSearchBi().searchMarket2Stops(
				market2CustomerSearchDto).getResult());
	}

	@Override
	public List<Market2StopSearchFilterModel> getAllMarket2StopSearchFilters() {
		return convertDtosToModels(getGeoServerStub().getCustomerSearchBi().getAllMarket2StopSearchFilters());
	}

	@Override
	public Collection<CustomerModel> getAgencies() {
		return convertDtosToModels(getGeoServerStub().getCustomerSearchBi().getAgencies());
	}

	@Override
	public Collection<StaticChoiceValueModel> countMatchingStopsAndGetRemainStaticChoices(
			Collection<Collection<StaticChoiceValueModel>> staticChoices) {
		// A null argument is sent to the server as null, not as an empty collection.
		Collection<Collection<StaticChoiceValueDto>> staticChoiceDtos = null;
		
		if (staticChoices != null) {
			staticChoiceDtos = new ArrayList<>(staticChoices.size());
			// Each inner group is converted separately, so the server gets the same grouping and
			// outer order as the caller passed; an empty outer collection sends an empty list.
			for (Collection<StaticChoiceValueModel> c : staticChoices) {
				Collection<StaticChoiceValueDto> dtos = convertModelsToDtoProxies(c);
				staticChoiceDtos.add(dtos);
			}
		}

		Collection<StaticChoiceValueDto> tupel = getGeoServerStub().getCustomerSearchBi()
				.countMatchingStopsAndGetRemainStaticChoices(staticChoiceDtos);
		return convertDtosToModels(tupel);
	}

	@Override
	public Market2StopSearchFilterModel getMarket2StopSearchFilterByName(String name) {
		return convertDtoToModel(getGeoServerStub().getCustomerSearchBi().getMarket2StopSearchFilterByName(name));
	}

	@Override
	public Collection<CustomerModel> searchMultipleCustomerOccurances(Salutation salutation, String firstName,
			String lastName, String city) {
		return convertDtosToModels(getGeoServerStub().getCustomerSearchBi().searchMultipleCustomerOccurances(salutation,
				firstName, lastName, city));
	}

	@Override
	public Collection<CustomerModel> getCustomersByNumber(Collection<String> numbers) {
		return convertDtosToModels(getGeoServerStub().getCustomerSearchBi().getCustomersByNumber(numbers));
	}

	@Override
	public Collection<Long> fetchOptInPosts(Date fromDate, boolean confirmed) {
		// Ids come back as plain values, so no model conversion is needed here or in the next two
		// methods.
		return getGeoServerStub().getCustomerSearchBi().fetchOptInPosts(fromDate, confirmed);
	}

	@Override
	public Collection<Long> searchStopIds(Long tourId, Date date, Boolean confirmed) {
		return getGeoServerStub().getCustomerSearchBi().searchStopIds(tourId, date, confirmed);
	}

	@Override
	public boolean existsCustomerWithCustomerNumber(String customerNumber, Long ignoreCustomerId) {
		// Both arguments are passed unchanged, including a null ignoreCustomerId; the boolean is
		// the server's answer.
		return getGeoServerStub().getCustomerSearchBi().existsCustomerWithCustomerNumber(customerNumber,
				ignoreCustomerId);
	}

	@Override
	public Collection<CustomerModel> getCustomersWithInactiveLayer(Date date) {
		return convertDtosToModels(getGeoServerStub().getCustomerSearchBi().getCustomersWithInactiveLayer(date));
	}
}
