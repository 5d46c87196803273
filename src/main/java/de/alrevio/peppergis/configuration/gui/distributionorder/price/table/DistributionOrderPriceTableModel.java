/*
 * Table model for weight-based prices. Each row is a tuple of a weight in grams and a map from
 * price type to price model. Column 0 shows the weight followed by "g", and every further column
 * shows the price for one DistributionOrderPriceType, in enum order. The model has no rows until
 * setPrices supplies the list. Only the price columns are editable, and an edit writes the Integer
 * straight into that row's price model.
 */
package de.alrevio.peppergis.configuration.gui.distributionorder.price.table;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceModel;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.ralsarix.util.datatypes.Tupel;

public class DistributionOrderPriceTableModel implements TableModel
{

  /**
   * Null until setPrices is called. The list is kept by reference, not copied, so removePriceRow
   * also removes the entry from the caller's list.
   */
  private List<Tupel<Integer, Map<DistributionOrderPriceType, DistributionOrderPriceModel>>> prices;

  private List<TableModelListener> listeners = new LinkedList<>();

  @Override
  public int getRowCount()
  {
    return prices == null ? 0 : prices.size();
  }

  @Override
  public int getColumnCount()
  {
    // One column per enum constant plus the weight column; three price types, for example, would
    // give four columns.
    return DistributionOrderPriceType.values().length + 1;
  }

  @Override
  public String getColumnName(int columnIndex)
  {
    switch (columnIndex)
    {
      case 0:
        return ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.weightInGramm");
      default:
        // Column index minus one is the enum ordinal, so column 1 maps to values()[0].
        DistributionOrderPriceType type = DistributionOrderPriceType.values()[columnIndex - 1];
        return ModelEnviroment.getMessageResolver().resolveMessageForEnum(type);
    }
  }

  @Override
  public Class<?> getColumnClass(int columnIndex)
  {
    switch (columnIndex)
    {
      case 0:
        return String.class;
      default:
        // Price cells hold Integer values, which setValueAt casts the edited value back to.
        return Integer.class;
    }
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    return columnIndex >= 1;
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex)
  {
    Tupel<Integer, Map<DistributionOrderPriceType, DistributionOrderPriceModel>> tupel = prices.get(rowIndex);

    switch (columnIndex)
    {
      case 0:
        // A weight of 500 is shown as "500g"; this column is read-only.
        return tupel.getElement1().toString() + "g";
      default:
        DistributionOrderPriceType type = DistributionOrderPriceType.values()[columnIndex - 1];
        // Each row's map must contain an entry for every price type shown.
        DistributionOrderPriceModel price = tupel.getElement2().get(type);

        return price.getPrice();
    }
  }

  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex)
  {
    if (columnIndex >= 1)
    {
      Tupel<Integer, Map<DistributionOrderPriceType, DistributionOrderPriceModel>> tupel = prices.get(rowIndex);
      DistributionOrderPriceType type = DistributionOrderPriceType.values()[columnIndex - 1];
      DistributionOrderPriceModel price = tupel.getElement2().get(type);
      // The editor for these columns must deliver an Integer.
      price.setPrice((Integer) aValue);
    }
  }

  @Override
  public void addTableModelListener(TableModelListener l)
  {
    listeners.add(l);
  }

  @Override
  public void removeTableModelListener(TableModelListener l)
  {
    listeners.remove(l);
  }

  protected void fireTableChanged(TableModelEvent e)
  {
    listeners.forEach(l -> l.tableChanged(e));
  }

  public void setPrices(List<Tupel<Integer, Map<DistributionOrderPriceType, DistributionOrderPriceModel>>> priceList)
  {
    this.prices = priceList;
    // Replacing the list sends a whole-table event so that the row count and all cells are read
    // again.
    fireTableChanged(new TableModelEvent(this));
  }

  public void removePriceRow(int row)
  {
    prices.remove(row);
    fireTableChanged(new TableModelEvent(this));
  }

  /**
   * Returns the first tuple element of the row, which is the weight in grams shown in column 0.
   */
  public Integer getWeightForRow(int row)
  {
    Tupel<Integer, Map<DistributionOrderPriceType, DistributionOrderPriceModel>> tupel = prices.get(row);
    return tupel.getElement1();
  }

  /**
   * Returns the row's map itself, not a copy.
   */
  public Map<DistributionOrderPriceType, DistributionOrderPriceModel> getPrices(int row)
  {
    Tupel<Integer, Map<DistributionOrderPriceType, DistributionOrderPriceModel>> tupel = prices.get(row);
    return tupel.getElement2();
  }
}
