/*
 * Client-side model of one subscription product history entry: dated price, cancellation, duration
 * and retention values, links to a product and a premium, and a lazily loaded set of entity
 * relations. Getters first ask commonCaller to fetch the full state while the instance is a proxy.
 * Public setters delegate to private ones that skip unchanged values, mark the model dirty,
 * bracket the assignment with ChangeSet start and finish calls, and then fire a value-changed
 * event. Product, premium and relation links are kept two-way by detaching from the old partner
 * and attaching to the new one. The DTO methods fill fields from server data, check linked models
 * for staleness, and build outgoing full or proxy DTOs.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.subscription.PremiumDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionProductDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionProductEntityRelationDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionProductHistoryFullDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionProductHistoryProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.CalendarUnit;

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

public class SubscriptionProductHistoryModelImpl extends AbstractModel<SubscriptionProductHistoryFullDto, SubscriptionProductHistoryProxyDto> implements SubscriptionProductHistoryModel {
	/**
	 * Each constant carries the property name string passed to ChangeSet.startChange and to
	 * commonCaller.fetchChildren; fireValueChanged receives the constant itself.
	 */
	public enum SubscriptionProductHistoryModelEnum {
		VALID_FROM("validFrom"),
		
		
		PRODUCT("product"),
		
		PRICE("price"),
		
		CANCELLATION_PERIOD("cancellationPeriod"),
		
		CANCELLATION_PERIOD_UNIT("cancellationPeriodUnit"),
		
		MIN_DURATION("minDuration"),
		
		DURATION_UNIT("durationUnit"),
		
		RETENTION("retention"),
		
		RETENTION_UNIT("retentionUnit"),
		
		PRODUCT_ENTITY_RELATIONS("productEntityRelations"),
		
		PREMIUM("premium");
		
		
		private String propertyName;
		
		private SubscriptionProductHistoryModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		
		public String getPropertyName() {
			return propertyName;
		}
	}
	
	/**
	 * Opens and at once finishes a ChangeSet change for this instance with a null property name,
	 * so a freshly created, unsaved model passes through change tracking once before any property
	 * is set.
	 */
	public SubscriptionProductHistoryModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	/**
	 * Used for models that already have a server id; the given caller is the one every later
	 * fetchModel and fetchChildren call on this instance goes through.
	 */
	public SubscriptionProductHistoryModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}
	
	private Date validFrom;
	@Override
	public Date getValidFrom() {
		// A proxy instance has not yet loaded its field values, so fetchModel runs first and the
		// field read afterwards holds loaded data instead of its unfilled default.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return validFrom;
	}
	@Override
	public void setValidFrom(Date validFrom) {
		{
			// Passes true so a change made through the public API marks the model dirty and is
			// recorded in the ChangeSet.
			setValidFrom(validFrom, true);
		}
	}
	private void setValidFrom(Date validFrom, boolean setDirty) {
		// The old value is read through the getter, not the field, so a proxy loads first and both
		// the comparison and the old value in the event use real data.
		Date oldValidFrom = getValidFrom();
		{
			// EqualsBuilder compares null-safely and by equals: null to null, or a different Date
			// object for the same instant, counts as unchanged and returns with no dirty flag and
			// no event.
			if (new EqualsBuilder().append(oldValidFrom, validFrom).isEquals()) {
				return;
			}
			if (setDirty) {
				setDirty(true);
				// startChange comes after the dirty flag and before the assignment, and
				// finishChange after it; the two calls are made only together, so the bracket
				// always stays balanced.
				ChangeSet.startChange(this, SubscriptionProductHistoryModelEnum.VALID_FROM.getPropertyName());
			}
			this.validFrom = validFrom;

			if (setDirty) {
				ChangeSet.finishChange();
			}
		}
		// The event is fired outside the change bracket, new value first and old value second, and
		// only when the value really changed.
		fireValueChanged(SubscriptionProductHistoryModelEnum.VALID_FROM, validFrom, oldValidFrom);
	}
	
	
	/**
	 * One side of a two-way link: the product keeps its own collection of histories, maintained
	 * here through removeHistorie and addHistorie.
	 */
	private SubscriptionProductModel product;
	@Override
	public SubscriptionProductModel getProduct() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return product;
	}
	@Override
	public void setProduct(SubscriptionProductModel product) {
		{
			setProduct(product, true);
		}
	}
	private void setProduct(SubscriptionProductModel product, boolean setDirty) {
		SubscriptionProductModel oldProduct = getProduct();
		{
			// Compared by identity, not equals, so only the very same product instance counts as
			// unchanged; if the product calls back into setProduct with itself, this check ends
			// the call at once.
			if (oldProduct == product) {
				return;
			}
			if (oldProduct != null) {
				// Detaches from the previous product before the field changes. Example: moving
				// from product A to B calls A.removeHistorie(this), stores B, fires the event,
				// then calls B.addHistorie(this).
				oldProduct.removeHistorie(this);
			}
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, SubscriptionProductHistoryModelEnum.PRODUCT.getPropertyName());
			}
			this.product = product;

			if (setDirty) {
				ChangeSet.finishChange();
			}
		}
		fireValueChanged(SubscriptionProductHistoryModelEnum.PRODUCT, product, oldProduct);
		// The new product is told about this history only after the field is stored and the event
		// fired; passing null just detaches from the old one.
		if (this.product != null) {
			this.product.addHistorie(this);
		}
	}
	
	/**
	 * Boxed, so null is a valid "not set" value; the EqualsBuilder check treats null to null as no
	 * change.
	 */
	private Integer price;
	@Override
	public Integer getPrice() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return price;
	}
	@Override
	public void setPrice(Integer price) {
		{
			setPrice(price, true);
		}
	}
	private void setPrice(Integer price, boolean setDirty) {
		Integer oldPrice = getPrice();
		{
			if (new EqualsBuilder().append(oldPrice, price).isEquals()) {
				return;
			}
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, SubscriptionProductHistoryModelEnum.PRICE.getPropertyName());
			}
			this.price = price;

			if (setDirty) {
				ChangeSet.finishChange();
			}
		}
		fireValueChanged(SubscriptionProductHistoryModelEnum.PRICE, price, oldPrice);
	}
	
	/**
	 * Holds only the count; its unit lives separately in cancellationPeriodUnit, and the two are
	 * set, compared and tracked as independent properties.
	 */
	private Integer cancellationPeriod;
	@Override
	public Integer getCancellationPeriod() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return cancellationPeriod;
	}
	@Override
	public void setCancellationPeriod(Integer cancellationPeriod) {
		{
			setCancellationPeriod(cancellationPeriod, true);
		}
	}
	private void setCancellationPeriod(Integer cancellationPeriod, boolean setDirty) {
		Integer oldCancellationPeriod = getCancellationPeriod();
		{
			if (new EqualsBuilder().append(oldCancellationPeriod, cancellationPeriod).isEquals()) {
				return;
			}
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, SubscriptionProductHistoryModelEnum.CANCELLATION_PERIOD.getPropertyName());
			}
			this.cancellationPeriod = cancellationPeriod;

			if (setDirty) {
				ChangeSet.finishChange();
			}
		}
		fireValueChanged(SubscriptionProductHistoryModelEnum.CANCELLATION_PERIOD, cancellationPeriod, oldCancellationPeriod);
	}
	
	private CalendarUnit cancellationPeriodUnit;
	@Override
	public CalendarUnit getCancellationPeriodUnit() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return cancellationPeriodUnit;
	}
	@Override
	public void setCancellationPeriodUnit(CalendarUnit cancellationPeriodUnit) {
		{
			setCancellationPeriodUnit(cancellationPeriodUnit, true);
		}
	}
	/**
	 * CalendarUnit values are compared through EqualsBuilder like the other plain values, so
	 * setting the same unit again fires nothing.
	 */
	private void setCancellationPeriodUnit(CalendarUnit cancellationPeriodUnit, boolean setDirty) {
		CalendarUnit oldCancellationPeriodUnit = getCancellationPeriodUnit();
		{
			if (new EqualsBuilder().append(oldCancellationPeriodUnit, cancellationPeriodUnit).isEquals()) {
				return;
			}
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, SubscriptionProductHistoryModelEnum.CANCELLATION_PERIOD_UNIT.getPropertyName());
			}
			this.cancellationPeriodUnit = cancellationPeriodUnit;

			if (setDirty) {
				ChangeSet.finishChange();
			}
		}
		fireValueChanged(SubscriptionProductHistoryModelEnum.CANCELLATION_PERIOD_UNIT, cancellationPeriodUnit, oldCancellationPeriodUnit);
	}
	
	/**
	 * Counted in durationUnit; each of the pair gets its own ChangeSet entry and its own event
	 * when changed.
	 */
	private Integer minDuration;
	@Override
	public Integer getMinDuration() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return minDuration;
	}
	@Override
	public void setMinDuration(Integer minDuration) {
		{
			setMinDuration(minDuration, true);
		}
	}
	private void setMinDuration(Integer minDuration, boolean setDirty) {
		Integer oldMinDuration = getMinDuration();
		{
			if (new EqualsBuilder().append(oldMinDuration, minDuration).isEquals()) {
				return;
			}
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, SubscriptionProductHistoryModelEnum.MIN_DURATION.getPropertyName());
			}
			this.minDuration = minDuration;

			if (setDirty) {
				ChangeSet.finishChange();
			}
		}
		fireValueChanged(SubscriptionProductHistoryModelEnum.MIN_DURATION, minDuration, oldMinDuration);
	}
	
	private CalendarUnit durationUnit;
	@Override
	public CalendarUnit getDurationUnit() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return durationUnit;
	}
	@Override
	public void setDurationUnit(CalendarUnit durationUnit) {
		{
			setDurationUnit(durationUnit, true);
		}
	}
	private void setDurationUnit(CalendarUnit durationUnit, boolean setDirty) {
		CalendarUnit oldDurationUnit = getDurationUnit();
		{
			if (new EqualsBuilder().append(oldDurationUnit, durationUnit).isEquals()) {
				return;
			}
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, SubscriptionProductHistoryModelEnum.DURATION_UNIT.getPropertyName());
			}
			this.durationUnit = durationUnit;

			if (setDirty) {
				ChangeSet.finishChange();
			}
		}
		fireValueChanged(SubscriptionProductHistoryModelEnum.DURATION_UNIT, durationUnit, oldDurationUnit);
	}
	
	/**
	 * Counted in retentionUnit; follows the same compare, dirty, ChangeSet and event steps as the
	 * other plain values.
	 */
	private Integer retention;
	@Override
	public Integer getRetention() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return retention;
	}
	@Override
	public void setRetention(Integer retention) {
		{
			setRetention(retention, true);
		}
	}
	private void setRetention(Integer retention, boolean setDirty) {
		Integer oldRetention = getRetention();
		{
			if (new EqualsBuilder().append(oldRetention, retention).isEquals()) {
				return;
			}
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, SubscriptionProductHistoryModelEnum.RETENTION.getPropertyName());
			}
			this.retention = retention;

			if (setDirty) {
				ChangeSet.finishChange();
			}
		}
		fireValueChanged(SubscriptionProductHistoryModelEnum.RETENTION, retention, oldRetention);
	}
	
	private CalendarUnit retentionUnit;
	@Override
	public CalendarUnit getRetentionUnit() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return retentionUnit;
	}
	@Override
	public void setRetentionUnit(CalendarUnit retentionUnit) {
		{
			setRetentionUnit(retentionUnit, true);
		}
	}
	private void setRetentionUnit(CalendarUnit retentionUnit, boolean setDirty) {
		CalendarUnit oldRetentionUnit = getRetentionUnit();
		{
			if (new EqualsBuilder().append(oldRetentionUnit, retentionUnit).isEquals()) {
				return;
			}
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, SubscriptionProductHistoryModelEnum.RETENTION_UNIT.getPropertyName());
			}
			this.retentionUnit = retentionUnit;

			if (setDirty) {
				ChangeSet.finishChange();
			}
		}
		fireValueChanged(SubscriptionProductHistoryModelEnum.RETENTION_UNIT, retentionUnit, oldRetentionUnit);
	}
	
	
	/**
	 * Null means "not yet loaded", which differs from an empty set;
	 * isProductEntityRelationsInitialized reports this and setProxy(true) resets it to null.
	 */
	private Set<SubscriptionProductEntityRelationModel> productEntityRelations = (Set<SubscriptionProductEntityRelationModel>)null;
	@Override
	public int countProductEntityRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Lazy load, repeated in each relation accessor: a LinkedHashSet keeps the fetched order,
		// and children are fetched only when the model has an id, so an unsaved model starts with
		// an empty set. A change to this loading must be made in every copy.
		if (productEntityRelations == null) {
			productEntityRelations = new LinkedHashSet<SubscriptionProductEntityRelationModel>();
			if (getId() != null) {
				Collection productEntityRelationsCollection = commonCaller.fetchChildren(this, SubscriptionProductHistoryModelEnum.PRODUCT_ENTITY_RELATIONS.getPropertyName());
				productEntityRelations.addAll(productEntityRelationsCollection);
			}
		}
		return productEntityRelations.size();
	}
	@Override
	public Iterator<SubscriptionProductEntityRelationModel> iterateProductEntityRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (productEntityRelations == null) {
			productEntityRelations = new LinkedHashSet<SubscriptionProductEntityRelationModel>();
			if (getId() != null) {
				Collection productEntityRelationsCollection = commonCaller.fetchChildren(this, SubscriptionProductHistoryModelEnum.PRODUCT_ENTITY_RELATIONS.getPropertyName());
				productEntityRelations.addAll(productEntityRelationsCollection);
			}
		}
		// Returns an iterator over the loaded set after the same proxy and lazy-load steps as the
		// other accessors.
		return new ImmutableIterator<SubscriptionProductEntityRelationModel>(productEntityRelations);
	}
	@Override
	public Iterable<SubscriptionProductEntityRelationModel> iterableProductEntityRelations() {
		// Goes through iterateProductEntityRelations, so proxy fetching and lazy loading happen
		// here too; each call wraps one new iterator for use in a for-each loop.
		return new IteratorIterable<SubscriptionProductEntityRelationModel>(iterateProductEntityRelations());
	}
	@Override
	public void addProductEntityRelation(SubscriptionProductEntityRelationModel productEntityRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (productEntityRelations == null) {
			productEntityRelations = new LinkedHashSet<SubscriptionProductEntityRelationModel>();
			if (getId() != null) {
				Collection productEntityRelationsCollection = commonCaller.fetchChildren(this, SubscriptionProductHistoryModelEnum.PRODUCT_ENTITY_RELATIONS.getPropertyName());
				productEntityRelations.addAll(productEntityRelationsCollection);
			}
		}
		// Adding a relation already in the set, by equals and hashCode, returns with no event and
		// no back-link call.
		if (productEntityRelations.contains(productEntityRelation)) {
			return;
		}
		productEntityRelations.add(productEntityRelation);
		// Unlike the scalar setters, adding a relation neither sets the dirty flag nor opens a
		// ChangeSet change; the event carries the relation as new value and null as old.
		fireValueChanged(SubscriptionProductHistoryModelEnum.PRODUCT_ENTITY_RELATIONS, productEntityRelation, null);
		if (productEntityRelation != null) {
			// Sets the back-link on the relation; if that calls back into this method, the
			// contains check returns at once. A null entry can sit in the set but gets no
			// back-link.
			productEntityRelation.setProductHistory(this);
		}
	}
	@Override
	public void removeProductEntityRelation(SubscriptionProductEntityRelationModel productEntityRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (productEntityRelations == null) {
			productEntityRelations = new LinkedHashSet<SubscriptionProductEntityRelationModel>();
			if (getId() != null) {
				Collection productEntityRelationsCollection = commonCaller.fetchChildren(this, SubscriptionProductHistoryModelEnum.PRODUCT_ENTITY_RELATIONS.getPropertyName());
				productEntityRelations.addAll(productEntityRelationsCollection);
			}
		}
		if (!productEntityRelations.contains(productEntityRelation)) {
			return;
		}
		productEntityRelations.remove(productEntityRelation);
		// Fires the same argument shape as an add, the relation first and null second, so a
		// listener must read the set to tell a removal from an addition.
		fireValueChanged(SubscriptionProductHistoryModelEnum.PRODUCT_ENTITY_RELATIONS, productEntityRelation, null);
		if (productEntityRelation != null) {
			productEntityRelation.setProductHistory(null);
		}
	}
	@Override
	public void clearProductEntityRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (productEntityRelations == null) {
			productEntityRelations = new LinkedHashSet<SubscriptionProductEntityRelationModel>();
			if (getId() != null) {
				Collection productEntityRelationsCollection = commonCaller.fetchChildren(this, SubscriptionProductHistoryModelEnum.PRODUCT_ENTITY_RELATIONS.getPropertyName());
				productEntityRelations.addAll(productEntityRelationsCollection);
			}
		}
		// Copies the members before clearing so their back-links can be reset after the set is
		// empty; only one event, with null for both values, is fired for the whole clear.
		ArrayList<SubscriptionProductEntityRelationModel> oldProductEntityRelations = new ArrayList<SubscriptionProductEntityRelationModel>(productEntityRelations);
		productEntityRelations.clear();
		fireValueChanged(SubscriptionProductHistoryModelEnum.PRODUCT_ENTITY_RELATIONS, null, null);
		
		Iterator<SubscriptionProductEntityRelationModel> it = oldProductEntityRelations.iterator();
		while (it.hasNext()) {
			SubscriptionProductEntityRelationModel oldProductEntityRelation = it.next();
			if (oldProductEntityRelation != null) {
				// Resetting each former relation's back-link to null keeps both sides consistent;
				// null entries in the copy are skipped.
				oldProductEntityRelation.setProductHistory(null);
			}
		}
	}
	@Override
	public boolean isProductEntityRelationsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (productEntityRelations == null) {
			productEntityRelations = new LinkedHashSet<SubscriptionProductEntityRelationModel>();
			if (getId() != null) {
				Collection productEntityRelationsCollection = commonCaller.fetchChildren(this, SubscriptionProductHistoryModelEnum.PRODUCT_ENTITY_RELATIONS.getPropertyName());
				productEntityRelations.addAll(productEntityRelationsCollection);
			}
		}
		return productEntityRelations.isEmpty();
	}
	@Override
	public boolean containsProductEntityRelation(SubscriptionProductEntityRelationModel productEntityRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (productEntityRelations == null) {
			productEntityRelations = new LinkedHashSet<SubscriptionProductEntityRelationModel>();
			if (getId() != null) {
				Collection productEntityRelationsCollection = commonCaller.fetchChildren(this, SubscriptionProductHistoryModelEnum.PRODUCT_ENTITY_RELATIONS.getPropertyName());
				productEntityRelations.addAll(productEntityRelationsCollection);
			}
		}
		return productEntityRelations.contains(productEntityRelation);
	}
	@Override
	public boolean isProductEntityRelationsInitialized() {
		// Reports load state only and never fetches, so it is usable on a proxy without triggering
		// server calls.
		return productEntityRelations != null;
	}
	/**
	 * Loads relations for many histories with one server call instead of one call per history;
	 * this overload skips histories already loaded.
	 */
	public static void attachProductEntityRelations(Collection<? extends SubscriptionProductHistoryModel> parents) {
		attachProductEntityRelations(parents, false);
	}
	public static void attachProductEntityRelations(Collection<? extends SubscriptionProductHistoryModel> parents, boolean forced) {
		// A HashSet, so the same parent listed twice is fetched and reset once.
		Set<SubscriptionProductHistoryModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (SubscriptionProductHistoryModel parent : parents) {
			// Parents that are null, unsaved (no id) or not of this implementation class are
			// skipped silently.
			if (parent != null && parent.getId() != null) {
				if (parent instanceof SubscriptionProductHistoryModelImpl) {
					SubscriptionProductHistoryModelImpl parentImpl = (SubscriptionProductHistoryModelImpl) parent;
					// Proxies are fetched before the loaded-check, so the check sees the relation
					// state as it stands after loading.
					if (parent.isProxy()) {
						parentImpl.commonCaller.fetchModel(parentImpl);
					}
					// Without forced, parents whose relations are already loaded are left
					// untouched; with forced, they are reloaded and their current contents
					// discarded.
					if (!forced) { 
						if (parentImpl.productEntityRelations != null) {
							continue;
						}
					}
					filteredParents.add(parentImpl);
					if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					} else {
						// All parents must share one caller because a single batch request is
						// sent; a second caller instance makes this throw a RuntimeException with
						// no message.
						if (commonCaller != parentImpl.commonCaller) {
							throw new RuntimeException();
						}
					}
				}
			}
		}
		// commonCaller is set whenever filteredParents has an entry, so the batch call only runs
		// when there is at least one parent.
		if (!filteredParents.isEmpty()) {
			Collection<SubscriptionProductEntityRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, SubscriptionProductHistoryModelEnum.PRODUCT_ENTITY_RELATIONS.getPropertyName());
			// Every selected parent gets a fresh empty set before distribution, so a parent with
			// no children ends up loaded and empty rather than null.
			filteredParents.forEach(filteredParent -> filteredParent.productEntityRelations = new LinkedHashSet<>());
			children.forEach(child -> {
				// Each child is routed by its own product history link; a child whose parent is
				// null or whose parent's set is still null is dropped.
				SubscriptionProductHistoryModelImpl parentImpl = (SubscriptionProductHistoryModelImpl)child.getProductHistory();
				if (parentImpl != null && parentImpl.productEntityRelations != null) {
					parentImpl.productEntityRelations.add(child);
				}
			});
		}
	}
	
	/**
	 * Two-way link like product, maintained through removeProductHistorie and addProductHistorie
	 * in the same order: detach old, store, fire the event, attach new.
	 */
	private PremiumModel premium;
	@Override
	public PremiumModel getPremium() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return premium;
	}
	@Override
	public void setPremium(PremiumModel premium) {
		{
			setPremium(premium, true);
		}
	}
	private void setPremium(PremiumModel premium, boolean setDirty) {
		PremiumModel oldPremium = getPremium();
		{
			if (oldPremium == premium) {
				return;
			}
			if (oldPremium != null) {
				oldPremium.removeProductHistorie(this);
			}
			if (setDirty) {
				setDirty(true);
				ChangeSet.startChange(this, SubscriptionProductHistoryModelEnum.PREMIUM.getPropertyName());
			}
			this.premium = premium;

			if (setDirty) {
				ChangeSet.finishChange();
			}
		}
		fireValueChanged(SubscriptionProductHistoryModelEnum.PREMIUM, premium, oldPremium);
		if (this.premium != null) {
			this.premium.addProductHistorie(this);
		}
	}
	
	
	
	
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			// Turning back into a proxy drops the loaded relations so the next access fetches them
			// again; becoming a full model leaves them as they are.
			this.productEntityRelations = (Set<SubscriptionProductEntityRelationModel>)null;
		}
	}
	
	@Override
	protected void updateByDto(SubscriptionProductHistoryFullDto subscriptionProductHistoryDto) {
		this.validFrom = subscriptionProductHistoryDto.getValidFrom();
		this.product = (SubscriptionProductModel)getModelCache().getModel(subscriptionProductHistoryDto.getProduct());
		this.price = subscriptionProductHistoryDto.getPrice();
		this.cancellationPeriod = subscriptionProductHistoryDto.getCancellationPeriod();
		this.cancellationPeriodUnit = subscriptionProductHistoryDto.getCancellationPeriodUnit();
		this.minDuration = subscriptionProductHistoryDto.getMinDuration();
		this.durationUnit = subscriptionProductHistoryDto.getDurationUnit();
		this.retention = subscriptionProductHistoryDto.getRetention();
		this.retentionUnit = subscriptionProductHistoryDto.getRetentionUnit();
		{
			// When the DTO carries relations, only an empty set is prepared or the existing one
			// cleared; the models are filled in by updateMasterRelationsByDto. A null array leaves
			// the field unchanged here.
			SubscriptionProductEntityRelationDto[] productEntityRelations = subscriptionProductHistoryDto.getProductEntityRelations();
			if (productEntityRelations != null) {
				if (this.productEntityRelations == null) {
					this.productEntityRelations = new LinkedHashSet<SubscriptionProductEntityRelationModel>();
				} else {
					this.productEntityRelations.clear();;
				}	
			}
		}
		this.premium = (PremiumModel)getModelCache().getModel(subscriptionProductHistoryDto.getPremium());
	}
	@Override
	protected void updateMasterRelationsByDto(SubscriptionProductHistoryFullDto subscriptionProductHistoryDto) {
		{
			SubscriptionProductEntityRelationDto[] productEntityRelations = subscriptionProductHistoryDto.getProductEntityRelations();
			// Relation DTOs are turned into models through the model cache in array order; a null
			// array sets the field back to null, so the next access lazily fetches instead of
			// trusting stale contents.
			if (productEntityRelations != null) {
				if (this.productEntityRelations == null) {
					this.productEntityRelations = new LinkedHashSet<SubscriptionProductEntityRelationModel>();
				} else {
					this.productEntityRelations.clear();;
				}	
				for (SubscriptionProductEntityRelationDto productEntityRelationDto: productEntityRelations) {
					SubscriptionProductEntityRelationModel productEntityRelationModel = (SubscriptionProductEntityRelationModel)getModelCache().getModel(productEntityRelationDto);
					this.productEntityRelations.add(productEntityRelationModel);
				}
				
			} else {
				this.productEntityRelations = null;
			}
		}
	}
	@Override
	protected void checkStaleByDto(SubscriptionProductHistoryFullDto subscriptionProductHistoryDto) throws StaleStateException {
		{
			SubscriptionProductDto productDto = subscriptionProductHistoryDto.getProduct();
			if (productDto != null) {
				if (productDto.getId() != null) {
					SubscriptionProductModelImpl productModel = (SubscriptionProductModelImpl)getModelCache().getModel(SubscriptionProductModel.class, productDto.getId());
					if (productModel != null) {
						productModel.checkStaleState(productDto);
					}
				}
			}
		}
		{
			SubscriptionProductEntityRelationDto[] productEntityRelationDtos = subscriptionProductHistoryDto.getProductEntityRelations();
			if (productEntityRelationDtos != null) {
				for (SubscriptionProductEntityRelationDto productEntityRelationDto: productEntityRelationDtos) {
					SubscriptionProductEntityRelationModelImpl productEntityRelationModel = (SubscriptionProductEntityRelationModelImpl)getModelCache().getModel(SubscriptionProductEntityRelationModel.class, productEntityRelationDto.getId());
					if (productEntityRelationModel != null) {
						productEntityRelationModel.checkStaleState(productEntityRelationDto);
					}
				}
			}
		}
		{
			PremiumDto premiumDto = subscriptionProductHistoryDto.getPremium();
			if (premiumDto != null) {
				if (premiumDto.getId() != null) {
					PremiumModelImpl premiumModel = (PremiumModelImpl)getModelCache().getModel(PremiumModel.class, premiumDto.getId());
					if (premiumModel != null) {
						premiumModel.checkStaleState(premiumDto);
					}
				}
			}
		}
	}

	@Override
	public SubscriptionProductHistoryFullDto createDto() {
		Long id = getId();
		SubscriptionProductHistoryFullDto subscriptionProductHistoryDto;
		// An unsaved model is identified by its temporary UUID; a saved one by id plus version.
		if (id == null) {
			subscriptionProductHistoryDto = new SubscriptionProductHistoryFullDto(getTempUUID());
		} else {
			subscriptionProductHistoryDto = new SubscriptionProductHistoryFullDto(id, getVersion());
		}
		// Getters are used instead of fields, so a proxy loads its state before being serialized.
		subscriptionProductHistoryDto.setValidFrom(getValidFrom());
		{
			SubscriptionProductModelImpl product = (SubscriptionProductModelImpl)getProduct();
			if (product != null) {
				// Linked product and premium are sent only as proxy DTOs carrying their identity;
				// the relation set is not written into the DTO at all.
				subscriptionProductHistoryDto.setProduct(product.createProxy());
			}
		}
		subscriptionProductHistoryDto.setPrice(getPrice());
		subscriptionProductHistoryDto.setCancellationPeriod(getCancellationPeriod());
		subscriptionProductHistoryDto.setCancellationPeriodUnit(getCancellationPeriodUnit());
		subscriptionProductHistoryDto.setMinDuration(getMinDuration());
		subscriptionProductHistoryDto.setDurationUnit(getDurationUnit());
		subscriptionProductHistoryDto.setRetention(getRetention());
		subscriptionProductHistoryDto.setRetentionUnit(getRetentionUnit());
		{
			PremiumModelImpl premium = (PremiumModelImpl)getPremium();
			if (premium != null) {
				subscriptionProductHistoryDto.setPremium(premium.createProxy());
			}
		}
		return subscriptionProductHistoryDto;
	}
	@Override
	public SubscriptionProductHistoryProxyDto createProxy() {
		// Carries identity only, temporary UUID or id plus version, with none of the field values.
		Long id = getId();
		SubscriptionProductHistoryProxyDto subscriptionProductHistoryDto;
		if (id == null) {
			subscriptionProductHistoryDto = new SubscriptionProductHistoryProxyDto(getTempUUID());
		} else {
			subscriptionProductHistoryDto = new SubscriptionProductHistoryProxyDto(id, getVersion());
		}
		return subscriptionProductHistoryDto;
	}

}
