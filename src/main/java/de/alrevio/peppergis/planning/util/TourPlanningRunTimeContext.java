/*
 * Holds the selected tour schedule wrappers; getSelected returns the live set, so additions made
 * by callers stay until clear empties it.
 */
package de.alrevio.peppergis.planning.util;

import de.alrevio.peppergis.client.gui.main.RunTimeContext;
import de.alrevio.peppergis.staff.tour.TourScheduleWrapper;

import java.util.Collection;
import java.util.HashSet;

public class TourPlanningRunTimeContext implements RunTimeContext<TourScheduleWrapper> 
{
  private Collection<TourScheduleWrapper> selected = new HashSet<>();

  @Override
  public Collection<TourScheduleWrapper> getSelected() 
  {
    
    return selected;
  }

  @Override
  public void clear() {
    selected.clear();
  }
}
