package de.alrevio.peppergis.server.simplews;

import de.alrevio.peppergis.bi.QualityBi;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.type.ObjectionStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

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
			Date currentDate, Boolean showCompleteOrDeletedObjections, Boolean showOnlyCustomersWithVip,
			ObjectionStatus status) {
		// the objection counts are the server's: no objections, none repeated, none with a statement
		return new Tripel<>(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
	}

	@Override
	public void setRobinson(String address, String channel) {
	}

	@Override
	public boolean isRobinson(String email, String telephoneMobile) {
		return false;
	}
}
