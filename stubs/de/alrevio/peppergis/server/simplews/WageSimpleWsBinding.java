package de.alrevio.peppergis.server.simplews;

import de.alrevio.peppergis.bi.WageBi;
import de.alrevio.peppergis.dto.AbstractDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.area.AreaObjectFullDto;
import de.alrevio.peppergis.dto.area.DeliveryRoundRelationDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundFullDto;
import de.alrevio.peppergis.dto.wage.AppearanceCalendarDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaTourDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaTourFullDto;
import de.alrevio.peppergis.dto.wage.WageExportDto;
import de.alrevio.peppergis.dto.wage.WageHolidaySetDto;
import de.alrevio.peppergis.dto.wage.WageModifierDto;
import de.alrevio.peppergis.dto.wage.WageParameterDto;
import de.alrevio.peppergis.dto.wage.WageParameterFullDto;
import de.alrevio.peppergis.type.WageParameterStatus;
import de.alrevio.peppergis.wage.CalculateTimeWageParameter;
import de.alrevio.peppergis.wage.HistoryAreaTourSearchDto;
import de.alrevio.peppergis.wage.ProductWeightParameter;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.time.LocalDay;
import de.alrevio.util.time.TimeUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Stand-in of the server's binding of {@link WageBi}: the server is not part of this
 * repository. It answers from what the client saved in the in-memory store and computes nothing;
 * everything else gets an empty answer.
 */
public class WageSimpleWsBinding extends AbstractSimpleWsBinding implements WageBi {

	/**
	 * The time wage files the server keeps, by layer, area and day.
	 */
	private static final Set<String> SETTLED = ConcurrentHashMap.newKeySet();

	/**
	 * The saved historic area tours that match what the search names: layer, areas, the days from
	 * start to end, deliverers, delivery round, whether a track was recorded and their ids.
	 */
	@Override
	public List<HistoryAreaTourDto> searchHistoryAreaTours(HistoryAreaTourSearchDto historyAreaTourSearchDto,
			Map<String, Object> parameterSql) {
		HistoryAreaTourSearchDto search = historyAreaTourSearchDto;
		DeliveryRoundFullDto round = search.getDeliveryRoundDto() == null ? null
				: byId(DeliveryRoundFullDto.class, search.getDeliveryRoundDto().getId());
		List<HistoryAreaTourDto> found = new ArrayList<>();
		for (HistoryAreaTourFullDto tour : all(HistoryAreaTourFullDto.class)) {
			boolean tracked = tour.getTrackWatchData() != null && tour.getTrackWatchData().length > 0;
			if ((search.getLayer() == null || search.getLayer().equals(tour.getLayerName()))
					&& CustomerSearchSimpleWsBinding.in(search.getAreas(), tour.getShortcut())
					&& (search.getStartDate() == null || tour.getDate() != null && !tour.getDate().before(search.getStartDate()))
					&& (search.getEndDate() == null || tour.getDate() != null && !tour.getDate().after(search.getEndDate()))
					&& CustomerSearchSimpleWsBinding.in(search.getDeliverers() == null ? null
							: search.getDeliverers().stream().map(d -> d.getId()).collect(Collectors.toList()),
							CustomerSearchSimpleWsBinding.idOf(tour.getDeliverer()))
					&& (round == null || round.getName().equals(tour.getDeliveryRound()))
					&& (search.getTrack() == null || search.getTrack() == tracked)
					&& (search.getHistoryIds() == null || search.getHistoryIds().contains(tour.getId()))) {
				found.add(tour);
			}
		}
		return found;
	}

	@Override
	public Collection<WageParameterDto> fetchWageParameterWithStatus(WageParameterStatus[] status) {
		List<WageParameterStatus> asked = Arrays.asList(status);
		return all(WageParameterFullDto.class).stream().filter(p -> asked.contains(p.getStatus())).collect(Collectors.toList());
	}

	@Override
	public Collection<AreaObjectDto> fetchAreaObjectsWithWageParameter(WageParameterDto wageParameterDto) {
		return all(AreaObjectFullDto.class).stream().filter(a -> a.getWageParameter() != null
				&& a.getWageParameter().getId().equals(wageParameterDto.getId())).collect(Collectors.toList());
	}

	@Override
	public WageExportDto calculateTimeWage(String layer, List<String> areaShortcuts,
			CalculateTimeWageParameter calculateTimeWageParameter) {
		return null;
	}

	@Override
	public Collection<String> fetchAreaLayersFromHistoryAreaTour() {
		return all(HistoryAreaTourFullDto.class).stream().map(HistoryAreaTourFullDto::getLayerName)
				.filter(Objects::nonNull).distinct().collect(Collectors.toList());
	}

	/**
	 * The delivery times are the server's calculation: the stand-in calculates none and answers
	 * the saved historic tours of the asked areas on the asked day; the areas without one are
	 * reported failed.
	 */
	@Override
	public WageExportDto createHistoryAreaTours(HistoryAreaTourSearchDto historyAreaTourSearchDto) {
		HistoryAreaTourSearchDto search = historyAreaTourSearchDto;
		List<HistoryAreaTourDto> tours = searchHistoryAreaTours(new HistoryAreaTourSearchDto(search.getLayer(), search.getAreas(),
				TimeUtil.normalize(search.getStartDate()), TimeUtil.setTime(search.getStartDate(), 23, 59, 59), null, null), null);
		WageExportDto result = new WageExportDto(new HashMap<>(), new ErrorMessages(), tours);
		tours.forEach(t -> result.getSuccessFullShortcuts().add(((HistoryAreaTourFullDto) t).getShortcut()));
		search.getAreas().stream().filter(a -> !result.getSuccessFullShortcuts().contains(a)).forEach(result.getFailedShortcuts()::add);
		return result;
	}

	/**
	 * The time wage list of the layers on the days: the saved historic tours, one line each with
	 * their day, area, delivery round, deliverer and delivery time in seconds, as one CSV file per
	 * layer when the files are asked for. The wage itself is the server's calculation. Without
	 * the files, the list is settled on the server, which keeps a time wage file of each area and
	 * day: an area whose file it already keeps is reported failed.
	 */
	static WageExportDto timeWage(Set<String> layers, Set<Date> days, boolean files) {
		WageExportDto result = new WageExportDto(new HashMap<>(), new ErrorMessages());
		for (String layer : layers) {
			StringBuilder csv = new StringBuilder();
			for (HistoryAreaTourFullDto tour : all(HistoryAreaTourFullDto.class)) {
				if (layer.equals(tour.getLayerName()) && tour.getDate() != null && days.contains(TimeUtil.normalize(tour.getDate()))) {
					if (!files && !SETTLED.add(layer + ";" + tour.getShortcut() + ";" + TimeUtil.normalize(tour.getDate()).getTime())) {
						result.getFailedShortcuts().add(tour.getShortcut());
						continue;
					}
					csv.append(String.join(";", new SimpleDateFormat(FormUtil.DATEFORMAT).format(tour.getDate()), tour.getShortcut(),
							Objects.toString(tour.getDeliveryRound(), ""), Objects.toString(CustomerSearchSimpleWsBinding.idOf(tour.getDeliverer()), ""),
							Objects.toString(tour.getDuration(), ""))).append("\n");
					result.getSuccessFullShortcuts().add(tour.getShortcut());
				}
			}
			if (files) {
				result.getContent().put(layer + ".csv", csv.toString().getBytes(StandardCharsets.UTF_8));
			}
		}
		return result;
	}

	@Override
	public WageExportDto export(Long wageTimeId, Date compareDate) throws IOException {
		return null;
	}

	@Override
	public WageExportDto exportTimeWageOnServer(Collection<String> areaLayers, Collection<Date> dates,
			boolean deleteExistingFiles) {
		return null;
	}

	@Override
	public Tupel<WageExportDto, Boolean> exportFromTill(Long wageTimeId, Date from, Date till) throws IOException {
		return null;
	}

	@Override
	public Collection<String> fetchAreaShortcutsFromHistoryAreaTour(String areaLayer) {
		return all(HistoryAreaTourFullDto.class).stream().filter(t -> Objects.equals(areaLayer, t.getLayerName()))
				.map(HistoryAreaTourFullDto::getShortcut).filter(Objects::nonNull).distinct().collect(Collectors.toList());
	}

	@Override
	public Multimap<String, Tupel<Tripel<String, String, String>, Integer>> getToursInfoForToday() {
		return ArrayListMultimap.create();
	}

	@Override
	public List<WageModifierDto> getHistoryAreaTourModifiers() {
		return new ArrayList<>();
	}

	@Override
	public WageExportDto modifyHistoryAreaTours(HistoryAreaTourSearchDto historyAreaTourSearchDto,
			WageModifierDto wageModifierDto) {
		return null;
	}

	@Override
	public Multimap<String, Tupel<Tripel<String, String, String>, Integer>> getToursInfoForRange(Date fromDate,
			Date tillDate) {
		return ArrayListMultimap.create();
	}

	@Override
	public boolean isHistoryAreaTourPdfCreationActive() {
		return false;
	}

	@Override
	public Collection<WageHolidaySetDto> fetchAllWageHolidaySets() {
		return all(WageHolidaySetDto.class);
	}

	@Override
	public ProductWeightParameter getProductWeightParameter() {
		return null;
	}

	@Override
	public Collection<HistoryAreaTourDto> getHistoryAreaTourForDelivererUpdate(List<Tripel<AreaObjectDto, Date, DeliveryRoundRelationDto>> deliveryUpdates) {
		return new ArrayList<>();
	}

	@Override
	public Collection<Long> searchChangedHistoryTours(Long areaObjectId, Date from, Date till) {
		return new ArrayList<>();
	}

	@Override
	public WageExportDto recalcHistoryTours(Collection<Long> historyAreaTourIds) {
		return null;
	}

	@Override
	public Map<Long, List<Tupel<String, Date>>> getDelivererExperience(HistoryAreaTourSearchDto historyAreaTourSearchDto) {
		return new HashMap<>();
	}

	@Override
	public WageExportDto recalcualteSchedules(Map<Long, Long> updateMap) {
		return null;
	}

	@Override
	public Collection<AppearanceCalendarDto> fetchAllAppearanceCalendars() {
		return all(AppearanceCalendarDto.class);
	}

	@Override
	public Collection<AbstractDto> isUsedWageParameter(WageParameterDto wageParameterDto) {
		return new ArrayList<>();
	}

	@Override
	public Collection<AreaLayerDto> getWageLayers() {
		return new ArrayList<>();
	}

	@Override
	public Map<LocalDay, Tripel<Integer, Integer, Integer>> countHistoryTours(Tupel<LocalDay, LocalDay> localDayLocalDayTupel) {
		return new HashMap<>();
	}

	@Override
	public Tupel<List<Integer>, List<Integer>> getLastHistoryAreaTourCountAndTime(Collection<AreaObjectDto> areaObjectsDto,
			Date endDate) {
		return null;
	}

	@Override
	public Collection<Quad<String, String, Date, String>> getHistoryAreaTourDescriptorsForDeliverer(AreaDelivererDto areaDelivererDto,
			Date date) {
		return new ArrayList<>();
	}

	@Override
	public Collection<Long> getHistoryAreaTourIdsWithDifferences(Long layerId, Date startDate, Integer lowerMinuteLimit) {
		return new ArrayList<>();
	}

	@Override
	public Collection<Long> getHistoryAreaTourIdsWithCalculatedBreakTime(Long layerId, Date startDate,
			Integer minimumMinutes) {
		return new ArrayList<>();
	}
}
