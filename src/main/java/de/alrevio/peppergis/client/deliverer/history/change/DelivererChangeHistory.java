/*
 * Holds one row of a deliverer's change history: the tab and data field that changed, the old and
 * new value, the date it is valid from, and who made the change and when. The value getters pass
 * values through an optional toName function. compareTo defines the order in which entries are
 * sorted.
 */
package de.alrevio.peppergis.client.deliverer.history.change;

import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.time.TimeUtil;

import java.util.Date;
import java.util.function.Function;

public class DelivererChangeHistory implements Comparable<DelivererChangeHistory> {
	
	private String tabName;
	private String dataFieldName;
	private Object oldValue;
	private Object newValue;
	private Date time;
	private UserModel editor;
	private HistoryChangeType historyChangeType;
	private CommonDelivererModel deliverer;
	/**
	 * When set, it is applied to both the old and the new value on every read, including null
	 * values. When null, the raw objects are returned, so the table renderer can format them by
	 * type.
	 */
	private Function<Object, String> toName;
	private Date changeTime;
	/**
	 * Optional tie-breaker for entries; the ten-argument constructor leaves it null.
	 */
	private Integer subOrder;
	public DelivererChangeHistory(
			String tabName, 
			String dataFieldName, 
			Object oldValue,
			Object newValue,
			Date time, 
			UserModel editor, 
			CommonDelivererModel deliverer, 
			HistoryChangeType historyChangeType,
			Function<Object, String> toName,
			Date changeTime) {
		this(tabName, dataFieldName, oldValue, newValue, time, editor, deliverer, historyChangeType, toName, changeTime, null);
	}
	
	public DelivererChangeHistory(
			String tabName, 
			String dataFieldName, 
			Object oldValue,
			Object newValue,
			Date time, 
			UserModel editor, 
			CommonDelivererModel deliverer, 
			HistoryChangeType historyChangeType,
			Function<Object, String> toName,
			Date changeTime,
			Integer subOrder) {
		super();
		this.tabName = tabName;
		this.dataFieldName = dataFieldName;
		this.oldValue = oldValue;
		this.time = time;
		this.editor = editor;
		this.toName = toName;
		this.newValue = newValue;
		this.changeTime = changeTime;
		this.deliverer = deliverer;
		this.historyChangeType = historyChangeType;
		this.subOrder = subOrder;
	}


	/**
	 * @return the tabName
	 */
	public String getTabName() {
		return tabName;
	}


	/**
	 * @return the dataFieldName
	 */
	public String getDataFieldName() {
		return dataFieldName;
	}


	/**
	 * @return the oldValue
	 */
	public Object getOldValue() {
		if (toName != null) {
			return toName.apply(oldValue);
		}
		return oldValue;
	}


	/**
	 * @return the newValue
	 */
	public Object getNewValue() {
		if (toName != null) {
			return toName.apply(newValue);
		}
		return newValue;
	}


	/**
	 * @return the time
	 */
	public Date getTime() {
		return time;
	}


	/**
	 * @return the editor
	 */
	public UserModel getEditor() {
		return editor;
	}

	/**
	 * @return the deliverer
	 */
	public CommonDelivererModel getDeliverer() {
		return deliverer;
	}

	/**
	 * @return the historyChangeType
	 */
	public HistoryChangeType getHistoryChangeType() {
		return historyChangeType;
	}

	
	/**
	 * @return the changeTime
	 */
	public Date getChangeTime() {
		return changeTime;
	}

	@Override
	public int compareTo(DelivererChangeHistory o) {
		// When only one side has a sub-order, both are treated as missing, so sub-order only takes
		// part when both entries carry one.
		Integer tSuborder = this.subOrder;
		Integer oSuborder = o.subOrder;
		if (tSuborder == null || oSuborder == null) {
			tSuborder = oSuborder = null;
		}
		Date oTime = o.getTime();
		Date tTime = this.getTime();
		// Valid-from times are normalized with TimeUtil before comparing. Null times stay null
		// instead of being passed to normalize.
		oTime = oTime == null ? null : TimeUtil.normalize(oTime);
		tTime = tTime == null ? null : TimeUtil.normalize(tTime);
		// Time and change time are appended other-first, the reverse of the sub-order, tab and
		// field keys, so they sort in the opposite direction to those.
		return new ComparatorBuilder()
				.append(oTime, tTime)
				.append(o.getChangeTime(), this.getChangeTime())
				.append(tSuborder, oSuborder)
				.append(this.getTabName(), o.getTabName())
				.append(this.getDataFieldName(), o.getDataFieldName())
				.compare();
	}
	
}
