package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.BranchLayerRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceModel;
import de.alrevio.peppergis.dto.area.AreaLayerFullDto;
import de.alrevio.peppergis.dto.area.AreaLayerProxyDto;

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

/**
 * Client model for an area layer. A proxy instance is completed through commonCaller on first
 * access, and child collections are loaded lazily or in batches.
 */
public class AreaLayerModelImpl extends AbstractModel<AreaLayerFullDto, AreaLayerProxyDto> implements AreaLayerModel {

	/**
	 * Null until loaded, either by attachAreaLayerTextBrickRelations or by its lazy loading.
	 */
	private Set<AreaLayerTextBrickRelationModel> areaLayerTextBrickRelations = null;

	/**
	 * Loads the text brick relations for many layers with one server call instead of one per
	 * layer. Null entries, layers without an id and other AreaLayerModel implementations are
	 * skipped. Unless forced is set, layers whose set is already loaded are left alone.
	 */
	public static void attachAreaLayerTextBrickRelations(
			Collection<? extends AreaLayerModel> parents, boolean forced) {
		Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaLayerModel parent : parents) {
			if (parent != null && parent.getId() != null
					&& parent instanceof AreaLayerModelImpl) {
				AreaLayerModelImpl parentImpl = (AreaLayerModelImpl) parent;
				if (parent.isProxy()) {
					// A proxy parent is fetched first, so it is complete before its children are
					// attached.
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (forced || parentImpl.areaLayerTextBrickRelations == null) {
					filteredParents.add(parentImpl);
					if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					} else if (commonCaller != parentImpl.commonCaller) {
						// One batched call can only go through a single caller, so parents bound
						// to different CommonCaller instances cannot be loaded together.
						throw new RuntimeException();
					}
				}
			}
		}
		// With no parent left, commonCaller is still null, so this guard is needed before the
		// fetch.
		if (!filteredParents.isEmpty()) {
			Collection<AreaLayerTextBrickRelationModel> children = commonCaller
					.fetchChildrenByParents(filteredParents,
							AreaLayerModelEnum.AREA_LAYER_TEXT_BRICK_RELATIONS
									.getPropertyName());
			// Every requested parent gets an empty set before the children are handed out, so a
			// parent without children ends up loaded and empty rather than null.
			filteredParents.forEach(parent -> {
				((AreaLayerModelImpl) parent).areaLayerTextBrickRelations = new LinkedHashSet<>();
			});

			// Children are sorted to their parent through their own back reference. A child whose
			// parent has no loaded set is dropped.
			children.forEach(child -> {
				AreaLayerModelImpl parent = (AreaLayerModelImpl) child
						.getAreaLayer();
				if (parent != null
						&& parent.areaLayerTextBrickRelations != null) {
					parent.areaLayerTextBrickRelations.add(child);
				}
			});
		}
	}


	private String distributionOrderSenderTextShort;
	@Override
	public String getDistributionOrderSenderTextShort() {
		// A proxy holds only its id, so the full model is fetched before the field is read.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distributionOrderSenderTextShort;
	}

	@Override
    public void setDistributionOrderSenderTextShort(String distributionOrderSenderTextShort) {
        setDistributionOrderSenderTextShort(distributionOrderSenderTextShort, true);
    }
	
	private void setDistributionOrderSenderTextShort(String distributionOrderSenderTextShort, boolean setDirty) {
		// The old value is read through the getter so a proxy is loaded first. Otherwise the
		// comparison would see an unloaded field.
		String oldDistributionOrderSenderTextShort =getDistributionOrderSenderTextShort();
		// EqualsBuilder compares null-safely and by equals. Setting the same value, or null over
		// null, fires no event and does not mark the model dirty.
		if (new EqualsBuilder().append(oldDistributionOrderSenderTextShort, distributionOrderSenderTextShort).isEquals()) {
			return;
		}
		// The change is recorded in ChangeSet only when setDirty is true, and then it brackets
		// just the assignment. The value event below is fired in either case.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_SENDER_TEXT_SHORT.getPropertyName());
		}
		this.distributionOrderSenderTextShort = distributionOrderSenderTextShort;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_SENDER_TEXT_SHORT, distributionOrderSenderTextShort, oldDistributionOrderSenderTextShort);
	}

	private String distributionOrderSenderTextLong;
	@Override
	public String getDistributionOrderSenderTextLong() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distributionOrderSenderTextLong;
	}

	@Override
    public void setDistributionOrderSenderTextLong(String distributionOrderSenderTextLong) {
        setDistributionOrderSenderTextLong(distributionOrderSenderTextLong, true);
    }
	
	private void setDistributionOrderSenderTextLong(String distributionOrderSenderTextLong, boolean setDirty) {
		String oldDistributionOrderSenderTextLong =getDistributionOrderSenderTextLong();
		if (new EqualsBuilder().append(oldDistributionOrderSenderTextLong, distributionOrderSenderTextLong).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_SENDER_TEXT_LONG.getPropertyName());
		}
		this.distributionOrderSenderTextLong = distributionOrderSenderTextLong;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_SENDER_TEXT_LONG, distributionOrderSenderTextLong, oldDistributionOrderSenderTextLong);
	}

	private String distributionOrderFooterText;
	@Override
	public String getDistributionOrderFooterText() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distributionOrderFooterText;
	}

	@Override
    public void setDistributionOrderFooterText(String distributionOrderFooterText) {
        setDistributionOrderFooterText(distributionOrderFooterText, true);
    }
	
	private void setDistributionOrderFooterText(String distributionOrderFooterText, boolean setDirty) {
		String oldDistributionOrderFooterText =getDistributionOrderFooterText();
		if (new EqualsBuilder().append(oldDistributionOrderFooterText, distributionOrderFooterText).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_FOOTER_TEXT.getPropertyName());
		}
		this.distributionOrderFooterText = distributionOrderFooterText;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_FOOTER_TEXT, distributionOrderFooterText, oldDistributionOrderFooterText);
	}

	private String distributionOrderCity;
	@Override
	public String getDistributionOrderCity() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distributionOrderCity;
	}

	@Override
    public void setDistributionOrderCity(String distributionOrderCity) {
        setDistributionOrderCity(distributionOrderCity, true);
    }
	
	private void setDistributionOrderCity(String distributionOrderCity, boolean setDirty) {
		String oldDistributionOrderCity =getDistributionOrderCity();
		if (new EqualsBuilder().append(oldDistributionOrderCity, distributionOrderCity).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_CITY.getPropertyName());
		}
		this.distributionOrderCity = distributionOrderCity;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_CITY, distributionOrderCity, oldDistributionOrderCity);
	}

	/**
	 * Null means not loaded; after loading it is a LinkedHashSet, so fetch order is kept.
	 */
	private Set<BranchLayerRelationModel> branches = null;

	@Override
	public int countBranches() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// A null set means not loaded yet. A layer without an id is new, so it starts with an
		// empty set and makes no server call.
		if (branches == null) {
			branches = new LinkedHashSet<>();
			if (getId() != null) {
				Collection branchesCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.BRANCHES.getPropertyName());
				branches.addAll(branchesCollection);
			}
		}
		return branches.size();
	}

	@Override
	public Iterator<BranchLayerRelationModel> iterateBranches() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (branches == null) {
			branches = new LinkedHashSet<>();
			if (getId() != null) {
				Collection branchesCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.BRANCHES.getPropertyName());
				branches.addAll(branchesCollection);
			}
		}
		return new ImmutableIterator<>(branches);
	}
	
	@Override
	public Iterable<BranchLayerRelationModel> iterableBranches() {
		return new IteratorIterable<>(iterateBranches());
	}

	@Override
	public void addBranche(BranchLayerRelationModel branche) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (branches == null) {
			branches = new LinkedHashSet<>();
			if (getId() != null) {
				Collection branchesCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.BRANCHES.getPropertyName());
				branches.addAll(branchesCollection);
			}
		}
		// Adding an element that is already present changes nothing: no event, and setLayer is not
		// called again.
		if (branches.contains(branche)) {
			return;
		}
		// The set already holds the branch when setLayer runs, so a call back into addBranche from
		// there ends at the contains check.
		branches.add(branche);
		fireValueChanged(AreaLayerModelEnum.BRANCHES, branche, null);
		if (branche != null) {
			branche.setLayer(this);
		}
	}

	@Override
	public void removeBranche(BranchLayerRelationModel branche) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (branches == null) {
			branches = new LinkedHashSet<>();
			if (getId() != null) {
				Collection branchesCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.BRANCHES.getPropertyName());
				branches.addAll(branchesCollection);
			}
		}
		// Removing an absent element is a no-op, so no event is fired and the back reference is
		// not cleared.
		if (!branches.contains(branche)) {
			return;
		}
		branches.remove(branche);
		fireValueChanged(AreaLayerModelEnum.BRANCHES, branche, null);
		if (branche != null) {
			branche.setLayer(null);
		}
	}

	@Override
	public void clearBranches() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (branches == null) {
			branches = new LinkedHashSet<>();
			if (getId() != null) {
				Collection branchesCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.BRANCHES.getPropertyName());
				branches.addAll(branchesCollection);
			}
		}
		// The old members are copied before clearing so their back references can still be reset
		// afterwards. One event with null values stands for the whole clear.
		ArrayList<BranchLayerRelationModel> oldBranches = new ArrayList<>(branches);
		branches.clear();
		fireValueChanged(AreaLayerModelEnum.BRANCHES, null, null);
		for (BranchLayerRelationModel oldBranche : oldBranches) {
			if (oldBranche != null) {
				oldBranche.setLayer(null);
			}
		}
	}

	@Override
	public boolean isBranchesEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (branches == null) {
			branches = new LinkedHashSet<>();
			if (getId() != null) {
				Collection branchesCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.BRANCHES.getPropertyName());
				branches.addAll(branchesCollection);
			}
		}
		return branches.isEmpty();
	}

	@Override
	public boolean containsBranche(BranchLayerRelationModel branche) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (branches == null) {
			branches = new LinkedHashSet<>();
			if (getId() != null) {
				Collection branchesCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.BRANCHES.getPropertyName());
				branches.addAll(branchesCollection);
			}
		}
		return branches.contains(branche);
	}

	@Override
	public boolean isBranchesInitialized() {
		return branches != null;
	}

	public static void attachBranches(Collection<? extends AreaLayerModel> parents) {
		attachBranches(parents, false);
	}
	/**
	 * Batch loader for branches, following the same rules as attachAreaLayerTextBrickRelations:
	 * skip null or id-less parents, fetch proxies, and require one shared CommonCaller.
	 */
	public static void attachBranches(Collection<? extends AreaLayerModel> parents, boolean forced) {
		Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaLayerModel parent : parents) {
			if (parent!=null && parent.getId()!=null && parent instanceof AreaLayerModelImpl) {
                AreaLayerModelImpl parentImpl = (AreaLayerModelImpl) parent;
				if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
				}
                if (forced || parentImpl.branches == null) {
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
			Collection<BranchLayerRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaLayerModelEnum.BRANCHES.getPropertyName());
			// The sets are reset before any child is added, so forced reloads start empty and
			// parents without branches become loaded.
			filteredParents.forEach(parent -> {
				((AreaLayerModelImpl) parent).branches = new LinkedHashSet<>();
			});

			children.forEach(child -> {
				// The cast expects each child's layer to be an AreaLayerModelImpl.
				AreaLayerModelImpl parent = (AreaLayerModelImpl) child.getLayer();
				if (parent != null && parent.branches != null) {
					parent.branches.add(child);
				}
			});
		}
	}

	private Integer distributionOrderTooLateGap;
	@Override
	public Integer getDistributionOrderTooLateGap() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distributionOrderTooLateGap;
	}

	@Override
    public void setDistributionOrderTooLateGap(Integer distributionOrderTooLateGap) {
        setDistributionOrderTooLateGap(distributionOrderTooLateGap, true);
    }
	
	private void setDistributionOrderTooLateGap(Integer distributionOrderTooLateGap, boolean setDirty) {
		Integer oldDistributionOrderTooLateGap =getDistributionOrderTooLateGap();
		// Integers are compared by equals, not identity, so two separate Integer objects holding
		// 1000 count as unchanged.
		if (new EqualsBuilder().append(oldDistributionOrderTooLateGap, distributionOrderTooLateGap).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_TOO_LATE_GAP.getPropertyName());
		}
		this.distributionOrderTooLateGap = distributionOrderTooLateGap;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_TOO_LATE_GAP, distributionOrderTooLateGap, oldDistributionOrderTooLateGap);
	}

	private Integer distributionOrderHourTooLateGap;
	@Override
	public Integer getDistributionOrderHourTooLateGap() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distributionOrderHourTooLateGap;
	}

	@Override
    public void setDistributionOrderHourTooLateGap(Integer distributionOrderHourTooLateGap) {
        setDistributionOrderHourTooLateGap(distributionOrderHourTooLateGap, true);
    }
	
	private void setDistributionOrderHourTooLateGap(Integer distributionOrderHourTooLateGap, boolean setDirty) {
		Integer oldDistributionOrderHourTooLateGap =getDistributionOrderHourTooLateGap();
		if (new EqualsBuilder().append(oldDistributionOrderHourTooLateGap, distributionOrderHourTooLateGap).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_HOUR_TOO_LATE_GAP.getPropertyName());
		}
		this.distributionOrderHourTooLateGap = distributionOrderHourTooLateGap;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_HOUR_TOO_LATE_GAP, distributionOrderHourTooLateGap, oldDistributionOrderHourTooLateGap);
	}

	/**
	 * Null means not loaded; the same lazy loading and batch rules as for branches apply.
	 */
	private Set<DistributionOrderCustomerPriceModel> distributionOrderCustomerPrices = null;

	@Override
	public int countDistributionOrderCustomerPrices() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderCustomerPrices == null) {
			distributionOrderCustomerPrices = new LinkedHashSet<>();
			if (getId() != null) {
				Collection distributionOrderCustomerPricesCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName());
				distributionOrderCustomerPrices.addAll(distributionOrderCustomerPricesCollection);
			}
		}
		return distributionOrderCustomerPrices.size();
	}

	@Override
	public Iterator<DistributionOrderCustomerPriceModel> iterateDistributionOrderCustomerPrices() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderCustomerPrices == null) {
			distributionOrderCustomerPrices = new LinkedHashSet<>();
			if (getId() != null) {
				Collection distributionOrderCustomerPricesCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName());
				distributionOrderCustomerPrices.addAll(distributionOrderCustomerPricesCollection);
			}
		}
		return new ImmutableIterator<>(distributionOrderCustomerPrices);
	}
	
	@Override
	public Iterable<DistributionOrderCustomerPriceModel> iterableDistributionOrderCustomerPrices() {
		return new IteratorIterable<>(iterateDistributionOrderCustomerPrices());
	}

	@Override
	public void addDistributionOrderCustomerPrice(DistributionOrderCustomerPriceModel distributionOrderCustomerPrice) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderCustomerPrices == null) {
			distributionOrderCustomerPrices = new LinkedHashSet<>();
			if (getId() != null) {
				Collection distributionOrderCustomerPricesCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName());
				distributionOrderCustomerPrices.addAll(distributionOrderCustomerPricesCollection);
			}
		}
		// Duplicate adds are ignored, and setAreaLayer runs only for a newly added price.
		if (distributionOrderCustomerPrices.contains(distributionOrderCustomerPrice)) {
			return;
		}
		distributionOrderCustomerPrices.add(distributionOrderCustomerPrice);
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES, distributionOrderCustomerPrice, null);
		if (distributionOrderCustomerPrice != null) {
			distributionOrderCustomerPrice.setAreaLayer(this);
		}
	}

	@Override
	public void removeDistributionOrderCustomerPrice(DistributionOrderCustomerPriceModel distributionOrderCustomerPrice) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderCustomerPrices == null) {
			distributionOrderCustomerPrices = new LinkedHashSet<>();
			if (getId() != null) {
				Collection distributionOrderCustomerPricesCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName());
				distributionOrderCustomerPrices.addAll(distributionOrderCustomerPricesCollection);
			}
		}
		if (!distributionOrderCustomerPrices.contains(distributionOrderCustomerPrice)) {
			return;
		}
		distributionOrderCustomerPrices.remove(distributionOrderCustomerPrice);
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES, distributionOrderCustomerPrice, null);
		if (distributionOrderCustomerPrice != null) {
			distributionOrderCustomerPrice.setAreaLayer(null);
		}
	}

	@Override
	public void clearDistributionOrderCustomerPrices() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderCustomerPrices == null) {
			distributionOrderCustomerPrices = new LinkedHashSet<>();
			if (getId() != null) {
				Collection distributionOrderCustomerPricesCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName());
				distributionOrderCustomerPrices.addAll(distributionOrderCustomerPricesCollection);
			}
		}
		// Copied before clearing so each former price can have its area layer reset after the
		// single change event.
		ArrayList<DistributionOrderCustomerPriceModel> oldDistributionOrderCustomerPrices = new ArrayList<>(distributionOrderCustomerPrices);
		distributionOrderCustomerPrices.clear();
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES, null, null);
		for (DistributionOrderCustomerPriceModel oldDistributionOrderCustomerPrice : oldDistributionOrderCustomerPrices) {
			if (oldDistributionOrderCustomerPrice != null) {
				oldDistributionOrderCustomerPrice.setAreaLayer(null);
			}
		}
	}

	@Override
	public boolean isDistributionOrderCustomerPricesEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderCustomerPrices == null) {
			distributionOrderCustomerPrices = new LinkedHashSet<>();
			if (getId() != null) {
				Collection distributionOrderCustomerPricesCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName());
				distributionOrderCustomerPrices.addAll(distributionOrderCustomerPricesCollection);
			}
		}
		return distributionOrderCustomerPrices.isEmpty();
	}

	@Override
	public boolean containsDistributionOrderCustomerPrice(DistributionOrderCustomerPriceModel distributionOrderCustomerPrice) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderCustomerPrices == null) {
			distributionOrderCustomerPrices = new LinkedHashSet<>();
			if (getId() != null) {
				Collection distributionOrderCustomerPricesCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName());
				distributionOrderCustomerPrices.addAll(distributionOrderCustomerPricesCollection);
			}
		}
		return distributionOrderCustomerPrices.contains(distributionOrderCustomerPrice);
	}

	@Override
	public boolean isDistributionOrderCustomerPricesInitialized() {
		return distributionOrderCustomerPrices != null;
	}

	/**
	 * Non-forced form: only layers whose price set is not loaded yet are considered.
	 */
	public static void attachDistributionOrderCustomerPrices(Collection<? extends AreaLayerModel> parents) {
		attachDistributionOrderCustomerPrices(parents, false);
	}
}
