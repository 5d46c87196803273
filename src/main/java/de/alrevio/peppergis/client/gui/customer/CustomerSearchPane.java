/*
 * Swing panel that pairs a customer parameter form with a result list, for searching customers or
 * offers and for saving the form as a customer. A search action reads the form, builds a search
 * DTO (or calls the offer search), and refills the list model. Selecting a row pushes the chosen
 * customer, or the customer of a chosen offer, back into the form and records it as the selected
 * customer. The save action validates the form and, for new customers, asks about duplicates. It
 * then builds or updates the customer model via getAdaptedCustomer inside an undo-manager
 * transaction and stores it, rolling back on any failure.
 */
package de.alrevio.peppergis.client.gui.customer;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.type.ParcelType;
import de.alrevio.peppergis.client.gui.address.AddressPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerContactModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.offer.OfferModel;
import de.alrevio.peppergis.dto.lucene.CustomerSearchDto;
import de.alrevio.peppergis.dto.lucene.LocationSearchDto;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.Salutation;
import de.alrevio.peppergis.util.offer.OfferSharedUtil;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.util.StringUtil;

public class CustomerSearchPane extends JPanel {

	private static final long serialVersionUID = 2122663098467876366L;

	private CustomerSearchParameterPane customerSearchParameterPane;

	/**
	 * Holds CustomerModel elements after a customer search and OfferModel elements after an offer
	 * search; the renderer, the selection listener and getSelectedOffer all branch on the element
	 * type.
	 */
	private JList resultList;

	private ModelEnviroment modelEnviroment;

	/**
	 * Written only by ResultListSelectionListener; it becomes null when the selection is cleared
	 * or the selected value is neither a customer nor an offer.
	 */
	private CustomerModel selectedCustomerModel;

	/**
	 * When true, layout adds the offer search button and the offer number is sent to the offer
	 * search instead of into the customer search DTO.
	 */
	private boolean offersEnabled;

	public CustomerSearchPane(ModelEnviroment modelEnviroment, boolean saveable) {
		this(modelEnviroment, saveable, false);
	}

	public CustomerSearchPane(ModelEnviroment modelEnviroment, boolean saveable, boolean offersEnabled) {
		super(new BorderLayout());
		// Both fields must be assigned before buildLayout, which reads offersEnabled and adds
		// customerSearchParameterPane to the panel.
		this.offersEnabled = offersEnabled;
		this.modelEnviroment = modelEnviroment;
		this.customerSearchParameterPane = new CustomerSearchParameterPane(modelEnviroment, offersEnabled);
		buildLayout(saveable);

	}

	private void buildLayout(boolean saveable) {
		add(customerSearchParameterPane, BorderLayout.NORTH);

		JPanel resultPanel = new JPanel(new BorderLayout());

		JPanel buttonPanel = new JPanel(new BorderLayout());

		JPanel buttonPanel2 = new JPanel(new SpringLayout());

		buttonPanel2.add(new JButton(new ClearAction()));

		if (saveable) {
			buttonPanel2.add(new JButton(new SaveAction(false)));
			buttonPanel2.add(new JButton(new SaveAction(true)));
		}

		buttonPanel2.add(new JButton(new SearchAction(false)));

		if (offersEnabled) {
			JButton button = new JButton(new SearchAction(true));
			button.setForeground(Color.MAGENTA);
			buttonPanel2.add(button);
		}

		// The column count must equal the number of buttons added above: 2 for Clear and customer
		// search, plus 2 save buttons, plus 1 offer button; saveable with offers gives 1 row of 5.
		SpringUtilities.makeCompactGrid(buttonPanel2, 1, 2 + (saveable ? 2 : 0) + (offersEnabled ? 1 : 0), 2, 2, 2, 2);

		buttonPanel.add(buttonPanel2, BorderLayout.WEST);

		resultPanel.add(buttonPanel, BorderLayout.NORTH);

		// A DefaultListModel is required because SearchAction casts the list model to
		// DefaultListModel to clear and refill it.
		this.resultList = new JList(new DefaultListModel());
		// Single selection lets the listener and getSelectedOffer rely on getSelectedValue alone.
		this.resultList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.resultList.addListSelectionListener(new ResultListSelectionListener());
		this.resultList.setCellRenderer(new ResultListRenderer());

		resultPanel.add(new JScrollPane(resultList), BorderLayout.CENTER);

		add(resultPanel, BorderLayout.CENTER);

	}

	private class ClearAction extends AbstractAction {

		private static final long serialVersionUID = 4358269673990800217L;

		public ClearAction() {
			super("Leeren");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			customerSearchParameterPane.clearValues();
		}

	}

	private class SaveAction extends AbstractAction {

		private static final long serialVersionUID = 5707160275510343792L;

		/**
		 * false creates a new customer and asks about duplicates first; true updates the customer
		 * matching the entered number and skips that check.
		 */
		private boolean update;

		private SaveAction(boolean update) {
			super(update ? "Kunde aktualisieren" : "Kunde anlegen");
			this.update = update;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			boolean valuesValid = checkCustomerValues();
			if (valuesValid) {
				// Short-circuit means the duplicate lookup and dialog run only when creating.
				if (update || confirmIfExisting()) {
					// All model changes made by getAdaptedCustomer happen between startTransaction
					// and finishTransaction, so a rollback in the catch below can undo them.
					modelEnviroment.getUndoManager().startTransaction();
					try {
						// !update maps the create button to newCustomer=true, which forces a fresh
						// customer number if the entered one already exists; the returned model is
						// not needed here.
						getAdaptedCustomer(!update);
						modelEnviroment.getUndoManager().finishTransaction("");
						try {
							modelEnviroment.getUndoManager().storeTransactions();
						} catch (ValidateException statusPack) {
							// Wrapping the checked exception lets the outer catch handle it too,
							// so a failed store also rolls back and shows the error dialog.
							throw new RuntimeException(statusPack);
						}
					} catch (Exception ex1) {
						modelEnviroment.getUndoManager().rollbackTransaction();
						JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(CustomerSearchPane.this),
								"Der Kunde konnte nicht gespeichert werden: " + ex1.getMessage(),
								"Fehler", JOptionPane.ERROR_MESSAGE);
					}
				}
			} else {
				JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(CustomerSearchPane.this),
						"Bitte überprüfen Sie, ob Sie alle mit * gekennzeichneten Felder ausgefüllt haben",
						"Fehlende Felder", JOptionPane.WARNING_MESSAGE);
			}
		}

	}

	/**
	 * Returns true when no customer with the same name and address is found, or when the user
	 * confirms with OK; Cancel or closing the dialog returns false and aborts the save.
	 */
	private boolean confirmIfExisting() {
		CustomerModel customer = findCustomerWithNameAndAddress();
		if (customer != null) {
			int answer = JOptionPane.showConfirmDialog(
					SwingUtils.findWindowOrInternalFrameParent(CustomerSearchPane.this), "Es existiert bereits ein Kunde mit dem gleichen Namen/Adresse ("
							+ customer.getCustomerNumber() + " - " + customer.getBusinessPartnerNumber()
							+ "). Trotzdem neuen Kunden anlegen?", "Frage", JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE);
			return answer == JOptionPane.OK_OPTION;
		}
		return true;
	}

	/**
	 * Builds an exact-match query from company, last and first name, adding a location part only
	 * when an address pane exists, and returns the first hit or null.
	 */
	private CustomerModel findCustomerWithNameAndAddress() {
		CustomerSearchDto customerSearchDto = new CustomerSearchDto();
		String companyName = customerSearchParameterPane.getCompanyName();
		String lastName = customerSearchParameterPane.getLastName();
		String firstName = customerSearchParameterPane.getFirstName();
		customerSearchDto.setCompanyName(companyName);
		customerSearchDto.setLastName(lastName);
		customerSearchDto.setFirstName(firstName);
		AddressPane addressPane = customerSearchParameterPane.getAddressPane();
		String city = null;
		Country country = null;
		String district = null;
		String housenumber = null;
		String housenumberExtension = null;
		String postcode = null;
		String street = null;
		if (addressPane != null) {
			city = addressPane.getCity();
			country = addressPane.getCountry();
			district = addressPane.getDistrict();
			housenumber = addressPane.getHousenumber();
			housenumberExtension = addressPane.getHousenumberExtension();
			postcode = addressPane.getPostcode();
			street = addressPane.getStreet();
			LocationSearchDto locationSearchDto = new LocationSearchDto();
			locationSearchDto.setCity(city);
			locationSearchDto.setCountry(country);
			locationSearchDto.setDistrict(district);
			locationSearchDto.setHousenumber(housenumber);
			locationSearchDto.setHousenumberExtension(housenumberExtension);
			locationSearchDto.setPostcode(postcode);
			locationSearchDto.setStreet(street);
			customerSearchDto.setLocationSearchDto(locationSearchDto);
		}
		// A limit of 1 is enough because only the existence of one match matters to the caller.
		List<CustomerModel> customers = modelEnviroment.getAllCaller().getCustomerSearchCaller().searchOfferCustomersExact(customerSearchDto, 1);
		return customers.isEmpty() ? null : customers.get(0);
	}

	/**
	 * Form is valid only when a salutation is chosen; customer number, phone, postcode, street and
	 * city are all non-blank; at least one of company name or last name is non-blank; and the
	 * house number is non-null (it may be blank). Unlike the search code, this assumes
	 * getCustomerNumber and getAddressPane do not return null.
	 */
	public boolean checkCustomerValues() {
		Salutation salutation = customerSearchParameterPane.getSalutation();
		if (salutation == null) {
			return false;
		}
		String customerNumber = customerSearchParameterPane.getCustomerNumber().trim();
		String companyName = customerSearchParameterPane.getCompanyName();
		String lastName = customerSearchParameterPane.getLastName();
		String phone = customerSearchParameterPane.getPhone();
		AddressPane addressPane = customerSearchParameterPane.getAddressPane();
		String postcode = addressPane.getPostcode();
		String street = addressPane.getStreet();
		String city = addressPane.getCity();
		if (StringUtil.isAtLeastOneBlank(customerNumber, phone, postcode, street, city)) {
			return false;
		}
		if (StringUtil.isBlank(companyName) && StringUtil.isBlank(lastName)) {
			return false;
		}
		String housenumber = addressPane.getHousenumber();
		if (housenumber == null) {
			return false;
		}
		return true;
	}

	private class SearchAction extends AbstractAction {

		private static final long serialVersionUID = -1479996892389284352L;

		/**
		 * true is used only for the magenta button that is added when offersEnabled is set.
		 */
		private boolean offer;

		private SearchAction(boolean offer) {
			super(offer ? "Auftrag suchen" : "Kunde suchen");
			this.offer = offer;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			String offerNumber = customerSearchParameterPane.getOfferNumber();
			String companyName = customerSearchParameterPane.getCompanyName();
			String firstName = customerSearchParameterPane.getFirstName();
			String lastName = customerSearchParameterPane.getLastName();

			// The offersEnabled check keeps an offer search from running on a pane built without
			// offer support.
			if (offer && offersEnabled) {
				Collection<OfferModel> offers = modelEnviroment.getAllCaller().getOfferCaller()
						.searchOfferBy(offerNumber, companyName, firstName, lastName);
				DefaultListModel dlm = (DefaultListModel) resultList.getModel();
				// Clearing first keeps only the current results in the list; an empty result
				// leaves it empty.
				dlm.clear();
				for (OfferModel offer : offers) {
					dlm.addElement(offer);
				}
			} else {
				String email = customerSearchParameterPane.getEmail();
				String fax = customerSearchParameterPane.getFax();
				String phone = customerSearchParameterPane.getPhone();
				Salutation salutation = customerSearchParameterPane.getSalutation();
				String agencyName = customerSearchParameterPane.getAgencyName();
				String agencyNumber = customerSearchParameterPane.getAgencyNumber();
				String businessPartnerNumber = customerSearchParameterPane.getBusinessPartnerNumber();
				AddressPane addressPane = customerSearchParameterPane.getAddressPane();
				String city = null;
				Country country = null;
				String district = null;
				String housenumber = null;
				String housenumberExtension = null;
				String postcode = null;
				String street = null;

				if (addressPane != null) {
					city = addressPane.getCity();
					country = addressPane.getCountry();
					district = addressPane.getDistrict();
					housenumber = addressPane.getHousenumber();
					housenumberExtension = addressPane.getHousenumberExtension();
					postcode = addressPane.getPostcode();
					street = addressPane.getStreet();
				}

				CustomerSearchDto customerSearchDto = new CustomerSearchDto();
				customerSearchDto.setCompanyName(companyName);
				customerSearchDto.seteMail(email);
				customerSearchDto.setFaxNumber(fax);
				customerSearchDto.setFirstName(firstName);
				customerSearchDto.setLastName(lastName);
				customerSearchDto.setPhoneNumber(phone);
				customerSearchDto.setSalutation(salutation);
				customerSearchDto.setAgencyName(agencyName);
				customerSearchDto.setAgencyNumber(agencyNumber);
				customerSearchDto.setBusinessPartnerNumber(businessPartnerNumber);
				// With offers enabled the offer number belongs to the offer search, so it is left
				// out of the customer query.
				if (!offersEnabled) {
					customerSearchDto.setOfferNumber(offerNumber);
				}

				if (addressPane != null) {
					LocationSearchDto locationSearchDto = new LocationSearchDto();
					locationSearchDto.setCity(city);
					locationSearchDto.setCountry(country);
					locationSearchDto.setDistrict(district);
					locationSearchDto.setHousenumber(housenumber);
					locationSearchDto.setHousenumberExtension(housenumberExtension);
					locationSearchDto.setPostcode(postcode);
					locationSearchDto.setStreet(street);
					customerSearchDto.setLocationSearchDto(locationSearchDto);
				}

				// At most 10 customers are requested for display.
				List<CustomerModel> customers = modelEnviroment.getAllCaller().getCustomerSearchCaller().searchOfferCustomers(customerSearchDto, 10);

				DefaultListModel dlm = (DefaultListModel) resultList.getModel();
				dlm.clear();

				for (CustomerModel customerModel : customers) {
					dlm.addElement(customerModel);
				}
			}
		}
	}

	/**
	 * Turns any list selection into a customer: an offer contributes its own customer, and
	 * anything else yields null.
	 */
	private class ResultListSelectionListener implements ListSelectionListener {

		@Override
		public void valueChanged(ListSelectionEvent e) {
			Object selectedValue = resultList.getSelectedValue();
			CustomerModel customerModel = null;
			if (selectedValue instanceof CustomerModel) {
				customerModel = (CustomerModel) selectedValue;
			} else if (selectedValue instanceof OfferModel) {
				OfferModel offer = (OfferModel) selectedValue;
				customerModel = offer.getCustomer();
			}

			// Assigned even when null, so getSelectedCustomerModel reflects a cleared selection;
			// the form itself is only overwritten when a customer is present.
			selectedCustomerModel = customerModel;
			if (customerModel != null) {
				customerSearchParameterPane.setCustomerModel(customerModel);
			}
		}

	}

	/**
	 * Lets outside code react to selection changes of the result list, in addition to the internal
	 * listener added in buildLayout.
	 */
	public void addListSelectionListener(ListSelectionListener listener) {
		resultList.addListSelectionListener(listener);
	}

	public void removeListSelectionListener(ListSelectionListener listener) {
		resultList.removeListSelectionListener(listener);
	}

	private class ResultListRenderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = -1047849377420651521L;

		/**
		 * Renders customers as "number - name", using "?" for a missing number or company name.
		 * For example, the number 1234 (after removePrefix) with a person named Meier and no first
		 * name gives "1234 - Meier" once the leading space is trimmed. Offers render as offer
		 * number, then company and last name when non-blank, then the creation time as eight
		 * digits for year, month and day.
		 */
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			StringBuilder sb = new StringBuilder();
			if (value instanceof CustomerModel) {
				CustomerModel customerModel = (CustomerModel) value;

				sb.append(StringUtil.nullToFallback(OfferSharedUtil.removePrefix(customerModel.getCustomerNumber()), "?")).append(
						" - ");
				Boolean isCompany = customerModel.getSalutation() == Salutation.COMPANY;
				if (isCompany == null) {
					isCompany = false;
				}
				if (isCompany) {
					sb.append(StringUtil.nullToFallback(customerModel.getCompanyName(), "?"));
				} else {
					sb.append(new StringBuilder(StringUtil.nullToEmpty(customerModel.getFirstName())).append(" ")
							.append(customerModel.getLastName()).toString().trim());
				}
			} else if (value instanceof OfferModel) {
				OfferModel offerModel = (OfferModel) value;
				sb.append(offerModel.getOfferNumber());
				CustomerModel customer = offerModel.getCustomer();
				if (customer != null) {
					String companyName = customer.getCompanyName();
					if (!StringUtil.isBlank(companyName)) {
						sb.append(" - ").append(companyName);
					}
					String lastName = customer.getLastName();
					if (!StringUtil.isBlank(lastName)) {
						sb.append(" - ").append(lastName);
					}
				}
				Date creationTime = offerModel.getCreationTime();
				if (creationTime != null) {
					sb.append(" - ").append(new SimpleDateFormat("yyyyMMdd").format(creationTime));
				}
			}
			// Passing the built string lets the default renderer apply its normal colors and
			// selection look; values of any other type render as an empty string.
			return super.getListCellRendererComponent(list, sb.toString(), index, isSelected, cellHasFocus);
		}
	}

	/**
	 * Last customer chosen in the list, directly or through an offer; null if nothing usable is
	 * selected.
	 */
	public CustomerModel getSelectedCustomerModel() {
		return selectedCustomerModel;
	}

	public String getOfferNumber() {
		return customerSearchParameterPane.getOfferNumber();
	}

	public CustomerSearchParameterPane getCustomerSearchParameterPane() {
		return customerSearchParameterPane;
	}

	/**
	 * Returns the selected row only when it is an offer, so after a customer search this is always
	 * null.
	 */
	public OfferModel getSelectedOffer() {
		Object selectedValue = resultList.getSelectedValue();
		if (selectedValue instanceof OfferModel) {
			return (OfferModel) selectedValue;
		}
		return null;
	}

	/**
	 * Looks up customers by the prefixed form number. If none exist, a new model keeps that
	 * number. If one exists and newCustomer is true, a new model gets the next number from the
	 * base caller. Otherwise the first existing customer is reused and overwritten with the form
	 * values. Updating an unknown number therefore creates a new customer rather than failing.
	 */
	public CustomerModel getAdaptedCustomer(boolean newCustomer) {
		String customerNumber = customerSearchParameterPane.getCustomerNumber().trim();
		customerNumber = OfferSharedUtil.addPrefix(customerNumber);
		Collection<CustomerModel> customers = modelEnviroment.getAllCaller().getCustomerSearchCaller()
				.getCustomerByNumber(customerNumber);
		CustomerModel customer;
		if (customers.isEmpty()) {
			customer = createNewCustomer();
		} else {
			if (newCustomer) {
				customerNumber = modelEnviroment.getAllCaller().getBaseCaller().getNextCustomerNumber();
				customer = createNewCustomer();
			} else {
				customer = customers.iterator().next();
			}
		}
		customer.setCustomerNumber(customerNumber);
		customer.setAgency(customerSearchParameterPane.getAgency());
		String companyName = customerSearchParameterPane.getCompanyName();
		Salutation salutation = customerSearchParameterPane.getSalutation();
		customer.setFirstName(customerSearchParameterPane.getFirstName());
		customer.setLastName(customerSearchParameterPane.getLastName());
		customer.setSalutation(salutation);
		customer.setCompanyName(companyName);
		String businessPartnerNumber = customerSearchParameterPane.getBusinessPartnerNumber();
		// A blank business partner number falls back to the customer number without its prefix, so
		// the two stay linked for new entries.
		if (StringUtil.isBlank(businessPartnerNumber)) {
			businessPartnerNumber = OfferSharedUtil.removePrefix(customerNumber);
		}
		customer.setBusinessPartnerNumber(businessPartnerNumber);
		AddressPane addressPane = customerSearchParameterPane.getAddressPane();

		Country country = addressPane.getCountry();
		// A missing country in the form is replaced by the default country from the base caller,
		// so country.name() below does not see null.
		if (country == null) {
			country = modelEnviroment.getAllCaller().getBaseCaller().getDefaultCountry();
		}
		LogisticLocationDto<String> location = new LogisticLocationDto<String>("");
		location.setCity(addressPane.getCity());
		location.setCountry(country.name());
		location.setDistrict(addressPane.getDistrict());
		// String.valueOf turns a null house number into the text "null"; the save path avoids this
		// because checkCustomerValues rejects a null house number.
		location.setHousenumber(String.valueOf(addressPane.getHousenumber()));
		location.setExtension(addressPane.getHousenumberExtension());
		location.setPostcode(addressPane.getPostcode());
		location.setStreet(addressPane.getStreet());
		// The address is resolved to a parcel of type VIRTUAL, which is then attached to the
		// customer's location relation.
		ParcelModel parcel = modelEnviroment.getAllCaller().getImportCaller()
				.findOrImportParcel(location, ParcelType.VIRTUAL);

		CustomerLocationRelationModel customerLocationRelationModel = null;
		// Only the first location relation is kept in sync with the form: it is reused if present,
		// or created with order 0; its parcel is replaced either way.
		if (customer.isLocationsEmpty()) {
			customerLocationRelationModel = new CustomerLocationRelationModelImpl();
			customerLocationRelationModel.setCustomer(customer);
			customerLocationRelationModel.setCustomerOrder(0);
		} else {
			customerLocationRelationModel = customer.iterableLocations().iterator().next();
		}

		customerLocationRelationModel.setParcel(parcel);

		// The first contact is reused or created with order 0 in the same way. Its number is
		// derived from the customer number set above, so a customer numbered X gets contact "X-1".
		CustomerContactModel customerContactModel = null;
		if (customer.isCustomerContactsEmpty()) {
			customerContactModel = new CustomerContactModelImpl();
			customerContactModel.setCustomer(customer);
			customerContactModel.setCustomerOrder(0);
		} else {
			customerContactModel = customer.iterableCustomerContacts().iterator().next();
		}
		customerContactModel.setCustomerContactNumber(customer.getCustomerNumber() + "-1");
		customerContactModel.setEmail(customerSearchParameterPane.getEmail());
		customerContactModel.setFax(customerSearchParameterPane.getFax());
		// Contact fields that the form does not capture are reset to empty strings, so an existing
		// contact loses earlier values in them.
		customerContactModel.setFirstName("");
		customerContactModel.setInformation("");
		customerContactModel.setLastName("");
		customerContactModel.setMobilePhone("");
		customerContactModel.setPhone(customerSearchParameterPane.getPhone());
		customerContactModel.setProfession("");

		return customer;
	}

	/**
	 * Starts a customer with empty business partner number, information and URL;
	 * getAdaptedCustomer then overwrites the business partner number.
	 */
	private CustomerModel createNewCustomer() {
		CustomerModel customer = new CustomerModelImpl();
		customer.setBusinessPartnerNumber("");
		customer.setInformation("");
		customer.setUrl("");
		return customer;
	}
}
