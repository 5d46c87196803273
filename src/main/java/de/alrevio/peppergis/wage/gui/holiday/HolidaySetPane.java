/*
 * A Swing panel that edits one wage holiday set: a name, sixteen holiday check boxes, seven
 * weekday check boxes, and a table of special holidays with add and remove buttons.
 * setWageHolidaySetModel loads a set into the widgets and enables them, or clears and disables
 * everything when given null. adaptValuesToModel writes the name and check boxes back into that
 * same set, so a caller loads a set, lets the user edit, then calls adaptValuesToModel. The
 * special-holiday table is backed by SpecialHolidayTableModel, which the add and remove actions
 * reload from the current set after each change. One DayIntegerEditor both renders and edits the
 * Integer month and day cells.
 */
package de.alrevio.peppergis.wage.gui.holiday;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.wage.SpecialWageHolidayModel;
import de.alrevio.peppergis.client.model.wage.SpecialWageHolidayModelImpl;
import de.alrevio.peppergis.client.model.wage.WageHolidaySetModel;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.WidthUnifier;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Calendar;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

public class HolidaySetPane extends JPanel {

	private static final long serialVersionUID = -4019411524161112276L;

	/**
	 * The set currently shown. Null means nothing is loaded, and in that state every widget is
	 * cleared and disabled.
	 */
	private WageHolidaySetModel wageHolidaySetModel;

	private JTextField name;

	private JCheckBox newYear;
	private JCheckBox threeHolyKings;
	private JCheckBox goodFriday;
	private JCheckBox easterMonday;
	private JCheckBox laborDay;
	private JCheckBox ascensionDay;
	private JCheckBox whitMonday;
	private JCheckBox corpusChristi;
	private JCheckBox assumptionDay;
	private JCheckBox germanUnityDay;
	private JCheckBox reformationDay;
	private JCheckBox allSaintsDay;
	private JCheckBox penanceDay;
	private JCheckBox firstChristmasDay;
	private JCheckBox secondChristmasDay;
	private JCheckBox peacePartyDay;

	private JCheckBox monday;
	private JCheckBox tuesday;
	private JCheckBox wednesday;
	private JCheckBox thursday;
	private JCheckBox friday;
	private JCheckBox saturday;
	private JCheckBox sunday;
	
	private JTable specialHolidayTable;

	private Action addSpecialHoliday;
	
	private Action removeSpecialHoliday; 
	
	/**
	 * All widgets are created in buildLayout, which ends by disabling them, so a new pane stays
	 * inert until a non-null set arrives through setWageHolidaySetModel.
	 */
	public HolidaySetPane() {
		super(new BorderLayout());

		buildLayout();
	}

	private void buildLayout() {

		// upperPanel stacks the form rows vertically. Placing it NORTH inside topLevelPanel, which
		// itself sits WEST, keeps the form at its preferred height and leaves the CENTER area for
		// the table.
		final JPanel topLevelPanel = new JPanel(new BorderLayout());
		final JPanel upperPanel = new JPanel(new SpringLayout());
		
		JPanel namePanel = new JPanel(new BorderLayout());
		namePanel.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.name")), BorderLayout.WEST);
		name = new JTextField();
		namePanel.add(name, BorderLayout.CENTER);
		upperPanel.add(namePanel);
		
		upperPanel.add(new JSeparator(SwingConstants.HORIZONTAL));
		
		// The same WidthUnifier instance receives every check box from all three grids below, not
		// one instance per grid.
		WidthUnifier widthUnifier = new WidthUnifier();
		// Used by all three grids, so the holiday and weekday check boxes are laid out two per
		// row.
		final int columnCount = 2;
		
		newYear = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.holiday.newYear"));
		goodFriday = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.holiday.goodFriday"));
		easterMonday = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.holiday.easterMonday"));
		laborDay = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.holiday.laborDay"));
		ascensionDay = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.holiday.ascensionDay"));
		whitMonday = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.holiday.whitMonday"));
		germanUnityDay = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.holiday.germanUnityDay"));
		firstChristmasDay = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.holiday.firstChristmasDay"));
		secondChristmasDay = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.holiday.secondChristmasDay"));
		
		// Nine boxes in two columns give 9 / 2 = 4 rows plus one for the remainder, so 5 rows and
		// 10 cells, with one empty filler label.
		JPanel wholePanel = makeGridPanel(widthUnifier, columnCount, newYear, goodFriday,
				easterMonday, laborDay, ascensionDay, whitMonday, germanUnityDay, firstChristmasDay,
				secondChristmasDay);
		upperPanel.add(wholePanel);
		
		upperPanel.add(new JSeparator(SwingConstants.HORIZONTAL));
		
		threeHolyKings = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.holiday.threeHolyKings"));
		corpusChristi = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.holiday.corpusChristi"));
		assumptionDay = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.holiday.assumptionDay"));
		reformationDay = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.holiday.reformationDay"));
		allSaintsDay = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.holiday.allSaintsDay"));
		penanceDay = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.holiday.penanceDay"));
		peacePartyDay = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.holiday.peacePartyDay"));
		
		// Seven boxes give 3 rows plus one for the remainder, so 4 rows and 8 cells, with one
		// filler label. The grouping here only affects layout, because the model is read and
		// written field by field.
		JPanel specialPanel = makeGridPanel(widthUnifier, columnCount, threeHolyKings,
				corpusChristi, assumptionDay, reformationDay, allSaintsDay, penanceDay, peacePartyDay);
		upperPanel.add(specialPanel);

		monday = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage(
				"gui.date.monday"));
		tuesday = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage(
				"gui.date.tuesday"));
		wednesday = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage(
				"gui.date.wednesday"));
		thursday = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage(
				"gui.date.thursday"));
		friday = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage(
				"gui.date.friday"));
		saturday = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage(
				"gui.date.saturday"));
		sunday = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage(
				"gui.date.sunday"));

		// The weekdays use the same 4-by-2 shape as the second holiday group.
		upperPanel.add(makeGridPanel(widthUnifier, columnCount, monday, tuesday, wednesday,
				thursday, friday, saturday, sunday));
		
		// 6 rows by 1 column must match the children added to upperPanel: name row, separator,
		// common holidays, separator, regional holidays, weekdays. Adding or removing a child without
		// changing the row count breaks the SpringLayout grid.
		SpringUtilities.makeCompactGrid(upperPanel, 6, 1, 5, 5, 2, 2);
		
		topLevelPanel.add(upperPanel, BorderLayout.NORTH);
		this.add(topLevelPanel, BorderLayout.WEST);
		
		JPanel specialTablePanel = new JPanel(new BorderLayout());
		// The table model is only ever reached by casting getModel() back to
		// SpecialHolidayTableModel, so the table must keep this model type.
		specialHolidayTable = new JTable(new SpecialHolidayTableModel());
		specialHolidayTable.getTableHeader().setReorderingAllowed(false);
		// The table's default Integer renderer is read before the next two lines replace it. If
		// the order were swapped, the editor would wrap itself as its own delegate, and rendering
		// would recurse without end.
		DayIntegerEditor editor = new DayIntegerEditor(specialHolidayTable.getDefaultRenderer(Integer.class));
		specialHolidayTable.setDefaultEditor(Integer.class, editor);
		specialHolidayTable.setDefaultRenderer(Integer.class, editor);
		// Columns 1 and 2 are the month and day columns that DayIntegerEditor switches on. A
		// column reorder would break that mapping, which is why reordering is disabled above.
		specialHolidayTable.getColumnModel().getColumn(1).setPreferredWidth(20);
		specialHolidayTable.getColumnModel().getColumn(2).setPreferredWidth(5);
		// Keeps the remove button in step with the table selection as the selection changes.
		specialHolidayTable.getSelectionModel().addListSelectionListener(new SpecialWageHolidayListSelectionListener());
		specialTablePanel.add(new JScrollPane(specialHolidayTable),
				BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel(new BorderLayout());
		// The action fields are assigned inline here. They must exist before setEnabled runs at
		// the end of buildLayout, because setEnabled dereferences both of them.
		buttonPanel.add(new JButton(removeSpecialHoliday = new RemoveSpecialHolidayAction()), BorderLayout.WEST);
		buttonPanel.add(new JButton(addSpecialHoliday = new AddSpecialHolidayAction()), BorderLayout.EAST);
		specialTablePanel.add(buttonPanel, BorderLayout.SOUTH);
		this.add(specialTablePanel, BorderLayout.CENTER);
		
		// This is the overridden setEnabled below, and it needs every field created above to be
		// non-null.
		setEnabled(false);
	}

	/**
	 * Lays out components in a GridLayout of colCount columns, using ceiling division for the row
	 * count. For example, 9 components and 2 columns give 5 rows. Each component is also
	 * registered with the shared widthUnifier.
	 */
	private JPanel makeGridPanel(WidthUnifier widthUnifier, int colCount,
			Component... components) {
		// Integer ceiling: the quotient, plus one row when there is a remainder.
		int rows = components.length / colCount;
		if (components.length % colCount > 0) {
			rows++;
		}
		JPanel panel = new JPanel(new GridLayout(rows, colCount));
		for (Component c : components) {
			panel.add(c);
			widthUnifier.add(c);
		}
		
		// Pads the grid with empty labels up to rows * colCount cells, so the last row is full.
		// With 7 components in a 4-by-2 grid, one label is added.
		for (int i = components.length; i < rows * colCount; i++){
			panel.add(new JLabel());
		}
		return panel;
	}

	/**
	 * Copies the name and all 23 check-box states into the current set. It does nothing when no
	 * set is loaded. Special-holiday rows are not touched here.
	 */
	public void adaptValuesToModel() {

		if (wageHolidaySetModel != null) {
			wageHolidaySetModel.setName(name.getText());

			wageHolidaySetModel.setNewYear(newYear.isSelected());
			wageHolidaySetModel.setThreeHolyKings(threeHolyKings.isSelected());
			wageHolidaySetModel.setGoodFriday(goodFriday.isSelected());
			wageHolidaySetModel.setEasterMonday(easterMonday.isSelected());
			wageHolidaySetModel.setLaborDay(laborDay.isSelected());
			wageHolidaySetModel.setAscensionDay(ascensionDay.isSelected());
			wageHolidaySetModel.setWhitMonday(whitMonday.isSelected());
			wageHolidaySetModel.setCorpusChristi(corpusChristi.isSelected());
			wageHolidaySetModel.setAssumptionDay(assumptionDay.isSelected());
			wageHolidaySetModel.setGermanUnityDay(germanUnityDay.isSelected());
			wageHolidaySetModel.setReformationDay(reformationDay.isSelected());
			wageHolidaySetModel.setAllSaintsDay(allSaintsDay.isSelected());
			wageHolidaySetModel.setPenanceDay(penanceDay.isSelected());
			wageHolidaySetModel.setFirstChristmasDay(firstChristmasDay.isSelected());
			wageHolidaySetModel.setSecondChristmasDay(secondChristmasDay.isSelected());
			wageHolidaySetModel.setPeacePartyDay(peacePartyDay.isSelected());

			wageHolidaySetModel.setMonday(monday.isSelected());
			wageHolidaySetModel.setTuesday(tuesday.isSelected());
			wageHolidaySetModel.setWednesday(wednesday.isSelected());
			wageHolidaySetModel.setThursday(thursday.isSelected());
			wageHolidaySetModel.setFriday(friday.isSelected());
			wageHolidaySetModel.setSaturday(saturday.isSelected());
			wageHolidaySetModel.setSunday(sunday.isSelected());
		}

	}

	/**
	 * Replaces the edited set and mirrors it into the widgets. With null, every field is cleared,
	 * the table model is given null, and everything is disabled. Otherwise, each widget takes the
	 * set's value and the pane is enabled.
	 */
	public void setWageHolidaySetModel(WageHolidaySetModel wageHolidaySetModel) {
		this.wageHolidaySetModel = wageHolidaySetModel;

		if (this.wageHolidaySetModel == null) {
			setEnabled(false);
			name.setText("");

			newYear.setSelected(false);
			threeHolyKings.setSelected(false);
			goodFriday.setSelected(false);
			easterMonday.setSelected(false);
			laborDay.setSelected(false);
			ascensionDay.setSelected(false);
			whitMonday.setSelected(false);
			corpusChristi.setSelected(false);
			assumptionDay.setSelected(false);
			germanUnityDay.setSelected(false);
			reformationDay.setSelected(false);
			allSaintsDay.setSelected(false);
			penanceDay.setSelected(false);
			firstChristmasDay.setSelected(false);
			secondChristmasDay.setSelected(false);
			peacePartyDay.setSelected(false);

			monday.setSelected(false);
			tuesday.setSelected(false);
			wednesday.setSelected(false);
			thursday.setSelected(false);
			friday.setSelected(false);
			saturday.setSelected(false);
			sunday.setSelected(false);
			// The same cast-and-hand-over is used by both actions, so this table model is always
			// tied to whichever set the pane currently shows.
			final SpecialHolidayTableModel model = (SpecialHolidayTableModel) specialHolidayTable.getModel();
			model.setWageHolidaySet(null);
		} else {
			name.setText(wageHolidaySetModel.getName());

			newYear.setSelected(wageHolidaySetModel.getNewYear());
			threeHolyKings.setSelected(wageHolidaySetModel.getThreeHolyKings());
			goodFriday.setSelected(wageHolidaySetModel.getGoodFriday());
			easterMonday.setSelected(wageHolidaySetModel.getEasterMonday());
			laborDay.setSelected(wageHolidaySetModel.getLaborDay());
			ascensionDay.setSelected(wageHolidaySetModel.getAscensionDay());
			whitMonday.setSelected(wageHolidaySetModel.getWhitMonday());
			corpusChristi.setSelected(wageHolidaySetModel.getCorpusChristi());
			assumptionDay.setSelected(wageHolidaySetModel.getAssumptionDay());
			germanUnityDay.setSelected(wageHolidaySetModel.getGermanUnityDay());
			reformationDay.setSelected(wageHolidaySetModel.getReformationDay());
			allSaintsDay.setSelected(wageHolidaySetModel.getAllSaintsDay());
			penanceDay.setSelected(wageHolidaySetModel.getPenanceDay());
			firstChristmasDay.setSelected(wageHolidaySetModel.getFirstChristmasDay());
			secondChristmasDay.setSelected(wageHolidaySetModel.getSecondChristmasDay());
			peacePartyDay.setSelected(wageHolidaySetModel.getPeacePartyDay());

			monday.setSelected(wageHolidaySetModel.getMonday());
			tuesday.setSelected(wageHolidaySetModel.getTuesday());
			wednesday.setSelected(wageHolidaySetModel.getWednesday());
			thursday.setSelected(wageHolidaySetModel.getThursday());
			friday.setSelected(wageHolidaySetModel.getFriday());
			saturday.setSelected(wageHolidaySetModel.getSaturday());
			sunday.setSelected(wageHolidaySetModel.getSunday());
			// The table is bound to the new set before setEnabled(true) runs, so the remove
			// button's enabled state is computed from the selection after the table is bound.
			final SpecialHolidayTableModel model = (SpecialHolidayTableModel) specialHolidayTable.getModel();
			model.setWageHolidaySet(wageHolidaySetModel);
			setEnabled(true);
		}
	}

	/**
	 * Enables or disables each input widget, the table and the add action together. The remove
	 * action additionally needs at least one selected row, so enabling the pane with nothing
	 * selected still leaves remove disabled.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		name.setEnabled(enabled);
		
		newYear.setEnabled(enabled);
		threeHolyKings.setEnabled(enabled);
		goodFriday.setEnabled(enabled);
		easterMonday.setEnabled(enabled);
		laborDay.setEnabled(enabled);
		ascensionDay.setEnabled(enabled);
		whitMonday.setEnabled(enabled);
		corpusChristi.setEnabled(enabled);
		assumptionDay.setEnabled(enabled);
		germanUnityDay.setEnabled(enabled);
		reformationDay.setEnabled(enabled);
		allSaintsDay.setEnabled(enabled);
		penanceDay.setEnabled(enabled);
		firstChristmasDay.setEnabled(enabled);
		secondChristmasDay.setEnabled(enabled);
		peacePartyDay.setEnabled(enabled);

		monday.setEnabled(enabled);
		tuesday.setEnabled(enabled);
		wednesday.setEnabled(enabled);
		thursday.setEnabled(enabled);
		friday.setEnabled(enabled);
		saturday.setEnabled(enabled);
		sunday.setEnabled(enabled);
		
		specialHolidayTable.setEnabled(enabled);
		addSpecialHoliday.setEnabled(enabled);
		// The null check guards the selection array before its length is read.
		int[] selectedRows = specialHolidayTable.getSelectedRows();
		removeSpecialHoliday.setEnabled(enabled && (selectedRows != null && selectedRows.length > 0));
	}

	/**
	 * Creates a new special holiday attached to the current set, then hands that set to the table
	 * model again so the table is refreshed from the set. No row is inserted into the table model
	 * directly.
	 */
	private class AddSpecialHolidayAction extends AbstractAction {
		private static final long serialVersionUID = 1794286334963113476L;

		public AddSpecialHolidayAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.default.add"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			final SpecialWageHolidayModel specialWageHoliday = new SpecialWageHolidayModelImpl();
			// The defaults are day 1, month Calendar.JANUARY (0) and an empty name, which fall
			// inside the ranges the month and day editors offer.
			specialWageHoliday.setDay(1);
			specialWageHoliday.setMonth(Calendar.JANUARY);
			specialWageHoliday.setName("");
			specialWageHoliday.setWageHolidaySet(wageHolidaySetModel);
			
			final SpecialHolidayTableModel model = (SpecialHolidayTableModel) specialHolidayTable.getModel();
			model.setWageHolidaySet(wageHolidaySetModel);
		}
		
	}
	
	/**
	 * Removes one special holiday, the one at the table's selected row.
	 */
	private class RemoveSpecialHolidayAction extends AbstractAction {

		private static final long serialVersionUID = 5333752973223416908L;

		public RemoveSpecialHolidayAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.default.remove"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// getSelectedRow returns -1 when nothing is selected, which the check below skips.
			// With several rows selected, only the lowest selected index is removed.
			int selectedRow = specialHolidayTable.getSelectedRow();
			if (selectedRow >= 0) {
				final SpecialHolidayTableModel model = (SpecialHolidayTableModel) specialHolidayTable.getModel();
				SpecialWageHolidayModel specialWageHoliday = model.getSpecialWageHolidayAt(selectedRow);
				// The holiday is first detached from the set by setting its set to null, then
				// deleted. Afterwards the table model is re-bound to the current set so the table
				// reflects the removal.
				specialWageHoliday.setWageHolidaySet(null);
				specialWageHoliday.delete();
				model.setWageHolidaySet(wageHolidaySetModel);
			}
		}
	

	}
	
	/**
	 * Enables the remove action whenever one or more rows are selected, and disables it when the
	 * selection becomes empty.
	 */
	private class SpecialWageHolidayListSelectionListener implements ListSelectionListener {

		@Override
		public void valueChanged(ListSelectionEvent e) {
			int[] selectedRows = specialHolidayTable.getSelectedRows();
			removeSpecialHoliday.setEnabled(selectedRows != null && selectedRows.length > 0);
		}

	}
	
	/**
	 * Acts as both the cell editor and the cell renderer for every Integer column. Column 1 shows
	 * month names derived from month numbers, and column 2 offers a day list sized to the row's
	 * month. Other Integer columns are edited and rendered without special handling.
	 */
	private class DayIntegerEditor extends DefaultCellEditor implements TableCellRenderer {
		private static final long serialVersionUID = 6434814994226267524L;
		/**
		 * The combo box's own list renderer, kept so the day column can be restored after the
		 * month renderer was installed.
		 */
		private ListCellRenderer defaultRenderer;
		private MonthRenderer monthRenderer;
		/**
		 * The table's original Integer renderer, which does the actual drawing after column 1
		 * values are turned into month names.
		 */
		private TableCellRenderer defaultTableCellRenderer;

		/**
		 * Edits the month and day columns with a combo box of Integer values.
		 */
		public DayIntegerEditor(TableCellRenderer defaultTableCellRenderer) {
			// The combo box starts empty. setBoxValues refills it each time an editor is
			// requested, because one box serves both the month and the day column.
			super(new JComboBox(new DefaultComboBoxModel()));
			JComboBox box = (JComboBox) editorComponent;
			defaultRenderer = box.getRenderer();
			monthRenderer = new MonthRenderer();
			this.defaultTableCellRenderer = defaultTableCellRenderer;
		}

		/**
		 * Draws each month number in the combo list as its resolved month name, building the same
		 * message key that the table renderer uses.
		 */
		private class MonthRenderer implements ListCellRenderer {
			@Override
			public Component getListCellRendererComponent(JList list, Object value,
					int index, boolean isSelected, boolean cellHasFocus){
				// The value must be an Integer month number. The message key is
				// "messages.default.month." followed by that month's constant name from TimeUtil.
				Integer monthValue = (Integer) value;
				String text = ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.month."
								+ TimeUtil.getConstantNameForMonth(monthValue
										.intValue()));
				return defaultRenderer.getListCellRendererComponent(list,
						text, index, isSelected, cellHasFocus);
			}
		}
		
		@Override
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {

			JComboBox box = (JComboBox) editorComponent;

			// The shared combo box is reconfigured on every edit: its item list and its list
			// renderer both depend on the column being edited.
			switch (column) {
			case 1:
				// Fills the box with the Calendar constants JANUARY through DECEMBER, which is
				// twelve items from 0 to 11.
				setBoxValues(Calendar.JANUARY, Calendar.DECEMBER);
				box.setRenderer(monthRenderer);
				break;
			case 2:
				// The day choices depend on the month currently stored in column 1 of the same
				// row.
				Integer month = (Integer) table.getValueAt(row, 1);
				// 2004 is a leap year, so February offers 29 days
				int dayCount = TimeUtil.getDayCountForMonth(2004, month);
				setBoxValues(1, dayCount);
				// The renderer must be reset here, because the same box may still carry the month
				// renderer from a previous month edit. Without the reset, the days would be shown
				// as month names.
				box.setRenderer(defaultRenderer);
				break;
			default:
				break;
			}
			// The superclass hands the cell value to the combo box and returns it as the editor
			// component.
			return super.getTableCellEditorComponent(table, value, isSelected,
					row, column);

		}

		/**
		 * Replaces the combo items with the Integers from lower to upper inclusive. For example,
		 * (1, 31) yields 31 items.
		 */
		private void setBoxValues(int lower, int upper) {
			JComboBox box = (JComboBox) editorComponent;
			DefaultComboBoxModel comboModel = (DefaultComboBoxModel) box
					.getModel();
			comboModel.removeAllElements();
			for (int i = lower; i <= upper; i++) {
				comboModel.addElement(i);
			}
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			Object cellValue = value;
			// Only column 1 is converted to a month name. Every other value passes unchanged to
			// the original Integer renderer.
			if (column == 1){
				cellValue = ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.month."
								+ TimeUtil.getConstantNameForMonth(((Integer) value).intValue()));
			}
			return defaultTableCellRenderer.getTableCellRendererComponent(table,
					cellValue, isSelected, hasFocus, row, column);
		}
	}
}
