/*
 * Holds one legend entry that wraps a generic item together with its display and routing data. The
 * display data is a color, a sort order, a POI flag and free info text. The routing data is the
 * estimated arrival time, the duration on location and the street mileage from tour start. The
 * routing values are set one by one through setters, then combined by getRoutingInfomation into a
 * single localized summary string.
 */
package de.alrevio.peppergis.client.manager.legend;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.util.format.FormUtil;

import java.awt.Color;
import java.util.Date;

public class LegendObject<M> {

	private M m;
	/**
	 * Starts as false in every constructor and changes only through setPoi.
	 */
	private boolean isPoi = false;
	private Color color;
	private Integer streetMileageMetersFromTourStart;
	private Integer estimatedDurationSeconds;
	private Date estimatedTimeOfArrival;
	private Integer sortOrder;
	private String info;
	private boolean ignoreBreakTimes;
	private boolean ignoreWeekdays;

	/**
	 * Delegates to the main constructor with black as the color.
	 */
	public LegendObject(M m, Integer sortOrder) {
		this(m, Color.BLACK, sortOrder);
	}

	public LegendObject(M m, Color color, Integer sortOrder) {
		this.m = m;
		this.color = color;
		this.sortOrder = sortOrder;
	}

	public M getM() {
		return m;
	}

	public boolean isPoi() {
		return this.isPoi;
	}

	public void setPoi(boolean isPoi) {
		this.isPoi = isPoi;
	}

	public Color getColor() {
		// A null color, whether passed to the constructor or set through setColor, is replaced
		// with black and stored, so this getter never returns null.
		if (color == null)
			color = Color.BLACK;
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Joins three "label: value" parts with ", " and wraps them as " (...)" with a leading space,
	 * giving " (<arrival label>: <date>, <duration label>: <time>, <mileage label>: <distance>)".
	 */
	public String getRoutingInfomation() {
		String routingInfo = ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.estimatedTime") + ": "
				+ ClientFormUtil.dateToString(getEstimatedTimeOfArrival());
		routingInfo += ", "
				+ ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.durationOnLocation")
				+ ": "
				+ FormUtil.getSecondTimeString(this.getEstimatedDurationSeconds());
		routingInfo += ", "
				+ ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.streetMileage")
				+ ": "
				+ ClientFormUtil.getDistanceDisplay(getStreetMileageMetersFromTourStart(), ModelEnviroment.getMessageResolver()
						.resolveMessage("messages.default.meter"));
		return " (" + routingInfo + ")";
	}

	public Integer getStreetMileageMetersFromTourStart() {
		return streetMileageMetersFromTourStart;
	}

	public Integer getEstimatedDurationSeconds() {
		return estimatedDurationSeconds;
	}

	public Date getEstimatedTimeOfArrival() {
		return estimatedTimeOfArrival;
	}

	public void setStreetMileageMetersFromTourStart(Integer streetMileageMetersFromTourStart) {
		this.streetMileageMetersFromTourStart = streetMileageMetersFromTourStart;
	}

	public void setEstimatedDurationSeconds(Integer estimatedDurationSeconds) {
		this.estimatedDurationSeconds = estimatedDurationSeconds;
	}

	public void setEstimatedTimeOfArrival(Date estimatedTimeOfArrival) {
		this.estimatedTimeOfArrival = estimatedTimeOfArrival;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public boolean isIgnoreBreakTimes() {
		return ignoreBreakTimes;
	}

	public void setIgnoreBreakTimes(boolean ignoreBreakTimes) {
		this.ignoreBreakTimes = ignoreBreakTimes;
	}

	public boolean isIgnoreWeekdays() {
		return ignoreWeekdays;
	}

	public void setIgnoreWeekdays(boolean ignoreWeekdays) {
		this.ignoreWeekdays = ignoreWeekdays;
	}

}
