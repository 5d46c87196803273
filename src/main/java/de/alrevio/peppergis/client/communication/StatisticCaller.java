/*
 * Declares the objection statistics queries available to the client. Each method takes one search
 * DTO and returns a result DTO, with no client models involved. Staff objections return
 * StaffStatisticsResultDto, while all other queries share ObjectionRatioResultDto.
 */
package de.alrevio.peppergis.client.communication;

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

public interface StatisticCaller {

    /**
     * The only query whose result type is not ObjectionRatioResultDto.
     */
    StaffStatisticsResultDto fetchStaffObjectionAmounts(StaffObjectionSearchDto staffObjectionSearchDto);

    ObjectionRatioResultDto fetchAreaObjectionAmounts(AreaObjectionSearchDto areaObjectionSearchDto);

    ObjectionRatioResultDto fetchSubscriptionObjectionAmounts(SubscriptionObjectionSearchDto subscriptionObjectionSearchDto);

    ObjectionRatioResultDto fetchLetterObjectionAmounts(LetterObjectionSearchDto letterObjectionSearchDto);

    /**
     * Takes a distribution chart search rather than an objection search, yet returns the shared
     * ratio result.
     */
    ObjectionRatioResultDto fetchDistributionObjectionAmounts(DistributionChartSearchDto chartSearchDto);

    ObjectionRatioResultDto fetchCustomerObjectionAmounts(CustomerObjectionSearchDto customerObjectionSearchDto);

    ObjectionRatioResultDto fetchStopObjectionAmounts(StopStatisticSearchDto dto);

    ObjectionRatioResultDto fetchObjectionAmounts(ObjectionChartSearchDto dto);

}
