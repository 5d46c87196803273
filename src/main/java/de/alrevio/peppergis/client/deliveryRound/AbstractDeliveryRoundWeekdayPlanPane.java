package de.alrevio.peppergis.client.deliveryRound;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.TableCellComponentEditor;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.DefaultTableRenderer;
import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.model.appearance.AppearanceCalendarObject;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.TableHeaderWithComponentLayout;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Plan table with one row per area and seven day columns, plus an optional leading area column.
 * Subclasses map columns to weekdays and dates, and supply the areas, the wage parameters and each
 * area's relations.
 */
public abstract class AbstractDeliveryRoundWeekdayPlanPane extends JPanel {
	private static final long serialVersionUID = -7917905256544227862L;
	/**
	 * With the area column there are 8 columns; without it, 7 day columns starting at index 0.
	 */
	private static final int PLAN_TABLE_COLUMN_SIZE = 8; // Areas + 7 days
	private AreaLayerModel areaLayer;
	private JTable planTable;
	private JComboBox<String> planAreaFilter = new JComboBox<String>();
	private DeliveryRoundModel selected;
	private boolean withFirstColumn;

	/** Constructor with the area column */
	public AbstractDeliveryRoundWeekdayPlanPane() {
		this(true);
	}

	/** @param withFirstColumn true: first column with area, false: only day of delivery round columns */
	public AbstractDeliveryRoundWeekdayPlanPane(boolean withFirstColumn) {
		super(new BorderLayout());
		this.withFirstColumn = withFirstColumn;

		// This runs from the constructor, so createColumnHeader calls the abstract
		// getWeekDayFromColumn and getDateFromColumn before any subclass fields are initialized.
		// Implementations must not depend on their own instance state.
		initialize();
	}

	protected void initialize() {
		JScrollPane scrollPane = new JScrollPane(planTable = createPlanTable());
		scrollPane.setBorder(new EmptyBorder(10, 0, 0, 0));
		add(scrollPane, BorderLayout.CENTER);

		planAreaFilter.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Only SELECTED is handled, so a change of filter rebuilds the table once rather
				// than again for the DESELECTED event.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					sortAndFilterPlanTable(false);
				}
			}
		});
	}

	protected JTable getPlanTable() {
		return planTable;
	}

	protected abstract DeliveryRoundModel getSelectedValue();

	protected abstract void clearAreas();

	protected abstract void afterChange();

	public void selectedValueChanged() {
		DeliveryRoundModel selectedValue = getSelectedValue();
		// With no round there is nothing to edit. The areas are cleared and the table rows are
		// removed.
		if (selectedValue == null) {
			clearAreas();
			((DefaultTableModel) planTable.getModel()).setRowCount(0);
		} else if (!selectedValue.equals(selected)) {
			clearAreas();
			selected = selectedValue;
			// The empty data must have exactly as many columns as createColumnHeader returns.
			Object[][] data = new Object[0][PLAN_TABLE_COLUMN_SIZE - (withFirstColumn ? 0 : 1)];
			DefaultTableModel tm = (DefaultTableModel) planTable.getModel();
			tm.setDataVector(data, createColumnHeader());
			tm.fireTableDataChanged();
			setPlanTableStyle(planTable);
			afterChange();
		}
		selected = selectedValue;
	}

	private JTable createPlanTable() {
		JTable planTable = new JTable();
		DefaultTableModel tm = new DefaultTableModel() {
			private static final long serialVersionUID = 3448828134236434722L;

			@Override
			public boolean isCellEditable(int row, int col) {
				return isColEditable(col);
			}
		};
		tm.setColumnIdentifiers(createColumnHeader());
		planTable.setModel(tm);
		setPlanTableStyle(planTable);
		return planTable;
	}

	/** Is this column editable based on selectedValue and appearanceCalendar.
	 * @param col Columns of the Plan Table
	 * @return
	 * - first column in statistics show the area name (not editable)
	 * - true: column according weekday of appearance calendar for editable
	 */
	private boolean isColEditable(int col) {
		// Column 0 is locked only when it holds the area. Without a round or an appearance
		// calendar, no column is editable.
		if ((withFirstColumn && col == 0) || selected == null || selected.getAppearanceCalendar() == null) {
			return false; // first column for areas are not editable and DeliveryRound without AppearanceCalendar
		}
		AppearanceCalendarObject ac = new AppearanceCalendarObject(selected.getAppearanceCalendar());
		Collection<WeekDay> wds = ac.getWeekDays();
		WeekDay wd = getWeekDayFromColumn(col);
		// A day column is editable only if its weekday is one of the calendar's delivery days.
		return wds.contains(wd);
	}

	/** Day to edit for the selected delivery round */
	protected abstract WeekDay getWeekDayFromColumn(int column);

	/** Day to edit for the selected delivery round */
	protected abstract Date getDateFromColumn(int column);

	/** Column headers with the weekdays and their dates */
	private String[] createColumnHeader() {
		int colCount = PLAN_TABLE_COLUMN_SIZE - (withFirstColumn ? 0 : 1);
		String[] columnHeader = new String[colCount];
		int i = 0;
		if (withFirstColumn) {
			// The trailing blank lines make the area header as tall as the multi-line day headers.
			columnHeader[0] = ModelEnviroment.getMessageResolver().resolveMessage("messages.area.area1") + "\n \n \n"; // 3 Zeilen kurz
			i = 1;
		}
		for (; i < colCount; i++) {
			WeekDay wd = getWeekDayFromColumn(i);
			Date d = getDateFromColumn(i);
			// The message key is built from the enum name, e.g. WeekDay.MONDAY gives
			// "gui.date.monday.short".
			columnHeader[i] = ModelEnviroment.getMessageResolver().resolveMessage("gui.date." + wd.name().toLowerCase() + ".short");
			columnHeader[i] += " \n" + ClientFormUtil.dateToString(d, FormUtil.DATEFORMAT);
		}
		return columnHeader;
	}

	/** All areas on the selected layer with wagParameter for their week days of the DeliveryRound.
	 * @param areas Filtered areas for the layer
	 */
	protected Object[][] createPlanTableData(List<AreaObjectModel> areas) {
		int columnCount = PLAN_TABLE_COLUMN_SIZE - (withFirstColumn ? 0 : 1);
		Object[][] data = new Object[areas.size()][columnCount];
		// This reorders the caller's list in place. Areas with fewer set day parameters come
		// first, e.g. 2 set days before 5, and ties are ordered by shortcut ignoring case. The
		// counts are recomputed on every comparison.
		Collections.sort(areas, new Comparator<AreaObjectModel>() { // Sortiere nach Anzahl der gesetzten Parameter und danach nach Kürzel
			@Override
			public int compare(AreaObjectModel o1, AreaObjectModel o2) {
				int i1 = 0;
				for (int column = 1; column < PLAN_TABLE_COLUMN_SIZE; column++) {
					i1 += getWeekdayParameter(o1, column) == null ? 0 : 1;
				}
				int i2 = 0;
				for (int column = 1; column < PLAN_TABLE_COLUMN_SIZE; column++) {
					i2 += getWeekdayParameter(o2, column) == null ? 0 : 1;
				}
				if (i1 == i2) {
					return o1.getShortcut().compareToIgnoreCase(o2.getShortcut());
				}
				return i1 - i2;
			}
		});
		int row = 0;
		for (AreaObjectModel area : areas) {
			data[row] = new Object[columnCount];
			int column = 0;
			if (withFirstColumn) {
				data[row][0] = area;
				column = 1;
			}
			for (; column < columnCount; column++) {
				data[row][column] = getWeekdayParameter(area, column);
			}
			row++;
		}
		return data;
	}

	/** Header components are displayed */
	protected boolean isFilterHeader() {
		return true;
	}

	/** Area shown in the given row */
	protected abstract AreaObjectModel getAreaObjectForRow(JTable table, int row);

	/** Table presentation with column render and filter header */
	private void setPlanTableStyle(JTable planTable) {
		planTable.setRowHeight(25);
		planTable.setRowMargin(5);
		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer();
		int col = 0;
		Enumeration<TableColumn> enumeration = planTable.getColumnModel().getColumns();
		while (enumeration.hasMoreElements()) {
			TableColumn tableColumn = enumeration.nextElement();
			tableColumn.setPreferredWidth(250);
			tableColumn.setHeaderRenderer(headerRenderer);
			// The area column shows "shortcut display name" and an empty text for null.
			if (col == 0 && withFirstColumn) {
				tableColumn.setCellRenderer(new DefaultTableRenderer() {
					@Override
					protected String getString(Object value) {
						return value == null ? "" : areaToString((AreaObjectModel) value);
					}
				});
			} else if (isColEditable(col)) {
				// The loop index is copied because the editor is created later, when col has moved
				// on.
				final int fCol = col;
				tableColumn.setCellRenderer(new TableCellRenderer() {
					@Override
					public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
							boolean hasFocus, int row, int column) {
						AreaObjectModel area = getAreaObjectForRow(table, row);
						// The label is read from the relations rather than the cell value, so a
						// change shows after a repaint without rebuilding the data.
						WageParameterModel parameter = getWeekdayParameter(area, column);
						JLabel label = new JLabel(parameter == null ? null : parameter.getName());
						label.setVerticalAlignment(JLabel.CENTER);
						label.setHorizontalAlignment(JLabel.LEFT);
						label.setFont(table.getFont());
						return label;
					}

				});
				tableColumn.setCellEditor(new TableCellComponentEditor<JComboBox<WageParameterModel>>(planTable) {
					@Override
					protected TableCellEditor createEditor(int row) {
						return new DefaultCellEditor(createParameterComboBox(row, fCol, planTable));
					}
				});
			}
			col++;
		}
		// The header carries the area filter over column 0 and one combo box per day column. A
		// choice in a day combo box applies that parameter to every row of the column.
		if (isFilterHeader()) {
			JTableHeader th = planTable.getTableHeader();
			th.setLayout(new TableHeaderWithComponentLayout());
			for (Component c : th.getComponents()) {
				if (c instanceof AbstractModelComboBox) {
					th.remove(c);
				}
			}
			if (withFirstColumn) {
				th.add(planAreaFilter, Integer.valueOf(0));
			}
			for (col = (withFirstColumn ? 1 : 0); col < PLAN_TABLE_COLUMN_SIZE - (withFirstColumn ? 0 : 1); col++) {
				AbstractModelComboBox<WageParameterModel> comboBox = new AbstractModelComboBox<WageParameterModel>(getWageParameters(), true) {
					private static final long serialVersionUID = -8941673942606361611L;

					@Override
					protected String getStringRepresentation(WageParameterModel t) {
						return t == null ? "" : t.getName();
					}
				};
				// Days outside the round's calendar get a disabled combo box.
				comboBox.setEnabled(isColEditable(col));
				final int fCol = col;
				comboBox.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// The bulk write looks up each row's area through getAreaObjectForRow.
						setWeekdayParameter(comboBox.getSelectedItem(), planTable, fCol);
						// A repaint is needed because the renderers read from the relations and
						// not from the table model.
						planTable.repaint(10L);
					}
				});
				th.add(comboBox, Integer.valueOf(col));
			}
		}
	}

	/** All wage parameters */
	protected abstract List<WageParameterModel> getWageParameters();

	/** Write wage parameter for the areas of all rows */
	private void setWeekdayParameter(WageParameterModel parameter, JTable planTable, int column) {
		// This only covers the rows currently shown, so areas removed by the filter are left
		// unchanged.
		for (int row = 0; row < planTable.getRowCount(); row++) {
			setWeekdayParameter(getAreaObjectForRow(planTable, row), parameter, column);
		}
	}

	/** Editable area - wage parameter pair for a given combobox
	 * @param row Current Row of the comboBox
	 * @param column Current Column of the comboBox
	 */
	private JComboBox<WageParameterModel> createParameterComboBox(int row, final int column, final JTable planTable) {
		final AbstractModelComboBox<WageParameterModel> comboBox = new AbstractModelComboBox<WageParameterModel>(getWageParameters(), true) {
			private static final long serialVersionUID = -8941673942606361611L;

			@Override
			protected String getStringRepresentation(WageParameterModel t) {
				return t == null ? "" : t.getName();
			}
		};
		// The area is looked up through the field table, not the planTable argument.
		final AreaObjectModel area = getAreaObjectForRow(this.planTable, row);
		WageParameterModel parameter = getWeekdayParameter(area, column);
		comboBox.setSelectedValue(parameter);
		comboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// A deselection that leaves nothing selected counts as a change too, so clearing
				// the box writes a null parameter.
				if (e.getStateChange() == ItemEvent.SELECTED ||
						(e.getStateChange() == ItemEvent.DESELECTED && comboBox.getSelectedItem() == null)) {
					setWeekdayParameter(area, comboBox.getSelectedItem(), column);
					planTable.repaint(10L);
				}
			}
		});
		return comboBox;
	}

	/** Relations of an area for the delivery round
	 * @param area real or statistics area
	 * @param round Selected DeliveryRound */
	protected abstract DeliveryRoundEntity getDeliveryRoundEntity(AreaObjectModel area, DeliveryRoundModel round);

	/** Sets the assignments of the Wegparemters for DeliveryRounds */
	private void setWeekdayParameter(AreaObjectModel area, WageParameterModel parameter, int column) {
		WeekDay wd = getWeekDayFromColumn(column);
		DeliveryRoundModel round = getSelectedValue();
		DeliveryRoundEntity entity = getDeliveryRoundEntity(area, round);
		// Without an appearance calendar nothing is written. Days outside the calendar are also
		// ignored.
		if (round.getAppearanceCalendar() == null) {
			return;
		}
		AppearanceCalendarObject ac = new AppearanceCalendarObject(round.getAppearanceCalendar());
		Collection<WeekDay> wds = ac.getWeekDays();
		if (wds.contains(wd)) {
			DeliveryRoundRelations value = entity.getValue(wd);
			// The new relation is valid from the current moment.
			value.addRelation(null, round, parameter, null, new Date());
		}
	}

	/** Wage parameter of the selected delivery round valid at the day of the column.
	 * @return Wage Parameters of a week day of delivery round and dependent on column */
	private WageParameterModel getWeekdayParameter(AreaObjectModel area, int column) {
		WeekDay wd = getWeekDayFromColumn(column);
		DeliveryRoundModel round = getSelectedValue();
		DeliveryRoundEntity entity = getDeliveryRoundEntity(area, round);
		WageParameterModel parameter = null;
		if (round != null && round.getAppearanceCalendar() != null) {
			AppearanceCalendarObject ac = new AppearanceCalendarObject(round.getAppearanceCalendar());
			Collection<WeekDay> wds = ac.getWeekDays();
			if (wds.contains(wd)) {
				// The column date is moved to the end of the day, so a relation starting at any
				// time that day applies. For example, validFrom at 08:00 on the column date is
				// before 23:59:59.
				Date day = TimeUtil.getEndOfDay(getDateFromColumn(column));
				List<DeliveryRoundRelation> rels = entity.getValue(wd).get(round);
				if (rels != null) {
					// The first matching relation in list order wins. A relation with no validFrom
					// always matches. If none match, the result is null.
					for (DeliveryRoundRelation drr : rels) {
						if (drr.getValidFrom() == null || drr.getValidFrom().before(day)) {
							parameter = drr.getWp();
							break;
						}
					}
				}
			}
		}
		return parameter;
	}

	/** Fill planAreaFilter with all filtered areas */
	protected void fillPlanAreaFilter(List<AreaObjectModel> areas) {
		List<String> list = new ArrayList<>(); // Sort Areas
		for (int row = 0; row < areas.size(); row++) {
			AreaObjectModel area = areas.get(row);
			list.add(areaToString(area));
		}
		Collections.sort(list, new StringComparator(true));
		// The empty first entry means no filter, matching the check in sortAndFilterPlanTable.
		list.add(0, "");
		planAreaFilter.removeAllItems();
		for (String s : list) {
			planAreaFilter.addItem(s);
		}
	}

	/** Format areas with "Shortcut  Display_Name" */
	private String areaToString(AreaObjectModel area) {
		return AreaObjectModelUtil.getShortcutAndDisplayname(area);
	}

	/** All areas of the Delivery Round
	 * @return all areas of the delivery round */
	protected abstract Collection<AreaObjectModel> getSelectedAreas();

	/** Set the FilterValue
	 * @param area */
	protected void setSelectedArea(AreaObjectModel area) {
		// Matching is by display text, so the text must equal an entry built by
		// fillPlanAreaFilter.
		planAreaFilter.setSelectedItem(areaToString(area));
		sortAndFilterPlanTable(false);
	}

	/** Filter value is checked from planAreaFilter */
	protected void sortAndFilterPlanTable(boolean initFilter) {
		// This local shadows the selected field; it is the filter text, not the round.
		final Object selected = planAreaFilter.getSelectedItem();
		List<AreaObjectModel> filtered;
		if (isFilterHeader()) {
			filtered = new ArrayList<AreaObjectModel>();
			for (AreaObjectModel area : getSelectedAreas()) {
				// Only areas on the current layer are kept. A null or empty filter keeps all of
				// them.
				if (area.getAreaLayer().equals(areaLayer) && (selected == null || selected.equals("") || selected.equals(areaToString(area)))) {
					filtered.add(area);
				}
			}
		} else {
			filtered = new ArrayList<>(getSelectedAreas());
		}
		Collections.sort(filtered, new StringComparator<AreaObjectModel>(true) {
			@Override
			protected String getString(AreaObjectModel o) {
				return areaToString(o);
			}
		});
		// The filter entries are rebuilt only when requested, as on a layer change.
		if (initFilter) {
			fillPlanAreaFilter(filtered);
		}
		Object[][] data = createPlanTableData(filtered);
		DefaultTableModel tm = (DefaultTableModel) planTable.getModel();
		tm.setDataVector(data, createColumnHeader());
		tm.fireTableDataChanged();
		setPlanTableStyle(planTable);
		planTable.repaint(10L);
	}

	/**
	 * A new layer refills the area filter and rebuilds the rows.
	 */
	public void setAreaLayer(AreaLayerModel areaLayer) {
		this.areaLayer = areaLayer;
		sortAndFilterPlanTable(true);
	}
}
