/*
 * Declares customer and stop lookups: searches driven by search DTOs with an optional result cap,
 * exact lookups by number, id or prefix, and Market2 searches that return SearchResultDto
 * wrappers. The interface holds no state and imposes no call order.
 */
package de.alrevio.peppergis.bi;

import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.StaticChoiceValueDto;
import de.alrevio.peppergis.dto.lucene.CustomerSearchDto;
import de.alrevio.peppergis.dto.market2.search.Market2CustomerSearchDto;
import de.alrevio.peppergis.dto.market2.search.Market2StopSearchDto;
import de.alrevio.peppergis.dto.search.SearchResultDto;
import de.alrevio.peppergis.dto.tour.Market2StopSearchFilterDto;
import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.peppergis.type.Salutation;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.ralsarix.util.datatypes.Tupel;

public interface CustomerSearchBi {

	/**
	 * maxResults is a boxed Integer here but a primitive int in searchCustomersExact, so only this
	 * variant accepts null.
	 */
	List<CustomerDto> searchCustomers(CustomerSearchDto searchDto, Integer maxResults);

	List<CustomerDto> searchCustomersByCustomerNumberPrefix(String prefix, Integer maxResults);

	Collection<CustomerDto> getCustomerByNumber(String number);

	Collection<CustomerDto> searchOfferCustomers(CustomerSearchDto searchDto, Integer maxResults);

	Collection<CustomerDto> searchCustomersExact(CustomerSearchDto searchDto, int maxResults, boolean considerTribute);

	/**
	 * Each hit comes as a Tupel pairing the customer with a Double; what that number means is set
	 * by the implementation.
	 */
	SearchResultDto<Tupel<CustomerDto, Double>> searchMarket2Customers(Market2CustomerSearchDto searchDto);

	SearchResultDto<StopDto> searchMarket2Stops(Market2StopSearchDto stopSearchDto);

	Collection<Market2StopSearchFilterDto> getAllMarket2StopSearchFilters();

	Collection<CustomerDto> getAgencies();

	Collection<CustomerDto> searchCustomersWithParcels(Market2CustomerSearchDto searchDto, Collection<Long> parcelIds, Integer maxResultCount);

	Collection<CustomerDto> getCustomersByIds(Collection<Long> customerIds);

	/**
	 * Input is a collection of groups of static choice values, while the result is a single flat
	 * collection of them.
	 */
	Collection<StaticChoiceValueDto> countMatchingStopsAndGetRemainStaticChoices(Collection<Collection<StaticChoiceValueDto>> staticChoices);

	Market2StopSearchFilterDto getMarket2StopSearchFilterByName(String name);

	Collection<CustomerDto> searchMultipleCustomerOccurances(Salutation salutation, String firstName, String lastName, String city);

	Collection<CustomerDto> getCustomersByNumber(Collection<String> numbers);

	Tupel<CustomerDto, CustomerDto> fetchQmCustomer();

	Collection<Long> fetchOptInPosts(Date fromDate, Boolean confirmed);

	Collection<Long> searchStopIds(Long tourId, Date date, Boolean confirmed);

	/**
	 * Takes a boxed Long id alongside the customer number and answers with a primitive boolean.
	 */
	boolean existsCustomerWithCustomerNumber(String customerNumber, Long ignoreCustomerId);

	Collection<CustomerDto> getCustomersWithInactiveLayer(Date date);
}
