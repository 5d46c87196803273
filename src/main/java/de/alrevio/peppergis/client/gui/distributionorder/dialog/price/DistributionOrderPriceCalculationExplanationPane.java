/*
 * Builds a read-only Swing panel that explains a distribution order price: a per-layer table sits
 * above three text fields showing the amount after the amount discount, after the manual discount
 * and after the ae discount. Callers push results in through setDistributionOrderPriceResult,
 * which formats the three amounts and hands the layer price map to the table's model, or through
 * setDistributionOrderPriceInvalidParameterException, which shows "?" and empties the table. Both
 * setters rely on the widgets that createCalculationPane creates during construction. The nested
 * table models and the renderer each implement their Swing interface on their own.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.price;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceAmountDiscountModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceModel;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderPriceResult;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class DistributionOrderPriceCalculationExplanationPane extends JPanel {
  private static final long serialVersionUID = -2037859413629183360L;
  private JTextField priceAfterAmountDiscount;
  private JTextField priceAfterManualDiscount;
  private JTextField priceAfterAeDiscount;
  private JTable priceWeightTable;
  private JTable priceExplanationTable;

  public DistributionOrderPriceCalculationExplanationPane(
      Collection<DistributionOrderPriceAmountDiscountModel> discounts) {
    // BorderLayout lets buildLayout pin the content to NORTH, so it keeps its preferred height
    // instead of stretching when the pane is taller.
    super(new BorderLayout());
    buildLayout(discounts);
  }

  private void buildLayout(Collection<DistributionOrderPriceAmountDiscountModel> discounts) {
    JPanel mainPanel = new JPanel(new SpringLayout());
    // makeCompactGrid needs the column count to match the number of children added to mainPanel,
    // so colCount is raised once for each added child; here that is one.
    int colCount = 0;
    // Calculation pane
    JPanel calculationPane = createCalculationPane();
    // Wrapping the pane at NORTH of its own BorderLayout keeps it at its preferred height inside
    // the grid cell.
    JPanel nPanel = new JPanel(new BorderLayout());
    nPanel.add(calculationPane, BorderLayout.NORTH);
    mainPanel.add(nPanel);
    colCount++;
    SpringUtilities.makeCompactGrid(mainPanel, 1, colCount, 5, 5, 5, 5);
    add(mainPanel, BorderLayout.NORTH);
  }

  private JPanel createCalculationPane() {
    JPanel panel = new JPanel(new SpringLayout());
    int rowCount = 0;
    MessageResolver messageResolver = ModelEnviroment.getMessageResolver();
    // price table
    panel.add(new JLabel());
    panel.add(new JLabel());
    // Both setters cast this table's model back to
    // DistributionOrderPriceExplanationAreaTableModel, so the model must not be replaced with
    // another type.
    priceExplanationTable = new JTable(new DistributionOrderPriceExplanationAreaTableModel());
    panel.add(new JScrollPane(priceExplanationTable));
    rowCount++;

    // price after amount discount
    panel.add(new JLabel(messageResolver.resolveMessage("messages.default.amountDiscount")));
    panel.add(new JLabel());
    // Ten columns sets only the preferred width; the field is made read-only so it only displays
    // computed values.
    priceAfterAmountDiscount = new JTextField(10);
    priceAfterAmountDiscount.setEditable(false);
    panel.add(priceAfterAmountDiscount);
    rowCount++;

    // discount
    panel.add(new JLabel(messageResolver.resolveMessage("messages.default.discount")));
    panel.add(new JLabel());
    priceAfterManualDiscount = new JTextField(10);
    priceAfterManualDiscount.setEditable(false);
    panel.add(priceAfterManualDiscount);
    rowCount++;

    // Aeequivalent discount
    panel.add(new JLabel(messageResolver.resolveMessage("messages.distributionOrder.aeDiscount")));
    panel.add(new JLabel());
    priceAfterAeDiscount = new JTextField(10);
    priceAfterAeDiscount.setEditable(false);
    panel.add(priceAfterAeDiscount);

    rowCount++;
    SpringUtilities.makeCompactGrid(panel, rowCount, 3, 5, 5, 5, 5);
    return panel;

  }

  public void setPrices(List<DistributionOrderPriceModel> prices) {
  }

  public void setDistributionOrderPriceInvalidParameterException() {
    // "?" marks every amount as unknown while the table is cleared to zero rows.
    final String unknown = "?";
    priceAfterAmountDiscount.setText(unknown);
    priceAfterManualDiscount.setText(unknown);
    priceAfterAeDiscount.setText(unknown);
    DistributionOrderPriceExplanationAreaTableModel model =
        (DistributionOrderPriceExplanationAreaTableModel) priceExplanationTable.getModel();
    model.setPrices(Collections.emptyMap());

  }

  /**
   * The result and its three amount getters must be non-null; each amount is narrowed with
   * intValue before FormUtil.getMoney formats it.
   */
  public void setDistributionOrderPriceResult(final DistributionOrderPriceResult distributionOrderPriceResult) {
    priceAfterAmountDiscount.setText(FormUtil.getMoney(
        distributionOrderPriceResult.getAmountAfterCountDiscount().intValue(), true));
    priceAfterManualDiscount.setText(
        FormUtil.getMoney(distributionOrderPriceResult.getAfterManualDiscount().intValue(), true));

    priceAfterAeDiscount.setText(
        FormUtil.getMoney(distributionOrderPriceResult.getAmountAfterDiscounts().intValue(), true));

    DistributionOrderPriceExplanationAreaTableModel model =
        (DistributionOrderPriceExplanationAreaTableModel) priceExplanationTable.getModel();
    // The model copies the map into its own sorted list and notifies the table, so the view
    // repaints without further calls.
    model.setPrices(distributionOrderPriceResult.getLayerPrices());

  }

  /**
   * Two-column model for weight tiers: a null list counts as zero rows, and setPrices stores the
   * given list reference and fires a whole-table change event.
   */
  private static class PriceTableModel implements TableModel {
    private List<DistributionOrderPriceModel> prices;
    private List<TableModelListener> listeners = new LinkedList<TableModelListener>();

    @Override
    public int getRowCount() {
      return prices == null ? 0 : prices.size();
    }

    @Override
    public int getColumnCount() {
      return 2;
    }

    @SuppressWarnings("null")
    @Override
    public String getColumnName(int columnIndex) {
      switch (columnIndex) {
        case 0:
          return ModelEnviroment.getMessageResolver()
              .resolveMessage("messages.distributionOrder.weightInGramm");
        case 1:
          return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.price");
      }
      // Any index other than 0 or 1 yields a null header.
      return null;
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
      // JTable asks only for rows below getRowCount, so a null list never reaches this line.
      DistributionOrderPriceModel price = prices.get(rowIndex);
      switch (columnIndex) {
        case 0:
          Integer maxWeight = price.getMaxWeight();
          // A tier with a maximum weight of 50 shows as "50 g".
          return maxWeight + " g";
        case 1:
          Integer priceValue = price.getPrice();
          return FormUtil.getMoney(priceValue, true);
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
      // Listeners are notified in the order they were registered.
      listeners.forEach(l -> l.tableChanged(e));

    }

    public void setPrices(List<DistributionOrderPriceModel> prices) {
      this.prices = prices;
      fireTableModelChanged(new TableModelEvent(this));
    }

  }

  /**
   * Two-column model over the discount tiers passed to the constructor; the list must be non-null
   * because getRowCount reads its size directly.
   */
  private static class DiscountAmountTableModel implements TableModel {
    private List<DistributionOrderPriceAmountDiscountModel> discounts;
    private List<TableModelListener> listeners = new LinkedList<TableModelListener>();

    public DiscountAmountTableModel(List<DistributionOrderPriceAmountDiscountModel> discounts) {
      this.discounts = discounts;
    }

    @Override
    public int getRowCount() {
      return discounts.size();
    }

    @Override
    public int getColumnCount() {
      return 2;
    }

    @SuppressWarnings("null")
    @Override
    public String getColumnName(int columnIndex) {
      switch (columnIndex) {
        case 0:
          return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.amount");
        case 1:
          return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.discount");
        default:
          // Columns outside 0 and 1 get an empty header rather than null.
          return "";
      }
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
      DistributionOrderPriceAmountDiscountModel discount = discounts.get(rowIndex);
      switch (columnIndex) {
        case 0:
          return discount.getMinAmount().toString();
        case 1:
          // The discount is formatted with two decimal places and followed by " %".
          return FormUtil.numberToString(discount.getDiscount(), 2) + " %";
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

  }

  /**
   * Decorator that lets the wrapped renderer build the cell component and then paints it with the
   * table header's background, so cells look like header cells.
   */
  private static class GreyListCellRenderer implements TableCellRenderer {
    private TableCellRenderer parent;

    public GreyListCellRenderer(TableCellRenderer parent) {
      this.parent = parent;

    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column) {
      Component c =
          parent.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      c.setBackground(table.getTableHeader().getBackground());
      return c;
    }


  }

  public void setPrices(Map<AreaLayerModel, List<DistributionOrderPriceModel>> validDistributionOrderPriceModels) {
  }

}
