/*
 * Shows an area deliverer's regular delivery-area relations in a sortable table and lets the user
 * add new relations or finish the selected one. Adding runs a chooser dialog, then
 * checkForIntersection asks the staff caller for conflicting relations and lets the user
 * overwrite, stop before the first conflict or cancel. addRelation then groups the table's
 * existing relations by area, and insertRelation trims, splits or deletes them around the new date
 * range before creating the new relation. Finishing ends a relation that has already started, or
 * deletes one that starts later. The editable flag gates both actions and cell editing in the
 * table model.
 */
package de.alrevio.peppergis.client.deliverer.areadeliverer;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.parcel.AbstractAllLocationChooserDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.ModelEditPane;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRegularDeliveryAreaRelationModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRegularDeliveryAreaRelationModelImpl;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tupel;

public class AreaDelivererRegularAreaRelPane extends ModelEditPane<AreaDelivererModel>
		implements EditableSubComponent<AreaDelivererModel> {

	private static final long serialVersionUID = -5471846838819578388L;

	private ModelEnviroment modelEnviroment;

	/**
	 * Read by the selection listener and both actions, so setEditable must update it before the
	 * actions' enabled state is recomputed.
	 */
	private boolean editable;

	private JTable table;

	private Action addAction;

	private Action finishAction;

	/**
	 * The deliverer whose relations are edited; new relations are attached to it and the table is
	 * reloaded from it after each change.
	 */
	private AreaDelivererModel deliverer;

	private DateProvider dateProvider;

	public AreaDelivererRegularAreaRelPane(AreaDelivererModel deliverer, ModelEnviroment modelEnviroment,
			boolean editable, DateProvider dateProvider) {
		this.modelEnviroment = modelEnviroment;
		this.editable = editable;
		this.deliverer = deliverer;
		this.dateProvider = dateProvider;

		// Must run first, because the table and both actions are created there and the lines below
		// read the table's model.
		buildLayout();

		AreaDelivererAreaRelTableModel areaDelivererAreaRelTableModel = (AreaDelivererAreaRelTableModel) table
				.getModel();
		// Relations are attached to the deliverer before its iterable is read, so the table starts
		// with its current relations.
		AreaDelivererModelImpl.attachRegularDeliveryAreaRelations(Collections.singletonList(deliverer), true);
		areaDelivererAreaRelTableModel.setModels(deliverer.iterableRegularDeliveryAreaRelations());

	}

	private void buildLayout() {
		table = new JTable(new AreaDelivererAreaRelTableModel(editable));
		table.getTableHeader().setReorderingAllowed(false);
		// With auto row sorting, view and model row indices can differ, so every lookup of a
		// selected row converts the index first.
		table.setAutoCreateRowSorter(true);

		// Date cells reuse the String renderer so they look like the text columns; any non-Date
		// value, null included, is shown as an empty string.
		final TableCellRenderer stringRenderer = table.getDefaultRenderer(String.class);
		table.setDefaultRenderer(Date.class, new TableCellRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				String s = "";
				if (value instanceof Date) {
					s = FormUtil.dateToString((Date) value, FormUtil.DATEFORMAT, "");
				}

				return stringRenderer.getTableCellRendererComponent(table, s, isSelected, hasFocus, row, column);
			}
		});

		add(new JScrollPane(table), BorderLayout.CENTER);

		JPanel panel = new JPanel(new BorderLayout());

		panel.add(new JButton(finishAction = new FinishAction()), BorderLayout.WEST);
		panel.add(new JButton(addAction = new AddAction()), BorderLayout.EAST);

		// Finish stays disabled until a row is selected and calculateFinishEnabled accepts it.
		finishAction.setEnabled(false);
		addAction.setEnabled(editable);

		add(panel, BorderLayout.SOUTH);

		ListSelectionModel selectionModel = table.getSelectionModel();
		// Single selection keeps the finish check and FinishAction working on the same one row.
		selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		selectionModel.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				finishAction.setEnabled(editable && calculateFinishEnabled());
			}
		});

	}

	private void showParcelEditDialog(final AreaDelivererRegularDeliveryAreaRelationModel rel) {
		AbstractAllLocationChooserDialog dialog = new AbstractAllLocationChooserDialog(
				SwingUtils.findWindowOrInternalFrameParent(this), ModelEnviroment.getMessageResolver().resolveMessage("address.address"),
				modelEnviroment, rel.getParcel()) {

			private static final long serialVersionUID = -1144436155818891074L;

			@Override
			protected void mouseDoubleClicked(ParcelModel parcel) {
				dispose();
				doOk(parcel);
			}

			@Override
			protected void doOk(ParcelModel parcelModel) {
				rel.setParcel(parcelModel);

				AreaDelivererAreaRelTableModel areaDelivererAreaRelTableModel = (AreaDelivererAreaRelTableModel) table
						.getModel();
				areaDelivererAreaRelTableModel.fireTableChanged();
			}
		};
		dialog.setVisible(true);
	}

	/**
	 * Finishing is allowed only for relations that are still open after today. Selected view rows
	 * are mapped to model rows, and any relation whose end is today or earlier blocks the button.
	 * Example: with today as 10 May, an end of 10 May or 3 May gives false, an end of 11 May or no
	 * end gives true, and an empty selection gives false.
	 */
	private boolean calculateFinishEnabled() {
		int[] rows = table.getSelectedRows();
		if (rows.length == 0) {
			return false;
		}

		RowSorter<?> rowSorter = table.getRowSorter();
		if (rowSorter != null) {
			int[] tRows = new int[rows.length];
			for (int i = 0; i < rows.length; i++) {
				tRows[i] = rowSorter.convertRowIndexToModel(rows[i]);
			}
			rows = tRows;
		}

		AreaDelivererAreaRelTableModel areaDelivererAreaRelTableModel = (AreaDelivererAreaRelTableModel) table
				.getModel();
		List<AreaDelivererRegularDeliveryAreaRelationModel> list = areaDelivererAreaRelTableModel.getModelsAt(rows);
		Date now = new Date();
		for (AreaDelivererRegularDeliveryAreaRelationModel rel : list) {
			Date endTime = rel.getEndTime();
			if (endTime != null && (TimeUtil.isSameDay(endTime, now) || endTime.before(now))) {
				return false;
			}
		}

		return true;
	}

	@Override
	public void setEditable(boolean b) {
		this.editable = b;
		this.addAction.setEnabled(b);
		// Combines the new flag with the selection check, so enabling editing does not enable
		// finish for an already ended relation.
		this.finishAction.setEnabled(b && calculateFinishEnabled());

		AreaDelivererAreaRelTableModel areaDelivererAreaRelTableModel = (AreaDelivererAreaRelTableModel) table
				.getModel();
		areaDelivererAreaRelTableModel.setEditable(b);
	}

	@Override
	public void clear() {
		AreaDelivererAreaRelTableModel areaDelivererAreaRelTableModel = (AreaDelivererAreaRelTableModel) table.getModel();
		areaDelivererAreaRelTableModel.clear();
	}

	@Override
	public void fillValues(AreaDelivererModel m) {
	}

	@Override
	public void setValue(AreaDelivererModel t) {
		// Replaces all rows with the given deliverer's relations; FinishAction calls this to
		// refresh the table after a change.
		AreaDelivererAreaRelTableModel areaDelivererAreaRelTableModel = (AreaDelivererAreaRelTableModel) table.getModel();
		areaDelivererAreaRelTableModel.setModels(t.iterableRegularDeliveryAreaRelations());
	}

	@Override
	public void adaptValuesToModel(AreaDelivererModel t) throws UpdateFailedException {
	}

	@Override
	public void resetErrorColor() {
	}

	@Override
	public void markErrors(Color red) {
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	private class AddAction extends AbstractAction {
		public AddAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
		}

		private static final long serialVersionUID = 2780571170602004952L;

		@Override
		public void actionPerformed(ActionEvent e) {
			AreaDelivererRegularDeliveryAreaRelationModel rel = null;
			// The selected relation, if any, is passed to the dialog; with no selection it gets
			// null.
			int row = table.getSelectedRow();
			if (row >= 0) {
				AreaDelivererAreaRelTableModel areaDelivererAreaRelTableModel = (AreaDelivererAreaRelTableModel) table
						.getModel();
				rel = areaDelivererAreaRelTableModel.getModelAt(table.convertRowIndexToModel(row));
			}

			new RegularAreaChooseDialog(modelEnviroment, AreaDelivererRegularAreaRelPane.this, rel, deliverer, dateProvider) {

				private static final long serialVersionUID = 5598856355523315710L;

				@Override
				protected void doAfterOkDispose() {
					Collection<Long> selectedAreas = this.getSelectedAreas();
					Map<WeekDay, Boolean> weekDays = getWeekDays();

					// The user resolves any conflicts before anything changes; the second element
					// is set only for TOFIRSTONLY and holds the shortened end date.
					Tupel<RegularAreaConflictSolvingType, Date> regularAreaConflictSolvingType = checkForIntersection(
							selectedAreas, this.start, this.end, weekDays);

					switch (regularAreaConflictSolvingType.getElement1()) {
					case OVERWRITE:
						addRelation(selectedAreas, this.start, this.end, this.getInformation(), weekDays, getParcel());
						break;
					case TOFIRSTONLY:
						addRelation(selectedAreas, this.start, regularAreaConflictSolvingType.getElement2(),
								this.getInformation(), weekDays, getParcel());
						break;
					// CANCEL falls here and leaves all relations unchanged.
					default:
						// donothing
					}

				}

			}.setVisible(true);

		}
	}

	/**
	 * The user's choice on a conflict: drop the addition, keep the full range, or end the new
	 * relation the day before the earliest conflict.
	 */
	private enum RegularAreaConflictSolvingType {
		CANCEL, OVERWRITE, TOFIRSTONLY;
	}

	private Tupel<RegularAreaConflictSolvingType, Date> checkForIntersection(Collection<Long> selectedAreas, Date start,
			Date end, Map<WeekDay, Boolean> weekDays) {

		// Weekdays mapped to null are treated like false; only days marked true are sent with the
		// conflict query.
		Set<WeekDay> weekDaySet = EnumSet.noneOf(WeekDay.class);
		for (WeekDay wd : WeekDay.values()) {
			Boolean b = weekDays.get(wd);
			if (PrimitiveUtil.nullToFalse(b)) {
				weekDaySet.add(wd);
			}
		}

		List<Quad<AreaObjectModel, AreaDelivererModel, Date, Date>> conflicts = new ArrayList<>(modelEnviroment
				.getAllCaller().getStaffCaller().fetchConflictionAreaRegularRelations(selectedAreas, start, end, weekDaySet, deliverer));

		// With no conflicts the user is not asked at all, and the full range is used.
		if (conflicts.isEmpty()) {
			return new Tupel<>(RegularAreaConflictSolvingType.OVERWRITE, null);
		}

		// Sorted by area layer name and then area shortcut, so the dialog lists conflicts grouped
		// by layer.
		Collections.sort(conflicts,
				(a1, a2) -> new ComparatorBuilder().append(a1.getElement1().getAreaLayer().getDisplayname(),
						a2.getElement1().getAreaLayer().getDisplayname())
						.append(a1.getElement1().getShortcut(), a2.getElement1().getShortcut()).compare());

		AreaRegularRelationConflictTableModel dtm = new AreaRegularRelationConflictTableModel(conflicts);

		JTable table = new JTable(dtm);
		table.setAutoCreateRowSorter(true);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.areaDeliverer.regularArea.conflict.message")), BorderLayout.NORTH);
		panel.add(new JScrollPane(table), BorderLayout.CENTER);

		// The earliest start among the conflicts. When it falls on the new start day, no days
		// remain before it, so the "first only" option is left out.
		Date lowest = conflicts.stream().map(q -> q.getElement3())
				.collect(Collectors.minBy((d1, d2) -> d1.compareTo(d2))).orElse(null);
		boolean isFirstOnlyPossible = !TimeUtil.isSameDay(lowest, start);

		// The button array holds two or three entries, so the returned index means different
		// things: with three, 1 is "first only" and 2 is cancel; with two, 1 is cancel.
		String[] options = new String[2 + (isFirstOnlyPossible ? 1 : 0)];
		int i = 0;
		options[i++] = ModelEnviroment.getMessageResolver().resolveMessage("messages.areaDeliverer.regularArea.conflict.overwrite");

		if (isFirstOnlyPossible) {
			options[i++] = ModelEnviroment.getMessageResolver().resolveMessage("messages.areaDeliverer.regularArea.conflict.toFirstOnly");
		}
		options[i++] = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel");

		int d = JOptionPane.showOptionDialog(SwingUtils.findWindowOrInternalFrameParent(this), panel,
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
				JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, options[0]);

		// Closing the dialog returns -1, and case 1 falls through when "first only" was not
		// offered; both end in CANCEL.
		switch (d) {
		case 0: {
			return new Tupel<>(RegularAreaConflictSolvingType.OVERWRITE, null);
		}
		case 1: {
			if (isFirstOnlyPossible) {
				// Example: new start 1 March, earliest conflict starting 10 March gives an end of
				// 9 March.
				return new Tupel<>(RegularAreaConflictSolvingType.TOFIRSTONLY, TimeUtil.add(lowest, Calendar.DAY_OF_YEAR, -1));
			}
		}
		}
		return new Tupel<>(RegularAreaConflictSolvingType.CANCEL, null);
	}

	/**
	 * Loads the chosen areas, collects this table's existing relations for each of them, and lets
	 * insertRelation adjust them. The table is then reloaded from the deliverer so deleted and
	 * newly created relations show up.
	 */
	private void addRelation(Collection<Long> areaIds, Date start, Date end, String info,
			Map<WeekDay, Boolean> weekDayMap, ParcelModel parcel) {
		Set<AreaObjectModel> areas = new HashSet<>(modelEnviroment.getAllCaller().getCommonCaller().fetchModelsById(
				AreaObjectModel.class, areaIds));

		AreaDelivererAreaRelTableModel areaDelivererAreaRelTableModel = (AreaDelivererAreaRelTableModel) table
				.getModel();

		Map<AreaObjectModel, List<AreaDelivererRegularDeliveryAreaRelationModel>> areaMap = new HashMap<>();
		// Every area gets a list, even an empty one, so insertRelation never receives null for an
		// area without existing relations.
		areas.forEach(a -> areaMap.put(a, new LinkedList<AreaDelivererRegularDeliveryAreaRelationModel>()));
		areaDelivererAreaRelTableModel.getAllModels().stream().filter(r -> areas.contains(r.getAreaObject()))
				.forEach(r -> {
					List<AreaDelivererRegularDeliveryAreaRelationModel> list = areaMap.get(r.getAreaObject());
					list.add(r);
				});

		areas.forEach(a -> insertRelation(a, start, end, info, weekDayMap, areaMap.get(a), parcel));

		areaDelivererAreaRelTableModel.setModels(deliverer.iterableRegularDeliveryAreaRelations());
		areaDelivererAreaRelTableModel.fireTableChanged();
	}

	/**
	 * Makes room for the range start..end (a null end means open-ended) in one area's existing
	 * relations, then creates the new relation. firstHit is the latest relation containing start,
	 * lastHit the latest containing end, and inner holds the relations lying entirely inside the
	 * new range.
	 */
	private void insertRelation(AreaObjectModel a, Date start, Date end, String info,
			Map<WeekDay, Boolean> weekDayMap, List<AreaDelivererRegularDeliveryAreaRelationModel> list, ParcelModel parcel) {

		// Sorting by start date means that, when several relations contain the same day, the one
		// starting latest wins as hit.
		Collections.sort(list, new Comparator<AreaDelivererRegularDeliveryAreaRelationModel>() {

			@Override
			public int compare(AreaDelivererRegularDeliveryAreaRelationModel o1,
					AreaDelivererRegularDeliveryAreaRelationModel o2) {
				return new ComparatorBuilder().append(o1.getStartTime(), o2.getStartTime()).compare();
			}
		});

		AreaDelivererRegularDeliveryAreaRelationModel firstHit = null;
		AreaDelivererRegularDeliveryAreaRelationModel lastHit = null;

		List<AreaDelivererRegularDeliveryAreaRelationModel> inner = new LinkedList<>();

		for (AreaDelivererRegularDeliveryAreaRelationModel rel : list) {
			if (isInInterval(start, rel.getStartTime(), rel.getEndTime())) {
				firstHit = rel;
			}
			if (isInInterval(end, rel.getStartTime(), rel.getEndTime())) {
				lastHit = rel;
			}
			if (isInInterval(rel.getStartTime(), start, end) && isInInterval(rel.getEndTime(), start, end)) {
				inner.add(rel);
			}
		}

		UserModel userModel = ModelEnviroment.getUserInformation().getUserModel();
		// The new range lies inside a single existing relation, so that relation is cut in two
		// around it. Example: existing 1 Jan to 31 Dec, new 1 Mar to 31 Mar gives a head of 1 Jan
		// to 28 Feb and a copied tail of 1 Apr to 31 Dec.
		if (firstHit == lastHit && firstHit != null && lastHit != null) {
			boolean deleteFirstHit = true;
			// The old end is saved here because firstHit's end may be moved below, and the tail
			// copy needs the original value.
			Date endTime = firstHit.getEndTime();
			// A head is kept only if the existing relation starts before the new one; if both
			// start on the same day, it is deleted instead.
			if (!TimeUtil.isSameDay(start, firstHit.getStartTime())) {
				firstHit.setEndTime(TimeUtil.add(start, Calendar.DAY_OF_YEAR, -1));

				firstHit.setFinisher(userModel);
				firstHit.setFinishHistoryChangeType(HistoryChangeType.USER);
				firstHit.setFinishTime(new Date());

				deleteFirstHit = false;
			}
			// A tail is created unless the new relation is open-ended or ends on the same day as
			// the existing one; an open-ended existing relation with a bounded new end still gets
			// an open-ended tail.
			if (!(end == null || endTime != null && TimeUtil.isSameDay(end, endTime))) {

				// The tail copies the weekdays, information, parcel and creation data from
				// firstHit and is marked as created by the system.
				AreaDelivererRegularDeliveryAreaRelationModel newRel2 = new AreaDelivererRegularDeliveryAreaRelationModelImpl();
				newRel2.setAreaDeliverer(firstHit.getAreaDeliverer());
				newRel2.setAreaObject(a);
				newRel2.setCreator(null);
				newRel2.setEndTime(endTime);
				newRel2.setStartTime(TimeUtil.add(end, Calendar.DAY_OF_YEAR, +1));
				if (endTime != null) {
					newRel2.setFinisher(null);
					newRel2.setFinishHistoryChangeType(HistoryChangeType.SYSTEM);
				}
				newRel2.setFriday(firstHit.getFriday());
				newRel2.setMonday(firstHit.getMonday());
				newRel2.setSaturday(firstHit.getSaturday());
				newRel2.setSunday(firstHit.getSunday());
				newRel2.setCreationHistoryChangeType(HistoryChangeType.SYSTEM);
				newRel2.setThursday(firstHit.getThursday());
				newRel2.setTuesday(firstHit.getTuesday());
				newRel2.setWednesday(firstHit.getWednesday());
				newRel2.setDelivererInformation(firstHit.getDelivererInformation());
				newRel2.setCreationDate(firstHit.getCreationDate());
				newRel2.setInitTime(firstHit.getInitTime());
				newRel2.setParcel(firstHit.getParcel());

			}

			if (deleteFirstHit) {
				// delete
				deleteRel(firstHit);
			}
		} else {
			if (firstHit != null) {
				// The relation around the new start is deleted if it starts on the same day;
				// otherwise it is cut back to end the day before the new start.
				if (TimeUtil.isSameDay(firstHit.getStartTime(), start)) {
					// delete
					deleteRel(firstHit);
				} else {
					// set endtime, userChange UserModel
					firstHit.setEndTime(TimeUtil.add(start, Calendar.DAY_OF_YEAR, -1));

					firstHit.setFinishHistoryChangeType(HistoryChangeType.USER);
					firstHit.setFinisher(userModel);
				}
			}
			if (lastHit != null) {
				// The relation around the new end is deleted if the new relation is open-ended or
				// ends on the same day; otherwise it now starts the day after the new end.
				if (end == null || TimeUtil.isSameDay(end, lastHit.getEndTime())) {
					// delete
					deleteRel(lastHit);
				} else {
					// set startdate, usercghange UserModel
					lastHit.setStartTime(TimeUtil.add(end, Calendar.DAY_OF_YEAR, +1));

					lastHit.setCreationHistoryChangeType(HistoryChangeType.USER);
					lastHit.setCreator(userModel);
				}
			}
		}
		// delete in der mitte
		inner.forEach(r -> deleteRel(r));

		// The new relation takes the user's weekdays, information and parcel. A bounded end is
		// recorded as finished by the current user, while an open end leaves the finish fields
		// unset.
		AreaDelivererRegularDeliveryAreaRelationModel newRel = new AreaDelivererRegularDeliveryAreaRelationModelImpl();
		newRel.setAreaDeliverer(deliverer);
		newRel.setAreaObject(a);
		newRel.setCreator(userModel);
		newRel.setEndTime(end);
		if (end != null) {
			newRel.setFinisher(userModel);
			newRel.setFinishHistoryChangeType(HistoryChangeType.USER);
			newRel.setFinishTime(new Date());
		}
		newRel.setStartTime(start);
		newRel.setCreationHistoryChangeType(HistoryChangeType.USER);
		newRel.setFriday(weekDayMap.get(WeekDay.FRIDAY));
		newRel.setMonday(weekDayMap.get(WeekDay.MONDAY));
		newRel.setSaturday(weekDayMap.get(WeekDay.SATURDAY));
		newRel.setSunday(weekDayMap.get(WeekDay.SUNDAY));
		newRel.setThursday(weekDayMap.get(WeekDay.THURSDAY));
		newRel.setTuesday(weekDayMap.get(WeekDay.TUESDAY));
		newRel.setWednesday(weekDayMap.get(WeekDay.WEDNESDAY));
		newRel.setDelivererInformation(info);
		newRel.setParcel(parcel);
		newRel.setInitTime(new Date());

	}

	/**
	 * References to the deliverer, area and users are cleared before delete is called.
	 */
	private void deleteRel(AreaDelivererRegularDeliveryAreaRelationModel rel) {
		rel.setAreaDeliverer(null);
		rel.setAreaObject(null);
		rel.setCreator(null);
		rel.setFinisher(null);
		rel.delete();
	}

	/**
	 * Checks whether date lies within startTime..endTime, comparing whole days and counting both
	 * ends. A null endTime means open-ended, and a null date counts only against an open-ended
	 * range. Example: 31 May in 1 May..31 May is true, null in 1 May..31 May is false, null in 1
	 * May..(none) is true.
	 */
	private boolean isInInterval(Date date, Date startTime, Date endTime) {
		if (date == null) {
			return endTime == null;
		}
		return (TimeUtil.isSameDay(date, startTime) || date.after(startTime))
				&& (endTime == null || TimeUtil.isSameDay(date, endTime) || date.before(endTime));
	}

	private class FinishAction extends AbstractAction {
		public FinishAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.finish"));
		}

		private static final long serialVersionUID = 7621053153765551510L;

		@Override
		public void actionPerformed(ActionEvent e) {
			// If nothing is selected, -1 goes to getModelAt; the button is only enabled while a
			// row is selected.
			int row = table.getSelectedRow();
			if (row >= 0) {
				row = table.convertRowIndexToModel(row);
			}

			AreaDelivererAreaRelTableModel areaDelivererAreaRelTableModel = (AreaDelivererAreaRelTableModel) table
					.getModel();
			AreaDelivererRegularDeliveryAreaRelationModel rel = areaDelivererAreaRelTableModel.getModelAt(row);
			finishRels(rel);
			setValue(deliverer);
		}
	}

	/**
	 * A relation that starts today or earlier gets its end set to now and records who finished it
	 * and when. A relation starting after today has not begun yet, so it is deleted.
	 */
	private void finishRels(AreaDelivererRegularDeliveryAreaRelationModel toFinish) {
		Date now = new Date();
		Date startDate = toFinish.getStartTime();
		if (TimeUtil.isSameDay(startDate, now) || startDate.before(now)) {
			toFinish.setEndTime(now);
			toFinish.setFinisher(ModelEnviroment.getUserInformation().getUserModel());
			toFinish.setFinishHistoryChangeType(HistoryChangeType.USER);
			toFinish.setFinishTime(new Date());
		} else {
			deleteRel(toFinish);
			setValue(deliverer);
		}
	}

	/**
	 * Read-only model behind the conflict dialog; its rows come from the list given to the
	 * constructor and are never changed, so listeners are only stored.
	 */
	private static class AreaRegularRelationConflictTableModel implements TableModel {

		private List<Quad<AreaObjectModel, AreaDelivererModel, Date, Date>> conflicts;
		private List<TableModelListener> listeners = new LinkedList<TableModelListener>();

		public AreaRegularRelationConflictTableModel(List<Quad<AreaObjectModel, AreaDelivererModel, Date, Date>> conflicts) {
			this.conflicts = conflicts;
		}

		@Override
		public int getRowCount() {
			return conflicts.size();
		}

		@Override
		public int getColumnCount() {
			// Layer, area shortcut, area name, deliverer, start and end; getColumnName and
			// getValueAt must keep this order.
			return 6;
		}

		@Override
		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer");
			case 1:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.area.shortcut");
			case 2:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.area.name");
			case 3:
				return ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.deliverer1");
			case 4:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.startDate");
			case 5:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.endDate");
			}
			return null;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// Every column is reported as String because getValueAt formats dates and names
			// itself.
			return String.class;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Quad<AreaObjectModel, AreaDelivererModel, Date, Date> conflict = conflicts.get(rowIndex);
			AreaObjectModel area = conflict.getElement1();
			switch (columnIndex) {
			case 0:
				return area.getAreaLayer().getDisplayname();
			case 1:
				return area.getShortcut();
			case 2:
				return area.getDisplayname();
			case 3:
				return DelivererModelUtil.getCompleteName(conflict.getElement2(), true,
						ModelEnviroment.getMessageResolver());
			case 4:
				// A missing start or end is shown as the infinity sign, meaning an open-ended
				// relation.
				return FormUtil.dateToString(conflict.getElement3(), FormUtil.DATEFORMAT, "\u221E");
			case 5:
				return FormUtil.dateToString(conflict.getElement4(), FormUtil.DATEFORMAT, "\u221E");
			}
			return null;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		}

		@Override
		public void addTableModelListener(TableModelListener l) {
			listeners.add(l);
		}

		@Override
		public void removeTableModelListener(TableModelListener l) {
			listeners.remove(l);
		}

	}
}
