/*
 * Builds the search bar for distribution orders: three filter buttons (order, customer, external
 * partner) on the left and action buttons on the right. Each button owns one part of the search
 * criteria. createDistributionOrderSearchDto gathers all three parts into one DTO, and apply
 * pushes a DTO back into all three and re-applies their filters. Construction stores the search
 * action, builds the layout and listeners, then queues an initial search DTO limited to the
 * current delivery week. The Enter key in any filter button runs the same search action as the
 * search button.
 */
package de.alrevio.peppergis.client.gui.distributionorder.market2.search;

import de.alrevio.peppergis.client.action.customer.AbstractAddCustomerAction;
import de.alrevio.peppergis.client.gui.customer.market2.Market2TableModel;
import de.alrevio.peppergis.client.gui.customer.market2.search.AbstractMarket2SearchPane;
import de.alrevio.peppergis.client.gui.distributionorder.action.CreateDistributionOrderDialogAction;
import de.alrevio.peppergis.client.gui.distributionorder.market2.Market2DistributionOrderColumns;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderDeliveryLocationPoiCache;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.dto.market2.search.Market2DistributionOrderSearchDto;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.peppergis.type.user.UserColumnSettingType;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.Set;
import java.util.function.Function;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.ralsarix.util.datatypes.Tupel;

public class Market2DistributionOrderSearchPane extends
		AbstractMarket2SearchPane<Market2DistributionOrderColumns, AttributeValueDescriptorModel> {

	private static final long serialVersionUID = -3141419616176233785L;

	/**
	 * Shared by the search button and the Enter key handler, so both run the same search.
	 */
	private Action searchAction;

	private Market2DistributionOrderSearchFilterButton market2DistributionOrderSearchFilterButton;

	private Market2DistributionOrderCustomerSearchFilterButton market2DistributionOrderCustomerSearchFilterButton;

	private Market2DistributionOrderExternalPartnerSearchFilterButton market2DistributionOrderExternalPartnerSearchFilterButton;

	public Market2DistributionOrderSearchPane(ModelEnviroment modelEnviroment, Action searchAction,

			JLayeredPane layeredPane,

			Market2TableModel<DistributionOrderModel, Market2DistributionOrderColumns, Object, Market2DistributionOrderSearchDto> market2DistributionOrderTableModel,

			DistributionOrderModelUtil.CountCache countCache, DistributionOrderDeliveryLocationPoiCache distributionOrderDeliveryLocationPoiCache) {
		super(modelEnviroment);
		// Must be assigned before buildLayout, because the search button and the key handler both
		// read this field.
		this.searchAction = searchAction;
		buildLayout(layeredPane, market2DistributionOrderTableModel, countCache, distributionOrderDeliveryLocationPoiCache);
		init();
		
	}

	/**
	 * The starting filter is queued with invokeLater, so it is applied only after the constructor
	 * has returned and earlier queued Swing events have run. It sets a single delivery date range
	 * built by TimeUtil.getWeekTupel from the current date and applies it through apply.
	 */
	private void init() {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				Market2DistributionOrderSearchDto dto = new Market2DistributionOrderSearchDto();
				Tupel<Date, Date> week = TimeUtil.getWeekTupel(new Date());
				dto.setDeliveryDateRanges(Collections.singleton(week));
				apply(dto);
			
			}
		});
	}

	/**
	 * Creates the three filter buttons, all sharing the layered pane, table model and model
	 * environment, and then seeds their bodies from the initially marked columns. The action
	 * buttons depend on the user's modules, and the key listeners are wired last, once all buttons
	 * exist.
	 */
	private void buildLayout(JLayeredPane layeredPane, Market2TableModel<DistributionOrderModel, Market2DistributionOrderColumns, Object, Market2DistributionOrderSearchDto> market2DistributionOrderTableModel, DistributionOrderModelUtil.CountCache countCache, DistributionOrderDeliveryLocationPoiCache distributionOrderDeliveryLocationPoiCache) {
		JPanel mainPanel = new JPanel(new BorderLayout());

		JPanel fPanel = new JPanel(new FlowLayout());

		market2DistributionOrderSearchFilterButton = new Market2DistributionOrderSearchFilterButton(layeredPane,
				market2DistributionOrderTableModel, getModelEnviroment());
		fPanel.add(market2DistributionOrderSearchFilterButton);
		
		market2DistributionOrderCustomerSearchFilterButton = new Market2DistributionOrderCustomerSearchFilterButton(layeredPane,
				market2DistributionOrderTableModel, getModelEnviroment());

		fPanel.add(market2DistributionOrderCustomerSearchFilterButton);
		
		market2DistributionOrderExternalPartnerSearchFilterButton = new Market2DistributionOrderExternalPartnerSearchFilterButton(
				layeredPane, market2DistributionOrderTableModel, getModelEnviroment());
		fPanel.add(market2DistributionOrderExternalPartnerSearchFilterButton);

		mainPanel.add(fPanel, BorderLayout.WEST);

		// Converts the initially marked table columns into order fields through the button's
		// COLUMN_MAPPING. Columns with no mapped field are skipped, so an empty set is passed on
		// when none match.
		EnumSet<Market2DistributionOrderSearchFilters.DistributionOrderFields> distE = EnumSet.noneOf(Market2DistributionOrderSearchFilters.DistributionOrderFields.class);
		Set<Market2DistributionOrderColumns> initColumns = getIntialMarkedFields();
		initColumns.forEach(d -> {
			Market2DistributionOrderSearchFilters.DistributionOrderFields di = Market2DistributionOrderSearchFilterButton.COLUMN_MAPPING.get(d);
			if (di != null) {
				distE.add(di);
			}
		});
		market2DistributionOrderSearchFilterButton.getBody().clear(distE);


		// Does the same for the customer fields using the customer button's mapping. The external
		// partner button gets no such call.
		EnumSet<Market2DistributionOrderSearchFilters.DistributionOrderCustomerFields> distEC = EnumSet.noneOf(Market2DistributionOrderSearchFilters.DistributionOrderCustomerFields.class);
				initColumns.forEach(d -> {
			Market2DistributionOrderSearchFilters.DistributionOrderCustomerFields di = Market2DistributionOrderCustomerSearchFilterButton.COLUMN_MAPPING.get(d);
			if (di != null) {
				distEC.add(di);
			}
		});
		
		market2DistributionOrderCustomerSearchFilterButton.getBody().clear(distEC);
		
		
		JPanel actionPanel = new JPanel(new FlowLayout());

		// The create-order button is added only for users with the distribution order module, and
		// the add-customer button only for users with the customer module. The search button is
		// always added.
		if (ModelEnviroment.getUserInformation().hasModule(PeppergisModule.DISTRIBUTION_ORDER, true)) {
			actionPanel.add(new JButton(new CreateDistributionOrderDialogAction(this, getModelEnviroment(), countCache, distributionOrderDeliveryLocationPoiCache)));
		}

		if (ModelEnviroment.getUserInformation().hasModule(PeppergisModule.CUSTOMER, true)) {
			// The add-customer action is used here with empty handlers for a new customer and for
			// multiple customers, and canShowMulitCustomers returns false.
			actionPanel.add(new JButton(new AbstractAddCustomerAction(this, getModelEnviroment(), true) {

				private static final long serialVersionUID = -8440027244540852590L;

				@Override
				protected void handleNewCustomer(Long id) {

				}

				@Override
				protected void showMultiCustomers(Collection<CustomerModel> customers) {

				}

				@Override
				protected boolean canShowMulitCustomers() {
					return false;
				}

			}));
		}

		actionPanel.add(new JButton(searchAction));

		mainPanel.add(actionPanel, BorderLayout.EAST);

		this.add(mainPanel, BorderLayout.NORTH);
		addListeners();

	}

	private void addListeners() {
		// Only the Enter key does anything. It calls actionPerformed with a null event, and only
		// while the search action is enabled. The function always returns null, since its Void
		// result carries no value.
		Function<KeyEvent, Void> kl = e -> {
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				if (searchAction.isEnabled()) {
					searchAction.actionPerformed(null);
				}

			}
			return null;
		};
		market2DistributionOrderSearchFilterButton.setKeyFunction(kl);
		market2DistributionOrderCustomerSearchFilterButton.setKeyFunction(kl);
		market2DistributionOrderExternalPartnerSearchFilterButton.setKeyFunction(kl);
	}

	/**
	 * Starts from an empty DTO and lets each button write its own criteria into it, in the order
	 * order, customer, external partner.
	 */
	public Market2DistributionOrderSearchDto createDistributionOrderSearchDto() {
		Market2DistributionOrderSearchDto distributionOrderSearchDto = new Market2DistributionOrderSearchDto();

		market2DistributionOrderSearchFilterButton.modifyMarket2DistributionOrderSearchDto(distributionOrderSearchDto);

		market2DistributionOrderCustomerSearchFilterButton.modifyMarket2DistributionOrderSearchDto(distributionOrderSearchDto);
		
		market2DistributionOrderExternalPartnerSearchFilterButton
				.modifyMarket2DistributionOrderSearchDto(distributionOrderSearchDto);

		return distributionOrderSearchDto;
	}

	/**
	 * For each button, the values are read from the DTO first and applyFilter is called after, so
	 * each filter is applied with the values it just received.
	 */
	public void apply(Market2DistributionOrderSearchDto dto) {
		market2DistributionOrderSearchFilterButton.applyMarket2DistributionOrderSearchDto(dto);
		market2DistributionOrderSearchFilterButton.applyFilter();
		
		market2DistributionOrderCustomerSearchFilterButton.applyMarket2DistributionOrderSearchDto(dto);
		market2DistributionOrderCustomerSearchFilterButton.applyFilter();
		
		market2DistributionOrderExternalPartnerSearchFilterButton.applyMarket2DistributionOrderSearchDto(dto);
		market2DistributionOrderExternalPartnerSearchFilterButton.applyFilter();
	}


	/**
	 * Asks each of the three filter buttons to close its details pane.
	 */
	public void closeAllLayerdPanes() {
		
		market2DistributionOrderSearchFilterButton.closeDetailsPane();
		
		market2DistributionOrderExternalPartnerSearchFilterButton.closeDetailsPane();
		
		market2DistributionOrderCustomerSearchFilterButton.closeDetailsPane();
		
	}

	@Override
	protected Collection<AttributeValueDescriptorModel> getAttributeDescriptors() {
		// No attribute descriptors are supplied, so getKey has no descriptor to receive from this
		// class.
		return Collections.emptyList();
	}

	@Override
	protected String getKey(AttributeValueDescriptorModel v) {
		return v.getKey();
	}

	@Override
	protected UserColumnSettingType getUserColumnSettingType() {
		// Selects the distribution order column settings and the Market2DistributionOrderColumns
		// enum for the base pane's column handling.
		return UserColumnSettingType.DISTRIBUTION_ORDER;
	}

	@Override
	protected Class<Market2DistributionOrderColumns> getColumnClass() {
		return Market2DistributionOrderColumns.class;
	}

}
