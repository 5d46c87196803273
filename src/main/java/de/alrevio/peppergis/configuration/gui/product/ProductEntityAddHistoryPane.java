/*
 * Builds a Swing panel that collects one delivery type per weekday and a "valid from" date. The
 * constructor fills an EnumMap from the given model's seven day getters, or leaves it empty when
 * there is no model. It then lays out the date field above a row with one titled radio-button
 * panel per weekday. Each radio button writes its type into that shared map when chosen, so
 * getWeekDayMap always holds the current choices. Clicking the date field opens a calendar dialog
 * that refuses dates before today. Callers read the results through getValidFromDate and
 * getWeekDayMap.
 */
package de.alrevio.peppergis.configuration.gui.product;

import de.alrevio.peppergis.client.gui.common.CalendarSelectionDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityHistoryModel;
import de.alrevio.peppergis.type.SubscriptionProductEntityDeliveryType;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ProductEntityAddHistoryPane extends JPanel {
	private static final long serialVersionUID = 1L;

	private JFormattedTextField validFrom;

	private Map<WeekDay, SubscriptionProductEntityDeliveryType> weekDayMap;

	private SubscriptionProductEntityHistoryModel model;

	public ProductEntityAddHistoryPane() {
		// Passes no model, so the date starts at today's midnight and each day starts on the first
		// delivery type.
		this(null);
	}

	public ProductEntityAddHistoryPane(SubscriptionProductEntityHistoryModel model) {
		super(null);

		this.model = model;

		// The map must be created and filled before buildLayout, because the day panels read their
		// presets from it while they are built.
		weekDayMap = new EnumMap<WeekDay, SubscriptionProductEntityDeliveryType>(WeekDay.class);

		// If a model getter returns null, the day is stored with a null value, which
		// getWeekDayPanel treats as no preset.
		if (model != null) {
			getWeekDayMap().put(WeekDay.MONDAY, model.getMonday());
			getWeekDayMap().put(WeekDay.TUESDAY, model.getTuesday());
			getWeekDayMap().put(WeekDay.WEDNESDAY, model.getWednesday());
			getWeekDayMap().put(WeekDay.THURSDAY, model.getThursday());
			getWeekDayMap().put(WeekDay.FRIDAY, model.getFriday());
			getWeekDayMap().put(WeekDay.SATURDAY, model.getSaturday());
			getWeekDayMap().put(WeekDay.SUNDAY, model.getSunday());
		}

		buildLayout(model);

	}

	private void buildLayout(SubscriptionProductEntityHistoryModel model) {
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(true);

		ModelEnviroment.getMessageResolver();

		validFrom = new JFormattedTextField(new SimpleDateFormat(FormUtil.DATEFORMAT));
		// With a model the field shows its validFrom; without one it starts at the start of the
		// current day.
		validFrom.setValue(model != null ? model.getValidFrom() : TimeUtil.getStartOfDay(new Date()));

		validFrom.addMouseListener(new ValidityDateMouseAdapter(validFrom));

		GroupLayout.SequentialGroup horizontal = layout.createSequentialGroup();
		GroupLayout.ParallelGroup vertical = layout.createParallelGroup();

		// The horizontal group is sequential and the vertical group is parallel, so the day panels
		// sit side by side in a single row.
		for (WeekDay weekDay : WeekDay.values()) {
			JPanel pane = getWeekDayPanel(weekDay, getWeekDayMap());
			horizontal.addComponent(pane);
			vertical.addComponent(pane);
		}

		int pref = GroupLayout.PREFERRED_SIZE;
		// The date field and the day row are stacked vertically and centred horizontally; the date
		// field is held at its preferred size.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(this.validFrom, pref, pref,
				pref).addGroup(horizontal));
		layout.setVerticalGroup(layout.createSequentialGroup().addComponent(this.validFrom, pref, pref, pref).addGroup(
				vertical));
	}

	private JPanel getWeekDayPanel(final WeekDay weekDay, Map<WeekDay, SubscriptionProductEntityDeliveryType> weekDayMap) {
		JPanel pane = new JPanel(null);

		// getWeekdays is indexed by Calendar day constants, so getCalendarValue must return one of
		// those for the title to be a day name.
		pane.setBorder(BorderFactory.createTitledBorder(DateFormatSymbols.getInstance().getWeekdays()[weekDay
				.getCalendarValue()]));

		GroupLayout layout = new GroupLayout(pane);
		pane.setLayout(layout);
		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(true);

		MessageResolver res = ModelEnviroment.getMessageResolver();

		GroupLayout.ParallelGroup horizontal;
		layout.setHorizontalGroup(horizontal = layout.createParallelGroup());
		GroupLayout.SequentialGroup vertical;
		layout.setVerticalGroup(vertical = layout.createSequentialGroup());
		ButtonGroup group = new ButtonGroup();

		boolean first = true;

		for (final SubscriptionProductEntityDeliveryType type : SubscriptionProductEntityDeliveryType.values()) {

			// The preset is read again on each pass. With no preset, the first pass selects button
			// one and stores its type, so later passes see that type and leave their own buttons
			// unselected.
			SubscriptionProductEntityDeliveryType preset = weekDayMap.get(weekDay);

			JRadioButton button = new JRadioButton(res.resolveMessageForEnum(type));
			button.setSelected(preset == null ? first : preset.equals(type));

			button.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Writes into the map passed in, which is this panel's map, so a click updates
					// what getWeekDayMap returns.
					weekDayMap.put(weekDay, type);
				}
			});

			// The ButtonGroup allows only one selected button per day, which matches the single
			// map entry per day.
			group.add(button);
			horizontal.addComponent(button);
			vertical.addComponent(button);

			// Stores the default type so that every day has an entry in the map, even if the user
			// never clicks anything.
			if (first && preset == null) {
				weekDayMap.put(weekDay, type);
				first = false;
			}
		}

		return pane;
	}

	private class ValidityDateMouseAdapter extends MouseAdapter {

		private JFormattedTextField dateField;

		public ValidityDateMouseAdapter(JFormattedTextField dateField) {
			this.dateField = dateField;
		}

		/**
		 * @see MouseAdapter#mouseClicked(MouseEvent)
		 */
		@Override
		public void mouseClicked(MouseEvent e) {
			super.mouseClicked(e);
			Date validFromDate = (Date) validFrom.getValue();
			Date now = TimeUtil.getStartOfDay(new Date());

			// A cleared field opens the calendar on today.
			Date initialDate = validFromDate == null ? now : validFromDate;

			CalendarSelectionDialog calendarSelectionDialog = new CalendarSelectionDialog(initialDate,
					SwingUtils.findWindowOrInternalFrameParent(ProductEntityAddHistoryPane.this).getParent(),
					Dialog.ModalityType.APPLICATION_MODAL, now, null) {
				private static final long serialVersionUID = 1L;

				@Override
				protected boolean close() {

					// The picked day is cut to midnight before checking, so it compares the same
					// way as the today bound in checkDate; only a date that passes is written back
					// to the field.
					Date currentDay = TimeUtil.getStartOfDay(getCurrentDay());
					boolean dateChecksOut = checkDate(this, currentDay);
					if (dateChecksOut) {
						dateField.setValue(currentDay);
					}

					return dateChecksOut;
				}

				@Override
				protected Action[] getAdditionalActions() {
					Action[] actions = super.getAdditionalActions();

					// Keeps the dialog's own actions and adds a clear action at the end.
					Action[] nActions = new Action[actions.length + 1];
					System.arraycopy(actions, 0, nActions, 0, actions.length);

					nActions[actions.length] = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
							"buttons.clear")) {

						private static final long serialVersionUID = 5613579071572272874L;

						/**
						 * @see AbstractAction#actionPerformed(ActionEvent)
						 */
						@Override
						public void actionPerformed(ActionEvent e) {
							// Clears the field and closes without going through close(), so no
							// date check runs; getValidFromDate then reports today's start.
							dateField.setValue(null);
							dispose();
						}

					};
					return nActions;
				}
			};
			calendarSelectionDialog.setVisible(true);
		}
	}

	/**
	 * Rejects any date before today's midnight and shows an error owned by the parent's window;
	 * today itself passes.
	 */
	private boolean checkDate(Component parent, Date date) {

		if (date.before(TimeUtil.getStartOfDay(new Date()))) {
			JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(parent), ModelEnviroment
					.getMessageResolver().resolveMessage("messages.error.noChangesInPastPossible"), ModelEnviroment
					.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}

	public Date getValidFromDate() {
		Date date = (Date) validFrom.getValue();
		// A cleared field counts as starting today.
		return date == null ? TimeUtil.getStartOfDay(new Date()) : date;
	}

	/**
	 * Returns the live map, so a caller that changes it also changes this panel's state.
	 */
	public Map<WeekDay, SubscriptionProductEntityDeliveryType> getWeekDayMap() {
		return weekDayMap;
	}

	public SubscriptionProductEntityHistoryModel getModel() {
		return model;
	}

}
