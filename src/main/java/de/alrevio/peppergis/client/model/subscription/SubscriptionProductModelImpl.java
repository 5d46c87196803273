/*
 * Client-side model of a subscription product, holding two text attributes and two child sets:
 * histories and course entries. Most accessors first load the full state through commonCaller
 * while the instance is still a proxy. Each child set is filled on first use by fetching the
 * children for this id. Scalar setters mark the model dirty, wrap the assignment in a ChangeSet
 * change and then fire a value-changed event. Collection mutators keep the child's setProduct back
 * reference in step, static attach methods batch-load children for many parents in one call, and
 * the DTO methods copy server data in, check children for staleness and build outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.subscription.SubscriptionProductCourseDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionProductFullDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionProductHistoryDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionProductProxyDto;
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
 * Model Implementation für SubscriptionProduct
 *
 */
public class SubscriptionProductModelImpl extends AbstractModel<SubscriptionProductFullDto, SubscriptionProductProxyDto> implements SubscriptionProductModel {
	
    /**
	 * Attribute, die ModelChangeListener unterstützen
	 */
	public enum SubscriptionProductModelEnum {
		/** name Attribut */
		NAME("name"),
		/** key Attribut */
		KEY("key"),
		/** histories Attribut */
		HISTORIES("histories"),
		/** subscriptionProductCourse Attribut */
		SUBSCRIPTION_PRODUCT_COURSE("subscriptionProductCourse");
		
		/**
		 * Attribute name passed to ChangeSet.startChange, and used as the relation name in
		 * fetchChildren and fetchChildrenByParents.
		 */
		private String propertyName;
		SubscriptionProductModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		/**
		 * @return Property für <code>ChangeSet</code>
		 */
		public String getPropertyName () {
			return propertyName;
		}
	}

    /**
     * Standard Konstruktor
     */
	public SubscriptionProductModelImpl () {
		// Opens and at once finishes a change with a null property, so a new, unsaved instance
		// goes through ChangeSet once; the id-based constructor makes no ChangeSet call of its
		// own.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	/**
	 * Konstruktor für laden von DB <code>id</code>
	 * @param id
	 * @param commonCaller
	 */
	public SubscriptionProductModelImpl (Long id, CommonCaller commonCaller) {
		// Delegates id and caller to AbstractModel; the fields stay unset until the model is
		// fetched.
		super(id, commonCaller);
	}
	
	// PROPERTY name
	private String name;
	
	/**
	 * @return Attribut <code>name</code>
	 */
	@Override
	public String getName () {
		// While still a proxy, the fields hold no loaded data, so the full model is fetched before
		// the field is read.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}
	
	/**
	 * Setzt Attribut <code>name</code>
	 * @param name
	 */
	@Override
	public void setName (String name) {
		setName(name, true);
	}
	
	/**
	 * With setDirty true, the assignment is marked dirty and bracketed by startChange and
	 * finishChange. With false, only the field and the event change.
	 */
	private void setName (String name, boolean setDirty) {
		// Reads through getName() rather than the field, so a proxy is fetched first and the
		// comparison sees the loaded value, not an unloaded null.
		String oldName = getName();
		// EqualsBuilder treats two nulls as equal, so setting null over null, or "a" over "a",
		// returns with no dirty flag, no change and no event.
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		} else {
			if(setDirty) { 
				setDirty(true);
				// startChange runs before the assignment and finishChange after it, so the change
				// brackets exactly this one attribute, named "name".
				ChangeSet.startChange(this, SubscriptionProductModelEnum.NAME.getPropertyName());
			}
			this.name = name;
			if(setDirty) { 
				ChangeSet.finishChange();
			}
		}
		// Fires after the change is finished, passing the new value before the old one.
		fireValueChanged(SubscriptionProductModelEnum.NAME, name, oldName);
	}
	// PROPERTY key
	
	private String key;
	
	/**
	 * @return Attribut <code>key</code>
	 */
	@Override
	public String getKey () {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return key;
	}
	
	/**
	 * Setzt Attribut <code>key</code>
	 * @param key
	 */
	@Override
	public void setKey (String key) {
		setKey(key, true);
	}
	
	/**
	 * Same steps as setName for the "key" attribute: fetch the old value, return if it is equal,
	 * then mark dirty, record the change and fire the event.
	 */
	private void setKey (String key, boolean setDirty) {
		String oldKey = getKey();
		if (new EqualsBuilder().append(oldKey, key).isEquals()) {
			return;
		} else {
			if(setDirty) { 
				setDirty(true);
				ChangeSet.startChange(this, SubscriptionProductModelEnum.KEY.getPropertyName());
			}
			this.key = key;
			if(setDirty) { 
				ChangeSet.finishChange();
			}
		}
		fireValueChanged(SubscriptionProductModelEnum.KEY, key, oldKey);
	}
	// PROPERTY histories
	private Set<SubscriptionProductHistoryModel> histories = null;
	
	/**
	 * A null set means not yet loaded. For an unsaved instance (id null) an empty set is created
	 * without a server call, so the count is 0. For a saved product with 3 histories, the first
	 * call fetches and caches them and returns 3, and later calls reuse the cache until
	 * setProxy(true) drops it.
	 */
	@Override
	public int countHistories () {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (histories == null) {
			// LinkedHashSet keeps the order in which children are fetched and ignores duplicates.
			histories = new LinkedHashSet<SubscriptionProductHistoryModel>();
			if (getId() != null) {
				// fetchChildren returns a raw Collection, so its elements are added unchecked and
				// are assumed to be SubscriptionProductHistoryModel.
				Collection historiesCollection = commonCaller.fetchChildren(this, SubscriptionProductModelEnum.HISTORIES.getPropertyName());
				histories.addAll(historiesCollection);
			}
		}
		return histories.size();
	}
	
	@Override
	public Iterator<SubscriptionProductHistoryModel> iterateHistories () {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (histories == null) {
			histories = new LinkedHashSet<SubscriptionProductHistoryModel>();
			if (getId() != null) {
				Collection historiesCollection = commonCaller.fetchChildren(this, SubscriptionProductModelEnum.HISTORIES.getPropertyName());
				histories.addAll(historiesCollection);
			}
		}
		// Callers get the cached set wrapped in ImmutableIterator, not the set itself.
		return new ImmutableIterator<SubscriptionProductHistoryModel>(histories);
	}
	
	@Override
	public Iterable<SubscriptionProductHistoryModel> iterableHistories () {
		// Goes through iterateHistories, so the same proxy fetch and lazy load apply.
		return new IteratorIterable<SubscriptionProductHistoryModel>(iterateHistories());
	}
	
	@Override
	public void addHistorie (SubscriptionProductHistoryModel historie) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (histories == null) {
			histories = new LinkedHashSet<SubscriptionProductHistoryModel>();
			if (getId() != null) {
				Collection historiesCollection = commonCaller.fetchChildren(this, SubscriptionProductModelEnum.HISTORIES.getPropertyName());
				histories.addAll(historiesCollection);
			}
		}
		
		// A child that is already present ends the call with no event and no setProduct call.
		if (histories.contains(historie)) {
			return;
		}
		// Unlike the scalar setters, no setDirty or ChangeSet call is made here. A null child is
		// stored and announced, but gets no back reference.
		histories.add(historie);
		// The event carries the added child as the new value and null as the old value.
		fireValueChanged(SubscriptionProductModelEnum.HISTORIES, historie, null);
		
		if (historie != null) {
			// The back reference is set only after the set holds the child.
			historie.setProduct(this);
		}
	}

	@Override
	public void removeHistorie (SubscriptionProductHistoryModel historie) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}	
		if (histories == null) {
			histories = new LinkedHashSet<SubscriptionProductHistoryModel>();
			if (getId() != null) {
				Collection historiesCollection = commonCaller.fetchChildren(this, SubscriptionProductModelEnum.HISTORIES.getPropertyName());
				histories.addAll(historiesCollection);
			}
		}
		
		// Removing a child that is not in the set returns silently.
		if (!histories.contains(historie)) {
			return;
		}
		histories.remove(historie);
		// The event has the same shape as in addHistorie: the removed child first, null second.
		fireValueChanged(SubscriptionProductModelEnum.HISTORIES, historie, null);
		
		if (historie != null) {
			// Detaches the removed child from this product.
			historie.setProduct(null);
		}
	}

	@Override
	public void clearHistories () {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (histories == null) {
			histories = new LinkedHashSet<SubscriptionProductHistoryModel>();
			if (getId() != null) {
				Collection historiesCollection = commonCaller.fetchChildren(this, SubscriptionProductModelEnum.HISTORIES.getPropertyName());
				histories.addAll(historiesCollection);
			}
		}
		
		// Copies the set before clearing it, because the former children are still needed
		// afterwards to reset their back references.
		ArrayList<SubscriptionProductHistoryModel> oldHistories = new ArrayList<SubscriptionProductHistoryModel>(histories);
		histories.clear();
		// A single event with both values null covers the whole clear, even when the set was
		// already empty.
		fireValueChanged(SubscriptionProductModelEnum.HISTORIES, null, null);
		
		// Back references are reset after the event; null entries are skipped.
		for (SubscriptionProductHistoryModel oldHistorie : oldHistories) {
			if (oldHistorie != null) {
				oldHistorie.setProduct(null);
			}
		}
	}

	@Override
	public boolean isHistoriesEmpty () {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (histories == null) {
			histories = new LinkedHashSet<SubscriptionProductHistoryModel>();
			if (getId() != null) {
				Collection historiesCollection = commonCaller.fetchChildren(this, SubscriptionProductModelEnum.HISTORIES.getPropertyName());
				histories.addAll(historiesCollection);
			}
		}
		
		// Loads the set first, so an unloaded saved product does not report empty just because its
		// set is still null.
		return histories.isEmpty();
	}

	@Override
	public boolean containsHistorie (SubscriptionProductHistoryModel historie) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}			
		if (histories == null) {
			histories = new LinkedHashSet<SubscriptionProductHistoryModel>();
			if (getId() != null) {
				Collection historiesCollection = commonCaller.fetchChildren(this, SubscriptionProductModelEnum.HISTORIES.getPropertyName());
				histories.addAll(historiesCollection);
			}
		}
		// contains(null) is true only if null was added earlier.
		return histories.contains(historie);
	}

	@Override
	public boolean isHistoriesInitialized () {
		// Makes no fetch and no load. It is false before first use and again after setProxy(true).
		return histories != null;
	}
	
	/**
	 * Attached die Kollektion für alle übergebenen SubscriptionProductModel
	 * an die korrespondierenden SubscriptionProductHistoryModel
	 * @param parents
	 */
	public static void attachHistories (Collection<? extends SubscriptionProductModel> parents) {
		// forced false means parents whose histories are already loaded are left out of the batch.
		attachHistories(parents, false);
	}
	
	/**
	 * Attached die Kollektion für alle übergebenen SubscriptionProductModel
	 * an die korrespondierenden SubscriptionProductHistoryModel
	 * @param parents
	 */
	public static void attachHistories (Collection<? extends SubscriptionProductModel> parents, boolean forced) {
		// A HashSet, so a parent listed twice is fetched only once.
		Set<SubscriptionProductModelImpl> filteredParents = new HashSet<SubscriptionProductModelImpl>();
		CommonCaller commonCaller = null;
		for (SubscriptionProductModel parent : parents) {
			// Null entries, unsaved parents (id null) and other implementations of the interface
			// are skipped silently.
			if (parent != null && parent.getId() != null && parent instanceof SubscriptionProductModelImpl) {
				SubscriptionProductModelImpl parentImpl = (SubscriptionProductModelImpl) parent;
				if (parent.isProxy()) {
					// Proxy parents are fetched one by one before the batch call.
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				// forced reloads parents that are already loaded; otherwise only parents with a
				// null set are selected.
				if (forced || parentImpl.histories == null) {
					filteredParents.add(parentImpl);
					// All selected parents must share one CommonCaller, compared by identity,
					// because a single batch call serves them all. Any other caller throws a
					// RuntimeException with no message. Parents that are not selected are not
					// checked.
					if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					} else if (commonCaller != parentImpl.commonCaller) {
						throw new RuntimeException();
					}
				}
			}
		}
		// If nothing is selected, no call is made; commonCaller is still null in that case.
		if (!filteredParents.isEmpty()) {
			Collection<SubscriptionProductHistoryModel> children = commonCaller.fetchChildrenByParents(filteredParents, SubscriptionProductModelEnum.HISTORIES.getPropertyName());
			// After the fetch, every selected parent gets a fresh empty set. A parent without
			// children ends up loaded but empty, and a forced reload drops its earlier contents.
			filteredParents.forEach((parent) -> {
				parent.histories = new LinkedHashSet<SubscriptionProductHistoryModel>();
			});
			children.forEach((child) -> {
				// Each child is routed to the parent returned by its own getProduct, cast to this
				// class. For example, with parents A and B and children h1→A, h2→A, h3→B, A gets
				// {h1, h2} and B gets {h3}. Children whose product is null are dropped.
				SubscriptionProductModelImpl parent = (SubscriptionProductModelImpl) child.getProduct();
				if (parent != null && parent.histories != null) {
					parent.histories.add(child);
				}
			});
		}
	}
	// PROPERTY subscriptionProductCourse
	private Set<SubscriptionProductCourseModel> subscriptionProductCourse = null;
	
	/**
	 * The same lazy load as countHistories, under relation name "subscriptionProductCourse"; an
	 * unsaved instance gives 0 without a server call.
	 */
	@Override
	public int countSubscriptionProductCourse () {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptionProductCourse == null) {
			subscriptionProductCourse = new LinkedHashSet<SubscriptionProductCourseModel>();
			if (getId() != null) {
				Collection subscriptionProductCourseCollection = commonCaller.fetchChildren(this, SubscriptionProductModelEnum.SUBSCRIPTION_PRODUCT_COURSE.getPropertyName());
				subscriptionProductCourse.addAll(subscriptionProductCourseCollection);
			}
		}
		return subscriptionProductCourse.size();
	}
	
	@Override
	public Iterator<SubscriptionProductCourseModel> iterateSubscriptionProductCourse () {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptionProductCourse == null) {
			subscriptionProductCourse = new LinkedHashSet<SubscriptionProductCourseModel>();
			if (getId() != null) {
				Collection subscriptionProductCourseCollection = commonCaller.fetchChildren(this, SubscriptionProductModelEnum.SUBSCRIPTION_PRODUCT_COURSE.getPropertyName());
				subscriptionProductCourse.addAll(subscriptionProductCourseCollection);
			}
		}
		return new ImmutableIterator<SubscriptionProductCourseModel>(subscriptionProductCourse);
	}
	
	@Override
	public Iterable<SubscriptionProductCourseModel> iterableSubscriptionProductCourse () {
		return new IteratorIterable<SubscriptionProductCourseModel>(iterateSubscriptionProductCourse());
	}
	
	/**
	 * The same rules as addHistorie: duplicates end the call early, the event carries the new
	 * entry, and the entry's back reference then points to this product.
	 */
	@Override
	public void addASubscriptionProductCourse (SubscriptionProductCourseModel aSubscriptionProductCourse) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptionProductCourse == null) {
			subscriptionProductCourse = new LinkedHashSet<SubscriptionProductCourseModel>();
			if (getId() != null) {
				Collection subscriptionProductCourseCollection = commonCaller.fetchChildren(this, SubscriptionProductModelEnum.SUBSCRIPTION_PRODUCT_COURSE.getPropertyName());
				subscriptionProductCourse.addAll(subscriptionProductCourseCollection);
			}
		}
		
		if (subscriptionProductCourse.contains(aSubscriptionProductCourse)) {
			return;
		}
		subscriptionProductCourse.add(aSubscriptionProductCourse);
		fireValueChanged(SubscriptionProductModelEnum.SUBSCRIPTION_PRODUCT_COURSE, aSubscriptionProductCourse, null);
		
		if (aSubscriptionProductCourse != null) {
			aSubscriptionProductCourse.setProduct(this);
		}
	}

	/**
	 * Mirrors removeHistorie: a missing entry returns silently, otherwise an event fires and the
	 * back reference is reset to null.
	 */
	@Override
	public void removeASubscriptionProductCourse (SubscriptionProductCourseModel aSubscriptionProductCourse) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}	
		if (subscriptionProductCourse == null) {
			subscriptionProductCourse = new LinkedHashSet<SubscriptionProductCourseModel>();
			if (getId() != null) {
				Collection subscriptionProductCourseCollection = commonCaller.fetchChildren(this, SubscriptionProductModelEnum.SUBSCRIPTION_PRODUCT_COURSE.getPropertyName());
				subscriptionProductCourse.addAll(subscriptionProductCourseCollection);
			}
		}
		
		if (!subscriptionProductCourse.contains(aSubscriptionProductCourse)) {
			return;
		}
		subscriptionProductCourse.remove(aSubscriptionProductCourse);
		fireValueChanged(SubscriptionProductModelEnum.SUBSCRIPTION_PRODUCT_COURSE, aSubscriptionProductCourse, null);
		
		if (aSubscriptionProductCourse != null) {
			aSubscriptionProductCourse.setProduct(null);
		}
	}

	@Override
	public void clearSubscriptionProductCourse () {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptionProductCourse == null) {
			subscriptionProductCourse = new LinkedHashSet<SubscriptionProductCourseModel>();
			if (getId() != null) {
				Collection subscriptionProductCourseCollection = commonCaller.fetchChildren(this, SubscriptionProductModelEnum.SUBSCRIPTION_PRODUCT_COURSE.getPropertyName());
				subscriptionProductCourse.addAll(subscriptionProductCourseCollection);
			}
		}
		
		// Copies the set before clearing it so the former entries can be detached after the event.
		ArrayList<SubscriptionProductCourseModel> oldSubscriptionProductCourse = new ArrayList<SubscriptionProductCourseModel>(subscriptionProductCourse);
		subscriptionProductCourse.clear();
		fireValueChanged(SubscriptionProductModelEnum.SUBSCRIPTION_PRODUCT_COURSE, null, null);
		
		for (SubscriptionProductCourseModel oldASubscriptionProductCourse : oldSubscriptionProductCourse) {
			if (oldASubscriptionProductCourse != null) {
				oldASubscriptionProductCourse.setProduct(null);
			}
		}
	}

	@Override
	public boolean isSubscriptionProductCourseEmpty () {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptionProductCourse == null) {
			subscriptionProductCourse = new LinkedHashSet<SubscriptionProductCourseModel>();
			if (getId() != null) {
				Collection subscriptionProductCourseCollection = commonCaller.fetchChildren(this, SubscriptionProductModelEnum.SUBSCRIPTION_PRODUCT_COURSE.getPropertyName());
				subscriptionProductCourse.addAll(subscriptionProductCourseCollection);
			}
		}
		
		return subscriptionProductCourse.isEmpty();
	}

	@Override
	public boolean containsASubscriptionProductCourse (SubscriptionProductCourseModel aSubscriptionProductCourse) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}			
		if (subscriptionProductCourse == null) {
			subscriptionProductCourse = new LinkedHashSet<SubscriptionProductCourseModel>();
			if (getId() != null) {
				Collection subscriptionProductCourseCollection = commonCaller.fetchChildren(this, SubscriptionProductModelEnum.SUBSCRIPTION_PRODUCT_COURSE.getPropertyName());
				subscriptionProductCourse.addAll(subscriptionProductCourseCollection);
			}
		}
		return subscriptionProductCourse.contains(aSubscriptionProductCourse);
	}

	@Override
	public boolean isSubscriptionProductCourseInitialized () {
		return subscriptionProductCourse != null;
	}
	
	/**
	 * Attached die Kollektion für alle übergebenen SubscriptionProductModel
	 * an die korrespondierenden SubscriptionProductCourseModel
	 * @param parents
	 */
	public static void attachASubscriptionProductCourses (Collection<? extends SubscriptionProductModel> parents) {
		// forced false means only parents whose course set is still null are loaded.
		attachASubscriptionProductCourses(parents, false);
	}
	
	/**
	 * Attached die Kollektion für alle übergebenen SubscriptionProductModel
	 * an die korrespondierenden SubscriptionProductCourseModel
	 * @param parents
	 */
	public static void attachASubscriptionProductCourses (Collection<? extends SubscriptionProductModel> parents, boolean forced) {
		Set<SubscriptionProductModelImpl> filteredParents = new HashSet<SubscriptionProductModelImpl>();
		CommonCaller commonCaller = null;
		for (SubscriptionProductModel parent : parents) {
			if (parent != null && parent.getId() != null && parent instanceof SubscriptionProductModelImpl) {
				SubscriptionProductModelImpl parentImpl = (SubscriptionProductModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				// Loading is tracked per relation, so a parent can have its histories loaded while
				// its course set is still null.
				if (forced || parentImpl.subscriptionProductCourse == null) {
					filteredParents.add(parentImpl);
					if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					} else if (commonCaller != parentImpl.commonCaller) {
						// The same single-caller rule as in attachHistories.
						throw new RuntimeException();
					}
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<SubscriptionProductCourseModel> children = commonCaller.fetchChildrenByParents(filteredParents, SubscriptionProductModelEnum.SUBSCRIPTION_PRODUCT_COURSE.getPropertyName());
			filteredParents.forEach((parent) -> {
				parent.subscriptionProductCourse = new LinkedHashSet<SubscriptionProductCourseModel>();
			});
			children.forEach((child) -> {
				SubscriptionProductModelImpl parent = (SubscriptionProductModelImpl) child.getProduct();
				if (parent != null && parent.subscriptionProductCourse != null) {
					parent.subscriptionProductCourse.add(child);
				}
			});
		}
	}
	
	/**
	 * Turning the instance back into a proxy drops both child caches, so the next access fetches
	 * them again. Turning proxy off keeps them.
	 */
	@Override
	public void setProxy (boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			histories = null;
			subscriptionProductCourse = null;
		}
	}
	
	/**
	 * Assigns the fields directly, bypassing the setters, so there is no dirty flag, no ChangeSet
	 * change and no event. For each child array that is present, the set is only created or
	 * emptied here and is filled by updateMasterRelationsByDto. A null array leaves the existing
	 * set as it is.
	 */
	@Override
	protected void updateByDto(SubscriptionProductFullDto subscriptionProductDto) {
		name = subscriptionProductDto.getName();
		key = subscriptionProductDto.getKey();
		
		// This local variable hides the field, so the field is reached through this.histories.
		SubscriptionProductHistoryDto[] histories = subscriptionProductDto.getHistories();
		if (histories != null) {
			if (this.histories == null) {
				this.histories = new LinkedHashSet<SubscriptionProductHistoryModel>();
			} else {
				this.histories.clear();
			}
		}
		SubscriptionProductCourseDto[] subscriptionProductCourse = subscriptionProductDto.getSubscriptionProductCourse();
		if (subscriptionProductCourse != null) {
			if (this.subscriptionProductCourse == null) {
				this.subscriptionProductCourse = new LinkedHashSet<SubscriptionProductCourseModel>();
			} else {
				this.subscriptionProductCourse.clear();
			}
		}
	}
	
	/**
	 * Resolves each child DTO to its model through the model cache. For example, a DTO with 2
	 * histories leaves the set holding those 2 models. A null array resets the field to null,
	 * marking it unloaded so the next access fetches it lazily.
	 */
	@Override
	protected void updateMasterRelationsByDto(SubscriptionProductFullDto subscriptionProductDto) {
		SubscriptionProductHistoryDto[] histories = subscriptionProductDto.getHistories();
		if (histories != null) {
			if (this.histories == null) {
				this.histories = new LinkedHashSet<SubscriptionProductHistoryModel>();
			} else {
				this.histories.clear();
			}
			for (SubscriptionProductHistoryDto historieDto : histories) {
				// Children are added without calling setProduct, so their back references are left
				// untouched here.
				SubscriptionProductHistoryModel historieModel = (SubscriptionProductHistoryModel) getModelCache().getModel(historieDto);
				this.histories.add(historieModel);
			}
		} else {
			this.histories = null;
		}
		SubscriptionProductCourseDto[] subscriptionProductCourse = subscriptionProductDto.getSubscriptionProductCourse();
		if (subscriptionProductCourse != null) {
			if (this.subscriptionProductCourse == null) {
				this.subscriptionProductCourse = new LinkedHashSet<SubscriptionProductCourseModel>();
			} else {
				this.subscriptionProductCourse.clear();
			}
			for (SubscriptionProductCourseDto aSubscriptionProductCourseDto : subscriptionProductCourse) {
				SubscriptionProductCourseModel aSubscriptionProductCourseModel = (SubscriptionProductCourseModel) getModelCache().getModel(aSubscriptionProductCourseDto);
				this.subscriptionProductCourse.add(aSubscriptionProductCourseModel);
			}
		} else {
			this.subscriptionProductCourse = null;
		}
	}
	
	/**
	 * Only children that are already cached are checked, histories before course entries. A
	 * StaleStateException from the first stale child ends the check. The name and key values are
	 * not compared here.
	 */
	@Override
	protected void checkStaleByDto (SubscriptionProductFullDto subscriptionProductDto) throws StaleStateException {
		SubscriptionProductHistoryDto[] historieDtos = subscriptionProductDto.getHistories();
		if (historieDtos != null) {
			for (SubscriptionProductHistoryDto historieDto : historieDtos) {
				// Looks up by class and id. A null result means no cached model, and that child is
				// skipped.
				SubscriptionProductHistoryModelImpl historieModel = (SubscriptionProductHistoryModelImpl) getModelCache().getModel(SubscriptionProductHistoryModel.class, historieDto.getId());
				if (historieModel != null) {
					historieModel.checkStaleState(historieDto);
				}
			}
		}
		SubscriptionProductCourseDto[] aSubscriptionProductCourseDtos = subscriptionProductDto.getSubscriptionProductCourse();
		if (aSubscriptionProductCourseDtos != null) {
			for (SubscriptionProductCourseDto aSubscriptionProductCourseDto : aSubscriptionProductCourseDtos) {
				SubscriptionProductCourseModelImpl aSubscriptionProductCourseModel = (SubscriptionProductCourseModelImpl) getModelCache().getModel(SubscriptionProductCourseModel.class, aSubscriptionProductCourseDto.getId());
				if (aSubscriptionProductCourseModel != null) {
					aSubscriptionProductCourseModel.checkStaleState(aSubscriptionProductCourseDto);
				}
			}
		}
	}

	/**
	 * An unsaved model is identified by its temporary UUID, a saved one by id and version. Only
	 * name and key are copied; the child sets are not sent. Reading through the getters fetches a
	 * proxy first.
	 */
	@Override
	public SubscriptionProductFullDto createDto() {
		SubscriptionProductFullDto subscriptionProductDto;
		Long id = getId();
		if (id == null) {
			subscriptionProductDto = new SubscriptionProductFullDto(getTempUUID());
		} else {
			subscriptionProductDto = new SubscriptionProductFullDto(id, getVersion());
		}
		subscriptionProductDto.setName(getName());
		subscriptionProductDto.setKey(getKey());
		
		return subscriptionProductDto;
	}
	
	/**
	 * Carries identity only, temporary UUID or id and version, with no attribute values.
	 */
	@Override
	public SubscriptionProductProxyDto createProxy() {
		SubscriptionProductProxyDto subscriptionProductDto;
		Long id = getId();
		if (id == null) {
			subscriptionProductDto = new SubscriptionProductProxyDto(getTempUUID());
		} else {
			subscriptionProductDto = new SubscriptionProductProxyDto(id, getVersion());
		}
		
		return subscriptionProductDto;
	}
}
