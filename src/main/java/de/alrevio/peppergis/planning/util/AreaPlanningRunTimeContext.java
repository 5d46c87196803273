/*
 * Keeps a selection of AreaScheduleWrapper objects in one HashSet; getSelected hands out that live
 * set for callers to change directly, and clear empties it in place.
 */
package de.alrevio.peppergis.planning.util;

import de.alrevio.peppergis.client.gui.main.RunTimeContext;
import de.alrevio.peppergis.staff.area.AreaScheduleWrapper;

import java.util.Collection;
import java.util.HashSet;

public class AreaPlanningRunTimeContext implements RunTimeContext<AreaScheduleWrapper> {

	private Collection<AreaScheduleWrapper> selected = new HashSet<>();

	@Override
	public Collection<AreaScheduleWrapper> getSelected() {
		return selected;
	}
	
	@Override
	public void clear() {
		selected.clear();
	}
}
