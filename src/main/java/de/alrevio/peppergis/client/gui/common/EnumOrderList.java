/*
 * An OrderList of enum constants whose entries are labelled through the message resolver's enum
 * lookup instead of the constants' own names.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

public class EnumOrderList<T extends Enum<T>> extends OrderList<T> {

	private static final long serialVersionUID = -2585480088872073760L;

	public EnumOrderList(T[] elements) {
		super(elements);
	}

	@Override
	protected String getStringRepresentation(T t) {
		return ModelEnviroment.getMessageResolver().resolveMessageForEnum(t);
	}

}
