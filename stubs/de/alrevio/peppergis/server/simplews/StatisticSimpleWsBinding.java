package de.alrevio.peppergis.server.simplews;

import de.alrevio.peppergis.bi.StatisticBi;
import de.alrevio.peppergis.dto.area.AreaObjectionSearchDto;
import de.alrevio.peppergis.dto.customer.CustomerObjectionSearchDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionChartSearchDto;
import de.alrevio.peppergis.dto.letter.LetterObjectionSearchDto;
import de.alrevio.peppergis.dto.objection.ObjectionChartSearchDto;
import de.alrevio.peppergis.dto.objection.ObjectionRatioResultDto;
import de.alrevio.peppergis.dto.staff.StaffObjectionSearchDto;
import de.alrevio.peppergis.dto.staff.StaffStatisticsResultDto;
import de.alrevio.peppergis.dto.stop.StopStatisticSearchDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionObjectionSearchDto;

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

	@Override
	public ObjectionRatioResultDto fetchDistributionChartAmounts(DistributionChartSearchDto searchDto) {
		return null;
	}

	@Override
	public ObjectionRatioResultDto fetchCustomerObjectionAmounts(CustomerObjectionSearchDto searchDto) {
		return null;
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
