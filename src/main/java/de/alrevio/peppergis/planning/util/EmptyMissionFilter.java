/*
 * A filter that is always active and accepts every mission wrapper and every target, so it removes
 * nothing.
 */
package de.alrevio.peppergis.planning.util;

import de.alrevio.peppergis.client.util.common.Filter;
import de.alrevio.peppergis.client.util.wrapper.MissionWrapper;

public class EmptyMissionFilter<S extends MissionWrapper, T>
    implements
    Filter<S, T>
{

  @Override
  public boolean inFilter(S s, T t) {
    return true;
  }

  @Override
  public boolean isActive() {
    return true;
  }
}
