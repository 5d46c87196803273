package de.alrevio.peppergis.server.simplews;

import de.alrevio.peppergis.bi.StatisticBi;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.dto.area.AreaObjectionSearchDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.customer.CustomerObjectionSearchDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionChartSearchDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderAreaRelationFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFullDto;
import de.alrevio.peppergis.dto.letter.LetterObjectionSearchDto;
import de.alrevio.peppergis.dto.market2.search.Market2CustomerSearchDto;
import de.alrevio.peppergis.dto.objection.ChartSearchDto;
import de.alrevio.peppergis.dto.objection.ObjectionChartSearchDto;
import de.alrevio.peppergis.dto.objection.ObjectionRatioResultDto;
import de.alrevio.peppergis.dto.staff.StaffObjectionSearchDto;
import de.alrevio.peppergis.dto.staff.StaffStatisticsResultDto;
import de.alrevio.peppergis.dto.stop.StopStatisticSearchDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionObjectionSearchDto;
import de.alrevio.peppergis.type.CustomerType;
import de.alrevio.peppergis.type.StatisticsCountingMethod;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.ralsarix.util.datatypes.Tupel;

/**
 * Stand-in of the server's binding of {@link StatisticBi}: the server is not part of this
 * repository. It answers from what the client saved in the in-memory store and computes nothing;
 * everything else gets an empty answer.
 */
public class StatisticSimpleWsBinding extends AbstractSimpleWsBinding implements StatisticBi {

	@Override
	public StaffStatisticsResultDto fetchStaffObjectionAmounts(StaffObjectionSearchDto searchDto) {
		return null;
	}

	@Override
	public ObjectionRatioResultDto fetchAreaObjectionAmounts(AreaObjectionSearchDto searchDto) {
		return null;
	}

	@Override
	public ObjectionRatioResultDto fetchSubscriptionObjectionAmounts(SubscriptionObjectionSearchDto searchDto) {
		return null;
	}

	@Override
	public ObjectionRatioResultDto fetchLetterObjectionAmounts(LetterObjectionSearchDto searchDto) {
		return null;
	}

	/**
	 * Per interval the saved distribution orders of the asked order, project, format, product,
	 * agency, customer and states whose delivery date lies in the interval: their number, or the
	 * sum of their prices, weights or area amounts by the counting method.
	 */
	@Override
	public ObjectionRatioResultDto fetchDistributionChartAmounts(DistributionChartSearchDto searchDto) {
		List<DistributionOrderFullDto> orders = all(DistributionOrderFullDto.class).stream()
				.filter(o -> is(searchDto.getDistributionOrderId(), o) && is(searchDto.getDistributionProjectId(), o.getDistributionProject())
						&& is(searchDto.getDistributionFormatId(), o.getFormat()) && is(searchDto.getDistributionProductId(), o.getProduct())
						&& is(searchDto.getAgencyId(), o.getAgency()) && is(searchDto.getCustomerId(), o.getCustomer())
						&& (searchDto.getStatus() == null || searchDto.getStatus().contains(DistributionOrderSimpleWsBinding.currentStatus(o))))
				.collect(Collectors.toList());
		ObjectionRatioResultDto result = amounts(searchDto, interval -> orders.stream().filter(o -> o.getDeliveryDate() != null
				&& !o.getDeliveryDate().before(interval.getElement1()) && o.getDeliveryDate().before(interval.getElement2())));
		for (int i = 0; i < result.getIds().size(); i++) {
			List<DistributionOrderFullDto> ofInterval = byIds(DistributionOrderFullDto.class, result.getIds().get(i));
			switch (searchDto.getCountingMethod()) {
			case REVENUE:
				result.getBatchSizes().set(i, ofInterval.stream().mapToInt(o -> o.getPrice() == null ? 0 : o.getPrice()).sum());
				break;
			case WEIGHT:
				result.getBatchSizes().set(i, ofInterval.stream().mapToInt(o -> o.getWeight() == null ? 0 : o.getWeight()).sum());
				break;
			case ORDINANCE:
				result.getBatchSizes().set(i, ofInterval.stream().flatMap(o -> children(o, "distributionOrderAreaRelations").stream())
						.mapToInt(r -> ((DistributionOrderAreaRelationFullDto) r).getAmount() == null ? 0
								: ((DistributionOrderAreaRelationFullDto) r).getAmount())
						.sum());
				break;
			default:
				break;
			}
		}
		return result;
	}

	private static boolean is(Long wantedId, Object dto) {
		return wantedId == null || dto != null && wantedId.equals(((Dto) dto).getId());
	}

	/**
	 * Per interval the saved customers of the type, class of business and customer asked; the
	 * stand-in keeps no dates of their creation or changes, so only their quantity is counted.
	 */
	@Override
	public ObjectionRatioResultDto fetchCustomerObjectionAmounts(CustomerObjectionSearchDto searchDto) {
		Market2CustomerSearchDto customerSearch = new Market2CustomerSearchDto();
		if (searchDto.getType() != null) {
			customerSearch.setCustomerType(CustomerType.getCustomerTypeDto(EnumSet.of(searchDto.getType())));
		}
		if (searchDto.getClassOfBusinessId() != null) {
			customerSearch.setClassOfBusiness1Ids(List.of(searchDto.getClassOfBusinessId()));
		}
		List<CustomerDto> customers = new CustomerSearchSimpleWsBinding().searchMarket2Customers(customerSearch).getResult()
				.stream().map(Tupel::getElement1)
				.filter(c -> searchDto.getCustomerId() == null || searchDto.getCustomerId().equals(c.getId()))
				.filter(c -> searchDto.getCountingMethod() == StatisticsCountingMethod.QUANTITY).collect(Collectors.toList());
		return amounts(searchDto, interval -> customers.stream());
	}

	/**
	 * The ids and the count of the saved objects of each interval, with no objections.
	 */
	private static ObjectionRatioResultDto amounts(ChartSearchDto searchDto,
			Function<Tupel<Date, Date>, Stream<? extends Dto>> objectsOfInterval) {
		ObjectionRatioResultDto result = new ObjectionRatioResultDto();
		result.setBatchSizes(new ArrayList<>());
		result.setObjectionIds(new ArrayList<>());
		for (Tupel<Date, Date> interval : searchDto.getIntervals()) {
			List<Long> ids = objectsOfInterval.apply(interval).map(Dto::getId).collect(Collectors.toList());
			result.getIds().add(ids);
			result.getBatchSizes().add(ids.size());
			result.getObjectionIds().add(new ArrayList<>());
		}
		return result;
	}

	@Override
	public ObjectionRatioResultDto fetchStopObjectionAmounts(StopStatisticSearchDto searchDto) {
		return null;
	}

	@Override
	public ObjectionRatioResultDto fetchObjectionAmounts(ObjectionChartSearchDto searchDto) {
		return null;
	}
}
