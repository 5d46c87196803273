package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.dto.tour.StopSearchDto;

import java.util.List;

/**
 * Stop search, kept as its own interface apart from TourCaller.
 */
public interface TourSearchCaller {
	public List<StopModel> searchStops(
			StopSearchDto searchDto,
			boolean fuzzy,
			boolean allAttributes);
}
