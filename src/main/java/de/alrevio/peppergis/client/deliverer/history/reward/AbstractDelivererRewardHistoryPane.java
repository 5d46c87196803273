/*
 * Shows a deliverer's reward history as a table for a date range chosen in two pickers at the top.
 * The pickers' listeners keep the start date from falling after the end date. The calculate button
 * walks month by month over the range and asks the subclass for each month's data for the current
 * value t. It then drops the days outside the range and hands the list to the table model.
 * Double-clicking a row that holds a block opens a modal dialog with a subclass-built block pane.
 * setValue empties the table whenever the shown value changes.
 */
package de.alrevio.peppergis.client.deliverer.history.reward;

import de.alrevio.peppergis.client.deliverer.history.reward.single.AbstractMeritBlockPane;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.dto.merit.MeritBlockDto;
import de.alrevio.peppergis.dto.merit.MeritContinuationType;
import de.alrevio.peppergis.dto.merit.MeritDayDto;
import de.alrevio.peppergis.dto.merit.MeritMonthDto;
import de.alrevio.peppergis.dto.merit.MeritObjectDescriptor;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SpringLayout;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractDelivererRewardHistoryPane<T extends CommonDelivererModel, S extends MeritObjectDescriptor>
		extends JPanel implements EditableSubComponent<T> {

	private static final long serialVersionUID = 8830978869654980845L;

	/**
	 * Its model is always the one returned by createTableModel, so clear, the mouse listener and
	 * the calculate action cast it back to that type.
	 */
	private JTable table;

	private CalendarDatePicker from;
	private CalendarDatePicker to;

	private boolean editable = true;

	private ModelEnviroment modelEnviroment;

	/**
	 * Value whose history is shown; null after clear. Passed unchanged to getMeritMonthDto on each
	 * calculation.
	 */
	private T t;

	public AbstractDelivererRewardHistoryPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		// createTableModel runs here, inside this constructor and before subclass fields are
		// assigned, so implementations can rely only on their arguments.
		buildLayout();
	}

	private void buildLayout() {
		// top panel (Zeitraum)
		JPanel topPanel = createTopPanel();
		add(topPanel, BorderLayout.NORTH);

		// main component: Liste / table
		table = new JTable();
		AbstractRewardHistoryTableModel<S> tableModel = createTableModel(table,
				modelEnviroment);
		table.setModel(tableModel);

		table.getTableHeader().setReorderingAllowed(false);

		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				// Only a left-button double-click opens a block; single clicks just select.
				if (e.getClickCount() > 1 && e.getButton() == MouseEvent.BUTTON1) {
					// The view row goes straight to the model; no row sorter is installed here, so
					// view and model indices match.
					int row = table.rowAtPoint(e.getPoint());
					@SuppressWarnings("unchecked")
					AbstractRewardHistoryTableModel<S> tableModel = (AbstractRewardHistoryTableModel<S>) table
							.getModel();
					Tupel<S, MeritBlockDto> block = tableModel.getBlockValueAt(row);
					// A null block means the row has nothing to open, and no dialog is shown.
					if (block != null) {
						// The day of the same row supplies the continuation type that the block
						// pane needs.
						MeritDayDto<S> day = tableModel.getMeritDayAt(row);
						showMeritBlock(block.getElement1(), block.getElement2(),
								day.getContinuationType());
					}
				}
			}

		});

		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	private void showMeritBlock(final S s, MeritBlockDto block,
			MeritContinuationType continuationType) {
		final AbstractMeritBlockPane<S> blockPane = createMeritBlockPane(s, block,
				continuationType, modelEnviroment);
		
		CommonDialog dialog = new CommonDialog(
				SwingUtils.findWindowOrInternalFrameParent(this),
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information"),
				Dialog.ModalityType.APPLICATION_MODAL) {
			private static final long serialVersionUID = -6907205881450382262L;

			@Override
			protected Component getMainComponent() {
				return blockPane;
			}

			@Override
			protected Action getOkAction() {
				return new AbstractAction(
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {

					private static final long serialVersionUID = -4077959970882078732L;

					@Override
					public void actionPerformed(ActionEvent e) {
						dispose();

					}
				};
			}

			@Override
			protected Action getCancelAction() {
				return null;
			}

			@Override
			protected Action[] getAdditionalWestActions() {
				// Appends the subclass actions after the base west actions, e.g. 1 base plus 2
				// extra gives an array of 3 with the base action first; passing this lets those
				// actions close the dialog.
				Action[] actions = super.getAdditionalWestActions();
				Action[] add = getAdditionalShowMeritBlockActions(s, this);
				Action[] nActions = new Action[actions.length + add.length];
				System.arraycopy(actions, 0, nActions, 0, actions.length);
				System.arraycopy(add, 0, nActions, actions.length, add.length);
				return nActions;
			}

		};
		// The layout must be built before pack can size it; setVisible blocks here because the
		// dialog is application-modal, until the OK action disposes it.
		dialog.buildLayout();
		dialog.pack();
		dialog.center();
		dialog.setVisible(true);
	}

	protected abstract Action[] getAdditionalShowMeritBlockActions(S s, JDialog dialog);

	protected abstract AbstractMeritBlockPane<S> createMeritBlockPane(S s,
			MeritBlockDto block, MeritContinuationType continuationType,
			ModelEnviroment modelEnviroment);

	protected abstract AbstractRewardHistoryTableModel<S> createTableModel(JTable table,
			ModelEnviroment modelEnviroment);

	private JPanel createTopPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		JPanel panel2 = new JPanel(new SpringLayout());
		WidthUnifier w1 = new WidthUnifier();
		WidthUnifier w2 = new WidthUnifier();
		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.from"));
		w1.add(label);
		panel2.add(label);
		Date now = new Date();
		// The start date begins on day 1 of the current month.
		from = new CalendarDatePicker(TimeUtil.normalize(TimeUtil.setDay(now, 1)), null,
				null, Collections.emptyList(), false);
		w2.add(from);
		panel2.add(from);
		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.to"));
		w1.add(label);
		panel2.add(label);
		to = new CalendarDatePicker(TimeUtil.normalize(TimeUtil.setUltimo(now, 5)),
				null, null, Collections.emptyList(), false);
		w2.add(to);
		panel2.add(to);
		w1.unifyWidth();
		w2.unifyWidth();
		panel2.add(new JButton(new CalcluateAction()));
		// One row of five cells (label, picker, label, picker, button) with 10-pixel offsets and
		// gaps.
		SpringUtilities.makeCompactGrid(panel2, 1, 5, 10, 10, 10, 10);
		panel.add(panel2, BorderLayout.WEST);

		CalendarGui.DateSelectionListener fromDateSelectionListener = new CalendarGui.DateSelectionListener() {

			@Override
			public void dateChanged(CalendarGui.DateSelectionChangedEvent e) {
				Date fromDate = from.getValue();
				Date toDate = to.getValue();
				// A later start pulls the end date up to the start. Two dates on the same day
				// never count as out of order, even if their times differ.
				if (!TimeUtil.isSameDay(fromDate, toDate) && fromDate.after(toDate)) {
					to.setValue(fromDate);
				}
			}

		};
		from.addDateSelectionListener(fromDateSelectionListener);

		CalendarGui.DateSelectionListener toDateSelectionListener = new CalendarGui.DateSelectionListener() {

			@Override
			public void dateChanged(CalendarGui.DateSelectionChangedEvent e) {
				Date fromDate = from.getValue();
				Date toDate = to.getValue();
				if (!TimeUtil.isSameDay(fromDate, toDate) && fromDate.after(toDate)) {
					// Mirror of the start listener: an earlier end pushes the start date back to
					// the end.
					from.setValue(toDate);
				}
			}
		};
		to.addDateSelectionListener(toDateSelectionListener);
		return panel;
	}

	@Override
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	@Override
	public void clear() {
		this.t = null;

		@SuppressWarnings("unchecked")
		AbstractRewardHistoryTableModel<S> tableModel = (AbstractRewardHistoryTableModel<S>) table
				.getModel();
		tableModel.setMerits(null);
	}

	@Override
	public void setValue(T t) {
		// EqualsBuilder compares nulls without throwing; passing an equal value keeps the computed
		// table, while any other value empties it.
		if (!new EqualsBuilder().append(this.t, t).isEquals()) {
			clear();
		}
		this.t = t;
	}

	/**
	 * Nothing is written back; this pane only displays data.
	 */
	@Override
	public void adaptValuesToModel(T model) throws UpdateFailedException {
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	/**
	 * month is the zero-based Calendar.MONTH value (0 is January), as taken from the calendar in
	 * the calculate loop.
	 */
	protected abstract MeritMonthDto<S> getMeritMonthDto(T t, int year, int month,
			ModelEnviroment modelEnviroment);

	private class CalcluateAction extends AbstractAction {
		private static final long serialVersionUID = -6937218912847352036L;

		public CalcluateAction() {
			super(
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.calculate"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Date fromDate = from.getValue();
			Date toDate = to.getValue();

			// calculate data from model
			List<MeritMonthDto<S>> meritMonths = new LinkedList<MeritMonthDto<S>>();

			// If the end lies before the start, nothing is computed and the table keeps its old
			// contents.
			if (TimeUtil.isSameDay(fromDate, toDate) || toDate.after(fromDate)) {
				GregorianCalendar gc = new GregorianCalendar();
				gc.setTime(toDate);
				int endYear = gc.get(Calendar.YEAR);
				int endMonth = gc.get(Calendar.MONTH);

				// The calendar continues from the start date, and only year and month are read
				// from it afterwards. When add clamps the day, for example from the 31st into a
				// 30-day month, the month still advances by exactly one.
				gc.setTime(fromDate);
				int year = gc.get(Calendar.YEAR);
				int month = gc.get(Calendar.MONTH);

				// Includes both end months. For example, 15 Nov 2023 to 10 Jan 2024 loops over
				// (2023,10), (2023,11) and (2024,0), which is three calls.
				while (year < endYear || (year == endYear && month <= endMonth)) {
					MeritMonthDto<S> meritMonthDto = getMeritMonthDto(
							AbstractDelivererRewardHistoryPane.this.t, year, month,
							modelEnviroment);
					meritMonths.add(meritMonthDto);

					gc.add(Calendar.MONTH, 1);
					year = gc.get(Calendar.YEAR);
					month = gc.get(Calendar.MONTH);
				}

				// cut days by additional dates
				cutDays(meritMonths, fromDate, toDate);

				@SuppressWarnings("unchecked")
				AbstractRewardHistoryTableModel<S> tableModel = (AbstractRewardHistoryTableModel<S>) table
						.getModel();
				// Replaces the table's whole contents with the new months.
				tableModel.setMerits(meritMonths);
			}
		}

	}

	/**
	 * Removes, in place, every day outside the inclusive range from the day sets of the given
	 * months. Each day is compared field by field as year, then month, then day. The month is
	 * checked against Calendar.MONTH values, so the tripel's month is read as zero-based.
	 */
	private void cutDays(List<MeritMonthDto<S>> meritMonths, Date fromDate, Date toDate) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(fromDate);
		int fromYear = gc.get(Calendar.YEAR);
		int fromMonth = gc.get(Calendar.MONTH);
		int fromDay = gc.get(Calendar.DAY_OF_MONTH);

		gc.setTime(toDate);
		int toYear = gc.get(Calendar.YEAR);
		int toMonth = gc.get(Calendar.MONTH);
		int toDay = gc.get(Calendar.DAY_OF_MONTH);

		meritMonths.forEach(m -> {
			// Kept days are collected first and the set is refilled afterwards, so the set is
			// never changed while forEach walks it.
			List<MeritDayDto<S>> nSet = new LinkedList<>();
			SortedSet<MeritDayDto<S>> days = m.getDays();
			days.forEach(d -> {
				Tripel<Integer, Integer, Integer> dayTripel = d.getDay();

				int year = dayTripel.getElement1().intValue();
				int month = dayTripel.getElement2().intValue();
				int day = dayTripel.getElement3().intValue();

				// Both bounds are inclusive. With the range 15 Nov to 10 Jan, 14 Nov and 11 Jan
				// are dropped, while 15 Nov and 10 Jan are kept.
				if ((year > fromYear || (year == fromYear
						&& (month > fromMonth || (month == fromMonth && day >= fromDay))))
						&& (year < toYear || (year == toYear
								&& (month < toMonth || (month == toMonth && day <= toDay))))) {
					nSet.add(d);
				}
			});
			// Refills the same set object that the month holds, so the month passed to the table
			// sees the trimmed days.
			days.clear();
			days.addAll(nSet);
		});

	}

	/**
	 * Gives subclasses the environment passed to the constructor, for use outside the factory
	 * methods that already receive it.
	 */
	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

}
