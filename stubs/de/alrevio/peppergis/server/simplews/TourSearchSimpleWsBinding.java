package de.alrevio.peppergis.server.simplews;

import de.alrevio.peppergis.bi.TourSearchBi;
import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.peppergis.dto.tour.StopFullDto;
import de.alrevio.peppergis.dto.tour.StopSearchDto;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Stand-in of the server's binding of {@link TourSearchBi}: the server is not part of this
 * repository. It answers from what the client saved in the in-memory store and computes nothing;
 * everything else gets an empty answer.
 */
public class TourSearchSimpleWsBinding extends AbstractSimpleWsBinding implements TourSearchBi {

	@Override
	public List<? extends StopDto> searchStops(StopSearchDto stopSearchDto, boolean fuzzy, boolean allAttributes) {
		// The saved stops of the asked ids and names.
		return all(StopFullDto.class).stream()
				.filter(s -> CustomerSearchSimpleWsBinding.in(stopSearchDto.getIds(), s.getId())
						&& CustomerSearchSimpleWsBinding.in(stopSearchDto.getStopNames(), s.getName()))
				.collect(Collectors.toList());
	}
}
