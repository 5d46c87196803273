/*
 * Double money format built from the default currency and the accepted parse currencies, both
 * taken from MoneyFormatCurrency, which caches them after the first load.
 */
package de.alrevio.peppergis.client.gui.common.format;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.DoubleMoneyFormat;

public class DefaultDoubleMoneyFormat extends DoubleMoneyFormat {

	private static final long serialVersionUID = -4659983507344581500L;

	public DefaultDoubleMoneyFormat(ModelEnviroment modelEnviroment) {
		super(MoneyFormatCurrency.getDefaultCurrency(modelEnviroment), MoneyFormatCurrency.getParseCurrencies(modelEnviroment));
	}

}
