/*
 * Holds the deliverers currently selected in the staff view as a mutable set; getSelected returns
 * that live set itself, and clear empties it in place.
 */
package de.alrevio.peppergis.staff.main;

import de.alrevio.peppergis.client.gui.main.RunTimeContext;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;

import java.util.Collection;
import java.util.HashSet;

public class StaffRunTimeContext implements RunTimeContext<CommonDelivererModel> {

	private Collection<CommonDelivererModel> selected = new HashSet<>();

	@Override
	public Collection<CommonDelivererModel> getSelected() {
		return selected;
	}

	@Override
	public void clear() {
		selected.clear();
	}
}
