/*
 * Shows and edits one link between a deliverer and a loan object as a Swing panel, in one of two
 * modes chosen by the add flag. In add mode the user picks the loan object, a start date in a
 * calendar and a loan number. In edit mode the start date and the loan object are fixed, the
 * return date can be picked only while it is still unset, and a table lists the relation's monthly
 * payments. The constructor builds the widgets first and then fills them from the relation. The
 * caller later invokes adaptValuesToModel to validate the input and write it back into that same
 * relation object.
 */
package de.alrevio.peppergis.client.deliverer.loan;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.format.DefaultIntegerMoneyFormat;
import de.alrevio.peppergis.client.gui.common.table.AbstractModelTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererLoanObjectRelationModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererLoanObjectRelationPaymentModel;
import de.alrevio.peppergis.client.model.tour.DelivererLoanObjectModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.lang.StringUtils;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * The panel keeps the relation it was given and changes it in place; no copy is made, so the
 * caller sees every change made by adaptValuesToModel.
 */
public class SingleDelivererLoanPane extends JPanel
{

    private static final long serialVersionUID = 2791014048023781623L;

    /**
     * Created only in add mode; in edit mode loanDateField shows the date as read-only text
     * instead.
     */
    private CalendarGui loanDate;
    private JFormattedTextField loanDateField;

    /**
     * Created only in edit mode and only when the relation has no return date yet; otherwise
     * returnDateField holds the fixed date read-only.
     */
    private CalendarGui returnDate;
    private JFormattedTextField returnDateField;

    private JFormattedTextField securityReturnDateField;

    private JTextField loanNumber;

    private AbstractModelComboBox<DelivererLoanObjectModel> loanObjects;

    private CommonDelivererLoanObjectRelationModel rel;
    private ModelEnviroment modelEnviroment;
    private JTable payments;

    /**
     * True when a new relation is being created; this decides which widgets buildLayout creates
     * and which fields fillValues and adaptValuesToModel touch.
     */
    private boolean add;

    public SingleDelivererLoanPane(CommonDelivererLoanObjectRelationModel rel, boolean add,
        ModelEnviroment modelEnviroment, boolean editable)
    {
        // buildLayout must run before fillValues, because fillValues writes into the widgets and
        // the table that buildLayout creates.
        super(new BorderLayout());
        this.rel = rel;
        this.modelEnviroment = modelEnviroment;
        this.add = add;
        buildLayout(editable);
        fillValues();
    }

    /**
     * Returns a localized error text when the input is incomplete, or null on success; the
     * relation is changed only after every check has passed.
     */
    public String adaptValuesToModel()
    {
        DelivererLoanObjectModel delivererLoanObject = loanObjects.getSelectedItem();
        if (delivererLoanObject == null)
            return ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.deliverer.loanObject.error.noLoanObject");

        Date returnDate = rel.getReturnDate();

        Date loanDate = rel.getLoanDate();
        // In edit mode the loan date stays as stored. The return date is read from the calendar
        // only when that calendar exists, so a return date that is already set is never
        // overwritten.
        if (!add)
        {
            if (this.returnDate != null)
            {
                returnDate = this.returnDate.getValue();
            }
        }
        else
        {
            // In add mode the return date keeps whatever the relation already held, and the start
            // date is required.
            loanDate = this.loanDate.getValue();
            if (loanDate == null)
                return ModelEnviroment.getMessageResolver()
                    .resolveMessage("messages.deliverer.loanObject.error.noLoanDate");
        }

        rel.setDelivererLoanObject(delivererLoanObject);
        rel.setLoanNumber(loanNumber.getText());
        rel.setLoanDate(loanDate);
        rel.setReturnDate(returnDate);
        // Besides the user's input, every successful save stamps the current user as editor and
        // marks the change as made by a user.
        rel.setEditor(ModelEnviroment.getUserInformation().getUserModel());
        rel.setHistoryChangeType(HistoryChangeType.USER);

        return null;
    }

    private void fillValues()
    {
        // In add mode nothing is prefilled, so the widgets keep their initial empty state.
        if (!add)
        {
            loanObjects.setSelectedValue(rel.getDelivererLoanObject());
            loanDateField.setValue(rel.getLoanDate());
            loanNumber.setText(StringUtil.nullToEmpty(rel.getLoanNumber()));
            Date returnDate = rel.getReturnDate();
            // returnDateField exists only when the relation had a return date at build time, so
            // this check also keeps a null field from being touched.
            if (returnDate != null)
                returnDateField.setValue(returnDate);

            Date securityReturnDate = rel.getSecurityReturnDate();
            if (securityReturnDate != null)
                securityReturnDateField.setValue(securityReturnDate);

            // The cast holds because in edit mode buildLayout always creates the table with a
            // PaymentTableModel.
            PaymentTableModel paymentTableModel = (PaymentTableModel) payments.getModel();
            paymentTableModel.setModels(rel.iterablePayments());
        }
    }

    private void buildLayout(boolean editable)
    {
        // Every loan object known to the server is offered, fetched once while the panel is built.
        Collection<DelivererLoanObjectModel> loans = modelEnviroment.getAllCaller().getBaseCaller().fetchAllDelivererLoanObjects();
        loanObjects = new AbstractModelComboBox<DelivererLoanObjectModel>(loans, false)
        {
            private static final long serialVersionUID = 1022743771048931105L;

            @Override
            protected String getStringRepresentation(DelivererLoanObjectModel t)
            {
                return t.getName();
            }
        };

        // loan date

        Component loanDateComponent;
        // Add mode gets a calendar for the start date; edit mode gets a read-only text field,
        // because the start date cannot change after creation.
        if (add)
        {
            loanDate = new CalendarGui();
            loanDateComponent = loanDate.createCalendarGui(true);
        }
        else
        {
            loanDateField = new JFormattedTextField(new SimpleDateFormat(FormUtil.DATEFORMAT));
            loanDateField.setEditable(false);
            loanDateComponent = loanDateField;
        }

        loanNumber = new JTextField();

        Component returnDateComponent = null;
        Component securityReturnDateComponent = null;
        // These flags are set true only for rows that hold a calendar widget, and they are handed
        // to buildBlockPanel with the other row arrays.
        boolean returnDateValign = false;
        boolean securityDateValign = false;
        if (!add)
        {
            if (rel.getReturnDate() == null)
            {
                returnDate = new CalendarGui();
                returnDate.setDateEnabledChecker(CalendarGui.createDateEnableChecker(editable));

                returnDateComponent = returnDate.createCalendarGui(true);
                returnDateValign = true;
            }
            else
            {
                returnDateField = new JFormattedTextField(new SimpleDateFormat(FormUtil.DATEFORMAT));
                returnDateField.setEditable(false);
                returnDateComponent = returnDateField;
                returnDateValign = false;
            }

            securityReturnDateField = new JFormattedTextField(new SimpleDateFormat(FormUtil.DATEFORMAT));
            securityReturnDateField.setEditable(false);

            securityReturnDateComponent = securityReturnDateField;
            securityDateValign = false;

        }
        // In edit mode the combo box is disabled again below regardless of editable, so the loan
        // object can only be chosen while adding.
        loanObjects.setEnabled(editable);
        loanNumber.setEditable(editable);
       
        // The three arrays run in parallel: key i labels component i and vAlign i belongs to the
        // same row, so they must keep equal length and order.
        String[] messageKeys;
        Component[] components;
        boolean[] vAlign;
        if (add)
        {
            messageKeys = new String[]
                { "messages.deliverer.loanObject", "messages.deliverer.loanObject.startDate",
                    "messages.deliverer.loanObject.loanNumber" };
            components = new Component[]
                { loanObjects, loanDateComponent, loanNumber };
            vAlign = new boolean[]
                { false, true, false };
            // loanDate cannot be null here, because the add branch above created it.
            loanDate.setDateEnabledChecker(CalendarGui.createDateEnableChecker(editable));
        }
        else
        {
            messageKeys = new String[]
                { "messages.deliverer.loanObject", "messages.deliverer.loanObject.startDate",
                    "messages.deliverer.loanObject.loanNumber", "messages.deliverer.loanObject.returnDate",
                    "messages.deliverer.loanObject.securityReturnDate" };
            components = new Component[]
                { loanObjects, loanDateComponent, loanNumber, returnDateComponent, securityReturnDateComponent };
            vAlign = new boolean[]
                { false, false, false, returnDateValign, securityDateValign };
            loanObjects.setEnabled(false);
            
        }

        WidthUnifier messageWidthUnifier = new WidthUnifier();
        WidthUnifier componentWidthUnifier = new WidthUnifier();

        // Only the panel of the returned pair is used; the label array is ignored.
        Tupel<JPanel, JLabel[]> tupel = SwingUtils.buildBlockPanel(messageKeys, components,
            ModelEnviroment.getMessageResolver(), 10, 10, 10, 10, messageWidthUnifier, componentWidthUnifier, false,
            vAlign, null);

        add(tupel.getElement1(), BorderLayout.WEST);
        if (!add)
        {
            // The payment table exists only in edit mode, since a new relation has no payments
            // yet.
            payments = new JTable(new PaymentTableModel());
            payments.getTableHeader().setReorderingAllowed(false);

            // rate formatting

            final TableCellRenderer tableCellRenderer = payments.getDefaultRenderer(Integer.class);
            // Wraps the default Integer renderer: the amount is turned into money text first and
            // then handed to the original renderer, so the cell keeps the usual look. A null value
            // is shown as an empty cell.
            payments.setDefaultRenderer(Integer.class, new TableCellRenderer()
            {

                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column)
                {
                    String sValue = "";
                    if (value != null)
                    {
                        // special number format

                        sValue = new DefaultIntegerMoneyFormat(modelEnviroment).format(value);
                    }
                    return tableCellRenderer.getTableCellRendererComponent(table, sValue, isSelected, hasFocus,
                        row, column);

                }
            });

            add(new JScrollPane(payments), BorderLayout.CENTER);
        }

    }

    /**
     * Rows are ordered by year, then month, then month skip, through the comparator given to the
     * base model.
     */
    private class PaymentTableModel extends AbstractModelTableModel<CommonDelivererLoanObjectRelationPaymentModel>
    {

        public PaymentTableModel()
        {
            super((first, second) -> new ComparatorBuilder().append(first.getYear(), second.getYear())
                .append(first.getMonth(), second.getMonth()).append(first.getMonthSkip(), second.getMonthSkip())
                .compare());
        }

        @Override
        public int getColumnCount()
        {
            return 3;
        }

        @Override
        public String getColumnName(int columnIndex)
        {

            switch (columnIndex)
            {
                case 0:
                    return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.month");
                case 1:
                    return ModelEnviroment.getMessageResolver().resolveMessage("messages.personal.loan.paymentMonth");
                case 2:
                    return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.rate");
            }
            return null;
        }

        @Override
        public Class<?> getColumnClass(int columnIndex)
        {
            switch (columnIndex)
            {
                case 0:
                    return String.class;
                case 1:
                    return String.class;
                case 2:
                    return Integer.class;
            }
            return null;
        }

        /**
         * The month is used the way GregorianCalendar expects it, so a stored month goes straight
         * into its constructor.
         */
        @Override
        protected Object getValue(CommonDelivererLoanObjectRelationPaymentModel t, int columnIndex)
        {
            int month = t.getMonth();
            int year = t.getYear();

            switch (columnIndex)
            {
                case 0:
                    return formatMonth(year, month);
                case 1:
                {
                    int skip = t.getMonthSkip();

                    // Adding the skip lets the calendar roll over the year: month 10 with a skip
                    // of 3 ends up in month 1 of the next year.
                    GregorianCalendar gc = new GregorianCalendar(year, month, 1);
                    gc.add(Calendar.MONTH, skip);

                    return formatMonth(gc.get(Calendar.YEAR), gc.get(Calendar.MONTH));
                }
                case 2:
                    // calculate Rate

                    CommonDelivererLoanObjectRelationModel rel = t.getLoanObjectRelation();

                    // The rate is computed from the payment's own relation for the first day of
                    // its month, not from the relation held by the pane.
                    return DelivererModelUtil.calcMonthRate(rel, new GregorianCalendar(year, month, 1).getTime());
            }

            return null;
        }

        /**
         * Builds year, a slash, then the month number converted by TimeUtil and left-padded with
         * zeros to two digits, so 3 becomes 03.
         */
        private String formatMonth(int year, int month)
        {
            StringBuilder sb = new StringBuilder();
            sb.append(year).append("/");

            int realMonth = TimeUtil.getRealMonthNumber(month);
            sb.append(StringUtils.leftPad(Integer.toString(realMonth), 2, '0'));
            return sb.toString();
        }

    }

}
