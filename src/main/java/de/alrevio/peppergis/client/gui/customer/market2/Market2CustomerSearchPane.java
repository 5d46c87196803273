/*
 * A Swing panel that collects customer search criteria and offers a chooser for a single customer.
 * The constructor stores the environment and search action and then builds two rows: five filter
 * buttons next to add, search and save buttons, and below them a customer combo box. All five
 * filter buttons share the same layered pane, table model and environment. createCustomerSearchDto
 * has each filter button write into one new DTO, and setCustomersForChoose refills the combo box,
 * firing its listeners only when the selection changes.
 */
package de.alrevio.peppergis.client.gui.customer.market2;

import de.alrevio.peppergis.client.action.customer.AddCustomerAction;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.customer.market2.search.Market2CustomerAddressSearchFilterButton;
import de.alrevio.peppergis.client.gui.customer.market2.search.Market2CustomerCustomerSearchFilterButton;
import de.alrevio.peppergis.client.gui.customer.market2.search.Market2CustomerDetailSearchFilterButton;
import de.alrevio.peppergis.client.gui.customer.market2.search.Market2CustomerPersonSearchFilterButton;
import de.alrevio.peppergis.client.gui.customer.market2.search.Market2CustomerTypeSearchFilterButton;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.dto.market2.search.Market2CustomerSearchDto;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tupel;

public class Market2CustomerSearchPane extends JPanel
{
	private static final long serialVersionUID = -7249333575038957491L;

	/**
	 * Shown as a plain button in the action row, so running a search is left to whoever supplies
	 * this action.
	 */
	private Action searchAction;

	private ModelEnviroment modelEnviroment;

	private Market2CustomerTypeSearchFilterButton market2CustomerTypeSearchFilterButton;

	private Market2CustomerAddressSearchFilterButton market2CustomerAddressSearchFilterButton;
	private Market2CustomerCustomerSearchFilterButton market2CustomerCustomerSearchFilterButton;

	private Market2CustomerDetailSearchFilterButton market2CustomerDetailSearchFilterButton;

	private Market2CustomerPersonSearchFilterButton market2CustomerPersonSearchFilterButton;

	/**
	 * Holds the single-customer choice that the get, set and listener methods below work on.
	 */
	private AbstractModelComboBox<CustomerModel> customerComboBox;


	/**
	 * Both fields must be assigned before buildLayout runs, because buildLayout passes
	 * modelEnviroment to every filter button and wraps searchAction in a button.
	 */
	public Market2CustomerSearchPane(ModelEnviroment modelEnviroment, Action searchAction, JLayeredPane layeredPane, Market2TableModel<Tupel<CustomerModel, ParcelModel>, Market2CustomerColumns, CustomerAttributeValueDescriptorModel, Market2CustomerSearchDto> market2CustomerTableModel)
	{
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		this.searchAction = searchAction;
		buildLayout(layeredPane, market2CustomerTableModel);

	}

	private void buildLayout(JLayeredPane layeredPane, Market2TableModel<Tupel<CustomerModel, ParcelModel>, Market2CustomerColumns, CustomerAttributeValueDescriptorModel, Market2CustomerSearchDto> market2CustomerTableModel)
	{
		JPanel mainPanel = new JPanel(new SpringLayout());
		// Incremented once per row added, so makeCompactGrid gets the real row count; adding a row
		// without incrementing would leave the grid misaligned.
		int mainPanelRowCount = 0;


		JPanel linePanel1 = new JPanel(new BorderLayout());
		JPanel fPanel = new JPanel(new FlowLayout());
		market2CustomerTypeSearchFilterButton = new Market2CustomerTypeSearchFilterButton(layeredPane, market2CustomerTableModel, modelEnviroment);
		fPanel.add(market2CustomerTypeSearchFilterButton);

		market2CustomerAddressSearchFilterButton = new Market2CustomerAddressSearchFilterButton(layeredPane, market2CustomerTableModel, modelEnviroment);
		fPanel.add(market2CustomerAddressSearchFilterButton);

		market2CustomerCustomerSearchFilterButton = new Market2CustomerCustomerSearchFilterButton(layeredPane, market2CustomerTableModel, modelEnviroment);
		fPanel.add(market2CustomerCustomerSearchFilterButton);

		market2CustomerDetailSearchFilterButton = new Market2CustomerDetailSearchFilterButton(layeredPane, market2CustomerTableModel, modelEnviroment);
		fPanel.add(market2CustomerDetailSearchFilterButton);

		market2CustomerPersonSearchFilterButton = new Market2CustomerPersonSearchFilterButton(layeredPane, market2CustomerTableModel, modelEnviroment);
		fPanel.add(market2CustomerPersonSearchFilterButton);

		// Filter buttons sit on the left of the first row and the action buttons on the right.
		linePanel1.add(fPanel, BorderLayout.WEST);


		JPanel actionPanel = new JPanel(new FlowLayout());
		actionPanel.add(new JButton(new AddCustomerAction(this, modelEnviroment, true, true)));
		actionPanel.add(new JButton(searchAction));
		// The save button uses the undo manager's save action, so it works on the environment's
		// shared edit history.
		actionPanel.add(new JButton(modelEnviroment.getUndoManager().getSaveAction()));
		linePanel1.add(actionPanel, BorderLayout.EAST);

		mainPanel.add(linePanel1);
		mainPanelRowCount++;


		// Anonymous subclass that only supplies the display text for each customer, taken from
		// CustomerModelUtil.
		customerComboBox = new AbstractModelComboBox<CustomerModel>(false) {
			private static final long serialVersionUID = 8428140148439368606L;

			@Override
			protected String getStringRepresentation(CustomerModel t) {
				return CustomerModelUtil.getCustomerStringRepresentation(t);
			}
		};
		mainPanel.add(customerComboBox);
		mainPanelRowCount++;


		// One column of two rows, with 2-pixel initial offsets and 2-pixel padding between cells.
		SpringUtilities.makeCompactGrid(mainPanel, mainPanelRowCount, 1, 2, 2, 2, 2);

		// NORTH keeps the grid at its preferred height at the top instead of stretching it to fill
		// the pane.
		add(mainPanel, BorderLayout.NORTH);
	}

	/**
	 * Builds a new DTO on each call, so a returned DTO is not changed by later calls; each filter
	 * button adds its own criteria in turn.
	 */
	public Market2CustomerSearchDto createCustomerSearchDto()
	{
		Market2CustomerSearchDto market2CustomerSearchDto = new Market2CustomerSearchDto();
		market2CustomerTypeSearchFilterButton.modifyMarket2CustomerSearchDto(market2CustomerSearchDto);
		market2CustomerAddressSearchFilterButton.modifyMarket2CustomerSearchDto(market2CustomerSearchDto);
		market2CustomerCustomerSearchFilterButton.modifyMarket2CustomerSearchDto(market2CustomerSearchDto);
		market2CustomerDetailSearchFilterButton.modifyMarket2CustomerSearchDto(market2CustomerSearchDto);
		market2CustomerPersonSearchFilterButton.modifyMarket2CustomerSearchDto(market2CustomerSearchDto);
		return market2CustomerSearchDto;
	}


	public void setCustomersForChoose(List<CustomerModel> customers)
	{
		// The old selection is read before setModels replaces the contents, because it is needed
		// for the change check below.
		CustomerModel selected = customerComboBox.getSelectedItem();
		customerComboBox.setModels(customers, true);
		// With an empty list nothing is selected explicitly, and newSelected is whatever the combo
		// box then reports.
		if (!customers.isEmpty())
		{
			customerComboBox.setSelectedValue(customers.get(0));
		}
		CustomerModel newSelected = customerComboBox.getSelectedItem();
		// notify listeners only if the selection actually changed
		if (!new EqualsBuilder().append(selected, newSelected).isEquals())
		{
			ActionListener[] actionListeners = customerComboBox.getActionListeners();
			for (ActionListener actionListener : actionListeners)
			{
				// Listeners get a null event, so they must not read from it.
				actionListener.actionPerformed(null);
			}
		}
	}

	/**
	 * Listeners added here are also called with a null event by setCustomersForChoose.
	 */
	public void addSingleCustomerChangeListener(ActionListener listener)
	{
		customerComboBox.addActionListener(listener);
	}

	public CustomerModel getSingleSelectedCustomer()
	{
		return customerComboBox.getSelectedItem();
	}

	public void setSingleSelectedCustomer(CustomerModel singleCustomer)
	{
		// Unlike setCustomersForChoose, this always notifies through the combo box's own
		// actionPerformed with a null event, even when the selection has not changed.
		customerComboBox.setSelectedValue(singleCustomer);
		customerComboBox.actionPerformed(null);
	}

}
