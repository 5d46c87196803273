/*
 * A Swing form for entering a date plus a maximum distance and a maximum weight. It shows a
 * calendar widget on the left and two labelled integer spinners on the right. Initial values come
 * from an optional reference value set; missing values start at zero. Callers read the entered
 * values through getDate, getDistance and getWeight after the form has been shown.
 */
package de.alrevio.peppergis.client.deliverer.calculation;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererMaxValueSetModel;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;

public class AddMaxValueSetPane extends JPanel {

	private static final long serialVersionUID = 4369037467385987274L;

	private CalendarGui calendarGui;

	private JSpinner maxWeight;
	private JSpinner maxDistance;

	public AddMaxValueSetPane(CommonDelivererMaxValueSetModel ref, Date date) {
		super(new SpringLayout());
		buildLayout(ref, date);
	}

	private void buildLayout(CommonDelivererMaxValueSetModel ref, Date date) {
		// Add Date
		calendarGui = new CalendarGui();
		Component c = calendarGui.createCalendarGui(null, null);
		// The calendar value is set only when a date is given; otherwise the widget keeps its
		// initial state.
		if (date != null) {
			calendarGui.setValue(date);
		}
		add(c);

		// add MaxValuesInfo
		int initDistance = 0;
		int initWeight = 0;
		if (ref != null) {
			// A null maximum becomes 0, so a reference with no limits opens with both spinners at
			// zero.
			initDistance = PrimitiveUtil.nullToZero(ref.getMaximumDistance());
			initWeight = PrimitiveUtil.nullToZero(ref.getMaximumWeight());
		}

		JPanel rightPanel = new JPanel(new BorderLayout());
		// Add max distance and weight
		JPanel innerRightPanel = new JPanel(new SpringLayout());
		innerRightPanel.add(new JLabel(
				ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.deliverer.maxDistance.short")
						+ " (m)"));
		// Boxed minimum 0 and null maximum pick the Number/Comparable constructor, giving a
		// spinner that is bounded below by zero and unbounded above. That constructor throws
		// IllegalArgumentException if the initial value is below the minimum, so the reference's
		// distance must not be negative.
		maxDistance = new JSpinner(new SpinnerNumberModel(initDistance, 0,
				null, 1));

		SwingUtils.enlargePreferredWidth(maxDistance, 50);
		innerRightPanel.add(maxDistance);
		innerRightPanel.add(new JLabel(
				ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.deliverer.maxWeight.short") + " (g)"));
		// Same bounds as the distance spinner; a negative stored weight would also be rejected
		// when the model is built.
		maxWeight = new JSpinner(new SpinnerNumberModel(initWeight, 0, null, 1));
		innerRightPanel.add(maxWeight);
		SwingUtils.enlargePreferredWidth(maxWeight, 50);

		// Four children fill the 2x2 grid row by row: the distance label and spinner, then the
		// weight label and spinner.
		SpringUtilities.makeCompactGrid(innerRightPanel, 2, 2, 5, 5, 5, 5);
		rightPanel.add(innerRightPanel, BorderLayout.NORTH);
		add(rightPanel);

		// The outer grid's two cells are the calendar and the right panel.
		SpringUtilities.makeCompactGrid(this, 1, 2, 5, 5, 5, 5);
	}

	public Date getDate() {
		return calendarGui.getValue();
	}

	/**
	 * The model is built from Integer values with an Integer step, so its value stays an Integer
	 * and the cast holds.
	 */
	public Integer getWeight() {
		return (Integer) maxWeight.getValue();
	}

	public Integer getDistance() {
		return (Integer) maxDistance.getValue();
	}
}
