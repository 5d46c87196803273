/*
 * Lists the client modules and maps each to display text through the environment's message
 * resolver, which reads the labels from message keys.
 */
package de.alrevio.peppergis.client.modules;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import org.ralsarix.util.StringUtil;

public enum PeppergisModule {
	AREA_ADMIN, AREA_MANAGER, DATE_MANAGER, MARKET_1, MARKET_2, STOP_CART, TOUR_MANAGER, TOUR_PLANNING, WAGE_DELTA, STAFF, SUBSCRIPTION_MANAGER, LETTER_MANAGER, OBJECTIONS;

	public String toShort() {
		// The key is the class name with '$' turned into '.', then the constant name and ".short",
		// e.g. "de.alrevio.peppergis.client.modules.PeppergisModule.STAFF.short".
		return ModelEnviroment.getMessageResolver().resolveMessage(
				getClass().getName().replace('$', '.') + "." + name() + ".short");
	}

	public String toFull() {
		return ModelEnviroment.getMessageResolver().resolveMessageForEnum(this);
	}

	public static String getTourManagerDefaultWindowId() {
		PeppergisModule m = PeppergisModule.TOUR_MANAGER;
		// The window id is the short label, " -> ", then the full label.
		return StringUtil.implode(new String[] { m.toShort(), m.toFull() }, " -> ");
	}
}
