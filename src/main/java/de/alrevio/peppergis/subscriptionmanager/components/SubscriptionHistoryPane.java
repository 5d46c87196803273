/*
 * Shows a subscription's change history as a read-only table with one row per SubscriptionChange
 * and eight columns ordered by the Column enum. setValue is the single entry point: it moves the
 * value-change listener from the old model to the new one, rebuilds the rows and headers from
 * SubscriptionChange.getChanges, and then restyles the table. The listener calls setValue again
 * with the same model whenever the HISTORYS property changes, so the table follows edits made
 * elsewhere. clear passes null through the same path, and the editing methods of
 * EditableSubComponent do nothing because the pane never writes back to the model.
 */
package de.alrevio.peppergis.subscriptionmanager.components;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.DefaultTableRenderer;
import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.UserModelUtil;
import de.alrevio.peppergis.subscriptionmanager.dto.SubscriptionChange;
import de.alrevio.peppergis.subscriptionmanager.gui.SubscriptionManagerGui;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.message.MessageResolver;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;

public class SubscriptionHistoryPane extends JPanel implements EditableSubComponent<SubscriptionModel> {

  private static final long serialVersionUID = 3704766487626547108L;
  
  /**
   * Each index is the slot a column takes in the row arrays and in the header array; both are
   * sized by values().length, so the indices must run from 0 to 7 without gaps or repeats.
   */
  private enum Column {
    DATE(0), TAB(1), FIELD(2), OLD(3), NEW(4), VALID_FROM(5), EDITOR(6), CHANGE_TYPE(7);
    
    private int index;
    
    private Column(int index) {
      this.index = index;
    }
  };
  
  /**
   * The model currently shown, or null; the listener is registered only on this instance.
   */
  private SubscriptionModel t;
  
  private ValueChangeListener valueListener = new ValueChangeListener() {
    
    @Override
    public void valueChanged(ValueChangeEvent e) {
      // Other property changes are ignored; a history change rebuilds the whole table by
      // re-running setValue with the current model, which removes and re-adds this same listener.
      if (e.getProperty() != SubscriptionModelImpl.SubscriptionModelEnum.HISTORYS) return;
      setValue(t);
    }
  };
  private JTable table;
  
  public SubscriptionHistoryPane(SubscriptionManagerGui gui) {
    super(new BorderLayout());

    // Starts with the rows for the still-null model; no cell is editable, so the table only
    // displays.
    DefaultTableModel tm = new DefaultTableModel(createDataVector(), createTableHeader()) {
      
      private static final long serialVersionUID = 5853192578274555984L;

      @Override
      public Class<?> getColumnClass(int columnIndex) {
        return super.getColumnClass(columnIndex);
      }

      @Override
      public boolean isCellEditable(int row, int column) {
        return false;
      }
    };
    
    table = new JTable(tm);
    setTableStyle();
    

    // The header is added separately at the top because the table sits directly in the panel
    // rather than in a scroll pane, which would otherwise show it.
    super.add(table, BorderLayout.CENTER);
    super.add(table.getTableHeader(), BorderLayout.NORTH);
  }
  
  private Object[][] createDataVector() {
    // Builds one row per change in list order; for example, three changes give a 3 by 8 array
    // whose cell [1][Column.FIELD.index] holds the second change's field.
    List<SubscriptionChange> cs = SubscriptionChange.getChanges(t);
    Object[][] dataVector = new Object[cs.size()][Column.values().length];
    int row = 0;
    for (SubscriptionChange c : cs) {
      dataVector[row] = new Object[Column.values().length];
      for (Column column : Column.values()) {
        dataVector[row][column.index] = getCellData(c, column);
      }
      row++;
    }
    return dataVector;
  }

  private Object getCellData(SubscriptionChange change, Column column) {
    // Columns not set below stay as the empty string, for example an EDITOR cell for a change type
    // that is neither SYSTEM nor USER.
    Object o = "";
    switch (column) {
    case DATE:
      o = ClientFormUtil.dateToString(change.getDate());
      break;
    case TAB:
      o = change.getTab();
      break;
    case FIELD:
      o = change.getField();
      break;
    case OLD:
      o = change.getOldValue();
      break;
    case NEW:
      o = change.getNewValue();
      break;
    case VALID_FROM:
      // Unlike the DATE column, the valid-from date is formatted with FormUtil.DATEFORMAT
      // explicitly.
      o = ClientFormUtil.dateToString(change.getValidFrom(),
          FormUtil.DATEFORMAT);
      break;
    case EDITOR:
      switch (change.getChangeType()) {
      // System changes show a localized server label instead of a user; user changes show the
      // editor through UserModelUtil, or null when no editor is recorded.
      case SYSTEM:
        o = ModelEnviroment.getMessageResolver().resolveMessage(
            "messages.default.server");
        break;
      case USER:
        o = change.getEditor() == null ? null : UserModelUtil.toString(change.getEditor());
      default:
        break;
      }
      break;
    case CHANGE_TYPE:
      o = ModelEnviroment.getMessageResolver().resolveMessageForEnum(
          change.getChangeType());
    }
    return o;
  }
  
  /**
   * Must run after every setDataVector call, because a structure change makes JTable rebuild its
   * columns from the model and drop the widths and renderers set here.
   */
  private void setTableStyle() {
    table.setCellSelectionEnabled(false);
    table.setRowHeight(40);
    table.setRowMargin(5);
    
    TableColumnModel columnModel = table.getColumnModel();
    for(Column column : Column.values()) {
      columnModel.getColumn(column.index).setPreferredWidth(100);
    }
    
    
    TableCellRenderer headerRenderer = new MultiLineHeaderRenderer();
    // One shared renderer for all columns turns each value into text with toDisplayString and
    // shows it in a borderless list component built by createJList.
    TableCellRenderer cellRenderer = new DefaultTableRenderer() {
      public java.awt.Component getTableCellRendererComponent(javax.swing.JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        JList<?> list = createJList(SubscriptionHistoryPane.this.toDisplayString(value), SwingConstants.LEFT, table.getFont(), null);
        list.setBorder(BorderFactory.createEmptyBorder());
        return list;
      };
    };

    Enumeration<TableColumn> enumeration = columnModel.getColumns();
    while (enumeration.hasMoreElements()) {
      TableColumn tableColumn = enumeration.nextElement();
      tableColumn.setHeaderRenderer(headerRenderer);
      tableColumn.setCellRenderer(cellRenderer);
    }    
  }
  
  /**
   * Model objects are shown by a chosen property; for example, a CustomerModel shows its customer
   * number and an AreaLayerModel its display name. Dates use the client date format, anything else
   * falls back to toString, and null stays null.
   */
  private String toDisplayString(Object o) {
    String s = o == null ? null : o.toString();
    if (o instanceof CustomerModel) {
      s = ((CustomerModel)o).getCustomerNumber();
    } else if (o instanceof SubscriptionProductModel) {
      s = ((SubscriptionProductModel)o).getName();
    } else if (o instanceof AreaLayerModel) {
      s = ((AreaLayerModel)o).getDisplayname();
    } else if (o instanceof Date) {
      s = ClientFormUtil.dateToString((Date)o);
    }
    return s;
  }
  
  /**
   * Each label is placed between newline-separated blank lines for the multi-line header renderer;
   * VALID_FROM gets only the leading blank line.
   */
  private String[] createTableHeader() {
    MessageResolver mr = ModelEnviroment.getMessageResolver();
    String[] tableHeader = new String[Column.values().length];
    for (Column column : Column.values()) {
      switch(column) {
      case DATE:
        tableHeader[column.index] = " \n" + mr.resolveMessage("messages.default.changed") + "\n \n \n";
        break;
      case TAB:
        tableHeader[column.index] = " \n" + mr.resolveMessage("messages.default.tab") + "\n \n \n";
        break;
      case FIELD:
        tableHeader[column.index] = " \n" + mr.resolveMessage("messages.default.dataField") + "\n \n \n";
        break;
      case OLD:
        tableHeader[column.index] = " \n" + mr.resolveMessage("messages.default.old") + "\n \n \n";
        break;
      case NEW:
        tableHeader[column.index] = " \n" + mr.resolveMessage("messages.default.new") + "\n \n \n";
        break;
      case VALID_FROM:
        tableHeader[column.index] = " \n" + mr.resolveMessage("messages.default.validFrom");
        break;
      case EDITOR:
        tableHeader[column.index] = " \n" + mr.resolveMessage("messages.default.editor") + "\n \n \n";
        break;
      case CHANGE_TYPE:
        tableHeader[column.index] = " \n" + mr.resolveMessage("messages.default.type") + "\n \n \n";
        break;
      }
    }
    return tableHeader;
  }

  @Override
  public void clear() {
    setValue(null);
  }

  @Override
  public void adaptValuesToModel(SubscriptionModel t) throws UpdateFailedException {
    return;
  }

  @Override
  public boolean isEditable() {
    return false;
  }

  @Override
  public void setEditable(boolean b) {
    return;
  }

  @Override
  public void setValue(SubscriptionModel t) {
    // Detaching from the previous model first keeps its later history changes from refreshing this
    // pane after it shows another model.
    if (this.t != null) {
      this.t.removeValueChangeListener(valueListener);
    }
    this.t = t;
    if (this.t != null) {
      this.t.addValueChangeListener(valueListener);
    }
    ((DefaultTableModel)table.getModel()).setDataVector(createDataVector(), createTableHeader());
    setTableStyle();
  }
}
