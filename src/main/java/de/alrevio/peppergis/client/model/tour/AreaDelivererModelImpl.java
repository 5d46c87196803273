/*
 * Client-side model of an area deliverer: scalar fields, a service-provider reference, two
 * single-child Holders and many child sets, each loaded from a CommonCaller only when first
 * needed. Reads resolve a proxy through commonCaller.fetchModel first. Child sets are filled per
 * instance through fetchChildren or, for many deliverers at once, by the static attach methods in
 * one fetchChildrenByParents call. Scalar setters mark the model dirty and record the change in
 * ChangeSet, while child mutators only fire a change event and keep each child's back-reference in
 * step. updateByDto, updateMasterRelationsByDto and checkStaleByDto take server DTOs in; createDto
 * and createProxy build them.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.AreaDelivererFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererProxyDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;
import org.ralsarix.util.datatypes.Holder;
import de.alrevio.peppergis.client.model.mobile.AccountModel;
import de.alrevio.peppergis.dto.tour.AreaDelivererSurchargeDto;
import de.alrevio.peppergis.type.AcademicTitle;
import de.alrevio.peppergis.type.Salutation;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.staff.AreaDelivererApplicantFeedbackModel;
import de.alrevio.peppergis.type.DelivererSource;
import de.alrevio.peppergis.client.model.message.EquipmentRequestModel;
import de.alrevio.peppergis.client.model.message.RemainFetchingRequestModel;
import de.alrevio.peppergis.client.model.staff.AreaDelivererPayrollModel;
import de.alrevio.peppergis.dto.message.EquipmentRequestDto;
import de.alrevio.peppergis.dto.message.RemainFetchingRequestDto;
import de.alrevio.peppergis.dto.mobile.AccountDto;
import de.alrevio.peppergis.dto.staff.AreaDelivererApplicantFeedbackDto;
import de.alrevio.peppergis.dto.staff.AreaDelivererPayrollDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererAttributeValueDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererBranchDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDocumentDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererEmploymentDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererHistoryDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererHolidaySettingsDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererLayerRelationDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererLoanObjectRelationDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererLocationDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererMaxSalaryDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererMaxValueSetDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererNightSurchargeDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererPostcodeFavoriteDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererRegularDeliveryAreaRelationDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererRelativeCommunicationDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererRewardDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererStatusObjectDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererStatusTimeWindowDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererVehicleDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererWorkingTimesDto;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.client.model.message.EquipmentRequestModelImpl;
import de.alrevio.peppergis.client.model.message.RemainFetchingRequestModelImpl;
import de.alrevio.peppergis.client.model.mobile.AccountModelImpl;
import de.alrevio.peppergis.client.model.staff.AreaDelivererApplicantFeedbackModelImpl;
import de.alrevio.peppergis.client.model.staff.AreaDelivererPayrollModelImpl;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.exception.StaleStateException;

/**
 * Client model of an area deliverer. While it is a proxy, its fields are filled by fetchModel on
 * first access. Each child collection is fetched separately and only when first used.
 *
 * Model whose child collections and account load lazily from the CommonCaller. A null field means
 * "not loaded yet". An empty set, or a Holder with a null element, means "loaded, nothing there".
 * Every accessor first resolves a proxy through fetchModel.
 *
 * Client model for an area deliverer. Each child collection is null until first loaded, either
 * lazily per instance or in bulk through the attach methods.
 *
 * Client-side model of an area deliverer. While it is a proxy, reads and collection calls first
 * load the full state through commonCaller. Each child collection stays null until first use and
 * then holds a LinkedHashSet, which keeps server order and drops duplicates.
 *
 * Client model of an area deliverer with three lazily loaded child collections: status objects,
 * regular delivery area relations and postcode favorites. Every mutator keeps each child's
 * back-reference to this deliverer in step with the set and fires a change event.
 *
 ** Entity representing a deliverer of an area.
 *
 * Client-side model of an area deliverer. A proxy instance loads its full state through
 * commonCaller on first access. Each child collection is loaded on first use, or for many
 * deliverers at once through the static attach methods.
 *
 * Client-side model of an area deliverer. Every child set follows one rule: null means "not loaded
 * yet" and an empty set means "loaded, no entries". Proxy instances pull their full state through
 * commonCaller the first time a getter needs it.
 *
 * Client model for an area deliverer. The full DTO type carries the scalar fields and the child
 * collections, while createProxy fills only identity into the proxy DTO type.
 */
public class AreaDelivererModelImpl extends AbstractModel<AreaDelivererFullDto, AreaDelivererProxyDto> implements AreaDelivererModel {
	/**
	 * Scalar properties are copied from the full DTO by updateByDto and changed through the
	 * private setter overloads. Getters return them only after a proxy has been resolved, and
	 * setProxy(true) leaves them as they are, so a re-proxied model still holds its last known
	 * values until the next load.
	 */
	private String delivererNumber;
	private String lastName;
	private String firstName;
	/**
	 * Child sets for branches, vehicles and status time windows. Besides the lazy load in the
	 * accessors, updateMasterRelationsByDto refills them from the DTO or sets them back to null
	 * when the DTO carries no array, and setProxy(true) nulls them as well.
	 */
	private Set<AreaDelivererBranchModel> branchs = null;
	private Set<AreaDelivererVehicleModel> vehicles = null;
	private Set<AreaDelivererStatusTimeWindowModel> statusTimeWindows = null;
	/**
	 * Stored as the Date reference given by the DTO or the setter, not as a copy, so later changes
	 * to that Date object show up here without an event.
	 */
	private Date birthday;
	private String phoneNumber;
	private String mobileNumber;
	private String email;
	/**
	 * The single employment child is kept in a Holder so the looked-up-but-empty state has its own
	 * value. getEmployment creates the Holder, attachEmployments replaces it, updateByDto may
	 * prepare an empty one, and setProxy(true) resets it to null.
	 */
	private Holder<AreaDelivererEmploymentModel> employment;

	/**
	 * Properties of the deliverer model, each mapped to the property name used for change tracking and fetching.
	 */
	public enum AreaDelivererModelEnum {
		DELIVERER_NUMBER("delivererNumber"),
		LAST_NAME("lastName"),
		FIRST_NAME("firstName"),
		BRANCHS("branchs"),
		VEHICLES("vehicles"),
		STATUS_TIME_WINDOWS("statusTimeWindows"),
		BIRTHDAY("birthday"),
		PHONE_NUMBER("phoneNumber"),
		MOBILE_NUMBER("mobileNumber"),
		EMAIL("email"),
		EMPLOYMENT("employment"),
		REWARD("reward"),
		NIGHT_SURCHARGE("nightSurcharge"),
		MAX_SALARY("maxSalary"),
		ACCOUNT("account"),
		AREA_DELIVERER_LAYER_RELATIONS("areaDelivererLayerRelations"),
		LOGO("logo"),
		WORKING_TIMES("workingTimes"),
		HOLIDAY_SETTINGS("holidaySettings"),
		AREA_DELIVERER_ATTRIBUTE_VALUES("areaDelivererAttributeValues"),
		EXTERNAL_NUMBER("externalNumber"),
		SALUTATION("salutation"),
		ACADEMIC_TITLE("academicTitle"),
		DOCUMENTS("documents"),
		AREA_DELIVERER_LOAN_OBJECT_RELATIONS("areaDelivererLoanObjectRelations"),
		AREA_DELIVERER_STATUS_OBJECT("areaDelivererStatusObject"),
		REGULAR_DELIVERY_AREA_RELATIONS("regularDeliveryAreaRelations"),
		POSTCODE_FAVORITES("postcodeFavorites"),
		DELIVERER_RELATIVE_COMMUNICATIONS("delivererRelativeCommunications"),
		BIRTH_NAME("birthName"),
		AREA_DELIVERER_SERVICE_PROVIDER("areaDelivererServiceProvider"),
		LOCATIONS("locations"),
		MAX_VALUE_SETS("maxValueSets"),
		DELIVERER_HISTORIES("delivererHistories"),
		APPLICANT_NUMBER("applicantNumber"),
		APPLICANT_HASH("applicantHash"),
		APPLICANT_SALT("applicantSalt"),
		APPLICANT_CONFIRMED("applicantConfirmed"),
		APPLICANT_DESCRIPTION("applicantDescription"),
		FEEDBACKS("feedbacks"),
		SOURCE("source"),
		RELEASED_FROM_WORK_DATE("releasedFromWorkDate"),
		EQUIPMENT_REQUESTS("equipmentRequests"),
		REMAIN_FETCHING_REQUESTS("remainFetchingRequests"),
		PAYROLLS("payrolls"),
		NOTES("notes"), SURCHARGE("surcharge");

		private String propertyName;

		AreaDelivererModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		/**
		 * Returns the key this class hands to ChangeSet.startChange and to every commonCaller
		 * fetch call (fetchChildren, fetchChild, fetchChildrenByParents) for the property;
		 * changing the string changes what all of those calls receive for that constant.
		 */
		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * No-argument constructor for a new, unsaved deliverer. It opens and immediately finishes a
	 * ChangeSet change for this instance with a null property name before any field is set. All
	 * child sets start null; while getId() returns null, the first access to one creates it empty
	 * without a server call.
	 */
	public AreaDelivererModelImpl() {
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Constructor for a model identified by a server id and bound to the CommonCaller that later
	 * serves fetchModel and every child fetch for this instance. Unlike the no-argument
	 * constructor, it writes nothing to ChangeSet.
	 */
	public AreaDelivererModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * While the model is a proxy, fetchModel loads its full state first, so the field is read
	 * after that load rather than from the bare proxy.
	 */
	@Override
	public String getDelivererNumber() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return delivererNumber;
	}

	/**
	 * Public entry point. It passes true to the private overload, so a change made through the
	 * public setter is always marked dirty and recorded in ChangeSet.
	 */
	@Override
	public void setDelivererNumber(String delivererNumber) {
		setDelivererNumber(delivererNumber, true);
	}

	/**
	 * Shared by the public setter. Steps: read the old value through the getter, return early if
	 * it equals the new one, otherwise mark dirty and wrap the assignment in a ChangeSet
	 * start/finish pair for the property name, then fire the change event with new and old values.
	 * Example: old "D-17", new "D-17" returns with no event; old null, new "D-17" marks dirty and
	 * fires ("D-17", null).
	 */
	private void setDelivererNumber(String delivererNumber, boolean setDirty) {
		// Read through the getter, not the field, so a proxy is loaded before the comparison;
		// comparing against the field of an unloaded proxy would test against a value that was
		// never fetched.
		String oldDelivererNumber = getDelivererNumber();
		// EqualsBuilder compares null-safely: null against null counts as equal and returns early,
		// while null against a value counts as a change.
		if ((new EqualsBuilder()).append(oldDelivererNumber, delivererNumber).isEquals()) {
			return;
		}

		// The dirty flag and the ChangeSet entry are written only when setDirty is true; the
		// assignment and the event below happen either way.
		if (setDirty) {		
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererModelEnum.DELIVERER_NUMBER.getPropertyName());
		}
		// The assignment sits between startChange and finishChange, so ChangeSet sees the value
		// change inside the bracket it opened for this property.
		this.delivererNumber = delivererNumber;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Fired after finishChange, so listeners see the new value already stored and the
		// ChangeSet entry already closed.
		fireValueChanged(AreaDelivererModelEnum.DELIVERER_NUMBER, delivererNumber, oldDelivererNumber);
	}

	/**
	 * Resolves a proxy through fetchModel, then returns the last name as loaded or as last set
	 * locally.
	 */
	@Override
	public String getLastName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return lastName;
	}

	/**
	 * Delegates with setDirty true, so every public change of the last name is marked dirty and
	 * recorded.
	 */
	@Override
	public void setLastName(String lastName) {
		setLastName(lastName, true);
	}

	/**
	 * Same compare, dirty, ChangeSet and event sequence as the deliverer-number setter, keyed on
	 * LAST_NAME. An unchanged name, including null set over null, fires nothing and leaves the
	 * dirty flag alone.
	 */
	private void setLastName(String lastName, boolean setDirty) {
		String oldLastName = getLastName();
		if ((new EqualsBuilder()).append(oldLastName, lastName).isEquals()) {
			return;
		}

		if (setDirty) {		
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererModelEnum.LAST_NAME.getPropertyName());
		}
		this.lastName = lastName;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererModelEnum.LAST_NAME, lastName, oldLastName);
	}

	/**
	 * Loads a proxy first, then returns the first name field.
	 */
	@Override
	public String getFirstName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return firstName;
	}

	/**
	 * Public form; always records the change by passing true.
	 */
	@Override
	public void setFirstName(String firstName) {
		setFirstName(firstName, true);
	}

	/**
	 * Compares through EqualsBuilder, and only on a real change marks dirty, records FIRST_NAME in
	 * ChangeSet, stores the value and fires the event with new then old value. Example: "Ann" over
	 * "Anna" fires ("Ann", "Anna").
	 */
	private void setFirstName(String firstName, boolean setDirty) {
		String oldFirstName = getFirstName();
		if ((new EqualsBuilder()).append(oldFirstName, firstName).isEquals()) {
			return;
		}

		if (setDirty) {		
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererModelEnum.FIRST_NAME.getPropertyName());
		}
		this.firstName = firstName;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererModelEnum.FIRST_NAME, firstName, oldFirstName);
	}

	/**
	 * Returns the number of branches, loading them if needed. The load runs once per instance: the
	 * first call creates the set and, only if getId() is non-null, asks commonCaller for the
	 * children; later calls find the set non-null and skip the server. Example: a saved deliverer
	 * with two branches on the server returns 2 and keeps both; an unsaved one returns 0 without
	 * any call.
	 */
	@Override
	public int countBranchs() {
		// Resolved before the null check below, so that check sees the state the full load leaves
		// behind.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (branchs == null) {
			// The set is created before the fetch, so a model without an id ends up with an empty,
			// loaded set instead of staying null and retrying on every call.
			branchs = new LinkedHashSet<>();
			// A model without an id has nothing on the server yet, so the fetch is skipped.
			if (getId() != null) {
				// fetchChildren returns a raw Collection; its elements are added unchecked and are
				// taken to be branch models.
				Collection branchsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.BRANCHS.getPropertyName());
				branchs.addAll(branchsCollection);
			}
		}
		// Counts the local set, so branches added but not yet saved are included and removed ones
		// are not.
		return branchs.size();
	}

	/**
	 * Loads the set in the same way as countBranchs, then wraps the set in an ImmutableIterator
	 * for the caller.
	 */
	@Override
	public Iterator<AreaDelivererBranchModel> iterateBranchs() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (branchs == null) {
			branchs = new LinkedHashSet<>();
			if (getId() != null) {
				Collection branchsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.BRANCHS.getPropertyName());
				branchs.addAll(branchsCollection);
			}
		}
		return new ImmutableIterator<>(branchs);
	}

	/**
	 * Built from a single iterateBranchs() call, so any load happens when this method runs, not
	 * when a loop over the result later starts.
	 */
	@Override
	public Iterable<AreaDelivererBranchModel> iterableBranchs() {
		return new IteratorIterable<>(iterateBranchs());
	}

	/**
	 * Adds a branch and points its deliverer back to this model. The set is loaded first so the
	 * duplicate check also sees server-side branches; otherwise adding a branch that already
	 * exists on the server would pass the check and fire a second add event.
	 */
	@Override
 	@SuppressWarnings("unchecked")
	public void addBranch(AreaDelivererBranchModel branch) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (branchs == null) {
			branchs = new LinkedHashSet<>();
			if (getId() != null) {
				Collection branchsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.BRANCHS.getPropertyName());
				branchs.addAll(branchsCollection);
			}
		}
		// Already present, including a repeated null, means no event and no back-reference call.
		if (branchs.contains(branch)) {
			return;
		}
		// Unlike the scalar setters, a child change writes no dirty flag and no ChangeSet entry
		// here; only the event below and the child's own setDeliverer record it.
		branchs.add(branch);
		// The event carries the added branch as the new value and null as the old one.
		fireValueChanged(AreaDelivererModelEnum.BRANCHS, branch, null);
		// The back-reference is set after the set changed and the event fired; a null branch is
		// stored in the set but has no back-reference to set.
		if (branch != null) {
			branch.setDeliverer(this);
		}
	}

	/**
	 * Removes a branch and clears its back-reference. Loading first lets a branch that so far
	 * exists only on the server be found and removed on the very first call.
	 */
	@Override
 	@SuppressWarnings("unchecked")
	public void removeBranch(AreaDelivererBranchModel branch) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (branchs == null) {
			branchs = new LinkedHashSet<>();
			if (getId() != null) {
				Collection branchsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.BRANCHS.getPropertyName());
				branchs.addAll(branchsCollection);
			}
		}
		// A branch that is not in the set returns at once, with no event and its back-reference
		// untouched.
		if (!branchs.contains(branch)) {
			return;
		}
		branchs.remove(branch);
		// The removed branch goes in the same argument position the add event uses, with null as
		// the old value; listeners tell add from remove by checking the set afterwards.
		fireValueChanged(AreaDelivererModelEnum.BRANCHS, branch, null);
		if (branch != null) {
			// Cleared only after the branch has left the set.
			branch.setDeliverer(null);
		}
	}

	/**
	 * Empties the branch set and detaches every former member. Because the set is loaded first,
	 * branches known only on the server are detached too, not just those added in this session.
	 */
	@Override
 	@SuppressWarnings("unchecked")
	public void clearBranchs() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (branchs == null) {
			branchs = new LinkedHashSet<>();
			if (getId() != null) {
				Collection branchsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.BRANCHS.getPropertyName());
				branchs.addAll(branchsCollection);
			}
		}
		// Snapshot taken before clear(), so the former members are still known when their
		// back-references are reset below.
		ArrayList<AreaDelivererBranchModel> oldBranchs = new ArrayList<>(branchs);
		branchs.clear();
		// One event with null for both values stands for the whole clear; it fires even when the
		// set was already empty.
		fireValueChanged(AreaDelivererModelEnum.BRANCHS, null, null);
		// Iterates the snapshot, not the now-empty set; null entries in it get no setDeliverer
		// call.
		for (AreaDelivererBranchModel oldBranch : oldBranchs) {
			if (oldBranch != null) {
				oldBranch.setDeliverer(null);
			}
		}
	}

	/**
	 * Loads the set if needed before answering; isBranchsInitialized answers without any load.
	 */
	@Override
	public boolean isBranchsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (branchs == null) {
			branchs = new LinkedHashSet<>();
			if (getId() != null) {
				Collection branchsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.BRANCHS.getPropertyName());
				branchs.addAll(branchsCollection);
			}
		}
		return branchs.isEmpty();
	}

	/**
	 * Membership test on the loaded set, so it relies on the branch model's equals and hashCode
	 * just as the LinkedHashSet does.
	 */
	@Override
	public boolean containsBranch(AreaDelivererBranchModel branch) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (branchs == null) {
			branchs = new LinkedHashSet<>();
			if (getId() != null) {
				Collection branchsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.BRANCHS.getPropertyName());
				branchs.addAll(branchsCollection);
			}
		}
		return branchs.contains(branch);
	}

	/**
	 * Reports whether the set is loaded, without resolving a proxy or calling the server. Example:
	 * right after setProxy(true) it returns false; after countBranchs it returns true even when
	 * the count was 0.
	 */
	@Override
	public boolean isBranchsInitialized() {
		return branchs != null;
	}

	/**
	 * Unforced form: deliverers whose branch set already exists are left as they are.
	 */
	public static void attachBranchs(Collection<? extends AreaDelivererModel> parents) {
		attachBranchs(parents, false);
	}
	
	/**
	 * Loads the branch sets of many deliverers with one fetchChildrenByParents call. Each usable
	 * parent is resolved if it is a proxy, then taken if forced or not yet loaded; all taken
	 * parents must share one CommonCaller. Every taken parent gets a fresh empty set, and each
	 * returned child is placed by its own getDeliverer back-reference. Example: parents A
	 * (loaded), B (proxy, unloaded), C (no id), unforced: C and A are skipped, B is resolved, and
	 * one call for {B} fills B's set.
	 */
	@SuppressWarnings("unchecked")
	public static void attachBranchs(Collection<? extends AreaDelivererModel> parents, boolean forced) {
		
		// A HashSet, so the same parent passed twice is taken once and fetched once.
		Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaDelivererModel parent : parents) {

			// Null parents, parents without an id and other AreaDelivererModel implementations are
			// skipped without error, since only this class has the branchs field to fill.
			if (parent == null || parent.getId() == null || (!(parent instanceof AreaDelivererModelImpl))) {
				continue;
			}
			AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl)parent;
			
			// The proxy is resolved before the loaded check, so the check sees the state after the
			// full load.
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}

			// Unforced calls skip any parent that already holds a set, even an empty one, which
			// keeps local adds that are not yet saved.
			if (!forced && parentImpl.branchs != null) {
				continue;
			}
			filteredParents.add(parentImpl);
			// The first taken parent fixes the caller; every later one must be the very same
			// instance, compared by reference.
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			}
			else if (commonCaller != parentImpl.commonCaller) {
				// Thrown during the scan, before any fetch or set replacement; proxies resolved
				// earlier in the loop stay resolved.
				throw new RuntimeException();
			}
		}
		
		// Nothing to load: return without a server call, which also keeps the still-null
		// commonCaller from being used.
		if (filteredParents.isEmpty()) {
			return;
		}
		// One round trip for all taken parents; the result is cast unchecked to branch models.
		Collection<AreaDelivererBranchModel> children = (Collection<AreaDelivererBranchModel>)commonCaller.fetchChildrenByParents(filteredParents, AreaDelivererModelEnum.BRANCHS.getPropertyName());
		// Every taken parent gets a new empty set before distribution, so a parent with no
		// branches on the server ends up loaded and empty, not null. With forced, this discards
		// the previous contents, including unsaved adds.
		filteredParents.forEach(parent -> parent.branchs = new LinkedHashSet<>());
		// Children are matched to parents only through their own back-reference; no setDeliverer
		// call and no change event happen here.
		children.forEach(child -> {
			AreaDelivererModelImpl parent = (AreaDelivererModelImpl)child.getDeliverer();
			// A child without a deliverer, or whose deliverer holds no set, is dropped.
			if (parent != null && parent.branchs != null) {
				parent.branchs.add(child);
			}
		});
	}

	/**
	 * Same lazy load as the branch count, keyed on VEHICLES: fetched once if the model has an id,
	 * then counted locally. Example: one vehicle on the server plus one added locally gives 2.
	 */
	@Override
	public int countVehicles() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Null is the only state that triggers a load; an empty set counts as loaded and returns 0
		// without asking the server again.
		if (vehicles == null) {
			vehicles = new LinkedHashSet<>();
			// The id test keeps an unsaved deliverer from sending a child query it cannot answer.
			if (getId() != null) {
				Collection vehiclesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.VEHICLES.getPropertyName());
				vehicles.addAll(vehiclesCollection);
			}
		}
		return vehicles.size();
	}

	/**
	 * Ensures the vehicle set is loaded, then wraps it in an ImmutableIterator.
	 */
	@Override
	public Iterator<AreaDelivererVehicleModel> iterateVehicles() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (vehicles == null) {
			vehicles = new LinkedHashSet<>();
			if (getId() != null) {
				Collection vehiclesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.VEHICLES.getPropertyName());
				vehicles.addAll(vehiclesCollection);
			}
		}
		return new ImmutableIterator<>(vehicles);
	}

	/**
	 * Takes one iterator from iterateVehicles at call time, so the load happens here.
	 */
	@Override
	public Iterable<AreaDelivererVehicleModel> iterableVehicles() {
		return new IteratorIterable<>(iterateVehicles());
	}

	/**
	 * Adds a vehicle after loading the set, so a server-side duplicate is caught by contains and
	 * produces no event.
	 */
	@Override
 	@SuppressWarnings("unchecked")
	public void addVehicle(AreaDelivererVehicleModel vehicle) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (vehicles == null) {
			vehicles = new LinkedHashSet<>();
			if (getId() != null) {
				Collection vehiclesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.VEHICLES.getPropertyName());
				vehicles.addAll(vehiclesCollection);
			}
		}
		// Repeated adds of the same vehicle return here with no event and no setDeliverer call.
		if (vehicles.contains(vehicle)) {
			return;
		}
		vehicles.add(vehicle);
		// Fired with the vehicle as new value and null as old; no dirty flag or ChangeSet entry is
		// written for the change.
		fireValueChanged(AreaDelivererModelEnum.VEHICLES, vehicle, null);
		// Null vehicles are allowed in the set but get no back-reference.
		if (vehicle != null) {
			vehicle.setDeliverer(this);
		}
	}

	/**
	 * Removes a vehicle and clears its deliverer; nothing happens if it is not in the loaded set.
	 */
	@Override
 	@SuppressWarnings("unchecked")
	public void removeVehicle(AreaDelivererVehicleModel vehicle) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (vehicles == null) {
			vehicles = new LinkedHashSet<>();
			if (getId() != null) {
				Collection vehiclesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.VEHICLES.getPropertyName());
				vehicles.addAll(vehiclesCollection);
			}
		}
		// The contains check keeps a foreign vehicle's back-reference from being cleared by
		// mistake.
		if (!vehicles.contains(vehicle)) {
			return;
		}
		vehicles.remove(vehicle);
		// Remove events carry the vehicle in the new-value slot and null as old, like add events.
		fireValueChanged(AreaDelivererModelEnum.VEHICLES, vehicle, null);
		if (vehicle != null) {
			vehicle.setDeliverer(null);
		}
	}

	/**
	 * Loads, snapshots, clears, fires one event with two nulls, then sets every former vehicle's
	 * deliverer to null.
	 */
	@Override
 	@SuppressWarnings("unchecked")
	public void clearVehicles() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (vehicles == null) {
			vehicles = new LinkedHashSet<>();
			if (getId() != null) {
				Collection vehiclesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.VEHICLES.getPropertyName());
				vehicles.addAll(vehiclesCollection);
			}
		}
		// Copy taken before clearing, because the set itself is empty by the time the
		// back-references are reset.
		ArrayList<AreaDelivererVehicleModel> oldVehicles = new ArrayList<>(vehicles);
		vehicles.clear();
		// A single event covers all removed vehicles; listeners get no per-vehicle notice.
		fireValueChanged(AreaDelivererModelEnum.VEHICLES, null, null);
		for (AreaDelivererVehicleModel oldVehicle : oldVehicles) {
			if (oldVehicle != null) {
				oldVehicle.setDeliverer(null);
			}
		}
	}

	/**
	 * Loads if needed, then reports emptiness; it can trigger a server call, unlike
	 * isVehiclesInitialized.
	 */
	@Override
	public boolean isVehiclesEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (vehicles == null) {
			vehicles = new LinkedHashSet<>();
			if (getId() != null) {
				Collection vehiclesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.VEHICLES.getPropertyName());
				vehicles.addAll(vehiclesCollection);
			}
		}
		return vehicles.isEmpty();
	}

	/**
	 * Loads if needed; membership uses the vehicle model's equals and hashCode.
	 */
	@Override
	public boolean containsVehicle(AreaDelivererVehicleModel vehicle) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (vehicles == null) {
			vehicles = new LinkedHashSet<>();
			if (getId() != null) {
				Collection vehiclesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.VEHICLES.getPropertyName());
				vehicles.addAll(vehiclesCollection);
			}
		}
		return vehicles.contains(vehicle);
	}

	/**
	 * True once the set exists, whether it came from a lazy load, an attach call or a DTO update;
	 * no server call.
	 */
	@Override
	public boolean isVehiclesInitialized() {
		return vehicles != null;
	}

	/**
	 * Unforced bulk load of vehicles for the given deliverers.
	 */
	public static void attachVehicles(Collection<? extends AreaDelivererModel> parents) {
		attachVehicles(parents, false);
	}
	
	/**
	 * Vehicle counterpart of attachBranchs: filters parents, checks that they share one
	 * CommonCaller, fetches all vehicles in one call, gives each taken parent a fresh set and
	 * sorts the vehicles in by their getDeliverer reference.
	 */
	@SuppressWarnings("unchecked")
	public static void attachVehicles(Collection<? extends AreaDelivererModel> parents, boolean forced) {
		
		Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaDelivererModel parent : parents) {

			// Only saved AreaDelivererModelImpl parents can be filled; anything else is passed
			// over.
			if (parent == null || parent.getId() == null || (!(parent instanceof AreaDelivererModelImpl))) {
				continue;
			}
			AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl)parent;
			
			// Resolving first lets a full load that already filled the vehicles make the parent
			// skippable below.
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}

			// Loaded parents are skipped unless forced; forced reloads replace even sets with
			// local changes.
			if (!forced && parentImpl.vehicles != null) {
				continue;
			}
			// Only parents that will be reloaded take part in the caller check; skipped parents
			// may use another caller.
			filteredParents.add(parentImpl);
			// The caller of the first taken parent serves the whole batch.
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			}
			else if (commonCaller != parentImpl.commonCaller) {
				// A second, different caller aborts the batch before the server is contacted.
				throw new RuntimeException();
			}
		}
		
		// An all-skipped batch ends here with no server call.
		if (filteredParents.isEmpty()) {
			return;
		}
		// Unchecked cast of the combined result for all taken parents.
		Collection<AreaDelivererVehicleModel> children = (Collection<AreaDelivererVehicleModel>)commonCaller.fetchChildrenByParents(filteredParents, AreaDelivererModelEnum.VEHICLES.getPropertyName());
		// Reset before distribution, so every taken parent counts as loaded even if no vehicle
		// names it.
		filteredParents.forEach(parent -> parent.vehicles = new LinkedHashSet<>());
		children.forEach(child -> {
			// The vehicle's own deliverer reference decides where it goes; the cast assumes that
			// deliverer is an AreaDelivererModelImpl.
			AreaDelivererModelImpl parent = (AreaDelivererModelImpl)child.getDeliverer();
			if (parent != null && parent.vehicles != null) {
				parent.vehicles.add(child);
			}
		});
	}

	/**
	 * Counts status time windows after the usual once-per-instance load keyed on
	 * STATUS_TIME_WINDOWS.
	 */
	@Override
	public int countStatusTimeWindows() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (statusTimeWindows == null) {
			statusTimeWindows = new LinkedHashSet<>();
			if (getId() != null) {
				Collection statusTimeWindowsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.STATUS_TIME_WINDOWS.getPropertyName());
				statusTimeWindows.addAll(statusTimeWindowsCollection);
			}
		}
		return statusTimeWindows.size();
	}

	/**
	 * Loads the status time windows if needed and wraps the set in an ImmutableIterator.
	 */
	@Override
	public Iterator<AreaDelivererStatusTimeWindowModel> iterateStatusTimeWindows() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (statusTimeWindows == null) {
			statusTimeWindows = new LinkedHashSet<>();
			if (getId() != null) {
				Collection statusTimeWindowsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.STATUS_TIME_WINDOWS.getPropertyName());
				statusTimeWindows.addAll(statusTimeWindowsCollection);
			}
		}
		return new ImmutableIterator<>(statusTimeWindows);
	}

	/**
	 * Wraps one iterateStatusTimeWindows() result, so the load happens on this call.
	 */
	@Override
	public Iterable<AreaDelivererStatusTimeWindowModel> iterableStatusTimeWindows() {
		return new IteratorIterable<>(iterateStatusTimeWindows());
	}

	/**
	 * Adds a status time window; the loaded set stops duplicates, the event reports the addition,
	 * and the child's deliverer is set last.
	 */
	@Override
 	@SuppressWarnings("unchecked")
	public void addStatusTimeWindow(AreaDelivererStatusTimeWindowModel statusTimeWindow) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (statusTimeWindows == null) {
			statusTimeWindows = new LinkedHashSet<>();
			if (getId() != null) {
				Collection statusTimeWindowsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.STATUS_TIME_WINDOWS.getPropertyName());
				statusTimeWindows.addAll(statusTimeWindowsCollection);
			}
		}
		// A window already in the set, server-side or local, is ignored without an event.
		if (statusTimeWindows.contains(statusTimeWindow)) {
			return;
		}
		statusTimeWindows.add(statusTimeWindow);
		// No dirty flag is set for the added window; the event and the child back-reference are
		// the only records.
		fireValueChanged(AreaDelivererModelEnum.STATUS_TIME_WINDOWS, statusTimeWindow, null);
		if (statusTimeWindow != null) {
			statusTimeWindow.setDeliverer(this);
		}
	}

	/**
	 * Removes a status time window if present and clears its deliverer afterwards.
	 */
	@Override
 	@SuppressWarnings("unchecked")
	public void removeStatusTimeWindow(AreaDelivererStatusTimeWindowModel statusTimeWindow) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (statusTimeWindows == null) {
			statusTimeWindows = new LinkedHashSet<>();
			if (getId() != null) {
				Collection statusTimeWindowsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.STATUS_TIME_WINDOWS.getPropertyName());
				statusTimeWindows.addAll(statusTimeWindowsCollection);
			}
		}
		// Absent windows return early, so their deliverer is never touched.
		if (!statusTimeWindows.contains(statusTimeWindow)) {
			return;
		}
		statusTimeWindows.remove(statusTimeWindow);
		// Same argument order as the add event: the removed window, then null.
		fireValueChanged(AreaDelivererModelEnum.STATUS_TIME_WINDOWS, statusTimeWindow, null);
		if (statusTimeWindow != null) {
			statusTimeWindow.setDeliverer(null);
		}
	}
   /**
    * Reward children. Null until loaded, reset by setProxy(true), refilled or reset to null by
    * updateMasterRelationsByDto.
    */
   private Set<AreaDelivererRewardModel> reward = null;
    /**
     * Data for property <code>nightSurcharge</code>.
     */
   private Set<AreaDelivererNightSurchargeModel> nightSurcharge = null;

   /**
    * Empties the status time windows after loading them, so server-side ones are detached as well.
    */
   @Override
   public void clearStatusTimeWindows() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      if (statusTimeWindows == null) {
         statusTimeWindows = new LinkedHashSet<>();
         if (getId() != null) {
            @SuppressWarnings({"unchecked"})
            Collection statusTimeWindowsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.STATUS_TIME_WINDOWS.getPropertyName());
            statusTimeWindows.addAll(statusTimeWindowsCollection);
         }
      }
      // The former windows are copied out first, so they can still be detached after clear().
      ArrayList<AreaDelivererStatusTimeWindowModel> oldStatusTimeWindows = new ArrayList<>(statusTimeWindows);
      statusTimeWindows.clear();
      // One event with null new and old values stands for the whole clear.
      fireValueChanged(AreaDelivererModelEnum.STATUS_TIME_WINDOWS, null, null);
      for (AreaDelivererStatusTimeWindowModel oldStatusTimeWindow : oldStatusTimeWindows) {
         if (oldStatusTimeWindow != null) {
            oldStatusTimeWindow.setDeliverer(null);
         }
      }
   }

   /**
    * May fetch from the server; use isStatusTimeWindowsInitialized to avoid that.
    */
   @Override
   public boolean isStatusTimeWindowsEmpty() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      if (statusTimeWindows == null) {
         statusTimeWindows = new LinkedHashSet<>();
         if (getId() != null) {
            @SuppressWarnings({"unchecked"})
            Collection statusTimeWindowsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.STATUS_TIME_WINDOWS.getPropertyName());
            statusTimeWindows.addAll(statusTimeWindowsCollection);
         }
      }
      return statusTimeWindows.isEmpty();
   }

   /**
    * Loads if needed, then tests membership by equals and hashCode.
    */
   @Override
   public boolean containsStatusTimeWindow(AreaDelivererStatusTimeWindowModel statusTimeWindow) {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      if (statusTimeWindows == null) {
         statusTimeWindows = new LinkedHashSet<>();
         if (getId() != null) {
            @SuppressWarnings({"unchecked"})
            Collection statusTimeWindowsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.STATUS_TIME_WINDOWS.getPropertyName());
            statusTimeWindows.addAll(statusTimeWindowsCollection);
         }
      }
      return statusTimeWindows.contains(statusTimeWindow);
   }

   /**
    * Checks the field only: no proxy resolution and no server call.
    */
   @Override
   public boolean isStatusTimeWindowsInitialized() {
      return statusTimeWindows != null;
   }

   /**
    * Unforced bulk load of status time windows.
    */
   public static void attachStatusTimeWindows(Collection<? extends AreaDelivererModel> parents) {
      attachStatusTimeWindows(parents, false);
   }

   // Loads the children of all given parents in one call; all parents must share the same CommonCaller.
   public static void attachStatusTimeWindows(Collection<? extends AreaDelivererModel> parents, boolean forced) {
      // Collects the parents to load; a HashSet drops repeated references to the same parent.
      Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
      CommonCaller commonCaller = null;
      for (AreaDelivererModel parent : parents) {
         // Null parents, parents without an id and other implementations fall through without
         // effect.
         if (parent != null && parent.getId() != null && parent instanceof AreaDelivererModelImpl) {
            AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl) parent;
            // A proxy parent is loaded first, so the check below sees its state after the full
            // load.
            if (parent.isProxy()) {
               parentImpl.commonCaller.fetchModel(parentImpl);
            }
            // Already loaded and not forced: keep the current set, including unsaved changes.
            if (! forced && parentImpl.statusTimeWindows != null) {
               continue;
            }
            filteredParents.add(parentImpl);
            // The first taken parent's caller becomes the batch caller.
            if (commonCaller == null) {
               commonCaller = parentImpl.commonCaller;
            } else if (commonCaller != parentImpl.commonCaller) {
               // Parents with a different caller stop the batch before any fetch.
               throw new RuntimeException();
            }
         }
      }
      // Skips the server call when no parent needs loading.
      if (!filteredParents.isEmpty()) {
         @SuppressWarnings("unchecked")
         Collection<AreaDelivererStatusTimeWindowModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaDelivererModelEnum.STATUS_TIME_WINDOWS.getPropertyName());
         // Each taken parent receives an empty set first, so parents without windows end up loaded
         // and empty.
         filteredParents.forEach(parent -> parent.statusTimeWindows = new LinkedHashSet<>());
         children.forEach(child -> {
            // Windows are routed by their getDeliverer reference; one without a deliverer is left
            // out.
            AreaDelivererModelImpl parent = (AreaDelivererModelImpl) child.getDeliverer();
            if (parent != null && parent.statusTimeWindows != null) {
               parent.statusTimeWindows.add(child);
            }
         });
      }
   }

   /**
    * Loads a proxy first, then returns the stored Date reference itself.
    */
   @Override
   public Date getBirthday() {
      if(isProxy()) {
         commonCaller.fetchModel(this);
      }
      return birthday;
   }

   /**
    * Public birthday setter; always records the change.
    */
   @Override
   public void setBirthday(Date birthday) {
      setBirthday(birthday, true);
   }

   /**
    * EqualsBuilder falls back to Date.equals, which compares the instant, so a new Date object for
    * the same moment returns early without marking dirty or firing. Example: old 1990-05-01 00:00
    * and new 1990-05-01 00:00 in a different instance is a no-op; a change of one millisecond
    * counts.
    */
   private void setBirthday(Date birthday, boolean setDirty) {
      Date oldBirthday = getBirthday();
      if (new EqualsBuilder().append(oldBirthday, birthday).isEquals()) {
         return;
      }
      if (setDirty) {
         this.setDirty(true);
         ChangeSet.startChange(this, AreaDelivererModelEnum.BIRTHDAY.getPropertyName());
      }
      // Stores the caller's Date reference as given, not a copy.
      this.birthday = birthday;
      if (setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(AreaDelivererModelEnum.BIRTHDAY, birthday, oldBirthday);
   }

   /**
    * Proxy is resolved before the phone number is returned.
    */
   @Override
   public String getPhoneNumber() {
      if(isProxy()) {
         commonCaller.fetchModel(this);
      }
      return phoneNumber;
   }

   /**
    * Delegates with setDirty true, so the change is marked dirty and recorded in ChangeSet.
    */
   @Override
   public void setPhoneNumber(String phoneNumber) {
      setPhoneNumber(phoneNumber, true);
   }

   /**
    * Only a change by String equality marks dirty, records PHONE_NUMBER in ChangeSet, stores the
    * value and fires the event; setting the same text again does nothing.
    */
   private void setPhoneNumber(String phoneNumber, boolean setDirty) {
      String oldPhoneNumber = getPhoneNumber();
      if (new EqualsBuilder().append(oldPhoneNumber, phoneNumber).isEquals()) {
         return;
      }
      if (setDirty) {
         this.setDirty(true);
         ChangeSet.startChange(this, AreaDelivererModelEnum.PHONE_NUMBER.getPropertyName());
      }
      this.phoneNumber = phoneNumber;
      if (setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(AreaDelivererModelEnum.PHONE_NUMBER, phoneNumber, oldPhoneNumber);
   }

   /**
    * Returns the mobile number after resolving a proxy.
    */
   @Override
   public String getMobileNumber() {
      if(isProxy()) {
         commonCaller.fetchModel(this);
      }
      return mobileNumber;
   }

   /**
    * Public setter; records the change through the private overload.
    */
   @Override
   public void setMobileNumber(String mobileNumber) {
      setMobileNumber(mobileNumber, true);
   }

   /**
    * Same compare, dirty, ChangeSet and event steps as the phone number, keyed on MOBILE_NUMBER.
    */
   private void setMobileNumber(String mobileNumber, boolean setDirty) {
      String oldMobileNumber = getMobileNumber();
      if (new EqualsBuilder().append(oldMobileNumber, mobileNumber).isEquals()) {
         return;
      }
      if (setDirty) {
         this.setDirty(true);
         ChangeSet.startChange(this, AreaDelivererModelEnum.MOBILE_NUMBER.getPropertyName());
      }
      this.mobileNumber = mobileNumber;
      if (setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(AreaDelivererModelEnum.MOBILE_NUMBER, mobileNumber, oldMobileNumber);
   }

   /**
    * Returns the email after resolving a proxy.
    */
   @Override
   public String getEmail() {
      if(isProxy()) {
         commonCaller.fetchModel(this);
      }
      return email;
   }

   /**
    * Public setter; always passes true so the change is recorded.
    */
   @Override
   public void setEmail(String email) {
      setEmail(email, true);
   }

   /**
    * A change from "a@x" to "b@x" marks dirty, records EMAIL, stores "b@x" and fires ("b@x",
    * "a@x"); the same value again returns at the comparison.
    */
   private void setEmail(String email, boolean setDirty) {
      String oldEmail = getEmail();
      if (new EqualsBuilder().append(oldEmail, email).isEquals()) {
         return;
      }
      if (setDirty) {
         this.setDirty(true);
         ChangeSet.startChange(this, AreaDelivererModelEnum.EMAIL.getPropertyName());
      }
      this.email = email;
      if (setDirty) {
         ChangeSet.finishChange();
      }
      fireValueChanged(AreaDelivererModelEnum.EMAIL, email, oldEmail);
   }

   /**
    * Returns the single employment child. The Holder is created on the first call and, for a model
    * with an id, filled from commonCaller.fetchChild; later calls return the held element without
    * a server call, even when it is null.
    */
   @Override
   public AreaDelivererEmploymentModel getEmployment() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      // A null Holder means the lookup has not run yet; once the Holder exists, a null element is
      // a remembered answer, not a reason to fetch again.
      if (employment == null) {
         employment = new Holder<>();
         // A model without an id skips the fetch and keeps a Holder with a null element.
         if (getId() != null) {
            // The fetched child is cast unchecked to the employment model.
            employment.setElement((AreaDelivererEmploymentModel) commonCaller.fetchChild(this, AreaDelivererModelEnum.EMPLOYMENT.getPropertyName()));
         }
      }
      return employment.getElement();
   }

   /**
    * Replaces the employment child. getEmployment runs first, which loads the old child and makes
    * sure the Holder exists for setElement below. Example: old E1, new E2: the Holder takes E2,
    * the event fires (E2, E1), E1's deliverer is cleared, then E2's is set to this model.
    */
   @Override
   public void setEmployment(AreaDelivererEmploymentModel employment) {
      AreaDelivererEmploymentModel oldEmployment = getEmployment();
      // Identity comparison, not equals: a distinct but equal employment instance is still swapped
      // in and fires an event.
      if (oldEmployment == employment) {
         return;
      }
      // Writes no dirty flag and no ChangeSet entry, as with the child sets; the event and the
      // back-references are the only records.
      this.employment.setElement(employment);
      // Fired before the back-references change, so listeners see the new Holder content while
      // both children still point where they did.
      fireValueChanged(AreaDelivererModelEnum.EMPLOYMENT, employment, oldEmployment);
      // The old child is detached first; setting null here also covers the case where the new
      // value is null.
      if (oldEmployment != null) {
         oldEmployment.setDeliverer(null);
      }
      // Only a non-null new employment gets this model as its deliverer.
      if (employment != null) {
         employment.setDeliverer(this);
      }
   }

   /**
    * Unforced bulk load of employments.
    */
   public static void attachEmployments(Collection<? extends AreaDelivererModel> parents) {
      attachEmployments(parents, false);
   }

   // Loads the children of all given parents in one call; all parents must share the same CommonCaller.
   public static void attachEmployments(Collection<? extends AreaDelivererModel> parents, boolean forced) {
      // Set of deliverers whose employment Holder will be loaded in this batch.
      Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
      CommonCaller commonCaller = null;
      for (AreaDelivererModel parent : parents) {
         // Only saved AreaDelivererModelImpl parents can have their Holder filled.
         if (parent != null && parent.getId() != null && parent instanceof AreaDelivererModelImpl) {
            AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl) parent;
            if (parent.isProxy()) {
               parentImpl.commonCaller.fetchModel(parentImpl);
            }
            // Any existing Holder, even one holding null, counts as loaded and is skipped unless
            // forced.
            if (! forced && parentImpl.employment != null) {
               continue;
            }
            filteredParents.add(parentImpl);
            if (commonCaller == null) {
               commonCaller = parentImpl.commonCaller;
            } else if (commonCaller != parentImpl.commonCaller) {
               // All taken parents must use the same CommonCaller instance; otherwise the batch
               // fails before fetching.
               throw new RuntimeException();
            }
         }
      }
      if (!filteredParents.isEmpty()) {
         @SuppressWarnings("unchecked")
         Collection<AreaDelivererEmploymentModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaDelivererModelEnum.EMPLOYMENT.getPropertyName());
         // Each taken parent gets a fresh empty Holder, so one without an employment on the server
         // ends up loaded with a null element.
         filteredParents.forEach(parent -> parent.employment = new Holder<>());
         children.forEach(child -> {
            // The employment's getDeliverer reference decides which Holder it goes into.
            AreaDelivererModelImpl parent = (AreaDelivererModelImpl) child.getDeliverer();
            if (parent != null && parent.employment != null) {
               // setElement replaces, so if several returned employments name the same deliverer,
               // the last one in the result is kept.
               parent.employment.setElement(child);
            }
         });
      }
   }

   /**
    * Counts the reward children after the once-per-instance load keyed on REWARD; an unsaved model
    * counts only local adds.
    */
   @Override
   public int countReward() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      if (reward == null) {
         reward = new LinkedHashSet<>();
         // The fetch runs only for a model with an id; the suppressed warning covers the raw
         // Collection it returns.
         if (getId() != null) {
            @SuppressWarnings({"unchecked"})
            Collection rewardCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.REWARD.getPropertyName());
            reward.addAll(rewardCollection);
         }
      }
      return reward.size();
   }

   /**
    * Loads the reward set if needed and wraps it in an ImmutableIterator.
    */
   @Override
   public Iterator<AreaDelivererRewardModel> iterateReward() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      if (reward == null) {
         reward = new LinkedHashSet<>();
         if (getId() != null) {
            @SuppressWarnings({"unchecked"})
            Collection rewardCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.REWARD.getPropertyName());
            reward.addAll(rewardCollection);
         }
      }
      return new ImmutableIterator<>(reward);
   }

   /**
    * Wraps the iterator from one iterateReward() call, loading at call time.
    */
   @Override
   public Iterable<AreaDelivererRewardModel> iterableReward() {
      return new IteratorIterable<>(iterateReward());
   }

   /**
    * Adds a reward after loading the set; duplicates are ignored and the reward's deliverer is
    * pointed back here.
    */
   @Override
   public void addAReward(AreaDelivererRewardModel aReward) {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      if (reward == null) {
         reward = new LinkedHashSet<>();
         if (getId() != null) {
            @SuppressWarnings({"unchecked"})
            Collection rewardCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.REWARD.getPropertyName());
            reward.addAll(rewardCollection);
         }
      }
      // The contains check on the loaded set is what stops a server-side reward from being added
      // twice.
      if (reward.contains(aReward)) {
         return;
      }
      // Added without a dirty flag or ChangeSet entry; only the event and setDeliverer follow.
      reward.add(aReward);
      fireValueChanged(AreaDelivererModelEnum.REWARD, aReward, null);
      // A null reward has no back-reference to set.
      if (aReward != null) {
         aReward.setDeliverer(this);
      }
   }

   /**
    * Removes a reward and sets its deliverer to null; a reward not in the set is left untouched.
    */
   @Override
   public void removeAReward(AreaDelivererRewardModel aReward) {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      if (reward == null) {
         reward = new LinkedHashSet<>();
         if (getId() != null) {
            @SuppressWarnings({"unchecked"})
            Collection rewardCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.REWARD.getPropertyName());
            reward.addAll(rewardCollection);
         }
      }
      // Nothing to remove: return without event or back-reference change.
      if (!reward.contains(aReward)) {
         return;
      }
      reward.remove(aReward);
      // The removed reward is reported in the new-value position, null as old, the same shape as
      // an add event.
      fireValueChanged(AreaDelivererModelEnum.REWARD, aReward, null);
      if (aReward != null) {
         aReward.setDeliverer(null);
      }
   }

   /**
    * Loads, snapshots, clears, fires one event and detaches every former reward.
    */
   @Override
   public void clearReward() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      if (reward == null) {
         reward = new LinkedHashSet<>();
         if (getId() != null) {
            @SuppressWarnings({"unchecked"})
            Collection rewardCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.REWARD.getPropertyName());
            reward.addAll(rewardCollection);
         }
      }
      // The ArrayList copy keeps the former rewards reachable after the set is emptied.
      ArrayList<AreaDelivererRewardModel> oldReward = new ArrayList<>(reward);
      reward.clear();
      // A single null/null event signals the whole clear.
      fireValueChanged(AreaDelivererModelEnum.REWARD, null, null);
      for (AreaDelivererRewardModel oldAReward : oldReward) {
         if (oldAReward != null) {
            oldAReward.setDeliverer(null);
         }
      }
   }

   /**
    * Loads the rewards if needed before reporting emptiness.
    */
   @Override
   public boolean isRewardEmpty() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      if (reward == null) {
         reward = new LinkedHashSet<>();
         if (getId() != null) {
            @SuppressWarnings({"unchecked"})
            Collection rewardCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.REWARD.getPropertyName());
            reward.addAll(rewardCollection);
         }
      }
      return reward.isEmpty();
   }

   /**
    * Loads if needed, then checks membership by equals and hashCode.
    */
   @Override
   public boolean containsAReward(AreaDelivererRewardModel aReward) {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      if (reward == null) {
         reward = new LinkedHashSet<>();
         if (getId() != null) {
            @SuppressWarnings({"unchecked"})
            Collection rewardCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.REWARD.getPropertyName());
            reward.addAll(rewardCollection);
         }
      }
      return reward.contains(aReward);
   }

   /**
    * Field check only; reports whether rewards have been loaded without loading them.
    */
   @Override
   public boolean isRewardInitialized() {
      return reward != null;
   }

   /**
    * Unforced bulk load of rewards; already loaded deliverers keep their sets.
    */
   public static void attachARewards(Collection<? extends AreaDelivererModel> parents) {
      attachARewards(parents, false);
   }

   // Loads the children of all given parents in one call; all parents must share the same CommonCaller.
   public static void attachARewards(Collection<? extends AreaDelivererModel> parents, boolean forced) {
      // Parents gathered in a HashSet, so a repeated parent is loaded once.
      Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
      CommonCaller commonCaller = null;
      for (AreaDelivererModel parent : parents) {
         // Skips null parents, parents without an id and foreign implementations.
         if (parent != null && parent.getId() != null && parent instanceof AreaDelivererModelImpl) {
            AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl) parent;
            if (parent.isProxy()) {
               parentImpl.commonCaller.fetchModel(parentImpl);
            }
            // Not forced and already loaded: keep the set as it is.
            if (! forced && parentImpl.reward != null) {
               continue;
            }
            filteredParents.add(parentImpl);
            if (commonCaller == null) {
               commonCaller = parentImpl.commonCaller;
            } else if (commonCaller != parentImpl.commonCaller) {
               // A parent bound to a different caller than the first taken one aborts the batch.
               throw new RuntimeException();
            }
         }
      }
      if (!filteredParents.isEmpty()) {
         @SuppressWarnings("unchecked")
         Collection<AreaDelivererRewardModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaDelivererModelEnum.REWARD.getPropertyName());
         // Each taken parent is reset to an empty set before rewards are sorted in, so forced
         // reloads drop earlier local changes.
         filteredParents.forEach(parent -> parent.reward = new LinkedHashSet<>());
         children.forEach(child -> {
            // Rewards are placed by their own deliverer reference; the cast assumes it is this
            // implementation.
            AreaDelivererModelImpl parent = (AreaDelivererModelImpl) child.getDeliverer();
            if (parent != null && parent.reward != null) {
               parent.reward.add(child);
            }
         });
      }
   }

   /**
    * Counts night surcharges after loading them once, keyed on NIGHT_SURCHARGE.
    */
   @Override
   public int countNightSurcharge() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      if (nightSurcharge == null) {
         nightSurcharge = new LinkedHashSet<>();
         if (getId() != null) {
            @SuppressWarnings({"unchecked"})
            Collection nightSurchargeCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.NIGHT_SURCHARGE.getPropertyName());
            nightSurcharge.addAll(nightSurchargeCollection);
         }
      }
      return nightSurcharge.size();
   }

   /**
    * Loads the night surcharges if needed and wraps the set in an ImmutableIterator.
    */
   @Override
   public Iterator<AreaDelivererNightSurchargeModel> iterateNightSurcharge() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      if (nightSurcharge == null) {
         nightSurcharge = new LinkedHashSet<>();
         if (getId() != null) {
            @SuppressWarnings({"unchecked"})
            Collection nightSurchargeCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.NIGHT_SURCHARGE.getPropertyName());
            nightSurcharge.addAll(nightSurchargeCollection);
         }
      }
      return new ImmutableIterator<>(nightSurcharge);
   }

   /**
    * Built from one iterateNightSurcharge() call, so any load happens now.
    */
   @Override
   public Iterable<AreaDelivererNightSurchargeModel> iterableNightSurcharge() {
      return new IteratorIterable<>(iterateNightSurcharge());
   }

   /**
    * Adds a night surcharge; the loaded set blocks duplicates and the surcharge's deliverer is set
    * to this model after the event.
    */
   @Override
   public void addANightSurcharge(AreaDelivererNightSurchargeModel aNightSurcharge) {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      if (nightSurcharge == null) {
         nightSurcharge = new LinkedHashSet<>();
         if (getId() != null) {
            @SuppressWarnings({"unchecked"})
            Collection nightSurchargeCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.NIGHT_SURCHARGE.getPropertyName());
            nightSurcharge.addAll(nightSurchargeCollection);
         }
      }
      // Already present: return without event.
      if (nightSurcharge.contains(aNightSurcharge)) {
         return;
      }
      nightSurcharge.add(aNightSurcharge);
      // The event carries the new surcharge and null; no dirty flag is written.
      fireValueChanged(AreaDelivererModelEnum.NIGHT_SURCHARGE, aNightSurcharge, null);
      if (aNightSurcharge != null) {
         aNightSurcharge.setDeliverer(this);
      }
   }

   /**
    * Removes a night surcharge if present and clears its deliverer.
    */
   @Override
   public void removeANightSurcharge(AreaDelivererNightSurchargeModel aNightSurcharge) {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      if (nightSurcharge == null) {
         nightSurcharge = new LinkedHashSet<>();
         if (getId() != null) {
            @SuppressWarnings({"unchecked"})
            Collection nightSurchargeCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.NIGHT_SURCHARGE.getPropertyName());
            nightSurcharge.addAll(nightSurchargeCollection);
         }
      }
      if (!nightSurcharge.contains(aNightSurcharge)) {
         return;
      }
      // Removed first, then reported, then detached; listeners see the set without it.
      nightSurcharge.remove(aNightSurcharge);
      fireValueChanged(AreaDelivererModelEnum.NIGHT_SURCHARGE, aNightSurcharge, null);
      if (aNightSurcharge != null) {
         aNightSurcharge.setDeliverer(null);
      }
   }

   /**
    * Clears all night surcharges after loading them and detaches each former one.
    */
   @Override
   public void clearNightSurcharge() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      if (nightSurcharge == null) {
         nightSurcharge = new LinkedHashSet<>();
         if (getId() != null) {
            @SuppressWarnings({"unchecked"})
            Collection nightSurchargeCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.NIGHT_SURCHARGE.getPropertyName());
            nightSurcharge.addAll(nightSurchargeCollection);
         }
      }
      // Snapshot for detaching after the clear.
      ArrayList<AreaDelivererNightSurchargeModel> oldNightSurcharge = new ArrayList<>(nightSurcharge);
      nightSurcharge.clear();
      fireValueChanged(AreaDelivererModelEnum.NIGHT_SURCHARGE, null, null);
      for (AreaDelivererNightSurchargeModel oldANightSurcharge : oldNightSurcharge) {
         if (oldANightSurcharge != null) {
            oldANightSurcharge.setDeliverer(null);
         }
      }
   }

   /**
    * Loads if needed before checking emptiness.
    */
   @Override
   public boolean isNightSurchargeEmpty() {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      if (nightSurcharge == null) {
         nightSurcharge = new LinkedHashSet<>();
         if (getId() != null) {
            @SuppressWarnings({"unchecked"})
            Collection nightSurchargeCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.NIGHT_SURCHARGE.getPropertyName());
            nightSurcharge.addAll(nightSurchargeCollection);
         }
      }
      return nightSurcharge.isEmpty();
   }

   /**
    * Loads if needed before the membership test.
    */
   @Override
   public boolean containsANightSurcharge(AreaDelivererNightSurchargeModel aNightSurcharge) {
      if (isProxy()) {
         commonCaller.fetchModel(this);
      }
      if (nightSurcharge == null) {
         nightSurcharge = new LinkedHashSet<>();
         if (getId() != null) {
            @SuppressWarnings({"unchecked"})
            Collection nightSurchargeCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.NIGHT_SURCHARGE.getPropertyName());
            nightSurcharge.addAll(nightSurchargeCollection);
         }
      }
      return nightSurcharge.contains(aNightSurcharge);
   }

    /**
     * Reports whether the night surcharges are loaded, without loading them.
     */
    @Override
    public boolean isNightSurchargeInitialized() {
        return nightSurcharge != null;
    }

    /**
     * Unforced bulk load of night surcharges.
     */
    public static void attachANightSurcharges(
            Collection<? extends AreaDelivererModel> parents) {
        attachANightSurcharges(parents, false);
    }

    /**
     * Bulk counterpart of the lazy load: one fetchChildrenByParents call for all saved, unloaded
     * (or, if forced, all) deliverers that share one CommonCaller, with each result placed by its
     * getDeliverer reference.
     */
    public static void attachANightSurcharges(
            Collection<? extends AreaDelivererModel> parents, boolean forced) {
        Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (AreaDelivererModel parent : parents) {
            // Parents that are null, lack an id or are another implementation are left out.
            if (parent != null && parent.getId() != null
                    && parent instanceof AreaDelivererModelImpl) {
                AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl) parent;
                // Proxies are loaded first so the loaded check below is accurate.
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                // Skips already loaded sets unless forced.
                if (!forced && parentImpl.nightSurcharge != null) {
                    continue;
                }
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    // Mixed callers are rejected before any fetch.
                    throw new RuntimeException();
                }
            }
        }
        // No taken parents means no server call.
        if (!filteredParents.isEmpty()) {
            Collection<AreaDelivererNightSurchargeModel> children = commonCaller
                    .fetchChildrenByParents(
                            filteredParents,
                            AreaDelivererModelEnum.NIGHT_SURCHARGE
                                    .getPropertyName());
            // Reset to empty sets first, so every taken parent counts as loaded afterwards.
            filteredParents
                    .forEach(parent -> parent.nightSurcharge = new LinkedHashSet<>());
            // Surcharges without a deliverer, or whose deliverer has no set, are ignored.
            children.forEach(child -> {
                AreaDelivererModelImpl parent = (AreaDelivererModelImpl) child
                        .getDeliverer();
                if (parent != null && parent.nightSurcharge != null) {
                    parent.nightSurcharge.add(child);
                }
            });
        }
    }

    /**
     * Data for property <code>maxSalary</code>.
     */

    private Set<AreaDelivererMaxSalaryModel> maxSalary = null;

    /**
     * Data for property <code>account</code>.
     */

    private Holder<AccountModel> account;

    /**
     * Counts max-salary children after the once-per-instance load keyed on MAX_SALARY.
     */
    @Override
    public int countMaxSalary() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (maxSalary == null) {
            maxSalary = new LinkedHashSet<>();
            // An unsaved model has nothing to fetch and keeps an empty set.
            if (getId() != null) {
                Collection maxSalaryCollection = commonCaller
                        .fetchChildren(
                                this,
                                AreaDelivererModelEnum.MAX_SALARY
                                        .getPropertyName());
                maxSalary.addAll(maxSalaryCollection);
            }
        }
        return maxSalary.size();
    }

    /**
     * Loads the max-salary set if needed and wraps it in an ImmutableIterator.
     */
    @Override
    public Iterator<AreaDelivererMaxSalaryModel> iterateMaxSalary() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (maxSalary == null) {
            maxSalary = new LinkedHashSet<>();
            if (getId() != null) {
                Collection maxSalaryCollection = commonCaller
                        .fetchChildren(
                                this,
                                AreaDelivererModelEnum.MAX_SALARY
                                        .getPropertyName());
                maxSalary.addAll(maxSalaryCollection);
            }
        }
        return new ImmutableIterator<>(maxSalary);
    }

    /**
     * Wraps the iterator taken from iterateMaxSalary at call time.
     */
    @Override
    public Iterable<AreaDelivererMaxSalaryModel> iterableMaxSalary() {
        return new IteratorIterable<>(iterateMaxSalary());
    }

    /**
     * Adds a max-salary child; duplicates in the loaded set are ignored, otherwise the event fires
     * and the child's deliverer is set.
     */
    @Override
    public void addAMaxSalary(AreaDelivererMaxSalaryModel aMaxSalary) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (maxSalary == null) {
            maxSalary = new LinkedHashSet<>();
            if (getId() != null) {
                Collection maxSalaryCollection = commonCaller
                        .fetchChildren(
                                this,
                                AreaDelivererModelEnum.MAX_SALARY
                                        .getPropertyName());
                maxSalary.addAll(maxSalaryCollection);
            }
        }
        // A child already loaded from the server counts as present here.
        if (maxSalary.contains(aMaxSalary)) {
            return;
        }
        maxSalary.add(aMaxSalary);
        fireValueChanged(AreaDelivererModelEnum.MAX_SALARY, aMaxSalary, null);
        if (aMaxSalary != null) {
            // Back-reference set after the event; a null child is stored but not linked.
            aMaxSalary.setDeliverer(this);
        }
    }

    /**
     * Removes a max-salary child if present and clears its deliverer.
     */
    @Override
    public void removeAMaxSalary(AreaDelivererMaxSalaryModel aMaxSalary) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (maxSalary == null) {
            maxSalary = new LinkedHashSet<>();
            if (getId() != null) {
                Collection maxSalaryCollection = commonCaller
                        .fetchChildren(
                                this,
                                AreaDelivererModelEnum.MAX_SALARY
                                        .getPropertyName());
                maxSalary.addAll(maxSalaryCollection);
            }
        }
        if (!maxSalary.contains(aMaxSalary)) {
            return;
        }
        // Removal happens before the event, so listeners see the updated set.
        maxSalary.remove(aMaxSalary);
        fireValueChanged(AreaDelivererModelEnum.MAX_SALARY, aMaxSalary, null);
        if (aMaxSalary != null) {
            aMaxSalary.setDeliverer(null);
        }
    }

    /**
     * Loads, then removes every max-salary child and detaches each one.
     */
    @Override
    public void clearMaxSalary() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (maxSalary == null) {
            maxSalary = new LinkedHashSet<>();
            if (getId() != null) {
                Collection maxSalaryCollection = commonCaller
                        .fetchChildren(
                                this,
                                AreaDelivererModelEnum.MAX_SALARY
                                        .getPropertyName());
                maxSalary.addAll(maxSalaryCollection);
            }
        }
        // Copy of the former children, used to detach them after clear().
        ArrayList<AreaDelivererMaxSalaryModel> oldMaxSalary = new ArrayList<>(
                maxSalary);
        maxSalary.clear();
        // One event with null values for the whole clear, even when nothing was there.
        fireValueChanged(AreaDelivererModelEnum.MAX_SALARY, null, null);
        for (AreaDelivererMaxSalaryModel oldAMaxSalary : oldMaxSalary) {
            if (oldAMaxSalary != null) {
                oldAMaxSalary.setDeliverer(null);
            }
        }
    }

    /**
     * Loads if needed, then reports emptiness.
     */
    @Override
    public boolean isMaxSalaryEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (maxSalary == null) {
            maxSalary = new LinkedHashSet<>();
            if (getId() != null) {
                Collection maxSalaryCollection = commonCaller
                        .fetchChildren(
                                this,
                                AreaDelivererModelEnum.MAX_SALARY
                                        .getPropertyName());
                maxSalary.addAll(maxSalaryCollection);
            }
        }
        return maxSalary.isEmpty();
    }

    /**
     * Loads if needed, then tests membership.
     */
    @Override
    public boolean containsAMaxSalary(AreaDelivererMaxSalaryModel aMaxSalary) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (maxSalary == null) {
            maxSalary = new LinkedHashSet<>();
            if (getId() != null) {
                Collection maxSalaryCollection = commonCaller
                        .fetchChildren(
                                this,
                                AreaDelivererModelEnum.MAX_SALARY
                                        .getPropertyName());
                maxSalary.addAll(maxSalaryCollection);
            }
        }
        return maxSalary.contains(aMaxSalary);
    }

    /**
     * True once the set exists; never calls the server.
     */
    @Override
    public boolean isMaxSalaryInitialized() {
        return maxSalary != null;
    }

    /**
     * Unforced bulk load of max-salary children.
     */
    public static void attachAMaxSalarys(
            Collection<? extends AreaDelivererModel> parents) {
        attachAMaxSalarys(parents, false);
    }

    /**
     * Loads max-salary children for many deliverers in one call, with the same filter,
     * shared-caller rule and distribution by getDeliverer as the other attach methods.
     */
    public static void attachAMaxSalarys(
            Collection<? extends AreaDelivererModel> parents, boolean forced) {
        Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (AreaDelivererModel parent : parents) {
            // Only saved parents of this implementation can be filled.
            if (parent != null && parent.getId() != null
                    && parent instanceof AreaDelivererModelImpl) {
                AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl) parent;
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                // A loaded set is kept unless forced.
                if (!forced && parentImpl.maxSalary != null) {
                    continue;
                }
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    // Every taken parent must use the first taken parent's caller.
                    throw new RuntimeException();
                }
            }
        }
        // Returns without a server call when nothing needs loading.
        if (!filteredParents.isEmpty()) {
            Collection<AreaDelivererMaxSalaryModel> children = commonCaller
                    .fetchChildrenByParents(
                            filteredParents,
                            AreaDelivererModelEnum.MAX_SALARY
                                    .getPropertyName());
            // Fresh empty sets for all taken parents, so one without max-salary children ends up
            // loaded and empty.
            filteredParents
                    .forEach(parent -> parent.maxSalary = new LinkedHashSet<>());
            // Each child goes to the set of the deliverer it names.
            children.forEach(child -> {
                AreaDelivererModelImpl parent = (AreaDelivererModelImpl) child
                        .getDeliverer();
                if (parent != null && parent.maxSalary != null) {
                    parent.maxSalary.add(child);
                }
            });
        }
    }

    /**
     * Returns the single account. The Holder is created on first call and, for a model with an id,
     * filled from commonCaller.fetchChild keyed on ACCOUNT; a held null is returned later without
     * asking again.
     */
    @Override
    public AccountModel getAccount() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        // A null Holder is the only state that triggers the lookup.
        if (account == null) {
            account = new Holder<>();
            // Models without an id keep a Holder with a null element and make no call.
            if (getId() != null) {
                account.setElement((AccountModel) commonCaller.fetchChild(this,
                        AreaDelivererModelEnum.ACCOUNT.getPropertyName()));
            }
        }
        // Returns the held account, which may be null when none exists.
        return account.getElement();
    }

    /**
     * Replaces the account. getAccount runs first, loading the old one and ensuring the Holder
     * exists for setElement. Example: old A1, new A2: Holder takes A2, event (A2, A1),
     * A1.setAreaDeliverer(null), A2.setAreaDeliverer(this).
     */
    @Override
    public void setAccount(AccountModel account) {
        AccountModel oldAccount = getAccount();
        // Compared by reference; an equal but different account instance counts as a change.
        if (oldAccount == account) {
            return;
        }
        // No dirty flag or ChangeSet entry is written for the account change.
        this.account.setElement(account);
        // The event fires before either back-reference changes.
        fireValueChanged(AreaDelivererModelEnum.ACCOUNT, account, oldAccount);
        // The old account is detached before the new one is attached; the account side uses
        // setAreaDeliverer.
        if (oldAccount != null) {
            oldAccount.setAreaDeliverer(null);
        }
        // Setting null only detaches the old account.
        if (account != null) {
            account.setAreaDeliverer(this);
        }
    }

    /**
     * Unforced bulk load of accounts.
     */
    public static void attachAccounts(
            Collection<? extends AreaDelivererModel> parents) {
        attachAccounts(parents, false);
    }

    /**
     * Loads the account Holders of many deliverers in one call. Accounts are placed by their
     * getAreaDeliverer reference; if two accounts name the same deliverer, the later one in the
     * result replaces the earlier.
     */
    public static void attachAccounts(
            Collection<? extends AreaDelivererModel> parents, boolean forced) {
        Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (AreaDelivererModel parent : parents) {
            if (parent != null && parent.getId() != null
                    && parent instanceof AreaDelivererModelImpl) {
                AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl) parent;
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                // Any existing Holder is skipped unless forced, even when it holds null.
                if (!forced && parentImpl.account != null) {
                    continue;
                }
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    throw new RuntimeException();
                }
            }
        }
        // Only runs the fetch when at least one parent was taken.
        if (!filteredParents.isEmpty()) {
            Collection<AccountModel> children = commonCaller
                    .fetchChildrenByParents(
                            filteredParents,
                            AreaDelivererModelEnum.ACCOUNT.getPropertyName());
            // Fresh Holders for all taken parents, so a deliverer without an account ends up
            // holding null.
            filteredParents
                    .forEach(parent -> parent.account = new Holder<>());
            // Each account is routed through getAreaDeliverer, not getDeliverer as most other
            // children are.
            children.forEach(child -> {
                AreaDelivererModelImpl parent = (AreaDelivererModelImpl) child
                        .getAreaDeliverer();
                if (parent != null && parent.account != null) {
                    // setElement overwrites whatever the Holder held before.
                    parent.account.setElement(child);
                }
            });
        }
    }

    /**
     * Data for property <code>areaDelivererLayerRelations</code>.
     */

    private Set<AreaDelivererLayerRelationModel> areaDelivererLayerRelations = null;

    /**
     * Data for property <code>logo</code>.
     */

    private byte[] logo;

    /**
     * Counts the layer relations after loading them once, keyed on AREA_DELIVERER_LAYER_RELATIONS.
     */
    @Override
    public int countAreaDelivererLayerRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererLayerRelations == null) {
            areaDelivererLayerRelations = new LinkedHashSet<>();
            // The fetch is skipped for a model without an id, leaving an empty loaded set.
            if (getId() != null) {
                Collection areaDelivererLayerRelationsCollection = commonCaller
                        .fetchChildren(
                                this,
                                AreaDelivererModelEnum.AREA_DELIVERER_LAYER_RELATIONS
                                        .getPropertyName());
                areaDelivererLayerRelations.addAll(areaDelivererLayerRelationsCollection);
            }
        }
        return areaDelivererLayerRelations.size();
    }

    /**
     * Loads the layer relations if needed and wraps the set in an ImmutableIterator.
     */
    @Override
    public Iterator<AreaDelivererLayerRelationModel> iterateAreaDelivererLayerRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererLayerRelations == null) {
            areaDelivererLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaDelivererLayerRelationsCollection = commonCaller
                        .fetchChildren(
                                this,
                                AreaDelivererModelEnum.AREA_DELIVERER_LAYER_RELATIONS
                                        .getPropertyName());
                areaDelivererLayerRelations.addAll(areaDelivererLayerRelationsCollection);
            }
        }
        return new ImmutableIterator<>(areaDelivererLayerRelations);
    }

    /**
     * Wraps one iterator from iterateAreaDelivererLayerRelations, taken when this runs.
     */
    @Override
    public Iterable<AreaDelivererLayerRelationModel> iterableAreaDelivererLayerRelations() {
        return new IteratorIterable<>(iterateAreaDelivererLayerRelations());
    }

    /**
     * Adds a layer relation; the loaded set blocks duplicates, and the relation's own link is set
     * through setAreaDeliverer.
     */
    @Override
    public void addAreaDelivererLayerRelation(
            AreaDelivererLayerRelationModel areaDelivererLayerRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererLayerRelations == null) {
            areaDelivererLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaDelivererLayerRelationsCollection = commonCaller
                        .fetchChildren(
                                this,
                                AreaDelivererModelEnum.AREA_DELIVERER_LAYER_RELATIONS
                                        .getPropertyName());
                areaDelivererLayerRelations.addAll(areaDelivererLayerRelationsCollection);
            }
        }
        // Already present: return with no event and no back-reference call.
        if (areaDelivererLayerRelations.contains(areaDelivererLayerRelation)) {
            return;
        }
        areaDelivererLayerRelations.add(areaDelivererLayerRelation);
        // Fired with the new relation and null; no dirty flag is written.
        fireValueChanged(
                AreaDelivererModelEnum.AREA_DELIVERER_LAYER_RELATIONS,
                areaDelivererLayerRelation, null);
        // Null relations get no back-reference.
        if (areaDelivererLayerRelation != null) {
            areaDelivererLayerRelation.setAreaDeliverer(this);
        }
    }

    /**
     * Removes a layer relation and clears its setAreaDeliverer link if it was in the set.
     */
    @Override
    public void removeAreaDelivererLayerRelation(
            AreaDelivererLayerRelationModel areaDelivererLayerRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererLayerRelations == null) {
            areaDelivererLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaDelivererLayerRelationsCollection = commonCaller
                        .fetchChildren(
                                this,
                                AreaDelivererModelEnum.AREA_DELIVERER_LAYER_RELATIONS
                                        .getPropertyName());
                areaDelivererLayerRelations.addAll(areaDelivererLayerRelationsCollection);
            }
        }
        // Unknown relations return without change.
        if (!areaDelivererLayerRelations.contains(areaDelivererLayerRelation)) {
            return;
        }
        areaDelivererLayerRelations.remove(areaDelivererLayerRelation);
        // Reported in the same argument shape as an add.
        fireValueChanged(
                AreaDelivererModelEnum.AREA_DELIVERER_LAYER_RELATIONS,
                areaDelivererLayerRelation, null);
        if (areaDelivererLayerRelation != null) {
            areaDelivererLayerRelation.setAreaDeliverer(null);
        }
    }

    /**
     * Clears all layer relations after loading them, then unlinks each former one.
     */
    @Override
    public void clearAreaDelivererLayerRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererLayerRelations == null) {
            areaDelivererLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaDelivererLayerRelationsCollection = commonCaller
                        .fetchChildren(
                                this,
                                AreaDelivererModelEnum.AREA_DELIVERER_LAYER_RELATIONS
                                        .getPropertyName());
                areaDelivererLayerRelations.addAll(areaDelivererLayerRelationsCollection);
            }
        }
        // Snapshot of the former relations, kept for unlinking after clear().
        ArrayList<AreaDelivererLayerRelationModel> oldAreaDelivererLayerRelations = new ArrayList<>(
                areaDelivererLayerRelations);
        areaDelivererLayerRelations.clear();
        // One null/null event stands for the whole clear.
        fireValueChanged(
                AreaDelivererModelEnum.AREA_DELIVERER_LAYER_RELATIONS, null,
                null);
        for (AreaDelivererLayerRelationModel oldAreaDelivererLayerRelation : oldAreaDelivererLayerRelations) {
            if (oldAreaDelivererLayerRelation != null) {
                oldAreaDelivererLayerRelation.setAreaDeliverer(null);
            }
        }
    }

    /**
     * Loads if needed, then reports emptiness.
     */
    @Override
    public boolean isAreaDelivererLayerRelationsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererLayerRelations == null) {
            areaDelivererLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaDelivererLayerRelationsCollection = commonCaller
                        .fetchChildren(
                                this,
                                AreaDelivererModelEnum.AREA_DELIVERER_LAYER_RELATIONS
                                        .getPropertyName());
                areaDelivererLayerRelations.addAll(areaDelivererLayerRelationsCollection);
            }
        }
        return areaDelivererLayerRelations.isEmpty();
    }

    /**
     * Loads if needed, then tests membership.
     */
    @Override
    public boolean containsAreaDelivererLayerRelation(
            AreaDelivererLayerRelationModel areaDelivererLayerRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererLayerRelations == null) {
            areaDelivererLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaDelivererLayerRelationsCollection = commonCaller
                        .fetchChildren(
                                this,
                                AreaDelivererModelEnum.AREA_DELIVERER_LAYER_RELATIONS
                                        .getPropertyName());
                areaDelivererLayerRelations.addAll(areaDelivererLayerRelationsCollection);
            }
        }
        return areaDelivererLayerRelations.contains(areaDelivererLayerRelation);
    }

    /**
     * Field check only; no load.
     */
    @Override
    public boolean isAreaDelivererLayerRelationsInitialized() {
        return areaDelivererLayerRelations != null;
    }

    /**
     * Unforced bulk load of layer relations.
     */
    public static void attachAreaDelivererLayerRelations(
            Collection<? extends AreaDelivererModel> parents) {
        attachAreaDelivererLayerRelations(parents, false);
    }

    /**
     * Bulk load of layer relations. Results are routed by each relation's getAreaDeliverer
     * reference into the fresh set of that deliverer.
     */
    public static void attachAreaDelivererLayerRelations(
            Collection<? extends AreaDelivererModel> parents, boolean forced) {
        Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (AreaDelivererModel parent : parents) {
            // Null, id-less and foreign parents are not taken.
            if (parent != null && parent.getId() != null
                    && parent instanceof AreaDelivererModelImpl) {
                AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl) parent;
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                // Loaded sets are kept unless forced.
                if (!forced && parentImpl.areaDelivererLayerRelations != null) {
                    continue;
                }
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    // Parents bound to different callers cannot be served by one fetch and abort
                    // the batch.
                    throw new RuntimeException();
                }
            }
        }
        // No server call if nothing needs loading.
        if (!filteredParents.isEmpty()) {
            Collection<AreaDelivererLayerRelationModel> children = commonCaller
                    .fetchChildrenByParents(
                            filteredParents,
                            AreaDelivererModelEnum.AREA_DELIVERER_LAYER_RELATIONS
                                    .getPropertyName());
            // Taken parents are reset to empty sets before distribution.
            filteredParents
                    .forEach(parent -> parent.areaDelivererLayerRelations = new LinkedHashSet<>());
            // Each relation goes to the deliverer it names through getAreaDeliverer.
            children.forEach(child -> {
                AreaDelivererModelImpl parent = (AreaDelivererModelImpl) child
                        .getAreaDeliverer();
                if (parent != null && parent.areaDelivererLayerRelations != null) {
                    parent.areaDelivererLayerRelations.add(child);
                }
            });
        }
    }

    /**
     * Loads a proxy first, then returns the stored array itself, not a copy; writing into it
     * changes the model without an event or ChangeSet entry.
     */
    @Override
    public byte[] getLogo() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        return logo;
    }

    /**
     * Public logo setter; always records the change.
     */
    @Override
    public void setLogo(byte[] logo) {
        setLogo(logo, true);
    }

    /**
     * Same steps as the other scalar setters, keyed on LOGO, with one difference in the
     * comparison.
     */
    private void setLogo(byte[] logo, boolean setDirty) {
        byte[] oldLogo = getLogo();
        // EqualsBuilder compares byte arrays element by element, so a different array with the
        // same bytes is a no-op. Example: old {1, 2} and new copy {1, 2} returns here; new {1, 3}
        // marks dirty, records LOGO and fires.
        if ((new EqualsBuilder()).append(oldLogo, logo).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this,
                    AreaDelivererModelEnum.LOGO.getPropertyName());
        }

        // Stores the caller's array as given, so later writes to it by the caller show through
        // getLogo.
        this.logo = logo;

        if (setDirty) {
            ChangeSet.finishChange();
        }
        // The event carries the new and old array references.
        fireValueChanged(AreaDelivererModelEnum.LOGO, logo, oldLogo);
    }

    /**
     * Data for property <code>workingTimes</code>.
     *
     * Null means not yet loaded, and an empty set means loaded with no entries. LinkedHashSet
     * keeps fetch order, then insertion order.
     */
    private Set<AreaDelivererWorkingTimesModel> workingTimes = null;

    /**
     * Counts working times after loading them once, keyed on WORKING_TIMES.
     */
    @Override
    public int countWorkingTimes() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (workingTimes == null) {
            workingTimes = new LinkedHashSet<>();
            if (getId() != null) {
                Collection workingTimesCollection = commonCaller
                        .fetchChildren(
                                this,
                                AreaDelivererModelEnum.WORKING_TIMES
                                        .getPropertyName());
                workingTimes.addAll(workingTimesCollection);
            }
        }
        return workingTimes.size();
    }

    /**
     * Loads working times if needed and wraps the set in an ImmutableIterator.
     */
    @Override
    public Iterator<AreaDelivererWorkingTimesModel> iterateWorkingTimes() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (workingTimes == null) {
            workingTimes = new LinkedHashSet<>();
            if (getId() != null) {
                Collection workingTimesCollection = commonCaller
                        .fetchChildren(
                                this,
                                AreaDelivererModelEnum.WORKING_TIMES
                                        .getPropertyName());
                workingTimes.addAll(workingTimesCollection);
            }
        }
        return new ImmutableIterator<>(workingTimes);
    }
    
    /**
     * One iterateWorkingTimes() call at call time feeds the returned Iterable.
     */
    @Override
    public Iterable<AreaDelivererWorkingTimesModel> iterableWorkingTimes() {
        return new IteratorIterable<>(iterateWorkingTimes());
    }
    
    /**
     * Adds a working time; the set is loaded first so a server-side entry is recognised as a
     * duplicate, and the child is linked through setAreaDeliverer.
     */
    @Override
    public void addWorkingTime(AreaDelivererWorkingTimesModel workingTime) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(workingTimes == null) {
            workingTimes = new LinkedHashSet<>();
            if(this.getId() != null) {
                final Collection workingTimesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.WORKING_TIMES.getPropertyName());
                this.workingTimes.addAll(workingTimesCollection);
            }
        }
        // Present already: no event and no link change.
        if(this.workingTimes.contains(workingTime)) {
            return;
        }
        
        // No dirty flag; the event below and the child link record the change.
        this.workingTimes.add(workingTime);
        this.fireValueChanged(AreaDelivererModelEnum.WORKING_TIMES, workingTime, null);
        if(workingTime != null) {
            // Null entries are stored but not linked.
            workingTime.setAreaDeliverer(this);
        }
    }
    
    /**
     * Removes a working time if present and clears its setAreaDeliverer link.
     */
    @Override
    public void removeWorkingTime(AreaDelivererWorkingTimesModel workingTime) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(workingTimes == null) {
            workingTimes = new LinkedHashSet<>();
            if(this.getId() != null) {
                final Collection workingTimesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.WORKING_TIMES.getPropertyName());
                this.workingTimes.addAll(workingTimesCollection);
            }
        }
        // Entries not in the set are left alone.
        if(!this.workingTimes.contains(workingTime)) {
            return;
        }
        
        // Removed, then reported, then unlinked.
        this.workingTimes.remove(workingTime);
        this.fireValueChanged(AreaDelivererModelEnum.WORKING_TIMES, workingTime, null);
        if(workingTime != null) {
            workingTime.setAreaDeliverer(null);
        }
    }
    
    /**
     * Clears all working times after loading them and unlinks every former one.
     */
    @Override
    public void clearWorkingTimes() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(workingTimes == null) {
            workingTimes = new LinkedHashSet<>();
            if(this.getId() != null) {
                final Collection workingTimesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.WORKING_TIMES.getPropertyName());
                this.workingTimes.addAll(workingTimesCollection);
            }
        }
        // The copy holds the former entries for unlinking once the set is empty.
        final ArrayList<AreaDelivererWorkingTimesModel> oldWorkingTimes = new ArrayList<>(workingTimes);
        this.workingTimes.clear();
        // A single null/null event for the whole clear.
        this.fireValueChanged(AreaDelivererModelEnum.WORKING_TIMES, null, null);
        for(AreaDelivererWorkingTimesModel oldWorkingTime : oldWorkingTimes) {
            if(oldWorkingTime != null) {
                oldWorkingTime.setAreaDeliverer(null);
            }
        }
    }
    
    /**
     * Loads if needed before checking emptiness.
     */
    @Override
    public boolean isWorkingTimesEmpty() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(workingTimes == null) {
            workingTimes = new LinkedHashSet<>();
            if(this.getId() != null) {
                final Collection workingTimesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.WORKING_TIMES.getPropertyName());
                this.workingTimes.addAll(workingTimesCollection);
            }
        }
        return workingTimes.isEmpty();
    }
    
    /**
     * Loads if needed before the membership test.
     */
    @Override
    public boolean containsWorkingTime(AreaDelivererWorkingTimesModel workingTime) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(workingTimes == null) {
            workingTimes = new LinkedHashSet<>();
            if(this.getId() != null) {
                final Collection workingTimesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.WORKING_TIMES.getPropertyName());
                this.workingTimes.addAll(workingTimesCollection);
            }
        }
        return workingTimes.contains(workingTime);
    }
    
    /**
     * Reports loaded state only; no server call.
     */
    @Override
    public boolean isWorkingTimesInitialized() {
        return workingTimes != null;
    }
    
    /**
     * Unforced bulk load of working times.
     */
    public static void attachWorkingTimes(Collection<? extends AreaDelivererModel> parents) {
        attachWorkingTimes(parents, false);
    }
    
    /**
     * Bulk load of working times. Children are routed by getAreaDeliverer into fresh sets of the
     * taken parents.
     */
    public static void attachWorkingTimes(Collection<? extends AreaDelivererModel> parents, boolean forced) {
        final Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for(AreaDelivererModel parent : parents) {
            // Null parents are skipped.
            if(parent == null) {
                continue;
            }
            // Parents without an id have nothing on the server.
            if(parent.getId() == null) {
                continue;
            }
            // Only this implementation has the workingTimes field.
            if(!(parent instanceof AreaDelivererModelImpl)) {
                continue;
            }
            AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl)parent;
            
            // Proxy loaded first, so the test below sees the full state.
            if(parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            // Taken when forced or not yet loaded, the same rule the other attach methods write as
            // an early continue.
            if(forced || parentImpl.workingTimes == null) {
                filteredParents.add(parentImpl);
                if(commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else {
                    // Every taken parent must share the first taken parent's caller.
                    if(commonCaller != parentImpl.commonCaller) {
                        // all parents must share one caller
                        throw new RuntimeException();
                    }
                }
            }
        }
        // The fetch runs only if at least one parent was taken.
        if(!filteredParents.isEmpty()) {
            Collection<AreaDelivererWorkingTimesModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaDelivererModelEnum.WORKING_TIMES.getPropertyName());
            // Fresh empty sets for all taken parents, so parents without working times count as
            // loaded.
            filteredParents.forEach(parent -> parent.workingTimes = new LinkedHashSet<>());
            children.forEach(child -> {
                // The working time's getAreaDeliverer reference decides which set receives it.
                AreaDelivererModelImpl parent = (AreaDelivererModelImpl)child.getAreaDeliverer();
                if(parent != null && parent.workingTimes != null) {
                    parent.workingTimes.add(child);
                }
            });
        }
    }
    
    /**
     * Holiday settings; null until loaded, reset by setProxy(true), refilled or reset to null by
     * updateMasterRelationsByDto.
     */
    private Set<AreaDelivererHolidaySettingsModel> holidaySettings = null;
    
    /**
     * Counts holiday settings after the once-per-instance load keyed on HOLIDAY_SETTINGS.
     */
    @Override
    public int countHolidaySettings() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(holidaySettings == null) {
            holidaySettings = new LinkedHashSet<>();
            if(this.getId() != null) {
                final Collection holidaySettingsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.HOLIDAY_SETTINGS.getPropertyName());
                this.holidaySettings.addAll(holidaySettingsCollection);
            }
        }
        return this.holidaySettings.size();
    }
    
    /**
     * Loads holiday settings if needed and wraps the set in an ImmutableIterator.
     */
    @Override
    public Iterator<AreaDelivererHolidaySettingsModel> iterateHolidaySettings() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(holidaySettings == null) {
            holidaySettings = new LinkedHashSet<>();
            if(this.getId() != null) {
                final Collection holidaySettingsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.HOLIDAY_SETTINGS.getPropertyName());
                this.holidaySettings.addAll(holidaySettingsCollection);
            }
        }
        return new ImmutableIterator<>(holidaySettings);
    }
    
    /**
     * Wraps the iterator taken from iterateHolidaySettings at call time.
     */
    @Override
    public Iterable<AreaDelivererHolidaySettingsModel> iterableHolidaySettings() {
        return new IteratorIterable<>(iterateHolidaySettings());
    }
    
    /**
     * Adds a holiday setting; duplicates in the loaded set are ignored, otherwise the event fires
     * and the child is linked through setAreaDeliverer.
     */
    @Override
    public void addHolidaySetting(AreaDelivererHolidaySettingsModel holidaySetting) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(holidaySettings == null) {
            holidaySettings = new LinkedHashSet<>();
            if(this.getId() != null) {
                final Collection holidaySettingsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.HOLIDAY_SETTINGS.getPropertyName());
                this.holidaySettings.addAll(holidaySettingsCollection);
            }
        }
        // A server-side setting already loaded counts as a duplicate here.
        if(this.holidaySettings.contains(holidaySetting)) {
            return;
        }
        
        this.holidaySettings.add(holidaySetting);
        // The event carries the new setting and null; no dirty flag.
        this.fireValueChanged(AreaDelivererModelEnum.HOLIDAY_SETTINGS, holidaySetting, null);
        if(holidaySetting != null) {
            holidaySetting.setAreaDeliverer(this);
        }
    }
    
    /**
     * Removes a holiday setting if present and clears its link.
     */
    @Override
    public void removeHolidaySetting(AreaDelivererHolidaySettingsModel holidaySetting) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(holidaySettings == null) {
            holidaySettings = new LinkedHashSet<>();
            if(this.getId() != null) {
                final Collection holidaySettingsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.HOLIDAY_SETTINGS.getPropertyName());
                this.holidaySettings.addAll(holidaySettingsCollection);
            }
        }
        // Absent settings return unchanged.
        if(!this.holidaySettings.contains(holidaySetting)) {
            return;
        }
        
        this.holidaySettings.remove(holidaySetting);
        this.fireValueChanged(AreaDelivererModelEnum.HOLIDAY_SETTINGS, holidaySetting, null);
        if(holidaySetting != null) {
            holidaySetting.setAreaDeliverer(null);
        }
    }
    
    /**
     * Clears all holiday settings after loading them, then unlinks each former one.
     */
    @Override
    public void clearHolidaySettings() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(holidaySettings == null) {
            holidaySettings = new LinkedHashSet<>();
            if(this.getId() != null) {
                final Collection holidaySettingsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.HOLIDAY_SETTINGS.getPropertyName());
                this.holidaySettings.addAll(holidaySettingsCollection);
            }
        }
        // Former settings copied out before the clear.
        final ArrayList<AreaDelivererHolidaySettingsModel> oldHolidaySettings = new ArrayList<>(holidaySettings);
        this.holidaySettings.clear();
        // One event stands for the whole clear.
        this.fireValueChanged(AreaDelivererModelEnum.HOLIDAY_SETTINGS, null, null);
        for(AreaDelivererHolidaySettingsModel oldHolidaySetting : oldHolidaySettings) {
            if(oldHolidaySetting != null) {
                oldHolidaySetting.setAreaDeliverer(null);
            }
        }
    }
    
    /**
     * Loads if needed before reporting emptiness.
     */
    @Override
    public boolean isHolidaySettingsEmpty() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(holidaySettings == null) {
            holidaySettings = new LinkedHashSet<>();
            if(this.getId() != null) {
                final Collection holidaySettingsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.HOLIDAY_SETTINGS.getPropertyName());
                this.holidaySettings.addAll(holidaySettingsCollection);
            }
        }
        return holidaySettings.isEmpty();
    }
    
    /**
     * Loads if needed before the membership test.
     */
    @Override
    public boolean containsHolidaySetting(AreaDelivererHolidaySettingsModel holidaySetting) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(holidaySettings == null) {
            holidaySettings = new LinkedHashSet<>();
            if(this.getId() != null) {
                final Collection holidaySettingsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.HOLIDAY_SETTINGS.getPropertyName());
                this.holidaySettings.addAll(holidaySettingsCollection);
            }
        }
        return holidaySettings.contains(holidaySetting);
    }
    
    /**
     * True once the set exists; no server call.
     */
    @Override
    public boolean isHolidaySettingsInitialized() {
        return holidaySettings != null;
    }
    
    /**
     * Unforced bulk load of holiday settings.
     */
    public static void attachHolidaySettings(Collection<? extends AreaDelivererModel> parents) {
        attachHolidaySettings(parents, false);
    }
    
    /**
     * Bulk load of holiday settings with the shared-caller rule; results are placed by
     * getAreaDeliverer.
     */
    public static void attachHolidaySettings(Collection<? extends AreaDelivererModel> parents, boolean forced) {
        final Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for(AreaDelivererModel parent : parents) {
            if(parent == null) {
                continue;
            }
            if(parent.getId() == null) {
                continue;
            }
            if(!(parent instanceof AreaDelivererModelImpl)) {
                continue;
            }
            AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl)parent;
            
            if(parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            // Taken if forced or not yet loaded.
            if(forced || parentImpl.holidaySettings == null) {
                filteredParents.add(parentImpl);
                if(commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else {
                    if(commonCaller != parentImpl.commonCaller) {
                        // all parents must share one caller
                        throw new RuntimeException();
                    }
                }
            }
        }
        // Skips the server when nothing was taken.
        if(!filteredParents.isEmpty()) {
            Collection<AreaDelivererHolidaySettingsModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaDelivererModelEnum.HOLIDAY_SETTINGS.getPropertyName());
            // Reset to empty sets before distribution.
            filteredParents.forEach(parent -> parent.holidaySettings = new LinkedHashSet<>());
            children.forEach(child -> {
                // Each setting goes to the deliverer it names.
                AreaDelivererModelImpl parent = (AreaDelivererModelImpl)child.getAreaDeliverer();
                if(parent != null && parent.holidaySettings != null) {
                    parent.holidaySettings.add(child);
                }
            });
        }
    }
    
    /**
     * Attribute values; follow the same null, reset and reload rules as the other child sets.
     */
    private Set<AreaDelivererAttributeValueModel> areaDelivererAttributeValues = null;
    
    /**
     * Counts attribute values after loading them once, keyed on AREA_DELIVERER_ATTRIBUTE_VALUES.
     */
    @Override
    public int countAreaDelivererAttributeValues() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(areaDelivererAttributeValues == null) {
            areaDelivererAttributeValues = new LinkedHashSet<>();
            if(this.getId() != null) {
                final Collection areaDelivererAttributeValuesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.AREA_DELIVERER_ATTRIBUTE_VALUES.getPropertyName());
                this.areaDelivererAttributeValues.addAll(areaDelivererAttributeValuesCollection);
            }
        }
        return this.areaDelivererAttributeValues.size();
    }
    
    /**
     * Loads attribute values if needed and wraps the set in an ImmutableIterator.
     */
    @Override
    public Iterator<AreaDelivererAttributeValueModel> iterateAreaDelivererAttributeValues() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(areaDelivererAttributeValues == null) {
            areaDelivererAttributeValues = new LinkedHashSet<>();
            if(this.getId() != null) {
                final Collection areaDelivererAttributeValuesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.AREA_DELIVERER_ATTRIBUTE_VALUES.getPropertyName());
                this.areaDelivererAttributeValues.addAll(areaDelivererAttributeValuesCollection);
            }
        }
        return new ImmutableIterator<>(areaDelivererAttributeValues);
    }
    
    /**
     * Built from one iterateAreaDelivererAttributeValues() call at call time.
     */
    @Override
    public Iterable<AreaDelivererAttributeValueModel> iterableAreaDelivererAttributeValues() {
        return new IteratorIterable<>(iterateAreaDelivererAttributeValues());
    }
    
    /**
     * Adds an attribute value; duplicates are ignored, otherwise the event fires and the value is
     * linked through setAreaDeliverer.
     */
    @Override
    public void addAreaDelivererAttributeValue(AreaDelivererAttributeValueModel areaDelivererAttributeValue) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(areaDelivererAttributeValues == null) {
            areaDelivererAttributeValues = new LinkedHashSet<>();
            if(this.getId() != null) {
                final Collection areaDelivererAttributeValuesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.AREA_DELIVERER_ATTRIBUTE_VALUES.getPropertyName());
                this.areaDelivererAttributeValues.addAll(areaDelivererAttributeValuesCollection);
            }
        }
        // Already present: no event.
        if(this.areaDelivererAttributeValues.contains(areaDelivererAttributeValue)) {
            return;
        }
        
        // Stored without a dirty flag or ChangeSet entry.
        this.areaDelivererAttributeValues.add(areaDelivererAttributeValue);
        this.fireValueChanged(AreaDelivererModelEnum.AREA_DELIVERER_ATTRIBUTE_VALUES, areaDelivererAttributeValue, null);
        if(areaDelivererAttributeValue != null) {
            areaDelivererAttributeValue.setAreaDeliverer(this);
        }
    }
    
    /**
     * Removes an attribute value if present and clears its link.
     */
    @Override
    public void removeAreaDelivererAttributeValue(AreaDelivererAttributeValueModel areaDelivererAttributeValue) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(areaDelivererAttributeValues == null) {
            areaDelivererAttributeValues = new LinkedHashSet<>();
            if(this.getId() != null) {
                final Collection areaDelivererAttributeValuesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.AREA_DELIVERER_ATTRIBUTE_VALUES.getPropertyName());
                this.areaDelivererAttributeValues.addAll(areaDelivererAttributeValuesCollection);
            }
        }
        // Not in the set: nothing changes.
        if(!this.areaDelivererAttributeValues.contains(areaDelivererAttributeValue)) {
            return;
        }
        
        this.areaDelivererAttributeValues.remove(areaDelivererAttributeValue);
        this.fireValueChanged(AreaDelivererModelEnum.AREA_DELIVERER_ATTRIBUTE_VALUES, areaDelivererAttributeValue, null);
        if(areaDelivererAttributeValue != null) {
            areaDelivererAttributeValue.setAreaDeliverer(null);
        }
    }
    
    /**
     * Clears all attribute values after loading them and unlinks each former one.
     */
    @Override
    public void clearAreaDelivererAttributeValues() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(areaDelivererAttributeValues == null) {
            areaDelivererAttributeValues = new LinkedHashSet<>();
            if(this.getId() != null) {
                final Collection areaDelivererAttributeValuesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.AREA_DELIVERER_ATTRIBUTE_VALUES.getPropertyName());
                this.areaDelivererAttributeValues.addAll(areaDelivererAttributeValuesCollection);
            }
        }
        // Copy kept for unlinking after the clear.
        final ArrayList<AreaDelivererAttributeValueModel> oldAreaDelivererAttributeValues = new ArrayList<>(areaDelivererAttributeValues);
        this.areaDelivererAttributeValues.clear();
        this.fireValueChanged(AreaDelivererModelEnum.AREA_DELIVERER_ATTRIBUTE_VALUES, null, null);
        for(AreaDelivererAttributeValueModel oldAreaDelivererAttributeValue : oldAreaDelivererAttributeValues) {
            if(oldAreaDelivererAttributeValue != null) {
                oldAreaDelivererAttributeValue.setAreaDeliverer(null);
            }
        }
    }
    
    /**
     * Loads if needed before checking emptiness.
     */
    @Override
    public boolean isAreaDelivererAttributeValuesEmpty() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(areaDelivererAttributeValues == null) {
            areaDelivererAttributeValues = new LinkedHashSet<>();
            if(this.getId() != null) {
                final Collection areaDelivererAttributeValuesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.AREA_DELIVERER_ATTRIBUTE_VALUES.getPropertyName());
                this.areaDelivererAttributeValues.addAll(areaDelivererAttributeValuesCollection);
            }
        }
        return areaDelivererAttributeValues.isEmpty();
    }
    
    /**
     * Loads if needed before checking membership.
     */
    @Override
    public boolean containsAreaDelivererAttributeValue(AreaDelivererAttributeValueModel areaDelivererAttributeValue) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(areaDelivererAttributeValues == null) {
            areaDelivererAttributeValues = new LinkedHashSet<>();
            if(this.getId() != null) {
                final Collection areaDelivererAttributeValuesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.AREA_DELIVERER_ATTRIBUTE_VALUES.getPropertyName());
                this.areaDelivererAttributeValues.addAll(areaDelivererAttributeValuesCollection);
            }
        }
        return areaDelivererAttributeValues.contains(areaDelivererAttributeValue);
    }
    
    /**
     * Reports loaded state without loading.
     */
    @Override
    public boolean isAreaDelivererAttributeValuesInitialized() {
        return areaDelivererAttributeValues != null;
    }
    
    /**
     * Unforced bulk load of attribute values.
     */
    public static void attachAreaDelivererAttributeValues(Collection<? extends AreaDelivererModel> parents) {
        attachAreaDelivererAttributeValues(parents, false);
    }
    
    /**
     * Bulk load of attribute values, distributed by each value's getAreaDeliverer reference.
     */
    public static void attachAreaDelivererAttributeValues(Collection<? extends AreaDelivererModel> parents, boolean forced) {
        final Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for(AreaDelivererModel parent : parents) {
            if(parent == null) {
                continue;
            }
            if(parent.getId() == null) {
                continue;
            }
            if(!(parent instanceof AreaDelivererModelImpl)) {
                continue;
            }
            AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl)parent;
            
            if(parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            // Taken if forced or not yet loaded; the caller check follows for taken parents only.
            if(forced || parentImpl.areaDelivererAttributeValues == null) {
                filteredParents.add(parentImpl);
                if(commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else {
                    if(commonCaller != parentImpl.commonCaller) {
                        // all parents must share one caller
                        throw new RuntimeException();
                    }
                }
            }
        }
        // No server call for an empty batch.
        if(!filteredParents.isEmpty()) {
            Collection<AreaDelivererAttributeValueModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaDelivererModelEnum.AREA_DELIVERER_ATTRIBUTE_VALUES.getPropertyName());
            filteredParents.forEach(parent -> parent.areaDelivererAttributeValues = new LinkedHashSet<>());
            children.forEach(child -> {
                // Values without a deliverer, or whose deliverer holds no set, are dropped.
                AreaDelivererModelImpl parent = (AreaDelivererModelImpl)child.getAreaDeliverer();
                if(parent != null && parent.areaDelivererAttributeValues != null) {
                    parent.areaDelivererAttributeValues.add(child);
                }
            });
        }
    }
    
    /**
     * External number, salutation and academic title are scalar fields set from the DTO and
     * changed through the setters below.
     */
    private String externalNumber;
    
    private Salutation salutation;
    
    private AcademicTitle academicTitle;
    
    /**
     * Loads a proxy first, then returns the external number.
     */
    @Override
    public String getExternalNumber() {
        if(isProxy()) commonCaller.fetchModel(this);
        return this.externalNumber;
    }
    
    
    /**
     * Public setter; passes true so the change is recorded.
     */
    @Override
    public void setExternalNumber(String externalNumber) {
        setExternalNumber(externalNumber, true);
    }


    /**
     * Only a change by String equality marks dirty, records EXTERNAL_NUMBER in ChangeSet, stores
     * the value and fires the event.
     */
    private void setExternalNumber(String externalNumber, boolean setDirty) {
        String oldExternalNumber = getExternalNumber();
        if (new EqualsBuilder().append(oldExternalNumber, externalNumber).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererModelEnum.EXTERNAL_NUMBER.getPropertyName());
        }
        this.externalNumber = externalNumber;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererModelEnum.EXTERNAL_NUMBER, externalNumber, oldExternalNumber);
    }


    /**
     * Returns the salutation after resolving a proxy.
     */
    @Override
    public Salutation getSalutation() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return salutation;
    }

    /**
     * Public setter; always records the change.
     */
    @Override
    public void setSalutation(Salutation salutation) {
        setSalutation(salutation, true);
    }

    /**
     * EqualsBuilder uses equals, so setting the same salutation again returns early without
     * marking dirty.
     */
    private void setSalutation(Salutation salutation, boolean setDirty) {
        Salutation oldSalutation = getSalutation();
        if (new EqualsBuilder().append(oldSalutation, salutation).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererModelEnum.SALUTATION.getPropertyName());
        }
        this.salutation = salutation;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererModelEnum.SALUTATION, salutation, oldSalutation);
    }


    /**
     * Returns the academic title after resolving a proxy.
     */
    @Override
    public AcademicTitle getAcademicTitle() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return academicTitle;
    }

    /**
     * Public setter; always records the change.
     */
    @Override
    public void setAcademicTitle(AcademicTitle academicTitle) {
        setAcademicTitle(academicTitle, true);
    }

    /**
     * Same compare, dirty, ChangeSet and event steps, keyed on ACADEMIC_TITLE.
     */
    private void setAcademicTitle(AcademicTitle academicTitle, boolean setDirty) {
        AcademicTitle oldAcademicTitle = getAcademicTitle();
        if (new EqualsBuilder().append(oldAcademicTitle, academicTitle).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererModelEnum.ACADEMIC_TITLE.getPropertyName());
        }
        this.academicTitle = academicTitle;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererModelEnum.ACADEMIC_TITLE, academicTitle, oldAcademicTitle);
    }

    /**
     * Document children; null until loaded, reset by setProxy(true), refilled or reset to null by
     * updateMasterRelationsByDto.
     */
    private Set<AreaDelivererDocumentModel> documents = null;


    /**
     * Counts documents after loading them once, keyed on DOCUMENTS.
     */
    @Override
    public int countDocuments() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (documents == null) {
            documents = new LinkedHashSet<>();
            if (getId() != null) {
                Collection documentsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.DOCUMENTS.getPropertyName());
                documents.addAll(documentsCollection);
            }
        }
        return documents.size();
    }

    /**
     * Loads documents if needed and wraps the set in an ImmutableIterator.
     */
    @Override
    public Iterator<AreaDelivererDocumentModel> iterateDocuments() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (documents == null) {
            documents = new LinkedHashSet<>();
            if (getId() != null) {
                Collection documentsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.DOCUMENTS.getPropertyName());
                documents.addAll(documentsCollection);
            }
        }
        return new ImmutableIterator<>(documents);
    }

    /**
     * Wraps one iterator from iterateDocuments, so the load happens now.
     */
    @Override
    public Iterable<AreaDelivererDocumentModel> iterableDocuments() {
        return new IteratorIterable<>(iterateDocuments());
    }

    /**
     * Adds a document; the loaded set blocks duplicates, and the document is linked through
     * setAreaDeliverer after the event.
     */
    @Override
    public void addDocument(AreaDelivererDocumentModel document) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (documents == null) {
            documents = new LinkedHashSet<>();
            if (getId() != null) {
                Collection documentsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.DOCUMENTS.getPropertyName());
                documents.addAll(documentsCollection);
            }
        }
        // Already present: return with no event.
        if (documents.contains(document)) {
            return;
        }
        documents.add(document);
        // Fired with the new document and null; no dirty flag.
        fireValueChanged(AreaDelivererModelEnum.DOCUMENTS, document, null);
        // Null documents are not linked.
        if (document != null) {
            document.setAreaDeliverer(this);
        }
    }


    /**
     * Removes a document if present and clears its link.
     */
    @Override
    public void removeDocument(AreaDelivererDocumentModel document) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (documents == null) {
            documents = new LinkedHashSet<>();
            if (getId() != null) {
                Collection documentsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.DOCUMENTS.getPropertyName());
                documents.addAll(documentsCollection);
            }
        }
        // Absent documents are left untouched.
        if (!documents.contains(document)) {
            return;
        }
        documents.remove(document);
        fireValueChanged(AreaDelivererModelEnum.DOCUMENTS, document, null);
        if (document != null) {
            document.setAreaDeliverer(null);
        }
    }


    /**
     * Clears all documents after loading them and unlinks every former one.
     */
    @Override
    public void clearDocuments() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (documents == null) {
            documents = new LinkedHashSet<>();
            if (getId() != null) {
                Collection documentsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.DOCUMENTS.getPropertyName());
                documents.addAll(documentsCollection);
            }
        }
        // Snapshot of the former documents for the unlink loop.
        ArrayList<AreaDelivererDocumentModel> oldDocuments = new ArrayList<>(documents);
        documents.clear();
        fireValueChanged(AreaDelivererModelEnum.DOCUMENTS, null, null);
        for (AreaDelivererDocumentModel oldDocument : oldDocuments) {
            if (oldDocument != null) {
                oldDocument.setAreaDeliverer(null);
            }
        }
    }


    /**
     * Loads if needed before reporting emptiness.
     */
    @Override
    public boolean isDocumentsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (documents == null) {
            documents = new LinkedHashSet<>();
            if (getId() != null) {
                Collection documentsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.DOCUMENTS.getPropertyName());
                documents.addAll(documentsCollection);
            }
        }
        return documents.isEmpty();
    }

    /**
     * Loads if needed before the membership test.
     */
    @Override
    public boolean containsDocument(AreaDelivererDocumentModel document) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (documents == null) {
            documents = new LinkedHashSet<>();
            if (getId() != null) {
                Collection documentsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.DOCUMENTS.getPropertyName());
                documents.addAll(documentsCollection);
            }
        }
        return documents.contains(document);
    }

    /**
     * Field check only.
     */
    @Override
    public boolean isDocumentsInitialized() {
        return documents != null;
    }

    /**
     * Unforced bulk load of documents.
     */
    public static void attachDocuments(Collection<? extends AreaDelivererModel> parents) {
        attachDocuments(parents, false);
    }

    /**
     * Bulk load of documents; one call for all taken parents, results routed by getAreaDeliverer.
     */
    public static void attachDocuments(Collection<? extends AreaDelivererModel> parents, boolean forced) {
        Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (AreaDelivererModel parent : parents) {
            // Null, id-less and foreign parents are skipped in one test.
            if (parent == null || parent.getId() == null || !(parent instanceof AreaDelivererModelImpl)) {
                continue;
            }
            AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl) parent;
            if (parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            // Taken if forced or not yet loaded.
            if (forced || parentImpl.documents == null) {
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    throw new RuntimeException();
                }
            }
        }
        // Return early when nothing was taken, before touching the still-null caller.
        if (filteredParents.isEmpty()){
            return;
        }
        // One round trip for every taken parent.
        Collection<AreaDelivererDocumentModel> children = commonCaller.fetchChildrenByParents(filteredParents,AreaDelivererModelEnum.DOCUMENTS.getPropertyName());
        // Fresh empty sets, so deliverers without documents count as loaded.
        filteredParents.forEach(parent -> parent.documents = new LinkedHashSet<>());
        children.forEach(child -> {
            // Each document goes to the deliverer it names.
            AreaDelivererModelImpl parent = (AreaDelivererModelImpl) child.getAreaDeliverer();
            if (parent != null && parent.documents != null) {
                parent.documents.add(child);
            }
        });

    }

    /**
     * Loan object relations; same null, reset and reload rules as the other child sets.
     */
    private Set<AreaDelivererLoanObjectRelationModel> areaDelivererLoanObjectRelations = null;


    /**
     * Counts loan object relations after loading them once, keyed on
     * AREA_DELIVERER_LOAN_OBJECT_RELATIONS.
     */
    @Override
    public int countAreaDelivererLoanObjectRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererLoanObjectRelations == null) {
            areaDelivererLoanObjectRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaDelivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.AREA_DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
                areaDelivererLoanObjectRelations.addAll(areaDelivererLoanObjectRelationsCollection);
            }
        }
        return areaDelivererLoanObjectRelations.size();
    }

    /**
     * Loads loan object relations if needed and wraps the set in an ImmutableIterator.
     */
    @Override
    public Iterator<AreaDelivererLoanObjectRelationModel> iterateAreaDelivererLoanObjectRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererLoanObjectRelations == null) {
            areaDelivererLoanObjectRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaDelivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.AREA_DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
                areaDelivererLoanObjectRelations.addAll(areaDelivererLoanObjectRelationsCollection);
            }
        }
        return new ImmutableIterator<>(areaDelivererLoanObjectRelations);
    }

    /**
     * Built from one iterator taken at call time.
     */
    @Override
    public Iterable<AreaDelivererLoanObjectRelationModel> iterableAreaDelivererLoanObjectRelations() {
        return new IteratorIterable<>(iterateAreaDelivererLoanObjectRelations());
    }

    /**
     * Adds a loan object relation; duplicates ignored, event fired, child linked through
     * setAreaDeliverer.
     */
    @Override
    public void addAreaDelivererLoanObjectRelation(AreaDelivererLoanObjectRelationModel areaDelivererLoanObjectRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererLoanObjectRelations == null) {
            areaDelivererLoanObjectRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaDelivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.AREA_DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
                areaDelivererLoanObjectRelations.addAll(areaDelivererLoanObjectRelationsCollection);
            }
        }
        // A server-side relation already loaded counts as present.
        if (areaDelivererLoanObjectRelations.contains(areaDelivererLoanObjectRelation)) {
            return;
        }
        areaDelivererLoanObjectRelations.add(areaDelivererLoanObjectRelation);
        // No dirty flag; the event and the link record the addition.
        fireValueChanged(AreaDelivererModelEnum.AREA_DELIVERER_LOAN_OBJECT_RELATIONS, areaDelivererLoanObjectRelation, null);
        if (areaDelivererLoanObjectRelation != null) {
            areaDelivererLoanObjectRelation.setAreaDeliverer(this);
        }
    }


    /**
     * Removes a loan object relation if present and clears its link.
     */
    @Override
    public void removeAreaDelivererLoanObjectRelation(AreaDelivererLoanObjectRelationModel areaDelivererLoanObjectRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererLoanObjectRelations == null) {
            areaDelivererLoanObjectRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaDelivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.AREA_DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
                areaDelivererLoanObjectRelations.addAll(areaDelivererLoanObjectRelationsCollection);
            }
        }
        // Absent relations return unchanged.
        if (!areaDelivererLoanObjectRelations.contains(areaDelivererLoanObjectRelation)) {
            return;
        }
        areaDelivererLoanObjectRelations.remove(areaDelivererLoanObjectRelation);
        fireValueChanged(AreaDelivererModelEnum.AREA_DELIVERER_LOAN_OBJECT_RELATIONS, areaDelivererLoanObjectRelation, null);
        if (areaDelivererLoanObjectRelation != null) {
            areaDelivererLoanObjectRelation.setAreaDeliverer(null);
        }
    }


    /**
     * Clears all loan object relations after loading them and unlinks each.
     */
    @Override
    public void clearAreaDelivererLoanObjectRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererLoanObjectRelations == null) {
            areaDelivererLoanObjectRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaDelivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.AREA_DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
                areaDelivererLoanObjectRelations.addAll(areaDelivererLoanObjectRelationsCollection);
            }
        }
        // Copy of the former relations for the unlink loop.
        ArrayList<AreaDelivererLoanObjectRelationModel> oldAreaDelivererLoanObjectRelations = new ArrayList<>(areaDelivererLoanObjectRelations);
        areaDelivererLoanObjectRelations.clear();
        fireValueChanged(AreaDelivererModelEnum.AREA_DELIVERER_LOAN_OBJECT_RELATIONS, null, null);
        for (AreaDelivererLoanObjectRelationModel oldAreaDelivererLoanObjectRelation : oldAreaDelivererLoanObjectRelations) {
            if (oldAreaDelivererLoanObjectRelation != null) {
                oldAreaDelivererLoanObjectRelation.setAreaDeliverer(null);
            }
        }
    }


    /**
     * Loads if needed before checking emptiness.
     */
    @Override
    public boolean isAreaDelivererLoanObjectRelationsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererLoanObjectRelations == null) {
            areaDelivererLoanObjectRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaDelivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.AREA_DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
                areaDelivererLoanObjectRelations.addAll(areaDelivererLoanObjectRelationsCollection);
            }
        }
        return areaDelivererLoanObjectRelations.isEmpty();
    }

    /**
     * Loads if needed before checking membership.
     */
    @Override
    public boolean containsAreaDelivererLoanObjectRelation(AreaDelivererLoanObjectRelationModel areaDelivererLoanObjectRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererLoanObjectRelations == null) {
            areaDelivererLoanObjectRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaDelivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.AREA_DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
                areaDelivererLoanObjectRelations.addAll(areaDelivererLoanObjectRelationsCollection);
            }
        }
        return areaDelivererLoanObjectRelations.contains(areaDelivererLoanObjectRelation);
    }

    /**
     * Reports loaded state without a server call.
     */
    @Override
    public boolean isAreaDelivererLoanObjectRelationsInitialized() {
        return areaDelivererLoanObjectRelations != null;
    }

    /**
     * Unforced bulk load of loan object relations.
     */
    public static void attachAreaDelivererLoanObjectRelations(Collection<? extends AreaDelivererModel> parents) {
        attachAreaDelivererLoanObjectRelations(parents, false);
    }

    /**
     * Bulk load of loan object relations, routed by getAreaDeliverer into fresh sets.
     */
    public static void attachAreaDelivererLoanObjectRelations(Collection<? extends AreaDelivererModel> parents, boolean forced) {
        Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (AreaDelivererModel parent : parents) {
            if (parent == null || parent.getId() == null || !(parent instanceof AreaDelivererModelImpl)) {
                continue;
            }
            AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl) parent;
            if (parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            // Taken if forced or not yet loaded.
            if (forced || parentImpl.areaDelivererLoanObjectRelations == null) {
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    throw new RuntimeException();
                }
            }
        }
        // Empty batch: return before any server call.
        if (filteredParents.isEmpty()){
            return;
        }
        Collection<AreaDelivererLoanObjectRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents,AreaDelivererModelEnum.AREA_DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
        // Every taken parent starts from an empty set.
        filteredParents.forEach(parent -> parent.areaDelivererLoanObjectRelations = new LinkedHashSet<>());
        children.forEach(child -> {
            // Each relation is placed by the deliverer it names.
            AreaDelivererModelImpl parent = (AreaDelivererModelImpl) child.getAreaDeliverer();
            if (parent != null && parent.areaDelivererLoanObjectRelations != null) {
                parent.areaDelivererLoanObjectRelations.add(child);
            }
        });

    }

    /**
     * Same lazy-loading rules as documents: null until first use, then an ordered set without
     * duplicates.
     *
	 * Null means not loaded yet, and isAreaDelivererStatusObjectInitialized tells the two states
	 * apart without loading. Once loaded this is a LinkedHashSet, so iteration keeps the order in
	 * which children were fetched or added.
	 */
    private Set<AreaDelivererStatusObjectModel> areaDelivererStatusObject = null;


    /**
     * Counts status objects after loading them once, keyed on AREA_DELIVERER_STATUS_OBJECT.
     */
    @Override
    public int countAreaDelivererStatusObject() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererStatusObject == null) {
            areaDelivererStatusObject = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaDelivererStatusObjectCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.AREA_DELIVERER_STATUS_OBJECT.getPropertyName());
                areaDelivererStatusObject.addAll(areaDelivererStatusObjectCollection);
            }
        }
        return areaDelivererStatusObject.size();
    }

    /**
     * Loads status objects if needed and wraps the set in an ImmutableIterator.
     */
    @Override
    public Iterator<AreaDelivererStatusObjectModel> iterateAreaDelivererStatusObject() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererStatusObject == null) {
            areaDelivererStatusObject = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaDelivererStatusObjectCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.AREA_DELIVERER_STATUS_OBJECT.getPropertyName());
                areaDelivererStatusObject.addAll(areaDelivererStatusObjectCollection);
            }
        }
        return new ImmutableIterator<>(areaDelivererStatusObject);
    }

    /**
     * Wraps the iterator from one iterateAreaDelivererStatusObject() call.
     */
    @Override
    public Iterable<AreaDelivererStatusObjectModel> iterableAreaDelivererStatusObject() {
        return new IteratorIterable<>(iterateAreaDelivererStatusObject());
    }

    /**
     * Adds a status object; duplicates ignored, event fired, child linked through
     * setAreaDeliverer.
     */
    @Override
    public void addAAreaDelivererStatusObject(AreaDelivererStatusObjectModel aAreaDelivererStatusObject) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererStatusObject == null) {
            areaDelivererStatusObject = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaDelivererStatusObjectCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.AREA_DELIVERER_STATUS_OBJECT.getPropertyName());
                areaDelivererStatusObject.addAll(areaDelivererStatusObjectCollection);
            }
        }
        // Already present: no event, no link change.
        if (areaDelivererStatusObject.contains(aAreaDelivererStatusObject)) {
            return;
        }
        areaDelivererStatusObject.add(aAreaDelivererStatusObject);
        // Event with the new status object and null; no dirty flag.
        fireValueChanged(AreaDelivererModelEnum.AREA_DELIVERER_STATUS_OBJECT, aAreaDelivererStatusObject, null);
        if (aAreaDelivererStatusObject != null) {
            aAreaDelivererStatusObject.setAreaDeliverer(this);
        }
    }

	/**
	 * Removes a status object if present and clears its link.
	 */
	@Override
	public void removeAAreaDelivererStatusObject(AreaDelivererStatusObjectModel aAreaDelivererStatusObject) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaDelivererStatusObject == null) {
			areaDelivererStatusObject = new LinkedHashSet<>();
			if (getId() != null) {
				// Here the fetched collection is cast to a typed Collection under a suppressed
				// warning, rather than kept raw.
				@SuppressWarnings("unchecked")
				Collection<AreaDelivererStatusObjectModel> areaDelivererStatusObjectCollection = (Collection<AreaDelivererStatusObjectModel>) commonCaller.fetchChildren(
						this, AreaDelivererModelEnum.AREA_DELIVERER_STATUS_OBJECT.getPropertyName());
				areaDelivererStatusObject.addAll(areaDelivererStatusObjectCollection);
			}
		}
		// Absent status objects are left alone.
		if (!areaDelivererStatusObject.contains(aAreaDelivererStatusObject)) {
			return;
		}
		areaDelivererStatusObject.remove(aAreaDelivererStatusObject);
		fireValueChanged(AreaDelivererModelEnum.AREA_DELIVERER_STATUS_OBJECT, aAreaDelivererStatusObject, null);
		if (aAreaDelivererStatusObject != null) {
			aAreaDelivererStatusObject.setAreaDeliverer(null);
		}
	}

	/**
	 * Clears all status objects after loading them and unlinks each former one.
	 */
	@Override
	public void clearAreaDelivererStatusObject() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaDelivererStatusObject == null) {
			areaDelivererStatusObject = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDelivererStatusObjectModel> areaDelivererStatusObjectCollection = (Collection<AreaDelivererStatusObjectModel>) commonCaller.fetchChildren(
						this, AreaDelivererModelEnum.AREA_DELIVERER_STATUS_OBJECT.getPropertyName());
				areaDelivererStatusObject.addAll(areaDelivererStatusObjectCollection);
			}
		}
		// Snapshot used for unlinking after the clear.
		ArrayList<AreaDelivererStatusObjectModel> oldAreaDelivererStatusObject = new ArrayList<>(
				areaDelivererStatusObject);
		areaDelivererStatusObject.clear();
		// One null/null event for the whole clear.
		fireValueChanged(AreaDelivererModelEnum.AREA_DELIVERER_STATUS_OBJECT, null, null);
		for (AreaDelivererStatusObjectModel oldAAreaDelivererStatusObject : oldAreaDelivererStatusObject) {
			if (oldAAreaDelivererStatusObject != null) {
				oldAAreaDelivererStatusObject.setAreaDeliverer(null);
			}
		}
	}

	/**
	 * Loads if needed before reporting emptiness.
	 */
	@Override
	public boolean isAreaDelivererStatusObjectEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaDelivererStatusObject == null) {
			areaDelivererStatusObject = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDelivererStatusObjectModel> areaDelivererStatusObjectCollection = (Collection<AreaDelivererStatusObjectModel>) commonCaller.fetchChildren(
						this, AreaDelivererModelEnum.AREA_DELIVERER_STATUS_OBJECT.getPropertyName());
				areaDelivererStatusObject.addAll(areaDelivererStatusObjectCollection);
			}
		}
		return areaDelivererStatusObject.isEmpty();
	}

	/**
	 * Loads if needed before the membership test.
	 */
	@Override
	public boolean containsAAreaDelivererStatusObject(AreaDelivererStatusObjectModel aAreaDelivererStatusObject) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaDelivererStatusObject == null) {
			areaDelivererStatusObject = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDelivererStatusObjectModel> areaDelivererStatusObjectCollection = (Collection<AreaDelivererStatusObjectModel>) commonCaller.fetchChildren(
						this, AreaDelivererModelEnum.AREA_DELIVERER_STATUS_OBJECT.getPropertyName());
				areaDelivererStatusObject.addAll(areaDelivererStatusObjectCollection);
			}
		}
		return areaDelivererStatusObject.contains(aAreaDelivererStatusObject);
	}

	/**
	 * True once the set exists; no load.
	 */
	@Override
	public boolean isAreaDelivererStatusObjectInitialized() {
		return areaDelivererStatusObject != null;
	}

	/**
	 * Unforced bulk load of status objects.
	 */
	public static void attachAAreaDelivererStatusObjects(Collection<? extends AreaDelivererModel> parents) {
		attachAAreaDelivererStatusObjects(parents, false);
	}

	/**
	 * Bulk load of status objects; results are routed through getAreaDeliverer into fresh sets of
	 * the taken parents.
	 */
	public static void attachAAreaDelivererStatusObjects(Collection<? extends AreaDelivererModel> parents,
			boolean forced) {
		Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaDelivererModel parent : parents) {
			// Only saved parents of this implementation are considered.
			if ((parent != null) && (parent.getId() != null) && (parent instanceof AreaDelivererModelImpl)) {
				AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				// A loaded set is kept unless forced.
				if (!forced && (parentImpl.areaDelivererStatusObject != null)) {
					continue;
				}
				filteredParents.add(parentImpl);
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}
		// Fetch only when at least one parent was taken.
		if (!filteredParents.isEmpty()) {
			Collection<AreaDelivererStatusObjectModel> children = commonCaller
					.fetchChildrenByParents(filteredParents, AreaDelivererModelEnum.AREA_DELIVERER_STATUS_OBJECT.getPropertyName());
			// Reset to empty before distribution, so every taken parent counts as loaded.
			filteredParents.forEach(filteredParent -> {
				filteredParent.areaDelivererStatusObject = new LinkedHashSet<>();
			});
			children.forEach(child -> {
				// Each status object goes to the deliverer it names; one without owner is dropped.
				AreaDelivererModelImpl owner = (AreaDelivererModelImpl) child.getAreaDeliverer();
				if ((owner != null) && (owner.areaDelivererStatusObject != null)) {
					owner.areaDelivererStatusObject.add(child);
				}
			});
		}
	}

	/**
	 * Regular delivery area relations; same null, reset and reload rules as the other child sets.
	 */
	private Set<AreaDelivererRegularDeliveryAreaRelationModel> regularDeliveryAreaRelations = null;

	/**
	 * Counts regular delivery area relations after loading them once, keyed on
	 * REGULAR_DELIVERY_AREA_RELATIONS.
	 */
	@Override
	public int countRegularDeliveryAreaRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (regularDeliveryAreaRelations == null) {
			regularDeliveryAreaRelations = new LinkedHashSet<>();
			if (getId() != null) {
				// Typed cast of the fetched collection under a suppressed unchecked warning.
				@SuppressWarnings("unchecked")
				Collection<AreaDelivererRegularDeliveryAreaRelationModel> regularDeliveryAreaRelationsCollection = (Collection<AreaDelivererRegularDeliveryAreaRelationModel>) commonCaller.fetchChildren(
						this, AreaDelivererModelEnum.REGULAR_DELIVERY_AREA_RELATIONS.getPropertyName());
				regularDeliveryAreaRelations.addAll(regularDeliveryAreaRelationsCollection);
			}
		}
		return regularDeliveryAreaRelations.size();
	}

	/**
	 * Loads if needed and wraps the set in an ImmutableIterator.
	 */
	@Override
	public Iterator<AreaDelivererRegularDeliveryAreaRelationModel> iterateRegularDeliveryAreaRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (regularDeliveryAreaRelations == null) {
			regularDeliveryAreaRelations = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDelivererRegularDeliveryAreaRelationModel> regularDeliveryAreaRelationsCollection = (Collection<AreaDelivererRegularDeliveryAreaRelationModel>) commonCaller.fetchChildren(
						this, AreaDelivererModelEnum.REGULAR_DELIVERY_AREA_RELATIONS.getPropertyName());
				regularDeliveryAreaRelations.addAll(regularDeliveryAreaRelationsCollection);
			}
		}
		return new ImmutableIterator<AreaDelivererRegularDeliveryAreaRelationModel>(regularDeliveryAreaRelations);
	}

	/**
	 * Built from one iterator taken at call time.
	 */
	@Override
	public Iterable<AreaDelivererRegularDeliveryAreaRelationModel> iterableRegularDeliveryAreaRelations() {
		return new IteratorIterable<AreaDelivererRegularDeliveryAreaRelationModel>(
				iterateRegularDeliveryAreaRelations());
	}

	/**
	 * Adds a regular delivery area relation; duplicates ignored, event fired, relation linked
	 * through setAreaDeliverer.
	 */
	@Override
	public void addRegularDeliveryAreaRelation(AreaDelivererRegularDeliveryAreaRelationModel regularDeliveryAreaRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (regularDeliveryAreaRelations == null) {
			regularDeliveryAreaRelations = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDelivererRegularDeliveryAreaRelationModel> regularDeliveryAreaRelationsCollection = (Collection<AreaDelivererRegularDeliveryAreaRelationModel>) commonCaller.fetchChildren(
						this, AreaDelivererModelEnum.REGULAR_DELIVERY_AREA_RELATIONS.getPropertyName());
				regularDeliveryAreaRelations.addAll(regularDeliveryAreaRelationsCollection);
			}
		}
		// A relation already loaded from the server counts as present.
		if (regularDeliveryAreaRelations.contains(regularDeliveryAreaRelation)) {
			return;
		}
		regularDeliveryAreaRelations.add(regularDeliveryAreaRelation);
		fireValueChanged(AreaDelivererModelEnum.REGULAR_DELIVERY_AREA_RELATIONS, regularDeliveryAreaRelation, null);
		if (regularDeliveryAreaRelation != null) {
			// Null relations are stored but not linked.
			regularDeliveryAreaRelation.setAreaDeliverer(this);
		}
	}

	/**
	 * Removes a relation if present and clears its link.
	 */
	@Override
	public void removeRegularDeliveryAreaRelation(AreaDelivererRegularDeliveryAreaRelationModel regularDeliveryAreaRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (regularDeliveryAreaRelations == null) {
			regularDeliveryAreaRelations = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDelivererRegularDeliveryAreaRelationModel> regularDeliveryAreaRelationsCollection = (Collection<AreaDelivererRegularDeliveryAreaRelationModel>) commonCaller.fetchChildren(
						this, AreaDelivererModelEnum.REGULAR_DELIVERY_AREA_RELATIONS.getPropertyName());
				regularDeliveryAreaRelations.addAll(regularDeliveryAreaRelationsCollection);
			}
		}
		// Absent relations return unchanged.
		if (!regularDeliveryAreaRelations.contains(regularDeliveryAreaRelation)) {
			return;
		}
		regularDeliveryAreaRelations.remove(regularDeliveryAreaRelation);
		fireValueChanged(AreaDelivererModelEnum.REGULAR_DELIVERY_AREA_RELATIONS, regularDeliveryAreaRelation, null);
		if (regularDeliveryAreaRelation != null) {
			regularDeliveryAreaRelation.setAreaDeliverer(null);
		}
	}

	/**
	 * Clears all relations after loading them and unlinks each former one.
	 */
	@Override
	public void clearRegularDeliveryAreaRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (regularDeliveryAreaRelations == null) {
			regularDeliveryAreaRelations = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDelivererRegularDeliveryAreaRelationModel> regularDeliveryAreaRelationsCollection = (Collection<AreaDelivererRegularDeliveryAreaRelationModel>) commonCaller.fetchChildren(
						this, AreaDelivererModelEnum.REGULAR_DELIVERY_AREA_RELATIONS.getPropertyName());
				regularDeliveryAreaRelations.addAll(regularDeliveryAreaRelationsCollection);
			}
		}
		// Copy of the former relations for the unlink loop.
		ArrayList<AreaDelivererRegularDeliveryAreaRelationModel> oldRegularDeliveryAreaRelations = new ArrayList<>(
				regularDeliveryAreaRelations);
		regularDeliveryAreaRelations.clear();
		// A single event stands for the whole clear.
		fireValueChanged(AreaDelivererModelEnum.REGULAR_DELIVERY_AREA_RELATIONS, null, null);
		for (AreaDelivererRegularDeliveryAreaRelationModel oldRegularDeliveryAreaRelation : oldRegularDeliveryAreaRelations) {
			if (oldRegularDeliveryAreaRelation != null) {
				oldRegularDeliveryAreaRelation.setAreaDeliverer(null);
			}
		}
	}

	/**
	 * Loads if needed before checking emptiness.
	 */
	@Override
	public boolean isRegularDeliveryAreaRelationsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (regularDeliveryAreaRelations == null) {
			regularDeliveryAreaRelations = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDelivererRegularDeliveryAreaRelationModel> regularDeliveryAreaRelationsCollection = (Collection<AreaDelivererRegularDeliveryAreaRelationModel>) commonCaller.fetchChildren(
						this, AreaDelivererModelEnum.REGULAR_DELIVERY_AREA_RELATIONS.getPropertyName());
				regularDeliveryAreaRelations.addAll(regularDeliveryAreaRelationsCollection);
			}
		}
		return regularDeliveryAreaRelations.isEmpty();
	}

	/**
	 * Loads if needed before checking membership.
	 */
	@Override
	public boolean containsRegularDeliveryAreaRelation(AreaDelivererRegularDeliveryAreaRelationModel regularDeliveryAreaRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (regularDeliveryAreaRelations == null) {
			regularDeliveryAreaRelations = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDelivererRegularDeliveryAreaRelationModel> regularDeliveryAreaRelationsCollection = (Collection<AreaDelivererRegularDeliveryAreaRelationModel>) commonCaller.fetchChildren(
						this, AreaDelivererModelEnum.REGULAR_DELIVERY_AREA_RELATIONS.getPropertyName());
				regularDeliveryAreaRelations.addAll(regularDeliveryAreaRelationsCollection);
			}
		}
		return regularDeliveryAreaRelations.contains(regularDeliveryAreaRelation);
	}

	/**
	 * Reports loaded state without a server call.
	 */
	@Override
	public boolean isRegularDeliveryAreaRelationsInitialized() {
		return regularDeliveryAreaRelations != null;
	}

	/**
	 * Unforced bulk load of regular delivery area relations.
	 */
	public static void attachRegularDeliveryAreaRelations(Collection<? extends AreaDelivererModel> parents) {
		attachRegularDeliveryAreaRelations(parents, false);
	}

	/**
	 * Bulk load of regular delivery area relations, distributed by getAreaDeliverer.
	 */
	public static void attachRegularDeliveryAreaRelations(Collection<? extends AreaDelivererModel> parents,
			boolean forced) {
		Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaDelivererModel parent : parents) {
			if ((parent != null) && (parent.getId() != null) && (parent instanceof AreaDelivererModelImpl)) {
				AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				// Kept as is when already loaded and not forced.
				if (!forced && (parentImpl.regularDeliveryAreaRelations != null)) {
					continue;
				}
				filteredParents.add(parentImpl);
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}
		// No server call for an empty batch.
		if (!filteredParents.isEmpty()) {
			Collection<AreaDelivererRegularDeliveryAreaRelationModel> children = commonCaller
					.fetchChildrenByParents(filteredParents, AreaDelivererModelEnum.REGULAR_DELIVERY_AREA_RELATIONS.getPropertyName());
			// Each taken parent receives an empty set first.
			filteredParents.forEach(filteredParent -> {
				filteredParent.regularDeliveryAreaRelations = new LinkedHashSet<>();
			});
			children.forEach(child -> {
				// Each relation is placed by the deliverer it names.
				AreaDelivererModelImpl owner = (AreaDelivererModelImpl) child.getAreaDeliverer();
				if ((owner != null) && (owner.regularDeliveryAreaRelations != null)) {
					owner.regularDeliveryAreaRelations.add(child);
				}
			});
		}
	}

	/**
	 * Postcode favorites; same null, reset and reload rules as the other child sets.
	 */
	private Set<AreaDelivererPostcodeFavoriteModel> postcodeFavorites = null;

	/**
	 * Counts postcode favorites after loading them once, keyed on POSTCODE_FAVORITES.
	 */
	@Override
	public int countPostcodeFavorites() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (postcodeFavorites == null) {
			postcodeFavorites = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDelivererPostcodeFavoriteModel> postcodeFavoritesCollection = (Collection<AreaDelivererPostcodeFavoriteModel>) commonCaller.fetchChildren(
						this, AreaDelivererModelEnum.POSTCODE_FAVORITES.getPropertyName());
				postcodeFavorites.addAll(postcodeFavoritesCollection);
			}
		}
		return postcodeFavorites.size();
	}

	/**
	 * Loads postcode favorites if needed and wraps the set in an ImmutableIterator.
	 */
	@Override
	public Iterator<AreaDelivererPostcodeFavoriteModel> iteratePostcodeFavorites() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (postcodeFavorites == null) {
			postcodeFavorites = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDelivererPostcodeFavoriteModel> postcodeFavoritesCollection = (Collection<AreaDelivererPostcodeFavoriteModel>) commonCaller.fetchChildren(
						this, AreaDelivererModelEnum.POSTCODE_FAVORITES.getPropertyName());
				postcodeFavorites.addAll(postcodeFavoritesCollection);
			}
		}
		return new ImmutableIterator<AreaDelivererPostcodeFavoriteModel>(postcodeFavorites);
	}

	/**
	 * Built from one iteratePostcodeFavorites() call.
	 */
	@Override
	public Iterable<AreaDelivererPostcodeFavoriteModel> iterablePostcodeFavorites() {
		return new IteratorIterable<AreaDelivererPostcodeFavoriteModel>(iteratePostcodeFavorites());
	}

	/**
	 * Adds a postcode favorite; duplicates ignored, event fired, favorite linked through
	 * setAreaDeliverer.
	 */
	@Override
	public void addPostcodeFavorite(AreaDelivererPostcodeFavoriteModel postcodeFavorite) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (postcodeFavorites == null) {
			postcodeFavorites = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDelivererPostcodeFavoriteModel> postcodeFavoritesCollection = (Collection<AreaDelivererPostcodeFavoriteModel>) commonCaller.fetchChildren(
						this, AreaDelivererModelEnum.POSTCODE_FAVORITES.getPropertyName());
				postcodeFavorites.addAll(postcodeFavoritesCollection);
			}
		}
		// Already present: return without event.
		if (postcodeFavorites.contains(postcodeFavorite)) {
			return;
		}
		postcodeFavorites.add(postcodeFavorite);
		// Event with the new favorite and null; no dirty flag.
		fireValueChanged(AreaDelivererModelEnum.POSTCODE_FAVORITES, postcodeFavorite, null);
		if (postcodeFavorite != null) {
			postcodeFavorite.setAreaDeliverer(this);
		}
	}

	/**
	 * Removes a postcode favorite if present and clears its link.
	 */
	@Override
	public void removePostcodeFavorite(AreaDelivererPostcodeFavoriteModel postcodeFavorite) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (postcodeFavorites == null) {
			postcodeFavorites = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDelivererPostcodeFavoriteModel> postcodeFavoritesCollection = (Collection<AreaDelivererPostcodeFavoriteModel>) commonCaller.fetchChildren(
						this, AreaDelivererModelEnum.POSTCODE_FAVORITES.getPropertyName());
				postcodeFavorites.addAll(postcodeFavoritesCollection);
			}
		}
		// Absent favorites are left untouched.
		if (!postcodeFavorites.contains(postcodeFavorite)) {
			return;
		}
		postcodeFavorites.remove(postcodeFavorite);
		fireValueChanged(AreaDelivererModelEnum.POSTCODE_FAVORITES, postcodeFavorite, null);
		if (postcodeFavorite != null) {
			postcodeFavorite.setAreaDeliverer(null);
		}
	}

	/**
	 * Clears all postcode favorites after loading them and unlinks each former one.
	 */
	@Override
	public void clearPostcodeFavorites() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (postcodeFavorites == null) {
			postcodeFavorites = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDelivererPostcodeFavoriteModel> postcodeFavoritesCollection = (Collection<AreaDelivererPostcodeFavoriteModel>) commonCaller.fetchChildren(
						this, AreaDelivererModelEnum.POSTCODE_FAVORITES.getPropertyName());
				postcodeFavorites.addAll(postcodeFavoritesCollection);
			}
		}
		// Snapshot for unlinking after the clear.
		ArrayList<AreaDelivererPostcodeFavoriteModel> oldPostcodeFavorites = new ArrayList<>(postcodeFavorites);
		postcodeFavorites.clear();
		fireValueChanged(AreaDelivererModelEnum.POSTCODE_FAVORITES, null, null);
		for (AreaDelivererPostcodeFavoriteModel oldPostcodeFavorite : oldPostcodeFavorites) {
			if (oldPostcodeFavorite != null) {
				oldPostcodeFavorite.setAreaDeliverer(null);
			}
		}
	}

	/**
	 * Loads if needed before checking emptiness.
	 */
	@Override
	public boolean isPostcodeFavoritesEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (postcodeFavorites == null) {
			postcodeFavorites = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDelivererPostcodeFavoriteModel> postcodeFavoritesCollection = (Collection<AreaDelivererPostcodeFavoriteModel>) commonCaller.fetchChildren(
						this, AreaDelivererModelEnum.POSTCODE_FAVORITES.getPropertyName());
				postcodeFavorites.addAll(postcodeFavoritesCollection);
			}
		}
		return postcodeFavorites.isEmpty();
	}

	/**
	 * Loads if needed before the membership test.
	 */
	@Override
	public boolean containsPostcodeFavorite(AreaDelivererPostcodeFavoriteModel postcodeFavorite) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (postcodeFavorites == null) {
			postcodeFavorites = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDelivererPostcodeFavoriteModel> postcodeFavoritesCollection = (Collection<AreaDelivererPostcodeFavoriteModel>) commonCaller.fetchChildren(
						this, AreaDelivererModelEnum.POSTCODE_FAVORITES.getPropertyName());
				postcodeFavorites.addAll(postcodeFavoritesCollection);
			}
		}
		return postcodeFavorites.contains(postcodeFavorite);
	}

	/**
	 * Field check only.
	 */
	@Override
	public boolean isPostcodeFavoritesInitialized() {
		return postcodeFavorites != null;
	}

	/**
	 * Unforced bulk load of postcode favorites.
	 */
	public static void attachPostcodeFavorites(Collection<? extends AreaDelivererModel> parents) {
		attachPostcodeFavorites(parents, false);
	}

	/**
	 * Bulk load of postcode favorites, routed by getAreaDeliverer.
	 */
	public static void attachPostcodeFavorites(Collection<? extends AreaDelivererModel> parents, boolean forced) {
		Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaDelivererModel parent : parents) {
			// Null parents and parents without an id are skipped here; other implementations fall
			// through the instanceof test below.
			if (parent == null || parent.getId() == null) {
				continue;
			}
			// Only this implementation has the postcodeFavorites field.
			if (parent instanceof AreaDelivererModelImpl) {
				AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				// Loaded sets are kept unless forced.
				if (!forced && parentImpl.postcodeFavorites != null) {
					continue;
				}
				filteredParents.add(parentImpl);
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}
		// Fetch only when parents were taken.
		if (!filteredParents.isEmpty()) {
			Collection<AreaDelivererPostcodeFavoriteModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaDelivererModelEnum.POSTCODE_FAVORITES.getPropertyName());
			// Fresh empty sets for all taken parents.
			filteredParents.forEach(parent -> {
				parent.postcodeFavorites = new LinkedHashSet<>();
			});
			children.forEach(child -> {
				// Each favorite goes to the deliverer it names.
				AreaDelivererModelImpl parent = (AreaDelivererModelImpl) child.getAreaDeliverer();
				if (parent != null && parent.postcodeFavorites != null) {
					parent.postcodeFavorites.add(child);
				}
			});
		}
	}

	/**
	 * Relative communications; same null, reset and reload rules as the other child sets.
	 */
	private Set<AreaDelivererRelativeCommunicationModel> delivererRelativeCommunications = null;

	/**
	 * Counts relative communications after loading them once, keyed on
	 * DELIVERER_RELATIVE_COMMUNICATIONS.
	 */
	@Override
	public int countDelivererRelativeCommunications() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (delivererRelativeCommunications == null) {
			delivererRelativeCommunications = new LinkedHashSet<>();
			if (getId() != null) {
				Collection delivererRelativeCommunicationsCollection = commonCaller.fetchChildren(this,
						AreaDelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS.getPropertyName());
				delivererRelativeCommunications.addAll(delivererRelativeCommunicationsCollection);
			}
		}
		return delivererRelativeCommunications.size();
	}

	/**
	 * Loads if needed and wraps the set in an ImmutableIterator.
	 */
	@Override
	public Iterator<AreaDelivererRelativeCommunicationModel> iterateDelivererRelativeCommunications() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (delivererRelativeCommunications == null) {
			delivererRelativeCommunications = new LinkedHashSet<>();
			if (getId() != null) {
				Collection delivererRelativeCommunicationsCollection = commonCaller.fetchChildren(this,
						AreaDelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS.getPropertyName());
				delivererRelativeCommunications.addAll(delivererRelativeCommunicationsCollection);
			}
		}
		return new ImmutableIterator<AreaDelivererRelativeCommunicationModel>(delivererRelativeCommunications);
	}

	/**
	 * Built from one iterator taken at call time.
	 */
	@Override
	public Iterable<AreaDelivererRelativeCommunicationModel> iterableDelivererRelativeCommunications() {
		return new IteratorIterable<>(iterateDelivererRelativeCommunications());
	}

	/**
	 * Adds a relative communication; duplicates ignored, event fired, child linked through
	 * setDeliverer.
	 */
	@Override
	public void addDelivererRelativeCommunication(AreaDelivererRelativeCommunicationModel delivererRelativeCommunication) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (delivererRelativeCommunications == null) {
			delivererRelativeCommunications = new LinkedHashSet<>();
			if (getId() != null) {
				Collection delivererRelativeCommunicationsCollection = commonCaller.fetchChildren(this,
						AreaDelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS.getPropertyName());
				delivererRelativeCommunications.addAll(delivererRelativeCommunicationsCollection);
			}
		}
		// Already present: no event.
		if (delivererRelativeCommunications.contains(delivererRelativeCommunication)) {
			return;
		}
		delivererRelativeCommunications.add(delivererRelativeCommunication);
		fireValueChanged(AreaDelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS, delivererRelativeCommunication, null);
		if (delivererRelativeCommunication != null) {
			// Null entries are stored but not linked.
			delivererRelativeCommunication.setDeliverer(this);
		}
	}

	/**
	 * Removes a relative communication if present and clears its setDeliverer link.
	 */
	@Override
	public void removeDelivererRelativeCommunication(AreaDelivererRelativeCommunicationModel delivererRelativeCommunication) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (delivererRelativeCommunications == null) {
			delivererRelativeCommunications = new LinkedHashSet<>();
			if (getId() != null) {
				Collection delivererRelativeCommunicationsCollection = commonCaller.fetchChildren(this,
						AreaDelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS.getPropertyName());
				delivererRelativeCommunications.addAll(delivererRelativeCommunicationsCollection);
			}
		}
		// Absent entries return unchanged.
		if (!delivererRelativeCommunications.contains(delivererRelativeCommunication)) {
			return;
		}
		delivererRelativeCommunications.remove(delivererRelativeCommunication);
		fireValueChanged(AreaDelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS, delivererRelativeCommunication, null);
		if (delivererRelativeCommunication != null) {
			delivererRelativeCommunication.setDeliverer(null);
		}
	}

	/**
	 * Clears all relative communications after loading them and unlinks each.
	 */
	@Override
	public void clearDelivererRelativeCommunications() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (delivererRelativeCommunications == null) {
			delivererRelativeCommunications = new LinkedHashSet<>();
			if (getId() != null) {
				Collection delivererRelativeCommunicationsCollection = commonCaller.fetchChildren(this,
						AreaDelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS.getPropertyName());
				delivererRelativeCommunications.addAll(delivererRelativeCommunicationsCollection);
			}
		}
		// Copy of the former entries for the unlink loop.
		ArrayList<AreaDelivererRelativeCommunicationModel> oldDelivererRelativeCommunications = new ArrayList<>(delivererRelativeCommunications);
		delivererRelativeCommunications.clear();
		fireValueChanged(AreaDelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS, null, null);
		for (AreaDelivererRelativeCommunicationModel oldDelivererRelativeCommunication : oldDelivererRelativeCommunications) {
			if (oldDelivererRelativeCommunication != null) {
				oldDelivererRelativeCommunication.setDeliverer(null);
			}
		}
	}

	/**
	 * Loads if needed before checking emptiness.
	 */
	@Override
	public boolean isDelivererRelativeCommunicationsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (delivererRelativeCommunications == null) {
			delivererRelativeCommunications = new LinkedHashSet<>();
			if (getId() != null) {
				Collection delivererRelativeCommunicationsCollection = commonCaller.fetchChildren(this,
						AreaDelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS.getPropertyName());
				delivererRelativeCommunications.addAll(delivererRelativeCommunicationsCollection);
			}
		}
		return delivererRelativeCommunications.isEmpty();
	}

	/**
	 * Loads if needed before the membership test.
	 */
	@Override
	public boolean containsDelivererRelativeCommunication(AreaDelivererRelativeCommunicationModel delivererRelativeCommunication) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (delivererRelativeCommunications == null) {
			delivererRelativeCommunications = new LinkedHashSet<>();
			if (getId() != null) {
				Collection delivererRelativeCommunicationsCollection = commonCaller.fetchChildren(this,
						AreaDelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS.getPropertyName());
				delivererRelativeCommunications.addAll(delivererRelativeCommunicationsCollection);
			}
		}
		return delivererRelativeCommunications.contains(delivererRelativeCommunication);
	}

	/**
	 * Reports loaded state without a server call.
	 */
	@Override
	public boolean isDelivererRelativeCommunicationsInitialized() {
		return delivererRelativeCommunications != null;
	}

	/**
	 * Unforced bulk load of relative communications.
	 */
	public static void attachDelivererRelativeCommunications(Collection<? extends AreaDelivererModel> parents) {
		attachDelivererRelativeCommunications(parents, false);
	}

	/**
	 * Bulk load of relative communications; unlike the layer or document relations, results are
	 * routed by getDeliverer.
	 */
	public static void attachDelivererRelativeCommunications(Collection<? extends AreaDelivererModel> parents, boolean forced) {
		Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaDelivererModel parent : parents) {
			// Null and id-less parents are skipped first.
			if (parent == null || parent.getId() == null) {
				continue;
			}
			// Other implementations are passed over without error.
			if (parent instanceof AreaDelivererModelImpl) {
				AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				// Kept when already loaded and not forced.
				if (!forced && parentImpl.delivererRelativeCommunications != null) {
					continue;
				}
				filteredParents.add(parentImpl);
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}
		// No server call for an empty batch.
		if (!filteredParents.isEmpty()) {
			Collection<AreaDelivererRelativeCommunicationModel> children = commonCaller.fetchChildrenByParents(filteredParents,
					AreaDelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS.getPropertyName());
			// Reset to empty sets before distribution.
			filteredParents.forEach(parent -> {
				parent.delivererRelativeCommunications = new LinkedHashSet<>();
			});
			children.forEach(child -> {
				// Each child goes to the deliverer named by getDeliverer.
				AreaDelivererModelImpl parent = (AreaDelivererModelImpl) child.getDeliverer();
				if (parent != null && parent.delivererRelativeCommunications != null) {
					parent.delivererRelativeCommunications.add(child);
				}
			});
		}
	}

	/**
	 * Birth name; scalar field set from the DTO and through the setter below.
	 */
	private String birthName;

	/**
	 * Returns the birth name after resolving a proxy.
	 */
	@Override
	public String getBirthName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return birthName;
	}

	/**
	 * Public setter; always records the change.
	 */
	@Override
	public void setBirthName(String birthName) {
		setBirthName(birthName, true);
	}

	/**
	 * Only a change by String equality marks dirty, records BIRTH_NAME, stores the value and fires
	 * the event.
	 */
	private void setBirthName(String birthName, boolean setDirty) {
		String oldBirthName = getBirthName();
		// Null over null, or the same text again, returns here.
		if (new EqualsBuilder().append(oldBirthName, birthName).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererModelEnum.BIRTH_NAME.getPropertyName());
		}
		this.birthName = birthName;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererModelEnum.BIRTH_NAME, birthName, oldBirthName);
	}

	/**
	 * Service provider reference. It is not a lazily fetched child: updateByDto sets it from the
	 * model cache, and only the proxy load is needed before reading it.
	 */
	private CustomerModel areaDelivererServiceProvider;

	/**
	 * Resolves a proxy, then returns the provider reference.
	 */
	@Override
	public CustomerModel getAreaDelivererServiceProvider() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaDelivererServiceProvider;
	}

	/**
	 * Public setter; passes true so the change is recorded.
	 */
	@Override
	public void setAreaDelivererServiceProvider(CustomerModel areaDelivererServiceProvider) {
		setAreaDelivererServiceProvider(areaDelivererServiceProvider, true);
	}

	/**
	 * Keeps the provider's side in step: the old provider drops this deliverer before the field
	 * changes, and the new one adds it after the event. Example: P1 to P2:
	 * P1.removeAreaDelivererServiceProvider(this), dirty plus ChangeSet entry, field = P2, event
	 * (P2, P1), P2.addAreaDelivererServiceProvider(this).
	 */
	private void setAreaDelivererServiceProvider(CustomerModel areaDelivererServiceProvider, boolean setDirty) {
		CustomerModel oldAreaDelivererServiceProvider = getAreaDelivererServiceProvider();
		// Identity comparison: only the very same provider instance counts as unchanged.
		if (oldAreaDelivererServiceProvider == areaDelivererServiceProvider) {
			return;
		}
		// Detaching the old provider runs before the dirty flag and the ChangeSet bracket.
		if (oldAreaDelivererServiceProvider != null) {
			oldAreaDelivererServiceProvider.removeAreaDelivererServiceProvider(this);
		}
		// Unlike the child sets, this reference change is marked dirty and recorded in ChangeSet.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererModelEnum.AREA_DELIVERER_SERVICE_PROVIDER.getPropertyName());
		}
		this.areaDelivererServiceProvider = areaDelivererServiceProvider;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Event with new and old provider, fired before the new provider is told.
		fireValueChanged(AreaDelivererModelEnum.AREA_DELIVERER_SERVICE_PROVIDER, areaDelivererServiceProvider, oldAreaDelivererServiceProvider);
		// Reads the field, which now holds the parameter; a null provider is only detached, never
		// attached.
		if (this.areaDelivererServiceProvider != null) {
			this.areaDelivererServiceProvider.addAreaDelivererServiceProvider(this);
		}
	}

	/**
	 * Locations; same null, reset and reload rules as the other child sets.
	 */
	private Set<AreaDelivererLocationModel> locations = null;

	/**
	 * Counts locations after loading them once, keyed on LOCATIONS.
	 */
	@Override
	public int countLocations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (locations == null) {
			locations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		return locations.size();
	}

	/**
	 * Loads if needed and wraps the set in an ImmutableIterator.
	 */
	@Override
	public Iterator<AreaDelivererLocationModel> iterateLocations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (locations == null) {
			locations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		return new ImmutableIterator<AreaDelivererLocationModel>(locations);
	}

	/**
	 * Built from one iterateLocations() call.
	 */
	@Override
	public Iterable<AreaDelivererLocationModel> iterableLocations() {
		return new IteratorIterable<>(iterateLocations());
	}

	/**
	 * Adds a location; duplicates ignored, event fired, location linked through setDeliverer.
	 */
	@Override
	public void addLocation(AreaDelivererLocationModel location) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (locations == null) {
			locations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		// Already present: return without event.
		if (locations.contains(location)) {
			return;
		}
		locations.add(location);
		fireValueChanged(AreaDelivererModelEnum.LOCATIONS, location, null);
		if (location != null) {
			// Link set after the event; null locations stay unlinked.
			location.setDeliverer(this);
		}
	}

	/**
	 * Removes a location if present and clears its link.
	 */
	@Override
	public void removeLocation(AreaDelivererLocationModel location) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (locations == null) {
			locations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		// Absent locations are left alone.
		if (!locations.contains(location)) {
			return;
		}
		locations.remove(location);
		fireValueChanged(AreaDelivererModelEnum.LOCATIONS, location, null);
		if (location != null) {
			location.setDeliverer(null);
		}
	}

	/**
	 * Clears all locations after loading them and unlinks every former one.
	 */
	@Override
	public void clearLocations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (locations == null) {
			locations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		// Snapshot of former locations for the unlink loop.
		ArrayList<AreaDelivererLocationModel> oldLocations = new ArrayList<>(locations);
		locations.clear();
		fireValueChanged(AreaDelivererModelEnum.LOCATIONS, null, null);
		for (AreaDelivererLocationModel oldLocation : oldLocations) {
			if (oldLocation != null) {
				oldLocation.setDeliverer(null);
			}
		}
	}

	/**
	 * Loads if needed before reporting emptiness.
	 */
	@Override
	public boolean isLocationsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (locations == null) {
			locations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		return locations.isEmpty();
	}

	/**
	 * Loads if needed before the membership test.
	 */
	@Override
	public boolean containsLocation(AreaDelivererLocationModel location) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (locations == null) {
			locations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		return locations.contains(location);
	}

	/**
	 * Field check only; no server call.
	 */
	@Override
	public boolean isLocationsInitialized() {
		return locations != null;
	}

	/**
	 * Unforced bulk load of locations.
	 */
	public static void attachLocations(Collection<? extends AreaDelivererModel> parents) {
		attachLocations(parents, false);
	}

	/**
	 * Bulk load of locations, routed by each location's getDeliverer.
	 */
	public static void attachLocations(Collection<? extends AreaDelivererModel> parents, boolean forced) {
		Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaDelivererModel parent : parents) {
			// Null and id-less parents are skipped.
			if (parent == null || parent.getId() == null) {
				continue;
			}
			// Only this implementation can be filled.
			if (parent instanceof AreaDelivererModelImpl) {
				AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				// Kept when loaded and not forced.
				if (!forced && parentImpl.locations != null) {
					continue;
				}
				filteredParents.add(parentImpl);
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}
		// No server call for an empty batch.
		if (!filteredParents.isEmpty()) {
			Collection<AreaDelivererLocationModel> children = commonCaller.fetchChildrenByParents(filteredParents,
					AreaDelivererModelEnum.LOCATIONS.getPropertyName());
			// Fresh empty sets before distribution.
			filteredParents.forEach(parent -> {
				parent.locations = new LinkedHashSet<>();
			});
			children.forEach(child -> {
				// Each location goes to the deliverer it names.
				AreaDelivererModelImpl parent = (AreaDelivererModelImpl) child.getDeliverer();
				if (parent != null && parent.locations != null) {
					parent.locations.add(child);
				}
			});
		}
	}

	/* =============================================== 
	 * MAX_VALUE_SETS
	 * =============================================== */
	private Set<AreaDelivererMaxValueSetModel> maxValueSets = null;

	/**
	 * Counts max value sets after loading them once, keyed on MAX_VALUE_SETS.
	 */
	@Override
	public int countMaxValueSets() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (maxValueSets == null) {
			maxValueSets = new LinkedHashSet<>();
			if (getId() != null) {
				Collection maxValueSetsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.MAX_VALUE_SETS.getPropertyName());
				maxValueSets.addAll(maxValueSetsCollection);
			}
		}
		return maxValueSets.size();
	}

	/**
	 * Loads if needed and wraps the set in an ImmutableIterator.
	 */
	@Override
	public Iterator<AreaDelivererMaxValueSetModel> iterateMaxValueSets() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (maxValueSets == null) {
			maxValueSets = new LinkedHashSet<>();
			if (getId() != null) {
				Collection maxValueSetsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.MAX_VALUE_SETS.getPropertyName());
				maxValueSets.addAll(maxValueSetsCollection);
			}
		}
		return new ImmutableIterator<AreaDelivererMaxValueSetModel>(maxValueSets);
	}

	/**
	 * Built from one iterator taken at call time.
	 */
	@Override
	public Iterable<AreaDelivererMaxValueSetModel> iterableMaxValueSets() {
		return new IteratorIterable<>(iterateMaxValueSets());
	}

	/**
	 * Adds a max value set; duplicates ignored, event fired, child linked through setDeliverer.
	 */
	@Override
	public void addMaxValueSet(AreaDelivererMaxValueSetModel maxValueSet) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (maxValueSets == null) {
			maxValueSets = new LinkedHashSet<>();
			if (getId() != null) {
				Collection maxValueSetsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.MAX_VALUE_SETS.getPropertyName());
				maxValueSets.addAll(maxValueSetsCollection);
			}
		}
		// Already present: no event.
		if (maxValueSets.contains(maxValueSet)) {
			return;
		}
		maxValueSets.add(maxValueSet);
		fireValueChanged(AreaDelivererModelEnum.MAX_VALUE_SETS, maxValueSet, null);
		if (maxValueSet != null) {
			// Null entries get no link.
			maxValueSet.setDeliverer(this);
		}
	}

	/**
	 * Removes a max value set if present and clears its link.
	 */
	@Override
	public void removeMaxValueSet(AreaDelivererMaxValueSetModel maxValueSet) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (maxValueSets == null) {
			maxValueSets = new LinkedHashSet<>();
			if (getId() != null) {
				Collection maxValueSetsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.MAX_VALUE_SETS.getPropertyName());
				maxValueSets.addAll(maxValueSetsCollection);
			}
		}
		// Absent entries return unchanged.
		if (!maxValueSets.contains(maxValueSet)) {
			return;
		}
		maxValueSets.remove(maxValueSet);
		fireValueChanged(AreaDelivererModelEnum.MAX_VALUE_SETS, maxValueSet, null);
		if (maxValueSet != null) {
			maxValueSet.setDeliverer(null);
		}
	}


	/**
	 * Clears all max value sets after loading them and unlinks each former one.
	 */
	@Override
	public void clearMaxValueSets()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (maxValueSets == null)
		{
			maxValueSets = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection maxValueSetsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.MAX_VALUE_SETS.getPropertyName());
				maxValueSets.addAll(maxValueSetsCollection);
			}
		}
		// Copy of the former entries for unlinking after the clear.
		ArrayList<AreaDelivererMaxValueSetModel> oldMaxValueSets = new ArrayList<AreaDelivererMaxValueSetModel>(maxValueSets);
		maxValueSets.clear();
		// One null/null event for the whole clear.
		fireValueChanged(AreaDelivererModelEnum.MAX_VALUE_SETS, null, null);
		for (AreaDelivererMaxValueSetModel oldMaxValueSet : oldMaxValueSets)
		{
			if (oldMaxValueSet != null)
			{
				oldMaxValueSet.setDeliverer(null);
			}
		}
	}


	/**
	 * Loads if needed before checking emptiness.
	 */
	@Override
	public boolean isMaxValueSetsEmpty()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (maxValueSets == null)
		{
			maxValueSets = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection maxValueSetsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.MAX_VALUE_SETS.getPropertyName());
				maxValueSets.addAll(maxValueSetsCollection);
			}
		}
		return maxValueSets.isEmpty();
	}
	
	
	/**
	 * Loads if needed before checking membership.
	 */
	@Override
	public boolean containsMaxValueSet(AreaDelivererMaxValueSetModel maxValueSet)
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (maxValueSets == null)
		{
			maxValueSets = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection maxValueSetsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.MAX_VALUE_SETS.getPropertyName());
				maxValueSets.addAll(maxValueSetsCollection);
			}
		}
		return maxValueSets.contains(maxValueSet);
	}
	
	
	/**
	 * Reports loaded state without loading.
	 */
	@Override
	public boolean isMaxValueSetsInitialized()
	{
		return maxValueSets != null;
	}


	/**
	 * Unforced bulk load of max value sets.
	 */
	public static void attachMaxValueSets(Collection<? extends AreaDelivererModel> parents)
	{
		attachMaxValueSets(parents, false);
	}


	/**
	 * Bulk load of max value sets, routed by getDeliverer into fresh sets of the taken parents.
	 */
	public static void attachMaxValueSets(Collection<? extends AreaDelivererModel> parents, boolean forced)
	{
		Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaDelivererModel parent : parents)
		{
			// Null and id-less parents are skipped.
			if (parent == null || parent.getId() == null)
			{
				continue;
			}
			// Other implementations fall through without effect.
			if (parent instanceof AreaDelivererModelImpl)
			{
				AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl)parent;
				if (parent.isProxy())
				{
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				// The loaded and unforced case is handled by an empty branch; all work sits in the
				// else branch.
				if (!forced && parentImpl.maxValueSets != null)
				{
					//Already loaded, skipped unless forced
				}
				else
				{
					// Taken because forced or not yet loaded.
					filteredParents.add(parentImpl);
					if (commonCaller == null)
					{
						commonCaller = parentImpl.commonCaller;
					}
					else
					{
						// A second, different caller aborts the batch before fetching.
						if (commonCaller != parentImpl.commonCaller)
						{
							throw new RuntimeException();
						}
					}
				}
			}
		}
		// Fetch only when parents were taken.
		if (!filteredParents.isEmpty())
		{
			Collection<AreaDelivererMaxValueSetModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaDelivererModelEnum.MAX_VALUE_SETS.getPropertyName());
			// Reset to empty sets, so parents without max value sets count as loaded.
			filteredParents.forEach(parent -> parent.maxValueSets = new LinkedHashSet<>());
			// Each child goes to the deliverer it names; one without deliverer is dropped.
			children.forEach(child -> { AreaDelivererModelImpl parent = (AreaDelivererModelImpl) child.getDeliverer(); if (parent != null && parent.maxValueSets != null) { parent.maxValueSets.add(child); } });
		}
	}


	/* =============================================== 
	 * DELIVERER_HISTORIES
	 * =============================================== */

	private Set<AreaDelivererHistoryModel> delivererHistories =  null;


	/**
	 * Counts deliverer histories after loading them once, keyed on DELIVERER_HISTORIES.
	 */
	@Override
	public int countDelivererHistories()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (delivererHistories == null)
		{
			delivererHistories = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection delivererHistoriesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.DELIVERER_HISTORIES.getPropertyName());
				delivererHistories.addAll(delivererHistoriesCollection);
			}
		}
		return delivererHistories.size();
	}


	/**
	 * Loads if needed and wraps the set in an ImmutableIterator.
	 */
	@Override
	public Iterator<AreaDelivererHistoryModel> iterateDelivererHistories()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (delivererHistories == null)
		{
			delivererHistories = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection delivererHistoriesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.DELIVERER_HISTORIES.getPropertyName());
				delivererHistories.addAll(delivererHistoriesCollection);
			}
		}
		return new ImmutableIterator<>(delivererHistories);
	}


	/**
	 * Built from one iterateDelivererHistories() call.
	 */
	@Override
	public Iterable<AreaDelivererHistoryModel> iterableDelivererHistories()
	{
		return new IteratorIterable<>(iterateDelivererHistories());
	}


	/**
	 * Adds a history entry; duplicates ignored, event fired, entry linked through setDeliverer.
	 */
	@Override
	public void addDelivererHistorie(AreaDelivererHistoryModel delivererHistorie)
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (delivererHistories == null)
		{
			delivererHistories = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection delivererHistoriesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.DELIVERER_HISTORIES.getPropertyName());
				delivererHistories.addAll(delivererHistoriesCollection);
			}
		}
		// Already present: return without event.
		if (delivererHistories.contains(delivererHistorie))
		{
			return;
		}
		delivererHistories.add(delivererHistorie);
		fireValueChanged(AreaDelivererModelEnum.DELIVERER_HISTORIES, delivererHistorie, null);
		if (delivererHistorie != null)
		{
			// Link set after the event; null entries stay unlinked.
			delivererHistorie.setDeliverer(this);
		}
	}


	/**
	 * Removes a history entry if present and clears its link.
	 */
	@Override
	public void removeDelivererHistorie(AreaDelivererHistoryModel delivererHistorie)
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (delivererHistories == null)
		{
			delivererHistories = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection delivererHistoriesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.DELIVERER_HISTORIES.getPropertyName());
				delivererHistories.addAll(delivererHistoriesCollection);
			}
		}
		// Absent entries are left untouched.
		if (!delivererHistories.contains(delivererHistorie))
		{
			return;
		}
		delivererHistories.remove(delivererHistorie);
		fireValueChanged(AreaDelivererModelEnum.DELIVERER_HISTORIES, delivererHistorie, null);
		if (delivererHistorie != null)
		{
			delivererHistorie.setDeliverer(null);
		}
	}


	/**
	 * Clears all history entries after loading them and unlinks each former one.
	 */
	@Override
	public void clearDelivererHistories()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (delivererHistories == null)
		{
			delivererHistories = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection delivererHistoriesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.DELIVERER_HISTORIES.getPropertyName());
				delivererHistories.addAll(delivererHistoriesCollection);
			}
		}
		// Snapshot for the unlink loop.
		ArrayList<AreaDelivererHistoryModel> oldDelivererHistories = new ArrayList<AreaDelivererHistoryModel>(delivererHistories);
		delivererHistories.clear();
		fireValueChanged(AreaDelivererModelEnum.DELIVERER_HISTORIES, null, null);
		for (AreaDelivererHistoryModel oldDelivererHistorie : oldDelivererHistories)
		{
			if (oldDelivererHistorie != null)
			{
				oldDelivererHistorie.setDeliverer(null);
			}
		}
	}


	/**
	 * Loads if needed before reporting emptiness.
	 */
	@Override
	public boolean isDelivererHistoriesEmpty()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (delivererHistories == null)
		{
			delivererHistories = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection delivererHistoriesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.DELIVERER_HISTORIES.getPropertyName());
				delivererHistories.addAll(delivererHistoriesCollection);
			}
		}
		return delivererHistories.isEmpty();
	}
	
	
	/**
	 * Loads if needed before the membership test.
	 */
	@Override
	public boolean containsDelivererHistorie(AreaDelivererHistoryModel delivererHistorie)
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (delivererHistories == null)
		{
			delivererHistories = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection delivererHistoriesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.DELIVERER_HISTORIES.getPropertyName());
				delivererHistories.addAll(delivererHistoriesCollection);
			}
		}
		return delivererHistories.contains(delivererHistorie);
	}
	
	
	/**
	 * Field check only.
	 */
	@Override
	public boolean isDelivererHistoriesInitialized()
	{
		return delivererHistories != null;
	}


	/**
	 * Unforced bulk load of history entries.
	 */
	public static void attachDelivererHistories(Collection<? extends AreaDelivererModel> parents)
	{
		attachDelivererHistories(parents, false);
	}


	/**
	 * Bulk load of history entries, routed by getDeliverer, with the shared-caller rule.
	 */
	public static void attachDelivererHistories(Collection<? extends AreaDelivererModel> parents, boolean forced)
	{
		Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaDelivererModel parent : parents)
		{
			if (parent == null || parent.getId() == null)
			{
				continue;
			}
			if (parent instanceof AreaDelivererModelImpl)
			{
				AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl)parent;
				if (parent.isProxy())
				{
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				// The loaded and unforced case does nothing; the else branch takes the parent.
				if (!forced && parentImpl.delivererHistories != null)
				{
					//Already loaded, skipped unless forced
				}
				else
				{
					filteredParents.add(parentImpl);
					if (commonCaller == null)
					{
						commonCaller = parentImpl.commonCaller;
					}
					else
					{
						if (commonCaller != parentImpl.commonCaller)
						{
							throw new RuntimeException();
						}
					}
				}
			}
		}
		if (!filteredParents.isEmpty())
		{
			// One round trip for all taken parents.
			Collection<AreaDelivererHistoryModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaDelivererModelEnum.DELIVERER_HISTORIES.getPropertyName());
			// Reset to empty sets before distribution.
			filteredParents.forEach(parent -> parent.delivererHistories = new LinkedHashSet<>());
			// Each entry goes to the deliverer it names.
			children.forEach(child -> { AreaDelivererModelImpl parent = (AreaDelivererModelImpl) child.getDeliverer(); if (parent != null && parent.delivererHistories != null) { parent.delivererHistories.add(child); } });
		}
	}


	/* =============================================== 
	 * APPLICANT_NUMBER
	 * =============================================== */

	private String applicantNumber;


	/**
	 * Returns the applicant number after resolving a proxy.
	 */
	@Override
	public String getApplicantNumber()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return applicantNumber;
	}


	/**
	 * Public setter; always records the change.
	 */
	@Override
	public void setApplicantNumber(String applicantNumber)
	{
		setApplicantNumber(applicantNumber, true);
	}


	/**
	 * Only a change by String equality marks dirty, records APPLICANT_NUMBER, stores the value and
	 * fires the event.
	 */
	private void setApplicantNumber(String applicantNumber, boolean setDirty)
	{
		String oldApplicantNumber = getApplicantNumber();
		// Equal values, including null over null, return here.
		if (new EqualsBuilder().append(oldApplicantNumber, applicantNumber).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererModelEnum.APPLICANT_NUMBER.getPropertyName());
		}
		this.applicantNumber = applicantNumber;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererModelEnum.APPLICANT_NUMBER, applicantNumber, oldApplicantNumber);
	}


	/* =============================================== 
	 * APPLICANT_HASH
	 * =============================================== */

	private String applicantHash;


	/**
	 * Returns the stored applicant hash string after resolving a proxy; it is set only from the
	 * DTO or the setter.
	 */
	@Override
	public String getApplicantHash()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return applicantHash;
	}


	/**
	 * Public setter; always records the change.
	 */
	@Override
	public void setApplicantHash(String applicantHash)
	{
		setApplicantHash(applicantHash, true);
	}


	/**
	 * Same compare, dirty, ChangeSet and event steps, keyed on APPLICANT_HASH; nothing is computed
	 * here, the string is stored as given.
	 */
	private void setApplicantHash(String applicantHash, boolean setDirty)
	{
		String oldApplicantHash = getApplicantHash();
		if (new EqualsBuilder().append(oldApplicantHash, applicantHash).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererModelEnum.APPLICANT_HASH.getPropertyName());
		}
		this.applicantHash = applicantHash;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererModelEnum.APPLICANT_HASH, applicantHash, oldApplicantHash);
	}


	/* =============================================== 
	 * APPLICANT_SALT
	 * =============================================== */

	private String applicantSalt;


	/**
	 * Returns the stored applicant salt string after resolving a proxy.
	 */
	@Override
	public String getApplicantSalt()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return applicantSalt;
	}


	/**
	 * Public setter; always records the change.
	 */
	@Override
	public void setApplicantSalt(String applicantSalt)
	{
		setApplicantSalt(applicantSalt, true);
	}


	/**
	 * Same compare, dirty, ChangeSet and event steps, keyed on APPLICANT_SALT; the string is
	 * stored as given.
	 */
	private void setApplicantSalt(String applicantSalt, boolean setDirty)
	{
		String oldApplicantSalt = getApplicantSalt();
		if (new EqualsBuilder().append(oldApplicantSalt, applicantSalt).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererModelEnum.APPLICANT_SALT.getPropertyName());
		}
		this.applicantSalt = applicantSalt;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererModelEnum.APPLICANT_SALT, applicantSalt, oldApplicantSalt);
	}


	/* =============================================== 
	 * APPLICANT_CONFIRMED
	 * =============================================== */

	private Date applicantConfirmed;


	/**
	 * Returns the applicant-confirmed Date reference after resolving a proxy.
	 */
	@Override
	public Date getApplicantConfirmed()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return applicantConfirmed;
	}


	/**
	 * Public setter; always records the change.
	 */
	@Override
	public void setApplicantConfirmed(Date applicantConfirmed)
	{
		setApplicantConfirmed(applicantConfirmed, true);
	}


	/**
	 * Date.equals compares instants, so a new Date for the same moment is a no-op.
	 */
	private void setApplicantConfirmed(Date applicantConfirmed, boolean setDirty)
	{
		Date oldApplicantConfirmed = getApplicantConfirmed();
		// Null over null returns early; null over a Date counts as a change.
		if (new EqualsBuilder().append(oldApplicantConfirmed, applicantConfirmed).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererModelEnum.APPLICANT_CONFIRMED.getPropertyName());
		}
		this.applicantConfirmed = applicantConfirmed;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererModelEnum.APPLICANT_CONFIRMED, applicantConfirmed, oldApplicantConfirmed);
	}


	/* =============================================== 
	 * APPLICANT_DESCRIPTION
	 * =============================================== */

	private String applicantDescription;


	/**
	 * Returns the applicant description after resolving a proxy.
	 */
	@Override
	public String getApplicantDescription()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return applicantDescription;
	}


	/**
	 * Public setter; always records the change.
	 */
	@Override
	public void setApplicantDescription(String applicantDescription)
	{
		setApplicantDescription(applicantDescription, true);
	}


	/**
	 * Same compare, dirty, ChangeSet and event steps, keyed on APPLICANT_DESCRIPTION.
	 */
	private void setApplicantDescription(String applicantDescription, boolean setDirty)
	{
		String oldApplicantDescription = getApplicantDescription();
		if (new EqualsBuilder().append(oldApplicantDescription, applicantDescription).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererModelEnum.APPLICANT_DESCRIPTION.getPropertyName());
		}
		this.applicantDescription = applicantDescription;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererModelEnum.APPLICANT_DESCRIPTION, applicantDescription, oldApplicantDescription);
	}


	/* =============================================== 
	 * FEEDBACKS
	 * =============================================== */

	private Set<AreaDelivererApplicantFeedbackModel> feedbacks =  null;


	/**
	 * Counts applicant feedbacks after loading them once, keyed on FEEDBACKS.
	 */
	@Override
	public int countFeedbacks()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (feedbacks == null)
		{
			feedbacks = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection feedbacksCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.FEEDBACKS.getPropertyName());
				feedbacks.addAll(feedbacksCollection);
			}
		}
		return feedbacks.size();
	}


	/**
	 * Loads if needed and wraps the set in an ImmutableIterator.
	 */
	@Override
	public Iterator<AreaDelivererApplicantFeedbackModel> iterateFeedbacks()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (feedbacks == null)
		{
			feedbacks = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection feedbacksCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.FEEDBACKS.getPropertyName());
				feedbacks.addAll(feedbacksCollection);
			}
		}
		return new ImmutableIterator<>(feedbacks);
	}


	/**
	 * Built from one iterateFeedbacks() call.
	 */
	@Override
	public Iterable<AreaDelivererApplicantFeedbackModel> iterableFeedbacks()
	{
		return new IteratorIterable<>(iterateFeedbacks());
	}


	/**
	 * Adds a feedback; duplicates ignored, event fired, feedback linked through setDeliverer.
	 */
	@Override
	public void addFeedback(AreaDelivererApplicantFeedbackModel feedback)
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (feedbacks == null)
		{
			feedbacks = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection feedbacksCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.FEEDBACKS.getPropertyName());
				feedbacks.addAll(feedbacksCollection);
			}
		}
		// Already present: no event.
		if (feedbacks.contains(feedback))
		{
			return;
		}
		feedbacks.add(feedback);
		fireValueChanged(AreaDelivererModelEnum.FEEDBACKS, feedback, null);
		if (feedback != null)
		{
			// Link set after the event.
			feedback.setDeliverer(this);
		}
	}


	/**
	 * Removes a feedback if present and clears its link.
	 */
	@Override
	public void removeFeedback(AreaDelivererApplicantFeedbackModel feedback)
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (feedbacks == null)
		{
			feedbacks = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection feedbacksCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.FEEDBACKS.getPropertyName());
				feedbacks.addAll(feedbacksCollection);
			}
		}
		// Absent feedbacks return unchanged.
		if (!feedbacks.contains(feedback))
		{
			return;
		}
		feedbacks.remove(feedback);
		fireValueChanged(AreaDelivererModelEnum.FEEDBACKS, feedback, null);
		if (feedback != null)
		{
			feedback.setDeliverer(null);
		}
	}


	/**
	 * Clears all feedbacks after loading them and unlinks each former one.
	 */
	@Override
	public void clearFeedbacks()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (feedbacks == null)
		{
			feedbacks = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection feedbacksCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.FEEDBACKS.getPropertyName());
				feedbacks.addAll(feedbacksCollection);
			}
		}
		// Snapshot for unlinking after the clear.
		ArrayList<AreaDelivererApplicantFeedbackModel> oldFeedbacks = new ArrayList<AreaDelivererApplicantFeedbackModel>(feedbacks);
		feedbacks.clear();
		fireValueChanged(AreaDelivererModelEnum.FEEDBACKS, null, null);
		for (AreaDelivererApplicantFeedbackModel oldFeedback : oldFeedbacks)
		{
			if (oldFeedback != null)
			{
				oldFeedback.setDeliverer(null);
			}
		}
	}


	/**
	 * Loads if needed before checking emptiness.
	 */
	@Override
	public boolean isFeedbacksEmpty()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (feedbacks == null)
		{
			feedbacks = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection feedbacksCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.FEEDBACKS.getPropertyName());
				feedbacks.addAll(feedbacksCollection);
			}
		}
		return feedbacks.isEmpty();
	}
	
	
	/**
	 * Loads if needed before checking membership.
	 */
	@Override
	public boolean containsFeedback(AreaDelivererApplicantFeedbackModel feedback)
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (feedbacks == null)
		{
			feedbacks = new LinkedHashSet<>();
			if (getId() != null)
			{
				Collection feedbacksCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.FEEDBACKS.getPropertyName());
				feedbacks.addAll(feedbacksCollection);
			}
		}
		return feedbacks.contains(feedback);
	}
	
	
	/**
	 * Reports loaded state without a server call.
	 */
	@Override
	public boolean isFeedbacksInitialized()
	{
		return feedbacks != null;
	}


	/**
	 * Unforced bulk load of feedbacks.
	 */
	public static void attachFeedbacks(Collection<? extends AreaDelivererModel> parents)
	{
		attachFeedbacks(parents, false);
	}


	/* =============================================== 
	 * SOURCE
	 * =============================================== */

	private DelivererSource source;


	/* =============================================== 
	 * RELEASED_FROM_WORK_DATE
	 * =============================================== */

	private Date releasedFromWorkDate;

	/**
	 * Loads the feedbacks of several deliverers with a single call. All deliverers must share the same caller.
	 */
	public static void attachFeedbacks(Collection<? extends AreaDelivererModel> parents, boolean forced) {
		// Taken parents; the HashSet drops repeated references.
		Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaDelivererModel parent : parents) {
			// Null, id-less and foreign parents are skipped in one test.
			if (parent == null || parent.getId() == null || !(parent instanceof AreaDelivererModelImpl)) {
				continue;
			}
			AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl) parent;
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			// Taken if forced or not yet loaded.
			if (forced || parentImpl.feedbacks == null) {
				filteredParents.add(parentImpl);
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}
		// Fetch only when parents were taken.
		if (!filteredParents.isEmpty()) {
			Collection<AreaDelivererApplicantFeedbackModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaDelivererModelEnum.FEEDBACKS.getPropertyName());
			// Fresh empty sets, so parents without feedbacks count as loaded.
			filteredParents.forEach(parent -> parent.feedbacks = new LinkedHashSet<>());
			children.forEach(child -> {
				// Each feedback goes to the deliverer named by getDeliverer.
				AreaDelivererModelImpl parent = (AreaDelivererModelImpl) child.getDeliverer();
				if (parent != null && parent.feedbacks != null) {
					parent.feedbacks.add(child);
				}
			});
		}
	}

	/**
	 * Returns the source after resolving a proxy.
	 */
	@Override
	public DelivererSource getSource() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return source;
	}

	/**
	 * Public setter; always records the change.
	 */
	@Override
	public void setSource(DelivererSource source) {
		setSource(source, true);
	}

	/**
	 * EqualsBuilder uses equals, so setting the same source again returns early without marking
	 * dirty or firing.
	 */
	private void setSource(DelivererSource source, boolean setDirty) {
		DelivererSource oldSource = getSource();
		if (new EqualsBuilder().append(oldSource, source).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererModelEnum.SOURCE.getPropertyName());
		}
		this.source = source;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererModelEnum.SOURCE, source, oldSource);
	}

	/**
	 * Returns the released-from-work Date reference after resolving a proxy.
	 */
	@Override
	public Date getReleasedFromWorkDate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return releasedFromWorkDate;
	}

	/**
	 * Public setter; always records the change.
	 */
	@Override
	public void setReleasedFromWorkDate(Date releasedFromWorkDate) {
		setReleasedFromWorkDate(releasedFromWorkDate, true);
	}

	/**
	 * Compared by instant through Date.equals; only a different moment marks dirty, records
	 * RELEASED_FROM_WORK_DATE and fires.
	 */
	private void setReleasedFromWorkDate(Date releasedFromWorkDate, boolean setDirty) {
		Date oldReleasedFromWorkDate = getReleasedFromWorkDate();
		if (new EqualsBuilder().append(oldReleasedFromWorkDate, releasedFromWorkDate).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererModelEnum.RELEASED_FROM_WORK_DATE.getPropertyName());
		}
		this.releasedFromWorkDate = releasedFromWorkDate;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererModelEnum.RELEASED_FROM_WORK_DATE, releasedFromWorkDate, oldReleasedFromWorkDate);
	}

	/**
	 * Equipment requests; same null, reset and reload rules as the other child sets.
	 */
	private Set<EquipmentRequestModel> equipmentRequests = null;

	/**
	 * Counts equipment requests after loading them once, keyed on EQUIPMENT_REQUESTS.
	 */
	@Override
	public int countEquipmentRequests() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (equipmentRequests == null) {
			equipmentRequests = new LinkedHashSet<>();
			if (getId() != null) {
				Collection equipmentRequestsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.EQUIPMENT_REQUESTS.getPropertyName());
				equipmentRequests.addAll(equipmentRequestsCollection);
			}
		}
		return equipmentRequests.size();
	}

	/**
	 * Loads if needed and wraps the set in an ImmutableIterator.
	 */
	@Override
	public Iterator<EquipmentRequestModel> iterateEquipmentRequests() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (equipmentRequests == null) {
			equipmentRequests = new LinkedHashSet<>();
			if (getId() != null) {
				Collection equipmentRequestsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.EQUIPMENT_REQUESTS.getPropertyName());
				equipmentRequests.addAll(equipmentRequestsCollection);
			}
		}
		return new ImmutableIterator<>(equipmentRequests);
	}

	/**
	 * Built from one iterator taken at call time.
	 */
	@Override
	public Iterable<EquipmentRequestModel> iterableEquipmentRequests() {
		return new IteratorIterable<>(iterateEquipmentRequests());
	}

	/**
	 * Adds an equipment request; duplicates ignored, event fired, request linked through
	 * setAreaDeliverer.
	 */
	@Override
	public void addEquipmentRequest(EquipmentRequestModel equipmentRequest) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (equipmentRequests == null) {
			equipmentRequests = new LinkedHashSet<>();
			if (getId() != null) {
				Collection equipmentRequestsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.EQUIPMENT_REQUESTS.getPropertyName());
				equipmentRequests.addAll(equipmentRequestsCollection);
			}
		}
		// Already present: return without event.
		if (equipmentRequests.contains(equipmentRequest)) {
			return;
		}
		equipmentRequests.add(equipmentRequest);
		fireValueChanged(AreaDelivererModelEnum.EQUIPMENT_REQUESTS, equipmentRequest, null);
		if (equipmentRequest != null) {
			// Null requests are stored but not linked.
			equipmentRequest.setAreaDeliverer(this);
		}
	}

	/**
	 * Removes an equipment request if present and clears its link.
	 */
	@Override
	public void removeEquipmentRequest(EquipmentRequestModel equipmentRequest) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (equipmentRequests == null) {
			equipmentRequests = new LinkedHashSet<>();
			if (getId() != null) {
				Collection equipmentRequestsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.EQUIPMENT_REQUESTS.getPropertyName());
				equipmentRequests.addAll(equipmentRequestsCollection);
			}
		}
		// Absent requests are left alone.
		if (!equipmentRequests.contains(equipmentRequest)) {
			return;
		}
		equipmentRequests.remove(equipmentRequest);
		fireValueChanged(AreaDelivererModelEnum.EQUIPMENT_REQUESTS, equipmentRequest, null);
		if (equipmentRequest != null) {
			equipmentRequest.setAreaDeliverer(null);
		}
	}

	/**
	 * Clears all equipment requests after loading them and unlinks each former one.
	 */
	@Override
	public void clearEquipmentRequests() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (equipmentRequests == null) {
			equipmentRequests = new LinkedHashSet<>();
			if (getId() != null) {
				Collection equipmentRequestsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.EQUIPMENT_REQUESTS.getPropertyName());
				equipmentRequests.addAll(equipmentRequestsCollection);
			}
		}
		// Copy for the unlink loop.
		ArrayList<EquipmentRequestModel> oldEquipmentRequests = new ArrayList<>(equipmentRequests);
		equipmentRequests.clear();
		fireValueChanged(AreaDelivererModelEnum.EQUIPMENT_REQUESTS, null, null);
		for (EquipmentRequestModel oldEquipmentRequest : oldEquipmentRequests) {
			if (oldEquipmentRequest != null) {
				oldEquipmentRequest.setAreaDeliverer(null);
			}
		}
	}

	/**
	 * Loads if needed before reporting emptiness.
	 */
	@Override
	public boolean isEquipmentRequestsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (equipmentRequests == null) {
			equipmentRequests = new LinkedHashSet<>();
			if (getId() != null) {
				Collection equipmentRequestsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.EQUIPMENT_REQUESTS.getPropertyName());
				equipmentRequests.addAll(equipmentRequestsCollection);
			}
		}
		return equipmentRequests.isEmpty();
	}

	/**
	 * Loads if needed before the membership test.
	 */
	@Override
	public boolean containsEquipmentRequest(EquipmentRequestModel equipmentRequest) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (equipmentRequests == null) {
			equipmentRequests = new LinkedHashSet<>();
			if (getId() != null) {
				Collection equipmentRequestsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.EQUIPMENT_REQUESTS.getPropertyName());
				equipmentRequests.addAll(equipmentRequestsCollection);
			}
		}
		return equipmentRequests.contains(equipmentRequest);
	}

	/**
	 * Field check only.
	 */
	@Override
	public boolean isEquipmentRequestsInitialized() {
		return equipmentRequests != null;
	}

	/**
	 * Unforced bulk load of equipment requests.
	 */
	public static void attachEquipmentRequests(Collection<? extends AreaDelivererModel> parents) {
		attachEquipmentRequests(parents, false);
	}

	/**
	 * Loads the equipment requests of several deliverers with a single call. All deliverers must share the same caller.
	 */
	public static void attachEquipmentRequests(Collection<? extends AreaDelivererModel> parents, boolean forced) {
		// Taken parents; repeated references collapse in the HashSet.
		Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaDelivererModel parent : parents) {
			if (parent == null || parent.getId() == null || !(parent instanceof AreaDelivererModelImpl)) {
				continue;
			}
			AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl) parent;
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			// Taken if forced or not yet loaded.
			if (forced || parentImpl.equipmentRequests == null) {
				filteredParents.add(parentImpl);
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}
		// Fetch only when parents were taken.
		if (!filteredParents.isEmpty()) {
			Collection<EquipmentRequestModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaDelivererModelEnum.EQUIPMENT_REQUESTS.getPropertyName());
			// Fresh empty sets before distribution.
			filteredParents.forEach(parent -> parent.equipmentRequests = new LinkedHashSet<>());
			children.forEach(child -> {
				// Each request is routed by getAreaDeliverer.
				AreaDelivererModelImpl parent = (AreaDelivererModelImpl) child.getAreaDeliverer();
				if (parent != null && parent.equipmentRequests != null) {
					parent.equipmentRequests.add(child);
				}
			});
		}
	}

	/**
	 * Remain-fetching requests; same null, reset and reload rules as the other child sets.
	 */
	private Set<RemainFetchingRequestModel> remainFetchingRequests = null;

	/**
	 * Counts remain-fetching requests after loading them once, keyed on REMAIN_FETCHING_REQUESTS.
	 */
	@Override
	public int countRemainFetchingRequests() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (remainFetchingRequests == null) {
			remainFetchingRequests = new LinkedHashSet<>();
			if (getId() != null) {
				Collection remainFetchingRequestsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.REMAIN_FETCHING_REQUESTS.getPropertyName());
				remainFetchingRequests.addAll(remainFetchingRequestsCollection);
			}
		}
		return remainFetchingRequests.size();
	}

	/**
	 * Loads if needed and wraps the set in an ImmutableIterator.
	 */
	@Override
	public Iterator<RemainFetchingRequestModel> iterateRemainFetchingRequests() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (remainFetchingRequests == null) {
			remainFetchingRequests = new LinkedHashSet<>();
			if (getId() != null) {
				Collection remainFetchingRequestsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.REMAIN_FETCHING_REQUESTS.getPropertyName());
				remainFetchingRequests.addAll(remainFetchingRequestsCollection);
			}
		}
		return new ImmutableIterator<>(remainFetchingRequests);
	}

	/**
	 * Built from one iterateRemainFetchingRequests() call.
	 */
	@Override
	public Iterable<RemainFetchingRequestModel> iterableRemainFetchingRequests() {
		return new IteratorIterable<>(iterateRemainFetchingRequests());
	}

	/**
	 * Adds a remain-fetching request; duplicates ignored, event fired, request linked through
	 * setAreaDeliverer.
	 */
	@Override
	public void addRemainFetchingRequest(RemainFetchingRequestModel remainFetchingRequest) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (remainFetchingRequests == null) {
			remainFetchingRequests = new LinkedHashSet<>();
			if (getId() != null) {
				Collection remainFetchingRequestsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.REMAIN_FETCHING_REQUESTS.getPropertyName());
				remainFetchingRequests.addAll(remainFetchingRequestsCollection);
			}
		}
		// Already present: no event.
		if (remainFetchingRequests.contains(remainFetchingRequest)) {
			return;
		}
		remainFetchingRequests.add(remainFetchingRequest);
		fireValueChanged(AreaDelivererModelEnum.REMAIN_FETCHING_REQUESTS, remainFetchingRequest, null);
		if (remainFetchingRequest != null) {
			// Link set after the event.
			remainFetchingRequest.setAreaDeliverer(this);
		}
	}

	/**
	 * Removes a remain-fetching request if present and clears its link.
	 */
	@Override
	public void removeRemainFetchingRequest(RemainFetchingRequestModel remainFetchingRequest) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (remainFetchingRequests == null) {
			remainFetchingRequests = new LinkedHashSet<>();
			if (getId() != null) {
				Collection remainFetchingRequestsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.REMAIN_FETCHING_REQUESTS.getPropertyName());
				remainFetchingRequests.addAll(remainFetchingRequestsCollection);
			}
		}
		// Absent requests return unchanged.
		if (!remainFetchingRequests.contains(remainFetchingRequest)) {
			return;
		}
		remainFetchingRequests.remove(remainFetchingRequest);
		fireValueChanged(AreaDelivererModelEnum.REMAIN_FETCHING_REQUESTS, remainFetchingRequest, null);
		if (remainFetchingRequest != null) {
			remainFetchingRequest.setAreaDeliverer(null);
		}
	}

	/**
	 * Clears all remain-fetching requests after loading them and unlinks each former one.
	 */
	@Override
	public void clearRemainFetchingRequests() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (remainFetchingRequests == null) {
			remainFetchingRequests = new LinkedHashSet<>();
			if (getId() != null) {
				Collection remainFetchingRequestsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.REMAIN_FETCHING_REQUESTS.getPropertyName());
				remainFetchingRequests.addAll(remainFetchingRequestsCollection);
			}
		}
		// Snapshot for unlinking after the clear.
		ArrayList<RemainFetchingRequestModel> oldRemainFetchingRequests = new ArrayList<>(remainFetchingRequests);
		remainFetchingRequests.clear();
		fireValueChanged(AreaDelivererModelEnum.REMAIN_FETCHING_REQUESTS, null, null);
		for (RemainFetchingRequestModel oldRemainFetchingRequest : oldRemainFetchingRequests) {
			if (oldRemainFetchingRequest != null) {
				oldRemainFetchingRequest.setAreaDeliverer(null);
			}
		}
	}

	/**
	 * Loads if needed before checking emptiness.
	 */
	@Override
	public boolean isRemainFetchingRequestsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (remainFetchingRequests == null) {
			remainFetchingRequests = new LinkedHashSet<>();
			if (getId() != null) {
				Collection remainFetchingRequestsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.REMAIN_FETCHING_REQUESTS.getPropertyName());
				remainFetchingRequests.addAll(remainFetchingRequestsCollection);
			}
		}
		return remainFetchingRequests.isEmpty();
	}

	/**
	 * Loads if needed before checking membership.
	 */
	@Override
	public boolean containsRemainFetchingRequest(RemainFetchingRequestModel remainFetchingRequest) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (remainFetchingRequests == null) {
			remainFetchingRequests = new LinkedHashSet<>();
			if (getId() != null) {
				Collection remainFetchingRequestsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.REMAIN_FETCHING_REQUESTS.getPropertyName());
				remainFetchingRequests.addAll(remainFetchingRequestsCollection);
			}
		}
		return remainFetchingRequests.contains(remainFetchingRequest);
	}

	/**
	 * Reports loaded state without a server call.
	 */
	@Override
	public boolean isRemainFetchingRequestsInitialized() {
		return remainFetchingRequests != null;
	}

	/**
	 * Unforced bulk load of remain-fetching requests.
	 */
	public static void attachRemainFetchingRequests(Collection<? extends AreaDelivererModel> parents) {
		attachRemainFetchingRequests(parents, false);
	}

	/**
	 * Loads the remain fetching requests of several deliverers with a single call. All deliverers must share the same caller.
	 */
	public static void attachRemainFetchingRequests(Collection<? extends AreaDelivererModel> parents, boolean forced) {
		// Taken parents collected in a HashSet.
		Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaDelivererModel parent : parents) {
			if (parent == null || parent.getId() == null || !(parent instanceof AreaDelivererModelImpl)) {
				continue;
			}
			AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl) parent;
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			// Taken if forced or not yet loaded.
			if (forced || parentImpl.remainFetchingRequests == null) {
				filteredParents.add(parentImpl);
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}
		// Fetch only when parents were taken.
		if (!filteredParents.isEmpty()) {
			Collection<RemainFetchingRequestModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaDelivererModelEnum.REMAIN_FETCHING_REQUESTS.getPropertyName());
			// Fresh empty sets, so parents without requests count as loaded.
			filteredParents.forEach(parent -> parent.remainFetchingRequests = new LinkedHashSet<>());
			children.forEach(child -> {
				// Each request is routed by getAreaDeliverer.
				AreaDelivererModelImpl parent = (AreaDelivererModelImpl) child.getAreaDeliverer();
				if (parent != null && parent.remainFetchingRequests != null) {
					parent.remainFetchingRequests.add(child);
				}
			});
		}
	}

	/**
	 * Payroll children; same null, reset and reload rules as the other child sets.
	 */
	private Set<AreaDelivererPayrollModel> payrolls = null;

	/**
	 * Notes; scalar field set from the DTO and through the setter further down.
	 */
	private String notes;

	/**
	 * Counts payrolls after loading them once, keyed on PAYROLLS.
	 */
	@Override
	public int countPayrolls() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (payrolls == null) {
			payrolls = new LinkedHashSet<>();
			if (getId() != null) {
				Collection payrollsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.PAYROLLS.getPropertyName());
				payrolls.addAll(payrollsCollection);
			}
		}
		return payrolls.size();
	}

	/**
	 * Loads if needed and wraps the set in an ImmutableIterator.
	 */
	@Override
	public Iterator<AreaDelivererPayrollModel> iteratePayrolls() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (payrolls == null) {
			payrolls = new LinkedHashSet<>();
			if (getId() != null) {
				Collection payrollsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.PAYROLLS.getPropertyName());
				payrolls.addAll(payrollsCollection);
			}
		}
		return new ImmutableIterator<>(payrolls);
	}

	/**
	 * Built from one iterator taken at call time.
	 */
	@Override
	public Iterable<AreaDelivererPayrollModel> iterablePayrolls() {
		return new IteratorIterable<>(iteratePayrolls());
	}

	/**
	 * Adds a payroll; duplicates ignored, event fired, payroll linked through setDeliverer.
	 */
	@Override
	public void addPayroll(AreaDelivererPayrollModel payroll) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (payrolls == null) {
			payrolls = new LinkedHashSet<>();
			if (getId() != null) {
				Collection payrollsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.PAYROLLS.getPropertyName());
				payrolls.addAll(payrollsCollection);
			}
		}
		// Already present: return without event.
		if (payrolls.contains(payroll)) {
			return;
		}
		payrolls.add(payroll);
		fireValueChanged(AreaDelivererModelEnum.PAYROLLS, payroll, null);
		if (payroll != null) {
			// Null payrolls are not linked.
			payroll.setDeliverer(this);
		}
	}

	/**
	 * Removes a payroll if present and clears its link.
	 */
	@Override
	public void removePayroll(AreaDelivererPayrollModel payroll) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (payrolls == null) {
			payrolls = new LinkedHashSet<>();
			if (getId() != null) {
				Collection payrollsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.PAYROLLS.getPropertyName());
				payrolls.addAll(payrollsCollection);
			}
		}
		// Absent payrolls are left untouched.
		if (!payrolls.contains(payroll)) {
			return;
		}
		payrolls.remove(payroll);
		fireValueChanged(AreaDelivererModelEnum.PAYROLLS, payroll, null);
		if (payroll != null) {
			payroll.setDeliverer(null);
		}
	}

    /**
     * Clears all payrolls after loading them and unlinks each former one.
     */
    @Override
    public void clearPayrolls() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (payrolls == null) {
            // Created before the fetch so an unsaved model ends up with an empty loaded set.
            payrolls = new LinkedHashSet<AreaDelivererPayrollModel>();
            if (getId() != null) {
                Collection payrollsCollection = commonCaller.fetchChildren(this,
                        AreaDelivererModelEnum.PAYROLLS.getPropertyName());
                payrolls.addAll(payrollsCollection);
            }
        }
        // Copy of the former payrolls for the unlink loop.
        ArrayList<AreaDelivererPayrollModel> oldPayrolls = new ArrayList<AreaDelivererPayrollModel>(payrolls);
        payrolls.clear();
        fireValueChanged(AreaDelivererModelEnum.PAYROLLS, null, null);
        for (AreaDelivererPayrollModel oldPayroll : oldPayrolls) {
            if (oldPayroll != null) {
                oldPayroll.setDeliverer(null);
            }
        }
    }

    /**
     * Loads if needed before reporting emptiness.
     */
    @Override
    public boolean isPayrollsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (payrolls == null) {
            payrolls = new LinkedHashSet<AreaDelivererPayrollModel>();
            if (getId() != null) {
                Collection payrollsCollection = commonCaller.fetchChildren(this,
                        AreaDelivererModelEnum.PAYROLLS.getPropertyName());
                payrolls.addAll(payrollsCollection);
            }
        }
        return payrolls.isEmpty();
    }

    /**
     * Loads if needed before the membership test.
     */
    @Override
    public boolean containsPayroll(AreaDelivererPayrollModel payroll) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (payrolls == null) {
            payrolls = new LinkedHashSet<AreaDelivererPayrollModel>();
            if (getId() != null) {
                Collection payrollsCollection = commonCaller.fetchChildren(this,
                        AreaDelivererModelEnum.PAYROLLS.getPropertyName());
                payrolls.addAll(payrollsCollection);
            }
        }
        return payrolls.contains(payroll);
    }

    /**
     * Field check only.
     */
    @Override
    public boolean isPayrollsInitialized() {
        return payrolls != null;
    }

    /**
     * Unforced bulk load of payrolls.
     */
    public static void attachPayrolls(Collection<? extends AreaDelivererModel> parents) {
        attachPayrolls(parents, false);
    }

    /**
     * Bulk load of payrolls for many deliverers, routed by getDeliverer, with the shared-caller
     * rule.
     */
    public static void attachPayrolls(Collection<? extends AreaDelivererModel> parents, boolean forced) {
        // Taken parents; a repeated reference is loaded once.
        Set<AreaDelivererModelImpl> filteredParents = new HashSet<AreaDelivererModelImpl>();
        CommonCaller commonCaller = null;
        for (AreaDelivererModel parent : parents) {
            if (parent == null || parent.getId() == null || !(parent instanceof AreaDelivererModelImpl)) {
                continue;
            }
            AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl) parent;
            if (parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            // Taken if forced or not yet loaded.
            if (forced || parentImpl.payrolls == null) {
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    throw new RuntimeException();
                }
            }
        }
        // Fetch only when parents were taken.
        if (!filteredParents.isEmpty()) {
            Collection<AreaDelivererPayrollModel> children = commonCaller.fetchChildrenByParents(filteredParents,
                    AreaDelivererModelEnum.PAYROLLS.getPropertyName());
            // Fresh empty sets before distribution.
            filteredParents.forEach(parent -> parent.payrolls = new LinkedHashSet<>());
            children.forEach(child -> {
                // Each payroll goes to the deliverer it names.
                AreaDelivererModelImpl parent = (AreaDelivererModelImpl) child.getDeliverer();
                if (parent != null && parent.payrolls != null) {
                    parent.payrolls.add(child);
                }
            });
        }
    }

    /**
     * Returns the notes after resolving a proxy.
     */
    @Override
    public String getNotes() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return notes;
    }

    /**
     * Public setter; always records the change.
     */
    @Override
    public void setNotes(String notes) {
        setNotes(notes, true);
    }

    /**
     * Only a change by String equality marks dirty, records NOTES in ChangeSet, stores the text
     * and fires the event.
     */
    private void setNotes(String notes, boolean setDirty) {
        String oldNotes = getNotes();
        if (new EqualsBuilder().append(oldNotes, notes).isEquals()) {
            return;
        }
        if (setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this, AreaDelivererModelEnum.NOTES.getPropertyName());
        }
        this.notes = notes;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererModelEnum.NOTES, notes, oldNotes);
    }

    /**
     * Turning proxy mode on drops every lazily loaded child set and both Holders, so the next
     * access or attach call fetches them again. Scalar fields and the service provider reference
     * are kept; turning proxy mode off changes nothing here beyond the superclass call.
     */
    @Override
    public void setProxy(boolean proxy) {
        // The superclass changes its state first, so isProxy() already reports the new mode while
        // the fields are reset.
        super.setProxy(proxy);
        if (proxy) {
			// Each reset field reads as not loaded afterwards, so is...Initialized returns false
			// and unforced attach calls take this parent again.
			surcharge = null;
            branchs = null;
            vehicles = null;
            statusTimeWindows = null;
            employment = null;
            reward = null;
            nightSurcharge = null;
            maxSalary = null;
            account = null;
            areaDelivererLayerRelations = null;
            workingTimes = null;
            holidaySettings = null;
            areaDelivererAttributeValues = null;
            documents = null;
            areaDelivererLoanObjectRelations = null;
            areaDelivererStatusObject = null;
            regularDeliveryAreaRelations = null;
            postcodeFavorites = null;
            delivererRelativeCommunications = null;
            locations = null;
            maxValueSets = null;
            delivererHistories = null;
            feedbacks = null;
            equipmentRequests = null;
            remainFetchingRequests = null;
            payrolls = null;
        }
    }

	/**
	 * Surcharge children; same null, reset and reload rules as the other child sets.
	 */
	private Set<AreaDelivererSurchargeModel> surcharge = null;

	/**
	 * Counts surcharges after loading them once, keyed on SURCHARGE.
	 */
	@Override
	public int countSurcharge() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (surcharge == null) {
			surcharge = new LinkedHashSet<>();
			if (getId() != null) {
				// The fetched collection is assigned to a typed Collection directly here, instead
				// of a raw one.
				Collection<AreaDelivererSurchargeModel> surchargeCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.SURCHARGE.getPropertyName());
				surcharge.addAll(surchargeCollection);
			}
		}
		return surcharge.size();
	}

	/**
	 * Loads if needed and wraps the set in an ImmutableIterator.
	 */
	@Override
	public Iterator<AreaDelivererSurchargeModel> iterateSurcharge() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (surcharge == null) {
			surcharge = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AreaDelivererSurchargeModel> surchargeCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.SURCHARGE.getPropertyName());
				surcharge.addAll(surchargeCollection);
			}
		}
		return new ImmutableIterator<AreaDelivererSurchargeModel>(surcharge);
	}

	/**
	 * Built from one iterateSurcharge() call.
	 */
	@Override
	public Iterable<AreaDelivererSurchargeModel> iterableSurcharge() {
		return new IteratorIterable<AreaDelivererSurchargeModel>(iterateSurcharge());
	}

	/**
	 * Adds a surcharge; duplicates ignored, event fired, surcharge linked through setDeliverer.
	 */
	@Override
	public void addASurcharge(AreaDelivererSurchargeModel aSurcharge) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (surcharge == null) {
			surcharge = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AreaDelivererSurchargeModel> surchargeCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.SURCHARGE.getPropertyName());
				surcharge.addAll(surchargeCollection);
			}
		}
		// Already present: no event.
		if (surcharge.contains(aSurcharge)) {
			return;
		}
		surcharge.add(aSurcharge);
		fireValueChanged(AreaDelivererModelEnum.SURCHARGE, aSurcharge, null);
		if (aSurcharge != null) {
			// Link set after the event; null surcharges stay unlinked.
			aSurcharge.setDeliverer(this);
		}
	}

	/**
	 * Removes a surcharge if present and clears its link.
	 */
	@Override
	public void removeASurcharge(AreaDelivererSurchargeModel aSurcharge) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (surcharge == null) {
			surcharge = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AreaDelivererSurchargeModel> surchargeCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.SURCHARGE.getPropertyName());
				surcharge.addAll(surchargeCollection);
			}
		}
		// Absent surcharges return unchanged.
		if (!surcharge.contains(aSurcharge)) {
			return;
		}
		surcharge.remove(aSurcharge);
		fireValueChanged(AreaDelivererModelEnum.SURCHARGE, aSurcharge, null);
		if (aSurcharge != null) {
			aSurcharge.setDeliverer(null);
		}
	}

	/**
	 * Clears all surcharges after loading them and unlinks each former one.
	 */
	@Override
	public void clearSurcharge() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (surcharge == null) {
			surcharge = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AreaDelivererSurchargeModel> surchargeCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.SURCHARGE.getPropertyName());
				surcharge.addAll(surchargeCollection);
			}
		}
		// Snapshot for unlinking after the clear.
		ArrayList<AreaDelivererSurchargeModel> oldSurcharge = new ArrayList<>(surcharge);
		surcharge.clear();
		fireValueChanged(AreaDelivererModelEnum.SURCHARGE, null, null);
		// Null entries in the snapshot are skipped.
		for (AreaDelivererSurchargeModel old : oldSurcharge) {
			if (old != null) {
				old.setDeliverer(null);
			}
		}
	}

	/**
	 * Loads if needed before checking emptiness.
	 */
	@Override
	public boolean isSurchargeEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (surcharge == null) {
			surcharge = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AreaDelivererSurchargeModel> surchargeCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.SURCHARGE.getPropertyName());
				surcharge.addAll(surchargeCollection);
			}
		}
		return surcharge.isEmpty();
	}

	/**
	 * Loads if needed before checking membership.
	 */
	@Override
	public boolean containsASurcharge(AreaDelivererSurchargeModel aSurcharge) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (surcharge == null) {
			surcharge = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AreaDelivererSurchargeModel> surchargeCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.SURCHARGE.getPropertyName());
				surcharge.addAll(surchargeCollection);
			}
		}
		return surcharge.contains(aSurcharge);
	}

	/**
	 * Reports loaded state without a server call.
	 */
	@Override
	public boolean isSurchargeInitialized() {
		return surcharge != null;
	}

    /**
     * Copies the full DTO's scalar fields straight into the fields, bypassing the setters, so no
     * dirty flag, ChangeSet entry or event results. For each child array the DTO carries, the
     * matching set is created or emptied but not filled; the child models are put in later by
     * updateMasterRelationsByDto. A child array the DTO leaves null keeps the current set, loaded
     * or not.
     */
    @Override
    protected void updateByDto(AreaDelivererFullDto areaDelivererDto) {
        // Direct field writes: listeners are not told about values that arrive from the server.
        delivererNumber = areaDelivererDto.getDelivererNumber();
        lastName = areaDelivererDto.getLastName();
        firstName = areaDelivererDto.getFirstName();
        AreaDelivererBranchDto[] branchs = areaDelivererDto.getBranchs();
        // A present array, even an empty one, turns the set into an empty loaded set; an absent
        // array leaves the field untouched here.
        if (branchs != null) {
            // An existing set is cleared in place rather than replaced, so references to it stay
            // valid.
            if (this.branchs == null) {
                this.branchs = new LinkedHashSet<AreaDelivererBranchModel>();
            } else {
                this.branchs.clear();
            }
        }
        AreaDelivererVehicleDto[] vehicles = areaDelivererDto.getVehicles();
        if (vehicles != null) {
            if (this.vehicles == null) {
                this.vehicles = new LinkedHashSet<AreaDelivererVehicleModel>();
            } else {
                this.vehicles.clear();
            }
        }
        AreaDelivererStatusTimeWindowDto[] statusTimeWindows = areaDelivererDto.getStatusTimeWindows();
        if (statusTimeWindows != null) {
            if (this.statusTimeWindows == null) {
                this.statusTimeWindows = new LinkedHashSet<AreaDelivererStatusTimeWindowModel>();
            } else {
                this.statusTimeWindows.clear();
            }
        }
        birthday = areaDelivererDto.getBirthday();
        phoneNumber = areaDelivererDto.getPhoneNumber();
        mobileNumber = areaDelivererDto.getMobileNumber();
        email = areaDelivererDto.getEmail();
        AreaDelivererEmploymentDto employmentDto = areaDelivererDto.getEmployment();
        // Prepares an empty Holder only when the DTO carries an employment and none exists; an
        // existing Holder keeps its element until updateMasterRelationsByDto sets it.
        if (employmentDto != null && employment == null) {
            employment = new Holder<AreaDelivererEmploymentModel>();
        }

        // Reward set follows the same create-or-clear rule as the branches.
        AreaDelivererRewardDto[] reward = areaDelivererDto.getReward();
        if (reward != null) {
            if (this.reward == null) {
                this.reward = new LinkedHashSet<AreaDelivererRewardModel>();
            } else {
                this.reward.clear();
            }
        }
        AreaDelivererNightSurchargeDto[] nightSurcharge = areaDelivererDto.getNightSurcharge();
        if (nightSurcharge != null) {
            if (this.nightSurcharge == null) {
                this.nightSurcharge = new LinkedHashSet<AreaDelivererNightSurchargeModel>();
            } else {
                this.nightSurcharge.clear();
            }
        }
        AreaDelivererMaxSalaryDto[] maxSalary = areaDelivererDto.getMaxSalary();
        if (maxSalary != null) {
            if (this.maxSalary == null) {
                this.maxSalary = new LinkedHashSet<AreaDelivererMaxSalaryModel>();
            } else {
                this.maxSalary.clear();
            }
        }
        // Same Holder preparation as the employment, for the account.
        AccountDto accountDto = areaDelivererDto.getAccount();
        if (accountDto != null && account == null) {
            account = new Holder<AccountModel>();
        }

        AreaDelivererLayerRelationDto[] areaDelivererLayerRelations = areaDelivererDto.getAreaDelivererLayerRelations();
        if (areaDelivererLayerRelations != null) {
            if (this.areaDelivererLayerRelations == null) {
                this.areaDelivererLayerRelations = new LinkedHashSet<AreaDelivererLayerRelationModel>();
            } else {
                this.areaDelivererLayerRelations.clear();
            }
        }
        // The logo array is taken from the DTO by reference.
        logo = areaDelivererDto.getLogo();
        AreaDelivererWorkingTimesDto[] workingTimes = areaDelivererDto.getWorkingTimes();
        if (workingTimes != null) {
            if (this.workingTimes == null) {
                this.workingTimes = new LinkedHashSet<AreaDelivererWorkingTimesModel>();
            } else {
                this.workingTimes.clear();
            }
        }
        AreaDelivererHolidaySettingsDto[] holidaySettings = areaDelivererDto.getHolidaySettings();
        if (holidaySettings != null) {
            if (this.holidaySettings == null) {
                this.holidaySettings = new LinkedHashSet<AreaDelivererHolidaySettingsModel>();
            } else {
                this.holidaySettings.clear();
            }
        }
        AreaDelivererAttributeValueDto[] areaDelivererAttributeValues = areaDelivererDto
                .getAreaDelivererAttributeValues();
        if (areaDelivererAttributeValues != null) {
            if (this.areaDelivererAttributeValues == null) {
                this.areaDelivererAttributeValues = new LinkedHashSet<AreaDelivererAttributeValueModel>();
            } else {
                this.areaDelivererAttributeValues.clear();
            }
        }
        // External number, salutation and academic title are copied as given, including nulls.
        externalNumber = areaDelivererDto.getExternalNumber();
        salutation = areaDelivererDto.getSalutation();
        academicTitle = areaDelivererDto.getAcademicTitle();
        AreaDelivererDocumentDto[] documents = areaDelivererDto.getDocuments();
        if (documents != null) {
            if (this.documents == null) {
                this.documents = new LinkedHashSet<AreaDelivererDocumentModel>();
            } else {
                this.documents.clear();
            }
        }
        AreaDelivererLoanObjectRelationDto[] areaDelivererLoanObjectRelations = areaDelivererDto
                .getAreaDelivererLoanObjectRelations();
        if (areaDelivererLoanObjectRelations != null) {
            if (this.areaDelivererLoanObjectRelations == null) {
                this.areaDelivererLoanObjectRelations = new LinkedHashSet<AreaDelivererLoanObjectRelationModel>();
            } else {
                this.areaDelivererLoanObjectRelations.clear();
            }
        }
        AreaDelivererStatusObjectDto[] areaDelivererStatusObject = areaDelivererDto.getAreaDelivererStatusObject();
        if (areaDelivererStatusObject != null) {
            if (this.areaDelivererStatusObject == null) {
                this.areaDelivererStatusObject = new LinkedHashSet<AreaDelivererStatusObjectModel>();
            } else {
                this.areaDelivererStatusObject.clear();
            }
        }
        AreaDelivererRegularDeliveryAreaRelationDto[] regularDeliveryAreaRelations = areaDelivererDto
                .getRegularDeliveryAreaRelations();
        if (regularDeliveryAreaRelations != null) {
            if (this.regularDeliveryAreaRelations == null) {
                this.regularDeliveryAreaRelations = new LinkedHashSet<AreaDelivererRegularDeliveryAreaRelationModel>();
            } else {
                this.regularDeliveryAreaRelations.clear();
            }
        }
        AreaDelivererPostcodeFavoriteDto[] postcodeFavorites = areaDelivererDto.getPostcodeFavorites();
        if (postcodeFavorites != null) {
            if (this.postcodeFavorites == null) {
                this.postcodeFavorites = new LinkedHashSet<AreaDelivererPostcodeFavoriteModel>();
            } else {
                this.postcodeFavorites.clear();
            }
        }
        AreaDelivererRelativeCommunicationDto[] delivererRelativeCommunications = areaDelivererDto.getDelivererRelativeCommunications();
        if (delivererRelativeCommunications != null) {
            if (this.delivererRelativeCommunications == null) {
                this.delivererRelativeCommunications = new LinkedHashSet<AreaDelivererRelativeCommunicationModel>();
            } else {
                this.delivererRelativeCommunications.clear();
            }
        }
        // Birth name copied as given.
        birthName = areaDelivererDto.getBirthName();
        // Resolved through the model cache from the DTO rather than fetched lazily; the reference
        // is replaced without calling either provider's add or remove method.
        areaDelivererServiceProvider = (CustomerModel) getModelCache()
                .getModel(areaDelivererDto.getAreaDelivererServiceProvider());
        AreaDelivererLocationDto[] locations = areaDelivererDto.getLocations();
        if (locations != null) {
            if (this.locations == null) {
                this.locations = new LinkedHashSet<AreaDelivererLocationModel>();
            } else {
                this.locations.clear();
            }
        }
        AreaDelivererMaxValueSetDto[] maxValueSets = areaDelivererDto.getMaxValueSets();
        if (maxValueSets != null) {
            if (this.maxValueSets == null) {
                this.maxValueSets = new LinkedHashSet<AreaDelivererMaxValueSetModel>();
            } else {
                this.maxValueSets.clear();
            }
        }
        AreaDelivererHistoryDto[] delivererHistories = areaDelivererDto.getDelivererHistories();
        if (delivererHistories != null) {
            if (this.delivererHistories == null) {
                this.delivererHistories = new LinkedHashSet<AreaDelivererHistoryModel>();
            } else {
                this.delivererHistories.clear();
            }
        }
        // Applicant fields are copied as given, including nulls.
        applicantNumber = areaDelivererDto.getApplicantNumber();
        applicantHash = areaDelivererDto.getApplicantHash();
        applicantSalt = areaDelivererDto.getApplicantSalt();
        applicantConfirmed = areaDelivererDto.getApplicantConfirmed();
        applicantDescription = areaDelivererDto.getApplicantDescription();
        AreaDelivererApplicantFeedbackDto[] feedbacks = areaDelivererDto.getFeedbacks();
        if (feedbacks != null) {
            if (this.feedbacks == null) {
                this.feedbacks = new LinkedHashSet<AreaDelivererApplicantFeedbackModel>();
            } else {
                this.feedbacks.clear();
            }
        }
        // Source and released-from-work date copied as given.
        source = areaDelivererDto.getSource();
        releasedFromWorkDate = areaDelivererDto.getReleasedFromWorkDate();
        EquipmentRequestDto[] equipmentRequests = areaDelivererDto.getEquipmentRequests();
        if (equipmentRequests != null) {
            if (this.equipmentRequests == null) {
                this.equipmentRequests = new LinkedHashSet<EquipmentRequestModel>();
            } else {
                this.equipmentRequests.clear();
            }
        }
        RemainFetchingRequestDto[] remainFetchingRequests = areaDelivererDto.getRemainFetchingRequests();
        if( remainFetchingRequests != null ){
            if( this.remainFetchingRequests == null ){
                this.remainFetchingRequests = new LinkedHashSet<RemainFetchingRequestModel>();
            } else {
                this.remainFetchingRequests.clear();
            }
        }

        AreaDelivererPayrollDto[] payrolls = areaDelivererDto.getPayrolls();
        if (payrolls != null) {
            if (this.payrolls == null) {
                this.payrolls = new LinkedHashSet<AreaDelivererPayrollModel>();
            } else {
                this.payrolls.clear();
            }
        }
        // Notes copied as given.
        notes = areaDelivererDto.getNotes();
    	// Surcharge follows the same create-or-clear rule as the other sets.
    	if (areaDelivererDto.getSurcharge() != null) {
			if (this.surcharge == null) {
				this.surcharge = new LinkedHashSet<>();
			} else {
				this.surcharge.clear();
			}
		}
    }

	/**
	 * Hands each child DTO that has a matching model in the cache to that model's checkStaleState.
	 * Children not in the cache are skipped, since no local copy exists to compare; this
	 * deliverer's own fields are not compared here. A StaleStateException from any child leaves
	 * the method at once, so later groups go unchecked.
	 */
	@Override
	protected void checkStaleByDto (AreaDelivererFullDto areaDelivererDto) throws StaleStateException {

		// Branchs
		AreaDelivererBranchDto[] branchDtos = areaDelivererDto.getBranchs();
		// A null array means the DTO carries no branches; an empty array loops zero times.
		if (branchDtos != null) {
			for (AreaDelivererBranchDto branchDto : branchDtos) {
				// Looked up by model class and id; a null result means that branch has no model in
				// this client's cache.
				AreaDelivererBranchModelImpl branchModel =
						(AreaDelivererBranchModelImpl) getModelCache ().getModel (AreaDelivererBranchModel.class,
								branchDto.getId());
				// Only cached branches are checked.
				if (branchModel != null) {
					branchModel.checkStaleState (branchDto);
				}
			}
		}

		// Vehicles
		AreaDelivererVehicleDto[] vehicleDtos = areaDelivererDto.getVehicles ();
		// Same per-child lookup and check for vehicles.
		if (vehicleDtos != null) {
			for (AreaDelivererVehicleDto vehicleDto : vehicleDtos) {
				AreaDelivererVehicleModelImpl vehicleModel =
						(AreaDelivererVehicleModelImpl) getModelCache ().getModel (AreaDelivererVehicleModel.class,
								vehicleDto.getId());
				if (vehicleModel != null) {
					vehicleModel.checkStaleState (vehicleDto);
				}
			}
		}

		// Times
		AreaDelivererStatusTimeWindowDto[] statusTimeWindowDtos = areaDelivererDto.getStatusTimeWindows ();
		// Same per-child lookup and check for status time windows.
		if (statusTimeWindowDtos != null) {
			for (AreaDelivererStatusTimeWindowDto statusTimeWindowDto : statusTimeWindowDtos) {
				AreaDelivererStatusTimeWindowModelImpl statusTimeWindowModel =
						(AreaDelivererStatusTimeWindowModelImpl) getModelCache ().getModel (AreaDelivererStatusTimeWindowModel.class, statusTimeWindowDto.getId());
				if (statusTimeWindowModel != null) {
					statusTimeWindowModel.checkStaleState (statusTimeWindowDto);
				}
			}
		}
		
		// Employment
		AreaDelivererEmploymentDto employmentDto = areaDelivererDto.getEmployment();
		// Single children need a non-null id before the cache lookup; the list groups pass each
		// child's id as is.
		if (employmentDto != null && employmentDto.getId() != null) {
			AreaDelivererEmploymentModelImpl employmentModel =
					(AreaDelivererEmploymentModelImpl) getModelCache ().getModel (AreaDelivererEmploymentModel.class,
							employmentDto.getId());
			if (employmentModel != null) {
				employmentModel.checkStaleState (employmentDto);
			}
		}
		
		// ARewards
		AreaDelivererRewardDto[] aRewardDtos = areaDelivererDto.getReward ();
		// Same per-child lookup and check for rewards.
		if (aRewardDtos != null) {
			for (AreaDelivererRewardDto aRewardDto : aRewardDtos) {
				AreaDelivererRewardModelImpl aRewardModel =
						(AreaDelivererRewardModelImpl) getModelCache ().getModel (AreaDelivererRewardModel.class, aRewardDto.getId());
				if (aRewardModel != null) {
					aRewardModel.checkStaleState (aRewardDto);
				}
			}
		}
		
		// Night Surcharge
		AreaDelivererNightSurchargeDto[] aNightSurchargeDtos = areaDelivererDto.getNightSurcharge ();
		if (aNightSurchargeDtos != null) {
			for (AreaDelivererNightSurchargeDto aNightSurchargeDto : aNightSurchargeDtos) {
				AreaDelivererNightSurchargeModelImpl aNightSurchargeModel =
						(AreaDelivererNightSurchargeModelImpl) getModelCache ().getModel (AreaDelivererNightSurchargeModel.class, aNightSurchargeDto.getId());
				if (aNightSurchargeModel != null) {
					aNightSurchargeModel.checkStaleState (aNightSurchargeDto);
				}
			}
		}
		
		// Max Salarys
		AreaDelivererMaxSalaryDto[] aMaxSalaryDtos = areaDelivererDto.getMaxSalary ();
		if (aMaxSalaryDtos != null) {
			for (AreaDelivererMaxSalaryDto aMaxSalaryDto : aMaxSalaryDtos) {
				AreaDelivererMaxSalaryModelImpl aMaxSalaryModel =
						(AreaDelivererMaxSalaryModelImpl) getModelCache ().getModel (AreaDelivererMaxSalaryModel.class, aMaxSalaryDto.getId());
				if (aMaxSalaryModel != null) {
					aMaxSalaryModel.checkStaleState (aMaxSalaryDto);
				}
			}
		}
		
		// Account
		AccountDto accountDto = areaDelivererDto.getAccount();
		// The account is checked like the employment: present, with an id, and cached.
		if (accountDto != null && accountDto.getId() != null) {
			AccountModelImpl accountModel =
					(AccountModelImpl) getModelCache ().getModel (AccountModel.class,
							accountDto.getId());
			if (accountModel != null) {
				accountModel.checkStaleState (accountDto);
			}
		}
		
		
		// Layer relations are checked one by one against cached models.
		AreaDelivererLayerRelationDto [] areaDelivererLayerRelationDtos = areaDelivererDto.getAreaDelivererLayerRelations();
		
		if (areaDelivererLayerRelationDtos != null) {
			for (AreaDelivererLayerRelationDto areaDelivererLayerRelationDto: areaDelivererLayerRelationDtos) {
				AreaDelivererLayerRelationModelImpl areaDelivererLayerRelationModel =
						(AreaDelivererLayerRelationModelImpl) getModelCache ().getModel (AreaDelivererLayerRelationModel.class,
								areaDelivererLayerRelationDto.getId());
				if (areaDelivererLayerRelationModel != null) {
					areaDelivererLayerRelationModel.checkStaleState (areaDelivererLayerRelationDto);
				}
			}
				
			}
		
		// Working Times
		AreaDelivererWorkingTimesDto[] workingTimeDtos = areaDelivererDto.getWorkingTimes ();
		// Same per-child lookup and check for working times.
		if (workingTimeDtos != null) {
			for (AreaDelivererWorkingTimesDto workingTimeDto : workingTimeDtos) {
				AreaDelivererWorkingTimesModelImpl workingTimeModel =
						(AreaDelivererWorkingTimesModelImpl) getModelCache ().getModel (AreaDelivererWorkingTimesModel.class, workingTimeDto.getId());
				if (workingTimeModel != null) {
					workingTimeModel.checkStaleState (workingTimeDto);
				}
			}
		}	
		
		// Holiday setting
		AreaDelivererHolidaySettingsDto[] holidaySettingDtos = areaDelivererDto.getHolidaySettings ();
		if (holidaySettingDtos != null) {
			for (AreaDelivererHolidaySettingsDto holidaySettingDto : holidaySettingDtos) {
				AreaDelivererHolidaySettingsModelImpl holidaySettingModel =
						(AreaDelivererHolidaySettingsModelImpl) getModelCache ().getModel (AreaDelivererHolidaySettingsModel.class, holidaySettingDto.getId());
				if (holidaySettingModel != null) {
					holidaySettingModel.checkStaleState (holidaySettingDto);
				}
			}
		}	
		
		// Attribute values are checked one by one against cached models.
		AreaDelivererAttributeValueDto [] areaDelivererAttributeValueDtos = areaDelivererDto.getAreaDelivererAttributeValues();
		
		if (areaDelivererAttributeValueDtos != null) {
			for (AreaDelivererAttributeValueDto areaDelivererAttributeValueDto: areaDelivererAttributeValueDtos) {
				AreaDelivererAttributeValueModelImpl areaDelivererAttributeValueModel =
						(AreaDelivererAttributeValueModelImpl) getModelCache ().getModel(AreaDelivererAttributeValueModel.class, areaDelivererAttributeValueDto.getId());
				if (areaDelivererAttributeValueModel != null) {
					areaDelivererAttributeValueModel.checkStaleState(areaDelivererAttributeValueDto);
				}
			}
				
			}

		
		// Documents
		AreaDelivererDocumentDto[] documentDtos = areaDelivererDto.getDocuments ();
		// Same per-child lookup and check for documents.
		if (documentDtos != null) {
			for (AreaDelivererDocumentDto documentDto : documentDtos) {
				AreaDelivererDocumentModelImpl documentModel =
						(AreaDelivererDocumentModelImpl) getModelCache ().getModel (AreaDelivererDocumentModel.class, documentDto.getId());
				if (documentModel != null) {
					documentModel.checkStaleState (documentDto);
				}
			}
		}
		
		// Loan Objects
		
		AreaDelivererLoanObjectRelationDto [] areaDelivererLoanObjectRelationDtos = areaDelivererDto.getAreaDelivererLoanObjectRelations();
		
		// Same per-child lookup and check for loan object relations.
		if (areaDelivererLoanObjectRelationDtos != null) {
			for (AreaDelivererLoanObjectRelationDto areaDelivererLoanObjectRelationDto: areaDelivererLoanObjectRelationDtos) {
				AreaDelivererLoanObjectRelationModelImpl areaDelivererLoanObjectRelationModel =
						(AreaDelivererLoanObjectRelationModelImpl) getModelCache ().getModel (AreaDelivererLoanObjectRelationModel.class,
								areaDelivererLoanObjectRelationDto.getId());
				if (areaDelivererLoanObjectRelationModel != null) {
					areaDelivererLoanObjectRelationModel.checkStaleState (areaDelivererLoanObjectRelationDto);
				}
			}
		}
		
		// AreaDelivererStatusObjects
		
		AreaDelivererStatusObjectDto [] aAreaDelivererStatusObjectDtos = areaDelivererDto.getAreaDelivererStatusObject();
		
		
		// Same per-child lookup and check for status objects.
		if (aAreaDelivererStatusObjectDtos != null) {
			for (AreaDelivererStatusObjectDto aAreaDelivererStatusObjectDto: aAreaDelivererStatusObjectDtos) {
				AreaDelivererStatusObjectModelImpl aAreaDelivererStatusObjectModel =
						(AreaDelivererStatusObjectModelImpl) getModelCache().getModel (AreaDelivererStatusObjectModel.class,
								aAreaDelivererStatusObjectDto.getId());
				if (aAreaDelivererStatusObjectModel != null) {
					aAreaDelivererStatusObjectModel.checkStaleState(aAreaDelivererStatusObjectDto);
				}
		
			}
		}
		
// Regular delivery area relations are checked one by one against cached models.
AreaDelivererRegularDeliveryAreaRelationDto [] regularDeliveryAreaRelationDtos = areaDelivererDto.getRegularDeliveryAreaRelations();
		
		if (regularDeliveryAreaRelationDtos != null) {
			for (AreaDelivererRegularDeliveryAreaRelationDto regularDeliveryAreaRelationDto: regularDeliveryAreaRelationDtos) {
				AreaDelivererRegularDeliveryAreaRelationModelImpl regularDeliveryAreaRelationModel =
						(AreaDelivererRegularDeliveryAreaRelationModelImpl) getModelCache ().getModel (AreaDelivererRegularDeliveryAreaRelationModel.class,
								regularDeliveryAreaRelationDto.getId());
				if (regularDeliveryAreaRelationModel != null) {
					regularDeliveryAreaRelationModel.checkStaleState (regularDeliveryAreaRelationDto);
				}
			}
		}
		
		// Postcodes
		
		AreaDelivererPostcodeFavoriteDto [] postcodeFavoriteDtos = areaDelivererDto.getPostcodeFavorites();
		
		// Same per-child lookup and check for postcode favorites.
		if (postcodeFavoriteDtos != null) {
			for (AreaDelivererPostcodeFavoriteDto postcodeFavoriteDto: postcodeFavoriteDtos) {
				AreaDelivererPostcodeFavoriteModelImpl postcodeFavoriteModel =
						(AreaDelivererPostcodeFavoriteModelImpl) getModelCache ().getModel (AreaDelivererPostcodeFavoriteModel.class,
								postcodeFavoriteDto.getId());
				if (postcodeFavoriteModel != null) {
					postcodeFavoriteModel.checkStaleState (postcodeFavoriteDto);
				}
			}
		}
	
		
		// AreaDelivererRelativeCommunications
		
		AreaDelivererRelativeCommunicationDto [] delivererRelativeCommunicationDtos = areaDelivererDto.getDelivererRelativeCommunications();
		
		// Same per-child lookup and check for relative communications.
		if (delivererRelativeCommunicationDtos != null) {
			for (AreaDelivererRelativeCommunicationDto delivererRelativeCommunicationDto: delivererRelativeCommunicationDtos) {
				AreaDelivererRelativeCommunicationModelImpl delivererRelativeCommunicationModel =
						(AreaDelivererRelativeCommunicationModelImpl) getModelCache ().getModel (AreaDelivererRelativeCommunicationModel.class,
								delivererRelativeCommunicationDto.getId());
				if (delivererRelativeCommunicationModel != null) {
					delivererRelativeCommunicationModel.checkStaleState (delivererRelativeCommunicationDto);				}
			}
		}
		
		// AreaDelivererServiceProvider
		CustomerDto areaDelivererServiceProviderDto = areaDelivererDto.getAreaDelivererServiceProvider ();
		// The service provider is checked only when the DTO carries one with an id and the cache
		// holds its model.
		if (areaDelivererServiceProviderDto != null && areaDelivererServiceProviderDto.getId() != null) {
			CustomerModelImpl areaDelivererServiceProviderModel =
					(CustomerModelImpl) getModelCache ().getModel (CustomerModel.class, areaDelivererServiceProviderDto.getId());
			if (areaDelivererServiceProviderModel != null) {
				areaDelivererServiceProviderModel.checkStaleState (areaDelivererServiceProviderDto);
			}
		}

		
		// Same per-child lookup and check for locations.
		AreaDelivererLocationDto[] locationDtos = areaDelivererDto.getLocations ();
		if (locationDtos != null) {
			for (AreaDelivererLocationDto locationDto : locationDtos) {
				AreaDelivererLocationModelImpl locationModel =
						(AreaDelivererLocationModelImpl) getModelCache ().getModel (AreaDelivererLocationModel.class,
								locationDto.getId());
				if (locationModel != null) {
					locationModel.checkStaleState (locationDto);
				}
			}
		}
		
		// Max value sets
		AreaDelivererMaxValueSetDto[] maxValueSetDtos = areaDelivererDto.getMaxValueSets ();
			// Same per-child lookup and check for max value sets.
			if (maxValueSetDtos != null) {
				for (AreaDelivererMaxValueSetDto maxValueSetDto : maxValueSetDtos) {
					AreaDelivererMaxValueSetModelImpl maxValueSetModel =
							(AreaDelivererMaxValueSetModelImpl) getModelCache ().getModel (AreaDelivererMaxValueSetModel.class,
									maxValueSetDto.getId());
					if (maxValueSetModel != null) {
						maxValueSetModel.checkStaleState (maxValueSetDto);
					}
				}
			}
		
		// History
		AreaDelivererHistoryDto[] delivererHistorieDtos = areaDelivererDto.getDelivererHistories ();			
			// Same per-child lookup and check for history entries.
			if (delivererHistorieDtos != null) {

				for (AreaDelivererHistoryDto delivererHistorieDto : delivererHistorieDtos) {
					AreaDelivererHistoryModelImpl delivererHistorieModel =
							(AreaDelivererHistoryModelImpl) getModelCache ().getModel (AreaDelivererHistoryModel.class,
									delivererHistorieDto.getId());
					if (delivererHistorieModel != null) {
						delivererHistorieModel.checkStaleState (delivererHistorieDto);
					}
				}
			}

		
		// Feedbacks
		AreaDelivererApplicantFeedbackDto[] feedbackDtos = areaDelivererDto.getFeedbacks ();
		// Same per-child lookup and check for feedbacks.
		if (feedbackDtos != null) {
			for (AreaDelivererApplicantFeedbackDto feedbackDto : feedbackDtos) {
				AreaDelivererApplicantFeedbackModelImpl feedbackModel =
						(AreaDelivererApplicantFeedbackModelImpl) getModelCache ().getModel (AreaDelivererApplicantFeedbackModel.class, feedbackDto.getId());
				if (feedbackModel != null) {
					feedbackModel.checkStaleState (feedbackDto);
				}
			}
		}
		
		// Equipment requests
		EquipmentRequestDto[] equipmentRequestDtos = areaDelivererDto.getEquipmentRequests ();
		// Same per-child lookup and check for equipment requests.
		if (equipmentRequestDtos != null) {
			for (EquipmentRequestDto equipmentRequestDto : equipmentRequestDtos) {
				EquipmentRequestModelImpl equipmentRequestModel =
						(EquipmentRequestModelImpl) getModelCache ().getModel (EquipmentRequestModel.class, equipmentRequestDto.getId());
				if (equipmentRequestModel != null) {
					equipmentRequestModel.checkStaleState (equipmentRequestDto);
				}
			}
		}
		
		// Remain fetching requests
		RemainFetchingRequestDto[] remainFetchingRequestDtos = areaDelivererDto.getRemainFetchingRequests ();
		// Same per-child lookup and check for remain-fetching requests.
		if (remainFetchingRequestDtos != null) {
			for (RemainFetchingRequestDto remainFetchingRequestDto : remainFetchingRequestDtos) {
				RemainFetchingRequestModelImpl remainFetchingRequestModel =
						(RemainFetchingRequestModelImpl) getModelCache ().getModel (RemainFetchingRequestModel.class, remainFetchingRequestDto.getId());
				if (remainFetchingRequestModel != null) {
					remainFetchingRequestModel.checkStaleState (remainFetchingRequestDto);
				}
			}
		}
		
		// Payroll object
		AreaDelivererPayrollDto[] payrollDtos = areaDelivererDto.getPayrolls ();
		// Same per-child lookup and check for payrolls.
		if (payrollDtos != null) {
			for (AreaDelivererPayrollDto payrollDto : payrollDtos) {
				AreaDelivererPayrollModelImpl payrollModel =
						(AreaDelivererPayrollModelImpl) getModelCache ().getModel (AreaDelivererPayrollModel.class, payrollDto.getId());
				if (payrollModel != null) {
					payrollModel.checkStaleState (payrollDto);
				}
			}
		}
		// Surcharges are checked last, with the same lookup.
		if (areaDelivererDto.getSurcharge() != null) {
			for (AreaDelivererSurchargeDto childDto : areaDelivererDto.getSurcharge()) {
				AreaDelivererSurchargeModelImpl model = (AreaDelivererSurchargeModelImpl) getModelCache().getModel(AreaDelivererSurchargeModel.class, childDto.getId());
				if (model != null) {
					model.checkStaleState(childDto);
				}
			}
		}
	}

	/**
	 * Builds a full DTO with identity, scalar fields and the service provider only; no child
	 * arrays are set. Every value is read through its getter, so a proxy is loaded before anything
	 * is copied.
	 */
	@Override
	public AreaDelivererFullDto createDto () {

		AreaDelivererFullDto areaDelivererDto;
		// Identity decides which DTO constructor is used.
		Long id = getId();
		// A model without an id is keyed by its temporary UUID; one with an id by id and version.
		if (id == null) {
			areaDelivererDto = new AreaDelivererFullDto (getTempUUID ());
		} else {
			areaDelivererDto = new AreaDelivererFullDto (id, getVersion ());
		}
		// Getters, not fields, so a proxy model sends loaded values rather than empty ones.
		areaDelivererDto.setDelivererNumber(getDelivererNumber()); 
		areaDelivererDto.setLastName(getLastName());
		areaDelivererDto.setFirstName(getFirstName());
		areaDelivererDto.setBirthday(getBirthday());
		areaDelivererDto.setPhoneNumber(getPhoneNumber());
		areaDelivererDto.setMobileNumber(getMobileNumber());
		areaDelivererDto.setEmail(getEmail());
		areaDelivererDto.setLogo(getLogo());
		areaDelivererDto.setExternalNumber(getExternalNumber());
		areaDelivererDto.setSalutation(getSalutation());
		areaDelivererDto.setAcademicTitle(getAcademicTitle());
		areaDelivererDto.setBirthName(getBirthName());
		// Cast to the implementation so createProxy can be called; the provider goes out as an
		// identity-only proxy DTO, not as a full customer.
		CustomerModelImpl areaDelivererServiceProvider = (CustomerModelImpl) getAreaDelivererServiceProvider ();
		// No provider means the DTO's provider stays unset.
		if (areaDelivererServiceProvider != null) {
			areaDelivererDto.setAreaDelivererServiceProvider(areaDelivererServiceProvider.createProxy());
		}
		areaDelivererDto.setApplicantNumber(getApplicantNumber());
		areaDelivererDto.setApplicantHash(getApplicantHash());
		areaDelivererDto.setApplicantSalt(getApplicantSalt());
		areaDelivererDto.setApplicantConfirmed(getApplicantConfirmed());
		areaDelivererDto.setApplicantDescription(getApplicantDescription());
		areaDelivererDto.setSource(getSource());
		areaDelivererDto.setReleasedFromWorkDate(getReleasedFromWorkDate());
		// Notes are the last scalar copied; child collections travel through their own models.
		areaDelivererDto.setNotes(getNotes());


		return areaDelivererDto;
	}

	/**
	 * Identity-only DTO: temporary UUID for a model without an id, id and version otherwise. No
	 * getter runs, so a proxy stays unloaded.
	 */
	@Override
	public AreaDelivererProxyDto createProxy () {

		AreaDelivererProxyDto areaDelivererDto;
		// Read from getId() without resolving a proxy.
		Long id = getId();
		if (id == null) {
			areaDelivererDto = new AreaDelivererProxyDto (getTempUUID ());
		} else {
			areaDelivererDto = new AreaDelivererProxyDto (id, getVersion ());
		}
		
		return areaDelivererDto;
	}

	/**
	 * Second step after updateByDto: for each child array present, the set is emptied and refilled
	 * with the cached model of each child DTO in array order; for each absent array the field goes
	 * back to null, so the next access fetches it. Example: a DTO with branches [b1, b2] and no
	 * vehicles leaves branchs holding the models for b1 and b2, and vehicles null.
	 */
	@Override
	protected void updateMasterRelationsByDto(AreaDelivererFullDto areaDelivererDto) {
		// Branches are rebuilt from the DTO array.
		AreaDelivererBranchDto[] branchs = areaDelivererDto.getBranchs();
		if (branchs != null) {
			if (this.branchs == null) {
				this.branchs = new LinkedHashSet<>();
			} else {
				this.branchs.clear();
			}
			// Array order becomes iteration order; a DTO that resolves to an already added model
			// is stored once.
			for (AreaDelivererBranchDto childDto : branchs) {
				// getModelCache().getModel(dto) supplies the model for each child DTO; no
				// back-reference is set and no event fires.
				this.branchs.add((AreaDelivererBranchModel) getModelCache().getModel(childDto));
			}
		} else {
			// Unlike updateByDto, a missing array resets the set to not loaded.
			this.branchs = null;
		}
		// Vehicles follow the same refill-or-reset rule.
		AreaDelivererVehicleDto[] vehicles = areaDelivererDto.getVehicles();
		if (vehicles != null) {
			if (this.vehicles == null) {
				this.vehicles = new LinkedHashSet<>();
			} else {
				this.vehicles.clear();
			}
			for (AreaDelivererVehicleDto childDto : vehicles) {
				this.vehicles.add((AreaDelivererVehicleModel) getModelCache().getModel(childDto));
			}
		} else {
			this.vehicles = null;
		}
		AreaDelivererStatusTimeWindowDto[] statusTimeWindows = areaDelivererDto.getStatusTimeWindows();
		if (statusTimeWindows != null) {
			if (this.statusTimeWindows == null) {
				this.statusTimeWindows = new LinkedHashSet<>();
			} else {
				this.statusTimeWindows.clear();
			}
			for (AreaDelivererStatusTimeWindowDto childDto : statusTimeWindows) {
				this.statusTimeWindows.add((AreaDelivererStatusTimeWindowModel) getModelCache().getModel(childDto));
			}
		} else {
			this.statusTimeWindows = null;
		}
		// Rewards follow the same refill-or-reset rule.
		AreaDelivererRewardDto[] reward = areaDelivererDto.getReward();
		if (reward != null) {
			if (this.reward == null) {
				this.reward = new LinkedHashSet<>();
			} else {
				this.reward.clear();
			}
			for (AreaDelivererRewardDto childDto : reward) {
				this.reward.add((AreaDelivererRewardModel) getModelCache().getModel(childDto));
			}
		} else {
			this.reward = null;
		}
		AreaDelivererNightSurchargeDto[] nightSurcharge = areaDelivererDto.getNightSurcharge();
		if (nightSurcharge != null) {
			if (this.nightSurcharge == null) {
				this.nightSurcharge = new LinkedHashSet<>();
			} else {
				this.nightSurcharge.clear();
			}
			for (AreaDelivererNightSurchargeDto childDto : nightSurcharge) {
				this.nightSurcharge.add((AreaDelivererNightSurchargeModel) getModelCache().getModel(childDto));
			}
		} else {
			this.nightSurcharge = null;
		}
		AreaDelivererMaxSalaryDto[] maxSalary = areaDelivererDto.getMaxSalary();
		if (maxSalary != null) {
			if (this.maxSalary == null) {
				this.maxSalary = new LinkedHashSet<>();
			} else {
				this.maxSalary.clear();
			}
			for (AreaDelivererMaxSalaryDto childDto : maxSalary) {
				this.maxSalary.add((AreaDelivererMaxSalaryModel) getModelCache().getModel(childDto));
			}
		} else {
			this.maxSalary = null;
		}
		AreaDelivererLayerRelationDto[] areaDelivererLayerRelations = areaDelivererDto.getAreaDelivererLayerRelations();
		if (areaDelivererLayerRelations != null) {
			if (this.areaDelivererLayerRelations == null) {
				this.areaDelivererLayerRelations = new LinkedHashSet<>();
			} else {
				this.areaDelivererLayerRelations.clear();
			}
			for (AreaDelivererLayerRelationDto childDto : areaDelivererLayerRelations) {
				this.areaDelivererLayerRelations.add((AreaDelivererLayerRelationModel) getModelCache().getModel(childDto));
			}
		} else {
			this.areaDelivererLayerRelations = null;
		}
		AreaDelivererWorkingTimesDto[] workingTimes = areaDelivererDto.getWorkingTimes();
		if (workingTimes != null) {
			if (this.workingTimes == null) {
				this.workingTimes = new LinkedHashSet<>();
			} else {
				this.workingTimes.clear();
			}
			for (AreaDelivererWorkingTimesDto childDto : workingTimes) {
				this.workingTimes.add((AreaDelivererWorkingTimesModel) getModelCache().getModel(childDto));
			}
		} else {
			this.workingTimes = null;
		}
		AreaDelivererHolidaySettingsDto[] holidaySettings = areaDelivererDto.getHolidaySettings();
		if (holidaySettings != null) {
			if (this.holidaySettings == null) {
				this.holidaySettings = new LinkedHashSet<>();
			} else {
				this.holidaySettings.clear();
			}
			for (AreaDelivererHolidaySettingsDto childDto : holidaySettings) {
				this.holidaySettings.add((AreaDelivererHolidaySettingsModel) getModelCache().getModel(childDto));
			}
		} else {
			this.holidaySettings = null;
		}
		AreaDelivererAttributeValueDto[] areaDelivererAttributeValues = areaDelivererDto.getAreaDelivererAttributeValues();
		if (areaDelivererAttributeValues != null) {
			if (this.areaDelivererAttributeValues == null) {
				this.areaDelivererAttributeValues = new LinkedHashSet<>();
			} else {
				this.areaDelivererAttributeValues.clear();
			}
			for (AreaDelivererAttributeValueDto childDto : areaDelivererAttributeValues) {
				this.areaDelivererAttributeValues.add((AreaDelivererAttributeValueModel) getModelCache().getModel(childDto));
			}
		} else {
			this.areaDelivererAttributeValues = null;
		}
		AreaDelivererDocumentDto[] documents = areaDelivererDto.getDocuments();
		if (documents != null) {
			if (this.documents == null) {
				this.documents = new LinkedHashSet<>();
			} else {
				this.documents.clear();
			}
			for (AreaDelivererDocumentDto childDto : documents) {
				this.documents.add((AreaDelivererDocumentModel) getModelCache().getModel(childDto));
			}
		} else {
			this.documents = null;
		}
		AreaDelivererLoanObjectRelationDto[] areaDelivererLoanObjectRelations = areaDelivererDto.getAreaDelivererLoanObjectRelations();
		if (areaDelivererLoanObjectRelations != null) {
			if (this.areaDelivererLoanObjectRelations == null) {
				this.areaDelivererLoanObjectRelations = new LinkedHashSet<>();
			} else {
				this.areaDelivererLoanObjectRelations.clear();
			}
			for (AreaDelivererLoanObjectRelationDto childDto : areaDelivererLoanObjectRelations) {
				this.areaDelivererLoanObjectRelations.add((AreaDelivererLoanObjectRelationModel) getModelCache().getModel(childDto));
			}
		} else {
			this.areaDelivererLoanObjectRelations = null;
		}
		AreaDelivererStatusObjectDto[] areaDelivererStatusObject = areaDelivererDto.getAreaDelivererStatusObject();
		if (areaDelivererStatusObject != null) {
			if (this.areaDelivererStatusObject == null) {
				this.areaDelivererStatusObject = new LinkedHashSet<>();
			} else {
				this.areaDelivererStatusObject.clear();
			}
			for (AreaDelivererStatusObjectDto childDto : areaDelivererStatusObject) {
				this.areaDelivererStatusObject.add((AreaDelivererStatusObjectModel) getModelCache().getModel(childDto));
			}
		} else {
			this.areaDelivererStatusObject = null;
		}
		AreaDelivererRegularDeliveryAreaRelationDto[] regularDeliveryAreaRelations = areaDelivererDto.getRegularDeliveryAreaRelations();
		if (regularDeliveryAreaRelations != null) {
			if (this.regularDeliveryAreaRelations == null) {
				this.regularDeliveryAreaRelations = new LinkedHashSet<>();
			} else {
				this.regularDeliveryAreaRelations.clear();
			}
			for (AreaDelivererRegularDeliveryAreaRelationDto childDto : regularDeliveryAreaRelations) {
				this.regularDeliveryAreaRelations.add((AreaDelivererRegularDeliveryAreaRelationModel) getModelCache().getModel(childDto));
			}
		} else {
			this.regularDeliveryAreaRelations = null;
		}
		AreaDelivererPostcodeFavoriteDto[] postcodeFavorites = areaDelivererDto.getPostcodeFavorites();
		if (postcodeFavorites != null) {
			if (this.postcodeFavorites == null) {
				this.postcodeFavorites = new LinkedHashSet<>();
			} else {
				this.postcodeFavorites.clear();
			}
			for (AreaDelivererPostcodeFavoriteDto childDto : postcodeFavorites) {
				this.postcodeFavorites.add((AreaDelivererPostcodeFavoriteModel) getModelCache().getModel(childDto));
			}
		} else {
			this.postcodeFavorites = null;
		}
		AreaDelivererRelativeCommunicationDto[] delivererRelativeCommunications = areaDelivererDto.getDelivererRelativeCommunications();
		if (delivererRelativeCommunications != null) {
			if (this.delivererRelativeCommunications == null) {
				this.delivererRelativeCommunications = new LinkedHashSet<>();
			} else {
				this.delivererRelativeCommunications.clear();
			}
			for (AreaDelivererRelativeCommunicationDto childDto : delivererRelativeCommunications) {
				this.delivererRelativeCommunications.add((AreaDelivererRelativeCommunicationModel) getModelCache().getModel(childDto));
			}
		} else {
			this.delivererRelativeCommunications = null;
		}
		AreaDelivererLocationDto[] locations = areaDelivererDto.getLocations();
		if (locations != null) {
			if (this.locations == null) {
				this.locations = new LinkedHashSet<>();
			} else {
				this.locations.clear();
			}
			for (AreaDelivererLocationDto childDto : locations) {
				this.locations.add((AreaDelivererLocationModel) getModelCache().getModel(childDto));
			}
		} else {
			this.locations = null;
		}
		AreaDelivererMaxValueSetDto[] maxValueSets = areaDelivererDto.getMaxValueSets();
		if (maxValueSets != null) {
			if (this.maxValueSets == null) {
				this.maxValueSets = new LinkedHashSet<>();
			} else {
				this.maxValueSets.clear();
			}
			for (AreaDelivererMaxValueSetDto childDto : maxValueSets) {
				this.maxValueSets.add((AreaDelivererMaxValueSetModel) getModelCache().getModel(childDto));
			}
		} else {
			this.maxValueSets = null;
		}
		AreaDelivererHistoryDto[] delivererHistories = areaDelivererDto.getDelivererHistories();
		if (delivererHistories != null) {
			if (this.delivererHistories == null) {
				this.delivererHistories = new LinkedHashSet<>();
			} else {
				this.delivererHistories.clear();
			}
			for (AreaDelivererHistoryDto childDto : delivererHistories) {
				this.delivererHistories.add((AreaDelivererHistoryModel) getModelCache().getModel(childDto));
			}
		} else {
			this.delivererHistories = null;
		}
		AreaDelivererApplicantFeedbackDto[] feedbacks = areaDelivererDto.getFeedbacks();
		if (feedbacks != null) {
			if (this.feedbacks == null) {
				this.feedbacks = new LinkedHashSet<>();
			} else {
				this.feedbacks.clear();
			}
			for (AreaDelivererApplicantFeedbackDto childDto : feedbacks) {
				this.feedbacks.add((AreaDelivererApplicantFeedbackModel) getModelCache().getModel(childDto));
			}
		} else {
			this.feedbacks = null;
		}
		EquipmentRequestDto[] equipmentRequests = areaDelivererDto.getEquipmentRequests();
		if (equipmentRequests != null) {
			if (this.equipmentRequests == null) {
				this.equipmentRequests = new LinkedHashSet<>();
			} else {
				this.equipmentRequests.clear();
			}
			for (EquipmentRequestDto childDto : equipmentRequests) {
				this.equipmentRequests.add((EquipmentRequestModel) getModelCache().getModel(childDto));
			}
		} else {
			this.equipmentRequests = null;
		}
		RemainFetchingRequestDto[] remainFetchingRequests = areaDelivererDto.getRemainFetchingRequests();
		if (remainFetchingRequests != null) {
			if (this.remainFetchingRequests == null) {
				this.remainFetchingRequests = new LinkedHashSet<>();
			} else {
				this.remainFetchingRequests.clear();
			}
			for (RemainFetchingRequestDto childDto : remainFetchingRequests) {
				this.remainFetchingRequests.add((RemainFetchingRequestModel) getModelCache().getModel(childDto));
			}
		} else {
			this.remainFetchingRequests = null;
		}
		AreaDelivererPayrollDto[] payrolls = areaDelivererDto.getPayrolls();
		if (payrolls != null) {
			if (this.payrolls == null) {
				this.payrolls = new LinkedHashSet<>();
			} else {
				this.payrolls.clear();
			}
			for (AreaDelivererPayrollDto childDto : payrolls) {
				this.payrolls.add((AreaDelivererPayrollModel) getModelCache().getModel(childDto));
			}
		} else {
			this.payrolls = null;
		}
		// The employment is placed into the existing Holder.
		AreaDelivererEmploymentDto employmentDto = areaDelivererDto.getEmployment();
		if (employmentDto != null) {
			// Writes into the Holder that updateByDto creates when the DTO carries an employment,
			// so that method must have run for the same DTO first.
			employment.setElement((AreaDelivererEmploymentModel) getModelCache().getModel(employmentDto));
		}
		// The account is placed into the existing Holder.
		AccountDto accountDto = areaDelivererDto.getAccount();
		if (accountDto != null) {
			// Relies, like the employment, on the Holder prepared by updateByDto for this DTO.
			account.setElement((AccountModel) getModelCache().getModel(accountDto));
		}
		// Surcharges follow the same refill-or-reset rule as the other sets.
		AreaDelivererSurchargeDto[] surcharge = areaDelivererDto.getSurcharge();
		if (surcharge != null) {
			if (this.surcharge == null) {
				this.surcharge = new LinkedHashSet<>();
			} else {
				this.surcharge.clear();
			}
			for (AreaDelivererSurchargeDto childDto : surcharge) {
				this.surcharge.add((AreaDelivererSurchargeModel) getModelCache().getModel(childDto));
			}
		} else {
			// No surcharge array in the DTO: the set goes back to not loaded.
			this.surcharge = null;
		}
	}
}
