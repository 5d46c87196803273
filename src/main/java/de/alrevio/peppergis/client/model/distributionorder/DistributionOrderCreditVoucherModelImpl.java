/*
 * Client-side model of a credit voucher that loads its own fields from the server on first access
 * while it is a proxy. It also loads its status-object set lazily through its CommonCaller. Each
 * public setter runs through a private overload that skips unchanged values, marks the model
 * dirty, records the write in ChangeSet and fires a change event. The parent-order and status
 * links are kept two-sided by calling into the model on the other end. DTOs flow in through
 * checkStaleByDto, updateByDto and updateMasterRelationsByDto, and out through createDto and
 * createProxy.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCreditVoucherFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCreditVoucherProxyDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCreditVoucherStatusObjectDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.exception.StaleStateException;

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

public class DistributionOrderCreditVoucherModelImpl extends AbstractModel<DistributionOrderCreditVoucherFullDto, DistributionOrderCreditVoucherProxyDto> implements DistributionOrderCreditVoucherModel {
	
	/**
	 * Parent order. Read it through getDistributionOrder so that a proxy is loaded before the
	 * field is used.
	 */
	private DistributionOrderModel distributionOrder;


	/**
	 * Gives each tracked property the name passed to ChangeSet and to commonCaller when fetching
	 * children. The constants themselves are passed to fireValueChanged.
	 */
	public enum DistributionOrderCreditVoucherModelEnum {
	
		DISTRIBUTION_ORDER("distributionOrder"),
		
		DISTRIBUTION_ORDER_CREDIT_VOUCHER_STATUS("distributionOrderCreditVoucherStatus"),
		
		DATE("date"),
		
		PRICE("price"),
		
		TEXT("text"),
		
		INDEX("index"),
		;
		
		private String propertyName;
	
		DistributionOrderCreditVoucherModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}
	
	/**
	 * Used for a new voucher with no server id. It opens and at once closes a ChangeSet change for
	 * this instance with no property name.
	 */
	public DistributionOrderCreditVoucherModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	/**
	 * Used for a voucher known on the server by id. The caller kept here serves every later fetch,
	 * and no ChangeSet call is made.
	 */
	public DistributionOrderCreditVoucherModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	
	@Override
	public DistributionOrderModel getDistributionOrder() {
		// Like every getter here, it lets commonCaller fetch the model while it is a proxy before
		// reading the field.
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distributionOrder;
	}
	
	@Override
	public void setDistributionOrder(DistributionOrderModel distributionOrder) {
		setDistributionOrder(distributionOrder, true);
	}
	
	/**
	 * The old value is read through the getter so a proxy is loaded before the comparison.
	 * Reference identity, not equals, decides whether anything changed. The voucher leaves the old
	 * order before the field changes and joins the new one afterwards. If the order calls back
	 * into this setter with the same order, the identity check returns at once. With setDirty
	 * false, dirtiness and ChangeSet recording are skipped, but the event and relinking still
	 * happen.
	 */
	private void setDistributionOrder(DistributionOrderModel distributionOrder, boolean setDirty) {
		DistributionOrderModel oldDistributionOrder = getDistributionOrder();
		if(oldDistributionOrder == distributionOrder) {
			return;
		}
		if (oldDistributionOrder != null) {
			oldDistributionOrder.removeDistributionOrderCreditVoucher(this);
		}
		// The ChangeSet change brackets only the field write. The unlink from the old order above
		// and the event below stay outside it.
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderCreditVoucherModelEnum.DISTRIBUTION_ORDER.getPropertyName());
		}
		this.distributionOrder = distributionOrder;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		// The event fires after the field holds the new order but before the new order is told
		// about this voucher.
		fireValueChanged(DistributionOrderCreditVoucherModelEnum.DISTRIBUTION_ORDER, distributionOrder, oldDistributionOrder);
		if (this.distributionOrder != null) {
			this.distributionOrder.addDistributionOrderCreditVoucher(this);
		}
	}

	/**
	 * Status objects in insertion order. Null means not yet loaded and is distinct from an empty
	 * set. Each status method below builds the set on first use, and setProxy(true) resets it to
	 * null.
	 */
	private Set<DistributionOrderCreditVoucherStatusObjectModel> distributionOrderCreditVoucherStatus = null;

	
	private Date date;
	
	private Integer price;
	
	private String text;
	
	private Integer index;
	
	/**
	 * Like the other status methods, this first loads a proxy, then builds the set if it is still
	 * null. A voucher without an id starts with an empty set, while one with an id gets its
	 * children from commonCaller. Example: an unsaved voucher returns 0 with no child fetch.
	 */
	@Override
	public int countDistributionOrderCreditVoucherStatus() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(distributionOrderCreditVoucherStatus == null) {
			distributionOrderCreditVoucherStatus = new LinkedHashSet<DistributionOrderCreditVoucherStatusObjectModel>();
			// Without an id there are no server-side children to ask for.
			if(getId() != null) {
				Collection<DistributionOrderCreditVoucherStatusObjectModel> distributionOrderCreditVoucherStatusCollection = commonCaller.fetchChildren(this, DistributionOrderCreditVoucherModelEnum.DISTRIBUTION_ORDER_CREDIT_VOUCHER_STATUS.getPropertyName());
				distributionOrderCreditVoucherStatus.addAll(distributionOrderCreditVoucherStatusCollection);
			}
		}
		return distributionOrderCreditVoucherStatus.size();
	}
	
	/**
	 * Iterates the live set through ImmutableIterator. Changes must go through the add, remove and
	 * clear methods so that events and back-links follow.
	 */
	@Override
	public Iterator<DistributionOrderCreditVoucherStatusObjectModel> iterateDistributionOrderCreditVoucherStatus() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(distributionOrderCreditVoucherStatus == null) {
			distributionOrderCreditVoucherStatus = new LinkedHashSet<DistributionOrderCreditVoucherStatusObjectModel>();
			if(getId() != null) {
				Collection<DistributionOrderCreditVoucherStatusObjectModel> distributionOrderCreditVoucherStatusCollection = commonCaller.fetchChildren(this, DistributionOrderCreditVoucherModelEnum.DISTRIBUTION_ORDER_CREDIT_VOUCHER_STATUS.getPropertyName());
				distributionOrderCreditVoucherStatus.addAll(distributionOrderCreditVoucherStatusCollection);
			}
		}
		return new ImmutableIterator<DistributionOrderCreditVoucherStatusObjectModel>(distributionOrderCreditVoucherStatus);
	}
	
	/**
	 * The set is loaded when this method is called, because the iterator is created right away,
	 * not when the Iterable is later looped.
	 */
	@Override
	public Iterable<DistributionOrderCreditVoucherStatusObjectModel> iterableDistributionOrderCreditVoucherStatus() {
		return new IteratorIterable<DistributionOrderCreditVoucherStatusObjectModel>(iterateDistributionOrderCreditVoucherStatus());
	}
	
	/**
	 * An element already present (by the set's equals) returns before any event or back-link. The
	 * child's back-link is set after insertion, so if the child calls back into this add, the
	 * contains check ends the call. A null argument is stored and fires an event but gets no
	 * back-link.
	 */
	@Override
	public void addDistributionOrderCreditVoucherStatu(DistributionOrderCreditVoucherStatusObjectModel distributionOrderCreditVoucherStatu) {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(distributionOrderCreditVoucherStatus == null) {
			distributionOrderCreditVoucherStatus = new LinkedHashSet<DistributionOrderCreditVoucherStatusObjectModel>();
			if(getId() != null) {
				Collection<DistributionOrderCreditVoucherStatusObjectModel> distributionOrderCreditVoucherStatusCollection = commonCaller.fetchChildren(this, DistributionOrderCreditVoucherModelEnum.DISTRIBUTION_ORDER_CREDIT_VOUCHER_STATUS.getPropertyName());
				distributionOrderCreditVoucherStatus.addAll(distributionOrderCreditVoucherStatusCollection);
			}
		}
		if(distributionOrderCreditVoucherStatus.contains(distributionOrderCreditVoucherStatu)) {
			return;
		}
		distributionOrderCreditVoucherStatus.add(distributionOrderCreditVoucherStatu);
		// Old value is null and new value is the added child.
		fireValueChanged(DistributionOrderCreditVoucherModelEnum.DISTRIBUTION_ORDER_CREDIT_VOUCHER_STATUS, distributionOrderCreditVoucherStatu, null);
		if(distributionOrderCreditVoucherStatu!=null) {
			distributionOrderCreditVoucherStatu.setDistributionOrderCreditVoucher(this);
		}
	}

	/**
	 * An element not in the set returns quietly with no event. The child is unlinked only after it
	 * has left the set, so a call back into this method from the child finds nothing to remove.
	 */
	@Override
	public void removeDistributionOrderCreditVoucherStatu(DistributionOrderCreditVoucherStatusObjectModel distributionOrderCreditVoucherStatu) {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(distributionOrderCreditVoucherStatus == null) {
			distributionOrderCreditVoucherStatus = new LinkedHashSet<DistributionOrderCreditVoucherStatusObjectModel>();
			if(getId() != null) {
				Collection<DistributionOrderCreditVoucherStatusObjectModel> distributionOrderCreditVoucherStatusCollection = commonCaller.fetchChildren(this, DistributionOrderCreditVoucherModelEnum.DISTRIBUTION_ORDER_CREDIT_VOUCHER_STATUS.getPropertyName());
				distributionOrderCreditVoucherStatus.addAll(distributionOrderCreditVoucherStatusCollection);
			}
		}
		if(!distributionOrderCreditVoucherStatus.contains(distributionOrderCreditVoucherStatu)) {
			return;
		}
		distributionOrderCreditVoucherStatus.remove(distributionOrderCreditVoucherStatu);
		// Same argument shape as in add: the removed child as the new value and null as the old.
		fireValueChanged(DistributionOrderCreditVoucherModelEnum.DISTRIBUTION_ORDER_CREDIT_VOUCHER_STATUS, distributionOrderCreditVoucherStatu, null);
		if(distributionOrderCreditVoucherStatu!=null) {
			distributionOrderCreditVoucherStatu.setDistributionOrderCreditVoucher(null);
		}
	}

	/**
	 * Works on a copy because each former child is unlinked after the set is emptied. A child that
	 * calls back into remove then meets an already empty set rather than one being iterated.
	 * Example: with three children, the set empties, one event fires, then three back-links are
	 * cleared.
	 */
	@Override
	public void clearDistributionOrderCreditVoucherStatus() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(distributionOrderCreditVoucherStatus == null) {
			distributionOrderCreditVoucherStatus = new LinkedHashSet<DistributionOrderCreditVoucherStatusObjectModel>();
			if(getId() != null) {
				Collection<DistributionOrderCreditVoucherStatusObjectModel> distributionOrderCreditVoucherStatusCollection = commonCaller.fetchChildren(this, DistributionOrderCreditVoucherModelEnum.DISTRIBUTION_ORDER_CREDIT_VOUCHER_STATUS.getPropertyName());
				distributionOrderCreditVoucherStatus.addAll(distributionOrderCreditVoucherStatusCollection);
			}
		}
		ArrayList<DistributionOrderCreditVoucherStatusObjectModel> oldDistributionOrderCreditVoucherStatus = new ArrayList<DistributionOrderCreditVoucherStatusObjectModel>(distributionOrderCreditVoucherStatus);
		distributionOrderCreditVoucherStatus.clear();
		// One event covers the whole clear and carries no values. It fires even when the set was
		// already empty.
		fireValueChanged(DistributionOrderCreditVoucherModelEnum.DISTRIBUTION_ORDER_CREDIT_VOUCHER_STATUS, null, null);
		for (DistributionOrderCreditVoucherStatusObjectModel oldDistributionOrderCreditVoucherStatu : oldDistributionOrderCreditVoucherStatus) {
			if(oldDistributionOrderCreditVoucherStatu!=null) {
				oldDistributionOrderCreditVoucherStatu.setDistributionOrderCreditVoucher(null);
			}
		}
	}

	/**
	 * Loads the set if needed, so an unloaded voucher with an id is never reported empty before
	 * its children are fetched.
	 */
	@Override
	public boolean isDistributionOrderCreditVoucherStatusEmpty() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(distributionOrderCreditVoucherStatus == null) {
			distributionOrderCreditVoucherStatus = new LinkedHashSet<DistributionOrderCreditVoucherStatusObjectModel>();
			if(getId() != null) {
				Collection<DistributionOrderCreditVoucherStatusObjectModel> distributionOrderCreditVoucherStatusCollection = commonCaller.fetchChildren(this, DistributionOrderCreditVoucherModelEnum.DISTRIBUTION_ORDER_CREDIT_VOUCHER_STATUS.getPropertyName());
				distributionOrderCreditVoucherStatus.addAll(distributionOrderCreditVoucherStatusCollection);
			}
		}
		return distributionOrderCreditVoucherStatus.isEmpty();
	}

	/**
	 * Loads the set if needed, then uses the set's equals, so a null argument is found only if
	 * null was added.
	 */
	@Override
	public boolean containsDistributionOrderCreditVoucherStatu(DistributionOrderCreditVoucherStatusObjectModel distributionOrderCreditVoucherStatu) {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(distributionOrderCreditVoucherStatus == null) {
			distributionOrderCreditVoucherStatus = new LinkedHashSet<DistributionOrderCreditVoucherStatusObjectModel>();
			if(getId() != null) {
				Collection<DistributionOrderCreditVoucherStatusObjectModel> distributionOrderCreditVoucherStatusCollection = commonCaller.fetchChildren(this, DistributionOrderCreditVoucherModelEnum.DISTRIBUTION_ORDER_CREDIT_VOUCHER_STATUS.getPropertyName());
				distributionOrderCreditVoucherStatus.addAll(distributionOrderCreditVoucherStatusCollection);
			}
		}
		return distributionOrderCreditVoucherStatus.contains(distributionOrderCreditVoucherStatu);
	}

	/**
	 * Reads the field as it is, with no proxy fetch and no child fetch.
	 */
	@Override
	public boolean isDistributionOrderCreditVoucherStatusInitialized() {
		return distributionOrderCreditVoucherStatus != null;
	}

	
	/**
	 * Batch-loads the status sets of many vouchers with one child fetch and skips vouchers whose
	 * sets are already loaded.
	 */
	public static void attachDistributionOrderCreditVoucherStatus(Collection<? extends DistributionOrderCreditVoucherModel> parents) {
		attachDistributionOrderCreditVoucherStatus(parents, false);
	}
	
	/**
	 * Keeps non-null implementations that have an id, loading proxies first. With forced false,
	 * vouchers whose set is already loaded are skipped. All selected vouchers must share one
	 * CommonCaller, or a RuntimeException is thrown. Example: with forced false and A (set
	 * loaded), B (id null) and C, only C is sent. C ends up holding exactly the returned children
	 * whose getDistributionOrderCreditVoucher is C.
	 */
	public static void attachDistributionOrderCreditVoucherStatus(Collection<? extends DistributionOrderCreditVoucherModel> parents, boolean forced) {
		Set<DistributionOrderCreditVoucherModelImpl> filteredParents = new HashSet<DistributionOrderCreditVoucherModelImpl>();
		CommonCaller commonCaller = null;
		for (DistributionOrderCreditVoucherModel parent : parents) {
			if(parent != null && parent.getId()!=null) {
				if(parent instanceof DistributionOrderCreditVoucherModelImpl) {
					DistributionOrderCreditVoucherModelImpl parentImpl = (DistributionOrderCreditVoucherModelImpl)parent;
					if(parent.isProxy()) {
						parentImpl.commonCaller.fetchModel(parentImpl);
					}
					if(!forced && parentImpl.distributionOrderCreditVoucherStatus != null) {
						continue;
					}
					filteredParents.add(parentImpl);
					// The first selected voucher fixes the caller, and every later one must use
					// the very same instance, since a single call fetches for all of them.
					if(commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					} else {
						if(commonCaller != parentImpl.commonCaller) {
							throw new RuntimeException();
						}
					}
				}
			}
		}
		if(!filteredParents.isEmpty()) {
			Collection<DistributionOrderCreditVoucherStatusObjectModel> children = commonCaller.fetchChildrenByParents(filteredParents, DistributionOrderCreditVoucherModelEnum.DISTRIBUTION_ORDER_CREDIT_VOUCHER_STATUS.getPropertyName());
			// Sets are replaced only after the fetch returns, so a fetch that throws leaves the
			// earlier sets untouched. Every selected voucher gets a set, even if no child points
			// to it.
			filteredParents.forEach(parent -> parent.distributionOrderCreditVoucherStatus = new LinkedHashSet<DistributionOrderCreditVoucherStatusObjectModel>());
			children.forEach(child -> {
					// Each child is sorted by its own back-link, which must be an implementation
					// instance. A child whose voucher was not selected but already has a loaded
					// set is also added there.
					DistributionOrderCreditVoucherModelImpl parent = (DistributionOrderCreditVoucherModelImpl)child.getDistributionOrderCreditVoucher();
					if(parent != null) {
						if(parent.distributionOrderCreditVoucherStatus != null) {
							parent.distributionOrderCreditVoucherStatus.add(child);
						}
					}
			});
		}
	}


	
	@Override
	public Date getDate() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return date;
	}
	
	@Override
	public void setDate(Date date) {
		setDate(date, true);
	}
	
	/**
	 * EqualsBuilder compares by equals and treats two nulls as equal. Setting an equal Date, or
	 * null over null, returns with no event.
	 */
	private void setDate(Date date, boolean setDirty) {
		Date oldDate = getDate();
		if(new EqualsBuilder().append(oldDate, date).isEquals()) {
			return;
		}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderCreditVoucherModelEnum.DATE.getPropertyName());
		}
		this.date = date;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderCreditVoucherModelEnum.DATE, date, oldDate);
	}

	
	@Override
	public Integer getPrice() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return price;
	}
	
	@Override
	public void setPrice(Integer price) {
		setPrice(price, true);
	}
	
	/**
	 * Integers are compared by value, so setting 5 over a stored 5 does nothing even if it is a
	 * different Integer object.
	 */
	private void setPrice(Integer price, boolean setDirty) {
		Integer oldPrice = getPrice();
		if(new EqualsBuilder().append(oldPrice, price).isEquals()) {
			return;
		}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderCreditVoucherModelEnum.PRICE.getPropertyName());
		}
		this.price = price;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		// Passes the new price first and the old second, the same order used for every property
		// here.
		fireValueChanged(DistributionOrderCreditVoucherModelEnum.PRICE, price, oldPrice);
	}

	
	@Override
	public String getText() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return text;
	}
	
	@Override
	public void setText(String text) {
		setText(text, true);
	}
	
	/**
	 * Text is compared by content, so an equal string from elsewhere counts as unchanged. An empty
	 * string and null count as different.
	 */
	private void setText(String text, boolean setDirty) {
		String oldText = getText();
		if(new EqualsBuilder().append(oldText, text).isEquals()) {
			return;
		}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderCreditVoucherModelEnum.TEXT.getPropertyName());
		}
		this.text = text;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderCreditVoucherModelEnum.TEXT, text, oldText);
	}

	
	@Override
	public Integer getIndex() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return index;
	}
	
	@Override
	public void setIndex(Integer index) {
		setIndex(index, true);
	}
	
	/**
	 * Same change pipeline as the other scalar setters: compare, mark dirty, record in ChangeSet,
	 * write, fire.
	 */
	private void setIndex(Integer index, boolean setDirty) {
		Integer oldIndex = getIndex();
		if(new EqualsBuilder().append(oldIndex, index).isEquals()) {
			return;
		}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderCreditVoucherModelEnum.INDEX.getPropertyName());
		}
		this.index = index;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderCreditVoucherModelEnum.INDEX, index, oldIndex);
	}

	
	/**
	 * Turning the model back into a proxy drops the loaded status set so that it is fetched again
	 * on next access. Setting proxy to false keeps it.
	 */
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if(proxy) {
			distributionOrderCreditVoucherStatus = null;
		}
	}

	/**
	 * Writes fields directly and bypasses the setters, so nothing is marked dirty, nothing goes to
	 * ChangeSet, no event fires and no back-link is set. The parent comes from the model cache. A
	 * status array in the DTO only empties or creates the set here, and filling it from the array
	 * happens in updateMasterRelationsByDto. A null array leaves the current set as it is.
	 */
	@Override
	protected void updateByDto(DistributionOrderCreditVoucherFullDto distributionOrderCreditVoucherDto) {
	
		distributionOrder = (DistributionOrderModel)getModelCache().getModel(distributionOrderCreditVoucherDto.getDistributionOrder());
		DistributionOrderCreditVoucherStatusObjectDto[] distributionOrderCreditVoucherStatus = distributionOrderCreditVoucherDto.getDistributionOrderCreditVoucherStatus();
		if(distributionOrderCreditVoucherStatus!=null) {
			if (this.distributionOrderCreditVoucherStatus == null) {
				this.distributionOrderCreditVoucherStatus = new LinkedHashSet<DistributionOrderCreditVoucherStatusObjectModel>();
			} else {
				this.distributionOrderCreditVoucherStatus.clear();
			}			
		}
		date = distributionOrderCreditVoucherDto.getDate();
		price = distributionOrderCreditVoucherDto.getPrice();
		text = distributionOrderCreditVoucherDto.getText();
		index = distributionOrderCreditVoucherDto.getIndex();
		
	}
	
	/**
	 * Fills the status set from the DTO array by mapping each entry to its cached model, and adds
	 * it without setting the child's back-link. Unlike updateByDto, a null array sets the field to
	 * null, so the set is fetched lazily on next use.
	 */
	@Override
	protected void updateMasterRelationsByDto(DistributionOrderCreditVoucherFullDto distributionOrderCreditVoucherDto) {
		DistributionOrderCreditVoucherStatusObjectDto[] distributionOrderCreditVoucherStatus = distributionOrderCreditVoucherDto.getDistributionOrderCreditVoucherStatus();			
		if(distributionOrderCreditVoucherStatus!=null) {
			if (this.distributionOrderCreditVoucherStatus == null) {
				this.distributionOrderCreditVoucherStatus = new LinkedHashSet<DistributionOrderCreditVoucherStatusObjectModel>();
			} else {
				this.distributionOrderCreditVoucherStatus.clear();
			}			
			for (DistributionOrderCreditVoucherStatusObjectDto distributionOrderCreditVoucherStatuDto : distributionOrderCreditVoucherStatus) {
				DistributionOrderCreditVoucherStatusObjectModel distributionOrderCreditVoucherStatuModel = (DistributionOrderCreditVoucherStatusObjectModel)getModelCache().getModel(distributionOrderCreditVoucherStatuDto);
				this.distributionOrderCreditVoucherStatus.add(distributionOrderCreditVoucherStatuModel);
			}
		} else {
			this.distributionOrderCreditVoucherStatus = null;
		}
	}
	
	/**
	 * Before the DTO is applied, the cached parent order and each cached status model check their
	 * own state against the nested DTOs. Models not found in the cache are skipped, and any
	 * StaleStateException from those checks propagates.
	 */
	@Override
	protected void checkStaleByDto(DistributionOrderCreditVoucherFullDto distributionOrderCreditVoucherDto) throws StaleStateException {
			
		DistributionOrderDto distributionOrderDto = distributionOrderCreditVoucherDto.getDistributionOrder();
		// A parent DTO without an id cannot be looked up in the cache, so it is not checked.
		if(distributionOrderDto != null && distributionOrderDto.getId() != null) {
			DistributionOrderModelImpl distributionOrderModel = (DistributionOrderModelImpl)getModelCache().getModel(DistributionOrderModel.class, distributionOrderDto.getId());
			if(distributionOrderModel!=null) {
				distributionOrderModel.checkStaleState(distributionOrderDto);
			}
		}
		
		DistributionOrderCreditVoucherStatusObjectDto[] distributionOrderCreditVoucherStatuDtos = distributionOrderCreditVoucherDto.getDistributionOrderCreditVoucherStatus();
		if(distributionOrderCreditVoucherStatuDtos != null) {
			for (DistributionOrderCreditVoucherStatusObjectDto distributionOrderCreditVoucherStatuDto : distributionOrderCreditVoucherStatuDtos) {
				DistributionOrderCreditVoucherStatusObjectModelImpl distributionOrderCreditVoucherStatuModel = (DistributionOrderCreditVoucherStatusObjectModelImpl)getModelCache().getModel(DistributionOrderCreditVoucherStatusObjectModel.class, distributionOrderCreditVoucherStatuDto.getId());
				if(distributionOrderCreditVoucherStatuModel!=null) {
					distributionOrderCreditVoucherStatuModel.checkStaleState(distributionOrderCreditVoucherStatuDto);
				}
			}
		}
	}

	/**
	 * An unsaved voucher is identified by its temporary UUID, a saved one by id and version.
	 * Getters are used, so a proxy is loaded first. The parent is sent as a proxy DTO, and the
	 * status set is not put into the DTO at all.
	 */
	@Override
	public DistributionOrderCreditVoucherFullDto createDto() {
		Long id = getId();
		DistributionOrderCreditVoucherFullDto distributionOrderCreditVoucherDto;
		if(id == null) {
			distributionOrderCreditVoucherDto = new DistributionOrderCreditVoucherFullDto(getTempUUID());
		} else {
			distributionOrderCreditVoucherDto = new DistributionOrderCreditVoucherFullDto(id, getVersion());
		}
		
		// The cast requires the parent to be the implementation class, which supplies createProxy.
		DistributionOrderModelImpl distributionOrder = (DistributionOrderModelImpl)getDistributionOrder();
		if(distributionOrder!=null) {
			distributionOrderCreditVoucherDto.setDistributionOrder(distributionOrder.createProxy());
		}
		distributionOrderCreditVoucherDto.setDate(getDate());
		distributionOrderCreditVoucherDto.setPrice(getPrice());
		distributionOrderCreditVoucherDto.setText(getText());
		distributionOrderCreditVoucherDto.setIndex(getIndex());
		
		return distributionOrderCreditVoucherDto;
	}
	
	
	/**
	 * Identity-only DTO: id and version, or the temporary UUID when there is no id. It carries no
	 * field values and makes no proxy fetch.
	 */
	@Override
	public DistributionOrderCreditVoucherProxyDto createProxy() {
		Long id = getId();
		DistributionOrderCreditVoucherProxyDto distributionOrderCreditVoucherDto;
		if(id == null) {
			distributionOrderCreditVoucherDto = new DistributionOrderCreditVoucherProxyDto(getTempUUID());
		} else {
			distributionOrderCreditVoucherDto = new DistributionOrderCreditVoucherProxyDto(id, getVersion());
		}
		
		return distributionOrderCreditVoucherDto;
	}
}
