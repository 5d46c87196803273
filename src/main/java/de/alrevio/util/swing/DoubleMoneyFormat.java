/*
 * Stores money as a double: units and hundredths are combined into one double, and formatting
 * splits a double back by flooring it and rounding the fraction to hundredths.
 */
package de.alrevio.util.swing;

import org.ralsarix.util.datatypes.Tripel;

public class DoubleMoneyFormat extends AbstractMoneyFormat<Double> {
    private static final long serialVersionUID = 8987355360176954217L;
    
    public DoubleMoneyFormat(String defaultCurrency, String[] parseCurrencies) {
        super(defaultCurrency, parseCurrencies);
    }

    @Override
    protected Double getValue(int euro, int cent, boolean negative) {
        double dEuro = euro;
        double dCent = cent;
        dCent /= 100;
        return (dEuro+dCent) * (negative ? -1 : +1);
    }

    @Override
    protected Tripel<Integer, Integer, Boolean> getEuroCent(Double t) {
        boolean negative = t < 0;
        double t2 = Math.abs(t);
        double floor = Math.floor(t2);
        int euro = (int)Math.round(floor);
        double dCent = t2 - floor;
        dCent *= 100;
        int cent = (int)Math.round(dCent);
        // Rounding can reach 100, e.g. 2.999 floors to 2 and its fraction times 100, about 99.9,
        // rounds to 100; this carries to 3 units and 0 cent.
        if (cent >= 100) {
            euro += cent / 100;
            cent %= 100;
        }

        return new Tripel<>(euro, cent, negative);
    }
}
