/*
 * Keeps a client-side copy of a product: two plain fields and two child collections. The
 * collections load lazily through commonCaller the first time an accessor touches them, and null
 * means not yet loaded. Setters compare against the current value, mark the model dirty, record
 * the change in ChangeSet and fire a value-changed event. Collection add and remove also set or
 * clear the child's product back-reference. Static attach methods batch-load one child collection
 * for many products at once, and the DTO hooks copy server state in and build full or proxy DTOs
 * out.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.subscription.ProductFullDto;
import de.alrevio.peppergis.dto.subscription.ProductHistoryDto;
import de.alrevio.peppergis.dto.subscription.ProductProxyDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionProductCourseDto;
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
 * The full DTO carries name, key and child arrays, while the proxy DTO carries only identity,
 * matching createDto and createProxy below.
 */
public class ProductModelImpl extends AbstractModel<ProductFullDto, ProductProxyDto> implements ProductModel {
    private java.lang.String name;
    private java.lang.String key;

    /**
     * Property names used as the string keys for ChangeSet entries and for fetchChildren and
     * fetchChildrenByParents requests, and passed as constants to fireValueChanged. Changing a
     * string changes what those calls ask for.
     */
    public enum ProductModelEnum {
        NAME("name"),
        KEY("key"),
        HISTORIES("histories"),
        SUBSCRIPTION_PRODUCT_COURSE("subscriptionProductCourse")
        ;

        private String propertyName;

        ProductModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * Opens and at once closes a ChangeSet change for this model with a null property name, with
     * no field assignment in between.
     */
    public ProductModelImpl() {
        ChangeSet.startChange(this,null);
        ChangeSet.finishChange();
    }
    public ProductModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    @Override
    public java.lang.String getName() {
        // When the model is a proxy, commonCaller.fetchModel runs before the field is read. getKey
        // and the collection accessors start the same way, except the isInitialized checks and the
        // iterable wrappers.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        return name;
    }

    @Override
    public void setName(java.lang.String name) {
        // The public setter always takes the tracked path, so a caller's edit marks the model
        // dirty and goes through ChangeSet.
        setName(name, true);
    }

    /**
     * With setDirty true, the model is marked dirty and the assignment is bracketed by
     * ChangeSet.startChange and finishChange under the NAME property name. With false, only the
     * field and the event change. The old value is read through getName, so a proxy is fetched
     * first and the event reports the actual previous value.
     */
    private void setName(java.lang.String name, boolean setDirty) {
        java.lang.String oldName = getName();
        // EqualsBuilder compares null-safely. Setting null over null, or "A" over "A", returns
        // here with no dirty flag, no ChangeSet entry and no event.
        if (new EqualsBuilder().append(oldName,name).isEquals()){
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ProductModelEnum.NAME.getPropertyName());
        }

        this.name = name;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        // Fires on both setter paths, after any ChangeSet change has been finished, with the new
        // value before the old one.
        fireValueChanged(ProductModelEnum.NAME, name, oldName);
    }

    @Override
    public java.lang.String getKey() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        return key;
    }

    @Override
    public void setKey(java.lang.String key) {
        setKey(key, true);
    }

    /**
     * Same flow as setName(String, boolean), applied to key under the KEY property name.
     */
    private void setKey(java.lang.String key, boolean setDirty) {
        java.lang.String oldKey = getKey();
        if (new EqualsBuilder().append(oldKey,key).isEquals()){
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ProductModelEnum.KEY.getPropertyName());
        }

        this.key = key;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(ProductModelEnum.KEY, key, oldKey);
    }

    /*****************************************************************************
     * histories
     *****************************************************************************/

    private Set<ProductHistoryModel> histories = null;
    /**
     * Like the other history accessors that read or change the set, this first loads the
     * collection lazily. If the field is null, a LinkedHashSet is created, and it is filled from
     * fetchChildren only when the product has an id. An unsaved product therefore counts 0 and
     * becomes initialized without any server call. A saved one fetches once, and later calls reuse
     * the set until setProxy(true) or updateMasterRelationsByDto sets it back to null.
     */
    @Override
    public int countHistories() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        if (this.histories == null) {
            this.histories = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<ProductHistoryModel> historiesCollection = commonCaller.fetchChildren(this, ProductModelEnum.HISTORIES.getPropertyName());
                histories.addAll(historiesCollection);
            }

        }

        return histories.size();
    }

    @Override
    public Iterator<ProductHistoryModel> iterateHistories() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        if (this.histories == null) {
            this.histories = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<ProductHistoryModel> historiesCollection = commonCaller.fetchChildren(this, ProductModelEnum.HISTORIES.getPropertyName());
                histories.addAll(historiesCollection);
            }
        }

        // Returns the live set wrapped in ImmutableIterator rather than the set itself. Edits that
        // must fire events and update back-references go through addHistorie and removeHistorie.
        return new ImmutableIterator<>(this.histories);
    }

    @Override
    public Iterable<ProductHistoryModel> iterableHistories() {
        // Built from iterateHistories, so it triggers the same proxy fetch and lazy load.
        return new IteratorIterable<>(iterateHistories());
    }

    @Override
    public void addHistorie(ProductHistoryModel historie) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        if (this.histories == null) {
            this.histories = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<ProductHistoryModel> historiesCollection = commonCaller.fetchChildren(this, ProductModelEnum.HISTORIES.getPropertyName());
                histories.addAll(historiesCollection);
            }
        }

        // A duplicate, judged by the set's equals, returns before any event or back-reference
        // change. A new null element is added and fires an event but gets no setProduct call.
        if (histories.contains(historie)){
            return;
        }

        this.histories.add(historie);
        fireValueChanged(ProductModelEnum.HISTORIES,  historie, null);

        if (historie != null) {
            // Points the child's product reference at this product once the child is in the set
            // and the event has fired.
            historie.setProduct(this);
        }
    }

    @Override
    public void removeHistorie(ProductHistoryModel historie) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        if (this.histories == null) {
            this.histories = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<ProductHistoryModel> historiesCollection = commonCaller.fetchChildren(this, ProductModelEnum.HISTORIES.getPropertyName());
                histories.addAll(historiesCollection);
            }
        }

        // Removing an element that is not in the set returns without an event or back-reference
        // change.
        if (!histories.contains(historie)){
            return;
        }

        this.histories.remove(historie);
        fireValueChanged(ProductModelEnum.HISTORIES, historie, null);

        if (historie != null) {
            // Detaches the child by clearing its product reference after it has left the set.
            historie.setProduct(null);
        }
    }

    @Override
    public void clearHistories() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        if (this.histories == null) {
            this.histories = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<ProductHistoryModel> historiesCollection = commonCaller.fetchChildren(this, ProductModelEnum.HISTORIES.getPropertyName());
                histories.addAll(historiesCollection);
            }
        }

        // The members are copied before clearing so each former child can still be detached
        // afterwards. With three histories, one event fires with both values null, then three
        // setProduct(null) calls follow. Even an already empty collection fires the event.
        ArrayList<ProductHistoryModel> oldHistories = new ArrayList<>(this.histories);
        this.histories.clear();
        fireValueChanged(ProductModelEnum.HISTORIES, null, null);

        for (ProductHistoryModel oldHistorie : oldHistories) {
            if (oldHistorie != null) {
                oldHistorie.setProduct(null);
            }
        }
    }

    @Override
    public boolean isHistoriesEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        if (this.histories == null) {
            this.histories = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<ProductHistoryModel> historiesCollection = commonCaller.fetchChildren(this, ProductModelEnum.HISTORIES.getPropertyName());
                histories.addAll(historiesCollection);
            }
        }

        return histories.isEmpty();
    }

    @Override
    public boolean containsHistorie(ProductHistoryModel historie) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        if (this.histories == null) {
            this.histories = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<ProductHistoryModel> historiesCollection = commonCaller.fetchChildren(this, ProductModelEnum.HISTORIES.getPropertyName());
                histories.addAll(historiesCollection);
            }
        }

        return histories.contains(historie);
    }

    /**
     * Reads the field only, so it shows whether histories are loaded, not whether any exist. It is
     * true once an accessor or an attach call has created the set, and false again after
     * setProxy(true).
     */
    @Override
    public boolean isHistoriesInitialized() {
        return histories != null;
    }

    /**
     * Batch-loads histories only for products that do not have them yet; see the forced overload.
     */
    public static void attachHistories(Collection<? extends ProductModel> parents) {
        attachHistories(parents, false);
    }

    /**
     * Loads histories for many products with one fetchChildrenByParents call instead of one
     * fetchChildren per product. With forced false, products whose set already exists are left
     * alone; with forced true their sets are replaced. Example: for [A with histories loaded, B
     * not loaded, null, unsaved C] and forced false, only B is requested and receives a fresh set.
     */
    public static void attachHistories(Collection<? extends ProductModel> parents, boolean forced) {
        Set<ProductModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (ProductModel parent : parents) {
            // Skips null entries, products without an id, which have nothing to fetch, and other
            // ProductModel implementations, whose histories field this method cannot reach.
            if (parent == null || parent.getId() == null || !(parent instanceof ProductModelImpl)) {
                continue;
            }

            ProductModelImpl parentImpl = (ProductModelImpl) parent;
            // A proxy parent is fetched before its histories field is checked.
            if (parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            if (!forced && parentImpl.histories != null) {
                continue;
            }


            filteredParents.add(parentImpl);

            // All selected parents must share one CommonCaller instance, compared by identity,
            // because a single batch request goes through it. A mismatch throws RuntimeException
            // before the batch request is made.
            if (commonCaller == null) {
                commonCaller = parentImpl.commonCaller;
            } else if (commonCaller != parentImpl.commonCaller) {
                throw new RuntimeException();
            }
        }
        // With no parent selected, no request is made and no set changes. Otherwise commonCaller
        // is non-null here, since it was taken from the first selected parent.
        if (!filteredParents.isEmpty()) {
            Collection<ProductHistoryModel> children = commonCaller.fetchChildrenByParents(filteredParents, ProductModelEnum.HISTORIES.getPropertyName());
            // Every selected parent gets a fresh empty set before distribution, so a parent with
            // no children ends up initialized and empty rather than unloaded.
            filteredParents.forEach(parent -> {
                ((ProductModelImpl) parent).histories = new LinkedHashSet<>();
            });
            children.forEach(child -> {
                // Each child is placed by its own product reference. A child whose product is
                // null, or has no set, is not added anywhere.
                ProductModelImpl parent = (ProductModelImpl)child.getProduct();
                if (parent != null && parent.histories != null) {
                    parent.histories.add(child);
                }
            });
        }
    }

    /*****************************************************************************
     * subscriptionProductCourse
     *****************************************************************************/

    private Set<SubscriptionProductCourseModel> subscriptionProductCourse = null;
    /**
     * Same lazy-load rule as countHistories, applied to the subscription product course
     * collection. Null means not loaded, an unsaved product gets an empty set without a fetch, and
     * a saved one is filled once from fetchChildren.
     */
    @Override
    public int countSubscriptionProductCourse() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        if (this.subscriptionProductCourse == null) {
            this.subscriptionProductCourse = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<SubscriptionProductCourseModel> subscriptionProductCourseCollection = commonCaller.fetchChildren(this, ProductModelEnum.SUBSCRIPTION_PRODUCT_COURSE.getPropertyName());
                subscriptionProductCourse.addAll(subscriptionProductCourseCollection);
            }

        }

        return subscriptionProductCourse.size();
    }

    @Override
    public Iterator<SubscriptionProductCourseModel> iterateSubscriptionProductCourse() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        if (this.subscriptionProductCourse == null) {
            this.subscriptionProductCourse = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<SubscriptionProductCourseModel> subscriptionProductCourseCollection = commonCaller.fetchChildren(this, ProductModelEnum.SUBSCRIPTION_PRODUCT_COURSE.getPropertyName());
                subscriptionProductCourse.addAll(subscriptionProductCourseCollection);
            }
        }

        // Same live-set wrapping as iterateHistories.
        return new ImmutableIterator<>(this.subscriptionProductCourse);
    }

    @Override
    public Iterable<SubscriptionProductCourseModel> iterableSubscriptionProductCourse() {
        return new IteratorIterable<>(iterateSubscriptionProductCourse());
    }

    @Override
    public void addASubscriptionProductCourse(SubscriptionProductCourseModel aSubscriptionProductCourse) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        if (this.subscriptionProductCourse == null) {
            this.subscriptionProductCourse = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<SubscriptionProductCourseModel> subscriptionProductCourseCollection = commonCaller.fetchChildren(this, ProductModelEnum.SUBSCRIPTION_PRODUCT_COURSE.getPropertyName());
                subscriptionProductCourse.addAll(subscriptionProductCourseCollection);
            }
        }

        // A duplicate returns early with no event. A null course can enter the set and fire an
        // event but receives no setProduct call.
        if (subscriptionProductCourse.contains(aSubscriptionProductCourse)){
            return;
        }

        this.subscriptionProductCourse.add(aSubscriptionProductCourse);
        fireValueChanged(ProductModelEnum.SUBSCRIPTION_PRODUCT_COURSE,  aSubscriptionProductCourse, null);

        if (aSubscriptionProductCourse != null) {
            aSubscriptionProductCourse.setProduct(this);
        }
    }

    @Override
    public void removeASubscriptionProductCourse(SubscriptionProductCourseModel aSubscriptionProductCourse) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        if (this.subscriptionProductCourse == null) {
            this.subscriptionProductCourse = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<SubscriptionProductCourseModel> subscriptionProductCourseCollection = commonCaller.fetchChildren(this, ProductModelEnum.SUBSCRIPTION_PRODUCT_COURSE.getPropertyName());
                subscriptionProductCourse.addAll(subscriptionProductCourseCollection);
            }
        }

        // Only a course that is present is removed, reported through fireValueChanged and detached
        // via setProduct(null).
        if (!subscriptionProductCourse.contains(aSubscriptionProductCourse)){
            return;
        }

        this.subscriptionProductCourse.remove(aSubscriptionProductCourse);
        fireValueChanged(ProductModelEnum.SUBSCRIPTION_PRODUCT_COURSE, aSubscriptionProductCourse, null);

        if (aSubscriptionProductCourse != null) {
            aSubscriptionProductCourse.setProduct(null);
        }
    }

    @Override
    public void clearSubscriptionProductCourse() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        if (this.subscriptionProductCourse == null) {
            this.subscriptionProductCourse = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<SubscriptionProductCourseModel> subscriptionProductCourseCollection = commonCaller.fetchChildren(this, ProductModelEnum.SUBSCRIPTION_PRODUCT_COURSE.getPropertyName());
                subscriptionProductCourse.addAll(subscriptionProductCourseCollection);
            }
        }

        // Takes a snapshot first so the detaching loop still sees every former course after the
        // set is emptied. One event fires for the whole clear, even when the set was already
        // empty.
        ArrayList<SubscriptionProductCourseModel> oldSubscriptionProductCourse = new ArrayList<>(this.subscriptionProductCourse);
        this.subscriptionProductCourse.clear();
        fireValueChanged(ProductModelEnum.SUBSCRIPTION_PRODUCT_COURSE, null, null);

        for (SubscriptionProductCourseModel oldASubscriptionProductCourse : oldSubscriptionProductCourse) {
            if (oldASubscriptionProductCourse != null) {
                oldASubscriptionProductCourse.setProduct(null);
            }
        }
    }

    @Override
    public boolean isSubscriptionProductCourseEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        if (this.subscriptionProductCourse == null) {
            this.subscriptionProductCourse = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<SubscriptionProductCourseModel> subscriptionProductCourseCollection = commonCaller.fetchChildren(this, ProductModelEnum.SUBSCRIPTION_PRODUCT_COURSE.getPropertyName());
                subscriptionProductCourse.addAll(subscriptionProductCourseCollection);
            }
        }

        return subscriptionProductCourse.isEmpty();
    }

    @Override
    public boolean containsASubscriptionProductCourse(SubscriptionProductCourseModel aSubscriptionProductCourse) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        if (this.subscriptionProductCourse == null) {
            this.subscriptionProductCourse = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<SubscriptionProductCourseModel> subscriptionProductCourseCollection = commonCaller.fetchChildren(this, ProductModelEnum.SUBSCRIPTION_PRODUCT_COURSE.getPropertyName());
                subscriptionProductCourse.addAll(subscriptionProductCourseCollection);
            }
        }

        return subscriptionProductCourse.contains(aSubscriptionProductCourse);
    }

    @Override
    public boolean isSubscriptionProductCourseInitialized() {
        // Reads the field only, without fetching, so it shows whether courses are loaded rather
        // than whether any exist.
        return subscriptionProductCourse != null;
    }

    public static void attachASubscriptionProductCourses(Collection<? extends ProductModel> parents) {
        attachASubscriptionProductCourses(parents, false);
    }

    /**
     * Batch counterpart of the lazy loader for subscription product courses. It uses the same
     * filtering, same-caller rule and forced behaviour as attachHistories(parents, forced).
     */
    public static void attachASubscriptionProductCourses(Collection<? extends ProductModel> parents, boolean forced) {
        Set<ProductModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (ProductModel parent : parents) {
            if (parent == null || parent.getId() == null || !(parent instanceof ProductModelImpl)) {
                continue;
            }

            ProductModelImpl parentImpl = (ProductModelImpl) parent;
            if (parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            if (!forced && parentImpl.subscriptionProductCourse != null) {
                continue;
            }


            filteredParents.add(parentImpl);

            if (commonCaller == null) {
                commonCaller = parentImpl.commonCaller;
            } else if (commonCaller != parentImpl.commonCaller) {
                // A second CommonCaller instance among the selected parents aborts here, since the
                // single fetchChildrenByParents call below can go through only one caller.
                throw new RuntimeException();
            }
        }
        if (!filteredParents.isEmpty()) {
            Collection<SubscriptionProductCourseModel> children = commonCaller.fetchChildrenByParents(filteredParents, ProductModelEnum.SUBSCRIPTION_PRODUCT_COURSE.getPropertyName());
            filteredParents.forEach(parent -> {
                ((ProductModelImpl) parent).subscriptionProductCourse = new LinkedHashSet<>();
            });
            children.forEach(child -> {
                // Courses are sorted back to parents by their product reference. One whose product
                // has no set is not added anywhere.
                ProductModelImpl parent = (ProductModelImpl)child.getProduct();
                if (parent != null && parent.subscriptionProductCourse != null) {
                    parent.subscriptionProductCourse.add(child);
                }
            });
        }
    }

    /**
     * Turning the model into a proxy drops both loaded collections, so the next accessor fetches
     * them again. Turning it back with false keeps whatever sets exist.
     */
    @Override
    public void setProxy(boolean proxy) {
        super.setProxy(proxy);

        if(proxy) {
            this.histories = null;
            this.subscriptionProductCourse = null;
        }
    }

    /**
     * Copies name and key straight into the fields, bypassing the setters, so no dirty flag,
     * ChangeSet entry or event results. For each child array that is present, the matching set is
     * only made empty here, by creating or clearing it; updateMasterRelationsByDto fills the
     * members. A null array leaves that collection untouched.
     */
    @Override
    protected void updateByDto(ProductFullDto productDto) {
        name = productDto.getName();
        key = productDto.getKey();

        ProductHistoryDto[] histories = productDto.getHistories();
        if (histories != null) {
            if (this.histories == null) {
                this.histories = new LinkedHashSet<>();
            } else {
                this.histories.clear();
            }
        }

        SubscriptionProductCourseDto[] subscriptionProductCourse = productDto.getSubscriptionProductCourse();
        if (subscriptionProductCourse != null) {
            if (this.subscriptionProductCourse == null) {
                this.subscriptionProductCourse = new LinkedHashSet<>();
            } else {
                this.subscriptionProductCourse.clear();
            }
        }
    }

    /**
     * Fills both collections from the DTO's child arrays, turning each child DTO into its model
     * through getModelCache().getModel. A present array, even an empty one, gives an initialized
     * set in DTO order, with equal models collapsed. A null array sets the field to null, so the
     * next accessor loads it lazily.
     */
    @Override
    protected void updateMasterRelationsByDto(ProductFullDto productDto) {
        ProductHistoryDto[] histories = productDto.getHistories();
        if (histories != null) {
            if (this.histories == null) {
                this.histories = new LinkedHashSet<>();
            } else {
                this.histories.clear();
            }
            for (ProductHistoryDto historieDto : histories) {
                ProductHistoryModel historieModel = (ProductHistoryModel)getModelCache().getModel(historieDto);
                this.histories.add(historieModel);
            }
        } else {
            this.histories = null;
        }

        SubscriptionProductCourseDto[] subscriptionProductCourse = productDto.getSubscriptionProductCourse();
        if (subscriptionProductCourse != null) {
            if (this.subscriptionProductCourse == null) {
                this.subscriptionProductCourse = new LinkedHashSet<>();
            } else {
                this.subscriptionProductCourse.clear();
            }
            for (SubscriptionProductCourseDto aSubscriptionProductCourseDto : subscriptionProductCourse) {
                SubscriptionProductCourseModel aSubscriptionProductCourseModel = (SubscriptionProductCourseModel)getModelCache().getModel(aSubscriptionProductCourseDto);
                this.subscriptionProductCourse.add(aSubscriptionProductCourseModel);
            }
        } else {
            this.subscriptionProductCourse = null;
        }
    }

    /**
     * Runs the stale check on each child DTO whose model is already in the model cache, looked up
     * by type and id. Children that are not cached are skipped, and a StaleStateException from any
     * child propagates and ends the loop.
     */
    @Override
    protected void checkStaleByDto(ProductFullDto productDto) throws StaleStateException {
        ProductHistoryDto[] historieDtos = productDto.getHistories();
        if (historieDtos != null) {
            for (ProductHistoryDto historieDto : historieDtos) {
                ProductHistoryModelImpl historieModel = (ProductHistoryModelImpl)getModelCache().getModel(ProductHistoryModel.class, historieDto.getId());
                if (historieModel != null) {
                    historieModel.checkStaleState(historieDto);
                }
            }
        }

        SubscriptionProductCourseDto[] aSubscriptionProductCourseDtos = productDto.getSubscriptionProductCourse();
        if (aSubscriptionProductCourseDtos != null) {
            for (SubscriptionProductCourseDto aSubscriptionProductCourseDto : aSubscriptionProductCourseDtos) {
                SubscriptionProductCourseModelImpl aSubscriptionProductCourseModel = (SubscriptionProductCourseModelImpl)getModelCache().getModel(SubscriptionProductCourseModel.class, aSubscriptionProductCourseDto.getId());
                if (aSubscriptionProductCourseModel != null) {
                    aSubscriptionProductCourseModel.checkStaleState(aSubscriptionProductCourseDto);
                }
            }
        }
    }

    /**
     * An unsaved model is identified by its temporary UUID, a saved one by id plus version. Name
     * and key are read through the getters, so a proxy is fetched first. The child collections are
     * not written into the DTO.
     */
    @Override
    public ProductFullDto createDto() {
        Long id = getId();
        ProductFullDto productDto;
        if (id == null) {
            productDto = new ProductFullDto(getTempUUID());
        } else {
            productDto = new ProductFullDto(id, getVersion());
        }

        productDto.setName(getName());
        productDto.setKey(getKey());

        return productDto;
    }

    /**
     * Uses the same identity choice as createDto, but the proxy DTO gets no name or key, so
     * neither getter is called here.
     */
    @Override
    public ProductProxyDto createProxy() {
        Long id = getId();
        ProductProxyDto productDto;
        if (id == null) {
            productDto = new ProductProxyDto(getTempUUID());
        } else {
            productDto = new ProductProxyDto(id, getVersion());
        }

        return productDto;
    }
}
