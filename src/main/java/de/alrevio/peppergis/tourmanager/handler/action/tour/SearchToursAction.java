/*
 * Lets the user look up tours by name in a modal dialog and jump the tour calendar to one of them.
 * The search button sends a wildcard name query through the TourCaller, pairs each hit with a
 * SearchEvaluation match value, sorts the pairs by tour name and loads them into TourTableModel.
 * Mouse clicks in the result table collect tours into selectedTours, which the cell renderers read
 * to paint those rows yellow. The goto button then hands that set to fireSelection. The table, its
 * model and selectedTours are shared by these handlers, and the table and model are rebuilt each
 * time the dialog opens.
 */
package de.alrevio.peppergis.tourmanager.handler.action.tour;

import de.alrevio.logistic.searchevaluation.SearchEvaluation;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.ErrorMessagesDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.DefaultTableRenderer;
import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.dto.market2.search.TextSearchDto;
import de.alrevio.peppergis.dto.tour.TourSearchDto;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;
import de.alrevio.peppergis.tourmanager.gui.tour.PlanTableModel;
import de.alrevio.peppergis.tourmanager.gui.tour.TourPlanTableGui;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.comparator.NumericalStringComparator;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Suche nach bestimmten Touren und stellt diese entsprechend dar.
 * 
 */
public class SearchToursAction extends AbstractAction {

	private static final long serialVersionUID = -8885702865805161671L;

	private ModelEnviroment modelEnviroment;

	private TourManagerCalendarGui parent;

	/**
	 * Recreated by addResultPane on every dialog opening; its data list backs both the row lookup
	 * in getSelected and the highlight check in the cell renderers.
	 */
	private TourTableModel tableModel;

	private JTable table;

	/**
	 * Tours clicked in the result table, read by the renderers for highlighting and by
	 * fireSelection. A new search, the goto button and the cancel button all empty it. As a
	 * HashSet it holds each tour at most once and keeps no click order.
	 */
	private Collection<TourModel> selectedTours = new HashSet<TourModel>();

	public SearchToursAction(ModelEnviroment modelEnviroment,
			final TourManagerCalendarGui parent, String title) {
		super(title);
		this.modelEnviroment = modelEnviroment;
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		createAndShowDialog();
	}

	/**
	 * Springt entsprechend im Kalender zu der ersten markierten Tour.
	 */
	private void fireSelection() {
		if (selectedTours.isEmpty()) {
			return;
		}
		// Picks whichever tour the HashSet iterator yields first; only this tour decides the
		// calendar date and the scroll target, while the others are only marked.
		TourModel first = selectedTours.iterator().next();
		Date plannedStartTime = first.getPlannedStartTime();
		// Without a planned start there is no date to jump to, so only a message is shown and the
		// plan table is left untouched.
		if (plannedStartTime == null) {
			JOptionPane.showMessageDialog(
					parent,
					ModelEnviroment.getMessageResolver().resolveMessage(
							"gui.tour.noPlannedStartTime"));
		} else {
			// The old date is read before setCurrentDate so the week comparison below can tell
			// whether the plan table must be rebuilt for a new week.
			Date oldDate = parent.getCalendarGui().getCalendar().getTime();
			parent.getCalendarGui().setCurrentDate(plannedStartTime);
			TourPlanTableGui planTableGui = parent.getPlanTableGui();
			// Woche hat sich geändert
			if (!TimeUtil.isSamedWeek(oldDate, plannedStartTime)) {
				planTableGui.createPlanTable();
			}
			// Earlier plan-table marks are dropped first. Then every cell from column 1 onward is
			// scanned, and each cell whose tour equals a searched tour is marked with its row and
			// column; column 0 is never scanned.
			planTableGui.clearSelectedTours();
			PlanTableModel planTableModel = planTableGui.getPlanTableModel();
			for (int row = 0; row < planTableModel.getRowCount(); row++) {
				for (int column = 1; column < planTableModel.getColumnCount(); column++) {
					TourModel inTable = (TourModel) planTableModel.getObjectAt(
							row, column);
					if (inTable != null) {
						for (TourModel t : selectedTours) {
							if (t.equals(inTable)) {
								planTableGui.updateSelectedTour(t, row, column);
							}
						}
					}
				}
			}

			// The position comes from the marks just made; it is null when the first tour sits in
			// no scanned cell of the shown week, and then only a message appears.
			Tupel<Integer, Integer> position = planTableGui
					.getSelectedToursInTable().get(first);
			if (position == null) {
				JOptionPane.showMessageDialog(
						parent,
						ModelEnviroment.getMessageResolver().resolveMessage(
								"gui.tour.noCenterable"));
			} else {
				JTable planTable = planTableGui.getPlanTable();
				planTable.scrollRectToVisible(new Rectangle(planTable
						.getCellRect(position.getElement1(),
								position.getElement2(), true)));
			}
		}
	}

	private void createAndShowDialog() {
		// Application-modal, so setVisible below blocks until a button disposes the dialog; both
		// panes are built before showing, so table and tableModel exist by the time the search
		// button can be pressed.
		JDialog dialog = new JDialog(
				SwingUtils.findWindowParent(parent),
				ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.search.tour"),
				Dialog.ModalityType.APPLICATION_MODAL);
		dialog.getContentPane().setLayout(new BorderLayout());
		addSearchPane(dialog);
		addResultPane(dialog);
		dialog.setPreferredSize(new Dimension(600, 500));
		dialog.pack();
		SwingUtils.resizeToMaxScreenAndFindParent(dialog);
		dialog.setVisible(true);
	}

	private void addResultPane(JDialog dialog) {
		tableModel = new TourTableModel();
		table = new JTable(tableModel);
		setTableStyle(table);
		table.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		table.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		// Sorting by column 0 uses NumericalStringComparator instead of the default comparator for
		// String columns, because the row numbers are stored as strings; the other columns keep
		// the default.
		table.setRowSorter(new TableRowSorter<TableModel>(tableModel) {
			@Override
			public Comparator<?> getComparator(int column) {
				if (column == 0) {
					return NumericalStringComparator.INSTANCE;
				} else {
					return super.getComparator(column);
				}
			}
		});

		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A plain left click replaces the collected tours with the clicked one, and a left
				// click with Ctrl held adds it. Clicks with other buttons or on no row change
				// nothing.
				TourModel selected = getSelected();
				if ((e.getButton() == MouseEvent.BUTTON1) && (selected != null)) {
					if (e.getClickCount() == 1) {
						// strg gedrückt
						if ((e.getModifiers() & MouseEvent.CTRL_MASK) > 0) {
						} else {
							selectedTours.clear();
						}
						selectedTours.add(selected);
						// Repaint so the renderers re-read selectedTours and update the yellow
						// rows.
						table.repaint(10);
					}
				}

				// The JTable selection is cleared after every click, so the yellow background from
				// the renderers is the only visible mark of the chosen rows.
				table.clearSelection();
			}
		});
		dialog.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
	}

	private TourModel getSelected() {
		// Maps the selected view row back to a list index through column 0: getValueAt(modelRow,
		// 0) returns modelRow + 1 as text, so parsing and subtracting one gives modelRow. For
		// example, if sorting shows model row 5 in view row 2, the cell reads "6" and the index is
		// 5. With no selected row the result is null.
		int row = table.getSelectedRow();
		int index = row < 0 ? -1 : Integer.parseInt((String) table.getModel().getValueAt(
				table.convertRowIndexToModel(row), 0)) - 1;
		if (index >= 0 && index < tableModel.data.size()) {
			return tableModel.data.get(index).getElement1();
		}
		return null;
	}

	private void fillTable(List<Tupel<TourModel, Double>> tours) {
		// The click selection refers to the previous result list, so it is emptied even when tours
		// is null; a null list leaves the table contents unchanged.
		selectedTours.clear();
		if (tours != null) {
			tableModel.setData(tours);
			tableModel.fireTableDataChanged();
			setTableStyle(table);
		}
	}

	private void setTableStyle(JTable table) {
		table.setCellSelectionEnabled(false);
		table.setRowHeight(25);
		table.setRowMargin(5);
		// Preferred widths for number, name, planned start and match value, in the column order of
		// TourTableModel.
		table.getColumnModel().getColumn(0).setPreferredWidth(50);
		table.getColumnModel().getColumn(1).setPreferredWidth(200);
		table.getColumnModel().getColumn(2).setPreferredWidth(150);
		table.getColumnModel().getColumn(3).setPreferredWidth(200);

		// One multi-line header renderer is shared by all columns, while each column gets its own
		// cell renderer instance.
		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer();
		Enumeration<TableColumn> enumeration = table.getColumnModel()
				.getColumns();
		while (enumeration.hasMoreElements()) {
			TableColumn tableColumn = enumeration.nextElement();
			tableColumn.setHeaderRenderer(headerRenderer);
			tableColumn.setCellRenderer(new DefaultTableRenderer() {
				public Component getTableCellRendererComponent(JTable table,
						Object value, boolean isSelected, boolean hasFocus,
						int row, int column) {
					// Each cell is drawn as a JList made by createJList from the cell value,
					// centred for the number column and left-aligned for the others.
					JList list = createJList(value, (column == 0 ? SwingConstants.CENTER : SwingConstants.LEFT), table.getFont());
					list.setFont(table.getFont());
					list.setBorder(BorderFactory.createEmptyBorder());
					// Uses the same column-0 lookup as getSelected to find the tour behind the
					// view row, then paints the cell yellow when that tour is in selectedTours.
					// The isSelected flag is not consulted, since the table selection is cleared
					// after each click.
					int index = Integer.parseInt((String) table.getModel().getValueAt(
							table.convertRowIndexToModel(row), 0)) - 1;
					if (index >= 0 && index < tableModel.data.size()) {
						Tupel<TourModel, Double> tupel = tableModel.data
								.get(index);
						if (selectedTours.contains(tupel.getElement1())) {
							list.setBackground(Color.YELLOW);
						}
					}
					return list;
				}
			});
		}
	}

	/**
	 * Pads a header text with a blank line above and below for the multi-line header renderer; for
	 * example "Name" becomes " \nName\n \n".
	 */
	private String getFormattedString(final String string) {
		return " \n" + string + "\n \n";
	}

	private void addSearchPane(final JDialog dialog) {
		final TourCaller tourCaller = modelEnviroment.getAllCaller()
				.getTourCaller();

		JPanel settingPane = new JPanel(new BorderLayout());
		settingPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		settingPane.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.tour.name")
				+ " "), BorderLayout.WEST);
		final JTextField name = new JTextField();
		settingPane.add(name, BorderLayout.CENTER);

		JPanel buttonPane = new JPanel(new FlowLayout());
		buttonPane
				.add(new JButton(
						new AbstractAction(ModelEnviroment.getMessageResolver()
								.resolveMessage("messages.search")) {
							private static final long serialVersionUID = -3646514689013680253L;

							@Override
							public void actionPerformed(ActionEvent e) {
								final String nameText = name.getText();
								// A blank name is rejected with an error dialog before any server
								// call is made.
								if (StringUtil.isBlank(nameText)) {
									ErrorMessagesDialog
											.createAndShow(
													ModelEnviroment
															.getMessageResolver()
															.resolveMessage(
																	"gui.tour.emptyName"),
													SwingUtils
															.findWindowParent(name));
									return;
								}
								// The typed name is sent as a wildcard text search, and the query
								// object is built fresh on every press.
								TourSearchDto searchDto = new TourSearchDto();
								searchDto
										.setTourName(new TextSearchDto(
												nameText,
												TextSearchDto.SearchType.WILDCARD,
												true));
								Collection<TourModel> found = tourCaller
										.searchTours(searchDto);
								// A null or empty result only shows a message; the table keeps the
								// previous rows and the previous click selection.
								if (found == null || found.isEmpty()) {
									ErrorMessagesDialog
											.createAndShow(
													ModelEnviroment
															.getMessageResolver()
															.resolveMessage(
																	"gui.tour.foundNoTour"),
													SwingUtils
															.findWindowParent(name));
								} else {
									List<Tupel<TourModel, Double>> tupels = new ArrayList<Tupel<TourModel, Double>>(
											found.size());
									CollectionUtil
											.transform(
													found,
													tupels,
													new Transformer<TourModel, Tupel<TourModel, Double>>() {
														@Override
														public Tupel<TourModel, Double> transform(
																TourModel t) {
															// Each hit's name is scored against the typed text
															// as a single weighted field; the score is what
															// column 3 displays.
															double matching = SearchEvaluation.matching(
																	new String[] { nameText },
																	new String[] { t.getName() },
																	new double[] { 100.0 },
																	100);
															return new Tupel<TourModel, Double>(
																	t, matching);
														}
													});
									// Rows are ordered by tour name, not by match value, so the
									// row numbers in column 0 follow name order. The table's own
									// sorter can reorder the view later without changing those
									// numbers.
									Collections
											.sort(tupels,
													new StringComparator<Tupel<TourModel, Double>>(
															true) {
														@Override
														protected String getString(
																Tupel<TourModel, Double> o) {
															return o
																	.getElement1()
																	.getName();
														}
													});
									fillTable(tupels);
								}
							}
						}));

		buttonPane.add(new JButton(
				new AbstractAction(ModelEnviroment.getMessageResolver()
						.resolveMessage("gui.tour.goto")) {
					private static final long serialVersionUID = -2476549520885768015L;

					@Override
					public void actionPerformed(ActionEvent e) {
						// Disposing first ends the modal dialog before the calendar moves.
						// fireSelection still needs selectedTours, so the set is cleared only
						// afterwards.
						dialog.dispose();
						fireSelection();
						selectedTours.clear();
					}
				}));

		buttonPane.add(new JButton(
				new AbstractAction(ModelEnviroment.getMessageResolver()
						.resolveMessage("buttons.cancel")) {
					private static final long serialVersionUID = -7317752645603108964L;

					@Override
					public void actionPerformed(ActionEvent e) {
						// Dropping the collected tours here means the next opening of the dialog
						// starts with none.
						selectedTours.clear();
						dialog.dispose();
					}
				}));

		JPanel searchPane = new JPanel(new BorderLayout());
		searchPane.add(settingPane, BorderLayout.CENTER);
		searchPane.add(buttonPane, BorderLayout.SOUTH);
		searchPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		dialog.getContentPane().add(searchPane, BorderLayout.NORTH);
	}

	private class TourTableModel extends DefaultTableModel {

		private static final long serialVersionUID = 5246612395159732240L;

		/**
		 * The rows, each pairing a tour with its match value; setData replaces the whole list by
		 * storing the given list itself.
		 */
		private List<Tupel<TourModel, Double>> data = new ArrayList<Tupel<TourModel, Double>>();

		@Override
		public int getRowCount() {
			// The row count comes from data rather than from DefaultTableModel's own storage, so
			// fireTableDataChanged after setData is enough to show the new rows.
			return data == null ? 0 : data.size();
		}

		@Override
		public int getColumnCount() {
			return 4;
		}

		@Override
		public String getColumnName(int columnIndex) {
			String header = "";
			switch (columnIndex) {
			case 0:
				// Same three-line shape as getFormattedString produces.
				header = " \n#\n \n";
				break;
			case 1:
				header = getFormattedString(ModelEnviroment
						.getMessageResolver().resolveMessage("gui.tour.name"));
				break;
			case 2:
				header = getFormattedString(ModelEnviroment
						.getMessageResolver().resolveMessage(
								"gui.tour.plannedStartTime"));
				break;
			case 3:
				header = getFormattedString(ModelEnviroment
						.getMessageResolver().resolveMessage("address.matching"));
				break;
			default:
				break;
			}
			return header;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// A null pair, or a pair without a tour, gives an empty string in every column.
			Tupel<TourModel, Double> tupel = data.get(rowIndex);
			TourModel tour = tupel == null ? null : tupel.getElement1();
			String value = "";
			if (tour == null) {
				return value;
			}
			switch (columnIndex) {
			case 0:
				// The row number is the 1-based model index, which getSelected and the renderers
				// parse back; for example, model row 0 shows "1".
				value = Integer.toString(rowIndex + 1);
				break;
			case 1:
				value = FormUtil.getStringDisplay(tour.getName());
				break;
			case 2:
				value = ClientFormUtil.dateToString(tour
						.getPlannedStartTime());
				break;
			case 3:
				value = ClientFormUtil.numberToString(tupel.getElement2(), 2);
				break;
			default:
				break;
			}
			return value;
		}

		public void setData(List<Tupel<TourModel, Double>> data) {
			this.data = data;
		}
	}
}
