/*
 * Forwards area, layer, parcel and attribute requests from the client to the remote area service
 * reached through getGeoServerStub().getAreaBi(), and turns the answers into models. Outgoing
 * models are sent as DTO proxies, or as full DTOs for a few calls, and incoming DTOs become models
 * through the model cache or the conversion helpers of AbstractCaller. Many fetch methods give the
 * area object and layer models they return the one shared detailless update listener, either by
 * registering it directly or by passing it to the conversion. Two pieces of state last between
 * calls: the area cache behind fetchAreas, keyed by load set and layer, and the counting
 * descriptor map, built lazily. No method in this class clears either of them.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.area.MakroParameter;
import de.alrevio.peppergis.area.layer.AreaLayerActivityPeriodInsertCheckDto;
import de.alrevio.peppergis.areaparcelrel.FutureAreaParcelRelSearchDto;
import de.alrevio.peppergis.client.areagenerator.FreehandAreaGenerator;
import de.alrevio.peppergis.client.communication.listener.AreaObjectDetaillessUpdateListener;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorDistributionOrderGroupModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.client.model.area.AreaLayerPinModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.area.DetaillessAreaObjectGeometryModel;
import de.alrevio.peppergis.client.model.area.FutureAreaObjectParcelRelModel;
import de.alrevio.peppergis.client.model.area.FutureAreaObjectParcelRelSetModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.filter.AreaFilterModel;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterSetModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.map.ParcelHistoryModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.area.AreaAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.area.AreaCompletationType;
import de.alrevio.peppergis.dto.area.AreaFilterPatternSetupDto;
import de.alrevio.peppergis.dto.area.AreaLayerCountsDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.AreaObjectCountsDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.area.AreaObjectResultDto;
import de.alrevio.peppergis.dto.area.AreaObjectSearchDto;
import de.alrevio.peppergis.dto.area.DetaillessAreaObjectGeometryDto;
import de.alrevio.peppergis.dto.base.AttributeGroupDto;
import de.alrevio.peppergis.dto.exporter.DefaultExportDto;
import de.alrevio.peppergis.dto.filter.AreaFilterDto;
import de.alrevio.peppergis.dto.map.ParcelAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;
import de.alrevio.peppergis.dto.wage.WageParameterDto;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.type.AggregateType;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.MicrocellDescriptorType;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.type.attribute.SpecialAttributeValueKey;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingUseType;
import de.alrevio.peppergis.type.filter.disjunctClass.DisjunctClassFilterRelation;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.geo.ImmutableEnvelope;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.dto.ImmutableEnvelopeDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.geo.dto.ImmutablePolygonKindDto;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.time.LocalDay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class AreaCallerImpl extends AbstractCaller implements AreaCaller {

	/**
	 * Used as maxSideCount when the five-argument createAreaGeometryReplace forwards to the
	 * six-argument version.
	 */
	private static final Integer DEFAULT_MAX_SIDE_COUNT = 2000;

	/**
	 * A single listener instance, built around this caller, is shared by every area object and
	 * layer model that the methods below hand it to. Each of those models therefore reports its
	 * value changes to the same object.
	 */
	private AreaObjectDetaillessUpdateListener areaObjectDetaillessUpdateListener = new AreaObjectDetaillessUpdateListener(
			this);

	/**
	 * Caches the area objects per set of requested load classes and per area layer, sorted by shortcut.
	 */
	private class AreaCache {
		/**
		 * The outer key is the exact "load" collection taken from the request parameters and is
		 * compared with that collection's own equals. The same classes passed once as a Set and
		 * once as a List therefore land in separate entries. The inner key is the layer model, and
		 * its value holds that layer's areas in shortcut order.
		 */
		private Map<Collection<Class<Dto>>, Map<AreaLayerModel, List<AreaObjectModel>>> map = new HashMap<>();

		public AreaCache() {

		}

		/**
		 * Returns the areas of the given layers. Only the layers that have no list yet for this
		 * load set are fetched from the server, and the cached lists are then joined in the
		 * iteration order of layers. Example: for layers A and B, with A already cached under the
		 * same load set, one request is sent for {B}. If layers yields A first, the result lists
		 * A's areas followed by B's. A layer that appears twice in the argument contributes its
		 * areas twice.
		 */
		public List<AreaObjectModel> getAreas(Collection<AreaLayerModel> layers, Map<String, Object> paras) {
			// A null parameter map uses the empty set as its key. A map without a "load" entry
			// yields a null key, which HashMap accepts as an entry of its own. The cast checks
			// only that the value is a Collection and does not check its element type.
			Collection<Class<Dto>> load = paras == null ? Collections.emptySet() : (Collection<Class<Dto>>) paras.get("load");
			// The first request for a load set creates its empty per-layer map, so later steps can
			// always read subMap.
			if (map.get(load) == null) {
				map.put(load, new HashMap<>());
			}
			Map<AreaLayerModel, List<AreaObjectModel>> subMap = map.get(load);
			// Missing layers are gathered in a HashSet, so a layer listed twice is still requested
			// only once.
			Collection<AreaLayerModel> noLoaded = new HashSet<>();
			layers.forEach(o -> {
				if (subMap.get(o) == null)
					noLoaded.add(o);
			});
			if (!noLoaded.isEmpty()) {
				// A single server call covers all missing layers. They are sent as proxies,
				// together with the unchanged parameter map.
				getGeoServerStub().getAreaBi().fetchAreas(noLoaded.stream().map(o -> (AreaLayerDto) o.createProxy()).collect(Collectors.toSet()),
						paras).stream().forEach(o -> {
							// The cached model for this id is evicted first, so the following
							// getModel call does not find an earlier entry for it. The areas are
							// then grouped by the layer each model reports, not by the set of
							// layers that was requested.
							getModelCache().evictModel(AreaObjectModel.class, o.getId());
							AreaObjectModel m = (AreaObjectModel) getModelCache().getModel(o);
							m.addValueChangeListener(areaObjectDetaillessUpdateListener);
							List<AreaObjectModel> c = subMap.get(m.getAreaLayer());
							if (c == null)
								subMap.put(m.getAreaLayer(), c = new ArrayList<>());
							c.add(m);
						});
				// Only the lists for the layers just requested are sorted. A layer for which the
				// server returned no areas gets no list, so it still counts as not loaded and is
				// requested again on the next call.
				noLoaded.forEach(o -> {
					List<AreaObjectModel> l = subMap.get(o);
					if (l != null) {
						// The comparator orders by the string that getString yields. A null
						// element sorts as the empty string.
						Collections.sort(l, new StringComparator<AreaObjectModel>(true) {
							@Override
							protected String getString(AreaObjectModel o) {
								return o == null ? "" : o.getShortcut();
							}
						});
					}
				});
			}

			List<AreaObjectModel> aos = new ArrayList<>();
			layers.forEach(o -> {
				List<AreaObjectModel> c = subMap.get(o);
				if (c != null)
					aos.addAll(c);
			});

			// The returned list is new, but the area models in it are the cached instances.
			// Changes to those models therefore show up in every later result drawn from the
			// cache.
			return layers.stream().map(o -> subMap.get(o)).filter(o -> o != null).flatMap(Collection::stream).collect(Collectors.toList());
		}
	}

	/**
	 * Backing store for fetchAreas. It lives as long as this caller does.
	 */
	private AreaCache areaCache = new AreaCache();

	public AreaCallerImpl(GeoServerStub geoServerStub, ModelCache modelCache) {
		super(geoServerStub, modelCache);
	}

	/**
	 * Null until the first call to getCountingDescriptors. After that it holds the map that call
	 * built and returns.
	 */
	private Map<Product, Map<DistributionOrderCountingType, Tupel<AreaAttributeValueDescriptorModel, Map<DistributionOrderCountingUseType, AreaAttributeValueDescriptorModel>>>> countingDescriptors;

	@Override
	public Collection<AreaLayerModel> getAreaLayer(String layername) {
		Collection<AreaLayerDto> dtos = getGeoServerStub().getAreaBi().getAreaLayer(layername);
		final Collection<AreaLayerModel> models = new ArrayList<>(dtos.size());
		for (AreaLayerDto dto : dtos) {
			final AreaLayerModel model = (AreaLayerModel) getModelCache().getModel(dto);
			models.add(model);
			model.addValueChangeListener(areaObjectDetaillessUpdateListener);
		}
		return models;
	}

	@Override
	public Collection<AreaLayerModel> getAreaLayerForIds(Collection<Long> layerIds) {
		Collection<AreaLayerDto> dtos = getGeoServerStub().getAreaBi().getAreaLayerForIds(layerIds);
		return convertDtosToModels(dtos);
	}

	@Override
	public AreaLayerModel getAreaLayer(Long layerid) {
		return (AreaLayerModel) getModelCache().getModel(getGeoServerStub().getAreaBi().getAreaLayerById(layerid));
	}

	@Override
	public Collection<AreaObjectModel> fetchAreaObjects(AreaLayerModel areaLayerModel, Coordinate topLeft, Coordinate bottomRight) {
		Collection<AreaObjectDto> dtos = getGeoServerStub().getAreaBi().fetchAreaObjects(((AreaLayerModelImpl) areaLayerModel).createProxy(),
				ImmutablePointDto.create(ImmutableGeoObjectFactory.createImmutablePoint(topLeft)),
				ImmutablePointDto.create(ImmutableGeoObjectFactory.createImmutablePoint(bottomRight)));
		return convertDtosToModels(dtos, areaObjectDetaillessUpdateListener);
	}

	@Override
	public Collection<AreaObjectModel> fetchAreaObjectsByParcels(AreaObjectSearchDto dto) {
		return convertDtosToModels(getGeoServerStub().getAreaBi().fetchAreaObjectsByParcels(dto));
	}

	@Override
	public Map<AreaObjectModel, AreaObjectResultDto> fetchAreaObjectsByDto(AreaObjectSearchDto dto) {
		LinkedHashMap<AreaObjectModel, AreaObjectResultDto> resultMap = new LinkedHashMap<>();
		for (Map.Entry<AreaObjectDto, AreaObjectResultDto> entry : getGeoServerStub().getAreaBi().fetchAreaObjectsByDto(dto).entrySet()) {
			resultMap.put((AreaObjectModel) convertDtoToModel(entry.getKey()), entry.getValue());
		}
		return resultMap;
	}

	@Override
	public List<AreaObjectModel> fetchAreas(Collection<AreaLayerModel> layers, Map<String, Object> paras) {
		return areaCache.getAreas(layers, paras);
	}

	@Override
	public List<AreaAttributeValueModel> fetchAreaAttributeValues(AreaObjectModel area, AttributeGroupModel group) {
		return convertDtosToModels(getGeoServerStub().getAreaBi().fetchAreaAttributeValues((AreaObjectDto) convertModelToDtoProxy(area),
				(AttributeGroupDto) convertModelToDtoProxy(group)));
	}

	@Override
	public AreaObjectModel fetchAreaObject(AreaLayerModel areaLayerModel, String key) {
		if (areaLayerModel == null)
			return null;
		AreaObjectModel model = (AreaObjectModel) getModelCache().getModel(
				getGeoServerStub().getAreaBi().fetchAreaObject(((AreaLayerModelImpl) areaLayerModel).createProxy(), key));
		if (model != null) {
			model.addValueChangeListener(areaObjectDetaillessUpdateListener);
		}
		return model;
	}

	@Override
	public NavigableMap<Date, Collection<ParcelModel>> fetchChangeHistoryForAreaObject(AreaObjectModel areaObject) {
		NavigableMap<Date, Collection<ParcelDto>> map = getGeoServerStub().getAreaBi()
				.fetchChangeHistoryForAreaObject(((AreaObjectModelImpl) areaObject).createProxy());
		NavigableMap<Date, Collection<ParcelModel>> result = new TreeMap<>();
		map.forEach((d, c) -> {
			result.put(d, c.stream().map(p -> (ParcelModel) convertDtoToModel(p)).collect(Collectors.toList()));
		});
		return result;
	}

	@Override
	public Collection<ParcelHistoryModel> getParcelHistoryIdsForAreaObjectAndDate(Long areaObjectId, Date date) {
		return this.convertDtosToModels(getGeoServerStub().getAreaBi().getParcelHistoryIdsForAreaObjectAndDate(areaObjectId, date));
	}

	@Override
	public Collection<HistoryAreaTourModel> fetchHistoryAreaToursDateRange(AreaObjectModel areaObject, Date from, Date to) {
		return convertDtosToModels(
				getGeoServerStub().getAreaBi().fetchHistoryAreaToursDateRange(((AreaObjectModelImpl) areaObject).createProxy(), from, to));
	}

	@Override
	public Collection<HistoryAreaTourModel> fetchHistoryAreaTours(AreaObjectModel areaObject, Date date) {
		return convertDtosToModels(
				getGeoServerStub().getAreaBi().fetchHistoryAreaTours(((AreaObjectModelImpl) areaObject).createProxy(), date));
	}

	@Override
	public Collection<DeliveryRoundRelationModel> fetchAreaDeliveryRoundsForAreaObject(AreaObjectModel areaObject) {
		return convertDtosToModels(
				getGeoServerStub().getAreaBi().fetchAreaDeliveryRoundsForAreaObject(((AreaObjectModelImpl) areaObject).createProxy()));
	}

	@Override
	public void createAreaGeometryReplace(AreaObjectModel selectedObject, Collection<AreaObjectModel> objectMarkSets,
			Collection<ImmutablePolygonKind> freeHands, Integer maxSideCount, ModelEnviroment modelEnviroment, TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager) {
		switch (selectedObject.getAreaLayer().getDiscriminator()) {
		case AREA_OBJECT_GEN_FREEHAND:
		case AREA_OBJECT_GEN_UNMODIFYABLE:
		case AREA_OBJECT_GEN_REAL_FREEHAND:
			FreehandAreaGenerator.INSTANCE.createAreaGeometryReplace(selectedObject, freeHands, modelEnviroment);
			break;
		default:
		}
	}

	@Override
	public void createAreaGeometryReplace(AreaObjectModel selectedObject, Collection<AreaObjectModel> objectMarkSets,
			Collection<ImmutablePolygonKind> freeHands, ModelEnviroment modelEnviroment, TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager) {
		// Forwards with maxSideCount set to DEFAULT_MAX_SIDE_COUNT, which is 2000.
		createAreaGeometryReplace(selectedObject, objectMarkSets, freeHands, DEFAULT_MAX_SIDE_COUNT, modelEnviroment, temporaryAreaObjectParcelRelationManager);
	}

	@Override
	public void createAreaGeometryRemove(AreaObjectModel selectedObject, Collection<AreaObjectModel> objectMarkSets,
			Collection<ImmutablePolygonKind> freehandSelection, ModelEnviroment modelEnviroment, TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager) {
		// Every step from the selected area to the discriminator is null-checked, so a missing
		// piece turns the call into a no-op instead of an exception. Unlike replace, unmodifyable
		// layers are not handled here.
		if (selectedObject != null) {
			AreaLayerModel areaLayer = selectedObject.getAreaLayer();
			if (areaLayer != null) {
				AreaObjectGenInfoDiscriminator discriminator = areaLayer.getDiscriminator();
				if (discriminator != null) {
					switch (discriminator) {
					case AREA_OBJECT_GEN_FREEHAND:
					case AREA_OBJECT_GEN_REAL_FREEHAND:
						// A null or empty selection leaves the switch without calling the
						// generator, so the area keeps its geometry.
						if ((freehandSelection == null) || freehandSelection.isEmpty()) {
							break;
						} else {
							FreehandAreaGenerator.INSTANCE.createAreaGeometryRemovePolygons(selectedObject, freehandSelection,
									modelEnviroment);
						}
					// Reached by fall-through after a removal. It holds no statements, so nothing
					// further happens.
					default:
					}
				}
			}

		}

	}

	@Override
	public void createAreaGeometryAdd(AreaObjectModel selectedObject, Collection<AreaObjectModel> objectMarkSets,
			Collection<ImmutablePolygonKind> freehandSelection, ModelEnviroment modelEnviroment, TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager) {
		// Only the selected area is null-checked; its layer and discriminator must be non-null.
		// Unlike the remove path, the freehand selection goes to the generator without an empty
		// check.
		if (selectedObject != null) {
			switch (selectedObject.getAreaLayer().getDiscriminator()) {
			case AREA_OBJECT_GEN_FREEHAND:
			case AREA_OBJECT_GEN_REAL_FREEHAND:
				FreehandAreaGenerator.INSTANCE.createAreaGeometryAddPolygons(selectedObject, freehandSelection, modelEnviroment);
				break;
			default:
			}
		}
	}

	@Override
	public Collection<AreaObjectModel> getAreaObjectByKey(Collection<String> areaKeys) {
		// Key, id and layer-plus-key lookups all pass the shared listener to the conversion, so
		// the areas they return are hooked up like the coordinate lookups.
		Collection<AreaObjectDto> areaObjectDtos = getGeoServerStub().getAreaBi().getAreaObjectsByKey(areaKeys);
		return convertDtosToModels(areaObjectDtos, areaObjectDetaillessUpdateListener);
	}

	@Override
	public Collection<AreaObjectModel> fetchAreaObjectsById(Collection<Long> ids) {
		Collection<AreaObjectDto> areaObjectDtos = getGeoServerStub().getAreaBi().fetchAreaObjectsById(ids);
		return convertDtosToModels(areaObjectDtos, areaObjectDetaillessUpdateListener);
	}

	@Override
	public Collection<AreaObjectModel> fetchAreaObjects(AreaLayerModel areaLayerModel, Collection<String> keys) {
		Collection<AreaObjectDto> areaObjectDtos = getGeoServerStub().getAreaBi()
				.fetchAreaObjectsByAreaLayerAndKeys(((AreaLayerModelImpl) areaLayerModel).createProxy(), keys);
		return convertDtosToModels(areaObjectDtos, areaObjectDetaillessUpdateListener);
	}

	@Override
	public List<AreaObjectModel> fetchAreaObjectsByAreaLayer(AreaLayerModel areaLayerModel, boolean full) {
		List<AreaObjectDto> areaObjectDtos = getGeoServerStub().getAreaBi().fetchAreaObjectsByAreaLayer(
				((AreaLayerModelImpl) areaLayerModel).createProxy(), full ? AreaCompletationType.FULL : AreaCompletationType.PLAIN);
		return convertDtosToModels(areaObjectDtos, areaObjectDetaillessUpdateListener);
	}

	@Override
	public Collection<AreaAttributeValueDescriptorModel> fetchAllAreaAttributeValueDescriptors() {
		Collection<AreaAttributeValueDescriptorDto> dtos = getGeoServerStub().getAreaBi().fetchAllAreaAttributeValueDescriptors();
		List<AreaAttributeValueDescriptorModel> models = new ArrayList<>(dtos.size());
		for (AreaAttributeValueDescriptorDto dto : dtos) {
			models.add((AreaAttributeValueDescriptorModel) getModelCache().getModel(dto));
		}
		return models;
	}

	@Override
	public Collection<AreaFilterModel> fetchAllAreaFilters() {
		Collection<AreaFilterDto> dtos = getGeoServerStub().getAreaBi().fetchAllAreaFilters();
		List<AreaFilterModel> models = new ArrayList<>(dtos.size());
		for (AreaFilterDto dto : dtos) {
			models.add((AreaFilterModel) getModelCache().getModel(dto));
		}
		return models;
	}

	@Override
	public Collection<AreaFilterPatternSetupModel> fetchAllAreaFilterPatternSetupModels() {
		Collection<AreaFilterPatternSetupDto> dtos = getGeoServerStub().getAreaBi().fetchAllAreaFilterPatternSetups();
		List<AreaFilterPatternSetupModel> models = new ArrayList<>(dtos.size());
		for (AreaFilterPatternSetupDto dto : dtos) {
			models.add((AreaFilterPatternSetupModel) getModelCache().getModel(dto));
		}
		return models;
	}

	@Override
	public Collection<AreaLayerModel> getAreaLayersForType(AreaObjectGenInfoDiscriminator... areaObjectGenInfoDiscriminator) {
		return convertDtosToModels(getGeoServerStub().getAreaBi().getAreaLayersForType(areaObjectGenInfoDiscriminator));
	}

	@Override
	public Collection<AreaObjectModel> findAreasWithCoordWithin(Coordinate coordinate, long... layerIds) {
		return convertDtosToModels(
				getGeoServerStub().getAreaBi().findAreasWithCoordWithin(
						ImmutablePointDto.create(ImmutableGeoObjectFactory.createImmutablePoint(coordinate)), layerIds),
				areaObjectDetaillessUpdateListener);
	}

	@Override
	public void copyAndReduceLayer(AreaLayerModel areaLayer, String newLayerName, double optimizeForUpp) {
		getGeoServerStub().getAreaBi().copyAndReduceLayer((AreaLayerDto) convertModelToDtoProxy(areaLayer), newLayerName, optimizeForUpp);
	}

	@Override
	public Collection<Tupel<Long, String>> fetchAreaIdNameTupelsByAreaLayer(AreaLayerModel areaLayerModel) {
		return getGeoServerStub().getAreaBi().fetchAreaIdNameTupelsByAreaLayer((AreaLayerDto) convertModelToDtoProxy(areaLayerModel));
	}

	@Override
	public Collection<AreaObjectModel> getAreaObjectByKeysAndLayerIds(Collection<String> areaKeys, Collection<Long> layerIds) {
		return convertDtosToModels(getGeoServerStub().getAreaBi().getAreaObjectsByKeyAndLayerIds(areaKeys, layerIds),
				areaObjectDetaillessUpdateListener);
	}

	@Override
	public void calcAreasFromParcels(AreaLayerModel areaLayer, boolean reduceOverlappings, boolean includeSegmentConnectionPoints) {
		getGeoServerStub().getAreaBi().calcAreasFromParcels((AreaLayerDto) areaLayer.createProxy(), reduceOverlappings,
				includeSegmentConnectionPoints);
	}

	@Override
	public Collection<AreaFilterPatternSetupModel> fetchAllAreaFilterPatternSetupModelsForAreaLayer(Collection<AreaLayerModel> areaLayers) {
		List<AreaLayerDto> dtos = convertModelsToDtoProxies(areaLayers);
		return convertDtosToModels(getGeoServerStub().getAreaBi().fetchAllAreaFilterPatternSetupModelsForAreaLayer(dtos));
	}

	@Override
	public SortedSet<Long> getAreaObjectsIdsForLayer(AreaLayerModel areaLayerModel) {
		return getGeoServerStub().getAreaBi().getAreaObjectsIdsForLayer((AreaLayerDto) convertModelToDtoProxy(areaLayerModel));
	}

	@Override
	public List<Tripel<Long, String, String>> getAreaObjectsIdAndCaptionsForLayer(AreaLayerModel areaLayerModel) {
		return getGeoServerStub().getAreaBi().getAreaObjectsIdAndCaptionsForLayer((AreaLayerDto) convertModelToDtoProxy(areaLayerModel));
	}

	@Override
	public Tupel<ImmutablePoint, ImmutablePoint> getTopLeftAndBottomRightForLayer(AreaLayerModel areaLayerModel,
			Set<Long> areaObjectIdsNotToShow, Date date) {
		Tupel<ImmutablePointDto, ImmutablePointDto> tupel = getGeoServerStub().getAreaBi().getTopLeftAndBottomRightForLayer(
				(AreaLayerDto) convertModelToDtoProxy(areaLayerModel), areaObjectIdsNotToShow, date);
		return tupel == null
				? null
				: new Tupel<ImmutablePoint, ImmutablePoint>(tupel.getElement1().getGeoObject(),
						tupel.getElement2().getGeoObject());
	}

	@Override
	public Collection<AreaObjectModel> calculateCover(Collection<AreaObjectModel> areaObjects, Collection<ImmutablePolygonKind> otherPolygons,
			AreaLayerModel targetLayer, Double percentage) {
		Collection<AreaObjectDto> sourceAreaObjects = convertModelsToFullDtos(areaObjects);
		AreaLayerDto targetLayerDto = (AreaLayerDto) convertModelToDtoProxy(targetLayer);

		return convertDtosToModels(getGeoServerStub().getAreaBi().calculateCover(sourceAreaObjects,
				ImmutablePolygonKindDto.createList(otherPolygons), targetLayerDto, percentage), areaObjectDetaillessUpdateListener);
	}

	@Override
	public void aggregateSubAreaAttributeValues(AreaLayerModel targetLayer, AreaAttributeValueDescriptorModel targetDescriptor,
			AreaAttributeValueDescriptorModel sourceDescriptor, AggregateType aggregateType, Date date) {
		getGeoServerStub().getAreaBi().aggregateSubAreaAttributeValues((AreaLayerDto) convertModelToDtoProxy(targetLayer),
				(AreaAttributeValueDescriptorDto) convertModelToDtoProxy(targetDescriptor),
				(AreaAttributeValueDescriptorDto) convertModelToDtoProxy(sourceDescriptor), aggregateType, date);
	}

	@Override
	public void aggregateParcelAttributeValues(AreaLayerModel targetLayer, AreaAttributeValueDescriptorModel targetDescriptor,
			ParcelAttributeValueDescriptorModel sourceDescriptor, AggregateType aggregateType, Date date) {
		getGeoServerStub().getAreaBi().aggregateParcelAttributeValues((AreaLayerDto) convertModelToDtoProxy(targetLayer),
				(AreaAttributeValueDescriptorDto) convertModelToDtoProxy(targetDescriptor),
				(ParcelAttributeValueDescriptorDto) convertModelToDtoProxy(sourceDescriptor), aggregateType, date);
	}

	@Override
	public void aggregateSubscriptionAttributeValues(AreaLayerModel targetLayer, AreaAttributeValueDescriptorModel targetDescriptor,
			SubscriptionAttributeValueDescriptorModel sourceDescriptor, AggregateType aggregateType, Date date) {
		getGeoServerStub().getAreaBi().aggregateSubscriptionAttributeValues((AreaLayerDto) convertModelToDtoProxy(targetLayer),
				(AreaAttributeValueDescriptorDto) convertModelToDtoProxy(targetDescriptor),
				(SubscriptionAttributeValueDescriptorDto) convertModelToDtoProxy(sourceDescriptor), aggregateType, date);
	}

	@Override
	public void createParcelAreaRelationsByGeometry(Collection<AreaObjectModel> targetAreas, boolean keepSetParcels) {
		List<AreaObjectDto> areaDtos = convertModelsToDtoProxies(targetAreas);
		getGeoServerStub().getAreaBi().createParcelAreaRelationsForLayerByGeometry(areaDtos, keepSetParcels);
	}

	@Override
	public Collection<AreaObjectModel> fetchAreaObjectsWithoutIds(AreaLayerModel areaLayerModel, Coordinate topLeft, Coordinate bottomRight,
			Collection<Long> excludedIds) {
		return convertDtosToModels(getGeoServerStub().getAreaBi().fetchAreaObjectsWithoutIds(
				(AreaLayerDto) convertModelToDtoProxy(areaLayerModel),
				topLeft == null ? null : ImmutablePointDto.create(ImmutableGeoObjectFactory.createImmutablePoint(topLeft)),
				bottomRight == null ? null : ImmutablePointDto.create(ImmutableGeoObjectFactory.createImmutablePoint(bottomRight)), excludedIds),
				areaObjectDetaillessUpdateListener);
	}

	@Override
	public Collection<Tupel<AreaObjectModel, List<Double>>> getDetaillessSteps(Collection<AreaObjectModel> model) {
		List<AreaObjectDto> dtos = convertModelsToDtoProxies(model);
		Collection<Tupel<AreaObjectDto, List<Double>>> detaillessSteps = getGeoServerStub().getAreaBi().getDetaillessSteps(dtos);
		List<Tupel<AreaObjectModel, List<Double>>> result = new ArrayList<>(detaillessSteps.size());
		for (Tupel<AreaObjectDto, List<Double>> tupel : detaillessSteps) {
			result.add(new Tupel<>((AreaObjectModel) convertDtoToModel(tupel.getElement1(), areaObjectDetaillessUpdateListener),
					tupel.getElement2()));
		}
		return result;
	}

	@Override
	public List<Tupel<AreaObjectModel, DetaillessAreaObjectGeometryModel>> getDetaillessAreaGeometryForUpp(Collection<AreaObjectModel> model,
			Double upp) {
		List<AreaObjectDto> dtos = convertModelsToDtoProxies(model);
		Collection<Tupel<AreaObjectDto, DetaillessAreaObjectGeometryDto>> detailless = getGeoServerStub().getAreaBi()
				.getDetaillessAreaGeometryForUpp(dtos, upp);
		List<Tupel<AreaObjectModel, DetaillessAreaObjectGeometryModel>> result = new ArrayList<>(detailless.size());
		for (Tupel<AreaObjectDto, DetaillessAreaObjectGeometryDto> tupel : detailless) {
			result.add(new Tupel<AreaObjectModel, DetaillessAreaObjectGeometryModel>(
					(AreaObjectModel) convertDtoToModel(tupel.getElement1(), areaObjectDetaillessUpdateListener),
					(DetaillessAreaObjectGeometryModel) convertDtoToModel(tupel.getElement2())));
		}
		return result;
	}

	@Override
	public void createReducedAreasForLayer(AreaLayerModel areaLayer, Double upp, Double tolerance) {
		getGeoServerStub().getAreaBi().createReducedAreasForLayer((AreaLayerDto) convertModelToDtoProxy(areaLayer), tolerance, upp);
	}

	@Override
	public void cutAreaLayerInMicrocell(final AreaLayerModel areaLayer, final RouteVehicleType routeVehicleType,
			final Collection<ParcelModel> parcels, final Map<MicrocellDescriptorType, Model> descriptorMap, final boolean clear, final Date date,
			final ErrorMessages errorMessages) {
		AreaLayerDto areaLayerDto = (AreaLayerDto) convertModelToDtoProxy(areaLayer);
		Map<MicrocellDescriptorType, Dto> dtoMap = new HashMap<>();
		for (MicrocellDescriptorType t : descriptorMap.keySet()) {
			Dto descriptorDto = convertModelToDtoProxy(descriptorMap.get(t));
			dtoMap.put(t, descriptorDto);
		}
		Collection<ParcelDto> parcelDtos = convertModelsToFullDtos(parcels);
		getGeoServerStub().getAreaBi().cutAreaLayerIntoMicrocells(areaLayerDto, routeVehicleType, parcelDtos, dtoMap, clear, date, errorMessages);
	}

	@Override
	public Collection<AreaObjectModel> findAreasWithCoordInRange(Coordinate coordinate, int radius, long[] layerId, Date date) {
		return convertDtosToModels(
				getGeoServerStub().getAreaBi().findAreasWithCoordInRange(
						ImmutablePointDto.create(ImmutableGeoObjectFactory.createImmutablePoint(coordinate)), radius, layerId, date),
				areaObjectDetaillessUpdateListener);
	}

	@Override
	public void createReducedAreasForLayerByConfig(AreaLayerModel areaLayerModel, Collection<Tupel<Double, Double>> uppsAndTolerances) {
		getGeoServerStub().getAreaBi().createReducedAreasForLayerByConfig((AreaLayerDto) convertModelToDtoProxy(areaLayerModel),
				uppsAndTolerances);
	}

	@Override
	public ImmutablePolygonKind createReducedGeom(ImmutablePolygonKind geom, Double tolerance) {
		ImmutablePolygonKindDto geomDto = getGeoServerStub().getAreaBi().createReducedGeom(ImmutablePolygonKindDto.create(geom), tolerance);
		return geomDto.getGeoObject();
	}

	@Override
	public void createMakrocellLayer(String makrocellName, Long microcellId, MakroParameter makroParameter, Date date, ErrorMessages errorMessages) {
		getGeoServerStub().getAreaBi().createMakrocellLayer(makrocellName, microcellId, makroParameter, date, errorMessages);
	}

	@Override
	public void deleteAreaLayer(AreaLayerModel areaLayer) {
		// The layer is sent as a full DTO here, whereas most other calls send only a proxy.
		getGeoServerStub().getAreaBi().deleteAreaLayer((AreaLayerDto) convertModelToFullDto(areaLayer));
	}

	@Override
	public boolean isMicroCellAllowed() {
		return getGeoServerStub().getAreaBi().isMicroCellAllowed();
	}

	@Override
	public boolean isMacroCellAllowed() {
		return getGeoServerStub().getAreaBi().isMacroCellAllowed();
	}

	@Override
	public Collection<AreaAttributeValueModel> getAreaAttributeValuesByAreaLayerAndDescriptor(AreaLayerModel currentLayer,
			AreaAttributeValueDescriptorModel areaAttributeValueDescriptorModel, Date date) {
		AreaLayerDto areaLayerDto = (AreaLayerDto) convertModelToDtoProxy(currentLayer);
		AreaAttributeValueDescriptorDto areaAttributeValueDescriptorDto = (AreaAttributeValueDescriptorDto) convertModelToDtoProxy(
				areaAttributeValueDescriptorModel);
		return convertDtosToModels(
				getGeoServerStub().getAreaBi().getAreaAttributeValuesByAreaLayerAndDescriptor(areaLayerDto, areaAttributeValueDescriptorDto));
	}

	@Override
	public Collection<AreaLayerModel> getAreaLayerForWage(AreaObjectGenInfoDiscriminator[] areaObjectGenInfoDiscriminators) {
		return convertDtosToModels(getGeoServerStub().getAreaBi().getAreaLayerForWage(areaObjectGenInfoDiscriminators));
	}

	@Override
	public Collection<AreaObjectModel> fetchAllAreasWithoutParcelsAndSubscriptions(Collection<AreaLayerModel> layers) {
		List<AreaLayerDto> layerDtos = convertModelsToDtoProxies(layers);
		return convertDtosToModels(getGeoServerStub().getAreaBi().fetchAllAreasWithoutParcelsAndSubscriptions(layerDtos));
	}

	@Override
	public void deleteAreaObjects(Collection<AreaObjectModel> areaObjects) {
		List<AreaObjectDto> areaObjectDtos = convertModelsToDtoProxies(areaObjects);
		getGeoServerStub().getAreaBi().deleteAreaObjects(areaObjectDtos);
	}

	@Override
	public Collection<Long> checkParcelSortOrder(Collection<Long> areaObjectIds, RouteVehicleType vehicle) {
		return getGeoServerStub().getAreaBi().checkParcelSortOrder(areaObjectIds, vehicle);
	}

	@Override
	public DeliveryRoundRelationModel fetchRoundRelation(DeliveryRoundModel round, WageParameterModel parameter) {
		DeliveryRoundDto roundProxy = (DeliveryRoundDto) convertModelToDtoProxy(round);
		WageParameterDto parameterProxy = (WageParameterDto) convertModelToDtoProxy(parameter);
		return (DeliveryRoundRelationModel) convertDtoToModel(getGeoServerStub().getAreaBi().fetchRoundRelation(roundProxy, parameterProxy));
	}

	@Override
	public Collection<AreaLayerPinModel> fetchAreaLayerPins(AreaLayerModel areaLayer, Collection<AreaObjectModel> areas, UserModel user) {
		AreaLayerDto areaLayerProxy = (AreaLayerDto) convertModelToDtoProxy(areaLayer);
		Collection<AreaObjectDto> areaProxies = convertModelsToDtoProxies(areas);
		UserDto userProxy = (UserDto) convertModelToDtoProxy(user);
		return convertDtosToModels(getGeoServerStub().getAreaBi().fetchAreaLayerPins(areaLayerProxy, areaProxies, userProxy));
	}

	@Override
	public Collection<Tupel<Long, Long>> fetchLayerIdsForAreaObjectIds(Collection<Long> areaObjectIds) {
		return getGeoServerStub().getAreaBi().fetchLayerIdsForAreaObjectIds(areaObjectIds);
	}

	@Override
	public Collection<DisjunctClassFilterSetModel> fetchAllDisjunctClassFilterSets() {
		return convertDtosToModels(getGeoServerStub().getAreaBi().fetchAllDisjunctClassFilterSets());
	}

	@Override
	public Collection<FutureAreaObjectParcelRelSetModel> fetchAllFutureAreaParcelRels() {
		return convertDtosToModels(getGeoServerStub().getAreaBi().fetchAllFutureAreaParcelRels());
	}

	@Override
	public Collection<FutureAreaObjectParcelRelModel> fetchFutureAreaObjectParcelRels(FutureAreaParcelRelSearchDto dto) {
		return convertDtosToModels(getGeoServerStub().getAreaBi().fetchFutureAreaObjectParcelRels(dto));
	}

	@Override
	public List<Tupel<Comparable<?>, Comparable<?>>> getAttributeWeightedClassList(AreaAttributeValueDescriptorModel attribute,
			SpecialAttributeValueKey specialKey, Integer classCount, Date date, AreaLayerModel layer) {
		return getGeoServerStub().getAreaBi().getAttributeWeightedClassList(
				(AreaAttributeValueDescriptorDto) convertModelToDtoProxy(attribute), specialKey, classCount, date,
				(AreaLayerDto) convertModelToDtoProxy(layer));
	}

	@Override
	public Tupel<Comparable<?>, Comparable<?>> getAttributeMinMaxValues(AreaAttributeValueDescriptorModel attribute, SpecialAttributeValueKey specialKey,
			Date date, AreaLayerModel layer) {
		return getGeoServerStub().getAreaBi().getAttributeMinMaxValues((AreaAttributeValueDescriptorDto) convertModelToDtoProxy(attribute),
				specialKey, date, (AreaLayerDto) convertModelToDtoProxy(layer));
	}

	@Override
	public Tupel<Comparable<?>, Comparable<?>> getAttributeRelationMinMaxValues(AreaAttributeValueDescriptorModel attribute1,
			SpecialAttributeValueKey specialKey1, AreaAttributeValueDescriptorModel attribute2, SpecialAttributeValueKey specialKey2,
			DisjunctClassFilterRelation relation, Date date, AreaLayerModel layer) {
		return getGeoServerStub().getAreaBi().getAttributeRelationMinMaxValues((AreaAttributeValueDescriptorDto) convertModelToDtoProxy(attribute1),
				specialKey1, (AreaAttributeValueDescriptorDto) convertModelToDtoProxy(attribute2), specialKey2, relation, date,
				(AreaLayerDto) convertModelToDtoProxy(layer));
	}

	@Override
	public List<Tupel<Comparable<?>, Comparable<?>>> getWeightedRelationAttributeClassList(AreaAttributeValueDescriptorModel attribute1,
			SpecialAttributeValueKey specialKey1, AreaAttributeValueDescriptorModel attribute2, SpecialAttributeValueKey specialKey2,
			Integer classCount, DisjunctClassFilterRelation relation, Date date, AreaLayerModel layer) {
		return getGeoServerStub().getAreaBi().getWeightedRelationAttributeClassList((AreaAttributeValueDescriptorDto) convertModelToDtoProxy(attribute1),
				specialKey1, (AreaAttributeValueDescriptorDto) convertModelToDtoProxy(attribute2), specialKey2, classCount, relation, date,
				(AreaLayerDto) convertModelToDtoProxy(layer));
	}

	@Override
	public Map<AreaObjectModel, Collection<ParcelModel>> fetchAreaRelsForDay(Collection<? extends AreaObjectModel> areaObjects, Date date) {
		Set<AreaObjectDto> areaDtos = new HashSet<>();
		areaObjects.forEach(a -> areaDtos.add((AreaObjectDto) a.createProxy()));
		Map<AreaObjectDto, Collection<ParcelDto>> parcels = getGeoServerStub().getAreaBi().fetchAreaRelsForDay(areaDtos, date);
		Map<AreaObjectModel, Collection<ParcelModel>> result = new HashMap<>();
		parcels.forEach((a, col) -> result.put((AreaObjectModel) convertDtoToModel(a), convertDtosToModels(col)));
		return result;
	}

	@Override
	public Collection<AreaObjectModel> fetchAreaRelsForDayAndParcel(ParcelModel parcel, Date date) {
		// The parcel proxy comes from createProxy on the model. The matching areas are converted
		// without a listener.
		Collection<AreaObjectDto> areas = getGeoServerStub().getAreaBi().fetchAreaRelsForDayAndParcel((ParcelDto) parcel.createProxy(), date);
		return convertDtosToModels(areas);
	}

	@Override
	public boolean existsFutureAreaParcelRelationsForLayerAndAfterDate(AreaLayerModel layer, Date date) {
		return getGeoServerStub().getAreaBi().existsFutureAreaParcelRelationsForLayerAndAfterDate((AreaLayerDto) convertModelToDtoProxy(layer), date);
	}

	@Override
	public Collection<AreaObjectModel> fetchAreaObjectsByParcelCoordinates(AreaLayerModel areaLayerModel, Coordinate topLeft, Coordinate bottomRight,
			Date date) {
		Collection<AreaObjectDto> dtos = getGeoServerStub().getAreaBi().fetchAreaObjectsByParcelCoordinates(
				((AreaLayerModelImpl) areaLayerModel).createProxy(),
				ImmutablePointDto.create(ImmutableGeoObjectFactory.createImmutablePoint(topLeft)),
				ImmutablePointDto.create(ImmutableGeoObjectFactory.createImmutablePoint(bottomRight)), date);
		return convertDtosToModels(dtos, areaObjectDetaillessUpdateListener);
	}

	@Override
	public Collection<AreaObjectModel> fetchAreaObjectsByParcelCoordinatesWithoutIds(AreaLayerModel areaLayerModel, Coordinate topLeft,
			Coordinate bottomRight, Collection<Long> excludedIds, Date date) {
		// Unlike the variant without excluded ids, a null corner is sent as null here instead of
		// being wrapped.
		return convertDtosToModels(
				getGeoServerStub().getAreaBi()
						.fetchAreaObjectsByParcelCoordinatesWithoutIds((AreaLayerDto) convertModelToDtoProxy(areaLayerModel),
								topLeft == null ? null : ImmutablePointDto.create(ImmutableGeoObjectFactory.createImmutablePoint(topLeft)),
								bottomRight == null ? null : ImmutablePointDto.create(ImmutableGeoObjectFactory.createImmutablePoint(bottomRight)),
								excludedIds, date),
				areaObjectDetaillessUpdateListener);
	}

	@Override
	public Map<ParcelModel, Collection<AreaObjectModel>> fetchAreaRelsForDayAndParcels(Collection<ParcelModel> parcels, Date date) {
		Map<ParcelDto, Collection<AreaObjectDto>> dtoMap = getGeoServerStub().getAreaBi()
				.fetchAreaRelsForDayAndParcels(convertModelsToDtoProxies(parcels), date);
		Map<ParcelModel, Collection<AreaObjectModel>> result = new HashMap<>();
		dtoMap.forEach((k, v) -> {
			ParcelModel p = parcels.stream().filter(o -> o.getId().equals(k.getId())).findFirst().orElse(null);
			result.put(p == null ? (ParcelModel) convertDtoToModel(k) : p, convertDtosToModels(v));
		});
		return result;
	}

	@Override
	public AreaObjectCountsDto fetchAreaCounts(AreaObjectModel model, Date date) {
		return getGeoServerStub().getAreaBi().fetchAreaCounts((AreaObjectDto) convertModelToDtoProxy(model), date);
	}

	@Override
	public Collection<AreaFilterPatternSetupModel> fetchAllAreaFilterPatternSetupModelsForDistributionOrder() {
		return convertDtosToModels(getGeoServerStub().getAreaBi().fetchAllAreaFilterPatternSetupModelsForDistributionOrder());
	}

	@Override
	public void createAllocationCounts(AreaLayerModel layerModel, Date attributeDate, Date deliveryDate) {
		getGeoServerStub().getAreaBi().createAllocationCounts((AreaLayerDto) convertModelToDtoProxy(layerModel), attributeDate, deliveryDate);
	}

	@Override
	public Collection<Date> fetchAllDeliveryDatesForLayer(AreaLayerModel layerModel) {
		return getGeoServerStub().getAreaBi().fetchAllDeliveryDatesForLayer((AreaLayerDto) convertModelToDtoProxy(layerModel));
	}

	@Override
	public List<Tripel<Long, String, String>> getAreaObjectsIdAndCaptionsForLayerAndDate(AreaLayerModel areaLayerModel, Date date,
			boolean considerDistributionOrderPois) {
		return getGeoServerStub().getAreaBi().getAreaObjectsIdAndCaptionsForLayerAndDate((AreaLayerDto) convertModelToDtoProxy(areaLayerModel), date,
				considerDistributionOrderPois);
	}

	@Override
	public List<Tupel<String, Serializable[]>> checkAreaLayerForDeletion(AreaLayerModel areaLayer) {
		return getGeoServerStub().getAreaBi().checkAreaLayerForDeletion((AreaLayerDto) convertModelToDtoProxy(areaLayer));
	}

	@Override
	public Map<DeliveryRoundModel, Collection<Tupel<AreaObjectModel, ParcelModel>>> getDeliveryRoundMap(AreaLayerModel layer,
			Set<Long> areaObjectIdsNotToShow, Date date) {
		Map<DeliveryRoundDto, Collection<Tupel<AreaObjectDto, ParcelDto>>> map = getGeoServerStub().getAreaBi()
				.getDeliveryRoundMap((AreaLayerDto) convertModelToDtoProxy(layer), areaObjectIdsNotToShow, date);
		Map<DeliveryRoundModel, Collection<Tupel<AreaObjectModel, ParcelModel>>> result = new HashMap<>();
		map.forEach((r, c) -> {
			List<Tupel<AreaObjectModel, ParcelModel>> list = new ArrayList<>(c.size());
			c.forEach(t -> list.add(
					new Tupel<AreaObjectModel, ParcelModel>((AreaObjectModel) convertDtoToModel(t.getElement1()), (ParcelModel) convertDtoToModel(t.getElement2()))));
			result.put((DeliveryRoundModel) convertDtoToModel(r), list);
		});
		return result;
	}

	@Override
	public Map<AreaObjectModel, ImmutablePolygonKind> calculateConvexHulls(Collection<AreaObjectModel> areas, Date date) {
		Map<AreaObjectDto, ImmutablePolygonKindDto> map = getGeoServerStub().getAreaBi().calculateConvexHull(convertModelsToDtoProxies(areas),
				date);
		Map<AreaObjectModel, ImmutablePolygonKind> result = new HashMap<>();
		map.forEach((a, p) -> result.put((AreaObjectModel) convertDtoToModel(a), p == null ? null : p.getGeoObject()));
		return result;
	}

	@Override
	public ImmutableEnvelope calculateEnvelope(AreaLayerModel editBaseLayer, Set<Long> areaObjectIdsNotToShow, Date date) {
		// A null envelope from the server is passed on as null.
		ImmutableEnvelopeDto dto = getGeoServerStub().getAreaBi().calculateEnvelope((AreaLayerDto) convertModelToDtoProxy(editBaseLayer),
				areaObjectIdsNotToShow, date);
		return dto == null ? null : dto.getGeoObject();
	}

	@Override
	public Map<Product, Map<DistributionOrderCountingType, Tupel<AreaAttributeValueDescriptorModel, Map<DistributionOrderCountingUseType, AreaAttributeValueDescriptorModel>>>> getCountingDescriptors() {
		if (countingDescriptors == null) {
			countingDescriptors = new EnumMap<>(Product.class);
			getGeoServerStub().getAreaBi().getCountingDescriptors().forEach((p, m) -> {
				Map<DistributionOrderCountingType, Tupel<AreaAttributeValueDescriptorModel, Map<DistributionOrderCountingUseType, AreaAttributeValueDescriptorModel>>> countMap = new EnumMap<>(
						DistributionOrderCountingType.class);
				m.forEach((u, t) -> {
					// A null use-type map from the server stays null in the model pair rather than
					// becoming an empty map.
					Map<DistributionOrderCountingUseType, AreaAttributeValueDescriptorDto> specifiedDtoMap = t.getElement2();
					Map<DistributionOrderCountingUseType, AreaAttributeValueDescriptorModel> specifiedMap = null;
					if (specifiedDtoMap != null) {
						specifiedMap = new EnumMap<>(DistributionOrderCountingUseType.class);
						for (Map.Entry<DistributionOrderCountingUseType, AreaAttributeValueDescriptorDto> entry : specifiedDtoMap.entrySet()) {
							specifiedMap.put(entry.getKey(), (AreaAttributeValueDescriptorModel) convertDtoToModel(entry.getValue()));
						}
					}
					// The main descriptor is converted even when the use-type map is null.
					countMap.put(u,
							new Tupel<AreaAttributeValueDescriptorModel, Map<DistributionOrderCountingUseType, AreaAttributeValueDescriptorModel>>(
									(AreaAttributeValueDescriptorModel) convertDtoToModel(t.getElement1()),
									specifiedMap));
				});
				countingDescriptors.put(p, countMap);
			});
		}
		return countingDescriptors;
	}

	@Override
	public boolean[] hasAreaParcelsForDate(List<AreaObjectModel> areas, Date date) {
		return getGeoServerStub().getAreaBi().hasAreaParcelsForDate(convertModelsToDtoProxies(areas), date);
	}

	@Override
	public Collection<AreaLayerCountsDto> getLayerCounts(DistributionOrderCountingUseType[] countingUseTypes) {
		return getGeoServerStub().getAreaBi().getLayerCounts(countingUseTypes);
	}

	@Override
	public Set<Product> getProductsForLayer(AreaLayerModel layer, Date date) {
		return getGeoServerStub().getAreaBi().getProductsForLayer((AreaLayerDto) convertModelToDtoProxy(layer), date);
	}

	@Override
	public Collection<AreaAttributeValueDescriptorDistributionOrderGroupModel> getAllAttributeValueDescriptorDistributionOrderGroups() {
		return convertDtosToModels(getGeoServerStub().getAreaBi().getAllAttributeValueDescriptorDistributionOrderGroups());
	}

	@Override
	public Collection<AreaAttributeValueModel> fetchAreaAttributeValuesByAreasDateAndDescriptor(Collection<AreaObjectModel> areas,
			Collection<AreaAttributeValueDescriptorModel> descriptors, Date date) {
		return convertDtosToModels(getGeoServerStub().getAreaBi().fetchAreaAttributeValuesByAreasDateAndDescriptor(convertModelsToDtoProxies(areas),
				convertModelsToDtoProxies(descriptors), date));
	}

	@Override
	public Map<Tupel<AreaObjectModel, Tripel<Integer, Integer, Integer>>, AreaObjectCountsDto> fetchMultiAreaCounts(
			Collection<Tupel<AreaObjectModel, Date>> areas, boolean realAmount) {
		Collection<Tupel<AreaObjectDto, Date>> dtoTupels = areas.stream()
				.map(t -> new Tupel<AreaObjectDto, Date>((AreaObjectDto) convertModelToDtoProxy(t.getElement1()), t.getElement2()))
				.collect(Collectors.toList());
		Map<Tupel<AreaObjectDto, Tripel<Integer, Integer, Integer>>, AreaObjectCountsDto> map = getGeoServerStub().getAreaBi().fetchMultiAreaCounts(
				dtoTupels, realAmount);
		Map<Tupel<AreaObjectModel, Tripel<Integer, Integer, Integer>>, AreaObjectCountsDto> result = new HashMap<>();
		map.forEach((t, c) -> result.put(
				new Tupel<AreaObjectModel, Tripel<Integer, Integer, Integer>>((AreaObjectModel) convertDtoToModel(t.getElement1()), t.getElement2()), c));
		return result;
	}

	@Override
	public Map<AreaObjectModel, Collection<Tripel<Integer, Integer, Integer>>> haveAreaRelationsAtDate(
			Map<AreaObjectModel, Collection<Tripel<Integer, Integer, Integer>>> areaMap) {
		Map<AreaObjectDto, Collection<Tripel<Integer, Integer, Integer>>> dtoMap = new HashMap<>();
		areaMap.forEach((a, t) -> dtoMap.put((AreaObjectDto) convertModelToDtoProxy(a), t));
		Map<AreaObjectDto, Collection<Tripel<Integer, Integer, Integer>>> dtoResult = getGeoServerStub().getAreaBi().haveAreaRelationsAtDate(dtoMap);
		Map<AreaObjectModel, Collection<Tripel<Integer, Integer, Integer>>> result = new HashMap<>();
		dtoResult.forEach((a, t) -> result.put((AreaObjectModel) convertDtoToModel(a), t));
		return result;
	}

	@Override
	public Collection<Long> getAreasWithRun(Date date, boolean run) {
		return getGeoServerStub().getAreaBi().getAreasWithRun(date, run);
	}

	@Override
	public DefaultExportDto exportProduction(AreaLayerModel layer, Date date) {
		return getGeoServerStub().getAreaBi().exportProduction((AreaLayerDto) convertModelToDtoProxy(layer), date);
	}

	@Override
	public Map<Tupel<AreaLayerModel, LocalDay>, Set<Product>> getProductMapForLayer(AreaLayerModel layer, Set<Date> dates) {
		Map<Tupel<AreaLayerDto, LocalDay>, Set<Product>> m = getGeoServerStub().getAreaBi().getProductMapForLayer((AreaLayerDto) convertModelToDtoProxy(layer), dates);
		Map<Tupel<AreaLayerModel, LocalDay>, Set<Product>> result = new HashMap<>();
		m.forEach((k, v) -> result.put(new Tupel<AreaLayerModel, LocalDay>((AreaLayerModel) convertDtoToModel(k.getElement1()), k.getElement2()), v));
		return result;
	}

	@Override
	public Map<Long, List<Tupel<Date, Integer>>> getFixDurationMap(Collection<Long> areas) {
		return getGeoServerStub().getAreaBi().getFixDurationMap(areas);
	}

        @Override
        public Collection<AreaPoiRelationModel> fetchAreaPoiRelationsByParcels(Collection<ParcelModel> parcels) {
            // The parcels are sent as proxies. The POI relations that come back are converted
            // without a listener.
            return convertDtosToModels(getGeoServerStub().getAreaBi().fetchAreaPoiRelationsByParcels(convertModelsToDtoProxies(parcels)));
        }

	@Override
	public AreaLayerActivityPeriodInsertCheckDto checkInsertAreaLayerActivityPeriod(AreaLayerModel layer,
			List<Tupel<Date, Date>> activityRanges) {
		// The layer proxy is passed without a cast, and the date ranges pass through unchanged.
		// The check result DTO is returned as it arrives.
		return getGeoServerStub().getAreaBi().checkInsertAreaLayerActivityPeriod(convertModelToDtoProxy(layer),
				activityRanges);
	}
}
