/*
 * Shows a customer's actions as a read-only table with four columns: row number, type, status and
 * plan time. A resize listener rebuilds the table whenever its context event comes from a
 * CustomerActionPane. The listener takes the single selected customer from that event and passes
 * it to createTable, which replaces the model data, sets the multi-line header renderer again and
 * repaints.
 */
package de.alrevio.peppergis.crm.gui;

import de.alrevio.peppergis.client.gui.common.ContextComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.crm.optIn.CustomerActionPane;
import de.alrevio.util.message.MessageResolver;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Collection;
import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JTable;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.ralsarix.model.ValueChangeEvent;

public class CustomerActionTable extends JTable {

    private static final long serialVersionUID = -3572294131769234336L;

    public CustomerActionTable() {
        super(new DefaultTableModel());
        super.setRowMargin(5);

        // With an empty moveColumn, dragging a header does nothing, so column 0 always stays the
        // row number.
        super.setColumnModel(new DefaultTableColumnModel() {
            private static final long serialVersionUID = -1766090505627659630L;

            @Override
            public void moveColumn(int columnIndex, int newIndex) {
                // columns cannot be reordered
            }
        });
        super.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                super.componentResized(e);
                if (e.getSource() instanceof ContextComponent) {
                    ValueChangeEvent vce = ((ContextComponent) e.getSource()).getContext();
                    if (vce.getSource() instanceof CustomerActionPane) {
                        @SuppressWarnings("unchecked")
                        Collection<Object> c = (Collection<Object>) vce.getNewValue();
                        Object o = null;
                        // A selection of exactly one element yields that element. Any other size,
                        // or a null collection, yields null, which clears the rows. A single
                        // element that is not a CustomerModel leaves the table unchanged.
                        if (c != null && c.size() == 1)
                            o = c.iterator().next();
                        if (o == null || o instanceof CustomerModel)
                            createTable((CustomerModel) o);
                    }
                }
            }
        });
    }

    @Override
    public boolean isCellEditable(int rowIndex, int colIndex) {
        // Every cell is read-only, whatever the model reports.
        return false;
    }

    private void createTable(CustomerModel customer) {
        DefaultTableModel tableModel = (DefaultTableModel) super.dataModel;
        // For null content, DefaultTableModel keeps an empty row list, so a null customer shows
        // only the headers. setDataVector fires a structure change, and JTable then rebuilds its
        // columns, so the header renderers must be set again afterwards.
        tableModel.setDataVector(createContent(customer), createColumnHeader());
        createMultiHeader();
        super.repaint(1);
    }

    private Object[][] createContent(CustomerModel customer) {
        if (customer == null)
            return null;

        MessageResolver mr = ModelEnviroment.getMessageResolver();
        Object[][] datas = new Object[customer.countActions()][4];
        // A lambda cannot change a local int, so the row index lives in an AtomicInteger. The
        // array is sized from countActions, so iterableActions must yield exactly that many
        // actions. With two actions, the rows start with 1 and 2.
        AtomicInteger row = new AtomicInteger(0);
        customer.iterableActions().forEach(o -> {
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
        // The header strings carry line breaks for the renderer set in createMultiHeader. Column 0
        // has no title, only blank lines.
        ss[0] = " \n \n";
        ss[1] = " \n" + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.type") + "\n \n";
        ss[2] = " \n" + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.status");
        ss[3] = " \n" + ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.estimatedTime");
        return ss;
    }

    private void createMultiHeader() {
        // All columns share one renderer instance.
        MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer();
        Enumeration<TableColumn> enumeration = super.columnModel.getColumns();
        while (enumeration.hasMoreElements()) {
            TableColumn tableColumn = enumeration.nextElement();
            tableColumn.setHeaderRenderer(headerRenderer);
        }
    }
}
