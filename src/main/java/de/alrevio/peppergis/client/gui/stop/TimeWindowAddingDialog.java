/*
 * A modal dialog for picking one or more calendar days and a single start and end time of day.
 * createAndShow opens it, waits until it is closed, and returns a map from each picked day to its
 * own copy of that time pair. A plain calendar click replaces the picked days, a Ctrl-click adds
 * or removes one, and the text area lists the result sorted. The two text fields write into the
 * timeTupel holder, and cancelling empties the picked days, so the returned map is empty.
 */
package de.alrevio.peppergis.client.gui.stop;

import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.dto.importer.TourCsvImportDto;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tupel;

public class TimeWindowAddingDialog extends AbstractCommonDialog {
	private static final long serialVersionUID = -6436906876199013614L;
	/**
	 * Dates are normalised before they are added, contains-checked or removed, so all three
	 * operations compare the same form, and the set holds each day at most once.
	 */
	private Collection<Date> selectedDays = new HashSet<Date>();
	/**
	 * Starts at the normalised current date and the end of that day. The text fields overwrite its
	 * elements, and createAndShow reads the final values.
	 */
	private Holder<Tupel<Date,Date>> timeTupel;

	public TimeWindowAddingDialog(Component parent) {
		// With APPLICATION_MODAL, setVisible in createAndShow blocks until the dialog closes.
		super(null, parent, "", Dialog.ModalityType.APPLICATION_MODAL);
		Date d = new Date();
		timeTupel = new Holder<Tupel<Date,Date>>((new Tupel<Date, Date>(TimeUtil.normalize(d), TimeUtil.getEndOfDay(d))));
	}

	@Override
	protected Component getMainComponent() {
		final JTextArea days = new JTextArea(5, 50);
		days.setEditable(false);
		CalendarGui cg = CalendarGui.INSTANCE;
		JPanel calendar = cg.createCalendarGui(true, new CalendarGui.DateSelectionListener() {
			@Override
			public void dateChanged(CalendarGui.DateSelectionChangedEvent e) {
				Date d = TimeUtil.normalize(e.getDate());
				// A Ctrl-click on a day that is already picked removes it and returns early. Any
				// other click adds the day, after clearing the set unless Ctrl was held. So
				// clicking A, Ctrl-clicking B and then Ctrl-clicking A leaves {B}; a plain click
				// on C then leaves {C}.
				if (e.getKeyCode() != null && e.getKeyCode().intValue() == KeyEvent.VK_CONTROL) {
					if (selectedDays.contains(d)) {
						selectedDays.remove(d);
						days.setText(selectedDaysToString());
						return;
					}
				} else {
					selectedDays.clear();
				}
				selectedDays.add(d);
				days.setText(selectedDaysToString());
			}
		});
		cg.setCurrentDate(new Date());
		String format = ClientFormUtil.CLOCKFORMAT;
		JPanel main = new JPanel(new SpringLayout());
		main.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.date")));
		main.add(new JScrollPane(days));
		main.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(TourCsvImportDto.Columns.TIME_WINDOW_START)));
		String st = TimeUtil.formatDate(timeTupel.getElement().getElement1(), format);
		// Both fields are bound by property name, Element1 and Element2, to the tuple in the
		// holder and parsed with CLOCKFORMAT as dates.
		JTextField stf=ClientSwingUtil.createParameterTextField(20,st,true,"Element1",timeTupel,this,format,Date.class);
		main.add(stf);
		main.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(TourCsvImportDto.Columns.TIME_WINDOW_END)));
		String et = TimeUtil.formatDate(timeTupel.getElement().getElement2(), format);
		JTextField etf=ClientSwingUtil.createParameterTextField(20,et,true,"Element2",timeTupel,this,format,Date.class);
		main.add(etf);
		// Three rows of label and component pairs: the days, then the start time, then the end
		// time.
		SpringUtilities.makeCompactGrid(main, 3, 2, 5, 5, 5, 5);
		JPanel pane = new JPanel(new BorderLayout());
		pane.add(calendar,BorderLayout.NORTH);
		pane.add(main,BorderLayout.CENTER);
		return pane;
	}

	@Override
	protected boolean cancel() {
		// Emptying the days here makes createAndShow return an empty map after a cancel.
		selectedDays.clear();
		return super.cancel();
	}

	private String selectedDaysToString() {
		// The set is copied and sorted in ascending date order, then each date is formatted with
		// DATEFORMAT, one per line.
		List<Date> ds = new ArrayList<Date>(selectedDays);
		Collections.sort(ds, new Comparator<Date>() {
			@Override
			public int compare(Date o1, Date o2) {
				return o1.compareTo(o2);
			}
		});
		List<String> ss = new ArrayList<String>();
		CollectionUtil.transform(ds, ss, new Transformer<Date, String>() {
			@Override
			public String transform(Date t) {
				return TimeUtil.formatDate(t, ClientFormUtil.DATEFORMAT);
			}
		});
		return StringUtil.implode(ss, "\n");
	}

	public static Map<Date, Tupel<Date, Date>> createAndShow(Component parent) {
		TimeWindowAddingDialog dialog = new TimeWindowAddingDialog(parent);
		dialog.setVisible(true);
		Map<Date, Tupel<Date, Date>> twMap = new HashMap<Date, Tupel<Date,Date>>();
		// Each day gets a new Tupel built from the current start and end, so no two map entries
		// share a tuple object. With no days picked the map is empty.
		for (Date d : dialog.selectedDays) {
			twMap.put(d, new Tupel<Date, Date>(dialog.timeTupel.getElement().getElement1(),dialog.timeTupel.getElement().getElement2()));
		}
		return twMap;
	}

}
