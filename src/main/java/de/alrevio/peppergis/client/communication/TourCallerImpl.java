/*
 * Connects the client's tour models to the server's tour and street-net services. Most methods
 * call the business interface reached through getGeoServerStub() and turn the returned DTOs into
 * client models through the shared ModelCache, or send models to the server as proxy DTOs. The
 * larger logic is routing. calculateTour and calculateTourOnlyServiceFinished first collect the
 * stops to leave out. calculateTourWithoutException then builds one logistic DTO per tour part,
 * has the server compute it, and writes arrival times and mileage back onto the stops inside a
 * TourRoutingContext adaption that is either finished or rolled back. optimizeTour falls back to
 * weaker optimization types when no start or end access point exists, runs the server optimization
 * behind an asynchronous dialog, applies the new stop order and can recalculate the tour
 * afterwards.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.dto.LogisticServiceRouteDto;
import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.dto.LogisticTourPartDto;
import de.alrevio.logistic.dto.OptimizationAlgorithmType;
import de.alrevio.logistic.type.OptimizationType;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.logistic.type.TimeWindowType;
import de.alrevio.peppergis.bi.TourBi;
import de.alrevio.peppergis.client.communication.tour.SimpleTourRoutingContext;
import de.alrevio.peppergis.client.communication.tour.StopFilterEntity;
import de.alrevio.peppergis.client.communication.tour.TourRoutingContext;
import de.alrevio.peppergis.client.data.DataManagerAccess;
import de.alrevio.peppergis.client.geometric.GeoClientHelper;
import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.LetterModelImpl;
import de.alrevio.peppergis.client.model.base.PoiAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.PoiModelImpl;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceModelImpl;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.interfaces.AreaScheduleResultModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.client.model.mobile.GeoTrackingModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaStopModel;
import de.alrevio.peppergis.client.model.tour.AreaTourModel;
import de.alrevio.peppergis.client.model.tour.AreaTourPartModel;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleModel;
import de.alrevio.peppergis.client.model.tour.DelivererAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.tour.RecurringStopModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModelImpl;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TimeWindowModel;
import de.alrevio.peppergis.client.model.tour.TimeWindowModelImpl;
import de.alrevio.peppergis.client.model.tour.TourDifficultyLevelModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourModelImpl;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModelImpl;
import de.alrevio.peppergis.client.model.wage.WageTimeDifferenceModel;
import de.alrevio.peppergis.client.model.wage.WageTimeDifferenceModelImpl;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.LogisticTourDtoUtil;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.client.util.StreetNameComparator;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.client.util.UserModelUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.dto.AbstractDto;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.area.AreaObjectProxyDto;
import de.alrevio.peppergis.dto.area.AreaStaticChoiceAttributeValueDto;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.base.BranchDto;
import de.alrevio.peppergis.dto.base.LetterProxyDto;
import de.alrevio.peppergis.dto.base.PoiAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.dto.base.PoiProxyDto;
import de.alrevio.peppergis.dto.base.ServiceDto;
import de.alrevio.peppergis.dto.base.ServiceValueDescriptorDto;
import de.alrevio.peppergis.dto.base.StaticChoiceValueDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrixWrapper;
import de.alrevio.peppergis.dto.exporter.PdfStoringType;
import de.alrevio.peppergis.dto.exporter.TourExportDto;
import de.alrevio.peppergis.dto.exporter.TourExportFormat;
import de.alrevio.peppergis.dto.importer.DefaultExceptionResultDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.map.ParcelProxyDto;
import de.alrevio.peppergis.dto.mobile.GeoTrackingDto;
import de.alrevio.peppergis.dto.staff.StaffDto;
import de.alrevio.peppergis.dto.staff.StaffSearchDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionProxyDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.AreaScheduleResultDto;
import de.alrevio.peppergis.dto.tour.AreaStopDto;
import de.alrevio.peppergis.dto.tour.AreaTourDto;
import de.alrevio.peppergis.dto.tour.CreateDeliveryTourResultDto;
import de.alrevio.peppergis.dto.tour.CreateDeliveryTourType;
import de.alrevio.peppergis.dto.tour.CreateStopsForAreaLayerAndDateDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;
import de.alrevio.peppergis.dto.tour.OvertakeDeliveryTourResultDto;
import de.alrevio.peppergis.dto.tour.ServiceValueDto;
import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.peppergis.dto.tour.StopSearchDto;
import de.alrevio.peppergis.dto.tour.StopSearchDtoImpl;
import de.alrevio.peppergis.dto.tour.TourDifficultyLevelDto;
import de.alrevio.peppergis.dto.tour.TourDto;
import de.alrevio.peppergis.dto.tour.TourForObjectionSearchDto;
import de.alrevio.peppergis.dto.tour.TourSearchDto;
import de.alrevio.peppergis.dto.wage.WageTimeDifferenceInformationDto;
import de.alrevio.peppergis.exception.TourCalculationBlockException;
import de.alrevio.peppergis.exception.staff.StaffNumberException;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.peppergis.tour.AreaTourParameter;
import de.alrevio.peppergis.tour.BeforeClientTourCalculationSpecialActionType;
import de.alrevio.peppergis.tour.DefaultStopNumberGeneratorOptions;
import de.alrevio.peppergis.tour.DeliveryTourCreationStatusDto;
import de.alrevio.peppergis.tour.TourPlanningParameter;
import de.alrevio.peppergis.type.BranchType;
import de.alrevio.peppergis.type.DelivererType;
import de.alrevio.peppergis.type.DeliveryTourType;
import de.alrevio.peppergis.type.GeoTrackingType;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.peppergis.type.ServiceStatusType;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.areatourtype.AreaTourType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableEnvelopeDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.Container;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;
import org.ralsarix.math.projection.OpenStreetmapViewFactory;
import org.ralsarix.swing.DesktopClientApplication;
import org.ralsarix.swing.InternalFrame;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Keeps no routing state between calls apart from defaultPoi. Routing and optimization change the
 * passed tour, tour part and stop models in place, so callers read the results from the models
 * they handed in.
 */
public class TourCallerImpl extends AbstractCaller implements TourCaller {

	/**
	 * Cache for getDefaultPoi. A null field means no lookup has run yet. A Holder whose element is
	 * null records that a lookup found no deliverer-location POI, so the server is not asked
	 * again.
	 */
	private Holder<PoiModel> defaultPoi;

	/**
	 * The stub and the cache go to AbstractCaller, which hands them out through getGeoServerStub()
	 * and getModelCache() to every method below.
	 */
	public TourCallerImpl(GeoServerStub geoServerStub, ModelCache modelCache) {
		super(geoServerStub, modelCache);
	}

	@Override
	public List<DelivererModel> fetchAllDeliverers(boolean ignoreNullNumbers) {
		// The flag reaches the server unchanged. Each DTO is resolved through
		// getModelCache().getModel, and the list keeps the server's order.
		List<DelivererDto> delivererDtos = getGeoServerStub().getTourBi().fetchAllDeliverers(ignoreNullNumbers);
		List<DelivererModel> delivererModels = new ArrayList<DelivererModel>(delivererDtos.size());
		for (DelivererDto delivererDto : delivererDtos) {
			delivererModels.add((DelivererModel) getModelCache().getModel(delivererDto));
		}
		return delivererModels;
	}

	@Override
	public List<TourModel> fetchAllTours() {
		List<TourDto> tourDtos = getGeoServerStub().getTourBi().fetchAllTours();
		List<TourModel> tourModels = new ArrayList<TourModel>(tourDtos.size());
		for (TourDto tourDto : tourDtos) {
			tourModels.add((TourModel) getModelCache().getModel(tourDto));
		}
		return tourModels;
	}

	@Override
	public List<TourModel> fetchTours(Map<String, Object> paras) {
		// The parameter map is sent exactly as given. convertDtosToModels in the base caller does
		// the model conversion.
		Collection<TourDto> tourDtos = getGeoServerStub().getTourBi().fetchTours(paras);
		return convertDtosToModels(tourDtos);
	}

	@Override
	public Collection<TourModel> fetchAllUnsortedTours(Map<String, Object> paras) {
		Collection<TourDto> tourDtos = getGeoServerStub().getTourBi().fetchAllUnsortedTours(paras);
		return convertDtosToModels(tourDtos);
	}

	@Override
	public List<ServiceModel> fetchAllServices() {
		List<ServiceDto> serviceDtos = getGeoServerStub().getTourBi().fetchAllServices();
		List<ServiceModel> serviceModels = new ArrayList<ServiceModel>(serviceDtos.size());
		for (ServiceDto serviceDto : serviceDtos) {
			serviceModels.add((ServiceModel) getModelCache().getModel(serviceDto));
		}
		return serviceModels;
	}

	@Override
	public List<StopModel> fetchAllUnsortedStops() {
		Collection<StopDto> stopDtos = getGeoServerStub().getTourBi().fetchAllUnsortedStops();
		List<StopModel> stopModels = new ArrayList<StopModel>(stopDtos.size());
		for (StopDto stopDto : stopDtos) {
			stopModels.add((StopModel) getModelCache().getModel(stopDto));
		}
		return stopModels;
	}

	@Override
	public List<StopModel> fetchAllStopsWithPoi() {
		// Filters on the client: each returned stop goes through the cache first, but only stops
		// whose POI has type DELIVERER_LOCATION go into the result.
		List<StopDto> stopDtos = getGeoServerStub().getTourBi().fetchAllStopsWithPoi();
		List<StopModel> stopModels = new ArrayList<StopModel>(stopDtos.size());
		for (StopDto stopDto : stopDtos) {
			StopModel stop = (StopModel) getModelCache().getModel(stopDto);
			if (stop.getPoi().getPoiType() == PoiType.DELIVERER_LOCATION) {
				stopModels.add(stop);
			}
		}
		return stopModels;
	}

	@Override
	public List<PoiModel> fetchAllPois() {
		List<PoiDto> poiDtos = getGeoServerStub().getTourBi().fetchAllPois();
		List<PoiModel> poiModels = new ArrayList<PoiModel>(poiDtos.size());
		for (PoiDto poiDto : poiDtos) {
			poiModels.add((PoiModel) getModelCache().getModel(poiDto));
		}
		return poiModels;
	}

	@Override
	public List<StopModel> fetchStopsByIds(Collection<Long> ids) {
		return convertDtosToModels(getGeoServerStub().getTourBi().fetchStopsByIds(ids));
	}

	@Override
	public List<StopModel> fetchStops(ImmutablePoint topLeft, ImmutablePoint bottomRight, boolean removeSameAddress) {
		// The two corners of the bounding box travel as ImmutablePointDto, and removeSameAddress
		// is passed through to the server.
		List<StopDto> stopDtos = getGeoServerStub().getTourBi().fetchStops(ImmutablePointDto.create(topLeft),
				ImmutablePointDto.create(bottomRight), removeSameAddress);
		List<StopModel> stopModels = new ArrayList<StopModel>(stopDtos.size());
		for (StopDto stopDto : stopDtos) {
			stopModels.add((StopModel) getModelCache().getModel(stopDto));
		}
		return stopModels;
	}

	@Override
	public Collection<SubscriptionModel> fetchSubscriptions(ImmutablePoint topLeft, ImmutablePoint bottomRight) {
		return convertDtosToModels(getGeoServerStub().getTourBi().fetchSubscriptions(ImmutablePointDto.create(topLeft),
				ImmutablePointDto.create(bottomRight)));
	}

	@Override
	public List<SubscriptionModel> fetchSubscriptionsByAreaObject(AreaObjectModel areaObject,
			AreaTourParameter parameter) {
		// The area object is sent as a proxy made by AreaObjectModelImpl.createProxy, so the cast
		// needs that implementation; any other AreaObjectModel fails with ClassCastException.
		List<SubscriptionDto> subscriptionDtos = getGeoServerStub().getTourBi().fetchSubscriptionsByAreaObject(
				((AreaObjectModelImpl) areaObject).createProxy(), parameter);
		List<SubscriptionModel> subscriptionModels = new ArrayList<SubscriptionModel>(subscriptionDtos.size());
		for (SubscriptionDto subscriptionDto : subscriptionDtos) {
			subscriptionModels.add((SubscriptionModel) getModelCache().getModel(subscriptionDto));
		}

		// Sorting is done on the client by street name. The comparator is set from the parameter's
		// date and its break-time and weekday flags, so the same subscriptions can sort
		// differently for another parameter.
		Collections.sort(subscriptionModels,
				new StreetNameComparator(parameter.getDate(), parameter.isWithSubscriptionBreakTimes(),
						parameter.isWithoutSubscriptionWeekdays()));

		return subscriptionModels;
	}

	@Override
	public List<ParcelModel> fetchParcels(ImmutablePoint topLeft, ImmutablePoint bottomRight, boolean withRel) {
		// Parcels come from the street-net interface, not the tour interface. withRel is passed
		// through unchanged.
		Collection<? extends ParcelDto> parcelDtos = getGeoServerStub().getStreetNetBi().fetchParcels(
				ImmutablePointDto.create(topLeft), ImmutablePointDto.create(bottomRight), withRel);
		List<ParcelModel> parcelModels = new ArrayList<ParcelModel>(parcelDtos.size());
		for (ParcelDto parcelDto : parcelDtos) {
			parcelModels.add((ParcelModel) getModelCache().getModel(parcelDto));
		}
		return parcelModels;
	}

	@Override
	public List<ParcelModel> fetchParcelsByAreaObject(AreaObjectModel areaObject, boolean withRel, Date date) {
		// As with subscriptions, the area object must be an AreaObjectModelImpl so that a proxy
		// can be created for the server call.
		Collection<? extends ParcelDto> parcelDtos = getGeoServerStub().getStreetNetBi()
				.fetchParcelsByAreaObject(((AreaObjectModelImpl) areaObject).createProxy(), withRel, date);
		List<ParcelModel> parcelModels = new ArrayList<ParcelModel>(parcelDtos.size());
		for (ParcelDto parcelDto : parcelDtos) {
			parcelModels.add((ParcelModel) getModelCache().getModel(parcelDto));
		}

		// Sorts by street name with no date and both flags false, the same setting that
		// fetchStopsWithFilter uses.
		Collections.sort(parcelModels, new StreetNameComparator(null, false, false));
		return parcelModels;
	}

	@Override
	public void calculateTour(TourModel tour, RouteVehicleType routeVehicleType, RouteType routeType, boolean saved,
			Set<StopModel> fixesSaved, ModelEnviroment modelEnviroment, OptimizationAlgorithmType algorithmType,
			boolean ignoreBadTimeWindow, TourRoutingContext tourRoutingContext) throws LogisticException {

		// Null vehicle and route types default to MOTORCAR and FASTEST. Every later step,
		// including the vehicle check, sees the defaulted values.
		if (routeVehicleType == null)
			routeVehicleType = RouteVehicleType.MOTORCAR;
		if (routeType == null)
			routeType = RouteType.FASTEST;

		// Alle Stops kommen in die erste TourPart: nicht fixierte nach ihrer
		// Importreihenfolge, fixierte an ihrer bisherigen Position. Die
		// übrigen TourParts werden gelöscht.
		if (fixesSaved != null)
			setImportSortOrder(tour, fixesSaved);

		// Get Location for Calculation
		GeoClientHelper geomHelper = new GeoClientHelper(modelEnviroment);
		// The map from checkStopModels lists, per tour part, the stops that
		// calculateTourWithoutException leaves out. Those stops end up with null arrival time and
		// null mileage instead of server results.
		Map<TourPartModel, Collection<StopModel>> exceptionMap = geomHelper.checkStopModels(tour, routeVehicleType,
				routeType, algorithmType, ignoreBadTimeWindow);

		// ESTIMATED sends the results into the estimated arrival fields. The saved flag decides
		// whether import orders are renumbered after each adapted part.
		calculateTourWithoutException(tour, routeVehicleType, routeType, StopModelUtil.StopTimeTyp.ESTIMATED,
				exceptionMap, modelEnviroment, tourRoutingContext, saved);
	}

	/**
	 * Moves every stop into the first tour part and deletes the others. Stops are walked in order
	 * across all parts with a global index. Fixed stops are remembered by that index, the rest are
	 * grouped by import order, and those without one are kept aside. Example: parts [A,B] and [C
	 * fixed, D], with A import 2, B none, D import 1. D, A and B are attached in that order, then
	 * C is inserted at index 2.
	 */
	private void setImportSortOrder(TourModel tour, Set<StopModel> fixesSaved) {
		// A tour with no parts is left as it is, which also guarantees that tpIter.next() below
		// has a part to return.
		if (!tour.isTourPartsEmpty()) {
			List<StopModel> unsorted = new LinkedList<StopModel>();
			List<StopModel> allStops = new LinkedList<StopModel>();
			Map<Integer, StopModel> fixedStops = new HashMap<Integer, StopModel>();
			Map<Integer, List<StopModel>> stopMap = new HashMap<Integer, List<StopModel>>();
			// The index runs over the whole tour, not per part, so a fixed stop keeps its position
			// in the flattened order.
			int i = 0;
			for (TourPartModel tp : tour.iterableTourParts()) {
				for (StopModel s : tp.iterableStops()) {
					allStops.add(s);
					if (fixesSaved.contains(s))
						fixedStops.put(i, s);
					else {
						Integer importOrder = s.getImportOrder();
						if (importOrder == null)
							unsorted.add(s);
						else {
							List<StopModel> list = stopMap.get(importOrder);
							if (list == null) {
								list = new LinkedList<StopModel>();
								stopMap.put(importOrder, list);
							}
							list.add(s);
						}
					}
					i++;
				}
			}
			// Every stop, including those already in the first part, is detached first, so the
			// attachment steps below set the order from scratch.
			allStops.forEach(s -> s.setTourPart(null));

			Iterator<TourPartModel> tpIter = tour.iterateTourParts();
			// The first part is the only one kept. The same iterator is used at the end to reach
			// and delete the remaining parts.
			TourPartModel tp = tpIter.next();

			// The TreeSet walks import orders in ascending order. Stops that share an import order
			// stay in the order they were met.
			SortedSet<Integer> keys = new TreeSet<Integer>(stopMap.keySet());
			for (Integer key : keys) {
				List<StopModel> list = stopMap.get(key);
				for (StopModel stop : list)
					stop.setTourPart(tp);
			}

			// Stops without an import order come after all ordered ones, in the order they were
			// met across the old parts.
			for (StopModel stop : unsorted) {
				stop.setTourPart(tp);
			}

			// Fixed stops are inserted in ascending global index, so each insertion lands at its
			// old flattened position and does not shift the target of a fixed stop inserted
			// earlier.
			keys = new TreeSet<Integer>(fixedStops.keySet());
			for (Integer key : keys) {
				StopModel s = fixedStops.get(key);
				tp.insertStop(s, key);
			}

			// Before each surplus part is deleted, its difficulty level and its link to the tour
			// are cleared.
			while (tpIter.hasNext()) {
				tp = tpIter.next();
				tp.setDifficultyLevel(null);
				tp.setTour(null);
				tp.delete();
			}
		}
	}

	/**
	 * Numbers every stop 1 to n in its current order across all parts, so a later
	 * setImportSortOrder rebuilds exactly this order. Three parts holding 2, 0 and 3 stops get
	 * numbers 1–2 and 3–5.
	 */
	private void updateImportSortOrder(TourModel tour) {
		int i = 1;
		for (TourPartModel tp : tour.iterableTourParts()) {
			for (StopModel stop : tp.iterableStops()) {
				stop.setImportOrder(i);
				i++;
			}
		}
	}

	@Override
	public void calculateTourOnlyServiceFinished(final TourModel tour, RouteVehicleType routeVehicleType,
			RouteType routeType, ModelEnviroment modelEnviroment, OptimizationAlgorithmType algorithmType,
			TourRoutingContext tourRoutingContext) throws LogisticException {

		if (routeVehicleType == null)
			routeVehicleType = RouteVehicleType.MOTORCAR;
		if (routeType == null)
			routeType = RouteType.FASTEST;

		GeoClientHelper geomHelper = new GeoClientHelper(modelEnviroment);
		// ignoreBadTimeWindow is always true here, so the geometry check flags only the stops it
		// would flag without time-window problems.
		Map<TourPartModel, Collection<StopModel>> statusExceptionMap = geomHelper.checkStopModels(tour,
				routeVehicleType, routeType, algorithmType, true);

		// null is in the set so that stops with no service status count as unfinished, like
		// NOT_DONE and PARTIALLY_DONE.
		Set<ServiceStatusType> typeSet = CollectionUtil.buildHashSet(ServiceStatusType.NOT_DONE,
				ServiceStatusType.PARTIALLY_DONE, null);

		// The status map lists, per tour part, the stops left out of the recalculation. The stops
		// the geometry check flagged are then added to it.
		Map<TourPartModel, Collection<StopModel>> exceptionMap = TourModelUtil.getStopsWithServiceStatus(tour, typeSet);

		// Iterates the parts of the status map and adds the geometry-check stops of the same part
		// to that part's collection.
		for (TourPartModel tourPart : exceptionMap.keySet()) {
			Collection<StopModel> value = exceptionMap.get(tourPart);
			value.addAll(statusExceptionMap.get(tourPart));
		}

		// ACTUAL sends results into the actual arrival fields and bases start times on actual
		// times. save is false, so import orders are not renumbered.
		calculateTourWithoutException(tour, routeVehicleType, routeType, StopModelUtil.StopTimeTyp.ACTUAL, exceptionMap,
				modelEnviroment, tourRoutingContext, false);

	}

	/**
	 * Shared routing core. It checks the vehicle, normalizes time windows for delivery tours, and
	 * then handles the tour parts in order. Each part's start time depends on the results already
	 * written into the previous part, so the parts must be done one after another.
	 */
	private void calculateTourWithoutException(TourModel tour, RouteVehicleType routeVehicleType, RouteType routeType,
			StopModelUtil.StopTimeTyp timeType, Map<TourPartModel, Collection<StopModel>> exceptionMap,
			ModelEnviroment modelEnviroment, TourRoutingContext tourRoutingContext, boolean save)
			throws LogisticException {

		// Rejects the whole calculation before any model is changed when the tour does not allow
		// the requested vehicle. The message names the vehicle through the enum resolver.
		if (!TourModelUtil.checkVehicle(tour, routeVehicleType)) {
			String v = ModelEnviroment.getMessageResolver().resolveMessageForEnum(routeVehicleType);
			throw new LogisticException(
					ModelEnviroment.getMessageResolver().resolveMessage("gui.route.error.vehicle", v));
		}

		// Must run before the logistic DTOs are built, because it rewrites the stop time windows
		// those DTOs are built from.
		doDeliveryTourModifications(tour);

		// SyncTour into Logistic Tour
		for (int i = 0; i < tour.countTourParts(); i++) {
			// Neighbour parts are looked up by index. The first part has no predecessor and the
			// last has no successor.
			TourPartModel lastTourPart = (i == 0) ? null : tour.getTourPartAt(i - 1);
			TourPartModel nextTourPart = (i >= tour.countTourParts() - 1) ? null : tour.getTourPartAt(i + 1);
			TourPartModel currentTourPart = tour.getTourPartAt(i);

			// A part without stops gets no DTO, no server call and no adaption.
			if (!currentTourPart.isStopsEmpty()) {

				// Vehicle and route type are set together, and only when the vehicle differs. If
				// the vehicle already matches, the part keeps its own route type even when
				// routeType differs.
				if (currentTourPart.getRouteVehicleType() == null
						|| !currentTourPart.getRouteVehicleType().equals(routeVehicleType)) {
					currentTourPart.setRouteVehicleType(routeVehicleType);
					currentTourPart.setRouteType(routeType);
				}

				// Linking comes from the part type. A null type means the part links to neither
				// neighbour.
				boolean linkPred = (currentTourPart.getTourPartType() == null) ? false
						: currentTourPart.getTourPartType().isLinkPred();
				boolean linkNext = (currentTourPart.getTourPartType() == null) ? false
						: currentTourPart.getTourPartType().isLinkNext();
				// A linked part starts at the last stop of the previous part and ends at the first
				// stop of the next one, so the server also routes the legs between parts.
				StopModel startPointOfTourPart = (lastTourPart != null && linkPred)
						? lastTourPart.getStopAt(lastTourPart.countStops() - 1) : null;
				StopModel endPointOfTourPart = (nextTourPart != null && linkNext) ? nextTourPart.getStopAt(0) : null;
				// The DTO leaves out this part's excluded stops and includes the link stops as
				// start and end points.
				LogisticTourDto<PointEntityId> logisticTourDto = LogisticTourDtoUtil.createLogisticTourDto(
						currentTourPart, exceptionMap.get(currentTourPart), startPointOfTourPart, endPointOfTourPart,
						modelEnviroment);

				// Stays null when this is not the first part and the previous part has neither
				// stops nor a link stop.
				Date startTime = null;

				StopModel stop = currentTourPart.getStopAt(0);
				// Only the first part uses the tour's own start. A missing planned start is taken
				// from the first time window of the first stop, or of the second stop when the
				// first has a POI, and is stored on the tour. iterateTimeWindows().next() throws
				// if that stop has no window.
				if (i == 0) {
					startTime = tour.getPlannedStartTime();
					if (startTime == null) {
						if (stop.getPoi() != null) {
							stop = currentTourPart.getStopAt(1);
						}
						startTime = stop.iterateTimeWindows().next().getStartTime();
						tour.setPlannedStartTime(startTime);
					}
					// In ACTUAL mode the actual start wins. It is filled in from the planned start
					// only when it is still empty.
					if (timeType == StopModelUtil.StopTimeTyp.ACTUAL) {
						if (tour.getActualStartTime() == null)
							tour.setActualStartTime(startTime);
						startTime = tour.getActualStartTime();
					}
				}

				else if (!lastTourPart.isStopsEmpty() || startPointOfTourPart != null) {
					// Later parts start when the previous stop is done. For example, an estimated
					// arrival of 08:30:00 plus an estimated duration of 300 s gives 08:35:00. A
					// null duration counts as 0. ACTUAL mode uses the actual arrival and actual
					// duration instead.
					StopModel startStop = (startPointOfTourPart == null)
							? lastTourPart.getStopAt(lastTourPart.countStops() - 1) : startPointOfTourPart;
					switch (timeType) {
					case ESTIMATED:
						startTime = startStop.getEstimatedTimeOfArrival();
						Integer duration = TourModelUtil.getEstimatedDuration(startStop);
						startTime = TimeUtil.add(startTime, Calendar.SECOND, duration == null ? 0 : duration);
						break;
					case ACTUAL:
						startTime = startStop.getActualTimeOfArrival();
						duration = startStop.getActualDurationSeconds();
						startTime = TimeUtil.add(startTime, Calendar.SECOND, duration == null ? 0 : duration);
						break;
					}
				}

				// The start time has to be on the DTO before the server call, because the server
				// computes arrival times from it.
				logisticTourDto.setStartTime(startTime);
				// The distance-matrix flag sent to the server is clearDistanceMatrix(), which is
				// false.
				logisticTourDto = calculateLogisticTour(logisticTourDto, clearDistanceMatrix());

				// A canceled context skips writing results for this part, but the loop goes on
				// with the remaining parts.
				if (!tourRoutingContext.isCanceled()) {
					tourRoutingContext.requestAdaption(); // Bestätigung für
					// Adaption
					// anfordern
					try {
						// Writing the stop results, renumbering when saving, and finishing happen
						// inside one adaption. Any Throwable rolls the adaption back and is
						// rethrown; Java's precise rethrow lets the method still declare only
						// LogisticException.
						adaptCalculateResultTourDto(currentTourPart, exceptionMap.get(currentTourPart),
								logisticTourDto, startPointOfTourPart, endPointOfTourPart, timeType);
						if (save)
							updateImportSortOrder(tour);
						tourRoutingContext.finishAdaption();
					} catch (Throwable ex) {
						tourRoutingContext.rollbackAdaption();
						throw ex;
					}
				}
			}
		}
	}

	/**
	 * Returns (false, true) when it stopped because stops lack geometry, (false, false) when
	 * canceled before the server call, and otherwise the dialog's second result element paired
	 * with false.
	 */
	@Override
	public Tupel<Boolean, Boolean> optimizeTour(TourModel tour,
			Tripel<OptimizationType, Integer, Integer> optimizationTripel, RouteVehicleType routeVehicleType,
			RouteType routeType, boolean withCalculation, boolean saveOrder, ModelEnviroment modelEnviroment,
			OptimizationAlgorithmType optimizationAlgorithmType, final Container parent,
			TourRoutingContext tourRoutingContext) throws LogisticException {

		if (routeVehicleType == null)
			routeVehicleType = RouteVehicleType.MOTORCAR;
		if (routeType == null)
			routeType = RouteType.FASTEST;

		// Same vehicle check as in calculateTourWithoutException. It runs before any dialog or
		// adaption.
		if (!TourModelUtil.checkVehicle(tour, routeVehicleType)) {
			String v = ModelEnviroment.getMessageResolver().resolveMessageForEnum(routeVehicleType);
			throw new LogisticException(
					ModelEnviroment.getMessageResolver().resolveMessage("gui.route.error.vehicle", v));
		}

		GeoClientHelper geomHelper = new GeoClientHelper(modelEnviroment);
		Map<TourPartModel, Collection<StopModel>> stopsWithNullGeomMap = geomHelper.checkStopModels(tour,
				routeVehicleType, routeType, optimizationAlgorithmType, true);

		// Flagged stops from all parts go into one set, so the dialog can report how many there
		// are in total.
		Collection<StopModel> nullGeoms = new HashSet<>();
		for (Collection<StopModel> c : stopsWithNullGeomMap.values())
			nullGeoms.addAll(c);
		// The dialog offers geocoding or cancel. The tour manager window is looked up now so that
		// it can be re-armed after geocoding.
		if (!nullGeoms.isEmpty()) {
			DesktopClientApplication<? extends InternalFrame> dca = ModelEnviroment.getDesktopClientApplication();
			PausableInternalFrame pif = (PausableInternalFrame) dca
					.getWindow(UserModelUtil.getTourManagerDefaultWindowId());
			String message = ModelEnviroment.getMessageResolver()
					.resolveMessage("gui.route.error.nullGeoms", nullGeoms.size());
			Object[] options = new String[] { ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.allGeocode"),
					ModelEnviroment.getMessageResolver().resolveMessage("buttons.cancel") };
			// With custom options the dialog returns the index of the chosen option. Index 0, the
			// geocode button, equals JOptionPane.OK_OPTION (0), so only that button takes the
			// first case. Closing the dialog gives -1 and falls to default.
			int d = JOptionPane.showOptionDialog(dca, message, "", JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
			switch (d) {
			case JOptionPane.OK_OPTION:

				if (pif != null) {

					// The listener reloads each flagged stop through refreshRek the next time the
					// tour manager window is activated, then removes itself so it runs only once.
					InternalFrameAdapter ifa = new InternalFrameAdapter() {
						@Override
						public void internalFrameActivated(InternalFrameEvent e) {
							for (StopModel s : nullGeoms) {
								getModelCache().refreshRek(s);
							}
							((InternalFrame) pif).removeInternalFrameListener(this);
						}
					};
					((InternalFrame) pif).addInternalFrameListener(ifa);
					// Only opens the flagged stops for editing when the tour manager window
					// exists. With a null window nothing is shown.
					DataManagerAccess.showModels(dca, nullGeoms);
					pif.unlockResume();
				}
				break;
			default:
				break;
			}

			// The optimization is abandoned whichever button is chosen. The second element true
			// tells the caller that stops without geometry stopped it.
			return new Tupel<>(false, true);
		}

		// The parcel of the first stop gives the start access point. An empty tour or an empty
		// first part gives a null parcel.
		StopModel firstStop = (tour.countTourParts() == 0 || tour.getTourPartAt(0).countStops() == 0) ? null
				: tour.getTourPartAt(0).getStopAt(0);
		ParcelModel parcel = (firstStop == null) ? null : firstStop.getParcel();

		// optimizeTour

		tourRoutingContext.requestAdaption();
		// The adaption was requested just above. Without a start access point, types that fix the
		// start fall back: STARTPOINTFIX and STARTWITHPOI become NONFIX, BOTHPOINTFIX becomes
		// ENDPOINTFIX, BOTHWITHPOI becomes ENDWITHPOI.
		ImmutablePoint point = geomHelper.getAccessGeomForParcel(parcel, routeVehicleType);
		OptimizationType optimizationType = optimizationTripel.getElement1();
		if (point == null && optimizationType.isStartFix()) {
			switch (optimizationType) {
			case STARTPOINTFIX:
			case STARTWITHPOI:
				optimizationType = OptimizationType.NONFIX;
				break;
			case STARTFIXENDWITHPOI:
				optimizationType = OptimizationType.ENDWITHPOI;
				break;
			case STARTWITHPOIENDFIX:
				optimizationType = OptimizationType.ENDPOINTFIX;
				break;
			case BOTHPOINTFIX:
				optimizationType = OptimizationType.ENDPOINTFIX;
				break;
			case BOTHWITHPOI:
				optimizationType = OptimizationType.ENDWITHPOI;
				break;
			default:
				break;
			}
		}

		// The end access point comes from the last stop of the last part, and the already reduced
		// type is checked again.
		TourPartModel lastTourPart = (tour.countTourParts() == 0) ? null
				: tour.getTourPartAt(tour.countTourParts() - 1);
		StopModel lastStop = (lastTourPart == null || lastTourPart.countStops() == 0) ? null
				: lastTourPart.getStopAt(lastTourPart.countStops() - 1);
		parcel = (lastStop == null) ? null : lastStop.getParcel();

		point = geomHelper.getAccessGeomForParcel(parcel, routeVehicleType);

		// Builds on the start fallback. BOTHPOINTFIX without a start point has become ENDPOINTFIX,
		// and if the end point is missing too, this switch turns ENDPOINTFIX into NONFIX, provided
		// isEndFix reports it as end-fixed.
		if (point == null && optimizationType.isEndFix()) {
			switch (optimizationType) {
			case STARTFIXENDWITHPOI:
				optimizationType = OptimizationType.STARTPOINTFIX;
				break;
			case STARTWITHPOIENDFIX:
				optimizationType = OptimizationType.STARTWITHPOI;
				break;
			case BOTHPOINTFIX:
				optimizationType = OptimizationType.STARTPOINTFIX;
				break;
			case BOTHWITHPOI:
				optimizationType = OptimizationType.STARTWITHPOI;
				break;
			case ENDPOINTFIX:
			case ENDWITHPOI:
				optimizationType = OptimizationType.NONFIX;
				break;
			default:
				break;
			}
		}

		// SyncTour into Logistic Tour
		doDeliveryTourModifications(tour);
		// Unlike calculation, optimization sends the whole tour as one DTO, together with the
		// flagged-stop map, the reduced type and the two integers of the tripel.
		LogisticTourDto<PointEntityId> logisticTourDto = LogisticTourDtoUtil.createLogisticTourDto(tour,
				stopsWithNullGeomMap, optimizationType, routeVehicleType, routeType, modelEnviroment,
				optimizationTripel.getElement2(), optimizationTripel.getElement3());

		// Cancel is checked after building the DTO and before any server work. The requested
		// adaption is rolled back here.
		if (tourRoutingContext.isCanceled()) {
			tourRoutingContext.rollbackAdaption();
			return new Tupel<>(false, false);
		}

		// The dialog runs in two steps. startAsynchronous submits the optimization and gets a
		// token, and getAsynchronousDto fetches the result for that token.
		AbstractAsynchronousDialog<LogisticTourDto<PointEntityId>> asynchronousDialog = new AbstractAsynchronousDialog<LogisticTourDto<PointEntityId>>(
				SwingUtils.findWindowParent(parent),
				ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.optimising", StringUtil.nullToEmpty(tour.getName())),
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pleaseWait"),
				1, true, modelEnviroment, true) {

			private static final long serialVersionUID = -9010756475037313167L;

			@Override
			protected AsynchronousDto<LogisticTourDto<PointEntityId>> getAsynchronousDto(String token) {
				return getGeoServerStub().getAsynchronousBi().getOptimizeTourResult(token);
			}

			@Override
			protected String startAsynchronous() {
				// startAsynchronous cannot throw checked exceptions, so the LogisticException is
				// wrapped in a RuntimeException.
				try {
					return getGeoServerStub().getAsynchronousBi().optimizeTour(logisticTourDto, optimizationAlgorithmType,
							clearDistanceMatrix());
				} catch (LogisticException e) {
					throw new RuntimeException(e);
				}
			}

		};

		try {
			// The first element is the optimized DTO. The second is passed on as the first element
			// of this method's result.
			Tupel<LogisticTourDto<PointEntityId>, Boolean> result = asynchronousDialog.run();
			// adapt OptimizeTour
			try {

				// Applies the server's order to the tour's stops, leaving the flagged stops as
				// listed in the map.
				LogisticTourDtoUtil.updateSortOrder(tour, stopsWithNullGeomMap, result.getElement1());

				if (withCalculation) {
					// fixesSaved is null so setImportSortOrder is skipped and the new order stays.
					// Bad time windows are ignored unless the algorithm is time-based. A fresh
					// SimpleTourRoutingContext is used because the outer adaption is still open.
					calculateTour(tour, routeVehicleType, routeType, saveOrder, null, modelEnviroment,
							optimizationAlgorithmType, !optimizationAlgorithmType.isTimeType(),
							SimpleTourRoutingContext.INSTANCE);
				}

				tourRoutingContext.finishAdaption();
			} catch (Throwable ex) {
				ex.printStackTrace();
				tourRoutingContext.rollbackAdaption();
			}

			return new Tupel<>(result.getElement2(), false);
		} catch (Exception ex) {
			if (ex instanceof RuntimeException)
				throw (RuntimeException) ex;
			throw new RuntimeException(ex);
		}
	}

	/**
	 * For FINAL and PLANNING delivery tours with a planned start, gives every stop exactly one
	 * TOUR_DAY time window. The window runs from the normalized planned start to the normalized
	 * value one day later. Other types, and tours without a planned start, are left unchanged.
	 */
	private void doDeliveryTourModifications(TourModel tour) {
		DeliveryTourType tourType = tour.getDeliveryTourType();
		if (tourType != null)
			switch (tourType) {
			case FINAL:
			case PLANNING:
				Date plannedStartTime = tour.getPlannedStartTime();
				if (plannedStartTime == null)
					return;
				// The end is derived from the planned start plus one DAY_OF_YEAR, so the window
				// covers the day of the planned start.
				Date start = TimeUtil.normalize(plannedStartTime);
				Date end = TimeUtil.normalize(TimeUtil.add(plannedStartTime, Calendar.DAY_OF_YEAR, 1));
				tour.iterableTourParts().forEach(tp -> tp.iterableStops().forEach(s -> {
					Iterator<TimeWindowModel> iter = s.iterateTimeWindows();

					List<TimeWindowModel> toDelete = new LinkedList<TimeWindowModel>();
					TimeWindowModel toModify;
					// The first existing window is reused and the others are collected for
					// deletion. A stop with no window gets a new one attached to it.
					if (iter.hasNext()) {
						toModify = iter.next();
						while (iter.hasNext())
							toDelete.add(iter.next());
					} else {
						toModify = new TimeWindowModelImpl();
						toModify.setStop(s);
					}

					toModify.setStartTime(start);
					toModify.setEndTime(end);
					toModify.setType(TimeWindowType.TOUR_DAY);

					// Surplus windows are detached from their stop before delete, the same pattern
					// used for surplus tour parts.
					toDelete.forEach(tw -> {
						tw.setStop(null);
						tw.delete();
					});
				}));
				break;
			default:
				break;
			}
	}

	@Override
	public LogisticTourDto<PointEntityId> calculateLogisticTour(final LogisticTourDto<PointEntityId> logisticTourDto,
			boolean clear) throws LogisticException {
		// Forwards the DTO to the server. The distance-matrix flag sent is clearDistanceMatrix(),
		// which is false.
		return getGeoServerStub().getTourBi().calculateTour(logisticTourDto, clearDistanceMatrix());
	}

	@Override
	public LogisticTourDto<PointEntityId> optimizeLogisticTour(LogisticTourDto<PointEntityId> logisticTourDto,
			boolean withCalculation, OptimizationAlgorithmType optimizationAlgorithmType) throws LogisticException {
		// The saved flag on the DTO mirrors withCalculation before the synchronous server
		// optimization.
		if (withCalculation) {
			logisticTourDto.setSaved(true);
		} else
			logisticTourDto.setSaved(false);

		logisticTourDto = getGeoServerStub().getTourBi().optimizeTour(logisticTourDto, optimizationAlgorithmType,
				clearDistanceMatrix());

		return logisticTourDto;
	}

	@Override
	public void calculateAreaTour(AreaTourModel areaTour, ModelEnviroment modelEnviroment, boolean saved, Date date)
			throws LogisticException {
		// Builds one logistic DTO for the area tour at the given date and sets the area-specific
		// parameters on each of its parts before calculating.
		LogisticTourDto<PointEntityId> logisticTourDto = LogisticTourDtoUtil.createLogisticTourDto(areaTour, date);
		for (LogisticTourPartDto<PointEntityId> logisticTourPart : logisticTourDto.getTourParts()) {
			AreaObjectModelUtil.setAreaParameter(areaTour.getAreaObject(), logisticTourPart, modelEnviroment, date);
		}

		// Tour Calculate and adapt
		logisticTourDto = getGeoServerStub().getTourBi().calculateTour(logisticTourDto, clearDistanceMatrix());
		// Without saved, the server still calculates, but nothing is written onto the area tour.
		if (saved)
			adaptCalculateResultTourDto(areaTour, logisticTourDto);
	}

	/**
	 * Copies the totals onto the area tour, then matches area tour part i to DTO part i and area
	 * stop j to DTO stop j. The index matching requires the DTO to keep the area tour's order.
	 */
	private void adaptCalculateResultTourDto(AreaTourModel areaTour, LogisticTourDto<?> logisticTourDto) {
		areaTour.setDistanceSum(logisticTourDto.getDistanceSum());
		areaTour.setDurationSum(logisticTourDto.getDurationSum());
		areaTour.setAccessSum(logisticTourDto.getAccessSum());
		for (int i = 0; i < areaTour.countAreaTourParts(); i++) {
			AreaTourPartModel areaTourPart = areaTour.getAreaTourPartAt(i);
			LogisticTourPartDto<?> logisticTourPartDto = logisticTourDto.getTourParts().get(i);

			// Each part's line strings are projected with OpenStreetmapViewFactory and joined into
			// one point list. Null line strings are skipped.
			List<ImmutableLineString> lineStrings = LogisticTourDtoUtil.getLineStrings(logisticTourPartDto);
			if (lineStrings != null && !lineStrings.isEmpty()) {
				List<ImmutablePoint> points = new LinkedList<>();
				for (ImmutableLineString lineString : lineStrings) {
					if (lineString != null) {
						lineString = lineString.getTransformed(OpenStreetmapViewFactory.INSTANCE);
						points.addAll(lineString.getCoordinates());
					}
				}

				// A line string needs at least two points. With fewer, the part's existing line
				// string stays.
				if (points.size() > 1)
					areaTourPart.setLineString(ImmutableGeoObjectFactory.createImmutableLineStringByPoints(points));
			}

			// Distance and time from start are always copied. Stops that have no location get one.
			for (int j = 0; j < areaTourPart.countAreaStops(); j++) {
				AreaStopModel areaStop = areaTourPart.getAreaStopAt(j);
				LogisticStopDto<?> logisticStopDto = logisticTourPartDto.getStopDtos().get(j);

				areaStop.setMetersFromStart(logisticStopDto.getStreetMileageMetersFromStart());
				areaStop.setSecondsFromStart(logisticStopDto.getSecondsFromStart());
				// The location is filled from the first source present: the stop's parcel, the
				// subscription's parcel at the DTO's start time, or the POI parcel. With none of
				// these it stays null.
				if (areaStop.getLocation() == null) {
					if (areaStop.getParcel() != null)
						areaStop.setLocation(areaStop.getParcel().getGeom());
					else if (areaStop.getSubscription() != null) {
						ParcelModel parcel = SubscriptionModelUtil.getParcelForSubscription(
								areaStop.getSubscription(), logisticTourDto.getStartTime(), false, false);
						LocationWrapper wrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(parcel);
						areaStop.setLocation(wrapper.getGeoLocation());
					} else if (areaStop.getPoiParcel() != null) {
						LocationWrapper wrapper = LocationWrapperFactory.INSTANCE
								.createLocationWrapper(areaStop.getPoiParcel());
						areaStop.setLocation(wrapper.getGeoLocation());
					}

				}
				// The access location is set only when the server returned an access geometry, so
				// an existing value is otherwise kept.
				LogisticLocationDto<?> locationDto = logisticStopDto.getLocation();
				if (locationDto != null && locationDto.getAccessGeom() != null) {
					areaStop.setAccessLocation(locationDto.getAccessGeom().getGeoObject().getGeom());
				}
			}
		}
	}

	/**
	 * Always false. It is used as the distance-matrix flag for calculation and optimization calls
	 * and is set on area-tour parameters.
	 */
	private boolean clearDistanceMatrix() {
		return false;
	}

	/**
	 * Flattens the stops of all DTO parts in part order. adaptCalculateResultTourDto relies on
	 * this order for its index arithmetic.
	 */
	private List<LogisticStopDto<PointEntityId>> getAllStops(final LogisticTourDto<PointEntityId> logisticTourDto) {
		List<LogisticStopDto<PointEntityId>> stops = new ArrayList<LogisticStopDto<PointEntityId>>();
		for (LogisticTourPartDto<PointEntityId> tourPart : logisticTourDto.getTourParts()) {
			stops.addAll(tourPart.getStopDtos());
		}
		return stops;
	}

	/**
	 * Writes the server's per-stop results onto a part's stops. The index arithmetic requires the
	 * DTO list to hold the non-excluded stops in the part's order, preceded by the link start stop
	 * if there is one. deviationTupel carries a seconds offset and a meters offset into every
	 * later stop. A null timeType or an empty result leaves the stops untouched.
	 */
	private void adaptCalculateResultTourDto(TourPartModel tourPartModel, Collection<StopModel> exceptions,
			final LogisticTourDto<PointEntityId> logisticTourDto, StopModel startPointOfTourPart,
			StopModel endPointOfTourPart, StopModelUtil.StopTimeTyp timeType) throws LogisticException {

		if (timeType == null)
			return;

		List<LogisticStopDto<PointEntityId>> logisticStopDtos = getAllStops(logisticTourDto);

		if (logisticStopDtos.size() < 1) {
			return;
		}

		// Abweichungstupel: Zeitabweichung in Sekunden, Abweichung in Metern
		Tupel<Integer, Integer> deviationTupel = new Tupel<>(0, 0);
		// With a link start stop, DTO index 0 is that stop, so the part's own stops begin at index
		// 1. A link stop that has a POI leaves both offsets at 0.
		int startIndex = 0;
		if (startPointOfTourPart != null) {
			startIndex++;

			if (startPointOfTourPart.getPoi() == null) {
				getDeviationTupel(startPointOfTourPart, logisticStopDtos, deviationTupel, startIndex);
			}
		}

		// Counts excluded stops seen so far. Subtracting it keeps the DTO index aligned with the
		// model index, because excluded stops have no DTO entry.
		int sumOfException = 0;
		Integer predMeter = 0;
		Date predTime = DateUtils.addSeconds(logisticStopDtos.get(0).getTimeOfArrival(),
				deviationTupel.getElement1());
		for (int i = 0; i < tourPartModel.countStops(); i++) {
			StopModel stopModel = tourPartModel.getStopAt(i);
			stopModel.setSortOrder(i);
			// Excluded stops get their sort order but null time and null mileage, and they take no
			// DTO entry.
			if (exceptions.contains(stopModel)) {
				sumOfException++;
				saveStopRoutingDates(stopModel, null, null, timeType);
				continue;
			}

			// Example: the model index is 3, one stop has been excluded and there is a link start,
			// so DTO index 3 - 1 + 1 = 3.
			LogisticStopDto<PointEntityId> logisticStopDto = logisticStopDtos.get(i - sumOfException + startIndex);

			// Every stop after the first adds the estimated duration of the nearest non-excluded
			// stop before it to the time offset. Durations add up: after A (120 s) and B (60 s)
			// the offset is 180 s.
			if (i != 0) {
				// Voraussetzung: LogisticStop Dtos liegen in derselben Reihenfolge der für uns
				// relevanten Stops vor
				Integer oldDeviationOfTime = deviationTupel.getElement1();
				int pred = 1;
				StopModel predStop = tourPartModel.getStopAt(i - pred);
				while (exceptions.contains(predStop)) {
					pred++;
					if (i - pred < 0) {
						predStop = null;
						break;
					}
					predStop = tourPartModel.getStopAt(i - pred);
				}

				// The offset is cumulative, so a stop's duration shifts all later arrivals and not
				// only the next one.
				deviationTupel.setElement1(oldDeviationOfTime + TourModelUtil.getEstimatedDuration(predStop));
			}

			predTime = DateUtils.addSeconds(logisticStopDto.getTimeOfArrival(), deviationTupel.getElement1());

			// An arrival before the nearby window's start becomes waiting time. Example: arrival
			// 09:00:00 plus an offset of 120 s is 09:02:00, and the window opens at 09:10:00. The
			// 480 s of waiting raise the offset to 600 s, the time becomes 09:10:00, and all later
			// stops move as well.
			TimeWindowModel nearbyTimeWindow = StopModelUtil.getNearbyTimeWindow(stopModel, predTime);
			if (nearbyTimeWindow != null && nearbyTimeWindow.getStartTime() != null) {
				long newPredTime = Math.max(predTime.getTime(), nearbyTimeWindow.getStartTime().getTime());
				long newTimeDeviation = (newPredTime - predTime.getTime()) / 1000;
				deviationTupel.setElement1(deviationTupel.getElement1() + (int) newTimeDeviation);
				predTime = DateUtils.addSeconds(predTime, (int) newTimeDeviation);
			}

			// Mileage is the server's meters from start plus the link stop's own mileage. For
			// example, 4200 plus 12000 gives 16200.
			predMeter = logisticStopDto.getStreetMileageMetersFromStart() + deviationTupel.getElement2();

			saveStopRoutingDates(stopModel, predMeter, predTime, timeType);
		}
	}

	/**
	 * The time goes to the actual or the estimated field depending on the type. Mileage is written
	 * in both cases, and null values clear both fields for excluded stops.
	 */
	private void saveStopRoutingDates(StopModel stop, Integer meter, Date time, StopModelUtil.StopTimeTyp timeType) {
		switch (timeType) {
		case ACTUAL:
			stop.setActualTimeOfArrival(time);
			break;
		case ESTIMATED:
			stop.setEstimatedTimeOfArrival(time);
			break;
		}
		stop.setStreetMileageMetersFromTourStart(meter);
	}

	/**
	 * Sets the offsets so the part continues from the link stop's already known results. The time
	 * offset is the link stop's estimated arrival minus the server arrival of the first own stop,
	 * plus the server's travel seconds between them, plus the link stop's duration. Example:
	 * 10:00:00 minus 08:20:00 is 6000 s, plus 300 plus 120 gives 6420 s. The first own stop then
	 * lands at 10:07:00.
	 */
	private void getDeviationTupel(final StopModel startPointOfTourPart,
			final List<LogisticStopDto<PointEntityId>> logisticStopDtos, final Tupel<Integer, Integer> deviationTupel,
			int startIndex) {
		if (startPointOfTourPart != null) {
			LogisticStopDto<PointEntityId> firstLocationResultDto = logisticStopDtos.get(startIndex);
			Long starttime = firstLocationResultDto.getTimeOfArrival().getTime();

			LogisticStopDto<PointEntityId> last = logisticStopDtos.get(startIndex - 1);
			Integer durationBetweenTourParts = firstLocationResultDto.getSecondsFromStart()
					- last.getSecondsFromStart();

			Long lasttime = startPointOfTourPart.getEstimatedTimeOfArrival().getTime();

			Integer duration = TourModelUtil.getEstimatedDuration(startPointOfTourPart);
			// The meter offset is the link stop's mileage from the tour start, and it is added to
			// every later stop's server meters.
			deviationTupel.setElement1((int) ((lasttime - starttime) / 1000) + durationBetweenTourParts + duration);
			deviationTupel.setElement2(startPointOfTourPart.getStreetMileageMetersFromTourStart());
		}
	}

	/**
	 * Copies city, district, street, house number, extension, postcode and geometry from a
	 * location DTO into the wrapper. A null geometry sets the wrapper's location to null.
	 */
	@Deprecated
	private void adaptResultLocationDto(final LocationWrapper locationWrapper,
			LogisticLocationDto<Long> resultLocationDto) {
		locationWrapper.setCity(resultLocationDto.getCity());
		locationWrapper.setDistrict(resultLocationDto.getDistrict());
		ImmutablePointDto pointDto = resultLocationDto.getGeom();
		locationWrapper.setGeoLocation((pointDto == null) ? null : pointDto.getGeoObject());
		locationWrapper.setHousenumber(resultLocationDto.getHousenumber());
		locationWrapper.setHousenumberExtension(resultLocationDto.getExtension());
		locationWrapper.setPostcode(resultLocationDto.getPostcode());
		locationWrapper.setStreet(resultLocationDto.getStreet());
	}

	@Override
	public List<StopModel> fetchStopsWithFilter(final StopFilterEntity stopFilterEntity) {
		// The filter entity is turned into a search DTO, sent to the server, and the resulting
		// stops are sorted by street name on the client.
		TourBi tourBi = getGeoServerStub().getTourBi();
		final StopSearchDto stopSearchDto = createStopSearchDtoFromStopFilterEntity(stopFilterEntity);
		List<StopDto> stopDtos = tourBi.fetchStopsWithFilter(stopSearchDto);
		List<StopModel> stopModels = super.convertDtosToModels(stopDtos);

		Collections.sort(stopModels, new StreetNameComparator(null, false, false));

		return stopModels;
	}

	/**
	 * Model collections in the filter are converted to proxy DTOs. Names, times, time windows,
	 * status types and the flags are copied as they are.
	 */
	private StopSearchDto createStopSearchDtoFromStopFilterEntity(final StopFilterEntity stopFilterEntity) {
		final StopSearchDto stopSearchDto = new StopSearchDtoImpl();
		final Collection<PoiDto> poiDtos = this.convertModelsToDtoProxies(stopFilterEntity.getPois());
		final Collection<ServiceDto> serviceDtos = this.convertModelsToDtoProxies(stopFilterEntity.getServices());
		final Collection<Tupel<ServiceValueDescriptorDto, Serializable>> serviceValueDtos = this
				.convertModelTupelToDtoProxies(stopFilterEntity.getServiceValues());
		final Collection<StaticChoiceValueDto> serviceStatus = this
				.convertModelsToDtoProxies(stopFilterEntity.getServiceStatus());
		final Collection<StaticChoiceValueDto> serviceSubStatus = this
				.convertModelsToDtoProxies(stopFilterEntity.getServiceSubStatus());
		final Collection<DelivererDto> delivererDtos = this
				.convertModelsToDtoProxies(stopFilterEntity.getDeliverers());

		stopSearchDto.setStopNames(stopFilterEntity.getNames());
		stopSearchDto.setTourNames(stopFilterEntity.getTourNames());
		stopSearchDto.setPois(poiDtos);
		stopSearchDto.setEstimatedTimeOfArrival(stopFilterEntity.getEstimatedTimesOfArrival());
		stopSearchDto.setTimeWindows(stopFilterEntity.getTimeWindows());
		stopSearchDto.setServices(serviceDtos);
		stopSearchDto.setServiceValues(serviceValueDtos);
		stopSearchDto.setServiceStatusTypes(stopFilterEntity.getServiceStatusTypes());
		stopSearchDto.setServiceStatus(serviceStatus);
		stopSearchDto.setServiceSubStatus(serviceSubStatus);
		stopSearchDto.setDeliverers(delivererDtos);
		stopSearchDto.setUnsorted(stopFilterEntity.isUnsorted());
		stopSearchDto.setAllowWildcard(stopFilterEntity.isAllowWildcard());
		return stopSearchDto;
	}

	/**
	 * A null collection gives null. Otherwise the first element of each pair becomes a proxy DTO,
	 * the second is kept as is, and the order is kept.
	 */
	private <T extends Dto, S extends Model, U extends Serializable> List<Tupel<T, U>> convertModelTupelToDtoProxies(
			Collection<Tupel<S, U>> tupels) {
		if (tupels == null)
			return null;
		List<Tupel<T, U>> list = new ArrayList<>(tupels.size());
		for (Tupel<S, U> s : tupels) {
			S el1In = s.getElement1();
			T el1Out = convertModelToDtoProxy(el1In);
			list.add(new Tupel<>(el1Out, s.getElement2()));
		}
		return list;
	}

	/**
	 * A null collection gives null. The result is a HashSet, so proxies that are equal collapse
	 * and the order is lost. Each proxy is cast to dtoClass, which throws ClassCastException for a
	 * mismatched class.
	 */
	private <M extends Model> Collection createDtoCollection(Collection<M> models, Class dtoClass) {
		if (models == null)
			return null;
		Collection dtos = new HashSet<>(models.size());
		for (M model : models)
			dtos.add(dtoClass.cast(((AbstractModel) model).createProxy()));
		return dtos;

	}

	@Override
	@Deprecated
	public ServiceStatusType calculateServiceStatus(final ServiceModel service,
			Iterable<ServiceValueModel> serviceValueModels) {
		// The service is sent as a proxy, while each service value is sent as a full DTO from
		// createDto.
		final ServiceDto serviceDto = ((ServiceModelImpl) service).createProxy();
		final List<ServiceValueDto> serviceValueDtos = new LinkedList<>();
		for (ServiceValueModel serviceValueModel : serviceValueModels) {
			serviceValueDtos.add(((ServiceValueModelImpl) serviceValueModel).createDto());
		}
		return getGeoServerStub().getTourBi().calculateServiceStatus(serviceDto, serviceValueDtos);
	}

	@Override
	public DelivererModel getDelivererById(final Long id) {
		// Goes through the cache like the fetch methods, so the returned deliverer is the model
		// the cache gives for that DTO.
		final DelivererDto delivererDto = getGeoServerStub().getTourBi().getDelivererById(id);
		return (DelivererModel) getModelCache().getModel(delivererDto);
	}

	@Override
	public BranchModel getBranchById(final Long id) {
		final BranchDto branchDto = getGeoServerStub().getTourBi().getBranchById(id);
		return (BranchModel) getModelCache().getModel(branchDto);
	}

	@Override
	public List<BranchModel> fetchAllBranchs() {
		final List<BranchDto> branchDtos = getGeoServerStub().getTourBi().fetchAllBranchs();
		final List<BranchModel> branchModels = new ArrayList<BranchModel>(branchDtos.size());
		for (final BranchDto branchDto : branchDtos) {
			branchModels.add((BranchModel) getModelCache().getModel(branchDto));
		}
		return branchModels;
	}

	@Override
	public Collection<PoiAttributeValueDescriptorModel> fetchAllPoiAttributeValueDescriptors() {
		Collection<PoiAttributeValueDescriptorDto> dtos = getGeoServerStub().getTourBi()
				.fetchAllPoiAttributeValueDescriptors();

		return convertDtosToModels(dtos);
	}

	@Override
	@Deprecated
	public List<String> getExpenses() {
		return getGeoServerStub().getTourBi().getExpenses();
	}

	@Override
	public Collection<AreaTourModel> fetchAreaTours(AreaObjectModel areaObject, AreaTourType areaTourType,
			PoiModel poi, RouteVehicleType vehicleType) {

		final AreaObjectProxyDto areaObjectProxyDto = ((AreaObjectModelImpl) areaObject).createProxy();
		// A null POI is sent as a null proxy. The area object must be an AreaObjectModelImpl.
		PoiProxyDto poiProxyDto = null;
		if (poi != null) {
			poiProxyDto = ((PoiModelImpl) poi).createProxy();
		}

		Collection<AreaTourDto> areaTourDtos = getGeoServerStub().getTourBi().fetchAreaTours(areaObjectProxyDto,
				areaTourType, poiProxyDto, vehicleType);

		return convertDtosToModels(areaTourDtos);
	}

	@Override
	public Collection<StopModel> fetchStopsWithNullGeom(boolean removeSameAddress) {
		Collection<StopDto> dtos = getGeoServerStub().getTourBi()
				.fetchStopsWithNullGeom(removeSameAddress);
		return convertDtosToModels(dtos);
	}

	@Override
	public List<PoiModel> fetchPoisWithTypes(Collection<PoiType> poiTypes) {
		List<PoiDto> dtos = getGeoServerStub().getTourBi().fetchPoisWithTypes(poiTypes);
		return convertDtosToModels(dtos);
	}

	/**
	 * Synchronized so that concurrent first calls run the lookup only once. The result is cached
	 * for all later calls, including a null result.
	 */
	@Override
	public synchronized PoiModel getDefaultPoi() {
		if (defaultPoi == null) {
			PoiModel found = null;
			for (PoiModel poi : fetchPoisWithTypes(
					CollectionUtil.buildHashSet(PoiType.DELIVERER_LOCATION))) {
				// Keeps the deliverer-location POI with the smallest id and skips null entries.
				// For ids 7, 3 and 5 the result is the POI with id 3.
				if (poi == null || found != null && poi.getId() >= found.getId())
					continue;
				found = poi;
			}
			defaultPoi = new Holder<PoiModel>(found);
		}
		return defaultPoi.getElement();
	}

	@Override
	public GeoDistanceMatrixWrapper getGeoDistance(ImmutablePoint point1, ImmutablePoint point2,
			RouteVehicleType routeVehicleType, RouteType routeType) throws LogisticException {
		// Either point null returns null without calling the server.
		if (point1 == null || point2 == null)
			return null;
		return getGeoServerStub().getTourBi().getGeoDistance(ImmutablePointDto.create(point1),
				ImmutablePointDto.create(point2), routeVehicleType, routeType);
	}

	@Override
	public Collection<GeoTrackingModel> getGeoTrackings(DelivererModel deliverer, Collection<TourModel> tourModels,
			Set<GeoTrackingType> geoTrackingTypes, long IntervallInMillis, Date firstTime) {
		// A null deliverer is sent as null. A null or empty tour collection is sent as a null
		// list, not an empty one.
		DelivererDto delivererDto = (DelivererDto) ((deliverer == null) ? null : deliverer.createProxy());
		List<TourDto> tourDtos = null;
		if (tourModels != null && !tourModels.isEmpty()) {
			tourDtos = new ArrayList<TourDto>(tourModels.size());
			for (TourModel tourModel : tourModels) {
				tourDtos.add((TourDto) tourModel.createProxy());
			}
		}
		Collection<GeoTrackingDto> geoTracks = getGeoServerStub().getTourBi().getGeoTrackings(delivererDto, tourDtos,
				geoTrackingTypes, IntervallInMillis, firstTime);
		return convertDtosToModels(geoTracks);
	}

	@Override
	public List<StopModel> fetchStopsWithTimeWindows(Collection<Tupel<Date, Date>> timeWindows, ImmutablePoint topLeft,
			ImmutablePoint bottomRight) {
		return convertDtosToModels(getGeoServerStub().getTourBi().fetchStopsWithTimeWindows(timeWindows,
				ImmutablePointDto.create(topLeft), ImmutablePointDto.create(bottomRight)));
	}

	@Override
	public StopModel getStopById(final Long id) {
		return (StopModel) getModelCache().getModel(getGeoServerStub().getTourBi().getStopById(id));
	}

	@Override
	public Collection<AreaStopModel> fetchAreaStop(ParcelModel parcel, SubscriptionModel subscription,
			ParcelModel poi, LetterModel letter) {
		// Each argument may be null and is then sent as a null proxy. Non-null ones must be the
		// Impl classes used in the casts.
		ParcelProxyDto parcelDto = (parcel == null) ? null : ((ParcelModelImpl) parcel).createProxy();
		SubscriptionProxyDto subscriptionDto = (subscription == null) ? null
				: ((SubscriptionModelImpl) subscription).createProxy();
		ParcelProxyDto poiDto = (poi == null) ? null : ((ParcelModelImpl) poi).createProxy();
		LetterProxyDto letterDto = (letter == null) ? null : ((LetterModelImpl) letter).createProxy();
		Collection<AreaStopDto> areaStopDtos = getGeoServerStub().getTourBi().fetchAreaStop(parcelDto, subscriptionDto,
				poiDto, letterDto);
		return convertDtosToModels(areaStopDtos);
	}

	@Override
	public LogisticServiceRouteDto calculateRouteBetweenPoints(final ImmutablePoint pointPre,
			final ImmutablePoint pointSucc, final RouteVehicleType routeVehicleType, final RouteType routeType,
			boolean comparing) throws LogisticException {
		return getGeoServerStub().getTourBi().calculateRouteBetweenPoints(ImmutablePointDto.create(pointPre),
				ImmutablePointDto.create(pointSucc), routeVehicleType, routeType, comparing);
	}

	@Override
	public Collection<AreaTourModel> fetchAllAreaTours() {
		Collection<AreaTourDto> dtos = getGeoServerStub().getTourBi().fetchAllAreaTours();
		return convertDtosToModels(dtos);
	}

	@Override
	public TourExportDto reviewAreaTours(Collection<Tupel<AreaObjectModel, List<Model>>> areas,
			Collection<AreaTourParameter> parameters, TourExportFormat exportType, PdfStoringType createPdf,
			boolean selfParameter, boolean wait) throws TourCalculationBlockException {
		// Each area becomes a proxy paired with proxies of its model list, in the order of the
		// input collection.
		List<Tupel<AreaObjectDto, List<Dto>>> areaDtos = new ArrayList<>(areas.size());
		for (Tupel<AreaObjectModel, List<Model>> tupel : areas) {
			areaDtos.add(new Tupel<>((AreaObjectDto) convertModelToDtoProxy(tupel.getElement1()),
					convertModelsToDtoProxies(tupel.getElement2())));
		}
		// Sets the distance-matrix flag on the caller's parameter objects themselves, not on
		// copies.
		for (AreaTourParameter parameter : parameters)
			parameter.setDistanceMatrixClear(clearDistanceMatrix());
		return getGeoServerStub().getTourBi().reviewAreaTours(areaDtos, parameters, exportType, null, createPdf,
				selfParameter, wait);
	}

	@Override
	public AreaScheduleResultModel fetchAreaSchedules(Collection<AreaObjectModel> areaObjects,
			Map<String, Object> paras, ModelEnviroment modelEnviroment) {
		// Removes null from the caller's collection itself before the proxies are built.
		areaObjects.remove(null);
		Collection<AreaObjectDto> dtos = createDtoCollection(areaObjects, AreaObjectDto.class);
		AreaScheduleResultDto rd = getGeoServerStub().getTourBi().fetchAreaSchedules(dtos, paras);

		AreaScheduleResultModel rm = new AreaScheduleResultModel();
		// The schedule and history maps keep the server's keys. Only the values are converted to
		// models.
		rd.getScheduleMap().forEach((k, v) -> rm.getScheduleMap().put(k, convertDtosToModels(v)));
		rd.getHistoryMap().forEach((k, v) -> rm.getHistoryMap().put(k, convertDtosToModels(v)));
		// The optional "load" entry is a set of DTO classes that asks for extra data. A missing
		// entry means nothing extra is loaded.
		@SuppressWarnings("unchecked")
		Collection<Class<Dto>> load = (paras.get("load") == null) ? Collections.emptySet()
				: (Set<Class<Dto>>) paras.get("load");

		// Wage differences are loaded for all history area tours of all keys. Null collections in
		// the history map count as empty.
		if (load.contains(WageTimeDifferenceInformationDto.class)) {
			Collection<HistoryAreaTourModel> hats = new HashSet<HistoryAreaTourModel>();
			rm.getHistoryMap().values().forEach(o -> hats.addAll(o == null ? new HashSet<>() : o));
			loadWageDifferences(hats, modelEnviroment);
		}

		return rm;
	}

	@Override
	public AreaScheduleResultModel createAreaSchedules(AreaObjectModel area, DeliveryRoundModel deliveryRound,
			AreaDelivererModel deliverer, Collection<Tupel<Date, Date>> timeWindows, Map<String, Object> paras,
			Integer specialFlat, ParcelModel parcel, String delivererInformation) {

		// area, deliveryRound and deliverer are used directly for createProxy, so they must be
		// non-null. Only parcel may be null.
		AreaScheduleResultDto rd = getGeoServerStub().getTourBi().createAreaSchedules((AreaObjectDto) area.createProxy(),
				(DeliveryRoundDto) deliveryRound.createProxy(), (AreaDelivererDto) deliverer.createProxy(),
				timeWindows, paras, specialFlat, (parcel == null) ? null : (ParcelDto) parcel.createProxy(),
				delivererInformation);
		AreaScheduleResultModel rm = new AreaScheduleResultModel();
		rd.getScheduleMap().forEach((k, v) -> rm.getScheduleMap().put(k, convertDtosToModels(v)));
		rd.getHistoryMap().forEach((k, v) -> rm.getHistoryMap().put(k, convertDtosToModels(v)));
		// Unlike fetchAreaSchedules, this result also carries the server's error messages.
		rm.setErrorMessages(rd.getErrorMessages());

		@SuppressWarnings("unchecked")
		Collection<Class<Dto>> load = (paras.get("load") == null) ? Collections.emptySet()
				: (Set<Class<Dto>>) paras.get("load");
		if (load.contains(WageTimeDifferenceInformationDto.class)) {
			Collection<HistoryAreaTourModel> hats = new HashSet<HistoryAreaTourModel>();
			rm.getHistoryMap().values().forEach(o -> hats.addAll(o == null ? new HashSet<>() : o));
		}

		return rm;
	}

	private void loadWageDifferences(Collection<HistoryAreaTourModel> histories, ModelEnviroment modelEnviroment) {

		// The order matters. Information objects are attached first so they can be read, the
		// differences are loaded fully, and only then are their single differences attached.
		HistoryAreaTourModelImpl.attachWageTimeDifferenceInformations(histories);
		Collection<WageTimeDifferenceModel> ds = new HashSet<WageTimeDifferenceModel>();

		// Each information object gives up to three differences. The set drops repeated ones, and
		// null entries are removed afterwards.
		histories.stream().map(o -> o.getWageTimeDifferenceInformation()).collect(Collectors.toSet()).forEach(o -> {
			if (o == null)
				return;
			ds.add(o.getWageTimeDifference1());
			ds.add(o.getWageTimeDifference2());
			ds.add(o.getWageTimeDifference3());
		});
		ds.remove(null);

		ModelUtil.loadModelsFull(ds, modelEnviroment);

		WageTimeDifferenceModelImpl.attachWageSingleTimeDifferences(ds);

	}

	@Override
	public AreaTourModel getAreaTourFromAreaObject(AreaObjectModel areaObject, AreaTourParameter parameter) {
		AreaObjectDto dto = (AreaObjectDto) convertModelToDtoProxy(areaObject);
		// Like reviewAreaTours, this sets the distance-matrix flag on the caller's parameter
		// object.
		parameter.setDistanceMatrixClear(clearDistanceMatrix());
		AreaTourDto areaTourDto = getGeoServerStub().getTourBi().getAreaTourFromAreaObject(dto, parameter);
		return (AreaTourModel) convertDtoToModel(areaTourDto);
	}

	@Override
	public TourExportDto findAloneInArea(Collection<AreaObjectModel> areaObjects,
			Collection<AreaTourType> areaTourTypes, TourExportFormat tourExportType,
			Quad<String, String, String, String> prefixes, Integer maxDistance, Integer maxPoints, boolean excat,
			Date date) {
		// The area objects are sent as a set of proxies, so duplicates collapse. The server's
		// export DTO is returned unchanged.
		Collection<AreaObjectDto> dtos = createDtoCollection(areaObjects, AreaObjectDto.class);
		return getGeoServerStub().getTourBi().findAloneInArea(dtos, areaTourTypes, tourExportType, prefixes,
				maxDistance, maxPoints, excat, date);
	}

	@Override
	public Collection<AreaTourModel> fetchAreaToursById(Collection<Long> ids) {
		return convertDtosToModels(getGeoServerStub().getTourBi().fetchAreaToursById(ids));
	}

	@Override
	public void calculateActualTour(TourModel tour) {
		Set<GeoTrackingType> types = new HashSet<>();
		// The property must be set, and each comma-separated entry must be the exact name of a
		// GeoTrackingType constant. valueOf rejects anything else, including surrounding spaces.
		String[] property = ModelEnviroment.getProperties().getProperty("tour.calculation.trackingTypes").split(",");
		for (String p : property)
			types.add(GeoTrackingType.valueOf(p));

		Tripel<Integer, Date, Date> tripel = getGeoServerStub().getTourBi()
				.calculateTourTracking(((TourModelImpl) tour).createProxy(), types);
		Integer kilometerStart = tour.getKilometerStart();
		// A missing start reading is stored as 0 before the end reading is derived from it.
		if (kilometerStart == null)
			tour.setKilometerStart(kilometerStart = 0);
		int meter = PrimitiveUtil.nullToZero(tripel.getElement1());
		// Meters are rounded to whole kilometres, with halves rounded up: 12499 m adds 12, 12500 m
		// adds 13. Null meters count as 0.
		tour.setKilometerEnd(kilometerStart + Math.round(meter / 1000f));
		tour.setActualStartTime(tripel.getElement2());
	}

	@Override
	public List<AreaDelivererModel> getDeliverersAttachedToHistoyAreaTour() {
		return super.convertDtosToModels(getGeoServerStub().getTourBi().getDeliverersAttachedToHistoyAreaTour());
	}

	@Override
	public DefaultExceptionResultDto clearDistanceMatrix(Collection<ImmutableEnvelopeDto> envelopeDtos) {
		return getGeoServerStub().getTourBi().clearDistanceMatrix(envelopeDtos);
	}

	@Override
	public Collection<StopModel> fetchStopsWithBadSegment(boolean removeSameAddress) {
		return super.convertDtosToModels(getGeoServerStub().getTourBi().fetchStopsWithBadSegment(removeSameAddress));
	}

	@Override
	public String generateTourName(Integer length, String prefix, Integer preValue) {
		// The server proposes a name. The client then also avoids names used by tours in its own
		// cache, which the server may not know yet.
		String newName = getGeoServerStub().getTourBi().generateTourName(length, prefix, preValue);
		Collection<TourModel> cachedTours = super.getModelCache().getCachedModels(TourModel.class);
		// The counter starts at the larger of preValue and the number in the server's name. If
		// that number cannot be parsed, it stays at preValue or 0.
		int i = preValue == null ? 0 : preValue.intValue();
		try {
			int maxValue = Integer.parseInt(newName.replace(prefix, ""));
			i = Math.max(i, maxValue);
		} catch (Exception e) {
		}
		// Repeats until no cached tour has the candidate name. Tours with a null name count as
		// having an empty name.
		do {
			boolean b = false;
			for (TourModel tour : cachedTours) {
				if (!StringUtil.getNotNull(tour.getName()).equals(newName))
					continue;
				b = true;
				break;
			}
			if (!b)
				break;
			i++;
			// Example: prefix T, length 5, server name T0007, and a cached tour already named
			// T0007. The counter goes from 7 to 8, giving T0008.
			newName = prefix + StringUtils.leftPad(String.valueOf(i), length.intValue() - prefix.length(), '0');
		} while (true);
		return newName;
	}

	@Override
	public Collection<TourDifficultyLevelModel> fetchAllTourDifficultyLevels() {
		return super.convertDtosToModels(getGeoServerStub().getTourBi().fetchAllTourDifficultyLevels());
	}

	@Override
	public Double getSegmentSearchFactor() {
		return getGeoServerStub().getTourBi().getSegmentSearchFactor();
	}

	@Override
	public BranchModel fetchBranchByNameAndType(final String branchName, final BranchType branchType) {
		return (BranchModel) convertDtoToModel(
				getGeoServerStub().getTourBi().fetchBranchByNameAndType(branchName, branchType));
	}

	/**
	 * Returns an immutable empty list, without calling the server, unless the branch has both an
	 * id and a temporary UUID.
	 */
	@Override
	public List<DelivererModel> fetchDeliverersByBranch(BranchModel branch) {
		// Sicherstellen, dass der Branch auch wirklich auf dem Server abgelegt
		// ist
		if (branch.getId() != null && branch.getTempUUID() != null)
			return convertDtosToModels(getGeoServerStub().getTourBi()
					.fetchDeliverersByBranch((BranchDto) (branch == null ? null : branch.createProxy())));
		else
			return Collections.emptyList();
	}

	@Override
	public List<AreaDelivererModel> fetchAllAreaDeliverers(boolean ignoreNullNumbers) {
		return super.convertDtosToModels(getGeoServerStub().getTourBi().fetchAllAreaDeliverers(ignoreNullNumbers));
	}
	
	

	@Override
	public Collection<AreaDelivererModel> fetchAllAreaDeliverersForAreaLayer(Collection<AreaLayerModel> layers) {
		// A null layer collection is sent as null. Otherwise the layers are sent as a set of
		// proxies.
		Collection<AreaLayerDto> layerDtos=createDtoCollection(layers, AreaLayerDto.class);
		Collection<AreaDelivererDto> delivererDtos=getGeoServerStub().getTourBi().fetchAllAreaDeliverersForAreaLayer(layerDtos);
		return convertDtosToModels(delivererDtos);
	}

	@Override
	public List<LetterModel> fetchLettersByAreaObject(AreaObjectModel areaObject, AreaTourParameter areaTourParameter) {
		return convertDtosToModels(getGeoServerStub().getTourBi()
				.fetchLettersByAreaObject((AreaObjectDto) convertModelToDtoProxy(areaObject), areaTourParameter));
	}

	@Override
	public Collection<DeliveryRoundModel> fetchAllDeliveryRounds(boolean all) {
		return convertDtosToModels(getGeoServerStub().getTourBi().fetchAllDeliveryRounds(all));
	}

	@Override
	public Collection<TourModel> searchTours(TourSearchDto searchDto) {
		return convertDtosToModels(getGeoServerStub().getTourBi().searchTours(searchDto));
	}

	@Override
	public List<AreaDelivererModel> fetchAreaDeliverersByBranch(BranchModel branch) {
		// Same rule as fetchDeliverersByBranch: without both an id and a temporary UUID the result
		// is an immutable empty list.
		if (branch.getId() != null && branch.getTempUUID() != null)
			return convertDtosToModels(
					getGeoServerStub().getTourBi().fetchAreaDeliverersByBranch((BranchDto) convertModelToDtoProxy(branch)));
		else
			return Collections.emptyList();
	}

	@Override
	public Collection<TourModel> fetchToursForObjection(TourForObjectionSearchDto dto) {
		return convertDtosToModels(getGeoServerStub().getTourBi().fetchToursForObjection(dto));
	}

	@Override
	public Map<DelivererType, Collection<CommonDelivererModel>> fetchStaffByDto(StaffSearchDto dto) {
		// Splits the server's staff result into four lists, keyed by regular deliverers, area
		// deliverers, area applicants and tour applicants.
		StaffDto resultDto = getGeoServerStub().getTourBi().fetchStaffByDto(dto);
		Map<DelivererType, Collection<CommonDelivererModel>> map = new HashMap<>();
		map.put(DelivererType.REGULAR_TOUR_DELIVERER, convertDtosToModels(resultDto.getDeliverers()));
		map.put(DelivererType.AREA_TOUR_DELIVERER, convertDtosToModels(resultDto.getAreaDeliverers()));
		map.put(DelivererType.APPLICANT_AREA, convertDtosToModels(resultDto.getAreaApplicants()));
		map.put(DelivererType.APPLICANT_TOUR, convertDtosToModels(resultDto.getTourApplicants()));
		return map;
	}

	@Override
	public Collection<Model> isUsedDeliveryRound(DeliveryRoundModel round) {
		Collection<Model> c = new HashSet<>();
		// An unsaved round has a null id and gives an empty set without calling the server. The
		// result is a HashSet, so the server's order is lost.
		if (round.getId() != null) {
			Collection<AbstractDto> dtos = getGeoServerStub().getTourBi()
					.isUsedDeliveryRound((DeliveryRoundDto) convertModelToDtoProxy(round));
			c.addAll(convertDtosToModels(dtos));
		}
		return c;
	}

	@Override
	public Collection<Model> deactiveDeliveryRound(DeliveryRoundModel round, Date from) {
		Collection<Model> c = new HashSet<>();
		// As with isUsedDeliveryRound, an unsaved round is not sent. The models the server returns
		// are collected into a set.
		if (round.getId() != null) {
			Collection<AbstractDto> dtos = getGeoServerStub().getTourBi()
					.deactiveDeliveryRound((DeliveryRoundDto) convertModelToDtoProxy(round), from);
			c.addAll(convertDtosToModels(dtos));
		}
		return c;
	}

	@Override
	public boolean existsTourWithName(String name) {
		return getGeoServerStub().getTourBi().existsTourWithName(name);
	}

	@Override
	public Tupel<String, String> getNextDelivererKey(String externalNumber) throws StaffNumberException {
		return getGeoServerStub().getTourBi().getNextDelivererKey(externalNumber);
	}

	@Override
	public boolean submitMultiTourPlanning(Collection<StopModel> stops, TourPlanningParameter parameter) {
		// Stops are sent as a set of proxies, so equal proxies collapse before planning.
		Collection<StopDto> dtos = createDtoCollection(stops, StopDto.class);
		return getGeoServerStub().getTourBi().submitMultiTourPlanning(dtos, parameter);
	}

	@Override
	public Collection<LogisticTourDto<PointEntityId>> createTours(Collection<StopModel> stops,
			TourPlanningParameter parameter) throws LogisticException {
		Collection<StopDto> dtos = createDtoCollection(stops, StopDto.class);
		return getGeoServerStub().getTourBi().createTours(dtos, parameter);
	}

	@Override
	public void deleteService(ServiceModel service) {
		// The service is sent only as a proxy DTO. No cached model is evicted here.
		getGeoServerStub().getTourBi().deleteService((ServiceDto) convertModelToDtoProxy(service));
	}

	@Override
	public Collection<AreaObjectModel> getAreasForSchedule() {
		Collection<AreaObjectDto> dtos = getGeoServerStub().getTourBi().getAreasForSchedule();
		return convertDtosToModels(dtos);
	}

	@Override
	public boolean isUsedTourDifficultyLevel(TourDifficultyLevelModel tdlm) {
		return getGeoServerStub().getTourBi()
				.isUsedTourDifficultyLevel((TourDifficultyLevelDto) convertModelToDtoProxy(tdlm));
	}

	@Override
	public Collection<Long> existsGeoTrackings(Collection<TourModel> tours) {
		return getGeoServerStub().getTourBi().existsGeoTrackings(convertModelsToDtoProxies(tours));
	}

	@Override
	public CreateStopsForAreaLayerAndDateDto createStopsForAreaLayerAndDate(AreaLayerModel areaLayer, Date date) {
		// The server's result DTO is returned as is, without converting it to models.
		return getGeoServerStub().getTourBi()
				.createStopsForAreaLayerAndDate((AreaLayerDto) convertModelToDtoProxy(areaLayer), date);
	}

	@Override
	public List<BeforeClientTourCalculationSpecialActionType> getBeforeTourCalculationSpecialActions() {
		return getGeoServerStub().getTourBi().getBeforeTourCalculationSpecialActions();
	}

	@Override
	public Collection<RecurringStopModel> fetchAllRecurringStops() {
		return convertDtosToModels(getGeoServerStub().getTourBi().fetchAllRecurringStops());
	}

	@Override
	public Collection<DelivererAttributeValueDescriptorModel> fetchAllDelivererAttributeValueDescriptors() {
		return convertDtosToModels(getGeoServerStub().getTourBi().fetchAllDelivererAttributeValueDescriptors());
	}

	@Override
	public Collection<AreaDelivererAttributeValueDescriptorModel> fetchAllAreaDelivererAttributeValueDescriptors() {
		return convertDtosToModels(getGeoServerStub().getTourBi().fetchAllAreaDelivererAttributeValueDescriptors());
	}

	@Override
	public DeliveryRoundModel getDeliveryRoundById(Long id) {
		DeliveryRoundDto dr = getGeoServerStub().getTourBi().getDeliveryRoundById(id);
		return (DeliveryRoundModel) getModelCache().getModel(dr);
	}

	@Override
	public String generateStopNumber(DefaultStopNumberGeneratorOptions options) {
		return getGeoServerStub().getTourBi().generateStopNumber(options);
	}

	@Override
	public String generateServiceOrderNumber() {
		return getGeoServerStub().getTourBi().generateServiceOrderNumber();
	}

	@Override
	public CreateDeliveryTourResultDto createDeliveryTours(AreaLayerModel areaLayerModel, Date date,
			CreateDeliveryTourType createDeliveryTourType, AreaStaticChoiceAttributeValueModel object) {
		// The client method name differs from the server call: this forwards to
		// generateDeliveryTours with both models sent as proxies.
		return getGeoServerStub().getTourBi().generateDeliveryTours(
				(AreaLayerDto) convertModelToDtoProxy(areaLayerModel), date, createDeliveryTourType,
				(AreaStaticChoiceAttributeValueDto) convertModelToDtoProxy(object));
	}

	@Override
	public OvertakeDeliveryTourResultDto overtakePlanningTours(Date date, AreaLayerModel areaLayerModel, Date endDate,
			Set<WeekDay> weekdays, boolean force) {
		// The layer is sent as a proxy. Dates, weekdays and the force flag are passed through
		// unchanged.
		return getGeoServerStub().getTourBi().overtakePlanningTours(date,
				(AreaLayerDto) convertModelToDtoProxy(areaLayerModel), endDate, weekdays, force);
	}

	@Override
	public Collection<DeliveryRoundModel> getDeliveryRoundByName(String deliveryRoundName) {
		return convertDtosToModels(getGeoServerStub().getTourBi().getDeliveryRoundByName(deliveryRoundName));
	}

	@Override
	public boolean isServiceValueDescriptorDeleteable(ServiceValueDescriptorModel desc) {
		return getGeoServerStub().getTourBi()
				.isServiceValueDescriptorDeleteable((ServiceValueDescriptorDto) convertModelToDtoProxy(desc));
	}

	@Override
	public boolean isServiceDeletable(ServiceModel service) {
		return getGeoServerStub().getTourBi().isServiceDeletable((ServiceDto) convertModelToDtoProxy(service));
	}

	@Override
	public boolean existsStopWithName(String name, Collection<Long> excludedIds) {
		return getGeoServerStub().getTourBi().existsStopWithName(name, excludedIds);
	}

	/**
	 * Returns the bytes the server holds for the key and PDF name. Nothing is stored on the
	 * client.
	 */
	@Override
	public byte[] getCalculatedPdf(String key, String pdf) {
		return getGeoServerStub().getTourBi().getCalculatedPdf(key, pdf);
	}

	@Override
	public void clearPdfDirectory(String key) {
		getGeoServerStub().getTourBi().clearPdfDirectory(key);
	}

	@Override
	public Collection<TourModel> fetchToursForDeliverer(DelivererModel deliverer, Date start, Date end) {
		// The deliverer is sent as a proxy, and the start and end dates are passed through
		// unchanged.
		return convertDtosToModels(getGeoServerStub().getTourBi().fetchToursForDeliverer((DelivererDto) convertModelToDtoProxy(deliverer), start, end));
	}

	@Override
	public Collection<AreaTourScheduleModel> fetchAreaTourSchedules(AreaDelivererModel areaDeliverer,
			Collection<Tupel<Date, Date>> intervals) {
		return convertDtosToModels(getGeoServerStub().getTourBi().fetchAreaTourSchedules((AreaDelivererDto) convertModelToDtoProxy(areaDeliverer), intervals));
	}

	@Override
	public Tupel<SortedSet<CreateDeliveryTourResultDto.AreaDescriptor>, Set<Long>> getAreasForDeliveryToursWithNoAreaDeliverer(
			AreaLayerModel areaLayer, Date date, AreaStaticChoiceAttributeValueModel object) {
		return getGeoServerStub().getTourBi().getAreasForDeliveryToursWithNoAreaDeliverer((AreaLayerDto) convertModelToDtoProxy(areaLayer), date, (AreaStaticChoiceAttributeValueDto) convertModelToDtoProxy(object) );
	}

	@Override
	public void clearTemporaryUsedDelivererKeys(Collection<String> numbers) {
		getGeoServerStub().getTourBi().clearTemporaryUsedDelivererKeys(numbers);
	}

	@Override
	public StopModel fetchStopForSchedule(AreaObjectModel area, final DeliveryRoundModel deliveryRound, final Date date) {
		// A single stop is returned through convertDtoToModel, not through the cache's getModel.
		StopDto s = getGeoServerStub().getTourBi().fetchStopForSchedule((AreaObjectDto) convertModelToDtoProxy(area), (DeliveryRoundDto) convertModelToDtoProxy(deliveryRound), date);
		return (StopModel) convertDtoToModel(s);
	}

	@Override
	public Collection<StopModel> deleteTour(Collection<TourModel> tours, boolean complete) {
		// All stops of the tours are evicted from the model cache before the server deletes the
		// tours. The flag true is passed to getAllStops.
		tours.stream().map(o->TourModelUtil.getAllStops(o,true)).flatMap(o->o.stream()).forEach(o->getModelCache().evictModel(o));
		// The stops the server returns are converted to models after the eviction.
		Collection<StopDto> ss = getGeoServerStub().getTourBi().deleteTours(convertModelsToDtoProxies(tours), complete);
		return super.convertDtosToModels(ss);
	}

	@Override
	public List<DeliveryTourCreationStatusDto> getCurrentDeliveryTourCreationStatus() {
		return getGeoServerStub().getTourBi().getCurrentDeliveryTourCreationStatus();
	}

	@Override
	public Collection<StopModel> fetchStopsByParcels(Collection<ParcelModel> parcels) {
		// The parcels are sent as proxies, and the result is converted with the base caller's
		// method.
		return super.convertDtosToModels(getGeoServerStub().getTourBi().fetchStopsByParcels(super.convertModelsToDtoProxies(parcels)));
	}

	@Override
	public Collection<StopModel> fetchNotCheckedStops(boolean onlyActive) {
		// onlyActive is passed through, and the stops come back converted to models.
		return convertDtosToModels(getGeoServerStub().getTourBi().fetchNotCheckedStops(onlyActive));
	}
}
