/*
 * Builds a customer search header with three parts: a grid of filter buttons, a row of action
 * buttons, and a combo box with wrap-around arrow buttons for stepping through found customers.
 * The grid holds five fixed filters plus one button per attribute group. The constructor stores
 * the search and clear actions and then builds the layout. Building creates the buttons, seeds
 * four of the fixed filters from the initially marked columns, and wires Enter in every filter to
 * the search action. createCustomerSearchDto gathers criteria from all filter buttons into one
 * DTO, and setCustomersForChoose loads search results into the combo box. Subclasses supply
 * new-customer, multi-customer and saveability handling and may reshape the action list.
 */
package de.alrevio.peppergis.client.gui.customer.market2;

import de.alrevio.peppergis.client.action.customer.AbstractAddCustomerAction;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.data.AbstractAttributeFilterButton;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.customer.market2.search.AbstractMarket2SearchPane;
import de.alrevio.peppergis.client.gui.customer.market2.search.Market2CustomerAddressSearchFilterButton;
import de.alrevio.peppergis.client.gui.customer.market2.search.Market2CustomerAttributeSearchFilterButton;
import de.alrevio.peppergis.client.gui.customer.market2.search.Market2CustomerCustomerSearchFilterButton;
import de.alrevio.peppergis.client.gui.customer.market2.search.Market2CustomerDetailSearchFilterButton;
import de.alrevio.peppergis.client.gui.customer.market2.search.Market2CustomerPersonSearchFilterButton;
import de.alrevio.peppergis.client.gui.customer.market2.search.Market2CustomerSearchFilters;
import de.alrevio.peppergis.client.gui.customer.market2.search.Market2CustomerTypeSearchFilterButton;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.dto.market2.search.Market2CustomerSearchDto;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.user.UserColumnSettingType;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.plaf.basic.BasicArrowButton;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractMarket2CustomerSearchPane extends AbstractMarket2SearchPane<Market2CustomerColumns, CustomerAttributeValueDescriptorModel> {

    private static final long serialVersionUID = -7249333575038957491L;
    /**
     * Column limit of the filter grid; once more filters exist than this, the grid wraps into
     * several rows of exactly this width.
     */
    private static final int MAX_FILTER_COL_COUNT = 5;

    /**
     * Stored before the layout is built, because both the action row and the Enter key handler
     * read it.
     */
    private Action searchAction;
    private Action clearAction;

    private Market2CustomerTypeSearchFilterButton market2CustomerTypeSearchFilterButton;
    private Market2CustomerAddressSearchFilterButton market2CustomerAddressSearchFilterButton;
    private Market2CustomerCustomerSearchFilterButton market2CustomerCustomerSearchFilterButton;
    private Market2CustomerDetailSearchFilterButton market2CustomerDetailSearchFilterButton;
    private Market2CustomerPersonSearchFilterButton market2CustomerPersonSearchFilterButton;
    private AbstractModelComboBox<CustomerModel> customerComboBox;

    /**
     * Created in buildLayout and reused afterwards for key wiring, DTO building and resetting, so
     * every later method depends on the layout having been built.
     */
    private List<Market2CustomerAttributeSearchFilterButton> attributeButtons;

    // Constructors ===================================================================================================

    public AbstractMarket2CustomerSearchPane(ModelEnviroment modelEnviroment, Action searchAction, Action clearAction, JLayeredPane layeredPane, Market2TableModel<Tupel<CustomerModel, ParcelModel>, Market2CustomerColumns, CustomerAttributeValueDescriptorModel, Market2CustomerSearchDto> market2CustomerTableModel, boolean saveable, boolean createNewCustomer, DateProvider dateProvider) {
        // The two actions must be assigned before buildLayout runs, since getActions adds them to
        // the action row and addListeners calls searchAction.
        super(modelEnviroment);
        this.searchAction = searchAction;
        this.clearAction = clearAction;
        buildLayout(layeredPane, market2CustomerTableModel, saveable, createNewCustomer, dateProvider);
    }


    // Miscellaneous ==================================================================================================

    private void buildLayout(JLayeredPane layeredPane, Market2TableModel<Tupel<CustomerModel, ParcelModel>, Market2CustomerColumns, CustomerAttributeValueDescriptorModel, Market2CustomerSearchDto> market2CustomerTableModel, boolean saveable, boolean createNewCustomer, DateProvider dateProvider) {
        JPanel mainPanel = new JPanel(new SpringLayout());
        // Line 1
        int mainPanelRowCount = 0;
        JPanel linePanel1 = new JPanel(new BorderLayout());

        // Filter Buttons
        JPanel filterButtonPanel = new JPanel(new SpringLayout());
        int filterCount = 0;
        WidthUnifier widthUnifier = new WidthUnifier();
        market2CustomerTypeSearchFilterButton = new Market2CustomerTypeSearchFilterButton(layeredPane, market2CustomerTableModel, getModelEnviroment());
        filterButtonPanel.add(market2CustomerTypeSearchFilterButton);
        widthUnifier.add(market2CustomerTypeSearchFilterButton);
        filterCount++;
        market2CustomerAddressSearchFilterButton = new Market2CustomerAddressSearchFilterButton(layeredPane, market2CustomerTableModel, getModelEnviroment());
        filterButtonPanel.add(market2CustomerAddressSearchFilterButton);
        widthUnifier.add(market2CustomerAddressSearchFilterButton);
        filterCount++;
        market2CustomerCustomerSearchFilterButton = new Market2CustomerCustomerSearchFilterButton(layeredPane, market2CustomerTableModel, getModelEnviroment());
        filterButtonPanel.add(market2CustomerCustomerSearchFilterButton);
        widthUnifier.add(market2CustomerCustomerSearchFilterButton);
        filterCount++;
        market2CustomerDetailSearchFilterButton = new Market2CustomerDetailSearchFilterButton(layeredPane, market2CustomerTableModel, getModelEnviroment());
        filterButtonPanel.add(market2CustomerDetailSearchFilterButton);
        widthUnifier.add(market2CustomerDetailSearchFilterButton);
        filterCount++;
        market2CustomerPersonSearchFilterButton = new Market2CustomerPersonSearchFilterButton(layeredPane, market2CustomerTableModel, getModelEnviroment());
        filterButtonPanel.add(market2CustomerPersonSearchFilterButton);
        widthUnifier.add(market2CustomerPersonSearchFilterButton);
        filterCount++;
        // Attribute buttons
        attributeButtons = createAttributeButtons(layeredPane, market2CustomerTableModel, dateProvider);
        // Attribute buttons follow the five fixed filters in the grid, in the order
        // createAttributeButtons returns: ungrouped first, then groups by name.
        for(AbstractAttributeFilterButton<CustomerAttributeValueDescriptorModel, CustomerStaticChoiceAttributeValueModel> button : attributeButtons) {
            filterButtonPanel.add(button);
            widthUnifier.add(button);
            // Each attribute button is cleared as soon as it is created, so it starts with no
            // criteria set.
            button.clear();
            filterCount++;
        }
        // Pad with dummy labels
        int rowCount = (filterCount / MAX_FILTER_COL_COUNT) + (filterCount % MAX_FILTER_COL_COUNT == 0 ? 0 : 1);
        // Example: five fixed filters plus three attribute groups give filterCount 8, so rowCount
        // is 8/5 + 1 = 2 and colCount becomes 5. The loop then adds two empty labels to fill the
        // ten cells. With exactly 5 filters, rowCount is 1 and colCount stays 5 without padding.
        int colCount = filterCount;
        if (rowCount > 1) {
            // There is more than 1 row
            colCount = MAX_FILTER_COL_COUNT;
            // The padding is needed because makeCompactGrid expects rows times columns components
            // in the panel; the empty labels fill the last row.
            for(int i = filterCount; i < rowCount * colCount; i++) {
                filterButtonPanel.add(new JLabel());
            }
        }
        // Unifies widths only after every button is added, so all filter buttons share the widest
        // width before the grid computes its springs.
        widthUnifier.unifyWidth();
        SpringUtilities.makeCompactGrid(filterButtonPanel, rowCount, colCount, 5, 5, 5, 5);
        linePanel1.add(filterButtonPanel, BorderLayout.WEST);

        // Adjust search button settings
        EnumSet<Market2CustomerSearchFilters.TypeFields> typeE = EnumSet.noneOf(Market2CustomerSearchFilters.TypeFields.class);
        EnumSet<Market2CustomerSearchFilters.AddressFields> addressE = EnumSet.noneOf(Market2CustomerSearchFilters.AddressFields.class);
        EnumSet<Market2CustomerSearchFilters.CustomerFields> customerE = EnumSet.noneOf(Market2CustomerSearchFilters.CustomerFields.class);
        EnumSet<Market2CustomerSearchFilters.DetailFields> detailsE = EnumSet.noneOf(Market2CustomerSearchFilters.DetailFields.class);
        // Each initially marked column goes to the first of four mappings that contains it, in the
        // order type, address, customer, detail. A column absent from all four is ignored, so the
        // person filter and the attribute buttons get no preset here.
        Set<Market2CustomerColumns> initColumns = getIntialMarkedFields();
        initColumns.forEach(d -> {
            Market2CustomerSearchFilters.TypeFields t = Market2CustomerTypeSearchFilterButton.COLUMN_MAPPING.get(d);
            if(t != null) {
                typeE.add(t);
            } else {
                Market2CustomerSearchFilters.AddressFields a = Market2CustomerAddressSearchFilterButton.COLUMN_MAPPING.get(d);
                if(a != null) {
                    addressE.add(a);
                } else {
                    Market2CustomerSearchFilters.CustomerFields c = Market2CustomerCustomerSearchFilterButton.COLUMN_MAPPING.get(d);
                    if(c != null) {
                        customerE.add(c);
                    } else {
                        Market2CustomerSearchFilters.DetailFields de = Market2CustomerDetailSearchFilterButton.COLUMN_MAPPING.get(d);
                        if(de != null) {
                            detailsE.add(de);
                        }
                    }
                }
            }
        });

        // Each fixed filter body is cleared with its own subset of the marked fields; an empty set
        // is passed when no marked column maps to that filter.
        market2CustomerTypeSearchFilterButton.getBody().clear(typeE);
        market2CustomerAddressSearchFilterButton.getBody().clear(addressE);
        market2CustomerCustomerSearchFilterButton.getBody().clear(customerE);
        market2CustomerDetailSearchFilterButton.getBody().clear(detailsE);

        // Line 1.2 (in line 1)
        JPanel actionPanel = new JPanel(new FlowLayout());

        // Each action, including any added by a subclass through getActions(List), becomes one
        // button in the flow panel.
        getActions(createNewCustomer, saveable).forEach(a -> actionPanel.add(new JButton(a)));

        linePanel1.add(SwingUtils.northify(actionPanel), BorderLayout.EAST);
        mainPanel.add(linePanel1);
        mainPanelRowCount++;

        // Line 2
        JPanel linePanel2 = new JPanel(new BorderLayout());
        // The combo box lists single customers from the last search; its text comes from
        // CustomerModelUtil rather than from the model's own toString.
        customerComboBox = new AbstractModelComboBox<CustomerModel>(false) {
            private static final long serialVersionUID = 8428140148439368606L;

            @Override
            protected String getStringRepresentation(CustomerModel t) {
                return CustomerModelUtil.getCustomerStringRepresentation(t);
            }
        };
        linePanel2.add(customerComboBox, BorderLayout.CENTER);

        JPanel buttonNavigatePanel = new JPanel(new SpringLayout());

        BasicArrowButton leftBasicArrowButton = new BasicArrowButton(BasicArrowButton.WEST);
        leftBasicArrowButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Steps one entry back, wrapping from the first entry to the last.
                navigateCustomerComboBox(-1);
            }
        });
        buttonNavigatePanel.add(leftBasicArrowButton);

        BasicArrowButton rightBasicArrowButton = new BasicArrowButton(BasicArrowButton.EAST);
        rightBasicArrowButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                navigateCustomerComboBox(+1);
            }
        });
        buttonNavigatePanel.add(rightBasicArrowButton);

        // The two arrow buttons sit in one row of two cells with a 10 pixel left margin.
        SpringUtilities.makeCompactGrid(buttonNavigatePanel, 1, 2, 10, 0, 0, 0);


        // Add button grid and combo box to line and line to the sheet
        linePanel2.add(buttonNavigatePanel, BorderLayout.EAST);
        mainPanel.add(linePanel2);
        mainPanelRowCount++;

        // mainPanelRowCount is 2 here, one row each for the filter/action line and the combo line,
        // stacked in a single column.
        SpringUtilities.makeCompactGrid(mainPanel, mainPanelRowCount, 1, 2, 2, 2, 2);

        // Add main panel to this pane
        add(mainPanel, BorderLayout.NORTH);

        // Add listeners
        addListeners();
    }

    private void addListeners() {
        // Enter in any filter starts the search, but only while the search action is enabled. The
        // action gets a null event, so it must not rely on its event argument.
        Function<KeyEvent, Void> kl = e -> {
            if(e.getKeyCode() == KeyEvent.VK_ENTER && searchAction.isEnabled()) {
                searchAction.actionPerformed(null);
            }
            return null;
        };
        this.market2CustomerTypeSearchFilterButton.setKeyFunction(kl);
        this.market2CustomerTypeSearchFilterButton.setKeyFunction(kl);
        this.market2CustomerAddressSearchFilterButton.setKeyFunction(kl);
        this.market2CustomerCustomerSearchFilterButton.setKeyFunction(kl);
        this.market2CustomerDetailSearchFilterButton.setKeyFunction(kl);
        this.market2CustomerPersonSearchFilterButton.setKeyFunction(kl);
        // Attribute buttons get the same Enter handler as the fixed filters.
        attributeButtons.forEach(o -> o.setKeyFunction(kl));
    }

    /**
     * Returns the actions in this order: add-customer (only if createNewCustomer), search, clear,
     * then save (only if saveable). The list is passed through the getActions(List) hook last.
     */
    private List<Action> getActions(boolean createNewCustomer, boolean saveable) {
        List<Action> as = new ArrayList<>();

        if (createNewCustomer) {
            // The add-customer action forwards new and multiple customers to this pane's abstract
            // handlers and always allows showing several customers.
            as.add(new AbstractAddCustomerAction(this, getModelEnviroment(), true) {

                private static final long serialVersionUID = 6202909453844418748L;

                @Override
                protected void handleNewCustomer(Long id) {
                    AbstractMarket2CustomerSearchPane.this.handleNewCustomer(id);
                }

                @Override
                protected void showMultiCustomers(Collection<CustomerModel> customers) {
                    AbstractMarket2CustomerSearchPane.this.showMultiCustomers(customers);
                }

                @Override
                protected boolean canShowMulitCustomers() {
                    return true;
                }

            });
        }

        as.add(searchAction);
        as.add(clearAction);

        if (saveable) {
            UndoManager undoManager = getModelEnviroment().getUndoManager();
            // Registers a save handler on the environment's undo manager that asks this pane's
            // isSaveable. This is a side effect on shared state that happens when the pane is
            // built with saveable set.
            undoManager.setSaveHandler(new UndoManager.SaveHandler() {

                @Override
                public boolean isSaveable() {
                    return AbstractMarket2CustomerSearchPane.this.isSaveable();
                }

            });
            as.add(undoManager.getSaveAction());
        }
        return getActions(as);
    }

    /**
     * Hook for subclasses to add, remove or reorder the action buttons; by default it returns the
     * list unchanged.
     */
    protected List<Action> getActions(List<Action> actions) {
        return actions;
    }
    /**
     * Groups the customer attribute descriptors into one filter button for all ungrouped
     * descriptors plus one per attribute group. Descriptors of the image, multi-integer,
     * multiple-list-choice, PDF and text types are dropped and get no button. With no usable
     * descriptors, the list is empty.
     */
    private List<Market2CustomerAttributeSearchFilterButton> createAttributeButtons(JLayeredPane layeredPane, Market2TableModel<Tupel<CustomerModel, ParcelModel>, Market2CustomerColumns, CustomerAttributeValueDescriptorModel, Market2CustomerSearchDto> market2CustomerTableModel, DateProvider dateProvider) {
        Collection<CustomerAttributeValueDescriptorModel> descriptors = getModelEnviroment().getAllCaller().getBaseCaller().getAllCustomerAttributeValueDescriptors();
        // group descriptors
        List<CustomerAttributeValueDescriptorModel> noGroupDescriptors = new LinkedList<>();
        Map<AttributeGroupModel, List<CustomerAttributeValueDescriptorModel>> map = new HashMap<>();
        // no search currently for these types
        Set<AttributeValueType> excludedTypes = EnumSet.of(AttributeValueType.IMAGE, AttributeValueType.MULTI_INTEGER, AttributeValueType.MULTIPLE_LIST_CHOICE, AttributeValueType.PDF_DOWN, AttributeValueType.TEXT);
        descriptors.forEach(d -> {
            if(excludedTypes.contains(d.getAttributeValueType())) {
                return;
            }
            AttributeGroupModel group = d.getGroup();
            if(group == null) {
                noGroupDescriptors.add(d);
            } else {
                List<CustomerAttributeValueDescriptorModel> list = map.get(group);
                if(list == null) {
                    list = new LinkedList<>();
                    map.put(group, list);
                }
                list.add(d);
            }
        });
        // The capacity is one slot for the ungrouped button, if there is one, plus one per group.
        // Example: ungrouped descriptors plus 3 groups give 4.
        List<Market2CustomerAttributeSearchFilterButton> result = new ArrayList<>((noGroupDescriptors.isEmpty() ? 0 : 1) + map.size());
        if(!noGroupDescriptors.isEmpty()) {
            result.add(createAttributeFilterButton(null, noGroupDescriptors, layeredPane, market2CustomerTableModel, dateProvider));
        }
        List<AttributeGroupModel> groups = new ArrayList<>(map.keySet());
        // Groups are ordered by name, with the id breaking ties, so equal names still yield a
        // stable button order.
        Collections.sort(groups, (g1, g2) -> {
            return new ComparatorBuilder().append(g1.getName(), g2.getName()).append(g1.getId(), g2.getId()).compare();
        });
        groups.forEach(g -> {
            result.add(createAttributeFilterButton(g, map.get(g), layeredPane, market2CustomerTableModel, dateProvider));
        });
        return result;
    }

    /**
     * Sorts the given list in place by name, then key, then id, before handing it to the button. A
     * null group marks the button for ungrouped descriptors.
     */
    private Market2CustomerAttributeSearchFilterButton createAttributeFilterButton(AttributeGroupModel group, List<CustomerAttributeValueDescriptorModel> descriptors, JLayeredPane layeredPane, Market2TableModel<Tupel<CustomerModel, ParcelModel>, Market2CustomerColumns, CustomerAttributeValueDescriptorModel, Market2CustomerSearchDto> market2CustomerTableModel, DateProvider dateProvider) {
        Collections.sort(descriptors, (d1, d2) -> {
            return new ComparatorBuilder().append(d1.getName(), d2.getName()).append(d1.getKey(), d2.getKey()).append(d1.getId(), d2.getId()).compare();
        });
        return new Market2CustomerAttributeSearchFilterButton(group, descriptors, layeredPane, market2CustomerTableModel, dateProvider);
    }

    protected abstract void showMultiCustomers(Collection<CustomerModel> customers);

    protected abstract void handleNewCustomer(Long id);

    /**
     * Moves the combo selection by delta and wraps at both ends. Example: with size 3 and index 2,
     * +1 gives 3, which wraps to 0. With size 1, any step lands on the current index, so nothing
     * is set. An empty combo returns early.
     */
    private void navigateCustomerComboBox(int delta) {
        int size = customerComboBox.getModel().getSize();
        if (size
                <= 0) {
            return;
        }

        int selected = customerComboBox.getSelectedIndex();
        int nSelected = selected + delta;
        if (nSelected < 0) {
            // A selected index of -1 with delta -1 gives -2, which also lands on the last entry
            // here.
            nSelected = size - 1;
        } else if (nSelected >= size) {
            nSelected = 0;
        }

        // Setting the index only when it changes avoids firing selection listeners for a no-op
        // step.
        if (selected != nSelected) {
            customerComboBox.setSelectedIndex(nSelected);
        }

    }

    /**
     * Builds a new DTO on every call, and each filter button in turn writes its current criteria
     * into that one object: the fixed filters first, then the attribute buttons.
     */
    public Market2CustomerSearchDto createCustomerSearchDto() {
        Market2CustomerSearchDto market2CustomerSearchDto = new Market2CustomerSearchDto();
        market2CustomerTypeSearchFilterButton.modifyMarket2CustomerSearchDto(market2CustomerSearchDto);
        market2CustomerAddressSearchFilterButton.modifyMarket2CustomerSearchDto(market2CustomerSearchDto);
        market2CustomerCustomerSearchFilterButton.modifyMarket2CustomerSearchDto(market2CustomerSearchDto);
        market2CustomerDetailSearchFilterButton.modifyMarket2CustomerSearchDto(market2CustomerSearchDto);
        market2CustomerPersonSearchFilterButton.modifyMarket2CustomerSearchDto(market2CustomerSearchDto);
        attributeButtons.forEach(a -> {
            a.modifyMarket2CustomerSearchDto(market2CustomerSearchDto);
        });
        return market2CustomerSearchDto;
    }

    /**
     * Fills the combo with the distinct customers of the result tuples, ignoring their parcels.
     * The LinkedHashSet keeps the first occurrence of each customer in result order. The first
     * customer is then selected whenever results exist.
     */
    public void setCustomersForChoose(List<Tupel<CustomerModel, ParcelModel>> customers) {
        Set<CustomerModel> plainCustomers = new LinkedHashSet<>();
        customers.forEach(t -> plainCustomers.add(t.getElement1()));
        CustomerModel selected = customerComboBox.getSelectedItem();
        customerComboBox.setModels(plainCustomers, true);
        if (!customers.isEmpty()) {
            customerComboBox.setSelectedValue( plainCustomers.iterator().next());
        }
        CustomerModel newSelected = customerComboBox.getSelectedItem();
        // do Action only if model changed!
        if (!new EqualsBuilder().append(selected, newSelected).isEquals()) {
            ActionListener[] actionListeners = customerComboBox.getActionListeners();
            for(ActionListener a : actionListeners) {
                a.actionPerformed(null);
            }
        }
    }

    /**
     * These listeners run on normal combo selection and on the manual firing in
     * setCustomersForChoose.
     */
    public void addSingleCustomerChangeListener(ActionListener l) {
        customerComboBox.addActionListener(l);
    }

    public CustomerModel getSingleSelectedCustomer() {
        return customerComboBox.getSelectedItem();
    }

    /**
     * Selects the given customer in the combo.
     */
    public void setSingleSelectedCustomer(CustomerModel singleCustomer) {
        customerComboBox.setSelectedValue(singleCustomer);
    }

    protected abstract boolean isSaveable();

    /**
     * Replaces the combo contents without choosing a first entry or firing the listeners by hand,
     * unlike setCustomersForChoose.
     */
    public void setSelection(List<CustomerModel> customers) {
        customerComboBox.setModels(customers, true);
    }

    /**
     * Clears every filter button, including the attribute buttons, using their plain clear rather
     * than the marked-field variant used when the layout is built.
     */
    public void resetSearchParameters() {
        market2CustomerTypeSearchFilterButton.clear();
        market2CustomerAddressSearchFilterButton.clear();
        market2CustomerCustomerSearchFilterButton.clear();
        market2CustomerDetailSearchFilterButton.clear();
        market2CustomerPersonSearchFilterButton.clear();
        attributeButtons.forEach(a -> {
            a.clear();
        });
    }

    /**
     * Stores the agency criterion and adds AGENCY to the type filter's fixed fields. It then
     * refreshes the button so the change is shown at once. The three setters below follow the same
     * three steps for their own type field.
     */
    public void setAgency(Boolean isAgency) {
        this.market2CustomerTypeSearchFilterButton.getBody().put(Market2CustomerSearchFilters.TypeFields.AGENCY, isAgency);
        this.market2CustomerTypeSearchFilterButton.getBody().getFixedFields().add(Market2CustomerSearchFilters.TypeFields.AGENCY);
        this.market2CustomerTypeSearchFilterButton.updateAppearance();
    }

    public void setLogistican(Boolean isLogistican) {
        this.market2CustomerTypeSearchFilterButton.getBody().put(Market2CustomerSearchFilters.TypeFields.LOGISTICAN, isLogistican);
        this.market2CustomerTypeSearchFilterButton.getBody().getFixedFields().add(Market2CustomerSearchFilters.TypeFields.LOGISTICAN);
        this.market2CustomerTypeSearchFilterButton.updateAppearance();
    }

    public void setVip(Boolean isVip) {
        this.market2CustomerTypeSearchFilterButton.getBody().put(Market2CustomerSearchFilters.TypeFields.VIP, isVip);
        this.market2CustomerTypeSearchFilterButton.getBody().getFixedFields().add(Market2CustomerSearchFilters.TypeFields.VIP);
        this.market2CustomerTypeSearchFilterButton.updateAppearance();
    }

    public void setAreaDelivererServiceProvider( Boolean areaDelivererServiceProvider) {
        this.market2CustomerTypeSearchFilterButton.getBody().put(Market2CustomerSearchFilters.TypeFields.AREA_DELIVERER_SERVICE_PROVIDER, areaDelivererServiceProvider);
        this.market2CustomerTypeSearchFilterButton.getBody().getFixedFields().add(Market2CustomerSearchFilters.TypeFields.AREA_DELIVERER_SERVICE_PROVIDER);
        this.market2CustomerTypeSearchFilterButton.updateAppearance();
    }

    @Override
    protected String getKey(CustomerAttributeValueDescriptorModel v) {
        return v.getKey();
    }
    @Override
    protected UserColumnSettingType getUserColumnSettingType() {
        return UserColumnSettingType.CUSTOMER;
    }

    @Override
    protected Class<Market2CustomerColumns> getColumnClass() {
        return Market2CustomerColumns.class;
    }

    @Override
    protected Collection<CustomerAttributeValueDescriptorModel> getAttributeDescriptors() {
        return getModelEnviroment().getAllCaller().getBaseCaller().getAllCustomerAttributeValueDescriptors();
    }

}
