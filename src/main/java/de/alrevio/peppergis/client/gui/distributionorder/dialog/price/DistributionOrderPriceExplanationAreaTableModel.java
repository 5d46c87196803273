/*
 * Supplies a read-only six-column table of per-layer prices: layer display name, count, single
 * price, base amount, discount percentage and amount after discount, all rendered as strings.
 * setPrices turns a layer-to-LayerPrice map into a list of pairs sorted by display name and tells
 * registered listeners that the whole table changed. Before the first setPrices call the table has
 * zero rows.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.price;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderPriceResult.LayerPrice;
import de.alrevio.util.format.FormUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.ralsarix.util.datatypes.Tupel;

public class DistributionOrderPriceExplanationAreaTableModel implements TableModel {
  private List<TableModelListener> listeners = new LinkedList<TableModelListener>();
  /**
   * Null until setPrices runs, which getRowCount treats as an empty table.
   */
  private List<Tupel<AreaLayerModel, LayerPrice>> prices;

  @Override
  public int getRowCount() {

    return prices == null ? 0 : prices.size();
  }

  @Override
  public int getColumnCount() {
    return 6;
  }

  @Override
  public String getColumnName(int columnIndex) {
    String messageKey = null;
    // Columns 2 and 3 share a header key, as do 4 and 5, so those header texts repeat; an index
    // outside 0 to 5 passes a null key to the resolver.
    switch (columnIndex) {
      case 0:
        messageKey = "messages.area.layer";
        break;
      case 1:
        messageKey = "messages.default.count";
        break;
      case 2:
        messageKey = "messages.default.price";
        break;
      case 3:
        messageKey = "messages.default.price";
        break;
      case 4:
        messageKey = "messages.default.discount";
        break;
      case 5:
        messageKey = "messages.default.discount";
        break;
    }
    return ModelEnviroment.getMessageResolver().resolveMessage(messageKey);

  }

  @Override
  public Class<?> getColumnClass(int columnIndex) {
    return String.class;

  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return false;

  }

  @SuppressWarnings("null")
  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    // The row index is below getRowCount, so prices is non-null here.
    Tupel<AreaLayerModel, LayerPrice> tupel = prices.get(rowIndex);
    LayerPrice layerPrice = tupel.getElement2();
    switch (columnIndex) {
      case 0:
        AreaLayerModel element1 = tupel.getElement1();
        return element1.getDisplayname();
      case 1:
        return Integer.toString(layerPrice.getCount());
      case 2:
        return FormUtil.getMoney(layerPrice.getSinglePrice(), true);
      case 3:
        return FormUtil.getMoney(layerPrice.getBaseAmount(), true);
      case 4:
        // The discount is shown with two decimal places and a trailing " %".
        return FormUtil.numberToString(layerPrice.getDiscount(), 2) + " %";
      case 5:
        return FormUtil.getMoney(layerPrice.getAmountAfterDiscount(), true);
    }
    return null;
  }

  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
  }

  @Override
  public void addTableModelListener(TableModelListener l) {
    listeners.add(l);

  }

  @Override
  public void removeTableModelListener(TableModelListener l) {
    listeners.remove(l);
  }

  protected void fireTableModelChanged(TableModelEvent e) {
    listeners.forEach(l -> l.tableChanged(e));

  }

  /**
   * Replaces the shown layer prices, sorted by layer display name.
   */
  public void setPrices(Map<AreaLayerModel, LayerPrice> prices) {
    // Copying into a new list means later changes to the caller's map do not show until setPrices
    // is called again; an empty map gives zero rows.
    this.prices = new ArrayList<Tupel<AreaLayerModel, LayerPrice>>(prices.size());
    prices.forEach((k, v) -> this.prices.add(new Tupel<AreaLayerModel, LayerPrice>(k, v)));
    // Sorting makes the row order independent of the map's iteration order; layers named "B" and
    // "A" are shown as "A" then "B", and every layer needs a non-null display name.
    Collections.sort(this.prices, new Comparator<Tupel<AreaLayerModel, LayerPrice>>() {
      @Override
      public int compare(Tupel<AreaLayerModel, LayerPrice> o1,
          Tupel<AreaLayerModel, LayerPrice> o2) {
        return o1.getElement1().getDisplayname().compareTo(o2.getElement1().getDisplayname());
      }

    });
    // A TableModelEvent built from the source alone signals that all rows, and possibly their
    // count, changed, so the JTable re-reads everything.
    fireTableModelChanged(new TableModelEvent(this));
  }

}
