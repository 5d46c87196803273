/*
 * Builds a two-row Swing form for a DistributionOrderSalesBackgroundTileParameter with an area
 * layer and a weekday. buildLayout sets both controls from the given parameter and from the
 * cache's layer list. setEditable turns both on or off, and getParam builds a new parameter from
 * the selected layer id and weekday. Unlike the four-row distribution order form, it has no week
 * count or status row.
 */
package de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.distributionorder;

import de.alrevio.peppergis.PeppergisGuiConstants;
import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameterCache;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.distributionorder.DistributionOrderSalesBackgroundTileParameter;
import de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.AbstractBackgroundTileConfigurationPane;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import org.apache.commons.lang.builder.EqualsBuilder;

public class DistributionOrderSalesBackgroundTileConfigurationPane 
	extends AbstractBackgroundTileConfigurationPane<DistributionOrderSalesBackgroundTileParameter> {

	/**
	 * UID
	 */
	private static final long serialVersionUID = 3786455376183998077L;

	private AreaLayerComboBox layer;
	private EnumComboBox<WeekDay> weekDay;
	
	public DistributionOrderSalesBackgroundTileConfigurationPane(DistributionOrderSalesBackgroundTileParameter t,
			BackgroundTileParameterCache cache) {
		super(new BorderLayout(), t, cache);
	}
		
		
	@Override
	protected void buildLayout(DistributionOrderSalesBackgroundTileParameter t, BackgroundTileParameterCache cache) {

		final JPanel innerPanel = new JPanel(new SpringLayout());
		int rowCount = 0;
		
		// Layer
		innerPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer")));
		final List<AreaLayerModel> areaLayers = cache.getAreaLayers();
		this.layer = new AreaLayerComboBox(areaLayers, false);
		final Long layerId = t.getLayerId();
		// Looks up the layer model whose id equals the stored id, using EqualsBuilder so that null
		// ids compare without error. If none matches, the combo box keeps its own initial
		// selection.
		final AreaLayerModel layer = areaLayers
			.stream()
			.filter (l -> new EqualsBuilder().append(layerId, l.getId()).isEquals())
			.findAny().orElse(null);
		if (layer != null) {
			this.layer.setSelectedValue(layer);
		}
		innerPanel.add(this.layer);
		// rowCount tracks label/control pairs for makeCompactGrid, so each row must add exactly
		// two components.
		rowCount ++;
		
		// First delivery day
		innerPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(WeekDay.class)));
		this.weekDay = new EnumComboBox<>(WeekDay.class, false);
		final WeekDay weekDay = t.getWeekDay();
		// A null weekday in the parameter leaves the box at its own initial selection.
		if (weekDay != null) {
			this.weekDay.setSelectedValue(weekDay);
		}
		innerPanel.add(this.weekDay);
		rowCount ++;
		
		// Only these two controls exist here, so only they are given a shared width.
		WidthUnifier.unifyWidth(this.layer, this.weekDay);
		
		// Two pairs were added, so the grid is 2 rows by 2 columns.
		PeppergisGuiConstants.makeCompactGrid(innerPanel, rowCount, 2);
		this.add(innerPanel, BorderLayout.NORTH);
	}

	@Override
	public void setEditable(boolean editable) {
		this.layer.setEnabled(editable);
		this.weekDay.setEnabled(editable);
	}

	/**
	 * Builds a new parameter from the current selection. The layer id is read from the selected
	 * item, so a layer must be selected when this is called.
	 */
	@Override
	protected DistributionOrderSalesBackgroundTileParameter getParam() {
		return new DistributionOrderSalesBackgroundTileParameter (
				this.layer.getSelectedItem().getId(),
				this.weekDay.getSelectedValue());
	}


}
