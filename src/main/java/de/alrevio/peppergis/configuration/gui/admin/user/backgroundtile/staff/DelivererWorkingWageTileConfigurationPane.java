/*
 * Extends the calendar-week/weekday pane with a deliverer-type combo, and has no layer selection.
 * The combo holds three localized strings, and its index stands for a DelivererType: 0 is BOTH, 1
 * is DELIVERER, 2 is PARTNER. getAdditionalBottomComponents builds the combo and converts the
 * stored type to an index. getParam converts the selected index back into a type, so the two
 * mappings must stay in step with the order of the strings.
 */
package de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.staff;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameterCache;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.DelivererWorkingWageTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.DelivererWorkingWageTileParameter.DelivererType;
import de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.AbstractCalendarWeekDayTileConfigurationPane;
import de.alrevio.peppergis.type.WeekDay;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

import org.ralsarix.util.datatypes.Tupel;

public class DelivererWorkingWageTileConfigurationPane
		extends AbstractCalendarWeekDayTileConfigurationPane<DelivererWorkingWageTileParameter> {
	private static final long serialVersionUID = -1451942612853012897L;

	private JComboBox<String> delivererType;

	public DelivererWorkingWageTileConfigurationPane(final DelivererWorkingWageTileParameter t, final BackgroundTileParameterCache cache) {
		super(t, cache);
	}

	@Override
	protected DelivererWorkingWageTileParameter getParam(final WeekDay weekDay, final Integer calendarWeekCount) {
		// Converts the selected index back to a type, for example index 2 gives PARTNER. Any other
		// index, such as -1 when nothing is selected, falls through the switch and keeps the
		// default BOTH.
		final int selected = delivererType.getSelectedIndex();

		DelivererType delivererType = DelivererType.BOTH;

		switch (selected) {
		case 0:
			delivererType = DelivererType.BOTH;
			break;

		case 1:
			delivererType = DelivererType.DELIVERER;
			break;

		case 2:
			delivererType = DelivererType.PARTNER;
			break;
		}

		return new DelivererWorkingWageTileParameter(weekDay, calendarWeekCount, delivererType);
	}

	@Override
	protected List<Tupel<String, Component>> getAdditionalBottomComponents(DelivererWorkingWageTileParameter t,
			BackgroundTileParameterCache cache) {
		// Copies the base-class list into a new list with one extra slot, so the list returned by
		// super is left unchanged.
		List<Tupel<String, Component>> additional = super.getAdditionalBottomComponents(t, cache);

		List<Tupel<String, Component>> result = new ArrayList<>(additional.size() + 1);
		result.addAll(additional);

		// The order of these three texts fixes the indices used in both switches. The second text
		// joins "without" and "partner" with a space and maps to DELIVERER.
		delivererType = new JComboBox<>(new String[] {
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.both"),
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.without") + " "
						+ ModelEnviroment.getMessageResolver().resolveMessage("messages.default.default.partner"),
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.default.partner") });

		// A null stored type keeps index 0, so the combo shows BOTH.
		int toSelect = 0;
		final DelivererType delivererType = t.getDelivererType();
		if (delivererType != null) {
			switch (delivererType) {
			case DELIVERER:
				toSelect = 1;
				break;

			case PARTNER:
				toSelect = 2;
				break;

			case BOTH:
				toSelect = 0;
				break;

			}
		}
		// Selects the index derived from the stored type, which getParam later reads back through
		// the same mapping.
		this.delivererType.setSelectedIndex(toSelect);

		result.add(new Tupel<>(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.type"), this.delivererType));

		return result;
	}
}
