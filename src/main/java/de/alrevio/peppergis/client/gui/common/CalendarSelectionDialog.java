/*
 * A dialog that wraps a CalendarGui for choosing a date, optionally limited by lower and upper
 * bounds. The calendar component is created in getMainComponent, and the other methods here pass
 * their calls through to it. The constructor stores the date and bounds before building the
 * layout, then sizes the dialog, places it near the top right of the parent and shows the initial
 * date. OK disposes the dialog only when close() agrees, and Cancel disposes it directly.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * A swing dialog showing content as provided by the calendar enviroment.
 * 
 * @see CommonDialog
 */
public class CalendarSelectionDialog extends CommonDialog {

	private static final long serialVersionUID = 3553655556666403521L;

	private Date date;

	private CalendarGui calendarGui;

	/**
	 * The bounds are passed to createCalendarGui and are null when the shorter constructors are
	 * used.
	 */
	protected Date lower;

	protected Date upper;

	public CalendarSelectionDialog(Date date, Component parent, Dialog.ModalityType modalityType) {
		this(date, parent, modalityType, null, null);
	}

	public CalendarSelectionDialog(Date date, Component parent, Dialog.ModalityType modalityType, Date lower, Date upper) {
		this(date, ModelEnviroment.getMessageResolver().resolveMessage("gui.date.monthlyCalendar"), parent, modalityType, lower, upper);
	}

	public CalendarSelectionDialog(Date date, String title, Component parent, Dialog.ModalityType modalityType, Date lower, Date upper) {
		super(parent, title, modalityType, true);
		this.date = date;
		this.lower = lower;
		// The bounds are assigned before buildLayout so they are already set when the main
		// component is created.
		this.upper = upper;

		buildLayout();

		pack();
		setResizable(false);

		SwingUtils.topRightDialog(this, parent);

		// fillData dereferences calendarGui, which is assigned in getMainComponent, so it has to
		// run after the layout is built.
		fillData();

	}

	@Override
	protected Component getMainComponent() {
		this.calendarGui = new CalendarGui();
		return calendarGui.createCalendarGui(lower, upper);
	}

	protected void fillData() {
		calendarGui.setCurrentDate(date);
	}

	public void addDateSelectionListener(CalendarGui.DateSelectionListener l) {
		calendarGui.addDateSelectionListener(l);
	}

	public void removeDateSelectionListener(CalendarGui.DateSelectionListener l) {
		calendarGui.removeDateSelectionListener(l);
	}

	public Date getCurrentDay() {
		return calendarGui.getCurrentDate();
	}

	public void setCurrentDay(Date date) {
		calendarGui.setCurrentDate(date);
	}

	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {

			private static final long serialVersionUID = -1006521041147692458L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog stays open when close() returns false.
				if (close()) {
					CalendarSelectionDialog.this.dispose();
				}
			}
		};
	}

	@Override
	protected Action getCancelAction() {
		return new DialogDisposeAction(this);
	}

	public void setCalendarGui(CalendarGui calendarGui) {
		// Only replaces the reference used by the delegating methods; nothing is added to the
		// layout here.
		this.calendarGui = calendarGui;
	}

	public void update() {
		calendarGui.update();
	}

}
