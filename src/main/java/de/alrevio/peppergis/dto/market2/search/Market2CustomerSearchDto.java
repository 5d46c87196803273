/*
 * Collects customer search criteria on top of what LimitSearchDto holds: text criteria, legal
 * forms, a nested set of customer-type flags, id collections, contact and location sub-searches, a
 * createdAt Tupel of two Dates and attribute values. Callers fill it through setters in any order,
 * and nothing is validated or copied. createCustomerSearchDto then projects a subset of these
 * criteria into a CustomerSearchDto, reducing each text criterion to its search text.
 */
package de.alrevio.peppergis.dto.market2.search;

import de.alrevio.peppergis.dto.lucene.CustomerSearchDto;
import de.alrevio.peppergis.dto.search.LimitSearchDto;
import de.alrevio.peppergis.type.LegalForm;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.ralsarix.util.datatypes.Tupel;

public class Market2CustomerSearchDto extends LimitSearchDto {

	/**
	 * Holds eleven Boolean flags; because they are Boolean rather than boolean, each has a third
	 * state, null, besides true and false. The class offers getters only, so the values are fixed
	 * once the constructor has run.
	 */
	public static class CustomerTypeDto implements Serializable {

		private static final long serialVersionUID = -2393236129742105983L;

		private Boolean	consignee;

		private Boolean	principal;

		private Boolean	serviceProvider;

		private Boolean	partner;

		private Boolean	agency;

		private Boolean	advancePayment;

		private Boolean	webportalUser;

		private Boolean	areaDelivererServiceProvider;

		private Boolean	logistican;

		private Boolean	vip;

		private Boolean	potential;

		/**
		 * The parameters come in a different order from the fields: principal is first and
		 * consignee fourth. Positional arguments must follow this signature, not the field list;
		 * swapping principal and consignee would still compile and would mix up the two flags.
		 */
		public CustomerTypeDto(Boolean principal, Boolean serviceProvider, Boolean partner, Boolean consignee, Boolean agency,
				Boolean advancePayment, Boolean webportalUser,
				Boolean areaDelivererServiceProvider, Boolean logistican, Boolean vip, Boolean potential) {
			super();
			this.principal = principal;
			this.serviceProvider = serviceProvider;
			this.partner = partner;
			this.consignee = consignee;
			this.agency = agency;
			this.advancePayment = advancePayment;
			this.webportalUser = webportalUser;
			this.areaDelivererServiceProvider = areaDelivererServiceProvider;
			this.logistican = logistican;
			this.vip = vip;
			this.potential = potential;
		}

		public Boolean getConsignee() {
			return consignee;
		}

		public Boolean getPrincipal() {
			return principal;
		}

		public Boolean getServiceProvider() {
			return serviceProvider;
		}

		public Boolean getPartner() {
			return partner;
		}

		public Boolean getAgency() {
			return agency;
		}

		public Boolean getAdvancePayment() {
			return advancePayment;
		}

		public Boolean getWebportalUser() {
			return webportalUser;
		}

		public Boolean getAreaDelivererServiceProvider() {
			return areaDelivererServiceProvider;
		}

		public Boolean getLogistican() {
			return logistican;
		}

		public Boolean getVip() {
			return vip;
		}

		public Boolean getPotential() {
			return potential;
		}

	}

	private static final long					serialVersionUID	= -2909164276325378546L;

	private TextSearchDto						businessPartnerNumber;

	private TextSearchDto						customerNumber;

	private TextSearchDto						companyName;

	private TextSearchDto						firstName;

	private TextSearchDto						lastName;

	/**
	 * Several legal forms can be given at once, held as a Collection; the setter stores the
	 * reference as passed.
	 */
	private Collection<LegalForm>				legalForm;

	private CustomerTypeDto						customerType;

	/**
	 * This and the other id collections below are kept as the caller's own Collection instances,
	 * so changes the caller makes later show through the getters.
	 */
	private Collection<Long>					classOfBusiness1Ids;

	private Collection<Long>					classOfBusiness2Ids;

	private Collection<Long>					customerGroupIds;

	/**
	 * Contact criteria live in their own object, and createCustomerSearchDto does not pass them
	 * on.
	 */
	private Market2CustomerContactSearchDto		customerContact;

	private Market2LocationSearchDto			location;

	/**
	 * createdAt, like the attribute fields and layer ids below, is only stored for readers of this
	 * object; createCustomerSearchDto ignores it.
	 */
	private Tupel<Date, Date>					createdAt;

	private Collection<Long>					distributionOrderProjectIds;

	/**
	 * Values are typed only as Serializable, so a reader has to check each value's runtime type
	 * before using it.
	 */
	private Map<Long, Serializable>				attributeValues;

	private Date								attributeDate;

	private Collection<Long>					layerIds;

	/**
	 * allCustomerNumber and invoiceSystemCustomerNumber are text criteria that
	 * createCustomerSearchDto does pass on, as plain search text.
	 */
	private TextSearchDto						allCustomerNumber;

	private TextSearchDto						invoiceSystemCustomerNumber;

	public Market2LocationSearchDto getLocation() {
		return location;
	}

	public void setLocation(Market2LocationSearchDto location) {
		this.location = location;
	}

	public Market2CustomerContactSearchDto getCustomerContact() {
		return customerContact;
	}

	public void setCustomerContact(Market2CustomerContactSearchDto customerContact) {
		this.customerContact = customerContact;
	}

	public TextSearchDto getBusinessPartnerNumber() {
		return businessPartnerNumber;
	}

	public void setBusinessPartnerNumber(TextSearchDto businessPartnerNumber) {
		this.businessPartnerNumber = businessPartnerNumber;
	}

	public TextSearchDto getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(TextSearchDto customerNumber) {
		this.customerNumber = customerNumber;
	}

	public TextSearchDto getCompanyName() {
		return companyName;
	}

	public void setCompanyName(TextSearchDto companyName) {
		this.companyName = companyName;
	}

	public TextSearchDto getFirstName() {
		return firstName;
	}

	public void setFirstName(TextSearchDto firstName) {
		this.firstName = firstName;
	}

	public TextSearchDto getLastName() {
		return lastName;
	}

	public void setLastName(TextSearchDto lastName) {
		this.lastName = lastName;
	}

	public Collection<LegalForm> getLegalForm() {
		return legalForm;
	}

	public void setLegalForm(Collection<LegalForm> legalForm) {
		this.legalForm = legalForm;
	}

	public CustomerTypeDto getCustomerType() {
		return customerType;
	}

	public void setCustomerType(CustomerTypeDto customerType) {
		this.customerType = customerType;
	}

	public Collection<Long> getClassOfBusiness1Ids() {
		return classOfBusiness1Ids;
	}

	public void setClassOfBusiness1Ids(Collection<Long> classOfBusiness1Ids) {
		this.classOfBusiness1Ids = classOfBusiness1Ids;
	}

	public Collection<Long> getClassOfBusiness2Ids() {
		return classOfBusiness2Ids;
	}

	public void setClassOfBusiness2Ids(Collection<Long> classOfBusiness2Ids) {
		this.classOfBusiness2Ids = classOfBusiness2Ids;
	}

	public Collection<Long> getCustomerGroupIds() {
		return customerGroupIds;
	}

	public void setCustomerGroupIds(Collection<Long> customerGroupIds) {
		this.customerGroupIds = customerGroupIds;
	}

	public Tupel<Date, Date> getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Tupel<Date, Date> createdAt) {
		this.createdAt = createdAt;
	}

	public Collection<Long> getDistributionOrderProjectIds() {
		return distributionOrderProjectIds;
	}

	public void setDistributionOrderProjectIds(Collection<Long> distributionOrderProjectIds) {
		this.distributionOrderProjectIds = distributionOrderProjectIds;
	}

	public void setAttributeValues(Map<Long, Serializable> attributeValues) {
		this.attributeValues = attributeValues;
	}

	public Map<Long, Serializable> getAttributeValues() {
		return attributeValues;
	}

	public void setAttributeDate(Date attributeDate) {
		this.attributeDate = attributeDate;
	}

	public Date getAttributeDate() {
		return attributeDate;
	}

	public Collection<Long> getLayerIds() {
		return layerIds;
	}

	public void setLayerIds(Collection<Long> layerIds) {
		this.layerIds = layerIds;
	}

	public TextSearchDto getAllCustomerNumber() {
		return allCustomerNumber;
	}

	public void setAllCustomerNumber(TextSearchDto allCustomerNumber) {
		this.allCustomerNumber = allCustomerNumber;
	}

	public void setInvoiceSystemCustomerNumber(TextSearchDto invoiceSystemCustomerNumber) {
		this.invoiceSystemCustomerNumber = invoiceSystemCustomerNumber;
	}

	public TextSearchDto getInvoiceSystemCustomerNumber() {
		return invoiceSystemCustomerNumber;
	}

	/**
	 * Builds a new CustomerSearchDto from eight criteria: seven text criteria, each reduced to
	 * getSearchText() or to null when the criterion itself is null, plus the location converted by
	 * its own method. Search type, case flag, legal forms, customer type, id collections, contact,
	 * createdAt, attribute values and layer ids are not carried over.
	 */
	public CustomerSearchDto createCustomerSearchDto() {
		CustomerSearchDto csd = new CustomerSearchDto();
		// For example, a customerNumber criterion with search text "4711" and the case-insensitive
		// flag set yields the customer number "4711", and the flag is dropped; a null
		// customerNumber yields null.
		csd.setCustomerNumber(customerNumber == null ? null : customerNumber.getSearchText());
		csd.setCompanyName(companyName == null ? null : companyName.getSearchText());
		csd.setFirstName(firstName == null ? null : firstName.getSearchText());
		csd.setLastName(lastName == null ? null : lastName.getSearchText());
		csd.setBusinessPartnerNumber(businessPartnerNumber == null ? null : businessPartnerNumber.getSearchText());
		// The location is not mapped field by field here; its own createLocationSearchDto builds
		// the nested object.
		csd.setLocationSearchDto(location == null ? null : location.createLocationSearchDto());
		csd.setAllCustomerNumber(allCustomerNumber == null ? null : allCustomerNumber.getSearchText());
		csd.setInvoiceSystemCustomerNumber(invoiceSystemCustomerNumber == null ? null : invoiceSystemCustomerNumber.getSearchText());
		return csd;

	}
}
