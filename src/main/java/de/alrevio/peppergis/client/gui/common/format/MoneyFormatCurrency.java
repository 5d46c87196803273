/*
 * Loads the default display currency and the currencies accepted for parsing from the base
 * caller's currency settings on first use, and keeps them in static fields shared by every caller.
 */
package de.alrevio.peppergis.client.gui.common.format;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import org.ralsarix.util.datatypes.Tupel;

public final class MoneyFormatCurrency {
	
	private static String defaultCurrency;
	private static String[] parseCurrencies;

	private MoneyFormatCurrency() {
	}
	
	public static String getDefaultCurrency(ModelEnviroment modelEnviroment) {
		// The environment passed in matters only for the first load; later calls return the cached
		// values whatever environment they pass.
		if (defaultCurrency == null){
			initCurrencies(modelEnviroment);
		}
		return defaultCurrency;
	}

	public static String[] getParseCurrencies(ModelEnviroment modelEnviroment) {
		if (parseCurrencies == null){
			initCurrencies(modelEnviroment);
		}
		return parseCurrencies;
	}
	
	private static void initCurrencies(ModelEnviroment modelEnviroment) {
		Tupel<String, String[]> tupel = modelEnviroment.getAllCaller().getBaseCaller().getCurrencySettings();
		defaultCurrency = tupel.getElement1();
		parseCurrencies = tupel.getElement2();
	}

}
