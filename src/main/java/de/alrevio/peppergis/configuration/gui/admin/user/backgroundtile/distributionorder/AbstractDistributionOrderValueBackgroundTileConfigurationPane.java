/*
 * Provides a shared Swing form for distribution order tile parameters with four rows: area layer,
 * weekday, week count and order status. buildLayout fills the controls from the given parameter.
 * It asks the subclass through getCalendarWeekSettings for the spinner's default, minimum and
 * maximum, and through getAllowedStatus for the statuses to offer. getParam gathers the four
 * control values and hands them to the abstract four-argument getParam, which each subclass uses
 * to create its concrete parameter type.
 */
package de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.distributionorder;

import de.alrevio.peppergis.PeppergisGuiConstants;
import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameterCache;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.distributionorder.AbstractDistributionOrderValueBackgroundTileParameter;
import de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.AbstractBackgroundTileConfigurationPane;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tripel;

/**
 * Super class for tile parameters to select a delivery schedule based on the first day and 
 * the week delta
 * @param <T> Tile parameter type
 */
public abstract class AbstractDistributionOrderValueBackgroundTileConfigurationPane <T extends AbstractDistributionOrderValueBackgroundTileParameter>
	extends AbstractBackgroundTileConfigurationPane<T> {

	/**
	 * UID
	 */
	private static final long serialVersionUID = 3786455376183998077L;

	private AreaLayerComboBox layer;
	private EnumComboBox<WeekDay> weekDay;
	private JSpinner calendarWeek;
	private EnumComboBox<DistributionOrderStatus> status;
	
	public AbstractDistributionOrderValueBackgroundTileConfigurationPane(T t,
			BackgroundTileParameterCache cache) {
		super(new BorderLayout(), t, cache);
	}

	@Override
	protected void buildLayout(T t, BackgroundTileParameterCache cache) {
		final JPanel innerPanel = new JPanel(new SpringLayout());
		int rowCount = 0;
		
		// Layer
		innerPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer")));
		final List<AreaLayerModel> areaLayers = cache.getAreaLayers();
		this.layer = new AreaLayerComboBox(areaLayers, false);
		final Long layerId = t.getLayerId();
		// Finds the layer model whose id equals the stored id; EqualsBuilder treats two nulls as
		// equal. With no match, the combo box keeps its own initial selection.
		final AreaLayerModel layer = areaLayers
			.stream()
			.filter (l -> new EqualsBuilder().append(layerId, l.getId()).isEquals())
			.findAny().orElse(null);
		if (layer != null) {
			this.layer.setSelectedValue(layer);
		}
		innerPanel.add(this.layer);
		rowCount ++;
		
		// First delivery day
		innerPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(WeekDay.class)));
		this.weekDay = new EnumComboBox<>(WeekDay.class, false);
		final WeekDay weekDay = t.getWeekDay();
		if (weekDay != null) {
			this.weekDay.setSelectedValue(weekDay);
		}
		innerPanel.add(this.weekDay);
		rowCount ++;
		
		// Kalenderwoche
		innerPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.calendarWeek.short")));
		// Tripel elements 1, 2 and 3 are the default, minimum and maximum, and the step is fixed
		// at 1. For example, (0, 0, 4) starts at 0 and allows 0 to 4, while (-1, -4, -1) starts at
		// -1 and allows -4 to -1.
		final Tripel<Integer, Integer, Integer> calendarWeekSettings = getCalendarWeekSettings();
		this.calendarWeek = new JSpinner (new SpinnerNumberModel (
				calendarWeekSettings.getElement1().intValue(),
				calendarWeekSettings.getElement2().intValue(),
				calendarWeekSettings.getElement3().intValue(),
				1));
		// A count stored in the parameter overrides the default taken from the settings.
		final Integer calendarWeek = t.getCalendarWeekCount();
		if (calendarWeek != null) {
			this.calendarWeek.setValue(calendarWeek);
		}
		innerPanel.add(this.calendarWeek);
		rowCount ++;

		
		// Status
		innerPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderStatus.class)));
		// Only the statuses returned by getAllowedStatus are offered, and the resolved
		// "messages.default.all" text is passed in together with them. A null status in the
		// parameter leaves the box at its own initial selection.
		this.status = new EnumComboBox<>(
				DistributionOrderStatus.class, 
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all"),
				getAllowedStatus(), 
				true);
		final DistributionOrderStatus status = t.getStatus();
		if (status != null) {
			this.status.setSelectedValue(status);
		}
		innerPanel.add(this.status);
		rowCount ++;	

		// Equalizes the widths of all four controls, which is only possible once each of them
		// exists.
		WidthUnifier.unifyWidth(this.layer, this.weekDay, this.calendarWeek, this.status);

		// Four label/control pairs were added, so rowCount is 4 and the grid is 4 rows by 2
		// columns.
		PeppergisGuiConstants.makeCompactGrid(innerPanel, rowCount, 2);
		this.add(innerPanel, BorderLayout.NORTH);
	}

	/**
	 * @return (default value, min value, max value) values for the week count
	 */
	protected abstract Tripel<Integer, Integer, Integer> getCalendarWeekSettings();

	@Override
	public void setEditable(boolean editable) {
		this.layer.setEnabled(editable);
		this.weekDay.setEnabled(editable);
		this.calendarWeek.setEnabled(editable);
		this.status.setEnabled(editable);
	}

	/**
	 * @return allowed status values
	 */
	protected abstract Set<DistributionOrderStatus> getAllowedStatus();

	/**
	 * Reads the controls and passes them to the subclass hook as layer id, weekday, status and
	 * week count. The spinner value is cast straight to Integer, which matches the int bounds the
	 * number model was built from. The layer id comes from the selected item, so a layer must be
	 * selected.
	 */
	@Override
	protected T getParam() {
		return this.getParam (
				this.layer.getSelectedItem().getId(),
				this.weekDay.getSelectedValue(),
				this.status.getSelectedValue(),
				(Integer)this.calendarWeek.getValue()
				);
	}

	/**
	 * Subclasses build their concrete parameter from these four values. The argument order differs
	 * from the row order of the form, because status comes before the week count.
	 */
	protected abstract T getParam (final Long layerId, final WeekDay weekDay, final DistributionOrderStatus status, final Integer weekCount);
	
}
