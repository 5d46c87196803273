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

public class AreaDelivererModelImpl extends AbstractModel<AreaDelivererFullDto, AreaDelivererProxyDto> implements AreaDelivererModel {
	private String delivererNumber;
	private String lastName;
	private String firstName;
	private Set<AreaDelivererBranchModel> branchs = null;
	private Set<AreaDelivererVehicleModel> vehicles = null;
	private Set<AreaDelivererStatusTimeWindowModel> statusTimeWindows = null;
	private Date birthday;
	private String phoneNumber;
	private String mobileNumber;
	private String email;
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
		NOTES("notes");

		private String propertyName;

		AreaDelivererModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * A new local instance is recorded once in the change set with no property name, which the
	 * proxy constructor below does not do.
	 */
	public AreaDelivererModelImpl() {
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Creates a proxy for an existing id; fields stay unset until the first getter fetches the
	 * model through commonCaller.
	 */
	public AreaDelivererModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public String getDelivererNumber() {
		// While this is a proxy, the first read loads every field through commonCaller, so a plain
		// getter can trigger a remote call.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return delivererNumber;
	}

	@Override
	public void setDelivererNumber(String delivererNumber) {
		setDelivererNumber(delivererNumber, true);
	}

	/**
	 * With setDirty false the field changes without marking the model dirty or recording a change,
	 * but listeners are still notified.
	 */
	private void setDelivererNumber(String delivererNumber, boolean setDirty) {
		// The old value is read through the getter so a proxy is loaded before comparing;
		// otherwise the later load would overwrite this assignment.
		String oldDelivererNumber = getDelivererNumber();
		// Null-safe equality: setting null over null or an equal string returns without marking
		// dirty or firing an event.
		if ((new EqualsBuilder()).append(oldDelivererNumber, delivererNumber).isEquals()) {
			return;
		}

		if (setDirty) {		
			setDirty(true);
			// The change must be opened before the field is assigned and finished after it, so the
			// change set sees the property in its modified state.
			ChangeSet.startChange(this, AreaDelivererModelEnum.DELIVERER_NUMBER.getPropertyName());
		}
		this.delivererNumber = delivererNumber;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererModelEnum.DELIVERER_NUMBER, delivererNumber, oldDelivererNumber);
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

	@Override
	public int countBranchs() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// A null set means the branches are not loaded yet. An instance without an id gets an
		// empty set and no fetch, because the server has nothing for it.
		if (branchs == null) {
			// LinkedHashSet keeps the fetched order and drops duplicates returned by the server.
			branchs = new LinkedHashSet<>();
			if (getId() != null) {
				Collection branchsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.BRANCHS.getPropertyName());
				branchs.addAll((Collection)branchsCollection);
			}
		}
		return branchs.size();
	}

	@Override
	public Iterator<AreaDelivererBranchModel> iterateBranchs() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (branchs == null) {
			branchs = new LinkedHashSet<>();
			if (getId() != null) {
				Collection branchsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.BRANCHS.getPropertyName());
				branchs.addAll((Collection)branchsCollection);
			}
		}
		// Callers get a wrapper instead of the set itself; changes must go through add, remove and
		// clear so events and deliverer back-references stay in step.
		return new ImmutableIterator<>(branchs);
	}

	@Override
	public Iterable<AreaDelivererBranchModel> iterableBranchs() {
		// The iterator is created here, so any lazy loading happens at this call rather than when
		// the Iterable is first used.
		return new IteratorIterable<>(iterateBranchs());
	}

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
				branchs.addAll((Collection)branchsCollection);
			}
		}
		// Adding a branch that is already present does nothing: no event and no back-reference
		// update. A null branch can be added once and gets no back-reference.
		if (branchs.contains(branch)) {
			return;
		}
		branchs.add(branch);
		fireValueChanged(AreaDelivererModelEnum.BRANCHS, branch, null);
		if (branch != null) {
			// The back-reference is set only after the set and listeners are updated. This relies
			// on the branch not calling back into addBranch in a way that loops, because the
			// contains check above stops the second call.
			branch.setDeliverer(this);
		}
	}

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
				branchs.addAll((Collection)branchsCollection);
			}
		}
		if (!branchs.contains(branch)) {
			return;
		}
		// Removal only clears the back-reference of a branch that was in the set, so a branch
		// owned by another deliverer keeps its owner.
		branchs.remove(branch);
		fireValueChanged(AreaDelivererModelEnum.BRANCHS, branch, null);
		if (branch != null) {
			branch.setDeliverer(null);
		}
	}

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
				branchs.addAll((Collection)branchsCollection);
			}
		}
		// A copy is taken before clearing so each former branch can have its back-reference
		// cleared afterwards. The event fires even when the set was already empty.
		ArrayList<AreaDelivererBranchModel> oldBranchs = new ArrayList<>(branchs);
		branchs.clear();
		fireValueChanged(AreaDelivererModelEnum.BRANCHS, null, null);
		for (AreaDelivererBranchModel oldBranch : oldBranchs) {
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
		if (branchs == null) {
			branchs = new LinkedHashSet<>();
			if (getId() != null) {
				Collection branchsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.BRANCHS.getPropertyName());
				branchs.addAll((Collection)branchsCollection);
			}
		}
		return branchs.isEmpty();
	}

	@Override
	public boolean containsBranch(AreaDelivererBranchModel branch) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (branchs == null) {
			branchs = new LinkedHashSet<>();
			if (getId() != null) {
				Collection branchsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.BRANCHS.getPropertyName());
				branchs.addAll((Collection)branchsCollection);
			}
		}
		return branchs.contains(branch);
	}

	@Override
	public boolean isBranchsInitialized() {
		// Checks the load state only and never fetches; this is true once the branches are loaded
		// lazily or through attachBranchs.
		return branchs != null;
	}

	public static void attachBranchs(Collection<? extends AreaDelivererModel> parents) {
		attachBranchs(parents, false);
	}
	
	@SuppressWarnings("unchecked")
	public static void attachBranchs(Collection<? extends AreaDelivererModel> parents, boolean forced) {
		
		Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaDelivererModel parent : parents) {

			if (parent == null || parent.getId() == null || (!(parent instanceof AreaDelivererModelImpl))) {
				continue;
			}
			AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl)parent;
			
			// Proxies are loaded first so the later assignment of the branch set is not
			// overwritten by a subsequent model fetch.
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}

			if (!forced && parentImpl.branchs != null) {
				continue;
			}
			filteredParents.add(parentImpl);
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			}
			else if (commonCaller != parentImpl.commonCaller) {
				// All parents must share one CommonCaller, because a single batched call serves
				// them all. The exception can be thrown after some proxies were already fetched,
				// but before any branch set is replaced.
				throw new RuntimeException();
			}
		}
		
		// No parent qualified, so no server call is made.
		if (filteredParents.isEmpty()) {
			return;
		}
		Collection<AreaDelivererBranchModel> children = (Collection<AreaDelivererBranchModel>)commonCaller.fetchChildrenByParents(filteredParents, AreaDelivererModelEnum.BRANCHS.getPropertyName());
		// Every selected parent gets an empty set first, so a parent with no children ends up
		// loaded and empty rather than uninitialized.
		filteredParents.forEach(parent -> ((AreaDelivererModelImpl)parent).branchs = new LinkedHashSet<>());
		children.forEach(child -> {
			// Children are assigned through their own deliverer reference, which must resolve to
			// the same instances passed in. A child whose deliverer has no loaded set is dropped,
			// and one pointing at another instance with a loaded set is added there.
			AreaDelivererModelImpl parent = (AreaDelivererModelImpl)child.getDeliverer();
			if (parent != null && parent.branchs != null) {
				parent.branchs.add(child);
			}
		});
	}

	@Override
	public int countVehicles() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Vehicles follow the same lazy-loading rule as branches: null means not loaded, and an
		// instance without an id skips the fetch.
		if (vehicles == null) {
			vehicles = new LinkedHashSet<>();
			if (getId() != null) {
				Collection vehiclesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.VEHICLES.getPropertyName());
				vehicles.addAll((Collection)vehiclesCollection);
			}
		}
		return vehicles.size();
	}

	@Override
	public Iterator<AreaDelivererVehicleModel> iterateVehicles() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (vehicles == null) {
			vehicles = new LinkedHashSet<>();
			if (getId() != null) {
				Collection vehiclesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.VEHICLES.getPropertyName());
				vehicles.addAll((Collection)vehiclesCollection);
			}
		}
		return new ImmutableIterator<>(vehicles);
	}

	@Override
	public Iterable<AreaDelivererVehicleModel> iterableVehicles() {
		return new IteratorIterable<>(iterateVehicles());
	}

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
				vehicles.addAll((Collection)vehiclesCollection);
			}
		}
		// A duplicate add is ignored, with no event and no back-reference change.
		if (vehicles.contains(vehicle)) {
			return;
		}
		vehicles.add(vehicle);
		fireValueChanged(AreaDelivererModelEnum.VEHICLES, vehicle, null);
		if (vehicle != null) {
			vehicle.setDeliverer(this);
		}
	}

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
				vehicles.addAll((Collection)vehiclesCollection);
			}
		}
		if (!vehicles.contains(vehicle)) {
			return;
		}
		vehicles.remove(vehicle);
		fireValueChanged(AreaDelivererModelEnum.VEHICLES, vehicle, null);
		if (vehicle != null) {
			vehicle.setDeliverer(null);
		}
	}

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
				vehicles.addAll((Collection)vehiclesCollection);
			}
		}
		// The copy keeps the former vehicles so their back-references can be cleared after the set
		// is emptied.
		ArrayList<AreaDelivererVehicleModel> oldVehicles = new ArrayList<>(vehicles);
		vehicles.clear();
		fireValueChanged(AreaDelivererModelEnum.VEHICLES, null, null);
		for (AreaDelivererVehicleModel oldVehicle : oldVehicles) {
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
		if (vehicles == null) {
			vehicles = new LinkedHashSet<>();
			if (getId() != null) {
				Collection vehiclesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.VEHICLES.getPropertyName());
				vehicles.addAll((Collection)vehiclesCollection);
			}
		}
		return vehicles.isEmpty();
	}

	@Override
	public boolean containsVehicle(AreaDelivererVehicleModel vehicle) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (vehicles == null) {
			vehicles = new LinkedHashSet<>();
			if (getId() != null) {
				Collection vehiclesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.VEHICLES.getPropertyName());
				vehicles.addAll((Collection)vehiclesCollection);
			}
		}
		return vehicles.contains(vehicle);
	}

	@Override
	public boolean isVehiclesInitialized() {
		return vehicles != null;
	}

	public static void attachVehicles(Collection<? extends AreaDelivererModel> parents) {
		attachVehicles(parents, false);
	}
	
	@SuppressWarnings("unchecked")
	public static void attachVehicles(Collection<? extends AreaDelivererModel> parents, boolean forced) {
		
		Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaDelivererModel parent : parents) {

			if (parent == null || parent.getId() == null || (!(parent instanceof AreaDelivererModelImpl))) {
				continue;
			}
			AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl)parent;
			
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}

			if (!forced && parentImpl.vehicles != null) {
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
		Collection<AreaDelivererVehicleModel> children = (Collection<AreaDelivererVehicleModel>)commonCaller.fetchChildrenByParents(filteredParents, AreaDelivererModelEnum.VEHICLES.getPropertyName());
		filteredParents.forEach(parent -> ((AreaDelivererModelImpl)parent).vehicles = new LinkedHashSet<>());
		children.forEach(child -> {
			AreaDelivererModelImpl parent = (AreaDelivererModelImpl)child.getDeliverer();
			if (parent != null && parent.vehicles != null) {
				parent.vehicles.add(child);
			}
		});
	}

	@Override
	public int countStatusTimeWindows() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Status time windows load lazily on first access, like the other child sets.
		if (statusTimeWindows == null) {
			statusTimeWindows = new LinkedHashSet<>();
			if (getId() != null) {
				Collection statusTimeWindowsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.STATUS_TIME_WINDOWS.getPropertyName());
				statusTimeWindows.addAll((Collection)statusTimeWindowsCollection);
			}
		}
		return statusTimeWindows.size();
	}

	@Override
	public Iterator<AreaDelivererStatusTimeWindowModel> iterateStatusTimeWindows() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (statusTimeWindows == null) {
			statusTimeWindows = new LinkedHashSet<>();
			if (getId() != null) {
				Collection statusTimeWindowsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.STATUS_TIME_WINDOWS.getPropertyName());
				statusTimeWindows.addAll((Collection)statusTimeWindowsCollection);
			}
		}
		return new ImmutableIterator<>(statusTimeWindows);
	}

	@Override
	public Iterable<AreaDelivererStatusTimeWindowModel> iterableStatusTimeWindows() {
		return new IteratorIterable<>(iterateStatusTimeWindows());
	}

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
				statusTimeWindows.addAll((Collection)statusTimeWindowsCollection);
			}
		}
		// A duplicate add is ignored; a non-null window is then pointed back at this deliverer.
		if (statusTimeWindows.contains(statusTimeWindow)) {
			return;
		}
		statusTimeWindows.add(statusTimeWindow);
		fireValueChanged(AreaDelivererModelEnum.STATUS_TIME_WINDOWS, statusTimeWindow, null);
		if (statusTimeWindow != null) {
			statusTimeWindow.setDeliverer(this);
		}
	}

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
				statusTimeWindows.addAll((Collection)statusTimeWindowsCollection);
			}
		}
		// Only a window present in the set is removed and detached from this deliverer.
		if (!statusTimeWindows.contains(statusTimeWindow)) {
			return;
		}
		statusTimeWindows.remove(statusTimeWindow);
		fireValueChanged(AreaDelivererModelEnum.STATUS_TIME_WINDOWS, statusTimeWindow, null);
		if (statusTimeWindow != null) {
			statusTimeWindow.setDeliverer(null);
		}
	}

}
