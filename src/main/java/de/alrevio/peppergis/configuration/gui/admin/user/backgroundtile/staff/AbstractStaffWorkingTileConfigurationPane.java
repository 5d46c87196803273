/*
 * Extends the calendar-week/weekday pane from the base class with an area-layer combo, and feeds
 * the chosen layer id into the parameter that subclasses build. getAdditionalTopComponents appends
 * a labelled layer combo after whatever top components the base class supplies. The two-argument
 * getParam reads the selected layer's id and passes it, with the weekday and week count, to the
 * abstract three-argument getParam. The layer field is set only in getAdditionalTopComponents, so
 * setEditable and getParam depend on that method having run.
 */
package de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.staff;

import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameterCache;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.AbstractStaffWorkingParameter;
import de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.AbstractCalendarWeekDayTileConfigurationPane;
import de.alrevio.peppergis.type.WeekDay;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractStaffWorkingTileConfigurationPane<T extends AbstractStaffWorkingParameter>
		extends AbstractCalendarWeekDayTileConfigurationPane<T> {

	private static final long serialVersionUID = 3786455376183998077L;

	private AreaLayerComboBox layer;

	public AbstractStaffWorkingTileConfigurationPane(T t, BackgroundTileParameterCache cache) {
		super(t, cache);
	}

	@Override
	protected List<Tupel<String, Component>> getAdditionalTopComponents(T t, BackgroundTileParameterCache cache) {
		List<Tupel<String, Component>> additional = super.getAdditionalTopComponents(t, cache);

		// Copies the base-class list into a new list with room for one more entry, so the list
		// returned by super is never modified.
		List<Tupel<String, Component>> result = new ArrayList<>(additional.size() + 1);

		result.addAll(additional);

		// AreaLayer
		List<AreaLayerModel> areaLayers = cache.getAreaLayers();
		layer = new AreaLayerComboBox(areaLayers, false);
		Long layerId = t.getLayerId();
		// Finds the cached layer whose id equals the stored one; EqualsBuilder treats two null ids
		// as equal, and when there is no match the combo keeps its initial selection.
		AreaLayerModel layer = areaLayers.stream().filter(l -> new EqualsBuilder().append(layerId, l.getId()).isEquals()).findAny()
				.orElse(null);

		if (layer != null) {
			this.layer.setSelectedValue(layer);
		}

		result.add(new Tupel<>(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer"), this.layer));

		return result;
	}

	@Override
	public void setEditable(boolean b) {
		// Calls super first so the weekday and calendar-week controls of the base class are
		// toggled along with the layer combo.
		super.setEditable(b);
		layer.setEnabled(b);
	}

	@Override
	protected T getParam(WeekDay weekDay, Integer calendarWeekCount) {
		// Reads the id from the layer combo's selected item, which getAdditionalTopComponents
		// prefilled from the stored parameter.
		return getParam(layer.getSelectedItem().getId(), weekDay, calendarWeekCount);
	}

	/**
	 * Each concrete staff pane builds its own parameter type from the layer id, weekday and
	 * calendar-week count, adding any values from its own controls.
	 */
	protected abstract T getParam(Long layerId, WeekDay weekDay, Integer calendarWeekCount);
}
