/*
 * Lays out a search pane above a distribution order table, with a status pane below, all built on
 * the same count cache and delivery location POI cache. The search pane's action runs an
 * asynchronous search: it starts the job, gets the result by token, then gives the table both the
 * search DTO and the found orders. Each change of the table model is forwarded to the status pane
 * as the table's current model list, so the status pane follows the rows shown. Callers can also
 * fill the table directly, work with its selection, open the order dialog for a customer and apply
 * a search DTO.
 */
package de.alrevio.peppergis.client.gui.distributionorder.market2;

import de.alrevio.peppergis.client.action.search.AbstractSearchAction;
import de.alrevio.peppergis.client.communication.AsynchronousCaller;
import de.alrevio.peppergis.client.gui.customer.market2.Market2TableModel;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.DistributionOrderDialog;
import de.alrevio.peppergis.client.gui.distributionorder.market2.search.Market2DistributionOrderSearchPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceAmountDiscountModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceModel;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderDeliveryLocationPoiCache;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.market2.search.Market2DistributionOrderSearchDto;
import de.alrevio.peppergis.dto.search.SearchResultDto;
import de.alrevio.util.comparator.ComparatorBuilder;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class Market2DistributionOrderPane extends JPanel {

	private static final long serialVersionUID = -6970916525410661071L;

	private Market2DistributionOrderSearchPane market2StopSearchPane;

	private Market2DistributionOrderTablePane market2StopTablePane;

	private Market2DistributionOrderStatusPane market2DistributionOrderStatusPane;

	private ModelEnviroment modelEnviroment;

	/**
	 * Kept, together with the POI cache below, so the dialog opened by createNewOrder shares the
	 * caches used by the search, table and status panes.
	 */
	private DistributionOrderModelUtil.CountCache countCache;

	private DistributionOrderDeliveryLocationPoiCache distributionOrderDeliveryLocationPoiCache;

	public Market2DistributionOrderPane(final ModelEnviroment modelEnviroment,
			final JLayeredPane layeredPane,
			final DistributionOrderModelUtil.CountCache countCache,
			final DistributionOrderDeliveryLocationPoiCache distributionOrderDeliveryLocationPoiCache,
			Collection<DistributionOrderPriceModel> prices,
			Collection<DistributionOrderPriceAmountDiscountModel> discounts) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		this.countCache = countCache;
		this.distributionOrderDeliveryLocationPoiCache = distributionOrderDeliveryLocationPoiCache;
		buildLayout(layeredPane, countCache, distributionOrderDeliveryLocationPoiCache, prices, discounts);
	}

	private void buildLayout(final JLayeredPane layeredPane,
			final DistributionOrderModelUtil.CountCache countCache,
			final DistributionOrderDeliveryLocationPoiCache distributionOrderDeliveryLocationPoiCache,
			Collection<DistributionOrderPriceModel> prices,
			Collection<DistributionOrderPriceAmountDiscountModel> discounts) {

		// The action is created first because the search pane takes it as a constructor argument.
		final SearchAction searchAction = new SearchAction();
		Market2DistributionOrderTablePane.Config config = new Market2DistributionOrderTablePane.Config(countCache,
				prices, discounts, distributionOrderDeliveryLocationPoiCache);

		market2StopTablePane = new Market2DistributionOrderTablePane(modelEnviroment, config, null) {

			private static final long serialVersionUID = 8500610412876846589L;

			@Override
			public void setModels(List<DistributionOrderModel> models) {
				super.setModels(models);
			}
		};

		// The search pane is given this same table model instance, not a separate one.
		final Market2TableModel<DistributionOrderModel, Market2DistributionOrderColumns, Object, Market2DistributionOrderSearchDto> tableModel = market2StopTablePane
				.getTableModel();

		market2StopSearchPane = new Market2DistributionOrderSearchPane(modelEnviroment, searchAction, layeredPane,
				tableModel,
				countCache, distributionOrderDeliveryLocationPoiCache);
		market2DistributionOrderStatusPane = new Market2DistributionOrderStatusPane(modelEnviroment, countCache);

		// Registered after all three panes exist; on each table change it copies the table's model
		// list into the status pane.
		tableModel.addTableModelListener(new TableModelListener() {

			@Override
			public void tableChanged(TableModelEvent event) {
				market2DistributionOrderStatusPane.setModels(tableModel.getModels());
			}
		});

		add(market2StopSearchPane, BorderLayout.NORTH);
		add(market2StopTablePane, BorderLayout.CENTER);
		add(market2DistributionOrderStatusPane, BorderLayout.SOUTH);
	}

	private class SearchAction extends AbstractAction {

		private static final long serialVersionUID = 1978860318780455032L;

		public SearchAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.search"));
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			// Layered popups of the search pane are closed before the search runs.
			market2StopSearchPane.closeAllLayerdPanes();

			final AsynchronousCaller ac = modelEnviroment.getAllCaller().getAsynchronousCaller();

			// start submits the search and gets back a token, and search fetches the result for
			// that token; how the two are sequenced is left to AbstractSearchAction.execute.
			final AbstractSearchAction<Market2DistributionOrderSearchDto, SearchResultDto<? extends Model>> sa = new AbstractSearchAction<Market2DistributionOrderSearchDto, SearchResultDto<? extends Model>>(
					Market2DistributionOrderPane.this, modelEnviroment) {

				@Override
				protected String start(final Market2DistributionOrderSearchDto s) {
					return ac.searchMarket2DistributionOrders(s);
				}

				@Override
				protected AsynchronousDto<SearchResultDto<? extends Model>> search(final String token) {
					return ac.getSearchResultDto(token);
				}
			};

			final Market2DistributionOrderSearchDto sd = market2StopSearchPane.createDistributionOrderSearchDto();

			// The result is used directly as a list of distribution orders.
			final List<DistributionOrderModel> distributionOrders = (List<DistributionOrderModel>) sa.execute(sd)
					.getResult();

			// The DTO that produced these rows is stored on the table pane before the rows replace
			// the old ones.
			market2StopTablePane.setSearchDto(sd);
			market2StopTablePane.setModels(distributionOrders);
		}
	}

	/**
	 * Selection mode, selected models and selection listeners all pass straight through to the
	 * table pane.
	 */
	public void setSelectionMode(int selectionMode) {
		market2StopTablePane.setSelectionMode(selectionMode);
	}

	public List<DistributionOrderModel> getSelectedModels() {
		return market2StopTablePane.getSelectedModels();
	}

	public void addSelectionListener(ListSelectionListener listSelectionListener) {
		market2StopTablePane.addTableSelectionListener(listSelectionListener);
	}

	public void setModels(final Collection<DistributionOrderModel> orders) {
		// Copying first means the caller's collection is not reordered and any Collection type can
		// be sorted.
		List<DistributionOrderModel> orderList = new ArrayList<>(orders);
		Collections.sort(orderList, new Comparator<DistributionOrderModel>() {
			@Override
			public int compare(DistributionOrderModel o1, DistributionOrderModel o2) {
				// Orders are compared by order number only; Collections.sort is stable, so orders
				// with equal numbers keep their input order.
				return new ComparatorBuilder()
						.append(o1.getOrderNumber(), o2.getOrderNumber())
						.compare();
			}
		});
		market2StopTablePane.setModels(orderList);
	}

	public void createNewOrder(CustomerModel customer) {
		// The anonymous dialog sets the customer inside its buildLayout override, right after the
		// base layout step, and receives the search pane as a constructor argument.
		DistributionOrderDialog d = new DistributionOrderDialog(modelEnviroment,
				market2StopSearchPane, countCache, distributionOrderDeliveryLocationPoiCache) {

			private static final long serialVersionUID = 5746398267216398775L;

			@Override
			public void buildLayout() {
				super.buildLayout();
				setCustomer(customer);
			}
		};
		// Shown straight away; this method keeps no reference to the dialog.
		d.setVisible(true);
	}

	public void apply(Market2DistributionOrderSearchDto dto) {
		market2StopSearchPane.apply(dto);
	}

	public void afterClosing() {
		// Only the table pane is told about closing; the search and status panes are not.
		market2StopTablePane.afterClosing();
	}
}
