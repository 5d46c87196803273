/*
 * Abstract panel that shows work and pause intervals in a table backed by WorkTimeTableModel. A
 * subclass loads data with setTimeEntries and reads it back with getTimeEntries. In editable mode,
 * "+" opens AddEntryPane in a dialog and appends the entry, and "-" removes the selected rows
 * together with their matching start or end rows. Rows are coloured by their working-time type.
 */
package de.alrevio.peppergis.client.common.worktime;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.type.WorkingTimeType;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

public abstract class WorkTimePane extends JPanel {

	private static final long serialVersionUID = -3919027616822445985L;

	private JTable table;
	private JScrollPane scroll;
	private AddAction addAction;
	private RemoveAction removeAction;
	private boolean editable = true;

	public WorkTimePane(boolean editable) {
		this(editable, false);
	}

	public WorkTimePane(boolean editable, boolean typeWithStartEnd) {
		super(new BorderLayout());
		buildLayout(editable, typeWithStartEnd);
	}

	/**
	 * The model is created here and captured by the renderer. The other methods reach the same
	 * model through table.getModel().
	 */
	private void buildLayout(boolean editable, boolean typeWithStartEnd) {
		JPanel innerPanel = new JPanel(new BorderLayout());
		WorkTimeTableModel model = new WorkTimeTableModel(typeWithStartEnd);
		table = new JTable(model);
		table.getTableHeader().setReorderingAllowed(false);
		final TableCellRenderer tableCellRenderer = table.getDefaultRenderer(String.class);
		// Wraps the table's default String renderer, which returns one shared component for every
		// cell. The background is therefore set on each call, including null for types other than
		// WORK and PAUSE, so that no colour carries over from an earlier row.
		table.setDefaultRenderer(String.class, new TableCellRenderer() {
		     @Override
		     public Component getTableCellRendererComponent(
		               JTable table, Object value, boolean isSelected,
		               boolean hasFocus, int row, int column
		     ) {
		         Component comp = tableCellRenderer.getTableCellRendererComponent(
		           table, value, isSelected,
		           hasFocus, row, column);
	        	
		         WorkTimeTableModel.TableEntry entry = model.getEntryAt(row);
		         Color color = null;
		         switch (entry.getWorkingTimeType()) {
		         case WORK:
		        	 color = Color.GREEN;
		        	 break;
		         case PAUSE:
		        	 color = Color.RED;
		        	 break;
		         default:
		        	 break;
				}
		         comp.setBackground(color);
		          
		         return comp;
		     }
		 });
		
		

		// Buttons and the selection listener exist only when the pane is built editable, so
		// addAction and removeAction stay null otherwise. The methods below check for that.
		if (editable) {
			JPanel panel = new JPanel(new BorderLayout());

			// remove button
			removeAction = new RemoveAction();
			// Stays disabled until doEnablings sees a selected row.
			removeAction.setEnabled(false);
			panel.add(new JButton(removeAction), BorderLayout.WEST);

			// add button
			addAction = new AddAction();
			panel.add(new JButton(addAction), BorderLayout.EAST);

			innerPanel.add(panel, BorderLayout.SOUTH);
			table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

				@Override
				public void valueChanged(ListSelectionEvent e) {
					doEnablings();
				}
			});
		}
		
		scroll = new JScrollPane(table);
		innerPanel.add(scroll, BorderLayout.CENTER);
		add(innerPanel, BorderLayout.CENTER);

	}

	protected void setTimeEntries(List<? extends WorkTimeTableModel.TimeEntry> timeEntries) {
		WorkTimeTableModel model = (WorkTimeTableModel) table.getModel();
		model.setEntries(timeEntries);
	}
	
	private class RemoveAction extends AbstractAction {

		private static final long serialVersionUID = 6843717396838756978L;

		public RemoveAction() {
			super("-");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			removeSelectedEntries();
		}

	}

	private class AddAction extends AbstractAction {

		private static final long serialVersionUID = 5473439349584571482L;

		public AddAction() {
			super("+");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			addEntry();
		}

	}

	/**
	 * Reuses the same form on every pass of the loop, so values the user entered survive a
	 * rejected attempt. YES with valid data adds the entry and returns. YES with invalid data
	 * shows the error from checkData and opens the dialog again. Any other answer, including
	 * closing the dialog, leaves without a change.
	 */
	private void addEntry() {
		AddEntryPane addEntryPane =new AddEntryPane();
		JPanel p  = new JPanel(new BorderLayout());
		p.setPreferredSize(new Dimension(500,400));
		p.add(addEntryPane, BorderLayout.NORTH);
		while(true) {
			int d= JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(this), p, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if(d == JOptionPane.YES_OPTION) {
				Date start = addEntryPane.getStartDate();
				Date end = addEntryPane.getEndDate();
				WorkingTimeType workingTimeType = addEntryPane.getWorkingTimeType();
				if(checkData(start, end, workingTimeType)) {
					WorkTimeTableModel model = (WorkTimeTableModel) table.getModel();
					model.addEntry(start, end, workingTimeType);
					return;
				}
				else {
					continue;
				}					
			}
			break;			
		}
	
	}
	
	/**
	 * Accepts only a start strictly before the end; for example 08:00 to 08:00 on the same day
	 * fails. The error dialog is shown here, so callers only react to the result.
	 */
	private boolean checkData(Date start, Date end, WorkingTimeType workingTimeType) {
		
		if(start.after(end) || start.equals(end)) {
			JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(this), ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.error.startDateAfterEndDate"), 
					ModelEnviroment.getMessageResolver().resolveMessage("messages.error"), JOptionPane.ERROR_MESSAGE);	
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * The model also removes each row's start or end counterpart, so one selected row takes its
	 * whole interval with it.
	 */
	private void removeSelectedEntries() {
		
		int[] rows = table.getSelectedRows();
		WorkTimeTableModel model = (WorkTimeTableModel) table.getModel();
		model.removeEntries(rows);
	}

	
	
	public Collection<WorkTimeTableModel.TimeEntry> getTimeEntries() {
		WorkTimeTableModel model = (WorkTimeTableModel) table.getModel();
		return model.getEntries();
	}

	/**
	 * Enables removal only when the pane is editable and at least one row is selected. Nothing
	 * happens when the pane was built without buttons.
	 */
	private void doEnablings() {
		if (removeAction != null) {
			int[] rows = table.getSelectedRows();
			removeAction.setEnabled(editable && rows.length > 0);
		}
	}

	/**
	 * Switches the add action directly and the remove action through doEnablings, so removal also
	 * keeps depending on the current selection.
	 */
	public void setEditable(boolean b) {
		this.editable = b;
		if (addAction != null) {
			addAction.setEnabled(b);
		}
		doEnablings();
	}

	/**
	 * Scales the preferred height of the table's scroll pane.
	 */
	public void resizeTableHeight(float factor) {

		// For example, a preferred height of 400 with factor 1.5 becomes 600. The width is kept.
		Dimension dim = scroll.getPreferredSize();

		scroll.setPreferredSize(new Dimension(dim.width, Math.round(dim
				.height * factor)));
	}

}
