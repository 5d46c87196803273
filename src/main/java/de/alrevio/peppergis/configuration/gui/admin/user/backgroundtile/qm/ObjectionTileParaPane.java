/*
 * Builds a Swing form for editing an ObjectionTileParameter and turns the form back into a new
 * parameter. The form has six rows: area layer, weekday, calendar-week offset, status, repeater
 * flag and statement flag. buildLayout creates every control, prefills it from the given parameter
 * where that value is non-null, and lays the rows out as a two-column label/control grid.
 * setEditable and getParam both dereference the fields that buildLayout assigns, so they need
 * buildLayout to have run first, or they throw a NullPointerException.
 */
package de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.qm;

import de.alrevio.peppergis.PeppergisGuiConstants;
import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameterCache;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.qm.ObjectionTileParameter;
import de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.AbstractBackgroundTileConfigurationPane;
import de.alrevio.peppergis.type.ObjectionStatus;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;

import org.apache.commons.lang.builder.EqualsBuilder;

public class ObjectionTileParaPane extends AbstractBackgroundTileConfigurationPane<ObjectionTileParameter> {
	private static final long serialVersionUID = 7799676617123326989L;

	/**
	 * All six control fields are assigned only in buildLayout; until then they are null.
	 */
	private AreaLayerComboBox layer;
	private EnumComboBox<WeekDay> weekDay;
	private JSpinner calendarWeek;
	private JCheckBox repeater;
	private JCheckBox statement;
	private EnumComboBox<ObjectionStatus> status;

	public ObjectionTileParaPane(final ObjectionTileParameter t, final BackgroundTileParameterCache cache) {
		super(new BorderLayout(), t, cache);
	}

	@Override
	protected void buildLayout(final ObjectionTileParameter t, final BackgroundTileParameterCache cache) {
		final JPanel innerPanel = new JPanel(new SpringLayout());
		final WidthUnifier widthUnifier = new WidthUnifier();

		// Counts the label/control pairs added below, so makeCompactGrid receives the real row
		// count; each section increments it exactly once, and a new row added without an increment
		// would misalign the grid.
		int rowCount = 0;

		// AreaLayer
		innerPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer")));
		// The same cached layer list fills the combo and is searched for the stored layer, so a
		// match found here is an item the combo contains.
		final List<AreaLayerModel> areaLayers = cache.getAreaLayers();
		layer = new AreaLayerComboBox(areaLayers, false);
		final Long layerId = t.getLayerId();
		// EqualsBuilder compares the stored Long and each layer id with equals (two nulls count as
		// equal). If no layer matches, the combo keeps its initial selection. The local name
		// shadows the field, which is why the field is reached through this.layer.
		final AreaLayerModel layer = areaLayers.stream().filter(l -> new EqualsBuilder().append(layerId, l.getId()).isEquals()).findAny()
				.orElse(null);

		if (layer != null) {
			this.layer.setSelectedValue(layer);
		}

		widthUnifier.add(this.layer);
		innerPanel.add(this.layer);

		rowCount++;

		// Weekday
		innerPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(WeekDay.class)));
		weekDay = new EnumComboBox<>(WeekDay.class, false);
		final WeekDay weekDay = t.getWeekDay();
		if (weekDay != null) {
			this.weekDay.setSelectedValue(weekDay);
		}

		widthUnifier.add(this.weekDay);
		innerPanel.add(this.weekDay);

		rowCount++;

		// CalendarWeek
		innerPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.calendarWeek.short")));
		// Starts at -1 and allows only -4 to -1 in steps of 1, so the stored count is a negative
		// week offset; a null stored count leaves the spinner at -1.
		calendarWeek = new JSpinner(new SpinnerNumberModel(-1, -4, -1, 1));
		final Integer calendarWeek = t.getCalendarWeekCount();
		if (calendarWeek != null) {
			this.calendarWeek.setValue(calendarWeek);
		}

		widthUnifier.add(this.calendarWeek);
		innerPanel.add(this.calendarWeek);

		rowCount++;

		// Status
		innerPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.status")));
		// Unlike the weekday combo, which is built with false, the status combo receives the
		// resolved "messages.default.all" text as its second argument.
		status = new EnumComboBox<>(ObjectionStatus.class, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all"));
		final ObjectionStatus status = t.getStatus();
		if (status != null) {
			this.status.setSelectedValue(status);
		}

		widthUnifier.add(this.status);
		innerPanel.add(this.status);

		rowCount++;

		// Repeater
		innerPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.objection.repeater")));
		repeater = new JCheckBox();
		final Boolean repeater = t.getRepeater();
		if (repeater != null) {
			this.repeater.setSelected(repeater);
		}

		widthUnifier.add(this.repeater);
		// The width unifier gets the bare checkbox, but the grid gets the westify wrapper around
		// it.
		innerPanel.add(SwingUtils.westify(this.repeater));

		rowCount++;

		// Statement needed
		innerPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("objection.causeComment")));
		statement = new JCheckBox();
		final Boolean statement = t.getStatement();
		if (statement != null) {
			this.statement.setSelected(statement);
		}

		widthUnifier.add(this.statement);
		innerPanel.add(SwingUtils.westify(this.statement));

		rowCount++;

		// Runs after every control has been registered, so all six share one width.
		widthUnifier.unifyWidth();

		// Two columns, one label and one control per row; the row count must match the pairs added
		// above.
		PeppergisGuiConstants.makeCompactGrid(innerPanel, rowCount, 2);
		add(innerPanel, BorderLayout.NORTH);
	}

	@Override
	public void setEditable(final boolean b) {
		// Enables or disables all six controls together; the labels are left unchanged.
		layer.setEnabled(b);
		weekDay.setEnabled(b);
		calendarWeek.setEnabled(b);
		repeater.setEnabled(b);
		statement.setEnabled(b);
		status.setEnabled(b);
	}

	@Override
	protected ObjectionTileParameter getParam() {
		// Builds a fresh parameter from the current control state. The argument order (layer id,
		// weekday, repeater, statement, calendar week, status) differs from the row order on
		// screen. The spinner value is read through Number, so any numeric model value converts to
		// int.
		return new ObjectionTileParameter(layer.getSelectedItem().getId(), weekDay.getSelectedValue(), repeater.isSelected(),
				statement.isSelected(), ((Number) calendarWeek.getValue()).intValue(), status.getSelectedValue());
	}
}
