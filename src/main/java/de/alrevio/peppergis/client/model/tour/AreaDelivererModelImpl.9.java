package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.message.EquipmentRequestModel;
import de.alrevio.peppergis.client.model.message.RemainFetchingRequestModel;
import de.alrevio.peppergis.client.model.staff.AreaDelivererApplicantFeedbackModel;
import de.alrevio.peppergis.client.model.staff.AreaDelivererPayrollModel;
import de.alrevio.peppergis.dto.tour.AreaDelivererFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererProxyDto;
import de.alrevio.peppergis.type.DelivererSource;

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

/**
 * Client-side model of an area deliverer. A proxy instance loads its full state through
 * commonCaller on first access. Each child collection is loaded on first use, or for many
 * deliverers at once through the static attach methods.
 */
public class AreaDelivererModelImpl extends AbstractModel<AreaDelivererFullDto, AreaDelivererProxyDto> implements AreaDelivererModel {

	/**
	 * Null means not loaded; attachFeedbacks is the only code here that fills this set.
	 */
	private Set<AreaDelivererApplicantFeedbackModel> feedbacks = null;

	private DelivererSource source;

	private Date releasedFromWorkDate;

	/**
	 * Loads the feedbacks of several deliverers with a single call. All deliverers must share the same caller.
	 */
	public static void attachFeedbacks(Collection<? extends AreaDelivererModel> parents, boolean forced) {
		Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaDelivererModel parent : parents) {
			// Null entries, unsaved deliverers (no id) and other implementations are skipped
			// silently. An empty or fully skipped input makes no server call.
			if (parent == null || parent.getId() == null || !(parent instanceof AreaDelivererModelImpl)) {
				continue;
			}
			AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl) parent;
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			// Without forced, deliverers whose feedbacks are already loaded are left alone and do
			// not take part in the caller check.
			if (forced || parentImpl.feedbacks == null) {
				filteredParents.add(parentImpl);
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller != parentImpl.commonCaller) {
					// One batch fetch goes through one caller, so deliverers from different
					// callers cannot be mixed. The throw comes after earlier proxies in the loop
					// were already fetched, but before any set is changed.
					throw new RuntimeException();
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			// The fetch runs before any set is replaced, so if it throws, the deliverers keep
			// their previous feedback sets.
			Collection<AreaDelivererApplicantFeedbackModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaDelivererModelEnum.FEEDBACKS.getPropertyName());
			// Every selected deliverer gets a fresh empty set even if no feedback comes back, so
			// it counts as loaded afterwards. A forced call replaces the existing set, dropping
			// local additions not yet in the fetched result.
			filteredParents.forEach(parent -> ((AreaDelivererModelImpl) parent).feedbacks = new LinkedHashSet<>());
			children.forEach(child -> {
				AreaDelivererModelImpl parent = (AreaDelivererModelImpl) child.getDeliverer();
				// Each child is matched to a parent through its own deliverer reference, and that
				// deliverer is cast to this class. Children whose deliverer has no loaded set are
				// dropped.
				if (parent != null && parent.feedbacks != null) {
					parent.feedbacks.add(child);
				}
			});
		}
	}

	@Override
	public DelivererSource getSource() {
		// A proxy holds no field values until it is fetched.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return source;
	}

	@Override
	public void setSource(DelivererSource source) {
		setSource(source, true);
	}

	private void setSource(DelivererSource source, boolean setDirty) {
		// The getter loads a proxy first, so the comparison and the event use the real old value.
		DelivererSource oldSource = getSource();
		// EqualsBuilder compares null-safely. An unchanged value neither marks the model dirty nor
		// fires an event.
		if (new EqualsBuilder().append(oldSource, source).isEquals()) {
			return;
		}
		// With setDirty false, the value is stored and the event fired, but the model is neither
		// marked dirty nor recorded in the change set.
		if (setDirty) {
			setDirty(true);
			// The change is opened before the field is written and closed right after. The value
			// event fires only once the change is closed.
			ChangeSet.startChange(this, AreaDelivererModelEnum.SOURCE.getPropertyName());
		}
		this.source = source;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererModelEnum.SOURCE, source, oldSource);
	}

	@Override
	public Date getReleasedFromWorkDate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return releasedFromWorkDate;
	}

	@Override
	public void setReleasedFromWorkDate(Date releasedFromWorkDate) {
		setReleasedFromWorkDate(releasedFromWorkDate, true);
	}

	private void setReleasedFromWorkDate(Date releasedFromWorkDate, boolean setDirty) {
		// Reading through the getter loads a proxy before the old date is compared.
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
	 * Null means the requests are not loaded yet. An empty set means they are loaded and there are
	 * none.
	 */
	private Set<EquipmentRequestModel> equipmentRequests = null;

	@Override
	public int countEquipmentRequests() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (equipmentRequests == null) {
			// The set is assigned before fetching. A deliverer without an id therefore counts as
			// loaded with no requests, and no server call is made for it.
			equipmentRequests = new LinkedHashSet<>();
			if (getId() != null) {
				Collection equipmentRequestsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.EQUIPMENT_REQUESTS.getPropertyName());
				equipmentRequests.addAll(equipmentRequestsCollection);
			}
		}
		return equipmentRequests.size();
	}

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
		// Callers cannot remove through this iterator. Changes must go through add, remove and
		// clear, so that events and the requests' back-references stay in step.
		return new ImmutableIterator<>(equipmentRequests);
	}

	@Override
	public Iterable<EquipmentRequestModel> iterableEquipmentRequests() {
		return new IteratorIterable<>(iterateEquipmentRequests());
	}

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
		// A duplicate add is a no-op: no event and no back-reference update.
		if (equipmentRequests.contains(equipmentRequest)) {
			return;
		}
		equipmentRequests.add(equipmentRequest);
		fireValueChanged(AreaDelivererModelEnum.EQUIPMENT_REQUESTS, equipmentRequest, null);
		if (equipmentRequest != null) {
			// The back-reference is set after the event. The request is already in the set, so a
			// call from the child back into addEquipmentRequest stops at the contains check.
			equipmentRequest.setAreaDeliverer(this);
		}
	}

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
		if (!equipmentRequests.contains(equipmentRequest)) {
			return;
		}
		equipmentRequests.remove(equipmentRequest);
		// As in add, the affected request is passed as the new value and null as the old value.
		fireValueChanged(AreaDelivererModelEnum.EQUIPMENT_REQUESTS, equipmentRequest, null);
		if (equipmentRequest != null) {
			equipmentRequest.setAreaDeliverer(null);
		}
	}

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
		// The children are copied before clearing so they can still be detached afterwards. A
		// single event with null values covers the whole clear, and it fires even when the set was
		// already empty.
		ArrayList<EquipmentRequestModel> oldEquipmentRequests = new ArrayList<>(equipmentRequests);
		equipmentRequests.clear();
		fireValueChanged(AreaDelivererModelEnum.EQUIPMENT_REQUESTS, null, null);
		for (EquipmentRequestModel oldEquipmentRequest : oldEquipmentRequests) {
			if (oldEquipmentRequest != null) {
				oldEquipmentRequest.setAreaDeliverer(null);
			}
		}
	}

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

	@Override
	public boolean isEquipmentRequestsInitialized() {
		// This reports the load state without fetching the model or the children.
		return equipmentRequests != null;
	}

	/**
	 * Only deliverers whose requests are not loaded yet are fetched.
	 */
	public static void attachEquipmentRequests(Collection<? extends AreaDelivererModel> parents) {
		attachEquipmentRequests(parents, false);
	}

	/**
	 * Loads the equipment requests of several deliverers with a single call. All deliverers must share the same caller.
	 */
	public static void attachEquipmentRequests(Collection<? extends AreaDelivererModel> parents, boolean forced) {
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
			if (forced || parentImpl.equipmentRequests == null) {
				filteredParents.add(parentImpl);
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<EquipmentRequestModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaDelivererModelEnum.EQUIPMENT_REQUESTS.getPropertyName());
			filteredParents.forEach(parent -> ((AreaDelivererModelImpl) parent).equipmentRequests = new LinkedHashSet<>());
			children.forEach(child -> {
				AreaDelivererModelImpl parent = (AreaDelivererModelImpl) child.getAreaDeliverer();
				if (parent != null && parent.equipmentRequests != null) {
					parent.equipmentRequests.add(child);
				}
			});
		}
	}

	private Set<RemainFetchingRequestModel> remainFetchingRequests = null;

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

	@Override
	public Iterable<RemainFetchingRequestModel> iterableRemainFetchingRequests() {
		return new IteratorIterable<>(iterateRemainFetchingRequests());
	}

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
		if (remainFetchingRequests.contains(remainFetchingRequest)) {
			return;
		}
		remainFetchingRequests.add(remainFetchingRequest);
		fireValueChanged(AreaDelivererModelEnum.REMAIN_FETCHING_REQUESTS, remainFetchingRequest, null);
		// Null can be added and announced, but it has no back-reference to set.
		if (remainFetchingRequest != null) {
			remainFetchingRequest.setAreaDeliverer(this);
		}
	}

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
		if (!remainFetchingRequests.contains(remainFetchingRequest)) {
			return;
		}
		remainFetchingRequests.remove(remainFetchingRequest);
		fireValueChanged(AreaDelivererModelEnum.REMAIN_FETCHING_REQUESTS, remainFetchingRequest, null);
		if (remainFetchingRequest != null) {
			remainFetchingRequest.setAreaDeliverer(null);
		}
	}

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
		// The copy keeps the old children so they can be detached after the single clear event.
		ArrayList<RemainFetchingRequestModel> oldRemainFetchingRequests = new ArrayList<>(remainFetchingRequests);
		remainFetchingRequests.clear();
		fireValueChanged(AreaDelivererModelEnum.REMAIN_FETCHING_REQUESTS, null, null);
		for (RemainFetchingRequestModel oldRemainFetchingRequest : oldRemainFetchingRequests) {
			if (oldRemainFetchingRequest != null) {
				oldRemainFetchingRequest.setAreaDeliverer(null);
			}
		}
	}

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

	@Override
	public boolean isRemainFetchingRequestsInitialized() {
		return remainFetchingRequests != null;
	}

	public static void attachRemainFetchingRequests(Collection<? extends AreaDelivererModel> parents) {
		attachRemainFetchingRequests(parents, false);
	}

	/**
	 * Loads the remain fetching requests of several deliverers with a single call. All deliverers must share the same caller.
	 */
	public static void attachRemainFetchingRequests(Collection<? extends AreaDelivererModel> parents, boolean forced) {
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
			if (forced || parentImpl.remainFetchingRequests == null) {
				filteredParents.add(parentImpl);
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<RemainFetchingRequestModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaDelivererModelEnum.REMAIN_FETCHING_REQUESTS.getPropertyName());
			filteredParents.forEach(parent -> ((AreaDelivererModelImpl) parent).remainFetchingRequests = new LinkedHashSet<>());
			children.forEach(child -> {
				AreaDelivererModelImpl parent = (AreaDelivererModelImpl) child.getAreaDeliverer();
				if (parent != null && parent.remainFetchingRequests != null) {
					parent.remainFetchingRequests.add(child);
				}
			});
		}
	}

	/**
	 * Null means the payrolls are not loaded yet. An empty set means they are loaded and there are
	 * none.
	 */
	private Set<AreaDelivererPayrollModel> payrolls = null;

	private String notes;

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

	@Override
	public Iterable<AreaDelivererPayrollModel> iterablePayrolls() {
		return new IteratorIterable<>(iteratePayrolls());
	}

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
		if (payrolls.contains(payroll)) {
			return;
		}
		payrolls.add(payroll);
		fireValueChanged(AreaDelivererModelEnum.PAYROLLS, payroll, null);
		if (payroll != null) {
			// Payrolls point back through setDeliverer, unlike the requests, which use
			// setAreaDeliverer.
			payroll.setDeliverer(this);
		}
	}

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
		if (!payrolls.contains(payroll)) {
			return;
		}
		payrolls.remove(payroll);
		fireValueChanged(AreaDelivererModelEnum.PAYROLLS, payroll, null);
		if (payroll != null) {
			payroll.setDeliverer(null);
		}
	}

}
