/*
 * Draws each cell of the tour plan table as a list built from the cell value, using colours and
 * fonts to show planning problems. Column 0 holds deliverers and the other columns hold tours.
 * Both are read back from the table model held by the plan table GUI, together with the current
 * week and the positions of the selected tours. For a deliverer cell, absence, duplicate rows, an
 * invalid tour mapping and firing within the week each change the look. For a tour cell, the
 * deliverer's absence and a bad time window do. A red foreground, set last, overrides blue and
 * orange.
 */
package de.alrevio.peppergis.tourmanager.gui.tour;

import de.alrevio.peppergis.client.gui.renderer.DefaultTableRenderer;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.type.DelivererStatus;
import de.alrevio.peppergis.type.DelivererWorkingStatus;
import de.alrevio.util.time.TimeUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import org.ralsarix.util.datatypes.Tupel;

public class PlanTableCellRenderer extends DefaultTableRenderer {

	private TourPlanTableGui planTableGui;

	public PlanTableCellRenderer(final TourPlanTableGui planTableGui) {
		this.planTableGui = planTableGui;
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {

		final JList list = createJList(value, SwingConstants.LEFT, table.getFont());
		list.setFont(table.getFont());
		list.setBorder(BorderFactory.createEmptyBorder());
		final Map<TourModel, Tupel<Integer, Integer>> selectedToursInTable = planTableGui.getSelectedToursInTable();
		if (selectedToursInTable != null) {
			// Cells whose (row, column) pair matches the position of a selected tour get a yellow
			// background.
			if (selectedToursInTable.containsValue(new Tupel<>(row, column))) {
				list.setBackground(Color.YELLOW);
			}
		}

		// Stays true until a conflict is found; false turns the text red at the end, over any
		// colour set before.
		boolean normal = true;
		final PlanTableModel planTableModel = planTableGui.getPlanTableModel();
		final Tupel<Date, Date> currentWeek = planTableGui.getCurrentWeek();
		if (column == 0 && value != null && !value.equals("")) {
			// deliverer column with a value

			final DelivererModel deliverer = (DelivererModel)planTableModel.getObjectAt(row, column);

			// Flags the deliverer when any of their tours in this row starts strictly inside the
			// absence period for the current week. Both bounds must be known, and a start exactly
			// on either bound does not count.
			final Tupel<Date, Date> absentTupel = DelivererModelUtil.getAbsentTupel(deliverer, currentWeek);
			if (absentTupel.getElement1() != null && absentTupel.getElement2() != null) {
				for (int i = 1; i < planTableModel.getColumnCount(); i++) {
					final TourModel tour = (TourModel)planTableModel.getObjectAt(row, i);
					if (tour != null) {
						if (tour.getPlannedStartTime() != null) {
							if (tour.getPlannedStartTime().after(absentTupel.getElement1())) {
								if (tour.getPlannedStartTime().before(absentTupel.getElement2())) {
									normal = false;
									break;
								}
							}
						}
					}
				}
			}

			if (hasMoreTours(deliverer, row)) {
				//deliverer with more tours in one week
				list.setForeground(Color.BLUE);
			}

			// Checked after the duplicate-row test, so orange replaces blue when both apply.
			if (!DelivererModelUtil.isDelivererTourMappingValid(deliverer, TimeUtil.getWeekDays(currentWeek.getElement1()))) {
				//deliverer tour mapping is not valid for this week
				list.setForeground(Color.ORANGE.darker().darker());
			}

			if (isDelivererDeletedInWeek(deliverer)) {
				//the deliverer is fired within this week
				final Map attributes = table.getFont().getAttributes();

				attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);

				list.setFont(new Font(attributes));

			}

		} else if (column != 0 && value != null && !value.equals("")) {
			// tour column with a value
			TourModel tour = (TourModel)planTableModel.getObjectAt(row, column);
			if (tour != null) {

				if (tour.getPlannedStartTime() != null) {

					// Same absence test as in the deliverer column, applied to the one tour in
					// this cell and its own deliverer.
					final Tupel<Date, Date> absentTupel = DelivererModelUtil.getAbsentTupel(tour.getDeliverer(), currentWeek);
					if (absentTupel.getElement1() != null && absentTupel.getElement2() != null) {
						if (tour.getPlannedStartTime().after(absentTupel.getElement1())) {
							if (tour.getPlannedStartTime().before(absentTupel.getElement2())) {
								normal = false;
							}
						}

					}
				}
			}

			if (TourModelUtil.hasBadTimeWindow(tour)) {
				normal = false;
			}
		}

		if (normal == false) {
			list.setForeground(Color.RED);
		}

		return list;

	}

	/**
	 * True when another row shows the same deliverer and, in some tour column, both rows hold a
	 * tour whose temp UUID is not 0; tours with temp UUID 0 never count. The break only ends the
	 * column loop, but the result stays true.
	 */
	private boolean hasMoreTours(final DelivererModel deliverer, final int currentRow) {
		boolean b = false;
		final PlanTableModel planTableModel = planTableGui.getPlanTableModel();

		for (int row = 0; row < planTableModel.getRowCount(); row++) {
			final DelivererModel _currentDeliverer = (DelivererModel)planTableModel.getObjectAt(row, 0);
			if (row != currentRow && deliverer.equals(_currentDeliverer)) {

				for (int column = 1; column < planTableModel.getColumnCount(); column++) {
					final TourModel tour = (TourModel)planTableModel.getObjectAt(currentRow, column);
					final TourModel otherTour = (TourModel)planTableModel.getObjectAt(row, column);
					if (tour != null && otherTour != null) {
						if (!tour.getTempUUID().equals(0L) && !otherTour.getTempUUID().equals(0L)) {
							b = true;
							break;
						}

					}
				}
			}
		}

		return b;
	}

	private boolean isDelivererDeletedInWeek(final DelivererModel deliverer) {
		boolean isDeleted = false;

		// Walks the week one day at a time from its first to its last date, both included, and
		// stops at the first day on which the deliverer's working status is FIRED.
		final Tupel<Date, Date> week = planTableGui.getCurrentWeek();
		final Date day = week.getElement1();

		final Calendar cal = Calendar.getInstance();

		while (true) {
			if (day.after(week.getElement2())) {
				break;
			}

			final Tupel<DelivererWorkingStatus, DelivererStatus> currentStatus = DelivererModelUtil.getCurrentStatus(deliverer,
					day);
			if (currentStatus.getElement1() == DelivererWorkingStatus.FIRED) {
				isDeleted = true;
				break;
			}

			// Calendar does the day step, so month and year ends roll over correctly; day itself
			// is advanced through setTime.
			cal.setTimeInMillis(day.getTime());
			cal.add(Calendar.DAY_OF_MONTH, 1);
			day.setTime(cal.getTimeInMillis());
		}

		return isDeleted;
	}

}
