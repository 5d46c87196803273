/*
 * Carries the wage difference recorded for one history area tour. It holds a replacement
 * deliverer, three vehicle types, three numbered groups of actual times, break, deviation and data
 * source, plus an explanation and a comment. Constructors forward ids to the superclass only, so
 * every field starts null, and each accessor reads or writes one field directly. No method
 * computes one field from another: a deviation is whatever the caller set, never derived from the
 * start and end times stored alongside it.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.type.DataSourceType;

import java.util.Date;

/**
 * Full form of a wage difference: the fields its client model reads and writes, each a plain
 * nullable slot with a getter and a setter.
 */
public class WageDifferenceFullDto extends AbstractSpecificDto implements WageDifferenceDto {

	/**
	 * Pinned serial version. Changing it makes previously serialized wage differences fail to
	 * load.
	 */
	private static final long serialVersionUID = -3660165181279673317L;

	/**
	 * Optional. It stays null when no replacement was set, since nothing defaults it.
	 */
	private AreaDelivererDto replacementDeliverer;
	private RouteVehicleType vehicelTypeFromPoi;
	private RouteVehicleType vehicelTypeFromPickPoint;
	private RouteVehicleType vehicelTypeInArea;
	/**
	 * Each numbered group of six fields belongs together by suffix only. No code ensures a group
	 * is complete, so actualStartTime2 can be set while actualEndTime2 stays null. The Date fields
	 * are stored by reference, so mutating a passed or returned Date changes this object.
	 */
	private Date actualWageTime1;
	private Date actualStartTime1;
	private Date actualEndTime1;
	/**
	 * Breaks and deviations are Integers whose unit is not fixed here. Null means unset, and
	 * unboxing a null into int throws NullPointerException.
	 */
	private Integer actualBreak1;
	/**
	 * This is not checked against the start, end or break times of its group. A stored value of 15
	 * stays 15 whatever those times say.
	 */
	private Integer timeDeviation1;
	/**
	 * Each group carries its own data source, so the three groups may come from different sources.
	 */
	private DataSourceType dataSource1;
	private Date actualWageTime2;
	private Date actualStartTime2;
	private Date actualEndTime2;
	private Integer actualBreak2;
	private Integer timeDeviation2;
	private DataSourceType dataSource2;
	private Date actualWageTime3;
	private Date actualStartTime3;
	private Date actualEndTime3;
	private Integer actualBreak3;
	private Integer timeDeviation3;
	private DataSourceType dataSource3;
	/**
	 * Free-text fields with no length limit or trimming applied here.
	 */
	private String explanation;
	private String comment;
	/**
	 * Link back to the history area tour. It is nullable like the rest and not checked for
	 * consistency with any other field.
	 */
	private HistoryAreaTourDto historyAreaTour;

	public WageDifferenceFullDto(Long id, Long version) {
		super(id, version);
	}

	public WageDifferenceFullDto(Long replaceId) {
		super(replaceId);
	}

	public AreaDelivererDto getReplacementDeliverer() {
		return replacementDeliverer;
	}

	public void setReplacementDeliverer(AreaDelivererDto replacementDeliverer) {
		this.replacementDeliverer = replacementDeliverer;
	}

	public RouteVehicleType getVehicelTypeFromPoi() {
		return vehicelTypeFromPoi;
	}

	public void setVehicelTypeFromPoi(RouteVehicleType vehicelTypeFromPoi) {
		this.vehicelTypeFromPoi = vehicelTypeFromPoi;
	}

	public RouteVehicleType getVehicelTypeFromPickPoint() {
		return vehicelTypeFromPickPoint;
	}

	public void setVehicelTypeFromPickPoint(RouteVehicleType vehicelTypeFromPickPoint) {
		this.vehicelTypeFromPickPoint = vehicelTypeFromPickPoint;
	}

	public RouteVehicleType getVehicelTypeInArea() {
		return vehicelTypeInArea;
	}

	public void setVehicelTypeInArea(RouteVehicleType vehicelTypeInArea) {
		this.vehicelTypeInArea = vehicelTypeInArea;
	}

	public Date getActualWageTime1() {
		return actualWageTime1;
	}

	public void setActualWageTime1(Date actualWageTime1) {
		this.actualWageTime1 = actualWageTime1;
	}

	public Date getActualStartTime1() {
		return actualStartTime1;
	}

	public void setActualStartTime1(Date actualStartTime1) {
		this.actualStartTime1 = actualStartTime1;
	}

	public Date getActualEndTime1() {
		return actualEndTime1;
	}

	public void setActualEndTime1(Date actualEndTime1) {
		this.actualEndTime1 = actualEndTime1;
	}

	public Integer getActualBreak1() {
		return actualBreak1;
	}

	public void setActualBreak1(Integer actualBreak1) {
		this.actualBreak1 = actualBreak1;
	}

	public Integer getTimeDeviation1() {
		return timeDeviation1;
	}

	public void setTimeDeviation1(Integer timeDeviation1) {
		this.timeDeviation1 = timeDeviation1;
	}

	public DataSourceType getDataSource1() {
		return dataSource1;
	}

	public void setDataSource1(DataSourceType dataSource1) {
		this.dataSource1 = dataSource1;
	}

	public Date getActualWageTime2() {
		return actualWageTime2;
	}

	public void setActualWageTime2(Date actualWageTime2) {
		this.actualWageTime2 = actualWageTime2;
	}

	public Date getActualStartTime2() {
		return actualStartTime2;
	}

	public void setActualStartTime2(Date actualStartTime2) {
		this.actualStartTime2 = actualStartTime2;
	}

	public Date getActualEndTime2() {
		return actualEndTime2;
	}

	public void setActualEndTime2(Date actualEndTime2) {
		this.actualEndTime2 = actualEndTime2;
	}

	public Integer getActualBreak2() {
		return actualBreak2;
	}

	public void setActualBreak2(Integer actualBreak2) {
		this.actualBreak2 = actualBreak2;
	}

	public Integer getTimeDeviation2() {
		return timeDeviation2;
	}

	public void setTimeDeviation2(Integer timeDeviation2) {
		this.timeDeviation2 = timeDeviation2;
	}

	public DataSourceType getDataSource2() {
		return dataSource2;
	}

	public void setDataSource2(DataSourceType dataSource2) {
		this.dataSource2 = dataSource2;
	}

	public Date getActualWageTime3() {
		return actualWageTime3;
	}

	public void setActualWageTime3(Date actualWageTime3) {
		this.actualWageTime3 = actualWageTime3;
	}

	public Date getActualStartTime3() {
		return actualStartTime3;
	}

	public void setActualStartTime3(Date actualStartTime3) {
		this.actualStartTime3 = actualStartTime3;
	}

	public Date getActualEndTime3() {
		return actualEndTime3;
	}

	public void setActualEndTime3(Date actualEndTime3) {
		this.actualEndTime3 = actualEndTime3;
	}

	public Integer getActualBreak3() {
		return actualBreak3;
	}

	public void setActualBreak3(Integer actualBreak3) {
		this.actualBreak3 = actualBreak3;
	}

	public Integer getTimeDeviation3() {
		return timeDeviation3;
	}

	public void setTimeDeviation3(Integer timeDeviation3) {
		this.timeDeviation3 = timeDeviation3;
	}

	public DataSourceType getDataSource3() {
		return dataSource3;
	}

	public void setDataSource3(DataSourceType dataSource3) {
		this.dataSource3 = dataSource3;
	}

	public String getExplanation() {
		return explanation;
	}

	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public HistoryAreaTourDto getHistoryAreaTour() {
		return historyAreaTour;
	}

	public void setHistoryAreaTour(HistoryAreaTourDto historyAreaTour) {
		this.historyAreaTour = historyAreaTour;
	}
}
