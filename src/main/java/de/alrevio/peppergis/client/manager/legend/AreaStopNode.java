package de.alrevio.peppergis.client.manager.legend;

import java.awt.Color;
import java.util.Date;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Special tree node to represent all models on a map and in the tree.
 * 
 * 
 */
public class AreaStopNode<O> extends DefaultMutableTreeNode {
	private static final long serialVersionUID = -1777345568812311566L;
	/**
	 * May be null.
	 */
	private Integer order;
	private Color color;
	private Date date;
	private boolean ignoreBreakTimes;
	private boolean ignoreWeekdays;

	/**
	 * Wraps one stop with its display order, color, date and the break-time and weekday flags
	 * given here. Only the color can change afterwards.
	 */
	public AreaStopNode(O o, Integer order, Color color, Date date, boolean ignoreBreakTimes, boolean ignoreWeekdays) {
		super(o);
		this.order = order;
		this.color = color;
		this.date = date;
		this.ignoreBreakTimes = ignoreBreakTimes;
		this.ignoreWeekdays = ignoreWeekdays;

	}

	/**
	 * The cast is unchecked, so a user object of another type fails only where the result is used
	 * as O.
	 */
	@SuppressWarnings("unchecked")
	public O getAreaStop() {
		return (O) super.getUserObject();
	}

	/**
	 * @return The order
	 */
	public Integer getOrder() {
		return order;
	}

	/**
	 * @return The color
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * @param color
	 *            the color to set
	 */
	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * @return the date
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * @return the ignoreBreakTimes
	 */
	public boolean isIgnoreBreakTimes() {
		return ignoreBreakTimes;
	}

	/**
	 * @return the ignoreWeekdays
	 */
	public boolean isIgnoreWeekdays() {
		return ignoreWeekdays;
	}
}
