package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.offer.AgencyModel;
import de.alrevio.peppergis.client.model.offer.OfferModel;
import de.alrevio.peppergis.dto.base.CustomerFullDto;
import de.alrevio.peppergis.dto.base.CustomerProxyDto;
import de.alrevio.peppergis.type.LegalForm;
import de.alrevio.peppergis.type.Salutation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Client-side customer model. Every getter first loads a proxy through fetchModel, so reading any
 * field can mean a server round trip. The letter and offer relations load separately, on first
 * use, into insertion-ordered sets.
 */
@SuppressWarnings("Duplicates")
public class CustomerModelImpl extends AbstractModel<CustomerFullDto, CustomerProxyDto> implements CustomerModel {

	/**
	 * Null means not yet loaded, which differs from an empty set. isLettersInitialized reports
	 * this without triggering a load.
	 */
	private Set<LetterModel> letters = null;

	@Override
	public void removeLetter(LetterModel letter) {
		if (isProxy())
			commonCaller.fetchModel(this);
		// The set is assigned before the fetch. If fetchChildren throws, the relation stays an
		// empty, initialized set. A customer without an id is unsaved, so it starts empty with no
		// server call.
		if (letters == null) {
			this.letters = new LinkedHashSet<>();
			if (getId() != null) {
				Collection letters = commonCaller.fetchChildren(this, CustomerModelEnum.LETTERS.getPropertyName());
				this.letters.addAll(letters);
			}
		}
		// Removing a letter that is not in the set is a no-op and fires no event. A repeated call,
		// such as one made back while the letter's customer is updated, therefore stops here.
		if (!this.letters.contains(letter))
			return;
		this.letters.remove(letter);
		fireValueChanged(CustomerModelEnum.LETTERS, letter, null);
		// The letter's back-reference is cleared only after the set and listeners are updated. A
		// null entry has no back-reference to clear.
		if (letter != null)
			letter.setCustomer(null);
	}

	@Override
	public void clearLetters() {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (letters == null) {
			this.letters = new LinkedHashSet<>();
			if (getId() != null) {
				Collection letters = commonCaller.fetchChildren(this, CustomerModelEnum.LETTERS.getPropertyName());
				this.letters.addAll(letters);
			}
		}
		// The set is copied before clearing so the back-references can be nulled afterwards.
		// Clearing them while iterating the live set could change it mid-loop.
		ArrayList<LetterModel> letters = new ArrayList<>(this.letters);
		this.letters.clear();
		// One event with null old and new values stands for the whole clear, not one per letter.
		fireValueChanged(CustomerModelEnum.LETTERS, null, null);
		for (LetterModel letter : letters)
			if (letter != null)
				letter.setCustomer(null);
	}

	@Override
	public boolean isLettersEmpty() {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (letters == null) {
			this.letters = new LinkedHashSet<>();
			if (getId() != null) {
				Collection letters = commonCaller.fetchChildren(this, CustomerModelEnum.LETTERS.getPropertyName());
				this.letters.addAll(letters);
			}
		}
		return this.letters.isEmpty();
	}

	@Override
	public boolean containsLetter(LetterModel letter) {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (letters == null) {
			this.letters = new LinkedHashSet<>();
			if (getId() != null) {
				Collection letters = commonCaller.fetchChildren(this, CustomerModelEnum.LETTERS.getPropertyName());
				this.letters.addAll(letters);
			}
		}
		return this.letters.contains(letter);
	}

	@Override
	public boolean isLettersInitialized() {
		return letters != null;
	}

	public static void attachLetters(Collection<? extends CustomerModel> parents) {
		attachLetters(parents, false);
	}

	/**
	 * Loads letters for many customers in one fetchChildrenByParents call instead of one
	 * fetchChildren call per customer. Customers that are null, have no id or are not
	 * CustomerModelImpl are skipped. Unless forced is true, customers whose letters are already
	 * loaded are also skipped.
	 */
	public static void attachLetters(Collection<? extends CustomerModel> parents, boolean forced) {
		Set<CustomerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (CustomerModel parent : parents) {
			if (parent == null)
				continue;
			if (parent.getId() == null)
				continue;
			if (!(parent instanceof CustomerModelImpl))
				continue;
			CustomerModelImpl pimpl = (CustomerModelImpl) parent;
			if (parent.isProxy())
				pimpl.commonCaller.fetchModel(pimpl);
			if ((forced) || (pimpl.letters == null)) {
				filteredParents.add(pimpl);
				// All selected customers must share one CommonCaller instance, because one batch
				// call serves them all. A mix throws RuntimeException before anything is fetched
				// or changed.
				if (commonCaller == null)
					commonCaller = pimpl.commonCaller;
				else if (commonCaller != pimpl.commonCaller)
					throw new RuntimeException();
			}
		}
		if (!filteredParents.isEmpty()) {
			// The fetch runs before any set is replaced, so if it throws, each customer keeps its
			// earlier letters state.
			Collection<LetterModel> children = commonCaller.fetchChildrenByParents(filteredParents, CustomerModelEnum.LETTERS.getPropertyName());
			// Each selected customer gets a fresh empty set, even one with no letters, so it
			// counts as loaded and later calls make no per-customer fetch. With forced, this drops
			// earlier cached contents.
			filteredParents.forEach(item -> {
				item.letters = new LinkedHashSet<>();
			});
			children.forEach(item -> {
				// Children are grouped by the customer each one reports. A letter is placed only
				// if that customer's set is non-null; otherwise it is dropped.
				CustomerModelImpl owner = (CustomerModelImpl) item.getCustomer();
				if ((owner != null) && (owner.letters != null))
					owner.letters.add(item);
			});
		}
	}

	private Salutation salutation;

	@Override
	public Salutation getSalutation() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return salutation;
	}

	@Override
	public void setSalutation(Salutation salutation) {
		setSalutation(salutation, true);
	}

	/**
	 * With setDirty false, the field changes and listeners are told, but the model is not marked
	 * dirty and no ChangeSet entry is recorded. The public setter always passes true.
	 */
	private void setSalutation(Salutation salutation, boolean setDirty) {
		// Calling the getter, not reading the field, loads a proxy before comparing, so the old
		// value is the real one.
		Salutation prev = getSalutation();
		// EqualsBuilder compares null-safely and by equals. Setting null over null, or an equal
		// value, fires nothing.
		if (new EqualsBuilder().append(prev, salutation).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			// The field write sits between startChange and finishChange so the ChangeSet records
			// it under this property name.
			ChangeSet.startChange(this, CustomerModelEnum.SALUTATION.getPropertyName());
		}
		this.salutation = salutation;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(CustomerModelEnum.SALUTATION, salutation, prev);
	}

	private String businessPartnerNumber;

	@Override
	public String getBusinessPartnerNumber() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return businessPartnerNumber;
	}

	@Override
	public void setBusinessPartnerNumber(String businessPartnerNumber) {
		setBusinessPartnerNumber(businessPartnerNumber, true);
	}

	private void setBusinessPartnerNumber(String businessPartnerNumber, boolean setDirty) {
		String prev = getBusinessPartnerNumber();
		if (new EqualsBuilder().append(prev, businessPartnerNumber).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.BUSINESS_PARTNER_NUMBER.getPropertyName());
		}
		this.businessPartnerNumber = businessPartnerNumber;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(CustomerModelEnum.BUSINESS_PARTNER_NUMBER, businessPartnerNumber, prev);
	}

	private AgencyModel agency;

	@Override
	public AgencyModel getAgency() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return agency;
	}

	@Override
	public void setAgency(AgencyModel agency) {
		setAgency(agency, true);
	}

	private void setAgency(AgencyModel agency, boolean setDirty) {
		AgencyModel prev = getAgency();
		// Agencies are compared by identity, so only the same instance counts as unchanged.
		if (prev == agency)
			return;
		// The old agency drops this customer while the field still points to it. The new agency is
		// told only after the field and event are updated, which keeps both sides of the link in
		// step.
		if (prev != null)
			prev.removeCustomer(this);
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.AGENCY.getPropertyName());
		}
		this.agency = agency;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(CustomerModelEnum.AGENCY, agency, prev);
		if (this.agency != null)
			this.agency.addCustomer(this);
	}

	private Set<OfferModel> offers = null;

	@Override
	public int countOffers() {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (offers == null) {
			this.offers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection offers = commonCaller.fetchChildren(this, CustomerModelEnum.OFFERS.getPropertyName());
				this.offers.addAll(offers);
			}
		}
		return this.offers.size();
	}

	@Override
	public Iterator<OfferModel> iterateOffers() {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (offers == null) {
			this.offers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection offers = commonCaller.fetchChildren(this, CustomerModelEnum.OFFERS.getPropertyName());
				this.offers.addAll(offers);
			}
		}
		// The iterator runs over the cached set, which is loaded first if needed.
		return new ImmutableIterator<>(this.offers);
	}

	@Override
	public Iterable<OfferModel> iterableOffers() {
		return new IteratorIterable<>(iterateOffers());
	}

	@Override
	public void addOffer(OfferModel offer) {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (offers == null) {
			this.offers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection offers = commonCaller.fetchChildren(this, CustomerModelEnum.OFFERS.getPropertyName());
				this.offers.addAll(offers);
			}
		}
		// A duplicate add returns early, so no second event fires and setCustomer is not called
		// again. A null offer is stored and announced, but it has no customer to set.
		if (this.offers.contains(offer))
			return;
		this.offers.add(offer);
		fireValueChanged(CustomerModelEnum.OFFERS, offer, null);
		if (offer != null)
			offer.setCustomer(this);
	}

	@Override
	public void removeOffer(OfferModel offer) {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (offers == null) {
			this.offers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection offers = commonCaller.fetchChildren(this, CustomerModelEnum.OFFERS.getPropertyName());
				this.offers.addAll(offers);
			}
		}
		if (!this.offers.contains(offer))
			return;
		this.offers.remove(offer);
		fireValueChanged(CustomerModelEnum.OFFERS, offer, null);
		if (offer != null)
			offer.setCustomer(null);
	}

	@Override
	public void clearOffers() {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (offers == null) {
			this.offers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection offers = commonCaller.fetchChildren(this, CustomerModelEnum.OFFERS.getPropertyName());
				this.offers.addAll(offers);
			}
		}
		// Copy first, then clear, then null each offer's customer, in the same order as
		// clearLetters.
		ArrayList<OfferModel> offers = new ArrayList<>(this.offers);
		this.offers.clear();
		fireValueChanged(CustomerModelEnum.OFFERS, null, null);
		for (OfferModel offer : offers)
			if (offer != null)
				offer.setCustomer(null);
	}

	@Override
	public boolean isOffersEmpty() {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (offers == null) {
			this.offers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection offers = commonCaller.fetchChildren(this, CustomerModelEnum.OFFERS.getPropertyName());
				this.offers.addAll(offers);
			}
		}
		return this.offers.isEmpty();
	}

	@Override
	public boolean containsOffer(OfferModel offer) {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (offers == null) {
			this.offers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection offers = commonCaller.fetchChildren(this, CustomerModelEnum.OFFERS.getPropertyName());
				this.offers.addAll(offers);
			}
		}
		return this.offers.contains(offer);
	}

	@Override
	public boolean isOffersInitialized() {
		return offers != null;
	}

	public static void attachOffers(Collection<? extends CustomerModel> parents) {
		attachOffers(parents, false);
	}

	/**
	 * Same batch loading as attachLetters, applied to offers. With no usable parents it makes no
	 * server call at all.
	 */
	public static void attachOffers(Collection<? extends CustomerModel> parents, boolean forced) {
		Set<CustomerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (CustomerModel parent : parents) {
			if (parent == null)
				continue;
			if (parent.getId() == null)
				continue;
			if (!(parent instanceof CustomerModelImpl))
				continue;
			CustomerModelImpl pimpl = (CustomerModelImpl) parent;
			if (parent.isProxy())
				pimpl.commonCaller.fetchModel(pimpl);
			if ((forced) || (pimpl.offers == null)) {
				filteredParents.add(pimpl);
				// One shared CommonCaller is required here too; a mismatch throws before the
				// fetch.
				if (commonCaller == null)
					commonCaller = pimpl.commonCaller;
				else if (commonCaller != pimpl.commonCaller)
					throw new RuntimeException();
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<OfferModel> children = commonCaller.fetchChildrenByParents(filteredParents, CustomerModelEnum.OFFERS.getPropertyName());
			filteredParents.forEach(item -> {
				item.offers = new LinkedHashSet<>();
			});
			children.forEach(item -> {
				CustomerModelImpl owner = (CustomerModelImpl) item.getCustomer();
				if ((owner != null) && (owner.offers != null))
					owner.offers.add(item);
			});
		}
	}

	private Boolean isPrincipal;

	@Override
	public Boolean getIsPrincipal() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return isPrincipal;
	}

	@Override
	public void setIsPrincipal(Boolean isPrincipal) {
		setIsPrincipal(isPrincipal, true);
	}

	private void setIsPrincipal(Boolean isPrincipal, boolean setDirty) {
		Boolean prev = getIsPrincipal();
		if (new EqualsBuilder().append(prev, isPrincipal).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.IS_PRINCIPAL.getPropertyName());
		}
		this.isPrincipal = isPrincipal;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(CustomerModelEnum.IS_PRINCIPAL, isPrincipal, prev);
	}

	private Boolean isServiceProvider;

	@Override
	public Boolean getIsServiceProvider() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return isServiceProvider;
	}

	@Override
	public void setIsServiceProvider(Boolean isServiceProvider) {
		setIsServiceProvider(isServiceProvider, true);
	}

	private void setIsServiceProvider(Boolean isServiceProvider, boolean setDirty) {
		Boolean prev = getIsServiceProvider();
		if (new EqualsBuilder().append(prev, isServiceProvider).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.IS_SERVICE_PROVIDER.getPropertyName());
		}
		this.isServiceProvider = isServiceProvider;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(CustomerModelEnum.IS_SERVICE_PROVIDER, isServiceProvider, prev);
	}

	private Boolean isConsignee;

	@Override
	public Boolean getIsConsignee() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return isConsignee;
	}

	@Override
	public void setIsConsignee(Boolean isConsignee) {
		setIsConsignee(isConsignee, true);
	}

	private void setIsConsignee(Boolean isConsignee, boolean setDirty) {
		Boolean prev = getIsConsignee();
		if (new EqualsBuilder().append(prev, isConsignee).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.IS_CONSIGNEE.getPropertyName());
		}
		this.isConsignee = isConsignee;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(CustomerModelEnum.IS_CONSIGNEE, isConsignee, prev);
	}

	private Boolean isPartner;

	@Override
	public Boolean getIsPartner() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return isPartner;
	}

	@Override
	public void setIsPartner(Boolean isPartner) {
		setIsPartner(isPartner, true);
	}

	private void setIsPartner(Boolean isPartner, boolean setDirty) {
		Boolean prev = getIsPartner();
		if (new EqualsBuilder().append(prev, isPartner).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.IS_PARTNER.getPropertyName());
		}
		this.isPartner = isPartner;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(CustomerModelEnum.IS_PARTNER, isPartner, prev);
	}

	private LegalForm legalForm;

	@Override
	public LegalForm getLegalForm() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return legalForm;
	}

	@Override
	public void setLegalForm(LegalForm legalForm) {
		setLegalForm(legalForm, true);
	}

	private void setLegalForm(LegalForm legalForm, boolean setDirty) {
		LegalForm prev = getLegalForm();
		if (new EqualsBuilder().append(prev, legalForm).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.LEGAL_FORM.getPropertyName());
		}
		this.legalForm = legalForm;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(CustomerModelEnum.LEGAL_FORM, legalForm, prev);
	}

	private ClassOfBusinessModel classOfBusiness1;

	@Override
	public ClassOfBusinessModel getClassOfBusiness1() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return classOfBusiness1;
	}

	@Override
	public void setClassOfBusiness1(ClassOfBusinessModel classOfBusiness1) {
		setClassOfBusiness1(classOfBusiness1, true);
	}

	private void setClassOfBusiness1(ClassOfBusinessModel classOfBusiness1, boolean setDirty) {
		ClassOfBusinessModel prev = getClassOfBusiness1();
		// Compared by identity, not equals. A different instance with equal contents still counts
		// as a change and fires an event.
		if (prev == classOfBusiness1)
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.CLASS_OF_BUSINESS1.getPropertyName());
		}
		this.classOfBusiness1 = classOfBusiness1;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(CustomerModelEnum.CLASS_OF_BUSINESS1, classOfBusiness1, prev);
	}

	private ClassOfBusinessModel classOfBusiness2;

	@Override
	public ClassOfBusinessModel getClassOfBusiness2() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return classOfBusiness2;
	}

	@Override
	public void setClassOfBusiness2(ClassOfBusinessModel classOfBusiness2) {
		setClassOfBusiness2(classOfBusiness2, true);
	}

	private void setClassOfBusiness2(ClassOfBusinessModel classOfBusiness2, boolean setDirty) {
		ClassOfBusinessModel prev = getClassOfBusiness2();
		if (prev == classOfBusiness2)
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.CLASS_OF_BUSINESS2.getPropertyName());
		}
		this.classOfBusiness2 = classOfBusiness2;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(CustomerModelEnum.CLASS_OF_BUSINESS2, classOfBusiness2, prev);
	}

	private CustomerGroupModel customerGroup;

	@Override
	public CustomerGroupModel getCustomerGroup() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return customerGroup;
	}

	@Override
	public void setCustomerGroup(CustomerGroupModel customerGroup) {
		setCustomerGroup(customerGroup, true);
	}

	private void setCustomerGroup(CustomerGroupModel customerGroup, boolean setDirty) {
		CustomerGroupModel prev = getCustomerGroup();
		if (prev == customerGroup)
			return;
		// Same two-sided link upkeep as setAgency: detach from the old group first, attach to the
		// new group last.
		if (prev != null)
			prev.removeCustomer(this);
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.CUSTOMER_GROUP.getPropertyName());
		}
		this.customerGroup = customerGroup;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(CustomerModelEnum.CUSTOMER_GROUP, customerGroup, prev);
		if (this.customerGroup != null)
			this.customerGroup.addCustomer(this);
	}

	private String information;

	@Override
	public String getInformation() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return information;
	}

	@Override
	public void setInformation(String information) {
		setInformation(information, true);
	}

	private void setInformation(String information, boolean setDirty) {
		String prev = getInformation();
		if (new EqualsBuilder().append(prev, information).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.INFORMATION.getPropertyName());
		}
		this.information = information;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(CustomerModelEnum.INFORMATION, information, prev);
	}

	private String url;

	@Override
	public String getUrl() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return url;
	}

	@Override
	public void setUrl(String url) {
		setUrl(url, true);
	}

	private void setUrl(String url, boolean setDirty) {
		String prev = getUrl();
		if (new EqualsBuilder().append(prev, url).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.URL.getPropertyName());
		}
		this.url = url;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(CustomerModelEnum.URL, url, prev);
	}

	private List<CustomerContactModel> customerContacts = null;

}
