/*
 * Declares the client-side entry points for wage data: searching, creating and counting history
 * area tours, reading wage parameters, holiday sets, appearance calendars and wage layers, and
 * recalculating schedules. WageCallerImpl serves each method with at most one call to the wage
 * business interface of the GeoServerStub. Where a signature uses model types, it converts model
 * arguments to DTOs and DTO results back to models, while strings, ids, dates and DTO results pass
 * through as they are.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.wage.AppearanceCalendarModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.model.wage.WageHolidaySetModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.peppergis.dto.wage.WageExportDto;
import de.alrevio.peppergis.dto.wage.WageModifierDto;
import de.alrevio.peppergis.exception.TourCalculationBlockException;
import de.alrevio.peppergis.type.WageParameterStatus;
import de.alrevio.peppergis.wage.HistoryAreaTourSearchDto;
import de.alrevio.peppergis.wage.ProductWeightParameter;
import de.alrevio.util.time.LocalDay;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public interface WageCaller {

	List<HistoryAreaTourModel> searchHistoryAreaTours(
			HistoryAreaTourSearchDto searchDto, Map<String, Object> paras);

	/**
	 * TourCalculationBlockException is the only checked exception in this interface, so callers of
	 * this method must catch or declare it.
	 */
	WageExportDto createHistoryAreaTours(HistoryAreaTourSearchDto searchDto)
			throws TourCalculationBlockException;

	/**
	 * Varargs: callers may pass any number of statuses, and the resulting array reaches the server
	 * as one argument.
	 */
	Collection<WageParameterModel> fetchWageParameterWithStatus(
			WageParameterStatus... parameterStatus);

	Collection<AreaObjectModel> fetchAreaObjectsWithWageParameter(
			WageParameterModel parameter);

	Collection<String> fetchAreaLayersFromHistoryAreaTour();

	Collection<String> fetchAreaShortcutsFromHistoryAreaTour(String layerName);

	List<WageModifierDto> getHistoryAreaTourModifiers();

	boolean isHistoryAreaTourPdfCreationActive();

	Collection<WageHolidaySetModel> fetchAllWageHolidaySets();

	ProductWeightParameter getProductWeightParameter();

	/**
	 * Each triple combines an area object, a date and a delivery round relation; the
	 * implementation converts both models in every triple and keeps the Date element as given.
	 */
	Collection<HistoryAreaTourModel> getHistoryAreaTourForDelivererUpdate(
			Collection<Tripel<AreaObjectModel, Date, DeliveryRoundRelationModel>> searchTripelList);

	Collection<Long> searchChangedHistoryTours(Long areaObjectId,
			Date createdFrom, Date createdTo);

	Map<Long, List<Tupel<String, Date>>> getDelivererExperience(
			HistoryAreaTourSearchDto searchDto);

	/**
	 * Takes a Long-to-Long map and returns the same WageExportDto type that createHistoryAreaTours
	 * produces.
	 */
	WageExportDto recalcualteSchedules(Map<Long, Long> scheduleTime2ScheduleMap);

	Collection<AppearanceCalendarModel> fetchAllAppearanceCalendars();

	/**
	 * Returns models of mixed types, because the implementation converts whatever AbstractDto
	 * instances the server reports; a parameter whose id is null yields an empty collection.
	 */
	Collection<Model> isUsedWageParameter(WageParameterModel parameter);

	Collection<AreaLayerModel> getWageLayers();

	/**
	 * The Tupel carries the from and to days; each result entry maps one LocalDay to three Integer
	 * values.
	 */
	Map<LocalDay, Tripel<Integer, Integer, Integer>> countHistoryTours(
			Tupel<LocalDay, LocalDay> from2toTupel);

	/**
	 * The two Integer lists come back wrapped in one Tupel; the areas are sent to the server as
	 * DTOs.
	 */
	Tupel<List<Integer>, List<Integer>> getLastHistoryAreaTourCountAndTime(
			Collection<AreaObjectModel> areas, Date from);

	Collection<Quad<String, String, Date, String>> getHistoryAreaTourDescriptorsForDeliverer(
			AreaDelivererModel deliverer, Date from);

	/**
	 * lowerMinuteLimit is a boxed Integer, so null can be passed; it is forwarded unchanged with
	 * the layer id and date.
	 */
	Collection<Long> getHistoryAreaTourIdsWithDifferences(Long layerId,
			Date createdFrom, Integer lowerMinuteLimit);

	Collection<Long> getHistoryAreaTourIdsWithCalculatedBreakTime(
			Long layerId, Date createdFrom, Integer lowerMinuteLimit);

}
