/*
 * Shows a deliverer's reward history as a table with one row per day and lets the user add or
 * remove entries. Each row pairs a date tripel with three lists: reward, max-salary and
 * night-surcharge entries of generic types S, U and W. The table shows the last entry of each
 * list. Subclasses read, create and delete the entries on the deliverer model and supply the add
 * dialog. After every add or remove, fillValues rebuilds the rows from the model. checkMinimumWage
 * is a separate public check of new or changed rewards against the fetched minimum wages.
 */
package de.alrevio.peppergis.client.deliverer.reward;

import de.alrevio.peppergis.client.gui.common.format.DefaultIntegerMoneyFormat;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererMaxSalaryModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererNightSurchargeModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererRewardModel;
import de.alrevio.peppergis.client.model.staff.MinimumWageModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Generic over the deliverer type T and its three entry kinds S, U and W, so one pane serves
 * several deliverer models; subclasses fill in the abstract accessors, factories and delete
 * methods.
 */
public abstract class AbstractDelivererRewardPane<T extends CommonDelivererModel, S extends CommonDelivererRewardModel, U extends CommonDelivererMaxSalaryModel, W extends CommonDelivererNightSurchargeModel>
		extends JPanel {

	private static final long serialVersionUID = 6758087821631805073L;

	/**
	 * Source of all entries; it is read on every fillValues call and passed to each factory and
	 * accessor.
	 */
	private T delivererModel;

	private ModelEnviroment modelEnviroment;

	private JTable rewardTable;

	/**
	 * When false, the add button stays disabled and the selection listener never enables remove.
	 */
	private boolean editable;

	private Action addAction;

	private Action removeAction;

	/**
	 * Fetched once in the constructor and reused both for the add dialog and for checkMinimumWage,
	 * so wages changed later are not seen by this pane.
	 */
	private Collection<MinimumWageModel> minimumWages;

	/**
	 * When true, any selected row may be removed; when false, only rows dated after today may be.
	 */
	private boolean isNew;

	/**
	 * buildLayout must run before fillValues, because fillValues reads the table model that
	 * buildLayout creates.
	 */
	public AbstractDelivererRewardPane(final T delivererModel, final ModelEnviroment modelEnviroment,
			final boolean editable, final boolean isNew) {
		super(new BorderLayout());
		this.delivererModel = delivererModel;
		this.modelEnviroment = modelEnviroment;
		this.editable = editable;
		this.minimumWages = modelEnviroment.getAllCaller().getStaffCaller().fetchAllMinimumWages();
		this.isNew = isNew;
		buildLayout();

		fillValues();
	}

	/**
	 * Rebuilds the row list from the current entries via DelivererModelUtil.getRewardList;
	 * setRewardList then fires a whole-table change, so the view rereads every row.
	 */
	private void fillValues() {
		RewardTableModel model = (RewardTableModel) this.rewardTable.getModel();
		model.setRewardList(DelivererModelUtil.getRewardList(this.getRewards(this.delivererModel),
				this.getMaxSalaries(this.delivererModel), this.getNightSurcharges(this.delivererModel)));
	}

	private void buildLayout() {
		RewardTableModel dm = new RewardTableModel();
		this.rewardTable = new JTable(dm);
		this.rewardTable.getTableHeader().setReorderingAllowed(false);
		this.rewardTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		add(new JScrollPane(this.rewardTable), BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel(new BorderLayout());
		// Add sits on the right and remove on the left. Remove starts disabled and is only
		// switched on by the selection listener below.
		buttonPanel.add(new JButton(this.addAction = new AddAction()), BorderLayout.EAST);
		this.addAction.setEnabled(this.editable);
		buttonPanel.add(new JButton(this.removeAction = new RemoveAction()), BorderLayout.WEST);
		this.removeAction.setEnabled(false);
		// Recomputes whether remove is allowed on each selection change. It needs editable, at
		// least one selected row, and, unless isNew, every selected row dated strictly after
		// today.
		this.rewardTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				boolean deletable = AbstractDelivererRewardPane.this.editable;

				if (deletable) {
					// No row sorter is installed, so view row indices equal indices into the
					// model's reward list.
					int[] rows = AbstractDelivererRewardPane.this.rewardTable.getSelectedRows();
					if (rows.length == 0)
						deletable = false;
					else {
						if (!isNew) {
							RewardTableModel rewardTableModel = (RewardTableModel) AbstractDelivererRewardPane.this.rewardTable
									.getModel();
							List<Tupel<Tripel<Integer, Integer, Integer>, Tripel<List<S>, List<U>, List<W>>>> rewardList = rewardTableModel
									.getRewardList();
							GregorianCalendar now = new GregorianCalendar();
							for (int row : rows) {
								Tupel<Tripel<Integer, Integer, Integer>, Tripel<List<S>, List<U>, List<W>>> rowValue = rewardList
										.get(row);
								Tripel<Integer, Integer, Integer> dayTripel = rowValue.getElement1();
								GregorianCalendar gc = new GregorianCalendar(dayTripel.getElement1(),
										dayTripel.getElement2(), dayTripel.getElement3());
								// gc is at midnight of the row's day, so today also counts as
								// before now. Example: if today's row is selected together with a
								// future row, remove stays disabled; the loop stops at the first
								// blocking row.
								if (TimeUtil.isSameDay(now, gc) || gc.before(now)) {
									deletable = false;
									break;
								}
							}
						}
					}
				}
				AbstractDelivererRewardPane.this.removeAction.setEnabled(deletable);
			}
		});
		// The default Integer renderer is reused, so money cells keep its number styling while
		// showing formatted text.
		TableCellRenderer integerTableCellRenderer = this.rewardTable.getDefaultRenderer(Integer.class);
		DefaultIntegerMoneyFormat moneyFormat = new DefaultIntegerMoneyFormat(this.modelEnviroment);
		// Integer cell values are cents and are formatted as money; String values such as "" for a
		// missing entry are passed through; any other value, including null, renders as an empty
		// cell.
		TableCellRenderer moneyCellRenderer = new TableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				String nValue = "";
				if (value instanceof Integer) {
					Integer i = (Integer) value;
					nValue = moneyFormat.format(i);
				} else if (value instanceof String) {
					nValue = (String) value;
				}
				return integerTableCellRenderer.getTableCellRendererComponent(table, nValue, isSelected, hasFocus,
						row, column);
			}
		};

		// Money columns get the money renderer. Column 15 holds a String coefficient but gets the
		// Integer renderer so it lines up with the numbers.
		for (Integer i : dm.getMoneyColumns())
			this.rewardTable.getColumnModel().getColumn(i).setCellRenderer(moneyCellRenderer);
		for (Integer i : dm.getRightAlignColumns())
			this.rewardTable.getColumnModel().getColumn(i).setCellRenderer(integerTableCellRenderer);

		add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Entries of each kind for the deliverer; fillValues hands all three to
	 * DelivererModelUtil.getRewardList to group them by day.
	 */
	protected abstract Iterable<S> getRewards(T delivererModel);

	protected abstract Iterable<U> getMaxSalaries(T delivererModel);

	protected abstract Iterable<W> getNightSurcharges(T delivererModel);

	/**
	 * Factories called by addReward once the dialog input passes checkAdd; the returned entries
	 * are then filled with the dialog values.
	 */
	protected abstract S createReward(T delivererModel);

	protected abstract U createMaxSalary(T delivererModel);

	protected abstract W createNightSurcharge(T delivererModel);

	/**
	 * Called once per entry by removeReward before the table is refilled.
	 */
	protected abstract void delete(S reward);

	protected abstract void delete(U maxSalary);

	protected abstract void delete(W nightSurcharge);

	/**
	 * Every init argument is null when the table has no rows; otherwise it comes from the last
	 * row, as addReward traces.
	 */
	protected abstract AbstractAddRewardPane<S, U, W> createAddPane(ModelEnviroment modelEnviroment,
			Double initHourReward, Double initMonthReward, Double initFlatDayReward, Double initFlatMonthReward,
			Integer initMaxDayWorkingHours, Double initKilometerRewardMotor, Double initKilometerRewardBike,
			Double initMaxSalary, Double initNightSurcharge, Integer initNightSurchargeStartTimeMinutes,
			Integer initNightSurchargeEndTimeMinutes, Integer initNightSurchargeMinMinutes,
			Integer initWeekWorkingHours, Double initRewardProtection, Double initRewardProtectionCoefficient,
			Collection<MinimumWageModel> minimumWages, Date birthDay, BranchModel branch, Date refDate);

	/**
	 * Hook for subclasses; the default supplies no name.
	 */
	protected String getSpecialColumnName(int columnIndex) {
		return null;
	}

	/**
	 * Hook for subclasses; the default supplies no value.
	 */
	protected String getSpecialColumnValue(Tripel<Integer, Integer, Integer> tripel, S s, U u, W w, int columnIndex) {
		return null;
	}

	private class RemoveAction extends AbstractAction {

		private static final long serialVersionUID = 8367771273910227016L;

		public RemoveAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Removes without rechecking the date rule; it relies on the selection listener having
			// disabled this action when not allowed.
			removeReward();
		}
	}

	private class AddAction extends AbstractAction {

		private static final long serialVersionUID = 5356139489048613695L;

		public AddAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
		}

		public void actionPerformed(ActionEvent e) {
			addReward();
		}
	}

	/**
	 * Works in two phases. First it collects the day keys of the selected rows into a set, so
	 * duplicate days collapse. Then it gathers from every row each entry whose start day is one of
	 * those keys. Deleting only after collection means no list is changed while it is being
	 * iterated; the sets make sure each entry is deleted at most once.
	 */
	private void removeReward() {
		int[] rows = this.rewardTable.getSelectedRows();
		RewardTableModel model = (RewardTableModel) this.rewardTable.getModel();
		List<Tupel<Tripel<Integer, Integer, Integer>, Tripel<List<S>, List<U>, List<W>>>> rewardList = model
				.getRewardList();
		Set<Tripel<Integer, Integer, Integer>> tripels = new HashSet<Tripel<Integer, Integer, Integer>>();
		for (int i = 0; i < rows.length; ++i) {
			int index = rows[i];
			Tupel<Tripel<Integer, Integer, Integer>, Tripel<List<S>, List<U>, List<W>>> tupel = rewardList.get(index);
			Tripel<Integer, Integer, Integer> tripel = tupel.getElement1();
			tripels.add(tripel);
		}
		Set<S> toDeleteS = new HashSet<S>();
		Set<U> toDeleteU = new HashSet<U>();
		Set<W> toDeleteW = new HashSet<W>();
		// Every row is scanned, not just the selected ones, so any entry whose start falls on a
		// selected day is deleted, wherever getRewardList grouped it.
		rewardList.forEach(t -> {
			Tripel<List<S>, List<U>, List<W>> quad = t.getElement2();
			List<S> sList = quad.getElement1();
			if (sList != null) {
				sList.forEach(s -> {
					if (isInDays(s.getStartTime(), tripels))
						toDeleteS.add(s);
				});
			}
			List<U> uList = quad.getElement2();
			if (uList != null) {
				uList.forEach(u -> {
					if (isInDays(u.getStartTime(), tripels))
						toDeleteU.add(u);
				});
			}
			List<W> wList = quad.getElement3();
			if (wList != null) {
				wList.forEach(w -> {
					if (isInDays(w.getStartTime(), tripels))
						toDeleteW.add(w);
				});
			}
		});
		toDeleteS.forEach(s -> {
			delete(s);
		});
		toDeleteU.forEach(u -> {
			delete(u);
		});
		toDeleteW.forEach(w -> {
			delete(w);
		});

		fillValues();
	}

	/**
	 * Compares date tripels from TimeUtil.getDateTripel, so the time of day of startTime does not
	 * matter.
	 */
	private boolean isInDays(Date startTime, Set<Tripel<Integer, Integer, Integer>> tripels) {
		return tripels.contains(TimeUtil.getDateTripel(startTime));
	}

	/**
	 * Requires a birthday and a branch valid today; otherwise it shows an error and adds nothing.
	 * The dialog is prefilled from the current last row. It is shown repeatedly until checkAdd
	 * passes or the user declines, and then one entry of each kind is created on the chosen day.
	 */
	private void addReward() {
		Date birthDay = getBirthDay();
		if (birthDay == null) {
			JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(this),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.reward.error.noBirthday"),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
					JOptionPane.DEFAULT_OPTION);
		} else {
			// The same normalized now is used for the branch lookup and passed to the add pane as
			// its reference date.
			Date now = TimeUtil.normalize(new Date());
			BranchModel branch = DelivererModelUtil.getBranch(this.delivererModel, now);
			if (branch != null) {
				Double initHourReward = null;
				Double initMonthReward = null;
				Double initFlatDayReward = null;
				Double initFlatMonthReward = null;
				Integer initMaxDayWorkingHours = null;
				Double initKilometerRewardMotor = null;
				Double initKilometerRewardBike = null;
				Double initMaxSalary = null;
				Double initNightSurcharge = null;
				Integer initNightSurchargeStartTimeMinutes = null;
				Integer initNightSurchargeEndTimeMinutes = null;
				Integer initNightSurchargeMinMinutes = null;
				Integer initWeekWorkingHours = null;

				Double initRewardProtection = null;
				Double initRewardProtectionCoefficient = null;

				RewardTableModel model = (RewardTableModel) this.rewardTable.getModel();
				List<Tupel<Tripel<Integer, Integer, Integer>, Tripel<List<S>, List<U>, List<W>>>> rewardList = model
						.getRewardList();
				// The prefill takes the last row and the last entry of each of its lists, the same
				// entries getValueAt displays. A kind with no entry in that row leaves its init
				// values null.
				if (rewardList != null && !rewardList.isEmpty()) {
					Tripel<List<S>, List<U>, List<W>> quad = rewardList.get(rewardList.size() - 1).getElement2();
					S s = null;
					List<S> sList = quad.getElement1();
					if (sList != null && !sList.isEmpty())
						s = sList.get(sList.size() - 1);
					U u = null;
					List<U> uList = quad.getElement2();
					if (uList != null && !uList.isEmpty())
						u = uList.get(uList.size() - 1);
					W w = null;
					List<W> wList = quad.getElement3();
					if (wList != null && !wList.isEmpty())
						w = wList.get(wList.size() - 1);
					if (s != null) {
						initHourReward = s.getHourReward();
						initMonthReward = s.getMonthReward();
						initFlatDayReward = s.getFlatDayReward();
						initFlatMonthReward = s.getFlatMonthReward();
						initMaxDayWorkingHours = s.getMaxDayWorkingHours();
						initKilometerRewardMotor = s.getKilometerRewardMotor();
						initKilometerRewardBike = s.getKilometerRewardBike();
						initWeekWorkingHours = s.getWeekWorkingHours();
						initRewardProtection = s.getRewardProtection();
						initRewardProtectionCoefficient = s.getRewardProtectionCoefficient();
						// Daten kopieren
					}
					if (u != null) {
						initMaxSalary = u.getValue();
						// Daten kopieren
					}
					if (w != null) {
						initNightSurcharge = w.getValue();
						initNightSurchargeStartTimeMinutes = w.getStartTimeMinutes();
						initNightSurchargeEndTimeMinutes = w.getEndTimeMinutes();
						initNightSurchargeMinMinutes = w.getMinMinutes();
						// Daten kopieren
					}
				}

				AbstractAddRewardPane<S, U, W> addPane = createAddPane(this.modelEnviroment, initHourReward,
						initMonthReward, initFlatDayReward, initFlatMonthReward, initMaxDayWorkingHours,
						initKilometerRewardMotor, initKilometerRewardBike, initMaxSalary, initNightSurcharge,
						initNightSurchargeStartTimeMinutes, initNightSurchargeEndTimeMinutes,
						initNightSurchargeMinMinutes, initWeekWorkingHours, initRewardProtection,
						initRewardProtectionCoefficient, minimumWages, birthDay, branch, now);

				// The same addPane is shown again after a failed check, so the user's input stays
				// in it. YES_NO_OPTION returns YES_OPTION, which has the same value as OK_OPTION;
				// any other answer, including closing the dialog, leaves the loop.
				while (true) {
					int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(this), addPane,
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"),
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
					if (d == JOptionPane.OK_OPTION) {
						// Values are read before checkAdd, but are only applied once it passes.
						Date date = addPane.getDate();
						Double hourReward = addPane.getHourReward();
						Double monthReward = addPane.getMonthReward();
						Double flatDayReward = addPane.getFlatDayReward();
						Double flatMonthReward = addPane.getFlatMonthReward();
						Integer maxDayWorkingHours = addPane.getMaxDayWorkingHours();
						Double kilometerRewardMotor = addPane.getKilomenterRewardMotor();
						Double kilometerRewardBike = addPane.getKilomenterRewardBike();
						Double maxSalary = addPane.getMaxSalary();
						Double nightSurcharge = addPane.getNightSurcharge();
						Integer nightSurchargeStartTimeMinutes = addPane.getNightSurchargeStartMinutes();
						Integer nightSurchargeEndTimeMinutes = addPane.getNightSurchargeEndMinutes();
						Integer nightSurchargeMinMinutes = addPane.getNightSurchargeMinMinutes();
						Integer weekWorkingHours = addPane.getWeekWorkingHours();
						Double rewardProtection = addPane.getRewardProtection();
						Double rewardProtectionCoefficient = addPane.getRewardProtectionCoefficient();
						if (checkAdd(addPane)) {
							// All three new entries get the same normalized start date, so they
							// share one day key and appear together in one row.
							date = TimeUtil.normalize(date);
							S s = createReward(this.delivererModel);
							s.setStartTime(date);

							s.setHourReward(hourReward);
							s.setMonthReward(monthReward);
							s.setFlatDayReward(flatDayReward);
							s.setFlatMonthReward(flatMonthReward);
							s.setMaxDayWorkingHours(maxDayWorkingHours);
							s.setKilometerRewardMotor(kilometerRewardMotor);
							s.setKilometerRewardBike(kilometerRewardBike);
							s.setWeekWorkingHours(weekWorkingHours);

							s.setRewardProtection(rewardProtection);
							s.setRewardProtectionCoefficient(rewardProtectionCoefficient);
							// The subclass hook runs after the standard setters, so it can add to
							// or override them.
							setSpecialValues(addPane, s);

							U u = createMaxSalary(this.delivererModel);
							u.setStartTime(date);
							u.setValue(maxSalary);
							setSpecialValues(addPane, u);

							W w = createNightSurcharge(this.delivererModel);
							w.setStartTime(date);
							w.setValue(nightSurcharge);
							w.setStartTimeMinutes(nightSurchargeStartTimeMinutes);
							w.setEndTimeMinutes(nightSurchargeEndTimeMinutes);
							w.setMinMinutes(nightSurchargeMinMinutes);
							setSpecialValues(addPane, w);

							// Refills the table so the new row appears; the new entries are
							// reached again through the get... accessors on the deliverer model.
							fillValues();

							break;
						}
					} else
						break;
				}
			} else
				JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(this),
						ModelEnviroment.getMessageResolver()
								.resolveMessage("messages.deliverer.error.rewardOnlyAddableIfBranchExists"),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
						JOptionPane.DEFAULT_OPTION);
		}
	}

	protected abstract Date getBirthDay();

	/**
	 * Gathers error messages and shows them all in one dialog. The duplicate-day check comes
	 * first. The reward rules run only if no row already has the chosen day, and checkAddSpecial
	 * only if both pass. Returns true only when the list stays empty.
	 */
	@SuppressWarnings("null")
	private boolean checkAdd(AbstractAddRewardPane<S, U, W> addPane) {
		List<String> errors = new ArrayList<String>();

		Date date = addPane.getDate();
		Tripel<Integer, Integer, Integer> tripel = TimeUtil.getDateTripel(date);
		RewardTableModel model = (RewardTableModel) this.rewardTable.getModel();
		List<Tupel<Tripel<Integer, Integer, Integer>, Tripel<List<S>, List<U>, List<W>>>> rewardList = model
				.getRewardList();
		for (Tupel<Tripel<Integer, Integer, Integer>, Tripel<List<S>, List<U>, List<W>>> tupel : rewardList) {
			// Stops at the first row with the same date tripel; one message is enough.
			if (new EqualsBuilder().append(tupel.getElement1(), tripel).isEquals()) {
				errors.add(ModelEnviroment.getMessageResolver()
						.resolveMessage("messages.deliverer.error.alreadyEntryAtThisDay"));
				break;
			}
		}

		if (errors.isEmpty()) {
			Double hourReward = NumericUtil.getDoubleValue(addPane.getHourReward());
			Double maxSalary = addPane.getMaxSalary();
			Double monthReward = NumericUtil.getDoubleValue(addPane.getMonthReward());
			// Hour and month reward count only when above zero, while max salary counts whenever
			// it is set. Example: hour 12.5, month 0, max salary 450 passes; hour 0, month 0, max
			// salary 450 fails with maxSalaryNeedsHourReward; month 2000 with any max salary
			// fails.
			boolean hasHourReward = hourReward > 0;
			boolean hasMonthReward = monthReward > 0;
			boolean hasMaxSalary = maxSalary != null;
			if (hasHourReward && hasMonthReward)
				errors.add(ModelEnviroment.getMessageResolver()
						.resolveMessage("messages.deliverer.reward.error.hourOrMonthReward"));
			else if (hasMonthReward) {
				if (hasMaxSalary)
					errors.add(ModelEnviroment.getMessageResolver()
							.resolveMessage("messages.deliverer.reward.error.noMaxSalaryWithMonthReward"));
			} else {
				if (hasMaxSalary && !hasHourReward)
					errors.add(ModelEnviroment.getMessageResolver()
							.resolveMessage("messages.deliverer.reward.error.maxSalaryNeedsHourReward"));
			}
		}
		if (errors.isEmpty())
			checkAddSpecial(addPane, errors);

		if (errors.isEmpty())
			return true;
		// The dialog is parented to the add pane's window, so it appears over the still-open add
		// dialog.
		JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(addPane),
				StringUtil.implode(errors, "\n"),
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
				JOptionPane.ERROR_MESSAGE);
		return false;
	}

	/**
	 * Returns the first violation as a message key with its format arguments: date, minimum wage,
	 * age group and valid-from date. If none is found it returns a null key with an empty array.
	 * Only rewards that are dirty or have no id and no positive month reward are checked. It
	 * iterates delivererModel.iterableReward() directly rather than getRewards.
	 */
	public Tupel<String, Serializable[]> checkMinimumWage() {
		// Check minimum wages
		for (CommonDelivererRewardModel reward : this.delivererModel.iterableReward()) {
			Double monthReward = reward.getMonthReward();
			if ((reward.isDirty() || reward.getId() == null)// new
					&& (monthReward == null || monthReward <= 0)) {
				Date startTime = reward.getStartTime();
				BranchModel branch = DelivererModelUtil.getBranch(this.delivererModel, startTime);
				// Wages for the branch that is valid at the reward's start. If the branch has
				// none, it falls back to wages without a branch.
				List<MinimumWageModel> bMinimumWages = this.minimumWages.stream()
						.filter(m -> new EqualsBuilder().append(m.getBranch(), branch).isEquals())
						.collect(Collectors.toList());
				if (bMinimumWages.isEmpty()) {
					bMinimumWages = this.minimumWages.stream().filter(m -> m.getBranch() == null)
							.collect(Collectors.toList());
				}
				MinimumWageModel found = null;
				// Keeps the last wage whose validFrom is on or before the start day and stops at
				// the first later one. This depends on the list being in validFrom order. Example:
				// with wages valid from 1 January and 1 July, a reward starting 1 July picks the
				// second; one starting in March picks the first.
				for (MinimumWageModel m : bMinimumWages) {
					Date validFrom = m.getValidFrom();
					if (!TimeUtil.isSameDay(startTime, validFrom) && !startTime.after(validFrom))
						break;
					found = m;
				}
				if (found != null) {
					// Age is judged at the reward's start date, so the same deliverer may be
					// checked against the youth wage for older entries and the adult wage for
					// newer ones.
					boolean adult = DelivererModelUtil.isAdult(getBirthDay(), startTime);
					Integer value = adult ? found.getAdultMinimumWage() : found.getYouthMinimumWage();
					if (value != null) {
						// Hour reward is compared in whole cents, with a missing value counted as
						// 0. Example: 12.41 becomes 1241, which fails against a minimum of 1250.
						int currentCent = (int) Math.round(PrimitiveUtil.nullToZero(reward.getHourReward()) * 100d);
						if (currentCent < value)
							return new Tupel<String, Serializable[]>("messages.deliverer.minimumWageTooSmall",
									new Serializable[] { FormUtil.dateToString(startTime, FormUtil.DATEFORMAT, ""),
											FormUtil.getMoney(value, true),
											ModelEnviroment.getMessageResolver().resolveMessage(
													adult ? "messages.default.adults" : "messages.default.youths"),
											FormUtil.dateToString(found.getValidFrom(), FormUtil.DATEFORMAT, "") });
					}
				}

			}
		}
		return new Tupel<String, Serializable[]>(null, new Serializable[0]);
	}

	/**
	 * Hooks applied to each new entry after its standard fields are set; the defaults do nothing.
	 */
	protected void setSpecialValues(AbstractAddRewardPane<S, U, W> addPane, S s) {

	}

	protected void setSpecialValues(AbstractAddRewardPane<S, U, W> addPane, U u) {

	}

	protected void setSpecialValues(AbstractAddRewardPane<S, U, W> addPane, W w) {

	}

	/**
	 * Runs only if the standard checks found nothing; a subclass blocks the add by appending
	 * messages to errors.
	 */
	protected void checkAddSpecial(AbstractAddRewardPane<S, U, W> addPane, List<String> errors) {

	}

	/**
	 * A hand-written read-only TableModel over the grouped reward list. It has a fixed 16 columns
	 * and one row per list element, and it notifies its listeners only when the whole list is
	 * replaced.
	 */
	private class RewardTableModel implements TableModel {

		private List<Tupel<Tripel<Integer, Integer, Integer>, Tripel<List<S>, List<U>, List<W>>>> rewardList;

		private List<TableModelListener> listeners = new LinkedList<TableModelListener>();

		private Set<Integer> moneyColumns = new HashSet<Integer>();
		private Set<Integer> rightAlignColumns = new HashSet<Integer>();

		/**
		 * Marks which columns hold cents and which are right-aligned text; only indices below the
		 * column count are kept, which here is all of them.
		 */
		public RewardTableModel() {
			int columnCount = getColumnCount();
			Set<Integer> moneyIndices = new HashSet<>(
					Arrays.asList(1, 2, 3, 4, 6, 7, 12, 14));
			Set<Integer> rightIndices = new HashSet<>(Arrays.asList(15));
			for (int i = 0; i < columnCount; ++i) {
				if (moneyIndices.contains(i))
					this.moneyColumns.add(i);
				if (rightIndices.contains(i))
					this.rightAlignColumns.add(i);
			}
		}

		@Override
		public int getRowCount() {
			// The list is null until the first fillValues, so the table starts with zero rows.
			return this.rewardList == null ? 0 : this.rewardList.size();
		}

		@Override
		public int getColumnCount() {
			return 16;
		}

		@Override
		public String getColumnName(int columnIndex) {
			String message = null;
			switch (columnIndex) {

			case 0:
				message = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.date");
				break;
			case 1:
				message = ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.hourReward");
				break;
			case 2:
				message = ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.monthReward");
				break;
			case 3:
				message = ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.flatDayReward");
				break;
			case 4:
				message = ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.surcharge");
				break;
			case 5:
				message = ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.maxDayWorkingHours");
				break;
			case 6:
				message = ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.kilometerRewardMotor");
				break;
			case 7:
				message = ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.kilometerRewardBike");
				break;
			case 8:
				message = ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.nightsurcharge") + " "
						+ ModelEnviroment.getMessageResolver().resolveMessage("messages.default.percentageSign");
				break;
			case 9:
				message = ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.nightsurcharge.start");
				break;
			case 10:
				message = ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.nightsurcharge.end");
				break;
			case 11:
				message = ModelEnviroment.getMessageResolver()
						.resolveMessage("messages.reward.nightsurcharge.minTime");
				break;
			case 12:
				message = ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.maxSalary");
				break;
			case 13:
				message = ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.weekWorkingHours");
				break;
			case 14:
				message = ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.rewardProtection");
				break;
			case 15:
				message = ModelEnviroment.getMessageResolver()
						.resolveMessage("messages.reward.rewardProtectionCoefficient");
				break;

			}

			return message;
		}

		public Collection<Integer> getMoneyColumns() {
			return this.moneyColumns;
		}

		public Collection<Integer> getRightAlignColumns() {
			return this.rightAlignColumns;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// Money columns are typed Integer because getValueAt returns cents there; a missing
			// entry still yields "" instead.
			return this.moneyColumns.contains(columnIndex) ? Integer.class : String.class;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Tupel<Tripel<Integer, Integer, Integer>, Tripel<List<S>, List<U>, List<W>>> tupel = this.rewardList
					.get(rowIndex);
			Tripel<Integer, Integer, Integer> tripel = tupel.getElement1();
			Tripel<List<S>, List<U>, List<W>> quad = tupel.getElement2();
			List<S> sList = quad.getElement1();
			List<U> uList = quad.getElement2();
			List<W> wList = quad.getElement3();
			// Each row shows only the last entry of each kind on its day.
			S s = (sList == null || sList.isEmpty()) ? null : sList.get(sList.size() - 1);
			U u = (uList == null || uList.isEmpty()) ? null : uList.get(uList.size() - 1);
			W w = (wList == null || wList.isEmpty()) ? null : wList.get(wList.size() - 1);
			switch (columnIndex) {

			case 0:
				// Missing date parts fall back to 2000, 1 and 1 so the format call still gets a
				// date.
				GregorianCalendar gc = new GregorianCalendar(tripel.getElement1() == null ? 2000 : tripel.getElement1(),
						tripel.getElement2() == null ? 1 : tripel.getElement2(),
						tripel.getElement3() == null ? 1 : tripel.getElement3());
				SimpleDateFormat sdf = new SimpleDateFormat(FormUtil.DATEFORMAT);
				return sdf.format(gc.getTime());
			case 1:
				return s == null ? "" : getMoney(s.getHourReward());
			case 2:
				return s == null ? "" : getMoney(s.getMonthReward());
			case 3:
				return s == null ? "" : getMoney(s.getFlatDayReward());
			case 4:
				return s == null ? "" : getMoney(s.getFlatMonthReward());
			case 5:
				Integer hours = s == null ? null : s.getMaxDayWorkingHours();
				return hours == null ? "" : hours.toString();
			case 6:
				return s == null ? "" : getMoney(s.getKilometerRewardMotor());
			case 7:
				return s == null ? "" : getMoney(s.getKilometerRewardBike());
			case 8:
				// Night surcharge is shown as its raw value with a percent sign, not as money.
				return w == null ? "" : w.getValue() + "%";
			case 9:
				Integer startTimeMinutes = w == null ? null : w.getStartTimeMinutes();
				// Passes the minutes times 60, or null when there is no entry or no start minutes.
				return FormUtil.getMinuteTimeString(startTimeMinutes == null ? null : startTimeMinutes * 60);
			case 10:
				Integer endTimeMinutes = w == null ? null : w.getEndTimeMinutes();
				return FormUtil.getMinuteTimeString(endTimeMinutes == null ? null : endTimeMinutes * 60);
			case 11:
				return w == null ? "" : w.getMinMinutes();
			case 12:
				return u == null ? "" : getMoney(u.getValue());
			case 13:
				Integer weekHours = s == null ? null : s.getWeekWorkingHours();
				return weekHours == null ? "" : weekHours.toString();
			case 14:
				return s == null ? "" : getMoney(s.getRewardProtection());
			case 15:
				String r = "";
				if (s != null) {
					Double rewardProtectionCoefficient = s.getRewardProtectionCoefficient();
					if (rewardProtectionCoefficient != null) {
						// The coefficient is shown with four decimal places; an empty string means
						// no entry or no value.
						r = FormUtil.formatFloat(rewardProtectionCoefficient, 4, true);
					}
				}
				return r;
			}

			// Reached only for a column index outside 0 to 15.
			throw new RuntimeException();
		}

		/**
		 * Converts an amount to rounded cents for the money renderer. Example: 12.5 becomes 1250;
		 * null stays null.
		 */
		private Integer getMoney(Double value) {
			return value == null ? null : (int) Math.round(value * 100d);
		}

		/**
		 * Ignored, since isCellEditable rejects every cell.
		 */
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		}

		@Override
		public void addTableModelListener(TableModelListener l) {
			this.listeners.add(l);
		}

		@Override
		public void removeTableModelListener(TableModelListener l) {
			this.listeners.remove(l);
		}

		/**
		 * An event built from the source alone tells listeners that all rows changed, so the
		 * JTable requeries everything.
		 */
		protected void fireTableModelChanged(TableModelEvent e) {
			this.listeners.forEach(l -> {
				l.tableChanged(e);
			});
		}

		public void setRewardList(
				List<Tupel<Tripel<Integer, Integer, Integer>, Tripel<List<S>, List<U>, List<W>>>> rewardList) {
			// Stores the given list itself, and getRewardList returns that same list, which the
			// pane's handlers index by row.
			this.rewardList = rewardList;
			fireTableModelChanged(new TableModelEvent(this));
		}

		public List<Tupel<Tripel<Integer, Integer, Integer>, Tripel<List<S>, List<U>, List<W>>>> getRewardList() {
			return this.rewardList;
		}
	}
}
