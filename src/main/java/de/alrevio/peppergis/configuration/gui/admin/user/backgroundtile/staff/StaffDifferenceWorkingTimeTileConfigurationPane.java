/*
 * Extends the staff working pane with one minute spinner, labelled with the "minimum duration"
 * message. The spinner accepts whole numbers from 0 upward, with no upper limit, starts at 0, and
 * takes the stored lower minute limit when that value is non-null. getParam combines the spinner
 * value with the layer id, weekday and calendar-week count supplied by the superclass.
 */
package de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.staff;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameterCache;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.StaffDifferenceWorkingTimeTileParameter;
import de.alrevio.peppergis.type.WeekDay;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.ralsarix.util.datatypes.Tupel;

public class StaffDifferenceWorkingTimeTileConfigurationPane
		extends AbstractStaffWorkingTileConfigurationPane<StaffDifferenceWorkingTimeTileParameter> {
	private static final long serialVersionUID = -8465187093801100707L;

	private JSpinner lowerMinuteLimit;

	public StaffDifferenceWorkingTimeTileConfigurationPane(StaffDifferenceWorkingTimeTileParameter t, BackgroundTileParameterCache cache) {
		super(t, cache);
	}

	@Override
	protected List<Tupel<String, Component>> getAdditionalBottomComponents(StaffDifferenceWorkingTimeTileParameter t,
			BackgroundTileParameterCache cache) {
		// Copies the base-class components into a new list and appends the spinner, so the list
		// returned by super is not modified.
		List<Tupel<String, Component>> list = super.getAdditionalBottomComponents(t, cache);

		List<Tupel<String, Component>> result = new ArrayList<>(list.size() + 1);
		result.addAll(list);

		// Initial value 0, minimum 0, a null maximum (no upper bound) and step 1, all as Integer
		// values.
		lowerMinuteLimit = new JSpinner(new SpinnerNumberModel(0, 0, null, 1));

		// A null stored limit leaves the spinner at 0.
		final Integer lowerMinuteLimit = t.getLowerMinuteLimit();
		if (lowerMinuteLimit != null) {
			this.lowerMinuteLimit.setValue(lowerMinuteLimit);
		}

		result.add(
				new Tupel<>(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.minimumDuration"), this.lowerMinuteLimit));

		return result;
	}

	@Override
	public void setEditable(boolean b) {
		super.setEditable(b);
		// Calls super first so the layer, weekday and calendar-week controls are toggled along
		// with the spinner.
		lowerMinuteLimit.setEnabled(b);
	}

	@Override
	protected StaffDifferenceWorkingTimeTileParameter getParam(Long layerId, WeekDay weekDay, Integer calendarWeekCount) {
		// The cast to Integer depends on the spinner model having been built with Integer values.
		return new StaffDifferenceWorkingTimeTileParameter(layerId, weekDay, calendarWeekCount, (Integer) lowerMinuteLimit.getValue());
	}

}
