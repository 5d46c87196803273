/*
 * Double cell editor that shows two fraction digits via FormUtil and parses text written with a
 * decimal comma.
 */
package de.alrevio.peppergis.configuration.gui.distributionorder.price.table;

import de.alrevio.peppergis.util.FormUtil;

public class TableDoubleEditor extends AbstractTableNumberBasedEditor<Double>
{

  @Override
  protected String getRenderString(Double value)
  {
    return FormUtil.numberToString(value, 2);
  }

  @Override
  protected Double parseValue(String text)
  {
    // Dots are dropped as grouping marks and the comma becomes the decimal point, so "1.234,5"
    // becomes "1234.5", which parses to 1234.5.
    String f = text.replace(".", "").replace(',', '.').trim();

    return Double.valueOf(f);
  }

}
