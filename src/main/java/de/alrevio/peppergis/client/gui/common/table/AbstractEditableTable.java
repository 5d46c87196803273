/*
 * Builds a panel with a table in a scroll pane and a button row below it, with add on the right
 * and remove on the left. Each button hands the table's current model to createAndAddRow or
 * removeRows, which the subclass implements. The editable flag and the selection decide which
 * buttons are enabled: add follows the flag alone, and remove also needs at least one selected
 * row.
 */
package de.alrevio.peppergis.client.gui.common.table;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

public abstract class AbstractEditableTable<T extends TableModel> extends
		JPanel {
	private static final long serialVersionUID = 4822108425827021752L;

	private JTable table;

	private AddAction addAction;
	private RemoveAction removeAction;

	private boolean editable = true;

	public AbstractEditableTable(T tableModel) {
		this(tableModel, null);
	}

	/**
	 * A null enlargePercentage leaves the scroll pane at its default preferred height.
	 */
	public AbstractEditableTable(T tableModel, Float enlargePercentage) {
		super(new BorderLayout());
		buildLayout(tableModel, enlargePercentage);
	}

	private void buildLayout(T tableModel, Float enlargePercentage) {
		// createTable runs inside the constructor, so an override runs before the subclass's own
		// fields are initialised and must not rely on them.
		table = createTable(tableModel);
		table.getTableHeader().setReorderingAllowed(false);

		JScrollPane scroll = new JScrollPane(table);
		if (enlargePercentage != null) {
			SwingUtils.enlargePreferredHeight(scroll, enlargePercentage);
		}
		add(scroll, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.add(new JButton(addAction = new AddAction()),
				BorderLayout.EAST);
		buttonPanel.add(new JButton(removeAction = new RemoveAction()),
				BorderLayout.WEST);
		add(buttonPanel, BorderLayout.SOUTH);

		// Checked again on every selection change, so remove turns off once nothing is selected.
		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {

					@Override
					public void valueChanged(ListSelectionEvent e) {
						removeAction.setEnabled(editable
								&& table.getSelectedRowCount() > 0);
					}
				});
	}

	protected JTable createTable(T tableModel) {
		return new JTable(tableModel);
	}

	/**
	 * Uses the same rule as the selection listener, so the button state matches whichever of the
	 * two ran last.
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
		addAction.setEnabled(editable);
		removeAction.setEnabled(editable && table.getSelectedRowCount() > 0);
	}

	protected abstract void createAndAddRow(T tableModel);

	protected abstract void removeRows(T tableModel, int[] rows);

	public JTable getTable() {
		return table;
	}

	private class AddAction extends AbstractAction {
		private static final long serialVersionUID = 264853099144240272L;

		public AddAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.default.add"));
		}

		@SuppressWarnings("unchecked")
		@Override
		public void actionPerformed(ActionEvent e) {
			// The cast is unchecked and holds only while the table still uses the model passed in,
			// or another T.
			createAndAddRow((T) table.getModel());
		}
	}

	private class RemoveAction extends AbstractAction {
		private static final long serialVersionUID = 2850165443532344568L;

		public RemoveAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.default.remove"));
			// Starts disabled because no row is selected when the panel is built.
			setEnabled(false);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void actionPerformed(ActionEvent e) {
			// These are view indexes as JTable reports them; any conversion to model indexes is
			// left to removeRows.
			int[] rows = table.getSelectedRows();
			removeRows((T) table.getModel(), rows);
		}
	}

}
