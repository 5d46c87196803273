/*
 * Shows a subscription's weekly delivery plan, starting from the week that contains a chosen date,
 * as four stacked tables: a weekday header row, the delivery type of each product entity per day,
 * and check-box grids that assign one customer location and one contact to each day. When the date
 * changes, initialize rebuilds everything. It reads the subscription time data for that week and
 * stores a location, contact and delivery type per weekday in weekDayMap. The table data is then
 * built from that map. Clicks that finish editing a day cell go through fireLocationChange or
 * fireContactChange, which update weekDayMap and notify the registered ChangeListeners.
 * Right-clicking a row opens an edit dialog, and its change is wrapped in an undo transaction.
 */
package de.alrevio.peppergis.client.gui.subscription;

import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.common.parcel.AbstractAllLocationChooserDialog;
import de.alrevio.peppergis.client.gui.customer.CustomerContactPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.DefaultTableRenderer;
import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductCourseModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityHistoryModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductHistoryModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataModelImpl;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;
import de.alrevio.peppergis.type.SubscriptionProductEntityDeliveryType;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.DateFormatter;

import org.apache.commons.collections.IteratorUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class SubscriptionTimeDataPane extends JPanel {

	private static final long serialVersionUID = -1272334357442930805L;

	/**
	 * One name column plus seven day columns. Every table and header array is sized by this value,
	 * and the day columns are 1 to 7.
	 */
	private final static int TABLE_COLUMN_SIZE = 8;

	private SubscriptionModel subscription;

	private List<CustomerLocationRelationModel> locations;

	private List<CustomerContactModel> contacts;

	/**
	 * Current selection for each weekday. addTimeData fills it from the stored time data, and
	 * getColumnValue adds empty entries for any missing day. The change handlers then overwrite
	 * the location or contact of a day.
	 */
	private Map<WeekDay, TimeDateEntity> weekDayMap;

	private JFormattedTextField validFrom;

	/**
	 * Tables that follow setEnabled. The weekday header table is never added, since it has no
	 * editable cells.
	 */
	private Collection<Component> enabledComponents;

	private DefaultTableModel locationTableModel, contactTableModel;

	/**
	 * One entry per product entity valid at the pane date, paired with its delivery type for each
	 * active weekday only. Days without active time data have no key, so their cells stay empty.
	 */
	private List<Tupel<SubscriptionProductEntityModel, Map<WeekDay, SubscriptionProductEntityDeliveryType>>> productEtities;

	private List<ChangeListener> changeListener = new LinkedList<>();

	private ModelEnviroment modelEnviroment;

	/**
	 * The date is normalized before it becomes the field value. The listener is attached only
	 * after that, so the initialize call at the end is the only build during construction.
	 */
	public SubscriptionTimeDataPane(SubscriptionModel subscription, Date date, ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.subscription = subscription;
		this.enabledComponents = new HashSet<>();
		this.validFrom = new JFormattedTextField(new DateFormatter(new SimpleDateFormat(ClientFormUtil.DATEFORMAT)));
		this.validFrom.setValue(TimeUtil.normalize(date));
		this.validFrom.addPropertyChangeListener("value", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// A cleared field yields null. Skipping it keeps the last built tables, because
				// initialize casts the value to Date and walks weekdays from it.
				if (evt.getNewValue() == null) {
					return;
				}
				// Drops the old scroll pane before initialize adds a freshly built one, so only
				// one set of tables stays in the BorderLayout center.
				removeAll();
				initialize();
				validate();
			}
		});
		this.modelEnviroment = modelEnviroment;
		initialize();
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Besides the panel itself, the day tables are switched. fireLocationChange and
		// fireContactChange check super.isEnabled and ignore edits while the pane is disabled.
		super.setEnabled(enabled);
		enabledComponents.forEach(c -> c.setEnabled(enabled));
	}

	/**
	 * Rebuilds all derived state and the Swing tables for the date in validFrom. The steps run in
	 * order: weekday time data first, because both the product entity columns (through activeDays)
	 * and the check-box grids (through weekDayMap) read it.
	 */
	private void initialize() {
		weekDayMap = new HashMap<>();
		productEtities = new ArrayList<>();

		Date date = (Date) validFrom.getValue();

		Date deliveryDate = date;
		// Steps back one day at a time until Monday. For a Thursday this takes three steps; for a
		// Monday the loop does not run.
		while (TimeUtil.get(deliveryDate, Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
			deliveryDate = TimeUtil.add(deliveryDate, Calendar.DAY_OF_YEAR, -1); // pick last monday
		}
		Set<WeekDay> activeDays = EnumSet.noneOf(WeekDay.class); // only weekdays with active subscriptions
		// Covers exactly seven consecutive days, Monday to Sunday. Each pass asks for the time
		// data valid on that day and advances one day at the end.
		for (int i = 0; i < 7; i++) {
			WeekDay wd = WeekDay.getWeekDay(deliveryDate);
			Collection<SubscriptionTimeDataModel> list = SubscriptionModelUtil.getTimeDatas(subscription, deliveryDate, false, false);
			for (SubscriptionTimeDataModel stm : list) {
				if (!PrimitiveUtil.nullToFalse(stm.getActive())) {
					continue; // inactive days
				}
				// Only the flag for the day currently being visited counts. When several active
				// records match the same day, each addTimeData call overwrites the previous one,
				// so the last record in the collection wins.
				if (wd == WeekDay.MONDAY && BooleanUtils.isTrue(stm.getMonday())) {
					addTimeData(stm, WeekDay.MONDAY);
					activeDays.add(WeekDay.MONDAY);
				}
				if (wd == WeekDay.TUESDAY && BooleanUtils.isTrue(stm.getTuesday())) {
					addTimeData(stm, WeekDay.TUESDAY);
					activeDays.add(WeekDay.TUESDAY);
				}
				if (wd == WeekDay.WEDNESDAY && BooleanUtils.isTrue(stm.getWednesday())) {
					addTimeData(stm, WeekDay.WEDNESDAY);
					activeDays.add(WeekDay.WEDNESDAY);
				}
				if (wd == WeekDay.THURSDAY && BooleanUtils.isTrue(stm.getThursday())) {
					addTimeData(stm, WeekDay.THURSDAY);
					activeDays.add(WeekDay.THURSDAY);
				}
				if (wd == WeekDay.FRIDAY && BooleanUtils.isTrue(stm.getFriday())) {
					addTimeData(stm, WeekDay.FRIDAY);
					activeDays.add(WeekDay.FRIDAY);
				}
				if (wd == WeekDay.SATURDAY && BooleanUtils.isTrue(stm.getSaturday())) {
					addTimeData(stm, WeekDay.SATURDAY);
					activeDays.add(WeekDay.SATURDAY);
				}
				if (wd == WeekDay.SUNDAY && BooleanUtils.isTrue(stm.getSunday())) {
					addTimeData(stm, WeekDay.SUNDAY);
					activeDays.add(WeekDay.SUNDAY);
				}
			}
			deliveryDate = TimeUtil.add(deliveryDate, Calendar.DAY_OF_YEAR, 1);
		}
		// Product entities come from the product course and history valid on the chosen date
		// itself, not on the Monday. Any missing step (course, product history or entity history)
		// simply leaves the delivery type table without that row.
		SubscriptionProductCourseModel current = SubscriptionModelUtil.getProductCourseForDate(subscription, date);
		if (current != null) {
			SubscriptionProductHistoryModel history = SubscriptionModelUtil.getProductStateForDate(current.getProduct(), date);
			if (history != null) {
				for (SubscriptionProductEntityRelationModel entityRelation : history.iterableProductEntityRelations()) {
					SubscriptionProductEntityModel entity = entityRelation.getProductEntity();
					SubscriptionProductEntityHistoryModel entityHistory = SubscriptionModelUtil.getProductEntityStateForDate(entity, date);
					if (entityHistory != null) {
						EnumMap<WeekDay, SubscriptionProductEntityDeliveryType> map = new EnumMap<>(WeekDay.class);
						// A day gets a delivery type only if some active time data covered it
						// during the week walk above. Other days stay absent from the map and are
						// rendered blank.
						if (activeDays.contains(WeekDay.MONDAY)) {
							map.put(WeekDay.MONDAY, entityHistory.getMonday());
						}
						if (activeDays.contains(WeekDay.TUESDAY)) {
							map.put(WeekDay.TUESDAY, entityHistory.getTuesday());
						}
						if (activeDays.contains(WeekDay.WEDNESDAY)) {
							map.put(WeekDay.WEDNESDAY, entityHistory.getWednesday());
						}
						if (activeDays.contains(WeekDay.THURSDAY)) {
							map.put(WeekDay.THURSDAY, entityHistory.getThursday());
						}
						if (activeDays.contains(WeekDay.FRIDAY)) {
							map.put(WeekDay.FRIDAY, entityHistory.getFriday());
						}
						if (activeDays.contains(WeekDay.SATURDAY)) {
							map.put(WeekDay.SATURDAY, entityHistory.getSaturday());
						}
						if (activeDays.contains(WeekDay.SUNDAY)) {
							map.put(WeekDay.SUNDAY, entityHistory.getSunday());
						}
						productEtities.add(new Tupel<>(entity, map));
					}
				}
			}
		}
		CustomerModel cm = subscription.getCustomer();
		// Without a customer both lists are empty, which yields location and contact tables with
		// headers but no rows.
		locations = cm == null ? new ArrayList<>() : IteratorUtils.toList(cm.iterateLocations());
		// Rows are ordered by the same display text the first column renders: the parcel address
		// for locations, the contact display string for contacts.
		locations.sort(new StringComparator<CustomerLocationRelationModel>(true) {
			@Override
			protected String getString(CustomerLocationRelationModel o) {
				return objectToString(o);
			}
		});
		contacts = cm == null ? new ArrayList<>() : new ArrayList<>(//
				CollectionUtil.iterableToList(cm.iterableCustomerContacts()).stream().filter(c -> PrimitiveUtil.nullToTrue(c.getActive())).collect(Collectors.toList()));
		contacts.sort(new StringComparator<CustomerContactModel>(true) {
			@Override
			protected String getString(CustomerContactModel o) {
				return objectToString(o);
			}
		});

		Box tablePanel = Box.createVerticalBox();
		// The weekday table has no rows. Only its header is placed here, giving the day names once
		// above the tables below it.
		JTable wd = createWeekDayTable();
		tablePanel.add(wd.getTableHeader());
		tablePanel.add(wd);
		JTable dt = createDeliveryTypeTable();
		enabledComponents.add(dt);
		// The delivery type table is added without its header, so it sits directly under the
		// weekday names.
		tablePanel.add(dt);
		JTable lt = createLocationTable();
		enabledComponents.add(lt);
		tablePanel.add(lt.getTableHeader());
		tablePanel.add(lt);
		JTable ct = createContactTable();
		enabledComponents.add(ct);
		tablePanel.add(ct.getTableHeader());
		tablePanel.add(ct);
		JScrollPane scrollPane = new JScrollPane(tablePanel);
		scrollPane.setBorder(new EmptyBorder(10, 5, 5, 5));
		add(scrollPane, BorderLayout.CENTER);
	}

	private JTable createWeekDayTable() {
		DefaultTableModel tm = new DefaultTableModel();
		// Zero rows with eight columns. Only the header, labelled "#" and the short day names, is
		// ever visible.
		tm.setDataVector(new Object[0][TABLE_COLUMN_SIZE], createColumnHeader(null, true));
		JTable t = new JTable(tm);
		setPlanTableStyle(t, null);
		return t;
	}

	private JTable createDeliveryTypeTable() {
		DefaultTableModel tm = new DefaultTableModel() {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		// Read only. Each row is a product entity name followed by seven delivery types.
		tm.setDataVector(createDeliveryTypeTableData(), createColumnHeader("messages.product.products", false));
		JTable t = new JTable(tm);
		setDeliveryTypeTableStyle(t);
		return t;
	}

	private JTable createLocationTable() {
		locationTableModel = new DefaultTableModel() {
			private static final long serialVersionUID = -4785937072009892666L;

			@Override
			public boolean isCellEditable(int row, int col) {
				return false;
			}

			@Override
			public Class<?> getColumnClass(int column) {
				// Column 0 holds the location object, rendered through objectToString. Declaring
				// Boolean for the day columns makes JTable draw them as check boxes.
				switch (column) {
					case 0:
						return String.class;
					default:
						return Boolean.class;
				}
			}
		};
		locationTableModel.setDataVector(createLocationTableData(), createColumnHeader("messages.offer.deliveryAddress", false));
		JTable t = new JTable(locationTableModel);
		// When editing of a day cell stops, the shared Boolean editor reports it here, and the
		// handler reads the selected cell of this table.
		setPlanTableStyle(t, new CellEditorListener() {
			@Override
			public void editingStopped(ChangeEvent e) {
				fireLocationChange(t);
			}

			@Override
			public void editingCanceled(ChangeEvent e) {
			}
		});
		t.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				// Column 0 holds the model object itself, so the clicked row's location can be
				// passed straight to the edit action.
				final CustomerLocationRelationModel cl = (CustomerLocationRelationModel) t.getValueAt(t.rowAtPoint(e.getPoint()), 0);
				// Only the right mouse button opens the edit menu. Rows whose first cell is null
				// are ignored.
				if (cl != null && e.getButton() == MouseEvent.BUTTON3) {
					JPopupMenu pm = new JPopupMenu();
					pm.add(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.edit")) {
						private static final long serialVersionUID = -3336289019356451948L;

						@Override
						public void actionPerformed(ActionEvent ae) {
							changeLocation(cl);
						}
					});
					pm.show(t, e.getX(), e.getY());
				}
			}
		});
		return t;
	}

	private JTable createContactTable() {
		// Same layout as the location table: a contact object in column 0, then Boolean cells for
		// the seven days.
		contactTableModel = new DefaultTableModel() {
			private static final long serialVersionUID = 4943865132605826638L;

			@Override
			public boolean isCellEditable(int row, int col) {
				return false;
			}

			@Override
			public Class<?> getColumnClass(int column) {
				switch (column) {
					case 0:
						return String.class;
					default:
						return Boolean.class;
				}
			}
		};
		contactTableModel.setDataVector(createContactTableData(), createColumnHeader("messages.customer.customerContact", false));
		JTable t = new JTable(contactTableModel);
		setPlanTableStyle(t, new CellEditorListener() {
			@Override
			public void editingStopped(ChangeEvent e) {
				fireContactChange(t);
			}

			@Override
			public void editingCanceled(ChangeEvent e) {
			}
		});
		t.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				final CustomerContactModel cc = (CustomerContactModel) t.getValueAt(t.rowAtPoint(e.getPoint()), 0);
				if (cc != null && e.getButton() == MouseEvent.BUTTON3) {
					JPopupMenu pm = new JPopupMenu();
					pm.add(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.edit")) {
						private static final long serialVersionUID = -3336289019356451948L;

						@Override
						public void actionPerformed(ActionEvent ae) {
							changeContact(cc);
						}
					});
					pm.show(t, e.getX(), e.getY());
				}
			}
		});
		return t;
	}

	/**
	 * Lets the user pick a parcel for the location. The location object is changed in place, so
	 * the tables pick up the new address on the repaint that follows.
	 */
	private void changeLocation(final CustomerLocationRelationModel location) {
		String s = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.selectAddress");
		AbstractAllLocationChooserDialog d = new AbstractAllLocationChooserDialog(this, s, this.modelEnviroment) {
			private static final long serialVersionUID = -8770252369144800941L;

			@Override
			protected void doOk(ParcelModel parcelModel) {
				// Closing without a choice passes null and leaves the location untouched. A real
				// choice is recorded as one undo transaction named after the location id.
				if (parcelModel != null) {
					UndoManager um = SubscriptionTimeDataPane.this.modelEnviroment.getUndoManager();
					um.startTransaction();
					location.setParcel(parcelModel);
					um.finishTransaction("change parcel of customer location - " + location.getId());
				}
			}

			@Override
			protected void mouseDoubleClicked(ParcelModel parcel) {
				// A double click takes the same path as the OK button and then runs the dialog's
				// normal post-OK handling.
				doOk(parcel);
				doAfterOk();
			}
		};
		d.setVisible(true);
		repaint(1);
	}

	private void changeContact(final CustomerContactModel contact) {
		// Transactions are switched off in the pane because close below opens its own transaction
		// around copying the values back. This keeps the whole contact edit as a single undo step.
		final CustomerContactPane p = new CustomerContactPane(modelEnviroment) {
			private static final long serialVersionUID = 7038063700737068400L;

			@Override
			protected boolean isWithTransactions() {
				return false;
			}
		};
		p.setValue(contact);
		p.setEditable(true);
		// Application modal, so setVisible blocks until the dialog closes. The repaint then shows
		// the edited contact.
		new AbstractCommonDialog(this.modelEnviroment, SubscriptionTimeDataPane.this, "", Dialog.ModalityType.APPLICATION_MODAL, true, false) {
			private static final long serialVersionUID = 8898814048778817440L;

			@Override
			protected Component getMainComponent() {
				return p;
			}

			@Override
			protected boolean close() {
				UndoManager um = SubscriptionTimeDataPane.this.modelEnviroment.getUndoManager();
				um.startTransaction();
				// Copies the pane's fields into the contact object itself, on every close of this
				// dialog.
				p.adaptValuesToModel(contact);
				um.finishTransaction("change customer contact - " + contact.getId());
				return super.close();
			}
		}.setVisible(true);
		repaint(1);
	}

	private void fireLocationChange(JTable t) {
		int row = t.getSelectedRow();
		int col = t.getSelectedColumn();
		// Column 0 is the name column and a negative row means no selection. Neither can carry a
		// day assignment, and a disabled pane ignores the edit.
		if (row < 0 || col < 1 || !super.isEnabled()) {
			return;
		}
		CustomerLocationRelationModel clrm = (CustomerLocationRelationModel) t.getValueAt(row, 0);
		// A day that is not in a break is forced to true, so a clicked cell outside a break always
		// ends up selected. Inside a break the cell keeps its toggled value, and false clears the
		// day's location.
		Boolean valueAt = (Boolean) t.getValueAt(row, col) || !isInBreakTime(col);
		if (valueAt) {
			// Only one location per day: every other row in this column is set to false before the
			// chosen cell is written.
			updateColumn(t);
		} else {
			clrm = null;
		}
		t.setValueAt(valueAt, row, col);
		WeekDay wd = getColumnWeekDay(col);
		// The entry exists because createLocationTableData filled all seven days through
		// getColumnValue.
		weekDayMap.get(wd).clrm = clrm;
		// Repaints every row of the column after the current event finishes, so the boxes cleared
		// by updateColumn are redrawn.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < t.getRowCount(); i++) {
					locationTableModel.fireTableCellUpdated(i, col);
				}
			}
		});
		fireStateChanged(this);
	}

	private void fireContactChange(JTable t) {
		int row = t.getSelectedRow();
		int col = t.getSelectedColumn();
		if (row < 0 || col < 1 || !super.isEnabled()) {
			return;
		}
		CustomerContactModel ccm = (CustomerContactModel) t.getValueAt(row, 0);
		// Same rule as for locations: a day outside a break is always selected, and inside a break
		// false clears the day's contact.
		Boolean valueAt = (Boolean) t.getValueAt(row, col) || !isInBreakTime(col);
		if (valueAt) {
			updateColumn(t);
		} else {
			ccm = null;
		}
		t.setValueAt(valueAt, row, col);
		WeekDay wd = getColumnWeekDay(col);
		// Stores the chosen contact, or null, as the contact for the column's weekday.
		weekDayMap.get(wd).ccm = ccm;
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < t.getRowCount(); i++) {
					contactTableModel.fireTableCellUpdated(i, col);
				}
			}
		});
		fireStateChanged(this);
	}

	public void addChangeListener(ChangeListener listener) {
		this.changeListener.add(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		this.changeListener.remove(listener);
	}

	private void fireStateChanged(Object source) {
		// A new ChangeEvent is built for each listener, and listeners run in the order they were
		// added.
		changeListener.forEach(l -> l.stateChanged(new ChangeEvent(source)));
	}

	@SuppressWarnings("unused")
	private int findNoSelected(JTable t) {
		int row = t.getSelectedRow();
		int col = t.getSelectedColumn();
		if (t.getRowCount() == 1)
			return row;
		for (int i = 0; i < t.getRowCount(); i++) {
			if (i != row && (Boolean) t.getValueAt(row, col)) {
				return row = i;
			}
		}
		return row;
	}

	/**
	 * Makes the selected row the only true cell in the selected column by writing false to every
	 * other row; the selected cell itself is written by the caller.
	 */
	private void updateColumn(JTable t) {
		int row = t.getSelectedRow();
		int col = t.getSelectedColumn();
		for (int i = 0; i < t.getRowCount(); i++) {
			if (i != row) {
				t.setValueAt(false, i, col);
			}
		}
	}

	private String[] createColumnHeader(String titleKey, boolean withWeekDay) {
		String[] columnHeader = new String[TABLE_COLUMN_SIZE];
		// A blank or null key gives "#" as the first title; otherwise the key is resolved through
		// the message resolver.
		columnHeader[0] = StringUtil.isBlank(titleKey) ? "#" : ModelEnviroment.getMessageResolver().resolveMessage(titleKey);
		if (withWeekDay) {
			columnHeader[1] = ModelEnviroment.getMessageResolver().resolveMessage("gui.date.monday.short");
			columnHeader[2] = ModelEnviroment.getMessageResolver().resolveMessage("gui.date.tuesday.short");
			columnHeader[3] = ModelEnviroment.getMessageResolver().resolveMessage("gui.date.wednesday.short");
			columnHeader[4] = ModelEnviroment.getMessageResolver().resolveMessage("gui.date.thursday.short");
			columnHeader[5] = ModelEnviroment.getMessageResolver().resolveMessage("gui.date.friday.short");
			columnHeader[6] = ModelEnviroment.getMessageResolver().resolveMessage("gui.date.saturday.short");
			columnHeader[7] = ModelEnviroment.getMessageResolver().resolveMessage("gui.date.sunday.short");
		} else {
			// Non-weekday tables get single-space titles, so their day columns carry no label and
			// line up under the weekday header above.
			columnHeader[1] = " ";
			columnHeader[2] = " ";
			columnHeader[3] = " ";
			columnHeader[4] = " ";
			columnHeader[5] = " ";
			columnHeader[6] = " ";
			columnHeader[7] = " ";
		}
		return columnHeader;
	}

	private Object[][] createDeliveryTypeTableData() {
		Object[][] data = new Object[productEtities.size()][TABLE_COLUMN_SIZE];
		for (int i = 0; i < productEtities.size(); i++) {
			Tupel<SubscriptionProductEntityModel, Map<WeekDay, SubscriptionProductEntityDeliveryType>> tupel = productEtities.get(i);
			data[i][0] = tupel.getElement1().getName();
			for (int column = 1; column < TABLE_COLUMN_SIZE; column++) {
				// Columns are mapped to weekdays through getColumnWeekDay. Days missing from the
				// entity's map give null, which the renderer shows as an empty label.
				data[i][column] = tupel.getElement2().get(getColumnWeekDay(column));
			}
		}
		return data;
	}

	private Object[][] createLocationTableData() {
		Object[][] data = new Object[locations.size()][TABLE_COLUMN_SIZE];
		int row = 0;
		for (CustomerLocationRelationModel clrm : locations) {
			data[row] = new Object[TABLE_COLUMN_SIZE];
			data[row][0] = clrm;
			for (int column = 1; column < TABLE_COLUMN_SIZE; column++) {
				TimeDateEntity columnValue = getColumnValue(column);
				CustomerLocationRelationModel clrm1 = columnValue.clrm;
				// The comparison is by object identity: a box is ticked only when the day's stored
				// location is this same object and the day is not flagged as a break. With no
				// location stored for a day, the whole column is unticked.
				data[row][column] = clrm == clrm1 && !columnValue.breakTime;
			}
			row++;
		}
		return data;
	}

	private Object[][] createContactTableData() {
		Object[][] data = new Object[contacts.size()][TABLE_COLUMN_SIZE];
		int row = 0;
		for (CustomerContactModel ccm : contacts) {
			data[row] = new Object[TABLE_COLUMN_SIZE];
			data[row][0] = ccm;
			for (int column = 1; column < TABLE_COLUMN_SIZE; column++) {
				CustomerContactModel ccm1 = getColumnValue(column).ccm;
				// Also an identity comparison. Every day whose stored contact is null leaves the
				// whole column unticked.
				data[row][column] = ccm == ccm1;
			}
			row++;
		}
		return data;
	}

	/**
	 * Adds an empty entry the first time a day is read. After building the table data, every
	 * weekday therefore has an entry for the change handlers to write into.
	 */
	private TimeDateEntity getColumnValue(int col) {
		WeekDay wd = getColumnWeekDay(col);
		TimeDateEntity t = weekDayMap.get(wd);
		if (t == null) {
			weekDayMap.put(wd, t = new TimeDateEntity(null, null, null, false));
		}
		return t;
	}

	/**
	 * Shifts the column index up by one and wraps the last column to 1. Column 1 (Monday in the
	 * header) gives WeekDay.valueOf(2), column 6 gives 7, and column 7 (Sunday) gives 1.
	 */
	private WeekDay getColumnWeekDay(int col) {
		if (++col == TABLE_COLUMN_SIZE) {
			col = 1;
		}
		return WeekDay.valueOf(col);
	}

	private void setDeliveryTypeTableStyle(JTable t) {
		t.setCellSelectionEnabled(false);
		t.setRowHeight(25);
		t.setRowMargin(5);
		int col = 0;
		Enumeration<TableColumn> tcs = t.getColumnModel().getColumns();
		while (tcs.hasMoreElements()) {
			TableColumn tc = tcs.nextElement();
			if (col == 0) {
				tc.setPreferredWidth(250);
				tc.setCellRenderer(new DefaultTableRenderer() {
					@Override
					protected String getString(Object o) {
						return o == null ? "" : o.toString();
					}
				});
			} else {
				tc.setCellRenderer(new TableCellRenderer() {
					@Override
					public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
						// Enum values appear as their resolved message text. Anything else,
						// including null for inactive days, shows as an empty label.
						String text = value instanceof Enum<?> ? ModelEnviroment.getMessageResolver().resolveMessageForEnum(((Enum<?>) value)) : "";
						JLabel label = new JLabel(text);
						label.setVerticalAlignment(JLabel.CENTER);
						label.setHorizontalAlignment(JLabel.CENTER);
						label.setFont(table.getFont());
						return label;
					}
				});
				tc.setPreferredWidth(60);
			}
			col++;
		}
	}

	@SuppressWarnings("unused")
	private EnumComboBox<SubscriptionDeliveryType> createDeliveryTypeComboBox(int row, final int column, final JTable planTable) {
		// Builds a combo box bound to the weekday entry of the given column. Selecting a value
		// writes it to that entry's delivery type, and a deselect that leaves nothing selected
		// clears it.
		final EnumComboBox<SubscriptionDeliveryType> comboBox = new EnumComboBox<SubscriptionDeliveryType>(SubscriptionDeliveryType.class, true);
		WeekDay wd = getColumnWeekDay(column);
		final TimeDateEntity tde = weekDayMap.get(wd);
		comboBox.setSelectedValue(tde.sdt);
		comboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if ((e.getStateChange() == ItemEvent.SELECTED || e.getStateChange() == ItemEvent.DESELECTED && comboBox.getSelectedValue() == null)
						) {
					tde.sdt = comboBox.getSelectedValue();
				}
			}

		});
		return comboBox;
	}

	private void setPlanTableStyle(final JTable t, final CellEditorListener cellEditorListener) {
		t.setCellSelectionEnabled(false);
		t.setRowHeight(25);
		t.setRowMargin(5);
		final MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer() {
			@Override
			protected int getCellHeight() {
				return 30;
			}
		};
		int col = 0;
		Enumeration<TableColumn> enumeration = t.getColumnModel().getColumns();
		while (enumeration.hasMoreElements()) {
			TableColumn tableColumn = enumeration.nextElement();
			// Every column starts at 250 pixels; the day columns are then narrowed to 60 below, so
			// only the name column stays wide.
			tableColumn.setPreferredWidth(250);
			tableColumn.setHeaderRenderer(headerRenderer);
			if (col == 0) {
				tableColumn.setCellRenderer(new DefaultTableRenderer() {
					@Override
					protected String getString(Object o) {
						return o == null ? "" : objectToString(o);
					}
				});
			} else {
				tableColumn.setPreferredWidth(60);
				if (cellEditorListener != null) {
					// The editor is the table's default editor for the column class, Boolean for
					// the day columns. The listener is attached to that editor, and the same
					// editor is set on each day column.
					TableCellEditor editor = t.getDefaultEditor(t.getColumnClass(col));
					editor.addCellEditorListener(cellEditorListener);
					tableColumn.setCellEditor(editor);
				}
			}
			col++;
		}
		// highlight current day
		Calendar cal = Calendar.getInstance();
		cal.setTime((Date) validFrom.getValue());
		// The highlight compares header text with the locale's short weekday name for the pane
		// date. Only the weekday table carries day names, and a column is darkened only when the
		// resolved label equals that name exactly.
		String dayOfWeek = DateFormatSymbols.getInstance().getShortWeekdays()[cal.get(Calendar.DAY_OF_WEEK)];
		for (int i = 0; i < t.getColumnCount(); i++) {
			if (t.getColumnName(i).equals(dayOfWeek)) {
				t.getColumnModel().getColumn(i).setHeaderRenderer(new TableCellRenderer() {
					@Override
					public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
						// Delegates to the shared multi-line renderer and darkens the background
						// it produced, so the highlighted column keeps the normal header look
						// apart from its colour.
						Component comp = headerRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
						comp.setBackground(comp.getBackground().darker());
						return comp;
					}
				});
			}
		}
	}

	/**
	 * Gives the display text of a contact, or the address of a location's parcel. Locations
	 * without a parcel, and objects of any other type, give an empty string.
	 */
	private String objectToString(Object o) {
		String s = "";
		if (o instanceof CustomerContactModel) {
			s = CustomerModelUtil.getDisplayString((CustomerContactModel) o);
		} else if (o instanceof CustomerLocationRelationModel) {
			ParcelModel parcel = ((CustomerLocationRelationModel) o).getParcel();
			if (parcel != null) {
				s = ParcelModelUtil.getAddress(parcel);
			}
		}
		return s;
	}

	private void addTimeData(SubscriptionTimeDataModel subscriptionTimeData, WeekDay weekDay) {
		// Creates the day's entry on first use. The entry's location, contact and delivery type
		// are then all replaced, null values included.
		TimeDateEntity t = weekDayMap.get(weekDay);
		if (t == null) {
			weekDayMap.put(weekDay, t = new TimeDateEntity(null, null, null, false));
		}
		t.clrm = subscriptionTimeData.getCustomerLocation();
		t.ccm = subscriptionTimeData.getCustomerContact();
		t.sdt = subscriptionTimeData.getDeliveryType();
	}

	public void adaptValuesToModel(Date date) {
	}

	public boolean hasChanges(Date date) {
		return false;
	}

	private void addTimeDataModel(Date date, WeekDay wd) {
		TimeDateEntity nt, ot = weekDayMap.get(wd);
		// The day's values are carried over only when location, contact and delivery type are all
		// set; otherwise the new record starts from an empty entity.
		if (ot.clrm == null || ot.ccm == null || ot.sdt == null) {
			nt = new TimeDateEntity(null, null, null, false);
		} else {
			nt = new TimeDateEntity(ot.clrm, ot.ccm, ot.sdt, ot.breakTime);
		}
		Collection<SubscriptionTimeDataModel> futureTimeDatas = SubscriptionModelUtil.getFutureTimeDataWeekDayMap(subscription, date).get(wd);
		boolean noBreak = true;
		// noBreak stays true when there are no future records, because the hook is not called.
		// When there are some and the hook returns false, nothing is deleted and the method
		// returns without writing.
		if (!futureTimeDatas.isEmpty() && (noBreak = futureValuesShallGetDeleted())) {
			for (SubscriptionTimeDataModel futureTimeData : futureTimeDatas) {
				futureTimeData.delete();
			}
		}
		if (!noBreak) {
			return;
		}
		// Reuses the record valid from exactly this date when one exists, so writing the same day
		// twice updates that record instead of adding a second one.
		SubscriptionTimeDataModel stdm = getTimeData(date, wd);
		stdm.setUserCreate(ModelEnviroment.getUserInformation().getUserModel());
		stdm.setSubscription(subscription);
		stdm.setDeliveryType(nt.sdt);
		stdm.setCustomerLocation(nt.clrm);
		stdm.setCustomerContact(nt.ccm);
		stdm.setValidFrom(date);
		// Clears all seven day flags first, so only the switch below marks the single weekday this
		// record applies to.
		stdm.setMonday(false);
		stdm.setTuesday(false);
		stdm.setWednesday(false);
		stdm.setThursday(false);
		stdm.setFriday(false);
		stdm.setSaturday(false);
		stdm.setSunday(false);
		switch (wd) {
			case MONDAY:
				stdm.setMonday(true);
				break;
			case TUESDAY:
				stdm.setTuesday(true);
				break;
			case WEDNESDAY:
				stdm.setWednesday(true);
				break;
			case THURSDAY:
				stdm.setThursday(true);
				break;
			case FRIDAY:
				stdm.setFriday(true);
				break;
			case SATURDAY:
				stdm.setSaturday(true);
				break;
			case SUNDAY:
				stdm.setSunday(true);
				break;
		}
	}

	/**
	 * Hook for subclasses. true lets addTimeDataModel delete later records for the weekday before
	 * writing; false makes it skip the write entirely.
	 */
	protected boolean futureValuesShallGetDeleted() {
		return true;
	}

	protected boolean isEditable() {
		return false;
	}

	protected boolean isInBreakTime(int col) {
		// The date checked is the first date of the week tuple for the pane date plus col - 1
		// days. Column 1 checks that first day and column 7 the sixth day after it.
		Tupel<Date, Date> tupel = TimeUtil.getWeekTupel(getDate());
		return SubscriptionModelUtil.isInBreakTime(subscription, TimeUtil.add(tupel.getElement1(), Calendar.DAY_OF_YEAR, col - 1), false, false);
	}

	public Date getDate() {
		return (Date) validFrom.getValue();
	}

	private SubscriptionTimeDataModel getTimeData(Date date, WeekDay wd) {
		// Takes the first record in the weekday's list, and returns it only if its normalized
		// valid-from equals the normalized date. In every other case a new unsaved model is
		// returned.
		Map<WeekDay, List<SubscriptionTimeDataModel>> map = SubscriptionModelUtil.getTimeDataWeekDayMapDesc(subscription, date, false, false);
		List<SubscriptionTimeDataModel> list = map.get(wd);
		SubscriptionTimeDataModel existingTimeData = list != null && !list.isEmpty() ? list.get(0) : null;
		return existingTimeData != null && TimeUtil.normalize(existingTimeData.getValidFrom()).equals(TimeUtil.normalize(date)) ? existingTimeData
				: new SubscriptionTimeDataModelImpl();
	}

	/**
	 * Mutable holder for one weekday's location, contact, delivery type and break flag. The tables
	 * and handlers in this pane update it in place.
	 */
	private class TimeDateEntity {
		private CustomerLocationRelationModel clrm;
		private CustomerContactModel ccm;
		private SubscriptionDeliveryType sdt;
		private boolean breakTime;

		public TimeDateEntity(CustomerLocationRelationModel clrm, CustomerContactModel ccm, SubscriptionDeliveryType sdt, boolean breakTime) {
			this.clrm = clrm;
			this.ccm = ccm;
			this.sdt = sdt;
			this.breakTime = breakTime;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof TimeDateEntity) {
				TimeDateEntity other = (TimeDateEntity) obj;
				// Equality covers location, contact and delivery type only; two entries that
				// differ just in breakTime compare as equal.
				return new EqualsBuilder().append(clrm, other.clrm).append(ccm, other.ccm).append(sdt, other.sdt).isEquals();
			}
			return false;
		}
	}

}
