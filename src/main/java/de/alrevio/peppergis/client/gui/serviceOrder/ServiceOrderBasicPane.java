/*
 * Builds the Swing panel for editing a service order's basic data: a read-only number, the name, a
 * table of time windows and a box for assigning the order to a tour. The order sits in a Holder
 * that the parameter text fields and every action share. Each add, edit or remove of a time window
 * writes to the order model and updates the table model, so the two stay in step. Recurring
 * windows come from an inner modal dialog that turns a validity range, clock times and a rhythm
 * into WeekTimeWindow sets; the pane's override converts these into order time windows when the
 * dialog closes.
 */
package de.alrevio.peppergis.client.gui.serviceOrder;

import de.alrevio.logistic.type.TimeWindowType;
import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.common.table.AbstractModelTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.TimeWindowAddingDialog;
import de.alrevio.peppergis.client.gui.tour.TourSearchDialog;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.service.ServiceOrderModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderTimeWindowModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderTimeWindowModelImpl;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.model.tour.TourPartModelImpl;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.dto.importer.TourCsvImportDto;
import de.alrevio.peppergis.tour.WeekTimeWindow;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.rhythm.TimeRhythmType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class ServiceOrderBasicPane extends JPanel
{
	private static final long serialVersionUID = -3467735556444681240L;

	private static final int TEXT_FIELD_WIDTH = 10;

	/**
	 * Passed, with a property name, to the parameter text fields; the actions also reach the order
	 * only through this holder.
	 */
	private Holder<ServiceOrderModel> serviceOrder;

	/**
	 * Only needed by the tour search dialog.
	 */
	private ModelEnviroment modelEnviroment;

	/**
	 * Create the basic pane for the given service order.
	 */
	public ServiceOrderBasicPane(final ServiceOrderModel serviceOrder, final ModelEnviroment modelEnviroment)
	{
		super(new BorderLayout());
		this.serviceOrder = new Holder<ServiceOrderModel>(serviceOrder);
		this.modelEnviroment = modelEnviroment;
		// Must run last, because building the fields and table reads both fields set above.
		initialize();
	}

	private void initialize()
	{
		JPanel p = new JPanel(new SpringLayout());

		p.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.id") + "*"));
		final JTextField number = ClientSwingUtil.createParameterTextField(TEXT_FIELD_WIDTH, null, true, "Number",
		        this.serviceOrder, this);
		number.setEditable(false);
		p.add(number);

		p.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name") + "*"));
		p.add(ClientSwingUtil.createParameterTextField(TEXT_FIELD_WIDTH, null, true, "Name", serviceOrder, this));

		final JLabel label = new JLabel(
		        ModelEnviroment.getMessageResolver().resolveMessage("messages.default.timewindow") + "*");
		label.setVerticalAlignment(SwingConstants.TOP);
		p.add(label);
		p.add(createTimeWindowPane());

		p.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.name")));
		p.add(createTourSearchPane());

		SpringUtilities.makeCompactGrid(p, 2, 5);

		add(p, BorderLayout.NORTH);
	}

	/**
	 * Copies the order's windows into a new list, which is empty when there is no order, and sorts
	 * it by start time. A window whose start is null is placed before the one it is compared with.
	 */
	private List<ServiceOrderTimeWindowModel> getTimeWindwList()
	{
		final List<ServiceOrderTimeWindowModel> list = serviceOrder != null && serviceOrder.getElement() != null
		        ? CollectionUtil.iterableToList(serviceOrder.getElement().iterableTimeWindows())
		        : new ArrayList<ServiceOrderTimeWindowModel>(0);
		Collections.sort(list, new Comparator<ServiceOrderTimeWindowModel>()
		{
			@Override
			public int compare(final ServiceOrderTimeWindowModel o1, final ServiceOrderTimeWindowModel o2)
			{
				final Date s1 = o1.getStartTime();
				final Date s2 = o2.getStartTime();

				int c = 0;
				if (s1 == null)
					c = -1;
				else if (s2 == null)
					c = 1;
				else
					c = s1.compareTo(s2);
				return c;
			}
		});
		return list;
	}

	/**
	 * Create the time window table pane.
	 * 
	 * @return the table pane
	 */
	private JPanel createTimeWindowPane()
	{
		final JPanel panel = new JPanel(new BorderLayout());

		// Two string columns, from and till, each holding the window's start or end formatted with
		// FormUtil.TIMEFORMAT.
		final AbstractModelTableModel<ServiceOrderTimeWindowModel> dm = new AbstractModelTableModel<ServiceOrderTimeWindowModel>()
		{
			@Override
			public int getColumnCount()
			{
				return 2;
			}

			@Override
			public String getColumnName(final int columnIndex)
			{
				switch (columnIndex)
				{
				case 0:
					return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.from");
				case 1:
					return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.till");
				}
				return null;
			}

			@Override
			public Class<?> getColumnClass(final int columnIndex)
			{
				return String.class;
			}

			@Override
			protected Object getValue(final ServiceOrderTimeWindowModel t, final int columnIndex)
			{
				Date date = null;
				switch (columnIndex)
				{
				case 0:
					date = t.getStartTime();
					break;
				case 1:
					date = t.getEndTime();
					break;
				}
				return FormUtil.dateToString(date, FormUtil.TIMEFORMAT, "");
			}
		};
		// Only this initial fill is sorted; windows added later are appended to the end of the
		// table.
		dm.setModels(getTimeWindwList());

		final JTable table = new JTable(dm);
		table.getTableHeader().setReorderingAllowed(false);
		// Multiple selection lets the remove action delete several windows at once.
		table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		panel.add(new JScrollPane(table), BorderLayout.CENTER);

		final Action addAction = new AbstractAction("+")
		{
			private static final long serialVersionUID = 8583436901251206275L;

			@Override
			public void actionPerformed(final ActionEvent e)
			{
				// Each day chosen in the dialog gets a window with the chosen clock times; no day
				// adds nothing.
				TimeWindowAddingDialog.createAndShow(ServiceOrderBasicPane.this).forEach((day, times) ->
				{
					final ServiceOrderTimeWindowModel tw = new ServiceOrderTimeWindowModelImpl();
					tw.setStartTime(TimeUtil.setTimeFromDate(day, times.getElement1()));
					tw.setEndTime(TimeUtil.setTimeFromDate(day, times.getElement2()));
					tw.setType(TimeWindowType.DEFAULT);
					// The window is added to the order first and then to the table, so the table
					// never shows a window the order lacks.
					serviceOrder.getElement().addTimeWindow(tw);
					dm.addElement(tw);
				});
			}
		};

		final Action removeAction = new AbstractAction("-")
		{
			private static final long serialVersionUID = 4453881602326917887L;

			@Override
			public void actionPerformed(final ActionEvent e)
			{
				final int[] rows = table.getSelectedRows();
				// The models are looked up before removeModelsAt, because after removal the
				// selected row indices no longer point at them.
				dm.getModelsAt(rows).forEach(o -> o.delete());
				dm.removeModelsAt(rows);
			}
		};
		// Stays disabled until the selection listener below sees at least one selected row.
		removeAction.setEnabled(false);

		final Action recurringAction = new AbstractAction(
		        ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.recurringTimewindows"))
		{
			private static final long serialVersionUID = 7236049638485081856L;

			@Override
			public void actionPerformed(final ActionEvent e)
			{
				final RecurringTimewindowsDialog d = new RecurringTimewindowsDialog()
				{
					private static final long serialVersionUID = 2817561548335670678L;

					@Override
					protected boolean close()
					{
						// Windows are added to the order and the table just before the dialog
						// closes. getTimeWindows may first clear the order's existing windows if
						// the clear box is checked; then the table is emptied too.
						final Set<WeekTimeWindow> windows = getTimeWindows();
						// getTimeWindows has already run, so when clear is set the order's windows
						// are gone and reloading from the order empties the table before the new
						// windows are appended.
						if (super.clear)
							dm.setModels(getTimeWindwList());
						windows.forEach(o ->
						{
							final ServiceOrderTimeWindowModel tw = new ServiceOrderTimeWindowModelImpl();
							tw.setStartTime(o.getStart());
							tw.setEndTime(o.getEnd());
							tw.setType(TimeWindowType.DEFAULT);
							// The weekday layout of the recurring window is stored as JSON on the
							// order window, next to its overall start and end.
							tw.setWeekDays(WeekTimeWindow.toJson(o));
							serviceOrder.getElement().addTimeWindow(tw);
							dm.addElement(tw);
						});
						// Returning the parent's result keeps the dialog's own close behaviour
						// once the windows are added.
						return super.close();
					}
				};
				d.setPreferredSize(new Dimension(500, 500));
				d.setVisible(true);
			}
		};

		table.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(final MouseEvent e)
			{
				if (e.getClickCount() == 2)
				{
					// A double-click opens the dialog used for adding; the clicked window takes the
					// earliest chosen day with the chosen clock times.
					final ServiceOrderTimeWindowModel tw = dm.getModelAt(table.rowAtPoint(e.getPoint()));
					final Map<Date, Tupel<Date, Date>> days = TimeWindowAddingDialog.createAndShow(table);
					// An empty result, for example when no day was chosen, leaves the window
					// unchanged.
					days.keySet().stream().min(Comparator.naturalOrder()).ifPresent(day ->
					{
						tw.setStartTime(TimeUtil.setTimeFromDate(day, days.get(day).getElement1()));
						tw.setEndTime(TimeUtil.setTimeFromDate(day, days.get(day).getElement2()));
						// The window was changed in place, so the table must be told to redraw.
						dm.fireTableChanged();
					});
				}
			}
		});
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(final ListSelectionEvent e)
			{
				removeAction.setEnabled(table.getSelectedRowCount() > 0);
			}
		});

		// Remove sits at the left, while recurring and add sit at the right.
		final JPanel buttonPanel = new JPanel(new BorderLayout());

		final JPanel westPanel = new JPanel(new FlowLayout());
		westPanel.add(new JButton(removeAction));

		buttonPanel.add(westPanel, BorderLayout.WEST);

		final JPanel eastPanel = new JPanel(new FlowLayout());
		eastPanel.add(new JButton(recurringAction));
		eastPanel.add(new JButton(addAction));

		buttonPanel.add(eastPanel, BorderLayout.EAST);

		panel.add(buttonPanel, BorderLayout.SOUTH);

		return panel;
	}

	/**
	 * Create a search box for assigning the service order to a tour.
	 * 
	 * @return the search box component
	 */
	private Component createTourSearchPane()
	{
		final JPanel pane = new JPanel(new BorderLayout());

		final JTextField tf = new JTextField(20);
		tf.setEditable(false);
		pane.add(tf, BorderLayout.CENTER);

		pane.add(new JButton(new AbstractAction(
		        ModelEnviroment.getMessageResolver().resolveMessage("messages.default.search"))
		{
			private static final long serialVersionUID = -922003802875599259L;

			@Override
			public void actionPerformed(final ActionEvent e)
			{
				final ServiceOrderModel so = serviceOrder.getElement();
				// Without an order there is nothing to link, so the search dialog is not opened.
				if (so == null)
					return;

				// Single selection means only the first tour of the result is used.
				final Collection<TourModel> tours = TourSearchDialog.createAndShow(null, Collections.emptyList(),
				        modelEnviroment, ServiceOrderBasicPane.this, ListSelectionModel.SINGLE_SELECTION);
				if (!tours.isEmpty())
				{
					final TourModel tour = tours.iterator().next();
					TourPartModel tourPart;
					// A tour without parts gets a new part linked to it; otherwise the stop goes
					// onto the first part.
					if (tour.countTourParts() == 0)
					{
						tourPart = new TourPartModelImpl();
						tourPart.setTour(tour);
					}
					else
						tourPart = tour.getTourPartAt(0);
					// An existing stop of the order is reused; otherwise a new stop is created,
					// named after the order and linked to it.
					StopModel stop = so.getStop();
					if (stop == null)
					{
						stop = new StopModelImpl();
						stop.setName(so.getName());
						stop.setServiceOrder(so);
					}
					stop.setTourPart(tourPart);
					TourModelUtil.reset(CollectionUtil.buildHashSet(tour), false);
					// The field shows the tour's name only after a tour was chosen and linked.
					tf.setText(tour.getName());
				}
			}
		}), BorderLayout.EAST);

		return pane;
	}

	/**
	 * The dialog for adding recurring time windows.
	 */
	private class RecurringTimewindowsDialog extends AbstractCommonDialog
	{
		private static final long serialVersionUID = -3229386817889931397L;

		/**
		 * The range the recurring windows are valid for; getTimeWindows copies both values into
		 * every WeekTimeWindow it builds.
		 */
		private CalendarDatePicker validFrom;
		private CalendarDatePicker validTill;
		/**
		 * Start and end clock times, bound to the two time fields through the property names
		 * "Element1" and "Element2".
		 */
		private Holder<Tupel<Date, Date>> timeTupel;
		private EnumComboBox<TimeRhythmType> type;
		private EnumComboBox<WeekDay> weekday;
		private JComboBox<Integer> monthDay;
		/**
		 * Set by the clear check box; getTimeWindows and the pane's close override both read it.
		 */
		private boolean clear = false;

		/**
		 * Create a new recurring time window dialog.
		 */
		public RecurringTimewindowsDialog()
		{
			super(null, ServiceOrderBasicPane.this, "", Dialog.ModalityType.APPLICATION_MODAL);
			final Date d = new Date();
			// The time fields start from TimeUtil.normalize and TimeUtil.getEndOfDay of the
			// current moment.
			timeTupel = new Holder<Tupel<Date, Date>>(new Tupel<Date, Date>(TimeUtil.normalize(d), TimeUtil.getEndOfDay(d)));
		}

		@Override
		protected Component getMainComponent()
		{
			final JPanel jp = new JPanel(new SpringLayout());
			jp.add(
			        new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validFrom")));
			jp.add(validFrom = new CalendarDatePicker());
			jp.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validTill")));
			jp.add(validTill = new CalendarDatePicker());

			// time
			final String format = ClientFormUtil.CLOCKFORMAT;
			jp.add(new JLabel(ModelEnviroment.getMessageResolver()
			        .resolveMessageForEnum(TourCsvImportDto.Columns.TIME_WINDOW_START)));
			final String st = TimeUtil.formatDate(timeTupel.getElement().getElement1(), format);
			final JTextField stf = ClientSwingUtil.createParameterTextField(20, st, true, "Element1", timeTupel,
			        this, format, Date.class);
			jp.add(stf);
			jp.add(new JLabel(ModelEnviroment.getMessageResolver()
			        .resolveMessageForEnum(TourCsvImportDto.Columns.TIME_WINDOW_END)));
			final String et = TimeUtil.formatDate(timeTupel.getElement().getElement2(), format);
			final JTextField etf = ClientSwingUtil.createParameterTextField(20, et, true, "Element2", timeTupel,
			        this, format, Date.class);
			jp.add(etf);

			jp.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.type")));
			// MONTHLY_WEEKDAY is left out of the choices, and getTimeWindows also returns no
			// windows for it.
			jp.add(type = new EnumComboBox<TimeRhythmType>(TimeRhythmType.class, false, Arrays.stream(TimeRhythmType.values())
			        .filter(t -> t != TimeRhythmType.MONTHLY_WEEKDAY).collect(Collectors.toList())));
			// Each card is registered under a rhythm's enum name, so the item listener can switch
			// cards by the selected type's name: a label for daily, a weekday box for weekly and a
			// day-of-month box (1 to 31) for monthly.
			final CardLayout typeLayout = new CardLayout();
			final JPanel typePane = new JPanel(typeLayout);
			typePane.add(new JLabel(
			        ModelEnviroment.getMessageResolver().resolveMessage("messages.default.daily")),
			        TimeRhythmType.DAILY.name());
			typePane.add(weekday = new EnumComboBox<WeekDay>(WeekDay.class, false), TimeRhythmType.WEEKLY.name());
			final Vector<Integer> v = new Vector<Integer>();
			for (int i = 1; i <= 31; i++)
				v.add(i);
			typePane.add(monthDay = new JComboBox<Integer>(new DefaultComboBoxModel<Integer>(v)),
			        TimeRhythmType.MONTHLY.name());
			// The empty label fills the label column, so the grid keeps 7 rows of label and input,
			// 14 components in all.
			jp.add(new JLabel());
			jp.add(typePane);

			jp.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear")));
			jp.add(new JCheckBox(new AbstractAction()
			{
				private static final long serialVersionUID = -8346850365008622466L;

				@Override
				public void actionPerformed(final ActionEvent e)
				{
					final JCheckBox jrb = (JCheckBox) e.getSource();
					clear = jrb.isSelected();
				}
			}));
			typeLayout.show(typePane, TimeRhythmType.DAILY.name());

			type.addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(final ItemEvent e)
				{
					typeLayout.show(typePane, type.getSelectedValue().name());
				}
			});

			SpringUtilities.makeCompactGrid(jp, 7, 2, 5, 5, 5, 5);

			final JPanel p = new JPanel(new BorderLayout());
			p.add(jp, BorderLayout.NORTH);
			return p;
		}

		/**
		 * Get the recurring time windows.
		 * 
		 * @return the time windows
		 */
		protected Set<WeekTimeWindow> getTimeWindows()
		{
			// Clearing happens before the type is checked, so the order loses its windows even
			// when no window is built.
			if (clear)
				serviceOrder.getElement().clearTimeWindows();

			final Set<WeekTimeWindow> result = new HashSet<WeekTimeWindow>();
			final TimeRhythmType trt = type.getSelectedValue();

			if (trt == null || trt == TimeRhythmType.MONTHLY_WEEKDAY)
				return result;

			final Date vf = validFrom.getValue();
			final Date vt = validTill.getValue();

			// Only hour and minute are used; the seconds are dropped. For example, 08:30 to 17:00
			// becomes the pair 30600 and 61200 seconds of the day.
			final Tripel<Integer, Integer, Integer> st = TimeUtil.getTimeTripel(timeTupel.getElement().getElement1());
			final Tripel<Integer, Integer, Integer> et = TimeUtil.getTimeTripel(timeTupel.getElement().getElement2());
			final Tupel<Integer, Integer> t = new Tupel<>(LocalTime.of(st.getElement1(), st.getElement2()).toSecondOfDay(),
			        LocalTime.of(et.getElement1(), et.getElement2()).toSecondOfDay());
			// The same one-entry list is put under every weekday the rhythm selects.
			final List<Tupel<Integer, Integer>> times = CollectionUtil.buildArrayList(t);

			switch (trt)
			{
			case DAILY:
				final WeekTimeWindow twt = new WeekTimeWindow();
				twt.setStart(vf);
				twt.setEnd(vt);
				// Daily maps all weekdays to the one time pair within the validity range.
				Stream.of(WeekDay.values()).forEach(o -> twt.put(o, times));
				result.add(twt);
				break;

			case MONTHLY:
				final WeekTimeWindow twt2 = new WeekTimeWindow();
				twt2.setStart(vf);
				twt2.setEnd(vt);
				final Integer day = (Integer) monthDay.getSelectedItem();
				int inc = 0;
				while (true)
				{
					// Each step adds inc months to validFrom itself, not to the previous result,
					// and the loop ends at the first month past validTill.
					final Date d = TimeUtil.add(vf, Calendar.MONTH, inc++);
					if (d.after(vt))
						break;
					LocalDate ld = Instant.ofEpochMilli(d.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
					final int max = ld.lengthOfMonth();
					// A chosen day beyond the month's length is clamped, so 31 in a 30-day month
					// becomes 30.
					final int safeDay = Math.min(day, max);
					ld = ld.withDayOfMonth(safeDay);
					final WeekDay wd = WeekDay.getWeekDay(Date.from(ld.atStartOfDay(ZoneId.systemDefault()).toInstant()));
					// Only the weekday of each monthly date is kept, once per weekday, so the
					// window repeats on those weekdays rather than on the dates themselves.
					if (!twt2.containsKey(wd))
						twt2.put(wd, times);
				}
				result.add(twt2);
				break;

			case WEEKLY:
				final WeekTimeWindow twt3 = new WeekTimeWindow();
				twt3.setStart(vf);
				twt3.setEnd(vt);
				// Weekly maps just the weekday chosen in the weekday box.
				twt3.put(weekday.getSelectedValue(), times);
				result.add(twt3);
				break;

			default:
				break;
			}
			return result;
		}

	}

}
