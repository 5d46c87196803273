/*
 * Integer cell editor that shows toString() output and parses with Integer.valueOf; text it cannot
 * parse falls back as the base class describes.
 */
package de.alrevio.peppergis.configuration.gui.distributionorder.price.table;

public class TableIntegerEditor extends AbstractTableNumberBasedEditor<Integer>
{

  @Override
  protected String getRenderString(Integer value)
  {
    return value.toString();
  }

  @Override
  protected Integer parseValue(String text)
  {
    return Integer.valueOf(text);
  }

}
