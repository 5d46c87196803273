/*
 * Integer money format built from the default currency and the accepted parse currencies, both
 * taken from MoneyFormatCurrency, which caches them after the first load.
 */
package de.alrevio.peppergis.client.gui.common.format;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.IntegerMoneyFormat;

public class DefaultIntegerMoneyFormat extends IntegerMoneyFormat {

	private static final long serialVersionUID = 4951314854726838136L;

	public DefaultIntegerMoneyFormat(ModelEnviroment modelEnviroment) {
		super(MoneyFormatCurrency.getDefaultCurrency(modelEnviroment), MoneyFormatCurrency.getParseCurrencies(modelEnviroment));
	}

}
