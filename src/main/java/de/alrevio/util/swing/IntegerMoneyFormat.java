/*
 * Money format over Integer cent amounts; it splits a value into euros, cents and sign, and joins
 * them back.
 */
package de.alrevio.util.swing;

import org.ralsarix.util.datatypes.Tripel;

public class IntegerMoneyFormat extends AbstractMoneyFormat<Integer>
{

    private static final long serialVersionUID = 3139312349418988277L;


    public IntegerMoneyFormat(String defaultCurrency, String... parseCurrencies)
    {
        super(defaultCurrency, parseCurrencies);
    }

    @Override
    protected Integer getValue(int euro, int cent, boolean negative)
    {
        // For example, euro 12, cent 5 and negative give -(1200 + 5) = -1205.
        return (100 * euro + cent) * (negative ? -1 : 1);
    }

    @Override
    protected Tripel<Integer, Integer, Boolean> getEuroCent(Integer value)
    {
        // The parts are taken from the absolute value, so -1205 gives euros 12, cents 5 and
        // negative true.
        boolean negativ = value < 0;
        int absValue = Math.abs(value);
        return new Tripel<Integer, Integer, Boolean>(absValue / 100, absValue % 100, negativ); 
    }

}
