package de.alrevio.peppergis.server.simplews;

import de.alrevio.peppergis.bi.StatisticBi;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.dto.area.AreaObjectFullDto;
import de.alrevio.peppergis.dto.area.AreaObjectionSearchDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.LetterFullDto;
import de.alrevio.peppergis.dto.customer.CustomerObjectionSearchDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionChartSearchDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderAreaRelationFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFullDto;
import de.alrevio.peppergis.dto.letter.LetterObjectionSearchDto;
import de.alrevio.peppergis.dto.market2.search.Market2CustomerSearchDto;
import de.alrevio.peppergis.dto.objection.ChartSearchDto;
import de.alrevio.peppergis.dto.objection.ObjectionChartSearchDto;
import de.alrevio.peppergis.dto.objection.ObjectionRatioResultDto;
import de.alrevio.peppergis.dto.objection.ObjectionSearchDto;
import de.alrevio.peppergis.dto.quality.ObjectionFullDto;
import de.alrevio.peppergis.dto.staff.StaffObjectionSearchDto;
import de.alrevio.peppergis.dto.staff.StaffStatisticsResultDto;
import de.alrevio.peppergis.dto.stop.StopStatisticSearchDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionFullDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionObjectionSearchDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererBranchFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererStatusTimeWindowFullDto;
import de.alrevio.peppergis.dto.tour.StopFullDto;
import de.alrevio.peppergis.type.CustomerType;
import de.alrevio.peppergis.type.DelivererStatus;
import de.alrevio.peppergis.type.DelivererType;
import de.alrevio.peppergis.type.StatisticsCountingMethod;
import de.alrevio.util.time.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.ralsarix.util.datatypes.Tupel;

/**
 * Stand-in of the server's binding of {@link StatisticBi}: the server is not part of this
 * repository. It counts, per interval of the chart, the saved objects the request asks for and
 * computes nothing else.
 */
public class StatisticSimpleWsBinding extends AbstractSimpleWsBinding implements StatisticBi {

	/**
	 * Per interval the objections to the saved area deliverers, or to the asked one, who all count
	 * as served; the bar counts the saved area deliverers the request asks for (staffer, type,
	 * branch, age) by the counting method: all of them, those ill or on vacation in the interval,
	 * or those neither (deployable). The stand-in holds no driving permits or costs.
	 */
	@Override
	public StaffStatisticsResultDto fetchStaffObjectionAmounts(StaffObjectionSearchDto searchDto) {
		ObjectionRatioResultDto amounts = objectionAmounts(searchDto, o -> o.getAreaDeliverer() != null && is(searchDto.getStaffId(), o.getAreaDeliverer()), i -> all(AreaDelivererFullDto.class).size());
		List<AreaDelivererFullDto> staff = all(AreaDelivererFullDto.class).stream().filter(d -> is(searchDto.getStaffId(), d)
				&& (searchDto.getDelivererType() == null || searchDto.getDelivererType() == (d.getDelivererNumber() == null
						|| d.getDelivererNumber().isBlank() ? DelivererType.APPLICANT_AREA : DelivererType.AREA_TOUR_DELIVERER))
				&& (searchDto.getBranchId() == null || children(d, "branchs").stream()
						.anyMatch(r -> is(searchDto.getBranchId(), ((AreaDelivererBranchFullDto) r).getBranch()))))
				.collect(Collectors.toList());
		List<Integer> counts = new ArrayList<>();
		for (Tupel<Date, Date> interval : searchDto.getIntervals()) {
			counts.add((int) staff.stream().filter(d -> counted(searchDto, d, interval)).count());
		}
		StaffStatisticsResultDto result = new StaffStatisticsResultDto();
		result.setCounts(counts);
		result.setBatchSizes(amounts.getBatchSizes());
		result.setObjectionIds(amounts.getObjectionIds());
		return result;
	}

	private static boolean counted(StaffObjectionSearchDto searchDto, AreaDelivererFullDto deliverer, Tupel<Date, Date> interval) {
		if (searchDto.getAdult() != null && (deliverer.getBirthday() == null
				|| searchDto.getAdult() != !TimeUtil.add(deliverer.getBirthday(), Calendar.YEAR, 18).after(interval.getElement2()))) {
			return false;
		}
		Set<DelivererStatus> statuses = children(deliverer, "statusTimeWindows").stream().map(w -> (AreaDelivererStatusTimeWindowFullDto) w)
				.filter(w -> w.getStartTime() != null && w.getStartTime().before(interval.getElement2())
						&& (w.getEndTime() == null || !w.getEndTime().before(interval.getElement1())))
				.map(AreaDelivererStatusTimeWindowFullDto::getStatus).collect(Collectors.toSet());
		switch (searchDto.getCountingMethod()) {
		case QUANTITY:
			return true;
		case SICK:
			return statuses.contains(DelivererStatus.ILLNESS);
		case VACATION:
			return statuses.contains(DelivererStatus.VACATION);
		case DEPLOYABLE:
			return statuses.isEmpty();
		default:
			return false;
		}
	}

	/**
	 * Per interval the objections to the saved areas of the asked layer and area, which all count
	 * as served.
	 */
	@Override
	public ObjectionRatioResultDto fetchAreaObjectionAmounts(AreaObjectionSearchDto searchDto) {
		return objectionAmounts(searchDto, o -> o.getAreaObject() != null && is(searchDto.getLayerId(), o.getAreaLayer())
				&& is(searchDto.getAreaId(), o.getAreaObject()), i -> all(AreaObjectFullDto.class).size());
	}

	@Override
	public ObjectionRatioResultDto fetchSubscriptionObjectionAmounts(SubscriptionObjectionSearchDto searchDto) {
		return objectionAmounts(searchDto, o -> o.getSubscription() != null, i -> all(SubscriptionFullDto.class).size());
	}

	/**
	 * Per interval the objections to the saved letters of the asked customer, area and delivery
	 * type; all saved letters count as served.
	 */
	@Override
	public ObjectionRatioResultDto fetchLetterObjectionAmounts(LetterObjectionSearchDto searchDto) {
		return objectionAmounts(searchDto, o -> o.getLetter() != null && letterFits(searchDto, saved(LetterFullDto.class, o.getLetter())),
				i -> all(LetterFullDto.class).size());
	}

	private static boolean letterFits(LetterObjectionSearchDto searchDto, LetterFullDto letter) {
		return letter != null && is(searchDto.getCustomerId(), letter.getCustomer()) && is(searchDto.getAreaId(), letter.getAreaObject())
				&& (searchDto.getDeliveryType() == null || searchDto.getDeliveryType() == letter.getDeliveryType());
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

	/**
	 * Per interval the objections to the saved stops of the asked name, which all count as served.
	 */
	@Override
	public ObjectionRatioResultDto fetchStopObjectionAmounts(StopStatisticSearchDto searchDto) {
		return objectionAmounts(searchDto, o -> o.getStop() != null && (searchDto.getStopName() == null
				|| searchDto.getStopName().equals(byId(StopFullDto.class, ((Dto) o.getStop()).getId()).getName())),
				i -> all(StopFullDto.class).size());
	}

	/**
	 * Per interval the saved objections of the asked current status, medium, type, layer, area and
	 * deliverer, against the saved distribution orders of the asked states delivered in the interval.
	 */
	@Override
	public ObjectionRatioResultDto fetchObjectionAmounts(ObjectionChartSearchDto searchDto) {
		DistributionChartSearchDto orders = new DistributionChartSearchDto();
		orders.setIntervals(searchDto.getIntervals());
		orders.setCountingMethod(StatisticsCountingMethod.QUANTITY);
		orders.setStatus(searchDto.getDistributionOrderStatus() == null ? null : EnumSet.copyOf(searchDto.getDistributionOrderStatus()));
		List<Integer> served = fetchDistributionChartAmounts(orders).getBatchSizes();
		ObjectionSearchDto ofStatus = new ObjectionSearchDto();
		ofStatus.setStatusSet(searchDto.getObjectionStatus());
		List<Long> statusFits = QualitySimpleWsBinding.found(ofStatus).getResult().stream().map(Dto::getId).collect(Collectors.toList());
		return objectionAmounts(searchDto, o -> statusFits.contains(o.getId()) && (searchDto.getMedium() == null || searchDto.getMedium() == o.getMedium())
				&& (searchDto.getType() == null || searchDto.getType() == o.getType()) && is(searchDto.getLayerId(), o.getAreaLayer())
				&& is(searchDto.getAreaId(), o.getAreaObject()) && is(searchDto.getStaffId(), o.getAreaDeliverer()),
				served::get);
	}

	/**
	 * Per interval the saved objections that fit whose objection date lies in the interval, and
	 * the count served in the interval (by its index); the stand-in keeps no dates of service, so
	 * the charts of areas, subscriptions, letters, stops and staff take all saved ones as served.
	 */
	private static ObjectionRatioResultDto objectionAmounts(ChartSearchDto searchDto, Predicate<ObjectionFullDto> fits,
			IntFunction<Integer> served) {
		List<ObjectionFullDto> objections = all(ObjectionFullDto.class).stream().filter(fits).collect(Collectors.toList());
		ObjectionRatioResultDto result = amounts(searchDto, interval -> objections.stream().filter(o -> o.getObjectionDate() != null
				&& !o.getObjectionDate().before(interval.getElement1()) && o.getObjectionDate().before(interval.getElement2())));
		for (int i = 0; i < result.getIds().size(); i++) {
			result.getObjectionIds().set(i, result.getIds().get(i));
			result.getBatchSizes().set(i, served.apply(i));
		}
		return result;
	}
}
