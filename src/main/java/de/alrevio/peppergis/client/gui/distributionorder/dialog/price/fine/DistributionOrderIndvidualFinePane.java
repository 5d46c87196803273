/*
 * Shows a distribution order's individual fines in a two-column name/value table, with add and
 * remove buttons and a read-only sub-total. setValue loads the order's individual fines into the
 * table model. AddAction asks for a name and a positive amount and appends a new fine linked to
 * the stored order. RemoveAction detaches and deletes the selected fines, then renumbers the
 * remaining sort orders. After each change, refreshTotalValue re-sums the order's individual fines
 * and then calls the abstract refresh hook so the enclosing pane can update its own total.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.price.fine;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.format.DefaultIntegerMoneyFormat;
import de.alrevio.peppergis.client.gui.common.table.AbstractModelTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderIndividualFineModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderIndividualFineModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.MoneySpinner;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

/**
 * Abstract only because the owner must supply refresh, which is called after every sub-total
 * recomputation.
 */
public abstract class DistributionOrderIndvidualFinePane extends JPanel implements
        EditableSubComponent<DistributionOrderModel> {

    private static final long serialVersionUID = 3849980922207493696L;

    private JTable fineTable;
    
    private JFormattedTextField total;

    /**
     * Starts as true. It decides whether setValue and the selection listener enable the actions;
     * clear disables them without changing it.
     */
    private boolean editable = true;

    private ModelEnviroment modelEnviroment;

    private Action addAction;

    private Action removeAction;
    
    /**
     * The order whose fines are listed; fines created by AddAction point to it. It is null after
     * setValue(null).
     */
    private DistributionOrderModel model;

    public DistributionOrderIndvidualFinePane(ModelEnviroment modelEnviroment) {
        super(new BorderLayout());
        this.modelEnviroment = modelEnviroment;
        buildLayout();
    }

    private void buildLayout() {
        JPanel tablePanel = new JPanel(new BorderLayout());
        fineTable = new JTable(new FineTableModel());
        fineTable.getTableHeader().setReorderingAllowed(false);

        // The default Integer renderer is captured before the value column is overridden. The
        // money renderer then delegates to it with a preformatted string, which keeps the standard
        // cell look.
        TableCellRenderer tableCellRenderer = fineTable
                .getDefaultRenderer(Integer.class);
        DefaultIntegerMoneyFormat moneyFormat = new DefaultIntegerMoneyFormat(
                modelEnviroment);
        // Integer values are formatted as money and strings pass through unchanged. Anything else,
        // including null, renders as an empty cell.
        TableCellRenderer moneyCellRenderer = new TableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table,
                    Object value, boolean isSelected, boolean hasFocus,
                    int row, int column) {
                String nValue = "";
                if (value instanceof Integer) {
                    Integer i = (Integer) value;
                    nValue = moneyFormat.format(i);
                } else if (value instanceof String) {
                    nValue = (String) value;
                }
                return tableCellRenderer.getTableCellRendererComponent(table,
                        nValue, isSelected, hasFocus, row, column);
            }
        };

        // Only column 1 gets the money renderer; that is the column FineTableModel declares as
        // Integer and fills with the fine value.
        fineTable.getColumnModel().getColumn(1)
                .setCellRenderer(moneyCellRenderer);
        tablePanel.add(new JScrollPane(fineTable), BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new BorderLayout());
        addAction = new AddAction();
        removeAction = new RemoveAction();
        // Starts disabled because no row is selected yet; the selection listener enables it later.
        removeAction.setEnabled(false);
        buttonPanel.add(new JButton(addAction), BorderLayout.EAST);
        buttonPanel.add(new JButton(removeAction), BorderLayout.WEST);

        tablePanel.add(buttonPanel, BorderLayout.SOUTH);

        fineTable.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    @Override
                    public void valueChanged(ListSelectionEvent e) {
                        // Re-evaluated on every selection change. Removing requires both the
                        // editable flag and at least one selected row.
                        removeAction
                                .setEnabled(editable
                                        && fineTable.getSelectedRowCount() > 0);
                    }
                });

        add(tablePanel, BorderLayout.CENTER);
        
        JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.total")+" ("+ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionorder.individualFines")+")"), BorderLayout.WEST);
        total = new JFormattedTextField(new DefaultIntegerMoneyFormat(modelEnviroment));
        total.setColumns(DistributionOrderFinePane.TEXT_FIELD_SIZE);
        total.setHorizontalAlignment(JTextField.RIGHT);
        total.setEditable(false);
        bottomPanel.add(total, BorderLayout.EAST);
        add(bottomPanel, BorderLayout.SOUTH);
    }

    @Override
    public void setEditable(boolean enabled) {
        editable = enabled;
        addAction.setEnabled(enabled);
        // Uses the same rule as the selection listener, so toggling editability with rows already
        // selected enables Remove at once.
        removeAction.setEnabled(enabled && fineTable.getSelectedRowCount() > 0);
    }

    @Override
    public void clear() {
        // Empties the table, disables both actions whatever the editable flag says, and shows 0.
        // It does not call the refresh hook. A later setValue with an order re-enables the actions
        // according to the flag.
        FineTableModel model = (FineTableModel) fineTable.getModel();
        model.setModels(Collections.emptyList());
        removeAction.setEnabled(false);
        addAction.setEnabled(false);
        total.setValue(0);
    }

    @Override
    public void setValue(DistributionOrderModel distributionOrder) {
        this.model = distributionOrder;
        if (distributionOrder == null) {
            clear();
        } else {
            FineTableModel model = (FineTableModel) fineTable.getModel();
            // The actions are then recomputed from the flag, and the sub-total and the owner's
            // total are refreshed.
            model.setModels(distributionOrder.iterableIndividualFines());
            removeAction.setEnabled(editable
                    && fineTable.getSelectedRowCount() > 0);
            addAction.setEnabled(editable);
            refreshTotalValue();
        }
    }
    
    /**
     * Example: fines of 150 and 250 show 400. The sub-total is set before refresh, so the owner
     * recomputes after this pane is up to date.
     */
    private void refreshTotalValue() {
        int sum = 
        (model == null ? 0 :
        StreamSupport.stream(model.iterableIndividualFines().spliterator(), false).collect(Collectors.summingInt(f -> f.getFineValue())));
        total.setValue(sum);
        refresh();
    }
    
    protected abstract void refresh();

    /**
     * Add and remove already change the fine objects directly (setter calls, delete), so there is
     * nothing to copy here.
     */
    @Override
    public void adaptValuesToModel(DistributionOrderModel distributionOrder)
            throws UpdateFailedException {
        // Do nothing
    }

    /**
     * Renumbers the sort orders to 0..n-1 in table row order. Example: after removing the middle
     * fine of sort orders 0, 1 and 2, the remaining fines become 0 and 1, so the next fine added
     * gets sort order 2, which equals the row count.
     */
    private void reorder() {
        FineTableModel model = (FineTableModel) fineTable.getModel();
        int i = 0;
        for (DistributionOrderIndividualFineModel fine : model.getAllModels()) {
            fine.setSortOrder(i);
            i++;
        }
    }

    @Override
    public boolean isEditable() {
        return editable;
    }

    /**
     * Passes the superclass a comparator that compares fines only by sort order.
     */
    private class FineTableModel extends
            AbstractModelTableModel<DistributionOrderIndividualFineModel> {

        public FineTableModel() {
            super(
                    new Comparator<DistributionOrderIndividualFineModel>() {

                        @Override
                        public int compare(
                                DistributionOrderIndividualFineModel o1,
                                DistributionOrderIndividualFineModel o2) {
                            return new ComparatorBuilder().append(
                                    o1.getSortOrder(), o2.getSortOrder())
                                    .compare();
                        }
                    });
        }

        @Override
        public int getColumnCount() {
            // Column 0 is the name and column 1 is the fine value; the renderer and getValue rely
            // on this layout.
            return 2;
        }

        @Override
        public String getColumnName(int columnIndex) {
            switch (columnIndex) {
            case 0:
                return ModelEnviroment.getMessageResolver().resolveMessage(
                        "messages.default.name");
            case 1:
                return ModelEnviroment.getMessageResolver().resolveMessage(
                        "messages.default.value");
            default:
                break;
            }
            // Indexes outside 0 and 1 yield null.
            return null;
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            switch (columnIndex) {
            case 0:
                return String.class;
            case 1:
                return Integer.class;
            default:
                break;
            }
            return null;
        }

        @Override
        protected Object getValue(DistributionOrderIndividualFineModel t,
                int columnIndex) {
            switch (columnIndex) {
            case 0:
                return t.getName();
            case 1:
                return t.getFineValue();
            default:
                break;
            }
            return null;
        }

    }

    private class AddAction extends AbstractAction {

        private static final long serialVersionUID = 2945005822252179235L;

        public AddAction() {
            super(ModelEnviroment.getMessageResolver().resolveMessage(
                    "messages.default.add"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The name field is twice the standard width.
            JTextField name = new JTextField(DistributionOrderFinePane.TEXT_FIELD_SIZE * 2);
            MoneySpinner value = new MoneySpinner(0, Integer.valueOf(0), null, 100);
            JPanel panel = new JPanel(new SpringLayout());
            panel.add(new JLabel(ModelEnviroment.getMessageResolver()
                    .resolveMessage("messages.default.name")));
            panel.add(name);
            panel.add(new JLabel(ModelEnviroment.getMessageResolver()
                    .resolveMessage("messages.default.value")));
            panel.add(value);
            SpringUtilities.makeCompactGrid(panel, 2, 2, 5, 5, 5, 5);

            // The dialog is parented to the enclosing window or internal frame so that it stays
            // over this pane.
            int result = JOptionPane.showConfirmDialog(
                    SwingUtils
                            .findWindowOrInternalFrameParent(DistributionOrderIndvidualFinePane.this),
                    panel,
                    ModelEnviroment.getMessageResolver().resolveMessage(
                            "messages.default.question"),
                    JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);

            if (result == JOptionPane.YES_OPTION) {
                Integer eValue = (Integer) value.getValue();
                // Only positive amounts create a fine. Zero, No or closing the dialog changes
                // nothing, and an empty name is accepted.
                if (eValue > 0) {
                    DistributionOrderIndividualFineModel fine = new DistributionOrderIndividualFineModelImpl();
                    fine.setDistributionOrder(model);
                    fine.setFineValue(eValue);
                    fine.setName(name.getText());
                    FineTableModel model = (FineTableModel) fineTable
                            .getModel();
                    // Appends at the end: with three rows numbered 0, 1 and 2 the new fine gets 3.
                    // This holds because reorder keeps the numbers gap-free.
                    fine.setSortOrder(model.getRowCount());
                    model.addElement(fine);
                    refreshTotalValue();
                }
            }
        }
    }

    private class RemoveAction extends AbstractAction {

        private static final long serialVersionUID = 6694804188080574557L;

        public RemoveAction() {
            super(ModelEnviroment.getMessageResolver().resolveMessage(
                    "messages.default.remove"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The selected indices are passed to the table model as they are.
            int[] rows = fineTable.getSelectedRows();
            FineTableModel model = (FineTableModel) fineTable.getModel();
            // Each selected fine is unlinked from the order and deleted before its row leaves the
            // table. reorder then closes the gap in the sort orders, and the totals are
            // recomputed.
            model.getModelsAt(rows).forEach(f -> { f.setDistributionOrder(null); f.delete(); });
            model.removeModelsAt(rows);
            reorder();
            refreshTotalValue();
        }

    }

}
