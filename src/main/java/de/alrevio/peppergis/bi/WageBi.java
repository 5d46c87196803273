/*
 * Declares wage operations over history area tours, wage parameters, holiday sets, appearance
 * calendars and time-wage export; no implementation appears here. Calculating, creating,
 * modifying, recalculating and exporting all return a WageExportDto as their common result.
 * Searches take a HistoryAreaTourSearchDto. Several lookups return collections of Long ids, which
 * is the same form recalcHistoryTours accepts.
 */
package de.alrevio.peppergis.bi;

import com.google.common.collect.Multimap;

import de.alrevio.peppergis.dto.AbstractDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.area.DeliveryRoundRelationDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.wage.AppearanceCalendarDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaTourDto;
import de.alrevio.peppergis.dto.wage.WageExportDto;
import de.alrevio.peppergis.dto.wage.WageHolidaySetDto;
import de.alrevio.peppergis.dto.wage.WageModifierDto;
import de.alrevio.peppergis.dto.wage.WageParameterDto;
import de.alrevio.peppergis.exception.TourCalculationBlockException;
import de.alrevio.peppergis.type.WageParameterStatus;
import de.alrevio.peppergis.wage.CalculateTimeWageParameter;
import de.alrevio.peppergis.wage.HistoryAreaTourSearchDto;
import de.alrevio.peppergis.wage.ProductWeightParameter;
import de.alrevio.util.time.LocalDay;

import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public interface WageBi {

    /**
     * Criteria arrive in two forms: the search DTO and a separate map of named values keyed by
     * String.
     */
    List<HistoryAreaTourDto> searchHistoryAreaTours(HistoryAreaTourSearchDto historyAreaTourSearchDto, Map<String, Object> parameterSql);

    Collection<WageParameterDto> fetchWageParameterWithStatus(WageParameterStatus[] status);

    Collection<AreaObjectDto> fetchAreaObjectsWithWageParameter(WageParameterDto wageParameterDto);

    /**
     * Restricts the time-wage calculation to one layer name and a list of area shortcuts; the
     * extra settings come in the parameter object.
     */
    WageExportDto calculateTimeWage(String layer, List<String> areaShortcuts, CalculateTimeWageParameter calculateTimeWageParameter);

    Collection<String> fetchAreaLayersFromHistoryAreaTour();

    /**
     * Callers must handle the checked TourCalculationBlockException that this creation step may
     * raise.
     */
    WageExportDto createHistoryAreaTours(HistoryAreaTourSearchDto historyAreaTourSearchDto) throws TourCalculationBlockException;

    WageExportDto export(Long wageTimeId, Date compareDate) throws IOException;
    WageExportDto exportTimeWageOnServer(Collection<String> areaLayers, Collection<Date> dates, boolean deleteExistingFiles);
    /**
     * Pairs the export result with a Boolean flag, and may raise IOException like export.
     */
    Tupel<WageExportDto, Boolean> exportFromTill(Long wageTimeId, Date from, Date till) throws IOException;

    Collection<String> fetchAreaShortcutsFromHistoryAreaTour(String areaLayer);

    /**
     * Each String key can map to several entries, and each entry pairs three strings with an
     * Integer.
     */
    Multimap<String, Tupel<Tripel<String, String, String>, Integer>> getToursInfoForToday();

    List<WageModifierDto> getHistoryAreaTourModifiers();

    WageExportDto modifyHistoryAreaTours(HistoryAreaTourSearchDto historyAreaTourSearchDto, WageModifierDto wageModifierDto);

    Multimap<String, Tupel<Tripel<String, String, String>, Integer>> getToursInfoForRange(Date fromDate, Date tillDate);

    boolean isHistoryAreaTourPdfCreationActive();
    
    Collection<WageHolidaySetDto> fetchAllWageHolidaySets();

    ProductWeightParameter getProductWeightParameter();

    Collection<HistoryAreaTourDto> getHistoryAreaTourForDelivererUpdate(List<Tripel<AreaObjectDto, Date, DeliveryRoundRelationDto>> deliveryUpdates);

    /**
     * Returns Long ids of the same type that recalcHistoryTours accepts, so the two methods can be
     * chained.
     */
    Collection<Long> searchChangedHistoryTours(Long areaObjectId, Date from, Date till);
    WageExportDto recalcHistoryTours(Collection<Long> historyAreaTourIds);

    Map<Long, List<Tupel<String, Date>>> getDelivererExperience(HistoryAreaTourSearchDto historyAreaTourSearchDto);

    /**
     * Takes a map from Long to Long and yields the same export result type as the other
     * recalculation methods.
     */
    WageExportDto recalcualteSchedules(Map<Long, Long> updateMap);

    Collection<AppearanceCalendarDto> fetchAllAppearanceCalendars();

    Collection<AbstractDto> isUsedWageParameter(WageParameterDto wageParameterDto);

    Collection<AreaLayerDto> getWageLayers();

    /**
     * Takes the day range as a pair of LocalDays and returns three integers for each day.
     */
    Map<LocalDay, Tripel<Integer, Integer, Integer>> countHistoryTours(Tupel<LocalDay, LocalDay> localDayLocalDayTupel);

    /**
     * Returns two integer lists paired together, computed for the given area objects up to
     * endDate.
     */
    Tupel<List<Integer>, List<Integer>> getLastHistoryAreaTourCountAndTime(Collection<AreaObjectDto> areaObjectsDto, Date endDate);
	

	Collection<Quad<String, String, Date, String>> getHistoryAreaTourDescriptorsForDeliverer(AreaDelivererDto areaDelivererDto,
			Date date);

	/**
	 * Filters by layer and start date, with a lower minute limit.
	 */
	Collection<Long> getHistoryAreaTourIdsWithDifferences(Long layerId, Date startDate, Integer lowerMinuteLimit);
	
	/**
	 * Uses the same layer and start-date filter as the differences lookup, but with a minimum
	 * minute value.
	 */
	Collection<Long> getHistoryAreaTourIdsWithCalculatedBreakTime(Long layerId, Date startDate, Integer minimumMinutes);
}
