/*
 * Lays out the input side of a single time difference: a date picker and a data-source combo in a
 * two-by-two grid on top, and a subclass-supplied work-time table below. createDifference reads
 * the table's entries, the picked date and the selected source, and passes them to the subclass
 * factory to build the model. setEditable toggles all three inputs together. The add-information
 * pane creates it disabled and switches it with its checkbox.
 */
package de.alrevio.peppergis.client.difference;

import de.alrevio.peppergis.client.common.worktime.WorkTimeTableModel;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.interfaces.time.CommonSingleTimeDifferenceModel;
import de.alrevio.peppergis.client.model.interfaces.time.CommonTimeDifferenceModel;
import de.alrevio.peppergis.type.DataSourceType;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public abstract class AbstractAddTimeDifferencePane<T extends CommonTimeDifferenceModel, S extends CommonSingleTimeDifferenceModel> extends JPanel {

	private static final long serialVersionUID = -7986977933802354275L;

	private CalendarDatePicker setDate;

	private EnumComboBox<DataSourceType> dataSourceType;

	private DifferenceWorkTimePane<S, T> differenceWorkTimePane;

	/**
	 * Building happens inside the superclass constructor, so createDifferenceWorkTime is called
	 * before subclass fields are initialized.
	 */
	public AbstractAddTimeDifferencePane() {
		super(new BorderLayout());

		buildLayout();
	}

	private void buildLayout() {
		JPanel topPanel = createTopPanel();
		add(topPanel, BorderLayout.NORTH);

		differenceWorkTimePane = createDifferenceWorkTime();
		add(differenceWorkTimePane, BorderLayout.CENTER);
	}

	protected abstract DifferenceWorkTimePane<S, T> createDifferenceWorkTime();

	private JPanel createTopPanel() {
		JPanel topPanel = new JPanel(new SpringLayout());

		topPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.date")));
		setDate = new CalendarDatePicker();
		topPanel.add(setDate);

		topPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(DataSourceType.class)));
		dataSourceType = new EnumComboBox<>(DataSourceType.class, true);
		topPanel.add(dataSourceType);

		// Two rows of label plus input; the grid needs exactly 2 x 2 = 4 children, so adding a
		// field means raising the row count.
		SpringUtilities.makeCompactGrid(topPanel, 2, 2, 5, 5, 5, 5);
		return topPanel;
	}

	public Date getSetDate() {
		return setDate.getValue();
	}

	public DataSourceType getDataSourceType() {
		return dataSourceType.getSelectedValue();
	}

	public T createDifference() {
		Collection<WorkTimeTableModel.TimeEntry> entries = differenceWorkTimePane.getTimeEntries();

		Date date = setDate.getValue();
		DataSourceType type = dataSourceType.getSelectedValue();

		return createDifference(date, type, entries);
	}

	protected abstract T createDifference(Date date, DataSourceType type, Collection<WorkTimeTableModel.TimeEntry> entries);

	/**
	 * The picker and combo are switched through setEnabled, while the work-time pane receives its
	 * own setEditable call.
	 */
	public void setEditable(boolean editable) {
		setDate.setEnabled(editable);
		dataSourceType.setEnabled(editable);

		differenceWorkTimePane.setEditable(editable);
	}
}
