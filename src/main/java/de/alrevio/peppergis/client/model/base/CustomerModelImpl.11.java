package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceAmountDiscountModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectCustomerRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSettingsRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSubOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderShellSettingModel;
import de.alrevio.peppergis.client.model.offer.AgencyModel;
import de.alrevio.peppergis.client.model.offer.OfferModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.RecurringStopModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.dto.base.CustomerActionDto;
import de.alrevio.peppergis.dto.base.CustomerAttributeValueDto;
import de.alrevio.peppergis.dto.base.CustomerContactDto;
import de.alrevio.peppergis.dto.base.CustomerFullDto;
import de.alrevio.peppergis.dto.base.CustomerHistoryDto;
import de.alrevio.peppergis.dto.base.CustomerLocationRelationDto;
import de.alrevio.peppergis.dto.base.CustomerLocationRelationHistoryDto;
import de.alrevio.peppergis.dto.base.CustomerProxyDto;
import de.alrevio.peppergis.dto.base.LetterDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderAreaRelationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCustomerPriceAmountDiscountDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCustomerPriceDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProjectCustomerRelationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderServiceProviderSettingsRelationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderServiceProviderSubOrderDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderShellSettingDto;
import de.alrevio.peppergis.dto.offer.OfferDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.dto.tour.RecurringStopDto;
import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.peppergis.type.AcademicTitle;
import de.alrevio.peppergis.type.LegalForm;
import de.alrevio.peppergis.type.Salutation;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Client-side customer model backed by a CustomerFullDto, or by a CustomerProxyDto while it is a
 * proxy. Scalar fields are boxed, so null means "no value" rather than false or 0.
 */
public class CustomerModelImpl extends
		AbstractModel<CustomerFullDto, CustomerProxyDto> implements CustomerModel {
	
	private String customerNumber;
	private String companyName;
	private String firstName;
	private String lastName;
	/**
	 * The collection fields start as null, meaning not loaded, which is different from an empty
	 * set. setProxy(true) puts them back to null.
	 */
	private Set<StopModel> stops = null;
	private Set<SubscriptionModel> subscriptions = null;
	private Set<LetterModel> letters = null;
	private Salutation salutation;
	private String businessPartnerNumber;
	private AgencyModel agency;
	private Set<OfferModel> offers = null;
	private Boolean isPrincipal;
	private Boolean isServiceProvider;
	private Boolean isConsignee;
	private Boolean isPartner;
	private LegalForm legalForm;
	private ClassOfBusinessModel classOfBusiness1;
	private ClassOfBusinessModel classOfBusiness2;
	private CustomerGroupModel customerGroup;
	private String information;
	private String url;
	/**
	 * customerContacts, locations and actions are ArrayLists, so they keep order and allow
	 * duplicates. The other collections are LinkedHashSets, which keep insertion order but drop
	 * elements that are equal.
	 */
	private List<CustomerContactModel> customerContacts = null;
	private List<CustomerLocationRelationModel> locations = null;
	private AcademicTitle title;
	private Integer priority;
	private Set<DistributionOrderModel> distributionOrders = null;
	private Boolean isAgency;
	private Set<DistributionOrderServiceProviderSettingsRelationModel> distributionOrderServiceProviderSettingsRelations = null;
	private Set<DistributionOrderAreaRelationModel> distributionOrderAreaRelations = null;
	private Boolean isWebportalUser;
	private Set<DistributionOrderProjectCustomerRelationModel> distributionOrderProjectCustomerRelations = null;
	private Set<RecurringStopModel> recurringStops = null;
	/**
	 * updateByDto assigns the DTO's Date instance directly, so the same mutable object is held
	 * here.
	 */
	private java.util.Date advancePayment;
	private Set<DistributionOrderServiceProviderSubOrderModel> distributionOrderServiceProviderSubOrders = null;
	private Set<CustomerAttributeValueModel> customerAttributeValues = null;
	private ImageModel mainAddressImage;
	private ImageModel otherAddressImage;
	private Set<DistributionOrderCustomerPriceModel> distributionOrderCustomerPrices = null;
	private Set<DistributionOrderCustomerPriceAmountDiscountModel> distributionOrderCustomerPriceAmountDiscounts = null;
	private Boolean individualDistributionOrderPricesActive;
	private Boolean isAreaDelivererServiceProvider;
	private Boolean isLogistican;
	private Set<DelivererModel> logisticDeliverers = null;
	private Set<AreaDelivererModel> areaDelivererServiceProviders = null;
	private Boolean isVip;
	private Set<CustomerHistoryModel> historys = null;
	private AreaLayerModel areaLayer;
	private Set<CustomerLocationRelationHistoryModel> customerLocationRelationHistories = null;
	private CustomerModel customerAgency;
	private Boolean printAgencyDistributionOrderOfferConfirmation;
	private Boolean printAgencyDistributionOrderCancelation;
	private Boolean printAgencyDistributionOrderInvoice;
	private Set<DistributionOrderShellSettingModel> distributionOrderShellSettings = null;
	private Boolean potential;
	private Boolean optInMail;
	private Boolean optInCall;
	private Boolean optInPost;
	private Boolean optInVisit;
	private List<CustomerActionModel> actions = null;
	private String bic;
	private String iban;
	private String accountHolderName;
	private Boolean useDebit;
	private java.util.Date debitDate;
	private Integer exceededWeightFineTolerance;
	private Integer vat;
	private String companyName2;
	private Integer timeForPaymentDays;
	private String revenueAccount;
	private Double cashDiscountPercentage;
	private String methodOfPayment;
	private String invoiceSystemId;
	private String invoiceSystemCustomerNumber;
	
	
	/**
	 * Private overload shared by the public setter and by internal callers. With fireEvent false,
	 * the model is not marked dirty and no ChangeSet entry is recorded, but listeners are still
	 * notified.
	 */
	private void setRevenueAccount(final String pRevenueAccount, final boolean fireEvent) {
		final String oldValue = getRevenueAccount();
		// EqualsBuilder compares null-safely. Null to null counts as equal and returns early, and
		// null to a value counts as a change.
		if (new EqualsBuilder().append(oldValue, pRevenueAccount).isEquals()) {
			return;
		}
		// The dirty flag is set before the ChangeSet bracket opens. Only the field assignment sits
		// inside startChange/finishChange, so the bracket stays balanced.
		if (fireEvent) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.REVENUE_ACCOUNT.getPropertyName());
		}
		this.revenueAccount = pRevenueAccount;
		if (fireEvent) {
			ChangeSet.finishChange();
		}
		// This runs whether or not fireEvent is set, and only when the value really changed. The
		// new value comes first, then the old one.
		fireValueChanged(CustomerModelEnum.REVENUE_ACCOUNT, pRevenueAccount, oldValue);
	}

	/**
	 * While isProxy() is true, every call goes through commonCaller.fetchModel before the field is
	 * read.
	 */
	@Override
	public Double getCashDiscountPercentage() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.cashDiscountPercentage;
	}

	@Override
	public void setCashDiscountPercentage(final Double pCashDiscountPercentage) {
		setCashDiscountPercentage(pCashDiscountPercentage, true);
	}

	/**
	 * The old value is read through the getter, so a proxy is fetched before the comparison. That
	 * way the change is measured and reported against the loaded value, not the proxy's unset
	 * field.
	 */
	private void setCashDiscountPercentage(final Double pCashDiscountPercentage, final boolean fireEvent) {
		final Double oldValue = getCashDiscountPercentage();
		// For Double this uses Double.equals. NaN versus NaN counts as equal and stops here, while
		// 0.0 versus -0.0 counts as a change and fires.
		if (new EqualsBuilder().append(oldValue, pCashDiscountPercentage).isEquals()) {
			return;
		}
		if (fireEvent) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.CASH_DISCOUNT_PERCENTAGE.getPropertyName());
		}
		this.cashDiscountPercentage = pCashDiscountPercentage;
		if (fireEvent) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.CASH_DISCOUNT_PERCENTAGE, pCashDiscountPercentage, oldValue);
	}

	@Override
	public String getMethodOfPayment() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.methodOfPayment;
	}

	@Override
	public void setMethodOfPayment(final String pMethodOfPayment) {
		setMethodOfPayment(pMethodOfPayment, true);
	}

	/**
	 * Same order as the other setters: compare, mark dirty, open the change, assign, close the
	 * change, then notify.
	 */
	private void setMethodOfPayment(final String pMethodOfPayment, final boolean fireEvent) {
		final String oldValue = getMethodOfPayment();
		if (new EqualsBuilder().append(oldValue, pMethodOfPayment).isEquals()) {
			return;
		}
		if (fireEvent) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.METHOD_OF_PAYMENT.getPropertyName());
		}
		this.methodOfPayment = pMethodOfPayment;
		if (fireEvent) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.METHOD_OF_PAYMENT, pMethodOfPayment, oldValue);
	}

	@Override
	public String getInvoiceSystemId() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.invoiceSystemId;
	}

	@Override
	public void setInvoiceSystemId(final String pInvoiceSystemId) {
		setInvoiceSystemId(pInvoiceSystemId, true);
	}

	private void setInvoiceSystemId(final String pInvoiceSystemId, final boolean fireEvent) {
		final String oldValue = getInvoiceSystemId();
		if (new EqualsBuilder().append(oldValue, pInvoiceSystemId).isEquals()) {
			return;
		}
		if (fireEvent) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.INVOICE_SYSTEM_ID.getPropertyName());
		}
		this.invoiceSystemId = pInvoiceSystemId;
		if (fireEvent) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.INVOICE_SYSTEM_ID, pInvoiceSystemId, oldValue);
	}

	@Override
	public String getInvoiceSystemCustomerNumber() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.invoiceSystemCustomerNumber;
	}

	@Override
	public void setInvoiceSystemCustomerNumber(final String pInvoiceSystemCustomerNumber) {
		setInvoiceSystemCustomerNumber(pInvoiceSystemCustomerNumber, true);
	}

	private void setInvoiceSystemCustomerNumber(final String pInvoiceSystemCustomerNumber, final boolean fireEvent) {
		final String oldValue = getInvoiceSystemCustomerNumber();
		if (new EqualsBuilder().append(oldValue, pInvoiceSystemCustomerNumber).isEquals()) {
			return;
		}
		if (fireEvent) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.INVOICE_SYSTEM_CUSTOMER_NUMBER.getPropertyName());
		}
		this.invoiceSystemCustomerNumber = pInvoiceSystemCustomerNumber;
		if (fireEvent) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerModelEnum.INVOICE_SYSTEM_CUSTOMER_NUMBER, pInvoiceSystemCustomerNumber, oldValue);
	}
	
	
	/**
	 * Turning into a proxy drops every loaded collection back to null, so none of them counts as
	 * loaded any more. Scalar and single-reference fields keep their values. Setting proxy to
	 * false leaves all fields untouched.
	 */
	@Override
	public void setProxy(boolean proxy) {
		// The base class state is updated before the collections are cleared.
		super.setProxy(proxy);
		if (proxy) {
			stops = null;
			subscriptions = null;
			letters = null;
			offers = null;
			customerContacts = null;
			locations = null;
			distributionOrders = null;
			distributionOrderServiceProviderSettingsRelations = null;
			distributionOrderAreaRelations = null;
			distributionOrderProjectCustomerRelations = null;
			recurringStops = null;
			distributionOrderServiceProviderSubOrders = null;
			customerAttributeValues = null;
			distributionOrderCustomerPrices = null;
			distributionOrderCustomerPriceAmountDiscounts = null;
			logisticDeliverers = null;
			areaDelivererServiceProviders = null;
			historys = null;
			customerLocationRelationHistories = null;
			distributionOrderShellSettings = null;
			actions = null;
		}
	}
	
	@Override
	protected void updateByDto(CustomerFullDto customerDto) {
		customerNumber = customerDto.getCustomerNumber();
		companyName = customerDto.getCompanyName();
		firstName = customerDto.getFirstName();
		lastName = customerDto.getLastName();
		// A null array in the DTO leaves the matching collection exactly as it was, including
		// null. A non-null array, even an empty one, turns the collection into an empty one.
		StopDto[] stops = customerDto.getStops();
		if (stops != null) {
			if (this.stops == null) {
				this.stops = new LinkedHashSet<StopModel>();
			} else {
				// The existing instance is cleared rather than replaced, so any code holding a
				// reference to this set sees the same object emptied.
				this.stops.clear();
			}
		}
		SubscriptionDto[] subscriptions = customerDto.getSubscriptions();
		if (subscriptions != null) {
			if (this.subscriptions == null) {
				this.subscriptions = new LinkedHashSet<SubscriptionModel>();
			} else {
				this.subscriptions.clear();
			}
		}
		LetterDto[] letters = customerDto.getLetters();
		if (letters != null) {
			if (this.letters == null) {
				this.letters = new LinkedHashSet<LetterModel>();
			} else {
				this.letters.clear();
			}
		}
		salutation = customerDto.getSalutation();
		businessPartnerNumber = customerDto.getBusinessPartnerNumber();
		// Single references are looked up in the model cache from their DTO rather than built
		// here. The cast throws ClassCastException if the cache returns a model of another type.
		agency = (AgencyModel) getModelCache().getModel(customerDto.getAgency());
		OfferDto[] offers = customerDto.getOffers();
		if (offers != null) {
			if (this.offers == null) {
				this.offers = new LinkedHashSet<OfferModel>();
			} else {
				this.offers.clear();
			}
		}
		isPrincipal = customerDto.getIsPrincipal();
		isServiceProvider = customerDto.getIsServiceProvider();
		isConsignee = customerDto.getIsConsignee();
		isPartner = customerDto.getIsPartner();
		legalForm = customerDto.getLegalForm();
		// Both class-of-business references and the customer group are resolved through the same
		// cache.
		classOfBusiness1 = (ClassOfBusinessModel) getModelCache().getModel(customerDto.getClassOfBusiness1());
		classOfBusiness2 = (ClassOfBusinessModel) getModelCache().getModel(customerDto.getClassOfBusiness2());
		customerGroup = (CustomerGroupModel) getModelCache().getModel(customerDto.getCustomerGroup());
		information = customerDto.getInformation();
		url = customerDto.getUrl();
		CustomerContactDto[] customerContacts = customerDto.getCustomerContacts();
		if (customerContacts != null) {
			if (this.customerContacts == null) {
				// A new ArrayList is created only when none exists yet. Otherwise the same list is
				// reused, as with the sets.
				this.customerContacts = new ArrayList<CustomerContactModel>();
			} else {
				this.customerContacts.clear();
			}
		}
		CustomerLocationRelationDto[] locations = customerDto.getLocations();
		if (locations != null) {
			if (this.locations == null) {
				this.locations = new ArrayList<CustomerLocationRelationModel>();
			} else {
				this.locations.clear();
			}
		}
		title = customerDto.getTitle();
		priority = customerDto.getPriority();
		DistributionOrderDto[] distributionOrders = customerDto
				.getDistributionOrders();
		if (distributionOrders != null) {
			if (this.distributionOrders == null) {
				this.distributionOrders = new LinkedHashSet<DistributionOrderModel>();
			} else {
				this.distributionOrders.clear();
			}
		}
		isAgency = customerDto.getIsAgency();
		DistributionOrderServiceProviderSettingsRelationDto[] distributionOrderServiceProviderSettingsRelations = customerDto
				.getDistributionOrderServiceProviderSettingsRelations();
		if (distributionOrderServiceProviderSettingsRelations != null) {
			if (this.distributionOrderServiceProviderSettingsRelations == null) {
				this.distributionOrderServiceProviderSettingsRelations = new LinkedHashSet<DistributionOrderServiceProviderSettingsRelationModel>();
			} else {
				this.distributionOrderServiceProviderSettingsRelations.clear();
			}
		}
		DistributionOrderAreaRelationDto[] distributionOrderAreaRelations = customerDto
				.getDistributionOrderAreaRelations();
		if (distributionOrderAreaRelations != null) {
			if (this.distributionOrderAreaRelations == null) {
				this.distributionOrderAreaRelations = new LinkedHashSet<DistributionOrderAreaRelationModel>();
			} else {
				this.distributionOrderAreaRelations.clear();
			}
		}
		isWebportalUser = customerDto.getIsWebportalUser();
		DistributionOrderProjectCustomerRelationDto[] distributionOrderProjectCustomerRelations = customerDto
				.getDistributionOrderProjectCustomerRelations();
		if (distributionOrderProjectCustomerRelations != null) {
			if (this.distributionOrderProjectCustomerRelations == null) {
				this.distributionOrderProjectCustomerRelations = new LinkedHashSet<DistributionOrderProjectCustomerRelationModel>();
			} else {
				this.distributionOrderProjectCustomerRelations.clear();
			}
		}
		RecurringStopDto[] recurringStops = customerDto.getRecurringStops();
		if (recurringStops != null) {
			if (this.recurringStops == null) {
				this.recurringStops = new LinkedHashSet<RecurringStopModel>();
			} else {
				this.recurringStops.clear();
			}
		}
		advancePayment = customerDto.getAdvancePayment();
		DistributionOrderServiceProviderSubOrderDto[] distributionOrderServiceProviderSubOrders = customerDto
				.getDistributionOrderServiceProviderSubOrders();
		if (distributionOrderServiceProviderSubOrders != null) {
			if (this.distributionOrderServiceProviderSubOrders == null) {
				this.distributionOrderServiceProviderSubOrders = new LinkedHashSet<DistributionOrderServiceProviderSubOrderModel>();
			} else {
				this.distributionOrderServiceProviderSubOrders.clear();
			}
		}
		CustomerAttributeValueDto[] customerAttributeValues = customerDto.getCustomerAttributeValues();
		if (customerAttributeValues != null) {
			if (this.customerAttributeValues == null) {
				this.customerAttributeValues = new LinkedHashSet<CustomerAttributeValueModel>();
			} else {
				this.customerAttributeValues.clear();
			}
		}
		mainAddressImage = (ImageModel) getModelCache().getModel(customerDto.getMainAddressImage());
		otherAddressImage = (ImageModel) getModelCache().getModel(customerDto.getOtherAddressImage());
		DistributionOrderCustomerPriceDto[] distributionOrderCustomerPrices = customerDto
				.getDistributionOrderCustomerPrices();
		if (distributionOrderCustomerPrices != null) {
			if (this.distributionOrderCustomerPrices == null) {
				this.distributionOrderCustomerPrices = new LinkedHashSet<DistributionOrderCustomerPriceModel>();
			} else {
				this.distributionOrderCustomerPrices.clear();
			}
		}
		DistributionOrderCustomerPriceAmountDiscountDto[] distributionOrderCustomerPriceAmountDiscounts = customerDto
				.getDistributionOrderCustomerPriceAmountDiscounts();
		if (distributionOrderCustomerPriceAmountDiscounts != null) {
			if (this.distributionOrderCustomerPriceAmountDiscounts == null) {
				this.distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<DistributionOrderCustomerPriceAmountDiscountModel>();
			} else {
				this.distributionOrderCustomerPriceAmountDiscounts.clear();
			}
		}
		individualDistributionOrderPricesActive = customerDto
				.getIndividualDistributionOrderPricesActive();
		isAreaDelivererServiceProvider = customerDto
				.getIsAreaDelivererServiceProvider();
		isLogistican = customerDto.getIsLogistican();
		DelivererDto[] logisticDeliverers = customerDto.getLogisticDeliverers();
		if (logisticDeliverers != null) {
			if (this.logisticDeliverers == null) {
				this.logisticDeliverers = new LinkedHashSet<DelivererModel>();
			} else {
				this.logisticDeliverers.clear();
			}
		}
		AreaDelivererDto[] areaDelivererServiceProviders = customerDto
				.getAreaDelivererServiceProviders();
		if (areaDelivererServiceProviders != null) {
			if (this.areaDelivererServiceProviders == null) {
				this.areaDelivererServiceProviders = new LinkedHashSet<AreaDelivererModel>();
			} else {
				this.areaDelivererServiceProviders.clear();
			}
		}
		isVip = customerDto.getIsVip();
		CustomerHistoryDto[] historys = customerDto.getHistorys();
		if (historys != null) {
			if (this.historys == null) {
				this.historys = new LinkedHashSet<CustomerHistoryModel>();
			} else {
				this.historys.clear();
			}
		}
		areaLayer = (AreaLayerModel) getModelCache().getModel(customerDto.getAreaLayer());
		CustomerLocationRelationHistoryDto[] customerLocationRelationHistories = customerDto
				.getCustomerLocationRelationHistories();
		if (customerLocationRelationHistories != null) {
			if (this.customerLocationRelationHistories == null) {
				this.customerLocationRelationHistories = new LinkedHashSet<CustomerLocationRelationHistoryModel>();
			} else {
				this.customerLocationRelationHistories.clear();
			}
		}
		// customerAgency is typed as CustomerModel, so it resolves to another customer model
		// through the cache.
		customerAgency = (CustomerModel) getModelCache().getModel(customerDto.getCustomerAgency());
		printAgencyDistributionOrderOfferConfirmation = customerDto
				.getPrintAgencyDistributionOrderOfferConfirmation();
		printAgencyDistributionOrderCancelation = customerDto
				.getPrintAgencyDistributionOrderCancelation();
		printAgencyDistributionOrderInvoice = customerDto
				.getPrintAgencyDistributionOrderInvoice();
		DistributionOrderShellSettingDto[] distributionOrderShellSettings = customerDto
				.getDistributionOrderShellSettings();
		if (distributionOrderShellSettings != null) {
			if (this.distributionOrderShellSettings == null) {
				this.distributionOrderShellSettings = new LinkedHashSet<DistributionOrderShellSettingModel>();
			} else {
				this.distributionOrderShellSettings.clear();
			}
		}
		potential = customerDto.getPotential();
		optInMail = customerDto.getOptInMail();
		optInCall = customerDto.getOptInCall();
		optInPost = customerDto.getOptInPost();
		optInVisit = customerDto.getOptInVisit();
		CustomerActionDto[] actions = customerDto.getActions();
		if (actions != null) {
			if (this.actions == null) {
				this.actions = new ArrayList<CustomerActionModel>();
			} else {
				this.actions.clear();
			}
		}
		bic = customerDto.getBic();
		iban = customerDto.getIban();
		accountHolderName = customerDto.getAccountHolderName();
		useDebit = customerDto.getUseDebit();
		debitDate = customerDto.getDebitDate();
		exceededWeightFineTolerance = customerDto.getExceededWeightFineTolerance();
		vat = customerDto.getVat();
		companyName2 = customerDto.getCompanyName2();
		timeForPaymentDays = customerDto.getTimeForPaymentDays();
		// The four fields at the end are assigned directly like the rest. No value-changed event
		// is fired for them even if they differ from the previous state.
		revenueAccount = customerDto.getRevenueAccount();
		cashDiscountPercentage = customerDto.getCashDiscountPercentage();
		methodOfPayment = customerDto.getMethodOfPayment();
		invoiceSystemId = customerDto.getInvoiceSystemId();
		invoiceSystemCustomerNumber = customerDto.getInvoiceSystemCustomerNumber();
	}
	
}
