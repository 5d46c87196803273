/*
 * Builds the search form of a Swing pane that looks up service orders and their stops, and keeps a
 * drop-down of the current result rows. The upper part has a service chooser, four field filter
 * buttons, a service-value button, an extra text-value dialog and a list of saved filters.
 * createStopSearchDto gathers all of these into one Market2StopSearchDto. Saving a filter stores
 * that DTO as JSON together with a JSON map of visible columns, and selecting a saved filter
 * writes both back into the same components. The chosen service decides whether the service-value
 * button or the multi-attribute dialog fills the service part of the DTO. Components are created
 * in createUpperPanel, so listeners and deferred tasks that use them must run after it.
 */
package de.alrevio.peppergis.client.gui.stop.market2.search;

import de.alrevio.peppergis.client.action.customer.AbstractAddCustomerAction;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.action.ExtendableAction;
import de.alrevio.peppergis.client.gui.customer.market2.Market2TableModel;
import de.alrevio.peppergis.client.gui.customer.market2.search.AbstractMarket2SearchPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.service.ServiceComboBox;
import de.alrevio.peppergis.client.gui.serviceOrder.ServiceOrderCreationDialog;
import de.alrevio.peppergis.client.gui.stop.market2.Market2ServiceOrderColumns;
import de.alrevio.peppergis.client.gui.stop.market2.Market2ServiceOrderModelObject;
import de.alrevio.peppergis.client.gui.stop.market2.Market2ServiceOrderTableModel;
import de.alrevio.peppergis.client.gui.stop.market2.search.multiattribute.Market2MultiServiceAttributeSearchDialog;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderModelImpl;
import de.alrevio.peppergis.client.model.tour.Market2StopSearchFilterModel;
import de.alrevio.peppergis.client.model.tour.Market2StopSearchFilterModelImpl;
import de.alrevio.peppergis.client.util.ServiceModelUtil;
import de.alrevio.peppergis.client.util.ServiceOrderModelUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.dto.market2.search.Market2StopSearchDto;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.peppergis.type.user.UserColumnSettingType;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.plaf.basic.BasicArrowButton;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.json.JSONWriter;

/**
 * Search pane for the service-order table: the generics fix the column enum and the descriptor
 * type handled by the abstract parent, and the pane hands out the built DTO and the row picked in
 * the lower drop-down.
 */
public class Market2ServiceOrderSearchPane extends AbstractMarket2SearchPane<Market2ServiceOrderColumns, ServiceValueDescriptorModel> {
    private static final long serialVersionUID = -3141419616176233785L;

    /**
     * Run when Enter is pressed in a filter button, and shown as a button in the action panel.
     */
    private Action searchAction;

    /**
     * Extended in the constructor so that clearing also resets the saved-filter list.
     */
    private ExtendableAction clearAction;

    private JButton backwardButton;

    private JButton forwardButton;

    private ServiceComboBox serviceComboBox;

    private Market2ServiceOrderAddressSearchFilterButton market2StopAddressSearchFilterButton;

    private Market2ServiceOrderStopSearchFilterButton market2StopStopSearchFilterButton;

    private Market2ServiceOrderTourSearchFilterButton market2StopTourSearchFilterButton;

    private Market2ServiceOrderDetailSearchFilterButton market2StopDetailSearchFilterButton;

    private Market2ServiceOrderServiceValueSearchFilterButton market2StopServiceValueSearchFilterButton;

    /**
     * Saved search filters loaded from the server, shown by name; picking one applies it through
     * applyToSearchParameters.
     */
    private AbstractModelComboBox<Market2StopSearchFilterModel> market2StopSearchFilterModels;

    /**
     * Supplies the service part of the DTO only while no service is chosen; created in
     * createUpperPanel.
     */
    private Market2MultiServiceAttributeSearchDialog market2MultiServiceAttributeSearchDialog;

    private Market2StopSearchAddableFilterPane market2StopSearchAddableFilterPane;

    /**
     * Created on first use by ShowAddableSearchAction and kept afterwards; dispose only hides it,
     * so the same dialog comes back on the next show.
     */
    private JDialog market2StopSearchAddableFilterDialog;

    private Action addableSearch;

    /**
     * Holds the rows last passed to setSelection; the arrow buttons move through it with
     * wrap-around.
     */
    private JComboBox<Market2ServiceOrderModelObject> mainSelection;

    public Market2ServiceOrderSearchPane(ModelEnviroment modelEnviroment, Action searchAction,
            ExtendableAction clearAction,

            JLayeredPane layeredPane,
            Market2TableModel<
                Market2ServiceOrderModelObject,
                Market2ServiceOrderColumns,
                ServiceValueDescriptorModel,
                Market2StopSearchDto> market2StopTableModel,
            final Market2StopSearchDto stopSearchDto) {
        // The parent must be set up first, because buildLayout asks it for the model environment.
        super(modelEnviroment);
        this.searchAction = searchAction;
        this.clearAction = clearAction;
        buildLayout(layeredPane, market2StopTableModel);

        // Picks the first entry of the saved-filter list again whenever the clear action runs.
        this.clearAction.addExtended((a) -> {
            market2StopSearchFilterModels.setSelectedIndex(0);

        });
        // Deferred with invokeLater so it runs after construction has finished; only the tour
        // button takes the initial DTO, and its details pane is then closed again.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                market2StopTourSearchFilterButton.applyMarket2StopSearchDto(stopSearchDto);
                market2StopTourSearchFilterButton.closeDetailsPane();
            }
        });

    }

    private void buildLayout(JLayeredPane layeredPane,
            Market2TableModel<
                Market2ServiceOrderModelObject,
                Market2ServiceOrderColumns,
                ServiceValueDescriptorModel,
                Market2StopSearchDto> market2StopTableModel) {

        // Two rows, one column: rowCount counts the added panels and must match the children
        // handed to makeCompactGrid, or the grid layout fails.
        JPanel mainPanel = new JPanel(new SpringLayout());
        int rowCount = 0;
        JPanel upperPanel = createUpperPanel(layeredPane, market2StopTableModel);
        mainPanel.add(upperPanel);
        rowCount++;
        JPanel lowerPanel = createLowerPanel(market2StopTableModel);
        mainPanel.add(lowerPanel);
        rowCount++;

        SpringUtilities.makeCompactGrid(mainPanel, rowCount, 1, 5, 5, 5, 5);
        add(mainPanel, BorderLayout.NORTH);
        // Must come after createUpperPanel, because the filter buttons it uses are created there.
        addListeners();
    }

    private void addListeners() {
        // Shared by all five filter buttons: Enter starts the search only while the search action
        // is enabled, with a null event; any other key does nothing, and null fits the Void return
        // type.
        Function<KeyEvent, Void> kl = (e) -> {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                if (searchAction.isEnabled()) {
                    searchAction.actionPerformed(null);
                }
            }
            return null;
        };
        market2StopAddressSearchFilterButton.setKeyFunction(kl);
        market2StopStopSearchFilterButton.setKeyFunction(kl);
        market2StopTourSearchFilterButton.setKeyFunction(kl);
        market2StopDetailSearchFilterButton.setKeyFunction(kl);
        market2StopServiceValueSearchFilterButton.setKeyFunction(kl);
    }

    private JPanel createLowerPanel(
            Market2TableModel<
                Market2ServiceOrderModelObject,
                Market2ServiceOrderColumns,
                ServiceValueDescriptorModel,
                Market2StopSearchDto> market2StopTableModel) {

        JPanel lowerPanel = new JPanel(new BorderLayout());

        mainSelection = new JComboBox<>(new DefaultComboBoxModel<Market2ServiceOrderModelObject>());
        // The default renderer is cast to take Object so that it can be given the display string
        // instead of the row object.
        @SuppressWarnings("unchecked")
        ListCellRenderer<Object> renderer = (ListCellRenderer<Object>) (ListCellRenderer<?>) mainSelection.getRenderer();
        mainSelection.setRenderer(new ListCellRenderer<Market2ServiceOrderModelObject>() {

            @Override
            public Component getListCellRendererComponent(JList<? extends Market2ServiceOrderModelObject> list, Market2ServiceOrderModelObject value, int index, boolean isSelected, boolean cellHasFocus) {
                // A null row shows as an empty string; otherwise the service order text is
                // preferred and the stop text is used when the row has no service order.
                String s = "";
                if (value != null) {
                    ServiceOrderModel serviceOrder = value.getServiceOrder();
                    if (serviceOrder != null) {
                        s = ServiceOrderModelUtil.getDisplayString(serviceOrder);
                    } else {
                        s = StopModelUtil.getDisplayString(value.getStop());
                    }
                }
                return renderer.getListCellRendererComponent(list, s, index, isSelected, cellHasFocus);
            }
        });
        lowerPanel.add(mainSelection, BorderLayout.CENTER);
        JPanel eastPanel = new JPanel(new SpringLayout());
        JPanel leftRightPanel = new JPanel(new SpringLayout());
        // The arrow buttons step through the lower drop-down, west backwards and east forwards.
        backwardButton = new BasicArrowButton(BasicArrowButton.WEST);
        backwardButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                changeFocusSelectionIndex(-1);
            }
        });
        forwardButton = new BasicArrowButton(BasicArrowButton.EAST);
        forwardButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                changeFocusSelectionIndex(1);
            }
        });
        leftRightPanel.add(backwardButton);
        leftRightPanel.add(forwardButton);
        SpringUtilities.makeCompactGrid(leftRightPanel, 1, 2, 5, 5, 0, 0);
        eastPanel.add(leftRightPanel);

        SpringUtilities.makeCompactGrid(eastPanel, 1, 1, 5, 5, 5, 5);
        lowerPanel.add(eastPanel, BorderLayout.EAST);

        return lowerPanel;
    }

    /**
     * Moves the selection by delta with wrap-around and does nothing on an empty list. Example
     * with three items and no selection (index -1): +1 gives (-1+1+3)%3 = 0, the first item; -1
     * clamps the old index to 0 and gives (0-1+3)%3 = 2, the last. From index 2, +1 gives
     * (2+1+3)%3 = 0. Adding itemCount keeps the sum non-negative, since Java's % keeps the sign of
     * a negative left side.
     */
    private void changeFocusSelectionIndex(int delta) {
        int itemCount = mainSelection.getItemCount();
        if (itemCount > 0) {
            int oldIndex = 0 <= delta ? mainSelection.getSelectedIndex() : Math.max(mainSelection.getSelectedIndex(), 0);
            int newIndex = (oldIndex + delta + itemCount) % itemCount;
            mainSelection.setSelectedIndex(newIndex);
        }
    }

    private JPanel createUpperPanel(JLayeredPane layeredPane,
            Market2TableModel<
                Market2ServiceOrderModelObject,
                Market2ServiceOrderColumns,
                ServiceValueDescriptorModel,
                Market2StopSearchDto> market2StopTableModel) {

        JPanel upperPanel = new JPanel(new BorderLayout());
        JPanel fPanel = new JPanel(new FlowLayout());
        // The service list comes from the model environment; a null selection means no service is
        // chosen.
        serviceComboBox = new ServiceComboBox(ServiceModelUtil.getServices(getModelEnviroment(), true, false), true);
        fPanel.add(serviceComboBox);
        market2StopAddressSearchFilterButton = new Market2ServiceOrderAddressSearchFilterButton(layeredPane, market2StopTableModel, getModelEnviroment());
        fPanel.add(market2StopAddressSearchFilterButton);
        market2StopStopSearchFilterButton = new Market2ServiceOrderStopSearchFilterButton(layeredPane, market2StopTableModel, getModelEnviroment());
        fPanel.add(market2StopStopSearchFilterButton);
        market2StopTourSearchFilterButton = new Market2ServiceOrderTourSearchFilterButton(layeredPane, market2StopTableModel, getModelEnviroment());
        fPanel.add(market2StopTourSearchFilterButton);
        market2StopDetailSearchFilterButton = new Market2ServiceOrderDetailSearchFilterButton(layeredPane, market2StopTableModel, getModelEnviroment());
        fPanel.add(market2StopDetailSearchFilterButton);
        market2StopServiceValueSearchFilterButton = new Market2ServiceOrderServiceValueSearchFilterButton(getModelEnviroment(), layeredPane, market2StopTableModel);
        // Stays disabled until the service listener below receives a chosen service.
        market2StopServiceValueSearchFilterButton.setEnabled(false);
        fPanel.add(market2StopServiceValueSearchFilterButton);
        market2StopSearchAddableFilterPane = new Market2StopSearchAddableFilterPane(getModelEnviroment());
        // Enabled only by the service listener, once a service with text or choice values is
        // chosen.
        fPanel.add(new JButton(addableSearch = new ShowAddableSearchAction()));
        addableSearch.setEnabled(false);

        // One enum set per filter button, filled from the table's default columns.
        EnumSet<Market2ServiceOrderSearchFilters.AddressFields> addressE = EnumSet.noneOf(Market2ServiceOrderSearchFilters.AddressFields.class);
        EnumSet<Market2ServiceOrderSearchFilters.StopFields> stopE = EnumSet.noneOf(Market2ServiceOrderSearchFilters.StopFields.class);
        EnumSet<Market2ServiceOrderSearchFilters.TourFields> tourE = EnumSet.noneOf(Market2ServiceOrderSearchFilters.TourFields.class);
        EnumSet<Market2ServiceOrderSearchFilters.DetailFields> detailsE = EnumSet.noneOf(Market2ServiceOrderSearchFilters.DetailFields.class);

        // Each default column goes to the first button whose COLUMN_MAPPING holds it, checked in
        // the order address, stop, tour, detail; a column that no mapping holds is dropped.
        Market2ServiceOrderTableModel.DEFAULT_COLUMNS.forEach((d) -> {
            Market2ServiceOrderSearchFilters.AddressFields a = Market2ServiceOrderAddressSearchFilterButton.COLUMN_MAPPING.get(d);
            if (a != null) {
                addressE.add(a);
            } else {
                Market2ServiceOrderSearchFilters.StopFields s = Market2ServiceOrderStopSearchFilterButton.COLUMN_MAPPING.get(d);
                if (s != null) {
                    stopE.add(s);
                } else {
                    Market2ServiceOrderSearchFilters.TourFields t = Market2ServiceOrderTourSearchFilterButton.COLUMN_MAPPING.get(d);
                    if (t != null) {
                        tourE.add(t);
                    } else {
                        Market2ServiceOrderSearchFilters.DetailFields detailField = Market2ServiceOrderDetailSearchFilterButton.COLUMN_MAPPING.get(d);
                        if (detailField != null) {
                            detailsE.add(detailField);
                        }
                    }
                }
            }
        });

        // Each button's body is cleared with the set built for it above.
        market2StopAddressSearchFilterButton.getBody().clear(addressE);
        market2StopStopSearchFilterButton.getBody().clear(stopE);
        market2StopTourSearchFilterButton.getBody().clear(tourE);
        market2StopDetailSearchFilterButton.getBody().clear(detailsE);

        // A null service disables the value button and closes the addable dialog. A chosen service
        // is handed to the value button, closes the multi-attribute dialog, enables the addable
        // action only when hasAddableServiceValues allows it, and loads the service's descriptors
        // into the addable pane. This relies on the multi-attribute dialog, which is created
        // further down in this method.
        serviceComboBox.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                ServiceModel service = serviceComboBox.getSelectedItem();
                if (service == null) {
                    market2StopServiceValueSearchFilterButton.setEnabled(false);
                    if (market2StopSearchAddableFilterDialog != null) {
                        market2StopSearchAddableFilterDialog.dispose();
                    }
                } else {
                    market2StopServiceValueSearchFilterButton.setService(service);
                    market2StopServiceValueSearchFilterButton.setEnabled(true);
                    market2MultiServiceAttributeSearchDialog.dispose();
                    boolean hasAddable = hasAddableServiceValues(service);
                    addableSearch.setEnabled(hasAddable);
                    market2StopSearchAddableFilterPane.setServiceDescriptors(service.iterableServiceValueDescriptors());

                    // An open addable dialog is closed when the new service has nothing it can
                    // show.
                    if (market2StopSearchAddableFilterDialog != null && !hasAddable) {
                        market2StopSearchAddableFilterDialog.dispose();
                    }
                }

            }
        });

        market2StopSearchFilterModels = new AbstractModelComboBox<Market2StopSearchFilterModel>(
                getModelEnviroment().getAllCaller().getCustomerSearchCaller().getAllMarket2StopSearchFilters(), true) {
            private static final long serialVersionUID = -5949001092479932857L;

            @Override
            protected String getStringRepresentation(Market2StopSearchFilterModel t) {
                return t.getName();
            }

        };
        // Keeps the saved-filter list at least 50 pixels wide, so it stays usable with short or no
        // names.
        Dimension dim = market2StopSearchFilterModels.getPreferredSize();
        if (dim.width < 50) {
            market2StopSearchFilterModels.setPreferredSize(new Dimension(50, dim.height));
        }

        fPanel.add(market2StopSearchFilterModels);
        // Starts disabled; the list listener below enables it only while a saved filter is
        // selected.
        final Action deleteAction = new AbstractAction("-") {

            private static final long serialVersionUID = -3271179719079049081L;

            @Override
            public void actionPerformed(ActionEvent e) {
                deleteSelectedFilter();
            }
        };
        deleteAction.setEnabled(false);
        fPanel.add(new JButton(deleteAction));
        // Saves a new filter, or overwrites the selected one, through addFilter.
        fPanel.add(new JButton(new AbstractAction("+") {
            private static final long serialVersionUID = 2574527211590285503L;

            @Override
            public void actionPerformed(ActionEvent e) {
                addFilter();
            }
        }));

        // A non-null pick is written into all search components at once; clearing the pick only
        // disables delete.
        market2StopSearchFilterModels.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Market2StopSearchFilterModel selected = market2StopSearchFilterModels.getSelectedItem();
                boolean isSet = selected != null;
                deleteAction.setEnabled(isSet);
                if (isSet) {
                    applyToSearchParameters(selected);
                }
            }
        });

        upperPanel.add(fPanel, BorderLayout.WEST);

        JPanel actionPanel = new JPanel(new FlowLayout());
        actionPanel.add(new JButton(searchAction));
        actionPanel.add(new JButton(clearAction));
        // Shown only to users with the STOP module.
        if (ModelEnviroment.getUserInformation().hasModule(PeppergisModule.STOP, true)) {
            actionPanel.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("serviceOrder.new")) {
                private static final long serialVersionUID = -6819369203783657586L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    // The supplier creates its ServiceOrderModelImpl on the first call and returns
                    // that same object on every later call.
                    ServiceOrderCreationDialog.createAndShow(getModelEnviroment(), SwingUtils.findWindowParent(Market2ServiceOrderSearchPane.this), new Supplier<ServiceOrderModel>() {
                        private ServiceOrderModel serviceOrder;

                        @Override
                        public ServiceOrderModel get() {
                            if (serviceOrder == null) {
                                serviceOrder = new ServiceOrderModelImpl();
                            }
                            return serviceOrder;
                        }
                    });
                }
            }));
        }
        if (ModelEnviroment.getUserInformation().hasModule(PeppergisModule.CUSTOMER, true)) {
            // Shown only with the CUSTOMER module; the handlers are empty and
            // canShowMulitCustomers returns false, so this pane does nothing with the customers it
            // creates.
            actionPanel.add(new JButton(new AbstractAddCustomerAction(this, getModelEnviroment(), true) {
                private static final long serialVersionUID = 2083007405192164259L;

                @Override
                protected void handleNewCustomer(Long id) {
                }

                @Override
                protected void showMultiCustomers(Collection<CustomerModel> customer) {
                }

                @Override
                protected boolean canShowMulitCustomers() {
                return false;
                }

            }));
        }
        // Stores all pending undo-manager changes.
        actionPanel.add(new JButton(getModelEnviroment().getUndoManager().getSaveAction()));
        upperPanel.add(actionPanel, BorderLayout.EAST);
        market2MultiServiceAttributeSearchDialog = new Market2MultiServiceAttributeSearchDialog(SwingUtils.findWindowParent(this), getModelEnviroment());
        // Deferred so it runs after the pane has been placed in its frame. Closing the enclosing
        // internal frame disposes the dialog; the dialog gets at least 900 by 500 pixels and is
        // placed at the top right of that frame.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                JInternalFrame parent = SwingUtils.findInternalFrameParent(Market2ServiceOrderSearchPane.this);
                if (parent != null) {
                    parent.addInternalFrameListener(new InternalFrameAdapter() {
                        @Override
                        public void internalFrameClosed(InternalFrameEvent e) {
                            super.internalFrameClosed(e);
                            market2MultiServiceAttributeSearchDialog.dispose();
                        }
                    });
                }
                Dimension dim = market2MultiServiceAttributeSearchDialog.getPreferredSize();
                dim = new Dimension(Math.max(900, dim.width), Math.max(500, dim.height));
                market2MultiServiceAttributeSearchDialog.setSize(dim);
                SwingUtils.topRightDialog(market2MultiServiceAttributeSearchDialog, parent);
            }
        });
        // While the value button is disabled, which the service listener keeps for the case of no
        // service, a click opens the multi-attribute dialog instead.
        market2StopServiceValueSearchFilterButton.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // An enabled button has a service, so its click opens no dialog here.
                if (market2StopServiceValueSearchFilterButton.isEnabled()) {
                    return;
                }
                super.mouseClicked(e);
                ServiceModel service = serviceComboBox.getSelectedItem();
                if (service == null) {
                    market2MultiServiceAttributeSearchDialog.setVisible(true);
                }
            }
        });
        return upperPanel;
    }

    /**
     * Returns true at the first descriptor of type STATIC_CHOICE, STRING or TEXT, and false when
     * there are none, including a service with no descriptors.
     */
    private boolean hasAddableServiceValues(ServiceModel service) {
        for (ServiceValueDescriptorModel desc : service.iterableServiceValueDescriptors()) {
            final AttributeValueType serviceValueType = desc.getServiceValueType();
            switch (serviceValueType) {
            case STATIC_CHOICE:
            case STRING:
            case TEXT:
                return true;
            default:
                break;
            }
        }
        return false;
    }

    /**
     * Overwrites the selected saved filter, or creates a new one when none is selected. mod stays
     * false only if the name dialog is left without a confirmed name, and then nothing is saved.
     */
    private void addFilter() {
        Market2StopSearchFilterModel selected = market2StopSearchFilterModels.getSelectedItem();
        boolean mod = true;
        String nameText = null;
        boolean noSelected = selected == null;
        if (noSelected) {
            mod = false;
            JPanel panel = new JPanel(new SpringLayout());
            panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.market2.addStopFilter.insertName")));
            final JTextField name = new JTextField(20);
            panel.add(name);
            SpringUtilities.makeCompactGrid(panel, 2, 1, 5, 5, 5, 5);
            // ask until a name is entered that no stored filter uses yet
            while (true) {
                // YES_NO_OPTION returns YES_OPTION, which has the same value as OK_OPTION, so Yes
                // confirms; No or closing the dialog ends the loop through the break below.
                int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(this), panel, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                if (d == JOptionPane.OK_OPTION) {
                    nameText = name.getText();
                    // The name is free only if the server finds no filter with it; a taken name
                    // shows an error and asks again with the text kept in the field.
                    Market2StopSearchFilterModel market2StopSearchFilterModel = getModelEnviroment().getAllCaller().getCustomerSearchCaller().getMarket2StopSearchFilterByName(nameText);
                    if (market2StopSearchFilterModel == null) {
                        mod = true;
                        break;
                    }
                    JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(this),
                            ModelEnviroment.getMessageResolver().resolveMessage("errors.nameExists", nameText),
                            ModelEnviroment.getMessageResolver().resolveMessage("messages.error"), JOptionPane.ERROR_MESSAGE);
                    continue;
                }
                break;
            }

        }
        if (mod) {
            // The filter and column changes are recorded between start and finish, then stored
            // together.
            getModelEnviroment().getUndoManager().startTransaction();
            if (noSelected) {
                selected = new Market2StopSearchFilterModelImpl();
                selected.setName(nameText);
            }
            // The current form state becomes the filter JSON, so the filter holds what is on
            // screen now.
            Market2StopSearchDto market2StopSearchDto = createStopSearchDto();
            selected.setFilter(market2StopSearchDto.toJson());
            // Column visibility is taken from the four field buttons only.
            String columnJson = createColumnsToShowJson(Arrays.asList(market2StopAddressSearchFilterButton.getColumnsToShow(),
                    market2StopStopSearchFilterButton.getColumnsToShow(),
                    market2StopTourSearchFilterButton.getColumnsToShow(),
                    market2StopDetailSearchFilterButton.getColumnsToShow()));
            selected.setColumnsToShow(columnJson);

            getModelEnviroment().getUndoManager().finishTransaction("");
            try {
                getModelEnviroment().getUndoManager().storeTransactions();
            } catch (ValidateException e) {
                getModelEnviroment().getUndoManager().handleValidateException(e);
                // On a validation failure the error is handled and the new filter is not added to
                // the list.
                return;
            }
            // Selecting the new filter fires the list listener, which applies it again and enables
            // delete.
            if (noSelected) {
                market2StopSearchFilterModels.addItem(selected);
                market2StopSearchFilterModels.setSelectedItem(selected);
            }
        }
    }

    /**
     * Writes one JSON object with one nested object per non-empty map. Example: a map of enum type
     * AddressFields holding X=true and Y=false gives {"AddressFields":{"X":true,"Y":false}}. The
     * type parameter E is not used.
     */
    private <E extends Enum<E>> String createColumnsToShowJson(Collection<Map<? extends Enum<?>, Boolean>> columnMaps) {
        StringWriter sw = new StringWriter();
        JSONWriter jsonWriter = new JSONWriter(sw);
        jsonWriter.object();
        for (Map<? extends Enum<?>, Boolean> map : columnMaps) {
            createColumnsToShowJson(jsonWriter, map);
        }
        jsonWriter.endObject();
        sw.flush();
        IOUtils.closeQuietly(sw);
        return sw.toString();
    }

    /**
     * The nested key is the simple class name of the first key, so every key in one map is
     * expected to share one enum type. An empty map writes nothing.
     */
    private <E extends Enum<?>> void createColumnsToShowJson(JSONWriter jsonWriter, Map<E, Boolean> map) {
        if (!map.isEmpty()) {
            Set<java.util.Map.Entry<E, Boolean>> entrySet = map.entrySet();
            Iterator<java.util.Map.Entry<E, Boolean>> iter = entrySet.iterator();
            java.util.Map.Entry<E, Boolean> next = iter.next();
            String oKey = next.getKey().getClass().getSimpleName();

            jsonWriter.key(oKey);
            jsonWriter.object();
            for (java.util.Map.Entry<E, Boolean> entry : entrySet) {
                jsonWriter.key(entry.getKey().name());
                jsonWriter.value(entry.getValue().booleanValue());
            }
            jsonWriter.endObject();
        }
    }

    /**
     * Only called from the delete action, which is enabled only while a filter is selected, so
     * selected is not null. The selection is cleared first so that the list listener disables
     * delete. The filter is then removed from the list and deleted in its own transaction; a
     * validation failure on storing is ignored.
     */
    private void deleteSelectedFilter() {
        Market2StopSearchFilterModel selected = market2StopSearchFilterModels.getSelectedItem();
        market2StopSearchFilterModels.setSelectedItem(null);
        market2StopSearchFilterModels.removeItem(selected);
        getModelEnviroment().getUndoManager().startTransaction();
        selected.delete();
        getModelEnviroment().getUndoManager().finishTransaction("");
        try {
            getModelEnviroment().getUndoManager().storeTransactions();
        } catch (ValidateException e) {
        }
    }

    /**
     * Restores a saved filter in a fixed order: service, the field buttons and the multi-attribute
     * dialog from the filter JSON, then column visibility, then applyFilter on each field button.
     */
    private void applyToSearchParameters(Market2StopSearchFilterModel selected) {
        String json = selected.getFilter();
        final Market2StopSearchDto stopSearchDto = Market2StopSearchDto.fromJson(json);
        Map<Long, de.alrevio.peppergis.dto.market2.search.Market2StopSearchDto.ValueHolder> serviceValues = stopSearchDto.getServiceValues();
        // createStopSearchDto writes a single-entry service map, so its first key is the saved
        // service; no entry means no service. Changing the service combo fires the service
        // listener, which enables or disables the value button.
        if (serviceValues == null || serviceValues.isEmpty()) {
            serviceComboBox.setSelectedItem(null);
        } else {
            Long serviceId = serviceValues.keySet().iterator().next();
            serviceComboBox.setSelectedId(serviceId);
        }
        market2StopAddressSearchFilterButton.applyMarket2StopSearchDto(stopSearchDto);
        market2StopStopSearchFilterButton.applyMarket2StopSearchDto(stopSearchDto);
        market2StopTourSearchFilterButton.applyMarket2StopSearchDto(stopSearchDto);
        market2StopDetailSearchFilterButton.applyMarket2StopSearchDto(stopSearchDto);

        market2MultiServiceAttributeSearchDialog.applyMarket2StopSearchDto(stopSearchDto);

        json = selected.getColumnsToShow();
        JSONObject jsonObject = new JSONObject(json);
        market2StopAddressSearchFilterButton.applyColumnsToShow(jsonObject);
        market2StopStopSearchFilterButton.applyColumnsToShow(jsonObject);
        market2StopTourSearchFilterButton.applyColumnsToShow(jsonObject);
        market2StopDetailSearchFilterButton.applyColumnsToShow(jsonObject);

        market2StopAddressSearchFilterButton.applyFilter();
        market2StopStopSearchFilterButton.applyFilter();
        market2StopTourSearchFilterButton.applyFilter();
        market2StopDetailSearchFilterButton.applyFilter();

    }

    /**
     * Builds a new DTO from the current form. With a chosen service, its id maps to an empty
     * ValueHolder that the value button then fills; without one, the multi-attribute dialog fills
     * the service part. The four field buttons and the addable pane always add their parts.
     */
    public Market2StopSearchDto createStopSearchDto() {
        Market2StopSearchDto stopSearchDto = new Market2StopSearchDto();
        ServiceModel service = serviceComboBox.getSelectedItem();
        if (service == null) {
            market2MultiServiceAttributeSearchDialog.modifyMarket2StopSearchDto(stopSearchDto);
        } else {
            stopSearchDto.setServiceValues(Collections.singletonMap(service.getId(), new Market2StopSearchDto.ValueHolder()));

            market2StopServiceValueSearchFilterButton.modifyMarket2StopSearchDto(stopSearchDto);
        }
        market2StopAddressSearchFilterButton.modifyMarket2StopSearchDto(stopSearchDto);
        market2StopStopSearchFilterButton.modifyMarket2StopSearchDto(stopSearchDto);
        market2StopTourSearchFilterButton.modifyMarket2StopSearchDto(stopSearchDto);
        market2StopDetailSearchFilterButton.modifyMarket2StopSearchDto(stopSearchDto);
        market2StopSearchAddableFilterPane.modifyMarket2StopSearchDto(stopSearchDto);
        return stopSearchDto;
    }

    /**
     * Replaces the rows and tries to keep the previous pick. After removeAllElements the first
     * added row becomes selected; JComboBox keeps that selection if the old row is not in the new
     * list, and leaves nothing selected when stops is null or empty.
     */
    public void setSelection(Collection<Market2ServiceOrderModelObject> stops) {
        Market2ServiceOrderModelObject selected = (Market2ServiceOrderModelObject) mainSelection.getSelectedItem();
        @SuppressWarnings("unchecked")
        DefaultComboBoxModel<Market2ServiceOrderModelObject> model = (DefaultComboBoxModel<Market2ServiceOrderModelObject>) mainSelection.getModel();
        model.removeAllElements();
        if (stops != null) {
            stops.forEach((s) -> {
                model.addElement(s);
            });
        }
        if (selected != null) {
            mainSelection.setSelectedItem(selected);
        }
    }

    /**
     * The listener also gets the item events fired when setSelection replaces the rows.
     */
    public void addSelectionChangedListener(ItemListener itemListener) {
        mainSelection.addItemListener(itemListener);
    }

    /**
     * Null when no row is selected.
     */
    public Market2ServiceOrderModelObject getSelectedStop() {
        return (Market2ServiceOrderModelObject) mainSelection.getSelectedItem();
    }

    /**
     * Opens the addable-search dialog, creating it only on first use and showing it again when it
     * is hidden.
     */
    private class ShowAddableSearchAction extends AbstractAction {

        private static final long serialVersionUID = -6460261343070014162L;

        public ShowAddableSearchAction() {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.stop.search.combo"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (market2StopSearchAddableFilterDialog == null) {
                market2StopSearchAddableFilterDialog = new AddableSearchDialog(Market2ServiceOrderSearchPane.this);
            }
            if (!market2StopSearchAddableFilterDialog.isVisible()) {
                market2StopSearchAddableFilterDialog.setVisible(true);
            }
        }

    }

    /**
     * Modeless dialog around the shared addable pane, so its inputs still count in
     * createStopSearchDto after it is closed. Its close button disposes it, and it has no cancel
     * action.
     */
    private class AddableSearchDialog extends CommonDialog {

        private static final long serialVersionUID = -1904113775475383053L;

        public AddableSearchDialog(Component parent) {
            super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.search"), Dialog.ModalityType.MODELESS);
            buildLayout();
            pack();
        }

        @Override
        protected Action getOkAction() {
            return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.close")) {
                private static final long serialVersionUID = -704465398297541262L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    AddableSearchDialog.this.dispose();
                }
            };
        }

        @Override
        protected Component getMainComponent() {
            return market2StopSearchAddableFilterPane;
        }

        @Override
        protected Action getCancelAction() {
            return null;
        }
    }

    /**
     * Resets the service combo to its first entry and clears every filter component, the value
     * button and the two dialogs included.
     */
    public void resetSearchParameters() {
        serviceComboBox.setSelectedIndex(0);
        market2StopAddressSearchFilterButton.clear();
        market2StopStopSearchFilterButton.clear();
        market2StopTourSearchFilterButton.clear();
        market2StopDetailSearchFilterButton.clear();
        market2StopServiceValueSearchFilterButton.clear();
        market2MultiServiceAttributeSearchDialog.clear();
        market2StopSearchAddableFilterPane.clearSearchComponents();

    }

    /**
     * Descriptors are told apart by their key.
     */
    @Override
    protected String getKey(ServiceValueDescriptorModel v) {
        return v.getKey();
    }

    @Override
    protected UserColumnSettingType getUserColumnSettingType() {
        // Column settings are stored under the STOP type.
        return UserColumnSettingType.STOP;
    }

    @Override
    protected Class<Market2ServiceOrderColumns> getColumnClass() {
        return Market2ServiceOrderColumns.class;
    }

    @Override
    protected Collection<ServiceValueDescriptorModel> getAttributeDescriptors() {
        // This pane gives its parent no attribute descriptors.
        return Collections.emptyList();
    }
}
