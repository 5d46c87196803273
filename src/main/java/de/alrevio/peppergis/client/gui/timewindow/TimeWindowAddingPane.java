/*
 * Builds a small form for entering one time window as a start and an end, each made of a calendar
 * date and a time of day. getValue merges each calendar's date with the three time fields of its
 * TimePicker. askForTimeWindow shows the form in a modal confirm dialog and keeps asking until the
 * user cancels or enters a start strictly before the end.
 */
package de.alrevio.peppergis.client.gui.timewindow;

import de.alrevio.peppergis.PeppergisGuiConstants;
import de.alrevio.peppergis.client.gui.common.TimePicker;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class TimeWindowAddingPane extends JPanel {

	private static final long serialVersionUID = -6580454048743326811L;

	private CalendarGui startDate;

	private CalendarGui endDate;

	private TimePicker startTime;

	private TimePicker endTime;

	public TimeWindowAddingPane() {
		// SpringLayout is needed here because buildLayout finishes by arranging the children with
		// makeCompactGrid, which places them in a spring-based grid.
		super(new SpringLayout());

		buildLayout();
	}

	/**
	 * The order of the add calls matters, because the 3-by-2 grid fills row by row. Each row
	 * therefore holds a start item on the left and the matching end item on the right: first the
	 * labels, then the calendars, then the time pickers.
	 */
	private void buildLayout() {
		{
			add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.from")));
			add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.till")));
		}
		{
			this.startDate = new CalendarGui();
			Component p = this.startDate.createCalendarGui();
			add(p);
			this.endDate = new CalendarGui();
			p = this.endDate.createCalendarGui();
			add(p);
		}
		{
			this.startTime = new TimePicker(true, true, false, 0, true);
			add(SwingUtils.westify(this.startTime));
			// The end picker starts at 23*3600+59*60 = 86340, which is 23:59 counted in seconds.
			// The start picker starts at 0, so an untouched form covers the whole chosen days.
			this.endTime = new TimePicker(true, true, false, 23 * 3600 + 59 * 60, true);
			add(SwingUtils.westify(this.endTime));
		}
		{
			PeppergisGuiConstants.makeCompactGrid(this, 3, 2);
		}
	}

	/**
	 * Takes each date from its calendar and replaces its time part with the picker's three
	 * components through TimeUtil.setTime. The result can still have the end before the start, so
	 * callers must check it.
	 */
	public Tupel<Date, Date> getValue() {
		Date start = this.startDate.getValue();
		Date end = this.endDate.getValue();
		Tripel<Integer, Integer, Integer> startTime = this.startTime.getValue();
		Tripel<Integer, Integer, Integer> endTime = this.endTime.getValue();
		start = TimeUtil.setTime(start, startTime.getElement1().intValue(), startTime.getElement2().intValue(),
				startTime.getElement3().intValue());
		end = TimeUtil.setTime(end, endTime.getElement1().intValue(), endTime.getElement2().intValue(),
				endTime.getElement3().intValue());
		return new Tupel<Date, Date>(start, end);
	}

	public static Tupel<Date, Date> askForTimeWindow(final Component parent) {
		TimeWindowAddingPane timeWindowAddingPane = new TimeWindowAddingPane();
		// The same pane is shown again on each pass, so after the error message the user's last
		// entries are still in the form.
		while (true) {
			int choice = JOptionPane.showConfirmDialog(
					SwingUtils.findWindowOrInternalFrameParent(parent), timeWindowAddingPane,
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"),
					JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);
			// YES_OPTION and OK_OPTION share the same value, so the Yes button counts as
			// accepting. No, or closing the dialog, returns null.
			if (choice != JOptionPane.OK_OPTION) {
				return null;
			}
			Tupel<Date, Date> value = timeWindowAddingPane.getValue();
			if (isValid(value)) {
				return value;
			}
			JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(parent),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.time.error.endBeforeStart"),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
					JOptionPane.PLAIN_MESSAGE);
		}
	}

	/**
	 * The check is strict, so a window whose start equals its end is also rejected.
	 */
	private static boolean isValid(Tupel<Date, Date> value) {
		return value.getElement1().getTime() < value.getElement2().getTime();
	}
}
