/*
 * Busy-handled action that counts tours and their services and shows the totals in a message
 * dialog. If any tours are selected in the plan table, only those are counted. Otherwise the
 * planned tours of the calendar's current week are counted, keeping only those whose planned start
 * lies in the same week as the current date. The busy handler is stopped before the dialog opens,
 * and the dialog's heading says which of the two sets was summed.
 */
package de.alrevio.peppergis.tourmanager.handler.action.service;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;
import de.alrevio.util.swing.blocking.AbstractBusyHandlingAction;
import de.alrevio.util.time.TimeUtil;

import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.JOptionPane;

public class SumServicesAction extends AbstractBusyHandlingAction
{
	private static final long serialVersionUID = -164583201899556670L;

	private TourManagerCalendarGui tourManagerCalendarGui;
	private ModelEnviroment modelEnviroment;

	public SumServicesAction(final TourManagerCalendarGui tourManagerCalendarGui, final ModelEnviroment modelEnviroment)
	{
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.services"), tourManagerCalendarGui.getBusyHandler());
		this.tourManagerCalendarGui = tourManagerCalendarGui;
		this.modelEnviroment = modelEnviroment;
	}

	@Override
	public void actionPerformedInternal(final ActionEvent e)
	{
		final Date currentDate = tourManagerCalendarGui.getCalendarGui().getCurrentDate();
		int sumOfServices = 0;
		int sumOfTours = 0;
		// Set inside the loop, so an empty selection leaves it false and switches to the weekly
		// count.
		boolean toursSelected = false;
		for (final TourModel tour : tourManagerCalendarGui.getPlanTableGui().getSelectedToursInTable().keySet())
		{
			toursSelected = true;
			sumOfTours++;
			sumOfServices += TourModelUtil.countServicesOfTour(tour);
		}
		if (!toursSelected)
		{
			for (final TourModel tour : tourManagerCalendarGui.getTourListGui().getPlannedToursInWeek(currentDate))
			{
				// Tours from the week list are checked again against the current date's week
				// before counting.
				if (TimeUtil.isSamedWeek(currentDate, tour.getPlannedStartTime()))
				{
					sumOfTours++;
					sumOfServices += TourModelUtil.countServicesOfTour(tour);
				}
			}
		}
		// Stopped before the dialog, which blocks until it is closed, so the busy state ends once
		// counting is done.
		super.getBusyHandler().stop();

		createDialog(sumOfTours, sumOfServices, toursSelected);

	}

	private void createDialog(final int sumOfTours, final int sumOfServices, final boolean toursSelected)
	{
		String message;
		if (toursSelected)
		{
			message = new StringBuilder().append(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.sumOverSelection")).append("\n\n").toString();
		} else
		{
			message = new StringBuilder().append(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.sumOverWeeK")).append("\n\n").toString();
		}
		// The message reads: heading, blank line, tour count line, then service count line.
		message = new StringBuilder().append(message)
				.append(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.numberOfTours", sumOfTours)).append("\n").toString();
		message = new StringBuilder().append(message)
				.append(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.numberOfServices", sumOfServices)).toString();

		JOptionPane.showMessageDialog(tourManagerCalendarGui, message);

	}

}
