/*
 * Carries one customer record as a mutable bean. It holds plain scalar fields and many arrays and
 * single references to other DTO types, linking the customer to stops, subscriptions, orders,
 * prices, contacts, locations and histories. Every instance field starts null and changes only
 * through its setter. No method of this class checks, copies or derives anything, so each getter
 * returns exactly what its setter last stored. Arrays and Date values are held by reference, so
 * this object and the caller share them, and yes/no attributes are Boolean objects that can be
 * null as well as true or false.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderAreaRelationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCustomerPriceAmountDiscountDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCustomerPriceDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProjectCustomerRelationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderServiceProviderSettingsRelationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderServiceProviderSubOrderDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderShellSettingDto;
import de.alrevio.peppergis.dto.offer.AgencyDto;
import de.alrevio.peppergis.dto.offer.OfferDto;
import de.alrevio.peppergis.dto.service.ServiceOrderDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.dto.tour.RecurringStopDto;
import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.peppergis.type.AcademicTitle;
import de.alrevio.peppergis.type.LegalForm;
import de.alrevio.peppergis.type.Salutation;

import java.util.Date;

/**
 * Implementing CustomerDto lets an instance stand wherever that interface is the declared type,
 * including this class's own customerAgency field and the customer field of ObjectionFullDto.
 */
public class CustomerFullDto extends AbstractSpecificDto implements CustomerDto {

	private static final long serialVersionUID = 2919488397960060493L;

	/**
	 * Kept as a String, so values with leading zeros or letters survive exactly; nothing in this
	 * class checks format or uniqueness.
	 */
	private String customerNumber;

	/**
	 * companyName and companyName2 are independent; neither setter touches the other field.
	 */
	private String companyName;

	private String firstName;

	private String lastName;

	/**
	 * Like every array field here, stops is held by reference: setStops keeps the caller's array
	 * and getStops hands the same one back, so element changes on either side are shared. Null and
	 * an empty array stay two distinct states that readers must both handle.
	 */
	private StopDto[] stops;

	/**
	 * This SubscriptionDto is the one imported from dto.subscription, which shadows any same-named
	 * type in this package; ObjectionFullDto has no such import and so uses the dto.base type.
	 */
	private SubscriptionDto[] subscriptions;

	/**
	 * LetterDto has no import, so it resolves to the type in this class's own package.
	 */
	private LetterDto[] letters;

	/**
	 * salutation, title and legalForm take types from de.alrevio.peppergis.type and are stored
	 * without checks; null means never set.
	 */
	private Salutation salutation;

	private String businessPartnerNumber;

	/**
	 * agency is a single AgencyDto, separate from the Boolean isAgency and from customerAgency;
	 * nothing keeps these three consistent.
	 */
	private AgencyDto agency;

	private OfferDto[] offers;

	private String externalSystemPrefix;

	/**
	 * The role flags isPrincipal, isServiceProvider and isConsignee, like the later is... flags,
	 * are Boolean objects, so each can be null besides true and false and several may be true at
	 * once. Unboxing a null one in a condition throws NullPointerException.
	 */
	private Boolean isPrincipal;

	private Boolean isServiceProvider;

	private Boolean isConsignee;

	private LegalForm legalForm;

	/**
	 * classOfBusiness1 and classOfBusiness2 are two independent slots of one type; nothing
	 * requires them to differ or the first to be set before the second.
	 */
	private ClassOfBusinessDto classOfBusiness1;

	private ClassOfBusinessDto classOfBusiness2;

	private CustomerGroupDto customerGroup;

	private String information;

	private String url;

	private CustomerContactDto[] customerContacts;

	private CustomerLocationRelationDto[] locations;

	private AcademicTitle title;

	/**
	 * priority is an Integer, so null (unset) and 0 are different values; no range is enforced.
	 */
	private Integer priority;

	/**
	 * distributionOrders and agencyDistributionOrders share an element type but are separate
	 * arrays; an order may appear in either, both or neither, as nothing here checks.
	 */
	private DistributionOrderDto[] distributionOrders;

	private DistributionOrderDto[] agencyDistributionOrders;

	private Boolean isAgency;
	private Boolean isPartner;
	private Boolean isWebportalUser;
	private RecurringStopDto[] recurringStops;
	/**
	 * advancePayment is typed Date and held by reference like debitDate, so a later setTime on the
	 * caller's object changes it here too.
	 */
	private Date advancePayment;
	private CustomerAttributeValueDto[] customerAttributeValues;
	private ImageDto mainAddressImage;
	private ImageDto otherAddressImage;
	/**
	 * isLogistican and the logisticDeliverers array are set independently; a filled array does not
	 * set the flag, and a true flag does not require the array.
	 */
	private Boolean isLogistican;
	private DelivererDto[] logisticDeliverers;
	private Boolean isVip;
	/**
	 * historys keeps this spelling in its getter and setter, which together define the property
	 * name historys.
	 */
	private CustomerHistoryDto[] historys;
	private AreaLayerDto areaLayer;
	/**
	 * customerAgency points to another customer through the CustomerDto interface, so customers
	 * can chain or even refer back to one another; code that follows this link repeatedly has to
	 * guard against revisiting the same instance.
	 */
	private CustomerDto customerAgency;
	private Boolean potential;
	/**
	 * The four opt-in fields are independent Booleans; null is a third state distinct from false,
	 * so a reader must choose how to treat an unset consent rather than unboxing it directly.
	 */
	private Boolean optInMail;
	private Boolean optInCall;
	private Boolean optInPost;
	private Boolean optInVisit;
	private CustomerActionDto[] actions;
	/**
	 * bic, iban and accountHolderName are plain Strings stored as given; no format, checksum or
	 * length is checked here.
	 */
	private String bic;
	private String iban;
	private String accountHolderName;
	/**
	 * useDebit and debitDate are not linked: setting one leaves the other untouched, so a true
	 * useDebit can sit beside a null debitDate.
	 */
	private Boolean useDebit;
	private Date debitDate;
	/**
	 * exceededWeightFineTolerance and vat are Integers, so only whole numbers fit and null differs
	 * from 0; neither has a range check.
	 */
	private Integer exceededWeightFineTolerance;
	private Integer vat;
	private String companyName2;
	/**
	 * timeForPaymentDays is an Integer stored unchecked; a negative or null value passes straight
	 * through.
	 */
	private Integer timeForPaymentDays;
	private String revenueAccount;
	/**
	 * cashDiscountPercentage is a Double and so carries binary floating-point rounding, e.g. 0.1 +
	 * 0.2 is not exactly 0.3; no range is enforced.
	 */
	private Double cashDiscountPercentage;
	/**
	 * methodOfPayment is free text, not an enum, so any String, including an empty one, is
	 * accepted.
	 */
	private String methodOfPayment;
	/**
	 * invoiceSystemId and invoiceSystemCustomerNumber are two separate Strings; neither is derived
	 * from customerNumber.
	 */
	private String invoiceSystemId;
	private String invoiceSystemCustomerNumber;
	/**
	 * The distribution-order relation, sub-order, price, discount and shell-setting arrays that
	 * follow are each held by reference and set independently; none is filtered or sorted here.
	 */
	private DistributionOrderServiceProviderSettingsRelationDto[] distributionOrderServiceProviderSettingsRelations;
	private DistributionOrderAreaRelationDto[] distributionOrderAreaRelations;
	private DistributionOrderProjectCustomerRelationDto[] distributionOrderProjectCustomerRelations;
	private DistributionOrderServiceProviderSubOrderDto[] distributionOrderServiceProviderSubOrders;
	private DistributionOrderCustomerPriceDto[] distributionOrderCustomerPrices;
	private DistributionOrderCustomerPriceAmountDiscountDto[] distributionOrderCustomerPriceAmountDiscounts;
	/**
	 * areaDelivererServiceProviders holds AreaDelivererDto entries and is not tied to the
	 * isAreaDelivererServiceProvider flag declared below.
	 */
	private AreaDelivererDto[] areaDelivererServiceProviders;
	private CustomerLocationRelationHistoryDto[] customerLocationRelationHistories;
	private DistributionOrderShellSettingDto[] distributionOrderShellSettings;
	/**
	 * individualDistributionOrderPricesActive is not tied to distributionOrderCustomerPrices; that
	 * array may be filled while this flag is false or null.
	 */
	private Boolean individualDistributionOrderPricesActive;
	private Boolean isAreaDelivererServiceProvider;
	/**
	 * The three print flags are separate nullable Booleans; setting one never changes the others.
	 */
	private Boolean printAgencyDistributionOrderOfferConfirmation;
	private Boolean printAgencyDistributionOrderCancelation;
	private Boolean printAgencyDistributionOrderInvoice;
	private ServiceOrderDto[] serviceOrders;

	/**
	 * Forwards id and version to AbstractSpecificDto unchanged; all fields of this class stay null
	 * until their setters run.
	 */
	public CustomerFullDto(Long id, Long version) {
		super(id, version);
	}

	/**
	 * Forwards only replaceId to the superclass, leaving every field of this class null.
	 */
	public CustomerFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getCustomerNumber() {
		return this.customerNumber;
	}

	public void setCustomerNumber(String customerNumber) {
		this.customerNumber = customerNumber;
	}

	public String getCompanyName() {
		return this.companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getFirstName() {
		return this.firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return this.lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public StopDto[] getStops() {
		return this.stops;
	}

	/**
	 * Keeps the caller's array as it is; passing null clears the link.
	 */
	public void setStops(StopDto[] stops) {
		this.stops = stops;
	}

	public SubscriptionDto[] getSubscriptions() {
		return this.subscriptions;
	}

	public void setSubscriptions(SubscriptionDto[] subscriptions) {
		this.subscriptions = subscriptions;
	}

	public LetterDto[] getLetters() {
		return this.letters;
	}

	public void setLetters(LetterDto[] letters) {
		this.letters = letters;
	}

	public Salutation getSalutation() {
		return this.salutation;
	}

	public void setSalutation(Salutation salutation) {
		this.salutation = salutation;
	}

	public String getBusinessPartnerNumber() {
		return this.businessPartnerNumber;
	}

	public void setBusinessPartnerNumber(String businessPartnerNumber) {
		this.businessPartnerNumber = businessPartnerNumber;
	}

	public AgencyDto getAgency() {
		return this.agency;
	}

	public void setAgency(AgencyDto agency) {
		this.agency = agency;
	}

	public OfferDto[] getOffers() {
		return this.offers;
	}

	public void setOffers(OfferDto[] offers) {
		this.offers = offers;
	}

	public String getExternalSystemPrefix() {
		return this.externalSystemPrefix;
	}

	public void setExternalSystemPrefix(String externalSystemPrefix) {
		this.externalSystemPrefix = externalSystemPrefix;
	}

	/**
	 * Under JavaBeans naming, as java.beans.Introspector derives it, getIsPrincipal and
	 * setIsPrincipal describe a property called isPrincipal, not principal. The other getIs...
	 * pairs follow the same pattern, so renaming any of them changes the derived property name.
	 */
	public Boolean getIsPrincipal() {
		return this.isPrincipal;
	}

	public void setIsPrincipal(Boolean isPrincipal) {
		this.isPrincipal = isPrincipal;
	}

	public Boolean getIsServiceProvider() {
		return this.isServiceProvider;
	}

	public void setIsServiceProvider(Boolean isServiceProvider) {
		this.isServiceProvider = isServiceProvider;
	}

	public Boolean getIsConsignee() {
		return this.isConsignee;
	}

	public void setIsConsignee(Boolean isConsignee) {
		this.isConsignee = isConsignee;
	}

	public LegalForm getLegalForm() {
		return this.legalForm;
	}

	public void setLegalForm(LegalForm legalForm) {
		this.legalForm = legalForm;
	}

	public ClassOfBusinessDto getClassOfBusiness1() {
		return this.classOfBusiness1;
	}

	public void setClassOfBusiness1(ClassOfBusinessDto classOfBusiness1) {
		this.classOfBusiness1 = classOfBusiness1;
	}

	public ClassOfBusinessDto getClassOfBusiness2() {
		return this.classOfBusiness2;
	}

	public void setClassOfBusiness2(ClassOfBusinessDto classOfBusiness2) {
		this.classOfBusiness2 = classOfBusiness2;
	}

	public CustomerGroupDto getCustomerGroup() {
		return this.customerGroup;
	}

	public void setCustomerGroup(CustomerGroupDto customerGroup) {
		this.customerGroup = customerGroup;
	}

	public String getInformation() {
		return this.information;
	}

	public void setInformation(String information) {
		this.information = information;
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public CustomerContactDto[] getCustomerContacts() {
		return this.customerContacts;
	}

	public void setCustomerContacts(CustomerContactDto[] customerContacts) {
		this.customerContacts = customerContacts;
	}

	public CustomerLocationRelationDto[] getLocations() {
		return this.locations;
	}

	public void setLocations(CustomerLocationRelationDto[] locations) {
		this.locations = locations;
	}

	public AcademicTitle getTitle() {
		return this.title;
	}

	public void setTitle(AcademicTitle title) {
		this.title = title;
	}

	public Integer getPriority() {
		return this.priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public DistributionOrderDto[] getDistributionOrders() {
		return this.distributionOrders;
	}

	public void setDistributionOrders(DistributionOrderDto[] distributionOrders) {
		this.distributionOrders = distributionOrders;
	}

	public DistributionOrderDto[] getAgencyDistributionOrders() {
		return agencyDistributionOrders;
	}

	public void setAgencyDistributionOrders(DistributionOrderDto[] agencyDistributionOrders) {
		this.agencyDistributionOrders = agencyDistributionOrders;
	}

	public Boolean getIsAgency() {
		return this.isAgency;
	}

	public void setIsAgency(Boolean isAgency) {
		this.isAgency = isAgency;
	}

	public Boolean getIsPartner() {
		return isPartner;
	}

	public void setIsPartner(Boolean isPartner) {
		this.isPartner = isPartner;
	}

	public Boolean getIsWebportalUser() {
		return isWebportalUser;
	}

	public void setIsWebportalUser(Boolean isWebportalUser) {
		this.isWebportalUser = isWebportalUser;
	}

	public RecurringStopDto[] getRecurringStops() {
		return recurringStops;
	}

	public void setRecurringStops(RecurringStopDto[] recurringStops) {
		this.recurringStops = recurringStops;
	}

	public Date getAdvancePayment() {
		return advancePayment;
	}

	public void setAdvancePayment(Date advancePayment) {
		this.advancePayment = advancePayment;
	}

	public CustomerAttributeValueDto[] getCustomerAttributeValues() {
		return customerAttributeValues;
	}

	public void setCustomerAttributeValues(CustomerAttributeValueDto[] customerAttributeValues) {
		this.customerAttributeValues = customerAttributeValues;
	}

	public ImageDto getMainAddressImage() {
		return mainAddressImage;
	}

	public void setMainAddressImage(ImageDto mainAddressImage) {
		this.mainAddressImage = mainAddressImage;
	}

	public ImageDto getOtherAddressImage() {
		return otherAddressImage;
	}

	public void setOtherAddressImage(ImageDto otherAddressImage) {
		this.otherAddressImage = otherAddressImage;
	}

	public Boolean getIsLogistican() {
		return isLogistican;
	}

	public void setIsLogistican(Boolean isLogistican) {
		this.isLogistican = isLogistican;
	}

	public DelivererDto[] getLogisticDeliverers() {
		return logisticDeliverers;
	}

	public void setLogisticDeliverers(DelivererDto[] logisticDeliverers) {
		this.logisticDeliverers = logisticDeliverers;
	}

	public Boolean getIsVip() {
		return isVip;
	}

	public void setIsVip(Boolean isVip) {
		this.isVip = isVip;
	}

	public CustomerHistoryDto[] getHistorys() {
		return historys;
	}

	public void setHistorys(CustomerHistoryDto[] historys) {
		this.historys = historys;
	}

	public AreaLayerDto getAreaLayer() {
		return areaLayer;
	}

	public void setAreaLayer(AreaLayerDto areaLayer) {
		this.areaLayer = areaLayer;
	}

	/**
	 * Returns whatever CustomerDto was stored, which may be any implementation of that interface.
	 */
	public CustomerDto getCustomerAgency() {
		return customerAgency;
	}

	public void setCustomerAgency(CustomerDto customerAgency) {
		this.customerAgency = customerAgency;
	}

	public Boolean getPotential() {
		return potential;
	}

	public void setPotential(Boolean potential) {
		this.potential = potential;
	}

	public Boolean getOptInMail() {
		return optInMail;
	}

	public void setOptInMail(Boolean optInMail) {
		this.optInMail = optInMail;
	}

	public Boolean getOptInCall() {
		return optInCall;
	}

	public void setOptInCall(Boolean optInCall) {
		this.optInCall = optInCall;
	}

	public Boolean getOptInPost() {
		return optInPost;
	}

	public void setOptInPost(Boolean optInPost) {
		this.optInPost = optInPost;
	}

	public Boolean getOptInVisit() {
		return optInVisit;
	}

	public void setOptInVisit(Boolean optInVisit) {
		this.optInVisit = optInVisit;
	}

	public CustomerActionDto[] getActions() {
		return actions;
	}

	public void setActions(CustomerActionDto[] actions) {
		this.actions = actions;
	}

	public String getBic() {
		return bic;
	}

	public void setBic(String bic) {
		this.bic = bic;
	}

	public String getIban() {
		return iban;
	}

	public void setIban(String iban) {
		this.iban = iban;
	}

	public String getAccountHolderName() {
		return accountHolderName;
	}

	public void setAccountHolderName(String accountHolderName) {
		this.accountHolderName = accountHolderName;
	}

	public Boolean getUseDebit() {
		return useDebit;
	}

	public void setUseDebit(Boolean useDebit) {
		this.useDebit = useDebit;
	}

	/**
	 * Returns the stored Date instance, so a caller that modifies it changes this record.
	 */
	public Date getDebitDate() {
		return debitDate;
	}

	public void setDebitDate(Date debitDate) {
		this.debitDate = debitDate;
	}

	public Integer getExceededWeightFineTolerance() {
		return exceededWeightFineTolerance;
	}

	public void setExceededWeightFineTolerance(Integer exceededWeightFineTolerance) {
		this.exceededWeightFineTolerance = exceededWeightFineTolerance;
	}

	public Integer getVat() {
		return vat;
	}

	public void setVat(Integer vat) {
		this.vat = vat;
	}

	public String getCompanyName2() {
		return companyName2;
	}

	public void setCompanyName2(String companyName2) {
		this.companyName2 = companyName2;
	}

	public Integer getTimeForPaymentDays() {
		return timeForPaymentDays;
	}

	public void setTimeForPaymentDays(Integer timeForPaymentDays) {
		this.timeForPaymentDays = timeForPaymentDays;
	}

	public String getRevenueAccount() {
		return revenueAccount;
	}

	public void setRevenueAccount(String revenueAccount) {
		this.revenueAccount = revenueAccount;
	}

	public Double getCashDiscountPercentage() {
		return cashDiscountPercentage;
	}

	public void setCashDiscountPercentage(Double cashDiscountPercentage) {
		this.cashDiscountPercentage = cashDiscountPercentage;
	}

	public String getMethodOfPayment() {
		return methodOfPayment;
	}

	public void setMethodOfPayment(String methodOfPayment) {
		this.methodOfPayment = methodOfPayment;
	}

	public String getInvoiceSystemId() {
		return invoiceSystemId;
	}

	public void setInvoiceSystemId(String invoiceSystemId) {
		this.invoiceSystemId = invoiceSystemId;
	}

	public String getInvoiceSystemCustomerNumber() {
		return invoiceSystemCustomerNumber;
	}

	public void setInvoiceSystemCustomerNumber(String invoiceSystemCustomerNumber) {
		this.invoiceSystemCustomerNumber = invoiceSystemCustomerNumber;
	}

	public DistributionOrderServiceProviderSettingsRelationDto[] getDistributionOrderServiceProviderSettingsRelations() {
		return distributionOrderServiceProviderSettingsRelations;
	}

	public void setDistributionOrderServiceProviderSettingsRelations(DistributionOrderServiceProviderSettingsRelationDto[] distributionOrderServiceProviderSettingsRelations) {
		this.distributionOrderServiceProviderSettingsRelations = distributionOrderServiceProviderSettingsRelations;
	}

	public DistributionOrderAreaRelationDto[] getDistributionOrderAreaRelations() {
		return distributionOrderAreaRelations;
	}

	public void setDistributionOrderAreaRelations(DistributionOrderAreaRelationDto[] distributionOrderAreaRelations) {
		this.distributionOrderAreaRelations = distributionOrderAreaRelations;
	}

	public DistributionOrderProjectCustomerRelationDto[] getDistributionOrderProjectCustomerRelations() {
		return distributionOrderProjectCustomerRelations;
	}

	public void setDistributionOrderProjectCustomerRelations(DistributionOrderProjectCustomerRelationDto[] distributionOrderProjectCustomerRelations) {
		this.distributionOrderProjectCustomerRelations = distributionOrderProjectCustomerRelations;
	}

	public DistributionOrderServiceProviderSubOrderDto[] getDistributionOrderServiceProviderSubOrders() {
		return distributionOrderServiceProviderSubOrders;
	}

	public void setDistributionOrderServiceProviderSubOrders(DistributionOrderServiceProviderSubOrderDto[] distributionOrderServiceProviderSubOrders) {
		this.distributionOrderServiceProviderSubOrders = distributionOrderServiceProviderSubOrders;
	}

	public DistributionOrderCustomerPriceDto[] getDistributionOrderCustomerPrices() {
		return distributionOrderCustomerPrices;
	}

	public void setDistributionOrderCustomerPrices(DistributionOrderCustomerPriceDto[] distributionOrderCustomerPrices) {
		this.distributionOrderCustomerPrices = distributionOrderCustomerPrices;
	}

	public DistributionOrderCustomerPriceAmountDiscountDto[] getDistributionOrderCustomerPriceAmountDiscounts() {
		return distributionOrderCustomerPriceAmountDiscounts;
	}

	public void setDistributionOrderCustomerPriceAmountDiscounts(DistributionOrderCustomerPriceAmountDiscountDto[] distributionOrderCustomerPriceAmountDiscounts) {
		this.distributionOrderCustomerPriceAmountDiscounts = distributionOrderCustomerPriceAmountDiscounts;
	}

	public AreaDelivererDto[] getAreaDelivererServiceProviders() {
		return areaDelivererServiceProviders;
	}

	public void setAreaDelivererServiceProviders(AreaDelivererDto[] areaDelivererServiceProviders) {
		this.areaDelivererServiceProviders = areaDelivererServiceProviders;
	}

	public CustomerLocationRelationHistoryDto[] getCustomerLocationRelationHistories() {
		return customerLocationRelationHistories;
	}

	public void setCustomerLocationRelationHistories(CustomerLocationRelationHistoryDto[] customerLocationRelationHistories) {
		this.customerLocationRelationHistories = customerLocationRelationHistories;
	}

	public DistributionOrderShellSettingDto[] getDistributionOrderShellSettings() {
		return distributionOrderShellSettings;
	}

	public void setDistributionOrderShellSettings(DistributionOrderShellSettingDto[] distributionOrderShellSettings) {
		this.distributionOrderShellSettings = distributionOrderShellSettings;
	}

	public Boolean getIndividualDistributionOrderPricesActive() {
		return individualDistributionOrderPricesActive;
	}

	public void setIndividualDistributionOrderPricesActive(Boolean individualDistributionOrderPricesActive) {
		this.individualDistributionOrderPricesActive = individualDistributionOrderPricesActive;
	}

	public Boolean getIsAreaDelivererServiceProvider() {
		return isAreaDelivererServiceProvider;
	}

	public void setIsAreaDelivererServiceProvider(Boolean isAreaDelivererServiceProvider) {
		this.isAreaDelivererServiceProvider = isAreaDelivererServiceProvider;
	}

	public Boolean getPrintAgencyDistributionOrderOfferConfirmation() {
		return printAgencyDistributionOrderOfferConfirmation;
	}

	public void setPrintAgencyDistributionOrderOfferConfirmation(Boolean printAgencyDistributionOrderOfferConfirmation) {
		this.printAgencyDistributionOrderOfferConfirmation = printAgencyDistributionOrderOfferConfirmation;
	}

	public Boolean getPrintAgencyDistributionOrderCancelation() {
		return printAgencyDistributionOrderCancelation;
	}

	public void setPrintAgencyDistributionOrderCancelation(Boolean printAgencyDistributionOrderCancelation) {
		this.printAgencyDistributionOrderCancelation = printAgencyDistributionOrderCancelation;
	}

	public Boolean getPrintAgencyDistributionOrderInvoice() {
		return printAgencyDistributionOrderInvoice;
	}

	public void setPrintAgencyDistributionOrderInvoice(Boolean printAgencyDistributionOrderInvoice) {
		this.printAgencyDistributionOrderInvoice = printAgencyDistributionOrderInvoice;
	}

	/**
	 * Like the other arrays, serviceOrders is returned exactly as stored, null included.
	 */
	public ServiceOrderDto[] getServiceOrders() {
		return serviceOrders;
	}

	public void setServiceOrders(ServiceOrderDto[] serviceOrders) {
		this.serviceOrders = serviceOrders;
	}
}
