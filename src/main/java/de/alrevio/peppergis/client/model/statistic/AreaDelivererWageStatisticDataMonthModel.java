/*
 * Declares the client-side model for one deliverer's wage statistic in a given year and month,
 * with month-level reward, flat and hour-reward amounts. It groups the dated
 * AreaDelivererWageStatisticDataModel records through its data collection methods, and each record
 * points back to it through getMonth.
 */
package de.alrevio.peppergis.client.model.statistic;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.statistic.CommonWageStatisticDataMonthModel;

import java.util.Iterator;

public interface AreaDelivererWageStatisticDataMonthModel extends Model,
		CommonWageStatisticDataMonthModel {

	public Long getDelivererId();

	public void setDelivererId(Long delivererId);

	public Integer getYear();

	public void setYear(Integer year);

	/**
	 * getMonth here returns the Integer month number, unlike getMonth on a data record, which
	 * returns this model.
	 */
	public Integer getMonth();

	public void setMonth(Integer month);

	public Double getMonthReward();

	public void setMonthReward(Double monthReward);

	public Double getMonthFlatCalc();

	public void setMonthFlatCalc(Double monthFlatCalc);

	public Double getMonthFlatTrans();

	public void setMonthFlatTrans(Double monthFlatTrans);

	public Double getMonthFlatDiff();

	public void setMonthFlatDiff(Double monthFlatDiff);

	public Double getHourReward();

	public void setHourReward(Double hourReward);

	/**
	 * The data records follow the same collection pattern as the records' working times, with an
	 * initialized check beside the count and emptiness checks.
	 */
	public int countDatas();

	public boolean isDatasInitialized();

	public Iterator<AreaDelivererWageStatisticDataModel> iterateDatas();

	public Iterable<AreaDelivererWageStatisticDataModel> iterableDatas();

	public void addData(AreaDelivererWageStatisticDataModel data);

	public void removeData(AreaDelivererWageStatisticDataModel data);

	public void clearDatas();

	public boolean isDatasEmpty();

	public boolean containsData(AreaDelivererWageStatisticDataModel data);

}
