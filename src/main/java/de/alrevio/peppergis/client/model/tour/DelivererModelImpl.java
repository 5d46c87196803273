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

public class DelivererModelImpl extends AbstractModel<DelivererFullDto, DelivererProxyDto> implements DelivererModel {

	private String delivererNumber;
	private String lastName;
	private String firstName;

	public enum DelivererModelEnum {
		/**
		 * Property names go to ChangeSet and to the CommonCaller fetch calls. Each must match the
		 * model's property name exactly.
		 */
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
		// Opens and closes a change with a null property name, unlike the setters, which name the
		// property they change.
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
		// Only this constructor sets an id and a CommonCaller. The lazy loaders below fetch only
		// when getId() is non-null.
		super(id, commonCaller);
	}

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
		// Reading through the getter makes a proxy load before its value is overwritten, so the
		// old value passed to listeners is the loaded one.
		String oldDelivererNumber = getDelivererNumber();
		// EqualsBuilder treats two nulls as equal. An unchanged value returns here with no dirty
		// flag, no ChangeSet entry and no event.
		if (new EqualsBuilder().append(oldDelivererNumber, delivererNumber).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			// The field changes only between startChange and finishChange, so the ChangeSet
			// records this property. With setDirty false the value still changes and the event
			// still fires, but nothing is recorded.
			ChangeSet.startChange(this, DelivererModelEnum.DELIVERER_NUMBER.getPropertyName());
		}
		this.delivererNumber = delivererNumber;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Listeners are notified after finishChange, so they see the change as complete.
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
	 */
	private Set<DelivererBranchModel> branchs = null;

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

	@Override
	public Iterable<DelivererBranchModel> iterableBranchs() {
		// Wraps a single iterator from iterateBranchs, which loads branchs on first use.
		return new IteratorIterable<DelivererBranchModel>(iterateBranchs());
	}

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
		// Adding a branch already present is a no-op with no event. A null branch can be stored,
		// but it gets no back reference.
		if (branchs.contains(branch)) {
			return;
		}
		branchs.add(branch);
		fireValueChanged(DelivererModelEnum.BRANCHS, branch, null);
		if (branch != null) {
			// The back reference is set after the event, so listeners run before the branch points
			// to this deliverer.
			branch.setDeliverer(this);
		}
	}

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
		// The removed branch is passed as the new value and null as the old one, the same
		// arguments addBranch uses.
		fireValueChanged(DelivererModelEnum.BRANCHS, branch, null);
		if (branch != null) {
			branch.setDeliverer(null);
		}
	}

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
		// The branches are copied before clearing so their back references can still be reset
		// afterwards. One event with both values null covers the whole clear.
		ArrayList<DelivererBranchModel> oldBranchs = new ArrayList<DelivererBranchModel>(branchs);
		branchs.clear();
		fireValueChanged(DelivererModelEnum.BRANCHS, null, null);
		for (DelivererBranchModel oldBranch : oldBranchs) {
			if (oldBranch != null) {
				oldBranch.setDeliverer(null);
			}
		}
	}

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

	@Override
	public boolean isBranchsInitialized() {
		// Reports whether branchs is loaded without triggering a fetch, unlike isBranchsEmpty.
		return branchs != null;
	}

	/** Fetches and attaches all instances for the specified models */
	public static void attachBranchs(Collection<? extends DelivererModel> parents) {
		attachBranchs(parents, false);
	}

	/** Fetches and attaches all instances for the specified models */
	public static void attachBranchs(Collection<? extends DelivererModel> parents, boolean forced) {
		// Loads one relation for many deliverers in a single call instead of one fetch per
		// deliverer. Null entries, deliverers without an id and other DelivererModel
		// implementations are skipped; the HashSet collapses duplicates. With forced false, only
		// deliverers whose branchs are still null are loaded; forced true replaces a loaded set,
		// dropping branches added locally since.
		Set<DelivererModelImpl> filteredParents = new HashSet<DelivererModelImpl>();
		CommonCaller commonCaller = null;
		for (DelivererModel parent : parents) {
			if (parent != null && parent.getId() != null && parent instanceof DelivererModelImpl) {
				DelivererModelImpl parentImpl = (DelivererModelImpl)parent;
				// A proxy parent is loaded before its branchs field is checked and before it is
				// queued.
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (forced || parentImpl.branchs == null) {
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
			Collection<DelivererBranchModel> children = commonCaller.fetchChildrenByParents(filteredParents, DelivererModelEnum.BRANCHS.getPropertyName());
			// Every queued parent gets a new empty set before children are handed out, so a parent
			// with no children ends up initialized and empty rather than null. These sets must
			// exist before the loop below, which only fills non-null sets.
			filteredParents.forEach(parent -> ((DelivererModelImpl)parent).branchs = new LinkedHashSet<DelivererBranchModel>());
			children.forEach(child -> {
				// Each child is routed by the deliverer it reports, not by request order. A child
				// whose deliverer has a null set is dropped.
				DelivererModelImpl parent = (DelivererModelImpl)child.getDeliverer();
				if (parent != null && parent.branchs != null) {
					parent.branchs.add(child);
				}
			});
		}
	}

	private Holder<AccountModel> account = null;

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
		// getAccount runs first so that this.account is never null below and the previous account
		// is known. Comparison is by reference, not equals.
		AccountModel oldAccount = getAccount();
		if (oldAccount == account) {
			return;
		}
		this.account.setElement(account);
		// The event fires before either back reference changes. The old account is detached before
		// the new one points here.
		fireValueChanged(DelivererModelEnum.ACCOUNT, account, oldAccount);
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
		// Same batch rule as attachBranchs: queued parents must share one CommonCaller, and forced
		// replaces an already loaded account.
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
			// A fresh empty Holder marks the account as loaded, so a parent with no account reads
			// null without fetching again.
			filteredParents.forEach(parent -> ((DelivererModelImpl)parent).account = new Holder<AccountModel>());
			children.forEach(child -> {
				DelivererModelImpl parent = (DelivererModelImpl)child.getDeliverer();
				if (parent != null && parent.account != null) {
					parent.account.setElement(child);
				}
			});
		}
	}

	/**
	 * Null means not loaded yet; loaded on first access, as for branchs. A deliverer without an id
	 * gets an empty set and no fetch.
	 */
	private Set<VehicleModel> vehicles = null;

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
		// A duplicate vehicle is ignored with no event. A null vehicle gets no back reference.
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
		// The vehicles are copied before clearing so each can be detached afterwards. One event
		// with both values null covers the whole clear.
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
		// Reports load state without triggering a fetch.
		return vehicles != null;
	}

	/** Fetches and attaches all instances for the specified models */
	public static void attachVehicles(Collection<? extends DelivererModel> parents) {
		attachVehicles(parents, false);
	}

	/** Fetches and attaches all instances for the specified models */
	public static void attachVehicles(Collection<? extends DelivererModel> parents, boolean forced) {
		// Same batch rule as attachBranchs, applied to vehicles.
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
			filteredParents.forEach(parent -> ((DelivererModelImpl)parent).vehicles = new LinkedHashSet<VehicleModel>());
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
	 */
	private Set<DelivererStatusTimeWindowModel> statusTimeWindows = null;
	private Date birthday;
	private String phoneNumber;
	private String mobileNumber;
	private String email;
	/**
	 * Null means not loaded. Once loaded, an empty Holder means there is no employment.
	 */
	private Holder<DelivererEmploymentModel> employment = null;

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

}
