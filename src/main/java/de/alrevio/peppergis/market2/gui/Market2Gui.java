/*
 * Shows three linked lists on bottom tabs: customers, stops and distribution orders. Selection
 * listeners keep them in step. Picking stops or orders fills the customer tab with their
 * customers, and picking customers fills the stop and order tabs with everything those customers
 * hold. Application messages go to the customer and stop tabs, and a tab that accepts one is
 * brought to the front. The order tab gets fresh count and delivery-location caches, plus the full
 * price and discount lists fetched once through the distribution order caller while the panel is
 * built.
 */
package de.alrevio.peppergis.market2.gui;

import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.customer.market2.Market2CustomerPane;
import de.alrevio.peppergis.client.gui.distributionorder.market2.Market2DistributionOrderPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.market2.Market2StopPane;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderDeliveryLocationPoiCache;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.util.datatypes.Tupel;

public class Market2Gui extends JPanel {

   private static final long serialVersionUID = -4254256841943553264L;

   @SuppressWarnings("unused")
   private ModelEnviroment modelEnviroment;

   private JTabbedPane tabbedPane;

   private Market2CustomerPane market2CustomerTab;
   private Market2StopPane market2StopTab;
   private Market2DistributionOrderPane market2DistributionOrderTab;

   public Market2Gui(ModelEnviroment modelEnvironment, JLayeredPane layeredPane) {
      super(new BorderLayout());
      this.modelEnviroment = modelEnvironment;
      buildLayout(layeredPane);
   }

   private void buildLayout(JLayeredPane layeredPane) {
      this.tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
      // The customer list here is read-only: it offers no context-menu actions, never saves and
      // ignores new customer ids.
      this.market2CustomerTab = new Market2CustomerPane(this.modelEnviroment, layeredPane, false, true, false, false) {
         private static final long serialVersionUID = 7122891946278482873L;

         @Override
         protected List<Action> getPopupActions(final List<Tupel<CustomerModel, ParcelModel>> selectedModels) {
            return Collections.emptyList();
         }

         @Override
         protected boolean isSaveable() {
            return false;
         }

         @Override
         protected void handleNewCustomer(Long id) {
         }
      };

      // The order in which tabs are added fixes the indexes used in consumeApplicationMessage:
      // customers 0, stops 1, distribution orders 2.
      this.tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.customers"), this.market2CustomerTab);

      this.market2StopTab = new Market2StopPane(this.modelEnviroment, layeredPane, PeppergisModule.STOP);
      this.tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.stop.stops"), this.market2StopTab);

      this.market2DistributionOrderTab = new Market2DistributionOrderPane(this.modelEnviroment, layeredPane,
            new DistributionOrderModelUtil.CountCache(), new DistributionOrderDeliveryLocationPoiCache(),
            this.modelEnviroment.getAllCaller().getDistributionOrderCaller().getAllDistributionOrderPrices(),
            this.modelEnviroment.getAllCaller().getDistributionOrderCaller().getAllDistributionOrderPriceAmountDiscounts());
      this.tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrders"), this.market2DistributionOrderTab);

      // Stop and order selections feed the customer tab, and a customer selection feeds both other
      // tabs.
      this.market2StopTab.addSelectionListener(new MarkCustomerStopListSelectionListener());
      this.market2DistributionOrderTab.addSelectionListener(new MarkCustomerDistributionOrderListSelectionListener());
      this.market2CustomerTab.addTableSelectionListener(new MarkStopsAndDistributionOrderCustomerListSelectionListener());

      add(this.tabbedPane, BorderLayout.CENTER);
   }

   public boolean consumeApplicationMessage(ApplicationMessage<?> message) {
      boolean toFront = false;
      // Both tabs are always asked. When both accept the message, the stop tab is selected last
      // and stays in front. The distribution order tab is not asked here.
      boolean b = this.market2CustomerTab.consumeApplicationMessage(message);
      if (b) {
         this.tabbedPane.setSelectedIndex(0);
         toFront = true;
      }
      b = this.market2StopTab.consumeApplicationMessage(message);
      if (b) {
         this.tabbedPane.setSelectedIndex(1);
         toFront = true;
      }
      return toFront;
   }

   public Collection<StopModel> getSelectedStops() {
      return this.market2StopTab.getSelectedModels();
   }

   /**
    * Fokus im Kundentab auf die ausgewählten Stops legen.
    *
    */
   private class MarkCustomerStopListSelectionListener implements ListSelectionListener {
      @Override
      public void valueChanged(ListSelectionEvent e) {
         final List<StopModel> stops = Market2Gui.this.market2StopTab.getSelectedModels();
         // A null or empty selection leaves the customer tab as it is rather than clearing it.
         if (stops != null && !stops.isEmpty()) {
            // A set keeps each customer once; for example, three stops of the same customer yield
            // one entry. Stops without a customer are left out.
            final Set<CustomerModel> customers = new HashSet<>();
            for (final StopModel stop : stops) {
               CustomerModel customer = stop.getCustomer();
               if (customer != null) {
                  customers.add(customer);
               }
            }
            Market2Gui.this.market2CustomerTab.setModels(customers);
         }
      }
   }

   /**
    * Fokus im Kundentab auf die ausgewählten Aufträge legen.
    *
    */
   private class MarkCustomerDistributionOrderListSelectionListener implements ListSelectionListener {
      @Override
      public void valueChanged(ListSelectionEvent e) {
         // Works like the stop listener: orders without a customer are skipped, a shared customer
         // appears once, and an empty selection changes nothing.
         final List<DistributionOrderModel> distributionOrders = Market2Gui.this.market2DistributionOrderTab.getSelectedModels();
         if (distributionOrders != null && !distributionOrders.isEmpty()) {
            final Set<CustomerModel> customers = new HashSet<>();
            for (final DistributionOrderModel order : distributionOrders) {
               CustomerModel customer = order.getCustomer();
               if (customer != null) {
                  customers.add(customer);
               }
            }
            Market2Gui.this.market2CustomerTab.setModels(customers);
         }
      }
   }

   /**
    * Fokus im StopTab und im DistributionOrderTab auf die Stops und Aufträge des ausgewählten Kunden legen.
    *
    */
   private class MarkStopsAndDistributionOrderCustomerListSelectionListener implements ListSelectionListener {
      @Override
      public void valueChanged(ListSelectionEvent e) {
         // Each selected entry pairs a customer with a parcel, and only the customer part is used.
         // Two rows for the same customer are walked twice, but the sets below still hold each
         // stop and order once.
         final Collection<CustomerModel> customers = Market2Gui.this.market2CustomerTab.getSelectedCustomers().stream()
               .map(Tupel::getElement1).collect(Collectors.toList());
         if (customers != null && !customers.isEmpty()) {
            final Set<StopModel> stops = new HashSet<>();
            final Set<DistributionOrderModel> orders = new HashSet<>();
            for (final CustomerModel customer : customers) {
               // Every stop and distribution order of each selected customer is gathered. If the
               // selected customers hold none, the other two tabs are still replaced, with empty
               // sets.
               customer.iterableStops().forEach(s -> stops.add(s));
               customer.iterableDistributionOrders().forEach(d -> orders.add(d));
            }
            Market2Gui.this.market2StopTab.setModels(stops);
            Market2Gui.this.market2DistributionOrderTab.setModels(orders);
         }
      }
   }

}
