/*
 * Client-side model of a recurring distribution order, holding a name, a rhythm, a master order
 * and a lazily loaded set of child distribution orders. While the instance is a proxy, every
 * getter first calls commonCaller.fetchModel. Each public setter compares the old and new value,
 * marks the model dirty and wraps the field write in a ChangeSet start/finish pair, then fires a
 * change event keyed by the enum. The child set is loaded per instance on first access, or for
 * many parents at once by attachDistributionOrders, and is dropped again when the model becomes a
 * proxy. The DTO methods copy server data in, check cached related models for staleness, and build
 * full or proxy DTOs to send.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.dto.distributionorder.RecurringDistributionOrderFullDto;
import de.alrevio.peppergis.dto.distributionorder.RecurringDistributionOrderProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.rhythm.ValidTimeRhythm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

public class RecurringDistributionOrderModelImpl extends
		AbstractModel<RecurringDistributionOrderFullDto, RecurringDistributionOrderProxyDto> implements
		RecurringDistributionOrderModel {
	/**
	 * Each constant's string is the property name given to ChangeSet. For DISTRIBUTION_ORDERS it
	 * is also the relation name passed to fetchChildren and fetchChildrenByParents. The constant
	 * itself is what fireValueChanged receives.
	 */
	public static enum RecurringDistributionOrderModelEnum {
		NAME("name"), 
		RHYTHM("rhythm"), 
		MASTER("master"),
		DISTRIBUTION_ORDERS("distributionOrders"); 

		private String propertyName;

		private RecurringDistributionOrderModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * These three fields are filled by updateByDto or the setters; read them through the getters
	 * so a proxy is fetched first.
	 */
	private String name;
	private ValidTimeRhythm rhythm;
	private DistributionOrderModel master;
	
	/**
	 * Opens and at once finishes a change with a null property name, so ChangeSet sees this new
	 * instance before any property is set.
	 */
	public RecurringDistributionOrderModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * The fields stay unset here; they are loaded later through commonCaller.fetchModel.
	 */
	public RecurringDistributionOrderModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public String getName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	@Override
	public void setName(String name) {
		setName(name, true);
	}

	/**
	 * With setDirty false the field is written and listeners are notified, but the model is not
	 * marked dirty and nothing is recorded in ChangeSet; the public setter always passes true.
	 */
	private void setName(String name, boolean setDirty) {
		// Reading through getName fetches a proxy first, so the comparison and the event's old
		// value use loaded data rather than an unloaded null.
		String oldName = getName();
		// EqualsBuilder counts two nulls as equal and compares non-null values with equals, so
		// assigning an equal name does nothing and fires no event.
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			// The ChangeSet bracket must open before the assignment and close after it, so that it
			// encloses exactly this one field write.
			ChangeSet.startChange(this, RecurringDistributionOrderModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// The event is sent after the change is finished, with the new value first and the old
		// value second.
		fireValueChanged(RecurringDistributionOrderModelEnum.NAME, name, oldName);
	}
	@Override
	public ValidTimeRhythm getRhythm() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return rhythm;
	}

	@Override
	public void setRhythm(ValidTimeRhythm rhythm) {
		setRhythm(rhythm, true);
	}

	private void setRhythm(ValidTimeRhythm rhythm, boolean setDirty) {
		ValidTimeRhythm oldRhythm = getRhythm();
		// Same no-op rule as for the name: an equal rhythm, or null replacing null, returns before
		// anything is marked dirty.
		if (new EqualsBuilder().append(oldRhythm, rhythm).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, RecurringDistributionOrderModelEnum.RHYTHM.getPropertyName());
		}
		this.rhythm = rhythm;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(RecurringDistributionOrderModelEnum.RHYTHM, rhythm, oldRhythm);
	}
	@Override
	public DistributionOrderModel getMaster() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return master;
	}

	@Override
	public void setMaster(DistributionOrderModel master) {
		setMaster(master, true);
	}

	private void setMaster(DistributionOrderModel master, boolean setDirty) {
		DistributionOrderModel oldMaster = getMaster();
		// This is a reference comparison, not equals, so a different instance that is equal by
		// value still counts as a change.
		if (oldMaster == master) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, RecurringDistributionOrderModelEnum.MASTER.getPropertyName());
		}
		this.master = master;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(RecurringDistributionOrderModelEnum.MASTER, master, oldMaster);
	}
	
	/**
	 * Null means not loaded yet, while an empty set means loaded with no children. LinkedHashSet
	 * keeps insertion order, so iteration follows the order in which the children were added.
	 */
	private Set<DistributionOrderModel> distributionOrders = null;

	@Override
	public int countDistributionOrders() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Every collection method repeats this lazy load. A model without an id skips the server
		// call and starts with an empty set, which is then treated as loaded.
		if (distributionOrders == null) {
			distributionOrders = new LinkedHashSet<DistributionOrderModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DistributionOrderModel> distributionOrdersCollection = commonCaller.fetchChildren(this, RecurringDistributionOrderModelEnum.DISTRIBUTION_ORDERS.getPropertyName());
				distributionOrders.addAll(distributionOrdersCollection);
			}
		}
		return distributionOrders.size();
	}

	@Override
	public Iterator<DistributionOrderModel> iterateDistributionOrders() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrders == null) {
			distributionOrders = new LinkedHashSet<DistributionOrderModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DistributionOrderModel> distributionOrdersCollection = commonCaller.fetchChildren(this, RecurringDistributionOrderModelEnum.DISTRIBUTION_ORDERS.getPropertyName());
				distributionOrders.addAll(distributionOrdersCollection);
			}
		}
		return new ImmutableIterator<DistributionOrderModel>(distributionOrders);
	}

	@Override
	public Iterable<DistributionOrderModel> iterableDistributionOrders() {
		// The iterator is created at call time, so any loading happens here and not later when the
		// Iterable is traversed.
		return new IteratorIterable<DistributionOrderModel>(iterateDistributionOrders());
	}

	@Override
	public void addDistributionOrder(DistributionOrderModel distributionOrder) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrders == null) {
			distributionOrders = new LinkedHashSet<DistributionOrderModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DistributionOrderModel> distributionOrdersCollection = commonCaller.fetchChildren(this, RecurringDistributionOrderModelEnum.DISTRIBUTION_ORDERS.getPropertyName());
				distributionOrders.addAll(distributionOrdersCollection);
			}
		}
		// A duplicate add returns early, with no event and no back-reference set on the child.
		if (distributionOrders.contains(distributionOrder)) {
			return;
		}
		distributionOrders.add(distributionOrder);
		// The event carries the added order as the new value and null as the old value.
		fireValueChanged(RecurringDistributionOrderModelEnum.DISTRIBUTION_ORDERS, distributionOrder, null);
		if (distributionOrder != null) {
			// The back-reference is set after the event. A null entry can be stored in the set but
			// gets no back-reference.
			distributionOrder.setRecurringDistributionOrder(this);
		}
	}

	@Override
	public void removeDistributionOrder(DistributionOrderModel distributionOrder) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrders == null) {
			distributionOrders = new LinkedHashSet<DistributionOrderModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DistributionOrderModel> distributionOrdersCollection = commonCaller.fetchChildren(this, RecurringDistributionOrderModelEnum.DISTRIBUTION_ORDERS.getPropertyName());
				distributionOrders.addAll(distributionOrdersCollection);
			}
		}
		if (!distributionOrders.contains(distributionOrder)) {
			return;
		}
		distributionOrders.remove(distributionOrder);
		// A removal fires with the same argument shape as an add: the removed order first and null
		// second.
		fireValueChanged(RecurringDistributionOrderModelEnum.DISTRIBUTION_ORDERS, distributionOrder, null);
		if (distributionOrder != null) {
			distributionOrder.setRecurringDistributionOrder(null);
		}
	}

	@Override
	public void clearDistributionOrders() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrders == null) {
			distributionOrders = new LinkedHashSet<DistributionOrderModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DistributionOrderModel> distributionOrdersCollection = commonCaller.fetchChildren(this, RecurringDistributionOrderModelEnum.DISTRIBUTION_ORDERS.getPropertyName());
				distributionOrders.addAll(distributionOrdersCollection);
			}
		}
		// The set is copied before clearing so the former children can still be unlinked
		// afterwards. Only one event, with both values null, is fired for the whole clear.
		ArrayList<DistributionOrderModel> oldDistributionOrders = new ArrayList<DistributionOrderModel>(distributionOrders);
		distributionOrders.clear();
		fireValueChanged(RecurringDistributionOrderModelEnum.DISTRIBUTION_ORDERS, null, null);
		for (DistributionOrderModel oldDistributionOrder : oldDistributionOrders) {
			if (oldDistributionOrder != null) {
				oldDistributionOrder.setRecurringDistributionOrder(null);
			}
		}
	}

	@Override
	public boolean isDistributionOrdersEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrders == null) {
			distributionOrders = new LinkedHashSet<DistributionOrderModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DistributionOrderModel> distributionOrdersCollection = commonCaller.fetchChildren(this, RecurringDistributionOrderModelEnum.DISTRIBUTION_ORDERS.getPropertyName());
				distributionOrders.addAll(distributionOrdersCollection);
			}
		}
		return distributionOrders.isEmpty();
	}

	@Override
	public boolean containsDistributionOrder(DistributionOrderModel distributionOrder) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrders == null) {
			distributionOrders = new LinkedHashSet<DistributionOrderModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DistributionOrderModel> distributionOrdersCollection = commonCaller.fetchChildren(this, RecurringDistributionOrderModelEnum.DISTRIBUTION_ORDERS.getPropertyName());
				distributionOrders.addAll(distributionOrdersCollection);
			}
		}
		return distributionOrders.contains(distributionOrder);
	}
	
	@Override
	public boolean isDistributionOrdersInitialized() {
		// Only reports whether the set is loaded and never triggers a fetch, unlike the other
		// collection methods.
		return distributionOrders != null;
	}

	public static void attachDistributionOrders(Collection<? extends RecurringDistributionOrderModel> parents) {
		attachDistributionOrders(parents, false);
	}

	/**
	 * Keeps parents that are non-null, have an id, are this implementation, and either have no
	 * loaded set or are forced; proxies among them are fetched first. All kept parents must share
	 * one CommonCaller instance, otherwise a RuntimeException is thrown. Example: parent A already
	 * loaded and parent B not loaded with forced false gives one fetch for B only; with forced
	 * true both are refetched.
	 */
	public static void attachDistributionOrders(Collection<? extends RecurringDistributionOrderModel> parents, boolean forced) {
		Set<RecurringDistributionOrderModelImpl> filteredParents = new HashSet<RecurringDistributionOrderModelImpl>();
		CommonCaller commonCaller = null;
		for (RecurringDistributionOrderModel parent : parents) {
			if (parent != null && parent.getId() != null && parent instanceof RecurringDistributionOrderModelImpl) {
				RecurringDistributionOrderModelImpl parentImpl = (RecurringDistributionOrderModelImpl)parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (forced || parentImpl.distributionOrders == null) {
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
		}
	
		// If no parent qualifies, commonCaller stays null and no server call is made.
		if (!filteredParents.isEmpty()) {
			Collection<DistributionOrderModel> children = commonCaller.fetchChildrenByParents(filteredParents, RecurringDistributionOrderModelEnum.DISTRIBUTION_ORDERS.getPropertyName());

			// Fresh sets are created before distribution so a forced reload drops the old entries.
			filteredParents.forEach((parent) -> {
				parent.distributionOrders = new LinkedHashSet<DistributionOrderModel>();
			});

			children.forEach((child) -> {
				// Each child is matched to its parent through the child's own back-reference. It
				// is added only if that parent's set is non-null at this point.
				RecurringDistributionOrderModelImpl parent = (RecurringDistributionOrderModelImpl)child.getRecurringDistributionOrder();
				if (parent != null && parent.distributionOrders != null) {
					parent.distributionOrders.add(child);
				}
			});
		}
	}

	
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		// When the model turns back into a proxy, the loaded children are discarded so the next
		// access refetches them.
		if (proxy) {
			// TODO lazy loaded Felder auf null
			distributionOrders = null;
		}
	}

	@Override
	protected void updateByDto(RecurringDistributionOrderFullDto recurringDistributionOrderDto) {
		name = recurringDistributionOrderDto.getName();
		ValidTimeRhythm rhythm = recurringDistributionOrderDto.getRhythm();
		// The model stores the value returned by getValidTimeRhythm, not the rhythm object from
		// the DTO.
		this.rhythm = (rhythm == null) ? null : rhythm.getValidTimeRhythm();
		// The master is resolved through the model cache, so it shares the cached instance.
		master = (DistributionOrderModel)getModelCache().getModel(recurringDistributionOrderDto.getMaster());
		DistributionOrderDto[] distributionOrders = recurringDistributionOrderDto.getDistributionOrders();
		// Only empties the set, or creates an empty one, when the DTO carries a children array.
		// Filling happens in updateMasterRelationsByDto. A null array leaves the current set
		// untouched here.
		if (distributionOrders != null) {
			if (this.distributionOrders == null) {
				this.distributionOrders = new LinkedHashSet<DistributionOrderModel>();
			} else {
				this.distributionOrders.clear();
			}
		}
	}

	@Override
	protected void updateMasterRelationsByDto(RecurringDistributionOrderFullDto recurringDistributionOrderDto) {
		DistributionOrderDto[] distributionOrders = recurringDistributionOrderDto.getDistributionOrders();
		if (distributionOrders != null) {
			if (this.distributionOrders == null) {
				this.distributionOrders = new LinkedHashSet<DistributionOrderModel>();
			} else {
				this.distributionOrders.clear();
			}
			// Each child DTO is resolved to its cached model instance.
			for (DistributionOrderDto distributionOrderDto : distributionOrders) {
				DistributionOrderModel distributionOrderModel = (DistributionOrderModel)getModelCache().getModel(distributionOrderDto);
				this.distributionOrders.add(distributionOrderModel);
			}
		} else {
			// Unlike updateByDto, a null array here marks the set as unloaded, so the next access
			// fetches it again.
			this.distributionOrders = null;
		}
	}

	@Override
	protected void checkStaleByDto(RecurringDistributionOrderFullDto recurringDistributionOrderDto) throws StaleStateException {
		// Only the master and children already present in the model cache are checked. Any
		// StaleStateException raised by checkStaleState propagates to the caller.
		DistributionOrderDto masterDto = recurringDistributionOrderDto.getMaster();
		if (masterDto != null) {
			if (masterDto.getId() != null) {
				DistributionOrderModelImpl masterModel = (DistributionOrderModelImpl)getModelCache().getModel(DistributionOrderModel.class, masterDto.getId());
				if (masterModel != null) {
					masterModel.checkStaleState(masterDto);
				}
			}
		}
		DistributionOrderDto[] distributionOrderDtos = recurringDistributionOrderDto.getDistributionOrders();
		if (distributionOrderDtos != null) {
			for (DistributionOrderDto distributionOrderDto : distributionOrderDtos) {
				DistributionOrderModelImpl distributionOrderModel = (DistributionOrderModelImpl)getModelCache().getModel(DistributionOrderModel.class, distributionOrderDto.getId());
				if (distributionOrderModel != null) {
					distributionOrderModel.checkStaleState(distributionOrderDto);
				}
			}
		}
	}
	
	@Override
	public RecurringDistributionOrderFullDto createDto() {
		RecurringDistributionOrderFullDto recurringDistributionOrderDto;
		Long id = getId();
		// An unsaved model is identified by its temporary UUID, a saved one by its id and version.
		if (id == null) {
			recurringDistributionOrderDto = new RecurringDistributionOrderFullDto(getTempUUID());
		} else {
			recurringDistributionOrderDto = new RecurringDistributionOrderFullDto(id, getVersion());
		}
		recurringDistributionOrderDto.setName(getName());
		recurringDistributionOrderDto.setRhythm(getRhythm());
		// The master is sent only as a proxy DTO, and the child orders are not written into the
		// full DTO.
		DistributionOrderModelImpl master = (DistributionOrderModelImpl)getMaster();
		if (master != null) {
			recurringDistributionOrderDto.setMaster(master.createProxy());
		}
		return recurringDistributionOrderDto;
	}

	@Override
	public RecurringDistributionOrderProxyDto createProxy() {
		// The proxy carries identity only: the temporary UUID, or the id and version.
		RecurringDistributionOrderProxyDto recurringDistributionOrderDto;
		Long id = getId();
		if (id == null) {
			recurringDistributionOrderDto = new RecurringDistributionOrderProxyDto(getTempUUID());
		} else {
			recurringDistributionOrderDto = new RecurringDistributionOrderProxyDto(id, getVersion());
		}
		return recurringDistributionOrderDto;
	}

}
