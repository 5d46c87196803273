package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceAmountDiscountModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.dto.base.CustomerFullDto;
import de.alrevio.peppergis.dto.base.CustomerProxyDto;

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

public class CustomerModelImpl extends AbstractModel<CustomerFullDto, CustomerProxyDto> implements CustomerModel {

	//========================= Distribution Order Customer Prices =========================
	/* for distribution order customer prices */
	
	private Set<DistributionOrderCustomerPriceModel> distributionOrderCustomerPrices = null;
	
	@Override
	public void addDistributionOrderCustomerPrice(DistributionOrderCustomerPriceModel distributionOrderCustomerPrice) {
		// Resolves a proxy first so the collection is loaded against the full model.
		if (isProxy()) commonCaller.fetchModel(this);
		// The set is loaded lazily on first access. A model without an id has nothing stored yet,
		// so it starts as an empty set with no fetch.
		if (distributionOrderCustomerPrices == null) {
			distributionOrderCustomerPrices = new LinkedHashSet<>();
			if (getId() != null) {
				Collection distributionOrderCustomerPricesCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName());
				distributionOrderCustomerPrices.addAll(distributionOrderCustomerPricesCollection);
			}
		}
		// A repeated add returns here, so it fires no event and does not call setCustomer again. A
		// null argument is stored in the set and fires an event, but setCustomer is skipped.
		if (distributionOrderCustomerPrices.contains(distributionOrderCustomerPrice)) return;
		distributionOrderCustomerPrices.add(distributionOrderCustomerPrice);
		fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES, distributionOrderCustomerPrice, null);
		// The back-reference is set after the event has fired.
		if (distributionOrderCustomerPrice != null) distributionOrderCustomerPrice.setCustomer(this);
	}
	
	@Override
	public void removeDistributionOrderCustomerPrice(DistributionOrderCustomerPriceModel distributionOrderCustomerPrice) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (distributionOrderCustomerPrices == null) {
			distributionOrderCustomerPrices = new LinkedHashSet<DistributionOrderCustomerPriceModel>();
			if (getId() != null) {
				Collection distributionOrderCustomerPricesCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName());
				distributionOrderCustomerPrices.addAll(distributionOrderCustomerPricesCollection);
			}
		}
		// Removing an element that is not in the set returns here, so no event fires and the
		// element's customer is left as it is.
		if (!distributionOrderCustomerPrices.contains(distributionOrderCustomerPrice)) return;
		distributionOrderCustomerPrices.remove(distributionOrderCustomerPrice);
		fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES, distributionOrderCustomerPrice, null);
		if (distributionOrderCustomerPrice != null) distributionOrderCustomerPrice.setCustomer(null);
	}
	
	@Override
	public void clearDistributionOrderCustomerPrices() {
		if (isProxy()) commonCaller.fetchModel(this);
		if (distributionOrderCustomerPrices == null) {
			distributionOrderCustomerPrices = new LinkedHashSet<DistributionOrderCustomerPriceModel>();
			if (getId() != null) {
				Collection distributionOrderCustomerPricesCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName());
				distributionOrderCustomerPrices.addAll(distributionOrderCustomerPricesCollection);
			}
		}
		// The old contents are copied before clearing so their back-references can still be reset
		// afterwards.
		ArrayList<DistributionOrderCustomerPriceModel> oldDistributionOrderCustomerPrices = new ArrayList<>(distributionOrderCustomerPrices);
		distributionOrderCustomerPrices.clear();
		// One event with null values is fired for the whole clear, even when the set was already
		// empty.
		fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES, null, null);
		for (DistributionOrderCustomerPriceModel oldDistributionOrderCustomerPrice : oldDistributionOrderCustomerPrices) {
			// Back-references are reset only after listeners have seen the cleared set.
			if (oldDistributionOrderCustomerPrice != null) oldDistributionOrderCustomerPrice.setCustomer(null);
		}
	}
	
	@Override
	public boolean isDistributionOrderCustomerPricesEmpty() {
		if (isProxy()) commonCaller.fetchModel(this);
		if (distributionOrderCustomerPrices == null) {
			distributionOrderCustomerPrices = new LinkedHashSet<DistributionOrderCustomerPriceModel>();
			if (getId() != null) {
				Collection distributionOrderCustomerPricesCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName());
				distributionOrderCustomerPrices.addAll(distributionOrderCustomerPricesCollection);
			}
		}
		return distributionOrderCustomerPrices.isEmpty();
	}
	
	@Override
	public boolean containsDistributionOrderCustomerPrice(DistributionOrderCustomerPriceModel distributionOrderCustomerPrice) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (distributionOrderCustomerPrices == null) {
			distributionOrderCustomerPrices = new LinkedHashSet<DistributionOrderCustomerPriceModel>();
			if (getId() != null) {
				Collection distributionOrderCustomerPricesCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName());
				distributionOrderCustomerPrices.addAll(distributionOrderCustomerPricesCollection);
			}
		}
		return distributionOrderCustomerPrices.contains(distributionOrderCustomerPrice);
	}
	
	@Override
	public boolean isDistributionOrderCustomerPricesInitialized() {
		return distributionOrderCustomerPrices != null;
	}
	
	public static void attachDistributionOrderCustomerPrices(Collection<? extends CustomerModel> parents) {
		attachDistributionOrderCustomerPrices(parents, false);
	}
	
	@SuppressWarnings("unchecked")
	public static void attachDistributionOrderCustomerPrices(Collection<? extends CustomerModel> parents, final boolean forced) {
		Set<CustomerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		
		// filter parents; all of them must share one caller
		for (CustomerModel parent : parents) {
			if (parent == null || parent.getId() == null) continue;
			if (!(parent instanceof CustomerModelImpl)) continue;
			CustomerModelImpl parentImpl = (CustomerModelImpl) parent;
			
			if (parent.isProxy()) parentImpl.commonCaller.fetchModel(parentImpl);
			if (!forced && parentImpl.distributionOrderCustomerPrices != null) continue;
			filteredParents.add(parentImpl);
			
			// Every kept parent must hold the same CommonCaller instance, or a RuntimeException is
			// thrown. Proxies already resolved earlier in the loop stay resolved.
			if (commonCaller == null) commonCaller = parentImpl.commonCaller;
			else if (commonCaller != parentImpl.commonCaller) throw new RuntimeException();
		}
		
		if (!filteredParents.isEmpty()) {
			// The children are fetched before any set is replaced, so a failing fetch leaves every
			// parent's existing set untouched.
			Collection<DistributionOrderCustomerPriceModel> children = commonCaller.fetchChildrenByParents(filteredParents, CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName());
			// Each kept parent gets a fresh empty set even if no child belongs to it. With forced,
			// this replaces an already loaded set, including unsaved additions.
			filteredParents.forEach(parent -> ((CustomerModelImpl)parent).distributionOrderCustomerPrices = new LinkedHashSet<>());
			children.forEach(child -> {
				CustomerModelImpl parent = (CustomerModelImpl) child.getCustomer();
				// A child is sorted by its own getCustomer. Children whose customer has no loaded
				// set are dropped.
				if (parent == null || parent.distributionOrderCustomerPrices == null) return;
				parent.distributionOrderCustomerPrices.add(child);
			});
		}
	}
		
	//========================= Distribution Order Customer Price Amount Discounts =========================
	/* for distribution order customer price amount discounts */
	
	private Set<DistributionOrderCustomerPriceAmountDiscountModel> distributionOrderCustomerPriceAmountDiscounts = null;
	
	@Override
	public int countDistributionOrderCustomerPriceAmountDiscounts() {
		// Counting forces the lazy load, so the first call may fetch from the server.
		if (isProxy()) commonCaller.fetchModel(this);
		if (distributionOrderCustomerPriceAmountDiscounts == null) {
			distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<>();
			if (getId() != null) {
				Collection distributionOrderCustomerPriceAmountDiscountsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
				distributionOrderCustomerPriceAmountDiscounts.addAll(distributionOrderCustomerPriceAmountDiscountsCollection);
			}
		}
		return distributionOrderCustomerPriceAmountDiscounts.size();
	}
	
	@Override
	public Iterator<DistributionOrderCustomerPriceAmountDiscountModel> iterateDistributionOrderCustomerPriceAmountDiscounts() {
		if (isProxy()) commonCaller.fetchModel(this);
		if (distributionOrderCustomerPriceAmountDiscounts == null) {
			distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<>();
			if (getId() != null) {
				Collection distributionOrderCustomerPriceAmountDiscountsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
				distributionOrderCustomerPriceAmountDiscounts.addAll(distributionOrderCustomerPriceAmountDiscountsCollection);
			}
		}
		// A new iterator is created on each call.
		return new ImmutableIterator<>(distributionOrderCustomerPriceAmountDiscounts);
	}
	
	@Override
	public Iterable<DistributionOrderCustomerPriceAmountDiscountModel> iterableDistributionOrderCustomerPriceAmountDiscounts() {
		// Wraps a single iterator obtained at call time.
		return new IteratorIterable<DistributionOrderCustomerPriceAmountDiscountModel>(iterateDistributionOrderCustomerPriceAmountDiscounts());
	}
	
	@Override
	public void addDistributionOrderCustomerPriceAmountDiscount(DistributionOrderCustomerPriceAmountDiscountModel distributionOrderCustomerPriceAmountDiscount) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (distributionOrderCustomerPriceAmountDiscounts == null) {
			distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<>();
			if (getId() != null) {
				Collection distributionOrderCustomerPriceAmountDiscountsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
				distributionOrderCustomerPriceAmountDiscounts.addAll(distributionOrderCustomerPriceAmountDiscountsCollection);
			}
		}
		// Duplicates return early without an event or setCustomer call. Null is stored, but
		// setCustomer is skipped.
		if (distributionOrderCustomerPriceAmountDiscounts.contains(distributionOrderCustomerPriceAmountDiscount)) return;
		distributionOrderCustomerPriceAmountDiscounts.add(distributionOrderCustomerPriceAmountDiscount);
		fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS, distributionOrderCustomerPriceAmountDiscount, null);
		if (distributionOrderCustomerPriceAmountDiscount != null) distributionOrderCustomerPriceAmountDiscount.setCustomer(this);
	}
	
	@Override
	public void removeDistributionOrderCustomerPriceAmountDiscount(DistributionOrderCustomerPriceAmountDiscountModel distributionOrderCustomerPriceAmountDiscount) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (distributionOrderCustomerPriceAmountDiscounts == null) {
			distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<DistributionOrderCustomerPriceAmountDiscountModel>();
			if (getId() != null) {
				Collection distributionOrderCustomerPriceAmountDiscountsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
				distributionOrderCustomerPriceAmountDiscounts.addAll(distributionOrderCustomerPriceAmountDiscountsCollection);
			}
		}
		// Elements that are not present leave the set, the events and the element's customer
		// unchanged.
		if (!distributionOrderCustomerPriceAmountDiscounts.contains(distributionOrderCustomerPriceAmountDiscount)) return;
		distributionOrderCustomerPriceAmountDiscounts.remove(distributionOrderCustomerPriceAmountDiscount);
		fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS, distributionOrderCustomerPriceAmountDiscount, null);
		if (distributionOrderCustomerPriceAmountDiscount != null) distributionOrderCustomerPriceAmountDiscount.setCustomer(null);
	}
	
	@Override
	public void clearDistributionOrderCustomerPriceAmountDiscounts() {
		if (isProxy()) commonCaller.fetchModel(this);
		if (distributionOrderCustomerPriceAmountDiscounts == null) {
			distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<DistributionOrderCustomerPriceAmountDiscountModel>();
			if (getId() != null) {
				Collection distributionOrderCustomerPriceAmountDiscountsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
				distributionOrderCustomerPriceAmountDiscounts.addAll(distributionOrderCustomerPriceAmountDiscountsCollection);
			}
		}
		// The old discounts are copied before clearing so each can be detached after the event.
		ArrayList<DistributionOrderCustomerPriceAmountDiscountModel> oldDistributionOrderCustomerPriceAmountDiscounts = new ArrayList<>(distributionOrderCustomerPriceAmountDiscounts);
		distributionOrderCustomerPriceAmountDiscounts.clear();
		// A single null-valued event is fired even if nothing was removed.
		fireValueChanged(CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS, null, null);
		for (DistributionOrderCustomerPriceAmountDiscountModel oldDistributionOrderCustomerPriceAmountDiscount : oldDistributionOrderCustomerPriceAmountDiscounts) {
			if (oldDistributionOrderCustomerPriceAmountDiscount != null) oldDistributionOrderCustomerPriceAmountDiscount.setCustomer(null);
		}
	}
	
	@Override
	public boolean isDistributionOrderCustomerPriceAmountDiscountsEmpty() {
		if (isProxy()) commonCaller.fetchModel(this);
		if (distributionOrderCustomerPriceAmountDiscounts == null) {
			distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<DistributionOrderCustomerPriceAmountDiscountModel>();
			if (getId() != null) {
				Collection distributionOrderCustomerPriceAmountDiscountsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
				distributionOrderCustomerPriceAmountDiscounts.addAll(distributionOrderCustomerPriceAmountDiscountsCollection);
			}
		}
		return distributionOrderCustomerPriceAmountDiscounts.isEmpty();
	}
	
	@Override
	public boolean containsDistributionOrderCustomerPriceAmountDiscount(DistributionOrderCustomerPriceAmountDiscountModel distributionOrderCustomerPriceAmountDiscount) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (distributionOrderCustomerPriceAmountDiscounts == null) {
			distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<DistributionOrderCustomerPriceAmountDiscountModel>();
			if (getId() != null) {
				Collection distributionOrderCustomerPriceAmountDiscountsCollection = commonCaller.fetchChildren(this, CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
				distributionOrderCustomerPriceAmountDiscounts.addAll(distributionOrderCustomerPriceAmountDiscountsCollection);
			}
		}
		return distributionOrderCustomerPriceAmountDiscounts.contains(distributionOrderCustomerPriceAmountDiscount);
	}
	
	@Override
	public boolean isDistributionOrderCustomerPriceAmountDiscountsInitialized() {
		return distributionOrderCustomerPriceAmountDiscounts != null;
	}
	
	public static void attachDistributionOrderCustomerPriceAmountDiscounts(Collection<? extends CustomerModel> parents) {
		attachDistributionOrderCustomerPriceAmountDiscounts(parents, false);
	}
	
	@SuppressWarnings("unchecked")
	public static void attachDistributionOrderCustomerPriceAmountDiscounts(Collection<? extends CustomerModel> parents, final boolean forced) {
		Set<CustomerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		
		// filter parents; all of them must share one caller
		for (CustomerModel parent : parents) {
			if (parent == null || parent.getId() == null) continue;
			if (!(parent instanceof CustomerModelImpl)) continue;
			CustomerModelImpl parentImpl = (CustomerModelImpl) parent;
			
			if (parent.isProxy()) parentImpl.commonCaller.fetchModel(parentImpl);
			if (!forced && parentImpl.distributionOrderCustomerPriceAmountDiscounts != null) continue;
			filteredParents.add(parentImpl);
			
			// All kept parents must share one CommonCaller instance, otherwise a RuntimeException
			// is thrown.
			if (commonCaller == null) commonCaller = parentImpl.commonCaller;
			else if (commonCaller != parentImpl.commonCaller) throw new RuntimeException();
		}
		
		if (!filteredParents.isEmpty()) {
			Collection<DistributionOrderCustomerPriceAmountDiscountModel> children = commonCaller.fetchChildrenByParents(filteredParents, CustomerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
			// Fresh sets are assigned only after the fetch succeeded. Forced reloads discard the
			// current contents.
			filteredParents.forEach(parent -> ((CustomerModelImpl)parent).distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<>());
			children.forEach(child -> {
				CustomerModelImpl parent = (CustomerModelImpl) child.getCustomer();
				if (parent == null || parent.distributionOrderCustomerPriceAmountDiscounts == null) return;
				parent.distributionOrderCustomerPriceAmountDiscounts.add(child);
			});
		}
	}
		
	//========================= Individual Distribution Order Prices Active =========================
	private Boolean individualDistributionOrderPricesActive; 
	
	@Override
	public Boolean getIndividualDistributionOrderPricesActive() {
	  	if (isProxy()) commonCaller.fetchModel(this);
		return individualDistributionOrderPricesActive;
	}
	
	@Override
	public void setIndividualDistributionOrderPricesActive(Boolean individualDistributionOrderPricesActive) {
		setIndividualDistributionOrderPricesActive(individualDistributionOrderPricesActive, true);
	}
	
	private void setIndividualDistributionOrderPricesActive(Boolean individualDistributionOrderPricesActive, boolean setDirty) {
		// The getter resolves a proxy, so the comparison uses the loaded value rather than an
		// unfetched null.
		Boolean oldIndividualDistributionOrderPricesActive = getIndividualDistributionOrderPricesActive();
		// EqualsBuilder treats two nulls as equal, so setting null over null is a no-op, while
		// null and FALSE count as different.
		if (new EqualsBuilder().append(oldIndividualDistributionOrderPricesActive, individualDistributionOrderPricesActive).isEquals()) return;
		// With setDirty false, the value and event change but the model is not marked dirty and no
		// ChangeSet entry is recorded.
		if (setDirty) {
			setDirty(true);
			// The change is opened before the field is written and finished after it, so the
			// ChangeSet brackets exactly this assignment.
			ChangeSet.startChange(this, CustomerModelEnum.INDIVIDUAL_DISTRIBUTION_ORDER_PRICES_ACTIVE.getPropertyName());
		}
		this.individualDistributionOrderPricesActive = individualDistributionOrderPricesActive;
		if (setDirty) ChangeSet.finishChange();
		// Listeners are notified after the ChangeSet entry is finished, receiving the new value
		// first and then the old one.
		fireValueChanged(CustomerModelEnum.INDIVIDUAL_DISTRIBUTION_ORDER_PRICES_ACTIVE, individualDistributionOrderPricesActive, oldIndividualDistributionOrderPricesActive);
	}
			
	//========================= Is Area Deliverer Service Provider =========================
	private Boolean isAreaDelivererServiceProvider; 
	
	@Override
	public Boolean getIsAreaDelivererServiceProvider() {
	  	if (isProxy()) commonCaller.fetchModel(this);
		return isAreaDelivererServiceProvider;
	}
	
	@Override
	public void setIsAreaDelivererServiceProvider(Boolean isAreaDelivererServiceProvider) {
		setIsAreaDelivererServiceProvider(isAreaDelivererServiceProvider, true);
	}
	
	private void setIsAreaDelivererServiceProvider(Boolean isAreaDelivererServiceProvider, boolean setDirty) {
		// The getter forces a proxy fetch, so the old value is the real one.
		Boolean oldIsAreaDelivererServiceProvider = getIsAreaDelivererServiceProvider();
		// Null equals null, while null versus FALSE counts as a change.
		if (new EqualsBuilder().append(oldIsAreaDelivererServiceProvider, isAreaDelivererServiceProvider).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			// Dirty marking and ChangeSet recording happen only on the public path.
			ChangeSet.startChange(this, CustomerModelEnum.IS_AREA_DELIVERER_SERVICE_PROVIDER.getPropertyName());
		}
		this.isAreaDelivererServiceProvider = isAreaDelivererServiceProvider;
		if (setDirty) ChangeSet.finishChange();
		// The event fires after the ChangeSet is closed and carries the new value, then the old
		// one.
		fireValueChanged(CustomerModelEnum.IS_AREA_DELIVERER_SERVICE_PROVIDER, isAreaDelivererServiceProvider, oldIsAreaDelivererServiceProvider);
	}
			
	//========================= Is Logistican =========================
	private Boolean isLogistican; 
	
	@Override
	public Boolean getIsLogistican() {
	  	if (isProxy()) commonCaller.fetchModel(this);
		return isLogistican;
	}
	
	@Override
	public void setIsLogistican(Boolean isLogistican) {
		setIsLogistican(isLogistican, true);
	}
	
	private void setIsLogistican(Boolean isLogistican, boolean setDirty) {
		// Reading through the getter resolves a proxy before comparing.
		Boolean oldIsLogistican = getIsLogistican();
		// Unchanged values, including null over null, return without dirtying or firing.
		if (new EqualsBuilder().append(oldIsLogistican, isLogistican).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerModelEnum.IS_LOGISTICAN.getPropertyName());
		}
		this.isLogistican = isLogistican;
		if (setDirty) ChangeSet.finishChange();
		// The event carries the new value, then the old one, after the ChangeSet is finished.
		fireValueChanged(CustomerModelEnum.IS_LOGISTICAN, isLogistican, oldIsLogistican);
	}
			
	//========================= Logistic Deliverers =========================
	/* for logistic deliverers */
	
	private Set<DelivererModel> logisticDeliverers = null;
	
	@Override
	public int countLogisticDeliverers() {
		if (isProxy()) commonCaller.fetchModel(this);
		// Logistic deliverers are loaded lazily. An unsaved customer starts with an empty set and
		// no fetch.
		if (logisticDeliverers == null) {
			logisticDeliverers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection logisticDeliverersCollection = commonCaller.fetchChildren(this, CustomerModelEnum.LOGISTIC_DELIVERERS.getPropertyName());
				logisticDeliverers.addAll(logisticDeliverersCollection);
			}
		}
		return logisticDeliverers.size();
	}
	
	
}
