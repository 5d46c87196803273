/*
 * Client-side model of a distribution order format. It holds four scalar values: format name,
 * information text, sort order and a manual-package-size flag. It also holds six sets of child
 * models: product relations, prices, price amount discounts, customer prices, customer price
 * amount discounts and medium relations. Scalars are read through getters that first ask the
 * shared commonCaller to fetch the model while it is still a proxy. Each child set starts as null,
 * meaning "not loaded", and is filled on first use by fetchChildren or in bulk by the static
 * attach methods. add, remove and clear keep each child's setFormat back-reference in step. The
 * DTO methods move the state in and out of the full and proxy DTOs.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCustomerPriceAmountDiscountDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCustomerPriceDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFormatFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFormatMediumRelationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFormatProductRelationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFormatProxyDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderPriceAmountDiscountDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderPriceDto;
import de.alrevio.peppergis.exception.StaleStateException;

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
 * The class is parameterised by the full DTO it reads and writes and by the proxy DTO it can stand
 * in for. Every child-set field follows one protocol: null until loaded, then a LinkedHashSet. The
 * set stays non-null until setProxy(true), or until updateMasterRelationsByDto receives a null
 * array, sets it back to null.
 */
public class DistributionOrderFormatModelImpl
		extends
		AbstractModel<DistributionOrderFormatFullDto, DistributionOrderFormatProxyDto>
		implements DistributionOrderFormatModel {

	/**
	 * Each constant carries the property name string used for this model. The string goes to
	 * ChangeSet.startChange, commonCaller.fetchChildren and fetchChildrenByParents.
	 * fireValueChanged receives the constant itself. Renaming a string changes what is sent to
	 * those calls, while renaming a constant does not.
	 */
	public enum DistributionOrderFormatModelEnum {
		FORMAT_NAME("formatName"), INFORMATION("information"), DISTRIBUTION_ORDER_FORMAT_PRODUCT_RELATIONS(
				"distributionOrderFormatProductRelations"), DISTRIBUTION_ORDER_PRICES(
				"distributionOrderPrices"), DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS(
				"distributionOrderPriceAmountDiscounts"), DISTRIBUTION_ORDER_CUSTOMER_PRICES(
				"distributionOrderCustomerPrices"), DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS(
				"distributionOrderCustomerPriceAmountDiscounts"), SORT_ORDER(
				"sortOrder"), MANUAL_PACKAGE_SIZE_MANDATORY(
				"manualPackageSizeMandatory"), DISTRIBUTION_ORDER_FORMAT_MEDIUM_RELATIONS("distributionOrderFormatMediumRelations");

		/**
		 * Set once by the constructor and returned unchanged by getPropertyName.
		 */
		private String propertyName;

		private DistributionOrderFormatModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Constructor for a model created on the client without an id.
	 */
	public DistributionOrderFormatModelImpl() {
		super();
		// Opens a ChangeSet change for this model with a null property name and closes it at once,
		// so the new instance is passed to ChangeSet before any setter runs. The id-based
		// constructor below skips this step.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Constructor for a model known by id. It only hands the id and the caller to AbstractModel;
	 * no ChangeSet call is made here.
	 */
	public DistributionOrderFormatModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * Scalar field. Code inside this class writes it directly (setters, updateByDto), while
	 * outside reads go through getFormatName so that a proxy is fetched first.
	 */
	private String formatName;

	/**
	 * If the model is still a proxy, commonCaller.fetchModel(this) runs before the field is read,
	 * so the value returned comes after that fetch rather than from the bare proxy.
	 */
	public String getFormatName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.formatName;
	}

	/**
	 * Public setter; it always takes the tracked path (setDirty true) of the private overload.
	 */
	public void setFormatName(String formatName) {
		setFormatName(formatName, true);
	}

	/**
	 * Shared write path for the format name. The setDirty flag decides whether the model is marked
	 * dirty and the write is bracketed by ChangeSet. Listeners are notified in both cases.
	 */
	private void setFormatName(String formatName, boolean setDirty) {
		// Reading through the getter rather than the field means a proxy is fetched before the
		// comparison, so the old value is the loaded one and not an unfetched default.
		String oldFormatName = getFormatName();
		// EqualsBuilder compares null-safely: null vs null counts as equal, and null vs "A4" does
		// not. Setting "A4" when the value is already "A4" returns here, with no dirty flag, no
		// ChangeSet entry and no event.
		if (new EqualsBuilder().append(oldFormatName, formatName).isEquals()) {
			return;
		}
		// The model is marked dirty and a change is opened for the "formatName" property before
		// the field is written. The start/finish pair wraps only the assignment.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					DistributionOrderFormatModelEnum.FORMAT_NAME
							.getPropertyName());
		}
		this.formatName = formatName;
		// The change is closed only when it was opened above, keeping startChange and finishChange
		// paired.
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Listeners are notified after the ChangeSet bracket is closed, with the new value first
		// and the previous value second.
		fireValueChanged(DistributionOrderFormatModelEnum.FORMAT_NAME,
				formatName, oldFormatName);
	}

	/**
	 * Scalar field for the free-text information, handled exactly like formatName.
	 */
	private String information;

	/**
	 * Fetches a proxy before returning the field, as getFormatName does.
	 */
	public String getInformation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.information;
	}

	public void setInformation(String information) {
		setInformation(information, true);
	}

	/**
	 * Same sequence as setFormatName: compare against the fetched old value, return early on
	 * equality, bracket the write with ChangeSet only when tracking, then fire the change with new
	 * and old values.
	 */
	private void setInformation(String information, boolean setDirty) {
		String oldInformation = getInformation();
		if (new EqualsBuilder().append(oldInformation, information).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					DistributionOrderFormatModelEnum.INFORMATION
							.getPropertyName());
		}
		this.information = information;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderFormatModelEnum.INFORMATION,
				information, oldInformation);
	}

	/**
	 * Product relation children. null means not loaded yet. After loading, the LinkedHashSet keeps
	 * insertion order, so iteration follows the order returned by fetchChildren or given in the
	 * DTO.
	 */
	private Set<DistributionOrderFormatProductRelationModel> distributionOrderFormatProductRelations = null;

	/**
	 * Returns the number of product relations, loading the set first if needed. Calling this alone
	 * is enough to trigger a fetchChildren round trip on a saved model whose set is still null.
	 */
	public int countDistributionOrderFormatProductRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Lazy load: an empty set is created before the fetch. The field is therefore non-null
		// from here on, even if the model has no id and nothing is fetched.
		if (distributionOrderFormatProductRelations == null) {
			this.distributionOrderFormatProductRelations = new LinkedHashSet<DistributionOrderFormatProductRelationModel>();
			// A model without an id has nothing stored to fetch, so its set stays empty. For
			// example, a freshly constructed format reports a count of 0 without calling
			// commonCaller.
			if (getId() != null) {
				Collection distributionOrderFormatProductRelationsCollection = commonCaller
						.fetchChildren(
								this,
								DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_FORMAT_PRODUCT_RELATIONS
										.getPropertyName());
				distributionOrderFormatProductRelations
						.addAll(distributionOrderFormatProductRelationsCollection);
			}
		}
		// Example: if fetchChildren returned three relations, the first call returns 3. Later
		// calls return the size of the cached set without fetching again, until the set is reset
		// to null.
		return distributionOrderFormatProductRelations.size();
	}

	/**
	 * Loads the set the same way as the count method, then returns an iterator over it.
	 */
	public Iterator<DistributionOrderFormatProductRelationModel> iterateDistributionOrderFormatProductRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderFormatProductRelations == null) {
			this.distributionOrderFormatProductRelations = new LinkedHashSet<DistributionOrderFormatProductRelationModel>();
			if (getId() != null) {
				Collection distributionOrderFormatProductRelationsCollection = commonCaller
						.fetchChildren(
								this,
								DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_FORMAT_PRODUCT_RELATIONS
										.getPropertyName());
				distributionOrderFormatProductRelations
						.addAll(distributionOrderFormatProductRelationsCollection);
			}
		}
		// The caller receives an ImmutableIterator wrapping the cached set. Membership changes
		// should go through add, remove or clear so that the children's setFormat back-reference
		// is updated too.
		return new ImmutableIterator<DistributionOrderFormatProductRelationModel>(
				distributionOrderFormatProductRelations);
	}

	/**
	 * Each call loads the set if needed and wraps a newly created iterator, so the Iterable is
	 * meant for one for-each pass per call.
	 */
	@Override
	public Iterable<DistributionOrderFormatProductRelationModel> iterableDistributionOrderFormatProductRelations() {
		return new IteratorIterable<DistributionOrderFormatProductRelationModel>(
				iterateDistributionOrderFormatProductRelations());
	}

	/**
	 * Adds a product relation to this format and points the relation back at this format. The set
	 * is loaded first, so the duplicate check also sees children that are stored but not yet
	 * fetched.
	 */
	public void addDistributionOrderFormatProductRelation(
			DistributionOrderFormatProductRelationModel distributionOrderFormatProductRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderFormatProductRelations == null) {
			this.distributionOrderFormatProductRelations = new LinkedHashSet<DistributionOrderFormatProductRelationModel>();
			if (getId() != null) {
				Collection distributionOrderFormatProductRelationsCollection = commonCaller
						.fetchChildren(
								this,
								DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_FORMAT_PRODUCT_RELATIONS
										.getPropertyName());
				distributionOrderFormatProductRelations
						.addAll(distributionOrderFormatProductRelationsCollection);
			}
		}
		// Duplicate adds return early, without an event and without calling setFormat. If the
		// child's setFormat calls back into this method, that repeated call ends here.
		if (distributionOrderFormatProductRelations
				.contains(distributionOrderFormatProductRelation)) {
			return;
		}
		// The child is added before listeners are notified, so a listener that reads the set
		// already sees it. The event passes the added child as the new value and null as the old
		// value.
		distributionOrderFormatProductRelations
				.add(distributionOrderFormatProductRelation);
		fireValueChanged(
				DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_FORMAT_PRODUCT_RELATIONS,
				distributionOrderFormatProductRelation, null);
		// A null argument can sit in the set and still fires the event, but no back-reference is
		// set on it.
		if (distributionOrderFormatProductRelation != null) {
			distributionOrderFormatProductRelation.setFormat(this);
		}
	}

	/**
	 * Mirror of the add method: load the set, leave it unchanged when the relation is absent,
	 * otherwise remove it, notify listeners, then clear the child's format.
	 */
	public void removeDistributionOrderFormatProductRelation(
			DistributionOrderFormatProductRelationModel distributionOrderFormatProductRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderFormatProductRelations == null) {
			this.distributionOrderFormatProductRelations = new LinkedHashSet<DistributionOrderFormatProductRelationModel>();
			if (getId() != null) {
				Collection distributionOrderFormatProductRelationsCollection = commonCaller
						.fetchChildren(
								this,
								DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_FORMAT_PRODUCT_RELATIONS
										.getPropertyName());
				distributionOrderFormatProductRelations
						.addAll(distributionOrderFormatProductRelationsCollection);
			}
		}
		// Removing something that is not in the set is a no-op, with no event and no
		// setFormat(null) call.
		if (!distributionOrderFormatProductRelations
				.contains(distributionOrderFormatProductRelation)) {
			return;
		}
		distributionOrderFormatProductRelations
				.remove(distributionOrderFormatProductRelation);
		// The event carries the removed child as its first value and null as its second, the same
		// argument order as the add method.
		fireValueChanged(
				DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_FORMAT_PRODUCT_RELATIONS,
				distributionOrderFormatProductRelation, null);
		// The back-reference is cleared only after the set and the listeners are up to date.
		if (distributionOrderFormatProductRelation != null) {
			distributionOrderFormatProductRelation.setFormat(null);
		}
	}

	/**
	 * Empties the set and detaches every former member. The set is loaded first, so stored
	 * children that were never fetched are also detached.
	 */
	public void clearDistributionOrderFormatProductRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderFormatProductRelations == null) {
			this.distributionOrderFormatProductRelations = new LinkedHashSet<DistributionOrderFormatProductRelationModel>();
			if (getId() != null) {
				Collection distributionOrderFormatProductRelationsCollection = commonCaller
						.fetchChildren(
								this,
								DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_FORMAT_PRODUCT_RELATIONS
										.getPropertyName());
				distributionOrderFormatProductRelations
						.addAll(distributionOrderFormatProductRelationsCollection);
			}
		}
		// The members are copied before clear(), because the detach loop below runs after the set
		// is emptied. The copy also keeps that loop unaffected if a child's setFormat(null) calls
		// back into remove.
		ArrayList<DistributionOrderFormatProductRelationModel> oldDistributionOrderFormatProductRelations = new ArrayList<DistributionOrderFormatProductRelationModel>(
				distributionOrderFormatProductRelations);
		distributionOrderFormatProductRelations.clear();
		// One event with null for both values covers the whole clear, not one event per removed
		// child.
		fireValueChanged(
				DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_FORMAT_PRODUCT_RELATIONS,
				null, null);
		// Example: with relations r1 and r2, the set is empty after clear(), one event fires, and
		// then r1.setFormat(null) and r2.setFormat(null) run in insertion order.
		for (DistributionOrderFormatProductRelationModel oldDistributionOrderFormatProductRelation : oldDistributionOrderFormatProductRelations) {
			if (oldDistributionOrderFormatProductRelation != null) {
				oldDistributionOrderFormatProductRelation.setFormat(null);
			}
		}
	}

	/**
	 * Loads the set if necessary and reports whether it has no members. For a model without an id
	 * this is true unless children were added locally.
	 */
	public boolean isDistributionOrderFormatProductRelationsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderFormatProductRelations == null) {
			this.distributionOrderFormatProductRelations = new LinkedHashSet<DistributionOrderFormatProductRelationModel>();
			if (getId() != null) {
				Collection distributionOrderFormatProductRelationsCollection = commonCaller
						.fetchChildren(
								this,
								DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_FORMAT_PRODUCT_RELATIONS
										.getPropertyName());
				distributionOrderFormatProductRelations
						.addAll(distributionOrderFormatProductRelationsCollection);
			}
		}
		return distributionOrderFormatProductRelations.isEmpty();
	}

	/**
	 * Membership test on the loaded set. It relies on the children's equals and hashCode, like all
	 * set operations here.
	 */
	public boolean containsDistributionOrderFormatProductRelation(
			DistributionOrderFormatProductRelationModel distributionOrderFormatProductRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderFormatProductRelations == null) {
			this.distributionOrderFormatProductRelations = new LinkedHashSet<DistributionOrderFormatProductRelationModel>();
			if (getId() != null) {
				Collection distributionOrderFormatProductRelationsCollection = commonCaller
						.fetchChildren(
								this,
								DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_FORMAT_PRODUCT_RELATIONS
										.getPropertyName());
				distributionOrderFormatProductRelations
						.addAll(distributionOrderFormatProductRelationsCollection);
			}
		}
		return distributionOrderFormatProductRelations
				.contains(distributionOrderFormatProductRelation);
	}

	/**
	 * Reports whether the set has been loaded without triggering any fetch. This is the same null
	 * check the attach methods use to skip parents.
	 */
	public boolean isDistributionOrderFormatProductRelationsInitialized() {
		return distributionOrderFormatProductRelations != null;
	}

	/**
	 * Batch-loads product relations for many formats, skipping those already loaded.
	 */
	public static void attachDistributionOrderFormatProductRelations(
			Collection<? extends DistributionOrderFormatModel> parents) {
		attachDistributionOrderFormatProductRelations(parents, false);
	}

	/**
	 * Loads product relations for several formats with one fetchChildrenByParents call instead of
	 * one fetchChildren call per format. With forced true, formats whose set is already loaded are
	 * reloaded as well.
	 */
	public static void attachDistributionOrderFormatProductRelations(
			Collection<? extends DistributionOrderFormatModel> parents,
			boolean forced) {
		// A HashSet, so a parent listed twice in the input is fetched and reset only once.
		Set<DistributionOrderFormatModelImpl> filteredParents = new HashSet<DistributionOrderFormatModelImpl>();
		// Taken from the first selected parent. Every other selected parent must hold the same
		// CommonCaller instance.
		CommonCaller commonCaller = null;
		for (DistributionOrderFormatModel parent : parents) {
			// Nulls, unsaved formats (null id) and implementations other than this class are
			// ignored. For example, among [null, new unsaved format, saved format], only the saved
			// format can be selected.
			if (parent != null && parent.getId() != null
					&& parent instanceof DistributionOrderFormatModelImpl) {
				DistributionOrderFormatModelImpl parentImpl = (DistributionOrderFormatModelImpl) parent;
				// A proxy parent is fetched before its set is inspected, so the proxy is resolved
				// even when the parent is then skipped as already loaded.
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				// Without forced, a parent whose set is non-null is left alone. Example: parents A
				// (loaded) and B (not loaded) give {B}; with forced both are selected.
				if (!forced
						&& parentImpl.distributionOrderFormatProductRelations != null)
					continue;
				filteredParents.add(parentImpl);
				// The first selected parent provides the caller. A later parent with a different
				// caller instance makes the method throw RuntimeException before any fetch is
				// made.
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else {
					if (commonCaller != parentImpl.commonCaller) {
						throw new RuntimeException();
					}
				}
			}
		}
		// If nothing was selected, no call is made and commonCaller may still be null, which is
		// why it is used only inside this block.
		if (!filteredParents.isEmpty()) {
			// A single request for all selected parents. The returned children are sorted to their
			// parents below through each child's getFormat.
			Collection<DistributionOrderFormatProductRelationModel> children = commonCaller
					.fetchChildrenByParents(
							filteredParents,
							DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_FORMAT_PRODUCT_RELATIONS
									.getPropertyName());
			// Every selected parent gets a new empty set before children are assigned. With
			// forced, this replaces an already loaded set, so entries that are not among the
			// fetched children are no longer in it.
			filteredParents
					.forEach(parent -> parent.distributionOrderFormatProductRelations = new LinkedHashSet<>());
			// Each child is placed in the set of the format its getFormat returns. That result is
			// cast to this class, so it must be an instance of it or null.
			children.forEach(child -> {
				DistributionOrderFormatModelImpl parent = (DistributionOrderFormatModelImpl) child
						.getFormat();
				// Children whose format is null, or whose format's set is still null, are skipped.
				// A selected parent with no fetched children ends with an empty but initialised
				// set, so it is not fetched again lazily.
				if (parent != null
						&& parent.distributionOrderFormatProductRelations != null) {
					parent.distributionOrderFormatProductRelations.add(child);
				}
			});
		}
	}

	/**
	 * Price children, loaded lazily with the same null-means-unloaded rule as the product
	 * relations.
	 */
	private Set<DistributionOrderPriceModel> distributionOrderPrices = null;

	/**
	 * Returns the number of prices. It first resolves a proxy, then loads the set through
	 * fetchChildren with the "distributionOrderPrices" property if the set is null and the format
	 * has an id.
	 */
	public int countDistributionOrderPrices() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderPrices == null) {
			this.distributionOrderPrices = new LinkedHashSet<DistributionOrderPriceModel>();
			if (getId() != null) {
				Collection distributionOrderPricesCollection = commonCaller
						.fetchChildren(
								this,
								DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_PRICES
										.getPropertyName());
				distributionOrderPrices
						.addAll(distributionOrderPricesCollection);
			}
		}
		return distributionOrderPrices.size();
	}

	/**
	 * Loads the price set if needed and returns it wrapped in an ImmutableIterator.
	 */
	public Iterator<DistributionOrderPriceModel> iterateDistributionOrderPrices() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderPrices == null) {
			this.distributionOrderPrices = new LinkedHashSet<DistributionOrderPriceModel>();
			if (getId() != null) {
				Collection distributionOrderPricesCollection = commonCaller
						.fetchChildren(
								this,
								DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_PRICES
										.getPropertyName());
				distributionOrderPrices
						.addAll(distributionOrderPricesCollection);
			}
		}
		return new ImmutableIterator<DistributionOrderPriceModel>(
				distributionOrderPrices);
	}

	@Override
	public Iterable<DistributionOrderPriceModel> iterableDistributionOrderPrices() {
		return new IteratorIterable<DistributionOrderPriceModel>(
				iterateDistributionOrderPrices());
	}

	/**
	 * Adds a price and sets this format on it. The set is loaded first, so a price that is already
	 * stored is recognised as a duplicate.
	 */
	public void addDistributionOrderPrice(
			DistributionOrderPriceModel distributionOrderPrice) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderPrices == null) {
			this.distributionOrderPrices = new LinkedHashSet<DistributionOrderPriceModel>();
			if (getId() != null) {
				Collection distributionOrderPricesCollection = commonCaller
						.fetchChildren(
								this,
								DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_PRICES
										.getPropertyName());
				distributionOrderPrices
						.addAll(distributionOrderPricesCollection);
			}
		}
		// A price already present leaves the set, the listeners and the price's format untouched.
		if (distributionOrderPrices.contains(distributionOrderPrice)) {
			return;
		}
		distributionOrderPrices.add(distributionOrderPrice);
		fireValueChanged(
				DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_PRICES,
				distributionOrderPrice, null);
		if (distributionOrderPrice != null) {
			distributionOrderPrice.setFormat(this);
		}
	}

	/**
	 * Removes a price, notifies listeners with the removed price as the first value, then clears
	 * its format. A price that is not in the set leaves everything as it is.
	 */
	public void removeDistributionOrderPrice(
			DistributionOrderPriceModel distributionOrderPrice) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderPrices == null) {
			this.distributionOrderPrices = new LinkedHashSet<DistributionOrderPriceModel>();
			if (getId() != null) {
				Collection distributionOrderPricesCollection = commonCaller
						.fetchChildren(
								this,
								DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_PRICES
										.getPropertyName());
				distributionOrderPrices
						.addAll(distributionOrderPricesCollection);
			}
		}
		if (!distributionOrderPrices.contains(distributionOrderPrice)) {
			return;
		}
		distributionOrderPrices.remove(distributionOrderPrice);
		fireValueChanged(
				DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_PRICES,
				distributionOrderPrice, null);
		if (distributionOrderPrice != null) {
			distributionOrderPrice.setFormat(null);
		}
	}

	/**
	 * Clears all prices: the set is loaded, copied, emptied, one event with null, null fires, and
	 * each former price gets setFormat(null).
	 */
	public void clearDistributionOrderPrices() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderPrices == null) {
			this.distributionOrderPrices = new LinkedHashSet<DistributionOrderPriceModel>();
			if (getId() != null) {
				Collection distributionOrderPricesCollection = commonCaller
						.fetchChildren(
								this,
								DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_PRICES
										.getPropertyName());
				distributionOrderPrices
						.addAll(distributionOrderPricesCollection);
			}
		}
		// The copy is taken before clear() so the detach loop still sees every former price.
		// Without it the loop would run over an empty set.
		ArrayList<DistributionOrderPriceModel> oldDistributionOrderPrices = new ArrayList<DistributionOrderPriceModel>(
				distributionOrderPrices);
		distributionOrderPrices.clear();
		fireValueChanged(
				DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_PRICES,
				null, null);
		for (DistributionOrderPriceModel oldDistributionOrderPrice : oldDistributionOrderPrices) {
			if (oldDistributionOrderPrice != null) {
				oldDistributionOrderPrice.setFormat(null);
			}
		}
	}

	/**
	 * True when the loaded price set is empty. The check can trigger fetchModel and fetchChildren
	 * on its first use.
	 */
	public boolean isDistributionOrderPricesEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderPrices == null) {
			this.distributionOrderPrices = new LinkedHashSet<DistributionOrderPriceModel>();
			if (getId() != null) {
				Collection distributionOrderPricesCollection = commonCaller
						.fetchChildren(
								this,
								DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_PRICES
										.getPropertyName());
				distributionOrderPrices
						.addAll(distributionOrderPricesCollection);
			}
		}
		return distributionOrderPrices.isEmpty();
	}

	/**
	 * Tests membership in the loaded price set, loading it first if necessary.
	 */
	public boolean containsDistributionOrderPrice(
			DistributionOrderPriceModel distributionOrderPrice) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderPrices == null) {
			this.distributionOrderPrices = new LinkedHashSet<DistributionOrderPriceModel>();
			if (getId() != null) {
				Collection distributionOrderPricesCollection = commonCaller
						.fetchChildren(
								this,
								DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_PRICES
										.getPropertyName());
				distributionOrderPrices
						.addAll(distributionOrderPricesCollection);
			}
		}
		return distributionOrderPrices.contains(distributionOrderPrice);
	}

	/**
	 * Reports whether prices are loaded, without fetching anything.
	 */
	public boolean isDistributionOrderPricesInitialized() {
		return distributionOrderPrices != null;
	}

	/**
	 * Batch-loads prices for the given formats, skipping those already loaded.
	 */
	public static void attachDistributionOrderPrices(
			Collection<? extends DistributionOrderFormatModel> parents) {
		attachDistributionOrderPrices(parents, false);
	}

	/**
	 * Same selection and distribution as the product relation batch load, applied to prices. All
	 * selected formats must share one CommonCaller, otherwise RuntimeException is thrown.
	 */
	public static void attachDistributionOrderPrices(
			Collection<? extends DistributionOrderFormatModel> parents,
			boolean forced) {
		Set<DistributionOrderFormatModelImpl> filteredParents = new HashSet<DistributionOrderFormatModelImpl>();
		CommonCaller commonCaller = null;
		for (DistributionOrderFormatModel parent : parents) {
			if (parent != null && parent.getId() != null
					&& parent instanceof DistributionOrderFormatModelImpl) {
				DistributionOrderFormatModelImpl parentImpl = (DistributionOrderFormatModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				// Without forced, a format whose price set is already non-null is skipped after
				// its proxy, if any, has been fetched.
				if (!forced && parentImpl.distributionOrderPrices != null)
					continue;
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
		// Example: three saved, unloaded formats result in one fetchChildrenByParents call. If it
		// returns five prices, each goes to the set of the format its getFormat names.
		if (!filteredParents.isEmpty()) {
			Collection<DistributionOrderPriceModel> children = commonCaller
					.fetchChildrenByParents(
							filteredParents,
							DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_PRICES
									.getPropertyName());
			// New empty sets are installed before distribution, so every selected format ends up
			// initialised even when no price belongs to it.
			filteredParents
					.forEach(parent -> parent.distributionOrderPrices = new LinkedHashSet<>());
			children.forEach(child -> {
				DistributionOrderFormatModelImpl parent = (DistributionOrderFormatModelImpl) child
						.getFormat();
				// A price whose format is null, or whose format's set is still null, is dropped
				// from the distribution.
				if (parent != null && parent.distributionOrderPrices != null) {
					parent.distributionOrderPrices.add(child);
				}
			});
		}
	}

	/**
	 * Price amount discount children; null until loaded.
	 */
	private Set<DistributionOrderPriceAmountDiscountModel> distributionOrderPriceAmountDiscounts = null;

	/**
	 * Returns the number of price amount discounts. A null set is first replaced by an empty set
	 * and, for a saved format, filled from fetchChildren.
	 */
	public int countDistributionOrderPriceAmountDiscounts() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderPriceAmountDiscounts == null) {
			this.distributionOrderPriceAmountDiscounts = new LinkedHashSet<DistributionOrderPriceAmountDiscountModel>();
			if (getId() != null) {
				Collection distributionOrderPriceAmountDiscountsCollection = commonCaller
						.fetchChildren(
								this,
								DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS
										.getPropertyName());
				distributionOrderPriceAmountDiscounts
						.addAll(distributionOrderPriceAmountDiscountsCollection);
			}
		}
		return distributionOrderPriceAmountDiscounts.size();
	}

	/**
	 * Loads the discount set if necessary and hands out an ImmutableIterator over it.
	 */
	public Iterator<DistributionOrderPriceAmountDiscountModel> iterateDistributionOrderPriceAmountDiscounts() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderPriceAmountDiscounts == null) {
			this.distributionOrderPriceAmountDiscounts = new LinkedHashSet<DistributionOrderPriceAmountDiscountModel>();
			if (getId() != null) {
				Collection distributionOrderPriceAmountDiscountsCollection = commonCaller
						.fetchChildren(
								this,
								DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS
										.getPropertyName());
				distributionOrderPriceAmountDiscounts
						.addAll(distributionOrderPriceAmountDiscountsCollection);
			}
		}
		return new ImmutableIterator<DistributionOrderPriceAmountDiscountModel>(
				distributionOrderPriceAmountDiscounts);
	}

	/**
	 * Wraps a new iterator from iterateDistributionOrderPriceAmountDiscounts, so any loading
	 * happens when this method is called.
	 */
	@Override
	public Iterable<DistributionOrderPriceAmountDiscountModel> iterableDistributionOrderPriceAmountDiscounts() {
		return new IteratorIterable<DistributionOrderPriceAmountDiscountModel>(
				iterateDistributionOrderPriceAmountDiscounts());
	}

	/**
	 * Adds a price amount discount unless it is already present, notifies listeners, then sets
	 * this format on the discount when it is not null.
	 */
	public void addDistributionOrderPriceAmountDiscount(
			DistributionOrderPriceAmountDiscountModel distributionOrderPriceAmountDiscount) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderPriceAmountDiscounts == null) {
			this.distributionOrderPriceAmountDiscounts = new LinkedHashSet<DistributionOrderPriceAmountDiscountModel>();
			if (getId() != null) {
				Collection distributionOrderPriceAmountDiscountsCollection = commonCaller
						.fetchChildren(
								this,
								DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS
										.getPropertyName());
				distributionOrderPriceAmountDiscounts
						.addAll(distributionOrderPriceAmountDiscountsCollection);
			}
		}
		// The check runs against the loaded set, so adding a discount that is stored but was never
		// fetched counts as a duplicate.
		if (distributionOrderPriceAmountDiscounts
				.contains(distributionOrderPriceAmountDiscount)) {
			return;
		}
		distributionOrderPriceAmountDiscounts
				.add(distributionOrderPriceAmountDiscount);
		fireValueChanged(
				DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS,
				distributionOrderPriceAmountDiscount, null);
		if (distributionOrderPriceAmountDiscount != null) {
			distributionOrderPriceAmountDiscount.setFormat(this);
		}
	}

	/**
	 * Removes a price amount discount when present, fires the change with the discount as the
	 * first value and null as the second, and then detaches it with setFormat(null).
	 */
	public void removeDistributionOrderPriceAmountDiscount(
			DistributionOrderPriceAmountDiscountModel distributionOrderPriceAmountDiscount) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderPriceAmountDiscounts == null) {
			this.distributionOrderPriceAmountDiscounts = new LinkedHashSet<DistributionOrderPriceAmountDiscountModel>();
			if (getId() != null) {
				Collection distributionOrderPriceAmountDiscountsCollection = commonCaller
						.fetchChildren(
								this,
								DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS
										.getPropertyName());
				distributionOrderPriceAmountDiscounts
						.addAll(distributionOrderPriceAmountDiscountsCollection);
			}
		}
		if (!distributionOrderPriceAmountDiscounts
				.contains(distributionOrderPriceAmountDiscount)) {
			return;
		}
		distributionOrderPriceAmountDiscounts
				.remove(distributionOrderPriceAmountDiscount);
		fireValueChanged(
				DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS,
				distributionOrderPriceAmountDiscount, null);
		if (distributionOrderPriceAmountDiscount != null) {
			distributionOrderPriceAmountDiscount.setFormat(null);
		}
	}

	/**
	 * Detaches every price amount discount. The order is: load, copy, clear, one event, then
	 * setFormat(null) on each copied non-null entry.
	 */
	public void clearDistributionOrderPriceAmountDiscounts() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderPriceAmountDiscounts == null) {
			this.distributionOrderPriceAmountDiscounts = new LinkedHashSet<DistributionOrderPriceAmountDiscountModel>();
			if (getId() != null) {
				Collection distributionOrderPriceAmountDiscountsCollection = commonCaller
						.fetchChildren(
								this,
								DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS
										.getPropertyName());
				distributionOrderPriceAmountDiscounts
						.addAll(distributionOrderPriceAmountDiscountsCollection);
			}
		}
		// A snapshot of the members, so the loop after clear() can still reach every discount that
		// was removed.
		ArrayList<DistributionOrderPriceAmountDiscountModel> oldDistributionOrderPriceAmountDiscounts = new ArrayList<DistributionOrderPriceAmountDiscountModel>(
				distributionOrderPriceAmountDiscounts);
		distributionOrderPriceAmountDiscounts.clear();
		fireValueChanged(
				DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS,
				null, null);
		for (DistributionOrderPriceAmountDiscountModel oldDistributionOrderPriceAmountDiscount : oldDistributionOrderPriceAmountDiscounts) {
			if (oldDistributionOrderPriceAmountDiscount != null) {
				oldDistributionOrderPriceAmountDiscount.setFormat(null);
			}
		}
	}

	/**
	 * Emptiness check on the loaded discount set. A new format without an id reports true without
	 * a server call.
	 */
	public boolean isDistributionOrderPriceAmountDiscountsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderPriceAmountDiscounts == null) {
			this.distributionOrderPriceAmountDiscounts = new LinkedHashSet<DistributionOrderPriceAmountDiscountModel>();
			if (getId() != null) {
				Collection distributionOrderPriceAmountDiscountsCollection = commonCaller
						.fetchChildren(
								this,
								DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS
										.getPropertyName());
				distributionOrderPriceAmountDiscounts
						.addAll(distributionOrderPriceAmountDiscountsCollection);
			}
		}
		return distributionOrderPriceAmountDiscounts.isEmpty();
	}

	/**
	 * Membership test for a price amount discount, performed after the lazy load.
	 */
	public boolean containsDistributionOrderPriceAmountDiscount(
			DistributionOrderPriceAmountDiscountModel distributionOrderPriceAmountDiscount) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderPriceAmountDiscounts == null) {
			this.distributionOrderPriceAmountDiscounts = new LinkedHashSet<DistributionOrderPriceAmountDiscountModel>();
			if (getId() != null) {
				Collection distributionOrderPriceAmountDiscountsCollection = commonCaller
						.fetchChildren(
								this,
								DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS
										.getPropertyName());
				distributionOrderPriceAmountDiscounts
						.addAll(distributionOrderPriceAmountDiscountsCollection);
			}
		}
		return distributionOrderPriceAmountDiscounts
				.contains(distributionOrderPriceAmountDiscount);
	}

	/**
	 * A null check only. It never triggers fetchModel or fetchChildren, unlike the other accessors
	 * for this set.
	 */
	@Override
	public boolean isDistributionOrderPriceAmountDiscountsInitialized() {
		return distributionOrderPriceAmountDiscounts != null;
	}

	/**
	 * Batch load of price amount discounts, without reloading sets that are already loaded.
	 */
	public static void attachDistributionOrderPriceAmountDiscounts(
			Collection<? extends DistributionOrderFormatModel> parents) {
		attachDistributionOrderPriceAmountDiscounts(parents, false);
	}

	/**
	 * Collects the saved formats of this class whose discount set needs loading, checks that they
	 * share one caller, fetches all their discounts in a single call and distributes them by each
	 * discount's getFormat.
	 */
	public static void attachDistributionOrderPriceAmountDiscounts(
			Collection<? extends DistributionOrderFormatModel> parents,
			boolean forced) {
		Set<DistributionOrderFormatModelImpl> filteredParents = new HashSet<DistributionOrderFormatModelImpl>();
		CommonCaller commonCaller = null;
		for (DistributionOrderFormatModel parent : parents) {
			if (parent != null && parent.getId() != null
					&& parent instanceof DistributionOrderFormatModelImpl) {
				DistributionOrderFormatModelImpl parentImpl = (DistributionOrderFormatModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				// With forced false, a format whose discount set is non-null is skipped; with
				// forced true it is fetched again and its set replaced.
				if (!forced
						&& parentImpl.distributionOrderPriceAmountDiscounts != null)
					continue;
				filteredParents.add(parentImpl);
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else {
					// Formats with different CommonCaller instances cannot be served by the one
					// fetchChildrenByParents call, so a mix raises RuntimeException.
					if (commonCaller != parentImpl.commonCaller) {
						throw new RuntimeException();
					}
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<DistributionOrderPriceAmountDiscountModel> children = commonCaller
					.fetchChildrenByParents(
							filteredParents,
							DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS
									.getPropertyName());
			// Resets the discount set of each selected format to a new empty LinkedHashSet before
			// any child is added.
			filteredParents
					.forEach(parent -> parent.distributionOrderPriceAmountDiscounts = new LinkedHashSet<>());
			// Each fetched discount is added to the set of the format returned by its getFormat,
			// provided that format is non-null and its set exists.
			children.forEach(child -> {
				DistributionOrderFormatModelImpl parent = (DistributionOrderFormatModelImpl) child
						.getFormat();
				if (parent != null
						&& parent.distributionOrderPriceAmountDiscounts != null) {
					parent.distributionOrderPriceAmountDiscounts.add(child);
				}
			});
		}
	}

	/**
	 * Customer price children; null until loaded.
	 */
	private Set<DistributionOrderCustomerPriceModel> distributionOrderCustomerPrices = null;

	/**
	 * Returns the number of customer prices, after resolving a proxy and, if needed, loading the
	 * set through fetchChildren with the "distributionOrderCustomerPrices" property.
	 */
	public int countDistributionOrderCustomerPrices() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderCustomerPrices == null) {
			this.distributionOrderCustomerPrices = new LinkedHashSet<DistributionOrderCustomerPriceModel>();
			if (getId() != null) {
				Collection distributionOrderCustomerPricesCollection = commonCaller
						.fetchChildren(
								this,
								DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES
										.getPropertyName());
				distributionOrderCustomerPrices
						.addAll(distributionOrderCustomerPricesCollection);
			}
		}
		return distributionOrderCustomerPrices.size();
	}

	/**
	 * Returns an ImmutableIterator over the loaded customer prices, in the order they were loaded
	 * or added.
	 */
	public Iterator<DistributionOrderCustomerPriceModel> iterateDistributionOrderCustomerPrices() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderCustomerPrices == null) {
			this.distributionOrderCustomerPrices = new LinkedHashSet<DistributionOrderCustomerPriceModel>();
			if (getId() != null) {
				Collection distributionOrderCustomerPricesCollection = commonCaller
						.fetchChildren(
								this,
								DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES
										.getPropertyName());
				distributionOrderCustomerPrices
						.addAll(distributionOrderCustomerPricesCollection);
			}
		}
		return new ImmutableIterator<DistributionOrderCustomerPriceModel>(
				distributionOrderCustomerPrices);
	}

	@Override
	public Iterable<DistributionOrderCustomerPriceModel> iterableDistributionOrderCustomerPrices() {
		return new IteratorIterable<DistributionOrderCustomerPriceModel>(
				iterateDistributionOrderCustomerPrices());
	}

	/**
	 * Adds a customer price, fires the change and sets this format on the customer price. The set
	 * is loaded before the duplicate test.
	 */
	public void addDistributionOrderCustomerPrice(
			DistributionOrderCustomerPriceModel distributionOrderCustomerPrice) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderCustomerPrices == null) {
			this.distributionOrderCustomerPrices = new LinkedHashSet<DistributionOrderCustomerPriceModel>();
			if (getId() != null) {
				Collection distributionOrderCustomerPricesCollection = commonCaller
						.fetchChildren(
								this,
								DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES
										.getPropertyName());
				distributionOrderCustomerPrices
						.addAll(distributionOrderCustomerPricesCollection);
			}
		}
		// An already-present customer price ends the call here, with no event and no setFormat.
		if (distributionOrderCustomerPrices
				.contains(distributionOrderCustomerPrice)) {
			return;
		}
		distributionOrderCustomerPrices.add(distributionOrderCustomerPrice);
		fireValueChanged(
				DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES,
				distributionOrderCustomerPrice, null);
		if (distributionOrderCustomerPrice != null) {
			distributionOrderCustomerPrice.setFormat(this);
		}
	}

	/**
	 * Removes a customer price when present. Listeners are told before the customer price's format
	 * is cleared.
	 */
	public void removeDistributionOrderCustomerPrice(
			DistributionOrderCustomerPriceModel distributionOrderCustomerPrice) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderCustomerPrices == null) {
			this.distributionOrderCustomerPrices = new LinkedHashSet<DistributionOrderCustomerPriceModel>();
			if (getId() != null) {
				Collection distributionOrderCustomerPricesCollection = commonCaller
						.fetchChildren(
								this,
								DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES
										.getPropertyName());
				distributionOrderCustomerPrices
						.addAll(distributionOrderCustomerPricesCollection);
			}
		}
		if (!distributionOrderCustomerPrices
				.contains(distributionOrderCustomerPrice)) {
			return;
		}
		distributionOrderCustomerPrices.remove(distributionOrderCustomerPrice);
		fireValueChanged(
				DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES,
				distributionOrderCustomerPrice, null);
		if (distributionOrderCustomerPrice != null) {
			distributionOrderCustomerPrice.setFormat(null);
		}
	}

	/**
	 * Detaches all customer prices after loading them. A single event with null, null stands for
	 * the whole clear.
	 */
	public void clearDistributionOrderCustomerPrices() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderCustomerPrices == null) {
			this.distributionOrderCustomerPrices = new LinkedHashSet<DistributionOrderCustomerPriceModel>();
			if (getId() != null) {
				Collection distributionOrderCustomerPricesCollection = commonCaller
						.fetchChildren(
								this,
								DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES
										.getPropertyName());
				distributionOrderCustomerPrices
						.addAll(distributionOrderCustomerPricesCollection);
			}
		}
		ArrayList<DistributionOrderCustomerPriceModel> oldDistributionOrderCustomerPrices = new ArrayList<DistributionOrderCustomerPriceModel>(
				distributionOrderCustomerPrices);
		// Emptied only after the copy above was taken, so the loop below still reaches every
		// former member.
		distributionOrderCustomerPrices.clear();
		fireValueChanged(
				DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES,
				null, null);
		for (DistributionOrderCustomerPriceModel oldDistributionOrderCustomerPrice : oldDistributionOrderCustomerPrices) {
			if (oldDistributionOrderCustomerPrice != null) {
				oldDistributionOrderCustomerPrice.setFormat(null);
			}
		}
	}

	/**
	 * True when no customer prices are loaded. The first call can cause fetchModel and
	 * fetchChildren.
	 */
	public boolean isDistributionOrderCustomerPricesEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderCustomerPrices == null) {
			this.distributionOrderCustomerPrices = new LinkedHashSet<DistributionOrderCustomerPriceModel>();
			if (getId() != null) {
				Collection distributionOrderCustomerPricesCollection = commonCaller
						.fetchChildren(
								this,
								DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES
										.getPropertyName());
				distributionOrderCustomerPrices
						.addAll(distributionOrderCustomerPricesCollection);
			}
		}
		return distributionOrderCustomerPrices.isEmpty();
	}

	/**
	 * Membership test for a customer price on the loaded set.
	 */
	public boolean containsDistributionOrderCustomerPrice(
			DistributionOrderCustomerPriceModel distributionOrderCustomerPrice) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderCustomerPrices == null) {
			this.distributionOrderCustomerPrices = new LinkedHashSet<DistributionOrderCustomerPriceModel>();
			if (getId() != null) {
				Collection distributionOrderCustomerPricesCollection = commonCaller
						.fetchChildren(
								this,
								DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES
										.getPropertyName());
				distributionOrderCustomerPrices
						.addAll(distributionOrderCustomerPricesCollection);
			}
		}
		return distributionOrderCustomerPrices
				.contains(distributionOrderCustomerPrice);
	}

	/**
	 * Reports whether customer prices are loaded, without fetching.
	 */
	public boolean isDistributionOrderCustomerPricesInitialized() {
		return distributionOrderCustomerPrices != null;
	}

	/**
	 * Batch load of customer prices for formats that have not loaded them yet.
	 */
	public static void attachDistributionOrderCustomerPrices(
			Collection<? extends DistributionOrderFormatModel> parents) {
		attachDistributionOrderCustomerPrices(parents, false);
	}

	/**
	 * One fetchChildrenByParents call loads customer prices for every selected format. Selection
	 * skips nulls, unsaved formats and other implementations, and also loaded formats unless
	 * forced is true.
	 */
	public static void attachDistributionOrderCustomerPrices(
			Collection<? extends DistributionOrderFormatModel> parents,
			boolean forced) {
		Set<DistributionOrderFormatModelImpl> filteredParents = new HashSet<DistributionOrderFormatModelImpl>();
		CommonCaller commonCaller = null;
		for (DistributionOrderFormatModel parent : parents) {
			if (parent != null && parent.getId() != null
					&& parent instanceof DistributionOrderFormatModelImpl) {
				DistributionOrderFormatModelImpl parentImpl = (DistributionOrderFormatModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (!forced && parentImpl.distributionOrderCustomerPrices != null)
					continue;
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
		// No request is made when no format was selected. This also covers an empty input
		// collection.
		if (!filteredParents.isEmpty()) {
			Collection<DistributionOrderCustomerPriceModel> children = commonCaller
					.fetchChildrenByParents(
							filteredParents,
							DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES
									.getPropertyName());
			filteredParents
					.forEach(parent -> parent.distributionOrderCustomerPrices = new LinkedHashSet<>());
			// Customer prices are sorted into their formats' new sets through getFormat. A
			// customer price whose format has no set is dropped.
			children.forEach(child -> {
				DistributionOrderFormatModelImpl parent = (DistributionOrderFormatModelImpl) child
						.getFormat();
				if (parent != null
						&& parent.distributionOrderCustomerPrices != null) {
					parent.distributionOrderCustomerPrices.add(child);
				}
			});
		}
	}

	/**
	 * Customer price amount discount children; null until loaded.
	 */
	private Set<DistributionOrderCustomerPriceAmountDiscountModel> distributionOrderCustomerPriceAmountDiscounts = null;

	/**
	 * Returns the number of customer price amount discounts, loading the set on first use when the
	 * format has an id.
	 */
	public int countDistributionOrderCustomerPriceAmountDiscounts() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderCustomerPriceAmountDiscounts == null) {
			this.distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<DistributionOrderCustomerPriceAmountDiscountModel>();
			if (getId() != null) {
				Collection distributionOrderCustomerPriceAmountDiscountsCollection = commonCaller
						.fetchChildren(
								this,
								DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS
										.getPropertyName());
				distributionOrderCustomerPriceAmountDiscounts
						.addAll(distributionOrderCustomerPriceAmountDiscountsCollection);
			}
		}
		return distributionOrderCustomerPriceAmountDiscounts.size();
	}

	/**
	 * Loads the customer price amount discounts if necessary and returns an ImmutableIterator over
	 * them.
	 */
	public Iterator<DistributionOrderCustomerPriceAmountDiscountModel> iterateDistributionOrderCustomerPriceAmountDiscounts() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderCustomerPriceAmountDiscounts == null) {
			this.distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<DistributionOrderCustomerPriceAmountDiscountModel>();
			if (getId() != null) {
				Collection distributionOrderCustomerPriceAmountDiscountsCollection = commonCaller
						.fetchChildren(
								this,
								DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS
										.getPropertyName());
				distributionOrderCustomerPriceAmountDiscounts
						.addAll(distributionOrderCustomerPriceAmountDiscountsCollection);
			}
		}
		return new ImmutableIterator<DistributionOrderCustomerPriceAmountDiscountModel>(
				distributionOrderCustomerPriceAmountDiscounts);
	}

	@Override
	public Iterable<DistributionOrderCustomerPriceAmountDiscountModel> iterableDistributionOrderCustomerPriceAmountDiscounts() {
		return new IteratorIterable<DistributionOrderCustomerPriceAmountDiscountModel>(
				iterateDistributionOrderCustomerPriceAmountDiscounts());
	}

	/**
	 * Adds a customer price amount discount unless it is already present. After the event, the
	 * discount's format is set to this model.
	 */
	public void addDistributionOrderCustomerPriceAmountDiscount(
			DistributionOrderCustomerPriceAmountDiscountModel distributionOrderCustomerPriceAmountDiscount) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderCustomerPriceAmountDiscounts == null) {
			this.distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<DistributionOrderCustomerPriceAmountDiscountModel>();
			if (getId() != null) {
				Collection distributionOrderCustomerPriceAmountDiscountsCollection = commonCaller
						.fetchChildren(
								this,
								DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS
										.getPropertyName());
				distributionOrderCustomerPriceAmountDiscounts
						.addAll(distributionOrderCustomerPriceAmountDiscountsCollection);
			}
		}
		// Duplicates are detected against the loaded set and end the call without side effects.
		if (distributionOrderCustomerPriceAmountDiscounts
				.contains(distributionOrderCustomerPriceAmountDiscount)) {
			return;
		}
		distributionOrderCustomerPriceAmountDiscounts
				.add(distributionOrderCustomerPriceAmountDiscount);
		fireValueChanged(
				DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS,
				distributionOrderCustomerPriceAmountDiscount, null);
		if (distributionOrderCustomerPriceAmountDiscount != null) {
			distributionOrderCustomerPriceAmountDiscount.setFormat(this);
		}
	}

	/**
	 * Removes a customer price amount discount when present, fires the change with it as the first
	 * value and null as the second, then clears its format.
	 */
	public void removeDistributionOrderCustomerPriceAmountDiscount(
			DistributionOrderCustomerPriceAmountDiscountModel distributionOrderCustomerPriceAmountDiscount) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderCustomerPriceAmountDiscounts == null) {
			this.distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<DistributionOrderCustomerPriceAmountDiscountModel>();
			if (getId() != null) {
				Collection distributionOrderCustomerPriceAmountDiscountsCollection = commonCaller
						.fetchChildren(
								this,
								DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS
										.getPropertyName());
				distributionOrderCustomerPriceAmountDiscounts
						.addAll(distributionOrderCustomerPriceAmountDiscountsCollection);
			}
		}
		if (!distributionOrderCustomerPriceAmountDiscounts
				.contains(distributionOrderCustomerPriceAmountDiscount)) {
			return;
		}
		distributionOrderCustomerPriceAmountDiscounts
				.remove(distributionOrderCustomerPriceAmountDiscount);
		fireValueChanged(
				DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS,
				distributionOrderCustomerPriceAmountDiscount, null);
		if (distributionOrderCustomerPriceAmountDiscount != null) {
			distributionOrderCustomerPriceAmountDiscount.setFormat(null);
		}
	}

	/**
	 * Clears all customer price amount discounts. As in the other clear methods, the detach loop
	 * runs over a copy taken before the set was emptied.
	 */
	public void clearDistributionOrderCustomerPriceAmountDiscounts() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderCustomerPriceAmountDiscounts == null) {
			this.distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<DistributionOrderCustomerPriceAmountDiscountModel>();
			if (getId() != null) {
				Collection distributionOrderCustomerPriceAmountDiscountsCollection = commonCaller
						.fetchChildren(
								this,
								DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS
										.getPropertyName());
				distributionOrderCustomerPriceAmountDiscounts
						.addAll(distributionOrderCustomerPriceAmountDiscountsCollection);
			}
		}
		ArrayList<DistributionOrderCustomerPriceAmountDiscountModel> oldDistributionOrderCustomerPriceAmountDiscounts = new ArrayList<DistributionOrderCustomerPriceAmountDiscountModel>(
				distributionOrderCustomerPriceAmountDiscounts);
		distributionOrderCustomerPriceAmountDiscounts.clear();
		fireValueChanged(
				DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS,
				null, null);
		for (DistributionOrderCustomerPriceAmountDiscountModel oldDistributionOrderCustomerPriceAmountDiscount : oldDistributionOrderCustomerPriceAmountDiscounts) {
			if (oldDistributionOrderCustomerPriceAmountDiscount != null) {
				oldDistributionOrderCustomerPriceAmountDiscount.setFormat(null);
			}
		}
	}

	/**
	 * Emptiness check on the loaded customer price amount discount set.
	 */
	public boolean isDistributionOrderCustomerPriceAmountDiscountsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderCustomerPriceAmountDiscounts == null) {
			this.distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<DistributionOrderCustomerPriceAmountDiscountModel>();
			if (getId() != null) {
				Collection distributionOrderCustomerPriceAmountDiscountsCollection = commonCaller
						.fetchChildren(
								this,
								DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS
										.getPropertyName());
				distributionOrderCustomerPriceAmountDiscounts
						.addAll(distributionOrderCustomerPriceAmountDiscountsCollection);
			}
		}
		return distributionOrderCustomerPriceAmountDiscounts.isEmpty();
	}

	/**
	 * Membership test for a customer price amount discount, after the lazy load.
	 */
	public boolean containsDistributionOrderCustomerPriceAmountDiscount(
			DistributionOrderCustomerPriceAmountDiscountModel distributionOrderCustomerPriceAmountDiscount) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderCustomerPriceAmountDiscounts == null) {
			this.distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<DistributionOrderCustomerPriceAmountDiscountModel>();
			if (getId() != null) {
				Collection distributionOrderCustomerPriceAmountDiscountsCollection = commonCaller
						.fetchChildren(
								this,
								DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS
										.getPropertyName());
				distributionOrderCustomerPriceAmountDiscounts
						.addAll(distributionOrderCustomerPriceAmountDiscountsCollection);
			}
		}
		return distributionOrderCustomerPriceAmountDiscounts
				.contains(distributionOrderCustomerPriceAmountDiscount);
	}

	/**
	 * Null check on the set; it never causes a fetch.
	 */
	public boolean isDistributionOrderCustomerPriceAmountDiscountsInitialized() {
		return distributionOrderCustomerPriceAmountDiscounts != null;
	}

	/**
	 * Batch load of customer price amount discounts for formats that have not loaded them yet.
	 */
	public static void attachDistributionOrderCustomerPriceAmountDiscounts(
			Collection<? extends DistributionOrderFormatModel> parents) {
		attachDistributionOrderCustomerPriceAmountDiscounts(parents, false);
	}

	/**
	 * Batch-loads customer price amount discounts, with the same selection, same-caller rule and
	 * distribution by getFormat as the other attach methods.
	 */
	public static void attachDistributionOrderCustomerPriceAmountDiscounts(
			Collection<? extends DistributionOrderFormatModel> parents,
			boolean forced) {
		Set<DistributionOrderFormatModelImpl> filteredParents = new HashSet<DistributionOrderFormatModelImpl>();
		CommonCaller commonCaller = null;
		for (DistributionOrderFormatModel parent : parents) {
			if (parent != null && parent.getId() != null
					&& parent instanceof DistributionOrderFormatModelImpl) {
				DistributionOrderFormatModelImpl parentImpl = (DistributionOrderFormatModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				// forced true reloads formats that already have a set; forced false leaves them as
				// they are.
				if (!forced
						&& parentImpl.distributionOrderCustomerPriceAmountDiscounts != null)
					continue;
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
		// Example: formats A and B selected, the fetch returns two discounts for A and none for B.
		// A's set then holds two discounts and B's set is empty but initialised.
		if (!filteredParents.isEmpty()) {
			Collection<DistributionOrderCustomerPriceAmountDiscountModel> children = commonCaller
					.fetchChildrenByParents(
							filteredParents,
							DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS
									.getPropertyName());
			filteredParents
					.forEach(parent -> parent.distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<>());
			// Distribution relies on each fetched child already naming its format through
			// getFormat. Children are not matched against the parent list.
			children.forEach(child -> {
				DistributionOrderFormatModelImpl parent = (DistributionOrderFormatModelImpl) child
						.getFormat();
				if (parent != null
						&& parent.distributionOrderCustomerPriceAmountDiscounts != null) {
					parent.distributionOrderCustomerPriceAmountDiscounts
							.add(child);
				}
			});
		}
	}

	/**
	 * Scalar sort position; it may be null.
	 */
	private Integer sortOrder;

	/**
	 * Fetches a proxy before returning the sort order.
	 */
	public Integer getSortOrder() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		setSortOrder(sortOrder, true);
	}

	/**
	 * Same protocol as the other private setters. Example: the old value is 3 and the new value is
	 * Integer 3, so EqualsBuilder reports equal and nothing happens; changing from 3 to 5 marks
	 * the model dirty, records "sortOrder" in ChangeSet and fires 5 as the new value and 3 as the
	 * old.
	 */
	private void setSortOrder(Integer sortOrder, boolean setDirty) {
		Integer oldSortOrder = getSortOrder();
		if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					DistributionOrderFormatModelEnum.SORT_ORDER
							.getPropertyName());
		}
		this.sortOrder = sortOrder;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderFormatModelEnum.SORT_ORDER,
				sortOrder, oldSortOrder);
	}

	/**
	 * Scalar Boolean flag; null is a distinct value from false here.
	 */
	private Boolean manualPackageSizeMandatory;

	/**
	 * Fetches a proxy before returning the flag.
	 */
	public Boolean getManualPackageSizeMandatory() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.manualPackageSizeMandatory;
	}

	public void setManualPackageSizeMandatory(Boolean manualPackageSizeMandatory) {
		setManualPackageSizeMandatory(manualPackageSizeMandatory, true);
	}

	/**
	 * Write path for the flag. null to false counts as a change under EqualsBuilder, so it marks
	 * the model dirty when tracking and fires an event.
	 */
	private void setManualPackageSizeMandatory(
			Boolean manualPackageSizeMandatory, boolean setDirty) {
		Boolean oldManualPackageSizeMandatory = getManualPackageSizeMandatory();
		if (new EqualsBuilder().append(oldManualPackageSizeMandatory,
				manualPackageSizeMandatory).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							DistributionOrderFormatModelEnum.MANUAL_PACKAGE_SIZE_MANDATORY
									.getPropertyName());
		}
		this.manualPackageSizeMandatory = manualPackageSizeMandatory;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				DistributionOrderFormatModelEnum.MANUAL_PACKAGE_SIZE_MANDATORY,
				manualPackageSizeMandatory, oldManualPackageSizeMandatory);
	}

	/**
	 * Extends the proxy switch so that turning a model back into a proxy also drops every loaded
	 * child set.
	 */
	@Override
	public void setProxy(boolean proxy) {
		// The superclass flag is updated first, so the proxy state is already set when the sets
		// are dropped.
		super.setProxy(proxy);
		// Only a switch to proxy resets the six sets to null; the next accessor then reloads them
		// through fetchChildren. setProxy(false) leaves loaded sets in place.
		if (proxy) {
			distributionOrderFormatMediumRelations = null;
			distributionOrderFormatProductRelations = null;
			distributionOrderPrices = null;
			distributionOrderPriceAmountDiscounts = null;
			distributionOrderCustomerPrices = null;
			distributionOrderCustomerPriceAmountDiscounts = null;
		}
	}

	/**
	 * Medium relation children; null until loaded, and also reset by setProxy(true).
	 */
	private Set<DistributionOrderFormatMediumRelationModel> distributionOrderFormatMediumRelations = null;

	/**
	 * Returns the number of medium relations. The set is loaded with a typed fetchChildren call on
	 * the "distributionOrderFormatMediumRelations" property when it is null and an id exists.
	 */
	@Override
	public int countDistributionOrderFormatMediumRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Same lazy-load rule as the other child sets: the set is created first and is filled only
		// for a saved format.
		if (distributionOrderFormatMediumRelations == null) {
			distributionOrderFormatMediumRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<DistributionOrderFormatMediumRelationModel> distributionOrderFormatMediumRelationsCollection = commonCaller.fetchChildren(this, DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_FORMAT_MEDIUM_RELATIONS.getPropertyName());
				distributionOrderFormatMediumRelations.addAll(distributionOrderFormatMediumRelationsCollection);
			}
		}
		return distributionOrderFormatMediumRelations.size();
	}

	/**
	 * Loads the medium relations if needed and returns them wrapped in an ImmutableIterator.
	 */
	@Override
	public Iterator<DistributionOrderFormatMediumRelationModel> iterateDistributionOrderFormatMediumRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderFormatMediumRelations == null) {
			distributionOrderFormatMediumRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<DistributionOrderFormatMediumRelationModel> distributionOrderFormatMediumRelationsCollection = commonCaller.fetchChildren(this, DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_FORMAT_MEDIUM_RELATIONS.getPropertyName());
				distributionOrderFormatMediumRelations.addAll(distributionOrderFormatMediumRelationsCollection);
			}
		}
		return new ImmutableIterator<DistributionOrderFormatMediumRelationModel>(distributionOrderFormatMediumRelations);
	}

	/**
	 * Wraps a newly created iterator each time, so each call can trigger the lazy load.
	 */
	@Override
	public Iterable<DistributionOrderFormatMediumRelationModel> iterableDistributionOrderFormatMediumRelations() {
		return new IteratorIterable<DistributionOrderFormatMediumRelationModel>(iterateDistributionOrderFormatMediumRelations());
	}

	/**
	 * Adds a medium relation. Duplicates return early; otherwise the set is updated, listeners are
	 * notified and the relation's format is set to this model.
	 */
	@Override
	public void addDistributionOrderFormatMediumRelation(DistributionOrderFormatMediumRelationModel distributionOrderFormatMediumRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderFormatMediumRelations == null) {
			distributionOrderFormatMediumRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<DistributionOrderFormatMediumRelationModel> distributionOrderFormatMediumRelationsCollection = commonCaller.fetchChildren(this, DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_FORMAT_MEDIUM_RELATIONS.getPropertyName());
				distributionOrderFormatMediumRelations.addAll(distributionOrderFormatMediumRelationsCollection);
			}
		}
		// The test runs on the loaded set, so stored relations also count as duplicates.
		if (distributionOrderFormatMediumRelations.contains(distributionOrderFormatMediumRelation)) {
			return;
		}
		distributionOrderFormatMediumRelations.add(distributionOrderFormatMediumRelation);
		fireValueChanged(DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_FORMAT_MEDIUM_RELATIONS, distributionOrderFormatMediumRelation, null);
		if (distributionOrderFormatMediumRelation != null) {
			distributionOrderFormatMediumRelation.setFormat(this);
		}
	}

	/**
	 * Removes a medium relation when present, notifies listeners, then clears the relation's
	 * format.
	 */
	@Override
	public void removeDistributionOrderFormatMediumRelation(DistributionOrderFormatMediumRelationModel distributionOrderFormatMediumRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderFormatMediumRelations == null) {
			distributionOrderFormatMediumRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<DistributionOrderFormatMediumRelationModel> distributionOrderFormatMediumRelationsCollection = commonCaller.fetchChildren(this, DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_FORMAT_MEDIUM_RELATIONS.getPropertyName());
				distributionOrderFormatMediumRelations.addAll(distributionOrderFormatMediumRelationsCollection);
			}
		}
		if (!distributionOrderFormatMediumRelations.contains(distributionOrderFormatMediumRelation)) {
			return;
		}
		distributionOrderFormatMediumRelations.remove(distributionOrderFormatMediumRelation);
		fireValueChanged(DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_FORMAT_MEDIUM_RELATIONS, distributionOrderFormatMediumRelation, null);
		if (distributionOrderFormatMediumRelation != null) {
			distributionOrderFormatMediumRelation.setFormat(null);
		}
	}

	/**
	 * Clears all medium relations after loading them, fires one event and detaches each former
	 * member.
	 */
	@Override
	public void clearDistributionOrderFormatMediumRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderFormatMediumRelations == null) {
			distributionOrderFormatMediumRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<DistributionOrderFormatMediumRelationModel> distributionOrderFormatMediumRelationsCollection = commonCaller.fetchChildren(this, DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_FORMAT_MEDIUM_RELATIONS.getPropertyName());
				distributionOrderFormatMediumRelations.addAll(distributionOrderFormatMediumRelationsCollection);
			}
		}
		// A copy made before clear() so that the loop below can reach every former member.
		ArrayList<DistributionOrderFormatMediumRelationModel> oldDistributionOrderFormatMediumRelations = new ArrayList<>(distributionOrderFormatMediumRelations);
		distributionOrderFormatMediumRelations.clear();
		fireValueChanged(DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_FORMAT_MEDIUM_RELATIONS, null, null);
		// Each former relation gets setFormat(null) only after the set is empty and the event has
		// fired.
		for (DistributionOrderFormatMediumRelationModel old : oldDistributionOrderFormatMediumRelations) {
			if (old != null) {
				old.setFormat(null);
			}
		}
	}

	/**
	 * Emptiness check on the loaded medium relation set.
	 */
	@Override
	public boolean isDistributionOrderFormatMediumRelationsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderFormatMediumRelations == null) {
			distributionOrderFormatMediumRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<DistributionOrderFormatMediumRelationModel> distributionOrderFormatMediumRelationsCollection = commonCaller.fetchChildren(this, DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_FORMAT_MEDIUM_RELATIONS.getPropertyName());
				distributionOrderFormatMediumRelations.addAll(distributionOrderFormatMediumRelationsCollection);
			}
		}
		return distributionOrderFormatMediumRelations.isEmpty();
	}

	/**
	 * Membership test on the loaded medium relation set.
	 */
	@Override
	public boolean containsDistributionOrderFormatMediumRelation(DistributionOrderFormatMediumRelationModel distributionOrderFormatMediumRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderFormatMediumRelations == null) {
			distributionOrderFormatMediumRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<DistributionOrderFormatMediumRelationModel> distributionOrderFormatMediumRelationsCollection = commonCaller.fetchChildren(this, DistributionOrderFormatModelEnum.DISTRIBUTION_ORDER_FORMAT_MEDIUM_RELATIONS.getPropertyName());
				distributionOrderFormatMediumRelations.addAll(distributionOrderFormatMediumRelationsCollection);
			}
		}
		return distributionOrderFormatMediumRelations.contains(distributionOrderFormatMediumRelation);
	}

	/**
	 * A null check only; no fetch is triggered.
	 */
	@Override
	public boolean isDistributionOrderFormatMediumRelationsInitialized() {
		return distributionOrderFormatMediumRelations != null;
	}

	/**
	 * Copies the scalar values from a full DTO directly into the fields, bypassing the setters, so
	 * no dirty flag, ChangeSet entry or event results. For each child array present in the DTO,
	 * the matching set is created or emptied here; the sets are filled from the DTO only in
	 * updateMasterRelationsByDto.
	 */
	@Override
	protected void updateByDto(
			DistributionOrderFormatFullDto distributionOrderFormatDto) {
		// All four scalars are taken as given, including nulls, so a null in the DTO overwrites a
		// loaded value.
		this.formatName = distributionOrderFormatDto.getFormatName();
		this.information = distributionOrderFormatDto.getInformation();
		DistributionOrderFormatProductRelationDto[] distributionOrderFormatProductRelations = distributionOrderFormatDto
				.getDistributionOrderFormatProductRelations();
		// Only a non-null array touches the set. A null array leaves the current set, loaded or
		// not, unchanged here.
		if (distributionOrderFormatProductRelations != null) {
			if (this.distributionOrderFormatProductRelations == null) {
				this.distributionOrderFormatProductRelations = new LinkedHashSet<DistributionOrderFormatProductRelationModel>();
			} else {
				this.distributionOrderFormatProductRelations.clear();
			}
		}
		DistributionOrderPriceDto[] distributionOrderPrices = distributionOrderFormatDto
				.getDistributionOrderPrices();
		if (distributionOrderPrices != null) {
			if (this.distributionOrderPrices == null) {
				this.distributionOrderPrices = new LinkedHashSet<DistributionOrderPriceModel>();
			} else {
				this.distributionOrderPrices.clear();
			}
		}
		DistributionOrderPriceAmountDiscountDto[] distributionOrderPriceAmountDiscounts = distributionOrderFormatDto
				.getDistributionOrderPriceAmountDiscounts();
		if (distributionOrderPriceAmountDiscounts != null) {
			if (this.distributionOrderPriceAmountDiscounts == null) {
				this.distributionOrderPriceAmountDiscounts = new LinkedHashSet<DistributionOrderPriceAmountDiscountModel>();
			} else {
				this.distributionOrderPriceAmountDiscounts.clear();
			}
		}
		DistributionOrderCustomerPriceDto[] distributionOrderCustomerPrices = distributionOrderFormatDto
				.getDistributionOrderCustomerPrices();
		if (distributionOrderCustomerPrices != null) {
			if (this.distributionOrderCustomerPrices == null) {
				this.distributionOrderCustomerPrices = new LinkedHashSet<DistributionOrderCustomerPriceModel>();
			} else {
				this.distributionOrderCustomerPrices.clear();
			}
		}
		DistributionOrderCustomerPriceAmountDiscountDto[] distributionOrderCustomerPriceAmountDiscounts = distributionOrderFormatDto
				.getDistributionOrderCustomerPriceAmountDiscounts();
		if (distributionOrderCustomerPriceAmountDiscounts != null) {
			if (this.distributionOrderCustomerPriceAmountDiscounts == null) {
				this.distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<DistributionOrderCustomerPriceAmountDiscountModel>();
			} else {
				this.distributionOrderCustomerPriceAmountDiscounts.clear();
			}
		}
		// Sort order and flag are assigned directly, like the name and information at the top of
		// this method.
		this.sortOrder = distributionOrderFormatDto.getSortOrder();
		this.manualPackageSizeMandatory = distributionOrderFormatDto
				.getManualPackageSizeMandatory();
		// Medium relations follow the same rule as the other child sets: a present array yields an
		// empty set ready for filling.
		if (distributionOrderFormatDto.getDistributionOrderFormatMediumRelations() != null) {
			if (this.distributionOrderFormatMediumRelations == null) {
				this.distributionOrderFormatMediumRelations = new LinkedHashSet<>();
			} else {
				this.distributionOrderFormatMediumRelations.clear();
			}
		}
	}

	/**
	 * Rebuilds every child set from the DTO's child arrays. Each child DTO is resolved to its
	 * model through getModelCache().getModel, and a set whose array is null is reset to null.
	 */
	@Override
	protected void updateMasterRelationsByDto(
			DistributionOrderFormatFullDto distributionOrderFormatDto) {
		DistributionOrderFormatProductRelationDto[] distributionOrderFormatProductRelations = distributionOrderFormatDto
				.getDistributionOrderFormatProductRelations();
		// An existing set object is reused and emptied rather than replaced, so the field keeps
		// pointing to the same set.
		if (distributionOrderFormatProductRelations != null) {
			if (this.distributionOrderFormatProductRelations == null) {
				this.distributionOrderFormatProductRelations = new LinkedHashSet<DistributionOrderFormatProductRelationModel>();
			} else {
				this.distributionOrderFormatProductRelations.clear();
			}
			// Models are added in array order. Example: two price DTOs mapping to models p1 and p2
			// give a set iterating p1, p2; two DTOs that resolve to the same model leave one
			// entry.
			for (DistributionOrderFormatProductRelationDto distributionOrderFormatProductRelationDto : distributionOrderFormatProductRelations) {
				DistributionOrderFormatProductRelationModel distributionOrderFormatProductRelationModel = (DistributionOrderFormatProductRelationModel) getModelCache()
						.getModel(distributionOrderFormatProductRelationDto);
				this.distributionOrderFormatProductRelations
						.add(distributionOrderFormatProductRelationModel);
			}
		} else {
			// A null array marks the set as not loaded, so the next accessor fetches it lazily
			// instead of reporting an empty set.
			this.distributionOrderFormatProductRelations = null;
		}
		DistributionOrderPriceDto[] distributionOrderPrices = distributionOrderFormatDto
				.getDistributionOrderPrices();
		if (distributionOrderPrices != null) {
			if (this.distributionOrderPrices == null) {
				this.distributionOrderPrices = new LinkedHashSet<DistributionOrderPriceModel>();
			} else {
				this.distributionOrderPrices.clear();
			}
			for (DistributionOrderPriceDto distributionOrderPriceDto : distributionOrderPrices) {
				DistributionOrderPriceModel distributionOrderPriceModel = (DistributionOrderPriceModel) getModelCache()
						.getModel(distributionOrderPriceDto);
				this.distributionOrderPrices.add(distributionOrderPriceModel);
			}
		} else {
			// As with the product relations, the price set becomes unloaded when the DTO carries
			// no price array.
			this.distributionOrderPrices = null;
		}
		DistributionOrderPriceAmountDiscountDto[] distributionOrderPriceAmountDiscounts = distributionOrderFormatDto
				.getDistributionOrderPriceAmountDiscounts();
		if (distributionOrderPriceAmountDiscounts != null) {
			if (this.distributionOrderPriceAmountDiscounts == null) {
				this.distributionOrderPriceAmountDiscounts = new LinkedHashSet<DistributionOrderPriceAmountDiscountModel>();
			} else {
				this.distributionOrderPriceAmountDiscounts.clear();
			}
			for (DistributionOrderPriceAmountDiscountDto distributionOrderPriceAmountDiscountDto : distributionOrderPriceAmountDiscounts) {
				DistributionOrderPriceAmountDiscountModel distributionOrderPriceAmountDiscountModel = (DistributionOrderPriceAmountDiscountModel) getModelCache()
						.getModel(distributionOrderPriceAmountDiscountDto);
				this.distributionOrderPriceAmountDiscounts
						.add(distributionOrderPriceAmountDiscountModel);
			}
		} else {
			this.distributionOrderPriceAmountDiscounts = null;
		}
		DistributionOrderCustomerPriceDto[] distributionOrderCustomerPrices = distributionOrderFormatDto
				.getDistributionOrderCustomerPrices();
		if (distributionOrderCustomerPrices != null) {
			if (this.distributionOrderCustomerPrices == null) {
				this.distributionOrderCustomerPrices = new LinkedHashSet<DistributionOrderCustomerPriceModel>();
			} else {
				this.distributionOrderCustomerPrices.clear();
			}
			for (DistributionOrderCustomerPriceDto distributionOrderCustomerPriceDto : distributionOrderCustomerPrices) {
				DistributionOrderCustomerPriceModel distributionOrderCustomerPriceModel = (DistributionOrderCustomerPriceModel) getModelCache()
						.getModel(distributionOrderCustomerPriceDto);
				this.distributionOrderCustomerPrices
						.add(distributionOrderCustomerPriceModel);
			}
		} else {
			this.distributionOrderCustomerPrices = null;
		}
		DistributionOrderCustomerPriceAmountDiscountDto[] distributionOrderCustomerPriceAmountDiscounts = distributionOrderFormatDto
				.getDistributionOrderCustomerPriceAmountDiscounts();
		if (distributionOrderCustomerPriceAmountDiscounts != null) {
			if (this.distributionOrderCustomerPriceAmountDiscounts == null) {
				this.distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<DistributionOrderCustomerPriceAmountDiscountModel>();
			} else {
				this.distributionOrderCustomerPriceAmountDiscounts.clear();
			}
			for (DistributionOrderCustomerPriceAmountDiscountDto distributionOrderCustomerPriceAmountDiscountDto : distributionOrderCustomerPriceAmountDiscounts) {
				DistributionOrderCustomerPriceAmountDiscountModel distributionOrderCustomerPriceAmountDiscountModel = (DistributionOrderCustomerPriceAmountDiscountModel) getModelCache()
						.getModel(distributionOrderCustomerPriceAmountDiscountDto);
				this.distributionOrderCustomerPriceAmountDiscounts
						.add(distributionOrderCustomerPriceAmountDiscountModel);
			}
		} else {
			this.distributionOrderCustomerPriceAmountDiscounts = null;
		}
		DistributionOrderFormatMediumRelationDto[] distributionOrderFormatMediumRelations = distributionOrderFormatDto.getDistributionOrderFormatMediumRelations();
		if (distributionOrderFormatMediumRelations != null) {
			if (this.distributionOrderFormatMediumRelations == null) {
				this.distributionOrderFormatMediumRelations = new LinkedHashSet<>();
			} else {
				this.distributionOrderFormatMediumRelations.clear();
			}
			// Each medium relation DTO is resolved through the model cache and cast to the model
			// interface before being added.
			for (DistributionOrderFormatMediumRelationDto childDto : distributionOrderFormatMediumRelations) {
				this.distributionOrderFormatMediumRelations.add((DistributionOrderFormatMediumRelationModel) getModelCache().getModel(childDto));
			}
		} else {
			// Without an array the medium relations return to the unloaded state.
			this.distributionOrderFormatMediumRelations = null;
		}
	}

	/**
	 * Checks each child DTO against the cached model of the same class and id. Children that have
	 * no cached model are skipped. A StaleStateException from any checkStaleState propagates at
	 * once, so the later groups are not checked.
	 */
	@Override
	protected void checkStaleByDto(
			DistributionOrderFormatFullDto distributionOrderFormatDto)
			throws StaleStateException {
		DistributionOrderFormatProductRelationDto[] distributionOrderFormatProductRelationDtos = distributionOrderFormatDto
				.getDistributionOrderFormatProductRelations();
		// Groups are checked in a fixed order: product relations, prices, price amount discounts,
		// customer prices, customer price amount discounts, then medium relations.
		if (distributionOrderFormatProductRelationDtos != null) {
			for (DistributionOrderFormatProductRelationDto distributionOrderFormatProductRelationDto : distributionOrderFormatProductRelationDtos) {
				// The lookup is by interface class and DTO id, not by DTO object, and the result
				// is cast to the implementation class to reach checkStaleState.
				DistributionOrderFormatProductRelationModelImpl distributionOrderFormatProductRelationModel = (DistributionOrderFormatProductRelationModelImpl) getModelCache()
						.getModel(
								DistributionOrderFormatProductRelationModel.class,
								distributionOrderFormatProductRelationDto
										.getId());
				// Only models already in the cache can be stale; a null lookup result means
				// nothing local to compare.
				if (distributionOrderFormatProductRelationModel != null) {
					distributionOrderFormatProductRelationModel
							.checkStaleState(distributionOrderFormatProductRelationDto);
				}
			}
		}
		DistributionOrderPriceDto[] distributionOrderPriceDtos = distributionOrderFormatDto
				.getDistributionOrderPrices();
		if (distributionOrderPriceDtos != null) {
			for (DistributionOrderPriceDto distributionOrderPriceDto : distributionOrderPriceDtos) {
				DistributionOrderPriceModelImpl distributionOrderPriceModel = (DistributionOrderPriceModelImpl) getModelCache()
						.getModel(DistributionOrderPriceModel.class,
								distributionOrderPriceDto.getId());
				if (distributionOrderPriceModel != null) {
					distributionOrderPriceModel
							.checkStaleState(distributionOrderPriceDto);
				}
			}
		}
		DistributionOrderPriceAmountDiscountDto[] distributionOrderPriceAmountDiscountDtos = distributionOrderFormatDto
				.getDistributionOrderPriceAmountDiscounts();
		if (distributionOrderPriceAmountDiscountDtos != null) {
			for (DistributionOrderPriceAmountDiscountDto distributionOrderPriceAmountDiscountDto : distributionOrderPriceAmountDiscountDtos) {
				DistributionOrderPriceAmountDiscountModelImpl distributionOrderPriceAmountDiscountModel = (DistributionOrderPriceAmountDiscountModelImpl) getModelCache()
						.getModel(
								DistributionOrderPriceAmountDiscountModel.class,
								distributionOrderPriceAmountDiscountDto.getId());
				if (distributionOrderPriceAmountDiscountModel != null) {
					distributionOrderPriceAmountDiscountModel
							.checkStaleState(distributionOrderPriceAmountDiscountDto);
				}
			}
		}
		DistributionOrderCustomerPriceDto[] distributionOrderCustomerPriceDtos = distributionOrderFormatDto
				.getDistributionOrderCustomerPrices();
		if (distributionOrderCustomerPriceDtos != null) {
			for (DistributionOrderCustomerPriceDto distributionOrderCustomerPriceDto : distributionOrderCustomerPriceDtos) {
				DistributionOrderCustomerPriceModelImpl distributionOrderCustomerPriceModel = (DistributionOrderCustomerPriceModelImpl) getModelCache()
						.getModel(DistributionOrderCustomerPriceModel.class,
								distributionOrderCustomerPriceDto.getId());
				if (distributionOrderCustomerPriceModel != null) {
					distributionOrderCustomerPriceModel
							.checkStaleState(distributionOrderCustomerPriceDto);
				}
			}
		}
		DistributionOrderCustomerPriceAmountDiscountDto[] distributionOrderCustomerPriceAmountDiscountDtos = distributionOrderFormatDto
				.getDistributionOrderCustomerPriceAmountDiscounts();
		if (distributionOrderCustomerPriceAmountDiscountDtos != null) {
			for (DistributionOrderCustomerPriceAmountDiscountDto distributionOrderCustomerPriceAmountDiscountDto : distributionOrderCustomerPriceAmountDiscountDtos) {
				DistributionOrderCustomerPriceAmountDiscountModelImpl distributionOrderCustomerPriceAmountDiscountModel = (DistributionOrderCustomerPriceAmountDiscountModelImpl) getModelCache()
						.getModel(
								DistributionOrderCustomerPriceAmountDiscountModel.class,
								distributionOrderCustomerPriceAmountDiscountDto
										.getId());
				if (distributionOrderCustomerPriceAmountDiscountModel != null) {
					distributionOrderCustomerPriceAmountDiscountModel
							.checkStaleState(distributionOrderCustomerPriceAmountDiscountDto);
				}
			}
		}
		// The medium relation array is read twice from the DTO; it is tested for null first and
		// then iterated.
		if (distributionOrderFormatDto.getDistributionOrderFormatMediumRelations() != null) {
			for (DistributionOrderFormatMediumRelationDto childDto : distributionOrderFormatDto.getDistributionOrderFormatMediumRelations()) {
				DistributionOrderFormatMediumRelationModelImpl model = (DistributionOrderFormatMediumRelationModelImpl) getModelCache().getModel(DistributionOrderFormatMediumRelationModel.class, childDto.getId());
				if (model != null) {
					model.checkStaleState(childDto);
				}
			}
		}
	}

	/**
	 * Builds a full DTO holding identity and the four scalar values. Child sets are not written
	 * into it.
	 */
	public DistributionOrderFormatFullDto createDto() {
		DistributionOrderFormatFullDto distributionOrderFormatDto;
		Long id = getId();
		// An unsaved model is identified by its temporary UUID. A saved one is identified by id
		// plus version, so the receiver can compare versions.
		if (id == null) {
			distributionOrderFormatDto = new DistributionOrderFormatFullDto(
					getTempUUID());
		} else {
			distributionOrderFormatDto = new DistributionOrderFormatFullDto(id,
					getVersion());
		}
		// Values come through the getters, so a proxy model is fetched before its values are
		// copied.
		distributionOrderFormatDto.setFormatName(getFormatName());
		distributionOrderFormatDto.setInformation(getInformation());
		distributionOrderFormatDto.setSortOrder(getSortOrder());
		distributionOrderFormatDto
				.setManualPackageSizeMandatory(getManualPackageSizeMandatory());
		return distributionOrderFormatDto;
	}

	/**
	 * Builds a proxy DTO carrying only identity: the temporary UUID when unsaved, otherwise id and
	 * version.
	 */
	public DistributionOrderFormatProxyDto createProxy() {
		DistributionOrderFormatProxyDto distributionOrderFormatDto;
		Long id = getId();
		if (id == null) {
			distributionOrderFormatDto = new DistributionOrderFormatProxyDto(
					getTempUUID());
		} else {
			distributionOrderFormatDto = new DistributionOrderFormatProxyDto(
					id, getVersion());
		}
		// No field values are copied into the proxy DTO, and no fetch happens, since no getter is
		// called.
		return distributionOrderFormatDto;
	}
}
