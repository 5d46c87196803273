/*
 * Builds the CRM main panel as tabs at the bottom: calendar, customers, actions and history.
 * Selecting customers in the customer table passes them to the shared CustomerActionPane. The New
 * action asks for one action type allowed for the selection and adds that action to every selected
 * customer. The history table listens to the same action pane. init must create the action pane
 * before the history pane, and both before any selection event, because they dereference the
 * actionPane field.
 */
package de.alrevio.peppergis.crm.gui;

import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.customer.market2.AbstractMarket2CustomerSearchPane;
import de.alrevio.peppergis.client.gui.customer.market2.Market2CustomerPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.crm.optIn.CustomerActionPane;
import de.alrevio.peppergis.type.CustomerActionType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.util.datatypes.Tupel;

public class CrmMainPane extends JPanel {

	private static final long serialVersionUID = 8038284601851526682L;

	private ModelEnviroment modelEnviroment;

	/**
	 * Set by createActionPane and used by the selection listener, the history tab and NewAction.
	 */
	private CustomerActionPane actionPane;

	public CrmMainPane(ModelEnviroment modelEnviroment, JLayeredPane layeredPane) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;

		init(layeredPane);
	}

	private void init(JLayeredPane layeredPane) {
		JTabbedPane tp = new JTabbedPane(JTabbedPane.BOTTOM);

		tp.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.calendar"),
				createCalendarPane());

		// The first element is the panel holding search and table; the second is the search pane
		// on its own.
		Tupel<Component, Component> cp = createCustomerPane(layeredPane);
		tp.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.customers"), cp.getElement1());

		tp.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.action"), createActionPane(cp.getElement2()));
		
		tp.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.history"), createHistoryPane(cp.getElement2()));

		add(tp, BorderLayout.CENTER);

		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

	}

	private Component createCalendarPane() {
		return new CrmActionPane(modelEnviroment);
	}

	private Tupel<Component, Component> createCustomerPane(JLayeredPane layeredPane) {
		JPanel result = new JPanel(new BorderLayout());

		// The customer pane cannot save. handleNewCustomer ignores the new id, and NewAction is
		// inserted at index 0, so it comes first among the pane's actions.
		Market2CustomerPane cp = new Market2CustomerPane(modelEnviroment, layeredPane, false, false, false, true) {

			private static final long serialVersionUID = 7122891946278482873L;
			
			@Override
			protected void handleNewCustomer(Long id) {
			}
			
			@Override
			protected boolean isSaveable() {
				return false;
			}
			
			@Override
			protected List<Action> addActions(List<Action> actions) {
				actions.add(0, new NewAction(this));
				return actions;
			}
		};

		// Each selection change hands the first element of every selected tuple to the action
		// pane; through toSet, a customer that appears twice counts once.
		cp.addTableSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				actionPane.setCustomers(cp.getSelectedCustomers().stream()
						.map(o -> o.getElement1()).collect(Collectors.toSet()));
			}
		});

		AbstractMarket2CustomerSearchPane north = cp.getMarket2CustomerSearchPane();

		result.add(north, BorderLayout.NORTH);
		result.add(cp, BorderLayout.CENTER);
		return new Tupel<>(result, north);
	}
	
	private Component createActionPane(Component north) {
		JPanel result = new JPanel(new BorderLayout());
		result.add(actionPane =new CustomerActionPane(modelEnviroment), BorderLayout.CENTER);
		
		return result;
	}
	
	private Component createHistoryPane(Component north) {
		
		CustomerActionTable actionTable = new CustomerActionTable();
		// The history table is registered with the action pane together with this panel's
		// component listeners.
		actionPane.addListernerComponent(actionTable, getComponentListeners());
		
		JPanel result = new JPanel(new BorderLayout());
		result.add(new JScrollPane(actionTable), BorderLayout.CENTER);
		
		return result;
	}
	
	private class NewAction extends AbstractAction {

		private static final long serialVersionUID = -736022459937043016L;
		
		private Market2CustomerPane customerPane;
		
		public NewAction(Market2CustomerPane customerPane) {
			super(ModelEnviroment.getMessageResolver().resolveMessage("customer.optIn.action.new"));
			this.customerPane = customerPane;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The combo box offers only the action types that CustomerModelUtil allows for the
			// whole selection.
			Set<CustomerModel> customers = customerPane.getSelectedCustomers().stream().map(o -> o.getElement1()).collect(Collectors.toSet());
			List<CustomerActionType> cats = CustomerModelUtil.getAllowedActionTypes(customers);
			EnumComboBox<CustomerActionType> cb = new EnumComboBox<>(CustomerActionType.class, false, cats);
			// Only OK adds actions; cancelling or closing the dialog leaves everything unchanged.
			switch (JOptionPane.showConfirmDialog(customerPane, cb, "", JOptionPane.OK_CANCEL_OPTION)) {
			case JOptionPane.OK_OPTION:
				actionPane.addActions(customers, cb.getSelectedValue());
				break; 
			}

		}
		
	}
		

}
