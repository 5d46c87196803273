/*
 * Implements WageCaller as a thin client over the wage business interface of the GeoServerStub
 * obtained through AbstractCaller. Each method converts model arguments with
 * convertModelToDtoProxy or convertModelsToDtoProxies, makes one server call, and turns DTO
 * results back into models with convertDtosToModels. String, id, boolean and DTO results are
 * returned untouched. The only state kept is the product weight parameter, which is fetched on
 * first request and reused afterwards. isUsedWageParameter may return without contacting the
 * server at all.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.wage.AppearanceCalendarModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.model.wage.WageHolidaySetModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.peppergis.dto.AbstractDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.area.DeliveryRoundRelationDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.wage.AppearanceCalendarDto;
import de.alrevio.peppergis.dto.wage.WageExportDto;
import de.alrevio.peppergis.dto.wage.WageModifierDto;
import de.alrevio.peppergis.dto.wage.WageParameterDto;
import de.alrevio.peppergis.exception.TourCalculationBlockException;
import de.alrevio.peppergis.type.WageParameterStatus;
import de.alrevio.peppergis.wage.HistoryAreaTourSearchDto;
import de.alrevio.peppergis.wage.ProductWeightParameter;
import de.alrevio.util.time.LocalDay;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class WageCallerImpl extends AbstractCaller implements WageCaller {

	/**
	 * Cached result of getProductWeightParameter: it stays null until the server gives a non-null
	 * answer and is then reused for the lifetime of this instance, so later changes on the server
	 * side are not seen here.
	 */
	private ProductWeightParameter productWeightParameter;

	public WageCallerImpl(GeoServerStub geoServerStub, ModelCache modelCache) {
		super(geoServerStub, modelCache);
	}

	@Override
	public List<HistoryAreaTourModel> searchHistoryAreaTours(
			HistoryAreaTourSearchDto searchDto, Map<String, Object> paras) {
		// The search DTO and the free-form parameter map go to the server unchanged; only the
		// returned DTO list is converted to models.
		return convertDtosToModels(getGeoServerStub().getWageBi()
				.searchHistoryAreaTours(searchDto, paras));
	}

	@Override
	public WageExportDto createHistoryAreaTours(
			HistoryAreaTourSearchDto searchDto)
			throws TourCalculationBlockException {
		// Both the returned export DTO and any TourCalculationBlockException from the server reach
		// the caller unchanged.
		return getGeoServerStub().getWageBi().createHistoryAreaTours(searchDto);
	}

	@Override
	public Collection<WageParameterModel> fetchWageParameterWithStatus(
			WageParameterStatus... parameterStatus) {
		// The varargs array is forwarded as one array argument, so a call with no statuses sends
		// an empty array.
		return convertDtosToModels(getGeoServerStub().getWageBi()
				.fetchWageParameterWithStatus(parameterStatus));
	}

	@Override
	public Collection<AreaObjectModel> fetchAreaObjectsWithWageParameter(
			WageParameterModel parameter) {
		// Conversion runs only for a non-null parameter; for null, the server receives null.
		WageParameterDto proxy = (parameter == null ? null
				: (WageParameterDto) convertModelToDtoProxy(parameter));

		return convertDtosToModels(getGeoServerStub().getWageBi()
				.fetchAreaObjectsWithWageParameter(proxy));
	}

	@Override
	public Collection<String> fetchAreaLayersFromHistoryAreaTour() {
		return getGeoServerStub().getWageBi().fetchAreaLayersFromHistoryAreaTour();
	}

	@Override
	public Collection<String> fetchAreaShortcutsFromHistoryAreaTour(
			String layerName) {
		return getGeoServerStub().getWageBi()
				.fetchAreaShortcutsFromHistoryAreaTour(layerName);
	}

	@Override
	public List<WageModifierDto> getHistoryAreaTourModifiers() {
		return getGeoServerStub().getWageBi().getHistoryAreaTourModifiers();
	}

	@Override
	public boolean isHistoryAreaTourPdfCreationActive() {
		return getGeoServerStub().getWageBi().isHistoryAreaTourPdfCreationActive();
	}

	@Override
	public Collection<WageHolidaySetModel> fetchAllWageHolidaySets() {
		return convertDtosToModels(getGeoServerStub().getWageBi()
				.fetchAllWageHolidaySets());
	}

	@Override
	public ProductWeightParameter getProductWeightParameter() {
		// Lazy fetch: the first call asks the server. If the server returns null, the field stays
		// null and the next call asks again.
		if (productWeightParameter == null) {
			productWeightParameter = getGeoServerStub().getWageBi().getProductWeightParameter();
		}
		return productWeightParameter;
	}

	@Override
	public Collection<HistoryAreaTourModel> getHistoryAreaTourForDelivererUpdate(
			Collection<Tripel<AreaObjectModel, Date, DeliveryRoundRelationModel>> searchTripelList) {

		// Sized to the input so the list never has to grow; searchTripelList must not be null,
		// because size() is called before any server call.
		List<Tripel<AreaObjectDto, Date, DeliveryRoundRelationDto>> list = new ArrayList<Tripel<AreaObjectDto, Date, DeliveryRoundRelationDto>>(
				searchTripelList.size());
		// Input order is kept; in each triple the area object and the delivery round relation are
		// converted, while the Date element is passed on as the same object.
		for (Tripel<AreaObjectModel, Date, DeliveryRoundRelationModel> tripel : searchTripelList) {
			list.add(new Tripel<AreaObjectDto, Date, DeliveryRoundRelationDto>(
					(AreaObjectDto) convertModelToDtoProxy(tripel.getElement1()),
					tripel.getElement2(),
					(DeliveryRoundRelationDto) convertModelToDtoProxy(tripel
							.getElement3())));
		}

		// The whole list goes out in one server call, so n triples cost one round trip rather than
		// n.
		return convertDtosToModels(getGeoServerStub().getWageBi()
				.getHistoryAreaTourForDelivererUpdate(list));
	}

	@Override
	public Collection<Long> searchChangedHistoryTours(Long areaObjectId,
			Date createdFrom, Date createdTo) {
		return getGeoServerStub().getWageBi().searchChangedHistoryTours(
				areaObjectId, createdFrom, createdTo);
	}

	@Override
	public Map<Long, List<Tupel<String, Date>>> getDelivererExperience(
			HistoryAreaTourSearchDto searchDto) {
		return getGeoServerStub().getWageBi().getDelivererExperience(searchDto);
	}

	@Override
	public WageExportDto recalcualteSchedules(
			Map<Long, Long> scheduleTime2ScheduleMap) {
		return getGeoServerStub().getWageBi().recalcualteSchedules(
				scheduleTime2ScheduleMap);
	}

	@Override
	public Collection<AppearanceCalendarModel> fetchAllAppearanceCalendars() {
		Collection<AppearanceCalendarDto> c = getGeoServerStub().getWageBi()
				.fetchAllAppearanceCalendars();
		return convertDtosToModels(c);
	}

	@Override
	public Collection<Model> isUsedWageParameter(WageParameterModel parameter) {
		// A HashSet, so converted models that are equal collapse into one entry, and the order
		// delivered by the server is not kept.
		Collection<Model> c = new HashSet<Model>();
		// The parameter itself must be non-null; if its id is null, nothing is sent and the empty
		// set is returned.
		if (parameter.getId() != null) {
			Collection<AbstractDto> dtos = getGeoServerStub().getWageBi()
					.isUsedWageParameter(
							(WageParameterDto) convertModelToDtoProxy(parameter));
			c.addAll(convertDtosToModels(dtos));
		}
		return c;
	}

	@Override
	public Collection<AreaLayerModel> getWageLayers() {
		Collection<AreaLayerDto> c = getGeoServerStub().getWageBi().getWageLayers();
		return convertDtosToModels(c);
	}

	@Override
	public Map<LocalDay, Tripel<Integer, Integer, Integer>> countHistoryTours(
			Tupel<LocalDay, LocalDay> t) {
		// The from/to Tupel is forwarded unchanged, and the server's map is returned without
		// conversion.
		return getGeoServerStub().getWageBi().countHistoryTours(t);
	}

	@Override
	public Tupel<List<Integer>, List<Integer>> getLastHistoryAreaTourCountAndTime(
			Collection<AreaObjectModel> areas, Date date) {
		// The whole area collection is converted in one step and sent together with the date in a
		// single call.
		return getGeoServerStub().getWageBi()
				.getLastHistoryAreaTourCountAndTime(convertModelsToDtoProxies(areas), date);
	}

	@Override
	public Collection<Quad<String, String, Date, String>> getHistoryAreaTourDescriptorsForDeliverer(
			AreaDelivererModel deliverer, Date from) {
		// Only the deliverer is converted; the Quad results hold plain values and pass straight
		// through.
		return getGeoServerStub().getWageBi().getHistoryAreaTourDescriptorsForDeliverer(
				(AreaDelivererDto) convertModelToDtoProxy(deliverer), from);
	}

	@Override
	public Collection<Long> getHistoryAreaTourIdsWithDifferences(Long layerId,
			Date date, Integer lowerMinuteLimit) {
		// Layer id, date and minute limit go to the server as given, and its id collection is
		// returned directly.
		return getGeoServerStub().getWageBi().getHistoryAreaTourIdsWithDifferences(
				layerId, date, lowerMinuteLimit);
	}

	@Override
	public Collection<Long> getHistoryAreaTourIdsWithCalculatedBreakTime(
			Long layerId, Date date, Integer lowerMinuteLimit) {
		return getGeoServerStub().getWageBi().getHistoryAreaTourIdsWithCalculatedBreakTime(
				layerId, date, lowerMinuteLimit);
	}

}
