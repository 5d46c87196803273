/*
 * Client-side model of one product history entry: a dated set of price, period and unit values
 * tied to a product and a premium, plus a lazily loaded set of product-entity relations. A model
 * may start as a proxy holding only its identity; each getter first calls commonCaller.fetchModel
 * so the full state is loaded before a field is read. Public setters record a dirty flag and a
 * ChangeSet entry around the field write, then fire a value-change event, while updateByDto and
 * updateMasterRelationsByDto fill fields directly from a server DTO without any of that. createDto
 * and createProxy turn the model back into DTOs, with related models sent only as proxies.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.subscription.PremiumDto;
import de.alrevio.peppergis.dto.subscription.ProductDto;
import de.alrevio.peppergis.dto.subscription.ProductEntityRelationDto;
import de.alrevio.peppergis.dto.subscription.ProductHistoryFullDto;
import de.alrevio.peppergis.dto.subscription.ProductHistoryProxyDto;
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

public class ProductHistoryModelImpl extends AbstractModel<ProductHistoryFullDto, ProductHistoryProxyDto> implements ProductHistoryModel{



	/**
	 * Each constant's property name is the key passed to ChangeSet.startChange, fireValueChanged
	 * and commonCaller.fetchChildren, so renaming one changes what those callers see.
	 */
	public enum ProductHistoryModelEnum {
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

		ProductHistoryModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}



	/**
	 * A model built without an id opens and closes a ChangeSet change with a null property name
	 * and sets no fields, so every value starts as null.
	 */
	public ProductHistoryModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	/**
	 * Models built with an id and caller can be proxies that fetch their state on first access
	 * through commonCaller.
	 */
	public ProductHistoryModelImpl(Long Id, CommonCaller commonCaller) {
		super(Id, commonCaller);
	}



	private Date validFrom;

	@Override
	public Date getValidFrom() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return validFrom;
	}

	@Override
	public void setValidFrom(Date validFrom) {
		setValidFrom(validFrom, true);
	}

	/**
	 * Reading the old value through getValidFrom rather than the field forces a proxy to load
	 * first, so the comparison is against server state. EqualsBuilder treats two nulls as equal,
	 * so setting null over null is a no-op with no event. With setDirty false, only the field
	 * write and the event happen, and no ChangeSet entry is made.
	 */
	private void setValidFrom(Date validFrom, boolean setDirty) {

		final Date oldValidFrom = getValidFrom();
		if (new EqualsBuilder().append(oldValidFrom, validFrom).isEquals()) {
			return;
		}
			
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ProductHistoryModelEnum.VALID_FROM.getPropertyName());
		}
		// The write sits between startChange and finishChange so that ChangeSet attributes it to
		// the validFrom property of this model.
		this.validFrom = validFrom;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		// The event fires after the ChangeSet is closed and carries the new value first, then the
		// old one.
		fireValueChanged(ProductHistoryModelEnum.VALID_FROM, validFrom, oldValidFrom);
	}	

	private ProductModel product;

	@Override
	public ProductModel getProduct() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return product;
	}

	@Override
	public void setProduct(ProductModel product) {
		setProduct(product, true);
	}
	/**
	 * Unlike the scalar setters, this one compares by identity, so an equal but distinct
	 * ProductModel instance is treated as a change. The old product is unlinked before the field
	 * changes and the new one is linked only after the event, which keeps both sides of the
	 * relation in step. If addHistorie calls back into setProduct with this same product, the
	 * identity check returns at once and stops the loop.
	 */
	private void setProduct(ProductModel product, boolean setDirty) {

		final ProductModel oldProduct = getProduct();
		if (oldProduct == product) {
			return;
		}
		
		if (oldProduct != null) {
			oldProduct.removeHistorie(this); 
		}
			
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ProductHistoryModelEnum.PRODUCT.getPropertyName());
		}
		this.product = product;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(ProductHistoryModelEnum.PRODUCT, product, oldProduct);
		
		// The field is read again rather than the parameter, so the link uses whatever value is
		// stored after the event has fired.
		if (this.product != null) {
			this.product.addHistorie(this);
		}
	}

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
		setPrice(price, true);
	}

	/**
	 * Same flow as setValidFrom: the old value is loaded through the getter, an equal value
	 * returns early, and otherwise the write is wrapped in a ChangeSet entry before the event.
	 */
	private void setPrice(Integer price, boolean setDirty) {

		final Integer oldPrice = getPrice();
		if (new EqualsBuilder().append(oldPrice, price).isEquals()) {
			return;
		}
			
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ProductHistoryModelEnum.PRICE.getPropertyName());
		}
		this.price = price;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(ProductHistoryModelEnum.PRICE, price, oldPrice);
	}	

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
		setCancellationPeriod(cancellationPeriod, true);
	}

	/**
	 * Follows the setValidFrom pattern for the cancellation period count; its unit lives in a
	 * separate field with its own setter.
	 */
	private void setCancellationPeriod(Integer cancellationPeriod, boolean setDirty) {

		final Integer oldCancellationPeriod = getCancellationPeriod();
		if (new EqualsBuilder().append(oldCancellationPeriod, cancellationPeriod).isEquals()) {
			return;
		}
			
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ProductHistoryModelEnum.CANCELLATION_PERIOD.getPropertyName());
		}
		this.cancellationPeriod = cancellationPeriod;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(ProductHistoryModelEnum.CANCELLATION_PERIOD, cancellationPeriod, oldCancellationPeriod);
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
		setCancellationPeriodUnit(cancellationPeriodUnit, true);
	}

	/**
	 * The unit is compared with EqualsBuilder like the other scalars, so the same enum constant or
	 * two nulls produce no event.
	 */
	private void setCancellationPeriodUnit(CalendarUnit cancellationPeriodUnit, boolean setDirty) {

		final CalendarUnit oldCancellationPeriodUnit = getCancellationPeriodUnit();
		if (new EqualsBuilder().append(oldCancellationPeriodUnit, cancellationPeriodUnit).isEquals()) {
			return;
		}
			
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ProductHistoryModelEnum.CANCELLATION_PERIOD_UNIT.getPropertyName());
		}
		this.cancellationPeriodUnit = cancellationPeriodUnit;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(ProductHistoryModelEnum.CANCELLATION_PERIOD_UNIT, cancellationPeriodUnit, oldCancellationPeriodUnit);
	}	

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
		setMinDuration(minDuration, true);
	}

	/**
	 * Follows the setValidFrom pattern; the duration count and durationUnit are set and tracked
	 * independently.
	 */
	private void setMinDuration(Integer minDuration, boolean setDirty) {

		final Integer oldMinDuration = getMinDuration();
		if (new EqualsBuilder().append(oldMinDuration, minDuration).isEquals()) {
			return;
		}
			
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ProductHistoryModelEnum.MIN_DURATION.getPropertyName());
		}
		this.minDuration = minDuration;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(ProductHistoryModelEnum.MIN_DURATION, minDuration, oldMinDuration);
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
		setDurationUnit(durationUnit, true);
	}

	/**
	 * A change of unit alone records its own ChangeSet entry and event, separate from minDuration.
	 */
	private void setDurationUnit(CalendarUnit durationUnit, boolean setDirty) {

		final CalendarUnit oldDurationUnit = getDurationUnit();
		if (new EqualsBuilder().append(oldDurationUnit, durationUnit).isEquals()) {
			return;
		}
			
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ProductHistoryModelEnum.DURATION_UNIT.getPropertyName());
		}
		this.durationUnit = durationUnit;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(ProductHistoryModelEnum.DURATION_UNIT, durationUnit, oldDurationUnit);
	}	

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
		setRetention(retention, true);
	}

	/**
	 * Follows the setValidFrom pattern for the retention count; retentionUnit is a separate
	 * property.
	 */
	private void setRetention(Integer retention, boolean setDirty) {

		final Integer oldRetention = getRetention();
		if (new EqualsBuilder().append(oldRetention, retention).isEquals()) {
			return;
		}
			
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ProductHistoryModelEnum.RETENTION.getPropertyName());
		}
		this.retention = retention;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(ProductHistoryModelEnum.RETENTION, retention, oldRetention);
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
		setRetentionUnit(retentionUnit, true);
	}

	/**
	 * Follows the setValidFrom pattern for the retention unit.
	 */
	private void setRetentionUnit(CalendarUnit retentionUnit, boolean setDirty) {

		final CalendarUnit oldRetentionUnit = getRetentionUnit();
		if (new EqualsBuilder().append(oldRetentionUnit, retentionUnit).isEquals()) {
			return;
		}
			
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ProductHistoryModelEnum.RETENTION_UNIT.getPropertyName());
		}
		this.retentionUnit = retentionUnit;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(ProductHistoryModelEnum.RETENTION_UNIT, retentionUnit, oldRetentionUnit);
	}	

    /**
     * Null means the relations have not been loaded yet, while an empty set means they were loaded
     * and there are none. LinkedHashSet keeps insertion order and drops duplicate entries.
     */
    private Set<ProductEntityRelationModel> productEntityRelations = null;

    @Override
    public int countProductEntityRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Lazy load: a model without an id gets an empty set without asking the server, because
		// there are no stored children to fetch. Every accessor below repeats this block, so the
		// first one called does the load.
		if (productEntityRelations == null) {
			productEntityRelations = new LinkedHashSet<>();
			if (getId() != null) {
				final Collection productEntityRelationsCollection = commonCaller.fetchChildren(this,
						ProductHistoryModelEnum.PRODUCT_ENTITY_RELATIONS.getPropertyName());
				productEntityRelations.addAll(productEntityRelationsCollection);
			}
		}
		return productEntityRelations.size();
    }

    @Override
    public Iterator<ProductEntityRelationModel> iterateProductEntityRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (productEntityRelations == null) {
			productEntityRelations = new LinkedHashSet<>();
			if (getId() != null) {
				final Collection productEntityRelationsCollection = commonCaller.fetchChildren(this,
						ProductHistoryModelEnum.PRODUCT_ENTITY_RELATIONS.getPropertyName());
				productEntityRelations.addAll(productEntityRelationsCollection);
			}
		}
		// The set is returned through an ImmutableIterator, so callers can only change it through
		// the add, remove and clear methods.
		return new ImmutableIterator<>(productEntityRelations);
    }

    @Override
    public Iterable<ProductEntityRelationModel> iterableProductEntityRelations() {
        // Wraps a fresh iterator each time this is called, so each call triggers the same lazy
        // load as iterateProductEntityRelations.
        return new IteratorIterable<>(iterateProductEntityRelations());
    }
    
    @Override
    public void addProductEntityRelation(ProductEntityRelationModel productEntityRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (productEntityRelations == null) {
			productEntityRelations = new LinkedHashSet<>();
			if (getId() != null) {
				final Collection productEntityRelationsCollection = commonCaller.fetchChildren(this,
						ProductHistoryModelEnum.PRODUCT_ENTITY_RELATIONS.getPropertyName());
				productEntityRelations.addAll(productEntityRelationsCollection);
			}
		}
		
		// A relation already in the set returns early with no event and no back-link update. A
		// null argument can be stored once; it fires the event but skips setProductHistory.
		if (productEntityRelations.contains(productEntityRelation)) {
			return;
		}
	
		// Adding to the collection neither sets the dirty flag nor opens a ChangeSet entry; only
		// the event fires, with the added relation as the new value and null as the old.
		productEntityRelations.add(productEntityRelation);
		fireValueChanged(ProductHistoryModelEnum.PRODUCT_ENTITY_RELATIONS, productEntityRelation, null);
		if (productEntityRelation != null) {
			// The back-reference is set after the event, so listeners see the set already
			// containing the relation.
			productEntityRelation.setProductHistory(this);
		}
    }

    @Override
	public void removeProductEntityRelation(ProductEntityRelationModel productEntityRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (productEntityRelations == null) {
			productEntityRelations = new LinkedHashSet<>();
			if (getId() != null) {
				final Collection productEntityRelationsCollection = commonCaller.fetchChildren(this,
						ProductHistoryModelEnum.PRODUCT_ENTITY_RELATIONS.getPropertyName());
				productEntityRelations.addAll(productEntityRelationsCollection);
			}
		}
		if (!productEntityRelations.contains(productEntityRelation)) {
			return;
		}	
		productEntityRelations.remove(productEntityRelation);

		// The event uses the same shape as for an add, with the removed relation as the new value
		// and null as old, so listeners cannot tell add from remove by the arguments.
		fireValueChanged(ProductHistoryModelEnum.PRODUCT_ENTITY_RELATIONS, productEntityRelation, null);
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
			productEntityRelations = new LinkedHashSet<>();
			if (getId() != null) {
				final Collection productEntityRelationsCollection = commonCaller.fetchChildren(this,
						ProductHistoryModelEnum.PRODUCT_ENTITY_RELATIONS.getPropertyName());
				productEntityRelations.addAll(productEntityRelationsCollection);
			}
		}
		// A copy is taken before clearing so that each former relation can still have its
		// back-reference reset after the set is empty.
		final ArrayList<ProductEntityRelationModel> oldProductEntityRelations = new ArrayList<>(productEntityRelations);
		productEntityRelations.clear(); 
		// A single event with null for both values stands for the whole clear, rather than one
		// event per removed relation.
		fireValueChanged(ProductHistoryModelEnum.PRODUCT_ENTITY_RELATIONS, null, null);
		for (ProductEntityRelationModel oldProductEntityRelation : oldProductEntityRelations) {
			if (oldProductEntityRelation != null) {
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
			productEntityRelations = new LinkedHashSet<>();
			if (getId() != null) {
				final Collection productEntityRelationsCollection = commonCaller.fetchChildren(this,
						ProductHistoryModelEnum.PRODUCT_ENTITY_RELATIONS.getPropertyName());
				productEntityRelations.addAll(productEntityRelationsCollection);
			}
		}
        return productEntityRelations.isEmpty();
    }

    @Override
    public boolean containsProductEntityRelation(ProductEntityRelationModel productEntityRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (productEntityRelations == null) {
			productEntityRelations = new LinkedHashSet<>();
			if (getId() != null) {
				final Collection productEntityRelationsCollection = commonCaller.fetchChildren(this,
						ProductHistoryModelEnum.PRODUCT_ENTITY_RELATIONS.getPropertyName());
				productEntityRelations.addAll(productEntityRelationsCollection);
			}
		}
        return productEntityRelations.contains(productEntityRelation);
    }

	/**
	 * Reports load state without triggering a fetch, unlike every other collection accessor.
	 */
	@Override
	public boolean isProductEntityRelationsInitialized() {
		return productEntityRelations != null;
	}

	/**
	 * Loads relations only for parents whose set is still unloaded.
	 */
	public static void attachProductEntityRelations(final Collection<? extends ProductHistoryModel> parents) {
		attachProductEntityRelations(parents, false);
}

    /**
     * Batch load: one server call fills the relation sets of many parents. Parents that are null,
     * have no id or are not ProductHistoryModelImpl are skipped, proxies are fetched first, and a
     * parent is included when forced is true or its set is null. For example, among three parents
     * where one has no id and one is already loaded, only the third is fetched unless forced is
     * true, in which case two are.
     */
    public static void attachProductEntityRelations(final Collection<? extends ProductHistoryModel> parents, boolean forced) {
		final Set<ProductHistoryModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (ProductHistoryModel parent : parents) {
			if (parent != null) {
				final Long parentId = parent.getId();
				if (parentId != null) {
					if (parent instanceof ProductHistoryModelImpl) {
						final ProductHistoryModelImpl parentImpl = (ProductHistoryModelImpl)parent;
						if (parent.isProxy()) {
							parentImpl.commonCaller.fetchModel(parentImpl);
						}
						if (forced || (parentImpl.productEntityRelations == null)) {
							filteredParents.add(parentImpl);
							// All selected parents must share one CommonCaller, since the children
							// come from a single fetchChildrenByParents call; a second, different
							// caller raises a RuntimeException.
							if (commonCaller == null) {
								commonCaller = parentImpl.commonCaller;
							}
							else if (commonCaller != parentImpl.commonCaller) {
								throw new RuntimeException();
							}
						}
					}
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			final Collection<ProductEntityRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents,
				ProductHistoryModelEnum.PRODUCT_ENTITY_RELATIONS.getPropertyName());
			// Each selected parent gets a fresh empty set before distribution, so with forced true
			// the earlier content is replaced, and a parent with no children still ends up loaded
			// rather than null.
			filteredParents.forEach(parent -> ((ProductHistoryModelImpl)parent).productEntityRelations = new LinkedHashSet<>());
			children.forEach(child-> {
				// Children are sorted to parents by each child's own getProductHistory, not by the
				// order of the request, and go to any parent whose set is non-null.
				final ProductHistoryModelImpl parent = ((ProductHistoryModelImpl)child.getProductHistory());
				if (parent != null && parent.productEntityRelations != null)
					parent.productEntityRelations.add(child);});
		}
	}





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
		setPremium(premium, true);
	}
	/**
	 * Mirrors setProduct: identity comparison, unlink from the old premium before the write, and
	 * link to the new one after the event through addProductHistorie.
	 */
	private void setPremium(PremiumModel premium, boolean setDirty) {

		final PremiumModel oldPremium = getPremium();
		if (oldPremium == premium) {
			return;
		}
		
		if (oldPremium != null) {
			oldPremium.removeProductHistorie(this); 
		}
			
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ProductHistoryModelEnum.PREMIUM.getPropertyName());
		}
		this.premium = premium;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(ProductHistoryModelEnum.PREMIUM, premium, oldPremium);
		
		if (this.premium != null) {
			this.premium.addProductHistorie(this);
		}
	}

	/**
	 * Turning the model back into a proxy drops the loaded relations, so the next accessor reloads
	 * them along with the rest of the state.
	 */
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			productEntityRelations = null;
		}
	}

	/**
	 * Fields are assigned directly instead of through the setters, so loading from the server sets
	 * no dirty flag, records no ChangeSet entry, fires no events and does not touch the back-links
	 * on product or premium. Product and premium are resolved to cached models from their DTOs.
	 */
	@Override
	protected void updateByDto(ProductHistoryFullDto productHistoryDto) {

		this.validFrom = productHistoryDto.getValidFrom();
		this.product = (ProductModel)getModelCache().getModel(productHistoryDto.getProduct());
		this.price = productHistoryDto.getPrice();
		this.cancellationPeriod = productHistoryDto.getCancellationPeriod();
		this.cancellationPeriodUnit = productHistoryDto.getCancellationPeriodUnit();
		this.minDuration = productHistoryDto.getMinDuration();
		this.durationUnit = productHistoryDto.getDurationUnit();
		this.retention = productHistoryDto.getRetention();
		this.retentionUnit = productHistoryDto.getRetentionUnit();
	
	// Here the relation set is only reset to empty when the DTO carries an array;
	// updateMasterRelationsByDto fills it. With a null array the current set, loaded or not, is
	// left as it was.
	ProductEntityRelationDto[] productEntityRelations = productHistoryDto.getProductEntityRelations();
	if (productEntityRelations != null) {
		if (this.productEntityRelations == null) {
			this.productEntityRelations = new LinkedHashSet<>();
		}
		else {
			this.productEntityRelations.clear();
		}
	}
		this.premium = (PremiumModel)getModelCache().getModel(productHistoryDto.getPremium());
	}

	/**
	 * Fills the relation set from the DTO array by resolving each element through the model cache.
	 * A null array sets the field back to null, so the relations count as unloaded and will be
	 * fetched lazily on next access.
	 */
	@Override
	protected void updateMasterRelationsByDto(ProductHistoryFullDto productHistoryDto) {
		ProductEntityRelationDto[] productEntityRelations = productHistoryDto.getProductEntityRelations();
		if (productEntityRelations != null) {
			if (this.productEntityRelations == null) {
				this.productEntityRelations = new LinkedHashSet<>();
			}
			else {
				this.productEntityRelations.clear();
			}
			for (ProductEntityRelationDto productEntityRelationDto : productEntityRelations) {
				ProductEntityRelationModel productEntityRelationModel = (ProductEntityRelationModel)getModelCache().getModel(productEntityRelationDto);
				this.productEntityRelations.add(productEntityRelationModel);
			}
		}
		else {
			this.productEntityRelations = null;
		}
	}

	/**
	 * Before this model takes the DTO's state, each related model already in the cache checks its
	 * own DTO for staleness and may throw StaleStateException. Related DTOs without an id or not
	 * in the cache are skipped.
	 */
	@Override
	protected void checkStaleByDto(ProductHistoryFullDto productHistoryDto) throws StaleStateException {
			
		ProductDto productDto = productHistoryDto.getProduct();
		if (productDto != null && productDto.getId() != null) {
			ProductModelImpl productModel = (ProductModelImpl)getModelCache().getModel(ProductModel.class, productDto.getId());
			if (productModel != null) {
				productModel.checkStaleState(productDto);
			}
		}

		ProductEntityRelationDto[] productEntityRelationDtos = productHistoryDto.getProductEntityRelations();
		if (productEntityRelationDtos != null) {
			for (ProductEntityRelationDto productEntityRelationDto : productEntityRelationDtos) {
				// Relation DTOs are looked up by id without a null check, unlike the product and
				// premium lookups above and below.
				ProductEntityRelationModelImpl productEntityRelationModel = (ProductEntityRelationModelImpl)getModelCache().getModel(ProductEntityRelationModel.class, productEntityRelationDto.getId());
				if (productEntityRelationModel != null) {
					productEntityRelationModel.checkStaleState(productEntityRelationDto);
				}
			}
		}

		PremiumDto premiumDto = productHistoryDto.getPremium();
		if (premiumDto != null && premiumDto.getId() != null) {
			PremiumModelImpl premiumModel = (PremiumModelImpl)getModelCache().getModel(PremiumModel.class, premiumDto.getId());
			if (premiumModel != null) {
				premiumModel.checkStaleState(premiumDto);
			}
		}
	}




	/**
	 * An unsaved model is identified by its temporary UUID, a saved one by id and version. Getters
	 * are used rather than fields, so a proxy loads its state before the DTO is built.
	 */
	@Override
	public ProductHistoryFullDto createDto() {
		ProductHistoryFullDto productHistoryDto;
		Long id = getId();
		if (id == null) {
			productHistoryDto = new ProductHistoryFullDto(getTempUUID());
		}
		else {
			productHistoryDto = new ProductHistoryFullDto(id, getVersion());
		}
		
		productHistoryDto.setValidFrom(getValidFrom());
		ProductModelImpl product = (ProductModelImpl) getProduct();
		if (product != null) {
			// Related product and premium are sent as proxy DTOs carrying only identity, not their
			// full state.
			productHistoryDto.setProduct(product.createProxy());
		}

		productHistoryDto.setPrice(getPrice());
		productHistoryDto.setCancellationPeriod(getCancellationPeriod());
		productHistoryDto.setCancellationPeriodUnit(getCancellationPeriodUnit());
		productHistoryDto.setMinDuration(getMinDuration());
		productHistoryDto.setDurationUnit(getDurationUnit());
		productHistoryDto.setRetention(getRetention());
		// The relation collection is not written into the DTO, so adding or removing relations is
		// not carried by this DTO.
		productHistoryDto.setRetentionUnit(getRetentionUnit());
		PremiumModelImpl premium = (PremiumModelImpl) getPremium();
		if (premium != null) {
			productHistoryDto.setPremium(premium.createProxy());
		}

		return productHistoryDto;
	}
	
	/**
	 * The proxy DTO carries only identity: the temporary UUID when there is no id yet, otherwise
	 * the id and version.
	 */
	@Override
	public ProductHistoryProxyDto createProxy() {
		ProductHistoryProxyDto productHistoryDto;
		Long id = getId();
		if (id == null) {
			productHistoryDto = new ProductHistoryProxyDto(getTempUUID());
		}
		else {
			productHistoryDto = new ProductHistoryProxyDto(id, getVersion());
		}
		return productHistoryDto;
	}
	
}
