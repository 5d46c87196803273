package de.alrevio.peppergis.server.simplews;

import de.alrevio.peppergis.bi.QualityBi;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.objection.ObjectionSearchDto;
import de.alrevio.peppergis.dto.quality.ObjectionDto;
import de.alrevio.peppergis.dto.quality.ObjectionFullDto;
import de.alrevio.peppergis.dto.quality.ObjectionHistoryFullDto;
import de.alrevio.peppergis.dto.search.SearchResultDto;
import de.alrevio.peppergis.type.ObjectionStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.ralsarix.util.datatypes.Tripel;

/**
 * Stand-in of the server's binding of {@link QualityBi}: the server is not part of this
 * repository. It answers from what the client saved in the in-memory store and computes nothing;
 * everything else gets an empty answer.
 */
public class QualitySimpleWsBinding extends AbstractSimpleWsBinding implements QualityBi {

	@Override
	public Collection<ParcelDto> getParcelsWithObjectionInVipPeriod(Collection<ParcelDto> parcels, Date currentDate) {
		return new ArrayList<>();
	}

	@Override
	public Tripel<Collection<Long>, Collection<Long>, Collection<Long>> getDashboardCounts(Long pmdBranchAreaLayerId,
			Date currentDate, Boolean filterForRepeaters, Boolean filterForReports,
			ObjectionStatus status) {
		// the objection counts are the server's: no objections, none repeated, none with a statement
		return new Tripel<>(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
	}

	/**
	 * The saved objections of the asked ids and relations (parcel, customer, subscription, letter,
	 * stop, distribution order), layers, type, medium and current status, dated in the asked
	 * ranges, whose names start with the asked ones and whose parcel is at the asked address.
	 */
	static SearchResultDto<ObjectionDto> found(ObjectionSearchDto search) {
		List<ObjectionDto> found = new ArrayList<>();
		for (ObjectionFullDto objection : all(ObjectionFullDto.class)) {
			ObjectionHistoryFullDto current = all(ObjectionHistoryFullDto.class).stream()
					.filter(h -> h.getObjection() != null && objection.getId().equals(h.getObjection().getId()) && h.getDate() != null)
					.max(Comparator.comparing(ObjectionHistoryFullDto::getDate)).orElse(null);
			if (in(search.getObjectionIds(), objection) && is(search.getParcelId(), objection.getParcel())
					&& is(search.getCustomerId(), objection.getCustomer()) && is(search.getSubscriptionId(), objection.getSubscription())
					&& is(search.getLetterId(), objection.getLetter()) && is(search.getStopId(), objection.getStop())
					&& is(search.getDistributionOrderId(), objection.getDistributionOrder())
					&& in(search.getSubscriptionIds(), objection.getSubscription()) && in(search.getLetterIds(), objection.getLetter())
					&& in(search.getCustomerIds(), objection.getCustomer()) && in(search.getStopIds(), objection.getStop())
					&& in(search.getDistributionOrderIds(), objection.getDistributionOrder())
					&& (objection.getAreaLayer() == null || in(search.getAreaLayerIds(), objection.getAreaLayer()))
					&& (search.getType() == null || search.getType() == objection.getType())
					&& (search.getMedium() == null || search.getMedium() == objection.getMedium())
					&& (search.getStatusSet() == null || search.getStatusSet().isEmpty()
							|| current != null && search.getStatusSet().contains(current.getStatus()))
					&& within(objection.getIncidentDate(), search.getFrom(), search.getTill())
					&& within(objection.getObjectionDate(), search.getEntryFrom(), search.getEntryTill())
					&& startsWith(objection.getFirstName(), search.getFirstName()) && startsWith(objection.getLastName(), search.getLastName())
					&& startsWith(objection.getCompanyName(), search.getCompanyName())
					&& atAddress(objection.getParcel(), search)) {
				found.add(objection);
			}
		}
		SearchResultDto<ObjectionDto> result = new SearchResultDto<>();
		result.setResult(found);
		result.setRealCount(found.size());
		result.setMaxResultCount(search.getLimit() > 0 ? search.getLimit() : found.size());
		return result;
	}

	private static boolean is(Long asked, Dto reference) {
		return asked == null || reference != null && asked.equals(reference.getId());
	}

	private static boolean in(Collection<Long> asked, Dto reference) {
		return asked == null || reference != null && asked.contains(reference.getId());
	}

	private static boolean within(Date date, Date from, Date till) {
		return (from == null || date != null && !date.before(from)) && (till == null || date != null && !date.after(till));
	}

	private static boolean startsWith(String value, String asked) {
		return asked == null || String.valueOf(value).toLowerCase().startsWith(asked.replace("*", "").trim().toLowerCase());
	}

	/**
	 * The addresses and channels put on the Robinson list.
	 */
	private static final Set<List<String>> ROBINSON = ConcurrentHashMap.newKeySet();

	@Override
	public void setRobinson(String prefix, String phoneNumber) {
		ROBINSON.add(Arrays.asList(prefix, phoneNumber));
	}

	@Override
	public boolean isRobinson(String prefix, String phoneNumber) {
		return ROBINSON.contains(Arrays.asList(prefix, phoneNumber));
	}
}
