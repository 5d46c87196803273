/*
 * Shows a checkable table with a "select all" checkbox above it, keeping the two in step. The
 * anonymous table passes its column, value and check callbacks on to this pane's abstract methods.
 * Clicking the checkbox sets every row to its state, and every table model change recomputes the
 * checkbox from the rows. Both paths share allSelectionLock.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractCheckableTableWithAllPane<T> extends JPanel {

	private static final long serialVersionUID = -930125652434557705L;
	private AbstractCheckableJTable<T> table;
	private JCheckBox allSelection;
	/**
	 * Set while one side updates the other, so the select-all action does not act on changes it
	 * caused.
	 */
	private boolean allSelectionLock = false;

	public AbstractCheckableTableWithAllPane() {
		super(new BorderLayout());
		buildLayout();
	}

	private void buildLayout() {
		// The table's callbacks forward to this pane's abstract methods, so subclasses implement
		// them once here.
		table = new AbstractCheckableJTable<T>() {

			private static final long serialVersionUID = 7095219167785480871L;

			@Override
			protected int getObjectColumnCount() {
				return AbstractCheckableTableWithAllPane.this.getObjectColumnCount();
			}

			@Override
			protected String getObjectColumnName(int col) {
				return AbstractCheckableTableWithAllPane.this.getObjectColumnName(col);
			}

			@Override
			protected String getValueAt(T t, int col) {
				return AbstractCheckableTableWithAllPane.this.getValueAt(t, col);
			}

			@Override
			protected void setCheckedValue(T t, boolean b) {
				AbstractCheckableTableWithAllPane.this.setCheckedValue(t, b);
			}
		};

		add(new JScrollPane(table), BorderLayout.CENTER);
		allSelection = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.selectAll"));
		add(allSelection, BorderLayout.NORTH);

		allSelection.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// guard against re-entrant updates between the table and the select-all box
				if (!allSelectionLock) {
					allSelectionLock = true;
					// The first element of each tuple is the row object. Collecting into a set
					// merges duplicate objects.
					Set<T> all = table.getAllElements().stream().map(t -> t.getElement1()).collect(Collectors.toSet());
					table.setChecked(all, allSelection.isSelected());
					allSelectionLock = false;
				}
			}
		});

		TableModel model = table.getModel();
		model.addTableModelListener(new TableModelListener() {

			@Override
			public void tableChanged(TableModelEvent e) {
				List<Tupel<T, Boolean>> elements = table.getAllElements();
				// A null list is treated as empty. Neither flag gets set, so the checkbox ends up
				// black and unchecked.
				if (elements == null) {
					elements = Collections.emptyList();
				}
				boolean hasChecked = false;
				boolean hasNotChecked = false;
				for (Tupel<T, Boolean> tupel : elements) {
					if (tupel.getElement2()) {
						hasChecked = true;
					} else {
						hasNotChecked = true;
					}
				}

				// guard against re-entrant updates between the table and the select-all box
				allSelectionLock = true;
				// A mix of states, for example two checked rows and one unchecked, shows the
				// checkbox gray and unchecked.
				if (hasChecked && hasNotChecked) {
					allSelection.setForeground(Color.GRAY);
					allSelection.setSelected(false);
				} else {
					allSelection.setForeground(Color.BLACK);
					// All rows checked gives checked. No checked rows, including an empty table,
					// gives unchecked.
					if (hasChecked) {
						allSelection.setSelected(true);
					} else {
						allSelection.setSelected(false);
					}
				}
				allSelectionLock = false;
			}
		});
	}

	public void setElements(List<Tupel<T, Boolean>> elements) {
		table.setElements(elements);
	}

	public List<Tupel<T, Boolean>> getAllElements() {
		return table.getAllElements();
	}

	protected abstract void setCheckedValue(T t, boolean b);

	protected abstract int getObjectColumnCount();

	protected abstract String getObjectColumnName(int col);

	protected abstract String getValueAt(T t, int col);
}
