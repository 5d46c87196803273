package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.dto.tour.StopSearchDto;

import java.util.List;

/**
 * Delegates stop search to the server and turns the returned DTOs into client models.
 */
public class TourSearchCallerImpl extends AbstractCaller implements TourSearchCaller {

	public TourSearchCallerImpl(GeoServerStub geoServerStub, ModelCache modelCache) {
		super(geoServerStub, modelCache);
	}

    @Override
	public List<StopModel> searchStops(StopSearchDto stopSearchDto, boolean fuzzy, boolean allAttributes) {
        // fuzzy and allAttributes go to the server unchanged. The converted list keeps whatever
        // order the server returned.
        return convertDtosToModels(getGeoServerStub().getTourSearchBi().searchStops(stopSearchDto, fuzzy, allAttributes));
	}

}
