/*
 * Shows a customer's actions as a read-only table, one numbered row each, with type, status and
 * plan time under multi-line headers. createTable replaces data and headers in one step and then
 * reattaches the header renderer. Columns cannot be moved, because the column model ignores move
 * requests.
 */
package de.alrevio.peppergis.client.gui.customer.optIn;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.util.message.MessageResolver;

import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JTable;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class CustomerActionTable extends JTable {

  private static final long serialVersionUID = -3572294131769234336L;

  public CustomerActionTable() {
    super(new DefaultTableModel());
    super.setRowMargin(5);
    
    // Keine Verschiebung der Spalten erlauben
    super.setColumnModel(new DefaultTableColumnModel() {
    
      private static final long serialVersionUID = -1766090505627659630L;

      @Override
      public void moveColumn(int columnIndex, int newIndex) { }
    });
  }
  
  @Override
  public boolean isCellEditable(int rowIndex, int colIndex) {
    return false;
  }
    
  // Tabelleninhalt setzen
  protected void createTable(CustomerModel customer) {
    // setDataVector makes JTable rebuild its columns, so createMultiHeader must run afterwards or
    // the new columns lose the multi-line renderer.
    DefaultTableModel tableModel = (DefaultTableModel) dataModel;
    tableModel.setDataVector(createContent(customer), createColumnHeader());
    createMultiHeader();
    super.repaint(1);
  }
 
  // Eine Zeile je Aktion des Kunden
  private Object[][] createContent(CustomerModel customer) {
    // Null data makes DefaultTableModel hold no rows, so a null customer shows only the headers.
    if (customer == null) { return null; }
    MessageResolver mr = ModelEnviroment.getMessageResolver();
    // Sized by countActions; iteration must yield exactly that many actions, or rows are left null
    // or the index overflows.
    Object[][] datas = new Object[customer.countActions()][4];
    // A mutable counter the lambda can update; the row number is its value plus one, so rows are
    // numbered from 1.
    AtomicInteger row = new AtomicInteger(0);
    customer.iterableActions().
             forEach(o -> {
               datas[row.get()][0] = row.get() + 1;
               datas[row.get()][1] = mr.resolveMessageForEnum(o.getType());
               datas[row.get()][2] = mr.resolveMessageForEnum(o.getStatus());
               datas[row.get()][3] = ClientFormUtil.dateToString(o.getPlanTime());
               row.addAndGet(1);
             });
    
    return datas;
  }
  
  private String[] createColumnHeader() {
    String[] ss = new String[4]; 
    // Line breaks split the header text into lines for MultiLineHeaderRenderer; the first column
    // has no title, only blank lines.
    ss[0] = " \n \n";
    ss[1] = " \n" + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.type") + "\n \n";
    ss[2] = " \n" + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.status");
    ss[3] = " \n" + ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.estimatedTime");
    return ss;
  }

  private void createMultiHeader() {
    // One renderer instance is shared by all columns.
    MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer();
    Enumeration<TableColumn> enumeration = columnModel.getColumns();
    while (enumeration.hasMoreElements()) {
      TableColumn tableColumn = enumeration.nextElement();
      tableColumn.setHeaderRenderer(headerRenderer);
    }
  }
}
