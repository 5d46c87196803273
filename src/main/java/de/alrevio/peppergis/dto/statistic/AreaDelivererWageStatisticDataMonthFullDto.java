package de.alrevio.peppergis.dto.statistic;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Monthly totals for one deliverer, carrying delivererId, year and month beside the amounts. All
 * values are boxed and null until set.
 */
public class AreaDelivererWageStatisticDataMonthFullDto extends
		AbstractSpecificDto implements AreaDelivererWageStatisticDataMonthDto {

	private static final long serialVersionUID = -1926688925852730305L;
	private Long delivererId;
	private Integer year;
	/**
	 * Stored as given, with no range check.
	 */
	private Integer month;
	private Double monthReward;
	private Double monthFlatCalc;
	private Double monthFlatTrans;
	private Double monthFlatDiff;
	private Double hourReward;
	private AreaDelivererWageStatisticDataDto[] datas;

	public AreaDelivererWageStatisticDataMonthFullDto(final Long id,
													  final Long version) {
		super(id, version);
	}

	public AreaDelivererWageStatisticDataMonthFullDto(final Long replaceId) {
		super(replaceId);
	}

	/**
	 * @return the delivererId
	 */
	public Long getDelivererId() {
		return delivererId;
	}

	/**
	 * @param delivererId the delivererId to set
	 */
	public void setDelivererId(final Long delivererId) {
		this.delivererId = delivererId;
	}

	/**
	 * @return the year
	 */
	public Integer getYear() {
		return year;
	}

	/**
	 * @param year the year to set
	 */
	public void setYear(final Integer year) {
		this.year = year;
	}

	/**
	 * @return the month
	 */
	public Integer getMonth() {
		return month;
	}

	/**
	 * @param month the month to set
	 */
	public void setMonth(final Integer month) {
		this.month = month;
	}

	/**
	 * @return the monthReward
	 */
	public Double getMonthReward() {
		return monthReward;
	}

	/**
	 * @param monthReward the monthReward to set
	 */
	public void setMonthReward(final Double monthReward) {
		this.monthReward = monthReward;
	}

	/**
	 * @return the monthFlatCalc
	 */
	public Double getMonthFlatCalc() {
		return monthFlatCalc;
	}

	/**
	 * @param monthFlatCalc the monthFlatCalc to set
	 */
	public void setMonthFlatCalc(final Double monthFlatCalc) {
		this.monthFlatCalc = monthFlatCalc;
	}

	/**
	 * @return the monthFlatTrans
	 */
	public Double getMonthFlatTrans() {
		return monthFlatTrans;
	}

	/**
	 * @param monthFlatTrans the monthFlatTrans to set
	 */
	public void setMonthFlatTrans(final Double monthFlatTrans) {
		this.monthFlatTrans = monthFlatTrans;
	}

	/**
	 * @return the monthFlatDiff
	 */
	public Double getMonthFlatDiff() {
		return monthFlatDiff;
	}

	/**
	 * @param monthFlatDiff the monthFlatDiff to set
	 */
	public void setMonthFlatDiff(final Double monthFlatDiff) {
		this.monthFlatDiff = monthFlatDiff;
	}

	/**
	 * @return the hourReward
	 */
	public Double getHourReward() {
		return hourReward;
	}

	/**
	 * @param hourReward the hourReward to set
	 */
	public void setHourReward(final Double hourReward) {
		this.hourReward = hourReward;
	}

	/**
	 * @return the datas
	 */
	public AreaDelivererWageStatisticDataDto[] getDatas() {
		// Returns the internal array, not a copy. Elements may be Full or Proxy entries, and only
		// Full ones carry values.
		return datas;
	}

	/**
	 * @param datas the datas to set
	 */
	public void setDatas(final AreaDelivererWageStatisticDataDto[] datas) {
		// Keeps the reference as given. Entries that point back here through their month field
		// form a cycle with this object.
		this.datas = datas;
	}

}
