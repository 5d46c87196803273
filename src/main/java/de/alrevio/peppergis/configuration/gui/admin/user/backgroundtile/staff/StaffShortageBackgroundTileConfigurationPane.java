/*
 * Builds the Swing form that edits a StaffShortageTileParameter: an area layer, a week day and a
 * deliverer status, each shown as a label-and-combo-box row in a two-column SpringLayout grid.
 * buildLayout creates the three boxes and preselects them from the incoming parameter and from the
 * layer list held by the cache. It stores the boxes in fields, and setEditable and getParam read
 * those same fields, so both depend on buildLayout having filled them. getParam turns the current
 * selections back into a new parameter object, taking the selected layer's id rather than the
 * layer model.
 */
package de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.staff;

import de.alrevio.peppergis.PeppergisGuiConstants;
import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameterCache;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.StaffShortageTileParameter;
import de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.AbstractBackgroundTileConfigurationPane;
import de.alrevio.peppergis.type.DelivererStatus;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import org.apache.commons.lang.builder.EqualsBuilder;

public class StaffShortageBackgroundTileConfigurationPane
		extends AbstractBackgroundTileConfigurationPane<StaffShortageTileParameter> {
	private static final long serialVersionUID = -173264423155148825L;

	private AreaLayerComboBox layer;

	private EnumComboBox<WeekDay> weekDay;

	private EnumComboBox<DelivererStatus> delivererStatus;

	public StaffShortageBackgroundTileConfigurationPane(final StaffShortageTileParameter t,
			final BackgroundTileParameterCache cache) {
		super(new BorderLayout(), t, cache);
	}

	@Override
	protected void buildLayout(final StaffShortageTileParameter t, final BackgroundTileParameterCache cache) {
		final JPanel innerPanel = new JPanel(new SpringLayout());
		int rowCount = 0;

		innerPanel
				.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer")));
		final List<AreaLayerModel> areaLayers = cache.getAreaLayers();
		layer = new AreaLayerComboBox(areaLayers, false);
		final Long layerId = t.getLayerId();
		// The local shadows the field, hence this.layer below. EqualsBuilder compares the stored
		// id with each layer id in a null-safe way, so a layer is found only when the ids are
		// equal or both are null. With no match, the box is left as constructed.
		final AreaLayerModel layer = areaLayers.stream()
				.filter(l -> new EqualsBuilder().append(layerId, l.getId()).isEquals()).findAny().orElse(null);
		if (layer != null) {
			this.layer.setSelectedValue(layer);
		}
		innerPanel.add(this.layer);
		rowCount++;

		innerPanel.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessageForEnum(WeekDay.class)));
		weekDay = new EnumComboBox<WeekDay>(WeekDay.class, false);
		final WeekDay weekDay = t.getWeekDay();
		if (weekDay != null) {
			this.weekDay.setSelectedValue(weekDay);
		}
		innerPanel.add(this.weekDay);
		rowCount++;

		innerPanel.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessageForEnum(DelivererStatus.class)));
		// Unlike the week-day box, this one gets the resolved "all" message text as its second
		// constructor argument.
		delivererStatus = new EnumComboBox<>(DelivererStatus.class,
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all"));
		final DelivererStatus delivererStatus = t.getDelivererStatus();
		if (delivererStatus != null) {
			this.delivererStatus.setSelectedValue(delivererStatus);
		}
		innerPanel.add(this.delivererStatus);
		rowCount++;

		WidthUnifier.unifyWidth(this.layer, this.weekDay, this.delivererStatus);

		// rowCount counts the label-and-field pairs added above, three here, and is passed with
		// two columns so the grid matches the components in the order they were added.
		PeppergisGuiConstants.makeCompactGrid(innerPanel, rowCount, 2);
		add(innerPanel, BorderLayout.NORTH);
	}

	@Override
	public void setEditable(final boolean b) {
		layer.setEnabled(b);
		weekDay.setEnabled(b);
		delivererStatus.setEnabled(b);
	}

	@Override
	protected StaffShortageTileParameter getParam() {
		return new StaffShortageTileParameter(layer.getSelectedItem().getId(),
				weekDay.getSelectedValue(), delivererStatus.getSelectedValue());
	}
}
