/*
 * Builds and maintains a Swing week-plan table in which column 0 holds deliverers and columns 1 to
 * 7 hold the tours of Monday to Sunday, and tracks which tours the user has selected.
 * createPlanGui must run first: it stores the calendar GUI, builds the JTable and its model, and
 * then calls createPlanTable. createPlanTable fills the grid with placeholder models, places each
 * planned tour by weekday and deliverer in addContentToTable, and then sets the renderers again.
 * The grid array delisAndToursInTable, the position map tourPositionInTable and the row count
 * delivererCount change together, and they grow through addNullRowInTable whenever a tour needs a
 * row that does not exist yet. Each change to selectedToursInTable notifies the registered
 * TourSelectionListeners with snapshots of the old and new selection.
 */
package de.alrevio.peppergis.tourmanager.gui.tour;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;
import de.alrevio.peppergis.client.manager.util.WeekdayName;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourModelImpl;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;
import de.alrevio.peppergis.tourmanager.gui.tour.event.TourSelectionEvent;
import de.alrevio.peppergis.tourmanager.gui.tour.event.TourSelectionListener;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.time.TimeUtil;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class TourPlanTableGui {

	/**
	 * Holds the TourSelectionListeners that fireTourSelectionChanged notifies.
	 */
	private EventListenerList tourSelectionListenerList = new EventListenerList();

	// calendarGui
	private TourManagerCalendarGui tourManagerCalendarGui;

	// table
	private JTable planTable;
	/**
	 * Created in createPlanGui with the cost calculator of the calendar GUI; its data vector is
	 * replaced on every rebuild.
	 */
	private PlanTableModel planTableModel;
	// first column contains deliverers, the other columns tours
	private Object[][] delisAndToursInTable;
	// position of objects
	private Map<TourModel, Tupel<Integer, Integer>> selectedToursInTable = new HashMap<>();

	/**
	 * Holds eight multi-line header strings: index 0 is the deliverer label, and indexes 1 to 7
	 * are the weekday names with their dates.
	 */
	private String[] columnHeader;

	// calendar of the current week (starts with monday)
	private GregorianCalendar calendar;

	// number of rows
	private int delivererCount;

	// Tupel: first: column : as weekday beginning with monday=1 until sunday=7
	// Tupel second: row beginning with 0 in first row
	private Map<TourModel, Tupel<Integer, Integer>> tourPositionInTable = new HashMap<TourModel, Tupel<Integer, Integer>>();
	/**
	 * Written only by setDelivererPosition, which always stores column 0.
	 */
	private Map<DelivererModel, Tupel<Integer, Integer>> delivererPositionInTable = new HashMap<DelivererModel, Tupel<Integer, Integer>>();

	/**
	 * The order matters here: columnHeader must exist before createPlanTable, because
	 * createNullPlanTable sizes the grid from columnHeader.length.
	 */
	public JScrollPane createPlanGui(TourManagerCalendarGui tourManagerCalendarGui, int delivererCount) {
		this.tourManagerCalendarGui = tourManagerCalendarGui;
		this.delivererCount = delivererCount;

		columnHeader = createColumnHeader();

		planTableModel = new PlanTableModel(this.tourManagerCalendarGui.getCostCalculator());
		planTable = new JTable(planTableModel);

		// set size of the table
		planTable.setPreferredScrollableViewportSize(FormUtil.SIZEOFPLANTABLE);

		// do not allow to move column
		final DefaultTableColumnModel columnModel = new DefaultTableColumnModel() {

			private static final long serialVersionUID = -5796592163675977810L;

			// Ignoring column moves keeps column 0 as the deliverer column, and keeps model
			// indexes 1 to 7 matching the weekday positions stored in tourPositionInTable.
			public void moveColumn(int columnIndex, int newIndex) {
				// do nothing
			}
		};
		// Installed before createPlanTable so that the columns which setDataVector creates are
		// added to this non-movable model.
		planTable.setColumnModel(columnModel);
		// set cell selection enabled
		planTable.setCellSelectionEnabled(true);

		// modify header action
		planTable.getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A click without Ctrl drops the previous selection before anything else happens.
				if ((e.getModifiers() & InputEvent.CTRL_MASK) <= 0) {
					clearSelectedTours();
				}
				if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1) {
					JTableHeader h = (JTableHeader) e.getSource();
					TableColumnModel columnModel = h.getColumnModel();
					int viewColumn = columnModel.getColumnIndexAtX(e.getX());
					// Converts the clicked view column to the model index, which is the weekday
					// index used in the grid.
					int selectedColumn = columnModel.getColumn(viewColumn).getModelIndex();
					if (selectedColumn > -1) {
						clearSelectedTours();
						// if deliverer selected
						if (selectedColumn == 0) {
							// Clicking the deliverer header selects the tours of every weekday
							// column, from 1 up to the last column.
							for (int i = 1; i < columnModel.getColumnCount(); i++) {
								addToursInSelectedColumn(i);
							}
						}
						// if weekday selected
						else {
							addToursInSelectedColumn(selectedColumn);
						}
					}
				}
			}
		});

		// find size of row from the number of lines shown in a cell
		String[] split = StringUtil.nullToEmpty(TourModelUtil.tour_tablecell_pattern).replaceAll(",", "\n").split("\n");
		// In headless mode the row height is not computed, because no graphics context exists.
		if (!NavigatorPanel.HEADLESS) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					RuntimeException exc = null;
					// getGraphics returns null until the table is displayable, so the measurement
					// is tried three times, with a 100 ms pause on the event thread after each
					// failure. After the third failure the last exception is rethrown. For
					// example, a pattern with three comma-separated parts and a character height
					// of 15 gives (15 + 10) * 3 = 75 pixels per row.
					for (int attempt = 0; attempt < 3; attempt++) {
						try {
							Graphics2D g = (Graphics2D) planTable.getGraphics();
							Font f = planTable.getFont();
							Rectangle2D rect2d = f.getMaxCharBounds(g.getFontRenderContext());
							int height = (int) Math.round(rect2d.getHeight());
							planTable.setRowHeight((height + 10) * split.length);
							return;
						} catch (RuntimeException e) {
							exc = e;
							try {
								Thread.sleep(100);
							} catch (InterruptedException e1) {
							}
						}
					}
					throw exc;
				}
			});
		}

		// 5 pixel spacing between the rows
		planTable.setRowMargin(5);

		// create table
		createPlanTable();

		// Callers place this scroll pane in their layout; planTable stays reachable through
		// getPlanTable.
		return new JScrollPane(planTable);
	}

	/**
	 * Rebuilds the whole table. The selection is cleared, a placeholder grid of delivererCount
	 * rows is built, and the tours are placed. Renderers are then set again, because setDataVector
	 * creates new TableColumns that lose the renderers set on the old ones.
	 */
	public void createPlanTable() {
		// clear selected tours
		clearSelectedTours();

		createNullPlanTable();

		// load tour in table and initial deliverer
		addContentToTable();

		createMultiHeader();
	}

	private void createMultiHeader() {

		// A single header renderer is shared by all columns, while each column gets its own cell
		// renderer bound to this object.
		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer();

		Enumeration<TableColumn> e = planTable.getColumnModel().getColumns();
		while (e.hasMoreElements()) {
			TableColumn column = e.nextElement();
			column.setHeaderRenderer(headerRenderer);
			column.setCellRenderer(new PlanTableCellRenderer(this));
		}

	}

	/**
	 * Fills every cell with a placeholder built with 0: a deliverer in column 0 and a tour in the
	 * other columns. The rest of the code treats a temp id of 0 as an empty cell. For example, a
	 * delivererCount of 4 gives a grid of 4 rows by 8 columns.
	 */
	private void createNullPlanTable() {
		delisAndToursInTable = new Object[delivererCount][columnHeader.length];
		for (int jj = 0; jj < columnHeader.length; jj++) {
			for (int ii = 0; ii < delisAndToursInTable.length; ii++) {
				if (jj == 0) {
					delisAndToursInTable[ii][jj] = new DelivererModelImpl(new Long(0), null);
				} else {
					delisAndToursInTable[ii][jj] = new TourModelImpl(new Long(0), null);
				}
			}
		}
		planTableModel.setDataVector(delisAndToursInTable, columnHeader);
	}

	/**
	 * Writes into the existing grid without resetting it, and replaces tourPositionInTable with a
	 * new map. createPlanTable resets the grid before calling this.
	 */
	public void addContentToTable() {
		// clear selected tours
		clearSelectedTours();

		tourPositionInTable = new HashMap<TourModel, Tupel<Integer, Integer>>();

		// get tourModels
		Date selectedStartDate = this.tourManagerCalendarGui.getCalendarGui().getCurrentDate();

		List<TourModel> tourWithDeliverer = new ArrayList<TourModel>();
		List<TourModel> tourWithoutDeliverer = new ArrayList<TourModel>();

		// sort TourModels
		Set<TourModel> plannedToursInWeek = this.tourManagerCalendarGui.getTourListGui().getPlannedToursInWeek(selectedStartDate);
		// preparation
		for (TourModel tmpTourModel : plannedToursInWeek) {
			// Tours without a planned start are skipped, so they stay in the tour list.
			if (tmpTourModel.getPlannedStartTime() == null) {
				continue;
			}
			// Every tour with a start time is removed from the list model by temp id, before the
			// same-week check.
			this.tourManagerCalendarGui.getTourListGui().getTourListModel().removeElementWithId(tmpTourModel.getTempUUID());

			// sort
			if (TimeUtil.isSamedWeek(selectedStartDate, tmpTourModel.getPlannedStartTime())) {
				if (tmpTourModel.getDeliverer() == null) {
					tourWithoutDeliverer.add(tmpTourModel);
				} else {
					tourWithDeliverer.add(tmpTourModel);
				}
			}
		}

		// delCount is the next free row. It keeps rising across deliverers, so each deliverer's
		// rows come after those of the previous one.
		int delCount = 0;
		// add deliverer (+tours)
		for (DelivererModel tmpDel : this.tourManagerCalendarGui.getDelivererGui().getAllDeliverers()) {
			boolean added = false;
			// When the row index reaches the row count, a row is appended; addNullRowInTable also
			// increments delivererCount.
			if (delCount >= delivererCount) {
				addNullRowInTable();
			}
			// add tours of deliverer
			for (TourModel tmpTourModel : tourWithDeliverer) {
				// Deliverers and tours are matched by temp id, not by object identity.
				if (!tmpDel.getTempUUID().equals(tmpTourModel.getDeliverer().getTempUUID())) {
					continue;
				}
				// The tour is placed only if its date equals the date the calendar GUI gives for
				// its weekday column; other tours are skipped.
				int columnIndex = getColumnIndexForWeekday(tmpTourModel.getPlannedStartTime());
				GregorianCalendar cal = this.tourManagerCalendarGui.getDateFromCol(columnIndex);
				if (!TimeUtil.isSamedDay(tmpTourModel.getPlannedStartTime(), cal.getTime())) {
					continue;
				}
				added = true;
				// if the cell is already taken, use the next row
				Tupel<Integer, Integer> tupel = new Tupel<Integer, Integer>(columnIndex, delCount);
				TourModel atTupel = (TourModel) delisAndToursInTable[tupel.getElement2()][columnIndex];
				// A row appended by addNullRowInTable holds nulls, hence the null check. If a
				// second tour of the same deliverer lands on an occupied day, it moves to the next
				// row. For example, three Monday tours go to rows r, r+1 and r+2, and any later
				// tours of that deliverer start from the advanced row.
				if (atTupel != null && atTupel.getTempUUID() != 0l) {
					delCount++;
					if (delCount >= delivererCount) {
						addNullRowInTable();
					}
					tupel = new Tupel<Integer, Integer>(columnIndex, delCount);
				}
				// value to the tuple position
				delisAndToursInTable[tupel.getElement2()][0] = tmpTourModel.getDeliverer();
				// The deliverer is written into column 0 of whichever row the tour ends up in, so
				// a deliverer with a moved tour appears in several rows.
				delisAndToursInTable[tupel.getElement2()][columnIndex] = tmpTourModel;
				// The position is stored as (column, row).
				tourPositionInTable.put(tmpTourModel, tupel);
			}
			// Only deliverers with at least one placed tour use up a row.
			if (added) {
				delCount++;
			}
		}
		// add without deliverer
		for (TourModel tmpTourModel : tourWithoutDeliverer) {
			// Each tour without a deliverer gets its own row; its column 0 keeps the placeholder,
			// or null in an appended row.
			if (delCount >= delivererCount) {
				addNullRowInTable();
			}
			int columnIndex = getColumnIndexForWeekday(tmpTourModel.getPlannedStartTime());
			GregorianCalendar cal = this.tourManagerCalendarGui.getDateFromCol(columnIndex);
			if (!TimeUtil.isSamedDay(tmpTourModel.getPlannedStartTime(), cal.getTime())) {
				continue;
			}
			// delCount is not advanced when the day check skips a tour, so that row stays free.
			delisAndToursInTable[delCount][columnIndex] = tmpTourModel;
			tourPositionInTable.put(tmpTourModel, new Tupel<Integer, Integer>(columnIndex, delCount));
			delCount++;
		}

		planTableModel.setDataVector(delisAndToursInTable, columnHeader);
		// The list is repainted because tours were removed from its model above.
		this.tourManagerCalendarGui.getTourListGui().getTourJList().repaint();
		planTableModel.fireTableDataChanged();
	}

	/**
	 * Maps Calendar day numbers (Sunday 1, Monday 2 up to Saturday 7) to columns. Monday 2 gives
	 * 1, Saturday 7 gives 6, and Sunday becomes 8 and gives 7.
	 */
	private int getColumnIndexForWeekday(Date value) {
		int columnIndex = TimeUtil.getDayOfWeek(value);
		columnIndex = columnIndex == GregorianCalendar.SUNDAY ? 8 : columnIndex;
		columnIndex = columnIndex - 1;
		return columnIndex;
	}

	/**
	 * The headers use the current system date, not the date selected in the calendar.
	 */
	private String[] createColumnHeader() {
		// get current week, first day is monday
		calendar = new GregorianCalendar();

		// The calendar is moved to the day before Monday. For example, a Wednesday (4) moves by 1
		// - 4 = -3 days, and a Sunday (counted as 8) moves back 7 days, so Sunday ends its own
		// week.
		int monFrom = calendar.get(GregorianCalendar.DAY_OF_WEEK);
		// sunday is the last day of the week
		if (monFrom == GregorianCalendar.SUNDAY) {
			monFrom = 8;
		}
		// go to the day before monday, each header adds one day
		calendar.add(GregorianCalendar.DAY_OF_MONTH, 1 - monFrom);

		String[] colHead = new String[8];

		// The deliverer label is padded with blank lines, like the weekday headers.
		colHead[0] = " \n \n" + ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.deliOrTech") + "\n \n";
		// The order of these calls matters, because each getFormattedString call first advances
		// the shared calendar by one day.
		colHead[1] = getFormattedString(WeekdayName.D1.getName());
		colHead[2] = getFormattedString(WeekdayName.D2.getName());
		colHead[3] = getFormattedString(WeekdayName.D3.getName());
		colHead[4] = getFormattedString(WeekdayName.D4.getName());
		colHead[5] = getFormattedString(WeekdayName.D5.getName());
		colHead[6] = getFormattedString(WeekdayName.D6.getName());
		colHead[7] = getFormattedString(WeekdayName.D7.getName());
		return colHead;
	}

	private String getFormattedString(String name) {
		calendar.add(GregorianCalendar.DAY_OF_MONTH, 1);
		// Calendar months start at 0, so 1 is added; the day, month and year are joined with " -
		// ".
		return " \n" + name + "\n" + calendar.get(GregorianCalendar.DAY_OF_MONTH) + " - " + (calendar.get(GregorianCalendar.MONTH) + 1) + " - " + calendar.get(GregorianCalendar.YEAR) + "\n \n";
	}

	/**
	 * The point must be in screen coordinates, and the table must be showing for
	 * getLocationOnScreen to work. The height counts only the rows, not the empty area below them,
	 * and the strict comparisons exclude the border.
	 */
	public boolean isInTable(Point p) {
		Point pointTable = planTable.getLocationOnScreen();
		int width1 = planTable.getWidth();
		int height1 = planTable.getRowHeight() * planTable.getRowCount();
		if (p.x > pointTable.x && p.x < pointTable.x + width1 && p.y > pointTable.y && p.y < pointTable.y + height1) {
			return true;
		} else {
			return false;
		}
	}

	public Object getSelObject() {
		// Uses the lead cell of the current table selection.
		return getObjectInTable(planTable.getSelectedRow(), planTable.getSelectedColumn());
	}

	/**
	 * Returns null when the row or column is -1. A null cell, as in an appended row, becomes a
	 * fresh placeholder, so callers can call getTempUUID without a null check.
	 */
	public Object getObjectInTable(int row, int column) {
		if (row == -1 || column == -1) {
			return null;
		}
		Object returnValue = planTableModel.getObjectAt(row, column);
		if (returnValue == null) {
			if (column == 0) {
				returnValue = new DelivererModelImpl(new Long(0), null);
			} else {
				returnValue = new TourModelImpl(new Long(0), null);
			}
		}
		return returnValue;
	}

	/**
	 * Collects the real tours of a row from columns 1 onward, skipping placeholders with temp id
	 * 0.
	 */
	public List<TourModel> getToursInRow(int rowIndex) {
		List<TourModel> tmpToursInDeliverer = new ArrayList<TourModel>();
		// check all tours of week
		for (int ii = 1; ii < planTableModel.getColumnCount(); ii++) {
			// if tour exist
			if (((TourModel) getObjectInTable(rowIndex, ii)).getTempUUID().equals(new Long(0)) == false) {
				tmpToursInDeliverer.add((TourModel) getObjectInTable(rowIndex, ii));
			}
		}
		return tmpToursInDeliverer;
	}

	public Collection<Date> getTourDatesInRow(int rowIndex) {
		Collection<Date> tmpColl = new LinkedList<>();
		// Starts at the first date of the current week and advances one day per column, so the
		// date added for column c is the start date plus c - 1 days.
		Date cal = this.getCurrentWeek().getElement1();
		// check all tours of week
		for (int ii = 1; ii < planTableModel.getColumnCount(); ii++) {
			// if tour exist
			if (((TourModel) getObjectInTable(rowIndex, ii)).getTempUUID().equals(new Long(0)) == false) {
				tmpColl.add(cal);
			}
			cal = TimeUtil.add(cal, GregorianCalendar.DAY_OF_MONTH, 1);
		}
		// For example, tours only in columns 1 and 3 give the first and the third day of the week.
		return tmpColl;
	}

	public JTable getPlanTable() {
		return planTable;
	}

	public PlanTableModel getPlanTableModel() {
		return planTableModel;
	}

	public String[] getColumnHeader() {
		return columnHeader;
	}

	/**
	 * A deliverer whose temp id is 0 is treated as having no deliverer.
	 */
	public void fireTourObjectChanged(DelivererModel delivererModel, TourModel tour) {
		if (delivererModel != null && delivererModel.getTempUUID() == 0) {
			delivererModel = null;
		}
		// Matching tours are found by temp id. Name and deliverer are always copied. The start
		// time and table position change only when the new start is set and differs from the old
		// one.
		for (TourModel myTour : this.tourManagerCalendarGui.getTourListGui().getAllTours()) {
			if (!tour.getTempUUID().equals(myTour.getTempUUID())) {
				continue;
			}
			myTour.setName(tour.getName());
			myTour.setDeliverer(delivererModel);
			if (tour.getPlannedStartTime() != null && !tour.getPlannedStartTime().equals(myTour.getPlannedStartTime())) {
				myTour.setPlannedStartTime(tour.getPlannedStartTime());
				int col = getColumnIndexForWeekday(myTour.getPlannedStartTime());
				// The new row is the first free row that findNullCell reports for the new weekday
				// column.
				tourPositionInTable.put(myTour, new Tupel<Integer, Integer>(col, findNullCell(delivererModel, col, tour.getPlannedStartTime())));
			}
		}
	}

	/**
	 * Marks with -1 each row that cannot take the tour, then returns the first unmarked row. A
	 * tour in the same column always blocks its row. A tour in another column blocks its row only
	 * when a deliverer is given and that tour has a different deliverer, no deliverer, or a
	 * placeholder deliverer while the given one is real. For example, with deliverer A and column
	 * 2, a tour at (2,0) blocks row 0, a tour of deliverer C at (4,1) blocks row 1, and a tour of
	 * A at (3,2) leaves row 2, so 2 is returned.
	 */
	private int findNullCell(DelivererModel deliverer, int wochentag, Date oldTime) {
		int[] digit = new int[planTableModel.getRowCount()];
		// The week is taken from the date passed in, and only tours that already have a stored
		// position are compared.
		Set<TourModel> comparableTours = this.tourManagerCalendarGui.getTourListGui().getPlannedToursInWeek(oldTime);
		// check each tour of the week
		for (TourModel comparetour : comparableTours) {
			if (tourPositionInTable.get(comparetour) == null) {
				continue;
			}
			// x
			int xpos = tourPositionInTable.get(comparetour).getElement1();
			// y
			int ypos = tourPositionInTable.get(comparetour).getElement2();
			// check the day
			if (ypos == -1 || xpos != wochentag) {
				// check deliverer
				if (deliverer != null) {
					DelivererModel comDel = comparetour.getDeliverer();
					if (comDel != null) {
						if (comDel.getTempUUID() != 0 && !comDel.getTempUUID().equals(deliverer.getTempUUID())) {
							digit[ypos] = -1;
						}
						if (comDel.getTempUUID() == 0 && deliverer.getTempUUID() != 0) {
							digit[ypos] = -1;
						}
					} else {
						digit[ypos] = -1;
					}
				}
			} else {
				digit[ypos] = -1;
			}
		}
		int idx = findNullIndex(digit);
		// If every row is blocked, the returned index equals the row count, and a row is appended
		// so that index exists.
		if (idx >= planTableModel.getRowCount()) {
			// add deliverer
			addNullRowInTable();
		}
		return idx;
	}

	/**
	 * Grows the model, the grid array and delivererCount together by one row. The new grid row
	 * holds only nulls.
	 */
	private void addNullRowInTable() {
		planTableModel.addNullRow();
		Object[][] newdelisAndToursInTable = new Object[delisAndToursInTable.length + 1][columnHeader.length];
		System.arraycopy(delisAndToursInTable, 0, newdelisAndToursInTable, 0, delisAndToursInTable.length);
		delisAndToursInTable = newdelisAndToursInTable;
		this.delivererCount++;
	}

	/**
	 * Returns the first index whose value is 0, or data.length if there is none.
	 */
	private int findNullIndex(int[] data) {
		for (int ii = 0; ii < data.length; ii++) {
			if (data[ii] == 0) {
				return ii;
			}
		}
		return data.length;
	}

	public void setTourPosition(TourModel tour, int wochentag, int planPos) {
		// A value of -1 for either coordinate removes the tour's stored position.
		if (wochentag == -1 || planPos == -1) {
			tourPositionInTable.remove(tour);
		} else {
			tourPositionInTable.put(tour, new Tupel<Integer, Integer>(wochentag, planPos));
		}
	}

	public void setDelivererPosition(DelivererModel del, int planPos) {
		delivererPositionInTable.put(del, new Tupel<Integer, Integer>(0, planPos));

	}

	/**
	 * Unlike addNullRowInTable, this rebuilds the whole table, which also clears the selection.
	 */
	public void addNullRow() {
		delivererCount++;
		createPlanTable();
	}

	/**
	 * Adds all tours of the given column to the selection
	 * 
	 * @param selectedColumn
	 */
	private void addToursInSelectedColumn(int selectedColumn) {
		// The old selection is copied before changing it, so the event can carry both states. The
		// selection map stores (row, column), the reverse order of tourPositionInTable.
		Map<TourModel, Tupel<Integer, Integer>> old = new HashMap<TourModel, Tupel<Integer, Integer>>(selectedToursInTable);
		// rows
		for (int row = 0; row < planTableModel.getRowCount(); row++) {
			Object object = planTableModel.getObjectAt(row, selectedColumn);
			if (object != null && object instanceof TourModel) {
				TourModel tour = (TourModel) object;
				// Placeholder tours with temp id 0 are never selected.
				if (!tour.getTempUUID().equals(0l)) {
					selectedToursInTable.put(tour, new Tupel<Integer, Integer>(row, selectedColumn));
				}
			}
		}

		fireTourSelectionChanged(new TourSelectionEvent(this, Collections.unmodifiableMap(old), getSelectedToursInTable()));
		// Requests a repaint within 10 ms so that the new selection becomes visible.
		planTable.repaint(10l);
	}

	public void addToursInSelectedRow(int row) {
		Map<TourModel, Tupel<Integer, Integer>> old = new HashMap<TourModel, Tupel<Integer, Integer>>(selectedToursInTable);
		// columns
		for (int cols = 0; cols < planTableModel.getColumnCount(); cols++) {
			Object object = planTableModel.getObjectAt(row, cols);
			if (object != null && object instanceof TourModel) {
				TourModel tour = (TourModel) object;
				if (!tour.getTempUUID().equals(0l)) {
					selectedToursInTable.put(tour, new Tupel<Integer, Integer>(row, cols));
				}
			}
		}

		fireTourSelectionChanged(new TourSelectionEvent(this, Collections.unmodifiableMap(old), getSelectedToursInTable()));
	}

	/**
	 * Toggles the selection of the given tour
	 * 
	 * @param twoTour
	 */
	public void updateSelectedTour(TourModel twoTour) {
		// Uses the lead cell of the table selection as the stored position.
		updateSelectedTour(twoTour, planTable.getSelectedRow(), planTable.getSelectedColumn());
	}

	public void updateSelectedTour(TourModel twoTour, int row, int column) {
		if (selectedToursInTable == null) {
			selectedToursInTable = new HashMap<TourModel, Tupel<Integer, Integer>>();
		}
		Map<TourModel, Tupel<Integer, Integer>> old = new HashMap<TourModel, Tupel<Integer, Integer>>(selectedToursInTable);
		// Toggles the tour: an already selected tour is removed, and any other tour is added at
		// the given cell.
		if (selectedToursInTable.containsKey(twoTour)) {
			selectedToursInTable.remove(twoTour);
		} else {
			selectedToursInTable.put(twoTour, new Tupel<Integer, Integer>(row, column));
		}
		fireTourSelectionChanged(new TourSelectionEvent(this, Collections.unmodifiableMap(old), getSelectedToursInTable()));
	}

	public void clearSelectedTours() {
		Map<TourModel, Tupel<Integer, Integer>> old = new HashMap<TourModel, Tupel<Integer, Integer>>(selectedToursInTable);
		selectedToursInTable.clear();
		// Fires even when the selection was already empty; listeners then get two empty maps.
		fireTourSelectionChanged(new TourSelectionEvent(this, Collections.unmodifiableMap(old), Collections.<TourModel, Tupel<Integer, Integer>> emptyMap()));
	}

	/**
	 * Returns the selected tours in the table
	 * 
	 * @return Map<TourModel, Tupel<Integer, Integer>>
	 */
	public Map<TourModel, Tupel<Integer, Integer>> getSelectedToursInTable() {
		// This is a read-only view, not a copy, so events that carry it reflect later selection
		// changes.
		return Collections.unmodifiableMap(selectedToursInTable);
	}

	/**
	 * Remove selected tour if exists it
	 * 
	 * @param twoTour
	 */
	public void removeSelectIfExists(TourModel twoTour) {
		if (selectedToursInTable != null && selectedToursInTable.containsKey(twoTour)) {
			Map<TourModel, Tupel<Integer, Integer>> old = new HashMap<TourModel, Tupel<Integer, Integer>>(selectedToursInTable);
			selectedToursInTable.remove(twoTour);
			fireTourSelectionChanged(new TourSelectionEvent(this, Collections.unmodifiableMap(old), getSelectedToursInTable()));
		}
	}

	/**
	 * Add a selection listener
	 * 
	 * @param tourSelectionListener
	 */
	public void addTourSelectionListener(TourSelectionListener tourSelectionListener) {
		tourSelectionListenerList.add(TourSelectionListener.class, tourSelectionListener);
	}

	/**
	 * Remove a tourSelection listener
	 * 
	 * @param tourSelectionListener
	 */
	public void removeTourSelectionListener(TourSelectionListener tourSelectionListener) {
		tourSelectionListenerList.remove(TourSelectionListener.class, tourSelectionListener);
	}

	/**
	 * Fire event if the selection changed
	 * 
	 * @param tourSelectionEvent
	 */
	protected void fireTourSelectionChanged(TourSelectionEvent tourSelectionEvent) {
		// Each listener is called synchronously on the calling thread, with the same event object.
		for (TourSelectionListener tempTourSelectionListener : tourSelectionListenerList.getListeners(TourSelectionListener.class)) {
			tempTourSelectionListener.selectionChanged(tourSelectionEvent);
		}
	}

	/**
	 * Returns the week of the date shown in the calendar
	 * 
	 * @return Tupel<Date, Date>
	 */
	public Tupel<Date, Date> getCurrentWeek() {
		// Uses the date selected in the calendar, whereas the column headers use the system date.
		Date selectedStartDate = this.tourManagerCalendarGui.getCalendarGui().getCurrentDate();
		return TimeUtil.getWeekTupel(selectedStartDate);
	}

}
