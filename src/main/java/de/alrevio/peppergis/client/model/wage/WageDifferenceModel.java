/*
 * Declares paired getters and setters for a wage difference record, with no logic of its own, so
 * every value is read and written only through an implementing class. The record holds a
 * replacement deliverer, three vehicle types, three numbered groups of time data, two text fields
 * and a link to a history area tour. Each numbered group has the same six properties, so a change
 * to one group usually needs the same change in the other two.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.type.DataSourceType;

import java.util.Date;

/**
 * Extends Model, so implementations must also meet whatever that shared contract requires.
 */
public interface WageDifferenceModel extends Model {

	public abstract AreaDelivererModel getReplacementDeliverer();

	public abstract void setReplacementDeliverer(AreaDelivererModel replacementDeliverer);

	/**
	 * The three vehicle type properties are independent, and nothing here ties one to another.
	 */
	public abstract RouteVehicleType getVehicelTypeFromPoi();

	public abstract void setVehicelTypeFromPoi(RouteVehicleType vehicelTypeFromPoi);

	public abstract RouteVehicleType getVehicelTypeFromPickPoint();

	public abstract void setVehicelTypeFromPickPoint(RouteVehicleType vehicelTypeFromPickPoint);

	public abstract RouteVehicleType getVehicelTypeInArea();

	public abstract void setVehicelTypeInArea(RouteVehicleType vehicelTypeInArea);

	/**
	 * Group 1 of the time data holds wage time, start, end, break, deviation and data source.
	 */
	public abstract Date getActualWageTime1();

	public abstract void setActualWageTime1(Date actualWageTime1);

	public abstract Date getActualStartTime1();

	public abstract void setActualStartTime1(Date actualStartTime1);

	public abstract Date getActualEndTime1();

	public abstract void setActualEndTime1(Date actualEndTime1);

	/**
	 * Break and deviation use the boxed Integer type, so each can hold null as well as a number.
	 */
	public abstract Integer getActualBreak1();

	public abstract void setActualBreak1(Integer actualBreak1);

	public abstract Integer getTimeDeviation1();

	public abstract void setTimeDeviation1(Integer timeDeviation1);

	public abstract DataSourceType getDataSource1();

	public abstract void setDataSource1(DataSourceType dataSource1);

	/**
	 * Group 2 mirrors group 1 property for property.
	 */
	public abstract Date getActualWageTime2();

	public abstract void setActualWageTime2(Date actualWageTime2);

	public abstract Date getActualStartTime2();

	public abstract void setActualStartTime2(Date actualStartTime2);

	public abstract Date getActualEndTime2();

	public abstract void setActualEndTime2(Date actualEndTime2);

	public abstract Integer getActualBreak2();

	public abstract void setActualBreak2(Integer actualBreak2);

	public abstract Integer getTimeDeviation2();

	public abstract void setTimeDeviation2(Integer timeDeviation2);

	public abstract DataSourceType getDataSource2();

	public abstract void setDataSource2(DataSourceType dataSource2);

	/**
	 * Group 3 mirrors groups 1 and 2.
	 */
	public abstract Date getActualWageTime3();

	public abstract void setActualWageTime3(Date actualWageTime3);

	public abstract Date getActualStartTime3();

	public abstract void setActualStartTime3(Date actualStartTime3);

	public abstract Date getActualEndTime3();

	public abstract void setActualEndTime3(Date actualEndTime3);

	public abstract Integer getActualBreak3();

	public abstract void setActualBreak3(Integer actualBreak3);

	public abstract Integer getTimeDeviation3();

	public abstract void setTimeDeviation3(Integer timeDeviation3);

	public abstract DataSourceType getDataSource3();

	public abstract void setDataSource3(DataSourceType dataSource3);

	/**
	 * Explanation and comment are two separate free-text strings, and either may be null.
	 */
	public abstract String getExplanation();

	public abstract void setExplanation(String explanation);

	public abstract String getComment();

	public abstract void setComment(String comment);

	/**
	 * HistoryAreaTourModel has no import, so it resolves from this same package.
	 */
	public abstract HistoryAreaTourModel getHistoryAreaTour();

	public abstract void setHistoryAreaTour(HistoryAreaTourModel historyAreaTour);

}
