/*
 * Abstract Swing panel that combines an optional customer search form at the top with a customer
 * table in the center. Both are anonymous subclasses built in buildLayout that forward their hooks
 * back to this class. Table rows are (customer, parcel) pairs. The search action fills the table
 * with one row per found customer and a null parcel, while setModels expands each customer into
 * one row per distinct parcel and sorts the rows. Table selection changes are pushed into the
 * search pane's choose list. Subclasses must provide isSaveable and handleNewCustomer, and may
 * override addActions, getPopupActions and getDoubleClickCallBack.
 */
package de.alrevio.peppergis.client.gui.customer.market2;

import de.alrevio.peppergis.client.action.search.AbstractSearchAction;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.communication.AsynchronousCaller;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.ParcelComparator;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.market2.search.Market2CustomerSearchDto;
import de.alrevio.peppergis.dto.search.SearchResultDto;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.callback.CallBack;
import de.alrevio.util.comparator.ComparatorBuilder;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.util.datatypes.Tupel;

public abstract class Market2CustomerPane extends JPanel {

	private static final long serialVersionUID = -4424991017846065320L;

	private AbstractMarket2CustomerSearchPane market2CustomerSearchPane;

	private Market2CustomerTablePane market2CustomerTablePane;

	private ModelEnviroment modelEnviroment;

	/**
	 * singleSelection goes to the table. saveable and createNewCustomer go to the search pane.
	 * addSearch only decides whether the search pane is shown.
	 */
	public Market2CustomerPane(ModelEnviroment modelEnviroment, JLayeredPane layeredPane, boolean singleSelection,
			boolean addSearch, boolean saveable, boolean createNewCustomer) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		buildLayout(layeredPane, singleSelection, addSearch, saveable, createNewCustomer);
	}

	private void buildLayout(JLayeredPane layeredPane, boolean singleSelection, boolean addSearch, boolean saveable,
			boolean createNewCustomer) {
		Action searchAction = new SearchAction();
		// The table pane is created first because the search pane is built with its table model.
		this.market2CustomerTablePane = new Market2CustomerTablePane(modelEnviroment, singleSelection,
				DateProvider.NOW_DATE_PROVIDER, null) {

			private static final long serialVersionUID = 4673476919563099627L;

			@Override
			protected List<Action> getPopupActions(List<Tupel<CustomerModel, ParcelModel>> selectedModels,
					PeppergisModule module) {
				return Market2CustomerPane.this.getPopupActions(selectedModels);
			}

			@Override
			protected void doubleClick(Tupel<CustomerModel, ParcelModel> model) {
				// Without a callback from getDoubleClickCallBack, the table's own double-click
				// handling runs.
				CallBack<?, Tupel<CustomerModel, ParcelModel>> callBack = Market2CustomerPane.this
						.getDoubleClickCallBack();
				if (callBack == null) {
					super.doubleClick(model);
				} else {
					callBack.execute(model);
				}
			}
		};
		Action clearAction = new ClearAction();
		Market2TableModel<Tupel<CustomerModel, ParcelModel>, Market2CustomerColumns, CustomerAttributeValueDescriptorModel, Market2CustomerSearchDto> tableModel = this.market2CustomerTablePane
				.getTableModel();
		this.market2CustomerSearchPane = new AbstractMarket2CustomerSearchPane(modelEnviroment, searchAction,
				clearAction, layeredPane, tableModel, saveable, createNewCustomer, DateProvider.NOW_DATE_PROVIDER) {

			private static final long serialVersionUID = 5537314732174997448L;

			@Override
			protected void handleNewCustomer(Long id) {
				Collection<CustomerModel> customers = Market2CustomerPane.this.modelEnviroment.getAllCaller()
						.getCommonCaller().fetchModelsById(CustomerModel.class, Collections.singletonList(id));
				if (!customers.isEmpty()) {
					CustomerModel customer = customers.iterator().next();
					boolean empty = customer.isLocationsEmpty();
					List<Tupel<CustomerModel, ParcelModel>> tupels = new ArrayList<>(empty ? 1 : customer
							.countLocations());
					if (empty) {
						tupels.add(new Tupel<CustomerModel, ParcelModel>(customer, null));
					} else {
						customer.iterableLocations().forEach(l -> tupels.add(new Tupel<>(customer, l.getParcel())));
					}
					Market2CustomerPane.this.setCustomer(tupels);
				}
				Market2CustomerPane.this.handleNewCustomer(id);
			}

			@Override
			protected boolean isSaveable() {
				return Market2CustomerPane.this.isSaveable();
			}

			@Override
			protected void showMultiCustomers(Collection<CustomerModel> customers) {
				// Customers without any location contribute no row here, unlike in setModels.
				List<Tupel<CustomerModel, ParcelModel>> tupels = new LinkedList<>();
				customers.forEach(c -> c.iterableLocations()
						.forEach(r -> tupels.add(new Tupel<CustomerModel, ParcelModel>(c, r.getParcel()))));
				Market2CustomerPane.this.setCustomer(tupels);
			}

			@Override
			protected List<Action> getActions(List<Action> actions) {
				return Market2CustomerPane.this.addActions(actions);
			}
		};
		// The search pane is always built, so the methods that delegate to it also work when it is
		// not shown.
		if (addSearch) {
			this.add(this.market2CustomerSearchPane, BorderLayout.NORTH);
		}
		this.add(market2CustomerTablePane, BorderLayout.CENTER);
		addTableSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Pushes the deduplicated table selection into the search pane after each
				// selection change.
				List<Tupel<CustomerModel, ParcelModel>> customers = getSelectedCustomers();
				market2CustomerSearchPane.setCustomersForChoose(customers);
			}
		});
	}

	protected List<Action> addActions(List<Action> actions) {
		return actions;
	}

	protected abstract boolean isSaveable();

	protected abstract void handleNewCustomer(Long id);

	protected CallBack<?, Tupel<CustomerModel, ParcelModel>> getDoubleClickCallBack() {
		return null;
	}

	public void addSingleCustomerChangeListener(ActionListener l) {
		this.market2CustomerSearchPane.addSingleCustomerChangeListener(l);
	}

	protected List<Action> getPopupActions(List<Tupel<CustomerModel, ParcelModel>> selectedModels) {
		return Collections.emptyList();
	}

	public void addTableSelectionListener(ListSelectionListener l) {
		this.market2CustomerTablePane.addTableSelectionListener(l);
	}

	private class SearchAction extends AbstractAction {

		private static final long serialVersionUID = 1978860318780455032L;

		public SearchAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.search"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			AsynchronousCaller ac = modelEnviroment.getAllCaller().getAsynchronousCaller();
			AbstractSearchAction<Market2CustomerSearchDto, SearchResultDto<Tupel<CustomerModel, Double>>> sa = new AbstractSearchAction<Market2CustomerSearchDto, SearchResultDto<Tupel<CustomerModel, Double>>>(
					Market2CustomerPane.this, modelEnviroment) {

				@Override
				protected String start(Market2CustomerSearchDto s) {
					return ac.searchMarket2Customers(s);
				}

				@Override
				protected AsynchronousDto<SearchResultDto<Tupel<CustomerModel, Double>>> search(String token) {
					return ac.getCustomerSearchResult(token);
				}
			};
			Market2CustomerSearchDto sd = market2CustomerSearchPane.createCustomerSearchDto();
			List<CustomerModel> customers = sa.execute(sd).getResult().stream().map(Tupel::getElement1)
					.collect(Collectors.toList());
			List<Tupel<CustomerModel, ParcelModel>> tupels = new ArrayList<>(customers.size());
			for (CustomerModel customer : customers) {
				tupels.add(new Tupel<CustomerModel, ParcelModel>(customer, null));
			}
			market2CustomerTablePane.setSearchDto(sd);
			market2CustomerTablePane.setModels(tupels);
			if (tupels.isEmpty()) {
				JOptionPane.showMessageDialog(
						Market2CustomerPane.this,
						ModelEnviroment.getMessageResolver().resolveMessage("messages.error.noExistingRecord"),
						"",
						JOptionPane.WARNING_MESSAGE);
			}
		}
	}

	public boolean consumeApplicationMessage(ApplicationMessage<?> message) {
		return false;
	}

	/**
	 * Copies the table selection through a LinkedHashSet, so equal rows appear once and keep their
	 * table order.
	 */
	public List<Tupel<CustomerModel, ParcelModel>> getSelectedCustomers() {
		List<Tupel<CustomerModel, ParcelModel>> selected = market2CustomerTablePane.getSelectedModels();
		Set<Tupel<CustomerModel, ParcelModel>> result = new LinkedHashSet<>();
		for (Tupel<CustomerModel, ParcelModel> tupel : selected) {
			result.add(tupel);
		}
		return new ArrayList<>(result);
	}

	public void setCustomer(List<Tupel<CustomerModel, ParcelModel>> models) {
		this.market2CustomerTablePane.setModels(models);
	}

	/**
	 * A customer without locations gets one row with a null parcel. Otherwise its parcels are
	 * gathered in a HashSet, so a parcel linked twice yields one row, and the order comes only
	 * from the sort below.
	 */
	public void setModels(Collection<CustomerModel> customers) {
		List<Tupel<CustomerModel, ParcelModel>> models = new LinkedList<>();
		for (CustomerModel customer : customers) {
			if (customer.isLocationsEmpty()) {
				models.add(new Tupel<CustomerModel, ParcelModel>(customer, null));
			} else {
				Set<ParcelModel> parcels = new HashSet<>();
				for (CustomerLocationRelationModel customerLocationRelation : customer.iterableLocations()) {
					parcels.add(customerLocationRelation.getParcel());
				}
				for (ParcelModel parcel : parcels) {
					models.add(new Tupel<>(customer, parcel));
				}
			}
		}
		// Rows are ordered by customer number, then by id. Within one customer, a null parcel
		// sorts after any parcel, and parcels are ordered by ParcelComparator. For example, rows
		// (customer 5, parcel P) and (customer 5, null) come out with P first.
		Collections.sort(models, new Comparator<Tupel<CustomerModel, ParcelModel>>() {

			@Override
			public int compare(Tupel<CustomerModel, ParcelModel> o1, Tupel<CustomerModel, ParcelModel> o2) {
				CustomerModel customer1 = o1.getElement1();
				CustomerModel customer2 = o2.getElement1();
				int d = new ComparatorBuilder().append(customer1.getCustomerNumber(), customer2.getCustomerNumber())
						.append(customer1.getId(), customer2.getId())
						.compare();
				if (d == 0) {
					ParcelModel parcel1 = o1.getElement2();
					ParcelModel parcel2 = o2.getElement2();
					if (parcel1 == null && parcel2 == null) {
						return 0;
					} else {
						if (parcel1 == null) {
							return 1;
						} else if (parcel2 == null) {
							return -1;
						} else {
							return ParcelComparator.INSTANCE.compare(parcel1, parcel2);
						}
					}
				}
				return d;
			}
		});
		setCustomer(models);
	}

	public CustomerModel getSingleSelectedCustomer() {
		return market2CustomerSearchPane.getSingleSelectedCustomer();
	}

	/**
	 * The table selection and the search pane's single customer are set together. A null argument
	 * passes null to the search pane.
	 */
	public void setSingleSelectedCustomer(Tupel<CustomerModel, ParcelModel> customer) {
		market2CustomerTablePane.setSelectedCustomers(Collections.singletonList(customer));
		market2CustomerSearchPane.setSingleSelectedCustomer(customer == null ? null : customer.getElement1());
	}

	/**
	 * Replaces the table contents with the customers for the given ids, and an empty or null list
	 * empties the table. When customerId is given, that customer is looked up among the fetched
	 * ones. If it is not found, the table selection is cleared and the search pane receives null.
	 */
	public void setCustomerSelection(List<Long> customerIds, Long customerId) {
		Collection<CustomerModel> customers;
		if (customerIds == null || customerIds.isEmpty()) {
			customers = Collections.emptyList();
		} else {
			customers = modelEnviroment.getAllCaller().getCommonCaller()
					.fetchModelsById(CustomerModel.class, customerIds);
		}
		setModels(customers);
		if (customerId == null) {
			// NOOP
		} else {
			CustomerModel singleCustomer = null;
			for (CustomerModel customer : customers) {
				if (customerId.equals(customer.getId())) {
					singleCustomer = customer;
					break;
				}
			}
			market2CustomerTablePane.setSelectedCustomers(singleCustomer == null ? Collections
					.<Tupel<CustomerModel, ParcelModel>> emptyList() : Collections.singletonList(new Tupel<>(
					singleCustomer, null)));
			market2CustomerSearchPane.setSingleSelectedCustomer(singleCustomer);
		}
	}

	public AbstractMarket2CustomerSearchPane getMarket2CustomerSearchPane() {
		return market2CustomerSearchPane;
	}

	private class ClearAction extends AbstractAction {

		private static final long serialVersionUID = -8843782911020041166L;

		public ClearAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Clearing empties the table and the search pane's selection, and then resets the
			// search parameters.
			List<Tupel<CustomerModel, ParcelModel>> emptyList = Collections.emptyList();
			market2CustomerTablePane.setModels(emptyList);
			market2CustomerSearchPane.setSelection(Collections.<CustomerModel> emptyList());
			market2CustomerSearchPane.resetSearchParameters();
		}
	}

	public void setAgency(Boolean isAgency) {
		this.market2CustomerSearchPane.setAgency(isAgency);
	}

	public void setLogistican(Boolean isLogistican) {
		this.market2CustomerSearchPane.setLogistican(isLogistican);
	}

	public void setVip(Boolean isVip) {
		this.market2CustomerSearchPane.setVip(isVip);
	}

	public void setAreaDelivererServiceProvider(Boolean areaDelivererServiceProvider) {
		this.market2CustomerSearchPane.setAreaDelivererServiceProvider(areaDelivererServiceProvider);
	}

	/**
	 * Only the table pane receives the closing notification.
	 */
	public void afterClosing() {
		this.market2CustomerTablePane.afterClosing();
	}

}
