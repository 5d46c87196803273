/*
 * Lets a user assign a deliverer to area schedules by dragging the deliverer from the deliverer
 * tree onto a cell of the area plan table, and handles clicks on that table. A drop is checked by
 * isAllowedDrop, then a time window dialog topped by a per-weekday round picker collects time
 * windows. fireScheduleChanged walks each day of those windows, finding or creating the area's
 * schedule for every ticked round and setting the deliverer, all inside one undo transaction.
 * Afterwards the matching history tours get the new deliverer and their wage results are
 * refreshed. Left clicks select cells or open wage history, and right clicks open a popup to edit
 * or delete the cell's schedules or view a deliverer's history.
 */
package de.alrevio.peppergis.areamanager.listener;

import de.alrevio.peppergis.areamanager.gui.AreaDelivererTreeGui;
import de.alrevio.peppergis.areamanager.gui.AreaManagerCalendarGui;
import de.alrevio.peppergis.areamanager.gui.AreaSchedulePlanTable;
import de.alrevio.peppergis.areamanager.gui.AreaTourScheduleDialog;
import de.alrevio.peppergis.areamanager.model.AreaScheduleTimeBucketModel;
import de.alrevio.peppergis.areamanager.util.AreaScheduleEntity;
import de.alrevio.peppergis.areamanager.util.AreaTourScheduleModelUtil;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.deliverer.AreaDelivererDialog;
import de.alrevio.peppergis.client.gui.ErrorMessagesDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.tour.AbstractTimeWindowDialog;
import de.alrevio.peppergis.client.manager.model.DelivererTransferable;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleModel;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleModelImpl;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.wage.HistoryAreaTourModelWageResult;
import de.alrevio.peppergis.client.wage.HistoryAreaTourDialog;
import de.alrevio.peppergis.type.ComponentType;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SpringLayout;
import javax.swing.table.DefaultTableModel;

import org.ralsarix.swing.navigator.DefaultMouseManipulator;
import org.ralsarix.swing.navigator.MouseButton;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Serves as mouse manipulator, drag source listener and drop target listener for the plan table at
 * once; only drop, the drag source dragOver and the drop target dragEnter do work, and the other
 * drag callbacks are empty.
 */
@Deprecated
public class SchedulePlanTableListener extends DefaultMouseManipulator implements
		DragGestureListener, DragSourceListener, DropTargetListener {

	/**
	 * Column 0 of its plan table holds each row's area, and the other columns map to dates through
	 * getDateFromColumn, as drop and isAllowedDrop rely on.
	 */
	private AreaSchedulePlanTable planTablePane;

	/**
	 * Source of the dragged deliverer; its selection is read and then cleared on each drop.
	 */
	private AreaDelivererTreeGui delivererGui;

	private AreaManagerCalendarGui areaManager;

	/**
	 * Set once from the STAFF module check; when false, drops are refused and right clicks open no
	 * popup.
	 */
	private boolean editable;

	/**
	 * Needs both the WAGE_DELTA module and the enabled wage tool component; gates the double-click
	 * history dialog and the no-history popup entry.
	 */
	private boolean wageEnabled;

	/**
	 * Caches the plan table pane and deliverer GUI from the calendar GUI; both permission flags
	 * are computed only here, so they reflect the user's modules at construction time.
	 */
	public SchedulePlanTableListener(AreaManagerCalendarGui areaManager) {
		super();
		this.planTablePane = areaManager.getPlanTablePane();
		this.delivererGui = areaManager.getDelivererGui();
		this.areaManager = areaManager;
		this.editable = ModelEnviroment.getUserInformation().hasModule(
				PeppergisModule.STAFF, true);
		ModelEnviroment modelEnviroment = this.areaManager
				.getModelEnviroment();
		this.wageEnabled = ModelEnviroment.getUserInformation().hasModule(
				PeppergisModule.WAGE_DELTA, false)
				&& modelEnviroment.getAllCaller().getUserCaller()
						.isComponentEnabled(ComponentType.WAGE_TOOL);
	}

	// ======================================================
	// Drop support
	// ======================================================

	public void drop(DropTargetDropEvent dtde) {

		// Find table and deliverer
		Point dropLoc = dtde.getLocation();
		// The drop point is resolved to a table row and column; the row's area and the column's
		// date later decide which schedules change.
		JTable planTable = planTablePane.getPlanTable();
		int dropRow = planTable.rowAtPoint(dropLoc);
		int dropCol = planTable.columnAtPoint(dropLoc);
		JTree delivererJTree = delivererGui.getDelivererJTree();
		// The lead selection row and selected deliverer are read before the tree selection is
		// cleared below, since afterwards the tree no longer reports them.
		int selTreeIndex = delivererJTree.getLeadSelectionRow();
		AreaDelivererModel deliverer = (AreaDelivererModel) areaManager
				.getDelivererGui().getSelectedObject();
		delivererJTree.clearSelection();

		// Only the deliverer flavor that also passes isAllowedDrop is accepted; anything else is
		// rejected without touching any schedule.
		if (dtde.isDataFlavorSupported(DelivererTransferable.getDataFlavor())
				&& isAllowedDrop(dtde, dropRow, dropCol, selTreeIndex)) {
			dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);

			AreaObjectModel dropArea = (AreaObjectModel) planTable.getValueAt(
					dropRow, 0);
			// Built from the drop row's area, so the dialog offers exactly that area's round
			// relations grouped by weekday, all unticked at first.
			final DeliveryRoundSelectionPane roundSelectionPane = new DeliveryRoundSelectionPane(
					dropArea);

			AbstractTimeWindowDialog timeWindowDialog = new AbstractTimeWindowDialog(
					planTable, "messages.default.timewindow") {

				private static final long serialVersionUID = 5588858544408798726L;

				@Override
				protected Component getNorthComponent() {
					return roundSelectionPane;
				}

				// Called by the dialog with the entered windows; the change is applied with
				// whatever round ticks the pane holds at that moment, and returning true reports
				// success to the dialog.
				@Override
				protected boolean setTimeWindows(
						Collection<Tupel<Date, Date>> timeWindows) {
					fireScheduleChanged(dropRow, dropCol, deliverer,
							timeWindows, roundSelectionPane.selectionMap);
					return true;
				}
			};

			timeWindowDialog.setVisible(true);

			// Completion is reported as successful unconditionally, whatever the dialog produced.
			dtde.dropComplete(true);
		} else {
			dtde.rejectDrop();
		}
	}

	/**
	 * Applies the deliverer to every ticked round on every day covered by the time windows, inside
	 * one undo transaction. Each day's weekday picks its round list from roundMap, and days whose
	 * weekday has no entry are skipped. The collected (date, round) pairs then drive the history
	 * tour update.
	 */
	private void fireScheduleChanged(
			int dropRow,
			int dropCol,
			AreaDelivererModel deliverer,
			Collection<Tupel<Date, Date>> timeWindows,
			Map<WeekDay, Collection<Tupel<DeliveryRoundRelationModel, Boolean>>> roundMap) {

		JTable planTable = planTablePane.getPlanTable();
		Date dropDate = planTablePane.getDateFromColumn(dropCol);
		AreaObjectModel dropArea = (AreaObjectModel) planTable.getValueAt(
				dropRow, 0);

		AreaScheduleTimeBucketModel scheduleBucketModel = areaManager
				.getScheduleBucketModel();
		UndoManager undoManager = areaManager.getActions().getUndoManager();
		undoManager.startTransaction();

		List<Tupel<Date, DeliveryRoundRelationModel>> setDataList = new LinkedList<Tupel<Date, DeliveryRoundRelationModel>>();

		// Example: if the normalized start is a Monday and the end equals Wednesday's normalized
		// time, the loop visits Monday and Tuesday and stops, since Wednesday's date equals the
		// end; an end later on Wednesday would include Wednesday.
		for (Tupel<Date, Date> timeWindow : timeWindows) {

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(TimeUtil.normalize(timeWindow.getElement1()));

			// Steps one calendar day at a time from the normalized window start, leaving once the
			// date reaches or passes the window end.
			while (true) {
				Date date = calendar.getTime();
				if (!date.after(timeWindow.getElement2())
						&& !date.equals(timeWindow.getElement2())) {
					WeekDay weekDay = WeekDay.valueOf(calendar
							.get(Calendar.DAY_OF_WEEK));
					Collection<Tupel<DeliveryRoundRelationModel, Boolean>> rounds = roundMap
							.get(weekDay);
					if (rounds != null) {
						for (Tupel<DeliveryRoundRelationModel, Boolean> tupel : rounds) {
							if (tupel.getElement2().booleanValue()) {
								DeliveryRoundRelationModel selectedRound = tupel
										.getElement1();
								// Element1 is the area's entity for that day, even if it holds no
								// schedule. Element2 is null when the round has none that day yet.
								Tupel<AreaScheduleEntity, AreaTourScheduleModel> found = findSchedule(
										dropArea, date, selectedRound);
								AreaTourScheduleModel schedule = found
										.getElement2();
								// No schedule exists for this round on the day, so a new one is
								// made for the date, area and round and attached to the day's
								// entity, which is itself created first when the area has none on
								// this date.
								if (schedule == null) {
									schedule = new AreaTourScheduleModelImpl();
									schedule.setPlannedStartTime(date);
									schedule.setAreaObject(dropArea);
									schedule.setDeliveryRound(selectedRound);
									AreaScheduleEntity entity = found
											.getElement1();
									if (entity == null) {
										// A new entity needs the area's fixed-duration flag for
										// the date; it is built holding the new schedule and
										// registered in the bucket model, so later findSchedule
										// calls find it.
										boolean fixedDuration = AreaObjectModelUtil
												.fixDuration(
														dropArea,
														date,
														areaManager
																.getModelEnviroment());
										entity = new AreaScheduleEntity(
												dropArea,
												date,
												fixedDuration,
												CollectionUtil
														.buildHashSet(new AreaTourScheduleModel[] { schedule }),
												null,
												areaManager.getModelEnviroment());
										scheduleBucketModel.addObject(
												dropArea, entity);
										// Only a day in the same week as the drop column's date
										// gets its table cell set directly; other days are only
										// added to the bucket model.
										if (TimeUtil.isSamedWeek(dropDate, date)) {
											int column = planTablePane
													.getColumnIndex(date);
											planTable.setValueAt(entity,
													dropRow, column);
										}
									}
									entity.getModel().add(schedule);
								}

								// The deliverer is replaced only when it differs; then the cached
								// salary forecast for that month is dropped for the new deliverer
								// and, if one was set, for the previous one.
								if (!deliverer.equals(schedule.getDeliverer())) {
									// First delete old salary data
									removeOldSalary(deliverer, date);
									if (schedule.getDeliverer() != null) {
										removeOldSalary(
												schedule.getDeliverer(), date);
									}
									schedule.setDeliverer(deliverer);
								}

								// Every ticked round on every visited day is recorded, whether or
								// not the deliverer changed, so the history update sees the full
								// set.
								setDataList
										.add(new Tupel<Date, DeliveryRoundRelationModel>(
												date, selectedRound));
							}
						}
					}
					calendar.add(Calendar.DAY_OF_MONTH, 1);
				} else {
					break;
				}
			}
		}

		// History tours are updated after all schedules are set and before the table refresh and
		// the transaction is finished.
		doHistoryAreaTours(deliverer, dropArea, setDataList);

		((DefaultTableModel) planTable.getModel()).fireTableDataChanged();

		undoManager.finishTransaction(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.areatour.updated"));
	}

	/**
	 * Removes the entry for the month containing date from the deliverer's salary forecast map;
	 * nothing happens when the deliverer has no map or the month has no entry. Example: a date on
	 * the 17th removes the key for that month's first day, as returned by TimeUtil.getMonthTupel.
	 */
	private void removeOldSalary(AreaDelivererModel deliverer, Date date) {
		Map<Date, Double> salaryMap = planTablePane.getSalaryForecastMap().get(
				deliverer);
		if (salaryMap != null) {
			// first of the month
			Date firstMonthDate = TimeUtil.getMonthTupel(date).getElement1();
			Double salary = salaryMap.get(firstMonthDate);
			if (salary != null) {
				salaryMap.remove(firstMonthDate);
			}
		}
	}

	/**
	 * Turns each (date, round) pair into an (area, date, round) triple and asks the wage caller
	 * for the history area tours to update, each of which gets the new deliverer. Then every wage
	 * result, held by any schedule entity in the bucket model, whose model is one of those tours
	 * is refreshed.
	 */
	private void doHistoryAreaTours(AreaDelivererModel deliverer,
			AreaObjectModel dropArea,
			List<Tupel<Date, DeliveryRoundRelationModel>> setDataList) {

		List<Tripel<AreaObjectModel, Date, DeliveryRoundRelationModel>> tripelList = new ArrayList<Tripel<AreaObjectModel, Date, DeliveryRoundRelationModel>>(
				setDataList.size());

		for (Tupel<Date, DeliveryRoundRelationModel> tupel : setDataList) {
			tripelList
					.add(new Tripel<AreaObjectModel, Date, DeliveryRoundRelationModel>(
							dropArea, tupel.getElement1(), tupel.getElement2()));
		}

		Collection<HistoryAreaTourModel> historyAreaTourList = areaManager
				.getModelEnviroment().getAllCaller().getWageCaller()
				.getHistoryAreaTourForDelivererUpdate(tripelList);

		for (HistoryAreaTourModel historyAreaTour : historyAreaTourList) {
			historyAreaTour.setDeliverer(deliverer);
		}

		// Refresh every history result that refers to a changed history tour

		Set<HistoryAreaTourModel> historyAreaTours = new HashSet<HistoryAreaTourModel>(
				historyAreaTourList);

		Collection<AreaScheduleEntity> allObject = areaManager
				.getScheduleBucketModel().getAllObject();
		// Matching results are gathered over all entities in the bucket model, not only the drop
		// area's, and refreshed in a second pass.
		List<HistoryAreaTourModelWageResult> toUpdate = new LinkedList<HistoryAreaTourModelWageResult>();
		for (AreaScheduleEntity areaScheduleEntity : allObject) {
			Collection<HistoryAreaTourModelWageResult> historyResults = areaScheduleEntity
					.getHistoryResult();
			for (HistoryAreaTourModelWageResult historyResult : historyResults) {
				HistoryAreaTourModel model = historyResult.getModel();
				if (model != null && historyAreaTours.contains(model)) {
					toUpdate.add(historyResult);
				}
			}
		}

		for (HistoryAreaTourModelWageResult historyResult : toUpdate) {
			historyResult.refresh();
		}
	}

	/**
	 * Queries the bucket model for the area's entities within the day's bounds from
	 * TimeUtil.getDayTupel. When a schedule matches, element 1 is the entity holding it; when none
	 * does, element 1 ends as the last same-day entity visited, because later same-day entities
	 * overwrite it.
	 */
	private Tupel<AreaScheduleEntity, AreaTourScheduleModel> findSchedule(
			AreaObjectModel area, Date date, DeliveryRoundRelationModel round) {
		AreaScheduleTimeBucketModel scheduleBucketModel = areaManager
				.getScheduleBucketModel();
		Tupel<Date, Date> dayTupel = TimeUtil.getDayTupel(date);

		Map<AreaObjectModel, Collection<AreaScheduleEntity>> map = scheduleBucketModel
				.findObjects(CollectionUtil.buildHashSet(area),
						dayTupel.getElement1(), dayTupel.getElement2(), false);

		Tupel<AreaScheduleEntity, AreaTourScheduleModel> found = new Tupel<AreaScheduleEntity, AreaTourScheduleModel>(
				null, null);

		// The first entity on the date, then its first schedule planned on that day in the given
		// round.
		entities: for (AreaScheduleEntity entity : map.get(area)) {
			// Entities dated on another day are skipped entirely.
			if (TimeUtil.isSamedDay(entity.getDate(), date)) {
				found.setElement1(entity);
				for (AreaTourScheduleModel schedule : entity.getModel()) {
					if (TimeUtil.isSamedDay(schedule.getPlannedStartTime(),
							date) && round.equals(schedule.getDeliveryRound())) {
						found.setElement2(schedule);
						// The labeled break leaves both loops at the first schedule matching the
						// day and round.
						break entities;
					}
				}
			}
		}

		// Both elements stay null when the area has no entity on that day, and the caller then
		// creates one.
		return found;
	}

	// ======================================================
	// Drop support
	// ======================================================

	private boolean isAllowedDrop(DropTargetDropEvent dtde, int dropRow,
			int dropCol, int selTreeIndex) {

		// If read-only, no drop
		if (!editable) {
			return false;
		}
		JDialog.setDefaultLookAndFeelDecorated(true);
		// Root pane of the plan table, used as parent for the error dialogs below.
		JRootPane parent = planTablePane.getPlanTable().getRootPane();

		if (dtde.isDataFlavorSupported(DelivererTransferable.getDataFlavor())) {
			// Column 0 holds the row's area, not a day, so dropping a deliverer there shows an
			// error and is refused.
			if (dropCol == 0) {
				ErrorMessagesDialog.createAndShow(ModelEnviroment
						.getMessageResolver().resolveMessage(
								"gui.tour.message.dropErrorDeliverer"), parent);
				return false;
			} else {
				AreaDelivererModel delivererTransferData;

				// A transferable that fails to yield its deliverer refuses the drop without any
				// message.
				try {
					delivererTransferData = (AreaDelivererModel) dtde
							.getTransferable().getTransferData(
									DelivererTransferable.getDataFlavor());
				} catch (Exception e) {
					return false;
				}

				// The deliverer must be active on the drop column's date; if not, an error is
				// shown and false returned.
				boolean delivererActive = DelivererModelUtil
						.isDelivererActive(delivererTransferData,
								planTablePane.getDateFromColumn(dropCol));
				if (!delivererActive) {
					ErrorMessagesDialog
							.createAndShow(
									ModelEnviroment
											.getMessageResolver()
											.resolveMessage(
													"gui.tour.message.dropInactiveDeliverer"),
									parent);
				}
				return delivererActive;
			}
		} else {
			// Other flavors pass here, but drop already requires the deliverer flavor before
			// acting.
			return true;
		}
	}

	public void dragGestureRecognized(DragGestureEvent dge) {
	}

	public void dragEnter(DragSourceDragEvent dsde) {
	}

	/**
	 * Shows the move-drop cursor while the pointer is over the plan table and the no-drop cursor
	 * elsewhere.
	 */
	public void dragOver(DragSourceDragEvent dsde) {
		DragSourceContext context = dsde.getDragSourceContext();

		if (planTablePane.isInTable(dsde.getLocation())) {
			context.setCursor(DragSource.DefaultMoveDrop);
		} else {
			context.setCursor(DragSource.DefaultMoveNoDrop);
		}
	}

	public void dropActionChanged(DragSourceDragEvent dsde) {
	}

	public void dragExit(DragSourceEvent dse) {
	}

	public void dragDropEnd(DragSourceDropEvent dsde) {
	}

	public void dragEnter(DropTargetDragEvent dtde) {
		// Every drag entering the table is accepted for copy or move; the real checks happen at
		// drop.
		dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
	}

	public void dragOver(DropTargetDragEvent dtde) {
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
	}

	public void dragExit(DropTargetEvent dte) {
	}

	// ======================================================
	// Click
	// ======================================================

	@Override
	public void mouseClickFinished(final int x, final int y,
			final int clickCount, final int modifiers,
			MouseButton mouseButton) {
		// Button 1 acts on the pane's selected object, and button 3 opens a popup only when
		// editable; in every case the JTable's own selection is cleared and a repaint requested,
		// while the pane keeps its own marks through updateMarkSet.
		JTable planTable = planTablePane.getPlanTable();

		if (mouseButton == MouseButton.BUTTON1) {
			// LEFT
			Object selObject = planTablePane.getSelObject();
			if (selObject != null) {
				if (selObject instanceof AreaScheduleEntity) {
					final AreaScheduleEntity schedule = (AreaScheduleEntity) selObject;
					// A double click with wage enabled shows the cell's history results, or a
					// message when there are none; a double click without wage does nothing, since
					// otherwise only a click count of 1 is handled.
					if (clickCount == 2 && wageEnabled) {
						if (schedule.getHistoryResult().isEmpty()) {
							JOptionPane
									.showMessageDialog(
											areaManager,
											ModelEnviroment
													.getMessageResolver()
													.resolveMessage(
															"gui.area.schedule.noHistoryTour"));
						} else {
							HistoryAreaTourDialog.createAndShow(
									new ArrayList<HistoryAreaTourModelWageResult>(
											schedule.getHistoryResult()),
									areaManager.getModelEnviroment(),
									SwingUtils
											.findWindowOrInternalFrameParent(planTable));
						}
					} else if (clickCount == 1) {
						// Without Ctrl held, earlier marks are cleared first, so a plain click
						// marks one cell and a Ctrl click adds to the marks.
						if ((modifiers & InputEvent.CTRL_MASK) <= 0) {
							planTablePane.clearSelectedObjects();
						}
						planTablePane.updateMarkSet(schedule,
								planTable.getSelectedRow(),
								planTable.getSelectedColumn());
					}
				} else if (selObject instanceof AreaObjectModel) {
					AreaObjectModel model = (AreaObjectModel) selObject;

				}
			} else {
				// Clicking where no object is selected clears all marks.
				planTablePane.clearSelectedObjects();
			}
		} else if (mouseButton == MouseButton.BUTTON3 && editable) {
			// RIGHT
			Point point = new Point(x, y);
			// Right click uses the cell under the mouse rather than the table selection, and marks
			// that cell alone.
			int row = planTable.rowAtPoint(point);
			int column = planTable.columnAtPoint(point);
			Object selObject = planTablePane.getObjectInTable(row, column);
			if (selObject instanceof AreaScheduleEntity) {
				final AreaScheduleEntity entity = (AreaScheduleEntity) selObject;

				planTablePane.clearSelectedObjects();
				planTablePane.updateMarkSet(entity, row, column);

				JPopupMenu popupMenu = new JPopupMenu();

				// With wage enabled and no history results, the message appears as a plain menu
				// item at the top.
				if (entity.getHistoryResult().isEmpty() && wageEnabled) {
					popupMenu
							.add(ModelEnviroment
									.getMessageResolver()
									.resolveMessage(
											"gui.area.schedule.noHistoryTour"));
				}

				// Deliverers of all schedules in the cell, each kept once, get one history entry
				// apiece.
				Set<AreaDelivererModel> deliverers = new HashSet<AreaDelivererModel>();

				/**
				 * Every schedule and deliverer gets its own action object.
				 */
				Set<Action> editActions = new HashSet<Action>();
				Set<Action> deleteActions = new HashSet<Action>();

				// Each schedule yields one edit and one delete action; the sets keep them all
				// because AbstractAction uses identity equality, but HashSet iteration leaves
				// their menu order unspecified.
				for (final AreaTourScheduleModel schedule : entity.getModel()) {
					AreaDelivererModel deliverer = schedule.getDeliverer();
					if (deliverer != null) {
						deliverers.add(deliverer);
					}

					editActions.add(new AbstractAction(AreaTourScheduleModelUtil
							.getDisplayForTable(schedule)) {
						private static final long serialVersionUID = 8366710894546123519L;

						@Override
						public void actionPerformed(ActionEvent e) {
							ModelEnviroment modelEnviroment = areaManager
									.getModelEnviroment();

							final Date plannedStartTime = schedule
									.getPlannedStartTime();
							// The dialog's date provider falls back to the current date when the
							// schedule has no planned start time.
							AreaTourScheduleDialog.createAndShow(schedule,
									areaManager, modelEnviroment, editable,
									new DateProvider() {

										@Override
										public Date getDate() {
											return plannedStartTime == null ? new Date()
													: plannedStartTime;
										}
									});
						}
					});

					String deleteString = ModelEnviroment
							.getMessageResolver()
							.resolveMessage("messages.default.delete") + " - ";
					deleteActions.add(new AbstractAction(deleteString
							+ AreaTourScheduleModelUtil
									.getDisplayForTable(schedule)) {
						private static final long serialVersionUID = 8366710894546123519L;

						@Override
						public void actionPerformed(ActionEvent e) {
							ModelEnviroment modelEnviroment = areaManager
									.getModelEnviroment();
							UndoManager undoManager = modelEnviroment
									.getUndoManager();
							// Deletion runs in its own undo transaction labelled with the edit
							// message and the schedule's display text, after which the plan table
							// is rebuilt so the removed schedule disappears.
							undoManager.startTransaction();

							schedule.delete();

							undoManager.finishTransaction(ModelEnviroment
									.getMessageResolver()
									.resolveMessage("messages.default.edit")
									+ " - "
									+ AreaTourScheduleModelUtil
											.getDisplayForTable(schedule,
													" - "));
							planTablePane.createPlanTable();
						}
					});

				}

				// Menu order: optional no-history line, an edit heading, the edit actions, the
				// delete actions, then the history entries.
				popupMenu
						.add(" - "
								+ ModelEnviroment
										.getMessageResolver()
										.resolveMessage(
												"messages.default.edit")
								+ " - ");

				for (Action action : editActions) {
					popupMenu.add(action);
				}

				for (Action action : deleteActions) {
					popupMenu.add(action);
				}

				String historyString = ModelEnviroment.getMessageResolver()
						.resolveMessage("gui.areaDeliverer.history")
						+ " - ";

				for (final AreaDelivererModel deliverer : deliverers) {
					popupMenu
							.add(new AbstractAction(
									historyString
											+ DelivererModelUtil
													.getDisplayString(deliverer)) {
								private static final long serialVersionUID = 8366710894546123519L;

								@Override
								public void actionPerformed(ActionEvent e) {
									Window parent = SwingUtils
											.findWindowParent(areaManager);
									// Opens the deliverer dialog for this deliverer at the current
									// date.
									new AreaDelivererDialog(parent,
											areaManager.getModelEnviroment(),
											deliverer, false,
											DateProvider.NOW_DATE_PROVIDER,
											true);
								}
							});
				}

				popupMenu.show(planTable, x, y);
			}
		}
		planTable.clearSelection();
		planTable.repaint(10);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Raw clicks are forwarded to the table pane; the finished click itself is handled in
		// mouseClickFinished.
		planTablePane.fireEvent(e);
	}

	/**
	 * Panel shown above the time window dialog with one column per weekday and a checkbox for each
	 * of the area's delivery round relations; selectionMap holds a (relation, ticked) pair per
	 * checkbox and is read by fireScheduleChanged through setTimeWindows.
	 */
	private class DeliveryRoundSelectionPane extends JPanel {

		private static final long serialVersionUID = -4507616863185040588L;

		/**
		 * Keyed by weekday, each value a set of pairs that start unticked; a weekday without
		 * relations has no key.
		 */
		private Map<WeekDay, Collection<Tupel<DeliveryRoundRelationModel, Boolean>>> selectionMap = new HashMap<WeekDay, Collection<Tupel<DeliveryRoundRelationModel, Boolean>>>();

		private DeliveryRoundSelectionPane(AreaObjectModel area) {
			super(new SpringLayout());
			// Each relation is filed under its own weekday.
			for (DeliveryRoundRelationModel relation : area.iterableDeliveryRoundRelations()) {
				putRoundRelation(relation, relation.getWeekDay());
			}
			initialize();
		}

		private void putRoundRelation(DeliveryRoundRelationModel relation,
				WeekDay weekDay) {
			// Null relations are ignored.
			if (relation == null) {
				return;
			}
			Collection<Tupel<DeliveryRoundRelationModel, Boolean>> value = selectionMap
					.get(weekDay);
			if (value == null) {
				value = new HashSet<Tupel<DeliveryRoundRelationModel, Boolean>>();
				selectionMap.put(weekDay, value);
			}
			value.add(new Tupel<DeliveryRoundRelationModel, Boolean>(relation,
					false));
		}

		private void initialize() {

			// Header
			add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
					"gui.date.monday.short"), null, JLabel.CENTER));
			add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
					"gui.date.tuesday.short"), null, JLabel.CENTER));
			add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
					"gui.date.wednesday.short"), null, JLabel.CENTER));
			add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
					"gui.date.thursday.short"), null, JLabel.CENTER));
			add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
					"gui.date.friday.short"), null, JLabel.CENTER));
			add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
					"gui.date.saturday.short"), null, JLabel.CENTER));
			add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
					"gui.date.sunday.short"), null, JLabel.CENTER));

			// rows first becomes the largest number of rounds on any weekday.
			int rows = 0;
			for (Collection<Tupel<DeliveryRoundRelationModel, Boolean>> value : selectionMap
					.values()) {
				if (value.size() > rows) {
					rows = value.size();
				}
			}
			// rows is incremented after sizing the list, so every weekday column ends with at
			// least one empty label. Example: at most 2 rounds on a day gives rows 3, and a day
			// with 1 round gets its checkbox plus 2 filler labels, so all 7 columns hold exactly 3
			// components, stored column after column.
			List<Component> components = new ArrayList<Component>(rows++ * 7);
			// Columns follow WeekDay.values() order and must line up with the Monday-to-Sunday
			// header above.
			for (WeekDay weekDay : WeekDay.values()) {
				Collection<Tupel<DeliveryRoundRelationModel, Boolean>> value = selectionMap
						.get(weekDay);
				value = value == null ? new HashSet<Tupel<DeliveryRoundRelationModel, Boolean>>()
						: value;
				List<Tupel<DeliveryRoundRelationModel, Boolean>> list = new ArrayList<Tupel<DeliveryRoundRelationModel, Boolean>>(
						value);
				// Rounds within a day are sorted by their delivery round name.
				Collections
						.sort(list,
								new StringComparator<Tupel<DeliveryRoundRelationModel, Boolean>>(
										true) {
									@Override
									protected String getString(
											Tupel<DeliveryRoundRelationModel, Boolean> o) {
										return o.getElement1()
												.getDeliveryRound().getName();
									}
								});
				for (final Tupel<DeliveryRoundRelationModel, Boolean> tupel : list) {
					JCheckBox checkBox = new JCheckBox(new AbstractAction(
							tupel.getElement1().getDeliveryRound().getName()) {

						private static final long serialVersionUID = 5771530464467478950L;

						// The checkbox state is written into the pair, which is the same object
						// held in selectionMap, so ticks reach fireScheduleChanged without further
						// wiring.
						public void actionPerformed(ActionEvent e) {
							JCheckBox checkBox = (JCheckBox) e.getSource();
							if (checkBox.isSelected()) {
								tupel.setElement2(true);
							} else {
								tupel.setElement2(false);
							}

						}
					});
					components.add(checkBox);
				}
				// Fill missing rows
				for (int index = 0; index < rows - value.size(); index++) {
					JLabel comp = new JLabel("");
					// The fixed size keeps empty filler cells from collapsing in the compact grid.
					comp.setPreferredSize(new Dimension(150, 25));
					components.add(comp);
				}
			}

			// The list is column-major (index y * rows + x for weekday y, row x) while
			// SpringLayout fills row by row, so the loops transpose it; with rows 3, the second
			// row takes indices 1, 4, 7, 10, 13, 16 and 19.
			for (int x = 0; x < rows; x++) {
				for (int y = 0; y < 7; y++) {
					this.add(components.get(y * rows + x));
				}
			}

			// rows + 1 grid rows include the weekday header, with 7 columns and 5-pixel initial
			// offsets and padding.
			SpringUtilities.makeCompactGrid(this, rows + 1, 7, 5, 5, 5, 5);
		}
	}

}
