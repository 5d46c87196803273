/*
 * Describes a deliverer by id, with the services it offers, a weight per service and a capacity
 * per criteria type. All three collections are created lazily on first read, so the getters never
 * return null and callers fill them in place; only the capacity map can be replaced through a
 * setter.
 */
package de.alrevio.logistic.dto;

import de.alrevio.logistic.type.CriteriaType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogisticDelivererDto  extends AbstractLogisticDto<Long>{
	
	private static final long serialVersionUID = 2007884052887839120L;
	private List<LogisticServiceDto> services;
	/**
	 * Values are typed as Object, so each reader must know what was stored for a given service.
	 */
	private Map<LogisticServiceDto, Object> serviceWeightMap;
	private Map<CriteriaType, Double> capacityMap;


	public LogisticDelivererDto(Long id) {
		super(id);
	}



	/**
	 * @return the services
	 */
	public List<LogisticServiceDto> getServices() {
		if(services==null) {
			services = new ArrayList<LogisticServiceDto>();
		}
		return services;
	}
	
	
	/**
	 * @return the serviceWeightMap
	 */
	public Map<LogisticServiceDto, Object> getServiceWeightMap() {
		if(serviceWeightMap==null) {
			serviceWeightMap = new HashMap<LogisticServiceDto, Object>();
		}
		return serviceWeightMap;
	}
	
	
	/**
	 * @return the capacityMap
	 */
	public Map<CriteriaType, Double> getCapacityMap() {
		if(capacityMap==null) {
			capacityMap = new HashMap<CriteriaType, Double>();
		}
		return capacityMap;
	}
	
	/**
	 * @param capacityMap the capacityMap to set
	 */
	public void setCapacityMap(Map<CriteriaType, Double> capacityMap) {
		this.capacityMap = capacityMap;
	}
	





}
