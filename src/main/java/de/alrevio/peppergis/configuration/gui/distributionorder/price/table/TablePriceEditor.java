/*
 * Edits an Integer price held in cents, shown as whole units, a comma and two cent digits. Typed
 * text is split at the first comma into whole units and cents, and the cents are scaled or rounded
 * to two digits.
 */
package de.alrevio.peppergis.configuration.gui.distributionorder.price.table;

import org.apache.commons.lang.StringUtils;
import org.ralsarix.util.StringUtil;

public class TablePriceEditor extends AbstractTableNumberBasedEditor<Integer>
{

  @Override
  protected String getRenderString(Integer value)
  {
    // For example, 1234 splits into 12 and 34 and is shown as "12,34", and 5 is shown as "0,05".
    int main = value.intValue() / 100;
    int cent = value.intValue() % 100;

    return main + "," + StringUtils.leftPad(Integer.toString(cent), 2, '0');
  }

  @Override
  protected Integer parseValue(String text)
  {
    Integer value = null;

    int commaIndex = text.indexOf(',');
    if (commaIndex < 0)
    {
      // With no comma the whole text is whole units, so "7" becomes 700.
      value = Integer.parseInt(text.trim()) * 100;
    }
    else
    {
      String main = text.substring(0, commaIndex).trim();
      String cent = text.substring(commaIndex + 1).trim();

      // A blank part counts as zero, so ",99" gives 99 and "3," gives 300.
      value = (StringUtil.isBlank(main) ? 0 : Integer.parseInt(main)) * 100;
      int centValue = (StringUtil.isBlank(cent) ? 0 : Integer.parseInt(cent));
      // a single decimal digit means tenths, more than two digits are rounded to cents
      if (cent.length() == 1)
      {
        centValue *= 10;
      }
      else if (cent.length() > 2)
      {
        // For "12,345" the first two digits give 34 and the third digit, 5, rounds up to 35,
        // giving 1235 in total. A single digit is tenths, so "12,5" gives 1250.
        centValue = Integer.parseInt(cent.substring(0, 2));
        char d = cent.charAt(2);
        if (d >= '5')
        {
          centValue++;
        }
      }

      value += centValue;
    }

    return value;
  }

}
