/*
 * Deactivates the areas selected in the base-layer editor from a chosen date. A first dialog lists
 * the selected shortcuts with a date picker that starts at tomorrow. A second dialog appears only
 * when there are unsaved undo edits or distribution orders affected by the date. The work then
 * runs in an asynchronous progress dialog on a worker thread: pending edits are stored first, then
 * one undo transaction deletes the parcel relations directly when the date is the relation
 * manager's day, or sends them as a storing special for the other date. After the dialog returns,
 * delivery round relations valid at that date are collected per weekday inside a second
 * transaction.
 */
package de.alrevio.peppergis.simplebasearea.action;

import de.alrevio.peppergis.areaparcelrel.AreaObjectParcelRelationCommonStoringSpecialDto;
import de.alrevio.peppergis.areaparcelrel.DeactiveAreaCommonStoringSpecialDto;
import de.alrevio.peppergis.client.auth.UserInformation;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.UndoManagerListener;
import de.alrevio.peppergis.client.model.UndoManagerTransactionEvent;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelation;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.type.DeliveryRoundStatus;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;

public class DeleteSelectedAreaAction extends AbstractAction {

	private static final long serialVersionUID = 6202273896284759526L;

	/**
	 * Set once in the constructor; every step reads the selection, model environment, undo
	 * manager, relation manager and navigator panel from it.
	 */
	private BaseLayerEditorPanel baseLayerEditorPanel;

	public DeleteSelectedAreaAction(BaseLayerEditorPanel baseLayerEditorPanel) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.deactivate"));
		this.baseLayerEditorPanel = baseLayerEditorPanel;
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, KeyEvent.ALT_DOWN_MASK));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Set<AreaObjectModel> selectedObjects = baseLayerEditorPanel.getSelectedObjects();
		// With nothing selected no dialog is shown at all.
		if (selectedObjects == null || selectedObjects.isEmpty()) {
			return;
		}

		String messageArgument = createMessageArgument(selectedObjects);

		String key = "messages.area.question.deactivateAreas";

		String message = ModelEnviroment.getMessageResolver().resolveMessage(key, messageArgument);

		JPanel innerPanel = new JPanel(new BorderLayout());
		JTextArea textArea = new JTextArea(message, 10, 30);
		textArea.setEditable(false);
		innerPanel.add(new JScrollPane(textArea), BorderLayout.CENTER);

		// Tomorrow's date, passed through TimeUtil.normalize, is both the picker's initial value
		// and its current date.
		Date tomorrow = TimeUtil.normalize(TimeUtil.add(new Date(), Calendar.DAY_OF_YEAR, 1));
		CalendarGui calendarGui = new CalendarGui();
		JPanel datePanel = calendarGui.createCalendarGui(true, tomorrow, null);
		calendarGui.setCurrentDate(tomorrow);

		innerPanel.add(datePanel, BorderLayout.SOUTH);

		int answer = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(this.baseLayerEditorPanel), innerPanel,
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

		// With OK_CANCEL_OPTION, OK returns 0, the same value as YES_OPTION, so this branch is the
		// OK press; cancelling or closing the dialog ends the action.
		if (answer == JOptionPane.YES_OPTION) {
			// Read after the dialog closes, so a date the user picked replaces the default.
			Date toDeactivateDate = calendarGui.getSelectedItem();

			ModelEnviroment modelEnviroment = baseLayerEditorPanel.getModelEnviroment();
			// Fetched before the second prompt so their order numbers can be listed in it.
			Collection<DistributionOrderModel> distributionOrders = getAffectedDistributionOrders(toDeactivateDate, selectedObjects);
			// An open transaction or anything undoable counts as unsaved work; it has to be stored
			// before saveTemporalChanges moves the editor to the picked date.
			final boolean needsSaving = modelEnviroment.getUndoManager().isTransactionOpen() || modelEnviroment.getUndoManager().canUndo();
			// With neither unsaved work nor affected orders, no second prompt is shown and the
			// work starts directly.
			if (needsSaving || !distributionOrders.isEmpty()) {
				Object askMessage;
				// Only pending edits gives a plain message string; otherwise a one-column panel of
				// two or three rows is built.
				if (needsSaving && distributionOrders.isEmpty()) {
					askMessage = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.savePendingChangesForDate");
				} else {
					JPanel askPanel = new JPanel(new SpringLayout());
					int rowCount = 0;
					if (!distributionOrders.isEmpty()) {
						askPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.deactivate.affectedDistributionOrders")));
						rowCount++;
						JTextArea area = new JTextArea(10, 0);
						area.setEditable(false);
						// Sorted by order number, then id, one per line: orders (A, id 5), (B, id
						// 2), (A, id 3) print as A, A, B, with the A of id 3 first.
						area.setText(
								StringUtil.implode(
										distributionOrders.stream()
												.sorted((d1, d2) -> new ComparatorBuilder().append(d1.getOrderNumber(), d2.getOrderNumber())
														.append(d1.getId(), d2.getId()).compare()),
										"\n", di -> di.getOrderNumber()));
						// Keeps the view scrolled to the first order instead of the end of the
						// inserted text.
						area.setCaretPosition(0);
						askPanel.add(new JScrollPane(area));
						rowCount++;
					}
					if (needsSaving) {
						askPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.savePendingChangesForDate")));
						rowCount++;
					}
					// rowCount equals the number of components added, so the grid gets exactly
					// that many rows in one column, with 5-pixel offsets and padding.
					SpringUtilities.makeCompactGrid(askPanel, rowCount, 1, 5, 5, 5, 5);
					askMessage = askPanel;
				}
				int choice = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(this.baseLayerEditorPanel), askMessage,
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (choice != JOptionPane.YES_OPTION) {
					return;
				}
			}
			boolean fNeedsSaving = needsSaving;
			// The dialog's whole job state is one AsynchronousDto created in startAsynchronous;
			// getAsynchronousDto ignores the token and returns that dto, and the token handed back
			// is an empty string.
			AbstractAsynchronousDialog<Serializable> dialog = new AbstractAsynchronousDialog<Serializable>(SwingUtils.findWindowParent(baseLayerEditorPanel),
					(String) getValue(Action.NAME), "", 1, baseLayerEditorPanel.getModelEnviroment()) {
				private static final long serialVersionUID = -3569900394665826646L;

				// Written by startAsynchronous and updated from the worker thread with progress
				// and final status.
				private AsynchronousDto<Serializable> asynchronousDto;

				@Override
				protected AsynchronousDto<Serializable> getAsynchronousDto(String token) {
					return asynchronousDto;
				}

				@Override
				protected String startAsynchronous() {
					asynchronousDto = new AsynchronousDto<Serializable>(1);
					// Marked RUNNING before the worker is even created, so the dialog sees a
					// running job as soon as startAsynchronous returns.
					asynchronousDto.setStatus(AsynchronousDto.Status.RUNNING);

					// The work is started from the event thread but runs on its own thread.
					// Pending edits are stored first, and the dto is marked SUCCESS only if
					// deactivation returns normally; a failure marks it ERROR with its exception.
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							Thread thread = new Thread(new Runnable() {

								@Override
								public void run() {
									try {
										if (fNeedsSaving) {
											// Besides storing pending edits, this sets the
											// editor's date to the picked one.
											saveTemporalChanges(calendarGui);
										}
										deactivateInternal(selectedObjects, toDeactivateDate, asynchronousDto);
									} catch (RuntimeException ex) {
										asynchronousDto.setException(ex);
										asynchronousDto.setStatus(AsynchronousDto.Status.ERROR);
										return;
									}
									asynchronousDto.setStatus(AsynchronousDto.Status.SUCCESS);
								}
							});
							thread.start();

						}
					});
					return "";
				}
			};
			// A checked failure from the dialog is rethrown unchecked, and the navigator panel is
			// made visible whatever the outcome.
			try {
				dialog.run();
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			} finally {
				baseLayerEditorPanel.getNavigatorPanel().setVisible(true);
			}

			// Runs after the dialog has returned, on the same selection and date.
			deactiveDrRels(selectedObjects, toDeactivateDate);

		}

	}

	/**
	 * For each area, relations from every WeekDay value are gathered into a HashSet, so one found
	 * for several days counts once, and handed to replaceDrRels, all inside one undo transaction
	 * that is then finished and stored. The thread's run method is called directly, so the body
	 * executes on the calling thread. A ValidateException from finishing or storing ends the
	 * method without further action.
	 */
	private void deactiveDrRels(Collection<AreaObjectModel> areas, Date from) {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				UndoManager um = baseLayerEditorPanel.getModelEnviroment().getUndoManager();
				um.startTransaction();
				areas.forEach(o -> {
					Collection<DeliveryRoundRelationModel> found = new HashSet<>();
					for (WeekDay wd : WeekDay.values()) {
						found.addAll(findActivedRels(o, wd, from));
					}
					replaceDrRels(found, from);
				});
				try {
					um.finishTransaction("deactived area delivery round relations");
					um.storeTransactions();
				} catch (ValidateException e) {
				}
			}
		});
		t.run();
	}

	/**
	 * Within each list from getRoundRelations, relations are added in list order up to and
	 * including the first whose validFrom is null or not after from; the rest of that list is
	 * skipped. Example with validFrom days 10, 5, 1 and from day 6: days 10 and 5 are added, day 1
	 * is not.
	 */
	private Collection<DeliveryRoundRelationModel> findActivedRels(AreaObjectModel area, WeekDay weekDay, Date from) {
		Collection<DeliveryRoundRelationModel> result = new HashSet<>();
		AreaObjectModelUtil.getRoundRelations(area, null, weekDay).values().forEach(o -> {
			for (DeliveryRoundRelationModel r : o) {
				Date vf = r.getValidFrom();
				if (vf == null || !vf.after(from)) {
					result.add(r);
					break;
				} else {
					result.add(r);
				}
			}

		});
		return result;
	}

	/**
	 * Each relation is paired with a new INACTIVE relation copying its area, delivery round,
	 * parameter and weekday, valid from the given date.
	 */
	private void replaceDrRels(Collection<DeliveryRoundRelationModel> rels, Date from) {
		rels.forEach(o -> {
			DeliveryRoundRelationModel deactivated = new DeliveryRoundRelationModelImpl();
			deactivated.setAreaObject(o.getAreaObject());
			deactivated.setDeliveryRound(o.getDeliveryRound());
			deactivated.setParameter(o.getParameter());
			deactivated.setStatus(DeliveryRoundStatus.INACTIVE);
			deactivated.setValidFrom(from);
			deactivated.setWeekDay(o.getWeekDay());
		});
	}

	/**
	 * A lookup through the distribution order caller with the date and the areas; the result only
	 * decides whether, and with which numbers, the second prompt lists orders.
	 */
	private Collection<DistributionOrderModel> getAffectedDistributionOrders(Date toDeactivateDate, Collection<AreaObjectModel> areas) {
		return baseLayerEditorPanel.getModelEnviroment().getAllCaller().getDistributionOrderCaller()
				.fetchDistributionOrdersOlderThanWithAtLeastOneArea(toDeactivateDate, areas);
	}

	private void deactivateInternal(Collection<AreaObjectModel> selectedObjects, Date toDeactivateDate, AsynchronousDto<Serializable> asynchronousDto) {
		if (!selectedObjects.isEmpty()) {
			// Kept so each listener can be removed after storing, or immediately on failure.
			List<UndoManagerListener> deactiveListeners = new ArrayList<>(selectedObjects.size());
			baseLayerEditorPanel.getModelEnviroment().getUndoManager().startTransaction();
			try {
				TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager = baseLayerEditorPanel
						.getTemporaryAreaObjectParcelRelationManager();
				// The relation manager is tied to a date; for another day a fresh manager reads
				// the current relations, and the changes go out as a storing special instead of
				// being applied in the editor.
				Date baseDate = temporaryAreaObjectParcelRelationManager.getDate();
				boolean sameDate = TimeUtil.isSameDay(toDeactivateDate, baseDate);
				if (!sameDate) {
					temporaryAreaObjectParcelRelationManager = new TemporaryAreaObjectParcelRelationManager(baseLayerEditorPanel.getModelEnviroment());
				}

				Map<AreaObjectModel, Collection<TemporaryAreaObjectParcelRelation>> currentRelationsForAreas = temporaryAreaObjectParcelRelationManager
						.getCurrentRelationsForAreas(selectedObjects);
				List<TemporaryAreaObjectParcelRelation> relations = currentRelationsForAreas.values().stream().flatMap(c -> c.stream())
						.collect(Collectors.toList());
				int size = relations.size();
				asynchronousDto.setProgressBarMessage("messages.tempAreaParcelRel.process", new Serializable[] { 0, size }, 0);
				asynchronousDto.setPercent(0, 0);
				// Stays null when there is no user information or no user model.
				Long tUserId = null;
				UserInformation userInformation = ModelEnviroment.getUserInformation();
				if (userInformation != null) {
					UserModel user = userInformation.getUserModel();
					if (user != null) {
						tUserId = user.getId();
					}
				}
				Long userId = tUserId;
				// One listener per area adds a deactivation special with area id, date and user id
				// when the transaction is stored.
				selectedObjects.forEach(a -> {
					final DeactiveAreaCommonStoringSpecialDto deactiveAreaCommonStoringSpecialDto = new DeactiveAreaCommonStoringSpecialDto(a.getId(),
							toDeactivateDate, userId);
					UndoManagerListener deactiveListener = new UndoManagerListener() {
						@Override
						public void beforeTransactionStoring(UndoManagerTransactionEvent event) {
							UndoManagerListener.super.beforeTransactionStoring(event);
							event.addSpecial(deactiveAreaCommonStoringSpecialDto);
						}
					};
					deactiveListeners.add(deactiveListener);
					baseLayerEditorPanel.getModelEnviroment().getUndoManager().addUndoManagerListener(deactiveListener);
				});
				// Same day: each temporary relation is deleted in the editor, recording the change
				// in the open transaction.
				if (sameDate) {
					Holder<Integer> counter = new Holder<Integer>(0);
					relations.forEach(p -> {
						p.delete();
						counter.setElement(counter.getElement() + 1);
						asynchronousDto.setProgressBarMessage("messages.tempAreaParcelRel.process", new Serializable[] { counter.getElement(), size }, 0);
						// Integer percent: with size 3, the first deletion gives 1*100/3 = 33.
						// With size 0 the loop body never runs, so there is no division by zero.
						asynchronousDto.setPercent(Math.min(counter.getElement() * 100 / size, 100), 0);
					});
					baseLayerEditorPanel.clearSelection();
					String messageKey = "messages.area.deactivate";
					baseLayerEditorPanel.getModelEnviroment().getUndoManager()
							.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage(messageKey));
					baseLayerEditorPanel.getModelEnviroment().getUndoManager().storeTransactions();

				} else {
					asynchronousDto.setProgressBarMessage("messages.tempAreaParcelRel.process", new Serializable[] { 0, size }, 0);
					// Each relation becomes a pair of area and parcel proxies, flagged true, for
					// the storing special.
					List<AreaObjectParcelRelationCommonStoringSpecialDto.SingleAreaObjectParcelRelationCommonStoringSpecialDto> singleAreaObjectParcelRelationCommonStoringSpecialDtos = relations.stream()
							.map(p -> {
								AreaObjectDto area = (AreaObjectDto) p.getArea().createProxy();
								ParcelDto parcel = (ParcelDto) p.getParcel().createProxy();
								return new AreaObjectParcelRelationCommonStoringSpecialDto.SingleAreaObjectParcelRelationCommonStoringSpecialDto(area, parcel, true);
							}).collect(Collectors.toList());

					AreaObjectParcelRelationCommonStoringSpecialDto areaObjectParcelRelationCommonStoringSpecialDto = new AreaObjectParcelRelationCommonStoringSpecialDto(
							singleAreaObjectParcelRelationCommonStoringSpecialDtos, baseDate, toDeactivateDate, tUserId);
					String messageKey = "messages.area.deactivate";

					UndoManagerListener undoManagerListener = new UndoManagerListener() {
						@Override
						public void beforeTransactionStoring(UndoManagerTransactionEvent event) {
							UndoManagerListener.super.beforeTransactionStoring(event);
							// The relation special is skipped when there are no relations; the
							// per-area deactivation specials are still added by their own
							// listeners.
							if (!singleAreaObjectParcelRelationCommonStoringSpecialDtos.isEmpty()) {
								event.addSpecial(areaObjectParcelRelationCommonStoringSpecialDto);
							}
						}
					};
					baseLayerEditorPanel.getModelEnviroment().getUndoManager().addUndoManagerListener(undoManagerListener);

					baseLayerEditorPanel.getModelEnviroment().getUndoManager()
							.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage(messageKey));
					baseLayerEditorPanel.getModelEnviroment().getUndoManager().storeTransactions();
					asynchronousDto.setProgressBarMessage("messages.tempAreaParcelRel.process", new Serializable[] { size, size }, 0);
					asynchronousDto.setPercent(100, 0);
					// Removal is queued on the event thread rather than done on the worker thread.
					SwingUtilities.invokeLater(() -> baseLayerEditorPanel.getModelEnviroment().getUndoManager().removeUndoManagerListener(undoManagerListener));
				}

				// The per-area listeners are likewise removed later on the event thread; on
				// failure below they are removed at once after rollback.
				deactiveListeners.forEach(l -> SwingUtilities.invokeLater(() -> baseLayerEditorPanel.getModelEnviroment().getUndoManager().removeUndoManagerListener(l)));
				baseLayerEditorPanel.getNavigatorPanel().repaint(1);
			} catch (RuntimeException ex) {
				// Rolls back the open transaction and detaches the per-area listeners before
				// rethrowing; a ValidateException is wrapped so the worker still marks the job
				// ERROR.
				baseLayerEditorPanel.getModelEnviroment().getUndoManager().rollbackTransaction();
				deactiveListeners.forEach(l -> baseLayerEditorPanel.getModelEnviroment().getUndoManager().removeUndoManagerListener(l));
				throw ex;
			} catch (ValidateException e) {
				baseLayerEditorPanel.getModelEnviroment().getUndoManager().rollbackTransaction();
				deactiveListeners.forEach(l -> baseLayerEditorPanel.getModelEnviroment().getUndoManager().removeUndoManagerListener(l));
				throw new RuntimeException(e);
			}

		}
	}

	/**
	 * An open transaction is closed with an empty description, all transactions are stored, then
	 * the editor switches to the picked date; either checked failure is rethrown unchecked.
	 */
	private void saveTemporalChanges(CalendarGui calendarGui) {
		if (baseLayerEditorPanel.getModelEnviroment().getUndoManager().isTransactionOpen()) {
			baseLayerEditorPanel.getModelEnviroment().getUndoManager().finishTransaction("");
		}
		try {
			baseLayerEditorPanel.getModelEnviroment().getUndoManager().storeTransactions();
			baseLayerEditorPanel.setDate(calendarGui.getSelectedItem());
		} catch (ValidateException | BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.HasChangesException e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Shortcuts in natural String order, one per line: {"B2", "A1"} gives "A1\nB2".
	 */
	private String createMessageArgument(Set<AreaObjectModel> selectedObjects) {
		List<String> messageElements = new ArrayList<>(selectedObjects.size());
		for (AreaObjectModel areaObjectModel : selectedObjects) {
			messageElements.add(areaObjectModel.getShortcut());
		}
		Collections.sort(messageElements);
		return StringUtil.implode(messageElements, "\n");
	}

}
