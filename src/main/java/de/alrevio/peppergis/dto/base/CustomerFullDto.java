package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.dto.offer.AgencyDto;
import de.alrevio.peppergis.dto.offer.OfferDto;
import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.peppergis.type.AcademicTitle;
import de.alrevio.peppergis.type.LegalForm;
import de.alrevio.peppergis.type.Salutation;

/**
 * Full form of a customer. Every field starts null, and setters store arrays and references as
 * given. Later changes to a passed array show through the getter.
 */
public class CustomerFullDto extends AbstractSpecificDto implements CustomerDto {

	/**
	 * Changing this value makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 2919488397960060493L;

	private String customerNumber;

	private String companyName;

	private String firstName;

	private String lastName;

	/**
	 * A null array is stored as null and is not replaced by an empty one. Callers must check
	 * before iterating.
	 */
	private StopDto[] stops;

	private SubscriptionDto[] subscriptions;

	private LetterDto[] letters;

	private Salutation salutation;

	private String businessPartnerNumber;

	private AgencyDto agency;

	private OfferDto[] offers;

	private String externalSystemPrefix;

	/**
	 * The role flags are Boolean wrappers, so null (unset) stays distinct from false. Unboxing
	 * them directly throws on null.
	 */
	private Boolean isPrincipal;

	private Boolean isServiceProvider;

	private Boolean isConsignee;

	private LegalForm legalForm;

	/**
	 * Two independent classification slots of the same type. Neither getter falls back to the
	 * other.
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
	 * Nullable Integer. No range or ordering is enforced here.
	 */
	private Integer priority;

	/**
	 * Kept separate from agencyDistributionOrders, and setting one never touches the other.
	 */
	private DistributionOrderDto[] distributionOrders;

	private DistributionOrderDto[] agencyDistributionOrders;

	private Boolean isAgency;

	public CustomerFullDto(Long id, Long version) {
		super(id, version);
	}

	public CustomerFullDto(Long replaceId) {
		super(replaceId);
	}

	@Override
	public String getCustomerNumber() {
		return this.customerNumber;
	}

	@Override
	public void setCustomerNumber(String customerNumber) {
		this.customerNumber = customerNumber;
	}

	@Override
	public String getCompanyName() {
		return this.companyName;
	}

	@Override
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	@Override
	public String getFirstName() {
		return this.firstName;
	}

	@Override
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	@Override
	public String getLastName() {
		return this.lastName;
	}

	@Override
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	@Override
	public StopDto[] getStops() {
		return this.stops;
	}

	@Override
	public void setStops(StopDto[] stops) {
		this.stops = stops;
	}

	@Override
	public SubscriptionDto[] getSubscriptions() {
		return this.subscriptions;
	}

	@Override
	public void setSubscriptions(SubscriptionDto[] subscriptions) {
		this.subscriptions = subscriptions;
	}

	@Override
	public LetterDto[] getLetters() {
		return this.letters;
	}

	@Override
	public void setLetters(LetterDto[] letters) {
		this.letters = letters;
	}

	@Override
	public Salutation getSalutation() {
		return this.salutation;
	}

	@Override
	public void setSalutation(Salutation salutation) {
		this.salutation = salutation;
	}

	@Override
	public String getBusinessPartnerNumber() {
		return this.businessPartnerNumber;
	}

	@Override
	public void setBusinessPartnerNumber(String businessPartnerNumber) {
		this.businessPartnerNumber = businessPartnerNumber;
	}

	@Override
	public AgencyDto getAgency() {
		return this.agency;
	}

	@Override
	public void setAgency(AgencyDto agency) {
		this.agency = agency;
	}

	@Override
	public OfferDto[] getOffers() {
		return this.offers;
	}

	@Override
	public void setOffers(OfferDto[] offers) {
		this.offers = offers;
	}

	@Override
	public String getExternalSystemPrefix() {
		return this.externalSystemPrefix;
	}

	@Override
	public void setExternalSystemPrefix(String externalSystemPrefix) {
		this.externalSystemPrefix = externalSystemPrefix;
	}

	@Override
	public Boolean getIsPrincipal() {
		return this.isPrincipal;
	}

	@Override
	public void setIsPrincipal(Boolean isPrincipal) {
		this.isPrincipal = isPrincipal;
	}

	@Override
	public Boolean getIsServiceProvider() {
		return this.isServiceProvider;
	}

	@Override
	public void setIsServiceProvider(Boolean isServiceProvider) {
		this.isServiceProvider = isServiceProvider;
	}

	@Override
	public Boolean getIsConsignee() {
		return this.isConsignee;
	}

	@Override
	public void setIsConsignee(Boolean isConsignee) {
		this.isConsignee = isConsignee;
	}

	@Override
	public LegalForm getLegalForm() {
		return this.legalForm;
	}

	@Override
	public void setLegalForm(LegalForm legalForm) {
		this.legalForm = legalForm;
	}

	@Override
	public ClassOfBusinessDto getClassOfBusiness1() {
		return this.classOfBusiness1;
	}

	@Override
	public void setClassOfBusiness1(ClassOfBusinessDto classOfBusiness1) {
		this.classOfBusiness1 = classOfBusiness1;
	}

	@Override
	public ClassOfBusinessDto getClassOfBusiness2() {
		return this.classOfBusiness2;
	}

	@Override
	public void setClassOfBusiness2(ClassOfBusinessDto classOfBusiness2) {
		this.classOfBusiness2 = classOfBusiness2;
	}

	@Override
	public CustomerGroupDto getCustomerGroup() {
		return this.customerGroup;
	}

	@Override
	public void setCustomerGroup(CustomerGroupDto customerGroup) {
		this.customerGroup = customerGroup;
	}

	@Override
	public String getInformation() {
		return this.information;
	}

	@Override
	public void setInformation(String information) {
		this.information = information;
	}

	@Override
	public String getUrl() {
		return this.url;
	}

	@Override
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public CustomerContactDto[] getCustomerContacts() {
		return this.customerContacts;
	}

	@Override
	public void setCustomerContacts(CustomerContactDto[] customerContacts) {
		this.customerContacts = customerContacts;
	}

	@Override
	public CustomerLocationRelationDto[] getLocations() {
		return this.locations;
	}

	@Override
	public void setLocations(CustomerLocationRelationDto[] locations) {
		this.locations = locations;
	}

	@Override
	public AcademicTitle getTitle() {
		return this.title;
	}

	@Override
	public void setTitle(AcademicTitle title) {
		this.title = title;
	}

	@Override
	public Integer getPriority() {
		return this.priority;
	}

	@Override
	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	@Override
	public DistributionOrderDto[] getDistributionOrders() {
		return this.distributionOrders;
	}

	@Override
	public void setDistributionOrders(DistributionOrderDto[] distributionOrders) {
		this.distributionOrders = distributionOrders;
	}

	public DistributionOrderDto[] getAgencyDistributionOrders() {
		return agencyDistributionOrders;
	}

	public void setAgencyDistributionOrders(DistributionOrderDto[] agencyDistributionOrders) {
		this.agencyDistributionOrders = agencyDistributionOrders;
	}

	@Override
	public Boolean getIsAgency() {
		return this.isAgency;
	}

	@Override
	public void setIsAgency(Boolean isAgency) {
		this.isAgency = isAgency;
	}
}
