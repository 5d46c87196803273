/*
 * Serializable description of one planning resource: an id, an auto-planning flag, a POI id, a
 * capacity value per criteria type, a reward entity and a night-surcharge time window. Id,
 * autoPlanning and resourcePoi have no setters and are only filled by the five-argument
 * constructor, while the no-argument constructor leaves every field null.
 */
package de.alrevio.peppergis.tour;

import de.alrevio.logistic.type.CriteriaType;
import de.alrevio.logistic.util.NightSurchargeTimeWindow;
import de.alrevio.logistic.util.RewardEntity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TourPlanningResource implements Serializable {

	private static final long serialVersionUID = -5515168676305745378L;

	private Long id;
	/**
	 * Boxed Boolean, so it can be null, for example after the no-argument constructor, and
	 * unboxing it in a condition would then throw NullPointerException.
	 */
	private Boolean autoPlanning;
	private Long resourcePoi;
	private Map<CriteriaType, Double> capacityMap;
	private RewardEntity rewardEntity; 
	private NightSurchargeTimeWindow night;
	
	public TourPlanningResource() {
		
	}
	
	
	public TourPlanningResource(Long id, Boolean autoPlanning, Long resourcePoi, RewardEntity rewardEntity, NightSurchargeTimeWindow night) {
		this.id = id;
		this.autoPlanning = autoPlanning;
		this.resourcePoi = resourcePoi;
		this.rewardEntity = rewardEntity;
		this.night = night;
	}
	public Long getId() {
		return id;
	}
	
	public Boolean getAutoPlanning() {
		return autoPlanning;
	}
	
	public Long getResourcePoi() {
		return resourcePoi;
	}
	
	/**
	 * Creates and stores an empty HashMap on first access when none is set, so capacities put into
	 * the returned map update this resource.
	 */
	public Map<CriteriaType, Double> getCapacityMap() {
		if (capacityMap == null) {
			capacityMap = new HashMap<>();
		}
		return capacityMap;
	}
	public void setCapacityMap(Map<CriteriaType, Double> capacityMap) {
		this.capacityMap = capacityMap;
	}


	public RewardEntity getRewardEntity() {
		return rewardEntity;
	}


	public void setRewardEntity(RewardEntity rewardEntity) {
		this.rewardEntity = rewardEntity;
	}


	public NightSurchargeTimeWindow getNight() {
		return night;
	}


	public void setNight(NightSurchargeTimeWindow night) {
		this.night = night;
	}
	
}
