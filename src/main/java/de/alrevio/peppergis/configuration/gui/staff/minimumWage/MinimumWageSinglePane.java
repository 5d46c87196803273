/*
 * Edits the dated minimum-wage entries of one branch, or the common entries when the branch is
 * null. The constructor fetches all wages once and groups them into a per-branch map plus a common
 * list, and setValue shows one group in the table, newest first. Add opens a dialog prefilled from
 * the last table row, checks the input and appends to both the group and the table. Remove deletes
 * only entries that start after today. The edit flag and the server time taken at construction
 * decide which buttons are enabled.
 */
package de.alrevio.peppergis.configuration.gui.staff.minimumWage;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.format.DefaultIntegerMoneyFormat;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.staff.MinimumWageModel;
import de.alrevio.peppergis.client.model.staff.MinimumWageModelImpl;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

public class MinimumWageSinglePane extends JPanel implements EditableSubComponent<BranchModel> {

	private static final long serialVersionUID = 5374112099026440301L;

	private JTable wageTable;

	/**
	 * Server time read once at construction; it serves as "today" for every past/future check and
	 * is not refreshed.
	 */
	private Date now;

	/**
	 * Group last passed to setValue; new entries are attached to it, with null meaning common.
	 */
	private BranchModel branch;

	/**
	 * Entries per branch; a branch without a list gets an empty one on first access.
	 */
	private Map<BranchModel,Collection<MinimumWageModel>> minimumWageMap;
	private Collection<MinimumWageModel> commonMinimumWages;
	private Action addAction;
	private Action removeAction;
	/**
	 * Set by setEditable; the selection listener also reads it.
	 */
	private boolean editable;

	public MinimumWageSinglePane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.now=modelEnviroment.getAllCaller().getBaseCaller().getCurrentServerTime();
		Collection<MinimumWageModel> minimumWages = modelEnviroment.getAllCaller().getStaffCaller().fetchAllMinimumWages();
		commonMinimumWages=new LinkedList<>();
		minimumWageMap = new HashMap<>();
		// Entries without a branch go to the common list, all others to their branch's list, which
		// is created on first use.
		minimumWages.forEach(m -> {
			BranchModel b = m.getBranch();
			Collection<MinimumWageModel> col;
			if(b==null) {
				col=commonMinimumWages;
			} else {
				col=minimumWageMap.get(b);
				if(col==null) {
					col=new LinkedList<>();
					minimumWageMap.put(b, col);
				}
			}
			col.add(m);
		});
		// The layout is built only after grouping, so the table and its actions can rely on the
		// group lists.
		buildLayout(modelEnviroment);
	}
	private void buildLayout(ModelEnviroment modelEnviroment) {
		MinimumWageTableModel minimumWageTableModel = new MinimumWageTableModel();
		wageTable = new JTable(minimumWageTableModel);
		wageTable.getTableHeader().setReorderingAllowed(false);
		wageTable.setAutoCreateRowSorter(true);

		this.add(new JScrollPane(wageTable),BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new BorderLayout());
		removeAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove")) {
			private static final long serialVersionUID = 1947663019039351254L;
			@Override
			public void actionPerformed(ActionEvent e) {
				List<MinimumWageModel> selected = minimumWageTableModel.getSelectedModels(wageTable);
				Collection<MinimumWageModel> deleted = delete(selected);
				// Only the entries that delete actually removed leave the table, so entries dated
				// today or earlier stay visible.
				minimumWageTableModel.removeModels(deleted);
			}
		};
		removeAction.setEnabled(false);

		buttonPanel.add(new JButton(removeAction),BorderLayout.WEST);

		addAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add")) {
			private static final long serialVersionUID = 7863095948864553705L;
			@Override
			public void actionPerformed(ActionEvent e) {
				List<MinimumWageModel> models = minimumWageTableModel.getAllModels();
				MinimumWageModel minimumWageModel = addMinimumWage(models,modelEnviroment);
				// A null result means the dialog was cancelled.
				if(minimumWageModel!=null) {
					minimumWageTableModel.addElement(minimumWageModel);
				}
			}
		};
		buttonPanel.add(new JButton(addAction),BorderLayout.EAST);

		this.add(buttonPanel, BorderLayout.SOUTH);

		wageTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				List<MinimumWageModel> selected = minimumWageTableModel.getSelectedModels(wageTable);
				// Remove is enabled only when the pane is editable and every selected entry starts
				// after today. Example: with now on the 10th, a selection holding entries from the
				// 10th and the 12th disables it because of the 10th.
				boolean enable = editable && !selected.isEmpty();
				if(enable) {
					for(MinimumWageModel m:selected) {
						Date validFrom = m.getValidFrom();
						if(TimeUtil.isSameDay(now, validFrom) || validFrom.before(now)) {
							enable=false;
							break;
						}
					}
				}
				removeAction.setEnabled(enable);
			}
		});

		// The original renderer is kept and handed the formatted text, so only the text changes
		// while the default cell look stays.
		TableCellRenderer integerRenderer = wageTable.getDefaultRenderer(Integer.class);

		DefaultIntegerMoneyFormat moneyFormat = new DefaultIntegerMoneyFormat(modelEnviroment);
		// Adult and youth wages are formatted with the money format; a null cell shows as empty.
		wageTable.setDefaultRenderer(Integer.class, new TableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				String s = "";
				if (value != null) {
					Integer iValue = (Integer)value;
					s=moneyFormat.format(iValue);
				}
				return integerRenderer.getTableCellRendererComponent(table, s, isSelected, hasFocus, row, column);
			}
		});


		TableCellRenderer stringRenderer = wageTable.getDefaultRenderer(String.class);
		wageTable.setDefaultRenderer(String.class, new TableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				String s = "";
				if (value != null) {
					Date date = (Date)value;
					s=FormUtil.dateToString(date, FormUtil.DATEFORMAT, "");
				}
				return stringRenderer.getTableCellRendererComponent(table, s, isSelected, hasFocus, row, column);
			}
		});
	}
	@Override
	public void setEditable(boolean b) {
		this.editable=b;
		this.addAction.setEnabled(b);
		// Remove needs a selected row; the start-date check from the selection listener applies
		// again on the next selection change.
		this.removeAction.setEnabled(b && wageTable.getSelectedRow()>=0);
	}
	@Override
	public void clear() {
		MinimumWageTableModel model = (MinimumWageTableModel) wageTable.getModel();
		// Only the table is emptied; the grouped lists keep their entries.
		model.clear();
	}
	@Override
	public void setValue(BranchModel t) {
		// Remembered so addMinimumWage attaches new entries to this group.
		this.branch=t;
		MinimumWageTableModel model = (MinimumWageTableModel) wageTable.getModel();
		Collection<MinimumWageModel> col;
		if(t==null) {
			col = commonMinimumWages;
		} else {
			col=minimumWageMap.get(t);
			if(col==null) {
				col=new LinkedList<>();
				minimumWageMap.put(t, col);
			}
		}
		// The dates are passed as (m2, m1), which reverses the order. Example: entries from
		// January and March show March first.
		model.setModels(col.stream().sorted((m1,m2) -> new ComparatorBuilder()
				.append(m2.getValidFrom(), m1.getValidFrom())
				.compare()).collect(Collectors.toList()));
	}
	@Override
	public void adaptValuesToModel(BranchModel t) throws UpdateFailedException {
		// Only makes sure the branch has a list in the map. Add and delete already change the
		// group lists when the action runs, and nothing is written to t.
		Collection<MinimumWageModel> col;
		if(t==null) {
			col = commonMinimumWages;
		} else {
			col=minimumWageMap.get(t);
			if(col==null) {
				col=new LinkedList<>();
				minimumWageMap.put(t, col);
			}
		}

	}
	@Override
	public boolean isEditable() {
		return editable;
	}
	/**
	 * Removes each given entry that starts after today from its group, clears its branch, calls
	 * delete on it and returns it. Example: with now on the 10th, an entry from the 11th is
	 * deleted and one from the 10th is skipped silently.
	 */
	private Collection<MinimumWageModel> delete(List<MinimumWageModel> minimumWages) {
		List<MinimumWageModel> deleted=new LinkedList<>();
		minimumWages.forEach(m -> {
			Date validFrom = m.getValidFrom();
			if(!TimeUtil.isSameDay(now, validFrom) && validFrom.after(now)) {
				BranchModel b = m.getBranch();
				Collection<MinimumWageModel> col;
				if(b==null) {
					col=commonMinimumWages;
				} else {
					col=minimumWageMap.get(b);
					if(col==null) {
						col=new LinkedList<>();
						minimumWageMap.put(b, col);
					}
				}
				col.remove(m);
				m.setBranch(null);
				m.delete();
				deleted.add(m);
			}
		});
		return deleted;
	}
	private MinimumWageModel addMinimumWage(List<MinimumWageModel> all,ModelEnviroment modelEnviroment) {
		// The last row of the list supplies the prefilled date and wages; with an empty list the
		// defaults are tomorrow and 0.
		MinimumWageModel last = all.isEmpty() ? null : all.get(all.size()-1);
		
		JPanel panel = new JPanel(new SpringLayout());
		int rowCount = 0;
		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validFrom"));
		label.setVerticalAlignment(SwingConstants.TOP);
		panel.add(label);
		CalendarGui calendarGui = new CalendarGui();
		// Tomorrow is the earliest start date. The initial date is the later of tomorrow and the
		// last entry's date: with now on the 10th, a last entry on the 20th gives the 20th, and
		// one on the 5th gives the 11th.
		Date min = TimeUtil.add(now, Calendar.DAY_OF_YEAR, 1);
		calendarGui.setCurrentDate(last==null ? min : TimeUtil.max(min, last.getValidFrom()));
		panel.add(calendarGui.createCalendarGui(false,min,null));
		rowCount++;
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.adult")));
		JFormattedTextField adultWage = new JFormattedTextField(new DefaultIntegerMoneyFormat(modelEnviroment));
		adultWage.setValue(last==null ? Integer.valueOf(0) : last.getAdultMinimumWage());
		panel.add(adultWage);
		rowCount++;
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.youth")));
		JFormattedTextField youthWage = new JFormattedTextField(new DefaultIntegerMoneyFormat(modelEnviroment));
		youthWage.setValue(last==null ? Integer.valueOf(0) : last.getYouthMinimumWage());
		panel.add(youthWage);
		rowCount++;
		// Lays out three label/field rows in two columns, with a 5-pixel border and 5-pixel gaps.
		SpringUtilities.makeCompactGrid(panel, rowCount, 2, 5, 5, 5, 5);

		// After an error the same panel is shown again with its input kept; only a valid entry or
		// a non-yes answer leaves the loop.
		while(true) {
			int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(this), panel, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			// Any other answer returns null.
			if(d==JOptionPane.YES_OPTION) {
				Date date = calendarGui.getCurrentDate();
				Integer adultWageValue = (Integer)adultWage.getValue();
				Integer youthWageValue = (Integer)youthWage.getValue();
				// Validated against all rows currently in the table.
				String message = checkValues(date, adultWageValue, youthWageValue,all);
				if(message==null) {
					MinimumWageModel result = new MinimumWageModelImpl();
					result.setValidFrom(date);
					result.setAdultMinimumWage(adultWageValue);
					result.setYouthMinimumWage(youthWageValue);
					result.setBranch(branch);
					Collection<MinimumWageModel> col;
					if(branch==null) {
						col=commonMinimumWages;
					} else {
						col=minimumWageMap.get(branch);
						if(col==null) {
							col=new LinkedList<>();
							minimumWageMap.put(branch, col);
						}
					}
					// The entry is stored in the group list here; the caller adds it to the table.
					col.add(result);
					return result;
				} else {
					JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(this), message, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
				}
			} else {
				break;
			}
		}
		
		return null;
	}
	/**
	 * Returns the first failing rule's message, or null when the input is valid. The date must be
	 * after today, both wages must be present and above zero, and no existing entry may start on
	 * the same day. Example: with now on the 10th, a date on the 12th with wages 0 and 5 fails on
	 * the zero wage.
	 */
	private String checkValues(Date date, Integer adultWageValue, Integer youthWageValue, Collection<MinimumWageModel> all) {
		if(date==null || TimeUtil.isSameDay(now, date) || date.before(now)) {
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.error.noChangesInPastPossible");
		}
		if(adultWageValue==null || youthWageValue==null) {
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.staff.minimumWageMustBeBiggerThanZero");
		}
		if(adultWageValue<=0 || youthWageValue<=0) {
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.staff.minimumWageMustBeBiggerThanZero");
		}
		for(MinimumWageModel s:all) {
			if(TimeUtil.isSameDay(date, s.getValidFrom())) {
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.staff.minimumWageMultipleValuesForOneDay");
			}
		}
		return null;
	}
}
