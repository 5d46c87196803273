/*
 * Client-side model of a customer price set: a validFrom date, a customer master reference, and
 * two lazily loaded child collections, prices and discounts. While the model is a proxy, every
 * public accessor first calls commonCaller.fetchModel. A child set that is still null is then
 * loaded through fetchChildren, or left empty when the model has no id yet. Setters keep both
 * sides of each relation in step by calling back into the child or customer, and they fire
 * value-change events. For validFrom and customer they also mark the model dirty inside a
 * ChangeSet start/finish pair. The static attach methods load children for many parents in one
 * call, and the protected DTO methods fill, check and export state.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCustomerPriceAmountDiscountDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCustomerPriceDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCustomerPriceSetFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCustomerPriceSetProxyDto;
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

public class DistributionOrderCustomerPriceSetModelImpl
		extends
			AbstractModel<DistributionOrderCustomerPriceSetFullDto, DistributionOrderCustomerPriceSetProxyDto>
		implements
			DistributionOrderCustomerPriceSetModel {

	//Local properties 
	/**
	 * validFrom
	 */
	private Date validFrom;

	/**
	 * Property names are passed as strings to ChangeSet, fetchChildren and fetchChildrenByParents,
	 * and the constants themselves go to fireValueChanged. Changing a string changes what is
	 * requested from commonCaller.
	 */
	public static enum DistributionOrderCustomerPriceSetModelEnum {
		VALID_FROM("validFrom"), PRICES("prices"), DISCOUNTS("discounts"), CUSTOMER("customer");

		private String propertyName;

		private DistributionOrderCustomerPriceSetModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Create a not persisted model 
	 */
	public DistributionOrderCustomerPriceSetModelImpl() {
		// A new, unsaved model is registered with ChangeSet under a null property name. Each
		// startChange here and in the setters is closed by a finishChange.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Create a model of an persisted model registers it to a commonCaller
	 * 
	 * @param id
	 * @param commonCaller
	 */
	public DistributionOrderCustomerPriceSetModelImpl(final Long id, final CommonCaller commonCaller) {
		// Used for models that already carry an id; commonCaller is kept for every later lazy
		// fetch.
		super(id, commonCaller);
	}

	@Override
	public Date getValidFrom() {
		if (isProxy() == true) {
			commonCaller.fetchModel(this);
		}
		return validFrom;
	}

	@Override
	public void setValidFrom(final Date validFrom) {
		setValidFrom(validFrom, true);
	}

	private void setValidFrom(final Date validFrom, final boolean setDirty) {
		// Reading through the getter rather than the field runs the proxy fetch first, so the
		// comparison and the old value passed to the event reflect loaded state.
		final Date oldValidFrom = getValidFrom();
		// EqualsBuilder treats two nulls as equal and compares dates with equals. Setting the same
		// instant again therefore returns here with no dirty flag, change record or event.
		if (new EqualsBuilder().append(oldValidFrom, validFrom).isEquals()) {
			return;
		}

		// The only caller shown passes true. The dirty flag and the ChangeSet bracket surround the
		// assignment, while the event below fires in either case.
		if (setDirty) {
			setDirty(true);

			ChangeSet.startChange(this, DistributionOrderCustomerPriceSetModelEnum.VALID_FROM.getPropertyName());
		}

		this.validFrom = validFrom;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(DistributionOrderCustomerPriceSetModelEnum.VALID_FROM, validFrom, oldValidFrom);
	}

	/**
	 * Null means not loaded yet. The lazy block in each accessor replaces it with a LinkedHashSet,
	 * which keeps insertion order and drops duplicates by equals.
	 */
	private Set<DistributionOrderCustomerPriceModel> prices = null;

	@Override
	public int countPrices() {
		if (isProxy() == true) {
			commonCaller.fetchModel(this);
		}
		// Every price accessor repeats this block. A saved model (id set) pulls its children once
		// via fetchChildren, and an unsaved one starts empty without a call. Later calls reuse the
		// set until setProxy(true) or a null DTO array in updateMasterRelationsByDto resets it.
		if (prices == null) {
			prices = new LinkedHashSet<>();
			if (getId() != null) {
				final Collection pricesCollection = commonCaller.fetchChildren(this,
						DistributionOrderCustomerPriceSetModelEnum.PRICES.getPropertyName());
				prices.addAll(pricesCollection);
			}
		}
		return prices.size();
	}

	@Override
	public Iterator<DistributionOrderCustomerPriceModel> iteratePrices() {
		if (isProxy() == true) {
			commonCaller.fetchModel(this);
		}
		if (prices == null) {
			prices = new LinkedHashSet<>();
			if (getId() != null) {
				final Collection pricesCollection = commonCaller.fetchChildren(this,
						DistributionOrderCustomerPriceSetModelEnum.PRICES.getPropertyName());
				prices.addAll(pricesCollection);
			}
		}
		return new ImmutableIterator<DistributionOrderCustomerPriceModel>(prices);			
	}

	@Override
	public Iterable<DistributionOrderCustomerPriceModel> iterablePrices() {
		// The Iterable is built from one call to iteratePrices, so the lazy load happens when this
		// method runs, not when the Iterable is first used.
		return new IteratorIterable<DistributionOrderCustomerPriceModel>(iteratePrices());
	}

	@Override
	public void addPrice(final DistributionOrderCustomerPriceModel price) {
		if (isProxy() == true) {
			commonCaller.fetchModel(this);
		}
		if (prices == null) {
			prices = new LinkedHashSet<>();
			if (getId() != null) {
				final Collection pricesCollection = commonCaller.fetchChildren(this,
						DistributionOrderCustomerPriceSetModelEnum.PRICES.getPropertyName());
				prices.addAll(pricesCollection);
			}
		}

		// A price already in the set returns at once, with no event and no second setPriceSet
		// call. If the child's setPriceSet calls back into addPrice, this check ends the round
		// trip.
		if (prices.contains(price)) {
			return;
		}

		// Child changes raise only the event; unlike the scalar setters, neither setDirty nor
		// ChangeSet is called. A null price can be stored but gets no back-reference.
		prices.add(price);
		fireValueChanged(DistributionOrderCustomerPriceSetModelEnum.PRICES, price, null);

		if (price != null) {
			price.setPriceSet(this);
		}
	}

	@Override
	public void removePrice(final DistributionOrderCustomerPriceModel price) {
		if (isProxy() == true) {
			commonCaller.fetchModel(this);
		}
		if (prices == null) {
			prices = new LinkedHashSet<>();
			if (getId() != null) {
				final Collection pricesCollection = commonCaller.fetchChildren(this,
						DistributionOrderCustomerPriceSetModelEnum.PRICES.getPropertyName());
				prices.addAll(pricesCollection);
			}
		}

		// Removing a price that is not in the set does nothing, so repeated or returning calls end
		// here.
		if (prices.contains(price) == false) {
			return;
		}

		prices.remove(price);
		fireValueChanged(DistributionOrderCustomerPriceSetModelEnum.PRICES, price, null);

		if (price != null) {
			price.setPriceSet(null);	
		}		
	}

	@Override
	public void clearPrices() {
		if (isProxy() == true) {
			commonCaller.fetchModel(this);
		}
		if (prices == null) {
			prices = new LinkedHashSet<>();
			if (getId() != null) {
				final Collection pricesCollection = commonCaller.fetchChildren(this,
						DistributionOrderCustomerPriceSetModelEnum.PRICES.getPropertyName());
				prices.addAll(pricesCollection);
			}
		}

		// The copy is taken before clearing so each former child can still be told to drop its
		// back-reference. By the time setPriceSet(null) runs the set is already empty, so a
		// callback into removePrice finds nothing and returns.
		final ArrayList<DistributionOrderCustomerPriceModel> oldPrices = new ArrayList<>(prices);
		prices.clear();
		// One event with both values null stands for the whole clear, and it fires even when the
		// set was already empty.
		fireValueChanged(DistributionOrderCustomerPriceSetModelEnum.PRICES, null, null);
		
		for (final DistributionOrderCustomerPriceModel oldPrice : oldPrices) {
			if (oldPrice != null) {
				oldPrice.setPriceSet(null);
			}
		}
	}

	@Override
	public boolean isPricesEmpty() {
		if (isProxy() == true) {
			commonCaller.fetchModel(this);
		}
		if (prices == null) {
			prices = new LinkedHashSet<>();
			if (getId() != null) {
				final Collection pricesCollection = commonCaller.fetchChildren(this,
						DistributionOrderCustomerPriceSetModelEnum.PRICES.getPropertyName());
				prices.addAll(pricesCollection);
			}
		}
		return prices.isEmpty();
	}

	@Override
	public boolean containsPrice(final DistributionOrderCustomerPriceModel price) {
		if (isProxy() == true) {
			commonCaller.fetchModel(this);
		}
		if (prices == null) {
			prices = new LinkedHashSet<>();
			if (getId() != null) {
				final Collection pricesCollection = commonCaller.fetchChildren(this,
						DistributionOrderCustomerPriceSetModelEnum.PRICES.getPropertyName());
				prices.addAll(pricesCollection);
			}
		}
		return prices.contains(price);
	}

	@Override
	public boolean isPricesInitialized() {
		// Reports load state only; unlike the other accessors it never triggers a fetch.
		return this.prices != null;
	}

	/**
	 * Loads prices for a batch of parents, skipping those whose prices are already loaded.
	 */
	public static void attachPrices(final Collection<? extends DistributionOrderCustomerPriceSetModel> parents) {
		attachPrices(parents, false);
	}

	/**
	 * Batch-loads prices with a single fetchChildrenByParents call. A parent is taken only if it
	 * is non-null, has an id and is this implementation; with forced false, its prices must also
	 * still be null. Example: for [A unloaded, B loaded, null, C without id], only A is fetched,
	 * and with forced true both A and B are. All taken parents must share one commonCaller
	 * instance, or a RuntimeException is thrown before any fetch.
	 */
	public static void attachPrices(final Collection<? extends DistributionOrderCustomerPriceSetModel> parents,
			final boolean forced) {
		// filter parents
		final Set<DistributionOrderCustomerPriceSetModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (final DistributionOrderCustomerPriceSetModel parent : parents) {
			if (parent != null && parent.getId() != null) {
				if (parent instanceof DistributionOrderCustomerPriceSetModelImpl) {
					final DistributionOrderCustomerPriceSetModelImpl parentImpl = (DistributionOrderCustomerPriceSetModelImpl) parent;
					if (parent.isProxy() == true) {
						parentImpl.commonCaller.fetchModel(parentImpl);
					}
					if (forced == true || parentImpl.prices == null) {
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
		}

		if (filteredParents.isEmpty() == false) {
			final Collection<DistributionOrderCustomerPriceModel> children = commonCaller.fetchChildrenByParents(
					filteredParents, DistributionOrderCustomerPriceSetModelEnum.PRICES.getPropertyName());

			// Every taken parent is reset to an empty set before distribution. A parent with no
			// returned children therefore still ends up initialized and empty, and a forced reload
			// drops previously loaded entries.
			filteredParents.forEach(parent -> ((DistributionOrderCustomerPriceSetModelImpl) parent).prices = new LinkedHashSet<>());

			// Update parents
			children.forEach(child -> {
				// Each child is routed by its own getPriceSet, which must return this
				// implementation or the cast fails. Any parent whose set is loaded receives the
				// child, including one outside the batch.
				final DistributionOrderCustomerPriceSetModelImpl parent = (DistributionOrderCustomerPriceSetModelImpl) child
						.getPriceSet();
				if (parent != null) {
					if (parent.prices != null) {
						parent.prices.add(child);
					}
				}
			});
		}
	}

	/**
	 * Same rule as prices: null means not loaded, and the accessors below fill it lazily.
	 */
	private Set<DistributionOrderCustomerPriceAmountDiscountModel> discounts = null;

	@Override
	public int countDiscounts() {
		if (isProxy() == true) {
			commonCaller.fetchModel(this);
		}
		// Same load-once rule as for prices: fetchChildren is called only for a saved model, and
		// an unsaved one gets an empty set.
		if (discounts == null) {
			discounts = new LinkedHashSet<>();
			if (getId() != null) {
				final Collection discountsCollection = commonCaller.fetchChildren(this,
						DistributionOrderCustomerPriceSetModelEnum.DISCOUNTS.getPropertyName());
				discounts.addAll(discountsCollection);
			}
		}
		return discounts.size();
	}

	@Override
	public Iterator<DistributionOrderCustomerPriceAmountDiscountModel> iterateDiscounts() {
		if (isProxy() == true) {
			commonCaller.fetchModel(this);
		}
		if (discounts == null) {
			discounts = new LinkedHashSet<>();
			if (getId() != null) {
				final Collection discountsCollection = commonCaller.fetchChildren(this,
						DistributionOrderCustomerPriceSetModelEnum.DISCOUNTS.getPropertyName());
				discounts.addAll(discountsCollection);
			}
		}
		return new ImmutableIterator<DistributionOrderCustomerPriceAmountDiscountModel>(discounts);			
	}

	@Override
	public Iterable<DistributionOrderCustomerPriceAmountDiscountModel> iterableDiscounts() {
		return new IteratorIterable<DistributionOrderCustomerPriceAmountDiscountModel>(iterateDiscounts());
	}

	@Override
	public void addDiscount(final DistributionOrderCustomerPriceAmountDiscountModel discount) {
		if (isProxy() == true) {
			commonCaller.fetchModel(this);
		}
		if (discounts == null) {
			discounts = new LinkedHashSet<>();
			if (getId() != null) {
				final Collection discountsCollection = commonCaller.fetchChildren(this,
						DistributionOrderCustomerPriceSetModelEnum.DISCOUNTS.getPropertyName());
				discounts.addAll(discountsCollection);
			}
		}

		// Duplicates return early with no event or back-reference call. Add, remove and clear
		// mirror the price methods.
		if (discounts.contains(discount)) {
			return;
		}

		discounts.add(discount);
		fireValueChanged(DistributionOrderCustomerPriceSetModelEnum.DISCOUNTS, discount, null);

		if (discount != null) {
			discount.setPriceSet(this);
		}
	}

	@Override
	public void removeDiscount(final DistributionOrderCustomerPriceAmountDiscountModel discount) {
		if (isProxy() == true) {
			commonCaller.fetchModel(this);
		}
		if (discounts == null) {
			discounts = new LinkedHashSet<>();
			if (getId() != null) {
				final Collection discountsCollection = commonCaller.fetchChildren(this,
						DistributionOrderCustomerPriceSetModelEnum.DISCOUNTS.getPropertyName());
				discounts.addAll(discountsCollection);
			}
		}

		if (discounts.contains(discount) == false) {
			return;
		}

		discounts.remove(discount);
		fireValueChanged(DistributionOrderCustomerPriceSetModelEnum.DISCOUNTS, discount, null);

		if (discount != null) {
			discount.setPriceSet(null);	
		}		
	}

	@Override
	public void clearDiscounts() {
		if (isProxy() == true) {
			commonCaller.fetchModel(this);
		}
		if (discounts == null) {
			discounts = new LinkedHashSet<>();
			if (getId() != null) {
				final Collection discountsCollection = commonCaller.fetchChildren(this,
						DistributionOrderCustomerPriceSetModelEnum.DISCOUNTS.getPropertyName());
				discounts.addAll(discountsCollection);
			}
		}

		// Copied before clearing so the old discounts can be detached after the set is emptied.
		final ArrayList<DistributionOrderCustomerPriceAmountDiscountModel> oldDiscounts = new ArrayList<>(discounts);
		discounts.clear();
		fireValueChanged(DistributionOrderCustomerPriceSetModelEnum.DISCOUNTS, null, null);
		
		for (final DistributionOrderCustomerPriceAmountDiscountModel oldDiscount : oldDiscounts) {
			if (oldDiscount != null) {
				oldDiscount.setPriceSet(null);
			}
		}
	}

	@Override
	public boolean isDiscountsEmpty() {
		if (isProxy() == true) {
			commonCaller.fetchModel(this);
		}
		if (discounts == null) {
			discounts = new LinkedHashSet<>();
			if (getId() != null) {
				final Collection discountsCollection = commonCaller.fetchChildren(this,
						DistributionOrderCustomerPriceSetModelEnum.DISCOUNTS.getPropertyName());
				discounts.addAll(discountsCollection);
			}
		}
		return discounts.isEmpty();
	}

	@Override
	public boolean containsDiscount(final DistributionOrderCustomerPriceAmountDiscountModel discount) {
		if (isProxy() == true) {
			commonCaller.fetchModel(this);
		}
		if (discounts == null) {
			discounts = new LinkedHashSet<>();
			if (getId() != null) {
				final Collection discountsCollection = commonCaller.fetchChildren(this,
						DistributionOrderCustomerPriceSetModelEnum.DISCOUNTS.getPropertyName());
				discounts.addAll(discountsCollection);
			}
		}
		return discounts.contains(discount);
	}

	@Override
	public boolean isDiscountsInitialized() {
		// No fetch here; it only tells whether discounts are loaded.
		return this.discounts != null;
	}

	public static void attachDiscounts(final Collection<? extends DistributionOrderCustomerPriceSetModel> parents) {
		attachDiscounts(parents, false);
	}

	/**
	 * Same batch load as attachPrices, applied to discounts. It filters by non-null, id,
	 * implementation type and, unless forced, an unloaded set. It requires one shared
	 * commonCaller, then resets and fills each taken parent's set.
	 */
	public static void attachDiscounts(final Collection<? extends DistributionOrderCustomerPriceSetModel> parents,
			final boolean forced) {
		// filter parents
		final Set<DistributionOrderCustomerPriceSetModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (final DistributionOrderCustomerPriceSetModel parent : parents) {
			if (parent != null && parent.getId() != null) {
				if (parent instanceof DistributionOrderCustomerPriceSetModelImpl) {
					final DistributionOrderCustomerPriceSetModelImpl parentImpl = (DistributionOrderCustomerPriceSetModelImpl) parent;
					if (parent.isProxy() == true) {
						parentImpl.commonCaller.fetchModel(parentImpl);
					}
					if (forced == true || parentImpl.discounts == null) {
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
		}

		if (filteredParents.isEmpty() == false) {
			final Collection<DistributionOrderCustomerPriceAmountDiscountModel> children = commonCaller.fetchChildrenByParents(
					filteredParents, DistributionOrderCustomerPriceSetModelEnum.DISCOUNTS.getPropertyName());

			filteredParents.forEach(parent -> ((DistributionOrderCustomerPriceSetModelImpl) parent).discounts = new LinkedHashSet<>());

			// Update parents
			children.forEach(child -> {
				// Children go to whichever parent their getPriceSet returns, provided that
				// parent's discounts set is loaded.
				final DistributionOrderCustomerPriceSetModelImpl parent = (DistributionOrderCustomerPriceSetModelImpl) child
						.getPriceSet();
				if (parent != null) {
					if (parent.discounts != null) {
						parent.discounts.add(child);
					}
				}
			});
		}
	}

	/**
	 * Master side of the relation. It is read through getCustomer so that a proxy is fetched
	 * first.
	 */
	private CustomerModel customer;

	@Override
	public CustomerModel getCustomer() {
		if (isProxy() == true) {
			commonCaller.fetchModel(this);
		}
		return this.customer;
	}

	@Override
	public void setCustomer(final CustomerModel customer) {
		setCustomer(customer, true);
	}

	private void setCustomer(final CustomerModel customer, final boolean setDirty) {
		final CustomerModel oldCustomer = getCustomer();
		// Compares by identity, not equals, so only the very same instance counts as unchanged; a
		// different but equal customer is still swapped in.
		if (oldCustomer == customer) {
			return;
		}

		if (oldCustomer != null) {
			// The old customer is detached before the field changes, so its
			// removeDistributionOrderCustomerPriceSet call still sees this model pointing at it.
			oldCustomer.removeDistributionOrderCustomerPriceSet(this);
		}

		if (setDirty) {
			setDirty(true);

			ChangeSet.startChange(this, DistributionOrderCustomerPriceSetModelEnum.CUSTOMER.getPropertyName());
		}

		this.customer = customer;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(DistributionOrderCustomerPriceSetModelEnum.CUSTOMER, customer, oldCustomer);

		if (this.customer != null) {
			// The new customer is linked only after the field, the change record and the event are
			// in place.
			this.customer.addDistributionOrderCustomerPriceSet(this);
		}
	}

	@Override
	public void setProxy(final boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			// Release all child collections

			prices = null;

			discounts = null;
		}
	}

	/**
	 * Updates/sets the simple properties of a DistributionOrderCustomerPriceSetModel by a DistributionOrderCustomerPriceSetDto
	 * 
	 * @param distributionOrderCustomerPriceSetDto
	 */
	@Override
	protected void updateByDto(final DistributionOrderCustomerPriceSetFullDto distributionOrderCustomerPriceSetDto) {
		// Writes the field directly, bypassing the setter, so no dirty flag, ChangeSet entry or
		// event results.
		validFrom = distributionOrderCustomerPriceSetDto.getValidFrom();

		// Initialize the child collections
		final DistributionOrderCustomerPriceDto[] prices = distributionOrderCustomerPriceSetDto.getPrices();
		// A non-null DTO array only prepares an empty set here; the children are added in
		// updateMasterRelationsByDto. A null array leaves the current set, loaded or not, as it
		// was.
		if (prices != null) {
			if (this.prices == null) {
				this.prices = new LinkedHashSet<>();
			} else {
				this.prices.clear();
			}
		}

		final DistributionOrderCustomerPriceAmountDiscountDto[] discounts = distributionOrderCustomerPriceSetDto.getDiscounts();
		if (discounts != null) {
			if (this.discounts == null) {
				this.discounts = new LinkedHashSet<>();
			} else {
				this.discounts.clear();
			}
		}

		// master
		customer = (CustomerModel) getModelCache().getModel(distributionOrderCustomerPriceSetDto.getCustomer());
	}

	/**
	 * Updates/sets the master and children of this model
	 * 
	 * @param distributionOrderCustomerPriceSetDto
	 */
	@Override
	protected void updateMasterRelationsByDto(final DistributionOrderCustomerPriceSetFullDto distributionOrderCustomerPriceSetDto) {
		{
			// child list
			final DistributionOrderCustomerPriceDto[] dtos = distributionOrderCustomerPriceSetDto.getPrices();
			// Rebuilds the set from the DTOs, resolving each through the model cache, and equal
			// models collapse into one entry. A null array sets prices back to null, so the next
			// access fetches them lazily.
			if (dtos != null) {
				if (this.prices == null) {
					this.prices = new LinkedHashSet<>();
				} else {
					this.prices.clear();
				}
				for (final DistributionOrderCustomerPriceDto dto : dtos) {
					final DistributionOrderCustomerPriceModel model = (DistributionOrderCustomerPriceModel) getModelCache()
							.getModel(dto);
					this.prices.add(model);
				}

			} else {
				this.prices = null;
			}
		}

		{
			// child list
			final DistributionOrderCustomerPriceAmountDiscountDto[] dtos = distributionOrderCustomerPriceSetDto.getDiscounts();
			// Same rebuild for discounts, with a null array again resetting the set to unloaded.
			if (dtos != null) {
				if (this.discounts == null) {
					this.discounts = new LinkedHashSet<>();
				} else {
					this.discounts.clear();
				}
				for (final DistributionOrderCustomerPriceAmountDiscountDto dto : dtos) {
					final DistributionOrderCustomerPriceAmountDiscountModel model = (DistributionOrderCustomerPriceAmountDiscountModel) getModelCache()
							.getModel(dto);
					this.discounts.add(model);
				}

			} else {
				this.discounts = null;
			}
		}
	}

	@Override
	protected void checkStaleByDto(final DistributionOrderCustomerPriceSetFullDto distributionOrderCustomerPriceSetDto)
			throws StaleStateException {
		// Children (in case of one to many)
		{
			// Only children already in the model cache are checked. Each checkStaleState may throw
			// StaleStateException, which ends the whole check.
			final DistributionOrderCustomerPriceDto[] childDtos = distributionOrderCustomerPriceSetDto.getPrices();
			if (childDtos != null) {
				for (final DistributionOrderCustomerPriceDto childDto : childDtos) {
					final DistributionOrderCustomerPriceModelImpl childModel = (DistributionOrderCustomerPriceModelImpl) getModelCache()
							.getModel(DistributionOrderCustomerPriceModel.class, childDto.getId());

					if (childModel != null) {
						childModel.checkStaleState(childDto);
					}
				}
			}
		}

		{
			final DistributionOrderCustomerPriceAmountDiscountDto[] childDtos = distributionOrderCustomerPriceSetDto
					.getDiscounts();
			if (childDtos != null) {
				for (final DistributionOrderCustomerPriceAmountDiscountDto childDto : childDtos) {
					final DistributionOrderCustomerPriceAmountDiscountModelImpl childModel = (DistributionOrderCustomerPriceAmountDiscountModelImpl) getModelCache()
							.getModel(DistributionOrderCustomerPriceAmountDiscountModel.class, childDto.getId());

					if (childModel != null) {
						childModel.checkStaleState(childDto);
					}
				}
			}
		}

		// Master side
		{
			final CustomerDto masterSideDto = distributionOrderCustomerPriceSetDto.getCustomer();
			// The customer is checked only when the DTO names one with an id and that model is
			// cached.
			if (masterSideDto != null && masterSideDto.getId() != null) {
				final CustomerModelImpl masterSideModel = (CustomerModelImpl) getModelCache()
						.getModel(CustomerModel.class, masterSideDto.getId());

				if (masterSideModel != null) {
					masterSideModel.checkStaleState(masterSideDto);
				}
			}
		}
	}

	@Override
	public DistributionOrderCustomerPriceSetFullDto createDto() {
		final Long id = getId();
		final DistributionOrderCustomerPriceSetFullDto distributionOrderCustomerPriceSetDto;
		// An unsaved model is identified by its temporary UUID, a saved one by its id and version.
		if (id == null) {
			distributionOrderCustomerPriceSetDto = new DistributionOrderCustomerPriceSetFullDto(getTempUUID());			
		} else {
			distributionOrderCustomerPriceSetDto = new DistributionOrderCustomerPriceSetFullDto(id, getVersion());
		}
		// getValidFrom and getCustomer may fetch a proxy first. Child collections are not written
		// into this DTO, and the customer is sent only as a proxy DTO.
		distributionOrderCustomerPriceSetDto.setValidFrom(getValidFrom());

		// attach master side
		final CustomerModelImpl customer = (CustomerModelImpl) getCustomer();
		if (customer != null) {
			distributionOrderCustomerPriceSetDto.setCustomer(customer.createProxy());
		}

		return distributionOrderCustomerPriceSetDto;
	}
	
	@Override
	public DistributionOrderCustomerPriceSetProxyDto createProxy() {
		// Carries identity only: the temporary UUID before saving, the id and version after.
		final Long id = getId();
		final DistributionOrderCustomerPriceSetProxyDto distributionOrderCustomerPriceSetDto;
		if (id == null) {
			distributionOrderCustomerPriceSetDto = new DistributionOrderCustomerPriceSetProxyDto(getTempUUID());			
		} else {
			distributionOrderCustomerPriceSetDto = new DistributionOrderCustomerPriceSetProxyDto(id, getVersion());
		}
		return distributionOrderCustomerPriceSetDto;
	}
}
