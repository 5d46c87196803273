/*
 * Shows the activity periods of one area layer in a two-column table, with buttons to add or
 * remove a period and a double-click to edit one. setAreaLayer loads the periods and sets the
 * layer field, which every action needs before it does anything. Adding and editing both go
 * through editPeriod. It works out how the entered range merges with overlapping periods and which
 * periods it swallows, and asks checkInsert whether the resulting ranges are allowed. If they are,
 * it applies the change and joins periods that follow on day after day; if not, it shows the
 * reasons and repeats the dialog.
 */
package de.alrevio.peppergis.configuration.gui.area.activity;

import de.alrevio.peppergis.area.layer.AreaLayerActivityPeriodInsertCheckDto;
import de.alrevio.peppergis.client.gui.common.table.AbstractModelTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerActivityPeriodModel;
import de.alrevio.peppergis.client.model.area.AreaLayerActivityPeriodModelImpl;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class AreaLayerActivityConfigurationPane extends JPanel {

	private static final long serialVersionUID = 3373844394026128457L;

	private JTable activityTable;

	private Action addAction;
	private Action removeAction;

	/**
	 * Stays null until setAreaLayer receives a layer; while it is null, setEnablings keeps both
	 * actions disabled and checkInsert has no layer to send.
	 */
	private AreaLayerModel layer;

	private ModelEnviroment modelEnviroment;

	public AreaLayerActivityConfigurationPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		buildLayout();
	}

	/**
	 * Passing null empties the table instead of loading periods; either way the enablings are
	 * recomputed, because the selection and the layer both changed.
	 */
	public void setAreaLayer(AreaLayerModel layer) {
		this.layer = layer;
		@SuppressWarnings("unchecked")
		AbstractModelTableModel<AreaLayerActivityPeriodModel> model = (AbstractModelTableModel<AreaLayerActivityPeriodModel>) activityTable.getModel();
		if (layer == null) {
			model.clear();
		} else {
			model.setModels(layer.iterableActivityPeriods());
		}
		setEnablings();
	}

	private void buildLayout() {

		// The table model is given a comparator on start date, then end date; smoothPeriods sorts
		// with the same ordering, so both see adjacent periods in the same order.
		AbstractModelTableModel<AreaLayerActivityPeriodModel> model = new AbstractModelTableModel<AreaLayerActivityPeriodModel>((first, second) -> new ComparatorBuilder()
				.append(first.getStartDate(), second.getStartDate(), false)
				.append(first.getEndDate(), second.getEndDate(), true)
				.compare()) {

			@Override
			public int getColumnCount() {
				return 2;
			}

			@Override
			public String getColumnName(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.from");
				case 1:
					return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.till");
				default:
					return null;
				}
			}

			@Override
			public Class<?> getColumnClass(int columnIndex) {
				return String.class;
			}

			@Override
			protected Object getValue(AreaLayerActivityPeriodModel t, int columnIndex) {
				Date date = null;
				switch (columnIndex) {
				case 0:
					date = t.getStartDate();
					break;
				case 1:
					date = t.getEndDate();
					break;
				}
				// Both columns are formatted strings; a null bound, meaning an open start or end,
				// is shown as the infinity sign.
				return FormUtil.dateToString(date, FormUtil.DATEFORMAT, "\u221e");
			}

		};

		activityTable = new JTable(model);
		// Single selection means getSelectedRow names exactly the one period that removal and
		// setEnablings look at.
		activityTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(new JScrollPane(activityTable), BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new BorderLayout());

		buttonPanel.add(new JButton(removeAction = new RemoveAction()), BorderLayout.WEST);
		buttonPanel.add(new JButton(addAction = new AddAction()), BorderLayout.EAST);

		add(buttonPanel, BorderLayout.SOUTH);

		activityTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				setEnablings();
			}
		});

		activityTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				// Only a left-button double-click edits; rowAtPoint gives a negative index when
				// the click is below the last row, which the next check ignores.
				if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() > 1) {
					int index = activityTable.rowAtPoint(e.getPoint());
					if (index >= 0) {
						AreaLayerActivityPeriodModel period = model.getModelAt(index);
						editPeriod(period);
					}
				}
			}
		});
	}

	/**
	 * Starts disabled and is enabled by setEnablings once a layer is set.
	 */
	private class RemoveAction extends AbstractAction {

		private static final long serialVersionUID = 3432453759655678036L;

		public RemoveAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
			setEnabled(false);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void actionPerformed(ActionEvent e) {
			int index = activityTable.getSelectedRow();
			if (index >= 0) {
				AbstractModelTableModel<AreaLayerActivityPeriodModel> model = (AbstractModelTableModel<AreaLayerActivityPeriodModel>) activityTable.getModel();
				AreaLayerActivityPeriodModel period = model.getModelAt(index);
				// The period is detached from the layer and deleted before it leaves the table,
				// the same order editPeriod uses for the periods it drops.
				period.setLayer(null);
				period.delete();
				model.removeModelAt(index);
			}
		}
	}

	private class AddAction extends AbstractAction {

		private static final long serialVersionUID = -7135505859818548723L;

		public AddAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// A null period tells editPeriod to open an empty edit pane and create a new period if
			// the change is allowed.
			editPeriod(null);
		}
	}

	/**
	 * Add needs only a layer. With a row selected, removal also needs that period to lie wholly in
	 * the future, with the comparison made by calendar day.
	 */
	private void setEnablings() {
		boolean layerSet = layer != null;
		boolean deletable = layerSet;
		if (deletable) {
			int index = activityTable.getSelectedRow();
			if (index >= 0) {
				@SuppressWarnings("unchecked")
				AbstractModelTableModel<AreaLayerActivityPeriodModel> model = (AbstractModelTableModel<AreaLayerActivityPeriodModel>) activityTable.getModel();
				AreaLayerActivityPeriodModel period = model.getModelAt(index);
				Date now = new Date();
				Date start = period.getStartDate();
				Date end = period.getEndDate();

				// Example with today the 10th: a start on the 10th is refused because it is the
				// same day, a start on the 11th with an open end is allowed, and a start on the
				// 11th ending on the 10th would fail the end check.
				deletable = start != null && !TimeUtil.isSameDay(now, start)
						&& start.getTime() > now.getTime()
						&& (end == null || (!TimeUtil.isSameDay(now, end) && end.getTime() > now.getTime()));
			}
		}
		removeAction.setEnabled(deletable);
		addAction.setEnabled(layerSet);
	}

	/**
	 * A null period means a new period; otherwise the pane is filled with the period's current
	 * dates.
	 */
	private void editPeriod(AreaLayerActivityPeriodModel period) {
		AreaLayerActivityPeriodEditPane areaLayerActivityPeriodEditPane = period == null ? new AreaLayerActivityPeriodEditPane()
				: new AreaLayerActivityPeriodEditPane(period.getStartDate(), period.getEndDate());

		// the dialog is shown again until the change is allowed or cancelled
		while (true) {
			// The same edit pane instance is passed on every pass of the loop, so a rejected entry
			// comes back with the user's dates still in it.
			int d = JOptionPane.showConfirmDialog(
					SwingUtils.findWindowOrInternalFrameParent(this),
					areaLayerActivityPeriodEditPane,
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.PLAIN_MESSAGE);
			// No, or closing the dialog, leaves everything unchanged.
			if (d != JOptionPane.YES_OPTION) {
				return;
			}
			@SuppressWarnings("unchecked")
			AbstractModelTableModel<AreaLayerActivityPeriodModel> model = (AbstractModelTableModel<AreaLayerActivityPeriodModel>) activityTable.getModel();

			Date start = areaLayerActivityPeriodEditPane.getStart();
			Date end = areaLayerActivityPeriodEditPane.getEnd();

			AreaLayerActivityPeriodModel foundStart = null;
			AreaLayerActivityPeriodModel foundEnd = null;

			// The period being edited is skipped, so it can never be found as overlapping itself.
			// foundStart keeps the first period that contains the new start; foundEnd keeps the
			// last that contains the new end.
			for (AreaLayerActivityPeriodModel iPeriod : model.getAllModels()) {
				if (!new EqualsBuilder().append(iPeriod, period).isEquals()) {
					Date iStart = iPeriod.getStartDate();
					Date iEnd = iPeriod.getEndDate();

					if (intersects(start, iStart, iEnd, true) && foundStart == null) {
						foundStart = iPeriod;
					}
					if (intersects(end, iStart, iEnd, false)) {
						foundEnd = iPeriod;
					}
				}
			}

			Set<AreaLayerActivityPeriodModel> toDelete = new HashSet<>();

			AreaLayerActivityPeriodModel editPeriod = null;
			Holder<Date> editStart = null;
			Holder<Date> editEnd = null;

			boolean needsAdd = false;

			// No overlap at either end: the entered range stands as it is. Any other period whose
			// start or end falls inside it is swallowed and deleted, and a new model is needed
			// only when nothing was being edited.
			if (foundStart == null && foundEnd == null) {
				// neuer zeitraum
				editPeriod = period;
				needsAdd = period == null;
				editStart = new Holder<>(start);
				editEnd = new Holder<>(end);
				for (AreaLayerActivityPeriodModel iPeriod : model.getAllModels()) {
					if (!new EqualsBuilder().append(period, iPeriod).isEquals()) {
						Date iStart = iPeriod.getStartDate();
						Date iEnd = iPeriod.getEndDate();

						if (intersects(iStart, start, end, true)
								|| intersects(iEnd, start, end, false)) {
							toDelete.add(iPeriod);
						}
					}
				}

			} else if (foundEnd == null) {
				// startdatum schneidet einen bestehenden zeitraum
				// der hintere anteil wird geloescht
				if (period != null && !new EqualsBuilder().append(period, foundStart).isEquals()) {
					toDelete.add(period);
				}
				editPeriod = foundStart;
				editEnd = new Holder<>(end);
				// The swallow check runs against the stretched range, from the found period's own
				// start to the new end, instead of the entered range.
				Date foundStartDate = foundStart.getStartDate();
				for (AreaLayerActivityPeriodModel iPeriod : model.getAllModels()) {
					if (!new EqualsBuilder().append(period, iPeriod).isEquals()) {
						Date iStart = iPeriod.getStartDate();
						Date iEnd = iPeriod.getEndDate();
						if (!new EqualsBuilder().append(iPeriod, foundStart).isEquals()) {
							if (intersects(iStart, foundStartDate, end, true)
									|| intersects(iEnd, foundStartDate, end, false)) {
								toDelete.add(iPeriod);
							}
						}
					}
				}

			} else if (foundStart == null) {
				// enddatum schneidet einen bestehenden zeitraum
				// der vordere anteil wird geloescht
				if (period != null && !new EqualsBuilder().append(period, foundEnd).isEquals()) {
					toDelete.add(period);
				}
				editPeriod = foundEnd;
				editStart = new Holder<>(start);
				Date foundEndDate = foundEnd.getEndDate();
				for (AreaLayerActivityPeriodModel iPeriod : model.getAllModels()) {
					if (!new EqualsBuilder().append(period, iPeriod).isEquals()) {
						Date iStart = iPeriod.getStartDate();
						Date iEnd = iPeriod.getEndDate();
						if (!new EqualsBuilder().append(iPeriod, foundEnd).isEquals()) {
							if (intersects(iStart, start, foundEndDate, true)
									|| intersects(iEnd, start, foundEndDate, false)) {
								toDelete.add(iPeriod);
							}
						}
					}
				}

			} else {
				// start und enddatum schneiden verschiedene bestehende zeitraeume
				// alle inkl der start- und enddatumszeitraeume bis auf das startdatum werden geloescht
				if (period != null) {
					toDelete.add(period);
				}
				if (!new EqualsBuilder().append(foundStart, foundEnd).isEquals()) {
					toDelete.add(foundEnd);
				}
				editPeriod = foundStart;
				editEnd = new Holder<>(foundEnd.getEndDate());
				Date foundStartDate = foundStart.getStartDate();
				Date foundEndDate = foundEnd.getEndDate();
				for (AreaLayerActivityPeriodModel iPeriod : model.getAllModels()) {
					if (!new EqualsBuilder().append(period, iPeriod).isEquals()) {
						Date iStart = iPeriod.getStartDate();
						Date iEnd = iPeriod.getEndDate();
						if (!new EqualsBuilder().append(iPeriod, foundStart).isEquals()) {
							if (intersects(iStart, foundStartDate, foundEndDate, true)
									|| intersects(iEnd, foundStartDate, foundEndDate, false)) {
								toDelete.add(iPeriod);
							}
						}
					}
				}
			}

			// A null holder means that bound of editPeriod stays as it is. The server check sees
			// the resulting ranges before any model is changed, so a refusal leaves the table
			// untouched.
			AreaLayerActivityPeriodInsertCheckDto dto = checkInsert(editPeriod, editStart, editEnd, toDelete, needsAdd);
			if (dto.isAllowed()) {
				if (needsAdd) {
					// The new model is created only after approval, so cancelled or refused
					// additions never reach the layer.
					editPeriod = new AreaLayerActivityPeriodModelImpl();
					editPeriod.setLayer(layer);
					model.addElement(editPeriod);
				}
				if (editStart != null) {
					editPeriod.setStartDate(editStart.getElement());
				}
				if (editEnd != null) {
					editPeriod.setEndDate(editEnd.getElement());
				}
				// Swallowed periods leave the table, then are detached from the layer and deleted.
				model.removeModels(toDelete);
				toDelete.forEach(p -> {
					p.setLayer(null);
					p.delete();
				});

				Collection<AreaLayerActivityPeriodModel> periods = model.getAllModels();
				// Smoothing can delete further periods, so the table is reloaded with the list it
				// returns.
				model.setModels(smoothPeriods(periods));

				break;
			}
			// Refused: the reasons are shown and the loop opens the dialog again.
			showDtoMessage(dto);
		}
	}

	/**
	 * Sorts by start then end and folds each period that starts the day after the current one ends
	 * into it. The folded period is deleted, and the returned list holds only the survivors.
	 */
	private Collection<AreaLayerActivityPeriodModel> smoothPeriods(Collection<AreaLayerActivityPeriodModel> periods) {
		List<AreaLayerActivityPeriodModel> list = new ArrayList<>(periods);
		Collections.sort(list, (first, second) -> new ComparatorBuilder()
				.append(first.getStartDate(), second.getStartDate(), false)
				.append(first.getEndDate(), second.getEndDate(), true)
				.compare());
		// An empty input gives an empty list, since the iterator below needs at least one element.
		List<AreaLayerActivityPeriodModel> result = new ArrayList<>(periods.size());
		if (list.isEmpty()) {
			return result;
		}
		Iterator<AreaLayerActivityPeriodModel> iter = list.iterator();
		AreaLayerActivityPeriodModel pred = iter.next();
		result.add(pred);
		while (iter.hasNext()) {
			AreaLayerActivityPeriodModel succ = iter.next();
			Date end = pred.getEndDate();
			Date start = succ.getStartDate();
			// a period starting the day after its predecessor ends is merged into it
			if (TimeUtil.isSameDay(TimeUtil.add(end, Calendar.DAY_OF_YEAR, 1), start)) {
				// pred keeps its new end, so a chain merges fully: 1–10, 11–20 and 21–30 become
				// one period 1–30, and the other two are deleted.
				pred.setEndDate(succ.getEndDate());
				succ.setLayer(null);
				succ.delete();
			} else {
				pred = succ;
				result.add(pred);
			}
		}
		return result;
	}

	/**
	 * Builds one text with a section for each kind of conflict the check reported, skipping empty
	 * sections. Each entry is a date turned from an integer triple into a formatted date, followed
	 * for most kinds by the names concerned.
	 */
	private void showDtoMessage(AreaLayerActivityPeriodInsertCheckDto dto) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.arealayer.activity.notAllowed")), BorderLayout.NORTH);
		StringBuilder sb = new StringBuilder();
		SortedSet<Tripel<Integer, Integer, Integer>> futureParcelSetDates = dto.getFutureParcelSetDates();
		if (!futureParcelSetDates.isEmpty()) {
			sb.append(ModelEnviroment.getMessageResolver().resolveMessage("messages.arealayer.activity.notAllowed.parcelAreaRelations")).append("\n\n");
			futureParcelSetDates.forEach(t -> sb.append(FormUtil.dateToString(TimeUtil.createDate(t), FormUtil.DATEFORMAT, "")).append("\n"));
			sb.append("\n");
		}
		SortedSet<Tripel<Integer, Integer, Integer>> objectionDates = dto.getObjectionDates();
		if (!objectionDates.isEmpty()) {
			sb.append(ModelEnviroment.getMessageResolver().resolveMessage("messages.arealayer.activity.notAllowed.objections")).append("\n\n");
			objectionDates.forEach(t -> sb.append(FormUtil.dateToString(TimeUtil.createDate(t), FormUtil.DATEFORMAT, "")).append("\n"));
			sb.append("\n");
		}
		SortedMap<Tripel<Integer, Integer, Integer>, SortedSet<String>> schedules = dto.getScheduledAreas();
		if (!schedules.isEmpty()) {
			sb.append(ModelEnviroment.getMessageResolver().resolveMessage("messages.arealayer.activity.notAllowed.schedules")).append("\n\n");
			schedules.forEach((t, s) -> sb.append(FormUtil.dateToString(TimeUtil.createDate(t), FormUtil.DATEFORMAT, ""))
					.append(": ").append(StringUtil.implode(s, ", ")).append("\n"));
			sb.append("\n");
		}
		SortedMap<Tripel<Integer, Integer, Integer>, SortedSet<String>> tours = dto.getTours();
		if (!tours.isEmpty()) {
			sb.append(ModelEnviroment.getMessageResolver().resolveMessage("messages.arealayer.activity.notAllowed.tours")).append("\n\n");
			tours.forEach((t, s) -> sb.append(FormUtil.dateToString(TimeUtil.createDate(t), FormUtil.DATEFORMAT, ""))
					.append(": ").append(StringUtil.implode(s, ", ")).append("\n"));
			sb.append("\n");
		}
		SortedMap<Tupel<Tripel<Integer, Integer, Integer>, Tripel<Integer, Integer, Integer>>, SortedSet<Tupel<String, String>>> regulars = dto.getRegularDeliverers();
		if (!regulars.isEmpty()) {
			sb.append(ModelEnviroment.getMessageResolver().resolveMessage("messages.arealayer.activity.notAllowed.regularDeliverers")).append("\n\n");
			// Regular deliverer keys are date ranges, where a null end triple prints as the
			// infinity sign. Each value pair is printed joined by a slash.
			regulars.forEach((t, s) -> {
				sb.append(FormUtil.dateToString(TimeUtil.createDate(t.getElement1()), FormUtil.DATEFORMAT, ""));
				sb.append(" - ");
				Tripel<Integer, Integer, Integer> endTripel = t.getElement2();
				sb.append(endTripel == null ? "\u221e" : FormUtil.dateToString(TimeUtil.createDate(endTripel), FormUtil.DATEFORMAT, ""));
				sb.append(": ").append(StringUtil.implode(s, ", ", su -> su.getElement1() + "/" + su.getElement2())).append("\n");
			});
			sb.append("\n");
		}
		SortedMap<Tripel<Integer, Integer, Integer>, SortedSet<String>> historyAreaTours = dto.getHistoryAreaTours();
		if (!historyAreaTours.isEmpty()) {
			sb.append(ModelEnviroment.getMessageResolver().resolveMessage("messages.arealayer.activity.notAllowed.historyAreaTours")).append("\n\n");
			historyAreaTours.forEach((t, s) -> sb.append(FormUtil.dateToString(TimeUtil.createDate(t), FormUtil.DATEFORMAT, ""))
					.append(": ").append(StringUtil.implode(s, ", ")).append("\n"));
			sb.append("\n");
		}
		JTextArea text = new JTextArea(15, 0);
		text.setText(sb.toString());
		text.setEditable(false);
		// Moving the caret to the start keeps the scroll pane at the top of a long list.
		text.setCaretPosition(0);
		panel.add(new JScrollPane(text), BorderLayout.CENTER);
		JOptionPane.showMessageDialog(
				SwingUtils.findWindowOrInternalFrameParent(AreaLayerActivityConfigurationPane.this),
				panel,
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
				JOptionPane.PLAIN_MESSAGE);
	}

	/**
	 * Collects the ranges the layer would have after the change and lets the area caller judge
	 * them for the layer.
	 */
	private AreaLayerActivityPeriodInsertCheckDto checkInsert(
			AreaLayerActivityPeriodModel editPeriod,
			Holder<Date> editStart,
			Holder<Date> editEnd,
			Set<AreaLayerActivityPeriodModel> toDelete,
			boolean needsAdd) {

		@SuppressWarnings("unchecked")
		AbstractModelTableModel<AreaLayerActivityPeriodModel> model = (AbstractModelTableModel<AreaLayerActivityPeriodModel>) activityTable.getModel();

		List<Tupel<Date, Date>> activityRanges = new LinkedList<>();
		// When adding, editPeriod is null and the holders carry the entered dates; when editing,
		// the holders override the stored dates, and a null holder keeps the stored value.
		if (needsAdd) {
			activityRanges.add(new Tupel<>(editStart.getElement(), editEnd.getElement()));
		}
		if (editPeriod != null) {
			activityRanges.add(new Tupel<>(
					editStart == null ? editPeriod.getStartDate() : editStart.getElement(),
					editEnd == null ? editPeriod.getEndDate() : editEnd.getElement()));
		}
		model.getAllModels().forEach(m -> {
			// The edited period is left out here, because its new range was already added above;
			// periods due to be deleted are left out as well.
			if (!toDelete.contains(m) && !new EqualsBuilder().append(editPeriod, m).isEquals()) {
				activityRanges.add(new Tupel<>(m.getStartDate(), m.getEndDate()));
			}
		});
		return modelEnviroment.getAllCaller().getAreaCaller().checkInsertAreaLayerActivityPeriod(layer, activityRanges);
	}

	/**
	 * Tests whether date lies in the range from start to end, inclusive by calendar day, where a
	 * null bound is open. Example: 5 March at 09:00 counts as inside a range that starts 5 March
	 * at 14:00.
	 */
	private boolean intersects(Date date, Date start, Date end, boolean nullStart) {
		if (date == null) {
			// A null date is itself an open bound: an open start falls only in ranges with an open
			// start, and an open end only in ranges with an open end.
			if (nullStart) {
				return start == null;
			} else {
				return end == null;
			}
		}
		return (start == null || TimeUtil.isSameDay(start, date) || date.getTime() > start.getTime())
				&& (end == null || TimeUtil.isSameDay(end, date) || date.getTime() < end.getTime());
	}

}
