/*
 * Shows the credit vouchers of one distribution order in a four-column table and lets the user add
 * new ones. The constructor builds the table and an add button. setValue then loads an order's
 * vouchers, and the editable flag together with a loaded order decides whether the add action is
 * enabled. Adding opens a text-and-amount dialog that repeats until checkPrice accepts the amount
 * or the user cancels, then creates the voucher model and reloads the table from the order.
 * Double-clicking a row either lists the voucher's status history (status column) or opens the
 * newest PDF stored among its statuses.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.creditvoucher;

import de.alrevio.peppergis.PeppergisGuiConstants;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.format.DefaultIntegerMoneyFormat;
import de.alrevio.peppergis.client.gui.common.table.AbstractModelTableModel;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.invoice.DistributionOrderInvoiceStatusObjectTable;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCreditVoucherModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCreditVoucherModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCreditVoucherStatusObjectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.util.PdfUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderFineModelUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderInvoiceStatus;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceCalculationType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Date;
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
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.table.TableCellRenderer;

/**
 * The shown order and the editable flag are the shared state: adding a voucher and checking its
 * amount both read distributionOrder, so setValue must have loaded an order before the add action
 * is used.
 */
public class DistributionOrderCreditVoucherPane extends JPanel implements EditableSubComponent<DistributionOrderModel> {

    private static final long serialVersionUID = -7960801871108882470L;
    /**
     * Kept apart from the action state because setValue re-derives whether adding is enabled from
     * this flag each time an order is loaded.
     */
    private boolean editable;
    private JTable creditVoucherTable;
    private Action addAction;
    /**
     * Null until setValue is called with an order, and set back to null by setValue(null).
     */
    private DistributionOrderModel distributionOrder;

    public DistributionOrderCreditVoucherPane(final ModelEnviroment modelEnviroment,
            final DistributionOrderModelUtil.CountCache countCache) {
        super(new BorderLayout());

        this.buildLayout(modelEnviroment, countCache);
    }

    private void buildLayout(final ModelEnviroment modelEnviroment,
            final DistributionOrderModelUtil.CountCache countCache) {
        // createTable assigns creditVoucherTable and addAction, so it has to run before the lines
        // below dereference the table.
        this.add(this.createTable(modelEnviroment, countCache), BorderLayout.CENTER);

        ListSelectionModel selectionModel = this.creditVoucherTable.getSelectionModel();
        selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // The original Integer renderer is captured before it is replaced, so the wrapper can
        // delegate to it and keep the table's normal look for the money column.
        final TableCellRenderer renderer = this.creditVoucherTable.getDefaultRenderer(Integer.class);
        this.creditVoucherTable.setDefaultRenderer(Integer.class, new TableCellRenderer() {

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column) {
                // A null amount renders as an empty cell instead of a formatted zero.
                String s = "";
                if (value != null) {
                    final Integer iValue = (Integer) value;
                    s = new DefaultIntegerMoneyFormat(modelEnviroment).format(iValue);
                }

                return renderer.getTableCellRendererComponent(table, s, isSelected, hasFocus, row, column);
            }

        });

        this.creditVoucherTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                super.mouseClicked(e);

                // Only left-button double clicks act here; single clicks just select the row.
                if ((e.getButton() == MouseEvent.BUTTON1) && (e.getClickCount() > 1)) {
                    Point point = e.getPoint();
                    int row = DistributionOrderCreditVoucherPane.this.creditVoucherTable.rowAtPoint(point);
                    if (row >= 0) {
                        CreditVoucherTableModel creditVoucherTableModel = (CreditVoucherTableModel) DistributionOrderCreditVoucherPane.this.creditVoucherTable
                                .getModel();
                        // rowAtPoint returns a view index, and converting it to a model index
                        // keeps the right voucher when the table view is sorted or filtered.
                        row = DistributionOrderCreditVoucherPane.this.creditVoucherTable.convertRowIndexToModel(row);
                        DistributionOrderCreditVoucherModel creditVoucher = creditVoucherTableModel.getModelAt(row);

                        // Column 3 is the status column of CreditVoucherTableModel; a double click
                        // on any other column opens the voucher's PDF instead.
                        final int col = DistributionOrderCreditVoucherPane.this.creditVoucherTable.columnAtPoint(point);
                        switch (col) {
                        case 3:
                            // Shows the voucher's full status history as a table inside a plain
                            // message dialog, titled with the resolved name of the status enum.
                            JOptionPane.showMessageDialog(
                                    SwingUtils.findWindowOrInternalFrameParent(DistributionOrderCreditVoucherPane.this),
                                    new DistributionOrderInvoiceStatusObjectTable(
                                            CollectionUtil.iterableToList(
                                                    creditVoucher.iterableDistributionOrderCreditVoucherStatus())),
                                    ModelEnviroment.getMessageResolver()
                                            .resolveMessageForEnum(DistributionOrderInvoiceStatus.class),
                                    JOptionPane.PLAIN_MESSAGE);
                            break;
                        default:
                            // Keeps only status entries with a non-empty PDF and opens the newest
                            // one; if no entry has a PDF, the double click does nothing.
                            CollectionUtil
                                    .createStream(creditVoucher.iterableDistributionOrderCreditVoucherStatus())
                                    .filter(c -> {
                                        byte[] pdf = c.getPdf();
                                        return (pdf != null) && (pdf.length > 0);
                                    }).sorted((final DistributionOrderCreditVoucherStatusObjectModel c1,
                                            final DistributionOrderCreditVoucherStatusObjectModel c2) -> {
                                        // Passing c2 before c1 reverses the date order, so
                                        // findFirst yields the most recent status entry.
                                        return new ComparatorBuilder()
                                                .append(c2.getDate().getTime(), c1.getDate().getTime()).compare();
                                    }).findFirst().ifPresent(c -> {
                                        try {
                                            // showPdf gets the PDF bytes as a stream and returns a
                                            // File; deleteOnExit asks for that file to be removed
                                            // when the JVM exits. Any exception is swallowed, so a
                                            // failed open gives the user no feedback.
                                            File file = PdfUtil
                                                    .showPdf(new ByteArrayInputStream(c.getPdf()));
                                            file.deleteOnExit();
                                        } catch (Exception e1) {
                                            // errors are ignored
                                        }
                                    });
                        }
                    }
                }
            }
        });
    }

    private Component createTable(final ModelEnviroment modelEnviroment,
            final DistributionOrderModelUtil.CountCache countCache) {
        JPanel panel = new JPanel(new BorderLayout());
        // The table model is created here and later read back by casting getModel, so it must stay
        // a CreditVoucherTableModel.
        this.creditVoucherTable = new JTable(new CreditVoucherTableModel());
        panel.add(new JScrollPane(this.creditVoucherTable), BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new BorderLayout());
        // The action is assigned inside the button constructor; setEditable, clear and setValue
        // all dereference addAction, so it exists once construction has finished.
        buttonPanel.add(new JButton(this.addAction = new AbstractAction(
                ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add")) {

            private static final long serialVersionUID = -216584198260946510L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                DistributionOrderCreditVoucherPane.this.addCreditVoucher(modelEnviroment, countCache);
            }
        }), BorderLayout.EAST);

        panel.add(buttonPanel, BorderLayout.SOUTH);

        return panel;
    }

    private void addCreditVoucher(final ModelEnviroment modelEnviroment,
            final DistributionOrderModelUtil.CountCache countCache) {

        // The panel is built once, outside the loop, so the entered text and amount stay filled in
        // when the dialog reappears after a rejected amount.
        final JPanel panel = new JPanel(new SpringLayout());
        JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.text"));
        panel.add(label);
        JTextField text = new JTextField(30);
        panel.add(text);

        panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.moneyAmount")));
        final JFormattedTextField price = new JFormattedTextField(new DefaultIntegerMoneyFormat(modelEnviroment));
        panel.add(price);

        // Lays out the two label/field pairs as a 2 by 2 grid.
        PeppergisGuiConstants.makeCompactGrid(panel, 2, 2);

        Integer priceValue;
        do {
            int result = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(this), panel,
                    ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
                    JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);
            // Any answer other than yes, including closing the dialog, leaves without creating a
            // voucher.
            if (result != JOptionPane.YES_OPTION) {
                // user cancelled
                return;
            }
            // getValue returns the field's last committed value, which is null if no valid amount
            // was entered; checkPrice treats null as zero and rejects it.
            priceValue = (Integer) price.getValue();
        } while (!this.checkPrice(priceValue, modelEnviroment, countCache));

        // create model
        this.createDistributionOrderCreditVoucher(priceValue, text.getText());

        // refresh view
        this.setValue(this.distributionOrder);
    }

    /**
     * Builds a new voucher model from the entered amount and text and attaches it to the current
     * order through setDistributionOrder; the caller then reloads the table from the order.
     */
    private void createDistributionOrderCreditVoucher(final Integer price, final String text) {
        DistributionOrderCreditVoucherModel creditVoucher = new DistributionOrderCreditVoucherModelImpl();
        // The index is the number of vouchers the order already has, so with two existing vouchers
        // the new one gets index 2.
        creditVoucher.setIndex(this.distributionOrder.countDistributionOrderCreditVouchers());
        creditVoucher.setDate(TimeUtil.normalize(new Date()));
        creditVoucher.setDistributionOrder(this.distributionOrder);
        creditVoucher.setPrice(price);
        creditVoucher.setText(text);
    }

    /**
     * Returns true when the amount is accepted; otherwise shows an error dialog and returns false,
     * which makes addCreditVoucher show its input dialog again.
     */
    private boolean checkPrice(final Integer priceValue, final ModelEnviroment modelEnviroment,
            final DistributionOrderModelUtil.CountCache countCache) {

        // Null, zero and negative amounts are all rejected here, before any order totals are
        // computed.
        if (PrimitiveUtil.nullToZero(priceValue) <= 0) {
            // no positive price entered
            JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(this),
                    ModelEnviroment.getMessageResolver()
                            .resolveMessage("messages.distributionOrder.creditVoucher.error.greaterThanZero"),
                    ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
                    JOptionPane.PLAIN_MESSAGE);
            return false;
        }

        // Stays null when the order's price calculation yields no total price.
        Integer totalPriceIncludingFines = null;
        DistributionOrderPriceCalculationType distributionOrderPriceCalculationType = countCache
                .getDistributionOrderPriceCalculationType(modelEnviroment.getAllCaller().getDistributionOrderCaller());

        Integer totalPrice = DistributionOrderModelUtil.getPriceFromOrder(this.distributionOrder,
                modelEnviroment.getAllCaller().getAreaCaller(), countCache, distributionOrderPriceCalculationType, true)
                .getTotalPrice();
        if (totalPrice != null) {
            // The limit is the order's total price plus all regular fines, valued by the same
            // calculation type, plus the fixed value of each individual fine; for example 10000 +
            // 500 + 200 = 10700.
            totalPriceIncludingFines = totalPrice //
                    + StreamSupport.stream(this.distributionOrder.iterableRegularFines().spliterator(), false) //
                            .collect(Collectors.summingInt((f) -> {
                                return DistributionOrderFineModelUtil.calculateTotalValue(f,
                                        distributionOrderPriceCalculationType);
                            })) //
                    + StreamSupport.stream(this.distributionOrder.iterableIndividualFines().spliterator(), false) //
                            .collect(Collectors.summingInt((f) -> {
                                return f.getFineValue();
                            }));
        }

        // Adds the new amount to all vouchers the order already has; with existing vouchers of
        // 3000 and a new one of 8000 the total credit is 11000.
        int totalCreditValue = priceValue
                + CollectionUtil.createStream(this.distributionOrder.iterableDistributionOrderCreditVouchers())
                        .collect(Collectors.summingInt((c) -> c.getPrice()));
        // When no total price could be computed, the limit becomes 0, so every positive amount is
        // rejected by the check below.
        int iTotalPrice = PrimitiveUtil.nullToZero(totalPriceIncludingFines);

        // Only a strictly greater sum fails: 11000 against 10700 is rejected, while credits equal
        // to the limit are accepted. The message shows both values formatted as money.
        if (totalCreditValue > iTotalPrice) {
            DefaultIntegerMoneyFormat format = new DefaultIntegerMoneyFormat(modelEnviroment);
            JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(this),
                    ModelEnviroment.getMessageResolver().resolveMessage(
                            "messages.distributionOrder.creditVoucher.error.exceedsValueOfOrder",
                            format.format(totalCreditValue), format.format(iTotalPrice)),
                    ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
                    JOptionPane.PLAIN_MESSAGE);
            return false;
        }

        return true;
    }

    @Override
    public void setEditable(final boolean editable) {
        this.editable = editable;

        // Adding needs both an editable pane and a loaded order; when setEditable is called before
        // setValue, setValue re-applies the flag.
        this.addAction.setEnabled((editable) && (this.distributionOrder != null));
    }

    @Override
    public void clear() {
        // Empties the table and disables adding, but leaves distributionOrder untouched;
        // setValue(null) is what resets the order.
        CreditVoucherTableModel creditVoucherTableModel = (CreditVoucherTableModel) this.creditVoucherTable.getModel();
        creditVoucherTableModel.clear();

        this.addAction.setEnabled(false);
    }

    @Override
    public void setValue(final DistributionOrderModel order) {
        this.distributionOrder = order;

        // A null order routes through clear, so the table is emptied and the add action is
        // disabled.
        if (order == null) {
            this.clear();
        } else {
            CreditVoucherTableModel creditVoucherTableModel = (CreditVoucherTableModel) this.creditVoucherTable
                    .getModel();
            // Reloads the table from the order's current vouchers, which is how a voucher added by
            // the dialog becomes visible.
            creditVoucherTableModel.setModels(order.iterableDistributionOrderCreditVouchers());

            this.addAction.setEnabled(this.isEditable());
        }
    }

    /**
     * Vouchers are applied to the order model as soon as they are added, so no edited values are
     * waiting to be written back here.
     */
    @Override
    public void adaptValuesToModel(final DistributionOrderModel order) throws UpdateFailedException {
        // no implementation necessary
    }

    @Override
    public boolean isEditable() {
        return this.editable;
    }

    /**
     * Shows one row per voucher with the columns date, text, amount and latest status; the mouse
     * handler relies on the status column being index 3.
     */
    private static class CreditVoucherTableModel extends AbstractModelTableModel<DistributionOrderCreditVoucherModel> {

        @Override
        public int getColumnCount() {
            return 4;
        }

        @Override
        public String getColumnName(final int columnIndex) {
            switch (columnIndex) {
            case 0:
                return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.date");
            case 1:
                return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.text");
            case 2:
                return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.moneyAmount");
            case 3:
                return ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderInvoiceStatus.class);
            default:
                return null;
            }
        }

        @Override
        public Class<?> getColumnClass(final int columnIndex) {
            switch (columnIndex) {
            case 0:
            case 1:
            case 3:
                return String.class;
            case 2:
                // The amount column reports Integer so the money renderer installed in buildLayout
                // formats it.
                return Integer.class;
            default:
                return null;
            }
        }

        @Override
        protected Object getValue(final DistributionOrderCreditVoucherModel creditVoucher, final int columnIndex) {
            switch (columnIndex) {
            case 0:
                // The date is formatted with FormUtil.DATEFORMAT and passed as a String, matching
                // the String class reported for column 0.
                return FormUtil.dateToString(creditVoucher.getDate(), FormUtil.DATEFORMAT, "");
            case 1:
                return creditVoucher.getText();
            case 2:
                return creditVoucher.getPrice();
            case 3: {
                // Picks the status entry with the latest date by the same reversed comparison as
                // the PDF lookup; a voucher without any status entries shows an empty cell.
                DistributionOrderCreditVoucherStatusObjectModel status = CollectionUtil
                        .createStream(creditVoucher.iterableDistributionOrderCreditVoucherStatus()).sorted(
                                (final DistributionOrderCreditVoucherStatusObjectModel s1,
                                        final DistributionOrderCreditVoucherStatusObjectModel s2) -> {
                                    return new ComparatorBuilder().append(s2.getDate().getTime(), s1.getDate().getTime())
                                            .compare();
                                })
                        .findFirst().orElse(null);

                return (status == null) ? "" : ModelEnviroment.getMessageResolver().resolveMessageForEnum(status.getStatus());
            }
            default:
                return null;
            }
        }
    }
}
