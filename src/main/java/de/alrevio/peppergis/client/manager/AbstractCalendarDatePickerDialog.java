/*
 * Provides a modal date-picking dialog built on CommonDialog. It shows a CalendarGui that starts
 * at the given date, or today when none is given, and is limited by the lower and upper bounds and
 * the enabled-date checker. OK passes the picked date to the subclass's doOk, and Cancel closes
 * the dialog without it.
 */
package de.alrevio.peppergis.client.manager;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;

public abstract class AbstractCalendarDatePickerDialog extends CommonDialog {

	private static final long serialVersionUID = -2286722346562655206L;

	private Date date;
	
	private Date upper;
	
	private Date lower;
	
	private CalendarGui.DateEnabledChecker dateEnabledChecker;
	
	
	private CalendarGui calendarGui;
	
	
	public AbstractCalendarDatePickerDialog(Component jComp, String string, Dialog.ModalityType modalityType, Date date, Date lower, Date upper, CalendarGui.DateEnabledChecker dateEnabledChecker) {
		super(jComp, string, modalityType);
		// The fields are set before buildLayout() and pack(), so getMainComponent sees the
		// constructor's values if the layout builds the calendar at that point.
		this.date = date;
		this.lower = lower;
		this.upper = upper;
		this.dateEnabledChecker = dateEnabledChecker;
		
		buildLayout();
		
		pack();
	}

	public AbstractCalendarDatePickerDialog(Component jComp, String string, Dialog.ModalityType modalityType, boolean button, Date date, Date lower, Date upper, CalendarGui.DateEnabledChecker dateEnabledChecker) {
		super(jComp, string, modalityType, button);
		this.date = date;
		this.lower = lower;
		this.upper = upper;
		this.dateEnabledChecker = dateEnabledChecker;
		
		buildLayout();
		
		pack();
	}
	
	@Override
	protected Component getMainComponent() {
		// calendarGui is created only here, so the OK action can read a value only after the main
		// component has been built.
		calendarGui = new CalendarGui();
		calendarGui.setDateEnabledChecker(dateEnabledChecker);
		calendarGui.setCurrentDate(date == null ? new Date() : date);
		return calendarGui.createCalendarGui(true, lower, upper);
	}

	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {
			private static final long serialVersionUID = 9015554646620317868L;

			@Override
			public void actionPerformed(ActionEvent e) {
				Date date = calendarGui.getValue();
				// The dialog closes only when doOk returns true, so a subclass can reject a date
				// and keep the dialog open.
				if (doOk(date)) {
					dispose();	
				}
			}
		};
	}

	/**
	 * Receives the date currently shown in the calendar; returning false leaves the dialog
	 * visible.
	 */
	protected abstract boolean doOk(Date value);

	@Override
	protected Action getCancelAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {
			private static final long serialVersionUID = -6576615648823051741L;
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		};
	}


}
