/*
 * Schedule statuses whose color comes first from a map supplied by the caller, then from fixed
 * defaults.
 */
package de.alrevio.peppergis.type;

import de.alrevio.peppergis.PeppergisConstants;

import java.awt.Color;
import java.util.Map;

public enum AreaScheduleStatus {

	ALL_DONE, NOT_DONE, PARTIALLY_DONE, OVER_DONE, CHECK, ORDER, NO_ORDER, CUSTOMER_REL;

	public Color getColor(Map<AreaScheduleStatus, Color> colorMap) {
		// colorMap must not be null; an entry overrides the default, e.g. a map {CHECK: red} makes
		// CHECK red while the others keep their defaults.
		Color c = colorMap.get(this);
		if (c != null) { return c;
		}

		c = Color.BLACK;

		switch (this) {
		case ALL_DONE:
			c = PeppergisConstants.SERVICE_ALL_DONE_COLOR;
			break;
		case NOT_DONE:
			c = PeppergisConstants.SERVICE_NOT_DONE_COLOR;
			break;
		case PARTIALLY_DONE:
			c = PeppergisConstants.SERVICE_PARTIALLY_DONE_COLOR;
			break;
		case OVER_DONE:
			c = PeppergisConstants.SERVICE_OVER_DONE_COLOR;
			break;
		case CHECK:
			c = Color.YELLOW;
			break;
		case ORDER:
			c = Color.WHITE;
			break;
		case NO_ORDER:
			c = Color.CYAN;
			break;
		case CUSTOMER_REL:
			c = new Color(51, 255, 255);
			break;
		default:
			break;
		}

		return c;
	}
}
