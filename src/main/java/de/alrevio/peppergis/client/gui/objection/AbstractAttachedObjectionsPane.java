/*
 * Shows a filterable table of objections with a publication-date range and an open-only toggle,
 * and leaves the data, the permission rules and an optional new-objection action to subclasses.
 * Every filter change calls update(), which reads the check boxes and date pickers and asks the
 * subclass's update(status, from, till) for models. It then orders those models and stores them in
 * the shared list field, which the inner table model reads rows from directly. A double-click on a
 * row opens that objection through an application message. The constructor builds the widgets
 * before the first update, since update reads them.
 */
package de.alrevio.peppergis.client.gui.objection;

import de.alrevio.peppergis.client.event.OpenObjectionMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.quality.ObjectionModel;
import de.alrevio.peppergis.client.model.quality.ObjectionModelImpl;
import de.alrevio.peppergis.client.objection.AbstractObjectionAction;
import de.alrevio.peppergis.client.util.ObjectionModelUtil;
import de.alrevio.peppergis.type.ObjectionStatus;
import de.alrevio.peppergis.type.ObjectionType;
import de.alrevio.peppergis.type.data.ObjectionFilters;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;

public abstract class AbstractAttachedObjectionsPane extends
		JPanel {

	private static final long serialVersionUID = 1L;
	private JTable table;
	private AttachedObjectionsTableModel tableModel;
	/**
	 * Rows in model order. update() replaces the whole list and the inner model's getValueAt and
	 * getResult read it, so its order fixes the model row indices.
	 */
	private List<ObjectionObject> list;
	private boolean displayType;
	private JCheckBox pickFromTill;
	private CalendarDatePicker from;
	private CalendarDatePicker till;
	private JCheckBox onlyActive;
	/**
	 * Set while one date listener moves the other picker, so the other listener ignores that
	 * programmatic change and only one update runs.
	 */
	private boolean dateUpdateLock = false;
	/**
	 * Null when the subclass offers no action; then no button row is added and update() skips
	 * enabling it.
	 */
	private AbstractObjectionAction objectionAction;
	private ModelEnviroment modelEnviroment;

	public AbstractAttachedObjectionsPane(boolean displayType,
			ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.displayType = displayType;
		this.modelEnviroment = modelEnviroment;

		list = new ArrayList<ObjectionObject>();
		// buildLayout must come first, because update reads the check boxes, pickers, tableModel
		// and objectionAction that it creates.
		buildLayout();
		update();
	}

	protected void buildLayout() {
		tableModel = new AttachedObjectionsTableModel();
		table = new JTable(tableModel);
		table.getColumnModel().getColumn(0).setPreferredWidth(10);
		JScrollPane tableScrollPane = new JScrollPane(table);
		MessageResolver res = ModelEnviroment.getMessageResolver();

		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Any left-button click count of two or more opens a row. The authorization check
				// runs before the selection is read, so an unauthorized user gets the error dialog
				// even when no row is selected.
				if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() >= 2) {
					if (!isAuthorized()) {
						JOptionPane.showMessageDialog(SwingUtils
								.findWindowOrInternalFrameParent(AbstractAttachedObjectionsPane.this),
								res.resolveMessage("error.authorization.notAuthorized"),
								res.resolveMessage("messages.default.error"),
								JOptionPane.ERROR_MESSAGE);
						return;
					}
					ObjectionModel o = getTableSelection();
					if (o != null) {
						if (isOpeningAllowed()) {
							// Only the selected objection is opened. The message carries its id
							// and the subclass's after-opened callback, which is null by default.
							Collection<Long> objectionIds = Collections
									.singleton(o.getId());
							OpenObjectionMessage om = new OpenObjectionMessage(
									objectionIds, getAfterOpenedConsumer());
							
							ModelEnviroment.getDesktopClientApplication()
									.dispatchApplicationMessage(om);
							// Hook that runs right after dispatching; it does nothing unless
							// overridden.
							doAfter();
						}
					}
				}
			}
		});
		// Header clicks can reorder the view, which is why getTableSelection converts view indices
		// to model indices.
		table.setAutoCreateRowSorter(true);

		// Shows enum cell values as their resolved message text; other values pass through
		// unchanged.
		DefaultTableCellRenderer enumRenderer = new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {

				if (value instanceof Enum) {
					value = ModelEnviroment.getMessageResolver()
							.resolveMessageForEnum(((Enum) value));
				}
				return super.getTableCellRendererComponent(table, value,
						isSelected, hasFocus, row, column);
			}
		};
		table.setDefaultRenderer(Enum.class, enumRenderer);
		// Also registered under each column class that is an enum type, such as ObjectionType for
		// the type column.
		for (int i = 0; i < tableModel.getColumnCount(); i++) {
			Class<?> clazz = tableModel.getColumnClass(i);
			if (Enum.class.isAssignableFrom(clazz)) {
				table.setDefaultRenderer(clazz, enumRenderer);
			}
		}

		pickFromTill = new JCheckBox(res.resolveMessage("messages.date.publication"));
		from = new CalendarDatePicker();
		till = new CalendarDatePicker();
		onlyActive = new JCheckBox(res.resolveMessage("messages.default.open.adjective"), true);
		// The pickers start disabled to match the unchecked range box, and its listener keeps them
		// in step.
		from.setEnabled(false);
		till.setEnabled(false);
		pickFromTill.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				from.setEnabled(pickFromTill.isSelected());
				till.setEnabled(pickFromTill.isSelected());
				update();
			}
		});
		onlyActive.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				update();
			}
		});

		CalendarGui.DateSelectionListener fromDateListener = new CalendarGui.DateSelectionListener() {

			@Override
			public void dateChanged(CalendarGui.DateSelectionChangedEvent e) {
				// Keeps from no later than till. If the new from date falls on a later day, till
				// is moved to it: from set to day 10 while till is day 5 makes till day 10. Values
				// on the same day with different times are left alone.
				if (!dateUpdateLock) {
					Date fromDate = from.getValue();
					Date tillDate = till.getValue();
					if (!TimeUtil.isSameDay(fromDate, tillDate)
							&& fromDate.after(tillDate)) {
						dateUpdateLock = true;
						till.setSelectedItem(fromDate);
						dateUpdateLock = false;
					}
					update();
				}
			}
		};
		CalendarGui.DateSelectionListener tillDateListener = new CalendarGui.DateSelectionListener() {

			@Override
			public void dateChanged(CalendarGui.DateSelectionChangedEvent e) {
				// Mirror of the from listener: a till date on an earlier day than from pulls from
				// back to that day.
				if (!dateUpdateLock) {
					Date fromDate = from.getValue();
					Date tillDate = till.getValue();
					if (!TimeUtil.isSameDay(fromDate, tillDate)
							&& fromDate.after(tillDate)) {
						dateUpdateLock = true;
						from.setSelectedItem(tillDate);
						dateUpdateLock = false;
					}
					update();
				}
			}
		};
		from.addDateSelectionListener(fromDateListener);
		till.addDateSelectionListener(tillDateListener);
		JPanel topPanel = new JPanel(null);

		GroupLayout layout = new GroupLayout(topPanel);
		topPanel.setLayout(layout);
		layout.setAutoCreateContainerGaps(true);
		layout.setHorizontalGroup(layout
				.createSequentialGroup()
				.addComponent(pickFromTill)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(from)
				.addComponent(till)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(onlyActive));

		
		layout.setVerticalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(
						pickFromTill).addComponent(from).addComponent(till)
				.addComponent(onlyActive));
		
		add(topPanel, BorderLayout.NORTH);
		add(tableScrollPane, BorderLayout.CENTER);
		
		// Asked once, while building; a null result leaves the pane without a south button row.
		objectionAction = getNewObjectionAction();
		


		if(objectionAction != null){
			JPanel panel = new JPanel(null);
			layout = new GroupLayout(panel);
			panel.setLayout(layout);

			JButton button = new JButton(objectionAction);
			layout.setAutoCreateContainerGaps(true);
			// The unbounded leading gap pushes the button to the right edge.
			layout.setHorizontalGroup(layout
					.createSequentialGroup()
					.addPreferredGap(
							LayoutStyle.ComponentPlacement.UNRELATED,
							0, Integer.MAX_VALUE)
					.addComponent(button));
			layout.setVerticalGroup(layout.createParallelGroup().addComponent(
					button));
			add(panel, BorderLayout.SOUTH);

		}
	}

	/**
	 * Hook for the callback passed with the open message; null means none.
	 */
	protected Runnable getAfterOpenedConsumer() {
		return null;
	}

	/**
	 * Checked only after a row is found; returning false makes the double-click do nothing and
	 * sends no message.
	 */
	protected boolean isOpeningAllowed() {
		return true;
	}

	/**
	 * Returns the model of the selected row, or null when nothing is selected. The view index is
	 * converted because the row sorter may reorder rows.
	 */
	public ObjectionModel getTableSelection() {
		ListSelectionModel lsm = table
				.getSelectionModel();
		int i = lsm.getMinSelectionIndex();
		// nothing selected
		if (i < 0) {
			return null;
		}
		return list.get(
				table.convertRowIndexToModel(i))
				.getModel();
	}

	public void update() {
		// Open statuses are those declared from NEW through RETRIEVE_PACKAGE in ObjectionStatus
		// order, both ends included. This set both filters the query and splits the result below.
		Set<ObjectionStatus> activeRange = EnumSet.range(ObjectionStatus.NEW,
				ObjectionStatus.RETRIEVE_PACKAGE);
		// A null status set or null dates are passed when the matching filter is switched off.
		Set<ObjectionStatus> status = onlyActive.isSelected() ? activeRange
				: null;
		Date from = pickFromTill.isSelected() ? this.from.getSelectedItem() : null;
		Date till = pickFromTill.isSelected() ? this.till.getSelectedItem() : null;
		
		List<ObjectionModel> nList = update(status, from, till);
	
		// Histories are attached before getCurrentStatus is read for each model below.
		ObjectionModelImpl.attachHistories(nList);
		// Closed objections come first, then open ones, each group ordered newest incident date
		// first: closed on days 9 and 4, then open on days 7 and 2. The header sorter can still
		// reorder the view.
		List<ObjectionModel> closeds = nList
				.stream()
				.filter(o -> !activeRange
						.contains(ObjectionModelUtil.getCurrentStatus(o)))
				.sorted((o1, o2) -> new ComparatorBuilder().append(
						o2.getIncidentDate(), o1.getIncidentDate()).compare())
				.collect(Collectors.toList());
		List<ObjectionModel> opens = nList
				.stream()
				.filter(o -> activeRange.contains(ObjectionModelUtil
						.getCurrentStatus(o)))
				.sorted((o1, o2) -> new ComparatorBuilder().append(
						o2.getIncidentDate(), o1.getIncidentDate()).compare())
				.collect(Collectors.toList());
		// Each model is wrapped with a null second argument, and the new list replaces the old one
		// that the table model reads.
		list = Stream.concat(closeds.stream(), opens.stream())
				.map(o -> new ObjectionObject(o, null))
				.collect(Collectors.toList());
		
		tableModel.prepareResult(list, modelEnviroment, null);
		
		
		// The table is notified only after both the list and the prepared result are in place.
		tableModel.fireTableDataChanged();
		if(objectionAction != null){
			// The action's enabled state is recomputed on every refresh.
			objectionAction.setEnabled(isNewObjectionAllowed());
		}
	}

	protected abstract boolean isNewObjectionAllowed();

	/**
	 * Supplies models for the filters. status is null when every status is wanted, and from and
	 * till are null when the date range is off. The first call comes from the constructor, before
	 * a subclass's own fields are assigned.
	 */
	protected abstract List<ObjectionModel> update(
			Set<ObjectionStatus> status, Date from, Date till);

	protected void doAfter() {
	}

	protected boolean isAuthorized() {
		return ModelEnviroment.getUserInformation().hasModule(
				PeppergisModule.OBJECTIONS, false);
	}

	protected abstract AbstractObjectionAction getNewObjectionAction();

	public boolean isDisplayType() {
		return displayType;
	}

	/**
	 * Serves rows from the enclosing pane's list, so it reflects the latest update(). Column 8
	 * shows the objection type when displayType is set; otherwise it falls through to the parent
	 * model.
	 */
	private class AttachedObjectionsTableModel extends ObjectionTableModel {

		private static final long serialVersionUID = 8098140241397382484L;
		private static final int TYPE_COLUMN = 8;

		
		public Object getValueAt(int rowIndex, int columnIndex) {
			ObjectionObject model = list
					.get(rowIndex);
			switch (columnIndex) {
			case TYPE_COLUMN:
				if (isDisplayType()) {
					// A missing type shows as an empty string.
					ObjectionType type = (model.getModel()).getType();
					return type == null ? ""
							: ModelEnviroment.getMessageResolver()
									.resolveMessageForEnum(type);
				}
				break;
			}
			return super.getValueAt(rowIndex, columnIndex);

		}

		public String getColumnName(int column) {
			switch (column) {
			case TYPE_COLUMN:
				if (isDisplayType()) {
					return ModelEnviroment.getMessageResolver()
							.resolveMessage("messages.default.type");
				}
				break;
			}
			return super.getColumnName(column);
		}

		@Override
		public Enum<?> getFieldAt(int col) {
			switch (col) {
			case 0:
				return ObjectionFilters.DetailsFields.AREANUMBER;
			case 1:
				return ObjectionFilters.DetailsFields.MEDIUM;
			case 2:
				return ObjectionFilters.DetailsFields.CAUSE;
			case 3:
				return ObjectionFilters.DetailsFields.STATUS;
			case 4:
				return ObjectionFilters.DetailsFields.DATE_INCIDENT;
			case 5:
				return ObjectionFilters.DetailsFields.DATE_INCIDENT_CALENDAR_WEEK;
			case 6:
				return ObjectionFilters.DetailsFields.DATE_OBJECTION;
			case 7:
				return ObjectionFilters.DetailsFields.DATE_OBJECTION_CALENDAR_WEEK;

			default:
				return null;
			}
		}

		@Override
		public Class<?> getColumnClass(int column) {
			switch (column) {
			case TYPE_COLUMN:
				return ObjectionType.class;
			}
			return super.getColumnClass(column);
		}

		@Override
		public List<ObjectionGroup> getResult() {
			return list.stream().map(o -> new ObjectionGroup(o, ObjectionGroup.Type.NONE))
					.collect(Collectors.toList());
		}

		@Override
		protected int getVisibleFieldCount() {
			// The type column adds one visible field.
			return isDisplayType() ? 10 : 9;
		}

		@Override
		protected Set<?> getFilterBody(Object u) {
			return null;
		}

		@Override
		public Map<ObjectionFilters, Object> getMapFilterButtons() {
			return null;
		}
		
	}

	public void clear() {
		// Empties the rows without touching the filters or the action state.
		list.clear();
		tableModel.fireTableDataChanged();
	}

}
