/*
 * Caches area layers and services fetched through ModelEnviroment callers, so that parameter
 * labels can be built without repeated fetches. Id lookups load only ids not yet in the maps. The
 * whole-list getters fill the same maps as they load. A holder with no element marks an id that
 * was requested but not returned, so it is not fetched again.
 */
package de.alrevio.peppergis.client.util.backgroundtile;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.comparator.ComparatorBuilder;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;

public class BackgroundTileParameterCache {

	private ModelEnviroment modelEnviroment;
	/**
	 * An id maps to an empty Holder when its layer was requested but not found.
	 */
	private Map<Long, Holder<AreaLayerModel>> layerMap = new HashMap<>();
	/**
	 * Loaded on the first call of getAreaLayers and then reused.
	 */
	private List<AreaLayerModel> layers;
	private List<AreaLayerModel> wageLayers;

	private Map<Long, Holder<ServiceModel>> serviceMap = new HashMap<>();
	private List<ServiceModel> services;

	public BackgroundTileParameterCache(ModelEnviroment modelEnviroment) {
		this.modelEnviroment = modelEnviroment;
	}

	public List<String> getAreaLayerNames(Collection<Long> layerIds) {
		if (layerIds == null) {
			return Collections.emptyList();
		}
		// Returns display names sorted alphabetically, not in input order. Unknown ids are dropped
		// and a null display name becomes empty. Example: for ids {5, 9} where 9 is unknown, one
		// name is returned, and 9 is cached as empty so later calls skip it.
		Set<Long> toLoad = layerIds.stream().filter(id -> !layerMap.containsKey(id)).collect(Collectors.toSet());
		if (!toLoad.isEmpty()) {
			Collection<AreaLayerModel> layers = modelEnviroment.getAllCaller().getAreaCaller().getAreaLayerForIds(toLoad);
			layers.forEach(l -> layerMap.put(l.getId(), new Holder<>(l)));
			toLoad.stream().filter(id -> !layerMap.containsKey(id)).forEach(id -> layerMap.put(id, new Holder<AreaLayerModel>()));
		}
		return layerIds.stream().map(id -> layerMap.get(id)).filter(h -> h != null && h.getElement() != null)
				.map(h -> StringUtil.nullToEmpty(h.getElement().getDisplayname())).sorted().collect(Collectors.toList());
	}

	public List<AreaLayerModel> getAreaLayers() {
		if (layers == null) {
			// Loads layers of the three listed generation types only, then sorts them by display
			// name and then by id.
			Collection<AreaLayerModel> allLayers = modelEnviroment.getAllCaller().getAreaCaller()
					.getAreaLayersForType(AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND,
							AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND,
							AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_UNMODIFYABLE);
			allLayers.forEach(l -> layerMap.put(l.getId(), new Holder<>(l)));
			layers = allLayers.stream().sorted((l1, l2) -> new ComparatorBuilder().append(l1.getDisplayname(), l2.getDisplayname())
					.append(l1.getId(), l2.getId()).compare()).collect(Collectors.toList());
		}
		return layers;
	}

	public List<AreaLayerModel> getWageLayers() {
		if (wageLayers == null) {
			// Wage layers share layerMap with area layers, so later getAreaLayerNames calls find
			// them without a fetch.
			Collection<AreaLayerModel> ls = modelEnviroment.getAllCaller().getWageCaller().getWageLayers();
			ls.forEach(l -> layerMap.put(l.getId(), new Holder<>(l)));
			wageLayers = ls.stream().sorted((l1, l2) -> new ComparatorBuilder().append(l1.getDisplayname(), l2.getDisplayname())
					.append(l1.getId(), l2.getId()).compare()).collect(Collectors.toList());
		}
		return wageLayers;
	}

	public List<ServiceModel> getServices(Collection<Long> serviceIds) {
		if (serviceIds == null) {
			// Null input gives null here, while getAreaLayerNames gives an empty list.
			return null;
		}
		Set<Long> toLoad = serviceIds.stream().filter(id -> !serviceMap.containsKey(id)).collect(Collectors.toSet());
		if (!toLoad.isEmpty()) {
			Collection<ServiceModel> services = modelEnviroment.getAllCaller().getCommonCaller().fetchModelsById(ServiceModel.class, toLoad);
			services.forEach(l -> serviceMap.put(l.getId(), new Holder<>(l)));
			toLoad.stream().filter(id -> !serviceMap.containsKey(id)).forEach(id -> serviceMap.put(id, new Holder<ServiceModel>()));
		}
		// Sorts the result by service number, then name, then id, and leaves out unknown ids.
		return serviceIds.stream().map(id -> serviceMap.get(id)).filter(h -> h != null && h.getElement() != null).map(h -> h.getElement())
				.sorted((s1, s2) -> new ComparatorBuilder().append(s1.getServiceNumber(), s2.getServiceNumber()).append(s1.getName(), s2.getName())
						.append(s1.getId(), s2.getId()).compare())
				.collect(Collectors.toList());
	}

	public List<ServiceModel> getServices() {
		if (services == null) {
			// Kept in the order the tour caller returns, without sorting.
			services = modelEnviroment.getAllCaller().getTourCaller().fetchAllServices();
			services.forEach(s -> serviceMap.put(s.getId(), new Holder<>(s)));
		}
		return services;
	}

}
