/*
 * Maps each tour planning status to the colour used to show it, taken from the shared constants
 * except CHECK, which uses yellow.
 */
package de.alrevio.peppergis.client.route;

import de.alrevio.peppergis.PeppergisConstants;

import java.awt.Color;

public enum TourStatus {
  READY, PLANNED, OVER_PLANNED, CHECK, ERROR;
  
  /**
   * Black is returned only for a constant not handled in the switch; all five are handled.
   */
  public Color getColor(){
    Color c = Color.BLACK;
    switch (this) {
    case CHECK:
      c = Color.YELLOW;
      break;
    case ERROR:
      c = PeppergisConstants.INVALID_TIME_COLOR;
      break;
    case PLANNED:
      c = PeppergisConstants.SERVICE_PARTIALLY_DONE_COLOR;
      break;
    case OVER_PLANNED:
      c = PeppergisConstants.SERVICE_OVER_DONE_COLOR;
      break;
    case READY:
      c = PeppergisConstants.SERVICE_ALL_DONE_COLOR;
      break;
    default:
      break;
    }
    return c;
  }
}
