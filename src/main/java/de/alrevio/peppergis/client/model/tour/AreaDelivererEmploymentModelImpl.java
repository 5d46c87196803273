/*
 * Client-side model of one area deliverer employment: a radius, a linked deliverer, and four child
 * sets (factors, radius areas, products, regular areas), loaded lazily from the server through
 * CommonCaller. Every read or write first fills a proxy instance with fetchModel, then loads the
 * requested child set with fetchChildren the first time it is needed, keyed by the enum's property
 * name. Setters bracket the field change in a ChangeSet change, mark the model dirty and fire a
 * value-changed event. Child add, remove and clear calls keep the child's back reference to this
 * employment in step. The static attach methods load one child set for many parents in a single
 * server call. The DTO hooks rebuild state from server data, check cached children for stale
 * versions, and produce the full and proxy DTOs sent back.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererEmploymentFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererEmploymentProxyDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererFactorDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererProductDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererRadiusAreaDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererRegularAreaDto;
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
 * Keeps a back reference in step on both sides of each relation: a child added here gets
 * setDelivererEmployment(this), and the deliverer gets setEmployment(this). Each child set is null
 * while not loaded, and an empty set once it has been loaded with no children.
 */
public class AreaDelivererEmploymentModelImpl extends AbstractModel<AreaDelivererEmploymentFullDto, AreaDelivererEmploymentProxyDto>
        implements AreaDelivererEmploymentModel {

    /**
     * Read only through getEmploymentRadius, so a proxy instance is filled before the value is
     * returned.
     */
    private Integer employmentRadius;

    /**
     * Each constant's property name has three uses: the key passed to fetchChildren and
     * fetchChildrenByParents, the name recorded with ChangeSet.startChange, and the property
     * reported by fireValueChanged.
     */
    public static enum AreaDelivererEmploymentModelEnum {
        EMPLOYMENT_RADIUS("employmentRadius"),
        FACTORS("factors"),
        RADIUS_AREAS("radiusAreas"),
        PRODUCTS("products"),
        DELIVERER("deliverer"), REGULAR_AREAS("regularAreas");

        private String propertyName;
        AreaDelivererEmploymentModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * Opens and at once closes a ChangeSet change with a null property name for the new instance;
     * the property setters pass a name instead. No id or CommonCaller is set here, so the child
     * getters skip the server fetch and start with empty sets.
     */
    public AreaDelivererEmploymentModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Builds a model for a known id; the superclass keeps the CommonCaller that the getters later
     * use for fetchModel and fetchChildren.
     */
    public AreaDelivererEmploymentModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    /**
     * Fills a proxy from the server before reading, so the value is never the unset field of a
     * proxy.
     */
    @Override
    public Integer getEmploymentRadius() {
        if (isProxy()) commonCaller.fetchModel(this);
        return employmentRadius;
    }

    @Override
    public void setEmploymentRadius(Integer employmentRadius) {
        setEmploymentRadius(employmentRadius, true);
    }

    /**
     * Called with setDirty true by the public setter. With false, only the field and the change
     * event are updated: no dirty flag and no ChangeSet entry.
     */
    private void setEmploymentRadius(Integer employmentRadius, boolean setDirty) {
        Integer oldEmploymentRadius = getEmploymentRadius();
        // EqualsBuilder compares by equals and treats two nulls as equal. For example, old 500 and
        // new 500, or null and null, return here with no dirty flag, no change and no event; old
        // null and new 300 go on.
        if (new EqualsBuilder().append(oldEmploymentRadius, employmentRadius).isEquals()) return;
        // The dirty flag is set and the change opened before the assignment, so the change
        // brackets only the new value being written.
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererEmploymentModelEnum.EMPLOYMENT_RADIUS.getPropertyName());
        }
        this.employmentRadius = employmentRadius;
        // The change is closed before listeners run, so a listener that starts its own change does
        // not nest inside this one.
        if (setDirty) ChangeSet.finishChange();
        // The event carries the new value first and the old value second, here for example 300 and
        // null.
        fireValueChanged(AreaDelivererEmploymentModelEnum.EMPLOYMENT_RADIUS, employmentRadius, oldEmploymentRadius);
    }

    /**
     * Null means not loaded yet. It is set back to null by setProxy(true), or by
     * updateMasterRelationsByDto when the DTO carries no factor array, so the next access reloads
     * it.
     */
    private Set<AreaDelivererFactorModel> factors = null;

    /**
     * Loading the set is what makes the count exact: a persisted employment fetches its children
     * once, and a new one with no id counts 0 without a server call.
     */
    @Override
    public int countFactors() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (factors == null) {
            factors = new LinkedHashSet<AreaDelivererFactorModel>();
            if (getId() != null) {
                Collection factorsCollection = commonCaller.fetchChildren(this, AreaDelivererEmploymentModelEnum.FACTORS.getPropertyName());
                factors.addAll(factorsCollection);
            }
        }
        return factors.size();
    }

    /**
     * Wraps the live set in an ImmutableIterator, so callers cannot remove through the iterator
     * and must use removeFactor to keep the back reference correct.
     */
    @Override
    public Iterator<AreaDelivererFactorModel> iterateFactors() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (factors == null) {
            factors = new LinkedHashSet<AreaDelivererFactorModel>();
            if (getId() != null) {
                Collection factorsCollection = commonCaller.fetchChildren(this, AreaDelivererEmploymentModelEnum.FACTORS.getPropertyName());
                factors.addAll(factorsCollection);
            }
        }
        return new ImmutableIterator<AreaDelivererFactorModel>(factors);
    }

    /**
     * Each call builds a new iterator from iterateFactors, so loading happens on the first call,
     * as in the other readers.
     */
    @Override
    public Iterable<AreaDelivererFactorModel> iterableFactors() {
        return new IteratorIterable<AreaDelivererFactorModel>(iterateFactors());
    }

    /**
     * Adds a factor and points it back at this employment; the set is loaded first so that a
     * factor the server already holds is seen as a duplicate.
     */
    @Override
    public void addFactor(AreaDelivererFactorModel factor) {
        if (isProxy()) commonCaller.fetchModel(this);
        if (factors == null) {
            factors = new LinkedHashSet<AreaDelivererFactorModel>();
            if (getId() != null) {
                Collection factorsCollection = commonCaller.fetchChildren(this, AreaDelivererEmploymentModelEnum.FACTORS.getPropertyName());
                factors.addAll(factorsCollection);
            }
        }
        // A duplicate returns with no event and no back-reference call. A null factor is not
        // stopped here: it is added and reported, but gets no back reference.
        if (factors.contains(factor)) return;
            factors.add(factor);
        fireValueChanged(AreaDelivererEmploymentModelEnum.FACTORS, factor, null);
        // The set is updated before the child's setter runs, so if that setter calls addFactor
        // again, the contains check ends the round trip.
        if (factor != null) {
            factor.setDelivererEmployment(this);
        }
    }

    /**
     * A factor not in the loaded set, null included unless it was added, returns early with no
     * event and no call on the factor.
     */
    @Override
    public void removeFactor(AreaDelivererFactorModel factor) {
        if (isProxy()) commonCaller.fetchModel(this);
        if (factors == null) {
            factors = new LinkedHashSet<AreaDelivererFactorModel>();
            if (getId() != null) {
                Collection factorsCollection = commonCaller.fetchChildren(this, AreaDelivererEmploymentModelEnum.FACTORS.getPropertyName());
                factors.addAll(factorsCollection);
            }
        }
        if (!factors.contains(factor)) return;
        factors.remove(factor);
        // The event has the same shape as in addFactor: the removed factor as the new value and
        // null as the old value.
        fireValueChanged(AreaDelivererEmploymentModelEnum.FACTORS, factor, null);
        if (factor != null) {
            factor.setDelivererEmployment(null);
        }
    }

    /**
     * Loads the set first even though it is emptied at once, so that children held only on the
     * server also lose their back reference.
     */
    @Override
    public void clearFactors() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (factors == null) {
            factors = new LinkedHashSet<AreaDelivererFactorModel>();
            if (getId() != null) {
                Collection factorsCollection = commonCaller.fetchChildren(this, AreaDelivererEmploymentModelEnum.FACTORS.getPropertyName());
                factors.addAll(factorsCollection);
            }
        }
        // A copy is taken because the set is emptied before the children are detached; without it
        // the loop would have nothing to visit.
        ArrayList<AreaDelivererFactorModel> oldFactors = new ArrayList<AreaDelivererFactorModel>(factors);
        factors.clear();
        // One event with both values null is fired however many factors were removed, even when
        // the set was already empty. For example, three factors give one event and then three
        // setDelivererEmployment(null) calls.
        fireValueChanged(AreaDelivererEmploymentModelEnum.FACTORS, null, null);
        for (AreaDelivererFactorModel oldFactor: oldFactors) {
            if (oldFactor != null) {
                oldFactor.setDelivererEmployment(null);
            }
        }
    }

    /**
     * Loads the set if needed, so the answer reflects the server's children and not just local
     * additions.
     */
    @Override
    public boolean isFactorsEmpty() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (factors == null) {
            factors = new LinkedHashSet<AreaDelivererFactorModel>();
            if (getId() != null) {
                Collection factorsCollection = commonCaller.fetchChildren(this, AreaDelivererEmploymentModelEnum.FACTORS.getPropertyName());
                factors.addAll(factorsCollection);
            }
        }
        return factors.isEmpty();
    }

    /**
     * Membership goes by the factors' equals and hashCode, as with any LinkedHashSet.
     */
    @Override
    public boolean containsFactor(AreaDelivererFactorModel factor) {
        if (isProxy()) commonCaller.fetchModel(this);
        if (factors == null) {
            factors = new LinkedHashSet<AreaDelivererFactorModel>();
            if (getId() != null) {
                Collection factorsCollection = commonCaller.fetchChildren(this, AreaDelivererEmploymentModelEnum.FACTORS.getPropertyName());
                factors.addAll(factorsCollection);
            }
        }
        return factors.contains(factor);
    }

    /**
     * Answers without calling fetchModel or fetchChildren, so callers can test whether a read
     * would reach the server.
     */
    @Override
    public boolean isFactorsInitialized() {
        return factors != null;
    }

    /**
     * Loads only the parents whose factor set is not loaded yet.
     */
    public static void attachFactors(Collection<? extends AreaDelivererEmploymentModel> parents) {
        attachFactors(parents, false);
    }

    /**
     * Batch load: one fetchChildrenByParents call in place of one fetchChildren per parent.
     * Parents collected in a HashSet collapse duplicates. Example: A (id 1, factors loaded), B (id
     * 2, not loaded) and C (no id). With forced false, only B is fetched and filled. With forced
     * true, A and B are fetched, and A's set is replaced.
     */
    public static void attachFactors(Collection<? extends AreaDelivererEmploymentModel> parents, boolean forced) {
        Set<AreaDelivererEmploymentModelImpl> filteredParents = new HashSet<AreaDelivererEmploymentModelImpl>();
        CommonCaller commonCaller = null;
        for (AreaDelivererEmploymentModel parent: parents) {
            // A parent with no id has nothing on the server to fetch, and only the Impl class
            // exposes the field to fill, so both are skipped.
            if (parent == null || parent.getId() == null) continue;
            if (!(parent instanceof AreaDelivererEmploymentModelImpl)) continue;
            AreaDelivererEmploymentModelImpl parentImpl = (AreaDelivererEmploymentModelImpl) parent;
            // Each proxy is filled on its own before the check below, so the batch call works on
            // loaded parents.
            if (parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            // The check reads the field directly rather than isFactorsInitialized, so it sees the
            // same state without going through the interface.
            if (!forced && parentImpl.factors != null) continue;
            filteredParents.add(parentImpl);
            // All parents in one batch must share the same CommonCaller instance, compared by
            // identity, because only one of them makes the call. A second, different caller throws
            // a RuntimeException in the loop, after the proxies met so far have already been
            // fetched.
            if (commonCaller == null) commonCaller = parentImpl.commonCaller;

            else if (commonCaller != parentImpl.commonCaller) {
                throw new RuntimeException();
            }
        }
        // With no parent selected, commonCaller is still null; this guard keeps it from being
        // used.
        if (!filteredParents.isEmpty()) {
            Collection<AreaDelivererFactorModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaDelivererEmploymentModelEnum.FACTORS.getPropertyName());
            // Every selected parent gets a fresh empty set before distribution, so a parent with
            // no children ends up loaded and empty rather than unloaded.
            filteredParents.forEach(parent -> parent.factors = new LinkedHashSet<AreaDelivererFactorModel>());
            // Each child is routed through its own getDelivererEmployment, cast to the Impl class.
            // A child reporting no parent is dropped, and the null check on the set skips parents
            // that have not loaded it. Order within each set follows the order of the fetched
            // collection.
            children.forEach(child -> {
                AreaDelivererEmploymentModelImpl parent = (AreaDelivererEmploymentModelImpl)child.getDelivererEmployment();
                if (parent != null && parent.factors != null) {
                    parent.factors.add(child);
                }
            });
        }
    }

    /**
     * Same lazy-load rule as factors: null until first access, and reset by setProxy(true) or by a
     * DTO without a radius area array.
     */
    private Set<AreaDelivererRadiusAreaModel> radiusAreas = null;

    /**
     * A new employment with no id counts 0 and makes no server call; otherwise the first call
     * loads the set and later calls reuse it.
     */
    @Override
    public int countRadiusAreas() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (radiusAreas == null) {
            radiusAreas = new LinkedHashSet<AreaDelivererRadiusAreaModel>();
            if (getId() != null) {
                Collection radiusAreasCollection = commonCaller.fetchChildren(this, AreaDelivererEmploymentModelEnum.RADIUS_AREAS.getPropertyName());
                radiusAreas.addAll(radiusAreasCollection);
            }
        }
        return radiusAreas.size();
    }

    /**
     * Returns an ImmutableIterator over the live set, so changes must go through addRadiusArea and
     * removeRadiusArea to keep each area's back reference right.
     */
    @Override
    public Iterator<AreaDelivererRadiusAreaModel> iterateRadiusAreas() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (radiusAreas == null) {
            radiusAreas = new LinkedHashSet<AreaDelivererRadiusAreaModel>();
            if (getId() != null) {
                Collection radiusAreasCollection = commonCaller.fetchChildren(this, AreaDelivererEmploymentModelEnum.RADIUS_AREAS.getPropertyName());
                radiusAreas.addAll(radiusAreasCollection);
            }
        }
        return new ImmutableIterator<AreaDelivererRadiusAreaModel>(radiusAreas);
    }

    @Override
    public Iterable<AreaDelivererRadiusAreaModel> iterableRadiusAreas() {
        return new IteratorIterable<AreaDelivererRadiusAreaModel>(iterateRadiusAreas());
    }

    /**
     * A duplicate area returns before any event. Otherwise the area is stored first, then
     * reported, and only then pointed back at this employment; a null area is stored and reported,
     * but gets no back reference.
     */
    @Override
    public void addRadiusArea(AreaDelivererRadiusAreaModel radiusArea) {
        if (isProxy()) commonCaller.fetchModel(this);
        if (radiusAreas == null) {
            radiusAreas = new LinkedHashSet<AreaDelivererRadiusAreaModel>();
            if (getId() != null) {
                Collection radiusAreasCollection = commonCaller.fetchChildren(this, AreaDelivererEmploymentModelEnum.RADIUS_AREAS.getPropertyName());
                radiusAreas.addAll(radiusAreasCollection);
            }
        }
        if (radiusAreas.contains(radiusArea)) return;
            radiusAreas.add(radiusArea);
        fireValueChanged(AreaDelivererEmploymentModelEnum.RADIUS_AREAS, radiusArea, null);
        if (radiusArea != null) {
            radiusArea.setDelivererEmployment(this);
        }
    }

    /**
     * Fires an event with the removed area and null, then clears the area's back reference; an
     * area not in the set changes nothing.
     */
    @Override
    public void removeRadiusArea(AreaDelivererRadiusAreaModel radiusArea) {
        if (isProxy()) commonCaller.fetchModel(this);
        if (radiusAreas == null) {
            radiusAreas = new LinkedHashSet<AreaDelivererRadiusAreaModel>();
            if (getId() != null) {
                Collection radiusAreasCollection = commonCaller.fetchChildren(this, AreaDelivererEmploymentModelEnum.RADIUS_AREAS.getPropertyName());
                radiusAreas.addAll(radiusAreasCollection);
            }
        }
        if (!radiusAreas.contains(radiusArea)) return;
        radiusAreas.remove(radiusArea);
        fireValueChanged(AreaDelivererEmploymentModelEnum.RADIUS_AREAS, radiusArea, null);
        if (radiusArea != null) {
            radiusArea.setDelivererEmployment(null);
        }
    }

    /**
     * Takes a snapshot of the loaded set before clearing it, so every former area, including ones
     * only fetched just now, is detached after the single null/null event.
     */
    @Override
    public void clearRadiusAreas() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (radiusAreas == null) {
            radiusAreas = new LinkedHashSet<AreaDelivererRadiusAreaModel>();
            if (getId() != null) {
                Collection radiusAreasCollection = commonCaller.fetchChildren(this, AreaDelivererEmploymentModelEnum.RADIUS_AREAS.getPropertyName());
                radiusAreas.addAll(radiusAreasCollection);
            }
        }
        ArrayList<AreaDelivererRadiusAreaModel> oldRadiusAreas = new ArrayList<AreaDelivererRadiusAreaModel>(radiusAreas);
        radiusAreas.clear();
        fireValueChanged(AreaDelivererEmploymentModelEnum.RADIUS_AREAS, null, null);
        for (AreaDelivererRadiusAreaModel oldRadiusArea: oldRadiusAreas) {
            if (oldRadiusArea != null) {
                oldRadiusArea.setDelivererEmployment(null);
            }
        }
    }

    @Override
    public boolean isRadiusAreasEmpty() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (radiusAreas == null) {
            radiusAreas = new LinkedHashSet<AreaDelivererRadiusAreaModel>();
            if (getId() != null) {
                Collection radiusAreasCollection = commonCaller.fetchChildren(this, AreaDelivererEmploymentModelEnum.RADIUS_AREAS.getPropertyName());
                radiusAreas.addAll(radiusAreasCollection);
            }
        }
        return radiusAreas.isEmpty();
    }

    /**
     * Loads the set first, so an area known only to the server is reported as contained.
     */
    @Override
    public boolean containsRadiusArea(AreaDelivererRadiusAreaModel radiusArea) {
        if (isProxy()) commonCaller.fetchModel(this);
        if (radiusAreas == null) {
            radiusAreas = new LinkedHashSet<AreaDelivererRadiusAreaModel>();
            if (getId() != null) {
                Collection radiusAreasCollection = commonCaller.fetchChildren(this, AreaDelivererEmploymentModelEnum.RADIUS_AREAS.getPropertyName());
                radiusAreas.addAll(radiusAreasCollection);
            }
        }
        return radiusAreas.contains(radiusArea);
    }

    /**
     * Unlike the other readers, it never triggers fetchModel or fetchChildren.
     */
    @Override
    public boolean isRadiusAreasInitialized() {
        return radiusAreas != null;
    }

    public static void attachRadiusAreas(Collection<? extends AreaDelivererEmploymentModel> parents) {
        attachRadiusAreas(parents, false);
    }

    /**
     * Same batch rules as attachFactors: proxies are filled one by one, already loaded sets are
     * skipped unless forced, one CommonCaller must serve all selected parents, and children are
     * placed by their own getDelivererEmployment link.
     */
    public static void attachRadiusAreas(Collection<? extends AreaDelivererEmploymentModel> parents, boolean forced) {
        Set<AreaDelivererEmploymentModelImpl> filteredParents = new HashSet<AreaDelivererEmploymentModelImpl>();
        CommonCaller commonCaller = null;
        for (AreaDelivererEmploymentModel parent: parents) {
            if (parent == null || parent.getId() == null) continue;
            if (!(parent instanceof AreaDelivererEmploymentModelImpl)) continue;
            AreaDelivererEmploymentModelImpl parentImpl = (AreaDelivererEmploymentModelImpl) parent;
            if (parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            if (!forced && parentImpl.radiusAreas != null) continue;
            filteredParents.add(parentImpl);
            if (commonCaller == null) commonCaller = parentImpl.commonCaller;

            else if (commonCaller != parentImpl.commonCaller) {
                throw new RuntimeException();
            }
        }
        if (!filteredParents.isEmpty()) {
            Collection<AreaDelivererRadiusAreaModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaDelivererEmploymentModelEnum.RADIUS_AREAS.getPropertyName());
            // The fresh sets must exist before distribution; without them the null check below
            // would drop every child.
            filteredParents.forEach(parent -> parent.radiusAreas = new LinkedHashSet<AreaDelivererRadiusAreaModel>());
            children.forEach(child -> {
                AreaDelivererEmploymentModelImpl parent = (AreaDelivererEmploymentModelImpl)child.getDelivererEmployment();
                if (parent != null && parent.radiusAreas != null) {
                    parent.radiusAreas.add(child);
                }
            });
        }
    }

    /**
     * Null until loaded; cleared back to null by setProxy(true), or by updateMasterRelationsByDto
     * when the DTO has no product array.
     */
    private Set<AreaDelivererProductModel> products = null;

    /**
     * The first call on a persisted employment fetches the products from the server; a new one
     * with no id starts from an empty set.
     */
    @Override
    public int countProducts() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (products == null) {
            products = new LinkedHashSet<AreaDelivererProductModel>();
            if (getId() != null) {
                Collection productsCollection = commonCaller.fetchChildren(this, AreaDelivererEmploymentModelEnum.PRODUCTS.getPropertyName());
                products.addAll(productsCollection);
            }
        }
        return products.size();
    }

    @Override
    public Iterator<AreaDelivererProductModel> iterateProducts() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (products == null) {
            products = new LinkedHashSet<AreaDelivererProductModel>();
            if (getId() != null) {
                Collection productsCollection = commonCaller.fetchChildren(this, AreaDelivererEmploymentModelEnum.PRODUCTS.getPropertyName());
                products.addAll(productsCollection);
            }
        }
        return new ImmutableIterator<AreaDelivererProductModel>(products);
    }

    @Override
    public Iterable<AreaDelivererProductModel> iterableProducts() {
        return new IteratorIterable<AreaDelivererProductModel>(iterateProducts());
    }

    /**
     * Does nothing for a product already present. Otherwise the product is stored and reported
     * with a null old value, and a non-null product is pointed back at this employment.
     */
    @Override
    public void addProduct(AreaDelivererProductModel product) {
        if (isProxy()) commonCaller.fetchModel(this);
        if (products == null) {
            products = new LinkedHashSet<AreaDelivererProductModel>();
            if (getId() != null) {
                Collection productsCollection = commonCaller.fetchChildren(this, AreaDelivererEmploymentModelEnum.PRODUCTS.getPropertyName());
                products.addAll(productsCollection);
            }
        }
        if (products.contains(product)) return;
            products.add(product);
        fireValueChanged(AreaDelivererEmploymentModelEnum.PRODUCTS, product, null);
        if (product != null) {
            product.setDelivererEmployment(this);
        }
    }

    /**
     * Removal is reported with the removed product as the new value and null as the old one; the
     * product then has its back reference cleared.
     */
    @Override
    public void removeProduct(AreaDelivererProductModel product) {
        if (isProxy()) commonCaller.fetchModel(this);
        if (products == null) {
            products = new LinkedHashSet<AreaDelivererProductModel>();
            if (getId() != null) {
                Collection productsCollection = commonCaller.fetchChildren(this, AreaDelivererEmploymentModelEnum.PRODUCTS.getPropertyName());
                products.addAll(productsCollection);
            }
        }
        if (!products.contains(product)) return;
        products.remove(product);
        fireValueChanged(AreaDelivererEmploymentModelEnum.PRODUCTS, product, null);
        if (product != null) {
            product.setDelivererEmployment(null);
        }
    }

    /**
     * The loaded set is copied, emptied and reported once with null/null, and then each former
     * non-null product is detached.
     */
    @Override
    public void clearProducts() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (products == null) {
            products = new LinkedHashSet<AreaDelivererProductModel>();
            if (getId() != null) {
                Collection productsCollection = commonCaller.fetchChildren(this, AreaDelivererEmploymentModelEnum.PRODUCTS.getPropertyName());
                products.addAll(productsCollection);
            }
        }
        ArrayList<AreaDelivererProductModel> oldProducts = new ArrayList<AreaDelivererProductModel>(products);
        products.clear();
        fireValueChanged(AreaDelivererEmploymentModelEnum.PRODUCTS, null, null);
        for (AreaDelivererProductModel oldProduct: oldProducts) {
            if (oldProduct != null) {
                oldProduct.setDelivererEmployment(null);
            }
        }
    }

    @Override
    public boolean isProductsEmpty() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (products == null) {
            products = new LinkedHashSet<AreaDelivererProductModel>();
            if (getId() != null) {
                Collection productsCollection = commonCaller.fetchChildren(this, AreaDelivererEmploymentModelEnum.PRODUCTS.getPropertyName());
                products.addAll(productsCollection);
            }
        }
        return products.isEmpty();
    }

    @Override
    public boolean containsProduct(AreaDelivererProductModel product) {
        if (isProxy()) commonCaller.fetchModel(this);
        if (products == null) {
            products = new LinkedHashSet<AreaDelivererProductModel>();
            if (getId() != null) {
                Collection productsCollection = commonCaller.fetchChildren(this, AreaDelivererEmploymentModelEnum.PRODUCTS.getPropertyName());
                products.addAll(productsCollection);
            }
        }
        return products.contains(product);
    }

    /**
     * Answers without touching the server or filling a proxy.
     */
    @Override
    public boolean isProductsInitialized() {
        return products != null;
    }

    public static void attachProducts(Collection<? extends AreaDelivererEmploymentModel> parents) {
        attachProducts(parents, false);
    }

    /**
     * Batch loads products for many parents with one fetchChildrenByParents call. Parents with no
     * id, parents not of the Impl class, and (unless forced) parents already loaded are skipped,
     * and mixing CommonCaller instances throws.
     */
    public static void attachProducts(Collection<? extends AreaDelivererEmploymentModel> parents, boolean forced) {
        Set<AreaDelivererEmploymentModelImpl> filteredParents = new HashSet<AreaDelivererEmploymentModelImpl>();
        CommonCaller commonCaller = null;
        for (AreaDelivererEmploymentModel parent: parents) {
            if (parent == null || parent.getId() == null) continue;
            if (!(parent instanceof AreaDelivererEmploymentModelImpl)) continue;
            AreaDelivererEmploymentModelImpl parentImpl = (AreaDelivererEmploymentModelImpl) parent;
            if (parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            if (!forced && parentImpl.products != null) continue;
            filteredParents.add(parentImpl);
            if (commonCaller == null) commonCaller = parentImpl.commonCaller;

            else if (commonCaller != parentImpl.commonCaller) {
                throw new RuntimeException();
            }
        }
        if (!filteredParents.isEmpty()) {
            Collection<AreaDelivererProductModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaDelivererEmploymentModelEnum.PRODUCTS.getPropertyName());
            filteredParents.forEach(parent -> parent.products = new LinkedHashSet<AreaDelivererProductModel>());
            children.forEach(child -> {
                AreaDelivererEmploymentModelImpl parent = (AreaDelivererEmploymentModelImpl)child.getDelivererEmployment();
                if (parent != null && parent.products != null) {
                    parent.products.add(child);
                }
            });
        }
    }

    /**
     * The one deliverer this employment belongs to. The link is kept on both sides through
     * setEmployment on the deliverer.
     */
    private AreaDelivererModel deliverer;

    /**
     * Fills a proxy first, as the other readers do, so the field is loaded before it is returned.
     */
    @Override
    public AreaDelivererModel getDeliverer() {
        if (isProxy()) commonCaller.fetchModel(this);
        return deliverer;
    }

    @Override
    public void setDeliverer(AreaDelivererModel deliverer) {
        setDeliverer(deliverer, true);
    }

    /**
     * Moves the one-to-one link: the old deliverer is detached, the field is changed inside a
     * ChangeSet change, an event is fired, and then the new deliverer is attached.
     */
    private void setDeliverer(AreaDelivererModel deliverer, boolean setDirty) {
        AreaDelivererModel oldDeliverer = getDeliverer();
        // Uses identity, not equals, so only the very same object counts as no change. If a
        // deliverer's setEmployment calls back into this setter with the same object, this check
        // ends the round trip.
        if (oldDeliverer == deliverer) return;
            // The old deliverer is released before the new value is written, while oldDeliverer
            // still holds it.
            if (oldDeliverer != null) {
            oldDeliverer.setEmployment(null);
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererEmploymentModelEnum.DELIVERER.getPropertyName());
        }
        // The assignment sits inside the change bracket opened above, when setDirty is true.
        this.deliverer = deliverer;
        if (setDirty) ChangeSet.finishChange();
        fireValueChanged(AreaDelivererEmploymentModelEnum.DELIVERER, deliverer, oldDeliverer);
        // The new deliverer is attached last, after listeners have seen the change; a null
        // deliverer just leaves the old one detached.
        if (this.deliverer != null) {
            this.deliverer.setEmployment(this);
        }
    }

    /**
     * Turning a model back into a proxy drops all four child sets, so the next access reloads
     * them. The radius and the deliverer fields stay as they are, but their getters call
     * fetchModel again while the model is a proxy. Setting proxy to false leaves the sets alone.
     */
    @Override
    public void setProxy(boolean proxy) {
        super.setProxy(proxy);
        if (proxy) {
            regularAreas = null;
            factors = null;
            radiusAreas = null;
            products = null;
        }
    }

    /**
     * Lazy like the other child sets: null means not loaded, and an empty set means loaded with no
     * regular areas.
     */
    private Set<AreaDelivererRegularAreaModel> regularAreas = null;

    /**
     * On first use the set is loaded through fetchChildren under the REGULAR_AREAS name; a model
     * with no id stays empty and does not call the server.
     */
    @Override
    public int countRegularAreas() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (regularAreas == null) {
            regularAreas = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<AreaDelivererRegularAreaModel> regularAreasCollection = commonCaller.fetchChildren(this, AreaDelivererEmploymentModelEnum.REGULAR_AREAS.getPropertyName());
                regularAreas.addAll(regularAreasCollection);
            }
        }
        return regularAreas.size();
    }

    @Override
    public Iterator<AreaDelivererRegularAreaModel> iterateRegularAreas() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (regularAreas == null) {
            regularAreas = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<AreaDelivererRegularAreaModel> regularAreasCollection = commonCaller.fetchChildren(this, AreaDelivererEmploymentModelEnum.REGULAR_AREAS.getPropertyName());
                regularAreas.addAll(regularAreasCollection);
            }
        }
        return new ImmutableIterator<AreaDelivererRegularAreaModel>(regularAreas);
    }

    @Override
    public Iterable<AreaDelivererRegularAreaModel> iterableRegularAreas() {
        return new IteratorIterable<AreaDelivererRegularAreaModel>(iterateRegularAreas());
    }

    /**
     * The set is loaded before the duplicate check, so an area already stored on the server is not
     * added or reported twice. New areas are stored, reported, and then given their back
     * reference.
     */
    @Override
    public void addRegularArea(AreaDelivererRegularAreaModel regularArea) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (regularAreas == null) {
            regularAreas = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<AreaDelivererRegularAreaModel> regularAreasCollection = commonCaller.fetchChildren(this, AreaDelivererEmploymentModelEnum.REGULAR_AREAS.getPropertyName());
                regularAreas.addAll(regularAreasCollection);
            }
        }
        if (regularAreas.contains(regularArea)) {
            return;
        }
        regularAreas.add(regularArea);
        fireValueChanged(AreaDelivererEmploymentModelEnum.REGULAR_AREAS, regularArea, null);
        if (regularArea != null) {
            regularArea.setDelivererEmployment(this);
        }
    }

    /**
     * Only an area found in the loaded set is removed, reported, and detached; anything else
     * returns quietly.
     */
    @Override
    public void removeRegularArea(AreaDelivererRegularAreaModel regularArea) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (regularAreas == null) {
            regularAreas = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<AreaDelivererRegularAreaModel> regularAreasCollection = commonCaller.fetchChildren(this, AreaDelivererEmploymentModelEnum.REGULAR_AREAS.getPropertyName());
                regularAreas.addAll(regularAreasCollection);
            }
        }
        if (!regularAreas.contains(regularArea)) {
            return;
        }
        regularAreas.remove(regularArea);
        fireValueChanged(AreaDelivererEmploymentModelEnum.REGULAR_AREAS, regularArea, null);
        if (regularArea != null) {
            regularArea.setDelivererEmployment(null);
        }
    }

    /**
     * The snapshot lets each former area be detached after the set is emptied; one event with
     * null/null covers the whole clear.
     */
    @Override
    public void clearRegularAreas() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (regularAreas == null) {
            regularAreas = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<AreaDelivererRegularAreaModel> regularAreasCollection = commonCaller.fetchChildren(this, AreaDelivererEmploymentModelEnum.REGULAR_AREAS.getPropertyName());
                regularAreas.addAll(regularAreasCollection);
            }
        }
        ArrayList<AreaDelivererRegularAreaModel> oldRegularAreas = new ArrayList<>(regularAreas);
        regularAreas.clear();
        fireValueChanged(AreaDelivererEmploymentModelEnum.REGULAR_AREAS, null, null);
        for (AreaDelivererRegularAreaModel old : oldRegularAreas) {
            if (old != null) {
                old.setDelivererEmployment(null);
            }
        }
    }

    @Override
    public boolean isRegularAreasEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (regularAreas == null) {
            regularAreas = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<AreaDelivererRegularAreaModel> regularAreasCollection = commonCaller.fetchChildren(this, AreaDelivererEmploymentModelEnum.REGULAR_AREAS.getPropertyName());
                regularAreas.addAll(regularAreasCollection);
            }
        }
        return regularAreas.isEmpty();
    }

    @Override
    public boolean containsRegularArea(AreaDelivererRegularAreaModel regularArea) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (regularAreas == null) {
            regularAreas = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<AreaDelivererRegularAreaModel> regularAreasCollection = commonCaller.fetchChildren(this, AreaDelivererEmploymentModelEnum.REGULAR_AREAS.getPropertyName());
                regularAreas.addAll(regularAreasCollection);
            }
        }
        return regularAreas.contains(regularArea);
    }

    /**
     * Reports loading state only; it calls neither fetchModel nor fetchChildren.
     */
    @Override
    public boolean isRegularAreasInitialized() {
        return regularAreas != null;
    }

    /**
     * Copies scalar data from the full DTO. For each child array the DTO carries, it makes sure a
     * set exists and empties it, but does not fill it; the children are filled from the same DTO
     * in updateMasterRelationsByDto. A set whose array is null is left as it was here.
     */
    @Override
    protected void updateByDto(AreaDelivererEmploymentFullDto areaDelivererEmploymentDto) {
        this.employmentRadius = areaDelivererEmploymentDto.getEmploymentRadius();
        AreaDelivererFactorDto[] factors = areaDelivererEmploymentDto.getFactors();
        if (factors != null) {
            if (this.factors == null) {
                this.factors = new LinkedHashSet<AreaDelivererFactorModel>();
            }
            else this.factors.clear();
        }
        AreaDelivererRadiusAreaDto[] radiusAreas = areaDelivererEmploymentDto.getRadiusAreas();
        if (radiusAreas != null) {
            if (this.radiusAreas == null) {
                this.radiusAreas = new LinkedHashSet<AreaDelivererRadiusAreaModel>();
            }
            else this.radiusAreas.clear();
        }
        AreaDelivererProductDto[] products = areaDelivererEmploymentDto.getProducts();
        if (products != null) {
            if (this.products == null) {
                this.products = new LinkedHashSet<AreaDelivererProductModel>();
            }
            else this.products.clear();
        }
        // The deliverer is resolved through the model cache from the DTO, so the field refers to
        // the shared model instance for that DTO. The assignment is direct, with no setEmployment
        // call, dirty flag or event.
        deliverer = (AreaDelivererModel)getModelCache().getModel(areaDelivererEmploymentDto.getDeliverer());
        // Regular areas get the same reset as the other child sets: an existing set is emptied so
        // that no stale entries remain before it is filled.
        if (areaDelivererEmploymentDto.getRegularAreas() != null) {
            if (this.regularAreas == null) {
                this.regularAreas = new LinkedHashSet<>();
            } else {
                this.regularAreas.clear();
            }
        }
    }

    /**
     * Rebuilds each child set from the DTO through the model cache. A present array, even an empty
     * one, gives a loaded set. For example, factors [] leave countFactors at 0 with no server
     * call, while a null array leaves the set unloaded, so the next read fetches from the server.
     * No events fire and no back references are set here.
     */
    @Override
    protected void updateMasterRelationsByDto(AreaDelivererEmploymentFullDto areaDelivererEmploymentDto) {
        AreaDelivererFactorDto[] factors = areaDelivererEmploymentDto.getFactors();
        if (factors != null) {
            if (this.factors == null) {
                this.factors = new LinkedHashSet<AreaDelivererFactorModel>();
            }
            else this.factors.clear();
            // Children are added in DTO order; two DTOs that the cache maps to equal models
            // collapse into one entry.
            for (AreaDelivererFactorDto factorDto: factors) {
                AreaDelivererFactorModel factorModel = (AreaDelivererFactorModel)getModelCache().getModel(factorDto);
                this.factors.add(factorModel);
            }
        }
        else {
            // Null marks the set as not loaded, so the next read calls fetchChildren instead of
            // trusting an empty set.
            this.factors = null;
        }
        AreaDelivererRadiusAreaDto[] radiusAreas = areaDelivererEmploymentDto.getRadiusAreas();
        if (radiusAreas != null) {
            if (this.radiusAreas == null) {
                this.radiusAreas = new LinkedHashSet<AreaDelivererRadiusAreaModel>();
            }
            else this.radiusAreas.clear();
            for (AreaDelivererRadiusAreaDto radiusAreaDto: radiusAreas) {
                AreaDelivererRadiusAreaModel radiusAreaModel = (AreaDelivererRadiusAreaModel)getModelCache().getModel(radiusAreaDto);
                this.radiusAreas.add(radiusAreaModel);
            }
        }
        else {
            this.radiusAreas = null;
        }
        AreaDelivererProductDto[] products = areaDelivererEmploymentDto.getProducts();
        if (products != null) {
            if (this.products == null) {
                this.products = new LinkedHashSet<AreaDelivererProductModel>();
            }
            else this.products.clear();
            for (AreaDelivererProductDto productDto: products) {
                AreaDelivererProductModel productModel = (AreaDelivererProductModel)getModelCache().getModel(productDto);
                this.products.add(productModel);
            }
        }
        else {
            this.products = null;
        }
        // Same rebuild for regular areas: a present array gives exactly the cached models for its
        // DTOs, and null leaves the set unloaded.
        AreaDelivererRegularAreaDto[] regularAreas = areaDelivererEmploymentDto.getRegularAreas();
        if (regularAreas != null) {
            if (this.regularAreas == null) {
                this.regularAreas = new LinkedHashSet<>();
            } else {
                this.regularAreas.clear();
            }
            for (AreaDelivererRegularAreaDto childDto : regularAreas) {
                this.regularAreas.add((AreaDelivererRegularAreaModel) getModelCache().getModel(childDto));
            }
        } else {
            this.regularAreas = null;
        }
    }

    /**
     * Checks versions before data from the server is applied. Only child and deliverer models
     * already in the model cache, looked up by class and id, are passed their DTO. The first
     * StaleStateException thrown stops the walk and propagates to the caller.
     */
    @Override
    protected void checkStaleByDto(AreaDelivererEmploymentFullDto areaDelivererEmploymentDto) throws StaleStateException {
        AreaDelivererFactorDto[] factorDtos = areaDelivererEmploymentDto.getFactors();
        if (factorDtos != null) {
            for (AreaDelivererFactorDto factorDto: factorDtos) {
                // A child not yet in the cache has no local state that could be stale, so a null
                // lookup is skipped.
                AreaDelivererFactorModelImpl factorModel = (AreaDelivererFactorModelImpl)getModelCache().getModel(AreaDelivererFactorModel.class, factorDto.getId());
                if (factorModel != null) factorModel.checkStaleState(factorDto);
            }
        }
        AreaDelivererRadiusAreaDto[] radiusAreaDtos = areaDelivererEmploymentDto.getRadiusAreas();
        if (radiusAreaDtos != null) {
            for (AreaDelivererRadiusAreaDto radiusAreaDto: radiusAreaDtos) {
                AreaDelivererRadiusAreaModelImpl radiusAreaModel = (AreaDelivererRadiusAreaModelImpl)getModelCache().getModel(AreaDelivererRadiusAreaModel.class, radiusAreaDto.getId());
                if (radiusAreaModel != null) radiusAreaModel.checkStaleState(radiusAreaDto);
            }
        }
        AreaDelivererProductDto[] productDtos = areaDelivererEmploymentDto.getProducts();
        if (productDtos != null) {
            for (AreaDelivererProductDto productDto: productDtos) {
                AreaDelivererProductModelImpl productModel = (AreaDelivererProductModelImpl)getModelCache().getModel(AreaDelivererProductModel.class, productDto.getId());
                if (productModel != null) productModel.checkStaleState(productDto);
            }
        }
        AreaDelivererDto delivererDto = areaDelivererEmploymentDto.getDeliverer();
        // The deliverer is checked only when the DTO names one with an id; otherwise there is
        // nothing cached to compare.
        if (delivererDto != null && delivererDto.getId() != null) {
            AreaDelivererModelImpl delivererModel = (AreaDelivererModelImpl)getModelCache().getModel(AreaDelivererModel.class, delivererDto.getId());
            if (delivererModel != null) delivererModel.checkStaleState(delivererDto);
        }
        if (areaDelivererEmploymentDto.getRegularAreas() != null) {
            for (AreaDelivererRegularAreaDto childDto : areaDelivererEmploymentDto.getRegularAreas()) {
                AreaDelivererRegularAreaModelImpl model = (AreaDelivererRegularAreaModelImpl) getModelCache().getModel(AreaDelivererRegularAreaModel.class, childDto.getId());
                if (model != null) {
                    model.checkStaleState(childDto);
                }
            }
        }
    }

    /**
     * Builds the full DTO sent to the server: the radius, plus the deliverer as a proxy DTO. Child
     * sets are not written into it. Both getters call fetchModel first if this model is a proxy.
     */
    @Override
    public AreaDelivererEmploymentFullDto createDto() {
        Long id = getId();
        AreaDelivererEmploymentFullDto areaDelivererEmploymentDto;
        // A model not yet stored has no id or version, so it is identified by its temporary UUID
        // instead.
        if (id == null) {
            areaDelivererEmploymentDto = new AreaDelivererEmploymentFullDto(getTempUUID());
        }
        else areaDelivererEmploymentDto = new AreaDelivererEmploymentFullDto(id, getVersion());
        areaDelivererEmploymentDto.setEmploymentRadius(getEmploymentRadius());
        // The cast relies on the deliverer being the Impl class, which provides createProxy; only
        // its identity is sent, not its fields.
        AreaDelivererModelImpl deliverer = (AreaDelivererModelImpl)getDeliverer();
        if (deliverer != null) {
            areaDelivererEmploymentDto.setDeliverer(deliverer.createProxy());
        }
        return areaDelivererEmploymentDto;
    }

    /**
     * Carries identity only: the id and version for a stored model, or the temporary UUID for a
     * new one. No field values are included.
     */
    @Override
    public AreaDelivererEmploymentProxyDto createProxy() {
        Long id = getId();
        AreaDelivererEmploymentProxyDto areaDelivererEmploymentDto;
        if (id == null) {
            areaDelivererEmploymentDto = new AreaDelivererEmploymentProxyDto(getTempUUID());
        }
        else areaDelivererEmploymentDto = new AreaDelivererEmploymentProxyDto(id, getVersion());
        return areaDelivererEmploymentDto;
    }
}
