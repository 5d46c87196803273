/*
 * Answers customer and stop searches by filtering the DTOs kept in the in-memory store through the
 * helpers all, byId, byIds and children, and gives an empty collection, null or false for every
 * other query. In searchMarket2Customers every criterion must hold, and an absent one is met by
 * every customer: text goes through matches, id lists and legal forms through in, and type flags
 * through is, which counts a null flag as false. The customer and stop searches both pass their
 * hits to resultOf, which keeps every hit and records the limit, or the hit count when the limit
 * is not positive, as the maximum count. Attribute values are kept only when they are undeleted
 * and valid from no later than the asked date, and each must equal the asked value in one of its
 * typed fields or the id of its static choice.
 */
package de.alrevio.peppergis.server.simplews;

import de.alrevio.peppergis.bi.CustomerSearchBi;
import de.alrevio.peppergis.dto.AbstractDto;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.dto.area.AreaLayerActivityPeriodFullDto;
import de.alrevio.peppergis.dto.base.CustomerAttributeValueFullDto;
import de.alrevio.peppergis.dto.base.CustomerContactFullDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.CustomerLocationRelationFullDto;
import de.alrevio.peppergis.dto.base.CustomerFullDto;
import de.alrevio.peppergis.dto.base.StaticChoiceValueDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProjectCustomerRelationFullDto;
import de.alrevio.peppergis.dto.lucene.CustomerSearchDto;
import de.alrevio.peppergis.dto.market2.search.Market2CustomerContactSearchDto;
import de.alrevio.peppergis.dto.market2.search.Market2CustomerSearchDto;
import de.alrevio.peppergis.dto.market2.search.Market2CustomerSearchDto.CustomerTypeDto;
import de.alrevio.peppergis.dto.market2.search.Market2LocationSearchDto;
import de.alrevio.peppergis.dto.market2.search.Market2StopSearchDto;
import de.alrevio.peppergis.dto.market2.search.TextSearchDto;
import de.alrevio.peppergis.dto.search.SearchResultDto;
import de.alrevio.peppergis.dto.tour.Market2StopSearchFilterDto;
import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.peppergis.dto.tour.StopFullDto;
import de.alrevio.peppergis.type.Salutation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.ralsarix.util.StringUtil;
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

	/**
	 * The saved customers that match the criteria it can read from the customer itself: numbers,
	 * names, legal forms, types, classes of business, group, layer, projects, the names of its
	 * contacts, the addresses of its locations and its attribute values (a value of the asked
	 * descriptor, valid at the asked date, equal to the asked one). Each hit has no score.
	 */
	@Override
	public SearchResultDto<Tupel<CustomerDto, Double>> searchMarket2Customers(Market2CustomerSearchDto searchDto) {
		CustomerTypeDto type = searchDto.getCustomerType();
		Market2CustomerContactSearchDto contact = searchDto.getCustomerContact();
		Market2LocationSearchDto location = searchDto.getLocation();
		List<Tupel<CustomerDto, Double>> hits = all(CustomerFullDto.class).stream()
				.filter(c -> matches(searchDto.getCustomerNumber(), c.getCustomerNumber())
						&& matches(searchDto.getBusinessPartnerNumber(), c.getBusinessPartnerNumber())
						&& (matches(searchDto.getAllCustomerNumber(), c.getCustomerNumber())
								|| matches(searchDto.getAllCustomerNumber(), c.getBusinessPartnerNumber()))
						&& matches(searchDto.getInvoiceSystemCustomerNumber(), c.getInvoiceSystemCustomerNumber())
						&& matches(searchDto.getCompanyName(), c.getCompanyName())
						&& matches(searchDto.getFirstName(), c.getFirstName())
						&& matches(searchDto.getLastName(), c.getLastName())
						&& in(searchDto.getLegalForm(), c.getLegalForm())
						&& in(searchDto.getClassOfBusiness1Ids(), idOf(c.getClassOfBusiness1()))
						&& in(searchDto.getClassOfBusiness2Ids(), idOf(c.getClassOfBusiness2()))
						&& in(searchDto.getCustomerGroupIds(), idOf(c.getCustomerGroup()))
						&& in(searchDto.getLayerIds(), idOf(c.getAreaLayer()))
						&& (searchDto.getDistributionOrderProjectIds() == null || searchDto.getDistributionOrderProjectIds().isEmpty()
								|| children(c, "distributionOrderProjectCustomerRelations").stream()
										.anyMatch(r -> in(searchDto.getDistributionOrderProjectIds(),
												idOf(((DistributionOrderProjectCustomerRelationFullDto) r).getProject()))))
						// an address criterion with no part asked is met by every customer
						&& (location == null || Stream.of(location.getPostcode(), location.getCity(), location.getDistrict(),
								location.getStreet(), location.getHousenumber(), location.getHousenumberExtension())
								.allMatch(t -> matches(t, null)) || children(c, "locations").stream()
								.map(l -> addressOf(((CustomerLocationRelationFullDto) l).getParcel()))
								.anyMatch(a -> matches(location.getPostcode(), a[0]) && matches(location.getCity(), a[1])
										&& matches(location.getDistrict(), a[2]) && matches(location.getStreet(), a[3])
										&& matches(location.getHousenumber(), a[4]) && matches(location.getHousenumberExtension(), a[5])))
						&& (type == null || is(type.getPrincipal(), c.getIsPrincipal())
								&& is(type.getServiceProvider(), c.getIsServiceProvider())
								&& is(type.getPartner(), c.getIsPartner()) && is(type.getConsignee(), c.getIsConsignee())
								&& is(type.getAgency(), c.getIsAgency()) && is(type.getWebportalUser(), c.getIsWebportalUser())
								&& is(type.getAreaDelivererServiceProvider(), c.getIsAreaDelivererServiceProvider())
								&& is(type.getLogistican(), c.getIsLogistican()) && is(type.getVip(), c.getIsVip())
								&& is(type.getPotential(), c.getPotential())
								&& is(type.getAdvancePayment(), c.getAdvancePayment() != null))
						&& (contact == null || children(c, "customerContacts").stream().map(CustomerContactFullDto.class::cast)
								.anyMatch(p -> matches(contact.getFirstName(), p.getFirstName())
										&& matches(contact.getLastName(), p.getLastName())
										&& matches(contact.getProfession(), p.getProfession())))
						&& (searchDto.getAttributeValues() == null || searchDto.getAttributeValues().entrySet().stream()
								.allMatch(e -> children(c, "customerAttributeValues").stream().map(CustomerAttributeValueFullDto.class::cast)
										.anyMatch(v -> e.getKey().equals(idOf(v.getCustomerAttributeValueDescriptor())) && v.getDateDelete() == null
												&& (v.getValidFrom() == null || searchDto.getAttributeDate() == null
														|| !v.getValidFrom().after(searchDto.getAttributeDate()))
												&& Arrays.asList(v.getStringValue(), v.getIntegerValue(), v.getLongValue(), v.getBooleanValue(),
														v.getFloatValue(), idOf(v.getStaticChoiceValue())).contains(e.getValue())))))
				.map(c -> new Tupel<CustomerDto, Double>(c, null)).collect(Collectors.toList());
		return resultOf(hits, searchDto.getLimit());
	}

	/**
	 * A page of all hits, cut at the limit when one is given.
	 */
	static <R> SearchResultDto<R> resultOf(List<R> hits, int limit) {
		SearchResultDto<R> result = new SearchResultDto<>();
		result.setRealCount(hits.size());
		result.setMaxResultCount(limit > 0 ? limit : hits.size());
		result.setResult(hits);
		return result;
	}

	/**
	 * Whether the text meets the criterion: none or a blank one is met by every text; a wildcard
	 * criterion takes * for any characters and ? for one, the others ask for the whole text.
	 */
	static boolean matches(TextSearchDto criterion, String text) {
		if (criterion == null || StringUtil.isBlank(criterion.getSearchText())) {
			return true;
		}
		if (text == null) {
			return false;
		}
		String pattern = criterion.getSearchType() == TextSearchDto.SearchType.WILDCARD
				? Pattern.quote(criterion.getSearchText()).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q")
				: Pattern.quote(criterion.getSearchText());
		return Pattern.compile(pattern, criterion.isCaseInsensitive() ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0)
				.matcher(text).matches();
	}

	/**
	 * Whether the value is one of the wanted; no wanted values take every value.
	 */
	static boolean in(Collection<?> wanted, Object value) {
		return wanted == null || wanted.isEmpty() || wanted.contains(value);
	}

	/**
	 * One more than the highest of the numbers that are whole numbers, or 1.
	 */
	static String nextNumber(Stream<String> numbers) {
		return String.valueOf(numbers.filter(n -> n != null && n.matches("\\d{1,18}")).mapToLong(Long::parseLong).max().orElse(0) + 1);
	}

	static Long idOf(Object dto) {
		return dto == null ? null : ((Dto) dto).getId();
	}

	private static boolean is(Boolean wanted, Boolean value) {
		return wanted == null || wanted.equals(Boolean.TRUE.equals(value));
	}

	/**
	 * The saved stops that match the criteria it can read from the stop and its customer: name,
	 * customer number and the customer's names.
	 */
	@Override
	public SearchResultDto<StopDto> searchMarket2Stops(Market2StopSearchDto stopSearchDto) {
		List<StopDto> hits = all(StopFullDto.class).stream().filter(s -> {
			CustomerFullDto customer = s.getCustomer() == null ? null : byId(CustomerFullDto.class, s.getCustomer().getId());
			return matches(stopSearchDto.getStopName(), s.getName())
					&& matches(stopSearchDto.getCustomerNumber(), customer == null ? null : customer.getCustomerNumber())
					&& matches(stopSearchDto.getCustomerFirstName(), customer == null ? null : customer.getFirstName())
					&& matches(stopSearchDto.getCustomerLastName(), customer == null ? null : customer.getLastName())
					&& matches(stopSearchDto.getCustomerCompanyName(), customer == null ? null : customer.getCompanyName());
		}).collect(Collectors.toList());
		return resultOf(hits, stopSearchDto.getLimit());
	}

	@Override
	public Collection<Market2StopSearchFilterDto> getAllMarket2StopSearchFilters() {
		return all(Market2StopSearchFilterDto.class);
	}

	@Override
	public Collection<CustomerDto> getAgencies() {
		return all(CustomerFullDto.class).stream().filter(c -> Boolean.TRUE.equals(c.getIsAgency()))
				.collect(Collectors.toList());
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
