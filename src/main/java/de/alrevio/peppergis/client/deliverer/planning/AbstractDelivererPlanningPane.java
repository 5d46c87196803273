/*
 * Builds a monthly planning view for one deliverer: a month picker above a read-only table.
 * Whenever the month changes, and once at construction with the date provider's date, setData
 * computes the deliverer's working and general status for every day of that month. It hands that
 * list to the subclass's createData, drops rows without an ident, sorts by date and then by the
 * subclass's comparator, and loads the result into the table model. Subclasses supply the table
 * model, the row data and the secondary sort order.
 */
package de.alrevio.peppergis.client.deliverer.planning;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.type.DelivererStatus;
import de.alrevio.peppergis.type.DelivererWorkingStatus;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.MonthPicker;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * T is the deliverer model; S is the subclass's per-row identity, which the table model renders in
 * its ident columns.
 */
public abstract class AbstractDelivererPlanningPane<T extends CommonDelivererModel, S>
		extends JPanel {

	private static final long serialVersionUID = -6692458815057788398L;

	public AbstractDelivererPlanningPane(T t, DateProvider dateProvider,
			ModelEnviroment modelEnviroment, boolean editable) {
		super(new BorderLayout());
		buildLayout(t, dateProvider, modelEnviroment);
	}

	private void buildLayout(T t, DateProvider dateProvider,
			ModelEnviroment modelEnviroment) {
		MonthPicker monthPicker = new MonthPicker();
		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.add(monthPicker, BorderLayout.WEST);
		add(topPanel, BorderLayout.NORTH);
		AbstractDelivererPlanningTableModel<S> tableModel = createTableModel();
		JTable table = new JTable(tableModel);
		// With column reordering disabled, view column indexes stay equal to the model's indexes.
		table.getTableHeader().setReorderingAllowed(false);
		add(new JScrollPane(table), BorderLayout.CENTER);

		// The listener captures t and modelEnviroment, so every reload is for the deliverer this
		// pane was built with.
		monthPicker.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				Date value = monthPicker.getValue();
				setData(t, value, tableModel, modelEnviroment);
			}
		});
		// The initial load uses the date provider's date; later loads follow the picker.
		setData(t, dateProvider.getDate(), tableModel, modelEnviroment);
	}

	private void setData(T t, Date date,
			AbstractDelivererPlanningTableModel<S> tableModel,
			ModelEnviroment modelEnviroment) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		// Moving to day one makes the loop start at the beginning of the month whatever day date
		// holds, with the time of day kept; for example 17 March 14:30 becomes 1 March 14:30.
		gc.set(Calendar.DAY_OF_MONTH, 1);
		List<Tripel<Date, DelivererWorkingStatus, DelivererStatus>> statusTupels = new LinkedList<>();

		// collect the deliverer status for every day of the month
		int month = gc.get(Calendar.MONTH);
		// Steps one day at a time until the calendar rolls into the next month, giving 28 to 31
		// entries. Adding to DAY_OF_YEAR also crosses the year end: 31 December plus one day is 1
		// January, month 0 differs from 11, and the loop stops.
		while (month == gc.get(Calendar.MONTH)) {
			Date cDate = gc.getTime();
			Tupel<DelivererWorkingStatus, DelivererStatus> status = DelivererModelUtil
					.getCurrentStatus(t, cDate);
			statusTupels.add(new Tripel<>(cDate, status.getElement1(), status
					.getElement2()));
			gc.add(Calendar.DAY_OF_YEAR, 1);
		}

		// Rows whose ident is null are dropped here, so a subclass's placeholder rows for days
		// without entries never reach the table.
		List<Quad<S, Date, DelivererWorkingStatus, DelivererStatus>> data = createData(
				t, date, statusTupels, modelEnviroment).stream()
				.filter(tr -> tr.getElement1() != null)
				.sorted(new Comparator<Quad<S, Date, DelivererWorkingStatus, DelivererStatus>>() {
					@Override
					public int compare(
							Quad<S, Date, DelivererWorkingStatus, DelivererStatus> o1,
							Quad<S, Date, DelivererWorkingStatus, DelivererStatus> o2) {
						// Rows sort by date first; ties are broken by the subclass's
						// appendComparator on the idents.
						ComparatorBuilder comparatorBuilder = new ComparatorBuilder()
								.append(o1.getElement2(), o2.getElement2());
						appendComparator(comparatorBuilder, o1.getElement1(),
								o2.getElement1());
						return comparatorBuilder.compare();
					}
				})
				.collect(Collectors.toList());
		tableModel.setData(data);
	}

	/**
	 * Implementations append tie-breakers to a builder that already holds the date comparison.
	 */
	protected abstract void appendComparator(
			ComparatorBuilder comparatorBuilder, S s1, S s2);

	/**
	 * Receives the picked date itself, not the first of the month, and one status triple per day
	 * in date order; rows with a null ident may be returned and are removed afterwards.
	 */
	protected abstract List<Quad<S, Date, DelivererWorkingStatus, DelivererStatus>> createData(
			T t, Date date,
			List<Tripel<Date, DelivererWorkingStatus, DelivererStatus>> statusTupels,
			ModelEnviroment modelEnviroment);

	/**
	 * Called from buildLayout during construction, so it runs before the subclass constructor
	 * body.
	 */
	protected abstract AbstractDelivererPlanningTableModel<S> createTableModel();

}
