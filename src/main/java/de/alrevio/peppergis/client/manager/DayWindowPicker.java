/*
 * Lets the user pick a day range with two CalendarDatePicker fields and keeps from and till in
 * order. Each picker's selection listener stores its value. When the range would be reversed, the
 * listener shifts the other end by one day and updates the other picker. getFrom and getTill
 * return the stored ends.
 */
package de.alrevio.peppergis.client.manager;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class DayWindowPicker extends JPanel {

	private static final long serialVersionUID = -2713195125962675412L;

	private Date from;
	private Date till;

	public DayWindowPicker() {
		this(new Date(), new Date());
	}

	public DayWindowPicker(Date from, Date till) {
		super(new BorderLayout());
		this.from = from;
		this.till = till;
		initialize();
	}

	private void initialize() {
		JPanel north = new JPanel(new SpringLayout());
		final CalendarDatePicker startDp = new CalendarDatePicker(from);
		north.add(startDp);

		north.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.to")));
		final CalendarDatePicker endDp = new CalendarDatePicker(till);
		north.add(endDp);

		// When the new start is after till, till is set to the start and endDp shows the following
		// day. till only becomes that later day if endDp's own listener runs for the change. The
		// same day at both ends is accepted, because before is strict.
		startDp.addDateSelectionListener(new CalendarGui.DateSelectionListener() {

			@Override
			public void dateChanged(CalendarGui.DateSelectionChangedEvent e) {
				from = startDp.getValue();
				if (till != null
						&& till.before(from)) {
					till = from;
					endDp.setValue(TimeUtil.add(till, Calendar.DAY_OF_MONTH, 1));
				}
			}

		});

		// When the new end falls before from, from becomes the day before the end and startDp is
		// updated. If the start listener then runs, it finds till not before from and changes
		// nothing more.
		endDp.addDateSelectionListener(new CalendarGui.DateSelectionListener() {

			@Override
			public void dateChanged(CalendarGui.DateSelectionChangedEvent e) {
				till = endDp.getValue();
				if (till.before(from)) {
					from = TimeUtil.add(till, Calendar.DAY_OF_MONTH, -1);
					startDp.setValue(from);
				}
			}

		});

		SpringUtilities.makeCompactGrid(north, 3, 5);

		super.add(north, BorderLayout.NORTH);
		super.setPreferredSize(new Dimension(700, 400));
	}

	public Date getFrom() {
		return from;
	}

	public Date getTill() {
		return till;
	}
}
