/*
 * Builds one row of day-long bars per deliverer across the chart's visible span, and leaves each
 * bar's color, icon and text to subclasses through createTimeBar. The parent chart calls
 * createTimeBarList, which returns a fresh list filled by getTimeBars. getTimeBars walks forward
 * from the chart start time one day at a time. getObjectInfos turns a selection of bars into a
 * short info line.
 */
package de.alrevio.peppergis.staff.timeline;

import de.alrevio.peppergis.client.gui.timeline.TimeAxis;
import de.alrevio.peppergis.client.gui.timeline.TimeBarChartPane;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.time.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.JPopupMenu;

public abstract class StaffTimeBarPane extends TimeBarChartPane<CommonDelivererModel> {

	private static final long serialVersionUID = 4776271443779701018L;

	public static final int SUBBLOCK = 7;

	/**
	 * One block is SUBBLOCK days in seconds, 7 * 24 * 3600 = 604800, so each block on the axis is
	 * one week.
	 */
	public static final int BLOCK_SIZE = SUBBLOCK * 24 * 3600;

	public StaffTimeBarPane(TimeAxis timeAxis) {
		super(timeAxis);
	}

	protected abstract TimeBar createTimeBar(CommonDelivererModel o, Date date, int duration);

	@Override
	protected List<TimeBar> createTimeBarList(CommonDelivererModel o) {
		List<TimeBar> list = new ArrayList<>();
		list.addAll(getTimeBars(o));
		return list;
	}

	private List<TimeBar> getTimeBars(CommonDelivererModel o) {
		List<TimeBar> list = new ArrayList<>();
		// Tages-Block
		int duration = 24 * 3600;
		Date date = super.getStartTime();
		// The end is blockAmount blocks past the start. With 8 blocks that is 8 weeks, so each
		// deliverer gets 56 one-day bars.
		Date end = TimeUtil.add(date, Calendar.SECOND, BLOCK_SIZE * super.getBlockAmount());
		// Each bar starts exactly where the previous one ended, so the bars tile the span with no
		// gaps or overlaps.
		while (date.before(end)) {
			list.add(createTimeBar(o, date, duration));
			date = TimeUtil.add(date, Calendar.SECOND, duration);
		}

		return list;
	}

	@Override
	protected List<String> getObjectInfos(Collection<TimeBar> os) {
		List<String> ss = new ArrayList<>();
		for (TimeBar o : os) {
			// The loop stops at the first bar holding a deliverer, so the list has zero or one
			// entry: the deliverer number, a dash and the bar's start date.
			if (o.getBarObject() instanceof CommonDelivererModel) {
				String s = ((CommonDelivererModel) o.getBarObject()).getDelivererNumber();
				s += " - " + TimeUtil.formatDate(o.getBarStart(), FormUtil.DATEFORMAT);
				ss.add(s);
				break;
			}
		}
		return ss;
	}
	@Override
	protected void fireDragAndDrop(Date time, Collection<Object> os) {

	}

	@Override
	protected JPopupMenu createPopupMenu(Date time, Collection<TimeBar> os) {
		return null;
	}

}
