/*
 * Builds a Swing form for editing an UnsetAreaTileParameter with three label/control rows: an area
 * layer, a weekday and a week count from 0 to 4. buildLayout fills the controls from the passed
 * parameter and from the layer list of the cache. setEditable turns all three controls on or off
 * together, and getParam reads them back into a new parameter object. The three control fields are
 * only assigned in buildLayout, so setEditable and getParam depend on it having run first.
 */
package de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.area;

import de.alrevio.peppergis.PeppergisGuiConstants;
import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameterCache;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.area.UnsetAreaTileParameter;
import de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.AbstractBackgroundTileConfigurationPane;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;

import org.apache.commons.lang.builder.EqualsBuilder;

/**
 * Configuration page
 */
public class UnsetAreaTileParaPane extends AbstractBackgroundTileConfigurationPane<UnsetAreaTileParameter> {

	/**
	 * UID
	 */
	private static final long serialVersionUID = 3786455376183998077L;

	/**
	 * Holds the chosen area layer; getParam stores only the id of that layer, not the model.
	 */
	private AreaLayerComboBox layer;
	private EnumComboBox<WeekDay> weekDay;
	private JSpinner calendarWeek;
	
	public UnsetAreaTileParaPane(UnsetAreaTileParameter t,
			BackgroundTileParameterCache cache) {
		super(new BorderLayout(), t, cache);
	}
		
		
	@Override
	protected void buildLayout(UnsetAreaTileParameter t, BackgroundTileParameterCache cache) {

		final JPanel innerPanel = new JPanel(new SpringLayout());
		final WidthUnifier widthUnifier = new WidthUnifier();
		int rowCount = 0;
		
		// Layer
		innerPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer")));
		// The layer list comes from the cache, so the combo box only offers layers that the cache
		// already holds.
		final List<AreaLayerModel> areaLayers = cache.getAreaLayers();
		this.layer = new AreaLayerComboBox(areaLayers, false);
		final Long layerId = t.getLayerId();
		// The parameter keeps just a layer id, so the matching model is looked up in the list.
		// EqualsBuilder compares the two Long values null-safely, so a null id matches only a
		// layer whose id is also null. With no match, the combo box keeps its own initial
		// selection.
		final AreaLayerModel layer = areaLayers
			.stream()
			.filter (l -> new EqualsBuilder().append(layerId, l.getId()).isEquals())
			.findAny().orElse(null);
		if (layer != null) {
			this.layer.setSelectedValue(layer);
		}
		widthUnifier.add(this.layer);
		innerPanel.add(this.layer);
		// rowCount counts label/control pairs and must equal the rows added, because
		// makeCompactGrid lays the panel out as rowCount by 2 cells.
		rowCount ++;
		
		// First delivery day
		innerPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(WeekDay.class)));
		this.weekDay = new EnumComboBox<>(WeekDay.class, false);
		final WeekDay weekDay = t.getWeekDay();
		if (weekDay != null) {
			this.weekDay.setSelectedValue(weekDay);
		}
		widthUnifier.add(this.weekDay);
		innerPanel.add(this.weekDay);
		rowCount ++;
		
		// Kalenderwoche
		innerPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.calendarWeek.short")));
		// The spinner starts at 0 and allows 0 to 4 in steps of 1; a stored count from the
		// parameter replaces the default below.
		this.calendarWeek = new JSpinner (new SpinnerNumberModel (0,0,4,1));
		final Integer calendarWeek = t.getCalendarWeekCount();
		if (calendarWeek != null) {
			this.calendarWeek.setValue(calendarWeek);
		}
		widthUnifier.add(this.calendarWeek);
		innerPanel.add(this.calendarWeek);
		rowCount ++;		
		
		// Called only after all three controls are registered, so they end up sharing one width.
		widthUnifier.unifyWidth();
		
		// Three pairs were added, so rowCount is 3 and the grid is 3 rows by 2 columns.
		PeppergisGuiConstants.makeCompactGrid(innerPanel, rowCount, 2);
		this.add(innerPanel, BorderLayout.NORTH);
	}

	@Override
	public void setEditable(boolean editable) {
		this.layer.setEnabled(editable);
		this.weekDay.setEnabled(editable);
		this.calendarWeek.setEnabled(editable);
	}

	/**
	 * Builds a new parameter from the current control state. The spinner value is read as a Number
	 * and narrowed to int. The layer id is taken from the selected item, so a layer has to be
	 * selected when this runs.
	 */
	@Override
	protected UnsetAreaTileParameter getParam() {
		return new UnsetAreaTileParameter (
				this.layer.getSelectedItem().getId(),
				this.weekDay.getSelectedValue(),
				((Number)this.calendarWeek.getValue()).intValue() //w/ 0 as current w/
				);
	}

}
