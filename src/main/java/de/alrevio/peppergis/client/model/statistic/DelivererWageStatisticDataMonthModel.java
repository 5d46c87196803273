/*
 * Interface for a monthly record holding a deliverer id, year and month, monthly reward and flat
 * amounts and an hour reward. It also holds a datas association of DelivererWageStatisticDataModel
 * items, with count, iterate, add, remove, clear and contains methods and a check of whether the
 * collection is loaded.
 */
package de.alrevio.peppergis.client.model.statistic;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.statistic.CommonWageStatisticDataMonthModel;

import java.util.Iterator;

public interface DelivererWageStatisticDataMonthModel extends Model,
        CommonWageStatisticDataMonthModel {
    // getter & setter

    public Long getDelivererId();

    public void setDelivererId(Long delivererId);

    public Integer getYear();

    public void setYear(Integer year);

    /**
     * Returns an Integer here, unlike DelivererWageStatisticDataModel.getMonth, which returns this
     * month model.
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

    // methods for association datas

    public int countDatas();

    public Iterator<DelivererWageStatisticDataModel> iterateDatas();

    public Iterable<DelivererWageStatisticDataModel> iterableDatas();

    public void addData(DelivererWageStatisticDataModel data);

    public void removeData(DelivererWageStatisticDataModel data);

    public void clearDatas();

    public boolean isDatasEmpty();

    /**
     * Membership test on the datas association.
     */
    public boolean containsData(DelivererWageStatisticDataModel data);

    /* if true -> model is already loaded */
    public boolean isDatasInitialized();
}
