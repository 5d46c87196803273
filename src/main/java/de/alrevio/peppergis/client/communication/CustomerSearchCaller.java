/*
 * Declares the client's customer and stop queries: searches by DTO criteria, number, ids or names,
 * with optional result limits, returning CustomerModel, StopModel and filter models or plain ids,
 * plus a score per customer for the market search.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.client.model.tour.Market2StopSearchFilterModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.dto.lucene.CustomerSearchDto;
import de.alrevio.peppergis.dto.market2.search.Market2CustomerSearchDto;
import de.alrevio.peppergis.dto.market2.search.Market2StopSearchDto;
import de.alrevio.peppergis.dto.search.SearchResultDto;
import de.alrevio.peppergis.type.Salutation;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.ralsarix.util.datatypes.Tupel;

public interface CustomerSearchCaller
{

	List<CustomerModel> searchCustomersByCustomerNumberPrefix(String searchString, Integer maxCount);

	List<CustomerModel> searchCustomers(CustomerSearchDto customerSearchDto, Integer maxCount);

	List<CustomerModel> searchOfferCustomers(CustomerSearchDto customerSearchDto, Integer maxCount);

	/**
	 * The result is a collection, so one number can yield several or no customers.
	 */
	Collection<CustomerModel> getCustomerByNumber(String number);

	/**
	 * maxCount is a primitive int here, so unlike the other searches no null limit can be passed.
	 */
	List<CustomerModel> searchOfferCustomersExact(CustomerSearchDto customerSearchDto, int maxCount);

	/**
	 * Each found customer with its score.
	 */
	SearchResultDto<Tupel<CustomerModel, Double>> searchMarket2Customers(Market2CustomerSearchDto searchDto);
	
	List<StopModel> searchMarket2Stops(Market2StopSearchDto stopSearch, Integer maxCount);
	
	List<Market2StopSearchFilterModel> getAllMarket2StopSearchFilters();

	Collection<CustomerModel> getAgencies();

	/**
	 * parcelIds narrows the customer search to the given parcels alongside the criteria in
	 * searchDto.
	 */
	Collection<CustomerModel> searchCustomersWithParcels(Market2CustomerSearchDto searchDto,
			Collection<Long> parcelIds, Integer maxCount);

	Collection<CustomerModel> getCustomersByIds(Collection<Long> customerIds);

	/**
	 * Takes groups of selected values, one inner collection per group, and answers with choice
	 * values.
	 */
	Collection<StaticChoiceValueModel> countMatchingStopsAndGetRemainStaticChoices(
			Collection<Collection<StaticChoiceValueModel>> selectedValuesGroups);

	Market2StopSearchFilterModel getMarket2StopSearchFilterByName(String name);

	Collection<CustomerModel> searchMultipleCustomerOccurances(Salutation salutation, String firstName, String lastName,
			String city);

	Collection<CustomerModel> getCustomersByNumber(Collection<String> numbers);

	/**
	 * Ids of the opt-in posts from the date on.
	 */
	Collection<Long> fetchOptInPosts(Date fromDate, boolean confirmed);

	/**
	 * All parameters are boxed, so each of them can be passed as null.
	 */
	Collection<Long> searchStopIds(Long tourId, Date date, Boolean confirmed);

	/**
	 * True when a customer other than the one with the ignored id has the number.
	 */
	boolean existsCustomerWithCustomerNumber(String customerNumber, Long ignoreCustomerId);

	Collection<CustomerModel> getCustomersWithInactiveLayer(Date date);
}
