/*
 * Read-only detail panel for one merit block, assembled once in the constructor. The top part
 * names the merit object and shows the source, the continuation type and the total. The left part
 * shows a grid of rate, quantity and amount, and the right part shows the block's time entries
 * sorted in a table. A null continuation type means a normal block with four wage lines. A
 * non-null type shows only the wage-continuation line, and the total switches the same way.
 * Subclasses supply only the object's title and name.
 */
package de.alrevio.peppergis.client.deliverer.history.reward.single;

import de.alrevio.peppergis.client.gui.common.format.DefaultIntegerMoneyFormat;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.merit.MeritBlockDto;
import de.alrevio.peppergis.dto.merit.MeritContinuationType;
import de.alrevio.peppergis.dto.merit.MeritObjectDescriptor;
import de.alrevio.peppergis.dto.merit.MeritSource;
import de.alrevio.peppergis.dto.merit.TimeEntryDto;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.text.Format;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public abstract class AbstractMeritBlockPane<T extends MeritObjectDescriptor> extends JPanel {

	private static final long serialVersionUID = -4425626896605666435L;

	public AbstractMeritBlockPane(T t, MeritBlockDto block, MeritContinuationType continuationType, ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		// buildLayout runs during the super constructor, so subclass overrides of getObjectTitle
		// and getObjectName run before any subclass fields are initialised and must not depend on
		// them.
		buildLayout(t, block, continuationType, modelEnviroment);
	}

	private void buildLayout(T t, MeritBlockDto block, MeritContinuationType continuationType, ModelEnviroment modelEnviroment) {
		DefaultIntegerMoneyFormat moneyFormat = new DefaultIntegerMoneyFormat(modelEnviroment);
		JComponent topComponent = createTopComponent(t, block, continuationType, moneyFormat, modelEnviroment);
		topComponent.setBorder(new EmptyBorder(0,0,5,0));
		this.add(topComponent, BorderLayout.NORTH);
		Component leftComponent = createLeftComponent(block, continuationType, moneyFormat);
		Component rightComponent = createRightComponent(block);
		// The wage grid goes on the left and the time table on the right, under the header row
		// added to NORTH.
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftComponent, rightComponent);
		this.add(split, BorderLayout.CENTER);
	}
	
	/**
	 * Fixed, read-only view of a list of time entries: the list is never changed after
	 * construction, so no table events are fired and the registered listeners are only stored.
	 */
	private class TimeTableModel implements TableModel {
		
		private List<TimeEntryDto> entries;
		
		private List<TableModelListener> listeners = new LinkedList<>();

		public TimeTableModel(List<TimeEntryDto> entries) {
			this.entries = entries;
		}

		@Override
		public int getRowCount() {
			return entries.size();
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.time");
			case 1:
				return ModelEnviroment.getMessageResolver().resolveMessageForEnum(TimeEntryDto.Type.class);
			default:
				return null;
			}
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case 0: return Date.class;
			case 1: return TimeEntryDto.Type.class;
			default: return null;
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			TimeEntryDto timeEntry = entries.get(rowIndex);
			switch (columnIndex) {
			case 0:
				// Minutes are turned into a Date counted from the epoch, for example 90 minutes
				// gives 5,400,000 ms; the Date renderer below shows it only as a time of day.
				return new Date(timeEntry.getTimeInMinutes() * 60 * 1000);
			case 1:
				return timeEntry.getType();
			default: 
				return null;
			}
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		}

		@Override
		public void addTableModelListener(TableModelListener l) {
			this.listeners.add(l);
		}

		@Override
		public void removeTableModelListener(TableModelListener l) {
			this.listeners.remove(l);
		}

	}

	private Component createRightComponent(MeritBlockDto block) {
		// entries with the same time are ordered by their type
		JTable timeTable = new JTable(new TimeTableModel(block.getTimeEntries().stream().sorted(new Comparator<TimeEntryDto>() {
			@Override
			public int compare(TimeEntryDto o1, TimeEntryDto o2) {
				int d = Long.compare(o1.getTimeInMillis(), o2.getTimeInMillis());
				if (d == 0) {
					// Each nested switch returns for every pair of the four types, so the break
					// and the fall-through to return d are reached only for a type outside these
					// four; d is then 0.
					switch (o1.getType()) {
					case WORK_START: 
						switch (o2.getType()) {
						case WORK_START: return 0;
						case WORK_END:
						case PAUSE_START:
						case PAUSE_END:
							return -1;
						} break;
					case WORK_END: switch (o2.getType()) {
						case WORK_START:
							return 1;
						case PAUSE_START:
						case PAUSE_END:
							return -1;
						case WORK_END: return 0;
						} break;
					case PAUSE_START:switch (o2.getType()) {
						case WORK_START:
						case WORK_END:
							return 1;
						case PAUSE_START: return 0;
						case PAUSE_END:
							return -1;
						} break;
					case PAUSE_END: switch (o2.getType()) {
						case WORK_START:
						case WORK_END:
						case PAUSE_START:
							return 1;
						case PAUSE_END: return 0;
						} break;
					}
				}
				return d;
			}} ).collect(Collectors.toList())));
		timeTable.getTableHeader().setReorderingAllowed(false);
		// The default String renderer is reused for both custom column classes, so enum and time
		// cells look like plain text cells once they are turned into strings.
		TableCellRenderer renderer = timeTable.getDefaultRenderer(String.class);
		timeTable.setDefaultRenderer(TimeEntryDto.Type.class, new TableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				TimeEntryDto.Type type = (TimeEntryDto.Type) value;
				return renderer.getTableCellRendererComponent(timeTable, ModelEnviroment.getMessageResolver().resolveMessageForEnum(type), isSelected, hasFocus, row, column);
			}
			
		});
		timeTable.setDefaultRenderer(Date.class, new TableCellRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				Date date = (Date) value;
				return renderer.getTableCellRendererComponent(timeTable, FormUtil.dateToString(date, FormUtil.TIMEFORMAT, ""), isSelected, hasFocus, row, column);
			}
			
		});
		return new JScrollPane(timeTable);
	}

	private Component createLeftComponent(MeritBlockDto block, MeritContinuationType continuationType, Format moneyFormat) {
		JPanel panel = new JPanel(new BorderLayout());
		List<Component> comps = new LinkedList<>();
		// The normal case adds four entries of six components each, so the grid below gets 24 / 3
		// = 8 rows. With a continuation type there is one entry, giving 6 / 3 = 2 rows.
		if (continuationType == null) {
			comps.addAll(createWageEntry(ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.hourReward"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.minutes"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.total"), moneyFormat.format(block.getHourReward()),
					FormUtil.getMinuteTimeString(block.getMinutesWorked() * 60), moneyFormat.format(block.getHourWage())));
			comps.addAll(createWageEntry(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.cost.km.motor"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.km"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.total"), moneyFormat.format(block.getCarRewardPerKilometer()),
					formatToKilometers(block.getCarMeters()), moneyFormat.format(block.getTotalPerCarKilometer())));
			comps.addAll(createWageEntry(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.cost.km.bike"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.km"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.total"), moneyFormat.format(block.getBikeRewardPerKilometer()),
					formatToKilometers(block.getBikeMeters()), moneyFormat.format(block.getTotalPerBikeKilometer())));
			comps.addAll(createWageEntry(ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.nightsurcharge") + " %",  ModelEnviroment.getMessageResolver().resolveMessage("messages.default.minutes"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.total"), formatPercentage(block.getNightSurchargePercentage()),
					FormUtil.getMinuteTimeString(block.getNightSurchargeMinutes() * 60),
					moneyFormat.format(block.getNightSurcharge())));
		} else {
			comps.addAll(createWageEntry(ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.hourReward"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.minutes"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.total"), moneyFormat.format(block.getHourReward()),
					FormUtil.getMinuteTimeString(block.getWageContinuationMinutes() * 60), moneyFormat.format(block.getWageContinuation())));
		}
		// Each entry adds three labels and then three fields, so label rows and value rows
		// alternate; comps.size() is always a multiple of three.
		JPanel panel2 = new JPanel(new GridLayout(comps.size() / 3, 3));
		comps.forEach(c -> panel2.add(c));
		// Placing the grid in NORTH keeps its rows at their preferred height instead of letting
		// them stretch across the split pane.
		panel.add(panel2, BorderLayout.NORTH);
		return panel;
	}
	
	private String formatPercentage(float percentage) {
		return FormUtil.formatFloat(percentage, 1) + " %";
	}
	
	// started kilometers are rounded up
	private String formatToKilometers(int meters) {
		// Example: 2500 m gives 2 + 1 = 3 km, 3000 m gives exactly 3, and 0 m gives 0.
		int kilometers = (meters / 1000) + (meters % 1000 == 0 ? 0 : 1);
		return Integer.toString(kilometers);
	}

	private List<Component> createWageEntry(String title1, String title2, String title3, String value1,
			String value2, String value3) {
		// The order matters for the three-column grid: the three titles fill one row and the three
		// values fill the row under them.
		return Arrays.asList(new JLabel(title1), new JLabel(title2), new JLabel(title3), createTextField(value1), createTextField(value2), createTextField(value3));
	}

	private JComponent createTopComponent(T t, MeritBlockDto block, MeritContinuationType continuationType, Format moneyFormat, ModelEnviroment modelEnviroment) {
		JPanel panel = new JPanel(new SpringLayout());
		JLabel titleLabel;
		{
			JPanel titlePanel = new JPanel(new SpringLayout());
			titleLabel = new JLabel(getObjectTitle());
			titlePanel.add(titleLabel);
			titlePanel.add(createTextField(getObjectName(t, modelEnviroment)));
			// makeCompactGrid needs the row and column counts to match the number of children
			// exactly: 1 x 2 here and 1 x 6 for the second row.
			SpringUtilities.makeCompactGrid(titlePanel, 1, 2, 5, 5, 5, 5);
			panel.add(titlePanel);
		}
		{
			JPanel otherPanel = new JPanel(new SpringLayout());
			JLabel firstOtherLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(MeritSource.class));
			otherPanel.add(firstOtherLabel);
			otherPanel.add(createTextField(ModelEnviroment.getMessageResolver().resolveMessageForEnum(block.getSource())));
			otherPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(MeritContinuationType.class)));
			otherPanel.add(
					createTextField(
							continuationType == null
							? ModelEnviroment.getMessageResolver().resolveMessage("messages.default.no")
							: ModelEnviroment.getMessageResolver().resolveMessageForEnum(continuationType)
						));
			otherPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.total")));
			// The total repeats the sum of the left-hand amounts: hour wage plus bike and car
			// kilometre totals plus night surcharge. For a continuation block it is just the wage
			// continuation, matching the single line shown then.
			int total = continuationType == null ? 
					block.getHourWage() + block.getTotalPerBikeKilometer() + block.getTotalPerCarKilometer() + block.getNightSurcharge()
					: block.getWageContinuation();
			JTextField totalField = createTextField(moneyFormat.format(total));
			totalField.setHorizontalAlignment(SwingConstants.RIGHT);
			otherPanel.add(totalField);
			// Giving both leading labels the same width lines up the name field of the first row
			// with the source field of the second row.
			WidthUnifier.unifyWidth(titleLabel, firstOtherLabel);
			SpringUtilities.makeCompactGrid(otherPanel, 1, 6, 5, 5, 5, 5);
			panel.add(SwingUtils.westify(otherPanel));
		}
		// The outer grid is 2 x 1 because exactly two rows are added: the title row and the
		// westified second row.
		SpringUtilities.makeCompactGrid(panel, 2, 1, 5, 5, 5, 5);
		return panel;
	}

	private JTextField createTextField(String text) {
		JTextField tf = new JTextField(10);
		tf.setText(text);
		tf.setEditable(false);
		return tf;
	}

	protected abstract String getObjectTitle();
	protected abstract String getObjectName(T t, ModelEnviroment modelEnviroment);
	
}
