/*
 * Holds one deliverer on the client: plain values, two to-one relations kept in Holders, a
 * customer reference and 21 child sets. Each accessor first calls commonCaller.fetchModel while
 * the model is a proxy. It then loads a child set on first use through fetchChildren, or leaves it
 * empty when there is no id. The static attach methods load one relation for many deliverers with
 * a single fetchChildrenByParents call. Plain setters that change a value mark the model dirty,
 * bracket the write with ChangeSet and fire an event. Server state comes in through updateByDto
 * and updateMasterRelationsByDto and goes out through createDto and createProxy.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.mobile.AccountModel;
import de.alrevio.peppergis.dto.tour.DelivererFullDto;
import de.alrevio.peppergis.dto.tour.DelivererProxyDto;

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
import de.alrevio.peppergis.type.AcademicTitle;
import de.alrevio.peppergis.type.Salutation;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.staff.DelivererApplicantFeedbackModel;
import de.alrevio.peppergis.type.DelivererSource;
import de.alrevio.peppergis.client.model.message.EquipmentRequestModel;
import de.alrevio.peppergis.client.model.message.RemainFetchingRequestModel;
import de.alrevio.peppergis.client.model.staff.DelivererPayrollModel;
import de.alrevio.peppergis.dto.message.EquipmentRequestDto;
import de.alrevio.peppergis.dto.message.RemainFetchingRequestDto;
import de.alrevio.peppergis.dto.mobile.AccountDto;
import de.alrevio.peppergis.dto.staff.DelivererApplicantFeedbackDto;
import de.alrevio.peppergis.dto.staff.DelivererPayrollDto;
import de.alrevio.peppergis.dto.tour.DelivererAttributeValueDto;
import de.alrevio.peppergis.dto.tour.DelivererBranchDto;
import de.alrevio.peppergis.dto.tour.DelivererDocumentDto;
import de.alrevio.peppergis.dto.tour.DelivererEmploymentDto;
import de.alrevio.peppergis.dto.tour.DelivererFieldWorkerRewardDto;
import de.alrevio.peppergis.dto.tour.DelivererHistoryDto;
import de.alrevio.peppergis.dto.tour.DelivererHolidaySettingsDto;
import de.alrevio.peppergis.dto.tour.DelivererLoanObjectRelationDto;
import de.alrevio.peppergis.dto.tour.DelivererLocationDto;
import de.alrevio.peppergis.dto.tour.DelivererMaxSalaryDto;
import de.alrevio.peppergis.dto.tour.DelivererMaxValueSetDto;
import de.alrevio.peppergis.dto.tour.DelivererNightSurchargeDto;
import de.alrevio.peppergis.dto.tour.DelivererRelativeCommunicationDto;
import de.alrevio.peppergis.dto.tour.DelivererRewardDto;
import de.alrevio.peppergis.dto.tour.DelivererStatusObjectDto;
import de.alrevio.peppergis.dto.tour.DelivererStatusTimeWindowDto;
import de.alrevio.peppergis.dto.tour.DelivererWorkingTimesDto;
import de.alrevio.peppergis.dto.tour.VehicleDto;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.client.model.message.EquipmentRequestModelImpl;
import de.alrevio.peppergis.client.model.message.RemainFetchingRequestModelImpl;
import de.alrevio.peppergis.client.model.mobile.AccountModelImpl;
import de.alrevio.peppergis.client.model.staff.DelivererApplicantFeedbackModelImpl;
import de.alrevio.peppergis.client.model.staff.DelivererPayrollModelImpl;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.exception.StaleStateException;

/**
 * Client-side deliverer model whose fields load on demand. Any read of a scalar first loads the
 * full model if this is still a proxy. A child collection stays null until first touched and is
 * then filled from the server, or left empty when the model has no id yet.
 *
 * Deliverer model whose child sets (night surcharge, max salary, working times) load lazily, one
 * at a time or in batches. Scalar getters resolve the proxy before reading their field.
 *
 * Deliverer model implementation. Child collections (holiday settings,
 * attribute values, documents) are loaded lazily on first access.
 *
 * Client-side deliverer model. Each child relation is held as a LinkedHashSet that stays null
 * until first access or a batch attach. Once loaded, it keeps the fetch order and ignores
 * duplicates.
 *
 * Client-side model of a deliverer. While it is a proxy, each accessor first loads the full state
 * through commonCaller.fetchModel. Each child collection starts as null and is loaded once, on
 * first access, into a LinkedHashSet that keeps its load and insertion order.
 *
 * Client model of a deliverer whose child collections load lazily on first access. Loading happens
 * either one deliverer at a time through its CommonCaller or for many deliverers at once through
 * the static attach methods. Each add, remove and clear keeps the child's deliverer reference in
 * step with the set.
 *
 * Client-side model of a deliverer, backed by a DelivererFullDto, that can also stand as a proxy
 * holding only its identity. Each collection field is null until it is loaded, and is loaded on
 * first access. Each single reference is kept in a Holder for the same purpose.
 *
 * Client-side deliverer model filled from a DelivererFullDto. Each to-many relation is kept as a
 * set of models taken from the model cache, and each to-one relation is kept in a Holder.
 */
public class DelivererModelImpl extends AbstractModel<DelivererFullDto, DelivererProxyDto> implements DelivererModel {

	/**
	 * Plain values of the deliverer. Getters read them only after resolving a proxy. Setters
	 * change them through the dirty and ChangeSet path. updateByDto overwrites them directly, with
	 * no event and no dirty mark.
	 */
	private String delivererNumber;
	private String lastName;
	private String firstName;

	/**
	 * Pairs each constant with the string passed to ChangeSet.startChange. For relations, the same
	 * string is the key given to fetchChildren, fetchChild and fetchChildrenByParents, while
	 * fireValueChanged receives the constant itself. Changing a string changes the key sent to the
	 * CommonCaller for that relation, so each constant and its string must stay paired as they
	 * are.
	 */
	public enum DelivererModelEnum {
		DELIVERER_NUMBER("delivererNumber"), LAST_NAME("lastName"), FIRST_NAME("firstName"), BRANCHS("branchs"), ACCOUNT("account"), VEHICLES("vehicles"), STATUS_TIME_WINDOWS("statusTimeWindows"),
		BIRTHDAY("birthday"), PHONE_NUMBER("phoneNumber"), MOBILE_NUMBER("mobileNumber"), EMAIL("email"), EMPLOYMENT("employment"), REWARD("reward"), NIGHT_SURCHARGE("nightSurcharge"),
		MAX_SALARY("maxSalary"), BLOCK_MOBILE_DATA("blockMobileData"), MOBILE_PAUSE_TIME("mobilePauseTime"), GPS_DEACTIVATION_CODE("gpsDeactivationCode"), LOGO("logo"),
		WORKING_TIMES("workingTimes"), HOLIDAY_SETTINGS("holidaySettings"), DELIVERER_ATTRIBUTE_VALUES("delivererAttributeValues"), EXTERNAL_NUMBER("externalNumber"), SALUTATION("salutation"),
		ACADEMIC_TITLE("academicTitle"), DOCUMENTS("documents"), DELIVERER_LOAN_OBJECT_RELATIONS("delivererLoanObjectRelations"), DELIVERER_STATUS_OBJECT("delivererStatusObject"),
		DELIVERER_RELATIVE_COMMUNICATIONS("delivererRelativeCommunications"), BIRTH_NAME("birthName"), LOGISTICAN("logistican"), LOCATIONS("locations"), MAX_VALUE_SETS("maxValueSets"),
		DELIVERER_HISTORIES("delivererHistories"), APPLICANT_NUMBER("applicantNumber"), APPLICANT_HASH("applicantHash"), APPLICANT_SALT("applicantSalt"),
		APPLICANT_CONFIRMED("applicantConfirmed"), APPLICANT_DESCRIPTION("applicantDescription"), FEEDBACKS("feedbacks"), SOURCE("source"), RELEASED_FROM_WORK_DATE("releasedFromWorkDate"),
		FIELD_WORKER("fieldWorker"), FIELD_WORKER_REWARDS("fieldWorkerRewards"), EQUIPMENT_REQUESTS("equipmentRequests"), REMAIN_FETCHING_REQUESTS("remainFetchingRequests"), PAYROLLS("payrolls"), NOTES("notes");

		private String propertyName;

		DelivererModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/** Instantiates a new empty model */
	public DelivererModelImpl() {
		// Opens a change for this model with a null property name and closes it at once. Unlike
		// the property setters, no field is written in between and no event is fired. No id is
		// passed here, so while getId() returns null each lazy load below starts from an empty set
		// without calling the server.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Constructor to create an instance.
	 *
	 * @param id the id of this model
	 * @param commonCaller the common caller to fetch the cascading attributes on demand
	 */
	public DelivererModelImpl(Long id, CommonCaller commonCaller) {
		// The caller given here is the one used by every lazy load of this model and by every
		// attach method that selects it. The attach methods refuse to mix selected models that
		// hold different caller instances.
		super(id, commonCaller);
	}

	/**
	 * Resolves a proxy before the read. Without the fetchModel call, a proxy would return whatever
	 * the field held before the full state arrived, which is null on a model built only from an
	 * id.
	 */
	@Override
	public String getDelivererNumber() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return delivererNumber;
	}

	@Override
	public void setDelivererNumber(String delivererNumber) {
		setDelivererNumber(delivererNumber, true);
	}

	/** Overloaded setter method to set the delivererNumber attribute; setDirty controls whether the change is marked dirty and recorded. */
	private void setDelivererNumber(String delivererNumber, boolean setDirty) {
		// Reads through the getter rather than the field so that a proxy is resolved first. The
		// old value that is compared and sent with the event is then the loaded one, not an
		// unfetched null.
		String oldDelivererNumber = getDelivererNumber();
		// EqualsBuilder compares null-safely with equals. Old "A7" and new "A7" return here, and
		// so do null and null, so no dirty flag, no ChangeSet entry and no event follows. Old null
		// and new "A7" go on to the write.
		if (new EqualsBuilder().append(oldDelivererNumber, delivererNumber).isEquals()) {
			return;
		}
		// The change is opened before the field is written and closed right after, so ChangeSet
		// brackets exactly this one assignment under the property name. With setDirty false the
		// field is still written and the event still fires; only the dirty mark and the recording
		// are skipped.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererModelEnum.DELIVERER_NUMBER.getPropertyName());
		}
		this.delivererNumber = delivererNumber;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Fired after the change is closed, with the new value first and the old value second,
		// keyed by the enum constant rather than its string.
		fireValueChanged(DelivererModelEnum.DELIVERER_NUMBER, delivererNumber, oldDelivererNumber);
	}

	@Override
	public String getLastName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return lastName;
	}

	@Override
	public void setLastName(String lastName) {
		setLastName(lastName, true);
	}

	/** Overloaded setter method to set the lastName attribute; setDirty controls whether the change is marked dirty and recorded. */
	private void setLastName(String lastName, boolean setDirty) {
		String oldLastName = getLastName();
		if (new EqualsBuilder().append(oldLastName, lastName).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererModelEnum.LAST_NAME.getPropertyName());
		}
		this.lastName = lastName;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererModelEnum.LAST_NAME, lastName, oldLastName);
	}

	@Override
	public String getFirstName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return firstName;
	}

	@Override
	public void setFirstName(String firstName) {
		setFirstName(firstName, true);
	}

	/** Overloaded setter method to set the firstName attribute; setDirty controls whether the change is marked dirty and recorded. */
	private void setFirstName(String firstName, boolean setDirty) {
		String oldFirstName = getFirstName();
		if (new EqualsBuilder().append(oldFirstName, firstName).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererModelEnum.FIRST_NAME.getPropertyName());
		}
		this.firstName = firstName;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererModelEnum.FIRST_NAME, firstName, oldFirstName);
	}

	/**
	 * Null means not loaded yet. Any read or change loads it first. A deliverer without an id gets
	 * an empty set and no fetch. LinkedHashSet keeps fetch order and ignores duplicates.
	 *
     * For every Set field below, null means "not loaded yet", which is different from an empty
     * set. The accessors rely on this to decide whether to call the server.
     *
	 * Every relation set below stays null until a DTO delivers a non-null array for it. It goes
	 * back to null when a later DTO carries a null array. An empty array gives an empty set, so
	 * readers must tell null apart from empty.
	 */
	private Set<DelivererBranchModel> branchs = null;

	/**
	 * Resolves the proxy, then loads the set if it is still null. The field gets the empty set
	 * before fetchChildren runs, so if the fetch throws, the deliverer keeps an empty, non-null
	 * set and later calls do not retry. Example: id 4, branchs null, and the server returns two
	 * branches, so the result is 2. The next call returns 2 without a fetch.
	 */
	@Override
	public int countBranchs() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (branchs == null ) {
			branchs = new LinkedHashSet<DelivererBranchModel>();
			if (getId() != null) {
				Collection branchsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.BRANCHS.getPropertyName());
				branchs.addAll(branchsCollection);
			}
		}
		return branchs.size();
	}

	/**
	 * Iteration follows LinkedHashSet order: first the fetch order, then branches added later in
	 * the order they were added. The same load block as in countBranchs runs here, so the first
	 * iteration of an unloaded deliverer costs one server call.
	 */
	@Override
	public Iterator<DelivererBranchModel> iterateBranchs() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (branchs == null ) {
			branchs = new LinkedHashSet<DelivererBranchModel>();
			if (getId() != null) {
				Collection branchsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.BRANCHS.getPropertyName());
				branchs.addAll(branchsCollection);
			}
		}
		return new ImmutableIterator<DelivererBranchModel>(branchs);
	}

	/**
	 * Calls iterateBranchs now, not when the loop starts. The proxy fetch and the set load
	 * therefore happen when iterableBranchs is called.
	 */
	@Override
	public Iterable<DelivererBranchModel> iterableBranchs() {
		return new IteratorIterable<DelivererBranchModel>(iterateBranchs());
	}

	/**
	 * Loads first, so the duplicate check sees the server's branches as well as local ones. A
	 * branch already present returns before the event, so a repeated add fires nothing and does
	 * not call setDeliverer again. null is accepted into the set, because LinkedHashSet allows it,
	 * and it fires an event; only the back-reference call is skipped. The event always comes
	 * before the back-reference is set.
	 */
	@Override
	public void addBranch(DelivererBranchModel branch) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (branchs == null ) {
			branchs = new LinkedHashSet<DelivererBranchModel>();
			if (getId() != null) {
				Collection branchsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.BRANCHS.getPropertyName());
				branchs.addAll(branchsCollection);
			}
		}
		if (branchs.contains(branch)) {
			return;
		}
		branchs.add(branch);
		fireValueChanged(DelivererModelEnum.BRANCHS, branch, null);
		if (branch != null) {
			branch.setDeliverer(this);
		}
	}

	/**
	 * Mirrors addBranch. A branch that is not in the set returns without an event, and only an
	 * actual removal clears the branch's deliverer. Lookup uses the branch's equals and hashCode,
	 * so a branch whose hash changed while it sat in the set may not be found.
	 */
	@Override
	public void removeBranch(DelivererBranchModel branch) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (branchs == null ) {
			branchs = new LinkedHashSet<DelivererBranchModel>();
			if (getId() != null) {
				Collection branchsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.BRANCHS.getPropertyName());
				branchs.addAll(branchsCollection);
			}
		}
		if (!branchs.contains(branch)) {
			return;
		}
		branchs.remove(branch);
		fireValueChanged(DelivererModelEnum.BRANCHS, branch, null);
		if (branch != null) {
			branch.setDeliverer(null);
		}
	}

	/**
	 * Copies the children into a list before clearing, because the set is empty afterwards and the
	 * list is what the loop walks to null each old branch's deliverer. One event with null values
	 * stands for the whole clear. It fires before any back-reference is dropped, even when there
	 * was nothing to clear.
	 */
	@Override
	public void clearBranchs() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (branchs == null ) {
			branchs = new LinkedHashSet<DelivererBranchModel>();
			if (getId() != null) {
				Collection branchsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.BRANCHS.getPropertyName());
				branchs.addAll(branchsCollection);
			}
		}
		ArrayList<DelivererBranchModel> oldBranchs = new ArrayList<DelivererBranchModel>(branchs);
		branchs.clear();
		fireValueChanged(DelivererModelEnum.BRANCHS, null, null);
		for (DelivererBranchModel oldBranch : oldBranchs) {
			if (oldBranch != null) {
				oldBranch.setDeliverer(null);
			}
		}
	}

	/**
	 * Loads exactly as countBranchs does, so asking this of an unloaded deliverer costs a fetch.
	 * isBranchsInitialized is the test that never loads.
	 */
	@Override
	public boolean isBranchsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (branchs == null ) {
			branchs = new LinkedHashSet<DelivererBranchModel>();
			if (getId() != null) {
				Collection branchsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.BRANCHS.getPropertyName());
				branchs.addAll(branchsCollection);
			}
		}
		return branchs.isEmpty();
	}

	@Override
	public boolean containsBranch(DelivererBranchModel branch) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (branchs == null ) {
			branchs = new LinkedHashSet<DelivererBranchModel>();
			if (getId() != null) {
				Collection branchsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.BRANCHS.getPropertyName());
				branchs.addAll(branchsCollection);
			}
		}
		return branchs.contains(branch);
	}

	/**
	 * Reports only whether the field is non-null; it resolves no proxy and fetches nothing. It
	 * turns false again after setProxy(true), or after updateMasterRelationsByDto receives a DTO
	 * without a branch array.
	 */
	@Override
	public boolean isBranchsInitialized() {
		return branchs != null;
	}

	/** Fetches and attaches all instances for the specified models */
	public static void attachBranchs(Collection<? extends DelivererModel> parents) {
		attachBranchs(parents, false);
	}

	/** Fetches and attaches all instances for the specified models */
	public static void attachBranchs(Collection<? extends DelivererModel> parents, boolean forced) {
		// Selects the deliverers that still need branches and makes one batch call for them. A
		// parent is skipped when it is null, has no id, is not a DelivererModelImpl, or already
		// has a loaded set and forced is false. Proxies are resolved before that loaded test.
		// Example: A (id 1, unloaded), B (id 2, loaded), C (no id). Unforced selects A, forced
		// selects A and B, and C is never selected.
		Set<DelivererModelImpl> filteredParents = new HashSet<DelivererModelImpl>();
		CommonCaller commonCaller = null;
		for (DelivererModel parent : parents) {
			if (parent != null && parent.getId() != null && parent instanceof DelivererModelImpl) {
				DelivererModelImpl parentImpl = (DelivererModelImpl)parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (forced || parentImpl.branchs == null) {
					filteredParents.add(parentImpl);
					// All selected parents must share one CommonCaller, compared by identity. The
					// first selected parent fixes it, and any later selected one with another
					// instance throws RuntimeException before anything is fetched or any set is
					// replaced.
					if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					} else if (commonCaller != parentImpl.commonCaller) {
						throw new RuntimeException();
					}
				}
			}
		}
		// With no parent selected nothing is fetched, so an empty or fully loaded input costs no
		// server call and commonCaller is never used while still null.
		if (!filteredParents.isEmpty()) {
			Collection<DelivererBranchModel> children = commonCaller.fetchChildrenByParents(filteredParents, DelivererModelEnum.BRANCHS.getPropertyName());
			// Every selected parent gets a fresh empty set before the children are sorted in, and
			// a forced call replaces any loaded set this way. Parents with no children in the
			// result end up loaded and empty rather than null.
			filteredParents.forEach(parent -> parent.branchs = new LinkedHashSet<DelivererBranchModel>());
			children.forEach(child -> {
				// Each child is placed by its own deliverer reference, not by its position in the
				// result. A child with a null deliverer is dropped. The cast requires every
				// non-null deliverer to be a DelivererModelImpl.
				DelivererModelImpl parent = (DelivererModelImpl)child.getDeliverer();
				if (parent != null && parent.branchs != null) {
					parent.branchs.add(child);
				}
			});
		}
	}

    /**
     * A null Holder means the reference has not been loaded. A Holder holding null means it was
     * loaded and is empty.
     *
	 * To-one relation, changed only when the DTO carries a non-null account.
	 */
	private Holder<AccountModel> account = null;

	/**
	 * fetchChild returns the single account, which is cast to AccountModel. The Holder is assigned
	 * before the fetch, so with no id the Holder holds null and null is returned without a server
	 * call. A fetch that throws is not retried on the next read.
	 */
	@Override
	public AccountModel getAccount() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (account == null) {
			account = new Holder<AccountModel>();
			if (getId() != null) {
				account.setElement((AccountModel)commonCaller.fetchChild( this, DelivererModelEnum.ACCOUNT.getPropertyName()));
			}
		}
		return account.getElement();
	}

	@Override
	public void setAccount(AccountModel account) {
		// getAccount is called first for two reasons: it supplies the old value for the event and
		// the back-references, and it makes sure the Holder exists before this.account.setElement
		// below.
		AccountModel oldAccount = getAccount();
		// The comparison is by identity, not equals, so a distinct but equal account object counts
		// as a change. Unlike the plain setters, nothing is marked dirty and no ChangeSet entry is
		// opened; only the Holder, the event and the two back-references change.
		if (oldAccount == account) {
			return;
		}
		this.account.setElement(account);
		fireValueChanged(DelivererModelEnum.ACCOUNT, account, oldAccount);
		// The old account's deliverer is cleared before the new account's is set. Within this
		// method the old and the new account therefore never both point to this model.
		if ( oldAccount != null ) {
			oldAccount.setDeliverer(null);
		}
		if ( account != null ) {
			account.setDeliverer(this);
		}
	}

	/** Fetches and attaches all instances for the specified models */
	public static void attachAccounts(Collection<? extends DelivererModel> parents) {
		attachAccounts(parents, false);
	}

	/** Fetches and attaches all instances for the specified models */
	public static void attachAccounts(Collection<? extends DelivererModel> parents, boolean forced) {
		// Works like attachBranchs, except that the loaded test is a non-null Holder rather than a
		// set.
		Set<DelivererModelImpl> filteredParents = new HashSet<DelivererModelImpl>();
		CommonCaller commonCaller = null;
		for (DelivererModel parent : parents) {
			if (parent != null && parent.getId() != null && parent instanceof DelivererModelImpl) {
				DelivererModelImpl parentImpl = (DelivererModelImpl)parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (forced || parentImpl.account == null) {
					filteredParents.add(parentImpl);
					if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					} else if (commonCaller != parentImpl.commonCaller) {
						throw new RuntimeException();
					}
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<AccountModel> children = commonCaller.fetchChildrenByParents(filteredParents, DelivererModelEnum.ACCOUNT.getPropertyName());
			// Each selected parent gets an empty Holder, and each returned account then goes into
			// its own deliverer's Holder. If two accounts name the same deliverer, the later one
			// in the result wins, because setElement overwrites. A parent with no account keeps a
			// Holder holding null, which getAccount returns without a fetch.
			filteredParents.forEach(parent -> parent.account = new Holder<AccountModel>());
			children.forEach(child -> {
				DelivererModelImpl parent = (DelivererModelImpl)child.getDeliverer();
				if (parent != null && parent.account != null) {
					parent.account.setElement(child);
				}
			});
		}
	}

	/**
	 * Loaded vehicles, null until first use or a batch attach. setProxy(true) sets it back to
	 * null.
	 */
	private Set<VehicleModel> vehicles = null;

	/**
	 * Example: id 7, vehicles null. The first call fetches, say, three vehicles and returns 3. A
	 * second call returns 3 without a fetch, even if the server has changed in between. Only
	 * setProxy(true), a DTO in updateMasterRelationsByDto or a forced attachVehicles replaces the
	 * set.
	 */
	@Override
	public int countVehicles() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (vehicles == null ) {
			vehicles = new LinkedHashSet<VehicleModel>();
			if (getId() != null) {
				Collection vehiclesCollection = commonCaller.fetchChildren( this, DelivererModelEnum.VEHICLES.getPropertyName());
				vehicles.addAll(vehiclesCollection);
			}
		}
		return vehicles.size();
	}

	@Override
	public Iterator<VehicleModel> iterateVehicles() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (vehicles == null ) {
			vehicles = new LinkedHashSet<VehicleModel>();
			if (getId() != null) {
				Collection vehiclesCollection = commonCaller.fetchChildren( this, DelivererModelEnum.VEHICLES.getPropertyName());
				vehicles.addAll(vehiclesCollection);
			}
		}
		return new ImmutableIterator<VehicleModel>(vehicles);
	}

	@Override
	public Iterable<VehicleModel> iterableVehicles() {
		return new IteratorIterable<VehicleModel>(iterateVehicles());
	}

	/**
	 * The duplicate check relies on VehicleModel equals and hashCode. A new vehicle is appended
	 * after all fetched ones, so it comes last in iteration.
	 */
	@Override
	public void addVehicle(VehicleModel vehicle) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (vehicles == null ) {
			vehicles = new LinkedHashSet<VehicleModel>();
			if (getId() != null) {
				Collection vehiclesCollection = commonCaller.fetchChildren( this, DelivererModelEnum.VEHICLES.getPropertyName());
				vehicles.addAll(vehiclesCollection);
			}
		}
		if (vehicles.contains(vehicle)) {
			return;
		}
		vehicles.add(vehicle);
		fireValueChanged(DelivererModelEnum.VEHICLES, vehicle, null);
		if (vehicle != null) {
			vehicle.setDeliverer(this);
		}
	}

	@Override
	public void removeVehicle(VehicleModel vehicle) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (vehicles == null ) {
			vehicles = new LinkedHashSet<VehicleModel>();
			if (getId() != null) {
				Collection vehiclesCollection = commonCaller.fetchChildren( this, DelivererModelEnum.VEHICLES.getPropertyName());
				vehicles.addAll(vehiclesCollection);
			}
		}
		if (!vehicles.contains(vehicle)) {
			return;
		}
		vehicles.remove(vehicle);
		fireValueChanged(DelivererModelEnum.VEHICLES, vehicle, null);
		if (vehicle != null) {
			vehicle.setDeliverer(null);
		}
	}

	/**
	 * An unloaded deliverer is loaded before clearing, so every server-side vehicle also gets its
	 * deliverer set to null. Clearing a fresh empty set would reach none of them.
	 */
	@Override
	public void clearVehicles() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (vehicles == null ) {
			vehicles = new LinkedHashSet<VehicleModel>();
			if (getId() != null) {
				Collection vehiclesCollection = commonCaller.fetchChildren( this, DelivererModelEnum.VEHICLES.getPropertyName());
				vehicles.addAll(vehiclesCollection);
			}
		}
		ArrayList<VehicleModel> oldVehicles = new ArrayList<VehicleModel>(vehicles);
		vehicles.clear();
		fireValueChanged(DelivererModelEnum.VEHICLES, null, null);
		for (VehicleModel oldVehicle : oldVehicles) {
			if (oldVehicle != null) {
				oldVehicle.setDeliverer(null);
			}
		}
	}

	@Override
	public boolean isVehiclesEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (vehicles == null ) {
			vehicles = new LinkedHashSet<VehicleModel>();
			if (getId() != null) {
				Collection vehiclesCollection = commonCaller.fetchChildren( this, DelivererModelEnum.VEHICLES.getPropertyName());
				vehicles.addAll(vehiclesCollection);
			}
		}
		return vehicles.isEmpty();
	}

	@Override
	public boolean containsVehicle(VehicleModel vehicle) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (vehicles == null ) {
			vehicles = new LinkedHashSet<VehicleModel>();
			if (getId() != null) {
				Collection vehiclesCollection = commonCaller.fetchChildren( this, DelivererModelEnum.VEHICLES.getPropertyName());
				vehicles.addAll(vehiclesCollection);
			}
		}
		return vehicles.contains(vehicle);
	}

	@Override
	public boolean isVehiclesInitialized() {
		return vehicles != null;
	}

	/** Fetches and attaches all instances for the specified models */
	public static void attachVehicles(Collection<? extends DelivererModel> parents) {
		attachVehicles(parents, false);
	}

	/** Fetches and attaches all instances for the specified models */
	public static void attachVehicles(Collection<? extends DelivererModel> parents, boolean forced) {
		// Same selection rules as attachBranchs. With forced true, a loaded set is discarded and
		// rebuilt from the batch result, so vehicles added locally but not yet on the server drop
		// out of the set.
		Set<DelivererModelImpl> filteredParents = new HashSet<DelivererModelImpl>();
		CommonCaller commonCaller = null;
		for (DelivererModel parent : parents) {
			if (parent != null && parent.getId() != null && parent instanceof DelivererModelImpl) {
				DelivererModelImpl parentImpl = (DelivererModelImpl)parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (forced || parentImpl.vehicles == null) {
					filteredParents.add(parentImpl);
					if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					} else if (commonCaller != parentImpl.commonCaller) {
						throw new RuntimeException();
					}
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<VehicleModel> children = commonCaller.fetchChildrenByParents(filteredParents, DelivererModelEnum.VEHICLES.getPropertyName());
			filteredParents.forEach(parent -> parent.vehicles = new LinkedHashSet<VehicleModel>());
			children.forEach(child -> {
				DelivererModelImpl parent = (DelivererModelImpl)child.getDeliverer();
				if (parent != null && parent.vehicles != null) {
					parent.vehicles.add(child);
				}
			});
		}
	}

	/**
	 * Null means not loaded yet; filled lazily, as for branchs.
	 *
     * Null means "not loaded yet", not "no windows". isStatusTimeWindowsInitialized and the attach
     * methods depend on this difference, so do not initialise it eagerly.
     */
	private Set<DelivererStatusTimeWindowModel> statusTimeWindows = null;
	/**
	 * Contact and birth data, held as plain values and read only after the proxy is resolved.
	 */
	private Date birthday;
	private String phoneNumber;
	private String mobileNumber;
	private String email;
	/**
	 * Null means not loaded. Once loaded, an empty Holder means there is no employment.
	 *
     * The Holder separates "not loaded" (null Holder) from "loaded, no employment" (Holder with a
     * null element).
     *
	 * To-one relation, changed only when the DTO carries a non-null employment.
	 */
	private Holder<DelivererEmploymentModel> employment = null;

	/**
	 * The fetched collection is merged with addAll, so duplicates in it collapse. Example: a fetch
	 * returning [w1, w2, w1] leaves the set holding w1 and w2, and the count is 2.
	 */
	@Override
	public int countStatusTimeWindows() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (statusTimeWindows == null ) {
			statusTimeWindows = new LinkedHashSet<DelivererStatusTimeWindowModel>();
			if (getId() != null) {
				Collection statusTimeWindowsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.STATUS_TIME_WINDOWS.getPropertyName());
				statusTimeWindows.addAll(statusTimeWindowsCollection);
			}
		}
		return statusTimeWindows.size();
	}

	@Override
	public Iterator<DelivererStatusTimeWindowModel> iterateStatusTimeWindows() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (statusTimeWindows == null ) {
			statusTimeWindows = new LinkedHashSet<DelivererStatusTimeWindowModel>();
			if (getId() != null) {
				Collection statusTimeWindowsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.STATUS_TIME_WINDOWS.getPropertyName());
				statusTimeWindows.addAll(statusTimeWindowsCollection);
			}
		}
		return new ImmutableIterator<DelivererStatusTimeWindowModel>(statusTimeWindows);
	}

    @Override
    public Iterable<DelivererStatusTimeWindowModel> iterableStatusTimeWindows() {
        // Builds the Iterable eagerly: the load happens at this call, not when iteration begins.
        return new IteratorIterable<>(iterateStatusTimeWindows());
    }

    /**
     * Only calls this window's setDeliverer with this model. Nothing in this method removes the
     * window from another deliverer's set.
     */
    @Override
    public void addStatusTimeWindow(DelivererStatusTimeWindowModel statusTimeWindow) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (statusTimeWindows == null) {
            statusTimeWindows = new LinkedHashSet<>();
            if (getId() != null) {
                Collection statusTimeWindowsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.STATUS_TIME_WINDOWS.getPropertyName());
                statusTimeWindows.addAll(statusTimeWindowsCollection);
            }
        }
        if (statusTimeWindows.contains(statusTimeWindow))
            return;
        statusTimeWindows.add(statusTimeWindow);
        fireValueChanged(DelivererModelEnum.STATUS_TIME_WINDOWS, statusTimeWindow, null);
        if (statusTimeWindow != null) {
            statusTimeWindow.setDeliverer(this);
        }

    }

    /**
     * A window that is not contained returns quietly. That includes every server window of a
     * deliverer without an id, because such a deliverer's set starts empty.
     */
    @Override
    public void removeStatusTimeWindow(DelivererStatusTimeWindowModel statusTimeWindow) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (statusTimeWindows == null) {
            statusTimeWindows = new LinkedHashSet<>();
            if (getId() != null) {
                Collection statusTimeWindowsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.STATUS_TIME_WINDOWS.getPropertyName());
                statusTimeWindows.addAll(statusTimeWindowsCollection);
            }
        }
        if (!statusTimeWindows.contains(statusTimeWindow))
            return;
        statusTimeWindows.remove(statusTimeWindow);
        fireValueChanged(DelivererModelEnum.STATUS_TIME_WINDOWS, statusTimeWindow, null);
        if (statusTimeWindow != null) {
            statusTimeWindow.setDeliverer(null);
        }

    }

    /**
     * The event fires once, with null for both values, before any window is detached. A listener
     * therefore sees the emptied set while the old windows still name this deliverer.
     */
    @Override
    public void clearStatusTimeWindows() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (statusTimeWindows == null) {
            statusTimeWindows = new LinkedHashSet<>();
            if (getId() != null) {
                Collection statusTimeWindowsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.STATUS_TIME_WINDOWS.getPropertyName());
                statusTimeWindows.addAll(statusTimeWindowsCollection);
            }
        }
        ArrayList<DelivererStatusTimeWindowModel> oldStatusTimeWindows = new ArrayList<>(statusTimeWindows);
        statusTimeWindows.clear();
        fireValueChanged(DelivererModelEnum.STATUS_TIME_WINDOWS, null, null);
        for (DelivererStatusTimeWindowModel oldStatusTimeWindow : oldStatusTimeWindows) {
            if (oldStatusTimeWindow != null) {
                oldStatusTimeWindow.setDeliverer(null);
            }
        }

    }

    @Override
    public boolean isStatusTimeWindowsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (statusTimeWindows == null) {
            statusTimeWindows = new LinkedHashSet<>();
            if (getId() != null) {
                Collection statusTimeWindowsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.STATUS_TIME_WINDOWS.getPropertyName());
                statusTimeWindows.addAll(statusTimeWindowsCollection);
            }
        }
        return statusTimeWindows.isEmpty();
    }

    @Override
    public boolean containsStatusTimeWindow(DelivererStatusTimeWindowModel statusTimeWindow) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (statusTimeWindows == null) {
            statusTimeWindows = new LinkedHashSet<>();
            if (getId() != null) {
                Collection statusTimeWindowsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.STATUS_TIME_WINDOWS.getPropertyName());
                statusTimeWindows.addAll(statusTimeWindowsCollection);
            }
        }
        return statusTimeWindows.contains(statusTimeWindow);
    }

    @Override
    public boolean isStatusTimeWindowsInitialized() {
        return statusTimeWindows != null;
    }

    public static void attachStatusTimeWindows(Collection<? extends DelivererModel> parents) {
        attachStatusTimeWindows(parents, false);
    }

    /**
     * Uses continue instead of nesting, with the same selection rules. The proxy is fetched even
     * for parents that are then skipped as loaded, so each proxy in the input costs one fetchModel
     * regardless of forced.
     */
    public static void attachStatusTimeWindows(Collection<? extends DelivererModel> parents, boolean forced) {
        Set<DelivererModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (DelivererModel parent : parents) {
            if (parent != null && parent.getId() != null && (parent instanceof DelivererModelImpl)) {
                DelivererModelImpl parentImpl = (DelivererModelImpl) parent;
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if (!forced && parentImpl.statusTimeWindows != null) {
                    continue;
                }
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else {
                    if (commonCaller != parentImpl.commonCaller) {
                        throw new RuntimeException();
                    }
                }
            }
        }
        if (!filteredParents.isEmpty()) {
            // The batch call receives the HashSet of selected parents, so a deliverer passed twice
            // in the input is asked for once.
            Collection<DelivererStatusTimeWindowModel> children = commonCaller.fetchChildrenByParents(filteredParents, DelivererModelEnum.STATUS_TIME_WINDOWS.getPropertyName());
            filteredParents.forEach(parent -> parent.statusTimeWindows = new LinkedHashSet<>());
            children.forEach(child -> {
                DelivererModelImpl parent = (DelivererModelImpl) child.getDeliverer();
                if (parent != null && parent.statusTimeWindows != null) {
                    parent.statusTimeWindows.add(child);
                }
            });
        }
    }

    @Override
    public Date getBirthday() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return birthday;
    }

    @Override
    public void setBirthday(Date birthday) {
        setBirthday(birthday, true);
    }

    /**
     * Date.equals compares the millisecond value, so a distinct Date with the same instant returns
     * early and the field keeps the old object, not the new one.
     */
    private void setBirthday(Date birthday, boolean setDirty) {
        Date oldBirthday = getBirthday();
        if (new EqualsBuilder().append(oldBirthday, birthday).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererModelEnum.BIRTHDAY.getPropertyName());
        }
        // Stores the caller's Date object itself. If the caller changes that object later, the
        // model's value changes without an event or a dirty mark.
        this.birthday = birthday;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererModelEnum.BIRTHDAY, birthday, oldBirthday);
    }

    @Override
    public String getPhoneNumber() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return phoneNumber;
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        setPhoneNumber(phoneNumber, true);
    }

    private void setPhoneNumber(String phoneNumber, boolean setDirty) {
        String oldPhoneNumber = getPhoneNumber();
        if (new EqualsBuilder().append(oldPhoneNumber, phoneNumber).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererModelEnum.PHONE_NUMBER.getPropertyName());
        }
        this.phoneNumber = phoneNumber;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererModelEnum.PHONE_NUMBER, phoneNumber, oldPhoneNumber);
    }

    @Override
    public String getMobileNumber() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return mobileNumber;
    }

    @Override
    public void setMobileNumber(String mobileNumber) {
        setMobileNumber(mobileNumber, true);
    }

    private void setMobileNumber(String mobileNumber, boolean setDirty) {
        String oldMobileNumber = getMobileNumber();
        if (new EqualsBuilder().append(oldMobileNumber, mobileNumber).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererModelEnum.MOBILE_NUMBER.getPropertyName());
        }
        this.mobileNumber = mobileNumber;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererModelEnum.MOBILE_NUMBER, mobileNumber, oldMobileNumber);
    }

    @Override
    public String getEmail() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return email;
    }

    @Override
    public void setEmail(String email) {
        setEmail(email, true);
    }

    private void setEmail(String email, boolean setDirty) {
        String oldEmail = getEmail();
        if (new EqualsBuilder().append(oldEmail, email).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererModelEnum.EMAIL.getPropertyName());
        }
        this.email = email;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererModelEnum.EMAIL, email, oldEmail);
    }

    /**
     * Same order as getAccount: proxy first, then the Holder check. The Holder is created before
     * fetchChild, so a model with no id, or a fetch that throws, ends with an empty Holder. Later
     * reads return null from it without retrying.
     */
    @Override
    public DelivererEmploymentModel getEmployment() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (employment == null) {
            employment = new Holder<>();
            if (getId() != null) {
                employment.setElement((DelivererEmploymentModel) commonCaller.fetchChild(this, DelivererModelEnum.EMPLOYMENT.getPropertyName()));
            }

        }
        return employment.getElement();
    }

    @Override
    public void setEmployment(DelivererEmploymentModel employment) {
        // The getter call makes sure the Holder is non-null before setElement below, even on the
        // very first call.
        DelivererEmploymentModel oldEmployment = getEmployment();
        // Identity comparison. Passing null clears the old employment's back-reference and leaves
        // the Holder holding null, which reads as loaded and empty. Like setAccount, this marks
        // nothing dirty and records no ChangeSet entry.
        if (oldEmployment == employment) {
            return;
        }
        this.employment.setElement(employment);
        fireValueChanged(DelivererModelEnum.EMPLOYMENT, employment, oldEmployment);
        if (oldEmployment != null) {
            oldEmployment.setDeliverer(null);
        }
        if (employment != null) {
            employment.setDeliverer(this);
        }
    }

    public static void attachEmployments(Collection<? extends DelivererModel> parents) {
        attachEmployments(parents, false);
    }

    /**
     * Same selection as the other attach methods; the loaded test is a non-null employment Holder.
     */
    public static void attachEmployments(Collection<? extends DelivererModel> parents, boolean forced) {
        Set<DelivererModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (DelivererModel parent : parents) {
            if (parent != null && parent.getId() != null && (parent instanceof DelivererModelImpl)) {
                DelivererModelImpl parentImpl = (DelivererModelImpl) parent;
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if (!forced && parentImpl.employment != null) {
                    continue;
                }
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else {
                    if (commonCaller != parentImpl.commonCaller) {
                        throw new RuntimeException();
                    }
                }
            }
        }
        if (!filteredParents.isEmpty()) {
            Collection<DelivererEmploymentModel> children = commonCaller.fetchChildrenByParents(filteredParents, DelivererModelEnum.EMPLOYMENT.getPropertyName());
            // If the batch returns no employment for a selected parent, its new Holder stays empty
            // and getEmployment later returns null without any fetch.
            filteredParents.forEach(parent -> parent.employment = new Holder<>());
            children.forEach(child -> {
                DelivererModelImpl parent = (DelivererModelImpl) child.getDeliverer();
                if (parent != null && parent.employment != null) {
                    parent.employment.setElement(child);
                }
            });
        }
    }

    /**
     * Loaded rewards, null until first use or a batch attach. The add, remove and clear methods
     * keep each reward's deliverer in step with this set.
     */
    private Set<DelivererRewardModel> reward = null;

    /**
     * Example: a new deliverer with no id returns 0 here without calling the server. The set is
     * now non-null, so isRewardInitialized reports true.
     */
    @Override
    public int countReward() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (reward == null) {
            reward = new LinkedHashSet<>();
            if (getId() != null) {
                Collection rewardCollection = commonCaller.fetchChildren(this, DelivererModelEnum.REWARD.getPropertyName());
                reward.addAll(rewardCollection);
            }
        }
        return reward.size();
    }

    @Override
    public Iterator<DelivererRewardModel> iterateReward() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (reward == null) {
            reward = new LinkedHashSet<>();
            if (getId() != null) {
                Collection rewardCollection = commonCaller.fetchChildren(this, DelivererModelEnum.REWARD.getPropertyName());
                reward.addAll(rewardCollection);
            }
        }
        return new ImmutableIterator<>(reward);
    }

    @Override
    public Iterable<DelivererRewardModel> iterableReward() {
        return new IteratorIterable<>(iterateReward());
    }

    @Override
    public void addAReward(DelivererRewardModel aReward) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (reward == null) {
            reward = new LinkedHashSet<>();
            if (getId() != null) {
                Collection rewardCollection = commonCaller.fetchChildren(this, DelivererModelEnum.REWARD.getPropertyName());
                reward.addAll(rewardCollection);
            }
        }
        // A reward already in the set, by equals and hashCode, ends the call with no event and no
        // back-reference call.
        if (reward.contains(aReward))
            return;
        reward.add(aReward);
        fireValueChanged(DelivererModelEnum.REWARD, aReward, null);
        if (aReward != null) {
            aReward.setDeliverer(this);
        }

    }

    @Override
    public void removeAReward(DelivererRewardModel aReward) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (reward == null) {
            reward = new LinkedHashSet<>();
            if (getId() != null) {
                Collection rewardCollection = commonCaller.fetchChildren(this, DelivererModelEnum.REWARD.getPropertyName());
                reward.addAll(rewardCollection);
            }
        }
        if (!reward.contains(aReward))
            return;
        reward.remove(aReward);
        fireValueChanged(DelivererModelEnum.REWARD, aReward, null);
        if (aReward != null) {
            aReward.setDeliverer(null);
        }

    }

    @Override
    public void clearReward() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (reward == null) {
            reward = new LinkedHashSet<>();
            if (getId() != null) {
                Collection rewardCollection = commonCaller.fetchChildren(this, DelivererModelEnum.REWARD.getPropertyName());
                reward.addAll(rewardCollection);
            }
        }
        // The copy keeps the old rewards after clear so their back-references can be dropped;
        // iterating the cleared set would find nothing.
        ArrayList<DelivererRewardModel> oldReward = new ArrayList<>(reward);
        reward.clear();
        fireValueChanged(DelivererModelEnum.REWARD, null, null);
        for (DelivererRewardModel oldAReward : oldReward) {
            if (oldAReward != null) {
                oldAReward.setDeliverer(null);
            }
        }

    }

    @Override
    public boolean isRewardEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (reward == null) {
            reward = new LinkedHashSet<>();
            if (getId() != null) {
                Collection rewardCollection = commonCaller.fetchChildren(this, DelivererModelEnum.REWARD.getPropertyName());
                reward.addAll(rewardCollection);
            }
        }
        return reward.isEmpty();
    }

    @Override
    public boolean containsAReward(DelivererRewardModel aReward) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (reward == null) {
            reward = new LinkedHashSet<>();
            if (getId() != null) {
                Collection rewardCollection = commonCaller.fetchChildren(this, DelivererModelEnum.REWARD.getPropertyName());
                reward.addAll(rewardCollection);
            }
        }
        return reward.contains(aReward);
    }

    @Override
    public boolean isRewardInitialized() {
        return reward != null;
    }

    public static void attachARewards(Collection<? extends DelivererModel> parents) {
        attachARewards(parents, false);
    }

    /**
     * Selects unloaded parents, or all valid ones when forced, checks that they share one caller,
     * fetches once, gives each selected parent a fresh set and places each reward by its
     * deliverer.
     */
    public static void attachARewards(Collection<? extends DelivererModel> parents, boolean forced) {
        Set<DelivererModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (DelivererModel parent : parents) {
            if (parent != null && parent.getId() != null && (parent instanceof DelivererModelImpl)) {
                DelivererModelImpl parentImpl = (DelivererModelImpl) parent;
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if (!forced && parentImpl.reward != null) {
                    continue;
                }
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else {
                    if (commonCaller != parentImpl.commonCaller) {
                        throw new RuntimeException();
                    }
                }
            }
        }
        if (!filteredParents.isEmpty()) {
            Collection<DelivererRewardModel> children = commonCaller.fetchChildrenByParents(filteredParents, DelivererModelEnum.REWARD.getPropertyName());
            filteredParents.forEach(parent -> parent.reward = new LinkedHashSet<>());
            children.forEach(child -> {
                DelivererModelImpl parent = (DelivererModelImpl) child.getDeliverer();
                if (parent != null && parent.reward != null) {
                    parent.reward.add(child);
                }
            });
        }
    }

    /**
     * Null means "not loaded yet". Loads lazily, following the same rules as the other child sets.
     *
     * Null means not loaded yet, which is different from loaded and empty.
     * isNightSurchargeInitialized reports this, and the attach methods skip sets that are already
     * non-null unless forced.
     */
    private Set<DelivererNightSurchargeModel> nightSurcharge = null;

    /**
     * Shares the load block with the other accessors of this set. Whichever runs first fetches,
     * and the rest reuse the result.
     */
    @Override
    public int countNightSurcharge() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (nightSurcharge == null) {
            nightSurcharge = new LinkedHashSet<>();
            if (getId() != null) {
                Collection nightSurchargeCollection = commonCaller.fetchChildren(this, DelivererModelEnum.NIGHT_SURCHARGE.getPropertyName());
                nightSurcharge.addAll(nightSurchargeCollection);
            }
        }
        return nightSurcharge.size();
    }

    @Override
    public Iterator<DelivererNightSurchargeModel> iterateNightSurcharge() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (nightSurcharge == null) {
            nightSurcharge = new LinkedHashSet<>();
            if (getId() != null) {
                Collection nightSurchargeCollection = commonCaller.fetchChildren(this, DelivererModelEnum.NIGHT_SURCHARGE.getPropertyName());
                nightSurcharge.addAll(nightSurchargeCollection);
            }
        }
        return new ImmutableIterator<>(nightSurcharge);
    }

    @Override
    public Iterable<DelivererNightSurchargeModel> iterableNightSurcharge() {
        return new IteratorIterable<>(iterateNightSurcharge());
    }

    @Override
    public void addANightSurcharge(DelivererNightSurchargeModel aNightSurcharge) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (nightSurcharge == null) {
            nightSurcharge = new LinkedHashSet<>();
            if (getId() != null) {
                Collection nightSurchargeCollection = commonCaller.fetchChildren(this, DelivererModelEnum.NIGHT_SURCHARGE.getPropertyName());
                nightSurcharge.addAll(nightSurchargeCollection);
            }
        }
        // Only the first add of a given surcharge fires an event; a later add of an equal one
        // returns here.
        if (nightSurcharge.contains(aNightSurcharge))
            return;
        nightSurcharge.add(aNightSurcharge);
        fireValueChanged(DelivererModelEnum.NIGHT_SURCHARGE, aNightSurcharge, null);
        if (aNightSurcharge != null) {
            aNightSurcharge.setDeliverer(this);
        }

    }

    @Override
    public void removeANightSurcharge(DelivererNightSurchargeModel aNightSurcharge) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (nightSurcharge == null) {
            nightSurcharge = new LinkedHashSet<>();
            if (getId() != null) {
                Collection nightSurchargeCollection = commonCaller.fetchChildren(this, DelivererModelEnum.NIGHT_SURCHARGE.getPropertyName());
                nightSurcharge.addAll(nightSurchargeCollection);
            }
        }
        if (!nightSurcharge.contains(aNightSurcharge))
            return;
        nightSurcharge.remove(aNightSurcharge);
        fireValueChanged(DelivererModelEnum.NIGHT_SURCHARGE, aNightSurcharge, null);
        if (aNightSurcharge != null) {
            aNightSurcharge.setDeliverer(null);
        }

    }

    @Override
    public void clearNightSurcharge()
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        if( nightSurcharge == null )
        {
            nightSurcharge = new LinkedHashSet();
            if( getId() != null ) {
                Collection nightSurchargeCollection = commonCaller.fetchChildren( this,  DelivererModelEnum.NIGHT_SURCHARGE.getPropertyName());
                nightSurcharge.addAll( nightSurchargeCollection );
            }
        }

        // The copy keeps the old surcharges after clear, and the loop detaches each non-null one
        // after the single clear event.
        ArrayList<DelivererNightSurchargeModel> oldNightSurcharge = new ArrayList( nightSurcharge );

        nightSurcharge.clear();

        fireValueChanged( DelivererModelEnum.NIGHT_SURCHARGE, null, null );

        for( DelivererNightSurchargeModel oldANightSurcharge : oldNightSurcharge )  {
            if( oldANightSurcharge != null ) oldANightSurcharge.setDeliverer( null );
        }
    }

    @Override
    public boolean isNightSurchargeEmpty()
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        if( nightSurcharge == null )
        {
            nightSurcharge = new LinkedHashSet();
            if( getId() != null ) {
                Collection nightSurchargeCollection = commonCaller.fetchChildren( this,  DelivererModelEnum.NIGHT_SURCHARGE.getPropertyName());
                nightSurcharge.addAll( nightSurchargeCollection );
            }
        }
        return nightSurcharge.isEmpty();
    }

    @Override
    public boolean containsANightSurcharge( DelivererNightSurchargeModel aNightSurcharge )
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        if( nightSurcharge == null )
        {
            nightSurcharge = new LinkedHashSet();
            if( getId() != null ) {
                Collection nightSurchargeCollection = commonCaller.fetchChildren( this,  DelivererModelEnum.NIGHT_SURCHARGE.getPropertyName());
                nightSurcharge.addAll( nightSurchargeCollection );
            }
        }
        return nightSurcharge.contains( aNightSurcharge );
    }

    @Override
    public boolean isNightSurchargeInitialized()
    {
        return nightSurcharge != null;
    }

    public static void attachANightSurcharges( Collection<? extends DelivererModel> parents )
    {
        attachANightSurcharges( parents, false );
    }

    /**
     * Rejects null, id-less and other implementations with an early continue, resolves proxies,
     * then skips loaded sets unless forced.
     */
    public static void attachANightSurcharges( Collection<? extends DelivererModel> parents, boolean forced )
    {
        Set<DelivererModelImpl> filteredParents = new HashSet();

        CommonCaller commonCaller = null;
        for( DelivererModel parent : parents )
        {
            if( parent == null || parent.getId() == null || !( parent instanceof DelivererModelImpl ) ) continue;
            DelivererModelImpl parentImpl = (DelivererModelImpl)parent;
            if( parent.isProxy() ) {
                // Fetch model if this is not already done for some reason
                parentImpl.commonCaller.fetchModel( parentImpl );
            }
            if( !forced && parentImpl.nightSurcharge != null ) continue;

            filteredParents.add( parentImpl );

            if( commonCaller == null ) commonCaller = parentImpl.commonCaller;
            else if( commonCaller != parentImpl.commonCaller ) throw new RuntimeException();
        }
        // With no qualifying parent there is no server call; the method returns before touching
        // any set.
        if( filteredParents.isEmpty() ) return;

        Collection<DelivererNightSurchargeModel> children = commonCaller.fetchChildrenByParents( filteredParents, DelivererModelEnum.NIGHT_SURCHARGE.getPropertyName() );
        // Sets are replaced before the children are sorted in, so a forced reload drops local
        // additions that are not in the result.
        filteredParents.forEach( ( parent ) -> ( parent ).nightSurcharge = new LinkedHashSet<>() );
        children.forEach( ( child ) -> {
            DelivererModelImpl parent = (DelivererModelImpl)child.getDeliverer();
            if( parent == null || parent.nightSurcharge == null ) return;
            parent.nightSurcharge.add( child );
        });
    }

    /**
     * Loaded max salary entries, null until first use or attachAMaxSalarys.
     */
    private Set<DelivererMaxSalaryModel> maxSalary = null;
    private Boolean blockMobileData;
    private Integer mobilePauseTime;
    private String gpsDeactivationCode;
    /**
     * Plain values. logo is a byte array; setLogo compares it by content, not by reference.
     */
    private byte[] logo;

    /**
     * Example: id 3 with an unloaded set, and the server returns two entries, so the result is 2.
     * Once any accessor here has run, attachAMaxSalarys skips this deliverer unless forced.
     */
    @Override
    public int countMaxSalary()
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        if( maxSalary == null )
        {
            maxSalary = new LinkedHashSet();
            if( getId() != null ) {
                Collection maxSalaryCollection = commonCaller.fetchChildren( this,  DelivererModelEnum.MAX_SALARY.getPropertyName());
                maxSalary.addAll( maxSalaryCollection );
            }
        }
        return maxSalary.size();
    }

    @Override
    public Iterator<DelivererMaxSalaryModel> iterateMaxSalary()
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        if( maxSalary == null )
        {
            maxSalary = new LinkedHashSet();
            if( getId() != null ) {
                Collection maxSalaryCollection = commonCaller.fetchChildren( this,  DelivererModelEnum.MAX_SALARY.getPropertyName());
                maxSalary.addAll( maxSalaryCollection );
            }
        }
        return new ImmutableIterator<>( maxSalary );
    }

    @Override
    public Iterable<DelivererMaxSalaryModel> iterableMaxSalary()
    {
        return new IteratorIterable<>( iterateMaxSalary() );
    }

    @Override
    public void addAMaxSalary( DelivererMaxSalaryModel aMaxSalary )
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        if( maxSalary == null )
        {
            maxSalary = new LinkedHashSet();
            if( getId() != null ) {
                Collection maxSalaryCollection = commonCaller.fetchChildren( this,  DelivererModelEnum.MAX_SALARY.getPropertyName());
                maxSalary.addAll( maxSalaryCollection );
            }
        }
        // A duplicate add ends here, with no event and no back-reference call.
        if( maxSalary.contains( aMaxSalary ) ) return;

        maxSalary.add( aMaxSalary );

        fireValueChanged( DelivererModelEnum.MAX_SALARY, aMaxSalary, null );

        if( aMaxSalary != null ) aMaxSalary.setDeliverer( this );
    }

    @Override
    public void removeAMaxSalary( DelivererMaxSalaryModel aMaxSalary )
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        if( maxSalary == null )
        {
            maxSalary = new LinkedHashSet();
            if( getId() != null ) {
                Collection maxSalaryCollection = commonCaller.fetchChildren( this,  DelivererModelEnum.MAX_SALARY.getPropertyName());
                maxSalary.addAll( maxSalaryCollection );
            }
        }
        if(!maxSalary.contains( aMaxSalary ) ) return;

        maxSalary.remove( aMaxSalary );

        fireValueChanged( DelivererModelEnum.MAX_SALARY, aMaxSalary, null );

        if( aMaxSalary != null ) aMaxSalary.setDeliverer( null );
    }

    @Override
    public void clearMaxSalary()
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        if( maxSalary == null )
        {
            maxSalary = new LinkedHashSet();
            if( getId() != null ) {
                Collection maxSalaryCollection = commonCaller.fetchChildren( this,  DelivererModelEnum.MAX_SALARY.getPropertyName());
                maxSalary.addAll( maxSalaryCollection );
            }
        }

        // The copy survives the clear; the loop then detaches each old non-null entry.
        ArrayList<DelivererMaxSalaryModel> oldMaxSalary = new ArrayList( maxSalary );

        maxSalary.clear();

        fireValueChanged( DelivererModelEnum.MAX_SALARY, null, null );

        for( DelivererMaxSalaryModel oldAMaxSalary : oldMaxSalary )  {
            if( oldAMaxSalary != null ) oldAMaxSalary.setDeliverer( null );
        }
    }

    @Override
    public boolean isMaxSalaryEmpty()
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        if( maxSalary == null )
        {
            maxSalary = new LinkedHashSet();
            if( getId() != null ) {
                Collection maxSalaryCollection = commonCaller.fetchChildren( this,  DelivererModelEnum.MAX_SALARY.getPropertyName());
                maxSalary.addAll( maxSalaryCollection );
            }
        }
        return maxSalary.isEmpty();
    }

    @Override
    public boolean containsAMaxSalary( DelivererMaxSalaryModel aMaxSalary )
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        if( maxSalary == null )
        {
            maxSalary = new LinkedHashSet();
            if( getId() != null ) {
                Collection maxSalaryCollection = commonCaller.fetchChildren( this,  DelivererModelEnum.MAX_SALARY.getPropertyName());
                maxSalary.addAll( maxSalaryCollection );
            }
        }
        return maxSalary.contains( aMaxSalary );
    }

    @Override
    public boolean isMaxSalaryInitialized()
    {
        return maxSalary != null;
    }

    public static void attachAMaxSalarys( Collection<? extends DelivererModel> parents )
    {
        attachAMaxSalarys( parents, false );
    }

    /**
     * A deliverer with a different caller throws only if it is selected. An already loaded one is
     * skipped by continue before the caller check, unless forced.
     */
    public static void attachAMaxSalarys( Collection<? extends DelivererModel> parents, boolean forced )
    {
        Set<DelivererModelImpl> filteredParents = new HashSet();

        CommonCaller commonCaller = null;
        for( DelivererModel parent : parents )
        {
            if( parent == null || parent.getId() == null || !( parent instanceof DelivererModelImpl ) ) continue;
            DelivererModelImpl parentImpl = (DelivererModelImpl)parent;
            if( parent.isProxy() ) {
                // Fetch model if this is not already done for some reason
                parentImpl.commonCaller.fetchModel( parentImpl );
            }
            if( !forced && parentImpl.maxSalary != null ) continue;

            filteredParents.add( parentImpl );

            if( commonCaller == null ) commonCaller = parentImpl.commonCaller;
            else if( commonCaller != parentImpl.commonCaller ) throw new RuntimeException();
        }
        if( filteredParents.isEmpty() ) return;

        Collection<DelivererMaxSalaryModel> children = commonCaller.fetchChildrenByParents( filteredParents, DelivererModelEnum.MAX_SALARY.getPropertyName() );
        filteredParents.forEach( ( parent ) -> ( parent ).maxSalary = new LinkedHashSet<>() );
        children.forEach( ( child ) -> {
            DelivererModelImpl parent = (DelivererModelImpl)child.getDeliverer();
            if( parent == null || parent.maxSalary == null ) return;
            parent.maxSalary.add( child );
        });
    }

    @Override
    public Boolean getBlockMobileData()
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        return blockMobileData;
    }

    @Override
    public void setBlockMobileData( Boolean blockMobileData )
    {
        setBlockMobileData( blockMobileData, true );
    }

    /**
     * Boolean has three states. EqualsBuilder treats null and FALSE as different, so moving from
     * null to false marks the model dirty and fires an event.
     */
    private void setBlockMobileData( Boolean blockMobileData, boolean setDirty )
    {
        Boolean oldBlockMobileData = getBlockMobileData();
        if( new EqualsBuilder().append( oldBlockMobileData, blockMobileData ).isEquals() ) return;

        if( setDirty )
        {
            setDirty( true );
            ChangeSet.startChange( this, DelivererModelEnum.BLOCK_MOBILE_DATA.getPropertyName() );
        }

        this.blockMobileData = blockMobileData;

        if( setDirty ) ChangeSet.finishChange();

        fireValueChanged( DelivererModelEnum.BLOCK_MOBILE_DATA, blockMobileData, oldBlockMobileData );
    }

    @Override
    public Integer getMobilePauseTime()
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        return mobilePauseTime;
    }

    @Override
    public void setMobilePauseTime( Integer mobilePauseTime )
    {
        setMobilePauseTime( mobilePauseTime, true );
    }

    /**
     * Integer values compare with equals, so a distinct Integer with the same value counts as no
     * change and returns early.
     */
    private void setMobilePauseTime( Integer mobilePauseTime, boolean setDirty )
    {
        Integer oldMobilePauseTime = getMobilePauseTime();
        if( new EqualsBuilder().append( oldMobilePauseTime, mobilePauseTime ).isEquals() ) return;

        if( setDirty )
        {
            setDirty( true );
            ChangeSet.startChange( this, DelivererModelEnum.MOBILE_PAUSE_TIME.getPropertyName() );
        }

        this.mobilePauseTime = mobilePauseTime;

        if( setDirty ) ChangeSet.finishChange();

        fireValueChanged( DelivererModelEnum.MOBILE_PAUSE_TIME, mobilePauseTime, oldMobilePauseTime );
    }

    @Override
    public String getGpsDeactivationCode()
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        return gpsDeactivationCode;
    }

    @Override
    public void setGpsDeactivationCode( String gpsDeactivationCode )
    {
        setGpsDeactivationCode( gpsDeactivationCode, true );
    }

    private void setGpsDeactivationCode( String gpsDeactivationCode, boolean setDirty )
    {
        String oldGpsDeactivationCode = getGpsDeactivationCode();
        if( new EqualsBuilder().append( oldGpsDeactivationCode, gpsDeactivationCode ).isEquals() ) return;

        if( setDirty )
        {
            setDirty( true );
            ChangeSet.startChange( this, DelivererModelEnum.GPS_DEACTIVATION_CODE.getPropertyName() );
        }

        this.gpsDeactivationCode = gpsDeactivationCode;

        if( setDirty ) ChangeSet.finishChange();

        fireValueChanged( DelivererModelEnum.GPS_DEACTIVATION_CODE, gpsDeactivationCode, oldGpsDeactivationCode );
    }

    @Override
    public byte[] getLogo()
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        return logo;
    }

    @Override
    public void setLogo( byte[] logo )
    {
        setLogo( logo, true );
    }

    /**
     * EqualsBuilder.append on two byte arrays compares them element by element. An array with the
     * same content as the stored one returns early, and two nulls count as equal too.
     */
    private void setLogo( byte[] logo, boolean setDirty )
    {
        byte[] oldLogo = getLogo();
        if( new EqualsBuilder().append( oldLogo, logo ).isEquals() ) return;

        if( setDirty )
        {
            setDirty( true );
            ChangeSet.startChange( this, DelivererModelEnum.LOGO.getPropertyName() );
        }

        // Stores the caller's array itself, and getLogo returns it as it is. Writing into that
        // array later changes the model without an event or a dirty mark.
        this.logo = logo;

        if( setDirty ) ChangeSet.finishChange();

        fireValueChanged( DelivererModelEnum.LOGO, logo, oldLogo );
    }

    /**
     * Loaded working times, null until first use or attachWorkingTimes.
     */
    private Set<DelivererWorkingTimesModel> workingTimes = null;

    /**
     * When getId() is null the fetch is skipped, not failed. A new deliverer therefore starts with
     * an empty set that local adds can fill.
     */
    @Override
    public int countWorkingTimes()
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        if( workingTimes == null )
        {
            workingTimes = new LinkedHashSet();
            if( getId() != null ) {
                Collection workingTimesCollection = commonCaller.fetchChildren( this,  DelivererModelEnum.WORKING_TIMES.getPropertyName());
                workingTimes.addAll( workingTimesCollection );
            }
        }
        return workingTimes.size();
    }

    @Override
    public Iterator<DelivererWorkingTimesModel> iterateWorkingTimes()
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        if( workingTimes == null )
        {
            workingTimes = new LinkedHashSet();
            if( getId() != null ) {
                Collection workingTimesCollection = commonCaller.fetchChildren( this,  DelivererModelEnum.WORKING_TIMES.getPropertyName());
                workingTimes.addAll( workingTimesCollection );
            }
        }
        return new ImmutableIterator<>( workingTimes );
    }

    @Override
    public Iterable<DelivererWorkingTimesModel> iterableWorkingTimes()
    {
        return new IteratorIterable<>( iterateWorkingTimes() );
    }

    /**
     * Adds after the load, so a working time the server already lists is recognised as a duplicate
     * instead of being added twice.
     */
    @Override
    public void addWorkingTime( DelivererWorkingTimesModel workingTime )
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        if( workingTimes == null )
        {
            workingTimes = new LinkedHashSet();
            if( getId() != null ) {
                Collection workingTimesCollection = commonCaller.fetchChildren( this,  DelivererModelEnum.WORKING_TIMES.getPropertyName());
                workingTimes.addAll( workingTimesCollection );
            }
        }
        if( workingTimes.contains( workingTime ) ) return;

        workingTimes.add( workingTime );

        fireValueChanged( DelivererModelEnum.WORKING_TIMES, workingTime, null );

        if( workingTime != null ) workingTime.setDeliverer( this );
    }

    @Override
    public void removeWorkingTime( DelivererWorkingTimesModel workingTime )
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        if( workingTimes == null )
        {
            workingTimes = new LinkedHashSet();
            if( getId() != null ) {
                Collection workingTimesCollection = commonCaller.fetchChildren( this,  DelivererModelEnum.WORKING_TIMES.getPropertyName());
                workingTimes.addAll( workingTimesCollection );
            }
        }
        if(!workingTimes.contains( workingTime ) ) return;

        workingTimes.remove( workingTime );

        fireValueChanged( DelivererModelEnum.WORKING_TIMES, workingTime, null );

        if( workingTime != null ) workingTime.setDeliverer( null );
    }

    /**
     * Clearing an unloaded deliverer first fetches its working times so each one can be detached;
     * the event then fires once for all of them.
     */
    @Override
    public void clearWorkingTimes()
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        if( workingTimes == null )
        {
            workingTimes = new LinkedHashSet();
            if( getId() != null ) {
                Collection workingTimesCollection = commonCaller.fetchChildren( this,  DelivererModelEnum.WORKING_TIMES.getPropertyName());
                workingTimes.addAll( workingTimesCollection );
            }
        }

        ArrayList<DelivererWorkingTimesModel> oldWorkingTimes = new ArrayList( workingTimes );

        workingTimes.clear();

        fireValueChanged( DelivererModelEnum.WORKING_TIMES, null, null );

        for( DelivererWorkingTimesModel oldWorkingTime : oldWorkingTimes )  {
            if( oldWorkingTime != null ) oldWorkingTime.setDeliverer( null );
        }
    }

    @Override
    public boolean isWorkingTimesEmpty()
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        if( workingTimes == null )
        {
            workingTimes = new LinkedHashSet();
            if( getId() != null ) {
                Collection workingTimesCollection = commonCaller.fetchChildren( this,  DelivererModelEnum.WORKING_TIMES.getPropertyName());
                workingTimes.addAll( workingTimesCollection );
            }
        }
        return workingTimes.isEmpty();
    }

    @Override
    public boolean containsWorkingTime( DelivererWorkingTimesModel workingTime )
    {
        if( isProxy() ) commonCaller.fetchModel( this );
        if( workingTimes == null )
        {
            workingTimes = new LinkedHashSet();
            if( getId() != null ) {
                Collection workingTimesCollection = commonCaller.fetchChildren( this,  DelivererModelEnum.WORKING_TIMES.getPropertyName());
                workingTimes.addAll( workingTimesCollection );
            }
        }
        return workingTimes.contains( workingTime );
    }

    @Override
    public boolean isWorkingTimesInitialized()
    {
        return workingTimes != null;
    }

    public static void attachWorkingTimes( Collection<? extends DelivererModel> parents )
    {
        attachWorkingTimes( parents, false );
    }

    /**
     * Example: two unloaded deliverers share one caller, and the result has three working times,
     * two naming the first deliverer and one naming the second. Afterwards the sets hold 2 and 1,
     * and a working time with a null deliverer is dropped.
     */
    public static void attachWorkingTimes( Collection<? extends DelivererModel> parents, boolean forced )
    {
        Set<DelivererModelImpl> filteredParents = new HashSet();

        CommonCaller commonCaller = null;
        for( DelivererModel parent : parents )
        {
            if( parent == null || parent.getId() == null || !( parent instanceof DelivererModelImpl ) ) continue;
            DelivererModelImpl parentImpl = (DelivererModelImpl)parent;
            if( parent.isProxy() ) {
                // Fetch model if this is not already done for some reason
                parentImpl.commonCaller.fetchModel( parentImpl );
            }
            if( !forced && parentImpl.workingTimes != null ) continue;

            filteredParents.add( parentImpl );

            if( commonCaller == null ) commonCaller = parentImpl.commonCaller;
            else if( commonCaller != parentImpl.commonCaller ) throw new RuntimeException();
        }
        if( filteredParents.isEmpty() ) return;

        Collection<DelivererWorkingTimesModel> children = commonCaller.fetchChildrenByParents( filteredParents, DelivererModelEnum.WORKING_TIMES.getPropertyName() );
        filteredParents.forEach( ( parent ) -> ( parent ).workingTimes = new LinkedHashSet<>() );
        children.forEach( ( child ) -> {
            DelivererModelImpl parent = (DelivererModelImpl)child.getDeliverer();
            if( parent == null || parent.workingTimes == null ) return;
            parent.workingTimes.add( child );
        });
    }

    /**
     * Null means not loaded, following the same rule as the other child sets.
     *
	 * Null until first loaded, either lazily by an accessor or by attachHolidaySettings.
	 */
    private Set<DelivererHolidaySettingsModel> holidaySettings = null;

	/**
	 * Example: deliverer id 9, never loaded, and fetchChildren for the holiday settings key
	 * returns one entry, so the result is 1. setProxy(true) resets the set, and the next call
	 * fetches again.
	 */
	@Override
	public int countHolidaySettings() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (holidaySettings == null) {
			holidaySettings = new LinkedHashSet<>();

			if (getId() != null) {
				Collection holidaySettingsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.HOLIDAY_SETTINGS.getPropertyName());
				holidaySettings.addAll(holidaySettingsCollection);
			}
		}
		return holidaySettings.size();
	}

	@Override
	public Iterator<DelivererHolidaySettingsModel> iterateHolidaySettings() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (holidaySettings == null) {
			holidaySettings = new LinkedHashSet<>();

			if (getId() != null) {
				Collection holidaySettingsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.HOLIDAY_SETTINGS.getPropertyName());
				holidaySettings.addAll(holidaySettingsCollection);
			}
		}
		return new ImmutableIterator<>(holidaySettings);
	}

	@Override
	public Iterable<DelivererHolidaySettingsModel> iterableHolidaySettings() {
		return new IteratorIterable<>(iterateHolidaySettings());
	}

	/**
	 * Appends after the loaded entries, so the fetch order stays ahead of local additions in
	 * iteration.
	 */
	@Override
	public void addHolidaySetting(DelivererHolidaySettingsModel holidaySetting) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (holidaySettings == null) {
			holidaySettings = new LinkedHashSet<>();

			if (getId() != null) {
				Collection holidaySettingsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.HOLIDAY_SETTINGS.getPropertyName());
				holidaySettings.addAll(holidaySettingsCollection);
			}
		}
		if (holidaySettings.contains(holidaySetting))
			return;
		holidaySettings.add(holidaySetting);
		fireValueChanged(DelivererModelEnum.HOLIDAY_SETTINGS, holidaySetting, null);
		if (holidaySetting != null) {
			holidaySetting.setDeliverer(this);
		}
	}

	@Override
	public void removeHolidaySetting(DelivererHolidaySettingsModel holidaySetting) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (holidaySettings == null) {
			holidaySettings = new LinkedHashSet<>();

			if (getId() != null) {
				Collection holidaySettingsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.HOLIDAY_SETTINGS.getPropertyName());
				holidaySettings.addAll(holidaySettingsCollection);
			}
		}
		if (!holidaySettings.contains(holidaySetting))
			return;
		holidaySettings.remove(holidaySetting);
		fireValueChanged(DelivererModelEnum.HOLIDAY_SETTINGS, holidaySetting, null);
		if (holidaySetting != null) {
			holidaySetting.setDeliverer(null);
		}
	}

	/**
	 * The event fires even when the set was already empty, so listeners get one event per clear
	 * call.
	 */
	@Override
	public void clearHolidaySettings() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (holidaySettings == null) {
			holidaySettings = new LinkedHashSet<>();

			if (getId() != null) {
				Collection holidaySettingsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.HOLIDAY_SETTINGS.getPropertyName());
				holidaySettings.addAll(holidaySettingsCollection);
			}
		}
		ArrayList<DelivererHolidaySettingsModel> oldHolidaySettings = new ArrayList<>(holidaySettings);
		holidaySettings.clear();
		fireValueChanged(DelivererModelEnum.HOLIDAY_SETTINGS, null, null);

		for (DelivererHolidaySettingsModel oldHolidaySetting : oldHolidaySettings) {
			if (oldHolidaySetting != null) {
				oldHolidaySetting.setDeliverer(null);
			}
		}
	}

	@Override
	public boolean isHolidaySettingsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (holidaySettings == null) {
			holidaySettings = new LinkedHashSet<>();

			if (getId() != null) {
				Collection holidaySettingsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.HOLIDAY_SETTINGS.getPropertyName());
				holidaySettings.addAll(holidaySettingsCollection);
			}
		}
		return holidaySettings.isEmpty();
	}

	@Override
	public boolean containsHolidaySetting(DelivererHolidaySettingsModel holidaySetting) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (holidaySettings == null) {
			holidaySettings = new LinkedHashSet<>();

			if (getId() != null) {
				Collection holidaySettingsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.HOLIDAY_SETTINGS.getPropertyName());
				holidaySettings.addAll(holidaySettingsCollection);
			}
		}
		return holidaySettings.contains(holidaySetting);
	}

	@Override
	public boolean isHolidaySettingsInitialized() {
		return holidaySettings != null;
	}

	public static void attachHolidaySettings(Collection<? extends DelivererModel> parents) {
		attachHolidaySettings(parents, false);
	}

	/**
	 * A deliverer that already has holiday settings is skipped before the caller check unless
	 * forced, so it never triggers the mixed-caller exception.
	 */
	public static void attachHolidaySettings(Collection<? extends DelivererModel> parents, boolean forced) {
		Set<DelivererModelImpl> filteredParents = new HashSet<>();

		CommonCaller commonCaller = null;
		for (DelivererModel parent : parents) {
			if (parent != null && parent.getId() != null && parent instanceof DelivererModelImpl) {
				DelivererModelImpl parentImpl = (DelivererModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (!forced && parentImpl.holidaySettings != null) {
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
		if (!filteredParents.isEmpty()) {
			Collection<DelivererHolidaySettingsModel> children = commonCaller.fetchChildrenByParents(filteredParents,
					DelivererModelEnum.HOLIDAY_SETTINGS.getPropertyName());
			// Fresh empty sets come first, so a selected deliverer with no returned settings ends
			// up loaded and empty.
			filteredParents.forEach(parent -> parent.holidaySettings = new LinkedHashSet<>());

			children.forEach(child -> {
				DelivererModelImpl parent = (DelivererModelImpl) child.getDeliverer();
				if (parent != null && parent.holidaySettings != null) {
					parent.holidaySettings.add(child);
				}
			});
		}
	}

	/**
	 * Loaded attribute values, null until first use or attachDelivererAttributeValues.
	 */
	private Set<DelivererAttributeValueModel> delivererAttributeValues = null;
	/**
	 * Plain values, read after resolving the proxy.
	 */
	private String externalNumber;
	private Salutation salutation;
	private AcademicTitle academicTitle;

	/**
	 * The raw Collection from fetchChildren is merged without a type check, so the element types
	 * depend on what the caller returns for this key.
	 */
	@Override
	public int countDelivererAttributeValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (delivererAttributeValues == null) {
			delivererAttributeValues = new LinkedHashSet<>();

			if (getId() != null) {
				Collection delivererAttributeValuesCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_ATTRIBUTE_VALUES.getPropertyName());
				delivererAttributeValues.addAll(delivererAttributeValuesCollection);
			}
		}
		return delivererAttributeValues.size();
	}

	@Override
	public Iterator<DelivererAttributeValueModel> iterateDelivererAttributeValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (delivererAttributeValues == null) {
			delivererAttributeValues = new LinkedHashSet<>();

			if (getId() != null) {
				Collection delivererAttributeValuesCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_ATTRIBUTE_VALUES.getPropertyName());
				delivererAttributeValues.addAll(delivererAttributeValuesCollection);
			}
		}
		return new ImmutableIterator<>(delivererAttributeValues);
	}

	@Override
	public Iterable<DelivererAttributeValueModel> iterableDelivererAttributeValues() {
		return new IteratorIterable<>(iterateDelivererAttributeValues());
	}

	/**
	 * null is accepted and stored. The event fires with null as the added value, and only the
	 * back-reference call is skipped.
	 */
	@Override
	public void addDelivererAttributeValue(DelivererAttributeValueModel delivererAttributeValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (delivererAttributeValues == null) {
			delivererAttributeValues = new LinkedHashSet<>();

			if (getId() != null) {
				Collection delivererAttributeValuesCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_ATTRIBUTE_VALUES.getPropertyName());
				delivererAttributeValues.addAll(delivererAttributeValuesCollection);
			}
		}
		if (delivererAttributeValues.contains(delivererAttributeValue))
			return;
		delivererAttributeValues.add(delivererAttributeValue);
		fireValueChanged(DelivererModelEnum.DELIVERER_ATTRIBUTE_VALUES, delivererAttributeValue, null);
		if (delivererAttributeValue != null) {
			delivererAttributeValue.setDeliverer(this);
		}
	}

	@Override
	public void removeDelivererAttributeValue(DelivererAttributeValueModel delivererAttributeValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (delivererAttributeValues == null) {
			delivererAttributeValues = new LinkedHashSet<>();

			if (getId() != null) {
				Collection delivererAttributeValuesCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_ATTRIBUTE_VALUES.getPropertyName());
				delivererAttributeValues.addAll(delivererAttributeValuesCollection);
			}
		}
		if (!delivererAttributeValues.contains(delivererAttributeValue))
			return;
		delivererAttributeValues.remove(delivererAttributeValue);
		fireValueChanged(DelivererModelEnum.DELIVERER_ATTRIBUTE_VALUES, delivererAttributeValue, null);
		if (delivererAttributeValue != null) {
			delivererAttributeValue.setDeliverer(null);
		}
	}

	/**
	 * Each old value has its deliverer nulled, but none goes through
	 * removeDelivererAttributeValue, so no per-item events fire; only the one clear event does.
	 */
	@Override
	public void clearDelivererAttributeValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (delivererAttributeValues == null) {
			delivererAttributeValues = new LinkedHashSet<>();

			if (getId() != null) {
				Collection delivererAttributeValuesCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_ATTRIBUTE_VALUES.getPropertyName());
				delivererAttributeValues.addAll(delivererAttributeValuesCollection);
			}
		}
		ArrayList<DelivererAttributeValueModel> oldDelivererAttributeValues = new ArrayList<>(delivererAttributeValues);
		delivererAttributeValues.clear();
		fireValueChanged(DelivererModelEnum.DELIVERER_ATTRIBUTE_VALUES, null, null);

		for (DelivererAttributeValueModel oldDelivererAttributeValue : oldDelivererAttributeValues) {
			if (oldDelivererAttributeValue != null) {
				oldDelivererAttributeValue.setDeliverer(null);
			}
		}
	}

	@Override
	public boolean isDelivererAttributeValuesEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (delivererAttributeValues == null) {
			delivererAttributeValues = new LinkedHashSet<>();

			if (getId() != null) {
				Collection delivererAttributeValuesCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_ATTRIBUTE_VALUES.getPropertyName());
				delivererAttributeValues.addAll(delivererAttributeValuesCollection);
			}
		}
		return delivererAttributeValues.isEmpty();
	}

	@Override
	public boolean containsDelivererAttributeValue(DelivererAttributeValueModel delivererAttributeValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (delivererAttributeValues == null) {
			delivererAttributeValues = new LinkedHashSet<>();

			if (getId() != null) {
				Collection delivererAttributeValuesCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_ATTRIBUTE_VALUES.getPropertyName());
				delivererAttributeValues.addAll(delivererAttributeValuesCollection);
			}
		}
		return delivererAttributeValues.contains(delivererAttributeValue);
	}

	@Override
	public boolean isDelivererAttributeValuesInitialized() {
		return delivererAttributeValues != null;
	}

	public static void attachDelivererAttributeValues(Collection<? extends DelivererModel> parents) {
		attachDelivererAttributeValues(parents, false);
	}

	/**
	 * One server call per invocation, however many deliverers qualify.
	 */
	public static void attachDelivererAttributeValues(Collection<? extends DelivererModel> parents, boolean forced) {
		Set<DelivererModelImpl> filteredParents = new HashSet<>();

		CommonCaller commonCaller = null;
		for (DelivererModel parent : parents) {
			if (parent != null && parent.getId() != null && parent instanceof DelivererModelImpl) {
				DelivererModelImpl parentImpl = (DelivererModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (!forced && parentImpl.delivererAttributeValues != null) {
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
		if (!filteredParents.isEmpty()) {
			Collection<DelivererAttributeValueModel> children = commonCaller.fetchChildrenByParents(filteredParents,
					DelivererModelEnum.DELIVERER_ATTRIBUTE_VALUES.getPropertyName());
			filteredParents.forEach(parent -> parent.delivererAttributeValues = new LinkedHashSet<>());

			children.forEach(child -> {
				DelivererModelImpl parent = (DelivererModelImpl) child.getDeliverer();
				if (parent != null && parent.delivererAttributeValues != null) {
					parent.delivererAttributeValues.add(child);
				}
			});
		}
	}

	@Override
	public String getExternalNumber() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return externalNumber;
	}

	@Override
	public void setExternalNumber(String externalNumber) {
		setExternalNumber(externalNumber, true);
	}

	/**
	 * Compared with equals, so null and an empty string count as different values and switching
	 * between them marks the model dirty.
	 */
	private void setExternalNumber(String externalNumber, boolean setDirty) {
		String oldExternalNumber = getExternalNumber();
		if (new EqualsBuilder().append(oldExternalNumber, externalNumber).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererModelEnum.EXTERNAL_NUMBER.getPropertyName());
		}
		this.externalNumber = externalNumber;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererModelEnum.EXTERNAL_NUMBER, externalNumber, oldExternalNumber);
	}

	@Override
	public Salutation getSalutation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return salutation;
	}

	@Override
	public void setSalutation(Salutation salutation) {
		setSalutation(salutation, true);
	}

	/**
	 * Compared with equals, so setting a value equal to the current one returns early, with no
	 * dirty mark.
	 */
	private void setSalutation(Salutation salutation, boolean setDirty) {
		Salutation oldSalutation = getSalutation();
		if (new EqualsBuilder().append(oldSalutation, salutation).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererModelEnum.SALUTATION.getPropertyName());
		}
		this.salutation = salutation;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererModelEnum.SALUTATION, salutation, oldSalutation);
	}

	@Override
	public AcademicTitle getAcademicTitle() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return academicTitle;
	}

	@Override
	public void setAcademicTitle(AcademicTitle academicTitle) {
		setAcademicTitle(academicTitle, true);
	}

	private void setAcademicTitle(AcademicTitle academicTitle, boolean setDirty) {
		AcademicTitle oldAcademicTitle = getAcademicTitle();
		if (new EqualsBuilder().append(oldAcademicTitle, academicTitle).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererModelEnum.ACADEMIC_TITLE.getPropertyName());
		}
		this.academicTitle = academicTitle;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererModelEnum.ACADEMIC_TITLE, academicTitle, oldAcademicTitle);
	}

	/**
	 * Loaded documents, null until first use or attachDocuments.
	 */
	private Set<DelivererDocumentModel> documents = null;

	/**
	 * Example: an unsaved deliverer returns 0 and keeps an empty set. After it gets an id, the set
	 * is already non-null, so no accessor here fetches the server's documents until setProxy(true)
	 * or updateMasterRelationsByDto replaces the set.
	 */
	@Override
	public int countDocuments() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (documents == null) {
			documents = new LinkedHashSet<>();

			if (getId() != null) {
				Collection documentsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DOCUMENTS.getPropertyName());
				documents.addAll(documentsCollection);
			}
		}
		return documents.size();
	}

	@Override
	public Iterator<DelivererDocumentModel> iterateDocuments() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (documents == null) {
			documents = new LinkedHashSet<>();

			if (getId() != null) {
				Collection documentsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DOCUMENTS.getPropertyName());
				documents.addAll(documentsCollection);
			}
		}
		return new ImmutableIterator<>(documents);
	}

	@Override
	public Iterable<DelivererDocumentModel> iterableDocuments() {
		return new IteratorIterable<>(iterateDocuments());
	}

	/**
	 * Loads, checks for a duplicate, appends, fires the event, then points the document at this
	 * deliverer; a duplicate stops before the event.
	 */
	@Override
	public void addDocument(DelivererDocumentModel document) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (documents == null) {
			documents = new LinkedHashSet<>();

			if (getId() != null) {
				Collection documentsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DOCUMENTS.getPropertyName());
				documents.addAll(documentsCollection);
			}
		}
		if (documents.contains(document))
			return;
		documents.add(document);
		fireValueChanged(DelivererModelEnum.DOCUMENTS, document, null);
		if (document != null) {
			document.setDeliverer(this);
		}
	}

	@Override
	public void removeDocument(DelivererDocumentModel document) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (documents == null) {
			documents = new LinkedHashSet<>();

			if (getId() != null) {
				Collection documentsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DOCUMENTS.getPropertyName());
				documents.addAll(documentsCollection);
			}
		}
		if (!documents.contains(document))
			return;
		documents.remove(document);
		fireValueChanged(DelivererModelEnum.DOCUMENTS, document, null);
		if (document != null) {
			document.setDeliverer(null);
		}
	}

	/**
	 * The document list is copied before clearing because the loop that nulls each deliverer needs
	 * the old members.
	 */
	@Override
	public void clearDocuments() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (documents == null) {
			documents = new LinkedHashSet<>();

			if (getId() != null) {
				Collection documentsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DOCUMENTS.getPropertyName());
				documents.addAll(documentsCollection);
			}
		}
		ArrayList<DelivererDocumentModel> oldDocuments = new ArrayList<>(documents);
		documents.clear();
		fireValueChanged(DelivererModelEnum.DOCUMENTS, null, null);

		for (DelivererDocumentModel oldDocument : oldDocuments) {
			if (oldDocument != null) {
				oldDocument.setDeliverer(null);
			}
		}
	}

	@Override
	public boolean isDocumentsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (documents == null) {
			documents = new LinkedHashSet<>();

			if (getId() != null) {
				Collection documentsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DOCUMENTS.getPropertyName());
				documents.addAll(documentsCollection);
			}
		}
		return documents.isEmpty();
	}

	/**
	 * A plain reference rather than a Holder. updateByDto writes it from the model cache,
	 * setLogistican writes it with back-references, and setProxy(true) leaves it as it is.
	 */
	private CustomerModel logistican;

	private String birthName;

	/**
	 * The unchecked annotation covers assigning fetchChildren's result to a typed collection.
	 */
	@Override
	public boolean containsDocument(DelivererDocumentModel document) {
		if(isProxy()) commonCaller.fetchModel(this);
		if (documents == null) {
			documents = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DelivererDocumentModel> documentsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DOCUMENTS.getPropertyName());
				documents.addAll(documentsCollection);
			}
		}
		return documents.contains(document);
	}

	@Override
	public boolean isDocumentsInitialized() {
		return documents != null;
	}

	public static void attachDocuments(Collection<? extends DelivererModel> parents) {
		attachDocuments(parents, false);
	}

	/**
	 * Uses the forced-or-unloaded test inline; otherwise it is the same batch pattern: select,
	 * check the caller, fetch once, reset the sets and place the children by deliverer.
	 */
	public static void attachDocuments(Collection<? extends DelivererModel> parents, boolean forced) {
		Set<DelivererModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (DelivererModel parent : parents) {
			if (parent != null && parent.getId() != null && parent instanceof DelivererModelImpl) {
				DelivererModelImpl parentImpl = (DelivererModelImpl)parent;

				if(parent.isProxy()) parentImpl.commonCaller.fetchModel(parentImpl);

				if (forced || parentImpl.documents == null) {
					filteredParents.add(parentImpl);
					if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					} else if (commonCaller != parentImpl.commonCaller) {
						throw new RuntimeException();
					}
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<DelivererDocumentModel> children = commonCaller.fetchChildrenByParents(filteredParents, DelivererModelEnum.DOCUMENTS.getPropertyName());
			filteredParents.forEach(parent -> { parent.documents = new LinkedHashSet<>(); });
			children.forEach(child -> {
				DelivererModelImpl parent = (DelivererModelImpl)child.getDeliverer();
				if (parent != null && parent.documents != null) {
					parent.documents.add(child);
				}
			});
		}
	}

	/**
	 * Loaded loan object relations, null until first use or attachDelivererLoanObjectRelations.
	 */
	private Set<DelivererLoanObjectRelationModel> delivererLoanObjectRelations = null;

	/**
	 * Proxy first, then the load only while null. The empty set is in place before the fetch, so a
	 * fetch that throws leaves it empty and non-null.
	 */
	@Override
	public int countDelivererLoanObjectRelations() {
		if(isProxy()) commonCaller.fetchModel(this);
		if (delivererLoanObjectRelations == null) {
			delivererLoanObjectRelations = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DelivererLoanObjectRelationModel> delivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
				delivererLoanObjectRelations.addAll(delivererLoanObjectRelationsCollection);
			}
		}
		return delivererLoanObjectRelations.size();
	}

	@Override
	public Iterator<DelivererLoanObjectRelationModel> iterateDelivererLoanObjectRelations() {
		if(isProxy()) commonCaller.fetchModel(this);
		if (delivererLoanObjectRelations == null) {
			delivererLoanObjectRelations = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DelivererLoanObjectRelationModel> delivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
				delivererLoanObjectRelations.addAll(delivererLoanObjectRelationsCollection);
			}
		}
		return new ImmutableIterator<>(delivererLoanObjectRelations);
	}

	@Override
	public Iterable<DelivererLoanObjectRelationModel> iterableDelivererLoanObjectRelations() {
		return new IteratorIterable<>(iterateDelivererLoanObjectRelations());
	}

	/**
	 * A relation already present by equals returns quietly. Otherwise it is appended, announced,
	 * and then linked back to this deliverer.
	 */
	@Override
	public void addDelivererLoanObjectRelation(DelivererLoanObjectRelationModel delivererLoanObjectRelation) {
		if(isProxy()) commonCaller.fetchModel(this);
		if (delivererLoanObjectRelations == null) {
			delivererLoanObjectRelations = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DelivererLoanObjectRelationModel> delivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
				delivererLoanObjectRelations.addAll(delivererLoanObjectRelationsCollection);
			}
		}
		if (delivererLoanObjectRelations.contains(delivererLoanObjectRelation)) return;
		delivererLoanObjectRelations.add(delivererLoanObjectRelation);
		fireValueChanged(DelivererModelEnum.DELIVERER_LOAN_OBJECT_RELATIONS, delivererLoanObjectRelation, null);
		if (delivererLoanObjectRelation != null) {
			delivererLoanObjectRelation.setDeliverer(this);
		}
	}

	@Override
	public void removeDelivererLoanObjectRelation(DelivererLoanObjectRelationModel delivererLoanObjectRelation) {
		if(isProxy()) commonCaller.fetchModel(this);
		if (delivererLoanObjectRelations == null) {
			delivererLoanObjectRelations = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DelivererLoanObjectRelationModel> delivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
				delivererLoanObjectRelations.addAll(delivererLoanObjectRelationsCollection);
			}
		}
		if (!delivererLoanObjectRelations.contains(delivererLoanObjectRelation)) return;
		delivererLoanObjectRelations.remove(delivererLoanObjectRelation);
		fireValueChanged(DelivererModelEnum.DELIVERER_LOAN_OBJECT_RELATIONS, delivererLoanObjectRelation, null);
		if (delivererLoanObjectRelation != null) {
			delivererLoanObjectRelation.setDeliverer(null);
		}
	}

	/**
	 * The snapshot list lets the loop detach every former relation after the set is cleared; the
	 * single event fires before that loop.
	 */
	@Override
	public void clearDelivererLoanObjectRelations() {
		if(isProxy()) commonCaller.fetchModel(this);
		if (delivererLoanObjectRelations == null) {
			delivererLoanObjectRelations = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DelivererLoanObjectRelationModel> delivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
				delivererLoanObjectRelations.addAll(delivererLoanObjectRelationsCollection);
			}
		}
		ArrayList<DelivererLoanObjectRelationModel> oldDelivererLoanObjectRelations = new ArrayList<>(delivererLoanObjectRelations);
		delivererLoanObjectRelations.clear();
		fireValueChanged(DelivererModelEnum.DELIVERER_LOAN_OBJECT_RELATIONS, null, null);
		for (DelivererLoanObjectRelationModel delivererLoanObjectRelation : oldDelivererLoanObjectRelations) {
			if (delivererLoanObjectRelation != null) {
				delivererLoanObjectRelation.setDeliverer(null);
			}
		}
	}

	@Override
	public boolean isDelivererLoanObjectRelationsEmpty() {
		if(isProxy()) commonCaller.fetchModel(this);
		if (delivererLoanObjectRelations == null) {
			delivererLoanObjectRelations = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DelivererLoanObjectRelationModel> delivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
				delivererLoanObjectRelations.addAll(delivererLoanObjectRelationsCollection);
			}
		}
		return delivererLoanObjectRelations.isEmpty();
	}

	@Override
	public boolean containsDelivererLoanObjectRelation(DelivererLoanObjectRelationModel delivererLoanObjectRelation) {
		if(isProxy()) commonCaller.fetchModel(this);
		if (delivererLoanObjectRelations == null) {
			delivererLoanObjectRelations = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DelivererLoanObjectRelationModel> delivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
				delivererLoanObjectRelations.addAll(delivererLoanObjectRelationsCollection);
			}
		}
		return delivererLoanObjectRelations.contains(delivererLoanObjectRelation);
	}

	@Override
	public boolean isDelivererLoanObjectRelationsInitialized() {
		return delivererLoanObjectRelations != null;
	}

	public static void attachDelivererLoanObjectRelations(Collection<? extends DelivererModel> parents) {
		attachDelivererLoanObjectRelations(parents, false);
	}

	/**
	 * Same rules as attachDocuments: skip invalid parents, resolve proxies, select unloaded ones
	 * or all when forced, require one shared caller, fetch once.
	 */
	public static void attachDelivererLoanObjectRelations(Collection<? extends DelivererModel> parents, boolean forced) {
		Set<DelivererModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (DelivererModel parent : parents) {
			if (parent != null && parent.getId() != null && parent instanceof DelivererModelImpl) {
				DelivererModelImpl parentImpl = (DelivererModelImpl)parent;

				if(parent.isProxy()) parentImpl.commonCaller.fetchModel(parentImpl);

				if (forced || parentImpl.delivererLoanObjectRelations == null) {
					filteredParents.add(parentImpl);
					if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					} else if (commonCaller != parentImpl.commonCaller) {
						throw new RuntimeException();
					}
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<DelivererLoanObjectRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, DelivererModelEnum.DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
			filteredParents.forEach(parent -> { parent.delivererLoanObjectRelations = new LinkedHashSet<>(); });
			children.forEach(child -> {
				DelivererModelImpl parent = (DelivererModelImpl)child.getDeliverer();
				if (parent != null && parent.delivererLoanObjectRelations != null) {
					parent.delivererLoanObjectRelations.add(child);
				}
			});
		}
	}

	/**
	 * Loaded status objects, null until first use or attachADelivererStatusObjects.
	 */
	private Set<DelivererStatusObjectModel> delivererStatusObject = null;

	/**
	 * Example: id 12, unloaded, and the server returns one status object, so the result is 1.
	 * Later calls read the same set until it is reset.
	 */
	@Override
	public int countDelivererStatusObject() {
		if(isProxy()) commonCaller.fetchModel(this);
		if (delivererStatusObject == null) {
			delivererStatusObject = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DelivererStatusObjectModel> delivererStatusObjectCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_STATUS_OBJECT.getPropertyName());
				delivererStatusObject.addAll(delivererStatusObjectCollection);
			}
		}
		return delivererStatusObject.size();
	}

	@Override
	public Iterator<DelivererStatusObjectModel> iterateDelivererStatusObject() {
		if(isProxy()) commonCaller.fetchModel(this);
		if (delivererStatusObject == null) {
			delivererStatusObject = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DelivererStatusObjectModel> delivererStatusObjectCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_STATUS_OBJECT.getPropertyName());
				delivererStatusObject.addAll(delivererStatusObjectCollection);
			}
		}
		return new ImmutableIterator<>(delivererStatusObject);
	}

	@Override
	public Iterable<DelivererStatusObjectModel> iterableDelivererStatusObject() {
		return new IteratorIterable<>(iterateDelivererStatusObject());
	}

	/**
	 * Equal status objects are not added twice. A new one is announced before its deliverer is
	 * pointed here.
	 */
	@Override
	public void addADelivererStatusObject(DelivererStatusObjectModel aDelivererStatusObject) {
		if(isProxy()) commonCaller.fetchModel(this);
		if (delivererStatusObject == null) {
			delivererStatusObject = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DelivererStatusObjectModel> delivererStatusObjectCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_STATUS_OBJECT.getPropertyName());
				delivererStatusObject.addAll(delivererStatusObjectCollection);
			}
		}
		if (delivererStatusObject.contains(aDelivererStatusObject)) return;
		delivererStatusObject.add(aDelivererStatusObject);
		fireValueChanged(DelivererModelEnum.DELIVERER_STATUS_OBJECT, aDelivererStatusObject, null);
		if (aDelivererStatusObject != null) {
			aDelivererStatusObject.setDeliverer(this);
		}
	}

	@Override
	public void removeADelivererStatusObject(DelivererStatusObjectModel aDelivererStatusObject) {
		if(isProxy()) commonCaller.fetchModel(this);
		if (delivererStatusObject == null) {
			delivererStatusObject = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DelivererStatusObjectModel> delivererStatusObjectCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_STATUS_OBJECT.getPropertyName());
				delivererStatusObject.addAll(delivererStatusObjectCollection);
			}
		}
		if (!delivererStatusObject.contains(aDelivererStatusObject)) return;
		delivererStatusObject.remove(aDelivererStatusObject);
		fireValueChanged(DelivererModelEnum.DELIVERER_STATUS_OBJECT, aDelivererStatusObject, null);
		if (aDelivererStatusObject != null) {
			aDelivererStatusObject.setDeliverer(null);
		}
	}

	/**
	 * Clears the whole set with one event, then detaches each former status object from the copied
	 * list.
	 */
	@Override
	public void clearDelivererStatusObject() {
		if(isProxy()) commonCaller.fetchModel(this);
		if (delivererStatusObject == null) {
			delivererStatusObject = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DelivererStatusObjectModel> delivererStatusObjectCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_STATUS_OBJECT.getPropertyName());
				delivererStatusObject.addAll(delivererStatusObjectCollection);
			}
		}
		ArrayList<DelivererStatusObjectModel> oldDelivererStatusObject = new ArrayList<>(delivererStatusObject);
		delivererStatusObject.clear();
		fireValueChanged(DelivererModelEnum.DELIVERER_STATUS_OBJECT, null, null);
		for (DelivererStatusObjectModel aDelivererStatusObject : oldDelivererStatusObject) {
			if (aDelivererStatusObject != null) {
				aDelivererStatusObject.setDeliverer(null);
			}
		}
	}

	@Override
	public boolean isDelivererStatusObjectEmpty() {
		if(isProxy()) commonCaller.fetchModel(this);
		if (delivererStatusObject == null) {
			delivererStatusObject = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DelivererStatusObjectModel> delivererStatusObjectCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_STATUS_OBJECT.getPropertyName());
				delivererStatusObject.addAll(delivererStatusObjectCollection);
			}
		}
		return delivererStatusObject.isEmpty();
	}

	@Override
	public boolean containsADelivererStatusObject(DelivererStatusObjectModel aDelivererStatusObject) {
		if(isProxy()) commonCaller.fetchModel(this);
		if (delivererStatusObject == null) {
			delivererStatusObject = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DelivererStatusObjectModel> delivererStatusObjectCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_STATUS_OBJECT.getPropertyName());
				delivererStatusObject.addAll(delivererStatusObjectCollection);
			}
		}
		return delivererStatusObject.contains(aDelivererStatusObject);
	}

	@Override
	public boolean isDelivererStatusObjectInitialized() {
		return delivererStatusObject != null;
	}

	public static void attachADelivererStatusObjects(Collection<? extends DelivererModel> parents) {
		attachADelivererStatusObjects(parents, false);
	}

	/**
	 * One batch call for all selected deliverers. The result is spread by each child's deliverer,
	 * and selected deliverers without children end with empty sets.
	 */
	public static void attachADelivererStatusObjects(Collection<? extends DelivererModel> parents, boolean forced) {
		Set<DelivererModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (DelivererModel parent : parents) {
			if (parent != null && parent.getId() != null && parent instanceof DelivererModelImpl) {
				DelivererModelImpl parentImpl = (DelivererModelImpl)parent;

				if(parent.isProxy()) parentImpl.commonCaller.fetchModel(parentImpl);

				if (forced || parentImpl.delivererStatusObject == null) {
					filteredParents.add(parentImpl);
					if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					} else if (commonCaller != parentImpl.commonCaller) {
						throw new RuntimeException();
					}
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<DelivererStatusObjectModel> children = commonCaller.fetchChildrenByParents(filteredParents, DelivererModelEnum.DELIVERER_STATUS_OBJECT.getPropertyName());
			filteredParents.forEach(parent -> { parent.delivererStatusObject = new LinkedHashSet<>(); });
			children.forEach(child -> {
				DelivererModelImpl parent = (DelivererModelImpl)child.getDeliverer();
				if (parent != null && parent.delivererStatusObject != null) {
					parent.delivererStatusObject.add(child);
				}
			});
		}
	}

	/**
	 * Lazily loaded set of relative communications. It follows the same null-until-loaded rule as
	 * the other relations.
	 *
     * Each child set below follows one rule: null means not yet loaded, and every accessor except
     * the isXInitialized ones loads the set on first use. A proxy is fetched before the set is
     * loaded.
     */
	private Set<DelivererRelativeCommunicationModel> delivererRelativeCommunications = null;

	/**
	 * Same lazy load as the other sets, under the relative communications key.
	 */
	@Override
	public int countDelivererRelativeCommunications() {
		if(isProxy()) commonCaller.fetchModel(this);
		if (delivererRelativeCommunications == null) {
			delivererRelativeCommunications = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DelivererRelativeCommunicationModel> delivererRelativeCommunicationsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS.getPropertyName());
				delivererRelativeCommunications.addAll(delivererRelativeCommunicationsCollection);
			}
		}
		return delivererRelativeCommunications.size();
	}

	@Override
	public Iterator<DelivererRelativeCommunicationModel> iterateDelivererRelativeCommunications() {
		if(isProxy()) commonCaller.fetchModel(this);
		if (delivererRelativeCommunications == null) {
			delivererRelativeCommunications = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DelivererRelativeCommunicationModel> delivererRelativeCommunicationsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS.getPropertyName());
				delivererRelativeCommunications.addAll(delivererRelativeCommunicationsCollection);
			}
		}
		return new ImmutableIterator<>(delivererRelativeCommunications);
	}

	@Override
	public Iterable<DelivererRelativeCommunicationModel> iterableDelivererRelativeCommunications() {
		return new IteratorIterable<>(iterateDelivererRelativeCommunications());
	}

	@Override
	public void addDelivererRelativeCommunication(DelivererRelativeCommunicationModel delivererRelativeCommunication) {
		if(isProxy()) commonCaller.fetchModel(this);
		if (delivererRelativeCommunications == null) {
			delivererRelativeCommunications = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DelivererRelativeCommunicationModel> delivererRelativeCommunicationsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS.getPropertyName());
				delivererRelativeCommunications.addAll(delivererRelativeCommunicationsCollection);
			}
		}
		if (delivererRelativeCommunications.contains(delivererRelativeCommunication)) return;
		delivererRelativeCommunications.add(delivererRelativeCommunication);
		fireValueChanged(DelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS, delivererRelativeCommunication, null);
		if (delivererRelativeCommunication != null) {
			delivererRelativeCommunication.setDeliverer(this);
		}
	}
        /**
         * Loads first, so removing a communication the server holds works even before the set was
         * touched; a missing one returns with no event.
         */
        @Override
    public void removeDelivererRelativeCommunication( final DelivererRelativeCommunicationModel delivererRelativeCommunication ) {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( delivererRelativeCommunications == null ) {
            delivererRelativeCommunications = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection delivererRelativeCommunicationsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS.getPropertyName() );
                delivererRelativeCommunications.addAll( delivererRelativeCommunicationsCollection );
            }
        }
        if ( !delivererRelativeCommunications.contains( delivererRelativeCommunication ) ) {
            return;
        }
        delivererRelativeCommunications.remove( delivererRelativeCommunication );
        fireValueChanged( DelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS, delivererRelativeCommunication, null );
        if ( delivererRelativeCommunication != null ) {
            delivererRelativeCommunication.setDeliverer( null );
        }
    }

        /**
         * The copy is taken after the load and before clear, so every server and local
         * communication is detached in the loop.
         */
        @Override
    public void clearDelivererRelativeCommunications() {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( delivererRelativeCommunications == null ) {
            delivererRelativeCommunications = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection delivererRelativeCommunicationsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS.getPropertyName() );
                delivererRelativeCommunications.addAll( delivererRelativeCommunicationsCollection );
            }
        }
        final ArrayList<DelivererRelativeCommunicationModel> oldDelivererRelativeCommunications = new ArrayList<>( delivererRelativeCommunications );

        delivererRelativeCommunications.clear();
        fireValueChanged( DelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS, null, null );
        for ( final DelivererRelativeCommunicationModel oldDelivererRelativeCommunication : oldDelivererRelativeCommunications ) {
            if ( oldDelivererRelativeCommunication != null ) {
                oldDelivererRelativeCommunication.setDeliverer( null );
            }
        }
    }

        @Override
    public boolean isDelivererRelativeCommunicationsEmpty() {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( delivererRelativeCommunications == null ) {
            delivererRelativeCommunications = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection delivererRelativeCommunicationsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS.getPropertyName() );
                delivererRelativeCommunications.addAll( delivererRelativeCommunicationsCollection );
            }
        }
        return delivererRelativeCommunications.isEmpty();
    }

        @Override
    public boolean containsDelivererRelativeCommunication( final DelivererRelativeCommunicationModel delivererRelativeCommunication ) {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( delivererRelativeCommunications == null ) {
            delivererRelativeCommunications = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection delivererRelativeCommunicationsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS.getPropertyName() );
                delivererRelativeCommunications.addAll( delivererRelativeCommunicationsCollection );
            }
        }
        return delivererRelativeCommunications.contains( delivererRelativeCommunication );
    }

        @Override
    public boolean isDelivererRelativeCommunicationsInitialized() {
        return delivererRelativeCommunications != null;
    }

    public static void attachDelivererRelativeCommunications( final Collection< ? extends DelivererModel> parents ) {
        attachDelivererRelativeCommunications( parents, false );
    }

    /**
     * Skips a loaded set unless forced; the proxy fetch still happens first for every valid
     * parent.
     */
    public static void attachDelivererRelativeCommunications( final Collection< ? extends DelivererModel> parents, final boolean forced ) {
        final Set<DelivererModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (final DelivererModel parent : parents) {
            if ( parent != null && parent.getId() != null && parent instanceof DelivererModelImpl ) {
                final DelivererModelImpl parentImpl = (DelivererModelImpl) parent;
                if ( parent.isProxy() ) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if ( !forced && parentImpl.delivererRelativeCommunications != null ) {
                    continue;
                }
                filteredParents.add( parentImpl );
                if ( commonCaller == null ) {
                    commonCaller = parentImpl.commonCaller;
                } else if ( commonCaller != parentImpl.commonCaller ) {
                    throw new RuntimeException();
                }
            }
        }
        if( !filteredParents.isEmpty()){
            final Collection<DelivererRelativeCommunicationModel> children = commonCaller.fetchChildrenByParents( filteredParents, DelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS.getPropertyName() );
            filteredParents.forEach( parent -> parent.delivererRelativeCommunications = new LinkedHashSet<>() );
            children.forEach( child -> {
                final DelivererModelImpl parent = (DelivererModelImpl) child.getDeliverer();
                if ( parent != null && parent.delivererRelativeCommunications != null ) {
                    parent.delivererRelativeCommunications.add( child );
                }
            } );
        }
    }
    @Override
    public String getBirthName() {
     if ( isProxy() ) {
                  commonCaller.fetchModel( this );
                }
        return birthName;
    }
    @Override
    public void setBirthName( final String birthName ){
     setBirthName(birthName,true);
    }
    /**
     * Same sequence as the other string setters: old value through the getter, null-safe equality,
     * dirty mark and ChangeSet bracket around the write, then the event.
     */
    private void setBirthName( final String birthName, final boolean setDirty ) {
        final String oldBirthName = getBirthName();
        if ( new EqualsBuilder().append( oldBirthName, birthName ).isEquals() ) {
            return;
        }
        if ( setDirty ) {
            setDirty( true );
            ChangeSet.startChange( this, DelivererModelEnum.BIRTH_NAME.getPropertyName() );
        }
     this.birthName = birthName;
        if ( setDirty ) {
            ChangeSet.finishChange();
        }
        fireValueChanged( DelivererModelEnum.BIRTH_NAME, birthName, oldBirthName );
     }
    /**
     * There is no lazy load of its own: only the proxy fetch, through the full state, fills this
     * reference.
     */
    @Override
    public CustomerModel getLogistican() {
     if ( isProxy() ) {
                  commonCaller.fetchModel( this );
                }
        return logistican;
    }
    @Override
    public void setLogistican( final CustomerModel logistican ){
     setLogistican(logistican,true);
    }
    private void setLogistican( final CustomerModel logistican, final boolean setDirty ) {
        // Reads through the getter so that a proxy is resolved and the real previous customer is
        // known.
        final CustomerModel oldLogistican = getLogistican();
        // Identity comparison: setting the same customer object again does nothing, not even on
        // the customers' lists.
        if ( oldLogistican == logistican ) {
            return;
        }
        // The old customer drops this deliverer before the dirty mark and the change record, so
        // this happens even when setDirty is false.
        if ( oldLogistican != null ) {
            oldLogistican.removeLogisticDeliverer( this );
        }
        if ( setDirty ) {
            setDirty( true );
            ChangeSet.startChange( this, DelivererModelEnum.LOGISTICAN.getPropertyName() );
        }

        this.logistican = logistican;
        if ( setDirty ) {
            ChangeSet.finishChange();
        }
        fireValueChanged( DelivererModelEnum.LOGISTICAN, logistican, oldLogistican );
        // Reads the field after the write. The new customer adds this deliverer after the event,
        // and a null argument simply leaves the old link removed.
        if ( this.logistican != null ) {
            this.logistican.addLogisticDeliverer( this );
        }
    }

     /**
      * Loaded locations, null until first use or attachLocations.
      */
     private Set<DelivererLocationModel> locations = null;

     /**
      * Example: a deliverer without an id returns 0 with no fetch; one with an id and an unloaded
      * set fetches once, and later calls return the cached size.
      */
     @Override
    public int countLocations() {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( locations == null ) {
            locations = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection locationsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.LOCATIONS.getPropertyName() );
                locations.addAll( locationsCollection );
            }
        }
        return locations.size();
    }

    @Override
    public Iterator<DelivererLocationModel> iterateLocations() {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( locations == null ) {
            locations = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection locationsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.LOCATIONS.getPropertyName() );
                locations.addAll( locationsCollection );
            }
        }
        return new ImmutableIterator<>( locations );
    }

    @Override
    public Iterable<DelivererLocationModel> iterableLocations() {
        return new IteratorIterable<>( iterateLocations() );
    }

    /**
     * Appends after the loaded locations. An equal location returns early, so neither the event
     * nor setDeliverer runs twice.
     */
    @Override
    public void addLocation( final DelivererLocationModel location ) {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( locations == null ) {
            locations = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection locationsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.LOCATIONS.getPropertyName() );
                locations.addAll( locationsCollection );
            }
        }
        if ( locations.contains( location ) ) {
            return;
        }
        locations.add( location );
        fireValueChanged( DelivererModelEnum.LOCATIONS, location, null );
        if ( location != null ) {
            location.setDeliverer( this );
        }
    }

    @Override
    public void removeLocation( final DelivererLocationModel location ) {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( locations == null ) {
            locations = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection locationsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.LOCATIONS.getPropertyName() );
                locations.addAll( locationsCollection );
            }
        }
        if ( !locations.contains( location ) ) {
            return;
        }
        locations.remove( location );
        fireValueChanged( DelivererModelEnum.LOCATIONS, location, null );
        if ( location != null ) {
            location.setDeliverer( null );
        }
    }

    /**
     * Clearing fetches the locations first when they are unloaded, so server locations are also
     * detached. One event fires before the detaching loop.
     */
    @Override
    public void clearLocations() {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( locations == null ) {
            locations = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection locationsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.LOCATIONS.getPropertyName() );
                locations.addAll( locationsCollection );
            }
        }
        final ArrayList<DelivererLocationModel> oldLocations = new ArrayList<>( locations );

        locations.clear();
        fireValueChanged( DelivererModelEnum.LOCATIONS, null, null );
        for ( final DelivererLocationModel oldLocation : oldLocations ) {
            if ( oldLocation != null ) {
                oldLocation.setDeliverer( null );
            }
        }
    }

    @Override
    public boolean isLocationsEmpty() {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( locations == null ) {
            locations = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection locationsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.LOCATIONS.getPropertyName() );
                locations.addAll( locationsCollection );
            }
        }
        return locations.isEmpty();
    }

    @Override
    public boolean containsLocation( final DelivererLocationModel location ) {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( locations == null ) {
            locations = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection locationsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.LOCATIONS.getPropertyName() );
                locations.addAll( locationsCollection );
            }
        }
        return locations.contains( location );
    }

    @Override
    public boolean isLocationsInitialized() {
        return locations != null;
    }

    public static void attachLocations( final Collection< ? extends DelivererModel> parents ) {
        attachLocations( parents, false );
    }

    /**
     * Selects unloaded deliverers, or all when forced, requires one shared caller, and distributes
     * the batch result by each location's deliverer.
     */
    public static void attachLocations( final Collection< ? extends DelivererModel> parents, final boolean forced ) {
        final Set<DelivererModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (final DelivererModel parent : parents) {
            if ( parent != null && parent.getId() != null && parent instanceof DelivererModelImpl ) {
                final DelivererModelImpl parentImpl = (DelivererModelImpl) parent;
                if ( parent.isProxy() ) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if ( !forced && parentImpl.locations != null ) {
                    continue;
                }
                filteredParents.add( parentImpl );
                if ( commonCaller == null ) {
                    commonCaller = parentImpl.commonCaller;
                } else if ( commonCaller != parentImpl.commonCaller ) {
                    throw new RuntimeException();
                }
            }
        }
        if( !filteredParents.isEmpty()){
            final Collection<DelivererLocationModel> children = commonCaller.fetchChildrenByParents( filteredParents, DelivererModelEnum.LOCATIONS.getPropertyName() );
            filteredParents.forEach( parent -> parent.locations = new LinkedHashSet<>() );
            children.forEach( child -> {
                final DelivererModelImpl parent = (DelivererModelImpl) child.getDeliverer();
                if ( parent != null && parent.locations != null ) {
                    parent.locations.add( child );
                }
            } );
        }
    }

     /**
      * Loaded max value sets, null until first use or attachMaxValueSets.
      */
     private Set<DelivererMaxValueSetModel> maxValueSets = null;

     /**
      * Proxy first, then a load only while null. A model without an id keeps an empty set that
      * never asks the server.
      */
     @Override
    public int countMaxValueSets() {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( maxValueSets == null ) {
            maxValueSets = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection maxValueSetsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.MAX_VALUE_SETS.getPropertyName() );
                maxValueSets.addAll( maxValueSetsCollection );
            }
        }
        return maxValueSets.size();
    }

    @Override
    public Iterator<DelivererMaxValueSetModel> iterateMaxValueSets() {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( maxValueSets == null ) {
            maxValueSets = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection maxValueSetsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.MAX_VALUE_SETS.getPropertyName() );
                maxValueSets.addAll( maxValueSetsCollection );
            }
        }
        return new ImmutableIterator<>( maxValueSets );
    }

    @Override
    public Iterable<DelivererMaxValueSetModel> iterableMaxValueSets() {
        return new IteratorIterable<>( iterateMaxValueSets() );
    }

    /**
     * An equal entry already in the set ends the call; a new one is appended, announced, then
     * linked to this deliverer.
     */
    @Override
    public void addMaxValueSet( final DelivererMaxValueSetModel maxValueSet ) {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( maxValueSets == null ) {
            maxValueSets = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection maxValueSetsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.MAX_VALUE_SETS.getPropertyName() );
                maxValueSets.addAll( maxValueSetsCollection );
            }
        }
        if ( maxValueSets.contains( maxValueSet ) ) {
            return;
        }
        maxValueSets.add( maxValueSet );
        fireValueChanged( DelivererModelEnum.MAX_VALUE_SETS, maxValueSet, null );
        if ( maxValueSet != null ) {
            maxValueSet.setDeliverer( this );
        }
    }

    @Override
    public void removeMaxValueSet( final DelivererMaxValueSetModel maxValueSet ) {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( maxValueSets == null ) {
            maxValueSets = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection maxValueSetsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.MAX_VALUE_SETS.getPropertyName() );
                maxValueSets.addAll( maxValueSetsCollection );
            }
        }
        if ( !maxValueSets.contains( maxValueSet ) ) {
            return;
        }
        maxValueSets.remove( maxValueSet );
        fireValueChanged( DelivererModelEnum.MAX_VALUE_SETS, maxValueSet, null );
        if ( maxValueSet != null ) {
            maxValueSet.setDeliverer( null );
        }
    }

    /**
     * Copy, clear, one event, then detach each former entry; the copy is what keeps them reachable
     * after clear.
     */
    @Override
    public void clearMaxValueSets() {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( maxValueSets == null ) {
            maxValueSets = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection maxValueSetsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.MAX_VALUE_SETS.getPropertyName() );
                maxValueSets.addAll( maxValueSetsCollection );
            }
        }
        final ArrayList<DelivererMaxValueSetModel> oldMaxValueSets = new ArrayList<>( maxValueSets );

        maxValueSets.clear();
        fireValueChanged( DelivererModelEnum.MAX_VALUE_SETS, null, null );
        for ( final DelivererMaxValueSetModel oldMaxValueSet : oldMaxValueSets ) {
            if ( oldMaxValueSet != null ) {
                oldMaxValueSet.setDeliverer( null );
            }
        }
    }

    @Override
    public boolean isMaxValueSetsEmpty() {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( maxValueSets == null ) {
            maxValueSets = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection maxValueSetsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.MAX_VALUE_SETS.getPropertyName() );
                maxValueSets.addAll( maxValueSetsCollection );
            }
        }
        return maxValueSets.isEmpty();
    }

    @Override
    public boolean containsMaxValueSet( final DelivererMaxValueSetModel maxValueSet ) {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( maxValueSets == null ) {
            maxValueSets = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection maxValueSetsCollection = commonCaller.fetchChildren( this, DelivererModelEnum.MAX_VALUE_SETS.getPropertyName() );
                maxValueSets.addAll( maxValueSetsCollection );
            }
        }
        return maxValueSets.contains( maxValueSet );
    }

    @Override
    public boolean isMaxValueSetsInitialized() {
        return maxValueSets != null;
    }

    public static void attachMaxValueSets( final Collection< ? extends DelivererModel> parents ) {
        attachMaxValueSets( parents, false );
    }

    /**
     * Mixed callers throw only among selected deliverers; a loaded deliverer is skipped before the
     * check unless forced.
     */
    public static void attachMaxValueSets( final Collection< ? extends DelivererModel> parents, final boolean forced ) {
        final Set<DelivererModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (final DelivererModel parent : parents) {
            if ( parent != null && parent.getId() != null && parent instanceof DelivererModelImpl ) {
                final DelivererModelImpl parentImpl = (DelivererModelImpl) parent;
                if ( parent.isProxy() ) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if ( !forced && parentImpl.maxValueSets != null ) {
                    continue;
                }
                filteredParents.add( parentImpl );
                if ( commonCaller == null ) {
                    commonCaller = parentImpl.commonCaller;
                } else if ( commonCaller != parentImpl.commonCaller ) {
                    throw new RuntimeException();
                }
            }
        }
        if( !filteredParents.isEmpty()){
            final Collection<DelivererMaxValueSetModel> children = commonCaller.fetchChildrenByParents( filteredParents, DelivererModelEnum.MAX_VALUE_SETS.getPropertyName() );
            filteredParents.forEach( parent -> parent.maxValueSets = new LinkedHashSet<>() );
            children.forEach( child -> {
                final DelivererModelImpl parent = (DelivererModelImpl) child.getDeliverer();
                if ( parent != null && parent.maxValueSets != null ) {
                    parent.maxValueSets.add( child );
                }
            } );
        }
    }

    /**
     * Histories load lazily under the same rule: null until the first count or iteration, and left
     * empty without a fetch when there is no id.
     *
     * Null means "not loaded yet", not "no histories". The null check in
     * isDelivererHistoriesInitialized and in the attach method depends on this distinction.
     */
    private Set<DelivererHistoryModel> delivererHistories = null;
        /**
         * Lazy load under the histories key; the raw collection from fetchChildren is merged as it
         * is.
         */
        @Override
    public int countDelivererHistories() {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( delivererHistories == null ) {
            delivererHistories = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection delivererHistoriesCollection = commonCaller.fetchChildren( this, DelivererModelEnum.DELIVERER_HISTORIES.getPropertyName() );
                delivererHistories.addAll( delivererHistoriesCollection );
            }
        }
        return delivererHistories.size();
    }

        /**
         * Iterates in fetch order, followed by histories added through addDelivererHistorie.
         */
        @Override
    public Iterator<DelivererHistoryModel> iterateDelivererHistories() {
        if ( isProxy() ) {
            commonCaller.fetchModel( this );
        }
        if ( delivererHistories == null ) {
            delivererHistories = new LinkedHashSet<>();
            if ( getId() != null ) {
                final Collection delivererHistoriesCollection = commonCaller.fetchChildren( this, DelivererModelEnum.DELIVERER_HISTORIES.getPropertyName() );
                delivererHistories.addAll( delivererHistoriesCollection );
            }
        }
        return new ImmutableIterator<>( delivererHistories );
    }


    /**
     * Applicant data, held as plain values and read after the proxy is resolved.
     */
    private String applicantNumber;
    private String applicantHash;
    private String applicantSalt;
    private Date applicantConfirmed;
    private String applicantDescription;

    /**
     * Loaded feedbacks, null until first use or attachFeedbacks; setProxy(true) resets it.
     */
    private Set<DelivererApplicantFeedbackModel> feedbacks = null;

    private DelivererSource source;

    private Date releasedFromWorkDate;

    /**
     * Boolean with three states: null, true and false. EqualsBuilder keeps null apart from false.
     */
    private Boolean fieldWorker;

//	<editor-fold desc="FieldWorkerRewards">			
    private Set<DelivererFieldWorkerRewardModel> fieldWorkerRewards = null;

    /**
     * Calls iterateDelivererHistories now, so the load happens when the Iterable is created, not
     * when the loop starts.
     */
    @Override
    public Iterable<DelivererHistoryModel> iterableDelivererHistories() {
        return new IteratorIterable<DelivererHistoryModel>(iterateDelivererHistories());
    }

    /**
     * Adds one history after loading. A duplicate returns without an event, and a new one is
     * announced before its deliverer is set to this model.
     */
    @Override
    public void addDelivererHistorie(DelivererHistoryModel delivererHistorie) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(delivererHistories == null) {
            delivererHistories = new LinkedHashSet<DelivererHistoryModel>();
            if(getId() != null) {
                Collection<DelivererHistoryModel> delivererHistoriesCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_HISTORIES.getPropertyName());
                delivererHistories.addAll(delivererHistoriesCollection);
            }
        }
        if(delivererHistories.contains(delivererHistorie)) {
            return;
        }
        delivererHistories.add(delivererHistorie);
        fireValueChanged(DelivererModelEnum.DELIVERER_HISTORIES, delivererHistorie, null);
        if(delivererHistorie != null) {
            delivererHistorie.setDeliverer(this);
        }
    }

    @Override
    public void removeDelivererHistorie(DelivererHistoryModel delivererHistorie) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(delivererHistories == null) {
            delivererHistories = new LinkedHashSet<DelivererHistoryModel>();
            if(getId() != null) {
                Collection<DelivererHistoryModel> delivererHistoriesCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_HISTORIES.getPropertyName());
                delivererHistories.addAll(delivererHistoriesCollection);
            }
        }
        if(!delivererHistories.contains(delivererHistorie)) {
            return;
        }
        delivererHistories.remove(delivererHistorie);
        fireValueChanged(DelivererModelEnum.DELIVERER_HISTORIES, delivererHistorie, null);
        if(delivererHistorie != null) {
            delivererHistorie.setDeliverer(null);
        }
    }

    /**
     * The list copy holds the former histories while the set is cleared, then each non-null one is
     * detached.
     */
    @Override
    public void clearDelivererHistories() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(delivererHistories == null) {
            delivererHistories = new LinkedHashSet<DelivererHistoryModel>();
            if(getId() != null) {
                Collection<DelivererHistoryModel> delivererHistoriesCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_HISTORIES.getPropertyName());
                delivererHistories.addAll(delivererHistoriesCollection);
            }
        }
        final ArrayList<DelivererHistoryModel> oldDelivererHistories = new ArrayList(delivererHistories);
        delivererHistories.clear();
        fireValueChanged(DelivererModelEnum.DELIVERER_HISTORIES, null, null);
        for(DelivererHistoryModel oldDelivererHistorie : oldDelivererHistories) {
            if(oldDelivererHistorie != null) {
                oldDelivererHistorie.setDeliverer(null);
            }
        }
    }

    @Override
    public boolean isDelivererHistoriesEmpty() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(delivererHistories == null) {
            delivererHistories = new LinkedHashSet<DelivererHistoryModel>();
            if(getId() != null) {
                Collection<DelivererHistoryModel> delivererHistoriesCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_HISTORIES.getPropertyName());
                delivererHistories.addAll(delivererHistoriesCollection);
            }
        }
        return delivererHistories.isEmpty();
    }

    @Override
    public boolean containsDelivererHistorie(DelivererHistoryModel delivererHistorie) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(delivererHistories == null) {
            delivererHistories = new LinkedHashSet<DelivererHistoryModel>();
            if(getId() != null) {
                Collection<DelivererHistoryModel> delivererHistoriesCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_HISTORIES.getPropertyName());
                delivererHistories.addAll(delivererHistoriesCollection);
            }
        }
        return delivererHistories.contains(delivererHistorie);
    }

    @Override
    public boolean isDelivererHistoriesInitialized() {
        return delivererHistories != null;
    }

    public static void attachDelivererHistories(Collection<? extends DelivererModel> parents) {
        attachDelivererHistories(parents,false);
    }

    /**
     * Same batch rules as the other attach methods: invalid parents are skipped, proxies resolved,
     * loaded sets kept unless forced, and one caller required.
     */
    public static void attachDelivererHistories(Collection<? extends DelivererModel> parents,boolean forced) {
        Set<DelivererModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for(DelivererModel parent : parents) {
            if(parent != null && parent.getId() != null && parent instanceof DelivererModelImpl) {
                DelivererModelImpl parentImpl = (DelivererModelImpl)parent;
                if(parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if(!forced && parentImpl.delivererHistories != null) {
                    continue;
                }
                filteredParents.add(parentImpl);
                if(commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else {
                    if(commonCaller != parentImpl.commonCaller) {
                        throw new RuntimeException();
                    }
                }
            }
        }
        if(!filteredParents.isEmpty()) {
            Collection<DelivererHistoryModel> children = commonCaller.fetchChildrenByParents(filteredParents, DelivererModelEnum.DELIVERER_HISTORIES.getPropertyName());
            filteredParents.forEach((parent)->{
                parent.delivererHistories =  new LinkedHashSet<DelivererHistoryModel>();
            });
            children.forEach((child)->{
                DelivererModelImpl parent = (DelivererModelImpl)child.getDeliverer();
                if(parent != null && parent.delivererHistories != null) {
                    parent.delivererHistories.add(child);
                }
            });
        }
    }

    @Override
    public String getApplicantNumber() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return applicantNumber;
    }

    @Override
    public void setApplicantNumber(String applicantNumber) {
        setApplicantNumber(applicantNumber,true);
    }

    /**
     * Same sequence as the other string setters; equal values, including two nulls, change
     * nothing.
     */
    private void setApplicantNumber(String applicantNumber, boolean setDirty) {
        final String oldApplicantNumber = getApplicantNumber();
        if(new EqualsBuilder().append(oldApplicantNumber, applicantNumber).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererModelEnum.APPLICANT_NUMBER.getPropertyName());
        }
        this.applicantNumber = applicantNumber;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererModelEnum.APPLICANT_NUMBER, applicantNumber, oldApplicantNumber);
    }

    @Override
    public String getApplicantHash() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return applicantHash;
    }

    @Override
    public void setApplicantHash(String applicantHash) {
        setApplicantHash(applicantHash,true);
    }

    /**
     * Compared and stored exactly as given; this model neither computes nor checks the value.
     */
    private void setApplicantHash(String applicantHash, boolean setDirty) {
        final String oldApplicantHash = getApplicantHash();
        if(new EqualsBuilder().append(oldApplicantHash, applicantHash).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererModelEnum.APPLICANT_HASH.getPropertyName());
        }
        this.applicantHash = applicantHash;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererModelEnum.APPLICANT_HASH, applicantHash, oldApplicantHash);
    }

    @Override
    public String getApplicantSalt() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return applicantSalt;
    }

    @Override
    public void setApplicantSalt(String applicantSalt) {
        setApplicantSalt(applicantSalt,true);
    }

    private void setApplicantSalt(String applicantSalt, boolean setDirty) {
        final String oldApplicantSalt = getApplicantSalt();
        if(new EqualsBuilder().append(oldApplicantSalt, applicantSalt).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererModelEnum.APPLICANT_SALT.getPropertyName());
        }
        this.applicantSalt = applicantSalt;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererModelEnum.APPLICANT_SALT, applicantSalt, oldApplicantSalt);
    }

    @Override
    public Date getApplicantConfirmed() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return applicantConfirmed;
    }

    @Override
    public void setApplicantConfirmed(Date applicantConfirmed) {
        setApplicantConfirmed(applicantConfirmed,true);
    }

    /**
     * Date values compare by instant, so a distinct Date for the same moment is no change and the
     * old object stays.
     */
    private void setApplicantConfirmed(Date applicantConfirmed, boolean setDirty) {
        final Date oldApplicantConfirmed = getApplicantConfirmed();
        if(new EqualsBuilder().append(oldApplicantConfirmed, applicantConfirmed).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererModelEnum.APPLICANT_CONFIRMED.getPropertyName());
        }
        this.applicantConfirmed = applicantConfirmed;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererModelEnum.APPLICANT_CONFIRMED, applicantConfirmed, oldApplicantConfirmed);
    }

    @Override
    public String getApplicantDescription() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return applicantDescription;
    }

    @Override
    public void setApplicantDescription(String applicantDescription) {
        setApplicantDescription(applicantDescription,true);
    }

    private void setApplicantDescription(String applicantDescription, boolean setDirty) {
        final String oldApplicantDescription = getApplicantDescription();
        if(new EqualsBuilder().append(oldApplicantDescription, applicantDescription).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererModelEnum.APPLICANT_DESCRIPTION.getPropertyName());
        }
        this.applicantDescription = applicantDescription;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererModelEnum.APPLICANT_DESCRIPTION, applicantDescription, oldApplicantDescription);
    }

    /**
     * Example: feedbacks null and id 5, and the server returns three feedbacks, so the result is
     * 3. A later call returns 3 from the loaded set.
     */
    @Override
    public int countFeedbacks() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(feedbacks == null) {
            feedbacks = new LinkedHashSet<DelivererApplicantFeedbackModel>();
            if(getId() != null) {
                Collection<DelivererApplicantFeedbackModel> feedbacksCollection = commonCaller.fetchChildren(this, DelivererModelEnum.FEEDBACKS.getPropertyName());
                feedbacks.addAll(feedbacksCollection);
            }
        }
        return feedbacks.size();
    }

    @Override
    public Iterator<DelivererApplicantFeedbackModel> iterateFeedbacks() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(feedbacks == null) {
            feedbacks = new LinkedHashSet<DelivererApplicantFeedbackModel>();
            if(getId() != null) {
                Collection<DelivererApplicantFeedbackModel> feedbacksCollection = commonCaller.fetchChildren(this, DelivererModelEnum.FEEDBACKS.getPropertyName());
                feedbacks.addAll(feedbacksCollection);
            }
        }
        return new ImmutableIterator<DelivererApplicantFeedbackModel>(feedbacks);
    }

    @Override
    public Iterable<DelivererApplicantFeedbackModel> iterableFeedbacks() {
        return new IteratorIterable<DelivererApplicantFeedbackModel>(iterateFeedbacks());
    }

    /**
     * A duplicate feedback returns before the event; otherwise it is appended and then pointed at
     * this deliverer.
     */
    @Override
    public void addFeedback(DelivererApplicantFeedbackModel feedback) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(feedbacks == null) {
            feedbacks = new LinkedHashSet<DelivererApplicantFeedbackModel>();
            if(getId() != null) {
                Collection<DelivererApplicantFeedbackModel> feedbacksCollection = commonCaller.fetchChildren(this, DelivererModelEnum.FEEDBACKS.getPropertyName());
                feedbacks.addAll(feedbacksCollection);
            }
        }
        if(feedbacks.contains(feedback)) {
            return;
        }
        feedbacks.add(feedback);
        fireValueChanged(DelivererModelEnum.FEEDBACKS, feedback, null);
        if(feedback != null) {
            feedback.setDeliverer(this);
        }
    }

    @Override
    public void removeFeedback(DelivererApplicantFeedbackModel feedback) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(feedbacks == null) {
            feedbacks = new LinkedHashSet<DelivererApplicantFeedbackModel>();
            if(getId() != null) {
                Collection<DelivererApplicantFeedbackModel> feedbacksCollection = commonCaller.fetchChildren(this, DelivererModelEnum.FEEDBACKS.getPropertyName());
                feedbacks.addAll(feedbacksCollection);
            }
        }
        if(!feedbacks.contains(feedback)) {
            return;
        }
        feedbacks.remove(feedback);
        fireValueChanged(DelivererModelEnum.FEEDBACKS, feedback, null);
        if(feedback != null) {
            feedback.setDeliverer(null);
        }
    }

    /**
     * One event for the whole clear, then each former feedback is detached from the copied list.
     */
    @Override
    public void clearFeedbacks() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(feedbacks == null) {
            feedbacks = new LinkedHashSet<DelivererApplicantFeedbackModel>();
            if(getId() != null) {
                Collection<DelivererApplicantFeedbackModel> feedbacksCollection = commonCaller.fetchChildren(this, DelivererModelEnum.FEEDBACKS.getPropertyName());
                feedbacks.addAll(feedbacksCollection);
            }
        }
        final ArrayList<DelivererApplicantFeedbackModel> oldFeedbacks = new ArrayList(feedbacks);
        feedbacks.clear();
        fireValueChanged(DelivererModelEnum.FEEDBACKS, null, null);
        for(DelivererApplicantFeedbackModel oldFeedback : oldFeedbacks) {
            if(oldFeedback != null) {
                oldFeedback.setDeliverer(null);
            }
        }
    }

    @Override
    public boolean isFeedbacksEmpty() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(feedbacks == null) {
            feedbacks = new LinkedHashSet<DelivererApplicantFeedbackModel>();
            if(getId() != null) {
                Collection<DelivererApplicantFeedbackModel> feedbacksCollection = commonCaller.fetchChildren(this, DelivererModelEnum.FEEDBACKS.getPropertyName());
                feedbacks.addAll(feedbacksCollection);
            }
        }
        return feedbacks.isEmpty();
    }

    @Override
    public boolean containsFeedback(DelivererApplicantFeedbackModel feedback) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(feedbacks == null) {
            feedbacks = new LinkedHashSet<DelivererApplicantFeedbackModel>();
            if(getId() != null) {
                Collection<DelivererApplicantFeedbackModel> feedbacksCollection = commonCaller.fetchChildren(this, DelivererModelEnum.FEEDBACKS.getPropertyName());
                feedbacks.addAll(feedbacksCollection);
            }
        }
        return feedbacks.contains(feedback);
    }

    @Override
    public boolean isFeedbacksInitialized() {
        return feedbacks != null;
    }

    public static void attachFeedbacks(Collection<? extends DelivererModel> parents) {
        attachFeedbacks(parents,false);
    }

    /**
     * Skips a loaded set unless forced, requires one caller among the selected deliverers, and
     * leaves selected deliverers with no feedback holding empty sets.
     */
    public static void attachFeedbacks(Collection<? extends DelivererModel> parents,boolean forced) {
        Set<DelivererModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for(DelivererModel parent : parents) {
            if(parent != null && parent.getId() != null && parent instanceof DelivererModelImpl) {
                DelivererModelImpl parentImpl = (DelivererModelImpl)parent;
                if(parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if(!forced && parentImpl.feedbacks != null) {
                    continue;
                }
                filteredParents.add(parentImpl);
                if(commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else {
                    if(commonCaller != parentImpl.commonCaller) {
                        throw new RuntimeException();
                    }
                }
            }
        }
        if(!filteredParents.isEmpty()) {
            Collection<DelivererApplicantFeedbackModel> children = commonCaller.fetchChildrenByParents(filteredParents, DelivererModelEnum.FEEDBACKS.getPropertyName());
            filteredParents.forEach((parent)->{
                parent.feedbacks =  new LinkedHashSet<DelivererApplicantFeedbackModel>();
            });
            children.forEach((child)->{
                DelivererModelImpl parent = (DelivererModelImpl)child.getDeliverer();
                if(parent != null && parent.feedbacks != null) {
                    parent.feedbacks.add(child);
                }
            });
        }
    }

    @Override
    public DelivererSource getSource() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return source;
    }

    @Override
    public void setSource(DelivererSource source) {
        setSource(source,true);
    }

    /**
     * Compared with equals; assigning the current source again returns early, with no dirty mark.
     */
    private void setSource(DelivererSource source, boolean setDirty) {
        final DelivererSource oldSource = getSource();
        if(new EqualsBuilder().append(oldSource, source).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererModelEnum.SOURCE.getPropertyName());
        }
        this.source = source;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererModelEnum.SOURCE, source, oldSource);
    }

    @Override
    public Date getReleasedFromWorkDate() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return releasedFromWorkDate;
    }

    @Override
    public void setReleasedFromWorkDate(Date releasedFromWorkDate) {
        setReleasedFromWorkDate(releasedFromWorkDate,true);
    }

    /**
     * Date compared by instant; null and a date are different, so clearing the date is recorded as
     * a change.
     */
    private void setReleasedFromWorkDate(Date releasedFromWorkDate, boolean setDirty) {
        final Date oldReleasedFromWorkDate = getReleasedFromWorkDate();
        if(new EqualsBuilder().append(oldReleasedFromWorkDate, releasedFromWorkDate).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererModelEnum.RELEASED_FROM_WORK_DATE.getPropertyName());
        }
        this.releasedFromWorkDate = releasedFromWorkDate;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererModelEnum.RELEASED_FROM_WORK_DATE, releasedFromWorkDate, oldReleasedFromWorkDate);
    }

    @Override
    public Boolean getFieldWorker() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return fieldWorker;
    }

    @Override
    public void setFieldWorker(Boolean fieldWorker) {
        setFieldWorker(fieldWorker,true);
    }

    /**
     * Null, TRUE and FALSE are three distinct values for EqualsBuilder, so each move between them
     * is recorded.
     */
    private void setFieldWorker(Boolean fieldWorker, boolean setDirty) {
        final Boolean oldFieldWorker = getFieldWorker();
        if(new EqualsBuilder().append(oldFieldWorker, fieldWorker).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererModelEnum.FIELD_WORKER.getPropertyName());
        }
        this.fieldWorker = fieldWorker;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererModelEnum.FIELD_WORKER, fieldWorker, oldFieldWorker);
    }

    /**
     * Proxy first, then the load while null, under the field worker rewards key.
     */
    @Override
    public int countFieldWorkerRewards() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(fieldWorkerRewards == null) {
            fieldWorkerRewards = new LinkedHashSet<DelivererFieldWorkerRewardModel>();
            if(getId() != null) {
                Collection<DelivererFieldWorkerRewardModel> fieldWorkerRewardsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.FIELD_WORKER_REWARDS.getPropertyName());
                fieldWorkerRewards.addAll(fieldWorkerRewardsCollection);
            }
        }
        return fieldWorkerRewards.size();
    }

    @Override
    public Iterator<DelivererFieldWorkerRewardModel> iterateFieldWorkerRewards() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(fieldWorkerRewards == null) {
            fieldWorkerRewards = new LinkedHashSet<DelivererFieldWorkerRewardModel>();
            if(getId() != null) {
                Collection<DelivererFieldWorkerRewardModel> fieldWorkerRewardsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.FIELD_WORKER_REWARDS.getPropertyName());
                fieldWorkerRewards.addAll(fieldWorkerRewardsCollection);
            }
        }
        return new ImmutableIterator<DelivererFieldWorkerRewardModel>(fieldWorkerRewards);
    }

	@Override
	public Iterable<DelivererFieldWorkerRewardModel> iterableFieldWorkerRewards() {
		return new IteratorIterable<>(iterateFieldWorkerRewards());
	}

	

	/**
	 * Inside the load block, the local collection named fieldWorkerRewards shadows the field,
	 * which is why the field is reached there as this.fieldWorkerRewards.
	 */
	@Override
	public void addFieldWorkerReward(DelivererFieldWorkerRewardModel fieldWorkerReward) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		if (this.fieldWorkerRewards == null) {
			this.fieldWorkerRewards = new LinkedHashSet<>();

			if (getId() != null) {
				Collection<DelivererFieldWorkerRewardModel> fieldWorkerRewards = this.commonCaller.fetchChildren(this, DelivererModelEnum.FIELD_WORKER_REWARDS.getPropertyName());
				this.fieldWorkerRewards.addAll(fieldWorkerRewards);
			}
		}
		
		if (this.fieldWorkerRewards.contains(fieldWorkerReward)) {
			return;
		}
		
		this.fieldWorkerRewards.add(fieldWorkerReward);
		
		fireValueChanged(DelivererModelEnum.FIELD_WORKER_REWARDS, fieldWorkerReward, null);
		
		if (fieldWorkerReward != null) {
			fieldWorkerReward.setDeliverer(this);
		}
	}

	@Override
	public void removeFieldWorkerReward(DelivererFieldWorkerRewardModel fieldWorkerReward) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		if (this.fieldWorkerRewards == null) {
			this.fieldWorkerRewards = new LinkedHashSet<>();

			if (getId() != null) {
				Collection<DelivererFieldWorkerRewardModel> fieldWorkerRewards = this.commonCaller.fetchChildren(this, DelivererModelEnum.FIELD_WORKER_REWARDS.getPropertyName());
				this.fieldWorkerRewards.addAll(fieldWorkerRewards);
			}
		}
		
		// Outside the load block the bare name refers to the field again, because the local
		// variable exists only inside that block.
		if (!fieldWorkerRewards.contains(fieldWorkerReward)) {
			return;
		}
		
		this.fieldWorkerRewards.remove(fieldWorkerReward);
		
		fireValueChanged(DelivererModelEnum.FIELD_WORKER_REWARDS, fieldWorkerReward, null);
		
		if (fieldWorkerReward != null) {
			fieldWorkerReward.setDeliverer(null);
		}
	}

	/**
	 * Loads if needed, copies, clears, fires one event, then detaches each former reward.
	 */
	@Override
	public void clearFieldWorkerRewards() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		if (this.fieldWorkerRewards == null) {
			this.fieldWorkerRewards = new LinkedHashSet<>();

			if (getId() != null) {
				Collection<DelivererFieldWorkerRewardModel> fieldWorkerRewards = this.commonCaller.fetchChildren(this, DelivererModelEnum.FIELD_WORKER_REWARDS.getPropertyName());
				this.fieldWorkerRewards.addAll(fieldWorkerRewards);
			}
		}
		
		ArrayList<DelivererFieldWorkerRewardModel> oldFieldWorkerRewards = new ArrayList<>(this.fieldWorkerRewards);
		
		this.fieldWorkerRewards.clear();
		
		fireValueChanged(DelivererModelEnum.FIELD_WORKER_REWARDS, null, null);
		
		for (DelivererFieldWorkerRewardModel oldFieldWorkerReward : oldFieldWorkerRewards) {
			if (oldFieldWorkerReward != null) {
				oldFieldWorkerReward.setDeliverer(null);
			}
		}
	}

	@Override
	public boolean isFieldWorkerRewardsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		if (this.fieldWorkerRewards == null) {
			this.fieldWorkerRewards = new LinkedHashSet<>();

			if (getId() != null) {
				Collection<DelivererFieldWorkerRewardModel> fieldWorkerRewards = this.commonCaller.fetchChildren(this, DelivererModelEnum.FIELD_WORKER_REWARDS.getPropertyName());
				this.fieldWorkerRewards.addAll(fieldWorkerRewards);
			}
		}
		
		return this.fieldWorkerRewards.isEmpty();
	}

	@Override
	public boolean containsFieldWorkerReward(DelivererFieldWorkerRewardModel fieldWorkerReward) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		if (this.fieldWorkerRewards == null) {
			this.fieldWorkerRewards = new LinkedHashSet<>();

			if (getId() != null) {
				Collection<DelivererFieldWorkerRewardModel> fieldWorkerRewards = this.commonCaller.fetchChildren(this, DelivererModelEnum.FIELD_WORKER_REWARDS.getPropertyName());
				this.fieldWorkerRewards.addAll(fieldWorkerRewards);
			}
		}
		
		return this.fieldWorkerRewards.contains(fieldWorkerReward);
	}

	@Override
	public boolean isFieldWorkerRewardsInitialized() {
		return this.fieldWorkerRewards != null;
	}

	public static void attachFieldWorkerRewards(Collection<? extends DelivererModel> parents) {
		attachFieldWorkerRewards(parents, false);
	}

	/**
	 * The annotation silences raw and unchecked warnings; the logic matches the other attach
	 * methods, with early continue and return.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void attachFieldWorkerRewards(Collection<? extends DelivererModel> parents, boolean forced) {
		Set<DelivererModelImpl> filteredParents = new HashSet<>();
		
		CommonCaller commonCaller = null;

		for (DelivererModel parent : parents) {
			if (parent == null || parent.getId() == null || !(parent instanceof DelivererModelImpl)) {
				continue;
			}
			
			DelivererModelImpl parentImpl = (DelivererModelImpl)parent;
			
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}

			if (!forced && parentImpl.fieldWorkerRewards != null) {
				continue;
			}

			filteredParents.add(parentImpl);

			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			}
			else if (commonCaller != parentImpl.commonCaller) {
				throw new RuntimeException();
			}
		}
		
		if (filteredParents.isEmpty()) {
			return;
		}

		Collection<DelivererFieldWorkerRewardModel> children = commonCaller.fetchChildrenByParents(filteredParents, DelivererModelEnum.FIELD_WORKER_REWARDS.getPropertyName());
	
		filteredParents.forEach(parent -> parent.fieldWorkerRewards = new LinkedHashSet<>());

		children.forEach(child -> {
			DelivererModelImpl parent = (DelivererModelImpl)child.getDeliverer();

			if (parent != null && parent.fieldWorkerRewards != null) {
				parent.fieldWorkerRewards.add(child);
			}
		});
	}

//	</editor-fold>
//	<editor-fold desc="EquipmentRequests">			

	private Set<EquipmentRequestModel> equipmentRequests = null;

	/**
	 * Inside the load block the local collection shadows the field, so the field is reached as
	 * this.equipmentRequests.
	 */
	@Override
	public int countEquipmentRequests() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		if (this.equipmentRequests == null) {
			this.equipmentRequests = new LinkedHashSet<>();

			if (getId() != null) {
				Collection<EquipmentRequestModel> equipmentRequests = this.commonCaller.fetchChildren(this, DelivererModelEnum.EQUIPMENT_REQUESTS.getPropertyName());
				this.equipmentRequests.addAll(equipmentRequests);
			}
		}
		
		return this.equipmentRequests.size();
	}

	@Override
	public Iterator<EquipmentRequestModel> iterateEquipmentRequests() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.equipmentRequests == null) {
			this.equipmentRequests = new LinkedHashSet<>();

			if (getId() != null) {
				Collection<EquipmentRequestModel> equipmentRequests = this.commonCaller.fetchChildren(this, DelivererModelEnum.EQUIPMENT_REQUESTS.getPropertyName());
				this.equipmentRequests.addAll(equipmentRequests);
			}
		}
		
		return new ImmutableIterator<>(this.equipmentRequests);
	}

	@Override
	public Iterable<EquipmentRequestModel> iterableEquipmentRequests() {
		return new IteratorIterable<>(iterateEquipmentRequests());
	}

	

	/**
	 * A duplicate request ends here. A new one is appended, announced, then linked to this
	 * deliverer.
	 */
	@Override
	public void addEquipmentRequest(EquipmentRequestModel equipmentRequest) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		if (this.equipmentRequests == null) {
			this.equipmentRequests = new LinkedHashSet<>();

			if (getId() != null) {
				Collection<EquipmentRequestModel> equipmentRequests = this.commonCaller.fetchChildren(this, DelivererModelEnum.EQUIPMENT_REQUESTS.getPropertyName());
				this.equipmentRequests.addAll(equipmentRequests);
			}
		}
		
		if (this.equipmentRequests.contains(equipmentRequest)) {
			return;
		}
		
		this.equipmentRequests.add(equipmentRequest);
		
		fireValueChanged(DelivererModelEnum.EQUIPMENT_REQUESTS, equipmentRequest, null);
		
		if (equipmentRequest != null) {
			equipmentRequest.setDeliverer(this);
		}
	}

	@Override
	public void removeEquipmentRequest(EquipmentRequestModel equipmentRequest) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		if (this.equipmentRequests == null) {
			this.equipmentRequests = new LinkedHashSet<>();

			if (getId() != null) {
				Collection<EquipmentRequestModel> equipmentRequests = this.commonCaller.fetchChildren(this, DelivererModelEnum.EQUIPMENT_REQUESTS.getPropertyName());
				this.equipmentRequests.addAll(equipmentRequests);
			}
		}
		
		// The bare name here is the field again; the local collection exists only inside the load
		// block above.
		if (!equipmentRequests.contains(equipmentRequest)) {
			return;
		}
		
		this.equipmentRequests.remove(equipmentRequest);
		
		fireValueChanged(DelivererModelEnum.EQUIPMENT_REQUESTS, equipmentRequest, null);
		
		if (equipmentRequest != null) {
			equipmentRequest.setDeliverer(null);
		}
	}

	/**
	 * The copy keeps the old requests for the detaching loop; one event precedes it.
	 */
	@Override
	public void clearEquipmentRequests() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		if (this.equipmentRequests == null) {
			this.equipmentRequests = new LinkedHashSet<>();

			if (getId() != null) {
				Collection<EquipmentRequestModel> equipmentRequests = this.commonCaller.fetchChildren(this, DelivererModelEnum.EQUIPMENT_REQUESTS.getPropertyName());
				this.equipmentRequests.addAll(equipmentRequests);
			}
		}
		
		ArrayList<EquipmentRequestModel> oldEquipmentRequests = new ArrayList<>(this.equipmentRequests);
		
		this.equipmentRequests.clear();
		
		fireValueChanged(DelivererModelEnum.EQUIPMENT_REQUESTS, null, null);
		
		for (EquipmentRequestModel oldEquipmentRequest : oldEquipmentRequests) {
			if (oldEquipmentRequest != null) {
				oldEquipmentRequest.setDeliverer(null);
			}
		}
	}

	@Override
	public boolean isEquipmentRequestsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		if (this.equipmentRequests == null) {
			this.equipmentRequests = new LinkedHashSet<>();

			if (getId() != null) {
				Collection<EquipmentRequestModel> equipmentRequests = this.commonCaller.fetchChildren(this, DelivererModelEnum.EQUIPMENT_REQUESTS.getPropertyName());
				this.equipmentRequests.addAll(equipmentRequests);
			}
		}
		
		return this.equipmentRequests.isEmpty();
	}

	@Override
	public boolean containsEquipmentRequest(EquipmentRequestModel equipmentRequest) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		if (this.equipmentRequests == null) {
			this.equipmentRequests = new LinkedHashSet<>();

			if (getId() != null) {
				Collection<EquipmentRequestModel> equipmentRequests = this.commonCaller.fetchChildren(this, DelivererModelEnum.EQUIPMENT_REQUESTS.getPropertyName());
				this.equipmentRequests.addAll(equipmentRequests);
			}
		}
		
		return this.equipmentRequests.contains(equipmentRequest);
	}

	@Override
	public boolean isEquipmentRequestsInitialized() {
		return this.equipmentRequests != null;
	}

	public static void attachEquipmentRequests(Collection<? extends DelivererModel> parents) {
		attachEquipmentRequests(parents, false);
	}

	/**
	 * Same batch pattern: valid parents, proxies resolved, unloaded or forced ones selected, one
	 * caller, one fetch.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void attachEquipmentRequests(Collection<? extends DelivererModel> parents, boolean forced) {
		Set<DelivererModelImpl> filteredParents = new HashSet<>();
		
		CommonCaller commonCaller = null;

		for (DelivererModel parent : parents) {
			if (parent == null || parent.getId() == null || !(parent instanceof DelivererModelImpl)) {
				continue;
			}
			
			DelivererModelImpl parentImpl = (DelivererModelImpl)parent;
			
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}

			if (!forced && parentImpl.equipmentRequests != null) {
				continue;
			}

			filteredParents.add(parentImpl);

			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			}
			else if (commonCaller != parentImpl.commonCaller) {
				throw new RuntimeException();
			}
		}
		
		if (filteredParents.isEmpty()) {
			return;
		}

		Collection<EquipmentRequestModel> children = commonCaller.fetchChildrenByParents(filteredParents, DelivererModelEnum.EQUIPMENT_REQUESTS.getPropertyName());
	
		filteredParents.forEach(parent -> parent.equipmentRequests = new LinkedHashSet<>());

		children.forEach(child -> {
			DelivererModelImpl parent = (DelivererModelImpl)child.getDeliverer();

			if (parent != null && parent.equipmentRequests != null) {
				parent.equipmentRequests.add(child);
			}
		});
	}

//	</editor-fold>
//	<editor-fold desc="RemainFetchingRequests">			

	private Set<RemainFetchingRequestModel> remainFetchingRequests = null;

	/**
	 * Loads under the remain fetching requests key; inside the block the local collection shadows
	 * the field.
	 */
	@Override
	public int countRemainFetchingRequests() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		if (this.remainFetchingRequests == null) {
			this.remainFetchingRequests = new LinkedHashSet<>();

			if (getId() != null) {
				Collection<RemainFetchingRequestModel> remainFetchingRequests = this.commonCaller.fetchChildren(this, DelivererModelEnum.REMAIN_FETCHING_REQUESTS.getPropertyName());
				this.remainFetchingRequests.addAll(remainFetchingRequests);
			}
		}
		
		return this.remainFetchingRequests.size();
	}

	@Override
	public Iterator<RemainFetchingRequestModel> iterateRemainFetchingRequests() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.remainFetchingRequests == null) {
			this.remainFetchingRequests = new LinkedHashSet<>();

			if (getId() != null) {
				Collection<RemainFetchingRequestModel> remainFetchingRequests = this.commonCaller.fetchChildren(this, DelivererModelEnum.REMAIN_FETCHING_REQUESTS.getPropertyName());
				this.remainFetchingRequests.addAll(remainFetchingRequests);
			}
		}
		
		return new ImmutableIterator<>(this.remainFetchingRequests);
	}

	@Override
	public Iterable<RemainFetchingRequestModel> iterableRemainFetchingRequests() {
		return new IteratorIterable<>(iterateRemainFetchingRequests());
	}

	

	/**
	 * A duplicate ends the call quietly. A new request is announced before its deliverer is set.
	 */
	@Override
	public void addRemainFetchingRequest(RemainFetchingRequestModel remainFetchingRequest) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		if (this.remainFetchingRequests == null) {
			this.remainFetchingRequests = new LinkedHashSet<>();

			if (getId() != null) {
				Collection<RemainFetchingRequestModel> remainFetchingRequests = this.commonCaller.fetchChildren(this, DelivererModelEnum.REMAIN_FETCHING_REQUESTS.getPropertyName());
				this.remainFetchingRequests.addAll(remainFetchingRequests);
			}
		}
		
		if (this.remainFetchingRequests.contains(remainFetchingRequest)) {
			return;
		}
		
		this.remainFetchingRequests.add(remainFetchingRequest);
		
		fireValueChanged(DelivererModelEnum.REMAIN_FETCHING_REQUESTS, remainFetchingRequest, null);
		
		if (remainFetchingRequest != null) {
			remainFetchingRequest.setDeliverer(this);
		}
	}

	@Override
	public void removeRemainFetchingRequest(RemainFetchingRequestModel remainFetchingRequest) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		if (this.remainFetchingRequests == null) {
			this.remainFetchingRequests = new LinkedHashSet<>();

			if (getId() != null) {
				Collection<RemainFetchingRequestModel> remainFetchingRequests = this.commonCaller.fetchChildren(this, DelivererModelEnum.REMAIN_FETCHING_REQUESTS.getPropertyName());
				this.remainFetchingRequests.addAll(remainFetchingRequests);
			}
		}
		
		// The bare name refers to the field, since the local collection is scoped to the load
		// block.
		if (!remainFetchingRequests.contains(remainFetchingRequest)) {
			return;
		}
		
		this.remainFetchingRequests.remove(remainFetchingRequest);
		
		fireValueChanged(DelivererModelEnum.REMAIN_FETCHING_REQUESTS, remainFetchingRequest, null);
		
		if (remainFetchingRequest != null) {
			remainFetchingRequest.setDeliverer(null);
		}
	}

	/**
	 * Copy, clear, one event, then detach each former request.
	 */
	@Override
	public void clearRemainFetchingRequests() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		if (this.remainFetchingRequests == null) {
			this.remainFetchingRequests = new LinkedHashSet<>();

			if (getId() != null) {
				Collection<RemainFetchingRequestModel> remainFetchingRequests = this.commonCaller.fetchChildren(this, DelivererModelEnum.REMAIN_FETCHING_REQUESTS.getPropertyName());
				this.remainFetchingRequests.addAll(remainFetchingRequests);
			}
		}
		
		ArrayList<RemainFetchingRequestModel> oldRemainFetchingRequests = new ArrayList<>(this.remainFetchingRequests);
		
		this.remainFetchingRequests.clear();
		
		fireValueChanged(DelivererModelEnum.REMAIN_FETCHING_REQUESTS, null, null);
		
		for (RemainFetchingRequestModel oldRemainFetchingRequest : oldRemainFetchingRequests) {
			if (oldRemainFetchingRequest != null) {
				oldRemainFetchingRequest.setDeliverer(null);
			}
		}
	}

	@Override
	public boolean isRemainFetchingRequestsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		if (this.remainFetchingRequests == null) {
			this.remainFetchingRequests = new LinkedHashSet<>();

			if (getId() != null) {
				Collection<RemainFetchingRequestModel> remainFetchingRequests = this.commonCaller.fetchChildren(this, DelivererModelEnum.REMAIN_FETCHING_REQUESTS.getPropertyName());
				this.remainFetchingRequests.addAll(remainFetchingRequests);
			}
		}
		
		return this.remainFetchingRequests.isEmpty();
	}

	@Override
	public boolean containsRemainFetchingRequest(RemainFetchingRequestModel remainFetchingRequest) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		if (this.remainFetchingRequests == null) {
			this.remainFetchingRequests = new LinkedHashSet<>();

			if (getId() != null) {
				Collection<RemainFetchingRequestModel> remainFetchingRequests = this.commonCaller.fetchChildren(this, DelivererModelEnum.REMAIN_FETCHING_REQUESTS.getPropertyName());
				this.remainFetchingRequests.addAll(remainFetchingRequests);
			}
		}
		
		return this.remainFetchingRequests.contains(remainFetchingRequest);
	}

	@Override
	public boolean isRemainFetchingRequestsInitialized() {
		return this.remainFetchingRequests != null;
	}

	public static void attachRemainFetchingRequests(Collection<? extends DelivererModel> parents) {
		attachRemainFetchingRequests(parents, false);
	}

	/**
	 * An empty selection returns before any server call; otherwise one batch call fills every
	 * selected deliverer.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void attachRemainFetchingRequests(Collection<? extends DelivererModel> parents, boolean forced) {
		Set<DelivererModelImpl> filteredParents = new HashSet<>();
		
		CommonCaller commonCaller = null;

		for (DelivererModel parent : parents) {
			if (parent == null || parent.getId() == null || !(parent instanceof DelivererModelImpl)) {
				continue;
			}
			
			DelivererModelImpl parentImpl = (DelivererModelImpl)parent;
			
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}

			if (!forced && parentImpl.remainFetchingRequests != null) {
				continue;
			}

			filteredParents.add(parentImpl);

			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			}
			else if (commonCaller != parentImpl.commonCaller) {
				throw new RuntimeException();
			}
		}
		
		if (filteredParents.isEmpty()) {
			return;
		}

		Collection<RemainFetchingRequestModel> children = commonCaller.fetchChildrenByParents(filteredParents, DelivererModelEnum.REMAIN_FETCHING_REQUESTS.getPropertyName());
	
		filteredParents.forEach(parent -> parent.remainFetchingRequests = new LinkedHashSet<>());

		children.forEach(child -> {
			DelivererModelImpl parent = (DelivererModelImpl)child.getDeliverer();

			if (parent != null && parent.remainFetchingRequests != null) {
				parent.remainFetchingRequests.add(child);
			}
		});
	}

//	</editor-fold>

	private Set<DelivererPayrollModel> payrolls = null;
	/**
	 * Free text, read after the proxy is resolved.
	 */
	private String notes;
    
    /**
     * Example: payrolls null and id 8, and the server returns four payrolls, so the result is 4.
     * Later calls reuse the set until it is reset.
     */
    @Override
    public int countPayrolls() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (payrolls == null) {
            payrolls = new LinkedHashSet<>();
            if (getId() != null) {
                Collection payrollsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.PAYROLLS.getPropertyName());
                payrolls.addAll(payrollsCollection);
            }
        }
        return payrolls.size();
    }
    
    @Override
    public Iterator<DelivererPayrollModel> iteratePayrolls() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (payrolls == null) {
            payrolls = new LinkedHashSet<>();
            if (getId() != null) {
                Collection payrollsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.PAYROLLS.getPropertyName());
                payrolls.addAll(payrollsCollection);
            }
        }
        return new ImmutableIterator<>(payrolls);
    }
    
    @Override
    public Iterable<DelivererPayrollModel> iterablePayrolls() {
        return new IteratorIterable<>(iteratePayrolls());
    }
    
    /**
     * Appends after the loaded payrolls. An equal one returns with no event and no back-reference
     * call.
     */
    @Override
    public void addPayroll(DelivererPayrollModel payroll) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (payrolls == null) {
            payrolls = new LinkedHashSet<>();
            if (getId() != null) {
                Collection payrollsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.PAYROLLS.getPropertyName());
                payrolls.addAll(payrollsCollection);
            }
        }
        if (payrolls.contains(payroll)) {
            return;
        }
        payrolls.add(payroll);
        fireValueChanged(DelivererModelEnum.PAYROLLS, payroll, null);
        if (payroll != null) {
            payroll.setDeliverer(this);
        }
    }
    
    @Override
    public void removePayroll(DelivererPayrollModel payroll) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (payrolls == null) {
            payrolls = new LinkedHashSet<>();
            if (getId() != null) {
                Collection payrollsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.PAYROLLS.getPropertyName());
                payrolls.addAll(payrollsCollection);
            }
        }
        if (! payrolls.contains(payroll)) {
            return;
        }
        payrolls.remove(payroll);
        fireValueChanged(DelivererModelEnum.PAYROLLS, payroll, null);
        if (payroll != null) {
            payroll.setDeliverer(null);
        }
    }
    
    /**
     * Clearing an unloaded deliverer fetches first, so server payrolls are detached too. One event
     * fires before the loop.
     */
    @Override
    public void clearPayrolls() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (payrolls == null) {
            payrolls = new LinkedHashSet<>();
            if (getId() != null) {
                Collection payrollsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.PAYROLLS.getPropertyName());
                payrolls.addAll(payrollsCollection);
            }
        }
        ArrayList<DelivererPayrollModel> oldPayrolls = new ArrayList<>(payrolls);
        payrolls.clear();
        fireValueChanged(DelivererModelEnum.PAYROLLS, null, null);
        for (DelivererPayrollModel oldPayroll : oldPayrolls) {
            if (oldPayroll != null) {
                oldPayroll.setDeliverer(null);
            }
        }
    }
    
    @Override
    public boolean isPayrollsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (payrolls == null) {
            payrolls = new LinkedHashSet<>();
            if (getId() != null) {
                Collection payrollsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.PAYROLLS.getPropertyName());
                payrolls.addAll(payrollsCollection);
            }
        }
        return payrolls.isEmpty();
    }
    
    @Override
    public boolean containsPayroll(DelivererPayrollModel payroll) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (payrolls == null) {
            payrolls = new LinkedHashSet<>();
            if (getId() != null) {
                Collection payrollsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.PAYROLLS.getPropertyName());
                payrolls.addAll(payrollsCollection);
            }
        }
        return payrolls.contains(payroll);
    }
    
    @Override
    public boolean isPayrollsInitialized() {
        return payrolls != null;
    }
    
    public static void attachPayrolls(Collection<? extends DelivererModel> parents) {
        attachPayrolls(parents, false);
    }
    
    /**
     * Inline forced-or-unloaded test; otherwise it follows the same batch rules and throws on a
     * second caller among the selected deliverers.
     */
    public static void attachPayrolls(Collection<? extends DelivererModel> parents, boolean forced) {
        Set<DelivererModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (DelivererModel parent : parents) {
            if (parent != null && parent.getId() != null && parent instanceof DelivererModelImpl) {
                DelivererModelImpl parentImpl = (DelivererModelImpl) parent;
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if (forced || parentImpl.payrolls == null) {
                    filteredParents.add(parentImpl);
                    if (commonCaller == null) {
                        commonCaller = parentImpl.commonCaller;
                    } else if (commonCaller != parentImpl.commonCaller) {
                        throw new RuntimeException();
                    }
                }
            }
        }
        if (! filteredParents.isEmpty()) {
            Collection<DelivererPayrollModel> children = commonCaller.fetchChildrenByParents(filteredParents, DelivererModelEnum.PAYROLLS.getPropertyName());
            filteredParents.forEach(parent -> parent.payrolls = new LinkedHashSet<>());
            children.forEach(child -> {
                DelivererModelImpl parent = (DelivererModelImpl) child.getDeliverer();
                if (parent != null && parent.payrolls != null) {
                    parent.payrolls.add(child);
                }
            });
        }
    }
    
    @Override
    public String getNotes() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return notes;
    }
    
    @Override
    public void setNotes(String notes) {
        setNotes(notes, true);
    }
    
    /**
     * Same sequence as the other string setters; notes is also copied by createDto and
     * updateByDto.
     */
    private void setNotes(String notes, boolean setDirty) {
        String oldNotes = getNotes();
        if (new EqualsBuilder().append(oldNotes, notes).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererModelEnum.NOTES.getPropertyName());
        }
        this.notes = notes;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererModelEnum.NOTES, notes, oldNotes);
    }
    
    /**
     * Marking the model a proxy also forgets every loaded relation: each set and both Holders go
     * back to null, so the next access fetches again. Plain values and the logistican stay in
     * their fields, but their getters fetch first while the model is a proxy. Passing false
     * changes nothing here beyond the superclass.
     */
    @Override
    public void setProxy(boolean proxy) {
        super.setProxy(proxy);
        if (proxy) {
            branchs = null;
            account = null;
            vehicles = null;
            statusTimeWindows = null;
            employment = null;
            reward = null;
            nightSurcharge = null;
            maxSalary = null;
            workingTimes = null;
            holidaySettings = null;
            delivererAttributeValues = null;
            documents = null;
            delivererLoanObjectRelations = null;
            delivererStatusObject = null;
            delivererRelativeCommunications = null;
            locations = null;
            maxValueSets = null;
            delivererHistories = null;
            feedbacks = null;
            fieldWorkerRewards = null;
            equipmentRequests = null;
            remainFetchingRequests = null;
            payrolls = null;
        }
    }
    
    /**
     * Copies the DTO's plain values straight into the fields, bypassing the setters, so nothing is
     * marked dirty, no ChangeSet entry is opened and no event fires. It prepares the relation
     * containers but does not fill them; updateMasterRelationsByDto fills them.
     */
    @Override
    protected void updateByDto(DelivererFullDto delivererDto) {
        // Scalars take the DTO value even when it is null, so a DTO with a missing value clears
        // the model's value.
        delivererNumber = delivererDto.getDelivererNumber();
        lastName = delivererDto.getLastName();
        firstName = delivererDto.getFirstName();
        DelivererBranchDto[] branchs = delivererDto.getBranchs();
        // A non-null array makes the set exist and be empty, and an existing set is cleared in
        // place, keeping the same set object. A null array leaves the field as it was here.
        if (branchs != null) {
            if (this.branchs == null) {
                this.branchs = new LinkedHashSet<>();
            } else {
                this.branchs.clear();
            }
        }
        AccountDto accountDto = delivererDto.getAccount();
        // The account Holder is only created, never filled, and only when the DTO carries an
        // account and no Holder exists yet. updateMasterRelationsByDto later relies on that Holder
        // being present when it sets the element.
        if (accountDto != null && account == null) {
            account = new Holder<>();
        }
        VehicleDto[] vehicles = delivererDto.getVehicles();
        if (vehicles != null) {
            if (this.vehicles == null) {
                this.vehicles = new LinkedHashSet<>();
            } else {
                this.vehicles.clear();
            }
        }
        DelivererStatusTimeWindowDto[] statusTimeWindows = delivererDto.getStatusTimeWindows();
        if (statusTimeWindows != null) {
            if (this.statusTimeWindows == null) {
                this.statusTimeWindows = new LinkedHashSet<>();
            } else {
                this.statusTimeWindows.clear();
            }
        }
        birthday = delivererDto.getBirthday();
        phoneNumber = delivererDto.getPhoneNumber();
        mobileNumber = delivererDto.getMobileNumber();
        email = delivererDto.getEmail();
        DelivererEmploymentDto employmentDto = delivererDto.getEmployment();
        if (employmentDto != null && employment == null) {
            employment = new Holder<>();
        }
        DelivererRewardDto[] reward = delivererDto.getReward();
        if (reward != null) {
            if (this.reward == null) {
                this.reward = new LinkedHashSet<>();
            } else {
                this.reward.clear();
            }
        }
        DelivererNightSurchargeDto[] nightSurcharge = delivererDto.getNightSurcharge();
        if (nightSurcharge != null) {
            if (this.nightSurcharge == null) {
                this.nightSurcharge = new LinkedHashSet<>();
            } else {
                this.nightSurcharge.clear();
            }
        }
        DelivererMaxSalaryDto[] maxSalary = delivererDto.getMaxSalary();
        if (maxSalary != null) {
            if (this.maxSalary == null) {
                this.maxSalary = new LinkedHashSet<>();
            } else {
                this.maxSalary.clear();
            }
        }
        blockMobileData = delivererDto.getBlockMobileData();
        mobilePauseTime = delivererDto.getMobilePauseTime();
        gpsDeactivationCode = delivererDto.getGpsDeactivationCode();
        logo = delivererDto.getLogo();
        DelivererWorkingTimesDto[] workingTimes = delivererDto.getWorkingTimes();
        if (workingTimes != null) {
            if (this.workingTimes == null) {
                this.workingTimes = new LinkedHashSet<>();
            } else {
                this.workingTimes.clear();
            }
        }
        DelivererHolidaySettingsDto[] holidaySettings = delivererDto.getHolidaySettings();
        if (holidaySettings != null) {
            if (this.holidaySettings == null) {
                this.holidaySettings = new LinkedHashSet<>();
            } else {
                this.holidaySettings.clear();
            }
        }
        DelivererAttributeValueDto[] delivererAttributeValues = delivererDto.getDelivererAttributeValues();
        if (delivererAttributeValues != null) {
            if (this.delivererAttributeValues == null) {
                this.delivererAttributeValues = new LinkedHashSet<>();
            } else {
                this.delivererAttributeValues.clear();
            }
        }
        externalNumber = delivererDto.getExternalNumber();
        salutation = delivererDto.getSalutation();
        academicTitle = delivererDto.getAcademicTitle();
        DelivererDocumentDto[] documents = delivererDto.getDocuments();
        if (documents != null) {
            if (this.documents == null) {
                this.documents = new LinkedHashSet<>();
            } else {
                this.documents.clear();
            }
        }
        DelivererLoanObjectRelationDto[] delivererLoanObjectRelations = delivererDto.getDelivererLoanObjectRelations();
        if (delivererLoanObjectRelations != null) {
            if (this.delivererLoanObjectRelations == null) {
                this.delivererLoanObjectRelations = new LinkedHashSet<>();
            } else {
                this.delivererLoanObjectRelations.clear();
            }
        }
        DelivererStatusObjectDto[] delivererStatusObject = delivererDto.getDelivererStatusObject();
        if (delivererStatusObject != null) {
            if (this.delivererStatusObject == null) {
                this.delivererStatusObject = new LinkedHashSet<>();
            } else {
                this.delivererStatusObject.clear();
            }
        }
        DelivererRelativeCommunicationDto[] delivererRelativeCommunications = delivererDto.getDelivererRelativeCommunications();
        if (delivererRelativeCommunications != null) {
            if (this.delivererRelativeCommunications == null) {
                this.delivererRelativeCommunications = new LinkedHashSet<>();
            } else {
                this.delivererRelativeCommunications.clear();
            }
        }
        birthName = delivererDto.getBirthName();
        // The logistican is resolved through the model cache from the DTO, not fetched lazily. It
        // replaces the field directly, so neither customer's list of logistic deliverers is
        // updated here, unlike in setLogistican.
        logistican = (CustomerModel) getModelCache().getModel(delivererDto.getLogistican());
        DelivererLocationDto[] locations = delivererDto.getLocations();
        if (locations != null) {
            if (this.locations == null) {
                this.locations = new LinkedHashSet<>();
            } else {
                this.locations.clear();
            }
        }
        DelivererMaxValueSetDto[] maxValueSets = delivererDto.getMaxValueSets();
        if (maxValueSets != null) {
            if (this.maxValueSets == null) {
                this.maxValueSets = new LinkedHashSet<>();
            } else {
                this.maxValueSets.clear();
            }
        }
        DelivererHistoryDto[] delivererHistories = delivererDto.getDelivererHistories();
        if (delivererHistories != null) {
            if (this.delivererHistories == null) {
                this.delivererHistories = new LinkedHashSet<>();
            } else {
                this.delivererHistories.clear();
            }
        }
        applicantNumber = delivererDto.getApplicantNumber();
        applicantHash = delivererDto.getApplicantHash();
        applicantSalt = delivererDto.getApplicantSalt();
        applicantConfirmed = delivererDto.getApplicantConfirmed();
        applicantDescription = delivererDto.getApplicantDescription();
        DelivererApplicantFeedbackDto[] feedbacks = delivererDto.getFeedbacks();
        if (feedbacks != null) {
            if (this.feedbacks == null) {
                this.feedbacks = new LinkedHashSet<>();
            } else {
                this.feedbacks.clear();
            }
        }
        source = delivererDto.getSource();
        releasedFromWorkDate = delivererDto.getReleasedFromWorkDate();
        fieldWorker = delivererDto.getFieldWorker();
        DelivererFieldWorkerRewardDto[] fieldWorkerRewards = delivererDto.getFieldWorkerRewards();
        if (fieldWorkerRewards != null) {
            if (this.fieldWorkerRewards == null) {
                this.fieldWorkerRewards = new LinkedHashSet<>();
            } else {
                this.fieldWorkerRewards.clear();
            }
        }
        EquipmentRequestDto[] equipmentRequests = delivererDto.getEquipmentRequests();
        if (equipmentRequests != null) {
            if (this.equipmentRequests == null) {
                this.equipmentRequests = new LinkedHashSet<>();
            } else {
                this.equipmentRequests.clear();
            }
        }
        RemainFetchingRequestDto[] remainFetchingRequests = delivererDto.getRemainFetchingRequests();
        if (remainFetchingRequests != null) {
            if (this.remainFetchingRequests == null) {
                this.remainFetchingRequests = new LinkedHashSet<>();
            } else {
                this.remainFetchingRequests.clear();
            }
        }
        DelivererPayrollDto[] payrolls = delivererDto.getPayrolls();
        if (payrolls != null) {
            if (this.payrolls == null) {
                this.payrolls = new LinkedHashSet<>();
            } else {
                this.payrolls.clear();
            }
        }
        notes = delivererDto.getNotes();
    }

	/**
	 * Copies the master relations of a deliverer DTO into the model's sets and
	 * holders, reusing cached models for each related entry.
	 */
	@Override
	protected void updateMasterRelationsByDto(DelivererFullDto delivererDto) {
		// A non-null array rebuilds the set from the model cache in array order; a null array sets
		// the field back to null, so the set reloads on next access. Example: two branch DTOs give
		// a set of the two cached models, or one model if the cache returns the same model for
		// both.
		DelivererBranchDto[] branchs = delivererDto.getBranchs();
		if (branchs != null) {
			if (this.branchs == null)
				this.branchs = new LinkedHashSet<>();
			else
				this.branchs.clear();
			for (DelivererBranchDto branchDto : branchs) {
				DelivererBranchModel branchModel = (DelivererBranchModel) getModelCache().getModel(branchDto);
				this.branchs.add(branchModel);
			}
		} else
			this.branchs = null;
		AccountDto accountDto = delivererDto.getAccount();
		// Only set when the DTO carries an account; a DTO without one leaves the Holder and its
		// element unchanged. The Holder is used without a null check, and updateByDto creates it
		// for exactly this case.
		if (accountDto != null)
			account.setElement((AccountModel) getModelCache().getModel(accountDto));
		VehicleDto[] vehicles = delivererDto.getVehicles();
		if (vehicles != null) {
			if (this.vehicles == null)
				this.vehicles = new LinkedHashSet<>();
			else
				this.vehicles.clear();
			for (VehicleDto vehicleDto : vehicles) {
				VehicleModel vehicleModel = (VehicleModel) getModelCache().getModel(vehicleDto);
				this.vehicles.add(vehicleModel);
			}
		} else
			this.vehicles = null;
		DelivererStatusTimeWindowDto[] statusTimeWindows = delivererDto.getStatusTimeWindows();
		if (statusTimeWindows != null) {
			if (this.statusTimeWindows == null)
				this.statusTimeWindows = new LinkedHashSet<>();
			else
				this.statusTimeWindows.clear();
			for (DelivererStatusTimeWindowDto statusTimeWindowDto : statusTimeWindows) {
				DelivererStatusTimeWindowModel statusTimeWindowModel = (DelivererStatusTimeWindowModel) getModelCache()
						.getModel(statusTimeWindowDto);
				this.statusTimeWindows.add(statusTimeWindowModel);
			}
		} else
			this.statusTimeWindows = null;
		DelivererEmploymentDto employmentDto = delivererDto.getEmployment();
		// Same rule as the account: only a DTO employment changes the element, and the Holder
		// comes from updateByDto.
		if (employmentDto != null)
			employment.setElement((DelivererEmploymentModel) getModelCache().getModel(employmentDto));
		DelivererRewardDto[] reward = delivererDto.getReward();
		if (reward != null) {
			if (this.reward == null)
				this.reward = new LinkedHashSet<>();
			else
				this.reward.clear();
			for (DelivererRewardDto aRewardDto : reward) {
				DelivererRewardModel aRewardModel = (DelivererRewardModel) getModelCache().getModel(aRewardDto);
				this.reward.add(aRewardModel);
			}
		} else
			this.reward = null;
		DelivererNightSurchargeDto[] nightSurcharge = delivererDto.getNightSurcharge();
		if (nightSurcharge != null) {
			if (this.nightSurcharge == null)
				this.nightSurcharge = new LinkedHashSet<>();
			else
				this.nightSurcharge.clear();
			for (DelivererNightSurchargeDto aNightSurchargeDto : nightSurcharge) {
				DelivererNightSurchargeModel aNightSurchargeModel = (DelivererNightSurchargeModel) getModelCache()
						.getModel(aNightSurchargeDto);
				this.nightSurcharge.add(aNightSurchargeModel);
			}
		} else
			this.nightSurcharge = null;
		DelivererMaxSalaryDto[] maxSalary = delivererDto.getMaxSalary();
		if (maxSalary != null) {
			if (this.maxSalary == null)
				this.maxSalary = new LinkedHashSet<>();
			else
				this.maxSalary.clear();
			for (DelivererMaxSalaryDto aMaxSalaryDto : maxSalary) {
				DelivererMaxSalaryModel aMaxSalaryModel = (DelivererMaxSalaryModel) getModelCache()
						.getModel(aMaxSalaryDto);
				this.maxSalary.add(aMaxSalaryModel);
			}
		} else
			this.maxSalary = null;
		DelivererWorkingTimesDto[] workingTimes = delivererDto.getWorkingTimes();
		if (workingTimes != null) {
			if (this.workingTimes == null)
				this.workingTimes = new LinkedHashSet<>();
			else
				this.workingTimes.clear();
			for (DelivererWorkingTimesDto workingTimeDto : workingTimes) {
				DelivererWorkingTimesModel workingTimeModel = (DelivererWorkingTimesModel) getModelCache()
						.getModel(workingTimeDto);
				this.workingTimes.add(workingTimeModel);
			}
		} else
			this.workingTimes = null;
		DelivererHolidaySettingsDto[] holidaySettings = delivererDto.getHolidaySettings();
		if (holidaySettings != null) {
			if (this.holidaySettings == null)
				this.holidaySettings = new LinkedHashSet<>();
			else
				this.holidaySettings.clear();
			for (DelivererHolidaySettingsDto holidaySettingDto : holidaySettings) {
				DelivererHolidaySettingsModel holidaySettingModel = (DelivererHolidaySettingsModel) getModelCache()
						.getModel(holidaySettingDto);
				this.holidaySettings.add(holidaySettingModel);
			}
		} else
			this.holidaySettings = null;
		DelivererAttributeValueDto[] delivererAttributeValues = delivererDto.getDelivererAttributeValues();
		if (delivererAttributeValues != null) {
			if (this.delivererAttributeValues == null)
				this.delivererAttributeValues = new LinkedHashSet<>();
			else
				this.delivererAttributeValues.clear();
			for (DelivererAttributeValueDto delivererAttributeValueDto : delivererAttributeValues) {
				DelivererAttributeValueModel delivererAttributeValueModel = (DelivererAttributeValueModel) getModelCache()
						.getModel(delivererAttributeValueDto);
				this.delivererAttributeValues.add(delivererAttributeValueModel);
			}
		} else
			this.delivererAttributeValues = null;
		DelivererDocumentDto[] documents = delivererDto.getDocuments();
		if (documents != null) {
			if (this.documents == null)
				this.documents = new LinkedHashSet<>();
			else
				this.documents.clear();
			for (DelivererDocumentDto documentDto : documents) {
				DelivererDocumentModel documentModel = (DelivererDocumentModel) getModelCache().getModel(documentDto);
				this.documents.add(documentModel);
			}
		} else
			this.documents = null;
		DelivererLoanObjectRelationDto[] delivererLoanObjectRelations = delivererDto.getDelivererLoanObjectRelations();
		if (delivererLoanObjectRelations != null) {
			if (this.delivererLoanObjectRelations == null)
				this.delivererLoanObjectRelations = new LinkedHashSet<>();
			else
				this.delivererLoanObjectRelations.clear();
			for (DelivererLoanObjectRelationDto delivererLoanObjectRelationDto : delivererLoanObjectRelations) {
				DelivererLoanObjectRelationModel delivererLoanObjectRelationModel = (DelivererLoanObjectRelationModel) getModelCache()
						.getModel(delivererLoanObjectRelationDto);
				this.delivererLoanObjectRelations.add(delivererLoanObjectRelationModel);
			}
		} else
			this.delivererLoanObjectRelations = null;
		DelivererStatusObjectDto[] delivererStatusObject = delivererDto.getDelivererStatusObject();
		if (delivererStatusObject != null) {
			if (this.delivererStatusObject == null)
				this.delivererStatusObject = new LinkedHashSet<>();
			else
				this.delivererStatusObject.clear();
			for (DelivererStatusObjectDto aDelivererStatusObjectDto : delivererStatusObject) {
				DelivererStatusObjectModel aDelivererStatusObjectModel = (DelivererStatusObjectModel) getModelCache()
						.getModel(aDelivererStatusObjectDto);
				this.delivererStatusObject.add(aDelivererStatusObjectModel);
			}
		} else
			this.delivererStatusObject = null;
		DelivererRelativeCommunicationDto[] delivererRelativeCommunications = delivererDto
				.getDelivererRelativeCommunications();
		if (delivererRelativeCommunications != null) {
			if (this.delivererRelativeCommunications == null)
				this.delivererRelativeCommunications = new LinkedHashSet<>();
			else
				this.delivererRelativeCommunications.clear();
			for (DelivererRelativeCommunicationDto delivererRelativeCommunicationDto : delivererRelativeCommunications) {
				DelivererRelativeCommunicationModel delivererRelativeCommunicationModel = (DelivererRelativeCommunicationModel) getModelCache()
						.getModel(delivererRelativeCommunicationDto);
				this.delivererRelativeCommunications.add(delivererRelativeCommunicationModel);
			}
		} else
			this.delivererRelativeCommunications = null;
		DelivererLocationDto[] locations = delivererDto.getLocations();
		if (locations != null) {
			if (this.locations == null)
				this.locations = new LinkedHashSet<>();
			else
				this.locations.clear();
			for (DelivererLocationDto locationDto : locations) {
				DelivererLocationModel locationModel = (DelivererLocationModel) getModelCache().getModel(locationDto);
				this.locations.add(locationModel);
			}
		} else
			this.locations = null;
		DelivererMaxValueSetDto[] maxValueSets = delivererDto.getMaxValueSets();
		if (maxValueSets != null) {
			if (this.maxValueSets == null)
				this.maxValueSets = new LinkedHashSet<>();
			else
				this.maxValueSets.clear();
			for (DelivererMaxValueSetDto maxValueSetDto : maxValueSets) {
				DelivererMaxValueSetModel maxValueSetModel = (DelivererMaxValueSetModel) getModelCache()
						.getModel(maxValueSetDto);
				this.maxValueSets.add(maxValueSetModel);
			}
		} else
			this.maxValueSets = null;
		DelivererHistoryDto[] delivererHistories = delivererDto.getDelivererHistories();
		if (delivererHistories != null) {
			if (this.delivererHistories == null)
				this.delivererHistories = new LinkedHashSet<>();
			else
				this.delivererHistories.clear();
			for (DelivererHistoryDto delivererHistorieDto : delivererHistories) {
				DelivererHistoryModel delivererHistorieModel = (DelivererHistoryModel) getModelCache()
						.getModel(delivererHistorieDto);
				this.delivererHistories.add(delivererHistorieModel);
			}
		} else
			this.delivererHistories = null;
		DelivererApplicantFeedbackDto[] feedbacks = delivererDto.getFeedbacks();
		if (feedbacks != null) {
			if (this.feedbacks == null)
				this.feedbacks = new LinkedHashSet<>();
			else
				this.feedbacks.clear();
			for (DelivererApplicantFeedbackDto feedbackDto : feedbacks) {
				DelivererApplicantFeedbackModel feedbackModel = (DelivererApplicantFeedbackModel) getModelCache()
						.getModel(feedbackDto);
				this.feedbacks.add(feedbackModel);
			}
		} else
			this.feedbacks = null;
		DelivererFieldWorkerRewardDto[] fieldWorkerRewards = delivererDto.getFieldWorkerRewards();
		if (fieldWorkerRewards != null) {
			if (this.fieldWorkerRewards == null)
				this.fieldWorkerRewards = new LinkedHashSet<>();
			else
				this.fieldWorkerRewards.clear();
			for (DelivererFieldWorkerRewardDto fieldWorkerRewardDto : fieldWorkerRewards) {
				DelivererFieldWorkerRewardModel fieldWorkerRewardModel = (DelivererFieldWorkerRewardModel) getModelCache()
						.getModel(fieldWorkerRewardDto);
				this.fieldWorkerRewards.add(fieldWorkerRewardModel);
			}
		} else
			this.fieldWorkerRewards = null;
		EquipmentRequestDto[] equipmentRequests = delivererDto.getEquipmentRequests();
		if (equipmentRequests != null) {
			if (this.equipmentRequests == null)
				this.equipmentRequests = new LinkedHashSet<>();
			else
				this.equipmentRequests.clear();
			for (EquipmentRequestDto equipmentRequestDto : equipmentRequests) {
				EquipmentRequestModel equipmentRequestModel = (EquipmentRequestModel) getModelCache()
						.getModel(equipmentRequestDto);
				this.equipmentRequests.add(equipmentRequestModel);
			}
		} else
			this.equipmentRequests = null;
		RemainFetchingRequestDto[] remainFetchingRequests = delivererDto.getRemainFetchingRequests();
		if (remainFetchingRequests != null) {
			if (this.remainFetchingRequests == null)
				this.remainFetchingRequests = new LinkedHashSet<>();
			else
				this.remainFetchingRequests.clear();
			for (RemainFetchingRequestDto remainFetchingRequestDto : remainFetchingRequests) {
				RemainFetchingRequestModel remainFetchingRequestModel = (RemainFetchingRequestModel) getModelCache()
						.getModel(remainFetchingRequestDto);
				this.remainFetchingRequests.add(remainFetchingRequestModel);
			}
		} else
			this.remainFetchingRequests = null;
		DelivererPayrollDto[] payrolls = delivererDto.getPayrolls();
		if (payrolls != null) {
			if (this.payrolls == null)
				this.payrolls = new LinkedHashSet<>();
			else
				this.payrolls.clear();
			for (DelivererPayrollDto payrollDto : payrolls) {
				DelivererPayrollModel payrollModel = (DelivererPayrollModel) getModelCache().getModel(payrollDto);
				this.payrolls.add(payrollModel);
			}
		} else
			this.payrolls = null;
	}

    @Override
    protected void checkStaleByDto(final DelivererFullDto delivererDto) throws StaleStateException {
        // Checks every related model that is already cached against its DTO; entries not in the
        // cache are skipped, and no set or Holder of this model changes. checkStaleState may throw
        // StaleStateException, which ends the method and leaves the remaining relations unchecked.
        final DelivererBranchDto[] branchDtos = delivererDto.getBranchs();
        if (branchDtos != null) {
            for (final DelivererBranchDto branchDto : branchDtos) {
                // The lookup is by interface class and id, and the result is cast to the Impl type
                // so that checkStaleState can be called.
                final DelivererBranchModelImpl branchModel = (DelivererBranchModelImpl) getModelCache().getModel(DelivererBranchModel.class, branchDto.getId());
                if (branchModel != null) {
                    branchModel.checkStaleState(branchDto);
                }
            }
        }

        final AccountDto accountDto = delivererDto.getAccount();
        // Single references are skipped when the DTO has no id; collection entries are looked up
        // without that guard.
        if (accountDto != null && accountDto.getId() != null) {
            final AccountModelImpl accountModel = (AccountModelImpl) getModelCache().getModel(AccountModel.class, accountDto.getId());
            if (accountModel != null) {
                accountModel.checkStaleState(accountDto);
            }
        }

        final VehicleDto[] vehicleDtos = delivererDto.getVehicles();
        if (vehicleDtos != null) {
            for (final VehicleDto vehicleDto : vehicleDtos) {
                final VehicleModelImpl vehicleModel = (VehicleModelImpl) getModelCache().getModel(VehicleModel.class, vehicleDto.getId());
                if (vehicleModel != null) {
                    vehicleModel.checkStaleState(vehicleDto);
                }
            }
        }

        final DelivererStatusTimeWindowDto[] statusTimeWindowDtos = delivererDto.getStatusTimeWindows();
        if (statusTimeWindowDtos != null) {
            for (final DelivererStatusTimeWindowDto statusTimeWindowDto : statusTimeWindowDtos) {
                final DelivererStatusTimeWindowModelImpl statusTimeWindowModel = (DelivererStatusTimeWindowModelImpl) getModelCache().getModel(DelivererStatusTimeWindowModel.class, statusTimeWindowDto.getId());
                if (statusTimeWindowModel != null) {
                    statusTimeWindowModel.checkStaleState(statusTimeWindowDto);
                }
            }
        }

        final DelivererEmploymentDto employmentDto = delivererDto.getEmployment();
        if (employmentDto != null && employmentDto.getId() != null) {
            final DelivererEmploymentModelImpl employmentModel = (DelivererEmploymentModelImpl) getModelCache().getModel(DelivererEmploymentModel.class, employmentDto.getId());
            if (employmentModel != null) {
                employmentModel.checkStaleState(employmentDto);
            }
        }

        final DelivererRewardDto[] aRewardDtos = delivererDto.getReward();
        if (aRewardDtos != null) {
            for (final DelivererRewardDto aRewardDto : aRewardDtos) {
                final DelivererRewardModelImpl aRewardModel = (DelivererRewardModelImpl) getModelCache().getModel(DelivererRewardModel.class, aRewardDto.getId());
                if (aRewardModel != null) {
                    aRewardModel.checkStaleState(aRewardDto);
                }
            }
        }

        final DelivererNightSurchargeDto[] aNightSurchargeDtos = delivererDto.getNightSurcharge();
        if (aNightSurchargeDtos != null) {
            for (final DelivererNightSurchargeDto aNightSurchargeDto : aNightSurchargeDtos) {
                final DelivererNightSurchargeModelImpl aNightSurchargeModel = (DelivererNightSurchargeModelImpl) getModelCache().getModel(DelivererNightSurchargeModel.class, aNightSurchargeDto.getId());
                if (aNightSurchargeModel != null) {
                    aNightSurchargeModel.checkStaleState(aNightSurchargeDto);
                }
            }
        }

        final DelivererMaxSalaryDto[] aMaxSalaryDtos = delivererDto.getMaxSalary();
        if (aMaxSalaryDtos != null) {
            for (final DelivererMaxSalaryDto aMaxSalaryDto : aMaxSalaryDtos) {
                final DelivererMaxSalaryModelImpl aMaxSalaryModel = (DelivererMaxSalaryModelImpl) getModelCache().getModel(DelivererMaxSalaryModel.class, aMaxSalaryDto.getId());
                if (aMaxSalaryModel != null) {
                    aMaxSalaryModel.checkStaleState(aMaxSalaryDto);
                }
            }
        }

        final DelivererWorkingTimesDto[] workingTimeDtos = delivererDto.getWorkingTimes();
        if (workingTimeDtos != null) {
            for (final DelivererWorkingTimesDto workingTimeDto : workingTimeDtos) {
                final DelivererWorkingTimesModelImpl workingTimeModel = (DelivererWorkingTimesModelImpl) getModelCache().getModel(DelivererWorkingTimesModel.class, workingTimeDto.getId());
                if (workingTimeModel != null) {
                    workingTimeModel.checkStaleState(workingTimeDto);
                }
            }
        }

        final DelivererHolidaySettingsDto[] holidaySettingDtos = delivererDto.getHolidaySettings();
        if (holidaySettingDtos != null) {
            for (final DelivererHolidaySettingsDto holidaySettingDto : holidaySettingDtos) {
                final DelivererHolidaySettingsModelImpl holidaySettingModel = (DelivererHolidaySettingsModelImpl) getModelCache().getModel(DelivererHolidaySettingsModel.class, holidaySettingDto.getId());
                if (holidaySettingModel != null) {
                    holidaySettingModel.checkStaleState(holidaySettingDto);
                }
            }
        }

        final DelivererAttributeValueDto[] delivererAttributeValueDtos = delivererDto.getDelivererAttributeValues();
        if (delivererAttributeValueDtos != null) {
            for (final DelivererAttributeValueDto delivererAttributeValueDto : delivererAttributeValueDtos) {
                final DelivererAttributeValueModelImpl delivererAttributeValueModel = (DelivererAttributeValueModelImpl) getModelCache().getModel(DelivererAttributeValueModel.class, delivererAttributeValueDto.getId());
                if (delivererAttributeValueModel != null) {
                    delivererAttributeValueModel.checkStaleState(delivererAttributeValueDto);
                }
            }
        }

        final DelivererDocumentDto[] documentDtos = delivererDto.getDocuments();
        if (documentDtos != null) {
            for (final DelivererDocumentDto documentDto : documentDtos) {
                final DelivererDocumentModelImpl documentModel = (DelivererDocumentModelImpl) getModelCache().getModel(DelivererDocumentModel.class, documentDto.getId());
                if (documentModel != null) {
                    documentModel.checkStaleState(documentDto);
                }
            }
        }

        final DelivererLoanObjectRelationDto[] delivererLoanObjectRelationDtos = delivererDto.getDelivererLoanObjectRelations();
        if (delivererLoanObjectRelationDtos != null) {
            for (final DelivererLoanObjectRelationDto delivererLoanObjectRelationDto : delivererLoanObjectRelationDtos) {
                final DelivererLoanObjectRelationModelImpl delivererLoanObjectRelationModel = (DelivererLoanObjectRelationModelImpl) getModelCache().getModel(DelivererLoanObjectRelationModel.class, delivererLoanObjectRelationDto.getId());
                if (delivererLoanObjectRelationModel != null) {
                    delivererLoanObjectRelationModel.checkStaleState(delivererLoanObjectRelationDto);
                }
            }
        }

        final DelivererStatusObjectDto[] aDelivererStatusObjectDtos = delivererDto.getDelivererStatusObject();
        if (aDelivererStatusObjectDtos != null) {
            for (final DelivererStatusObjectDto aDelivererStatusObjectDto : aDelivererStatusObjectDtos) {
                final DelivererStatusObjectModelImpl aDelivererStatusObjectModel = (DelivererStatusObjectModelImpl) getModelCache().getModel(DelivererStatusObjectModel.class, aDelivererStatusObjectDto.getId());
                if (aDelivererStatusObjectModel != null) {
                    aDelivererStatusObjectModel.checkStaleState(aDelivererStatusObjectDto);
                }
            }
        }

        final DelivererRelativeCommunicationDto[] delivererRelativeCommunicationDtos = delivererDto.getDelivererRelativeCommunications();
        if (delivererRelativeCommunicationDtos != null) {
            for (final DelivererRelativeCommunicationDto delivererRelativeCommunicationDto : delivererRelativeCommunicationDtos) {
                final DelivererRelativeCommunicationModelImpl delivererRelativeCommunicationModel = (DelivererRelativeCommunicationModelImpl) getModelCache().getModel(DelivererRelativeCommunicationModel.class, delivererRelativeCommunicationDto.getId());
                if (delivererRelativeCommunicationModel != null) {
                    delivererRelativeCommunicationModel.checkStaleState(delivererRelativeCommunicationDto);
                }
            }
        }

        final CustomerDto logisticanDto = delivererDto.getLogistican();
        if (logisticanDto != null && logisticanDto.getId() != null) {
            // The logistican is checked under the same rule as the to-one relations: only a cached
            // customer with a matching id.
            final CustomerModelImpl logisticanModel = (CustomerModelImpl) getModelCache().getModel(CustomerModel.class, logisticanDto.getId());
            if (logisticanModel != null) {
                logisticanModel.checkStaleState(logisticanDto);
            }
        }

        final DelivererLocationDto[] locationDtos = delivererDto.getLocations();
        if (locationDtos != null) {
            for (final DelivererLocationDto locationDto : locationDtos) {
                final DelivererLocationModelImpl locationModel = (DelivererLocationModelImpl) getModelCache().getModel(DelivererLocationModel.class, locationDto.getId());
                if (locationModel != null) {
                    locationModel.checkStaleState(locationDto);
                }
            }
        }

        final DelivererMaxValueSetDto[] maxValueSetDtos = delivererDto.getMaxValueSets();
        if (maxValueSetDtos != null) {
            for (final DelivererMaxValueSetDto maxValueSetDto : maxValueSetDtos) {
                final DelivererMaxValueSetModelImpl maxValueSetModel = (DelivererMaxValueSetModelImpl) getModelCache().getModel(DelivererMaxValueSetModel.class, maxValueSetDto.getId());
                if (maxValueSetModel != null) {
                    maxValueSetModel.checkStaleState(maxValueSetDto);
                }
            }
        }

        final DelivererHistoryDto[] delivererHistorieDtos = delivererDto.getDelivererHistories();
        if (delivererHistorieDtos != null) {
            for (final DelivererHistoryDto delivererHistorieDto : delivererHistorieDtos) {
                final DelivererHistoryModelImpl delivererHistorieModel = (DelivererHistoryModelImpl) getModelCache().getModel(DelivererHistoryModel.class, delivererHistorieDto.getId());
                if (delivererHistorieModel != null) {
                    delivererHistorieModel.checkStaleState(delivererHistorieDto);
                }
            }
        }

        final DelivererApplicantFeedbackDto[] feedbackDtos = delivererDto.getFeedbacks();
        if (feedbackDtos != null) {
            for (final DelivererApplicantFeedbackDto feedbackDto : feedbackDtos) {
                final DelivererApplicantFeedbackModelImpl feedbackModel = (DelivererApplicantFeedbackModelImpl) getModelCache().getModel(DelivererApplicantFeedbackModel.class, feedbackDto.getId());
                if (feedbackModel != null) {
                    feedbackModel.checkStaleState(feedbackDto);
                }
            }
        }

        final DelivererFieldWorkerRewardDto[] fieldWorkerRewardDtos = delivererDto.getFieldWorkerRewards();
        if (fieldWorkerRewardDtos != null) {
            for (final DelivererFieldWorkerRewardDto fieldWorkerRewardDto : fieldWorkerRewardDtos) {
                final DelivererFieldWorkerRewardModelImpl fieldWorkerRewardModel = (DelivererFieldWorkerRewardModelImpl) getModelCache().getModel(DelivererFieldWorkerRewardModel.class, fieldWorkerRewardDto.getId());
                if (fieldWorkerRewardModel != null) {
                    fieldWorkerRewardModel.checkStaleState(fieldWorkerRewardDto);
                }
            }
        }

        final EquipmentRequestDto[] equipmentRequestDtos = delivererDto.getEquipmentRequests();
        if (equipmentRequestDtos != null) {
            for (final EquipmentRequestDto equipmentRequestDto : equipmentRequestDtos) {
                final EquipmentRequestModelImpl equipmentRequestModel = (EquipmentRequestModelImpl) getModelCache().getModel(EquipmentRequestModel.class, equipmentRequestDto.getId());
                if (equipmentRequestModel != null) {
                    equipmentRequestModel.checkStaleState(equipmentRequestDto);
                }
            }
        }

        final RemainFetchingRequestDto[] remainFetchingRequestDtos = delivererDto.getRemainFetchingRequests();
        if (remainFetchingRequestDtos != null) {
            for (final RemainFetchingRequestDto remainFetchingRequestDto : remainFetchingRequestDtos) {
                final RemainFetchingRequestModelImpl remainFetchingRequestModel = (RemainFetchingRequestModelImpl) getModelCache().getModel(RemainFetchingRequestModel.class, remainFetchingRequestDto.getId());
                if (remainFetchingRequestModel != null) {
                    remainFetchingRequestModel.checkStaleState(remainFetchingRequestDto);
                }
            }
        }

        final DelivererPayrollDto[] payrollDtos = delivererDto.getPayrolls();
        if (payrollDtos != null) {
            for (final DelivererPayrollDto payrollDto : payrollDtos) {
                final DelivererPayrollModelImpl payrollModel = (DelivererPayrollModelImpl) getModelCache().getModel(DelivererPayrollModel.class, payrollDto.getId());
                if (payrollModel != null) {
                    payrollModel.checkStaleState(payrollDto);
                }
            }
        }
    }

    @Override
    public DelivererFullDto createDto() {
        // A model without an id is sent with its temporary UUID, and an existing one with its id
        // and version.
        final Long id = getId();
        final DelivererFullDto delivererDto;
        if (id == null) {
            delivererDto = new DelivererFullDto(getTempUUID());
        } else {
            delivererDto = new DelivererFullDto(id, getVersion());
        }
        // Values are read through the getters, so a proxy is fully fetched before the first value
        // is copied. Relation sets and the two Holders are not part of this DTO.
        delivererDto.setDelivererNumber(getDelivererNumber());
        delivererDto.setLastName(getLastName());
        delivererDto.setFirstName(getFirstName());
        delivererDto.setBirthday(getBirthday());
        delivererDto.setPhoneNumber(getPhoneNumber());
        delivererDto.setMobileNumber(getMobileNumber());
        delivererDto.setEmail(getEmail());
        delivererDto.setBlockMobileData(getBlockMobileData());
        delivererDto.setMobilePauseTime(getMobilePauseTime());
        delivererDto.setGpsDeactivationCode(getGpsDeactivationCode());
        delivererDto.setLogo(getLogo());
        delivererDto.setExternalNumber(getExternalNumber());
        delivererDto.setSalutation(getSalutation());
        delivererDto.setAcademicTitle(getAcademicTitle());
        delivererDto.setBirthName(getBirthName());
        final CustomerModelImpl logistican = (CustomerModelImpl) getLogistican();
        if (logistican != null) {
            // The logistican goes out as a proxy DTO that carries only its identity, not its full
            // state.
            delivererDto.setLogistican(logistican.createProxy());
        }
        delivererDto.setApplicantNumber(getApplicantNumber());
        delivererDto.setApplicantHash(getApplicantHash());
        delivererDto.setApplicantSalt(getApplicantSalt());
        delivererDto.setApplicantConfirmed(getApplicantConfirmed());
        delivererDto.setApplicantDescription(getApplicantDescription());
        delivererDto.setSource(getSource());
        delivererDto.setReleasedFromWorkDate(getReleasedFromWorkDate());
        delivererDto.setFieldWorker(getFieldWorker());
        delivererDto.setNotes(getNotes());
        return delivererDto;
    }

    /**
     * Carries only identity: the temporary UUID for a new model, otherwise the id and version.
     * None of the property getters above is called.
     */
    @Override
    public DelivererProxyDto createProxy() {
        final Long id = getId();
        final DelivererProxyDto delivererDto;
        if (id == null) {
            delivererDto = new DelivererProxyDto(getTempUUID());
        } else {
            delivererDto = new DelivererProxyDto(id, getVersion());
        }

        return delivererDto;
    }

}
