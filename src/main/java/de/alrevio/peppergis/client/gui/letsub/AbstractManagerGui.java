/*
 * Base Swing pane for manager screens that edit a list of items shown in a table. The rows
 * selected in the table fill a combo box, and the item chosen there becomes the selection focus. A
 * shared flag keeps the two Swing listeners from reacting to each other's programmatic changes.
 * Edits run through adaptValuesToModel inside an undo transaction, which is rolled back when the
 * user cancels the save-date dialog or declines deleting future entries. Column widths and the
 * first sort key are stored in afterClosing and restored by setUserColumnSettings.
 */
package de.alrevio.peppergis.client.gui.letsub;

import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.common.EmptyAWTEventListernerPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.UndoManagerListener;
import de.alrevio.peppergis.client.model.UndoManagerStoringTransactionEvent;
import de.alrevio.peppergis.client.model.UndoManagerTransactionEvent;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.peppergis.client.util.UserModelUtil;
import de.alrevio.peppergis.type.user.UserColumnSettingType;
import de.alrevio.peppergis.type.user.UserColumnSortType;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * M is the item type shown in the table selection and the combo box, T is the table model, and A
 * is the attribute descriptor type used for attribute columns and their stored settings.
 */
public abstract class AbstractManagerGui<M, T extends ManagerGuiTableModel<A>, A extends AttributeValueDescriptorModel>
		extends EmptyAWTEventListernerPane {

	private static final long serialVersionUID = 1L;

	// basic
	private JPanel resultTablePane;
	private JTabbedPane dataDisplayPane;
	private JTable table;
	private T tableModel;
	private JComboBox<M> selectionComboBox;

	// save date handling
	private Date saveDate, fetchDate;
	/**
	 * When true, doAfterAdaption keeps saveDate for the next adaptions; setKeepSaveDate enables
	 * the reset menu action exactly when this is true.
	 */
	private boolean keepSaveDate;
	private AbstractAction resetSaveAction;
	/**
	 * Set when the date dialog is cancelled or future deletion is declined; it makes doRollback
	 * true until doAfterAdaption clears it.
	 */
	private boolean aborted;
	/**
	 * Tri-state: null means the question has not been asked yet; getDeleteFuture caches the answer
	 * until doAfterAdaption resets it to null.
	 */
	private Boolean deleteFuture;

	/**
	 * Shared flag: while true, the combo box item listener ignores events; it is raised by that
	 * listener itself, by the table selection listener while it refills the combo box, and by
	 * tidyUp.
	 */
	private final Holder<Boolean> selectionCbInItemChange;
	/**
	 * Item from the last DESELECTED event that reached the save branch; the table listener uses it
	 * when no selection focus is set.
	 */
	private M deselected;
	// set when a save date was chosen for a single adaption only (not kept)
	private boolean saveDateNewlyChosen;

	public AbstractManagerGui(LayoutManager layout, JRootPane rootPane) {
		this(layout, rootPane, true);
	}

	public AbstractManagerGui(LayoutManager layout, JRootPane rootPane, boolean displayMenu) {
		super(layout);
		fetchDate = new Date();

		// Last item the combo listener accepted, kept apart from the subclass's selection focus
		// and compared against each incoming item.
		final Holder<M> currentModel = new Holder<>();
		selectionCbInItemChange = new Holder<>(false);

		resultTablePane = new JPanel(new BorderLayout());
		dataDisplayPane = new JTabbedPane(JTabbedPane.BOTTOM);
		selectionComboBox = new JComboBox<>();
		selectionComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Nested selection changes made below fire events again; the flag makes those
				// nested calls return at once.
				if (!selectionCbInItemChange.getElement()) {
					selectionCbInItemChange.setElement(true);
					M item = (M) e.getItem();
					// For a different item whose close check passes, an invalid change or a
					// DESELECTED event (for a non-null item) puts the current model back.
					if (!new EqualsBuilder().append(item, currentModel.getElement()).isEquals()
							&& checkCloseConditions(currentModel.getElement())) {
						if ((!validItemChange(currentModel.getElement(), item)
								|| e.getStateChange() != ItemEvent.SELECTED) && item != null) {
							getSelectionComboBox().setSelectedItem(currentModel.getElement());
						}
					} else if (e.getStateChange() == ItemEvent.DESELECTED) {
						setDeselected(item);
						if (!save(item)) {
							getSelectionComboBox().setSelectedItem(item);
						}
					} else {
						getSelectionComboBox().setSelectedItem(currentModel.getElement());
					}
					// Whichever branch ran, the item the combo box now shows becomes both the
					// current model and the selection focus.
					M selectedItem = (M) getSelectionComboBox().getSelectedItem();
					currentModel.setElement(selectedItem);
					setSelectionFocus(selectedItem);
					selectionCbInItemChange.setElement(false);
				}
			}
		});

		// The label argument is empty at first; getSaveDate later fills in "(date) " once a kept
		// date exists.
		resetSaveAction = new AbstractAction(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.save.resetSaveDate", "")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				resetSaveDate();
			}
		};
		aborted = false;
		deleteFuture = null;
		// Stays disabled until a save date is kept through setKeepSaveDate(true).
		resetSaveAction.setEnabled(false);
		// The one-argument constructor passes true, so only a null root pane or an explicit false
		// skips the menu bar.
		if (rootPane != null && displayMenu) {
			rootPane.setJMenuBar(generateMenuBar());
		}
	}

	/**
	 * Menus are added in the order: pre menus, the date menu with the reset action, then post
	 * menus.
	 */
	protected JMenuBar generateMenuBar() {
		JMenuBar bar = new JMenuBar();
		JMenu date = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.date"));
		date.add(resetSaveAction);
		for (JMenu menu : getPreMenus()) {
			bar.add(menu);
		}
		bar.add(date);
		for (JMenu menu : getPostMenus()) {
			bar.add(menu);
		}
		return bar;
	}

	protected List<JMenu> getPreMenus() {
		return Collections.emptyList();
	}

	protected List<JMenu> getPostMenus() {
		return Collections.emptyList();
	}

	/**
	 * Calls the abstract getTableModelInstance, so subclasses call this once their own state is
	 * ready; calling it again replaces the previous table in the pane.
	 */
	protected void initTable() {
		getResultTablePane().removeAll();
		tableModel = getTableModelInstance();
		table = createTable();
		table.setAutoCreateRowSorter(true);
		table.setDragEnabled(true);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Events fired while the selection is still changing are skipped; only the settled
				// selection refills the combo box.
				if (!e.getValueIsAdjusting()) {
					// Looks for the previous focus, or else the last deselected item, among the
					// selected rows so the combo box keeps it selected.
					M selected = getSelectionFocus() == null ? getDeselected() : getSelectionFocus();
					M newSelection = null;
					List<M> tableSelection = getTableSelection();
					for (M model : tableSelection) {
						if (model != null && model.equals(selected)) {
							newSelection = model;
							break;
						}
					}
					if (newSelection == null) {
						// Cleared while the flag is still false, so the combo listener sees the
						// deselection before the list is rebuilt.
						getSelectionComboBox().setSelectedIndex(-1);
					}
					// Suppresses the combo listener for removeAllItems and insertItemAt, which
					// would otherwise fire item events for each change.
					selectionCbInItemChange.setElement(true);
					getSelectionComboBox().removeAllItems();

					for (int i = 0; i < tableSelection.size(); i++) {
						M model = tableSelection.get(i);
						// With exactly one selected row and no match, that row becomes the
						// selection; with rows {X, Y} and focus Y, Y stays selected; with several
						// rows and no match, nothing is selected.
						if (newSelection == null && tableSelection.size() == 1) {
							newSelection = model;
						}
						getSelectionComboBox().insertItemAt(model, i);
					}
					selectionCbInItemChange.setElement(false);
					// Runs with the flag lowered, so the combo listener updates the current model
					// and the selection focus.
					if (newSelection != null) {
						getSelectionComboBox().setSelectedItem(newSelection);
					} else {
						getSelectionComboBox().setSelectedIndex(-1);
					}
				}
			}
		});
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				fireTableClicked(e);
			}
		});
		resultTablePane.add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/**
	 * Hook for mouse clicks on the table; the base does nothing.
	 */
	protected void fireTableClicked(MouseEvent e) {

	}

	/**
	 * should be called before removing the containing component in order to remove any model dependencies (AWT)
	 */
	public void tidyUp() {
		// Combo events fired while the subclass detaches its models are ignored by the item
		// listener.
		selectionCbInItemChange.setElement(true);
		tidyUpInternal();
		selectionCbInItemChange.setElement(false);
	}

	/**
	 * tableModel may still be null here, in which case no back-link to the table is set.
	 */
	protected JTable createTable() {
		JTable table = new JTable(tableModel);
		if (tableModel != null) {
			tableModel.setTable(table);
		}
		return table;
	}

	/**
	 * Creates the set for a group on first use; because it is a HashSet, a repeated descriptor is
	 * stored once.
	 */
	protected void putInMap(Map<Object, Set<?>> map, AttributeGroupModel group,
			AttributeValueDescriptorModel descriptor) {
		if (map.get(group) == null) {
			Set<AttributeValueDescriptorModel> set = new HashSet<>();
			map.put(group, set);
		}
		((Set<AttributeValueDescriptorModel>) map.get(group)).add(descriptor);
	}

	/**
	 * Enum constants are resolved through the message resolver and attribute groups give their
	 * name; anything else gets a fixed placeholder.
	 */
	protected String getFieldName(Object en) {

		if (en instanceof Enum) {
			return ModelEnviroment.getMessageResolver().resolveMessageForEnum((Enum) en);
		}
		if (en instanceof AttributeGroupModel) {
			return ((AttributeGroupModel) en).getName();
		}
		return "<NAME>";
	}

	/**
	 * A deleteFuture of null (question not asked) does not cause a rollback on its own; only an
	 * explicit "no" or the aborted flag does.
	 */
	protected boolean doRollback() {
		return aborted || (deleteFuture != null && !deleteFuture);
	}

	public void resetSaveDate() {
		setKeepSaveDate(false);
		setSaveDate(null);
	}

	/**
	 * The assignment is intended: with keepSaveDate true, saveDateNewlyChosen becomes false and
	 * the date stays; otherwise it becomes true only if a date was set, and the date is cleared
	 * (for example, an unkept date gives true and then null).
	 */
	public void doAfterAdaption() {
		if (saveDateNewlyChosen = !keepSaveDate) {
			saveDateNewlyChosen &= getSaveDate() != null;
			setSaveDate(null);
		}
		aborted = false;
		deleteFuture = null;
		// Reapplies the focus only outside a combo change, so the listener's own setSelectionFocus
		// call is not repeated.
		if (!selectionCbInItemChange.getElement()) {
			setSelectionFocus(getSelectionFocus());
		}
	}

	public abstract Date getDate();

	protected abstract T getTableModelInstance();

	protected abstract List<M> getTableSelection();

	public abstract M getSelectionFocus();

	public abstract void setSelectionFocus(M selectionFocus);

	protected abstract void clear();

	protected abstract void clearPanes();

	protected abstract boolean fetchData();

	protected abstract ModelEnviroment getModelEnvironment();

	protected abstract boolean setApplyButtonEnabled();

	protected abstract void tidyUpInternal();

	/**
	 * Default returns false, which makes the combo listener reselect the deselected item.
	 */
	protected boolean save(M model) {
		return false;
	}

	protected void setSaveButtonEnabled(boolean enabled) {
	}

	protected String getAdaptionTransactionMessage(M m) {
		return null;
	}

	protected void adaptValuesToModel(M m, Object params) {

	}

	protected String getModelDisplayString(M m, Date date) {
		return null;
	}

	protected String getSaveQuestion() {
		return null;
	}

	/**
	 * Wires the undo manager: finished transactions enable saving when undo is possible, and a
	 * stored transaction disables saving and broadcasts the models to refresh.
	 */
	protected void addSaveListener() {
		getModelEnvironment().getUndoManager().addUndoManagerListener(new UndoManagerListener() {
			@Override
			public void transactionFinished(UndoManagerTransactionEvent event) {
				UndoManagerListener.super.transactionFinished(event);
				setSaveButtonEnabled(getModelEnvironment().getUndoManager().canUndo());
			}

			@Override
			public void afterTransactionStoring(UndoManagerStoringTransactionEvent event) {
				UndoManagerListener.super.afterTransactionStoring(event);
				setSaveButtonEnabled(false);
				// Ids are turned into models through the cache; ids missing from the cache are
				// dropped before parents are looked up.
				Map<Class<? extends Model>, Collection<Long>> complete = event.getUpdateDeleteJoinedMap();
				Set<Model> models = new HashSet<>();
				complete.forEach((c, col) -> {
					models.addAll(col.stream().map(id -> {
						return getModelEnvironment().getModelCache().getModel(c, id);
					}).filter(m -> m != null).collect(Collectors.toSet()));
				});
				Map<Class<? extends Model>, Collection<Long>> parents = ModelUtil.getParents(models);
				// Parent ids are merged into the event's own map, with a new set created for
				// classes it did not contain yet.
				parents.forEach((c, ids) -> {
					Collection<Long> col = complete.get(c);
					if (col == null) {
						col = new HashSet<>();
						complete.put(c, col);
					}
					col.addAll(ids);
				});

				ModelEnviroment.getApplicationGlobalEventHandler().fireApplicationMessage(
						new ApplicationMessage<>(ApplicationMessage.Message.REFRESH_MODELS, complete));
			}
		});
	}

	protected void setSaveButtonEnabled() {
		setSaveButtonEnabled(canSave());
	}

	protected boolean canSave() {
		return getModelEnvironment().getUndoManager().hasCurrentTransactionChanges();
	}

	/**
	 * The two-argument adaptValuesToModel may call getSaveDate(true) or getDeleteFuture, which can
	 * set aborted, so the rollback decision is made only afterwards; a null model skips the
	 * transaction but still resets state.
	 */
	protected void adaptValuesToModel(M model) {
		if (model != null) {
			UndoManager undoManager = getModelEnvironment().getUndoManager();
			undoManager.startTransaction();
			adaptValuesToModel(model, null);
			if (doRollback()) {
				undoManager.rollbackTransaction();
			} else {
				undoManager.finishTransaction(getAdaptionTransactionMessage(model));
			}
		}
		doAfterAdaption();
	}

	public void consumeApplicationMessage(ApplicationMessage<?> message) {
	}

	/**
	 * Only the first sort key is kept, because fireTableStructureChanged rebuilds the columns; the
	 * key is reinstalled only if its column still exists, so a sort on column 5 is dropped when
	 * the new table has 4 columns.
	 */
	public void applyToTable() {
		RowSorter<? extends TableModel> sorter = getTable().getRowSorter();
		RowSorter.SortKey sortKey = null;
		if (sorter != null) {
			List<? extends RowSorter.SortKey> sortKeys = sorter.getSortKeys();
			if (!sortKeys.isEmpty()) {
				sortKey = sortKeys.get(0);
			}
		}
		getSelectionComboBox().setSelectedIndex(-1);
		getTableModel().fireTableStructureChanged();
		if (sortKey != null) {
			int column = sortKey.getColumn();
			if (column >= 0 && column < getTable().getColumnCount()) {
				TableRowSorter<TableModel> sorter2 = new TableRowSorter(getTableModel());
				sorter2.setSortKeys(Collections.singletonList(sortKey));
				getTable().setRowSorter(sorter2);
			}
		}
	}

	public boolean checkCloseConditions(M element) {
		return true;
	}

	/**
	 * check if changing from the current model to the new model is valid
	 * 
	 * @param currentModel
	 * @param newModel
	 * @return true if the change is allowed
	 */
	protected boolean validItemChange(M currentModel, M newModel) {
		return true;
	}

	/**
	 * Asks only when askIfNull is set and no date exists; a cancelled dialog leaves the date null
	 * and marks the adaption aborted.
	 */
	public Date getSaveDate(boolean askIfNull) {
		if (askIfNull && getSaveDate() == null) {
			Date saveDateLocal = askForDate();
			setSaveDate(saveDateLocal);
			this.aborted |= saveDateLocal == null;

			// The date appears in the reset label only when a date exists and the action is
			// enabled, that is, when "keep" was ticked in the dialog.
			String date = saveDate == null || !resetSaveAction.isEnabled() ? ""
					: "(" + new SimpleDateFormat(FormUtil.DATEFORMAT).format(saveDate) + ") ";
			resetSaveAction.putValue(Action.NAME,
					ModelEnviroment.getMessageResolver().resolveMessage("messages.save.resetSaveDate", date));
		}
		return getSaveDate();
	}

	/**
	 * Asks at most once per adaption; each call after a "no" answer marks the adaption aborted
	 * again.
	 */
	protected Boolean getDeleteFuture() {
		if (deleteFuture == null) {
			MessageResolver res = ModelEnviroment.getMessageResolver();
			deleteFuture = JOptionPane.showConfirmDialog(this,
					res.resolveMessage("messages.subscription.question.removeFutureTimedataEntries"),
					res.resolveMessage("messages.default.question"), JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
		}
		aborted |= !deleteFuture;
		return deleteFuture;
	}

	public Date getFetchDate() {
		return fetchDate;
	}

	public void setFetchDate(Date fetchDate) {
		this.fetchDate = fetchDate;
	}

	public Date getSaveDate() {
		return saveDate;
	}

	public void setSaveDate(Date saveDate) {
		this.saveDate = saveDate;
	}

	public boolean isKeepSaveDate() {
		return keepSaveDate;
	}

	/**
	 * When keeping is switched off, the reset label loses any date shown in it.
	 */
	public void setKeepSaveDate(boolean keepSaveDate) {
		this.resetSaveAction.setEnabled(keepSaveDate);
		if (!keepSaveDate) {
			this.resetSaveAction.putValue(Action.NAME,
					ModelEnviroment.getMessageResolver().resolveMessage("messages.save.resetSaveDate", ""));
		}
		this.keepSaveDate = keepSaveDate;
	}

	public JComboBox<M> getSelectionComboBox() {
		return selectionComboBox;
	}

	protected void setSelectionComboBox(JComboBox<M> selectionComboBox) {
		this.selectionComboBox = selectionComboBox;
	}

	public JPanel getResultTablePane() {
		return resultTablePane;
	}

	public void setResultTablePane(JPanel resultTablePane) {
		this.resultTablePane = resultTablePane;
	}

	public JTabbedPane getDataDisplayPane() {
		return dataDisplayPane;
	}

	public JTable getTable() {
		return table;
	}

	public void setTable(JTable table) {
		this.table = table;
	}

	public T getTableModel() {
		return tableModel;
	}

	/**
	 * Links the new model to whatever table is currently set, which may still be the table built
	 * for the previous model.
	 */
	public void setTableModel(T tableModel) {
		this.tableModel = tableModel;
		if (this.tableModel != null) {
			this.tableModel.setTable(this.table);
		}
	}

	public boolean isAborted() {
		return aborted;
	}

	public void setAborted(boolean aborted) {
		this.aborted = aborted;
	}

	public boolean isSaveDateNewlyChosen() {
		return saveDateNewlyChosen;
	}

	public void setSaveDateNewlyChosen(boolean saveDateNewlyChosen) {
		this.saveDateNewlyChosen = saveDateNewlyChosen;
	}

	public M getDeselected() {
		return deselected;
	}

	public void setDeselected(M deselected) {
		this.deselected = deselected;
	}

	/**
	 * Renders null as an empty string and passes the fetch date to getModelDisplayString.
	 */
	protected AbstractListCellRenderer<M> createSelectionListCellRenderer() {
		return new AbstractListCellRenderer<M>(false) {

			@Override
			protected String getStringFromValue(M object, Date date) {
				return object == null ? "" : getModelDisplayString(object, date);
			};

			@Override
			protected Date getDate() {
				return getFetchDate();
			}
		};
	}

	/**
	 * Repeats the dialog while the chosen date lies before the start of today: choosing yesterday
	 * shows the error and asks again, and cancelling returns null and ends the loop.
	 */
	protected Date askForDate() {
		Date date = askForDateInternal();
		while (date != null && date.before(TimeUtil.getStartOfDay(new Date()))) {
			JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(this), ModelEnviroment
					.getMessageResolver().resolveMessage("messages.error.noChangesInPastPossible"),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
					JOptionPane.ERROR_MESSAGE);
			date = askForDateInternal();
		}
		return date;
	}

	/**
	 * Builds a three-row, one-column grid of question label, calendar and keep checkbox; the keep
	 * flag is applied only on OK, so cancelling leaves it unchanged.
	 */
	private Date askForDateInternal() {
		JPanel panel = new JPanel(new SpringLayout());
		panel.add(new JLabel(getSaveQuestion()));

		DatePickerParameters par = getDatePickerParameters();
		CalendarGui calendarGui = new CalendarGui();
		Date min = null, max = null, current = null;
		if (par != null) {
			min = par.min;
			max = par.max;
			current = par.current;
		}
		JPanel calendarPanel = calendarGui.createCalendarGui(true, min, max);
		calendarGui.setCurrentDate(current == null ? new Date() : current);
		panel.add(calendarPanel);

		JCheckBox boxKeepSaveDate = new JCheckBox(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.save.keepSaveDate"));
		panel.add(boxKeepSaveDate);

		SpringUtilities.makeCompactGrid(panel, 3, 1, 5, 5, 5, 5);

		int d = JOptionPane.showConfirmDialog(this, panel,
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (d == JOptionPane.OK_OPTION) {
			setKeepSaveDate(boxKeepSaveDate.isSelected());
			return TimeUtil.normalize(calendarGui.getSelectedItem());
		}
		return null;
	}

	/**
	 * Returns null when the user cancels the date dialog; the Boolean part is always false here.
	 */
	protected Tupel<Date, Boolean> askParametersForSave() {
		Date date = getSaveDate(true);
		if (date == null) {
			return null;
		}
		return new Tupel<>(date, false);
	}

	protected DatePickerParameters getDatePickerParameters() {
		return null;
	}

	/**
	 * Bounds and start date for the calendar in the date dialog; a null current date becomes now,
	 * and all three values pass through TimeUtil.normalize.
	 */
	public class DatePickerParameters {
		Date current, min, max;

		public DatePickerParameters(Date current, Date min, Date max) {
			this.current = TimeUtil.normalize(current == null ? new Date() : current);
			this.min = TimeUtil.normalize(min);
			this.max = TimeUtil.normalize(max);
		}

	}

	protected abstract Collection<A> getAttributeDescriptors();

	protected abstract Collection<Class<? extends Enum<?>>> getColumnClasses();

	protected abstract UserColumnSettingType getUserColumnSettingType();

	protected abstract void setColumns(List<? extends Enum<?>> enumColumns, List<A> attributeColumns,
			List<String> stringColumns);

	/**
	 * Deferred with invokeLater so it runs on the event thread after the current work; enum
	 * columns are keyed as "SimpleName.CONSTANT" and attributes by their key, the same keys
	 * afterClosing stores.
	 */
	protected void setUserColumnSettings() {
		SwingUtilities.invokeLater(() -> {
			Quad<List<Tripel<? extends Enum<?>, Integer, Integer>>, List<Tripel<A, Integer, Integer>>, List<Tripel<String, Integer, Integer>>, Tripel<Enum<?>, A, UserColumnSortType>> tupel = UserModelUtil
					.getUserColumnSettings(getUserColumnSettingType(), getModelEnvironment(), getColumnClasses(),
							getAttributeDescriptors(), v -> v.getKey(), s -> s.getClass().getSimpleName() + "."
									+ ((Enum<?>) s).name());
			if (tupel != null) {
				List<Tripel<? extends Enum<?>, Integer, Integer>> toSelect = tupel.getElement1();
				List<Tripel<A, Integer, Integer>> toSelect2 = tupel.getElement2();
				List<Tripel<String, Integer, Integer>> toSelect3 = tupel.getElement3();
				setColumns(toSelect.stream().map(t -> t.getElement1()).collect(Collectors.toList()),
						Tripel.split1(toSelect2), Tripel.split1(toSelect3));
				// setColumns is followed by applyToTable so the table rebuilds its columns before
				// the stored sort column is searched.
				applyToTable();
				Tripel<Enum<?>, A, UserColumnSortType> sort = tupel.getElement4();
				if (sort != null) {
					Integer found = null;
					TableColumnModel columnModel = table.getColumnModel();
					// The stored sort column is matched against the enum field or the attribute
					// field of each column; if none matches, no sorter is installed.
					for (int i = 0; i < columnModel.getColumnCount(); i++) {
						Object o = tableModel.getFieldAt(i);
						if (new EqualsBuilder().append(o, sort.getElement1()).isEquals()
								|| new EqualsBuilder().append(o, sort.getElement2()).isEquals()) {
							found = i;
							break;
						}
					}
					if (found != null) {
						TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(table.getModel());
						// Ascending is used when the stored sort type is null or neither ASC nor
						// DESC.
						javax.swing.SortOrder sortOrder = javax.swing.SortOrder.ASCENDING;
						UserColumnSortType userColumnSortType = sort.getElement3();
						if (userColumnSortType != null) {
							switch (userColumnSortType) {
								case ASC:
									sortOrder = javax.swing.SortOrder.ASCENDING;
									break;
								case DESC:
									sortOrder = javax.swing.SortOrder.DESCENDING;
									break;
								default:
									break;
							}
						}
						sorter.setSortKeys(Collections.singletonList(new RowSorter.SortKey(found, sortOrder)));
						table.setRowSorter(sorter);
					}
				}
			}

		});

	}

	/**
	 * Saves the first sort key as an enum column or, failing that, an attribute column, together
	 * with each column's width and its view position.
	 */
	public void afterClosing() {
		RowSorter<? extends TableModel> rowSorter = table.getRowSorter();
		Enum<?> e = null;
		A v = null;
		UserColumnSortType sortType = null;
		if (rowSorter != null) {
			List<? extends RowSorter.SortKey> sortKeys = rowSorter.getSortKeys();
			if (sortKeys != null && !sortKeys.isEmpty()) {
				RowSorter.SortKey sortKey = sortKeys.get(0);
				int column = sortKey.getColumn();
				e = tableModel.getColumnType(column);
				if (e == null) {
					v = tableModel.getAttributeColumnType(column);
				}
				switch (sortKey.getSortOrder()) {
					case ASCENDING:
						sortType = UserColumnSortType.ASC;
						break;
					case DESCENDING:
						sortType = UserColumnSortType.DESC;
						break;
					default:
						break;
				}
			}
		}
		List<Tripel<? extends Enum<?>, Integer, Integer>> storeWidthColumns = new LinkedList<>();
		List<Tripel<A, Integer, Integer>> storeAttributeWidthColumns = new LinkedList<>();
		TableColumnModel columnModel = table.getColumnModel();
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			int width = columnModel.getColumn(i).getWidth();
			// The width is read at view position i, but the field comes from the model index, so
			// moved columns are stored under their own field.
			int col = table.convertColumnIndexToModel(i);
			Object o = tableModel.getFieldAt(col);
			if (o instanceof Enum) {
				Enum<?> en = (Enum<?>) o;
				storeWidthColumns.add(new Tripel<>(en, width, i));
			} else {
				A attribute = tableModel.getAttributeColumnType(col);
				if (attribute != null) {
					storeAttributeWidthColumns.add(new Tripel<>(attribute, width, i));
				}
			}
		}
		UserModelUtil.storeUserColumnSettings(this, getUserColumnSettingType(), storeWidthColumns,
				storeAttributeWidthColumns, e, v, sortType, vv -> vv.getKey(),
				en -> en.getClass().getSimpleName() + "." + ((Enum) en).name());

	}
}
