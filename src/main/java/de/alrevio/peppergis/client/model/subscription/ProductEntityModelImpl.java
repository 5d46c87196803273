/*
 * Client-side model of a product entity, holding four scalar fields and two lazily loaded child
 * sets: relations and histories. Each read first asks the shared commonCaller to fetch the model
 * when it is a proxy. The child sets are fetched on first access and kept until setProxy(true)
 * discards them. Scalar setters wrap each write in a ChangeSet change and fire a value-changed
 * event, while the add, remove and clear methods keep each child's back-reference to this entity
 * in step. Static attach methods load children for many parents in one call, and the DTO methods
 * copy state to and from the full and proxy DTOs.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.subscription.ProductEntityFullDto;
import de.alrevio.peppergis.dto.subscription.ProductEntityHistoryDto;
import de.alrevio.peppergis.dto.subscription.ProductEntityProxyDto;
import de.alrevio.peppergis.dto.subscription.ProductEntityRelationDto;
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

/**
 * Client Side Model Implementation for: ProductEntity
 *
 */
public class ProductEntityModelImpl extends AbstractModel<ProductEntityFullDto, ProductEntityProxyDto> implements ProductEntityModel {

    /**
     * Maps each property to the string name used in three places: as the ChangeSet property key,
     * as the child-collection key for fetchChildren and fetchChildrenByParents, and as the event
     * key passed to fireValueChanged.
     */
    public static enum ProductEntityModelEnum {

        NAME("name"),

        TOKEN("token"),

        VALID_FROM("validFrom"),

        VALID_TO("validTo"),

        PRODUCT_ENTITY_RELATIONS("productEntityRelations"),

        HISTORIES("histories")

        ;
        private String propertyName;

        ProductEntityModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    private String name;

    private String token;

    private Date validFrom;

    private Date validTo;

    /**
     * Creates a new, unsaved entity with no id; the empty start/finish pair with a null property
     * name registers the whole object in the ChangeSet rather than a single field. With no id, the
     * child-set methods never fetch from the server and start from empty sets.
     */
    public ProductEntityModelImpl() {
        // create new entity
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Builds a model bound to an existing id and to the caller that later fetches its data and
     * children.
     */
    public ProductEntityModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    /**
     * When the model is still a proxy, fetchModel is called first so the returned field holds
     * loaded data rather than the unset default; the other three getters follow the same pattern.
     */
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
     * When setDirty is true, marks the model dirty and records the write inside a ChangeSet
     * change; the public setter always passes true. The old value is read through getName so a
     * proxy is fetched before comparing. EqualsBuilder treats two nulls as equal, so setting null
     * over null, or "a" over "a", returns early with no event and no ChangeSet entry.
     */
    private void setName(String name, boolean setDirty) {
        String oldName = getName();
        if(new EqualsBuilder().append(oldName, name).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            // startChange must come before the assignment and finishChange after it, so the change
            // wraps exactly this field write.
            ChangeSet.startChange(this, ProductEntityModelEnum.NAME.getPropertyName());
        }
        this.name = name;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // The event fires even when setDirty is false, with the new value passed before the old
        // one.
        fireValueChanged(ProductEntityModelEnum.NAME, name, oldName);
    }

    @Override
    public String getToken() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return token;
    }

    @Override
    public void setToken(String token) {
        setToken(token, true);
    }

    /**
     * Same flow as setName: compare through getToken, wrap the write in a TOKEN change when
     * setDirty is true, then fire the event.
     */
    private void setToken(String token, boolean setDirty) {
        String oldToken = getToken();
        if(new EqualsBuilder().append(oldToken, token).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ProductEntityModelEnum.TOKEN.getPropertyName());
        }
        this.token = token;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ProductEntityModelEnum.TOKEN, token, oldToken);
    }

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
     * EqualsBuilder compares Dates with Date.equals, so two distinct Date objects with the same
     * millisecond value count as unchanged and no event fires.
     */
    private void setValidFrom(Date validFrom, boolean setDirty) {
        Date oldValidFrom = getValidFrom();
        if(new EqualsBuilder().append(oldValidFrom, validFrom).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ProductEntityModelEnum.VALID_FROM.getPropertyName());
        }
        this.validFrom = validFrom;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ProductEntityModelEnum.VALID_FROM, validFrom, oldValidFrom);
    }

    @Override
    public Date getValidTo() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return validTo;
    }

    @Override
    public void setValidTo(Date validTo) {
        setValidTo(validTo, true);
    }

    private void setValidTo(Date validTo, boolean setDirty) {
        Date oldValidTo = getValidTo();
        if(new EqualsBuilder().append(oldValidTo, validTo).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ProductEntityModelEnum.VALID_TO.getPropertyName());
        }
        this.validTo = validTo;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ProductEntityModelEnum.VALID_TO, validTo, oldValidTo);
    }

    /**
     * Null means not yet loaded; a non-null set, even an empty one, means loaded. LinkedHashSet
     * keeps fetch and insertion order and drops duplicates by equals.
     */
    private Set<ProductEntityRelationModel> productEntityRelations = null;

    @Override
    public int countProductEntityRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        // Lazy load shared by every relation accessor: on first access an empty set is created
        // and, only for an entity with an id, filled from fetchChildren. Because the set is
        // assigned even when no fetch happens, an entity without an id keeps an empty loaded set
        // and is not fetched later unless setProxy(true) resets the field.
        if (productEntityRelations == null) {
            productEntityRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<ProductEntityRelationModel> productEntityRelationsCollection = commonCaller.fetchChildren(this, ProductEntityModelEnum.PRODUCT_ENTITY_RELATIONS
                        .getPropertyName());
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
                Collection<ProductEntityRelationModel> productEntityRelationsCollection = commonCaller.fetchChildren(this, ProductEntityModelEnum.PRODUCT_ENTITY_RELATIONS
                        .getPropertyName());
                productEntityRelations.addAll(productEntityRelationsCollection);
            }
        }
        // The set is fully loaded before it is wrapped in the ImmutableIterator that is returned.
        return new ImmutableIterator<>(productEntityRelations);
    }

    @Override
    public Iterable<ProductEntityRelationModel> iterableProductEntityRelations() {
        // Calls iterateProductEntityRelations at once, so loading happens when this method is
        // called, not when the Iterable is first used.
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
                Collection<ProductEntityRelationModel> productEntityRelationsCollection = commonCaller.fetchChildren(this, ProductEntityModelEnum.PRODUCT_ENTITY_RELATIONS
                        .getPropertyName());
                productEntityRelations.addAll(productEntityRelationsCollection);
            }
        }
        // An element already present returns before any event or back-reference update. Because
        // the element is added before setProductEntity runs, a call from the child back into this
        // method ends at this check.
        if (productEntityRelations.contains(productEntityRelation)) {
            return;
        }
        // A null argument is stored like any other element, but it gets no back-reference below.
        productEntityRelations.add(productEntityRelation);
        // Unlike the scalar setters, a membership change fires an event but does not call setDirty
        // or ChangeSet.
        fireValueChanged(ProductEntityModelEnum.PRODUCT_ENTITY_RELATIONS, productEntityRelation, null);
        if (productEntityRelation != null) {
            // Reverse Relationship!
            productEntityRelation.setProductEntity(this);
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
                Collection<ProductEntityRelationModel> productEntityRelationsCollection = commonCaller.fetchChildren(this, ProductEntityModelEnum.PRODUCT_ENTITY_RELATIONS
                        .getPropertyName());
                productEntityRelations.addAll(productEntityRelationsCollection);
            }
        }
        // Removing an absent element returns with no event and no unlinking.
        if(!productEntityRelations.contains(productEntityRelation)) {
            return;
        }
        // The element leaves the set before setProductEntity(null) runs, so a call back into this
        // method from the child stops at the contains check.
        productEntityRelations.remove(productEntityRelation);
        fireValueChanged(ProductEntityModelEnum.PRODUCT_ENTITY_RELATIONS, productEntityRelation, null);
        if (productEntityRelation != null) {
            // Reverse Relationship!
            productEntityRelation.setProductEntity(null);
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
                Collection<ProductEntityRelationModel> productEntityRelationsCollection = commonCaller.fetchChildren(this, ProductEntityModelEnum.PRODUCT_ENTITY_RELATIONS
                        .getPropertyName());
                productEntityRelations.addAll(productEntityRelationsCollection);
            }
        }
        // Members are copied before clearing so each former child can still be unlinked after the
        // set is empty, without iterating the set that is being changed.
        ArrayList<ProductEntityRelationModel> oldProductEntityRelations = new ArrayList<>(productEntityRelations);
        productEntityRelations.clear();
        // One event with null values covers the whole clear, and it fires even when the set was
        // already empty.
        fireValueChanged(ProductEntityModelEnum.PRODUCT_ENTITY_RELATIONS, null, null);
        for (ProductEntityRelationModel oldProductEntityRelation : oldProductEntityRelations) {
            if (oldProductEntityRelation != null) {
                // Reverse Relationship!
                oldProductEntityRelation.setProductEntity(null);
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
                Collection<ProductEntityRelationModel> productEntityRelationsCollection = commonCaller.fetchChildren(this, ProductEntityModelEnum.PRODUCT_ENTITY_RELATIONS
                        .getPropertyName());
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
                Collection<ProductEntityRelationModel> productEntityRelationsCollection = commonCaller.fetchChildren(this, ProductEntityModelEnum.PRODUCT_ENTITY_RELATIONS
                        .getPropertyName());
                productEntityRelations.addAll(productEntityRelationsCollection);
            }
        }
        return productEntityRelations.contains(productEntityRelation);
    }

    @Override
    public boolean isProductEntityRelationsInitialized() {
        // Reports whether the set is loaded without triggering a fetch; a loaded set with zero
        // members still returns true.
        return productEntityRelations != null;
    }

    /**
     * Loads relations only for parents that do not have them yet, the same as passing forced as
     * false.
     */
    public static void attachProductEntityRelations(Collection<? extends ProductEntityModel> parents) {
        attachProductEntityRelations(parents, false);
    }

    /**
     * Keeps only non-null ProductEntityModelImpl parents that have an id, fetching proxies one by
     * one, then selects those whose set is unloaded, or all of them when forced is true. Example
     * with forced false and parents A (id 1, unloaded), B (id 2, loaded), C (no id) and null: only
     * A is selected, one fetchChildrenByParents call is made, A receives an empty set, and each
     * returned child goes into the set of the parent it names.
     */
    public static void attachProductEntityRelations(Collection<? extends ProductEntityModel> parents, boolean forced) {
        Set<ProductEntityModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (ProductEntityModel parent : parents) {
            if (parent != null && parent.getId() != null && parent instanceof ProductEntityModelImpl) {
                ProductEntityModelImpl parentImpl = (ProductEntityModelImpl) parent;
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                // already loaded?
                if (forced || parentImpl.productEntityRelations == null) {
                    filteredParents.add(parentImpl);
                    // All selected parents must share one CommonCaller instance, compared by
                    // identity, because a single batch call is made through it; a mismatch throws
                    // a RuntimeException before anything is fetched.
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
        // If no parent qualifies, nothing is fetched and no set changes.
        if (!filteredParents.isEmpty()) {
            Collection<ProductEntityRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, ProductEntityModelEnum.PRODUCT_ENTITY_RELATIONS
                    .getPropertyName());
            // Every selected parent gets a fresh empty set first, so a parent with no children
            // ends up loaded and empty, and a forced reload discards its old members.
            filteredParents.forEach(parent -> {
                ((ProductEntityModelImpl) parent).productEntityRelations = new LinkedHashSet<>();
            });
            children.forEach(child -> {
                // Each child is routed by its own getProductEntity back-reference; children whose
                // parent is null or has an unloaded set are dropped.
                ProductEntityModelImpl parent = (ProductEntityModelImpl) child.getProductEntity();
                if (parent != null && parent.productEntityRelations != null) {
                    parent.productEntityRelations.add(child);
                }
            });
        }
    }

    /**
     * Same null-means-unloaded rule as productEntityRelations, here holding history children.
     */
    private Set<ProductEntityHistoryModel> histories = null;

    @Override
    public int countHistories() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        // Same lazy load as the relation accessors, keyed by the HISTORIES property name.
        if (histories == null) {
            histories = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<ProductEntityHistoryModel> historiesCollection = commonCaller.fetchChildren(this, ProductEntityModelEnum.HISTORIES.getPropertyName());
                histories.addAll(historiesCollection);
            }
        }
        return histories.size();
    }

    @Override
    public Iterator<ProductEntityHistoryModel> iterateHistories() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (histories == null) {
            histories = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<ProductEntityHistoryModel> historiesCollection = commonCaller.fetchChildren(this, ProductEntityModelEnum.HISTORIES.getPropertyName());
                histories.addAll(historiesCollection);
            }
        }
        return new ImmutableIterator<>(histories);
    }

    @Override
    public Iterable<ProductEntityHistoryModel> iterableHistories() {
        return new IteratorIterable<>(iterateHistories());
    }

    @Override
    public void addHistorie(ProductEntityHistoryModel historie) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (histories == null) {
            histories = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<ProductEntityHistoryModel> historiesCollection = commonCaller.fetchChildren(this, ProductEntityModelEnum.HISTORIES.getPropertyName());
                histories.addAll(historiesCollection);
            }
        }
        // Duplicate adds return early; the element is added before setProductEntity(this), so a
        // call back from the history child ends here.
        if (histories.contains(historie)) {
            return;
        }
        histories.add(historie);
        fireValueChanged(ProductEntityModelEnum.HISTORIES, historie, null);
        if (historie != null) {
            // Reverse Relationship!
            historie.setProductEntity(this);
        }
    }

    @Override
    public void removeHistorie(ProductEntityHistoryModel historie) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (histories == null) {
            histories = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<ProductEntityHistoryModel> historiesCollection = commonCaller.fetchChildren(this, ProductEntityModelEnum.HISTORIES.getPropertyName());
                histories.addAll(historiesCollection);
            }
        }
        // Absent elements return with no event; removal happens before the back-reference is
        // reset.
        if(!histories.contains(historie)) {
            return;
        }
        histories.remove(historie);
        fireValueChanged(ProductEntityModelEnum.HISTORIES, historie, null);
        if (historie != null) {
            // Reverse Relationship!
            historie.setProductEntity(null);
        }
    }

    @Override
    public void clearHistories() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (histories == null) {
            histories = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<ProductEntityHistoryModel> historiesCollection = commonCaller.fetchChildren(this, ProductEntityModelEnum.HISTORIES.getPropertyName());
                histories.addAll(historiesCollection);
            }
        }
        // Copied before clearing so former histories can be unlinked once the set is empty.
        ArrayList<ProductEntityHistoryModel> oldHistories = new ArrayList<>(histories);
        histories.clear();
        fireValueChanged(ProductEntityModelEnum.HISTORIES, null, null);
        for (ProductEntityHistoryModel oldHistorie : oldHistories) {
            if (oldHistorie != null) {
                // Reverse Relationship!
                oldHistorie.setProductEntity(null);
            }
        }
    }

    @Override
    public boolean isHistoriesEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (histories == null) {
            histories = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<ProductEntityHistoryModel> historiesCollection = commonCaller.fetchChildren(this, ProductEntityModelEnum.HISTORIES.getPropertyName());
                histories.addAll(historiesCollection);
            }
        }
        return histories.isEmpty();
    }

    @Override
    public boolean containsHistorie(ProductEntityHistoryModel historie) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (histories == null) {
            histories = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<ProductEntityHistoryModel> historiesCollection = commonCaller.fetchChildren(this, ProductEntityModelEnum.HISTORIES.getPropertyName());
                histories.addAll(historiesCollection);
            }
        }
        return histories.contains(historie);
    }

    @Override
    public boolean isHistoriesInitialized() {
        return histories != null;
    }

    public static void attachHistories(Collection<? extends ProductEntityModel> parents) {
        attachHistories(parents, false);
    }

    /**
     * Same batch loader as attachProductEntityRelations, applied to histories: one
     * fetchChildrenByParents call serves all selected parents, which must share one CommonCaller
     * or a RuntimeException is thrown.
     */
    public static void attachHistories(Collection<? extends ProductEntityModel> parents, boolean forced) {
        Set<ProductEntityModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (ProductEntityModel parent : parents) {
            if (parent != null && parent.getId() != null && parent instanceof ProductEntityModelImpl) {
                ProductEntityModelImpl parentImpl = (ProductEntityModelImpl) parent;
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                // already loaded?
                if (forced || parentImpl.histories == null) {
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
        if (!filteredParents.isEmpty()) {
            Collection<ProductEntityHistoryModel> children = commonCaller.fetchChildrenByParents(filteredParents, ProductEntityModelEnum.HISTORIES
                    .getPropertyName());
            // Selected parents get fresh empty sets before children are distributed by their
            // getProductEntity reference.
            filteredParents.forEach(parent -> {
                ((ProductEntityModelImpl) parent).histories = new LinkedHashSet<>();
            });
            children.forEach(child -> {
                ProductEntityModelImpl parent = (ProductEntityModelImpl) child.getProductEntity();
                if (parent != null && parent.histories != null) {
                    parent.histories.add(child);
                }
            });
        }
    }

    @Override
    public void setProxy(boolean proxy) {
        super.setProxy(proxy);
        // Turning the model into a proxy discards both child sets so the next access fetches them
        // again; switching proxy off leaves them as they are.
        if (proxy) {
            productEntityRelations = null;
            histories = null;
        }
    }

    @Override
    protected void updateByDto(ProductEntityFullDto productEntityDto) {
        // Scalars are written straight to the fields, bypassing the setters, so there is no dirty
        // flag, no ChangeSet entry and no event.
        this.name = (productEntityDto.getName());
        this.token = (productEntityDto.getToken());
        this.validFrom = (productEntityDto.getValidFrom());
        this.validTo = (productEntityDto.getValidTo());
        ProductEntityRelationDto[] productEntityRelations = productEntityDto.getProductEntityRelations();
        // A non-null relation array only resets the set to empty, whether or not it existed; a
        // null array leaves the current set untouched, loaded or not. Members are added by
        // updateMasterRelationsByDto, not here.
        if (productEntityRelations != null) {
            if (this.productEntityRelations == null) {
                this.productEntityRelations = new LinkedHashSet<>();
            } else {
                this.productEntityRelations.clear();
            }
        }
        ProductEntityHistoryDto[] histories = productEntityDto.getHistories();
        if (histories != null) {
            if (this.histories == null) {
                this.histories = new LinkedHashSet<>();
            } else {
                this.histories.clear();
            }
        }
    }

    @Override
    protected void updateMasterRelationsByDto(ProductEntityFullDto productEntityDto) {
        ProductEntityRelationDto[] productEntityRelations = productEntityDto.getProductEntityRelations();
        if (productEntityRelations != null) {
            if (this.productEntityRelations == null) {
                this.productEntityRelations = new LinkedHashSet<>();
            } else {
                this.productEntityRelations.clear();
            }
            for (ProductEntityRelationDto productEntityRelationDto : productEntityRelations) {
                ProductEntityRelationModel productEntityRelationModel = getModelCache().getModel(productEntityRelationDto);
                this.productEntityRelations.add(productEntityRelationModel);
            }
        } else {
            this.productEntityRelations = null;
        }
        ProductEntityHistoryDto[] histories = productEntityDto.getHistories();
        if (histories != null) {
            if (this.histories == null) {
                this.histories = new LinkedHashSet<>();
            } else {
                this.histories.clear();
            }
            for (ProductEntityHistoryDto historieDto : histories) {
                ProductEntityHistoryModel historieModel = getModelCache().getModel(historieDto);
                this.histories.add(historieModel);
            }
        } else {
            this.histories = null;
        }
    }

    @Override
    protected void checkStaleByDto(ProductEntityFullDto productEntityDto) throws StaleStateException {
        ProductEntityRelationDto[] productEntityRelationDtos = productEntityDto.getProductEntityRelations();
        if (productEntityRelationDtos != null) {
            for (ProductEntityRelationDto productEntityRelationDto : productEntityRelationDtos) {
                ProductEntityRelationModelImpl productEntityRelationModel = (ProductEntityRelationModelImpl) getModelCache().getModel(ProductEntityRelationModel.class,
                        productEntityRelationDto.getId());
                if (productEntityRelationModel != null) {
                    productEntityRelationModel.checkStaleState(productEntityRelationDto);
                }
            }
        }
        ProductEntityHistoryDto[] historieDtos = productEntityDto.getHistories();
        if (historieDtos != null) {
            for (ProductEntityHistoryDto historieDto : historieDtos) {
                ProductEntityHistoryModelImpl historieModel = (ProductEntityHistoryModelImpl) getModelCache().getModel(ProductEntityHistoryModel.class, historieDto.getId());
                if (historieModel != null) {
                    historieModel.checkStaleState(historieDto);
                }
            }
        }
    }

    @Override
    public ProductEntityFullDto createDto() {
        // An entity without an id is identified by its temporary UUID; one with an id is
        // identified by id and version.
        Long id = getId();
        ProductEntityFullDto productEntityDto;
        if (id == null) {
            productEntityDto = new ProductEntityFullDto(getTempUUID());
        } else {
            productEntityDto = new ProductEntityFullDto(id, getVersion());
        }
        // Values are read through the getters, so a proxy is fetched before the DTO is filled; the
        // child collections are not copied into the DTO.
        productEntityDto.setName(this.getName());
        productEntityDto.setToken(this.getToken());
        productEntityDto.setValidFrom(this.getValidFrom());
        productEntityDto.setValidTo(this.getValidTo());
        return productEntityDto;
    }

    @Override
    public ProductEntityProxyDto createProxy() {
        Long id = getId();
        ProductEntityProxyDto productEntityDto;
        if (id == null) {
            productEntityDto = new ProductEntityProxyDto(getTempUUID());
        } else {
            productEntityDto = new ProductEntityProxyDto(id, getVersion());
        }
        return productEntityDto;
    }

}
