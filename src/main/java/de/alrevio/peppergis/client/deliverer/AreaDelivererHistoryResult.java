/*
 * Wraps one deliverer's history tour wage result, held either as a model (wageResult) or as a DTO
 * (tempResult), and derives time and money figures from it. getCost(true) asks the CostCalculator
 * for the cost once and caches it in the cost field. It uses wageResult when set and falls back to
 * tempResult. The calc* money methods read that cached cost and divide its values by 100. Once a
 * cost is cached, later calls to setWageResult or setTempResult do not recompute it unless
 * setCost(null) clears it first.
 */
package de.alrevio.peppergis.client.deliverer;

import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.util.cost.CostCalculator;
import de.alrevio.peppergis.client.util.wage.HistoryAreaTourModelWageResult;
import de.alrevio.peppergis.dto.cost.CostDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaTourDtoWageResult;
import de.alrevio.peppergis.wage.ProductWeightParameter;

import org.ralsarix.util.datatypes.Tupel;

public class AreaDelivererHistoryResult {

	private HistoryAreaTourModelWageResult wageResult;
	private HistoryAreaTourDtoWageResult tempResult;
	
	private CostDto cost;
	private CostCalculator costCalculator;
	
	private AreaDelivererModel areaDeliverer;

	public AreaDelivererHistoryResult(AreaDelivererModel deliverer, HistoryAreaTourModelWageResult wageResult, CostCalculator costCalculator) {
		this.wageResult = wageResult;
		this.costCalculator = costCalculator;
		this.areaDeliverer = deliverer;
	}
	
	public double calcTimeSum() {
		// Reads only wageResult, unlike getTimeSum, so a DTO-only result gives 0 here.
		return wageResult == null ? 0 : wageResult.getTimeSum().getElement1();
	}

	public double calcTimeReward() {
		// Gives 0 when neither result is set, because getCost then stays null; the second getCost
		// call returns the cached value.
		return getCost(true) == null ? 0 : getCost(true).getDurationCost() / 100d;
	}

	public double calcRewardSum() {
		return getCost(true) == null ? 0 : getCost(true).getSum() / 100d;
	}

	public double calcNightSurcharge() {
		return getCost(true) == null ? 0 :getCost(true).getNightSurchargeCost() / 100d;
	}

	public double calctExtraSurcharge() {
		// The extra surcharge is whatever part of the total is not time, distance or night cost.
		// For example, sum 5000, duration 3000, distance 1000 and night 500 give 50 - 30 - 10 - 5
		// = 5.0.
		return calcRewardSum() - calcTimeReward() - calctKmReward()-calcNightSurcharge();
	}

	public double calctKmReward() {
		return getCost(true) == null ? 0 : getCost(true).getDistanceCost() / 100d;
	}
	
	public HistoryAreaTourModelWageResult getWageResult() {
		return wageResult;
	}
	
	public void setWageResult(HistoryAreaTourModelWageResult wageResult) {
		this.wageResult = wageResult;
	}
	
	public HistoryAreaTourDtoWageResult getTempResult() {
		return tempResult;
	}
	
	public void setTempResult(HistoryAreaTourDtoWageResult tempResult) {
		this.tempResult = tempResult;
	}

	/**
	 * With calc false this only returns the cached value. With calc true a missing cost is
	 * computed from wageResult first, else from tempResult. If both are null the cost stays null
	 * and the next call tries again.
	 */
	public CostDto getCost(boolean calc) {
		if (cost == null && calc) {
			if (wageResult != null) {
				cost = costCalculator.calculateHistoryAreaTourCost(wageResult.getModel(), areaDeliverer);
			} else if (tempResult != null) {
				cost = costCalculator.calculateHistoryDtoCost(tempResult.getDto(), areaDeliverer);
			}
		}
		return cost;
	}

	public void setCost(CostDto cost) {
		this.cost = cost;
	}

	public void setDeliverer(AreaDelivererModel deliverer) {
		this.areaDeliverer = deliverer;
	}
	
	/**
	 * Returns (0.0, 0) when neither result is set; productWeight only matters on the DTO path.
	 */
	public Tupel<Double, Integer> getTimeSum(ProductWeightParameter productWeight) {
		Tupel<Double, Integer> result = new Tupel<Double, Integer>(0d, 0);
		if (wageResult != null) {
			result = wageResult.getTimeSum();
		} else if (tempResult != null) {
			result = tempResult.getTimeSum(productWeight);
		}
		return result;
	}
}
