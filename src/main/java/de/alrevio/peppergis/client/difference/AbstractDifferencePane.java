/*
 * Shows one stored time difference: a read-only formatted date field and a data-source combo in a
 * two-by-two grid, above a subclass-supplied work-time table. setValue copies the model's set date
 * and data source into the top fields and passes the whole model to the table pane, which extracts
 * the single entries. A null model is treated as clear. setEditable only stores a flag, which
 * isEditable reports.
 */
package de.alrevio.peppergis.client.difference;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.interfaces.time.CommonSingleTimeDifferenceModel;
import de.alrevio.peppergis.client.model.interfaces.time.CommonTimeDifferenceModel;
import de.alrevio.peppergis.type.DataSourceType;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.text.SimpleDateFormat;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public abstract class AbstractDifferencePane<T extends CommonTimeDifferenceModel, S extends CommonSingleTimeDifferenceModel> extends JPanel implements EditableSubComponent<T> {

	private static final long serialVersionUID = -6718311452147463321L;

	private JFormattedTextField setDate;

	private EnumComboBox<DataSourceType> dataSourceType;

	private DifferenceWorkTimePane<S, T> differenceWorkTimePane;

	private boolean editable = true;

	public AbstractDifferencePane() {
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
		// The formatter built from FormUtil.TIMEFORMAT parses and renders the Date value; the
		// field is made non-editable here and nothing in this class re-enables it.
		setDate = new JFormattedTextField(new SimpleDateFormat(FormUtil.TIMEFORMAT));
		setDate.setEditable(false);
		topPanel.add(setDate);

		topPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(DataSourceType.class)));
		dataSourceType = new EnumComboBox<>(DataSourceType.class, true);
		topPanel.add(dataSourceType);

		SpringUtilities.makeCompactGrid(topPanel, 2, 2, 5, 5, 5, 5);
		return topPanel;
	}

	@Override
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	@Override
	public void clear() {
		setDate.setValue(null);
		// Resets the combo to its first entry rather than leaving it unselected.
		dataSourceType.setSelectedIndex(0);
		differenceWorkTimePane.clear();
	}

	@Override
	public void setValue(T t) {
		if (t == null) {
			clear();
		} else {
			setDate.setValue(t.getSetDate());
			dataSourceType.setSelectedValue(t.getDataSource());
			// The table pane receives the whole model and pulls the single entries out through its
			// subclass hook.
			differenceWorkTimePane.setValue(t);
		}
	}

	@Override
	public void adaptValuesToModel(T t) throws UpdateFailedException {
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	public void resize() {
		// Delegates to the work-time table with factor 0.5; the information pane's resize calls
		// this for each of its panes.
		differenceWorkTimePane.resizeTableHeight(0.5f);
	}
}
