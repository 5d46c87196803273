/*
 * Implements the statistics queries by forwarding each search DTO unchanged to
 * getGeoServerStub().getStatisticBi() and returning its result as is. No model conversion happens,
 * so the ModelCache handed to AbstractCaller goes unused in this class. Each method makes exactly
 * one server call and keeps no state between calls.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.ModelCache;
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

public class StatisticCallerImpl extends AbstractCaller implements StatisticCaller {

    /**
     * Both arguments go straight to AbstractCaller, which provides the getGeoServerStub() used by
     * every method.
     */
    public StatisticCallerImpl(GeoServerStub geoServerStub, ModelCache modelCache) {
        super(geoServerStub, modelCache);
    }

    @Override
    public StaffStatisticsResultDto fetchStaffObjectionAmounts(final StaffObjectionSearchDto dto) {
        return getGeoServerStub().getStatisticBi().fetchStaffObjectionAmounts(dto);
    }

    @Override
    public ObjectionRatioResultDto fetchAreaObjectionAmounts(final AreaObjectionSearchDto dto) {
        return getGeoServerStub().getStatisticBi().fetchAreaObjectionAmounts(dto);
    }

    @Override
    public ObjectionRatioResultDto fetchSubscriptionObjectionAmounts(final SubscriptionObjectionSearchDto dto) {
        return getGeoServerStub().getStatisticBi().fetchSubscriptionObjectionAmounts(dto);
    }

    @Override
    public ObjectionRatioResultDto fetchLetterObjectionAmounts(LetterObjectionSearchDto dto) {
        return getGeoServerStub().getStatisticBi().fetchLetterObjectionAmounts(dto);
    }

    @Override
    public ObjectionRatioResultDto fetchDistributionObjectionAmounts(DistributionChartSearchDto dto) {
        // Maps to the server's fetchDistributionChartAmounts, the only method here whose server
        // name differs from its own.
        return getGeoServerStub().getStatisticBi().fetchDistributionChartAmounts(dto);
    }

    @Override
    public ObjectionRatioResultDto fetchCustomerObjectionAmounts(CustomerObjectionSearchDto dto) {
        return getGeoServerStub().getStatisticBi().fetchCustomerObjectionAmounts(dto);
    }

    @Override
    public ObjectionRatioResultDto fetchStopObjectionAmounts(StopStatisticSearchDto dto) {
        return getGeoServerStub().getStatisticBi().fetchStopObjectionAmounts(dto);
    }

    @Override
    public ObjectionRatioResultDto fetchObjectionAmounts(ObjectionChartSearchDto dto) {
        // The general objection query is forwarded like the others, with its chart search DTO
        // passed through unchanged.
        return getGeoServerStub().getStatisticBi().fetchObjectionAmounts(dto);
    }

}
