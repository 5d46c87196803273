/*
 * Declares a read-only statistics contract of eight fetch methods, each taking its own search DTO
 * and returning aggregated amounts. Seven return an ObjectionRatioResultDto, so callers can render
 * them alike. The interface shares no state and sets no call order.
 */
package de.alrevio.peppergis.bi;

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

public interface StatisticBi {

    /**
     * This is the only method here that returns a StaffStatisticsResultDto instead of an
     * ObjectionRatioResultDto.
     */
    public StaffStatisticsResultDto fetchStaffObjectionAmounts( StaffObjectionSearchDto searchDto );

    public ObjectionRatioResultDto fetchAreaObjectionAmounts( AreaObjectionSearchDto searchDto );

    public ObjectionRatioResultDto fetchSubscriptionObjectionAmounts( SubscriptionObjectionSearchDto searchDto );

    public ObjectionRatioResultDto fetchLetterObjectionAmounts( LetterObjectionSearchDto searchDto );

    /**
     * Its search DTO comes from the distribution order package, yet it returns the same ratio
     * result type as the objection queries.
     */
    public ObjectionRatioResultDto fetchDistributionChartAmounts( DistributionChartSearchDto searchDto );

    public ObjectionRatioResultDto fetchCustomerObjectionAmounts( CustomerObjectionSearchDto searchDto );

    public ObjectionRatioResultDto fetchStopObjectionAmounts( StopStatisticSearchDto searchDto );

    public ObjectionRatioResultDto fetchObjectionAmounts( ObjectionChartSearchDto searchDto );
}
