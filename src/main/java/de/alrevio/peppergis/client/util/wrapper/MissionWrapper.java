/*
 * Minimal view of a mission that exposes only its date.
 */
package de.alrevio.peppergis.client.util.wrapper;

import java.util.Date;

public interface MissionWrapper {
  public Date getDate();
}
