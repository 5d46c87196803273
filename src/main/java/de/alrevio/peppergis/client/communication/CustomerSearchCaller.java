package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.client.model.tour.Market2StopSearchFilterModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.dto.lucene.CustomerSearchDto;
import de.alrevio.peppergis.dto.market2.search.Market2CustomerSearchDto;
import de.alrevio.peppergis.dto.market2.search.Market2StopSearchDto;

import java.util.Collection;
import java.util.List;

/**
 * Customer and stop searches that return client models.
 */
public interface CustomerSearchCaller
{

	List<CustomerModel> searchCustomersByCustomerNumberPrefix(String searchString, Integer maxCount);

	List<CustomerModel> searchCustomers(CustomerSearchDto customerSearchDto, Integer maxCount);

	List<CustomerModel> searchOfferCustomers(CustomerSearchDto customerSearchDto, Integer maxCount);

	Collection<CustomerModel> getCustomerByNumber(String number);

	/**
	 * Here maxCount is a primitive int, so callers must always give a limit. The other searches
	 * take an Integer.
	 */
	List<CustomerModel> searchOfferCustomersExact(CustomerSearchDto customerSearchDto, int maxCount);

	List<CustomerModel> searchMarket2Customers(Market2CustomerSearchDto searchDto, Integer maxCount);
	
	List<StopModel> searchMarket2Stops(Market2StopSearchDto stopSearch, Integer maxCount);
	
	List<Market2StopSearchFilterModel> getAllMarket2StopSearchFilters();

	Collection<CustomerModel> getAgencies();

	Collection<CustomerModel> searchCustomersWithParcels(Market2CustomerSearchDto searchDto,
			Collection<Long> parcelIds, Integer maxCount);

	Collection<CustomerModel> getCustomersByIds(Collection<Long> customerIds);

	/**
	 * The selected values are passed in groups, one inner collection per group.
	 */
	Collection<StaticChoiceValueModel> countMatchingStopsAndGetRemainStaticChoices(
			Collection<Collection<StaticChoiceValueModel>> selectedValuesGroups);

}
