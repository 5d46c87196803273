/*
 * Client-side model of a product category that holds a name and an ordered, lazily loaded set of
 * product models, and keeps the category–product link correct from both sides. Name reads and the
 * collection accessors first ask the CommonCaller to fetch the full model when this is a proxy.
 * Each collection accessor also loads the children on first use, or creates an empty set when the
 * model has no id. Name changes are recorded in ChangeSet and announced with fireValueChanged, and
 * the static attach methods fill the sets of many categories with one fetch. The DTO hooks refresh
 * state from server data, check cached children for staleness and build the DTOs sent out.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProductCategoryFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProductCategoryProxyDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProductDto;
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

public class DistributionOrderProductCategoryModelImpl
        extends AbstractModel<DistributionOrderProductCategoryFullDto, DistributionOrderProductCategoryProxyDto>
        implements DistributionOrderProductCategoryModel {

    /**
     * Read only through getName, which loads a proxy first; updateByDto writes it directly,
     * without an event or a dirty mark.
     */
    private String name;

    /**
     * Each constant's string is the single key passed to ChangeSet, fetchChildren,
     * fetchChildrenByParents and fireValueChanged for that property.
     */
    public enum DistributionOrderProductCategoryModelEnum {
        NAME("name"),
		DISTRIBUTION_ORDER_PRODUCTS("distributionOrderProducts");

        private String propertyName;

        DistributionOrderProductCategoryModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    };

    /**
     * Builds an unsaved category and opens and at once closes a ChangeSet change with a null
     * property name, so the new object is registered without naming a property.
     */
    public DistributionOrderProductCategoryModelImpl() {
        super();
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Wraps an existing id and the caller used for later fetches; unlike the no-argument
     * constructor it records nothing in ChangeSet.
     */
    public DistributionOrderProductCategoryModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

	@Override
	public String getName() {
	    if ( isProxy() ) {
            commonCaller.fetchModel(this);
        }
		return name;
	}

	@Override
	public void setName(String  name) {
	    // Public writes always mark the model dirty and record the change.
	    setName(name, true);
	}

	/**
	 * With setDirty false the dirty flag and the ChangeSet record are skipped, but the value still
	 * changes and the event still fires.
	 */
	private void setName(String  name, boolean setDirty) {
        // Going through getName loads a proxy before the comparison, so both the equality check
        // and the event's old value use the loaded name.
        String oldValue = getName();
        // EqualsBuilder treats two nulls as equal and null against text as different, so writing
        // null over null, or the same text again, returns with no event and no record.
        if (new EqualsBuilder().append(oldValue, name).isEquals()) {
            return;
        }
        if ( setDirty ) {
            setDirty(true);
            // The assignment sits between startChange and finishChange so ChangeSet sees the write
            // under the NAME key, and both calls share the same condition so they stay paired.
            ChangeSet.startChange(this, DistributionOrderProductCategoryModelEnum.NAME.getPropertyName());
        }
        this.name = name;
        if ( setDirty ) {
            ChangeSet.finishChange();
        }
        // Fired after the field is set, new value first and old value second, whether or not the
        // change was recorded.
        fireValueChanged(DistributionOrderProductCategoryModelEnum.NAME, name, oldValue);
	}

    /**
     * Null means the children are not loaded yet. The LinkedHashSet keeps fetch and insertion
     * order and drops duplicates, and setProxy(true) and updateMasterRelationsByDto can set it
     * back to null.
     */
    private Set<DistributionOrderProductModel> distributionOrderProducts = null;

	@Override
	public int countDistributionOrderProducts() {
	    if ( isProxy() ) {
            commonCaller.fetchModel(this);
        }
		// The same lazy load opens every collection accessor below: a category with a null id gets
		// an empty set without a server call, and a saved one is filled from fetchChildren.
		if ( distributionOrderProducts == null ) {
            distributionOrderProducts = new LinkedHashSet<DistributionOrderProductModel>();
            if ( getId() != null ) {
                final Collection<DistributionOrderProductModel> distributionOrderProductsCollection = commonCaller.fetchChildren(this, DistributionOrderProductCategoryModelEnum.DISTRIBUTION_ORDER_PRODUCTS.getPropertyName());
                distributionOrderProducts.addAll(distributionOrderProductsCollection);
            }
        }
		return distributionOrderProducts.size();
	}

	@Override
	public Iterator<DistributionOrderProductModel> iterateDistributionOrderProducts() {
	    if ( isProxy() ) {
            commonCaller.fetchModel(this);
        }
		if ( distributionOrderProducts == null ) {
            distributionOrderProducts = new LinkedHashSet<DistributionOrderProductModel>();
            if ( getId() != null ) {
                final Collection<DistributionOrderProductModel> distributionOrderProductsCollection = commonCaller.fetchChildren(this, DistributionOrderProductCategoryModelEnum.DISTRIBUTION_ORDER_PRODUCTS.getPropertyName());
                distributionOrderProducts.addAll(distributionOrderProductsCollection);
            }
        }
		return new ImmutableIterator<>(distributionOrderProducts);
	}

	@Override
    public Iterable<DistributionOrderProductModel> iterableDistributionOrderProducts() {
        // The children are loaded here, when the iterator is created, not later when the returned
        // Iterable is looped over.
        return new IteratorIterable<DistributionOrderProductModel> (iterateDistributionOrderProducts());
    }

    @Override
	public void addDistributionOrderProduct(DistributionOrderProductModel distributionOrderProduct) {
	    if ( isProxy() ) {
            commonCaller.fetchModel(this);
        }
		if ( distributionOrderProducts == null ) {
            distributionOrderProducts = new LinkedHashSet<DistributionOrderProductModel>();
            if ( getId() != null ) {
                final Collection<DistributionOrderProductModel> distributionOrderProductsCollection = commonCaller.fetchChildren(this, DistributionOrderProductCategoryModelEnum.DISTRIBUTION_ORDER_PRODUCTS.getPropertyName());
                distributionOrderProducts.addAll(distributionOrderProductsCollection);
            }
        }
		// A product already in the set is ignored with no event, which also stops the loop if the
		// child's setCategory calls back into this method.
		if ( distributionOrderProducts.contains(distributionOrderProduct) ) {
            return;
        } else {
            distributionOrderProducts.add(distributionOrderProduct);
            // The event carries the added product as the new value and null as the old one.
            fireValueChanged(DistributionOrderProductCategoryModelEnum.DISTRIBUTION_ORDER_PRODUCTS, distributionOrderProduct, null);
            if ( distributionOrderProduct != null ) {
                // The back-reference is set only after the child is in the set; a null argument is
                // still added to the set but gets no back-reference.
                distributionOrderProduct.setCategory((DistributionOrderProductCategoryModel)this);
            }
        }
	}

	@Override
	public void removeDistributionOrderProduct(DistributionOrderProductModel distributionOrderProduct) {
	    if ( isProxy() ) {
            commonCaller.fetchModel(this);
        }
		if ( distributionOrderProducts == null ) {
            distributionOrderProducts = new LinkedHashSet<DistributionOrderProductModel>();
            if ( getId() != null ) {
                final Collection<DistributionOrderProductModel> distributionOrderProductsCollection = commonCaller.fetchChildren(this, DistributionOrderProductCategoryModelEnum.DISTRIBUTION_ORDER_PRODUCTS.getPropertyName());
                distributionOrderProducts.addAll(distributionOrderProductsCollection);
            }
        }
		// A product not in the set is ignored, with no event and no change to its category.
		if ( !distributionOrderProducts.contains(distributionOrderProduct) ) {
            return;
        } else {
            distributionOrderProducts.remove(distributionOrderProduct);
            // The removed product goes first and null second, the same argument shape as the add
            // event.
            fireValueChanged(DistributionOrderProductCategoryModelEnum.DISTRIBUTION_ORDER_PRODUCTS, distributionOrderProduct, null);
            if ( distributionOrderProduct != null ) {
                // The child leaves the set before its category is cleared, so a call back from
                // setCategory finds it gone and returns early.
                distributionOrderProduct.setCategory((DistributionOrderProductCategoryModel)null);
            }
        }
	}

	@Override
	public void clearDistributionOrderProducts() {
	    if ( isProxy() ) {
            commonCaller.fetchModel(this);
        }
		if ( distributionOrderProducts == null ) {
            distributionOrderProducts = new LinkedHashSet<DistributionOrderProductModel>();
            if ( getId() != null ) {
                final Collection<DistributionOrderProductModel> distributionOrderProductsCollection = commonCaller.fetchChildren(this, DistributionOrderProductCategoryModelEnum.DISTRIBUTION_ORDER_PRODUCTS.getPropertyName());
                distributionOrderProducts.addAll(distributionOrderProductsCollection);
            }
        }
		// The set is copied before clearing so that each former child can still have its category
		// cleared. Because the set is already empty when setCategory(null) runs, any call back
		// into removeDistributionOrderProduct returns early.
		final ArrayList<DistributionOrderProductModel> oldDistributionOrderProducts = new ArrayList<> (distributionOrderProducts);
        distributionOrderProducts.clear();
        // One event with two nulls covers the whole clear, and it fires even when the set was
        // already empty.
        fireValueChanged(DistributionOrderProductCategoryModelEnum.DISTRIBUTION_ORDER_PRODUCTS, null, null);
        for ( final DistributionOrderProductModel oldDistributionOrderProduct : oldDistributionOrderProducts ) {
             if ( oldDistributionOrderProduct != null ) {
                 oldDistributionOrderProduct.setCategory((DistributionOrderProductCategoryModel)null);
             }
         }
	}

	@Override
	public boolean isDistributionOrderProductsEmpty() {
	    if ( isProxy() ) {
            commonCaller.fetchModel(this);
        }
		if ( distributionOrderProducts == null ) {
            distributionOrderProducts = new LinkedHashSet<DistributionOrderProductModel>();
            if ( getId() != null ) {
                final Collection<DistributionOrderProductModel> distributionOrderProductsCollection = commonCaller.fetchChildren(this, DistributionOrderProductCategoryModelEnum.DISTRIBUTION_ORDER_PRODUCTS.getPropertyName());
                distributionOrderProducts.addAll(distributionOrderProductsCollection);
            }
        }
		return distributionOrderProducts.isEmpty();
	}

	@Override
	public boolean containsDistributionOrderProduct(DistributionOrderProductModel distributionOrderProduct) {
	    if ( isProxy() ) {
            commonCaller.fetchModel(this);
        }
		if ( distributionOrderProducts == null ) {
            distributionOrderProducts = new LinkedHashSet<DistributionOrderProductModel>();
            if ( getId() != null ) {
                final Collection<DistributionOrderProductModel> distributionOrderProductsCollection = commonCaller.fetchChildren(this, DistributionOrderProductCategoryModelEnum.DISTRIBUTION_ORDER_PRODUCTS.getPropertyName());
                distributionOrderProducts.addAll(distributionOrderProductsCollection);
            }
        }
		return distributionOrderProducts.contains(distributionOrderProduct);
	}

	@Override
	public boolean isDistributionOrderProductsInitialized() {
	    // Only the field is checked, so unlike the other accessors this never fetches the model or
	    // its children.
	    return distributionOrderProducts != null;
	}

    /**
     * Loads children only for categories whose sets are still null.
     */
    public static void attachDistributionOrderProducts(final Collection<? extends DistributionOrderProductCategoryModel> parents) {
        attachDistributionOrderProducts(parents, false);
    }

    /**
     * Batch form of the lazy load, where one fetchChildrenByParents call fills many sets. For
     * example, parents A and B with three fetched children, two whose getCategory is A and one
     * whose getCategory is B, leave A with two entries and B with one. A parent with no children
     * gets an empty set and then counts as loaded.
     */
    public static void attachDistributionOrderProducts(final Collection<? extends DistributionOrderProductCategoryModel> parents, boolean forced) {
        final Set<DistributionOrderProductCategoryModelImpl> filteredParents = new HashSet<> ();
        CommonCaller commonCaller = null;
        for ( DistributionOrderProductCategoryModel parent : parents ) {
            // Null parents, unsaved parents and other Model implementations are skipped, since
            // there is no id to query or no field to fill.
            if ( parent == null || parent.getId() == null || !(parent instanceof DistributionOrderProductCategoryModelImpl) ) {
                continue;
            }
            final DistributionOrderProductCategoryModelImpl parentImpl = (DistributionOrderProductCategoryModelImpl)parent;
            // Proxies are fetched before the loaded check, so a parent that is then skipped can
            // still cause a fetch.
            if ( parent.isProxy() ) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            // Without forced, categories that are already loaded keep their sets; with forced,
            // their sets are rebuilt.
            if ( !forced && parentImpl.distributionOrderProducts != null ) {
                continue;
            }
            filteredParents.add(parentImpl);
            // The first qualifying parent's caller does the batch fetch. Callers are compared by
            // identity, and the exception is thrown before any children are fetched.
            if ( commonCaller == null ) {
                commonCaller = parentImpl.commonCaller;
            } else if ( commonCaller != parentImpl.commonCaller ) {
                // all parents must share the same caller
                throw new RuntimeException();
            }
        }
        // This guard also covers commonCaller, which stays null when no parent qualified.
        if ( !filteredParents.isEmpty() ) {
            final Collection<DistributionOrderProductModel> children = commonCaller.fetchChildrenByParents(filteredParents, DistributionOrderProductCategoryModelEnum.DISTRIBUTION_ORDER_PRODUCTS.getPropertyName());
            // Sets are replaced before the children are distributed, so with forced the old
            // entries are dropped rather than merged.
            filteredParents.forEach(parent -> parent.distributionOrderProducts = new LinkedHashSet<DistributionOrderProductModel> ());
            children.forEach(child -> {
                // Each child is placed by its own category link, not by its position in the
                // result, and a child whose category has no set at this point is not added
                // anywhere.
                final DistributionOrderProductCategoryModelImpl parent = (DistributionOrderProductCategoryModelImpl)child.getCategory();
                if ( parent != null && parent.distributionOrderProducts != null ) {
                    parent.distributionOrderProducts.add(child);
                }
            });
        }
    }

    @Override
    public void setProxy(boolean proxy) {
        super.setProxy(proxy);
        // Turning into a proxy drops the loaded children so they are fetched again on next access;
        // switching back to a full model keeps them.
        if ( proxy ) {
            distributionOrderProducts = null;
        }
    } 

    @Override
	protected void updateByDto(DistributionOrderProductCategoryFullDto distributionOrderProductCategoryDto) {
		// Copied straight into the field, with no dirty mark, ChangeSet record or event.
		name = distributionOrderProductCategoryDto.getName();

        final DistributionOrderProductDto[] distributionOrderProductsDto = distributionOrderProductCategoryDto.getDistributionOrderProducts();
        // A present array only creates or empties the set here, and updateMasterRelationsByDto
        // fills its entries; a missing array leaves the set as it was.
        if ( distributionOrderProductsDto != null ) {
            if ( distributionOrderProducts == null ) {
                distributionOrderProducts = new LinkedHashSet<> ();
            } else {
                distributionOrderProducts.clear();
            }
        }

    }

    @Override
    protected void updateMasterRelationsByDto(DistributionOrderProductCategoryFullDto distributionOrderProductCategoryDto) {
        final DistributionOrderProductDto[] distributionOrderProductsDto = distributionOrderProductCategoryDto.getDistributionOrderProducts();
        // A present array, even an empty one, marks the children as loaded, with each entry
        // resolved through the model cache. A missing array resets the set to null so the next
        // access fetches the children.
        if ( distributionOrderProductsDto != null ) {
                if ( distributionOrderProducts == null ) {
                    distributionOrderProducts = new LinkedHashSet<> ();
                } else {
                    distributionOrderProducts.clear();
                }
                for ( DistributionOrderProductDto distributionOrderProductDto : distributionOrderProductsDto ) {
                    final DistributionOrderProductModel distributionOrderProductModel = (DistributionOrderProductModel)getModelCache().getModel(distributionOrderProductDto);
                    distributionOrderProducts.add(distributionOrderProductModel);
                }
        } else {
            distributionOrderProducts = null;
        }
    }

    @Override
    protected void checkStaleByDto(DistributionOrderProductCategoryFullDto distributionOrderProductCategoryDto) throws StaleStateException {
        final DistributionOrderProductDto[] distributionOrderProductsDto = distributionOrderProductCategoryDto.getDistributionOrderProducts();
        if ( distributionOrderProductsDto != null ) {
            // Only children already in the model cache are compared with their DTO; the first
            // stale one ends the loop with StaleStateException.
            for ( DistributionOrderProductDto distributionOrderProductDto : distributionOrderProductsDto ) {
                final DistributionOrderProductModelImpl distributionOrderProductModel = (DistributionOrderProductModelImpl)getModelCache().getModel(DistributionOrderProductModel.class, distributionOrderProductDto.getId());
                if ( distributionOrderProductModel != null ) {
                    distributionOrderProductModel.checkStaleState(distributionOrderProductDto);
                }
            }
        }
    }

   @Override
    public DistributionOrderProductCategoryFullDto createDto() {
        final Long id = getId();
        final DistributionOrderProductCategoryFullDto distributionOrderProductCategoryDto;
        // An unsaved category is identified by its temporary UUID, a saved one by its id plus
        // version.
        if (id == null) {
            distributionOrderProductCategoryDto = new DistributionOrderProductCategoryFullDto(getTempUUID());
        } else {
            distributionOrderProductCategoryDto = new DistributionOrderProductCategoryFullDto(id, getVersion());
        }
        // Only the name is sent, not the products, and getName loads a proxy before reading it.
        distributionOrderProductCategoryDto.setName(getName());

		return distributionOrderProductCategoryDto;
	}

    @Override
    public DistributionOrderProductCategoryProxyDto createProxy() {
        final Long id = getId();
        final DistributionOrderProductCategoryProxyDto distributionOrderProductCategoryDto;
        if (id == null) {
            distributionOrderProductCategoryDto = new DistributionOrderProductCategoryProxyDto(getTempUUID());
        } else {
            distributionOrderProductCategoryDto = new DistributionOrderProductCategoryProxyDto(id, getVersion());
        }
        return distributionOrderProductCategoryDto;
    }

}
