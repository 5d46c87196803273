/*
 * Opens a modal dialog for searching stops, with filter fields and buttons at the top and a table
 * of the results below. Search sends the filter to TourCaller and puts the returned list into
 * stops, which the table model, the cell renderer and the click handlers all read. The user's
 * choice of stops is kept in selectedStops, apart from the JTable's own selection: that selection
 * is cleared after every click, and the chosen rows are painted yellow instead. The
 * remove-from-tour button takes the chosen stops off their tours inside one undo transaction and
 * then reloads the table. Each call to actionPerformed builds a fresh dialog, table and table
 * model.
 */
package de.alrevio.peppergis.tourmanager.handler.action.stop;

import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.communication.tour.StopFilterEntityForSearchDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.DefaultTableRenderer;
import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.tourmanager.gui.filter.SearchFilterSettingPane;
import de.alrevio.peppergis.tourmanager.gui.stop.AddAndUpdateStopDialog;
import de.alrevio.util.comparator.NumericalStringComparator;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;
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
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class SearchStopsAction extends AbstractAction {

	private static final long serialVersionUID = 6751804767424600922L;
	private ModelEnviroment modelEnviroment;
	private Component parent;
	/**
	 * Replaced each time a dialog is built, so these two fields always point to the table of the
	 * newest dialog.
	 */
	private StopTableModel stopTableModel;
	private JTable stopTable;
	/**
	 * The last search result, or null before any search. It is the same list the table model
	 * holds, so a model row index is also an index into this list.
	 */
	private List<StopModel> stops;
	/**
	 * The stops chosen by clicking. A set, so clicking the same stop twice adds it only once. It
	 * is emptied by every new fill of the table and by cancel.
	 */
	private Collection<StopModel> selectedStops = new HashSet<StopModel>();

	public SearchStopsAction(ModelEnviroment modelEnviroment, Component parent,
			String title) {
		super(title);
		this.modelEnviroment = modelEnviroment;
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		createAndShowDialog();
	}

	/**
	 * Hook for subclasses that receives the chosen stops; it does nothing here.
	 */
	protected void fireSelection(Collection<StopModel> selected) {
		// do nothing
	}

	private void createAndShowDialog() {
		final JDialog dialog = new JDialog(
				SwingUtils.findWindowParent(parent),
				ModelEnviroment
						.getMessageResolver()
						.resolveMessage("messages.search.stop"),
				Dialog.ModalityType.APPLICATION_MODAL);
		try {
			// The icon is loaded from the classpath; an IOException becomes a RuntimeException,
			// and then the dialog is never shown.
			dialog.setIconImage(ImageIO.read(SearchStopsAction.class.getResourceAsStream("/images/pepper.png")));
		} catch (IOException e1) {
			throw new RuntimeException(e1);
		}
		dialog.getContentPane().setLayout(new BorderLayout());

		// The search panel goes in the north and the table in the center. The search button's
		// action uses the table model created in addStopTablePanel, which already exists by the
		// time the user can click.
		addSearchingPanel(dialog);

		addStopTablePanel(dialog);

		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// The height is capped at the screen height minus 55 pixels. For example, on a 1080-pixel
		// screen a preferred height of 1200 becomes 1025, while 600 stays 600. The width is not
		// changed.
		Dimension dialogPreferredSize = dialog.getPreferredSize();
		dialogPreferredSize.height = Math
				.min(GraphicsEnvironment.getLocalGraphicsEnvironment()
						.getDefaultScreenDevice().getDisplayMode().getHeight() - 55,
						dialogPreferredSize.height);
		dialog.setPreferredSize(dialogPreferredSize);
		dialog.pack();
		dialog.setResizable(false);
		dialog.setVisible(true);
		SwingUtils.resizeToMaxScreenAndFindParent(dialog);
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				SearchStopsAction.this.fireSelection(selectedStops );
			}
		});
	}

	private void addStopTablePanel(JDialog dialog) {
		stopTableModel = new StopTableModel();
		stopTable = new JTable(stopTableModel);

		setTourTableStyle(stopTable);
		stopTable.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		stopTable.getSelectionModel().setSelectionMode(
				ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Model column 0 holds row numbers as text, which plain string ordering would sort as 1,
		// 10, 2. Column 0 therefore uses NumericalStringComparator, and every other column keeps
		// the default comparator.
		stopTable.setRowSorter(new TableRowSorter<TableModel>(stopTableModel) {

			@Override
			public Comparator<?> getComparator(int column) {
				if (column == 0) {
					return NumericalStringComparator.INSTANCE;
				}
				return super.getComparator(column);
			}
		});

		stopTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {

				// Only left clicks act. On a single click the chosen set is replaced by the
				// clicked stop, unless the bit MouseEvent.BUTTON2 is set in the event modifiers;
				// in that case the stop is added to the set. Clicking a stop that is already
				// chosen never removes it.
				if (e.getButton() == MouseEvent.BUTTON1) {

					StopModel selectedStop = getSelectedStop();
					if (selectedStop != null && e.getClickCount() == 1) {
						if ((e.getModifiers() & MouseEvent.BUTTON2) <= 0) {
							selectedStops.clear();
						}
						selectedStops.add(selectedStop);
						// The yellow highlight comes only from the renderer, so the table must be
						// repainted to show the new choice.
						stopTable.repaint(10);
					} else if (selectedStop != null && e.getClickCount() == 2) {
						AddAndUpdateStopDialog dialog = new AddAndUpdateStopDialog(modelEnviroment, true, null,
								true);
						dialog.showDialog(selectedStop, false,parent);

					}

				}
				// The JTable selection is cleared after every click, of any button.
				// getSelectedStop reads that selection, which the mouse press has already set
				// before this click handler runs.
				stopTable.clearSelection();
			}

		});
		stopTable.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {

				if (e.getButton() == MouseEvent.BUTTON1
						&& e.getClickCount() == 1) {
					JTableHeader header = (JTableHeader) e.getSource();
					TableColumnModel columnModel = header.getColumnModel();

					// clicking the "#" column header toggles selection of all stops
					int viewColumn = columnModel.getColumnIndexAtX(e.getX());
					int selectedColumn = columnModel.getColumn(viewColumn)
							.getModelIndex();
					// The header toggle compares only the sizes of the two collections. For
					// example, with 5 stops and 2 chosen, a click chooses all 5, and a second
					// click clears the set. Nothing happens before the first search.
					if (selectedColumn == 0 && stops != null) {
						if(stops.size() == selectedStops.size()){
							selectedStops.clear();
						}else{
							// A new set replaces the old one instead of the old one being filled.
							// The renderer and the handlers read the field each time, so they see
							// the new set.
							selectedStops = new HashSet<StopModel>(stops);
						}
						
					}

				}
			}

		});

		dialog.getContentPane().add(new JScrollPane(stopTable),
				BorderLayout.CENTER);
	}

	/**
	 * Model column 0 holds the 1-based model row number as text. The view row is mapped to the
	 * model row, so subtracting one gives the index into stops even when the table is sorted.
	 * Returns null when that index lies outside stops.
	 */
	private StopModel getSelectedStop() {

		int index = Integer.parseInt((String) stopTable.getModel().getValueAt(
				stopTable.convertRowIndexToModel(stopTable.getSelectedRow()), 0)) - 1;
		if (index >= 0 && index < this.stops.size()) {
			return this.stops.get(index);
		}
		return null;
	}

	/**
	 * A null list still clears both the stored list and the choice, but the table model keeps its
	 * previous rows.
	 */
	protected void fillStopTable(List<StopModel> stops) {
		this.stops = stops;
		this.selectedStops.clear();
		if (stops != null) {
			stopTableModel.setData(stops);
			stopTableModel.fireTableDataChanged();
			// Styling again puts new header and cell renderers on the existing columns.
			setTourTableStyle(stopTable);
		}

	}

	private void setTourTableStyle(JTable stopTable) {
		stopTable.setCellSelectionEnabled(false);
		stopTable.setRowHeight(40);
		stopTable.setRowMargin(5);
		// Column indexes 0 to 4 are read directly, which depends on StopTableModel always
		// reporting exactly five columns.
		stopTable.getColumnModel().getColumn(0).setPreferredWidth(20);
		stopTable.getColumnModel().getColumn(1).setPreferredWidth(100);
		stopTable.getColumnModel().getColumn(2).setPreferredWidth(100);
		stopTable.getColumnModel().getColumn(3).setPreferredWidth(100);
		stopTable.getColumnModel().getColumn(4).setPreferredWidth(100);

		// One header renderer is shared by all columns, while each column gets its own new cell
		// renderer instance.
		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer();
		Enumeration<TableColumn> enumeration = stopTable.getColumnModel()
				.getColumns();
		while (enumeration.hasMoreElements()) {
			TableColumn tableColumn = enumeration.nextElement();
			tableColumn.setHeaderRenderer(headerRenderer);
			tableColumn.setCellRenderer(new DefaultTableRenderer() {

				public Component getTableCellRendererComponent(JTable table,
						Object value, boolean isSelected, boolean hasFocus,
						int row, int column) {
					JList list = createJList(value, SwingConstants.LEFT, table.getFont());
					list.setFont(table.getFont());
					list.setBorder(BorderFactory.createEmptyBorder());
					
					// Finds the stop the same way getSelectedStop does: view row to model row,
					// then the 1-based number in column 0, minus one. A chosen stop gets a yellow
					// background; otherwise the background is left as createJList set it, and
					// isSelected is ignored.
					int index = Integer.parseInt((String) stopTable.getModel().getValueAt(stopTable.convertRowIndexToModel(row), 0)) - 1;
					if (index >= 0 && index < stops.size()) {
						StopModel stop = stops.get(index);

						if (selectedStops.contains(stop)) {
							list.setBackground(Color.YELLOW);
						}
					}

					
					return list;
				}

			});
		}
	}

	/**
	 * A read-only TableModel over a list of stops. Each cell is computed from the stop on every
	 * call, and the model keeps its own list of listeners.
	 */
	private class StopTableModel implements TableModel {
		private List<StopModel> data;
		private List<TableModelListener> listeners = new LinkedList<TableModelListener>();

		@Override
		public int getRowCount() {
			// Before setData has been called there are no rows, so getValueAt is never asked for
			// one.
			return data == null ? 0 : data.size();
		}

		@Override
		public int getColumnCount() {
			return 5;
		}

		@Override
		public String getColumnName(int columnIndex) {
			String header = "";
			switch (columnIndex) {
			case 0:
				// The '#' header is framed by the same blank lines that getFormattedString adds
				// around the other headers.
				header =  " \n#\n \n";
				break;
			case 1:
				header = getFormattedString(ModelEnviroment.getMessageResolver()
						.resolveMessage("gui.stop.stop"));
				break;

			case 2:
				header = getFormattedString(ModelEnviroment.getMessageResolver()
						.resolveMessage("gui.tour.tour"));
				break;
			case 3:
				header = getFormattedString(ModelEnviroment.getMessageResolver()
						.resolveMessage("gui.deliverer.deliverer"));
				break;
			case 4:
				header = getFormattedString(ModelEnviroment.getMessageResolver()
						.resolveMessage("gui.tour.plannedStartTime"));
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
			// A stop may have no tour part, or a tour part with no tour; columns 2 to 4 then show
			// an empty string.
			StopModel stop = data.get(rowIndex);
			TourPartModel tourPart = stop.getTourPart();
			TourModel tour = tourPart == null ? null : tourPart.getTour();
			String value = "";
			switch (columnIndex) {
			case 0:
				// Row 0 shows "1". getSelectedStop and the renderer turn this number back into an
				// index into stops.
				value = Integer.toString(rowIndex + 1);
				break;
			case 1:
				value = stop.getName();
				break;
			case 2:
				if (tour != null) {
					value = FormUtil.getStringDisplay(tour.getName());
				}
				break;
			case 3:
				if (tour != null) {
					value = DelivererModelUtil.getDisplayString(tour
							.getDeliverer());
				}
				break;
			case 4:
				if (tour != null) {
					Date plannedStartTime = tour.getPlannedStartTime();
					if (plannedStartTime != null) {
						// The date is formatted with FormUtil.DATEFORMAT; a missing planned start
						// time leaves the cell empty.
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
								FormUtil.DATEFORMAT);
						value = simpleDateFormat.format(plannedStartTime);
					}
				}
			}
			return value;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

		}

		@Override
		public void addTableModelListener(TableModelListener l) {
			listeners.add(l);

		}

		@Override
		public void removeTableModelListener(TableModelListener l) {
			listeners.remove(l);
		}

		/**
		 * An event built from the source alone tells listeners that all rows may have changed,
		 * which makes the JTable read every row again.
		 */
		protected void fireTableDataChanged() {
			TableModelEvent event = new TableModelEvent(this);
			for (TableModelListener listener : listeners) {
				listener.tableChanged(event);
			}
		}

		/**
		 * Stores the caller's list itself; fillStopTable passes the same list it keeps in stops,
		 * so both share one row order.
		 */
		public void setData(List<StopModel> data) {
			this.data = data;
		}

	}

	/**
	 * For example, "Tour" becomes " \nTour\n \n".
	 */
	private String getFormattedString(String string) {
		return " \n" + string + "\n \n";
	}

	private void addSearchingPanel(final JDialog dialog) {
		TourCaller tourCaller = modelEnviroment.getAllCaller().getTourCaller();

		final SearchFilterSettingPane settingPanel = new SearchFilterSettingPane(
				tourCaller);
		

		JPanel buttonPanel = new JPanel(new BorderLayout());
		// Five rows in one column: search, a blank label, reset, a blank label, then cancel.
		JPanel buttonPanel1 = new JPanel(new GridLayout(5,1));
		 JButton searchButton = new JButton(new AbstractAction(
					ModelEnviroment.getMessageResolver().resolveMessage("messages.search")) {
				private static final long serialVersionUID = -3646514689013680253L;
				@Override
				public void actionPerformed(ActionEvent event) {
					
					StopFilterEntityForSearchDialog entity = settingPanel.getFilterEntity();
					// A filter with no limits needs confirmation; any answer other than OK stops
					// the search and leaves the table as it was.
					if(entity.isNull()){
						int answer = JOptionPane.showConfirmDialog(
								settingPanel,
								ModelEnviroment.getMessageResolver()
										.resolveMessage(
												"messages.filter.confirm.noLimitation"),
								ModelEnviroment.getMessageResolver().resolveMessage(
										"messages.default.confirmation"),
								JOptionPane.OK_CANCEL_OPTION);

						if (answer != JOptionPane.OK_OPTION) {
							return;
						}
					}
					
					// Wildcards are turned on for every search, just before the fetch.
					entity.setAllowWildcard(true);
					// The fetch runs inside actionPerformed on the Swing event thread, so the
					// dialog does not respond until the fetch returns.
					List<StopModel> stops = tourCaller.fetchStopsWithFilter(entity);
					
					// Replaces the table contents and clears the chosen stops.
					fillStopTable(stops);
				}
			});
		 	buttonPanel1.add(searchButton);
		 	buttonPanel1.add(new JLabel());
		 	
		JButton clearButton = new JButton(new AbstractAction(
						ModelEnviroment.getMessageResolver().resolveMessage("gui.route.reset")) {
					private static final long serialVersionUID = 7007738129693715425L;

					@Override
					public void actionPerformed(ActionEvent event) {
						// Resets only the filter fields; the results in the table stay.
						settingPanel.clear();
					}
				});
		 	buttonPanel1.add(clearButton);
		 	buttonPanel1.add(new JLabel());
		
		
		JButton cancelButton = new JButton(new AbstractAction(
				ModelEnviroment.getMessageResolver().resolveMessage(
						"buttons.cancel")) {
			private static final long serialVersionUID = 7007738129693715425L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Empties the chosen stops first, so cancel discards whatever was chosen in this
				// dialog.
				SearchStopsAction.this.selectedStops.clear();
				dialog.dispose();
			}
		});
	 	buttonPanel1.add(cancelButton);
		buttonPanel.add(buttonPanel1,BorderLayout.NORTH);
		
		JButton removeFromTourButton = new JButton(new AbstractAction(
				ModelEnviroment.getMessageResolver().resolveMessage(
						"gui.stop.removefromroute")) {
			private static final long serialVersionUID = -3923084798882075885L;

			@Override
			public void actionPerformed(ActionEvent e) {
				SearchStopsAction.this.clearTourOfSelectedStops();
			}
		});
		buttonPanel.add(removeFromTourButton,BorderLayout.SOUTH);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(20, 5, 5, 5));

		JPanel searchingPanel = new JPanel(new BorderLayout());
		searchingPanel.add(settingPanel, BorderLayout.CENTER);
		searchingPanel.add(buttonPanel, BorderLayout.EAST);

		searchingPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		dialog.getContentPane().add(searchingPanel, BorderLayout.NORTH);
	}

	
	
	/**
	 * Removes all chosen stops in one undo transaction, labelled with the same message as the
	 * button, and then stores it. A ValidateException from storing becomes a RuntimeException, and
	 * the table is then not refreshed.
	 */
	protected void clearTourOfSelectedStops() {
		UndoManager undoManager = modelEnviroment.getUndoManager();
		undoManager.startTransaction();
		
		StopModelUtil.removeStopsFromTour(this.selectedStops);
		undoManager.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.removefromroute"));
		try {
			undoManager.storeTransactions();
		} catch (ValidateException e) {
			throw new RuntimeException(e);
		}
		
		// Reloading the same list redraws the tour, deliverer and start-time columns from each
		// stop's current state and empties the chosen set.
		this.fillStopTable(this.stops);
	}
}
