/*
 * Shows every minimum wage fetched from the staff caller in a sortable table and lets the user add
 * or remove entries. The server time read once at construction is the "now" for every date rule:
 * only entries whose valid-from day lies after today can be removed. New entries must start on a
 * later day, carry positive adult and youth amounts and not share a day with an existing entry.
 * Adding runs a confirm-dialog loop that validates through checkValues and hands the new model to
 * the table model, while removing calls delete on each qualifying model before dropping it from
 * the table.
 */
package de.alrevio.peppergis.configuration.gui.staff.miminmumWage;

import de.alrevio.peppergis.client.gui.common.format.DefaultIntegerMoneyFormat;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.staff.MinimumWageModel;
import de.alrevio.peppergis.client.model.staff.MinimumWageModelImpl;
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
import java.util.LinkedList;
import java.util.List;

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

public class MinimumWagePane extends JPanel {

	private static final long serialVersionUID = -7133585176390590552L;
	
	private JTable wageTable;
	
	/**
	 * Read once, so a pane left open across midnight keeps judging past and future against the
	 * earlier day.
	 */
	private Date now;
	
	public MinimumWagePane(ModelEnviroment modelEnviroment){
		super(new BorderLayout());
		// Must be set before buildLayout, because the actions and the selection listener created
		// there compare dates against it.
		now = modelEnviroment.getAllCaller().getBaseCaller().getCurrentServerTime();
		buildLayout(modelEnviroment);
	}

	private void buildLayout(ModelEnviroment modelEnviroment) {
		final MinimumWageTableModel minimumWageTableModel=new MinimumWageTableModel();
		Collection<MinimumWageModel> minimumWages=modelEnviroment.getAllCaller().getStaffCaller().fetchAllMinimumWages();
		minimumWageTableModel.setModels(minimumWages);
		wageTable=new JTable(minimumWageTableModel);
		wageTable.getTableHeader().setReorderingAllowed(false);
		// Lets a header click sort the rows, so view order can differ from model order.
		wageTable.setAutoCreateRowSorter(true);
		add(new JScrollPane(wageTable), BorderLayout.CENTER);
		JPanel buttonPanel=new JPanel(new BorderLayout());
		final Action removeAction=new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove")){
			   
			private static final long serialVersionUID = 1947663019039351254L;

			@Override
			  public void actionPerformed(ActionEvent e) {
				// The selection goes through delete, which filters it again by date, and only the
				// models it actually deleted leave the table model.
				List<MinimumWageModel> selected=minimumWageTableModel.getSelectedModels(wageTable);
				Collection<MinimumWageModel> deleted=delete(selected);
			    minimumWageTableModel.removeModels(deleted);
			  }
			};
		// Starts disabled because nothing is selected yet; the selection listener below is the
		// only place that enables it.
		removeAction.setEnabled(false);
		buttonPanel.add(new JButton(removeAction), BorderLayout.WEST);
		Action addAction=new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add")){
			   
			private static final long serialVersionUID = 7863095948864553705L;

			@Override
			  public void actionPerformed(ActionEvent e) {
				List<MinimumWageModel> models=minimumWageTableModel.getAllModels();
				// Returns null when the user declines the dialog, in which case the table stays
				// unchanged.
				MinimumWageModel minimumWageModel = addMinimumWage(models, modelEnviroment);
				if(minimumWageModel != null){
					minimumWageTableModel.addElement(minimumWageModel);
				}
			  }
			};
		buttonPanel.add(new JButton(addAction), BorderLayout.EAST);
		add(buttonPanel, BorderLayout.SOUTH);
		// only wages valid from a future day may be removed
		wageTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			  public void valueChanged(ListSelectionEvent e) {
				  List<MinimumWageModel> selected=minimumWageTableModel.getSelectedModels(wageTable);
				  boolean enable=!selected.isEmpty();
				  if(enable){
					  for (MinimumWageModel m : selected) {
						Date validFrom = m.getValidFrom();
						// One model dated today or earlier disables Remove for the whole
						// selection, e.g. a row starting tomorrow selected together with one
						// starting today.
						if(TimeUtil.isSameDay(now, validFrom) || validFrom.before(now)){
							enable = false;
							break;
						}
					  }
				  }
				  removeAction.setEnabled(enable);
			  }
			});
		{
			// Wraps the table's own Integer renderer so the wage columns keep its look but show
			// money-formatted text, and an empty cell for null.
			final TableCellRenderer integerRenderer=wageTable.getDefaultRenderer(Integer.class);
			final DefaultIntegerMoneyFormat moneyFormat=new DefaultIntegerMoneyFormat(modelEnviroment);
			wageTable.setDefaultRenderer(Integer.class, new TableCellRenderer() {
				
				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
					String s="";
					if(value != null){
						Integer iValue=(Integer)value;
						s=moneyFormat.format(iValue);
					}
					return integerRenderer.getTableCellRendererComponent(table, s, isSelected, hasFocus, row, column);
				}
			});
			final TableCellRenderer stringRenderer=wageTable.getDefaultRenderer(String.class);
			wageTable.setDefaultRenderer(String.class, new TableCellRenderer() {
				
				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
					String s="";
					if(value != null){
						Date date=(Date)value;
						s=FormUtil.dateToString(date, FormUtil.DATEFORMAT, "");
					}
					return stringRenderer.getTableCellRendererComponent(table, s, isSelected, hasFocus, row, column);
				}
			});
		}
	}
	
	/**
	 * Deletes each model whose valid-from day lies after today and collects those it deleted, so
	 * the caller removes exactly those rows from the table.
	 */
	private Collection<MinimumWageModel> delete(Collection<MinimumWageModel> minimumWages) {
		List<MinimumWageModel> deleted=new LinkedList<MinimumWageModel>();
		minimumWages.forEach(m->{
			Date validFrom = m.getValidFrom();
			// A later time on the same day as now still counts as today and is skipped, matching
			// the rule in the selection listener.
			if(!TimeUtil.isSameDay(now, validFrom) && validFrom.after(now)){
				m.delete();
				deleted.add(m);
			}
		});
		return deleted;
	}

	private MinimumWageModel addMinimumWage(final List<MinimumWageModel> all,
			ModelEnviroment modelEnviroment) {
		// The last list entry supplies the default date and amounts; with an empty list the
		// defaults fall back to tomorrow and zero.
		final MinimumWageModel last=all.isEmpty() ? null : all.get(all.size()-1);
		JPanel panel=new JPanel(new SpringLayout());
		int rowCount=0;
		JLabel label=new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validFrom"));
		label.setVerticalAlignment(SwingConstants.TOP);
		panel.add(label);
		CalendarGui calendarGui=new CalendarGui();
		// Tomorrow is the earliest day the calendar offers, since no change may start today or
		// earlier.
		Date min=TimeUtil.add(now, Calendar.DAY_OF_YEAR, 1);
		// Opens on the later of tomorrow and the last entry's start, e.g. on that entry's day if
		// it starts in thirty days, or on tomorrow if it started in the past.
		calendarGui.setCurrentDate(last == null ? min : TimeUtil.max(min, last.getValidFrom()));
		panel.add(calendarGui.createCalendarGui(false, min, null));
		rowCount++;
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.adult")));
		JFormattedTextField adultWage=new JFormattedTextField(new DefaultIntegerMoneyFormat(modelEnviroment));
		// A zero default never passes checkValues, so with no earlier entry the user has to type
		// an amount.
		adultWage.setValue(last == null ? Integer.valueOf(0) : last.getAdultMinimumWage());
		panel.add(adultWage);
		rowCount++;
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.youth")));
		JFormattedTextField youthWage=new JFormattedTextField(new DefaultIntegerMoneyFormat(modelEnviroment));
		youthWage.setValue(last == null ? Integer.valueOf(0) : last.getYouthMinimumWage());
		panel.add(youthWage);
		rowCount++;
		// Three label/field rows in two columns with 5-pixel gaps and padding.
		SpringUtilities.makeCompactGrid(panel, rowCount, 2, 5, 5, 5, 5);
		// ask again until the input is valid or the dialog is declined
		while(true){
			// The same panel is shown on every retry, so the values entered before a failed check
			// are kept.
			int d=JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(this), panel, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if(d == JOptionPane.YES_OPTION){
				Date date=calendarGui.getCurrentDate();
				Integer adultWageValue=(Integer) adultWage.getValue();
				Integer youthWageValue=(Integer) youthWage.getValue();
				String message=checkValues(date, adultWageValue, youthWageValue, all);
				if(message == null){
					MinimumWageModel result=new MinimumWageModelImpl();
					result.setValidFrom(date);
					result.setAdultMinimumWage(adultWageValue);
					result.setYouthMinimumWage(youthWageValue);
					return result;
				}
				// After the error message the loop shows the input dialog again.
				JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(this), message, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
			}else{
				// No, or closing the dialog, which yields a result other than YES, ends the loop
				// without a model.
				return null;
			}
		}
	}

	/**
	 * Returns the resolved error message for the first rule broken, checked in the order date,
	 * amounts, duplicate day, or null when the input is valid.
	 */
	private String checkValues(Date date, Integer adultWageValue, Integer youthWageValue, Collection<MinimumWageModel> all) {
		if(date == null || (TimeUtil.isSameDay(now, date) || date.before(now))){
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.error.noChangesInPastPossible");
		}
		// Both amounts must be present and above zero; the zero defaults for a first entry end up
		// here.
		if(adultWageValue == null || youthWageValue == null || adultWageValue <= 0 || youthWageValue <= 0){
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.staff.minimumWageMustBeBiggerThanZero");
		}
		// Compares by calendar day against every existing entry, so two entries can never start on
		// the same day.
		for (MinimumWageModel s : all) {
			Date validFrom = s.getValidFrom();
			if(TimeUtil.isSameDay(date, validFrom)){
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.staff.minimumWageMultipleValuesForOneDay");
			}
		}
		return null;
	}

}
