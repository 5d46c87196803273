/*
 * Drives a customer statistics chart. Users filter by customer type, a single customer, class of
 * business and counting method, and the code turns the server's per-interval counts into chart
 * pairs. The counts come from one of two sources, chosen by the counting method: an asynchronous
 * customer objection search or a direct distribution order search. Only in distribution order mode
 * can a clicked bar open its orders elsewhere in the application. In that mode an export dialog
 * also lists the orders behind all bars and prints a per-interval summary of deliveries, sales
 * volume and average price. The selected customer and the values list inherited from the base pane
 * are the state that the calculation, viewing, export and printing paths share.
 */
package de.alrevio.peppergis.statistics.component;

import de.alrevio.pdf.printer.PrintingObject;
import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.customer.market2.Market2CustomerSearchDialog;
import de.alrevio.peppergis.client.gui.distributionorder.market2.Market2DistributionOrderColumns;
import de.alrevio.peppergis.client.gui.distributionorder.market2.Market2DistributionOrderTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.DefaultTableRenderer;
import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.base.ClassOfBusinessModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderPriceResult;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.customer.CustomerObjectionSearchDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionChartSearchDto;
import de.alrevio.peppergis.dto.objection.ObjectionRatioResultDto;
import de.alrevio.peppergis.statistics.gui.StatisticsPane;
import de.alrevio.peppergis.statistics.type.StatisticChartPair;
import de.alrevio.peppergis.type.CustomerType;
import de.alrevio.peppergis.type.StatisticsCountingMethod;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceCalculationType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.peppergis.util.TimeComparator;
import de.alrevio.util.callback.CallBack;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Supplies five label/component pairs to the base chart pane and fills its values list whenever
 * the samples change.
 */
public class CustomerChartPane extends AbstractStatisticChartPane {


    private static final long serialVersionUID = 1L;

    private EnumComboBox<CustomerType> type;
    private JButton customerSelect;
    private AbstractModelComboBox<ClassOfBusinessModel> classOfBusiness;
    private EnumComboBox<StatisticsCountingMethod> countingMethod;
    private JButton exportButton;
    /**
     * The customer chosen in the search dialog, or null when the filter stands for all customers.
     * Both search paths read it as a customer id, and null is sent as a null id.
     */
    private CustomerModel customer;

    /**
     * Builds all filter widgets and wires their listeners before calling buildLayout, because
     * layout asks for the components through the getComponentN and getLabelN methods.
     */
    public CustomerChartPane(StatisticsPane mainPane) {
        super(mainPane);
        String all = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all");
        customerSelect = new JButton(all);
        customerSelect.addActionListener( new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent e) {
                // Opens a customer search dialog whose first callback receives the picked customer
                // and parcel tuples. The second callback and handleNewCustomer are left empty, so
                // only selection affects this pane.
                Market2CustomerSearchDialog dialog = new Market2CustomerSearchDialog(SwingUtils.findWindowOrInternalFrameParent(CustomerChartPane.this),
                        ModelEnviroment.getMessageResolver().resolveMessage("messages.letter.common"),
                        CustomerChartPane.this.getModelEnvironment(), 
                        new CallBack<Object, Tupel<CustomerModel, ParcelModel>>() {

                            @Override
                            public Object execute( Tupel<CustomerModel, ParcelModel>... s) {
                                
                                // Exactly one selected tuple sets that customer. Zero or several
                                // tuples fall back to the "all" state, so no multiple selection is
                                // kept.
                                if(s.length == 1) {
                                    setCustomer(s[0].getElement1(), all);
                                    
                                } else {
                                    setCustomer(null, all);
                                }
                                
                                return null;
                            }
                            
                        },
                        new CallBack<Object, Tupel<CustomerModel, ParcelModel>>() {

                            @Override
                            public Object execute( Tupel<CustomerModel, ParcelModel>... s) {
                                return null;
                            }
                            
                        }, 
                        true, false, false) {

                    private static final long serialVersionUID = -3732707253817529953L;

                    @Override
                    protected void handleNewCustomer( Long customerId) {
                    }
                    

                    // Adds an extra west-side action after the ones the superclass supplies,
                    // copying them into an array one slot longer.
                    @Override
                    protected Action[] getAdditionalWestActions() {
                        Action[] additionalSuperWestActions = super.getAdditionalWestActions();
                        Action[] actions = new Action[additionalSuperWestActions.length + 1];
                        System.arraycopy(additionalSuperWestActions, 0, actions, 0, additionalSuperWestActions.length);
                        actions[actions.length - 1] = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all")) {

                            private static final long serialVersionUID = -6632935749228479876L;

                            @Override
                            public void actionPerformed( ActionEvent e) {
                                // Resetting to all customers also closes the dialog, so the filter
                                // is cleared without picking a row.
                                setCustomer(null, all);
                                dispose();
                                
                            }
                        };
                        return actions;
                    }
                    
                    
                };
                dialog.setVisible(true);
                
            }
            
        });
        // The second argument is the text for the empty choice; a null selected value is passed to
        // the search dto as "no type filter".
        this.type = new EnumComboBox<CustomerType>(CustomerType.class, all);
        // Loads every class of business from the server once, when the pane is constructed. The
        // "all" text labels the empty entry, whose selection reads as null in calcCustomer.
        this.classOfBusiness = new AbstractModelComboBox<ClassOfBusinessModel>(getModelEnvironment().getAllCaller().getBaseCaller().fetchAllClassOfBusiness(), true) {

            private static final long serialVersionUID = 1L;

            @Override
            protected String getStringRepresentation( ClassOfBusinessModel t) {
                return t.getName();
            }

            @Override
            protected String getEmptyItemString() {
                return all;
            }
        };
        // Offers only the counting methods returned by StatisticsCountingMethod.forCustomers().
        // The base class listener added next toggles whether apply is possible.
        this.countingMethod = new EnumComboBox<StatisticsCountingMethod>(StatisticsCountingMethod.class, true, StatisticsCountingMethod.forCustomers());
        countingMethod.addItemListener(getCountingMethodApplyEnabledListener());
        // Enables export only while DISTRIBUTIONORDERS is selected. The listener reads
        // exportButton when it fires, and the button is assigned further down in this constructor.
        countingMethod.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged( ItemEvent e) {

                // A DESELECTED event always gives false, so switching away from distribution
                // orders or clearing the selection disables export.
                boolean b = e.getStateChange() == ItemEvent.SELECTED && CustomerChartPane.this.countingMethod.getSelectedValue() == StatisticsCountingMethod.DISTRIBUTIONORDERS;
                CustomerChartPane.this.exportButton.setEnabled(b);

            }
        });
        this.exportButton = new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.export")) {

            private static final long serialVersionUID = -9160834047813181619L;

            @Override
            public void actionPerformed( ActionEvent e) {
                export();

            }
        });
        // Starts disabled because no counting method is selected yet, and the item listener only
        // enables it on a later selection event.
        this.exportButton.setEnabled(false);

        buildLayout();

    }

    /**
     * Keeps the customer field and the button text in step: a customer shows its customer number,
     * while null shows the "all" text passed in.
     */
    private void setCustomer( CustomerModel customer, String all){
        this.customer = customer;
        if(customer != null) {
            customerSelect.setText(customer.getCustomerNumber());
        } else {
            customerSelect.setText(all);
        }
    }
    @Override
    protected JLabel getLabel1() {
        return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.type"));
    }

    

    @Override
    protected JLabel getLabel2() {
        return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer"));
    }

    @Override
    protected JLabel getLabel3() {
        // The label gets a literal " 1" appended to the resolved class-of-business text.
        return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.classOfBusiness") + " 1");
    }

    @Override
    protected JLabel getLabel4() {
        return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.attribute"));
    }

    @Override
    protected JLabel getLabel5() {
        // The fifth row holds the export button, so its label is blank.
        return new JLabel("");
    }

    

    @Override
    protected Component getComponent1() {
        return type;
    }

    @Override
    protected Component getComponent2() {
        return customerSelect;
    }

    @Override
    protected Component getComponent3() {
        return classOfBusiness;
    }



    @Override
    protected Component getComponent4() {
        return countingMethod;
    }
    
    @Override
    protected Component getComponent5() {
        return exportButton;
    }

    @Override
    protected StatisticsCountingMethod getCountingMethod() {
        return countingMethod.getSelectedValue();
    }
    
    /**
     * Ratio display is switched off and locked after the base class has set up the checkboxes, so
     * this pane only ever shows counts.
     */
    @Override
    protected void alterSettings( JLabel countLabel, JCheckBox countCheckBox, JLabel ratioLabel, JCheckBox ratioCheckBox) {
        super.alterSettings(countLabel, countCheckBox, ratioLabel, ratioCheckBox);
        ratioCheckBox.setSelected(false);
        ratioCheckBox.setEnabled(false);
    }

    

    /**
     * Recomputes the chart data from the current filters, then hands off to the base class after
     * the new values are in place.
     */
    @Override
    protected void samplesChanged() {
        
        ObjectionRatioResultDto result;
        // DISTRIBUTIONORDERS uses the direct distribution order query; every other counting method
        // goes through the asynchronous customer search.
        if(countingMethod.getSelectedValue() == StatisticsCountingMethod.DISTRIBUTIONORDERS) {
            result = calcDistributionOrder();
        } else {
            result = calcCustomer();
        }
        
        List<Collection<Long>> ids = result.getIds();
        
        // Builds one pair per objection id entry, pairing the id collection and batch size at the
        // same index.
        List<StatisticChartPair> resultList = new ArrayList<StatisticChartPair>(result.getObjectionIds().size());
        for(int i=0;i<result.getObjectionIds().size();i++) {
            // When ids is shorter than the objection list, the trailing pairs get null ids. For
            // example, three objection entries and two id collections give a third pair with null
            // ids and batch size index 2.
            resultList.add(new ModelChartPair(i < ids.size() ? ids.get(i): null, result.getBatchSizes().get(i)));
        }
        
        setValues(resultList);
        super.samplesChanged();
        
    }
    
    /**
     * Runs the customer objection search inside a modal waiting dialog and returns the first
     * element of its result.
     */
    private ObjectionRatioResultDto calcCustomer() {
        
        final CustomerObjectionSearchDto dto = new CustomerObjectionSearchDto();
        setupDtoBaseValues(dto);
        dto.setType(this.type.getSelectedValue());
        // A null customer or a null class of business is sent as a null id, which is how the "all"
        // choice reaches the server.
        dto.setCustomerId(customer == null? null: customer.getId());
        ClassOfBusinessModel cl = this.classOfBusiness.getSelectedItem();
        dto.setClassOfBusinessId(cl == null? null: cl.getId());
        

        // The dialog first calls startAsynchronous to obtain a token, then uses getAsynchronousDto
        // with that token to fetch the result.
        AbstractAsynchronousDialog<ObjectionRatioResultDto> d = new AbstractAsynchronousDialog<ObjectionRatioResultDto>(SwingUtils.findWindowParent(this), 
                ModelEnviroment.getMessageResolver().resolveMessage("messages.default.database.access"), 
                ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pleaseWait"), 0, false, getModelEnvironment(), false) {

            private static final long serialVersionUID = -5118871891229459987L;

            @Override
            protected AsynchronousDto<ObjectionRatioResultDto> getAsynchronousDto( String token) {
                return CustomerChartPane.this.getModelEnvironment().getAllCaller().getAsynchronousCaller().getObjectionRationSearchResult( token);
            }

            @Override
            protected String startAsynchronous() {
                return CustomerChartPane.this.getModelEnvironment().getAllCaller().getAsynchronousCaller().fetchCustomerObjectionAmounts(dto);
            }

        };

        // Checked exceptions from the dialog run are rethrown unchecked, so a failed search aborts
        // samplesChanged with the cause attached.
        try {
            return d.run().getElement1();
        } catch ( Exception e){
            throw new RuntimeException(e);
        }
    }


    /**
     * Queries distribution order amounts synchronously, with only the base values and the customer
     * filter set on the dto.
     */
    private ObjectionRatioResultDto calcDistributionOrder() {
        
        DistributionChartSearchDto dto = new DistributionChartSearchDto();
        setupDtoBaseValues(dto);
        // Fixed to QUANTITY whatever the combo box holds, because entering this method already
        // means DISTRIBUTIONORDERS was chosen.
        dto.setCountingMethod(StatisticsCountingMethod.QUANTITY);
        // Only orders in distribution, invoice or invoice-to-transmit status are counted.
        dto.setStatus(EnumSet.of(DistributionOrderStatus.DISTRIBUTION, DistributionOrderStatus.INVOICE, DistributionOrderStatus.INVOICE_TO_TRANSMIT));
        dto.setCustomerId(customer == null? null: customer.getId());
        return getModelEnvironment().getAllCaller().getStatisticCaller().fetchDistributionObjectionAmounts(dto);
        
    }
    

    /**
     * Resets every filter to its "all" or empty state. Clearing the counting method makes canApply
     * false and fires a deselect that disables export.
     */
    @Override
    public void clearSubSettings() {
        type.setSelectedValue(null);
        customerSelect.setText(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all"));
        customer = null;
        classOfBusiness.setSelectedItem(null);
        countingMethod.setSelectedValue(null);
    }

    @Override
    public boolean canApply() {
        return countingMethod.getSelectedValue() != null;
    }

    /**
     * Bars can only be opened in distribution order mode; in other modes a click does nothing.
     */
    @Override
    protected void viewData( int index) {
        if(countingMethod.getSelectedValue() != StatisticsCountingMethod.DISTRIBUTIONORDERS) {
            return;
        }
        // The index must be a valid position in the values list that samplesChanged filled with
        // ModelChartPair objects.
        ModelChartPair cp = (ModelChartPair) getValues().get(index);
        Map<String, Object> paras = new HashMap<String, Object>();
        // Sends the bar's order ids under the "orderIds" key with an OPEN_IN_DISTRIBUTION_ORDER
        // message to the desktop application.
        paras.put("orderIds", cp.getIds());
        ApplicationMessage<Map<String, Object>> am = new ApplicationMessage<Map<String,Object>>(ApplicationMessage.Message.OPEN_IN_DISTRIBUTION_ORDER, paras);
        ModelEnviroment.getDesktopClientApplication().dispatchApplicationMessage(am);
        
    }

    
    

    /**
     * Opens a modal dialog listing the orders behind all bars. Its OK action prints the summary
     * after the dialog is disposed.
     */
    private void export() {
        

        // Returns without a dialog when nothing has been calculated yet or the calculation gave no
        // values.
        if(getValues() == null || getValues().isEmpty()) {
            return;
        }

        AbstractCommonDialog d = new AbstractCommonDialog(getModelEnvironment(), this, "", Dialog.ModalityType.APPLICATION_MODAL, true, false) {
            private static final long serialVersionUID = 3170439887810453715L;
            
            // Filled when getMainComponent builds the pane, so printing reuses the same fetched
            // and sorted list instead of loading it again.
            private List<DistributionOrderModel> models;

            @Override
            protected Component getMainComponent() {
                return new ExportPane(models = CustomerChartPane.this.getModels());
            }

            @Override
            protected String getOkActionName() {
                return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.print");
            }
            @Override
            protected void doAfterOkDispose() {
                CustomerChartPane.this.printChartPairs(CustomerChartPane.this.getPrintContent(models));
            }

        };
        d.setVisible(true);

    }

    /**
     * Collects the order ids of every bar, loads those orders in one call and sorts them by
     * delivery date.
     */
    private List<DistributionOrderModel> getModels() {
        // Collecting into a set drops ids that appear under more than one bar, so each order is
        // fetched and listed once.
        Collection<Long> ids = getValues().stream()
                .flatMap(o -> ((ModelChartPair) o).getIds().stream())
                .collect(Collectors.toSet());
        List<DistributionOrderModel> models = getModelEnvironment().getAllCaller().getCommonCaller().fetchModelsById(DistributionOrderModel.class, ids).stream()
                .sorted(new TimeComparator<DistributionOrderModel>(true) {

                    @Override
                    protected Date getTime( DistributionOrderModel o) {
                        return o.getDeliveryDate();
                    }
                })
                .collect(Collectors.toList());

        return models;
    }

    /**
     * Builds the print document: a five-column header and one table row per main pane interval.
     */
    private PrintingObject getPrintContent( List<DistributionOrderModel> models) {
        
        // Loads area relations and then area attribute values for all orders in bulk, before
        // createPrintLine computes prices for each order.
        DistributionOrderModelImpl.attachDistributionOrderAreaRelations(models);
        Collection<AreaObjectModel> as = models.stream()
                .flatMap(o -> StreamSupport.stream(o.iterableDistributionOrderAreaRelations().spliterator(), false).map(r -> r.getArea()))
                .filter(o -> o != null)
                .collect(Collectors.toSet());
        
        AreaObjectModelImpl.attachAreaAttributeValues(as);
        MessageResolver mr = ModelEnviroment.getMessageResolver();
        // Column widths 20, 10, 20, 20 and 30 add up to 100.
        List<Tripel<Integer, String, Color>> header = new ArrayList<Tripel<Integer,String,Color>>(5);
        header.add(new Tripel<Integer, String, Color>(20, mr.resolveMessage("messages.default.date"), Color.BLACK));
        header.add(new Tripel<Integer, String, Color>(10, mr.resolveMessage("messages.default.count"), Color.BLACK));
        header.add(new Tripel<Integer, String, Color>(20, mr.resolveMessage("statistic.sum.deliveryCount"), Color.BLACK));
        header.add(new Tripel<Integer, String, Color>(20, mr.resolveMessage("statistic.sum.salesVolume"), Color.BLACK));
        header.add(new Tripel<Integer, String, Color>(30, mr.resolveMessage("statistic.sum.avgPrice"), Color.BLACK));
        
        List<Quad<List<String>, List<String>, Color, String>> table = new ArrayList<Quad<List<String>, List<String>, Color, String>>();
        
        // Row i uses interval i and value i, so the values list must have at least as many entries
        // as there are intervals.
        List<Tupel<Date, Date>> is = getMainPane().getIntervals();
        List<StatisticChartPair> vs = getValues();
        for(int i=0;i<is.size();i++) {
            table.add(createPrintLine(is.get(i), ((ModelChartPair) vs.get(i)).getIds(), models));
            
        }
        PrintingObject po = new PrintingObject(null, null);
        po.setHeader(header);
        po.setTable(table);
        return po;
        
    }
    
    
    /**
     * Builds one print row: the interval text, the order count, total deliveries, sales volume and
     * average price per thousand deliveries.
     */
    private Quad<List<String>, List<String>, Color, String> createPrintLine( Tupel<Date, Date> dateTupel, Collection<Long> ids, List<DistributionOrderModel> models) {
        
        List<String> line = new ArrayList<String>(5);
        line.add(getDateTupelString(dateTupel));
        // The count is the size of the bar's id collection; one interval with 12 ids prints 12.
        line.add(String.valueOf(ids.size()));
        // AtomicInteger serves as a mutable accumulator that the forEach lambda can update.
        AtomicInteger deliveryCount = new AtomicInteger(0);
        AtomicInteger totalPrice = new AtomicInteger(0);
        AreaCaller areaCaller = getModelEnvironment().getAllCaller().getAreaCaller();
        DistributionOrderModelUtil.CountCache countCache = new DistributionOrderModelUtil.CountCache();
        // Gets the price calculation type through a count cache that is new for each row.
        DistributionOrderPriceCalculationType pct = countCache.getDistributionOrderPriceCalculationType(getModelEnvironment().getAllCaller().getDistributionOrderCaller());
        ids.forEach(id -> {
            // Every id must be among the loaded models, otherwise get() throws
            // NoSuchElementException. EqualsBuilder also matches when both ids are null.
            DistributionOrderModel o = models.stream()
                    .filter(m -> new EqualsBuilder().append(id, m.getId()).isEquals())
                    .findFirst().get();
            deliveryCount.addAndGet(DistributionOrderModelUtil.getTotalSetDeliveryCount(o, null));
            DistributionOrderPriceResult pr = DistributionOrderModelUtil.getPriceFromOrder(o, areaCaller, countCache, pct, true);
            totalPrice.addAndGet(PrimitiveUtil.nullToZero(pr.getTotalPrice()));
        });
        
        int c = deliveryCount.get();
        // The summed integer prices are divided by 100 for display; for example, 25000 becomes
        // 250.0.
        float sum = totalPrice.get() / 100f;
        // Zero deliveries gives an average of 0 instead of a float division by zero.
        float d = c == 0? 0: sum / (float) c;
        line.add(ClientFormUtil.getNumberString(c));
        line.add(ClientFormUtil.getNumberString(sum));
        // The average is scaled to a price per thousand deliveries. For example, a sum of 250.0
        // over 5000 deliveries gives 0.05 per delivery, printed as 50.
        line.add(ClientFormUtil.getNumberString(d * 1000));
        return new Quad<List<String>, List<String>, Color, String>(line, null, Color.BLACK, null);
    }
    
    /**
     * Formats an interval as "start - end" with the date format. An end at midnight starting day 8
     * prints as day 7, so touching intervals do not appear to overlap.
     */
    private String getDateTupelString(Tupel<Date, Date> t) {
        String s = TimeUtil.formatDate(t.getElement1(), FormUtil.DATEFORMAT);
        // the interval end is shown as the last second before it
        s += " - " + TimeUtil.formatDate(TimeUtil.add(t.getElement2(), Calendar.SECOND, -1), FormUtil.DATEFORMAT);
        return s;
    }
    
    /**
     * Content of the export dialog: a scrolling order table in the center and a per-interval count
     * table below it.
     */
    private class ExportPane extends JPanel {
        

        private static final long serialVersionUID = -318314414548878388L;

        private ExportPane(List<DistributionOrderModel> models) {
            super(new BorderLayout());
            
            initialize(models);
        }
        


        /**
         * The order table is built from the given models. The south table pairs each interval text
         * with the bar value at the same index.
         */
        private void initialize(List<DistributionOrderModel> models) {
            MessageResolver mr = ModelEnviroment.getMessageResolver();
            JTable center = new JTable();
            Market2DistributionOrderTableModel tm = 
                    new Market2DistributionOrderTableModel(center, CustomerChartPane.this.getModelEnvironment(), new DistributionOrderModelUtil.CountCache(), Collections.emptyList(), Collections.emptyList()) {

                @Override
                public List<Market2DistributionOrderColumns> getDefaultColumns() {
                    // Restricts the order table to delivery date, order number and customer last
                    // name.
                    return Arrays.asList(Market2DistributionOrderColumns.DELIVERY_DATE,Market2DistributionOrderColumns.ORDER_NUMBER,Market2DistributionOrderColumns.CUSTOMER_LAST_NAME);
                }
                
                // Pads the column name with line breaks above and below, so the multi-line header
                // renderer draws it with blank lines around it.
                @Override
                 public String getColumnName(int columnIndex) {
                     String cn = super.getColumnName(columnIndex);
                     return " \n "+cn+"\n ";
                 }
                
                 // Delivery dates get the short calendar week text in parentheses after the
                 // formatted date; other date columns show only the date.
                 @Override
                 protected String formateDate(Market2DistributionOrderColumns column, Date date) {
                     String s = FormUtil.dateToString(date, FormUtil.DATEFORMAT, "");
                     if(column == Market2DistributionOrderColumns.DELIVERY_DATE) {
                         String subS = TimeUtil.getCalendarWeekTextRepresentation(date, mr.resolveMessage("messages.default.calendarWeek.short"));
                         s += "("+subS+")";
                     }
                     return s;
                 }
                
            };
            // The models are set before the table model is attached, so the table is filled on its
            // first display.
            tm.setModels(models);
            center.setModel(tm);
            setTableStyle(center);
            
            List<Tupel<Date, Date>> is = getMainPane().getIntervals();
            List<StatisticChartPair> vs = getValues();
            
            DefaultTableModel tb = new DefaultTableModel();
            String[] header = new String[2];
            header[0] = " \n"+mr.resolveMessage("messages.default.dayWindow")+"\n \n";
            header[1] = " \n"+mr.resolveMessage("distributionOrder.count")+"\n \n";
            
            // One row per interval. Each row reads vs.get(i), so the values list must be at least
            // as long as the interval list.
            Object[][] datas = new Object[is.size()][2];
            
            for(int i=0;i<is.size();i++) {
                datas[i][0] = getDateTupelString(is.get(i));
                datas[i][1] = vs.get(i).getBarValue();
                
            }
            
            tb.setDataVector( datas, header);
            JTable south = new JTable(tb);
            MultiLineHeaderRenderer mhr = new MultiLineHeaderRenderer();
            Enumeration<TableColumn> tcs = south.getColumnModel().getColumns();
            while(tcs.hasMoreElements()) {
                TableColumn tc = tcs.nextElement();
                tc.setHeaderRenderer(mhr);
                // Every south-table cell, text or number, is rendered left-aligned by overriding
                // the alignment passed to createJList.
                tc.setCellRenderer(new DefaultTableRenderer() {
                    @Override
                    protected JList createJList( Object value, int alignment, Font font) {
                        return super.createJList(value, SwingConstants.LEFT, font);
                    }
                });
            }
            
            south.setRowHeight(20);
            super.add(new JScrollPane(center), BorderLayout.CENTER);
            super.add(new JScrollPane(south), BorderLayout.SOUTH);
        }


        /**
         * Gives every order table column the multi-line header renderer that getColumnName's
         * padding relies on, and sets taller rows than the south table.
         */
        private void setTableStyle( JTable table) {

            table.setRowHeight(25);
            table.setRowMargin(5);
            
            MultiLineHeaderRenderer hr = new MultiLineHeaderRenderer();
            Enumeration<TableColumn> e = table.getColumnModel().getColumns();
            
            while(e.hasMoreElements()) {
                TableColumn tc = e.nextElement();
                tc.setHeaderRenderer(hr);
            }
            
        
            
        }
    }

}
