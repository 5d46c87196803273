package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.message.EquipmentRequestModel;
import de.alrevio.peppergis.client.model.message.RemainFetchingRequestModel;
import de.alrevio.peppergis.client.model.staff.DelivererPayrollModel;
import de.alrevio.peppergis.dto.tour.DelivererFullDto;
import de.alrevio.peppergis.dto.tour.DelivererProxyDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Client model of a deliverer whose child collections load lazily on first access. Loading happens
 * either one deliverer at a time through its CommonCaller or for many deliverers at once through
 * the static attach methods. Each add, remove and clear keeps the child's deliverer reference in
 * step with the set.
 */
public class DelivererModelImpl extends AbstractModel<DelivererFullDto, DelivererProxyDto> implements DelivererModel {
//	<editor-fold desc="FieldWorkerRewards">			

	private Set<DelivererFieldWorkerRewardModel> fieldWorkerRewards = null;

	@Override
	public Iterable<DelivererFieldWorkerRewardModel> iterableFieldWorkerRewards() {
		return new IteratorIterable<>(iterateFieldWorkerRewards());
	}

	

	@Override
	public void addFieldWorkerReward(DelivererFieldWorkerRewardModel fieldWorkerReward) {
		// A proxy holds only part of its state, so it is filled in before the collection is read
		// or changed.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		// Null marks the set as not loaded yet. It is filled from the server on first use. A
		// deliverer without an id has nothing stored yet, so its set starts empty.
		if (this.fieldWorkerRewards == null) {
			this.fieldWorkerRewards = new LinkedHashSet<>();

			if (getId() != null) {
				Collection<DelivererFieldWorkerRewardModel> fieldWorkerRewards = this.commonCaller.fetchChildren(this, DelivererModelEnum.FIELD_WORKER_REWARDS.getPropertyName());
				this.fieldWorkerRewards.addAll(fieldWorkerRewards);
			}
		}
		
		// Adding an element that is already present changes nothing and fires no event.
		if (this.fieldWorkerRewards.contains(fieldWorkerReward)) {
			return;
		}
		
		this.fieldWorkerRewards.add(fieldWorkerReward);
		
		// Listeners are notified while the child's back-reference is still unchanged; setDeliverer
		// runs only afterwards.
		fireValueChanged(DelivererModelEnum.FIELD_WORKER_REWARDS, fieldWorkerReward, null);
		
		// A null element can be stored in the set, but it has no back-reference to set.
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
		
		// Removing an element that is not present fires no event.
		if (!fieldWorkerRewards.contains(fieldWorkerReward)) {
			return;
		}
		
		this.fieldWorkerRewards.remove(fieldWorkerReward);
		
		// The removed element is passed as the first value, in the same shape as the add event.
		fireValueChanged(DelivererModelEnum.FIELD_WORKER_REWARDS, fieldWorkerReward, null);
		
		if (fieldWorkerReward != null) {
			fieldWorkerReward.setDeliverer(null);
		}
	}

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
		
		// The old contents are copied first, so their back-references can still be cut after the
		// set is emptied.
		ArrayList<DelivererFieldWorkerRewardModel> oldFieldWorkerRewards = new ArrayList<>(this.fieldWorkerRewards);
		
		this.fieldWorkerRewards.clear();
		
		// A single event covers the whole clear and carries no element. It fires even when the set
		// was already empty.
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

	/**
	 * Reports only whether the set is loaded. Unlike the other accessors, it never triggers a
	 * fetch or a proxy load.
	 */
	@Override
	public boolean isFieldWorkerRewardsInitialized() {
		return this.fieldWorkerRewards != null;
	}

	/**
	 * Loads field worker rewards for many deliverers with one fetch instead of one per deliverer.
	 * Deliverers that are already loaded are left as they are.
	 */
	public static void attachFieldWorkerRewards(Collection<? extends DelivererModel> parents) {
		attachFieldWorkerRewards(parents, false);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void attachFieldWorkerRewards(Collection<? extends DelivererModel> parents, boolean forced) {
		// Parents are collected in a set, so a deliverer listed twice is fetched once.
		Set<DelivererModelImpl> filteredParents = new HashSet<>();
		
		CommonCaller commonCaller = null;

		for (DelivererModel parent : parents) {
			// Null entries, deliverers without an id and other DelivererModel implementations are
			// skipped and stay unloaded.
			if (parent == null || parent.getId() == null || !(parent instanceof DelivererModelImpl)) {
				continue;
			}
			
			DelivererModelImpl parentImpl = (DelivererModelImpl)parent;
			
			// A proxy parent is fetched in full even if the next check then skips it as already
			// loaded.
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}

			// Without forced, a parent whose set is already loaded keeps it untouched.
			if (!forced && parentImpl.fieldWorkerRewards != null) {
				continue;
			}

			filteredParents.add(parentImpl);

			// One fetchChildrenByParents call serves the whole batch, so all parents must share
			// the same CommonCaller instance. A second, different caller aborts the batch before
			// anything is fetched.
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			}
			else if (commonCaller != parentImpl.commonCaller) {
				throw new RuntimeException();
			}
		}
		
		// Return before commonCaller is used, because it is still null when no parent passed the
		// filter, for example on empty input.
		if (filteredParents.isEmpty()) {
			return;
		}

		// Children for all filtered parents are fetched in one call before any set is touched, so
		// if the fetch throws, every parent keeps its previous set.
		Collection<DelivererFieldWorkerRewardModel> children = commonCaller.fetchChildrenByParents(filteredParents, DelivererModelEnum.FIELD_WORKER_REWARDS.getPropertyName());
	
		// Every filtered parent gets a fresh empty set, even one with no children, so afterwards
		// it counts as loaded. With forced, this drops anything added locally since the last load.
		filteredParents.forEach(parent -> parent.fieldWorkerRewards = new LinkedHashSet<>());

		// Each child is routed by its own deliverer reference. A child whose deliverer is null, or
		// whose deliverer's set is still null, is dropped.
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

	@Override
	public int countEquipmentRequests() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		// Same lazy load as for field worker rewards. The equipment request section repeats the
		// field worker reward rules one to one.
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
		
		// A duplicate add is ignored without an event, as for field worker rewards.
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
		
		if (!equipmentRequests.contains(equipmentRequest)) {
			return;
		}
		
		this.equipmentRequests.remove(equipmentRequest);
		
		fireValueChanged(DelivererModelEnum.EQUIPMENT_REQUESTS, equipmentRequest, null);
		
		if (equipmentRequest != null) {
			equipmentRequest.setDeliverer(null);
		}
	}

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
		
		// Copied before clearing so the old requests can be detached afterwards.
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
	 * Batch loader for equipment requests, with the same filtering, single-caller rule and reset
	 * order as attachFieldWorkerRewards.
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
				// Parents bound to different CommonCaller instances cannot share one fetch.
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

	@Override
	public int countRemainFetchingRequests() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		// Same lazy load again. The remain fetching request section follows the field worker
		// reward rules one to one.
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
		
		// A duplicate add is ignored without an event.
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
		
		if (!remainFetchingRequests.contains(remainFetchingRequest)) {
			return;
		}
		
		this.remainFetchingRequests.remove(remainFetchingRequest);
		
		fireValueChanged(DelivererModelEnum.REMAIN_FETCHING_REQUESTS, remainFetchingRequest, null);
		
		if (remainFetchingRequest != null) {
			remainFetchingRequest.setDeliverer(null);
		}
	}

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
		
		// Copied before clearing so the old requests can be detached afterwards.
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
	 * Batch loader for remain fetching requests, with the same filtering, single-caller rule and
	 * reset order as attachFieldWorkerRewards.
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
				// Parents bound to different CommonCaller instances cannot share one fetch.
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
	private String notes;
}
