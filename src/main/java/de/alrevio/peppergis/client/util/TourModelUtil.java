/*
 * Static helpers that read, summarise, format and reshape tour models: a tour holds ordered tour
 * parts, each tour part holds ordered stops, and nearly every method walks that nesting with
 * iterators or iterables. Stop and service counts, street mileage, duration, weight, weight peak
 * and cost are derived from the stop fields a route calculation fills in, then substituted into
 * placeholder patterns for the plan table, the map legend and info texts. A second group edits
 * stop lists before calculation or optimisation: it strips old start, end and office stops, moves
 * an office stop to the front, and inserts new start or end stops built from POI wrappers. The
 * static initializer copies display settings from the environment properties into public static
 * fields that the formatting methods read later.
 */
package de.alrevio.peppergis.client.util;

import de.alrevio.logistic.type.CalculateType;
import de.alrevio.logistic.type.OptimizationType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.AbstractLineRenderer;
import de.alrevio.peppergis.client.manager.util.ManagerMapUtil;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererLocationModel;
import de.alrevio.peppergis.client.model.offer.OfferModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModelImpl;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.client.model.tour.TimeWindowModel;
import de.alrevio.peppergis.client.model.tour.TimeWindowModelImpl;
import de.alrevio.peppergis.client.model.tour.TourDifficultyLevelModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourModelImpl;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.model.tour.TourPartModelImpl;
import de.alrevio.peppergis.client.model.tour.TourPoiServiceValueModel;
import de.alrevio.peppergis.client.model.wrapper.TourPoiWrapper;
import de.alrevio.peppergis.client.model.wrapper.TourPoiWrapperFactory;
import de.alrevio.peppergis.client.util.cost.CostCalculator;
import de.alrevio.peppergis.dto.cost.CostDto;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.DelivererStatus;
import de.alrevio.peppergis.type.DelivererWorkingStatus;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.peppergis.type.ServiceStatusType;
import de.alrevio.peppergis.type.StopStatus;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.AbstractImmutableGeoObject;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.util.GeoUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.commons.lang.math.NumberUtils;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class TourModelUtil {
	

	/**
	 * Localized labels for the start and end POI choices; getPoi compares its option argument
	 * against these resolved strings, so a caller must pass one of these exact instances' values,
	 * not a message key.
	 */
	public static final String NO_POI = ModelEnviroment.getMessageResolver().resolveMessage("gui.route.noLimit");
	public static final String GROUP_POI = ModelEnviroment.getMessageResolver().resolveMessage("de.alrevio.peppergis.type.data.DataManagerType.GROUPLOCATION");
	public static final String DELIVERER_POI = ModelEnviroment.getMessageResolver().resolveMessage("de.alrevio.peppergis.type.data.DataManagerType.DELIVERERLOCATION");
	public static final String DEPOT = ModelEnviroment.getMessageResolver().resolveMessage("de.alrevio.peppergis.type.data.DataManagerType.MAINLOCATION");
	public static final String WAPO_POI =ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.wapo.poi");

	/**
	 * Choices offered for picking a start or end POI; NO_POI matches no branch in getPoi and so
	 * yields no POI.
	 */
	public final static String POI_OPTIONS[] = new String[] { NO_POI, GROUP_POI, DELIVERER_POI, DEPOT, WAPO_POI };


	/**
	 * POI types that mark a stop as a generated start or end stop; removeStartPois and
	 * removeEndPois strip leading and trailing stops whose POI has one of these types.
	 */
	private static final Collection<PoiType> TOUR_POI_TYPES = CollectionUtil.buildHashSet(PoiType.DELIVERER_LOCATION,
			PoiType.AREA_DELIVERER_LOCATION, PoiType.STAFF_LOCATION, PoiType.DISTRIBUTION_ORDER_LOCATION);

	
	//weight
	public static boolean tour_weight_active = false;
	/**
	 * Unit label appended to weight figures; it can be replaced by the property
	 * tour.rendering.weight.unity.
	 */
	public static String 	tour_weight_unity = "KG";
	/**
	 * Divisor applied to summed weight attributes before display, e.g. a summed 2500 with the
	 * default 1000 is shown as 2.5.
	 */
	public static double 	tour_weight_factor = 1000;

	//cost
	public static boolean tour_cost_active = false;
	/**
	 * Unit label appended to every cost figure and also painted by RED_EURO_ICON.
	 */
	public static String 	tour_cost_unity = "€";

	
	//comma separated placeholders shown in the plan table cell
	public static String tour_tablecell_pattern = "";

	/**
	 * Small clock icon loaded once in the static block; it stays null if the image resource cannot
	 * be read.
	 */
	public static ImageIcon icon_bad_window;
	
	/**
	 * Service value descriptor whose integer values countAmountOfTour adds up for the cost per
	 * amount figure.
	 */
	public static String stop_amount_service_descriptor = "STOP_AMOUNT";

	/**
	 * When true, getDisplayForLegend adds the weight peak line.
	 */
	public static boolean tourWeightPeakActive = false;

	static{

		// Each setting group has its own try block, so a failing lookup in one group leaves the
		// other groups to load normally; a failure inside a group keeps the values that group had
		// set up to that point.
		try{
			tour_tablecell_pattern = ModelEnviroment.getProperties().getProperty("tour.tablecell.pattern");
		}catch (Exception e) {
			//do nothing
		}

		try {
			
			// Weight display is on when the property says so or when the table pattern already
			// names the weight placeholder; when it is switched on by the property alone the
			// placeholder is appended, so the plan table shows it too.
			tour_weight_active = StringUtil.isTrue(ModelEnviroment.getProperties().getProperty("tour.rendering.weight.sum.active"));
			tour_weight_active |= tour_tablecell_pattern.contains("%%%weight%%%");
			if(tour_weight_active && tour_tablecell_pattern.indexOf("%%%weight%%%") == -1){
				tour_tablecell_pattern += ",%%%weight%%%";
			}

			String s = ModelEnviroment.getProperties().getProperty("tour.rendering.weight.unity");
			if(!StringUtil.isBlank(s)){
				tour_weight_unity = s;
			}
			
			// Only a numeric value replaces the default factor, so a malformed property keeps
			// 1000.
			s = ModelEnviroment.getProperties().getProperty("tour.rendering.weight.factor");
			if(!StringUtil.isBlank(s) && NumberUtils.isNumber(s) ){
				tour_weight_factor = Double.parseDouble(s);
			}
			
			// A service count placeholder in the pattern also turns the weight flag on.
			if(tour_tablecell_pattern.contains("%%%countService%%%")){
				tour_weight_active = true;	
			}
			
		} catch (Exception e) {
			//do nothing
		}
		
		
		
		try {
			
			// Same pattern as the weight group: a property or a placeholder turns the peak on, and
			// the placeholder is appended when only the property requested it.
			tourWeightPeakActive = StringUtil.isTrue(ModelEnviroment.getProperties().getProperty("tour.rendering.weightPeak.active"));
			tourWeightPeakActive |= tour_tablecell_pattern.contains("%%%weightPeak%%%");
			if(tourWeightPeakActive && tour_tablecell_pattern.indexOf("%%%weightPeak%%%") == -1){
				tour_tablecell_pattern += ",%%%weightPeak%%%";
			}

			// Reads the same unit property as the weight group, so peak and sum figures share one
			// unit label.
			String s = ModelEnviroment.getProperties().getProperty("tour.rendering.weight.unity");
			if(!StringUtil.isBlank(s)){
				tour_weight_unity = s;
			}
		} catch (Exception e) {
			//do nothing
		}
		
		
		try {
			// Cost display follows the same rule: enabled by property or by the %%%cost%%%
			// placeholder, which is appended when missing.
			tour_cost_active = StringUtil.isTrue(ModelEnviroment.getProperties().getProperty("tour.rendering.cost.sum.active"));
			tour_cost_active |= tour_tablecell_pattern.contains("%%%cost%%%");
			if(tour_cost_active && tour_tablecell_pattern.indexOf("%%%cost%%%") == -1){
				tour_tablecell_pattern += ",%%%cost%%%";
			}
			
			String s = ModelEnviroment.getProperties().getProperty("tour.rendering.cost.unity");
			if(!StringUtil.isBlank(s)){
				tour_cost_unity = s;
			}
			
			// A per service cost placeholder also enables cost display even without %%%cost%%%.
			if(tour_tablecell_pattern.contains("%%%costService%%%")){
				tour_cost_active = true;	
			}

		} catch (Exception e) {
			//do nothing
		}
		
		try {
			// The icon image is scaled to 15 by 15 pixels before wrapping, so renderers get a
			// fixed small size.
			BufferedImage orig = ImageIO.read(TourModelUtil.class.getResourceAsStream("/images/clock-black.png"));
			Image scaled = orig.getScaledInstance(15, 15, Image.SCALE_DEFAULT);
			icon_bad_window = new ImageIcon(scaled);
		} catch (Exception e) {
			//do nothing
		}
		

	
		try{
			// Overwrites the default descriptor with the configured one; the default survives only
			// if the lookup throws.
			stop_amount_service_descriptor = ModelEnviroment.getProperties().getProperty("stop.amount.service.descriptor");
		} catch (Exception e) {
			//do nothing
		}
		
	}
	

	/**
	 * Selectors for updateArrivalTimeOfStops, choosing whether actual or estimated stop times are
	 * shifted.
	 */
	public static final int ACTUAL = 1;
	public static final int PLANNED = 2;

	/**
	 * Moves the planned start to date and shifts every stop's estimated time by the same offset,
	 * e.g. moving 08:00 to 08:15 shifts all stops by 900000 ms; a tour without a planned start
	 * gets a shift of 0, so its stop times stay as they are.
	 */
	public static void updatePlannedArrivalTime(Date date, TourModel tour) {
		long deviation = 0;
		if (tour.getPlannedStartTime() != null) {
			deviation = date.getTime() - tour.getPlannedStartTime().getTime();
		}
		tour.setPlannedStartTime(date);

		updateArrivalTimeOfStops(deviation, tour, PLANNED);
	}

	/**
	 * Sets the actual start and shifts actual stop times by the distance between date and the
	 * first stop's actual arrival; it needs a first tour part with at least one stop, and when
	 * that stop has no actual arrival no stop is shifted.
	 */
	public static void updateActualArrivalTime(Date date, TourModel tour) {
		tour.setActualStartTime(date);
		
		long deviation = 0;
		Date arrivalTimeOfFirstStop = tour.getTourPartAt(0).getStopAt(0).getActualTimeOfArrival();
		if (arrivalTimeOfFirstStop != null) {
			deviation = date.getTime() - arrivalTimeOfFirstStop.getTime();
			updateArrivalTimeOfStops(deviation, tour, ACTUAL);
		}
	}

	/**
	 * Visits every stop of every tour part in order and delegates the shift to StopModelUtil,
	 * picking the estimated or actual variant by typ.
	 */
	private static void updateArrivalTimeOfStops(long deviation, TourModel tour, int typ) {
		Iterator<TourPartModel> tourPartIter = tour.iterateTourParts();
		while(tourPartIter.hasNext()){
			Iterator<StopModel> stopIter = tourPartIter.next().iterateStops();
			while(stopIter.hasNext()){
				if (typ == PLANNED) {
					StopModelUtil.updateEstimatedTimeOfStop(stopIter.next(), deviation);
				} else {
					StopModelUtil.updateActualTimeOfStop(stopIter.next(), deviation);
				}
			}
		}
	}

	/**
	 * Adds the stop counts of all tour parts by index, skipping null parts; stops of any status
	 * are counted.
	 */
	public static int countStopsOfTour(TourModel tour) {
		int sum = 0;
		for (int i = 0; i < tour.countTourParts(); i++) {
			if (tour.getTourPartAt(i) != null) {
				sum += tour.getTourPartAt(i).countStops();
			}
		}
		return sum;
	}

	/**
	 * Returns "0" for an uncalculated tour, otherwise the meters formatted with the message
	 * resolver's number format.
	 */
	public static String getStreetMileageMetersString(TourModel tour) {
		Integer streetMileage = getStreetMileageMeters(tour);
		return streetMileage == null ? "0" : ModelEnviroment.getMessageResolver().getNumberFormat().format(streetMileage.intValue());
	}
	
	/**
	 * The mileage of a tour is the cumulative value stored on its last calculated stop; null means
	 * no stop has a mileage yet.
	 */
	public static Integer getStreetMileageMeters(TourModel tour) {
		StopModel lastStop = getLastStop(tour, false);
		if (lastStop == null) {
			return null;
		}
		return lastStop.getStreetMileageMetersFromTourStart();
	}
	
	/**
	 * Converts milliseconds to whole seconds for the minute formatter and shows "00:00" when the
	 * duration is unknown.
	 */
	public static String getDurationOfTourString(TourModel tour) {
		Long duration = getDurationOfTour(tour);
		return duration == null ? "00:00" : ClientFormUtil.getMinuteTimeString((int)(duration/1000.0));
	}

	/**
	 * Duration runs from the first calculated stop's estimated arrival to the last calculated
	 * stop's arrival plus its adjusted service time, rounded up to whole minutes. Example: first
	 * arrival 08:00:00, last arrival 09:30:10 and 300 s service gives 95 min 10 s, which becomes
	 * 96 minutes or 5760000 ms.
	 */
	public static Long getDurationOfTour(TourModel tour) {
		StopModel firstStop = getFirstStop(tour, null,false);
		StopModel lastStop = getLastStop(tour, false);
		if (lastStop == null || firstStop == null || lastStop.getEstimatedTimeOfArrival() == null || firstStop.getEstimatedTimeOfArrival() == null) {
			return null;
		}
		
		// The last stop's own service time is included so the tour ends when work there is done,
		// not on arrival.
		int duration = getEstimatedDuration(lastStop);
		Date estimatedTimeOfArrival = lastStop.getEstimatedTimeOfArrival();
		Long lastTimeOfTour = (estimatedTimeOfArrival == null ? 0 : estimatedTimeOfArrival.getTime()) + duration*1000L;
		
		estimatedTimeOfArrival =firstStop.getEstimatedTimeOfArrival(); 
		Long firstTimeOfTour = estimatedTimeOfArrival == null ? 0 : estimatedTimeOfArrival.getTime();
		// rounded up to full minutes
		return (long)(Math.ceil((lastTimeOfTour - firstTimeOfTour) / (60 * 1000.0)) * 60000);
	}

	
	/**
	 * Counts stops that carry a service, ignoring null stops and any stop whose status is set to
	 * something other than NORMAL.
	 */
	public static int countServicesOfTour(TourModel tour) {
		int sum = 0;

		Iterator<TourPartModel> tourPartIter = tour.iterateTourParts();
		while(tourPartIter.hasNext()){
			Iterator<StopModel> stopIter = tourPartIter.next().iterateStops();
			while(stopIter.hasNext()){
				StopModel stop = stopIter.next();
				if(stop == null){
					continue;
				}
				if(stop.getStopStatus() != null && stop.getStopStatus() != StopStatus.NORMAL){
					continue;
				}
				if(stop.getService() != null){
					sum++;
				}
			}
		}
		
		return sum;
	}

	/**
	 * Builds a side by side comparison of two tours; each row shows the old value and the new
	 * value separated by a slash.
	 */
	public static void loadInfoBox(Box box, TourModel oldTour, TourModel newTour,CostCalculator costCalculator) {
		
		box.add(createInfo("gui.tour.numberOfTourparts", oldTour.countTourParts(), newTour.countTourParts()));
		box.add(createInfo("gui.tour.numberOfStops", countStopsOfTour(oldTour), countStopsOfTour(newTour)));
		box.add(createInfo("gui.tour.length", getStreetMileageMetersString(oldTour), getStreetMileageMetersString(newTour)));
		box.add(createInfo("gui.tour.duration", getDurationOfTourString(oldTour), getDurationOfTourString(newTour)));
		box.add(createInfo("gui.tour.numberOfServices", countServicesOfTour(oldTour),countServicesOfTour(newTour)));

		// Cost rows pass null as old value so createInfo joins the message and the combined
		// "old/new" cost text with a colon instead of a slash.
		box.add(createInfo("gui.tour.cost.duration", null, getDurationCostString(oldTour,costCalculator)+"/"+getDurationCostString(newTour,costCalculator)));
		box.add(createInfo("gui.tour.cost.distance", null, getDistanceCostString(oldTour,costCalculator)+"/"+getDistanceCostString(newTour,costCalculator)));
		box.add(createInfo("gui.tour.cost.sum", null, getSumCostString(oldTour,costCalculator)+"/"+getSumCostString(newTour,costCalculator)));
		
		box.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	}

	/**
	 * The message is resolved with oldValue as its argument, then "/newValue" is appended, e.g. a
	 * stop count of 3 before and 4 after gives the resolved text followed by "/4".
	 */
	private static Component createInfo(String key, Serializable oldValue, Serializable newValue) {
		String s = ModelEnviroment.getMessageResolver().resolveMessage(key, oldValue);
		s += (oldValue == null ? ": " + newValue : "/" + newValue);
		return ClientSwingUtil.createLabelWithTextFieldFont(s, 5);
	}
	/**
	 * Walks all stops of all parts and keeps the last one; with wihtBad false, stops without a
	 * computed mileage are skipped, so the result is the last calculated stop or null.
	 */
	public static StopModel getLastStop(TourModel tour, boolean wihtBad) {
		StopModel lastStop = null;
		if (tour != null) {
			Iterator<TourPartModel> tourPartIter = tour.iterateTourParts();
			while(tourPartIter.hasNext()){
				Iterator<StopModel> stopIter = tourPartIter.next().iterateStops();
				while(stopIter.hasNext()){
					StopModel next = stopIter.next();
					
					if(!wihtBad && next.getStreetMileageMetersFromTourStart() == null){
						continue;
					}
					
					lastStop = next;
				}
			}

			return lastStop;
		}
		return lastStop;
	}

	/**
	 * Looks only at the first tour part and returns its first stop that passes the filters. With
	 * wihtBad false uncalculated stops are skipped; a non-null noTypes skips stops whose POI type
	 * is in it, and an empty noTypes skips every stop that has a POI.
	 */
	public static StopModel getFirstStop(TourModel tour,Set<PoiType> noTypes,boolean wihtBad) {
		StopModel firstStop = null;
		
		if (tour != null && tour.countTourParts() > 0) {
			Iterator<StopModel> iter = tour.getTourPartAt(0).iterateStops();
			
			while(iter.hasNext()){
				
				firstStop = iter.next();
				
				if(!wihtBad && firstStop.getStreetMileageMetersFromTourStart() == null){
					continue;
				}
				
				
				if(firstStop != null && firstStop.getPoi() != null && noTypes != null && (noTypes.isEmpty() || noTypes.contains(firstStop.getPoi().getPoiType()))){
					continue;
				}
				
				return firstStop;
			
			}
	
			return firstStop;
		}
		return firstStop;
	}

	/**
	 * Expands the configured table cell pattern for one tour: commas become line breaks, then each
	 * %%%name%%% placeholder is replaced by a label and value. Costly figures such as service
	 * counts and costs are computed only when a placeholder that needs them is present.
	 */
	public static String getDisplayForPlanTable(TourModel tour, CostCalculator costCalculator) {
		String displayContent = StringUtil.nullToEmpty(tour_tablecell_pattern);
		displayContent = displayContent.replaceAll(",", "\n");
		
		displayContent = displayContent.replace("%%%tourName%%%", tour.getName());

		Integer length = getStreetMileageMeters(tour);
		// Meters are shown as kilometers with one decimal, e.g. 12345 becomes 12.3 KM; an
		// uncalculated tour shows an empty value.
		String lengthString = length == null ? "" : FormUtil.numberToString(length / 1000.0, 1) + " KM";
		displayContent = displayContent.replace("%%%length%%%", ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.table.length", lengthString));
	
		Long duration = getDurationOfTour(tour);
		String durationString = duration == null ? "" : FormUtil.getSecondTimeString(duration / 1000.0);
		displayContent = displayContent.replace("%%%duration%%%", ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.table.duration", durationString));

		if(displayContent.contains("%%%weight%%%")){
			displayContent = displayContent.replace("%%%weight%%%", ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.weight") + ": " + getWeightSum(tour));
		}
		
		//calculate count of Services
		int countServicesOfTour = Integer.MAX_VALUE;
		if(displayContent.contains("%%%countService%%%") || displayContent.contains("%%%costService%%%")){
			countServicesOfTour = countServicesOfTour(tour);
		}
		
		//calculate cost of Tour
		Double sumCost = 0.0;
		if(displayContent.contains("%%%cost%%%") 
				|| displayContent.contains("%%%costStop%%%") 
				|| displayContent.contains("%%%costAmount%%%")
				|| displayContent.contains("%%%costService%%%")){
			
			sumCost = sumCost(tour,costCalculator);
		
		}
		
		// Per unit costs are blank when the divisor is zero, e.g. a cost of 50.00 over 4 services
		// shows 12.50 followed by the cost unit.
		String costPerService = countServicesOfTour == 0 ? "" : FormUtil.numberToString(sumCost / countServicesOfTour, 2) + " " + tour_cost_unity;

		// Stops are counted only for %%%costStop%%%; otherwise the count stays 0 and the text
		// stays blank.
		int countStopsOfTour = displayContent.contains("%%%costStop%%%") ? countStopsOfTour(tour) : 0;
		String costPerStop = countStopsOfTour == 0 ? "" : FormUtil.numberToString(sumCost / countStopsOfTour, 2) + " " + tour_cost_unity;
		
		// Amounts come from the configured service value on each stop and are summed only when the
		// placeholder is present.
		int countAmountOfTour = displayContent.contains("%%%costAmount%%%") ? countAmountOfTour(tour) : 0;
		String costPerAmount = countAmountOfTour == 0 ? "" : FormUtil.numberToString(sumCost / countAmountOfTour, 2) + " " + tour_cost_unity;
		
		displayContent = displayContent.replace("%%%cost%%%", ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.cost.sum") + ": " + FormUtil.numberToString(sumCost, 2) + " " + tour_cost_unity);
		displayContent = displayContent.replace("%%%costStop%%%", ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.cost.stop") + ": " + costPerStop);
		displayContent = displayContent.replace("%%%costAmount%%%", ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.cost.amount") + ": " + costPerAmount);
		displayContent = displayContent.replace("%%%costService%%%", ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.cost.service") + ": " + costPerService);
		
		displayContent = displayContent.replace("%%%countService%%%", ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.numberOfServices", countServicesOfTour));
		
		// Sums adjusted service times of regular stops and prints them as a time string.
		if (displayContent.contains("%%%stopDuration%%%")) {
			displayContent = displayContent.replace("%%%stopDuration%%%", ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.stopDuration") + ": " + FormUtil.getSecondTimeString(sumStopDuration(tour)));			
		}
		
		// Conflicting TimeWindows
		if (displayContent.contains("%%%timewindowConflict%%%")) {
			// Yes or no depending on whether any stop reports a bad time window.
			String conflictString = hasBadTimeWindow(tour) ? 
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.yes")
					: ModelEnviroment.getMessageResolver().resolveMessage("messages.default.no");
					
			displayContent = displayContent.replace("%%%timewindowConflict%%%", ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.timewindow.conflict") + ": " + conflictString);
		}
		
		// Deliverer Human factor & status
		if (displayContent.contains("%%%humanFactor%%%") || displayContent.contains("%%%delivererStatus%%%")) {

			String difficultyLevelString = "";
			String delivererStatusString = "";
			
			// A tour without a deliverer still replaces both placeholders, with empty values.
			DelivererModel deliverer = tour.getDeliverer();
			if (deliverer != null) {

				// The deliverer factors valid on the planned start are printed as "first/second"
				// with one decimal each; a missing factor pair prints "100/100".
				Tupel<Double, Double> currentFactor = DelivererModelUtil.getFactorWithDate(deliverer,
						tour.getPlannedStartTime());
				difficultyLevelString = currentFactor == null ? "100"
						: FormUtil.numberToString(currentFactor.getElement1(), 1);
				difficultyLevelString = difficultyLevelString + "/" + (currentFactor == null ? "100"
						: FormUtil.numberToString(currentFactor.getElement2(), 1));
				
				Date date = tour.getPlannedStartTime();
				// The deliverer status is looked up for the planned start, or for the current time
				// when the tour has no start yet.
				Tupel<DelivererWorkingStatus, DelivererStatus> status = DelivererModelUtil.getCurrentStatus(deliverer, date == null ?  new Date() : date );
				DelivererStatus delivererStatus = status.getElement2();
				delivererStatusString = delivererStatus == null ? "" : ModelEnviroment.getMessageResolver().resolveMessageForEnum(delivererStatus);
			}

			displayContent = displayContent.replace("%%%humanFactor%%%",
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.humanFactor") + ": "
							+ difficultyLevelString);
			displayContent = displayContent.replace("%%%delivererStatus%%%",
					ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.status") + ": "
							+ delivererStatusString);
		}

		// Checks only the bare word, so the placeholder is also replaced when it appears without
		// being wrapped in percent signs elsewhere in the text.
		if(displayContent.contains("weightPeak")){
			displayContent = displayContent.replace("%%%weightPeak%%%", ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.weightPeak") + ": " + getWeightPeakString(tour));
		}

		// Lists each tour part's difficulty level separated by slashes, using 100 for a part
		// without a level, e.g. "100/120" for two parts.
		if(displayContent.contains("tourDifficultyLevel")){
			String tourDlString = "";
			for (TourPartModel part : tour.iterableTourParts()) {
				TourDifficultyLevelModel dlModel = part.getDifficultyLevel();
				double dl = dlModel != null && dlModel.getValue() != null? dlModel.getValue() : 100;
				if(tourDlString.length() != 0){
					tourDlString+="/";
				}
				tourDlString+=ClientFormUtil.getNumberString(dl);
			}
			displayContent = displayContent.replace("%%%tourDifficultyLevel%%%", ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.difficultyLevel") + ": " + tourDlString);
		}
		
		return displayContent;
	}

	/**
	 * Adds the integer values of the configured amount service value over stops with a geometry
	 * whose status is null or NORMAL; a missing value counts as 0.
	 */
	private static int countAmountOfTour(TourModel tour) {
		int sum = 0;
		for (StopModel stop : getAllStops(tour, false)) {
			if (stop.getStopStatus() == null || stop.getStopStatus() == StopStatus.NORMAL) {
				Object value = StopModelUtil.getServiceValue(stop, stop_amount_service_descriptor, AttributeValueType.INTEGER);
				sum += value == null ? 0 : ((Integer)value).intValue();
			}
		}
		return sum;
	}

	
	/**
	 * Adds adjusted service seconds of stops with a geometry and a null or NORMAL status; the
	 * result is in seconds.
	 */
	private static int sumStopDuration(TourModel tour) {
		int sum = 0;
		for (StopModel stop : getAllStops(tour, false)) {
			if (stop.getStopStatus() == null || stop.getStopStatus() == StopStatus.NORMAL) {
				
				Integer estimatedDurationSeconds = getEstimatedDuration(stop);
				
				sum += estimatedDurationSeconds == null ? 0 : estimatedDurationSeconds;
			}
		}
		return sum;
	}

	
	/**
	 * Returns an empty string while weight display is off, so callers can append it
	 * unconditionally.
	 */
	public static String getWeightSumString(TourModel tour){
		if(tour_weight_active){
			return FormUtil.numberToString(getWeightSum(tour), 1)+" "+tour_weight_unity;
		}else{
			return "";
		}
	}
	
	
	/**
	 * The net weight is unloading minus loading; if that nets to zero the TOTAL_WEIGHT attribute
	 * is used instead. Example: unloading 5000 and loading 0 with factor 1000 gives 5.0.
	 */
	public static double getWeightSum(TourModel tour) {

		Double d = sumAttribute(tour, "UNLOADING_WEIGHT");
		d-=sumAttribute(tour, "LOADING_WEIGHT");

		if(d.doubleValue() == 0.0){
			d = sumAttribute(tour, "TOTAL_WEIGHT");	
		}

		return d/tour_weight_factor;
	}


	/**
	 * Sums one named attribute over all stops with a null or NORMAL status, treating a missing
	 * value as 0.
	 */
	private static Double sumAttribute(TourModel tour, String key) {

		Double sum = 0.0;


		for (TourPartModel tourPart : tour.iterableTourParts()) {
			for (StopModel stop : tourPart.iterableStops()) {
				if (stop.getStopStatus() == null || stop.getStopStatus() == StopStatus.NORMAL) {
					Double weight = StopModelUtil.getAttributeSum(stop, key);
					sum += weight == null ? 0 : weight;
				}
			}
		}
		return sum;
	}

	
	/**
	 * Formats the duration cost with two decimals and the cost unit.
	 */
	private static String getDurationCostString(TourModel tour, CostCalculator costCalculator){
		return FormUtil.numberToString(durationCost(tour, costCalculator), 2) + " " + tour_cost_unity;
	}
	
	/**
	 * A null tour costs nothing; otherwise the calculator's duration cost is divided by 100 before
	 * it is returned.
	 */
	private static double durationCost(TourModel tour, CostCalculator costCalculator) {
		
		if (tour == null) {
			return 0.0;
		}

		CostDto cost = costCalculator.calculateTourCost(tour);

		return cost == null ? 0 : cost.getDurationCost()/100.0;
	}
	
		

	/**
	 * Formats the distance cost with two decimals and the cost unit.
	 */
	private static String getDistanceCostString(TourModel tour, CostCalculator costCalculator){
		return FormUtil.numberToString(distanceCost(tour, costCalculator), 2) + " "	+ tour_cost_unity;
	}
	
	/**
	 * Mirrors durationCost for the distance part, including the division by 100.
	 */
	private static double distanceCost(TourModel tour, CostCalculator costCalculator) {
		double distanceCost = 0;
		if (tour == null) {
			return distanceCost;
		}

		CostDto cost = costCalculator.calculateTourCost(tour);

		return cost == null ? 0 : cost.getDistanceCost()/100.0;
	}

	public static String getSumCostString(TourModel tour, CostCalculator costCalculator) {
		return FormUtil.numberToString(sumCost(tour,costCalculator), 2) + " "+tour_cost_unity;
	}
	
	/**
	 * Total cost is distance plus duration cost; each part calls the calculator on its own, so the
	 * calculation runs twice per call.
	 */
	public static Double sumCost(TourModel tour, CostCalculator costCalculator) {
		return (distanceCost(tour, costCalculator) + durationCost(tour, costCalculator));
	}

	/**
	 * Fills the legend pattern from the properties with the tour name, start time, duration,
	 * length and, when their display flags are on, weight, cost and weight peak; placeholders of
	 * disabled figures are replaced by empty text.
	 */
	public static String getDisplayForLegend(TourModel tour,CostCalculator costCalculator) {
		String pattern = ModelEnviroment.getProperties().getProperty("tourmanager.legende.tourInfo.pattern");
		
		String timeFormat = ModelEnviroment.getProperties().getProperty("tourmanager.legende.tourInfo.dateFormat");
		
		// The date format property accepts DATEFORMAT or CLOCKFORMAT; a blank or any other value
		// falls back to the full time format.
		if(StringUtil.isBlank(timeFormat)){
			timeFormat = FormUtil.TIMEFORMAT;
		}else if(timeFormat.equals("DATEFORMAT")){
			timeFormat = FormUtil.DATEFORMAT;
		}else if(timeFormat.equals("CLOCKFORMAT")){
			timeFormat = FormUtil.CLOCKFORMAT;
		}else{
			timeFormat = FormUtil.TIMEFORMAT;
		}

		String timeString = tour.getPlannedStartTime() == null ? "" : new SimpleDateFormat(timeFormat).format(tour.getPlannedStartTime());
		String plannedStartTime = ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.plannedStartTime") + ": " + timeString;
		String duration = ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.duration", getDurationOfTourString(tour));
		String length = ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.length", getStreetMileageMetersString(tour));

		String weight = "";
		if(tour_weight_active){
			weight = ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.weight") + ": " + getWeightSumString(tour);
		}
		
		String cost = "";
		if(tour_cost_active){
			cost = ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.cost.sum") + ": " + getSumCostString(tour,costCalculator);
		}
		
		String weightPeak = "";
		if(tourWeightPeakActive){
			weightPeak = ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.weightPeak") + ": " + getWeightPeakString(tour);
		}
		
		
		return pattern.replace("%%%name%%%", tour.getName())
						.replace("%%%plannedStartTime%%%", plannedStartTime)
						.replace("%%%duration%%%", duration)
						.replace("%%%length%%%", length)
						.replace("%%%weight%%%", weight)
						.replace("%%%cost%%%", cost)
						.replace("%%%weightPeak%%%", weightPeak);

	}
	

	/**
	 * Weight peak with two decimals followed by the weight unit.
	 */
	public static String getWeightPeakString(TourModel tour){
		 return FormUtil.numberToString(getWeightPeak(tour), 2)+" "+tour_weight_unity;
	}
	
	/**
	 * Simulates the load along the tour and returns the highest value reached. The start load is
	 * the tour's start weight or, without one, the sum of all unloading weights. Each stop then
	 * adds its loading weight (or its total weight when no loading weight is set) and subtracts
	 * its unloading weight. Example: start 3000, stop A unloads 1000 giving 2000, stop B loads
	 * 1500 giving 3500; the peak 3500 with factor 1000 is 3.5.
	 */
	public static double getWeightPeak(TourModel tour){
		
		Double startWeight = tour.getStartWeight();
		if(startWeight == null){
			startWeight = sumAttribute(tour, "UNLOADING_WEIGHT");;
		}
		
		double max = startWeight == null ? 0.0 : startWeight;
		double current = max;

		for (TourPartModel tp : tour.iterableTourParts()) {
			
			
			for (StopModel stop : tp.iterableStops()) {
				
				Double load = StopModelUtil.getAttributeSum(stop, "LOADING_WEIGHT");
				load = load==null?StopModelUtil.getAttributeSum(stop, "TOTAL_WEIGHT"):load;
				load = load == null ? 0 : load;
				
				Double unload = StopModelUtil.getAttributeSum(stop, "UNLOADING_WEIGHT");
				unload = unload == null ? 0.0 : unload;
				
				load -= unload;
			
				current+=load;
				if(max < current){
					max = current;
				}
			}
			
		}

	
		// The peak is never below the start load because max begins there.
		return max/tour_weight_factor;
	}


	/**
	 * Replaces known placeholders in a caller supplied multi line pattern, then drops every line
	 * after the first that is blank or still contains an unreplaced placeholder; the first line is
	 * always kept.
	 */
	public static String getTourInformation(TourModel tour, String pattern) {
		String info = pattern == null ? "" : pattern;
		info = info.replace("%%%name%%%", ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name") + ": " + tour.getName());
		// replaceAll treats the placeholder as a regular expression and the inserted text as a
		// replacement string, unlike the plain replace used for the name.
		info = info.replaceAll("%%%deliverer%%%", ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.deliOrTech") + ": "+ DelivererModelUtil.getDisplayString(tour.getDeliverer()));
		info = info.replaceAll("%%%plannedStartTime%%%", ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.plannedStartTime") + ": " + ClientFormUtil .dateToString(tour.getPlannedStartTime()));
		info = info.replaceAll("%%%duration%%%", ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.duration", getDurationOfTourString(tour)));
		info = info.replaceAll("%%%distance%%%", ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.length", getStreetMileageMetersString(tour)));
		info = info.replaceAll("%%%numberOfTourparts%%%", ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.numberOfTourparts", tour.countTourParts()));
		// Services are only counted when the placeholder is present.
		info = info.contains("%%%numberOfServices%%%")?info.replaceAll("%%%numberOfServices%%%", ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.numberOfServices", countServicesOfTour(tour))):info;
		info = info.replaceAll("%%%numberOfStops%%%", ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.numberOfStops", countStopsOfTour(tour)));

		String[] ss = info.split("\n");
		info = ss[0];
		for (int i = 1; i < ss.length; i++) {
			if (!StringUtil.isBlank(ss[i]) && !ss[i].contains("%%%")) {
				info += "\n" + ss[i];
			}
		}
		return info;
	}

	/**
	 * Reorders one tour part with StopWithImportOrderComparator while keeping a leading office
	 * stop in front. Every stop is reinserted with a new sort order and its computed values
	 * cleared, so the part needs a new calculation afterwards.
	 */
	public static void sortWithImportOrder(TourPartModel tourPart) {
		List<StopModel> stops = getAllStopsInTourPart(tourPart, true);

		StopModel pickPoint = null;
		// Only an office stop at index 0 is held back; an office stop elsewhere is sorted like any
		// other stop.
		if (!(tourPart.countStops() == 0) && tourPart.getStopAt(0).getPoi() != null && tourPart.getStopAt(0).getPoi().getPoiType() == PoiType.OFFICE) {
			pickPoint = tourPart.getStopAt(0);
			stops.remove(pickPoint);
		}

		Comparator<StopModel> comparator = new StopWithImportOrderComparator();
		Collections.sort(stops, comparator);

		int sortOrder = 0;
		if (pickPoint != null) {
			insertStopWithSortOrder(tourPart, sortOrder, pickPoint);
			sortOrder ++;
		}

		for (StopModel stop : stops) {
			insertStopWithSortOrder(tourPart, sortOrder, stop);
			sortOrder ++;
		}
	}

	/**
	 * Removing before inserting keeps the stop from appearing twice; mileage, arrival time and
	 * status are cleared because they belong to the old order.
	 */
	private static void insertStopWithSortOrder(TourPartModel tourPart, int sortOrder, StopModel stop2) {
		tourPart.removeStop(stop2);
		stop2.setSortOrder(sortOrder);
		stop2.setStreetMileageMetersFromTourStart(null);
		stop2.setEstimatedTimeOfArrival(null);
		
		stop2.setStopStatus(null);
		
		tourPart.insertStop(stop2,sortOrder);
	}

	/**
	 * Index is one based across all parts in order, e.g. 1 returns the very first stop; 0, a
	 * negative index or one above the stop count returns null.
	 */
	public static StopModel getStopWithIndex(TourModel tour, int index) {

		if (tour == null) {
			return null;
		}

		int sum = 0;

		Iterator<TourPartModel> tourPartIter = tour.iterateTourParts();
		while(tourPartIter.hasNext()){
			Iterator<StopModel> stopIter = tourPartIter.next().iterateStops();
			while(stopIter.hasNext()){

				sum++;

				if (sum == index) {
					return stopIter.next();
				}

				// Advances the iterator for stops that are not the target so counting and
				// iteration stay in step.
				stopIter.next();
			}
		}
		return null;
	}

	/**
	 * Concatenates the stops of all parts in tour order, filtered as in getAllStopsInTourPart.
	 */
	public static List<StopModel> getAllStops(TourModel tour, boolean withNullGeom) {
		List<StopModel> allStops = new ArrayList<StopModel>();

		Iterator<TourPartModel> tourPartIter = tour.iterateTourParts();
		while(tourPartIter.hasNext()){
			allStops.addAll(getAllStopsInTourPart(tourPartIter.next(), withNullGeom));
		}

		return allStops;
	}


	/**
	 * Returns a new list, so callers can sort or remove from it without touching the tour part;
	 * with withNullGeom false, stops whose geometry is a null point are left out.
	 */
	public static List<StopModel> getAllStopsInTourPart(TourPartModel tourPart, boolean withNullGeom) {
		List<StopModel> stops = new ArrayList<StopModel>(tourPart.countStops());

		Iterator<StopModel> stopIter = tourPart.iterateStops();
		while(stopIter.hasNext()){
			StopModel stop = stopIter.next();
			if(!withNullGeom){
				if(GeoUtil.isNullPoint(StopModelUtil.getGeom(stop))){
					//no null Points
					continue;
				}
			}
			stops.add(stop);
		}
		return stops;
	}

	/**
	 * Repeatedly removes the tour's last stop while its POI type is one of the tour POI types, so
	 * several trailing generated stops are all removed. Uncalculated stops count here because
	 * getLastStop is called with wihtBad true.
	 */
	public static void removeEndPois(TourModel tour, ModelEnviroment modelEnviroment) {

		boolean removed = true;
		while (removed) {
			StopModel lastStop = getLastStop(tour, true);
			if (lastStop != null && lastStop.getPoi() != null && TOUR_POI_TYPES.contains(lastStop.getPoi().getPoiType())) {
				// The stop is removed from the last tour part, then its time windows are deleted,
				// then the stop itself.
				tour.getTourPartAt(tour.countTourParts() - 1).removeStop(lastStop);

				for (TimeWindowModel timeWindow : lastStop.iterableTimeWindows()) {
					if (timeWindow != null) {
						timeWindow.delete();
					}
				}

				StopModelUtil.deleteStop(lastStop, modelEnviroment);
			} else {
				removed = false;
			}
		}
	}

	/**
	 * Same loop as removeEndPois but at the head of the first tour part, always removing index 0.
	 */
	public static void removeStartPois(TourModel tour, ModelEnviroment modelEnviroment) {
		boolean removed = true;
		while (removed) {
			StopModel firstStop = getFirstStop(tour, null, true);
			if (firstStop != null && firstStop.getPoi() != null && TOUR_POI_TYPES.contains(firstStop.getPoi().getPoiType())) {
				tour.getTourPartAt(0).removeStopAt(0);

				for (TimeWindowModel timeWindow : firstStop.iterableTimeWindows()) {
					timeWindow.delete();
				}
				StopModelUtil.deleteStop(firstStop, modelEnviroment);

			} else {
				removed = false;
			}
		}
	}

	/**
	 * Removes every office stop from every part and deletes both the stop and its POI.
	 */
	private static void removeUnloadingPoint(TourModel tour, ModelEnviroment modelEnviroment) {
		Iterator<TourPartModel> tourPartIter = tour.iterateTourParts();
		while(tourPartIter.hasNext()){
			TourPartModel tourPart = tourPartIter.next();
			Iterator<StopModel> stopIter = tourPart.iterateStops();
			while(stopIter.hasNext()){
				StopModel stop = stopIter.next();
				if (stop != null && stop.getPoi() != null && stop.getPoi().getPoiType() == PoiType.OFFICE) {
					PoiModel poi = stop.getPoi();
					tourPart.removeStop(stop);

					StopModelUtil.deleteStop(stop, modelEnviroment);
					poi.delete();
					// Iteration restarts from the beginning of the part after each removal instead
					// of continuing on an iterator over a changed list.
					stopIter = tourPart.iterateStops(); 
				}
			}
		}
	}

	/**
	 * Appends a stop built from the POI to the last tour part and returns it as a single element
	 * set; with a null POI nothing is added and the empty set is returned.
	 */
	private static Set<StopModel> addEndPois(TourModel tour, TourPoiWrapper poi) {
		Set<StopModel> set = Collections.emptySet();
		if (poi != null) {
			StopModel stop = createNewStopFromPoi(tour, poi);
			int countOfTourParts = tour.countTourParts();
			TourPartModel lastTourPart = tour.getTourPartAt(countOfTourParts - 1);
			set = Collections.singleton(stop);
			lastTourPart.addStop(stop);
		}
		return set;
	}

	/**
	 * Inserts a stop built from the POI at the front of the first tour part; returns an empty set
	 * when the POI is null.
	 */
	private static Set<StopModel> addStartPois(TourModel tour, TourPoiWrapper poi) {
		Set<StopModel> set = new HashSet<>();
		if (poi != null) {
			StopModel stop = createNewStopFromPoi(tour, poi);
			TourPartModel firstTourPart = tour.getTourPartAt(0);
			firstTourPart.insertStop(stop, 0);
			set.add(stop);
		}
		return set;
	}

	/**
	 * Copies a POI wrapper into a new stop: names and information texts, parcel, service time, a
	 * time window when both ends are set, the service, and one new service value per wrapper
	 * service value.
	 */
	public static StopModel createNewStopFromPoi(TourModel tour, TourPoiWrapper tourPoi) {
		StopModel stop = new StopModelImpl();
		
		PoiModel poi = tourPoi.getPoi();
		stop.setPoi(poi);
		stop.setName(tourPoi.getName());
		stop.setInformation(tourPoi.getInformation());
		stop.setDelivererInformation(tourPoi.getDelivererInformation());
		stop.setParkingInformation(tourPoi.getParkingInformation());

		// Reads the parcel from the wrapper's POI, so the wrapper must carry a POI.
		stop.setParcel(poi.getParcel());

		stop.setEstimatedDurationSeconds(tourPoi.getEstimatedDurationSeconds());

		// A time window is created only when both start and end exist; a half set window is
		// dropped.
		if (tourPoi.getTimeWindowStart() != null && tourPoi.getTimeWindowEnd() != null) {
			TimeWindowModel tw = new TimeWindowModelImpl();
			tw.setStartTime(tourPoi.getTimeWindowStart());
			tw.setEndTime(tourPoi.getTimeWindowEnd());
			tw.setType(tourPoi.getTimeWindowType());
			stop.addTimeWindow(tw);
		}

		stop.setService(tourPoi.getService());
		tourPoi.iterableServiceValues().forEach(o -> {
			ServiceValueModel sv = createServiceValue(o);
			stop.addServiceValue(sv);
		});

		return stop;
	}
	
	/**
	 * Field by field copy of a POI service value into a new stop service value.
	 */
	private static ServiceValueModel createServiceValue(TourPoiServiceValueModel tpsv){
		ServiceValueModel result = new ServiceValueModelImpl();

		result.setStringValue(tpsv.getStringValue());
		result.setIntegerValue(tpsv.getIntegerValue());
		result.setLongValue(tpsv.getLongValue());
		result.setBooleanValue(tpsv.getBooleanValue());
		
		result.setTextValue(tpsv.getTextValue());
		result.setImageValue(tpsv.getImageValue());
		
		result.setStaticChoiceValue(tpsv.getStaticChoiceValue());
		
		result.setMultipleListChoiceValues(tpsv.getMultipleListChoiceValues());
		result.setSelectedMultipleListChoiceValues(tpsv.getSelectedMultipleListChoiceValues());
		
		result.setServiceValueDescriptor(tpsv.getServiceValueDescriptor());
		
		result.setFloatValue(tpsv.getFloatValue());
		result.setPdfValue(tpsv.getPdfValue());
		
		return result;
	}

	/**
	 * Combines distance and duration prices; duration is in milliseconds, so it is divided by 60
	 * and 1000 to apply a per minute price. Example: 2000 m at 0.001 gives 2, and 600000 ms at 0.5
	 * gives 5, so the result is 7; null while the tour is uncalculated.
	 */
	@Deprecated
	public static Double getExpense(TourModel tour, double priceOfMeter, double priceOfMinute) {

		Double expense = null;

		Integer distance = getStreetMileageMeters(tour);
		Long duration = getDurationOfTour(tour);

		if (distance != null && duration != null) {
			expense = distance.intValue() * priceOfMeter + duration.longValue() * priceOfMinute / 60 / 1000;
		}
		return expense;
	}

	/**
	 * Collects all stop points and all points of the drawn tour lines of the given tours, skipping
	 * null points, and passes them to GeoUtils for the enclosing rectangle. With withPoi false,
	 * stops that have a POI are left out of the point set.
	 */
	public static Set<Coordinate> getAreaRectangle(Set<TourModel> tours,boolean withPoi, ModelEnviroment modelEnviroment) {
		
		Set<ImmutablePoint> points = new HashSet<ImmutablePoint>();

		for (TourModel tour : tours) {
			Iterator<TourPartModel> tourPartIter = tour.iterateTourParts();
			while(tourPartIter.hasNext()){
				Iterator<StopModel> stopIter = tourPartIter.next().iterateStops();
				while(stopIter.hasNext()){
					StopModel stop = stopIter.next();
					
					if(!withPoi){
						if(stop.getPoi() != null){
							continue;
						}
					}
					
					ImmutablePoint geom = StopModelUtil.getGeom(stop);
					if(!GeoUtil.isNullPoint(geom)){
						points.add(geom);
					}
				}
			}
		}

		for (TourModel tour : tours) {
			// Line points are added as well, so the rectangle covers the drawn route and not only
			// the stop locations.
			List<Tupel<AbstractImmutableGeoObject, AbstractLineRenderer.LineType>> lineStringOfTour = ManagerMapUtil.getLineStringOfTour(tour, withPoi, modelEnviroment);
			for (Tupel<AbstractImmutableGeoObject, AbstractLineRenderer.LineType> geoObject : lineStringOfTour) {

				if (geoObject == null) {
					continue;
				}
				if (geoObject.getElement1() == null) {
					continue;
				}
				List<ImmutablePoint> coordinates = geoObject.getElement1().getCoordinates();

				for (ImmutablePoint ip : coordinates) {
					if(!GeoUtil.isNullPoint(ip)){
						points.add(ip);	
					}
					
				}
			}
		}
		return GeoUtils.getAreaRectangle(points);
	}

	/**
	 * Prepares a tour for calculation: old start, end and office stops are removed, a remaining
	 * office stop is moved to the front, and new start or end stops are added for the chosen type.
	 * The returned set holds only the newly added stops.
	 */
	public static Set<StopModel> adaptCurrentCalculateType(TourModel tour, TourPoiWrapper startPoi, TourPoiWrapper endPoi, CalculateType type, ModelEnviroment modelEnviroment) {
		
		removeStartPois(tour, modelEnviroment);
		removeEndPois(tour, modelEnviroment);
		removeUnloadingPoint(tour, modelEnviroment);
		
		checkPickPoint(tour);

		Set<StopModel> fixed = new HashSet<StopModel>();

		// NONFIX adds nothing; STARTWITHPOI adds a start only; ENDWITHPOI adds an end only; every
		// other type adds both a start and an end stop.
		if (type.equals(CalculateType.NONFIX)) {
			fixed.addAll(addStartPois(tour, null));
		} else if (type.equals(CalculateType.STARTWITHPOI)) {
			fixed.addAll(addStartPois(tour, startPoi));
		} else if (type.equals(CalculateType.ENDWITHPOI)) {
			fixed.addAll(addStartPois(tour, null));
			fixed.addAll(addEndPois(tour, endPoi));
		} else {
			fixed.addAll(addStartPois(tour, startPoi));
			fixed.addAll(addEndPois(tour, endPoi));
		}
		return fixed;
	}

	/**
	 * Per tour part, takes the first office stop found and puts it back at index 0 with a fresh
	 * sort order and cleared computed values.
	 */
	private static void checkPickPoint(TourModel tour) {
		Iterator<TourPartModel> tourPartIter = tour.iterateTourParts();
		while(tourPartIter.hasNext()){
			TourPartModel tourPart = tourPartIter.next();
			StopModel pickPoint = null;
		
			Iterator<StopModel> stopIter = tourPart.iterateStops();
			while(stopIter.hasNext()){
				StopModel stop = stopIter.next();
			
				if (stop != null && stop.getPoi() != null && stop.getPoi().getPoiType() == PoiType.OFFICE) {
					if (pickPoint == null) {
						pickPoint = stop;
					}
					tourPart.removeStop(pickPoint);
					// Iteration restarts after a removal, so the loop keeps scanning the changed
					// stop list from the beginning.
					stopIter = tourPart.iterateStops();
				}
			}

			if (pickPoint != null) {
				insertStopWithSortOrder(tourPart, 0, pickPoint);
			}
		}
	}
	
	/**
	 * Same preparation as adaptCurrentCalculateType for an optimisation type; the type is returned
	 * unchanged.
	 */
	public static OptimizationType adaptTourForOptimization(TourModel tour, TourPoiWrapper startPoi, TourPoiWrapper endPoi, OptimizationType type, ModelEnviroment modelEnviroment) {
		
		removeStartPois(tour, modelEnviroment);
		removeEndPois(tour, modelEnviroment);
		removeUnloadingPoint(tour, modelEnviroment);
		
		checkPickPoint(tour);

		// Types ending in FIX alone add no stops; STARTWITHPOI and STARTWITHPOIENDFIX add a start;
		// ENDWITHPOI and STARTFIXENDWITHPOI add an end; BOTHWITHPOI adds both.
		switch (type) {
		case NONFIX:
			addStartPois(tour, null);
			break;
		case STARTPOINTFIX:
			addStartPois(tour, null);
			break;
		case ENDPOINTFIX:
			addStartPois(tour, null);
			break;
		case BOTHPOINTFIX:
			addStartPois(tour, null);
			break;
		case STARTWITHPOI:
			addStartPois(tour, startPoi);
			break;
		case STARTWITHPOIENDFIX:
			addStartPois(tour, startPoi);
			break;
		case ENDWITHPOI:
			addStartPois(tour, null);
			addEndPois(tour, endPoi);
			break;
		case STARTFIXENDWITHPOI:
			addStartPois(tour, null);
			addEndPois(tour, endPoi);
			break;
		case BOTHWITHPOI:
			addStartPois(tour, startPoi);
			addEndPois(tour, endPoi);
		default:
			break;
		}
		return type;
	}


	/**
	 * Picks the POI a deliverer starts from, trying in turn the deliverer's current staff
	 * location, the deliverer's branch and finally, without a caller, the first stop's POI or,
	 * with one, the caller's default POI. A candidate without a parcel is passed over like a
	 * missing one.
	 */
	public static PoiModel getDelivererPoi(TourModel tour, TourCaller tourCaller) {
		
		PoiModel delivererPoi = null;
		
		
		DelivererModel deliverer = tour.getDeliverer();
		if (deliverer != null) {
					
			CommonDelivererLocationModel location = DelivererModelUtil.getCurrentLocation(deliverer, tour.getPlannedStartTime());
			if (location != null) {
				delivererPoi = location.getStaffPoi();
			}
		}
		//fall back to the branch poi
		if (delivererPoi == null || delivererPoi.getParcel() == null) {
			BranchModel branch = DelivererModelUtil.getBranch(deliverer, tour.getPlannedStartTime());
			delivererPoi = branch == null ? null : branch.getPoi();
		}
		
		
		//take first stop or default poi as last resort
		if (delivererPoi == null || delivererPoi.getParcel() == null) {
			
			if(tourCaller == null){
				StopModel first = getFirstStop(tour, null, true);
				delivererPoi = first == null ? null : first.getPoi();
			}else{
				delivererPoi = tourCaller.getDefaultPoi();
			}
		}
		

		return delivererPoi;
	}

	/**
	 * Resolves one of the POI_OPTIONS labels into a wrapper: deliverer location, branch, the
	 * caller's default POI or the tour's own POI. Any other option, including NO_POI, returns
	 * null.
	 */
	public static TourPoiWrapper getPoi(TourModel tour, String option, TourCaller tourCaller, boolean wapoWithService) {
		TourPoiWrapper p = null;
		DelivererModel d = tour.getDeliverer();

		if (option.equals(DELIVERER_POI)) {
			CommonDelivererLocationModel location = DelivererModelUtil.getCurrentLocation(d, tour.getPlannedStartTime());
			if (location != null) {
				p = TourPoiWrapperFactory.INSTANCE.createTourPoiWrapper(location.getStaffPoi());
			}
		} else if (option.equals(GROUP_POI)) {
			
			BranchModel branch = DelivererModelUtil.getBranch(d, tour.getPlannedStartTime());
			p = TourPoiWrapperFactory.INSTANCE.createTourPoiWrapper(branch);
		
		} else if (option.equals(DEPOT)) {

			p = tourCaller ==null?null:TourPoiWrapperFactory.INSTANCE.createTourPoiWrapper(tourCaller.getDefaultPoi());
			
		} else if (option.equals(WAPO_POI)) {
		
			// wapoWithService is passed to the factory for the tour's own POI.
			p = tour.getPoi() == null ? null :  TourPoiWrapperFactory.INSTANCE.createTourPoiWrapper(tour.getPoi(),wapoWithService);

		}
		
		return p;
	}

	/**
	 * Groups the stops whose summarised service status is in types by tour part; every part gets
	 * an entry, empty when none of its stops match.
	 */
	public static Map<TourPartModel, Collection<StopModel>> getStopsWithServiceStatus(TourModel tour, Set<ServiceStatusType> types) {
		
		Map<TourPartModel, Collection<StopModel>> map = new HashMap<>();
		
		Iterator<TourPartModel> tourPartIter = tour.iterateTourParts();
		while(tourPartIter.hasNext()){
			TourPartModel tourPartModel = tourPartIter.next();
			Set<StopModel> stops = new HashSet<>();
			map.put(tourPartModel, stops);
			
			Iterator<StopModel> stopIter = tourPartModel.iterateStops();
			while(stopIter.hasNext()){
				StopModel stop = stopIter.next();
				ServiceStatusType result = StopModelUtil.getSummarizedServiceStatusType(stop);
				if (types.contains(result)) {
					stops.add(stop);
				}
			}
		}

		return map;
	}

	/**
	 * Planned end is the last calculated stop's estimated arrival plus its adjusted service time,
	 * rounded at minute precision; null while no such arrival exists.
	 */
	public static Date getPlannedEndTime(TourModel tour) {
		StopModel lastStop = getLastStop(tour, false);
		if (lastStop != null && lastStop.getEstimatedTimeOfArrival() != null) {
			int estimatedDurationSeconds = getEstimatedDuration(lastStop);
			Date d = TimeUtil.add(lastStop.getEstimatedTimeOfArrival(), Calendar.SECOND, estimatedDurationSeconds);
			return TimeUtil.round(d, Calendar.MINUTE, false);
		}
		return null;
	}

	/**
	 * Like getPlannedEndTime but from actual arrival and actual duration, treating a missing
	 * duration as 0.
	 */
	public static Date getActualEndTime(TourModel tour) {
		StopModel lastStop = getLastStop(tour, false);
		if (lastStop == null || lastStop.getActualTimeOfArrival() == null) {
			return null;
		}

		int actualDurationSeconds = lastStop.getActualDurationSeconds() == null ? 0 : lastStop.getActualDurationSeconds();
		Date d = TimeUtil.add(lastStop.getActualTimeOfArrival(), Calendar.SECOND, actualDurationSeconds);
		return TimeUtil.round(d, Calendar.MINUTE, false);
	}

	/**
	 * True as soon as any stop reports a bad time window; an empty tour gives false.
	 */
	public static boolean hasBadTimeWindow(TourModel tour) {

		for(TourPartModel tp : tour.iterableTourParts()){
			for(StopModel stop : tp.iterableStops()){
				if(StopModelUtil.hasBadTimeWindow(stop)){
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * True when any stop has a null point geometry.
	 */
	public static boolean hasNullGeom(TourModel tour) {

		for(TourPartModel tp : tour.iterableTourParts()){
			for(StopModel stop : tp.iterableStops()){
				if(GeoUtil.isNullPoint(StopModelUtil.getGeom(stop))){
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * Gathers stops that have no geometry or carry the BAD_TIME_WINDOW status into one part of a
	 * new tour named after the source tour with a numeric suffix.
	 */
	public static TourModel cutTourWithBadTw(TourModel tour, ModelEnviroment modelEnviroment) {

		List<StopModel> badTwStops = new ArrayList<>();
		for (TourPartModel tourPart : tour.iterableTourParts()) {
			for (StopModel stop : tourPart.iterableStops()) {
				if (GeoUtil.isNullPoint(StopModelUtil.getGeom(stop)) || (stop.getStopStatus() != null && stop.getStopStatus() == StopStatus.BAD_TIME_WINDOW)) {
					badTwStops.add(stop);
				}
			}
		}
		
		int i = 0;
		String prefix = tour.getName() + "_";
		
		// Finds the highest number already used after the prefix among cached tours, e.g. cached
		// names T1_2 and T1_5 give 5 for tour T1; names whose suffix is not a number are ignored.
		for (TourModel dirtyModel : modelEnviroment.getModelCache().getCachedModels(TourModel.class)) {
			String n =  dirtyModel.getName();
			if(n.startsWith(prefix)){
				try{
					i = Math.max(i, Integer.parseInt(n.replace(prefix, "")));
				}catch (Exception e) {
					//do nothing...
				}
			}
		}

		TourCaller tourCaller = modelEnviroment.getAllCaller().getTourCaller();
		// The caller generates the new name from the prefix, the highest number found and a length
		// of the prefix plus three.
		String newTourName = tourCaller.generateTourName(prefix.length() + 3, prefix, i);
		
		TourModel newTour = new TourModelImpl();
		newTour.setName(newTourName);
		TourPartModel newTourPart = new TourPartModelImpl();
		newTour.addTourPart(newTourPart);
		
		for(StopModel stop : badTwStops){
			newTourPart.addStop(stop);
		}

		return newTour;
	}

	
	/**
	 * Distinct services of all stops, sorted by service number.
	 */
	public static List<ServiceModel> getServices(TourModel tour) {
		
		Set<ServiceModel> services = new HashSet<>();

		for(TourPartModel part : tour.iterableTourParts()){
			for(StopModel stop : part.iterableStops()){
				ServiceModel service = stop.getService();
				if(service != null){
					services.add(service);
				}
			}
		}

		List<ServiceModel> list = new ArrayList<>(services );
		Collections.sort(list, new StringComparator<ServiceModel>(false) {
			@Override
			protected String getString(ServiceModel o) {
				return o.getServiceNumber();
			}});


		return list;
	}

	/**
	 * Distinct offers of all customers on the tour's stops, sorted by offer number; stops without
	 * a customer are skipped.
	 */
	public static List<OfferModel> getOffers(TourModel tour) {
		
		Set<OfferModel> offers = new HashSet<>();
		
		for(TourPartModel part : tour.iterableTourParts()){
			for(StopModel stop : part.iterableStops()){
				CustomerModel customer = stop.getCustomer();
				
				if(customer == null){
					continue;
				}
				
				for(OfferModel offer : customer.iterableOffers()){
					offers.add(offer);
				}
			}
		}

		List<OfferModel> list = new ArrayList<>(offers );
		Collections.sort(list, new StringComparator<OfferModel>(false) {
			@Override
			protected String getString(OfferModel o) {
				return o.getOfferNumber();
			}});

		
		return list;
	}


	/**
	 * Takes the part's difficulty level value or the default, then scales it by the deliverer's
	 * first factor as a percentage, e.g. 100 with a factor of 120 gives 120; a missing factor
	 * leaves the value unchanged.
	 */
	public static Double getDifficultyLevelValue(TourModel tour, TourPartModel tourPartModel, Double defaultValue) {
		
		TourDifficultyLevelModel difficultyLevel = tourPartModel.getDifficultyLevel();
		Double difficultyLevelValue = difficultyLevel != null && difficultyLevel.getValue() != null ? difficultyLevel.getValue() : defaultValue;
		
		DelivererModel deliverer = tour.getDeliverer();
		if(deliverer != null && difficultyLevelValue != null){
			
			Tupel<Double, Double> f = DelivererModelUtil.getFactorWithDate(deliverer, tour.getPlannedStartTime());
			
			difficultyLevelValue = difficultyLevelValue * (f.getElement1() == null ? 1 : f.getElement1().doubleValue()/100);
			
		}
		return difficultyLevelValue;
	
	}
	
	

	

	/**
	 * True when there is no tour, no deliverer or no vehicle to check; otherwise true only if the
	 * vehicle is among the deliverer's current vehicles.
	 */
	public static boolean checkVehicle(TourModel tour, RouteVehicleType vehicle) {
		boolean b = true;
		DelivererModel dm = tour == null ? null : tour.getDeliverer();
		if(dm != null && vehicle !=  null){
			Collection<RouteVehicleType> vs = DelivererModelUtil.getCurrentVehicles(dm);
			b =  vs.contains(vehicle);
		}
		
		return b;
	}

	/**
	 * Only for MOTORCAR tours: picks a difficulty level by the average distance between
	 * consecutive stops and sets it on every part whose current value differs. Example: 10000 m
	 * over 5 stops gives 2500 m. Returns whether any part changed; a missing level counts as value
	 * 100 on both sides.
	 */
	public static boolean adaptDifficultyLevel(TourModel tour, RouteVehicleType vehicle, Collection<TourDifficultyLevelModel> difficultyLevels) {
		boolean b  = false;
		if(vehicle == RouteVehicleType.MOTORCAR){

			
			int countStops = countStopsOfTour(tour);
			Integer distance = getStreetMileageMeters(tour);

			// Fewer than two stops or no mileage gives no average, so only a DEFAULT level can be
			// chosen.
			Double averageDistance = countStops >=2 && distance != null? distance.doubleValue()/(countStops-1) : null;
			
			TourDifficultyLevelModel difficultyLevel = findDifficultyLevel(averageDistance, difficultyLevels);
			
			for (TourPartModel tourPart : tour.iterableTourParts()) {

				double newValue = difficultyLevel != null && difficultyLevel.getValue() != null ? difficultyLevel.getValue() : 100;
				double oldValue = tourPart.getDifficultyLevel() != null && tourPart.getDifficultyLevel().getValue() != null ? tourPart.getDifficultyLevel().getValue() : 100;
	
				if(newValue != oldValue){
					tourPart.setDifficultyLevel(difficultyLevel);
					b = true;
				}
				
			}
		
		}
		return b;
	}


	/**
	 * Among AVERAGE_DISTANCE levels the one whose range holds the average is chosen, the lower
	 * limit inclusive and the upper exclusive; with several matches the last one wins. A missing
	 * limit leaves that side open. Without a match the DEFAULT level is returned, and without an
	 * average nothing is looked at and null is returned.
	 */
	private static TourDifficultyLevelModel findDifficultyLevel(Double averageDistance, Collection<TourDifficultyLevelModel> difficultyLevels) {
	
		TourDifficultyLevelModel defaultDifficultyLevel = null;
		TourDifficultyLevelModel difficultyLevel = null;
		
		if(averageDistance != null){
			for (TourDifficultyLevelModel dl : difficultyLevels) {
				if(dl.getType() == null){
					continue;
				}
				switch (dl.getType()) {
				case DEFAULT:
					defaultDifficultyLevel = dl;
					break;

				case AVERAGE_DISTANCE:
					double lowerLimit = dl.getLowerLimit()== null ? Double.MIN_VALUE : dl.getLowerLimit().doubleValue();
					double upperLimit = dl.getUpperLimit()== null ? Double.MAX_VALUE : dl.getUpperLimit().doubleValue();
					if(lowerLimit <= averageDistance && upperLimit > averageDistance){
						difficultyLevel = dl;
					}
					break;
				
				}
				
			}
		}
		
		if(difficultyLevel == null){
			difficultyLevel = defaultDifficultyLevel;
		}
		
		return difficultyLevel;
	}

	
	/**
	 * Returns the stop's service seconds divided by the deliverer's second factor as a percentage,
	 * e.g. 600 s with a factor of 80 gives 750; 0 for no stop or no duration, and the plain value
	 * when the stop is not linked to a tour.
	 */
	public static int getEstimatedDuration(StopModel stop) {
		Integer i = stop == null ? null : stop.getEstimatedDurationSeconds();
		if(i == null){
			return 0;
		}

		double missionFactor = 1.0;
		
		TourPartModel tp = stop.getTourPart();
		if(tp != null && tp.getTour() != null){
			
			TourModel t = tp.getTour();
		
			Tupel<Double, Double> f = DelivererModelUtil.getFactorWithDate(t.getDeliverer(), t.getPlannedStartTime());
			missionFactor = f.getElement2() == null ? missionFactor : f.getElement2().doubleValue()/100;
		}
		
		return (int)Math.round(i/missionFactor);
	}

	/**
	 * Clears computed route values on every stop of the given tours, skipping null tours and
	 * deleted stops; with actual true the actual times and the tour's kilometer readings are
	 * cleared as well.
	 */
	public static void reset(Collection<TourModel> tours,boolean actual) {
		
		tours.forEach(t -> {
			
			if(t == null){
				return;
			}
			
			if(actual){
				t.setActualStartTime(null);
				t.setActualEndTime(null);
				
				t.setKilometerStart(null);
				t.setKilometerEnd(null);
			}
			
			
			getAllStops(t, true).forEach(s -> {
				
				if(s.isDeleted()){
					return;
				}
				
				s.setStopStatus(null);
				s.setEstimatedTimeOfArrival(null);
				s.setStreetMileageMetersFromTourStart(null);
				
				if(actual){
					s.setActualDurationSeconds(null);
					s.setActualTimeOfArrival(null);
				}
			});
			
		});
		
	}
	

	/**
	 * A tour counts as calculated when it has a planned start and every stop has an arrival time
	 * and a mileage; checkNullGeom true also requires these values on stops without geometry.
	 */
	public static boolean isCalculated(TourModel tour,boolean checkNullGeom){
	
		if(tour == null || tour.getPlannedStartTime() == null){
			return false;
		}
		
		for(StopModel stop : getAllStops(tour,checkNullGeom)){
			if(stop.getEstimatedTimeOfArrival() == null || stop.getStreetMileageMetersFromTourStart() == null){
				return false;
			}
		}
		return true;
	}


	/**
	 * Editable when the tour has no planned start or its start is not before the value
	 * TimeUtil.normalize returns for now; null tours are never editable.
	 */
	public static boolean isEditable(TourModel tour){
		boolean b = false;
		
		if(tour == null){
			return b;
		}
		
		b = tour.getPlannedStartTime() == null || !tour.getPlannedStartTime().before(TimeUtil.normalize(new Date()));
		return b;
	}
	
	/**
	 * Distinct area layers reached through the stops' area objects, including stops without
	 * geometry.
	 */
	public static Collection<AreaLayerModel> getAreaLayers(TourModel tour){
		
		return getAllStops(tour,true).stream()
				.filter(o -> o.getAreaObject() != null && o.getAreaObject().getAreaLayer() != null)
				.map(o -> o.getAreaObject().getAreaLayer())
				.collect(Collectors.toSet());
	}


	/**
	 * Small icon that paints the configured cost unit text in red inside a 20 by 20 area, so it
	 * follows any unit set by the properties.
	 */
	public static Icon RED_EURO_ICON = new Icon() {
		
		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
		
			Graphics2D g2d = (Graphics2D) g;  
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setPaint(Color.RED);
			g2d.drawString(tour_cost_unity, 4, 12);
		
		}
		
		@Override
		public int getIconWidth() { return 20; }
		@Override
		public int getIconHeight() { return 20; }
	};
	
	

}
