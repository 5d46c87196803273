package de.alrevio.peppergis.server.simplews;

import de.alrevio.peppergis.bi.CustomerSearchBi;
import de.alrevio.peppergis.dto.AbstractDto;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaLayerActivityPeriodFullDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.CustomerFullDto;
import de.alrevio.peppergis.dto.base.StaticChoiceValueDto;
import de.alrevio.peppergis.dto.lucene.CustomerSearchDto;
import de.alrevio.peppergis.dto.market2.search.Market2CustomerSearchDto;
import de.alrevio.peppergis.dto.market2.search.Market2StopSearchDto;
import de.alrevio.peppergis.dto.search.SearchResultDto;
import de.alrevio.peppergis.dto.tour.Market2StopSearchFilterDto;
import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.peppergis.type.Salutation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.ralsarix.util.datatypes.Tupel;

/**
 * Stand-in of the server's binding of {@link CustomerSearchBi}: the server is not part of this
 * repository. It answers from what the client saved in the in-memory store and computes nothing;
 * everything else gets an empty answer.
 */
public class CustomerSearchSimpleWsBinding extends AbstractSimpleWsBinding implements CustomerSearchBi {

	@Override
	public List<CustomerDto> searchCustomers(CustomerSearchDto searchDto, Integer maxResults) {
		return new ArrayList<>();
	}

	@Override
	public List<CustomerDto> searchCustomersByCustomerNumberPrefix(String prefix, Integer maxResults) {
		return new ArrayList<>();
	}

	@Override
	public Collection<CustomerDto> getCustomerByNumber(String number) {
		return new ArrayList<>();
	}

	@Override
	public Collection<CustomerDto> searchOfferCustomers(CustomerSearchDto searchDto, Integer maxResults) {
		return new ArrayList<>();
	}

	@Override
	public Collection<CustomerDto> searchCustomersExact(CustomerSearchDto searchDto, int maxResults,
			boolean considerTribute) {
		return new ArrayList<>();
	}

	@Override
	public SearchResultDto<Tupel<CustomerDto, Double>> searchMarket2Customers(Market2CustomerSearchDto searchDto) {
		return null;
	}

	@Override
	public SearchResultDto<StopDto> searchMarket2Stops(Market2StopSearchDto stopSearchDto) {
		return null;
	}

	@Override
	public Collection<Market2StopSearchFilterDto> getAllMarket2StopSearchFilters() {
		return all(Market2StopSearchFilterDto.class);
	}

	@Override
	public Collection<CustomerDto> getAgencies() {
		return new ArrayList<>();
	}

	@Override
	public Collection<CustomerDto> searchCustomersWithParcels(Market2CustomerSearchDto searchDto,
			Collection<Long> parcelIds, Integer maxResultCount) {
		return new ArrayList<>();
	}

	@Override
	public Collection<CustomerDto> getCustomersByIds(Collection<Long> customerIds) {
		return byIds(CustomerDto.class, customerIds);
	}

	@Override
	public Collection<StaticChoiceValueDto> countMatchingStopsAndGetRemainStaticChoices(Collection<Collection<StaticChoiceValueDto>> staticChoices) {
		return new ArrayList<>();
	}

	@Override
	public Market2StopSearchFilterDto getMarket2StopSearchFilterByName(String name) {
		return null;
	}

	@Override
	public Collection<CustomerDto> searchMultipleCustomerOccurances(Salutation salutation, String firstName,
			String lastName, String city) {
		return new ArrayList<>();
	}

	@Override
	public Collection<CustomerDto> getCustomersByNumber(Collection<String> numbers) {
		return new ArrayList<>();
	}

	@Override
	public Tupel<CustomerDto, CustomerDto> fetchQmCustomer() {
		return null;
	}

	@Override
	public Collection<Long> fetchOptInPosts(Date fromDate, Boolean confirmed) {
		return new ArrayList<>();
	}

	@Override
	public Collection<Long> searchStopIds(Long tourId, Date date, Boolean confirmed) {
		return new ArrayList<>();
	}

	@Override
	public boolean existsCustomerWithCustomerNumber(String customerNumber, Long ignoreCustomerId) {
		return false;
	}

	/**
	 * The saved customers whose layer has saved activity periods, none of which covers the date
	 * (an open bound covers all before or after).
	 */
	@Override
	public Collection<CustomerDto> getCustomersWithInactiveLayer(Date date) {
		return all(CustomerFullDto.class).stream().filter(c -> {
			List<AbstractSpecificDto> periods = c.getAreaLayer() == null ? List.of()
					: children((AbstractDto) c.getAreaLayer(), "activityPeriods");
			return !periods.isEmpty() && periods.stream().map(AreaLayerActivityPeriodFullDto.class::cast)
					.noneMatch(p -> (p.getStartDate() == null || !p.getStartDate().after(date))
							&& (p.getEndDate() == null || !p.getEndDate().before(date)));
		}).collect(Collectors.toList());
	}
}
