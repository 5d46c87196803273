/*
 * Shows every stored price amount discount in an editable two-column table (minimum amount,
 * discount) with add and remove buttons below it. The discounts are fetched once, copied into a
 * DiscountTableModel that keeps them sorted ascending by minimum amount, and edits are written
 * straight into those discount model objects. After each add, edit or removal the model re-sorts
 * where needed and tells the table that all rows changed. Adding appends a row whose minimum
 * amount is one above the current highest. Removing calls delete() on the selected discount before
 * dropping its row, and the remove button is enabled only while a row is selected.
 */
package de.alrevio.peppergis.configuration.gui.distributionorder.price;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceAmountDiscountModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceAmountDiscountModelImpl;
import de.alrevio.peppergis.configuration.gui.distributionorder.context.DistributionOrderConfigurationContext;
import de.alrevio.peppergis.configuration.gui.distributionorder.price.table.TableDoubleEditor;
import de.alrevio.peppergis.configuration.gui.distributionorder.price.table.TableIntegerEditor;
import de.alrevio.peppergis.util.FormUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class DistributionOrderPriceDiscountPane extends JPanel
{
  private static final long serialVersionUID = 5686181228867298937L;

  /**
   * Its model is always a DiscountTableModel; both actions cast getModel() to that type.
   */
  private JTable discountTable;

  private Action addAction;

  private Action removeAction;

  public DistributionOrderPriceDiscountPane(ModelEnviroment modelEnviroment, DistributionOrderConfigurationContext context)
  {
    super(new BorderLayout());

    buildLayout(modelEnviroment, context);
  }

  private void buildLayout(ModelEnviroment modelEnviroment, DistributionOrderConfigurationContext context)
  {
    // Loaded only at construction; later changes elsewhere are not picked up by this pane.
    Collection<DistributionOrderPriceAmountDiscountModel> discounts =
            modelEnviroment.getAllCaller().getDistributionOrderCaller().getAllDistributionOrderPriceAmountDiscounts();

    DiscountTableModel dtm = new DiscountTableModel(discounts);
    discountTable = new JTable(dtm);
    discountTable.getTableHeader().setReorderingAllowed(false);
    // Scales the default row height by 1.5 and rounds, so a 16-pixel row becomes 24 pixels.
    float rowHeight = discountTable.getRowHeight();
    discountTable.setRowHeight(Math.round(rowHeight * 1.5F));
    // The Integer renderer hands a string to the table's String renderer, so amounts look like
    // plain text; a null value is shown as an empty cell.
    TableCellRenderer integerTableCellRenderer = discountTable.getDefaultRenderer(String.class);
    discountTable.setDefaultRenderer(Integer.class, new TableCellRenderer() {
      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
      {
        String sValue = "";
        if (value != null)
        {
          Integer i = (Integer) value;
          sValue = i.toString();
        }

        return integerTableCellRenderer.getTableCellRendererComponent(table, sValue, isSelected, hasFocus, row, column);
      }
    });

    // The Double column is right-aligned and formatted with two fraction digits by FormUtil; a
    // null discount is shown empty.
    DefaultTableCellRenderer discountTableCellRenderer = new DefaultTableCellRenderer();
    discountTableCellRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
    discountTable.setDefaultRenderer(Double.class, new TableCellRenderer() {
      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
      {
        String sValue = "";
        if (value != null)
        {
          Double d = (Double) value;
          sValue = FormUtil.numberToString(d, 2);
        }

        return discountTableCellRenderer.getTableCellRendererComponent(table, sValue, isSelected, hasFocus, row, column);
      }
    });

    // The editors are chosen by the column class from DiscountTableModel.getColumnClass: column 0
    // edits Integer, column 1 edits Double.
    discountTable.setDefaultEditor(Integer.class, new TableIntegerEditor());
    discountTable.setDefaultEditor(Double.class, new TableDoubleEditor());

    // RemoveAction reads getSelectedRow, so only one row may be selected at a time.
    discountTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    add(new JScrollPane(discountTable), BorderLayout.CENTER);

    JPanel buttonPanel = new JPanel(new BorderLayout());
    // The assignments inside the constructor calls fill the action fields; removeAction must be
    // set before the setEnabled call and the selection listener below use it.
    buttonPanel.add(new JButton(addAction = new AddAction()), BorderLayout.EAST);
    buttonPanel.add(new JButton(removeAction = new RemoveAction()), BorderLayout.WEST);
    add(buttonPanel, BorderLayout.SOUTH);

    removeAction.setEnabled(false);
    // Turns the remove button on whenever a row is selected and off when the selection is cleared.
    discountTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent e)
      {
        int row = discountTable.getSelectedRow();
        removeAction.setEnabled(row >= 0);
      }
    });

  }

  public void close()
  {

  }

  private class AddAction extends AbstractAction
  {
    private static final long serialVersionUID = -9097512187556413064L;

    public AddAction()
    {
      super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      // The list is sorted ascending, so the last row holds the highest minimum amount; with rows
      // 1 and 10 the new row gets 11, and an empty table starts at 1.
      DiscountTableModel dtm = (DiscountTableModel) discountTable.getModel();
      int rowCount = dtm.getRowCount();
      int amount = 1;
      if (rowCount > 0)
      {
        DistributionOrderPriceAmountDiscountModel highestDiscount = dtm.getDiscountAt(rowCount - 1);
        amount = highestDiscount.getMinAmount() + 1;
      }

      DistributionOrderPriceAmountDiscountModel discount = new DistributionOrderPriceAmountDiscountModelImpl();
      discount.setDiscount(0.D);
      discount.setMinAmount(amount);
      // add re-sorts the list, so the new row ends up last because its amount is the highest.
      dtm.add(discount);
    }
  }

  private class RemoveAction extends AbstractAction
  {
    private static final long serialVersionUID = -7688318714378065719L;

    public RemoveAction()
    {
      super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      int row = discountTable.getSelectedRow();
      if (row >= 0)
      {
        DiscountTableModel dtm = (DiscountTableModel) discountTable.getModel();
        DistributionOrderPriceAmountDiscountModel discount = dtm.getDiscountAt(row);
        // delete() is called on the discount before its row is removed, and the same row index is
        // used for both steps.
        discount.delete();
        dtm.removeDiscountAt(row);
      }
    }
  }

  /**
   * TableModel backed by its own sorted copy of the discounts, with column 0 as the minimum amount
   * and column 1 as the discount.
   */
  private class DiscountTableModel implements TableModel
  {
    /**
     * Stays sorted by minimum amount after construction, after add and after every setValueAt.
     */
    private List<DistributionOrderPriceAmountDiscountModel> discounts;

    private List<TableModelListener> listeners = new LinkedList<>();

    /**
     * Compares the minimum amounts only; Collections.sort is stable, so discounts with equal
     * amounts keep their current relative order.
     */
    private final Comparator<DistributionOrderPriceAmountDiscountModel> comp = new Comparator<DistributionOrderPriceAmountDiscountModel>() {
      @Override
      public int compare(DistributionOrderPriceAmountDiscountModel o1, DistributionOrderPriceAmountDiscountModel o2)
      {
        Integer a1 = o1.getMinAmount();
        Integer a2 = o2.getMinAmount();

        return a1.compareTo(a2);
      }
    };

    public DiscountTableModel(Collection<DistributionOrderPriceAmountDiscountModel> discounts)
    {
      // Sorting a copy leaves the collection returned by the caller untouched.
      this.discounts = new ArrayList<>(discounts);
      Collections.sort(this.discounts, comp);
    }

    public void removeDiscountAt(int row)
    {
      discounts.remove(row);
      // A TableModelEvent built only from its source means that all rows changed, so the table
      // redraws every row.
      fireTableModelChanged(new TableModelEvent(this));
    }

    public void add(DistributionOrderPriceAmountDiscountModel discount)
    {
      discounts.add(discount);
      Collections.sort(discounts, comp);
      fireTableModelChanged(new TableModelEvent(this));
    }

    @Override
    public int getRowCount()
    {
      return discounts.size();
    }

    @Override
    public int getColumnCount()
    {
      return 2;
    }

    @Override
    public String getColumnName(int columnIndex)
    {
      switch (columnIndex)
      {
        case 0:
          return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.amount");
        case 1:
          return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.discount");
        default:
          return "";
      }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
      // These classes pick the renderers and editors registered in buildLayout; the String
      // fallback is never reached because there are only two columns.
      switch (columnIndex)
      {
        case 0:
          return Integer.class;
        case 1:
          return Double.class;
        default:
          return String.class;
      }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
      return true;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
      DistributionOrderPriceAmountDiscountModel model = discounts.get(rowIndex);
      switch (columnIndex)
      {
        case 0:
          return model.getMinAmount();
        case 1:
          return model.getDiscount();
        default:
          return null;
      }
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
      DistributionOrderPriceAmountDiscountModel model = discounts.get(rowIndex);
      switch (columnIndex)
      {
        case 0:
          model.setMinAmount((Integer) aValue);
          break;
        case 1:
          model.setDiscount((Double) aValue);
          break;
        default:
          break;
      }

      // Re-sorting after any edit can move the edited row. For example, changing an amount of 1 to
      // 20 while other rows hold 5 and 10 moves that row to the end.
      Collections.sort(discounts, comp);
      fireTableModelChanged(new TableModelEvent(this));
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

    protected void fireTableModelChanged(TableModelEvent e)
    {
      // Called for every mutation with a whole-table event; listeners run in the order they were
      // added.
      listeners.forEach( l -> l.tableChanged(e));
    }

    public DistributionOrderPriceAmountDiscountModel getDiscountAt(int i)
    {
      return discounts.get(i);
    }
  }

}
