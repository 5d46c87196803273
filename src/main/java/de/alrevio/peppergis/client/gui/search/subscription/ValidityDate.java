package de.alrevio.peppergis.client.gui.search.subscription;

import java.util.Date;

/**
 * Column class of the validity column of the subscription table. It is only the key under which
 * the table finds the validity renderer; the cells hold the period as text.
 */
public class ValidityDate extends Date {

	private static final long serialVersionUID = 1L;
}
