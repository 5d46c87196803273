/*
 * Shows a modal table dialog in which the user ticks which data rows to keep. The entry keyed -1
 * supplies the column titles, and the other entries become body rows keyed by an Integer id. Each
 * row stores its own tuple in column 1, so a checkbox change can be traced back to the row's id.
 * The selection list starts with every body id, and setSelection keeps it in step with the
 * select-all box, model updates and mouse clicks. getSelection returns that list after close, or
 * null once cancel has run.
 */
package de.alrevio.peppergis.importer.util;

import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.ralsarix.util.datatypes.Tupel;

public class DataSelectDialog extends AbstractCommonDialog {

	private static final long serialVersionUID = 353119220755228100L;
	private List<Tupel<Integer, List<String>>> data;
	/**
	 * Ids of the ticked rows; starts with every body id and is set to null by cancel.
	 */
	private List<Integer> selection;

	public DataSelectDialog(final List<Tupel<Integer, List<String>>> data,
			final Window parent) {
		super(null, parent,
				ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.selection"), DEFAULT_MODALITY_TYPE);
		this.data = data;
		selection = data.stream().map(o -> o.getElement1())
				.collect(Collectors.toList());
		// Integer.valueOf makes this remove(Object), so it drops the header key -1 rather than the
		// element at index -1; only the first occurrence is removed.
		selection.remove(Integer.valueOf(-1));
	}

	@Override
	protected Component getMainComponent() {
		final JPanel p = new JPanel(new BorderLayout());
		List<Tupel<Integer, List<String>>> lines = new ArrayList<>();
		List<String> header = null;
		for (final Tupel<Integer, List<String>> o : data) {
			if (o.getElement1() == -1) {
				// Pads each title with blank lines for the multi-line header renderer, e.g. "Name"
				// becomes " \nName\n \n".
				header = o.getElement2().stream()
						.map(s -> " \n" + s + "\n \n")
						.collect(Collectors.toList());
				// Empty title for the checkbox column that createData puts in front of every row.
				header.add(0, "");
				continue;
			}
			lines.add(o);
		}
		final DefaultTableModel tm = new DefaultTableModel(createData(lines),
				header.toArray(new String[0])) {
			private static final long serialVersionUID = 1134768920718908554L;

			@Override
			public Class<?> getColumnClass(int columnIndex) {
				// Row 0 decides each column's class, so column 0 reports Boolean and JTable gives
				// it a checkbox renderer and editor.
				return getValueAt(0, columnIndex).getClass();
			}
		};
		final JCheckBox all = new JCheckBox(ModelEnviroment
				.getMessageResolver().resolveMessage("messages.default.all"),
				true);
		all.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				final boolean selected = all.isSelected();
				for (int i = 0; i < tm.getRowCount(); i++) {
					// setValueAt fires an UPDATE event that the model listener also handles. The
					// repeat is harmless because setSelection adds only absent ids, and removing
					// an absent id changes nothing.
					tm.setValueAt(selected, i, 0);
					setSelection(tm, i);
				}
			}
		});
		final JTable t = new JTable(tm);
		t.getColumnModel().getColumn(1)
				.setCellRenderer(new DefaultTableCellRenderer() {

					private static final long serialVersionUID = 5399811640542146912L;

					@Override
					public Component getTableCellRendererComponent(
							final JTable table, final Object value,
							final boolean isSelected, final boolean hasFocus,
							final int row, final int column) {
						if (column == 1) {
							@SuppressWarnings("unchecked")
							final Tupel<Integer, List<String>> t = (Tupel<Integer, List<String>>) value;
							// Column 1 holds the whole tuple and column - 1 is 0 here, so the
							// label shows the tuple's first string, the one createData replaced.
							return new JLabel(t.getElement2().get(column - 1));
						}
						return super.getTableCellRendererComponent(table,
								value, isSelected, hasFocus, row, column);
					}
				});
		t.setRowHeight(25);
		final MultiLineHeaderRenderer hr = new MultiLineHeaderRenderer();

		for (int i = 0; i < t.getColumnCount(); i++) {
			final TableColumn tc = t.getColumnModel().getColumn(i);
			tc.setHeaderRenderer(hr);
			int min = tc.getMinWidth();
			final int max = tc.getMaxWidth();
			// Takes the widest rendered cell plus intercell spacing, capped at the column's max
			// width; e.g. cells of 80 and 120 px with spacing 1 give 121, so the preferred width
			// is 126.
			for (int row = 0; row < t.getRowCount(); row++) {
				TableCellRenderer tcr = t.getCellRenderer(row, i);
				Component c = t.prepareRenderer(tcr, row, i);
				int width = c.getPreferredSize().width
						+ t.getIntercellSpacing().width;
				min = Math.max(min, width);
				if (min >= max) {
					min = max;
					break;
				}
			}
			tc.setPreferredWidth(min + 5);

		}
		// Checkbox edits from mouse or keyboard update the selection through the model.
		tm.addTableModelListener(e -> {
			// Reacts only to column 0 and to a non-negative first row; the r < getRowCount bound
			// covers events whose last row is Integer.MAX_VALUE.
			if (e.getType() == TableModelEvent.UPDATE && e.getColumn() == 0
					&& e.getFirstRow() >= 0) {
				for (int r = e.getFirstRow(); r <= e.getLastRow()
						&& r < tm.getRowCount(); r++) {
					setSelection(tm, r);
				}
				// data includes the header entry, so data.size() - 1 is the body row count, and
				// the box is ticked only when every row id is selected. setSelected fires no
				// ActionEvent, so this does not re-run the select-all loop.
				all.setSelected(data.size() - 1 == selection.size());
			}
		});
		t.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				final int col = t.columnAtPoint(e.getPoint());
				if (col != 0) {
					return;
				}
				final int row = t.rowAtPoint(e.getPoint());
				setSelection(tm, row);

				all.setSelected(data.size() - 1 == selection.size());

			}
		});
		p.add(all, BorderLayout.NORTH);
		p.add(new JScrollPane(t), BorderLayout.CENTER);
		return new JScrollPane(p);
	}

	@Override
	protected boolean cancel() {
		// Null lets callers of getSelection tell a cancelled dialog from an empty choice.
		selection = null;
		return super.cancel();
	}

	/**
	 * Builds one row per tuple: Boolean.TRUE first, then the tuple itself in place of its first
	 * string, then the remaining strings; e.g. (7, [a, b]) gives [TRUE, tuple, b].
	 */
	private Object[][] createData(final List<Tupel<Integer, List<String>>> lines) {
		return lines
				.stream()
				.map(o -> {
					final List<Object> l = new ArrayList<>(o.getElement2());
					l.add(0, Boolean.TRUE);
					l.set(1, o);
					return l.toArray(new Object[0]);
				}).toArray(Object[][]::new);
	}

	/**
	 * Reads the row's checkbox and tuple, then adds or removes the tuple's id to match the
	 * checkbox.
	 */
	private void setSelection(final DefaultTableModel tm, final int row) {
		@SuppressWarnings("unchecked")
		final Tupel<Integer, List<String>> t = (Tupel<Integer, List<String>>) tm
				.getValueAt(row, 1);
		if ((Boolean) tm.getValueAt(row, 0)) {
			if (!selection.contains(t.getElement1())) {
				selection.add(t.getElement1());
			}
		} else {
			selection.remove(t.getElement1());
		}
	}

	/**
	 * Returns the live field, which is null after cancel.
	 */
	public List<Integer> getSelection() {
		return selection;
	}
}
